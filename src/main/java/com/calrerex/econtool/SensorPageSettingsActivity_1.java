/*
 * Edits one sensor page: the page number arrives as the "PageNum" intent extra, and the page's
 * orientation is read from "PageN.Orientation". Checking a radio button saves the orientation,
 * locks the screen to it and loads the matching row-count list into the spinner. Picking a spinner
 * entry saves the row count and shows that many of the fourteen row buttons. A row button opens
 * the row editor with page, orientation and row number. PageNum and Orientation are shared fields
 * that every handler uses to build preference keys of the form "PageN.Orientation_X...".
 */
package com.calrerex.econtool;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

public class SensorPageSettingsActivity_1 extends Activity {
	/**
	 * Page number as text, used directly inside preference keys.
	 */
	String PageNum = "";
	/**
	 * "Port" or "Land"; updated by the radio listener and passed on to the row editor.
	 */
	String Orientation = "";
	/**
	 * View ids of row buttons 1 to 14 in order, so the spinner position maps directly to an index
	 * here.
	 */
	int[] RowButtonsID;
	SharedPreferences sPref;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sensorpagesettings_1);
		RowButtonsID = new int[] { 
			R.id.btRow1,
			R.id.btRow2,
			R.id.btRow3,
			R.id.btRow4,
			R.id.btRow5,
			R.id.btRow6,
			R.id.btRow7,
			R.id.btRow8,
			R.id.btRow9,
			R.id.btRow10,
			R.id.btRow11,
			R.id.btRow12,
			R.id.btRow13,
			R.id.btRow14 };
		
		Intent data = getIntent();
		if (data.hasExtra("PageNum")) {
			PageNum = data.getStringExtra("PageNum");
		} else {
			finish();
		}

		TextView tv = (TextView)findViewById(R.id.tvPageName);
		tv.setText(getString(R.string.Page) + " " + PageNum);

		RadioGroup rg = (RadioGroup)findViewById(R.id.rgOrientation);
		// The listener is attached before a radio button is checked below, so the initial check
		// fires it and fills the spinner for the stored orientation.
		rg.setOnCheckedChangeListener(rgOrientationListener);
		
		sPref = getSharedPreferences("sensor_settings", MODE_PRIVATE);
		// Pages with no stored orientation open in portrait; a stored value other than "Port" or
		// "Land" checks neither button, so the spinner stays empty.
		Orientation = sPref.getString("Page" + PageNum + ".Orientation", "Port");
		if (Orientation.equals("Port")) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
			RadioButton rb = (RadioButton)findViewById(R.id.rbPort);
			rb.setChecked(true);
		}
		if (Orientation.equals("Land")) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			RadioButton rb = (RadioButton)findViewById(R.id.rbLand);
			rb.setChecked(true);
		}
	}
	
    /**
     * Forwards the page, orientation and the tapped row number "1" to "14" to the row editor.
     */
    public void btRowButtonOnClickListener(View bt) {
    	Intent intent = new Intent();
		intent.setClass(getApplicationContext(), SensorPageSettingsActivity_2.class);
		
    	int swId = bt.getId();
    	if (swId == R.id.btRow1) {
    		intent.putExtra("PageNum", PageNum);
    		intent.putExtra("Orientation", Orientation);
    		intent.putExtra("RowNum", "1");
    	} else if (swId == R.id.btRow2) {
    		intent.putExtra("PageNum", PageNum);
    		intent.putExtra("Orientation", Orientation);
    		intent.putExtra("RowNum", "2");
    	} else if (swId == R.id.btRow3) {
    		intent.putExtra("PageNum", PageNum);
    		intent.putExtra("Orientation", Orientation);
    		intent.putExtra("RowNum", "3");
    	} else if (swId == R.id.btRow4) {
    		intent.putExtra("PageNum", PageNum);
    		intent.putExtra("Orientation", Orientation);
    		intent.putExtra("RowNum", "4");
    	} else if (swId == R.id.btRow5) {
    		intent.putExtra("PageNum", PageNum);
    		intent.putExtra("Orientation", Orientation);
    		intent.putExtra("RowNum", "5");
    	} else if (swId == R.id.btRow6) {
    		intent.putExtra("PageNum", PageNum);
    		intent.putExtra("Orientation", Orientation);
    		intent.putExtra("RowNum", "6");
    	} else if (swId == R.id.btRow7) {
    		intent.putExtra("PageNum", PageNum);
    		intent.putExtra("Orientation", Orientation);
    		intent.putExtra("RowNum", "7");
    	} else if (swId == R.id.btRow8) {
    		intent.putExtra("PageNum", PageNum);
    		intent.putExtra("Orientation", Orientation);
    		intent.putExtra("RowNum", "8");
    	} else if (swId == R.id.btRow9) {
    		intent.putExtra("PageNum", PageNum);
    		intent.putExtra("Orientation", Orientation);
    		intent.putExtra("RowNum", "9");
    	} else if (swId == R.id.btRow10) {
    		intent.putExtra("PageNum", PageNum);
    		intent.putExtra("Orientation", Orientation);
    		intent.putExtra("RowNum", "10");
    	} else if (swId == R.id.btRow11) {
    		intent.putExtra("PageNum", PageNum);
    		intent.putExtra("Orientation", Orientation);
    		intent.putExtra("RowNum", "11");
    	} else if (swId == R.id.btRow12) {
    		intent.putExtra("PageNum", PageNum);
    		intent.putExtra("Orientation", Orientation);
    		intent.putExtra("RowNum", "12");
    	} else if (swId == R.id.btRow13) {
    		intent.putExtra("PageNum", PageNum);
    		intent.putExtra("Orientation", Orientation);
    		intent.putExtra("RowNum", "13");
    	} else if (swId == R.id.btRow14) {
    		intent.putExtra("PageNum", PageNum);
    		intent.putExtra("Orientation", Orientation);
    		intent.putExtra("RowNum", "14");
    	}
		startActivity(intent);
    }
    
	public RadioGroup.OnCheckedChangeListener rgOrientationListener = new RadioGroup.OnCheckedChangeListener() {
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			Spinner sp = (Spinner)findViewById(R.id.spRowsCount);
			int swId = checkedId;
			if (swId == R.id.rbPort) {
				Orientation = "Port";
				sPref.edit().putString("Page" + PageNum + ".Orientation", Orientation).commit();
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
	    		ArrayAdapter<CharSequence> aa = ArrayAdapter.createFromResource(getApplicationContext(), R.array.RowsCountListPort, R.layout.simple_list_item_1);
				sp.setAdapter(aa);
			} else if (swId == R.id.rbLand) {
				Orientation = "Land";
				sPref.edit().putString("Page" + PageNum + ".Orientation", Orientation).commit();
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
	    		ArrayAdapter<CharSequence> aa = ArrayAdapter.createFromResource(getApplicationContext(), R.array.RowsCountListLand, R.layout.simple_list_item_1);
				sp.setAdapter(aa);
			}
			int iRowsCount = sPref.getInt("Page" + PageNum + ".Orientation_" + Orientation + ".RowsCount", 14);
			// Landscape allows at most 9 rows, so a stored count above 9 is clamped. For example,
			// 14 rows stored for Land gives 9, and the spinner selects index 8.
			if ((iRowsCount > 9) & Orientation.equals("Land")) {
				iRowsCount = 9;
			}
			// Spinner positions are zero-based while row counts start at 1, hence the minus one.
			sp.setSelection(iRowsCount-1);
			// The row-count listener is attached after the adapter and selection have been set.
			sp.setOnItemSelectedListener(spRowsCountListener);
		}
	};
	
	public AdapterView.OnItemSelectedListener spRowsCountListener = new AdapterView.OnItemSelectedListener() {
		public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
			int i;
	    	// Shows buttons for rows 1 to pos+1 and hides the rest. For example, pos 4 shows rows
	    	// 1 to 5, hides rows 6 to 14 and stores a row count of 5 for the current orientation.
	    	for (i=0; i<=pos; i++) {  
		    	Button bt = (Button)findViewById(RowButtonsID[i]);
		    	bt.setVisibility(View.VISIBLE);
	    	}
	    	for (i=pos+1; i<14; i++) {  
		    	Button bt = (Button)findViewById(RowButtonsID[i]);
		    	bt.setVisibility(View.GONE);
	    	}
			sPref.edit().putInt("Page" + PageNum + ".Orientation_" + Orientation + ".RowsCount", pos+1).commit();
		}
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};

}
