/*
 * Drives a diagnostic session with an ABS unit over a USB or Bluetooth link. A background task
 * waits for the link, runs a bus init and version probe, then loops polling live data, decoding it
 * into the pid table and broadcasting the values. Outgoing bytes leave only through
 * OnDataSendListener. Incoming text arrives through the two connection listeners and builds up in
 * strECUAnswer, which SendData polls against the pid helper's answer check. Activity requests
 * arrive as local broadcasts, are queued in arCMDs and run by RunCMDs between polls on the reading
 * thread; the detected absVer then picks the command set, pid table and decoder.
 */
package com.calrerex.econtool.protocols.nc1.nc1_abs

import android.app.AlarmManager
import android.app.Application
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.os.SystemClock
import android.util.Log

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.calrerex.econtool.R
import com.calrerex.econtool.connection.BTConnection
import com.calrerex.econtool.connection.USBConnection
import com.calrerex.econtool.utils.AsyncTask
import com.calrerex.econtool.utils.RunReceiver
import com.calrerex.econtool.utils.Utils

import java.util.ArrayList
import java.util.Calendar
import java.util.HashSet

/**
 * Holds one session; the Application supplies the context used for resources, preferences,
 * broadcasts and the alarm service.
 */
class Nissan_NC1_ABS(aPP: Application) {
    interface OnDataSendListener { // Sends raw bytes to the interface
        fun OnSend(data: ByteArray?)
    }

    /**
     * Only path for outgoing bytes; while it is null, SendData and Init_NC1 still wait for answers
     * but transmit nothing.
     */
    private var listener: OnDataSendListener? = null

    fun setOnDataSendListener(listener: OnDataSendListener?) {
        this.listener = listener
    }

    private var atReadData: ATReadData
    /**
     * Stays 0 until Init_NC1 identifies the unit as 1, 2 or 3; every later choice of command,
     * decoder and DTC table branches on it.
     */
    private var absVer = 0
    private var nc1ABSPids: Nissan_NC1_ABS_Pids
    /**
     * Written by the connection listeners' ready callbacks; SendData does nothing while it is
     * false, and the task loops wait on it.
     */
    private var bIsInterfaceReady: Boolean
    /**
     * Raw received text appended by fOnReceived and cleared by SendData before each exchange; it
     * is dropped whole once it passes 1024 characters.
     */
    private var strECUAnswer: String
    /**
     * Copy of strECUAnswer taken only when CheckNC1Ansewr accepts it; empty means the last
     * exchange got no accepted answer.
     */
    private var strCheckedECUAnswer: String
    /**
     * True from the start of SendData until an answer is accepted or an active test is ended, so
     * the answer wait can stop early.
     */
    private var bIsReading: Boolean
    /**
     * When set before Start, the task probes the unit up to three times, saves what it found under
     * AutoScan and stops itself instead of polling.
     */
    var ecuSearching = false
    /**
     * Active-test text used with version 1 only; it is sent in front of mainCMD and is also passed
     * to the answer check.
     */
    private var ATCMD: String
    private var ReadOnlyPids: Array<String>
    /**
     * Command the polling loop repeats; Init_NC1 leaves it at the probe that identified the
     * version, and active-test requests overwrite it.
     */
    private var mainCMD: String
    /**
     * Last command actually transmitted; the listen-only codes CR, CRv2 and CRv3 never replace it,
     * so it keeps matching mainCMD until mainCMD changes.
     */
    private var lastCMD: String

    val app = aPP
    val ctx: Context = aPP.applicationContext
    var initOK = false
    private val utils = Utils()
    /**
     * Default preference store; search mode swaps it for the AutoScan store, so later writes from
     * Init_NC1 and the receiver go there too.
     */
    var sPref: SharedPreferences = utils.GetSPref(ctx)


    init {
        atReadData = ATReadData()
        nc1ABSPids = Nissan_NC1_ABS_Pids(app)
        bIsReading = false
        bIsInterfaceReady = false
        strECUAnswer = ""
        strCheckedECUAnswer = ""
        ATCMD = ""
        ReadOnlyPids = arrayOf()
        mainCMD = ""
        lastCMD = ""
    }

    /**
     * A single instance, so Stop unregisters the same object that Start registered.
     */
    private val ec_cmd_receiver = ec_CMD_Receiver()
    /**
     * All three receivers share this action, so each broadcast reaches the command queue, the trip
     * computer and the log writer alike.
     */
    val intFilt: IntentFilter = IntentFilter("com.calrerex.econtool")
    /**
     * First-in, first-out list of request names, filled by the receiver and drained by RunCMDs on
     * the reading thread.
     */
    private var arCMDs: ArrayList<String> = ArrayList()

    /**
     * Appends each chunk to the shared buffer; with 1000 characters held, a 30-character chunk
     * makes 1030, and the whole buffer, that chunk included, is discarded.
     */
    var onDataReceivedListener_USB: USBConnection.OnDataReceivedListener = object : USBConnection.OnDataReceivedListener {
        override fun fOnReceived(s: String?) {
            strECUAnswer += s
            if (strECUAnswer.length > 1024) {
                strECUAnswer = ""
            }
            utils.SendLogRecord(app, "NC1_ABS_RXTX_RAW","RX: $strECUAnswer")
        }

        // Only stores the flag; the task loops see the change at their next check.
        override fun fOnUSBReady(bisInterfaceReady: Boolean) {
            bIsInterfaceReady = bisInterfaceReady
        }
    }
    /**
     * Same buffering and readiness handling as the USB listener, for the Bluetooth link.
     */
    var onDataReceivedListener_BT: BTConnection.OnDataReceivedListener = object : BTConnection.OnDataReceivedListener {
        override fun fOnReceived(s: String?) {
            strECUAnswer += s
            if (strECUAnswer.length > 1024) {
                strECUAnswer = ""
            }
            utils.SendLogRecord(app, "NC1_ABS_RXTX_RAW","RX: $strECUAnswer")
        }

        override fun fOnBTReady(bBTReady: Boolean) {
            bIsInterfaceReady = bBTReady
        }
    }

    /**
     * Does nothing while the task is running, which keeps the receivers from being registered
     * twice; a fresh ATReadData is made for each run, and trip values are loaded after it starts.
     */
    fun Start() { // Start reading task and register receivers
        if (!atReadData.status.equals(AsyncTask.Status.RUNNING)) { // Start Reading Task
            utils.SendLogRecord(app, "NC1_ABS", "Start")
            LocalBroadcastManager.getInstance(ctx).registerReceiver(
                ec_cmd_receiver,
                intFilt
            ) // Receiver for Activity Actions
            LocalBroadcastManager.getInstance(ctx).registerReceiver(
                nc1ABSPids.tripComp.br_tc_ec_cmd_receiver,
                intFilt
            ) // Receiver for Trip Computer
            LocalBroadcastManager.getInstance(ctx).registerReceiver(
                nc1ABSPids.tripComp.logWriter.br_tc_ec_cmd_receiver,
                intFilt
            ) // Receiver for Log Writer

            atReadData = ATReadData()
            atReadData.execute()
            nc1ABSPids.tripComp.LoadTripsValues()
        }
    }

    /**
     * The loops in doInBackground and SendData test isCancelled, so the task ends at its next
     * check; each unregister is wrapped so an exception from one does not skip the others.
     */
    fun Stop() { // Stop reading task and unregister receivers
        utils.SendLogRecord(app, "NC1_ABS","Stop")
        atReadData.cancel(false)
        try {
            LocalBroadcastManager.getInstance(ctx).unregisterReceiver(ec_cmd_receiver)
        } catch (ignored: Exception) {
        }
        try {
            LocalBroadcastManager.getInstance(ctx)
                .unregisterReceiver(nc1ABSPids.tripComp.br_tc_ec_cmd_receiver)
        } catch (ignored: Exception) {
        }
        try {
            LocalBroadcastManager.getInstance(ctx)
                .unregisterReceiver(nc1ABSPids.tripComp.logWriter.br_tc_ec_cmd_receiver)
        } catch (ignored: Exception) {
        }
    }

    // ----------------- ATReadData Start
    private inner class ATReadData() : AsyncTask<Void, Void, Void>() {
        protected override fun onPreExecute() {
        }

        /**
         * Cycles until cancelled: wait for the interface, run the one-shot search if requested,
         * repeat Init_NC1 until it succeeds, schedule the dashboard, then poll until the link
         * drops or initOK is cleared, and start over.
         */
        protected override fun doInBackground(vararg strings: Void?): Void? {
            while (!isCancelled) {
                // Reports once a second while waiting, so the connection status stays visible.
                while (!isCancelled && !bIsInterfaceReady) {
                    utils.sleepms(1000)
                    utils.SendConnInfo(
                        app,
                        "Nissan_NC1_ABS: " + ctx.resources.getString(R.string.waitingforInterface)
                    )
                }
                // Cleared on every pass, so a dropped link always forces a new init before polling
                // resumes.
                initOK = false
                if (ecuSearching){
                    // Both this class and the pid helper switch to the AutoScan store, so the
                    // search results do not land in the default preferences.
                    sPref = ctx.getSharedPreferences("AutoScan", Context.MODE_PRIVATE)
                    nc1ABSPids.sPref = ctx.getSharedPreferences("AutoScan", Context.MODE_PRIVATE)
                    Init_NC1()
                    // Up to three attempts; a later one runs only if the search is still active
                    // and the previous one failed.
                    if (ecuSearching && !initOK) Init_NC1()
                    if (ecuSearching && !initOK) Init_NC1()
                    if (initOK) {
                        sPref.edit().putString("ABS", ctx.resources.getString(R.string.ABSECUNC1) ).commit()
                        var s = ""
                        val length = nc1ABSPids.enabledPids.size
                        // Builds one block per enabled pid: its number, then its translated name,
                        // bit names and hint, each on its own line. A pid with no non-empty text
                        // is left out, detected by the block still equalling the bare pid number.
                        for (i in 0..<length) {
                            var s2 = nc1ABSPids.enabledPids[i].pid.toString()
                            if (nc1ABSPids.enabledPids[i].name.isNotEmpty()) s2 += "\n" + nc1ABSPids.trslt.translate(nc1ABSPids.enabledPids[i].name, true)
                            if (nc1ABSPids.enabledPids[i].b0_Name.isNotEmpty()) s2 += "\n" + nc1ABSPids.trslt.translate(nc1ABSPids.enabledPids[i].b0_Name, true)
                            if (nc1ABSPids.enabledPids[i].b1_Name.isNotEmpty()) s2 += "\n" + nc1ABSPids.trslt.translate(nc1ABSPids.enabledPids[i].b1_Name, true)
                            if (nc1ABSPids.enabledPids[i].b2_Name.isNotEmpty()) s2 += "\n" + nc1ABSPids.trslt.translate(nc1ABSPids.enabledPids[i].b2_Name, true)
                            if (nc1ABSPids.enabledPids[i].b3_Name.isNotEmpty()) s2 += "\n" + nc1ABSPids.trslt.translate(nc1ABSPids.enabledPids[i].b3_Name, true)
                            if (nc1ABSPids.enabledPids[i].b4_Name.isNotEmpty()) s2 += "\n" + nc1ABSPids.trslt.translate(nc1ABSPids.enabledPids[i].b4_Name, true)
                            if (nc1ABSPids.enabledPids[i].b5_Name.isNotEmpty()) s2 += "\n" + nc1ABSPids.trslt.translate(nc1ABSPids.enabledPids[i].b5_Name, true)
                            if (nc1ABSPids.enabledPids[i].b6_Name.isNotEmpty()) s2 += "\n" + nc1ABSPids.trslt.translate(nc1ABSPids.enabledPids[i].b6_Name, true)
                            if (nc1ABSPids.enabledPids[i].b7_Name.isNotEmpty()) s2 += "\n" + nc1ABSPids.trslt.translate(nc1ABSPids.enabledPids[i].b7_Name, true)
                            if (nc1ABSPids.enabledPids[i].hint.isNotEmpty()) s2 += "\n" + nc1ABSPids.trslt.translate(nc1ABSPids.enabledPids[i].hint, true)
                            if (s2 != nc1ABSPids.enabledPids[i].pid.toString()) {
                                s = s + s2 + "\n"
                            }
                        }

                        sPref.edit().putString("ABSSupportedPidInfo", ctx.resources.getString(R.string.SupportedPids) + ":\n" + s).commit()

                        var s2 = ctx.resources.getString(R.string.ABSECUNC1Info) + "\n\n"
                        sPref.edit().putString("ABSECUInfo", s2).commit()

                        s = ""
                        // The same five active tests are listed whatever version was detected.
                        val atActive = arrayOf(nc1ABSPids.trslt.translate("ABS MOTOR TEST", true),
                            nc1ABSPids.trslt.translate("FRONT LEFT IN/OUT SOLENOID TEST", true),
                            nc1ABSPids.trslt.translate("FRONT RIGHT IN/OUT SOLENOID TEST", true),
                            nc1ABSPids.trslt.translate("REAR LEFT IN/OUT SOLENOID TEST", true),
                            nc1ABSPids.trslt.translate("REAR RIGHT IN/OUT SOLENOID TEST", true))
                        for (i: Int in 0..4) s += atActive[i] + "\n"
                        sPref.edit().putString("ABSSupportedATInfo", ctx.resources.getString(R.string.SupportedATs) + ":\n" + s).commit()
                    }
                    // The search runs once: Stop cancels this task, so every loop condition below
                    // fails and doInBackground returns.
                    ecuSearching = false
                    Stop()
                }
                // Retries the init with no pause of its own; each attempt is paced by the waits
                // inside SendData and Init_NC1.
                while (!isCancelled && bIsInterfaceReady && !initOK) Init_NC1()
                if (!isCancelled && bIsInterfaceReady && initOK) {
                    utils.SendConnInfo(
                        app,
                        "Nissan_NC1_ABS: " + ctx.resources.getString(R.string.ecuConnected)
                    )
                    // Schedules the dashboard broadcast 500 ms ahead; the matching PendingIntent
                    // is cancelled first, so repeated reconnects leave one pending alarm.
                    val alarmManager: AlarmManager =
                        ctx.getSystemService(Context.ALARM_SERVICE) as AlarmManager
                    val broadcastIntent = Intent(ctx, RunReceiver::class.java)
                    broadcastIntent.setAction("StartSimpleDashBoard")
                    val pendingIntent = PendingIntent.getBroadcast(
                        ctx, 0,
                        broadcastIntent, PendingIntent.FLAG_IMMUTABLE
                    )

                    alarmManager.cancel(pendingIntent)
                    alarmManager.set(
                        AlarmManager.ELAPSED_REALTIME_WAKEUP,
                        SystemClock.elapsedRealtime() + 500, pendingIntent
                    ) //  wait for 0,5 sec
                }
                // Each pass first drains queued requests, then polls once with the detected
                // version's decoder. SendData clears initOK when nothing arrives or the link
                // drops, which ends this loop.
                while (!isCancelled && bIsInterfaceReady && initOK) {
                    utils.SendConnOk(
                        app,
                        "Nissan_NC1_ABS: " + ctx.resources.getString(R.string.ecuConnected)
                    )
                    RunCMDs()
                    // Within this class initOK is set only after absVer is above zero, so no
                    // branch for 0 is needed.
                    when (absVer) {
                        1 -> GetEnabledValuesV1()
                        2 -> GetEnabledValuesV2()
                        3 -> GetEnabledValuesV3()
                    }
                }
            }
            return null
        }
    }

    // ----------------- ec_CMD_Receiver Start
    inner class ec_CMD_Receiver : BroadcastReceiver() {
        /**
         * Runs apart from the reading task; it only queues names or updates command strings, and
         * the reading loop acts on them at its next pass.
         */
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action == "com.calrerex.econtool") {
                if (intent.hasExtra("GetSupportedPidsNames")) arCMDs.add("GetSupportedPidsNames")
                if (intent.hasExtra("GetAllPidsNames")) arCMDs.add("GetAllPidsNames")
                if (intent.hasExtra("GetSupportedAT")) arCMDs.add("GetSupportedAT")
                if (intent.hasExtra("SetEnabledPids")) {
                    // An empty first element keeps the stored set; anything else replaces the
                    // EnabledPids set with the given names, with duplicates collapsed.
                    val enabledPidsTmp = intent.getStringArrayExtra("SetEnabledPids")!!
                    if (enabledPidsTmp[0] != "") sPref.edit().putStringSet("EnabledPids", HashSet<String>(
                        listOf<String>(*enabledPidsTmp))
                    ).commit()
                    arCMDs.add("ReadEnabledPids")
                }
                if (intent.hasExtra("GetDTC")) arCMDs.add("GetDTC")
                if (intent.hasExtra("ResetDTC")) arCMDs.add("ResetDTC")
                // Version 1 keeps the test as a prefix to mainCMD, while other versions replace
                // mainCMD; either change makes the next poll see lastCMD differ and resend.
                if (intent.hasExtra("ActiveTest")) {
                    if (absVer != 1) mainCMD = intent.getStringExtra("ActiveTest").toString()
                    else ATCMD = intent.getStringExtra("ActiveTest").toString()
                }
                if (intent.hasExtra("ReadOnlyPids")) ReadOnlyPids = intent.getStringArrayExtra("ReadOnlyPids") as Array<String>
            }
        }
    }


    /**
     * One request/answer exchange; the parameter shadows the field, so this.lastCMD is the stored
     * value. Each byte is sent separately with up to 50 ms after it, then the buffer is polled for
     * up to 1000 ms; a 10-byte command can take about 0.5 s plus 1 s.
     */
    fun SendData(lastCMD: String) {
        if (!atReadData.isCancelled && bIsInterfaceReady) {
            Log.e("EconTool CMD",lastCMD)
                bIsReading = true
                // Both buffers are cleared before sending, so only text received after this point
                // is checked.
                strECUAnswer = ""
                strCheckedECUAnswer = ""
                // CR, CRv2 and CRv3 transmit nothing and only wait for further answer text,
                // leaving this.lastCMD unchanged.
                if (lastCMD != "CR" && lastCMD != "CRv2" && lastCMD != "CRv3") {
                    this.lastCMD = lastCMD
                    val bCMD = utils.StringToByteArray(lastCMD)
                    utils.SendLogRecord(app, "NC1_ABS_RXTX","TX: $lastCMD")
                    // These three mainCMD values are the ones handled as running active tests
                    // below; here they only add a status message.
                    if (mainCMD.contains("0A8F1E181F018017181D0180181C0124181E000106181C01102004181D0110390320")
                        || mainCMD.contains("0A8F38181F018019181D0180181C010C3C18E6003A0918A602A420AA2C18A7023839FCFDFECFDFEF3F7FBFF3F7FB000102001020004080000408C610")
                        || mainCMD.contains("0A8F0100")) {
                        utils.SendConnInfo(app, "Sending AT")
                    }

                    var starttime: Long
                    for (i in bCMD.indices) {
                        val bCMDbyte = byteArrayOf(bCMD[i])
                        if (listener != null) {
                            listener!!.OnSend(bCMDbyte)
                        }
                        starttime = Calendar.getInstance().timeInMillis
                        // Pacing between bytes: at most 50 ms each, polled every 1 ms.
                        while (bIsReading && (Calendar.getInstance().timeInMillis - starttime < 50)) Thread.sleep(
                            1
                        )
                    }
                }
                val starttime = Calendar.getInstance().timeInMillis
                // The check gets the buffer, the command just passed, the stored last command and
                // ATCMD; once it accepts, the buffer is copied and the wait ends.
                while (bIsReading && (Calendar.getInstance().timeInMillis - starttime < 1000)) {
                    if (nc1ABSPids.CheckNC1Ansewr(strECUAnswer, lastCMD, this.lastCMD, ATCMD)) {
                        strCheckedECUAnswer = strECUAnswer
                        utils.SendLogRecord(app, "NC1_ABS_RXTX_Checked","RX: $strCheckedECUAnswer")
                        bIsReading = false
                    }
                    Thread.sleep(1)
                }
                // No accepted answer within 1 s while an active test is in effect: the test is
                // treated as finished and the activities are told. mainCMD goes back to the
                // Init_NC1 probe for version 2 (first two tests) or version 3 (third), so the next
                // poll resends.
                if (bIsReading && (ATCMD != "" || mainCMD.contains("0A8F1E181F018017181D0180181C0124181E000106181C01102004181D0110390320")
                            || mainCMD.contains("0A8F38181F018019181D0180181C010C3C18E6003A0918A602A420AA2C18A7023839FCFDFECFDFEF3F7FBFF3F7FB000102001020004080000408C610")
                            || mainCMD.contains("0A8F0100"))) {
                    bIsReading = false
                    strCheckedECUAnswer = ""
                    utils.SendBroadcastCMD(app,"Active Test Stopped", 0, 0)
                    if (mainCMD.contains("0A8F1E181F018017181D0180181C0124181E000106181C01102004181D0110390320")
                        || mainCMD.contains("0A8F38181F018019181D0180181C010C3C18E6003A0918A602A420AA2C18A7023839FCFDFECFDFEF3F7FBFF3F7FB000102001020004080000408C610")) mainCMD ="9F8F06181C01043972F0"
                    if (mainCMD.contains("0A8F0100")) mainCMD ="9F8F0100F0"
                    if (ATCMD != "") {
                        ATCMD = ""
                    }
                }

                // Nothing received at all, or a lost link, marks the session as lost;
                // doInBackground then falls back to Init_NC1.
                if ((bIsReading && strECUAnswer == "") || !bIsInterfaceReady) initOK = false
            }
        }

    /**
     * Order matters: two '30' exchanges, then bytes 255, 255, 231 sent raw 50 ms apart, then '30'
     * and 'FFFFE7' as checked exchanges. If that answer lacks '18', the sequence repeats with 230
     * and 'FFFFE6'. The version is found by trying probes in turn; mainCMD stays at the last probe
     * sent, which becomes the poll command.
     */
    private fun Init_NC1() {
        utils.SendConnInfo(app, "Nissan_NC1_ABS: bus init")
        // Reset first, so a failed probe leaves absVer at 0 and initOK false.
        absVer = 0
        utils.SendConnInfo(app, "Nissan_NC1_ABS: bus init")
        SendData("30")
        utils.sleepms(50)
        SendData("30")
        utils.sleepms(50)
        if (listener != null) listener!!.OnSend(arrayOf(utils.ItoB(255)).toByteArray())
        utils.sleepms(50)
        if (listener != null) listener!!.OnSend(arrayOf(utils.ItoB(255)).toByteArray())
        utils.sleepms(50)
        if (listener != null) listener!!.OnSend(arrayOf(utils.ItoB(231)).toByteArray())
        utils.sleepms(50)
        SendData("30")
        SendData("FFFFE7")
        if (!strCheckedECUAnswer.contains("18")) {
            SendData("30")
            utils.sleepms(50)
            SendData("30")
            utils.sleepms(50)
            if (listener != null) listener!!.OnSend(arrayOf(utils.ItoB(255)).toByteArray())
            utils.sleepms(50)
            if (listener != null) listener!!.OnSend(arrayOf(utils.ItoB(255)).toByteArray())
            utils.sleepms(50)
            if (listener != null) listener!!.OnSend(arrayOf(utils.ItoB(230)).toByteArray())
            utils.sleepms(50)
            SendData("30")
            SendData("FFFFE6")
        }

        // Version 1 if the first probe's answer contains the echo pattern; otherwise version 2 or
        // 3 if the answer to that probe starts with '60FF'. indexOf must return 0, so an answer
        // like '0060FF' does not count.
        if (strCheckedECUAnswer.contains("18") || strCheckedECUAnswer.contains("19")) {
            SendData("5A015A025A035A045A055A065A075A08F0")
            mainCMD ="5A015A025A035A045A055A065A075A08F0"
            if (strCheckedECUAnswer.contains("A501A502A503A504A505A506A507A508FF")) absVer =
                1
            else {
                SendData("9F8F06181C01043972F0")
                mainCMD ="9F8F06181C01043972F0"
                if (strCheckedECUAnswer.indexOf("60FF") == 0) absVer =
                    2
                else {
                    SendData("9F8F0100F0")
                    mainCMD ="9F8F0100F0"
                    if (strCheckedECUAnswer.indexOf("60FF") == 0) absVer =
                        3
                }
            }
            // The EnabledPids preference becomes one name built from the version, e.g.
            // 'AllABSPids_V2', and that version's full table serves as both the known and the
            // enabled list.
            if (absVer > 0) {
                initOK = true
                Log.e("EconTool","InitOK")
                ReadECUSerialNum()
                // Stored as serial plus version suffix, e.g. '1234_ABS_VER2'; if the serial read
                // did not match, whatever ECUSerialNum already held is used.
                sPref.edit().putString("ECUSerialNum", nc1ABSPids.ECUSerialNum + "_ABS_VER$absVer").commit()
                val s = arrayOf(
                    "AllABSPids_V$absVer"
                ); //Pids list to read in Activities
                sPref.edit().putStringSet("EnabledPids", HashSet<String>(
                    listOf<String>(*s))
                ).commit()

                when (absVer) {
                    1 -> {
                        nc1ABSPids.pids = nc1ABSPids.pidsV1;
                        nc1ABSPids.enabledPids = nc1ABSPids.pidsV1;
                    }

                    2 -> {
                        nc1ABSPids.pids = nc1ABSPids.pidsV2;
                        nc1ABSPids.enabledPids = nc1ABSPids.pidsV2;
                    }

                    3 -> {
                        nc1ABSPids.pids = nc1ABSPids.pidsV3;
                        nc1ABSPids.enabledPids = nc1ABSPids.pidsV3;
                    }
                }
                nc1ABSPids.absVer = absVer
            }
            // Reset whenever the unit answered the init, whether or not a version was found.
            nc1ABSPids.prevTime = 0L
        }
    }

    /**
     * Only an answer starting with '2FFF' is used: the serial is the text after those four
     * characters up to the next 'FF', so '2FFF1234FF00' yields '1234'. Otherwise ECUSerialNum
     * keeps its previous value.
     */
    private fun ReadECUSerialNum() {
        utils.SendConnInfo(app, "Nissan_NC1_ABS: " + ctx.resources.getString(R.string.gettingSerialNum) )
        SendData("30")
        SendData("30")
        SendData("D0F0")
        if (strCheckedECUAnswer.indexOf("2FFF") == 0) {
            val s = strCheckedECUAnswer.substring(strCheckedECUAnswer.indexOf("2FFF") + 4)
            nc1ABSPids.ECUSerialNum = s.substring(0, s.indexOf("FF"))
        }
        SendData("30")
        SendData("30")
    }

    /**
     * Each entry is 'command|label', and only the part before '|' is sent, so 'D1F0|NC1' transmits
     * 'D1F0'. The raw buffer, not the checked answer, is kept per command, and the full entries go
     * to getDTCS with a table name chosen by version; with absVer 0 the broadcast carries a
     * one-element array holding an empty string.
     */
    private fun getDTCs(cmds: Array<String>) {
        val ECUAnswers = arrayOfNulls<String>(cmds.size)
        for (i in cmds.indices) {
            SendData("30")
            SendData("30")
            if (cmds[i].indexOf("|") >= 0) SendData(
                cmds[i].substring(
                    0,
                    cmds[i].indexOf("|")
                )
            )
            else SendData(cmds[i])
            ECUAnswers[i] = strECUAnswer
        }

        var ecuName = arrayOf("")
        if (absVer == 1) ecuName = utils.getDTCS(
            cmds as Array<String?>,
            ECUAnswers,
            "Nissan_NC1_ABS_V1",
            app
        )
        if (absVer == 2 || absVer == 3) ecuName =
            utils.getDTCS(cmds as Array<String?>, ECUAnswers, "Nissan_NC1_ABS_V23", app)
        utils.SendBroadcastCMD(app, "DTCs", ecuName, 0)
    }


    /**
     * Version 1 sends ATCMD+mainCMD whenever that differs from the last transmitted command,
     * otherwise it listens with CR. A fresh answer is cut past the echo pattern (+36 skips its 34
     * characters and two more); a listened one is cut 4 characters past the 'FF' plus length
     * marker.
     */
    private fun GetEnabledValuesV1() { // Get Data for All Enabled PIDs and send broadcasts to Activities + log + Trip Computer
        if (lastCMD != ATCMD + mainCMD) {
            SendData("30")
            SendData(ATCMD + mainCMD)
            if (initOK && strCheckedECUAnswer.isNotEmpty())
                strCheckedECUAnswer =
                    strCheckedECUAnswer.substring(strCheckedECUAnswer.indexOf("A501A502A503A504A505A506A507A508FF") + 36);
        } else {
            SendData("CR")
            if (strCheckedECUAnswer.isNotEmpty())
                strCheckedECUAnswer =
                    strCheckedECUAnswer.substring(
                        strCheckedECUAnswer.indexOf("FF" + utils.ByteToHexStr(utils.ItoB(nc1ABSPids.v1Length ))) + 4
                    )
        }
        if (strCheckedECUAnswer.isNotEmpty()) {
            val ecuans = utils.StringToByteArray(strCheckedECUAnswer)
            for (i in nc1ABSPids.enabledPids.indices) {
                // Each pid's value sits at byte index pid, and every pid is decoded only when the
                // answer holds at least v1Length bytes. For FLOAT, value = BtoI(byte) * k + a, so
                // BtoI 100, k 0.5 and a -40 give 10.
                if (ecuans.size >= nc1ABSPids.v1Length) when (nc1ABSPids.enabledPids[i].answerType) {
                    nc1ABSPids.VALUE_TYPE_FLOAT -> nc1ABSPids.enabledPids[i].value =
                        utils.BtoI(ecuans[nc1ABSPids.enabledPids[i].pid]) * nc1ABSPids.enabledPids[i].k + nc1ABSPids.enabledPids[i].a
                    // The whole byte goes into value, and bit n gives bn_Value. Uninverted yields
                    // 0 when the bit is set and 1 when clear; inverted is the reverse. For 5 (bits
                    // 0 and 2), uninverted b0 and b2 become 0 and the rest 1.
                    nc1ABSPids.VALUE_TYPE_BOOLEAN -> {
                        val ans = utils.BtoI(ecuans[nc1ABSPids.enabledPids[i].pid])
                        nc1ABSPids.enabledPids[i].value = ans.toFloat()
                        if (nc1ABSPids.enabledPids[i].b0_Invert) nc1ABSPids.enabledPids[i].b0_Value =
                            (if ((ans and 1) != 0) 1 else 0).toFloat()
                        else nc1ABSPids.enabledPids[i].b0_Value = (if ((ans and 1) != 0) 0 else 1).toFloat()
                        if (nc1ABSPids.enabledPids[i].b1_Invert) nc1ABSPids.enabledPids[i].b1_Value =
                            (if ((ans and 2) != 0) 1 else 0).toFloat()
                        else nc1ABSPids.enabledPids[i].b1_Value = (if ((ans and 2) != 0) 0 else 1).toFloat()
                        if (nc1ABSPids.enabledPids[i].b2_Invert) nc1ABSPids.enabledPids[i].b2_Value =
                            (if ((ans and 4) != 0) 1 else 0).toFloat()
                        else nc1ABSPids.enabledPids[i].b2_Value = (if ((ans and 4) != 0) 0 else 1).toFloat()
                        if (nc1ABSPids.enabledPids[i].b3_Invert) nc1ABSPids.enabledPids[i].b3_Value =
                            (if ((ans and 8) != 0) 1 else 0).toFloat()
                        else nc1ABSPids.enabledPids[i].b3_Value = (if ((ans and 8) != 0) 0 else 1).toFloat()
                        if (nc1ABSPids.enabledPids[i].b4_Invert) nc1ABSPids.enabledPids[i].b4_Value =
                            (if ((ans and 16) != 0) 1 else 0).toFloat()
                        else nc1ABSPids.enabledPids[i].b4_Value =
                            (if ((ans and 16) != 0) 0 else 1).toFloat()
                        if (nc1ABSPids.enabledPids[i].b5_Invert) nc1ABSPids.enabledPids[i].b5_Value =
                            (if ((ans and 32) != 0) 1 else 0).toFloat()
                        else nc1ABSPids.enabledPids[i].b5_Value =
                            (if ((ans and 32) != 0) 0 else 1).toFloat()
                        if (nc1ABSPids.enabledPids[i].b6_Invert) nc1ABSPids.enabledPids[i].b6_Value =
                            (if ((ans and 64) != 0) 1 else 0).toFloat()
                        else nc1ABSPids.enabledPids[i].b6_Value =
                            (if ((ans and 64) != 0) 0 else 1).toFloat()
                        if (nc1ABSPids.enabledPids[i].b7_Invert) nc1ABSPids.enabledPids[i].b7_Value =
                            (if ((ans and 128) != 0) 1 else 0).toFloat()
                        else nc1ABSPids.enabledPids[i].b7_Value =
                            (if ((ans and 128) != 0) 0 else 1).toFloat()
                    }
                }
            }
        } else if(bIsReading) {
            SendData("30")
            SendData("30")
        }

        // Sent on every pass while connected, including passes that decoded nothing, with the
        // current time as its timestamp.
        if (bIsInterfaceReady && initOK) LocalBroadcastManager.getInstance(
            ctx
        ).sendBroadcast(nc1ABSPids.CreateNamesAndValues(Calendar.getInstance().timeInMillis))
    }

    /**
     * Same cycle as V1 without ATCMD, listening with CRv2; a fresh answer is cut 4 characters past
     * its first 'FF'.
     */
    private fun GetEnabledValuesV2() { // Get Data for All Enabled PIDs and send broadcasts to Activities + log + Trip Computer
        if (lastCMD != mainCMD) {
            SendData("30")
            SendData(mainCMD)
            if (initOK && strCheckedECUAnswer.isNotEmpty())
                strCheckedECUAnswer =
                    strCheckedECUAnswer.substring(strCheckedECUAnswer.indexOf("FF") + 4);
        } else {
            SendData("CRv2")
            if (strCheckedECUAnswer.isNotEmpty())
                strCheckedECUAnswer =
                    strCheckedECUAnswer.substring(
                        strCheckedECUAnswer.indexOf("FF" + utils.ByteToHexStr(utils.ItoB(nc1ABSPids.v2Length))) + 4
                    )
        }
        if (strCheckedECUAnswer.isNotEmpty()) {
            val ecuans = utils.StringToByteArray(strCheckedECUAnswer)
            for (i in nc1ABSPids.enabledPids.indices) {
                // Unlike V1, each pid is checked on its own against the answer length, so an
                // 8-byte answer fills pids 0 to 7 and skips pid 8 and up.
                if (ecuans.size > nc1ABSPids.enabledPids[i].pid) when (nc1ABSPids.enabledPids[i].answerType) {
                    nc1ABSPids.VALUE_TYPE_FLOAT -> nc1ABSPids.enabledPids[i].value =
                        utils.BtoI(ecuans[nc1ABSPids.enabledPids[i].pid]) * nc1ABSPids.enabledPids[i].k + nc1ABSPids.enabledPids[i].a
                    nc1ABSPids.VALUE_TYPE_BOOLEAN -> {
                        val ans = utils.BtoI(ecuans[nc1ABSPids.enabledPids[i].pid])
                        nc1ABSPids.enabledPids[i].value = ans.toFloat()
                        if (nc1ABSPids.enabledPids[i].b0_Invert) nc1ABSPids.enabledPids[i].b0_Value =
                            (if ((ans and 1) != 0) 1 else 0).toFloat()
                        else nc1ABSPids.enabledPids[i].b0_Value = (if ((ans and 1) != 0) 0 else 1).toFloat()
                        if (nc1ABSPids.enabledPids[i].b1_Invert) nc1ABSPids.enabledPids[i].b1_Value =
                            (if ((ans and 2) != 0) 1 else 0).toFloat()
                        else nc1ABSPids.enabledPids[i].b1_Value = (if ((ans and 2) != 0) 0 else 1).toFloat()
                        if (nc1ABSPids.enabledPids[i].b2_Invert) nc1ABSPids.enabledPids[i].b2_Value =
                            (if ((ans and 4) != 0) 1 else 0).toFloat()
                        else nc1ABSPids.enabledPids[i].b2_Value = (if ((ans and 4) != 0) 0 else 1).toFloat()
                        if (nc1ABSPids.enabledPids[i].b3_Invert) nc1ABSPids.enabledPids[i].b3_Value =
                            (if ((ans and 8) != 0) 1 else 0).toFloat()
                        else nc1ABSPids.enabledPids[i].b3_Value = (if ((ans and 8) != 0) 0 else 1).toFloat()
                        if (nc1ABSPids.enabledPids[i].b4_Invert) nc1ABSPids.enabledPids[i].b4_Value =
                            (if ((ans and 16) != 0) 1 else 0).toFloat()
                        else nc1ABSPids.enabledPids[i].b4_Value = (if ((ans and 16) != 0) 0 else 1).toFloat()
                        if (nc1ABSPids.enabledPids[i].b5_Invert) nc1ABSPids.enabledPids[i].b5_Value =
                            (if ((ans and 32) != 0) 1 else 0).toFloat()
                        else nc1ABSPids.enabledPids[i].b5_Value = (if ((ans and 32) != 0) 0 else 1).toFloat()
                        if (nc1ABSPids.enabledPids[i].b6_Invert) nc1ABSPids.enabledPids[i].b6_Value =
                            (if ((ans and 64) != 0) 1 else 0).toFloat()
                        else nc1ABSPids.enabledPids[i].b6_Value = (if ((ans and 64) != 0) 0 else 1).toFloat()
                        if (nc1ABSPids.enabledPids[i].b7_Invert) nc1ABSPids.enabledPids[i].b7_Value =
                            (if ((ans and 128) != 0) 1 else 0).toFloat()
                        else nc1ABSPids.enabledPids[i].b7_Value = (if ((ans and 128) != 0) 0 else 1).toFloat()
                    }
                }
            }
        }
        else {
            // Whenever no answer was usable, two '30' exchanges follow, without V1's bIsReading
            // condition.
            SendData("30")
            SendData("30")
        }

        if (bIsInterfaceReady && initOK) LocalBroadcastManager.getInstance(
            ctx
        ).sendBroadcast(nc1ABSPids.CreateNamesAndValues(Calendar.getInstance().timeInMillis))
    }

    /**
     * Matches V2 except that it listens with CRv3 and cuts at the v3Length marker; the decoding
     * blocks in the three versions are separate copies.
     */
    private fun GetEnabledValuesV3() { // Get Data for All Enabled PIDs and send broadcasts to Activities + log + Trip Computer
        if (lastCMD != mainCMD) {
            SendData("30")
            SendData(mainCMD)
            if (initOK && strCheckedECUAnswer.isNotEmpty())
                strCheckedECUAnswer =
                    strCheckedECUAnswer.substring(strCheckedECUAnswer.indexOf("FF") + 4);
        } else {
            SendData("CRv3")
            if (strCheckedECUAnswer.isNotEmpty())
                strCheckedECUAnswer =
                    strCheckedECUAnswer.substring(
                        strCheckedECUAnswer.indexOf("FF" + utils.ByteToHexStr(utils.ItoB(nc1ABSPids.v3Length))) + 4
                    )
        }
        if (strCheckedECUAnswer.isNotEmpty()) {
            val ecuans = utils.StringToByteArray(strCheckedECUAnswer)
            for (i in nc1ABSPids.enabledPids.indices) {
                if (ecuans.size > nc1ABSPids.enabledPids[i].pid) when (nc1ABSPids.enabledPids[i].answerType) {
                    nc1ABSPids.VALUE_TYPE_FLOAT -> nc1ABSPids.enabledPids[i].value =
                        utils.BtoI(ecuans[nc1ABSPids.enabledPids[i].pid]) * nc1ABSPids.enabledPids[i].k + nc1ABSPids.enabledPids[i].a
                    nc1ABSPids.VALUE_TYPE_BOOLEAN -> {
                        val ans = utils.BtoI(ecuans[nc1ABSPids.enabledPids[i].pid])
                        nc1ABSPids.enabledPids[i].value = ans.toFloat()
                        if (nc1ABSPids.enabledPids[i].b0_Invert) nc1ABSPids.enabledPids[i].b0_Value =
                            (if ((ans and 1) != 0) 1 else 0).toFloat()
                        else nc1ABSPids.enabledPids[i].b0_Value = (if ((ans and 1) != 0) 0 else 1).toFloat()
                        if (nc1ABSPids.enabledPids[i].b1_Invert) nc1ABSPids.enabledPids[i].b1_Value =
                            (if ((ans and 2) != 0) 1 else 0).toFloat()
                        else nc1ABSPids.enabledPids[i].b1_Value = (if ((ans and 2) != 0) 0 else 1).toFloat()
                        if (nc1ABSPids.enabledPids[i].b2_Invert) nc1ABSPids.enabledPids[i].b2_Value =
                            (if ((ans and 4) != 0) 1 else 0).toFloat()
                        else nc1ABSPids.enabledPids[i].b2_Value = (if ((ans and 4) != 0) 0 else 1).toFloat()
                        if (nc1ABSPids.enabledPids[i].b3_Invert) nc1ABSPids.enabledPids[i].b3_Value =
                            (if ((ans and 8) != 0) 1 else 0).toFloat()
                        else nc1ABSPids.enabledPids[i].b3_Value = (if ((ans and 8) != 0) 0 else 1).toFloat()
                        if (nc1ABSPids.enabledPids[i].b4_Invert) nc1ABSPids.enabledPids[i].b4_Value =
                            (if ((ans and 16) != 0) 1 else 0).toFloat()
                        else nc1ABSPids.enabledPids[i].b4_Value = (if ((ans and 16) != 0) 0 else 1).toFloat()
                        if (nc1ABSPids.enabledPids[i].b5_Invert) nc1ABSPids.enabledPids[i].b5_Value =
                            (if ((ans and 32) != 0) 1 else 0).toFloat()
                        else nc1ABSPids.enabledPids[i].b5_Value = (if ((ans and 32) != 0) 0 else 1).toFloat()
                        if (nc1ABSPids.enabledPids[i].b6_Invert) nc1ABSPids.enabledPids[i].b6_Value =
                            (if ((ans and 64) != 0) 1 else 0).toFloat()
                        else nc1ABSPids.enabledPids[i].b6_Value = (if ((ans and 64) != 0) 0 else 1).toFloat()
                        if (nc1ABSPids.enabledPids[i].b7_Invert) nc1ABSPids.enabledPids[i].b7_Value =
                            (if ((ans and 128) != 0) 1 else 0).toFloat()
                        else nc1ABSPids.enabledPids[i].b7_Value = (if ((ans and 128) != 0) 0 else 1).toFloat()
                    }
                }
            }
        }
        else {
            SendData("30")
            SendData("30")
        }

        if (bIsInterfaceReady && initOK) LocalBroadcastManager.getInstance(
            ctx
        ).sendBroadcast(nc1ABSPids.CreateNamesAndValues(Calendar.getInstance().timeInMillis))
    }


    /**
     * Handles queued requests oldest first, removing one entry per pass until the queue is empty;
     * it runs on the reading thread, so polling pauses meanwhile.
     */
    private fun RunCMDs() { // run command from main Activity
        while (arCMDs.isNotEmpty()) {
            if (arCMDs[0] == "GetDTC") {
                utils.SendConnOk(
                    app,
                    "Nissan_NC1_ABS: " + ctx.resources.getString(R.string.ReadingDTCs)
                )

                // Versions 2 and 3 share one DTC command; any other value, 0 included, uses the
                // version 1 command.
                if (absVer != 2 && absVer != 3) getDTCs(arrayOf("D1F0|NC1"))
                else getDTCs(arrayOf("D18F06181C0101396FF0|ABS"))
            }

            if (arCMDs[0] == "ResetDTC") {
                utils.SendConnOk(
                    app,
                    "Nissan_NC1_ABS: " + ctx.resources.getString(R.string.ResettingDTCs)
                )
                // Clears codes with the version's command, then reads them back, so the activities
                // receive the list left after clearing.
                SendData("30")
                SendData("30")

                if (absVer != 2 && absVer != 3) SendData("C1F0")
                else SendData("C18F0B181E010104181C010339ADF0")

                if (absVer != 2 && absVer != 3) getDTCs(arrayOf("D1F0|NC1"))
                else getDTCs(arrayOf("D18F06181C0101396FF0|ABS"))
            }

            if (arCMDs[0] == "GetAllPidsNames") {   // read all pids names
                utils.SendBroadcastCMD(app,"AllPidsNames", nc1ABSPids.GetAllPidsNames(), arrayOf("AllPidsName"))
            }
            if (arCMDs[0] == "GetSupportedPidsNames") {   // read all pids and supported pids names
                utils.SendBroadcastCMD(app,"SupportedPidsNames", nc1ABSPids.ReadSupportedPidsAndNames(), arrayOf("AllSupportedPidsName"))
            }
            // The detected version is broadcast alongside the test list.
            if (arCMDs[0] == "GetSupportedAT") {   // send supported active tests
                utils.SendBroadcastCMD(app,"SupportedAT", nc1ABSPids.supportedAT, 0)
                utils.SendBroadcastCMD(app,"absVer", absVer, 0)
            }
            arCMDs.removeAt(0)
        }
    }
}
