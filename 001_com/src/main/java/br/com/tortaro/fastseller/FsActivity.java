package br.com.tortaro.fastseller;

import android.os.Bundle;

import org.qtproject.qt5.android.bindings.QtActivity;

/**
 * Launcher activity: the Qt host draws the screens. It tells FsSyncronization to reload this interface.
 */
public class FsActivity extends QtActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSharedPreferences("FsSyncPref", 0).edit().putInt("isServer", 1).commit();
	}
}
