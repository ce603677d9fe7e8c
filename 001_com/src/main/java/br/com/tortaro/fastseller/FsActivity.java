package br.com.tortaro.fastseller;

import android.os.Bundle;

/**
 * Launcher activity: the Qt host draws the screens. It tells FsSyncronization to reload this interface.
 */
public class FsActivity extends QtActivityAlias {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSharedPreferences("FsSyncPref", 0).edit().putInt("isServer", 1).commit();
	}
}
