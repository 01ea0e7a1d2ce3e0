package com.calrerex.econtool.widgets

import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.calrerex.econtool.utils.Utils

class Widgets : Service() {
    private var etVisible = false
    private var ccLastDataTime: Long = 0
    private var manualEnabled = false
    private var showAnyWay = false
    private var lastActivity = ""
    var names: Array<String> = arrayOf()
    var values: Array<String> = arrayOf()
    private var minMaxnames: ArrayList<String> = arrayListOf()
    private var mins: ArrayList<String> = arrayListOf()
    private var maxs: ArrayList<String> = arrayListOf()
    private var minsfloats: FloatArray = floatArrayOf()
    private var maxsfloats: FloatArray = floatArrayOf()

    private val utils = Utils()
    private lateinit var aWS: WidgetsSettings

    // Copies incoming parameter values into the widget and alarm/warning settings and
    // handles the show/hide, min/max reset and visibility commands.
    inner class BREconToolListener : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            // All eight extras must be present before any array is replaced; otherwise the
            // previous names, values and min/max lists stay in use. The command extras below are
            // still handled either way.
            if (intent.hasExtra("Names") && intent.hasExtra("Values") && intent.hasExtra("FloatValues") && intent.hasExtra("MinMaxNames") && intent.hasExtra(
                    "Mins"
                ) && intent.hasExtra("Maxs") && intent.hasExtra("MinsFloats") && intent.hasExtra("MaxsFloats")
            ) {
                // The !! throws if an extra exists under the key but does not hold the expected
                // array type.
                names = intent.getStringArrayExtra("Names")!!
                values = intent.getStringArrayExtra("Values")!!
                floatValues = intent.getFloatArrayExtra("FloatValues")!!

                minMaxnames = intent.getStringArrayListExtra("MinMaxNames")!!
                mins = intent.getStringArrayListExtra("Mins")!!
                maxs = intent.getStringArrayListExtra("Maxs")!!
                minsfloats = intent.getFloatArrayExtra("MinsFloats")!!
                maxsfloats = intent.getFloatArrayExtra("MaxsFloats")!!

                // There are always exactly 10 widget slots, so aWS.settings must hold at least 10
                // entries.
                for (i in 0 until 10) {
                    if (minMaxnames.contains(aWS.settings[i].paramName) && names.contains(
                            aWS.settings[i].paramName
                        )
                    ) {
                        // Min/max entries are found by their position in minMaxnames, not in
                        // names, because the two lists can be ordered differently. mins and maxs
                        // are read at that same position.
                        val pos = minMaxnames.indexOf(aWS.settings[i].paramName)
                        aWS.settings[i].sVal =
                            values[names.indexOf(aWS.settings[i].paramName)]
                        if (names.contains(minMaxnames[pos])) {
                            aWS.settings[i].sMax = "Max: " + maxs[pos]
                            aWS.settings[i].sMin = "Min: " + mins[pos]
                        }
                    }
                    if (names.contains(aWS.settings[i].paramName)) {
                        aWS.settings[i].fVal =
                            getFloatValue(aWS.settings[i].paramName)
                    }

                    // sVal is always taken from names/values whenever the parameter is present,
                    // even when no min/max entry exists for it.
                    if (names.contains(aWS.settings[i].paramName)) {
                        aWS.settings[i].sVal =
                            values[names.indexOf(aWS.settings[i].paramName)]
                    }
                }

                // There are always exactly 20 alarm/warning slots. Disabled slots keep their last
                // fVal and sVal.
                for (i in 0 until 20) {
                    if (!aWS.alarmWarningsettings[i].enabled) continue
                    if (names.contains(aWS.alarmWarningsettings[i].paramName) && names.contains(
                            aWS.alarmWarningsettings[i].paramName
                        )
                    ) {
                        aWS.alarmWarningsettings[i].fVal =
                            getFloatValue(aWS.alarmWarningsettings[i].paramName)
                    }
                    if (names.contains(aWS.alarmWarningsettings[i].paramName) && names.contains(
                            aWS.alarmWarningsettings[i].paramName
                        )
                    ) {
                        aWS.alarmWarningsettings[i].sVal =
                            values[names.indexOf(aWS.alarmWarningsettings[i].paramName)]
                    }

                }
            }
            // One intent can carry several commands, and they run in this order. If HideWidgets
            // and ShowWidgetsManual arrive together, the widgets end up shown with manual mode on.
            if (intent.hasExtra("HideWidgets")) {
                manualEnabled = false
                showAnyWay = false
                hideWidgets()
            }
            if (intent.hasExtra("ShowWidgetsManual")) {
                manualEnabled = true
                showAnyWay = true
                showWidgets()

            }
            if (intent.hasExtra("ShowWidgets")) {
                // Settings are reloaded before showing, so edits made elsewhere take effect.
                // Clearing lastActivity resets the recorded last activity to empty.
                loadWASettings()
                lastActivity = ""
                showWidgets()
            }
            if (intent.hasExtra("ResetMinMaxWG")) {
                showAnyWay = true
                showWidgets()
                // After showing the widgets, the reset is forwarded as a ResetMinMax command with
                // both numeric arguments set to 0.
                utils.SendBroadcastCMD(application, "ResetMinMax", 0, 0)
            }
            // Only 1 and 0 change etVisible. Any other value, or a missing int, leaves the 0
            // default.
            if (intent.hasExtra("ETVisible")) {
                if (intent.getIntExtra("ETVisible", 0) == 1) {
                    etVisible = true
                }
                if (intent.getIntExtra("ETVisible", 0) == 0) {
                    etVisible = false
                }
            }
            if (intent.hasExtra("active_state")) {
                // Records the time of the latest active_state in epoch milliseconds.
                ccLastDataTime = System.currentTimeMillis()
            }
        }

    }


    inner class SPDWidgetSettings {
        var enabled = false
        var showAddCamButton = false
        var horizontal = false
        var showonlylimit = false
        /**
         * alpha is 128 of 255, about half opacity.
         */
        var alpha: Int = 128
        var fontColor: Int = Color.WHITE
        var backgroundColor: Int = Color.BLACK
        var size = 50
        var scale: Float = 1.0f
        var x: Int = 150
        var y: Int = 150
    }
    inner class SPDWidget {
        lateinit var clSPD: ConstraintLayout
        lateinit var vSPDHorizontal: View
        lateinit var vSPDVertical: View
        lateinit var tvAvrPlusDist: TextView
        lateinit var tvSpeed: TextView
        lateinit var tvSpeedLimit: TextView
        lateinit var btAddCam: Button
        lateinit var tvCam: TextView
    }
}
