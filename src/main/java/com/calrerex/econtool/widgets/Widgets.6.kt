/*
 * Refreshes floating overlay displays from the parameter settings held in aWS: ten value widgets,
 * a panel of twenty warning/alarm rows and a speed-limit widget. updateWidgets compares each value
 * with its warning and alarm thresholds, recolours the display, and plays a sound when a display
 * enters a state. It adds or removes the alarm panel in the WindowManager when the combined alarm
 * message changes. The message and log text from the previous call are kept in fields, so the
 * overlay and the log react only to changes. aWS and windowManager must be set before
 * updateWidgets runs.
 */
package com.calrerex.econtool.widgets

import android.app.Service
import android.graphics.Color
import android.graphics.PixelFormat
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat
import com.calrerex.econtool.R
import java.text.SimpleDateFormat
import java.util.Calendar
import kotlin.math.roundToInt

class Widgets : Service() {
    /**
     * Holds the per-widget settings and the per-row alarm settings; being lateinit, it must be
     * assigned before updateWidgets, otherwise the first access outside the try block throws.
     */
    private lateinit var aWS : WidgetsSettings
    /**
     * When true, the add-camera button on the speed widget is hidden whatever spdWidgetSettings
     * says.
     */
    private var widgetsFixed = false
    /**
     * Used to add and remove the alarm panel overlay; updateWidgets dereferences it with !!, so it
     * must be non-null whenever the panel is shown or removed.
     */
    private var windowManager: WindowManager? = null
    private val widgetViews = WidgetsViews()
    private val alarmWarnings = AlarmWarningsViews()
    /**
     * Checked with contains to decide whether the speed widget is updated and which speed source
     * is used.
     */
    private var names: Array<String> = arrayOf()
    /**
     * minMaxnames, mins and maxs are parallel lists: the index found for a name in minMaxnames is
     * used directly in mins and maxs, so all three must keep the same length and order.
     */
    private var minMaxnames: ArrayList<String> = ArrayList()
    private var mins: ArrayList<String> = ArrayList()
    private var maxs: ArrayList<String> = ArrayList()
    private var spdWidget: SPDWidget = SPDWidget()
    private val spdWidgetSettings = SPDWidgetSettings()
    /**
     * Indexed by the rounded CC_CAMERA_TYPE value, so type 0 maps to cam_type_01 and type 13 to
     * cam_type_14.
     */
    private val ccIcons = arrayOf(
        R.drawable.cam_type_01
        ,R.drawable.cam_type_02
        ,R.drawable.cam_type_03
        ,R.drawable.cam_type_04
        ,R.drawable.cam_type_05
        ,R.drawable.cam_type_06
        ,R.drawable.cam_type_07
        ,R.drawable.cam_type_08
        ,R.drawable.cam_type_09
        ,R.drawable.cam_type_10
        ,R.drawable.cam_type_11
        ,R.drawable.cam_type_12
        ,R.drawable.cam_type_13
        ,R.drawable.cam_type_14
    )

    /**
     * Alarm marker and log text from the previous updateWidgets call; null until the first call,
     * so the first call always counts as a change.
     */
    private var lastAWMessage:String? = null
    private var lastLogMessage:String? = null

    /**
     * Supplies the warning and alarm background and text colours shared by all three displays.
     */
    private val atWidgetsReDraw = ATWidgetsReDraw()

    /**
     * Each pass recomputes every state from scratch and relies on the warnIsActive flags and the
     * last* fields to avoid repeating sounds, overlay changes and log entries.
     */
    private fun updateWidgets()
    {
        // The try covers only the ten value widgets; an exception there, such as fewer than ten
        // settings or views, abandons the remaining widgets but still lets the alarm panel and
        // speed widget update.
        try {
            for (i in 0..9) {
                // Time and Date take their text from the device clock on each call rather than
                // from a measured value, e.g. a 24-hour "14:05" for Time and a two-digit
                // day.month.year for Date.
                if (aWS.settings[i].paramName == "Time") {
                    val sdf = SimpleDateFormat("HH:mm")
                    val currentDateandTime = sdf.format(Calendar.getInstance().time)
                    aWS.settings[i].sVal = currentDateandTime
                }

                if (aWS.settings[i].paramName == "Date") {
                    val sdf = SimpleDateFormat("dd.MM.yy")
                    val currentDateandTime = sdf.format(Calendar.getInstance().time)
                    aWS.settings[i].sVal = currentDateandTime
                }

                // Only the value, min and max texts are refreshed here; captions are left
                // untouched.
                widgetViews.tvVals[i].text = aWS.settings[i].sVal
                widgetViews.tvMins[i].text = aWS.settings[i].sMin
                widgetViews.tvMaxs[i].text = aWS.settings[i].sMax
                // Warning state: the value is readable, checks are enabled, and the value lies in
                // [maxWarnVal, maxAlarmVal) or (minAlarmVal, minWarnVal]. With maxWarnVal 90 and
                // maxAlarmVal 100, 95 is a warning, 100 falls through to the alarm branch, and 80
                // is normal provided it is also above minWarnVal.
                if ((aWS.settings[i].sVal != resources.getString(R.string.na))
                    && (aWS.settings[i].warnAlarmEnabled)
                    && ((aWS.settings[i].fVal >= aWS.settings[i].maxWarnVal
                            && (aWS.settings[i].fVal < aWS.settings[i].maxAlarmVal))
                            || ((aWS.settings[i].fVal <= aWS.settings[i].minWarnVal)
                            && (aWS.settings[i].fVal > aWS.settings[i].minAlarmVal)
                            ))
                ) {
                    // загорелось предупреждение
                    widgetViews.llBGs[i].background =  ColorDrawable(atWidgetsReDraw.clWarnBG)
                    widgetViews.llBGs[i].background.alpha = 255
                    widgetViews.tvVals[i].setTextColor(atWidgetsReDraw.clWarnText)
                    widgetViews.tvCaps[i].setTextColor(atWidgetsReDraw.clWarnText)
                    widgetViews.tvMins[i].setTextColor(atWidgetsReDraw.clWarnText)
                    widgetViews.tvMaxs[i].setTextColor(atWidgetsReDraw.clWarnText)

                    // Sounds only for a widget attached to a window; warnIsActive limits it to one
                    // sound per entry into the warning band.
                    if ((widgetViews.vWidgets[i].parent != null))
                    {
                        if (!aWS.settings[i].warnIsActive) {
                            this.playSound()
                            aWS.settings[i].warnIsActive = true
                        }
                    }

                } else if ((aWS.settings[i].sVal != resources.getString(R.string.na))
                    && (aWS.settings[i].warnAlarmEnabled)
                    && ((aWS.settings[i].fVal >= aWS.settings[i].maxAlarmVal
                            || (aWS.settings[i].fVal <= aWS.settings[i].minAlarmVal))
                            )
                ) {
                    // загорелось "тревога"
                    widgetViews.llBGs[i].background =  ColorDrawable(atWidgetsReDraw.clAlarmBG)
                    widgetViews.llBGs[i].background.alpha = 255
                    widgetViews.tvVals[i].setTextColor(atWidgetsReDraw.clAlarmText)
                    widgetViews.tvCaps[i].setTextColor(atWidgetsReDraw.clAlarmText)
                    widgetViews.tvMins[i].setTextColor(atWidgetsReDraw.clAlarmText)
                    widgetViews.tvMaxs[i].setTextColor(atWidgetsReDraw.clAlarmText)

                    // In the alarm state the sound plays on every call while the widget is
                    // attached, with no once-only flag, and warnIsActive is left as it was.
                    if ((widgetViews.vWidgets[i].parent != null  ))
                    {
                        //здесь воспроизводится звук
                        this.playSound()
                    }
                }  else
                {
                    // Translucent widgets use the system dark frame tinted with backgroundColor
                    // through SRC_ATOP, which keeps the frame's shape and fills it with the
                    // colour; opaque widgets use a plain colour drawable.
                    if (aWS.settings[i].alpha < 255) {
                        widgetViews.llBGs[i].background = ResourcesCompat.getDrawable(resources,
                            android.R.drawable.editbox_dropdown_dark_frame,
                            application.theme)
                        val ab = widgetViews.llBGs[i].background
                        ab.colorFilter = BlendModeColorFilterCompat.createBlendModeColorFilterCompat(aWS.settings[i].backgroundColor,BlendModeCompat.SRC_ATOP)


                    } else {
                        widgetViews.llBGs[i].background =
                            ColorDrawable(aWS.settings[i].backgroundColor)
                    }
                    // Applied after either drawable is chosen, e.g. alpha 128 shows the background
                    // at about half opacity.
                    widgetViews.llBGs[i].background.alpha = aWS.settings[i].alpha
                    widgetViews.tvCaps[i].setTextColor(aWS.settings[i].fontColor)
                    widgetViews.tvVals[i].setTextColor(aWS.settings[i].fontColor)
                    widgetViews.tvMins[i].setTextColor(aWS.settings[i].fontColor)
                    widgetViews.tvMaxs[i].setTextColor(aWS.settings[i].fontColor)
                    // Resetting here re-arms the one-time warning sound for the next entry into
                    // the warning band.
                    aWS.settings[i].warnIsActive = false
                }
            }
        }catch (e:Exception){}
        //-------------------------------AlarmWarnings------------------------------------------------

        var infoText = ""
        // Each active row adds its name plus "!" for a warning or "!!!" for an alarm, e.g.
        // "A!B!!!"; comparing this with lastAWMessage detects any change in which rows are active
        // or in their level.
        var awMessage = ""
        // Twenty rows are assumed in both alarmWarningsettings and the panel views; this loop is
        // outside the try, so fewer entries throw out of updateWidgets.
        for (i in 0..19) {
            alarmWarnings.tvVals[i].text = aWS.alarmWarningsettings[i].sVal
            alarmWarnings.tvCaps[i].text =
                aWS.alarmWarningsettings[i].paramName + "\n" + aWS.alarmWarningsettings[i].paramCaption
            // Each row starts hidden and is shown only in warning or alarm, so the panel lists
            // just the parameters out of range.
            alarmWarnings.llAWs[i].visibility = View.GONE
            // Same threshold bands as the value widgets, gated by enabled instead of
            // warnAlarmEnabled.
            if ((aWS.alarmWarningsettings[i].sVal != resources.getString(R.string.na))
                && (aWS.alarmWarningsettings[i].enabled)
                && ((aWS.alarmWarningsettings[i].fVal >= aWS.alarmWarningsettings[i].maxWarnVal
                        && (aWS.alarmWarningsettings[i].fVal < aWS.alarmWarningsettings[i].maxAlarmVal))
                        || (aWS.alarmWarningsettings[i].fVal <= aWS.alarmWarningsettings[i].minWarnVal
                        && (aWS.alarmWarningsettings[i].fVal > aWS.alarmWarningsettings[i].minAlarmVal)))
            ) {
                // загорелось предупреждение
                alarmWarnings.llAWs[i].visibility = View.VISIBLE
                alarmWarnings.llAWs[i].background = ColorDrawable(atWidgetsReDraw.clWarnBG)
                alarmWarnings.tvVals[i].setTextColor(atWidgetsReDraw.clWarnText)
                alarmWarnings.tvCaps[i].setTextColor(atWidgetsReDraw.clWarnText)

                // Unlike on the value widgets, this warning sound does not depend on the panel
                // being attached, but it still plays once per entry into the warning band.
                if (!aWS.alarmWarningsettings[i].warnIsActive) {
                    this.playSound()
                    aWS.alarmWarningsettings[i].warnIsActive = true
                }
                awMessage += aWS.alarmWarningsettings[i].paramName + "!"
                infoText += aWS.alarmWarningsettings[i].paramName + " " +
                        aWS.alarmWarningsettings[i].paramCaption + ": " +
                        aWS.alarmWarningsettings[i].sVal  + "\n"
            } else if (((aWS.alarmWarningsettings[i].sVal != resources.getString(R.string.na))
                               && (aWS.alarmWarningsettings[i].enabled)
                    &&  ((aWS.alarmWarningsettings[i].fVal >= aWS.alarmWarningsettings[i].maxAlarmVal)
                        || (aWS.alarmWarningsettings[i].fVal <= aWS.alarmWarningsettings[i].minAlarmVal))
                                )
            ) {
                // загорелось "тревога"
                alarmWarnings.llAWs[i].visibility = View.VISIBLE
                alarmWarnings.llAWs[i].background =
                    ColorDrawable(atWidgetsReDraw.clAlarmBG)
                alarmWarnings.tvVals[i].setTextColor(atWidgetsReDraw.clAlarmText)
                alarmWarnings.tvCaps[i].setTextColor(atWidgetsReDraw.clAlarmText)
                // Plays on every call while the panel is attached; on the call that first raises
                // an alarm, the panel is attached only later in this method, so that call plays no
                // alarm sound unless the panel was already showing.
                if ((alarmWarnings.vAlarmWarnings.parent != null)) {
                    this.playSound()
                }
                awMessage += aWS.alarmWarningsettings[i].paramName + "!!!"
                infoText += aWS.alarmWarningsettings[i].paramName + " " +
                        aWS.alarmWarningsettings[i].paramCaption + ": " +
                        aWS.alarmWarningsettings[i].sVal + "\n"

            } else {
                // Inactive rows are hidden anyway; resetting their colours and warnIsActive
                // prepares them for the next activation.
                alarmWarnings.llAWs[i].background = ColorDrawable(Color.BLACK)
                alarmWarnings.tvCaps[i].setTextColor(Color.WHITE)
                alarmWarnings.tvVals[i].setTextColor(Color.WHITE)
                aWS.alarmWarningsettings[i].warnIsActive = false
            }
        }
        // The panel is added only when the message has changed and the panel is not yet attached;
        // an unchanged message leaves the window as it is.
        if (awMessage != "") {
            if (awMessage != lastAWMessage) {
                // API 26 and newer require TYPE_APPLICATION_OVERLAY for windows drawn over other
                // apps; older versions use TYPE_PHONE.
                val overlayLayoutType: Int =  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                } else {
                    WindowManager.LayoutParams.TYPE_PHONE
                }

                // Sized to its content and centred; it is not focusable, so key input keeps going
                // to the app underneath, and TRANSLUCENT allows a transparent background.
                val paramsAW: WindowManager.LayoutParams = WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    overlayLayoutType,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                            or WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                    PixelFormat.TRANSLUCENT
                )
                paramsAW.gravity = Gravity.CENTER
                if (alarmWarnings.vAlarmWarnings.parent == null) {
                    // A failed addView, for example when the overlay permission is missing, is
                    // ignored and leaves the panel unattached; another attempt happens only after
                    // the message changes again.
                    try {
                        windowManager!!.addView(alarmWarnings.vAlarmWarnings, paramsAW)
                    }
                    catch (e:Exception){
                    }
                }
            }
        }
        else {
            // On the transition to no active rows, including the first call because lastAWMessage
            // starts as null, the panel is removed and a summary of all enabled rows is prepared
            // for the log.
            if (awMessage != lastAWMessage) {
                if (alarmWarnings.vAlarmWarnings.parent != null) {
                    windowManager!!.removeView(alarmWarnings.vAlarmWarnings)
                }
                // This replaces the empty infoText, so the summary is the only text that can reach
                // the log when all values are fine.
                infoText = resources.getString(R.string.ValuesOK) +"\n"

                for (i in aWS.alarmWarningsettings.indices) {
                    if (aWS.alarmWarningsettings[i].enabled) {
                        var min = ""
                        var max = ""
                        // Min and max come from the parallel lists when the name is known there;
                        // otherwise they stay empty, giving "Min:  Max: ".
                        if (minMaxnames.contains(aWS.alarmWarningsettings[i].paramName)) {
                            val idx = minMaxnames.indexOf(aWS.alarmWarningsettings[i].paramName)
                            min = mins[idx]
                            max = maxs[idx]
                        }
                        infoText += aWS.alarmWarningsettings[i].paramName +" "+aWS.alarmWarningsettings[i].paramCaption +": " +
                                aWS.alarmWarningsettings[i].sVal +
                                " Min: " + min +
                                " Max: " + max + "\n"
                    }
                }

            }
        }
        // Logs only when the marker changed and the text differs from the last entry; the
        // timestamp is Date.toString in the default time zone.
        if ((infoText != "") && (infoText != lastLogMessage) && (awMessage != lastAWMessage))
        {
            val currentDateandTime = Calendar.getInstance().time.toString()
            this.writeAlarmWarningsLog("$currentDateandTime\n$infoText\n")
            lastLogMessage = infoText
        }

        //-----------------------SPDWidget----------------------------------------//
        if (names.contains("CC_ACTIVE_ALERT"))
        {
            // A limit of 0 or below shows "---"; otherwise the limit is rounded, e.g. 59.6 shows
            // "60".
            val cSpdLimit = this.getFloatValue("CC_SPD_LIMIT")
            if (cSpdLimit > 0) {
                spdWidget.tvSpeedLimit.text = cSpdLimit.roundToInt().toString()
            }
            else
                spdWidget.tvSpeedLimit.text = "---"

            spdWidget.tvSpeed.visibility = View.VISIBLE
            // Speed source priority: VHCL SPEED SE if present, else VSS, else CC_CURRENT_SPEED.
            var currentSpeed: Float = this.getFloatValue("CC_CURRENT_SPEED")
            if (names.contains("VHCL SPEED SE")) {
                currentSpeed = this.getFloatValue("VHCL SPEED SE")
            } else if (names.contains("VSS")) {
                currentSpeed = this.getFloatValue("VSS")
            }
            spdWidget.tvSpeed.text = currentSpeed.roundToInt().toString()

            // The alert value must equal exactly 1; any other value shows the add-camera button
            // instead of the camera icon.
            if (this.getFloatValue("CC_ACTIVE_ALERT") == 1f) {

                var curcamicon = R.drawable.cam_type_01
                // Out-of-range types, negative or 14 and above, fall back to cam_type_01.
                var camType = this.getFloatValue("CC_CAMERA_TYPE").roundToInt()
                if  ((camType>=0) && (camType<ccIcons.size ))
                    curcamicon =  ccIcons[camType]

                spdWidget.tvCam.background = ResourcesCompat.getDrawable(resources,
                    curcamicon,
                    application.theme)

                spdWidget.tvCam.visibility = View.VISIBLE
                spdWidget.btAddCam.visibility = View.GONE
                var showSpeed = false
                var average =   this.getFloatValue("CC_AVERAGE_SPEED")
                var distance =  this.getFloatValue("CC_DISTANCE")
                // Distance goes into tvAvrPlusDist, e.g. 250.4 becomes "250m", while the average
                // becomes a second line under the speed, e.g. 62.6 gives "<speed>\n" +
                // AveregeShort + "63". With only an average set, addInfo stays empty and the extra
                // line is hidden.
                if ((average > 0) || (distance > 0)) {
                    showSpeed = true
                    var addInfo = ""
                    if (distance > 0) {
                        addInfo+= distance.roundToInt().toString()+"m"
                    }

                    if (average > 0) {
                        spdWidget.tvSpeed.text =  currentSpeed.roundToInt().toString()+"\n"+
                                resources.getString(R.string.AveregeShort)+
                                average.roundToInt().toString()
                    }

                    spdWidget.tvAvrPlusDist.text = addInfo
                    spdWidget.tvAvrPlusDist.visibility = if (addInfo.isEmpty()) View.GONE else View.VISIBLE
                }

                if (!showSpeed)
                    spdWidget.tvAvrPlusDist.visibility = View.GONE
            }
            else
            {
                spdWidget.btAddCam.visibility = View.VISIBLE
                spdWidget.tvCam.visibility = View.GONE
                spdWidget.tvAvrPlusDist.visibility = View.GONE
            }


            // These checks run after the alert branch, so they override any visibility set there.
            if ((!spdWidgetSettings.showAddCamButton)||(widgetsFixed))
                spdWidget.btAddCam.visibility = View.GONE

            if (spdWidgetSettings.showonlylimit) {
                spdWidget.tvSpeed.visibility = View.GONE
                spdWidget.tvAvrPlusDist.visibility = View.GONE
            }

            // Level 1 uses warning colours and level 2 alarm colours; any other value uses the
            // widget's own colours, built the same way as the value widgets' normal state.
            if (this.getFloatValue("CC_WARN_SPD") == 1f) {
                spdWidget.clSPD.background = ColorDrawable(atWidgetsReDraw.clWarnBG)
                spdWidget.clSPD.background.alpha = 255
                spdWidget.tvSpeed.setTextColor(atWidgetsReDraw.clWarnText)
                spdWidget.tvAvrPlusDist.setTextColor(atWidgetsReDraw.clWarnText)
            }
            else if  (this.getFloatValue("CC_WARN_SPD") == 2f) {
                spdWidget.clSPD.background = ColorDrawable(atWidgetsReDraw.clAlarmBG)
                spdWidget.clSPD.background.alpha = 255
                spdWidget.tvSpeed.setTextColor(atWidgetsReDraw.clAlarmText)
                spdWidget.tvAvrPlusDist.setTextColor(atWidgetsReDraw.clAlarmText)
            }
            else {
                if (spdWidgetSettings.alpha < 255) {
                    spdWidget.clSPD.background = ResourcesCompat.getDrawable(resources,
                        android.R.drawable.editbox_dropdown_dark_frame,
                        application.theme)
                    val ab1 = spdWidget.clSPD.background
                    ab1.colorFilter = BlendModeColorFilterCompat.createBlendModeColorFilterCompat(spdWidgetSettings.backgroundColor,BlendModeCompat.SRC_ATOP)
                } else {
                    spdWidget.clSPD.background = ColorDrawable(spdWidgetSettings.backgroundColor)
                }
                spdWidget.clSPD.background.alpha = spdWidgetSettings.alpha
                spdWidget.tvSpeed.setTextColor(spdWidgetSettings.fontColor)
                spdWidget.tvAvrPlusDist.setTextColor(spdWidgetSettings.fontColor)
            }
        }
        // Stored even when the speed widget is skipped, so the next call compares its marker with
        // this one.
        lastAWMessage = awMessage
    }
}
