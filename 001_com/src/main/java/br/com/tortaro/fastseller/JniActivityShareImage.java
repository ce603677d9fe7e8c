/*
 * Shares an image together with text through ACTION_SEND, limited to one app package by
 * setPackage. The image URI comes from the "PATH" extra and the text from "TEXT". When PATH is
 * missing or any step throws, a non-cancelable dialog is shown, and its Ok button finishes the
 * activity. Once the share activity returns a result, the activity finishes as long as
 * mHasException is false.
 */
package br.com.tortaro.fastseller;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public class JniActivityShareImage extends BaseActivity {
    private boolean mHasException = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(savedInstanceState == null || savedInstanceState.getBoolean("wasOpened") == false) {
            String path = null;

            try{
                // The "" default is replaced by getString when extras exist, and that result is
                // null if TEXT is absent.
                String text = "";
                Intent intentBundle = getIntent();

                if(intentBundle != null) {
                    Bundle params = intentBundle.getExtras();

                    if(params != null) {
                        path = params.getString("PATH");
                        text = params.getString("TEXT");
                    }
                }

                if(path != null) {
                    // Uri.parse only splits the string and does not check that the image exists; a
                    // bare path like "/sdcard/a.jpg" yields a URI with no scheme.
                    Uri imgUri = Uri.parse(path);

                    final Intent whatsappIntent = new Intent(android.content.Intent.ACTION_SEND);
                    // If that package is not installed, starting the intent throws
                    // ActivityNotFoundException and the catch shows the dialog.
                    whatsappIntent.setPackage("com.whatsapp");
                    whatsappIntent.setType("image/*");
                    whatsappIntent.putExtra(android.content.Intent.EXTRA_TEXT, text);
                    whatsappIntent.putExtra(Intent.EXTRA_STREAM, imgUri);
                    whatsappIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);

                    startActivity(whatsappIntent);

                    startActivityForResult(whatsappIntent, 0);
                } else {
                    new AlertDialog.Builder(this)
                        .setMessage("Foto não foi encontrado.")
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        }).setCancelable(false).show();
                }
            } catch(Exception e) {
                 new AlertDialog.Builder(this)
                    .setMessage("Foto não foi encontrada.")
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    }).setCancelable(false).show();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // With mHasException false, its initial value, any result returned from the share activity
        // ends this activity.
        if(mHasException == false) {
            finish();
        }
    }
}
