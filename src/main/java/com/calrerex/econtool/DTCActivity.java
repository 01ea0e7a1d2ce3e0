/*
 * Reads and clears trouble codes by sending fixed command scripts to the app's service as
 * package-local "ServiceCommand" broadcasts and decoding the reply. onResume registers the
 * receiver for the service's "EMLBTService" broadcasts and asks for a disconnect; window focus
 * gain then requests StartEMLTerminal and focus loss requests DisconnectBT. The inner receiver
 * dispatches on AnswerType: adapter answers are parsed into a numbered code list in
 * etAdapterAnswers, and status text goes to tvBTStatus. onPause unregisters the receiver, so
 * replies only reach a resumed screen.
 */
package com.calrerex.econtool;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

public class DTCActivity extends Activity {
	
	BroadcastReceiver bremlBTService = new brEMLBTService();
	IntentFilter intFilt = new IntentFilter ("com.calrerex.econtool.EMLBTService");
	EmlData emlData = new EmlData();

	@Override
	protected void onResume() {
		registerReceiver(bremlBTService, intFilt);
		Intent intent = new Intent("com.calrerex.econtool.ServiceCommand");
		intent.setPackage(getPackageName());
		intent.putExtra("ServiceCommand", "DisconnectBT");
		sendBroadcast(intent);
	    try {
			// Holds the thread for one second after the disconnect request before the resume
			// completes.
			TimeUnit.MILLISECONDS.sleep(1000);
		} catch (InterruptedException e) {
		}		
		super.onResume();
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	    try {
			TimeUnit.MILLISECONDS.sleep(1000);
		} catch (InterruptedException e) {
		}	    
		// Each focus change first waits one second, then starts or stops the terminal session.
		if (hasFocus) {
			Intent intent = new Intent("com.calrerex.econtool.ServiceCommand");
			intent.putExtra("ServiceCommand", "StartEMLTerminal");
			intent.setPackage(getPackageName());
			sendBroadcast(intent);
		} else {
			Intent intent = new Intent("com.calrerex.econtool.ServiceCommand");
			intent.setPackage(getPackageName());
			intent.putExtra("ServiceCommand", "DisconnectBT");
			sendBroadcast(intent);			
		}
		
	}	
	
	@Override
	public void onPause() {
		unregisterReceiver(bremlBTService);
		super.onPause();
	}	
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dtc);
	}
	
	public void btGetDTCOnClick(View v) {	
		Intent intent = new Intent("com.calrerex.econtool.ServiceCommand");
		intent.putExtra("ServiceCommand", "ELMTerminalCommand");
		// Commands are separated by ";"; the clear script below is this script with "14A1"
		// inserted before the final step.
		intent.putExtra("ELMTerminalCommand", "ATZ;ATSP5;ATAL;ATIB10;ATSH8110FC;ATST10;ATSW96;ATAT1;ATE0;2212010401;A330");
		intent.setPackage(getPackageName());
		sendBroadcast(intent);
	}
	
	public void btResetDTCOnClick(View v) {
		Intent intent = new Intent("com.calrerex.econtool.ServiceCommand");
		intent.putExtra("ServiceCommand", "ELMTerminalCommand");
		intent.putExtra("ELMTerminalCommand", "ATZ;ATSP5;ATAL;ATIB10;ATSH8110FC;ATST10;ATSW96;ATAT1;ATE0;2212010401;14A1;A330");
		intent.setPackage(getPackageName());
		sendBroadcast(intent);		
	}	
	
    public class brEMLBTService extends BroadcastReceiver {
    	
		@Override
		public void onReceive(Context context, Intent intent) {
			
			if (intent.hasExtra("AnswerType")) {
				if (intent.getStringExtra("AnswerType").equals("ELMAdapterAnswer"))
				if (intent.hasExtra("ELMAdapterAnswer")) {
					String str0 = intent.getStringExtra("ELMAdapterAnswer");
					if (str0 == null) {
						str0 = "";
					}
					// Spaces are removed so the hex reply is one run of digits and the fixed
					// offsets below line up.
					str0 = str0.replaceAll(" ", "");
					
					String [] DTCCodes1 = getResources().getStringArray(R.array.dtc_codes_1);
					String [] DTCCodes2 = getResources().getStringArray(R.array.dtc_codes_2);	
					String DTCStatus = "";
					
					// Example: "E3 02 ABCD00 EF1200" becomes "E302ABCD00EF1200"; after the marker
					// "02" gives a count of 2, then 12 characters hold two 6-character records,
					// producing "[№1]ABCD" and "[№2]EF12" unless a lookup entry replaces them.
					if (str0.contains("E3")) {
						//Если есть ответ на GET DTC, то получаем список кодов неисправностей
						str0 = str0.substring(str0.indexOf("E3")+2);

						//Получим количество найденных кодов неисправностей
						int errsCount = 0;
						// Needs more than two characters; with two or fewer, or a non-hex count,
						// errsCount stays 0 and "no errors" is shown.
						if (str0.length()>2) {
							String strErrsCount = str0.substring(0,2);
							try {
								errsCount = Integer.parseInt(strErrsCount, 16);
							} catch (Exception e) {
							}
						}
						//Если найдены ошибки - выводим их список
						if (errsCount > 0) {
							
							str0 = str0.substring(2);
							DTCStatus = getString(R.string.errsFound) + String.valueOf(errsCount) + "\r\n";
							
							//Каждая запись занимает 6 символов, код - первые 4
							if (str0.length() >= errsCount * 6) {
								for (int i=0; i<errsCount; i++) {
									String strDTCvlaue = str0.substring(0,4);
									
									int DTCCodes1Count = DTCCodes1.length;
									for (int j=0; j<DTCCodes1Count; j++){
										// The first dtc_codes_1 entry containing the 4-character
										// code replaces it.
										if (DTCCodes1[j].contains(strDTCvlaue)) {
											strDTCvlaue = DTCCodes1[j];
											break;
										}
									}
									int DTCCodes2Count = DTCCodes2.length;
									for (int j=0; j<DTCCodes2Count; j++){
										// The search uses the value after the first lookup, so
										// after a match a dtc_codes_2 entry matches only if it
										// contains that whole entry.
										if (DTCCodes2[j].contains(strDTCvlaue)) {
											strDTCvlaue = DTCCodes2[j];
											break;
										}
									}									
									DTCStatus = DTCStatus + "[№" + String.valueOf(i+1)+"]"+strDTCvlaue+"\r\n";
									// Drops the record just read so the next code starts at index
									// 0.
									str0 = str0.substring(6);	
								}
							}
							
							Button btResetDTC = (Button)findViewById(R.id.btResetDTC);
							// Clearing is enabled only when the reply reports at least one code.
							btResetDTC.setEnabled(true);
							
						} else {
							DTCStatus = getString(R.string.errsNotFound);
						}
					} else {
						// A reply without the "E3" marker, including a null reply turned into "",
						// shows the read-error text.
						DTCStatus = getString(R.string.errECURead);
					}
					EditText editor = (EditText) findViewById(R.id.etAdapterAnswers);
					editor.setText(DTCStatus);	
				}
				// Checked independently of the adapter-answer branch, so each intent is tested for
				// both types.
				if (intent.getStringExtra("AnswerType").equals("btStatus"))
				if (intent.hasExtra("btStatus")) {
					TextView btStatus = (TextView) findViewById(R.id.tvBTStatus);
					btStatus.setText(intent.getStringExtra("btStatus"));
				}	

			}
		}
    	
    }

}
