/*
 * Lets the user choose how fuel consumption is computed (air-mass sensor reading or injection time
 * with RPM), set the kFC factor and the LFT correction flag, and derive SumCalPer from live engine
 * data. onResume registers the receiver and asks the service to start reading data. Each EmlData
 * packet it sends back, after the first six, updates SumInjPer and enables the calculate button.
 * The button copies that value into the edit field. Saving writes every setting to "app_pref",
 * tells the service to disconnect, and closes the screen.
 */
package com.calrerex.econtool;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

public class FCSettingsActivity extends Activity {
	CheckBox cbUseFCorrection;
	TextView tvProcDescr, tvSumCalPer, tvBTStatus;
	Button btCalcPerformance;
	RadioButton rbFCbyDMRV, rbFCbyFIT;
	RadioGroup rgFCType;
	EditText etkFC, etSumCalPer;
	/**
	 * Latest calibration value from live data. It stays 0 until a packet with non-zero injection
	 * time arrives after the skipped ones.
	 */
	double SumInjPer = 0;
	double SumInjPerToSave = 0;
	
	EmlData emlData;
	
	/**
	 * Counts skipped packets. It is never reset, so after a pause and resume the packets are not
	 * skipped again.
	 */
	int GetCount = 0;
	
	// Обмен данными между сервисом и основным потоком происходит через BroadcastReceiver и IntentFilter
	
	// приемник сообщений от сервиса
	BroadcastReceiver bremlBTService = new brEMLBTService();
	// создаем фильтр для BroadcastReceiver
	IntentFilter intFilt = new IntentFilter("com.calrerex.econtool.EMLBTService"); 

	/**
	 * Handles two kinds of broadcast, both chosen by "AnswerType": "emlData" with a parcelled
	 * EmlData, and "btStatus" with a status string.
	 */
	public class brEMLBTService extends BroadcastReceiver{
		 @Override 
		public void onReceive(Context context, Intent intent) {
		if (intent.hasExtra("AnswerType")==true){ // команда пришла от сервиса
				if (intent.getStringExtra("AnswerType").equals("emlData")) // если команда - интерпретировать данные
					if (intent.hasExtra("emlData")==true){ // и если данные пришли от сервиса
						//  получить из intent переменную
						emlData = (EmlData)intent.getParcelableExtra("emlData");
						
						// первые несколько посылок пропускаем
						if (GetCount > 5){
							// Example: RPM 2400 and InjTime 3 ms give 2400/120 × 0.003 = 0.06 s of
							// injection per second.
							double SumInjTime = emlData.RPM / 120.0 * (emlData.InjTime / 1000); //  интегральное время впрыска в секунду
							// Zero injection time would divide by zero. Example: getFCLH 1.2 L/h
							// gives 1.2×1000/3600×60 = 20, and 20/0.06 = 333.33. At kFC 1, that
							// SumCalPer makes EmlData's injection-time formula give
							// 333.33×0.06×0.06 = 1.2 L/h again.
							if (SumInjTime != 0)
								SumInjPer = emlData.getFCLH() * 1000 / 3600 * 60 / SumInjTime;
							else 
								SumInjPer = 0;
							
							// разрешить расчет производительности
							btCalcPerformance.setEnabled(true);
						} else {
							// Only the packets before the seventh reach this branch.
							GetCount++;
						};
						
					}			
				// Checked on its own, not as an else of the emlData test, so a status string is
				// shown whatever other data arrived.
				if (intent.getStringExtra("AnswerType").equals("btStatus"))
					if (intent.hasExtra("btStatus")){ // и если данные пришли от сервиса
						tvBTStatus = (TextView)findViewById(R.id.tvBTStatus);
						String str = intent.getStringExtra("btStatus");
						tvBTStatus.setText(str);
					}	
		}
		 } 
	}

	
	// переключение вида расчета расхода топлива
	RadioGroup.OnCheckedChangeListener rgFCTypeOCCL = new RadioGroup.OnCheckedChangeListener() {
	
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
		    int swId = checkedId;
		    // Only the DMRV method shows the LFT checkbox; only the injection-time method shows
		    // the calibration views.
		    if (swId == R.id.rbFCbyDMRV) {
		    	cbUseFCorrection.setVisibility(View.VISIBLE);
				tvProcDescr.setVisibility(View.INVISIBLE);
				btCalcPerformance.setVisibility(View.INVISIBLE);
				tvSumCalPer.setVisibility(View.INVISIBLE);
				etSumCalPer.setVisibility(View.INVISIBLE);
		    } else if (swId == R.id.rbFCbyFIT) {
		    	cbUseFCorrection.setVisibility(View.INVISIBLE);
				tvProcDescr.setVisibility(View.VISIBLE);
				btCalcPerformance.setVisibility(View.VISIBLE);
				tvSumCalPer.setVisibility(View.VISIBLE);
				etSumCalPer.setVisibility(View.VISIBLE);
		    } else {
		    }
				
		}
	};     
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fcsettings);
		
		// получаем все указатели для нужных View
		rgFCType = (RadioGroup)findViewById(R.id.rgFCType);
		rgFCType.setOnCheckedChangeListener(rgFCTypeOCCL);
		
		cbUseFCorrection = (CheckBox)findViewById(R.id.cbUseFCorrection);
		tvProcDescr = (TextView)findViewById(R.id.tvProcDescr);
		btCalcPerformance = (Button)findViewById(R.id.btCalcPerformance);
		// Stays disabled until a packet past the skipped ones has produced a value.
		btCalcPerformance.setEnabled(false);
		tvSumCalPer = (TextView)findViewById(R.id.tvSumCalPer);
		etSumCalPer = (EditText)findViewById(R.id.etSumCalPer);

		rbFCbyDMRV = (RadioButton)findViewById(R.id.rbFCbyDMRV);
		rbFCbyFIT = (RadioButton)findViewById(R.id.rbFCbyFIT);
		
		etkFC = (EditText)findViewById(R.id.etkFC);
				
		// восстанавливаем значения настроек
		SharedPreferences sPref = getSharedPreferences("app_pref",MODE_PRIVATE);		
		// Default true, so the DMRV method is selected on first run.
		if (sPref.getBoolean("FCbyDMRV", true))
			rbFCbyDMRV.setChecked(true);
		else 
			rbFCbyFIT.setChecked(true);
		etkFC.setText(String.valueOf(sPref.getFloat("kFC", 1)));
		cbUseFCorrection.setChecked(sPref.getBoolean("UseFCorrection", false));
		// String.format uses the default locale and may write a comma, which the save handler
		// turns back into a point.
		etSumCalPer.setText(String.format("%.3f", sPref.getFloat("SumCalPer", 0)));
		
		// Sets visibility from the checked button directly, so the views match even if setChecked
		// did not change the selection and fire the listener.
		int swId = rgFCType.getCheckedRadioButtonId();
		if (swId == R.id.rbFCbyDMRV) {
			cbUseFCorrection.setVisibility(View.VISIBLE);
			tvProcDescr.setVisibility(View.INVISIBLE);
			btCalcPerformance.setVisibility(View.INVISIBLE);
			tvSumCalPer.setVisibility(View.INVISIBLE);
			etSumCalPer.setVisibility(View.INVISIBLE);
		} else if (swId == R.id.rbFCbyFIT) {
	    	cbUseFCorrection.setVisibility(View.INVISIBLE);
			tvProcDescr.setVisibility(View.VISIBLE);
			btCalcPerformance.setVisibility(View.VISIBLE);
			tvSumCalPer.setVisibility(View.VISIBLE);
			etSumCalPer.setVisibility(View.VISIBLE);
	    } else {
	    }
	}
	
	
	// при активности регистрируем приемник сообщений от сервиса и просим сервис начать чтение данных
	@Override
	protected void onResume() {
		// Registered before the start command is sent, so replies to it can be received.
		registerReceiver(bremlBTService, intFilt);
		
	    Intent intent = new Intent("com.calrerex.econtool.ServiceCommand");
	    intent.putExtra("ServiceCommand","StartEMLDataReading");
	    sendBroadcast(intent);	
		
		super.onResume();
	}
	
	// перед выходом(при паузе) отключаем приемник
	@Override
	public void onPause(){
		// Pairs with the registration in onResume; a second register or unregister of the same
		// receiver would not be balanced.
		unregisterReceiver(bremlBTService);
	    super.onPause();
	}
	
	public void btCalcPerformanceOnClick(View v){
		SumInjPerToSave = SumInjPer;
		// Only fills the field; nothing is stored until the save button is pressed.
		etSumCalPer.setText(String.format("%.3f", SumInjPer));
	}
	
	public void btSaveFCSettingsOnClick(View v){
		SharedPreferences sPref = getSharedPreferences("app_pref",MODE_PRIVATE);
		
		// установка способа расчета расхода
		int swId = rgFCType.getCheckedRadioButtonId();
		if (swId == R.id.rbFCbyDMRV) {
				sPref.edit().putBoolean("FCbyDMRV", true).commit();
		} else if (swId == R.id.rbFCbyFIT) {
				sPref.edit().putBoolean("FCbyDMRV", false).commit();
		    } else {
		}		
		//сохранение корректировочного коэффициента
		float k;
		try {
			// A comma decimal is accepted. On empty or unparseable text the stored value (default
			// 1) is written back unchanged.
			k = Float.valueOf(etkFC.getText().toString().replaceAll(",","."));
		} catch (NumberFormatException e) {
			k = sPref.getFloat("kFC", 1);
		}
		sPref.edit().putFloat("kFC", k).commit();
		
		// установка использования коррекции расчета расхода по DMRV с помощью значения LTR, рассчитанного штатной ЭБУ
		sPref.edit().putBoolean("UseFCorrection", cbUseFCorrection.isChecked()).commit();
		
		// сохранение суммарной процентной загрузки форсунок
		float SumCalPer;
		try {
			SumCalPer = Float.valueOf(etSumCalPer.getText().toString().replaceAll(",","."));
		} catch (NumberFormatException e) {
			SumCalPer = sPref.getFloat("SumCalPer", 0);
		}
		sPref.edit().putFloat("SumCalPer", SumCalPer).commit();
		// A zero SumCalPer forces the DMRV method, overriding the radio choice saved above.
		if (SumCalPer == 0) // без производительности форсунок считаем только по DMRV
			sPref.edit().putBoolean("FCbyDMRV", true).commit();
		
		//послать сигнал сервису на Disconnect
	    Intent intent = new Intent("com.calrerex.econtool.ServiceCommand");
	    // Sent after all settings are committed, just before the activity finishes.
	    intent.putExtra("ServiceCommand","DisconnectBT");
	    sendBroadcast(intent);	
	    	
	    //и выходим
		finish();		
	}
}
