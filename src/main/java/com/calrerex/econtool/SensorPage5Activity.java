/*
 * Opens sensor page 5 by setting PageNum before the inherited onCreate runs.
 */
package com.calrerex.econtool;

import android.os.Bundle;

public class SensorPage5Activity extends SensorPageActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		PageNum = 5;
		
		super.onCreate(savedInstanceState);
	}

}
