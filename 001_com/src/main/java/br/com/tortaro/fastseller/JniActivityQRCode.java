/*
 * Starts an external activity by a custom action, passing the store_id it was given. If that
 * activity returns RESULT_OK, the contact extras from its result are packed into a JSON string and
 * handed to JniLoad.resultQRCodeTeldetec. The activity finishes after any result.
 */
package br.com.tortaro.fastseller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class JniActivityQRCode extends BaseActivity
{
	public static final int REQUEST_QRCODE_CAPTURE = 1;

    /**
     * These only carry values from the result into the JSON; extras that are absent leave them at
     * null, or 0 for contactId.
     */
    private String contactName;
    private String contactEmail;
    private long contactId;
	private String errorMessage;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		if(savedInstanceState == null || savedInstanceState.getBoolean("wasOpened") == false) {
			try
			{
				long storeId = 0;

				Intent intent = getIntent();

				if(intent != null) {
					// store_id stays 0 when there is no intent or the extra is absent.
					storeId = intent.getLongExtra("store_id", 0l);
				}

			    Intent intentQRCode = new Intent();
			    intentQRCode.setAction("br.com.teldetec.action.ADD_CLIENT");
			    intentQRCode.putExtra("store_id", storeId);
			    intentQRCode.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			    // Without a handler for the action, this throws ActivityNotFoundException, which
			    // is logged and ends the activity.
			    startActivityForResult(intentQRCode, REQUEST_QRCODE_CAPTURE);
			}
			catch (Exception e)
			{
			    Log.e("FastSeller", "Error opening QRCode intent", e);
	            finish();
			}
		}
    }
    
    protected void onActivityResult (int requestCode, int resultCode, Intent data)
    {
    	super.onActivityResult(requestCode, resultCode, data);
    	
    	if(requestCode == REQUEST_QRCODE_CAPTURE)
    	{
	    	if (resultCode == Activity.RESULT_OK)
	    	{
	    		if(data.hasExtra("contact_name")) {
					this.contactName = data.getStringExtra("contact_name");
				}

				if(data.hasExtra("contact_email")) {
					this.contactEmail = data.getStringExtra("contact_email");
				}

				if(data.hasExtra("contact_id")) {
					this.contactId = data.getLongExtra("contact_id", 0l);
				}

				if(data.hasExtra("error_message")) {
					this.errorMessage = data.getStringExtra("error_message");
				}

                JSONObject object = new JSONObject();

                try {
					// JSONObject.put with a null value removes the key, so a missing name, email
					// or error is left out of the JSON, while contact_id is always present, at 0
					// by default.
					object.put("contact_name",  this.contactName);
					object.put("contact_email", this.contactEmail);
					object.put("contact_id", this.contactId);
					object.put("error_message", this.errorMessage);

                    JniLoad.resultQRCodeTeldetec(object.toString());
				} catch (JSONException e) {
					Log.e("FastSeller", "Error creating QRCode's json", e);
				}
		    }
		}
		// Reached for every result, including cancels, for which native code gets no callback.
		finish();
    }
}
