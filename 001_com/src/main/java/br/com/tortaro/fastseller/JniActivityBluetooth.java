package br.com.tortaro.fastseller;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

/**
 * Asks the user to turn Bluetooth on and tells the Qt side whether it was.
 */
public class JniActivityBluetooth extends BaseActivity {
	public static final int REQUEST_ENABLE_BT = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null || !savedInstanceState.getBoolean("wasOpened")) {
			try {
				startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_ENABLE_BT);
			} catch (Exception e) {
				Log.e("FastSeller", "Error opening bluetooth intent", e);
				JniLoad.resultBluetoothActivation(false);
				finish();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_ENABLE_BT) {
			JniLoad.resultBluetoothActivation(resultCode == Activity.RESULT_OK);
		}
		finish();
	}
}
