/*
 * Shows a page of fourteen sensor readings that arrive by broadcast from a background Bluetooth
 * data service, and lets the user long-press a cell to change which sensor that cell shows.
 * onCreate loads this page's sensor choices from shared preferences, sizes the cells to the screen
 * and wires the listeners. onResume registers the receiver, fills the name labels and broadcasts
 * the commands that start reading, and onPause unregisters the receiver. A long-press sets
 * PressedSensor and SensorPressed, and the spinner's selection handler reads both to save and
 * apply the new choice.
 */
package com.calrerex.econtool;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

public class SensorPageActivity extends Activity{

	
	/**
	 * Receives broadcasts whose action matches intFilt; it is registered in onResume and
	 * unregistered in onPause.
	 */
	BroadcastReceiver bremlBTService = new brEMLBTService();
	IntentFilter intFilt = new IntentFilter("com.calrerex.econtool.EMLBTService");

	/**
	 * Replaced by the EmlData object carried in each emlData broadcast.
	 */
	EmlData emlData = new EmlData();
	
	/**
	 * Shared scratch reference that every method and handler reuses, so it holds only the last
	 * view looked up.
	 */
	TextView tv;
	Spinner spSensorSelector;
	/**
	 * Parallel arrays: index i is cell i, with value view tvS(i+1) and name view tvSA(i+1).
	 */
	int[] sensorValueViewIds;
	int[] sensorNameViewIds;
	int[] PageButtonsID;
	// номер страницы этой активности
	int PageNum = 1;
	// Номер сенсора, ко торый нажат для выбора нового сенсора
	int PressedSensor = 0;
	// Признак того что нажат сенсор и ожидается выбор нового
	boolean SensorPressed = false;
	// флаг что в первый раз что получены размеры view и их нужно скрыть
	boolean SensorsHide = true;
	
	//Описания сенсоров и их единиц изменений
	String[] ShortNameArray;
	String[] UnitArray;
	// выбранные сенсоры
	SharedPreferences sPref;
	/**
	 * SelectedSensor[i] is the sensor index for cell i, and it indexes ShortNameArray, UnitArray
	 * and the received answers.
	 */
	int[] SelectedSensor;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sensorpage);
		PageButtonsID = new int[] {R.id.btPage1,R.id.btPage2,R.id.btPage3,R.id.btPage4,R.id.btPage5 };
		sensorValueViewIds = new int[] { R.id.tvS1,R.id.tvS2,R.id.tvS3,R.id.tvS4,R.id.tvS5,R.id.tvS6,R.id.tvS7,R.id.tvS8,R.id.tvS9,R.id.tvS10,R.id.tvS11,R.id.tvS12,R.id.tvS13,R.id.tvS14 };
		sensorNameViewIds = new int[] { R.id.tvSA1,R.id.tvSA2,R.id.tvSA3,R.id.tvSA4,R.id.tvSA5,R.id.tvSA6,R.id.tvSA7,R.id.tvSA8,R.id.tvSA9,R.id.tvSA10,R.id.tvSA11,R.id.tvSA12,R.id.tvSA13,R.id.tvSA14 };
		
		ShortNameArray = getResources().getStringArray(R.array.SensorShortName);
		UnitArray = getResources().getStringArray(R.array.SensorUnitList);
		
		sPref = getSharedPreferences("sensor_settings", MODE_PRIVATE);
		// Keys have the form "SensorN.PageP", and cell N defaults to sensor N-1. For example, cell
		// 3 on page 1 reads "Sensor3.Page1" with default 2, so with nothing saved the cells show
		// sensors 0 to 13 in order.
		SelectedSensor = new int[] {
				sPref.getInt("Sensor1.Page" + String.valueOf(PageNum), 0),
				sPref.getInt("Sensor2.Page" + String.valueOf(PageNum), 1),
				sPref.getInt("Sensor3.Page" + String.valueOf(PageNum), 2),
				sPref.getInt("Sensor4.Page" + String.valueOf(PageNum), 3),
				sPref.getInt("Sensor5.Page" + String.valueOf(PageNum), 4),
				sPref.getInt("Sensor6.Page" + String.valueOf(PageNum), 5),
				sPref.getInt("Sensor7.Page" + String.valueOf(PageNum), 6),
				sPref.getInt("Sensor8.Page" + String.valueOf(PageNum), 7),
				sPref.getInt("Sensor9.Page" + String.valueOf(PageNum), 8),
				sPref.getInt("Sensor10.Page" + String.valueOf(PageNum), 9),
				sPref.getInt("Sensor11.Page" + String.valueOf(PageNum), 10),
				sPref.getInt("Sensor12.Page" + String.valueOf(PageNum), 11),
				sPref.getInt("Sensor13.Page" + String.valueOf(PageNum), 12),
				sPref.getInt("Sensor14.Page" + String.valueOf(PageNum), 13)
		};
		
		Display display = getWindowManager().getDefaultDisplay();  
		double ViewWidth;
		double TextSize;
		
		int rot = display.getOrientation();
		// Portrait lays out two cells per row, each half the screen width. A width of 720 gives
		// ViewWidth 360 and a text size of 79.2 px.
		if((rot == Surface.ROTATION_0)|(rot == Surface.ROTATION_180))
		{
			ViewWidth = display.getWidth()/2;
			TextSize = ViewWidth*0.22;
		}
		else
		{
			DisplayMetrics dm = getResources().getDisplayMetrics();
			// Landscape uses three columns after subtracting 50*(density/160). A width of 1280 at
			// density 2.0 gives (1280-0.625)/3 ≈ 426.46 and a text size of about 85.3 px.
			ViewWidth = (display.getWidth() - 50 * (dm.density/160)) / 3;
			TextSize = ViewWidth * 0.2;
		}
		
		// Only the value cells get the long-click listener and the text size, while both the value
		// and name cells get the fixed width.
		for(int i=0; i <=13; i++){
			tv = (TextView)findViewById(sensorValueViewIds[i]);
			tv.setOnLongClickListener(tvSOnLongClick);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)TextSize);
			tv.setMaxWidth((int)Math.round(ViewWidth));
			tv.setMinWidth((int)Math.round(ViewWidth));
			tv = (TextView)findViewById(sensorNameViewIds[i]);
			tv.setMaxWidth((int)Math.round(ViewWidth));
			tv.setMinWidth((int)Math.round(ViewWidth));
		}
		Button bt;
		for(int i=0;i<=4;i++){
		bt = (Button)findViewById(PageButtonsID[i]);
		bt.setOnClickListener(btPageButtonOnClickListener);
		}
		spSensorSelector =  (Spinner)findViewById(R.id.spSensorSelector);
		// The spinner position is stored directly as a sensor index, so SensorList must be in the
		// same order as SensorShortName and SensorUnitList.
		ArrayAdapter<CharSequence> aa = ArrayAdapter.createFromResource(this, R.array.SensorList,R.layout.simple_list_item_1);
	    spSensorSelector.setAdapter(aa);
	    spSensorSelector.setOnItemSelectedListener(spSensorSelectorOnItemSelectedListener);
	}
	
    @Override
    protected void onResume() {
    	// Registers before the commands below are sent, so that replies to them can reach the
    	// receiver.
    	registerReceiver(bremlBTService, intFilt);
    	
    	//заполняем таблицу сенсорами
    	for(int i=0;i<=13;i++){
    		tv = (TextView)findViewById(sensorNameViewIds[i]);
    		tv.setText(ShortNameArray[SelectedSensor[i]] + ": " + UnitArray[SelectedSensor[i]]);
    	}
    	
		// Sends two commands in order: GetDataBeforeReading, then StartEMLDataReading.
		Intent intent1 = new Intent("com.calrerex.econtool.ServiceCommand");
		intent1.putExtra("ServiceCommand", "GetDataBeforeReading");
		sendBroadcast(intent1);
		Intent intent3 = new Intent("com.calrerex.econtool.ServiceCommand");
		intent3.putExtra("ServiceCommand", "StartEMLDataReading");
		sendBroadcast(intent3);
    	
    	super.onResume();
    }; 
 
    @Override
    public void onPause(){
    	// Pairs with the registration in onResume, so the receiver is active only while the
    	// activity is in the foreground.
    	unregisterReceiver(bremlBTService);
    	super.onPause();
    };
    
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    	int WinX;
    	View v;
    	TableRow tr;
    	super.onWindowFocusChanged(hasFocus);
    	if((hasFocus)){
    		// View positions are only known after layout, and SensorsHide makes this hiding step
    		// run once for each activity instance.
    		if(SensorsHide){
    		//определяем координату с которой начинаются кнопки смены экранов или с которой идет БТ статус в зависимости от ориентации экрана
    		//и скрываем все что ниже этой координаты
    			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
    	    		v = findViewById(R.id.llPageButtons);
    	    		WinX = v.getTop();
    	    	}
    	    	else
    	    	{
    	    	    tv = (TextView)findViewById(R.id.tvBTStatus);	    	    		
    	    	    WinX = tv.getTop();
    	    	}   	
    			// скрываем все что ниже черты
    			for(int i=0; i<=13; i++){
    				tv = (TextView)findViewById(sensorValueViewIds[i]);
    				tr = (TableRow)tv.getParent();
    				// Hides both the value and the name of each row whose bottom passes the top of
    				// the page buttons (portrait) or the status text (landscape). INVISIBLE keeps
    				// the row's space.
    				if (tr.getBottom() > WinX){
    					tv.setVisibility(View.INVISIBLE);
    					tv = (TextView)findViewById(sensorNameViewIds[i]);
    					tv.setVisibility(View.INVISIBLE);
    				}
    			}
    			SensorsHide = false;
    		}
    		
    		// Нажимаем кнопку текущей страницы
			Button bt = (Button)findViewById(PageButtonsID[PageNum-1]);
			bt.setPressed(true);
			bt.setClickable(false);
    	}
    };
    
    
    // Вспомогательные функции
	//Обработчик нажатия кнопки смены страницы
    public View.OnClickListener btPageButtonOnClickListener = new View.OnClickListener() {
		public void onClick(View bt){
			// Each button opens its page and finishes this one, so pages replace each other
			// instead of stacking.
			int swId = bt.getId();
			if (swId == R.id.btPage1) {
					startActivity(new Intent(bt.getContext(), SensorPage1Activity.class));
					finish();
			} else if (swId == R.id.btPage2) {
					startActivity(new Intent(bt.getContext(), SensorPage2Activity.class));
					finish();
			} else if (swId == R.id.btPage3) {
					startActivity(new Intent(bt.getContext(), SensorPage3Activity.class));
					finish();
			} else if (swId == R.id.btPage4) {
					startActivity(new Intent(bt.getContext(), SensorPage4Activity.class));
					finish();
			} else if (swId == R.id.btPage5) {
					startActivity(new Intent(bt.getContext(), SensorPage5Activity.class));
					finish();
			}
		}
	};
       
	//Обработчик долго нажатия на клетки таблицы - запускает выбор сенсоров
	public View.OnLongClickListener tvSOnLongClick = new View.OnLongClickListener() {
		public boolean onLongClick(View v){	
			// The tag must be a numeric string giving the 1-based cell number, which is why -1 is
			// used below; a non-numeric tag throws NumberFormatException.
			PressedSensor =  Integer.valueOf((String)v.getTag());
			// Preselects the cell's current sensor so the dropdown opens on it.
			spSensorSelector.setSelection(SelectedSensor[PressedSensor-1]);
	    	SensorPressed = true;
			spSensorSelector.performClick();
	    	// Returning false leaves the long press unconsumed.
	    	return false;	
		}
	};
	
	//Обработчик выбора сенсора  - обрабатывает результат выбора сенсора
    public AdapterView.OnItemSelectedListener spSensorSelectorOnItemSelectedListener  =new AdapterView.OnItemSelectedListener() {
		public void onItemSelected(AdapterView<?> parent, View view, int pos,long id) {
			// Acts only after a long-press and only for a different sensor; choosing the same
			// sensor leaves SensorPressed true.
			if ((SensorPressed)&&(SelectedSensor[PressedSensor-1] != pos)) { 
				// надо сохранить номер сенсора
				String strSensorName = "Sensor"+String.valueOf(PressedSensor)+".Page"+String.valueOf(PageNum);
				// Uses the same key format that onCreate reads, and commit writes it
				// synchronously.
				sPref.edit().putInt(strSensorName, pos).commit();
				SelectedSensor[PressedSensor-1] = pos;
				SensorPressed = false; 
	    		tv = (TextView) findViewById(sensorNameViewIds[PressedSensor-1]);
				tv.setText(ShortNameArray[SelectedSensor[PressedSensor-1]] + ": " + UnitArray[SelectedSensor[PressedSensor-1]]);
				tv = (TextView) findViewById(sensorValueViewIds[PressedSensor-1]);
				// Clears the old reading until the next data broadcast fills in the new sensor.
				tv.setText("");
			};
		}
		public void onNothingSelected(AdapterView<?> parent) {}
	};
	
	// получение данных от службы EMLBTService
	public class brEMLBTService extends BroadcastReceiver {
		
	    @Override
		public void onReceive(Context context, Intent intent) {
			if (intent.hasExtra("AnswerType")){
				// Answers is indexed by sensor number, so cell i shows Answers[SelectedSensor[i]].
				// It needs an entry for every selected index.
				if ((intent.getStringExtra("AnswerType").equals("emlData"))&(intent.hasExtra("emlData")))
				{		
					emlData = (EmlData)intent.getParcelableExtra("emlData");
					//Заполнение таблицы
					String[] Answers = emlData.GetAnswers();
					for(int i=0;i<=13;i++){
						tv = (TextView)findViewById(sensorValueViewIds[i]);
						tv.setText(Answers[SelectedSensor[i]]);
					}
					
				}
				
				// Copies the status text into tvBTStatus.
				if ((intent.getStringExtra("AnswerType").equals("btStatus"))&(intent.hasExtra("btStatus")))
				{
					tv = (TextView)findViewById(R.id.tvBTStatus);
					tv.setText(intent.getStringExtra("btStatus"));
				}
	    	}
		}
	}
}
