/*
 * Runs a started service that draws floating overlay windows over other apps: ten value widgets, a
 * speed widget in one of two orientations, a draggable settings window and a centered
 * alarm/warning popup. BREconToolListener receives parallel arrays of parameter names, text values
 * and float values and copies the matching entries into aWS. ATWidgetsReDraw loops with
 * utils.sleepms(250) between passes, asks UsageStatsManager for the app in front and hands it to
 * onProgressUpdate. When the app changes, showWidgets reloads the stored settings for that app or
 * for "DefaultSettings" and re-adds the windows; on every pass updateWidgets repaints values and
 * warning/alarm colors, beeps, writes a log file and updates the speed widget. All value and speed
 * windows share the layout object ltParams, and onCreate must inflate the views and create aWS
 * before the loop or any show runs.
 */
package com.calrerex.econtool.widgets

import android.annotation.SuppressLint
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.app.usage.UsageStats
import android.app.usage.UsageStatsManager
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.graphics.Color
import android.graphics.PixelFormat
import android.graphics.drawable.ColorDrawable
import android.media.AudioManager
import android.media.SoundPool
import android.os.Build
import android.os.IBinder
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.view.WindowManager.LayoutParams
import android.view.WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
import android.view.WindowManager.LayoutParams.TYPE_PHONE
import android.widget.Button
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TableRow
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.NotificationCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.calrerex.econtool.R
import com.calrerex.econtool.utils.AsyncTask
import com.calrerex.econtool.utils.Utils
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Calendar
import kotlin.math.roundToInt

// The Widgets service: floating value widgets, the speed-camera widget and the alarm/warning
// popup. It declares the widget service's state and its touch handling, handles creation,
// teardown and the current-task lookup, then loads the settings, builds, shows, hides and
// updates the views, and holds the notification, sound, log and receivers.
@SuppressLint("ClickableViewAccessibility")
class Widgets : Service() {
    /**
     * Package names for which getCurrentTask keeps reporting the last non-excepted app instead of
     * the real one, so an excepted app in front does not switch the widget set. showWidgets
     * replaces this list on every call with the stored "Widgets.ExceptedActivities" set, and the
     * settings-window switch adds or removes curApp and writes the whole list back; because it
     * passes through a Set, it holds no duplicates and its order is not kept.
     */
    private var exceptionActivities = arrayListOf(
        "android",
        "me.zheteng.android.powerstatus",
        "null",
        "Null",
        "NULL"
    )
    /**
     * Never changed in this class; it is the default for the stored exception set and is checked
     * in getCurrentTask next to exceptionActivities, so turning the switch off for one of these
     * packages removes it from the stored list but still leaves it excepted.
     */
    private var defaultExceptionActivities = arrayListOf(
        "android",
        "me.zheteng.android.powerstatus",
        "null",
        "Null",
        "NULL"
    )

    /**
     * Helper for the preference file, the intent filter, log records, sleeping and command
     * broadcasts; its methods are called throughout this class.
     */
    private val utils = Utils()
    /**
     * Holds the inflated views of the ten value widgets; index i in each of its arrays belongs to
     * aWS.settings[i].
     */
    private val wdgs = WidgetsViews()
    /**
     * Holds the popup view and its twenty rows, index-aligned with aWS.alarmWarningsettings.
     */
    private val alarmWarnings = AlarmWarningsViews()
    /**
     * Created in onCreate with room for five streams and released in onDestroy; soundIdShot is the
     * id returned when the beep resource is loaded into it, and playSound plays that id.
     */
    private lateinit var sp: SoundPool
    private var soundIdShot = 0
    /**
     * Assigned in onCreate after initWidgets and fetched again at the start of every showWidgets;
     * the touch and switch listeners write positions and exceptions into it.
     */
    private lateinit var sPref: SharedPreferences
    /**
     * Starts as "DefaultSettings" and is overwritten on each loop pass with the package name from
     * getCurrentTask; in ByActivityMode it becomes part of keys such as
     * "Widgets.<package>.Enabled".
     */
    private var currentActivity = "DefaultSettings"
    /**
     * The value currentActivity had on the previous pass; onProgressUpdate rebuilds the windows
     * only when the two differ, and the "ShowWidgets" command clears it so that a later pass
     * reports a change.
     */
    private var lastActivity = ""
    /**
     * Last package that was not excepted; getCurrentTask returns it while an excepted package is
     * in front, and it is "" until the first non-excepted app is seen.
     */
    private var lastCurrentApp = ""
    /**
     * Raw result of the latest lookup, excepted or not; it is shown in the settings window, added
     * to or removed from the exceptions by its switch, and checked by startCC.
     */
    private var curApp = ""
    /**
     * Read from "WidgetsMode" in showWidgets; the code compares it with "Off", "Manual",
     * "AutoStart" and "ByActivityMode", and any other value matches none of the load branches,
     * leaving the previously loaded settings in aWS.
     */
    private var widgetsMode = "Off"
    /**
     * Set by the "ShowWidgetsManual" command and cleared by "HideWidgets"; in Manual mode
     * showWidgets loads and adds the value widgets only while it is true.
     */
    private var manualEnabled = false
    /**
     * When true, an app whose name contains "calrerex.econtool" coming to the front hides the
     * widgets instead of showing them.
     */
    private var hideAtEconTool = false
    /**
     * While true, hideWidgets leaves the ten value widgets on screen, though it still removes the
     * speed widget; hideWidgets then resets it to false, so it protects a single hide call.
     */
    private var showAnyWay = false
    /**
     * Chooses between the two flag values of ltParams in showWidgets and also hides the add-camera
     * button of the speed widget; the key it is read from depends on the mode.
     */
    private var widgetsFixed = false
    /**
     * Whether the settings window stays on screen; this initial true lasts only until the first
     * showWidgets, which reads "WidgetsUSW" with a default of false.
     */
    private var widgetsUSW = true
    /**
     * Set from broadcast commands; while true, getCurrentTask reports a fixed package instead of
     * the usage-stats result. etVisible is checked after cwgVisible, so it wins when both are
     * true.
     */
    private var cwgVisible = false
    private var etVisible = false

    /**
     * Open only inside writeAlarmWarningsLog and null between log writes.
     */
    private var bwLog: FileOutputStream? = null

    //get current app
    private lateinit var usm: UsageStatsManager
    private val className = "Widgets"
    /**
     * Set on every getCurrentTask call and copied into the settings-window switch on every pass.
     */
    private var currentActivityExcepted = false
    /**
     * Default target package for the CC broadcasts, which showWidgets replaces with the
     * "CCPACKAGE" preference. It addresses the add-camera broadcast, ccBroadMessage and the
     * component names in startCC.
     */
    private var ccPackage = "com.mybedy.antiradar"
    /**
     * One Intent reused for every CC broadcast, so its extras build up: "econ_tool_package" is put
     * once in onPreExecute, "econ_tool_focus" is overwritten before each send, and the package is
     * set again in each showWidgets.
     */
    val ccBroadMessage = Intent("com.calrerex.econtool.RADAR_BROAD")
    /**
     * Private and never reassigned in this class, so the restart check in doInBackground rests
     * only on the time gap.
     */
    private var ccLaunched = true
    /**
     * Read from "CCIntegration" in loadWidgetsSettings, so a change takes effect the next time
     * widget settings are loaded.
     */
    private var ccIntegration = false
    /**
     * Remembers that a focus-true broadcast went out, so that exactly one focus-false broadcast
     * follows once ccIntegration turns off.
     */
    private var ccWasActivated = false
    /**
     * Time of the last "active_state" broadcast or of the last restart; starting at 0 means the
     * first check with integration on sees a gap over 10 s and calls startCC.
     */
    private var ccLastDataTime = 0L
    /**
     * One Intent reused for the current-app settings screen: onProgressUpdate puts the current
     * package as "activity", the settings-window button starts it, and makeNotif wraps it with
     * FLAG_UPDATE_CURRENT so the notification carries the newest extra.
     */
    private lateinit var intCurrentActivityWidgetsSettings: Intent
    /**
     * Nullable, but set in onCreate before any view is added, which the !! uses throughout rely
     * on.
     */
    private var windowManager: WindowManager? = null
    /**
     * Created in onCreate; holds ten value-widget slots and twenty alarm/warning entries.
     */
    private lateinit var aWS: WidgetsSettings

    /**
     * Shared by all ten value widgets and the speed widget: showWidgets writes each window's x and
     * y into it just before that window's addView, and the drag listeners write the dragged
     * position into the same object before updateViewLayout.
     */
    private lateinit var ltParams: WindowManager.LayoutParams
    /**
     * Layout of the settings window only; onCreate restores its position from "WidgetSettings.X"
     * and "WidgetSettings.Y".
     */
    private lateinit var ltWSParams: WindowManager.LayoutParams


    /**
     * Parallel arrays from the last full data broadcast: names[k], values[k] and floatValues[k]
     * describe the same parameter, and all three are replaced together.
     */
    var names = arrayOf<String>()
    var values = arrayOf<String>()
    var floatValues = floatArrayOf()
    /**
     * Parallel lists from the same broadcast: mins[k] and maxs[k] are the text minimum and maximum
     * of the parameter minMaxnames[k].
     */
    private var minMaxnames = arrayListOf<String>()
    private var mins = arrayListOf<String>()
    private var maxs = arrayListOf<String>()
    private var minsfloats = floatArrayOf()
    private var maxsfloats = floatArrayOf()


    /**
     * Views of the settings window, filled by initWidgets.
     */
    private var wsw = WSW()
    /**
     * Views of the speed widget; initWidgets inflates both orientations, and loadWidgetsSettings
     * points the child fields at one of them.
     */
    private var spdWidget = SPDWidget()
    private val spdWidgetSettings = SPDWidgetSettings()

    /**
     * Indexed by the rounded CC_CAMERA_TYPE value; slots 0 and 1 both hold cam_type_01, so type n
     * from 1 to 21 gets cam_type_n, and any value outside 0..21 falls back to cam_type_01 in
     * updateWidgets.
     */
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
    /**
     * Alarm/warning summary built by the previous updateWidgets call; the popup is added or
     * removed, and the log written, only when the new summary differs from it.
     */
    private var lastAWMessage = ""
    /**
     * Last text written to the log, so an identical summary is not logged twice in a row.
     */
    private var lastLogMessage = ""

    /**
     * Registered twice in onCreate, with the local broadcast manager and with the system, both
     * using utils.intFilt, and unregistered from both in onDestroy.
     */
    val breconToolListener: BroadcastReceiver = BREconToolListener()
    private val brCWG: BroadcastReceiver = BRCWG()
    /**
     * Background loop started in onCreate and cancelled in onDestroy; it also holds the
     * alternating warning and alarm colors that updateWidgets reads.
     */
    private val atWidgetsReDraw = ATWidgetsReDraw()

    // Drags a widget and stores its position under "<tag>.X" / "<tag>.Y"
    private val onWidgetTouch = View.OnTouchListener { view, motionEvent ->
        when (motionEvent.action) {
            // The tag that loadWidgetsSettings puts on each slot makes these keys match what it
            // reads back later: slot 3 under default settings writes Widget3.DefaultSettings.X and
            // .Y. Each value is committed separately and synchronously.
            MotionEvent.ACTION_UP -> {
                sPref.edit().putInt((view.tag as String) + ".X", ltParams.x).commit()
                sPref.edit().putInt((view.tag as String) + ".Y", ltParams.y).commit()
            }
            MotionEvent.ACTION_MOVE -> {
                // Centers the view on the finger: with rawX 500 and a view 200 wide, x becomes
                // 400.
                ltParams.x = motionEvent.rawX.toInt() - view.width / 2
                ltParams.y = motionEvent.rawY.toInt() - view.height / 2
                windowManager!!.updateViewLayout(view, ltParams)
            }
        }
        // Returning false leaves the event unconsumed, so other handlers on the view still see it.
        false
    }

    // Drags the settings window and stores its position
    private val onSettingsWidgetTouch = View.OnTouchListener { view, motionEvent ->
        when (motionEvent.action) {
            // Saved under fixed keys, which onCreate reads back into ltWSParams.
            MotionEvent.ACTION_UP -> {
                sPref.edit().putInt("WidgetSettings.X", ltWSParams.x).commit()
                sPref.edit().putInt("WidgetSettings.Y", ltWSParams.y).commit()
            }
            MotionEvent.ACTION_MOVE -> {
                ltWSParams.x = motionEvent.rawX.toInt() - view.width / 2
                // y follows the finger directly, without subtracting half the height, so the
                // window's top edge sits under the finger while x is centered.
                ltWSParams.y = motionEvent.rawY.toInt()
                windowManager!!.updateViewLayout(view, ltWSParams)
            }
        }
        false
    }

    /**
     * Same drag logic as onWidgetTouch, attached to clSPD, whose tag "SpdWidget.<activity>" makes
     * the saved keys match the SpdWidget X and Y keys loaded in loadWidgetsSettings.
     */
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
        // usm must exist before the loop starts, because every pass calls getCurrentTask.
        usm = getSystemService(Context.USAGE_STATS_SERVICE) as UsageStatsManager
        // Inflates every overlay view; showWidgets and updateWidgets read these lateinit views, so
        // this call comes before both.
        initWidgets()
        // The same receiver takes both in-process local broadcasts and system broadcasts that
        // match utils.intFilt.
        LocalBroadcastManager.getInstance(this)
            .registerReceiver(breconToolListener, utils.intFilt)
        // Other apps' broadcasts are not taken: not exported, and below 33 a signature permission
        if (Build.VERSION.SDK_INT >= 33) registerReceiver(
            breconToolListener,
            utils.intFilt,
            RECEIVER_NOT_EXPORTED
        )
        else registerReceiver(breconToolListener, utils.intFilt, "com.calrerex.econtool.permission.OWN_BROADCASTS", null)
        // Exported on API 33 and above, so other apps' broadcasts with this action reach BRCWG,
        // which only flips cwgVisible and reads the "inf" extra.
        if (Build.VERSION.SDK_INT >= 33) registerReceiver(
            brCWG,
            IntentFilter("out.carwebguru.general"),
            RECEIVER_EXPORTED
        )
        else registerReceiver(brCWG, IntentFilter("out.carwebguru.general"))
        // Needed by loadWASettings below and by every showWidgets call.
        sPref = utils.GetSPref(applicationContext)

        // Up to five beeps can play at once, on the music stream.
        sp = SoundPool(
            5,
            AudioManager.STREAM_MUSIC, 0
        )
        // load returns the sound id that playSound plays.
        soundIdShot = sp.load(this, R.raw.beep, 1)

        intCurrentActivityWidgetsSettings =
            Intent(applicationContext, CurrentActivitySettings::class.java)

        // Created here because loadWASettings, called next, fills its twenty alarm entries, and
        // WidgetSettings reads the service's resources when built.
        aWS = WidgetsSettings()
        loadWASettings()
        windowManager = getSystemService(Context.WINDOW_SERVICE) as WindowManager

        // Overlay windows need TYPE_APPLICATION_OVERLAY from API 26; older versions use
        // TYPE_PHONE. updateWidgets makes the same choice again for the popup.
        val lParam = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) TYPE_APPLICATION_OVERLAY
        else TYPE_PHONE

        // FLAG_NOT_FOCUSABLE keeps key input with the app underneath; showWidgets later overwrites
        // these flags with one of two numeric values.
        ltParams = LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT,
            lParam,
            LayoutParams.FLAG_NOT_FOCUSABLE or
                    LayoutParams.FLAG_LAYOUT_IN_SCREEN,
            PixelFormat.TRANSLUCENT
        )

        // Placeholder position; showWidgets writes each window's stored x and y before adding it.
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

        // With START|TOP gravity, x and y count from the top-left corner, matching the raw screen
        // coordinates the drag listener writes.
        ltWSParams.gravity = Gravity.START or Gravity.TOP

        ltWSParams.x = sPref.getInt("WidgetSettings.X", 150)
        ltWSParams.y = sPref.getInt("WidgetSettings.Y", 150)

        // Starts the polling loop before the first show; its first pass sees lastActivity "" and
        // so triggers showWidgets again for the app found.
        atWidgetsReDraw.execute()
        showWidgets()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the overlays; the settings window is removed separately because hideWidgets
        // keeps it while widgetsUSW is true.
        hideWidgets()
        if (wsw.vWSW.parent != null) windowManager!!.removeView(wsw.vWSW)
        LocalBroadcastManager.getInstance(this).unregisterReceiver(breconToolListener)
        unregisterReceiver(breconToolListener)
        unregisterReceiver(brCWG)
        // cancel(true) makes isCancelled true, which ends the while loop in doInBackground after
        // its current pass.
        atWidgetsReDraw.cancel(true)
        // Frees the SoundPool created in onCreate.
        sp.release()
    }

    /**
     * Returns the package whose settings the widgets should use. It queries usage stats for the
     * last five seconds, finds the largest lastTimeUsed in a first pass, and in a second pass
     * takes the last entry with that time: for A at 1000, B at 3000 and C at 3000 it picks C. The
     * two visibility flags then override the result. Excepted or unknown packages return
     * lastCurrentApp unchanged, so the widget set stays on the previous app.
     */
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
        // When the query returns nothing, appForegrounded stays null, curApp becomes "null" and
        // the excepted branch returns lastCurrentApp.
        if (!appUsages.isNullOrEmpty()) {
            var lastTimeUsed = 0L
            for (currentUsageStats in appUsages) if (currentUsageStats.lastTimeUsed >= lastTimeUsed) lastTimeUsed =
                currentUsageStats.lastTimeUsed
            lateinit var lastUsageStats: UsageStats
            for (currentUsageStats in appUsages) if (currentUsageStats.lastTimeUsed == lastTimeUsed) lastUsageStats =
                currentUsageStats
            appForegrounded = lastUsageStats.packageName.toString()
        }
        // These overrides run after the lookup and before the exception check.
        if (cwgVisible) appForegrounded =
            "com.softartstudio.carwebguru"
        if (etVisible)appForegrounded = "com.calrerex.econtool"
        curApp = appForegrounded.toString()
        // The "null" spellings are in both lists, so the text form of a missing result is also
        // treated as excepted.
        if (appForegrounded in exceptionActivities || appForegrounded in defaultExceptionActivities || appForegrounded == null) {
            currentActivityExcepted = true
            return lastCurrentApp
        } else {
            currentActivityExcepted = false
        }
        // Only non-excepted packages become lastCurrentApp.
        lastCurrentApp = appForegrounded.toString()
        return appForegrounded.toString()
    }

    // Loads the stored settings of the value widgets and the speed widget for the given
    // activity and binds the speed widget views of the chosen orientation.
    private fun loadWidgetsSettings(activity: String) {
        // Keys have the form "Widget<i>.<activity>.<field>"; for slot 2 under default settings the
        // font size comes from "Widget2.DefaultSettings.FontSize" and is 25 when absent. The
        // parameter name uses the bare "Widget<i>.<activity>" key.
        for (i in 0..9) {
            aWS.settings[i].enabled =
                sPref.getBoolean("Widget$i.$activity.WidgetEnabled", false)
            // A null from getString becomes the text "null" through toString.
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
            aWS.settings[i].widgetName = "Widget$i.$activity"
            // Live values are reset, so a newly loaded set shows the "na" text and "Min: 0"/"Max:
            // 0" until the next data broadcast fills them.
            aWS.settings[i].fVal = 0f
            aWS.settings[i].sVal = resources.getString(R.string.na)
            aWS.settings[i].sMax = "Max: 0"
            aWS.settings[i].sMin = "Min: 0"
            // onWidgetTouch builds its saved keys from this tag, so the tag must equal widgetName.
            wdgs.llBGs[i].tag = aWS.settings[i].widgetName
        }
        // Read here but not per activity: the same key is used whatever activity is loaded.
        ccIntegration = sPref.getBoolean("CCIntegration", false)

        // Speed-widget keys follow "SpdWidget.<activity>.<field>"; these defaults match the field
        // initializers of SPDWidgetSettings.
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

        // Both orientations stay inflated; this picks which tree the spdWidget fields point into,
        // so updateWidgets and showWidgets only style the chosen orientation.
        spdWidget.clSPD = if(spdWidgetSettings.horizontal) spdWidget.vSPDHorizontal.findViewById(R.id.сlWidget) else spdWidget.vSPDVertical.findViewById(R.id.сlWidget)
        spdWidget.tvCam = if(spdWidgetSettings.horizontal) spdWidget.vSPDHorizontal.findViewById(R.id.tvCam) else spdWidget.vSPDVertical.findViewById(R.id.tvCam)
        spdWidget.tvSpeedLimit = if(spdWidgetSettings.horizontal) spdWidget.vSPDHorizontal.findViewById(R.id.tvSPDLimit) else spdWidget.vSPDVertical.findViewById(R.id.tvSPDLimit)
        spdWidget.tvSpeed = if(spdWidgetSettings.horizontal) spdWidget.vSPDHorizontal.findViewById(R.id.tvSPD) else spdWidget.vSPDVertical.findViewById(R.id.tvSPD)
        spdWidget.tvAvrPlusDist = if(spdWidgetSettings.horizontal) spdWidget.vSPDHorizontal.findViewById(R.id.tvAvrPlusDist) else spdWidget.vSPDVertical.findViewById(R.id.tvAvrPlusDist)
        spdWidget.btAddCam = if(spdWidgetSettings.horizontal) spdWidget.vSPDHorizontal.findViewById(R.id.btAddCam) else spdWidget.vSPDVertical.findViewById(R.id.btAddCam)
        // Attached each time settings load, so the touch listener follows whichever orientation is
        // current.
        spdWidget.clSPD.setOnTouchListener(onSpdWidgetTouch)
        // The click sends an explicit broadcast to ccPackage with this app's package and command
        // value 1; a fresh Intent keeps these extras apart from ccBroadMessage.
        spdWidget.btAddCam.setOnClickListener {
            val intent = Intent ("com.calrerex.econtool.RADAR_BROAD")

            intent.setPackage(ccPackage)
            intent.putExtra("econ_tool_package", "com.calrerex.econtool")
            intent.putExtra("econ_tool_command", 1)
            sendBroadcast(intent)
        }
        // Makes onSpdWidgetTouch save positions under the keys read above.
        spdWidget.clSPD.tag = "SpdWidget.$activity"
    }

    /**
     * Fills the twenty alarm/warning entries from keys of the form
     * "AlarmWarning<i>.Settings.<field>"; unlike loadWidgetsSettings it does not depend on the
     * current activity and reads no colors or positions. It runs once in onCreate and again on
     * each "ShowWidgets" command.
     */
    private fun loadWASettings() {
        for (i in 0 until aWS.alarmWarningsettings.size) {
            aWS.alarmWarningsettings[i].enabled =
                sPref.getBoolean("AlarmWarning" + i + ".Settings.WidgetEnabled", false)

            // The string template turns a stored null into "null", so paramName is never a Kotlin
            // null.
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

    /**
     * This inflates every overlay view the service can show, wires up their listeners and stores
     * the results in the holder objects. onWidgetTouch, onSettingsWidgetTouch, wsw,
     * spdWidget, exceptionActivities and sPref are all read here, so they must be initialized
     * before this runs, or a lateinit access throws. The views are only inflated here; adding them
     * to the window happens elsewhere.
     */
    private fun initWidgets() {
        // Ten separate inflations of the same layout give ten independent windows; each array
        // below is built in slot order, so index i always names parts of the same window.
        wdgs.vWidgets = arrayOf(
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
        wdgs.llBGs = arrayOf(
                wdgs.vWidgets[0].findViewById<LinearLayout>(R.id.llWidget),
                wdgs.vWidgets[1].findViewById<LinearLayout>(R.id.llWidget),
                wdgs.vWidgets[2].findViewById<LinearLayout>(R.id.llWidget),
                wdgs.vWidgets[3].findViewById<LinearLayout>(R.id.llWidget),
                wdgs.vWidgets[4].findViewById<LinearLayout>(R.id.llWidget),
                wdgs.vWidgets[5].findViewById<LinearLayout>(R.id.llWidget),
                wdgs.vWidgets[6].findViewById<LinearLayout>(R.id.llWidget),
                wdgs.vWidgets[7].findViewById<LinearLayout>(R.id.llWidget),
                wdgs.vWidgets[8].findViewById<LinearLayout>(R.id.llWidget),
                wdgs.vWidgets[9].findViewById<LinearLayout>(R.id.llWidget))
        wdgs.tvCaps= arrayOf(
                wdgs.vWidgets[0].findViewById<TextView>(R.id.tvWidgetCaption),
                wdgs.vWidgets[1].findViewById<TextView>(R.id.tvWidgetCaption),
                wdgs.vWidgets[2].findViewById<TextView>(R.id.tvWidgetCaption),
                wdgs.vWidgets[3].findViewById<TextView>(R.id.tvWidgetCaption),
                wdgs.vWidgets[4].findViewById<TextView>(R.id.tvWidgetCaption),
                wdgs.vWidgets[5].findViewById<TextView>(R.id.tvWidgetCaption),
                wdgs.vWidgets[6].findViewById<TextView>(R.id.tvWidgetCaption),
                wdgs.vWidgets[7].findViewById<TextView>(R.id.tvWidgetCaption),
                wdgs.vWidgets[8].findViewById<TextView>(R.id.tvWidgetCaption),
                wdgs.vWidgets[9].findViewById<TextView>(R.id.tvWidgetCaption))
        wdgs.tvVals = arrayOf(
                wdgs.vWidgets[0].findViewById<TextView>(R.id.tvWidgetValue),
                wdgs.vWidgets[1].findViewById<TextView>(R.id.tvWidgetValue),
                wdgs.vWidgets[2].findViewById<TextView>(R.id.tvWidgetValue),
                wdgs.vWidgets[3].findViewById<TextView>(R.id.tvWidgetValue),
                wdgs.vWidgets[4].findViewById<TextView>(R.id.tvWidgetValue),
                wdgs.vWidgets[5].findViewById<TextView>(R.id.tvWidgetValue),
                wdgs.vWidgets[6].findViewById<TextView>(R.id.tvWidgetValue),
                wdgs.vWidgets[7].findViewById<TextView>(R.id.tvWidgetValue),
                wdgs.vWidgets[8].findViewById<TextView>(R.id.tvWidgetValue),
                wdgs.vWidgets[9].findViewById<TextView>(R.id.tvWidgetValue))
        wdgs.tvMins = arrayOf(
                wdgs.vWidgets[0].findViewById<TextView>(R.id.tvWidgetMin),
                wdgs.vWidgets[1].findViewById<TextView>(R.id.tvWidgetMin),
                wdgs.vWidgets[2].findViewById<TextView>(R.id.tvWidgetMin),
                wdgs.vWidgets[3].findViewById<TextView>(R.id.tvWidgetMin),
                wdgs.vWidgets[4].findViewById<TextView>(R.id.tvWidgetMin),
                wdgs.vWidgets[5].findViewById<TextView>(R.id.tvWidgetMin),
                wdgs.vWidgets[6].findViewById<TextView>(R.id.tvWidgetMin),
                wdgs.vWidgets[7].findViewById<TextView>(R.id.tvWidgetMin),
                wdgs.vWidgets[8].findViewById<TextView>(R.id.tvWidgetMin),
                wdgs.vWidgets[9].findViewById<TextView>(R.id.tvWidgetMin))
        wdgs.tvMaxs = arrayOf(
                wdgs.vWidgets[0].findViewById<TextView>(R.id.tvWidgetMax),
                wdgs.vWidgets[1].findViewById<TextView>(R.id.tvWidgetMax),
                wdgs.vWidgets[2].findViewById<TextView>(R.id.tvWidgetMax),
                wdgs.vWidgets[3].findViewById<TextView>(R.id.tvWidgetMax),
                wdgs.vWidgets[4].findViewById<TextView>(R.id.tvWidgetMax),
                wdgs.vWidgets[5].findViewById<TextView>(R.id.tvWidgetMax),
                wdgs.vWidgets[6].findViewById<TextView>(R.id.tvWidgetMax),
                wdgs.vWidgets[7].findViewById<TextView>(R.id.tvWidgetMax),
                wdgs.vWidgets[8].findViewById<TextView>(R.id.tvWidgetMax),
                wdgs.vWidgets[9].findViewById<TextView>(R.id.tvWidgetMax))

        // Each slot's background layout gets the drag listener; where it saves depends on the tag
        // loadWidgetsSettings puts on that layout.
        for (i in 0..9)
            wdgs.llBGs[i].setOnTouchListener(onWidgetTouch)

        wsw.vWSW = LayoutInflater.from(this).inflate(R.layout.settings_widget, null)
        wsw.llWSW = wsw.vWSW.findViewById(R.id.llWSW)
        wsw.tvActivityName = wsw.vWSW.findViewById(R.id.tvActivityName)
        wsw.swExceptionActivity = wsw.vWSW.findViewById(R.id.swExceptionActivity)
        wsw.btCurActSettings = wsw.vWSW.findViewById(R.id.btCurActSettings)
        // Checking the switch adds the app in front to the exceptions and hides the per-app
        // settings button; unchecking removes it and shows the button again. Each change is
        // written back as a set with apply, and showWidgets reloads that set on its next call.
        wsw.swExceptionActivity.setOnClickListener {
            val check = wsw.swExceptionActivity.isChecked
            if (check) {
                wsw.btCurActSettings.visibility = View.GONE
                if (!exceptionActivities.contains(curApp)) {
                    exceptionActivities.add(curApp)
                    sPref.edit().putStringSet("Widgets.ExceptedActivities", exceptionActivities.toSet()).apply()
                }
            }
            else {
                wsw.btCurActSettings.visibility = View.VISIBLE
                if (exceptionActivities.contains(curApp)) {
                    exceptionActivities.remove(curApp)
                    sPref.edit().putStringSet("Widgets.ExceptedActivities", exceptionActivities.toSet()).apply()
                }
            }
        }
        wsw.llWSW.setOnTouchListener(onSettingsWidgetTouch)
        // The activity is started from a service, so FLAG_ACTIVITY_NEW_TASK is required; the
        // intent carries the "activity" extra last put by onProgressUpdate.
        wsw.btCurActSettings.setOnClickListener {
            intCurrentActivityWidgetsSettings.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(intCurrentActivityWidgetsSettings)
        }
        // Both orientations are inflated up front; showWidgets adds at most one of them.
        spdWidget.vSPDVertical = LayoutInflater.from(this).inflate(R.layout.floating_cc_vertical_widget, null)
        spdWidget.vSPDHorizontal = LayoutInflater.from(this).inflate(R.layout.floating_cc_horizontal_widget, null)

        // Twenty rows, index-aligned with aWS.alarmWarningsettings; updateWidgets shows only the
        // rows in warning or alarm.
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
        alarmWarnings.btAcknowledge = alarmWarnings.vAlarmWarnings.findViewById<Button>(R.id.btAcknowledge)
        // Acknowledging removes the popup, but lastAWMessage keeps its value, so updateWidgets
        // adds it again only when the set of active messages changes.
        alarmWarnings.btAcknowledge.setOnClickListener {
            if (alarmWarnings.vAlarmWarnings.parent != null)
                windowManager!!.removeView(alarmWarnings.vAlarmWarnings)
        }
    }

    private fun showWidgets(){
        // Fetched again on every call, so settings saved elsewhere are picked up when the windows
        // are rebuilt.
        sPref = utils.GetSPref(applicationContext)
        widgetsMode = sPref.getString("WidgetsMode", "Off").toString()
        ccPackage = sPref.getString("CCPACKAGE", "com.mybedy.antiradar").toString()
        // The package is written into the reused broadcast intent so that later sends reach only
        // that package.
        ccBroadMessage.`package` = ccPackage

        // In "Off" mode makeNotif stops the foreground state and removes the notification.
        if (widgetsMode == "Off") {makeNotif("Off")}

        widgetsUSW = sPref.getBoolean("WidgetsUSW", false)
        // Manual and AutoStart read the fixed flag from DefaultSettings; other modes read it for
        // the current package.
        widgetsFixed = if ((widgetsMode == "Manual") || (widgetsMode == "AutoStart")) sPref.getBoolean("Widgets.DefaultSettings.WidgetsFixed", false) else sPref.getBoolean("Widgets.$currentActivity.WidgetsFixed", false)

        hideAtEconTool = sPref.getBoolean("WidgetsHideAtEconTool", false)

        // Init Exception Activities
        val tmpHashSet : HashSet<String> = HashSet<String>()
        // The defaults are used only when no set is stored; once a set is saved, it replaces the
        // list completely.
        tmpHashSet.addAll(defaultExceptionActivities)
        val exceptedSet = sPref.getStringSet("Widgets.ExceptedActivities", tmpHashSet)!!
        exceptionActivities = ArrayList<String>(exceptedSet)

        if (widgetsMode != "Off") {
            // Called on every rebuild, so the foreground notification is rebuilt with actions that
            // match the mode.
            makeNotif(widgetsMode)

            // In ByActivityMode the settings window follows widgetsUSW; a failed addView is
            // swallowed and the window stays detached until a later call succeeds.
            if (widgetsMode == "ByActivityMode"){ // Activity mode
                if (widgetsUSW){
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

                // A package without "Widgets.<package>.Enabled" set to true gets no widgets; the
                // early return also skips the speed widget.
                if (!sPref.getBoolean("Widgets.$currentActivity.Enabled", false)) {
                    hideWidgets()
                    return
                }
                else loadWidgetsSettings(currentActivity)
            }
            else{ // Manual or Auto Start modes
                // Manual and AutoStart never show the settings window.
                if (wsw.vWSW.parent != null) windowManager!!.removeView(wsw.vWSW)

                // Manual shows widgets only after the "ShowWidgetsManual" command, while AutoStart
                // always loads the default set.
                if (widgetsMode == "Manual") {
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

            // Every slot is detached first, and only enabled slots are re-added at their stored
            // position, so a slot disabled since the last call disappears.
            for (i in 0..9){
                ltParams.gravity = Gravity.START or Gravity.TOP
                if (wdgs.vWidgets[i].parent != null) windowManager!!.removeView(wdgs.vWidgets[i])

                if (aWS.settings[i].enabled) {
                    ltParams.x = aWS.settings[i].x
                    ltParams.y = aWS.settings[i].y

                    try {
                        windowManager!!.addView(wdgs.vWidgets[i], ltParams)
                    }
                    catch (e : Exception){

                    }

                    // Below full opacity the slot uses a framed system drawable tinted with
                    // SRC_ATOP to the background color; at 255 it uses a plain ColorDrawable.
                    // Either way the alpha is applied afterwards, so 128 gives about half
                    // transparency.
                    if (aWS.settings[i].alpha < 255){
                        wdgs.llBGs[i].background = ResourcesCompat.getDrawable(resources, android.R.drawable.editbox_dropdown_dark_frame, application.theme)
                        wdgs.llBGs[i].background.colorFilter = BlendModeColorFilterCompat.createBlendModeColorFilterCompat(aWS.settings[i].backgroundColor, BlendModeCompat.SRC_ATOP)
                    }
                    else{
                        wdgs.llBGs[i].background = ColorDrawable(aWS.settings[i].backgroundColor)
                    }
                    wdgs.llBGs[i].background.alpha = aWS.settings[i].alpha

                    wdgs.tvCaps[i].text = aWS.settings[i].paramCaption
                    wdgs.tvCaps[i].textSize = aWS.settings[i].captionFontSize.toFloat()
                    wdgs.tvCaps[i].setTextColor(aWS.settings[i].fontColor)
                    wdgs.tvVals[i].textSize = aWS.settings[i].fontSize.toFloat()
                    wdgs.tvVals[i].setTextColor(aWS.settings[i].fontColor)
                    wdgs.tvMins[i].textSize = aWS.settings[i].captionFontSize.toFloat()
                    wdgs.tvMins[i].setTextColor(aWS.settings[i].fontColor)
                    wdgs.tvMaxs[i].textSize = aWS.settings[i].captionFontSize.toFloat()
                    wdgs.tvMaxs[i].setTextColor(aWS.settings[i].fontColor)

                    // Disabled min and max lines take no space, because GONE removes them from
                    // layout.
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

            // Both orientations are detached first, so switching orientation never leaves the old
            // one on screen.
            if (spdWidget.vSPDVertical.parent != null) windowManager!!.removeView(spdWidget.vSPDVertical)
            if (spdWidget.vSPDHorizontal.parent != null) windowManager!!.removeView(spdWidget.vSPDHorizontal)
            if (spdWidgetSettings.enabled) {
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

                // Text sizes follow size alone, while box sizes also use scale: with size 50 and
                // scale 1.5 the limit and speed texts are 30, the limit box 300, the camera icon
                // 113 after rounding 112.5, the add button 150 and the extra-info text 15.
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
            // "Off" still loads the default set, so aWS holds defined settings for updateWidgets
            // while nothing is shown.
            loadWidgetsSettings("DefaultSettings")
            hideWidgets()
            if (wsw.vWSW.parent != null) windowManager!!.removeView(wsw.vWSW)
        }
    }

    private fun hideWidgets(){
        // Hide Tiny Widgets
        if (!showAnyWay) {
            // showAnyWay is set by a manual show or a min/max reset; while it holds, the value
            // widgets survive this one call.
            for (i in 0..9) {
                if (wdgs.vWidgets[i].parent != null) windowManager!!.removeView(
                    wdgs.vWidgets[i]
                )
            }
        }

        // Hide SPD Widget
        if (spdWidget.vSPDHorizontal.parent != null) windowManager!!.removeView(spdWidget.vSPDHorizontal)
        if (spdWidget.vSPDVertical.parent != null) windowManager!!.removeView(spdWidget.vSPDVertical)
        // Cleared after one use, so the next hide removes the value widgets as well.
        showAnyWay = false

        // The settings window is kept while widgetsUSW is on.
        if (!widgetsUSW) {
            if (wsw.vWSW.parent != null) windowManager!!.removeView(wsw.vWSW)
        }
    }

    /**
     * Runs on every loop pass through onProgressUpdate. It repaints the ten value widgets from
     * aWS.settings, then the twenty alarm/warning rows and the popup, then the speed widget from
     * names and floatValues. Colors come from atWidgetsReDraw, which alternates them between
     * passes, so a widget in warning or alarm flashes.
     */
    private fun updateWidgets()
    {
        // Any exception in the slot loop ends it for this pass, leaving later slots unpainted,
        // while the alarm/warning and speed sections below still run.
        try {
            // Exactly ten widget slots are assumed here. aWS.settings and every wdgs list
            // need at least ten entries.
            for (i in 0..9) {
                // "Time" and "Date" slots take their text from the clock on each pass, overwriting
                // any broadcast value; the time pattern gives 24-hour hours and minutes.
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

                wdgs.tvVals[i].text = aWS.settings[i].sVal
                wdgs.tvMins[i].text = aWS.settings[i].sMin
                wdgs.tvMaxs[i].text = aWS.settings[i].sMax
                // Warning band: fVal at or above maxWarnVal but below maxAlarmVal, or at or below
                // minWarnVal but above minAlarmVal. With maxWarnVal 90 and maxAlarmVal 100, a
                // value of 95 warns, 100 falls to the alarm branch and 80 is normal; on the low
                // side, with minWarnVal 10 and minAlarmVal 5, 7 warns and 5 alarms. Slots still
                // showing the "na" text never change color.
                if ((aWS.settings[i].sVal != resources.getString(R.string.na))
                    && (aWS.settings[i].warnAlarmEnabled)
                    && ((aWS.settings[i].fVal >= aWS.settings[i].maxWarnVal
                            && (aWS.settings[i].fVal < aWS.settings[i].maxAlarmVal))
                            || ((aWS.settings[i].fVal <= aWS.settings[i].minWarnVal)
                            && (aWS.settings[i].fVal > aWS.settings[i].minAlarmVal)
                            ))
                ) {
                    // загорелось предупреждение
                    wdgs.llBGs[i].background =  ColorDrawable(atWidgetsReDraw.clWarnBG)
                    // Full opacity keeps the flash color from being dimmed by the slot's own
                    // alpha.
                    wdgs.llBGs[i].background.alpha = 255
                    wdgs.tvVals[i].setTextColor(atWidgetsReDraw.clWarnText)
                    wdgs.tvCaps[i].setTextColor(atWidgetsReDraw.clWarnText)
                    wdgs.tvMins[i].setTextColor(atWidgetsReDraw.clWarnText)
                    wdgs.tvMaxs[i].setTextColor(atWidgetsReDraw.clWarnText)

                    // A warning beeps once when it starts, and only if the slot is on screen;
                    // warnIsActive suppresses repeats until the normal branch clears it.
                    if ((wdgs.vWidgets[i].parent != null))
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
                    wdgs.llBGs[i].background =  ColorDrawable(atWidgetsReDraw.clAlarmBG)
                    wdgs.llBGs[i].background.alpha = 255
                    wdgs.tvVals[i].setTextColor(atWidgetsReDraw.clAlarmText)
                    wdgs.tvCaps[i].setTextColor(atWidgetsReDraw.clAlarmText)
                    wdgs.tvMins[i].setTextColor(atWidgetsReDraw.clAlarmText)
                    wdgs.tvMaxs[i].setTextColor(atWidgetsReDraw.clAlarmText)

                    // An alarm beeps on every pass while the slot is on screen and does not touch
                    // warnIsActive, so moving from alarm back into warning gives no new beep if an
                    // earlier warning beep already set it.
                    if ((wdgs.vWidgets[i].parent != null  ))
                    {
                        //здесь воспроизводится звук
                        this.playSound()
                    }
                }  else
                {
                    // The normal state restores the slot's own background and colors the same way
                    // showWidgets does, and clears warnIsActive so the next warning beeps again.
                    if (aWS.settings[i].alpha < 255) {
                        wdgs.llBGs[i].background = ResourcesCompat.getDrawable(resources,
                            android.R.drawable.editbox_dropdown_dark_frame,
                            application.theme)
                        val ab = wdgs.llBGs[i].background
                        ab.colorFilter = BlendModeColorFilterCompat.createBlendModeColorFilterCompat(aWS.settings[i].backgroundColor,BlendModeCompat.SRC_ATOP)


                    } else {
                        wdgs.llBGs[i].background =
                            ColorDrawable(aWS.settings[i].backgroundColor)
                    }
                    wdgs.llBGs[i].background.alpha = aWS.settings[i].alpha
                    wdgs.tvCaps[i].setTextColor(aWS.settings[i].fontColor)
                    wdgs.tvVals[i].setTextColor(aWS.settings[i].fontColor)
                    wdgs.tvMins[i].setTextColor(aWS.settings[i].fontColor)
                    wdgs.tvMaxs[i].setTextColor(aWS.settings[i].fontColor)
                    aWS.settings[i].warnIsActive = false
                }
            }
        }catch (e:Exception){}
        //-------------------------------AlarmWarnings------------------------------------------------

        var infoText = ""
        // awMessage collects names with "!" for warnings and "!!!" for alarms, as in "A!B!!!", so
        // it changes when a parameter enters, leaves or moves between the two states; infoText
        // collects the matching log lines.
        var awMessage = ""
        for (i in 0..19) {
            // Every row is refilled and hidden first; only rows found in warning or alarm are made
            // visible again.
            alarmWarnings.tvVals[i].text = aWS.alarmWarningsettings[i].sVal
            alarmWarnings.tvCaps[i].text =
                aWS.alarmWarningsettings[i].paramName + "\n" + aWS.alarmWarningsettings[i].paramCaption
            alarmWarnings.llAWs[i].visibility = View.GONE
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

                // As with the value widgets, a warning row beeps once per entry; this beep does
                // not depend on the popup being attached.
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
                // The alarm beep needs the popup attached, and the popup is added further down in
                // this same call, so the first pass of a new alarm beeps only if the popup was
                // already up.
                if ((alarmWarnings.vAlarmWarnings.parent != null)) {
                    this.playSound()
                }
                awMessage += aWS.alarmWarningsettings[i].paramName + "!!!"
                infoText += aWS.alarmWarningsettings[i].paramName + " " +
                        aWS.alarmWarningsettings[i].paramCaption + ": " +
                        aWS.alarmWarningsettings[i].sVal + "\n"

            } else {
                // Normal rows go back to black and white and clear warnIsActive.
                alarmWarnings.llAWs[i].background = ColorDrawable(Color.BLACK)
                alarmWarnings.tvCaps[i].setTextColor(Color.WHITE)
                alarmWarnings.tvVals[i].setTextColor(Color.WHITE)
                aWS.alarmWarningsettings[i].warnIsActive = false
            }
        }
        // The popup is added, centered and non-focusable, only when the summary changed and the
        // popup is not already attached; fresh layout params are built each time.
        if (awMessage != "") {
            if (awMessage != lastAWMessage) {
                val overlayLayoutType: Int =  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                } else {
                    WindowManager.LayoutParams.TYPE_PHONE
                }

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
                    try {
                        windowManager!!.addView(alarmWarnings.vAlarmWarnings, paramsAW)
                    }
                    catch (e:Exception){
                    }
                }
            }
        }
        else {
            // This branch runs once, when the active set has just become empty. It removes the
            // panel and builds the "values OK" summary. lastAWMessage starts as "", so no summary
            // is logged at startup.
            if (awMessage != lastAWMessage) {
                if (alarmWarnings.vAlarmWarnings.parent != null) {
                    windowManager!!.removeView(alarmWarnings.vAlarmWarnings)
                }
                // infoText is replaced by a "values OK" header followed by each enabled entry's
                // value and, when its name is in minMaxnames, the min and max text from the last
                // broadcast; otherwise both stay blank.
                infoText = resources.getString(R.string.ValuesOK) +"\n"

                for (i in aWS.alarmWarningsettings.indices) {
                    if (aWS.alarmWarningsettings[i].enabled) {
                        var min = ""
                        var max = ""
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
        // A log entry is written only when the summary changed and its text differs from the last
        // one logged; the timestamp is the default text form of the current Date.
        if ((infoText != "") && (infoText != lastLogMessage) && (awMessage != lastAWMessage))
        {
            val currentDateandTime = Calendar.getInstance().time.toString()
            this.writeAlarmWarningsLog("$currentDateandTime\n$infoText\n")
            lastLogMessage = infoText
        }

        //-----------------------SPDWidget----------------------------------------//
        if (names.contains("CC_ACTIVE_ALERT"))
        {
            // getFloatValue returns NaN for a missing name, and NaN > 0 is false, so a missing
            // limit shows "---".
            val cSpdLimit = this.getFloatValue("CC_SPD_LIMIT")
            if (cSpdLimit > 0) {
                spdWidget.tvSpeedLimit.text = cSpdLimit.roundToInt().toString()
            }
            else
                spdWidget.tvSpeedLimit.text = "---"

            spdWidget.tvSpeed.visibility = View.VISIBLE
            // The speed shown prefers "VHCL SPEED SE", then "VSS", then "CC_CURRENT_SPEED".
            var currentSpeed: Float = this.getFloatValue("CC_CURRENT_SPEED")
            if (names.contains("VHCL SPEED SE")) {
                currentSpeed = this.getFloatValue("VHCL SPEED SE")
            } else if (names.contains("VSS")) {
                currentSpeed = this.getFloatValue("VSS")
            }
            spdWidget.tvSpeed.text = currentSpeed.roundToInt().toString()

            // When CC_ACTIVE_ALERT equals 1 the camera icon replaces the add button; any other
            // value, NaN included, takes the else branch.
            if (this.getFloatValue("CC_ACTIVE_ALERT") == 1f) {

                var curcamicon = R.drawable.cam_type_01
                // Rounded, so 3.4 selects slot 3; values outside the array keep cam_type_01.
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
                // Either positive value adds to the display: a distance of 342.6 puts "343m" on
                // the extra-info line, and an average of 61.4 turns the speed text into the
                // current speed, a line break, the short average label and 61.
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
                    // An average without a distance leaves addInfo empty, so the extra line is
                    // hidden.
                    spdWidget.tvAvrPlusDist.visibility = if (addInfo.isEmpty()) View.GONE else View.VISIBLE
                }

                if (!showSpeed)
                    spdWidget.tvAvrPlusDist.visibility = View.GONE
            }
            else
            {
                // Without an alert, the add button is offered and the camera and extra line are
                // hidden.
                spdWidget.btAddCam.visibility = View.VISIBLE
                spdWidget.tvCam.visibility = View.GONE
                spdWidget.tvAvrPlusDist.visibility = View.GONE
            }


            // These overrides run after the alert logic, so a fixed layout or a disabled button
            // setting always wins.
            if ((!spdWidgetSettings.showAddCamButton)||(widgetsFixed))
                spdWidget.btAddCam.visibility = View.GONE

            // Limit-only mode hides the speed and the extra line whatever the alert state.
            if (spdWidgetSettings.showonlylimit) {
                spdWidget.tvSpeed.visibility = View.GONE
                spdWidget.tvAvrPlusDist.visibility = View.GONE
            }

            // CC_WARN_SPD 1 paints warning colors, 2 paints alarm colors, and anything else,
            // including NaN from a missing value, restores the widget's own style.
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
        // Stored last, after the popup and log checks above have compared against the previous
        // value.
        lastAWMessage = awMessage
    }

    /**
     * Builds the foreground notification for the given mode, or leaves the foreground state for
     * "Off". All pending intents are rebuilt on each call with distinct request codes 1 to 5, so
     * FLAG_UPDATE_CURRENT refreshes each one without merging them; the three broadcast actions
     * carry the "ShowWidgetsManual", "HideWidgets" and "ResetMinMaxWG" extras that
     * BREconToolListener checks. The API 26 and older branches differ only in channel setup and
     * the stop call.
     */
    fun makeNotif(widgetMode: String) {
        utils.SendLogRecord(application, className, "Creating Notification")
        val notificationManager = applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val initSettings = Intent(applicationContext, WidgetsSettingsActivity::class.java)
        // From API 31 a pending intent must declare its mutability, which FLAG_IMMUTABLE does
        // here.
        val pInitSettings = PendingIntent.getActivity(applicationContext, 1, initSettings, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
        val intentShow = Intent(NOTIFY_APP)
        intentShow.putExtra("ShowWidgetsManual", 0)
        val pShow = PendingIntent.getBroadcast(applicationContext, 2, intentShow, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
        val intentHide = Intent(NOTIFY_APP)
        intentHide.putExtra("HideWidgets", 0)
        val pHide = PendingIntent.getBroadcast(applicationContext, 3, intentHide, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
        val intentResetMinMax = Intent(NOTIFY_APP)
        intentResetMinMax.putExtra("ResetMinMaxWG", 0)
        val pResetMin = PendingIntent.getBroadcast(applicationContext, 4, intentResetMinMax, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
        val pCurrentActivitySettings = PendingIntent.getActivity(applicationContext, 5, intCurrentActivityWidgetsSettings, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel is silent, with no badge, lights, vibration or sound, and uses the same
            // id as the builder below.
            val notificationChannel = NotificationChannel("EconTool_CH01", "EconTool_CH01", NotificationManager.IMPORTANCE_DEFAULT)
            notificationChannel.setShowBadge(false)
            notificationChannel.enableLights(false)
            notificationChannel.enableVibration(false)
            notificationChannel.setSound(null, null)
            notificationManager.createNotificationChannel(notificationChannel)
            val notification = NotificationCompat.Builder(
                    applicationContext,
                    "EconTool_CH01")
                    .setSmallIcon(R.drawable.ic_widgets)
                    .setContentTitle(
                            "EconTool Widgets"
                    )
            // ByActivityMode opens the current-app settings with the newest "activity" extra;
            // AutoStart and Manual open the general settings, and only Manual gets Show and Hide
            // actions. A mode outside these three gets only the title and icon.
            when (widgetMode) {
                "ByActivityMode" -> {
                    notification.setContentText(resources.getText(R.string.TouchForSettings))
                            .setContentIntent(pCurrentActivitySettings)
                            .addAction(android.R.drawable.btn_default, resources.getText(R.string.ResetMinMax), pResetMin)
                }
                "AutoStart" -> {
                    notification.setContentText(resources.getText(R.string.TouchForSettings))
                            .setContentIntent(pInitSettings)
                                    .addAction(android.R.drawable.btn_default, resources.getText(R.string.ResetMinMax), pResetMin)
                }
                "Manual" -> {
                    notification.setContentText(resources.getText(R.string.TouchForSettings))
                            .setContentIntent(pInitSettings)
                            .addAction(android.R.drawable.btn_default, resources.getText(R.string.Show), pShow)
                            .addAction(android.R.drawable.btn_default, resources.getText(R.string.Hide), pHide)
                            .addAction(android.R.drawable.btn_default, resources.getText(R.string.ResetMinMax), pResetMin)
                }
            }
            if (widgetMode == "Off") {
                stopForeground(Service.STOP_FOREGROUND_REMOVE)
            }
            else {
                // Id 2 is reused, so each call replaces the same foreground notification.
                startForeground(2, notification.build())
            }
        }
        else {
            // Below API 26 no channel is created, and NotificationCompat ignores the channel id
            // there.
            val notification = NotificationCompat.Builder(
                    applicationContext,
                    "EconTool_CH01")
                    .setSmallIcon(R.drawable.ic_widgets)
                    .setContentTitle(
                            "EconTool Widgets"
                    )
            when (widgetMode) {
                "ByActivityMode" -> {
                    notification.setContentText(resources.getText(R.string.TouchForSettings))
                            .setContentIntent(pCurrentActivitySettings)
                            .addAction(android.R.drawable.btn_default, resources.getText(R.string.ResetMinMax), pResetMin)
                }
                "AutoStart" -> {
                    notification.setContentText(resources.getText(R.string.TouchForSettings))
                            .setContentIntent(pInitSettings)
                            .addAction(android.R.drawable.btn_default, resources.getText(R.string.ResetMinMax), pResetMin)
                }
                "Manual" -> {
                    notification.setContentText(resources.getText(R.string.TouchForSettings))
                            .setContentIntent(pInitSettings)
                            .addAction(android.R.drawable.btn_default, resources.getText(R.string.Show), pShow)
                            .addAction(android.R.drawable.btn_default, resources.getText(R.string.Hide), pHide)
                            .addAction(android.R.drawable.btn_default, resources.getText(R.string.ResetMinMax), pResetMin)
                }
            }
            if (widgetMode == "Off") {
                // STOP_FOREGROUND_REMOVE exists from API 24; older versions use the boolean form,
                // where true removes the notification.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    stopForeground(Service.STOP_FOREGROUND_REMOVE)
                }
                else {
                    stopForeground(true)
                }
            }
            else {
                startForeground(2, notification.build())
            }
        }
    }

    /**
     * Plays the loaded beep at full left and right volume, priority 1, no loop and normal rate; a
     * failure is printed and otherwise ignored.
     */
    private fun playSound() {
        try {
            sp.play(soundIdShot, 1F, 1F, 1, 0, 1F)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Appends each message to "WarningsAlarms/WarningsAlarms.txt" under the app-specific external
     * files directory, creating the folder when needed.
     */
    private fun writeAlarmWarningsLog(msgAlarmWar: String) {
        val Path = File(getExternalFilesDir(null), "WarningsAlarms")
        Path.mkdirs()
        val wpFile = File(Path, "WarningsAlarms.txt")
        try {
            // The stream is opened in append mode, so earlier warnings stay in the file, and it is
            // closed after each message; a failure to open leaves bwLog null.
            bwLog = FileOutputStream(wpFile, true)
        } catch (e: Exception) {

        }

        // Only an opened stream is written and closed, and it is cleared afterwards so the next
        // call opens a fresh one.
        if (bwLog != null) {
            writeData(msgAlarmWar.toByteArray())
            try {
                bwLog?.close()
            } catch (e: Exception) {
            }
            bwLog = null
        }
    }

    /**
     * Writes through bwLog when it is open; a write error is printed and the caller still closes
     * the stream.
     */
    private fun writeData(data: ByteArray) {
        if (bwLog != null) {
            try {
                bwLog?.write(data)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    /**
     * Called from the loop when CC data has been silent for over 10 s, and acts only while curApp
     * is this app or the package tied to cwgVisible.
     */
    private fun startCC() {
        if (curApp == "com.calrerex.econtool" || curApp == "com.softartstudio.carwebguru") {
            // Restart the service of the CC app: stop it, wait a second, start it again
            Thread {
                // The stop and start activities are launched on a new thread, so the one-second
                // pause between them does not hold up the polling loop; launch failures are
                // ignored.
                val intent = Intent("android.intent.action.MAIN")
                intent.component = ComponentName(ccPackage, "com.mybedy.antiradar.StopServiceActivity")
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                try {
                    startActivity(intent)
                } catch (e: Exception) {
                }
                Thread.sleep(1000L)
                intent.component = ComponentName(ccPackage, "com.mybedy.antiradar.StartServiceActivity")
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                try {
                    startActivity(intent)
                } catch (e: Exception) {
                }
            }.start()
        }
    }

    /**
     * No binding is offered; the service runs only as a started service.
     */
    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    /**
     * Popup views; llAWs and the two text arrays hold twenty entries each, filled in initWidgets.
     */
    inner class AlarmWarningsViews {
        lateinit var vAlarmWarnings: View
        lateinit var llAWs: Array<TableRow>
        lateinit var tvCaps: Array<TextView>
        lateinit var tvVals: Array<TextView>
        lateinit var btAcknowledge: Button
    }

    inner class BRCWG : BroadcastReceiver() {
        /**
         * "cmd" 8 sets cwgVisible and 9 clears it, which makes getCurrentTask report that app's
         * package while set; any other value changes nothing.
         */
        override fun onReceive(context: Context?, intent: Intent) {
            //CWG section
            if (intent.hasExtra("cmd")) {
                if (intent.getIntExtra("cmd", 0) == 8) {
                    cwgVisible = true
                }
                if (intent.getIntExtra("cmd", 0) == 9) {
                    cwgVisible = false
                }
            }
            if (intent.hasExtra("inf")) {
                var dataFromCWG = intent.getStringExtra("inf")
                if (dataFromCWG != null && dataFromCWG.isNotEmpty()) {
                    dataFromCWG = dataFromCWG.replace(";", "; ")
                    val arr = utils.strToArrList(dataFromCWG)
                    if (arr.size >= 9) {
                        // The etlu value is parsed but not used
                        arr[8].replace("etlu=", "").toInt()
                    }
                }
            }
        }
    }
    /**
     * Looks the name up in names and returns the float at the same index of floatValues; an absent
     * name returns NaN, which fails every comparison, so callers testing == 1f or > 0 treat it as
     * off.
     */
    private fun getFloatValue(param: String): Float {
        val valueIndex: Int
        return if (names.contains(param)) {
            valueIndex = names.indexOf(param)
            floatValues[valueIndex]
        } else Float.NaN
    }
    /**
     * Each pass updates the flash colors, every fifth pass sends the CC and keep-alive broadcasts,
     * and then the pass looks up the app in front and publishes it with the previous one before
     * sleeping.
     */
    private inner class ATWidgetsReDraw : AsyncTask<Void, String, Void>() {
        /**
         * blink counts 0, 1, 2, 3 and back to 0; passes at 0 and 1 use the bright colors and
         * passes at 2 and 3 the plain ones, so warnings flash in two-pass halves.
         */
        var blink = 0
        /**
         * Counts from 0 to 4: passes at 0 to 3 only increment, and the pass at 4 sends and resets,
         * so these broadcasts go out once every five passes.
         */
        var ccUpdate = 0
        /**
         * Defaults until the first pass; doInBackground overwrites all four colors on every pass.
         */
        var clWarnText = Color.BLACK
        var clWarnBG = Color.WHITE
        var clAlarmText = Color.BLACK
        var clAlarmBG = Color.WHITE
        /**
         * The package extra is put once and stays on the reused intent for every later send.
         */
        override fun onPreExecute() {
            ccBroadMessage.putExtra("econ_tool_package", "com.calrerex.econtool")
            super.onPreExecute()
        }

        override fun doInBackground(vararg params: Void?): Void? {
            while (!isCancelled) {
                if (blink <= 1) {
                    clWarnText = Color.BLUE
                    clWarnBG = Color.YELLOW
                    clAlarmText = Color.BLACK
                    clAlarmBG = Color.RED
                } else {
                    clWarnText = Color.BLACK
                    clWarnBG = Color.WHITE
                    clAlarmText = Color.BLACK
                    clAlarmBG = Color.WHITE
                }
                if (blink <= 2) blink++  else blink = 0
                if (ccUpdate >= 4) {
                    if (ccIntegration) {
                        ccBroadMessage.putExtra("econ_tool_focus", ccIntegration)
                        // Restart when the last "active_state" is more than 10 s old; resetting
                        // the time keeps restarts at least 10 s apart.
                        if ((System.currentTimeMillis() - ccLastDataTime) > 10000
                                && ccLaunched) {
                            startCC()
                            ccLastDataTime = System.currentTimeMillis()
                        }
                        ccWasActivated = true
                        sendBroadcast(ccBroadMessage)
                    } else if (ccWasActivated) {
                        // One focus-false broadcast follows after integration is switched off,
                        // then nothing until it is on again.
                        ccWasActivated = false
                        ccBroadMessage.putExtra("econ_tool_focus", false)
                        sendBroadcast(ccBroadMessage)
                    }
                    // Keep-alive broadcast to the package tied to cwgVisible, sent every fifth
                    // pass whatever ccIntegration is.
                    val intCmd = Intent()
                    intCmd.action = "com.calrerex.econtool.CWG"
                    intCmd.`package` = "com.softartstudio.carwebguru"
                    intCmd.putExtra("ETAlive", true)
                    sendBroadcast(intCmd)
                    ccUpdate = 0
                } else {
                    ccUpdate++
                }
                // Publishes the new value together with the previous one, then updates
                // lastActivity; onProgressUpdate relies on this pair to detect a change.
                currentActivity = getCurrentTask()
                publishProgress(currentActivity, lastActivity)
                lastActivity = currentActivity
                utils.sleepms(250)
            }
            return null
        }

        /**
         * Receives the current and previous app. On a change that is not "null" it shows the
         * widgets, unless this app is in front and hideAtEconTool is set, in which case it hides
         * them. In ByActivityMode it also stores the new package on the settings intent and
         * re-posts the notification so it targets the new app. Every pass then refreshes the
         * settings-window label, switch and button and calls updateWidgets.
         */
        override fun onProgressUpdate(vararg values: String) {
            super.onProgressUpdate(*values)
            // For excepted apps getCurrentTask returns lastCurrentApp, so bringing one to the
            // front causes no change here.
            if (values[0] != values[1]) {
                if (values[0].lowercase() != "null") {
                    if (!values[0].lowercase().contains("calrerex.econtool") || !hideAtEconTool) {
                        showWidgets()
                        if (widgetsMode == "ByActivityMode") {
                            if (!values[0].lowercase().contains("calrerex.econtool") || !hideAtEconTool) {
                                intCurrentActivityWidgetsSettings.putExtra("activity", values[0])
                                makeNotif(widgetsMode)
                                // showWidgets runs a second time after the notification is
                                // refreshed.
                                showWidgets()
                            }
                        }
                    } else {
                        hideWidgets()
                    }
                }
            }
            wsw.tvActivityName.text = curApp
            wsw.swExceptionActivity.isChecked = currentActivityExcepted
            if (wsw.swExceptionActivity.isChecked) wsw.btCurActSettings.visibility = View.GONE else wsw.btCurActSettings.visibility = View.VISIBLE
            // Runs on every pass, changed app or not, which is what makes colors flash and values
            // refresh.
            updateWidgets()
        }
    }

    companion object {
        /**
         * Action of the broadcasts behind the notification's actions, built in makeNotif.
         */
        private const val NOTIFY_APP = "com.calrerex.econtool"
    }

    // Copies incoming parameter values into the widget and alarm/warning settings and
    // handles the show/hide, min/max reset and visibility commands.
    inner class BREconToolListener : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            // All eight extras must be present; otherwise no data is copied and only the command
            // extras below are handled.
            if (intent.hasExtra("Names") && intent.hasExtra("Values") && intent.hasExtra("FloatValues") && intent.hasExtra("MinMaxNames") && intent.hasExtra(
                    "Mins"
                ) && intent.hasExtra("Maxs") && intent.hasExtra("MinsFloats") && intent.hasExtra("MaxsFloats")
            ) {
                names = intent.getStringArrayExtra("Names")!!
                values = intent.getStringArrayExtra("Values")!!
                floatValues = intent.getFloatArrayExtra("FloatValues")!!

                minMaxnames = intent.getStringArrayListExtra("MinMaxNames")!!
                mins = intent.getStringArrayListExtra("Mins")!!
                maxs = intent.getStringArrayListExtra("Maxs")!!
                minsfloats = intent.getFloatArrayExtra("MinsFloats")!!
                maxsfloats = intent.getFloatArrayExtra("MaxsFloats")!!

                // For each slot, a parameter found in both minMaxnames and names sets the text
                // value and the min/max lines, and a parameter found in names refreshes fVal and
                // sVal. A parameter missing from this message keeps its last values on screen.
                for (i in 0 until 10) {
                    if (minMaxnames.contains(aWS.settings[i].paramName) && names.contains(
                            aWS.settings[i].paramName
                        )
                    ) {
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

                    if (names.contains(aWS.settings[i].paramName)) {
                        aWS.settings[i].sVal =
                            values[names.indexOf(aWS.settings[i].paramName)]
                    }
                }

                // Disabled entries are skipped and keep their old values; enabled ones take fVal
                // and sVal from the same index of floatValues and values.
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
            // Clearing showAnyWay first makes this hide remove the value widgets too.
            if (intent.hasExtra("HideWidgets")) {
                manualEnabled = false
                showAnyWay = false
                hideWidgets()
            }
            // showAnyWay lets the value widgets survive a hideWidgets call made inside this
            // showWidgets, such as when ByActivityMode finds the current app disabled.
            if (intent.hasExtra("ShowWidgetsManual")) {
                manualEnabled = true
                showAnyWay = true
                showWidgets()

            }
            // Reloads the alarm settings and clears lastActivity, so a following pass can see a
            // change and rebuild for the app in front.
            if (intent.hasExtra("ShowWidgets")) {
                loadWASettings()
                lastActivity = ""
                showWidgets()
            }
            // A reset also shows the widgets, then forwards the "ResetMinMax" command through
            // utils.
            if (intent.hasExtra("ResetMinMaxWG")) {
                showAnyWay = true
                showWidgets()
                utils.SendBroadcastCMD(application, "ResetMinMax", 0, 0)
            }
            // Only 1 and 0 change etVisible; other values leave it as it was.
            if (intent.hasExtra("ETVisible")) {
                if (intent.getIntExtra("ETVisible", 0) == 1) {
                    etVisible = true
                }
                if (intent.getIntExtra("ETVisible", 0) == 0) {
                    etVisible = false
                }
            }
            // Any "active_state" extra counts as CC data and restarts the 10-second silence timer.
            if (intent.hasExtra("active_state")) {
                ccLastDataTime = System.currentTimeMillis()
            }
        }

    }


    /**
     * Defaults match those that loadWidgetsSettings uses when a key is absent.
     */
    inner class SPDWidgetSettings {
        var enabled = false
        var showAddCamButton = false
        var horizontal = false
        var showonlylimit = false
        var alpha: Int = 128
        var fontColor: Int = Color.WHITE
        var backgroundColor: Int = Color.BLACK
        var size = 50
        var scale: Float = 1.0f
        var x: Int = 150
        var y: Int = 150
    }
    /**
     * The child fields point into one orientation and are set by loadWidgetsSettings; clSPD
     * carries the tag used for saved positions.
     */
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

    /**
     * Arrays of ten views each, filled in initWidgets in slot order.
     */
    inner class WidgetsViews {
        lateinit var vWidgets: Array<View>
        lateinit var llBGs: Array<LinearLayout>
        lateinit var tvCaps: Array<TextView>
        lateinit var tvVals: Array<TextView>
        lateinit var tvMins: Array<TextView>
        lateinit var tvMaxs: Array<TextView>

    }

    /**
     * The ten value-widget slots and the twenty alarm/warning entries share the WidgetSettings
     * shape; the alarm entries use only enabled, the names, the thresholds, sVal, fVal and
     * warnIsActive.
     */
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
             * The init reads the service's resources, so instances are built once the service is
             * created, as aWS is in onCreate.
             */
            init {
                paramName = resources.getString(R.string.NotConfigured)
                paramCaption = resources.getString(R.string.na)
                alpha = 128
                fontSize = 25
                fontColor = Color.WHITE
                captionFontSize = 15
                backgroundColor = Color.BLACK
                // This default of true is replaced by the stored value, which defaults to false,
                // whenever loadWidgetsSettings runs.
                minMaxEnabled = true
                sVal = resources.getString(R.string.na)
                sMin = "Min: 0"
                sMax = "Max: 0"
                // Placeholder name; loadWidgetsSettings sets the real "Widget<i>.<activity>" name
                // for each slot.
                widgetName = "Widget0.DefaultSettings"
                x = 150
                y = 150
            }

        }

        val settings = arrayListOf(
                WidgetSettings(), WidgetSettings(), WidgetSettings(), WidgetSettings(), WidgetSettings(),
                WidgetSettings(), WidgetSettings(), WidgetSettings(), WidgetSettings(), WidgetSettings())
        val alarmWarningsettings = arrayListOf(
                WidgetSettings(), WidgetSettings(), WidgetSettings(), WidgetSettings(), WidgetSettings(),
                WidgetSettings(), WidgetSettings(), WidgetSettings(), WidgetSettings(), WidgetSettings(),
                WidgetSettings(), WidgetSettings(), WidgetSettings(), WidgetSettings(), WidgetSettings(),
                WidgetSettings(), WidgetSettings(), WidgetSettings(), WidgetSettings(), WidgetSettings())
    }

    /**
     * Settings-window views, filled in initWidgets and refreshed on every pass by
     * onProgressUpdate.
     */
    inner class WSW {
        lateinit var tvActivityName: TextView
        lateinit var btCurActSettings: Button
        lateinit var llWSW: LinearLayout
        lateinit var vWSW: View
        lateinit var swExceptionActivity: Switch
    }
}
