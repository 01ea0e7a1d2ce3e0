package com.calrerex.econtool.protocols.toyota_jdm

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
import java.util.Calendar
import java.util.HashSet

// Toyota JDM engine reader over an ELM327 (Bluetooth or Wi-Fi). Each row of Toyota_JDM_Pids is
// read with the OBD request "01" + its two hex digits ("ATRV" rows ask the adapter itself); the
// reply bytes after "41xx" go to the row's rawAnswer, which the table's formulas decode.
class Toyota_JDM_ELM327(aPP: Application) {
    private var bIsReading: Boolean = false
    private var bIsInterfaceReady: Boolean = false
    private var strECUAnswer: String = ""
    private var initOK: Boolean = false
    private var toManyErrors: Boolean = false
    private var noDataCount: Int = 0
    var ecuSearching: Boolean = false
    private var strToyota: String = "Toyota_JDM_ELM327: "
    private var arCMDs = ArrayList<String>()
    private var ATCMD: String = ""
    private var lastAT: String = ""
    private var listener: OnDataSendListener? = null

    private var atReadData: ATReadData
    private var toyotaPids: Toyota_JDM_Pids
    val utils = Utils()
    val app: Application = aPP
    val ctx: Context = aPP.applicationContext
    var sPref: SharedPreferences = utils.GetSPref(ctx)
    private val ec_cmd_receiver: ec_CMD_Receiver = ec_CMD_Receiver()
    val intFilt: IntentFilter = IntentFilter("com.calrerex.econtool")

    init {
        atReadData = ATReadData()
        toyotaPids = Toyota_JDM_Pids(aPP)
    }

    interface OnDataSendListener {
        fun OnSend(data: String?)
    }

    fun setOnDataSendListener(listener: OnDataSendListener?) {
        this.listener = listener
    }

    /**
     * Sends one command and waits for the '>' prompt, at most 2000 ms; a timeout leaves "NO DATA"
     * in strECUAnswer.
     */
    fun SendData(data: String) {
        utils.SendLogRecord(app, "Toyota", "TX: $data")
        if (!atReadData.isCancelled && bIsInterfaceReady) {
            bIsReading = true
            strECUAnswer = ""
            listener?.OnSend(data)
            val timeInMis = Calendar.getInstance().timeInMillis
            while (bIsReading && bIsInterfaceReady && Calendar.getInstance().timeInMillis - timeInMis < 2000) {
                Thread.sleep(1)
            }
            if (bIsReading) {
                strECUAnswer = "NO DATA"
            }
            if (bIsInterfaceReady && toManyErrors) {
                initOK = false
            }
        }
    }

    var onDataReceivedListener_BT = object : BTConnection.OnDataReceivedListener {
        override fun fOnReceived(result: String?) {
            checkElmAnswer(result)
        }
        override fun fOnBTReady(bBTReady: Boolean) {
            bIsInterfaceReady = bBTReady
            if (!bIsInterfaceReady) {bIsReading = false}
        }
    }

    var onDataReceivedListener_WIFI = object : WifiConnection.OnDataReceivedListener {
        override fun fOnReceived(received: String?) {
            checkElmAnswer(received)
        }
        override fun fOnWIFIReady(bWIFIReady: Boolean) {
            bIsInterfaceReady = bWIFIReady
            if (!bIsInterfaceReady) {bIsReading = false}
        }
    }

    /**
     * Joins the reply fragments without spaces and line breaks; the reply is complete at '>'.
     */
    fun checkElmAnswer(data: String?) {
        if (bIsReading) {strECUAnswer += data ?: ""}
        strECUAnswer = strECUAnswer.replace(" ", "").replace("\n", "").replace("\r", "")
        if (strECUAnswer.contains(">")) {
            strECUAnswer = strECUAnswer.replace(">", "")
            utils.SendLogRecord(app, "Toyota_RXTX", "RX: $strECUAnswer")
            bIsReading = false
            if (strECUAnswer.lowercase().contains("nodata")) {
                if (noDataCount < 5) {noDataCount += 1} else {toManyErrors = true; noDataCount = 0}
            } else {noDataCount = 0}
        }
    }

    fun Start() {
        if (atReadData.status != AsyncTask.Status.RUNNING) {
            LocalBroadcastManager.getInstance(ctx).registerReceiver(ec_cmd_receiver, intFilt)
            LocalBroadcastManager.getInstance(ctx).registerReceiver(toyotaPids.tripComp.br_tc_ec_cmd_receiver, intFilt)
            LocalBroadcastManager.getInstance(ctx).registerReceiver(toyotaPids.tripComp.logWriter.br_tc_ec_cmd_receiver, intFilt)

            atReadData = ATReadData()
            atReadData.execute()

            toyotaPids.tripComp.LoadTripsValues()
        }
    }

    fun Stop() {
        atReadData.cancel(false)
        try {LocalBroadcastManager.getInstance(ctx).unregisterReceiver(ec_cmd_receiver)} catch (e: Exception) {}
        try {LocalBroadcastManager.getInstance(ctx).unregisterReceiver(toyotaPids.tripComp.br_tc_ec_cmd_receiver)} catch (e: Exception) {}
        try {LocalBroadcastManager.getInstance(ctx).unregisterReceiver(toyotaPids.tripComp.logWriter.br_tc_ec_cmd_receiver)} catch (e: Exception) {}
    }

    /**
     * Plain ELM327 set-up with automatic protocol search; the ECU must answer "0100" with "4100".
     */
    private fun Init_Toyota(): Boolean {
        utils.SendConnInfo(app, strToyota + "bus init")
        toManyErrors = false
        SendData("ATZ")
        SendData("ATAL")
        if (!strECUAnswer.lowercase().contains("ok")) {return false}
        SendData("ATE0")
        SendData("ATSP0")
        SendData("0100")
        if (!strECUAnswer.contains("4100")) {return false}
        toyotaPids.ReadSupportedPidsAndNames()
        if (toyotaPids.SupportedPids.size < 2 || !sPref.contains("SupportedAT")) {ReadECUInfo()}
        toyotaPids.ReadEnabledPids()
        toyotaPids.ReadSupportedAT()
        toyotaPids.prevTime = 0
        return true
    }

    /**
     * Asks the masks service + "00", "20" … up to last (reply service + 0x40, the id, 4 bytes; the
     * highest bit is id + 1) and returns the ids they mark.
     */
    private fun readMasks(service: String, last: Int): HashSet<String> {
        val ids = HashSet<String>()
        val reply = utils.ByteToHexStr(utils.ItoB(service.toInt(16) + 0x40))
        for (base in 0..last step 0x20) {
            val sBase = utils.ByteToHexStr(utils.ItoB(base))
            SendData(service + sBase)
            val pos = strECUAnswer.indexOf(reply + sBase)
            if (pos >= 0 && strECUAnswer.length >= pos + 12) {
                val mask = strECUAnswer.substring(pos + 4, pos + 12).toLongOrNull(16) ?: 0L
                for (i in 1..32) {
                    if ((mask shr (32 - i)) and 1L != 0L) {ids.add(utils.ByteToHexStr(utils.ItoB(base + i)))}
                }
            }
        }
        return ids
    }

    /**
     * Reads the masks "0100" … "01E0" and stores every table row of a supported id, with the
     * adapter's own ATRV row, as SupportedPids; then the masks "3000" and "3020" of the active
     * tests (the screen's list has ids up to 2F) and stores, as SupportedAT, the tests of that list
     * whose id ("04" of "300401") is marked.
     */
    private fun ReadECUInfo() {
        utils.SendConnInfo(app, strToyota + ctx.resources.getString(R.string.gettingAvailableValues))
        val ids = readMasks("01", 0xE0)
        val supported = HashSet<String>()
        for (p in toyotaPids.Pids) {
            if (p.formule == "ATRV" || ids.contains(p.pid.substring(0, 2))) {supported.add(p.pid)}
        }
        sPref.edit().putStringSet("SupportedPids", supported).commit()
        if (!sPref.contains("EnabledPids")) {
            val pids = arrayOf("ATRV BATTERY VOLT", "05 COOLANT TEMP", "0C ENG SPEED", "0D VHCL SPEED SE")
            sPref.edit().putStringSet("EnabledPids", HashSet(pids.filter { supported.contains(it) })).commit()
        }
        toyotaPids.ReadSupportedPidsAndNames()
        utils.SendConnInfo(app, strToyota + ctx.resources.getString(R.string.gettingAvailableActiveTests))
        val atIds = readMasks("30", 0x20)
        val tests = ctx.resources.getStringArray(R.array.ActiveTestsNames_Toyota).filter { atIds.contains(it.substring(2, 4)) }
        sPref.edit().putStringSet("SupportedAT", HashSet(tests)).commit()
    }

    /**
     * Asks each id once per pass; every row of that id takes the reply bytes after "41xx", or the
     * adapter's text for ATRV. A reply without its id keeps the row's old bytes.
     */
    private fun GetEnabledValues() {
        val answers = HashMap<String, String>()
        for (pid in toyotaPids.EnabledPids) {
            if (pid.pid.length < 2 || !bIsInterfaceReady) {continue}
            val cmd = if (pid.formule == "ATRV") "ATRV" else "01" + pid.pid.substring(0, 2)
            if (!answers.containsKey(cmd)) {
                SendData(cmd)
                answers[cmd] = strECUAnswer
            }
            val answ = answers[cmd]!!
            if (cmd == "ATRV") {
                pid.rawAnswer = answ.toByteArray().toTypedArray()
            } else {
                val pos = answ.indexOf("4" + cmd.substring(1))
                if (pos >= 0) {
                    try {
                        val ba = utils.StringToByteArray(answ.substring(pos + 4, minOf(answ.length, pos + 16)))
                        if (ba.isNotEmpty()) {pid.rawAnswer = Array(6) {i -> if (i < ba.size) ba[i] else 0.toByte()}}
                    } catch (e: Exception) {}
                }
            }
        }
        if (bIsInterfaceReady) {
            LocalBroadcastManager.getInstance(ctx).sendBroadcast(toyotaPids.CreateNamesAndValues(
                Calendar.getInstance().timeInMillis))
        }
    }

    /**
     * Text after '|' is a tag for getDTCS and is not sent.
     */
    private fun getDTCs(cmds: Array<String>) {
        val answers = Array(cmds.size) {""}
        for (i in cmds.indices) {
            if (cmds[i].indexOf("|") >= 0) {
                SendData(cmds[i].substring(0, cmds[i].indexOf("|")))
            } else {SendData(cmds[i])}
            answers[i] = strECUAnswer
        }
        val s = utils.getDTCS(cmds, answers, "Toyota_OBD", app)
        utils.SendBroadcastCMD(app, "DTCs", s, 0)
    }

    private fun RunCMDs() {
        while (!arCMDs.isEmpty()) {
            if (arCMDs[0] == "ReadEnabledPids") {
                toyotaPids.ReadEnabledPids()
            }
            if (arCMDs[0] == "GetDTC") {
                utils.SendConnOk(app, ctx.resources.getString(R.string.ReadingDTCs))
                getDTCs(arrayOf("130000", "13FF00", "13|Toyota"))
            }
            if (arCMDs[0] == "ResetDTC") {
                utils.SendConnOk(app, ctx.resources.getString(R.string.ResettingDTCs))
                SendData("04")
                SendData("14FF00")
                getDTCs(arrayOf("130000", "13FF00", "13|Toyota"))
            }
            if (arCMDs[0] == "ActiveTest") {
                // An empty command from the screen stops the running test: control goes back to
                // the ECU with option 00.
                if (ATCMD == "") {
                    if (lastAT.length >= 4) {SendData(lastAT.substring(0, 4) + "00")}
                    lastAT = ""
                } else {
                    SendData(ATCMD)
                    lastAT = ATCMD
                }
            }
            if (arCMDs[0] == "GetAllPidsNames") {
                utils.SendBroadcastCMD(app, "AllPidsNames", toyotaPids.GetAllPidsNames(), toyotaPids.ReadEnabledPids())
            }
            if (arCMDs[0] == "GetSupportedPidsNames") {
                utils.SendBroadcastCMD(app, "SupportedPidsNames", toyotaPids.ReadSupportedPidsAndNames(), toyotaPids.ReadEnabledPids())
            }
            if (arCMDs[0] == "GetSupportedAT") {
                utils.SendBroadcastCMD(app, "SupportedAT", toyotaPids.SupportedAT, 0)
            }
            arCMDs.removeAt(0)
        }
    }

    private inner class ATReadData() : AsyncTask<Void, Void, Void>() {

        override fun doInBackground(vararg params: Void): Void? {
            while (!isCancelled) {
                utils.SendConnInfo(app, strToyota + ctx.resources.getString(R.string.waitingforInterface))
                while (!isCancelled && !bIsInterfaceReady) {utils.sleepms(1000)}
                initOK = false
                if (ecuSearching) {
                    sPref = ctx.getSharedPreferences("AutoScan", Context.MODE_PRIVATE)
                    toyotaPids.sPref = sPref
                    initOK = Init_Toyota()
                    if (initOK) {sPref.edit().putString("ENG", ctx.resources.getString(R.string.ENGECUTOYOTA)).commit()}
                    ecuSearching = false
                    Stop()
                }
                while (!isCancelled && bIsInterfaceReady && !initOK) {initOK = Init_Toyota()}
                if (!isCancelled && bIsInterfaceReady && initOK) {
                    utils.SendConnInfo(app, strToyota + ctx.resources.getString(R.string.ecuConnected))
                    val alarmMgr = ctx.getSystemService(Context.ALARM_SERVICE) as AlarmManager
                    val alarmIntent = Intent(ctx, RunReceiver::class.java)
                    alarmIntent.action = "StartSimpleDashBoard"
                    val pendingIntent = PendingIntent.getBroadcast(ctx, 0, alarmIntent, PendingIntent.FLAG_IMMUTABLE)
                    alarmMgr.cancel(pendingIntent)
                    alarmMgr.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 500, pendingIntent)
                }
                while (!isCancelled && bIsInterfaceReady && initOK) {
                    utils.SendConnOk(app, strToyota + ctx.resources.getString(R.string.ecuConnected))
                    RunCMDs()
                    GetEnabledValues()
                }
            }
            return null
        }
    }

    /**
     * Runs on the main thread and only queues the screens' commands for the worker.
     */
    inner class ec_CMD_Receiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action.equals("com.calrerex.econtool")) {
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
                    val strEnabledPids = intent.getStringArrayExtra("SetEnabledPids")
                    if (strEnabledPids!![0] != "") {sPref.edit().putStringSet("EnabledPids", HashSet<String>(strEnabledPids.asList())).commit()}
                    arCMDs.add("ReadEnabledPids")
                }
                if (intent.hasExtra("GetDTC")) {
                    arCMDs.add("GetDTC")
                }
                if (intent.hasExtra("ResetDTC")) {
                    arCMDs.add("ResetDTC")
                }
                if (intent.hasExtra("ActiveTest")) {
                    arCMDs.add("ActiveTest")
                    ATCMD = "" + intent.getStringExtra("ActiveTest")
                }
            }
        }
    }
}
