package br.com.tortaro.fastseller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Activity principal quando há a necessidade de exibir a tabela de campanha.
 */
public class JniActivityCampanha extends BaseActivity 
{
	// Parâmetro auxiliar para armazenar o resultado
	public static String ResultParam = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		// Verifica se já foi instanciado
		if (savedInstanceState == null) 
		{
			ResultParam = "";
			
			try 
			{
			    Intent intent = new Intent(this, CampanhaActivity.class);
			    
			    intent.putExtra("html", getIntent().getStringExtra("html"));
			    intent.putExtra("data", getIntent().getStringExtra("data"));
			    
			    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			    
			    startActivityForResult(intent, 0);
			} 
			catch (Exception e)
			{
				ResultParam = "ERROR";
				
				JniLoad.resultCampanha("ERROR");
				this.finish();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);	
		
		if (requestCode == 0) 
		{
			if (resultCode == Activity.RESULT_OK) 
			{
				String result = data.getStringExtra("result");
				JniLoad.resultCampanha(result);
				
				finish();
			}
			else if (resultCode == Activity.RESULT_CANCELED)
			{
				// Usa o resultado guardado em ResultParam, se houver
				if (ResultParam.isEmpty()) 
				{
					JniLoad.resultCampanha("CANCELED");	
				}
				else
				{
					JniLoad.resultCampanha(ResultParam);
				}
				
				finish();
			}
		}
	}
}
