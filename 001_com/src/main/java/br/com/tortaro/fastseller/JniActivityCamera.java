/*
 * Opens the system camera to take one photo, saved under a public FastSeller/temp folder, and
 * reports the outcome to native code through JniLoad.resultTakePicture. The target file name is
 * the nameImage extra plus .jpg. A successful capture reports that bare file name; each failure or
 * cancel branch reports an empty string and finishes.
 */
package br.com.tortaro.fastseller;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.IOException;

/**
 * Activity principal quando há a necessidade de se abrir a câmera de fotografia. <br>
 *
 */
public class JniActivityCamera extends BaseActivity {
	
	public static final int REQUEST_IMAGE_CAPTURE = 1;
	private String mCurrentPhotoName;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A restored instance whose saved state says wasOpened does not relaunch the camera and
		// reports an empty result instead.
		if (savedInstanceState == null || !savedInstanceState.getBoolean("wasOpened")) {
			try {
				mCurrentPhotoName = getIntent().getStringExtra("nameImage");
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// resolveActivity returns null when no app handles ACTION_IMAGE_CAPTURE, so the
				// request is answered with an empty result at once.
				if (intent.resolveActivity(getPackageManager()) == null) {
					JniLoad.resultTakePicture("");
					this.finish();
					return;
				}
	
				File photoFile = null;
				try {
					photoFile = createImageFile();
				} catch (IOException e) {
					Log.e("FastSeller", "Error create image file", e);
					JniLoad.resultTakePicture("");
					this.finish();
				}
				if (photoFile != null) {
					// EXTRA_OUTPUT makes the camera app write the full image to this file instead
					// of returning it in data, which is why onActivityResult never reads data.
					intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivityForResult(intent, REQUEST_IMAGE_CAPTURE);
				} else {
					JniLoad.resultTakePicture("");
					this.finish();
				}
			} catch (Exception e) {
				Log.e("FastSeller", "Error opening camera intent", e);
				JniLoad.resultTakePicture("");
				this.finish();
			}
		} else {
			JniLoad.resultTakePicture("");
			this.finish();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		Log.d("[BUCKET]", "onActivityResult::entrou" );

		// Only REQUEST_IMAGE_CAPTURE with RESULT_OK reports the name; any other code or result
		// reports an empty string.
		if (requestCode == REQUEST_IMAGE_CAPTURE && resultCode == Activity.RESULT_OK) {

			Log.d("[BUCKET]", "onActivityResult::sucesso" );
			
			JniLoad.resultTakePicture(mCurrentPhotoName);
		} else {
			Log.d("[BUCKET]", "onActivityResult::cancelou" );
			JniLoad.resultTakePicture("");
		}
		
		Log.d("[BUCKET]", "onActivityResult::fim" );

		this.finish();
		
	}

	/**
	 * Creates the folder if it is missing, and builds the File object without creating the file
	 * itself. mCurrentPhotoName gains the extension, so abc becomes abc.jpg.
	 */
	private File createImageFile() throws IOException {
		File storageDir = Environment.getExternalStoragePublicDirectory("FastSeller" + File.separator + "temp");
		if (!storageDir.exists()) {
			storageDir.mkdirs();
		}
		
		File image = new File(storageDir, mCurrentPhotoName + ".jpg");
		// Keep only the file name to report back
		mCurrentPhotoName = image.getName();
		return image;
	}
}
