package br.com.tortaro.fastseller;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

/**
 * Opens a picker for openable plain-text content and passes the chosen URI's path to native code.
 */
public class JniActivityFileSystem extends BaseActivity
{
	public static final int READ_REQUEST_CODE = 1;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		if(savedInstanceState == null || savedInstanceState.getBoolean("wasOpened") == false) {
			try
			{
			    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			    
			    intent.addCategory(Intent.CATEGORY_OPENABLE);
			    intent.setType("text/plain");
			    startActivityForResult(intent, READ_REQUEST_CODE);
			}
			catch (Exception e)
			{
			    Log.e("FastSeller", "Error opening file system intent", e);
			    finish();
			}
		}
    }
    
    protected void onActivityResult (int requestCode, int resultCode, Intent data)
    {
    	super.onActivityResult(requestCode, resultCode, data);
    	
    	if(requestCode == READ_REQUEST_CODE)
    	{
	    	if (resultCode == Activity.RESULT_OK)
	    	{
			    Uri uri = data.getData();
			    // getPath returns only the URI path component. For a content URI this is not a
			    // filesystem path.
			    JniLoad.resultFileSystem(uri.getPath());
			}
		}
		// Runs on every result, including cancel, in which case native code receives nothing.
		finish();
    }
}
