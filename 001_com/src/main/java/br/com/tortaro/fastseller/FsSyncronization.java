/*
 * Started, unbound service. On each start command it reads the isServer int from the FsSyncPref
 * preferences; when that equals 1 it launches FsActivity in a new task without animation, and any
 * other value only logs. Returning START_STICKY lets the system recreate it after it is killed and
 * call onStartCommand again.
 */
package br.com.tortaro.fastseller;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.util.Log;

public class FsSyncronization extends Service {

	int fsService = 0;

	public FsSyncronization() {
		Log.v("FsSyncronization", "Iniciado como serviço.");
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null; // Not a bindable service
	}

	public void startFastSellerActivity() {
		Intent fsIntent = new Intent(this, FsActivity.class);

		// NEW_TASK is required because the activity is started from a Service context rather than
		// from an Activity.
		fsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		fsIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

		startActivity(fsIntent);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.v("FsSyncronization", "Checando o Intent.");
		
		SharedPreferences settings = getSharedPreferences("FsSyncPref", 0);
		// Recebe os valores presentes no FsActivity para identificar como iniciar o serviço.
		fsService = settings.getInt("isServer", 0);
		
		Log.v("FsSyncronization", "iniciado o serviço");
		if (fsService == 1) {
			Log.v("FsSyncronization", "Recarregando a interface.");
			startFastSellerActivity();
		} else {
			Log.v("FsSyncronization", "Iniciando sem recarregar interface.");
		}

		return Service.START_STICKY;
	}

}
