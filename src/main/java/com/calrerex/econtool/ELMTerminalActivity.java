/*
 * Raw terminal screen: it sends the text of its input fields to the app's service as package-local
 * "ELMTerminalCommand" broadcasts and shows the replies. Its lifecycle matches the trouble-code
 * screen: onResume registers for "EMLBTService" broadcasts, requests a disconnect and waits a
 * second, focus gain starts the terminal session and focus loss disconnects, and onPause
 * unregisters. Adapter answers are shown unparsed in etAdapterAnswers and Bluetooth status text in
 * tvBTStatus.
 */
package com.calrerex.econtool;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

public class ELMTerminalActivity extends Activity {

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
			TimeUnit.MILLISECONDS.sleep(1000);
		} catch (InterruptedException e) {
		}	    
		super.onResume();
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	    try {
			// The one-second wait runs on every focus change, before either command is sent.
			TimeUnit.MILLISECONDS.sleep(1000);
		} catch (InterruptedException e) {
		}	    		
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
		setContentView(R.layout.activity_elmterminal);
	}
	
	/**
	 * Sends the setup line exactly as typed, without trimming or splitting; it differs from the
	 * next handler only in which field it reads.
	 */
	public void btAdapterInitOnClick(View v) {
		EditText editor = (EditText) findViewById(R.id.etAdapterInitLine);
		String str0 = editor.getText().toString();
		Intent intent = new Intent("com.calrerex.econtool.ServiceCommand");
		intent.setPackage(getPackageName());
		intent.putExtra("ServiceCommand", "ELMTerminalCommand");
		intent.putExtra("ELMTerminalCommand", str0);
		sendBroadcast(intent);		
	}
	
	public void btSendCommandOnClick(View v) {
		EditText editor = (EditText) findViewById(R.id.etCommandLine);
		String str0 = editor.getText().toString();
		Intent intent = new Intent("com.calrerex.econtool.ServiceCommand");
		intent.setPackage(getPackageName());
		intent.putExtra("ServiceCommand", "ELMTerminalCommand");
		intent.putExtra("ELMTerminalCommand", str0);
		sendBroadcast(intent);			
	}
	
    public class brEMLBTService extends BroadcastReceiver {
    	
		@Override
		public void onReceive(Context context, Intent intent) {
			
			if (intent.hasExtra("AnswerType")) {
				if (intent.getStringExtra("AnswerType").equals("ELMAdapterAnswer"))
				if (intent.hasExtra("ELMAdapterAnswer")) {
					// Each answer replaces the previous text instead of being appended.
					EditText editor = (EditText) findViewById(R.id.etAdapterAnswers);
					String str0 = intent.getStringExtra("ELMAdapterAnswer");
					editor.setText(str0);
				}
				
				if (intent.getStringExtra("AnswerType").equals("btStatus"))
				if (intent.hasExtra("btStatus")) {
					TextView btStatus = (TextView) findViewById(R.id.tvBTStatus);
					btStatus.setText(intent.getStringExtra("btStatus"));
				}				

			}
		}
    	
    }

}
