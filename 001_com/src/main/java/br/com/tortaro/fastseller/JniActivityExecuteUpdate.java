/*
 * Takes an APK path from the "PATH" extra and installs it in one of two ways. If the archive's
 * versionCode is above the running app's, it opens the system installer on it directly. Otherwise
 * it hands the path to a separate updater app, launched by explicit component. When that updater
 * is missing, a copy bundled in assets is written beside the APK and installed after a dialog, and
 * the flow resumes from either the PACKAGE_ADDED receiver or the install result. mFsApkPath is the
 * shared state that carries the path across these asynchronous steps, and onActivityResult ends
 * the flow and reports cancellations to native code through JniLoad.appUpdateCancelled.
 */
package br.com.tortaro.fastseller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class JniActivityExecuteUpdate extends BaseActivity
{
    /**
     * The three request codes let onActivityResult tell the APK install, the updater install and
     * the updater run apart.
     */
    public static final int INSTALL_FASTSELLER_REQUEST_CODE = 0;
    public static final int INSTALL_UPDATER_REQUEST_CODE = 1;
    public static final int START_UPDATER_REQUEST_CODE = 2;

    /**
     * Its MainActivity is started explicitly, and its installation is recognised by matching this
     * name in the PACKAGE_ADDED data.
     */
    private static final String PACKAGE_UPDATER = "br.com.tortaro.fsupdater";

    /**
     * Filled in onCreate and reused later by the receiver, by copyAssets (for its parent
     * directory) and by onActivityResult, all of which run after the intent has been read.
     */
    private String mFsApkPath = "";

    /**
     * Registered only from startUpdater when the updater is missing, so it fires once the updater
     * has been installed.
     */
    private BroadcastReceiver mPackageChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Package broadcasts carry a "package:<name>" URI, so
            // "package:br.com.tortaro.fsupdater" matches case-insensitively and any other package
            // added is ignored.
            if(intent != null && intent.getData() != null
               && ("package:" + PACKAGE_UPDATER).equalsIgnoreCase(intent.getData().toString())) {
                startUpdater(mFsApkPath);
            }
        }
    };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// When the restored state holds true under "wasOpened", the install flow is not started
		// again for the recreated activity.
		if(savedInstanceState == null || savedInstanceState.getBoolean("wasOpened") == false) {
			Intent intent = getIntent();

			if (intent != null) {
				Bundle params = intent.getExtras();

				// Without extras nothing is started and finish is not called here.
				if (params != null) {
                    String path = params.getString("PATH");
                    mFsApkPath = path;

                    executeApk(path);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // unregisterReceiver throws IllegalArgumentException when the receiver is not registered,
        // which is the case when it was never registered or startUpdater already removed it.
        try {
            unregisterReceiver(mPackageChangeReceiver);
        } catch (IllegalArgumentException e) { }
    }

    private void executeApk(String path) {
        try {
            File file = new File(path);

            if(file.exists()) {
                boolean newerVersion = false;

                PackageManager packMan = getPackageManager();
                // getPackageArchiveInfo parses the manifest of the APK file and returns null for
                // an unparseable archive; the resulting exception is caught below and ends the
                // activity.
                PackageInfo apkPackInfo = packMan.getPackageArchiveInfo(file.getPath(), 0);
                PackageInfo actualPackInfo = getPackageManager().getPackageInfo(getPackageName(), 0);

                // Example: an archive with versionCode 12 against an installed 11 is installed
                // directly, while 11 or lower goes to the updater.
                if(apkPackInfo.versionCode > actualPackInfo.versionCode) {
                   newerVersion = true;
                }

                if(newerVersion) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);

                    if(Build.VERSION.SDK_INT >= 24) {
                        Uri uriApk = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".fileprovider", file);
                        intent.setDataAndType(uriApk, "application/vnd.android.package-archive");

                        // setFlags replaces all flags, which is why CLEAR_TOP is added afterwards
                        // with addFlags.
                        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    } else {
                        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                    }

                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivityForResult(intent, INSTALL_FASTSELLER_REQUEST_CODE);
                } else {  
                    startUpdater(path);
                }
            } else {
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        // The "package" data scheme is required because package broadcasts carry package: URIs;
        // without it the filter would not match them.
        filter.setPriority(999);
        filter.addDataScheme("package");
        filter.addAction("android.intent.action.PACKAGE_ADDED");
        registerReceiver(mPackageChangeReceiver, filter);
    }

    private void startUpdater(String path) {
        if(isUpdaterInstaled()) {
            try {
                // Removing the receiver before launching keeps a later PACKAGE_ADDED from starting
                // the updater a second time.
                unregisterReceiver(mPackageChangeReceiver);
            } catch (IllegalArgumentException e) { }

            Intent intent = new Intent(Intent.ACTION_MAIN);
            // The path goes on under the same "PATH" key this activity was given.
            intent.setComponent(new ComponentName(PACKAGE_UPDATER, PACKAGE_UPDATER + ".MainActivity"));
            Bundle params = new Bundle();

            params.putString("PATH", path);
            intent.putExtras(params);

            startActivityForResult(intent, START_UPDATER_REQUEST_CODE);
        } else {
            // The receiver is registered before the install prompt so the updater's PACKAGE_ADDED
            // can call startUpdater with mFsApkPath.
            registerReceiver();
            requestInstallUpdater();
        }
    }

    private boolean isUpdaterInstaled() {
        boolean installed = true;

        try {
            // Only the NameNotFoundException is used, as the sign that the package is absent; the
            // returned info is ignored.
            getPackageManager().getPackageInfo(PACKAGE_UPDATER, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }

        return installed;
    }

    private void requestInstallUpdater() {
        // A null result means the copy failed; then only a log line is written, no dialog is shown
        // and the activity is not finished.
        final File updatedApk = copyAssets("fs-updater.apk");

        if(updatedApk != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Para realizar esta atualização é necesário instalar o atualizador do FastSeller. Clique em \"ok\" para continuar.")
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);

                        if(Build.VERSION.SDK_INT >= 24) {
                            Uri uriApk = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".fileprovider", updatedApk);
                            intent.setDataAndType(uriApk, "application/vnd.android.package-archive");

                            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        } else {
                            intent.setDataAndType(Uri.fromFile(updatedApk), "application/vnd.android.package-archive");
                        }

                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        // A result other than cancel under this code makes onActivityResult run
                        // executeApk again, which now finds the updater installed.
                        startActivityForResult(intent, INSTALL_UPDATER_REQUEST_CODE);
                    }
                }).setCancelable(false);

            AlertDialog dialog = builder.create();
            dialog.show();
        } else {
            Log.d("JniActivityExecuteUpdate ERROR", "updatedApk is null");
        }
    }

    private File copyAssets(String filename) {
        File referenceFile = new File(mFsApkPath);
        // The bundled APK is written into the same directory as the update APK.
        String appFileDirectory = referenceFile.getParent();
        
        String executableFilePath = appFileDirectory + "/fs-updater.apk";

        AssetManager assetManager = getAssets();

        Log.d("FS", "Copiando asset: " + filename + " para: " + executableFilePath);

        InputStream in = null;
        OutputStream out = null;

        File outFile = null;

        try {
            outFile = new File(appFileDirectory, filename);
            in = assetManager.open(filename);
            out = new FileOutputStream(outFile);

            byte[] buffer = new byte[1024];

            int read;

            // read returns -1 at end of stream, and the loop also stops on a 0-byte read.
            while((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }

            in.close();
            out.flush();
            out.close();

            Log.d("FS", "Copiado: " + filename);
        } catch(IOException e) {
            Log.e("FS", "Erro ao copiar arquivo: " + filename, e);
            // Returning null tells requestInstallUpdater that the copy failed.
            outFile = null;
        } finally {
            // This covers the exception path; on success the streams were already closed, and
            // closing them again has no effect.
            try {
                if(in != null) in.close();
                if(out != null) out.close();
            } catch(IOException e) { }
        }

        return outFile;
    }

    protected void onActivityResult (int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);

        // Both codes end the flow once the installer or the updater returns, and a cancel is first
        // reported to native code.
        if(requestCode == INSTALL_FASTSELLER_REQUEST_CODE || requestCode == START_UPDATER_REQUEST_CODE) {
            if(resultCode == Activity.RESULT_CANCELED) {
                Log.d("FS","(INSTALL_FASTSELLER_REQUEST_CODE || requestCode == START_UPDATER_REQUEST_CODE) = RESULT_CANCELED");
                JniLoad.appUpdateCancelled();
            }
            finish();
        } else if(requestCode == INSTALL_UPDATER_REQUEST_CODE) {
            // Cancelling the updater install ends the whole update; any other result retries with
            // the stored path.
            if(resultCode == Activity.RESULT_CANCELED) {
                Log.d("FS", "INSTALL_UPDATER_REQUEST_CODE = RESULT_CANCELED");
                JniLoad.appUpdateCancelled();
                finish();
            } else {
                executeApk(mFsApkPath);
            }
        }
    }
}
