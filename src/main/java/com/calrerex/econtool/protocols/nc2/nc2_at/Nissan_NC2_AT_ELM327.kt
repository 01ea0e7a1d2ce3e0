/*
 * Talks to an ECU through an adapter that uses ELM327 AT commands, over Bluetooth or Wi-Fi. A
 * background task waits for the link, sets up the bus, learns which values the ECU supports and
 * then keeps polling the enabled ones, broadcasting each round. Every request goes through
 * SendData, which hands the text to the send listener and busy-waits until checkElmAnswer sees the
 * adapter's '>' prompt; the two share strECUAnswer and the bIsReading handshake across threads. UI
 * requests arrive as local broadcasts, are queued in arCMDs by the receiver and run between
 * polling rounds by RunCMDs. Start must come before use, and Stop cancels the task and unregisters
 * the receivers.
 */
package com.calrerex.econtool.protocols.nc2.nc2_at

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

import java.io.IOException
import java.nio.ByteBuffer
import java.util.Arrays
import java.util.Calendar
import java.util.HashSet

/**
 * One instance owns one worker task at a time; Start replaces atReadData only when the previous
 * task is not running.
 */
class Nissan_NC2_AT_ELM327(aPP: Application) {

    val app: Application = aPP
    val ctx : Context = aPP.getApplicationContext()
    /**
     * Holds the pid tables, the supported and enabled lists, the serial number and the trip
     * computer whose receivers Start registers next to this class's own.
     */
    private var nc2Pids: Nissan_NC2_AT_Pids = Nissan_NC2_AT_Pids(aPP)
    private var atReadData = ATReadData()
    /**
     * Reply buffer for the command in flight. Receive callbacks append to it, SendData clears it
     * before each send, and the parsing methods cut it down in place, so every read must happen
     * right after the SendData it belongs to.
     */
    private var strECUAnswer : String = ""
    /**
     * When set before Start, the worker tries to initialise up to three times, writes the result
     * into the "AutoScan" preferences and then stops itself instead of polling.
     */
    var ecuSearching : Boolean = false

    val utils = Utils()
    var sPref : SharedPreferences = utils.GetSPref(ctx)

    private val ec_cmd_receiver = ec_CMD_Receiver()

    /**
     * True from the moment a command is sent until checkElmAnswer sees '>' or the link drops;
     * SendData's wait loop polls this flag.
     */
    private var bIsReading = false
    private var bIsInterfaceReady = false
    private var listener: OnDataSendListener? = null

    val intFilt = IntentFilter("com.calrerex.econtool")
    /**
     * Queue of request names filled by ec_CMD_Receiver and drained by RunCMDs. Every access to it
     * is wrapped in synchronized(arCMDs), except the head reads in RunCMDs and the emptiness check
     * in the worker loop.
     */
    private var arCMDs = ArrayList<String>()

    private var initOK = false
    private var ecuInfoRetrying = false
    /**
     * Command sent by the "ActiveTest" request. The receiver overwrites it with the broadcast
     * payload, and a successful Init_BUS resets it to "303300FF".
     */
    private var ATCMD = "303311"
    /**
     * One-shot list set by the receiver; GetEnabledValues turns it into the enabled list and then
     * empties it.
     */
    private var ReadOnlyPids = arrayOf<String>()

    private var ECUSoftID = ""
    /**
     * The three commands sent, in order, by a "Correction" request; the receiver replaces the
     * whole array.
     */
    private var CORRCMDs: Array<String>? = arrayOf("", "", "")
    private var useELM327Acceleration = false

    /**
     * Counts consecutive error or no-data replies in checkElmAnswer; it resets to 0 on any other
     * reply.
     */
    private var noDataCount = 0
    private var toManyErrors = false
    private var LRNIsStarted = false
    private var LRN = ""

    /**
     * Chooses the serial-number commands, the DTC command set, the ActiveTest rewrite and the
     * trailing-"0401" stripping in SendData.
     */
    private var nc3Mode = true
    private var strNC2orNC3 = "Nissan_NC2_AT_ELM327: "

    val DTCs = ArrayList<String>(0)
    /**
     * Last command text passed to SendData, saved before any stripping or early return.
     */
    var lastCMD = ""

    /**
     * An ordinary method, not a constructor: calling it only detaches the send listener, after
     * which SendData still waits but nothing is sent.
     */
    fun Nissan_NC2_AT_ELM327() {
        listener = null
    }

    /**
     * Implemented by the connection side: OnSend gets each command text to write to the adapter.
     * Replies do not come back through this interface but through the receive listeners below.
     */
    interface OnDataSendListener {
        @Throws(IOException::class)
        fun OnSend(data: String?)
    }

    fun setOnDataSendListener(listener: OnDataSendListener?) {
        this.listener = listener
    }

    //SEND DATA

    @Throws(IOException::class)
    fun SendData(cmd: String) {
        // Sends one command and blocks for up to 2 s, or up to 4 s when the ATBD follow-up runs,
        // until the prompt arrives. When it returns, strECUAnswer holds the cleaned reply, or "NO
        // DATA" if no prompt came. When the task is cancelled or the link is down it returns at
        // once and the buffer keeps the previous reply.
        var data = cmd
        utils.SendLogRecord(app, "Nissan", "TX: " + data)
        lastCMD = data

        // In NC3 mode the trailing 0401 suffix is stripped
        if (nc3Mode) {
            // Example in NC3 mode: "2211070401" ends in "0401", so it is sent as "221107". The
            // logged TX text and lastCMD keep the full form.
            if (data.indexOf("0401") == data.length-4)
                data = data.replace("0401", "")
        }

        // The check comes after logging and stripping, so a skipped command still appears as TX in
        // the log.
        if (atReadData.isCancelled() || !bIsInterfaceReady) return
        bIsReading = true
        strECUAnswer = ""
        if (listener != null) {
            (listener as OnDataSendListener).OnSend(data)
        }
        val start: Long = Calendar.getInstance().getTimeInMillis()
        // The wall-clock limit is 2000 ms, polled every 1 ms; the loop also ends as soon as a
        // ready callback reports the link lost.
        while (bIsReading && bIsInterfaceReady && Calendar.getInstance().getTimeInMillis() - start < 2000) {
            Thread.sleep(1)
        }
        utils.SendLogRecord(app, "Nissan", "RX Before Check: " + strECUAnswer)

        // checkElmAnswer removes spaces, so the adapter's "NO DATA" arrives here as "NODATA". In
        // that case the reply to ATBD replaces the original one in strECUAnswer.
        if (strECUAnswer.lowercase().contains("nodata")) {
            bIsReading = true
            strECUAnswer = ""
            utils.SendLogRecord(app, "Nissan", "TX: ATBD")
            if (listener != null) {
                (listener as OnDataSendListener).OnSend("ATBD")
            }
            val start2: Long = Calendar.getInstance().getTimeInMillis()
            while (bIsReading && bIsInterfaceReady && Calendar.getInstance().getTimeInMillis() - start2 < 2000) {
                Thread.sleep(1)
            }
        }

        utils.SendLogRecord(app, "Nissan", "RX After BD Check: " + strECUAnswer)
        // bIsReading is still true only when neither wait saw a prompt, so the reply is
        // overwritten with the fixed timeout text.
        if (bIsReading) strECUAnswer = "NO DATA"
    }

    //ON DATA RECEIVED BLUETOOTH LISTENER
    var onDataReceivedListener_BT: BTConnection.OnDataReceivedListener = object: BTConnection.OnDataReceivedListener{
        // Each chunk read from the Bluetooth link goes straight into the reply parser. A null
        // chunk throws here because of the !!.
        override fun fOnReceived(s: String?) {
            checkElmAnswer(s!!)
        }
        // Losing the link also clears bIsReading, so a SendData that is waiting returns
        // immediately instead of running out its 2 s.
        override fun fOnBTReady(bBTReady: Boolean) {
            bIsInterfaceReady = bBTReady
            if (!bIsInterfaceReady) bIsReading = false
        }
    }

    //ON DATA RECEIVED WIFI LISTENER
    var onDataReceivedListener_WIFI: WifiConnection.OnDataReceivedListener = object: WifiConnection.OnDataReceivedListener{
        // Same routing as the Bluetooth listener, for the Wi-Fi link.
        override fun fOnReceived(s: String?) {
            checkElmAnswer(s!!)
        }
        override fun fOnWIFIReady(bWIFIReady: Boolean) {
            bIsInterfaceReady = bWIFIReady
            if (!bIsInterfaceReady) bIsReading = false
        }
    }

    //CHECK ELM ANSWER
    fun checkElmAnswer(s: String){
        // Chunks that arrive while no command is waiting are not appended, but the cleanup below
        // still runs on the current buffer.
        if (bIsReading)
            strECUAnswer = strECUAnswer + s

        strECUAnswer = strECUAnswer.replace(" ", "")
                .replace("\n", "")
                .replace("\r", "")

        // The adapter numbers the lines of a multi-line reply "0:", "1:", and so on; anything
        // before the first "0:" (such as a byte-count header) is dropped. Then every index marker
        // up to "G:" and the overflow text are removed, so the frames join into one hex string.
        if (strECUAnswer.contains("0:"))
            strECUAnswer = strECUAnswer.substring(strECUAnswer.indexOf("0:"))
        strECUAnswer = strECUAnswer.replace("0:", "")
                .replace("1:", "")
                .replace("2:", "")
                .replace("3:", "")
                .replace("4:", "")
                .replace("5:", "")
                .replace("6:", "")
                .replace("7:", "")
                .replace("8:", "")
                .replace("9:", "")
                .replace("A:", "")
                .replace("B:", "")
                .replace("C:", "")
                .replace("D:", "")
                .replace("E:", "")
                .replace("F:", "")
                .replace("G:", "")
                .replace("BUFFERFULL", "")

        // The '>' prompt marks a complete reply: it is logged, the prompt is removed and the
        // waiting SendData is released.
        if (strECUAnswer.contains(">")) {
            utils.SendLogRecord(app, "Nissan", "RX: " + strECUAnswer)
            strECUAnswer = strECUAnswer.replace(">", "")
            bIsReading = false
            if (strECUAnswer!!.lowercase().contains("nodata") || strECUAnswer!!.lowercase().contains("error")) {
                // After a reset of the counter, the first five error replies raise noDataCount to
                // 5. The sixth in a row sets toManyErrors and starts the count again at 0.
                if (noDataCount < 5) noDataCount++
                else {
                    toManyErrors = true
                    noDataCount = 0
                }
            } else {
                noDataCount = 0
            }
        }
    }

    //START
    fun Start() {
        // Calling Start twice while the task runs does nothing, so the receivers are never
        // registered twice through this path.
        if (atReadData.getStatus() == AsyncTask.Status.RUNNING) return
        LocalBroadcastManager.getInstance(ctx).registerReceiver(ec_cmd_receiver, intFilt)
        LocalBroadcastManager.getInstance(ctx).registerReceiver(nc2Pids!!.tripComp.br_tc_ec_cmd_receiver, intFilt)
        LocalBroadcastManager.getInstance(ctx).registerReceiver(nc2Pids!!.tripComp.logWriter!!.br_tc_ec_cmd_receiver, intFilt)
        atReadData = ATReadData()
        atReadData!!.execute()
        nc2Pids!!.tripComp.LoadTripsValues()
        // The acceleration preference is read after the task has started, and GetEnabledValues
        // reads it on each round.
        useELM327Acceleration = sPref.getBoolean("UseElm327Acceleration", false)
    }

    //STOP
    fun Stop() {
        // cancel(false) does not interrupt the thread; the worker notices isCancelled at its loop
        // checks, and SendData stops sending once the task reports cancelled.
        atReadData.cancel(false)
        // Each unregister has its own try, so an exception from one receiver does not stop the
        // others from being removed.
        try {
            LocalBroadcastManager.getInstance(ctx).unregisterReceiver(ec_cmd_receiver)
        } catch (e: Exception) {
        }
        try {
            LocalBroadcastManager.getInstance(ctx).unregisterReceiver(nc2Pids.tripComp.br_tc_ec_cmd_receiver)
        } catch (e: Exception) {
        }
        try {
            LocalBroadcastManager.getInstance(ctx).unregisterReceiver(nc2Pids.tripComp!!.logWriter!!.br_tc_ec_cmd_receiver)
        } catch (e: Exception) {
        }
    }

    /**
     * Resets the adapter, configures the ISO 14230 fast-init session and checks that the ECU
     * answers the probe read "2211070401". It returns false if the ATAL reply lacks "ok" or the
     * probe reply lacks "621107". The NC3 settings on the first lines are overwritten by the NC2
     * ones before any command goes out, so the bus always ends up in NC2 mode.
     */
    @Throws(IOException::class, InterruptedException::class)
    private fun Init_BUS(): Boolean {
        // INIT ELM327

        utils.SendConnInfo(app, "Nissan_NC2_AT_ELM327: NC3 bus init")
        nc3Mode = true
        strNC2orNC3 = "Nissan_NC3_ELM327: "
        toManyErrors = false

        utils.SendConnInfo(app, "Nissan_NC2_AT_ELM327: NC2 bus init")
        nc3Mode = false
        strNC2orNC3 = "Nissan_NC2_AT_ELM327: "
        toManyErrors = false
        // ATZ and ATE0 replies are not checked; only the ATAL reply decides whether setup goes on.
        SendData("ATZ") // RESET ALL

        SendData("ATE0") //ECHO OFF

        SendData("ATAL") //Permit 8 Byte frame
        if (!strECUAnswer!!.lowercase().contains("ok"))
            return false
         SendData("ATSP5") //PROTOCOL ISO 14230-4 (KWP FAST)
        SendData("ATSH8118FC")
        SendData("ATAR")
        // Per the ELM327 command set, ST takes a hex count of 4 ms steps: 0x64 = 100 steps gives
        // about 400 ms while the session is being set up.
        SendData("ATST64")
        SendData("ATSW00") //No Wake-up
        SendData("ATAT0") //Adaptive timing off

        // Fast init opens the session using the header set above; the raw "81" request and the
        // probe follow before the result is judged.
        SendData("ATFI")
        SendData("81")
        SendData("2211070401")

        // The probe's reply echoes the request with 62 in place of 22; finding "621107" is the
        // only sign of a working session.
        if (strECUAnswer!!.contains("621107")) {
            strNC2orNC3 = "Nissan_NC2_AT_ELM327: "
            ATCMD = "303300FF";
            nc3Mode = false
        } else {
            return false
        }

        return true
    }

    //ECU Init
    @Throws(IOException::class, InterruptedException::class)
    private fun Init_NC2_AT(): Boolean {

        // A full connect: bus setup, probe, serial read, probe again, then either a full
        // capability scan or the stored lists. It returns true only if every probe in this method
        // succeeded.
        if (Init_BUS()) {
            SendData("2211070401")
            if (!strECUAnswer!!.contains("621107")) return false

            ReadECUSerialNum()

            SendData("2211070401")
            if (!strECUAnswer!!.contains("621107")) return false

            // When the serial just read differs from the stored one (or none is stored), the ECU
            // is treated as new and fully scanned. ReadECUInfo stores the serial only if all its
            // probes pass, so a failed scan is repeated on the next connect.
            if (sPref.getString("ECUSerialNum", "no serial num") != nc2Pids.ECUSerialNum)
                ReadECUInfo()
            else {
                nc2Pids.ReadEnabledPids()

                nc2Pids.ReadSupportedPidsAndNames()
                // A stored list with fewer than two entries is not trusted and triggers a rescan.
                if (nc2Pids.supportedPids.size < 2)
                    ReadECUInfo()
            }

            // After setup, timing is switched to adaptive mode 2 and the timeout to 0x32 × 4 ms =
            // 200 ms, which shortens each polling round.
            nc2Pids.prevTime = 0
            SendData("ATAT2")
            SendData("ATST32") //Set timeout

            return true
        } else {
            return false
        }
    }

    //GET ECU INFO (RAW)
    private fun getECUInfo(cmd: String) {
        // Decodes the reply to one capability request and appends the supported entries to the
        // matching list in nc2Pids. A reply without the expected prefix, or one shorter than the
        // needed length, returns without changes. For the 22-class blocks the reply carries two
        // 16-bit masks after the six-character prefix. Bit 15 of the first mask down to bit 0
        // stand for block offsets 1 to 16, and bit 15 of the second mask down to bit 1 for offsets
        // 17 to 31.
        if ((cmd == "2211000401") || (cmd == "2211200401") || (cmd == "2211400401") || (cmd == "2211600401") ||
                (cmd == "2212000401") || (cmd == "2212200401") || (cmd == "2212400401") || (cmd == "2212600401") ||
                (cmd == "2213000401") || (cmd == "2213200401") || (cmd == "2213400401") || (cmd == "2213600401") ||
                (cmd == "2214000401") || (cmd == "2214200401") || (cmd == "2214400401") || (cmd == "2214600401") ||
                (cmd == "2215000401") || (cmd == "2215200401") || (cmd == "2215400401") || (cmd == "2215600401")) {

            val c1 = cmd.substring(2, 4)
            // Example: cmd "2211200401" gives c1 "11", prefix "6211", cmdClass "2211" and cmdNum
            // 0x20 = 32. Reply "621120" + "8000" + "0000" sets only the top bit, so the entry for
            // 33 (0x21) is added as "2211" + its hex + "0401".
            val c2 = "62" + c1

            if (strECUAnswer!!.indexOf(c2) < 0) return

            strECUAnswer = strECUAnswer!!.substring(strECUAnswer!!.indexOf(c2))

            if (strECUAnswer!!.length <14) return

            val cmdClass = cmd.substring(0, 4)
            val c = cmd.substring(4, 6)
            val cmdNum = c.toInt(16)
            var mList = ArrayList<String>()

            // The existing list is kept and extended, not replaced, so results pile up across the
            // 20 blocks. A repeat scan appends the same entries again, because no duplicates are
            // removed.
            if (nc2Pids.supportedPids[0] != "") {
                mList = nc2Pids.supportedPids.toCollection(mList)
            }
            val sub1 = strECUAnswer!!.substring(6, 10)
            var num = 0

            try {
                num = sub1.toInt(16)
            } catch (e: Exception) {
            }
            // For block "2212000401" bit 0x80 is forced on: 1 shl (16 − 9) = 128, so offset 9,
            // entry "221209…0401", is always listed.
            if (cmd == "2212000401") num = num or 128

            for (i in 1..16) {
                if (0 != num and (1 shl (16 - i))) mList.add(cmdClass + utils.ByteToHexStr(utils.ItoB(cmdNum + i)) + "0401")
            }

            var cmdNum2 = cmdNum + 16
            val sub2 = strECUAnswer!!.substring(10, 14)
            // This parse has no try, unlike the first mask, so non-hex text here throws out of
            // getECUInfo.
            num = sub2.toInt(16)

            for (i in 1..15) {
                if (0 != num and (1 shl (16 - i))) mList.add(cmdClass + utils.ByteToHexStr(utils.ItoB(cmdNum2 + i)) + "0401")
            }
            if(!mList.isNullOrEmpty()){
                nc2Pids.supportedPids = mList.toTypedArray()
            }
        }

        // The 30-class blocks follow the same bit layout, but their prefix is 70 + the block byte,
        // the masks sit at characters 4–11, and entries have a two-character class with no "0401"
        // suffix.
        if ((cmd == "30000401") || (cmd == "30200401") || (cmd == "30400401") || (cmd == "30600401") )
        {
            val c1 = cmd.substring(2, 4)
            val c2 = "70" + c1
            if (strECUAnswer!!.indexOf(c2) < 0)
                return
            strECUAnswer = strECUAnswer!!.substring(strECUAnswer!!.indexOf(c2))
            if (strECUAnswer.length <12) return
            val cmdClass = cmd.substring(0, 2)
            val c = cmd.substring(2, 4)
            val cmdNum = c.toInt(16)
            var mList = ArrayList<String>()
            if (nc2Pids.supportedAT[0] != "") {
                mList = nc2Pids.supportedAT.toCollection(mList)
            }
            val sub1 = strECUAnswer!!.substring(4, 8)
            var num = 0

            try {
                num = sub1.toInt(16)
            } catch (e: Exception) {
            }
            for (i in 1..16) {
                if (0 != num and (1 shl (16 - i)))
                    mList.add(cmdClass + utils.ByteToHexStr(utils.ItoB(cmdNum + i)))
            }

            var cmdNum2 = cmdNum + 16
            val sub2 = strECUAnswer!!.substring(8, 12)
            num = sub2.toInt(16)

            for (i in 1..15) {
                if (0 != num and (1 shl (16 - i)))
                    mList.add(cmdClass + utils.ByteToHexStr(utils.ItoB(cmdNum2 + i)))
            }
            if(!mList.isNullOrEmpty()){
                nc2Pids.supportedAT = mList.toTypedArray()
            }
        }

        // Same decoding for the single 31-class block, using the 71 prefix, into the learnings
        // list.
        if (cmd == "31000401") {
            val c1 = cmd.substring(2, 4)
            val c2 = "71" + c1
            if (strECUAnswer!!.indexOf(c2) < 0) return
            strECUAnswer = strECUAnswer!!.substring(strECUAnswer!!.indexOf(c2))
            if (strECUAnswer.length <12) return
            val cmdClass = cmd.substring(0, 2)
            val c = cmd.substring(2, 4)
            val cmdNum = c.toInt(16)
            var mList = ArrayList<String>()
            if (nc2Pids.supportedLearnings[0] != "") {
                mList = nc2Pids.supportedLearnings.toCollection(mList)
            }
            val sub1 = strECUAnswer!!.substring(4, 8)
            var num = 0

            try {
                num = sub1.toInt(16)
            } catch (e: Exception) {
            }
            for (i in 1..16) {
                if (0 != num and (1 shl (16 - i))) mList.add(cmdClass + utils.ByteToHexStr(utils.ItoB(cmdNum + i)))
            }

            var cmdNum2 = cmdNum + 16
            val sub2 = strECUAnswer!!.substring(8, 12)
            num = sub2.toInt(16)

            for (i in 1..15) {
                if (0 != num and (1 shl (16 - i))) mList.add(cmdClass + utils.ByteToHexStr(utils.ItoB(cmdNum2 + i)))
            }
            if(!mList.isNullOrEmpty()){
                nc2Pids.supportedLearnings = mList.toTypedArray()
            }

        }

        // Same decoding for the single 3B-class block, using the 7B prefix, into the corrections
        // list.
        if (cmd == "3B000401") {
            val c1 = cmd.substring(2, 4)
            val c2 = "7B" + c1
            if (strECUAnswer!!.indexOf(c2) < 0) return
            strECUAnswer  = strECUAnswer!!.substring(strECUAnswer!!.indexOf(c2))
            if (strECUAnswer.length <12) return
            val cmdClass = cmd.substring(0, 2)
            val c = cmd.substring(2, 4)
            val cmdNum = c.toInt(16)
            var mList = ArrayList<String>()
            if (nc2Pids.supportedCorrections[0] != "") {
                mList = nc2Pids.supportedCorrections.toCollection(mList)
            }
            val sub1 = strECUAnswer!!.substring(4, 8)
            var num = 0

            try {
                num = sub1.toInt(16)
            } catch (e: Exception) {
            }
            for (i in 1..16) {
                if (0 != num and (1 shl (16 - i))) mList.add(cmdClass + utils.ByteToHexStr(utils.ItoB(cmdNum + i)))
            }

            var cmdNum2 = cmdNum + 16
            val sub2 = strECUAnswer!!.substring(8, 12)
            num = sub2.toInt(16)

            for (i in 1..15) {
                if (0 != num and (1 shl (16 - i))) mList.add(cmdClass + utils.ByteToHexStr(utils.ItoB(cmdNum2 + i)))
            }
            if(!mList.isNullOrEmpty()){
                nc2Pids.supportedCorrections = mList.toTypedArray()
            }

        }

        // The ID is the four characters after "5A". Example: "5A801234…" gives "8012", which
        // includes the echoed request byte.
        if ((cmd == "1A80" ) && strECUAnswer!!.indexOf("5A")>=0){
            strECUAnswer = strECUAnswer!!.substring(strECUAnswer!!.indexOf("5A"))
            if (strECUAnswer!!.length < 6) return

            ECUSoftID = strECUAnswer!!.substring(2, 6)
        }

        if ((cmd == "1A81" ) && strECUAnswer!!.indexOf("5A")>=0){
            strECUAnswer = strECUAnswer!!.substring(strECUAnswer!!.indexOf("5A"))
            if (strECUAnswer!!.length < 14) return

            // The serial is the saved ID followed by characters 2–13 after "5A", so "1A80" must be
            // decoded before "1A81".
            nc2Pids.ECUSerialNum = ECUSoftID + strECUAnswer!!.substring(2, 14)
        }

        // In the NC3 path the whole cleaned replies are concatenated instead of slices of them.
        if ((cmd == "2182" ) && strECUAnswer!!.indexOf("6182")>=0){
            ECUSoftID = strECUAnswer!!
        }

        if ((cmd == "2183" ) && strECUAnswer!!.indexOf("6183")>=0){
            nc2Pids.ECUSerialNum = ECUSoftID + strECUAnswer!!
        }
    }

    /**
     * Rebuilds the supported-pid list from scratch by reading all 20 capability blocks. Before
     * each block it sends the probe and ANDs the probe result into bEcuInfoOk, and it posts
     * progress in 5 % steps. It then saves the list, resets the enabled set to the probe pid alone
     * and reads the serial. The serial is stored only when every probe passed.
     */
    @Throws(InterruptedException::class, IOException::class)
    private fun ReadECUInfo() {

        // Old ECU info is removed first, so the UI shows nothing stale while the scan runs.
        utils.removeECUInfo(app)
        utils.SendConnInfo(app, strNC2orNC3 + ctx.resources.getString(R.string.gettingAvailableValues))

        var bEcuInfoOk = true

        SendData("2211070401")
        bEcuInfoOk = bEcuInfoOk and strECUAnswer!!.contains("621107")
        SendData("2211000401")
        getECUInfo("2211000401")

        SendData("2211070401")
        bEcuInfoOk = bEcuInfoOk and strECUAnswer!!.contains("621107")
        utils.SendConnInfo(app, strNC2orNC3 + ctx.resources.getString(R.string.gettingAvailableValues) + " 5%")
        SendData("2211200401")
        getECUInfo("2211200401")

        SendData("2211070401")
        bEcuInfoOk = bEcuInfoOk and strECUAnswer!!.contains("621107")
        utils.SendConnInfo(app, strNC2orNC3 + ctx.resources.getString(R.string.gettingAvailableValues) + " 10%")
        SendData("2211400401")
        getECUInfo("2211400401")

        SendData("2211070401")
        bEcuInfoOk = bEcuInfoOk and strECUAnswer!!.contains("621107")
        utils.SendConnInfo(app, strNC2orNC3 + ctx.resources.getString(R.string.gettingAvailableValues) + " 15%")
        SendData("2211600401")
        getECUInfo("2211600401")

        SendData("2211070401")
        bEcuInfoOk = bEcuInfoOk and strECUAnswer!!.contains("621107")
        utils.SendConnInfo(app, strNC2orNC3 + ctx.resources.getString(R.string.gettingAvailableValues) + " 20%")
        SendData("2212000401")
        getECUInfo("2212000401")

        SendData("2211070401")
        bEcuInfoOk = bEcuInfoOk and strECUAnswer!!.contains("621107")
        utils.SendConnInfo(app, strNC2orNC3 + ctx.resources.getString(R.string.gettingAvailableValues) + " 25%")
        SendData("2212200401")
        getECUInfo("2212200401")

        SendData("2211070401")
        bEcuInfoOk = bEcuInfoOk and strECUAnswer!!.contains("621107")
        utils.SendConnInfo(app, strNC2orNC3 + ctx.resources.getString(R.string.gettingAvailableValues) + " 30%")
        SendData("2212400401")
        getECUInfo("2212400401")

        SendData("2211070401")
        bEcuInfoOk = bEcuInfoOk and strECUAnswer!!.contains("621107")
        utils.SendConnInfo(app, strNC2orNC3 + ctx.resources.getString(R.string.gettingAvailableValues) + " 35%")
        SendData("2212600401")
        getECUInfo("2212600401")

        SendData("2211070401")
        bEcuInfoOk = bEcuInfoOk and strECUAnswer!!.contains("621107")
        utils.SendConnInfo(app, strNC2orNC3 +  ctx.resources.getString(R.string.gettingAvailableValues) + " 40%")
        SendData("2213000401")
        getECUInfo("2213000401")

        SendData("2211070401")
        bEcuInfoOk = bEcuInfoOk and strECUAnswer!!.contains("621107")
        utils.SendConnInfo(app, strNC2orNC3 + ctx.resources.getString(R.string.gettingAvailableValues) + " 45%")
        SendData("2213200401")
        getECUInfo("2213200401")

        SendData("2211070401")
        bEcuInfoOk = bEcuInfoOk and strECUAnswer!!.contains("621107")
        utils.SendConnInfo(app, strNC2orNC3 + ctx.resources.getString(R.string.gettingAvailableValues) + " 50%")
        SendData("2213400401")
        getECUInfo("2213400401")

        SendData("2211070401")
        bEcuInfoOk = bEcuInfoOk and strECUAnswer!!.contains("621107")
        utils.SendConnInfo(app, strNC2orNC3 +  ctx.resources.getString(R.string.gettingAvailableValues) + " 55%")
        SendData("2213600401")
        getECUInfo("2213600401")

        SendData("2211070401")
        bEcuInfoOk = bEcuInfoOk and strECUAnswer!!.contains("621107")
        utils.SendConnInfo(app, strNC2orNC3 + ctx.resources.getString(R.string.gettingAvailableValues) + " 60%")
        SendData("2214000401")
        getECUInfo("2214000401")

        SendData("2211070401")
        bEcuInfoOk = bEcuInfoOk and strECUAnswer!!.contains("621107")
        utils.SendConnInfo(app, strNC2orNC3 +  ctx.resources.getString(R.string.gettingAvailableValues) + " 65%")
        SendData("2214200401")
        getECUInfo("2214200401")

        SendData("2211070401")
        bEcuInfoOk = bEcuInfoOk and strECUAnswer!!.contains("621107")
        utils.SendConnInfo(app, strNC2orNC3 +  ctx.resources.getString(R.string.gettingAvailableValues) + " 70%")
        SendData("2214400401")
        getECUInfo("2214400401")

        SendData("2211070401")
        bEcuInfoOk = bEcuInfoOk and strECUAnswer!!.contains("621107")
        utils.SendConnInfo(app, strNC2orNC3 +  ctx.resources.getString(R.string.gettingAvailableValues) + " 75%")
        SendData("2214600401")
        getECUInfo("2214600401")

        SendData("2211070401")
        bEcuInfoOk = bEcuInfoOk and strECUAnswer!!.contains("621107")
        utils.SendConnInfo(app, strNC2orNC3 +  ctx.resources.getString(R.string.gettingAvailableValues) + " 80%")
        SendData("2215000401")
        getECUInfo("2215000401")

        SendData("2211070401")
        bEcuInfoOk = bEcuInfoOk and strECUAnswer!!.contains("621107")
        utils.SendConnInfo(app, strNC2orNC3 +  ctx.resources.getString(R.string.gettingAvailableValues) + " 85%")
        SendData("2215200401")
        getECUInfo("2215200401")

        SendData("2211070401")
        bEcuInfoOk = bEcuInfoOk and strECUAnswer!!.contains("621107")
        utils.SendConnInfo(app, strNC2orNC3 +  ctx.resources.getString(R.string.gettingAvailableValues) + " 90%")
        SendData("2215400401")
        getECUInfo("2215400401")

        SendData("2211070401")
        bEcuInfoOk = bEcuInfoOk and strECUAnswer!!.contains("621107")
        utils.SendConnInfo(app, strNC2orNC3 +  ctx.resources.getString(R.string.gettingAvailableValues) + " 95%")
        SendData("2215600401")
        getECUInfo("2215600401")

        SendData("2211070401")
        bEcuInfoOk = bEcuInfoOk and strECUAnswer!!.contains("621107")
        utils.SendConnInfo(app, strNC2orNC3 + ctx.resources.getString(R.string.gettingAvailableValues) + " 100%")

        // Saves the decoded list as a set, so the order in which the blocks were read is not kept
        // in the preferences.
        sPref
                .edit()
                .putStringSet("SupportedPids", HashSet(Arrays.asList(*nc2Pids!!.supportedPids)))
                .commit()

        sPref!!.edit().putInt("MaxPids", 500).commit()

        // After a rescan the user's earlier choice is dropped; only the probe pid stays enabled
        // until a new SetEnabledPids arrives.
        sPref!!
                .edit()
                .putStringSet("EnabledPids", HashSet(Arrays.asList<String>("2211070401")))
                .commit()

        nc2Pids.ReadEnabledPids()

        // Both reports carry the same bEcuInfoOk flag; there is no separate check for corrections.
        utils.SendInfo(app, "ECUInfo", "Pids OK $bEcuInfoOk")

        utils.SendInfo(app, "ECUInfo", "Corrections OK $bEcuInfoOk")

        SendData("2211070401")
        bEcuInfoOk = bEcuInfoOk and strECUAnswer!!.contains("621107")

        ReadECUSerialNum()

        SendData("2211070401")
        bEcuInfoOk = bEcuInfoOk and strECUAnswer!!.contains("621107")

        if (bEcuInfoOk) {
            sPref!!.edit().putString("ECUSerialNum", nc2Pids!!.ECUSerialNum).commit()
            utils.SendInfo(app, "ECUInfo", "ECU Serial Number OK $bEcuInfoOk")
        } else {
            // A cancelled task, a lost link or a scan that is already a retry ends here and leaves
            // the serial unsaved.
            if (atReadData!!.isCancelled() || !bIsInterfaceReady || ecuInfoRetrying) return
            // After a failed probe, the bus is set up again and the whole scan is repeated once;
            // a failure inside that repeat does not start another one.
            ecuInfoRetrying = true
            // Init_NC2_AT can itself call ReadECUInfo; the ecuInfoRetrying flag set just above
            // stops that inner scan from starting a retry of its own.
            if (!initOK) initOK = Init_NC2_AT()
            if (initOK) ReadECUInfo()
            ecuInfoRetrying = false
        }
    }

    //GET ECU SERIAL NUMBER
    @Throws(InterruptedException::class, IOException::class)
    private fun ReadECUSerialNum() {
        // Each identification request is sent once and repeated while the reply holds a negative
        // response (7F plus the request byte), up to 5 more times with 500 ms pauses. That means
        // at most 6 sends, about 2.5 s of pauses, and up to 12 s of waiting per request. The last
        // reply, whatever it is, goes to getECUInfo.
        utils.SendConnInfo(app, strNC2orNC3 + ctx.resources.getString(R.string.gettingSerialNum))

        if (nc3Mode) {
            SendData("2182")
            if (strECUAnswer!!.indexOf("7F21") >= 0) {
                utils.sleepms(500)
                SendData("2182")
            }
            if (strECUAnswer!!.indexOf("7F21") >= 0) {
                utils.sleepms(500)
                SendData("2182")
            }
            if (strECUAnswer!!.indexOf("7F21") >= 0) {
                utils.sleepms(500)
                SendData("2182")
            }
            if (strECUAnswer!!.indexOf("7F21") >= 0) {
                utils.sleepms(500)
                SendData("2182")
            }
            if (strECUAnswer!!.indexOf("7F21") >= 0) {
                utils.sleepms(500)
                SendData("2182")
            }
            getECUInfo("2182")

            SendData("2183")
            if (strECUAnswer!!.indexOf("7F21") >= 0) {
                utils.sleepms(500)
                SendData("2183")
            }
            if (strECUAnswer!!.indexOf("7F21") >= 0) {
                utils.sleepms(500)
                SendData("2183")
            }
            if (strECUAnswer!!.indexOf("7F21") >= 0) {
                utils.sleepms(500)
                SendData("2183")
            }
            if (strECUAnswer!!.indexOf("7F21") >= 0) {
                utils.sleepms(500)
                SendData("2183")
            }
            if (strECUAnswer!!.indexOf("7F21") >= 0) {
                utils.sleepms(500)
                SendData("2183")
            }
            getECUInfo("2183")
        }
        else{
            // In NC2 mode the software ID ("1A80") must be read before the serial part ("1A81"),
            // because getECUInfo joins the two.
            SendData("1A80")
            if (strECUAnswer!!.indexOf("7F1A") >= 0) {
                utils.sleepms(500)
                SendData("1A80")
            }
            if (strECUAnswer!!.indexOf("7F1A") >= 0) {
                utils.sleepms(500)
                SendData("1A80")
            }
            if (strECUAnswer!!.indexOf("7F1A") >= 0) {
                utils.sleepms(500)
                SendData("1A80")
            }
            if (strECUAnswer!!.indexOf("7F1A") >= 0) {
                utils.sleepms(500)
                SendData("1A80")
            }
            if (strECUAnswer!!.indexOf("7F1A") >= 0) {
                utils.sleepms(500)
                SendData("1A80")
            }
            getECUInfo("1A80")

            SendData("1A81")
            if (strECUAnswer!!.indexOf("7F1A") >= 0) {
                utils.sleepms(500)
                SendData("1A81")
            }
            if (strECUAnswer!!.indexOf("7F1A") >= 0) {
                utils.sleepms(500)
                SendData("1A81")
            }
            if (strECUAnswer!!.indexOf("7F1A") >= 0) {
                utils.sleepms(500)
                SendData("1A81")
            }
            if (strECUAnswer!!.indexOf("7F1A") >= 0) {
                utils.sleepms(500)
                SendData("1A81")
            }
            if (strECUAnswer!!.indexOf("7F1A") >= 0) {
                utils.sleepms(500)
                SendData("1A81")
            }
            getECUInfo("1A81")
        }
    }

    /**
     * Parses the reply to enabled pid i into its value fields. It looks for the pid's answer
     * template, takes 2 hex characters after it for single-byte types or 4 for two-byte types and
     * DTCs, and ignores a reply that is shorter.
     */
    private fun getAnswers_NC2_AT_ELM327(i: Int) {
        if (strECUAnswer!!.contains("ERROR"))
            // The result of Init_BUS is not checked. It also replaces strECUAnswer with the reply
            // from its last step, so the template search below runs on that reply.
            Init_BUS()

        if (strECUAnswer!!.contains(nc2Pids!!.enabledPids[i]!!.answerTamplate)) {

            strECUAnswer = strECUAnswer!!.substring(strECUAnswer!!.indexOf(nc2Pids!!.enabledPids[i]!!.answerTamplate))
            var len = 0

            if (nc2Pids!!.enabledPids[i]!!.answerType == nc2Pids!!.VALUE_TYPE_FLOAT || nc2Pids!!.enabledPids[i]!!.answerType == nc2Pids!!.VALUE_TYPE_BOOLEAN) len = 2

            if (nc2Pids!!.enabledPids[i]!!.answerType == nc2Pids!!.VALUE_TYPE_DOUBLE_FLOAT || nc2Pids!!.enabledPids[i]!!.answerType == nc2Pids!!.VALUE_TYPE_DTCCODE) len = 4

            len += nc2Pids!!.enabledPids[i]!!.answerTamplate.length

            if (strECUAnswer!!.length >= len) {

                if (nc2Pids!!.enabledPids[i]!!.answerType == nc2Pids!!.VALUE_TYPE_FLOAT || nc2Pids!!.enabledPids[i]!!.answerType == nc2Pids!!.VALUE_TYPE_DOUBLE_FLOAT) {
                    try {
                        val c = strECUAnswer!!.substring(nc2Pids!!.enabledPids[i]!!.answerTamplate.length, len)
                        strECUAnswer = c
                        val bytes = utils.StringToByteArray(strECUAnswer)

                        // Linear scaling of the unsigned raw value: raw "3C" = 60 with k = 0.5 and
                        // a = −40 gives −10.
                        nc2Pids!!.enabledPids[i]!!.value = nc2Pids!!.enabledPids[i]!!.a + nc2Pids!!.enabledPids[i]!!.k * strECUAnswer!!.toInt(16)
                        // The shortbyte form uses the first element from utils.StringToByteArray
                        // in place of the parsed hex value.
                        if (nc2Pids!!.enabledPids[i]!!.shortbyte) nc2Pids!!.enabledPids[i]!!.value = nc2Pids!!.enabledPids[i]!!.a + bytes[0] * nc2Pids!!.enabledPids[i]!!.k

                        if (nc2Pids!!.enabledPids[i]!!.smallint) {
                            // The smallint form reads a signed big-endian 16-bit value: "FF38"
                            // gives −200, then −200 × k + a. With only one byte getShort throws,
                            // and the catch keeps the value set above.
                            nc2Pids!!.enabledPids[i]!!.value = ByteBuffer.wrap(bytes.toByteArray()).getShort(0).toFloat()
                            nc2Pids!!.enabledPids[i]!!.value = nc2Pids!!.enabledPids[i]!!.value * nc2Pids!!.enabledPids[i]!!.k + nc2Pids!!.enabledPids[i]!!.a
                        }
                    } catch (e: Exception) {
                    }
                } else if (nc2Pids!!.enabledPids[i]!!.answerType == nc2Pids!!.VALUE_TYPE_BOOLEAN) {
                    try {
                        val c = strECUAnswer!!.substring(nc2Pids!!.enabledPids[i]!!.answerTamplate.length, len)
                        strECUAnswer = c
                        val b = strECUAnswer!!.toInt(16)
                        // The raw byte is kept, and each bit is also split out as 0 or 1: "05"
                        // sets b0 and b2 to 1 and the rest to 0.
                        nc2Pids!!.enabledPids[i]!!.value = b.toFloat()
                        nc2Pids!!.enabledPids[i]!!.b0_Value = if ((b and 0x01) != 0) 1.0f else 0.0f
                        nc2Pids!!.enabledPids[i]!!.b1_Value = if ((b and 0x02) != 0) 1.0f else 0.0f
                        nc2Pids!!.enabledPids[i]!!.b2_Value = if ((b and 0x04) != 0) 1.0f else 0.0f
                        nc2Pids!!.enabledPids[i]!!.b3_Value = if ((b and 0x08) != 0) 1.0f else 0.0f
                        nc2Pids!!.enabledPids[i]!!.b4_Value = if ((b and 0x10) != 0) 1.0f else 0.0f
                        nc2Pids!!.enabledPids[i]!!.b5_Value = if ((b and 0x20) != 0) 1.0f else 0.0f
                        nc2Pids!!.enabledPids[i]!!.b6_Value = if ((b and 0x40) != 0) 1.0f else 0.0f
                        nc2Pids!!.enabledPids[i]!!.b7_Value = if ((b and 0x80) != 0) 1.0f else 0.0f
                    } catch (e: Exception) {
                    }
                } else if (nc2Pids!!.enabledPids[i]!!.answerType == nc2Pids!!.VALUE_TYPE_DTCCODE) {
                    // The first hex digit picks the standard OBD-II letter and leading digit (0–3
                    // P, 4–7 C, 8–B B, C–F U), and the other three digits follow. Examples: "0133"
                    // → "P0133", "C123" → "U0123".
                    val c = strECUAnswer!!.substring(nc2Pids!!.enabledPids[i]!!.answerTamplate.length, len)
                    val b1 = c.substring(0, 1)
                    var b = "P0"
                    when (b1) {
                        "1" -> b = "P1"
                        "2" -> b = "P2"
                        "3" -> b = "P3"
                        "4" -> b = "C0"
                        "5" -> b = "C1"
                        "6" -> b = "C2"
                        "7" -> b = "C3"
                        "8" -> b = "B0"
                        "9" -> b = "B1"
                        "A" -> b = "B2"
                        "B" -> b = "B3"
                        "C" -> b = "U0"
                        "D" -> b = "U1"
                        "E" -> b = "U2"
                        "F" -> b = "U3"
                    }
                    b += c.substring(1)
                    nc2Pids!!.enabledPids[i]!!.strValue = b
                }
            }
        }

        // A no-data reply clears initOK, which ends the polling loop in the worker and makes it
        // set up the bus again.
        if (strECUAnswer!!.lowercase().contains("nodata")) initOK = false
    }

    /**
     * Sends each DTC command, collects one cleaned reply per command (in the same order) and hands
     * both arrays to utils.getDTCS, then broadcasts the result under "DTCs". An entry with "|"
     * sends only the text before it ("A200|AT" sends "A200"), while utils.getDTCS still receives
     * the full entry.
     */
    @Throws(IOException::class, InterruptedException::class)
    private fun getDTCs(cmds: Array<String>) {
        var s = Array(cmds.size) { "" }
        for (i in cmds.indices) {
            if (cmds[i].indexOf("|") >= 0) {
                SendData(cmds[i]!!.substring(0, cmds[i]!!.indexOf("|")))
            }
            else if (cmds[i].compareTo("MisfireCounters") == 0) {
                SendData("222841")
                // The reply must start with "622841", not merely contain it; otherwise the other
                // set of six counters, 22FD7A–22FD7F, is read instead.
                if (strECUAnswer!!.indexOf("622841") == 0) {
                    SendData("222841")
                    // The six replies are joined with "|" into one string, which is stored as this
                    // entry's answer.
                    var s2 = strECUAnswer
                    SendData("222842")
                    s2 = s2 + "|" + strECUAnswer
                    SendData("222843")
                    s2 = s2 + "|" + strECUAnswer
                    SendData("222844")
                    s2 = s2 + "|" + strECUAnswer
                    SendData("222845")
                    s2 = s2 + "|" + strECUAnswer
                    SendData("222846")
                    strECUAnswer = s2 + "|" + strECUAnswer
                } else {
                    SendData("22FD7A")
                    var s2 = strECUAnswer
                    SendData("22FD7B")
                    s2 = s2 + "|" + strECUAnswer
                    SendData("22FD7C")
                    s2 = s2 + "|" + strECUAnswer
                    SendData("22FD7D")
                    s2 = s2 + "|" + strECUAnswer
                    SendData("22FD7E")
                    s2 = s2 + "|" + strECUAnswer
                    SendData("22FD7F")
                    strECUAnswer = s2 + "|" + strECUAnswer
                }
            } else if (cmds[i].compareTo("KnockCounters") == 0) {
                SendData("222847")
                var s2 = strECUAnswer
                SendData("222848")
                s2 = s2 + "|" + strECUAnswer
                SendData("222849")
                s2 = s2 + "|" + strECUAnswer
                SendData("22284A")
                s2 = s2 + "|" + strECUAnswer
                SendData("22284B")
                s2 = s2 + "|" + strECUAnswer
                SendData("22284C")
                strECUAnswer = s2 + "|" + strECUAnswer
            } else if (cmds[i].compareTo("03") == 0 || cmds[i].compareTo("07") == 0 || cmds[i].compareTo("0A") == 0 ||
                        cmds[i].compareTo("13") == 0 || cmds[i].compareTo("17") == 0 || cmds[i].compareTo("18") == 0) {
                // In NC3 mode these reads are wrapped in the 1081 and 10C0 session requests, and
                // the reply kept is the one from the middle command.
                if (nc3Mode) {
                    SendData("1081")
                    SendData(cmds[i])
                    var s2 = strECUAnswer
                    SendData("10C0")
                    strECUAnswer = s2
                } else{
                    SendData(cmds[i])
                }
            } else {
                SendData(cmds[i])
            }
            s[i] = strECUAnswer
        }
        val dtCs = utils.getDTCS(cmds, s, "Nissan_OBD", app)
        utils.SendBroadcastCMD(app, "DTCs", dtCs, 0)
    }

    /**
     * One polling round. It first applies any pending ReadOnlyPids, then sends every enabled pid
     * and parses its reply, and finally broadcasts all names and values with the current time.
     * Pids are skipped while the link is down, but the loop keeps going to the end.
     */
    @Throws(IOException::class, InterruptedException::class)
    private fun GetEnabledValues() {

        //convert Read Only Pids To Enabled Pids
        if ((ReadOnlyPids != null) && (ReadOnlyPids!!.size != 0)) {
            nc2Pids.enabledPids = arrayOfNulls<Nissan_NC2_AT_Pids.Nissan_NC2_AT_Pid>(0)
            for (p in nc2Pids!!.pids) {
                // Only pids that are both requested and supported are kept, in the order of
                // nc2Pids.pids; an empty match leaves nothing enabled.
                if (ReadOnlyPids!!.contains(p!!.pid) && nc2Pids.supportedPids.contains(p.pid)) {
                    nc2Pids.enabledPids = Arrays.copyOf(nc2Pids.enabledPids, nc2Pids.enabledPids.size + 1)
                    nc2Pids.enabledPids[nc2Pids.enabledPids.size - 1] = p
                }
            }
            ReadOnlyPids = arrayOf()
        }

        var suf = ""
        // Per the ELM327 command set, a trailing hex digit tells the adapter how many replies to
        // expect, so it can answer without waiting out the timeout. "1" means a single reply.
        if (useELM327Acceleration) suf = "1"


        val l = nc2Pids!!.enabledPids.size - 1
        for (i in 0..l) {
            if (bIsInterfaceReady) {
                SendData(nc2Pids!!.enabledPids[i]!!.pid + suf)
                getAnswers_NC2_AT_ELM327(i)
            }
        }


        //Send values
        if (bIsInterfaceReady) {
            LocalBroadcastManager.getInstance(ctx!!).sendBroadcast(nc2Pids.CreateNamesAndValues(Calendar.getInstance().getTimeInMillis()))
        }
    }

    /**
     * Runs queued requests until the queue is empty, including any added while it runs. The head
     * is read, checked against every known name, and removed only after its work is done. An
     * unknown name is removed without effect.
     */
    @Throws(IOException::class, InterruptedException::class)
    private fun RunCMDs() {

        while (synchronized(arCMDs) { arCMDs!!.isNotEmpty() }) {

            if (arCMDs!![0] == "ReadEnabledPids") nc2Pids.ReadEnabledPids()

            if (arCMDs!![0] == "GetDTC"){
                utils.SendConnOk(app, ctx.resources.getString(R.string.ReadingDTCs))
                if (nc3Mode) {
                    getDTCs(arrayOf("190228", "1902A8", "190224", "190208", "17FF00"))
                } else {
                    getDTCs(arrayOf("A200|AT", "A201|AT", "A202|AT"))
                }
            }

            // After the clear commands are sent, the DTCs are read and broadcast again so the UI
            // shows the state after the reset.
            if (arCMDs!![0] == "ResetDTC"){
                utils.SendConnOk(app, ctx.resources.getString(R.string.ResettingDTCs))
                SendData("14A1")
                SendData("04")
                SendData("14")
                SendData("14FF00")
                SendData("14FFFFFF")
                if (nc3Mode) {
                    getDTCs(arrayOf("190228", "1902A8", "190224", "190208", "17FF00"))
                } else {
                    getDTCs(arrayOf("A200|AT", "A201|AT", "A202|AT"))
                }
            }

            if (arCMDs!![0] == "ActiveTest"){
                // In NC3 mode an 8-character ActiveTest command is rewritten before sending.
                // "303300FF" becomes "303311", and "303312AB" becomes "3033" + "20" + "12" =
                // "30332012". The rewritten text stays in ATCMD for later requests.
                if (nc3Mode && ATCMD != "" && ATCMD.length == 8) {
                    val s = ATCMD.substring(4, 8)
                    ATCMD =  if (s == "00FF") ATCMD.substring(0, 4) + "11"
                    else ATCMD.substring(0, 4) + "20" + ATCMD.substring(4, 6)
                }
                SendData(ATCMD)
            }

            if (arCMDs!![0] == "Correction") {
                // Every request uses the latest CORRCMDs; a second Correction broadcast before
                // this runs replaces the commands for both.
                SendData(CORRCMDs!![0])
                SendData(CORRCMDs!![1])
                SendData(CORRCMDs!![2]) }

            // The enabled-pid count, or whatever ReadEnabledPids returns, goes in the broadcast's
            // numeric argument. The call also reloads the enabled list from preferences.
            if (arCMDs!![0] == "GetAllPidsNames") utils.SendBroadcastCMD(app, "AllPidsNames", nc2Pids!!.GetAllPidsNames(), nc2Pids!!.ReadEnabledPids())

            if (arCMDs!![0] == "GetSupportedPidsNames") utils.SendBroadcastCMD(app, "SupportedPidsNames", nc2Pids!!.ReadSupportedPidsAndNames(), nc2Pids!!.ReadEnabledPids())

            if (arCMDs!![0] == "GetSupportedAT") utils.SendBroadcastCMD(app, "SupportedAT", nc2Pids.supportedAT, 0)

            if (arCMDs!![0] == "GetSupportedLearnings") utils.SendBroadcastCMD(app, "SupportedLearnings", nc2Pids.supportedLearnings, 0)

            if (arCMDs!![0] == "GetSupportedCorrections") utils.SendBroadcastCMD(app, "SupportedCorrections", nc2Pids!!.supportedCorrections, 0)


            synchronized(arCMDs) { arCMDs!!.removeAt(0) }
        }
    }

    //AT READ DATA OBD
    private inner class ATReadData() : com.calrerex.econtool.utils.AsyncTask<Void?, Void?, Void?>() {

        /**
         * Main worker loop. It waits for the link, connects (or runs the one-time auto-scan),
         * schedules the dashboard start, then polls until the link drops, initOK is cleared or the
         * task is cancelled. After that it starts over from waiting.
         */
        protected override fun doInBackground(vararg params: Void?): Void? {
            while (!isCancelled) {
                utils.SendConnInfo(app, strNC2orNC3 + ctx.resources.getString(R.string.waitingforInterface))

                while (!isCancelled && !bIsInterfaceReady) utils.sleepms(1000)

                initOK = false
                if (ecuSearching) {
                    // During an ECU search both this class and nc2Pids switch to the "AutoScan"
                    // preferences, and they are not switched back here.
                    sPref = ctx.getSharedPreferences("AutoScan", Context.MODE_PRIVATE)
                    nc2Pids.sPref = ctx.getSharedPreferences("AutoScan", Context.MODE_PRIVATE)

                    initOK = Init_NC2_AT()
                    if (ecuSearching && !initOK)
                        initOK = Init_NC2_AT()
                    if (ecuSearching && !initOK)
                        initOK = Init_NC2_AT()

                    if (initOK) {
                        sPref!!
                                .edit()
                                .putString("ATCVT", ctx.resources.getString(R.string.ATECUNC2))
                                .commit()

                        var info = ""
                        for (s:String in nc2Pids.ReadSupportedPidsAndNames()) {
                            info = info + s + "\n"
                        }
                        sPref!!
                                .edit()
                                .putString("ATCVTSupportedPidInfo", ctx.resources.getString(R.string.SupportedPids) + ":\n" + info)
                                .commit()

                        info = ctx.resources.getString(R.string.ATECUNC2Info) + "\n" + "\n"
                        sPref!!.edit().putString("ATCVTECUInfo", info).commit()
                    }

                    ecuSearching = false
                    // Stop cancels this task itself, so the loops below see isCancelled and
                    // doInBackground returns without polling.
                    Stop()
                }

                // Connect attempts repeat with no pause between them until one succeeds, the link
                // drops or the task is cancelled.
                while (!isCancelled && bIsInterfaceReady && !initOK) initOK = Init_NC2_AT()

                if (!isCancelled && bIsInterfaceReady && initOK) {
                    utils.SendConnInfo(app, strNC2orNC3 + ctx.resources.getString(R.string.ecuConnected))

                    val manager = ctx.getSystemService(Context.ALARM_SERVICE) as AlarmManager
                    var intent = Intent(ctx, RunReceiver::class.java)
                    intent.action = "StartSimpleDashBoard"
                    var pendingIntent = PendingIntent.getBroadcast(ctx, 0, intent, PendingIntent.FLAG_IMMUTABLE)
                    // Cancelling the same PendingIntent first means repeated connects keep one
                    // pending alarm, firing 500 ms after the latest one.
                    manager.cancel(pendingIntent!!)
                    manager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 500, pendingIntent)
                }

                while (!isCancelled && bIsInterfaceReady && initOK) {
                    utils.SendLogRecord(app, "NC2", "Reading Data")

                    utils.SendConnOk(app, strNC2orNC3 + ctx.resources.getString(R.string.ecuConnected))

                    // Queued requests run before the value round, so they wait at most one polling
                    // round.
                    if (arCMDs!!.isNotEmpty()) RunCMDs()

                    GetEnabledValues()
                }
            }
            return null
        }
    }

    //BROADCAST RECEIVER
    inner class ec_CMD_Receiver() : BroadcastReceiver() {

        /**
         * Turns extras of the shared action into queued request names. One intent can queue
         * several, in the fixed order below. The payloads for ActiveTest, Correction, LRN and
         * ReadOnlyPids are stored in fields at once, so a later intent replaces the payload of a
         * request that is still queued.
         */
        override fun onReceive(context: Context, intent: Intent) {

            if (intent.action == "com.calrerex.econtool") {
              synchronized(arCMDs) {
                if (intent.hasExtra("GetSupportedAT")) arCMDs!!.add("GetSupportedAT")

                if (intent.hasExtra("GetSupportedLearnings")) arCMDs!!.add("GetSupportedLearnings")

                if (intent.hasExtra("GetSupportedCorrections")) arCMDs!!.add("GetSupportedCorrections")

                if (intent.hasExtra("GetSupportedPidsNames")) arCMDs!!.add("GetSupportedPidsNames")

                if (intent.hasExtra("GetAllPidsNames")) arCMDs!!.add("GetAllPidsNames")

                if (intent.hasExtra("SetEnabledPids")) {
                    val p = intent.getStringArrayExtra("SetEnabledPids")!!

                    // An array whose first element is empty leaves the stored enabled set
                    // unchanged, but the reload is still queued.
                    if (p[0] != "")
                        sPref!!
                            .edit()
                            .putStringSet("EnabledPids", HashSet(Arrays.asList(*p)))
                            .commit()

                    arCMDs!!.add("ReadEnabledPids")
                }

                if (intent.hasExtra("GetDTC")) arCMDs!!.add("GetDTC")

                if (intent.hasExtra("ResetDTC")) arCMDs!!.add("ResetDTC")

                if (intent.hasExtra("ActiveTest")) {
                    arCMDs!!.add("ActiveTest")
                    ATCMD = intent.getStringExtra("ActiveTest").toString()
                }

                if (intent.hasExtra("Correction")) {
                    arCMDs!!.add("Correction")
                    CORRCMDs = intent.getStringArrayExtra("Correction")
                }

                // Only the first LRN extra is taken; later ones are ignored while LRNIsStarted
                // stays set.
                if (intent.hasExtra("LRN") && !LRNIsStarted) {
                    LRN = intent.getStringExtra("LRN").toString()
                    LRNIsStarted = true
                }
                
                if (intent.hasExtra("ReadOnlyPids")) {
                    // Not queued: the next GetEnabledValues round picks it up.
                    ReadOnlyPids = intent.getStringArrayExtra("ReadOnlyPids")!!
                }
              }
            }
        }
    }
}
