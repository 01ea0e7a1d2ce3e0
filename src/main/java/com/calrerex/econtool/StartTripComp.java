/*
 * Launches SensorPage1Activity in a new task and closes itself without showing any layout.
 */
package com.calrerex.econtool;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class StartTripComp extends Activity {
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent in = new Intent(this, SensorPage1Activity.class);
		in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		finish();
		startActivity(in);
	}
}
