/*
 * Runs a polling session with one transmission ECU over a USB link. A background task waits for
 * the interface, runs a bus init, then loops: it drains queued commands, reads the enabled values
 * and, when asked, runs one learning session. Every request goes through SendData. SendData frames
 * a hex payload with a length byte and an additive checksum, passes it to the listener, and waits
 * for the echo plus a reply that the pids helper accepts; incoming text collects in strECUAnswer
 * through onDataReceivedListener. Commands arrive as local broadcasts, ec_CMD_Receiver queues them
 * in arCMDs, and RunCMDs drains them on the background thread. Supported-value bitmaps are read in
 * a full scan that is skipped when the ECU serial number matches the one saved in shared
 * preferences.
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
import android.util.Log

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.calrerex.econtool.R
import com.calrerex.econtool.connection.USBConnection
import com.calrerex.econtool.utils.AsyncTask
import com.calrerex.econtool.utils.RunReceiver
import com.calrerex.econtool.utils.Utils

import java.nio.ByteBuffer
import java.util.ArrayList
import java.util.Arrays
import java.util.Calendar

/**
 * One instance serves one session. The Application's context is used for preferences, local
 * broadcasts, string resources and the alarm service.
 */
class Nissan_NC3_CVT(aPP : Application) {

    val app: Application
    val ctx: Context
    /**
     * Set by the receiver when an LRN extra arrives, and cleared by the polling loop after one
     * learning session. While it is true, further LRN extras are ignored.
     */
    private var LRNIsStarted = false
    /**
     * Holds the pid table, the supported lists, the serial number and the reply check. Everything
     * this class parses is written into it.
     */
    private val NC3_CVTPids = Nissan_NC3_CVT_Pids(aPP)
    /**
     * True after a successful bus init. SendData clears it when no reply arrives, and
     * GetEnabledValues_New clears it on an unexpected reply. Either case ends the polling loop, so
     * the task runs init again.
     */
    var initOK = false
    /**
     * Written by the USB callback. SendData does nothing while it is false, and every loop in the
     * task checks it.
     */
    private var bIsInterfaceReady = false
    /**
     * Replaced on each Start. Its cancellation flag also stops SendData from transmitting.
     */
    private var atReadData = ATReadData()
    /**
     * Accumulates every received chunk. SendData clears it before a request and cuts it to the
     * text after the echo, so after a call it holds that request's reply, which callers then
     * search.
     */
    private var strECUAnswer = ""
    private val utils: Utils = Utils()
    val sPref: SharedPreferences
    private val ec_cmd_receiver = ec_CMD_Receiver()
    /**
     * All three receivers registered in Start share this action filter.
     */
    val intFilt = IntentFilter("com.calrerex.econtool")
    /**
     * Filled by the receiver and consumed by RunCMDs on the task thread, in arrival order.
     */
    private var arCMDs = ArrayList<String>()
    /**
     * Payload for the next ActiveTest command. It is replaced by each ActiveTest extra before that
     * command is queued.
     */
    private var ATCMD = "303300FF"
    /**
     * When non-empty, the next GetEnabledValues_New trims the pid table to these pids and then
     * empties this array, so it acts once.
     */
    private var ReadOnlyPids = arrayOf<String>()
    /**
     * Four hex characters taken from the 1A80 reply, used as the prefix of the serial number.
     */
    private var ECUSoftID = ""
    /**
     * Three payloads sent in order by the Correction command. Each Correction extra replaces the
     * whole array.
     */
    private var CORRCMDs = arrayOf("","","")
    /**
     * Learning id. It builds the 31, 32 and 33 requests and is matched in the 72 and 73 replies.
     */
    private var LRN = ""
    /**
     * Last AC81 list that was sent. The list is resent only when it changes.
     */
    private var lastCMD = ""
    /**
     * Set while SendData runs a re-init, so that a failed request inside that init does not start
     * a nested one.
     */
    private var bInInit = false
    /**
     * Receives each framed request (OnSend) and the fast-init call. When null, no request leaves
     * this class, and SendData runs out its 2000 ms wait.
     */
    private var listener: OnDataSendListener? = null

    interface OnDataSendListener {
        fun OnSend(data: String?)
        fun OnFastInit()
    }

    init {
        app = aPP
        ctx = aPP.applicationContext
        sPref = utils.GetSPref(ctx)
    }

    fun setOnDataSendListener(listener: OnDataSendListener?) {
        this.listener = listener
    }

    /**
     * To be registered with USBConnection. Chunks are appended, so a reply split over several
     * callbacks is joined before the echo and reply checks run.
     */
    var onDataReceivedListener: USBConnection.OnDataReceivedListener = object : USBConnection.OnDataReceivedListener {
        override fun fOnReceived(text: String?) { strECUAnswer += text }
        override fun fOnUSBReady(bisIntfaceReady: Boolean) { bIsInterfaceReady = bisIntfaceReady }
    }

    /**
     * Frames Data as length byte, payload and checksum, then sends and waits for the reply. For
     * example, "1A80" has 2 payload bytes and becomes 02 1A 80 9C, where 9C is the low byte of
     * 02+1A+80. A missing reply clears initOK and triggers a re-init.
     */
    fun SendData(Data: String) {

        // When skipped, strECUAnswer keeps its previous content, so the caller's contains checks
        // see the old text.
        if (!atReadData.isCancelled && bIsInterfaceReady) {

            // Cleared so that text from earlier requests cannot match the echo or the reply check.
            strECUAnswer = ""

            var DataToSend : String
            // The count covers payload bytes only, not the length byte or the checksum.
            val DataLen = Data.length / 2
            var CS: Byte = 0

            DataToSend = utils.ByteToHexStr(utils.ItoB(DataLen)) + Data
            val arDataToSend: Array<Byte> = utils.StringToByteArray(DataToSend); val i_arDataToSendLen = arDataToSend.size;
            var ic = 0
            while (ic < i_arDataToSendLen) {
                // Adding into a Byte wraps, so CS stays the byte sum modulo 256.
                CS = (CS + arDataToSend[ic]).toByte()
                ic++
            }
            DataToSend = DataToSend + utils.ByteToHexStr(CS)

            var NoAnswer = true
            // With initOK false nothing is sent and NoAnswer stays true, which leads to the
            // re-init branch. Init_NC3_CVT sets initOK before its first request for this reason.
            if (initOK) {
                listener?.OnSend(DataToSend)
                // The request is resent every 250 ms until a reply arrives or 2000 ms pass: once
                // at the start and then after 250, 500, … 1750 ms, which is up to 8 transmissions.
                var LastTime = 250
                val StartTime = Calendar.getInstance().timeInMillis
                var EchoReceived = false
                while ((NoAnswer) && (Calendar.getInstance().timeInMillis-StartTime < 2000)) {
                    if (Calendar.getInstance().timeInMillis-StartTime > LastTime) {
                        listener?.OnSend(DataToSend)
                        LastTime+=250
                    }
                    // The echo counts only when at least one character follows it. The text is
                    // then cut to what follows the echo, so the reply check and later parsing
                    // never see the request itself.
                    if ((strECUAnswer.contains(DataToSend)) && (strECUAnswer.indexOf(DataToSend) + DataToSend.length + 1 <= strECUAnswer.length)) {
                        strECUAnswer = strECUAnswer.substring(strECUAnswer.indexOf(DataToSend) + DataToSend.length)
                        EchoReceived = true
                    }
                    // Whether the remaining text is a complete reply is decided by
                    // CheckNC3_CVTAnsewr in the pids helper. That check only runs once an echo was
                    // seen.
                    if (EchoReceived && NC3_CVTPids.CheckNC3_CVTAnsewr(strECUAnswer)) {
                        NoAnswer = false
                    }
                    // Sleeps 1 ms between polls of the shared string, which the USB callback fills
                    // meanwhile.
                    Thread.sleep(1)
                }
            }
            // A missing reply triggers a new bus init. Init_NC3_CVT itself calls SendData, so a
            // failure inside that init does not start another one.
            if (NoAnswer) {
                // Logs whatever partial text arrived.
                Log.e("EconTool Init bad", strECUAnswer)
                initOK = false
                if (!bInInit) {
                    bInInit = true
                    // The finally block resets the guard even when the init throws, so later
                    // failures can re-init again.
                    try { Init_NC3_CVT() } finally { bInInit = false }
                }
            }
        }
    }

    /**
     * Does nothing while the task is running, so a second Start does not register the receivers
     * twice. Trip values are loaded after the task starts.
     */
    fun Start() {
        if (atReadData.status != AsyncTask.Status.RUNNING) {
            LocalBroadcastManager.getInstance(ctx).registerReceiver(ec_cmd_receiver, intFilt)
            LocalBroadcastManager.getInstance(ctx).registerReceiver(NC3_CVTPids.tripComp.br_tc_ec_cmd_receiver, intFilt)
            LocalBroadcastManager.getInstance(ctx).registerReceiver(NC3_CVTPids.tripComp.logWriter.br_tc_ec_cmd_receiver, intFilt)
            atReadData = ATReadData()
            atReadData.execute()
            NC3_CVTPids.tripComp.LoadTripsValues()
        }
    }

    /**
     * cancel(false) does not interrupt the thread. The task ends once its loops next check
     * isCancelled. Each unregister has its own try, so one failure does not skip the others.
     */
    fun Stop() {
        atReadData.cancel(false)
        try {LocalBroadcastManager.getInstance(ctx).unregisterReceiver(ec_cmd_receiver)} catch (e: Exception) {}
        try {LocalBroadcastManager.getInstance(ctx).unregisterReceiver(NC3_CVTPids.tripComp.br_tc_ec_cmd_receiver)} catch (e: Exception) {}
        try {LocalBroadcastManager.getInstance(ctx).unregisterReceiver(NC3_CVTPids.tripComp.logWriter.br_tc_ec_cmd_receiver)} catch (e: Exception) {}
    }

    /**
     * Sets initOK first so that SendData transmits, then probes with 2212010401 and expects 621201
     * in the reply. On success it reads the serial number. A new serial runs the full ReadECUInfo
     * scan; a known serial reloads enabled and supported lists through NC3_CVTPids and rescans
     * only if those look incomplete. The task loop stores the returned value in initOK.
     */
    private fun Init_NC3_CVT(): Boolean {
        initOK = true
        utils.SendConnInfo(app, "Nissan_NC3_CVT: bus init")
        listener?.OnFastInit()

        SendData("2212010401")
        if (strECUAnswer.contains("621201")) {
            Log.e("EconTool", "InitOK")
            ReadECUSerialNum()
            // The "no serial num" default never equals a read serial, so the first run on a device
            // always scans.
            if (sPref.getString("ECUSerialNum","no serial num") != NC3_CVTPids.ECUSerialNum) {
                ReadECUInfo()
            } else {
                NC3_CVTPids.ReadEnabledPids()
                NC3_CVTPids.ReadSupportedPidsAndNames()
                // Fewer than two pids, or no active tests, or no learnings, counts as an
                // incomplete cached list.
                if (NC3_CVTPids.SupportedPids.count() < 2 ||
                    NC3_CVTPids.SupportedAT.count() == 0 ||
                    NC3_CVTPids.SupportedLearnings.count() == 0 ) {
                    ReadECUInfo()
                }
            }
            NC3_CVTPids.prevTime = 0
            return true
        } else {
            // Cleared so that the task loop keeps retrying the init.
            initOK = false
            return false
        }
    }

    /**
     * Parses the reply left in strECUAnswer by the SendData call just before, for the listed cmd
     * values only. Each section finds a marker, cuts strECUAnswer to start there, and decodes two
     * 16-bit bitmaps into ids appended to the matching supported list. Unlisted cmds change
     * nothing.
     */
    private fun getECUInfo(cmd : String) {
        //Ищем Supported Pids
        if (cmd == "2211000401" || cmd == "2211200401" || cmd == "2211400401" || cmd == "2211600401" ||
            cmd == "2212000401" || cmd == "2212200401" || cmd == "2212400401" || cmd == "2212600401" ||
            cmd == "2213000401" || cmd == "2213200401" || cmd == "2213400401" || cmd == "2213600401" ||
            cmd == "2214000401" || cmd == "2214200401" || cmd == "2214400401" || cmd == "2214600401" ||
            cmd == "2215000401" || cmd == "2215200401" || cmd == "2215400401" || cmd == "2215600401") {
            // The marker is 62 plus characters 2-3 of cmd, so "2211200401" looks for "6211".
            val StartStr = cmd.substring(2, 4)
            val sps = "62$StartStr"
            if (strECUAnswer.indexOf(sps) >= 0) {
                strECUAnswer = strECUAnswer.substring(strECUAnswer.indexOf(sps))
                // After the marker, characters 4-5 are skipped. The first bitmap is characters 6-9
                // and the second is 10-13, so 14 characters are needed.
                if (strECUAnswer.count() >= 14) {
                    // StartPid is the page prefix, such as "2211". StartPidNum is the page base,
                    // such as 0x20 for "2211200401".
                    val StartPid = cmd.substring(0, 4)
                    val StartPidNum = cmd.substring(4, 6).toInt(16)
                    var SuppPidsTmp = arrayListOf<String>()
                    // An empty first entry marks the list as empty, so the list starts fresh.
                    // Otherwise this page's ids are appended to the earlier pages.
                    if (NC3_CVTPids.SupportedPids[0] != "") {
                        SuppPidsTmp = NC3_CVTPids.SupportedPids.toCollection(ArrayList())
                    }
                    val PidNum1 = strECUAnswer.substring(6, 10)
                    var PidNum1int = 0
                    // Text that is not hex leaves the first bitmap at 0, so no ids are added from
                    // it.
                    try {PidNum1int = PidNum1.toInt(16)} catch (e: Exception) {}
                    // On this page the 0x0080 bit is forced on. That bit is tested at i = 9, so
                    // "2212090401" is always listed.
                    if (cmd == "2212000401") {
                        PidNum1int = PidNum1int or 0x0080
                    }
                    // i = 1 tests the top bit 0x8000 and maps to base+1. For example, "8000" on
                    // page 2211200401 adds "2211210401".
                    for (i in 1..16) {
                        if ((PidNum1int and (1 shl 16-i)) != 0) {
                            SuppPidsTmp.add(StartPid + utils.ByteToHexStr(utils.ItoB(StartPidNum+i)) + "0401")
                        }
                    }
                    val PidNum2 = strECUAnswer.substring(10, 14)
                    val PidNum2int = PidNum2.toInt(16)
                    // The second word covers base+17 to base+31. Its lowest bit is never tested.
                    for (i in 1..15) {
                        if ((PidNum2int and (1 shl 16-i)) != 0) {
                            SuppPidsTmp.add(StartPid + utils.ByteToHexStr(utils.ItoB(StartPidNum+16+i)) + "0401")
                        }
                    }
                    // The list is replaced only when at least one id was collected.
                    if (SuppPidsTmp.isNotEmpty()) {
                        NC3_CVTPids.SupportedPids = SuppPidsTmp.toTypedArray()
                    }
                }
            }
        }

        //Ищем Supported Active Tests
        if (cmd == "30000401" || cmd == "30200401" || cmd == "30400401" || cmd == "30600401") {
            // Active tests use marker "70" with no page id in it. The bitmaps sit at characters
            // 4-7 and 8-11. Ids take the two-character prefix without the "0401" suffix; for
            // example, page 30200401 with bit 0x8000 set gives "3021".
            val sps = "70"
            if (strECUAnswer.indexOf(sps) >= 0) {
                strECUAnswer = strECUAnswer.substring(strECUAnswer.indexOf(sps))
                if (strECUAnswer.count() >= 12) {
                    val StartPid = cmd.substring(0, 2)
                    val StartPidNum = cmd.substring(2, 4).toInt(16)
                    var SuppATTmp = arrayListOf<String>()
                    if (NC3_CVTPids.SupportedAT[0] != "") {
                        SuppATTmp = NC3_CVTPids.SupportedAT.toCollection(ArrayList())
                    }
                    val PidNum1 = strECUAnswer.substring(4, 8)
                    var PidNum1int = 0
                    try {PidNum1int = PidNum1.toInt(16)} catch (e: Exception) {}
                    for (i in 1..16) {
                        if ((PidNum1int and (1 shl 16-i)) != 0) {
                            SuppATTmp.add(StartPid + utils.ByteToHexStr(utils.ItoB(StartPidNum+i)))
                        }
                    }
                    val PidNum2 = strECUAnswer.substring(8, 12)
                    val PidNum2int = PidNum2.toInt(16)
                    for (i in 1..15) {
                        if ((PidNum2int and (1 shl 16-i)) != 0) {
                            SuppATTmp.add(StartPid + utils.ByteToHexStr(utils.ItoB(StartPidNum+16+i)))
                        }
                    }
                    if (SuppATTmp.isNotEmpty()) {
                        NC3_CVTPids.SupportedAT = SuppATTmp.toTypedArray()
                    }
                }
            }
        }

        //Ищем Supported Learnings
        if (cmd == "31000401") {
            // Same layout as the active tests, with marker "71" and one page only.
            val sps = "71"
            if (strECUAnswer.indexOf(sps) >= 0) {
                strECUAnswer = strECUAnswer.substring(strECUAnswer.indexOf(sps))
                if (strECUAnswer.count() >= 12) {
                    val StartPid = cmd.substring(0, 2)
                    val StartPidNum = cmd.substring(2, 4).toInt(16)
                    var SuppLRNTmp = arrayListOf<String>()
                    if (NC3_CVTPids.SupportedLearnings[0] != "") {
                        SuppLRNTmp = NC3_CVTPids.SupportedLearnings.toCollection(ArrayList())
                    }
                    val PidNum1 = strECUAnswer.substring(4, 8)
                    var PidNum1int = 0
                    try {PidNum1int = PidNum1.toInt(16)} catch (e: Exception) {}
                    for (i in 1..16) {
                        if ((PidNum1int and (1 shl 16-i)) != 0) {
                            SuppLRNTmp.add(StartPid + utils.ByteToHexStr(utils.ItoB(StartPidNum+i)))
                        }
                    }
                    val PidNum2 = strECUAnswer.substring(8, 12)
                    val PidNum2int = PidNum2.toInt(16)
                    for (i in 1..15) {
                        if ((PidNum2int and (1 shl 16-i)) != 0) {
                            SuppLRNTmp.add(StartPid + utils.ByteToHexStr(utils.ItoB(StartPidNum+16+i)))
                        }
                    }
                    if (SuppLRNTmp.isNotEmpty()) {
                        NC3_CVTPids.SupportedLearnings = SuppLRNTmp.toTypedArray()
                    }
                }
            }
        }

        //Ищем SupportedCorrections
        if (cmd == "3B000401") {
            // Same layout as the active tests, with marker "7B" and one page only.
            val sps = "7B"
            if (strECUAnswer.indexOf(sps) >= 0) {
                strECUAnswer = strECUAnswer.substring(strECUAnswer.indexOf(sps))
                if (strECUAnswer.count() >= 12) {
                    val StartPid = cmd.substring(0, 2)
                    val StartPidNum = cmd.substring(2, 4).toInt(16)
                    var SuppCORRTmp = arrayListOf<String>()
                    if (NC3_CVTPids.SupportedCorrections[0] != "") {
                        SuppCORRTmp = NC3_CVTPids.SupportedCorrections.toCollection(ArrayList())
                    }
                    val PidNum1 = strECUAnswer.substring(4, 8)
                    var PidNum1int = 0
                    try {PidNum1int = PidNum1.toInt(16)} catch (e: Exception) {}
                    for (i in 1..16) {
                        if ((PidNum1int and (1 shl 16-i)) != 0) {
                            SuppCORRTmp.add(StartPid + utils.ByteToHexStr(utils.ItoB(StartPidNum+i)))
                        }
                    }
                    val PidNum2 = strECUAnswer.substring(8, 12)
                    val PidNum2int = PidNum2.toInt(16)
                    for (i in 1..15) {
                        if ((PidNum2int and (1 shl 16-i)) != 0) {
                            SuppCORRTmp.add(StartPid + utils.ByteToHexStr(utils.ItoB(StartPidNum+16+i)))
                        }
                    }
                    if (SuppCORRTmp.isNotEmpty()) {
                        NC3_CVTPids.SupportedCorrections = SuppCORRTmp.toTypedArray()
                    }
                }
            }
        }

        //Ищем SoftID
        if (cmd == "1A80") {
            val sps = "5A"
            if (strECUAnswer.indexOf(sps) >= 0) {
                strECUAnswer = strECUAnswer.substring(strECUAnswer.indexOf(sps))
                if (strECUAnswer.count() >= 6) {
                    // Characters 2-5 after the marker become ECUSoftID, which the 1A81 branch then
                    // uses as a prefix.
                    ECUSoftID = strECUAnswer.substring(2,6)
                }
            }
        }

        //Ищем Serial Num
        if (cmd == "1A81") {
            val sps = "5A"
            if (strECUAnswer.indexOf(sps) >= 0) {
                strECUAnswer = strECUAnswer.substring(strECUAnswer.indexOf(sps))
                if (strECUAnswer.count() >= 14) {
                    // The serial is ECUSoftID followed by characters 2-13. If the 1A80 reply was
                    // not found, the soft id from an earlier read stays as the prefix.
                    NC3_CVTPids.ECUSerialNum = ECUSoftID+strECUAnswer.substring(2,14)
                }
            }
        }

    }

    /**
     * Full scan that clears stored ECU info and reads 20 pid pages (2211 to 2215, four pages
     * each). Each page request is preceded by the 2212010401 probe, and progress is reported in 5%
     * steps. The scan then reads active tests, learnings, corrections and the serial, saving each
     * list to preferences. Any probe without 621201 marks the scan as failed, but the scan still
     * runs to the end.
     */
    private fun ReadECUInfo() {
        utils.removeECUInfo(app)
        utils.SendConnInfo(app, "Nissan_NC3_CVT: " + ctx.resources.getString(R.string.gettingAvailableValues))

        var isAllOk = true
        SendData("2212010401"); if (!strECUAnswer.contains("621201")) {isAllOk = false}
        SendData("2211000401"); getECUInfo("2211000401")
        utils.SendConnInfo(app, "Nissan_NC3_CVT: " + ctx.resources.getString(R.string.gettingAvailableValues) + " 5%")
        SendData("2212010401"); if (!strECUAnswer.contains("621201")) {isAllOk = false}
        SendData("2211200401"); getECUInfo("2211200401")
        utils.SendConnInfo(app, "Nissan_NC3_CVT: " + ctx.resources.getString(R.string.gettingAvailableValues) + " 10%")
        SendData("2212010401"); if (!strECUAnswer.contains("621201")) {isAllOk = false}
        SendData("2211400401"); getECUInfo("2211400401")
        utils.SendConnInfo(app, "Nissan_NC3_CVT: " + ctx.resources.getString(R.string.gettingAvailableValues) + " 15%")
        SendData("2212010401"); if (!strECUAnswer.contains("621201")) {isAllOk = false}
        SendData("2211600401"); getECUInfo("2211600401")
        utils.SendConnInfo(app, "Nissan_NC3_CVT: " + ctx.resources.getString(R.string.gettingAvailableValues) + " 20%")
        SendData("2212010401"); if (!strECUAnswer.contains("621201")) {isAllOk = false}
        SendData("2212000401"); getECUInfo("2212000401")
        utils.SendConnInfo(app, "Nissan_NC3_CVT: " + ctx.resources.getString(R.string.gettingAvailableValues) + " 25%")
        SendData("2212010401"); if (!strECUAnswer.contains("621201")) {isAllOk = false}
        SendData("2212200401"); getECUInfo("2212200401")
        utils.SendConnInfo(app, "Nissan_NC3_CVT: " + ctx.resources.getString(R.string.gettingAvailableValues) + " 30%")
        SendData("2212010401"); if (!strECUAnswer.contains("621201")) {isAllOk = false}
        SendData("2212400401"); getECUInfo("2212400401")
        utils.SendConnInfo(app, "Nissan_NC3_CVT: " + ctx.resources.getString(R.string.gettingAvailableValues) + " 35%")
        SendData("2212010401"); if (!strECUAnswer.contains("621201")) {isAllOk = false}
        SendData("2212600401"); getECUInfo("2212600401")
        utils.SendConnInfo(app, "Nissan_NC3_CVT: " + ctx.resources.getString(R.string.gettingAvailableValues) + " 40%")
        SendData("2212010401"); if (!strECUAnswer.contains("621201")) {isAllOk = false}
        SendData("2213000401"); getECUInfo("2213000401")
        utils.SendConnInfo(app, "Nissan_NC3_CVT: " + ctx.resources.getString(R.string.gettingAvailableValues) + " 45%")
        SendData("2212010401"); if (!strECUAnswer.contains("621201")) {isAllOk = false}
        SendData("2213200401"); getECUInfo("2213200401")
        utils.SendConnInfo(app, "Nissan_NC3_CVT: " + ctx.resources.getString(R.string.gettingAvailableValues) + " 50%")
        SendData("2212010401"); if (!strECUAnswer.contains("621201")) {isAllOk = false}
        SendData("2213400401"); getECUInfo("2213400401")
        utils.SendConnInfo(app, "Nissan_NC3_CVT: " + ctx.resources.getString(R.string.gettingAvailableValues) + " 55%")
        SendData("2212010401"); if (!strECUAnswer.contains("621201")) {isAllOk = false}
        SendData("2213600401"); getECUInfo("2213600401")
        utils.SendConnInfo(app, "Nissan_NC3_CVT: " + ctx.resources.getString(R.string.gettingAvailableValues) + " 60%")
        SendData("2212010401"); if (!strECUAnswer.contains("621201")) {isAllOk = false}
        SendData("2214000401"); getECUInfo("2214000401")
        utils.SendConnInfo(app, "Nissan_NC3_CVT: " + ctx.resources.getString(R.string.gettingAvailableValues) + " 65%")
        SendData("2212010401"); if (!strECUAnswer.contains("621201")) {isAllOk = false}
        SendData("2214200401"); getECUInfo("2214200401")
        utils.SendConnInfo(app, "Nissan_NC3_CVT: " + ctx.resources.getString(R.string.gettingAvailableValues) + " 70%")
        SendData("2212010401"); if (!strECUAnswer.contains("621201")) {isAllOk = false}
        SendData("2214400401"); getECUInfo("2214400401")
        utils.SendConnInfo(app, "Nissan_NC3_CVT: " + ctx.resources.getString(R.string.gettingAvailableValues) + " 75%")
        SendData("2212010401"); if (!strECUAnswer.contains("621201")) {isAllOk = false}
        SendData("2214600401"); getECUInfo("2214600401")
        utils.SendConnInfo(app, "Nissan_NC3_CVT: " + ctx.resources.getString(R.string.gettingAvailableValues) + " 80%")
        SendData("2212010401"); if (!strECUAnswer.contains("621201")) {isAllOk = false}
        SendData("2215000401"); getECUInfo("2215000401")
        utils.SendConnInfo(app, "Nissan_NC3_CVT: " + ctx.resources.getString(R.string.gettingAvailableValues) + " 85%")
        SendData("2212010401"); if (!strECUAnswer.contains("621201")) {isAllOk = false}
        SendData("2215200401"); getECUInfo("2215200401")
        utils.SendConnInfo(app, "Nissan_NC3_CVT: " + ctx.resources.getString(R.string.gettingAvailableValues) + " 90%")
        SendData("2212010401"); if (!strECUAnswer.contains("621201")) {isAllOk = false}
        SendData("2215400401"); getECUInfo("2215400401")
        utils.SendConnInfo(app, "Nissan_NC3_CVT: " + ctx.resources.getString(R.string.gettingAvailableValues) + " 95%")
        SendData("2212010401"); if (!strECUAnswer.contains("621201")) {isAllOk = false}
        SendData("2215600401"); getECUInfo("2215600401")
        SendData("2212010401"); if (!strECUAnswer.contains("621201")) {isAllOk = false}
        utils.SendConnInfo(app, "Nissan_NC3_CVT: " + ctx.resources.getString(R.string.gettingAvailableValues) + " 100%")
        // Stored as a set, so the page order of the list is not kept.
        sPref.edit().putStringSet("SupportedPids", NC3_CVTPids.SupportedPids.toHashSet()).commit()
        //Set default pids
        val sDefPids = arrayListOf("2212060401", "2211010401", "2211030401", "2212090401", "2211020401", "2212010401")
        // The six base pids are stored even when they are not in SupportedPids. These three are
        // added only when the ECU reports them.
        if (NC3_CVTPids.SupportedPids.contains("2212040401")) {
            sDefPids.add("2212040401")
        }
        if (NC3_CVTPids.SupportedPids.contains("22111C0401")) {
            sDefPids.add("22111C0401")
        }
        if (NC3_CVTPids.SupportedPids.contains("22120F0401")) {
            sDefPids.add("22120F0401")
        }
        sPref.edit().putStringSet("Pids", sDefPids.toHashSet()).commit()
        // Reloads the enabled table from the set just saved, then stores a limit of 20 under
        // MaxPids.
        NC3_CVTPids.ReadEnabledPids()
        sPref.edit().putInt("MaxPids", 20).commit()
        utils.SendInfo(app, "ECUInfo", "Pids OK $isAllOk")


        utils.SendConnInfo(app, "Nissan_NC3_CVT: " + ctx.resources.getString(R.string.gettingAvailableActiveTests))
        // Here the probe follows each page request, whereas in the pid pages it comes before.
        SendData("30000401"); getECUInfo("30000401")
        SendData("2212010401"); if (!strECUAnswer.contains("621201")) {isAllOk = false}
        utils.SendConnInfo(app, "Nissan_NC3_CVT: " + ctx.resources.getString(R.string.gettingAvailableActiveTests) + " 25%")
        SendData("30200401"); getECUInfo("30200401")
        SendData("2212010401"); if (!strECUAnswer.contains("621201")) {isAllOk = false}
        utils.SendConnInfo(app, "Nissan_NC3_CVT: " + ctx.resources.getString(R.string.gettingAvailableActiveTests) + " 50%")
        SendData("30400401"); getECUInfo("30400401")
        SendData("2212010401"); if (!strECUAnswer.contains("621201")) {isAllOk = false}
        utils.SendConnInfo(app, "Nissan_NC3_CVT: " + ctx.resources.getString(R.string.gettingAvailableActiveTests) + " 75%")
        SendData("30600401"); getECUInfo("30600401")
        SendData("2212010401"); if (!strECUAnswer.contains("621201")) {isAllOk = false}
        utils.SendConnInfo(app, "Nissan_NC3_CVT: " + ctx.resources.getString(R.string.gettingAvailableActiveTests) + " 100%")
        sPref.edit().putStringSet("SupportedAT", NC3_CVTPids.SupportedAT.toHashSet()).commit()
        utils.SendInfo(app, "ECUInfo", "Active Tests OK $isAllOk")

        utils.SendConnInfo(app, "Nissan_NC3_CVT: " + ctx.resources.getString(R.string.gettingAvailableActiveLearnings))
        SendData("31000401"); getECUInfo("31000401")
        SendData("2212010401"); if (!strECUAnswer.contains("621201")) {isAllOk = false}
        utils.SendConnInfo(app, "Nissan_NC3_CVT: " + ctx.resources.getString(R.string.gettingAvailableActiveLearnings) + " 100%")
        sPref.edit().putStringSet("SupportedLearnings", NC3_CVTPids.SupportedLearnings.toHashSet()).commit()
        utils.SendInfo(app, "ECUInfo", "Learnings OK $isAllOk")

        utils.SendConnInfo(app, "Nissan_NC3_CVT: " + ctx.resources.getString(R.string.gettingAvailableActiveCorrections))
        SendData("3B000401"); getECUInfo("3B000401")
        SendData("2212010401"); if (!strECUAnswer.contains("621201")) {isAllOk = false}
        utils.SendConnInfo(app, "Nissan_NC3_CVT: " + ctx.resources.getString(R.string.gettingAvailableActiveCorrections) + " 100%")
        sPref.edit().putStringSet("SupportedCorrections", NC3_CVTPids.SupportedCorrections.toHashSet()).commit()
        utils.SendInfo(app, "ECUInfo", "Corrections OK $isAllOk")

        // The serial is saved only when every probe passed. A failed scan therefore does not
        // record a new serial, and a device whose serial was never saved is scanned again on the
        // next init.
        ReadECUSerialNum()
        SendData("2212010401")
        if (!strECUAnswer.contains("621201")) {isAllOk = false}
        if (isAllOk) {
            sPref.edit().putString("ECUSerialNum", NC3_CVTPids.ECUSerialNum).commit()
            utils.SendInfo(app, "ECUInfo", "ECU Serial Number OK $isAllOk")
        } else {
            // On a failed scan, the code re-inits if needed and scans again. This repeats until a
            // scan passes, an init fails, the task is cancelled or the interface drops.
            if (!atReadData.isCancelled && bIsInterfaceReady) {
                if (!initOK) { initOK = Init_NC3_CVT() }
                if (!initOK) {
                } else {
                    ReadECUInfo()
                }
            }
        }

    }

    /**
     * 1A80 must come before 1A81, because the serial number is built with the soft id as its
     * prefix.
     */
    private fun ReadECUSerialNum() {
        utils.SendConnInfo(app, "Nissan_NC3_CVT: " + ctx.resources.getString(R.string.gettingSerialNum))
        SendData("1A80"); getECUInfo("1A80")
        SendData("1A81"); getECUInfo("1A81")
    }

    /**
     * Sends the AC81 list of enabled pids when it has changed, then sends 2181 0401 and decodes
     * the single reply. Values are decoded in table order, using each pid's answer type, scale k
     * and offset a. A reply with the wrong length or header clears initOK.
     */
    private fun GetEnabledValues_New() {
        var NumPids = 0
        // Rebuilds the table with only the pids present in both ReadOnlyPids and SupportedPids,
        // growing the array one slot at a time. If none match, the table ends up empty and nothing
        // is listed.
        if (ReadOnlyPids.isNotEmpty()) {
            val allPids = NC3_CVTPids.Pids
            NC3_CVTPids.Pids = arrayOf<Nissan_NC3_CVT_Pids.Nissan_NC3_CVT_Pid>()
            for (pd in allPids) {
                if (ReadOnlyPids.contains(pd.pid) && NC3_CVTPids.SupportedPids.contains(pd.pid)) {
                    NC3_CVTPids.Pids = Arrays.copyOf(NC3_CVTPids.Pids, NumPids + 1)
                    NumPids = NC3_CVTPids.Pids.count()
                    NC3_CVTPids.Pids[NumPids - 1] = pd
                }
            }
            ReadOnlyPids = arrayOf()
        }
        if (NumPids == 0) {
            NumPids = NC3_CVTPids.Pids.count()
        }

        var DataTosend = "AC81"
        // Expected data bytes: 1 per FLOAT, 2 per DOUBLE_FLOAT, DTCCODE or BOOLEAN. Other types
        // add none.
        var ExpBts: Int = 0
        for (i in 0..NumPids-1) {
            // Each entry is "0" plus characters 1-5 of the pid, so "2212060401" becomes "021206".
            DataTosend += "0" + "${NC3_CVTPids.Pids[i].pid.substring(1,6)}"
            if (NC3_CVTPids.Pids[i].answerType == NC3_CVTPids.VALUE_TYPE_FLOAT) {
                ExpBts++
            } else if ((NC3_CVTPids.Pids[i].answerType == NC3_CVTPids.VALUE_TYPE_DOUBLE_FLOAT) ||
                (NC3_CVTPids.Pids[i].answerType == NC3_CVTPids.VALUE_TYPE_DTCCODE) ||
                (NC3_CVTPids.Pids[i].answerType == NC3_CVTPids.VALUE_TYPE_BOOLEAN)) {
                ExpBts+=2
            }
        }

        if (lastCMD != DataTosend) {
            SendData(DataTosend)
            lastCMD = DataTosend
        }

        SendData("2181" + "0401")

        // Byte 0 of the reply is its length byte.
        val byteArray = utils.StringToByteArray(strECUAnswer)

        if (byteArray.isNotEmpty()) {
            // The reply is accepted only when the length byte minus 2 equals ExpBts and 6181
            // follows the length byte directly. For example, two FLOAT pids and one DOUBLE_FLOAT
            // pid give ExpBts 4, so the length byte must be 6.
            if ((ExpBts == utils.BtoI(byteArray[0])-2) && (strECUAnswer.indexOf("6181") == 2)) {

                var j = 0
                if ((NumPids - 1) >= 0) {
                    // Data starts at byte 3, after the length byte and 61 81. The loop bound
                    // excludes the final checksum byte.
                    var i = 2 + 1
                    while (i <= byteArray.size-2) {
                        if (NC3_CVTPids.Pids[j].answerType == NC3_CVTPids.VALUE_TYPE_FLOAT) {
                            if (NC3_CVTPids.Pids[j].shortbyte) {
                                // Multiplying the Byte directly reads it as signed, -128 to 127.
                                // The else branch goes through BtoI instead.
                                NC3_CVTPids.Pids[j].value = byteArray[i] * NC3_CVTPids.Pids[j].k + NC3_CVTPids.Pids[j].a
                            } else {
                                NC3_CVTPids.Pids[j].value = utils.BtoI(byteArray[i]) * NC3_CVTPids.Pids[j].k + NC3_CVTPids.Pids[j].a
                            }
                            i++
                        } else if (NC3_CVTPids.Pids[j].answerType == NC3_CVTPids.VALUE_TYPE_DOUBLE_FLOAT) {
                            if (NC3_CVTPids.Pids[j].smallint) {
                                // ByteBuffer reads big-endian, so getShort gives a signed value:
                                // bytes FF 38 give -200. The else branch computes BtoI(FF)*256 +
                                // BtoI(38) instead.
                                val byteBuffer = ByteBuffer.wrap(byteArray.toByteArray())
                                NC3_CVTPids.Pids[j].value = byteBuffer.getShort(i).toFloat()
                            } else {
                                NC3_CVTPids.Pids[j].value = utils.BtoI(byteArray[i]).toFloat() * 256 + utils.BtoI(byteArray[i + 1])
                            }
                            // Scale and offset are applied after the raw 16-bit value is built.
                            NC3_CVTPids.Pids[j].value = NC3_CVTPids.Pids[j].value * NC3_CVTPids.Pids[j].k + NC3_CVTPids.Pids[j].a
                            i += 2
                        } else if (NC3_CVTPids.Pids[j].answerType == NC3_CVTPids.VALUE_TYPE_BOOLEAN) {
                            // Only byte i is decoded, but 2 bytes are consumed, matching the 2
                            // counted in ExpBts. For example, bt 0x05 sets b0 and b2 to 1.
                            val bt: Int = utils.BtoI(byteArray[i])
                            NC3_CVTPids.Pids[j].value = bt.toFloat()
                            NC3_CVTPids.Pids[j].b0_Value = if ((bt and 1) != 0) 1f else 0f
                            NC3_CVTPids.Pids[j].b1_Value = if ((bt and 2) != 0) 1f else 0f
                            NC3_CVTPids.Pids[j].b2_Value = if ((bt and 4) != 0) 1f else 0f
                            NC3_CVTPids.Pids[j].b3_Value = if ((bt and 8) != 0) 1f else 0f
                            NC3_CVTPids.Pids[j].b4_Value = if ((bt and 16) != 0) 1f else 0f
                            NC3_CVTPids.Pids[j].b5_Value = if ((bt and 32) != 0) 1f else 0f
                            NC3_CVTPids.Pids[j].b6_Value = if ((bt and 64) != 0) 1f else 0f
                            NC3_CVTPids.Pids[j].b7_Value = if ((bt and 128) != 0) 1f else 0f
                            i += 2
                        } else if (NC3_CVTPids.Pids[j].answerType == NC3_CVTPids.VALUE_TYPE_DTCCODE) {
                            // Two bytes become four hex characters; for example, 12 34 gives
                            // "1234".
                            NC3_CVTPids.Pids[j].strValue = utils.ByteToHexStr(byteArray[i]) + utils.ByteToHexStr(byteArray[i + 1])
                            i += 2
                        }
                        // Decoding stops after the last pid, even if more bytes remain before the
                        // checksum.
                        if (j == (NumPids - 1)) {
                            break
                        } else {
                            j++
                        }
                    }
                }

            } else {
                initOK = false
            }

            // This broadcast also runs when the reply was rejected. Only an empty reply skips it.
            if (bIsInterfaceReady) {
                LocalBroadcastManager.getInstance(ctx).sendBroadcast(NC3_CVTPids.CreateNamesAndValues(Calendar.getInstance().timeInMillis))
            }
        }

    }

    /**
     * Handles queued commands in arrival order, removing each one after it is handled. Names that
     * match no branch are removed without any action. The task calls this before every value read.
     */
    private fun RunCMDs() {
        while (arCMDs.isNotEmpty()) {

            if (arCMDs[0] == "ReadEnabledPids") {
                NC3_CVTPids.ReadEnabledPids()
            }

            if (arCMDs[0] == "GetDTC") {
                SendData("A330")
                getDTCs_NC3_CVT()
            }

            if (arCMDs[0] == "ResetDTC") {
                // The reset request is followed by the same A330 read as GetDTC.
                SendData("14A1")
                SendData("A330")
                getDTCs_NC3_CVT()
            }

            if (arCMDs[0] == "ActiveTest") {
                // Uses the payload stored by the latest ActiveTest extra.
                SendData(ATCMD)
            }

            if (arCMDs[0] == "Correction") {
                SendData(CORRCMDs[0])
                SendData(CORRCMDs[1])
                SendData(CORRCMDs[2])
            }

            if (arCMDs[0] == "GetAllPidsNames") {
                // Both name requests answer with the same single entry.
                utils.SendBroadcastCMD(app, "AllPidsNames", arrayOf("All CVT Pids"), arrayOf("All CVT Pids"))
            }

            if (arCMDs[0] == "GetSupportedPidsNames") {
                utils.SendBroadcastCMD(app, "AllPidsNames", arrayOf("All CVT Pids"), arrayOf("All CVT Pids"))
            }

            if (arCMDs[0] == "GetSupportedAT") {
                // Sends the lists as they stand, whether read from the ECU or loaded from
                // preferences.
                utils.SendBroadcastCMD(app, "SupportedAT", NC3_CVTPids.SupportedAT, 0)
            }

            if (arCMDs[0] == "GetSupportedLearnings") {
                utils.SendBroadcastCMD(app, "SupportedLearnings", NC3_CVTPids.SupportedLearnings, 0)
            }

            if (arCMDs[0] == "GetSupportedCorrections") {
                utils.SendBroadcastCMD(app, "SupportedCorrections", NC3_CVTPids.SupportedCorrections, 0)
            }

            // Index 0 is removed only after the command is handled, so commands queued meanwhile
            // stay in the list.
            arCMDs.removeAt(0)
        }
    }

    private fun getDTCs_NC3_CVT() {

    }

    /**
     * Background loop with three phases: wait for the interface, retry the init until it succeeds,
     * then poll until cancelled, the interface drops, or initOK is cleared. After any of these the
     * outer loop starts over.
     */
    private inner class ATReadData : AsyncTask<Void?, Void?, Void?>() {
        @Override
        override fun onPreExecute() {
        }

        @Override
        protected override fun doInBackground(vararg param: Void?): Void? {
            while (!this.isCancelled) {
                while (!this.isCancelled && !bIsInterfaceReady) {
                    // Waits one second per pass and reports the waiting status each time.
                    utils.sleepms(1000)
                    utils.SendConnInfo(app, "Nissan_NC3_CVT: " + ctx.resources.getString(R.string.waitingforInterface))
                }
                // Reset here so that every pass through the outer loop starts with a fresh init.
                initOK = false
                while (!this.isCancelled && bIsInterfaceReady && !initOK) {
                    initOK = Init_NC3_CVT()
                }
                if (!this.isCancelled && bIsInterfaceReady && initOK) {
                    utils.SendConnInfo(app, "Nissan_NC3_CVT: " + ctx.resources.getString(R.string.ecuConnected))
                    // Schedules a one-shot RunReceiver broadcast with action StartSimpleDashBoard
                    // 500 ms from now. Cancelling with the same PendingIntent first drops any
                    // earlier pending alarm, and the indexed assignment calls AlarmManager.set.
                    val am = ctx.getSystemService(Context.ALARM_SERVICE) as AlarmManager
                    val i = Intent(ctx, RunReceiver::class.java)
                    i.action = "StartSimpleDashBoard"
                    val piclose =
                        PendingIntent.getBroadcast(ctx, 0, i, PendingIntent.FLAG_IMMUTABLE)
                    am.cancel(piclose)
                    am[AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 500] =
                        piclose
                }
                while (!this.isCancelled && bIsInterfaceReady && initOK) {

                    utils.SendConnOk(app, "Nissan_NC3_CVT: " + ctx.resources.getString(R.string.ecuConnected))

                    // Queued commands run before the value read, so their replies do not mix with
                    // the 2181 reply.
                    RunCMDs()
                    GetEnabledValues_New()
                    if (LRNIsStarted) {
                        // Learning session: sends 31+LRN+FFFF and 32+LRN, then waits up to 120 s
                        // for 72+LRN, reporting the remaining seconds; after 30 s the report shows
                        // 90. Within the time limit it sends 33+LRN and reports success if 73+LRN
                        // comes back. On timeout it reports failure and runs the init again.
                        // Either way LRNIsStarted is cleared, so each LRN extra yields one
                        // session.
                        SendData("31" + LRN + "FFFF")
                        SendData("32" + LRN)
                        val startSessionTime = Calendar.getInstance().timeInMillis
                        while ((!this.isCancelled) && (bIsInterfaceReady) && (initOK) && (!strECUAnswer.contains("72"+LRN)) && (Calendar.getInstance().timeInMillis-startSessionTime<120000)) {
                            // Text without 72 is dropped, so only fresh chunks from the USB
                            // callback are matched.
                            if (!strECUAnswer.contains("72")) {
                                strECUAnswer = ""
                                utils.SendLRNInfo(app, ctx.resources.getString(R.string.learningIsActive) + " " + "${(120000 - Calendar.getInstance().timeInMillis + startSessionTime) / 1000}")
                            }
                        }
                        if (Calendar.getInstance().timeInMillis-startSessionTime < 120000) {
                            SendData("33" + LRN)
                            if (strECUAnswer.contains("73" + LRN)) {
                                utils.SendLRNInfo(app, ctx.resources.getString(R.string.learningIsSuccess))
                            }
                            LRNIsStarted = false
                        } else {
                            LRNIsStarted = false
                            utils.SendLRNInfo(app, ctx.resources.getString(R.string.learningIsNotSuccess))
                            Init_NC3_CVT()
                        }
                    }
                }
            }
            return null
        }
    }

    /**
     * Maps extras of the "com.calrerex.econtool" broadcast to queued commands. Several extras in
     * one intent queue several commands.
     */
    inner class ec_CMD_Receiver : BroadcastReceiver() {
        /**
         * Each extra queues its own command, and one intent can carry several extras. Payload
         * extras are stored before RunCMDs reads them.
         */
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action == "com.calrerex.econtool") {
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
                if (intent.hasExtra("GetDTC")) {
                    arCMDs.add("GetDTC")
                }
                if (intent.hasExtra("ResetDTC")) {
                    arCMDs.add("ResetDTC")
                }
                if (intent.hasExtra("ActiveTest")) {
                    arCMDs.add("ActiveTest")
                    // A missing string value becomes the text "null", because of toString on a
                    // null.
                    ATCMD = intent.getStringExtra("ActiveTest").toString()
                }
                if (intent.hasExtra("Correction")) {
                    arCMDs.add("Correction")
                    // The !! throws when the extra does not hold a string array.
                    CORRCMDs = intent.getStringArrayExtra("Correction")!!
                }
                // Ignored while a session is running, so an ongoing learning id is never replaced.
                if (intent.hasExtra("LRN") && !LRNIsStarted) {
                    LRN = intent.getStringExtra("LRN").toString()
                    LRNIsStarted = true
                }
                if (intent.hasExtra("ReadOnlyPids")) {
                    // Applied once, on the next value read.
                    ReadOnlyPids = intent.getStringArrayExtra("ReadOnlyPids")!!
                }
            }
        }
    }
}
