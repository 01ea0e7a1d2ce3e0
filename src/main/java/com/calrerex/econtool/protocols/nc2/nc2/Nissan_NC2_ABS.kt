/*
 * Talks to one ABS control unit over a USB serial link from a background AsyncTask, which waits
 * for the interface, sets up the link with Init_NC2, and then loops: it runs queued commands,
 * times out active tests, reads the enabled values and runs a learning when one is requested.
 * SendData frames each request, hands it to the listener for sending, and polls strECUAnswer,
 * which the USB receive callback fills, until nc2Pids accepts the reply. Every parser reads
 * strECUAnswer right after its own SendData call, because the next send clears it. Capability
 * discovery turns bitmask replies into lists of supported identifiers held in nc2Pids and saved in
 * SharedPreferences, keyed by the ECU serial number. Broadcast commands are only queued by
 * ec_CMD_Receiver and are carried out on the task thread between value reads; Start registers the
 * receivers and launches the task, and Stop undoes both.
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
import android.util.Log
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.calrerex.econtool.R
import com.calrerex.econtool.connection.USBConnection
import com.calrerex.econtool.utils.AsyncTask
import com.calrerex.econtool.utils.RunReceiver
import com.calrerex.econtool.utils.Utils
import java.nio.ByteBuffer
import java.util.Calendar

/**
 * One instance owns the link state, the shared receive buffer and the task. All ECU traffic goes
 * through SendData on the task thread.
 */
class Nissan_NC2_ABS(aPP: Application) {
    val app = aPP
    val ctx: Context = app.applicationContext
    /**
     * Holds the supported and enabled identifier lists, the value definitions, the ECU serial
     * number and the trip computer whose receivers Start and Stop register.
     */
    private val nc2Pids = Nissan_NC2_ABS_Pids(aPP)
    /**
     * Replaced in Start because an AsyncTask instance can execute only once. Its cancelled flag
     * also gates SendData.
     */
    private var atReadData = ATReadData()
    /**
     * Set when an active test frame is sent. The task loop clears it after 5 s by sending
     * cancelAT.
     */
    private var atIsActive = false
    /**
     * The stop frame for the running test: the first four characters of ATCMD followed by "00FF".
     * Empty when no test needs stopping.
     */
    private var cancelAT = ""
    /**
     * Wall-clock time of the last active test frame. The 5 s timeout is measured from this.
     */
    private var cancelATTime: Long = 0
    /**
     * FIFO of command names. ec_CMD_Receiver appends to it on the broadcast thread, and RunCMDs
     * drains it on the task thread.
     */
    private var arCMDs = ArrayList<String>()
    /**
     * Frame of the most recently requested active test, stored by the receiver and sent later by
     * RunCMDs. A newer request overwrites it before it runs.
     */
    private var ATCMD = ""
    /**
     * Pending identifier list from a ReadOnlyPids broadcast. GetEnabledValues_New applies it once
     * and then empties it.
     */
    private var ReadOnlyPids = arrayOf<String>()
    /**
     * Four hex characters from the 1A80 reply. getECUInfo prefixes them to the serial number read
     * by 1A81.
     */
    private var ECUSoftID = ""
    /**
     * Three raw frames for a correction. RunCMDs sends entries 0, 1 and 2 in order.
     */
    private var CORRCMDs = arrayOf("","","")
    /**
     * Learning identifier. It is inserted into the 31, 32 and 33 frames of the learning sequence.
     */
    private var LRN = ""
    /**
     * Set by the receiver and cleared by the task after the learning sequence ends. While it is
     * set, new LRN requests are ignored.
     */
    private var LRNIsStarted: Boolean = false
    /**
     * Shared receive buffer. SendData clears it before a request, the USB callback appends hex
     * text, and SendData then trims it to what follows the echo of the request.
     */
    private var strECUAnswer = ""


    /**
     * Mirrors the USB connection state. When false, SendData does nothing and the task waits.
     */
    private var bIsInterfaceReady: Boolean = false
    /**
     * When true, the task makes one scan pass that writes results into the "AutoScan" preferences
     * and then stops itself.
     */
    var ecuSearching: Boolean = false

    /**
     * Last value-definition frame sent. Init_NC2 clears it so that the definition is sent again
     * after every re-init.
     */
    private var lastCMD: String = ""

    /**
     * Set while SendData runs a re-init, so a failure inside that Init_NC2 does not start a nested
     * one.
     */
    private var bReinitRunning: Boolean = false
    /**
     * Set while ReadECUInfo retries after a failed pass, so the retry does not retry again.
     */
    private var bProbeRetrying: Boolean = false

    private val utils = Utils()

    /**
     * Reassigned to the "AutoScan" preferences during an ECU search, so later writes go there.
     */
    var sPref: SharedPreferences = utils.GetSPref(ctx)

    /**
     * Init_NC2 sets this true before its probe, because SendData only transmits while it is true.
     * A failed probe, a failed exchange or a value reply of the wrong size sets it false, and the
     * task loop then re-initialises.
     */
    var initOK: Boolean = false

    private val ec_cmd_receiver = ec_CMD_Receiver()
    /**
     * One filter serves all three receivers registered in Start. ec_CMD_Receiver checks the same
     * action again.
     */
    val intFilt = IntentFilter("com.calrerex.econtool")

    /**
     * Outbound side of the link. OnSend gets the fully framed hex string; OnFastInit is called
     * before every init and after an active test is stopped.
     */
    private var listener: OnDataSendListener? = null


    interface OnDataSendListener {
        fun OnSend(data: String?)
        fun OnFastInit()
    }

    fun setOnDataSendListener(listener: OnDataSendListener?) {
        this.listener = listener
    }


    /**
     * Appends each received chunk to strECUAnswer, so a reply can arrive split over several
     * callbacks. The echo of the request arrives here too and is removed by SendData.
     */
    var onDataReceivedListener: USBConnection.OnDataReceivedListener = object: USBConnection.OnDataReceivedListener{
        override fun fOnReceived(data: String?) {
            strECUAnswer += data
        }

        // The ready flag gates SendData and all loops in the task.
        override fun fOnUSBReady(bisIntfaceReady: Boolean) {
            bIsInterfaceReady = bisIntfaceReady
        }
    }

    /**
     * Frames Data as length byte + payload + checksum and sends it, resending every 250 ms for up
     * to 2 s until a valid reply follows the echo. Example: "21810401" is 4 bytes, so the frame
     * starts "04"; the sum 04+21+81+04+01 = 0xAB gives "0421810401AB". On return, strECUAnswer
     * holds the reply without the echo. On timeout, or when initOK is false, it re-initialises the
     * link. Nothing happens when the task is cancelled or the interface is not ready.
     */
    fun SendData(Data: String) {

        if ((!atReadData.isCancelled()) && (bIsInterfaceReady)) {


            // Cleared before sending so that the callers' parsers only see data for this request.
            strECUAnswer = ""

            // Frame: length byte + payload + additive checksum
            var strData = utils.ByteToHexStr(utils.ItoB(Data.length/2)) + Data

            var bCalcBytes: Array<Byte> = utils.StringToByteArray(strData)

            // Sum of all frame bytes, wrapped to one byte by toByte(); the length byte is
            // included.
            var bCRC: Byte = 0
            for (bCRCByte in bCalcBytes) {
                bCRC = (bCRC + bCRCByte).toByte()
            }

            strData = strData + utils.ByteToHexStr(bCRC)

            // Stays true until a valid answer is seen, and decides whether a re-init follows.
            var bNextSend = true

            // With initOK false nothing is transmitted and control falls straight to the re-init
            // block. This is why Init_NC2 sets initOK before its first send.
            if (initOK) {

                utils.SendLogRecord(app,"NC2_ABS_RXTX", "TX: " + Data)

                // First transmission. The loop below resends at each 250 ms step, so about eight
                // sends happen before the 2000 ms limit.
                if (listener != null) listener!!.OnSend(strData)

                var iWait: Int = 250
                var bWaitForAnswer = false
                var iStart: Long = Calendar.getInstance().getTimeInMillis()

                while ((bNextSend) && ((Calendar.getInstance().getTimeInMillis() - iStart) < 2000)) {
                    if ((Calendar.getInstance().getTimeInMillis() - iStart) > iWait) {
                        if (listener != null) listener!!.OnSend(strData)
                        iWait += 250
                    }

                    // Drop the echoed request, keep what follows it
                    if ((strECUAnswer.contains(strData) && ((strECUAnswer.indexOf(strData) + strData.length + 1) <= strECUAnswer.length))) {
                        bWaitForAnswer = true
                        strECUAnswer = strECUAnswer.substring(strECUAnswer.indexOf(strData) + strData.length)
                    }
                    // Whether the reply is complete and valid is decided by nc2Pids. Until it
                    // accepts the reply, the loop keeps polling and resending.
                    if (bWaitForAnswer && nc2Pids.CheckNC2Ansewr(strECUAnswer)) {
                        bNextSend = false
                        utils.SendLogRecord(app,"NC2_ABS_RXTX", "RX: " + strECUAnswer)
                    }
                    // Busy-waits on the calling thread, which is the task thread for all callers
                    // in this class.
                    Thread.sleep(1)
                }
            }



            // If no valid answer came within 2000 ms, or initOK was already false, the link is
            // dropped and set up again. Init_NC2 calls SendData itself, so a failure inside that
            // set-up does not start another one.
            if (bNextSend) {
                Log.e("EconTool Init bad", strECUAnswer)
                initOK = false
                // Init_NC2 calls SendData, and on failure SendData would call Init_NC2 again. The
                // flag cuts that recursion after one level.
                if (!bReinitRunning) {
                    bReinitRunning = true
                    try {
                        Init_NC2()
                    } finally {
                        bReinitRunning = false
                    }
                }
            }

        }
    }


    /**
     * Does nothing while a task is running. Otherwise it registers this class's receiver and the
     * two trip-computer receivers on intFilt, starts a fresh task, and loads the saved trip
     * values.
     */
    fun Start(){
        if(!(atReadData.getStatus() == AsyncTask.Status.RUNNING)) {
            LocalBroadcastManager.getInstance(ctx).registerReceiver(ec_cmd_receiver, intFilt)
            LocalBroadcastManager.getInstance(ctx).registerReceiver(nc2Pids.tripComp.br_tc_ec_cmd_receiver, intFilt)
            LocalBroadcastManager.getInstance(ctx).registerReceiver(nc2Pids.tripComp.logWriter.br_tc_ec_cmd_receiver, intFilt)
            atReadData = ATReadData()
            atReadData.execute()
            nc2Pids.tripComp.LoadTripsValues()
        }
    }

    /**
     * cancel(false) does not interrupt the thread. The task ends when its loops next check
     * isCancelled, and SendData stops transmitting right away. Each unregister has its own try, so
     * one failure does not skip the others.
     */
    fun Stop(){
        atReadData.cancel(false)
        try {
            LocalBroadcastManager.getInstance(ctx).unregisterReceiver(ec_cmd_receiver)
        }catch (e: Exception){}
        try {
            LocalBroadcastManager.getInstance(ctx).unregisterReceiver(nc2Pids.tripComp.br_tc_ec_cmd_receiver)
        }catch (e: Exception){}
        try {
            LocalBroadcastManager.getInstance(ctx).unregisterReceiver(nc2Pids.tripComp.logWriter.br_tc_ec_cmd_receiver)
        }catch (e: Exception){}
    }


    /**
     * Sets initOK, sends the probe "2211020401", and treats a reply containing "621102" as
     * success. It then reads the serial number. A serial that differs from the stored one triggers
     * full discovery; a matching one loads the lists from preferences, with discovery still forced
     * when they look too short. It returns true even if discovery was incomplete, and returns
     * false with initOK false when the probe fails.
     */
    private fun Init_NC2(): Boolean{

        initOK = true
        // An empty lastCMD forces GetEnabledValues_New to send the value definition again, since
        // the unit may have lost it.
        lastCMD = ""
        utils.SendConnInfo(app, "Nissan_NC2_ABS: bus init")

        if(listener != null) listener!!.OnFastInit()
        SendData("2211020401")
        if (strECUAnswer.contains("621102")) {
            Log.e("EconTool", "InitOK")
            ReadECUSerialNum()
            // With nothing stored, the default never equals a read serial, so a first connection
            // always runs discovery.
            if(sPref.getString("ECUSerialNum", "no serial num") != nc2Pids.ECUSerialNum){
                ReadECUInfo()
            }else{
                nc2Pids.ReadEnabledPids()
                nc2Pids.ReadSupportedAT()
                nc2Pids.ReadSupportedLearnings()
                nc2Pids.ReadSupportedCorrections()
                nc2Pids.ReadSupportedPidsAndNames()
                // Fewer than two pids, or no active tests or learnings, counts as an incomplete
                // saved state.
                if ((nc2Pids.supportedPids.size < 2) or (nc2Pids.supportedAT.size == 0) or (nc2Pids.supportedLearnings.size == 0)) {
                    ReadECUInfo()
                }
            }
            // Resets the timing base in nc2Pids after a (re)connection.
            nc2Pids.prevTime = 0
            return true
        }else{
            initOK = false
        }
        return false
    }



    /**
     * Parses strECUAnswer for the query cmd that was just sent; the branch is chosen by the exact
     * cmd string. Each discovery branch trims the buffer to the expected reply prefix and reads
     * two 16-bit masks that mark supported identifiers. Results are appended to the current list
     * in nc2Pids, which is replaced only when the result is non-empty. The 1A80 and 1A81 branches
     * build the serial number instead.
     */
    private fun getECUInfo(cmd: String){

        if(((cmd == "2211000401") or (cmd == "2211200401") or (cmd == "2211400401") or (cmd == "2211600401") or
                    (cmd == "2212000401") or (cmd == "2212200401") or (cmd == "2212400401") or (cmd == "2212600401") or
                    (cmd == "2213000401") or (cmd == "2213200401") or (cmd == "2213400401") or (cmd == "2213600401") or
                    (cmd == "2214000401") or (cmd == "2214200401") or (cmd == "2214400401") or (cmd == "2214600401") or
                    (cmd == "2215000401") or (cmd == "2215200401") or (cmd == "2215400401") or (cmd == "2215600401"))){
            // Example: for "2211200401", strCMD is "11", so the expected prefix is "6211", baseCMD
            // is "2211" and basePID is 0x20.
            var strCMD = cmd.substring(2, 4)
            var strCMDAns = "62" + strCMD
            if(strECUAnswer.indexOf(strCMDAns) >= 0){
                strECUAnswer = strECUAnswer.substring(strECUAnswer.indexOf(strCMDAns))
                // 14 characters cover the prefix and the identifier byte (6), then two 4-character
                // masks at 6..10 and 10..14.
                if(strECUAnswer.length >= 14){
                    var baseCMD = cmd.substring(0, 4)
                    var basePID = cmd.substring(4, 6).toInt(16)

                    var arPids = ArrayList<String>()
                    // Starts from the current list unless its first entry is empty, so successive
                    // blocks accumulate into one list.
                    if(nc2Pids.supportedPids[0] != "") arPids = nc2Pids.supportedPids.toCollection(ArrayList())
                    var ansPids = strECUAnswer.substring(6, 10)
                    var bitmask: Int = 0
                    try {
                        bitmask = ansPids.toInt(16)
                    }catch (e: Exception){}

                    // Each set bit marks a supported identifier
                    for (i in 1..16) {
                        // Bit i counts from the top: i = 1 tests 0x8000 and maps to basePID + 1.
                        // Example: mask "8001" with basePID 0x20 adds "2211210401" (i = 1) and
                        // "2211300401" (i = 16).
                        if ((bitmask and (0x1 shl (16 - i))) != 0x00) {
                            arPids.add(baseCMD + utils.ByteToHexStr(utils.ItoB(basePID + i)) + "0401")
                        }
                    }

                    // The second mask covers the next block of identifiers after the first 16.
                    basePID += 16

                    ansPids = strECUAnswer.substring(10, 14)
                    bitmask = ansPids.toInt(16)

                    for (i in 1..16-1) {
                        if ((bitmask and (0x1 shl (16 - i))) != 0x00) {
                            arPids.add(baseCMD + utils.ByteToHexStr(utils.ItoB(basePID + i)) + "0401")
                        }
                    }

                    // An empty result leaves the previous list in place rather than clearing it.
                    if(arPids.isNotEmpty()) nc2Pids.supportedPids = arPids.toTypedArray()
                }
            }
        }



        // Active test block: the reply prefix is "70", and the masks sit at 4..8 and 8..12. The
        // identifiers are the two-character base plus one byte, with no "0401" suffix. Example:
        // "30200401" with top bit set adds "3021".
        if(((cmd == "30000401") or (cmd == "30200401") or (cmd == "30400401") or (cmd == "30600401"))
            && (strECUAnswer.indexOf("70") >= 0)){
            strECUAnswer = strECUAnswer.substring(strECUAnswer.indexOf("70"))
            if(strECUAnswer.length >= 12){
                var baseCMD = cmd.substring(0, 2)
                var basePID = cmd.substring(2, 4).toInt(16)

                var arPids = ArrayList<String>()
                if(nc2Pids.supportedAT[0] != "") arPids = nc2Pids.supportedAT.toCollection(ArrayList())
                var ansPids = strECUAnswer.substring(4, 8)
                var bitmask: Int = 0
                try {
                    bitmask = ansPids.toInt(16)
                }catch (e: Exception){}

                for (i in 1..16) {
                    if ((bitmask and (0x1 shl (16 - i))) != 0x00) {
                        arPids.add(baseCMD + utils.ByteToHexStr(utils.ItoB(basePID + i)))
                    }
                }

                basePID += 16

                ansPids = strECUAnswer.substring(8, 12)
                bitmask = ansPids.toInt(16)

                for (i in 1..16-1) {
                    if ((bitmask and (0x1 shl (16 - i))) != 0x00) {
                        arPids.add(baseCMD + utils.ByteToHexStr(utils.ItoB(basePID + i)))
                    }
                }

                if(arPids.isNotEmpty()) nc2Pids.supportedAT = arPids.toTypedArray()
            }
        }



        // Learning block: same layout as active tests, with reply prefix "71" and base "31".
        if((cmd == "31000401") && (strECUAnswer.indexOf("71") >= 0)){
            strECUAnswer = strECUAnswer.substring(strECUAnswer.indexOf("71"))
            if(strECUAnswer.length >= 12){
                var baseCMD = cmd.substring(0, 2)
                var basePID = cmd.substring(2, 4).toInt(16)

                var arPids = ArrayList<String>()
                if(nc2Pids.supportedLearnings[0] != "") arPids = nc2Pids.supportedLearnings.toCollection(ArrayList())
                var ansPids = strECUAnswer.substring(4, 8)
                var bitmask: Int = 0
                try {
                    bitmask = ansPids.toInt(16)
                }catch (e: Exception){}

                for (i in 1..16) {
                    if ((bitmask and (0x1 shl (16 - i))) != 0x00) {
                        arPids.add(baseCMD + utils.ByteToHexStr(utils.ItoB(basePID + i)))
                    }
                }

                basePID += 16

                ansPids = strECUAnswer.substring(8, 12)
                bitmask = ansPids.toInt(16)

                for (i in 1..16-1) {
                    if ((bitmask and (0x1 shl (16 - i))) != 0x00) {
                        arPids.add(baseCMD + utils.ByteToHexStr(utils.ItoB(basePID + i)))
                    }
                }

                if(arPids.isNotEmpty()) nc2Pids.supportedLearnings = arPids.toTypedArray()
            }
        }



        // Correction block: same layout, with reply prefix "7B" and base "3B".
        if((cmd == "3B000401") && (strECUAnswer.indexOf("7B") >= 0)){
            strECUAnswer = strECUAnswer.substring(strECUAnswer.indexOf("7B"))
            if(strECUAnswer.length >= 12){
                var baseCMD = cmd.substring(0, 2)
                var basePID = cmd.substring(2, 4).toInt(16)

                var arPids = ArrayList<String>()
                if(nc2Pids.supportedCorrections[0] != "") arPids = nc2Pids.supportedCorrections.toCollection(ArrayList())
                var ansPids = strECUAnswer.substring(4, 8)
                var bitmask: Int = 0
                try {
                    bitmask = ansPids.toInt(16)
                }catch (e: Exception){}

                for (i in 1..16) {
                    if ((bitmask and (0x1 shl (16 - i))) != 0x00) {
                        arPids.add(baseCMD + utils.ByteToHexStr(utils.ItoB(basePID + i)))
                    }
                }

                basePID += 16

                ansPids = strECUAnswer.substring(8, 12)
                bitmask = ansPids.toInt(16)

                for (i in 1..16-1) {
                    if ((bitmask and (0x1 shl (16 - i))) != 0x00) {
                        arPids.add(baseCMD + utils.ByteToHexStr(utils.ItoB(basePID + i)))
                    }
                }

                if(arPids.isNotEmpty()) nc2Pids.supportedCorrections = arPids.toTypedArray()
            }
        }



        // Characters 2..6 after "5A" become ECUSoftID. This must run before the 1A81 branch, which
        // prefixes it.
        if((cmd == "1A80") && (strECUAnswer.indexOf("5A") >= 0)){
            strECUAnswer = strECUAnswer.substring(strECUAnswer.indexOf("5A"))
            if(strECUAnswer.length >= (6)){
                ECUSoftID = strECUAnswer.substring(2, 6)
            }
        }
        // The serial number is ECUSoftID plus characters 2..14 after "5A". A short or missing
        // reply leaves the previous serial in place.
        if((cmd == "1A81") && (strECUAnswer.indexOf("5A") >= 0)){
            strECUAnswer = strECUAnswer.substring(strECUAnswer.indexOf("5A"))
            if(strECUAnswer.length >= (14)){
                nc2Pids.ECUSerialNum = ECUSoftID + strECUAnswer.substring(2, 14)
            }
        }

    }


    /**
     * Full discovery: 20 pid blocks, 4 active test blocks, 1 learning block and 1 correction
     * block, then the serial number. Each block is parsed and saved with progress messages. Every
     * query is bracketed by the "2211020401" probe, and any probe without "621102" clears allPass.
     * The serial is stored only when allPass holds, so after an incomplete pass the stored serial
     * will not match and the next Init_NC2 runs discovery again.
     */
    private fun ReadECUInfo(){
        utils.removeECUInfo(app)

        utils.SendConnInfo(app, "Nissan_NC2_ABS: " + ctx.getResources().getString(R.string.gettingAvailableValues))
        SendData("2211020401")
        var allPass: Boolean = true
        if(!strECUAnswer.contains("621102")) allPass = false
        SendData("2211000401")
        // An answer starting with 7F is a negative response, so the query is repeated once after
        // 500 ms.
        if(strECUAnswer.startsWith("7F")){utils.sleepms(500);SendData("2211000401")}
        // Must directly follow the query it parses, because the next SendData clears strECUAnswer.
        getECUInfo("2211000401")
        // The probe between blocks checks that the link still answers; its result only affects
        // allPass.
        SendData("2211020401")
        if(!strECUAnswer.contains("621102")) allPass = false
        utils.SendConnInfo(app, "Nissan_NC2_ABS: " + ctx.getResources().getString(R.string.gettingAvailableValues) + " 5%")
        SendData("2211200401")
        if(strECUAnswer.startsWith("7F")){utils.sleepms(500);SendData("2211200401")}
        getECUInfo("2211200401")
        SendData("2211020401")
        if(!strECUAnswer.contains("621102")) allPass = false
        utils.SendConnInfo(app, "Nissan_NC2_ABS: " + ctx.getResources().getString(R.string.gettingAvailableValues) + " 10%")
        SendData("2211400401")
        if(strECUAnswer.startsWith("7F")){utils.sleepms(500);SendData("2211400401")}
        getECUInfo("2211400401")
        SendData("2211020401")
        if(!strECUAnswer.contains("621102")) allPass = false
        utils.SendConnInfo(app, "Nissan_NC2_ABS: " + ctx.getResources().getString(R.string.gettingAvailableValues) + " 15%")
        SendData("2211600401")
        if(strECUAnswer.startsWith("7F")){utils.sleepms(500);SendData("2211600401")}
        getECUInfo("2211600401")
        SendData("2211020401")
        if(!strECUAnswer.contains("621102")) allPass = false
        utils.SendConnInfo(app, "Nissan_NC2_ABS: " + ctx.getResources().getString(R.string.gettingAvailableValues) + " 20%")
        SendData("2212000401")
        if(strECUAnswer.startsWith("7F")){utils.sleepms(500);SendData("2212000401")}
        getECUInfo("2212000401")
        SendData("2211020401")
        if(!strECUAnswer.contains("621102")) allPass = false
        utils.SendConnInfo(app, "Nissan_NC2_ABS: " + ctx.getResources().getString(R.string.gettingAvailableValues) + " 25%")
        SendData("2212200401")
        if(strECUAnswer.startsWith("7F")){utils.sleepms(500);SendData("2212200401")}
        getECUInfo("2212200401")
        SendData("2211020401")
        if(!strECUAnswer.contains("621102")) allPass = false
        utils.SendConnInfo(app, "Nissan_NC2_ABS: " + ctx.getResources().getString(R.string.gettingAvailableValues) + " 30%")
        SendData("2212400401")
        if(strECUAnswer.startsWith("7F")){utils.sleepms(500);SendData("2212400401")}
        getECUInfo("2212400401")
        SendData("2211020401")
        if(!strECUAnswer.contains("621102")) allPass = false
        utils.SendConnInfo(app, "Nissan_NC2_ABS: " + ctx.getResources().getString(R.string.gettingAvailableValues) + " 35%")
        SendData("2212600401")
        if(strECUAnswer.startsWith("7F")){utils.sleepms(500);SendData("2212600401")}
        getECUInfo("2212600401")
        SendData("2211020401")
        if(!strECUAnswer.contains("621102")) allPass = false
        utils.SendConnInfo(app, "Nissan_NC2_ABS: " + ctx.getResources().getString(R.string.gettingAvailableValues) + " 40%")
        SendData("2213000401")
        if(strECUAnswer.startsWith("7F")){utils.sleepms(500);SendData("2213000401")}
        getECUInfo("2213000401")
        SendData("2211020401")
        if(!strECUAnswer.contains("621102")) allPass = false
        utils.SendConnInfo(app, "Nissan_NC2_ABS: " + ctx.getResources().getString(R.string.gettingAvailableValues) + " 45%")
        SendData("2213200401")
        if(strECUAnswer.startsWith("7F")){utils.sleepms(500);SendData("2213200401")}
        getECUInfo("2213200401")
        SendData("2211020401")
        if(!strECUAnswer.contains("621102")) allPass = false
        utils.SendConnInfo(app, "Nissan_NC2_ABS: " + ctx.getResources().getString(R.string.gettingAvailableValues) + " 50%")
        SendData("2213400401")
        if(strECUAnswer.startsWith("7F")){utils.sleepms(500);SendData("2213400401")}
        getECUInfo("2213400401")
        SendData("2211020401")
        if(!strECUAnswer.contains("621102")) allPass = false
        utils.SendConnInfo(app, "Nissan_NC2_ABS: " + ctx.getResources().getString(R.string.gettingAvailableValues) + " 55%")
        SendData("2213600401")
        if(strECUAnswer.startsWith("7F")){utils.sleepms(500);SendData("2213600401")}
        getECUInfo("2213600401")
        SendData("2211020401")
        if(!strECUAnswer.contains("621102")) allPass = false
        utils.SendConnInfo(app, "Nissan_NC2_ABS: " + ctx.getResources().getString(R.string.gettingAvailableValues) + " 60%")
        SendData("2214000401")
        if(strECUAnswer.startsWith("7F")){utils.sleepms(500);SendData("2214000401")}
        getECUInfo("2214000401")
        SendData("2211020401")
        if(!strECUAnswer.contains("621102")) allPass = false
        utils.SendConnInfo(app, "Nissan_NC2_ABS: " + ctx.getResources().getString(R.string.gettingAvailableValues) + " 65%")
        SendData("2214200401")
        if(strECUAnswer.startsWith("7F")){utils.sleepms(500);SendData("2214200401")}
        getECUInfo("2214200401")
        SendData("2211020401")
        if(!strECUAnswer.contains("621102")) allPass = false
        utils.SendConnInfo(app, "Nissan_NC2_ABS: " + ctx.getResources().getString(R.string.gettingAvailableValues) + " 70%")
        SendData("2214400401")
        if(strECUAnswer.startsWith("7F")){utils.sleepms(500);SendData("2214400401")}
        getECUInfo("2214400401")
        SendData("2211020401")
        if(!strECUAnswer.contains("621102")) allPass = false
        utils.SendConnInfo(app, "Nissan_NC2_ABS: " + ctx.getResources().getString(R.string.gettingAvailableValues) + " 75%")
        SendData("2214600401")
        if(strECUAnswer.startsWith("7F")){utils.sleepms(500);SendData("2214600401")}
        getECUInfo("2214600401")
        SendData("2211020401")
        if(!strECUAnswer.contains("621102")) allPass = false
        utils.SendConnInfo(app, "Nissan_NC2_ABS: " + ctx.getResources().getString(R.string.gettingAvailableValues) + " 80%")
        SendData("2215000401")
        if(strECUAnswer.startsWith("7F")){utils.sleepms(500);SendData("2215000401")}
        getECUInfo("2215000401")
        SendData("2211020401")
        if(!strECUAnswer.contains("621102")) allPass = false
        utils.SendConnInfo(app, "Nissan_NC2_ABS: " + ctx.getResources().getString(R.string.gettingAvailableValues) + " 85%")
        SendData("2215200401")
        if(strECUAnswer.startsWith("7F")){utils.sleepms(500);SendData("2215200401")}
        getECUInfo("2215200401")
        SendData("2211020401")
        if(!strECUAnswer.contains("621102")) allPass = false
        utils.SendConnInfo(app, "Nissan_NC2_ABS: " + ctx.getResources().getString(R.string.gettingAvailableValues) + " 90%")
        SendData("2215400401")
        if(strECUAnswer.startsWith("7F")){utils.sleepms(500);SendData("2215400401")}
        getECUInfo("2215400401")
        SendData("2211020401")
        if(!strECUAnswer.contains("621102")) allPass = false
        utils.SendConnInfo(app, "Nissan_NC2_ABS: " + ctx.getResources().getString(R.string.gettingAvailableValues) + " 95%")
        SendData("2215600401")
        if(strECUAnswer.startsWith("7F")){utils.sleepms(500);SendData("2215600401")}
        getECUInfo("2215600401")
        SendData("2211020401")
        if(!strECUAnswer.contains("621102")) allPass = false

        utils.SendConnInfo(app, "Nissan_NC2_ABS: " + ctx.getResources().getString(R.string.gettingAvailableValues) + " 100%")
        // Saves the accumulated supported list. Init_NC2 reads it back when the serial number
        // matches.
        sPref.edit().putStringSet("SupportedPids", nc2Pids.supportedPids.toHashSet()).commit()
        sPref.edit().putInt("MaxPids", 500).commit()

        // Resets the enabled set to this fixed default after every discovery, replacing any
        // earlier choice.
        val arEnabledPids: Array<String> = arrayOf("2211020401","2211030401","2211040401","2211050401","2213010401","2213020401","2213030401")

        sPref.edit().putStringSet("EnabledPids", arEnabledPids.toHashSet()).commit()
        nc2Pids.ReadEnabledPids()

        utils.SendInfo(app, "ECUInfo", "Pids OK " + allPass.toString())
        utils.SendConnInfo(app, "Nissan_NC2_ABS: " + ctx.getResources().getString(R.string.gettingAvailableActiveTests))
        SendData("2211020401")
        if(!strECUAnswer.contains("621102")) allPass = false
        // Active test discovery. The results go into nc2Pids.supportedAT and are saved below.
        SendData("30000401")
        if(strECUAnswer.startsWith("7F")){utils.sleepms(500);SendData("30000401")}
        getECUInfo("30000401")
        SendData("2211020401")
        if(!strECUAnswer.contains("621102")) allPass = false
        utils.SendConnInfo(app, "Nissan_NC2_ABS: " + ctx.getResources().getString(R.string.gettingAvailableActiveTests) + " 25%")
        SendData("30200401")
        if(strECUAnswer.startsWith("7F")){utils.sleepms(500);SendData("30200401")}
        getECUInfo("30200401")
        SendData("2211020401")
        if(!strECUAnswer.contains("621102")) allPass = false
        utils.SendConnInfo(app, "Nissan_NC2_ABS: " + ctx.getResources().getString(R.string.gettingAvailableActiveTests) + " 50%")
        SendData("30400401")
        if(strECUAnswer.startsWith("7F")){utils.sleepms(500);SendData("30400401")}
        getECUInfo("30400401")
        SendData("2211020401")
        if(!strECUAnswer.contains("621102")) allPass = false
        utils.SendConnInfo(app, "Nissan_NC2_ABS: " + ctx.getResources().getString(R.string.gettingAvailableActiveTests) + " 75%")
        SendData("30600401")
        if(strECUAnswer.startsWith("7F")){utils.sleepms(500);SendData("30600401")}
        getECUInfo("30600401")
        SendData("2211020401")
        if(!strECUAnswer.contains("621102")) allPass = false
        utils.SendConnInfo(app, "Nissan_NC2_ABS: " + ctx.getResources().getString(R.string.gettingAvailableActiveTests) + " 100%")
        sPref.edit().putStringSet("SupportedAT", nc2Pids.supportedAT.toHashSet()).commit()
        utils.SendInfo(app, "ECUInfo", "Active Tests OK " + allPass.toString())
        utils.SendConnInfo(app, "Nissan_NC2_ABS: " + ctx.getResources().getString(R.string.gettingAvailableActiveLearnings))
        SendData("2211020401")
        if(!strECUAnswer.contains("621102")) allPass = false
        // Learning discovery uses a single block.
        SendData("31000401")
        if(strECUAnswer.startsWith("7F")){utils.sleepms(500);SendData("31000401")}
        getECUInfo("31000401")
        SendData("2211020401")
        if(!strECUAnswer.contains("621102")) allPass = false
        utils.SendConnInfo(app, "Nissan_NC2_ABS: " + ctx.getResources().getString(R.string.gettingAvailableActiveLearnings) + " 100%")
        sPref.edit().putStringSet("SupportedLearnings", nc2Pids.supportedLearnings.toHashSet()).commit()
        utils.SendInfo(app, "ECUInfo", "Learnings OK " + allPass.toString())
        utils.SendConnInfo(app, "Nissan_NC2_ABS: " + ctx.getResources().getString(R.string.gettingAvailableActiveCorrections))
        SendData("2211020401")
        if(!strECUAnswer.contains("621102")) allPass = false
        // Correction discovery uses a single block.
        SendData("3B000401")
        if(strECUAnswer.startsWith("7F")){utils.sleepms(500);SendData("3B000401")}
        getECUInfo("3B000401")
        SendData("2211020401")
        if(!strECUAnswer.contains("621102")) allPass = false
        utils.SendConnInfo(app, "Nissan_NC2_ABS: " + ctx.getResources().getString(R.string.gettingAvailableActiveCorrections) + " 100%")
        sPref.edit().putStringSet("SupportedCorrections", nc2Pids.supportedCorrections.toHashSet()).commit()

        utils.SendInfo(app, "ECUInfo", "Corrections OK " + allPass.toString())

        SendData("2211020401")
        if(!strECUAnswer.contains("621102")) allPass = false
        // The serial is read again at the end, so the value saved below comes from the same pass
        // as the lists.
        ReadECUSerialNum()
        SendData("2211020401")
        if(!strECUAnswer.contains("621102")) allPass = false

        // Storing the serial marks the discovery as complete for the comparison in Init_NC2.
        if(allPass){
            sPref.edit().putString("ECUSerialNum", nc2Pids.ECUSerialNum).commit()
            utils.SendInfo(app, "ECUInfo", "ECU Serial Number OK " + allPass.toString())
        }else{
            // Runs only while the task is still alive and the interface is up. A probe started
            // from inside this repeat does not repeat again.
            if((!atReadData.isCancelled()) && (bIsInterfaceReady) && (!bProbeRetrying)) {
                bProbeRetrying = true
                try {
                    // If the re-init fails, the retry ends here and the serial stays unsaved.
                    if(!initOK) initOK = Init_NC2()
                    if(initOK) ReadECUInfo()
                } finally {
                    bProbeRetrying = false
                }
            }
        }
    }

    /**
     * Sends each request up to six times while the reply starts with "7F", waiting 500 ms before
     * each repeat, and then parses it. 1A80 must come first because the 1A81 parse prefixes
     * ECUSoftID.
     */
    private fun ReadECUSerialNum(){
        utils.SendConnInfo(app, "Nissan_NC2_ABS: " + ctx.getResources().getString(R.string.gettingSerialNum))
        SendData("1A80")
        if(strECUAnswer.startsWith("7F")){utils.sleepms(500);SendData("1A80")}
        if(strECUAnswer.startsWith("7F")){utils.sleepms(500);SendData("1A80")}
        if(strECUAnswer.startsWith("7F")){utils.sleepms(500);SendData("1A80")}
        if(strECUAnswer.startsWith("7F")){utils.sleepms(500);SendData("1A80")}
        if(strECUAnswer.startsWith("7F")){utils.sleepms(500);SendData("1A80")}
        getECUInfo("1A80")

        SendData("1A81")
        if(strECUAnswer.startsWith("7F")){utils.sleepms(500);SendData("1A81")}
        if(strECUAnswer.startsWith("7F")){utils.sleepms(500);SendData("1A81")}
        if(strECUAnswer.startsWith("7F")){utils.sleepms(500);SendData("1A81")}
        if(strECUAnswer.startsWith("7F")){utils.sleepms(500);SendData("1A81")}
        if(strECUAnswer.startsWith("7F")){utils.sleepms(500);SendData("1A81")}
        getECUInfo("1A81")

    }



    /**
     * Parses a trouble-code reply after "A330". Bytes: [0] is E3, [1] is the code count, and then
     * 3 bytes per code, of which the first two are used. Example: E3 01 45 12 .. gives "4512"; the
     * first digit 4 maps to "C0", giving "C0512". That code is then replaced by the description
     * line that starts with it. The list is broadcast as "DTCs"; when no E3 is found, nothing is
     * sent.
     */
    private fun getDTCs_NC2(){

        var arDTCDescriptions = ctx.getResources().getStringArray(R.array.dtc_codes_Nissan_OBD_C)

        if(strECUAnswer.contains("E3")){

            strECUAnswer = strECUAnswer.substring(strECUAnswer.indexOf("E3"))
            var arECUAnswer = utils.StringToByteArray(strECUAnswer)

            // The count is a signed Byte taken straight from the reply.
            var byNumOfCodes: Byte = arECUAnswer[1]
            var arDTCs = ArrayList<String>(0)

            // Each code takes 3 bytes after the header
            if (arECUAnswer.size >= ((byNumOfCodes * 3) + 2)) {
                for (iDTC in 0 until byNumOfCodes) {

                    var strDTC = utils.ByteToHexStr(arECUAnswer[(((iDTC) * 3) + 2)]) + utils.ByteToHexStr(arECUAnswer[(((iDTC) * 3) + 3)])
                    var strDTCType = when (strDTC.substring(0, 1)) {
                        "0" -> "P0"
                        "1" -> "P1"
                        "2" -> "P2"
                        "3" -> "P3"
                        "4" -> "C0"
                        "5" -> "C1"
                        "6" -> "C2"
                        "7" -> "C3"
                        "8" -> "B0"
                        "9" -> "B1"
                        "A" -> "B2"
                        "B" -> "B3"
                        "C" -> "U0"
                        "D" -> "U1"
                        "E" -> "U2"
                        "F" -> "U3"
                        else -> "P0"
                    }
                    strDTC = strDTCType + strDTC.substring(1)
                    // When several description lines start with the code, the last one wins.
                    for (strDTCDesc in arDTCDescriptions) {
                        if ((strDTCDesc.indexOf(strDTC) == 0)) {
                            strDTC = strDTCDesc
                        }
                    }
                    // A code without a description gets a trailing space, so every entry contains
                    // at least one space.
                    if(strDTC.indexOf(" ") < 0) strDTC = strDTC + " "
                    if(!arDTCs.contains(strDTC)) arDTCs.add(strDTC)
                }
            }
            // A count of zero yields a single "no errors" entry.
            if(byNumOfCodes == 0.toByte()) arDTCs.add(ctx.getResources().getString(R.string.NoOBDErrors))
            utils.SendBroadcastCMD(app, "DTCs", arDTCs.toTypedArray(), 0)
        }
    }





    /**
     * Reads live values: it builds an "AC81" definition listing each enabled pid, sends it only
     * when it has changed, then sends "21810401" and decodes the reply in definition order.
     * Example: pid "2211020401" contributes "0" + "21102". A reply whose length does not match the
     * expected byte count clears initOK and forces a re-init. The value broadcast is sent whenever
     * any reply bytes exist.
     */
    private fun GetEnabledValues_New(){

        // A pending ReadOnlyPids list replaces the enabled set with the pids that are both
        // requested and supported, in nc2Pids.Pids order. It is applied once and then cleared.
        if(!ReadOnlyPids.isNullOrEmpty()){
            nc2Pids.enabledPids = arrayOf()
            for(pid in nc2Pids.Pids){
                if(ReadOnlyPids.contains(pid.pid) && nc2Pids.supportedPids.contains(pid.pid)){
                    @Suppress("UNCHECKED_CAST")
                    nc2Pids.enabledPids = nc2Pids.enabledPids.copyOf(nc2Pids.enabledPids.size + 1) as Array<Nissan_NC2_ABS_Pids.Nissan_NC2_Pid>
                    nc2Pids.enabledPids[nc2Pids.enabledPids.size - 1] = pid
                }
            }
            ReadOnlyPids = arrayOf()
        }


        // Expected reply payload in bytes: 1 per FLOAT and 2 for each other type. It is compared
        // with the length byte below.
        var iValWordCount: Int = 0

        var iMaxEnabledPids: Int = nc2Pids.enabledPids.size

        var dataToSend = "AC81"
        for(i in 0 until iMaxEnabledPids){
            val pidRead = nc2Pids.enabledPids[i].pid.substring(1, 6)
            dataToSend = dataToSend + "0" + pidRead

            val answerSize = nc2Pids.enabledPids[i].answerType
            when (answerSize) {
                nc2Pids.VALUE_TYPE_FLOAT -> iValWordCount += 1
                nc2Pids.VALUE_TYPE_DOUBLE_FLOAT -> iValWordCount += 2
                nc2Pids.VALUE_TYPE_DTCCODE -> iValWordCount += 2
                nc2Pids.VALUE_TYPE_BOOLEAN -> iValWordCount += 2
            }
        }

        // Skipping an unchanged definition saves one exchange on every cycle.
        if(lastCMD != dataToSend){
            SendData(dataToSend)
            lastCMD = dataToSend
        }

        SendData("2181" + "0401")
        // That string is the framed form of the read request itself (04 21 81 04 01, sum AB). It
        // matches when the buffer holds only the echo with nothing after it; the definition and
        // read are then sent again after 170 ms.
        if(strECUAnswer == "0421810401AB"){
            utils.sleepms(170)
            SendData(dataToSend)
            SendData("2181" + "0401")
        }

        var arVal: Array<Byte> = utils.StringToByteArray(strECUAnswer)

        if(!arVal.isNullOrEmpty()) {

            // Byte 0 is the payload length; minus 2 for the "61 81" header. Example: three FLOAT
            // pids give length 05, so 5 - 2 = 3.
            var iRcvValCount: Int = utils.BtoI(arVal[0]) - 2

            // Requires the "6181" header right after the length byte, that is, at hex offset 2.
            if ((iRcvValCount == iValWordCount)
                && (strECUAnswer.indexOf("6181") == 2)
            ) {

                var bCurPid = 0

                var iStartPos: Int = 3

                // Decode values in the order the pids were requested, stop when data runs out
                while (bCurPid <= (iMaxEnabledPids - 1)) {
                    // Stops when fewer than two bytes remain, even for a 1-byte FLOAT, so a short
                    // reply never indexes past the end.
                    if ((iStartPos + 1) >= arVal.size) break

                    when (nc2Pids.enabledPids[bCurPid].answerType) {
                        nc2Pids.VALUE_TYPE_FLOAT -> {
                            // With shortbyte, the raw Byte is used, so it is signed: 0xF0 is -16
                            // before scaling by k and a.
                            if (nc2Pids.enabledPids[bCurPid].shortbyte) {
                                nc2Pids.enabledPids[bCurPid].value = (arVal[iStartPos] * nc2Pids.enabledPids[bCurPid].k + nc2Pids.enabledPids[bCurPid].a)
                            } else {
                                nc2Pids.enabledPids[bCurPid].value = (utils.BtoI(arVal[iStartPos]).toFloat() * nc2Pids.enabledPids[bCurPid].k + nc2Pids.enabledPids[bCurPid].a)
                            }
                            iStartPos += 1
                        }
                        nc2Pids.VALUE_TYPE_DOUBLE_FLOAT -> {
                            if (nc2Pids.enabledPids[bCurPid].smallint) {
                                // With smallint, the two bytes are read as a big-endian signed
                                // short (FF 38 gives -200). Otherwise high * 256 + low is used.
                                nc2Pids.enabledPids[bCurPid].value = ByteBuffer.wrap(arVal.toByteArray()).getShort(iStartPos).toFloat()
                            } else {
                                nc2Pids.enabledPids[bCurPid].value = (utils.BtoI(arVal[iStartPos]).toFloat() * 256) + (utils.BtoI(arVal[(iStartPos+1)]).toFloat())
                            }
                            // The same scale k and offset a apply to both 2-byte forms.
                            nc2Pids.enabledPids[bCurPid].value = (nc2Pids.enabledPids[bCurPid].value * nc2Pids.enabledPids[bCurPid].k + nc2Pids.enabledPids[bCurPid].a)
                            iStartPos += 2
                        }
                        // Splits the first byte into eight 0/1 flags (0x05 sets B0 and B2) and
                        // consumes two bytes.
                        nc2Pids.VALUE_TYPE_BOOLEAN -> {
                            var iBtB = utils.BtoI(arVal[iStartPos])
                            nc2Pids.enabledPids[bCurPid].value = iBtB.toFloat()
                            nc2Pids.enabledPids[bCurPid].B0_Value = if ((iBtB and (0x1 shl 0)) != 0x00) { 1.toFloat() } else { 0.toFloat() }
                            nc2Pids.enabledPids[bCurPid].B1_Value = if ((iBtB and (0x1 shl 1)) != 0x00) { 1.toFloat() } else { 0.toFloat() }
                            nc2Pids.enabledPids[bCurPid].B2_Value = if ((iBtB and (0x1 shl 2)) != 0x00) { 1.toFloat() } else { 0.toFloat() }
                            nc2Pids.enabledPids[bCurPid].B3_Value = if ((iBtB and (0x1 shl 3)) != 0x00) { 1.toFloat() } else { 0.toFloat() }
                            nc2Pids.enabledPids[bCurPid].B4_Value = if ((iBtB and (0x1 shl 4)) != 0x00) { 1.toFloat() } else { 0.toFloat() }
                            nc2Pids.enabledPids[bCurPid].B5_Value = if ((iBtB and (0x1 shl 5)) != 0x00) { 1.toFloat() } else { 0.toFloat() }
                            nc2Pids.enabledPids[bCurPid].B6_Value = if ((iBtB and (0x1 shl 6)) != 0x00) { 1.toFloat() } else { 0.toFloat() }
                            nc2Pids.enabledPids[bCurPid].B7_Value = if ((iBtB and (0x1 shl 7)) != 0x00) { 1.toFloat() } else { 0.toFloat() }
                            iStartPos += 2
                        }
                        // Stored as four hex characters of text, not as a number.
                        nc2Pids.VALUE_TYPE_DTCCODE -> {nc2Pids.enabledPids[bCurPid].strValue = utils.ByteToHexStr(arVal[iStartPos]) + utils.ByteToHexStr(arVal[iStartPos + 1])
                            iStartPos += 2
                        }
                    }

                    bCurPid = bCurPid + 1
                }


            }else{
                initOK = false
            }

            // Sent even after a size mismatch; in that case the values from the previous
            // successful read are broadcast.
            if (bIsInterfaceReady) {
                LocalBroadcastManager.getInstance(ctx).sendBroadcast(nc2Pids.CreateNamesAndValues(Calendar.getInstance().getTimeInMillis()))
            }

        }
    }


    /**
     * Drains the queue in FIFO order. Each entry is tested against every handler, and unknown
     * names are dropped. Because it runs between value reads on the task thread, commands never
     * interleave with a value exchange.
     */
    private fun RunCMDs(){
        while(arCMDs.isNotEmpty()){
            if(arCMDs[0] == "ReadEnabledPids") nc2Pids.ReadEnabledPids()
            if(arCMDs[0] == "GetDTC"){
                SendData("A330")
                getDTCs_NC2()
            }
            if(arCMDs[0] == "ResetDTC"){
                // Sends the clear request and then reads the codes again, so the UI gets the
                // post-clear list.
                SendData("14A1")
                SendData("A330")
                getDTCs_NC2()
            }

            if(arCMDs[0] == "ActiveTest"){
                utils.SendLogRecord(app,"NC2_ABS", "Starting AT")

                // Stop a still running test before starting another one
                if((cancelAT != "") && (cancelAT != ATCMD)){
                    SendData(cancelAT)
                    utils.sleepms(1500)
                    if(listener != null) listener!!.OnFastInit()
                }
                SendData(ATCMD)
                // Example: ATCMD "30220101" gives cancelAT "302200FF".
                cancelAT = ATCMD.substring(0, 4) + "00FF"

                cancelATTime = Calendar.getInstance().getTimeInMillis()
                // When the request is itself the stop frame, the 5 s timer is not armed.
                if(ATCMD != cancelAT) atIsActive = true
            }
            if(arCMDs[0] == "Correction"){
                SendData(CORRCMDs[0])
                SendData(CORRCMDs[1])
                SendData(CORRCMDs[2])
            }
            // The second argument is the count returned by ReadEnabledPids, which also reloads the
            // enabled set.
            if(arCMDs[0] == "GetAllPidsNames") utils.SendBroadcastCMD(app, "AllPidsNames", nc2Pids.GetAllPidsNames(), nc2Pids.ReadEnabledPids())
            if(arCMDs[0] == "GetSupportedPidsNames") utils.SendBroadcastCMD(app, "SupportedPidsNames", nc2Pids.ReadSupportedPidsAndNames(),  nc2Pids.ReadEnabledPids())
            if(arCMDs[0] == "GetSupportedAT") utils.SendBroadcastCMD(app, "SupportedAT", nc2Pids.supportedAT, 0)
            if(arCMDs[0] == "GetSupportedLearnings") utils.SendBroadcastCMD(app, "SupportedLearnings", nc2Pids.supportedLearnings, 0)
            if(arCMDs[0] == "GetSupportedCorrections") utils.SendBroadcastCMD(app, "SupportedCorrections", nc2Pids.supportedCorrections, 0)
            arCMDs.removeAt(0)
        }
    }

    /**
     * Runs the whole session on a background thread. Cancelling it (Stop) ends all loops at their
     * next check.
     */
    private inner class ATReadData : AsyncTask<Void, Void, Void>() {

        override fun onPreExecute() {

        }

        override fun doInBackground(vararg params: Void): Void? {

            // Each outer pass waits for the interface, optionally makes an ECU search pass,
            // initialises until it succeeds, schedules the dashboard, and then runs the work loop
            // until the link or init drops.
            while (!isCancelled()) {

                while ((!isCancelled()) && (!bIsInterfaceReady)) {
                    utils.sleepms(1000)
                    utils.SendConnInfo(app, "Nissan_NC2_ABS: " +  ctx.getResources().getString(R.string.waitingforInterface))
                }

                // Forces a fresh init on every outer pass.
                initOK = false
                // Search pass: up to three init attempts. Results go into the "AutoScan"
                // preferences, and Stop() then cancels this task.
                if(ecuSearching){
                    sPref = ctx.getSharedPreferences("AutoScan", Context.MODE_PRIVATE)
                    nc2Pids.sPref = ctx.getSharedPreferences("AutoScan", Context.MODE_PRIVATE)
                    initOK = Init_NC2()
                    if(ecuSearching && !initOK){
                        // Second Init
                        initOK = Init_NC2()
                    }
                    if(ecuSearching && !initOK){
                        // Third Init
                        initOK = Init_NC2()
                    }
                    if(initOK){
                        // The ABS entry is written only when an init succeeded; the pid and info
                        // texts below are written either way.
                        sPref.edit().putString("ABS", ctx.getResources().getString(R.string.ABSECUNC2)).commit()
                    }
                    var arPIDs = nc2Pids.ReadSupportedPidsAndNames()
                    var strPIDs = ""
                    for(pid in arPIDs){
                        strPIDs = strPIDs + pid + "\n"
                    }
                    sPref.edit().putString("ABSSupportedPidInfo", ctx.getResources().getString(R.string.SupportedPids)  + ":\n" + strPIDs).commit()

                    sPref.edit().putString("ABSECUInfo", ctx.getResources().getString(R.string.ABSECUNC2Info) + "\n\n").commit()

                    var strATs = ""

                    // The active test text is a fixed, translated list, not the discovered one.
                    strATs = nc2Pids.trslt.translate("ABS MOTOR TEST", true) + "\n" +
                            nc2Pids.trslt.translate("FRONT LEFT IN/OUT SOLENOID TEST", true) + "\n" +
                            nc2Pids.trslt.translate("FRONT RIGHT IN/OUT SOLENOID TEST", true) + "\n" +
                            nc2Pids.trslt.translate("REAR LEFT IN/OUT SOLENOID TEST", true) + "\n" +
                            nc2Pids.trslt.translate("REAR RIGHT IN/OUT SOLENOID TEST", true) + "\n"

                    sPref.edit().putString("ABSSupportedATInfo", ctx.getResources().getString(R.string.SupportedATs) + ":\n" + strATs).commit()
                    ecuSearching = false
                    Stop()
                }

                // Retries without a delay of its own; each attempt is paced only by SendData's 2 s
                // timeout.
                while ((!isCancelled()) && (bIsInterfaceReady) && (!initOK)) {
                    initOK = Init_NC2()
                }

                if((!isCancelled()) && (bIsInterfaceReady) && initOK){
                    utils.SendConnInfo(app, "Nissan_NC2_ABS: " +  ctx.getResources().getString(R.string.ecuConnected))
                    // Cancelling first clears any pending alarm with the same intent, so the
                    // dashboard start is triggered once, 500 ms after connecting.
                    val am = ctx.getSystemService(Context.ALARM_SERVICE) as AlarmManager
                    val intent = Intent(ctx, RunReceiver::class.java)
                    intent.action = "StartSimpleDashBoard"

                    val pendingIntent = PendingIntent.getBroadcast(ctx, 0, intent, PendingIntent.FLAG_IMMUTABLE)
                    am.cancel(pendingIntent)

                    am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 500, pendingIntent)
                }

                // Order per cycle: queued commands, active test timeout, value read, then the
                // learning sequence if requested. It exits when initOK drops, which restarts the
                // outer pass.
                while ((!isCancelled()) && (bIsInterfaceReady) && initOK) {
                    utils.SendConnOk(app, "Nissan_NC2_ABS: " +  ctx.getResources().getString(R.string.ecuConnected))

                    RunCMDs()

                    // Active tests are stopped automatically after 5 seconds
                    if(atIsActive && ((Calendar.getInstance().getTimeInMillis() - cancelATTime) > 5000)){
                        utils.SendLogRecord(app,"NC2_ABS", "Canceling AT")
                        // When the active request was itself a stop frame, nothing is sent; only
                        // the flag is cleared.
                        if(cancelAT != ATCMD) {
                            SendData(cancelAT)
                            utils.sleepms(1500)
                            if(listener != null) listener!!.OnFastInit()
                            cancelAT = ""
                        }
                        atIsActive = false
                        utils.SendBroadcastCMD(app, "Active Test Stopped", 0, 0)
                    }

                    GetEnabledValues_New()

                    // Learning sequence: a start frame "31"+LRN+"FFFF", then "3E" once a second
                    // for 20 s. "32"+LRN is then polled until the reply contains "72"+LRN or 120 s
                    // have passed since the start, and "33"+LRN is sent. A reply containing
                    // "73"+LRN+"01" counts as success. The countdown shows seconds left of the 120
                    // s window: 30 s in, it shows 90.
                    if(LRNIsStarted){
                        var sTimeSend = Calendar.getInstance().getTimeInMillis()
                        SendData("31" + LRN + "FFFF")
                        while ((!isCancelled()) && (bIsInterfaceReady) && initOK && ((Calendar.getInstance().getTimeInMillis() - sTimeSend) < 20000)) {
                            utils.SendLRNInfo(app, ctx.getResources().getString(R.string.learningIsActive) + " " + (((120000 - Calendar.getInstance().getTimeInMillis()) + sTimeSend) / 1000))
                            Thread.sleep(1000);
                            SendData("3E");
                        }
                        SendData("32" + LRN);
                        Thread.sleep(1000);
                        while ((!isCancelled()) && (bIsInterfaceReady) && initOK && !strECUAnswer.contains("72" + LRN) && ((Calendar.getInstance().getTimeInMillis() - sTimeSend) < 120000)) {
                            if(!strECUAnswer.contains("72")) {
                                SendData("32" + LRN)
                                utils.SendLRNInfo(app, ctx.getResources().getString(R.string.learningIsActive) + " " + (((120000 - Calendar.getInstance().getTimeInMillis()) + sTimeSend) / 1000))
                                Thread.sleep(1000);
                            }
                        }
                        SendData("33" + LRN)
                        if(strECUAnswer.contains("73" + LRN + "01")){
                            utils.SendLRNInfo(app, ctx.getResources().getString(R.string.learningIsSuccess))
                            LRNIsStarted = false
                        }else{
                            SendData("3E")
                            LRNIsStarted = false
                            utils.SendLRNInfo(app, ctx.getResources().getString(R.string.learningIsNotSuccess))
                            // After a failed learning, the link is set up again.
                            Init_NC2()
                        }
                    }

                }



            }

            return null
        }


    }


    /**
     * Turns extras on the shared action into queue entries. One intent can queue several commands.
     * Payloads go into fields that the task reads later, so a second request of the same kind
     * before the queue runs overwrites the first.
     */
    inner class ec_CMD_Receiver : BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent) {
            if(intent.getAction() == "com.calrerex.econtool") {
                if (intent.hasExtra("GetSupportedAT")) arCMDs.add("GetSupportedAT")
                if (intent.hasExtra("GetSupportedLearnings")) arCMDs.add("GetSupportedLearnings")
                if (intent.hasExtra("GetSupportedCorrections")) arCMDs.add("GetSupportedCorrections")

                if (intent.hasExtra("GetSupportedPidsNames")) arCMDs.add("GetSupportedPidsNames")
                if (intent.hasExtra("GetAllPidsNames")) arCMDs.add("GetAllPidsNames")

                if (intent.hasExtra("SetEnabledPids")) {
                    var arPids: Array<String> = intent.getStringArrayExtra("SetEnabledPids")!!
                    // An empty first entry leaves the saved set untouched, but the reload is still
                    // queued.
                    if(arPids[0] != "") sPref.edit().putStringSet("EnabledPids", arPids.toHashSet()).commit()
                    arCMDs.add("ReadEnabledPids")
                }

                if (intent.hasExtra("GetDTC")) arCMDs.add("GetDTC")
                if (intent.hasExtra("ResetDTC")) arCMDs.add("ResetDTC")


                if (intent.hasExtra("ActiveTest")) {
                    arCMDs.add("ActiveTest")
                    ATCMD = intent.getStringExtra("ActiveTest").toString()
                }

                if (intent.hasExtra("Correction")) {
                    arCMDs.add("Correction")
                    // Expects exactly three frames, since RunCMDs sends entries 0 to 2. A null
                    // extra throws here.
                    CORRCMDs = intent.getStringArrayExtra("Correction")!!
                }

                if (intent.hasExtra("LRN")) {
                    // Requests that arrive during a running learning are dropped.
                    if(!LRNIsStarted) {
                        LRN = intent.getStringExtra("LRN").toString()
                        LRNIsStarted = true
                    }
                }

                if(intent.hasExtra("ReadOnlyPids")){
                    var arPids: Array<String> = intent.getStringArrayExtra("ReadOnlyPids")!!
                    // Used on the next value read, where it replaces the enabled set.
                    ReadOnlyPids = arPids
                }
            }
        }
    }

}
