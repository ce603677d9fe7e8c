package br.com.tortaro.fastseller;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Opens a picker for openable plain-text content and passes the chosen file's path to native code.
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
			    String path = uri.getPath();
			    // A content URI's path is no filesystem path: its content is copied into the cache
			    // directory, under the path's last name, and that file's path is passed on.
			    if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme()))
			    {
			    	File copy = new File(getCacheDir(), new File(path).getName());
			    	try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(copy))
			    	{
			    		byte[] buffer = new byte[1024];
			    		for (int read; (read = in.read(buffer)) > 0; )
			    			out.write(buffer, 0, read);
			    		path = copy.getPath();
			    	}
			    	catch (Exception e)
			    	{
			    		Log.e("FastSeller", "Error copying the picked file", e);
			    	}
			    }
			    JniLoad.resultFileSystem(path);
			}
		}
		// Runs on every result, including cancel, in which case native code receives nothing.
		finish();
    }
}
