/*
 * Opens sensor page 1 by setting PageNum before the inherited onCreate runs.
 */
package com.calrerex.econtool;

import android.os.Bundle;

public class SensorPage1Activity extends SensorPageActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		PageNum = 1;
		
		super.onCreate(savedInstanceState);
	}

}
