package com.calrerex.econtool.widgets

import android.app.Service
import android.content.SharedPreferences
import com.calrerex.econtool.R

class Widgets : Service() {

    private lateinit var aWS: WidgetsSettings
    private lateinit var sPref: SharedPreferences

    /**
     * Reads settings for every slot already in alarmWarningsettings; keys are built from the slot
     * index, e.g. slot 2 reads "AlarmWarning2.Settings.MinWarnVal". Absent keys leave a slot
     * disabled with all thresholds 0.
     */
    private fun loadWASettings() {
        for (i in 0 until aWS.alarmWarningsettings.size) {
            aWS.alarmWarningsettings[i].enabled =
                sPref.getBoolean("AlarmWarning" + i + ".Settings.WidgetEnabled", false)

            // The "${...}" template turns a null from getString into the text "null", so paramName
            // is never null; a missing key yields the NotConfigured resource string instead.
            aWS.alarmWarningsettings[i].paramName =
                "${sPref.getString(
                    "AlarmWarning" + i + ".Settings",
                    resources.getString(R.string.NotConfigured)
                )}"

            aWS.alarmWarningsettings[i].paramCaption =
                "${sPref.getString(
                    "AlarmWarning" + i + ".Settings.Caption",
                    resources.getString(R.string.na)
                )}"

            aWS.alarmWarningsettings[i].minWarnVal =
                sPref.getFloat("AlarmWarning" + i + ".Settings.MinWarnVal", 0.toFloat())

            aWS.alarmWarningsettings[i].maxWarnVal =
                sPref.getFloat("AlarmWarning" + i + ".Settings.MaxWarnVal", 0.toFloat())

            aWS.alarmWarningsettings[i].minAlarmVal =
                sPref.getFloat("AlarmWarning" + i + ".Settings.MinAlarmVal", 0.toFloat())

            aWS.alarmWarningsettings[i].maxAlarmVal =
                sPref.getFloat("AlarmWarning" + i + ".Settings.MaxAlarmVal", 0.toFloat())
        }
    }

}
