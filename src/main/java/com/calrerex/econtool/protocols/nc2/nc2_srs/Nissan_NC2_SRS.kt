/*
 * Runs a diagnostic session with one control unit, either through an ELM327-style adapter over
 * Bluetooth or Wi‑Fi or through a raw USB link, and then keeps reading its fault codes. A
 * background task waits for the interface, calls Init_BUS to detect whether the unit answers the
 * framed NC2 requests or the NC3 request set, and then loops: it runs queued commands and
 * broadcasts decoded fault codes. Every request goes through SendData, which sends bytes out
 * through the OnDataSendListener. SendData then blocks until one of the connection callbacks fills
 * strECUAnswer and clears bIsReading, so those two fields are the handshake between the worker
 * thread and the receiving thread. The caller must set the send listener and hook the matching
 * receive listener to its connection before Start, or no request leaves and every wait times out.
 */
package com.calrerex.econtool.protocols.nc2.nc2_srs

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.util.Log

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.calrerex.econtool.R
import com.calrerex.econtool.connection.BTConnection
import com.calrerex.econtool.connection.USBConnection
import com.calrerex.econtool.connection.WifiConnection
import com.calrerex.econtool.utils.AsyncTask
import com.calrerex.econtool.utils.Utils

import java.io.IOException
import java.util.Calendar
import java.util.Locale

class Nissan_NC2_SRS(aPP: Application) {
    private var atReadData: ATReadData
    private var listener: OnDataSendListener? = null

    /**
     * Chooses the NC3 request set in SendData and the poll loop; Init_BUS sets it for Bluetooth
     * and Wi‑Fi links.
     */
    var nc3Mode = false
    /**
     * When set, the next run probes the bus up to three times, stores the outcome in the
     * "AutoScan" preferences and stops itself instead of polling.
     */
    var ecuSearching = false
    /**
     * Gates byte output in SendDataNC2 and keeps the poll loop alive; failed answers clear it,
     * which sends the worker back into Init_BUS.
     */
    private var initOK = false

    /**
     * True while a request awaits its answer; the receive callbacks or a lost interface clear it,
     * ending the wait loops.
     */
    private var bIsReading = false
    var type = ""

    /**
     * Accumulates the reply to the current request; each send empties it first, so it only ever
     * holds the latest answer.
     */
    private var strECUAnswer = ""

    val app: Application
    val ctx: Context
    val utils: Utils
    var sPref: SharedPreferences
    val intFilt: IntentFilter
    /**
     * Commands queued by the broadcast receiver and drained by RunCMDs on the worker thread.
     */
    private val arCMDs: ArrayList<String>
    private var ecuSerialNum = ""
    /**
     * Consecutive unanswered USB frames; once it has reached 5, the next miss clears initOK.
     */
    private var errCount = 0
    private var bNC2SRSPay = false
    /**
     * Link type read from the "sProtocol" preference in Init_BUS; it selects both the init
     * sequence and the send path.
     */
    private var prot = ""

    private var currentDTC = ""
    private var archiveDTC1 = ""
    private var archiveDTC2 = ""
    /**
     * Prefix for status messages; Init_BUS switches it once NC3 is detected.
     */
    private var strNC2orNC3 = "Nissan_NC2_SRS_ELM327: "
    private var bIsInterfaceReady = false

    init {
        app = aPP
        ctx = app.applicationContext
        utils = Utils()
        intFilt = IntentFilter("com.calrerex.econtool")
        arCMDs = ArrayList()
        atReadData = ATReadData()
        sPref = utils.GetSPref(ctx)
    }

    /**
     * Only drops the send listener, so later requests produce no output.
     */
    fun Nissan_NC2_ELM327() {
        listener = null
    }

    interface OnDataSendListener {
        @Throws(IOException::class)
        fun OnSend(data: String?)
        fun OnFastInit()
    }

    fun setOnDataSendListener(listener: OnDataSendListener?) {
        this.listener = listener
    }

    private val ec_cmd_receiver: ec_CMD_Receiver = ec_CMD_Receiver()

    /**
     * Queues a reset request whenever a local broadcast with the app action carries a "ResetDTC"
     * extra; the reset itself is sent later by RunCMDs inside the poll loop.
     */
    inner class ec_CMD_Receiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action != "com.calrerex.econtool") return
            if (intent.hasExtra("ResetDTC")) {
                arCMDs.add("ResetDTC")
            }
        }
    }

    /**
     * USB path: wraps the hex payload in a frame of a length byte, the payload and a one-byte
     * additive checksum. It writes the frame one byte at a time, then waits up to 50 ms for the
     * echoed frame followed by a reply that CheckNC2Ansewr accepts.
     */
    fun SendDataNC2(value: String) {
        var value = value
        if (atReadData.isCancelled) return
        if (!bIsInterfaceReady) return
        bIsReading = true
        strECUAnswer = ""
        // Frame: length byte + payload + additive checksum byte
        value = utils.ByteToHexStr(utils.ItoB(value.length / 2)) + value
        var bB: Byte = 0
        for (b in utils.StringToByteArray(value)) {
            // The sum wraps modulo 256 through toByte; for "02A200" it is 0x02+0xA2+0x00 = 0xA4,
            // so the frame ends in A4.
            bB = (bB + b).toByte()
        }
        val fullCMD = value + utils.ByteToHexStr(bB)
        val bData = utils.StringToByteArray(fullCMD)
        // With initOK false nothing is sent and bIsReading stays true, so the call counts as a
        // failure below.
        if (initOK) {
            for (b in bData) {
                if (listener != null) {
                    listener!!.OnSend(utils.ByteToHexStr(b))
                }
                val timeNow = Calendar.getInstance().timeInMillis
                // Busy-waits about 5 ms between bytes, using wall-clock time.
                while (Calendar.getInstance().timeInMillis - timeNow < 5) {
                    Thread.sleep(0, 0)
                }
            }
            Log.e("EconTool TX", fullCMD)
            val timeNow = Calendar.getInstance().timeInMillis
            var sendOK = false
            while (bIsReading && Calendar.getInstance().timeInMillis - timeNow < 50) {
                // The line echoes what was sent, so the reply starts only after the copy of
                // fullCMD. At least one character must follow the echo before it is cut away.
                if (strECUAnswer.contains(fullCMD) && strECUAnswer.indexOf(fullCMD) + fullCMD.length + 1 <= strECUAnswer.length) {
                    strECUAnswer =
                        strECUAnswer.substring(strECUAnswer.indexOf(fullCMD) + fullCMD.length)
                    sendOK = true
                }
                if (sendOK) {
                    if (CheckNC2Ansewr(strECUAnswer)) {
                        Log.e("EconTool RX Checked", strECUAnswer)
                        bIsReading = false
                        errCount = 0
                    }
                }
                Thread.sleep(0, 0)
            }
        }
        // Still reading here means no checked reply arrived within the 50 ms window.
        if (bIsReading) {
            if (errCount < 5) {
                errCount += 1
            } else {
                Log.e("EconTool Init bad", strECUAnswer)
                initOK = false
            }
        }
    }

    /**
     * Adapter path: sends a text command and polls every 1 ms for up to 2 s until checkElmAnswer
     * sees the prompt. A timeout stores "NO DATA", and any answer containing "error" or "no data"
     * clears initOK, which makes the worker start over with Init_BUS.
     */
    fun SendDataELM327(value: String) {
        if (atReadData.isCancelled) return
        if (!bIsInterfaceReady) return
        bIsReading = true
        strECUAnswer = ""
        utils.SendLogRecord(app, "NC23_SRS_TX", value)
        if (listener != null) {
            listener!!.OnSend(value)
        }
        val timeNow = Calendar.getInstance().timeInMillis
        while (bIsReading && bIsInterfaceReady && Calendar.getInstance().timeInMillis - timeNow < 2000) {
            Thread.sleep(1)
        }
        if (bIsReading) {
            strECUAnswer = "NO DATA"
        }
        // A dropped interface leaves initOK untouched; the worker loops notice the flag
        // themselves.
        if (!bIsInterfaceReady) {
            return
        }
        if (strECUAnswer.lowercase(Locale.getDefault()).contains("error") || strECUAnswer.lowercase(
                Locale.getDefault()
            ).contains("no data")
        ) {
            initOK = false
        }
    }

    /**
     * Routes one request by link type; an unrecognised protocol sends nothing and leaves
     * strECUAnswer as it was.
     */
    fun SendData(value: String) {
        when (prot) {
            "BT_NC2_SRS_ELM327", "WIFI_NC2_SRS_ELM327" -> {
                if (nc3Mode) SendDataELM327(value) else {
                    // In NC2 mode on an adapter, some requests are preceded by an ATSR command
                    // that changes the adapter's receive address to the value tied to that
                    // request.
                    when (value) {
                        "A200" -> SendDataELM327("ATSRE2")
                        "A201" -> SendDataELM327("ATSRE2")
                        "A202" -> SendDataELM327("ATSRE2")
                        "14" -> SendDataELM327("ATSR54")
                    }
                    SendDataELM327(value)
                }
            }
            "USB_NC2_SRS" -> {
                SendDataNC2(value)
            }
        }
    }

    /**
     * Worker loop. It waits for the interface, optionally runs the one-shot ECU search, retries
     * Init_BUS until it succeeds, and then polls fault codes until the task is cancelled, the
     * interface drops or initOK is cleared. After that it returns to waiting.
     */
    private inner class ATReadData : AsyncTask<Void?, Void?, Void?>() {
        protected override fun doInBackground(vararg params: Void?): Void? {
            while (!isCancelled) {
                utils.SendConnInfo(
                    app,
                    strNC2orNC3 + ctx.resources.getString(R.string.waitingforInterface)
                )
                while (!isCancelled && !bIsInterfaceReady) {
                    utils.sleepms(1000)
                }
                initOK = false
                if (ecuSearching) {
                    // Replaces sPref for the rest of the task, so Init_BUS reads "sProtocol" from
                    // the "AutoScan" preferences during a search.
                    sPref = ctx.getSharedPreferences("AutoScan", 0)
                    initOK = Init_BUS()
                    if (ecuSearching && !initOK) initOK = Init_BUS()
                    if (ecuSearching && !initOK) initOK = Init_BUS()
                    if (initOK) {
                        if (nc3Mode) {
                            sPref.edit()
                                .putString("SRS", ctx.resources.getString(R.string.SRSECUNC3))
                                .commit()
                        } else {
                            sPref.edit()
                                .putString("SRS", ctx.resources.getString(R.string.SRSECUNC2))
                                .commit()
                        }
                        var strInfo = if (nc3Mode) {
                            ctx.resources.getString(R.string.ENGECUNC3Info) + "\n\n"
                        } else {
                            ctx.resources.getString(R.string.ENGECUNC2Info) + "\n\n"
                        }
                        if (nc3Mode) {
                            strInfo += ctx.resources.getString(R.string.ActDTCRE) + "\n"
                            strInfo += ctx.resources.getString(R.string.ArchDTCRE) + "\n"
                        } else {
                            strInfo += ctx.resources.getString(R.string.ActDTCRE) + "\n"
                            // In NC2 mode the ArchDTCRE1 and ArchDTCRE2 lines are added only if
                            // the A201 and A202 requests get replies containing "E2".
                            SendData("A201")
                            if (strECUAnswer.contains("E2")) {
                                strInfo += ctx.resources.getString(R.string.ArchDTCRE1) + "\n"
                            }
                            SendData("A202")
                            if (strECUAnswer.contains("E2")) {
                                strInfo += ctx.resources.getString(R.string.ArchDTCRE2) + "\n"
                            }
                        }
                        sPref.edit().putString("SRSECUInfo", strInfo).commit()
                    }
                    ecuSearching = false
                    // Cancels this task from inside, so the loops below end and the outer loop
                    // exits after a search.
                    Stop()
                }
                // Retries without any delay for as long as the interface stays up.
                while ((!isCancelled)
                    and (bIsInterfaceReady) and (!(initOK))
                ) Init_BUS()
                if (!isCancelled and bIsInterfaceReady and initOK) utils.SendConnInfo(
                    app,
                    strNC2orNC3 + ctx.resources.getString(R.string.ecuConnected)
                )
                while (!isCancelled and bIsInterfaceReady and initOK) {
                    utils.SendConnOk(
                        app,
                        strNC2orNC3 + ctx.resources.getString(R.string.ecuConnected)
                    )
                    RunCMDs()
                    if (nc3Mode) {
                        getDTCs(arrayOf("190228", "1902A8", "190224", "190208", "17FF00"))
                    } else {
                        getDTCs(arrayOf("A200", "A201", "A202"))
                    }
                }
            }
            return null
        }
    }

    /**
     * Does nothing while a task is running. Otherwise it reloads the paid-module flag, registers
     * the reset receiver and starts a new worker task object.
     */
    fun Start() {
        if (atReadData.status != AsyncTask.Status.RUNNING) {
            // True only when the "NC2_SRS" key exists and the "PaidModules" boolean is set.
            bNC2SRSPay = ctx.getSharedPreferences("PaidModules", 0)
                .contains("NC2_SRS") &&
                    ctx.getSharedPreferences("PaidModules", 0)
                        .getBoolean("PaidModules", false)
            LocalBroadcastManager.getInstance(ctx).registerReceiver(ec_cmd_receiver, intFilt)
            atReadData = ATReadData()
            atReadData.execute()
        }
    }

    fun Stop() {
        // Cancellation does not interrupt the task; the worker loops stop at their next
        // isCancelled check. Exceptions from unregistering are ignored.
        atReadData.cancel(false)
        try {
            LocalBroadcastManager.getInstance(ctx).unregisterReceiver(ec_cmd_receiver)
        } catch (ignored: Exception) {
        }
    }

    /**
     * Probes the unit and returns true once it is identified. It first tries the NC2 request A200
     * (after adapter setup, or after a fast init on USB). Only on Bluetooth or Wi‑Fi does it then
     * try the NC3 session request "1003". USB and unknown links fail after the NC2 attempt.
     */
    private fun Init_BUS(): Boolean {
        prot = sPref.getString("sProtocol", "-").toString()
        var resultOK: Boolean
        // Must be true before any SendData, because SendDataNC2 transmits nothing while initOK is
        // false.
        initOK = true
        utils.SendConnInfo(app, "Nissan_NC23_SRS_ELM327: NC2 bus init")
        when (prot) {
            "BT_NC2_SRS_ELM327",
            "WIFI_NC2_SRS_ELM327" -> {
                nc3Mode = false
                SendData("ATZ")
                SendData("ATAL")
                // The answer to ATAL is the first reply checked; if it lacks "ok", the adapter is
                // treated as unusable and the probe fails early.
                resultOK = strECUAnswer.lowercase(Locale.getDefault()).contains("ok")
                if (!resultOK) return false
                SendData("ATE0")
                SendData("ATH1")
                SendData("ATST64")
                SendData("ATSP5")
                SendData("ATSH8158FC")
                SendData("ATFI")
                SendData("ATSH000000")
                utils.sleepms(1000)
            }
            "USB_NC2_SRS" -> {
                if (listener != null) {
                    // The USB link gets a fast-init pulse from the listener instead of adapter
                    // commands.
                    listener!!.OnFastInit()
                }
            }
        }
        SendData("A200")
        // A reply containing "E2" identifies an NC2 unit. It records the serial tag and, if the
        // module was not yet flagged paid, sets "PaidModules" true and adds "NC2_SRS" as false
        // when that key is missing.
        if (strECUAnswer.contains("E2")) {
            ecuSerialNum = "NC2SRS"
            sPref.edit().putString("ECUSerialNum", ecuSerialNum).commit()
            if (!bNC2SRSPay) {
                bNC2SRSPay = true
                ctx.getSharedPreferences("PaidModules", 0).edit()
                    .putBoolean("PaidModules", true).commit()
                if (!ctx.getSharedPreferences("PaidModules", 0)
                        .contains("NC2_SRS")
                ) ctx.getSharedPreferences("PaidModules", 0).edit()
                    .putBoolean("NC2_SRS", false).commit()
            }
            strNC2orNC3 = "Nissan_NC2_SRS_ELM327: "
            initOK = true
            return true
        }
        initOK = true
        utils.SendConnInfo(app, "Nissan_NC23_SRS_ELM327: NC3 bus init")
        when (prot) {
            "BT_NC2_SRS_ELM327",
            "WIFI_NC2_SRS_ELM327" -> nc3Mode = true
            "USB_NC2_SRS" -> {
                if (listener != null) {
                    listener!!.OnFastInit()
                }
                initOK = false
                return false
            }
            else -> {
                initOK = false
                return false
            }
        }
        // Resets and reconfigures the adapter for the NC3 request set, then asks for the session
        // that identifies the unit.
        SendData("ATZ")
        SendData("ATAL")
        resultOK = strECUAnswer.lowercase(Locale.getDefault()).contains("ok")
        if (!resultOK) return false
        SendData("ATE0")
        SendData("ATSP6")
        SendData("ATSH752")
        SendData("ATFCSH752")
        SendData("ATFCSD300000")
        SendData("ATFCSM1")
        SendData("ATCRA772")
        SendData("ATSTFF")
        SendData("ATSW00")
        SendData("1003")
        // Only a reply containing "5003" counts as an NC3 unit; anything else fails the probe.
        if (strECUAnswer.contains("5003")) {
            strNC2orNC3 = "Nissan_NC3_SRS_ELM327: "
            ecuSerialNum = "NC3SRS"
            sPref.edit().putString("ECUSerialNum", ecuSerialNum).commit()
            SendData("190214")
            // A reply that starts with "7F" to 190214 triggers 17FF00 instead. Only when the reply
            // does not start with "7F" are the paid-module flags set, in the same way as for NC2.
            if (strECUAnswer.indexOf("7F") == 0) SendData("17FF00")
            if (!strECUAnswer.indexOf("7F").equals(0) && !bNC2SRSPay) {
                bNC2SRSPay = true
                ctx.getSharedPreferences("PaidModules", 0)
                    .edit().putBoolean("PaidModules", true)
                    .commit()
                if (!ctx.getSharedPreferences("PaidModules", 0)
                        .contains("NC2_SRS")
                ) ctx.getSharedPreferences("PaidModules", 0).edit()
                    .putBoolean("NC2_SRS", false).commit()
            }
        } else {
            initOK = false
            return false
        }
        return true
    }

    /**
     * Receive handler for adapter text. Chunks are appended only while a request is pending, but
     * every call re-normalises the whole buffer: it drops whitespace, frame index markers and
     * noise markers, and uppercases the rest. The ">" prompt marks the answer as complete.
     */
    fun checkElmAnswer(value: String) {
        var value = value
        if (bIsReading) strECUAnswer += value
        strECUAnswer = strECUAnswer.replace(" ", "").replace("\n", "").replace("\r", "")
        // Multi-line answers are trimmed to start at the first "0:" index, so text before the
        // first numbered line is dropped.
        if (strECUAnswer.contains("0:")) {
            strECUAnswer = strECUAnswer.substring(strECUAnswer.indexOf("0:"))
        }
        // These replacements also remove matching character pairs anywhere in the payload, not
        // only at line starts.
        strECUAnswer = strECUAnswer.replace("0:", "")
            .replace("1:", "").replace("2:", "")
            .replace("3:", "").replace("4:", "")
            .replace("5:", "").replace("6:", "")
            .replace("7:", "").replace("8:", "")
            .replace("9:", "").replace("A:", "")
            .replace("B:", "").replace("C:", "")
            .replace("D:", "").replace("E:", "")
            .replace("F:", "").replace("G:", "")
            .replace("BUFFERFULL", "")
        strECUAnswer = strECUAnswer.uppercase(Locale.getDefault())
        strECUAnswer = strECUAnswer.replace("<DATAERROR", "")
        if (strECUAnswer.contains(">")) {
            strECUAnswer = strECUAnswer.replace(">", "")
            value = strECUAnswer
            utils.SendLogRecord(app, "NC2_SRS_RX_Checked", value)
            bIsReading = false
        }
    }

    var onDataReceivedListener_BT: BTConnection.OnDataReceivedListener =
        object : BTConnection.OnDataReceivedListener {
            override fun fOnReceived(value: String?) {
                checkElmAnswer(value!!)
            }

            // Losing the link also ends any pending wait in SendDataELM327.
            override fun fOnBTReady(bisBTReady: Boolean) {
                bIsInterfaceReady = bisBTReady
                if (!bIsInterfaceReady) bIsReading = false
            }
        }

    var onDataReceivedListener_WIFI: WifiConnection.OnDataReceivedListener =
        object : WifiConnection.OnDataReceivedListener {
            override fun fOnReceived(value: String?) {
                checkElmAnswer(value!!)
            }

            override fun fOnWIFIReady(bisIntfaceReady: Boolean) {
                bIsInterfaceReady = bisIntfaceReady
                if (!bIsInterfaceReady) bIsReading = false
            }
        }

    /**
     * USB replies are appended raw, with no end detection; SendDataNC2 decides when a full frame
     * has arrived.
     */
    var onDataReceivedListener: USBConnection.OnDataReceivedListener =
        object : USBConnection.OnDataReceivedListener {
            override fun fOnReceived(value: String?) {
                strECUAnswer += value
            }

            override fun fOnUSBReady(bisIntfaceReady: Boolean) {
                bIsInterfaceReady = bisIntfaceReady
            }
        }

    /**
     * Sends each request in order and stores the reply in the matching slot. Replies that timed
     * out appear as "NO DATA" on adapter links. For entries containing "|", only the text before
     * the bar is sent. The whole set is decoded by utils.getDTCS and broadcast as "DTCs".
     */
    private fun getDTCs(cmd: Array<String>) {
        val ans = arrayOfNulls<String>(cmd.size)
        for (i in ans.indices) ans[i] = ""
        for (i in cmd.indices) {
            if (cmd[i].indexOf("|") >= 0) {
                val resetDTCsCMD = cmd[i].substring(0, cmd[i].indexOf("|"))
                SendData(resetDTCsCMD)
            } else {
                SendData(cmd[i])
            }
            ans[i] = strECUAnswer
        }
        val dtcs = utils.getDTCS(cmd, ans, "Nissan_OBD", app)
        utils.SendBroadcastCMD(app, "DTCs", dtcs, 0)
    }

    /**
     * Drains the queue in arrival order. A "ResetDTC" entry sends four clear-code requests in
     * sequence, and any other entry is discarded.
     */
    private fun RunCMDs() {
        while (arCMDs.isNotEmpty()) {
            if (arCMDs[0] == "ResetDTC") {
                utils.SendConnOk(app, ctx.resources.getString(R.string.ResettingDTCs))
                SendData("14FF00")
                SendData("14FFFFFF")
                SendData("14")
                SendData("14A1")
            }
            arCMDs.removeAt(0)
        }
    }

    /**
     * Accepts a frame whose first byte equals the byte count minus two (the length and checksum
     * bytes) and whose last byte equals the wrapped sum of all the others. For example, "02A200A4"
     * has 4 bytes, the first byte is 2 = 4−2, and 0x02+0xA2+0x00 = 0xA4 matches the last byte.
     */
    fun CheckNC2Ansewr(value: String): Boolean {
        var result = false
        var cSumRX: Byte = 0
        val bData = Utils().StringToByteArray(value)
        if (bData.size - 2 == bData[0].toInt()) {
            var cSumCalculated: Byte = 0
            for (i in 0..bData.size - 2) {
                cSumCalculated = (cSumCalculated + bData[i]).toByte()
            }
            cSumRX = bData[bData.size - 1]
            if (cSumCalculated == cSumRX) result = true
        }
        return result
    }
}
