package com.calrerex.econtool.protocols.nc2.nc2

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.calrerex.econtool.R
import com.calrerex.econtool.utils.Utils
import java.nio.ByteBuffer
import java.util.Calendar
import java.util.Locale

class Nissan_NC2_ELM327 {
    private var bIsInterfaceReady = false // Interface is ready
    private var useELM327Acceleration = false
    private var initOK = false
    private lateinit var nc2Pids: Nissan_NC2_Pids // Object with enabled Pids
    private lateinit var app: Application // application link
    private lateinit var ctx: Context    // Context link
    private lateinit var sPref: SharedPreferences  // local options
    private var atTempEnable = false // is TCM have the temperature sensor
    private var atTemp1 = 0f // CVT temperature
    private var atTemp2 = 0f
    private var nc3Mode = false
    private lateinit var strECUAnswer: String // Last ECU answer
    private lateinit var utils: Utils
    private lateinit var lastCMD: String

    // Distribution of incoming data
    private fun getAnswers_NC2_ELM327(idx: Int) {
        var idxModify = idx
        // An "ERROR" reply reinitialises the bus, but parsing still goes on with the same reply.
        if (strECUAnswer.contains("ERROR")) {
            Init_BUS()
        }
        // A reply without this PID's template leaves the old value untouched. Text before the
        // template, such as an echo, is cut off so the fixed offsets below line up.
        if (strECUAnswer.contains(nc2Pids.enabledPids[idxModify].answerTamplate)) {
            strECUAnswer = strECUAnswer.substring(strECUAnswer.indexOf(nc2Pids.enabledPids[idxModify].answerTamplate))
            var checkLength = nc2Pids.enabledPids[idxModify].answerTamplate.length
            when (nc2Pids.enabledPids[idxModify].answerType) {
                // checkLength is the template length plus 2 hex chars for one-byte types, or plus
                // 4 for two-byte types. A shorter reply is ignored.
                nc2Pids.VALUE_TYPE_FLOAT, nc2Pids.VALUE_TYPE_BOOLEAN -> checkLength += 2
                nc2Pids.VALUE_TYPE_DOUBLE_FLOAT, nc2Pids.VALUE_TYPE_DTCCODE -> checkLength += 4
            }
            // Answer is long enough
            if (strECUAnswer.length >= checkLength) {
                when (nc2Pids.enabledPids[idxModify].answerType) {
                    // BOOLEAN val
                    nc2Pids.VALUE_TYPE_BOOLEAN -> try {
                        strECUAnswer =
                            strECUAnswer.substring(nc2Pids.enabledPids[idxModify].answerTamplate.length, checkLength)
                        // Parse failures are swallowed by the empty catch, so a bad reply keeps
                        // the previous value and bit flags.
                        val newRES = strECUAnswer.toInt(16)
                        nc2Pids.enabledPids[idxModify].value = newRES.toFloat()
                        nc2Pids.enabledPids[idxModify].b0_Value = if (newRES and 0x01 != 0) 1.0f else 0.0f
                        nc2Pids.enabledPids[idxModify].b1_Value = if (newRES and 0x02 != 0) 1.0f else 0.0f
                        nc2Pids.enabledPids[idxModify].b2_Value = if (newRES and 0x04 != 0) 1.0f else 0.0f
                        nc2Pids.enabledPids[idxModify].b3_Value = if (newRES and 0x08 != 0) 1.0f else 0.0f
                        nc2Pids.enabledPids[idxModify].b4_Value = if (newRES and 0x10 != 0) 1.0f else 0.0f
                        nc2Pids.enabledPids[idxModify].b5_Value = if (newRES and 0x20 != 0) 1.0f else 0.0f
                        nc2Pids.enabledPids[idxModify].b6_Value = if (newRES and 0x40 != 0) 1.0f else 0.0f
                        nc2Pids.enabledPids[idxModify].b7_Value = if (newRES and 0x80 != 0) 1.0f else 0.0f
                    } catch (e: Exception) {
                    }

                    // 1 byte Float or 2 bytes INTEGER
                    nc2Pids.VALUE_TYPE_FLOAT, nc2Pids.VALUE_TYPE_DOUBLE_FLOAT -> try {
                        strECUAnswer =
                            strECUAnswer.substring(nc2Pids.enabledPids[idxModify].answerTamplate.length, checkLength)
                        val bByteArray = utils.StringToByteArray(strECUAnswer)
                        nc2Pids.enabledPids[idxModify].value =
                            nc2Pids.enabledPids[idxModify].k * strECUAnswer.toInt(16) + nc2Pids.enabledPids[idxModify].a

                        // one byte
                        if (nc2Pids.enabledPids[idxModify].shortbyte) {
                            // With shortbyte, only the first byte is used, as a signed Kotlin
                            // Byte, so values 0x80 to 0xFF become negative. This overrides the
                            // whole-string parse above.
                            nc2Pids.enabledPids[idxModify].value =
                                bByteArray!![0].toFloat() * nc2Pids.enabledPids[idxModify].k + nc2Pids.enabledPids[idxModify].a
                        }

                        // negative values
                        if (nc2Pids.enabledPids[idxModify].smallint) {
                            // With smallint, the two bytes are read as a signed big-endian 16-bit
                            // value. Example: FF 38 gives -200, and then k and a are applied.
                            val iVal = ByteBuffer.wrap(bByteArray!!.toByteArray()).getShort(0).toInt()
                            nc2Pids.enabledPids[idxModify].value = iVal.toFloat()
                            nc2Pids.enabledPids[idxModify].value =
                                nc2Pids.enabledPids[idxModify].k * nc2Pids.enabledPids[idxModify].value + nc2Pids.enabledPids[idxModify].a
                        }
                    } catch (e: Exception) {
                    }

                    nc2Pids.VALUE_TYPE_DTCCODE -> {
                        val dtcStr =
                            strECUAnswer.substring(nc2Pids.enabledPids[idxModify].answerTamplate.length, checkLength)
                        // Convert first hex digit to DTC prefix P0, P1 etc.
                        var pbStr = "P0"
                        // The first hex digit selects the system letter and digit. The remaining
                        // three hex chars are kept as they are. Example: "4123" becomes "C0123". A
                        // digit outside 0-F, such as lowercase, leaves the "P0" default.
                        when (dtcStr.substring(0, 1)) {
                            "0" -> pbStr = "P0"
                            "1" -> pbStr = "P1"
                            "2" -> pbStr = "P2"
                            "3" -> pbStr = "P3"
                            "4" -> pbStr = "C0"
                            "5" -> pbStr = "C1"
                            "6" -> pbStr = "C2"
                            "7" -> pbStr = "C3"
                            "8" -> pbStr = "B0"
                            "9" -> pbStr = "B1"
                            "A" -> pbStr = "B2"
                            "B" -> pbStr = "B3"
                            "C" -> pbStr = "U0"
                            "D" -> pbStr = "U1"
                            "E" -> pbStr = "U2"
                            "F" -> pbStr = "U3"
                        }
                        nc2Pids.enabledPids[idxModify].strValue = pbStr + dtcStr.substring(1)
                    }

                    else -> {}
                }
            }
        }

        // Check INIT
        val strTemp = strECUAnswer.lowercase(Locale.getDefault())
        // A "nodata" reply from any PID marks init as failed. The check is case-insensitive.
        if (strTemp.contains("nodata")) {
            initOK = false
        }
    }

    private fun getDTCs(DTCprotocols: Array<String>) {
        val DTCanswers = arrayOfNulls<String>(DTCprotocols.size)
        for (i in DTCanswers.indices) DTCanswers[i] = ""
        for (i in DTCprotocols.indices) {
            if (DTCprotocols[i].indexOf("|") >= 0) {
                // Send the command part before '|'
                var DTCs = DTCprotocols[i].substring(0, DTCprotocols[i].indexOf("|"))
                SendData(DTCs)
            } else if (DTCprotocols[i] == "MisfireCounters") {
                // MisfireCount Mode 6
                // get modes support
                val pG = sPref
                var OBD2Support: Int
                try {
                    // A stored value of the wrong type makes getInt throw. The key is then dropped
                    // and the default of 2 is used, which forces a new support probe. The remove
                    // is never committed or applied.
                    OBD2Support = pG.getInt("OBD2Support", 2)
                } catch (e: Exception) {
                    sPref.edit().remove("OBD2Support")
                    OBD2Support = 2
                }
                // A value of 2, whether the default or set by an earlier probe, triggers the
                // probe, so the probe runs again on every call. Its result is 1 (OBD2 only), 2
                // (mode 6 available) or 0 (no OBD2).
                if (OBD2Support == 2) {
                    if (nc3Mode) {
                        SendData("1081")
                        SendData("0100")
                    } else {
                        SendData("atz")
                        SendData("ate0")
                        SendData("atcaf1")
                        SendData("atcfc1")
                        SendData("atst32")
                        SendData("atat2")
                        SendData("atsp3")
                        SendData("0100")
                        // The countdown gives the adapter about 5 seconds after the protocol
                        // switch before the "4100" reply is checked.
                        utils.SendConnInfo(app, ctx.resources.getString(R.string.OBD2Attemp) + " 5")
                        utils.sleepms(1000)
                        utils.SendConnInfo(app, ctx.resources.getString(R.string.OBD2Attemp) + " 4")
                        utils.sleepms(1000)
                        utils.SendConnInfo(app, ctx.resources.getString(R.string.OBD2Attemp) + " 3")
                        utils.sleepms(1000)
                        utils.SendConnInfo(app, ctx.resources.getString(R.string.OBD2Attemp) + " 2")
                        utils.sleepms(1000)
                        utils.SendConnInfo(app, ctx.resources.getString(R.string.OBD2Attemp) + " 1")
                        utils.sleepms(1000)
                    }
                    // request support
                    if (strECUAnswer.contains("4100")) {
                        pG.edit().putInt("OBD2Support", 1).commit()
                        OBD2Support = 1
                        // check mode 6
                        SendData("06A1")
                        if (strECUAnswer.contains("46A1")) {
                            pG.edit().putInt("OBD2Support", 2).commit()
                            OBD2Support = 2
                        } else {
                            SendData("06A2")
                            if (strECUAnswer.contains("46A2")) {
                                pG.edit().putInt("OBD2Support", 2).commit()
                                OBD2Support = 2
                            }
                        }
                    } else {
                        pG.edit().putInt("OBD2Support", 0).commit()
                        OBD2Support = 0
                        if (nc3Mode) {
                            // After the OBD2 requests, the session or adapter is restored to its
                            // normal settings so later PID polling keeps working.
                            SendData("10C0")
                        } else {
                            Init_BUS()
                            SendData("ATFI")
                            SendData("ATAT2")
                            SendData("ATST32")
                        }
                        // The nine "nodata" fields match the nine 06A1 to 06A9 slots built below,
                        // so the consumer always gets the same field count.
                        strECUAnswer = "nodata|nodata|nodata|nodata|nodata|nodata|nodata|nodata|nodata"
                    }
                }
                if (OBD2Support == 2) {
                    // OBD2 MODE
                    var MM = ""
                    SendData("06A1")
                    MM += strECUAnswer
                    SendData("06A2")
                    MM += "|$strECUAnswer"
                    SendData("06A3")
                    MM += "|$strECUAnswer"
                    SendData("06A4")
                    MM += "|$strECUAnswer"
                    SendData("06A5")
                    MM += "|$strECUAnswer"
                    SendData("06A6")
                    MM += "|$strECUAnswer"
                    SendData("06A7")
                    MM += "|$strECUAnswer"
                    SendData("06A8")
                    MM += "|$strECUAnswer"
                    SendData("06A9")
                    MM += "|$strECUAnswer"
                    if (nc3Mode) {
                        SendData("10C0")
                    } else {
                        Init_BUS()
                        SendData("ATFI")
                        SendData("ATAT2")
                        SendData("ATST32")
                    }
                    // The nine mode 6 replies are joined with "|" in order A1 to A9. The position
                    // of each field identifies its test.
                    strECUAnswer = MM
                } else {
                    strECUAnswer = "nodata|nodata|nodata|nodata|nodata|nodata|nodata|nodata|nodata"
                }
            } else if (DTCprotocols[i] == "03" || DTCprotocols[i] == "07" || DTCprotocols[i] == "0A" || DTCprotocols[i] == "13" || DTCprotocols[i] == "17" || DTCprotocols[i] == "18") {
                if (nc3Mode) {
                    SendData("1081")
                    SendData(DTCprotocols[i])
                    // The DTC reply is saved before "10C0" so that the session-exit reply does not
                    // overwrite it.
                    val tempA = strECUAnswer
                    SendData("10C0")
                    strECUAnswer = tempA
                } else {
                    SendData(DTCprotocols[i])
                }
            } else {
                SendData(DTCprotocols[i])
            }
            // Each answer stays at the same index as its request, which getDTCs relies on to pair
            // them.
            DTCanswers[i] = strECUAnswer
        }
        val BufStr = utils.getDTCS(DTCprotocols, DTCanswers, "Nissan_OBD", app)
        utils.SendBroadcastCMD(app, "DTCs", BufStr, 0)
    }

    //-------------------------------------------------------------
    // Requests each enabled PID one by one
    private fun GetEnabledValues() {
        var strPID = ""
        // With acceleration on, a "1" is appended to every PID request.
        if (useELM327Acceleration) strPID = "1"
        for (i in nc2Pids.enabledPids.indices) {
            // bIsInterfaceReady is checked before each PID, so a disconnect during the loop stops
            // further requests.
            if (bIsInterfaceReady) {
                SendData(nc2Pids.enabledPids[i].pid + strPID)
                getAnswers_NC2_ELM327(i)
            }
        }
        getATCVTTemp()
        if (bIsInterfaceReady) LocalBroadcastManager.getInstance(ctx).sendBroadcast(
            nc2Pids.CreateNamesAndValues(
                Calendar.getInstance().timeInMillis,
                atTempEnable,
                atTemp1,
                atTemp2
            )
        )
    }

    //-----------------------------------------------------------
    // Requests all enabled PIDs in one AC81 / 2181 exchange
    private fun GetEnabledValues_New() {
        var sQer = "AC81"
        var t = 0
        for (it in nc2Pids.enabledPids.indices) {
            // Characters 1 to 5 of each pid are appended after a "0". This assumes every pid
            // string is at least 6 characters long, or substring throws.
            val filterPidStr = nc2Pids.enabledPids[it].pid.substring(1, 6)
            sQer += "0$filterPidStr"
            // t is the expected payload size in bytes: one for FLOAT, two for DOUBLE_FLOAT,
            // DTCCODE and BOOLEAN. It must stay in step with the i advances in the decode loop
            // below.
            if (nc2Pids.enabledPids[it].answerType == nc2Pids.VALUE_TYPE_FLOAT) t += 1 else if (nc2Pids.enabledPids[it].answerType == nc2Pids.VALUE_TYPE_DOUBLE_FLOAT || nc2Pids.enabledPids[it].answerType == nc2Pids.VALUE_TYPE_DTCCODE || nc2Pids.enabledPids[it].answerType == nc2Pids.VALUE_TYPE_BOOLEAN) t += 2
        }
        // The AC81 selection is only resent when the enabled PID set changes. The cached lastCMD
        // lets each later cycle send just the 2181 read.
        if (lastCMD != sQer) {
            SendData(sQer)
            lastCMD = sQer
        }
        SendData("218104011") // ask 81
        // The reply is hex text, and its length in characters is checked below as (length - 4) / 2
        // against t. Example: t = 3 expects "6181" plus 6 hex chars, 10 chars in all.
        var answersBytes = utils.StringToByteArray(strECUAnswer)
        if (answersBytes!!.size > 0) {
            // check lenght
            val checkLenghth = (strECUAnswer.length - 4) / 2 == t
            val checkType = strECUAnswer.indexOf("6181") == 0
            if (checkLenghth and checkType) {
                var i = 2 // skip "61, 81"
                var i1 = 0
                // The loop stops when PIDs or bytes run out. The length check above is meant to
                // make both end together.
                while (i1 < nc2Pids.enabledPids.size && i < answersBytes.size) {
                    when (nc2Pids.enabledPids[i1].answerType) {
                        nc2Pids.VALUE_TYPE_FLOAT -> {
                            if (nc2Pids.enabledPids[i1].shortbyte) {
                                nc2Pids.enabledPids[i1].value =
                                    answersBytes[i].toFloat() * nc2Pids.enabledPids[i1].k + nc2Pids.enabledPids[i1].a
                            } else {
                                val iVal = utils.BtoI(answersBytes[i]).toInt()
                                nc2Pids.enabledPids[i1].value =
                                    iVal.toFloat() * nc2Pids.enabledPids[i1].k + nc2Pids.enabledPids[i1].a
                            }
                            i += 1
                        }

                        nc2Pids.VALUE_TYPE_DOUBLE_FLOAT -> {
                            if (nc2Pids.enabledPids[i1].smallint) {
                                // getShort takes an absolute byte index into the whole reply.
                                // Because i already counts the "61 81" header, it lands on this
                                // PID's two bytes, read big-endian and signed.
                                val s = ByteBuffer.wrap(answersBytes.toByteArray()).getShort(i)
                                nc2Pids.enabledPids[i1].value = s.toFloat()
                            } else {
                                // Without smallint, the two bytes form an unsigned big-endian
                                // value. Example: 0x01, 0x2C gives 1*256 + 44 = 300, before k and
                                // a are applied.
                                var iVal = utils.BtoI(answersBytes[i])
                                iVal *= 256
                                iVal += utils.BtoI(answersBytes[i + 1])
                                nc2Pids.enabledPids[i1].value = iVal.toFloat()
                            }
                            nc2Pids.enabledPids[i1].value =
                                nc2Pids.enabledPids[i1].value * nc2Pids.enabledPids[i1].k + nc2Pids.enabledPids[i1].a
                            i += 2
                        }

                        nc2Pids.VALUE_TYPE_BOOLEAN -> {
                            val byteVal = utils.BtoI(answersBytes[i])
                            nc2Pids.enabledPids[i1].value = byteVal.toFloat()
                            nc2Pids.enabledPids[i1].b0_Value = if (byteVal and 0x01 != 0) 1.0f else 0.0f
                            nc2Pids.enabledPids[i1].b1_Value = if (byteVal and 0x02 != 0) 1.0f else 0.0f
                            nc2Pids.enabledPids[i1].b2_Value = if (byteVal and 0x04 != 0) 1.0f else 0.0f
                            nc2Pids.enabledPids[i1].b3_Value = if (byteVal and 0x08 != 0) 1.0f else 0.0f
                            nc2Pids.enabledPids[i1].b4_Value = if (byteVal and 0x10 != 0) 1.0f else 0.0f
                            nc2Pids.enabledPids[i1].b5_Value = if (byteVal and 0x20 != 0) 1.0f else 0.0f
                            nc2Pids.enabledPids[i1].b6_Value = if (byteVal and 0x40 != 0) 1.0f else 0.0f
                            nc2Pids.enabledPids[i1].b7_Value = if (byteVal and 0x80 != 0) 1.0f else 0.0f
                            // BOOLEAN reads one byte but advances two. This matches the 2 counted
                            // in t for this type, so both must change together.
                            i += 2
                        }

                        nc2Pids.VALUE_TYPE_DTCCODE -> {
                            var pbStr = "P0"
                            val errVal = utils.ByteToHexStr(answersBytes[i]) + utils.ByteToHexStr(answersBytes[i + 1])
                            //HEX String convert to short DTC code
                            when (errVal.substring(0, 1)) {
                                "0" -> pbStr = "P0"
                                "1" -> pbStr = "P1"
                                "2" -> pbStr = "P2"
                                "3" -> pbStr = "P3"
                                "4" -> pbStr = "C0"
                                "5" -> pbStr = "C1"
                                "6" -> pbStr = "C2"
                                "7" -> pbStr = "C3"
                                "8" -> pbStr = "B0"
                                "9" -> pbStr = "B1"
                                "A" -> pbStr = "B2"
                                "B" -> pbStr = "B3"
                                "C" -> pbStr = "U0"
                                "D" -> pbStr = "U1"
                                "E" -> pbStr = "U2"
                                "F" -> pbStr = "U3"
                            }
                            val grEr = pbStr + errVal.substring(1)
                            nc2Pids.enabledPids[i1].strValue = grEr
                            i += 2
                        }

                        else -> {}
                    }
                    i1++
                }
            } else {
                // Clearing lastCMD forces the AC81 selection to be sent again on the next cycle,
                // after a reply of the wrong length or type.
                lastCMD = ""
            }
            // Update ATCVT temperature
            getATCVTTemp()
            // Send values
            if (bIsInterfaceReady) LocalBroadcastManager.getInstance(ctx).sendBroadcast(
                nc2Pids.CreateNamesAndValues(
                    Calendar.getInstance().timeInMillis,
                    atTempEnable,
                    atTemp1,
                    atTemp2
                )
            )
        }
    }
}
