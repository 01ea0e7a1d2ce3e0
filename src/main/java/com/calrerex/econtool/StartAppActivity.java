/*
 * Start screen whose three public View-taking handlers, the signature Android needs for layout
 * onClick attributes, open the first sensor page, the DTC screen or the terminal screen.
 */
package com.calrerex.econtool;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class StartAppActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_startapp);
	}

	public void btStartBCOnClick(View view) {
		startActivity(new Intent(view.getContext(), SensorPage1Activity.class));
	}
	
	public void btDTCRead_ResetOnClick(View view) {
		startActivity(new Intent(view.getContext(), DTCActivity.class));
	}
	
	public void btTerminalOnClick(View view) {
		startActivity(new Intent(view.getContext(), ELMTerminalActivity.class));
	}
		
}
