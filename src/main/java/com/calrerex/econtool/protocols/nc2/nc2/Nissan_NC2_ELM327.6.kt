package com.calrerex.econtool.protocols.nc2.nc2

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import com.calrerex.econtool.R
import com.calrerex.econtool.utils.AsyncTask
import com.calrerex.econtool.utils.Utils
import java.util.ArrayList
import java.util.Calendar

class Nissan_NC2_ELM327 {
    private var arCMDs = ArrayList<String>()
    private var strECUAnswer: String = ""
    private val fluidTemp: Array<Float>
    private var nc2Pids: Nissan_NC2_Pids
    private val ctx: Context
    private val app: Application
    private var ATCMD: String = ""
    private var ReadOnlyPids: Array<String> = arrayOf<String>()
    private var CORRCMDs: Array<String> = arrayOf<String>()
    private var nc3Mode: Boolean
    private val utils: Utils
    private var lastCMD: String
    private var atUpdateTime = 0
    private var atTemp1 = 0f
    private var atTemp2 = 0f
    private var atType = ""
    private var atCVTInterface = ""
    private var atCVTBTDev = ""
    private var mkConnATUSB: MakeConnectionATUSB
    private var mkConnATBT: MakeConnectionATBT
    private var listenBT: ListenATBT
    private var strSecBTUSBAnsw = ""
    private var lastATUpdateTime: Long = 0
    private var prohibitATRead = false
    private var atTempEnable: Boolean
    private var sPref: SharedPreferences
    /**
     * Drains the queue one entry at a time, always from the head. Each branch compares against
     * arCMDs[0], and the entry is removed only at the bottom of the loop. An unrecognised command
     * is dropped without any action, and anything queued while this runs is handled in the same
     * pass.
     */
    private fun RunCMDs() {
        while (!arCMDs.isEmpty()) {
            if (arCMDs[0] == "ReadEnabledPids") {
                nc2Pids.ReadEnabledPids()
                // Clears the read-only list and lastCMD after the enabled PIDs are reloaded.
                ReadOnlyPids = arrayOf<String>()
                lastCMD = ""
            }
            if (arCMDs[0] == "GetDTC") {
                utils.SendConnOk(app, ctx.resources.getString(R.string.ReadingDTCs))
                if (nc3Mode) {
                    getDTCs(arrayOf("190228", "1902A8", "190224", "190208", "17FF00", "03", "07", "0A", "13", "17", "18", "MisfireCounters"))
                } else {
                    getDTCs(arrayOf("A330", "MisfireCounters"))
                }
            }
            if (arCMDs[0] == "ResetDTC") {
                utils.SendConnOk(app, ctx.resources.getString(R.string.ResettingDTCs))
                // Several clear requests are sent one after another, in different request formats.
                // The DTCs are then read again, so the listener receives the state after the
                // clear.
                SendData("14A1")
                SendData("04")
                SendData("14")
                SendData("14FF00")
                SendData("14FFFFFF")
                if (nc3Mode) {
                    getDTCs(arrayOf("190228", "1902A8", "190224", "190208", "17FF00", "03", "07", "0A", "13", "17", "18", "MisfireCounters"))
                } else {
                    getDTCs(arrayOf("A330", "MisfireCounters"))
                }
            }
            if (arCMDs[0] == "ActiveTest") {
                // In nc3Mode an 8-character command is rewritten in place. "xxxx00FF" becomes
                // "xxxx11". Anything else becomes the first four characters, then "20", then
                // characters 4..5. For example, "30010105" becomes "30012001". Because ATCMD
                // itself is overwritten and that second result is again 8 characters, sending
                // ActiveTest twice without resetting ATCMD rewrites it a second time.
                if (nc3Mode && ATCMD != "" && ATCMD.length == 8) {
                    val s = ATCMD.substring(4, 8)
                    if (s == "00FF") {
                        ATCMD = ATCMD.substring(0, 4) + "11"
                    } else {
                        ATCMD = ATCMD.substring(0, 4) + "20" + ATCMD.substring(4, 6)
                    }
                }
                SendData(ATCMD)
            }
            if (arCMDs[0] == "Correction") {
                // CORRCMDs must hold at least three entries. They are sent in order, with index 0
                // first.
                SendData(CORRCMDs[0])
                SendData(CORRCMDs[1])
                SendData(CORRCMDs[2])
            }
            if (arCMDs[0] == "GetAllPidsNames") {
                utils.SendBroadcastCMD(app, "AllPidsNames", nc2Pids.GetAllPidsNames(), nc2Pids.ReadEnabledPids())
            }
            if (arCMDs[0] == "GetSupportedPidsNames") {
                utils.SendBroadcastCMD(app, "SupportedPidsNames", nc2Pids.ReadSupportedPidsAndNames(), nc2Pids.ReadEnabledPids())
            }
            if (arCMDs[0] == "GetSupportedAT") {
                utils.SendBroadcastCMD(app, "SupportedAT", nc2Pids.SupportedAT, 0)
            }
            if (arCMDs[0] == "GetSupportedLearnings") {
                utils.SendBroadcastCMD(app, "SupportedLearnings", nc2Pids.SupportedLearnings, 0)
            }
            if (arCMDs[0] == "GetSupportedCorrections") {
                utils.SendBroadcastCMD(app, "SupportedCorrections", nc2Pids.SupportedCorrections, 0)
            }

            arCMDs.removeAt(0)
        }
    }

    /**
     * Points the adapter at the transmission module. fastMode selects the CAN setup (7E1/7E9) for
     * the NC3 types and the 81 18 FC header setup for NC2_AT. Any other type sends nothing. Each
     * use here is followed by reinitENG, so later engine requests go to the right module.
     */
    private fun initAT(fastMode: Boolean, AT_Type: String) {
        when (AT_Type) {
            "NC2_AT" -> if (fastMode) {
                SendData("ATTP5")
                SendData("ATSH8118FC")
                SendData("ATFI")
                SendData("81")
            } else {
                SendData("ATSH8118FC")
                SendData("ATFI")
                SendData("81")
            }
            "NC3_CVT", "NC3_CVT_VER1", "NC3_CVT_VER2", "NC3_CVT_VER3" -> if (fastMode) {
                SendData("ATSH7E1")
                SendData("ATCRA7E9")
                SendData("ATFCSH7E1")
                SendData("10C0")
            } else {
                SendData("ATTP6")
                SendData("ATSH7E1")
                SendData("ATCRA7E9")
                SendData("ATFCSH7E1")
                SendData("ATFCSD300000")
                SendData("ATFCSM1")
                SendData("10C0")
            }
        }
    }

    /**
     * Restores the adapter header to the engine module after a transmission read. lastCMD is
     * cleared so the next engine request is not treated as a repeat.
     */
    private fun reinitENG(fastMode: Boolean, AT_Type: String) {
        lastCMD = ""
        when (AT_Type) {
            "NC3_CVT", "NC3_CVT_VER1", "NC3_CVT_VER2", "NC3_CVT_VER3" -> if (fastMode) {
                SendData("ATSH7E0")
                SendData("ATFCSH7E0")
                SendData("ATCRA7E8")
                SendData("10C0")
            } else {
                SendData("ATTP5")
                SendData("ATSH8110FC")
                SendData("ATFI")
                SendData("81")
            }
            "NC2_AT" -> if (fastMode) {
                SendData("ATTP6")
                SendData("ATSH7E0")
                SendData("ATFCSH7E0")
                SendData("ATCRA7E8")
                SendData("10C0")
            } else {
                SendData("ATSH8110FC")
                SendData("ATFI")
                SendData("81")
            }
            else -> if (fastMode) {
                SendData("ATTP6")
                SendData("ATSH7E0")
                SendData("ATFCSH7E0")
                SendData("ATCRA7E8")
                SendData("10C0")
            } else {
                SendData("ATTP5")
                SendData("ATSH8110FC")
                SendData("ATFI")
                SendData("81")
            }
        }
    }

    /**
     * Reads transmission fluid temperature into atTemp1 and atTemp2. It does nothing while
     * atUpdateTime is 0 or while prohibitATRead is set. atUpdateTime is in seconds and is compared
     * against milliseconds. For example, 5 means at most one read every 5000 ms. Only the NC2_AT
     * and NC3_CVT_VERx branches apply this interval.
     */
    private fun getATCVTTemp() {
        if (atUpdateTime > 0 && !prohibitATRead) {
            atTempEnable = true
            when (atType) {
                "NC1_AT", "NC1_CVT_VER1" -> {
                    // The NC1 types are read over a second BT, USB or WIFI link. That link is
                    // reconnected whenever its task is not running.
                    if (atCVTInterface == "BT" && (mkConnATBT.status != AsyncTask.Status.RUNNING || listenBT.status != AsyncTask.Status.RUNNING)) {
                        ConnectATBT(atCVTBTDev)
                    }
                    if ((atCVTInterface == "USB" || atCVTInterface == "WIFI") && mkConnATUSB.status != AsyncTask.Status.RUNNING) {
                        ConnectATUSB()
                    }
                    // Cuts the buffered answer so it starts at the FF01 frame. Byte 2 is then
                    // scaled by 0.0098 into a voltage; for example, 128 gives 1.2544. The voltage
                    // is converted to a temperature.
                    if (strSecBTUSBAnsw.contains("FF01")) {
                        strSecBTUSBAnsw = strSecBTUSBAnsw.substring(strSecBTUSBAnsw.indexOf("FF01"))
                        if (strSecBTUSBAnsw.indexOf("FF01") == 0 && strSecBTUSBAnsw.length >= 6) {
                            val res = utils.StringToByteArray(strSecBTUSBAnsw)
                            val convertedCVT = utils.BtoI(res[2]) * 0.0098f
                            atTemp1 = utils.voltageToATCVTTemp(convertedCVT)
                        }
                    } else {
                        // With no FF01 frame present yet, the request sequence is resent with 200
                        // ms gaps. The result is picked up from the answer buffer on a later call.
                        SendDataATNC1("30")
                        utils.sleepms(200)
                        if (atType == "NC1_CVT_VER1") {
                            SendDataATNC1("FFFFE9")
                        } else if (atType == "NC1_AT") {
                            SendDataATNC1("FFFFEA")
                        }
                        utils.sleepms(200)
                        SendDataATNC1("5A03F0")
                    }
                }
                "NC1_CVT_VER5" -> {
                    if (atCVTInterface == "BT" && (mkConnATBT.status != AsyncTask.Status.RUNNING || listenBT.status != AsyncTask.Status.RUNNING)) {
                        ConnectATBT(atCVTBTDev)
                    }
                    if ((atCVTInterface == "USB" || atCVTInterface == "WIFI") && mkConnATUSB.status != AsyncTask.Status.RUNNING) {
                        ConnectATUSB()
                    }
                    SendDataATNC1("9FF0")
                    utils.sleepms(200)
                    // Byte 10 of the 60FF answer is the temperature plus 50. For example, 140
                    // gives 90.
                    if (strSecBTUSBAnsw.indexOf("60FF") == 0 && strSecBTUSBAnsw.length >= 20) {
                        val res = utils.StringToByteArray(strSecBTUSBAnsw)
                        atTemp1 = utils.BtoI(res[10]).toFloat() - 50
                    } else {
                        SendDataATNC1("30")
                        utils.sleepms(200)
                        SendDataATNC1("FFFFE9")
                    }
                    SendData("30")
                }
                "AT/CVT NC1" -> { // Try to detect AT or Belt type
                    if (atCVTInterface == "BT" && (mkConnATBT.status != AsyncTask.Status.RUNNING || listenBT.status != AsyncTask.Status.RUNNING)) {
                        ConnectATBT(atCVTBTDev)
                    }
                    if ((atCVTInterface == "USB" || atCVTInterface == "WIFI") && mkConnATUSB.status != AsyncTask.Status.RUNNING) {
                        ConnectATUSB()
                    }
                    SendDataATNC1("FFFFE9")
                    utils.sleepms(200)
                    if (strSecBTUSBAnsw.contains("16")) {
                        // An answer containing "16" marks a belt unit. The 5AFD30 probe then tells
                        // VER5, which answers A5FDCF, from VER1.
                        SendDataATNC1("5AFD30")
                        utils.sleepms(200)
                        if (strSecBTUSBAnsw.contains("A5FDCF")) {
                            atType = "NC1_CVT_VER5"
                            sPref.edit().putString("ATCVTType", "NC1_CVT_VER5").commit()
                        } else {
                            atType = "NC1_CVT_VER1"
                            sPref.edit().putString("ATCVTType", "NC1_CVT_VER1").commit()
                        }
                    } else {
                        SendDataATNC1("FFFFEA")
                        utils.sleepms(200)
                        if (strSecBTUSBAnsw.contains("15")) {
                            atType = "NC1_AT"
                            sPref.edit().putString("ATCVTType", "NC1_AT").commit()
                        }
                    }
                }
                "NC2_AT" -> {
                    // Temperature bytes here use an offset of 40. For example, 0x5A = 90 gives 50.
                    if (Calendar.getInstance().timeInMillis - lastATUpdateTime >= atUpdateTime * 1000) {
                        initAT(nc3Mode, atType)
                        SendData("22110B0401")
                        val s = strECUAnswer.lowercase()
                        // A "nodata" answer triggers ATBD before the reply is parsed.
                        if (s.contains("nodata")) {
                            SendData("ATBD")
                        }
                        if (strECUAnswer.indexOf("62110B") >= 0) {
                            // strECUAnswer is cut to start just after the 62110B header, so the
                            // first data byte is res[0].
                            strECUAnswer = strECUAnswer.substring(strECUAnswer.indexOf("62110B") + 6)
                            if (strECUAnswer.length >= 2) {
                                val res = utils.StringToByteArray(strECUAnswer)
                                atTemp1 = utils.BtoI(res[0]).toFloat() - 40
                            }
                        }
                        SendData("22110C0401")
                        val s2 = strECUAnswer.lowercase()
                        if (s2.contains("nodata")) {
                            SendData("ATBD")
                        }
                        if (strECUAnswer.indexOf("62110C") >= 0) {
                            strECUAnswer = strECUAnswer.substring(strECUAnswer.indexOf("62110C") + 6)
                            if (strECUAnswer.length >= 2) {
                                val res = utils.StringToByteArray(strECUAnswer)
                                atTemp2 = utils.BtoI(res[0]).toFloat() - 40
                            }
                        }
                        reinitENG(nc3Mode, atType)
                        // The timestamp is taken after both reads and the switch back to the
                        // engine module. The interval is therefore measured from the end of the
                        // exchange.
                        lastATUpdateTime = Calendar.getInstance().timeInMillis
                    }
                }
                "NC3_CVT" -> {
                    // Detection starts from the VER1 setup. A 50C0 reply means the module accepted
                    // the session. A 6101 reply to 2101 means VER1 or VER3, and a 5902 reply to
                    // 1902A8 then selects VER3. Without 6101, the type is VER2.
                    initAT(nc3Mode, "NC3_CVT_VER1") //Assume NC3_CVT_VER1 and setup
                    if (strECUAnswer.contains("50C0")) { // Response for AT message
                        SendData("2101")
                        val s = strECUAnswer.lowercase()
                        // Only an answer that is exactly "nodata" changes the timing settings
                        // before the retry.
                        if (s == "nodata") {
                            SendData("ATST32")
                            SendData("ATAT0")
                        }
                        SendData("2101")
                        if (strECUAnswer.contains("6101")) {
                            SendData("1902A8")
                            atType = if (strECUAnswer.contains("5902")) {
                                "NC3_CVT_VER3" //Assumption confirmed - NC3_CVT_VER3
                            } else {
                                "NC3_CVT_VER1" //Assumption confirmed - NC3_CVT_VER1
                            }
                        } else {
                            atType = "NC3_CVT_VER2" //Assumption failed - NC3_CVT_VER2
                        }
                    }
                    // This is saved even when 50C0 was not seen. In that case atType is still
                    // "NC3_CVT", and detection repeats on the next call.
                    sPref.edit().putString("ATCVTType", atType).commit()
                    reinitENG(nc3Mode, atType)
                }
                "NC3_CVT_VER1" -> {
                    if (Calendar.getInstance().timeInMillis - lastATUpdateTime >= atUpdateTime * 1000) {
                        initAT(nc3Mode, atType)
                        SendData("2101")
                        if (strECUAnswer.indexOf("6101") >= 0 && strECUAnswer.indexOf("6101") >= 0) {
                            strECUAnswer = strECUAnswer.substring(strECUAnswer.indexOf("6101") + 4)
                            if (strECUAnswer.length >= 58) {
                                val res = utils.StringToByteArray(strECUAnswer)
                                // Byte 29 after the 6101 header is an index into the fluidTemp
                                // table, not a temperature. BtoI can return up to 255 here, so the
                                // table has to cover every index that can arrive.
                                atTemp1 = fluidTemp[utils.BtoI(res[29])]
                            }
                        }
                        reinitENG(nc3Mode, atType)
                        lastATUpdateTime = Calendar.getInstance().timeInMillis
                    }
                }
                "NC3_CVT_VER2" -> {
                    if (Calendar.getInstance().timeInMillis - lastATUpdateTime >= atUpdateTime * 1000) {
                        initAT(nc3Mode, atType)
                        // VER2 reads 22110C and uses the same minus-40 conversion as NC2_AT.
                        SendData("22110C")
                        if (strECUAnswer.indexOf("62110C") >= 0) {
                            strECUAnswer = strECUAnswer.substring(strECUAnswer.indexOf("62110C") + 6)
                            if (strECUAnswer.length >= 2) {
                                val res = utils.StringToByteArray(strECUAnswer)
                                atTemp1 = utils.BtoI(res[0]).toFloat() - 40
                            }
                        }
                        reinitENG(nc3Mode, atType)
                        lastATUpdateTime = Calendar.getInstance().timeInMillis
                    }
                }
                "NC3_CVT_VER3" -> {
                    if (Calendar.getInstance().timeInMillis - lastATUpdateTime >= atUpdateTime * 1000) {
                        initAT(nc3Mode, atType)
                        SendData("2101")
                        if (strECUAnswer.indexOf("6101") >= 0 && strECUAnswer.indexOf("6101") >= 0) {
                            strECUAnswer = strECUAnswer.substring(strECUAnswer.indexOf("6101") + 4)
                            if (strECUAnswer.length >= 70) {
                                val res = utils.StringToByteArray(strECUAnswer)
                                // VER3 carries the temperature in byte 35 after the 6101 header,
                                // with an offset of 40.
                                atTemp1 = utils.BtoI(res[35]).toFloat() - 40
                            }
                        }
                        reinitENG(nc3Mode, atType)
                        lastATUpdateTime = Calendar.getInstance().timeInMillis
                    }
                }
            }
        }
    }
}
