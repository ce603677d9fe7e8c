/*
 * Shows a campaign page from a local HTML file in a WebView and passes it a data string once
 * loading ends. The page reaches Java through a CampanhaWebAppInterface registered under the
 * JavaScript name FastSeller. When the page calls next, the count kept there becomes this
 * activity's result, and the activity finishes.
 */
package br.com.tortaro.fastseller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Utilizado para executar o HTML/JS correspondente à campanha via WebView.
 * 
 */
public class CampanhaActivity extends Activity 
{
	private CampanhaWebAppInterface campanhaWebAppInterface;
	private WebView webView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_campanha);
		
		// Recupera a instância da interface de comunicação JS-Java-Js
		campanhaWebAppInterface = new CampanhaWebAppInterface(this);

		// Recupera a instância da WebView
		webView = findViewById(R.id.webView1);
		
		// Configura o WebView para navegador 'moderno'
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setSupportZoom(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setSupportMultipleWindows(true);
		
		webView.addJavascriptInterface(campanhaWebAppInterface  , "FastSeller");
		
		String html = getIntent().getStringExtra("html");
		final String data = getIntent().getStringExtra("data");

		webView.loadUrl("file:///" + html);
		
		// Aguarda término do carregamento da página e aciona a função JS initData 
		webView.setWebViewClient(new WebViewClient() {
		    @Override
		    public void onPageFinished(WebView view, String url){
		        // String.valueOf turns a missing data extra into the text null, and the escaping
		        // keeps quotes or backslashes in the data from closing the JS string early.
		        webView.loadUrl("javascript:initData(" + toJsStringLiteral(String.valueOf(data)) + ")");
		    }
		});

	}
	
	private static String toJsStringLiteral(String value)
	{
		StringBuilder sb = new StringBuilder("'");
		for (int i = 0; i < value.length(); i++)
		{
			char c = value.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9'))
			{
				sb.append(c);
			}
			else
			{
				sb.append(String.format("\\u%04x", (int) c));
			}
		}
		return sb.append('\'').toString();
	}
	
	public void next()
	{
		int qtd = campanhaWebAppInterface.getQtd();
		
		String str = "qtd = " + qtd;
		
		Intent intent = new Intent();
	    intent.putExtra("result", str);
	    setResult(Activity.RESULT_OK, intent);
		
		// Also stored statically because JniActivityCampanha reads ResultParam when the result
		// comes back as canceled.
		JniActivityCampanha.ResultParam = str;
		
		finish(); 
	}
}
