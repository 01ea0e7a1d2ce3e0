/*
 * Opens sensor page 3 by setting PageNum before the inherited onCreate runs.
 */
package com.calrerex.econtool;

import android.os.Bundle;

public class SensorPage3Activity extends SensorPageActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		PageNum = 3;
		
		super.onCreate(savedInstanceState);
	}

}
