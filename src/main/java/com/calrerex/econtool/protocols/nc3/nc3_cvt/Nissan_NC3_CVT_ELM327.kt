/*
 * Runs an ELM327 adapter link to a control unit over a Bluetooth or Wi-Fi connection listener,
 * with a background task that waits for the link, initialises the bus, detects one of three unit
 * versions and then loops reading the enabled pids and broadcasting their decoded values. UI
 * commands arrive as local broadcasts; the receiver only queues their names, and the same worker
 * runs them between reading cycles. Every request goes through SendData, which blocks until the
 * listener has fed the reply through checkElmAnswer and the '>' prompt completes it. All traffic
 * therefore shares the one reply buffer strECUAnswer, and each caller must read it before the next
 * send. Start registers the receivers and launches the worker, Stop cancels it, and five failed
 * replies in a row make the worker initialise the bus again.
 */
package com.calrerex.econtool.protocols.nc3.nc3_cvt

import android.app.AlarmManager
import android.app.Application
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.os.SystemClock

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.calrerex.econtool.R
import com.calrerex.econtool.connection.BTConnection
import com.calrerex.econtool.connection.WifiConnection
import com.calrerex.econtool.utils.AsyncTask
import com.calrerex.econtool.utils.EconToolApp
import com.calrerex.econtool.utils.RunReceiver
import com.calrerex.econtool.utils.Utils
import com.calrerex.econtool.utils.paramsinfo.ParamsInfo

import java.io.IOException
import java.nio.ByteBuffer
import java.util.Calendar
import java.util.Collections

@Suppress("SpellCheckingInspection", "LocalVariableName", "unused")
class Nissan_NC3_CVT_ELM327 (val app: Application) {

    val ctx: Context = app.applicationContext
    /**
     * Pid table for this unit. It holds the supported and enabled pid lists and the last decoded
     * value of each pid, which GetPidValues fills and CreateNamesAndValues reads.
     */
    private var NC3_CVTPids: Nissan_NC3_CVT_Pids
    private var noDataCount = 0
    /**
     * Set in Start from the application's ParamsInfo. RunCMDs uses it to translate the names in
     * the unit info list.
     */
    lateinit var trslt: ParamsInfo
    private var listener: OnDataSendListener? = null
    /**
     * Handshake flag: SendData sets it before sending and polls it, and checkElmAnswer clears it
     * when the '>' prompt arrives. A connection that is no longer ready also clears it, so the
     * wait ends at once.
     */
    private var bIsReading = false
    /**
     * Written only by the connection listeners. Both SendData and every worker loop stop when it
     * turns false.
     */
    private var bIsInterfaceReady: Boolean = false
    /**
     * Set after five consecutive failed replies. SendData then clears initOK so the worker re-runs
     * Init_BUS, which resets this flag.
     */
    private var toManyErrors = false
    private var useELM327Acceleration = false
    private var atReadData: Nissan_NC3_CVT_ELM327.ATReadData
    /**
     * Single reply buffer shared by all requests. It is cleared by each real send and stays
     * unchanged when nothing was sent.
     */
    private var strECUAnswer = ""
    val utils = Utils()
    var sPref: SharedPreferences = utils.GetSPref(ctx)
    private val ec_cmd_receiver: ec_CMD_Receiver
    /**
     * Time of the last 2110 read. GetEnabledValues uses it to space out 2103 and 2110, and setting
     * it to 0 makes both due at once.
     */
    private var old21032110Time: Long = 0
    val intFilt = IntentFilter("com.calrerex.econtool")
    /**
     * Written by the broadcast receiver and drained by the worker thread, so the list is
     * synchronized.
     */
    private var arCMDs: MutableList<String> = Collections.synchronizedList(ArrayList())
    private var ATCMD = ""
    /**
     * Pid list to read once instead of the enabled set. GetEnabledValues installs it as the
     * enabled pids and then empties it.
     */
    private var ReadOnlyPids: Array<String> = arrayOf()
    /**
     * Set from outside to run a one-off detection pass. The worker stores a summary in the
     * "AutoScan" preferences and then stops itself.
     */
    var ecuSearching = false
    private var initOK = false
    /**
     * Guards ReadECUInfo so that a failed scan starts at most one nested retry.
     */
    private var ecuInfoRetrying = false
    /**
     * Version label chosen by Init_BUS. It is compared with the stored ECUSerialNum to decide
     * whether the full pid scan must run.
     */
    private var ecuSerialNum = ""
    /**
     * True when the next eligible cycle may send 2103. A 2110 read or a new enabled-pid set raises
     * it, and a 2103 read lowers it.
     */
    private var send2103 = true
    /**
     * Detected unit version, 1 to 3. It selects which DTC commands RunCMDs sends.
     */
    private var cvtVer = 1
    // region Broadcast Receiver

    init {
        // A task object exists from construction, so Stop and the status check in Start can use it
        // before the first Start; Start replaces it with a fresh one.
        NC3_CVTPids = Nissan_NC3_CVT_Pids(app)
        atReadData = ATReadData()
        ec_cmd_receiver = ec_CMD_Receiver()
    }

    /**
     * Reads broadcast commands from UI
     */
    inner class ec_CMD_Receiver : BroadcastReceiver()
    {
        /**
         * Runs on the main thread and does no bus I/O. It only records the command names, which
         * the worker runs in RunCMDs in the order queued. One intent carrying several extras
         * queues several commands in the order checked here.
         */
        override fun onReceive(context: Context, intent: Intent) {
            if(intent.action.equals("com.calrerex.econtool"))
            {
                if(intent.hasExtra("GetSupportedAT"))
                {
                    arCMDs.add("GetSupportedAT")
                }
                if(intent.hasExtra("GetSupportedLearnings"))
                {
                    arCMDs.add("GetSupportedLearnings")
                }
                if(intent.hasExtra("GetSupportedCorrections"))
                {
                    arCMDs.add("GetSupportedCorrections")
                }
                if(intent.hasExtra("GetSupportedPidsNames"))
                {
                    arCMDs.add("GetSupportedPidsNames")
                }

                if(intent.hasExtra("GetAllPidsNames"))
                {
                    arCMDs.add("GetAllPidsNames")
                }

                if(intent.hasExtra("SetEnabledPids"))
                {
                    val s = intent.getStringArrayExtra("SetEnabledPids")!!
                    // An empty first entry leaves the stored set unchanged, but ReadEnabledPids is
                    // still queued so the worker reloads the current set.
                    if (s[0]!="")
                    {
                        sPref.edit().putStringSet("EnabledPids", s.toHashSet()).commit()
                        // A zero timestamp together with a raised send2103 makes both 2103 and
                        // 2110 due in the next reading cycle.
                        old21032110Time = 0
                        send2103 = true
                    }
                    arCMDs.add("ReadEnabledPids")
                }
                if(intent.hasExtra("GetDTC"))
                {
                    arCMDs.add("GetDTC")
                }
                if(intent.hasExtra("ResetDTC"))
                {
                    arCMDs.add("ResetDTC")
                }
                if(intent.hasExtra("ActiveTest"))
                {
                    // Only the latest ActiveTest payload is kept. If several arrive before RunCMDs
                    // runs, each queued entry sends that same last payload. It is set before the
                    // entry is queued, so the worker never takes the entry without it.
                    ATCMD = "${intent.getStringExtra("ActiveTest")}"
                    arCMDs.add("ActiveTest")
                }
                if(intent.hasExtra("UpdateNC3CVTInfo"))
                {
                    arCMDs.add("UpdateNC3CVTInfo")
                }
                if(intent.hasExtra("ReadOnlyPids"))
                {
                    // This is not queued. GetEnabledValues picks it up at the start of the next
                    // reading cycle.
                    ReadOnlyPids = intent.getStringArrayExtra("ReadOnlyPids")!!
                }
            }
        }
    }
    // endregion

    interface OnDataSendListener {
        @Throws(IOException::class)
        fun OnSend(data: String?)
    }
    /**
     * An ordinary method named like the class, not a constructor; it only drops the listener.
     */
    fun Nissan_NC3_CVT_ELM327() {
        listener = null
    }
    fun setOnDataSendListener(listener: OnDataSendListener?) {
        this.listener = listener
    }
    /**
     * Blocking request: it sends through the listener, then polls every 1 ms for up to 2000 ms
     * until checkElmAnswer sees the prompt or the link drops. When the task is cancelled or the
     * interface is not ready, nothing is sent and strECUAnswer keeps the previous reply.
     */
    fun SendData(Data: String)
    {
        if (!atReadData.isCancelled) {
            if (bIsInterfaceReady) {
                if(bIsInterfaceReady) {
                    bIsReading = true
                    strECUAnswer = ""
                    utils.SendLogRecord(app,
                        "NC3_CVT_RXTX",
                        "TX: $Data")
                    listener?.OnSend(Data)
                    val up = Calendar.getInstance().timeInMillis
                    // The loop uses wall-clock milliseconds, so a reply that ends after 2000 ms is
                    // treated as missing.
                    while (bIsReading && bIsInterfaceReady && Calendar.getInstance().timeInMillis - up < 2000) {
                        Thread.sleep(1)
                    }

                    // A timeout stores "NO DATA" with its space, because this text does not pass
                    // through the space stripping in checkElmAnswer.
                    if (bIsReading)
                        strECUAnswer = "NO DATA"
                } else {
                    strECUAnswer = "NO DATA"
                }
                // Clearing initOK here ends the worker's reading loop after the current cycle, so
                // the bus is initialised again.
                if (bIsInterfaceReady && toManyErrors)
                    initOK = false
            }
        }
    }

    /**
     * Called by the connection listener for every received chunk, and it builds the reply in
     * strECUAnswer. Chunks are added only while a request is pending, but the cleanup below runs
     * on every call, and only the '>' prompt completes the reply.
     */
    fun checkElmAnswer(Data: String)
    {
        if (bIsReading)
            strECUAnswer += Data
        strECUAnswer = strECUAnswer.replace(" ","").replace("\n","").replace("\r","")
        // Drops everything before the first frame index, such as a leading byte count. For example
        // "10\r0: 61 10 AA\r1: BB CC\r>" becomes "0:6110AA1:BBCC>" and, after the labels below are
        // removed, "6110AABBCC".
        if(strECUAnswer.contains("0:"))
        {
            strECUAnswer = strECUAnswer.substring(strECUAnswer.indexOf("0:"))
        }
        // Removes the frame index labels from "0:" to "G:" and any "BUFFERFULL" text, leaving one
        // continuous hex string.
        strECUAnswer = strECUAnswer.replace("0:", "").replace("1:", "").replace("2:", "").replace("3:", "")
            .replace("4:", "").replace("5:", "").replace("6:", "").replace("7:", "").replace("8:", "")
            .replace("9:", "").replace("A:", "").replace("B:", "").replace("C:", "").replace("D:", "")
            .replace("E:", "").replace("F:", "").replace("G:", "").replace("BUFFERFULL", "")
        // The prompt marks a complete reply. This is the only place that releases SendData's wait
        // with a reply and counts failures.
        if (strECUAnswer.contains(">"))
        {
            strECUAnswer = strECUAnswer.replace(">", "")
            utils.SendLogRecord(app, "NC3_CVT_RXTX",
            "RX: $strECUAnswer")
            bIsReading = false
			// A good reply resets the counter, so only five failures in a row set toManyErrors.
			// The counter then starts again from zero.
			if (strECUAnswer.lowercase().contains("nodata") || strECUAnswer.lowercase().contains("error"))
                noDataCount++
            else
                noDataCount = 0
            if (noDataCount >= 5)
            {
                toManyErrors = true
                noDataCount = 0
            }
        }
    }

    /**
     * Worker thread that owns all bus traffic. It repeatedly waits for the interface, initialises
     * the bus, then alternates queued UI commands with pid reads until the link drops, initOK is
     * cleared or the task is cancelled.
     */
    private inner class ATReadData : AsyncTask<Void, Void, Void>()
    {
        override fun doInBackground(vararg params: Void?): Void? {
            while (!isCancelled) {
                utils.SendConnInfo(app, "Nissan_NC3_CVT_ELM327: " + ctx.resources.getString(R.string.waitingforInterface))
                // Polls once per second, so a new connection is noticed within about a second.
                while (!isCancelled && !bIsInterfaceReady) {
                    utils.sleepms(1000)
                }
                // Every pass starts uninitialised, so after a lost link or too many errors the bus
                // is always set up again.
                initOK = false
                if (ecuSearching) {
                    // Detection mode writes to the separate "AutoScan" preferences for both this
                    // object and the pid table. The sPref reassignment stays in place for later
                    // Init_BUS and ReadECUInfo calls.
                    sPref = ctx.getSharedPreferences("AutoScan", Context.MODE_PRIVATE)
                    NC3_CVTPids.sPref = ctx.getSharedPreferences("AutoScan", Context.MODE_PRIVATE)
                    // Up to three attempts are made, and each retry is skipped once ecuSearching
                    // has been cleared from outside.
                    initOK = Init_BUS()
                    if (ecuSearching && !initOK)
                        initOK = Init_BUS()
                    if (ecuSearching && !initOK)
                        initOK = Init_BUS()
                    if (initOK) {
                        val s = " VER$cvtVer"
                        sPref.edit().putString("ATCVT", ctx.resources.getString(R.string.CVTECUNC3)+s).commit()
                        var s1 = ""
                        // For each supported pid with at least one non-empty name, hint or bit
                        // name, it builds the pid followed by the translated texts, one per line.
                        // Pids without any text are left out of the summary.
                        for (i in NC3_CVTPids.Pids.indices) {
                            if (NC3_CVTPids.SupportedPids.contains(NC3_CVTPids.Pids[i].pid)) {
                                var p = NC3_CVTPids.Pids[i].pid
                                if (NC3_CVTPids.Pids[i].name.length > 0)
                                    p = p +"\n"+ NC3_CVTPids.trslt.translate(NC3_CVTPids.Pids[i].name, true)
                                if (NC3_CVTPids.Pids[i].b0_Name.length > 0)
                                    p = p +"\n"+ NC3_CVTPids.trslt.translate(NC3_CVTPids.Pids[i].b0_Name, true)
                                if (NC3_CVTPids.Pids[i].b1_Name.length > 0)
                                    p = p +"\n"+ NC3_CVTPids.trslt.translate(NC3_CVTPids.Pids[i].b1_Name, true)
                                if (NC3_CVTPids.Pids[i].b2_Name.length > 0)
                                    p = p +"\n"+ NC3_CVTPids.trslt.translate(NC3_CVTPids.Pids[i].b2_Name, true)
                                if (NC3_CVTPids.Pids[i].b3_Name.length > 0)
                                    p = p +"\n"+ NC3_CVTPids.trslt.translate(NC3_CVTPids.Pids[i].b3_Name, true)
                                if (NC3_CVTPids.Pids[i].b4_Name.length > 0)
                                    p = p +"\n"+ NC3_CVTPids.trslt.translate(NC3_CVTPids.Pids[i].b4_Name, true)
                                if (NC3_CVTPids.Pids[i].b5_Name.length > 0)
                                    p = p +"\n"+ NC3_CVTPids.trslt.translate(NC3_CVTPids.Pids[i].b5_Name, true)
                                if (NC3_CVTPids.Pids[i].b6_Name.length > 0)
                                    p = p +"\n"+ NC3_CVTPids.trslt.translate(NC3_CVTPids.Pids[i].b6_Name, true)
                                if (NC3_CVTPids.Pids[i].b7_Name.length > 0)
                                    p = p +"\n"+ NC3_CVTPids.trslt.translate(NC3_CVTPids.Pids[i].b7_Name, true)
                                if (NC3_CVTPids.Pids[i].hint.length > 0)
                                    p = p +"\n"+ NC3_CVTPids.trslt.translate(NC3_CVTPids.Pids[i].hint, true)
                                if (p != NC3_CVTPids.Pids[i].pid)
                                    s1 += p + "\n"
                            }
                        }
                        sPref.edit().putString("ATCVTSupportedPidInfo",ctx.resources.getString(R.string.SupportedPids)+":\n" + s1).commit()
                        var s2 = ctx.resources.getString(R.string.CVTECUNC3Info) + "\n\n"
                        s2 += ctx.resources.getString(R.string.EBAEnabledInfo) + "\n"
                        s2 += ctx.resources.getString(R.string.RDDAVAILABE) + "\n\n"
                        sPref.edit().putString("ATCVTECUInfo", s2).commit()
                    }

                    // Stop cancels this task, so the isCancelled checks below skip normal reading
                    // and the outer loop ends.
                    ecuSearching = false
                    Stop()
                }

                // Keeps retrying initialisation with no delay while the link is up. Each attempt
                // is paced only by SendData's reply waits.
                while (!isCancelled && bIsInterfaceReady && !initOK)
                    initOK = Init_BUS()
                if (!isCancelled && bIsInterfaceReady && initOK) {
                    utils.SendConnInfo(app, "Nissan_NC3_CVT_ELM327: " + ctx.resources.getString(R.string.ecuConnected))
                    // Cancelling first replaces any pending alarm for the same PendingIntent, so
                    // only one dashboard start fires, 500 ms after connection.
                    val alarmManager = ctx.getSystemService(Context.ALARM_SERVICE) as AlarmManager
                    val intent = Intent(ctx, RunReceiver::class.java)
                    intent.action = "StartSimpleDashBoard"
                    val pendingIntent = PendingIntent.getBroadcast(ctx, 0, intent, PendingIntent.FLAG_IMMUTABLE)
                    alarmManager.cancel(pendingIntent)
                    alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 500, pendingIntent)
                }
                // One reading cycle runs queued UI commands first, then the enabled pids, so UI
                // requests wait at most one cycle.
                while (!isCancelled && bIsInterfaceReady && initOK) {
                    utils.SendLogRecord(app, "NC3_CVT", "Reading Data")
					utils.SendConnOk(app, ecuSerialNum + ": "+ ctx.resources.getString(R.string.ecuConnected))
                    RunCMDs()
                   	GetEnabledValues()
                }
            }
            return null
        }
    }

    /**
     * Does nothing while the worker is running, so repeated calls neither register receivers twice
     * nor start a second task. All three receivers share the same action filter.
     */
    fun Start() {
        if (atReadData.status != AsyncTask.Status.RUNNING) {
            LocalBroadcastManager.getInstance(ctx).registerReceiver(ec_cmd_receiver,intFilt)
            LocalBroadcastManager.getInstance(ctx).registerReceiver(NC3_CVTPids.tripComp.br_tc_ec_cmd_receiver,intFilt)
            LocalBroadcastManager.getInstance(ctx).registerReceiver(NC3_CVTPids.tripComp.logWriter.br_tc_ec_cmd_receiver,intFilt)

            // Each start builds a new task object instead of re-executing the old one.
            atReadData = ATReadData()
            atReadData.execute()
            NC3_CVTPids.tripComp.LoadTripsValues()
            useELM327Acceleration = sPref.getBoolean("UseElm327Acceleration", false)
            // Assumes the application is EconToolApp with its paramsInfo already loaded; otherwise
            // the !! throws.
            trslt =  (app as EconToolApp).paramsInfo!!

        }
    }
    /**
     * cancel(false) does not interrupt the worker. The worker stops at its next isCancelled check,
     * which can be after a pending SendData wait of up to 2000 ms.
     */
    fun Stop() {
        atReadData.cancel(false)
        // Each unregister is wrapped separately, so a receiver that was never registered does not
        // stop the others from being removed.
        try {
            LocalBroadcastManager.getInstance(ctx).unregisterReceiver(ec_cmd_receiver)
        } catch (ignored: Exception) {

        }
        try {
            LocalBroadcastManager.getInstance(ctx).unregisterReceiver(NC3_CVTPids.tripComp.br_tc_ec_cmd_receiver)
        } catch (ignored: Exception) {

        }
        try {
            LocalBroadcastManager.getInstance(ctx).unregisterReceiver(NC3_CVTPids.tripComp.logWriter.br_tc_ec_cmd_receiver)
        } catch (ignored: Exception) {

        }
    }

    /**
     * Routes Bluetooth replies into checkElmAnswer and link state into bIsInterfaceReady. The
     * Wi-Fi listener below does the same for its connection.
     */
    var onDataReceivedListener_BT: BTConnection.OnDataReceivedListener = object : BTConnection.OnDataReceivedListener {
        override fun fOnReceived(s: String?) {
            checkElmAnswer(s!!)
        }

        override fun fOnBTReady(bBTReady: Boolean) {
            bIsInterfaceReady = bBTReady
            if (!bIsInterfaceReady)
                // Clearing bIsReading lets a blocked SendData return immediately instead of
                // waiting out its timeout.
                bIsReading = false
        }
    }
    var onDataReceivedListener_WIFI: WifiConnection.OnDataReceivedListener = object : WifiConnection.OnDataReceivedListener {
        override fun fOnReceived(s: String?) {
            checkElmAnswer(s!!)
        }

        override fun fOnWIFIReady(bWIFIReady: Boolean) {
            bIsInterfaceReady = bWIFIReady
            if (!bIsInterfaceReady)
                bIsReading = false
        }
    }
    /**
     * Sets up the adapter and opens a session, then detects the unit version and loads or scans
     * the pid lists. It returns true once the session reply "50C0" is seen, whatever the version
     * probes return. Clearing toManyErrors first gives the new session a fresh error state.
     */
    private fun Init_BUS(): Boolean {
        utils.SendConnInfo(app, "Nissan_NC3_CVT_ELM327: bus init")
        toManyErrors = false
        SendData("ATZ")
        SendData("ATAL")
        // Only the reply to ATAL is checked. Any reply containing "ok" counts as a working
        // adapter.
        if(!strECUAnswer.lowercase().contains("ok"))
        {
            return false
        }
        SendData("ATE0")
        SendData("ATSP6")
        SendData("ATST32")
        SendData("ATAT2")
        SendData("ATSH7E1")
        SendData("ATCRA7E9")
        SendData("ATFCSH7E1")
        SendData("ATFCSD300000")
        SendData("ATFCSM1")
        SendData("10C0")
        // The positive reply echoes the service byte plus 0x40, so "10C0" must be answered with
        // "50C0".
        if (strECUAnswer.contains("50C0")) {
            // The stored label is read before the version checks so that it can be compared with
            // the newly chosen one below.
            val ecuserial = sPref.getString("ECUSerialNum", "no serial num")
			SendData("2101")
            SendData("2101")
            // If the second 2101 gets no answer, the setup is repeated with different timing
            // values and 2101 is tried once more before the version checks read its reply.
            if(strECUAnswer.lowercase() == "nodata") {
                SendData("ATE0")
                SendData("ATSP6")
                SendData("ATST64")
                SendData("ATAT0")
                SendData("ATSH7E1")
                SendData("ATCRA7E9")
                SendData("ATFCSH7E1")
                SendData("ATFCSD300000")
                SendData("ATFCSM1")
                SendData("10C0")
                SendData("2101")
            }
			ecuSerialNum=""
			// A 2101 reply selects version 1 or 3 depending on whether 1902A8 is answered with
			// "5902". No 2101 reply means version 2.
			if (strECUAnswer.contains("6101")) {
                SendData("1902A8")
                if (strECUAnswer.contains("5902"))
				{
					NC3_CVTPids.cvtVer = 3
					cvtVer=3
					ecuSerialNum = "NC3_CVT_VER3"
				}
				else
				{
					cvtVer=1
					NC3_CVTPids.cvtVer = 1
					ecuSerialNum = "NC3_CVT_VER1"
				}
            } else {
				NC3_CVTPids.cvtVer = 2
				cvtVer=2
				ecuSerialNum = "NC3_CVT_VER2"
            }
			// The pid table must switch to the detected version before any pid list is loaded
			// below.
			NC3_CVTPids.setPidsVersion(cvtVer)
            // A label that differs from the stored one triggers the full scan in ReadECUInfo; a
            // matching label reloads the saved lists from preferences.
            if (ecuserial != ecuSerialNum)
                ReadECUInfo()
            else {
				NC3_CVTPids.ReadSupportedPidsAndNames()
				NC3_CVTPids.ReadEnabledPids()
			}
            // Resetting prevTime makes the pid table treat the next values as a fresh start.
            NC3_CVTPids.prevTime = 0
            return true
        }
        return false
    }

    /**
     * Decodes the reply to one of the 20 group scan commands and adds the pids it reports to
     * SupportedPids. Other commands are ignored. Results build up across calls, because the list
     * starts from the current SupportedPids unless its first entry is empty.
     */
    private fun getECUInfo(cmd: String)
    {
        if (     cmd.equals("221100") || cmd.equals("221120") || cmd.equals("221140") || cmd.equals("221160") ||
                        cmd.equals("221200") || cmd.equals("221220") || cmd.equals("221240") || cmd.equals("221260") ||
                        cmd.equals("221300") || cmd.equals("221320") || cmd.equals("221340") || cmd.equals("221360") ||
                        cmd.equals("221400") || cmd.equals("221420") || cmd.equals("221440") || cmd.equals("221460") ||
                        cmd.equals("221500") || cmd.equals("221520") || cmd.equals("221540") || cmd.equals("221560")
         )
        {
            // The reply is found by "62" plus the first two digits of the identifier. For "221120"
            // the marker is "6211", and everything before it is dropped.
            val pid = "62"+cmd.substring(2,4)
            if (strECUAnswer.indexOf(pid) >= 0) {
                strECUAnswer = strECUAnswer.substring(strECUAnswer.indexOf(pid))
                // After trimming, characters 0-5 echo the request and 6-9 and 10-13 hold two
                // 16-bit bitmaps, so at least 14 characters are needed.
                if (strECUAnswer.length >= 14) {
                    val pidGroup = cmd.substring(0, 4)
                    // For "221120", pidGroup is "2211" and starPid is 0x20 = 32. The first bitmap
                    // covers offsets 0x21 to 0x30, and the second covers 0x31 to 0x3F.
                    val starPid = cmd.substring(4, 6).toInt(16)
                    var enabledPid: ArrayList<String> = ArrayList()
                    if (NC3_CVTPids.SupportedPids[0] != "")
                        enabledPid = NC3_CVTPids.SupportedPids.toCollection(ArrayList())
                    var g = 0
                    try {
                        // An unreadable first bitmap counts as no pids. The highest bit (1 shl 15)
                        // maps to starPid + 1, so g = 0x8000 adds only the pid built from offset
                        // 0x21 by ItoB and ByteToHexStr.
                        g = strECUAnswer.substring(6, 10).toInt(16)
                    } catch (ignored: Exception) {
                    }
                    for (i in 1..16) {
                        if (g and (1 shl (16 - i)) != 0) {
                            enabledPid.add("" + pidGroup + utils.ByteToHexStr(utils.ItoB(starPid + i) ))
                        }
                    }
                    val currentPid = starPid + 16
                    g = strECUAnswer.substring(10, 14).toInt(16)
                    // The lowest bit of the second bitmap is not a data pid
                    for (i in 1 until 16) {
                        if (g and (1 shl (16 - i)) != 0) {
                            enabledPid.add("" + pidGroup + utils.ByteToHexStr(utils.ItoB(currentPid + i) ))
                        }
                    }
                    // Whenever any pid is found, 2103 and 2110 are added as well, so they are
                    // always offered as supported.
                    if (!enabledPid.isEmpty()) {
                        if (!enabledPid.contains("2103"))
                            enabledPid.add("2103")
                        if (!enabledPid.contains("2110"))
                            enabledPid.add("2110")
                        NC3_CVTPids.SupportedPids = enabledPid.toTypedArray()
                    }
                }
            }
        }
    }
    /**
     * Rebuilds the supported and enabled pid lists and stores the label that Init_BUS compares
     * next time. A 2101 reply leads to a fixed three-pid set; otherwise all 20 groups are scanned.
     */
    private fun ReadECUInfo() {
        var ECUInfoSucceed: Boolean

        utils.removeECUInfo(app)

        var testcmd = "2101"

        SendData(testcmd)
        // This path saves 2101, 2103 and 2110 as both enabled and supported, and it stores the
        // version 1 or 3 label from the same 1902A8 probe that Init_BUS uses.
        if (strECUAnswer.contains("6101")) {
            val pIDStringvers3 = arrayOf("2101", "2103", "2110")
            sPref.edit().putStringSet("EnabledPids", pIDStringvers3.toHashSet()).commit()
            sPref.edit().putStringSet("SupportedPids", pIDStringvers3.toHashSet()).commit()
            NC3_CVTPids.ReadSupportedPidsAndNames()
            NC3_CVTPids.ReadEnabledPids()
            testcmd = "1902A8"
            SendData(testcmd)
            if (strECUAnswer.contains("5902")) {
                sPref.edit().putString("ECUSerialNum", "NC3_CVT_VER3").commit()
            } else {
                sPref.edit().putString("ECUSerialNum", "NC3_CVT_VER1").commit()
            }
            return
        }
        utils.SendConnInfo(app, "Nissan_NC3_CVT_ELM327: " + ctx.resources.getString(R.string.gettingAvailableValues))
        // After each group command, 221103 is sent as a probe. Any probe without "621103" marks
        // the scan as failed, and the probes also confirm the session is still answering.
        testcmd = "221103"
        SendData(testcmd)
        ECUInfoSucceed = strECUAnswer.contains("621103")

        // Each group step reports progress in 5 % increments. The twentieth step reaches 100 %.
        testcmd = "221100"
        SendData(testcmd)
        getECUInfo(testcmd)
        testcmd = "221103"
        SendData(testcmd)
        if (!strECUAnswer.contains("621103")) ECUInfoSucceed = false
        utils.SendConnInfo(app, "Nissan_NC3_CVT_ELM327: " + ctx.resources.getString(R.string.gettingAvailableValues) + " 5%")
        testcmd = "221120"
        SendData(testcmd)
        getECUInfo(testcmd)
        testcmd = "221103"
        SendData(testcmd)
        if (!strECUAnswer.contains("621103")) ECUInfoSucceed = false
        utils.SendConnInfo(app, "Nissan_NC3_CVT_ELM327: " + ctx.resources.getString(R.string.gettingAvailableValues) + " 10%")
        testcmd = "221140"
        SendData(testcmd)
        getECUInfo(testcmd)
        testcmd = "221103"
        SendData(testcmd)
        if (!strECUAnswer.contains("621103")) ECUInfoSucceed = false
        utils.SendConnInfo(app, "Nissan_NC3_CVT_ELM327: " + ctx.resources.getString(R.string.gettingAvailableValues) + " 15%")
        testcmd = "221160"
        SendData(testcmd)
        getECUInfo(testcmd)
        testcmd = "221103"
        SendData(testcmd)
        if (!strECUAnswer.contains("621103")) ECUInfoSucceed = false
        utils.SendConnInfo(app, "Nissan_NC3_CVT_ELM327: " + ctx.resources.getString(R.string.gettingAvailableValues) + " 20%")
        testcmd = "221200"
        SendData(testcmd)
        getECUInfo(testcmd)
        testcmd = "221103"
        SendData(testcmd)
        if (!strECUAnswer.contains("621103")) ECUInfoSucceed = false
        utils.SendConnInfo(app, "Nissan_NC3_CVT_ELM327: " + ctx.resources.getString(R.string.gettingAvailableValues) + " 25%")
        testcmd = "221220"
        SendData(testcmd)
        getECUInfo(testcmd)
        testcmd = "221103"
        SendData(testcmd)
        if (!strECUAnswer.contains("621103")) ECUInfoSucceed = false
        utils.SendConnInfo(app, "Nissan_NC3_CVT_ELM327: " + ctx.resources.getString(R.string.gettingAvailableValues) + " 30%")
        testcmd = "221240"
        SendData(testcmd)
        getECUInfo(testcmd)
        testcmd = "221103"
        SendData(testcmd)
        if (!strECUAnswer.contains("621103")) ECUInfoSucceed = false
        utils.SendConnInfo(app, "Nissan_NC3_CVT_ELM327: " + ctx.resources.getString(R.string.gettingAvailableValues) + " 35%")
        testcmd = "221260"
        SendData(testcmd)
        getECUInfo(testcmd)
        testcmd = "221103"
        SendData(testcmd)
        if (!strECUAnswer.contains("621103")) ECUInfoSucceed = false
        utils.SendConnInfo(app, "Nissan_NC3_CVT_ELM327: " + ctx.resources.getString(R.string.gettingAvailableValues) + " 40%")
        testcmd = "221300"
        SendData(testcmd)
        getECUInfo(testcmd)
        testcmd = "221103"
        SendData(testcmd)
        if (!strECUAnswer.contains("621103")) ECUInfoSucceed = false
        utils.SendConnInfo(app, "Nissan_NC3_CVT_ELM327: " + ctx.resources.getString(R.string.gettingAvailableValues) + " 45%")
        testcmd = "221320"
        SendData(testcmd)
        getECUInfo(testcmd)
        testcmd = "221103"
        SendData(testcmd)
        if (!strECUAnswer.contains("621103")) ECUInfoSucceed = false
        utils.SendConnInfo(app, "Nissan_NC3_CVT_ELM327: " + ctx.resources.getString(R.string.gettingAvailableValues) + " 50%")
        testcmd = "221340"
        SendData(testcmd)
        getECUInfo(testcmd)
        testcmd = "221103"
        SendData(testcmd)
        if (!strECUAnswer.contains("621103")) ECUInfoSucceed = false
        utils.SendConnInfo(app, "Nissan_NC3_CVT_ELM327: " + ctx.resources.getString(R.string.gettingAvailableValues) + " 55%")
        testcmd = "221360"
        SendData(testcmd)
        getECUInfo(testcmd)
        testcmd = "221103"
        SendData(testcmd)
        if (!strECUAnswer.contains("621103")) ECUInfoSucceed = false
        utils.SendConnInfo(app, "Nissan_NC3_CVT_ELM327: " + ctx.resources.getString(R.string.gettingAvailableValues) + " 60%")
        testcmd = "221400"
        SendData(testcmd)
        getECUInfo(testcmd)
        testcmd = "221103"
        SendData(testcmd)
        if (!strECUAnswer.contains("621103")) ECUInfoSucceed = false
        utils.SendConnInfo(app, "Nissan_NC3_CVT_ELM327: " + ctx.resources.getString(R.string.gettingAvailableValues) + " 65%")
        testcmd = "221420"
        SendData(testcmd)
        getECUInfo(testcmd)
        testcmd = "221103"
        SendData(testcmd)
        if (!strECUAnswer.contains("621103")) ECUInfoSucceed = false
        utils.SendConnInfo(app, "Nissan_NC3_CVT_ELM327: " + ctx.resources.getString(R.string.gettingAvailableValues) + " 70%")
        testcmd = "221440"
        SendData(testcmd)
        getECUInfo(testcmd)
        testcmd = "221103"
        SendData(testcmd)
        if (!strECUAnswer.contains("621103")) ECUInfoSucceed = false
        utils.SendConnInfo(app, "Nissan_NC3_CVT_ELM327: " + ctx.resources.getString(R.string.gettingAvailableValues) + " 75%")
        testcmd = "221460"
        SendData(testcmd)
        getECUInfo(testcmd)
        testcmd = "221103"
        SendData(testcmd)
        if (!strECUAnswer.contains("621103")) ECUInfoSucceed = false
        utils.SendConnInfo(app, "Nissan_NC3_CVT_ELM327: " + ctx.resources.getString(R.string.gettingAvailableValues) + " 80%")
        testcmd = "221500"
        SendData(testcmd)
        getECUInfo(testcmd)
        testcmd = "221103"
        SendData(testcmd)
        if (!strECUAnswer.contains("621103")) ECUInfoSucceed = false
        utils.SendConnInfo(app, "Nissan_NC3_CVT_ELM327: " + ctx.resources.getString(R.string.gettingAvailableValues) + " 85%")
        testcmd = "221520"
        SendData(testcmd)
        getECUInfo(testcmd)
        testcmd = "221103"
        SendData(testcmd)
        if (!strECUAnswer.contains("621103")) ECUInfoSucceed = false
        utils.SendConnInfo(app, "Nissan_NC3_CVT_ELM327: " + ctx.resources.getString(R.string.gettingAvailableValues) + " 90%")
        testcmd = "221540"
        SendData(testcmd)
        getECUInfo(testcmd)
        testcmd = "221103"
        SendData(testcmd)
        if (!strECUAnswer.contains("621103")) ECUInfoSucceed = false
        utils.SendConnInfo(app, "Nissan_NC3_CVT_ELM327: " + ctx.resources.getString(R.string.gettingAvailableValues) + " 95%")
        testcmd = "221560"
        SendData(testcmd)
        getECUInfo(testcmd)
        testcmd = "221103"
        SendData(testcmd)
        if (!strECUAnswer.contains("621103")) ECUInfoSucceed = false
        utils.SendConnInfo(app, "Nissan_NC3_CVT_ELM327: " + ctx.resources.getString(R.string.gettingAvailableValues) + " 100%")


        // The hash set removes any duplicates left by repeated scans before the list is saved.
        val enabledPids = NC3_CVTPids.SupportedPids
        sPref.edit().putStringSet("SupportedPids", enabledPids.toHashSet()).commit()
        val numberofpids = 500
        sPref.edit().putInt("MaxPids", numberofpids).commit()

        // The default enabled set is the part of this fixed list that the unit reported as
        // supported. An empty result saves an empty set.
        val pIDString = arrayListOf("")
        pIDString.clear()
        if (NC3_CVTPids.SupportedPids.contains("2103"))
            pIDString += "2103"
        if (NC3_CVTPids.SupportedPids.contains("2110"))
            pIDString += "2110"
        if (NC3_CVTPids.SupportedPids.contains("221103"))
            pIDString += "221103"
        if (NC3_CVTPids.SupportedPids.contains("221105"))
            pIDString += "221105"
        if (NC3_CVTPids.SupportedPids.contains("22110A"))
            pIDString += "22110A"
        if (NC3_CVTPids.SupportedPids.contains("22110B"))
            pIDString += "22110B"
        if (NC3_CVTPids.SupportedPids.contains("22110C"))
            pIDString += "22110C"
        if (NC3_CVTPids.SupportedPids.contains("22110E"))
            pIDString += "22110E"
        if (NC3_CVTPids.SupportedPids.contains("22110F"))
            pIDString += "22110F"
        if (NC3_CVTPids.SupportedPids.contains("221111"))
            pIDString += "221111"
        if (NC3_CVTPids.SupportedPids.contains("22111E"))
            pIDString += "22111E"
        if (NC3_CVTPids.SupportedPids.contains("221123"))
            pIDString += "221123"
        if (NC3_CVTPids.SupportedPids.contains("22120F"))
            pIDString += "22120F"
        if (NC3_CVTPids.SupportedPids.contains("221128"))
            pIDString += "221128"
        sPref.edit().putStringSet("EnabledPids", pIDString.toHashSet()).commit()
        NC3_CVTPids.ReadSupportedPidsAndNames()
        NC3_CVTPids.ReadEnabledPids()

        utils.SendInfo(app, "ECUInfo", "Pids OK $ECUInfoSucceed")

        // Only a final successful probe stores the version 2 label, which lets the next Init_BUS
        // skip this scan.
        testcmd = "221103"
        SendData(testcmd)
        if (!strECUAnswer.contains("621103")) ECUInfoSucceed = false
        if (ECUInfoSucceed) {
            sPref.edit().putString("ECUSerialNum", "NC3_CVT_VER2").commit()
            utils.SendInfo(app, "ECUInfo", "ECU Serial Number OK $ECUInfoSucceed")
        } else {
            // On failure, the bus is re-initialised if needed and the scan is retried once; a
            // failure inside that retry does not start another one.
            if (!atReadData.isCancelled && bIsInterfaceReady && !ecuInfoRetrying) {
                ecuInfoRetrying = true
                // ReadECUInfo is only reached from Init_BUS before its result is stored, so initOK
                // is false here and the retry first runs Init_BUS, which can itself call
                // ReadECUInfo while ecuInfoRetrying is set.
                if (!initOK) initOK = Init_BUS()
                if (initOK) ReadECUInfo()
                ecuInfoRetrying = false
            }

        }
    }

    /**
     * Sends each DTC command, keeps every raw reply at the matching index, then hands commands and
     * replies to utils.getDTCS and broadcasts the result as "DTCs".
     */
    private fun getDTCs(cmds: Array<String>) {
        var receive = Array(cmds.size) { _ -> "" }
        for (i in cmds.indices) {
            // Text after '|' is a tag for the formatter and is not sent. For example "2112|CVT"
            // sends "2112".
            if (cmds[i].indexOf("|") >= 0) {
                SendData(cmds[i].substring(0, cmds[i].indexOf("|")))
            } else {
                SendData(cmds[i])
            }
            // The reply must be saved before the extra 2110 read below, which replaces
            // strECUAnswer.
            receive[i] = strECUAnswer
            // Each of these five tagged replies also gets the current HHCOUNT value from a fresh
            // 2110 read, appended after '|'.
            if (cmds[i]=="2112|CVT" || cmds[i]=="2113|CVT" || cmds[i]=="2114|CVT" || cmds[i]=="2115|CVT" || cmds[i]=="2116|CVT") {
                SendData("2110")
                GetPidValues("2110")
                for (p in NC3_CVTPids.Pids)
                {
                    if (p.name == "HHCOUNT") {
                        receive[i] += "|" + utils.truncVal(p.value)
                    }
                }
            }
        }
        val dTC= utils.getDTCS(cmds, receive, "Nissan_OBD", app)
        utils.SendBroadcastCMD(app, "DTCs",dTC,0)
    }
    /**
     * One reading cycle: it reads each enabled pid, with 2103 and 2110 throttled, and then
     * broadcasts every decoded value with the current time.
     */
    private fun GetEnabledValues() {
        if (ReadOnlyPids.isNotEmpty()) {
            NC3_CVTPids.EnabledPids = ReadOnlyPids
            ReadOnlyPids = arrayOf()
        }
        for (s in NC3_CVTPids.EnabledPids) {
			if (s=="2103") {
				// With both pids enabled, and 2110 last read at t, 2103 is sent once after t + 30
				// s, and 2110 is sent again after t + 60 s. 2103 is always sent when it is the
				// only enabled pid.
				if ((Calendar.getInstance().timeInMillis-old21032110Time > 30000 || NC3_CVTPids.EnabledPids.size==1) && (send2103 || NC3_CVTPids.EnabledPids.size==1)) {
					SendData(s)
					GetPidValues(s)
					send2103=false
				}
			} else if (s=="2110") {
				// A 2110 read restarts both timers and allows the next 2103.
				if (Calendar.getInstance().timeInMillis-old21032110Time > 60000) {
					SendData(s)
					GetPidValues(s)
					send2103=true
					old21032110Time = Calendar.getInstance().timeInMillis
				}
			} else {
				SendData(s)
				GetPidValues(s)
			}
        }
        // No values are broadcast when the link dropped during the cycle.
        if(bIsInterfaceReady) {
            LocalBroadcastManager.getInstance(ctx).sendBroadcast(NC3_CVTPids.CreateNamesAndValues(Calendar.getInstance().timeInMillis))
        }
    }

    /**
     * Finds the positive reply for the pid in strECUAnswer, cuts it down to the data bytes and
     * decodes them into every table entry with that pid. Each entry uses its own answer type, byte
     * offset adr and scale k with offset a.
     */
    private fun GetPidValues(pid: String)	{
        // A 21xx request is matched by "61" plus its last two digits and has 4 characters removed.
        // A 22xxxx request is matched by "62" plus its last four digits and has 6 characters
        // removed. For "2110", "6110AABB" leaves "AABB".
        if (strECUAnswer.indexOf("61"+pid.substring(2)) >= 0 || strECUAnswer.indexOf("62"+pid.substring(2)) >= 0) {
			if (strECUAnswer.indexOf("61"+pid.substring(2)) >= 0) {
				strECUAnswer = strECUAnswer.substring(strECUAnswer.indexOf("61"+pid.substring(2))+4)
			}
            if (strECUAnswer.indexOf("62"+pid.substring(2)) >= 0) {
                strECUAnswer = strECUAnswer.substring(strECUAnswer.indexOf("62"+pid.substring(2))+pid.length)
            }

            val resultBytes = utils.StringToByteArray(strECUAnswer)
            for (i in 0 until NC3_CVTPids.Pids.size) {
                if (pid == NC3_CVTPids.Pids[i].pid) {
                    val answerType = NC3_CVTPids.Pids[i].answerType
                    when {
                        // value = a + k * x from the byte at adr. With shortbyte the signed Byte
                        // is used instead, so 0xFF gives -1 * k + a.
                        answerType == NC3_CVTPids.VALUE_TYPE_FLOAT -> {
                            try {
                                val x = utils.BtoI(resultBytes[NC3_CVTPids.Pids[i].adr])
                                NC3_CVTPids.Pids[i].value = NC3_CVTPids.Pids[i].a + NC3_CVTPids.Pids[i].k * x
                                // Each decode is wrapped in its own try, so a reply too short for
                                // adr keeps the entry's previous value.
                                if (NC3_CVTPids.Pids[i].shortbyte)
                                    NC3_CVTPids.Pids[i].value = resultBytes[NC3_CVTPids.Pids[i].adr] * NC3_CVTPids.Pids[i].k + NC3_CVTPids.Pids[i].a
                            } catch (ignored: Exception) {
                            }
                        }
                        // Two bytes are read big-endian: if BtoI gives 1 and 44, x = 1 * 256 + 44
                        // = 300. With smallint, ByteBuffer reads them as a signed 16-bit value, so
                        // 0xFF 0x38 gives -200 before scaling.
                        answerType == NC3_CVTPids.VALUE_TYPE_DOUBLE_FLOAT -> {
                            try {
                                var x = utils.BtoI(resultBytes[NC3_CVTPids.Pids[i].adr])
                                x = x * 256 + utils.BtoI(resultBytes[NC3_CVTPids.Pids[i].adr + 1])
                                NC3_CVTPids.Pids[i].value = NC3_CVTPids.Pids[i].a + NC3_CVTPids.Pids[i].k * x
                                if (NC3_CVTPids.Pids[i].smallint) {
                                    val bb = ByteBuffer.wrap(byteArrayOf(resultBytes[NC3_CVTPids.Pids[i].adr], resultBytes[NC3_CVTPids.Pids[i].adr + 1]))
                                    val sx = bb.getShort(0)
                                    NC3_CVTPids.Pids[i].value = sx.toFloat()
                                    NC3_CVTPids.Pids[i].value = NC3_CVTPids.Pids[i].value*NC3_CVTPids.Pids[i].k+NC3_CVTPids.Pids[i].a
                                }
                            } catch (ignored: Exception) {
                            }
                        }
                        // Four bytes are combined big-endian into one integer and stored without
                        // the a or k scaling.
                        answerType == NC3_CVTPids.VALUE_TYPE_FDD -> {
                            try {
                                var x = utils.BtoI(resultBytes[NC3_CVTPids.Pids[i].adr])
                                x = x * 256 * 256 * 256 + utils.BtoI(resultBytes[NC3_CVTPids.Pids[i].adr + 1]) * 256 * 256 + utils.BtoI(resultBytes[NC3_CVTPids.Pids[i].adr + 2]) * 256
                                x += utils.BtoI(resultBytes[NC3_CVTPids.Pids[i].adr + 3])
                                NC3_CVTPids.Pids[i].value = x.toFloat()
                            } catch (ignored: Exception) {
                            }
                        }
                        // The whole byte is stored as value, and each bit is stored separately.
                        // For x = 0x05, b0 and b2 are 1 and the other bits are 0.
                        answerType == NC3_CVTPids.VALUE_TYPE_BOOLEAN -> {
                            try {
                                val x = utils.BtoI(resultBytes[NC3_CVTPids.Pids[i].adr])
                                NC3_CVTPids.Pids[i].value = x.toFloat()
                                NC3_CVTPids.Pids[i].b0_Value = if (x and 0x01 != 0) 1.0f else 0.0f
                                NC3_CVTPids.Pids[i].b1_Value = if (x and 0x02 != 0) 1.0f else 0.0f
                                NC3_CVTPids.Pids[i].b2_Value = if (x and 0x04 != 0) 1.0f else 0.0f
                                NC3_CVTPids.Pids[i].b3_Value = if (x and 0x08 != 0) 1.0f else 0.0f
                                NC3_CVTPids.Pids[i].b4_Value = if (x and 0x10 != 0) 1.0f else 0.0f
                                NC3_CVTPids.Pids[i].b5_Value = if (x and 0x20 != 0) 1.0f else 0.0f
                                NC3_CVTPids.Pids[i].b6_Value = if (x and 0x40 != 0) 1.0f else 0.0f
                                NC3_CVTPids.Pids[i].b7_Value = if (x and 0x80 != 0) 1.0f else 0.0f
                            } catch (ignored: Exception) {
                            }
                        }
                    }
                }
            }
        } else {
            // A missing reply is stored as "nodata" and counted below. The five-failure threshold
            // is only checked in checkElmAnswer on a later complete reply.
            strECUAnswer = "nodata"
        }
        if (strECUAnswer.lowercase().contains("nodata"))
            noDataCount++
    }
    /**
     * Runs queued UI commands on the worker thread. The head entry is removed only after it has
     * been handled, so entries added meanwhile are handled in the same call and unknown names are
     * simply dropped.
     */
    private fun RunCMDs() {
        while (arCMDs.count() > 0) {
            if(arCMDs[0] == "ReadEnabledPids")  {
                NC3_CVTPids.ReadEnabledPids()
            }
            if(arCMDs[0] == "GetDTC") {
                utils.SendConnOk(app, "Nissan_NC3_CVT_ELM327: " + ctx.resources.getString(R.string.ReadingDTCs))
				// Version 1 reads DTCs with tagged 21xx commands, and other versions use the 19xx
				// requests.
				if (cvtVer==1)
                	getDTCs(arrayOf("17FF00", "2112|CVT", "2113|CVT", "2114|CVT", "2115|CVT", "2116|CVT"))
				else
                	getDTCs(arrayOf("17FF00", "190228", "1902A8", "190224", "190208"))
            }


            // After the two clear requests, the DTCs are read again so the UI receives the list as
            // it stands after the reset.
            if(arCMDs[0] == "ResetDTC") {
                utils.SendConnOk(app, "Nissan_NC3_CVT_ELM327: " + ctx.resources.getString(R.string.ResettingDTCs))
                SendData("14FF00")
                SendData("14FFFFFF")
				if (cvtVer==1)
                	getDTCs(arrayOf("17FF00", "2112|CVT", "2113|CVT", "2114|CVT", "2115|CVT", "2116|CVT"))
				else
                	getDTCs(arrayOf("17FF00", "190228", "1902A8", "190224", "190208"))
            }
            if(arCMDs[0] == "ActiveTest") {
                if(ATCMD != ""){
                    // Only two payload forms are acted on: this exact payload, which needs the
                    // exact reply "7B02", and any payload containing "3B01", which needs a reply
                    // containing "7B01". Other payloads are dropped without sending, and ATCMD
                    // keeps its value after handling.
                    if(ATCMD == "3B0200000000"){
                        SendData(ATCMD)
                        if(strECUAnswer == "7B02") {
                            utils.SendBroadcastCMD(app, "DDR",1,0)
                        }
                        else{
                            utils.SendBroadcastCMD(app, "DDR",0,"ECU:"+strECUAnswer)
                        }
                    }
                    if(ATCMD.contains("3B01")){
                        SendData(ATCMD)
                        if(strECUAnswer.contains("7B01")) {
                            utils.SendBroadcastCMD(app, "EBA",1,0)
                        }
                        else{
                            utils.SendBroadcastCMD(app, "EBA",0,"ECU:"+strECUAnswer)
                        }
                    }
                }
            }
            // The second argument is whatever ReadEnabledPids returns, sent together with the pid
            // names.
            if(arCMDs[0] == "GetAllPidsNames") {
                utils.SendBroadcastCMD(app, "AllPidsNames",NC3_CVTPids.GetAllPidsNames(),NC3_CVTPids.ReadEnabledPids())
            }
            if(arCMDs[0] == "GetSupportedPidsNames") {
                utils.SendBroadcastCMD(app, "SupportedPidsNames",NC3_CVTPids.ReadSupportedPidsAndNames(),NC3_CVTPids.ReadEnabledPids())
            }
            // Builds a list of name/value lines from four requests and broadcasts it as
            // "NC3CVTInfo". A missing reply leaves out only that part of the list.
            if(arCMDs[0] == "UpdateNC3CVTInfo") {
                val cvtinfo = ArrayList<String>(0)
                SendData("2183")
                if(strECUAnswer.indexOf("6183") >= 0) {
                    strECUAnswer = strECUAnswer.substring(strECUAnswer.indexOf("6183")+4)
                    val resultBytes = utils.StringToByteArray(strECUAnswer)
                    val resultBytes2 = ByteArray(5)
                    // The first five data bytes after "6183" are turned into text with
                    // String(ByteArray) and added after the fixed "31036-" prefix.
                    if (resultBytes.size >= resultBytes2.size) {
                        System.arraycopy(resultBytes.toByteArray(),0,resultBytes2,0, resultBytes2.size)
                        cvtinfo += "ECU ID: 31036-"+ String(resultBytes2)
                    }
                }
                SendData("2102")
                if(strECUAnswer.indexOf("6102") >= 0) {
                    strECUAnswer = strECUAnswer.substring(strECUAnswer.indexOf("6102")+4)
                    val resultBytes = utils.StringToByteArray(strECUAnswer)
                    // Six calibration IDs are read as pairs of data bytes shown in hex, which
                    // needs at least 12 bytes after "6102".
                    if (resultBytes.size >= 12) {
                    cvtinfo += trslt.translate("CALIB DATA: UNIT CLB ID1",true)+"\n"+utils.ByteToHexStr(resultBytes[0])+utils.ByteToHexStr(resultBytes[1])
                    cvtinfo += trslt.translate("CALIB DATA: UNIT CLB ID2",true)+"\n"+utils.ByteToHexStr(resultBytes[2])+utils.ByteToHexStr(resultBytes[3])
                    cvtinfo += trslt.translate("CALIB DATA: UNIT CLB ID3",true)+"\n"+utils.ByteToHexStr(resultBytes[4])+utils.ByteToHexStr(resultBytes[5])
                    cvtinfo += trslt.translate("CALIB DATA: UNIT CLB ID4",true)+"\n"+utils.ByteToHexStr(resultBytes[6])+utils.ByteToHexStr(resultBytes[7])
                    cvtinfo += trslt.translate("CALIB DATA: UNIT CLB ID5",true)+"\n"+utils.ByteToHexStr(resultBytes[8])+utils.ByteToHexStr(resultBytes[9])
                    cvtinfo += trslt.translate("CALIB DATA: UNIT CLB ID6",true)+"\n"+utils.ByteToHexStr(resultBytes[10])+utils.ByteToHexStr(resultBytes[11])
                    }
                }
                // These reads also update the shared pid table, so the dashboard values change as
                // a side effect.
                SendData("2103")
                GetPidValues("2103")
                for (p in NC3_CVTPids.Pids) {
                    if (p.name == "CVTF DETERIORATION DATE") {
                        cvtinfo += trslt.translate(p.name,true) + "\n" + utils.truncVal(p.value)
                    }
                }

                SendData("2110")
                GetPidValues("2110")
                for (p in NC3_CVTPids.Pids) {
                    if (p.name == "CVT-A") {
                        cvtinfo += trslt.translate(p.name,true) + "\n" + utils.truncVal(p.value)
                    }
                    if (p.name == "CVT-B") {
                        cvtinfo += trslt.translate(p.name,true) + "\n" + utils.truncVal(p.value)
                    }
                    if (p.name == "HCOUNT") {
                        cvtinfo += trslt.translate(p.name,true) + "\n" + utils.truncVal(p.value)
                    }
                    if (p.name == "HHCOUNT") {
                        cvtinfo += trslt.translate(p.name,true) + "\n" + utils.truncVal(p.value)
                    }
                }
                utils.SendBroadcastCMD(app, "NC3CVTInfo",cvtinfo.toTypedArray(),0)
            }

            // Removal comes last, so the receiver can add entries while the head entry is running
            // without losing any.
            arCMDs.removeAt(0)
        }
    }
}
