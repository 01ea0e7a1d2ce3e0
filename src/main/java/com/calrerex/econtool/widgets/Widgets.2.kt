package com.calrerex.econtool.widgets

import android.app.Service
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.view.View
import com.calrerex.econtool.R

class Widgets : Service() {

    private lateinit var sPref: SharedPreferences
    private lateinit var aWS: WidgetsSettings
    private val widgetViews: WidgetsViews = WidgetsViews()

    private var ccPackage: String? = null
    private var ccIntegration = false
    private lateinit var spdWidget: SPDWidget
    private val spdWidgetSettings: SPDWidgetSettings = SPDWidgetSettings()

    private val onSpdWidgetTouch = View.OnTouchListener { _, _ -> false }

    // Loads the stored settings of the value widgets and the speed widget for the given
    // activity and binds the speed widget views of the chosen orientation.
    private fun loadWidgetsSettings(activity: String) {
        // Slots 0 to 9 are fixed; every key is scoped by slot and activity, so each activity keeps
        // its own ten independent layouts.
        for (i in 0..9) {
            aWS.settings[i].enabled =
                sPref.getBoolean("Widget$i.$activity.WidgetEnabled", false)
            // getString can return null only when a stored value is null; toString() turns that
            // into the text "null" rather than failing.
            aWS.settings[i].paramName =
                sPref.getString("Widget$i.$activity", resources.getString(R.string.NotConfigured))
                    .toString()
            aWS.settings[i].paramCaption =
                sPref.getString("Widget$i.$activity.Caption", resources.getString(R.string.na))
                    .toString()
            aWS.settings[i].alpha =
                sPref.getInt("Widget$i.$activity.Alpha", 128)
            aWS.settings[i].fontSize =
                sPref.getInt("Widget$i.$activity.FontSize", 25)
            aWS.settings[i].fontColor =
                sPref.getInt("Widget$i.$activity.FontColor", Color.WHITE)
            aWS.settings[i].captionFontSize =
                sPref.getInt("Widget$i.$activity.CaptionFontSize", 15)
            aWS.settings[i].backgroundColor =
                sPref.getInt("Widget$i.$activity.BGColor", Color.BLACK)
            aWS.settings[i].minMaxEnabled =
                sPref.getBoolean("Widget$i.$activity.MinMaxEnabled", false)
            aWS.settings[i].warnAlarmEnabled =
                sPref.getBoolean("Widget$i.$activity.WarnAlarmEnabled", false)
            // With all four limits defaulting to 0, an unconfigured widget has a zero-width
            // warning and alarm range.
            aWS.settings[i].minWarnVal =
                sPref.getFloat("Widget$i.$activity.MinWarnVal", 0f)
            aWS.settings[i].maxWarnVal =
                sPref.getFloat("Widget$i.$activity.MaxWarnVal", 0f)
            aWS.settings[i].minAlarmVal =
                sPref.getFloat("Widget$i.$activity.MinAlarmVal", 0f)
            aWS.settings[i].maxAlarmVal =
                sPref.getFloat("Widget$i.$activity.MaxAlarmVal", 0f)
            aWS.settings[i].x = sPref.getInt("Widget$i.$activity.X", 150)
            aWS.settings[i].y = sPref.getInt("Widget$i.$activity.Y", 150)
            // The key prefix doubles as the view tag, so a touched background can be traced back
            // to the preference keys of its slot and activity.
            aWS.settings[i].widgetName = "Widget$i.$activity"
            // Live values and min/max texts are reset on every load, so switching activity never
            // shows readings from the previous layout.
            aWS.settings[i].fVal = 0f
            aWS.settings[i].sVal = resources.getString(R.string.na)
            aWS.settings[i].sMax = "Max: 0"
            aWS.settings[i].sMin = "Min: 0"
            // Assumes llBGs holds at least ten views, one per settings slot; a shorter list throws
            // here.
            widgetViews.llBGs[i].tag = aWS.settings[i].widgetName
        }
        // Read once, independent of activity, unlike the per-activity widget keys.
        ccIntegration = sPref.getBoolean("CCIntegration", false)

        spdWidgetSettings.enabled = sPref.getBoolean("SpdWidget.$activity.WidgetEnabled", false)
        spdWidgetSettings.horizontal = sPref.getBoolean("SpdWidget.$activity.Horizontal", false)
        spdWidgetSettings.showonlylimit = sPref.getBoolean("SpdWidget.$activity.ShowOnlyLimit", false)
        spdWidgetSettings.showAddCamButton = sPref.getBoolean("SpdWidget.$activity.ShowAddCamButton", false)
        spdWidgetSettings.alpha = sPref.getInt("SpdWidget.$activity.Alpha", 128)
        spdWidgetSettings.fontColor = sPref.getInt("SpdWidget.$activity.FontColor", Color.WHITE)
        spdWidgetSettings.backgroundColor = sPref.getInt("SpdWidget.$activity.BGColor", Color.BLACK)
        spdWidgetSettings.size = sPref.getInt("SpdWidget.$activity.Size", 50)
        spdWidgetSettings.scale = sPref.getFloat("SpdWidget.$activity.Scale", 1f)
        spdWidgetSettings.x = sPref.getInt("SpdWidget.$activity.X", 150)
        spdWidgetSettings.y = sPref.getInt("SpdWidget.$activity.Y", 150)

        // Both orientation layouts carry the same view ids, so the flag only selects which
        // inflated layout the six fields point at; the other layout's views stay unbound until the
        // next load with the opposite flag.
        spdWidget.clSPD = if(spdWidgetSettings.horizontal) spdWidget.vSPDHorizontal.findViewById(R.id.сlWidget) else spdWidget.vSPDVertical.findViewById(R.id.сlWidget)
        spdWidget.tvCam = if(spdWidgetSettings.horizontal) spdWidget.vSPDHorizontal.findViewById(R.id.tvCam) else spdWidget.vSPDVertical.findViewById(R.id.tvCam)
        spdWidget.tvSpeedLimit = if(spdWidgetSettings.horizontal) spdWidget.vSPDHorizontal.findViewById(R.id.tvSPDLimit) else spdWidget.vSPDVertical.findViewById(R.id.tvSPDLimit)
        spdWidget.tvSpeed = if(spdWidgetSettings.horizontal) spdWidget.vSPDHorizontal.findViewById(R.id.tvSPD) else spdWidget.vSPDVertical.findViewById(R.id.tvSPD)
        spdWidget.tvAvrPlusDist = if(spdWidgetSettings.horizontal) spdWidget.vSPDHorizontal.findViewById(R.id.tvAvrPlusDist) else spdWidget.vSPDVertical.findViewById(R.id.tvAvrPlusDist)
        spdWidget.btAddCam = if(spdWidgetSettings.horizontal) spdWidget.vSPDHorizontal.findViewById(R.id.btAddCam) else spdWidget.vSPDVertical.findViewById(R.id.btAddCam)
        spdWidget.clSPD.setOnTouchListener(onSpdWidgetTouch)
        spdWidget.btAddCam.setOnClickListener {
            val intent = Intent ("com.calrerex.econtool.RADAR_BROAD")

            // The target package may still be null when ccIntegration is off or unset; the
            // broadcast is then sent without restricting its receiver package.
            intent.setPackage(ccPackage)
            intent.putExtra("econ_tool_package", "com.calrerex.econtool")
            intent.putExtra("econ_tool_command", 1)
            sendBroadcast(intent)
        }
        // Tag follows the same prefix scheme as the value widgets, letting position keys be
        // rebuilt from the view.
        spdWidget.clSPD.tag = "SpdWidget.$activity"
    }

}
