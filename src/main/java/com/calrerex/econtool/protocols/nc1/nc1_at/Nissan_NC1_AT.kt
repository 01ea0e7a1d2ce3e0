/*
 * Runs the conversation with an ECU over either the USB or the BT connection: it initialises the
 * bus, finds which values the unit answers for, then polls the enabled values in a loop and
 * broadcasts them. Text received by either connection listener is appended to one shared answer
 * buffer. SendData clears that buffer, writes a command byte by byte through the
 * OnDataSendListener, and waits until Nissan_NC1_AT_Pids.CheckNC1Ansewr accepts the answer. Start
 * registers the local receivers and launches the ATReadData task, which waits for the interface,
 * repeats Init_NC1 until it succeeds, then alternates RunCMDs with one of the two polling
 * routines. UI requests arrive as broadcast extras and are queued in arCMDs under a lock; only the
 * background task carries them out, between polling rounds, and Stop cancels that task.
 */
package com.calrerex.econtool.protocols.nc1.nc1_at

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
import com.calrerex.econtool.protocols.NC1_AT.NC1_AT.Nissan_NC1_AT_Pids
import com.calrerex.econtool.utils.AsyncTask
import com.calrerex.econtool.utils.RunReceiver
import com.calrerex.econtool.utils.Utils

import java.util.Arrays
import java.util.Calendar

/**
 * Holds the state of one connection: the answer buffers, the request queue, the interface and init
 * flags, and the pid tables in nc1ATPids. Inside this class the bus routines are called only from
 * the ATReadData thread, while the connection listeners and the broadcast receiver write shared
 * fields from other threads.
 */
class Nissan_NC1_AT(aPP: Application) {

    /**
     * Outgoing bytes leave only through this listener. With none set, SendData still waits out its
     * byte pacing and answer timeout, but nothing is written.
     */
    interface OnDataSendListener {
        fun OnSend(data: ByteArray?)
    }

    private var listener: OnDataSendListener? = null
    fun setOnDataSendListener(listener: OnDataSendListener?) {
        this.listener = listener
    }

    val app = aPP
    val ctx: Context = aPP.applicationContext
    private var nc1ATPids = Nissan_NC1_AT_Pids(aPP)
    private var atReadData = ATReadData()
    /**
     * Raw text gathered since the last SendData. Both connection listeners append to it, and
     * SendData resets it before each command.
     */
    private var strECUAnswer = ""
    /**
     * Snapshot of strECUAnswer taken when CheckNC1Ansewr accepted it. It stays empty when a
     * command times out, so decisions made after a command compare against this value, not the raw
     * buffer.
     */
    private var strCheckedECUAnswer = ""
    /**
     * Last command other than "CR" that was written. RunCMDs clears it before probing block
     * reading again.
     */
    private var lastCMD = ""
    private val utils = Utils()
    /**
     * During an ECU search this is replaced by the "AutoScan" preferences, and later writes keep
     * going to that file.
     */
    var sPref: SharedPreferences = utils.GetSPref(ctx)
    /**
     * Written by whichever connection listener last reported readiness. SendData refuses to send,
     * and the polling loops exit, while it is false.
     */
    private var bIsInterfaceReady = false
    /**
     * True from the start of SendData until an accepted answer arrives; both the per-byte wait and
     * the answer wait stop early once it is false.
     */
    private var bIsReading = false
    /**
     * Set by Init_NC1 when the handshake answer contains "15". SendData clears it when a command
     * receives no bytes at all or the interface drops, and the scan and polling loops check it
     * after each step.
     */
    var initOK = false
    /**
     * When true, the background task does a one-off probe that writes its findings into the
     * "AutoScan" preferences and then stops itself.
     */
    var ecuSearching = false
    private val ec_cmd_receiver = ec_CMD_Receiver()
    val intFilt = IntentFilter("com.calrerex.econtool")
    /**
     * Queue of request names, filled by ec_CMD_Receiver and drained by RunCMDs. Every access is
     * synchronized on the list itself.
     */
    private val arCMDs = ArrayList<String>()
    /**
     * Pending raw command from an ActiveTest request, read and written only under the arCMDs lock.
     */
    private var ATCMD = ""
    /**
     * Pid codes that, when present, replace the enabled pid list on the next GetEnabledValues
     * pass. The array is emptied once it has been applied.
     */
    private var ReadOnlyPids = arrayOf<String>()
    /**
     * Selects the polling path. When true, GetEnabledValuesNew reads every value with one "9FF0"
     * command; when false, GetEnabledValues reads each enabled pid with its own "5A" command.
     */
    private var gevNew = false
    /**
     * Copy of the "UseElm327Acceleration" preference, loaded in Start and switched on during the
     * first successful scan. gevNew can only become true while it is set.
     */
    private var useAcceleration = false

    /**
     * Incoming text is appended as it arrives. A buffer longer than 1024 characters is dropped
     * entirely rather than trimmed, which bounds its size but loses any partial answer in it.
     */
    var onDataReceivedListener_USB = object: USBConnection.OnDataReceivedListener {
        override fun fOnReceived(str: String?) {
            strECUAnswer += str
            if (strECUAnswer.length > 1024) {
                strECUAnswer = ""
            }
            utils.SendLogRecord(app, "NC1_AT_RXTX_RAW", "RX: $strECUAnswer")
        }

        // The ready flag is shared with the BT listener, so whichever connection reported last
        // decides whether commands are sent.
        override fun fOnUSBReady(bFlagUSBReady: Boolean) {
            this@Nissan_NC1_AT.bIsInterfaceReady = bFlagUSBReady
        }
    }

    /**
     * Same buffer handling as the USB listener: it appends to strECUAnswer, clears it past 1024
     * characters, and logs the whole buffer on every chunk.
     */
    var onDataReceivedListener_BT =  object: BTConnection.OnDataReceivedListener {
        override fun fOnReceived(s: String?) {
            strECUAnswer += s
            if (strECUAnswer.length > 1024) {
                strECUAnswer = ""
            }
            utils.SendLogRecord(app, "NC1_AT_RXTX_RAW", "RX: $strECUAnswer")
        }
        override fun fOnBTReady(bFlagBTReady: Boolean) {
            this@Nissan_NC1_AT.bIsInterfaceReady = bFlagBTReady
        }
    }

    /**
     * Sends one command and blocks the caller until an accepted answer arrives or 2000 ms pass.
     * Each byte from utils.StringToByteArray is written on its own, followed by a wait of up to 60
     * ms or until bIsReading clears. Only the later answer check clears that flag, so each byte is
     * normally followed by the full 60 ms; a command that converts to three bytes takes about 180
     * ms to write before the answer wait begins.
     */
    fun SendData(cmd: String) {
        // Once the task is cancelled or the link is down, nothing is sent and both answer fields
        // keep their old contents, so the caller then reads the previous command's answer.
        if ((atReadData.isCancelled) || !bIsInterfaceReady) {
            return
        }
        bIsReading = true
        // Both buffers are cleared before writing, so bytes from the previous exchange cannot
        // satisfy this command's answer check.
        strECUAnswer = ""
        strCheckedECUAnswer = ""
        // The pseudo-command "CR" writes nothing and is not stored in lastCMD. Its answer is still
        // awaited and checked like any other command.
        if (cmd != "CR") {
            lastCMD = cmd
            val data = utils.StringToByteArray(cmd)
            utils.SendLogRecord(app, "AT", "TX: $cmd")
            data.forEach{
                var arByte: ByteArray = byteArrayOf(it)
                listener?.OnSend(arByte)
                val wdt = Calendar.getInstance().timeInMillis
                while((bIsReading) && (Calendar.getInstance().timeInMillis - wdt < 60)){
                    Thread.sleep(1)
                }
            }
        } else {
            utils.SendLogRecord(app, "AT", "TX: $cmd")
        }
        val wdt = Calendar.getInstance().timeInMillis
        // The buffer is checked against the command every millisecond. The first accepted state of
        // the buffer is kept in strCheckedECUAnswer, and that ends the wait.
        while ((bIsReading) && (Calendar.getInstance().timeInMillis - wdt < 2000)) {
            if (nc1ATPids.CheckNC1Ansewr(strECUAnswer, cmd)) {
                strCheckedECUAnswer = strECUAnswer
                utils.SendLogRecord(app, "NC1_AT_RXTX_Checked", "RX: $strCheckedECUAnswer")
                bIsReading = false
            }
            Thread.sleep(1)
        }
        // A timeout with no received bytes at all, or a lost interface, marks the bus as
        // uninitialised. A timeout that left some bytes the check did not accept leaves initOK as
        // it was.
        if (((bIsReading) && (strECUAnswer == "")) || !bIsInterfaceReady) {
            initOK = false
        }
    }

    /**
     * Does nothing while a read task is already running. Otherwise it registers this class's
     * receiver and two trip-computer receivers on the same action filter, starts a newly created
     * ATReadData, and loads the stored trip values.
     */
    fun Start() {
        if (!atReadData.status.equals(AsyncTask.Status.RUNNING)) {
            utils.SendLogRecord(app, "NC1_AT", "Start")
            LocalBroadcastManager.getInstance(ctx).registerReceiver(ec_cmd_receiver, intFilt)
            LocalBroadcastManager.getInstance(ctx)
                .registerReceiver(nc1ATPids.tripComp.br_tc_ec_cmd_receiver, intFilt)
            LocalBroadcastManager.getInstance(ctx)
                .registerReceiver(nc1ATPids.tripComp.logWriter.br_tc_ec_cmd_receiver, intFilt)
            atReadData = ATReadData()
            atReadData.execute()
            nc1ATPids.tripComp.LoadTripsValues()
            useAcceleration = sPref.getBoolean("UseElm327Acceleration", false)
        }
    }

    /**
     * Cancellation does not interrupt the task: it finishes its current command and leaves its
     * loops at the next isCancelled check. Each unregister sits in its own try, so a failure in
     * one does not skip the rest.
     */
    fun Stop() {
        utils.SendLogRecord(app, "NC1_AT", "Stop")
        atReadData.cancel(false)
        try {
            LocalBroadcastManager.getInstance(ctx).unregisterReceiver(ec_cmd_receiver)
        } catch (_: Exception) {
        }
        try {
            LocalBroadcastManager.getInstance(ctx)
                .unregisterReceiver(nc1ATPids.tripComp.br_tc_ec_cmd_receiver)
        } catch (_: Exception) {
        }
        try {
            LocalBroadcastManager.getInstance(ctx)
                .unregisterReceiver(nc1ATPids.tripComp.logWriter.br_tc_ec_cmd_receiver)
        } catch (_: Exception) {
        }
    }

    /**
     * Runs the bus handshake. Fixed "30" commands with 50 ms gaps surround three single raw bytes
     * that are written straight through the listener without waiting for an answer, and then
     * "FFFFEA" goes through SendData. Success is judged only by "15" appearing in the checked
     * answer. On success it reads the serial number, then either reuses the stored pid lists or
     * runs the full ReadECUInfo scan, and finally probes for block reading.
     */
    private fun Init_NC1() {
        utils.SendConnInfo(app, "Nissan_NC1_AT: bus init")
        //Init Nissan NC1 protocol
        SendData("30")
        utils.sleepms(50)
        SendData("30")
        utils.sleepms(50)
        // These writes bypass SendData, so they neither reset the answer buffers nor wait for a
        // reply; the fixed sleeps alone space them out.
        listener?.OnSend(arrayOf(utils.ItoB(255)).toByteArray())
        utils.sleepms(50)
        listener?.OnSend(arrayOf(utils.ItoB(255)).toByteArray())
        utils.sleepms(50)
        listener?.OnSend(arrayOf(utils.ItoB(234)).toByteArray())
        utils.sleepms(50)
        SendData("30")
        SendData("FFFFEA")
        // When "15" is missing, initOK is left unchanged and nothing else is read; the callers'
        // loops retry the whole handshake.
        if (strCheckedECUAnswer.contains("15")) {
            initOK = true
            Log.e("EconTool", "InitOK")
            ReadECUSerialNum()

            // The stored serial is compared with nc1ATPids.ecuSerialNum after ReadECUSerialNum.
            // When no serial has been stored, the default "no serial num" is compared instead,
            // which normally leads to a full scan.
            if (sPref.getString("ECUSerialNum", "no serial num") != nc1ATPids.ecuSerialNum) {
                ReadECUInfo()
            } else {
                nc1ATPids.ReadEnabledPids()
                nc1ATPids.ReadSupportedPidsAndNames()
                // Fewer than two stored supported pids is treated as an incomplete earlier scan,
                // so the ECU is scanned again.
                if (nc1ATPids.supportedPids.size < 2) {
                    ReadECUInfo()
                }
            }
            CheckgveNew()
            nc1ATPids.prevTime = 0
        }
    }

    /**
     * Decides whether values can be read in one block. With useAcceleration set, it sends "9FF0";
     * if the checked answer contains "60FF", it turns gevNew on and rebuilds supportedPids and
     * enabledPids to match the block layout. In every other case gevNew is turned off. Both paths
     * end by sending "30".
     */
    private fun CheckgveNew() {
        if (useAcceleration) {
            SendData("30")
            SendData("9FF0")
        }
        utils.SendLogRecord(app, "AT", "Answ: $strCheckedECUAnswer")
        // !bIsReading means the last command received an accepted answer rather than timing out.
        if ((!bIsReading) && (strCheckedECUAnswer.contains("60FF")) && useAcceleration) {
            gevNew = true
            var sPids = ""
            val spp = arrayListOf<String>()
            spp.clear()
            // Only codes for i in 0..23 that are already in supportedPids are kept, in ascending
            // order of i. GetEnabledValuesNew gives the i-th value byte of the block to the i-th
            // enabled pid, so this order is what maps bytes to pids.
            for (i in 0..23) {
                if (nc1ATPids.supportedPids.contains(utils.ByteToHexStr(utils.ItoB(i)))) {
                    spp.add(utils.ByteToHexStr(utils.ItoB(i))!!)
                }
            }
            nc1ATPids.supportedPids = spp.toTypedArray()
            utils.SendLogRecord(app, "AT", "SupportedPids:")
            for (sp in 0..<nc1ATPids.supportedPids.size) {
                sPids += "" + sp + "=" + nc1ATPids.supportedPids[sp] + " "
            }
            utils.SendLogRecord(app, "AT", sPids)
            // enabledPids is sized to the smaller of the supported count and len9FF0. For example,
            // 22 supported codes with len9FF0 = 20 give 20 slots, and the last two codes get none.
            if (nc1ATPids.supportedPids.size > nc1ATPids.len9FF0) {
                nc1ATPids.enabledPids = Array(nc1ATPids.len9FF0) {
                    nc1ATPids.Nissan_NC1_AT_Pid()
                }
            } else {
                nc1ATPids.enabledPids = Array(nc1ATPids.supportedPids.size) {
                    nc1ATPids.Nissan_NC1_AT_Pid()
                }
            }
            // Each slot takes the matching definition from nc1ATPids.pids, and the last match wins
            // if several share a code. A code with no definition gets a VALUE_TYPE_EMPTY
            // placeholder, which the polling code neither scales nor decodes.
            for (epp in 0..<nc1ATPids.supportedPids.size) {
                if (epp < nc1ATPids.enabledPids.size) {
                    val pid: String = nc1ATPids.supportedPids[epp]
                    var new_pid = nc1ATPids.Nissan_NC1_AT_Pid()
                    new_pid.answerType = nc1ATPids.VALUE_TYPE_EMPTY
                    new_pid.pid = pid
                    for (pids in 0..<nc1ATPids.pids.size) {
                        if (nc1ATPids.pids[pids].pid == pid) {
                            new_pid = nc1ATPids.pids[pids]
                        }
                    }
                    nc1ATPids.enabledPids[epp] = new_pid
                }
            }
            var epids: String = ""
            utils.SendLogRecord(app, "AT", "EnabledPids:")
            for (i in 0..<nc1ATPids.enabledPids.size) {
                epids += "i: " + i + ", Pid: " + nc1ATPids.enabledPids[i].pid + "\n"
            }
            utils.SendLogRecord(app, "AT", epids)
            utils.SendLogRecord(
                app,
                "AT",
                "eps: " + nc1ATPids.enabledPids.size + ", len9FF0: " + nc1ATPids.len9FF0
            )
        } else {
            gevNew = false
        }
        SendData("30")
    }

    /**
     * Records the outcome of one probe from the answer left in strCheckedECUAnswer. After a "5A"
     * probe, the code is added to supportedPids when the answer is exactly "A5" + code + "CF".
     * After a "0A" probe, the code is added to supportedAT when the answer is "F5" + code +
     * "30CFCF", and code "9F" also adds "9FA8". An existing list is copied only when its first
     * entry is non-empty; otherwise the list is started afresh.
     */
    private fun getECUInfo(CMD: String) {
        var SupportedPids = ArrayList<String>(0)
        if (CMD.indexOf("5A") == 0) {
            if (!nc1ATPids.supportedPids[0].equals("")) {
                SupportedPids = nc1ATPids.supportedPids.toCollection(ArrayList<String>())
            }
            // The code is the two characters after the prefix, for example "5A0D" gives "0D", so
            // CMD needs at least four characters.
            val supportedPid = CMD.substring(2, 4)
            if (strCheckedECUAnswer.equals("A5" + supportedPid + "CF")) {
                SupportedPids.add(supportedPid)
            }
            if (SupportedPids.isNotEmpty()) {
                nc1ATPids.supportedPids = SupportedPids.toTypedArray()
            }
        }
        var SupportedAT = ArrayList<String>(0)
        if (!nc1ATPids.supportedAT[0].equals("")) {
            SupportedAT = nc1ATPids.supportedAT.toCollection(ArrayList<String>())
        }
        if (CMD.indexOf("0A") == 0) {
            val supportedPid = CMD.substring(2, 4)
            if (strCheckedECUAnswer.equals("F5" + supportedPid + "30CFCF")) {
                SupportedAT.add(supportedPid)
                if (supportedPid=="9F"){
                    SupportedAT.add("9FA8")
                }
            }
        }
        if (SupportedAT.isNotEmpty()) {
            nc1ATPids.supportedAT = SupportedAT.toTypedArray()
        }
    }

    /**
     * Probes i = 0..32, which is 33 codes, by sending "5A" + code + "30" and recording each answer
     * through getECUInfo. Any step where initOK is false marks the scan as failed, and the
     * remaining sends are skipped. A complete scan saves the results and installs the default
     * enabled pids. A failed scan re-initialises the bus and calls this method again while the
     * link is up and the task is not cancelled.
     */
    private fun ReadECUInfo() {
        utils.removeECUInfo(app)
        var rezOK = true
        utils.SendInfo(app, "ECUStartExplore", "")
        for (i in 0..32) {
            if (initOK) {
                if (atReadData.isCancelled) {
                    return
                }
                SendData("5A" + utils.ByteToHexStr(utils.ItoB(i)) + "30")
                if (initOK) {
                    getECUInfo("5A" + utils.ByteToHexStr(utils.ItoB(i))!!)
                    // Progress is round(i * 100 / 32) percent; for example, i = 8 reports 25% and
                    // i = 32 reports 100%.
                    utils.SendConnInfo(
                        app,
                        "Nissan_NC1_AT:" + ctx.resources.getString(R.string.gettingAvailableValues) + " " + Math.round(i.toFloat() * 100 / 32) + "%"
                    )
                }
            }
            if (!initOK) {
                rezOK = false
            }
        }
        if (rezOK) {
            val SupportedPids = nc1ATPids.supportedPids
            // The supported list is saved before the serial number is read, so it is stored even
            // when the scan goes on to fail at the serial step.
            sPref.edit().putStringSet("SupportedPids", SupportedPids.toHashSet())
                .commit()
        }
        rezOK = if (!initOK) {
            false
        } else {
            rezOK
        }
        ReadECUSerialNum()
        if (initOK && rezOK) {
            // The serial is stored only when the first supported entry is non-empty. Otherwise it
            // is removed, so the next Init_NC1 runs a full scan again.
            if (nc1ATPids.supportedPids[0] != "") {
                sPref.edit().putString("ECUSerialNum", nc1ATPids.ecuSerialNum).commit()
            } else {
                sPref.edit().remove("ECUSerialNum").commit()
            }
            // Every successful scan resets the enabled set to these four codes and MaxPids to 500,
            // replacing whatever was stored before. UseElm327Acceleration is switched on only if
            // it has never been set.
            val defaultPids = arrayOf("00", "03", "04", "0D")
            if (!sPref.contains("UseElm327Acceleration")) {
                sPref.edit().putBoolean("UseElm327Acceleration", true).commit()
                useAcceleration = true
            }
            sPref.edit().putStringSet("EnabledPids", defaultPids.toHashSet()).commit()
            sPref.edit().putInt("MaxPids", 500).commit()
            nc1ATPids.ReadEnabledPids()
        } else {
            // Retry path: the handshake is run again if needed, then the whole scan runs
            // recursively. This ends when the handshake fails, a scan succeeds, the task is
            // cancelled or the interface drops.
            if ((!atReadData.isCancelled) && bIsInterfaceReady) {
                if (!initOK) {
                    Init_NC1()
                }
                if (initOK) {
                    ReadECUInfo()
                }
            }
        }
    }

    /**
     * Sends "D0F0" between pairs of "30" commands. The method stores nothing itself; callers read
     * nc1ATPids.ecuSerialNum afterwards.
     */
    private fun ReadECUSerialNum() {
        utils.SendConnInfo(app, "Nissan_NC1_AT: " + ctx.resources.getString(R.string.gettingSerialNum))
        SendData("30")
        SendData("30")
        SendData("D0F0")
        SendData("30")
        SendData("30")
    }

    /**
     * An entry may carry a "|" suffix, which is stripped before sending; for example,
     * "D1F0|NC1_AT" sends "D1F0". The full entries and the answers, matched index for index, go to
     * utils.getDTCS, and the result is broadcast as "DTCs".
     */
    private fun getDTCs(cmds: Array<String>) {
        val answers = Array(cmds.size) { "" }
        for (i in cmds.indices) {
            SendData("30")
            SendData("30")
            if (cmds[i].indexOf("|") >= 0) {
                SendData(cmds[i].substring(0, cmds[i].indexOf("|")))
            } else {
                SendData(cmds[i])
            }
            // The raw buffer is taken rather than the checked answer, so a command that timed out
            // still contributes whatever bytes arrived.
            answers[i] = strECUAnswer
        }
        val dtcs = utils.getDTCS(cmds, answers, "Nissan_NC1_AT", app)
        utils.SendBroadcastCMD(app, "DTCs", dtcs, 0)
    }

    /**
     * Per-pid polling, used when block reading is off. A pending ReadOnlyPids request first
     * replaces enabledPids with the defined pids whose codes it lists, in definition order, and is
     * then cleared. Each pid is read with "5A" + code + "F0" followed by "30", and the values are
     * broadcast once per round.
     */
    private fun GetEnabledValues() {
        if (ReadOnlyPids.isNotEmpty()) {
            nc1ATPids.enabledPids = arrayOf<Nissan_NC1_AT_Pids.Nissan_NC1_AT_Pid>()
            for (i in nc1ATPids.pids.indices) {
                if (ReadOnlyPids.contains(nc1ATPids.pids[i].pid)) {
                    nc1ATPids.enabledPids =
                        Arrays.copyOf(nc1ATPids.enabledPids, nc1ATPids.enabledPids.size + 1)
                    nc1ATPids.enabledPids[nc1ATPids.enabledPids.size - 1] = nc1ATPids.pids[i]
                }
            }
            ReadOnlyPids = arrayOf()
        }
        for (i in 0..<nc1ATPids.enabledPids.size) {
            if (bIsInterfaceReady) {
                SendData("5A" + nc1ATPids.enabledPids[i].pid + "F0")
                // An answer is used only if it is at least 8 characters long and has at least two
                // characters after "FF01". The text after the marker is converted, and its first
                // byte is the raw value.
                if ((strCheckedECUAnswer.length >= 8) && (strCheckedECUAnswer.contains("FF01")) && (strCheckedECUAnswer.length >= strCheckedECUAnswer.indexOf(
                        "FF01"
                    ) + 6)
                ) {
                    strCheckedECUAnswer = strCheckedECUAnswer.substring(
                        strCheckedECUAnswer.indexOf("FF01") + 4
                    )
                    val ba = utils.StringToByteArray(strCheckedECUAnswer)
                    val valtype: Int = nc1ATPids.enabledPids[i].answerType
                    // Float pids are scaled linearly as raw * k + a; for example, raw 100 with k =
                    // 0.5 and a = -40 gives 10.
                    if (valtype == nc1ATPids.VALUE_TYPE_FLOAT) {
                        nc1ATPids.enabledPids[i].value = (utils.BtoI(ba[0]) * nc1ATPids.enabledPids[i].k) + nc1ATPids.enabledPids[i].a
                    } else if (valtype == nc1ATPids.VALUE_TYPE_BOOLEAN) {
                        val temp = utils.BtoI(ba[0])
                        nc1ATPids.enabledPids[i].value = temp.toFloat()
                        if (nc1ATPids.enabledPids[i].b0_Invert) {
                            nc1ATPids.enabledPids[i].b0_Value =
                                if (((temp and 1) != 0)) 1f else 0f
                        } else {
                            nc1ATPids.enabledPids[i].b0_Value =
                                if (((temp and 1) != 0)) 0f else 1f
                        }
                        if (nc1ATPids.enabledPids[i].b1_Invert) {
                            nc1ATPids.enabledPids[i].b1_Value =
                                if (((temp and 2) != 0)) 1f else 0f
                        } else {
                            nc1ATPids.enabledPids[i].b1_Value =
                                if (((temp and 2) != 0)) 0f else 1f
                        }
                        if (nc1ATPids.enabledPids[i].b2_Invert) {
                            nc1ATPids.enabledPids[i].b2_Value =
                                if (((temp and 4) != 0)) 1f else 0f
                        } else {
                            nc1ATPids.enabledPids[i].b2_Value =
                                if (((temp and 4) != 0)) 0f else 1f
                        }
                        if (nc1ATPids.enabledPids[i].b3_Invert) {
                            nc1ATPids.enabledPids[i].b3_Value =
                                if (((temp and 8) != 0)) 1f else 0f
                        } else {
                            nc1ATPids.enabledPids[i].b3_Value =
                                if (((temp and 8) != 0)) 0f else 1f
                        }
                        if (nc1ATPids.enabledPids[i].b4_Invert) {
                            nc1ATPids.enabledPids[i].b4_Value =
                                if (((temp and 16) != 0)) 1f else 0f
                        } else {
                            nc1ATPids.enabledPids[i].b4_Value =
                                if (((temp and 16) != 0)) 0f else 1f
                        }
                        if (nc1ATPids.enabledPids[i].b5_Invert) {
                            nc1ATPids.enabledPids[i].b5_Value =
                                if (((temp and 32) != 0)) 1f else 0f
                        } else {
                            nc1ATPids.enabledPids[i].b5_Value =
                                if (((temp and 32) != 0)) 0f else 1f
                        }
                        if (nc1ATPids.enabledPids[i].b6_Invert) {
                            nc1ATPids.enabledPids[i].b6_Value =
                                if (((temp and 64) != 0)) 1f else 0f
                        } else {
                            nc1ATPids.enabledPids[i].b6_Value =
                                if (((temp and 64) != 0)) 0f else 1f
                        }
                        if (nc1ATPids.enabledPids[i].b7_Invert) {
                            nc1ATPids.enabledPids[i].b7_Value =
                                if (((temp and 128) != 0)) 1f else 0f
                        } else {
                            nc1ATPids.enabledPids[i].b7_Value =
                                if (((temp and 128) != 0)) 0f else 1f
                        }
                    }
                }
            }
            // Sent after every pid, even when the interface is down, in which case SendData
            // returns at once.
            SendData("30")
        }
        // The broadcast reflects all of enabledPids as they stand, so a pid whose read failed this
        // round keeps its previous value.
        if (bIsInterfaceReady && initOK) {
            LocalBroadcastManager.getInstance(ctx).sendBroadcast(
                nc1ATPids.CreateNamesAndValues(
                    Calendar.getInstance().timeInMillis
                )
            )
        }
    }

    /**
     * Block polling, in which one "9FF0" command returns every enabled value. The answer must
     * start with "60FF" and, after its first three bytes, hold len9FF0 value bytes followed by a
     * 255 byte and a byte equal to len9FF0. If either condition fails, the round ends without a
     * broadcast.
     */
    private fun GetEnabledValuesNew() {
        var gev = false
        SendData("30")
        SendData("9FF0")
        utils.SendLogRecord(app, "CVT", "Answ: $strCheckedECUAnswer")
        if (strCheckedECUAnswer.indexOf("60FF") == 0) {
            var ba: Array<Byte> = utils.StringToByteArray(strCheckedECUAnswer)
            // With len9FF0 = 20, the answer needs at least 25 bytes: values at indexes 3 to 22,
            // 255 at index 23, and 20 at index 24.
            if (ba.size > (nc1ATPids.len9FF0 + 4)) {
                if ((ba[nc1ATPids.len9FF0 + 3] == utils.ItoB(255)) && (ba[nc1ATPids.len9FF0 + 4] == utils.ItoB(
                        nc1ATPids.len9FF0
                    ))
                ) {
                    gev = true
                }
            }
        }
        if (!gev) return
        if ((strCheckedECUAnswer.indexOf("60FF") == 0) && (strCheckedECUAnswer.length >= 6)) {
            val ba: Array<Byte> = utils.StringToByteArray(strCheckedECUAnswer)
            var resba = Array((nc1ATPids.len9FF0 + 2)) { 0.toByte() }
            for (i in resba.indices) {
                resba[i] = ((0).toByte())
            }
            utils.SendLogRecord(
                app,
                "AT",
                "ba size: " + ba.size + ", len9FF0: " + nc1ATPids.len9FF0
            )
            if (ba.size >= (nc1ATPids.len9FF0 + 4)) {
                // resba then holds the values at 0..len9FF0-1 followed by the two trailer bytes,
                // so the check below repeats the trailer test on the copy.
                System.arraycopy(ba, 3, resba, 0, nc1ATPids.len9FF0 + 2)
            }
            utils.SendLogRecord(
                app,
                "AT",
                "resba size: ${resba.size}, len9FF0: " + nc1ATPids.len9FF0 + ", eps: " + nc1ATPids.enabledPids.size
            )
            var epids = ""
            utils.SendLogRecord(app, "AT", "EnabledPids:")
            for (i in 0..<nc1ATPids.enabledPids.size) {
                epids += "i: " + i + ", Pid: " + nc1ATPids.enabledPids[i].pid + "\n"
            }
            utils.SendLogRecord(app, "AT", epids)
            utils.SendLogRecord(app, "AT", "SupportedPids:")
            var sp = ""
            for (spp in nc1ATPids.supportedPids) {
                sp += "$spp "
            }
            utils.SendLogRecord(app, "AT", sp)
            if (resba.size >= (nc1ATPids.len9FF0 + 2)) {
                // Reading resba[i] for each enabled pid depends on enabledPids having at most
                // len9FF0 entries, which is how CheckgveNew sizes it.
                if ((utils.BtoI(resba[nc1ATPids.len9FF0]) == 255) && (utils.BtoI(resba[nc1ATPids.len9FF0 + 1]) == nc1ATPids.len9FF0) && (nc1ATPids.enabledPids.size - 2) <= resba.size) {
                    for (i in 0..<nc1ATPids.enabledPids.size) {
                        val valtype: Int = nc1ATPids.enabledPids[i].answerType
                        // Decoding matches GetEnabledValues: raw * k + a for float pids, and eight
                        // bit values with the same invert rule for boolean pids.
                        if (valtype == nc1ATPids.VALUE_TYPE_FLOAT) {
                            nc1ATPids.enabledPids[i].value =
                                (utils.BtoI(
                                    resba[i]
                                ) * nc1ATPids.enabledPids[i].k) + nc1ATPids.enabledPids[i].a
                        } else if (valtype == nc1ATPids.VALUE_TYPE_BOOLEAN) {
                            val temp = utils.BtoI(resba[i])
                            nc1ATPids.enabledPids[i].value = temp.toFloat()
                            if (nc1ATPids.enabledPids[i].b0_Invert) {
                                nc1ATPids.enabledPids[i].b0_Value =
                                    if (((temp and 1) != 0)) 1f else 0f
                            } else {
                                nc1ATPids.enabledPids[i].b0_Value =
                                    if (((temp and 1) != 0)) 0f else 1f
                            }
                            if (nc1ATPids.enabledPids[i].b1_Invert) {
                                nc1ATPids.enabledPids[i].b1_Value =
                                    if (((temp and 2) != 0)) 1f else 0f
                            } else {
                                nc1ATPids.enabledPids[i].b1_Value =
                                    if (((temp and 2) != 0)) 0f else 1f
                            }
                            if (nc1ATPids.enabledPids[i].b2_Invert) {
                                nc1ATPids.enabledPids[i].b2_Value =
                                    if (((temp and 4) != 0)) 1f else 0f
                            } else {
                                nc1ATPids.enabledPids[i].b2_Value =
                                    if (((temp and 4) != 0)) 0f else 1f
                            }
                            if (nc1ATPids.enabledPids[i].b3_Invert) {
                                nc1ATPids.enabledPids[i].b3_Value =
                                    if (((temp and 8) != 0)) 1f else 0f
                            } else {
                                nc1ATPids.enabledPids[i].b3_Value =
                                    if (((temp and 8) != 0)) 0f else 1f
                            }
                            if (nc1ATPids.enabledPids[i].b4_Invert) {
                                nc1ATPids.enabledPids[i].b4_Value =
                                    if (((temp and 16) != 0)) 1f else 0f
                            } else {
                                nc1ATPids.enabledPids[i].b4_Value =
                                    if (((temp and 16) != 0)) 0f else 1f
                            }
                            if (nc1ATPids.enabledPids[i].b5_Invert) {
                                nc1ATPids.enabledPids[i].b5_Value =
                                    if (((temp and 32) != 0)) 1f else 0f
                            } else {
                                nc1ATPids.enabledPids[i].b5_Value =
                                    if (((temp and 32) != 0)) 0f else 1f
                            }
                            if (nc1ATPids.enabledPids[i].b6_Invert) {
                                nc1ATPids.enabledPids[i].b6_Value =
                                    if (((temp and 64) != 0)) 1f else 0f
                            } else {
                                nc1ATPids.enabledPids[i].b6_Value =
                                    if (((temp and 64) != 0)) 0f else 1f
                            }
                            if (nc1ATPids.enabledPids[i].b7_Invert) {
                                nc1ATPids.enabledPids[i].b7_Value =
                                    if (((temp and 128) != 0)) 1f else 0f
                            } else {
                                nc1ATPids.enabledPids[i].b7_Value =
                                    if (((temp and 128) != 0)) 0f else 1f
                            }
                        }
                    }
                }
            }
            if (bIsInterfaceReady && initOK) {
                LocalBroadcastManager.getInstance(ctx).sendBroadcast(
                    nc1ATPids.CreateNamesAndValues(
                        Calendar.getInstance().timeInMillis
                    )
                )
            }
        }
    }

    /**
     * Drains the request queue on the task thread. The head is only peeked under the lock and is
     * removed after its work is done, so requests that arrive meanwhile queue behind it and the
     * loop runs until the queue is empty. A head with no branch here, such as "SetEBA", does
     * nothing itself but still gives a pending ATCMD its turn.
     */
    private fun RunCMDs() {
        while (synchronized(arCMDs) { arCMDs.isNotEmpty() }) {
            val headCMD = synchronized(arCMDs) { arCMDs[0] }
            // Probes with "5A1C30" and "0A01303030". EBAEnabled is broadcast as 1 only when both
            // answers match exactly. gevNew is turned off, so polling uses per-pid reads until a
            // later CheckgveNew turns block reading back on.
            if (headCMD == "CheckEBA") {
                SendData("30")
                SendData("30")
                SendData("5A1C30")
                val ac = strCheckedECUAnswer.equals("A51CCF")
                SendData("0A01303030")
                val pc = strCheckedECUAnswer.equals("F50130CFCF")
                SendData("30")
                SendData("30")
                gevNew = false
                if (ac && pc) {
                    utils.SendBroadcastCMD(app, "EBAEnabled", 1, 0)
                } else {
                    utils.SendBroadcastCMD(app, "EBAEnabled", 0, 0)
                }
            }
            // An ActiveTest command is sent on any pass through the queue while ATCMD is set,
            // whatever command is at the head. It is taken and cleared, so it is sent only once.
            val atCMD = synchronized(arCMDs) { ATCMD.also { ATCMD = "" } }
            if (atCMD != "") {
                SendData("30")
                SendData("30")
                SendData(atCMD)
                SendData("30")
                SendData("30")
            }
            // lastCMD is cleared before CheckgveNew probes block reading again for the reloaded
            // enabled set.
            if (headCMD == "ReadEnabledPids") {
                nc1ATPids.ReadEnabledPids()
                lastCMD = ""
                CheckgveNew()
            }
            if (headCMD == "GetDTC") {
                val con_gdtc = ctx.resources.getString(R.string.ReadingDTCs)
                utils.SendConnOk(app, con_gdtc)
                getDTCs(arrayOf("D1F0|NC1_AT"))
            }
            // The reset command "C1F0" is followed by a fresh DTC read, so listeners receive the
            // list as it stands after the reset.
            if (headCMD == "ResetDTC") {
                val con_rdtc = ctx.resources.getString(R.string.ResettingDTCs)
                utils.SendConnOk(app, con_rdtc)
                SendData("30")
                SendData("30")
                SendData("C1F0")
                getDTCs(arrayOf("D1F0|NC1_AT"))
            }
            if (headCMD == "GetAllPidsNames") {
                // In block mode the name lists are replaced by the single entry "All AT Pids",
                // because the enabled set is then fixed by CheckgveNew.
                if (gevNew) {
                    utils.SendBroadcastCMD(
                        app,
                        "AllPidsNames",
                        arrayOf("All AT Pids"),
                        arrayOf("All AT Pids")
                    )
                } else {
                    utils.SendBroadcastCMD(
                        app,
                        "AllPidsNames",
                        nc1ATPids.GetAllPidsNames(),
                        nc1ATPids.ReadEnabledPids()
                    )
                }
            }
            if (headCMD == "GetSupportedPidsNames") {
                if (gevNew) {
                    utils.SendBroadcastCMD(
                        app,
                        "AllPidsNames",
                        arrayOf("All AT Pids"),
                        arrayOf("All AT Pids")
                    )
                } else {
                    utils.SendBroadcastCMD(
                        app,
                        "SupportedPidsNames",
                        nc1ATPids.ReadSupportedPidsAndNames(),
                        nc1ATPids.ReadEnabledPids()
                    )
                }
            }
            if (headCMD == "GetSupportedAT") {
                utils.SendBroadcastCMD(app, "SupportedAT", nc1ATPids.supportedAT, 0)
            }
            // The enabled list itself is swapped in GetEnabledValues on the next round, which is
            // the path taken because the receiver also cleared gevNew.
            if (headCMD == "ReadOnlyPids") {
                SendData("30")
            }
            synchronized(arCMDs) { arCMDs.removeAt(0) }
        }
    }

    /**
     * Runs on the thread that delivers local broadcasts and only records work. Each recognised
     * extra appends a request name under the arCMDs lock, and one intent can queue several
     * requests, in the order they are checked here. Nothing is sent to the ECU from this thread.
     */
    inner class ec_CMD_Receiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action == "com.calrerex.econtool") synchronized(arCMDs) {
                if (intent.hasExtra("GetSupportedAT")) {
                    arCMDs.add("GetSupportedAT")
                }
                if (intent.hasExtra("GetSupportedPidsNames")) {
                    arCMDs.add("GetSupportedPidsNames")
                }
                if (intent.hasExtra("GetAllPidsNames")) {
                    arCMDs.add("GetAllPidsNames")
                }
                // The new enabled set is stored only when its first entry is non-empty. Either
                // way, a ReadEnabledPids request is queued so the task reloads the enabled pids.
                if (intent.hasExtra("SetEnabledPids")) {
                    val cmd = intent.getStringArrayExtra("SetEnabledPids")
                    if (cmd!![0] != "") {
                        sPref.edit().putStringSet("EnabledPids", cmd.toHashSet()).commit()
                    }
                    arCMDs.add("ReadEnabledPids")
                }
                if (intent.hasExtra("GetDTC")) {
                    arCMDs.add("GetDTC")
                }
                if (intent.hasExtra("ResetDTC")) {
                    arCMDs.add("ResetDTC")
                }
                if (intent.hasExtra("ActiveTest")) {
                    arCMDs.add("SetEBA")
                    // Only the latest ActiveTest command is kept: a second request that arrives
                    // before the task sends the first one replaces it.
                    ATCMD = intent.getStringExtra("ActiveTest").toString()
                }
                if (intent.hasExtra("CheckEBA")) {
                    arCMDs.add("CheckEBA")
                }
                if (intent.hasExtra("ReadOnlyPids")) {
                    gevNew = false
                    // The "30" for this request is queued and sent by the read task.
                    ReadOnlyPids = intent.getStringArrayExtra("ReadOnlyPids")!!
                    arCMDs.add("ReadOnlyPids")
                }
            }
        }
    }

    /**
     * Background loop that carries all bus traffic. Each outer pass waits for the interface,
     * clears initOK, optionally runs the ECU search, and retries Init_NC1 until it succeeds. It
     * then schedules a dashboard start and polls until cancellation, link loss or a failed command
     * sends it back to the top.
     */
    private inner class ATReadData : AsyncTask<Void?, Void?, Void>() {
        override fun onPreExecute() {
        }

        override fun doInBackground(vararg params: Void?): Void? {
            while (!isCancelled) {
                // Checks once a second and reports the wait each time.
                while ((!isCancelled) && (!bIsInterfaceReady)) {
                    utils.sleepms(1000)
                    utils.SendConnInfo(
                        app,
                        "Nissan_NC1_AT: " + ctx.resources.getString(R.string.waitingforInterface)
                    )
                }
                // initOK is cleared on every pass, so the bus is always re-initialised after the
                // link returns.
                initOK = false
                // Search mode makes up to three handshake attempts and stores the results in the
                // "AutoScan" preferences. Both sPref fields stay pointed at that file afterwards.
                if (ecuSearching) {
                    sPref = ctx.getSharedPreferences("AutoScan", 0)
                    nc1ATPids.sPref = ctx.getSharedPreferences("AutoScan", 0)
                    Init_NC1()
                    if ((ecuSearching) && (!initOK)) Init_NC1()
                    if ((ecuSearching) && (!initOK)) Init_NC1()
                    if (initOK) {
                        sPref.edit().putString("ATCVT", ctx.resources.getString(R.string.ATECUNC1)).commit()
                        var psp: Set<String>? = HashSet()
                        psp = sPref.getStringSet("SupportedPids", psp)
                        val SupportedPids = psp!!.toTypedArray()
                        var SupportedPidsInfo = ""
                        val temp = ArrayList<String>(0)
                        var prev = ""
                        // Builds a readable list of every defined pid whose code contains a stored
                        // supported code, with its name, bit names and hint translated;
                        // four-character codes get " (X2)". An entry with nothing beyond the code
                        // is skipped, as is one identical to the previous entry, so a pid matched
                        // by consecutive supported codes is listed once.
                        for (i in 0..<nc1ATPids.pids.size) {
                            for (sp in SupportedPids) {
                                if (nc1ATPids.pids[i].pid.contains(sp)) {
                                    var cur = nc1ATPids.pids[i].pid
                                    if (nc1ATPids.pids[i].pid.length == 4) {
                                        cur += " (X2)"
                                    }
                                    if (nc1ATPids.pids[i].name.isNotEmpty()) {
                                        cur += "\n" + nc1ATPids.trslt.translate(
                                            nc1ATPids.pids[i].name,
                                            true
                                        )
                                    }
                                    if (nc1ATPids.pids[i].b0_Name.isNotEmpty()) {
                                        cur += "\n" + nc1ATPids.trslt.translate(
                                            nc1ATPids.pids[i].b0_Name,
                                            true
                                        )
                                    }
                                    if (nc1ATPids.pids[i].b1_Name.isNotEmpty()) {
                                        cur += "\n" + nc1ATPids.trslt.translate(
                                            nc1ATPids.pids[i].b1_Name,
                                            true
                                        )
                                    }
                                    if (nc1ATPids.pids[i].b2_Name.isNotEmpty()) {
                                        cur += "\n" + nc1ATPids.trslt.translate(
                                            nc1ATPids.pids[i].b2_Name,
                                            true
                                        )
                                    }
                                    if (nc1ATPids.pids[i].b3_Name.isNotEmpty()) {
                                        cur += "\n" + nc1ATPids.trslt.translate(
                                            nc1ATPids.pids[i].b3_Name,
                                            true
                                        )
                                    }
                                    if (nc1ATPids.pids[i].b4_Name.isNotEmpty()) {
                                        cur += "\n" + nc1ATPids.trslt.translate(
                                            nc1ATPids.pids[i].b4_Name,
                                            true
                                        )
                                    }
                                    if (nc1ATPids.pids[i].b5_Name.isNotEmpty()) {
                                        cur += "\n" + nc1ATPids.trslt.translate(
                                            nc1ATPids.pids[i].b5_Name,
                                            true
                                        )
                                    }
                                    if (nc1ATPids.pids[i].b6_Name.isNotEmpty()) {
                                        cur += "\n" + nc1ATPids.trslt.translate(
                                            nc1ATPids.pids[i].b6_Name,
                                            true
                                        )
                                    }
                                    if (nc1ATPids.pids[i].b7_Name.isNotEmpty()) {
                                        cur += "\n" + nc1ATPids.trslt.translate(
                                            nc1ATPids.pids[i].b7_Name,
                                            true
                                        )
                                    }
                                    if (nc1ATPids.pids[i].hint.isNotEmpty()) {
                                        cur += "\n" + nc1ATPids.trslt.translate(
                                            nc1ATPids.pids[i].hint,
                                            true
                                        )
                                    }
                                    if ((cur != nc1ATPids.pids[i].pid) && (cur != prev)) {
                                        prev = cur
                                        SupportedPidsInfo += cur + "\n"
                                    }
                                }
                            }
                        }
                        sPref.edit().putString(
                            "ATCVTSupportedPidInfo", ctx.resources.getString(R.string.SupportedPids) + ":\n" + SupportedPidsInfo
                        ).commit()
                        var strinfo = ctx.resources.getString(R.string.ATECUNC1Info) + "\n\n"
                        // Same two-probe test as the "CheckEBA" request in RunCMDs, with the
                        // result written into the stored info text instead of broadcast.
                        SendData("30")
                        SendData("30")
                        SendData("5A1C30")
                        val ac = strCheckedECUAnswer.equals("A51CCF")
                        SendData("0A01303030")
                        val pc = strCheckedECUAnswer.equals("F50130CFCF")
                        SendData("30")
                        SendData("30")
                        gevNew = false
                        strinfo += if (ac && pc) {
                            ctx.resources.getString(R.string.EBAEnabledInfo) + "\n\n"
                        } else {
                            ctx.resources.getString(R.string.EBADisabledInfo) + "\n\n"
                        }
                        sPref.edit().putString("ATCVTECUInfo", strinfo).commit()
                    }
                    // After Stop cancels the task, the loops below see isCancelled, and the outer
                    // loop ends.
                    ecuSearching = false
                    Stop()
                }
                // Retries the handshake with no pause beyond the delays inside Init_NC1 and
                // SendData.
                while ((!isCancelled) && (bIsInterfaceReady) && (!initOK)) {
                    Init_NC1()
                }
                if ((!isCancelled) && (bIsInterfaceReady) && (initOK)) {
                    utils.SendConnInfo(
                        app,
                        "Nissan_NC1_AT: " + ctx.resources.getString(R.string.ecuConnected)
                    )
                    // Cancelling first replaces any pending alarm for the same broadcast, so
                    // repeated connects schedule a single dashboard start 500 ms from now.
                    val alarmManager = ctx.getSystemService(Context.ALARM_SERVICE) as AlarmManager
                    val rcv = Intent(ctx, RunReceiver::class.java)
                    rcv.action = "StartSimpleDashBoard"
                    val oneTimeIntent = PendingIntent.getBroadcast(
                        ctx,
                        0,
                        rcv,
                        PendingIntent.FLAG_IMMUTABLE
                    )
                    alarmManager.cancel(oneTimeIntent)
                    alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, (SystemClock.elapsedRealtime() + 500), oneTimeIntent)
                }
                // Each round drains the queued requests and then reads the values once. A failed
                // command that clears initOK ends this loop and sends the task back to
                // re-initialise.
                while ((!isCancelled) && (bIsInterfaceReady) && (initOK)) {
                    utils.SendConnOk(
                        app,
                        "Nissan_NC1_AT: " + ctx.resources.getString(R.string.ecuConnected)
                    )
                    RunCMDs()
                    if (gevNew) {
                        GetEnabledValuesNew()
                    } else {
                        GetEnabledValues()
                    }
                }
            }
            return null
        }
    }
}
