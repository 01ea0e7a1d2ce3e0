/*
 * A Service that cannot be bound and holds state for overlay widgets: per-widget settings, view
 * lists, window layout parameters and the PID indices to watch. WidgetsSettings builds default
 * settings entries from the Service's string resources. WidgetsViews and WSW group the views that
 * make up one widget or one activity row. AutoGaugeStruct pairs a TextView with a gauge and pushes
 * each new reading to both.
 */
package com.calrerex.econtool.widgets

import android.annotation.SuppressLint
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import android.graphics.Color
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView
import com.calrerex.econtool.R

/**
 * Turns off lint's accessibility warning about touch handling without performClick for every view
 * code in this class.
 */
@SuppressLint("ClickableViewAccessibility")
class Widgets : Service() {
    lateinit var mActContext: Context       // the activity context
    var mParentViews = PidConfig.ViewArrays()
    lateinit var mStrgs: Strgs
    lateinit var mGVs: GVs
    lateinit var mDbg: Dbg
    lateinit var mJsonAss: JsonAss
    lateinit var mGui: Gui
    val gP = GoalParameters()
    var showWidgets = false
    val widgetNum = GVs.NUM_OF_WIDGETS
    /**
     * Lazy, so the settings are built on first use rather than when the Service is constructed,
     * because each WidgetSettings init reads resources through the Service's context.
     */
    val mWidgetsSettings by lazy { WidgetsSettings() }
    var mCurrWidgetRedrawCounter = ECUcomm.WidgetsRedrawCounter()
    var mCurrDisplaySettingsJS = DisplaySettingsJS()
    val mCurrDisplaySetts = CurDisplaySettings()
    val llParams = ArrayList<WindowManager.LayoutParams>()
    var wsvcTimestamp = 0
    var showEngineOilPressureSlider = false
    /**
     * Indices into ECUcomm's parameter table that this Service keeps as its automatic listener
     * set.
     */
    val autoListenerPIDs = arrayListOf(
        ECUcomm.AmbrtTempIdx,
        ECUcomm.BattVIdx,
        ECUcomm.ETimingRetardIdx,
        ECUcomm.IntakeAirIdx,
        ECUcomm.CoolantIdx,
        ECUcomm.EngingOilIdx

    )
    var windowManager: WindowManager? = null
    val wmParams = ArrayList<WindowManager.LayoutParams>()
    val mLVWidgetsViews = ArrayList<LinearLayout>()
    val tvVals = ArrayList<TextView>()
    val tvMins = ArrayList<TextView>()
    val tvMaxs = ArrayList<TextView>()
    val tvCaps = ArrayList<TextView>()
    val llBGs = ArrayList<LinearLayout>()
    /**
     * One WSW per activity row, each grouping that row's views.
     */
    val mActivitiesWidgetsViews = ArrayList<WSW>()
    var lastV8px = v8px()
    /**
     * Five zero-filled colour slots.
     */
    var dashcolors = IntArray(5)

    /**
     * Returning null means clients can start this Service but never bind to it.
     */
    override fun onBind(intent: Intent?): IBinder? = null

    /**
     * Holds one array per view role, such as caption, value, min and max, so the same index picks
     * out each part of one widget.
     */
    inner class WidgetsViews {
        lateinit var vWidgets: Array<View>
        lateinit var llBGs: Array<LinearLayout>
        lateinit var tvCaps: Array<TextView>
        lateinit var tvVals: Array<TextView>
        lateinit var tvMins: Array<TextView>
        lateinit var tvMaxs: Array<TextView>

    }

    inner class WidgetsSettings {
        inner class WidgetSettings {
            var enabled = false
            var alpha: Int
            var fontSize: Int
            var fontColor: Int
            var captionFontSize: Int
            var backgroundColor: Int
            var minMaxEnabled: Boolean
            var warnIsActive = false
            var warnAlarmEnabled = false
            var sVal: String
            var sMin: String
            var sMax: String
            var fVal = 0f
            var minWarnVal = 0f
            var minAlarmVal = 0f
            var maxWarnVal = 0f
            var maxAlarmVal = 0f
            var paramName: String
            var string = 0
            var paramCaption: String
            var widgetName: String
            var x: Int
            var y: Int

            /**
             * Every instance starts from these hard-coded defaults: alpha 128, font sizes 25 and
             * 15, white on black, and position 150,150.
             */
            init {
                paramName = resources.getString(R.string.NotConfigured)
                paramCaption = resources.getString(R.string.na)
                alpha = 128
                fontSize = 25
                fontColor = Color.WHITE
                captionFontSize = 15
                backgroundColor = Color.BLACK
                minMaxEnabled = true
                sVal = resources.getString(R.string.na)
                sMin = "Min: 0"
                sMax = "Max: 0"
                widgetName = "Widget0.DefaultSettings"
                x = 150
                y = 150
            }

        }

        /**
         * Ten separate instances, so changing one widget's settings leaves the others unchanged.
         * All of them start with the same widgetName.
         */
        val settings = arrayListOf(
                WidgetSettings(), WidgetSettings(), WidgetSettings(), WidgetSettings(), WidgetSettings(),
                WidgetSettings(), WidgetSettings(), WidgetSettings(), WidgetSettings(), WidgetSettings())
        /**
         * Twenty more default instances, kept apart from the ten display settings.
         */
        val alarmWarningsettings = arrayListOf(
                WidgetSettings(), WidgetSettings(), WidgetSettings(), WidgetSettings(), WidgetSettings(),
                WidgetSettings(), WidgetSettings(), WidgetSettings(), WidgetSettings(), WidgetSettings(),
                WidgetSettings(), WidgetSettings(), WidgetSettings(), WidgetSettings(), WidgetSettings(),
                WidgetSettings(), WidgetSettings(), WidgetSettings(), WidgetSettings(), WidgetSettings())
    }

    inner class WSW {
        lateinit var tvActivityName: TextView
        lateinit var btCurActSettings: Button
        lateinit var llWSW: LinearLayout
        lateinit var vWSW: View
        lateinit var swExceptionActivity: Switch
    }

    /**
     * Precision is read once from Apc.pcps[paridx] when the object is built, so later changes to
     * that entry do not reach this gauge.
     */
    inner class AutoGaugeStruct(Apc: ActivityPidConfig, tvpar: TextView, paridx: Int) {
        var tv: TextView = tvpar
        lateinit var gauge: DNLcustGauge
        var `val` = 0
        var pid: Int = paridx
        var precision: Int = Apc.pcps[paridx].precision

        /**
         * The gauge must be assigned before this is called, otherwise the lateinit access throws.
         */
        fun update(str: String, fval: Float) {
            // Scales the value to an integer gauge unit and truncates toward zero. With precision
            // 2, 12.345 becomes 1234.5 and then 1234, and -1.239 becomes -123.
            val ival = (fval * Math.pow(10.0, precision.toDouble())).toInt()
            gauge.changeValue(ival)
            tv.text = str
        }
    }
}
