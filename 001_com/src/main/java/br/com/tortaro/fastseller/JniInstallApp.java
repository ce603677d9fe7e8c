package br.com.tortaro.fastseller;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

/**
 * Opens the store address in "URI" so that the app can be installed.
 */
public class JniInstallApp extends BaseActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null || !savedInstanceState.getBoolean("wasOpened")) {
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getIntent().getStringExtra("URI")));
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			} catch (Exception e) {
				Log.e("FastSeller", "Error opening store", e);
			}
		}
		finish();
	}
}
