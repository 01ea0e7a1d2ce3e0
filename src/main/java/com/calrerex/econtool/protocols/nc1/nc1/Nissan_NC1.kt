/*
 * Runs a Nissan NC1 engine-ECU session over a USB or Bluetooth link. A background ATReadData task
 * waits for the interface, runs the init sequence, scans and caches what the ECU supports, then
 * polls the enabled values in a paced loop and broadcasts them. Outgoing bytes go out through
 * OnDataSendListener. The USB and BT receive listeners append incoming hex text to strECUAnswer,
 * which SendData and SendDataATCVT poll until nc1Pids.CheckNC1Ansewr accepts it into
 * strCheckedECUAnswer. UI commands arrive as local broadcasts and are queued in arCMDs or stored
 * in ATCMD and ReadOnlyPids for the worker; a timed-out exchange clears initOK, which sends the
 * worker back to re-initialisation.
 */
package com.calrerex.econtool.protocols.nc1.nc1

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

import java.util.Arrays
import java.util.Calendar
import java.util.HashSet

import kotlin.math.roundToInt

/**
 * One protocol session per instance. The caller must attach one of the two receive listeners at
 * the bottom to its connection and set the send listener, because every transmit goes through
 * listener?. and is silently dropped while it is null.
 */
class Nissan_NC1(aPP: Application) {
    val app: Application
    val ctx: Context
    private var nc1Pids: Nissan_NC1_Pids
    private var atReadData: ATReadData
    /**
     * Raw hex text collected by the receive listeners since the last send. It is cleared at the
     * start of each send and whenever it grows past 1024 characters.
     */
    private var strECUAnswer: String
    /**
     * Snapshot of strECUAnswer taken when the answer check passes; empty when the last exchange
     * was not accepted. GetEnabledValues trims it in place down to the data bytes before decoding.
     */
    private var strCheckedECUAnswer: String
    /**
     * Last request actually written. SendData writes it again after the 30 recovery, and
     * GetEnabledValues compares it with the next poll request to choose between a full request and
     * CR.
     */
    private var lastCMD: String
    private val utils: Utils
    /**
     * Written only by the connection listeners. Every wait loop in the worker checks it, so a
     * dropped link ends them.
     */
    private var bIsInterfaceReady: Boolean = false
    public var sPref: SharedPreferences
    private val ec_cmd_receiver: ec_CMD_Receiver
    /**
     * Action used to register all three receivers in Start; ec_CMD_Receiver checks the same action
     * again.
     */
    val intFilt: IntentFilter
    /**
     * FIFO of command names. ec_CMD_Receiver adds to it and RunCMDs drains it at the start of each
     * poll cycle.
     */
    private var arCMDs: ArrayList<String>
    /**
     * Active-test prefix placed before every poll request. It is filled from "bootAT" or an
     * ActiveTest broadcast, and while it is non-empty getATTemp skips transmission reads.
     */
    private var ATCMD: String
    /**
     * Set by a ReadOnlyPids broadcast and cleared by SetEnabledPids; while true, getATTemp does
     * nothing.
     */
    private var prohibitATRead: Boolean = false
    /**
     * One-shot pid filter. The next GetEnabledValues rebuilds EnabledPids from it and then empties
     * it.
     */
    private var ReadOnlyPids: Array<String>



    private var firstConnect: Boolean = true

    /**
     * Stays at -1 until an NC1_AT or NC1_CVTv1 read succeeds; the NC1_CVTv5 path sets only atTemp.
     */
    var atTempVoltage: Float = -1f
    private var atTemp: Float = 0f
    /**
     * Reset on every getATTemp call and sent with atTemp in each value broadcast, so receivers can
     * tell whether atTemp is current.
     */
    private var atTempEnable: Boolean = false
    private var atType: String
    /**
     * Seconds between transmission temperature reads, from "ATTempUpdateTime"; 0 turns the reads
     * off.
     */
    private var atUpdateTime: Int = 0
    /**
     * Minimum length of one poll cycle in milliseconds, recalculated in Start.
     */
    private var updateTimeLimit: Int

    /**
     * Reset to 0 before polling so that the first getATTemp call reads at once.
     */
    private var lastATUpdateTime: Long = 0
    /**
     * True while a send waits for an accepted answer. It stays true after a timeout, which
     * GetMaxPids reads as "the ECU did not answer".
     */
    private var bIsReading = false
    /**
     * If set before the worker reaches init, the worker makes one detection pass into the
     * "AutoScan" preferences and then stops itself.
     */
    var ecuSearching: Boolean = false
    /**
     * Cleared by any send that times out with an empty buffer or a lost link; the poll loop runs
     * only while it is true.
     */
    var initOK: Boolean = false

    interface OnDataSendListener {
        fun OnSend(data: ByteArray?)
    }

    /**
     * Sink for all outgoing bytes. When it is null the answer waits still run, but nothing is
     * written.
     */
    private var listener: OnDataSendListener? = null

    fun setOnDataSendListener(listener: OnDataSendListener?) {
        this.listener = listener
    }

    /**
     * Creates a first ATReadData without starting it, so isCancelled and getStatus on atReadData
     * can be called before Start.
     */
    init {
        app = aPP
        ctx = aPP.getApplicationContext()
        nc1Pids = Nissan_NC1_Pids(aPP)
        atReadData = ATReadData()
        strECUAnswer = ""
        strCheckedECUAnswer = ""
        lastCMD = ""
        utils = Utils()
        bIsInterfaceReady = false
        sPref = utils.GetSPref(ctx)
        ec_cmd_receiver = ec_CMD_Receiver()
        intFilt = IntentFilter("com.calrerex.econtool")
        arCMDs = ArrayList()
        ATCMD = ""
        ReadOnlyPids = arrayOf<String>()
        firstConnect = true
        atTempVoltage = -1f
        atType = ""
        // 100 ms applies until Start reads the stored "UpdateTimeLimit".
        updateTimeLimit = 100
    }

    /**
     * Worker that owns the whole exchange with the ECU. Every send, scan and poll runs on its
     * thread, one at a time.
     */
    private inner class ATReadData() : AsyncTask<Void, Void, Void>() {



        override fun onPreExecute() {
        }

        override fun doInBackground(vararg params: Void?): Void? {
            // Each pass of this loop is one session: wait for the link, initialise, poll until
            // init is lost, then start again.
            while (isCancelled() == false) {
                while (isCancelled() == false && bIsInterfaceReady == false) {
                    utils.sleepms(1000)
                    // Reports once a second until a connection listener marks the interface ready.
                    utils.SendConnInfo(app, "Nissan_NC1: " + ctx.getResources().getString(R.string.waitingforInterface))
                }

                // Forces a fresh init on every pass, including after a timed-out exchange ended
                // the poll loop.
                initOK = false
                firstConnect = true

                if (ecuSearching == true) {
                    // Detection results go to the separate "AutoScan" file; nc1Pids gets the same
                    // file so that its cached lists are read from and written there too.
                    sPref = ctx.getSharedPreferences("AutoScan", Context.MODE_PRIVATE)
                    nc1Pids.sPref = ctx.getSharedPreferences("AutoScan", Context.MODE_PRIVATE)
                    // Up to three attempts; each later attempt runs only if the previous one
                    // failed and detection is still requested.
                    Init_NC1()
                    if (ecuSearching == true && !initOK) Init_NC1()
                    if (ecuSearching == true && !initOK) Init_NC1()
                    if (initOK) {
                        sPref.edit().putString("ENG", ctx.getResources().getString(R.string.ENGECUNC1)).commit()
                        // Also fills the supported pid list that is then written as text, one name
                        // per line, under "EngineSupportedPidInfo".
                        val supportedPids = nc1Pids.ReadSupportedPidsAndNames()
                        var info = ""
                        for (pidName in supportedPids) {
                            info += pidName + "\n"
                        }
                        sPref.edit().putString("EngineSupportedPidInfo", ctx.getResources().getString(R.string.SupportedPids) + ":\n" + info).commit()
                        info = ctx.getResources().getString(R.string.ENGECUNC1Info) + "\n\n"

                        sPref.edit().putString("EngineECUInfo", info).commit()


                        // Active-test ids paired by index with the translated names below; both
                        // arrays hold 45 entries in the same order.
                        var as80_9F: Array<String> = arrayOf(
                            "80", "81", "82", "84", "85", "86", "87", "88", "89", "8A",
                            "8B", "8C", "8D", "8E", "8F", "90", "91", "92", "93", "94", "95",
                            "96", "97", "98", "99", "9A", "9C", "9F", "9FA8", "A2", "A3", "A4",
                            "A5", "A8", "A9", "AD", "AE", "B2", "B3", "B6", "B7", "B8", "B9", "BA", "BB"
                        )

                        var as80_9F_Names: Array<String?> = arrayOf(
                            nc1Pids.trslt
                                .translate("NC1 80 ENG COOLANT TEMP", true),
                            nc1Pids.trslt.translate("NC1 81 FUEL INJECTION", true),
                            nc1Pids.trslt.translate("NC1 82 IGNITION TIMING", true),
                            nc1Pids.trslt.translate("NC1 84 IACV-AAC/V OPENING", true),
                            nc1Pids.trslt.translate("NC1 85 IACV-AAC/V OPENING", true),
                            nc1Pids.trslt.translate("NC1 86 IACV IDLE UP S/V", true),
                            nc1Pids.trslt.translate("NC1 87 IACV-FICD SOL/V", true),
                            nc1Pids.trslt.translate("NC1 88 POWER BALANCE", true),
                            nc1Pids.trslt.translate("NC1 89 FUEL PUMP RELAY", true),
                            nc1Pids.trslt.translate("NC1 8A P/REG CONT SOL/V", true),
                            nc1Pids.trslt.translate("NC1 8B SELF-LEARNING CONT", true),
                            nc1Pids.trslt.translate("NC1 8C IACV-AAC/V ADJ", true),
                            nc1Pids.trslt.translate("NC1 8D EGRC SOLENOID VALVE", true),
                            nc1Pids.trslt.translate("NC1 8E PARIC-SOLENOID/V", true),
                            nc1Pids.trslt.translate("NC1 8F VALVE TIMING SOL", true),
                            nc1Pids.trslt.translate("NC1 90 VIAS S/V-1", true),
                            nc1Pids.trslt.translate("NC1 91 VIAS S/V-1", true),
                            nc1Pids.trslt.translate("NC1 92 SWIRL CONT SOL VALVE", true),
                            nc1Pids.trslt.translate("NC1 93 COOLING FAN LOW", true),
                            nc1Pids.trslt.translate("NC1 94 COOLING FAN HI", true),
                            nc1Pids.trslt.translate("NC1 95 IGN/T FEEDBACK", true),
                            nc1Pids.trslt.translate("NC1 96 TURBOCHARGE PRES", true),
                            nc1Pids.trslt.translate("NC1 97 ENGINE MOUNTING", true),
                            nc1Pids.trslt.translate("NC1 98 PURG VOL CONT/V", true),
                            nc1Pids.trslt.translate("NC1 99 FUEL/T TEMP SEN", true),
                            nc1Pids.trslt.translate("NC1 9A VENT CONTROL/V", true),
                            nc1Pids.trslt.translate("NC1 9C PURG CONT S/V", true),
                            nc1Pids.trslt.translate("NC1 9F VTC Solenoid A (SR20VE)", true),
                            nc1Pids.trslt
                                .translate("NC1 9FA8 VTC Solenoid A+B (SR20VE)", true),
                            nc1Pids.trslt.translate("NC1 A2 MAP/BARO SW", true),
                            nc1Pids.trslt.translate("NC1 A3 FPCM LOW", true),
                            nc1Pids.trslt.translate("NC1 A4 FPCM MID", true),
                            nc1Pids.trslt.translate("NC1 A5 FPCM HI", true),
                            nc1Pids.trslt.translate("NC1 A8 VTC Solenoid B (SR20VE)", true),
                            nc1Pids.trslt.translate("NC1 A9 EGR VOL CONT/V", true),
                            nc1Pids.trslt.translate("NC1 AD EGRC SOLENOID VALVE", true),
                            nc1Pids.trslt.translate("NC1 AE PRES REGULATOR", true),
                            nc1Pids.trslt.translate("NC1 B2 IGN TIMING", true),
                            nc1Pids.trslt.translate("NC1 B3 POWER BALANCE", true),
                            nc1Pids.trslt.translate("NC1 B6 INJECTION TIMING", true),
                            nc1Pids.trslt.translate("NC1 B7 EGR CONT", true),
                            nc1Pids.trslt.translate("NC1 B8 ETC-ISC CRCT VLU", true),
                            nc1Pids.trslt.translate("NC1 B9 POWER BALANCE", true),
                            nc1Pids.trslt.translate("NC1 BA TARGET A/F RATIO", true),
                            nc1Pids.trslt.translate("NC1 BB EGR CONT", true)
                        )
                        val supportedATs = nc1Pids.SupportedAT
                        var atInfo = ""
                        // Covers every index of the 45-entry arrays and adds a name for each time
                        // its id appears in SupportedAT. Example: SupportedAT [80, 9F, 9FA8] lists
                        // the coolant temp name, VTC Solenoid A and VTC Solenoid A+B.
                        for (i in 0..44) {
                            for (str in supportedATs) {
                                if (as80_9F[i] == str) atInfo += as80_9F_Names[i] + "\n"
                            }
                        }
                        sPref.edit().putString(
                            "EngineSupportedATInfo",
                            ctx.getResources().getString(R.string.SupportedATs) + ":\n" + atInfo
                        ).commit()
                    }
                    ecuSearching = false
                    // Stop cancels this task. The following init and poll loops are skipped,
                    // SendConnOk below still runs once, and the outer loop then ends.
                    Stop()
                }
                // Retries without limit while the link is up. Each Init_NC1 call costs at least
                // five 50 ms pauses plus the answer waits of its sends.
                while (isCancelled() == false && bIsInterfaceReady == true && initOK == false) {
                    Init_NC1()
                }

                var boot_AT = sPref.getString("bootAT", "")
                // A stored active test is applied before the first poll, so every request is
                // prefixed with it from the start.
                if (boot_AT != "") ATCMD = boot_AT as String
                atType = sPref.getString("ATCVTType", "")!!
                atUpdateTime = sPref.getInt("ATTempUpdateTime", 0)

                lastATUpdateTime = 0

                if (isCancelled() == false && bIsInterfaceReady == true && initOK == true) {
                    utils.SendConnInfo(
                        app,
                        "Nissan_NC1: " + ctx.getResources().getString(R.string.ecuConnected)
                    )
                    // The broadcast is scheduled 500 ms after a successful init. Cancelling the
                    // same PendingIntent first leaves at most one pending alarm when init succeeds
                    // again.
                    val alarm: AlarmManager =
                        ctx.getSystemService(Context.ALARM_SERVICE) as AlarmManager
                    val intent: Intent = Intent(ctx, RunReceiver::class.java)
                    intent.setAction("StartSimpleDashBoard")
                    val pintent: PendingIntent = PendingIntent.getBroadcast(
                        ctx,
                        0,
                        intent,
                        PendingIntent.FLAG_IMMUTABLE
                    )
                    alarm.cancel(pintent)
                    alarm.set(
                        AlarmManager.ELAPSED_REALTIME_WAKEUP,
                        SystemClock.elapsedRealtime() + 500,
                        pintent
                    )
                }

                utils.SendConnOk(app, ctx.getResources().getString(R.string.ecuConnected))
                // Poll loop. It ends when the task is cancelled, the link drops, or a send clears
                // initOK.
                while (isCancelled() == false && bIsInterfaceReady == true && initOK == true) {

                    val startms = Calendar.getInstance().getTimeInMillis()
                    utils.SendConnOk(
                        app,
                        "Nissan_NC1: " + ctx.getResources().getString(R.string.ecuConnected)
                    )
                    RunCMDs()
                    GetEnabledValues()

                    val endms = Calendar.getInstance().getTimeInMillis()
                    // Pads the cycle up to updateTimeLimit. Example: a 100 ms limit and a cycle of
                    // 30 ms sleeps 70 ms; a cycle over 100 ms does not sleep.
                    if (updateTimeLimit > 0) {
                        if (endms - startms < updateTimeLimit) {
                            Thread.sleep(updateTimeLimit - (endms - startms))
                        }
                    }
                }
            }
            return null
        }

    }

    /**
     * Writes one hex request and blocks until CheckNC1Ansewr accepts the collected answer or the
     * deadline passes. The result is left in strCheckedECUAnswer, with bIsReading and initOK
     * reporting the outcome.
     */
    fun SendData(ByteStr: String) {
        // cleared even when nothing is sent, so a request skipped on a disconnect does not leave
        // the previous answer (the "CF" of the "30" before it) to be parsed as its own
        strCheckedECUAnswer = ""
        if (atReadData.isCancelled() == false && bIsInterfaceReady == true) {
            bIsReading = true
            strECUAnswer = ""
            // For "CR" nothing is written and lastCMD is kept. The call only clears the buffer and
            // waits for the next incoming answer to pass the check.
            if (ByteStr.equals("CR") == false) {

                lastCMD = ByteStr

                // ByteStr is hex text; the helper turns it into the bytes that are handed to the
                // listener.
                var buffer: Array<Byte> = utils.StringToByteArray(ByteStr)
                utils.SendLogRecord(app, "NC1_TX", ByteStr)
                listener?.OnSend(buffer.toByteArray())
            }

            var timeout2sent = false
            var starttimeout = Calendar.getInstance().getTimeInMillis()

            // The base window is 1500 ms; the 30 recovery below can push it out.
            while (bIsReading == true && Calendar.getInstance()
                    .getTimeInMillis() - starttimeout < 1500
            ) {

                // The check receives the raw buffer, the request, lastCMD and the active-test
                // prefix, so a poll answer is judged against the prefixed request.
                if (nc1Pids.CheckNC1Ansewr(strECUAnswer, ByteStr, lastCMD, ATCMD)) {
                    strCheckedECUAnswer = strECUAnswer
                    utils.SendLogRecord(app, "NC1_RX_Checked", strCheckedECUAnswer)
                    bIsReading = false
                }
                // No answer after 400 ms: send "30" once, wait for "CF", then resend the last command
                if (!timeout2sent && bIsReading == true && Calendar.getInstance()
                        .getTimeInMillis() - starttimeout > 400 && !ByteStr.equals("30") == true
                ) {
                    // Runs at most once per call and never for a "30" request itself, so the
                    // recovery cannot recurse into itself.
                    timeout2sent = true
                    val timeout400axum = Calendar.getInstance().getTimeInMillis()
                    Log.e("EconTool", "Sending 30")
                    listener?.OnSend(utils.StringToByteArray("30").toByteArray())
                    // Waits up to 1500 ms for the first "CF" in the buffer to sit at its very end.
                    while (strECUAnswer.indexOf("CF") != strECUAnswer.length - 2 && Calendar.getInstance()
                            .getTimeInMillis() - timeout400axum < 1500
                    ) Thread.sleep(1)
                    if (strECUAnswer.indexOf("CF") == strECUAnswer.length - 2) Log.e(
                        "EconTool",
                        "30 OK"
                    )
                    // The deadline moves out by 2000 ms, so a call that needs recovery can wait up
                    // to 3500 ms from the first write.
                    starttimeout += 2000
                    val buffer = utils.StringToByteArray(lastCMD)
                    Log.e("EconTool", "Resending:" + lastCMD)
                    listener?.OnSend(buffer.toByteArray())
                }

                Thread.sleep(1)
            }
            // Read as (still reading and nothing received) or link lost. A non-empty answer that
            // never passed the check leaves initOK set and bIsReading true.
            if (bIsReading == true && strECUAnswer == "" || bIsInterfaceReady == false) {
                strECUAnswer = ""
                initOK = false
            }

        }
    }

    /**
     * Variant for the transmission unit. Request bytes go out one at a time, and the answer window
     * is 1000 ms with no 30 recovery.
     */
    fun SendDataATCVT(ByteStr: String) {
        if (atReadData.isCancelled() == false && bIsInterfaceReady == true) {
            bIsReading = true
            strECUAnswer = ""
            strCheckedECUAnswer = ""
            if (ByteStr.equals("CR") == false) {

                lastCMD = ByteStr

                var buffer: Array<Byte> = utils.StringToByteArray(ByteStr)

                utils.SendLogRecord(app, "ATCVT", "TX: $ByteStr")

                // bIsReading is cleared only by the check loop further down, so each byte is
                // followed by the full 60 ms pause. Example: "5A03F0" is three bytes, about 180 ms
                // before the answer window opens.
                for (oneByte in buffer) {
                    listener?.OnSend(
                        byteArrayOf(
                            oneByte,
                        )
                    )

                    val starttimeout1 = Calendar.getInstance().getTimeInMillis()
                    while (bIsReading == true && Calendar.getInstance()
                            .getTimeInMillis() - starttimeout1 < 60
                    ) {
                        Thread.sleep(1)
                    }
                }

            } else {
                utils.SendLogRecord(app, "ATCVT", "TX: $ByteStr")
            }
            val starttimeout = Calendar.getInstance().getTimeInMillis()
            while (bIsReading == true && Calendar.getInstance()
                    .getTimeInMillis() - starttimeout < 1000
            ) {
                // Logs the raw buffer on every 1 ms pass until the answer is accepted or the
                // window closes.
                utils.SendLogRecord(app, "ATCVT_Unchecked", "RX: " + strECUAnswer)
                if (nc1Pids.CheckNC1Ansewr(strECUAnswer, ByteStr, lastCMD, ATCMD) != false) {
                    strCheckedECUAnswer = strECUAnswer
                    utils.SendLogRecord(app, "NC1_ATCVT_RXTX_Checked", "RX: " + strCheckedECUAnswer)
                    bIsReading = false
                }
                Thread.sleep(1)
            }
            // Unlike SendData, a failure here does not clear strECUAnswer, so the partial answer
            // is still there for the callers' contains checks.
            if (bIsReading == true && strECUAnswer == "" || bIsInterfaceReady == false) {
                initOK = false
            }

        }
    }

    /**
     * Runs only when the worker is not already running, so a repeated Start neither registers the
     * receivers twice nor launches a second task.
     */
    public fun Start() {
        if( atReadData.getStatus().equals( AsyncTask.Status.RUNNING) == false) {
            utils.SendLogRecord(app, "NC1", "Start")
            LocalBroadcastManager.getInstance(ctx).registerReceiver(ec_cmd_receiver, intFilt)
            LocalBroadcastManager.getInstance(ctx)
                .registerReceiver(nc1Pids.tripComp.br_tc_ec_cmd_receiver, intFilt)
            LocalBroadcastManager.getInstance(ctx).registerReceiver(
                nc1Pids.tripComp.logWriter.br_tc_ec_cmd_receiver,
                intFilt
            )
            nc1Pids.tripComp.byMaf = false

            // A fresh task object on every Start; the previous one stays cancelled after Stop.
            atReadData = ATReadData()
            atReadData.execute()

            nc1Pids.tripComp.LoadTripsValues()

            if (sPref.contains("UpdateTimeLimit") == false) {
                sPref.edit().putInt("UpdateTimeLimit", 4).commit()
            }
            // The stored value is in 25 ms steps. The default of 4 written above gives 100 ms; 0
            // gives 0, which turns pacing off.
            updateTimeLimit = sPref.getInt("UpdateTimeLimit", 0) * 25

        }
    }

    /**
     * Also called by the worker itself at the end of a detection pass.
     */
    public fun Stop() {
        utils.SendLogRecord(app, "NC1", "Stop")
        // cancel(false) does not interrupt the thread. The loops stop at their next isCancelled
        // check, so a send already in progress finishes its wait.
        atReadData.cancel(false)
        try {
            // Any exception from unregistering is ignored, so Stop also goes through when a
            // receiver is not registered.
            LocalBroadcastManager.getInstance(ctx).unregisterReceiver(ec_cmd_receiver)
        } catch (ignore: Exception) {
        }
        try {
            LocalBroadcastManager.getInstance(ctx)
                .unregisterReceiver(nc1Pids.tripComp.br_tc_ec_cmd_receiver)
        } catch (ignore: Exception) {
        }
        try {
            LocalBroadcastManager.getInstance(ctx).unregisterReceiver(
                nc1Pids.tripComp.logWriter.br_tc_ec_cmd_receiver
            )
        } catch (ignore: Exception) {
        }
    }


    /**
     * Wake-up sequence: two 30 requests, the raw bytes FF FF EF with 50 ms gaps, then 30 and
     * FFFFEF. Success is decided only by a "10" somewhere in the checked answer to the last
     * request.
     */
    private fun Init_NC1() {
        utils.SendConnInfo(app, "Nissan_NC1: bus init")
        SendData("30")
        utils.sleepms(50)
        SendData("30")
        utils.sleepms(50)
        listener?.OnSend(arrayOf(utils.ItoB(255)).toByteArray())
        utils.sleepms(50)
        listener?.OnSend(arrayOf(utils.ItoB(255)).toByteArray())
        utils.sleepms(50)
        listener?.OnSend(arrayOf(utils.ItoB(239)).toByteArray())
        utils.sleepms(50)
        SendData("30")
        // Leaves strCheckedECUAnswer empty when this request times out, so the contains check
        // below fails and initOK stays false.
        SendData("FFFFEF")

        if (strCheckedECUAnswer.contains("10")) {
            initOK = true
            Log.e("EconTool", "InitOK")

            // Read first so that the result can be compared with the serial stored after the last
            // full scan.
            ReadECUSerialNum()

            // A different or missing serial means a different or never-scanned ECU, so the full
            // scan runs; otherwise the cached lists are loaded.
            if (sPref.getString("ECUSerialNum", "no serial num") != nc1Pids.ECUSerialNum) {
                ReadECUInfo()
            } else {
                nc1Pids.ReadEnabledPids()
                nc1Pids.ReadSupportedAT()
                nc1Pids.ReadSupportedPidsAndNames()
                // The cached lists are treated as unusable when they hold fewer than two pids or
                // no active tests, and the full scan runs again.
                if (nc1Pids.SupportedPids.size < 2 || nc1Pids.SupportedAT.size == 0)
                    ReadECUInfo()
            }
            nc1Pids.prevTime = 0
        }
    }

    /**
     * Switches the link to the transmission unit: EA for "NC1_AT", E9 for every other type,
     * including unknown ones. The address byte is then sent again inside FFFF, using the
     * byte-by-byte sender.
     */
    private fun Init_NC1ATCVT(atType: String) {
        var atCMD = "E9"

        when (atType) {
            "NC1_AT" -> atCMD = "EA"
            "NC1_CVTv1" -> atCMD = "E9"
            "NC1_CVTv5" -> atCMD = "E9"
        }

        SendData("30")
        listener?.OnSend(arrayOf(utils.ItoB(255)).toByteArray())
        utils.sleepms(60)
        listener?.OnSend(arrayOf(utils.ItoB(255)).toByteArray())
        utils.sleepms(60)
        listener?.OnSend(arrayOf(utils.ItoB(atCMD.toInt(16))).toByteArray())
        utils.sleepms(60)
        // Example: atType "NC1_AT" sends the raw byte 0xEA, then "FFFFEA" one byte at a time.
        SendDataATCVT("FFFF" + utils.ByteToHexStr(utils.ItoB(atCMD.toInt(16))))
    }

    /**
     * Probes every address 0 to 255 with the same sequence as Init_NC1ATCVT. The answers are only
     * logged by SendDataATCVT and left in strECUAnswer; nothing is collected.
     */
    private fun FindEcus() {
        for (i in 0..255) {
            utils.SendConnInfo(app, "Nissan_NC1 search " + i + "/255")
            val s = utils.ByteToHexStr(utils.ItoB(i))
            SendData("30")
            listener?.OnSend(arrayOf(utils.ItoB(255)).toByteArray())
            utils.sleepms(60)
            listener?.OnSend(arrayOf(utils.ItoB(255)).toByteArray())
            utils.sleepms(60)
            listener?.OnSend(arrayOf(utils.ItoB(i)).toByteArray())
            utils.sleepms(60)
            SendDataATCVT("FFFF$s")
        }
    }


    /**
     * Returns the link to the engine unit after transmission reads, making up to three attempts
     * with 60 ms gaps.
     */
    private fun ReInit_NC1() {
        SendData("30")
        listener?.OnSend(arrayOf(utils.ItoB(255)).toByteArray())
        utils.sleepms(60)
        listener?.OnSend(arrayOf(utils.ItoB(255)).toByteArray())
        utils.sleepms(60)
        listener?.OnSend(arrayOf(utils.ItoB(239)).toByteArray())
        utils.sleepms(60)
        SendData("FFFFEF")
        // Checks the raw buffer rather than the checked answer, so any "10" received, even without
        // a passed check, counts as success.
        if (strECUAnswer.contains("10") == false) {
            SendData("30")
            listener?.OnSend(arrayOf(utils.ItoB(255)).toByteArray())
            utils.sleepms(60)
            listener?.OnSend(arrayOf(utils.ItoB(255)).toByteArray())
            utils.sleepms(60)
            listener?.OnSend(arrayOf(utils.ItoB(239)).toByteArray())
            utils.sleepms(60)
            SendData("FFFFEF")
            if (strECUAnswer.contains("10") == false) {
                SendData("30")
                listener?.OnSend(arrayOf(utils.ItoB(255)).toByteArray())
                utils.sleepms(60)
                listener?.OnSend(arrayOf(utils.ItoB(255)).toByteArray())
                utils.sleepms(60)
                listener?.OnSend(arrayOf(utils.ItoB(239)).toByteArray())
                utils.sleepms(60)
                SendData("FFFFEF")
            } else {
                initOK = false
            }
        }
    }


    /**
     * Adds a pid to SupportedPids or an active-test id to SupportedAT when the checked answer
     * matches the expected acceptance reply exactly. Both arrays must hold at least one element;
     * an empty first entry counts as "nothing recorded yet".
     */
    private fun getECUInfo(pid: String) {
        if (pid.indexOf("5A") == 0) {
            var list: ArrayList<String> = ArrayList<String>()
            if (nc1Pids.SupportedPids.get(0).equals("") == false) {
                list = nc1Pids.SupportedPids.toCollection(ArrayList())
            }
            // Characters 2 to 3 of the request are the pid. Example: "5A0C" gives "0C", which is
            // accepted only when the answer is exactly "A50CCF".
            val pidN = pid.substring(2, 4)

            if (strCheckedECUAnswer.equals("A5$pidN" + "CF")) list.add(pidN)

            if (list.isEmpty() == false) nc1Pids.SupportedPids = list.toTypedArray()
        }

        var list: ArrayList<String> = ArrayList<String>()
        // Built on every call, so SupportedAT is rewritten with its current content even for a pid
        // request.
        if (nc1Pids.SupportedAT.get(0).equals("") == false) {
            list = nc1Pids.SupportedAT.toCollection(ArrayList())
        }
        if (pid.indexOf("0A") == 0) {
            val pidN = pid.substring(2, 4)

            // Example: "0A85" is accepted only when the answer is exactly "F58530CFCF".
            if (strCheckedECUAnswer.equals("F5$pidN" + "30CFCF")) {
                list.add(pidN)
                // The paired id is added as well, matching the combined "9FA8" entry of the
                // active-test name list in the worker.
                if (pidN == "9F") list.add("9FA8")
            }
        }
        if (list.isEmpty() == false) nc1Pids.SupportedAT = list.toTypedArray()
    }


    /**
     * Full scan: probes pids 00 to 63 hex and active tests 80 to BB hex, stores both lists,
     * measures how many values fit in one request, sets the default enabled values and stores the
     * ECU serial. On any failure it re-initialises and calls itself again until it succeeds, is
     * cancelled or the link is gone.
     */
    private fun ReadECUInfo() {


        if (atReadData.isCancelled()) return

        // Clears the stored info before exploring, so a scan cut short leaves no mix of old and
        // new results.
        utils.removeECUInfo(app)
        utils.SendInfo(app, "ECUStartExplore", "")
        var allOK = true
        //*************************************** Pids
        var LastSuccess: Boolean = false
        for (i in 0..99) {
            // Pid 48 is skipped; as a single byte it is written "30", the same text that is sent
            // on its own between requests.
            if (initOK && i != 48 && i != 254) {

                if (atReadData.isCancelled()) return

                val pid = utils.ByteToHexStr(utils.ItoB(i))
                SendData("5A" + pid + "30")
                // initOK falls only when the exchange timed out with an empty buffer or the link
                // was lost; an unaccepted reply just leaves the pid unlisted.
                if (initOK) {
                    LastSuccess = true
                    val pidN = utils.ByteToHexStr(utils.ItoB(i))!!
                    getECUInfo("5A$pidN")
                    utils.SendConnInfo(app, "Nissan_NC1:" +
                            ctx.getResources().getString(R.string.gettingAvailableValues) + " " +
                            (100 * i.toFloat() / 99).roundToInt() + "%"
                    )
                }
            }
            if (initOK == false) {
                LastSuccess = false
                break
            }
        }
        // LastSuccess is true only when the loop ran to 99 without initOK dropping.
        allOK = allOK && initOK && LastSuccess

        sPref.edit()
            .putStringSet("SupportedPids", HashSet(mutableListOf(*nc1Pids.SupportedPids)))
            .commit()
        utils.SendInfo(app, "ECUInfo", "Pids OK " + (initOK && LastSuccess))
        var prevPid: String = ""
        val pids: MutableList<String> = MutableList<String>(0) { "" }

        // Enables every known pid whose id contains any supported id, skipping an id equal to the
        // one just added. This list lives only long enough for GetMaxPids to measure request
        // length; the defaults below replace it.
        for (i in 0..nc1Pids.Pids.size - 1) {
            for (pid in nc1Pids.SupportedPids) {
                if (nc1Pids.Pids.get(i).pid.contains(pid)) {
                    val curPid: String = nc1Pids.Pids.get(i).pid

                    if (curPid.equals(prevPid) == false) {
                        pids += curPid
                        prevPid = curPid
                    }
                }
            }
        }

        if (initOK) {
            sPref.edit().putStringSet("EnabledPids", HashSet(pids)).commit()
        }

        nc1Pids.ReadEnabledPids()

        allOK = allOK && initOK
        // Runs against the wide list loaded by ReadEnabledPids just above.
        if (initOK) GetMaxPids()
        allOK = allOK && initOK

//*************************************** Active Tests
        for (i in 128..187) {
            if (atReadData.isCancelled()) return

            // Probes ids 128 to 187 (80 to BB hex); a timed-out probe ends the loop and marks the
            // scan failed.
            if (initOK && i != 48 && i != 254) {
                val aTest = utils.ByteToHexStr(utils.ItoB(i))
                SendData("0A" + aTest + "303030")
                if (initOK == false) {
                    allOK = false
                    break
                }
                val atN = utils.ByteToHexStr(utils.ItoB(i))!!
                getECUInfo("0A$atN")
                // Example: i = 187 reports 100 * 59 / 59 = 100%.
                utils.SendConnInfo(
                    app,
                    "Nissan_NC1:" + ctx.getResources()
                        .getString(R.string.gettingAvailableActiveTests) + " " +
                            (100 * (i - 128).toFloat() / 59).roundToInt() + "%"
                )
            }
        }
        sPref.edit()
            .putStringSet("SupportedAT", HashSet(mutableListOf(*nc1Pids.SupportedAT)))
            .commit()
        utils.SendInfo(app, "ECUInfo", "Active Tests OK $allOK")

        // Starting set of polled values. 1415 replaces 2223 when pid 14 was found, and 0405 is
        // added when that exact id is in the supported list.
        var enabledPids: MutableList<String> = ArrayList()
        if (nc1Pids.SupportedPids.contains("14")) {
            enabledPids = mutableListOf("0001", "1415", "08", "0C", "0B", "0D")
        } else {
            enabledPids = mutableListOf("0001", "08", "0C", "0B", "0D", "2223")
        }
        if (nc1Pids.SupportedPids.contains("0405")) enabledPids.add("0405")

        sPref.edit().putStringSet("EnabledPids", HashSet(mutableListOf(*enabledPids.toTypedArray())))
            .commit()

        nc1Pids.ReadEnabledPids()

        allOK = initOK && allOK

        // Read again at the end; "-" in nc1Pids.ECUSerialNum counts as a failed scan.
        ReadECUSerialNum()
        if (nc1Pids.ECUSerialNum == "-") {
            allOK = false
        }

        allOK = initOK && allOK

        // The serial is stored only after a complete scan, so an interrupted scan is repeated at
        // the next init.
        if (allOK == true) {
            sPref.edit().putString("ECUSerialNum", nc1Pids.ECUSerialNum).commit()
            utils.SendInfo(app, "ECUInfo", "ECU Serial Number OK $allOK")
        } else if (atReadData.isCancelled() == false) {
            if (bIsInterfaceReady) {
                if (!initOK) Init_NC1()
                // Recursion: each failed pass starts a new full scan from the beginning.
                if (initOK) ReadECUInfo()
            }
        }
    }

    /**
     * Sends requests for the first 1, 2, 3 ... enabled pids until one is not answered within the
     * timeout, then stores the reached byte length minus one as "MaxPids".
     */
    private fun GetMaxPids() {
        utils.SendConnInfo(
            app,
            "Nissan_NC1: " + ctx.getResources().getString(R.string.gettingMaxPidsCount)
        )

        var cmd: String = ""

        var sendCMD: String = ""
        var alen: Int = 0
        var maxlen: Int = -1

        // Request a growing number of enabled pids until the ECU stops answering
        for (i: Int in 0..nc1Pids.EnabledPids.size - 1) {
            if (atReadData.isCancelled()) return

            alen = 0
            for (j: Int in 0..i) {
                // alen counts answer bytes: 1 for a two-character pid, 2 for a four-character one.
                if (nc1Pids.EnabledPids.get(j).pid.length == 2) alen += 1
                if (nc1Pids.EnabledPids.get(j).pid.length == 4) alen += 2
                sendCMD = sendCMD + "5A" + nc1Pids.EnabledPids.get(j).pid
                cmd = cmd + "A5" + nc1Pids.EnabledPids.get(j).pid
                if (nc1Pids.EnabledPids
                        .get(j).answerType == nc1Pids.VALUE_TYPE_DOUBLE_FLOAT
                ) {
                    // A double-value pid becomes two single requests. Example: pid "0001" first
                    // appends "5A0001", which is rewritten to "5A005A01"; cmd becomes "A500A501"
                    // the same way.
                    sendCMD = sendCMD.substring(0, sendCMD.length - 2) + "5A" +
                            nc1Pids.EnabledPids.get(j).pid.substring(2)
                    cmd = cmd.substring(0, cmd.length - 2) + "A5" +
                            nc1Pids.EnabledPids.get(j).pid.substring(2)
                }
            }

            // Each trial request is written after a separate 30.
            sendCMD = sendCMD + "F0"
            SendData("30")
            SendData(sendCMD)
            // Still reading means no accepted reply came before the deadline, so the length just
            // tried is taken as the limit.
            if (bIsReading) {
                SendData("30")
                maxlen = alen - 1
                break
            } else {
                maxlen = alen - 1
            }
            utils.SendConnInfo(
                app,
                "Nissan_NC1: " + ctx.getResources()
                    .getString(R.string.gettingMaxPidsCount) + " " + alen
            )

            sendCMD = ""
            cmd = ""
        }

        SendData("30")
        // Keeps -1 when EnabledPids is empty or the scan was cancelled before the first request.
        sPref.edit().putInt("MaxPids", maxlen).commit()


        if (atReadData.isCancelled()) return

        // Fixed 3 s pause after a completed measurement, before the active-test scan starts.
        utils.sleepms(3 * 1000)


    }

    /**
     * Sends 30, 30, D0F0, 30, 30 and then broadcasts whatever nc1Pids.ECUSerialNum holds
     * afterwards.
     */
    private fun ReadECUSerialNum() {
        utils.SendConnInfo(
            app,
            "Nissan_NC1: " + ctx.getResources().getString(R.string.gettingSerialNum)
        )
        SendData("30")
        SendData("30")
        SendData("D0F0")
        SendData("30")
        SendData("30")
        utils.SendBroadcastCMD(app, "SerialNum", nc1Pids.ECUSerialNum, 0)
    }

    /**
     * Each entry may carry a "|"-separated suffix. Only the part before it is sent, while the full
     * strings go to utils.getDTCS together with the answers.
     */
    private fun getDTCs(cmds: Array<String>) {
        var ans: Array<String> = Array(cmds.size) { "" }
        for (i in 0..cmds.size - 1) {
            SendData("30")
            SendData("30")
            if (cmds[i].indexOf("|") >= 0) {
                val temp_cmds = cmds[i]
                SendData(temp_cmds.substring(0, temp_cmds.indexOf("|")))
            } else {
                SendData(cmds[i])
            }
            // Stores the raw buffer left by the last send, not the checked answer, so replies that
            // failed the check still reach the decoder.
            ans[i] = strECUAnswer
        }

        val dtcs: Array<String> = utils.getDTCS(cmds, ans, "Nissan_NC1_ENGINE", app)
        utils.SendBroadcastCMD(app, "DTCs", dtcs, 0)
    }

    /**
     * One poll: builds a single request for all enabled pids, sends it in full or as CR, cuts the
     * answer down to its data bytes, decodes them in EnabledPids order, reads the transmission
     * temperature when it is due, and broadcasts the result.
     */
    private fun GetEnabledValues() {
        var cmd: String = ""
        var sendCMD: String = ""
        var alen: Int = 0

        var answerBytes: Array<Byte> = arrayOf()

        // Empty means no one-shot filter is pending, and the current EnabledPids is polled as it
        // is.
        if (ReadOnlyPids == null || ReadOnlyPids.size == 0) {
        } else {
            SendData("30")
            // Clearing lastCMD and ATCMD forces a full request below and also ends any running
            // active test.
            lastCMD = ""
            ATCMD = ""
            Thread.sleep(50)
            nc1Pids.EnabledPids = arrayOf()
            for (pid in nc1Pids.Pids) {
                if (ReadOnlyPids.contains(pid.pid)) {
                    // A known pid is kept only when its first two characters are in SupportedPids.
                    if (nc1Pids.SupportedPids.contains(pid.pid.substring(0, 2))) {
                        nc1Pids.EnabledPids =
                            Arrays.copyOf(
                                nc1Pids.EnabledPids,
                                nc1Pids.EnabledPids.size + 1
                            )
                        nc1Pids.EnabledPids[nc1Pids.EnabledPids.size - 1] = pid
                    }
                }
            }
            ReadOnlyPids = arrayOf()
        }

        for (i in 0..nc1Pids.EnabledPids.size - 1) {
            sendCMD = sendCMD + "5A" + nc1Pids.EnabledPids.get(i).pid
            cmd = cmd + "A5" + nc1Pids.EnabledPids.get(i).pid
            // Float, boolean and unknown types take one answer byte; the double type takes two and
            // is split into two requests, as in GetMaxPids.
            if (nc1Pids.EnabledPids
                    .get(i).answerType == nc1Pids.VALUE_TYPE_FLOAT || nc1Pids.EnabledPids
                    .get(i).answerType == nc1Pids.VALUE_TYPE_BOOLEAN || nc1Pids.EnabledPids
                    .get(i).answerType == nc1Pids.VALUE_TYPE_UNKNOWN
            ) {
                alen += 1
            } else if (nc1Pids.EnabledPids
                    .get(i).answerType == nc1Pids.VALUE_TYPE_DOUBLE_FLOAT
            ) {
                sendCMD = sendCMD.substring(0, sendCMD.length - 2) + "5A" +
                        nc1Pids.EnabledPids.get(i).pid.substring(2)
                cmd = cmd.substring(0, cmd.length - 2) + "A5" +
                        nc1Pids.EnabledPids.get(i).pid.substring(2)
                alen += 2
            }
        }

        // F0 ends the request; the expected echo cmd ends with FF instead.
        sendCMD = sendCMD + "F0"
        cmd = cmd + "FF"

        // Any other send since the last poll (a 30, a DTC read, getATTemp) has changed lastCMD, so
        // the next poll writes the full request again.
        if (!lastCMD.equals(ATCMD + sendCMD)) {
            SendData("30")
            SendData(ATCMD + sendCMD)
            if (initOK) {
                if (strCheckedECUAnswer.length > 0) {
                    // Data starts two hex characters after the echoed cmd. Example: with pids 08
                    // and 0C, cmd is "A508A50CFF", and an answer "A508A50CFF021234" leaves "1234".
                    strCheckedECUAnswer = strCheckedECUAnswer.substring(
                        strCheckedECUAnswer.indexOf(cmd) + cmd.length + 2
                    )
                }
            }
        } else {
            // Same request as before: ask the ECU to repeat its answer
            SendData("CR")
            if (strCheckedECUAnswer.length > 0) {
                // Without an echo, data follows "FF" plus alen as hex. Example: alen 2 searches
                // "FF02" and keeps everything after its four characters.
                strCheckedECUAnswer = strCheckedECUAnswer.substring(
                    strCheckedECUAnswer.indexOf("FF" + utils.ByteToHexStr(utils.ItoB(alen))) + 4
                )
            }
        }
        // An empty checked answer leaves every Value unchanged and sends two 30 requests instead,
        // which also makes the next poll a full request.
        if (strCheckedECUAnswer.length > 0) {
            answerBytes = utils.StringToByteArray(strCheckedECUAnswer)

            // k is the byte cursor. A pid is skipped when its bytes are missing, so a short answer
            // fills only the leading pids.
            var k = 0
            for (i in 0..nc1Pids.EnabledPids.size - 1) {
                if (answerBytes.size > k) {
                    if (nc1Pids.EnabledPids
                            .get(i).answerType == nc1Pids.VALUE_TYPE_FLOAT
                    ) {
                        // Linear scale. Example: a byte of 0x50 (80) with k = 0.5 and a = -10
                        // gives 30.
                        nc1Pids.EnabledPids
                            .get(i)
                            .Value = utils.BtoI(answerBytes[k]) * nc1Pids.EnabledPids
                                .get(i).k + nc1Pids.EnabledPids
                                .get(i).a
                        k++
                    } else if (nc1Pids.EnabledPids
                            .get(i).answerType == nc1Pids.VALUE_TYPE_DOUBLE_FLOAT
                    ) {
                        if (answerBytes.size > k + 1) {
                            // Big-endian pair. Example: 0x03 0x20 gives 3 * 256 + 32 = 800 before
                            // k and a are applied; without both bytes k does not advance.
                            nc1Pids.EnabledPids
                                .get(i)
                                .Value = utils.BtoI(answerBytes[k]).toFloat() * 256 + utils.BtoI(answerBytes[k + 1])
                            nc1Pids.EnabledPids
                                .get(i)
                                .Value =
                                    nc1Pids.EnabledPids
                                        .get(i).Value * nc1Pids.EnabledPids
                                        .get(i).k + nc1Pids.EnabledPids
                                        .get(i).a
                            k += 2
                        }
                    } else if (nc1Pids.EnabledPids
                            .get(i).answerType == nc1Pids.VALUE_TYPE_BOOLEAN
                    ) {
                        // The raw byte goes into Value, and bit n is written into Bn_Value as 1.0
                        // or 0.0.
                        var b_v: Int = utils.BtoI(answerBytes[k])
                        nc1Pids.EnabledPids.get(i).Value = b_v.toFloat()

                        nc1Pids.EnabledPids
                            .get(i).B0_Value = if (b_v and 0x01 != 0) 1.0f else 0.0f
                        nc1Pids.EnabledPids
                            .get(i).B1_Value = if (b_v and 0x02 != 0) 1.0f else 0.0f
                        nc1Pids.EnabledPids
                            .get(i).B2_Value = if (b_v and 0x04 != 0) 1.0f else 0.0f
                        nc1Pids.EnabledPids
                            .get(i).B3_Value = if (b_v and 0x08 != 0) 1.0f else 0.0f
                        nc1Pids.EnabledPids
                            .get(i).B4_Value = if (b_v and 0x10 != 0) 1.0f else 0.0f
                        nc1Pids.EnabledPids
                            .get(i).B5_Value = if (b_v and 0x20 != 0) 1.0f else 0.0f
                        nc1Pids.EnabledPids
                            .get(i).B6_Value = if (b_v and 0x40 != 0) 1.0f else 0.0f
                        nc1Pids.EnabledPids
                            .get(i).B7_Value = if (b_v and 0x80 != 0) 1.0f else 0.0f
                        k++
                    } else if (nc1Pids.EnabledPids
                            .get(i).answerType == nc1Pids.VALUE_TYPE_UNKNOWN
                    ) {
                        var b_v: Int = utils.BtoI(answerBytes[k])
                        nc1Pids.EnabledPids.get(i).Value = b_v.toFloat()

                        nc1Pids.EnabledPids
                            .get(i).B0_Value = if (b_v and 0x01 != 0) 1.0f else 0.0f
                        nc1Pids.EnabledPids
                            .get(i).B1_Value = if (b_v and 0x02 != 0) 1.0f else 0.0f
                        nc1Pids.EnabledPids
                            .get(i).B2_Value = if (b_v and 0x04 != 0) 1.0f else 0.0f
                        nc1Pids.EnabledPids
                            .get(i).B3_Value = if (b_v and 0x08 != 0) 1.0f else 0.0f
                        nc1Pids.EnabledPids
                            .get(i).B4_Value = if (b_v and 0x10 != 0) 1.0f else 0.0f
                        nc1Pids.EnabledPids
                            .get(i).B5_Value = if (b_v and 0x20 != 0) 1.0f else 0.0f
                        nc1Pids.EnabledPids
                            .get(i).B6_Value = if (b_v and 0x40 != 0) 1.0f else 0.0f
                        nc1Pids.EnabledPids
                            .get(i).B7_Value = if (b_v and 0x80 != 0) 1.0f else 0.0f

                        // The eight bit values are joined from bit 0 up as Float text. Example:
                        // 0x05 gives "1.00.01.00.00.00.00.00.0".
                        nc1Pids.EnabledPids
                            .get(i)
                            .strValue =
                                nc1Pids.EnabledPids.get(i).B0_Value.toString() +
                                        nc1Pids.EnabledPids.get(i).B1_Value.toString() +
                                        nc1Pids.EnabledPids.get(i).B2_Value.toString() +
                                        nc1Pids.EnabledPids.get(i).B3_Value.toString() +
                                        nc1Pids.EnabledPids.get(i).B4_Value.toString() +
                                        nc1Pids.EnabledPids.get(i).B5_Value.toString() +
                                        nc1Pids.EnabledPids.get(i).B6_Value.toString() +
                                        nc1Pids.EnabledPids.get(i).B7_Value.toString()
                        k++
                    }
                }
            }
        } else {
            SendData("30")
            SendData("30")
        }


        // Runs after decoding; when a read is due it also changes lastCMD, so the next poll sends
        // the full request.
        getATTemp()

        // Values are broadcast only while the session is still valid after this cycle's sends.
        if (bIsInterfaceReady && initOK) {
            LocalBroadcastManager.getInstance(ctx).sendBroadcast(
                nc1Pids.CreateNamesAndValues(
                    Calendar.getInstance().getTimeInMillis(),
                    atTempEnable,
                    atTemp
                )
            )
        }
    }

    /**
     * Reads the transmission temperature at most once every atUpdateTime seconds. It switches to
     * the transmission unit, reads, and then returns to the engine unit with ReInit_NC1.
     */
    private fun getATTemp() {
        var inARV: Boolean = false

        atTempEnable = false
        // Skipped while an active test runs, while no type is set, when the interval is 0, or
        // while a read-only pid filter is active.
        if (ATCMD == "" && atType != "" && atUpdateTime > 0 && !prohibitATRead) {
            atTempEnable = true
            // Example: atUpdateTime 5 reads when at least 5000 ms have passed since the last read.
            if (Calendar.getInstance().getTimeInMillis() - lastATUpdateTime >= atUpdateTime * 1000) {
                when (atType) {
                    "NC1_AT" -> {
                        Init_NC1ATCVT("NC1_AT")
                        SendDataATCVT("5A03F0")
                        // The raw answer must start with A503FF01 and hold at least ten hex
                        // characters. The fifth byte of the checked answer is then scaled by
                        // 0.0098, so a byte of 100 gives 0.98 before conversion.
                        inARV = strECUAnswer.run { indexOf("A503FF01") == 0 }
                        inARV = inARV and (strECUAnswer.length >= 10)
                        if (inARV) {
                            val tmp = utils.StringToByteArray(strCheckedECUAnswer)
                            atTempVoltage = utils.BtoI(tmp[4]) * 0.0098f
                            atTemp = utils.voltageToATCVTTemp(atTempVoltage)
                        }
                        SendData("30")
                    }

                    "NC1_CVTv1" -> {
                        // Same request and scaling as NC1_AT; only the address chosen in
                        // Init_NC1ATCVT differs (E9 instead of EA).
                        Init_NC1ATCVT("NC1_CVTv1")
                        SendDataATCVT("5A03F0")
                        inARV = strECUAnswer.run { indexOf("A503FF01") == 0 }
                        inARV = inARV and (strECUAnswer.length >= 10)
                        if (inARV) {
                            val tmp = utils.StringToByteArray(strCheckedECUAnswer)
                            atTempVoltage = utils.BtoI(tmp[4]) * 0.0098f
                            atTemp = utils.voltageToATCVTTemp(atTempVoltage)
                        }
                        SendData("30")
                    }

                    "NC1_CVTv5" -> {
                        Init_NC1ATCVT("NC1_CVTv5")
                        SendDataATCVT("9FF0")
                        inARV = strECUAnswer.run { indexOf("60FF") == 0 }
                        // At least 22 hex characters guarantees eleven bytes, so tmp[10] exists.
                        // Example: 130 gives 130 - 50 = 80.
                        inARV = inARV and (strCheckedECUAnswer.length >= 22)
                        if (inARV) {
                            val tmp = utils.StringToByteArray(strCheckedECUAnswer)
                            atTemp = utils.BtoI(tmp[10]) - 50f
                        }
                        SendData("30")
                    }

                    // Unknown transmission type: detect it and store the result
                    "AT/CVT NC1" -> {
                        // The type is unknown, so detection runs: a "16" reply at address E9 leads
                        // to a second probe that tells CVTv5 from CVTv1; otherwise address EA is
                        // tried and "15" selects NC1_AT. No type is stored when neither reply is
                        // seen, so detection runs again at the next due time.
                        Init_NC1ATCVT("NC1_CVTv1")
                        if (strECUAnswer.contains("16")) {
                            SendDataATCVT("5AFD30")
                            if (strECUAnswer.contains("A5FDCF")) {
                                atType = "NC1_CVTv5"
                                sPref.edit().putString("ATCVTType", "NC1_CVTv5").commit()
                            } else {
                                atType = "NC1_CVTv1"
                                sPref.edit().putString("ATCVTType", "NC1_CVTv1").commit()
                            }
                        } else {
                            Init_NC1ATCVT("NC1_AT")
                            if (strECUAnswer.contains("15")) {
                                atType = "NC1_AT"
                                sPref.edit().putString("ATCVTType", "NC1_AT").commit()
                            }
                        }
                        // Detection then returns to the engine unit twice, here and again just
                        // below.
                        ReInit_NC1()
                    }
                }
                ReInit_NC1()
                // Set even when the read failed, so a failed read is retried only after the next
                // full interval.
                lastATUpdateTime = Calendar.getInstance().getTimeInMillis()
            }
        }
    }


    /**
     * Drains the queue in arrival order on the worker thread, so DTC and list requests never
     * overlap a poll.
     */
    private fun RunCMDs() {
        while (arCMDs.isEmpty() == false) {
            if (arCMDs.get(0).equals("ReadEnabledPids")) {
                nc1Pids.ReadEnabledPids()
                // Also drops any pending one-shot filter and clears lastCMD, so the next poll
                // sends the full request for the new list.
                ReadOnlyPids = arrayOf()
                lastCMD = ""
            }
            if (arCMDs.get(0).equals("GetDTC")) {
                utils.SendConnOk(
                    app,
                    "Nissan_NC1: " + ctx.getResources().getString(R.string.ReadingDTCs)
                )
                getDTCs(arrayOf("D1F0|NC1"))
            }
            if (arCMDs.get(0).equals("ResetDTC")) {
                utils.SendConnOk(
                    app,
                    "Nissan_NC1: " + ctx.getResources().getString(R.string.ResettingDTCs)
                )
                SendData("30")
                SendData("30")
                // The DTCs are read again right after the clear request, so the UI receives the
                // remaining list.
                SendData("C1F0")
                getDTCs(arrayOf("D1F0|NC1"))
            }
            if (arCMDs.get(0).equals("GetAllPidsNames")) {
                // The enabled list is re-read while the reply is built, so the reply also reflects
                // the stored setting.
                utils.SendBroadcastCMD(
                    app,
                    "AllPidsNames",
                    nc1Pids.GetAllPidsNames(),
                    nc1Pids.ReadEnabledPids()
                )
            }
            if (arCMDs.get(0).equals("GetSupportedPidsNames")) {
                utils.SendBroadcastCMD(
                    app,
                    "SupportedPidsNames",
                    nc1Pids.ReadSupportedPidsAndNames(),
                    nc1Pids.ReadEnabledPids()
                )
            }
            if (arCMDs.get(0).equals("GetSupportedAT")) {
                utils.SendBroadcastCMD(app, "SupportedAT", nc1Pids.SupportedAT, 0)
            }
            arCMDs.removeAt(0)
        }
    }

    /**
     * Runs on the broadcast thread and only records work: names go into arCMDs, while ATCMD and
     * ReadOnlyPids are set directly for the worker to pick up.
     */
    inner class ec_CMD_Receiver() : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action.equals("com.calrerex.econtool", false)) {

                if (intent.hasExtra("GetSupportedAT")) {
                    arCMDs.add("GetSupportedAT")
                }
                if (intent.hasExtra("GetSupportedPidsNames")) {
                    arCMDs.add("GetSupportedPidsNames")
                }
                if (intent.hasExtra("GetAllPidsNames")) {
                    arCMDs.add("GetAllPidsNames")
                }
                if (intent.hasExtra("SetEnabledPids")) {
                    val enabledPids = intent.getStringArrayExtra("SetEnabledPids") as Array<String>
                    // A first element of "" keeps the stored set unchanged, but the list is still
                    // reloaded and transmission reads are allowed again.
                    if( enabledPids[0] != "") {
                        sPref.edit()
                            .putStringSet(
                                "EnabledPids",
                                HashSet(mutableListOf(*enabledPids))
                            ).commit()
                    }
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
                    // Takes effect on the next poll, which prefixes its request with this text; an
                    // empty string ends the active test.
                    ATCMD = intent.getStringExtra("ActiveTest").toString()
                }

                if (intent.hasExtra("ReadOnlyPids")) {
                    // Blocks transmission reads until the next SetEnabledPids.
                    ReadOnlyPids = intent.getStringArrayExtra("ReadOnlyPids") as Array<String>
                    prohibitATRead = true
                }
            }
        }
    }

    /**
     * Bridges USB receive events: each chunk is appended to the answer buffer that SendData polls,
     * and readiness drives bIsInterfaceReady.
     */
    var onDataReceivedListener_USB: USBConnection.OnDataReceivedListener =
        object : USBConnection.OnDataReceivedListener {
            override fun fOnReceived(data_string: String?) {
                strECUAnswer += data_string
                // Past 1024 characters the buffer is cleared instead of trimmed, so that answer is
                // lost and the pending send runs into its timeout.
                if (strECUAnswer.length > 1024) strECUAnswer = ""
                utils.SendLogRecord(app, "NC1_RX_RAW", strECUAnswer)
            }
            override fun fOnUSBReady(bIntReady: Boolean) {
                bIsInterfaceReady = bIntReady
            }
        }

    /**
     * Same behaviour as the USB listener, for a Bluetooth connection.
     */
    var onDataReceivedListener_BT: BTConnection.OnDataReceivedListener =
        object : BTConnection.OnDataReceivedListener {
            override fun fOnReceived(data_string: String?) {
                strECUAnswer += data_string
                if (strECUAnswer.length > 1024)
                    strECUAnswer = ""
                utils.SendLogRecord(app, "NC1_RX_RAW", strECUAnswer)
            }

            override fun fOnBTReady(bBTReady: Boolean) {
                bIsInterfaceReady = bBTReady
            }
        }
}
