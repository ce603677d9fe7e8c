// Start of the updater under Robolectric as FastSeller starts it: an APK made by the run, FastSeller
// installed in the package manager, MainActivity started with PATH; the run then plays the system's
// part (uninstall, PACKAGE_REMOVED, install, PACKAGE_ADDED) and prints what the updater did at each step,
// then starts it again with the storage permissions refused.
// Run: mvn -q install -DskipTests && mvn -q -pl 002_fsupdater test -Dtest=UpdaterStart
package br.com.tortaro.fsupdater;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class UpdaterStart {
    private static final String FS = "br.com.tortaro.fastseller";

    /**
     * Registers FastSeller in the package manager, then broadcasts PACKAGE_ADDED and idles the
     * main looper so any registered receiver has run before the next step.
     */
    private void installFastSeller() {
        PackageInfo info = new PackageInfo();
        info.packageName = FS;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + FS)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void start() throws Exception {
        // An empty file is created at the path handed to the updater as PATH.
        File apk = new File(Environment.getExternalStorageDirectory(), "fastseller.apk");
        apk.getParentFile().mkdirs();
        new FileOutputStream(apk).close();
        installFastSeller();
        // ACTION_MAIN with CATEGORY_INFO for the package is the first query
        // PackageManager.getLaunchIntentForPackage makes, so this entry makes FastSeller's
        // FsActivity resolvable as its launch target.
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = FS;
        launcher.activityInfo.name = FS + ".FsActivity";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_INFO).setPackage(FS), launcher);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        Intent intent = new Intent(Intent.ACTION_MAIN).setClassName("br.com.tortaro.fsupdater", MainActivity.class.getName()).putExtra("PATH", apk.getPath());
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, intent).setup();
        ShadowActivity a = shadowOf(c.get());
        // With FastSeller installed and storage granted, the first started activity printed is the
        // uninstall request.
        System.out.println("started with PATH " + apk.getPath() + " -> " + a.getNextStartedActivity());
        // The package is removed before PACKAGE_REMOVED is sent, so anything the updater asks the
        // package manager after the broadcast already sees FastSeller gone.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removePackage(FS);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + FS)));
        shadowOf(Looper.getMainLooper()).idle();
        // After the removal the updater starts the install, whose data is a content Uri for the
        // APK.
        Intent install = a.getNextStartedActivity();
        System.out.println("FastSeller removed -> " + install + " content Uri " + install.getData());
        installFastSeller();
        System.out.println("FastSeller added -> " + a.getNextStartedActivity());
        // Pausing and resuming stands for returning to the updater after FastSeller is relaunched;
        // the print then shows the result code it set and whether it is finishing.
        c.pause().resume();
        System.out.println("result code -> " + a.getResultCode() + (c.get().isFinishing() ? ", finished" : ""));

        // Again with the storage permissions refused: the updater ends with its cancelled result
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // FastSeller is absent for the second start, and a new controller is built from the same
        // intent.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removePackage(FS);
        c = Robolectric.buildActivity(MainActivity.class, intent).setup();
        a = shadowOf(c.get());
        // With storage denied, MainActivity asks for the permissions when started, and this is
        // that request.
        ShadowActivity.PermissionsRequest request = a.getLastRequestedPermission();
        // -1 is PackageManager.PERMISSION_DENIED, one entry for each of the two permissions asked.
        c.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{-1, -1});
        System.out.println("storage permissions refused -> result code " + a.getResultCode() + (c.get().isFinishing() ? ", finished" : ""));
    }
}
