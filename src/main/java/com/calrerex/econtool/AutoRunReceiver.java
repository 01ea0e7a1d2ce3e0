/*
 * Starts the EMLBTService from a broadcast, but only when the stored AutoRun preference is on and
 * that service is not already running. If the StartTripComp component is enabled, it opens
 * SensorPage1Activity first. isMyServiceRunning looks the service up in the running-service list
 * by class name, so a second start is not issued.
 */
package com.calrerex.econtool;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;

public class AutoRunReceiver extends BroadcastReceiver {
	public static boolean isMyServiceRunning(Class<?> serviceClass, Context context) {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Integer.MAX_VALUE asks for the whole running-service list so no entry is cut off; the
		// match is by fully qualified class name.
		for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
			if (serviceClass.getName().equals(service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}
	@Override
	@TargetApi(Build.VERSION_CODES.O)
	public void onReceive(Context context, Intent intent) {
	    SharedPreferences sPref = context.getSharedPreferences("app_pref", Context.MODE_PRIVATE);
	    // The default is false, so auto-start stays off until the key has been written elsewhere.
	    Boolean AutoRunPref = sPref.getBoolean("AutoRun", false);
		if (AutoRunPref && !isMyServiceRunning(EMLBTService.class, context)) {
	    	// Any failure while reading the component state is swallowed, so the service below is
	    	// still started.
	    	try {
	    	    ComponentName receiver = new ComponentName(context, StartTripComp.class);
	    	    PackageManager pm = context.getPackageManager();
	        	pm.getComponentEnabledSetting(receiver);
	        	// open the sensor page first when trip start is enabled
	        	if(pm.getComponentEnabledSetting(receiver)==PackageManager.COMPONENT_ENABLED_STATE_ENABLED) { 
					Intent in = new Intent(context, SensorPage1Activity.class);
					in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(in);
	        	}
        	} catch (Exception e) {
        		
        	}
			Intent in = new Intent(context, EMLBTService.class);
			// On API 26 and newer a start from a broadcast must use startForegroundService; older
			// versions use plain startService.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)	{
				context.startForegroundService(in);
			} else {
				context.startService(in);
			}
	    }	
	}
}
