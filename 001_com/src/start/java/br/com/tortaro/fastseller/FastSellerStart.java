// Start of the FastSeller app under Robolectric: FsApplication and FsActivity start, then JniLoad is
// called as the Qt side calls it, job by job (-Djobs=app,device,activities,screens,tracker,print,payment,teldetec;
// all by default). It prints what each call returns and what the Qt side receives (ShadowJniLoad.CALLS).
// Run: mvn -q install -DskipTests && mvn -q -pl 001_com test -Dtest=FastSellerStart [-Djobs=...]
// Tracker against a server of one's own: -Dtracker.url=http://127.0.0.1:PORT/points -Dtracker.token=TOKEN
package br.com.tortaro.fastseller;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import br.com.tortaro.stubs.PrintManService;
import br.com.tortaro.stubs.ShadowJniLoad;
import br.com.tortaro.stubs.TeldetecApp;
import br.com.tortaro.stubs.TrackingServer;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBluetoothDevice;

@RunWith(RobolectricTestRunner.class)
public class FastSellerStart {
    private JniLoad jni;

    @Test
    public void start() throws Exception {
        List<String> jobs = Arrays.asList(System.getProperty("jobs", "app,device,activities,screens,tracker,print,payment,teldetec").split(","));
        // FsApplication's loop asks for the USSD log service while it isn't running
        for (int i = 0; i < 100 && sent("br.com.tortaro.FtslUSSD.START") == 0; i++) Thread.sleep(20);
        if (jobs.contains("app")) print("FsApplication sent br.com.tortaro.FtslUSSD.START", sent("br.com.tortaro.FtslUSSD.START") > 0);
        // What a device holds: the USSD log service running, and the battery's sticky broadcast
        android.app.ActivityManager.RunningServiceInfo ussd = new android.app.ActivityManager.RunningServiceInfo();
        ussd.service = new android.content.ComponentName("br.com.tortaro.Ussd", "br.com.tortaro.Ussd.Activities.LogService");
        shadowOf((android.app.ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setServices(Collections.singletonList(ussd));
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(android.os.BatteryManager.EXTRA_LEVEL, 80).putExtra(android.os.BatteryManager.EXTRA_SCALE, 100));
        Robolectric.buildActivity(FsActivity.class).setup();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_CONNECT);
        jni = new JniLoad();
        if (jobs.contains("app")) app();
        if (jobs.contains("device")) device();
        if (jobs.contains("activities")) activities();
        if (jobs.contains("screens")) screens();
        if (jobs.contains("tracker")) tracker();
        if (jobs.contains("print")) print();
        if (jobs.contains("payment")) payment();
        if (jobs.contains("teldetec")) teldetec();
    }

    private void print(String job, Object result) {
        System.out.println(job + " -> " + result + (ShadowJniLoad.CALLS.isEmpty() ? "" : "   Qt received " + ShadowJniLoad.CALLS));
        ShadowJniLoad.CALLS.clear();
    }

    private long sent(String action) {
        return new java.util.ArrayList<>(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()).stream()
                .filter(i -> action.equals(i.getAction())).count();
    }

    private Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** An app installed on the device, whose activity answers the intent. */
    private void installed(String packageName, Intent intent) {
        android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
        info.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        android.content.pm.ResolveInfo ri = new android.content.pm.ResolveInfo();
        ri.activityInfo = new android.content.pm.ActivityInfo();
        ri.activityInfo.packageName = packageName;
        ri.activityInfo.name = packageName + ".Main";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(intent.setPackage(packageName), ri);
    }

    private void app() {
        org.robolectric.android.controller.ServiceController<FsSyncronization> sync = Robolectric.buildService(FsSyncronization.class).create();
        sync.startCommand(0, 1);
        print("FsSyncronization restarts", nextStarted());
    }

    private void device() throws Exception {
        print("getDeviceInfo", jni.getDeviceInfo());
        print("getDeviceUuid, getWifiMacAddress, imei, imsi", jni.getDeviceUuid() + ", " + jni.getWifiMacAddress() + ", " + jni.imei() + ", " + jni.imsi());
        print("getOrientation, getWidth, getHeight", jni.getOrientation() + ", " + jni.getWidth() + ", " + jni.getHeight());
        print("getSourceApk", jni.getSourceApk("br.com.tortaro.fastseller"));
        jni.startNetworkMonitor();
        shadowOf((android.net.ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        print("startNetworkMonitor, network lost, getConnectionStatus", jni.getConnectionStatus());
        print("getWifiStatus, getNetworkName(WLAN), getServiceStatus(GSM)", jni.getWifiStatus() + ", " + jni.getNetworkName(JniLoad.WLAN_MODE) + ", " + jni.getServiceStatus(android.telephony.TelephonyManager.PHONE_TYPE_GSM));
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setState(BluetoothAdapter.STATE_ON);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        print("getBluetoothState, getBluetoothStatus, bluetoothPowerState", jni.getBluetoothState() + ", " + jni.getBluetoothStatus() + ", " + jni.bluetoothPowerState());
        jni.addBluetoothDevice();
        print("addBluetoothDevice", nextStarted().getAction());
        jni.showToast("Pedido enviado", android.widget.Toast.LENGTH_SHORT, 1);
        for (int i = 0; i < 100 && org.robolectric.shadows.ShadowToast.getLatestToast() == null; i++) Thread.sleep(20);
        print("showToast", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        android.app.NotificationManager nm = (android.app.NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        jni.startNotification(JniLoad.NOTIFICATION_ACTION_JAVA, "FastSeller", "Pedido enviado", 0, "pedido=1");
        android.app.Notification notification = shadowOf(nm).getNotification(JniLoad.NOTIFICATION_ACTION_JAVA);
        print("startNotification", shadowOf(notification).getContentText());
        notification.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        print("notification touched", nextStarted());
        jni.showProgressNotification(7, "Enviando", 100, 10, false, true);
        jni.endProgressNotification(7, "Enviado");
        print("show/endProgressNotification", shadowOf(shadowOf(nm).getNotification(7)).getContentText());
        jni.cancelNotification(-1);
        print("cancelNotification(-1), notifications left", shadowOf(nm).size());
        print("isTelegramInstalled", jni.isTelegramInstalled());
        // Telegram and a maps app installed, as on a device
        installed("org.telegram.messenger", new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        installed("com.google.android.apps.maps", new Intent(Intent.ACTION_VIEW, Uri.parse("google.navigation:q=Av Paulista 1000")));
        jni.startTelegram();
        print("isTelegramInstalled once installed, startTelegram", jni.isTelegramInstalled() + ", " + nextStarted());
        jni.openMap("Av Paulista 1000");
        print("openMap", nextStarted());
        jni.startWebApp("https://example.com/pedido");
        print("startWebApp", nextStarted().getDataString());
        jni.callIntent("android.settings.SETTINGS");
        print("callIntent", nextStarted().getAction());
        jni.showFastSeller();
        print("showFastSeller", nextStarted());
        long ussd = sent(JniLoad.BROAD_USSD);
        jni.startUssd();
        jni.startGps();
        print("startUssd, startGps broadcasts", (sent(JniLoad.BROAD_USSD) - ussd) + ", " + sent(JniLoad.BROAD_GPS));
    }

    /** The screen that JniLoad started, answered by the user with resultCode and data. */
    private Activity answer(int resultCode, Intent data) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<? extends Activity> c;
        try {
            c = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        org.robolectric.shadows.ShadowActivity.IntentForResult request = shadowOf(c.get()).getNextStartedActivityForResult();
        if (request != null) shadowOf(c.get()).receiveResult(request.intent, resultCode, data);
        return c.get();
    }

    private void activities() throws Exception {
        jni.installAppTeldetec();
        answer(Activity.RESULT_OK, null);
        print("installAppTeldetec", nextStarted().getDataString());
        jni.installAppReadBarcode();
        answer(Activity.RESULT_OK, null);
        print("installAppReadBarcode", nextStarted().getDataString());
        jni.installAppTelegram();
        answer(Activity.RESULT_OK, null);
        print("installAppTelegram", nextStarted().getDataString());
        jni.startOpenGallery();
        answer(Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///sdcard/DCIM/produto.jpg")));
        print("startOpenGallery, getPicPath", jni.getPicPath());
        File pdf = new File(Environment.getExternalStorageDirectory(), "pedido.pdf");
        pdf.getParentFile().mkdirs();
        new FileOutputStream(pdf).close();
        jni.showFile(pdf.getPath());
        answer(Activity.RESULT_OK, null);
        print("showFile", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        jni.startBluetooth(true);
        answer(Activity.RESULT_OK, null);
        print("startBluetooth", "");
    }

    private void screens() throws Exception {
        jni.openCampanha("/sdcard/campanha.html", "{}");
        Intent intent = nextStarted();
        Activity host = Robolectric.buildActivity(JniActivityCampanha.class, intent).setup().get();
        Intent request = shadowOf(host).getNextStartedActivityForResult().intent;
        CampanhaActivity page = Robolectric.buildActivity(CampanhaActivity.class, new Intent(request)).setup().get();
        CampanhaWebAppInterface js = (CampanhaWebAppInterface) shadowOf((android.webkit.WebView) page.findViewById(R.id.webView1)).getJavascriptInterface("FastSeller");
        js.add("1", "1");
        js.add("1", "1");
        js.sub("1", "1");
        js.next();
        shadowOf(host).receiveResult(request, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        print("openCampanha, add, add, sub, next", "");
        android.content.pm.ResolveInfo camera = new android.content.pm.ResolveInfo();
        camera.activityInfo = new android.content.pm.ActivityInfo();
        camera.activityInfo.packageName = "com.android.camera";
        camera.activityInfo.name = "com.android.camera.Camera";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE), camera);
        jni.dispatchTakePicture("foto1");
        answer(Activity.RESULT_OK, null);
        print("dispatchTakePicture", "");
        jni.openFileSystem();
        answer(Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///sdcard/pedido.txt")));
        print("openFileSystem", "");
        // a document picker answers with a content URI
        Uri doc = Uri.parse("content://docs/document/primary%3ADownload%2Fpedido.txt");
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(doc, new java.io.ByteArrayInputStream("1;2".getBytes()));
        jni.openFileSystem();
        answer(Activity.RESULT_OK, new Intent().setData(doc));
        print("openFileSystem, document picker", "");
        jni.startBarcode(false);
        answer(Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "789001"));
        print("startBarcode, getProducts", jni.getProducts());
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        jni.startBarcode(false);
        Activity barcode = Robolectric.buildActivity(JniActivityBarcode.class, nextStarted()).setup().get();
        print("startBarcode without a scanner app, getProducts, finishing", jni.getProducts() + ", " + barcode.isFinishing());
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        jni.shareImage("file:///sdcard/a.jpg", "Pedido");
        answer(Activity.RESULT_OK, null);
        print("shareImage", nextStarted());
        File apk = new File(Environment.getExternalStorageDirectory(), "fs.apk");
        apk.getParentFile().mkdirs();
        java.nio.file.Files.copy(new File("target/resources.ap_").toPath(), apk.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        // The updater not installed yet: its install from FastSeller's asset fs-updater.apk, then PACKAGE_ADDED
        jni.startExecuteUpdate(apk.getPath());
        Activity update = Robolectric.buildActivity(JniActivityExecuteUpdate.class, nextStarted()).setup().get();
        org.robolectric.shadows.ShadowAlertDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        File copied = new File(apk.getParent(), "fs-updater.apk");
        android.content.pm.PackageInfo updater = RuntimeEnvironment.getApplication().getPackageManager().getPackageArchiveInfo(copied.getPath(), 0);
        print("startExecuteUpdate, updater not installed, dialog's Ok", shadowOf(update).getNextStartedActivityForResult().intent.getData()
                + " (" + copied.length() + " bytes, package " + updater.packageName + ")");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(updater);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:br.com.tortaro.fsupdater")));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(update).getNextStartedActivityForResult().intent;
        print("PACKAGE_ADDED br.com.tortaro.fsupdater", started.getComponent().flattenToShortString() + " PATH=" + started.getStringExtra("PATH"));
        jni.startExecuteUpdate(apk.getPath());
        answer(Activity.RESULT_CANCELED, null);
        print("startExecuteUpdate through the updater, cancelled", "");
        // A newer version than the running one is installed directly
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo("br.com.tortaro.fastseller").versionCode = 0;
        jni.startExecuteUpdate(apk.getPath());
        update = Robolectric.buildActivity(JniActivityExecuteUpdate.class, nextStarted()).setup().get();
        print("startExecuteUpdate of a newer version", shadowOf(update).getNextStartedActivityForResult().intent);
    }

    private void tracker() throws Exception {
        String url = System.getProperty("tracker.url"), token = System.getProperty("tracker.token", "secret");
        TrackingServer server = url == null ? new TrackingServer(0, token) : null;
        if (server != null) url = server.url();
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Method start = JniLoad.class.getDeclaredMethod("startTrackerService", long.class, float.class, float.class, long.class,
                float.class, float.class, float.class, boolean.class, String.class, String.class, String.class, String.class);
        start.setAccessible(true);
        start.invoke(jni, 1000L, 0f, 20f, 500L, 0f, 50f, 2f, false, "7704", "42", token, url);
        org.robolectric.android.controller.ServiceController<TrackerFsService> service = Robolectric.buildService(TrackerFsService.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create().startCommand(0, 1);
        for (double latitude : new double[] {-23.5505, -23.5510}) {
            Location l = new Location(LocationManager.GPS_PROVIDER);
            l.setLatitude(latitude);
            l.setLongitude(-46.6333);
            l.setAccuracy(8f);
            l.setTime(System.currentTimeMillis());
            l.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
            shadowOf(lm).simulateLocation(l);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
            Thread.sleep(1500);
        }
        print("tracker points", "");
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(Looper.getMainLooper()).idle();
        print("GPS turned off", "");
        Method last = JniLoad.class.getDeclaredMethod("getLastPointGps");
        last.setAccessible(true);
        print("getLastPointGps", last.invoke(jni));
        Method stop = JniLoad.class.getDeclaredMethod("stopTrackerService");
        stop.setAccessible(true);
        stop.invoke(jni);
        service.destroy();
        print("stopTrackerService, location listeners left", shadowOf(lm).getLocationUpdateListeners().size());
        if (server != null) {
            print("tracking server holds", server.points());
            server.stop();
        }
    }

    /** Runs a job on another thread, as the Qt side calls JniLoad, while the main looper runs. */
    private <T> T onQtThread(Callable<T> job) throws Exception {
        FutureTask<T> task = new FutureTask<>(job);
        new Thread(task).start();
        while (!task.isDone()) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return task.get();
    }

    private void print() throws Exception {
        PrintManService.bindTo(RuntimeEnvironment.getApplication());
        onQtThread(() -> { jni.startPrintMan(); return null; });
        print("startPrintMan", "");
        long id = onQtThread(() -> jni.jobAdd("Printer", "00:11:22:33:44:55", "raw-polibras=true", "/sdcard/pedido.txt"));
        print("jobAdd", id);
        print("jobStatus", onQtThread(() -> jni.jobStatus(id)));
        onQtThread(() -> { jni.jobDel("Printer", id); return null; });
        print("jobDel", "");
    }

    private void payment() {
        BluetoothDevice device = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(device).setName("PAX-D180");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(device));
        print("solicitarDispositivos", jni.solicitarDispositivos());
        print("payTransaction", jni.payTransaction(1500, "MPF_ALL_CREDIT", "ek_test"));
        shadowOf(device).setName("Printer");
        print("payTransaction without a PAX device", jni.payTransaction(1500, "MPF_ALL_DEBIT", "ek_test") + ", opens " + nextStarted());
    }

    private void teldetec() throws Exception {
        installed("br.com.teldetec.android", new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        TeldetecApp.install(RuntimeEnvironment.getApplication());
        print("isTeldetecInstalled, authenticationTeldetec", jni.isTeldetecInstalled() + ", " + jni.authenticationTeldetec());
        jni.startTeldetec();
        print("startTeldetec", nextStarted());
        print("isStoreProductsTeldetec before the service is bound", jni.isStoreProductsTeldetec(10));
        print("registerServiceTeldetec", jni.registerServiceTeldetec());
        shadowOf(Looper.getMainLooper()).idle();
        print("isRegisterTeldetecValid", jni.isRegisterTeldetecValid());
        print("getStoresTeldetec", jni.getStoresTeldetec());
        print("getListsTeldetec", jni.getListsTeldetec("10, 20"));
        print("getItemsListTeldetec", jni.getItemsListTeldetec(100));
        print("isStoreProductsTeldetec", jni.isStoreProductsTeldetec(20));
        jni.syncStoreProductsTeldetec(20);
        Thread.sleep(500);
        print("isStoreProductsTeldetec after sync", jni.isStoreProductsTeldetec(20));
        print("saveListTeldetec", jni.saveListTeldetec("{\"_id\":0,\"store_id\":10,\"name\":\"Novo\",\"owner_id\":7,\"foreign_id\":\"X1\",\"discount\":0,\"client_id\":30,"
                + "\"items\":[{\"quantity\":3,\"price\":9.5,\"foreign_id\":\"I1\",\"product_foreign_id\":\"P2\",\"product_name\":\"Feijao\"}]}"));
        print("getItemsListTeldetec of the saved list", jni.getItemsListTeldetec(201));
        jni.archiveListTeldetec(100, 7);
        print("archiveListTeldetec, getListsTeldetec(10)", jni.getListsTeldetec("10"));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(TeldetecContract.ACTION_LIST_RECEIVED,
                Uri.parse("content://" + TeldetecContract.AUTHORITY + "/lists/100")));
        shadowOf(Looper.getMainLooper()).idle();
        print("LIST_RECEIVED notification", shadowOf(shadowOf((android.app.NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(JniLoad.NOTIFICATION_ACTION_QT)).getContentTitle());
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(TeldetecContract.ACTION_LIST_ACCEPTANCE,
                Uri.parse("content://" + TeldetecContract.AUTHORITY + "/lists/100")));
        shadowOf(Looper.getMainLooper()).idle();
        print("LIST_ACCEPTANCE notification", shadowOf(shadowOf((android.app.NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(JniLoad.NOTIFICATION_ACTION_QT)).getContentText());
        jni.startQRCodeTeldetec(10);
        Intent intent = nextStarted();
        Activity qr = Robolectric.buildActivity(JniActivityQRCode.class, intent).setup().get();
        Intent request = shadowOf(qr).getNextStartedActivityForResult().intent;
        TeldetecApp.QRCodeReader reader = Robolectric.buildActivity(TeldetecApp.QRCodeReader.class, new Intent(request)).setup().get();
        shadowOf(qr).receiveResult(request, shadowOf(reader).getResultCode(), shadowOf(reader).getResultIntent());
        print("startQRCodeTeldetec", "");
        TeldetecApp.logout(RuntimeEnvironment.getApplication());
        shadowOf(Looper.getMainLooper()).idle();
        print("LOGOUT, isRegisterTeldetecValid", jni.isRegisterTeldetecValid());
    }
}
