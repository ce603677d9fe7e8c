/*
 * Robolectric tests that drive the JniLoad calls which open one of the Jni host activities, then
 * stand in for the screen that host opened for a result and check what reached native code. Each
 * test calls JniLoad, takes the launched host off the application's queue with started(), answers
 * the host's own for-result launch with answer(), and checks either the calls recorded in
 * ShadowJniLoad.CALLS or a JniLoad getter. The order matters: started() must consume the host's
 * launch before answer() reads the launch the host made itself. setUp resets the state that tests
 * share, so each assertion sees only its own test's effects.
 */
package br.com.tortaro.fastseller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.WebView;

import br.com.tortaro.stubs.ShadowJniLoad;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class JniActivitiesTest {
    /**
     * A fresh JniLoad per test; the calls it makes into native code are recorded in the static
     * ShadowJniLoad.CALLS list.
     */
    private JniLoad jni;

    @Before
    public void setUp() throws Exception {
        // CALLS is static and outlives each test, so it is cleared first; the assertions compare
        // its whole toString, such as "[resultTakePicture[foto1.jpg]]", and a leftover entry would
        // break them.
        ShadowJniLoad.CALLS.clear();
        jni = new JniLoad();
        // FileProvider keeps the storage roots of the first test that used it; each test has its own
        java.lang.reflect.Field roots = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
    }

    /**
     * Takes the next activity the application started, checks that it is the expected host, and
     * builds that host from the same intent so its extras reach onCreate; setup() runs it to
     * resumed, which is when the host makes its own launch. If nothing was started, intent is null
     * and the test fails here.
     */
    private <T extends Activity> ActivityController<T> started(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** Answers the screen that the activity opened for a result. */
    private Intent answer(ActivityController<?> c, int resultCode, Intent data) {
        ShadowActivity a = shadowOf(c.get());
        // Consumes the host's for-result launch, so a second answer() on the same host needs a
        // second launch; receiveResult matches the request to its request code and calls the
        // host's onActivityResult.
        Intent request = a.getNextStartedActivityForResult().intent;
        a.receiveResult(request, resultCode, data);
        return request;
    }

    @Test
    public void campaignCountsAndReturnsToQt() {
        jni.openCampanha("/sdcard/campanha.html", "{}");
        ActivityController<JniActivityCampanha> host = started(JniActivityCampanha.class);
        // The request is read directly instead of through answer() because the campaign page must
        // first be built from it.
        Intent request = shadowOf(host.get()).getNextStartedActivityForResult().intent;
        // A copy of the host's request, so the page gets the extras (file path and JSON) that
        // openCampanha passed.
        CampanhaActivity page = Robolectric.buildActivity(CampanhaActivity.class, new Intent(request)).setup().get();
        WebView web = page.findViewById(R.id.webView1);
        // The page's WebView exposes this interface to JavaScript under the name "FastSeller", and
        // the test calls it as the page script would.
        CampanhaWebAppInterface js = (CampanhaWebAppInterface) shadowOf(web).getJavascriptInterface("FastSeller");
        // Two adds and one sub on the same item leave a quantity of 1, which is the "qtd = 1"
        // expected below.
        js.add("1", "1");
        js.add("1", "1");
        js.sub("1", "1");
        js.next();
        ShadowActivity p = shadowOf(page);
        // Robolectric does not return one activity's result to another, so the page's result code
        // and intent are handed to the host by hand.
        shadowOf(host.get()).receiveResult(request, p.getResultCode(), p.getResultIntent());
        assertEquals("[resultCampanha[qtd = 1]]", ShadowJniLoad.CALLS.toString());
    }

    @Test
    public void takenPictureIsReported() {
        // Registers an activity that handles ACTION_IMAGE_CAPTURE, so the capture intent resolves
        // in the test package manager.
        android.content.pm.ResolveInfo camera = new android.content.pm.ResolveInfo();
        camera.activityInfo = new android.content.pm.ActivityInfo();
        camera.activityInfo.packageName = "com.android.camera";
        camera.activityInfo.name = "com.android.camera.Camera";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        jni.dispatchTakePicture("foto1");
        // The answer carries no data: the assertions show the picture is identified by the
        // EXTRA_OUTPUT file, where the name "foto1" became foto1.jpg under FastSeller/temp.
        Intent request = answer(started(JniActivityCamera.class), Activity.RESULT_OK, null);
        assertTrue(request.getParcelableExtra(MediaStore.EXTRA_OUTPUT).toString().endsWith("FastSeller/temp/foto1.jpg"));
        assertEquals("[resultTakePicture[foto1.jpg]]", ShadowJniLoad.CALLS.toString());
    }

    @Test
    public void pickedFileIsReported() throws Exception {
        jni.openFileSystem();
        // A file URI is reported as its path, "/sdcard/pedido.txt".
        answer(started(JniActivityFileSystem.class), Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///sdcard/pedido.txt")));
        assertEquals("[resultFileSystem[/sdcard/pedido.txt]]", ShadowJniLoad.CALLS.toString());

        // a document picker answers with a content URI, whose content native code gets as a file
        Uri doc = Uri.parse("content://docs/document/primary%3ADownload%2Fpedido.txt");
        // Gives the content URI the bytes "1;2" for the resolver to serve.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(doc, new java.io.ByteArrayInputStream("1;2".getBytes()));
        jni.openFileSystem();
        answer(started(JniActivityFileSystem.class), Activity.RESULT_OK, new Intent().setData(doc));
        // The content is copied into the cache directory under the document's last name,
        // pedido.txt; the result is the second recorded call, index 1.
        File copy = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pedido.txt");
        assertEquals("resultFileSystem[" + copy.getPath() + "]", ShadowJniLoad.CALLS.get(1));
        assertEquals("1;2", new String(java.nio.file.Files.readAllBytes(copy.toPath())));
    }

    @Test
    public void scannedBarcodesAreTheProducts() {
        jni.startBarcode(false);
        // The SCAN_RESULT extra of the answer becomes the value of getProducts.
        answer(started(JniActivityBarcode.class), Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "789001"));
        assertEquals("789001", jni.getProducts());
    }

    @Test
    public void cancelledBarcodeScanIsCancelado() {
        jni.startBarcode(true);
        // A cancelled scan is reported as "CANCELADO".
        answer(started(JniActivityBarcode.class), Activity.RESULT_CANCELED, null);
        assertEquals("CANCELADO", jni.getProducts());
    }

    @Test
    public void barcodeWithoutScannerAppIsErrorAndCloses() {
        // With activity checking on, starting an intent that nothing resolves throws, so the
        // scanner launch fails; the host finishes and the products read "ERROR".
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        jni.startBarcode(false);
        assertTrue(started(JniActivityBarcode.class).get().isFinishing());
        assertEquals("ERROR", jni.getProducts());
    }

    @Test
    public void galleryPictureBecomesPicPath() {
        jni.startOpenGallery();
        // The path of the picked file URI becomes getPicPath.
        answer(started(JniActivityOpenGallery.class), Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///sdcard/DCIM/a.jpg")));
        assertEquals("/sdcard/DCIM/a.jpg", jni.getPicPath());
    }

    @Test
    public void pdfIsShownThroughFileProvider() throws Exception {
        // The PDF has to exist under external storage so that FileProvider can map it to a content
        // URI.
        File pdf = new File(Environment.getExternalStorageDirectory(), "pedido.pdf");
        pdf.getParentFile().mkdirs();
        new FileOutputStream(pdf).close();
        jni.showFile(pdf.getPath());
        ActivityController<JniActivityShowFile> c = started(JniActivityShowFile.class);
        // The viewing intent is the next activity started after the host, and the host finishes
        // itself right after launching it.
        Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("application/pdf", view.getType());
        assertEquals("br.com.tortaro.fastseller.fileprovider", view.getData().getAuthority());
        assertTrue(c.get().isFinishing());
    }

    @Test
    public void imageIsSharedOrMissingPathIsTold() {
        // A path and a text give a send intent aimed at one messaging app package, with the text
        // as EXTRA_TEXT.
        jni.shareImage("file:///sdcard/a.jpg", "Pedido");
        started(JniActivityShareImage.class);
        Intent send = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.whatsapp", send.getPackage());
        assertEquals("Pedido", send.getStringExtra(Intent.EXTRA_TEXT));

        // With a null path the host shows a dialog with the missing-photo message.
        jni.shareImage(null, null);
        started(JniActivityShareImage.class);
        assertEquals("Foto não foi encontrado.", shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString());
    }

    @Test
    public void updateCancelledIsReported() throws Exception {
        // The app's own resources apk stands for a downloaded FastSeller of the same version
        File apk = new File(Environment.getExternalStorageDirectory(), "fs.apk");
        apk.getParentFile().mkdirs();
        // The build's resources archive serves as the downloaded apk, so its package name and
        // version are those of this app.
        java.nio.file.Files.copy(new File("target/resources.ap_").toPath(), apk.toPath());
        PackageInfo updater = new PackageInfo();
        updater.packageName = "br.com.tortaro.fsupdater";
        // Installing a package under the updater's name makes the host send the update to that
        // updater.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(updater);
        jni.startExecuteUpdate(apk.getPath());
        Intent request = answer(started(JniActivityExecuteUpdate.class), Activity.RESULT_CANCELED, null);
        // The update is handed to the updater's MainActivity with the apk path as the PATH extra.
        assertEquals("br.com.tortaro.fsupdater.MainActivity", request.getComponent().getClassName());
        // a new task would answer the request at once with a cancel
        assertEquals(0, request.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        assertEquals(apk.getPath(), request.getStringExtra("PATH"));
        assertEquals("[appUpdateCancelled[]]", ShadowJniLoad.CALLS.toString());
    }

    @Test
    public void newerApkIsInstalledInThisTask() throws Exception {
        File apk = new File(Environment.getExternalStorageDirectory(), "fs.apk");
        apk.getParentFile().mkdirs();
        java.nio.file.Files.copy(new File("target/resources.ap_").toPath(), apk.toPath());
        // A version code of 0 makes the copied apk newer than the installed app, so the host asks
        // the installer for it and not the updater.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo("br.com.tortaro.fastseller").versionCode = 0;
        jni.startExecuteUpdate(apk.getPath());
        ActivityController<JniActivityExecuteUpdate> c = started(JniActivityExecuteUpdate.class);
        Intent install = answer(c, Activity.RESULT_OK, null);
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(0, install.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        // An accepted install reports nothing to native code.
        assertEquals("[]", ShadowJniLoad.CALLS.toString());
        assertTrue(c.get().isFinishing());
    }

    @Test
    public void missingUpdaterIsInstalledFromAssetsThenStarted() throws Exception {
        File apk = new File(Environment.getExternalStorageDirectory(), "fs.apk");
        apk.getParentFile().mkdirs();
        java.nio.file.Files.copy(new File("target/resources.ap_").toPath(), apk.toPath());
        jni.startExecuteUpdate(apk.getPath());
        ActivityController<JniActivityExecuteUpdate> c = started(JniActivityExecuteUpdate.class);
        // With no updater installed the host asks by dialog; button1 is the positive button.
        ShadowAlertDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        // Runs the work that the click posted to the main looper, which copies the updater apk and
        // starts its install.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent install = shadowOf(c.get()).getNextStartedActivityForResult().intent;
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The install intent grants read access to its URI and is not started in a new task.
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, install.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK));
        File copied = new File(apk.getParent(), "fs-updater.apk");
        PackageInfo updater = RuntimeEnvironment.getApplication().getPackageManager().getPackageArchiveInfo(copied.getPath(), 0);
        assertEquals("br.com.tortaro.fsupdater", updater.packageName);

        // Installing the updater and broadcasting PACKAGE_ADDED lets the host go on to the updater
        // once the looper runs.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(updater);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:br.com.tortaro.fsupdater")));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent request = shadowOf(c.get()).getNextStartedActivityForResult().intent;
        assertEquals("br.com.tortaro.fsupdater.MainActivity", request.getComponent().getClassName());
        assertEquals(apk.getPath(), request.getStringExtra("PATH"));
    }
}
