package br.com.tortaro.fastseller;

import android.webkit.JavascriptInterface;

/**
 * Interface utilizada para comunicação entre o JS da webview e o sistema Java.
 * 
 */
public class CampanhaWebAppInterface 
{
	private CampanhaActivity campanhaActivity;
	private int qtd;
	
	public CampanhaWebAppInterface(CampanhaActivity campanhaActivity) 
	{
		this.campanhaActivity = campanhaActivity;
		
		qtd = 0;
	}

	/**
	 * Acionada a partir do JS
	 *
	 * @param pkeyBoni parâmetro de exemplo
	 */
	@JavascriptInterface
	public void add(String pkeyBoni, String n)
	{
		qtd++;
	}

	/**
	 * Acionada a partir do JS
	 *
	 * @param pkeyBoni parâmetro de exemplo
	 */
	@JavascriptInterface
	public void sub(String pkeyBoni, String n)
	{
		qtd--;
	}
	
	/**
	 * Acionada a partir do JS
	 */
	@JavascriptInterface
	public void next()
	{
		campanhaActivity.next();
	}	
	
	public int getQtd()
	{
		return qtd;
	}
}
