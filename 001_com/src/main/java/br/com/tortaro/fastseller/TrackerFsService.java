package br.com.tortaro.fastseller;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.util.Pair;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * GPS tracker started by JniLoad.startTrackerService: keeps each point accurate enough, tells the
 * Qt side about it and sends the unsynced points to BASE_URL.
 */
public class TrackerFsService extends Service implements LocationListener {
	private LocationManager mLocationManager;
	private float mAccuracy;
	private String mUserId, mCodVendedor, mAuthToken, mBaseUrl;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@SuppressLint("MissingPermission")
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			boolean useEvent = intent.getBooleanExtra("USE_EVENT_LOCATION_CONFIGS_REQ", false);
			long interval = intent.getLongExtra(useEvent ? "EVENT_LOCATION_INTERVAL_REQ" : "LOCATION_INTERVAL_REQ", 0);
			float distance = intent.getFloatExtra(useEvent ? "EVENT_LOCATION_DISTANCE_REQ" : "LOCATION_DISTANCE_REQ", 0);
			mAccuracy = intent.getFloatExtra(useEvent ? "EVENT_LOCATION_ACCURACY_REQ" : "LOCATION_ACCURACY_REQ", 0);
			mUserId = intent.getStringExtra("USER_ID");
			mCodVendedor = intent.getStringExtra("COD_VENDEDOR");
			mAuthToken = intent.getStringExtra("AUTH_TOKEN");
			mBaseUrl = intent.getStringExtra("BASE_URL");

			mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
			mLocationManager.removeUpdates(this);
			try {
				mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, interval, distance, this);
			} catch (Exception e) {
				Log.e("TrackerFsService", "Location updates not possible", e);
			}
		}
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mLocationManager != null) {
			mLocationManager.removeUpdates(this);
		}
	}

	@Override
	public void onLocationChanged(Location location) {
		if (mAccuracy > 0 && (!location.hasAccuracy() || location.getAccuracy() > mAccuracy)) {
			return;
		}
		DeviceLocation point = new DeviceLocation();
		point.setSource_id(location.getProvider());
		point.setUser_id(mUserId);
		point.setDevice_id(mCodVendedor);
		point.setContext("TRACKER");
		point.setLatitude(location.getLatitude());
		point.setLongitude(location.getLongitude());
		point.setAltitude(location.getAltitude());
		point.setAccuracy(location.getAccuracy());
		point.setSpeed(location.getSpeed());
		point.setDate(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(new Date(location.getTime())));
		final DeviceLocationDAO dao = new DeviceLocationDAO(this);
		dao.insert(point);

		String json = toJson(point).toString();
		getSharedPreferences("TrackerServicePref", Context.MODE_PRIVATE).edit().putString("lastPoint", json).commit();
		sendBroadcast(new Intent("BROADCAST_NEW_POINT_COLLECTED").putExtra("NEW_POINT_COLLECTED", json));

		new Thread() {
			public void run() {
				sync(dao);
			}
		}.start();
	}

	private synchronized void sync(DeviceLocationDAO dao) {
		Pair<List<DeviceLocation>, List<DeviceLocationToSync>> points = dao.selectLastPoints();
		if (points.first.isEmpty() || mBaseUrl == null) {
			return;
		}
		try {
			JSONArray array = new JSONArray();
			for (DeviceLocationToSync point : points.second) {
				array.put(toJson(point));
			}
			HttpURLConnection connection = (HttpURLConnection) new URL(mBaseUrl).openConnection();
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/json");
			connection.setRequestProperty("Authorization", mAuthToken);
			OutputStream out = connection.getOutputStream();
			out.write(array.toString().getBytes("UTF-8"));
			out.close();
			int code = connection.getResponseCode();
			connection.disconnect();
			if (code >= 200 && code < 300) {
				dao.updateAfterSync(points.first);
			}
		} catch (Exception e) {
			Log.e("TrackerFsService", "Points not synced", e);
		}
	}

	private static JSONObject toJson(DeviceLocationToSync p) {
		return toJson(p.getSource_id(), p.getUser_id(), p.getDevice_id(), p.getContext(), p.getLatitude(), p.getLongitude(), p.getAltitude(), p.getAccuracy(), p.getSpeed(), p.getDate(), p.getPayload());
	}

	private static JSONObject toJson(DeviceLocation p) {
		return toJson(p.getSource_id(), p.getUser_id(), p.getDevice_id(), p.getContext(), p.getLatitude(), p.getLongitude(), p.getAltitude(), p.getAccuracy(), p.getSpeed(), p.getDate(), p.getPayload());
	}

	private static JSONObject toJson(Object... v) {
		String[] keys = {"source_id", "user_id", "device_id", "context", "latitude", "longitude", "altitude", "accuracy", "speed", "date", "payload"};
		JSONObject obj = new JSONObject();
		try {
			for (int i = 0; i < keys.length; i++) {
				obj.put(keys[i], v[i]);
			}
		} catch (Exception e) {
			Log.e("TrackerFsService", "Error creating point json", e);
		}
		return obj;
	}

	@Override
	public void onProviderEnabled(String provider) {
		sendBroadcast(new Intent("PROVIDER_STATUS").putExtra("STATUS", true));
	}

	@Override
	public void onProviderDisabled(String provider) {
		sendBroadcast(new Intent("PROVIDER_STATUS").putExtra("STATUS", false));
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) { }
}
