package com.calrerex.econtool.protocols.nc2.nc2

import android.app.AlarmManager
import android.app.Application
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.SystemClock
import com.calrerex.econtool.R
import com.calrerex.econtool.utils.AsyncTask
import com.calrerex.econtool.utils.RunReceiver
import com.calrerex.econtool.utils.Utils
import java.util.Arrays
import java.util.Calendar

/**
 * Drives one engine ECU session over an ELM327 interface. It waits for the interface, initialises
 * the ECU, reads the enabled PIDs in a loop and runs learning routines on request.
 */
class Nissan_NC2_ELM327 {
    lateinit var app: Application

    private var ReadOnlyPids: Array<String>? = null

    lateinit var utils: Utils




    private lateinit var strECUAnswer: String

    internal var lastCMD = ""


    private var atUpdateTime = 0
    private var lastATUpdateTime: Long = 0
    private lateinit var atType: String
    private lateinit var atCVTInterface: String
    private lateinit var atCVTBTDev: String

    private lateinit var nc2Pids: Nissan_NC2_Pids

    private var bIsInterfaceReady = false




    private var updateTimeLimit = 0




    private var initOK = false

    private var gevNewEnabled = false


    private var LRNIsStarted = false
    private lateinit var LRN: String
    private var nc3Mode = false

    private lateinit var strNC2orNC3: String

    /**
     * Background worker for the whole session. Each pass of the outer loop waits for the
     * interface, connects, then polls until cancelled or until the interface or init state drops.
     */
    private inner class ATReadData : AsyncTask<Void, Void, Void>() {

        override fun doInBackground(vararg params: Void): Void? {

            // Whenever the inner polling loop exits (interface lost or init failed), the whole
            // sequence starts over from waiting for the interface.
            while (!isCancelled) {

                utils.SendConnInfo(app,strNC2orNC3 + ctx.resources.getString(R.string.waitingforInterface))

                // Polls once per second, so a newly ready interface is noticed within about a
                // second.
                while (!isCancelled && !bIsInterfaceReady) {

                    utils.sleepms(1000)

                }
                initOK = false

                // In search mode the ECU gets up to three Init_NC2 attempts. On success the
                // capability summaries are written to the AutoScan preferences. The task then
                // stops after this single pass whether or not init succeeded.
                if (ecuSearching==true) {

                    // The task and nc2Pids must both point at the AutoScan preferences so the
                    // summaries and the PID lists land in the same store.
                    sPref = ctx.getSharedPreferences("AutoScan", 0)
                    nc2Pids.sPref = ctx.getSharedPreferences("AutoScan", 0)

                    initOK = Init_NC2()

                    if (ecuSearching==true && !initOK) {
                        initOK = Init_NC2()
                    }

                    if (ecuSearching==true && !initOK) {
                        initOK = Init_NC2()
                    }

                    if (initOK) {

                        // The stored ECU name depends on which mode Init_NC2 settled on, so it is
                        // written only after init succeeds.
                        if (nc3Mode){
                            sPref.edit().putString("ENG",ctx.resources.getString(R.string.ENGECUNC3)).commit()
                        }else{
                            sPref.edit().putString("ENG",ctx.resources.getString(R.string.ENGECUNC2)).commit()
                        }


                        val supportedPids = nc2Pids.ReadSupportedPidsAndNames()
                        var supPidsInfo = ""
                        for (i in supportedPids.indices) {
                            supPidsInfo += supportedPids[i] + "\n"
                        }
                        sPref.edit().putString("EngineSupportedPidInfo", ctx.resources.getString(R.string.SupportedPids) + ":\n" + supPidsInfo).commit()



                        var ins = ""
                        if (nc3Mode){
                            ins = ctx.resources.getString(R.string.ENGECUNC3Info)+"\n\n"
                        }else{
                            ins = ctx.resources.getString(R.string.ENGECUNC2Info)+"\n\n"
                        }
                        sPref.edit().putString("EngineECUInfo", ins).commit()

                        // Known actuator tests and their display names, index for index
                        val defSupportedAT = arrayOf("3001",	"3002",	"3003",	"3005",	"3006",	"3007",	"3009",	"300A",	"300B",	"300C",	"300D",	"300E",	"300F",	"3010",	"3011",	"3012",	"3013",	"3014",	"3015",	"3016",	"3017",	"3018",	"3019",	"301A",	"301C",	"301D",	"301F",	"3021",	"3022",	"3023",	"3025",	"3027",	"3028",	"302A",	"302B",	"302D",	"302E",	"302F",	"3030",	"3031",	"3032",	"3033",	"3034",	"3035",	"3036",	"3037",	"3038",	"3039",	"303A",	"303E",	"303F",	"3041",	"3042",	"3043",	"3044",	"3045",	"3046","3047",	"3048",	"3049",	"304A",	"304B",	"304C",	"304D",	"304E",	"304F",	"3050",	"3051","3054",	"3055",	"3056",	"3057","3058","3059","305A","305B","305C",	"3061",	"3062",	"3065",	"3066")
                        val defSupportedATName = arrayOf(
                            nc2Pids.trslt.translate("NC23 01 ENGINE COOLANT TEMP",true),
                            nc2Pids.trslt.translate("NC23 02 FUEL INJECTION",true),
                            nc2Pids.trslt.translate("NC23 03 IGNITION TIMING",true),
                            nc2Pids.trslt.translate("NC23 05 IACV-AAC/V OPENING",true),
                            nc2Pids.trslt.translate("NC23 06 IACV-AAC/V OPENING",true),
                            nc2Pids.trslt.translate("NC23 07 IGNITION TIMING",true),
                            nc2Pids.trslt.translate("NC23 09 PURG VOL CONT/V",true),
                            nc2Pids.trslt.translate("NC23 0A FUEL/T TEMP SEN",true),
                            nc2Pids.trslt.translate("NC23 0B EGR VOL CONT/V",true),
                            nc2Pids.trslt.translate("NC23 0C POWER BALANCE TEST",true),
                            nc2Pids.trslt.translate("NC23 0D COOLING FAN HI",true),
                            nc2Pids.trslt.translate("NC23 0E COOLING FAN MID",true),
                            nc2Pids.trslt.translate("NC23 0F COOLING FAN LOW",true),
                            nc2Pids.trslt.translate("NC23 10 POWER BALANCE TEST",true),
                            nc2Pids.trslt.translate("NC23 11 POWER BALANCE TEST",true),
                            nc2Pids.trslt.translate("NC23 12 POWER BALANCE TEST",true),
                            nc2Pids.trslt.translate("NC23 13 PRESS REGULATOR",true),
                            nc2Pids.trslt.translate("NC23 14 IGNITION TIMING",true),
                            nc2Pids.trslt.translate("NC23 15 IGNITION TIMING",true),
                            nc2Pids.trslt.translate("NC23 16 INJECTION TIMING",true),
                            nc2Pids.trslt.translate("NC23 17 EGR CONT",true),
                            nc2Pids.trslt.translate("NC23 18 EGR CONT",true),
                            nc2Pids.trslt.translate("NC23 19 INT V/T ASSIGN ANGLE",true),
                            nc2Pids.trslt.translate("NC23 1A INT V/T ASSIGN ANGLE",true),
                            nc2Pids.trslt.translate("NC23 1C TARGET FAN RPM",true),
                            nc2Pids.trslt.translate("NC23 1D EXH V/T ASSIGN ANGLE",true),
                            nc2Pids.trslt.translate("NC23 1F TARGET IGN TIM HLD",true),
                            nc2Pids.trslt.translate("NC23 21 EGRC VALVE",true),
                            nc2Pids.trslt.translate("NC23 22 IGN/T FEEDBACK FIXED",true),
                            nc2Pids.trslt.translate("NC23 23 Engine Mounting",true),
                            nc2Pids.trslt.translate("NC23 25 MAP/BARO SW/V",true),
                            nc2Pids.trslt.translate("NC23 27 FPCM",true),
                            nc2Pids.trslt.translate("NC23 28 FPCM",true),
                            nc2Pids.trslt.translate("NC23 2A EVAP LEAK DIAG",true),
                            nc2Pids.trslt.translate("NC23 2B HO2S2 DIAG",true),
                            nc2Pids.trslt.translate("NC23 2D FUEL PUMP RELAY",true),
                            nc2Pids.trslt.translate("NC23 2E P/REG CONT SOL/V",true),
                            nc2Pids.trslt.translate("NC23 2F EGRC SOLENOID",true),
                            nc2Pids.trslt.translate("NC23 30 SWIRL CONT SOL VALVE",true),
                            nc2Pids.trslt.translate("NC23 31 VALVE TIMING SOL",true),
                            nc2Pids.trslt.translate("NC23 32 VIAS S/V-1",true),
                            nc2Pids.trslt.translate("NC23 33 COOLING FAN LOW",true),
                            nc2Pids.trslt.translate("NC23 34 COOLING FAN HI",true),
                            nc2Pids.trslt.translate("NC23 35 'ISC'CTRL",true),
                            nc2Pids.trslt.translate("NC23 36 VENT CONT-V",true),
                            nc2Pids.trslt.translate("NC23 37 HO2S3 DIAG",true),
                            nc2Pids.trslt.translate("NC23 38 VC/V BYPASS/V",true),
                            nc2Pids.trslt.translate("NC23 39 EVAP SYSTEM CLOSE",true),
                            nc2Pids.trslt.translate("NC23 3A HO2S HTR DIAG B1",true),
                            nc2Pids.trslt.translate("NC23 3E COOLING FAN HI",true),
                            nc2Pids.trslt.translate("NC23 3F COOLING FAN LOW",true),
                            nc2Pids.trslt.translate("NC23 41 VVL S/V (INTAKE)",true),
                            nc2Pids.trslt.translate("NC23 42 VVL S/V (EXHAUST)",true),
                            nc2Pids.trslt.translate("NC23 43 FUEL CUT/V (CYL)",true),
                            nc2Pids.trslt.translate("NC23 44 FUEL CUT/V (ENG)",true),
                            nc2Pids.trslt.translate("NC23 45 AIR COND RLY",true),
                            nc2Pids.trslt.translate("NC23 46 INTAKE DUCT S/V",true),
                            nc2Pids.trslt.translate("NC23 47 VVL S/V",true),
                            nc2Pids.trslt.translate("NC23 48 ENGINE COOLANT TEMP",true),
                            nc2Pids.trslt.translate("NC23 49 FUEL INJECTION",true),
                            nc2Pids.trslt.translate("NC23 4A IGNITION TIMING",true),
                            nc2Pids.trslt.translate("NC23 4B IACV-AAC/V OPENING",true),
                            nc2Pids.trslt.translate("NC23 4C PURG VOL CONT/V",true),
                            nc2Pids.trslt.translate("NC23 4D SCB/V CONT SOL/V",true),
                            nc2Pids.trslt.translate("NC23 4E FAN DUTY CONTROL",true),
                            nc2Pids.trslt.translate("NC23 4F ALTERNATOR DUTY",true),
                            nc2Pids.trslt.translate("NC23 50 TUMBLE (SWIRL) CONTROL VALVE",true),
                            nc2Pids.trslt.translate("NC23 51 VIAS S/V-2",true),
                            nc2Pids.trslt.translate("NC23 54 SUB FUEL CONT SOL/V",true),
                            nc2Pids.trslt.translate("NC23 55 SUB FUEL PUMP RELAY",true),
                            nc2Pids.trslt.translate("NC23 56 FUEL RETURN VALVE",true),
                            nc2Pids.trslt.translate("NC23 57 FUEL SHUTOFF VALVE 1",true),
                            nc2Pids.trslt.translate("NC23 58 FUEL SHUTOFF VALVE 2",true),
                            nc2Pids.trslt.translate("NC23 59 FUEL SHUTOFF VALVE 3",true),
                            nc2Pids.trslt.translate("NC23 5A FUEL SHUTOFF VALVE",true),
                            nc2Pids.trslt.translate("NC23 5B FP RELAY 2",true),
                            nc2Pids.trslt.translate("NC23 5C FP RELAY 3",true),
                            nc2Pids.trslt.translate("NC23 61 SWIRL CONTROL VALVE B1",true),
                            nc2Pids.trslt.translate("NC23 62 SWIRL CONTROL VALVE B2",true),
                            nc2Pids.trslt.translate("NC23 65 ALTERNATOR VOLTAGE",true),
                            nc2Pids.trslt.translate("NC23 66 (TBD)IOLID66",true))
                        var supATsInfo = ""
                        val actuatorsSupported = nc2Pids.supportedAT
                        // The output follows the order of defSupportedAT, not the order the ECU
                        // reports. Codes the ECU reports that are not in the table are left out. A
                        // code reported twice is listed twice.
                        for (i in 0 until defSupportedAT.size) {
                            for (j in actuatorsSupported.indices) {
                                if (defSupportedAT[i] == actuatorsSupported[j]) {
                                    supATsInfo += defSupportedATName[i] + "\n"
                                }
                            }
                        }
                        sPref.edit().putString("EngineSupportedATInfo", ctx.resources.getString(R.string.SupportedATs) + ":\n" + supATsInfo).commit()

                        var supLearningInfo = ""
                        val learningsSupported = nc2Pids.supportedLearnings
                        // Only learnings 3103, 3104 and 3106 are listed. Any other entry in
                        // supportedLearnings is ignored here.
                        if (learningsSupported.contains("3103")) {
                            supLearningInfo += ctx.resources.getString(R.string.idleairlearn) + "\n"
                        }
                        if (learningsSupported.contains("3104")) {
                            supLearningInfo += ctx.resources.getString(R.string.clsdthlposlearn) + "\n"
                        }
                        if (learningsSupported.contains("3106")) {
                            supLearningInfo += ctx.resources.getString(R.string.fueltrimsresetlearn) + "\n"
                        }
                        sPref.edit().putString("EngineSupportedLearningsInfo", ctx.resources.getString(R.string.SupportedLearnings) + ":\n" + supLearningInfo).commit()

                        var supCorrectionsInfo = ""
                        val correctionsSupported = nc2Pids.supportedCorrections
                        // Only corrections 3B01 and 3B02 are listed, with fixed untranslated
                        // labels.
                        if (correctionsSupported.contains("3B01")) {
                            supCorrectionsInfo += "01 IDLE IGN TIMING\n"
                        }
                        if (correctionsSupported.contains("3B02")) {
                            supCorrectionsInfo += "02 IDLE RPM\n"
                        }
                        sPref.edit().putString("EngineSupportedCorrectionsInfo", ctx.resources.getString(R.string.SupportedCorrections) + ":\n" + supCorrectionsInfo).commit()

                    }
                    ecuSearching = false
                    Stop()
                }

                // Outside search mode, init is retried with no attempt limit for as long as the
                // interface stays ready and the task is not cancelled.
                while (!isCancelled && bIsInterfaceReady && !initOK) {
                    initOK = Init_NC2()
                }

                // A user-supplied init command is sent once per connection, after init and before
                // polling starts. An empty value sends nothing.
                var atInit = sPref.getString("bootAT", "")
                if (atInit!=""){
                    SendData(atInit!!)
                }

                atType = sPref.getString("ATCVTType", "")!!
                atUpdateTime = sPref.getInt("ATTempUpdateTime", 0)
                atCVTInterface = sPref.getString("ATCVTInterface", "")!!
                atCVTBTDev = sPref.getString("ATCVTBTDev", "")!!
                // Cleared on every new connection, so timing state from a previous session is not
                // carried over.
                lastATUpdateTime = 0

                if (!isCancelled && bIsInterfaceReady && initOK) {
                    utils.SendConnInfo(app,strNC2orNC3 + ctx.resources.getString(R.string.ecuConnected))

                    // Schedule the dashboard start half a second from now
                    val am = ctx.getSystemService(Context.ALARM_SERVICE) as AlarmManager
                    val i = Intent(ctx, RunReceiver::class.java)
                    i.action = "StartSimpleDashBoard"
                    // The broadcast uses a fixed request code and intent, so cancel() removes any
                    // dashboard start still pending from an earlier connection before a new one is
                    // scheduled. FLAG_IMMUTABLE is required for PendingIntents on recent Android
                    // versions.
                    val pi = PendingIntent.getBroadcast(ctx, 0 , i, PendingIntent.FLAG_IMMUTABLE)
                    am.cancel(pi)
                    // elapsedRealtime is unaffected by wall-clock changes, which matches the
                    // ELAPSED_REALTIME_WAKEUP alarm type.
                    val time = SystemClock.elapsedRealtime() + 500
                    am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, time, pi)

                }

                while (!isCancelled && bIsInterfaceReady && initOK) {
                    val ecuTimeStart = Calendar.getInstance().timeInMillis

                    utils.SendLogRecord(app,"NC2","Reading Data")
                    utils.SendConnOk(app,strNC2orNC3 + ctx.resources.getString(R.string.ecuConnected))
                    RunCMDs()
                    val tmpReadOnlypids = ReadOnlyPids
                    // ReadOnlyPids is a one-shot request. After it is applied it is replaced with
                    // an empty array, so later cycles skip this block until a new list arrives.
                    // lastCMD is cleared so the next read does not reuse the previous command.
                    if (tmpReadOnlypids != null && tmpReadOnlypids.isNotEmpty()){
                        // Restrict the enabled PIDs to the requested ones the ECU supports
                        nc2Pids.enabledPids = arrayOf()
                        for (pid in nc2Pids.pids) {
                            if (tmpReadOnlypids.contains(pid.pid) && nc2Pids.supportedPids.contains(pid.pid)){
                                // The array grows by one copy per match. Order follows
                                // nc2Pids.pids, and a PID is enabled only if it was both requested
                                // and reported as supported.
                                nc2Pids.enabledPids = Arrays.copyOf(nc2Pids.enabledPids, nc2Pids.enabledPids.size + 1)
                                nc2Pids.enabledPids[nc2Pids.enabledPids.size - 1] = pid
                            }
                        }
                        ReadOnlyPids = arrayOf()
                        lastCMD = ""
                    }

                    // Read strategy: NC3 mode always uses GetEnabledValues. Otherwise two or fewer
                    // PIDs always use GetEnabledValues_New, and up to 20 use it only when
                    // gevNewEnabled is set. Anything larger falls back to GetEnabledValues.
                    if (nc3Mode) {
                        GetEnabledValues()
                    } else if (nc2Pids.enabledPids.size <= 2) {
                        GetEnabledValues_New()
                    } else {
                        if (gevNewEnabled && nc2Pids.enabledPids.size <= 20) {
                            GetEnabledValues_New()
                        } else {
                            GetEnabledValues()
                        }
                    }

                    // A learning routine runs inside the polling cycle, so no values are read
                    // until it finishes or times out.
                    if (LRNIsStarted){
                        val lrnstartTime = Calendar.getInstance().timeInMillis
                        if (nc3Mode){
                            var strStart = ""
                            // Start the routine
                            strStart = "31" + LRN + "00"
                            SendData(strStart)
                            // For up to 20 s after the start request, "3E01" is sent every second
                            // to keep the session alive. Routine "06" skips this wait and goes
                            // straight to polling for the result.
                            while (!isCancelled && bIsInterfaceReady && initOK && (Calendar.getInstance().timeInMillis - lrnstartTime) < 20000 && LRN != "06") {
                                utils.SendLRNInfo(app,ctx.resources.getString(R.string.learningIsActive) + " " + ((120000-(Calendar.getInstance().timeInMillis - lrnstartTime)) / 1000))
                                Thread.sleep(1000)
                                SendData("3E01")
                            }
                            // Request the routine result until the ECU answers
                            strStart = "32" + LRN+"00"
                            SendData(strStart)

                            Thread.sleep(1000)
                            // The result request is repeated once a second until the answer
                            // contains "72" plus the routine id. The limit is 120 s counted from
                            // the start request, so time spent in the earlier wait is included.
                            while (!isCancelled && bIsInterfaceReady && initOK && (!(strECUAnswer.contains("72" + LRN))) && (Calendar.getInstance().timeInMillis - lrnstartTime) < 120000) {
                                // An answer that contains "72" but not for this routine causes no
                                // resend and no sleep, so the loop keeps spinning until the answer
                                // or the timeout changes.
                                if(!strECUAnswer.contains("72")){
                                    strStart="32" + LRN+"00"
                                    SendData(strStart)
                                    utils.SendLRNInfo(app,ctx.resources.getString(R.string.learningIsActive) + " " + ((120000-(Calendar.getInstance().timeInMillis - lrnstartTime)) / 1000))
                                    Thread.sleep(1000)
                                }
                            }
                            // Finish the routine
                            strStart = "31"+LRN+"01"
                            SendData(strStart)
                            // Routine "04" is reported as successful without inspecting the finish
                            // answer.
                            if(LRN == "04"){
                                utils.SendLRNInfo(app,ctx.resources.getString(R.string.learningIsSuccess))
                                LRNIsStarted = false
                            }else{
                                // Success requires "71" + LRN + "02" in the answer to the finish
                                // request.
                                if (strECUAnswer.contains("71"+LRN+"02")) {
                                    utils.SendLRNInfo(app,ctx.resources.getString(R.string.learningIsSuccess))
                                    LRNIsStarted = false;
                                } else {
                                    strStart = "3E01";
                                    SendData(strStart)
                                    LRNIsStarted = false
                                    utils.SendLRNInfo(app,ctx.resources.getString(R.string.learningIsNotSuccess))
                                    // After a failed routine the ECU is re-initialised. The result
                                    // is not stored in initOK, so polling continues on the current
                                    // state.
                                    Init_NC2()
                                }

                            }

                        }else{
                            var strStart = ""
                            // Start the routine
                            strStart = "31" + LRN + "FFFF"
                            SendData(strStart)
                            while (!isCancelled && bIsInterfaceReady && initOK && (Calendar.getInstance().timeInMillis - lrnstartTime) < 20000 && LRN != "06") {
                                utils.SendLRNInfo(app,ctx.resources.getString(R.string.learningIsActive) + " " + ((120000-(Calendar.getInstance().timeInMillis - lrnstartTime)) / 1000))
                                Thread.sleep(1000)
                                SendData("3E")
                            }
                            // Request the routine result until the ECU answers

                            strStart="32" + LRN
                            SendData(strStart)

                            Thread.sleep(1000)
                            while (!isCancelled && bIsInterfaceReady && initOK && (!(strECUAnswer.contains("72" + LRN))) && (Calendar.getInstance().timeInMillis - lrnstartTime) < 120000) {
                                if(!strECUAnswer.contains("72")){
                                    strStart="32" + LRN
                                    SendData(strStart)
                                    utils.SendLRNInfo(app,ctx.resources.getString(R.string.learningIsActive) + " " + ((120000-(Calendar.getInstance().timeInMillis - lrnstartTime)) / 1000))
                                    Thread.sleep(1000)
                                }
                            }
                            // Finish the routine

                            strStart="33" + LRN
                            SendData(strStart)
                            // Success requires "73" + LRN + "01" in the answer to the finish
                            // request.
                            if (strECUAnswer.contains("73" + LRN + "01")) {
                                utils.SendLRNInfo(app,ctx.resources.getString(R.string.learningIsSuccess))
                                LRNIsStarted = false
                            } else {
                                strStart = "3E"
                                SendData(strStart)
                                LRNIsStarted = false
                                utils.SendLRNInfo(app,ctx.resources.getString(R.string.learningIsNotSuccess))
                                Init_NC2()
                            }
                        }
                    }

                    // Wait out the rest of the minimum update interval
                    val ecuTimeEnd = Calendar.getInstance().timeInMillis
                    // Pads each cycle up to updateTimeLimit ms. For example, with a limit of 500
                    // and a cycle of 180 ms, the thread sleeps 320 ms. A limit of 0 or less
                    // disables padding, and cycles longer than the limit are not shortened.
                    if (updateTimeLimit > 0 && (ecuTimeEnd - ecuTimeStart) < updateTimeLimit) {
                        Thread.sleep(updateTimeLimit - (ecuTimeEnd - ecuTimeStart))
                    }

                }
            }
            return null
        }

    }





}
