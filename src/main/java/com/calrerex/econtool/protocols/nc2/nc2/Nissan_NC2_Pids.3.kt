/*
 * Turns the latest readings of the enabled pids into a broadcast Intent carrying parallel name,
 * display-value and float arrays, and builds a text label for each pid for listing.
 * CreateNamesAndValues clears the shared names, values and floatValues lists and adds an update
 * interval. It then walks EnabledPids by answer type, adds optional transmission temperatures,
 * copies the lists into the intent and hands it to tripComp. The prevTime field carries the
 * previous call's timestamp from one call to the next. GetAllPidsNames reads the full Pids array
 * rather than only the enabled pids.
 */
package com.calrerex.econtool.protocols.nc2.nc2

import android.content.Context
import android.content.Intent
import com.calrerex.econtool.utils.Utils

// This file is part 3 of 4 of the Nissan_NC2_Pids class. It builds the names and values
// for the broadcast intent, applies the per-bit decoding of boolean and enum pids,
// and lists each pid with its translated names and hint.
// Used here, declared in other parts:
//   val ctx: Context
//   val tripComp: TripComp
//   val trslt: ParamsInfo
//   private fun addParam(name: String, value: String, floatValue: Float)
//   inner class Nissan_NC2_Pid
class Nissan_NC2_Pids {
    // Initialized in the other parts of the class
    private var VALUE_TYPE_FLOAT: Int
    private var prevTime: Long
    private val VALUE_TYPE_DOUBLE_FLOAT: Int
    private val VALUE_TYPE_BOOLEAN: Int
    private val VALUE_TYPE_DTCCODE: Int
    private var Pids: Array<Nissan_NC2_Pid>
    private var EnabledPids: Array<Nissan_NC2_Pid>
    private var names: ArrayList<String>
    private var values: ArrayList<String>
    private val floatValues: ArrayList<Float>
    private val utils: Utils
    private var bNC1NC2Pay: Boolean
    private var BoostA: Float
    private var BoostB: Float

    /**
     * time is treated as milliseconds, since it is divided by 1000 below. An atTemp2 of -100 means
     * only one transmission temperature is present. Each call rebuilds the shared lists from
     * scratch, so the previous call's entries are gone once it starts.
     */
    fun CreateNamesAndValues(time: Long, enATTemp: Boolean, atTemp1: Float, atTemp2: Float): Intent {
        val intent = Intent("com.calrerex.econtool")
        // vVal and vValF are the same list objects as names and floatValues, so clearing them
        // empties the class fields themselves.
        val vVal: MutableList<String> = names
        vVal.clear()
        values.clear()
        var vValF: MutableList<Float> = floatValues
        vValF.clear()
        // On the first call prevTime is still 0, so the interval is reported as 0 rather than as
        // the whole timestamp.
        val delta = if (prevTime == 0L) {
            0L
        } else time - prevTime
        prevTime = time

        // Gaps longer than six seconds count as 0; other gaps become seconds. For example, a 1500
        // ms gap gives 1.5 and a 7000 ms gap gives 0.
        val deltaTime = if (delta > 6000L) 0f else (delta.toFloat() / 1000f)

        addParam("UPDATE TIME", deltaTime.toString(), deltaTime)

        val MAX = EnabledPids.size
        for (i_pid in 0 until MAX) {
            when (EnabledPids[i_pid].answerType) {
                // Numeric pids with an empty name are skipped entirely, including the derived
                // entries below.
                VALUE_TYPE_FLOAT,
                VALUE_TYPE_DOUBLE_FLOAT -> {
                    if (EnabledPids[i_pid].name.length > 0) {
                        addParam(
                            EnabledPids[i_pid].name,
                            utils.truncVal(EnabledPids[i_pid].value).toString(),
                            EnabledPids[i_pid].value
                        )
                        // The derived pair is added only when both coefficients are non-zero.
                        // Example: BoostA 2, BoostB 0.5 and a reading of 0.4 give 1.3 before
                        // truncVal. The second entry is that result minus 1, about 0.3.
                        if (EnabledPids[i_pid].pid == "22110E0401" &&
                            BoostA != 0f &&
                            BoostB != 0f
                        ) {
                            // ABS = A * SEN + B
                            val ABS = utils.truncVal(BoostA * EnabledPids[i_pid].value + BoostB)
                            addParam("TURBO BST SEN ABS", ABS.toString(), ABS)
                            // OVER = ABS - 1
                            val TMPOverPre = utils.truncVal(ABS - 1)
                            addParam("TURBO BST SEN OVER", TMPOverPre.toString(), TMPOverPre)
                        }
                    }
                }
                // Code-type pids carry their text in strValue and have no numeric form, so NaN is
                // passed as the float value.
                VALUE_TYPE_DTCCODE -> {
                    addParam(EnabledPids[i_pid].name, EnabledPids[i_pid].strValue, Float.NaN)
                }
                // Each of the eight bit slots is added only when it has a name. A value of exactly
                // 1.0 reads On; anything else, including 0 or NaN, reads Off.
                VALUE_TYPE_BOOLEAN -> {
                    if (EnabledPids[i_pid].b0_Name != "") {
                        addParam(
                            EnabledPids[i_pid].b0_Name,
                            if (EnabledPids[i_pid].b0_Value == 1.0f) "On" else "Off",
                            EnabledPids[i_pid].b0_Value
                        )
                    }
                    if (EnabledPids[i_pid].b1_Name != "") {
                        addParam(
                            EnabledPids[i_pid].b1_Name,
                            if (EnabledPids[i_pid].b1_Value == 1.0f) "On" else "Off",
                            EnabledPids[i_pid].b1_Value
                        )
                    }
                    if (EnabledPids[i_pid].b2_Name != "") {
                        addParam(
                            EnabledPids[i_pid].b2_Name,
                            if (EnabledPids[i_pid].b2_Value == 1.0f) "On" else "Off",
                            EnabledPids[i_pid].b2_Value
                        )
                    }
                    if (EnabledPids[i_pid].b3_Name != "") {
                        addParam(
                            EnabledPids[i_pid].b3_Name,
                            if (EnabledPids[i_pid].b3_Value == 1.0f) "On" else "Off",
                            EnabledPids[i_pid].b3_Value
                        )
                    }
                    if (EnabledPids[i_pid].b4_Name != "") {
                        addParam(
                            EnabledPids[i_pid].b4_Name,
                            if (EnabledPids[i_pid].b4_Value == 1.0f) "On" else "Off",
                            EnabledPids[i_pid].b4_Value
                        )
                    }
                    if (EnabledPids[i_pid].b5_Name != "") {
                        addParam(
                            EnabledPids[i_pid].b5_Name,
                            if (EnabledPids[i_pid].b5_Value == 1.0f) "On" else "Off",
                            EnabledPids[i_pid].b5_Value
                        )
                    }
                    if (EnabledPids[i_pid].b6_Name != "") {
                        addParam(
                            EnabledPids[i_pid].b6_Name,
                            if (EnabledPids[i_pid].b6_Value == 1.0f) "On" else "Off",
                            EnabledPids[i_pid].b6_Value
                        )
                    }
                    if (EnabledPids[i_pid].b7_Name != "") {
                        addParam(
                            EnabledPids[i_pid].b7_Name,
                            if (EnabledPids[i_pid].b7_Value == 1.0f) "On" else "Off",
                            EnabledPids[i_pid].b7_Value
                        )
                    }
                    // Enum-style pids are decoded from the integer part of value through a bit
                    // mask, and the label is added under the pid's hint. Example: a value of 13
                    // gives 13 and 0x07 = 5, which is shown as 6 and sent as float 5.
                    if (EnabledPids[i_pid].pid == "2211830401") {
                        val tint = EnabledPids[i_pid].value.toInt() and 0x07
                        val aux = when (tint) {
                            0 -> "1"
                            1 -> "2"
                            2 -> "3"
                            3 -> "4"
                            4 -> "5"
                            5 -> "6"
                            else -> "ERROR"
                        }
                        addParam(EnabledPids[i_pid].hint, aux, tint.toFloat())
                    }
                    // Masked results from 3 to 7 give an empty label here rather than ERROR.
                    if (EnabledPids[i_pid].pid == "2213080401") {
                        val tint = EnabledPids[i_pid].value.toInt() and 0x07
                        val aux = when (tint) {
                            0 -> "Lo"
                            1 -> "Hi"
                            2 -> "Mid"
                            else -> ""
                        }
                        addParam(EnabledPids[i_pid].hint, aux, tint.toFloat())
                    }
                    if (EnabledPids[i_pid].pid == "22118F0401") {
                        val tint = EnabledPids[i_pid].value.toInt() and 0x07
                        val aux = when (tint) {
                            0 -> "Hi"
                            1 -> "Mid"
                            2 -> "Low"
                            else -> "ERROR"
                        }
                        addParam(EnabledPids[i_pid].hint, aux, tint.toFloat())
                    }
                    if (EnabledPids[i_pid].pid == "2213050401") {
                        val tint = EnabledPids[i_pid].value.toInt() and 0x03
                        val aux = when (tint) {
                            0 -> "Mode1"
                            1 -> "Mode2"
                            2,
                            3 -> "Mode3"
                            else -> "ERROR"
                        }
                        addParam(EnabledPids[i_pid].hint, aux, tint.toFloat())
                    }
                    // This pid keeps bits 4 and 5, so the float sent is the masked value itself. A
                    // raw value of 0x35 keeps 0x30, reads Hi and is sent as 48.
                    if (EnabledPids[i_pid].pid == "22130B0401") {
                        val tint = EnabledPids[i_pid].value.toInt() and 0x30
                        val aux = when (tint) {
                            0x10,
                            0x30 -> "Hi"
                            0x20 -> "Lo"
                            0x00 -> "Off"
                            else -> "ERROR"
                        }
                        addParam(EnabledPids[i_pid].hint, aux, tint.toFloat())
                    }
                    // Only the low three bits count. Every odd result reads Hi, 2 and 6 read Mid,
                    // 4 reads Low and 0 reads Off.
                    if (EnabledPids[i_pid].pid == "2213130401") {
                        val tint = EnabledPids[i_pid].value.toInt() and 0x07
                        val aux = when (tint) {
                            0 -> "Off"
                            1 -> "Hi"
                            2 -> "Mid"
                            3 -> "Hi"
                            4 -> "Low"
                            5 -> "Hi"
                            6 -> "Mid"
                            7 -> "Hi"
                            else -> "ERROR"
                        }
                        addParam(EnabledPids[i_pid].hint, aux, tint.toFloat())
                    }
                }
            }
        }
        // An atTemp2 of -100 marks a single reading, which gets one combined label; otherwise both
        // readings are listed. Nothing is added in either case when enATTemp is false.
        if (atTemp2 == -100f) {
            if (enATTemp) addParam("AT/CVT Temp", atTemp1.toString(), atTemp1)
        } else {
            if (enATTemp) {
                addParam("AT Temp 1", atTemp1.toString(), atTemp1)
                addParam("AT Temp 2", atTemp2.toString(), atTemp2)
            }
        }

        // The extras are set only when something was collected. Names and ECUNames receive the
        // same list, and each array is a copy taken at this point.
        if (names!!.isNotEmpty() && values!!.isNotEmpty()) {
            intent.putExtra("Names", names!!.toTypedArray())
            intent.putExtra("ECUNames", names!!.toTypedArray())
            intent.putExtra("Values", values!!.toTypedArray())
            intent.putExtra("FloatValues", floatValues!!.toFloatArray())
        }

        // The flag makes this block run once per instance. It sets PaidModules to true and adds
        // NC1NC2 as false only when that key is absent, so an existing NC1NC2 value is never
        // overwritten. commit writes synchronously.
        if (!bNC1NC2Pay) {
            bNC1NC2Pay = true
            ctx.getSharedPreferences("PaidModules", Context.MODE_PRIVATE).edit().putBoolean("PaidModules", true).commit()
            if (!ctx.getSharedPreferences("PaidModules", Context.MODE_PRIVATE).contains("NC1NC2"))
                ctx.getSharedPreferences("PaidModules", Context.MODE_PRIVATE).edit().putBoolean("NC1NC2", false).commit()
        }

        // The intent holding the pid data is passed to tripComp, and whatever that returns is this
        // method's result.
        return tripComp.AddCalculatedValuesAndTrips(intent)
    }

    /**
     * Builds one label for each entry of Pids, in the same order, whether the pid is enabled or
     * not. Each label is the pid id followed by the translated name, the named bit slots b0 to b7
     * and the hint, one per line, leaving out empty ones. Example: a pid with only a name and a
     * hint gives three lines: the id, the translated name and the translated hint.
     */
    fun GetAllPidsNames(): Array<String> {
        val vID = Array(Pids.size) { "" }
        for (i in 0 until Pids.size) {
            vID[i] = ""
        }
        for (i in 0 until Pids.size) {
            var ID = ""
            ID += Pids[i].pid
            // The second argument to translate is always true here.
            if (Pids[i].name.length > 0) ID += "\n" + trslt.translate(Pids[i].name, true)
            if (Pids[i].b0_Name.length > 0) ID += "\n" + trslt.translate(Pids[i].b0_Name, true)
            if (Pids[i].b1_Name.length > 0) ID += "\n" + trslt.translate(Pids[i].b1_Name, true)
            if (Pids[i].b2_Name.length > 0) ID += "\n" + trslt.translate(Pids[i].b2_Name, true)
            if (Pids[i].b3_Name.length > 0) ID += "\n" + trslt.translate(Pids[i].b3_Name, true)
            if (Pids[i].b4_Name.length > 0) ID += "\n" + trslt.translate(Pids[i].b4_Name, true)
            if (Pids[i].b5_Name.length > 0) ID += "\n" + trslt.translate(Pids[i].b5_Name, true)
            if (Pids[i].b6_Name.length > 0) ID += "\n" + trslt.translate(Pids[i].b6_Name, true)
            if (Pids[i].b7_Name.length > 0) ID += "\n" + trslt.translate(Pids[i].b7_Name, true)
            if (Pids[i].hint.length > 0) ID += "\n" + trslt.translate(Pids[i].hint, true)
            vID[i] = ID
        }
        // An empty Pids array gives an empty result.
        return vID
    }
}
