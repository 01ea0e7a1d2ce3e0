package com.calrerex.econtool.widgets

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.media.SoundPool
import android.os.Build
import android.os.IBinder
import android.view.View
import android.widget.Button
import android.widget.TableRow
import android.widget.TextView
import androidx.core.app.NotificationCompat
import com.calrerex.econtool.R
import com.calrerex.econtool.utils.AsyncTask
import com.calrerex.econtool.utils.Utils
import java.io.File
import java.io.FileOutputStream

class Widgets : Service() {

    private var widgetsMode = "Off"

    private val utils = Utils()

    private var widgetSettingsView = WSW()

    private var currentActivityExcepted = false

    private var currentActivity = "DefaultSettings"
    private var curApp = ""
    private var lastActivity = ""
    private val className = "Widgets"

    private lateinit var intCurrentActivityWidgetsSettings: Intent

    private var ccIntegration = false
    private var ccWasActivated = false
    private var ccLastDataTime : Long = 0
    private var ccPackage: String? = null
    private var cwgVisible = false

    private var hideAtEconTool = false

    private var bwLog: FileOutputStream? = null
    private var soundIdShot = 0

    private lateinit var soundPool: SoundPool

    private var ccLaunched = false

    private var names: Array<String> = emptyArray()
    private var values: Array<String> = emptyArray()
    private var floatValues = FloatArray(0)

    fun makeNotif(widgetMode: String) {
        utils.SendLogRecord(application, className, "Creating Notification")
        val notificationManager = applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val initSettings = Intent(applicationContext, WidgetsSettingsActivity::class.java)
        // Request codes 1 to 5 keep the five PendingIntents distinct; with a shared code and
        // FLAG_UPDATE_CURRENT a later intent would overwrite the extras of an earlier one.
        val pInitSettings = PendingIntent.getActivity(applicationContext, 1, initSettings, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
        // Show, Hide and ResetMinMax all use the same action and differ only by which extra key is
        // present, so the receiver must test for the key, not its value.
        val intentShow = Intent(NOTIFY_APP)
        intentShow.putExtra("ShowWidgetsManual", 0)
        val pShow = PendingIntent.getBroadcast(applicationContext, 2, intentShow, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
        val intentHide = Intent(NOTIFY_APP)
        intentHide.putExtra("HideWidgets", 0)
        val pHide = PendingIntent.getBroadcast(applicationContext, 3, intentHide, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
        val intentResetMinMax = Intent(NOTIFY_APP)
        intentResetMinMax.putExtra("ResetMinMaxWG", 0)
        val pResetMin = PendingIntent.getBroadcast(applicationContext, 4, intentResetMinMax, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
        // intCurrentActivityWidgetsSettings is lateinit and must be assigned before makeNotif
        // runs, or this line throws.
        val pCurrentActivitySettings = PendingIntent.getActivity(applicationContext, 5, intCurrentActivityWidgetsSettings, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists with this id is harmless, so this runs on
            // every call; sound, lights and vibration are off so frequent updates stay silent.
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
            // A mode other than the three listed still gets a title and icon but no text, tap
            // target or actions, and is shown in the foreground unless it is "Off".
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
                // Notification id 2 is reused for every mode, so each call replaces the same
                // foreground notification instead of stacking a new one.
                startForeground(2, notification.build())
            }
        }
        else {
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
            // This branch covers API levels below O, where channels do not exist and the channel
            // id passed to the builder is ignored.
            if (widgetMode == "Off") {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    stopForeground(Service.STOP_FOREGROUND_REMOVE)
                }
                else {
                    // Before API N only the boolean overload exists; true removes the notification
                    // along with leaving the foreground state.
                    stopForeground(true)
                }
            }
            else {
                startForeground(2, notification.build())
            }
        }
    }

    private fun playSound() {
        try {
            soundPool.play(soundIdShot, 1F, 1F, 1, 0, 1F)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    private fun writeAlarmWarningsLog(msgAlarmWar: String) {
        // getExternalFilesDir(null) points to app-specific storage, so no storage permission is
        // needed to write here.
        val Path = File(getExternalFilesDir(null), "WarningsAlarms")
        Path.mkdirs()
        val wpFile = File(Path, "WarningsAlarms.txt")
        try {
            // The stream is opened in append mode, so earlier warnings stay in the file; a failure
            // to open leaves bwLog as it was before.
            bwLog = FileOutputStream(wpFile, true)
        } catch (e: Exception) {

        }

        if (bwLog != null) {
            writeData(msgAlarmWar.toByteArray())
        }
    }

    private fun writeData(data: ByteArray) {
        if (bwLog != null) {
            try {
                bwLog?.write(data)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    private fun startCC() {
        // The restart only happens while one of these two packages is the current app.
        if (curApp == "com.calrerex.econtool" || curApp == "com.softartstudio.carwebguru") {
            // Restart the service of the CC app: stop it, wait a second, start it again
            Thread {
                val intent = Intent("android.intent.action.MAIN")
                // ccPackage may still be null here; ComponentName then refuses the null package
                // and the thread stops before any launch.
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
     * Started service only; binding is not supported.
     */
    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    inner class AlarmWarningsViews {
        lateinit var vAlarmWarnings: View
        lateinit var llAWs: Array<TableRow>
        lateinit var tvCaps: Array<TextView>
        lateinit var tvVals: Array<TextView>
        lateinit var btAcknowledge: Button
    }

    inner class BRCWG : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            //CWG section
            if (intent.hasExtra("cmd")) {
                // cmd 8 marks the CWG view as visible and cmd 9 as hidden; any other value leaves
                // cwgVisible unchanged.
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
                    // A space is added after each separator before the string is split, so the
                    // pieces come out in the form strToArrList expects.
                    dataFromCWG = dataFromCWG.replace(";", "; ")
                    val arr = utils.strToArrList(dataFromCWG)
                    // Needs at least nine entries so that index 8 exists; a value there that is
                    // not a number after removing "etlu=" throws NumberFormatException.
                    if (arr.size >= 9) {
                        // The etlu value is parsed but not used
                        arr[8].replace("etlu=", "").toInt()
                    }
                }
            }
        }
    }
    private fun getFloatValue(param: String): Float {
        val valueIndex: Int
        // Returns NaN for an unknown name; names and floatValues are expected to have matching
        // lengths so an index into one is valid in the other.
        return if (names.contains(param)) {
            valueIndex = names.indexOf(param)
            floatValues[valueIndex]
        } else Float.NaN
    }
    private inner class ATWidgetsReDraw : AsyncTask<Void, String, Void>() {
        var blink = 0
        var ccUpdate = 0
        var clWarnText = Color.BLACK
        var clWarnBG = Color.WHITE
        var clAlarmText = Color.BLACK
        var clAlarmBG = Color.WHITE
        override fun onPreExecute() {
            getCcBroadMessage().putExtra("econ_tool_package", "com.calrerex.econtool")
            super.onPreExecute()
        }

        override fun doInBackground(vararg params: Void?): Void? {
            while (!isCancelled) {
                // blink counts 0,1,2,3 and then wraps to 0, so with the 250 ms sleep the alarm
                // colours are on for about 500 ms and off for about 500 ms.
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
                // ccUpdate counts 0 to 4 and then resets, so the broadcasts go out on every fifth
                // pass, about every 1.25 s.
                if (ccUpdate >= 4) {
                    if (ccIntegration) {
                        getCcBroadMessage().putExtra("econ_tool_focus", ccIntegration)
                        // If no CC data has arrived for more than 10 s, the CC app is restarted;
                        // the timestamp is then reset so the next restart waits another 10 s.
                        if ((System.currentTimeMillis() - ccLastDataTime) > 10000
                                && ccLaunched) {
                            startCC()
                            ccLastDataTime = System.currentTimeMillis()
                        }
                        ccWasActivated = true
                        sendBroadcast(getCcBroadMessage())
                    } else if (ccWasActivated) {
                        ccWasActivated = false
                        getCcBroadMessage().putExtra("econ_tool_focus", false)
                        sendBroadcast(getCcBroadMessage())
                    }
                    val intCmd = Intent()
                    intCmd.action = "com.calrerex.econtool.CWG"
                    intCmd.`package` = "com.softartstudio.carwebguru"
                    intCmd.putExtra("ETAlive", true)
                    sendBroadcast(intCmd)
                    ccUpdate = 0
                } else {
                    ccUpdate++
                }
                // The previous activity is published together with the current one so that
                // onProgressUpdate reacts only when the activity changes.
                currentActivity = getCurrentTask()
                publishProgress(currentActivity, lastActivity)
                lastActivity = currentActivity
                utils.sleepms(250)
            }
            return null
        }

        override fun onProgressUpdate(vararg values: String) {
            super.onProgressUpdate(*values)
            if (values[0] != values[1]) {
                // The task name may come back as the string "null"; that case is skipped so the
                // widgets keep their current state.
                if (values[0].lowercase() != "null") {
                    // The widgets are hidden only when EconTool itself is in front and
                    // hideAtEconTool is set; in every other case they are shown.
                    if (!values[0].lowercase().contains("calrerex.econtool") || !hideAtEconTool) {
                        showWidgets()
                        if (widgetsMode == "ByActivityMode") {
                            if (!values[0].lowercase().contains("calrerex.econtool") || !hideAtEconTool) {
                                intCurrentActivityWidgetsSettings.putExtra("activity", values[0])
                                makeNotif(widgetsMode)
                                showWidgets()
                            }
                        }
                    } else {
                        hideWidgets()
                    }
                }
            }
            // These settings-view updates and updateWidgets run on every pass, whether or not the
            // activity changed.
            widgetSettingsView.tvActivityName.text = curApp
            widgetSettingsView.swExceptionActivity.isChecked = currentActivityExcepted
            if (widgetSettingsView.swExceptionActivity.isChecked) widgetSettingsView.btCurActSettings.visibility = View.GONE else widgetSettingsView.btCurActSettings.visibility = View.VISIBLE
            updateWidgets()
        }
    }

    companion object {
        private const val NOTIFY_APP = "com.calrerex.econtool"
    }
}
