package com.calrerex.econtool.protocols.nc1.nc1_cvt

import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import com.calrerex.econtool.protocols.TripComp
import com.calrerex.econtool.utils.EconToolApp
import com.calrerex.econtool.utils.Utils
import com.calrerex.econtool.utils.paramsinfo.ParamsInfo
import java.util.Arrays

class Nissan_NC1_CVT_Pids {
    inner class Nissan_NC1_Pid {
        var pid: String = ""
        var name: String = ""
        var answerType: Int = VALUE_TYPE_FLOAT
        var Value: Float = 0f
        var k: Float = .01f
        var B0_Name: String = ""
        var B1_Name: String = ""
        var B2_Name: String = ""
        var B3_Name: String = ""
        var B4_Name: String = ""
        var B5_Name: String = ""
        var B6_Name: String = ""
        var B7_Name: String = ""
        var B0_Value: Float = 0f
        var B1_Value: Float = 0f
        var B2_Value: Float = 0f
        var B3_Value: Float = 0f
        var B4_Value: Float = 0f
        var B5_Value: Float = 0f
        var B6_Value: Float = 0f
        var B7_Value: Float = 0f
        var strValue: String = ""
        var hint: String = ""
        var truncValue: Int = 3
        var adr: Int = 0
        var a: Float = 0f
    }

    lateinit var ctx: Context
    lateinit var tripComp: TripComp
    val utils = Utils()
    lateinit var sPref: SharedPreferences



    lateinit var trslt: ParamsInfo
    val VALUE_TYPE_FLOAT: Int = 0
    val VALUE_TYPE_DOUBLE_FLOAT: Int = 1
    val VALUE_TYPE_BOOLEAN: Int = 2
    val VALUE_TYPE_UNKNOWN: Int = 3
    val VALUE_TYPE_EMPTY: Int = 4
    var Pids = arrayOf(Nissan_NC1_Pid())
    var PidsV5 = arrayOf(Nissan_NC1_Pid())
    var EnabledPids = arrayOf<Nissan_NC1_Pid>()
    var SupportedPids = arrayOf("")
    var SupportedAT = arrayOf("")
    var names = ArrayList<String>()
    var values = ArrayList<String>()
    val floatValues = ArrayList<Float>()
    var ECUSerialNum = ""
    var kSPD = 1f
    var bNC1CVTPay = false
    var len9FF0 = 0
    var prevTime: Long = 0

    constructor()

    constructor(app: Application) : this() {
        ctx = app.applicationContext
        tripComp = TripComp(app)
        sPref = utils.GetSPref(ctx)
        bNC1CVTPay = (ctx.getSharedPreferences("PaidModules", Context.MODE_PRIVATE).contains("NC1_CVT")) && ctx.getSharedPreferences("PaidModules", Context.MODE_PRIVATE).getBoolean("PaidModules", false)
        kSPD = sPref.getFloat("kSPD", 1f)
        trslt = (app as EconToolApp).getParamsInfo()!!
        Pids = arrayOf(Nissan_NC1_Pid())
        Pids[0] = Nissan_NC1_Pid()
        Pids[0].pid = "00"; Pids[0].answerType = VALUE_TYPE_FLOAT; Pids[0].name = "VHCL SPEED SE"; Pids[0].k = 1f
        Pids = Arrays.copyOf(Pids, Pids.size + 1); Pids[1] = Nissan_NC1_Pid()
        Pids[1].pid = "02"; Pids[1].answerType = VALUE_TYPE_FLOAT; Pids[1].name = "THRTL POS SEN"
        Pids[1].k = .0196f; Pids[1].truncValue = 3
        Pids = Arrays.copyOf(Pids, Pids.size + 1); Pids[2] = Nissan_NC1_Pid()
        Pids[2].pid = "03"; Pids[2].answerType = VALUE_TYPE_FLOAT; Pids[2].name = "FLUID TEMP SENSOR VOLTAGE"
        Pids[2].k = .0098f; Pids[2].truncValue = 3
        Pids = Arrays.copyOf(Pids, Pids.size + 1); Pids[3] = Nissan_NC1_Pid()
        Pids[3].pid = "04"; Pids[3].answerType = VALUE_TYPE_FLOAT; Pids[3].name = "BATTERY VOLT"
        Pids[3].k = .0781f; Pids[3].truncValue = 2
        Pids = Arrays.copyOf(Pids, Pids.size + 1); Pids[4] = Nissan_NC1_Pid()
        Pids[4].pid = "05"; Pids[4].answerType = VALUE_TYPE_FLOAT; Pids[4].name = "LINE PRES SEN"
        Pids[4].k = .0196f; Pids[4].truncValue = 2
        Pids = Arrays.copyOf(Pids, Pids.size + 1); Pids[5] = Nissan_NC1_Pid()
        Pids[5].pid = "06"; Pids[5].answerType = VALUE_TYPE_FLOAT; Pids[5].name = "ENGINE SPEED"; Pids[5].k = 32f
        Pids = Arrays.copyOf(Pids, Pids.size + 1); Pids[6] = Nissan_NC1_Pid()
        Pids[6].pid = "07"; Pids[6].answerType = VALUE_TYPE_FLOAT; Pids[6].name = "I/P PULLY DISK SPEED"; Pids[6].k = 32f
        Pids = Arrays.copyOf(Pids, Pids.size + 1); Pids[7] = Nissan_NC1_Pid()
        Pids[7].pid = "08"; Pids[7].answerType = VALUE_TYPE_BOOLEAN; Pids[7].B0_Name = "DS POSI SW 1"
        Pids[7].B1_Name = "L POSITION SW"; Pids[7].B2_Name = "D POSITION SW"
        Pids[7].B3_Name = "N POSITION SW"; Pids[7].B4_Name = "R POSITION SW"
        Pids = Arrays.copyOf(Pids, Pids.size + 1); Pids[8] = Nissan_NC1_Pid()
        Pids[8].pid = "09"; Pids[8].answerType = VALUE_TYPE_BOOLEAN; Pids[8].B0_Name = "CLSD THL/P SW"
        Pids[8].B1_Name = "W/O THRL/P-SW"; Pids[8].B3_Name = "BRAKE SW"; Pids[8].B4_Name = "CLSD THL POSI"
        Pids[8].B5_Name = "VDC SIGNAL"; Pids[8].B6_Name = "TCS SIGNAL"; Pids[8].B7_Name = "ASCD SIGNAL"
        Pids = Arrays.copyOf(Pids, Pids.size + 1); Pids[9] = Nissan_NC1_Pid()
        Pids[9].pid = "0A"; Pids[9].answerType = VALUE_TYPE_BOOLEAN; Pids[9].B0_Name = "ABS SIGNAL"
        Pids[9].B1_Name = "MANU MODE SW"; Pids[9].B2_Name = "UP SW"; Pids[9].B3_Name = "DOWN SW"
        Pids[9].B4_Name = "S POSITION SW"; Pids[9].B4_Name = "DS POSI SW 2"; Pids[9].B4_Name = "SPORT SW"
        Pids[9].B5_Name = "NON M MODE SW"; Pids[9].B6_Name = "SHIFT UP ST SW"; Pids[9].B7_Name = "SFT DWN ST SW"
        Pids = Arrays.copyOf(Pids, Pids.size + 1); Pids[10] = Nissan_NC1_Pid()
        Pids[10].pid = "0B"; Pids[10].answerType = VALUE_TYPE_BOOLEAN; Pids[10].B0_Name = "DT3"; Pids[10].B1_Name = "DT5"
        Pids = Arrays.copyOf(Pids, Pids.size + 1); Pids[11] = Nissan_NC1_Pid()
        Pids[11].pid = "0C"; Pids[11].answerType = VALUE_TYPE_BOOLEAN; Pids[11].B2_Name = "S/M COIL [A]"
        Pids[11].B3_Name = "S/M COIL [B]"; Pids[11].B4_Name = "S/M COIL [C]"; Pids[11].B5_Name = "S/M COIL [D]"
        Pids = Arrays.copyOf(Pids, Pids.size + 1); Pids[12] = Nissan_NC1_Pid()
        Pids[12].pid = "0D"; Pids[12].answerType = VALUE_TYPE_BOOLEAN; Pids[12].B0_Name = "DT1"; Pids[12].B1_Name = "DT2"
        Pids[12].B2_Name = "DT4"; Pids[12].B3_Name = "PAT MONI LAMP"; Pids[12].B3_Name = "CVT WARN LAMP"
        Pids = Arrays.copyOf(Pids, Pids.size + 1); Pids[13] = Nissan_NC1_Pid()
        Pids[13].pid = "10"; Pids[13].answerType = VALUE_TYPE_FLOAT; Pids[13].name = "VEHICLE SPEED"; Pids[13].k = 1f
        Pids = Arrays.copyOf(Pids, Pids.size + 1); Pids[14] = Nissan_NC1_Pid()
        Pids[14].pid = "11"; Pids[14].answerType = VALUE_TYPE_FLOAT; Pids[14].name = "THROTTLE POSI"
        Pids[14].k = .03137f; Pids[14].truncValue = 2
        Pids = Arrays.copyOf(Pids, Pids.size + 1); Pids[15] = Nissan_NC1_Pid()
        Pids[15].pid = "12"; Pids[15].answerType = VALUE_TYPE_BOOLEAN; Pids[15].hint = "SLCT LVR POSI"
        Pids = Arrays.copyOf(Pids, Pids.size + 1); Pids[16] = Nissan_NC1_Pid()
        Pids[16].pid = "13"; Pids[16].answerType = VALUE_TYPE_FLOAT; Pids[16].name = "T RPM"; Pids[16].k = 32f
        Pids = Arrays.copyOf(Pids, Pids.size + 1); Pids[17] = Nissan_NC1_Pid()
        Pids[17].pid = "14"; Pids[17].answerType = VALUE_TYPE_FLOAT; Pids[17].name = "CVT RATIO"; Pids[17].k = .01f
        Pids = Arrays.copyOf(Pids, Pids.size + 1); Pids[18] = Nissan_NC1_Pid()
        Pids[18].pid = "15"; Pids[18].answerType = VALUE_TYPE_FLOAT; Pids[18].name = "T RATIO"; Pids[18].k = .01f
        Pids = Arrays.copyOf(Pids, Pids.size + 1); Pids[19] = Nissan_NC1_Pid()
        Pids[19].pid = "16"; Pids[19].answerType = VALUE_TYPE_FLOAT; Pids[19].name = "PULLY DISK CONT STEP"
        Pids[19].k = 1f; Pids[19].a = -30f
        Pids = Arrays.copyOf(Pids, Pids.size + 1); Pids[20] = Nissan_NC1_Pid()
        Pids[20].pid = "17"; Pids[20].answerType = VALUE_TYPE_FLOAT; Pids[20].name = "T STEP"
        Pids[20].k = 1f; Pids[20].a = -30f
        Pids = Arrays.copyOf(Pids, Pids.size + 1); Pids[21] = Nissan_NC1_Pid()
        Pids[21].pid = "18"; Pids[21].answerType = VALUE_TYPE_FLOAT; Pids[21].name = "LINE PRES DTY"; Pids[21].k = .64f
        Pids = Arrays.copyOf(Pids, Pids.size + 1); Pids[22] = Nissan_NC1_Pid()
        Pids[22].pid = "19"; Pids[22].answerType = VALUE_TYPE_FLOAT; Pids[22].name = "TCC S/V DUTY"
        Pids[22].k = .456f; Pids[22].a = .5f
        Pids = Arrays.copyOf(Pids, Pids.size + 1); Pids[23] = Nissan_NC1_Pid()
        Pids[23].pid = "1A"; Pids[23].answerType = VALUE_TYPE_FLOAT; Pids[23].name = "GEAR"; Pids[23].k = 1f; Pids[23].a = 1f
        Pids = Arrays.copyOf(Pids, Pids.size + 1); Pids[24] = Nissan_NC1_Pid()
        Pids[24].pid = "1B"; Pids[24].answerType = VALUE_TYPE_FLOAT; Pids[24].name = "ACCELERATION"; Pids[24].k = .31f
        Pids = Arrays.copyOf(Pids, Pids.size + 1); Pids[25] = Nissan_NC1_Pid()
        Pids[25].pid = "1C"; Pids[25].answerType = VALUE_TYPE_FLOAT; Pids[25].name = "L/U PRESSURE"; Pids[25].k = .01f
        Pids = Arrays.copyOf(Pids, Pids.size + 1); Pids[26] = Nissan_NC1_Pid()
        Pids[26].pid = "1D"; Pids[26].answerType = VALUE_TYPE_FLOAT; Pids[26].name = "TARGT LINE PRESS"; Pids[26].k = .02f
        Pids = Arrays.copyOf(Pids, Pids.size + 1); Pids[27] = Nissan_NC1_Pid()
        Pids[27].pid = "1E"; Pids[27].answerType = VALUE_TYPE_FLOAT; Pids[27].name = "LINE PRESSURE"; Pids[27].k = .02f
        Pids = Arrays.copyOf(Pids, Pids.size + 1); Pids[28] = Nissan_NC1_Pid()
        Pids[28].pid = "1F"; Pids[28].answerType = VALUE_TYPE_FLOAT; Pids[28].name = "O/P PULLY DISK SPEED"; Pids[28].k = 64f
        Pids = Arrays.copyOf(Pids, Pids.size + 1); Pids[29] = Nissan_NC1_Pid()
        Pids[29].pid = "23"; Pids[29].answerType = VALUE_TYPE_BOOLEAN; Pids[29].hint = "ENGINE BRAKE ADJ."
        PidsV5 = arrayOf(Nissan_NC1_Pid())
        PidsV5[0] = Nissan_NC1_Pid()
        PidsV5[0].pid = "01"; PidsV5[0].adr = 1; PidsV5[0].answerType = VALUE_TYPE_FLOAT; PidsV5[0].name = "ENGINE SPEED"; PidsV5[0].k = 32f
        PidsV5 = Arrays.copyOf(PidsV5, PidsV5.size + 1); PidsV5[1] = Nissan_NC1_Pid()
        PidsV5[1].pid = "02"; PidsV5[1].adr = 2; PidsV5[1].answerType = VALUE_TYPE_FLOAT; PidsV5[1].name = "I/P PULLY SIG"; PidsV5[1].k = 32f
        PidsV5 = Arrays.copyOf(PidsV5, PidsV5.size + 1); PidsV5[2] = Nissan_NC1_Pid()
        PidsV5[2].pid = "03"; PidsV5[2].adr = 3; PidsV5[2].answerType = VALUE_TYPE_FLOAT; PidsV5[2].name = "O/P PULLY SIG"; PidsV5[2].k = 64f
        PidsV5 = Arrays.copyOf(PidsV5, PidsV5.size + 1); PidsV5[3] = Nissan_NC1_Pid()
        PidsV5[3].pid = "04"; PidsV5[3].adr = 4; PidsV5[3].answerType = VALUE_TYPE_FLOAT; PidsV5[3].name = "VHCL SPEED SE"; PidsV5[3].k = 1f
        PidsV5 = Arrays.copyOf(PidsV5, PidsV5.size + 1); PidsV5[4] = Nissan_NC1_Pid()
        PidsV5[4].pid = "05"; PidsV5[4].adr = 5; PidsV5[4].answerType = VALUE_TYPE_FLOAT; PidsV5[4].name = "THRTL POS SEN"; PidsV5[4].k = .02f
        PidsV5 = Arrays.copyOf(PidsV5, PidsV5.size + 1); PidsV5[5] = Nissan_NC1_Pid()
        PidsV5[5].pid = "06"; PidsV5[5].adr = 6; PidsV5[5].answerType = VALUE_TYPE_FLOAT; PidsV5[5].name = "THL OPEN VOLT"; PidsV5[5].k = .02f
        PidsV5 = Arrays.copyOf(PidsV5, PidsV5.size + 1); PidsV5[6] = Nissan_NC1_Pid()
        PidsV5[6].pid = "07"; PidsV5[6].adr = 7; PidsV5[6].answerType = VALUE_TYPE_FLOAT; PidsV5[6].name = "LINE PRES SEN"; PidsV5[6].k = .05f
        PidsV5 = Arrays.copyOf(PidsV5, PidsV5.size + 1); PidsV5[7] = Nissan_NC1_Pid()
        PidsV5[7].pid = "08"; PidsV5[7].adr = 8; PidsV5[7].answerType = VALUE_TYPE_FLOAT; PidsV5[7].name = "FLUID TEMP SE"
        PidsV5[7].k = 1f; PidsV5[7].a = -50f
        PidsV5 = Arrays.copyOf(PidsV5, PidsV5.size + 1); PidsV5[8] = Nissan_NC1_Pid()
        PidsV5[8].pid = "09"; PidsV5[8].adr = 9; PidsV5[8].answerType = VALUE_TYPE_FLOAT; PidsV5[8].name = "SH/SOL CURNT"; PidsV5[8].k = .04f
        PidsV5 = Arrays.copyOf(PidsV5, PidsV5.size + 1); PidsV5[9] = Nissan_NC1_Pid()
        PidsV5[9].pid = "0A"; PidsV5[9].adr = 10; PidsV5[9].answerType = VALUE_TYPE_FLOAT; PidsV5[9].name = "*SH/SOL CURNT"; PidsV5[9].k = .04f
        PidsV5 = Arrays.copyOf(PidsV5, PidsV5.size + 1); PidsV5[10] = Nissan_NC1_Pid()
        PidsV5[10].pid = "0B"; PidsV5[10].adr = 11; PidsV5[10].answerType = VALUE_TYPE_FLOAT; PidsV5[10].name = "L/SOL CURNT"; PidsV5[10].k = .04f
        PidsV5 = Arrays.copyOf(PidsV5, PidsV5.size + 1); PidsV5[11] = Nissan_NC1_Pid()
        PidsV5[11].pid = "0C"; PidsV5[11].adr = 12; PidsV5[11].answerType = VALUE_TYPE_FLOAT; PidsV5[11].name = "*L/SOL CURNT"; PidsV5[11].k = .04f
        PidsV5 = Arrays.copyOf(PidsV5, PidsV5.size + 1); PidsV5[12] = Nissan_NC1_Pid()
        PidsV5[12].pid = "0D"; PidsV5[12].adr = 13; PidsV5[12].answerType = VALUE_TYPE_FLOAT; PidsV5[12].name = "CLUTCH DUTY"; PidsV5[12].k = .4f
        PidsV5 = Arrays.copyOf(PidsV5, PidsV5.size + 1); PidsV5[13] = Nissan_NC1_Pid()
        PidsV5[13].pid = "0E"; PidsV5[13].adr = 14; PidsV5[13].answerType = VALUE_TYPE_FLOAT; PidsV5[13].name = "GEAR RATIO"; PidsV5[13].k = .01f
        PidsV5 = Arrays.copyOf(PidsV5, PidsV5.size + 1); PidsV5[14] = Nissan_NC1_Pid()
        PidsV5[14].pid = "0F"; PidsV5[14].adr = 15; PidsV5[14].answerType = VALUE_TYPE_FLOAT; PidsV5[14].name = "GEAR"
        PidsV5[14].k = 1f; PidsV5[14].a = 1f
        PidsV5 = Arrays.copyOf(PidsV5, PidsV5.size + 1); PidsV5[15] = Nissan_NC1_Pid()
        PidsV5[15].pid = "10"; PidsV5[15].adr = 16; PidsV5[15].answerType = VALUE_TYPE_BOOLEAN; PidsV5[15].B2_Name = "A/C SIGNAL"
        PidsV5[15].B3_Name = "DS POSI SW"; PidsV5[15].B4_Name = "L POSITION SW"; PidsV5[15].B5_Name = "D POSITION SW"
        PidsV5[15].B6_Name = "R POSITION SW"; PidsV5[15].B7_Name = "P/N POSI SW"
        PidsV5 = Arrays.copyOf(PidsV5, PidsV5.size + 1); PidsV5[16] = Nissan_NC1_Pid()
        PidsV5[16].pid = "11"; PidsV5[16].adr = 17; PidsV5[16].answerType = VALUE_TYPE_BOOLEAN; PidsV5[16].B4_Name = "DOWN SW"
        PidsV5[16].B5_Name = "UP SW"; PidsV5[16].B6_Name = "MANU MODE SW"; PidsV5[16].B7_Name = "BRAKE SW"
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

        for (i in EnabledPids.indices) {
            if ((EnabledPids[i].answerType == VALUE_TYPE_FLOAT) || (EnabledPids[i].answerType == VALUE_TYPE_DOUBLE_FLOAT)) {
                if (EnabledPids[i].name.length > 0) {
                    addParam(EnabledPids[i].name, utils.truncVal(EnabledPids[i].Value).toString(), EnabledPids[i].Value)
                }
                if (EnabledPids[i].pid == "03") {
                    val temp = utils.voltageToATCVTTemp(EnabledPids[i].Value)
                    addParam("FLUID TEMP SENSOR", utils.truncVal(temp).toString(), utils.truncVal(temp))
                }
            } else if (EnabledPids[i].answerType == VALUE_TYPE_UNKNOWN) {
                addParam(EnabledPids[i].name, EnabledPids[i].Value.toString(), EnabledPids[i].Value)
                addParam(EnabledPids[i].name + "_Bits", EnabledPids[i].strValue, Float.NaN)
                addParam(EnabledPids[i].name + "_B0", if (EnabledPids[i].B0_Value == 1f) "On" else "Off", EnabledPids[i].B0_Value)
                addParam(EnabledPids[i].name + "_B1", if (EnabledPids[i].B1_Value == 1f) "On" else "Off", EnabledPids[i].B1_Value)
                addParam(EnabledPids[i].name + "_B2", if (EnabledPids[i].B2_Value == 1f) "On" else "Off", EnabledPids[i].B2_Value)
                addParam(EnabledPids[i].name + "_B3", if (EnabledPids[i].B3_Value == 1f) "On" else "Off", EnabledPids[i].B3_Value)
                addParam(EnabledPids[i].name + "_B4", if (EnabledPids[i].B4_Value == 1f) "On" else "Off", EnabledPids[i].B4_Value)
                addParam(EnabledPids[i].name + "_B5", if (EnabledPids[i].B5_Value == 1f) "On" else "Off", EnabledPids[i].B5_Value)
                addParam(EnabledPids[i].name + "_B6", if (EnabledPids[i].B6_Value == 1f) "On" else "Off", EnabledPids[i].B6_Value)
                addParam(EnabledPids[i].name + "_B7", if (EnabledPids[i].B7_Value == 1f) "On" else "Off", EnabledPids[i].B7_Value)
            } else if (EnabledPids[i].answerType == VALUE_TYPE_BOOLEAN) {
                if (EnabledPids[i].B0_Name != "") {
                    addParam(EnabledPids[i].B0_Name, if (EnabledPids[i].B0_Value == 1f) "On" else "Off", EnabledPids[i].B0_Value)
                }
                if (EnabledPids[i].B1_Name != "") {
                    addParam(EnabledPids[i].B1_Name, if (EnabledPids[i].B1_Value == 1f) "On" else "Off", EnabledPids[i].B1_Value)
                }
                if (EnabledPids[i].B2_Name != "") {
                    addParam(EnabledPids[i].B2_Name, if (EnabledPids[i].B2_Value == 1f) "On" else "Off", EnabledPids[i].B2_Value)
                }
                if (EnabledPids[i].B3_Name != "") {
                    addParam(EnabledPids[i].B3_Name, if (EnabledPids[i].B3_Value == 1f) "On" else "Off", EnabledPids[i].B3_Value)
                }
                if (EnabledPids[i].B4_Name != "") {
                    addParam(EnabledPids[i].B4_Name, if (EnabledPids[i].B4_Value == 1f) "On" else "Off", EnabledPids[i].B4_Value)
                }
                if (EnabledPids[i].B5_Name != "") {
                    addParam(EnabledPids[i].B5_Name, if (EnabledPids[i].B5_Value == 1f) "On" else "Off", EnabledPids[i].B5_Value)
                }
                if (EnabledPids[i].B6_Name != "") {
                    addParam(EnabledPids[i].B6_Name, if (EnabledPids[i].B6_Value == 1f) "On" else "Off", EnabledPids[i].B6_Value)
                }
                if (EnabledPids[i].B7_Name != "") {
                    addParam(EnabledPids[i].B7_Name, if (EnabledPids[i].B7_Value == 1f) "On" else "Off", EnabledPids[i].B7_Value)
                }
                if (EnabledPids[i].pid == "12") {
                    val posi = EnabledPids[i].Value.toInt()
                    val strPosi: String
                    when (posi) {
                        128 -> strPosi = "D"
                        129 -> strPosi = "D/S"
                        130 -> strPosi = "L"
                        131 -> strPosi = "N/P"
                        132 -> strPosi = "R"
                        else -> strPosi = "ERROR"
                    }
                    addParam(EnabledPids[i].hint, strPosi, posi.toFloat())
                }
                if (EnabledPids[i].pid == "23") {
                    val posi = EnabledPids[i].Value.toInt()
                    val strPosi: String
                    when (posi) {
                        0 -> strPosi = "0"
                        1 -> strPosi = "+1"
                        2 -> strPosi = "-1"
                        3 -> strPosi = "-2"
                        4 -> strPosi = "Off"
                        else -> strPosi = "ERROR"
                    }
                    addParam(EnabledPids[i].hint, strPosi, posi.toFloat())
                }
            }
        }
        if (!names.isEmpty() && !values.isEmpty()) {
            _curIntent.putExtra("Names", names.toTypedArray())
            _curIntent.putExtra("ECUNames", names.toTypedArray())
            _curIntent.putExtra("Values", values.toTypedArray())
            _curIntent.putExtra("FloatValues", floatValues.toFloatArray())
        }
        if (!bNC1CVTPay) {
            bNC1CVTPay = true
            ctx.getSharedPreferences("PaidModules", Context.MODE_PRIVATE).edit().putBoolean("PaidModules", true).commit()
            if (!ctx.getSharedPreferences("PaidModules", Context.MODE_PRIVATE).contains("NC1_CVT")) ctx.getSharedPreferences("PaidModules", Context.MODE_PRIVATE).edit().putBoolean("NC1_CVT", false).commit()
        }
        return tripComp.AddCalculatedValuesAndTrips(_curIntent)
    }


    fun GetAllPidsNames(): Array<String> {
        val strName = arrayOfNulls<String>(Pids.size)
        var res: String
        for (i in Pids.indices) {
            res = Pids[i].pid
            if (Pids[i].pid.length == 4) res += " (X2)"
            if (Pids[i].name.length > 0) res += "\n" + trslt.translate(Pids[i].name, true)
            if (Pids[i].B0_Name.length > 0) res += "\n" + trslt.translate(Pids[i].B0_Name, true)
            if (Pids[i].B1_Name.length > 0) res += "\n" + trslt.translate(Pids[i].B1_Name, true)
            if (Pids[i].B2_Name.length > 0) res += "\n" + trslt.translate(Pids[i].B2_Name, true)
            if (Pids[i].B3_Name.length > 0) res += "\n" + trslt.translate(Pids[i].B3_Name, true)
            if (Pids[i].B4_Name.length > 0) res += "\n" + trslt.translate(Pids[i].B4_Name, true)
            if (Pids[i].B5_Name.length > 0) res += "\n" + trslt.translate(Pids[i].B5_Name, true)
            if (Pids[i].B6_Name.length > 0) res += "\n" + trslt.translate(Pids[i].B6_Name, true)
            if (Pids[i].B7_Name.length > 0) res += "\n" + trslt.translate(Pids[i].B7_Name, true)
            if (Pids[i].hint.length > 0) res += "\n" + trslt.translate(Pids[i].hint, true)
            strName[i] = res
        }
        return strName as Array<String>
    }

    fun ReadSupportedPidsAndNames(): Array<String> {
        val tmp = HashSet<String>()
        tmp.add("необходимо хотя бы раз соединиться с эбу")
        val arr = sPref.getStringSet("SupportedPids", tmp)!!.toTypedArray()
        val supportSortArr: MutableList<String> = ArrayList(0)
        var tl1 = ""
        var res: String
        for (i in Pids.indices) {
            for (j in arr) {
                if (Pids[i].pid.contains(j)) {
                    res = Pids[i].pid
                    if (Pids[i].pid.length == 4) res += " (X2)"
                    if (Pids[i].name.length > 0) res += "\n" + trslt.translate(Pids[i].name, true)
                    if (Pids[i].B0_Name.length > 0) res += "\n" + trslt.translate(Pids[i].B0_Name, true)
                    if (Pids[i].B1_Name.length > 0) res += "\n" + trslt.translate(Pids[i].B1_Name, true)
                    if (Pids[i].B2_Name.length > 0) res += "\n" + trslt.translate(Pids[i].B2_Name, true)
                    if (Pids[i].B3_Name.length > 0) res += "\n" + trslt.translate(Pids[i].B3_Name, true)
                    if (Pids[i].B4_Name.length > 0) res += "\n" + trslt.translate(Pids[i].B4_Name, true)
                    if (Pids[i].B5_Name.length > 0) res += "\n" + trslt.translate(Pids[i].B5_Name, true)
                    if (Pids[i].B6_Name.length > 0) res += "\n" + trslt.translate(Pids[i].B6_Name, true)
                    if (Pids[i].B7_Name.length > 0) res += "\n" + trslt.translate(Pids[i].B7_Name, true)
                    if (Pids[i].hint.length > 0) res += "\n" + trslt.translate(Pids[i].hint, true)
                    if ((Pids[i].pid != res) && (tl1 != res)) {
                        supportSortArr.add(res)
                        tl1 = res
                    }
                }
            }
        }
        SupportedPids = arr
        return supportSortArr.toTypedArray()
    }


    fun ReadEnabledPids(): Array<String> {
        val tmp = HashSet<String>()
        val arrStr: MutableList<String> = ArrayList(0)
        tmp.add("")
        val arr = sPref.getStringSet("EnabledPids", tmp)!!
        EnabledPids = Array(arr.size) { Nissan_NC1_Pid() }
        var N1 = 0
        for (i in Pids.indices) {
            if (arr.contains(Pids[i].pid)) {
                arrStr.add(Pids[i].pid)
                EnabledPids[N1++] = Pids[i]
            }
        }
        return arrStr.toTypedArray()
    }

    fun ReadSupportedAT() {
        val tmp = HashSet<String>()
        val arrStr: MutableList<String> = ArrayList(0)
        tmp.add("")
        val arr = sPref.getStringSet("SupportedAT", tmp)!!
        SupportedAT = arr.toTypedArray()
    }

    fun CheckNC1Ansewr(Data: String, cmd: String): Boolean {
        var res = false

        if (cmd == "D0F0") {
            if ((Data.indexOf("2FFF") == 0) && (Data.length >= 6)) {
                val buf = utils.StringToByteArray(Data)
                val N = utils.BtoI(buf[2])
                if (buf.size >= N + 3) {
                    val Ser = Array(N) { 0.toByte() }
                    System.arraycopy(buf, 3, Ser, 0, N)
                    ECUSerialNum = utils.byteArrayToHexStr(Ser.toByteArray())!!
                    ECUSerialNum = ECUSerialNum.replace(" ", "")
                    res = true
                }
            }
        }
        if (cmd == "30") if (Data.indexOf("CF") == Data.length - 2) res = true

        if (cmd == "FFFFEF") if (Data.indexOf("10") == Data.length - 2) res = true

        if (cmd == "FFFFE9") if (Data.indexOf("16") == Data.length - 2) res = true

        if (cmd == "FFFFEA") if (Data.indexOf("15") == Data.length - 2) res = true

        if (cmd.length == 6) {
            if (Data.length >= 4) {
                if ((cmd.indexOf("5A") == 0) && (cmd.indexOf("30") == 4)) {
                    val PID = cmd.substring(2, 4)
                    if (Data.contains("A5" + PID + "CF") || Data.contains("A5FECF")) res = true
                }
            }
        }
        if (cmd.indexOf("0A") == 0) {
            if (cmd.indexOf("303030") == 4) {
                val PID = cmd.substring(2, 4)
                if (Data.contains("F5" + PID + "30CFCF") || Data.contains("F5FECFCFCF")) res = true
            }
        }

        if (cmd == "0A0100F0" || cmd == "0A0101F0" || cmd == "0A0102F0" || cmd == "0A0103F0" || cmd == "0A0104F0") {
            if (Data.contains("F50100FF") || Data.contains("F50101FF") || Data.contains("F50102FF") || Data.contains("F50103FF") || Data.contains("F50104FF")) res =
                true
        }

        if ((cmd.length == 6) && (Data.length >= 4)) {
            if ((cmd.indexOf("5A") == 0) && (cmd.indexOf("F0") == 4)) {
                if (Data.contains("FF01") && (Data.length >= Data.indexOf("FF01") + 6)) {
                    res = true
                }
            }
        }

        if (cmd == "9FF0") {
            if (Data.indexOf("60FF") == 0) {
                val buf = utils.StringToByteArray(Data)
                if (buf.size > 2) len9FF0 = utils.BtoI(buf[2])
                if (buf.size > len9FF0 + 4) res = true
            }
        }
        if (cmd == "D1F0") {
            val buf = utils.StringToByteArray(Data)
            if ((Data.indexOf("2EFF") == 0) && (buf.size >= 3) && (buf.size >= buf[2] + 3)) {
                res = true
            }
        }
        if (cmd == "C1F0") {
            val buf = utils.StringToByteArray(Data)
            if ((Data.indexOf("3EFF") == 0) && (buf.size >= 3) && (buf.size >= buf[2] + 3)) {
                res = true
            }
        }
        return res
    }

    private fun addParam(name: String, value: String, floatValue: Float) {
        names.add(name)
        values.add(value)
        floatValues.add(floatValue)
    }
}
