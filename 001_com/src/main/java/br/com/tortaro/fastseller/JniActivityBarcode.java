/*
 * Runs the external ZXing scanner for one or several codes and hands the outcome to native code
 * through JniLoad.LIST_PROD. onCreate launches the scanner unless the saved state says wasOpened.
 * Each OK result is appended to mListBarcode, and in multiple mode a dialog asks whether to scan
 * again. The final value is the joined codes, CANCELADO when nothing was read, or ERROR when the
 * scanner could not start.
 */
package br.com.tortaro.fastseller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

/**
 * Activity principal para leitura do código de barras. <br>
 * Default: abre a câmera para leitura. <br>
 * É aceitado pelo parâmetro extra, set {@code SCAN_MULTI} true.
 *
 */
public class JniActivityBarcode extends BaseActivity {

	private String mListBarcode;
	private boolean mHasException = false;
	/**
	 * Starts as true. When the launching intent has extras it is replaced by SCAN_MULTI, which
	 * reads false if that key is absent.
	 */
	private boolean mIsMultipleSelection = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null || !savedInstanceState.getBoolean("wasOpened")) {
			// Reset first so a value left from an earlier scan does not remain while this one
			// runs.
			JniLoad.LIST_PROD = "";
			try {
				Intent intentBarcode = new Intent("com.google.zxing.client.android.SCAN");
				intentBarcode.setPackage("com.google.zxing.client.android");
				intentBarcode.putExtra("com.google.zxing.client.android.SCAN.SCAN_MODE", "QR_CODE_MODE");
				intentBarcode.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				
				Intent activityIntent = getIntent();
				if (activityIntent != null) {
					Bundle params = activityIntent.getExtras();
					if (params != null) {
						mIsMultipleSelection = params.getBoolean("SCAN_MULTI"); 
					}
				}
				startActivityForResult(intentBarcode, 0);
				
			} catch (Exception e) {
				e.printStackTrace();
				Log.d("FastSeller", "Scanner Not Found");
				// startActivityForResult throws when no app handles the scanner intent; the flag
				// and the ERROR value record that case.
				mHasException = true;
				JniLoad.LIST_PROD = "ERROR";
				finish();
			}
		}
	}
	
	public String getListBarcode() {
		return mListBarcode;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == 0) {
			if (resultCode == Activity.RESULT_OK) {
				String contents = data.getStringExtra("SCAN_RESULT");
				
				// Codes are joined with semicolons; reading 111 and then 222 gives 111;222.
				if (mListBarcode != null) {
					mListBarcode += ";" + contents;
				} else {
					mListBarcode = contents;
				}
				
				// In multiple mode the result waits for the user's answer. Sim relaunches the
				// scanner with request code 0, so its result comes back here; Não publishes the
				// list and finishes.
				if (mIsMultipleSelection) {
						AlertDialog.Builder alerta = new AlertDialog.Builder(this)
								.setCancelable(false)
								.setMessage("O código de barras foi lido com sucesso.\nVocê quer continuar com a leitura de produtos?")
								.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int whichButton) {
										try {
											Intent intent = new Intent("com.google.zxing.client.android.SCAN");
											intent.setPackage("com.google.zxing.client.android");
											intent.putExtra("com.google.zxing.client.android.SCAN.SCAN_MODE", "QR_CODE_MODE");
											startActivityForResult(intent, 0);
		
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}).setNegativeButton("Não", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int whichButton) {
										JniLoad.LIST_PROD = mListBarcode;
										finish();
									}
								});
						alerta.show();
				} else {
					JniLoad.LIST_PROD = mListBarcode;
					finish();
				}
				
			} else if (resultCode == Activity.RESULT_CANCELED) {
				// A cancel after one or more reads still publishes the codes read so far; only an
				// empty list becomes CANCELADO.
				if (mHasException) {
					JniLoad.LIST_PROD = "ERROR";
				} else {
					if (mListBarcode != null && !"".equals(mListBarcode)) {
						JniLoad.LIST_PROD = mListBarcode;
					} else {
						JniLoad.LIST_PROD = "CANCELADO";
					}
				}
				finish();
			}
		}
	}
}
