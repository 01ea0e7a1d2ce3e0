/*
 * Configuration screen for a home-screen widget: it reads the widget id from the launching intent,
 * marks the result as cancelled, then fills four spinners and a caption field. Any spinner change
 * restyles the two preview text views and resets the caption to the chosen sensor's short name;
 * caption edits are mirrored into the tvSA preview. The save button stores the selections under
 * keys suffixed with the widget id, refreshes widgets through SensorWidget, and returns RESULT_OK
 * with the same id.
 */
package com.calrerex.econtool;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.calrerex.econtool.util.Utils;

public class WidgetSettingsActivity extends Activity {

	int widgetID = AppWidgetManager.INVALID_APPWIDGET_ID;
	Intent resultValue;
	Spinner spSensor;
	EditText etCaption;
	TextView tvSA, tvS;
	Spinner spFontSize, spFontColor, spBGColor;
	String[] ShortNameArray;
	int[] Colors;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.widget_settings);

		// extract the widget id from the intent.
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		if (extras != null) {
			widgetID = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
					AppWidgetManager.INVALID_APPWIDGET_ID);
		}
		// INVALID_APPWIDGET_ID is 0, so this catches a missing id; finish() only schedules
		// closing, so the rest of onCreate still runs.
		if (widgetID == 0) {
			this.finish();
		}

		resultValue = new Intent();
		resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetID);
		// Setting RESULT_CANCELED first means that leaving without saving tells the host to
		// discard the new widget.
		setResult(RESULT_CANCELED, resultValue);

		ShortNameArray = getResources().getStringArray(R.array.SensorShortName);
		Colors = Utils.Colors;

		etCaption = (EditText) findViewById(R.id.etCaption);
		etCaption.addTextChangedListener(TW);

		tvSA = (TextView) findViewById(R.id.tvSA);
		spSensor = (Spinner) findViewById(R.id.spSensor);
		ArrayAdapter<CharSequence> aa = ArrayAdapter.createFromResource(this,
				R.array.SensorList, R.layout.simple_list_item_1);
		spSensor.setAdapter(aa);
		spSensor.setOnItemSelectedListener(spSensorOptChangedListener);

		spFontSize = (Spinner) findViewById(R.id.spFontSize);
		aa = ArrayAdapter.createFromResource(this.getApplicationContext(),
				R.array.FontSize, R.layout.simple_list_item_1);
		spFontSize.setAdapter(aa);
		spFontSize.setOnItemSelectedListener(spSensorOptChangedListener);

		spFontColor = (Spinner) findViewById(R.id.spFontColor);
		aa = ArrayAdapter.createFromResource(this.getApplicationContext(),
				R.array.Colors, R.layout.simple_list_item_1);
		spFontColor.setAdapter(aa);
		// The font colour starts on the second list entry while the background keeps the first, so
		// the two differ by default.
		spFontColor.setSelection(1);
		spFontColor.setOnItemSelectedListener(spSensorOptChangedListener);

		spBGColor = (Spinner) findViewById(R.id.spBGColor);
		aa = ArrayAdapter.createFromResource(this.getApplicationContext(),
				R.array.Colors, R.layout.simple_list_item_1);
		spBGColor.setAdapter(aa);
		spBGColor.setOnItemSelectedListener(spSensorOptChangedListener);

	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * One listener serves all four spinners, so a change to any of them recomputes the whole
	 * preview from their current selections.
	 */
	public AdapterView.OnItemSelectedListener spSensorOptChangedListener = new AdapterView.OnItemSelectedListener() {
		public void onItemSelected(AdapterView<?> parent, View view, int pos,
				long id) {
			spFontSize = (Spinner) findViewById(R.id.spFontSize);
			spFontColor = (Spinner) findViewById(R.id.spFontColor);
			spBGColor = (Spinner) findViewById(R.id.spBGColor);
			tvSA = (TextView) findViewById(R.id.tvSA);
			// tvS is only looked up here, so it stays null until the first selection event.
			tvS = (TextView) findViewById(R.id.tvS);

			// The font size list entries must be integer strings, or Integer.valueOf throws
			// NumberFormatException.
			int FontSize = Integer.valueOf((String) spFontSize
					.getSelectedItem());
			// Spinner positions index straight into Utils.Colors, so the Colors array resource
			// must not list more than its 16 entries.
			int FontColor = Colors[spFontColor.getSelectedItemPosition()];
			int BGColor = Colors[spBGColor.getSelectedItemPosition()];
			// Any spinner change, including font or colour, overwrites a hand-edited caption;
			// setText also fires TW, which copies it into tvSA.
			etCaption.setText(ShortNameArray[spSensor.getSelectedItemPosition()]);

			tvSA.setTextColor(FontColor);
			tvSA.setBackgroundColor(BGColor);

			tvS.setTextColor(FontColor);
			tvS.setBackgroundColor(BGColor);
			tvS.setTextSize(FontSize);
		}

		public void onNothingSelected(AdapterView<?> parent) {
		}
	};

	
	TextWatcher TW = new TextWatcher() {

	    public void afterTextChanged(Editable s) {
			
	    }

	    public void beforeTextChanged(CharSequence s, int start, int count,
	            int after) {
	    	
	    }

		public void onTextChanged(CharSequence s, int start, int before, int count) {
	            // Reads the field rather than s, which holds the same text at this point.
	            String tmp = etCaption.getText().toString();
	            tvSA.setText(tmp);
	            
	         }

	};
	
	public void btSaveSettingsOnClick(View v) {

		// Keys take the form name plus ".Widget_" plus id, for example widget 7 gives
		// "Sensor.Widget_7", so several widgets keep separate settings.
		SharedPreferences sPref = getSharedPreferences("widget_pref", 0);

		sPref.edit()
				.putInt("Sensor.Widget_" + String.valueOf(widgetID),
						spSensor.getSelectedItemPosition()).commit();
		sPref.edit()
				.putString("Caption.Widget_" + String.valueOf(widgetID),
						(String) tvSA.getText()).commit();

		// Spinner positions are stored, not the font size or colour values, so whatever reads them
		// must map them through the same arrays.
		sPref.edit()
				.putInt("FontSize.Widget_" + String.valueOf(widgetID),
						spFontSize.getSelectedItemPosition()).commit();
		sPref.edit()
				.putInt("FontColor.Widget_" + String.valueOf(widgetID),
						spFontColor.getSelectedItemPosition()).commit();
		sPref.edit()
				.putInt("BGColor.Widget_" + String.valueOf(widgetID),
						spBGColor.getSelectedItemPosition()).commit();

		// Each commit() writes synchronously, so all five values are stored before updateWidget is
		// called.
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(v
				.getContext());
		SensorWidget.updateWidget(v.getContext(), appWidgetManager);
		setResult(RESULT_OK, resultValue);
		finish();
	}

}
