package br.com.tortaro.fastseller;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.util.Log;

import java.io.File;

/**
 * Shows the PDF in "PATH_PDF" through the app's FileProvider.
 */
public class JniActivityShowFile extends BaseActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null || !savedInstanceState.getBoolean("wasOpened")) {
			try {
				File file = new File(getIntent().getStringExtra("PATH_PDF"));
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".fileprovider", file), "application/pdf");
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
				startActivity(intent);
			} catch (Exception e) {
				Log.e("FastSeller", "Error opening pdf", e);
			}
		}
		finish();
	}
}
