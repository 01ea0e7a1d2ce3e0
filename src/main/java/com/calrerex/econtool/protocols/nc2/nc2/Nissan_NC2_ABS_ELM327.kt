/*
 * Drives an ELM327 adapter to talk to an ABS control unit. It first tries an NC3 session on
 * protocol 6 and falls back to an NC2 session on protocol 5, then polls enabled values, reads and
 * clears trouble codes, and runs active tests and learning routines. A background task
 * (ATReadData) owns the sequence: it waits for the Bluetooth or Wi-Fi transport, initialises
 * through Init_NC2, then loops over RunCMDs, GetEnabledValues and any pending learning. Every
 * exchange goes through SendData, which hands the command to the listener and blocks until
 * checkElmAnswer, fed by the transport callbacks, sees the '>' prompt. The cleaned reply is left
 * in strECUAnswer for the caller to parse. Requests from the app arrive as local broadcasts in
 * ec_CMD_Receiver and are queued in arCMDs, so they run on the task thread between polls; Start
 * launches all of this and Stop unregisters the receivers and cancels the task.
 */
package com.calrerex.econtool.protocols.nc2.nc2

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
import com.calrerex.econtool.utils.RunReceiver
import com.calrerex.econtool.utils.Utils
import java.nio.ByteBuffer
import java.util.Calendar
import java.util.HashSet

/**
 * Holds one adapter session at a time; the constructor only builds helper objects, and nothing is
 * sent until Start launches the background task. Most state below is written by the task thread
 * and read or set by the transport callbacks and the broadcast receiver.
 */
class Nissan_NC2_ABS_ELM327(aPP: Application) {
    /**
     * Handshake flag between SendData and checkElmAnswer. It is set before a command is handed out
     * and cleared when the '>' prompt arrives or the transport reports it is not ready; while it
     * is false, incoming text is not appended to the reply.
     */
    private var bIsReading:Boolean = false
    /**
     * Mirrors the ready state reported by whichever transport listener is attached; every wait
     * loop in this class exits when it goes false.
     */
    private var bIsInterfaceReady:Boolean = false
    /**
     * True when the bus answered the NC3 probe in Init_BUS. It decides whether SendData drops the
     * "0401" suffix, which serial-number commands and DTC lists are used, and how active tests and
     * learnings are started and stopped.
     */
    private var nc3Mode:Boolean = true
    /**
     * Reply buffer shared by all methods. SendData clears it before each command and leaves "NO
     * DATA" on timeout, so a caller must parse it before sending the next command.
     */
    private var strECUAnswer:String = ""
    /**
     * Set by the task after Init_NC2 succeeds. It is cleared by SendData after too many empty
     * replies and by ReadECUInfo when a probe fails, which drops the task back into its init loop.
     */
    private var initOK:Boolean = false
    /**
     * Set by checkElmAnswer after a run of NO DATA replies and cleared only at the start of each
     * Init_BUS pass.
     */
    private var toManyErrors:Boolean = false
    /**
     * Counts consecutive NO DATA replies; any other complete reply resets it to 0.
     */
    private var noDataCount:Int = 0
    /**
     * Set by the receiver when an LRN request arrives and cleared by the task once the learning
     * window ends; while it is true, further LRN requests are ignored.
     */
    private var LRNIsStarted:Boolean = false
    /**
     * When true, the next init runs in scan mode: preferences come from the "AutoScan" file, a
     * summary is written there, and the task stops itself afterwards.
     */
    var ecuSearching: Boolean = false
    /**
     * Read from preferences in Start. When true, each polled command gets a trailing "1", which an
     * ELM327 takes as the number of replies to wait for.
     */
    private var useELM327Acceleration = false
    /**
     * Prefix for status messages, rewritten by Init_BUS to show which mode is being tried or was
     * found.
     */
    private var strNC2orNC3:String = "Nissan_NC23_ABS_ELM327: "
    /**
     * Queue of request names, filled by ec_CMD_Receiver and drained by RunCMDs; both sides lock on
     * the list itself.
     */
    private var arCMDs = ArrayList<String>()
    /**
     * Active test command last requested through the broadcast, or the default set by Init_BUS
     * once the mode is known.
     */
    private var ATCMD :String = ""
    /**
     * One-shot filter for polling: when it is non-empty, GetEnabledValues rebuilds enabledPids
     * from it and then empties it.
     */
    private var ReadOnlyPids = arrayOf<String>()
    /**
     * The three commands of a Correction request, sent in order by RunCMDs.
     */
    private var CORRCMDs = arrayOf("","","")
    /**
     * Routine id inserted into the learning start and stop commands built in the task loop.
     */
    private var LRN:String = ""
    /**
     * First part of the serial number, kept between the two serial reads parsed in getECUInfo.
     */
    private var ECUSoftID:String = ""
    /**
     * True from the start of an active test until the five-second timeout in the task loop stops
     * it.
     */
    private var atIsActive = false
    /**
     * Stop command for the running active test, built from the first four characters of the
     * started command; it is empty when nothing needs to be stopped.
     */
    private var cancelAT :String = ""
    /**
     * Time the last active test command was sent, measured against the 5000 ms timeout in the task
     * loop.
     */
    private var cancelATTime = 0L
    /**
     * Receives every outgoing command from SendData; the owner of the transport writes it to the
     * adapter.
     */
    private var listener: OnDataSendListener? = null

    /**
     * Replaced with a new instance on each Start; SendData and the polling loops check its
     * isCancelled state.
     */
    private var atReadData:ATReadData
    /**
     * Holds the supported, enabled and cached value lists, the trip computer and the ECU serial
     * number used by this session.
     */
    private var nc2Pids:Nissan_NC2_ABS_Pids
    val utils = Utils()
    val app:Application = aPP
    val ctx:Context = aPP.applicationContext
    /**
     * Reassigned to the "AutoScan" preferences in scan mode, so later reads and writes in this
     * class go there.
     */
    var sPref:SharedPreferences = utils.GetSPref(ctx)
    private val ec_cmd_receiver: ec_CMD_Receiver = ec_CMD_Receiver()
    /**
     * Single action filter shared by the three receivers registered in Start.
     */
    val intFilt: IntentFilter = IntentFilter("com.calrerex.econtool")

    init {
        // Created here only so the field is never unset; Start replaces it before executing.
        atReadData = ATReadData()
        nc2Pids = Nissan_NC2_ABS_Pids(aPP)
    }

    /**
     * Callback through which commands leave this class; OnSend gets the command text after any NC3
     * suffix removal.
     */
    interface OnDataSendListener {
        fun OnSend(data:String?)
    }

    /**
     * Only clears the listener, so later commands no longer reach the transport.
     */
    fun Nissan_NC2_ELM327(){
        listener = null
    }
    fun setOnDataSendListener(listener: OnDataSendListener?) {
        this.listener = listener
    }

    /**
     * Sends one command and blocks until the reply is complete, the transport drops, or 2000 ms
     * pass, polling every millisecond. Example: in NC3 mode "2211020401" goes out as "221102", and
     * a reply that never reaches the '>' prompt leaves "NO DATA". It blocks, so all the shown
     * callers run on the task thread.
     */
    fun SendData(data:String) {
        var data = data
        utils.SendLogRecord(app,"Nissan","TX: $data")
        // Recorded before the suffix is removed, so it holds the command as the caller wrote it.
        lastCMD = data

        //in NC3 mode the NC2 "0401" suffix is dropped
        if (nc3Mode && data.indexOf("0401") == data.length-4) {data = data.replace("0401","")}

        // A cancelled task or a missing interface yields "NO DATA" without sending anything, so
        // the caller's parser simply finds no match.
        if (atReadData.isCancelled || !bIsInterfaceReady) {strECUAnswer = "NO DATA"}
        if (!atReadData.isCancelled) {
            if (bIsInterfaceReady) {
                if (bIsInterfaceReady) {
                    bIsReading = true
                    // Cleared before handing the command out, so that text from the transport is
                    // collected from this point on.
                    strECUAnswer = ""
                    if (listener != null) {
                        listener!!.OnSend(data)
                    }
                    // Calendar time in milliseconds bounds the wait; the loop ends as soon as
                    // checkElmAnswer clears bIsReading.
                    var timeInMis = Calendar.getInstance().timeInMillis
                    while (bIsReading && bIsInterfaceReady && Calendar.getInstance().timeInMillis - timeInMis < 2000) {
                        Thread.sleep(1)
                    }
                    // If reading is still in progress after the wait, no prompt arrived within
                    // 2000 ms, and any partial text is replaced.
                    if (bIsReading) {
                        strECUAnswer = "NO DATA"
                    }
                } else {
                    strECUAnswer = "NO DATA"
                }
                // Once checkElmAnswer has flagged too many empty replies, the connected loop in
                // ATReadData ends and the task initialises the bus again, which also clears the
                // flag.
                if (bIsInterfaceReady && toManyErrors) {
                    initOK = false
                }
            }
        }
    }

    /**
     * Holds the last command as passed to SendData, before the NC3 suffix is dropped.
     */
    var lastCMD = ""

    /**
     * Bluetooth callbacks: received chunks go to checkElmAnswer, and a not-ready report ends any
     * pending wait in SendData.
     */
    var onDataReceivedListener_BT = object : BTConnection.OnDataReceivedListener  {
        override fun fOnReceived(s: String?) {
            checkElmAnswer(s!!)
        }
        override fun fOnBTReady(bBTReady:Boolean)
        {
            bIsInterfaceReady = bBTReady
            // Clearing bIsReading lets SendData leave its wait at once instead of waiting out the
            // 2000 ms.
            if (!bIsInterfaceReady) {bIsReading = false}
        }
    }

    /**
     * Same handling as the Bluetooth listener, for the Wi-Fi transport.
     */
    var onDataReceivedListener_WIFI = object : WifiConnection.OnDataReceivedListener  {
        override fun fOnReceived(s: String?) {
            checkElmAnswer(s!!)
        }
        override fun fOnWIFIReady(bWIFIReady:Boolean)
        {
            bIsInterfaceReady = bWIFIReady;
            if (!bIsInterfaceReady) {bIsReading = false}
        }
    }

    /**
     * Called for every chunk the transport delivers. A reply can arrive in pieces, so the whole
     * buffer is cleaned again each time, and it is only complete once the '>' prompt is seen.
     */
    fun checkElmAnswer(data: String){
        // Text arriving while no command is waiting is not appended, though the buffer is still
        // cleaned below.
        if (bIsReading){strECUAnswer += data}
        // After this step "NO DATA" reads "NODATA", which is why the check below looks for
        // "nodata".
        strECUAnswer = strECUAnswer.replace(" ","").replace("\n","").replace("\r","")
        // For multi-frame replies the ELM327 numbers each line "0:", "1:" and so on; anything
        // before the first "0:" is dropped.
        if (strECUAnswer.contains("0:")){strECUAnswer = strECUAnswer.substring(strECUAnswer.indexOf("0:"))}
        // Removes the line labels so that the frames join into one continuous hex string, and
        // drops the adapter's BUFFERFULL notice.
        strECUAnswer = strECUAnswer
            .replace("0:","").replace("1:","")
            .replace("2:","").replace("3:","").replace("4:","")
            .replace("5:","").replace("6:","").replace("7:","")
            .replace("8:","").replace("9:","").replace("A:","")
            .replace("B:","").replace("C:","").replace("D:","")
            .replace("E:","").replace("F:","").replace("G:","")
            .replace("BUFFERFULL","");
        // The '>' prompt marks the end of the reply: it is stripped, the reply is logged, and
        // bIsReading is cleared so that SendData returns.
        if (strECUAnswer.contains(">")){
            strECUAnswer = strECUAnswer.replace(">","");
            utils.SendLogRecord(app,"NC2_ABS_RXTX","RX: $strECUAnswer");
            bIsReading = false;
            if (strECUAnswer.lowercase().contains("nodata")){
                // Example: five NO DATA replies in a row raise the count to 5; the sixth sets
                // toManyErrors and restarts the count at 0.
                if (noDataCount < 5){noDataCount += 1} else {toManyErrors = true; noDataCount = 0}
            }
            else {noDataCount = 0}
        }
    }

    /**
     * Does nothing while the task is running. Otherwise it registers the three receivers on the
     * shared filter, starts a fresh task, and loads the trip values and the acceleration setting.
     */
    fun Start(){
        if (atReadData.status != AsyncTask.Status.RUNNING){
            LocalBroadcastManager.getInstance(ctx).registerReceiver(ec_cmd_receiver, intFilt);
            LocalBroadcastManager.getInstance(ctx).registerReceiver(nc2Pids.tripComp.br_tc_ec_cmd_receiver, intFilt);
            LocalBroadcastManager.getInstance(ctx).registerReceiver(nc2Pids.tripComp.logWriter.br_tc_ec_cmd_receiver, intFilt);

            // A new task object is made for each start instead of executing the previous one
            // again.
            atReadData = ATReadData()
            atReadData.execute();

            nc2Pids.tripComp.LoadTripsValues()
            // Defaults to off when the setting is absent.
            useELM327Acceleration = sPref.getBoolean("UseElm327Acceleration", false)
        }
    }

    /**
     * Requests cancellation with a false argument; SendData and the task loops check isCancelled,
     * so work stops at those checks.
     */
    fun Stop(){
        atReadData.cancel(false)
        // Each unregister sits in its own try, so a failure on one does not skip the others.
        try {LocalBroadcastManager.getInstance(ctx).unregisterReceiver(ec_cmd_receiver)}catch (e:Exception){}
        try {LocalBroadcastManager.getInstance(ctx).unregisterReceiver(nc2Pids.tripComp.br_tc_ec_cmd_receiver)}catch (e:Exception){}
        try {LocalBroadcastManager.getInstance(ctx).unregisterReceiver(nc2Pids.tripComp.logWriter.br_tc_ec_cmd_receiver)}catch (e:Exception){}
    }

    /**
     * Tries the NC3 session first and falls back to NC2. It returns true when the ECU answers that
     * mode's probe, with nc3Mode, strNC2orNC3 and ATCMD set to match. The detected mode is stored
     * as OBD2Support (1 for NC3, 0 for NC2), and it is written only when it differs from the
     * stored value.
     */
    private fun Init_BUS(): Boolean {
        // A stored value of the wrong type makes getInt throw; the key is then removed and 1 is
        // assumed.
        val useObd2Support = try {
            sPref.getInt("OBD2Support", 1)
        } catch (e: Exception) {
            sPref.edit().remove("OBD2Support")
            1
        }
        utils.SendConnInfo(app,"Nissan_NC23_ABS_ELM327: NC3 bus init")
        // Set before the probe, so that SendData already strips "0401" for NC3 commands.
        nc3Mode = true
        strNC2orNC3 = "Nissan_NC3_ELM327: "
        toManyErrors = false
        // ATZ resets the adapter. The check after ATAL requires an "OK" reply; otherwise init
        // fails here without trying NC2.
        SendData("ATZ")
        SendData("ATAL")

        if (!strECUAnswer.lowercase().contains("ok")) {return false}
        // ATE0 turns echo off so the reply holds only the ECU data. The commands after it set the
        // protocol, request header, flow control, accepted reply id, timeout and wakeup interval
        // for this ECU.
        SendData("ATE0")
        SendData("ATSP6")
        SendData("ATSH740")
        SendData("ATFCSH740")
        SendData("ATFCSD300000")
        SendData("ATFCSM1")
        SendData("ATCRA760")
        SendData("ATSTFF")
        SendData("ATSW00")
        // Session request; "50C0", the request byte plus 0x40, is the positive reply that selects
        // NC3 mode.
        SendData("10C0")
        if (strECUAnswer.contains("50C0")) {
            strNC2orNC3 = "Nissan_NC3_ABS_ELM327(experimentally): "
            // This default equals the stop command RunCMDs derives for a 3001 test in NC3 mode.
            ATCMD = "300111"
            nc3Mode = true
            if (useObd2Support != 1) {
                sPref.edit().putInt("OBD2Support", 1).commit()
            }
            return true
        }

        // NC2 fallback: the adapter is reset and set to protocol 5 with its own header, automatic
        // receive, timeout and adaptive timing off, before the ECU is woken with "81".
        utils.SendConnInfo(app,"Nissan_NC23_ABS_ELM327: NC2 bus init")
        nc3Mode = false
        strNC2orNC3 = "Nissan_NC2_ELM327: "
        toManyErrors = false
        SendData("ATZ")
        SendData("ATAL")
        if (!strECUAnswer.lowercase().contains("ok")) {return false}
        SendData("ATE0")
        SendData("ATSP5")
        SendData("ATSH8128FC")
        SendData("ATAR")
        SendData("ATST64")
        SendData("ATSW00")
        SendData("ATAT0")
        SendData("81")
        // The probe is sent with the "0401" suffix, since nc3Mode is now false; "621102" in the
        // reply confirms NC2.
        SendData("2211020401")
        if (strECUAnswer.contains("621102")) {
            strNC2orNC3 = "Nissan_NC2_ABS_ELM327: "
            // This default equals the stop command RunCMDs derives for a 3001 test in NC2 mode.
            ATCMD = "300100FF"
            nc3Mode = false
            if (useObd2Support != 0) {
                sPref.edit().putInt("OBD2Support", 0).commit()
            }
            return true
        }

        return false
    }

    /**
     * Full connection sequence run by the task: bus init, a probe, the serial-number read, and a
     * second probe. If the serial differs from the stored ECUSerialNum, the complete scan in
     * ReadECUInfo runs and must store a matching serial; otherwise the cached lists are reloaded.
     * It returns true only when every step passes.
     */
    private fun Init_NC2(): Boolean {
        if (Init_BUS()){
            // "2211020401" serves throughout as a liveness probe; a reply without "621102" ends
            // init.
            SendData("2211020401")
            if (!strECUAnswer.contains("621102")) {return false}
            ReadECUSerialNum()
            SendData("2211020401")
            if (!strECUAnswer.contains("621102")) {return false}
            // A different ECU than last time, or no stored serial (which reads as "no serial
            // num"), forces a fresh scan of the supported values.
            if (sPref.getString("ECUSerialNum","no serial num") != nc2Pids.ECUSerialNum){
                ReadECUInfo()
                // ReadECUInfo writes the serial only when all its probes passed, so this check
                // catches a scan that failed partway.
                if (sPref.getString("ECUSerialNum","no serial num") != nc2Pids.ECUSerialNum) {return false}
            } else {
                nc2Pids.ReadEnabledPids()
                nc2Pids.ReadSupportedAT()
                nc2Pids.ReadSupportedPidsAndNames()
                // A cache with fewer than two supported ids is treated as incomplete and scanned
                // again.
                if (nc2Pids.supportedPids.size < 2) {ReadECUInfo()}
            }
            nc2Pids.prevTime = 0
            // Turns adaptive timing back on and sets a shorter reply timeout than either bus init
            // set, for faster polling.
            SendData("ATAT2")
            SendData("ATST32")
            return true
        }
        return false
    }

    /**
     * Parses strECUAnswer for the request in cmd and merges the result into nc2Pids, so it must
     * run right after the SendData for that same cmd. cmd is the full NC2 form even in NC3 mode,
     * since SendData strips the suffix only when sending. Commands not listed below change
     * nothing.
     */
    private fun getECUInfo(cmd: String){
        if (cmd == "2211000401" || cmd == "2211200401" || cmd == "2211400401" || cmd == "2211600401"
            || cmd == "2212000401" || cmd == "2212200401" || cmd == "2212400401" || cmd == "2212600401"
            || cmd == "2213000401" || cmd == "2213200401" || cmd == "2213400401" || cmd == "2213600401"
            || cmd == "2214000401" || cmd == "2214200401" || cmd == "2214400401" || cmd == "2214600401"
            || cmd == "2215000401" || cmd == "2215200401" || cmd == "2215400401" || cmd == "2215600401") {
            // Example: for "2211200401", scmd is "11", so the reply must contain "6211".
            val scmd = cmd.substring(2,4)
            val sa = "62$scmd"
            if (strECUAnswer.indexOf(sa) >= 0) {
                strECUAnswer = strECUAnswer.substring(strECUAnswer.indexOf(sa))
                // The 14 characters cover "62", the group byte, the echoed base id and two 4-digit
                // masks.
                if (strECUAnswer.length >= 14) {
                    val scmd = cmd.substring(0,4)
                    val spid = cmd.substring(4,6)
                    val pid = spid.toInt(16)
                    var arrPids: ArrayList<String> = ArrayList<String>()
                    // Earlier results are kept unless the first entry of the list is empty, so the
                    // 20 ranges read by ReadECUInfo accumulate.
                    if (nc2Pids.supportedPids[0] != "") {
                        arrPids = nc2Pids.supportedPids.toCollection(ArrayList())
                    }
                    // every set bit of the 16-bit masks marks a supported id after the base one
                    val sPid1 = strECUAnswer.substring(6,10)
                    var nPid1 = 0
                    try {
                        nPid1 = sPid1.toInt(16)
                    }catch (e:Exception){}
                    for (i in 1..16) {
                        if ((1 shl (16 - i)) and nPid1 != 0) {
                            arrPids.add(scmd+ utils.ByteToHexStr(utils.ItoB(pid + i)) + "0401")
                        }
                    }
                    // The second mask starts 0x10 higher and only i from 1 to 15 is tested, so its
                    // lowest bit, base + 0x20, is not examined.
                    val nextpid = pid + 0x10
                    val sPid2 = strECUAnswer.substring(10,14)
                    val nPid2 = sPid2.toInt(16)
                    for (i in 1..15) {
                        if ((1 shl (16 - i)) and nPid2 != 0) {
                            arrPids.add(scmd+ utils.ByteToHexStr(utils.ItoB(nextpid + i)) + "0401")
                        }
                    }
                    // Only a non-empty result replaces supportedPids, so an empty range keeps the
                    // earlier list.
                    if (arrPids.isNotEmpty()) {
                        nc2Pids.supportedPids = arrPids.toTypedArray()
                    }


                }
            }
        }

        // Active-test ranges: the positive reply starts with "70", and ids are stored as "30" + id
        // without the "0401" suffix.
        if (cmd == "30000401" || cmd == "30200401" || cmd == "30400401" || cmd == "30600401")
        {
            if (strECUAnswer.indexOf("70") >= 0) {
                strECUAnswer = strECUAnswer.substring(strECUAnswer.indexOf("70"))
                if (strECUAnswer.length >= 12) {
                    val scmd = cmd.substring(0,2)
                    val spid = cmd.substring(2,4)
                    val pid = spid.toInt(16)
                    var arrAT:ArrayList<String> = ArrayList<String>()
                    if (nc2Pids.supportedAT[0] != "") {
                        arrAT = nc2Pids.supportedAT.toCollection(ArrayList())
                    }
                    // After "70" and the echoed base id, characters 4 to 8 and 8 to 12 hold the
                    // two masks, handled bit by bit as for the value ranges above.
                    val sat1 = strECUAnswer.substring(4,8)
                    var at1 = 0
                    try {
                        at1 = sat1.toInt(16)
                    }catch (e:Exception){}
                    for (i in 1..16) {
                        if ((1 shl (16 - i)) and at1 != 0) {
                            arrAT.add(scmd + utils.ByteToHexStr(utils.ItoB(pid + i)))
                        }
                    }
                    val nextpid = pid + 0x10
                    val sat2 = strECUAnswer.substring(8,12)
                    val at2 = sat2.toInt(16)
                    for (i in 1..15) {
                        if ((1 shl (16 - i)) and at2 != 0) {
                            arrAT.add(scmd + utils.ByteToHexStr(utils.ItoB(nextpid + i)))
                        }
                    }
                    if (arrAT.isNotEmpty()) {
                        nc2Pids.supportedAT = arrAT.toTypedArray()
                    }
                }
            }
        }

        // Same layout for learnings, with "71" as the reply marker and "31" as the stored prefix.
        if (cmd == "31000401")
        {
            if (strECUAnswer.indexOf("71") >= 0) {
                strECUAnswer = strECUAnswer.substring(strECUAnswer.indexOf("71"))
                if (strECUAnswer.length >= 12) {
                    val scmd = cmd.substring(0,2)
                    val spid = cmd.substring(2,4)
                    val pid = spid.toInt(16)
                    var arrLearnings:ArrayList<String> = ArrayList<String>()
                    if (nc2Pids.supportedLearnings[0] != "") {
                        arrLearnings = nc2Pids.supportedLearnings.toCollection(ArrayList())
                    }
                    val sLearnings1 = strECUAnswer.substring(4,8)
                    var Learnings1 = 0
                    try {
                        Learnings1 = sLearnings1.toInt(16)
                    }catch (e:Exception){}
                    for (i in 1..16) {
                        if ((1 shl (16 - i)) and Learnings1 != 0) {
                            arrLearnings.add(scmd + utils.ByteToHexStr(utils.ItoB(pid + i)))

                        }
                    }
                    val nextpid = pid + 0x10
                    val sLearnings2 = strECUAnswer.substring(8,12)
                    val Learnings2 = sLearnings2.toInt(16)
                    for (i in 1..15) {
                        if ((1 shl (16 - i)) and Learnings2 != 0) {
                            arrLearnings.add(scmd + utils.ByteToHexStr(utils.ItoB(nextpid + i)))
                        }
                    }
                    if (arrLearnings.isNotEmpty()) {
                        nc2Pids.supportedLearnings = arrLearnings.toTypedArray()
                    }
                }
            }
        }

        // Same layout for corrections, marked by "7B" and stored with the prefix "3B".
        if (cmd == "3B000401")
        {
            if (strECUAnswer.indexOf("7B") >= 0) {
                strECUAnswer = strECUAnswer.substring(strECUAnswer.indexOf("7B"))
                if (strECUAnswer.length >= 12) {
                    val scmd = cmd.substring(0,2)
                    val spid = cmd.substring(2,4)
                    val pid = spid.toInt(16)
                    var arrCorrections:ArrayList<String> = ArrayList<String>()
                    if (nc2Pids.supportedCorrections[0] != "") {
                        arrCorrections = nc2Pids.supportedCorrections.toCollection(ArrayList())
                    }
                    val sCorrections1 = strECUAnswer.substring(4,8)
                    var Corrections1 = 0
                    try {
                        Corrections1 = sCorrections1.toInt(16)
                    }catch (e:Exception){}
                    for (i in 1..16) {
                        if ((1 shl (16 - i)) and Corrections1 != 0) {
                            arrCorrections.add(scmd + utils.ByteToHexStr(utils.ItoB(pid + i)))
                        }
                    }
                    val nextpid = pid + 0x10
                    val sCorrections2 = strECUAnswer.substring(8,12)
                    val Corrections2 = sCorrections2.toInt(16)
                    for (i in 1..15) {
                        if ((1 shl (16 - i)) and Corrections2 != 0) {
                            arrCorrections.add(scmd + utils.ByteToHexStr(utils.ItoB(nextpid + i)))
                        }
                    }
                    if (arrCorrections.isNotEmpty()) {
                        nc2Pids.supportedCorrections = arrCorrections.toTypedArray()
                    }
                }
            }
        }

        // NC2 first serial part: the four characters after "5A" are kept in ECUSoftID for the
        // "1A81" step.
        if (cmd == "1A80") {
            if (strECUAnswer.indexOf("5A") >= 0) {
                strECUAnswer = strECUAnswer.substring(strECUAnswer.indexOf("5A"))
                if (strECUAnswer.length >= 6) {
                    ECUSoftID = strECUAnswer.substring(2,6)
                }
            }
        }

        // The serial is ECUSoftID followed by the twelve characters after "5A", so "1A80" must be
        // parsed first.
        if (cmd == "1A81") {
            if (strECUAnswer.indexOf("5A") >= 0) {
                strECUAnswer = strECUAnswer.substring(strECUAnswer.indexOf("5A"))
                if (strECUAnswer.length >= 14) {
                    nc2Pids.ECUSerialNum = ECUSoftID + strECUAnswer.substring(2,14)
                }
            }
        }

        // NC3 first part: the reply is cut to 8 characters and kept whole when it starts with
        // "6182"; otherwise the previous ECUSoftID stays.
        if (cmd == "2182") {
            if (strECUAnswer.length >= 8){strECUAnswer = strECUAnswer.substring(0,8)}
            if (strECUAnswer.indexOf("6182") == 0) {ECUSoftID = strECUAnswer}
        }

        // The NC3 serial is ECUSoftID followed by at most the first 22 characters of a reply
        // starting with "6183".
        if (cmd == "2183") {
            if (strECUAnswer.length >= 22) {strECUAnswer = strECUAnswer.substring(0,22)}
            if (strECUAnswer.indexOf("6183") == 0) {
                nc2Pids.ECUSerialNum = ECUSoftID + strECUAnswer
            }
        }
    }
    /**
     * Full scan of what the ECU supports: 20 value ranges, then 4 active-test ranges, then the
     * serial number, with a liveness probe before each request and a progress message after it.
     * The supported lists are saved to preferences along the way, and the enabled set is reset to
     * a default of seven ids. The serial is stored only if every probe answered; a failed probe
     * while the task is still live clears initOK so the task restarts init.
     */
    private fun ReadECUInfo(){
        // Goes false on any failed probe and then blocks storing the serial number.
        var bNC2OBD = true
        utils.removeECUInfo(app)
        utils.SendConnInfo(app,"Nissan_NC2_ABS: ${ctx.resources.getString(R.string.gettingAvailableValues)}")

        SendData("2211020401")
        if (!strECUAnswer.contains("621102")) {bNC2OBD = false}
        SendData("2211000401")
        // A reply starting with "7F" is treated as a refusal: the code waits 500 ms and sends the
        // request once more before parsing.
        if (strECUAnswer.indexOf("7F") == 0){utils.sleepms(500); SendData("2211000401")}
        // Called with the full command, so that getECUInfo recognises it in either mode.
        getECUInfo("2211000401")

        SendData("2211020401")
        if (!strECUAnswer.contains("621102")) {bNC2OBD = false}
        // Progress rises by 5% per range over the 20 value ranges: 5 groups (11 to 15) of 4 bases
        // (00, 20, 40, 60).
        utils.SendConnInfo(app,"Nissan_NC2_ABS: ${ctx.resources.getString(R.string.gettingAvailableValues)} 5%")
        SendData("2211200401")
        if (strECUAnswer.indexOf("7F") == 0){utils.sleepms(500); SendData("2211200401")}
        getECUInfo("2211200401")

        SendData("2211020401")
        if (!strECUAnswer.contains("621102")) {bNC2OBD = false}
        utils.SendConnInfo(app,"Nissan_NC2_ABS: ${ctx.resources.getString(R.string.gettingAvailableValues)} 10%")
        SendData("2211400401")
        if (strECUAnswer.indexOf("7F") == 0){utils.sleepms(500); SendData("2211400401")}
        getECUInfo("2211400401")

        SendData("2211020401")
        if (!strECUAnswer.contains("621102")) {bNC2OBD = false}
        utils.SendConnInfo(app,"Nissan_NC2_ABS: ${ctx.resources.getString(R.string.gettingAvailableValues)} 15%")
        SendData("2211600401")
        if (strECUAnswer.indexOf("7F") == 0){utils.sleepms(500); SendData("2211600401")}
        getECUInfo("2211600401")

        SendData("2211020401")
        if (!strECUAnswer.contains("621102")) {bNC2OBD = false}
        utils.SendConnInfo(app,"Nissan_NC2_ABS: ${ctx.resources.getString(R.string.gettingAvailableValues)} 20%")
        SendData("2212000401")
        if (strECUAnswer.indexOf("7F") == 0){utils.sleepms(500); SendData("2212000401")}
        getECUInfo("2212000401")

        SendData("2211020401")
        if (!strECUAnswer.contains("621102")) {bNC2OBD = false}
        utils.SendConnInfo(app,"Nissan_NC2_ABS: ${ctx.resources.getString(R.string.gettingAvailableValues)} 25%")
        SendData("2212200401")
        if (strECUAnswer.indexOf("7F") == 0){utils.sleepms(500); SendData("2212200401")}
        getECUInfo("2212200401")

        SendData("2211020401")
        if (!strECUAnswer.contains("621102")) {bNC2OBD = false}
        utils.SendConnInfo(app,"Nissan_NC2_ABS: ${ctx.resources.getString(R.string.gettingAvailableValues)} 30%")
        SendData("2212400401")
        if (strECUAnswer.indexOf("7F") == 0){utils.sleepms(500); SendData("2212400401")}
        getECUInfo("2212400401")

        SendData("2211020401")
        if (!strECUAnswer.contains("621102")) {bNC2OBD = false}
        utils.SendConnInfo(app,"Nissan_NC2_ABS: ${ctx.resources.getString(R.string.gettingAvailableValues)} 35%")
        SendData("2212600401")
        if (strECUAnswer.indexOf("7F") == 0){utils.sleepms(500); SendData("2212600401")}
        getECUInfo("2212600401")

        SendData("2211020401")
        if (!strECUAnswer.contains("621102")) {bNC2OBD = false}
        utils.SendConnInfo(app,"Nissan_NC2_ABS: ${ctx.resources.getString(R.string.gettingAvailableValues)} 40%")
        SendData("2213000401")
        if (strECUAnswer.indexOf("7F") == 0){utils.sleepms(500); SendData("2213000401")}
        getECUInfo("2213000401")

        SendData("2211020401")
        if (!strECUAnswer.contains("621102")) {bNC2OBD = false}
        utils.SendConnInfo(app,"Nissan_NC2_ABS: ${ctx.resources.getString(R.string.gettingAvailableValues)} 45%")
        SendData("2213200401")
        if (strECUAnswer.indexOf("7F") == 0){utils.sleepms(500); SendData("2213200401")}
        getECUInfo("2213200401")

        SendData("2211020401")
        if (!strECUAnswer.contains("621102")) {bNC2OBD = false}
        utils.SendConnInfo(app,"Nissan_NC2_ABS: ${ctx.resources.getString(R.string.gettingAvailableValues)} 50%")
        SendData("2213400401")
        if (strECUAnswer.indexOf("7F") == 0){utils.sleepms(500); SendData("2213400401")}
        getECUInfo("2213400401")

        SendData("2211020401")
        if (!strECUAnswer.contains("621102")) {bNC2OBD = false}
        utils.SendConnInfo(app,"Nissan_NC2_ABS: ${ctx.resources.getString(R.string.gettingAvailableValues)} 55%")
        SendData("2213600401")
        if (strECUAnswer.indexOf("7F") == 0){utils.sleepms(500); SendData("2213600401")}
        getECUInfo("2213600401")

        SendData("2211020401")
        if (!strECUAnswer.contains("621102")) {bNC2OBD = false}
        utils.SendConnInfo(app,"Nissan_NC2_ABS: ${ctx.resources.getString(R.string.gettingAvailableValues)} 60%")
        SendData("2214000401")
        if (strECUAnswer.indexOf("7F") == 0){utils.sleepms(500); SendData("2214000401")}
        getECUInfo("2214000401")

        SendData("2211020401")
        if (!strECUAnswer.contains("621102")) {bNC2OBD = false}
        utils.SendConnInfo(app,"Nissan_NC2_ABS: ${ctx.resources.getString(R.string.gettingAvailableValues)} 65%")
        SendData("2214200401")
        if (strECUAnswer.indexOf("7F") == 0){utils.sleepms(500); SendData("2214200401")}
        getECUInfo("2214200401")

        SendData("2211020401")
        if (!strECUAnswer.contains("621102")) {bNC2OBD = false}
        utils.SendConnInfo(app,"Nissan_NC2_ABS: ${ctx.resources.getString(R.string.gettingAvailableValues)} 70%")
        SendData("2214400401")
        if (strECUAnswer.indexOf("7F") == 0){utils.sleepms(500); SendData("2214400401")}
        getECUInfo("2214400401")

        SendData("2211020401")
        if (!strECUAnswer.contains("621102")) {bNC2OBD = false}
        utils.SendConnInfo(app,"Nissan_NC2_ABS: ${ctx.resources.getString(R.string.gettingAvailableValues)} 75%")
        SendData("2214600401")
        if (strECUAnswer.indexOf("7F") == 0){utils.sleepms(500); SendData("2214600401")}
        getECUInfo("2214600401")

        SendData("2211020401")
        if (!strECUAnswer.contains("621102")) {bNC2OBD = false}
        utils.SendConnInfo(app,"Nissan_NC2_ABS: ${ctx.resources.getString(R.string.gettingAvailableValues)} 80%")
        SendData("2215000401")
        if (strECUAnswer.indexOf("7F") == 0){utils.sleepms(500); SendData("2215000401")}
        getECUInfo("2215000401")

        SendData("2211020401")
        if (!strECUAnswer.contains("621102")) {bNC2OBD = false}
        utils.SendConnInfo(app,"Nissan_NC2_ABS: ${ctx.resources.getString(R.string.gettingAvailableValues)} 85%")
        SendData("2215200401")
        if (strECUAnswer.indexOf("7F") == 0){utils.sleepms(500); SendData("2215200401")}
        getECUInfo("2215200401")

        SendData("2211020401")
        if (!strECUAnswer.contains("621102")) {bNC2OBD = false}
        utils.SendConnInfo(app,"Nissan_NC2_ABS: ${ctx.resources.getString(R.string.gettingAvailableValues)} 90%")
        SendData("2215400401")
        if (strECUAnswer.indexOf("7F") == 0){utils.sleepms(500); SendData("2215400401")}
        getECUInfo("2215400401")

        SendData("2211020401")
        if (!strECUAnswer.contains("621102")) {bNC2OBD = false}
        utils.SendConnInfo(app,"Nissan_NC2_ABS: ${ctx.resources.getString(R.string.gettingAvailableValues)} 95%")
        SendData("2215600401")
        if (strECUAnswer.indexOf("7F") == 0){utils.sleepms(500); SendData("2215600401")}
        getECUInfo("2215600401")

        SendData("2211020401")
        if (!strECUAnswer.contains("621102")) {bNC2OBD = false}
        utils.SendConnInfo(app,"Nissan_NC2_ABS: ${ctx.resources.getString(R.string.gettingAvailableValues)} 100%")

        // Saved as a set, so the order and duplicates are not kept.
        val supportedPids = nc2Pids.supportedPids
        sPref.edit().putStringSet("SupportedPids", HashSet(supportedPids.asList())).commit()
        // Both writes use commit, so they are stored before ReadEnabledPids reloads the enabled
        // set.
        sPref.edit().putInt("MaxPids",500).commit()
        // Default set after a scan: seven ids from groups 11 and 13, the same list RunCMDs
        // restores after an active test.
        val pids = arrayOf("2211020401", "2211030401", "2211040401", "2211050401", "2213010401", "2213020401", "2213030401")
        sPref.edit().putStringSet("EnabledPids", HashSet(pids.asList())).commit()
        nc2Pids.ReadEnabledPids()

        utils.SendInfo(app,"ECUInfo", "Pids OK $bNC2OBD")

        utils.SendConnInfo(app,"Nissan_NC2_ABS: ${ctx.resources.getString(R.string.gettingAvailableActiveTests)}")

        SendData("2211020401")
        if (!strECUAnswer.contains("621102")) {bNC2OBD = false}
        // The active-test ranges follow the same probe, retry and parse pattern, at 25% per step.
        SendData("30000401")
        if (strECUAnswer.indexOf("7F") == 0){utils.sleepms(500); SendData("30000401")}
        getECUInfo("30000401")

        SendData("2211020401")
        if (!strECUAnswer.contains("621102")) {bNC2OBD = false}
        utils.SendConnInfo(app,"Nissan_NC2_ABS: ${ctx.resources.getString(R.string.gettingAvailableActiveTests)} 25%")
        SendData("30200401")
        if (strECUAnswer.indexOf("7F") == 0){utils.sleepms(500); SendData("30200401")}
        getECUInfo("30200401")

        SendData("2211020401")
        if (!strECUAnswer.contains("621102")) {bNC2OBD = false}
        utils.SendConnInfo(app,"Nissan_NC2_ABS: ${ctx.resources.getString(R.string.gettingAvailableActiveTests)} 50%")
        SendData("30400401")
        if (strECUAnswer.indexOf("7F") == 0){utils.sleepms(500); SendData("30400401")}
        getECUInfo("30400401")

        SendData("2211020401")
        if (!strECUAnswer.contains("621102")) {bNC2OBD = false}
        utils.SendConnInfo(app,"Nissan_NC2_ABS: ${ctx.resources.getString(R.string.gettingAvailableActiveTests)} 75%")
        SendData("30600401")
        if (strECUAnswer.indexOf("7F") == 0){utils.sleepms(500); SendData("30600401")}
        getECUInfo("30600401")

        SendData("2211020401")
        if (!strECUAnswer.contains("621102")) {bNC2OBD = false}
        utils.SendConnInfo(app,"Nissan_NC2_ABS: ${ctx.resources.getString(R.string.gettingAvailableActiveTests)} 100%")

        val supportedAT = nc2Pids.supportedAT
        sPref.edit().putStringSet("SupportedAT", HashSet(supportedAT.asList())).commit()

        utils.SendInfo(app,"ECUInfo", "Active Tests OK $bNC2OBD")

        // The serial is read last, framed by probes like every other request.
        SendData("2211020401")
        if (!strECUAnswer.contains("621102")) {bNC2OBD = false}
        ReadECUSerialNum()
        SendData("2211020401")
        if (!strECUAnswer.contains("621102")) {bNC2OBD = false}

        // A stored serial that matches the ECU is what lets the next Init_NC2 skip this scan.
        if (bNC2OBD){
            sPref.edit().putString("ECUSerialNum", nc2Pids.ECUSerialNum).commit()
            utils.SendInfo(app,"ECUInfo", "ECU Serial Number OK $bNC2OBD")}
        else
        {
            // Clears initOK only when the failure did not come from cancellation or a lost
            // interface, cases in which the task loops already exit on their own.
            if (!atReadData.isCancelled && bIsInterfaceReady){
                initOK = false
            }
        }
    }
    /**
     * Reads the two serial-number parts for the current mode and leaves the result in
     * nc2Pids.ECUSerialNum. Each part is retried up to five times, 500 ms apart, while the reply
     * starts with "7F", so it is sent up to six times.
     */
    private fun ReadECUSerialNum() {
        utils.SendConnInfo(app, strNC2orNC3 + ctx.resources.getString(R.string.gettingSerialNum))
        // NC3 uses "2182" and "2183", NC2 uses "1A80" and "1A81"; both go through getECUInfo,
        // which builds the serial from the two replies.
        if (nc3Mode) {
            SendData("2182")
            if (strECUAnswer.indexOf("7F") == 0) {utils.sleepms(500); SendData("2182")}
            if (strECUAnswer.indexOf("7F") == 0) {utils.sleepms(500); SendData("2182")}
            if (strECUAnswer.indexOf("7F") == 0) {utils.sleepms(500); SendData("2182")}
            if (strECUAnswer.indexOf("7F") == 0) {utils.sleepms(500); SendData("2182")}
            if (strECUAnswer.indexOf("7F") == 0) {utils.sleepms(500); SendData("2182")}
            getECUInfo("2182")
            SendData("2183")
            if (strECUAnswer.indexOf("7F") == 0) {utils.sleepms(500); SendData("2183")}
            if (strECUAnswer.indexOf("7F") == 0) {utils.sleepms(500); SendData("2183")}
            if (strECUAnswer.indexOf("7F") == 0) {utils.sleepms(500); SendData("2183")}
            if (strECUAnswer.indexOf("7F") == 0) {utils.sleepms(500); SendData("2183")}
            if (strECUAnswer.indexOf("7F") == 0) {utils.sleepms(500); SendData("2183")}
            getECUInfo("2183")
        }
        else
        {
            SendData("1A80")
            if (strECUAnswer.indexOf("7F") == 0) {utils.sleepms(500); SendData("1A80")}
            if (strECUAnswer.indexOf("7F") == 0) {utils.sleepms(500); SendData("1A80")}
            if (strECUAnswer.indexOf("7F") == 0) {utils.sleepms(500); SendData("1A80")}
            if (strECUAnswer.indexOf("7F") == 0) {utils.sleepms(500); SendData("1A80")}
            if (strECUAnswer.indexOf("7F") == 0) {utils.sleepms(500); SendData("1A80")}
            getECUInfo("1A80")
            SendData("1A81")
            if (strECUAnswer.indexOf("7F") == 0) {utils.sleepms(500); SendData("1A81")}
            if (strECUAnswer.indexOf("7F") == 0) {utils.sleepms(500); SendData("1A81")}
            if (strECUAnswer.indexOf("7F") == 0) {utils.sleepms(500); SendData("1A81")}
            if (strECUAnswer.indexOf("7F") == 0) {utils.sleepms(500); SendData("1A81")}
            if (strECUAnswer.indexOf("7F") == 0) {utils.sleepms(500); SendData("1A81")}
            getECUInfo("1A81")
        }
    }

    /**
     * Parses the reply just received for enabledPids[i] into that entry's fields, so it is called
     * right after the SendData for the same index. A reply without the entry's answer template
     * leaves the previous values in place.
     */
    private fun getAnswers_NC2_ELM327(i: Int){

        // An ELM327 "ERROR" reply triggers a fresh bus init from within polling.
        if (strECUAnswer.contains("ERROR")) {Init_BUS()}

        if (strECUAnswer.contains(nc2Pids.enabledPids[i].answerTamplate)) {
            strECUAnswer = strECUAnswer.substring(
                strECUAnswer.indexOf(nc2Pids.enabledPids[i].answerTamplate)
            )
            var lengtnev = 0
            // Field width in hex characters: 2 (one byte) for FLOAT and BOOLEAN, 4 (two bytes) for
            // DOUBLE_FLOAT and DTCCODE; other types keep 0.
            when (nc2Pids.enabledPids[i].answerType) {
                nc2Pids.VALUE_TYPE_FLOAT -> lengtnev = 2
                nc2Pids.VALUE_TYPE_BOOLEAN -> lengtnev = 2
                nc2Pids.VALUE_TYPE_DOUBLE_FLOAT -> lengtnev = 4
                nc2Pids.VALUE_TYPE_DTCCODE -> lengtnev = 4
            }

            // The reply must hold the whole field after the template; otherwise nothing is
            // updated.
            if (strECUAnswer.length >= nc2Pids.enabledPids[i].answerTamplate.length + lengtnev) {
                // Any parse failure is caught and ignored, so the entry keeps its last value.
                try {
                    when (nc2Pids.enabledPids[i].answerType) {
                        nc2Pids.VALUE_TYPE_BOOLEAN -> {
                            strECUAnswer = strECUAnswer.substring(
                                nc2Pids.enabledPids[i].answerTamplate.length,
                                nc2Pids.enabledPids[i].answerTamplate.length + lengtnev
                            )
                            // Example: the field "A5" gives a value of 165, with B0, B2, B5 and B7
                            // set to 1 and the others to 0.
                            val b = strECUAnswer.toInt(16)
                            nc2Pids.enabledPids[i].value = b.toFloat()
                            nc2Pids.enabledPids[i].B0_Value = 0f
                            if (b and (1 shl 0) != 0) {
                                nc2Pids.enabledPids[i].B0_Value = 1f
                            }
                            nc2Pids.enabledPids[i].B1_Value = 0f
                            if (b and (1 shl 1) != 0) {
                                nc2Pids.enabledPids[i].B1_Value = 1f
                            }
                            nc2Pids.enabledPids[i].B2_Value = 0f
                            if (b and (1 shl 2) != 0) {
                                nc2Pids.enabledPids[i].B2_Value = 1f
                            }
                            nc2Pids.enabledPids[i].B3_Value = 0f
                            if (b and (1 shl 3) != 0) {
                                nc2Pids.enabledPids[i].B3_Value = 1f
                            }
                            nc2Pids.enabledPids[i].B4_Value = 0f
                            if (b and (1 shl 4) != 0) {
                                nc2Pids.enabledPids[i].B4_Value = 1f
                            }
                            nc2Pids.enabledPids[i].B5_Value = 0f
                            if (b and (1 shl 5) != 0) {
                                nc2Pids.enabledPids[i].B5_Value = 1f
                            }
                            nc2Pids.enabledPids[i].B6_Value = 0f
                            if (b and (1 shl 6) != 0) {
                                nc2Pids.enabledPids[i].B6_Value = 1f
                            }
                            nc2Pids.enabledPids[i].B7_Value = 0f
                            if (b and (1 shl 7) != 0) {
                                nc2Pids.enabledPids[i].B7_Value = 1f
                            }
                        }
                        nc2Pids.VALUE_TYPE_FLOAT,
                        nc2Pids.VALUE_TYPE_DOUBLE_FLOAT -> {
                            strECUAnswer = strECUAnswer.substring(
                                nc2Pids.enabledPids[i].answerTamplate.length,
                                nc2Pids.enabledPids[i].answerTamplate.length + lengtnev
                            )
                            val ba = utils.StringToByteArray(strECUAnswer)
                            // Unsigned reading first: value = a + raw * k. For example, "0190"
                            // with k 0.1 and a 0 gives 40.
                            var value = strECUAnswer.toInt(16).toFloat()
                            nc2Pids.enabledPids[i].value =
                                nc2Pids.enabledPids[i].a + value * nc2Pids.enabledPids[i].k
                            // shortbyte recomputes the value from only the first element returned
                            // by StringToByteArray.
                            if (nc2Pids.enabledPids[i].shortbyte) {
                                nc2Pids.enabledPids[i].value =
                                    ba[0] * nc2Pids.enabledPids[i].k + nc2Pids.enabledPids[i].a
                            }
                            // smallint reads the bytes through ByteBuffer as a big-endian signed
                            // 16-bit number, so "FF38" gives -200 before scaling.
                            if (nc2Pids.enabledPids[i].smallint) {
                                value = ByteBuffer.wrap(ba.toByteArray()).short.toFloat()
                                nc2Pids.enabledPids[i].value =
                                    nc2Pids.enabledPids[i].a + value * nc2Pids.enabledPids[i].k
                            }
                        }
                        // Trouble-code fields keep the raw four hex characters as text.
                        nc2Pids.VALUE_TYPE_DTCCODE -> {
                            nc2Pids.enabledPids[i].strValue = strECUAnswer.substring(
                                nc2Pids.enabledPids[i].answerTamplate.length,
                                nc2Pids.enabledPids[i].answerTamplate.length + lengtnev
                            )
                        }
                    }
                } catch (e: Exception) {
                }
            }
        }
    }

    /**
     * Sends each command in turn and collects the replies in a parallel array. utils.getDTCS
     * receives both arrays, and its result is broadcast as "DTCs". Text after a "|" in a command
     * is not sent, but it stays in the array passed to getDTCS.
     */
    private fun getDTCs(cmds: Array<String>){
        val answers = Array(cmds.size){""}
        for (i in cmds.indices){
            if (cmds[i].indexOf("|") >= 0) {
                SendData(cmds[i].substring(0,cmds[i].indexOf("|")))
            } else {SendData(cmds[i])}
            // Copied right away, because the next SendData clears the shared buffer.
            answers[i] =  strECUAnswer
        }
        val s = utils.getDTCS(cmds,answers, "Nissan_OBD", app)
        utils.SendBroadcastCMD(app,"DTCs",s,0)
    }

    /**
     * One polling pass: it applies any pending ReadOnlyPids filter, sends each enabled command,
     * parses each reply, and broadcasts all names and values with the current time.
     */
    private fun GetEnabledValues(){
        // The filter keeps ids that are both listed and supported, in the order of nc2Pids.Pids,
        // and is then emptied so it applies once. Example: after a 3006 test only "2213030401"
        // stays enabled, if it is supported; if nothing matches, a pass sends nothing until
        // enabledPids is reloaded.
        if (ReadOnlyPids.isNotEmpty()){
            nc2Pids.enabledPids = arrayOf<Nissan_NC2_ABS_Pids.Nissan_NC2_Pid>()
            for (p in nc2Pids.Pids){
                if (ReadOnlyPids.contains(p.pid)) {
                    if (nc2Pids.supportedPids.contains(p.pid)){
                        // Grows the array by one per match; copyOf pads the new slot with null,
                        // which the next line fills at once.
                        nc2Pids.enabledPids =
                            nc2Pids.enabledPids.copyOf(nc2Pids.enabledPids.size+1) as Array<Nissan_NC2_ABS_Pids.Nissan_NC2_Pid>
                        nc2Pids.enabledPids[nc2Pids.enabledPids.size-1] = p
                    }
                }
            }
            ReadOnlyPids = arrayOf()
        }
        // The trailing "1" is appended after the full command.
        val cmd = if (useELM327Acceleration) {"1"} else {""}
        val count = nc2Pids.enabledPids.size
        for (i in 0 until count){
            // A lost interface skips the rest of the pass, including parsing.
            if (bIsInterfaceReady){
                SendData(nc2Pids.enabledPids[i].pid+cmd)
                getAnswers_NC2_ELM327(i)
            }
        }
        // Values are broadcast only if the interface is still up after the pass.
        if (bIsInterfaceReady) {
            LocalBroadcastManager.getInstance(ctx).sendBroadcast(nc2Pids.CreateNamesAndValues(
                Calendar.getInstance().timeInMillis))
        }
    }

    /**
     * Runs on the task thread between polling passes and handles queued requests in arrival order
     * until the queue is empty, so requests that arrive meanwhile are handled in the same call.
     * The head is read without the lock and removed under it once its handler finishes; the
     * receiver only appends, so the head does not change in between.
     */
    private fun RunCMDs(){
        while (synchronized(arCMDs) { !arCMDs.isEmpty() }){
            if (arCMDs[0] == "ReadEnabledPids"){
                nc2Pids.ReadEnabledPids()
            }
            // NC2 reads "A330" ahead of the same five commands used in NC3.
            if (arCMDs[0] == "GetDTC"){
                utils.SendConnOk(app,ctx.resources.getString(R.string.ReadingDTCs))
                if (nc3Mode) {
                    getDTCs(arrayOf(
                        "190228",
                        "1902A8",
                        "190224",
                        "190208",
                        "17FF00"))
                } else{
                    getDTCs(arrayOf(
                        "A330",
                        "190228",
                        "1902A8",
                        "190224",
                        "190208",
                        "17FF00"))
                }
            }
            // Clearing sends the same five commands in both modes, then reads the codes again so
            // the new list is broadcast: five commands in NC3, only "A330" in NC2.
            if (arCMDs[0] == "ResetDTC"){
                utils.SendConnOk(app,ctx.resources.getString(R.string.ResettingDTCs))
                SendData("14A1")
                SendData("04")
                SendData("14")
                SendData("14FF00")
                SendData("14FFFFFF")
                if (nc3Mode) {
                    getDTCs(arrayOf(
                        "190228",
                        "1902A8",
                        "190224",
                        "190208",
                        "17FF00"))
                } else{
                    getDTCs(arrayOf(
                        "A330"))
                }
            }
            // Starts an active test and arranges how it will be stopped. In NC3 mode, NC2-style
            // commands are rewritten first, e.g. "300100FF" becomes "300111" and "30010100"
            // becomes "30010000"; strings not in the table pass through unchanged.
            if (arCMDs[0] == "ActiveTest"){
                var ats = ATCMD
                if (nc3Mode){
                    if (ats != "") {
                        when (ats) {
                            "30010000" -> ats = "30010001"
                            "300100FF" -> ats = "300111"
                            "30010100" -> ats = "30010000"
                            "30010200" -> ats = "30010002"
                            "30020000" -> ats = "30020001"
                            "300200FF" -> ats = "300211"
                            "30020100" -> ats = "30020000"
                            "30020200" -> ats = "30020002"
                            "30030000" -> ats = "30030001"
                            "300300FF" -> ats = "300311"
                            "30030100" -> ats = "30030000"
                            "30030200" -> ats = "30030002"
                            "30040000" -> ats = "30040001"
                            "300400FF" -> ats = "300411"
                            "30040100" -> ats = "30040000"
                            "30040200" -> ats = "30040002"
                            "300600FF" -> ats = "300611"
                            "30060100" -> ats = "30060000"
                        }
                    }
                }
                utils.SendLogRecord(app,"NC2_ABS","Starting AT")
                // A different test still pending is stopped first: its stop command is sent,
                // followed by a 1500 ms pause, an ATFI fast init in NC2, and the full seven-id
                // poll list restored.
                if (cancelAT != "" && cancelAT != ats) {
                    utils.SendLogRecord(app,"NC2_ABS","Canceling prev AT")
                    SendData(cancelAT)
                    utils.sleepms(1500)
                    if (!nc3Mode){SendData("ATFI")}
                    ReadOnlyPids =
                        arrayOf("2211020401", "2211030401", "2211040401", "2211050401", "2213010401", "2213020401", "2213030401")
                }
                SendData(ats)
                // Narrows polling to the ids for the test's group; groups not listed keep whatever
                // list is pending.
                if (ats.substring(0,4) == "3001") {
                    ReadOnlyPids = arrayOf("2213010401", "2213030401")
                }
                if (ats.substring(0,4) == "3002") {
                    ReadOnlyPids = arrayOf("2213010401", "2213030401")
                }
                if (ats.substring(0,4) == "3003") {
                    ReadOnlyPids = arrayOf("2213020401", "2213030401")
                }
                if (ats.substring(0,4) == "3004") {
                    ReadOnlyPids = arrayOf("2213020401", "2213030401")
                }
                if (ats.substring(0,4) == "3006") {
                    ReadOnlyPids = arrayOf("2213030401")
                }
                // The stop command comes from the first four characters, with "11" added in NC3
                // and "00FF" in NC2. Example: NC2 "30010100" gives "300100FF", so atIsActive is
                // true, while sending "300100FF" itself gives atIsActive false.
                cancelAT =  if (nc3Mode) {ats.substring(0,4)+"11"} else {ats.substring(0,4)+"00FF"}
                cancelATTime = Calendar.getInstance().timeInMillis
                atIsActive = ats != cancelAT
            }
            // Sends the three strings exactly as received, in order; the replies are not parsed.
            if (arCMDs[0] == "Correction"){
                SendData(CORRCMDs[0])
                SendData(CORRCMDs[1])
                SendData(CORRCMDs[2])
            }
            // ReadEnabledPids is called again here, and its result goes out as the last broadcast
            // argument.
            if (arCMDs[0] == "GetAllPidsNames"){
                utils.SendBroadcastCMD(app,"AllPidsNames",nc2Pids.GetAllPidsNames(),nc2Pids.ReadEnabledPids())
            }
            if (arCMDs[0] == "GetSupportedPidsNames"){
                utils.SendBroadcastCMD(app,"SupportedPidsNames",nc2Pids.ReadSupportedPidsAndNames(),nc2Pids.ReadEnabledPids())
            }
            if (arCMDs[0] == "GetSupportedAT"){
                utils.SendBroadcastCMD(app,"SupportedAT",nc2Pids.supportedAT,0)
            }
            if (arCMDs[0] == "GetSupportedLearnings"){
                utils.SendBroadcastCMD(app,"SupportedLearnings",nc2Pids.supportedLearnings,0)
            }
            if (arCMDs[0] == "GetSupportedCorrections"){
                utils.SendBroadcastCMD(app,"SupportedCorrections",nc2Pids.supportedCorrections,0)
            }
            // Removed only after handling, under the lock shared with the receiver.
            synchronized(arCMDs) { arCMDs.removeAt(0) }
        }
    }

    /**
     * Background task that owns the connection. Its outer loop waits for the interface and
     * initialises; its inner loop serves requests and polls until the interface drops, initOK is
     * cleared or the task is cancelled, after which the outer loop starts over.
     */
    private inner class ATReadData():
        AsyncTask<Void, Void, Void>()
    {

        override fun doInBackground(vararg params: Void): Void? {

            while (!isCancelled) {
                utils.SendConnInfo(app,strNC2orNC3 + ctx.resources.getString(R.string.waitingforInterface))
                // Waits in 1000 ms steps until a transport reports ready.
                while (!isCancelled && !bIsInterfaceReady){utils.sleepms(1000)}
                initOK = false
                // Scan mode: up to three Init_NC2 attempts against the "AutoScan" preferences,
                // with a summary written there on success. Scan mode then ends and Stop is called,
                // which unregisters the receivers and cancels this task.
                if (ecuSearching) {
                    sPref = ctx.getSharedPreferences("AutoScan", Context.MODE_PRIVATE)
                    nc2Pids.sPref = ctx.getSharedPreferences("AutoScan", Context.MODE_PRIVATE)
                    initOK = Init_NC2()
                    if (ecuSearching && !initOK){initOK = Init_NC2()}
                    if (ecuSearching && !initOK){initOK = Init_NC2()}
                    if (initOK){
                        // The ABS entry records which ECU variant answered.
                        if (nc3Mode) {sPref.edit().putString("ABS",ctx.resources.getString(R.string.ABSECUNC3)).commit()}
                        else {sPref.edit().putString("ABS",ctx.resources.getString(R.string.ABSECUNC2)).commit()}
                        val ABSSPI = nc2Pids.ReadSupportedPidsAndNames()
                        var a = ""
                        for (s in ABSSPI){a += s + "\n"}
                        sPref.edit().putString("ABSSupportedPidInfo", ctx.resources.getString(R.string.SupportedPids) + ":\n" + a).commit()
                        var ECUInfo:String
                        if (nc3Mode) {
                            ECUInfo = ctx.resources.getString(R.string.ENGECUNC3Info) + "\n\n"
                        } else {
                            ECUInfo = ctx.resources.getString(R.string.ENGECUNC2Info) + "\n\n"
                        }
                        sPref.edit().putString("ABSECUInfo", ECUInfo).commit()
                        // The five test names are fixed here rather than taken from supportedAT.
                        val SupportedATNames = arrayOf(
                            nc2Pids.trslt.translate("ABS MOTOR TEST",true),
                            nc2Pids.trslt.translate("FRONT LEFT IN/OUT SOLENOID TEST",true),
                            nc2Pids.trslt.translate("FRONT RIGHT IN/OUT SOLENOID TEST",true),
                            nc2Pids.trslt.translate("REAR LEFT IN/OUT SOLENOID TEST",true),
                            nc2Pids.trslt.translate("REAR RIGHT IN/OUT SOLENOID TEST",true))
                        var sa = ""
                        for (i in 0..4){sa += SupportedATNames[i] +"\n"}
                        sPref.edit().putString("ABSSupportedATInfo", ctx.resources.getString(R.string.SupportedATs) + ":\n" + sa).commit()
                    }
                    ecuSearching = false
                    Stop()
                }
                // Retries Init_NC2 for as long as the interface stays up; each attempt starts with
                // an adapter reset in Init_BUS.
                while (!isCancelled && bIsInterfaceReady && !initOK) {initOK = Init_NC2()}
                if (!isCancelled && bIsInterfaceReady && initOK) {
                    utils.SendConnInfo(app, strNC2orNC3 + ctx.resources.getString(R.string.ecuConnected))
                    // After a successful connect, an alarm fires RunReceiver with
                    // StartSimpleDashBoard 500 ms later; cancelling the matching PendingIntent
                    // first leaves at most one pending alarm.
                    val alarmMgrCanbus = ctx.getSystemService(Context.ALARM_SERVICE) as AlarmManager
                    val alarmIntentCanbus = Intent(ctx, RunReceiver::class.java)
                    alarmIntentCanbus.action = "StartSimpleDashBoard"
                    val pendingIntent = PendingIntent.getBroadcast(ctx, 0, alarmIntentCanbus, PendingIntent.FLAG_IMMUTABLE)
                    alarmMgrCanbus.cancel(pendingIntent)
                    alarmMgrCanbus.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 500, pendingIntent)
                }

                while (!isCancelled && bIsInterfaceReady && initOK) {
                    // Order of each pass: status message, queued requests, active-test timeout,
                    // value polling, then any pending learning.
                    utils.SendConnOk(app, strNC2orNC3 + ctx.resources.getString(R.string.ecuConnected))
                    RunCMDs()
                    // An active test older than 5000 ms is stopped here. Its stop command is
                    // skipped when it equals the last requested ATCMD, and "Active Test Stopped"
                    // is broadcast either way.
                    if (atIsActive && Calendar.getInstance().timeInMillis - cancelATTime > 5000){
                        utils.SendLogRecord(app,"NC2_ABS","Canceling AT by Time")
                        if (cancelAT != ATCMD){
                            SendData(cancelAT)
                            if (!nc3Mode){
                                utils.sleepms(1500)
                                SendData("ATFI")
                            }
                            // The full seven-id list takes effect on the next poll.
                            ReadOnlyPids =
                                arrayOf("2211020401", "2211030401", "2211040401", "2211050401", "2213010401", "2213020401", "2213030401")
                            cancelAT = ""
                        }
                        atIsActive = false
                        utils.SendBroadcastCMD(app,"Active Test Stopped",0,0)
                    }
                    GetEnabledValues()

                    // Learning: sends the start command, then for 10 s sends a tester-present
                    // command each second ("3E01" in NC3, "3E" in NC2) while reporting the seconds
                    // left, then sends the stop command. Example: 3200 ms in, (10000 - 3200) /
                    // 1000 gives 6 by integer division. If the stop reply lacks "70" + LRN, one
                    // more tester-present is sent and the ECU is initialised again.
                    if (LRNIsStarted) {
                        var t = Calendar.getInstance().timeInMillis
                        if (nc3Mode){
                            SendData("30${LRN}2000")
                            while (!isCancelled && bIsInterfaceReady && initOK && Calendar.getInstance().timeInMillis - t < 10000) {
                                utils.SendLRNInfo(app,ctx.resources.getString(R.string.learningIsActive) + " " + (10000 - (Calendar.getInstance().timeInMillis - t)) / 1000)
                                Thread.sleep(1000)
                                SendData("3E01")
                            }

                            // Cleared before the stop command, so a new LRN request is accepted
                            // from here on.
                            LRNIsStarted = false
                            utils.SendLRNInfo(app,ctx.resources.getString(R.string.learningIsSuccess))
                            SendData("30${LRN}11")
                            if (!strECUAnswer.contains("70" + LRN)){
                                SendData("3E01")
                                Init_NC2()
                            }
                        }
                        else
                        {
                            // The NC2 variant uses "0000" to start, "00FF" to stop and "3E" to
                            // keep the session alive.
                            SendData("30${LRN}0000")
                            while (!isCancelled && bIsInterfaceReady && initOK && Calendar.getInstance().timeInMillis - t < 10000) {
                                utils.SendLRNInfo(app,ctx.resources.getString(R.string.learningIsActive) + " " + (10000 - (Calendar.getInstance().timeInMillis - t)) / 1000)
                                Thread.sleep(1000)
                                SendData("3E")
                            }

                            LRNIsStarted = false
                            utils.SendLRNInfo(app,ctx.resources.getString(R.string.learningIsSuccess))
                            SendData("30${LRN}00FF")
                            if (!strECUAnswer.contains("70" + LRN)){
                                SendData("3E")
                                Init_NC2()
                            }
                        }
                    }
                }
            }
            return null
        }
    }

    /**
     * Turns app broadcasts with the shared action into queued request names. Each recognised extra
     * adds its entry in the fixed order of the checks below, and all of this runs under the
     * queue's lock.
     */
    inner class ec_CMD_Receiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action.equals("com.calrerex.econtool")) synchronized(arCMDs) {
                if (intent.hasExtra("GetSupportedAT")) {
                    arCMDs.add("GetSupportedAT");
                }
                if (intent.hasExtra("GetSupportedLearnings")) {
                    arCMDs.add("GetSupportedLearnings");
                }
                if (intent.hasExtra("GetSupportedCorrections")) {
                    arCMDs.add("GetSupportedCorrections");
                }
                if (intent.hasExtra("GetSupportedPidsNames")) {
                    arCMDs.add("GetSupportedPidsNames");
                }
                if (intent.hasExtra("GetAllPidsNames")) {
                    arCMDs.add("GetAllPidsNames");
                }
                if (intent.hasExtra("SetEnabledPids")) {
                    // A list whose first entry is empty leaves the stored set unchanged but still
                    // queues a reload.
                    val strEnabledPids = intent.getStringArrayExtra("SetEnabledPids")
                    if (strEnabledPids!![0] != "") {sPref.edit().putStringSet("EnabledPids", HashSet<String>(strEnabledPids.asList())).commit()}
                    arCMDs.add("ReadEnabledPids")
                }
                if (intent.hasExtra("GetDTC")) {
                    arCMDs.add("GetDTC");
                }
                if (intent.hasExtra("ResetDTC")) {
                    arCMDs.add("ResetDTC");
                }
                if (intent.hasExtra("ActiveTest")) {
                    arCMDs.add("ActiveTest");
                    // The command is kept in ATCMD, and RunCMDs reads it when the queued entry is
                    // handled.
                    ATCMD = "" + intent.getStringExtra("ActiveTest");
                }
                if (intent.hasExtra("Correction")) {
                    arCMDs.add("Correction");
                    CORRCMDs = intent.getStringArrayExtra("Correction")!!;
                }
                if (intent.hasExtra("LRN")) {
                    // Ignored while a learning is already running; the task clears the flag when
                    // the window ends.
                    if (!LRNIsStarted) {
                        LRN = "" + intent.getStringExtra("LRN");
                        LRNIsStarted = true
                    }
                }
                // Not queued: the next GetEnabledValues pass takes it up.
                if (intent.hasExtra("ReadOnlyPids")) {
                    ReadOnlyPids = intent.getStringArrayExtra("ReadOnlyPids")!!;
                }
            }
        }
    }
}
