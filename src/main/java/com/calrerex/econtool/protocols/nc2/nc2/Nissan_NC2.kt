/*
 * Runs a diagnostic session with an engine control unit over a hex-framed serial link. It can also
 * read a temperature from a second unit over Bluetooth RFCOMM. Outgoing frames leave through
 * OnDataSendListener.OnSend, and replies arrive through onDataReceivedListener into strECUAnswer,
 * which SendData clears before each send and then polls. A background ATReadData loop waits for
 * the interface, initialises the session, then repeatedly runs queued commands, reads the enabled
 * values and broadcasts them. Commands reach the queue through a local broadcast receiver, and
 * discovered capabilities and settings persist in SharedPreferences between runs.
 */
package com.calrerex.econtool.protocols.nc2.nc2

import android.Manifest
import android.app.AlarmManager
import android.app.Application
import android.app.PendingIntent
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothSocket
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.os.Build
import android.os.SystemClock
import android.util.Log
import androidx.core.app.ActivityCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.calrerex.econtool.R
import com.calrerex.econtool.connection.USBConnection
import com.calrerex.econtool.utils.AsyncTask
import com.calrerex.econtool.utils.RunReceiver
import com.calrerex.econtool.utils.Utils
import java.io.InputStream
import java.io.OutputStream
import java.lang.reflect.Method
import java.nio.ByteBuffer
import java.util.Arrays
import java.util.Calendar
import java.util.UUID

/**
 * Nothing is sent until Start has launched the read task and fOnUSBReady(true) has marked the
 * interface ready; Stop cancels the task and tears down the Bluetooth side.
 */
class Nissan_NC2 {

    /**
     * Normally the app preferences from Utils.GetSPref. During an ECU search it is replaced by the
     * AutoScan file, and the same object is handed to nc2Pids, so both write the scan results
     * there.
     */
    var sPref: SharedPreferences
    /**
     * When true at the start of a connection cycle, the task performs a one-off scan, writes
     * summary strings to preferences and then stops itself instead of entering the live read loop.
     */
    var ecuSearching: Boolean = false
    val app: Application
    val ctx: Context
    private val utils: Utils = Utils()
    private val nc2Pids: Nissan_NC2_Pids
    /**
     * Set true at the start of Init_NC2 so that its probe is actually sent. Cleared by a failed
     * exchange in SendData or by a value reply with the wrong length or header, and the read loop
     * runs only while it holds.
     */
    var initOK = false
    /**
     * Set while ReadECUInfo retries after a failed scan, so a failure inside that retry does not
     * start yet another retry.
     */
    private var ecuInfoRetrying = false
    private var inBTstream: InputStream? = null
    private var outBTstream: OutputStream? = null
    /**
     * Minimum duration of one read cycle in milliseconds, computed in Start as the stored
     * UpdateTimeLimit times 25; 0 turns pacing off.
     */
    private var updateTimeLimit: Int = 0
    private var device: BluetoothDevice? = null
    private var clientBTSocket: BluetoothSocket? = null
    private lateinit var baBT: BluetoothAdapter
    /**
     * Written only by fOnUSBReady. SendData, SendDataATNC1 and the task loops all stop or return
     * early while it is false.
     */
    private var bIsInterfaceReady = false
    /**
     * True from the moment a learning request is latched until the learning sequence in the read
     * loop finishes, successfully or not.
     */
    private var LRNIsStarted = false
    private val ec_cmd_receiver: ec_CMD_Receiver = ec_CMD_Receiver()
    private var atReadData: ATReadData
    val intFilt: IntentFilter
    /**
     * Queue of command names filled by ec_CMD_Receiver and drained head-first by RunCMDs on the
     * task thread, so commands run in arrival order.
     */
    private var arCMDs = ArrayList<String>()
    /**
     * Frame sent by the ActiveTest command; each ActiveTest broadcast replaces it with its string
     * extra.
     */
    private var ATCMD = "303300FF"
    /**
     * When non-empty, the next GetEnabledValues_New narrows the enabled list to these pids and
     * then empties this array, so the filter is applied once per request.
     */
    private var ReadOnlyPids = arrayOf<String>()
    /**
     * Filled from the 1A80 reply and used as the prefix of the serial number built from the 1A81
     * reply, so 1A80 must be answered first.
     */
    private var ECUSoftID: String = ""
    /**
     * Three frames sent back to back by the Correction command, in array order.
     */
    private var CORRCMDs = arrayOf("", "", "")
    /**
     * Code spliced into the 31, 32 and 33 frames of the learning sequence, for example "31" + LRN
     * + "FFFF".
     */
    private var LRN = ""
    /**
     * Last value-list frame sent. GetEnabledValues_New resends the list only when it changes, and
     * clearing this field forces a resend after init or after ReadEnabledPids.
     */
    private var lastCMD = ""
    /**
     * Hex text of the reply being collected. SendData clears it, fOnReceived appends to it, and
     * SendData, getECUInfo and getDTCs_NC2 trim it to the part they parse.
     */
    private var strECUAnswer: String = ""
    /**
     * True after a ReadOnlyPids request and false again after SetEnabledPids; while true,
     * getATCVTTemp does nothing.
     */
    private var prohibitATRead: Boolean = false
    /**
     * Selects the branch in getATCVTTemp. Loaded from ATCVTType on each connection and overwritten
     * by the detection branch once the unit answers.
     */
    private var atType: String = ""
    /**
     * Loaded from ATTempUpdateTime; only its sign is used here, and a value of 0 or below disables
     * the second-unit reading entirely.
     */
    private var atUpdateTime: Int = 0
    /**
     * Last temperature decoded by getATCVTTemp; it keeps its old value whenever a reply is missing
     * or malformed.
     */
    private var atTemp1: Float = 0f
    /**
     * Never written after this initialiser; it is passed unchanged to CreateNamesAndValues with
     * every value broadcast.
     */
    private var atTemp2: Float = -100f
    /**
     * Turned on the first time getATCVTTemp runs with a positive update time and never turned off
     * in this class.
     */
    private var atTempEnable = false
    private var listenBT: ListenATBT = ListenATBT()
    /**
     * Suffix appended to the connected message on every read cycle, so the UI shows the state of
     * the Bluetooth link alongside the ECU link.
     */
    private var btConnStatus: String = "..."
    /**
     * Filled by ConnectATBT from the text after the newline. It is used both to open the socket
     * and to filter disconnect broadcasts.
     */
    private var sBTDeviceAdrr: String? = null
    private var sBTDeviceName: String? = null
    private var mkConnATBT: MakeConnectionATBT = MakeConnectionATBT()
    /**
     * Time of the last Bluetooth read that returned data. The NC1_AT and NC1_CVT_VER1 branch
     * treats a gap of 2 s or more as a lost link.
     */
    private var lastATUpdateTime: Long = 0
    private val brBTDeviceDisconnectListener: BroadcastReceiver = BRBTDeviceDisconnectListener()
    /**
     * Rolling buffer of hex text received over Bluetooth. ListenATBT appends to it, and
     * getATCVTTemp and MakeConnectionATBT trim or clear it.
     */
    private var strSecBTUSBAnsw: String = ""
    private var atCVTInterface: String = ""
    private var atCVTBTDev: String = ""
    /**
     * Receives every framed command; with no listener set, SendData sends nothing but still waits
     * out its 2 s reply window.
     */
    private var listener: OnDataSendListener? = null

    fun setOnDataSendListener(listener: OnDataSendListener?) {
        this.listener = listener
    }

    /**
     * The filter's action is the one ec_CMD_Receiver checks. The receivers themselves are
     * registered by Start, not here.
     */
    constructor(aPP: Application) {
        app = aPP
        ctx = aPP.applicationContext
        nc2Pids = Nissan_NC2_Pids(aPP)
        atReadData = ATReadData()
        strECUAnswer = ""
        sPref = utils.GetSPref(ctx)
        intFilt = IntentFilter("com.calrerex.econtool")
    }

    /**
     * Only queues work or stores parameters; all link traffic for these requests happens later in
     * RunCMDs or the read loop on the task thread. One intent carrying several extras queues
     * several commands, in the order tested here.
     */
    inner class ec_CMD_Receiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action != "com.calrerex.econtool") return
            if (intent.hasExtra("GetSupportedAT")) {
                arCMDs.add("GetSupportedAT")
            }
            if (intent.hasExtra("GetSupportedLearnings")) {
                arCMDs.add("GetSupportedLearnings")
            }
            if (intent.hasExtra("GetSupportedCorrections")) {
                arCMDs.add("GetSupportedCorrections")
            }
            if (intent.hasExtra("GetSupportedPidsNames")) {
                arCMDs.add("GetSupportedPidsNames")
            }
            if (intent.hasExtra("GetAllPidsNames")) {
                arCMDs.add("GetAllPidsNames")
            }
            if (intent.hasExtra("SetEnabledPids")) {
                val pids = intent.getStringArrayExtra("SetEnabledPids")!!
                // A first element that is an empty string keeps the saved set, but ReadEnabledPids
                // is still queued, so the current set is reloaded either way.
                if (pids[0] != "") {
                    sPref.edit()
                        .putStringSet("EnabledPids", pids.toHashSet())
                        .commit()
                }
                // Saving an explicit pid set ends any ReadOnlyPids restriction on the second-unit
                // reading.
                prohibitATRead = false
                arCMDs.add("ReadEnabledPids")
            }
            if (intent.hasExtra("GetDTC")) {
                arCMDs.add("GetDTC")
            }
            if (intent.hasExtra("ResetDTC")) {
                arCMDs.add("ResetDTC")
            }
            if (intent.hasExtra("ActiveTest")) {
                arCMDs.add("ActiveTest")
                ATCMD = "${intent.getStringExtra("ActiveTest")}"
            }
            // The array is stored as is, and RunCMDs sends exactly its first three elements.
            if (intent.hasExtra("Correction")) {
                arCMDs.add("Correction")
                CORRCMDs = intent.getStringArrayExtra("Correction")!!
            }
            if (intent.hasExtra("LRN")) {
                // A learning request that arrives while another is running is dropped rather than
                // queued.
                if (!LRNIsStarted) {
                    LRN = "${intent.getStringExtra("LRN")}"
                    LRNIsStarted = true
                }
            }

            // The narrowed list takes effect on the next value read; second-unit temperature reads
            // are suspended until SetEnabledPids arrives.
            if (intent.hasExtra("ReadOnlyPids")) {
                ReadOnlyPids = intent.getStringArrayExtra("ReadOnlyPids")!!
                prohibitATRead = true
            }
        }
    }


    /**
     * Does nothing while the read task is still running, so a repeated call neither registers the
     * receivers twice nor starts a second task.
     */
    fun Start() {
        if (atReadData.status != AsyncTask.Status.RUNNING) {
            LocalBroadcastManager.getInstance(ctx).registerReceiver(ec_cmd_receiver, intFilt)
            LocalBroadcastManager.getInstance(ctx)
                .registerReceiver(nc2Pids.tripComp.br_tc_ec_cmd_receiver, intFilt)
            LocalBroadcastManager.getInstance(ctx)
                .registerReceiver(nc2Pids.tripComp.logWriter.br_tc_ec_cmd_receiver, intFilt)
            atReadData = ATReadData()
            atReadData.execute()
            nc2Pids.tripComp.LoadTripsValues()
            if (sPref.contains("UpdateTimeLimit") == false) {
                sPref.edit().putInt("UpdateTimeLimit", 4).commit()
            }
            // Worked example: the default stored value 4 gives 4 × 25 = 100 ms per cycle, and a
            // stored 0 turns pacing off.
            updateTimeLimit = sPref.getInt("UpdateTimeLimit", 0) * 25
        }
    }

    /**
     * cancel(false) does not interrupt the worker; its loops leave at their next isCancelled
     * check, and SendData refuses to send in the meantime. Exceptions from unregistering are
     * ignored so every remaining step still runs.
     */
    fun Stop() {
        atReadData.cancel(false)
        DisconnectATBT()
        try {
            LocalBroadcastManager.getInstance(ctx).unregisterReceiver(ec_cmd_receiver)
        } catch (e: Exception) {
        }
        try {
            LocalBroadcastManager.getInstance(ctx)
                .unregisterReceiver(nc2Pids.tripComp.br_tc_ec_cmd_receiver)
        } catch (e: Exception) {
        }
        try {
            LocalBroadcastManager.getInstance(ctx)
                .unregisterReceiver(nc2Pids.tripComp.logWriter.br_tc_ec_cmd_receiver)
        } catch (e: Exception) {
        }
    }

    /**
     * Owns the whole session. Each pass of the outer loop waits for the interface, optionally runs
     * the one-off scan, re-inits until it succeeds, then reads values until the link drops, init
     * fails or the task is cancelled.
     */
    private inner class ATReadData : AsyncTask<Void?, Void?, Void?>() {
        override fun onPreExecute() {}

        override fun doInBackground(vararg params: Void?): Void? {
            while (!isCancelled) {
                // Polls once a second and posts a waiting message each time, so the UI keeps
                // showing the wait even when the interface never appears.
                while (!isCancelled && !bIsInterfaceReady) {
                    utils.sleepms(1000)
                    utils.SendConnInfo(
                        app,
                        "Nissan_NC2: ${ctx.resources.getString(R.string.waitingforInterface)}"
                    )
                }
                initOK = false
                if (ecuSearching) {
                    // The scan writes into the AutoScan preferences, not the normal ones, and
                    // nc2Pids is given the same object so its reads and writes follow.
                    sPref = ctx.getSharedPreferences("AutoScan", Context.MODE_PRIVATE)
                    nc2Pids.sPref = sPref
                    // At most three init attempts are made. The engine label is stored only on
                    // success, but the summaries below are written either way from whatever
                    // nc2Pids holds.
                    initOK = Init_NC2()
                    if (ecuSearching && (initOK == false)) initOK = Init_NC2()
                    if (ecuSearching && (initOK == false)) initOK = Init_NC2()
                    if (initOK) sPref.edit()
                        .putString("ENG", ctx.resources.getString(R.string.ENGECUNC2)).commit()

                    val supportedPids = nc2Pids.ReadSupportedPidsAndNames()
                    var text = ""
                    for (i in supportedPids.indices) {
                        text += supportedPids[i] + "\n"
                    }
                    sPref.edit().putString(
                        "EngineSupportedPidInfo",
                        ctx.resources.getString(R.string.SupportedPids) + ":\n" + text
                    ).commit()

                    // Only the fixed info text and a blank line are stored under EngineECUInfo; no
                    // codes are read here.
                    var DTC = ctx.resources.getString(R.string.ENGECUNC2Info) + "\n"
                    DTC += "\n"
                    sPref.edit().putString("EngineECUInfo", DTC).commit()


                    // AT_INFO_CMDs and AT_INFO are parallel arrays: entry i of one is labelled by
                    // entry i of the other. A command added to one list needs its label at the
                    // same index in the other.
                    val AT_INFO_CMDs = arrayOf(
                        "3001",
                        "3002",
                        "3003",
                        "3005",
                        "3006",
                        "3007",
                        "3009",
                        "300A",
                        "300B",
                        "300C",
                        "300D",
                        "300E",
                        "300F",
                        "3010",
                        "3011",
                        "3012",
                        "3013",
                        "3014",
                        "3015",
                        "3016",
                        "3017",
                        "3018",
                        "3019",
                        "301A",
                        "301C",
                        "301D",
                        "301F",
                        "3021",
                        "3022",
                        "3023",
                        "3025",
                        "3027",
                        "3028",
                        "302A",
                        "302B",
                        "302D",
                        "302E",
                        "302F",
                        "3030",
                        "3031",
                        "3032",
                        "3033",
                        "3034",
                        "3035",
                        "3036",
                        "3037",
                        "3038",
                        "3039",
                        "303A",
                        "303E",
                        "303F",
                        "3041",
                        "3042",
                        "3043",
                        "3044",
                        "3045",
                        "3046",
                        "3047",
                        "3048",
                        "3049",
                        "304A",
                        "304B",
                        "304C",
                        "304D",
                        "304E",
                        "304F",
                        "3050",
                        "3051",
                        "3054",
                        "3055",
                        "3056",
                        "3057",
                        "3058",
                        "3059",
                        "305A",
                        "305B",
                        "305C",
                        "3061",
                        "3062",
                        "3065",
                        "3066"
                    )
                    val AT_INFO = arrayOf(
                        nc2Pids.trslt.translate("NC23 01 ENGINE COOLANT TEMP", true),
                        nc2Pids.trslt.translate("NC23 02 FUEL INJECTION", true),
                        nc2Pids.trslt.translate("NC23 03 IGNITION TIMING", true),
                        nc2Pids.trslt.translate("NC23 05 IACV-AAC/V OPENING", true),
                        nc2Pids.trslt.translate("NC23 06 IACV-AAC/V OPENING", true),
                        nc2Pids.trslt.translate("NC23 07 IGNITION TIMING", true),
                        nc2Pids.trslt.translate("NC23 09 PURG VOL CONT/V", true),
                        nc2Pids.trslt.translate("NC23 0A FUEL/T TEMP SEN", true),
                        nc2Pids.trslt.translate("NC23 0B EGR VOL CONT/V", true),
                        nc2Pids.trslt.translate("NC23 0C POWER BALANCE TEST", true),
                        nc2Pids.trslt.translate("NC23 0D COOLING FAN HI", true),
                        nc2Pids.trslt.translate("NC23 0E COOLING FAN MID", true),
                        nc2Pids.trslt.translate("NC23 0F COOLING FAN LOW", true),
                        nc2Pids.trslt.translate("NC23 10 POWER BALANCE TEST", true),
                        nc2Pids.trslt.translate("NC23 11 POWER BALANCE TEST", true),
                        nc2Pids.trslt.translate("NC23 12 POWER BALANCE TEST", true),
                        nc2Pids.trslt.translate("NC23 13 PRESS REGULATOR", true),
                        nc2Pids.trslt.translate("NC23 14 IGNITION TIMING", true),
                        nc2Pids.trslt.translate("NC23 15 IGNITION TIMING", true),
                        nc2Pids.trslt.translate("NC23 16 INJECTION TIMING", true),
                        nc2Pids.trslt.translate("NC23 17 EGR CONT", true),
                        nc2Pids.trslt.translate("NC23 18 EGR CONT", true),
                        nc2Pids.trslt.translate("NC23 19 INT V/T ASSIGN ANGLE", true),
                        nc2Pids.trslt.translate("NC23 1A INT V/T ASSIGN ANGLE", true),
                        nc2Pids.trslt.translate("NC23 1C TARGET FAN RPM", true),
                        nc2Pids.trslt.translate("NC23 1D EXH V/T ASSIGN ANGLE", true),
                        nc2Pids.trslt.translate("NC23 1F TARGET IGN TIM HLD", true),
                        nc2Pids.trslt.translate("NC23 21 EGRC VALVE", true),
                        nc2Pids.trslt.translate("NC23 22 IGN/T FEEDBACK FIXED", true),
                        nc2Pids.trslt.translate("NC23 23 Engine Mounting", true),
                        nc2Pids.trslt.translate("NC23 25 MAP/BARO SW/V", true),
                        nc2Pids.trslt.translate("NC23 27 FPCM", true),
                        nc2Pids.trslt.translate("NC23 28 FPCM", true),
                        nc2Pids.trslt.translate("NC23 2A EVAP LEAK DIAG", true),
                        nc2Pids.trslt.translate("NC23 2B HO2S2 DIAG", true),
                        nc2Pids.trslt.translate("NC23 2D FUEL PUMP RELAY", true),
                        nc2Pids.trslt.translate("NC23 2E P/REG CONT SOL/V", true),
                        nc2Pids.trslt.translate("NC23 2F EGRC SOLENOID", true),
                        nc2Pids.trslt.translate("NC23 30 SWIRL CONT SOL VALVE", true),
                        nc2Pids.trslt.translate("NC23 31 VALVE TIMING SOL", true),
                        nc2Pids.trslt.translate("NC23 32 VIAS S/V-1", true),
                        nc2Pids.trslt.translate("NC23 33 COOLING FAN LOW", true),
                        nc2Pids.trslt.translate("NC23 34 COOLING FAN HI", true),
                        nc2Pids.trslt.translate("NC23 35 'ISC'CTRL", true),
                        nc2Pids.trslt.translate("NC23 36 VENT CONT-V", true),
                        nc2Pids.trslt.translate("NC23 37 HO2S3 DIAG", true),
                        nc2Pids.trslt.translate("NC23 38 VC/V BYPASS/V", true),
                        nc2Pids.trslt.translate("NC23 39 EVAP SYSTEM CLOSE", true),
                        nc2Pids.trslt.translate("NC23 3A HO2S HTR DIAG B1", true),
                        nc2Pids.trslt.translate("NC23 3E COOLING FAN HI", true),
                        nc2Pids.trslt.translate("NC23 3F COOLING FAN LOW", true),
                        nc2Pids.trslt.translate("NC23 41 VVL S/V (INTAKE)", true),
                        nc2Pids.trslt.translate("NC23 42 VVL S/V (EXHAUST)", true),
                        nc2Pids.trslt.translate("NC23 43 FUEL CUT/V (CYL)", true),
                        nc2Pids.trslt.translate("NC23 44 FUEL CUT/V (ENG)", true),
                        nc2Pids.trslt.translate("NC23 45 AIR COND RLY", true),
                        nc2Pids.trslt.translate("NC23 46 INTAKE DUCT S/V", true),
                        nc2Pids.trslt.translate("NC23 47 VVL S/V", true),
                        nc2Pids.trslt.translate("NC23 48 ENGINE COOLANT TEMP", true),
                        nc2Pids.trslt.translate("NC23 49 FUEL INJECTION", true),
                        nc2Pids.trslt.translate("NC23 4A IGNITION TIMING", true),
                        nc2Pids.trslt.translate("NC23 4B IACV-AAC/V OPENING", true),
                        nc2Pids.trslt.translate("NC23 4C PURG VOL CONT/V", true),
                        nc2Pids.trslt.translate("NC23 4D SCB/V CONT SOL/V", true),
                        nc2Pids.trslt.translate("NC23 4E FAN DUTY CONTROL", true),
                        nc2Pids.trslt.translate("NC23 4F ALTERNATOR DUTY", true),
                        nc2Pids.trslt.translate("NC23 50 TUMBLE (SWIRL) CONTROL VALVE", true),
                        nc2Pids.trslt.translate("NC23 51 VIAS S/V-2", true),
                        nc2Pids.trslt.translate("NC23 54 SUB FUEL CONT SOL/V", true),
                        nc2Pids.trslt.translate("NC23 55 SUB FUEL PUMP RELAY", true),
                        nc2Pids.trslt.translate("NC23 56 FUEL RETURN VALVE", true),
                        nc2Pids.trslt.translate("NC23 57 FUEL SHUTOFF VALVE 1", true),
                        nc2Pids.trslt.translate("NC23 58 FUEL SHUTOFF VALVE 2", true),
                        nc2Pids.trslt.translate("NC23 59 FUEL SHUTOFF VALVE 3", true),
                        nc2Pids.trslt.translate("NC23 5A FUEL SHUTOFF VALVE", true),
                        nc2Pids.trslt.translate("NC23 5B FP RELAY 2", true),
                        nc2Pids.trslt.translate("NC23 5C FP RELAY 3", true),
                        nc2Pids.trslt.translate("NC23 61 SWIRL CONTROL VALVE B1", true),
                        nc2Pids.trslt.translate("NC23 62 SWIRL CONTROL VALVE B2", true),
                        nc2Pids.trslt.translate("NC23 65 ALTERNATOR VOLTAGE", true),
                        nc2Pids.trslt.translate("NC23 66 (TBD)IOLID66", true)
                    )
                    val supportedAT = nc2Pids.supportedAT
                    text = ""
                    // Labels appear in AT_INFO_CMDs order, not in supportedAT order, and a
                    // supported command missing from AT_INFO_CMDs gets no label.
                    for (i in AT_INFO_CMDs.indices) {
                        for (j in supportedAT.indices) {
                            if (AT_INFO_CMDs[i] == supportedAT[j]) text += AT_INFO[i] + "\n"
                        }

                    }
                    sPref.edit().putString(
                        "EngineSupportedATInfo",
                        ctx.resources.getString(R.string.SupportedATs) + ":\n" + text
                    ).commit()

                    val supportedLearnings = nc2Pids.supportedLearnings
                    text = ""
                    // Only these three learning codes get a text line; any other supported
                    // learning is left out of the summary.
                    if (supportedLearnings.contains("3103")) text += ctx.resources.getString(R.string.idleairlearn) + "\n"
                    if (supportedLearnings.contains("3104")) text += ctx.resources.getString(R.string.clsdthlposlearn) + "\n"
                    if (supportedLearnings.contains("3106")) text += ctx.resources.getString(R.string.fueltrimsresetlearn) + "\n"
                    sPref.edit().putString(
                        "EngineSupportedLearningsInfo",
                        ctx.resources.getString(R.string.SupportedLearnings) + ":\n" + text
                    ).commit()

                    val supportedCorrections = nc2Pids.supportedCorrections
                    text = ""
                    // Correction names are written as literal text, not looked up in resources.
                    if (supportedCorrections.contains("3B01")) text += "01 IDLE IGN TIMING\n"
                    if (supportedCorrections.contains("3B02")) text += "02 IDLE RPM\n"
                    sPref.edit().putString(
                        "EngineSupportedCorrectionsInfo",
                        ctx.resources.getString(R.string.SupportedCorrections) + ":\n" + text
                    ).commit()
                    // Stop cancels this very task, so the loops below fall through and SendData
                    // sends nothing. The search therefore runs once per Start, and the next Start
                    // must begin with ecuSearching false to do normal reads.
                    ecuSearching = false
                    Stop()
                }

                // Each failed attempt costs up to SendData's 2 s reply wait, so this loop retries
                // about every 2 s while the interface stays up.
                while (!isCancelled && bIsInterfaceReady && !initOK) {
                    initOK = Init_NC2()
                }
                // An optional raw frame from preferences, sent once per successful connection
                // before any value reads.
                val atBootCMD = sPref.getString("bootAT", "")
                if (atBootCMD != "") {
                    SendData(atBootCMD!!)
                }

                // The second-unit settings are reloaded on every connection, so changes made in
                // settings take effect after the next reconnect.
                atType = sPref.getString("ATCVTType", "")!!
                atUpdateTime = sPref.getInt("ATTempUpdateTime", 0)
                atCVTInterface = sPref.getString("ATCVTInterface", "")!!
                atCVTBTDev = sPref.getString("ATCVTBTDev", "")!!

                if (!isCancelled && bIsInterfaceReady && initOK) {
                    utils.SendConnInfo(
                        app,
                        "Nissan_NC2: ${ctx.resources.getString(R.string.ecuConnected)}"
                    )
                    // Cancels any pending broadcast first, then schedules a single RunReceiver
                    // broadcast with action StartSimpleDashBoard 500 ms after connecting, so
                    // repeated connects leave only one pending alarm.
                    val myAlarm = ctx.getSystemService(Context.ALARM_SERVICE) as AlarmManager
                    val intent = Intent(ctx, RunReceiver::class.java)
                    intent.action = "StartSimpleDashBoard"
                    val pendingIntent = PendingIntent.getBroadcast(
                        ctx, 0, intent,
                        PendingIntent.FLAG_IMMUTABLE
                    )
                    myAlarm.cancel(pendingIntent)
                    myAlarm.set(
                        AlarmManager.ELAPSED_REALTIME_WAKEUP,
                        SystemClock.elapsedRealtime() + 500, pendingIntent
                    )
                }

                // One pass is one read cycle. initOK is cleared by a bad reply inside the cycle,
                // which ends this loop and sends control back to the re-init loop above.
                while (!isCancelled && bIsInterfaceReady && initOK) {
                    val asyncTaskStartTime = Calendar.getInstance().timeInMillis
                    utils.SendConnOk(
                        app,
                        "Nissan_NC2: ${ctx.resources.getString(R.string.ecuConnected)}${btConnStatus}"
                    )

                    // Queued commands run before the value read, so a request is served within one
                    // cycle and any change it makes to the enabled list is used by that same
                    // cycle's read.
                    RunCMDs()
                    GetEnabledValues_New()

                    // Three phases: send 31 with the code and keep the session alive, poll with 32
                    // until the ECU reports completion or 120 s pass, then query with 33 and
                    // report the result.
                    if (LRNIsStarted) {
                        val currentTimeMillis = Calendar.getInstance().timeInMillis
                        SendData("31" + LRN + "FFFF")
                        // Phase one lasts 20 s, sending 3E about once a second. It is skipped when
                        // the code is "06".
                        while (!isCancelled
                            && bIsInterfaceReady
                            && initOK
                            && (Calendar.getInstance().timeInMillis - currentTimeMillis < 20000)
                            && (LRN != "06")
                        ) {
                            // The countdown is measured from the 120 s limit; for example, 5 s
                            // after the start it shows (120000 − 5000) / 1000 = 115.
                            utils.SendLRNInfo(
                                app,
                                ctx.resources.getString(R.string.learningIsActive)
                                        + " "
                                        + (120000 - Calendar.getInstance().timeInMillis + currentTimeMillis) / 1000
                            )
                            Thread.sleep(1000)
                            SendData("3E")
                        }

                        SendData("32" + LRN)
                        Thread.sleep(1000)
                        // Runs until the reply contains 72 followed by the code, or until 120 s
                        // have passed since phase one began.
                        while (!isCancelled
                            && bIsInterfaceReady
                            && initOK
                            && !strECUAnswer.contains("72$LRN")
                            && (Calendar.getInstance().timeInMillis - currentTimeMillis < 120000)
                        ) {
                            // 32 is resent only while the reply lacks any 72; while it holds 72
                            // for another code, the loop spins without sending until the time
                            // limit.
                            if (!strECUAnswer.contains("72")) {
                                SendData("32" + LRN)
                                utils.SendLRNInfo(
                                    app,
                                    ctx.resources.getString(R.string.learningIsActive)
                                            + " "
                                            + (120000 - Calendar.getInstance().timeInMillis + currentTimeMillis) / 1000
                                )
                                Thread.sleep(1000)
                            }
                        }

                        SendData("33" + LRN)
                        // Success requires the 33 reply to contain 73, the code and 01; for code
                        // 03, for example, the text 730301.
                        if (strECUAnswer.contains("73" + LRN + "01")) {
                            utils.SendLRNInfo(
                                app,
                                ctx.resources.getString(R.string.learningIsSuccess)
                            )
                            LRNIsStarted = false
                        } else {
                            SendData("3E")
                            LRNIsStarted = false
                            utils.SendLRNInfo(
                                app,
                                ctx.resources.getString(R.string.learningIsNotSuccess)
                            )
                            // After a failed learning the session is re-initialised, and the
                            // outcome lands in initOK, which decides whether the read loop
                            // continues.
                            Init_NC2()
                        }
                    }

                    val asyncTaskEndTime = Calendar.getInstance().timeInMillis
                    // Worked example: with a 100 ms limit, a 30 ms cycle sleeps 70 ms, while a 120
                    // ms cycle starts the next one at once.
                    if (updateTimeLimit > 0) {
                        val asyncTaskTime = asyncTaskEndTime - asyncTaskStartTime
                        if (asyncTaskTime < updateTimeLimit) {
                            Thread.sleep(updateTimeLimit - asyncTaskTime)
                        }
                    }
                }
            }
            return null
        }
    }

    /**
     * Decodes the reply to A330 left in strECUAnswer and broadcasts the result as DTCs. The reply
     * is cut at its first E3; byte 1 holds the count, and each code takes 3 bytes, of which only
     * the first two are used.
     */
    private fun getDTCs_NC2() {
        val dtc_codes_00: Array<String> =
            ctx.resources.getStringArray(R.array.dtc_codes_Nissan_OBD_P_0)
        val dtc_codes_01: Array<String> =
            ctx.resources.getStringArray(R.array.dtc_codes_Nissan_OBD_P_1)
        val dtc_codes_02: Array<String> =
            ctx.resources.getStringArray(R.array.dtc_codes_Nissan_OBD_P_2)
        val dtc_codes_03: Array<String> =
            ctx.resources.getStringArray(R.array.dtc_codes_Nissan_OBD_P_3)
        val dtc_codes_04: Array<String> =
            ctx.resources.getStringArray(R.array.dtc_codes_Nissan_OBD_P_4)
        val dtc_codes_05: Array<String> =
            ctx.resources.getStringArray(R.array.dtc_codes_Nissan_OBD_P_5)
        val dtc_codes_06: Array<String> =
            ctx.resources.getStringArray(R.array.dtc_codes_Nissan_OBD_P_6)
        val dtc_codes_07: Array<String> =
            ctx.resources.getStringArray(R.array.dtc_codes_Nissan_OBD_P_7)
        val dtc_codes_08: Array<String> =
            ctx.resources.getStringArray(R.array.dtc_codes_Nissan_OBD_P_8)
        val dtc_codes_09: Array<String> =
            ctx.resources.getStringArray(R.array.dtc_codes_Nissan_OBD_P_9)
        val dtc_codes_10: Array<String> =
            ctx.resources.getStringArray(R.array.dtc_codes_Nissan_OBD_P_10)
        val dtc_codes_11: Array<String> =
            ctx.resources.getStringArray(R.array.dtc_codes_Nissan_OBD_P_11)
        val dtc_codes_12: Array<String> =
            ctx.resources.getStringArray(R.array.dtc_codes_Nissan_OBD_P_12)
        val dtc_codes_13: Array<String> =
            ctx.resources.getStringArray(R.array.dtc_codes_Nissan_OBD_P_13)
        val dtc_codes_14: Array<String> =
            ctx.resources.getStringArray(R.array.dtc_codes_Nissan_OBD_P_14)

        // With no E3 in the reply nothing is broadcast, so the requester receives no DTCs message
        // at all.
        if (strECUAnswer.contains("E3")) {
            strECUAnswer = strECUAnswer.substring(strECUAnswer.indexOf("E3", 0))
            val bArr: Array<Byte> = utils.StringToByteArray(strECUAnswer)
            val errorsCount: Byte = bArr[1]
            val dtcCodes = ArrayList<String>(0)
            // The reply must hold all announced entries. If it is shorter, no code is decoded, and
            // unless the count is zero an empty list is broadcast.
            if (bArr.size >= 2 + errorsCount * 3) {
                for (i in 0..(errorsCount - 1)) {
                    var dtcCode = ""
                    val str1: String =
                            utils.ByteToHexStr(bArr[2 + i * 3]) + utils.ByteToHexStr(bArr[3 + i * 3])
                    // The first hex digit selects the letter and leading digit, and the remaining
                    // three digits are kept as is: bytes 01 23 give "0123" and then P0123, while
                    // 41 23 give C0123.
                    when (str1.substring(0, 1)) {
                        "0" -> dtcCode = "P0"
                        "1" -> dtcCode = "P1"
                        "2" -> dtcCode = "P2"
                        "3" -> dtcCode = "P3"
                        "4" -> dtcCode = "C0"
                        "5" -> dtcCode = "C1"
                        "6" -> dtcCode = "C2"
                        "7" -> dtcCode = "C3"
                        "8" -> dtcCode = "B0"
                        "9" -> dtcCode = "B1"
                        "A" -> dtcCode = "B2"
                        "B" -> dtcCode = "B3"
                        "C" -> dtcCode = "U0"
                        "D" -> dtcCode = "U1"
                        "E" -> dtcCode = "U2"
                        "F" -> dtcCode = "U3"
                        else -> dtcCode = "P0"
                    }
                    dtcCode += str1.substring(1)
                    // Each array entry that starts with the code replaces it with that entry, so a
                    // code found in the tables is shown with its table text.
                    for (dtcCodeMean_0 in dtc_codes_00) {
                        if (dtcCodeMean_0.indexOf(dtcCode, 0) == 0) {
                            dtcCode = dtcCodeMean_0
                        }
                    }
                    for (dtcCodeMean_1 in dtc_codes_01) {
                        if (dtcCodeMean_1.indexOf(dtcCode, 0) == 0) {
                            dtcCode = dtcCodeMean_1
                        }
                    }
                    for (dtcCodeMean_2 in dtc_codes_02) {
                        if (dtcCodeMean_2.indexOf(dtcCode, 0) == 0) {
                            dtcCode = dtcCodeMean_2
                        }
                    }
                    for (dtcCodeMean_3 in dtc_codes_03) {
                        if (dtcCodeMean_3.indexOf(dtcCode, 0) == 0) {
                            dtcCode = dtcCodeMean_3
                        }
                    }
                    for (dtcCodeMean_4 in dtc_codes_04) {
                        if (dtcCodeMean_4.indexOf(dtcCode, 0) == 0) {
                            dtcCode = dtcCodeMean_4
                        }
                    }
                    for (dtcCodeMean_5 in dtc_codes_05) {
                        if (dtcCodeMean_5.indexOf(dtcCode, 0) == 0) {
                            dtcCode = dtcCodeMean_5
                        }
                    }
                    for (dtcCodeMean_6 in dtc_codes_06) {
                        if (dtcCodeMean_6.indexOf(dtcCode, 0) == 0) {
                            dtcCode = dtcCodeMean_6
                        }
                    }
                    for (dtcCodeMean_7 in dtc_codes_07) {
                        if (dtcCodeMean_7.indexOf(dtcCode, 0) == 0) {
                            dtcCode = dtcCodeMean_7
                        }
                    }
                    for (dtcCodeMean_8 in dtc_codes_08) {
                        if (dtcCodeMean_8.indexOf(dtcCode, 0) == 0) {
                            dtcCode = dtcCodeMean_8
                        }
                    }
                    for (dtcCodeMean_9 in dtc_codes_09) {
                        if (dtcCodeMean_9.indexOf(dtcCode, 0) == 0) {
                            dtcCode = dtcCodeMean_9
                        }
                    }
                    for (dtcCodeMean_10 in dtc_codes_10) {
                        if (dtcCodeMean_10.indexOf(dtcCode, 0) == 0) {
                            dtcCode = dtcCodeMean_10
                        }
                    }
                    for (dtcCodeMean_11 in dtc_codes_11) {
                        if (dtcCodeMean_11.indexOf(dtcCode, 0) == 0) {
                            dtcCode = dtcCodeMean_11
                        }
                    }
                    for (dtcCodeMean_12 in dtc_codes_12) {
                        if (dtcCodeMean_12.indexOf(dtcCode, 0) == 0) {
                            dtcCode = dtcCodeMean_12
                        }
                    }
                    for (dtcCodeMean_13 in dtc_codes_13) {
                        if (dtcCodeMean_13.indexOf(dtcCode, 0) == 0) {
                            dtcCode = dtcCodeMean_13
                        }
                    }
                    for (dtcCodeMean_14 in dtc_codes_14) {
                        if (dtcCodeMean_14.indexOf(dtcCode, 0) == 0) {
                            dtcCode = dtcCodeMean_14
                        }
                    }

                    // Codes with no table text get a trailing space, so every entry contains a
                    // space whether or not it was found.
                    if (dtcCode.indexOf(" ", 0) < 0) {
                        dtcCode += " "
                    }
                    // The same code reported twice is listed once.
                    if (dtcCodes.contains(dtcCode) == false) dtcCodes.add(dtcCode)
                }
            }

            // A count of zero sends a single no-errors entry instead of an empty list.
            if (errorsCount.toInt() == 0) {
                dtcCodes.add(ctx.resources.getString(R.string.NoOBDErrors))
            }

            utils.SendBroadcastCMD(app, "DTCs", dtcCodes.toTypedArray(), 0)
        }
    }

    /**
     * Builds the value-list frame from the enabled pids, sends it only when it has changed, then
     * requests the values. It decodes the reply into each pid in list order and broadcasts names
     * and values with the second-unit temperature.
     */
    private fun GetEnabledValues_New() {
        // Applies a pending ReadOnlyPids request. Only pids that are both requested and supported
        // are kept, in the order of nc2Pids.Pids.
        if (ReadOnlyPids.isNotEmpty()) {
            nc2Pids.enabledPids = arrayOf<Nissan_NC2_Pids.Nissan_NC2_Pid>()
            for (pid in nc2Pids.Pids) {
                if (ReadOnlyPids.contains(pid.pid) &&
                    nc2Pids.supportedPids.contains(pid.pid)
                ) {
                    nc2Pids.enabledPids = Arrays.copyOf(
                        nc2Pids.enabledPids,
                        nc2Pids.enabledPids.size + 1
                    )
                    nc2Pids.enabledPids[nc2Pids.enabledPids.size - 1] = pid
                }
            }
            ReadOnlyPids = arrayOf<String>()
        }

        // Each pid contributes 0 plus its characters 1 to 5; for example, pid 2212040401 adds
        // 021204, so two pids yield AC81021204 followed by the second entry.
        var CMD = "AC81"
        var bytesReadCount = 0
        for (i in 0 until nc2Pids.enabledPids.size) {
            val str = nc2Pids.enabledPids[i].pid.substring(1, 6)
            CMD += "0" + str
            val answerType = nc2Pids.enabledPids[i].answerType
            // Expected reply size: one byte per FLOAT and two per DOUBLE_FLOAT, DTCCODE or
            // BOOLEAN. Types outside these four count nothing and read nothing below.
            if (answerType == nc2Pids.VALUE_TYPE_FLOAT) bytesReadCount += 1
            else if (answerType == nc2Pids.VALUE_TYPE_DOUBLE_FLOAT ||
                answerType == nc2Pids.VALUE_TYPE_DTCCODE ||
                answerType == nc2Pids.VALUE_TYPE_BOOLEAN
            ) bytesReadCount += 2
        }
        // The list frame is resent only when it differs from the last one, so a steady list costs
        // one exchange per cycle instead of two.
        if (lastCMD != CMD) {
            SendData(CMD)
            lastCMD = CMD
        }

        // SendData leaves the reply after the echoed frame in strECUAnswer, and the line below
        // turns it into bytes.
        SendData("21810401")

        val answer: Array<Byte> = utils.StringToByteArray(strECUAnswer)

        if (answer.isNotEmpty()) {
            // Byte 0 must equal the value bytes plus 2, and bytes 1 and 2 must be 61 81. For
            // example, one FLOAT and one DOUBLE_FLOAT need 3 value bytes, so a reply starting 05
            // 61 81 passes.
            if ((bytesReadCount == utils.BtoI(answer[0]) - 2) &&
                (strECUAnswer.indexOf("6181", 0) == 2)
            ) {
                // Values start at byte 3, after the length byte and the two header bytes, and each
                // pid consumes its bytes in the same order the frame listed them.
                var HexAnswr = 3
                val last = nc2Pids.enabledPids.size - 1
                for (i in 0..last) {
                    // stop when the answer holds no further value bytes
                    if (HexAnswr + 1 >= answer.size) break
                    val answerType = nc2Pids.enabledPids[i].answerType
                    if (answerType == nc2Pids.VALUE_TYPE_FLOAT) {
                        // With shortbyte the raw byte is taken as signed, so FF gives −1 and not
                        // 255, before scaling by k and offset a.
                        if (nc2Pids.enabledPids[i].shortbyte == true) {
                            nc2Pids.enabledPids[i]
                                .value = answer[HexAnswr] * nc2Pids.enabledPids[i].k + nc2Pids.enabledPids[i].a
                        } else {
                            nc2Pids.enabledPids[i]
                                .value = utils.BtoI(answer[HexAnswr]) * nc2Pids.enabledPids[i].k + nc2Pids.enabledPids[i].a
                        }
                        HexAnswr += 1
                    } else if (answerType == nc2Pids.VALUE_TYPE_DOUBLE_FLOAT) {
                        // With smallint the two bytes are read as a signed big-endian short at
                        // that index, so FF FE gives −2; otherwise they are unsigned, as high ×
                        // 256 + low.
                        if (nc2Pids.enabledPids[i].smallint == true) {
                            val value = ByteBuffer.wrap(answer.toByteArray()).getShort(HexAnswr)
                            nc2Pids.enabledPids[i].value = value.toFloat()
                        } else {
                            nc2Pids.enabledPids[i].value = (utils.BtoI(answer[HexAnswr]).toFloat() * 256 + utils.BtoI(answer[HexAnswr + 1]))
                        }
                        nc2Pids.enabledPids[i].value = nc2Pids.enabledPids[i].value * nc2Pids.enabledPids[i].k + nc2Pids.enabledPids[i].a
                        HexAnswr += 2
                    } else if (answerType == nc2Pids.VALUE_TYPE_BOOLEAN) {
                        // The whole byte is kept as the value, and bits 0 to 7 are exposed
                        // separately; for example, 0x05 sets b0 and b2 to 1. The second byte is
                        // skipped.
                        val value = utils.BtoI(answer[HexAnswr])
                        nc2Pids.enabledPids[i].value = value.toFloat()
                        nc2Pids.enabledPids[i].b0_Value = if (value and 1 != 0) 1f else 0f
                        nc2Pids.enabledPids[i].b1_Value = if (value and 2 != 0) 1f else 0f
                        nc2Pids.enabledPids[i].b2_Value = if (value and 4 != 0) 1f else 0f
                        nc2Pids.enabledPids[i].b3_Value = if (value and 8 != 0) 1f else 0f
                        nc2Pids.enabledPids[i].b4_Value = if (value and 16 != 0) 1f else 0f
                        nc2Pids.enabledPids[i].b5_Value = if (value and 32 != 0) 1f else 0f
                        nc2Pids.enabledPids[i].b6_Value = if (value and 64 != 0) 1f else 0f
                        nc2Pids.enabledPids[i].b7_Value = if (value and 128 != 0) 1f else 0f
                        HexAnswr += 2
                    } else if (answerType == nc2Pids.VALUE_TYPE_DTCCODE) {
                        // Uses the same first-digit prefix mapping as getDTCs_NC2 but no table
                        // lookup, and stores the result as text in strValue.
                        val str1 =
                            utils.ByteToHexStr(answer[HexAnswr]) + utils.ByteToHexStr(answer[HexAnswr + 1])
                        var str2 = "P0"
                        when (str1.substring(0, 1)) {
                            "0" -> str2 = "P0"
                            "1" -> str2 = "P1"
                            "2" -> str2 = "P2"
                            "3" -> str2 = "P3"
                            "4" -> str2 = "C0"
                            "5" -> str2 = "C1"
                            "6" -> str2 = "C2"
                            "7" -> str2 = "C3"
                            "8" -> str2 = "B0"
                            "9" -> str2 = "B1"
                            "A" -> str2 = "B2"
                            "B" -> str2 = "B3"
                            "C" -> str2 = "U0"
                            "D" -> str2 = "U1"
                            "E" -> str2 = "U2"
                            "F" -> str2 = "U3"
                        }
                        str2 += str1.substring(1)
                        nc2Pids.enabledPids[i].strValue = str2
                        HexAnswr += 2
                    }
                }
            } else {
                // A reply with the wrong length or header ends the read loop after this cycle, so
                // the session is re-initialised.
                initOK = false
            }

            // The second-unit reading runs once per cycle, after the ECU exchange, and only when
            // some reply bytes arrived.
            getATCVTTemp()

            // Values are broadcast even after a rejected reply, so pids then keep the numbers from
            // their last good read.
            if (bIsInterfaceReady) {
                LocalBroadcastManager.getInstance(ctx).sendBroadcast(
                    nc2Pids.CreateNamesAndValues(
                        Calendar.getInstance().timeInMillis,
                        atTempEnable, atTemp1, atTemp2
                    )
                )
            }
        }

    }

    /**
     * Drains the whole queue in one call. Each pass handles the head entry against every name,
     * then removes it, so an unknown name is dropped silently.
     */
    private fun RunCMDs() {
        while (arCMDs.isNotEmpty()) {
            if (arCMDs[0] == "ReadEnabledPids") {
                // Reloading the enabled pids also drops any ReadOnlyPids filter and clears
                // lastCMD, so the next read sends the new list.
                nc2Pids.ReadEnabledPids()
                ReadOnlyPids = arrayOf<String>()
                lastCMD = ""
            }
            if (arCMDs[0] == "GetDTC") {
                // getDTCs_NC2 parses whatever reply this exchange left in strECUAnswer, so nothing
                // may be sent between these two calls.
                SendData("A330") //Read DTCs
                getDTCs_NC2()
            }
            if (arCMDs[0] == "ResetDTC") {
                // The erase is followed by a fresh read, so the broadcast list shows what remains
                // after erasing.
                SendData("14A1") //Erase DTCs
                SendData("A330") //Check DTCs
                getDTCs_NC2()
            }
            if (arCMDs[0] == "ActiveTest") {
                SendData(ATCMD)
            }
            if (arCMDs[0] == "Correction") {
                SendData(CORRCMDs[0])
                SendData(CORRCMDs[1])
                SendData(CORRCMDs[2])
            }
            if (arCMDs[0] == "GetAllPidsNames") {
                utils.SendBroadcastCMD(
                    app,
                    "AllPidsNames",
                    nc2Pids.GetAllPidsNames(),
                    nc2Pids.ReadEnabledPids()
                )
            }
            if (arCMDs[0] == "GetSupportedPidsNames") {
                utils.SendBroadcastCMD(
                    app,
                    "SupportedPidsNames",
                    nc2Pids.ReadSupportedPidsAndNames(),
                    nc2Pids.ReadEnabledPids()
                )
            }
            if (arCMDs[0] == "GetSupportedAT") {
                utils.SendBroadcastCMD(app, "SupportedAT", nc2Pids.supportedAT, 0)
            }
            if (arCMDs[0] == "GetSupportedLearnings") {
                utils.SendBroadcastCMD(app, "SupportedLearnings", nc2Pids.supportedLearnings, 0)
            }
            if (arCMDs[0] == "GetSupportedCorrections") {
                utils.SendBroadcastCMD(
                    app,
                    "SupportedCorrections",
                    nc2Pids.supportedCorrections,
                    0
                )
            }
            arCMDs.removeAt(0)
        }
    }


    /**
     * Parses the reply to one capability query and appends what it finds to the matching nc2Pids
     * list. Each reply carries two 16-bit masks, and a set bit adds one code numbered from the
     * block offset in cmd. Commands that match no branch change nothing.
     */
    private fun getECUInfo(cmd: String) {

        if ((cmd == "2211000401")
            or (cmd == "2211200401")
            or (cmd == "2211400401")
            or (cmd == "2211600401")
            or (cmd == "2212000401")
            or (cmd == "2212200401")
            or (cmd == "2212400401")
            or (cmd == "2212600401")
            or (cmd == "2213000401")
            or (cmd == "2213200401")
            or (cmd == "2213400401")
            or (cmd == "2213600401")
            or (cmd == "2214000401")
            or (cmd == "2214200401")
            or (cmd == "2214400401")
            or (cmd == "2214600401")
            or (cmd == "2215000401")
            or (cmd == "2215200401")
            or (cmd == "2215400401")
            or (cmd == "2215600401")
        ) {
            // For cmd 2211000401 the reply is cut at 6211, CMDPL is 2211 and SupCount is 0; the
            // first mask, at characters 6 to 9, adds entries 1 to 16.
            val cmdLocal = cmd.substring(2, 4)
            val strLocal = "62" + cmdLocal
            if (strECUAnswer.indexOf(strLocal, 0) >= 0) {
                strECUAnswer = strECUAnswer.substring(strECUAnswer.indexOf(strLocal, 0))
                if (strECUAnswer.length >= 14) {
                    val CMDPL = cmd.substring(0, 4)
                    val SupCount = cmd.substring(4, 6).toInt(16)
                    var alPids = ArrayList<String>()
                    // Starts from the current list unless its first entry is empty, so each
                    // block's codes are appended after the earlier blocks' codes.
                    if (nc2Pids.supportedPids[0] != "") alPids =
                        nc2Pids.supportedPids.toCollection(ArrayList())
                    // Worked example: a mask of 8000 sets only the top bit, so only i = 1 matches
                    // and 2211010401 is added.
                    var sup: Int = strECUAnswer.substring(6, 10).toIntOrNull(16) ?: 0
                    // For block 2212 the bit for entry 9 is forced on, so 2212090401 is always
                    // listed whenever the reply is long enough to parse.
                    if (cmd == "2212000401") sup = sup or 128
                    var i = 1
                    while (i <= 16) {
                        if ((sup and (1 shl (16 - i))) != 0) {
                            val CMD = CMDPL + utils.ByteToHexStr(utils.ItoB(SupCount + i)) + "0401"
                            alPids.add(CMD)
                        }
                        i++
                    }
                    // The second mask, at characters 10 to 13, numbers from SupCount + 16; j runs
                    // from 1 to 15, so its lowest bit adds no entry. For example, its top bit adds
                    // entry 17, 2211110401.
                    i = SupCount + 16
                    sup = strECUAnswer.substring(10, 14).toInt(16)
                    var j = 1
                    while (j < 16) {
                        if ((sup and (1 shl (16 - j))) != 0) {
                            val CMD = CMDPL + utils.ByteToHexStr(utils.ItoB(i + j)) + "0401"
                            alPids.add(CMD)
                        }
                        j++
                    }
                    if (!alPids.isEmpty()) {
                        nc2Pids.supportedPids = alPids.toTypedArray()
                    }
                }
            }
        }

        // Active-test blocks use the reply cut at 70, with the masks at characters 4 to 11. Codes
        // are CMDPL plus one hex byte; for 30200401 the top bit of the first mask gives 3021.
        if (((cmd == "30000401")
                    or (cmd == "30200401")
                    or (cmd == "30400401")
                    or (cmd == "30600401"))
            && (strECUAnswer.indexOf("70", 0) >= 0)
        ) {
            strECUAnswer = strECUAnswer.substring(strECUAnswer.indexOf("70", 0))
            if (strECUAnswer.length >= 12) {
                val CMDPL = cmd.substring(0, 2)
                val SupCount = cmd.substring(2, 4).toInt(16)
                var alAT = ArrayList<String>()
                if (nc2Pids.supportedAT[0] != "") alAT = nc2Pids.supportedAT.toCollection(ArrayList())
                val sup: Int = strECUAnswer.substring(4, 8).toIntOrNull(16) ?: 0
                var i = 1
                while (i <= 16) {
                    if ((sup and (1 shl (16 - i))) != 0) {
                        val CMD = CMDPL + utils.ByteToHexStr(utils.ItoB(SupCount + i))
                        alAT.add(CMD)
                    }
                    i++
                }
                i = SupCount + 16
                val supp = strECUAnswer.substring(8, 12).toInt(16)
                var j = 1
                while (j < 16) {
                    if ((supp and (1 shl (16 - j))) != 0) {
                        val CMD = CMDPL + utils.ByteToHexStr(utils.ItoB(i + j))
                        alAT.add(CMD)
                    }
                    j++
                }
                if (!alAT.isEmpty()) {
                    nc2Pids.supportedAT = alAT.toTypedArray()
                }
            }
        }

        // The learnings block has the same layout as the active tests, cut at 71, and only the
        // first block, 3100, is queried.
        if ((cmd == "31000401") && (strECUAnswer.indexOf("71", 0) >= 0)) {
            strECUAnswer = strECUAnswer.substring(strECUAnswer.indexOf("71", 0))
            if (strECUAnswer.length >= 12) {
                val CMDPL = cmd.substring(0, 2)
                val SupCount = cmd.substring(2, 4).toInt(16)
                var alLearnings = ArrayList<String>()
                if (nc2Pids.supportedLearnings[0] != "") alLearnings = nc2Pids.supportedLearnings.toCollection(ArrayList())
                val supp: Int = strECUAnswer.substring(4, 8).toIntOrNull(16) ?: 0
                var i = 1
                while (i <= 16) {
                    if ((supp and (1 shl (16 - i))) != 0) {
                        val CMD = CMDPL + utils.ByteToHexStr(utils.ItoB(SupCount + i))
                        alLearnings.add(CMD)
                    }
                    i++
                }
                i = SupCount + 16
                val sup = strECUAnswer.substring(8, 12).toInt(16)
                var j = 1
                while (j < 16) {
                    if ((sup and (1 shl (16 - j))) != 0) {
                        val CMD = CMDPL + utils.ByteToHexStr(utils.ItoB(i + j))
                        alLearnings.add(CMD)
                    }
                    j++
                }
                if (!alLearnings.isEmpty()) {
                    nc2Pids.supportedLearnings = alLearnings.toTypedArray()
                }
            }
        }

        // The corrections block has the same layout, cut at 7B, and only the block 3B00 is
        // queried.
        if ((cmd == "3B000401") && (strECUAnswer.indexOf("7B", 0) >= 0)) {
            strECUAnswer = strECUAnswer.substring(strECUAnswer.indexOf("7B", 0))
            if (strECUAnswer.length >= 12) {
                val CMDPL = cmd.substring(0, 2)
                val SupCount = cmd.substring(2, 4).toInt(16)
                var alCorrections = ArrayList<String>()
                if (nc2Pids.supportedCorrections[0] != "") alCorrections =
                    nc2Pids.supportedCorrections.toCollection(ArrayList())
                val sup: Int = strECUAnswer.substring(4, 8).toIntOrNull(16) ?: 0
                var i = 1
                while (i <= 16) {
                    if ((sup and (1 shl (16 - i))) != 0) {
                        val CMD = CMDPL + utils.ByteToHexStr(utils.ItoB(SupCount + i))
                        alCorrections.add(CMD)
                    }
                    i++
                }
                i = SupCount + 16
                val supp: Int = strECUAnswer.substring(8, 12).toInt(16)
                var j = 1
                while (j < 16) {
                    if ((supp and (1 shl (16 - j))) != 0) {
                        val CMD = CMDPL + utils.ByteToHexStr(utils.ItoB(i + j))
                        alCorrections.add(CMD)
                    }
                    j++
                }
                if (!alCorrections.isEmpty()) {
                    nc2Pids.supportedCorrections = alCorrections.toTypedArray()
                }
            }
        }

        if ((cmd == "1A80") && (strECUAnswer.indexOf("5A", 0) >= 0)) {
            strECUAnswer = strECUAnswer.substring(strECUAnswer.indexOf("5A", 0))
            if (strECUAnswer.length >= 6) {
                // Characters 2 to 5 after 5A are kept as the prefix of the serial number.
                ECUSoftID = strECUAnswer.substring(2, 6)
            }
        }

        if ((cmd == "1A81") && (strECUAnswer.indexOf("5A", 0) >= 0)) {
            strECUAnswer = strECUAnswer.substring(strECUAnswer.indexOf("5A", 0))
            if (strECUAnswer.length >= 14) {
                // The serial is the stored prefix plus characters 2 to 13 of this reply. A short
                // reply leaves the previous serial in nc2Pids.
                nc2Pids.ECUSerialNum = ECUSoftID + strECUAnswer.substring(2, 14)
            }
        }

    }


    /**
     * Probes the ECU with 2212010401 and returns true only when the reply contains 621201. On
     * success it reads the serial; a serial that differs from the stored one, or a cached
     * capability set that looks incomplete, triggers the full ReadECUInfo scan.
     */
    private fun Init_NC2(): Boolean {
        initOK = true
        lastCMD = ""
        utils.SendConnInfo(app, "Nissan_NC2: bus init")
        // The listener is told before the probe, so it can prepare the link for the fast init that
        // follows.
        listener?.OnFastInit()
        SendData("2212010401")
        if (strECUAnswer.contains("621201")) {
            Log.e("EconTool", "InitOK")
            ReadECUSerialNum()
            // The serial is stored only after a fully successful scan, so a new ECU, or one whose
            // last scan failed, is scanned again here.
            if (sPref.getString("ECUSerialNum", "no serial num") != nc2Pids.ECUSerialNum) ReadECUInfo()
            else {
                nc2Pids.ReadEnabledPids()
                nc2Pids.ReadSupportedAT()
                nc2Pids.ReadSupportedLearnings()
                nc2Pids.ReadSupportedCorrections()
                nc2Pids.ReadSupportedPidsAndNames()
                // A cache with fewer than two pids, or with no active tests or learnings, counts
                // as incomplete and is rescanned; an empty corrections list does not trigger a
                // rescan.
                if ((nc2Pids.supportedPids.size < 2) ||
                    (nc2Pids.supportedAT.isEmpty()) ||
                    (nc2Pids.supportedLearnings.isEmpty())
                ) ReadECUInfo()
            }
            // Resetting prevTime makes nc2Pids treat the next read as the first after a reconnect.
            nc2Pids.prevTime = 0
            return true
        } else {
            initOK = false
            return false
        }
    }

    /**
     * Full capability scan. It queries the 20 pid blocks, the active-test, learning and correction
     * blocks in turn, saving each list to preferences, and resets the enabled pids to a default
     * selection. After every query it re-sends the 2212010401 probe and ANDs its success into
     * result, so one failed probe marks the whole scan as failed.
     */
    private fun ReadECUInfo() {
        // Clears the previously stored ECU info first, since getECUInfo appends to whatever lists
        // nc2Pids already holds.
        utils.removeECUInfo(app)
        utils.SendConnInfo(
            app,
            "Nissan_NC2: " + ctx.resources.getString(R.string.gettingAvailableValues)
        )
        SendData("2212010401")
        var result = strECUAnswer.contains("621201")
        // The run block only groups the scan steps; it has no effect on control flow.
        run {
            SendData("2211000401")
            getECUInfo("2211000401")
            utils.SendConnInfo(
                app,
                "Nissan_NC2: " + ctx.resources.getString(R.string.gettingAvailableValues) + " 5%"
            )
            SendData("2212010401")
            result = result and strECUAnswer.contains("621201")
            SendData("2211200401")
            getECUInfo("2211200401")
            utils.SendConnInfo(
                app,
                "Nissan_NC2: " + ctx.resources.getString(R.string.gettingAvailableValues) + " 10%"
            )
            SendData("2212010401")
            result = result and strECUAnswer.contains("621201")
            SendData("2211400401")
            getECUInfo("2211400401")
            utils.SendConnInfo(
                app,
                "Nissan_NC2: " + ctx.resources.getString(R.string.gettingAvailableValues) + " 15%"
            )
            SendData("2212010401")
            result = result and strECUAnswer.contains("621201")
            SendData("2211600401")
            getECUInfo("2211600401")
            utils.SendConnInfo(
                app,
                "Nissan_NC2: " + ctx.resources.getString(R.string.gettingAvailableValues) + " 20%"
            )
            SendData("2212010401")
            result = result and strECUAnswer.contains("621201")
            SendData("2212000401")
            getECUInfo("2212000401")
            utils.SendConnInfo(
                app,
                "Nissan_NC2: " + ctx.resources.getString(R.string.gettingAvailableValues) + " 25%"
            )
            SendData("2212010401")
            result = result and strECUAnswer.contains("621201")
            SendData("2212200401")
            getECUInfo("2212200401")
            utils.SendConnInfo(
                app,
                "Nissan_NC2: " + ctx.resources.getString(R.string.gettingAvailableValues) + " 30%"
            )
            SendData("2212010401")
            result = result and strECUAnswer.contains("621201")
            SendData("2212400401")
            getECUInfo("2212400401")
            utils.SendConnInfo(
                app,
                "Nissan_NC2: " + ctx.resources.getString(R.string.gettingAvailableValues) + " 35%"
            )
            SendData("2212010401")
            result = result and strECUAnswer.contains("621201")
            SendData("2212600401")
            getECUInfo("2212600401")
            utils.SendConnInfo(
                app,
                "Nissan_NC2: " + ctx.resources.getString(R.string.gettingAvailableValues) + " 40%"
            )
            SendData("2212010401")
            result = result and strECUAnswer.contains("621201")
            SendData("2213000401")
            getECUInfo("2213000401")
            utils.SendConnInfo(
                app,
                "Nissan_NC2: " + ctx.resources.getString(R.string.gettingAvailableValues) + " 45%"
            )
            SendData("2212010401")
            result = result and strECUAnswer.contains("621201")
            SendData("2213200401")
            getECUInfo("2213200401")
            utils.SendConnInfo(
                app,
                "Nissan_NC2: " + ctx.resources.getString(R.string.gettingAvailableValues) + " 50%"
            )
            SendData("2212010401")
            result = result and strECUAnswer.contains("621201")
            SendData("2213400401")
            getECUInfo("2213400401")
            utils.SendConnInfo(
                app,
                "Nissan_NC2: " + ctx.resources.getString(R.string.gettingAvailableValues) + " 55%"
            )
            SendData("2212010401")
            result = result and strECUAnswer.contains("621201")
            SendData("2213600401")
            getECUInfo("2213600401")
            utils.SendConnInfo(
                app,
                "Nissan_NC2: " + ctx.resources.getString(R.string.gettingAvailableValues) + " 60%"
            )
            SendData("2212010401")
            result = result and strECUAnswer.contains("621201")
            SendData("2214000401")
            getECUInfo("2214000401")
            utils.SendConnInfo(
                app,
                "Nissan_NC2: " + ctx.resources.getString(R.string.gettingAvailableValues) + " 65%"
            )
            SendData("2212010401")
            result = result and strECUAnswer.contains("621201")
            SendData("2214200401")
            getECUInfo("2214200401")
            utils.SendConnInfo(
                app,
                "Nissan_NC2: " + ctx.resources.getString(R.string.gettingAvailableValues) + " 70%"
            )
            SendData("2212010401")
            result = result and strECUAnswer.contains("621201")
            SendData("2214400401")
            getECUInfo("2214400401")
            utils.SendConnInfo(
                app,
                "Nissan_NC2: " + ctx.resources.getString(R.string.gettingAvailableValues) + " 75%"
            )
            SendData("2212010401")
            result = result and strECUAnswer.contains("621201")
            SendData("2214600401")
            getECUInfo("2214600401")
            utils.SendConnInfo(
                app,
                "Nissan_NC2: " + ctx.resources.getString(R.string.gettingAvailableValues) + " 80%"
            )
            SendData("2212010401")
            result = result and strECUAnswer.contains("621201")
            SendData("2215000401")
            getECUInfo("2215000401")
            utils.SendConnInfo(
                app,
                "Nissan_NC2: " + ctx.resources.getString(R.string.gettingAvailableValues) + " 85%"
            )
            SendData("2212010401")
            result = result and strECUAnswer.contains("621201")
            SendData("2215200401")
            getECUInfo("2215200401")
            utils.SendConnInfo(
                app,
                "Nissan_NC2: " + ctx.resources.getString(R.string.gettingAvailableValues) + " 90%"
            )
            SendData("2212010401")
            result = result and strECUAnswer.contains("621201")
            SendData("2215400401")
            getECUInfo("2215400401")
            utils.SendConnInfo(
                app,
                "Nissan_NC2: " + ctx.resources.getString(R.string.gettingAvailableValues) + " 95%"
            )
            SendData("2212010401")
            result = result and strECUAnswer.contains("621201")
            SendData("2215600401")
            getECUInfo("2215600401")
            SendData("2212010401")
            result = result and strECUAnswer.contains("621201")

            utils.SendConnInfo(
                app, "Nissan_NC2: " + ctx.resources.getString(R.string.gettingAvailableValues) + " 100%"
            )
            // Supported pids are saved before the defaults below are chosen, so a later init with
            // the same serial can load them without scanning.
            sPref.edit()
                .putStringSet("SupportedPids", nc2Pids.supportedPids.toHashSet())
                .commit()

            // The default enabled set keeps only those of these twelve pids that the ECU reported,
            // replacing any earlier selection.
            var pids = arrayListOf("")
            pids.clear()
            if (nc2Pids.supportedPids.contains("2212040401")) pids.add("2212040401")
            if (nc2Pids.supportedPids.contains("2212060401")) pids.add("2212060401")
            if (nc2Pids.supportedPids.contains("2212110401")) pids.add("2212110401")
            if (nc2Pids.supportedPids.contains("2212320401")) pids.add("2212320401")
            if (nc2Pids.supportedPids.contains("2212840401")) pids.add("2212840401")
            if (nc2Pids.supportedPids.contains("2211010401")) pids.add("2211010401")
            if (nc2Pids.supportedPids.contains("22111C0401")) pids.add("22111C0401")
            if (nc2Pids.supportedPids.contains("22120F0401")) pids.add("22120F0401")
            if (nc2Pids.supportedPids.contains("2211030401")) pids.add("2211030401")
            if (nc2Pids.supportedPids.contains("2212090401")) pids.add("2212090401")
            if (nc2Pids.supportedPids.contains("2211020401")) pids.add("2211020401")
            if (nc2Pids.supportedPids.contains("2212010401")) pids.add("2212010401")
            sPref.edit()
                .putStringSet(
                    "EnabledPids",
                    pids.toHashSet()
                )
                .commit()
            nc2Pids.ReadEnabledPids()
            // MaxPids is reset to 20 on every full scan.
            sPref.edit().putInt("MaxPids", 20).commit()
            utils.SendInfo(app, "ECUInfo", "Pids OK " + result)


            utils.SendConnInfo(
                app,
                "Nissan_NC2: " + ctx.resources.getString(R.string.gettingAvailableActiveTests)
            )
            // The four active-test blocks go in steps of 20 hex, each followed by the probe, and
            // their results are stored under SupportedAT.
            SendData("30000401")
            getECUInfo("30000401")
            SendData("2212010401")
            result = result and strECUAnswer.contains("621201")
            utils.SendConnInfo(
                app, "Nissan_NC2: " + ctx.resources.getString(R.string.gettingAvailableActiveTests) + " 25%"
            )
            SendData("30200401")
            getECUInfo("30200401")
            SendData("2212010401")
            result = result and strECUAnswer.contains("621201")
            utils.SendConnInfo(
                app, "Nissan_NC2: " + ctx.resources.getString(R.string.gettingAvailableActiveTests) + " 50%"
            )
            SendData("30400401")
            getECUInfo("30400401")
            SendData("2212010401")
            result = result and strECUAnswer.contains("621201")
            utils.SendConnInfo(
                app, "Nissan_NC2: " + ctx.resources.getString(R.string.gettingAvailableActiveTests) + " 75%"
            )
            SendData("30600401")
            getECUInfo("30600401")
            SendData("2212010401")
            result = result and strECUAnswer.contains("621201")
            utils.SendConnInfo(
                app, "Nissan_NC2: " + ctx.resources.getString(R.string.gettingAvailableActiveTests) + " 100%"
            )
            sPref.edit()
                .putStringSet("SupportedAT", nc2Pids.supportedAT.toHashSet())
                .commit()
            utils.SendInfo(app, "ECUInfo", "Active Tests OK " + result)


            utils.SendConnInfo(
                app,
                "Nissan_NC2: " + ctx.resources.getString(R.string.gettingAvailableActiveLearnings)
            )
            SendData("31000401")
            getECUInfo("31000401")
            SendData("2212010401")
            result = result and strECUAnswer.contains("621201")
            utils.SendConnInfo(
                app, "Nissan_NC2: " + ctx.resources.getString(R.string.gettingAvailableActiveLearnings) + " 100%"
            )
            sPref.edit()
                .putStringSet("SupportedLearnings", nc2Pids.supportedLearnings.toHashSet())
                .commit()
            utils.SendInfo(app, "ECUInfo", "Learnings OK " + result)


            utils.SendConnInfo(
                app,
                "Nissan_NC2: " + ctx.resources.getString(R.string.gettingAvailableActiveCorrections)
            )
            SendData("3B000401")
            getECUInfo("3B000401")
            SendData("2212010401")
            result = result and strECUAnswer.contains("621201")
            utils.SendConnInfo(
                app, "Nissan_NC2: " + ctx.resources.getString(R.string.gettingAvailableActiveCorrections) + " 100%"
            )
            sPref.edit()
                .putStringSet("SupportedCorrections", nc2Pids.supportedCorrections.toHashSet())
                .commit()
            utils.SendInfo(app, "ECUInfo", "Corrections OK " + result)
        }
        // The serial is read at the end of the scan, and the last probe decides whether the scan
        // succeeded.
        ReadECUSerialNum()
        SendData("2212010401")
        result = result and strECUAnswer.contains("621201")
        // Only a fully successful scan stores the serial, so a failed scan runs again on the next
        // init; on failure this re-inits and runs ReadECUInfo once more, and a failure inside
        // that retry does not start another one.
        if (result) {
            sPref.edit().putString("ECUSerialNum", nc2Pids.ECUSerialNum).commit()
            utils.SendInfo(app, "ECUInfo", "ECU Serial Number OK " + result)
        } else if (atReadData.isCancelled == false) {
            if (bIsInterfaceReady && !ecuInfoRetrying) {
                ecuInfoRetrying = true
                if (initOK == false) initOK = Init_NC2()
                if (initOK) ReadECUInfo()
                ecuInfoRetrying = false
            }
        }

    }

    /**
     * Sends 1A80 before 1A81 because the second parse needs the prefix from the first. The serial
     * is broadcast even when neither reply parsed, in which case the old value goes out.
     */
    private fun ReadECUSerialNum() {
        utils.SendConnInfo(
            app,
            "Nissan_NC2: " + ctx.resources.getString(R.string.gettingSerialNum)
        )
        SendData("1A80")
        getECUInfo("1A80")
        SendData("1A81")
        getECUInfo("1A81")
        utils.SendBroadcastCMD(
            app,
            "SerialNum",
            nc2Pids.ECUSerialNum,
            0
        )
    }

    /**
     * Sends one framed command and waits up to 2 s for a complete reply. Any failure clears initOK
     * and, unless Data is the init probe, re-initialises. Callers read the result from
     * strECUAnswer, which holds the reply without the echoed frame.
     */
    fun SendData(Data: String) {
        var needInit: Boolean = false
        // A cancelled task or a missing interface returns without touching strECUAnswer, so
        // callers then parse the previous reply.
        if (atReadData.isCancelled || (bIsInterfaceReady == false)) {
            return
        } else strECUAnswer = ""

        // The frame is a length byte, the data and a one-byte sum. For 3E the length is 01 and the
        // sum is 01 + 3E = 3F, so the frame is 013E3F.
        val strSpeedCMDLenth = utils.ByteToHexStr(utils.ItoB(Data.length / 2))
        var strSpeedCMD: String = strSpeedCMDLenth + Data
        utils.SendLogRecord(app, "Nissan", "TX: " + strSpeedCMD)
        val barSpeedCMD = utils.StringToByteArray(strSpeedCMD)
        // The checksum is the byte-wise sum of the length and data bytes, wrapping modulo 256.
        var checkSum: Byte = 0
        for (i in barSpeedCMD) {
            checkSum = (checkSum + i).toByte()
        }
        strSpeedCMD += utils.ByteToHexStr(checkSum)
        needInit = true

        // When initOK is false nothing is sent, and because needInit is already true Init_NC2 runs
        // straight away; a failed init probe does not start another init, so this does not
        // recurse without end.
        if (initOK) {
            listener?.OnSend(strSpeedCMD)
            val currentTimeMillis = Calendar.getInstance().timeInMillis

            // The same frame is re-sent every 250 ms until a reply is accepted or 2 s pass, which
            // gives up to eight sends in all.
            var nextResend = 250
            var repeatData = true
            var isCMDConfirmed = false
            while (repeatData &&
                (Calendar.getInstance().timeInMillis - currentTimeMillis < 2000)
            ) {
                if (Calendar.getInstance().timeInMillis - currentTimeMillis > nextResend) {
                    listener?.OnSend(strSpeedCMD)
                    nextResend += 250
                }
                // The link echoes the sent frame. A reply counts only once at least one character
                // follows the echo, and the echo and anything before it are then cut off.
                if (strECUAnswer.contains(strSpeedCMD) &&
                    (strECUAnswer.indexOf(strSpeedCMD, 0) + strSpeedCMD.length + 1 <= strECUAnswer.length)
                ) {
                    strECUAnswer =
                        strECUAnswer.substring(strECUAnswer.indexOf(strSpeedCMD, 0) + strSpeedCMD.length)
                    isCMDConfirmed = true
                }

                if (isCMDConfirmed) {
                    // After the echo, CheckNC2Ansewr decides whether the reply is complete. Until
                    // it agrees, the loop keeps polling, since fOnReceived may still be appending.
                    if (nc2Pids.CheckNC2Ansewr(strECUAnswer)) {
                        utils.SendLogRecord(app, "Nissan", "RX: " + strECUAnswer)
                        repeatData = false
                        needInit = false
                    }
                }
                // Sleeping 1 ms keeps the poll from running a core at full speed while still
                // noticing a reply within about a millisecond.
                Thread.sleep(1)
            }
        }

        // On failure initOK is cleared before Init_NC2; when the failed frame is the init probe
        // itself, Init_NC2 is not called again.
        if (needInit) {
            Log.e("EconTool Init bad", strECUAnswer)
            initOK = false
            if (Data != "2212010401") Init_NC2()
        }

    }

    /**
     * Expects the device as name, newline and address. When the text has no newline, or the name
     * is empty, nothing happens.
     */
    fun ConnectATBT(sBTDevice: String) {
        if (sBTDevice.indexOf("\n") > 0) {
            try {
                baBT = BluetoothAdapter.getDefaultAdapter()
            } catch (e: Exception) {
            }
            // From API 33 a context receiver must declare whether it is exported, so the flag is
            // passed there only.
            if (Build.VERSION.SDK_INT >= 33) {
                ctx.registerReceiver(
                    brBTDeviceDisconnectListener,
                    IntentFilter("android.bluetooth.device.action.ACL_DISCONNECTED"),
                    Context.RECEIVER_EXPORTED
                )
            } else ctx.registerReceiver(
                brBTDeviceDisconnectListener,
                IntentFilter("android.bluetooth.device.action.ACL_DISCONNECTED")
            )
            sBTDeviceName = sBTDevice.substring(0, sBTDevice.indexOf("\n"))
            sBTDeviceAdrr = sBTDevice.substring(sBTDevice.indexOf("\n") + 1)
            // Each task is restarted only if it is not already running, so repeated calls from
            // getATCVTTemp do not multiply the workers.
            if (listenBT.status != AsyncTask.Status.RUNNING) {
                listenBT = ListenATBT()
                listenBT.execute()
            }
            if (mkConnATBT.status != AsyncTask.Status.RUNNING) {
                mkConnATBT = MakeConnectionATBT()
                mkConnATBT.execute()
            }
        }
    }

    /**
     * Cancels both tasks before closing the socket; closing it also unblocks a pending read in
     * ListenATBT. Any exception from unregistering is ignored.
     */
    fun DisconnectATBT() {
        listenBT.cancel(false)
        mkConnATBT.cancel(false)
        if (clientBTSocket != null) clientBTSocket!!.close()
        try {
            ctx.unregisterReceiver(brBTDeviceDisconnectListener)
        } catch (e: Exception) {
        }
    }

    /**
     * Reader loop: while a socket exists and is connected, it appends each chunk read as hex to
     * strSecBTUSBAnsw. Otherwise it waits a second and checks again, so it survives reconnects
     * made by MakeConnectionATBT.
     */
    private inner class ListenATBT : AsyncTask<Void?, Void?, Void?>() {
        override fun doInBackground(vararg params: Void?): Void? {
            while (!this.isCancelled) {
                val SerialData = ByteArray(1024)
                while (!this.isCancelled) {
                    try {
                        if (clientBTSocket != null) {
                            if (clientBTSocket!!.isConnected == false) break
                        } else break
                        var numRead = 0
                        numRead = inBTstream?.read(SerialData, 0, 1024) ?: 0
                        if (numRead > 0) {
                            val strReadOut: String? =
                                utils.byteArrayToHexStr(SerialData.copyOfRange(0, numRead))
                            strSecBTUSBAnsw += strReadOut?.replace(" ", "")
                            // Once the buffer exceeds 256 characters its oldest 128 are dropped,
                            // so it stays small and the newest bytes stay at the end.
                            if (strSecBTUSBAnsw.length > 256) strSecBTUSBAnsw =
                                strSecBTUSBAnsw.substring(128)
                            lastATUpdateTime = Calendar.getInstance().timeInMillis
                        }
                    } catch (e: Exception) {
                        // A read error closes the socket, which both loops then see as a
                        // disconnect and handle.
                        if (clientBTSocket != null) clientBTSocket!!.close()
                        utils.sleepms(1000)
                    }
                }
                utils.sleepms(1000)
            }
            return null
        }
    }

    /**
     * Connector loop: it waits while the socket is connected, then retries connecting until it
     * succeeds. After each connect it sends the start-up bytes and reads the temperature once,
     * then goes back to waiting.
     */
    private inner class MakeConnectionATBT : AsyncTask<Void?, Void?, Void?>() {
        override fun doInBackground(vararg params: Void?): Void? {
            while (!this.isCancelled) {
                if (ActivityCompat.checkSelfPermission(
                        ctx,
                        Manifest.permission.BLUETOOTH_CONNECT
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    Thread.sleep(1)
                }
                var isBTAvail = false
                try {
                    if (baBT.isEnabled == true) {
                        isBTAvail = true
                    }
                } catch (e: Exception) {
                }
                // Polls once a second while connected; it leaves when the link drops or when
                // Bluetooth was not available at the check above.
                while (!this.isCancelled) {
                    if (isBTAvail && (clientBTSocket != null)) {
                        if (clientBTSocket!!.isConnected == false) break
                        else utils.sleepms(1000)
                    } else break
                }
                while (!this.isCancelled) {
                    if (clientBTSocket != null) {
                        if (clientBTSocket!!.isConnected == true) break
                    }
                    btConnStatus = " (" + ctx.resources.getString(R.string.conTo) + "AT/CVT)"
                    // The fixed RFCOMM service UUID used for the first connection attempt.
                    val deviceUuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB")
                    try {
                        device = baBT.getRemoteDevice(sBTDeviceAdrr)
                        clientBTSocket = device?.createRfcommSocketToServiceRecord(deviceUuid)
                        clientBTSocket?.connect()
                        inBTstream = clientBTSocket?.inputStream
                        outBTstream = clientBTSocket?.outputStream
                        // An unbonded device gets an extra 5 s after connecting before the loop
                        // checks the socket again.
                        if (device?.bondState != BluetoothDevice.BOND_BONDED) utils.sleepms(5000)
                    } catch (e: Exception) {
                        try {
                            // If the UUID connection throws, a socket on channel 1 is created by
                            // reflection and connected instead; a failure there just waits a
                            // second before the next try.
                            val method: Method? = device!!.javaClass.getMethod(
                                "createRfcommSocket",
                                Int::class.javaPrimitiveType
                            )
                            if (method != null) clientBTSocket =
                                method.invoke(device, 1) as BluetoothSocket?
                            utils.sleepms(500)
                            if (clientBTSocket != null) {
                                clientBTSocket!!.connect()
                                inBTstream = clientBTSocket!!.inputStream
                                outBTstream = clientBTSocket!!.outputStream
                            }
                        } catch (e: Exception) {
                            utils.sleepms(1000)
                        }
                    }
                    try {
                        if (baBT.isEnabled == true) {
                            isBTAvail = true
                        }
                    } catch (e: Exception) {
                    }
                }
                btConnStatus =
                    " (AT/CVT BT " + ctx.resources.getString(R.string.connected) + ")"
                // After a fresh connect, 30 is sent twice and the buffer is cleared, so the next
                // reading parses only replies that arrive from now on.
                SendDataATNC1("30")
                SendDataATNC1("30")
                strSecBTUSBAnsw = ""

                getATCVTTemp()
            }
            return null
        }
    }

    /**
     * Only a disconnect of the configured address closes the socket; other devices' broadcasts are
     * ignored.
     */
    inner class BRBTDeviceDisconnectListener : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action == "android.bluetooth.device.action.ACL_DISCONNECTED") {
                val device = intent.getParcelableExtra<BluetoothDevice>(BluetoothDevice.EXTRA_DEVICE)!!
                if (device.address == sBTDeviceAdrr) {
                    clientBTSocket?.close()
                }
            }

        }

    }

    /**
     * Writes the command one byte at a time, with about 60 ms between bytes, so FFFFE9 takes about
     * 180 ms. A write error closes the socket, and the remaining bytes are still attempted.
     */
    fun SendDataATNC1(CMD: String) {
        utils.SendLogRecord(app, "NissanATCVT", "TX: " + CMD)
        if (!(atReadData.isCancelled) && (bIsInterfaceReady)) {
            // Returns only when a socket exists but is disconnected; with no socket yet, the
            // writes go to a null stream and do nothing.
            if (clientBTSocket != null) {
                if (clientBTSocket!!.isConnected == false) return
            }
            val barCMD = utils.StringToByteArray(CMD)

            for (i in barCMD) {
                try {
                    outBTstream?.write(byteArrayOf(i))
                } catch (e: Exception) {
                    clientBTSocket?.close()
                }
                val currentTimeMillis = Calendar.getInstance().timeInMillis
                while (Calendar.getInstance().timeInMillis - currentTimeMillis < 60) Thread.sleep(1)
            }
        }
    }

    /**
     * Reads the second unit's temperature into atTemp1 according to atType, reconnecting Bluetooth
     * first if either worker has stopped. It is skipped while atUpdateTime is 0 or below or while
     * ReadOnlyPids reading is active; an unknown atType returns at once.
     */
    private fun getATCVTTemp(): Unit {
        if ((atUpdateTime > 0) && (prohibitATRead == false)) {
            atTempEnable = true
            when (atType) {
                "NC1_CVT_VER5" -> {
                    utils.SendLogRecord(app, "NissanATCVT", "TX: " + strSecBTUSBAnsw)
                    // Reconnects when either worker has stopped, using the device text saved in
                    // ATCVTBTDev.
                    if (mkConnATBT.status != AsyncTask.Status.RUNNING || listenBT.status != AsyncTask.Status.RUNNING) ConnectATBT(atCVTBTDev)
                    SendDataATNC1("9FF0")
                    utils.sleepms(200)
                    // A valid frame must start with "60FF" and have at least 11 bytes; byte 10
                    // minus 50 gives °C, for example 0x78 (120) gives 70.
                    if ((strSecBTUSBAnsw.indexOf("60FF", 0) == 0) and
                        (strSecBTUSBAnsw.length >= 22)
                    ) {
                        val atTemp: Array<Byte> = utils.StringToByteArray(strSecBTUSBAnsw)
                        atTemp1 = utils.BtoI(atTemp[10]) - 50f
                    } else {
                        // When no valid frame is present, the start-up bytes are re-sent so a
                        // later cycle can read again.
                        SendDataATNC1("30")
                        utils.sleepms(200)
                        SendDataATNC1("FFFFE9")
                    }
                    // Sends 30 on the ECU link, not the Bluetooth one, after each reading.
                    SendData("30")
                }

                "NC1_AT", "NC1_CVT_VER1" -> {
                    if (mkConnATBT.status != AsyncTask.Status.RUNNING || listenBT.status != AsyncTask.Status.RUNNING) ConnectATBT(atCVTBTDev)
                    utils.SendLogRecord(app, "NissanATCVT", "TX: " + strSecBTUSBAnsw)
                    // A missing FF01 marker, or no Bluetooth data for 2 s, restarts the handshake
                    // with the type-specific bytes; no temperature is read that cycle.
                    if (!strSecBTUSBAnsw.contains("FF01") or
                        (Calendar.getInstance().timeInMillis - lastATUpdateTime >= 2000)
                    ) {
                        btConnStatus = " (" + ctx.resources.getString(R.string.conTo) + "AT/CVT)"
                        SendDataATNC1("30")
                        utils.sleepms(200)
                        if (atType == "NC1_CVT_VER1") SendDataATNC1("FFFFE9")
                        else if (atType == "NC1_AT") SendDataATNC1("FFFFEA")
                        utils.sleepms(200)
                        SendDataATNC1("5A03F0")
                    } else {
                        // The buffer is cut at the first FF01, so byte 2 of the trimmed buffer is
                        // the value byte.
                        if (strSecBTUSBAnsw.indexOf("FF01", 0) >= 0)
                            strSecBTUSBAnsw = strSecBTUSBAnsw.substring(
                                strSecBTUSBAnsw.indexOf("FF01", 0)
                            )
                        if (strSecBTUSBAnsw.indexOf("FF01", 0) == 0 &&
                            (strSecBTUSBAnsw.length >= 6)
                        ) {
                            val atTemp = utils.StringToByteArray(strSecBTUSBAnsw)
                            // Each count is 0.0098 V, so a byte of 0x80 (128) gives 1.2544 V
                            // before voltageToATCVTTemp turns it into a temperature.
                            val atVoltage = utils.BtoI(atTemp[2]).toFloat() * 0.0098f
                            atTemp1 = utils.voltageToATCVTTemp(atVoltage)
                            btConnStatus = " (AT/CVT " + ctx.resources.getString(R.string.connected) + ")"
                        }
                    }
                }

                "AT/CVT NC1" -> {
                    // detect the transmission unit type and remember it
                    if (mkConnATBT.status != AsyncTask.Status.RUNNING || listenBT.status != AsyncTask.Status.RUNNING) ConnectATBT(atCVTBTDev)
                    SendDataATNC1("FFFFE9")
                    utils.sleepms(200)
                    utils.SendLogRecord(app, "NissanATCVT", "TX: " + strSecBTUSBAnsw)
                    // A reply containing 16 to FFFFE9 leads to a second probe, whose A5FDCF answer
                    // chooses between the two CVT types. The choice is saved, so later connections
                    // skip detection.
                    if (strSecBTUSBAnsw.contains("16")) {
                        SendDataATNC1("5AFD30")
                        utils.sleepms(200)
                        utils.SendLogRecord(app, "NissanATCVT", "TX: " + strSecBTUSBAnsw)
                        if (strSecBTUSBAnsw.contains("A5FDCF")) {
                            atType = "NC1_CVT_VER5"
                            sPref.edit().putString("ATCVTType", "NC1_CVT_VER5").commit()
                        } else {
                            atType = "NC1_CVT_VER1"
                            sPref.edit().putString("ATCVTType", "NC1_CVT_VER1").commit()
                        }
                        return
                    }
                    // Without that reply the FFFFEA probe is tried; if its reply lacks 15, atType
                    // stays unchanged and detection repeats on the next cycle.
                    SendDataATNC1("FFFFEA")
                    utils.sleepms(200)
                    utils.SendLogRecord(app, "NissanATCVT", "TX: " + strSecBTUSBAnsw)
                    if (strSecBTUSBAnsw.contains("15")) {
                        atType = "NC1_AT"
                        sPref.edit().putString("ATCVTType", "NC1_AT").commit()
                    }
                }

                else -> {
                    return
                }
            }
        }
    }

    /**
     * Implemented by the owner of the ECU link. OnSend receives each framed hex command, including
     * resends, and OnFastInit is called at the start of every Init_NC2.
     */
    interface OnDataSendListener {
        fun OnSend(data: String?)
        fun OnFastInit()

    }

    /**
     * Hooked to the ECU link by its owner. Received text is appended to strECUAnswer, and the
     * ready flag gates all sending in this class.
     */
    var onDataReceivedListener: USBConnection.OnDataReceivedListener = object : USBConnection.OnDataReceivedListener {
        override fun fOnReceived(data: String?) {
            // Appends rather than replaces, because a reply can arrive in several pieces; SendData
            // clears the text before each new command.
            strECUAnswer += data
        }

        override fun fOnUSBReady(bisIntfaceReady: Boolean) {
            bIsInterfaceReady = bisIntfaceReady
        }
    }

}
