package com.calrerex.econtool.protocols.nc2.nc2_at

import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import com.calrerex.econtool.protocols.TripComp
import com.calrerex.econtool.utils.EconToolApp
import com.calrerex.econtool.utils.Utils
import com.calrerex.econtool.utils.paramsinfo.ParamsInfo
import java.util.Arrays

// PID table of the NC2 A/T control unit (K-line header 8118FC) read by Nissan_NC2_AT_ELM327,
// built like Nissan_NC2_ABS_Pids: request "22xxxx0401", answer template "62xxxx".
class Nissan_NC2_AT_Pids() {
    var ECUSerialNum = ""
    lateinit var ctx: Context
    lateinit var trslt: ParamsInfo
    var bNC2_ATPay = false
    lateinit var sPref: SharedPreferences

    inner class Nissan_NC2_AT_Pid {
        var pid = ""
        var name = ""
        var answerType = VALUE_TYPE_FLOAT
        var answerTamplate = ""
        var k = 0.01f
        var a = 0f
        var shortbyte = false
        var smallint = false
        var enabled = false
        var b0_Name = ""
        var b1_Name = ""
        var b2_Name = ""
        var b3_Name = ""
        var b4_Name = ""
        var b5_Name = ""
        var b6_Name = ""
        var b7_Name = ""
        var b0_Value = 0f
        var b1_Value = 0f
        var b2_Value = 0f
        var b3_Value = 0f
        var b4_Value = 0f
        var b5_Value = 0f
        var b6_Value = 0f
        var b7_Value = 0f
        var value = 0f
        var strValue = ""
        var hint = ""
        var truncVal = 3
    }

    var VALUE_TYPE_FLOAT = 0
        private set
    val VALUE_TYPE_DOUBLE_FLOAT = 1
    val VALUE_TYPE_BOOLEAN = 2
    val VALUE_TYPE_DTCCODE = 3

    var pids = arrayOfNulls<Nissan_NC2_AT_Pid>(0)
    var enabledPids = arrayOfNulls<Nissan_NC2_AT_Pid>(0)
    var supportedPids = arrayOf("")
    var supportedAT = arrayOf("")
    var supportedCorrections = arrayOf("")
    var supportedLearnings = arrayOf("")
    var names = ArrayList<String>()
    var values = ArrayList<String>()
    val floatValues = ArrayList<Float>()

    val utils = Utils()

    lateinit var tripComp: TripComp


    constructor(app: Application) : this() {
        ctx = app.applicationContext
        tripComp = TripComp(app)
        sPref = utils.GetSPref(ctx)
        bNC2_ATPay = ctx.getSharedPreferences("PaidModules", Context.MODE_PRIVATE).contains("NC2_AT") && ctx.getSharedPreferences("PaidModules", Context.MODE_PRIVATE).getBoolean("PaidModules", false)
        trslt = (app as EconToolApp).paramsInfo!!

        // The probe the reader sends to check the unit answers; enabled by default after a scan
        pids = arrayOf(Nissan_NC2_AT_Pid())
        pids[pids.lastIndex]!!.pid = "2211070401"
        pids[pids.lastIndex]!!.name = "AT 1107"
        pids[pids.lastIndex]!!.answerTamplate = "6" + pids[pids.lastIndex]!!.pid.substring(1, 6)
        pids[pids.lastIndex]!!.answerType = VALUE_TYPE_FLOAT
        pids[pids.lastIndex]!!.k = 1f

        // Fluid temperatures of the A/T unit, one byte each with an offset of 40 (as Nissan_NC2_ELM327 reads them)
        pids = Arrays.copyOf(pids, pids.size + 1)
        pids[pids.lastIndex] = Nissan_NC2_AT_Pid()
        pids[pids.lastIndex]!!.pid = "22110B0401"
        pids[pids.lastIndex]!!.name = "AT Temp 1"
        pids[pids.lastIndex]!!.answerTamplate = "6" + pids[pids.lastIndex]!!.pid.substring(1, 6)
        pids[pids.lastIndex]!!.answerType = VALUE_TYPE_FLOAT
        pids[pids.lastIndex]!!.k = 1f
        pids[pids.lastIndex]!!.a = -40f

        pids = Arrays.copyOf(pids, pids.size + 1)
        pids[pids.lastIndex] = Nissan_NC2_AT_Pid()
        pids[pids.lastIndex]!!.pid = "22110C0401"
        pids[pids.lastIndex]!!.name = "AT Temp 2"
        pids[pids.lastIndex]!!.answerTamplate = "6" + pids[pids.lastIndex]!!.pid.substring(1, 6)
        pids[pids.lastIndex]!!.answerType = VALUE_TYPE_FLOAT
        pids[pids.lastIndex]!!.k = 1f
        pids[pids.lastIndex]!!.a = -40f
    }


    var prevTime = 0L
    fun CreateNamesAndValues(time: Long): Intent {

        val i = Intent("com.calrerex.econtool")
        names.clear()
        values.clear()
        floatValues.clear()
        var fullTime: Long = 0
        if (prevTime != 0L) fullTime = time - prevTime
        prevTime = time
        if (fullTime > 6000) fullTime = 0
        val fullTimeSec = fullTime.toFloat() / 1000f
        addParam("UPDATE TIME", "" + fullTimeSec, fullTimeSec)

        for (p in enabledPids) {
            if (p == null) continue
            when (p.answerType) {
                VALUE_TYPE_FLOAT, VALUE_TYPE_DOUBLE_FLOAT -> {
                    if (p.name.isNotEmpty())
                        addParam(p.name, utils.truncVal(p.value, p.truncVal).toString(), p.value)
                }
                VALUE_TYPE_DTCCODE -> {
                    addParam(p.name, p.strValue, Float.NaN)
                }
                VALUE_TYPE_BOOLEAN -> {
                    val bNames = arrayOf(p.b0_Name, p.b1_Name, p.b2_Name, p.b3_Name, p.b4_Name, p.b5_Name, p.b6_Name, p.b7_Name)
                    val bValues = arrayOf(p.b0_Value, p.b1_Value, p.b2_Value, p.b3_Value, p.b4_Value, p.b5_Value, p.b6_Value, p.b7_Value)
                    for (b in 0..7) {
                        if (bNames[b] != "") addParam(bNames[b], if (bValues[b] == 1f) "On" else "Off", bValues[b])
                    }
                }
            }
        }

        if (names.isNotEmpty() && values.isNotEmpty()) {
            i.putExtra("Names", names.toTypedArray())
            i.putExtra("ECUNames", names.toTypedArray())
            i.putExtra("Values", values.toTypedArray())
            i.putExtra("FloatValues", floatValues.toFloatArray())
        }


        if (!bNC2_ATPay) {
            bNC2_ATPay = true
            ctx.getSharedPreferences("PaidModules", Context.MODE_PRIVATE).edit().putBoolean("PaidModules", true).commit()
            if (!ctx.getSharedPreferences("PaidModules", Context.MODE_PRIVATE).contains("NC2_AT")) ctx.getSharedPreferences("PaidModules", Context.MODE_PRIVATE).edit().putBoolean("NC2_AT", false).commit()
        }
        return tripComp.AddCalculatedValuesAndTrips(i)

    }

    // The pid code followed by its translated names, one per line
    private fun pidNames(p: Nissan_NC2_AT_Pid): String {
        var s = p.pid
        for (n in arrayOf(p.name, p.b0_Name, p.b1_Name, p.b2_Name, p.b3_Name, p.b4_Name, p.b5_Name, p.b6_Name, p.b7_Name, p.hint)) {
            if (n.length > 0) s += "\n" + trslt.translate(n, true)
        }
        return s
    }

    fun GetAllPidsNames(): Array<String> {
        return Array(pids.size) { i -> pidNames(pids[i]!!) }
    }


    fun ReadSupportedPidsAndNames(): Array<String> {
        var defaultStringSet: MutableSet<String>? = HashSet()
        defaultStringSet!!.add("необходимо хотя бы раз соединиться с эбу")
        val a = sPref.getStringSet("SupportedPids", defaultStringSet)!!.toTypedArray()

        val PidsNames = ArrayList<String>(0)
        for (s in a) {
            for (p in pids) {
                if (p != null && s == p.pid) {
                    val n = pidNames(p)
                    if (n != p.pid) PidsNames.add(n)
                }
            }
        }

        supportedPids = a
        return PidsNames.toTypedArray()
    }

    fun ReadEnabledPids(): Array<String> {
        var defaultStringSet: MutableSet<String>? = HashSet()
        var PidsNames = ArrayList<String>(0)
        defaultStringSet!!.add("")
        val NC2PidsStringSet = sPref.getStringSet("EnabledPids", defaultStringSet)!!
        enabledPids = arrayOfNulls(0)

        for (p in pids) {
            p!!.enabled = NC2PidsStringSet.contains(p.pid)
            if (p.enabled) {
                PidsNames.add(p.pid)
                enabledPids = Arrays.copyOf(enabledPids, enabledPids.size + 1)
                enabledPids[enabledPids.lastIndex] = p
            }
        }
        return PidsNames.toTypedArray()
    }


    private fun addParam(name: String, value: String, floatVal: Float) {
        names.add(name); values.add(value);floatValues.add(floatVal)
    }


}
