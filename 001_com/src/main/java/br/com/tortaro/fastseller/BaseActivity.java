package br.com.tortaro.fastseller;

import android.app.Activity;
import android.os.Bundle;

/**
 * Superclass of the JniActivity*: a recreated activity finds "wasOpened" and doesn't open its screen twice.
 */
public class BaseActivity extends Activity {
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("wasOpened", true);
	}
}
