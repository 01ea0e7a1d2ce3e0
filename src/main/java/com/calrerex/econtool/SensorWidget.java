/*
 * App widget provider that shows one sensor value per home-screen widget, styled from per-widget
 * keys in the "widget_pref" preferences. updateWidget redraws every configured widget's caption,
 * colours and text size and returns a table pairing each widget id with its sensor index. The
 * inner receiver, registered in onEnabled for the "com.calrerex.econtool.EMLBTService" action,
 * takes incoming emlData answers, redraws the widgets and then writes each widget's answer into
 * its value view. onDeleted drops the settings of removed widgets and redraws the rest.
 */
package com.calrerex.econtool;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.widget.RemoteViews;

import com.calrerex.econtool.util.Utils;

public class SensorWidget extends AppWidgetProvider {

	EmlData			emlData = null;
	/**
	 * Rows of {widget id, sensor index} from the last updateWidget call.
	 */
	int[][]			iaWidgets = null;

	BroadcastReceiver 	bremlBTService = new brEMLBTService();
	IntentFilter		intFilt = new IntentFilter("com.calrerex.econtool.EMLBTService");
	
    @Override
    public void onEnabled(Context context) {
            // Registered on the application context; any exception is caught and ignored, so
            // super.onEnabled still runs.
            try{
    	                context.getApplicationContext().registerReceiver(bremlBTService, intFilt);
            	}catch (Exception e){String s = e.getLocalizedMessage(); s += s;}
            super.onEnabled(context);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
                    int[] appWidgetIds) {
            super.onUpdate(context, appWidgetManager, appWidgetIds);

            iaWidgets = updateWidget(context, appWidgetManager);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
            super.onDeleted(context, appWidgetIds);

    		SharedPreferences sPref = context.getSharedPreferences("widget_pref", Context.MODE_PRIVATE);
    		for (int widgetID: appWidgetIds){
        		// Each of the five per-widget keys is removed with its own commit.
        		sPref.edit().remove("Sensor.Widget_" + String.valueOf(widgetID)).commit();
        		sPref.edit().remove("Caption.Widget_" + String.valueOf(widgetID)).commit();
        		sPref.edit().remove("FontSize.Widget_" + String.valueOf(widgetID)).commit();
        		sPref.edit().remove("FontColor.Widget_" + String.valueOf(widgetID)).commit();
        		sPref.edit().remove("BGColor.Widget_" + String.valueOf(widgetID)).commit();
    		}

    		AppWidgetManager amWidgetManager  = AppWidgetManager.getInstance(context);
            // Redraws the widgets still present and rebuilds the id-to-sensor table.
            iaWidgets = updateWidget(context, amWidgetManager);

    }

    @Override
    public void onDisabled(Context context) {
            super.onDisabled(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
            super.onReceive(context, intent);

    }



    static int[][] updateWidget(Context context, AppWidgetManager appWidgetManager){
    	int[][] res;
    	int i = 0; 
    	
		SharedPreferences sPref = context.getSharedPreferences("widget_pref", Context.MODE_PRIVATE);
		String sCaption;
		int iSensor, iFontSizeIndex, iFontColorIndex, iBGColorIndex;
		
		int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, SensorWidget.class));
		// One row per widget id, but rows are filled in order only for configured widgets, so
		// trailing rows keep 0 in both columns.
		res = new int[appWidgetIds.length][2];
		
		for (int widgetID : appWidgetIds) {
			// A widget counts as configured only once its FontSize key exists; others are left
			// untouched.
			if (sPref.contains("FontSize.Widget_" + String.valueOf(widgetID))){
				iSensor = sPref.getInt("Sensor.Widget_" + String.valueOf(widgetID), 0);
				iFontSizeIndex = sPref.getInt("FontSize.Widget_" + String.valueOf(widgetID), 0);
				iFontColorIndex = sPref.getInt("FontColor.Widget_" + String.valueOf(widgetID), 1);
				iBGColorIndex = sPref.getInt("BGColor.Widget_" + String.valueOf(widgetID), 0);
				sCaption = sPref.getString("Caption.Widget_" + String.valueOf(widgetID), "");
				RemoteViews wRV = new RemoteViews(context.getPackageName(), R.layout.widget_sensor);
				// Stored values are list positions: the size is read from R.array.FontSize as a
				// string and parsed, and the colours are looked up in Utils.Colors.
				wRV.setFloat(R.id.tvS, "setTextSize", Integer.valueOf(context.getResources().getStringArray(R.array.FontSize)[iFontSizeIndex]));
				wRV.setInt(R.id.tvS, "setTextColor", Utils.Colors[iFontColorIndex]);
				wRV.setInt(R.id.tvS, "setBackgroundColor", Utils.Colors[iBGColorIndex]);				
				wRV.setTextViewText(R.id.tvSA, sCaption);
				wRV.setInt(R.id.tvSA, "setTextColor", Utils.Colors[iFontColorIndex]);
				wRV.setInt(R.id.tvSA, "setBackgroundColor", Utils.Colors[iBGColorIndex]);				
				// A full update replaces the widget's whole view, so tvS shows the layout's text
				// until a partial update sets the value.
				appWidgetManager.updateAppWidget(widgetID, wRV);

				res[i][0] = widgetID;
				res[i][1] = iSensor;
				i++;
			}
		}
        return res;
	}

	
		
	public class brEMLBTService extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only emlData answers are handled; other answer types on the same action are ignored.
			if (intent.hasExtra("AnswerType") && 
					intent.getStringExtra("AnswerType").equals("emlData") &&
					intent.hasExtra("emlData")){
				emlData = intent.getParcelableExtra("emlData");
				String[] Answers = emlData.GetAnswers();
				AppWidgetManager amWidgetManager  = AppWidgetManager.getInstance(context);
	            // Styles are redrawn first, then partiallyUpdateAppWidget merges just the value
	            // text so the styling stays; row {42, 3} puts Answers[3] into widget 42, so each
	            // stored sensor index must be a valid index into Answers.
	            iaWidgets = updateWidget(context, amWidgetManager);
			    if (Answers != null){					
					for (int[] w : iaWidgets){
						String        sWidgetText  = Answers[w[1]];
						RemoteViews wRV = new RemoteViews(context.getPackageName(), R.layout.widget_sensor);
						wRV.setTextViewText(R.id.tvS, sWidgetText);
						amWidgetManager.partiallyUpdateAppWidget(w[0], wRV);
					}
			    }
			}
		}
	}
		
}
