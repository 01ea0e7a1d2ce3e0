/*
 * Settings menu whose two buttons open the Bluetooth adapter screen and the FCSettingsActivity
 * screen.
 */
package com.calrerex.econtool;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class AppSettingsActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_appsettings);
	}
	
	public void btAdapterSettingsOnClick(View v) {
		Intent intent = new Intent(v.getContext(), AdapterSettingsActivity.class);
		startActivity(intent);
	}

	/**
	 * Handler for the second settings button; it is bound by name from the layout, so renaming it
	 * breaks the click.
	 */
	public void btFCSeittongsOnClick(View v) {
		Intent intent = new Intent(v.getContext(), FCSettingsActivity.class);
		startActivity(intent);
	}	
	
}
