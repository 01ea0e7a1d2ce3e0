/*
 * Takes a speed reading from the user and turns it into a new speed correction factor kSpd,
 * returned to the caller as a result extra rather than saved here.
 */
package com.calrerex.econtool;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

public class SpdCorrectionActivity extends Activity {
	EditText etSpd;
	float   kSpd = 0;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_spdcorrection);

		etSpd     = (EditText) findViewById(R.id.etFCA);
	    
    	SharedPreferences sPref = this.getSharedPreferences("app_pref", Context.MODE_PRIVATE);
    	// Current factor, defaulting to 1 when none is stored.
    	kSpd 	 = sPref.getFloat("kSpd", 1f);
	}


	public void btCalckSpdOnClick(View v){
		Intent i = new Intent();
		float CalculaedSpd;
		
		// Accepts a comma as decimal separator; zero or unparsable input falls back to 100.
		String	sCalculaedSpd = etSpd.getText().toString().replaceAll(",", ".");
		try{
			CalculaedSpd  = Float.valueOf(sCalculaedSpd);
			if (CalculaedSpd == 0f) CalculaedSpd = 100f;
		}
		catch(Exception e){
			CalculaedSpd = 100f;
		}

		CalculaedSpd = CalculaedSpd / kSpd;
		
		// The new factor is 100 * old / entered: with kSpd 0.9 and 90 entered, 90 / 0.9 = 100,
		// giving 1.0.
		kSpd = 100f / CalculaedSpd;
		i.putExtra("kSpd", kSpd);
		setResult(RESULT_OK, i);
		finish();
	}	
}
