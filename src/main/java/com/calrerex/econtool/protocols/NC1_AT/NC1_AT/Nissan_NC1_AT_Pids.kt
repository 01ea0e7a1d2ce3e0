package com.calrerex.econtool.protocols.NC1_AT.NC1_AT

import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import com.calrerex.econtool.protocols.TripComp
import com.calrerex.econtool.utils.EconToolApp
import com.calrerex.econtool.utils.Utils
import com.calrerex.econtool.utils.paramsinfo.ParamsInfo

class Nissan_NC1_AT_Pids() {
    val utils = Utils()
    lateinit var tripComp: TripComp
    var prevTime = 0L
    val VALUE_TYPE_FLOAT = 0
    val VALUE_TYPE_DOUBLE_FLOAT = 1
    val VALUE_TYPE_BOOLEAN = 2
    val VALUE_TYPE_UNKNOWN = 3
    val VALUE_TYPE_EMPTY = 4

    lateinit var ctx: Context
    lateinit var sPref: SharedPreferences
    lateinit var trslt: ParamsInfo
    var Pids: Array<Nissan_NC1_AT_Pid?> = Array(7) { Nissan_NC1_AT_Pid() }
    var EnabledPids: Array<Nissan_NC1_AT_Pid?> = arrayOfNulls<Nissan_NC1_AT_Pid> (0)
    var SupportedPids: Array<String> = arrayOf("")
    var SupportedAT: Array<String> = arrayOf("")

    var names = ArrayList<String>()
    var values = ArrayList<String>()
    val floatValues = ArrayList<Float>()

    var ECUSerialNum = ""
    var kSPD = 1.0f
    var len9FF0 = 0

    var bNC1_ATPay = false

    var BoostA = 0.0f
    var BoostB = 0.0f

    constructor(app: Application) : this() {
        ctx = app.applicationContext
        tripComp = TripComp(app)
        sPref = utils.GetSPref(ctx)
        bNC1_ATPay = ctx!!.getSharedPreferences("PaidModules", 0).contains("NC1_AT") &&
                ctx!!.getSharedPreferences("PaidModules", 0).getBoolean("PaidModules", false)
        kSPD = sPref.getFloat("kSPD", 1.0f)

        BoostA = sPref.getFloat("BoostA", 0.0f)
        BoostB = sPref.getFloat("BoostB", 0.0f)

        trslt = (app as EconToolApp).paramsInfo!!

        Pids = arrayOf(Nissan_NC1_AT_Pid())
        Pids.set(0, Nissan_NC1_AT_Pid())
        Pids.get(0)!!.pid = "00"
        Pids.get(0)!!.answerType = VALUE_TYPE_FLOAT
        Pids.get(0)!!.name = "VHCL/S SE-A/T"
        Pids.get(0)!!.k = 1f
        Pids = Pids.copyOf(Pids!!.size + 1)
        Pids!![1] = Nissan_NC1_AT_Pid()
        Pids!![1]!!.pid = "01"
        Pids!![1]!!.answerType = VALUE_TYPE_FLOAT
        Pids!![1]!!.name = "VHCL/S SE-MTR"
        Pids!![1]!!.k = 1f
        Pids = Pids.copyOf(Pids!!.size + 1)
        Pids!![2] = Nissan_NC1_AT_Pid()
        Pids!![2]!!.pid = "02"
        Pids!![2]!!.answerType = VALUE_TYPE_FLOAT
        Pids!![2]!!.name = "THRTL POS SEN"
        Pids!![2]!!.k = 19.6f / 1000
        Pids = Pids.copyOf(Pids!!.size + 1)
        Pids!![3] = Nissan_NC1_AT_Pid()
        Pids!![3]!!.pid = "03"
        Pids!![3]!!.answerType = VALUE_TYPE_FLOAT
        Pids!![3]!!.name = "FLUID TEMP SE"
        Pids!![3]!!.k = 0.98f / 100
        Pids = Pids.copyOf(Pids!!.size + 1)
        Pids!![4] = Nissan_NC1_AT_Pid()
        Pids!![4]!!.pid = "04"
        Pids!![4]!!.answerType = VALUE_TYPE_FLOAT
        Pids!![4]!!.name = "BATTERY VOLT"
        Pids!![4]!!.k = 0.0781f
        Pids = Pids.copyOf(Pids!!.size + 1)
        Pids!![5] = Nissan_NC1_AT_Pid()
        Pids!![5]!!.pid = "06"
        Pids!![5]!!.answerType = VALUE_TYPE_FLOAT
        Pids!![5]!!.name = "ENGINE SPEED"
        Pids!![5]!!.k = 32.0f
        Pids = Pids.copyOf(Pids!!.size + 1)
        Pids!![6] = Nissan_NC1_AT_Pid()
        Pids!![6]!!.pid = "07"
        Pids!![6]!!.answerType = VALUE_TYPE_FLOAT
        Pids!![6]!!.name = "INPUT SPEED"
        Pids!![6]!!.k = 32.0f
        Pids = Pids.copyOf(Pids!!.size + 1)
        Pids!![7] = Nissan_NC1_AT_Pid()
        Pids!![7]!!.pid = "08"
        Pids!![7]!!.answerType = VALUE_TYPE_BOOLEAN
        Pids!![7]!!.B0_Name = "OVERDRIVE SW"
        Pids!![7]!!.B1_Name = "R POSITION SW"
        Pids!![7]!!.B2_Name = "ASCD-CRUISE"
        Pids!![7]!!.B3_Name = "ASCD-OD CUT"
        Pids!![7]!!.B4_Name = "KICKDOWN SW"
        Pids!![7]!!.B5_Name = "POWERSHIFT SW"
        Pids!![7]!!.B6_Name = "CLSD THL/P SW"
        Pids!![7]!!.B7_Name = "W/O THRL/P-SW"
        Pids = Pids.copyOf(Pids!!.size + 1)
        Pids!![8] = Nissan_NC1_AT_Pid()
        Pids!![8]!!.pid = "09"
        Pids!![8]!!.answerType = VALUE_TYPE_BOOLEAN
        Pids!![8]!!.B0_Name = "*SHIFT S/V A"
        Pids!![8]!!.B1_Name = "*SHIFT S/V B"
        Pids!![8]!!.B2_Name = "*OVRRUN/C S/V"
        Pids!![8]!!.B3_Name = "NON M-MODE SW"
        Pids!![8]!!.B4_Name = "*SHIFT S/V C"
        Pids!![8]!!.B6_Name = "SNOW MODE SW"
        Pids!![8]!!.B7_Name = "4 POSITION SW"
        Pids = Pids.copyOf(Pids!!.size + 1)
        Pids!![9] = Nissan_NC1_AT_Pid()
        Pids!![9]!!.pid = "0A"
        Pids!![9]!!.answerType = VALUE_TYPE_BOOLEAN
        Pids!![9]!!.B0_Name = "2-POS MNT LMP"
        Pids!![9]!!.B1_Name = "MANU MODE SW"
        Pids!![9]!!.B2_Name = "UP SW"
        Pids!![9]!!.B2_Invert = false
        Pids!![9]!!.B3_Name = "DOWN SW"
        Pids!![9]!!.B3_Invert = false
        Pids!![9]!!.B4_Name = "1 POSITION SW"
        Pids!![9]!!.B5_Name = "2 POSITION SW"
        Pids!![9]!!.B6_Name = "D POSITION SW"
        Pids!![9]!!.B7_Name = "PN POSI SW"
        Pids = Pids.copyOf(Pids!!.size + 1)
        Pids!![10] = Nissan_NC1_AT_Pid()
        Pids!![10]!!.pid = "0B"
        Pids!![10]!!.answerType = VALUE_TYPE_BOOLEAN
        Pids!![10]!!.B0_Name = "NON M-MODE SW v2"
        Pids!![10]!!.B1_Name = "NON SHIFT SW"
        Pids!![10]!!.B2_Name = "SHIFT SV A(P)"
        Pids!![10]!!.B3_Name = "1 POSITION SW v2"
        Pids!![10]!!.B4_Name = "2 POSITION SW v2"
        Pids!![10]!!.B5_Name = "3 POSITION SW v2"
        Pids!![10]!!.B6_Name = "UNKNOWN SW 5"
        Pids!![10]!!.B7_Name = "UNKNOWN SW 6"
        Pids = Pids.copyOf(Pids!!.size + 1)
        Pids!![11] = Nissan_NC1_AT_Pid()
        Pids!![11]!!.pid = "0C"
        Pids!![11]!!.answerType = VALUE_TYPE_FLOAT
        Pids!![11]!!.name = "GEAR"
        Pids!![11]!!.k = 1f
        Pids!![11]!!.a = 1f
        Pids = Pids.copyOf(Pids!!.size + 1)
        Pids!![12] = Nissan_NC1_AT_Pid()
        Pids!![12]!!.pid = "0D"
        Pids!![12]!!.hint = "SLCT LVR POSI"
        Pids!![12]!!.answerType = VALUE_TYPE_BOOLEAN
        Pids = Pids.copyOf(Pids!!.size + 1)
        Pids!![13] = Nissan_NC1_AT_Pid()
        Pids!![13]!!.pid = "0E"
        Pids!![13]!!.answerType = VALUE_TYPE_FLOAT
        Pids!![13]!!.name = "VEHICLE SPEED"
        Pids!![13]!!.k = 1f
        Pids = Pids.copyOf(Pids!!.size + 1)
        Pids!![14] = Nissan_NC1_AT_Pid()
        Pids!![14]!!.pid = "0F"
        Pids!![14]!!.answerType = VALUE_TYPE_FLOAT
        Pids!![14]!!.name = "THROTTLE POSI"
        Pids!![14]!!.k = 31.37f / 1000
        Pids = Pids.copyOf(Pids!!.size + 1)
        Pids!![15] = Nissan_NC1_AT_Pid()
        Pids!![15]!!.pid = "10"
        Pids!![15]!!.answerType = VALUE_TYPE_FLOAT
        Pids!![15]!!.name = "LINE PRES DTY"
        Pids!![15]!!.k = 0.64f
        Pids = Pids.copyOf(Pids!!.size + 1)
        Pids!![16] = Nissan_NC1_AT_Pid()
        Pids!![16]!!.pid = "11"
        Pids!![16]!!.answerType = VALUE_TYPE_FLOAT
        Pids!![16]!!.name = "TCC S/V DUTY"
        Pids!![16]!!.k = 0.64f
        Pids = Pids.copyOf(Pids!!.size + 1)
        Pids!![17] = Nissan_NC1_AT_Pid()
        Pids!![17]!!.pid = "15"
        Pids!![17]!!.answerType = VALUE_TYPE_BOOLEAN
        Pids!![17]!!.B0_Name = "SHIFT S/V A"
        Pids!![17]!!.B1_Name = "SHIFT S/V B"
        Pids!![17]!!.B2_Name = "TIMING S/V"
        Pids!![17]!!.B5_Name = "SELF-D DP LMP"
        Pids = Pids.copyOf(Pids!!.size + 1)
        Pids!![18] = Nissan_NC1_AT_Pid()
        Pids!![18]!!.pid = "16"
        Pids!![18]!!.answerType = VALUE_TYPE_FLOAT
        Pids!![18]!!.name = "TC SLIP RATIO"
        Pids!![18]!!.k = 0.005f
        Pids = Pids.copyOf(Pids!!.size + 1)
        Pids!![19] = Nissan_NC1_AT_Pid()
        Pids!![19]!!.pid = "17"
        Pids!![19]!!.answerType = VALUE_TYPE_FLOAT
        Pids!![19]!!.name = "TC SLIP SPEED"
        Pids!![19]!!.k = 2f
        Pids = Pids.copyOf(Pids!!.size + 1)
        Pids!![20] = Nissan_NC1_AT_Pid()
        Pids!![20]!!.pid = "1C"
        Pids!![20]!!.answerType = VALUE_TYPE_BOOLEAN
        Pids!![20]!!.hint = "ENGINE BRAKE ADJ."
        Pids = Pids.copyOf(Pids!!.size + 1)
        Pids!![21] = Nissan_NC1_AT_Pid()
        Pids!![21]!!.pid = "20"
        Pids!![21]!!.answerType = VALUE_TYPE_BOOLEAN
        Pids!![21]!!.B0_Name = "INITIAL DIAG"
        Pids!![21]!!.B1_Name = "TRANSMIT DIAG"
        Pids!![21]!!.B2_Name = "ECM"
        Pids!![21]!!.B3_Name = "VDC/TCS/ABS"
        Pids!![21]!!.B3_Name = "VDC/TCS/e4WD"
        Pids!![21]!!.B4_Name = "METER/M and A"
        Pids!![21]!!.B5_Name = "ICC/e4WD"
        Pids!![21]!!.B6_Name = "BCM/SEC"

    }

    fun CreateNamesAndValues(ms: Long): Intent? {
        var i: Int
        val intent = Intent("com.calrerex.econtool")
        names.clear()
        values.clear()
        floatValues.clear()
        var dms = if ((prevTime == 0L)) 0L else ms - prevTime
        prevTime = ms
        if (dms > 6000) dms = 0
        val dt = dms / 1000.0f
        addParam("UPDATE TIME", dt.toString(), dt)
        if (EnabledPids.size > 0) {
            i = 0
            while (i < EnabledPids.size )
            {
                when (EnabledPids.get(i)!!.answerType) {
                    VALUE_TYPE_DOUBLE_FLOAT, VALUE_TYPE_FLOAT -> {
                        if (EnabledPids.get(i)!!.name.length > 0)
                            addParam(
                                EnabledPids.get(i)!!.name,
                                utils.truncVal(EnabledPids.get(i)!!.value).toString(),
                                EnabledPids.get(i)!!.value
                            )
                        if (EnabledPids.get(i)!!.pid.equals("03")) {
                            val fluintideg = utils.voltageToATCVTTemp(EnabledPids.get(i)!!.value)
                            val fluinitideg1 = utils.truncVal(fluintideg)
                            addParam("FLUID TEMP SENSOR",fluinitideg1.toString(),fluinitideg1)
                        }

                    }
                    VALUE_TYPE_UNKNOWN -> {
                        addParam(EnabledPids.get(i)!!.name,EnabledPids.get(i)!!.value.toString(),EnabledPids.get(i)!!.value)
                        addParam(EnabledPids.get(i)!!.name + "_Bits",EnabledPids.get(i)!!.strValue,Float.NaN)
                        addParam(EnabledPids.get(
                                    i)!!.name + "_B0",
                                    if (EnabledPids.get(i)!!.B0_Value == 1.0f) "On" else "Off",
                                    EnabledPids.get(i)!!.B0_Value
                                )
                                addParam(EnabledPids.get(i)!!.name + "_B1",
                                    if (EnabledPids.get(i)!!.B1_Value == 1.0f) "On" else "Off",
                                    EnabledPids.get(i)!!.B1_Value
                                )
                                addParam(EnabledPids.get(i)!!.name + "_B2",
                                    if (EnabledPids.get(i)!!.B2_Value == 1.0f) "On" else "Off",
                                    EnabledPids.get(i)!!.B2_Value)
                                addParam(EnabledPids.get(i)!!.name + "_B3",
                                    if (EnabledPids.get(i)!!.B3_Value == 1.0f) "On" else "Off",
                                    EnabledPids.get(i)!!.B3_Value)
                                addParam(EnabledPids.get(i)!!.name + "_B4",
                                    if (EnabledPids.get(i)!!.B4_Value == 1.0f) "On" else "Off",
                                    EnabledPids.get(i)!!.B4_Value)
                                addParam(EnabledPids.get(i)!!.name + "_B5",
                                    if (EnabledPids.get(i)!!.B5_Value == 1.0f) "On" else "Off",
                                    EnabledPids.get(i)!!.B5_Value)
                                addParam(EnabledPids.get(i)!!.name + "_B6",
                                    if (EnabledPids.get(i)!!.B6_Value == 1.0f) "On" else "Off",
                                    EnabledPids.get(i)!!.B6_Value)
                                addParam(EnabledPids.get(i)!!.name + "_B7",
                                    if (EnabledPids.get(i)!!.B7_Value == 1.0f) "On" else "Off",
                                    EnabledPids.get(i)!!.B7_Value)

                    }
                    VALUE_TYPE_BOOLEAN -> {
                        if (!EnabledPids.get(i)!!.B0_Name.equals("")) {
                            addParam(EnabledPids.get(i)!!.B0_Name,
                                if (EnabledPids.get(i)!!.B0_Value == 1.0f) "On" else "Off",
                                EnabledPids.get(i)!!.B0_Value
                            )
                        }
                        if (!EnabledPids.get(i)!!.B1_Name.equals("")) {
                            addParam(EnabledPids.get(i)!!.B1_Name,
                                if (EnabledPids.get(i)!!.B1_Value == 1.0f) "On" else "Off",
                                EnabledPids.get(i)!!.B1_Value
                            )
                        }
                        if (!EnabledPids.get(i)!!.B2_Name.equals("")) {
                            addParam(EnabledPids.get(i)!!.B2_Name,
                                if (EnabledPids.get(i)!!.B2_Value == 1.0f) "On" else "Off",
                                EnabledPids.get(i)!!.B2_Value
                            )
                        }
                        if (!EnabledPids.get(i)!!.B3_Name.equals("")) {
                            addParam(EnabledPids.get(i)!!.B3_Name,
                                if (EnabledPids.get(i)!!.B3_Value == 1.0f) "On" else "Off",
                                EnabledPids.get(i)!!.B3_Value
                            )
                        }
                        if (!EnabledPids.get(i)!!.B4_Name.equals("")) {
                            addParam(EnabledPids.get(i)!!.B4_Name,
                                if (EnabledPids.get(i)!!.B4_Value == 1.0f) "On" else "Off",
                                EnabledPids.get(i)!!.B4_Value
                            )
                        }
                        if (!EnabledPids.get(i)!!.B5_Name.equals("")) {
                            addParam(EnabledPids.get(i)!!.B5_Name,
                                if (EnabledPids.get(i)!!.B5_Value == 1.0f) "On" else "Off",
                                EnabledPids.get(i)!!.B5_Value
                            )
                        }
                        if (!EnabledPids.get(i)!!.B6_Name.equals("")) {
                            addParam(EnabledPids.get(i)!!.B6_Name,
                                if (EnabledPids.get(i)!!.B6_Value == 1.0f) "On" else "Off",
                                EnabledPids.get(i)!!.B6_Value
                            )
                        }
                        if (!EnabledPids.get(i)!!.B7_Name.equals("")) {
                            addParam(EnabledPids.get(i)!!.B7_Name,
                                if (EnabledPids.get(i)!!.B7_Value == 1.0f) "On" else "Off",
                                EnabledPids.get(i)!!.B7_Value
                            )
                        }
                        // selector lever position code
                        if ((EnabledPids.get(i)!!.pid).equals("0D")) {


                            if (EnabledPids.get(i)!!.value.toInt() == (0x80)) {
                                addParam(EnabledPids.get(i)!!.hint,"D",EnabledPids.get(i)!!.value.toInt().toFloat())
                            }
                            else if (EnabledPids.get(i)!!.value.toInt() == (0x81)) {
                                addParam(EnabledPids.get(i)!!.hint,"2",EnabledPids.get(i)!!.value.toInt().toFloat())
                            }
                            else if (EnabledPids.get(i)!!.value.toInt() == (0x82)) {
                                addParam(EnabledPids.get(i)!!.hint,"1",EnabledPids.get(i)!!.value.toInt().toFloat())
                            }
                            else if (EnabledPids.get(i)!!.value.toInt() == (0x83)) {
                                addParam(EnabledPids.get(i)!!.hint,"N/P",EnabledPids.get(i)!!.value.toInt().toFloat())
                            } else if (EnabledPids.get(i)!!.value.toInt() == (0x87)) {
                                addParam(EnabledPids.get(i)!!.hint,"R",EnabledPids.get(i)!!.value.toInt().toFloat())
                            }
                            else {
                                addParam(EnabledPids.get(i)!!.hint,"ERROR",EnabledPids.get(i)!!.value.toInt().toFloat())
                            }
                        }
                        // engine brake adjustment level
                        if ((EnabledPids.get(i)!!.pid).equals("1C")) {
                            when (EnabledPids.get(i)!!.value.toInt()) {
                                0 -> addParam(EnabledPids.get(i)!!.hint,"0",EnabledPids.get(i)!!.value.toInt().toFloat())
                                1 -> addParam(EnabledPids.get(i)!!.hint,"+1",EnabledPids.get(i)!!.value.toInt().toFloat())
                                2 -> addParam(EnabledPids.get(i)!!.hint,"+2",EnabledPids.get(i)!!.value.toInt().toFloat())
                                3 -> addParam(EnabledPids.get(i)!!.hint,"-1",EnabledPids.get(i)!!.value.toInt().toFloat())
                                4 -> addParam(EnabledPids.get(i)!!.hint,"Off",EnabledPids.get(i)!!.value.toInt().toFloat())
                                else -> addParam(EnabledPids.get(i)!!.hint,"ERROR",EnabledPids.get(i)!!.value.toInt().toFloat())
                            }
                        }
                    }
                }
                i++
            }
        }
        if ((names.size > 0) && (values.size > 0)) {
            intent.putExtra("Names", names.toTypedArray())
            intent.putExtra("ECUNames", names.toTypedArray())
            intent.putExtra("Values",values.toTypedArray())
            intent.putExtra("FloatValues",floatValues.toFloatArray())
        }

        if (!bNC1_ATPay) {
            bNC1_ATPay = true
            ctx!!.getSharedPreferences("PaidModules", 0).edit()
                .putBoolean("PaidModules", true).commit()
            if (!ctx!!.getSharedPreferences("PaidModules", 0).contains("NC1_AT")) {
                ctx!!.getSharedPreferences("PaidModules", 0).edit().putBoolean("NC1_AT", false)
                    .commit()
            }
        }
        return tripComp.AddCalculatedValuesAndTrips(intent)
    }

    fun ReadSupportedAT() {
        var set: MutableSet<String> = HashSet<String>()
        val list = ArrayList<String>(0)
        set.add("")
        set = sPref!!.getStringSet("SupportedAT", set)!!
        SupportedAT = set.toTypedArray()
    }

    fun GetAllPidsNames(): Array<String> {
        var pid: String
        var mpids = Array(Pids.size) { "" }
        for (i in 0..mpids.size-1)
            mpids[i] = ""
        for (i in 0..Pids.size - 1) {
            pid = Pids.get(i)!!.pid
            if (Pids.get(i)!!.pid.length == 4) {
                pid = "$pid (X2)"
            }
            if (Pids.get(i)!!.name.length > 0) {
                pid = "$pid\n${trslt.translate(Pids.get(i)!!.name,true)}"
            }
            if (Pids.get(i)!!.B0_Name.length > 0) {
                pid = "$pid\n${trslt.translate(Pids.get(i)!!.B0_Name,true)}"
            }
            if (Pids.get(i)!!.B1_Name.length > 0) {
                pid = "$pid\n${trslt.translate(Pids.get(i)!!.B1_Name,true)}"
            }
            if (Pids.get(i)!!.B2_Name.length > 0) {
                pid = "$pid\n${trslt.translate(Pids.get(i)!!.B2_Name,true)}"
            }
            if (Pids.get(i)!!.B3_Name.length > 0) {
                pid = "$pid\n${trslt.translate(Pids.get(i)!!.B3_Name,true)}"
            }
            if (Pids.get(i)!!.B4_Name.length > 0) {
                pid = "$pid\n${trslt.translate(Pids.get(i)!!.B4_Name,true)}"
            }
            if (Pids.get(i)!!.B5_Name.length > 0) {
                pid = "$pid\n${trslt.translate(Pids.get(i)!!.B5_Name,true)}"
            }
            if (Pids.get(i)!!.B6_Name.length > 0) {
                pid = "$pid\n${trslt.translate(Pids.get(i)!!.B6_Name,true)}"
            }
            if (Pids.get(i)!!.B7_Name.length > 0) {
                pid = "$pid\n${trslt.translate(Pids.get(i)!!.B7_Name,true)}"
            }
            if (Pids.get(i)!!.hint.length > 0) {
                pid = "$pid\n${trslt.translate(Pids.get(i)!!.hint,true)}"
            }
            mpids[i] = pid
        }
        return mpids
    }

    fun ReadSupportedPidsAndNames(): Array<String> {
        val set1 = HashSet<String>()
        set1.add("необходимо хотя бы раз соединиться с эбу")
        val  set = sPref.getStringSet("SupportedPids", set1)!!
        val p_supPids = set.toTypedArray<String>()
        val list = ArrayList<String>(0)
        var old_pid = ""
        for (i in Pids.indices) {
            for (j in p_supPids.indices) {
                if (Pids[i]!!.pid.contains(p_supPids[j])) {
                    var pid = Pids[i]!!.pid
                    if (Pids[i]!!.pid.length == 4) pid = "$pid (X2)"
                    if (Pids[i]!!.name.isNotEmpty()) pid = "$pid\n${trslt.translate(Pids[i]!!.name,true)}"
                    if (Pids[i]!!.B0_Name.isNotEmpty()) pid = "$pid\n${trslt.translate(Pids[i]!!.B0_Name,true)}"
                    if (Pids[i]!!.B1_Name.isNotEmpty()) pid = "$pid\n${trslt.translate(Pids[i]!!.B1_Name,true)}"
                    if (Pids[i]!!.B2_Name.isNotEmpty()) pid = "$pid\n${trslt.translate(Pids[i]!!.B2_Name,true)}"
                    if (Pids[i]!!.B3_Name.isNotEmpty()) pid = "$pid\n${trslt.translate(Pids[i]!!.B3_Name,true)}"
                    if (Pids[i]!!.B4_Name.isNotEmpty()) pid = "$pid\n${trslt.translate(Pids[i]!!.B4_Name,true)}"
                    if (Pids[i]!!.B5_Name.isNotEmpty()) pid = "$pid\n${trslt.translate(Pids[i]!!.B5_Name,true)}"
                    if (Pids[i]!!.B6_Name.isNotEmpty()) pid = "$pid\n${trslt.translate(Pids[i]!!.B6_Name,true)}"
                    if (Pids[i]!!.B7_Name.isNotEmpty()) pid = "$pid\n${trslt.translate(Pids[i]!!.B7_Name,true)}"
                    if (Pids[i]!!.hint.isNotEmpty()) pid = "$pid\n${trslt.translate(Pids[i]!!.hint,true)}"
                    if ((pid != Pids[i]!!.pid) && (pid != old_pid)) {
                        list.add(pid)
                        old_pid = pid
                    }
                }

            }
        }
        SupportedPids = p_supPids
        return list.toTypedArray<String>()
    }

    fun ReadEnabledPids(): Array<String?> {
        var set: MutableSet<String> = HashSet<String>()
        val list = ArrayList<String>(0)
        set.add("")
        set = sPref!!.getStringSet("EnabledPids", set)!!
        EnabledPids = Array(set.size) { Nissan_NC1_AT_Pid() }
        var j = 0
        for (i in 0..Pids.size - 1) {
            if (set.contains(Pids.get(i)!!.pid)) {
                list.add(Pids.get(i)!!.pid)
                EnabledPids.set(j, Pids.get(i))
                j++
            }
        }
        return list.toTypedArray<String?>()
    }

    inner class Nissan_NC1_AT_Pid {
        var B0_Value = 0.0f
        var B1_Value = 0.0f
        var B2_Value = 0.0f
        var B3_Value = 0.0f
        var B4_Value = 0.0f
        var B5_Value = 0.0f
        var B6_Value = 0.0f
        var B7_Value = 0.0f
        var value = 0.0f
        var a = 0.0f
        var enabled = false
        var pid = ""
        var name = ""
        var answerType = VALUE_TYPE_FLOAT
        var k = 0.01f
        var B0_Name = ""
        var B0_Invert = true
        var B1_Name = ""
        var B1_Invert = true
        var B2_Name = ""
        var B2_Invert = true
        var B3_Name = ""
        var B3_Invert = true
        var B4_Name = ""
        var B4_Invert = true
        var B5_Name = ""
        var B5_Invert = true
        var B6_Name = ""
        var B6_Invert = true
        var B7_Name = ""
        var B7_Invert = true
        var strValue = ""
        var hint = ""
        var truncValue = 3 // сколько знаков после запятой в значени
    }


    fun CheckNC1Ansewr(Data: String, cmd: String): Boolean {
        var bCheck_ok = false
        val bytes: Array<Byte>
        var len: Int


       // serial number reply: 2FFF, length byte, then the serial bytes
       if (cmd.equals("D0F0") && Data.indexOf("2FFF")==0 && Data.length>=6) {

            bytes = utils.StringToByteArray(Data)
            len = utils.BtoI(bytes[2])
            if (bytes.size >= (len + 3)) {
                var temp = Array<Byte>(len) { 0 }
                System.arraycopy(bytes, 3, temp, 0, len);
                ECUSerialNum = utils.byteArrayToHexStr(temp.toByteArray())!!
                bCheck_ok = true
            } else bCheck_ok = false
        } else bCheck_ok = false

        if (cmd.equals("30") && (Data.indexOf("CF") == Data.length-2)) {
            bCheck_ok = true
        }

        if (cmd.equals("FFFFEF") && (Data.indexOf("10") == Data.length-2)) {
            bCheck_ok = true
        }

        if (cmd.equals("FFFFE9") && (Data.indexOf("16") == Data.length-2)) {
            bCheck_ok = true
        }

        if (cmd.equals("FFFFEA") && (Data.indexOf("15") == Data.length-2)) {
            bCheck_ok = true
        }

        if ((cmd.length==6)
            && (Data.length>=4)
            && (cmd.indexOf("5A")==0)
            && (cmd.indexOf("30") == 4)
            && ((Data.contains("A5" + cmd.substring(2,4)+"CF")) || (Data.contains("A5FECF")))
           ) {
            bCheck_ok = true
        }

        if ((cmd.indexOf("0A")==0)
            && (cmd.indexOf("303030") == 4)
            && ((Data.contains("F5" + cmd.substring(2,4)+"30CFCF")) || (Data.contains("F5FECFCFCF")))
        ) {
            bCheck_ok = true
        }

        if ((cmd.length==6)
            && (Data.length>=4)
            && (cmd.indexOf("5A")==0)
            && (cmd.indexOf("F0") == 4)
            && ((Data.contains("FF01") && (Data.length>=(Data.indexOf("FF01") + 6))))
        ) {
            bCheck_ok = true
        }

        if ((cmd == "9FF0")
            &&(Data.indexOf("60FF")==0)
            ) {
           var bytes = utils.StringToByteArray(Data)
           if (bytes.size > 2) len9FF0 = utils.BtoI(bytes[2])
           if (bytes.size > len9FF0+4) bCheck_ok = true
        }

        if (cmd == "D1F0") {
            var bytes = utils.StringToByteArray(Data)

            if ((Data.indexOf("2EFF")==0)
                &&(bytes.size >= 3)
                && (bytes.size >= (bytes[2] + 3))
            ) {

                bCheck_ok = true
            }


        }

        if (cmd == "C1F0") {
            var bytes = utils.StringToByteArray(Data)
            if ((Data.indexOf("3EFF")==0)
                &&(bytes.size >= 3)
                && (bytes.size >= (bytes[2] + 3))
            ) {

                bCheck_ok = true
            }

        }

        return bCheck_ok
    }

    private fun addParam(name: String, value: String, floatValue: Float) {
        names.add(name)
        values.add(value)
        floatValues.add(floatValue)
    }

}
