package br.com.tortaro.fastseller;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;

/**
 * Opens the gallery for an image and leaves its path in JniLoad.PATH_PIC ("CANCELADO" or "ERROR" otherwise).
 */
public class JniActivityOpenGallery extends BaseActivity {
	public static final int PICK_IMAGE_REQUEST_CODE = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null || !savedInstanceState.getBoolean("wasOpened")) {
			try {
				Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				intent.setType("image/*");
				startActivityForResult(intent, PICK_IMAGE_REQUEST_CODE);
			} catch (Exception e) {
				Log.e("FastSeller", "Error opening gallery intent", e);
				JniLoad.PATH_PIC = "ERROR";
				finish();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == PICK_IMAGE_REQUEST_CODE) {
			if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
				JniLoad.PATH_PIC = getPath(data.getData());
			} else {
				JniLoad.PATH_PIC = "CANCELADO";
			}
		}
		finish();
	}

	private String getPath(Uri uri) {
		String path = uri.getPath();
		try {
			Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
			if (cursor != null) {
				if (cursor.moveToFirst() && cursor.getString(0) != null) {
					path = cursor.getString(0);
				}
				cursor.close();
			}
		} catch (Exception e) {
			Log.e("FastSeller", "Error reading picture path", e);
		}
		return path;
	}
}
