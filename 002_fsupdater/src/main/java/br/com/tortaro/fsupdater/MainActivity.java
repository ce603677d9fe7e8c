/*
 * Replaces an installed app package with an APK whose file path arrives in the "PATH" launch
 * extra, then reopens the new app. On each resume it asks the system to uninstall the target
 * package if it is present, or opens the installer if it is absent. A package broadcast receiver
 * chains removal into installation, and on the package-added broadcast it marks the update done
 * and launches the app. The flag mFsUpdated and the path mFsApkPath are shared by the receiver,
 * the lifecycle callbacks and the permission callback. The next resume with the flag set reports
 * RESULT_OK and finishes.
 */
package br.com.tortaro.fsupdater;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import java.io.File;

public class MainActivity extends AppCompatActivity {

    private static final String UPDATER_TAG = "FSUPDATE";
    private static final int INSTALL_REQUEST_CODE = 121;
    private static final int UNINSTALL_REQUEST_CODE = 122;
    private static final int EXTERNAL_STORAGE_REQUEST_CODE = 123;
    private static final String FS_PACKAGE = "br.com.tortaro.fastseller";
    private static String[] PERMISSIONS_STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private PackageManager mPackageManager;
    /**
     * Empty until onCreate gets a non-empty PATH extra; onResume uses this to tell a launch
     * without a path from a finished update.
     */
    private String      mFsApkPath  = "";
    /**
     * Starts true so a launch without PATH does nothing in onResume; set false when a path arrives
     * and back to true when the target package is added.
     */
    private boolean     mFsUpdated  = true;
    private BroadcastReceiver mPackageChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                Log.d(UPDATER_TAG, intent.getData().toString());
                // Only broadcasts whose data is exactly "package:" plus the target package,
                // compared ignoring case, are acted on; changes to other packages are just logged.
                if (("package:" + FS_PACKAGE).equalsIgnoreCase(intent.getData().toString())) {

                    // Removal of the old package leads straight into installing the new APK, so
                    // the user does not have to navigate back here between the two steps.
                    if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction()))
                        stepInstall();
                    else if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
                        mFsUpdated = true;
                        Intent launch = mPackageManager.getLaunchIntentForPackage(FS_PACKAGE);
                        startActivity(launch);
                    }
                }
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPackageManager = getPackageManager();

        Log.d(UPDATER_TAG, "UPDATER INICIADO");

        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                String path = bundle.getString("PATH");
                if (path != null && !path.isEmpty()) {
                    registerReceiver();
                    mFsApkPath  = path;
                    mFsUpdated  = false;
                }
            }
        }
        // Default result, so any exit before the update completes, such as a denied permission,
        // reports canceled to the caller.
        setResult(RESULT_CANCELED);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // The receiver is registered only when a PATH extra was given; otherwise unregistering
            // throws IllegalArgumentException, which is swallowed here.
            unregisterReceiver(mPackageChangeReceiver);
        } catch(IllegalArgumentException ex) {
            //ignoro
        }
    }

    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.setPriority(999);
        // Package broadcasts carry a package: URI, so the filter needs this scheme to match them
        // at all.
        filter.addDataScheme("package");
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);

        registerReceiver(mPackageChangeReceiver, filter);
    }

    private boolean isFsInstalled() {
        return isPackageInstalled(FS_PACKAGE);
    }

    private boolean isPackageInstalled(String pkgName) {
        try {
            // A missing package raises NameNotFoundException, which is turned into false.
            mPackageManager.getPackageInfo(pkgName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            Log.d(UPDATER_TAG, "SEM FS INSTALADO", e);
        }
        return false;
    }

    private void stepUninstall() {
        if (isFsInstalled()) {
            Log.d(UPDATER_TAG, "FAST INSTALADO");
            Intent intent = new Intent(Intent.ACTION_DELETE);
            intent.setData(Uri.parse("package:" + FS_PACKAGE));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);

        }
    }

    private void stepInstall() {
        if (grantPermissions()) {
            File file = new File(mFsApkPath);
            if (file.exists()) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                // From Android N, file URIs cannot be passed to other apps, so a FileProvider
                // content URI with the authority "<this package>.fileprovider" is used, and the
                // read-grant flag lets the installer open it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Uri contentUri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".fileprovider", file);
                    intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
                } else {
                    intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                }
                startActivity(intent);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(UPDATER_TAG, "1");
        // Not updated and installed leads to uninstall; not updated and absent leads to install;
        // updated with a path gives RESULT_OK and finishes; without a path the activity stays
        // open. Example: after the added broadcast sets the flag, returning here gives RESULT_OK.
        if (!mFsUpdated && isFsInstalled()) {
            Log.d(UPDATER_TAG, "2");
            stepUninstall();
            return;
        } else if (!mFsUpdated && (!isFsInstalled())) {
            Log.d(UPDATER_TAG, "3");
            stepInstall();
            return;
        } else if (mFsUpdated && !mFsApkPath.isEmpty()) {
            Log.d(UPDATER_TAG, "4");
            setResult(RESULT_OK);
            finish();
        }
        Log.d(UPDATER_TAG, "5");
    }

    boolean grantPermissions() {
        // Returns true only if both permissions are granted; otherwise it starts an asynchronous
        // request and returns false, and installation continues in onRequestPermissionsResult.
        int writePermission = ActivityCompat.checkSelfPermission(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int readPermission  = ActivityCompat.checkSelfPermission(MainActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE);

        if(writePermission == PackageManager.PERMISSION_GRANTED && readPermission == PackageManager.PERMISSION_GRANTED){
            return true;
        }else {
            ActivityCompat.requestPermissions(MainActivity.this,PERMISSIONS_STORAGE, EXTERNAL_STORAGE_REQUEST_CODE);
            return false;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Expects two results in PERMISSIONS_STORAGE order, read then write; both must be granted
        // to retry the install, otherwise the activity finishes with the canceled result.
        if(requestCode == EXTERNAL_STORAGE_REQUEST_CODE && grantResults.length > 1){
            if(grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED)
                stepInstall();
            else
                finish();
        }
    }

}
