/*
 * Builds the floating views that the Widgets service later shows through the window manager: ten
 * identical value widgets, a settings widget, two layouts held in spdWidget and an alarm warnings
 * popup with twenty rows. initWidgets inflates each layout and keeps its child views in parallel
 * arrays on the holder objects, so slot i of every array belongs to the same widget or row. It
 * also attaches handlers that change the excepted activity list in preferences, open the current
 * activity's widget settings and remove the warnings popup. The touch listener fields,
 * widgetSettingsView and spdWidget must be assigned before initWidgets runs, because it reads or
 * writes them at once.
 */
package com.calrerex.econtool.widgets

import android.app.Service
import android.content.Intent
import android.content.SharedPreferences
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TableRow
import android.widget.TextView
import com.calrerex.econtool.R

// This file is an excerpt of the Widgets service class. This part creates the widget,
// settings and alarm warning views and attaches their touch and click handlers.
// Used here, declared in other parts:
//   public final class AlarmWarningsViews
//   public final class SPDWidget
//   public final class WSW
//   public final class WidgetsViews
class Widgets : Service() {

    /**
     * Nullable, but the acknowledge handler dereferences it with !!, so it must be set before the
     * warnings popup can be tapped.
     */
    private var windowManager: WindowManager? = null
    /**
     * Started by the settings button; it must be assigned before that button is first tapped, or
     * the lateinit read throws.
     */
    private lateinit var intCurrentActivityWidgetsSettings: Intent
    private val widgetViews = WidgetsViews()
    private val alarmWarnings = AlarmWarningsViews()
    /**
     * initWidgets writes properties of this object, so the object itself must be assigned before
     * initWidgets is called.
     */
    private lateinit var spdWidget : SPDWidget
    /**
     * Whatever value this holds when the exception switch is tapped is the entry added to or
     * removed from exceptionActivities.
     */
    private var curApp = ""
    private lateinit var widgetSettingsView : WSW
    /**
     * Holds the excepted entries under the key "Widgets.ExceptedActivities"; the switch handler
     * writes to it whenever the list changes.
     */
    private lateinit var sPref: SharedPreferences
    /**
     * In-memory list that the switch handler mirrors into sPref; adds are guarded by contains, so
     * the handler never puts the same entry in twice.
     */
    private lateinit var exceptionActivities: ArrayList<String>
    /**
     * Read once by initWidgets and passed to all ten widget backgrounds, so it must be assigned
     * before initWidgets runs; reassigning it afterwards does not reach the views already wired.
     */
    private lateinit var onWidgetTouch: View.OnTouchListener
    private lateinit var onSettingsWidgetTouch: View.OnTouchListener

    /**
     * Inflates every floating view and wires its handlers; each call creates fresh views and
     * replaces the ones stored by an earlier call.
     */
    private fun initWidgets() {
        // Ten separate inflations because one View can sit in only one parent, so each widget
        // needs its own tree; with a null root the XML root's layout params are not applied,
        // leaving the window params to whoever adds the view.
        widgetViews.vWidgets = arrayOf(
                LayoutInflater.from(this).inflate(R.layout.floating_widget, null),
                LayoutInflater.from(this).inflate(R.layout.floating_widget, null),
                LayoutInflater.from(this).inflate(R.layout.floating_widget, null),
                LayoutInflater.from(this).inflate(R.layout.floating_widget, null),
                LayoutInflater.from(this).inflate(R.layout.floating_widget, null),
                LayoutInflater.from(this).inflate(R.layout.floating_widget, null),
                LayoutInflater.from(this).inflate(R.layout.floating_widget, null),
                LayoutInflater.from(this).inflate(R.layout.floating_widget, null),
                LayoutInflater.from(this).inflate(R.layout.floating_widget, null),
                LayoutInflater.from(this).inflate(R.layout.floating_widget, null)
        )
        // Each array below is indexed like vWidgets: llBGs[3], tvCaps[3], tvVals[3], tvMins[3] and
        // tvMaxs[3] all come from vWidgets[3].
        widgetViews.llBGs = arrayOf(
                widgetViews.vWidgets[0].findViewById<LinearLayout>(R.id.llWidget),
                widgetViews.vWidgets[1].findViewById<LinearLayout>(R.id.llWidget),
                widgetViews.vWidgets[2].findViewById<LinearLayout>(R.id.llWidget),
                widgetViews.vWidgets[3].findViewById<LinearLayout>(R.id.llWidget),
                widgetViews.vWidgets[4].findViewById<LinearLayout>(R.id.llWidget),
                widgetViews.vWidgets[5].findViewById<LinearLayout>(R.id.llWidget),
                widgetViews.vWidgets[6].findViewById<LinearLayout>(R.id.llWidget),
                widgetViews.vWidgets[7].findViewById<LinearLayout>(R.id.llWidget),
                widgetViews.vWidgets[8].findViewById<LinearLayout>(R.id.llWidget),
                widgetViews.vWidgets[9].findViewById<LinearLayout>(R.id.llWidget))
        // Caption, value, min and max text views are looked up by the same IDs in every inflated
        // copy, so only the array index tells the widgets apart.
        widgetViews.tvCaps= arrayOf(
                widgetViews.vWidgets[0].findViewById<TextView>(R.id.tvWidgetCaption),
                widgetViews.vWidgets[1].findViewById<TextView>(R.id.tvWidgetCaption),
                widgetViews.vWidgets[2].findViewById<TextView>(R.id.tvWidgetCaption),
                widgetViews.vWidgets[3].findViewById<TextView>(R.id.tvWidgetCaption),
                widgetViews.vWidgets[4].findViewById<TextView>(R.id.tvWidgetCaption),
                widgetViews.vWidgets[5].findViewById<TextView>(R.id.tvWidgetCaption),
                widgetViews.vWidgets[6].findViewById<TextView>(R.id.tvWidgetCaption),
                widgetViews.vWidgets[7].findViewById<TextView>(R.id.tvWidgetCaption),
                widgetViews.vWidgets[8].findViewById<TextView>(R.id.tvWidgetCaption),
                widgetViews.vWidgets[9].findViewById<TextView>(R.id.tvWidgetCaption))
        widgetViews.tvVals = arrayOf(
                widgetViews.vWidgets[0].findViewById<TextView>(R.id.tvWidgetValue),
                widgetViews.vWidgets[1].findViewById<TextView>(R.id.tvWidgetValue),
                widgetViews.vWidgets[2].findViewById<TextView>(R.id.tvWidgetValue),
                widgetViews.vWidgets[3].findViewById<TextView>(R.id.tvWidgetValue),
                widgetViews.vWidgets[4].findViewById<TextView>(R.id.tvWidgetValue),
                widgetViews.vWidgets[5].findViewById<TextView>(R.id.tvWidgetValue),
                widgetViews.vWidgets[6].findViewById<TextView>(R.id.tvWidgetValue),
                widgetViews.vWidgets[7].findViewById<TextView>(R.id.tvWidgetValue),
                widgetViews.vWidgets[8].findViewById<TextView>(R.id.tvWidgetValue),
                widgetViews.vWidgets[9].findViewById<TextView>(R.id.tvWidgetValue))
        widgetViews.tvMins = arrayOf(
                widgetViews.vWidgets[0].findViewById<TextView>(R.id.tvWidgetMin),
                widgetViews.vWidgets[1].findViewById<TextView>(R.id.tvWidgetMin),
                widgetViews.vWidgets[2].findViewById<TextView>(R.id.tvWidgetMin),
                widgetViews.vWidgets[3].findViewById<TextView>(R.id.tvWidgetMin),
                widgetViews.vWidgets[4].findViewById<TextView>(R.id.tvWidgetMin),
                widgetViews.vWidgets[5].findViewById<TextView>(R.id.tvWidgetMin),
                widgetViews.vWidgets[6].findViewById<TextView>(R.id.tvWidgetMin),
                widgetViews.vWidgets[7].findViewById<TextView>(R.id.tvWidgetMin),
                widgetViews.vWidgets[8].findViewById<TextView>(R.id.tvWidgetMin),
                widgetViews.vWidgets[9].findViewById<TextView>(R.id.tvWidgetMin))
        widgetViews.tvMaxs = arrayOf(
                widgetViews.vWidgets[0].findViewById<TextView>(R.id.tvWidgetMax),
                widgetViews.vWidgets[1].findViewById<TextView>(R.id.tvWidgetMax),
                widgetViews.vWidgets[2].findViewById<TextView>(R.id.tvWidgetMax),
                widgetViews.vWidgets[3].findViewById<TextView>(R.id.tvWidgetMax),
                widgetViews.vWidgets[4].findViewById<TextView>(R.id.tvWidgetMax),
                widgetViews.vWidgets[5].findViewById<TextView>(R.id.tvWidgetMax),
                widgetViews.vWidgets[6].findViewById<TextView>(R.id.tvWidgetMax),
                widgetViews.vWidgets[7].findViewById<TextView>(R.id.tvWidgetMax),
                widgetViews.vWidgets[8].findViewById<TextView>(R.id.tvWidgetMax),
                widgetViews.vWidgets[9].findViewById<TextView>(R.id.tvWidgetMax))

        // The range 0..9 is inclusive and covers exactly the ten entries; if the widget count
        // changes, this loop must change with the arrays. All ten share one listener, which has to
        // tell them apart by the view it receives.
        for (i in 0..9)
            widgetViews.llBGs[i].setOnTouchListener(onWidgetTouch)

        // The settings widget is a single view; its inner llWSW layout, not the root, receives the
        // touch listener further down.
        widgetSettingsView.vWSW = LayoutInflater.from(this).inflate(R.layout.settings_widget, null)
        widgetSettingsView.llWSW = widgetSettingsView.vWSW.findViewById(R.id.llWSW)
        widgetSettingsView.tvActivityName = widgetSettingsView.vWSW.findViewById(R.id.tvActivityName)
        widgetSettingsView.swExceptionActivity = widgetSettingsView.vWSW.findViewById(R.id.swExceptionActivity)
        widgetSettingsView.btCurActSettings = widgetSettingsView.vWSW.findViewById(R.id.btCurActSettings)
        // A click listener runs only when the user taps the switch, not when code calls
        // setChecked, so restoring the switch state elsewhere does not rewrite preferences.
        widgetSettingsView.swExceptionActivity.setOnClickListener {
            val check = widgetSettingsView.swExceptionActivity.isChecked
            // Checked means the current entry is excepted: the settings button is hidden and the
            // entry is saved. For example, list ["a"] with curApp "b" becomes ["a","b"] and is
            // stored as the set {"a","b"}; a repeat tap with "b" already present writes nothing.
            if (check) {
                widgetSettingsView.btCurActSettings.visibility = View.GONE
                if (!exceptionActivities.contains(curApp)) {
                    exceptionActivities.add(curApp)
                    // toSet builds a new Set from the list for putStringSet; apply commits it
                    // asynchronously, so the in-memory list updates first and the stored copy
                    // follows.
                    sPref.edit().putStringSet("Widgets.ExceptedActivities", exceptionActivities.toSet()).apply()
                }
            }
            else {
                // Unchecked brings the settings button back and drops the entry if present; since
                // adds never duplicate, removing the first match clears it fully.
                widgetSettingsView.btCurActSettings.visibility = View.VISIBLE
                if (exceptionActivities.contains(curApp)) {
                    exceptionActivities.remove(curApp)
                    sPref.edit().putStringSet("Widgets.ExceptedActivities", exceptionActivities.toSet()).apply()
                }
            }
        }
        // Touches on the settings widget go to a separate listener from the value widgets.
        widgetSettingsView.llWSW.setOnTouchListener(onSettingsWidgetTouch)
        widgetSettingsView.btCurActSettings.setOnClickListener {
            // A Service has no task of its own, so starting an activity from it needs
            // FLAG_ACTIVITY_NEW_TASK; plain assignment replaces any flags the intent held before.
            intCurrentActivityWidgetsSettings.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(intCurrentActivityWidgetsSettings)
        }
        // Both layouts are only inflated and stored here; nothing in this method attaches them to
        // a window or wires handlers on them.
        spdWidget.vSPDVertical = LayoutInflater.from(this).inflate(R.layout.floating_cc_vertical_widget, null)
        spdWidget.vSPDHorizontal = LayoutInflater.from(this).inflate(R.layout.floating_cc_horizontal_widget, null)

        // The popup holds twenty rows, trWA0 to trWA19; llAWs, tvCaps and tvVals below are
        // parallel, so row i owns caption tvWAName i and value tvWAValue i.
        alarmWarnings.vAlarmWarnings = LayoutInflater.from(this).inflate(R.layout.popup_alarm_warnigs, null)
        alarmWarnings.llAWs = arrayOf(alarmWarnings.vAlarmWarnings.findViewById<TableRow>(R.id.trWA0), alarmWarnings.vAlarmWarnings.findViewById<TableRow>(R.id.trWA1),
                                alarmWarnings.vAlarmWarnings.findViewById<TableRow>(R.id.trWA2), alarmWarnings.vAlarmWarnings.findViewById<TableRow>(R.id.trWA3),
                                alarmWarnings.vAlarmWarnings.findViewById<TableRow>(R.id.trWA4), alarmWarnings.vAlarmWarnings.findViewById<TableRow>(R.id.trWA5),
                                alarmWarnings.vAlarmWarnings.findViewById<TableRow>(R.id.trWA6), alarmWarnings.vAlarmWarnings.findViewById<TableRow>(R.id.trWA7),
                                alarmWarnings.vAlarmWarnings.findViewById<TableRow>(R.id.trWA8), alarmWarnings.vAlarmWarnings.findViewById<TableRow>(R.id.trWA9),
                                alarmWarnings.vAlarmWarnings.findViewById<TableRow>(R.id.trWA10), alarmWarnings.vAlarmWarnings.findViewById<TableRow>(R.id.trWA11),
                                alarmWarnings.vAlarmWarnings.findViewById<TableRow>(R.id.trWA12), alarmWarnings.vAlarmWarnings.findViewById<TableRow>(R.id.trWA13),
                                alarmWarnings.vAlarmWarnings.findViewById<TableRow>(R.id.trWA14), alarmWarnings.vAlarmWarnings.findViewById<TableRow>(R.id.trWA15),
                                alarmWarnings.vAlarmWarnings.findViewById<TableRow>(R.id.trWA16), alarmWarnings.vAlarmWarnings.findViewById<TableRow>(R.id.trWA17),
                                alarmWarnings.vAlarmWarnings.findViewById<TableRow>(R.id.trWA18), alarmWarnings.vAlarmWarnings.findViewById<TableRow>(R.id.trWA19))
        alarmWarnings.tvCaps = arrayOf(alarmWarnings.vAlarmWarnings.findViewById<TextView>(R.id.tvWAName0), alarmWarnings.vAlarmWarnings.findViewById<TextView>(R.id.tvWAName1),
                                alarmWarnings.vAlarmWarnings.findViewById<TextView>(R.id.tvWAName2), alarmWarnings.vAlarmWarnings.findViewById<TextView>(R.id.tvWAName3),
                                alarmWarnings.vAlarmWarnings.findViewById<TextView>(R.id.tvWAName4), alarmWarnings.vAlarmWarnings.findViewById<TextView>(R.id.tvWAName5),
                                alarmWarnings.vAlarmWarnings.findViewById<TextView>(R.id.tvWAName6), alarmWarnings.vAlarmWarnings.findViewById<TextView>(R.id.tvWAName7),
                                alarmWarnings.vAlarmWarnings.findViewById<TextView>(R.id.tvWAName8), alarmWarnings.vAlarmWarnings.findViewById<TextView>(R.id.tvWAName9),
                                alarmWarnings.vAlarmWarnings.findViewById<TextView>(R.id.tvWAName10), alarmWarnings.vAlarmWarnings.findViewById<TextView>(R.id.tvWAName11),
                                alarmWarnings.vAlarmWarnings.findViewById<TextView>(R.id.tvWAName12), alarmWarnings.vAlarmWarnings.findViewById<TextView>(R.id.tvWAName13),
                                alarmWarnings.vAlarmWarnings.findViewById<TextView>(R.id.tvWAName14), alarmWarnings.vAlarmWarnings.findViewById<TextView>(R.id.tvWAName15),
                                alarmWarnings.vAlarmWarnings.findViewById<TextView>(R.id.tvWAName16), alarmWarnings.vAlarmWarnings.findViewById<TextView>(R.id.tvWAName17),
                                alarmWarnings.vAlarmWarnings.findViewById<TextView>(R.id.tvWAName18), alarmWarnings.vAlarmWarnings.findViewById<TextView>(R.id.tvWAName19))
        alarmWarnings.tvVals = arrayOf(alarmWarnings.vAlarmWarnings.findViewById<TextView>(R.id.tvWAValue0), alarmWarnings.vAlarmWarnings.findViewById<TextView>(R.id.tvWAValue1),
                                alarmWarnings.vAlarmWarnings.findViewById<TextView>(R.id.tvWAValue2), alarmWarnings.vAlarmWarnings.findViewById<TextView>(R.id.tvWAValue3),
                                alarmWarnings.vAlarmWarnings.findViewById<TextView>(R.id.tvWAValue4), alarmWarnings.vAlarmWarnings.findViewById<TextView>(R.id.tvWAValue5),
                                alarmWarnings.vAlarmWarnings.findViewById<TextView>(R.id.tvWAValue6), alarmWarnings.vAlarmWarnings.findViewById<TextView>(R.id.tvWAValue7),
                                alarmWarnings.vAlarmWarnings.findViewById<TextView>(R.id.tvWAValue8), alarmWarnings.vAlarmWarnings.findViewById<TextView>(R.id.tvWAValue9),
                                alarmWarnings.vAlarmWarnings.findViewById<TextView>(R.id.tvWAValue10), alarmWarnings.vAlarmWarnings.findViewById<TextView>(R.id.tvWAValue11),
                                alarmWarnings.vAlarmWarnings.findViewById<TextView>(R.id.tvWAValue12), alarmWarnings.vAlarmWarnings.findViewById<TextView>(R.id.tvWAValue13),
                                alarmWarnings.vAlarmWarnings.findViewById<TextView>(R.id.tvWAValue14), alarmWarnings.vAlarmWarnings.findViewById<TextView>(R.id.tvWAValue15),
                                alarmWarnings.vAlarmWarnings.findViewById<TextView>(R.id.tvWAValue16), alarmWarnings.vAlarmWarnings.findViewById<TextView>(R.id.tvWAValue17),
                                alarmWarnings.vAlarmWarnings.findViewById<TextView>(R.id.tvWAValue18), alarmWarnings.vAlarmWarnings.findViewById<TextView>(R.id.tvWAValue19))
        // Acknowledge closes the whole popup rather than a single row.
        alarmWarnings.btAcknowledge = alarmWarnings.vAlarmWarnings.findViewById<Button>(R.id.btAcknowledge)
        alarmWarnings.btAcknowledge.setOnClickListener {
            // removeView on a view that is not attached throws, so the parent check makes a second
            // tap after removal do nothing instead.
            if (alarmWarnings.vAlarmWarnings.parent != null)
                windowManager!!.removeView(alarmWarnings.vAlarmWarnings)
        }
    }
}
