/*
 * Lets the user choose a Bluetooth device and saves it as one "name\n\raddress" string under the
 * "BTAdapter" key of the private "app_pref" preferences. onCreate looks up the views, registers
 * one receiver for discovery results and one for adapter state changes, then sets the buttons from
 * the current adapter state using the same logic the state receiver repeats later. Found devices
 * are appended to adapterBTDevices and shown in the spinner. Picking an entry records it and
 * enables saving. The receivers stay registered from onCreate until onDestroy, and discovery is
 * cancelled in onPause.
 */
package com.calrerex.econtool;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

public class AdapterSettingsActivity extends Activity {

	BluetoothAdapter bluetooth;
	SharedPreferences sPref;
	ArrayAdapter<String> adapterBTDevices;
	/**
	 * Filled only by the spinner's selection callback and written by the save button, so it stays
	 * null until some entry has been selected.
	 */
	String strSelectedBTDevice = null;
	
	Spinner spBTDevice;
	Button btBTEnable;
	Button btBTDiasable;
	Button btBTStartDiscovery;
	Button btSaveSettings;
	
    /**
     * Runs on each ACTION_STATE_CHANGED but reads bluetooth.isEnabled() instead of the intent
     * extras, so every intermediate state lands in one of these two branches.
     */
    BroadcastReceiver BTStatusChanged = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(bluetooth.isEnabled()){
            	btBTEnable.setEnabled(false);
                btBTDiasable.setEnabled(true);
                btBTStartDiscovery.setEnabled(true);
                // An empty string, the read default, means nothing is saved yet; otherwise the
                // saved entry becomes the spinner's only item.
                if (sPref.getString("BTAdapter", "").length()>0) {
                	adapterBTDevices = new ArrayAdapter<String>(getBaseContext(), R.layout.simple_list_item_1);
                	adapterBTDevices.add(sPref.getString("BTAdapter", ""));
                    spBTDevice.setAdapter(adapterBTDevices);
                }
            } else {
                btBTEnable.setEnabled(true);
                btBTDiasable.setEnabled(false);
                btBTStartDiscovery.setEnabled(false);
				// Saving stays disabled while Bluetooth is off, and an empty list clears the
				// spinner so no earlier entry can be picked.
				btSaveSettings.setEnabled(false);
				adapterBTDevices = new ArrayAdapter<String>(getBaseContext(), R.layout.simple_list_item_1);
                spBTDevice.setAdapter(adapterBTDevices);
            }
        }
    };
    
    /**
     * Each ACTION_FOUND carries one device, added as a new spinner entry, so a device reported
     * twice appears twice.
     */
    BroadcastReceiver discoveryResult = new BroadcastReceiver() {
        @Override  
        public void onReceive(Context context, Intent intent) {

            BluetoothDevice remoteDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            // The list can still be null here, for example when Bluetooth was on at start and
            // nothing was saved, so no list was ever built.
            if (adapterBTDevices == null) {
            	adapterBTDevices = new ArrayAdapter<String>(getBaseContext(), R.layout.simple_list_item_1);
            }
            // This combined string is exactly what the save button stores under "BTAdapter".
            adapterBTDevices.add(remoteDevice.getName() + "\n\r" + remoteDevice.getAddress());
            // The adapter is set again after each addition so the spinner shows the replacement
            // list created by the discovery button.
            spBTDevice.setAdapter(adapterBTDevices);        
            Toast.makeText(getApplicationContext(),"Discovered: "+remoteDevice.getName()+"\n\r"+remoteDevice.getAddress(),Toast.LENGTH_SHORT).show();
        }
    };    

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_adapterettings);
        setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); 
        bluetooth = BluetoothAdapter.getDefaultAdapter();
        spBTDevice = (Spinner) findViewById(R.id.spBTDevice);
        btBTEnable = (Button) findViewById(R.id.btBTEnable);
        btBTDiasable = (Button) findViewById(R.id.btBTDiasable);
        btBTStartDiscovery = (Button) findViewById(R.id.btBTStartDiscovery);
        btSaveSettings = (Button) findViewById(R.id.btSaveSettings);
        sPref = getSharedPreferences("app_pref",Context.MODE_PRIVATE);
        
        // Registered once per instance; onDestroy undoes both registrations.
        registerReceiver(discoveryResult, new IntentFilter(BluetoothDevice.ACTION_FOUND));
        registerReceiver(BTStatusChanged, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
        spBTDevice.setOnItemSelectedListener(spBTDeviceOnItemSelectedListener);        

        if(bluetooth.isEnabled()){
        	btBTEnable.setEnabled(false);
            btBTDiasable.setEnabled(true);
            btBTStartDiscovery.setEnabled(true);
            if (sPref.getString("BTAdapter", "").length()>0) {
            	adapterBTDevices = new ArrayAdapter<String>(getBaseContext(), R.layout.simple_list_item_1);
            	adapterBTDevices.add(sPref.getString("BTAdapter", ""));
                spBTDevice.setAdapter(adapterBTDevices);
            }
        } else {
            btBTEnable.setEnabled(true);
            btBTDiasable.setEnabled(false);
            btBTStartDiscovery.setEnabled(false);
			btSaveSettings.setEnabled(false);
			adapterBTDevices = new ArrayAdapter<String>(getBaseContext(), R.layout.simple_list_item_1);
            spBTDevice.setAdapter(adapterBTDevices);
        }
	}

    @Override
    public void onDestroy() { 
        super.onDestroy();
        unregisterReceiver(discoveryResult);
        unregisterReceiver(BTStatusChanged);
    }    
	
	@Override
	public void onResume() {
		// setPackage limits this DisconnectBT command broadcast to receivers in this app.
		Intent intent = new Intent("com.calrerex.econtool.ServiceCommand");
		intent.putExtra("ServiceCommand", "DisconnectBT");
		intent.setPackage(getPackageName());
		sendBroadcast(intent);
		super.onResume();
	}
	
	@Override
	public void onPause() {
		// Stops any discovery still running when the screen is left, since only the user's button
		// starts it.
		bluetooth.cancelDiscovery();
		super.onPause();
	}	

    public OnItemSelectedListener spBTDeviceOnItemSelectedListener 
    	 					= new OnItemSelectedListener(){

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int pos, long id) {
	    		// Stores the whole visible entry, name and address together.
	    		strSelectedBTDevice = (String)parent.getItemAtPosition(pos);
	    		btSaveSettings.setEnabled(false);
	    		btSaveSettings.setEnabled(true);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}};	
	
	/**
	 * enable() and disable() return before the state changes; the buttons update later when
	 * BTStatusChanged receives the new state.
	 */
	public void btBTEnableOnClick(View v) {
		bluetooth.enable();    	
	}
	
	public void btBTDisableOnClick(View v) {
		bluetooth.disable();
	}
	
	public void btBTStartDiscoveryOnClick(View v) {
		bluetooth.startDiscovery();
		// The fresh empty list is not attached yet, so the spinner keeps its old items until the
		// first discovery result calls setAdapter.
		adapterBTDevices = new ArrayAdapter<String>(this, R.layout.simple_list_item_1);
	}	
	
	public void btSaveSettingsOnClick(View v) {
		// commit() writes synchronously, so the value is stored before finish() closes the screen.
		sPref.edit().putString("BTAdapter", strSelectedBTDevice).commit();
		finish();
	}	
	
}
