package com.calrerex.econtool.widgets

import android.app.Service
import android.app.usage.UsageStats
import android.app.usage.UsageStatsManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.graphics.PixelFormat
import android.media.AudioManager
import android.media.SoundPool
import android.os.Build
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.view.WindowManager.LayoutParams
import android.view.WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
import android.view.WindowManager.LayoutParams.TYPE_PHONE
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.calrerex.econtool.R
import com.calrerex.econtool.utils.Utils
import java.io.FileOutputStream

// This file is an excerpt: part 1 of 9 of the Widgets class. It declares the
// widget service's state and its touch handling, and handles creation, teardown
// and the current-task lookup. The members it uses from the other parts are:
//   private fun loadWASettings()
//   private fun initWidgets()
//   private fun showWidgets()
//   private fun hideWidgets()
//   private inner class ATWidgetsReDraw : AsyncTask<Void, String, Void>
//   class AlarmWarningsViews
//   class BRCWG : BroadcastReceiver
//   class BREconToolListener : BroadcastReceiver
//   class SPDWidget
//   class SPDWidgetSettings
//   class WSW
//   class WidgetsSettings
//   class WidgetsViews
class Widgets : Service() {
    private var exceptionActivities = arrayListOf(
        "android",
        "me.zheteng.android.powerstatus",
        "null",
        "Null",
        "NULL"
    )
    private var defaultExceptionActivities = arrayListOf(
        "android",
        "me.zheteng.android.powerstatus",
        "null",
        "Null",
        "NULL"
    )

    private val utils = Utils()
    private val wdgs = WidgetsViews()
    private val alarmWarnings = AlarmWarningsViews()
    private lateinit var sp: SoundPool
    private var soundIdShot = 0
    private lateinit var sPref: SharedPreferences
    private var currentActivity = "DefaultSettings"
    private var lastActivity = ""
    private var lastCurrentApp = ""
    private var curApp = ""
    private var widgetsMode = "Off"
    private var manualEnabled = false
    private var hideAtEconTool = false
    private var showAnyWay = false
    private var widgetsFixed = false
    private var widgetsUSW = true
    private var cwgVisible = false
    private var etVisible = false

    private var bwLog: FileOutputStream? = null

    //get current app
    private lateinit var usm: UsageStatsManager
    private val className = "Widgets"
    private var currentActivityExcepted = false
    private var ccPackage = "com.mybedy.antiradar"
    val ccBroadMessage = Intent("com.calrerex.econtool.RADAR_BROAD")
    private var ccLaunched = true
    private var ccIntegration = false
    private var ccWasActivated = false
    private var ccLastDataTime = 0L
    private lateinit var intCurrentActivityWidgetsSettings: Intent
    private var windowManager: WindowManager? = null
    private lateinit var aWS: WidgetsSettings

    private lateinit var ltParams: WindowManager.LayoutParams
    private lateinit var ltWSParams: WindowManager.LayoutParams


    var names = arrayOf<String>()
    var values = arrayOf<String>()
    var floatValues = floatArrayOf()
    private var minMaxnames = arrayListOf<String>()
    private var mins = arrayListOf<String>()
    private var maxs = arrayListOf<String>()
    private var minsfloats = floatArrayOf()
    private var maxsfloats = floatArrayOf()


    private var wsw = WSW()
    private var spdWidget = SPDWidget()
    private val spdWidgetSettings = SPDWidgetSettings()

    private val ccIcons = arrayOf(
        R.drawable.cam_type_01,
        R.drawable.cam_type_01,
        R.drawable.cam_type_02,
        R.drawable.cam_type_03,
        R.drawable.cam_type_04,
        R.drawable.cam_type_05,
        R.drawable.cam_type_06,
        R.drawable.cam_type_07,
        R.drawable.cam_type_08,
        R.drawable.cam_type_09,
        R.drawable.cam_type_10,
        R.drawable.cam_type_11,
        R.drawable.cam_type_12,
        R.drawable.cam_type_13,
        R.drawable.cam_type_14,
        R.drawable.cam_type_15,
        R.drawable.cam_type_16,
        R.drawable.cam_type_17,
        R.drawable.cam_type_18,
        R.drawable.cam_type_19,
        R.drawable.cam_type_20,
        R.drawable.cam_type_21,
    )
    private var lastAWMessage = ""
    private var lastLogMessage = ""

    val breconToolListener: BroadcastReceiver = BREconToolListener()
    private val brCWG: BroadcastReceiver = BRCWG()
    private val atWidgetsReDraw = ATWidgetsReDraw()

    // Drags a widget and stores its position under "<tag>.X" / "<tag>.Y"
    private val onWidgetTouch = View.OnTouchListener { view, motionEvent ->
        when (motionEvent.action) {
            MotionEvent.ACTION_UP -> {
                sPref.edit().putInt((view.tag as String) + ".X", ltParams.x).commit()
                sPref.edit().putInt((view.tag as String) + ".Y", ltParams.y).commit()
            }
            MotionEvent.ACTION_MOVE -> {
                ltParams.x = motionEvent.rawX.toInt() - view.width / 2
                ltParams.y = motionEvent.rawY.toInt() - view.height / 2
                windowManager!!.updateViewLayout(view, ltParams)
            }
        }
        false
    }

    // Drags the settings window and stores its position
    private val onSettingsWidgetTouch = View.OnTouchListener { view, motionEvent ->
        when (motionEvent.action) {
            MotionEvent.ACTION_UP -> {
                sPref.edit().putInt("WidgetSettings.X", ltWSParams.x).commit()
                sPref.edit().putInt("WidgetSettings.Y", ltWSParams.y).commit()
            }
            MotionEvent.ACTION_MOVE -> {
                ltWSParams.x = motionEvent.rawX.toInt() - view.width / 2
                ltWSParams.y = motionEvent.rawY.toInt()
                windowManager!!.updateViewLayout(view, ltWSParams)
            }
        }
        false
    }

    private val onSpdWidgetTouch = View.OnTouchListener { view, motionEvent ->
        when (motionEvent.action) {
            MotionEvent.ACTION_UP -> {
                sPref.edit().putInt((view.tag as String) + ".X", ltParams.x).commit()
                sPref.edit().putInt((view.tag as String) + ".Y", ltParams.y).commit()
            }
            MotionEvent.ACTION_MOVE -> {
                ltParams.x = motionEvent.rawX.toInt() - view.width / 2
                ltParams.y = motionEvent.rawY.toInt() - view.height / 2
                windowManager!!.updateViewLayout(view, ltParams)
            }
        }
        false
    }

    override fun onCreate() {
        super.onCreate()
        usm = getSystemService(Context.USAGE_STATS_SERVICE) as UsageStatsManager
        initWidgets()
        LocalBroadcastManager.getInstance(this)
            .registerReceiver(breconToolListener, utils.intFilt)
        if (Build.VERSION.SDK_INT >= 33) registerReceiver(
            breconToolListener,
            utils.intFilt,
            RECEIVER_EXPORTED
        )
        else registerReceiver(breconToolListener, utils.intFilt)
        if (Build.VERSION.SDK_INT >= 33) registerReceiver(
            brCWG,
            IntentFilter("out.carwebguru.general"),
            RECEIVER_EXPORTED
        )
        else registerReceiver(brCWG, IntentFilter("out.carwebguru.general"))
        sPref = utils.GetSPref(applicationContext)

        sp = SoundPool(
            5,
            AudioManager.STREAM_MUSIC, 0
        )
        soundIdShot = sp.load(this, R.raw.beep, 1)

        intCurrentActivityWidgetsSettings =
            Intent(applicationContext, CurrentActivitySettings::class.java)

        aWS = WidgetsSettings()
        loadWASettings()
        windowManager = getSystemService(Context.WINDOW_SERVICE) as WindowManager

        val lParam = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) TYPE_APPLICATION_OVERLAY
        else TYPE_PHONE

        ltParams = LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT,
            lParam,
            LayoutParams.FLAG_NOT_FOCUSABLE or
                    LayoutParams.FLAG_LAYOUT_IN_SCREEN,
            PixelFormat.TRANSLUCENT
        )

        ltParams.x = 150
        ltParams.y = 150

        ltWSParams = LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT,
            lParam,
            LayoutParams.FLAG_NOT_FOCUSABLE or
                    LayoutParams.FLAG_LAYOUT_IN_SCREEN,
            PixelFormat.TRANSLUCENT
        )

        ltWSParams.gravity = Gravity.START or Gravity.TOP

        ltWSParams.x = sPref.getInt("WidgetSettings.X", 150)
        ltWSParams.y = sPref.getInt("WidgetSettings.Y", 150)

        atWidgetsReDraw.execute()
        showWidgets()
    }

    override fun onDestroy() {
        super.onDestroy()
        hideWidgets()
        if (wsw.vWSW.parent != null) windowManager!!.removeView(wsw.vWSW)
        LocalBroadcastManager.getInstance(this).unregisterReceiver(breconToolListener)
        unregisterReceiver(breconToolListener)
        unregisterReceiver(brCWG)
        atWidgetsReDraw.cancel(true)
        sp.release()
    }

    private fun getCurrentTask(): String {
        // Foreground app = the package most recently used in the last 5 seconds
        val time = System.currentTimeMillis()
        var appForegrounded: String? = null
        val appUsages =
            usm.queryUsageStats(
                UsageStatsManager.INTERVAL_DAILY,
                time - 5 * 1000,
                time
            )
        if (!appUsages.isNullOrEmpty()) {
            var lastTimeUsed = 0L
            for (currentUsageStats in appUsages) if (currentUsageStats.lastTimeUsed >= lastTimeUsed) lastTimeUsed =
                currentUsageStats.lastTimeUsed
            lateinit var lastUsageStats: UsageStats
            for (currentUsageStats in appUsages) if (currentUsageStats.lastTimeUsed == lastTimeUsed) lastUsageStats =
                currentUsageStats
            appForegrounded = lastUsageStats.packageName.toString()
        }
        if (cwgVisible) appForegrounded =
            "com.softartstudio.carwebguru"
        if (etVisible)appForegrounded = "com.calrerex.econtool"
        curApp = appForegrounded.toString()
        if (appForegrounded in exceptionActivities || appForegrounded in defaultExceptionActivities || appForegrounded == null) {
            currentActivityExcepted = true
            return lastCurrentApp
        } else {
            currentActivityExcepted = false
        }
        lastCurrentApp = appForegrounded.toString()
        return appForegrounded.toString()
    }

}
