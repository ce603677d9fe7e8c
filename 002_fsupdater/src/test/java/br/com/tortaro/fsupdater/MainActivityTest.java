/*
 * Checks MainActivity's update flow under Robolectric by playing the system's part. setUp writes
 * an empty fastseller.apk to external storage, installs FastSeller with a resolvable FsActivity
 * entry, clears FileProvider's cached roots and grants storage permissions; start builds the
 * activity with an optional PATH extra, and packageBroadcast sends a package: Uri broadcast and
 * idles the main looper so the activity's receiver runs. Tests follow the started intents in
 * order: uninstall, install through a FileProvider content Uri, relaunch of FsActivity, then the
 * result set on resume, plus the no-PATH, refused-permission and other-package cases.
 */
package br.com.tortaro.fsupdater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static final String FS = "br.com.tortaro.fastseller";
    private File apk;

    @Before
    public void setUp() throws Exception {
        apk = new File(android.os.Environment.getExternalStorageDirectory(), "fastseller.apk");
        apk.getParentFile().mkdirs();
        new FileOutputStream(apk).close();
        PackageInfo info = new PackageInfo();
        info.packageName = FS;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        // This entry answers ACTION_MAIN with CATEGORY_INFO for FastSeller's package, so the
        // relaunch after install resolves to FsActivity.
        android.content.pm.ResolveInfo launcher = new android.content.pm.ResolveInfo();
        launcher.activityInfo = new android.content.pm.ActivityInfo();
        launcher.activityInfo.packageName = FS;
        launcher.activityInfo.name = FS + ".FsActivity";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_INFO).setPackage(FS), launcher);
        // FileProvider keeps the storage roots of an earlier test's sandbox
        java.lang.reflect.Field cache = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        // sCache is private and static, so it is opened with setAccessible and read with
        // get(null).
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * A null path leaves the PATH extra out, which withoutPathNothingHappens relies on.
     */
    private ActivityController<MainActivity> start(String path) {
        Intent intent = new Intent(Intent.ACTION_MAIN).setClassName("br.com.tortaro.fsupdater", MainActivity.class.getName());
        if (path != null) intent.putExtra("PATH", path);
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    private void packageBroadcast(String action, String pkg) {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(action, Uri.parse("package:" + pkg)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void wholeUpdateRelaunchesFastSellerAndEndsOk() {
        ActivityController<MainActivity> c = start(apk.getPath());
        ShadowActivity a = shadowOf(c.get());
        // With FastSeller present and storage granted, the first request is an uninstall of
        // package:br.com.tortaro.fastseller.
        Intent delete = a.getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, delete.getAction());
        assertEquals("package:" + FS, delete.getDataString());

        // The package manager is updated before the broadcast so the activity sees FastSeller gone
        // when it reacts.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removePackage(FS);
        packageBroadcast(Intent.ACTION_PACKAGE_REMOVED, FS);
        Intent install = a.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content", install.getData().getScheme());
        // The install Uri uses this FileProvider authority, so the provider declared for the
        // updater must have exactly this authority for the assertion to hold.
        assertEquals("br.com.tortaro.fsupdater.fileprovider", install.getData().getAuthority());

        PackageInfo info = new PackageInfo();
        info.packageName = FS;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        packageBroadcast(Intent.ACTION_PACKAGE_ADDED, FS);
        // The relaunch target is the FsActivity entry added in setUp.
        assertEquals(FS + ".FsActivity", a.getNextStartedActivity().getComponent().getClassName());
        // The result is expected only once the activity resumes after the relaunch: RESULT_OK, and
        // the activity finishing.
        c.pause().resume();
        assertEquals(Activity.RESULT_OK, a.getResultCode());
        assertTrue(c.get().isFinishing());
    }

    @Test
    public void withoutPathNothingHappens() {
        ActivityController<MainActivity> c = start(null);
        assertNull(shadowOf(c.get()).getNextStartedActivity());
        // Without PATH the activity neither starts anything nor finishes.
        assertEquals(false, c.get().isFinishing());
    }

    @Test
    public void refusedStoragePermissionIsAskedThenInstalls() {
        // Denied storage and no FastSeller installed, so the flow must ask for permission before
        // it can install.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removePackage(FS);
        ActivityController<MainActivity> c = start(apk.getPath());
        ShadowActivity a = shadowOf(c.get());
        ShadowActivity.PermissionsRequest request = a.getLastRequestedPermission();
        // The two requested permissions are storage read and write.
        assertEquals(2, request.requestedPermissions.length);
        // Discards anything started before the answer, so the next read shows only what the answer
        // caused.
        a.getNextStartedActivity();

        // The shadow is granted as well as the answer delivered, since the activity may check the
        // permission again when it goes on; 0 is PERMISSION_GRANTED.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        c.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{0, 0});
        // FastSeller is absent, so once granted the flow goes straight to the install view.
        assertEquals(Intent.ACTION_VIEW, a.getNextStartedActivity().getAction());
    }

    @Test
    public void deniedStoragePermissionEndsTheUpdateCancelled() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removePackage(FS);
        ActivityController<MainActivity> c = start(apk.getPath());
        ShadowActivity a = shadowOf(c.get());
        ShadowActivity.PermissionsRequest request = a.getLastRequestedPermission();
        a.getNextStartedActivity();

        // -1 is PERMISSION_DENIED for both; the update must then start nothing, set
        // RESULT_CANCELED and finish.
        c.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{-1, -1});
        assertNull(a.getNextStartedActivity());
        assertEquals(Activity.RESULT_CANCELED, a.getResultCode());
        assertTrue(c.get().isFinishing());
    }

    @Test
    public void otherPackageBroadcastIsIgnored() {
        ActivityController<MainActivity> c = start(apk.getPath());
        // Consumes the uninstall request so only a later start would show.
        shadowOf(c.get()).getNextStartedActivity();
        // A package: Uri for any other package must not move the flow on.
        packageBroadcast(Intent.ACTION_PACKAGE_REMOVED, "com.other.app");
        assertNull(shadowOf(c.get()).getNextStartedActivity());
    }
}
