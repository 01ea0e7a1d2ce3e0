/*
 * Runs a background loop that connects to a diagnostic interface, initializes the protocol and
 * then repeatedly reads enabled PID values and queued requests from the ECU. start, startAsElmChat
 * and startAsCustomPidTester each register eccmdreceiver and launch a fresh ATReadData, whose
 * doInBackground chooses its loop from the useAsElmChat and useAsCPT flags. UI requests arrive as
 * local broadcasts in ECCMDReceiver, which queues command names in arCMDs or stores parameters;
 * runCMDs drains that queue on the worker thread between polling cycles. After every
 * connClass.sendData call the code reads the reply from the shared strECUAnswer (and
 * strFrameCount), so a send and the read of its reply must stay back to back on the same thread.
 */
package com.calrerex.econtool.protocols.universal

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
import com.calrerex.econtool.protocols.universal.UniversalProtocolDescriptionClass.Service
import com.calrerex.econtool.utils.AsyncTask
import com.calrerex.econtool.utils.RunReceiver
import com.calrerex.econtool.utils.Utils
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.InputStreamReader
import java.io.Serializable
import java.util.Calendar
import kotlin.math.roundToInt

/**
 * Passes itself to the connection, loader, info-getter and logger helpers, which work through its
 * public fields such as BIsInterfaceReady, initOK, protocolName and strECUAnswer.
 */
class UniversalProtocolReaderClass(val app: Application) {

    val ctx: Context = app.applicationContext
    /**
     * Holds the service list, its pids and the trip computer; the worker loop and the receiver
     * both index and change UPD.services directly.
     */
    var UPD : UniversalProtocolDescriptionClass = UniversalProtocolDescriptionClass(app)
    /**
     * Starts as an instance that has not run, so the status check in the start methods passes on
     * the first call; every start replaces it with a new instance before execute.
     */
    var atReadData = ATReadData()
    /**
     * Taken as the reply to the command just passed to connClass.sendData; getEnabledValues also
     * overwrites it while it strips prefixes and splits combined replies.
     */
    var strECUAnswer = ""
    /**
     * Read right after a send and cached per command in frameCounts when a service has
     * frameCountSupport.
     */
    var strFrameCount = ""

    /**
     * Set to false before each driver init; the init loop calls loadProtocolInfo until this is
     * true, and the polling loop runs only while it stays true.
     */
    var initOK = false

    val utils : Utils = Utils()

    var sPref: SharedPreferences = utils.GetSPref(ctx)
    /**
     * Stores each service's enabled pid string under the key "<service id>_EnabledPids", written
     * by the SetEnabledPids broadcast.
     */
    var sUPRPref: SharedPreferences = utils.getUPRSPref(app)

    private val eccmdreceiver = ECCMDReceiver()
    /**
     * All three receivers share this one action; ECCMDReceiver checks the action again before
     * reading extras.
     */
    private val intFilt = IntentFilter("com.calrerex.econtool")

    /**
     * Queue of command names: ECCMDReceiver appends on the broadcast thread and runCMDs takes them
     * from the head on the worker thread; duplicates stay in the queue and each copy runs once.
     */
    var arCMDs = ArrayList<String>()
    private var dtcServiceCount = 0
    /**
     * Filled by GetDTCServices with the ids of services that have a nonempty dtcs type;
     * dtcserviceid selects from it with a 1-based index.
     */
    private  val dtcSeviceIDs = ArrayList<Int>(0)
    private  val dtcServiceNames = ArrayList<String>(0)
    /**
     * Every loop in doInBackground calls connClass.connect while this is false and leaves its
     * working loop once it becomes false.
     */
    var BIsInterfaceReady = false
    /**
     * Negative means no restriction; when it is zero or more and readOnlyPids is not empty,
     * getEnabledValues polls only this service and rebuilds its enabledPids from the names in
     * readOnlyPids.
     */
    var readOnlyPidsServiceID = -1
    var readOnlyPids = ""
    /**
     * Output list of DTC results; before each service is read its name goes in as a header, and
     * the header is removed again if the service adds no codes.
     */
    val dtcs = ArrayList<String>(0)
    var lastinitcmd = ""
    var ecuSearching = false
    /**
     * Prefix for the connection status messages the polling loop sends.
     */
    var protocolName = "UPR"
    /**
     * 0 means every DTC service; n greater than 0 means the nth entry of dtcSeviceIDs.
     */
    var dtcserviceid = 0
    /**
     * These two flags choose the chat loop or the custom pid tester loop in doInBackground; when
     * both are false only the normal connection loop runs.
     */
    var useAsElmChat = false
    var useAsCPT = false

    /**
     * Incremented for each reply that does not start with the expected answer prefix, and once per
     * SERVICE01 service whose replies cannot be matched to its commands.
     */
    var noDataCount = 0
    var toManyErrors = false

    val connClass = ConnectionClass(this)
    val protocolLoaderClass = ProtocolLoaderClass(this)
    val protocolInfoGetterClass = ProtocolInfoGetterClass(this)
    val appLoggerClass = AppLoggerClass(this)

    /**
     * Cache of frame count suffixes per sent command, reused so that later sends of the same
     * command carry the suffix.
     */
    private var frameCounts = FrameCounts()
    var s01Header = ""

    var currentATTProtocol = ""

    /**
     * Minimum length of one polling cycle in milliseconds: the stored setting times 25, so the
     * default 4 gives 100 ms and a setting of 0 turns pacing off.
     */
    private var updateTimeLimit = sPref.getInt("UpdateTimeLimit", 4) * 25

    /**
     * Path set by the ElmChatFileName broadcast; runElmChatCMDs runs it once and clears it.
     */
    private var elmChatCMDFile = ""
    var elmChatLogFile = ""

    /**
     * Set by the SingleElmChatCMD broadcast; sendSingleElmChatCMD sends it once and clears it.
     */
    private var singleElmChatCMD = ""

    /**
     * Filled by the CPT broadcast; once its cmd is not empty the tester loop polls it on every
     * cycle.
     */
    val customPid = CustomPid("","","","")
    /**
     * Two parallel lists: the suffix at position i in frameCounts belongs to the command at
     * position i in cmds.
     */
    inner class FrameCounts
    {
        var cmds = ArrayList<String>(0)
        var frameCounts = ArrayList<String>(0)

        fun clear(){
            cmds.clear()
            frameCounts.clear()
        }

        // Looks the command up by exact string; an unknown command gives "", so the send goes out
        // with no suffix.
        fun getFrameCount(cmd: String): String {
            var result = ""
            if(cmds.contains(cmd))
            {
                result = frameCounts[cmds.indexOf(cmd)]
            }
            return result
        }
    }

    fun getIntFilt() : IntentFilter
    {
        return this.intFilt
    }

    /**
     * Does nothing while the task is running, so a second call cannot start a second loop;
     * registers the command receiver and both trip computer receivers on the shared filter, loads
     * the protocol, starts the worker, then loads the trip values.
     */
    fun start() {

        if (atReadData.status != AsyncTask.Status.RUNNING) {
            appLoggerClass.useAppLogs = sPref.getBoolean("UseAppLogs", false)
            if (appLoggerClass.useAppLogs) appLoggerClass.startLog()
            LocalBroadcastManager.getInstance(ctx).registerReceiver(
                eccmdreceiver,
                intFilt
            )
            LocalBroadcastManager.getInstance(ctx).registerReceiver(
                UPD.tripComp.br_tc_ec_cmd_receiver,
                intFilt
            )
            LocalBroadcastManager.getInstance(ctx).registerReceiver(
                UPD.tripComp.logWriter.br_tc_ec_cmd_receiver,
                intFilt
            )

            // Loads the protocol before execute, so the worker starts with the services already
            // loaded.
            protocolLoaderClass.loadProtocol()

            // A fresh task is made each time because the previous instance has already been
            // executed.
            atReadData = ATReadData()
            atReadData.execute()

            UPD.tripComp.LoadTripsValues()
        }
    }

    /**
     * Registers only the command receiver, fixes srMode and loads just the connection settings;
     * setting useAsElmChat sends doInBackground into the chat loop.
     */
    fun startAsElmChat()
     {
        if (atReadData.status != AsyncTask.Status.RUNNING) {

            LocalBroadcastManager.getInstance(ctx).registerReceiver(
                eccmdreceiver,
                intFilt
            )
            // Sets a fixed mode here instead of taking one from a loaded protocol, because no
            // protocol is loaded on this path.
            connClass.srMode = "ELM327FULL"
            protocolLoaderClass.loadConnectionSettings()

            useAsElmChat = true

            atReadData = ATReadData()
            atReadData.execute()
        }
    }

    /**
     * Same set-up as the chat mode, but useAsCPT selects the tester loop, which builds its
     * services through UPD.prepareCPServices.
     */
    fun startAsCustomPidTester()
    {
        if (atReadData.status != AsyncTask.Status.RUNNING) {

            LocalBroadcastManager.getInstance(ctx).registerReceiver(
                eccmdreceiver,
                intFilt
            )

            connClass.srMode = "ELM327FULL"
            protocolLoaderClass.loadConnectionSettings()

            useAsCPT = true

            atReadData = ATReadData()
            atReadData.execute()
        }
    }

    /**
     * Asks the task to stop and unregisters all three receivers; after startAsElmChat or
     * startAsCustomPidTester only eccmdreceiver was registered.
     */
    fun stop() {
        // Only flags cancellation; each loop in doInBackground sees isCancelled at its next
        // condition check, so a send or sleep already under way finishes first.
        atReadData.cancel(false)

        try {
            LocalBroadcastManager.getInstance(ctx).unregisterReceiver(eccmdreceiver)

        }
        catch (ex: java.lang.Exception) {

        }

        // Each unregister has its own try, so a failure on one receiver does not skip the ones
        // after it.
        try {
            LocalBroadcastManager.getInstance(ctx).unregisterReceiver(
                UPD.tripComp.br_tc_ec_cmd_receiver
            )
        }
        catch (ex: java.lang.Exception) {

        }
        try {
            LocalBroadcastManager.getInstance(ctx).unregisterReceiver(
                UPD.tripComp.logWriter.br_tc_ec_cmd_receiver
            )
        }
        catch (ex: java.lang.Exception) {

        }

        if (appLoggerClass.useAppLogs) appLoggerClass.stopLog()

    }

    inner class ATReadData : AsyncTask<Void, Void, Void>() {

        /**
         * The chat and tester loops never clear their flags, so in those modes the task stays
         * there until cancelled; the normal connection loop is reached only when both flags are
         * false.
         */
        override fun doInBackground(vararg params: Void?): Void? {

            //ELMCHAT LOOP
            while(!isCancelled && useAsElmChat) {

                //CONNECT
                while (!isCancelled && !BIsInterfaceReady) {
                    // Calls connect again and again until the interface reports ready or the task
                    // is cancelled.
                    connClass.connect()
                }

                // startLog returns the log file path, which is kept for the chat screen; logging
                // is then switched on for this session.
                elmChatLogFile = appLoggerClass.startLog()
                appLoggerClass.useAppLogs = true

                //DRIVER START ELMCHAT
                while (!isCancelled && BIsInterfaceReady) {
                    // The ready status is sent again on every 100 ms pass, together with any
                    // pending file or single command.
                    utils.SendConnOk(app, ctx.resources.getString(R.string.ElmChatReady))

                    runElmChatCMDs()
                    sendSingleElmChatCMD()

                    Thread.sleep(100)
                }
            }

            while(!isCancelled && useAsCPT) {

                // Rebuilds the tester services on each pass of the outer loop, so a reconnect
                // starts from freshly prepared services.
                UPD.prepareCPServices()

                //CONNECT
                while (!isCancelled && !BIsInterfaceReady) {
                    connClass.connect()
                }

                // Sent once on each new connection, before logging starts.
                connClass.sendData("ATZ")

                elmChatLogFile = appLoggerClass.startLog()
                appLoggerClass.useAppLogs = true

                //DRIVER START CUSTOM PID TESTER
                while (!isCancelled && BIsInterfaceReady) {
                    utils.SendConnOk(app, ctx.resources.getString(R.string.CPTReady))

                    // Copies the custom pid into the first enabled pid of services[0] and its
                    // command into the first enabled pid of services[1] on every pass, then polls;
                    // while cmd is empty the loop only reports ready and sleeps.
                    if(customPid.cmd.isNotEmpty())
                    {
                        UPD.services[0].initline = customPid.initLine

                        UPD.services[0].enabledPids[0].cmd = customPid.cmd
                        UPD.services[0].enabledPids[0].cmdansw = customPid.cmdansw
                        UPD.services[0].enabledPids[0].formula = customPid.formula

                        UPD.services[1].enabledPids[0].cmd = customPid.cmd

                        getEnabledValues()
                    }

                    Thread.sleep(100)
                }
            }

            //CONNECTION LOOP
            while(!isCancelled)
            {

                //CONNECT
                while (!isCancelled && !BIsInterfaceReady) {
                    connClass.connect()
                }

                // Reset on every reconnect so that driver init runs again after the interface
                // drops.
                initOK = false
                //DRIVER INIT.
                while (!isCancelled && BIsInterfaceReady && !initOK) {

                    protocolInfoGetterClass.loadProtocolInfo()

                }

                //DRIVER READY
                if (!isCancelled && BIsInterfaceReady && initOK) {

                    // After a successful init, schedules a broadcast to RunReceiver with action
                    // "StartSimpleDashBoard" 500 ms later; cancel first removes any alarm still
                    // pending from an earlier connection.
                    utils.SendConnInfo(app, protocolName + ": " + ctx.resources.getString(R.string.ecuConnected))
                    val manager = ctx.getSystemService(Context.ALARM_SERVICE) as AlarmManager
                    val intent = Intent(ctx, RunReceiver::class.java)
                    intent.action = "StartSimpleDashBoard"
                    val pendingIntent = PendingIntent.getBroadcast(ctx, 0, intent, PendingIntent.FLAG_IMMUTABLE)
                    manager.cancel(pendingIntent)
                    manager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 500, pendingIntent)
                }

                // One polling cycle: status, queued commands, enabled values, then a sleep for the
                // rest of updateTimeLimit; with a limit of 100 ms a cycle taking 35 ms sleeps 65
                // ms, and one taking 120 ms does not sleep.
                while (!isCancelled && BIsInterfaceReady && initOK) {
                    val start = Calendar.getInstance().timeInMillis
                    utils.SendConnOk(app, protocolName + ": " + ctx.resources.getString(R.string.ecuConnected))
                    runCMDs()
                    getEnabledValues()
                    val end = Calendar.getInstance().timeInMillis

                    if (updateTimeLimit > 0) {
                        val result = end - start
                        if (result < updateTimeLimit) {
                            Thread.sleep(updateTimeLimit - result)
                        }
                    }
                }
            }
            return null
        }
    }

    /**
     * Re-initializes the bus for the service, sends the fixed request list for its dtcs type and
     * collects each reply from strECUAnswer in order; the requests, the replies and a table name
     * go to utils.getDTCS, whose results are appended to dtcs, and an unknown type adds nothing.
     */
    private fun readDTCs(sevice : Service)
    {
        protocolInfoGetterClass.reInitBUS(sevice)

        when (sevice.dtcs) {

            "NC1_CVT" -> {
                //nissan CVT
                val st = arrayOf("D1F0|NC1_CVT")
                val answers = ArrayList<String>(0)
                val size = st.size

                for (i in 0 until size)
                {
                    // Text from "|" on is not sent, so "D1F0|NC1_CVT" goes out as "D1F0", while
                    // getDTCS still receives the full tagged string.
                    if (st[i].indexOf("|") >= 0)
                    {
                        connClass.sendData( st[i].substring(0, st[i].indexOf("|")))
                    }
                    else
                    {
                        connClass.sendData( st[i])
                    }
                    answers.add(strECUAnswer)
                }
                dtcs.addAll(utils.getDTCS(st, answers.toTypedArray(), "Nissan_NC1_CVT", app))
            }

            "NC1_ENG" -> {
                //NISSAN ENGINE
                val st = arrayOf("D1F0|NC1")
                val answers = ArrayList<String>(0)
                val count = st.size
                for (i in 0 until count) {
                    if (st[i].indexOf("|") >= 0) {
                        connClass.sendData(st[i].substring(0, st[i].indexOf("|")))
                    } else {
                        connClass.sendData(st[i])
                    }
                    answers.add(strECUAnswer)
                }
                dtcs.addAll(utils.getDTCS(st, answers.toTypedArray(), "Nissan_NC1_ENGINE", app))
            }

            "NC1_SRS" -> {
                //NISSAN SRS
                val st = arrayOf("D1F0|SRS", "5A8AF0|SRS", "5A8BF0|SRS")
                val answers = ArrayList<String>(0)
                val count = st.size
                for (i in 0 until count) {
                    if (st[i].indexOf("|") >= 0) {
                        connClass.sendData(st[i].substring(0, st[i].indexOf("|")))
                    } else {
                        connClass.sendData(st[i])
                    }
                    answers.add(strECUAnswer)
                }
                dtcs.addAll(utils.getDTCS(st, answers.toTypedArray(), "Nissan_NC1_SRS", app))
            }

            "NC2_SRS" -> {
                //NISSAN SRS
                connClass.sendData("ATSRE2")
                connClass.sendData("A200")
                val answers = arrayOf("", "", "")
                answers[0] = strECUAnswer
                connClass.sendData("A201")
                answers[1] = strECUAnswer
                connClass.sendData("A202")
                answers[2] = strECUAnswer
                dtcs.addAll(utils.getDTCS(arrayOf("A200", "A201", "A202"), answers, "Nissan_OBD", app))
            }

            "VAZ_V1" -> {
                //LADA V1
                val st = arrayOf("1800FF00")
                val answers = ArrayList<String>(0)
                val count = st.size
                for (i in 0 until count) {
                    connClass.sendData(st[i])
                    answers.add(strECUAnswer)
                }
                dtcs.addAll(utils.getDTCS(st, answers.toTypedArray(), "VAZ_V1", app))
            }

            "TOYOTA_ENGINE_AT_KLINE" -> {
                //TOYOTA KLINE
                val st = arrayOf("130000", "13FF00", "13|Toyota")
                val answers = ArrayList<String>(0)
                val count = st.size
                for (i in 0 until count) {
                    if (st[i].indexOf("|") >= 0) {
                        connClass.sendData(st[i].substring(0, st[i].indexOf("|")))
                    } else {
                        connClass.sendData(st[i])
                    }
                    answers.add(strECUAnswer)
                }
                dtcs.addAll(utils.getDTCS(st, answers.toTypedArray(), "Toyota_OBD", app))
            }

            "OBD2" -> {
                //OBD2
                val st = arrayOf("03", "07", "0A", "13", "17", "18", "17FF00")
                val answers = ArrayList<String>(0)
                val count = st.size
                for (i in 0 until count) {
                    connClass.sendData(st[i])
                    answers.add(strECUAnswer)
                }
                dtcs.addAll(utils.getDTCS(st, answers.toTypedArray(), "Nissan_OBD", app))
            }

            "NC1_ABS_V23" -> {
                //NISSAN V23 ABS
                val st = arrayOf("D18F06181C0101396FF0|ABS")
                val answers = ArrayList<String>(0)
                val count = st.size
                for (i in 0 until count) {
                    if (st[i].indexOf("|") >= 0) {
                        connClass.sendData(st[i].substring(0, st[i].indexOf("|")))
                    } else {
                        connClass.sendData(st[i])
                    }
                    answers.add(strECUAnswer)
                }
                dtcs.addAll(
                        utils.getDTCS(
                                        st,
                                answers.toTypedArray(),
                                "Nissan_NC1_ABS_V23",
                                app
                            )
                        )
            }

            else -> {
            }

        }




    }

    /**
     * Re-initializes the bus and sends the clear requests for the service's dtcs type without
     * keeping any reply; NC2_SRS, types not listed here and unknown types send nothing after the
     * re-init.
     */
    private fun resetDTCs(sevice : Service)
    {
        protocolInfoGetterClass.reInitBUS(sevice)

        when (sevice.dtcs) {

            "NC1_CVT" -> {
                //nissan CVT
                val st = arrayOf("C1F0")
                val count = st.size
                for (i in 0 until count) {
                    connClass.sendData(st[i])
                }
            }

            "NC1_ENG" -> {
                //NISSAN ENGINE
                val st = arrayOf("C1F0")
                val count = st.size
                for (i in 0 until count) {
                    connClass.sendData(st[i])
                }
            }

            "NC1_SRS" -> {
                //NISSAN SRS
                val st = arrayOf("C1F0")
                val count = st.size
                for (i in 0 until count) {
                    connClass.sendData(st[i])
                }
            }

            "NC2_SRS" -> {
                //NISSAN SRS

            }

            "VAZ_V1" -> {
                //LADA V1
                val st = arrayOf("14FF00")
                val count = st.size
                for (i in 0 until count) {
                    connClass.sendData(st[i])
                }
            }

            "OBD2" -> {
                //OBD2
                val st = arrayOf("04", "14FF00", "14FFFFFF")
                val count = st.size
                for (i in 0 until count) {
                    connClass.sendData(st[i])

                }
            }

            "NC1_ABS_V23" -> {
                //NISSAN V23 ABS
                val st = arrayOf("C18F0B181E010104181C010339ADF0")
                val count = st.size
                for (i in 0 until count) {
                    connClass.sendData(st[i])
                }
            }

            else -> {
            }
        }
    }

    /**
     * Mutable holder for the pid under test, filled from the four strings of the CPT broadcast.
     */
    inner class CustomPid(initLine:String, cmd:String, cmdansw:String, formula:String)
    {
        var initLine = initLine
        var cmd = cmd
        var cmdansw = cmdansw
        var formula = formula
    }

    /**
     * Runs on the main thread and does no device traffic itself: it records parameters and queues
     * names for runCMDs; when one intent carries several extras, each one takes effect in the
     * order written here.
     */
    inner class ECCMDReceiver : BroadcastReceiver(){
        // обработчик получения данных
        override fun onReceive(context: Context, intent: Intent) {

            if(intent.action == "com.calrerex.econtool") {

                if(intent.hasExtra("GetSupportedPidsNames"))
                {
                    arCMDs.add("GetSupportedPidsNames")
                }

                if(intent.hasExtra("GetDTC"))
                {
                    arCMDs.add("GetDTC")
                    // A value greater than 0 is used as a 1-based index into dtcSeviceIDs, so
                    // GetDTCServices must have run before it.
                    dtcserviceid = intent.getIntExtra("GetDTC", 0)
                }

                if(intent.hasExtra("ResetDTC"))
                {
                    arCMDs.add("ResetDTC")
                    dtcserviceid = intent.getIntExtra("ResetDTC", 0)
                }

                if(intent.hasExtra("ReadOnlyPids"))
                {
                    // A negative id queues ReadEnabledPids to restore the normal pid set; the
                    // ReadOnlyPids2nd string must be present, or the !! throws.
                    readOnlyPidsServiceID = intent.getIntExtra("ReadOnlyPids", -1)
                    readOnlyPids = intent.getStringExtra("ReadOnlyPids2nd")!!
                    if(readOnlyPidsServiceID < 0) {
                        arCMDs.add("ReadEnabledPids")
                    }
                }

                if(intent.hasExtra("SetEnabledPids"))
                {

                    // ids and enabledpids are parallel lists: values[i] is stored for keys[i], so
                    // id 3 is saved under "3_EnabledPids"; ReadEnabledPids is queued even when the
                    // list is empty.
                    val keys = intent.getIntegerArrayListExtra("ids")!!
                    val values = intent.getStringArrayListExtra("enabledpids")!!
                    if(keys.isNotEmpty())
                    {
                        var i = 0
                        for (key in keys) {
                            sUPRPref.edit()
                                .putString("" + key + "_EnabledPids", values[i])
                                .apply()
                            i++
                        }
                    }

                    arCMDs.add("ReadEnabledPids")
                }

                if(intent.hasExtra("GetDTCServices"))
                {
                    arCMDs.add("GetDTCServices")
                }

                if(intent.hasExtra("ElmChatFileName")) {
                    elmChatCMDFile = intent.getStringExtra("ElmChatFileName").toString()
                }

                if(intent.hasExtra("SingleElmChatCMD")) {
                    singleElmChatCMD = intent.getStringExtra("SingleElmChatCMD").toString()
                }

                if(intent.hasExtra("CPT"))
                {
                    // The array must hold at least four strings in the order initLine, cmd,
                    // cmdansw, formula; clearing rawAnswer drops the value left over from the
                    // previous pid.
                    val customPidArray= intent.getStringArrayExtra("CPT")!!
                    customPid.initLine = customPidArray[0]
                    customPid.cmd = customPidArray[1]
                    customPid.cmdansw = customPidArray[2]
                    customPid.formula = customPidArray[3]

                    UPD.services[0].enabledPids[0].rawAnswer = arrayOf<Byte>()
                }
            }
        }
    }

    /**
     * Handles the head of the queue and removes it only afterwards, looping until the queue is
     * empty; each name matches at most one branch, and unknown names are simply dropped.
     */
    private fun runCMDs()
    {
        while(arCMDs.isNotEmpty()) {

            if(arCMDs[0] == "ReadEnabledPids")
            {
                UPD.readEnabledPids()
            }

            if(arCMDs[0] == "GetDTCServices")
            {
                // Rebuilt from scratch on every request, so the 1-based dtcserviceid refers to the
                // order of the last GetDTCServices.
                dtcSeviceIDs.clear()
                dtcServiceNames.clear()
                dtcServiceCount = 0

                for (service in UPD.services)
                {
                    if(service.dtcs.isNotEmpty())
                    {
                        dtcSeviceIDs.add(service.id)

                        dtcServiceNames.add(service.name)

                        dtcServiceCount++
                    }
                }

                // Only the names are broadcast; the matching ids stay in dtcSeviceIDs at the same
                // positions.
                val inserviceNames = Intent("com.calrerex.econtool")
                inserviceNames.putExtra("SupportedDTCServiceNames", dtcServiceNames as Serializable)
                LocalBroadcastManager.getInstance(ctx).sendBroadcast(inserviceNames)
            }

            if(arCMDs[0] == "GetDTC")
            {
                dtcs.clear()

                // Progress is i divided by the service count; with 3 services the messages show
                // 0%, 33% and 67%, and since each one goes out before its service is read, 100% is
                // never shown.
                if(dtcserviceid == 0)
                {
                    var i = 0
                    for (intValue in dtcSeviceIDs)
                    {
                        utils.SendConnInfo(this.app, ctx.resources.getString(R.string.ReadingDTCs) + ((i.toFloat() / dtcServiceCount.toFloat()) * 100f).roundToInt() + "%")

                        for (service in UPD.services) {
                            if (service.id == intValue) {
                                // The name goes in as a header; if it is still the last entry
                                // after readDTCs, that service added no codes and the header is
                                // removed.
                                dtcs.add(service.name)
                                readDTCs(service)

                                if(dtcs.size > 0) {
                                    if (dtcs[dtcs.size - 1] == service.name) {
                                        dtcs.removeAt(dtcs.size - 1)
                                    }
                                }
                            }
                        }

                        i++
                    }
                }
                else {
                    utils.SendConnInfo(this.app, ctx.resources.getString(R.string.ReadingDTCs))
                    for (service in UPD.services) {
                        // dtcserviceid 2 selects dtcSeviceIDs[1], the second DTC service in the
                        // list.
                        if (service.id == dtcSeviceIDs[dtcserviceid - 1]) {
                            readDTCs(service)

                            if(dtcs.size > 0) {
                                if (dtcs[dtcs.size - 1] == service.name) {
                                    dtcs.removeAt(dtcs.size - 1)
                                }
                            }
                        }
                    }
                }

                // Broadcast even when the list is empty, so the receiver always gets a result.
                utils.SendBroadcastCMD(this.app, "DTCs", dtcs.toTypedArray(), 0)
            }

            // Each service is cleared and then read again, so the broadcast lists the codes still
            // present after the reset.
            if(arCMDs[0] == "ResetDTC")
            {
                dtcs.clear()

                if(dtcserviceid == 0)
                {
                    var i = 0
                    for (intValue in dtcSeviceIDs)
                    {
                        utils.SendConnInfo(this.app, ctx.resources.getString(R.string.ReadingDTCs) + ((i.toFloat() / dtcServiceCount.toFloat()) * 100f).roundToInt() + "%")

                        for (service in UPD.services) {
                            if (service.id == intValue) {
                                dtcs.add(service.name)

                                resetDTCs(service)
                                readDTCs(service)

                                if(dtcs.size > 0) {
                                    if (dtcs[dtcs.size - 1] == service.name) {
                                        dtcs.removeAt(dtcs.size - 1)
                                    }
                                }
                            }
                        }

                        i++
                    }
                }
                else {

                    utils.SendConnInfo(this.app, ctx.resources.getString(R.string.ReadingDTCs))

                    for (service in UPD.services) {
                        if (service.id == dtcSeviceIDs[dtcserviceid - 1])
                        {
                            resetDTCs(service)
                            readDTCs(service)

                            if(dtcs.size > 0) {
                                if (dtcs[dtcs.size - 1] == service.name) {
                                    dtcs.removeAt(dtcs.size - 1)
                                }
                            }
                        }
                    }


                }

                // Unlike GetDTC, nothing is broadcast when no codes remain.
                if(dtcs.size > 0)
                {
                    utils.SendBroadcastCMD(this.app, "DTCs", dtcs.toTypedArray(), 0)
                }
            }

            // Sends four parallel lists built only from services whose supportedPids is not empty;
            // position i in each list belongs to the same service.
            if(arCMDs[0] == "GetSupportedPidsNames")
            {
                val inserviceNames2 = Intent("com.calrerex.econtool")

                val ids = ArrayList<Int>(0)
                val servicenames = ArrayList<String>(0)
                val enabledpids = ArrayList<Any>(0)
                val supportedpids = ArrayList<String>(0)

                for (service in UPD.services)
                {
                    if(service.supportedPids.isNotEmpty())
                    {
                        ids.add(service.id)
                        servicenames.add(service.name)
                        enabledpids.add(service.enabledpids)
                        supportedpids.add(service.supportedPids)
                    }
                }

                inserviceNames2.putExtra("ids", ids as Serializable)
                inserviceNames2.putExtra("servicenames", servicenames as Serializable)
                inserviceNames2.putExtra("enabledpids", enabledpids as Serializable)
                inserviceNames2.putExtra("supportedpids", supportedpids as Serializable)
                LocalBroadcastManager.getInstance(ctx).sendBroadcast(inserviceNames2)
            }

            // Removed only after handling, so a name added while this one runs is still processed
            // in this call.
            arCMDs.removeAt(0)
        }
    }

    /**
     * Polls each selected service in the way set by its type, stores the parsed reply bytes in
     * each pid's rawAnswer, adds up the enabled pid count and, while the interface is ready,
     * broadcasts names and values with a timestamp.
     */
    private fun getEnabledValues() {

        var rawdatalist: String

        var pidcount = 0

        if(BIsInterfaceReady) {

            val servicestoEnable = ArrayList<Service>(0)

            // Restricted mode: the chosen service's enabledPids is rebuilt in the order of the
            // names in readOnlyPids; names with no matching pid are skipped.
            if(readOnlyPidsServiceID >= 0 && readOnlyPids.isNotEmpty())
            {
                for(service in UPD.services)
                {
                    if(service.id == readOnlyPidsServiceID)
                    {
                        servicestoEnable.add(service)
                    }
                }

                servicestoEnable[0].enabledPids.clear()

                val l = utils.strToArrList(readOnlyPids)
                for (s in l)
                {
                    for(pid in servicestoEnable[0].pids)
                    {
                        if(pid.name == s)
                        {
                            servicestoEnable[0].enabledPids.add(pid)
                        }
                    }
                }

            }
            else
            {
                // Without a restriction every service is polled, each one keeping its own
                // enabledPids.
                servicestoEnable.addAll(UPD.services)
            }

            for(service in servicestoEnable)
            {
                val cmds = ArrayList<String>(0)
                val answers = ArrayList<String>(0)

                when(service.type)
                {
                    "STDELMCP" -> {

                        // Re-initializes the bus only when there are pids to poll; replies are
                        // cached per command, so several pids sharing one command cost a single
                        // send.
                        connClass.srMode = "ELM327"
                        val nocheckowblock = service.enabledPids.size <= 0

                        if (!nocheckowblock) {
                            protocolInfoGetterClass.reInitBUS(service)
                        }

                        connClass.setELMSPD(2)

                        for (pid in service.enabledPids) {

                            if (cmds.contains(pid.cmd)) {
                                strECUAnswer = answers[cmds.indexOf(pid.cmd)]
                            } else {
                                connClass.sendData(pid.cmd)
                                cmds.add(pid.cmd)
                                answers.add(strECUAnswer)
                            }

                            // The reply must start with cmdansw; with cmdansw "41AB" a reply
                            // "41AB7F" leaves "7F" for conversion, and a remainder shorter than
                            // two characters gives an empty rawAnswer.
                            if (strECUAnswer.indexOf(pid.cmdansw) == 0) {

                                strECUAnswer = strECUAnswer.substring(strECUAnswer.indexOf(pid.cmdansw) + pid.cmdansw.length)

                                rawdatalist = strECUAnswer
                                if (rawdatalist.length >= 2) {
                                    try {
                                        strECUAnswer = rawdatalist
                                        pid.rawAnswer = utils.StringToByteArray(strECUAnswer)
                                    } catch (e: Exception) {
                                        pid.rawAnswer = arrayOf<Byte>()
                                    }
                                } else {
                                    pid.rawAnswer = arrayOf<Byte>()
                                }
                            } else {
                                noDataCount++
                            }
                        }

                    }
                    "SERVICE01" -> {

                        connClass.srMode = "ELM327"
                        val nocheckowblock = service.enabledPids.size <= 0

                        if (!nocheckowblock) {
                            protocolInfoGetterClass.reInitBUS(service)
                        }

                        connClass.setELMSPD(2)


                        for (pid in service.enabledPids) {
                            if (!cmds.contains(pid.cmd)) {
                                cmds.add(pid.cmd)
                            }
                        }

                        // Combines commands three at a time into one request: cmds "aa", "bb",
                        // "cc" are sent as "aabbcc", and the combined reply is split back into one
                        // answer per command.
                        if(service.canMultiPidSupport)
                        {
                            var i = 0

                            // three commands per request, answers split by the separator
                            while ((cmds.size - i) >= 3) {
                                val cmd = cmds[i] + cmds[i + 1] + cmds[i + 2]

                                var framecount = ""

                                if(service.frameCountSupport) framecount = frameCounts.getFrameCount(cmd)

                                connClass.sendData( "$cmd$framecount")

                                // The first time a combined command is seen, its frame count is
                                // cached only if characters 2 and 3 of the command match those of
                                // the reply, otherwise "" is cached; nothing is recorded when
                                // either string is shorter than 4 characters.
                                if(service.frameCountSupport) {
                                    if (!frameCounts.cmds.contains(cmd)) {
                                        if(cmd.length >= 4 && strECUAnswer.length >= 4) {
                                            if (cmd.substring(2, 4) == strECUAnswer.substring(2, 4)) {
                                                frameCounts.cmds.add(cmd)
                                                frameCounts.frameCounts.add(strFrameCount)
                                            } else {
                                                frameCounts.cmds.add(cmd)
                                                frameCounts.frameCounts.add("")
                                            }
                                        }
                                    }
                                }

                                // The separator search starts after the command's length so it is
                                // not matched inside the echoed command; with separator "|", reply
                                // "aaX|bbY|ccZ" gives "aaX", then "bbY", and the remaining "ccZ"
                                // becomes the third answer.
                                if (strECUAnswer.length > cmds[i].length) {
                                    if (strECUAnswer.substring(cmds[i].length).contains(service.canMultiPidSeparator)) {
                                        answers.add(strECUAnswer.substring(0, cmds[i].length + strECUAnswer.substring(cmds[i].length).indexOf(service.canMultiPidSeparator)))
                                        strECUAnswer = strECUAnswer.substring(cmds[i].length + strECUAnswer.substring(cmds[i].length).indexOf(service.canMultiPidSeparator) + service.canMultiPidSeparator.length)
                                    } else {
                                        // With no separator a fixed placeholder answer keeps the
                                        // slot filled; if the reply is no longer than the command,
                                        // no answer is added at all and the count check below
                                        // fails.
                                        answers.add("7F0000")
                                    }
                                }

                                if (strECUAnswer.length > cmds[i + 1].length) {
                                    if (strECUAnswer.substring(cmds[i + 1].length).contains(service.canMultiPidSeparator)) {
                                        answers.add(strECUAnswer.substring(0, cmds[i + 1].length + strECUAnswer.substring(cmds[i + 1].length).indexOf(service.canMultiPidSeparator)))
                                        strECUAnswer = strECUAnswer.substring(cmds[i + 1].length + strECUAnswer.substring(cmds[i + 1].length).indexOf(service.canMultiPidSeparator) + service.canMultiPidSeparator.length)
                                    } else {
                                        answers.add("7F0000")
                                    }
                                }

                                answers.add(strECUAnswer)

                                i += 3
                            }

                            // Leftover commands, two or one, are sent the same way; here the frame
                            // count is cached on first use without comparing against the reply.
                            if ((cmds.size - i) == 2) {

                                val cmd = cmds[i] + cmds[i + 1]

                                var framecount = ""

                                if(service.frameCountSupport) framecount = frameCounts.getFrameCount(cmd)

                                connClass.sendData( "$cmd$framecount")

                                if(service.frameCountSupport) {
                                    if (!frameCounts.cmds.contains(cmd)) {
                                        frameCounts.cmds.add(cmd)
                                        frameCounts.frameCounts.add(strFrameCount)
                                    }
                                }

                                if (strECUAnswer.length > cmds[i].length) {
                                    if (strECUAnswer.substring(cmds[i].length).contains(service.canMultiPidSeparator)) {

                                        answers.add(strECUAnswer.substring(0, cmds[i].length + strECUAnswer.substring(cmds[i].length).indexOf(service.canMultiPidSeparator)))
                                        strECUAnswer = strECUAnswer.substring(cmds[i].length + strECUAnswer.substring(cmds[i].length).indexOf(service.canMultiPidSeparator) + service.canMultiPidSeparator.length)
                                    } else {
                                        answers.add("7F0000")
                                    }
                                }

                                answers.add(strECUAnswer)
                            } else if ((cmds.size - i) == 1) {

                                val cmd = cmds[i]

                                var framecount = ""

                                if(service.frameCountSupport) framecount = frameCounts.getFrameCount(cmd)

                                connClass.sendData( "$cmd$framecount")

                                if(service.frameCountSupport) {
                                    if (!frameCounts.cmds.contains(cmd)) {
                                        frameCounts.cmds.add(cmd)
                                        frameCounts.frameCounts.add(strFrameCount)
                                    }
                                }

                                answers.add(strECUAnswer)
                            }
                        }
                        else
                        {
                            // Without multi-pid support each distinct command is sent on its own
                            // and its reply is stored at the same position.
                            for (cmd in cmds)
                            {

                                var framecount = ""

                                if(service.frameCountSupport) framecount = frameCounts.getFrameCount(cmd)

                                connClass.sendData( "$cmd$framecount")
                                answers.add(strECUAnswer)

                                if(service.frameCountSupport)
                                {
                                    if (!frameCounts.cmds.contains(cmd))
                                    {
                                        frameCounts.cmds.add(cmd)
                                        frameCounts.frameCounts.add(strFrameCount)
                                    }
                                }
                            }
                        }

                        // Answers line up with cmds only when the counts match; otherwise no pid
                        // of this service is updated this cycle and noDataCount goes up by one.
                        if (cmds.size == answers.size) {
                            for(pid in service.enabledPids)
                            {
                                //remove cmd
                                strECUAnswer = answers[cmds.indexOf(pid.cmd)]

                                val bfind = strECUAnswer.indexOf(pid.cmdansw) == 0
                                // Also accepts replies that start with cmdansw minus its first two
                                // characters, so with cmdansw "41AB" a reply starting "AB"
                                // matches; the full prefix is tried first.
                                val bfind2 = strECUAnswer.indexOf(pid.cmdansw.substring(2)) == 0
                                if (!(bfind || bfind2)) {
                                    noDataCount++
                                } else {
                                    if (bfind) {
                                        strECUAnswer = strECUAnswer.substring(strECUAnswer.indexOf(pid.cmdansw) + pid.cmdansw.length)
                                    } else if (bfind2) {
                                        strECUAnswer = strECUAnswer.substring(strECUAnswer.indexOf(pid.cmdansw.substring(2)) + pid.cmdansw.substring(2).length)
                                    }

                                    rawdatalist = strECUAnswer
                                    if (rawdatalist.length >= 2) {
                                        try {
                                            strECUAnswer = rawdatalist
                                            pid.rawAnswer = utils.StringToByteArray(strECUAnswer)
                                        } catch (e: Exception) {
                                            pid.rawAnswer = arrayOf<Byte>()
                                        }
                                    } else {
                                        pid.rawAnswer = arrayOf<Byte>()
                                    }
                                }
                            }

                        } else {
                            noDataCount++
                        }
                    }
                    "SERVICENC1" -> {

                        // initDone is cleared before the re-init so that only an init in this
                        // cycle counts; if it succeeded and the first pid's command is "CR", the
                        // init reply, cut from where cmdansw appears, is cached as the answer for
                        // "CR", so "CR" is not sent again.
                        connClass.srMode = "NC1"

                        val nocheckowblock = service.enabledPids.size <= 0

                        if (!nocheckowblock) {

                            connClass.initDone = false
                            protocolInfoGetterClass.reInitBUS(service)

                            if (connClass.initDone) {
                                if (service.enabledPids[0].cmd == "CR") {

                                    if(strECUAnswer.contains(service.enabledPids[0].cmdansw)) {
                                        cmds.add("CR")
                                        strECUAnswer = strECUAnswer.substring(strECUAnswer.indexOf(service.enabledPids[0].cmdansw))
                                        answers.add(strECUAnswer)
                                    }
                                }
                            }
                        }

                        for (pid in service.enabledPids) {

                            if (cmds.contains(pid.cmd)) {
                                strECUAnswer = answers[cmds.indexOf(pid.cmd)]
                            } else {

                                connClass.sendData( pid.cmd)
                                cmds.add(pid.cmd)
                                answers.add(strECUAnswer)
                            }

                            var bfind = false

                            if (strECUAnswer.indexOf(pid.cmdansw) == 0) bfind = true



                            // Unlike the other types, this one also needs at least one character
                            // after the prefix, otherwise the pid counts as no data.
                            if (bfind && strECUAnswer.length > (strECUAnswer.indexOf(pid.cmdansw) + pid.cmdansw.length)) {
                                strECUAnswer = strECUAnswer.substring(strECUAnswer.indexOf(pid.cmdansw) + pid.cmdansw.length)
                                rawdatalist = strECUAnswer
                                if (rawdatalist.length >= 2) {
                                    try {
                                        strECUAnswer = rawdatalist
                                        pid.rawAnswer = utils.StringToByteArray(strECUAnswer)
                                    } catch (e: Exception) {
                                        pid.rawAnswer = arrayOf<Byte>()
                                    }
                                } else {
                                    pid.rawAnswer = arrayOf<Byte>()
                                }
                            } else {
                                noDataCount++
                            }

                        }
                    }
                    "ELMDATA" -> {

                        connClass.srMode = "ELM327"

                        for(pid in service.enabledPids){

                            connClass.sendData( pid.cmd)

                            cmds.add(pid.cmd)
                            answers.add(strECUAnswer)

                            pid.rawAnswer = strECUAnswer.toByteArray().toTypedArray()
                        }
                    }
                }

                // Adds the service's enabled pids whether or not they produced data this cycle.
                pidcount += service.enabledPids.size
            }
        }


        if(BIsInterfaceReady)
        {
            // With no pids the cycle would do no I/O at all, so this sleep keeps the loop from
            // spinning; the broadcast is still sent with a count of 0.
            if(pidcount == 0)
            {
                Thread.sleep(100)
            }
            LocalBroadcastManager.getInstance(ctx).sendBroadcast(UPD.createNamesAndValues(Calendar.getInstance().timeInMillis, pidcount))
        }

    }

    /**
     * Sends each nonempty line of the file as a command and echoes the command and reply, followed
     * by an empty pair, to the chat screen; it stops at end of file or when the task is cancelled,
     * and any exception ends the run.
     */
    private fun runElmChatCMDs()
    {
        if (elmChatCMDFile.isNotEmpty())
        {
            val logFile = File(elmChatCMDFile)

            if(logFile.exists()) {
                utils.SendConnOk(this.app, ctx.resources.getString(R.string.ElmChatSending))

                if(logFile.exists())
                {
                    try {
                        val fis = FileInputStream(logFile)
                        val isr = InputStreamReader(fis)
                        val br = BufferedReader(isr)
                        var str: String? = br.readLine()

                        while (!atReadData.isCancelled) {
                            if(str != null) {

                                if (str.isNotEmpty()) {
                                    appLoggerClass.sendToElmChatActivity("Write", str)
                                    connClass.sendData(str)
                                    appLoggerClass.sendToElmChatActivity("Read ", strECUAnswer)
                                    appLoggerClass.sendToElmChatActivity("", "")
                                }
                            }
                            else
                            {
                                break
                            }
                            str = br.readLine()
                        }
                        br.close()
                    }
                    catch (ex: java.lang.Exception) {

                    }

                }
            }
        }

        // Cleared in every case, whether the file existed or not, so each request runs the file at
        // most once.
        elmChatCMDFile = ""
    }

    /**
     * Sends the pending single command with the same write, read and separator echo as the file
     * runner, then clears it so it goes out only once.
     */
    private fun sendSingleElmChatCMD()
    {
        if (singleElmChatCMD.isNotEmpty()) {

                utils.SendConnOk(
                    this.app, ctx.resources.getString(R.string.ElmChatSending)
                )

                appLoggerClass.sendToElmChatActivity("Write", singleElmChatCMD)

                connClass.sendData(singleElmChatCMD)

                appLoggerClass.sendToElmChatActivity("Read ", strECUAnswer)

                appLoggerClass.sendToElmChatActivity("", "")
            }

        singleElmChatCMD = ""
    }
}
