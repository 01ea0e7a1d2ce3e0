/*
 * Computes a correction factor kFC as the ratio of a value the user enters to the calculated value
 * TA_FC stored in 'trips', and returns it to the calling activity as a result extra. onCreate
 * shows the calculated value times the current kFC and fills the edit box with the uncorrected
 * value.
 */
package com.calrerex.econtool;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

public class FCCorrectionActivity extends Activity 
{
	EditText etFCA;
	TextView tvFCACalculated;
	float  FCACalculated=0;
	float kFC=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fccorrection);
		etFCA = (EditText) findViewById(R.id.etFCA);
		tvFCACalculated = (TextView) findViewById(R.id.tvFCACalculated);
		SharedPreferences sPref = getSharedPreferences("trips", Context.MODE_PRIVATE);
		FCACalculated=sPref.getFloat("TA_FC", 0);
		sPref = getSharedPreferences("app_pref", Context.MODE_PRIVATE);
	    kFC=sPref.getFloat("kFC", 1);
	    tvFCACalculated.setText(String.valueOf(FCACalculated*kFC));
		etFCA.setText(String.valueOf(FCACalculated));
	}
	public void btCalckFCOnClick(View v)
	{
		Intent intent=new Intent();
		float RealFCA=1;
		// Accepts a comma as the decimal separator; if the text does not parse, nothing is
		// returned and the screen stays open.
		String s=etFCA.getText().toString().replaceAll(",", ".");
		try {
		    RealFCA=Float.valueOf(s);
		} catch(Exception e) {
			return;
		}
		// For example, calculated 8.0 and entered 9.0 give kFC 1.125. A zero or negative value on
		// either side resets the factor to 1, which also avoids dividing by zero. This screen only
		// returns the factor and does not save it.
		if(FCACalculated>0 && RealFCA>0)
			kFC=RealFCA/FCACalculated;
		else kFC=1;
		intent.putExtra("kFC",kFC);
		setResult(RESULT_OK, intent);
		finish();
	}
}
