package com.calrerex.econtool.connection

import android.Manifest
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.bluetooth.BluetoothAdapter
import android.content.ComponentName
import android.content.Intent
import android.content.Intent.FLAG_ACTIVITY_NEW_TASK
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Build

import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.calrerex.econtool.MainActivity
import com.calrerex.econtool.R
import com.calrerex.econtool.protocols.nc1.nc1.Nissan_NC1
import com.calrerex.econtool.protocols.nc1.nc1_abs.Nissan_NC1_ABS
import com.calrerex.econtool.protocols.nc1.nc1_at.Nissan_NC1_AT
import com.calrerex.econtool.protocols.nc1.nc1_cvt.Nissan_NC1_CVT
import com.calrerex.econtool.protocols.nc1.nc1_srs.Nissan_NC1_SRS
import com.calrerex.econtool.protocols.nc2.nc2.Nissan_NC2
import com.calrerex.econtool.protocols.nc2.nc2.Nissan_NC2_ABS
import com.calrerex.econtool.protocols.nc2.nc2.Nissan_NC2_ABS_ELM327
import com.calrerex.econtool.protocols.nc2.nc2.Nissan_NC2_ELM327
import com.calrerex.econtool.protocols.nc2.nc2_at.Nissan_NC2_AT_ELM327
import com.calrerex.econtool.protocols.nc2.nc2_otherecus.Nissan_NC23_OtherECUs
import com.calrerex.econtool.protocols.nc2.nc2_srs.Nissan_NC2_SRS
import com.calrerex.econtool.protocols.nc3.nc3_cvt.Nissan_NC3_CVT_ELM327
import com.calrerex.econtool.protocols.toyota_jdm.Toyota_JDM_ELM327
import com.calrerex.econtool.protocols.universal.UniversalProtocolReaderClass
import com.calrerex.econtool.utils.Utils
import org.acra.util.getVersionCodeLong
import kotlin.system.exitProcess

class ConnectionService : Service() {
    private var bStarted = false
    private var bССWasStartedByET = false
    private lateinit var baBT: BluetoothAdapter
    private var bBTWasActive = false
    private var autoScanSearching = false



    private var connected = false

    private lateinit var btConn: BTConnection
    private lateinit var usbConn: USBConnection
    private lateinit var wifiConn: WifiConnection
    private lateinit var nissan_NC2: Nissan_NC2
    private lateinit var nissan_NC2_ABS: Nissan_NC2_ABS
    private lateinit var nissan_NC2_ELM327: Nissan_NC2_ELM327
    private lateinit var nissan_NC2_ABS_ELM327: Nissan_NC2_ABS_ELM327
    private lateinit var nissan_NC2_AT_ELM327: Nissan_NC2_AT_ELM327
    private lateinit var nissan_NC3_CVT_ELM327: Nissan_NC3_CVT_ELM327
    private lateinit var nissan_NC2_SRS: Nissan_NC2_SRS
    private lateinit var nissan_NC23_OtherECUs: Nissan_NC23_OtherECUs
    private lateinit var nissan_NC1: Nissan_NC1
    private lateinit var nissan_NC1_CVT: Nissan_NC1_CVT
    private lateinit var nissan_NC1_AT: Nissan_NC1_AT
    private lateinit var nissan_NC1_ABS: Nissan_NC1_ABS
    private lateinit var nissan_NC1_SRS: Nissan_NC1_SRS
    private lateinit var toyota_JDM_ELM327: Toyota_JDM_ELM327
    private lateinit var universalProtocolReaderClass: UniversalProtocolReaderClass

    private val ELM327 = 1
    private val CONSULTI = 2
    private val KLINE = 3
    private val KCAN = 4
    private val NC123 = 5
    private val BT = 1
    private val WIFI = 2
    /**
     * USB and WIFI share the value 2.
     */
    private val USB = 2
    private var sProtocol = "-"
    private var sBTDevice = "Adapter\n00:00:00:00:00:00"



    private val brCommandListener = BRCommandListener()
    private val intFilt = IntentFilter("com.calrerex.econtool")
    fun getIntFilt(): IntentFilter {
        return intFilt
    }

    private val utils = Utils()
    fun getUtils(): Utils {
        return utils
    }

    private val className = "ConnectionService"

    /**
     * Builds the foreground notification under the fixed ID 1 and calls startForeground, so each
     * call replaces the one notification; the tap opens MainActivity.
     */
    fun MakeNotif(icon: Int, text: String) {
        utils.SendLogRecord(this.application, className, "Creating Notification")
        val mNM: NotificationManager =
            applicationContext.getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        var nI = Intent(applicationContext, MainActivity::class.java)
        try {
            val cn = ComponentName(applicationContext, MainActivity::class.java)
            val state = packageManager.getComponentEnabledSetting(cn)
            if (state == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT ||
                state == PackageManager.COMPONENT_ENABLED_STATE_ENABLED
            ) {
                nI = Intent(applicationContext, MainActivity::class.java)
            }
        } catch (ignored: Exception) {
        }
        // FLAG_IMMUTABLE is needed for PendingIntents on newer Android versions.
        val mainActivity = PendingIntent.getActivity(
            applicationContext, 0,
            nI, PendingIntent.FLAG_IMMUTABLE
        )
        // Notification channels exist only from API 26; the channel turns off badge, lights,
        // vibration and sound.
        if (Build.VERSION.SDK_INT >= 26) {
            val mCH = NotificationChannel("EconTool_CH01", "EconTool_CH01", NotificationManager.IMPORTANCE_DEFAULT)
            mCH.setShowBadge(false)
            mCH.enableLights(false)
            mCH.enableVibration(false)
            mCH.setSound(null, null)
            mNM.createNotificationChannel(mCH)
            val builder = NotificationCompat.Builder(applicationContext, "EconTool_CH01")
            builder.setSmallIcon(icon).setContentTitle("EconTool").setContentText(text)
                .setContentIntent(mainActivity)
            startForeground(1, builder.build())
        } else {
            // Below API 26 the builder is made without a channel ID.
            val builder = NotificationCompat.Builder(applicationContext)
            builder.setSmallIcon(icon).setContentTitle("EconTool")
                .setContentText(text).setContentIntent(
                    mainActivity
                )
            startForeground(1, builder.build())
        }
    }


    override fun onStartCommand(aIntent: Intent?, aFlags: Int, aStartId: Int): Int {
        // Startup runs once per service instance; later start commands skip straight to the
        // return.
        if (!bStarted) {
            startService(Intent(this, com.calrerex.econtool.widgets.Widgets::class.java))
            try {
                // The "" + prefix turns a null preference value into the text "null" rather than a
                // null String, so the later package comparisons never see null.
                val s = ("" + utils.GetSPref(this).getString("CCPACKAGE", "com.mybedy.antiradar"))
                val pi = packageManager.getInstalledPackages(PackageManager.GET_ACTIVITIES)
                for (i in pi.indices) {
                    if (pi[i].packageName.length > 0) {
                        if (pi[i].packageName == "com.syt.tpms") {
                            if (utils.GetSPref(this).getBoolean("StartTPMS", false)) {
                                val toStartTPMS = ComponentName("com.syt.tpms","com.tpms.utils.SilentStart")
                                val serviceTPMSIntent = Intent()
                                serviceTPMSIntent.component = toStartTPMS
                                serviceTPMSIntent.flags =
                                    FLAG_ACTIVITY_NEW_TASK
                                // The start is delayed 5000 ms on a separate thread so
                                // onStartCommand returns at once; failures in this thread are not
                                // caught.
                                Thread {
                                    Thread.sleep(5000)
                                    startActivity(serviceTPMSIntent)
                                }.start()
                            }
                        }

                        if (pi[i].packageName==s) {
                            // Only versions of the configured package with version code 3953 or
                            // higher are started, and only when CCIntegration is on.
                            if(pi[i].getVersionCodeLong()>=3953) {
                                if (utils.GetSPref(this).getBoolean("CCIntegration", false)) {
                                    val toStart =
                                        ComponentName(s, "com.mybedy.antiradar.StartServiceActivity")
                                    val serviceIntent = Intent()
                                    serviceIntent.component = toStart
                                    serviceIntent.flags =
                                        FLAG_ACTIVITY_NEW_TASK
                                    // Delayed 3000 ms on its own thread; any failure to start the
                                    // activity is ignored.
                                    Thread {
                                        Thread.sleep(3000)
                                        try {
                                            startActivity(serviceIntent)
                                        } catch (ignored: Exception) {
                                        }
                                    }.start()
                                    // Set as soon as the delayed start is scheduled, before it
                                    // runs or even if it later fails, so onDestroy sends
                                    // StopServiceActivity whenever integration was attempted.
                                    bССWasStartedByET = true
                                }
                            }
                        }
                    }
                }
            } catch (ignored: Exception) {}
            try {
                // If getDefaultAdapter throws, baBT stays uninitialized, and the later isEnabled
                // reads throw and are caught, leaving bBTWasActive false.
                baBT = BluetoothAdapter.getDefaultAdapter()
            } catch (ignored: Exception) {
            }
            utils.SendLogRecord(this.application, className, "Starting Service")
            MakeNotif(R.drawable.ic_notification, "EconTool service Ok")
            // Registered only in the one-time start block; onDestroy unregisters it and ignores
            // errors if it was never registered.
            LocalBroadcastManager.getInstance(this).registerReceiver(brCommandListener, intFilt)
            try {
                // Records the Bluetooth state before any connection, so onDestroy only turns
                // Bluetooth off if it was off at this point.
                bBTWasActive = baBT.isEnabled
            } catch (ignored: Exception) {
            }
            bStarted = true
            ConnectECU()
        }
        // A null intent, as in a restart by the system, returns 0, which is
        // START_STICKY_COMPATIBILITY; otherwise the platform default is used.
        return if (aIntent != null) super.onStartCommand(aIntent, aFlags, aStartId) else 0
    }

    /**
     * Builds all connection and protocol objects; the lateinit fields stay unset until this runs.
     * The Bluetooth connection takes the current autoScanSearching value once, at creation.
     */
    private fun initClasses() {
        btConn = BTConnection(application)
        btConn.setEcuSearching(autoScanSearching)
        usbConn = USBConnection(application)
        wifiConn = WifiConnection(application)
        nissan_NC2 = Nissan_NC2(application)
        nissan_NC2_ABS = Nissan_NC2_ABS(application)
        nissan_NC2_ELM327 = Nissan_NC2_ELM327(application)
        nissan_NC2_ABS_ELM327 = Nissan_NC2_ABS_ELM327(application)
        nissan_NC2_AT_ELM327 = Nissan_NC2_AT_ELM327(application)
        nissan_NC3_CVT_ELM327 = Nissan_NC3_CVT_ELM327(application)
        nissan_NC2_SRS = Nissan_NC2_SRS(application)
        nissan_NC23_OtherECUs = Nissan_NC23_OtherECUs(application)
        nissan_NC1 = Nissan_NC1(application)
        nissan_NC1_CVT = Nissan_NC1_CVT(application)
        nissan_NC1_AT = Nissan_NC1_AT(application)
        nissan_NC1_ABS = Nissan_NC1_ABS(application)
        nissan_NC1_SRS = Nissan_NC1_SRS(application)
        toyota_JDM_ELM327=Toyota_JDM_ELM327(application)
        universalProtocolReaderClass= UniversalProtocolReaderClass(application)
    }

    override fun onDestroy() {
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(brCommandListener)
        } catch (ignored: Exception) {
        }
        DisconnectECU()
        if (ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.BLUETOOTH_CONNECT
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            Thread.sleep(1)
        }
        try {
            // Switch Bluetooth back off if it was off before the service started
            if (!bBTWasActive and baBT.isEnabled) {
                // The helper package com.calrerex.ethelper is asked to turn Bluetooth off first;
                // if it is absent or its activity cannot be started, the system disable request is
                // sent instead.
                var bAppInstalled = false
                try {
                    val pList = packageManager.getInstalledPackages(PackageManager.GET_META_DATA)
                    for (i in pList.indices) {
                        if (pList[i].packageName.length > 0) {
                            if (pList[i].packageName == "com.calrerex.ethelper") {
                                bAppInstalled = true
                            }
                        }
                    }
                } catch (ignored: Exception) {
                }
                if (bAppInstalled) {
                    try {
                        val toStart = ComponentName("com.calrerex.ethelper","com.calrerex.ethelper.DisableBT")
                        val serviceIntent = Intent()
                        serviceIntent.component = toStart
                        serviceIntent.flags = FLAG_ACTIVITY_NEW_TASK
                        startActivity(serviceIntent)
                    } catch (ignored: Exception) {
                        bAppInstalled = false
                    }
                }
                if (!bAppInstalled) {
                    if (ActivityCompat.checkSelfPermission(
                            applicationContext,
                            Manifest.permission.BLUETOOTH_CONNECT
                        ) != PackageManager.PERMISSION_GRANTED
                    ) {
                        Thread.sleep(1)
                    }
                    // This asks the system to turn the adapter off; the user may be shown a
                    // prompt.
                    val mIntent = Intent("android.bluetooth.adapter.action.REQUEST_DISABLE")
                    mIntent.flags = FLAG_ACTIVITY_NEW_TASK
                    startActivity(mIntent)
                }
            }
        } catch (ignored: Exception) {
        }
        super.onDestroy()
        utils.SendLogRecord(this.application, className, "Service is Destroyed")
        // The 500 ms pause runs before the broadcast to the configured package, after
        // super.onDestroy has returned.
        utils.sleepms(500)
        // Tells the configured package, by explicit package name, that this app has lost focus.
        val intent = Intent("com.calrerex.econtool.RADAR_BROAD")
        var s=(""+utils.GetSPref(applicationContext).getString("CCPACKAGE", "com.mybedy.antiradar"))
        intent.setPackage(s)
        intent.putExtra("econ_tool_focus", false)
        intent.putExtra("econ_tool_package", "com.calrerex.econtool")
        sendBroadcast(intent)
        if(bССWasStartedByET){
                val toStart =
                    ComponentName(s, "com.mybedy.antiradar.StopServiceActivity")
                val serviceIntent = Intent()
                serviceIntent.component = toStart
                serviceIntent.flags =
                    FLAG_ACTIVITY_NEW_TASK
            try {
                startActivity(serviceIntent)
            }
            catch (ignored:Exception){}
        }
        // The whole process is ended after the service stops, so every thread and object in it
        // ends too, including the delayed start threads if they have not yet fired.
        exitProcess(0)
    }
}
