/*
 * Application class for a Qt-based app that keeps its single instance as a static Context. From
 * onCreate it starts a background loop. Every 10 seconds the loop checks whether the service class
 * named by PACKAGE_USSD is running and, if not, sends the broadcast br.com.tortaro.FtslUSSD.START.
 */
package br.com.tortaro.fastseller;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import org.qtproject.qt5.android.bindings.QtApplication;

public class FsApplication extends QtApplication {

	private static final String PACKAGE_USSD =  "br.com.tortaro.Ussd.Activities.LogService";
	boolean isService = true;

	/** Instancia unica da classe */
	private static FsApplication mInstance = null;

	public Intent intent;

	/** Guarda a instancia criada pelo sistema */
	public FsApplication() {
		mInstance = this;
	}

	/** Retorna a unica instancia que esta classe pode ter */
	public static Context getContext() {
		return mInstance;
	}
	
	/**
	 * Scans up to Integer.MAX_VALUE running services and needs an exact class name match. Any
	 * exception, including one from mInstance not yet being set, yields false.
	 */
	public static boolean isRunningService(String urlPackage) {
		boolean isServiceRunning = false;

		try {
			ActivityManager manager = (ActivityManager) mInstance
					.getSystemService(Context.ACTIVITY_SERVICE);
			
			for (ActivityManager.RunningServiceInfo service : manager
					.getRunningServices(Integer.MAX_VALUE)) {

				if (urlPackage.equals(service.service.getClassName())) {
					isServiceRunning = true;
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
			isServiceRunning = false;
		}

		return isServiceRunning;
	}

	/** Chamado automaticamente pelo Sistema Operacional quando a app comeca */
	@Override
	public void onCreate() {
		super.onCreate();

		new Thread() {
			@Override
			public void run() {
				// The loop has no exit condition, so the thread lasts as long as the process.
				// Exceptions are printed and the loop goes on.
				while (true) {
					try {
						if (!isRunningService(PACKAGE_USSD)) {
							mInstance.sendBroadcast(new Intent(
									"br.com.tortaro.FtslUSSD.START"));
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
					SystemClock.sleep(10000);
				}
			}
		}.start();

	}
}
