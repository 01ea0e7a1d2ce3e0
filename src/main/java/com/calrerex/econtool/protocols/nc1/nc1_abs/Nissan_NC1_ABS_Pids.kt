package com.calrerex.econtool.protocols.nc1.nc1_abs

import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import com.calrerex.econtool.protocols.TripComp
import com.calrerex.econtool.utils.EconToolApp
import com.calrerex.econtool.utils.Utils
import com.calrerex.econtool.utils.paramsinfo.ParamsInfo

class Nissan_NC1_ABS_Pids {
    // pid is the byte index of the value in the data frame of the ECU's answer
    inner class Nissan_NC1_ABS_Pid {
        var pid: Int = 0
        var name: String = ""
        var answerType: Int = VALUE_TYPE_FLOAT
        var value: Float = 0f
        var k: Float = 1f
        var a: Float = 0f
        var b0_Name: String = ""
        var b1_Name: String = ""
        var b2_Name: String = ""
        var b3_Name: String = ""
        var b4_Name: String = ""
        var b5_Name: String = ""
        var b6_Name: String = ""
        var b7_Name: String = ""
        var b0_Value: Float = 0f
        var b1_Value: Float = 0f
        var b2_Value: Float = 0f
        var b3_Value: Float = 0f
        var b4_Value: Float = 0f
        var b5_Value: Float = 0f
        var b6_Value: Float = 0f
        var b7_Value: Float = 0f
        var b0_Invert: Boolean = true
        var b1_Invert: Boolean = true
        var b2_Invert: Boolean = true
        var b3_Invert: Boolean = true
        var b4_Invert: Boolean = true
        var b5_Invert: Boolean = true
        var b6_Invert: Boolean = true
        var b7_Invert: Boolean = true
        var hint: String = ""
    }

    lateinit var ctx: Context
    lateinit var tripComp: TripComp
    val utils = Utils()
    lateinit var sPref: SharedPreferences
    lateinit var trslt: ParamsInfo
    val VALUE_TYPE_FLOAT: Int = 0
    val VALUE_TYPE_BOOLEAN: Int = 2
    var pidsV1 = arrayOf<Nissan_NC1_ABS_Pid>()
    var pidsV2 = arrayOf<Nissan_NC1_ABS_Pid>()
    var pidsV3 = arrayOf<Nissan_NC1_ABS_Pid>()
    var pids = arrayOf<Nissan_NC1_ABS_Pid>()
    var enabledPids = arrayOf<Nissan_NC1_ABS_Pid>()
    var supportedAT = arrayOf("")
    // data bytes in one frame: V1 streams the 8 registers of 5A01..5A08, V2 and V3 take the
    // length byte of their "60FF" answer
    var v1Length = 8
    var v2Length = 8
    var v3Length = 8
    var absVer = 0
    var names = ArrayList<String>()
    var values = ArrayList<String>()
    val floatValues = ArrayList<Float>()
    var ECUSerialNum = ""
    var bNC1ABSPay = false
    var prevTime: Long = 0

    constructor()

    constructor(app: Application) : this() {
        ctx = app.applicationContext
        tripComp = TripComp(app)
        sPref = utils.GetSPref(ctx)
        bNC1ABSPay = (ctx.getSharedPreferences("PaidModules", Context.MODE_PRIVATE).contains("NC1_ABS")) && ctx.getSharedPreferences("PaidModules", Context.MODE_PRIVATE).getBoolean("PaidModules", false)
        trslt = (app as EconToolApp).paramsInfo!!
        // The V2 ("9F8F06181C01043972F0") and V3 ("9F8F0100F0") frames carry the same data
        // monitor items as V1 and are read with the same byte order.
        pidsV1 = createPids()
        pidsV2 = createPids()
        pidsV3 = createPids()
        pids = pidsV1
        enabledPids = pidsV1
    }

    private fun createPids(): Array<Nissan_NC1_ABS_Pid> {
        val p = Array(8) { Nissan_NC1_ABS_Pid() }
        p[0].pid = 0; p[0].answerType = VALUE_TYPE_FLOAT; p[0].name = "FR RH SENSOR"; p[0].k = 1f
        p[1].pid = 1; p[1].answerType = VALUE_TYPE_FLOAT; p[1].name = "FR LH SENSOR"; p[1].k = 1f
        p[2].pid = 2; p[2].answerType = VALUE_TYPE_FLOAT; p[2].name = "RR RH SENSOR"; p[2].k = 1f
        p[3].pid = 3; p[3].answerType = VALUE_TYPE_FLOAT; p[3].name = "RR LH SENSOR"; p[3].k = 1f
        p[4].pid = 4; p[4].answerType = VALUE_TYPE_FLOAT; p[4].name = "BATTERY VOLT"; p[4].k = .08f
        p[5].pid = 5; p[5].answerType = VALUE_TYPE_BOOLEAN
        p[5].b0_Name = "FR RH IN SOL"; p[5].b1_Name = "FR RH OUT SOL"; p[5].b2_Name = "FR LH IN SOL"; p[5].b3_Name = "FR LH OUT SOL"
        p[5].b4_Name = "RR RH IN SOL"; p[5].b5_Name = "RR RH OUT SOL"; p[5].b6_Name = "RR LH IN SOL"; p[5].b7_Name = "RR LH OUT SOL"
        p[6].pid = 6; p[6].answerType = VALUE_TYPE_BOOLEAN
        p[6].b0_Name = "MOTOR RELAY"; p[6].b1_Name = "ACTUATOR RLY"; p[6].b2_Name = "WARNING LAMP"; p[6].b3_Name = "STOP LAMP SW"
        p[7].pid = 7; p[7].answerType = VALUE_TYPE_FLOAT; p[7].name = "G SENSOR"; p[7].k = .02f; p[7].a = -2.56f
        return p
    }

    fun CreateNamesAndValues(time: Long): Intent {
        val _curIntent = Intent("com.calrerex.econtool")
        names.clear()
        values.clear()
        floatValues.clear()

        var deltaTime: Long = if (prevTime == 0L) 0L else time - prevTime
        if (deltaTime > 6000) deltaTime = 0
        prevTime = time
        addParam("UPDATE TIME", (deltaTime.toFloat() / 1000).toString(), (deltaTime.toFloat() / 1000).toFloat())

        for (i in enabledPids.indices) {
            if (enabledPids[i].answerType == VALUE_TYPE_FLOAT) {
                if (enabledPids[i].name.length > 0) {
                    addParam(enabledPids[i].name, utils.truncVal(enabledPids[i].value).toString(), enabledPids[i].value)
                }
            } else if (enabledPids[i].answerType == VALUE_TYPE_BOOLEAN) {
                if (enabledPids[i].b0_Name != "") addParam(enabledPids[i].b0_Name, if (enabledPids[i].b0_Value == 1f) "On" else "Off", enabledPids[i].b0_Value)
                if (enabledPids[i].b1_Name != "") addParam(enabledPids[i].b1_Name, if (enabledPids[i].b1_Value == 1f) "On" else "Off", enabledPids[i].b1_Value)
                if (enabledPids[i].b2_Name != "") addParam(enabledPids[i].b2_Name, if (enabledPids[i].b2_Value == 1f) "On" else "Off", enabledPids[i].b2_Value)
                if (enabledPids[i].b3_Name != "") addParam(enabledPids[i].b3_Name, if (enabledPids[i].b3_Value == 1f) "On" else "Off", enabledPids[i].b3_Value)
                if (enabledPids[i].b4_Name != "") addParam(enabledPids[i].b4_Name, if (enabledPids[i].b4_Value == 1f) "On" else "Off", enabledPids[i].b4_Value)
                if (enabledPids[i].b5_Name != "") addParam(enabledPids[i].b5_Name, if (enabledPids[i].b5_Value == 1f) "On" else "Off", enabledPids[i].b5_Value)
                if (enabledPids[i].b6_Name != "") addParam(enabledPids[i].b6_Name, if (enabledPids[i].b6_Value == 1f) "On" else "Off", enabledPids[i].b6_Value)
                if (enabledPids[i].b7_Name != "") addParam(enabledPids[i].b7_Name, if (enabledPids[i].b7_Value == 1f) "On" else "Off", enabledPids[i].b7_Value)
            }
        }
        if (!names.isEmpty() && !values.isEmpty()) {
            _curIntent.putExtra("Names", names.toTypedArray())
            _curIntent.putExtra("ECUNames", names.toTypedArray())
            _curIntent.putExtra("Values", values.toTypedArray())
            _curIntent.putExtra("FloatValues", floatValues.toFloatArray())
        }
        if (!bNC1ABSPay) {
            bNC1ABSPay = true
            ctx.getSharedPreferences("PaidModules", Context.MODE_PRIVATE).edit().putBoolean("PaidModules", true).commit()
            if (!ctx.getSharedPreferences("PaidModules", Context.MODE_PRIVATE).contains("NC1_ABS")) ctx.getSharedPreferences("PaidModules", Context.MODE_PRIVATE).edit().putBoolean("NC1_ABS", false).commit()
        }
        return tripComp.AddCalculatedValuesAndTrips(_curIntent)
    }

    fun GetAllPidsNames(): Array<String> {
        return Array(pids.size) { pidNames(pids[it]) }
    }

    fun ReadSupportedPidsAndNames(): Array<String> {
        return Array(enabledPids.size) { pidNames(enabledPids[it]) }
    }

    private fun pidNames(p: Nissan_NC1_ABS_Pid): String {
        var res = p.pid.toString()
        if (p.name.length > 0) res += "\n" + trslt.translate(p.name, true)
        if (p.b0_Name.length > 0) res += "\n" + trslt.translate(p.b0_Name, true)
        if (p.b1_Name.length > 0) res += "\n" + trslt.translate(p.b1_Name, true)
        if (p.b2_Name.length > 0) res += "\n" + trslt.translate(p.b2_Name, true)
        if (p.b3_Name.length > 0) res += "\n" + trslt.translate(p.b3_Name, true)
        if (p.b4_Name.length > 0) res += "\n" + trslt.translate(p.b4_Name, true)
        if (p.b5_Name.length > 0) res += "\n" + trslt.translate(p.b5_Name, true)
        if (p.b6_Name.length > 0) res += "\n" + trslt.translate(p.b6_Name, true)
        if (p.b7_Name.length > 0) res += "\n" + trslt.translate(p.b7_Name, true)
        if (p.hint.length > 0) res += "\n" + trslt.translate(p.hint, true)
        return res
    }

    // cmd is the request given to SendData, LastCMD the last one sent, AT the active test sent
    // before the V1 stream request
    fun CheckNC1Ansewr(Data: String, cmd: String, LastCMD: String, AT: String): Boolean {
        var res = false
        var request = cmd

        // "CR", "CRv2", "CRv3" send nothing: the next frame "FF" + length + data of the stream
        if (request == "CR" || request == "CRv2" || request == "CRv3") {
            val len = when (request) {
                "CRv2" -> v2Length
                "CRv3" -> v3Length
                else -> v1Length
            }
            val i = Data.indexOf("FF" + utils.ByteToHexStr(utils.ItoB(len)))
            return (i >= 0) && (Data.length >= i + 4 + len * 2)
        }

        if (request == "D0F0") {
            if ((Data.indexOf("2FFF") == 0) && (Data.length >= 6)) {
                val buf = utils.StringToByteArray(Data)
                if (buf.size >= utils.BtoI(buf[2]) + 3) res = true
            }
        }
        if (request == "30") if (Data.indexOf("CF") == Data.length - 2) res = true

        if (request == "FFFFE7") if (Data.indexOf("18") == Data.length - 2) res = true

        if (request == "FFFFE6") if (Data.indexOf("19") == Data.length - 2) res = true

        // V2/V3 block read (and its active tests "0A8F…F0"): "FF" + length + data
        if ((request.indexOf("9F8F") == 0) || (request.indexOf("0A8F") == 0)) {
            val i = Data.indexOf("FF")
            if ((i >= 0) && (i % 2 == 0) && (Data.length >= i + 4)) {
                val len = utils.BtoI(utils.StringToByteArray(Data.substring(i + 2, i + 4))[0])
                if (Data.length >= i + 4 + len * 2) {
                    if (request.indexOf("9F8F0100") == 0) v3Length = len
                    else if (request.indexOf("9F8F") == 0) v2Length = len
                    res = true
                }
            }
        }

        if ((AT != "") && (request.indexOf(AT) == 0)) request = request.substring(AT.length)
        // V1 stream "5Axx5Ayy…F0": echo "A5xxA5yy…", then "FF" + count + one byte per register
        if ((request.indexOf("5A") == 0) && (request.lastIndexOf("F0") == request.length - 2)) {
            var tail = ""
            var s2 = request
            var n = 0
            while (s2.indexOf("5A") == 0) {
                tail += "A5" + s2.substring(2, 4)
                s2 = s2.substring(4)
                n++
            }
            val i = Data.indexOf(tail + "FF")
            if ((i >= 0) && (Data.length >= i + tail.length + 4 + n * 2)) res = true
        }
        if (request.indexOf("D1") == 0) {
            val buf = utils.StringToByteArray(Data)
            if ((Data.indexOf("2EFF") == 0) && (buf.size >= 3) && (buf.size >= utils.BtoI(buf[2]) + 3)) res = true
        }
        if (request.indexOf("C1") == 0) {
            val buf = utils.StringToByteArray(Data)
            if ((Data.indexOf("3EFF") == 0) && (buf.size >= 3) && (buf.size >= utils.BtoI(buf[2]) + 3)) res = true
        }
        return res
    }

    private fun addParam(name: String, value: String, floatValue: Float) {
        names.add(name)
        values.add(value)
        floatValues.add(floatValue)
    }
}
