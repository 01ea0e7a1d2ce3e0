/*
 * Edits the display settings of one row of sensor tiles, identified by the page, orientation and
 * row passed in the launching intent. onCreate fills six slots of spinners from the
 * "sensor_settings" preferences. Two listeners then keep the preview views and the stored values
 * in step: one shows or hides slots by the chosen sensor count, the other restyles all six
 * previews from their font-size, font-colour and background spinners. Every key is prefixed
 * "Page<PageNum>.Orientation_<Orientation>.Row<RowNum>", and values are stored as spinner
 * positions, not as sizes or colours.
 */
package com.calrerex.econtool;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

public class SensorPageSettingsActivity_2 extends Activity {
	/**
	 * Layout ids of the six slot containers; S, SA and the three spinner id arrays run parallel to
	 * it, indexed by slot 0 to 5.
	 */
	int[] SensorLLID;
	int[] S;
	int[] SA;
	int[] spFontSizeID;
	int[] spFontColorID;
	int[] spBGColorID;
	/**
	 * Colour ints looked up by the position chosen in a colour spinner, so it needs an entry for
	 * every item of R.array.Colors; it holds 16.
	 */
	int[] Colors;

	SharedPreferences	sPref;

	String PageNum = "";
	String Orientation = "";
	String RowNum = "";


	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sensorpagesettings_2);
		
		SensorLLID = new int[]{R.id.llSensor1, R.id.llSensor2, R.id.llSensor3, R.id.llSensor4, R.id.llSensor5, R.id.llSensor6};
		S = new int[]{R.id.tvS1, R.id.tvS2, R.id.tvS3, R.id.tvS4, R.id.tvS5, R.id.tvS6};
		SA = new int[]{R.id.tvSA1, R.id.tvSA2, R.id.tvSA3, R.id.tvSA4, R.id.tvSA5, R.id.tvSA6};
		spFontSizeID = new int[] {R.id.spFontSize1, R.id.spFontSize2, R.id.spFontSize3, R.id.spFontSize4, R.id.spFontSize5, R.id.spFontSize6};
		spFontColorID = new int[] {R.id.spFontColor1, R.id.spFontColor2, R.id.spFontColor3, R.id.spFontColor4, R.id.spFontColor5, R.id.spFontColor6};
		spBGColorID = new int[] {R.id.spBGColor1, R.id.spBGColor2, R.id.spBGColor3, R.id.spBGColor4, R.id.spBGColor5, R.id.spBGColor6};
		Colors = new int[] {
				-16777216, -1,
				-16711681, -16776961,
				-65281   , -8355712,
				-16744448, -16711936,
				-8388608 , -16777088,
				-8355840 , -8388480,
				-65536   , -4144960,
				-2968436 , -256
		};

		sPref = this.getSharedPreferences("sensor_settings", Context.MODE_PRIVATE);		
		
		Intent	data = getIntent();
		// All three extras must be present; without any one of them the activity is asked to
		// close.
		if (!(data.hasExtra("PageNum") & data.hasExtra("Orientation") & data.hasExtra("RowNum"))){ 
			finish();}
		else{
			PageNum = data.getStringExtra("PageNum");
			Orientation = data.getStringExtra("Orientation");
			RowNum = data.getStringExtra("RowNum");
		}

		{			
			TextView tv = (TextView) findViewById(R.id.tvRowName);
			tv.setText(getString(R.string.Page) + " " + PageNum + " " + getString(R.string.Row) + " " + RowNum);
	
			Spinner           sp = (Spinner) findViewById(R.id.spSensorCount);
			ArrayAdapter<CharSequence> aa;
			if (Orientation.equals("Port")){
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
				aa = ArrayAdapter.createFromResource(this.getApplicationContext(), R.array.SensorsCountListPort, R.layout.simple_list_item_1);
				sp.setAdapter(aa);
			}
			if (Orientation.equals("Land")){
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);				
				aa = ArrayAdapter.createFromResource(this.getApplicationContext(), R.array.SensorsCountListLand, R.layout.simple_list_item_1);
				sp.setAdapter(aa);
			}
			// The stored count is 1-based and defaults to 6; portrait caps it at 4, and the
			// spinner position is the count minus one, so a stored 6 in Port becomes 4 and selects
			// position 3.
			int	iSensorsCount = sPref.getInt("Page" + PageNum + ".Orientation_" + Orientation + ".Row" + RowNum + ".SensorsCount", 6);
			if ((iSensorsCount > 4)&(Orientation.equals("Port"))){iSensorsCount = 4;} 
			sp.setSelection(iSensorsCount - 1);
			sp.setOnItemSelectedListener(spRowsCountListener);
			// A null parent makes the listener show only the first slot without saving; the
			// spinner's own callback, when it reports the selection, applies the real count.
			spRowsCountListener.onItemSelected(null, null, 0, 0);
			
			for (int i = 0; i < 6; i++){
				Spinner sp1 = (Spinner) findViewById(spFontSizeID[i]);				
				aa = ArrayAdapter.createFromResource(this.getApplicationContext(), R.array.FontSize, R.layout.simple_list_item_1);
				sp1.setAdapter(aa);
				// With nothing stored, font size defaults to position 0, font colour to position 1
				// and background to position 0 of their lists.
				int	iFontSizeIndex = sPref.getInt("Page" + PageNum + ".Orientation_" + Orientation + ".Row" + RowNum + ".Sensor" + String.valueOf(i + 1) + ".FontSize", 0);
				sp1.setSelection(iFontSizeIndex);
				sp1.setOnItemSelectedListener(spSensorOptChangedListener);

				Spinner sp2 = (Spinner) findViewById(spFontColorID[i]);				
				aa = ArrayAdapter.createFromResource(this.getApplicationContext(), R.array.Colors, R.layout.simple_list_item_1);
				sp2.setAdapter(aa);
				int	iFontColorIndex = sPref.getInt("Page" + PageNum + ".Orientation_" + Orientation + ".Row" + RowNum + ".Sensor" + String.valueOf(i + 1) + ".FontColor", 1);
				sp2.setSelection(iFontColorIndex);
				sp2.setOnItemSelectedListener(spSensorOptChangedListener);

				Spinner sp3 = (Spinner) findViewById(spBGColorID[i]);				
				aa = ArrayAdapter.createFromResource(this.getApplicationContext(), R.array.Colors, R.layout.simple_list_item_1);
				sp3.setAdapter(aa);
				int	iBGColorIndex = sPref.getInt("Page" + PageNum + ".Orientation_" + Orientation + ".Row" + RowNum + ".Sensor" + String.valueOf(i + 1) + ".BGColor", 0);
				sp3.setSelection(iBGColorIndex);
				sp3.setOnItemSelectedListener(spSensorOptChangedListener);
			}
			// Applies the restored styles to the previews once; the null parent keeps this call
			// from writing the preferences.
			spSensorOptChangedListener.onItemSelected(null, null, 0, 0);
		}
	}


	/**
	 * pos is the zero-based spinner position, so slots 0..pos are shown and the rest hidden; pos 2
	 * shows slots 1 to 3 and hides 4 to 6.
	 */
	public AdapterView.OnItemSelectedListener spRowsCountListener = new AdapterView.OnItemSelectedListener() {
		public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
			LinearLayout l;
			TextView t;
			
			for(int i = 0; i <= pos; i++){
				l = (LinearLayout) findViewById(SensorLLID[i]);
				l.setVisibility(View.VISIBLE);

				t = (TextView) findViewById(SA[i]);
				t.setVisibility(View.VISIBLE);

				t = (TextView) findViewById(S[i]);
				t.setVisibility(View.VISIBLE);
			}
			for(int i = pos + 1; i < 6; i++){
				l = (LinearLayout) findViewById(SensorLLID[i]);
				l.setVisibility(View.GONE);

				t = (TextView) findViewById(SA[i]);
				t.setVisibility(View.GONE);

				t = (TextView) findViewById(S[i]);
				t.setVisibility(View.GONE);
			}
			// Only a real spinner event, with a non-null parent, stores the count, saved 1-based
			// as pos + 1.
			if (parent != null)
				sPref.edit().putInt("Page" + PageNum + ".Orientation_" + Orientation + ".Row" + RowNum + ".SensorsCount", pos + 1).commit();
		}

		public void onNothingSelected(AdapterView<?> parent) {
		}
		
	};


	/**
	 * Ignores which spinner fired and restyles every slot from the current selections of all three
	 * of its spinners.
	 */
	public AdapterView.OnItemSelectedListener spSensorOptChangedListener = new AdapterView.OnItemSelectedListener() {
		public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
			Spinner sp1, sp2, sp3;
			TextView tvSA, tvS;
			int FontSize, FontColor, BGColor;
			
			for (int i = 0; i < 6; i++){
				sp1 = (Spinner) findViewById(spFontSizeID[i]);
				sp2 = (Spinner) findViewById(spFontColorID[i]);				
				sp3 = (Spinner) findViewById(spBGColorID[i]);
				tvSA = (TextView) findViewById(SA[i]);
				tvS = (TextView) findViewById(S[i]);				
				// Font-size items must be numeric strings because the selected text is parsed;
				// colours map through Colors by position.
				FontSize = Integer.valueOf((String) sp1.getSelectedItem());
				FontColor = Colors[sp2.getSelectedItemPosition()];				
				BGColor = Colors[sp3.getSelectedItemPosition()];				

				tvSA.setTextColor(FontColor);
				tvSA.setBackgroundColor(BGColor);
				
				tvS.setTextColor(FontColor);
				tvS.setBackgroundColor(BGColor);
				// Text size goes only to the S view; the SA view gets the colours but keeps its
				// size.
				tvS.setTextSize(FontSize);

				// Saves positions for all six slots, not just the changed one, each with its own
				// commit.
				if (parent != null){
					sPref.edit().putInt("Page" + PageNum + ".Orientation_" + Orientation + ".Row" + RowNum + ".Sensor" + String.valueOf(i + 1) + ".FontSize", sp1.getSelectedItemPosition()).commit();
					sPref.edit().putInt("Page" + PageNum + ".Orientation_" + Orientation + ".Row" + RowNum + ".Sensor" + String.valueOf(i + 1) + ".FontColor", sp2.getSelectedItemPosition()).commit();
					sPref.edit().putInt("Page" + PageNum + ".Orientation_" + Orientation + ".Row" + RowNum + ".Sensor" + String.valueOf(i + 1) + ".BGColor", sp3.getSelectedItemPosition()).commit();
				}
			}			
		}

		public void onNothingSelected(AdapterView<?> parent) {
		}
		
	};

}
