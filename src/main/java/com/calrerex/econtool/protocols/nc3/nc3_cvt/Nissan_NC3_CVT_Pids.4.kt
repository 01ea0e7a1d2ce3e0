package com.calrerex.econtool.protocols.nc3.nc3_cvt

import android.content.Intent
import android.content.Context
import com.calrerex.econtool.utils.Utils
import kotlin.math.roundToInt

// Builds the broadcast intent from the PID table for the current reading and lists the translated PID names.
class Nissan_NC3_CVT_Pids {

    private var names: ArrayList<String>
    private var values: ArrayList<String>
    private val floatValues: ArrayList<Float>
    private val VALUE_TYPE_BOOLEAN: Int
    private var VALUE_TYPE_FLOAT: Int
    private val VALUE_TYPE_DOUBLE_FLOAT: Int
    private val VALUE_TYPE_FDD: Int

    private var cvtVer = 0

    private var prevTime = 0L
    private val fluidTemp: Array<Float>
    private var Pids: Array<Nissan_NC3_CVT_Pid>
    private var EnabledPids: Array<String>
    private val utils: Utils
    private var bNC3_CVTPay = false

    fun CreateNamesAndValues(time: Long): Intent {
        val intent = Intent("com.calrerex.econtool")
        names.clear()
        values.clear()
        floatValues.clear()
        // The first call reports 0 because there is no earlier time. Otherwise this is the gap
        // since the last call in ms, e.g. 1750 - 1000 = 750, sent as "0.75".
        var updatetime = if (prevTime == 0L) 0L else time - prevTime
        prevTime = time
        // A gap over 6 s is reported as 0 rather than as a real update interval.
        if (updatetime > 6000) updatetime = 0L
        var updatetimeFloat = updatetime / 1000f
        var updatetimeStr = updatetimeFloat.toString()
        addParam("UPDATE TIME", updatetimeStr, updatetimeFloat)
        for (i in Pids.indices) if (Pids[i].pid in EnabledPids) {
            if (Pids[i].answerType == VALUE_TYPE_FLOAT || Pids[i].answerType == VALUE_TYPE_DOUBLE_FLOAT || Pids[i].answerType == VALUE_TYPE_FDD) {
                // When the rounded value is listed, this shows "code: label" (e.g. 2.4 gives "2: "
                // plus the label at listValues' index of 2). Otherwise it shows the truncated
                // number. The float sent is always the raw value.
                if (Pids[i].name.isNotEmpty()) addParam(Pids[i].name, if (Pids[i].listValues.contains(Pids[i].value.roundToInt())) Pids[i].value.roundToInt().toString() + ": " + Pids[i].listStrings[Pids[i].listValues.indexOf(Pids[i].value.roundToInt())] else utils.truncVal(Pids[i].value).toString(), Pids[i].value)
                when (Pids[i].adr) {
                    // ATF temperature is looked up in the table by the raw value
                    29 -> if (cvtVer == 1) {
                        // The raw value, truncated, is an index into fluidTemp. It must lie in 0
                        // until fluidTemp.size, or the lookup throws.
                        val value = utils.truncVal(fluidTemp[Pids[i].value.toInt()])
                        addParam("ATF TEMP", value.toString(), value)
                    }
                }
            } else if (Pids[i].answerType == VALUE_TYPE_BOOLEAN) {
                if (Pids[i].b0_Name != "") {
                    // Only exactly 1.0 reads "On"; any other value reads "Off". A listed code
                    // overrides both.
                    var value = if (Pids[i].b0_Value == 1.0f) "On" else "Off"
                    if (Pids[i].b0_listValues.contains(Pids[i].b0_Value.roundToInt())) value = Pids[i].b0_Value.roundToInt().toString() + ": " + Pids[i].b0_listStrings[Pids[i].b0_listValues.indexOf(Pids[i].b0_Value.roundToInt())]
                    addParam(Pids[i].b0_Name, value, Pids[i].b0_Value)
                }
                if (Pids[i].b1_Name != "") {
                    var value = if (Pids[i].b1_Value == 1.0f) "On" else "Off"
                    if (Pids[i].b1_listValues.contains(Pids[i].b1_Value.roundToInt())) value = Pids[i].b1_Value.roundToInt().toString() + ": " + Pids[i].b1_listStrings[Pids[i].b1_listValues.indexOf(Pids[i].b1_Value.roundToInt())]
                    addParam(Pids[i].b1_Name, value, Pids[i].b1_Value)
                }
                if (Pids[i].b2_Name != "") {
                    var value = if (Pids[i].b2_Value == 1.0f) "On" else "Off"
                    if (Pids[i].b2_listValues.contains(Pids[i].b2_Value.roundToInt())) value = Pids[i].b2_Value.roundToInt().toString() + ": " + Pids[i].b2_listStrings[Pids[i].b2_listValues.indexOf(Pids[i].b2_Value.roundToInt())]
                    addParam(Pids[i].b2_Name, value, Pids[i].b2_Value)
                }
                if (Pids[i].b3_Name != "") {
                    var value = if (Pids[i].b3_Value == 1.0f) "On" else "Off"
                    if (Pids[i].b3_listValues.contains(Pids[i].b3_Value.roundToInt())) value = Pids[i].b3_Value.roundToInt().toString() + ": " + Pids[i].b3_listStrings[Pids[i].b3_listValues.indexOf(Pids[i].b3_Value.roundToInt())]
                    addParam(Pids[i].b3_Name, value, Pids[i].b3_Value)
                }
                if (Pids[i].b4_Name != "") {
                    var value = if (Pids[i].b4_Value == 1.0f) "On" else "Off"
                    if (Pids[i].b4_listValues.contains(Pids[i].b4_Value.roundToInt())) value = Pids[i].b4_Value.roundToInt().toString() + ": " + Pids[i].b4_listStrings[Pids[i].b4_listValues.indexOf(Pids[i].b4_Value.roundToInt())]
                    addParam(Pids[i].b4_Name, value, Pids[i].b4_Value)
                }
                if (Pids[i].b5_Name != "") {
                    var value = if (Pids[i].b5_Value == 1.0f) "On" else "Off"
                    if (Pids[i].b5_listValues.contains(Pids[i].b5_Value.roundToInt())) value = Pids[i].b5_Value.roundToInt().toString() + ": " + Pids[i].b5_listStrings[Pids[i].b5_listValues.indexOf(Pids[i].b5_Value.roundToInt())]
                    addParam(Pids[i].b5_Name, value, Pids[i].b5_Value)
                }
                if (Pids[i].b6_Name != "") {
                    var value = if (Pids[i].b6_Value == 1.0f) "On" else "Off"
                    if (Pids[i].b6_listValues.contains(Pids[i].b6_Value.roundToInt())) value = Pids[i].b6_Value.roundToInt().toString() + ": " + Pids[i].b6_listStrings[Pids[i].b6_listValues.indexOf(Pids[i].b6_Value.roundToInt())]
                    addParam(Pids[i].b6_Name, value, Pids[i].b6_Value)
                }
                if (Pids[i].b7_Name != "") {
                    var value = if (Pids[i].b7_Value == 1.0f) "On" else "Off"
                    if (Pids[i].b7_listValues.contains(Pids[i].b7_Value.roundToInt())) value = Pids[i].b7_Value.roundToInt().toString() + ": " + Pids[i].b7_listStrings[Pids[i].b7_listValues.indexOf(Pids[i].b7_Value.roundToInt())]
                    addParam(Pids[i].b7_Name, value, Pids[i].b7_Value)
                }
                when (Pids[i].adr) {
                    62 -> if (cvtVer == 1) {
                        // toInt truncates, so 1.9 is treated as 1 and reads "S". Codes outside
                        // 0..4 read "ERROR".
                        val valueStr: String = when (Pids[i].value.toInt()) {
                            0 -> "D"
                            1 -> "S"
                            2 -> "L"
                            3 -> "N/P"
                            4 -> "R"
                            else -> "ERROR"
                        }
                        // The entry is named by the hint, and the float sent is the truncated code
                        // rather than the raw value.
                        addParam(Pids[i].hint, valueStr, Pids[i].value.toInt().toFloat())
                    }
                    63 -> if (cvtVer == 1) {
                        val valueStr: String = when (Pids[i].value.toInt()) {
                            0 -> "1"
                            1 -> "2"
                            2 -> "3"
                            3 -> "4"
                            4 -> "5"
                            5 -> "6"
                            6 -> "7"
                            7 -> "8"
                            else -> "ERROR"
                        }
                        addParam(Pids[i].hint, valueStr, Pids[i].value.toInt().toFloat())
                    }
                    65 -> if (cvtVer == 1) {
                        val valueStr: String = when (Pids[i].value.toInt()) {
                            0 -> "0"
                            1 -> "+1"
                            2 -> "-1"
                            3 -> "-2"
                            4 -> "Off"
                            else -> "ERROR"
                        }
                        addParam(Pids[i].hint, valueStr, Pids[i].value.toInt().toFloat())
                    }
                    73 -> if (cvtVer == 1) {
                        val valueStr: String = when (Pids[i].value.toInt()) {
                            0 -> "NORMAL"
                            1 -> "ECO"
                            2 -> "SPORT"
                            3 -> "SNOW"
                            else -> "ERROR"
                        }
                        addParam(Pids[i].hint, valueStr, Pids[i].value.toInt().toFloat())
                    }
                }
            }
        }
        // Names, Values and FloatValues are parallel, so index i in each is the same parameter.
        // ECUNames carries the same list as Names.
        if (names.isNotEmpty() && values.isNotEmpty()) {
            intent.putExtra("Names", names.toTypedArray())
            intent.putExtra("ECUNames", names.toTypedArray())
            intent.putExtra("Values", values.toTypedArray())
            intent.putExtra("FloatValues", floatValues.toFloatArray())
        }
        // Records the module in the paid-modules preferences once
        if (!bNC3_CVTPay) {
            bNC3_CVTPay = true
            // commit() writes synchronously, so the contains() check below reads the stored state.
            ctx.getSharedPreferences("PaidModules", Context.MODE_PRIVATE).edit().putBoolean("PaidModules", true).commit()
            // An existing NC3_CVT entry is never overwritten; only a missing one is created as
            // false.
            if (!ctx.getSharedPreferences("PaidModules", Context.MODE_PRIVATE).contains("NC3_CVT")) ctx.getSharedPreferences("PaidModules", Context.MODE_PRIVATE).edit().putBoolean("NC3_CVT", false).commit()
        }
        // Calculated values and trips are added after the PID extras are in the intent.
        return tripComp.AddCalculatedValuesAndTrips(intent)
    }

    fun GetAllPidsNames(): Array<String> {
        // With no stored set, only "2103" counts as supported.
        val d = hashSetOf<String>("2103")
        val s = sPref.getStringSet("SupportedPids", d)!!
        // When 2101 is supported, the stored set becomes the enabled list, and a fixed three-entry
        // list is returned without walking the table.
        if ("2101" in s) {
            EnabledPids = s.toTypedArray<String>()
            return arrayOf("2101\nCurrent CVT Values", "2103\nCVTF DETERIORATION DATE", "2110\nCVT-A, CVT-B\nHCOUNT\nHHCOUNT")
        }
        val rslt = ArrayList<String>(0)
        // This is the last index; an empty table gives 0..-1 and no iterations.
        val numb = Pids.size - 1
        for (i in 0..numb) {
            var str = Pids[i].pid
            if (Pids[i].name.isNotEmpty()) str += "\n" + trslt.translate(Pids[i].name, true)
            if (Pids[i].b0_Name.isNotEmpty()) str += "\n" + trslt.translate(Pids[i].b0_Name, true)
            if (Pids[i].b1_Name.isNotEmpty()) str += "\n" + trslt.translate(Pids[i].b1_Name, true)
            if (Pids[i].b2_Name.isNotEmpty()) str += "\n" + trslt.translate(Pids[i].b2_Name, true)
            if (Pids[i].b3_Name.isNotEmpty()) str += "\n" + trslt.translate(Pids[i].b3_Name, true)
            if (Pids[i].b4_Name.isNotEmpty()) str += "\n" + trslt.translate(Pids[i].b4_Name, true)
            if (Pids[i].b5_Name.isNotEmpty()) str += "\n" + trslt.translate(Pids[i].b5_Name, true)
            if (Pids[i].b6_Name.isNotEmpty()) str += "\n" + trslt.translate(Pids[i].b6_Name, true)
            if (Pids[i].b7_Name.isNotEmpty()) str += "\n" + trslt.translate(Pids[i].b7_Name, true)
            if (Pids[i].hint.isNotEmpty()) str += "\n" + trslt.translate(Pids[i].hint, true)
            // Rows for 2101 and 2110 are not listed individually. 2110 gets a single fixed entry
            // however many rows carry it.
            if (Pids[i].pid != "2101" && Pids[i].pid != "2110") rslt.add(str)
            if (Pids[i].pid == "2110" && !rslt.contains("2110\nCVT-A, CVT-B\nHCOUNT\nHHCOUNT")) rslt.add("2110\nCVT-A, CVT-B\nHCOUNT\nHHCOUNT")
        }
        return rslt.toTypedArray()
    }
}
