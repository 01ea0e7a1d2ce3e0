/*
 * Edits graph settings: the GraphCount choice, the sensor picked for each of four graph slots, and
 * the MakeUserLog flag. onCreate fills the spinners and restores their positions from 'app_pref'
 * and 'sensor_settings'. onPause writes them back, so the settings are saved whenever the screen
 * is left.
 */
package com.calrerex.econtool;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.Spinner;

public class GraphSettingsActivity extends Activity 
{
	CheckBox cbMakeUserLog = null;
	Spinner GNum=null;
	Spinner G1=null;
	Spinner G2=null;
	Spinner G3=null;
	Spinner G4=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_graphsettings);
		cbMakeUserLog = (CheckBox) findViewById(R.id.cbMakeUserLog);
		GNum = (Spinner) findViewById(R.id.spGraphNum);
		G1=(Spinner) findViewById(R.id.spGraph1);
		G2=(Spinner) findViewById(R.id.spGraph2);
		G3=(Spinner) findViewById(R.id.spGraph3);
		G4=(Spinner) findViewById(R.id.spGraph4);
		
		// Position 0 holds "1", so the stored GraphCount is the position index, one less than the
		// label; a stored 2 selects "3".
		ArrayAdapter<String>  GraphNums = new ArrayAdapter<String> (getBaseContext(),R.layout.simple_list_item_1);
	  	GraphNums.add("1");
	  	GraphNums.add("2");
	  	GraphNums.add("3");
	  	GraphNums.add("4");
	  	GNum.setAdapter(GraphNums);
	  	// All four slots share one adapter over the SensorList array, so each stored GraphSensor
	  	// value is an index into that array.
	  	ArrayAdapter<CharSequence> aa = ArrayAdapter.createFromResource(this, R.array.SensorList,  R.layout.simple_list_item_1);
	  	G1.setAdapter(aa);
	  	G2.setAdapter(aa);
	  	G3.setAdapter(aa);
	  	G4.setAdapter(aa);
	  	SharedPreferences sPref = getSharedPreferences("app_pref", Context.MODE_PRIVATE);
	  	Boolean MakeUserLog = sPref.getBoolean("MakeUserLog", false);
	  	
	  	cbMakeUserLog.setChecked(MakeUserLog);
	  	// Tapping the box broadcasts a DisconnectBT command on the ServiceCommand action; the flag
	  	// itself is saved only later, in onPause.
	  	cbMakeUserLog.setOnClickListener(new View.OnClickListener() {
			
	  		public void onClick(View v) 
	  		{
                  Intent intent = new Intent("com.calrerex.econtool.ServiceCommand");
                  intent.putExtra("ServiceCommand","DisconnectBT");  
    			  sendBroadcast(intent);
			}
		});	
	  	GNum.setSelection(sPref.getInt("GraphCount", 0));
	  	sPref = getSharedPreferences("sensor_settings", Context.MODE_PRIVATE);
	  	G1.setSelection(sPref.getInt("GraphSensor1", 0));
	  	// The defaults 0 to 3 give each slot a different sensor until the user picks otherwise.
	  	G2.setSelection(sPref.getInt("GraphSensor2", 1));
	  	G3.setSelection(sPref.getInt("GraphSensor3", 2));
	  	G4.setSelection(sPref.getInt("GraphSensor4", 3));
		
		
	}
	@Override
	  public void onPause() {
		// Saving here, before super.onPause, stores the choices each time the screen leaves the
		// foreground, including rotation or being covered by another screen.
		SharedPreferences sPref = getSharedPreferences("app_pref", Context.MODE_PRIVATE);
		sPref.edit().putBoolean("MakeUserLog", cbMakeUserLog.isChecked()).commit();
		sPref.edit().putInt("GraphCount",GNum.getSelectedItemPosition()).commit();
		sPref = getSharedPreferences("sensor_settings", Context.MODE_PRIVATE);
        sPref.edit().putInt("GraphSensor1",G1.getSelectedItemPosition()).commit();
        sPref.edit().putInt("GraphSensor2",G2.getSelectedItemPosition()).commit();
        sPref.edit().putInt("GraphSensor3",G3.getSelectedItemPosition()).commit();
        sPref.edit().putInt("GraphSensor4",G4.getSelectedItemPosition()).commit();
		super.onPause();
	  }
	
}
