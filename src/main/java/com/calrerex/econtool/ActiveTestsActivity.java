/*
 * Drives a screen that starts and stops actuator tests by broadcasting ServiceCommand intents, and
 * shows four live sensor readings. onCreate wires the spinners and long-click handlers and loads
 * the sensor choices for each slot; onResume registers the receiver and asks the service to start
 * reading, while onPause sends a stop and unregisters. Picking a test in spATest reloads that
 * test's four slots and shows only the controls it uses, and btApplyOnClick then packs those
 * controls into an ActiveTest broadcast. Replies arrive in brEMLBTService, which fills the value
 * labels using SelectedSensor as indexes into the answer array.
 */
package com.calrerex.econtool;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.calrerex.econtool.util.Utils;

/**
 * The listeners and the receiver below share state only through these fields, and all of them run
 * on the main thread.
 */
public class ActiveTestsActivity extends Activity {
	
	/**
	 * Registered in onResume and unregistered in onPause, so replies reach this screen only while
	 * it is in the foreground.
	 */
	BroadcastReceiver br = new brEMLBTService();
	IntentFilter intFilt = new IntentFilter("com.calrerex.econtool.EMLBTService");
	
	/**
	 * S holds the ids of the four value labels and SA the ids of the four name labels; slot n uses
	 * index n-1 in both arrays and in SelectedSensor.
	 */
	int[] S, SA;
	/**
	 * SelectedSensor entries index into this array to get the label text.
	 */
	String[] ShortNameArray;
	Spinner spSensorSelector, spATest, spOptions, spParams;
	/**
	 * Scratch reference reused by every method that looks up a label; it carries nothing between
	 * calls.
	 */
	TextView	tv;
	TextView	tvDemo;
	/**
	 * Replaced by each emlData reply from the service.
	 */
	EmlData emlData = new EmlData();
	/**
	 * Sensor index for each slot under the current test, read from activetests_settings with keys
	 * such as Sensor2.Test5.
	 */
	int[] SelectedSensor, PageButtonsID;
	/**
	 * PressedSensor is the 1-based slot last long-pressed; SensorPressed tells the sensor spinner
	 * listener that a selection follows that long press.
	 */
	int PressedSensor = 0;
	boolean SensorPressed = false;
    /**
     * Position in spATest; it picks the preference keys and the branch taken in btApplyOnClick.
     */
    int iSelectedActiveTest = 0;
    RadioGroup rgOnOff;
    /**
     * Refers to activetests_settings or to app_pref, depending on which code assigned it last.
     */
    SharedPreferences sPref;
    /**
     * Read from app_pref; it decides whether test 0 shows its register controls.
     */
    boolean bDeveloper = false;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_activetests);
		
		S = new int[] {R.id.tvS1,R.id.tvS2, R.id.tvS3, R.id.tvS4};
		SA = new int[] {R.id.tvSA1,R.id.tvSA2, R.id.tvSA3, R.id.tvSA4};
		ShortNameArray = getResources().getStringArray(R.array.SensorShortName);
		
		spSensorSelector = (Spinner) findViewById (R.id.spSensorSelector);
		ArrayAdapter<CharSequence> aa = ArrayAdapter.createFromResource (
				this, R.array.SensorList, R.layout.simple_list_item_1);
		spSensorSelector.setAdapter(aa);
		spSensorSelector.setOnItemSelectedListener(spSensorSelectorOnItemSelectedListener);
		
		spATest = (Spinner) findViewById (R.id.spATest);
		aa = ArrayAdapter.createFromResource (this, 
				R.array.AvtiveTests, R.layout.simple_list_item_1);
		spATest.setAdapter(aa);
		spATest.setOnItemSelectedListener(spATestOnItemSelectedListener);
		
		spOptions = (Spinner) findViewById (R.id.spOptions);
		spParams = (Spinner) findViewById (R.id.spParams);
		
		rgOnOff = (RadioGroup) findViewById (R.id.rgONOFF);
		
		sPref = getSharedPreferences("activetests_settings", MODE_PRIVATE);
		// Loads the slot choices for test 0, because iSelectedActiveTest starts at 0; the defaults
		// are 24, 26, 27 and 3, so a missing key Sensor1.Test0 yields 24.
		SelectedSensor = new int[] {
				sPref.getInt("Sensor1.Test" + String.valueOf(iSelectedActiveTest), 24),
				sPref.getInt("Sensor2.Test" + String.valueOf(iSelectedActiveTest), 26), 
				sPref.getInt("Sensor3.Test" + String.valueOf(iSelectedActiveTest), 27),
				sPref.getInt("Sensor4.Test" + String.valueOf(iSelectedActiveTest), 3)
		};
		
		// Reassigns sPref, so from here it refers to app_pref until the test spinner listener
		// switches it back.
		sPref = getSharedPreferences("app_pref", MODE_PRIVATE);
        bDeveloper = sPref.getBoolean("Developer", false) ;
        
		// Both the value label and the name label of each slot open the sensor chooser on a long
		// press.
		for (int i = 0; i <= 3; i++) {
			tv = (TextView) findViewById (S[i]);
			tv.setOnLongClickListener(tvSOnLongClick);
			tv = (TextView) findViewById (SA[i]);
			tv.setOnLongClickListener(tvSOnLongClick);
		}
	}
	
	@Override
	protected void onResume() {
		// Registered before the commands below are sent, so replies to them can reach
		// brEMLBTService.
		registerReceiver(br, intFilt);
		Intent b = new Intent("com.calrerex.econtool.ServiceCommand");
		
		// Shows the current slot names each time the screen comes back.
		for (int i = 0; i <= 3; i++) {
			tv = (TextView) findViewById (SA[i]);
			tv.setText(	ShortNameArray[	SelectedSensor[i] ]);
		}
		
		// The same Intent is reused and its ServiceCommand extra is overwritten between the two
		// sends, so GetDataBeforeReading goes out first and StartEMLDataReading second.
		b.putExtra("ServiceCommand", "GetDataBeforeReading");
	    sendBroadcast(b);
		
	    b.putExtra("ServiceCommand", "StartEMLDataReading");
	    sendBroadcast(b);
		super.onResume();
	}
	
	@Override
	public void onPause() {
		Intent b = new Intent("com.calrerex.econtool.ServiceCommand");
		// Asks the service to stop tests with StopTests 0 before leaving, then unregisters to
		// match onResume.
		b.putExtra("ServiceCommand", "ActiveTest");
		b.putExtra("StopTests", 0 );
		sendBroadcast(b);
        unregisterReceiver(br);
        super.onPause();
    }
	
	/**
	 * Builds one ActiveTest broadcast from the selected test and the controls it shows. For On/Off
	 * tests the radio group decides: with neither button checked, getCheckedRadioButtonId returns
	 * -1 and nothing is sent. Option and Param carry spinner positions, not item text.
	 */
	public void btApplyOnClick (View v) {
		switch (iSelectedActiveTest) {
		// Option and Param are positions in the 256-entry lists built for test 0, where position i
		// was labelled from byte value i.
		case 0: // Developer mode
			Intent b = new Intent("com.calrerex.econtool.ServiceCommand");
			b.putExtra("ServiceCommand", "ActiveTest");
			b.putExtra("DeveloperTest", true );
			b.putExtra("Option", spOptions.getSelectedItemPosition() );
			b.putExtra("Param", spParams.getSelectedItemPosition() );
			
			sendBroadcast(b);
			break;
		// Fan control and fuel pump relay put the switch state into their own extra, 1 for ON and
		// 2 for OFF, instead of sending StopTests.
		case 1: // Fan control
			int swId = rgOnOff.getCheckedRadioButtonId();
			if (swId == R.id.rbON) {
				Intent b1 = new Intent("com.calrerex.econtool.ServiceCommand");
				b1.putExtra("ServiceCommand", "ActiveTest");
				b1.putExtra("FanControl", 1 );
				b1.putExtra("Option", spOptions.getSelectedItemPosition() );
				
				sendBroadcast(b1);
			} else if (swId == R.id.rbOFF) {
				Intent b2 = new Intent("com.calrerex.econtool.ServiceCommand");
				b2.putExtra("ServiceCommand", "ActiveTest");
				b2.putExtra("FanControl", 2 );
				b2.putExtra("Option", spOptions.getSelectedItemPosition() );
				sendBroadcast(b2);
			}
			break;
		case 2: //  Fuel pump relay
			swId = rgOnOff.getCheckedRadioButtonId();
			if (swId == R.id.rbON) {
				Intent b1 = new Intent("com.calrerex.econtool.ServiceCommand");
				b1.putExtra("ServiceCommand", "ActiveTest");
				b1.putExtra("FuelPumpRelay", 1 );
				b1.putExtra("Option", spOptions.getSelectedItemPosition() );
				sendBroadcast(b1);
			} else if (swId == R.id.rbOFF) {
				Intent b2 = new Intent("com.calrerex.econtool.ServiceCommand");
				b2.putExtra("ServiceCommand", "ActiveTest");		
				b2.putExtra("FuelPumpRelay", 2 );
				b2.putExtra("Option", spOptions.getSelectedItemPosition() );
				sendBroadcast(b2);
			}
			break;
		// Sends no Option, because the options spinner is hidden for this test.
		case 3: // IACV-AAC, V-CONTROL
			swId = rgOnOff.getCheckedRadioButtonId();
			if (swId == R.id.rbON) {
				Intent b1 = new Intent("com.calrerex.econtool.ServiceCommand");
				b1.putExtra("ServiceCommand", "ActiveTest");
				b1.putExtra("IACV_AAC_V_CONTROL", 1 );
				sendBroadcast(b1);
			} else if (swId == R.id.rbOFF) {
				Intent b3 = new Intent("com.calrerex.econtool.ServiceCommand");
				b3.putExtra("ServiceCommand", "ActiveTest");
				b3.putExtra("IACV_AAC_V_CONTROL", 2 );
				sendBroadcast(b3);
			}
			break;
		// From this test on, OFF is sent as the generic StopTests extra rather than a value
		// specific to the test.
		case 4: // VTC sol.
			swId = rgOnOff.getCheckedRadioButtonId();
			if (swId == R.id.rbON) {
				Intent b1 = new Intent("com.calrerex.econtool.ServiceCommand");
				b1.putExtra("ServiceCommand", "ActiveTest");
				b1.putExtra("VTC", true );
				b1.putExtra("Option", spOptions.getSelectedItemPosition() );
				sendBroadcast(b1);
			} else if (swId == R.id.rbOFF) {
				Intent b2 = new Intent("com.calrerex.econtool.ServiceCommand");
				b2.putExtra("ServiceCommand", "ActiveTest");
				b2.putExtra("StopTests", 0 );
				sendBroadcast(b2);
			}
			break;
		case 5: // EVAP sol.
			swId = rgOnOff.getCheckedRadioButtonId();
			if (swId == R.id.rbON) {
				Intent b1 = new Intent("com.calrerex.econtool.ServiceCommand");
				b1.putExtra("ServiceCommand", "ActiveTest");
				b1.putExtra("EVAP_Solenoid_Test", true );
				sendBroadcast(b1);
			} else if (swId == R.id.rbOFF) {
				Intent b2 = new Intent("com.calrerex.econtool.ServiceCommand");
				b2.putExtra("ServiceCommand", "ActiveTest");
				b2.putExtra("StopTests", 0 );
				sendBroadcast(b2);
			}
			break;
		// Param is the position in the CoolantTemp list that the test listener loaded.
		case 6: // Coolant temp
			swId = rgOnOff.getCheckedRadioButtonId();
			if (swId == R.id.rbON) {
				Intent b1 = new Intent("com.calrerex.econtool.ServiceCommand");
				b1.putExtra("ServiceCommand", "ActiveTest");
				b1.putExtra("Coolant_Temp_Test", true );
				b1.putExtra("Param", spParams.getSelectedItemPosition() );
				sendBroadcast(b1);
			} else if (swId == R.id.rbOFF) {
				Intent b2 = new Intent("com.calrerex.econtool.ServiceCommand");
				b2.putExtra("ServiceCommand", "ActiveTest");
				b2.putExtra("StopTests", 0 );
				sendBroadcast(b2);
			}
			break;
		case 7: // fuel injection main signals
			swId = rgOnOff.getCheckedRadioButtonId();
			if (swId == R.id.rbON) {
				Intent b1 = new Intent("com.calrerex.econtool.ServiceCommand");
				b1.putExtra("ServiceCommand", "ActiveTest");
				b1.putExtra("Fuel_Injection_Main_Signals_Test", true );
				b1.putExtra("Param", spParams.getSelectedItemPosition() );
				sendBroadcast(b1);
			} else if (swId == R.id.rbOFF) {
				Intent b2 = new Intent("com.calrerex.econtool.ServiceCommand");
				b2.putExtra("ServiceCommand", "ActiveTest");
				b2.putExtra("StopTests", 0 );
				sendBroadcast(b2);
			}
			break;
		case 8: // Ignition Timing
			swId = rgOnOff.getCheckedRadioButtonId();
			if (swId == R.id.rbON) {
				Intent b1 = new Intent("com.calrerex.econtool.ServiceCommand");
				b1.putExtra("ServiceCommand", "ActiveTest");
				b1.putExtra("Ignition_Timing_Test", true );
				b1.putExtra("Param", spParams.getSelectedItemPosition() );
				sendBroadcast(b1);
			} else if (swId == R.id.rbOFF) {
				Intent b2 = new Intent("com.calrerex.econtool.ServiceCommand");
				b2.putExtra("ServiceCommand", "ActiveTest");
				b2.putExtra("StopTests", 0 );
				sendBroadcast(b2);
			}
			break;
		// Sends both Option and Param, matching the two spinners the test listener shows for this
		// test.
		case 9: // IACV-AAC valve Opening %
			swId = rgOnOff.getCheckedRadioButtonId();
			if (swId == R.id.rbON) {
				Intent b1 = new Intent("com.calrerex.econtool.ServiceCommand");
				b1.putExtra("ServiceCommand", "ActiveTest");
				b1.putExtra("IACV_AACV_Opening_Test", true );
				b1.putExtra("Option", spOptions.getSelectedItemPosition() );
				b1.putExtra("Param", spParams.getSelectedItemPosition() );
				sendBroadcast(b1);
			} else if (swId == R.id.rbOFF) {
				Intent b2 = new Intent("com.calrerex.econtool.ServiceCommand");
				b2.putExtra("ServiceCommand", "ActiveTest");
				b2.putExtra("StopTests", 0 );
				sendBroadcast(b2);
			}
			break;
		// No radio check here: the group is hidden for this test, so Apply always starts it.
		case 10: { // power balance test
			Intent b10 = new Intent("com.calrerex.econtool.ServiceCommand");
			b10.putExtra("ServiceCommand", "ActiveTest");
			b10.putExtra("Power_Balance_Test", true );
			b10.putExtra("Option", spOptions.getSelectedItemPosition() );
			b10.putExtra("Param", spParams.getSelectedItemPosition() );
			sendBroadcast(b10);
			break;
		}
		case 11: // self learn reset
			swId = rgOnOff.getCheckedRadioButtonId();
			if (swId == R.id.rbON) {
				Intent b1 = new Intent("com.calrerex.econtool.ServiceCommand");
				b1.putExtra("ServiceCommand", "ActiveTest");
				b1.putExtra("Self_Learn_Reset", true );
				sendBroadcast(b1);
			} else if (swId == R.id.rbOFF) {
				Intent b2 = new Intent("com.calrerex.econtool.ServiceCommand");
				b2.putExtra("ServiceCommand", "ActiveTest");
				b2.putExtra("StopTests", 0 );
				sendBroadcast(b2);
			}
			break;
		}
	}
	
    /**
     * Acts only when SensorPressed is set and the chosen position differs from the slot's current
     * sensor; choosing the same sensor changes nothing and leaves SensorPressed set.
     */
    public AdapterView.OnItemSelectedListener spSensorSelectorOnItemSelectedListener = 
            new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected (AdapterView<?> parent, View view, int pos, long id ) {
            if (SensorPressed) {
                if (SelectedSensor[PressedSensor-1] != pos) {
                    // Uses the same key format read in onCreate and in the test listener; slot 3
                    // under test 8 gives Sensor3.Test8.
                    String strSensorName = "Sensor" + String.valueOf(PressedSensor)  + 
                            ".Test" + String.valueOf(iSelectedActiveTest);
                    // Written through sPref, so it lands in whichever preferences file sPref
                    // refers to at that moment; commit writes synchronously.
                    sPref.edit().putInt(strSensorName, pos).commit();
                    SelectedSensor[PressedSensor-1] = pos;
                    SensorPressed = false;
                    tv = (TextView) findViewById (SA[PressedSensor-1]);
                    tv.setText(ShortNameArray[SelectedSensor[PressedSensor-1]]);
                    // Clears the old reading so that a value for the previous sensor does not sit
                    // beside the new name until the next reply.
                    tv = (TextView) findViewById(S[PressedSensor-1]);
                    tv.setText("");
                };
                
            }
        }
        
        public void onNothingSelected (AdapterView<?> parent) { }
    } ;

    /**
     * Switches the screen to the chosen test: it reloads that test's four slot choices, clears the
     * readings, hides all three controls and shows again only those the test uses.
     */
    public AdapterView.OnItemSelectedListener spATestOnItemSelectedListener = 
            new AdapterView.OnItemSelectedListener() {
        
        public void onItemSelected (AdapterView<?> parent, View view, int pos, long id ) {
            try {
                iSelectedActiveTest = pos;
                // Sets sPref back to activetests_settings, which is the file the sensor listener
                // writes into.
                sPref = getSharedPreferences("activetests_settings", MODE_PRIVATE);
                SelectedSensor = new int[] {
                        sPref.getInt("Sensor1.Test" + String.valueOf(iSelectedActiveTest), 24),
                        sPref.getInt("Sensor2.Test" + String.valueOf(iSelectedActiveTest), 26), 
                        sPref.getInt("Sensor3.Test" + String.valueOf(iSelectedActiveTest), 27),
                        sPref.getInt("Sensor4.Test" + String.valueOf(iSelectedActiveTest), 3)
                };
                for (int i = 0; i <= 3; i++) {
                    tv = (TextView) findViewById (SA[i]);
                    tv.setText( ShortNameArray[SelectedSensor[i]]);
                    tv = (TextView) findViewById(S[i]);
                    tv.setText("");
                }
                // Hiding everything first means each case only has to turn on what it uses.
                rgOnOff.setVisibility(View.GONE);
                spOptions.setVisibility(View.GONE);
                spParams.setVisibility(View.GONE);
                switch (pos) {
                case 0: // Developer
                    if (bDeveloper) {
                        rgOnOff.setVisibility(View.GONE);
                        // 256 register labels whose position equals the byte value, so position i
                        // in spOptions reaches btApplyOnClick as i.
                        String[] saRegs = new String[256];
                        for (int i = 0; i <= 255 ; i++) {
                            saRegs[i] = "0x" + Utils.ByteToHexStr(Utils.ItoB(i));
                        }
                        ArrayAdapter<CharSequence> aa = 
                            new ArrayAdapter<CharSequence>(view.getContext(),
                                R.layout.simple_list_item_1, saRegs);
                        spOptions.setAdapter(aa);
                        spOptions.setVisibility(View.VISIBLE);
                        // Param labels also show the decimal value and the text of Utils.ItoB(i);
                        // for example entry 200 holds "200" followed by
                        // String.valueOf(Utils.ItoB(200)).
                        String[] saParams = new String[256]; 
                        for (int i = 0; i <= 255 ; i++) {
                            saParams[i] = "0x" + Utils.ByteToHexStr(Utils.ItoB(i)) +  
                                    " " + String.valueOf(i) + " " + String.valueOf(Utils.ItoB(i));
                        }
                        ArrayAdapter<CharSequence> aa1 = 
                                new ArrayAdapter<CharSequence>(view.getContext(),
                                    R.layout.simple_list_item_1, saParams);
                            spParams.setAdapter(aa1);
                            spParams.setVisibility(View.VISIBLE);
                    } else {
                        // Without developer mode, test 0 shows no controls.
                        rgOnOff.setVisibility(View.GONE);
                        spOptions.setVisibility(View.GONE);
                        spParams.setVisibility(View.GONE);
                    }

                    break;
                case 1: // Fan control
                    rgOnOff.setVisibility(View.VISIBLE);
                    // Fan control, fuel pump relay, IACV opening and power balance all load
                    // AvtiveTesesOptions_2 into spOptions.
                    ArrayAdapter<CharSequence> aa = ArrayAdapter.createFromResource(view.getContext(),
                            R.array.AvtiveTesesOptions_2, R.layout.simple_list_item_1);
                    spOptions.setAdapter(aa);
                    spOptions.setVisibility(View.VISIBLE);
                    spParams.setVisibility(View.GONE);
                    break;
                case 2: // Fuel pump relay
                    rgOnOff.setVisibility(View.VISIBLE);
                    aa = ArrayAdapter.createFromResource(view.getContext(),
                            R.array.AvtiveTesesOptions_2, R.layout.simple_list_item_1);
                    spOptions.setAdapter(aa);
                    spOptions.setVisibility(View.VISIBLE);
                    spParams.setVisibility(View.GONE);
                    break;
                case 3: // IACV-AAC, V-control
                    rgOnOff.setVisibility(View.VISIBLE);
                    spOptions.setVisibility(View.GONE);
                    spParams.setVisibility(View.GONE);
                    break;
                case 4: // VTC
                    rgOnOff.setVisibility(View.VISIBLE);
                    aa = ArrayAdapter.createFromResource(view.getContext(),
                            R.array.VTCSolOptions, R.layout.simple_list_item_1);
                    spOptions.setAdapter(aa);
                    spOptions.setVisibility(View.VISIBLE);
                    spParams.setVisibility(View.GONE);
                    break;
                case 5: // EVAP sol.
                    rgOnOff.setVisibility(View.VISIBLE);
                    spOptions.setVisibility(View.GONE);
                    spParams.setVisibility(View.GONE);
                    break;
                case 6: // Coolant temp
                    rgOnOff.setVisibility(View.VISIBLE);
                    spOptions.setVisibility(View.GONE);
                    aa = ArrayAdapter.createFromResource(view.getContext(),
                            R.array.CoolantTemp, R.layout.simple_list_item_1);
                    spParams.setAdapter(aa);
                    spParams.setVisibility(View.VISIBLE);
                    break;
                case 7://Fuel injection main signals, Injector Corection
                    rgOnOff.setVisibility(View.VISIBLE);
                    spOptions.setVisibility(View.GONE);
                    aa = ArrayAdapter.createFromResource(view.getContext(),
                            R.array.InjectorCorrection, R.layout.simple_list_item_1);
                    spParams.setAdapter(aa);
                    spParams.setVisibility(View.VISIBLE);
                    break;
                case 8: // BTDC tets
                    rgOnOff.setVisibility(View.VISIBLE);
                    spOptions.setVisibility(View.GONE);
                    aa = ArrayAdapter.createFromResource(view.getContext(),
                            R.array.BTDCOptions, R.layout.simple_list_item_1);
                    spParams.setAdapter(aa);
                    spParams.setVisibility(View.VISIBLE);
                    break;
                case 9: // IACV-AAC Opening %
                    rgOnOff.setVisibility(View.VISIBLE);
                    aa = ArrayAdapter.createFromResource(view.getContext(),
                            R.array.AvtiveTesesOptions_2, R.layout.simple_list_item_1);
                    spOptions.setAdapter(aa);
                    spOptions.setVisibility(View.VISIBLE);

                    aa = ArrayAdapter.createFromResource(view.getContext(),
                            R.array.IACVOpening, R.layout.simple_list_item_1);
                    spParams.setAdapter(aa);
                    spParams.setVisibility(View.VISIBLE);
                    break;
                case 10: // Power balance test 
                    // Power balance has no On/Off switch; its Apply branch sends whenever it is
                    // chosen.
                    rgOnOff.setVisibility(View.GONE);
                    aa = ArrayAdapter.createFromResource(view.getContext(),
                            R.array.AvtiveTesesOptions_2, R.layout.simple_list_item_1);
                    spOptions.setAdapter(aa);
                    spOptions.setVisibility(View.VISIBLE);
                    
                    aa = ArrayAdapter.createFromResource(view.getContext(),
                            R.array.PBTOptions, R.layout.simple_list_item_1);
                    spParams.setAdapter(aa);
                    spParams.setVisibility(View.VISIBLE);
                    break;
                case 11: // self learn reset
                    rgOnOff.setVisibility(View.VISIBLE);
                    spOptions.setVisibility(View.GONE);
                    spParams.setVisibility(View.GONE);
                    break;
                }
                
            } catch (Exception e) {
                // Any exception in this handler, for example a stored sensor index outside
                // ShortNameArray, is printed, and the rest of the control setup for this call is
                // skipped.
                e.printStackTrace( );
            }
        }
        
        public void onNothingSelected (AdapterView<?> parent) { }
    };
    
    
	/**
	 * Reads service replies: AnswerType chooses between sensor data and Bluetooth status. The two
	 * adapter flags are checked separately from AnswerType, and each one raises a dialog.
	 */
	public class brEMLBTService extends BroadcastReceiver {
		
		  @Override
		  public void onReceive(Context context, Intent intent) { 
		   if (intent.hasExtra("AnswerType")) {
		    if (intent.getStringExtra("AnswerType").equals("emlData")) {
		     
		     if (intent.hasExtra("emlData")) {
		       emlData = intent.getParcelableExtra("emlData");
		       // Answers is indexed by SelectedSensor, so every stored sensor index must fall
		       // inside this array as well as inside ShortNameArray.
		       String[] Answers = emlData.GetAnswers();
		       for (int i = 0; i <= 3; i++) {
		         tv = (TextView) findViewById (S[i]);
		         tv.setText(Answers[SelectedSensor[i]]);
		       } 
		     }
		    }  
		  
		   if (intent.getStringExtra("AnswerType").equals("btStatus")) {
		    if (intent.hasExtra("btStatus")) {
		     // The status text is shown exactly as the service sent it.
		     tv = (TextView) findViewById(R.id.tvBTStatus);
		     
		     tv.setText(intent.getStringExtra("btStatus"));
		    }
		   }
		   
		  }
		   // OK opens AdapterSettingsActivity and finishes this screen, whose onPause then sends
		   // the stop command and unregisters the receiver.
		   if (intent.hasExtra("ChooseAdapterOrProt")) {
		    AlertDialog.Builder alert = 
		        new AlertDialog.Builder(context);
            alert.setTitle(getString(R.string.Attention));
            alert.setMessage(getString(R.string.PlsChsAdpOrPrt));  
            alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

                  public void onClick(DialogInterface dialog, int whichButton) {
                      startActivity(new Intent(getApplicationContext(),
                              AdapterSettingsActivity.class));
                      finish();
                         }
                        });
            alert.show();    
		    
		   }
		   
		   // Same flow as the dialog above, with a different message.
		   if (intent.hasExtra("ChooseAnotherAdapter")) {
		    AlertDialog.Builder alert = 
		        new AlertDialog.Builder(context);
		    alert.setTitle(getString(R.string.Attention));
		    alert.setMessage(getString(R.string.PlsChsAnthAdpt));  
            alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {


                  public void onClick(DialogInterface dialog, int whichButton) {
                      startActivity(new Intent(getApplicationContext(),
                              AdapterSettingsActivity.class));
                      finish();
                         }
                        });
            alert.show();    
		    
		   } 
		  } 
		 }
    
	/**
	 * The view's tag must parse as the 1-based slot number, since PressedSensor-1 indexes the
	 * four-entry arrays.
	 */
	public View.OnLongClickListener tvSOnLongClick = new View.OnLongClickListener() {

		@Override
		public boolean onLongClick(View v) {
			PressedSensor = Integer.valueOf((String) v.getTag());
			// Preselects the slot's current sensor; any selection event this raises is ignored by
			// the listener, because pos equals SelectedSensor there.
			spSensorSelector.setSelection (SelectedSensor[PressedSensor-1]);
			SensorPressed = true;
			// performClick opens the spinner's dropdown; returning false leaves the long click
			// unconsumed.
			spSensorSelector.performClick();
			return false;
		}
	};

}
