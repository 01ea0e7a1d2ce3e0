package com.calrerex.econtool.widgets

import android.app.Service
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat
import com.calrerex.econtool.utils.Utils
import kotlin.math.roundToInt

// Overlay service: shows and hides the widgets and applies their saved settings.
class Widgets : Service() {

    // Objects
    private val utils = Utils()
    private lateinit var sPref: SharedPreferences
    private var widgetsMode = "Off"
    private var widgetsFixed = false
    private var hideAtEconTool = false
    private var showAnyWay = false
    private lateinit var exceptionActivities: ArrayList<String>
    private var defaultExceptionActivities = ArrayList<String>()

    private lateinit var ltParams : WindowManager.LayoutParams
    private lateinit var ltWSParams : WindowManager.LayoutParams
    private var windowManager: WindowManager? = null

    private val wdgs = WidgetsViews()

    private var currentActivity = "DefaultSettings"

    private lateinit var aWS: WidgetsSettings
    private var manualEnabled = false
    private var widgetsUSW = true
    private lateinit var ccPackage: String
    private val ccBroadMessage = Intent()
    private var wsw = WSW()
    private var spdWidget = SPDWidget()
    private val spdWidgetSettings = SPDWidgetSettings()

    private fun showWidgets(){
        sPref = utils.GetSPref(applicationContext)
        widgetsMode = sPref.getString("WidgetsMode", "Off").toString()
        ccPackage = sPref.getString("CCPACKAGE", "com.mybedy.antiradar").toString()
        ccBroadMessage.`package` = ccPackage

        if (widgetsMode == "Off") {makeNotif("Off")}

        widgetsUSW = sPref.getBoolean("WidgetsUSW", false)
        // Manual and AutoStart always read the fixed flag from DefaultSettings; only
        // ByActivityMode reads it per activity, matching the settings set loaded further down.
        widgetsFixed = if ((widgetsMode == "Manual") || (widgetsMode == "AutoStart")) sPref.getBoolean("Widgets.DefaultSettings.WidgetsFixed", false) else sPref.getBoolean("Widgets.$currentActivity.WidgetsFixed", false)

        hideAtEconTool = sPref.getBoolean("WidgetsHideAtEconTool", false)

        // Init Exception Activities
        val tmpHashSet : HashSet<String> = HashSet<String>()
        tmpHashSet.addAll(defaultExceptionActivities)
        // The stored set is copied into a new list, so later changes to exceptionActivities never
        // reach the set held by the preferences.
        val exceptedSet = sPref.getStringSet("Widgets.ExceptedActivities", tmpHashSet)!!
        exceptionActivities = ArrayList<String>(exceptedSet)

        if (widgetsMode != "Off") {
            makeNotif(widgetsMode)

            // In ByActivityMode the WSW view is shown or removed according to WidgetsUSW; every
            // other mode always removes it.
            if (widgetsMode == "ByActivityMode"){ // Activity mode
                if (widgetsUSW){
                    // The parent check keeps addView from being called twice for a view that is
                    // already on screen.
                    if (wsw.vWSW.parent == null) {
                        try {
                            windowManager!!.addView(wsw.vWSW, ltWSParams)
                        } catch (e: Exception) {
                        }
                    }
                }
                else{
                    if (wsw.vWSW.parent != null) windowManager!!.removeView(wsw.vWSW)
                }

                // An activity with no saved Enabled key counts as disabled, so its widgets are
                // hidden and nothing below runs.
                if (!sPref.getBoolean("Widgets.$currentActivity.Enabled", false)) {
                    hideWidgets()
                    return
                }
                else loadWidgetsSettings(currentActivity)
            }
            else{ // Manual or Auto Start modes
                if (wsw.vWSW.parent != null) windowManager!!.removeView(wsw.vWSW)

                if (widgetsMode == "Manual") {
                    // Manual mode shows widgets only after manualEnabled is set; until then it
                    // hides them and returns early.
                    if (!manualEnabled) { // Manual mode
                        hideWidgets()
                        return
                    }
                    else loadWidgetsSettings("DefaultSettings")
                }
                else if (widgetsMode == "AutoStart") loadWidgetsSettings("DefaultSettings")
            }

            // Fixed widgets also ignore touches
            if (widgetsFixed) ltParams.flags = 280
            else ltParams.flags = 264

            // Ten widget slots, indices 0 to 9; each index is used into vWidgets, llBGs, tvCaps,
            // tvVals, tvMins, tvMaxs and aWS.settings, so every one of them must hold at least ten
            // entries.
            for (i in 0..9){
                ltParams.gravity = Gravity.START or Gravity.TOP
                // A view already attached is removed first so it can be added again with the new
                // position and flags; addView on a view that already has a parent throws.
                if (wdgs.vWidgets[i].parent != null) windowManager!!.removeView(wdgs.vWidgets[i])

                if (aWS.settings[i].enabled) {
                    ltParams.x = aWS.settings[i].x
                    ltParams.y = aWS.settings[i].y

                    // A failed addView is swallowed, so one widget that can't be attached doesn't
                    // stop the rest of the loop or the SPD widget from being set up.
                    try {
                        windowManager!!.addView(wdgs.vWidgets[i], ltParams)
                    }
                    catch (e : Exception){

                    }

                    // Below full opacity the framed drawable is tinted with the background color;
                    // at 255 a plain ColorDrawable is used instead.
                    if (aWS.settings[i].alpha < 255){
                        wdgs.llBGs[i].background = ResourcesCompat.getDrawable(resources, android.R.drawable.editbox_dropdown_dark_frame, application.theme)
                        wdgs.llBGs[i].background.colorFilter = BlendModeColorFilterCompat.createBlendModeColorFilterCompat(aWS.settings[i].backgroundColor, BlendModeCompat.SRC_ATOP)
                    }
                    else{
                        wdgs.llBGs[i].background = ColorDrawable(aWS.settings[i].backgroundColor)
                    }
                    // Alpha is set on both branches, so a widget at 255 stays fully opaque and
                    // lower values fade only the background, not the text.
                    wdgs.llBGs[i].background.alpha = aWS.settings[i].alpha

                    wdgs.tvCaps[i].text = aWS.settings[i].paramCaption
                    wdgs.tvCaps[i].textSize = aWS.settings[i].captionFontSize
                    wdgs.tvCaps[i].setTextColor(aWS.settings[i].fontColor)
                    wdgs.tvVals[i].textSize = aWS.settings[i].fontSize
                    wdgs.tvVals[i].setTextColor(aWS.settings[i].fontColor)
                    wdgs.tvMins[i].textSize = aWS.settings[i].captionFontSize
                    wdgs.tvMins[i].setTextColor(aWS.settings[i].fontColor)
                    wdgs.tvMaxs[i].textSize = aWS.settings[i].captionFontSize
                    wdgs.tvMaxs[i].setTextColor(aWS.settings[i].fontColor)

                    if (aWS.settings[i].minMaxEnabled) {
                        wdgs.tvMins[i].visibility = View.VISIBLE
                        wdgs.tvMaxs[i].visibility = View.VISIBLE
                    }
                    else{
                        wdgs.tvMins[i].visibility = View.GONE
                        wdgs.tvMaxs[i].visibility = View.GONE
                    }
                }
            }

            // Both SPD orientations are detached before one is attached again, so switching
            // between horizontal and vertical never leaves both on screen.
            if (spdWidget.vSPDVertical.parent != null) windowManager!!.removeView(spdWidget.vSPDVertical)
            if (spdWidget.vSPDHorizontal.parent != null) windowManager!!.removeView(spdWidget.vSPDHorizontal)
            if (spdWidgetSettings.enabled) {
                // ltParams is shared with the tiny widgets; x and y are overwritten here, but the
                // flags and gravity set above carry over.
                ltParams.x = spdWidgetSettings.x
                ltParams.y = spdWidgetSettings.y
                if (spdWidgetSettings.horizontal) {
                    try {
                        windowManager!!.addView(spdWidget.vSPDHorizontal, ltParams)
                    }
                    catch (e : Exception){
                    }
                }
                else{
                    try {
                        windowManager!!.addView(spdWidget.vSPDVertical, ltParams)
                    }
                    catch (e : Exception){
                    }
                }
                if (spdWidgetSettings.alpha < 255){
                    spdWidget.clSPD.background = ResourcesCompat.getDrawable(resources, android.R.drawable.editbox_dropdown_dark_frame, application.theme)
                    spdWidget.clSPD.background.colorFilter =
                        BlendModeColorFilterCompat.createBlendModeColorFilterCompat(spdWidgetSettings.backgroundColor, BlendModeCompat.SRC_ATOP)
                }
                else spdWidget.clSPD.background = ColorDrawable(spdWidgetSettings.backgroundColor)
                spdWidget.clSPD.background.alpha = spdWidgetSettings.alpha

                // Sizes scale from one size value; for size 20 and scale 2.0, text is 12, the
                // speed-limit box is 160 by 160, the camera icon 60 and the add-camera button 80.
                spdWidget.tvSpeedLimit.textSize = spdWidgetSettings.size * 3 / 5f
                spdWidget.tvSpeedLimit.layoutParams.height = (spdWidgetSettings.size * spdWidgetSettings.scale * 4).roundToInt()
                spdWidget.tvSpeedLimit.layoutParams.width = (spdWidgetSettings.size * spdWidgetSettings.scale * 4).roundToInt()
                spdWidget.tvSpeed.layoutParams.width = (spdWidgetSettings.size * spdWidgetSettings.scale * 4).roundToInt()
                spdWidget.tvCam.layoutParams.height = (spdWidgetSettings.size * spdWidgetSettings.scale * 3 / 2f).roundToInt()
                spdWidget.tvCam.layoutParams.width = (spdWidgetSettings.size * spdWidgetSettings.scale * 3 / 2f).roundToInt()
                spdWidget.btAddCam.layoutParams.height = (spdWidgetSettings.size * spdWidgetSettings.scale * 2).roundToInt()
                spdWidget.btAddCam.layoutParams.width = (spdWidgetSettings.size * spdWidgetSettings.scale * 2).roundToInt()

                spdWidget.tvSpeed.textSize = spdWidgetSettings.size * 3 / 5f
                spdWidget.tvSpeed.setTextColor(spdWidgetSettings.fontColor)

                spdWidget.tvAvrPlusDist.textSize = spdWidgetSettings.size * 3 /10f
                spdWidget.tvAvrPlusDist.setTextColor(spdWidgetSettings.fontColor)
            }
        }
        else{ // widgetsMode == "Off"
            // Settings are still loaded in Off mode so hideWidgets and later calls see a valid
            // aWS.
            loadWidgetsSettings("DefaultSettings")
            hideWidgets()
            if (wsw.vWSW.parent != null) windowManager!!.removeView(wsw.vWSW)
        }
    }

    private fun hideWidgets(){
        // Hide Tiny Widgets
        if (!showAnyWay) {
            for (i in 0..9) {
                if (wdgs.vWidgets[i].parent != null) windowManager!!.removeView(
                    wdgs.vWidgets[i]
                )
            }
        }

        // Hide SPD Widget
        if (spdWidget.vSPDHorizontal.parent != null) windowManager!!.removeView(spdWidget.vSPDHorizontal)
        if (spdWidget.vSPDVertical.parent != null) windowManager!!.removeView(spdWidget.vSPDVertical)
        showAnyWay = false

        // With WidgetsUSW on, WSW stays on screen while the widgets are hidden.
        if (!widgetsUSW) {
            if (wsw.vWSW.parent != null) windowManager!!.removeView(wsw.vWSW)
        }
    }

}
