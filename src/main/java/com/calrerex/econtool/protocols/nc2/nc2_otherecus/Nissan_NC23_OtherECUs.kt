/*
 * Drives an ELM327-style adapter to find control units, to read and clear their fault codes, and
 * to run single commands that the UI sends in. Commands arrive as local broadcasts.
 * ec_CMD_Receiver turns each one into a token in the arCMDs queue. The background ATReadData loop
 * waits for an interface, loads or discovers the list of responding units, and then drains the
 * queue through RunCMDs. Every request goes through sendData, which hands the text to the listener
 * and blocks until checkElmAnswer sees the prompt and clears bIsReading; the Bluetooth, Wi-Fi or
 * USB callbacks feed checkElmAnswer. The cleaned reply is left in strECUAnswer, so each caller
 * must read it right after its own sendData and before the next one.
 */
package com.calrerex.econtool.protocols.nc2.nc2_otherecus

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

import java.util.Calendar

import kotlin.math.roundToInt

/**
 * Holds the state of one adapter session. bIsInterfaceReady is set only by the readiness callbacks
 * of the three receive listener objects below. So one of them must be registered with the active
 * connection before any request is sent. Start registers the command receiver and launches the
 * background task; Stop cancels the task and unregisters the receiver.
 */
class Nissan_NC23_OtherECUs(aPP: Application) {
    val app = aPP
    /**
     * Set by readDTCs_NC23 and resetDTCs_NC23 for each unit they handle. getDTCs_NC23 reads it to
     * decide whether the commands 03, 07, 0A, 13, 17 and 18 are wrapped in a 1081/10C0 session
     * switch.
     */
    private var nc3Mode = false
    private var useELM327Acceleration = false
    private var LRNIsStarted = false
    /**
     * When this is true at the moment the background task finds the interface ready, the task runs
     * one discovery pass and writes a summary into the AutoScan preferences. It then resets this
     * flag and stops itself.
     */
    var ecuSearching = false

    /**
     * Receives every outgoing string. sendData passes whole commands, while sendDataNC2 passes one
     * hex byte per call. With no listener set, nothing is written out, but sendData still waits
     * for a prompt or its timeout.
     */
    private var listener: OnDataSendListener? = null
    fun Nissan_NC2_ELM327() {
        listener = null
    }

    interface OnDataSendListener {
        fun OnSend(data: String?)
        fun OnFastInit()
    }

    fun setOnDataSendListener(listener: OnDataSendListener?) {
        this.listener = listener
    }

    /**
     * Replaced by a fresh instance on every Start. sendData, sendDataNC2 and findECUs check its
     * cancelled state, so they stop sending once Stop has been called.
     */
    private var atReadData: ATReadData = ATReadData()
    /**
     * Reply buffer shared between threads. sendData clears it before each request, and
     * checkElmAnswer appends incoming data and cleans it up. After sendData returns, it holds the
     * reply without spaces, line breaks, frame markers or prompt, or NO DATA after a timeout.
     */
    private var strECUAnswer = ""

    val ctx: Context = aPP.applicationContext
    val utils = Utils()

    /**
     * Holds the stored unit list under the key ECUs. During a discovery run the background task
     * swaps it for the AutoScan preferences, and it keeps pointing there afterwards.
     */
    var sPref: SharedPreferences = utils.GetSPref(ctx)

    private val ec_cmd_receiver: ec_CMD_Receiver = ec_CMD_Receiver()
    /**
     * The action here equals the action ec_CMD_Receiver checks, so only broadcasts with this
     * action turn into queue tokens.
     */
    val intFilt = IntentFilter("com.calrerex.econtool")


    /**
     * Queue of pending tokens (GetDTC, ResetDTC, ETCMD). The broadcast receiver appends to it, and
     * RunCMDs drains it front-first on the background thread.
     */
    private var arCMDs = ArrayList<String>()

    private var ATCMD = "303311"
    private var ReadOnlyPids = arrayOf<String>()
    private var ECUSoftID = ""
    private var CORRCMDs = arrayOf<String>("", "", "")

    private var bNC23OtherECUsPay = false

    /**
     * Handshake flag. A sender sets it before a request. checkElmAnswer clears it when the prompt
     * arrives, and a Bluetooth or Wi-Fi disconnect also clears it.
     */
    private var bIsReading = false
    /**
     * While false, sendData and sendDataNC2 send nothing and the background task keeps waiting.
     */
    private var bIsInterfaceReady = false

    private var LRN = ""
    private var CanMode = true
    /**
     * Prefix for the waiting and connected status texts that the background task posts.
     */
    private var strNC2orNC3 = "OtherECUs_ELM327: "
    /**
     * Result list for the current GetDTC or ResetDTC token. It is cleared when each token starts,
     * then gets a 'name:' header line for each unit that answered, followed by that unit's decoded
     * codes.
     */
    val DTCs = ArrayList<String>(0)

    /**
     * Sends one raw framed request byte by byte, then waits at most 50 ms for the reply that
     * follows the echoed request. Example: payload A3 is one byte, so the frame is 01A3. Its
     * checksum is 0x01 + 0xA3 = 0xA4, so 01, A3 and A4 go out as three separate calls. The sum
     * keeps only the low byte: payload FF02 becomes 02FF02, and 0x02 + 0xFF + 0x02 = 0x103 gives
     * the checksum 03.
     */
    fun sendDataNC2(s: String) {
        if (!atReadData.isCancelled) {
            if (bIsInterfaceReady) {
                bIsReading = true
                strECUAnswer = ""
                // frame: length byte + payload + additive checksum byte
                var s0 = s
                s0 = utils.ByteToHexStr(utils.ItoB(s.length / 2)) + s0
                val barr = utils.StringToByteArray(s0)
                var k: Byte = 0x00
                for (b in barr) {
                    // Kotlin adds Byte values as Int and toByte keeps the low 8 bits, so the
                    // running sum wraps modulo 256.
                    k = (k + b).toByte()
                }
                s0 += utils.ByteToHexStr(k)
                val barr2 = utils.StringToByteArray(s0)
                for (i in barr2.indices) {
                    if (listener != null) {
                        listener!!.OnSend(utils.ByteToHexStr(barr2[i]))
                    }
                    // Busy-waits about 5 ms after each byte before the next one goes out.
                    val d = Calendar.getInstance().timeInMillis
                    while (Calendar.getInstance().timeInMillis - d < 5) {
                        Thread.sleep(0, 0)
                    }
                }
                Log.e("EconTool TX", s0)
                val time = Calendar.getInstance().timeInMillis
                var gotRes = false
                // Polls for up to 50 ms. The loop also ends early once checkElmAnswer has seen the
                // prompt and cleared bIsReading.
                while (bIsReading && Calendar.getInstance().timeInMillis - time < 50) {
                    // drop the echoed request from the answer
                    if (strECUAnswer.contains(s0)) {
                        // Cuts only when at least one character follows the echo, so a buffer
                        // holding nothing but the echoed frame is left as it is. Example: echo
                        // 01A3A4 in buffer 01A3A4E3 leaves E3.
                        if ((strECUAnswer.indexOf(s0) + s0.length + 1) <= strECUAnswer.length) {
                            strECUAnswer = strECUAnswer.substring(strECUAnswer.indexOf(s0) + s0.length)
                            gotRes = true
                        }
                    }
                    if (gotRes && !bIsReading) {
                        Log.e("EconTool RX Checked", strECUAnswer)
                        bIsReading = false
                    }
                    Thread.sleep(0, 0)
                }
            }
        }
    }

    /**
     * Sends one text command through the listener and blocks until the reply ends. The buffer is
     * cleared and bIsReading set before sending, so every chunk that arrives afterwards is
     * collected. The wait ends when checkElmAnswer sees the prompt, when the interface drops, or
     * after 5000 ms. If the task is cancelled or the interface is not ready, nothing is sent and
     * strECUAnswer keeps its previous contents.
     */
    fun sendData(s: String) {
        if (!atReadData.isCancelled && bIsInterfaceReady) {
            if (bIsInterfaceReady) {
                bIsReading = true
                strECUAnswer = ""
                utils.SendLogRecord(app, "Nissan", "TX: $s")
                if (listener != null) {
                    listener!!.OnSend(s)
                }
                // wait until checkElmAnswer sees the prompt, the interface drops or 5 s pass
                val time = Calendar.getInstance().timeInMillis
                while (bIsReading && bIsInterfaceReady && Calendar.getInstance().timeInMillis - time < 5000) {
                    Thread.sleep(1)
                }
                // Still reading means no prompt arrived before the loop ended, for example on
                // timeout or a USB disconnect. The partial buffer is replaced by NO DATA, so the
                // callers' contains checks see a miss.
                if (bIsReading) {
                    strECUAnswer = "NO DATA"
                }
            } else {
                strECUAnswer = "NO DATA"
            }
        }
    }

    /**
     * Sends every command in order but judges the unit only by the reply to the last one, which
     * must contain checkValue. A positive reply carries the request's service byte plus 0x40, so
     * 10C0 is answered by 50C0. If that check fails and the last command was 10C0, one more try
     * sends 1003 and accepts 5003. When that check fails, the last element of cmds is read, so
     * cmds must not be empty.
     */
    fun initECU(cmds: Array<String>, checkValue: String): Boolean {
        var bres = false
        for (s in cmds) {
            sendData(s)
        }
        if (strECUAnswer.contains(checkValue)) {
            bres = true
        } else {
            if (cmds[cmds.size - 1] == "10C0") {
                sendData("1003")
                if (strECUAnswer.contains("5003")) {
                    bres = true
                }
            }
        }
        return bres
    }

    /**
     * Maps a display name from supportedOtherECUs to its init sequence and expected reply, then
     * runs initECU. All NC3 entries share one CAN sequence and differ only in the ATSH/ATFCSH
     * request header and the ATCRA receive filter. The NC2 and Renault entries use ATTP5 with ATFI
     * fast init and one service request. Each expects that service byte plus 0x40: A2 gives E2, A3
     * gives E3, 17 gives 57. An unknown name leaves checkResult empty and returns false without
     * sending anything.
     */
    fun initECUbyName(name: String): Boolean {
        var res = false
        var arCMDs = arrayOf("")
        var checkResult = ""
        when (name) {
            "AVM (Around View Monitoring System) NC3 ECU" -> {
                // ATE0 switches echo off and ATAL allows long messages, so replies reach
                // checkElmAnswer without the request text. Only the reply to the final 10C0 is
                // checked.
                arCMDs = arrayOf("ATD", "ATAL", "ATE0", "ATTP6", "ATSH7B7", "ATFCSH7B7", "ATCRA7BA", "ATFCSD300000", "ATFCSM1", "ATST32", "ATAT0", "10C0")
                checkResult = "50C0"
            }
            "PBD-PTL (Power Back Door-Power Trank LID) NC3 ECU" -> {
                arCMDs = arrayOf("ATD", "ATAL", "ATE0", "ATTP6", "ATSH713", "ATFCSH713", "ATCRA733", "ATFCSD300000", "ATFCSM1", "ATST32", "ATAT0", "10C0")
                checkResult = "50C0"
            }
            "EPS (Electric Power Steering) NC3 ECU" -> {
                arCMDs = arrayOf("ATD", "ATAL", "ATE0", "ATTP6", "ATSH742", "ATFCSH742", "ATCRA762", "ATFCSD300000", "ATFCSM1", "ATST32", "ATAT0", "10C0")
                checkResult = "50C0"
            }
            "IDM-CDM (Integrated Dynamics Control Module) NC3 ECU" -> {
                arCMDs = arrayOf("ATD", "ATAL", "ATE0", "ATTP6", "ATSH70C", "ATFCSH70C", "ATCRA700", "ATFCSD300000", "ATFCSM1", "ATST32", "ATAT0", "10C0")
                checkResult = "50C0"
            }
            "ADAS-Sub (Advanced driver-assistance systems) NC3 ECU" -> {
                arCMDs = arrayOf("ATD", "ATAL", "ATE0", "ATTP6", "ATSH7C3", "ATFCSH7C3", "ATCRA7C9", "ATFCSD300000", "ATFCSM1", "ATST32", "ATAT0", "10C0")
                checkResult = "50C0"
            }
            "UPC-EMM (Light Control System) NC3 ECU" -> {
                arCMDs = arrayOf("ATD", "ATAL", "ATE0", "ATTP6", "ATSH74D", "ATFCSH74D", "ATCRA76D", "ATFCSD300000", "ATFCSM1", "ATST32", "ATAT0", "10C0")
                checkResult = "50C0"
            }
            "HVAC (Climate Control) NC3 ECU" -> {
                arCMDs = arrayOf("ATD", "ATAL", "ATE0", "ATTP6", "ATSH744", "ATFCSH744", "ATCRA764", "ATFCSD300000", "ATFCSM1", "ATST32", "ATAT0", "10C0")
                checkResult = "50C0"
            }
            "FRRAD (Laser radar for Adaptive Cruise Control System) NC3 ECU" -> {
                arCMDs = arrayOf("ATD", "ATAL", "ATE0", "ATTP6", "ATSH723", "ATFCSH723", "ATCRA735", "ATFCSD300000", "ATFCSM1", "ATST32", "ATAT0", "10C0")
                checkResult = "50C0"
            }
            "TDB (DashBoard) NC3 ECU" -> {
                arCMDs = arrayOf("ATD", "ATAL", "ATE0", "ATTP6", "ATSH743", "ATFCSH743", "ATCRA763", "ATFCSD300000", "ATFCSM1", "ATST32", "ATAT0", "10C0")
                checkResult = "50C0"
            }
            "SOWRL (Side Obstacle Warning Rear Left) NC3 ECU" -> {
                arCMDs = arrayOf("ATD", "ATAL", "ATE0", "ATTP6", "ATSH73D", "ATFCSH73D", "ATCRA73E", "ATFCSD300000", "ATFCSM1", "ATST32", "ATAT0", "10C0")
                checkResult = "50C0"
            }
            "SOWRR (Side Obstacle Warning Rear Right) NC3 ECU" -> {
                arCMDs = arrayOf("ATD", "ATAL", "ATE0", "ATTP6", "ATSH7D4", "ATFCSH7D4", "ATCRA7D5", "ATFCSD300000", "ATFCSM1", "ATST32", "ATAT0", "10C0")
                checkResult = "50C0"
            }
            "AAU (Audio Amplifier Unit) NC3 ECU" -> {
                arCMDs = arrayOf("ATD", "ATAL", "ATE0", "ATTP6", "ATSH782", "ATFCSH782", "ATCRA7A2", "ATFCSD300000", "ATFCSM1", "ATST32", "ATAT0", "10C0")
                checkResult = "50C0"
            }
            "HFM (Hands Free Module) NC3 ECU" -> {
                arCMDs = arrayOf("ATD", "ATAL", "ATE0", "ATTP6", "ATSH799", "ATFCSH799", "ATCRA7B9", "ATFCSD300000", "ATFCSM1", "ATST32", "ATAT0", "10C0")
                checkResult = "50C0"
            }
            "EVC-HCM-VCM (Vehicle Control Module) NC3 ECU" -> {
                arCMDs = arrayOf("ATD", "ATAL", "ATE0", "ATTP6", "ATSH7E4", "ATFCSH7E4", "ATCRA7EC", "ATFCSD300000", "ATFCSM1", "ATST32", "ATAT0", "10C0")
                checkResult = "50C0"
            }
            "BCM (Body Control Module) NC3 ECU" -> {
                arCMDs = arrayOf("ATD", "ATAL", "ATE0", "ATTP6", "ATSH745", "ATFCSH745", "ATCRA765", "ATFCSD300000", "ATFCSM1", "ATST32", "ATAT0", "10C0")
                checkResult = "50C0"
            }
            "TMPS (Tyre Pressure Measurement System) NC3 ECU" -> {
                arCMDs = arrayOf("ATD", "ATAL", "ATE0", "ATTP6", "ATSH758", "ATFCSH758", "ATCRA778", "ATFCSD300000", "ATFCSM1", "ATST32", "ATAT0", "10C0")
                checkResult = "50C0"
            }
            "RES (Remote Entry System) NC3 ECU" -> {
                arCMDs = arrayOf("ATD", "ATAL", "ATE0", "ATTP6", "ATSH74C", "ATFCSH74C", "ATCRA76C", "ATFCSD300000", "ATFCSM1", "ATST32", "ATAT0", "10C0")
                checkResult = "50C0"
            }
            "N-UCC-ITM (Navigation System) NC3 ECU" -> {
                arCMDs = arrayOf("ATD", "ATAL", "ATE0", "ATTP6", "ATSH747", "ATFCSH747", "ATCRA767", "ATFCSD300000", "ATFCSM1", "ATST32", "ATAT0", "10C0")
                checkResult = "50C0"
            }
            "ABS (Anti-lock Braking System) Renault Type" -> {
                arCMDs = arrayOf("ATD", "ATAL", "ATE0", "ATTP6", "ATSH740", "ATFCSH740", "ATCRA760", "ATFCSD300000", "ATFCSM1", "ATST32", "ATAT0", "10C0")
                checkResult = "50C0"
            }
            "4WD (4 wheels Drive) NC3 ECU" -> {
                arCMDs = arrayOf("ATD", "ATAL", "ATE0", "ATTP6", "ATSH748", "ATFCSH748", "ATCRA768", "ATFCSD300000", "ATFCSM1", "ATST32", "ATAT0", "10C0")
                checkResult = "50C0"
            }
            "APB (Automatic Parking Brake) NC3 ECU" -> {
                arCMDs = arrayOf("ATD", "ATAL", "ATE0", "ATTP6", "ATSH755", "ATFCSH755", "ATCRA775", "ATFCSD300000", "ATFCSM1", "ATST32", "ATAT0", "10C0")
                checkResult = "50C0"
            }
            "SRS (Supplemental Restraint System Airbag) NC3 ECU" -> {
                arCMDs = arrayOf("ATD", "ATAL", "ATE0", "ATTP6", "ATSH752", "ATFCSH752", "ATCRA772", "ATFCSD300000", "ATFCSM1", "ATST32", "ATAT0", "10C0")
                checkResult = "50C0"
            }
            "E-4WD (Electric 4 wheels Drive) NC3 ECU" -> {
                arCMDs = arrayOf("ATD", "ATAL", "ATE0", "ATTP6", "ATSH75F", "ATFCSH75F", "ATCRA77F", "ATFCSD300000", "ATFCSM1", "ATST32", "ATAT0", "10C0")
                checkResult = "50C0"
            }
            "PSS (Parking Sonar System) NC3 ECU" -> {
                arCMDs = arrayOf("ATD", "ATAL", "ATE0", "ATTP6", "ATSH74E", "ATFCSH74E", "ATCRA76E", "ATFCSD300000", "ATFCSM1", "ATST32", "ATAT0", "10C0")
                checkResult = "50C0"
            }
            "SRS (Supplemental Restraint System Airbag) NC2 ECU" -> {
                // This is the only entry that turns headers on with ATH1 and sets a receive
                // address with ATSRE2 before its A200 request.
                arCMDs = arrayOf("ATD", "ATAL", "ATE0", "ATTP5", "ATH1", "ATSH8158FC", "ATSW00", "ATST64", "ATAT0", "ATFI", "ATSH000000", "ATSRE2", "A200")
                checkResult = "E2"
            }
            "SRS (Supplemental Restraint System Airbag) Renault ECU" -> {
                arCMDs = arrayOf("ATD", "ATAL", "ATE0", "ATTP5", "ATSH812CF1", "ATST32", "ATAT0", "ATFI", "17FF00")
                checkResult = "57"
            }
            "4WD (4 wheels Drive) NC2 ECU" -> {
                arCMDs = arrayOf("ATD", "ATAL", "ATE0", "ATTP5", "ATSH8122FC", "ATST32", "ATAT0", "ATFI", "A3")
                checkResult = "E3"
            }
            "HLL (Head Light Leveler NC2 ECU)" -> {
                arCMDs = arrayOf("ATD", "ATAL", "ATE0", "ATTP5", "ATSH8171FC", "ATST32", "ATAT0", "ATFI", "A3")
                checkResult = "E3"
            }
        }
        // An empty checkResult means the name matched no branch above.
        if (checkResult != "") {
            res = initECU(arCMDs, checkResult)
        }
        return res
    }

    /**
     * 28 names. Their order is the probe order in findECUs and the order of units in an all-units
     * DTC read or reset. Each name is matched by exact string against the when branches in
     * initECUbyName, readDTCs_NC23 and resetDTCs_NC23.
     */
    val supportedOtherECUs = arrayOf("SRS (Supplemental Restraint System Airbag) NC2 ECU",
                                     "SRS (Supplemental Restraint System Airbag) NC3 ECU",
                                     "SRS (Supplemental Restraint System Airbag) Renault ECU",
                                     "PSS (Parking Sonar System) NC3 ECU",
                                     "IDM-CDM (Integrated Dynamics Control Module) NC3 ECU",
                                     "ADAS-Sub (Advanced driver-assistance systems) NC3 ECU",
                                     "UPC-EMM (Light Control System) NC3 ECU",
                                     "HVAC (Climate Control) NC3 ECU",
                                     "FRRAD (Laser radar for Adaptive Cruise Control System) NC3 ECU",
                                     "TDB (DashBoard) NC3 ECU",
                                     "SOWRL (Side Obstacle Warning Rear Left) NC3 ECU",
                                     "SOWRR (Side Obstacle Warning Rear Right) NC3 ECU",
                                     "AAU (Audio Amplifier Unit) NC3 ECU",
                                     "HFM (Hands Free Module) NC3 ECU",
                                     "EVC-HCM-VCM (Vehicle Control Module) NC3 ECU",
                                     "BCM (Body Control Module) NC3 ECU",
                                     "4WD (4 wheels Drive) NC3 ECU",
                                     "APB (Automatic Parking Brake) NC3 ECU",
                                     "AVM (Around View Monitoring System) NC3 ECU",
                                     "PBD-PTL (Power Back Door-Power Trank LID) NC3 ECU",
                                     "TMPS (Tyre Pressure Measurement System) NC3 ECU",
                                     "RES (Remote Entry System) NC3 ECU",
                                     "EPS (Electric Power Steering) NC3 ECU",
                                     "N-UCC-ITM (Navigation System) NC3 ECU",
                                     "ABS (Anti-lock Braking System) Renault Type",
                                     "E-4WD (Electric 4 wheels Drive) NC3 ECU",
                                     "4WD (4 wheels Drive) NC2 ECU",
                                     "HLL (Head Light Leveler NC2 ECU)")

    /**
     * Semicolon-terminated list of responding unit names, for example 'BCM (Body Control Module)
     * NC3 ECU;HVAC (Climate Control) NC3 ECU;'. Membership is tested with substring contains.
     */
    var enabledECUs: String = ""

    /**
     * Probes each supported name in turn with initECUbyName and builds enabledECUs from scratch.
     * Progress is index / size * 100, rounded. With 28 names, index 7 shows 25% and the last index
     * shows 96%, so 100% is never posted. After the interface drops or the task is cancelled, the
     * remaining names are skipped without sending anything.
     */
    fun findECUs() {
        enabledECUs = ""
        for ((i, ecuName) in supportedOtherECUs.withIndex()) {
            if (!bIsInterfaceReady || atReadData.isCancelled) {
                continue
            } else {
                if (!atReadData.isCancelled) {
                    utils.SendConnInfo(app, ctx.resources.getString(R.string.conTo) + ecuName + "..." + (i.toFloat() / supportedOtherECUs.size * 100).roundToInt() + "%")
                }
                var bRes = initECUbyName(ecuName)
                if (bRes) {
                    // For this entry, a unit that passed init is added only if its reply to 221102
                    // does not contain 621102.
                    if (ecuName == "ABS (Anti-lock Braking System) Renault Type") {
                        sendData("221102")
                        if (!strECUAnswer.contains("621102")) {
                            enabledECUs += "$ecuName;"
                        }
                    }
                    else {
                        enabledECUs += "$ecuName;"
                    }
                }
            }
        }
        if (!atReadData.isCancelled) {
            // Stores the list under ECUs in whichever preferences sPref points to at the time,
            // unless the task was cancelled during the probe.
            sPref.edit().putString("ECUs", enabledECUs).commit()
        }

        // Start derives bNC23OtherECUsPay from two conditions: the key NC23_OtherECUs exists and
        // PaidModules is true. This block sets PaidModules and adds NC23_OtherECUs as false only
        // when it is absent, so the next Start reads the flag as true. It runs only on the first
        // non-empty result while the flag is false.
        if (enabledECUs != "" && !bNC23OtherECUsPay) {
            bNC23OtherECUsPay = true
            ctx.getSharedPreferences("PaidModules", 0).edit().putBoolean("PaidModules", true).commit()
            if (!ctx.getSharedPreferences("PaidModules", 0).contains("NC23_OtherECUs")) {
                ctx.getSharedPreferences("PaidModules", 0).edit().putBoolean("NC23_OtherECUs", false).commit()
            }
        }
    }

    /**
     * Called for each received chunk from any connection. Chunks are appended only while a request
     * waits, but the clean-up runs on every call. Example: a chunk '00A\r0: 62 28 41 01 02 03\r1:
     * 04 05 06\r\r>' loses its blanks and becomes '00A0:6228410102031:040506>'. It is then cut to
     * start at '0:' and the line markers are removed. On '>' it is logged and stripped to
     * '622841010203040506', which ends the wait in sendData.
     */
    fun checkElmAnswer(s: String) {
        var sres = s
        if (bIsReading) {
            strECUAnswer += sres
        }
        strECUAnswer = strECUAnswer
                .replace(" ", "")
                .replace("\n", "")
                .replace("\r", "")
        if (strECUAnswer.contains("0:")) {
            strECUAnswer = strECUAnswer.substring(strECUAnswer.indexOf("0:"))
        }
        // The markers 0: to F: and G: are deleted wherever they occur, along with BUFFERFULL.
        // Upper-casing happens after those deletions and before <DATAERROR is removed, so that
        // match runs on upper-case text.
        strECUAnswer = strECUAnswer
                .replace("0:", "")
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
                .uppercase(java.util.Locale.getDefault())
                .replace("<DATAERROR", "")
        // the ELM327 prompt marks the end of the answer
        if (strECUAnswer.contains(">")) {
            utils.SendLogRecord(app, "Nissan", "RX: $strECUAnswer")
            strECUAnswer = strECUAnswer.replace(">", "")
            // Clearing bIsReading is the signal that ends the wait loop in sendData. The prompt is
            // removed first, so callers never see it.
            bIsReading = false
        }
    }

    /**
     * Bluetooth callbacks. Each received chunk goes to checkElmAnswer, and a null chunk throws on
     * the !!. Losing readiness also clears bIsReading, so a pending sendData returns with whatever
     * partial reply it had instead of NO DATA.
     */
    var onDataReceivedListener_BT: BTConnection.OnDataReceivedListener = object : BTConnection.OnDataReceivedListener {
        override fun fOnReceived(data: String?) {
            checkElmAnswer(data!!)
        }

        override fun fOnBTReady(IsBtReady: Boolean) {
            bIsInterfaceReady = IsBtReady
            if (!bIsInterfaceReady) {
                bIsReading = false
            }
        }
    }

    /**
     * Behaves like the Bluetooth listener, for the Wi-Fi connection.
     */
    var onDataReceivedListener_WIFI: WifiConnection.OnDataReceivedListener = object : WifiConnection.OnDataReceivedListener {
        override fun fOnReceived(data: String?) {
            checkElmAnswer(data!!)
        }

        override fun fOnWIFIReady(IsWIFIReady: Boolean) {
            bIsInterfaceReady = IsWIFIReady
            if (!bIsInterfaceReady) {
                bIsReading = false
            }
        }
    }

    /**
     * USB data goes through the same normalisation and prompt detection that checkElmAnswer
     * applies to Bluetooth and Wi-Fi data.
     */
    var onDataReceivedListener: USBConnection.OnDataReceivedListener = object : USBConnection.OnDataReceivedListener {
        override fun fOnReceived(arrayByte: String?) {
            // A null chunk is passed on as an empty string, which adds nothing to the buffer but
            // still runs the clean-up.
            checkElmAnswer(arrayByte ?: "")
        }

        override fun fOnUSBReady(IsUsbReady: Boolean) {
            // A USB disconnect leaves bIsReading set, unlike the Bluetooth and Wi-Fi listeners.
            // sendData still leaves its loop because it also checks bIsInterfaceReady, and it then
            // reports NO DATA.
            bIsInterfaceReady = IsUsbReady
        }
    }

    /**
     * Does nothing while the task is already running. Otherwise it registers the command receiver,
     * creates and starts a new background task, and reads two flags from the preferences.
     */
    fun Start() {
        if (atReadData.status != AsyncTask.Status.RUNNING) {
            LocalBroadcastManager.getInstance(ctx).registerReceiver(ec_cmd_receiver, intFilt)
            atReadData = ATReadData()
            atReadData.execute()
            useELM327Acceleration = sPref.getBoolean("UseElm327Acceleration", false)
            bNC23OtherECUsPay = ctx.getSharedPreferences("PaidModules", 0).contains("NC23_OtherECUs") && ctx.getSharedPreferences("PaidModules", 0).getBoolean("PaidModules", false)
        }
    }

    /**
     * Requests cancellation with false as the argument. The loops in doInBackground, sendData and
     * findECUs check the cancelled state and end at their next check, so a request already waiting
     * may still finish its wait. Any exception from unregistering is ignored.
     */
    fun Stop() {
        atReadData.cancel(false)
        try {
            LocalBroadcastManager.getInstance(ctx).unregisterReceiver(ec_cmd_receiver)
        } catch (e: Exception) {
        }
    }

    /**
     * Drains the token queue on the background thread. The head token is handled first and removed
     * afterwards, so tokens the receiver appends meanwhile run in the same call. Each token type
     * is matched by its own if, and a token that matches none is dropped. Every reply check is a
     * substring test on strECUAnswer right after the relevant sendData.
     */
    private fun RunCMDs() {
        while (arCMDs.isNotEmpty()) {
            if (arCMDs[0] == "ETCMD") {
                // Routine flow with LRN as the identifier. After init, it sends 31+LRN+00, then
                // polls 31+LRN+01 until a reply contains 71+LRN+02 or 20 s pass, and it always
                // ends with 32+LRN+00. Example: LRN 0A gives 310A00, then repeated 310A01 waiting
                // for 710A02, then 320A00. The 20 s limit is only checked between polls, and each
                // poll can wait up to 5 s.
                if (currentETCMD.cmdtype == "LRNNC3") {
                    LRN = currentETCMD.lrn
                    var sInit = currentETCMD.init
                    // INIT is a comma-separated list with quotes and spaces stripped, so
                    // '"ATSH745", "10C0"' becomes ATSH745,10C0. Every item but the last is sent in
                    // the loop and the last one after it. Only the last item's reply is tested
                    // against checkinit.
                    sInit = sInit.replace("\"", "").replace(" ", "")
                    // sres collects status lines, so each ETCMDInfo broadcast carries the whole
                    // log so far. On init failure it is replaced by a single failure line.
                    var sres = "Подключение к ЭБУ: успешно!"
                    utils.SendBroadcastCMD(app, "ETCMDInfo", "Подключение к ЭБУ...", 0)
                    while (sInit.contains(",")) {
                        val iCmd = sInit.substring(0, sInit.indexOf(","))
                        sendData(iCmd)
                        sInit = sInit.substring(sInit.indexOf(",") + 1)
                    }
                    sendData(sInit)
                    if (strECUAnswer.contains(currentETCMD.checkinit)) {
                        sres += "\nВыполнение команды (максимум 20 секунд)..."
                        utils.SendBroadcastCMD(app, "ETCMDInfo", sres, 0)
                        sendData("31" + LRN + "00")
                        val tt = Calendar.getInstance().timeInMillis
                        while (!strECUAnswer.contains("71" + LRN + "02") && (Calendar.getInstance().timeInMillis - tt) < 20000) {
                            sendData("31" + LRN + "01")
                        }
                        if (strECUAnswer.contains("71" + LRN + "02")) {
                            sendData("32" + LRN + "00")
                            sres += "\nКоманда успешно выполнена!"
                            utils.SendBroadcastCMD(app, "ETCMDInfo", sres, 0)
                        } else {
                            sendData("32" + LRN + "00")
                            sres += "\nКоманда не выполнена!"
                            utils.SendBroadcastCMD(app, "ETCMDInfo", sres, 0)
                        }
                    } else {
                        sres = "Не удалось подключиться к ЭБУ!"
                        utils.SendBroadcastCMD(app, "ETCMDInfo", sres, 0)
                    }
                }
                // Same init handling as above, then one command, cmd, whose reply must contain
                // cmdcheck.
                if (currentETCMD.cmdtype == "RUN") {
                    var sInit = currentETCMD.init
                    var sres = "Подключение к ЭБУ: успешно!"
                    utils.SendBroadcastCMD(app, "ETCMDInfo", "Подключение к ЭБУ...", 0)
                    sInit = sInit.replace("\"", "").replace(" ", "")
                    while (sInit.contains(",")) {
                        val iCmd = sInit.substring(0, sInit.indexOf(","))
                        sendData(iCmd)
                        sInit = sInit.substring(sInit.indexOf(",") + 1)
                    }
                    sendData(sInit)
                    if (strECUAnswer.contains(currentETCMD.checkinit)) {
                        utils.SendBroadcastCMD(app, "ETCMDInfo", sres, 0)
                        sendData(currentETCMD.cmd)
                        if (strECUAnswer.contains(currentETCMD.cmdcheck)) {
                            sres += "\nКоманда успешно выполнена!"
                            utils.SendBroadcastCMD(app, "ETCMDInfo", sres, 0)
                        } else {
                            sres += "\nКоманда не выполнена!"
                            utils.SendBroadcastCMD(app, "ETCMDInfo", sres, 0)
                        }
                    } else {
                        sres = "Не удалось подключиться к ЭБУ!"
                        utils.SendBroadcastCMD(app, "ETCMDInfo", sres, 0)
                    }
                }
                // After init, it builds four parallel lists (names, commands, reply templates,
                // formulas), turning ', ' into '; ' before strToArrList. They are indexed by the
                // names list, so the other three need at least as many entries. If a reply
                // contains its template, the template is cut out and the rest goes to getValue.
                // Example: template 62110A and reply 62110A0D leave 0D.
                if (currentETCMD.cmdtype == "READPARAMS") {
                    var sInit = currentETCMD.init
                    var sres = "Подключение к ЭБУ: успешно!"
                    utils.SendBroadcastCMD(app, "ETCMDInfo", "Подключение к ЭБУ...", 0)
                    sInit = sInit.replace("\"", "").replace(" ", "")
                    while (sInit.contains(",")) {
                        val iCmd = sInit.substring(0, sInit.indexOf(","))
                        sendData(iCmd)
                        sInit = sInit.substring(sInit.indexOf(",") + 1)
                    }
                    sendData(sInit)
                    if (strECUAnswer.contains(currentETCMD.checkinit)) {
                        utils.SendBroadcastCMD(app, "ETCMDInfo", sres, 0)
                        val vnames = utils.strToArrList(currentETCMD.paramnames.replace(", ", "; "))
                        val vcmds = utils.strToArrList(currentETCMD.cmds.replace(", ", "; "))
                        val vances = utils.strToArrList(currentETCMD.anstemplates.replace(", ", "; "))
                        val vforms = utils.strToArrList(currentETCMD.formulas.replace(", ", "; "))
                        for (ii in vnames.indices) {
                            sres += "\n" + vnames[ii] + ": "
                            sendData(vcmds[ii])
                            if (strECUAnswer.contains(vances[ii])) {
                                strECUAnswer = strECUAnswer.replace(vances[ii], "")
                                sres += getValue(vforms[ii])
                                utils.SendBroadcastCMD(app, "ETCMDInfo", sres, 0)
                            } else {
                                sres += "запрос не поддерживается!"
                                utils.SendBroadcastCMD(app, "ETCMDInfo", sres, 0)
                            }
                        }
                    } else {
                        sres = "Не удалось подключиться к ЭБУ!"
                        utils.SendBroadcastCMD(app, "ETCMDInfo", sres, 0)
                    }
                }
                // After init, cmdforcheck is sent and the test runs the other way round: the whole
                // cleaned reply must appear inside the checkanswers string. Example: checkanswers
                // '6201AA;6201BB' accepts the reply 6201BB. Only then is cmd sent and its reply
                // checked against cmdcheck.
                if (currentETCMD.cmdtype == "RUNWITHCHECK") {
                    var sInit = currentETCMD.init
                    var sres = "Подключение к ЭБУ: успешно!"
                    utils.SendBroadcastCMD(app, "ETCMDInfo", "Подключение к ЭБУ...", 0)
                    sInit = sInit.replace("\"", "").replace(" ", "")
                    while (sInit.contains(",")) {
                        val iCmd = sInit.substring(0, sInit.indexOf(","))
                        sendData(iCmd)
                        sInit = sInit.substring(sInit.indexOf(",") + 1)
                    }
                    sendData(sInit)
                    if (strECUAnswer.contains(currentETCMD.checkinit)) {
                        utils.SendBroadcastCMD(app, "ETCMDInfo", sres, 0)
                        sendData(currentETCMD.cmdforcheck)
                        if (currentETCMD.checkanswers.contains(strECUAnswer)) {
                            sres += "\nКоманда поддерживается!"
                            utils.SendBroadcastCMD(app, "ETCMDInfo", sres, 0)
                            sendData(currentETCMD.cmd)
                            if (strECUAnswer.contains(currentETCMD.cmdcheck)) {
                                sres += "\nКоманда успешно выполнена!"
                                utils.SendBroadcastCMD(app, "ETCMDInfo", sres, 0)
                            } else {
                                sres += "\nКоманда не выполнена!"
                                utils.SendBroadcastCMD(app, "ETCMDInfo", sres, 0)
                            }
                        } else {
                            sres += "\nКоманда не поддерживается!"
                            utils.SendBroadcastCMD(app, "ETCMDInfo", sres, 0)
                        }
                    } else {
                        sres = "Не удалось подключиться к ЭБУ!"
                        utils.SendBroadcastCMD(app, "ETCMDInfo", sres, 0)
                    }
                }
            }
            if (arCMDs[0] == "GetDTC") {
                DTCs.clear()
                // When selectedECU equals the localized all-units text, every supported name found
                // in enabledECUs is read in supportedOtherECUs order, with percentage progress.
                // Otherwise only the chosen name is read.
                if (selectedECU == ctx.resources.getString(R.string.AllECUsFound)) {
                    val ecunames = arrayListOf("")
                    ecunames.clear()
                    for (ecuname in supportedOtherECUs) {
                        if (enabledECUs.contains(ecuname)) {
                            ecunames.add(ecuname)
                        }
                    }
                    for ((index, ecuname) in ecunames.withIndex()) {
                        utils.SendConnInfo(app, ctx.resources.getString(R.string.ReadingDTCs) + (index.toFloat() / ecunames.size * 100).roundToInt() + "%")
                        readDTCs_NC23(ecuname)
                    }
                } else {
                    utils.SendConnInfo(app, ctx.resources.getString(R.string.ReadingDTCs))
                    readDTCs_NC23(selectedECU)
                }
                // The collected list is broadcast once, after all units have been read.
                utils.SendBroadcastCMD(app, "DTCs", DTCs.toTypedArray(), 0)
            }
            // Clears the codes on each selected unit, then reads the same units again. The
            // broadcast list therefore shows the codes that remain after clearing.
            if (arCMDs[0] == "ResetDTC") {
                DTCs.clear()
                if (selectedECU == ctx.resources.getString(R.string.AllECUsFound)) {
                    val ecunames = arrayListOf("")
                    ecunames.clear()
                    for (ecuname in supportedOtherECUs) {
                        if (enabledECUs.contains(ecuname)) {
                            ecunames.add(ecuname)
                        }
                    }
                    for ((index, ecuname) in ecunames.withIndex()) {
                        utils.SendConnInfo(app, ctx.resources.getString(R.string.ReadingDTCs) + (index.toFloat() / ecunames.size * 100).roundToInt() + "%")
                        resetDTCs_NC23(ecuname)
                    }
                } else {
                    utils.SendConnInfo(app, ctx.resources.getString(R.string.ResettingDTCs))
                    resetDTCs_NC23(selectedECU)
                }
                if (selectedECU == ctx.resources.getString(R.string.AllECUsFound)) {
                    val ecunames = arrayListOf("")
                    ecunames.clear()
                    for (ecuname in supportedOtherECUs) {
                        if (enabledECUs.contains(ecuname)) {
                            ecunames.add(ecuname)
                        }
                    }
                    for ((index, ecuname) in ecunames.withIndex()) {
                        utils.SendConnInfo(app, ctx.resources.getString(R.string.ReadingDTCs) + (index.toFloat() / ecunames.size * 100).roundToInt() + "%")
                        readDTCs_NC23(ecuname)
                    }
                } else {
                    utils.SendConnInfo(app, ctx.resources.getString(R.string.ReadingDTCs))
                    readDTCs_NC23(selectedECU)
                }
                utils.SendBroadcastCMD(app, "DTCs", DTCs.toTypedArray(), 0)
            }
            arCMDs.removeAt(0)
        }
    }

    /**
     * Target of the last GetDTC or ResetDTC intent. A later intent overwrites it even while the
     * earlier token is still queued.
     */
    var selectedECU = ""
    var lastCMD = ""
    /**
     * Single shared instance that each ETCMD intent overwrites. Every queued ETCMD token runs with
     * the values it holds when RunCMDs reaches that token.
     */
    var currentETCMD = ETCMD()

    /**
     * Sends each command and stores its cleaned reply at the same index in res. It then hands both
     * arrays to utils.getDTCS with the Nissan_OBD table and adds the decoded entries to DTCs. A
     * command written as 'request|rest' sends only the part before the bar. MisfireCounters and
     * KnockCounters each send six reads and join the replies with '|' into one entry, for example
     * '622847..|622848..|...'.
     */
    private fun getDTCs_NC23(arCMDs: Array<String>) {
        val res = Array(arCMDs.size) { "" }
        for (i in arCMDs.indices) {
            res[i] = ""
        }
        for (i in arCMDs.indices) {
            if (arCMDs[i].indexOf("|") >= 0) {
                val aCMD = arCMDs[i].substring(0, arCMDs[i].indexOf("|"))
                sendData(aCMD)
            } else {
                // The first 222841 tests which identifier set the unit answers. A reply starting
                // with 622841 selects 2841 to 2846; any other reply selects FD7A to FD7F. In the
                // first case 222841 is sent again so that its answer becomes the first of the six.
                if (arCMDs[i] == "MisfireCounters") {
                    sendData("222841")
                    if (strECUAnswer.indexOf("622841") == 0) {
                        sendData("222841")
                        var counters = strECUAnswer
                        sendData("222842")
                        counters += "|" + strECUAnswer
                        sendData("222843")
                        counters += "|" + strECUAnswer
                        sendData("222844")
                        counters += "|" + strECUAnswer
                        sendData("222845")
                        counters += "|" + strECUAnswer
                        sendData("222846")
                        strECUAnswer = counters + "|" + strECUAnswer
                    }
                    else {
                        sendData("22FD7A")
                        var counters = strECUAnswer
                        sendData("22FD7B")
                        counters += "|" + strECUAnswer
                        sendData("22FD7C")
                        counters += "|" + strECUAnswer
                        sendData("22FD7D")
                        counters += "|" + strECUAnswer
                        sendData("22FD7E")
                        counters += "|" + strECUAnswer
                        sendData("22FD7F")
                        strECUAnswer = counters + "|" + strECUAnswer
                    }
                } else {
                    if (arCMDs[i] == "KnockCounters") {
                        sendData("222847")
                        var counters = strECUAnswer
                        sendData("222848")
                        counters += "|" + strECUAnswer
                        sendData("222849")
                        counters += "|" + strECUAnswer
                        sendData("22284A")
                        counters += "|" + strECUAnswer
                        sendData("22284B")
                        counters += "|" + strECUAnswer
                        sendData("22284C")
                        strECUAnswer = counters + "|" + strECUAnswer
                    } else {
                        if ((arCMDs[i] == "03") ||
                                (arCMDs[i] == "07") ||
                                (arCMDs[i] == "0A") ||
                                (arCMDs[i] == "13") ||
                                (arCMDs[i] == "17") ||
                                (arCMDs[i] == "18")) {
                            // In nc3Mode these commands are sent between 1081 and 10C0. The
                            // command's own reply is restored after 10C0, so the switch back does
                            // not overwrite it.
                            if (nc3Mode) {
                                sendData("1081")
                                sendData(arCMDs[i])
                                val s = strECUAnswer
                                sendData("10C0")
                                strECUAnswer = s
                            }
                            else {
                                sendData(arCMDs[i])
                            }
                        }
                        else {
                            sendData(arCMDs[i])
                        }
                    }
                }
            }
            res[i] = strECUAnswer
        }
        DTCs.addAll(utils.getDTCS(arCMDs, res, "Nissan_OBD", app))
    }


    /**
     * Initializes one named unit and, if it answers, adds a 'name:' line and its decoded codes to
     * DTCs. The init tables match initECUbyName, except that the NC2 and Renault entries send an
     * extra 81 right after ATFI. An unknown name matches no branch in either when, so only an
     * empty command is sent and nothing is added.
     */
    private fun readDTCs_NC23(ecuName: String) {
        var cmds = arrayOf("")
        var checkResult = ""
        when (ecuName) {
            "AVM (Around View Monitoring System) NC3 ECU" -> {
                cmds = arrayOf("ATD", "ATAL", "ATE0", "ATTP6", "ATSH7B7", "ATFCSH7B7", "ATCRA7BA", "ATFCSD300000", "ATFCSM1", "ATST32", "ATAT0", "10C0")
                checkResult = "50C0"
            }
            "PBD-PTL (Power Back Door-Power Trank LID) NC3 ECU" -> {
                cmds = arrayOf("ATD", "ATAL", "ATE0", "ATTP6", "ATSH713", "ATFCSH713", "ATCRA733", "ATFCSD300000", "ATFCSM1", "ATST32", "ATAT0", "10C0")
                checkResult = "50C0"
            }
            "EPS (Electric Power Steering) NC3 ECU" -> {
                cmds = arrayOf("ATD", "ATAL", "ATE0", "ATTP6", "ATSH742", "ATFCSH742", "ATCRA762", "ATFCSD300000", "ATFCSM1", "ATST32", "ATAT0", "10C0")
                checkResult = "50C0"
            }
            "IDM-CDM (Integrated Dynamics Control Module) NC3 ECU" -> {
                cmds = arrayOf("ATD", "ATAL", "ATE0", "ATTP6", "ATSH70C", "ATFCSH70C", "ATCRA700", "ATFCSD300000", "ATFCSM1", "ATST32", "ATAT0", "10C0")
                checkResult = "50C0"
            }
            "ADAS-Sub (Advanced driver-assistance systems) NC3 ECU" -> {
                cmds = arrayOf("ATD", "ATAL", "ATE0", "ATTP6", "ATSH7C3", "ATFCSH7C3", "ATCRA7C9", "ATFCSD300000", "ATFCSM1", "ATST32", "ATAT0", "10C0")
                checkResult = "50C0"
            }
            "UPC-EMM (Light Control System) NC3 ECU" -> {
                cmds = arrayOf("ATD", "ATAL", "ATE0", "ATTP6", "ATSH74D", "ATFCSH74D", "ATCRA76D", "ATFCSD300000", "ATFCSM1", "ATST32", "ATAT0", "10C0")
                checkResult = "50C0"
            }
            "HVAC (Climate Control) NC3 ECU" -> {
                cmds = arrayOf("ATD", "ATAL", "ATE0", "ATTP6", "ATSH744", "ATFCSH744", "ATCRA764", "ATFCSD300000", "ATFCSM1", "ATST32", "ATAT0", "10C0")
                checkResult = "50C0"
            }
            "FRRAD (Laser radar for Adaptive Cruise Control System) NC3 ECU" -> {
                cmds = arrayOf("ATD", "ATAL", "ATE0", "ATTP6", "ATSH723", "ATFCSH723", "ATCRA735", "ATFCSD300000", "ATFCSM1", "ATST32", "ATAT0", "10C0")
                checkResult = "50C0"
            }
            "TDB (DashBoard) NC3 ECU" -> {
                cmds = arrayOf("ATD", "ATAL", "ATE0", "ATTP6", "ATSH743", "ATFCSH743", "ATCRA763", "ATFCSD300000", "ATFCSM1", "ATST32", "ATAT0", "10C0")
                checkResult = "50C0"
            }
            "SOWRL (Side Obstacle Warning Rear Left) NC3 ECU" -> {
                cmds = arrayOf("ATD", "ATAL", "ATE0", "ATTP6", "ATSH73D", "ATFCSH73D", "ATCRA73E", "ATFCSD300000", "ATFCSM1", "ATST32", "ATAT0", "10C0")
                checkResult = "50C0"
            }
            "SOWRR (Side Obstacle Warning Rear Right) NC3 ECU" -> {
                cmds = arrayOf("ATD", "ATAL", "ATE0", "ATTP6", "ATSH7D4", "ATFCSH7D4", "ATCRA7D5", "ATFCSD300000", "ATFCSM1", "ATST32", "ATAT0", "10C0")
                checkResult = "50C0"
            }
            "AAU (Audio Amplifier Unit) NC3 ECU" -> {
                cmds = arrayOf("ATD", "ATAL", "ATE0", "ATTP6", "ATSH782", "ATFCSH782", "ATCRA7A2", "ATFCSD300000", "ATFCSM1", "ATST32", "ATAT0", "10C0")
                checkResult = "50C0"
            }
            "HFM (Hands Free Module) NC3 ECU" -> {
                cmds = arrayOf("ATD", "ATAL", "ATE0", "ATTP6", "ATSH799", "ATFCSH799", "ATCRA7B9", "ATFCSD300000", "ATFCSM1", "ATST32", "ATAT0", "10C0")
                checkResult = "50C0"
            }
            "EVC-HCM-VCM (Vehicle Control Module) NC3 ECU" -> {
                cmds = arrayOf("ATD", "ATAL", "ATE0", "ATTP6", "ATSH7E4", "ATFCSH7E4", "ATCRA7EC", "ATFCSD300000", "ATFCSM1", "ATST32", "ATAT0", "10C0")
                checkResult = "50C0"
            }
            "BCM (Body Control Module) NC3 ECU" -> {
                cmds = arrayOf("ATD", "ATAL", "ATE0", "ATTP6", "ATSH745", "ATFCSH745", "ATCRA765", "ATFCSD300000", "ATFCSM1", "ATST32", "ATAT0", "10C0")
                checkResult = "50C0"
            }
            "TMPS (Tyre Pressure Measurement System) NC3 ECU" -> {
                cmds = arrayOf("ATD", "ATAL", "ATE0", "ATTP6", "ATSH758", "ATFCSH758", "ATCRA778", "ATFCSD300000", "ATFCSM1", "ATST32", "ATAT0", "10C0")
                checkResult = "50C0"
            }
            "RES (Remote Entry System) NC3 ECU" -> {
                cmds = arrayOf("ATD", "ATAL", "ATE0", "ATTP6", "ATSH74C", "ATFCSH74C", "ATCRA76C", "ATFCSD300000", "ATFCSM1", "ATST32", "ATAT0", "10C0")
                checkResult = "50C0"
            }
            "N-UCC-ITM (Navigation System) NC3 ECU" -> {
                cmds = arrayOf("ATD", "ATAL", "ATE0", "ATTP6", "ATSH747", "ATFCSH747", "ATCRA767", "ATFCSD300000", "ATFCSM1", "ATST32", "ATAT0", "10C0")
                checkResult = "50C0"
            }
            "ABS (Anti-lock Braking System) Renault Type" -> {
                cmds = arrayOf("ATD", "ATAL", "ATE0", "ATTP6", "ATSH740", "ATFCSH740", "ATCRA760", "ATFCSD300000", "ATFCSM1", "ATST32", "ATAT0", "10C0")
                checkResult = "50C0"
            }
            "4WD (4 wheels Drive) NC3 ECU" -> {
                cmds = arrayOf("ATD", "ATAL", "ATE0", "ATTP6", "ATSH748", "ATFCSH748", "ATCRA768", "ATFCSD300000", "ATFCSM1", "ATST32", "ATAT0", "10C0")
                checkResult = "50C0"
            }
            "APB (Automatic Parking Brake) NC3 ECU" -> {
                cmds = arrayOf("ATD", "ATAL", "ATE0", "ATTP6", "ATSH755", "ATFCSH755", "ATCRA775", "ATFCSD300000", "ATFCSM1", "ATST32", "ATAT0", "10C0")
                checkResult = "50C0"
            }
            "SRS (Supplemental Restraint System Airbag) NC3 ECU" -> {
                cmds = arrayOf("ATD", "ATAL", "ATE0", "ATTP6", "ATSH752", "ATFCSH752", "ATCRA772", "ATFCSD300000", "ATFCSM1", "ATST32", "ATAT0", "10C0")
                checkResult = "50C0"
            }
            "E-4WD (Electric 4 wheels Drive) NC3 ECU" -> {
                cmds = arrayOf("ATD", "ATAL", "ATE0", "ATTP6", "ATSH75F", "ATFCSH75F", "ATCRA77F", "ATFCSD300000", "ATFCSM1", "ATST32", "ATAT0", "10C0")
                checkResult = "50C0"
            }
            "PSS (Parking Sonar System) NC3 ECU" -> {
                cmds = arrayOf("ATD", "ATAL", "ATE0", "ATTP6", "ATSH74E", "ATFCSH74E", "ATCRA76E", "ATFCSD300000", "ATFCSM1", "ATST32", "ATAT0", "10C0")
                checkResult = "50C0"
            }
            "SRS (Supplemental Restraint System Airbag) NC2 ECU" -> {
                cmds = arrayOf("ATD", "ATAL", "ATE0", "ATTP5", "ATH1", "ATSH8158FC", "ATSW00", "ATST64", "ATAT0", "ATFI", "81", "ATSH000000", "ATSRE2", "A200")
                checkResult = "E2"
            }
            "SRS (Supplemental Restraint System Airbag) Renault ECU" -> {
                cmds = arrayOf("ATD", "ATAL", "ATE0", "ATTP5", "ATSH812CF1", "ATST32", "ATAT0", "ATFI", "81", "17FF00")
                checkResult = "57"
            }
            "4WD (4 wheels Drive) NC2 ECU" -> {
                cmds = arrayOf("ATD", "ATAL", "ATE0", "ATTP5", "ATSH8122FC", "ATST32", "ATAT0", "ATFI", "81", "A3")
                checkResult = "E3"
            }
            "HLL (Head Light Leveler NC2 ECU)" -> {
                cmds = arrayOf("ATD", "ATAL", "ATE0", "ATTP5", "ATSH8171FC", "ATST32", "ATAT0", "ATFI", "81", "A3")
                checkResult = "E3"
            }
        }
        if (initECU(cmds, checkResult)) {
            when  (ecuName) {
                "SRS (Supplemental Restraint System Airbag) Renault ECU" -> {
                    nc3Mode = false
                    DTCs.add(ecuName + ":")
                    getDTCs_NC23(arrayOf("17FF00"))
                }
                "SRS (Supplemental Restraint System Airbag) NC2 ECU" -> {
                    nc3Mode = false
                    DTCs.add(ecuName + ":")
                    // Sets the receive address again and reads A200, A201 and A202. The three
                    // replies are decoded together in one getDTCS call rather than through
                    // getDTCs_NC23.
                    sendData("ATSRE2")
                    sendData("A200")

                    val s1 = strECUAnswer
                    sendData("A201")
                    val s2 = strECUAnswer
                    sendData("A202")
                    val s3 = strECUAnswer
                    val glr = arrayOf("", "", "")
                    glr[0] = s1
                    glr[1] = s2
                    glr[2] = s3
                    val dtcsStrings = utils.getDTCS(arrayOf("A200", "A201", "A202"), glr, "Nissan_OBD", app)
                    DTCs.addAll(dtcsStrings)
                }
                "4WD (4 wheels Drive) NC2 ECU",
                "HLL (Head Light Leveler NC2 ECU)" -> {
                    nc3Mode = false
                    DTCs.add(ecuName + ":")
                    getDTCs_NC23(arrayOf("A3"))
                }
                "SRS (Supplemental Restraint System Airbag) NC3 ECU",
                "AVM (Around View Monitoring System) NC3 ECU",
                "PBD-PTL (Power Back Door-Power Trank LID) NC3 ECU",
                "EPS (Electric Power Steering) NC3 ECU",
                "IDM-CDM (Integrated Dynamics Control Module) NC3 ECU",
                "ADAS-Sub (Advanced driver-assistance systems) NC3 ECU",
                "UPC-EMM (Light Control System) NC3 ECU",
                "HVAC (Climate Control) NC3 ECU",
                "FRRAD (Laser radar for Adaptive Cruise Control System) NC3 ECU",
                "TDB (DashBoard) NC3 ECU",
                "SOWRL (Side Obstacle Warning Rear Left) NC3 ECU",
                "SOWRR (Side Obstacle Warning Rear Right) NC3 ECU",
                "AAU (Audio Amplifier Unit) NC3 ECU",
                "HFM (Hands Free Module) NC3 ECU",
                "EVC-HCM-VCM (Vehicle Control Module) NC3 ECU",
                "BCM (Body Control Module) NC3 ECU",
                "4WD (4 wheels Drive) NC3 ECU",
                "APB (Automatic Parking Brake) NC3 ECU",
                "PSS (Parking Sonar System) NC3 ECU",
                "RES (Remote Entry System) NC3 ECU",
                "TMPS (Tyre Pressure Measurement System) NC3 ECU",
                "N-UCC-ITM (Navigation System) NC3 ECU",
                "E-4WD (Electric 4 wheels Drive) NC3 ECU",
                "ABS (Anti-lock Braking System) Renault Type" -> {
                    // NC3 units and the Renault-type ABS are read with four requests of service
                    // 19, sub-function 02, using status masks 28, A8, 24 and 08, and then 17FF00.
                    // Each reply becomes one input to getDTCS.
                    nc3Mode = true
                    DTCs.add(ecuName + ":")
                    getDTCs_NC23(arrayOf("190228", "1902A8", "190224", "190208", "17FF00"))
                }
            }
        }
    }

    /**
     * Initializes the named unit with checkResult 50C0 unless a branch sets another value. It then
     * sends that unit's clear requests in order without checking their replies. The UPC-EMM, HVAC,
     * FRRAD, TDB and SOWRL sequences start at ATSH and skip ATD, ATAL, ATE0 and ATTP6. They
     * therefore run with whatever protocol and echo settings the adapter already has.
     */
    private fun resetDTCs_NC23(ecuName: String) {
        var cmds = arrayOf("")
        var checkResult = "50C0"
        when (ecuName) {
            "AVM (Around View Monitoring System) NC3 ECU" -> {
                cmds = arrayOf("ATD", "ATAL", "ATE0", "ATTP6", "ATSH7B7", "ATFCSH7B7", "ATCRA7BA", "ATFCSD300000", "ATFCSM1", "ATST32", "ATAT0", "10C0")
            }
            "PBD-PTL (Power Back Door-Power Trank LID) NC3 ECU" -> {
                cmds = arrayOf("ATD", "ATAL", "ATE0", "ATTP6", "ATSH713", "ATFCSH713", "ATCRA733", "ATFCSD300000", "ATFCSM1", "ATST32", "ATAT0", "10C0")
            }
            "APB (Automatic Parking Brake) NC3 ECU" -> {
                cmds = arrayOf("ATD", "ATAL", "ATE0", "ATTP6", "ATSH755", "ATFCSH755", "ATCRA775", "ATFCSD300000", "ATFCSM1", "ATST32", "ATAT0", "10C0")
            }
            "E-4WD (Electric 4 wheels Drive) NC3 ECU" -> {
                cmds = arrayOf("ATD", "ATAL", "ATE0", "ATTP6", "ATSH75F", "ATFCSH75F", "ATCRA77F", "ATFCSD300000", "ATFCSM1", "ATST32", "ATAT0", "10C0")
            }
            "UPC-EMM (Light Control System) NC3 ECU" -> {
                cmds = arrayOf("ATSH74D", "ATFCSH74D", "ATCRA76D", "ATFCSD300000", "ATFCSM1", "ATST32", "ATAT0", "10C0")
            }
            "HVAC (Climate Control) NC3 ECU" -> {
                cmds = arrayOf("ATSH744", "ATFCSH744", "ATCRA764", "ATFCSD300000", "ATFCSM1", "ATST32", "ATAT0", "10C0")
            }
            "FRRAD (Laser radar for Adaptive Cruise Control System) NC3 ECU" -> {
                cmds = arrayOf("ATSH723", "ATFCSH723", "ATCRA735", "ATFCSD300000", "ATFCSM1", "ATST32", "ATAT0", "10C0")
            }
            "TDB (DashBoard) NC3 ECU" -> {
                cmds = arrayOf( "ATSH743", "ATFCSH743", "ATCRA763", "ATFCSD300000", "ATFCSM1", "ATST32", "ATAT0", "10C0")
            }
            "SOWRL (Side Obstacle Warning Rear Left) NC3 ECU" -> {
                cmds = arrayOf("ATSH73D", "ATFCSH73D", "ATCRA73E", "ATFCSD300000", "ATFCSM1", "ATST32", "ATAT0", "10C0")
            }
            "SOWRR (Side Obstacle Warning Rear Right) NC3 ECU" -> {
                cmds = arrayOf("ATD", "ATAL", "ATE0", "ATTP6", "ATSH7D4", "ATFCSH7D4", "ATCRA7D5", "ATFCSD300000", "ATFCSM1", "ATST32", "ATAT0", "10C0")
            }
            "AAU (Audio Amplifier Unit) NC3 ECU" -> {
                cmds = arrayOf("ATD", "ATAL", "ATE0", "ATTP6", "ATSH782", "ATFCSH782", "ATCRA7A2", "ATFCSD300000", "ATFCSM1", "ATST32", "ATAT0", "10C0")
            }
            "HFM (Hands Free Module) NC3 ECU" -> {
                cmds = arrayOf("ATD", "ATAL", "ATE0", "ATTP6", "ATSH799", "ATFCSH799", "ATCRA7B9", "ATFCSD300000", "ATFCSM1", "ATST32", "ATAT0", "10C0")
            }
            "EVC-HCM-VCM (Vehicle Control Module) NC3 ECU" -> {
                cmds = arrayOf("ATD", "ATAL", "ATE0", "ATTP6", "ATSH7E4", "ATFCSH7E4", "ATCRA7EC", "ATFCSD300000", "ATFCSM1", "ATST32", "ATAT0", "10C0")
            }
            "BCM (Body Control Module) NC3 ECU" -> {
                cmds = arrayOf("ATD", "ATAL", "ATE0", "ATTP6", "ATSH745", "ATFCSH745", "ATCRA765", "ATFCSD300000", "ATFCSM1", "ATST32", "ATAT0", "10C0")
            }
            "TMPS (Tyre Pressure Measurement System) NC3 ECU" -> {
                cmds = arrayOf("ATD", "ATAL", "ATE0", "ATTP6", "ATSH758", "ATFCSH758", "ATCRA778", "ATFCSD300000", "ATFCSM1", "ATST32", "ATAT0", "10C0")
            }
            "RES (Remote Entry System) NC3 ECU" -> {
                cmds = arrayOf("ATD", "ATAL", "ATE0", "ATTP6", "ATSH74C", "ATFCSH74C", "ATCRA76C", "ATFCSD300000", "ATFCSM1", "ATST32", "ATAT0", "10C0")
            }
            "N-UCC-ITM (Navigation System) NC3 ECU" -> {
                cmds = arrayOf("ATD", "ATAL", "ATE0", "ATTP6", "ATSH747", "ATFCSH747", "ATCRA767", "ATFCSD300000", "ATFCSM1", "ATST32", "ATAT0", "10C0")
            }
            "ABS (Anti-lock Braking System) Renault Type" -> {
                cmds = arrayOf("ATD", "ATAL", "ATE0", "ATTP6", "ATSH740", "ATFCSH740", "ATCRA760", "ATFCSD300000", "ATFCSM1", "ATST32", "ATAT0", "10C0")
            }
            "4WD (4 wheels Drive) NC3 ECU" -> {
                cmds = arrayOf("ATD", "ATAL", "ATE0", "ATTP6", "ATSH748", "ATFCSH748", "ATCRA768", "ATFCSD300000", "ATFCSM1", "ATST32", "ATAT0", "10C0")
            }
            "SRS (Supplemental Restraint System Airbag) NC3 ECU" -> {
                cmds = arrayOf("ATD", "ATAL", "ATE0", "ATTP6", "ATSH752", "ATFCSH752", "ATCRA772", "ATFCSD300000", "ATFCSM1", "ATST32", "ATAT0", "10C0")
            }
            "PSS (Parking Sonar System) NC3 ECU" -> {
                cmds = arrayOf("ATD", "ATAL", "ATE0", "ATTP6", "ATSH74E", "ATFCSH74E", "ATCRA76E", "ATFCSD300000", "ATFCSM1", "ATST32", "ATAT0", "10C0")
            }
            "EPS (Electric Power Steering) NC3 ECU" -> {
                cmds = arrayOf("ATD", "ATAL", "ATE0", "ATTP6", "ATSH742", "ATFCSH742", "ATCRA762", "ATFCSD300000", "ATFCSM1", "ATST32", "ATAT0", "10C0")
            }
            "IDM-CDM (Integrated Dynamics Control Module) NC3 ECU" -> {
                cmds = arrayOf("ATD", "ATAL", "ATE0", "ATTP6", "ATSH70C", "ATFCSH70C", "ATCRA700", "ATFCSD300000", "ATFCSM1", "ATST32", "ATAT0", "10C0")
            }
            "ADAS-Sub (Advanced driver-assistance systems) NC3 ECU" -> {
                cmds = arrayOf("ATD", "ATAL", "ATE0", "ATTP6", "ATSH7C3", "ATFCSH7C3", "ATCRA7C9", "ATFCSD300000", "ATFCSM1", "ATST32", "ATAT0", "10C0")
            }
            "SRS (Supplemental Restraint System Airbag) NC2 ECU" -> {
                cmds = arrayOf("ATD", "ATAL", "ATE0", "ATTP5", "ATH1", "ATSH8158FC", "ATSW00", "ATST64", "ATAT0", "ATFI", "ATSH000000", "ATSRE2", "A200")
                checkResult = "E2"
            }
            "SRS (Supplemental Restraint System Airbag) Renault ECU" -> {
                cmds = arrayOf("ATD", "ATAL", "ATE0", "ATTP5", "ATSH812CF1", "ATST32", "ATAT0", "ATFI", "17FF00")
                checkResult = "57"
            }
            "4WD (4 wheels Drive) NC2 ECU" -> {
                cmds = arrayOf("ATD", "ATAL", "ATE0", "ATTP5", "ATSH8122FC", "ATST32", "ATAT0", "ATFI", "A3")
                checkResult = "E3"
            }
            "HLL (Head Light Leveler NC2 ECU)" -> {
                cmds = arrayOf("ATD", "ATAL", "ATE0", "ATTP5", "ATSH8171FC", "ATST32", "ATAT0", "ATFI", "A3")
                checkResult = "E3"
            }
            else -> checkResult = ""
        }
        if (initECU(cmds, checkResult)) {
            when(ecuName) {
                "SRS (Supplemental Restraint System Airbag) Renault ECU",
                "TDB (DashBoard) NC3 ECU",
                "SOWRL (Side Obstacle Warning Rear Left) NC3 ECU",
                "FRRAD (Laser radar for Adaptive Cruise Control System) NC3 ECU",
                "SOWRR (Side Obstacle Warning Rear Right) NC3 ECU",
                "UPC-EMM (Light Control System) NC3 ECU",
                "HVAC (Climate Control) NC3 ECU",
                "AVM (Around View Monitoring System) NC3 ECU",
                "PBD-PTL (Power Back Door-Power Trank LID) NC3 ECU",
                "APB (Automatic Parking Brake) NC3 ECU",
                "E-4WD (Electric 4 wheels Drive) NC3 ECU",
                "RES (Remote Entry System) NC3 ECU",
                "TMPS (Tyre Pressure Measurement System) NC3 ECU",
                "ABS (Anti-lock Braking System) Renault Type",
                "4WD (4 wheels Drive) NC3 ECU",
                "N-UCC-ITM (Navigation System) NC3 ECU",
                "EPS (Electric Power Steering) NC3 ECU",
                "PSS (Parking Sonar System) NC3 ECU",
                "IDM-CDM (Integrated Dynamics Control Module) NC3 ECU",
                "AAU (Audio Amplifier Unit) NC3 ECU",
                "BCM (Body Control Module) NC3 ECU",
                "ADAS-Sub (Advanced driver-assistance systems) NC3 ECU",
                "EVC-HCM-VCM (Vehicle Control Module) NC3 ECU",
                "HFM (Hands Free Module) NC3 ECU",
                "SRS (Supplemental Restraint System Airbag) NC3 ECU" -> {
                    // Four clear requests go out one after another whatever each reply says.
                    // nc3Mode is set for any later getDTCs_NC23 call.
                    nc3Mode = true
                    sendData("14FF00")
                    sendData("14FFFFFF")
                    sendData("14")
                    sendData("14A1")
                }
                "SRS (Supplemental Restraint System Airbag) NC2 ECU" -> {
                    nc3Mode = false
                    // Changes the receive address with ATSR54 before the two clear requests.
                    sendData("ATSR54")
                    sendData("14")
                    sendData("14A1")
                }
                "4WD (4 wheels Drive) NC2 ECU" -> {
                    nc3Mode = false
                    sendData("14")
                    sendData("14A1")
                }
            }
        }
    }

    /**
     * Decodes the bytes left in strECUAnswer with one of four named formulas; RunCMDs has already
     * removed the reply template. Any other formula name returns the fallback text held in sres.
     * If the hex cannot be parsed, a single zero byte is used. A missing byte reads as 0, because
     * each index access has its own try.
     */
    private fun getValue(sFormula: String): String {
        var sres = "не правильный ответ блока управления"
        var Ar = utils.StringToByteArray("00")
        try {
            Ar = utils.StringToByteArray(strECUAnswer)
        } catch (ex: Exception) {
        }
        if (sFormula == "BCM_DRL_MODE") {
            var f = 0f
            try {
                f = utils.BtoI(Ar[0]).toFloat()
            } catch (ex: Exception) {
            }
            val ii = f.toInt()
            sres = ii.toString() + "("
            // Only the low three bits choose the label, while the full byte is printed. Example:
            // 0x0D = 13 and 13 and 7 = 5, giving '13(European Low Beam Type (E))'. The value 7
            // shows N/A here.
            when (ii and 7) {
                0 -> sres += "Off"
                1 -> sres += "Canadian High Beam Type (A)"
                2 -> sres += "Canadian Low Beam Type (B)"
                3 -> sres += "Canadian Fog Lamp Type (C)"
                4 -> sres += "Canadian dedicated Lamp type (D)"
                5 -> sres += "European Low Beam Type (E)"
                6 -> sres += "European dedicated (F)"
                else -> sres += "N/A"
            }
            sres += ")"
        }
        else if (sFormula == "BCM_AUTOLIGHT_MODE") {
            var f = 0f
            try {
                f = utils.BtoI(Ar[0]).toFloat()
            } catch (ex: Exception) {
            }
            val ii = f.toInt()
            sres = ii.toString() + "("
            // Same scheme as the DRL mode. Example: 0x21 = 33 and 33 and 7 = 1, giving '33(JPN
            // without enhanced auto light)'.
            when (ii and 7) {
                0 -> sres += "Off"
                1 -> sres += "JPN without enhanced auto light"
                2 -> sres += "JPN with enhanced auto light"
                3 -> sres += "NAM without enhanced auto light"
                4 -> sres += "NAM with enhanced auto light"
                5 -> sres += "Light & Rain sensor control"
                6 -> sres += "EUR without enhanced auto light"
                7 -> sres += "EUR with enhanced auto light"
                else -> sres += "N/A"
            }
            sres += ")"
        }
        else if (sFormula == "(A*256+B)*0.01") {
            var f1 = 0f
            var f2 = 0f
            try {
                f1 = utils.BtoI(Ar[0]).toFloat()
            } catch (ex: Exception) {
            }
            try {
                f2 = utils.BtoI(Ar[1]).toFloat()
            } catch (ex: Exception) {
            }
            // Two-byte value with the first byte high, scaled by 0.01 and passed through truncVal.
            // Example: bytes 01 2C give (256 * 1 + 44) * 0.01 = 3.0 before truncVal.
            sres = utils.truncVal((256 * f1 + f2) * 0.01f).toString()
        }
        else if (sFormula == "A*0.08") {
            var f1 = 0f
            try {
                f1 = utils.BtoI(Ar[0]).toFloat()
            } catch (ex: Exception) {
            }
            // One byte scaled by 0.08. Example: 0x64 = 100 gives 8.0 before truncVal.
            sres = utils.truncVal(f1 * 0.08f).toString()
        }
        return sres
    }

    /**
     * Background loop that owns all adapter traffic. It waits for an interface, runs an optional
     * one-off discovery, and loads or builds the unit list. It then drains the command queue once
     * per pass while the interface stays ready. When the interface drops it goes back to waiting;
     * only cancellation ends it.
     */
    private inner class ATReadData : AsyncTask<Void?, Void?, Void?>() {
        override fun doInBackground(vararg params: Void?): Void? {
            while (!isCancelled) {
                utils.SendConnInfo(app, strNC2orNC3+ctx.resources.getString(R.string.waitingforInterface))
                // Checks readiness once a second.
                while (!isCancelled && !bIsInterfaceReady) {
                    utils.sleepms(1000)
                }
                if (ecuSearching) {
                    // findECUs then stores the list under ECUs in the AutoScan preferences. Stop
                    // cancels this task, so the code below finds it cancelled and both loops end.
                    sPref = ctx.getSharedPreferences("AutoScan",0)
                    findECUs()
                    if (enabledECUs != "") {
                        sPref.edit().putString("SRS", ctx.resources.getString(R.string.NC2NC3OtherEcus)).commit()
                        sPref.edit().putString("SRSECUInfo", ctx.resources.getString(R.string.ECUsFound) + "\n" + enabledECUs.replace(";", "\n") + "\n\n" + ctx.resources.getString(R.string.ActDTCRE) + "\n" + ctx.resources.getString(R.string.ArchDTCRE)).commit()
                    }
                    ecuSearching = false
                    Stop()
                }


                // A list stored by an earlier run is reused. Only an empty or missing entry
                // triggers a new probe.
                enabledECUs = sPref.getString("ECUs", "").toString()
                if (enabledECUs == "") {
                    findECUs()
                }
                // Status is posted on every pass. With an empty queue the pass sleeps 1 s;
                // otherwise the next RunCMDs call follows at once.
                while (!isCancelled && bIsInterfaceReady) {
                    utils.SendConnOk(app,strNC2orNC3 + ctx.resources.getString(R.string.connected))
                    utils.SendInfo(app, "FoundECUs", enabledECUs.replace(";", "\n"))

                    RunCMDs()

                    if(arCMDs.isEmpty()) {
                        Thread.sleep(1000)
                    }
                }
            }
            return null
        }

    }

    /**
     * Only appends tokens and copies extras; the background task does the work. One intent can add
     * several tokens if it carries several of the extras. For ETCMD, all twelve string extras must
     * be present, since each one is read with !!.
     */
    inner class ec_CMD_Receiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action == "com.calrerex.econtool") {
                if (intent.hasExtra("GetDTC")) {
                    arCMDs.add("GetDTC")
                    selectedECU = intent.getStringExtra("GetDTC")!!
                }
                if (intent.hasExtra("ResetDTC")) {
                    arCMDs.add("ResetDTC")
                    selectedECU = intent.getStringExtra("ResetDTC")!!
                }
                if (intent.hasExtra("ETCMD")) {
                    arCMDs.add("ETCMD")
                    currentETCMD.cmdtype = intent.getStringExtra("CMDTYPE")!!
                    currentETCMD.init = intent.getStringExtra("INIT")!!
                    currentETCMD.checkinit = intent.getStringExtra("INITCHECK")!!
                    currentETCMD.cmd = intent.getStringExtra("CMD")!!
                    currentETCMD.cmdcheck = intent.getStringExtra("CMDCHECK")!!
                    currentETCMD.lrn = intent.getStringExtra("LRN")!!
                    currentETCMD.paramnames = intent.getStringExtra("PARAMNAMES")!!
                    currentETCMD.cmds = intent.getStringExtra("CMDS")!!
                    currentETCMD.anstemplates = intent.getStringExtra("ANSTEMPLATES")!!
                    currentETCMD.formulas = intent.getStringExtra("FORMULAS")!!
                    currentETCMD.cmdforcheck = intent.getStringExtra("CMDFORCHECK")!!
                    currentETCMD.checkanswers = intent.getStringExtra("CHECKANSWERS")!!
                }
            }
        }
    }

    /**
     * Parameters of one ETCMD request; cmdtype picks the flow in RunCMDs. init and checkinit are
     * used by all four flows, and cmd and cmdcheck by RUN and RUNWITHCHECK. lrn is used by LRNNC3,
     * and paramnames, cmds, anstemplates and formulas by READPARAMS. cmdforcheck and checkanswers
     * are used by RUNWITHCHECK.
     */
    inner class ETCMD {
        var cmdtype = ""
        var init = ""
        var checkinit = ""
        var cmd = ""
        var cmdcheck = ""
        var lrn = ""
        var paramnames = ""
        var cmds = ""
        var anstemplates = ""
        var formulas = ""
        var cmdforcheck = ""
        var checkanswers = ""
    }

}
