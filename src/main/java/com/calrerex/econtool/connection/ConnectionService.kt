/*
 * Runs as an Android foreground service that keeps one link to a diagnostic adapter (Bluetooth,
 * Wi-Fi or USB) and pairs it with one protocol reader object, chosen by matching a stored protocol
 * key. Commands arrive as local broadcasts with the action com.calrerex.econtool, and
 * BRCommandListener routes them to ConnectECU, DisconnectECU, autoScanECU, stopScanECU or a
 * Bluetooth-enable request. onStartCommand does one-time setup, posts the notification, registers
 * the receiver and then connects. onDestroy disconnects, may switch Bluetooth back off, notifies a
 * companion package and ends the process. The auto scan runs on its own thread and tries protocol
 * readers one after another, keeping what each finds in the AutoScan preferences. The connected
 * and autoScanSearching flags are shared by all these paths and decide whether a connect or a scan
 * step may run.
 */
package com.calrerex.econtool.connection

import android.Manifest
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.Intent.FLAG_ACTIVITY_NEW_TASK
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Build
import android.os.IBinder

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
import org.acra.util.versionCodeLong
import kotlin.system.exitProcess

/**
 * Holds one instance of every transport and protocol reader class, and initClasses rebuilds all of
 * them before any connect or scan sequence. onBind returns null, so nothing can bind to it.
 * Callers reach it only by starting it and by sending local broadcasts, which arrive through the
 * receiver registered in onStartCommand.
 */
class ConnectionService : Service() {
    /**
     * Guards onStartCommand so that the start-up work runs only once per service instance, even
     * when startService is called again. That work is the widget service start, the companion
     * launches, the notification, the receiver registration and the first connect. Later start
     * calls only return a value.
     */
    private var bStarted = false
    /**
     * Set as soon as a delayed launch of the companion package's start activity has been
     * scheduled. It is set before that launch runs, and also when the launch later fails, so
     * onDestroy sends the matching stop activity whenever the start was attempted.
     */
    private var bССWasStartedByET = false
    /**
     * Default Bluetooth adapter, looked up once in onStartCommand inside a try block. If the
     * lookup fails, the field stays uninitialized. Every later read of it is also inside a try
     * block, so those reads then fail without stopping start-up or teardown.
     */
    private lateinit var baBT: BluetoothAdapter
    /**
     * Bluetooth state captured at start-up, before anything connects. onDestroy asks to disable
     * Bluetooth only when this is false and the adapter is enabled by then, so a user who already
     * had Bluetooth on keeps it on.
     */
    private var bBTWasActive = false
    /**
     * True while an auto scan is running. Every wait loop and every step in autoScanECU checks it,
     * and stopScanECU clears it from the broadcast thread, which ends the current wait and skips
     * the remaining steps. initClasses also copies its value into btConn.ecuSearching.
     */
    private var autoScanSearching = false



    /**
     * Set at the end of ConnectECU and cleared at the start of DisconnectECU. While it is true,
     * ConnectECU does nothing and autoScanECU does not start a scan. The scan thread itself never
     * sets it, because it calls DisconnectECU at the end of each sequence.
     */
    private var connected = false

    /**
     * Each transport is coupled to a reader in two directions. The transport gets the reader's
     * receive listener, and the reader gets the transport's send listener for that reader. Which
     * pair is wired depends on the protocol key, and initClasses replaces all of these objects.
     */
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

    /**
     * Adapter-type codes, compared with the AdapterType value in the AutoScan preferences.
     * autoScanECU uses them to pick the number of progress steps and which scan sequences run. A
     * stored 0 matches none of them.
     */
    private val ELM327 = 1
    private val CONSULTI = 2
    private val KLINE = 3
    private val KCAN = 4
    private val NC123 = 5
    /**
     * Interface codes, compared with the AdapterInterFace value in the AutoScan preferences. They
     * decide whether a scan opens Bluetooth, Wi-Fi or USB and which listeners each step wires.
     */
    private val BT = 1
    private val WIFI = 2
    private val USB = 2
    /**
     * Protocol key last read by ConnectECU. Each if-block there compares it with one exact string.
     * An unmatched value, such as the default "-", opens no link, but the service is still marked
     * connected.
     */
    private var sProtocol = "-"
    /**
     * Chosen adapter as a display name and an address joined by a newline. The default built from
     * R.string.unkwnDev and the zero address is the marker for "no device chosen". Bluetooth
     * connects check for that marker and stop when they find it.
     */
    private var sBTDevice = "Adapter\n00:00:00:00:00:00"



    /**
     * Receiver and filter registered with LocalBroadcastManager in onStartCommand and unregistered
     * in onDestroy. Only broadcasts sent through the local manager with this exact action reach
     * the receiver.
     */
    private val brCommandListener = BRCommandListener()
    private val intFilt = IntentFilter("com.calrerex.econtool")
    /**
     * Returns the same filter object that was registered, not a copy.
     */
    fun getIntFilt(): IntentFilter {
        return intFilt
    }

    /**
     * The one Utils instance this service uses for preferences, log records, info messages and
     * command broadcasts.
     */
    private val utils = Utils()
    fun getUtils(): Utils {
        return utils
    }

    /**
     * Tag sent with every log record from this service.
     */
    private val className = "ConnectionService"

    /**
     * Posts the ongoing notification and puts the service in the foreground with id 1. A later
     * call with another icon or text replaces that notification instead of adding a second one.
     * Tapping it opens MainActivity. On API 26 and above, a silent channel with no badge, lights,
     * vibration or sound is created first, because notifications there need a channel. Creating a
     * channel with an id that already exists is allowed, so calling this method again is fine.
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
        // Uses request code 0 and FLAG_IMMUTABLE. FLAG_IMMUTABLE (or FLAG_MUTABLE) is required
        // when targeting API 31 and above. With the same request code and intent, repeated calls
        // reuse the same PendingIntent.
        val mainActivity = PendingIntent.getActivity(
            applicationContext, 0,
            nI, PendingIntent.FLAG_IMMUTABLE
        )
        // Both branches post with id 1 and the title EconTool. Only the text and the icon come
        // from the caller, for example "EconTool service Ok" from onStartCommand.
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
            // Below API 26, the builder is made without a channel id, and the channel settings
            // above have no effect.
            val builder = NotificationCompat.Builder(applicationContext)
            builder.setSmallIcon(icon).setContentTitle("EconTool")
                .setContentText(text).setContentIntent(
                    mainActivity
                )
            startForeground(1, builder.build())
        }
    }


    /**
     * Does the one-time start-up on the first start only. The order matters: the notification goes
     * up before the connect, and the receiver is registered before ConnectECU runs. Because
     * LocalBroadcastManager delivers on the main thread, the first command is handled only after
     * this method returns. A null intent, as when the system restarts the service, returns 0
     * (START_STICKY_COMPATIBILITY). Any other intent returns the default Service result.
     */
    override fun onStartCommand(aIntent: Intent?, aFlags: Int, aStartId: Int): Int {
        if (!bStarted) {
            // Starts the widgets service alongside this one, once, on the first start.
            startService(Intent(this, com.calrerex.econtool.widgets.Widgets::class.java))
            try {
                // Package name of the companion app, read from the CCPACKAGE preference with a
                // fixed default. The empty-string prefix turns a null result into the text "null"
                // instead of throwing.
                val s = ("" + utils.GetSPref(this).getString("CCPACKAGE", "com.mybedy.antiradar"))
                // Walks every installed package once, and each check below acts on one package
                // name. Any exception inside the loop abandons the rest of the walk without a
                // message.
                val pi = packageManager.getInstalledPackages(PackageManager.GET_ACTIVITIES)
                for (i in pi.indices) {
                    if (pi[i].packageName.length > 0) {
                        // If one specific third-party package is installed and the StartTPMS
                        // preference is on, its start activity is launched from a new thread after
                        // 5000 ms. FLAG_ACTIVITY_NEW_TASK is required because a Service has no
                        // task of its own. An exception inside that thread is not caught.
                        if (pi[i].packageName == "com.syt.tpms") {
                            if (utils.GetSPref(this).getBoolean("StartTPMS", false)) {
                                val toStartTPMS = ComponentName("com.syt.tpms","com.tpms.utils.SilentStart")
                                val serviceTPMSIntent = Intent()
                                serviceTPMSIntent.component = toStartTPMS
                                serviceTPMSIntent.flags =
                                    FLAG_ACTIVITY_NEW_TASK
                                Thread {
                                    Thread.sleep(5000)
                                    startActivity(serviceTPMSIntent)
                                }.start()
                            }
                        }

                        // The companion from CCPACKAGE is started only when three things hold: it
                        // is installed, its versionCodeLong is 3953 or higher, and the
                        // CCIntegration preference is on. The launch waits 3000 ms on a separate
                        // thread and ignores any failure to start.
                        if (pi[i].packageName==s) {
                            if(pi[i].versionCodeLong>=3953) {
                                if (utils.GetSPref(this).getBoolean("CCIntegration", false)) {
                                    val toStart =
                                        ComponentName(s, "com.mybedy.antiradar.StartServiceActivity")
                                    val serviceIntent = Intent()
                                    serviceIntent.component = toStart
                                    serviceIntent.flags =
                                        FLAG_ACTIVITY_NEW_TASK
                                    Thread {
                                        Thread.sleep(3000)
                                        try {
                                            startActivity(serviceIntent)
                                        } catch (ignored: Exception) {
                                        }
                                    }.start()
                                    // Set right away, before the delayed start has run. onDestroy
                                    // therefore sends the stop activity even if that start later
                                    // failed.
                                    bССWasStartedByET = true
                                }
                            }
                        }
                    }
                }
            } catch (ignored: Exception) {}
            try {
                // A failure here is ignored so that start-up continues. baBT is used later only
                // inside try blocks.
                baBT = BluetoothAdapter.getDefaultAdapter()
            } catch (ignored: Exception) {
            }
            utils.SendLogRecord(this.application, className, "Starting Service")
            MakeNotif(R.drawable.ic_notification, "EconTool service Ok")
            // Registered before ConnectECU, so commands sent during the first connect are queued
            // and handled after this method returns.
            LocalBroadcastManager.getInstance(this).registerReceiver(brCommandListener, intFilt)
            try {
                // Records whether Bluetooth was already on before this service opened any link.
                // onDestroy compares against this value when it decides whether to turn Bluetooth
                // off.
                bBTWasActive = baBT.isEnabled
            } catch (ignored: Exception) {
            }
            bStarted = true
            // The first connect uses whatever protocol key is saved. With none saved, no link
            // opens, but connected still becomes true, so a later Connect command takes effect
            // only after a Disconnect.
            ConnectECU()
        }
        return if (aIntent != null) super.onStartCommand(aIntent, aFlags, aStartId) else 0
    }

    /**
     * Builds new transport and reader objects and replaces the earlier ones. Nothing here stops
     * the earlier objects, so callers run it only when not connected or after DisconnectECU.
     * btConn.ecuSearching copies autoScanSearching at this moment, so the scan sets that flag to
     * true before it calls this method.
     */
    private fun initClasses() {
        btConn = BTConnection(application)
        btConn.ecuSearching = autoScanSearching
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

    //method to connect ECU
    fun ConnectECU() {
        // Reads the protocol key and runs every if-block whose string matches, so a known key
        // makes exactly one pairing. Each block wires the listeners both ways first, then opens
        // the transport, then starts the reader. The transport is therefore asked to connect
        // before the reader sends anything.
        utils.SendLogRecord(application, className,"Connecting ECU")
        //only if not already connected
        if (!connected) {
         // New objects on every connect, so listeners from an earlier connect or scan do not carry
         // over.
         initClasses()
         //get protocol from preferences
         val prefs = utils.GetSPref(applicationContext)
         // A key is a transport prefix plus a reader name. For example, "BT_NC2_ELM327" selects
         // the Bluetooth link with the NC2 ELM327 reader. toString turns a stored null into
         // "null", which matches no block.
         sProtocol = prefs.getString("sProtocol", "-").toString()
         //couple all Bluetooth connections
         if(sProtocol == "BT_Toyota_JDM_ELM327"){
             // Bluetooth keys need a chosen device. When the read returns the unknown-device
             // default, no connection is tried, and SendConnInfo reports the placeholder text
             // instead.
             sBTDevice =prefs.getString("sBTDevice",resources.getString(R.string.unkwnDev)+"\n00:00:00:00:00:00").toString()
             if(sBTDevice!=resources.getString(R.string.unkwnDev)+"\n00:00:00:00:00:00") {
                 btConn.setOnDataReceivedListener(toyota_JDM_ELM327.onDataReceivedListener_BT)
                 toyota_JDM_ELM327.setOnDataSendListener(btConn.onDataSendListenerToyota_JDM_ELM327)
                 // The Bluetooth connect flag is false for the ELM327-style readers and true for
                 // the NC1 readers further down.
                 btConn.Connect(sBTDevice,false)
                 toyota_JDM_ELM327.Start()
             }else{
                 utils.SendConnInfo(application,sBTDevice)
             }
         }
            //couple all Wifi connections
            if(sProtocol == "WIFI_Toyota_JDM_ELM327"){
                // Wi-Fi keys skip the device check, and wifiConn.Connect takes no argument.
                wifiConn.setOnDataReceivedListener(toyota_JDM_ELM327.onDataReceivedListener_WIFI)
                toyota_JDM_ELM327.setOnDataSendListener(wifiConn.onDataSendListenerToyota_JDM_ELM327)
                wifiConn.Connect()
                toyota_JDM_ELM327.Start()
            }

       //universal protocol reader connection
            if (sProtocol=="UPR"){
                // The UPR keys hand control to UniversalProtocolReaderClass.start(). None of the
                // transport objects here is wired to it.
                universalProtocolReaderClass.start()
            }
            //Universal protocol reader: store Wifi adapter settings in the preferences
            if (sProtocol=="WIFI_UPR_ELM327"){
                // The Wi-Fi UPR key first stores the interface name and the protocol file name,
                // then starts the reader. apply writes to disk in the background but updates the
                // in-memory preferences at once, so the reader sees both values.
                prefs.edit().putString("AdapterInterFace","WIFI").apply()
                prefs.edit().putString("uprProtocol","Universal; OBD2.xml").apply()
                universalProtocolReaderClass.start()
            }
            //Universal protocol reader: store Bluetooth adapter settings in the preferences
            if (sProtocol=="BT_UPR_ELM327"){
                // Copies the chosen device to the BTDevice key that the universal reader reads,
                // and marks the interface as Bluetooth before starting it.
                sBTDevice = prefs.getString("sBTDevice",resources.getString(R.string.unkwnDev)+"\n00:00:00:00:00:00").toString()
                //save Bluetooth device for the universal protocol reader
                prefs.edit().putString("BTDevice",sBTDevice).apply()
                prefs.edit().putString("AdapterInterFace","BT").apply()
                prefs.edit().putString("uprProtocol","Universal; OBD2.xml").apply()
                universalProtocolReaderClass.start()
            }
            //couple all Wifi connections
            if (sProtocol == "WIFI_NC2_ELM327") {
                // Every Wi-Fi NC2 or NC3 block follows the same three steps. wifiConn has a
                // separate send listener for each reader, so a new reader needs its own listener
                // there.
                wifiConn.setOnDataReceivedListener(nissan_NC2_ELM327.onDataReceivedListener_WIFI)
                nissan_NC2_ELM327.setOnDataSendListener(wifiConn.onDataSendListenerNissan_NC2_ELM327)
                wifiConn.Connect()
                nissan_NC2_ELM327.Start()
            }
            if (sProtocol == "WIFI_NC2_ABS_ELM327") {
                wifiConn.setOnDataReceivedListener(nissan_NC2_ABS_ELM327.onDataReceivedListener_WIFI)
                nissan_NC2_ABS_ELM327.setOnDataSendListener(wifiConn.onDataSendListenerNissan_NC2_ABS_ELM327)
                wifiConn.Connect()
                nissan_NC2_ABS_ELM327.Start()
            }
            if (sProtocol == "WIFI_NC2_AT_ELM327") {
                wifiConn.setOnDataReceivedListener(nissan_NC2_AT_ELM327.onDataReceivedListener_WIFI)
                nissan_NC2_AT_ELM327.setOnDataSendListener(wifiConn.onDataSendListenerNissan_NC2_AT_ELM327)
                wifiConn.Connect()
                nissan_NC2_AT_ELM327.Start()
            }
            if (sProtocol == "WIFI_NC3_CVT_ELM327") {
                wifiConn.setOnDataReceivedListener(nissan_NC3_CVT_ELM327.onDataReceivedListener_WIFI)
                nissan_NC3_CVT_ELM327.setOnDataSendListener(wifiConn.onDataSendListenerNissan_NC3_CVT_ELM327)
                wifiConn.Connect()
                nissan_NC3_CVT_ELM327.Start()
            }
            // This key drives the same nissan_NC2_SRS object that USB_NC2_SRS uses, but through
            // its Wi-Fi receive listener and the ELM327 send listener.
            if (sProtocol == "WIFI_NC2_SRS_ELM327") {
                wifiConn.setOnDataReceivedListener(nissan_NC2_SRS.onDataReceivedListener_WIFI)
                nissan_NC2_SRS.setOnDataSendListener(wifiConn.onDataSendListenerNissan_NC2_SRS_ELM327)
                wifiConn.Connect()
                nissan_NC2_SRS.Start()
            }
            if (sProtocol == "WIFI_NC23_OtherECUs") {
                wifiConn.setOnDataReceivedListener(nissan_NC23_OtherECUs.onDataReceivedListener_WIFI)
                nissan_NC23_OtherECUs.setOnDataSendListener(wifiConn.onDataSendListenerNissan_NC23_OtherECUs)
                wifiConn.Connect()
                nissan_NC23_OtherECUs.Start()
            }
            //couple all Bluetooth connections
            //check if unknown BT device and then abort
                if (sProtocol == "BT_NC2_ELM327") {
                    // The same device check as the Toyota key. On the placeholder, nothing
                    // connects and SendConnInfo reports it.
                    sBTDevice = prefs.getString("sBTDevice",resources.getString(R.string.unkwnDev)+"\n00:00:00:00:00:00").toString()
                    if(sBTDevice!=resources.getString(R.string.unkwnDev)+"\n00:00:00:00:00:00") {
                        btConn.setOnDataReceivedListener(nissan_NC2_ELM327.onDataReceivedListener_BT)
                        nissan_NC2_ELM327.setOnDataSendListener(btConn.onDataSendListenerNissan_NC2_ELM327)
                        btConn.Connect(sBTDevice, false)
                        nissan_NC2_ELM327.Start()
                    }else{
                        utils.SendConnInfo(application,sBTDevice)
                    }
                }
                if (sProtocol == "BT_NC2_ABS_ELM327") {
                    sBTDevice = prefs.getString("sBTDevice",resources.getString(R.string.unkwnDev)+"\n00:00:00:00:00:00").toString()
                    if(sBTDevice!=resources.getString(R.string.unkwnDev)+"\n00:00:00:00:00:00") {
                        btConn.setOnDataReceivedListener(nissan_NC2_ABS_ELM327.onDataReceivedListener_BT)
                        nissan_NC2_ABS_ELM327.setOnDataSendListener(btConn.onDataSendListenerNissan_NC2_ABS_ELM327)
                        btConn.Connect(sBTDevice, false)
                        nissan_NC2_ABS_ELM327.Start()
                    }else{
                        utils.SendConnInfo(application,sBTDevice)
                    }
                }
                if (sProtocol == "BT_NC2_AT_ELM327") {
                    sBTDevice = prefs.getString("sBTDevice",resources.getString(R.string.unkwnDev)+"\n00:00:00:00:00:00").toString()
                    if(sBTDevice!=resources.getString(R.string.unkwnDev)+"\n00:00:00:00:00:00") {
                        btConn.setOnDataReceivedListener(nissan_NC2_AT_ELM327.onDataReceivedListener_BT)
                        nissan_NC2_AT_ELM327.setOnDataSendListener(btConn.onDataSendListenerNissan_NC2_AT_ELM327)
                        btConn.Connect(sBTDevice, false)
                        nissan_NC2_AT_ELM327.Start()
                    }else{
                        utils.SendConnInfo(application,sBTDevice)
                    }
                }

                if (sProtocol == "BT_NC3_CVT_ELM327") {
                    sBTDevice = prefs.getString("sBTDevice",resources.getString(R.string.unkwnDev)+"\n00:00:00:00:00:00").toString()
                    if(sBTDevice!=resources.getString(R.string.unkwnDev)+"\n00:00:00:00:00:00") {
                        btConn.setOnDataReceivedListener(nissan_NC3_CVT_ELM327.onDataReceivedListener_BT)
                        nissan_NC3_CVT_ELM327.setOnDataSendListener(btConn.onDataSendListenerNissan_NC3_CVT_ELM327)
                        btConn.Connect(sBTDevice, false)
                        nissan_NC3_CVT_ELM327.Start()
                    }else{
                        utils.SendConnInfo(application,sBTDevice)
                    }
                }
                if (sProtocol == "BT_NC2_SRS_ELM327") {
                    sBTDevice = prefs.getString("sBTDevice",resources.getString(R.string.unkwnDev)+"\n00:00:00:00:00:00").toString()
                    if(sBTDevice!=resources.getString(R.string.unkwnDev)+"\n00:00:00:00:00:00") {
                        btConn.setOnDataReceivedListener(nissan_NC2_SRS.onDataReceivedListener_BT)
                        nissan_NC2_SRS.setOnDataSendListener(btConn.onDataSendListenerNissan_NC2_SRS_ELM327)
                        btConn.Connect(sBTDevice, false)
                        nissan_NC2_SRS.Start()
                    }else{
                        utils.SendConnInfo(application,sBTDevice)
                    }
                }
                if (sProtocol == "BT_NC23_OtherECUs") {
                    sBTDevice = prefs.getString("sBTDevice",resources.getString(R.string.unkwnDev)+"\n00:00:00:00:00:00").toString()
                    if(sBTDevice!=resources.getString(R.string.unkwnDev)+"\n00:00:00:00:00:00") {
                        btConn.setOnDataReceivedListener(nissan_NC23_OtherECUs.onDataReceivedListener_BT)
                        nissan_NC23_OtherECUs.setOnDataSendListener(btConn.onDataSendListenerNissan_NC23_OtherECUs)
                        btConn.Connect(sBTDevice, false)
                        nissan_NC23_OtherECUs.Start()
                    }else{
                        utils.SendConnInfo(application,sBTDevice)
                    }
                }
                // The NC1 keys connect with the flag set to true. When the placeholder device
                // comes back, they skip quietly and send no SendConnInfo message.
                if (sProtocol == "BT_NC1") {
                    sBTDevice = prefs.getString("sBTDevice",resources.getString(R.string.unkwnDev)+"\n00:00:00:00:00:00").toString()
                    if(sBTDevice!=resources.getString(R.string.unkwnDev)+"\n00:00:00:00:00:00") {
                        btConn.setOnDataReceivedListener(nissan_NC1.onDataReceivedListener_BT)
                        nissan_NC1.setOnDataSendListener(btConn.onDataSendListenerNissan_NC1)
                        btConn.Connect(sBTDevice, true)
                        nissan_NC1.Start()
                    }
                }

                if (sProtocol == "BT_NC1_CVT") {
                    sBTDevice = prefs.getString("sBTDevice",resources.getString(R.string.unkwnDev)+"\n00:00:00:00:00:00").toString()
                    if(sBTDevice!=resources.getString(R.string.unkwnDev)+"\n00:00:00:00:00:00") {
                        btConn.setOnDataReceivedListener(nissan_NC1_CVT.onDataReceivedListener_BT)
                        nissan_NC1_CVT.setOnDataSendListener(btConn.onDataSendListenerNissan_NC1_CVT)
                        btConn.Connect(sBTDevice,true)
                        nissan_NC1_CVT.Start()
                    }
                }
                if (sProtocol == "BT_NC1_AT") {
                    sBTDevice = prefs.getString("sBTDevice",resources.getString(R.string.unkwnDev)+"\n00:00:00:00:00:00").toString()
                    if(sBTDevice!=resources.getString(R.string.unkwnDev)+"\n00:00:00:00:00:00") {
                        btConn.setOnDataReceivedListener(nissan_NC1_AT.onDataReceivedListener_BT)
                        nissan_NC1_AT.setOnDataSendListener(btConn.onDataSendListenerNissan_NC1_AT)
                        btConn.Connect(sBTDevice,true)
                        nissan_NC1_AT.Start()
                    }
                }
                if (sProtocol == "BT_NC1_ABS") {
                    sBTDevice = prefs.getString("sBTDevice",resources.getString(R.string.unkwnDev)+"\n00:00:00:00:00:00").toString()
                    if(sBTDevice!=resources.getString(R.string.unkwnDev)+"\n00:00:00:00:00:00") {
                        btConn.setOnDataReceivedListener(nissan_NC1_ABS.onDataReceivedListener_BT)
                        nissan_NC1_ABS.setOnDataSendListener(btConn.onDataSendListenerNissan_NC1_ABS)
                        btConn.Connect(sBTDevice,true)
                        nissan_NC1_ABS.Start()
                    }
                }
                if (sProtocol == "BT_NC1_SRS") {
                    sBTDevice = prefs.getString("sBTDevice",resources.getString(R.string.unkwnDev)+"\n00:00:00:00:00:00").toString()
                    if(sBTDevice!=resources.getString(R.string.unkwnDev)+"\n00:00:00:00:00:00") {
                        // The SRS reader is given type "SRS" before its listeners are wired and
                        // before Start. The USB_NC1_SRS key sets it the same way.
                        nissan_NC1_SRS.type = "SRS"
                        btConn.setOnDataReceivedListener(nissan_NC1_SRS.onDataReceivedListener_BT)
                        nissan_NC1_SRS.setOnDataSendListener(btConn.onDataSendListenerNissan_NC1_SRS)
                        btConn.Connect(sBTDevice,true)
                        nissan_NC1_SRS.Start()
                    }
                }

                //couple all USB connections
            if (sProtocol == "USB_NC2") {
                    // USB keys have no device check. The NC2-family readers here use
                    // onDataReceivedListener, while the NC1 readers below use
                    // onDataReceivedListener_USB.
                    usbConn.setOnDataReceivedListener(nissan_NC2.onDataReceivedListener)
                    nissan_NC2.setOnDataSendListener(usbConn.onDataSendListenerNissan_NC2)
                    usbConn.Connect()
                    nissan_NC2.Start()
                }
            if (sProtocol == "USB_NC2_ABS") {
                usbConn.setOnDataReceivedListener(nissan_NC2_ABS.onDataReceivedListener)
                nissan_NC2_ABS.setOnDataSendListener(usbConn.onDataSendListenerNissan_NC2_ABS)
                usbConn.Connect()
                nissan_NC2_ABS.Start()
            }
            if (sProtocol == "USB_NC2_SRS") {
                usbConn.setOnDataReceivedListener(nissan_NC2_SRS.onDataReceivedListener)
                nissan_NC2_SRS.setOnDataSendListener(usbConn.onDataSendListenerNissan_NC2_SRS)
                usbConn.Connect()
                nissan_NC2_SRS.Start()
            }
            if (sProtocol == "USB_NC23_OtherECUs") {
                usbConn.setOnDataReceivedListener(nissan_NC23_OtherECUs.onDataReceivedListener)
                nissan_NC23_OtherECUs.setOnDataSendListener(usbConn.onDataSendListenerNissan_NC23_OtherECUs)
                usbConn.Connect()
                nissan_NC23_OtherECUs.Start()
            }
            if (sProtocol == "USB_NC1") {
                usbConn.setOnDataReceivedListener(nissan_NC1.onDataReceivedListener_USB)
                nissan_NC1.setOnDataSendListener(usbConn.onDataSendListenerNissan_NC1)
                usbConn.Connect()
                nissan_NC1.Start()
            }
            if (sProtocol == "USB_NC1_CVT") {
                usbConn.setOnDataReceivedListener(nissan_NC1_CVT.onDataReceivedListener_USB)
                nissan_NC1_CVT.setOnDataSendListener(usbConn.onDataSendListenerNissan_NC1_CVT)
                usbConn.Connect()
                nissan_NC1_CVT.Start()
            }
            if (sProtocol == "USB_NC1_AT") {
                usbConn.setOnDataReceivedListener(nissan_NC1_AT.onDataReceivedListener_USB)
                nissan_NC1_AT.setOnDataSendListener(usbConn.onDataSendListenerNissan_NC1_AT)
                usbConn.Connect()
                nissan_NC1_AT.Start()
            }
            if (sProtocol == "USB_NC1_ABS") {
                usbConn.setOnDataReceivedListener(nissan_NC1_ABS.onDataReceivedListener_USB)
                nissan_NC1_ABS.setOnDataSendListener(usbConn.onDataSendListenerNissan_NC1_ABS)
                usbConn.Connect()
                nissan_NC1_ABS.Start()
            }
            if (sProtocol == "USB_NC1_SRS") {
                nissan_NC1_SRS.type = "SRS"
                usbConn.setOnDataReceivedListener(nissan_NC1_SRS.onDataReceivedListener_USB)
                nissan_NC1_SRS.setOnDataSendListener(usbConn.onDataSendListenerNissan_NC1_SRS)
                usbConn.Connect()
                nissan_NC1_SRS.Start()
            }
            // Set even when no key matched. The guard at the top then blocks further connects
            // until DisconnectECU clears it.
            connected = true
        }
    }

    // Disconnects every link and stops every protocol reader, ignoring failures
    // (including ones that were never initialized), then logs the action.
    fun DisconnectECU()
    {
        // Cleared before anything is closed, so ConnectECU's guard opens as soon as teardown
        // begins. Each close below is wrapped separately, so one failure does not skip the calls
        // after it.
        connected = false

        try { btConn.Disconnect() } catch (ex: Exception){}
        try { usbConn.Disconnect() } catch (ex: Exception){}
        try { wifiConn.Disconnect() } catch (ex: Exception){}

        try { nissan_NC2_ELM327.Stop() } catch (ex: Exception){ }
        try { nissan_NC2_ABS_ELM327.Stop() } catch (ex: Exception){ }
        try { nissan_NC2_AT_ELM327.Stop() } catch (ex: Exception){ }
        try { nissan_NC3_CVT_ELM327.Stop() } catch (ex: Exception){ }
        try { nissan_NC2_SRS.Stop() } catch (ex: Exception){ }

        try { nissan_NC23_OtherECUs.Stop() } catch (ex: Exception){}
        try { toyota_JDM_ELM327.Stop() } catch (ex: Exception){}
        try { universalProtocolReaderClass.stop() } catch (ex: Exception){}

        try { nissan_NC2.Stop() } catch (ex: Exception){ }
        try { nissan_NC2_ABS.Stop() } catch (ex: Exception){ }

        try { nissan_NC1.Stop() } catch (ex: Exception){ }
        try { nissan_NC1_CVT.Stop() } catch (ex: Exception){ }
        try { nissan_NC1_AT.Stop() } catch (ex: Exception){ }
        try { nissan_NC1_ABS.Stop() } catch (ex: Exception){ }
        try { nissan_NC1_SRS.Stop() } catch (ex: Exception){ }

        // The log record is sent only after all transports and readers have been told to stop.
        utils.SendLogRecord(application,className,"Disconnecting ECUs")
    }

    fun autoScanECU() {
        //DESCRIPCION: Se usa para realizar una busqueda en todos los modulos de los ECUs y busca
        // informacion de cada uno de ellos, por medyo de conexiones USB, BT o WIFI.
        // ENTRADAS: No requiere ninguna entrada
        // SALIDAS: Regresa el broadcast con el resultado de la busqueda
        // REFERENCIAS:
        // utils.SendLogRecord: Se usa para enviar un registro a la cola de registros.
        // utils.SendInfo: Se para enviar informaci√≥n al servico.
        // sleepms: Sirve para esperar un numero determinado de milisegundos
        // initClasses: Sirve para inicializar las clases de ConnectionService
        // DisconnectECU: Su funci√≥n es desconectar el adaptador y el dispositvo en el telefono
        // deletEcuInfo: Se usa para beorrar la informaci√≥n de los modulos
        // copyEcuInfo: Se usa para copiar la informaci√≥n de los ECUs.

        if (!connected) { //si la coneccion Bluetooth NO esta establecida..
            // The scan runs on a new thread because each step polls a reader's ecuSearching flag
            // with 10 ms sleeps, which would block the main thread.
            Thread {
                utils.SendLogRecord(application, className, "Starting searching ECUs")

                // Filled only when the scan ends without being canceled. It is cleared first, so
                // the initial empty entry never reaches the result broadcast.
                val result = arrayListOf("")
                // Each value holds "\n" plus the ECU description read from its preference key, or
                // stays empty. These values are appended to the progress messages, and their
                // newlines are removed for the result list.
                var engineValue = ""
                var absValue = ""
                var srsValue = ""
                var cvtValue = ""
                // Each is 0 or 1. Later sequences skip an ECU type that is already found. For
                // example, the NC1 engine step runs only while engFound is still 0.
                var engFound = 0   // Inicio contador del Engine-ECU
                var absFound = 0   // Inicio contador del ABS
                var srsFound = 0   // Inicio contador del SRS
                var cvtFound = 0   // Inicio contador del CVT-ECU
                // Step numbering for the NC1 and USB sequences. The ELM327 sequence leaves it at
                // 6, so the NC1 steps then report 7 to 10 out of 10 for an NC123 adapter. If the
                // ELM327 sequence does not run, they report 2 to 5.
                var nStep = 1      // Ultimo paso de la busqueda mostrado en el progreso

                // The AutoScan preferences hold both the scan settings read here and the working
                // and per-ECU results that the readers and copyEcuInfo write. commit is used
                // throughout, so each change is saved before the next step reads it.
                val editPreferencesAutoScan = getSharedPreferences("AutoScan", 0) //Obtengo la preferencia seleccionada
                val editorAutoScan = editPreferencesAutoScan.edit() // Reviso la preferencia seleccionada desde file
                // All settings default to 0, which matches no adapter type or interface. With
                // nothing saved, no sequence runs, sNumECUs stays 0, and the scan ends with
                // EcusNotFound.
                val sAdapterType = editPreferencesAutoScan.getInt("AdapterType", 0) // Defino AdapterType
                val sAdapterInterFace =
                    editPreferencesAutoScan.getInt("AdapterInterFace", 0) // Defino sAdapterInterFace
                val sSocketType = editPreferencesAutoScan.getInt("SocketType", 0) // Defino SocketType
                val sECUScanProgress = getString(R.string.ECUScanProgress) + ": " // String text to show buttons name
                var sNumECUs = 0 //Limpio variable para el numero de ECUs a encontrar
                // Clears the results of the previous scan: the four ECU description keys and the
                // saved settings for the Engine and ATCVT slots. MaxPids for both slots is reset
                // to 500 instead of being removed.
                editorAutoScan.remove("ENG").commit() //si la preferencia ENG existe la borro
                editorAutoScan.remove("ABS").commit() //si la preferencia ABS existe la borro
                editorAutoScan.remove("SRS").commit() //si la preferencia SRS existe la borro
                editorAutoScan.remove("ATCVT").commit() //si la preferencia ATCVT existe la borro
                //Borro el preferences engine
                editorAutoScan.remove("EnginesProtocol").commit()
                editorAutoScan.remove("EngineEngineSupportedPids").commit()
                editorAutoScan.remove("EngineEnabledPids").commit()
                editorAutoScan.remove("EngineSupportedAT").commit()
                editorAutoScan.remove("EngineSupportedLearnings").commit()
                editorAutoScan.remove("EngineSupportedCorrections").commit()
                editorAutoScan.remove("EngineECUSerialNum").commit()
                editorAutoScan.remove("EngineUseElm327Acceleration").commit()
                editorAutoScan.remove("EngineECUs").commit()
                editorAutoScan.putInt("EngineMaxPids", 500).commit()  //numero default max pids
                editorAutoScan.remove("EngineframeAcceleration").commit()
                editorAutoScan.remove("EngineToyotaPidsLength").commit()
                editorAutoScan.remove("EngineToyotaPidsAddrs").commit()
                editorAutoScan.remove("EngineSupportedPids_Raw").commit()
                editorAutoScan.remove("EngineELMInitOpt").commit()
                editorAutoScan.remove("EngineELMProt").commit()
                editorAutoScan.remove("EngineELMISpd").commit()
                editorAutoScan.remove("EngineELMAddr").commit()

                //Borro el Preferences CVT
                editorAutoScan.remove("EnginepidsV5Support").commit()
                editorAutoScan.remove("ATCVTsProtocol").commit()
                editorAutoScan.remove("ATCVTSupportedPids").commit()
                editorAutoScan.remove("ATCVTEnabledPids").commit()
                editorAutoScan.remove("ATCVTSupportedAT").commit()
                editorAutoScan.remove("ATCVTSupportedLearnings").commit()
                editorAutoScan.remove("ATCVTSupportedCorrections").commit()
                editorAutoScan.remove("ATCVTECUSerialNum").commit()
                editorAutoScan.remove("ATCVTUseElm327Acceleration").commit()
                editorAutoScan.remove("ATCVTECUs").commit()
                editorAutoScan.putInt("ATCVTMaxPids", 500).commit()  //numero default max pids
                editorAutoScan.remove("ATCVTframeAcceleration").commit()
                editorAutoScan.remove("ATCVTToyotaPidsLength").commit()
                editorAutoScan.remove("ATCVTToyotaPidsAddrs").commit()
                editorAutoScan.remove("ATCVTSupportedPids_Raw").commit()
                editorAutoScan.remove("ATCVTELMInitOpt").commit()
                editorAutoScan.remove("ATCVTELMProt").commit()
                editorAutoScan.remove("ATCVTELMISpd").commit()
                editorAutoScan.remove("ATCVTELMAddr").commit()
                editorAutoScan.remove("ATCVTpidsV5Support").commit()

                // Must be true before initClasses below, so btConn starts in search mode. While it
                // stays true, every step runs; stopScanECU clears it to cut the scan short.
                autoScanSearching = true //Habilito el auto scanning.

                // The assignments run in order, so later matches win. ELM327 gives 5 and NC123
                // gives 10, but socket type 2 or CONSULTI forces 5, and KLINE or KCAN forces 3.
                // For example, NC123 with socket type 2 reports 5 steps, not 10.
                if (sAdapterType == ELM327) sNumECUs = 5
                if (sAdapterType == NC123) sNumECUs = 10
                if (sSocketType == 2 || sAdapterType == CONSULTI) sNumECUs = 5
                if (sAdapterType == KLINE || sAdapterType == KCAN) sNumECUs = 3
                // A progress message is the localized label, the step number and the total, for
                // example "label: 1/5", followed by the lines of the ECUs found so far.
                utils.SendInfo(application, "ECUsInfo", sECUScanProgress + 1 + "/" + sNumECUs + "\n")

                //Proceso para interfaz ELM327 o adaptador NC123
                if (((sAdapterType == ELM327) || (sAdapterType == NC123)) && (sAdapterInterFace == BT || sAdapterInterFace == WIFI) && sSocketType == 1) {

                    initClasses()

                    // NC123 adapters keep their OBD2-side device under sBTDeviceOBD2, which
                    // replaces the generic device read on the line before.
                    sBTDevice = editPreferencesAutoScan.getString("sBTDevice", getString(R.string.unkwnDev) + "\n00:00:00:00:00:00").toString()
                    if (sAdapterType == NC123) sBTDevice = editPreferencesAutoScan.getString("sBTDeviceOBD2", getString(R.string.unkwnDev) + "\n00:00:00:00:00:00").toString()//Establesco la mac del adaptador OBD2
                    // Wi-Fi skips the device check. On Bluetooth with the placeholder device, the
                    // whole sequence is skipped, and SendConnInfo reports the placeholder.
                    if (sBTDevice != getString(R.string.unkwnDev) + "\n00:00:00:00:00:00" || sAdapterInterFace == WIFI) {
                        // The transport is opened once and shared by every step of this sequence.
                        // Each step only rewires the listeners and starts a different reader on
                        // it.
                        if (sAdapterInterFace == BT) btConn.Connect(sBTDevice, false) //conncto bluetooth
                        else if (sAdapterInterFace == WIFI) wifiConn.Connect()
                        //Inicio la busqueda del ECU-Engine
                        if (autoScanSearching) {
                            // Each step starts from cleared working keys, so an ENG, ABS, SRS or
                            // ATCVT key found afterwards can only have come from this step's
                            // reader.
                            deletEcuInfo()

                            //Detecto el ECM por medio del protocolo BT-NC2 o WIFI-NC2
                            if (sAdapterInterFace == BT) {
                                // The step's protocol key goes into the working sProtocol entry,
                                // and copyEcuInfo later saves it under the ECU prefix. On
                                // Bluetooth, the device is also kept as EnginesBTDevice.
                                editorAutoScan.putString("sProtocol", "BT_NC2_ELM327").commit() // Establezco el protocolo
                                editorAutoScan.putString("EnginesBTDevice", sBTDevice).commit()
                                btConn.setOnDataReceivedListener(nissan_NC2_ELM327.onDataReceivedListener_BT)
                                nissan_NC2_ELM327.setOnDataSendListener(btConn.onDataSendListenerNissan_NC2_ELM327)
                            } else if (sAdapterInterFace == WIFI) {
                                editorAutoScan.putString("sProtocol", "WIFI_NC2_ELM327").commit() // Establezco el protocolo
                                wifiConn.setOnDataReceivedListener(nissan_NC2_ELM327.onDataReceivedListener_WIFI)
                                nissan_NC2_ELM327.setOnDataSendListener(wifiConn.onDataSendListenerNissan_NC2_ELM327)
                            }

                            // The reader is put in search mode and started. This thread then polls
                            // every 10 ms until the reader clears its ecuSearching flag or the
                            // scan is canceled. There is no time limit in the loop itself.
                            nissan_NC2_ELM327.ecuSearching = true
                            nissan_NC2_ELM327.Start()
                            while (nissan_NC2_ELM327.ecuSearching && autoScanSearching) Thread.sleep(10)

                            // A found engine is signalled by the ENG key. Its text becomes a
                            // progress line, and the working settings are copied under the Engine
                            // prefix.
                            if (editPreferencesAutoScan.contains("ENG")) {
                                engineValue = "\n" + editPreferencesAutoScan.getString("ENG", "-")
                                engFound = 1
                                copyEcuInfo("Engine")
                            } else {
                                engFound = 0
                            }
                        } else engFound = 0
                        // Reports step 2. The total stays whatever sNumECUs was set to, for
                        // example 2/5 for a plain ELM327 adapter.
                        utils.SendInfo(application, "ECUsInfo", sECUScanProgress + 2 + "/" + sNumECUs + "\n" + engineValue)

                        //Detecto el ABS-ECU por medio del protocolo BT-NC2 o WIFI-NC2
                        if (autoScanSearching) {
                            deletEcuInfo()

                            // The ABS step keeps its device as ABSsBTDevice, and its results are
                            // copied under the ABS prefix when the ABS key appears.
                            if (sAdapterInterFace == BT) {
                                editorAutoScan.putString("sProtocol", "BT_NC2_ABS_ELM327").commit() // Establezco el protocolo
                                editorAutoScan.putString("ABSsBTDevice", sBTDevice).commit()
                                btConn.setOnDataReceivedListener(nissan_NC2_ABS_ELM327.onDataReceivedListener_BT)
                                nissan_NC2_ABS_ELM327.setOnDataSendListener(btConn.onDataSendListenerNissan_NC2_ABS_ELM327)
                            } else if (sAdapterInterFace == WIFI) {
                                editorAutoScan.putString("sProtocol", "WIFI_NC2_ABS_ELM327").commit() // Establezco el protocolo
                                wifiConn.setOnDataReceivedListener(nissan_NC2_ABS_ELM327.onDataReceivedListener_WIFI)
                                nissan_NC2_ABS_ELM327.setOnDataSendListener(wifiConn.onDataSendListenerNissan_NC2_ABS_ELM327)
                            }

                            nissan_NC2_ABS_ELM327.ecuSearching = true
                            nissan_NC2_ABS_ELM327.Start()
                            while (nissan_NC2_ABS_ELM327.ecuSearching && autoScanSearching) Thread.sleep(10)

                            if (editPreferencesAutoScan.contains("ABS")) {
                                absValue = "\n" + editPreferencesAutoScan.getString("ABS", "-")
                                absFound = 1
                                copyEcuInfo("ABS")
                            } else absFound = 0
                        } else absFound = 0
                        utils.SendInfo(application, "ECUsInfo", sECUScanProgress + 3 + "/" + sNumECUs + "\n" + engineValue + absValue)

                        //Detecto la informacion de otros ECUs por medio del protocolo BT-NC23 o WIFI-NC23
                        if (autoScanSearching) {
                            deletEcuInfo()

                            // Only the SRS key is checked after the other-ECUs reader finishes,
                            // and the device is kept as SRSsBTDevice.
                            if (sAdapterInterFace == BT) {
                                editorAutoScan.putString("sProtocol", "BT_NC23_OtherECUs").commit() // Establezco el protocolo
                                editorAutoScan.putString("SRSsBTDevice", sBTDevice).commit()
                                btConn.setOnDataReceivedListener(nissan_NC23_OtherECUs.onDataReceivedListener_BT)
                                nissan_NC23_OtherECUs.setOnDataSendListener(btConn.onDataSendListenerNissan_NC23_OtherECUs)
                            } else if (sAdapterInterFace == WIFI) {
                                editorAutoScan.putString("sProtocol", "WIFI_NC23_OtherECUs").commit() // Establezco el protocolo
                                wifiConn.setOnDataReceivedListener(nissan_NC23_OtherECUs.onDataReceivedListener_WIFI)
                                nissan_NC23_OtherECUs.setOnDataSendListener(wifiConn.onDataSendListenerNissan_NC23_OtherECUs)
                            }
                            nissan_NC23_OtherECUs.ecuSearching = true
                            nissan_NC23_OtherECUs.Start()
                            while (nissan_NC23_OtherECUs.ecuSearching && autoScanSearching) Thread.sleep(10)

                            if (editPreferencesAutoScan.contains("SRS")) {  // Si el ECU SRS es encontrado se incremental contador
                                srsValue = "\n" + editPreferencesAutoScan.getString("SRS", "-")
                                srsFound = 1
                                copyEcuInfo("SRS")
                            } else srsFound = 0
                        } else srsFound = 0
                        utils.SendInfo(application, "ECUsInfo", sECUScanProgress + 4 + "/" + sNumECUs + "\n" + engineValue + absValue + srsValue)

                        //Detecto el CVT por medio de un protocolo espec√≠fico
                        if (autoScanSearching) {
                            deletEcuInfo()

                            // The AT step writes the ATCVT key when it finds a unit, and it keeps
                            // the device as ATCVTsBTDevice.
                            if (sAdapterInterFace == BT) {
                                editorAutoScan.putString("sProtocol", "BT_NC2_AT_ELM327").commit() // Establezco el protocolo
                                editorAutoScan.putString("ATCVTsBTDevice", sBTDevice).commit()
                                btConn.setOnDataReceivedListener(nissan_NC2_AT_ELM327.onDataReceivedListener_BT)
                                nissan_NC2_AT_ELM327.setOnDataSendListener(btConn.onDataSendListenerNissan_NC2_AT_ELM327)
                            } else if (sAdapterInterFace == WIFI) {
                                editorAutoScan.putString("sProtocol", "WIFI_NC2_AT_ELM327").commit() // Establezco el protocolo
                                wifiConn.setOnDataReceivedListener(nissan_NC2_AT_ELM327.onDataReceivedListener_WIFI)
                                nissan_NC2_AT_ELM327.setOnDataSendListener(wifiConn.onDataSendListenerNissan_NC2_AT_ELM327)
                            }
                            nissan_NC2_AT_ELM327.ecuSearching = true
                            nissan_NC2_AT_ELM327.Start()
                            while (nissan_NC2_AT_ELM327.ecuSearching && autoScanSearching) Thread.sleep(10)

                            if (editPreferencesAutoScan.contains("ATCVT")) {   // Si el CVT-ECU es encontrado se incremental contador
                                cvtValue = "\n" + editPreferencesAutoScan.getString("ATCVT", "-")
                                cvtFound = 1
                                copyEcuInfo("ATCVT")
                            } else cvtFound = 0
                        } else cvtFound = 0
                        utils.SendInfo(application, "ECUsInfo", sECUScanProgress + 5 + "/" + sNumECUs + "\n" + engineValue + absValue + srsValue + cvtValue)

                        //Si no se encontro, detecto el ATCVT por medio del protocolo NC3
                        if (autoScanSearching && cvtFound == 0) {
                            deletEcuInfo()

                            if (sAdapterInterFace == BT) {
                                editorAutoScan.putString("sProtocol", "BT_NC3_CVT_ELM327").commit() // Establezco el protocolo
                                editorAutoScan.putString("ATCVTsBTDevice", sBTDevice).commit()
                                btConn.setOnDataReceivedListener(nissan_NC3_CVT_ELM327.onDataReceivedListener_BT)
                                nissan_NC3_CVT_ELM327.setOnDataSendListener(btConn.onDataSendListenerNissan_NC3_CVT_ELM327)
                            } else if (sAdapterInterFace == WIFI) {
                                editorAutoScan.putString("sProtocol", "WIFI_NC3_CVT_ELM327").commit() // Establezco el protocolo
                                wifiConn.setOnDataReceivedListener(nissan_NC3_CVT_ELM327.onDataReceivedListener_WIFI)
                                nissan_NC3_CVT_ELM327.setOnDataSendListener(wifiConn.onDataSendListenerNissan_NC3_CVT_ELM327)
                            }
                            nissan_NC3_CVT_ELM327.ecuSearching = true
                            nissan_NC3_CVT_ELM327.Start()
                            while (nissan_NC3_CVT_ELM327.ecuSearching && autoScanSearching) Thread.sleep(10)

                            if (editPreferencesAutoScan.contains("ATCVT")) {   // Si el CVT-ECU es encontrado se incremental contador
                                cvtValue = "\n" + editPreferencesAutoScan.getString("ATCVT", "-")
                                cvtFound = 1
                                copyEcuInfo("ATCVT")
                            }
                        }
                        // Fixed at 6, so the next sequence's step numbers continue after the five
                        // ELM327 steps.
                        nStep = 6
                        utils.SendInfo(application, "ECUsInfo", sECUScanProgress + nStep + "/" + sNumECUs + "\n" + engineValue + absValue + srsValue + cvtValue)
                        // Closes the link and stops all readers before another sequence builds new
                        // objects with initClasses.
                        DisconnectECU()}
                    else utils.SendConnInfo(application, sBTDevice) //If there is not device paired
               }

                //Proceso para interfaz CONSULT-I o adaptador NC123
                if (((sAdapterType == CONSULTI) || (sAdapterType == NC123)) && (sAdapterInterFace == BT || sAdapterInterFace == USB)) {
                    initClasses()

                    // NC123 adapters use a separate sBTDeviceNC1 device for this sequence. Other
                    // adapter types reuse sBTDevice.
                    sBTDevice = if(sAdapterType == NC123) editPreferencesAutoScan.getString("sBTDeviceNC1", getString(R.string.unkwnDev) + "\n00:00:00:00:00:00").toString() // Establesco el Device Target
                    else editPreferencesAutoScan.getString("sBTDevice", getString(R.string.unkwnDev) + "\n00:00:00:00:00:00").toString()
                    if (sBTDevice != getString(R.string.unkwnDev) + "\n00:00:00:00:00:00" || sAdapterInterFace == USB) {
                        // The NC1 readers connect Bluetooth with the flag set to true, the same as
                        // ConnectECU's NC1 keys.
                        if (sAdapterInterFace == BT) btConn.Connect(sBTDevice, true) //conncto bluetooth
                        else if (sAdapterInterFace == USB) usbConn.Connect()

                        //Detecto el ECM por medio del protocolo BT-NC1 o USB-NC1
                        if (autoScanSearching && engFound == 0) {
                            deletEcuInfo()

                            if (sAdapterInterFace == BT) {
                                editorAutoScan.putString("sProtocol", "BT_NC1").commit() // Establezco el protocolo
                                editorAutoScan.putString("EnginesBTDevice", sBTDevice).commit()
                                btConn.setOnDataReceivedListener(nissan_NC1.onDataReceivedListener_BT)
                                nissan_NC1.setOnDataSendListener(btConn.onDataSendListenerNissan_NC1)
                            } else if (sAdapterInterFace == USB) {
                                editorAutoScan.putString("sProtocol", "USB_NC1").commit() // Establezco el protocolo
                                usbConn.setOnDataReceivedListener(nissan_NC1.onDataReceivedListener_USB)
                                nissan_NC1.setOnDataSendListener(usbConn.onDataSendListenerNissan_NC1)
                            }

                            nissan_NC1.ecuSearching = true
                            nissan_NC1.Start()
                            while (nissan_NC1.ecuSearching && autoScanSearching) Thread.sleep(10)

                            if(editPreferencesAutoScan.contains("ENG")) {
                                engineValue = "\n" + editPreferencesAutoScan.getString("ENG", "-")
                                copyEcuInfo("Engine")
                                engFound = 1     // Si el ECU es encontrado se incremental contador.
                            }
                        }
                        // The step numbers here are relative to nStep, so they continue after the
                        // ELM327 steps or start at 2.
                        utils.SendInfo(application, "ECUsInfo", sECUScanProgress + (nStep + 1) + "/" + sNumECUs + "\n" + engineValue + absValue + srsValue + cvtValue)

                        //Detecto el SRS por medio del protocolo BT-NC1 o USB-NC1
                        if (autoScanSearching && srsFound == 0) {
                            deletEcuInfo()

                            if (sAdapterInterFace == BT) {
                                editorAutoScan.putString("sProtocol", "BT_NC1_SRS").commit() // Establezco el protocolo
                                editorAutoScan.putString("SRSsBTDevice", sBTDevice).commit()
                                btConn.setOnDataReceivedListener(nissan_NC1_SRS.onDataReceivedListener_BT)
                                nissan_NC1_SRS.setOnDataSendListener(btConn.onDataSendListenerNissan_NC1_SRS)
                            } else if (sAdapterInterFace == USB) {
                                editorAutoScan.putString("sProtocol", "USB_NC1_SRS").commit() // Establezco el protocolo
                                usbConn.setOnDataReceivedListener(nissan_NC1_SRS.onDataReceivedListener_USB)
                                nissan_NC1_SRS.setOnDataSendListener(usbConn.onDataSendListenerNissan_NC1_SRS)
                            }

                            nissan_NC1_SRS.ecuSearching = true
                            nissan_NC1_SRS.Start()
                            while (nissan_NC1_SRS.ecuSearching && autoScanSearching) Thread.sleep(10)

                            if(editPreferencesAutoScan.contains("SRS")) {
                                srsValue = "\n" + editPreferencesAutoScan.getString("SRS", "-")
                                copyEcuInfo("SRS")
                                srsFound = 1  // Si el SRS es encontrado se incremental contador
                            }
                        }
                        utils.SendInfo(application, "ECUsInfo", sECUScanProgress + (nStep + 2) + "/" + sNumECUs + "\n" + engineValue + absValue + srsValue + cvtValue)

                        //Detecto el ABS por medio del protocolo BT-NC1 o USB-NC1
                        if (autoScanSearching && absFound == 0) {
                            deletEcuInfo()

                            if (sAdapterInterFace == BT) {
                                editorAutoScan.putString("sProtocol", "BT_NC1_ABS").commit() // Establezco el protocolo
                                editorAutoScan.putString("ABSsBTDevice", sBTDevice).commit()
                                btConn.setOnDataReceivedListener(nissan_NC1_ABS.onDataReceivedListener_BT)
                                nissan_NC1_ABS.setOnDataSendListener(btConn.onDataSendListenerNissan_NC1_ABS)
                            } else if (sAdapterInterFace == USB) {
                                editorAutoScan.putString("sProtocol", "USB_NC1_ABS").commit() // Establezco el protocolo
                                usbConn.setOnDataReceivedListener(nissan_NC1_ABS.onDataReceivedListener_USB)
                                nissan_NC1_ABS.setOnDataSendListener(usbConn.onDataSendListenerNissan_NC1_ABS)
                            }

                            nissan_NC1_ABS.ecuSearching = true
                            nissan_NC1_ABS.Start()
                            while (nissan_NC1_ABS.ecuSearching && autoScanSearching) Thread.sleep(10)

                            if(editPreferencesAutoScan.contains("ABS")) {
                                absValue = "\n" + editPreferencesAutoScan.getString("ABS", "-")
                                copyEcuInfo("ABS")
                                absFound = 1  // Si el ABS es encontrado se incremental contador
                            }
                        }
                        utils.SendInfo(application, "ECUsInfo", sECUScanProgress + (nStep + 3) + "/" + sNumECUs + "\n" + engineValue + absValue + srsValue + cvtValue)

                        //Detecto el CVT por medio del protocolo BT-NC1 o USB-NC1
                        if (autoScanSearching && cvtFound == 0) {
                            deletEcuInfo()

                            if (sAdapterInterFace == BT) {
                                editorAutoScan.putString("sProtocol", "BT_NC1_CVT").commit() // Establezco el protocolo
                                editorAutoScan.putString("ATCVTsBTDevice", sBTDevice).commit()
                                btConn.setOnDataReceivedListener(nissan_NC1_CVT.onDataReceivedListener_BT)
                                nissan_NC1_CVT.setOnDataSendListener(btConn.onDataSendListenerNissan_NC1_CVT)
                            } else if (sAdapterInterFace == USB) {
                                editorAutoScan.putString("sProtocol", "USB_NC1_CVT").commit() // Establezco el protocolo
                                usbConn.setOnDataReceivedListener(nissan_NC1_CVT.onDataReceivedListener_USB)
                                nissan_NC1_CVT.setOnDataSendListener(usbConn.onDataSendListenerNissan_NC1_CVT)
                            }

                            nissan_NC1_CVT.ecuSearching = true
                            nissan_NC1_CVT.Start()
                            while (nissan_NC1_CVT.ecuSearching && autoScanSearching) Thread.sleep(10)

                            if(editPreferencesAutoScan.contains("ATCVT")) {
                                cvtValue = "\n" + editPreferencesAutoScan.getString("ATCVT", "-")
                                copyEcuInfo("ATCVT")
                                cvtFound = 1  // Si el CVT es encontrado se incremental contador
                            }
                        }
                        // After this, nStep is 5 or 10. The AT step that follows sends no progress
                        // message of its own.
                        nStep += 4
                        utils.SendInfo(application, "ECUsInfo", sECUScanProgress + nStep + "/" + sNumECUs + "\n" + engineValue + absValue + srsValue + cvtValue)

                        //Detecto el AT por medio del protocolo BT-NC1 o USB-NC1
                        if (autoScanSearching && cvtFound == 0) {
                            deletEcuInfo()

                            if (sAdapterInterFace == BT) {
                                editorAutoScan.putString("sProtocol", "BT_NC1_AT").commit() // Establezco el protocolo
                                editorAutoScan.putString("ATCVTsBTDevice", sBTDevice).commit()
                                btConn.setOnDataReceivedListener(nissan_NC1_AT.onDataReceivedListener_BT)
                                nissan_NC1_AT.setOnDataSendListener(btConn.onDataSendListenerNissan_NC1_AT)
                            } else if (sAdapterInterFace == USB) {
                                editorAutoScan.putString("sProtocol", "USB_NC1_AT").commit() // Establezco el protocolo
                                usbConn.setOnDataReceivedListener(nissan_NC1_AT.onDataReceivedListener_USB)
                                nissan_NC1_AT.setOnDataSendListener(usbConn.onDataSendListenerNissan_NC1_AT)
                            }

                            nissan_NC1_AT.ecuSearching = true
                            nissan_NC1_AT.Start()
                            while (nissan_NC1_AT.ecuSearching && autoScanSearching) Thread.sleep(10)

                            if(editPreferencesAutoScan.contains("ATCVT")) {
                                cvtValue = "\n" + editPreferencesAutoScan.getString("ATCVT", "-")
                                copyEcuInfo("ATCVT")
                                cvtFound = 1  // Si el AT es encontrado se incremental contador
                            }
                        }
                        DisconnectECU()}
                    else utils.SendConnInfo(application, sBTDevice) //If there is not device paired
                }

                //Proceso para el interfaz USB-KLINE o USB-KCAN
                if(sAdapterType == KLINE || sAdapterType == KCAN) {
                    initClasses()
                    usbConn.Connect()

                    //Inicio la busqueda del ECU-Engine
                    if (autoScanSearching) {
                        deletEcuInfo()

                        editorAutoScan.putString("sProtocol", "USB_NC2").commit() // Establezco el protocolo
                        // rawMode is switched on once before the engine step. It stays on for the
                        // ABS and SRS steps because they reuse the same usbConn.
                        usbConn.rawMode = true
                        usbConn.setOnDataReceivedListener(nissan_NC2.onDataReceivedListener)
                        nissan_NC2.setOnDataSendListener(usbConn.onDataSendListenerNissan_NC2)
                        nissan_NC2.ecuSearching = true
                        nissan_NC2.Start()
                        while (nissan_NC2.ecuSearching && autoScanSearching) Thread.sleep(10)

                        if (editPreferencesAutoScan.contains("ENG")) {
                            engineValue = "\n" + editPreferencesAutoScan.getString("ENG", "-")
                            engFound = 1
                            copyEcuInfo("Engine")
                        }
                    }
                    utils.SendInfo(application, "ECUsInfo", sECUScanProgress + (nStep + 1) + "/" + sNumECUs + "\n" + engineValue + absValue + srsValue + cvtValue)

                    //Detecto el ABS-ECU por medio del protocolo USB-NC2
                    if (autoScanSearching) {
                        deletEcuInfo()

                        editorAutoScan.putString("sProtocol", "USB_NC2_ABS").commit() // Establezco el protocolo
                        usbConn.setOnDataReceivedListener(nissan_NC2_ABS.onDataReceivedListener)
                        nissan_NC2_ABS.setOnDataSendListener(usbConn.onDataSendListenerNissan_NC2_ABS)
                        nissan_NC2_ABS.ecuSearching = true
                        nissan_NC2_ABS.Start()
                        while (nissan_NC2_ABS.ecuSearching && autoScanSearching) Thread.sleep(10)

                        if (editPreferencesAutoScan.contains("ABS")) {
                            absValue = "\n" + editPreferencesAutoScan.getString("ABS", "-")
                            absFound = 1
                            copyEcuInfo("ABS")
                        }
                    }
                    utils.SendInfo(application, "ECUsInfo", sECUScanProgress + (nStep + 2) + "/" + sNumECUs + "\n" + engineValue + absValue + srsValue + cvtValue)

                    //Detecto el SRS-ECU por medio del protocolo USB-NC2
                    if (autoScanSearching) {
                        deletEcuInfo()

                        editorAutoScan.putString("sProtocol", "USB_NC2_SRS").commit() // Establezco el protocolo
                        usbConn.setOnDataReceivedListener(nissan_NC2_SRS.onDataReceivedListener)
                        nissan_NC2_SRS.setOnDataSendListener(usbConn.onDataSendListenerNissan_NC2_SRS)
                        nissan_NC2_SRS.ecuSearching = true
                        nissan_NC2_SRS.Start()
                        while (nissan_NC2_SRS.ecuSearching && autoScanSearching) Thread.sleep(10)

                        if (editPreferencesAutoScan.contains("SRS")) {
                            srsValue = "\n" + editPreferencesAutoScan.getString("SRS", "-")
                            srsFound = 1
                            copyEcuInfo("SRS")
                        }
                    }
                    utils.SendInfo(application, "ECUsInfo", sECUScanProgress + (nStep + 3) + "/" + sNumECUs + "\n" + engineValue + absValue + srsValue + cvtValue)

                    // Closes the USB link and stops all readers once the three NC2 steps are done.
                    DisconnectECU()
                }
                // The final message always reports the total out of the total, for example
                // "10/10", whatever steps actually ran. The thread then sleeps 2000 ms before
                // sending the result.
                utils.SendInfo(application, "ECUsInfo", sECUScanProgress + sNumECUs + "/" + sNumECUs + "\n" + engineValue + absValue + srsValue + cvtValue) //Imprimo la ultima linea de ECU
                utils.sleepms(2000)

                // A canceled scan only reports ScanCanceled, and no result broadcast is sent. A
                // finished scan clears both search flags before reporting.
                if (autoScanSearching) {     // Procedo a ejecutar el broadcast EcusFound si ninguna cancelacion es detectada.
                    autoScanSearching = false

                    btConn.ecuSearching = false

                    val sScanFinished = getString(R.string.ScanFinished)
                    utils.SendConnInfo(application, sScanFinished)

                    // Each found ECU adds its line with the newlines removed. An AT/CVT entry is
                    // added only when its text is not empty.
                    result.clear()
                    if (engFound != 0) result.add(engineValue.replace("\n", "")) // Remuevo salto de linea
                    if (absFound != 0) result.add(absValue.replace("\n", ""))
                    if (srsFound != 0) result.add(srsValue.replace("\n", ""))
                    if (cvtFound != 0 && cvtValue != "") result.add(cvtValue.replace("\n", ""))

                    // With an ELM327 adapter, finding an NC2 engine with no ABS and no AT/CVT,
                    // with or without SRS, sends OnlyNC2EcusFound. Finding nothing sends
                    // EcusNotFound, and any other combination sends EcusFound with the list. For
                    // example, an engine line containing NC2 plus an SRS line gives
                    // OnlyNC2EcusFound with two entries.
                    if (((engFound != 0 && engineValue.contains("NC2") && absFound == 0 && srsFound == 0 && cvtFound == 0) ||
                                (engFound != 0 && engineValue.contains("NC2") && absFound == 0 && srsFound != 0 && cvtFound == 0)) && sAdapterType == ELM327) utils.SendBroadcastCMD(application, "OnlyNC2EcusFound", result.toTypedArray(), 0)
                    else if (engFound == 0 && absFound == 0 && srsFound == 0 && cvtFound == 0) utils.SendBroadcastCMD(application, "EcusNotFound", 0, 0)
                    else utils.SendBroadcastCMD(application, "EcusFound", result.toTypedArray(), 0)
                } else {
                    val sCanceled = getString(R.string.ScanCanceled)
                    utils.SendConnInfo(application, sCanceled)
                }
            }.start()
        }
    }

    /**
     * Called from the broadcast thread while the scan thread waits. Clearing autoScanSearching
     * ends the current wait loop and skips the remaining steps. DisconnectECU then closes the
     * link, and the scan thread reports ScanCanceled.
     */
    fun stopScanECU() {
        autoScanSearching = false
        btConn.ecuSearching = false
        DisconnectECU()
    }

    /**
     * Removes the working sProtocol key and lets utils.removeECUInfo clear the other working ECU
     * data before each scan step.
     */
    private fun deletEcuInfo() {
        getSharedPreferences("AutoScan", MODE_PRIVATE).edit().remove("sProtocol").commit()
        utils.removeECUInfo(application)
    }

    /*Copy ECU options*/
    private fun copyEcuInfo(sKey: String) {
        // Copies each working key that exists to the same key with the sKey prefix. For example,
        // with "ABS", SupportedPids is stored as ABSSupportedPids. Keys that are missing are not
        // written, so an earlier prefixed value stays, and each copy is saved with its own commit.
        val prefs = getSharedPreferences("AutoScan", MODE_PRIVATE)
        if (prefs.contains("sProtocol"))
            prefs.edit().putString(sKey + "sProtocol", prefs.getString("sProtocol", "")).commit()
        if (prefs.contains("ECUs"))
            prefs.edit().putString(sKey + "ECUs", prefs.getString("ECUs", "")).commit()
        var newSet = HashSet<String>()
        if (prefs.contains("SupportedPids"))
            prefs.edit().putStringSet(
                sKey + "SupportedPids",
                prefs.getStringSet("SupportedPids", newSet)
            ).commit()
        if (prefs.contains("EnabledPids"))
            prefs.edit()
                .putStringSet(sKey + "EnabledPids", prefs.getStringSet("EnabledPids", newSet))
                .commit()

        if (prefs.contains("SupportedAT"))
            prefs.edit().putStringSet(
                sKey + "SupportedAT",
                prefs.getStringSet("SupportedAT", newSet)
            ).commit()
        if (prefs.contains("SupportedLearnings"))
            prefs.edit().putStringSet(
                sKey + "SupportedLearnings",
                prefs.getStringSet("SupportedLearnings", newSet)
            ).commit()
        if (prefs.contains("SupportedCorrections"))
            prefs.edit().putStringSet(
                sKey + "SupportedCorrections",
                prefs.getStringSet("SupportedCorrections", newSet)
            ).commit()

        if (prefs.contains("ECUSerialNum"))
            prefs.edit()
                .putString(sKey + "ECUSerialNum", prefs.getString("ECUSerialNum", "")).commit()

        if (prefs.contains("MaxPids"))
            // The 500 default matches the value autoScanECU stores for EngineMaxPids and
            // ATCVTMaxPids. The contains check means the default is only read when the key exists.
            prefs.edit().putInt(sKey + "MaxPids", prefs.getInt("MaxPids", 500)).commit()
        if (prefs.contains("frameAcceleration"))
            prefs.edit().putBoolean(
                sKey + "frameAcceleration",
                prefs.getBoolean("frameAcceleration", false)
            ).commit()

        if (prefs.contains("ToyotaPidsLength"))
            prefs.edit().putString(sKey + "ToyotaPidsLength", prefs.getString("ToyotaPidsLength", ""))
                .commit()
        if (prefs.contains("ToyotaPidsAddrs"))
            prefs.edit().putString(sKey + "ToyotaPidsAddrs", prefs.getString("ToyotaPidsAddrs", ""))
                .commit()

        if (prefs.contains("SupportedPids_Raw")) prefs.edit()
            .putStringSet(sKey + "SupportedPids_Raw", prefs.getStringSet("SupportedPids_Raw", newSet))
            .commit()

        if (prefs.contains("ELMInitOpt")) prefs.edit()
            .putInt(sKey + "ELMInitOpt", prefs.getInt("ELMInitOpt", 0)).commit()
        if (prefs.contains("ELMProt")) prefs.edit()
            .putString(sKey + "ELMProt", prefs.getString("ELMProt", "")).commit()
        if (prefs.contains("ELMISpd")) prefs.edit()
            .putString(sKey + "ELMISpd", prefs.getString("ELMISpd", "")).commit()
        if (prefs.contains("ELMAddr")) prefs.edit()
            .putString(sKey + "ELMAddr", prefs.getString("ELMAddr", "")).commit()
        if (prefs.contains("pidsV5Support")) prefs.edit()
            .putBoolean(sKey + "pidsV5Support", prefs.getBoolean("pidsV5Support", false)).commit()
        if (prefs.contains("UseElm327Acceleration")) prefs.edit().putBoolean(
            sKey + "UseElm327Acceleration",
            prefs.getBoolean("UseElm327Acceleration", false)
        ).commit()
    }

    /**
     * Left empty. All setup runs in onStartCommand, guarded by bStarted.
     */
    override fun onCreate() {

    }

    /**
     * Returns null, so binding gives no interface. The service is driven only by start calls and
     * local broadcasts.
     */
    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    /**
     * Handles every extra on one broadcast in a fixed order: Disconnect, Connect, StartAutoScan,
     * StopAutoScan, then EnableBT. An intent that carries both Disconnect and Connect therefore
     * reconnects with freshly read settings. LocalBroadcastManager delivers on the main thread, so
     * ConnectECU runs there, while a scan moves to its own thread.
     */
    inner class BRCommandListener : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            // A null action fails this check, because Kotlin's nullable equals returns false when
            // only one side is null.
            if (action.equals("com.calrerex.econtool", false)) {
                if (intent.hasExtra("Disconnect")) {
                    DisconnectECU()
                }
                if (intent.hasExtra("Connect")) {
                    ConnectECU()
                    // ShowWidgets is sent after every Connect command, even when ConnectECU did
                    // nothing because the service was already connected.
                    utils.SendBroadcastCMD(application, "ShowWidgets", 0, 0)
                }
                if (intent.hasExtra("StartAutoScan")) {
                    autoScanECU()
                }
                if (intent.hasExtra("StopAutoScan")) {
                    stopScanECU()
                }
                // Prefers the helper package's EnableBT activity when that package is installed
                // and the start succeeds. Otherwise it asks the system with ACTION_REQUEST_ENABLE.
                // Both starts need FLAG_ACTIVITY_NEW_TASK because they come from a service
                // context.
                if (intent.hasExtra("EnableBT")) {
                    if (ActivityCompat.checkSelfPermission(
                            applicationContext,
                            Manifest.permission.BLUETOOTH_CONNECT
                        ) != PackageManager.PERMISSION_GRANTED
                    ) {
                        Thread.sleep(1)
                    }
                    var foundEnableBT = false
                    try {
                        val apps = packageManager.getInstalledPackages(PackageManager.GET_ACTIVITIES)
                        // Only the presence of the package name matters. Entries with a null or
                        // empty name are skipped, and any failure leaves foundEnableBT false.
                        for (n in apps) {
                            if (n.packageName.isNullOrEmpty()) continue
                            if (n.packageName == "com.calrerex.ethelper")
                                foundEnableBT = true
                        }
                    } catch (ex: Exception) {
                    }
                    if (foundEnableBT) {
                        try {
                            val intent = ComponentName(
                                "com.calrerex.ethelper",
                                "com.calrerex.ethelper.EnableBT"
                            )
                            val intentL = Intent()
                            intentL.component = intent
                            intentL.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                            startActivity(intentL)
                        } catch (ex: Exception) {
                            // fall back to the system Bluetooth enable request
                            foundEnableBT = false
                        }
                    }
                    if (!foundEnableBT) {
                        try {
                            val intentOpenBluetoothSettings =
                                Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
                            intentOpenBluetoothSettings.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                            startActivity(intentOpenBluetoothSettings)
                        } catch (ex: Exception) { /* Ignore */
                        }
                    }
                }

            }
        }
    }

    /**
     * Tears down in order. It unregisters the receiver so no command arrives during teardown, then
     * disconnects, may turn Bluetooth back off, notifies the companion package, stops the
     * companion if this service started it, and finally ends the whole process.
     */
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
                    // Scans the installed packages only for the helper package name. An error
                    // leaves bAppInstalled false, which leads to the system request below.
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
                    // Fallback used when the helper is missing or its activity failed to start.
                    // The request is started as a new-task activity from the service.
                    val mIntent = Intent("android.bluetooth.adapter.action.REQUEST_DISABLE")
                    mIntent.flags = FLAG_ACTIVITY_NEW_TASK
                    startActivity(mIntent)
                }
            }
        } catch (ignored: Exception) {
        }
        // super.onDestroy runs before the notices below. The log record is sent, and then 500 ms
        // pass before the companion is told.
        super.onDestroy()
        utils.SendLogRecord(this.application, className, "Service is Destroyed")
        utils.sleepms(500)
        // Sends an explicit-package broadcast to the package named by CCPACKAGE, saying this app
        // no longer has focus and which package sent the notice.
        val intent = Intent("com.calrerex.econtool.RADAR_BROAD")
        var s=(""+utils.GetSPref(applicationContext).getString("CCPACKAGE", "com.mybedy.antiradar"))
        intent.setPackage(s)
        intent.putExtra("econ_tool_focus", false)
        intent.putExtra("econ_tool_package", "com.calrerex.econtool")
        sendBroadcast(intent)
        // The companion's stop activity is started only when onStartCommand scheduled its start. A
        // failure to start it is ignored.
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
        // Ends the process outright, so any scan thread and any other objects in this process stop
        // with the service.
        exitProcess(0)
    }
}
