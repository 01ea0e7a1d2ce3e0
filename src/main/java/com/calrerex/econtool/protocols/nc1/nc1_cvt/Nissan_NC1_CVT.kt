/*
 * Drives a Nissan NC1 CVT control unit over a byte link. Commands go out through
 * OnDataSendListener one byte at a time, and replies come back as hex text through the USB or
 * Bluetooth receive listener, which append to a shared answer buffer. A background task waits for
 * the link, runs the bus init and the ECU scan, then loops: it runs queued commands and polls the
 * enabled pids, then broadcasts the decoded values. A main-thread broadcast receiver only queues
 * work for that loop. SendData is the single blocking request/reply step; it clears initOK on
 * silence or link loss, which sends the loop back to init.
 */
package com.calrerex.econtool.protocols.nc1.nc1_cvt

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

/**
 * Callers attach one of the two receive listeners to a connection and set the send listener before
 * Start. With no send listener, nothing is written, but SendData still waits out its timeouts.
 */
class Nissan_NC1_CVT(aPP: Application) {
    val app = aPP
    val ctx: Context = app.applicationContext
    /**
     * Holds the pid tables, the supported and enabled lists and the answer check. This class
     * replaces and mutates those arrays directly.
     */
    private var nc1CVTPids = Nissan_NC1_CVT_Pids(aPP)
    /**
     * Replaced by a fresh task on every Start.
     */
    private var atReadData = ATReadData() //AsyncThread
    /**
     * When true as the task reaches init, that pass does a one-off identification into the
     * "AutoScan" preferences and then stops the task.
     */
    var ecuSearching = false
    /**
     * Set by the listeners' ready callbacks. SendData returns at once while it is false.
     */
    private var bIsInterfaceReady = false
    /**
     * True from the start of a SendData until its reply passes CheckNC1Ansewr. Stays true after a
     * timeout.
     */
    private var bIsReading = false
    /**
     * Raw reply text accumulated by the receive listeners, and cleared at the start of each
     * SendData.
     */
    private var strECUAnswer = ""
    /**
     * Copy of strECUAnswer taken only once the reply is accepted; otherwise it stays empty after a
     * send.
     */
    private var strCheckedECUAnswer = ""
    private var lastCMD = ""

    private val utils = Utils()
    /**
     * Swapped to the "AutoScan" preference file during an ECU search.
     */
    var sPref: SharedPreferences = utils.GetSPref(ctx)

    /**
     * Gates the 9FF0 block-read probe in CheckgveNew. It is loaded in Start and set true after a
     * saved scan.
     */
    private var useAcceleration: Boolean = false
    /**
     * Chooses GetEnabledValuesNew (one block read) over GetEnabledValues (one request per pid) in
     * the polling loop.
     */
    private var gevNew: Boolean = false
    private var pidsV5Support = false

    private val ec_cmd_receiver = ec_CMD_Receiver()
    val intFilt = IntentFilter("com.calrerex.econtool")

    /**
     * Queue of command names. The main-thread receiver appends to it, and the reader thread drains
     * it front to back in RunCMDs.
     */
    private var arCMDs: ArrayList<String> = ArrayList()
    /**
     * Active-test command text. RunCMDs sends it on its next pass and then clears it.
     */
    private var ATCMD = ""

    /**
     * One-time list of pids for GetEnabledValues to read; it is emptied after use.
     */
    private var ReadOnlyPids = arrayOf<String>()

    /**
     * Appends each chunk. If the text grows past 1024 characters, the whole buffer is dropped, so
     * a reply cut by that reset cannot be accepted and SendData waits out its timeout.
     */
    var onDataReceivedListener_USB: USBConnection.OnDataReceivedListener = object : USBConnection.OnDataReceivedListener{
        override fun fOnReceived(Data: String?) {
            strECUAnswer += Data
            if (strECUAnswer.length > 1024) strECUAnswer = ""
            utils.SendLogRecord(app, "NC1_CVT_RXTX_RAW", "RX: $strECUAnswer")
        }
        override fun fOnUSBReady(UsbReady: Boolean) {
            bIsInterfaceReady = UsbReady
        }
    }

    /**
     * Same buffering as the USB listener, for the Bluetooth connection.
     */
    var onDataReceivedListener_BT: BTConnection.OnDataReceivedListener = object : BTConnection.OnDataReceivedListener{
        override fun fOnReceived(Data: String?) {
            strECUAnswer += Data
            if (strECUAnswer.length > 1024) strECUAnswer = ""
            utils.SendLogRecord(app, "NC1_CVT_RXTX_RAW", "RX: $strECUAnswer")
        }
        override fun fOnBTReady(BTReady: Boolean) {
            bIsInterfaceReady = BTReady
        }
    }

    private var listener: OnDataSendListener? = null
    /**
     * Set by Init_NC1 on a good init reply. Cleared by SendData on silence or link loss, and by
     * the task at the start of each outer pass.
     */
    var initOK = false

    fun setOnDataSendListener(listener: OnDataSendListener?) {
        this.listener = listener
    }

    //SendData
    fun SendData(lastCMD: String) {
        // Returns before clearing the buffers. After a skipped send, strCheckedECUAnswer still
        // holds the previous accepted reply.
        if (atReadData.isCancelled || bIsInterfaceReady == false) return
        bIsReading = true
        // Cleared before sending so leftover text from an earlier reply cannot satisfy the check.
        this.strECUAnswer = ""
        this.strCheckedECUAnswer = ""

        // "CR" writes no bytes and leaves the lastCMD field unchanged. It only waits for a reply,
        // which is checked against "CR".
        if (lastCMD == "CR") {
            utils.SendLogRecord(app, "CVT", "TX: $lastCMD")
        }
        else {
            this.lastCMD = lastCMD
            // Hex text to bytes, e.g. "5AFD30" becomes three bytes, each written as its own
            // one-byte array.
            val ba = utils.StringToByteArray(lastCMD)
            utils.SendLogRecord(app, "CVT", "TX: $lastCMD")
            var newByteArray: ByteArray
            var t = Calendar.getInstance().timeInMillis
            for (b in ba.withIndex()) {
                newByteArray = byteArrayOf(b.value)
                listener?.OnSend(newByteArray)
                t = Calendar.getInstance().timeInMillis
                // bIsReading is only cleared by the answer loop below, so each byte normally waits
                // the full 60 ms. A three-byte command spends about 180 ms sending.
                while (bIsReading && (Calendar.getInstance().timeInMillis - t < 60)) {
                    Thread.sleep(1)
                }
            }
        }

        var t1 = Calendar.getInstance().timeInMillis
        // Polls for up to 1000 ms, checking the accumulated text against the sent command (the
        // parameter, not the field) every millisecond.
        while (bIsReading && (Calendar.getInstance().timeInMillis - t1 < 1000)) {
            utils.SendLogRecord(app, "CVT_Unchecked", "RX: $strECUAnswer")
            if (nc1CVTPids.CheckNC1Ansewr(strECUAnswer, lastCMD)) {
                strCheckedECUAnswer = strECUAnswer
                utils.SendLogRecord(app, "NC1_CVT_RXTX_Checked", "RX: $strCheckedECUAnswer")
                bIsReading = false
            }
            Thread.sleep(1)
        }

        // Only total silence or a dropped link clears initOK. A partial or rejected reply leaves
        // initOK set, with strCheckedECUAnswer empty.
        if ((bIsReading && strECUAnswer == "")||bIsInterfaceReady==false) {
            initOK = false
        }
    }

    fun Start() {
        // Guards against a second start while the task runs. A finished or cancelled task allows a
        // restart.
        if (atReadData.status != AsyncTask.Status.RUNNING) {
            utils.SendLogRecord(app, "NC1_CVT", "Start")
            // The trip computer and its log writer register for the same action, so they receive
            // the same command broadcasts as this class.
            LocalBroadcastManager.getInstance(ctx).registerReceiver(ec_cmd_receiver, intFilt)
            LocalBroadcastManager.getInstance(ctx).registerReceiver(nc1CVTPids.tripComp.br_tc_ec_cmd_receiver, intFilt)
            LocalBroadcastManager.getInstance(ctx).registerReceiver(nc1CVTPids.tripComp.logWriter.br_tc_ec_cmd_receiver, intFilt)
            atReadData = ATReadData()
            atReadData.execute()
            nc1CVTPids.tripComp.LoadTripsValues()
            // Read after the task is launched, so these flags reflect the saved preferences once
            // this block finishes.
            useAcceleration = sPref.getBoolean("UseElm327Acceleration", false)
            pidsV5Support = sPref.getBoolean("pidsV5Support", false)
        }
    }

    fun Stop() {
        utils.SendLogRecord(app, "NC1_CVT", "Stop")
        // Only requests a stop. The loops test isCancelled between steps, so a SendData already in
        // progress runs to its end.
        atReadData.cancel(false)
        // Failures are ignored so Stop can run when the receivers were never registered or were
        // already removed. The task itself calls Stop after an ECU search.
        try { LocalBroadcastManager.getInstance(ctx).unregisterReceiver(ec_cmd_receiver) }
        catch (e: Exception) { }
        try { LocalBroadcastManager.getInstance(ctx).unregisterReceiver(nc1CVTPids.tripComp.br_tc_ec_cmd_receiver) }
        catch (e: Exception) { }
        try { LocalBroadcastManager.getInstance(ctx).unregisterReceiver(nc1CVTPids.tripComp.logWriter.br_tc_ec_cmd_receiver) }
        catch (e: Exception) { }
    }

    //Init NC1
    private fun Init_NC1() {
        utils.SendConnInfo(app, "Nissan_NC1_CVT: bus init")
        SendData("30")
        utils.sleepms(60)
        SendData("30")
        utils.sleepms(60)
        // Writes the bytes 255, 255, 233 directly with fixed 60 ms gaps and no reply wait. The
        // same three bytes, as "FFFFE9", are then sent through SendData so the reply is checked.
        listener?.OnSend(byteArrayOf(utils.ItoB(255)))
        utils.sleepms(60)
        listener?.OnSend(byteArrayOf(utils.ItoB(255)))
        utils.sleepms(60)
        listener?.OnSend(byteArrayOf(utils.ItoB(233)))
        utils.sleepms(60)
        SendData("30")
        SendData("FFFFE9")
        // Init succeeds only when the accepted reply contains "16". Otherwise initOK stays false
        // and the task calls Init_NC1 again.
        if (strCheckedECUAnswer.contains("16")) {
            initOK = true
            Log.e("EconTool", "InitOK")

            ReadECUSerialNum()

            // Compares the saved serial with nc1CVTPids.ECUSerialNum. A mismatch, or no saved
            // serial, forces the full scan. A match reuses the cached lists and rescans only when
            // fewer than two supported pids are cached.
            if (sPref.getString("ECUSerialNum", "no serial num") != nc1CVTPids.ECUSerialNum) {
                ReadECUInfo()
            }
            else {
                nc1CVTPids.ReadEnabledPids()
                nc1CVTPids.ReadSupportedPidsAndNames()
                if (nc1CVTPids.supportedPids.size < 2) ReadECUInfo()
            }

            // In V5 mode the fixed V5 pid set is always read as a block, so the 9FF0 probe is
            // skipped.
            if (pidsV5Support) {
                gevNew = true
                nc1CVTPids.enabledPids = nc1CVTPids.pidsV5
            }
            else {
                CheckgveNew()
            }

            // Resets the timing base in the pid holder for the next value read.
            nc1CVTPids.prevTime = 0
        }
    }

    /**
     * Decides between block reads and per-pid reads, and sizes enabledPids to the block layout. It
     * uses the reply from the 9FF0 probe sent here.
     */
    private fun CheckgveNew() {
        //check gveNew
        if (useAcceleration) {
            SendData("30")
            SendData("9FF0")
        }

        utils.SendLogRecord(app, "AT", "Answ: $strCheckedECUAnswer")
        // Block mode needs all three: a reply accepted in time (bIsReading false), "60FF"
        // somewhere in it, and acceleration enabled. Without acceleration, the branch falls to
        // gevNew = false whatever strCheckedECUAnswer holds.
        if (!bIsReading && strCheckedECUAnswer.contains("60FF") && useAcceleration) {
            gevNew = true

            val spl = arrayOf<String>("")
            val spl1 = spl.toCollection(ArrayList())
            spl1.clear()

            // Keeps only supported pids that match the hex text of 0x00 to 0x1F, in ascending
            // order. For example, ["03","1A","25"] becomes ["03","1A"].
            for (i in 0..0x1F) {
                if (nc1CVTPids.supportedPids.contains(utils.ByteToHexStr(utils.ItoB(i)))) {
                    val s = utils.ByteToHexStr(utils.ItoB(i))!!
                    spl1.add(s)
                }
            }

            // A single empty string stands for "no pids". Other code tests supportedPids[0] != ""
            // for this.
            nc1CVTPids.supportedPids = if (spl1.isNotEmpty()) spl1.toTypedArray() else arrayOf("")

            utils.SendLogRecord(app, "AT", "SupportedPids:")
            var logs = ""
            for (i in nc1CVTPids.supportedPids.indices) {
                logs += i.toString() + "=" + nc1CVTPids.supportedPids[i] + " "
            }
            utils.SendLogRecord(app, "AT", logs)


            // The slot count is the smaller of the filtered list size and len9FF0. Slot i decodes
            // byte i of the block reply.
            if (nc1CVTPids.supportedPids.size > nc1CVTPids.len9FF0) {
                nc1CVTPids.enabledPids = Array(nc1CVTPids.len9FF0 ){nc1CVTPids.Nissan_NC1_Pid()}
            }
            else {
                nc1CVTPids.enabledPids = Array(nc1CVTPids.supportedPids.size ){nc1CVTPids.Nissan_NC1_Pid()}
            }

            // Each slot takes the last pid definition whose pid matches. An unknown pid gets a
            // VALUE_TYPE_EMPTY placeholder, so it is not decoded but still keeps its byte
            // position.
            for (p in nc1CVTPids.supportedPids.indices) {
                if (p < nc1CVTPids.enabledPids.size) {
                    val sp = nc1CVTPids.supportedPids[p]
                    var pd = nc1CVTPids.Nissan_NC1_Pid()
                    pd.answerType = nc1CVTPids.VALUE_TYPE_EMPTY
                    pd.pid = sp
                    for (pd2 in nc1CVTPids.pids) {
                        if (pd2.pid == sp)
                            pd = pd2
                    }
                    nc1CVTPids.enabledPids[p] = pd
                }
            }

            utils.SendLogRecord(app, "AT", "EnabledPids:")
            var logs2 = ""
            for (i in nc1CVTPids.enabledPids.indices) {
                logs2 += "i: " + i + ", Pid: " + nc1CVTPids.enabledPids[i].pid + "\n"
            }

            utils.SendLogRecord(app, "AT", logs2)
            utils.SendLogRecord(app, "AT", "eps: " + nc1CVTPids.enabledPids.size + ", len9FF0: " + nc1CVTPids.len9FF0)
        }
        else {
            gevNew = false
        }
        SendData("30")
        // V5 mode forces block reads even when the probe above failed.
        if (pidsV5Support) {
            gevNew = true
        }
    }

    /**
     * Records scan results. A "5Axx" probe adds xx to supportedPids when the reply is exactly "A5"
     * + xx + "CF". For example, "5A03" with reply "A503CF" adds "03". Lists are only replaced when
     * non-empty.
     */
    private fun getECUInfo(pid: String) {
        var spl = ArrayList<String>()

        if (pid.indexOf("5A") == 0) {
            // Starts from the current list unless it holds the empty-string marker.
            if (nc1CVTPids.supportedPids[0] != "") spl = nc1CVTPids.supportedPids.toCollection(ArrayList())

            val s = pid.substring(2, 4)
            if (strCheckedECUAnswer == "A5" + s + "CF") {
                spl.add(s)
            }

            if (spl.isNotEmpty()) {
                nc1CVTPids.supportedPids = spl.toTypedArray()
            }
        }

        var spl1 = ArrayList<String>()
        if (nc1CVTPids.supportedAT[0] != "") spl1 = nc1CVTPids.supportedAT.toCollection(ArrayList())
        // An "0Axx" probe adds xx to supportedAT when the reply is "F5" + xx + "30CFCF". A "9F"
        // match also adds "9FA8".
        if (pid.indexOf("0A") == 0) {
            val s = pid.substring(2, 4)
            if (strCheckedECUAnswer == "F5" + s + "30CFCF") {
                spl1.add(s)
                if (s == "9F") spl1.add("9FA8")
            }
        }
        if (spl1.isNotEmpty()) nc1CVTPids.supportedAT = spl1.toTypedArray()

    }

    /**
     * Full capability scan. It probes for "FD", which marks the V5 layout; otherwise it tries
     * every pid from 0x00 to 0x23. Results are saved only when the link stayed initialised
     * throughout, and a failed scan re-inits and calls itself again.
     */
    private fun ReadECUInfo() {
        var needSave = true
        utils.removeECUInfo(app)
        SendData("5AFD30")
        if (initOK) {
            getECUInfo("5AFD")

            utils.SendConnInfo(app, "Nissan_NC1_CVT: " + ctx.resources.getString(R.string.gettingAvailableValues) + " 100%")
        }
        else {
            needSave = false
        }

        // A unit answering the FD probe gets the fixed 17-entry list 01 to 11, and V5 mode is
        // persisted so later inits skip the probe.
        if (nc1CVTPids.supportedPids.contains("FD")) {
            nc1CVTPids.supportedPids = arrayOf("01","02","03","04","05","06","07","08","09","0A","0B","0C","0D","0E","0F","10","11")
            pidsV5Support = true
            sPref.edit().putBoolean("pidsV5Support", true).commit()
        }
        else {
            pidsV5Support = false
            sPref.edit().putBoolean("pidsV5Support", false).commit()

            // 36 probes. Progress is i*100/35 rounded, so i = 7 shows 20% and the last probe shows
            // 100%.
            for (i in 0..0x23) {
                if (initOK) {
                    // Cancelling mid-scan returns without saving anything.
                    if (atReadData.isCancelled) return
                    SendData("5A" + utils.ByteToHexStr(utils.ItoB(i)) + "30")
                    if (initOK) {
                        val s = utils.ByteToHexStr(utils.ItoB(i))!!
                        getECUInfo("5A" + s)
                        utils.SendConnInfo(app, "Nissan_NC1_CVT: " + ctx.resources.getString(R.string.gettingAvailableValues) + " " + Math.round(i.toFloat() * 100 / 35) + "%")
                    }
                }
                if (initOK == false) {
                    needSave = false
                }
            }
        }

        if (needSave) {
            val set: MutableSet<String?>? = nc1CVTPids.supportedPids.toMutableSet()
            sPref.edit().putStringSet("SupportedPids", set).commit()
        }

        if (initOK == false) needSave = false
        ReadECUSerialNum()

        if (initOK == false) needSave = false
        if (needSave == true) {
            // The serial is stored only with a real pid list. With the empty marker it is removed,
            // so the next init scans again.
            if (nc1CVTPids.supportedPids[0] != "") {
                sPref.edit().putString("ECUSerialNum", nc1CVTPids.ECUSerialNum).commit()
            }
            else {
                sPref.edit().remove("ECUSerialNum").commit()
            }

            // After a fresh scan, five default pids are enabled, block reads are turned on, and
            // MaxPids is set to 500 before the enabled list is reloaded.
            val epids = arrayOf("03","06","18","1D","1E")
            sPref.edit().putBoolean("UseElm327Acceleration", true).commit()
            useAcceleration = true
            val set: MutableSet<String?>? = epids.toMutableSet()
            sPref.edit().putStringSet("EnabledPids", set).commit()
            sPref.edit().putInt("MaxPids", 500).commit()
            nc1CVTPids.ReadEnabledPids()
        }
        else {
            // Recursion continues while the link is up and init keeps succeeding but the scan
            // keeps losing initOK.
            if (atReadData.isCancelled) return
            if (bIsInterfaceReady == true) {
                if (initOK == false) Init_NC1()
                if (initOK) ReadECUInfo()
            }
        }
    }

    /**
     * Sends the serial-number request framed by "30" pairs. Nothing here reads its reply.
     */
    private fun ReadECUSerialNum() {
        utils.SendConnInfo(app, "Nissan_NC1_CVT: " + ctx.resources.getString(R.string.gettingSerialNum))
        SendData("30")
        SendData("30")
        SendData("D0F0")
        SendData("30")
        SendData("30")
    }

    //Get DTCs
    private fun getDTCs(cmds: Array<String>) {
        val answers = Array(cmds.size){""}

        for (i in answers.indices) {
            answers[i] = ""
        }

        // Each entry is sent after two "30" frames. Text after "|" is not sent: "D1F0|NC1_CVT"
        // sends "D1F0".
        for (i in cmds.indices) {
            SendData("30")
            SendData("30")
            if (cmds[i].indexOf("|") >= 0) {
                val cms = cmds[i].substring(0, cmds[i].indexOf("|"))
                SendData(cms)
            }
            else {
                SendData(cmds[i])
            }
            // Stores the raw buffer rather than the checked copy, so text is kept even when the
            // check rejected or timed out.
            answers[i] = strECUAnswer
        }

        // Decoding of the raw answers is chosen by a V5 or non-V5 tag. The result is broadcast as
        // "DTCs".
        if (pidsV5Support) {
            val dtcs = utils.getDTCS(cmds, answers, "Nissan_NC1_CVT_V5", app)
            utils.SendBroadcastCMD(app, "DTCs", dtcs, 0)
        }
        else {
            val dtcs = utils.getDTCS(cmds, answers, "Nissan_NC1_CVT", app)
            utils.SendBroadcastCMD(app, "DTCs", dtcs, 0)
        }
    }

    //Get Enabled Values
    private fun GetEnabledValues() {
        // A one-time read request replaces enabledPids with the listed pids, kept in the order of
        // pids. The list is cleared afterwards; the subset stays in enabledPids until a
        // SetEnabledPids request, which the screens send when they close, reloads the normal set.
        if (ReadOnlyPids.isNotEmpty()) {
            nc1CVTPids.enabledPids = arrayOf()
            for (p in nc1CVTPids.pids) {
                if (ReadOnlyPids.contains(p.pid)) {
                    nc1CVTPids.enabledPids = Arrays.copyOf(nc1CVTPids.enabledPids, nc1CVTPids.enabledPids.size + 1)
                    nc1CVTPids.enabledPids[nc1CVTPids.enabledPids.size - 1] = p
                }
            }
            ReadOnlyPids = arrayOf()
        }

        // One "5A" + pid + "F0" request per enabled pid, each followed by "30". When the link is
        // down the request is skipped, and that "30" returns immediately.
        for (i in nc1CVTPids.enabledPids.indices) {
            if (bIsInterfaceReady) {
                SendData("5A" + nc1CVTPids.enabledPids[i].pid + "F0")
                if (strCheckedECUAnswer.length >= 8) {
                    // The data byte follows "FF01". For example, "…FF0164" yields 0x64 = 100. With
                    // k = 0.5 and a = -40, a float pid reads 10.
                    if (strCheckedECUAnswer.contains("FF01") && strCheckedECUAnswer.length >= strCheckedECUAnswer.indexOf("FF01") + 6) {
                        strCheckedECUAnswer = strCheckedECUAnswer.substring(strCheckedECUAnswer.indexOf("FF01") + 4)
                        val ba = utils.StringToByteArray(strCheckedECUAnswer)
                        if (nc1CVTPids.enabledPids[i].answerType == nc1CVTPids.VALUE_TYPE_FLOAT) {
                            nc1CVTPids.enabledPids[i].value = utils.BtoI(ba[0]) * nc1CVTPids.enabledPids[i].k + nc1CVTPids.enabledPids[i].a
                        }
                        else if (nc1CVTPids.enabledPids[i].answerType == nc1CVTPids.VALUE_TYPE_BOOLEAN) {
                            val n = utils.BtoI(ba[0])
                            nc1CVTPids.enabledPids[i].value = n.toFloat()

                            // Boolean pids keep the raw byte and split it into bits. For example,
                            // 5 sets b0 and b2 to 1 and the rest to 0.
                            nc1CVTPids.enabledPids[i].b0_Value = if ((n and 1 ) != 0) 1f else 0f
                            nc1CVTPids.enabledPids[i].b1_Value = if ((n and 2 ) != 0) 1f else 0f
                            nc1CVTPids.enabledPids[i].b2_Value = if ((n and 4 ) != 0) 1f else 0f
                            nc1CVTPids.enabledPids[i].b3_Value = if ((n and 8 ) != 0) 1f else 0f
                            nc1CVTPids.enabledPids[i].b4_Value = if ((n and 16) != 0) 1f else 0f
                            nc1CVTPids.enabledPids[i].b5_Value = if ((n and 32) != 0) 1f else 0f
                            nc1CVTPids.enabledPids[i].b6_Value = if ((n and 64) != 0) 1f else 0f
                            nc1CVTPids.enabledPids[i].b7_Value = if ((n and 128) != 0) 1f else 0f
                        }
                    }
                }
            }
            SendData("30")
        }

        // Values are broadcast only when the link is up and initOK still holds after the whole
        // pass.
        if (bIsInterfaceReady && initOK) {
            LocalBroadcastManager.getInstance(ctx).sendBroadcast(nc1CVTPids.CreateNamesAndValues(Calendar.getInstance().timeInMillis))
        }
    }

    /**
     * Reads all enabled values from one "9FF0" reply. In V5 mode each pid picks its own byte by
     * address; otherwise byte i of the block maps to enabledPids[i].
     */
    private fun GetEnabledValuesNew() {
        if (pidsV5Support) {
            nc1CVTPids.enabledPids = nc1CVTPids.pidsV5

            SendData("30")
            SendData("9FF0")
            utils.SendLogRecord(app, "CVT", "AnswV5: $strCheckedECUAnswer")

            if (strCheckedECUAnswer.indexOf("60FF") == 0) {
                val ba = utils.StringToByteArray(strCheckedECUAnswer)
                // 20 hex characters is 10 bytes. adr + 2 skips the leading 0x60 0xFF, so adr 3
                // reads ba[5].
                if (strCheckedECUAnswer.indexOf("60FF") == 0 && strCheckedECUAnswer.length >= 20) {
                    for (i in nc1CVTPids.enabledPids.indices) {
                        if (nc1CVTPids.enabledPids[i].answerType == nc1CVTPids.VALUE_TYPE_FLOAT) {
                            nc1CVTPids.enabledPids[i].value = utils.BtoI(ba[nc1CVTPids.enabledPids[i].adr + 2]) * nc1CVTPids.enabledPids[i].k + nc1CVTPids.enabledPids[i].a
                        }
                        else if (nc1CVTPids.enabledPids[i].answerType == nc1CVTPids.VALUE_TYPE_BOOLEAN) {
                            val n = utils.BtoI(ba[nc1CVTPids.enabledPids[i].adr + 2])
                            nc1CVTPids.enabledPids[i].value = n.toFloat()

                            nc1CVTPids.enabledPids[i].b0_Value = if ((n and 1 ) != 0) 1f else 0f
                            nc1CVTPids.enabledPids[i].b1_Value = if ((n and 2 ) != 0) 1f else 0f
                            nc1CVTPids.enabledPids[i].b2_Value = if ((n and 4 ) != 0) 1f else 0f
                            nc1CVTPids.enabledPids[i].b3_Value = if ((n and 8 ) != 0) 1f else 0f
                            nc1CVTPids.enabledPids[i].b4_Value = if ((n and 16) != 0) 1f else 0f
                            nc1CVTPids.enabledPids[i].b5_Value = if ((n and 32) != 0) 1f else 0f
                            nc1CVTPids.enabledPids[i].b6_Value = if ((n and 64) != 0) 1f else 0f
                            nc1CVTPids.enabledPids[i].b7_Value = if ((n and 128) != 0) 1f else 0f
                        }
                    }

                    if (bIsInterfaceReady && initOK) {
                        LocalBroadcastManager.getInstance(ctx).sendBroadcast(nc1CVTPids.CreateNamesAndValues(Calendar.getInstance().timeInMillis))
                    }
                }
            }
        }
        else {
            SendData("30")
            SendData("9FF0")

            utils.SendLogRecord(app, "CVT", "Answ: $strCheckedECUAnswer")
            if (strCheckedECUAnswer.indexOf("60FF") == 0) {
                val ba = utils.StringToByteArray(strCheckedECUAnswer)
                val resba: Array<Byte>
                // Layout check. With len9FF0 = 5, the reply needs at least 10 bytes, with ba[8] =
                // 0xFF and ba[9] = 5. Values are ba[3] to ba[7]; ba[2] is skipped.
                if (ba.size > (nc1CVTPids.len9FF0+4) && ba[nc1CVTPids.len9FF0+3] == utils.ItoB(255) && ba[nc1CVTPids.len9FF0+4] == utils.ItoB(nc1CVTPids.len9FF0) && strCheckedECUAnswer.indexOf("60FF") == 0 && strCheckedECUAnswer.length >= 6) {
                    val ba1 = utils.StringToByteArray(strCheckedECUAnswer)

                    resba = Array(nc1CVTPids.len9FF0 + 2) { _ -> 0.toByte() }

                    utils.SendLogRecord(app, "CVT", "ba size: ${ba1.size}, len9FF0: ${nc1CVTPids.len9FF0}")
                    // Copies len9FF0 + 2 bytes from offset 3. resba then ends with the 0xFF and
                    // length bytes, which are tested again below.
                    if (ba1.size >= nc1CVTPids.len9FF0+4) System.arraycopy(ba1, 3, resba, 0,nc1CVTPids.len9FF0 +2)
                    utils.SendLogRecord(app, "CVT", "resba size: ${resba.size}, len9FF0: ${nc1CVTPids.len9FF0}, eps: ${nc1CVTPids.enabledPids.size}")
                    utils.SendLogRecord(app, "CVT", "EnabledPids:")
                    var ep = ""
                    for (i in nc1CVTPids.enabledPids.indices) {
                        ep += "i: " + i + ", Pid: " + nc1CVTPids.enabledPids[i].pid + "\n"
                    }

                    utils.SendLogRecord(app, "CVT", ep)
                    utils.SendLogRecord(app, "CVT", "SupportedPids:")
                    var sd = ""
                    for (p in nc1CVTPids.supportedPids) {
                        sd += p + " "
                    }
                    utils.SendLogRecord(app, "CVT", sd)

                    if (resba.size >= nc1CVTPids.len9FF0+2) {
                        if (utils.BtoI(resba[nc1CVTPids.len9FF0]) == 255 && utils.BtoI(resba[nc1CVTPids.len9FF0+1]) == nc1CVTPids.len9FF0 &&
                                ((nc1CVTPids.enabledPids.size-2) <= resba.size)) {
                            for (i in nc1CVTPids.enabledPids.indices) {
                                if (nc1CVTPids.enabledPids[i].answerType == nc1CVTPids.VALUE_TYPE_FLOAT) {
                                    // Slot i decodes resba[i]; CheckgveNew keeps enabledPids no
                                    // longer than len9FF0.
                                    nc1CVTPids.enabledPids[i].value = utils.BtoI(resba[i]) * nc1CVTPids.enabledPids[i].k + nc1CVTPids.enabledPids[i].a
                                }
                                else if (nc1CVTPids.enabledPids[i].answerType == nc1CVTPids.VALUE_TYPE_BOOLEAN) {
                                    val n = utils.BtoI(resba[i])
                                    nc1CVTPids.enabledPids[i].value = n.toFloat()

                                    nc1CVTPids.enabledPids[i].b0_Value = if ((n and 1) != 0) 1f else 0f
                                    nc1CVTPids.enabledPids[i].b1_Value = if ((n and 2) != 0) 1f else 0f
                                    nc1CVTPids.enabledPids[i].b2_Value = if ((n and 4) != 0) 1f else 0f
                                    nc1CVTPids.enabledPids[i].b3_Value = if ((n and 8) != 0) 1f else 0f
                                    nc1CVTPids.enabledPids[i].b4_Value = if ((n and 16) != 0) 1f else 0f
                                    nc1CVTPids.enabledPids[i].b5_Value = if ((n and 32) != 0) 1f else 0f
                                    nc1CVTPids.enabledPids[i].b6_Value = if ((n and 64) != 0) 1f else 0f
                                    nc1CVTPids.enabledPids[i].b7_Value = if ((n and 128) != 0) 1f else 0f
                                }
                            }
                        }
                        if (bIsInterfaceReady && initOK) {
                            LocalBroadcastManager.getInstance(ctx).sendBroadcast(nc1CVTPids.CreateNamesAndValues(Calendar.getInstance().timeInMillis))
                        }
                    }
                }
            }
        }
    }

    /**
     * Drains the queue, including entries the receiver adds while it runs. Each entry is matched
     * against every branch in turn, and only the head entry is removed per pass.
     */
    private fun RunCMDs() {
        while (arCMDs.isNotEmpty()) {

            // The EBA check passes when both probes return their exact replies. V5 units pass the
            // second probe automatically.
            if (arCMDs[0] == "CheckEBA") {
                SendData("30")
                SendData("30")
                SendData("5A2330")

                var eba1 = strCheckedECUAnswer == "A523CF"
                SendData("0A01303030")
                var eba3 = strCheckedECUAnswer == "F50130CFCF"

                if (pidsV5Support) eba3 = true

                SendData("30")
                SendData("30")

                // Forces per-pid reads until a ReadEnabledPids entry runs CheckgveNew again.
                gevNew = false
                if (eba1 && eba3) utils.SendBroadcastCMD(app, "EBAEnabled", 1, 0)
                else utils.SendBroadcastCMD(app, "EBAEnabled", 0, 0)
            }

            // Runs for whichever entry is at the head, not only "SetEBA". That queued name has no
            // branch of its own and only makes this loop run.
            if (ATCMD != "") {
                SendData("30")
                SendData("30")
                SendData(ATCMD)
                SendData("30")
                SendData("30")
                ATCMD = ""
            }

            // Reloads the saved enabled set, clears lastCMD and re-decides block mode.
            if (arCMDs[0] == "ReadEnabledPids") {
                nc1CVTPids.ReadEnabledPids()
                lastCMD = ""
                CheckgveNew()
            }

            if (arCMDs[0] == "GetDTC") {
                utils.SendConnOk(app, ctx.resources.getString(R.string.ReadingDTCs))
                getDTCs(arrayOf("D1F0|NC1_CVT"))
            }
            // Sends the clear command, then re-reads the codes so the screen shows the result.
            if (arCMDs[0] == "ResetDTC") {
                utils.SendConnOk(app, ctx.resources.getString(R.string.ResettingDTCs))
                SendData("30")
                SendData("30")
                SendData("C1F0")
                getDTCs(arrayOf("D1F0|NC1_CVT"))
            }

            if (arCMDs[0] == "GetAllPidsNames") {
                // In block mode, a single "All CVT Pids" entry replaces the name lists.
                if (gevNew)
                    utils.SendBroadcastCMD(app, "AllPidsNames", arrayOf("All CVT Pids"), arrayOf("All CVT Pids"))
                else
                    utils.SendBroadcastCMD(app, "AllPidsNames", nc1CVTPids.GetAllPidsNames(), nc1CVTPids.ReadEnabledPids())
            }

            if (arCMDs[0] == "GetSupportedPidsNames") {
                if (gevNew)
                    utils.SendBroadcastCMD(app, "AllPidsNames", arrayOf("All CVT Pids"), arrayOf("All CVT Pids"))
                else
                    utils.SendBroadcastCMD(app, "SupportedPidsNames", nc1CVTPids.ReadSupportedPidsAndNames(), nc1CVTPids.ReadEnabledPids())
            }

            if (arCMDs[0] == "GetSupportedAT") {
                utils.SendBroadcastCMD(app, "SupportedAT", nc1CVTPids.supportedAT, 0)
            }

            // Only a "30" frame. The one-time read itself happens in the next GetEnabledValues,
            // since the receiver turned block mode off.
            if (arCMDs[0] == "ReadOnlyPids") {
                SendData("30")
            }

            arCMDs.removeAt(0)
        }
    }

    /**
     * Runs on the main thread and only queues work for the reader thread. ReadOnlyPids also
     * sets the one-time read list and turns block mode off.
     */
    inner class ec_CMD_Receiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            if (action == "com.calrerex.econtool") {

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
                    val pids = intent.getStringArrayExtra("SetEnabledPids")
                    // An empty first element keeps the saved set but still reloads it. A null
                    // array fails here.
                    if (pids!![0] != "") {
                        val set: MutableSet<String?> = pids.toMutableSet()
                        sPref.edit().putStringSet("EnabledPids", set).commit()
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
                    // Stores the command for RunCMDs to send; the queued "SetEBA" entry makes the
                    // loop pick it up.
                    ATCMD = intent.getStringExtra("ActiveTest").toString()
                }

                if (intent.hasExtra("CheckEBA")) {
                    arCMDs.add("CheckEBA")
                }
                if (intent.hasExtra("ReadOnlyPids")) {
                    gevNew = false
                    ReadOnlyPids = intent.getStringArrayExtra("ReadOnlyPids")!!
                    arCMDs.add("ReadOnlyPids")
                }
            }
        }
    }

    //AsyncThread
    private inner class ATReadData : AsyncTask<Void, Void, Void>() {

        override fun onPreExecute() {

        }

        /**
         * The outer loop re-runs the whole connect sequence each time the link drops or initOK is
         * cleared, until the task is cancelled.
         */
        override fun doInBackground(vararg params: Void?): Void? {
            while (!isCancelled) {
                // Polls once per second and reports the wait state until the link is ready.
                while (!isCancelled && bIsInterfaceReady == false) {
                    utils.sleepms(1000)
                    utils.SendConnInfo(app, "Nissan_NC1_CVT: " + ctx.resources.getString(R.string.waitingforInterface))
                }
                initOK = false
                if (ecuSearching) {
                    // Points both preference holders at "AutoScan" so search results stay apart
                    // from the normal settings.
                    sPref = ctx.getSharedPreferences("AutoScan", 0)
                    nc1CVTPids.sPref = ctx.getSharedPreferences("AutoScan", 0)
                    // Up to three init attempts. On success the unit name, a readable list of
                    // supported pids and the EBA result are stored.
                    Init_NC1()
                    if (ecuSearching) {
                        if (initOK == false) Init_NC1()
                    }
                    if (ecuSearching) {
                        if (initOK == false) Init_NC1()
                    }
                    if (initOK == true) {
                        sPref.edit().putString("ATCVT", ctx.resources.getString(R.string.CVTECUNC1)).commit()
                        val set = HashSet<String>()
                        val supportedPids: MutableSet<String> = sPref.getStringSet("SupportedPids", set)!!
                        val spr = supportedPids.toTypedArray()
                        var spr2 = ArrayList<String>(0)
                        var lastS = ""
                        var pidnames = ""
                        for (i in nc1CVTPids.pids.indices) {
                            for (s in spr) {
                                // Matching uses contains, so a saved "03" also matches a
                                // four-character pid that contains it. Four-character pids are
                                // marked " (X2)".
                                if (nc1CVTPids.pids[i].pid.contains(s)) {
                                    var pidname = nc1CVTPids.pids[i].pid
                                    if (nc1CVTPids.pids[i].pid.length == 4) pidname += " (X2)"
                                    if (nc1CVTPids.pids[i].name.isNotEmpty()) pidname += "\n" + nc1CVTPids.trslt.translate(nc1CVTPids.pids[i].name, true)
                                    if (nc1CVTPids.pids[i].b0_Name.isNotEmpty()) pidname += "\n" + nc1CVTPids.trslt.translate(nc1CVTPids.pids[i].b0_Name, true)
                                    if (nc1CVTPids.pids[i].b1_Name.isNotEmpty()) pidname += "\n" + nc1CVTPids.trslt.translate(nc1CVTPids.pids[i].b1_Name, true)
                                    if (nc1CVTPids.pids[i].b2_Name.isNotEmpty()) pidname += "\n" + nc1CVTPids.trslt.translate(nc1CVTPids.pids[i].b2_Name, true)
                                    if (nc1CVTPids.pids[i].b3_Name.isNotEmpty()) pidname += "\n" + nc1CVTPids.trslt.translate(nc1CVTPids.pids[i].b3_Name, true)
                                    if (nc1CVTPids.pids[i].b4_Name.isNotEmpty()) pidname += "\n" + nc1CVTPids.trslt.translate(nc1CVTPids.pids[i].b4_Name, true)
                                    if (nc1CVTPids.pids[i].b5_Name.isNotEmpty()) pidname += "\n" + nc1CVTPids.trslt.translate(nc1CVTPids.pids[i].b5_Name, true)
                                    if (nc1CVTPids.pids[i].b6_Name.isNotEmpty()) pidname += "\n" + nc1CVTPids.trslt.translate(nc1CVTPids.pids[i].b6_Name, true)
                                    if (nc1CVTPids.pids[i].b7_Name.isNotEmpty()) pidname += "\n" + nc1CVTPids.trslt.translate(nc1CVTPids.pids[i].b7_Name, true)
                                    if (nc1CVTPids.pids[i].hint.isNotEmpty()) pidname += "\n" + nc1CVTPids.trslt.translate(nc1CVTPids.pids[i].hint, true)

                                    // Skips pids with no name, bit names or hint, and repeats of
                                    // the entry just added.
                                    if (pidname != nc1CVTPids.pids[i].pid && pidname != lastS) {
                                        pidnames += "$pidname\n"
                                        lastS = pidname
                                    }
                                }
                            }
                        }

                        sPref.edit().putString("ATCVTSupportedPidInfo", ctx.resources.getString(R.string.SupportedPids) + ":\n" + pidnames).commit()

                        var resn = ctx.resources.getString(R.string.CVTECUNC1Info) + "\n\n"
                        var eba1 = false
                        SendData("30")
                        SendData("30")
                        SendData("5A2330")
                        eba1 = strCheckedECUAnswer == "A523CF"

                        SendData("0A01303030")
                        var eba3 = strCheckedECUAnswer == "F50130CFCF"

                        if (pidsV5Support) eba3 = true

                        SendData("30")
                        SendData("30")

                        gevNew = false

                        if (eba1 && eba3) { resn += ctx.resources.getString(R.string.EBAEnabledInfo) + "\n\n" }
                        else { resn += ctx.resources.getString(R.string.EBADisabledInfo) + "\n\n" }
                        sPref.edit().putString("ATCVTECUInfo", resn).commit()
                    }
                    ecuSearching = false
                    // Cancels the task, so the loops below end at their next isCancelled check.
                    Stop()
                }


                // Retries init for as long as the link stays up.
                while (!isCancelled && bIsInterfaceReady == true && initOK == false) {
                    Init_NC1()
                }

                // Schedules a RunReceiver broadcast 500 ms after connecting. Cancelling first
                // drops any alarm still pending from an earlier connect.
                if (!isCancelled && bIsInterfaceReady == true && initOK == true) {
                    utils.SendConnInfo(app, "Nissan_NC1_CVT: " + ctx.resources.getString(R.string.ecuConnected))
                    val alarmManager = ctx.getSystemService(Context.ALARM_SERVICE) as AlarmManager
                    val alarmIntent = Intent(ctx, RunReceiver::class.java)
                    alarmIntent.action = "StartSimpleDashBoard"
                    val pendingIntent = PendingIntent.getBroadcast(ctx, 0, alarmIntent, PendingIntent.FLAG_IMMUTABLE)
                    alarmManager.cancel(pendingIntent)
                    alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 500, pendingIntent)
                }

                // Main cycle: report status, run queued commands, then poll values once. It ends
                // when the link drops or a SendData clears initOK.
                while (!isCancelled && bIsInterfaceReady == true && initOK == true) {
                    utils.SendConnOk(app, "Nissan_NC1_CVT: " + ctx.resources.getString(R.string.ecuConnected))
                    RunCMDs()
                    if (gevNew)
                        GetEnabledValuesNew()
                    else
                        GetEnabledValues()

                }
            }
            return null
        }
    }

    /**
     * The transport writes each buffer; SendData and Init_NC1 pass one byte per call.
     */
    interface OnDataSendListener { fun OnSend(Buffer: ByteArray?) }
}
