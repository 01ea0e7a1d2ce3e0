package com.calrerex.econtool.protocols.nc1.nc1

import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences

import com.calrerex.econtool.protocols.TripComp
import com.calrerex.econtool.utils.EconToolApp
import com.calrerex.econtool.utils.Utils
import com.calrerex.econtool.utils.paramsinfo.ParamsInfo

import kotlin.math.roundToInt

class Nissan_NC1_Pids() {
    lateinit var ctx: Context
    lateinit var sPref: SharedPreferences
    val VALUE_TYPE_FLOAT = 0
    val VALUE_TYPE_DOUBLE_FLOAT = 1
    val VALUE_TYPE_BOOLEAN = 2
    val VALUE_TYPE_UNKNOWN = 3
    lateinit var tripComp: TripComp
    lateinit var trslt: ParamsInfo
    val utils = Utils()

    /**
     * Only this constructor sets ctx, sPref, tripComp and trslt. An instance made with the no-arg
     * constructor throws on first use of any of them.
     */
    constructor(app: Application) : this() {
        ctx = app.applicationContext
        tripComp = TripComp(app)
        sPref = utils.GetSPref(ctx)
        bNC1NC2Pay = (ctx.getSharedPreferences("PaidModules", Context.MODE_PRIVATE).contains("NC1NC2")) &&
                (ctx.getSharedPreferences("PaidModules", Context.MODE_PRIVATE).getBoolean("PaidModules", false))
        // kSPD is read once here and baked into the "0B" factor. A changed preference takes effect
        // only in a new instance.
        kSPD = sPref.getFloat("kSPD", 1f);
        BoostA = sPref.getFloat("BoostA", 0f);
        BoostB = sPref.getFloat("BoostB", 0f);
        // app must be an EconToolApp whose paramsInfo is non-null, or this line throws.
        trslt = (app as EconToolApp).paramsInfo!!

        // Entries are appended, so each index must follow the += order. Inserting in the middle
        // shifts every later index, and table order sets the order of the lists and of
        // EnabledPids.
        Pids = arrayOf(Nissan_NC1_Pid())
        Pids[0] = Nissan_NC1_Pid()
        // Four-char codes are two-byte values and are shown with " (X2)".
        Pids[0].pid = "0001"
        Pids[0].answerType = VALUE_TYPE_DOUBLE_FLOAT
        Pids[0].name = "ENG SPEED"
        Pids[0].k = 12.5f
        Pids[0].truncValue = 1
        Pids += Nissan_NC1_Pid()
        Pids[1].pid = "0203"
        Pids[1].answerType = VALUE_TYPE_DOUBLE_FLOAT
        Pids[1].name = "CMPS-RPM(REF) 4 Cyl"
        Pids[1].truncValue = 1
        Pids[1].k = 1f
        Pids += Nissan_NC1_Pid()
        Pids[2].pid = "0405"
        Pids[2].answerType = VALUE_TYPE_DOUBLE_FLOAT
        Pids[2].name = "MAS A/FL SE"
        Pids[2].k = 0.005f
        Pids += Nissan_NC1_Pid()
        Pids[3].pid = "0607"
        Pids[3].answerType = VALUE_TYPE_DOUBLE_FLOAT
        Pids[3].name = "MAS A/FL SE-R"
        Pids[3].k = 0.005f
        Pids += Nissan_NC1_Pid()
        Pids[4].pid = "08"
        Pids[4].answerType = VALUE_TYPE_FLOAT
        Pids[4].name = "COOLANT TEMP"
        Pids[4].k = 1f
        Pids[4].a = -50f
        Pids += Nissan_NC1_Pid()
        Pids[5].pid = "09"
        Pids[5].answerType = VALUE_TYPE_FLOAT
        Pids[5].name = "HO2S1"
        Pids[5].k = 0.01f
        Pids += Nissan_NC1_Pid()
        Pids[6].pid = "0A"
        Pids[6].answerType = VALUE_TYPE_FLOAT
        Pids[6].name = "HO2S1-R"
        Pids[6].k = 0.01f
        Pids += Nissan_NC1_Pid()
        Pids[7].pid = "0B"
        Pids[7].answerType = VALUE_TYPE_FLOAT
        Pids[7].name = "VHCL SPEED SE"
        // For example, kSPD 1.05 gives a factor of 2.1.
        Pids[7].k = 2f * kSPD
        Pids[7].truncValue = 1
        Pids += Nissan_NC1_Pid()
        Pids[8].pid = "0C"
        Pids[8].answerType = VALUE_TYPE_FLOAT
        Pids[8].name = "BATTERY VOLT"
        Pids[8].k = 0.08f
        Pids[8].truncValue = 2
        Pids += Nissan_NC1_Pid()
        Pids[9].pid = "0D"
        Pids[9].answerType = VALUE_TYPE_FLOAT
        Pids[9].name = "THRTL POS SEN"
        Pids[9].k = 0.02f
        Pids += Nissan_NC1_Pid()
        Pids[10].pid = "0E"
        Pids[10].answerType = VALUE_TYPE_FLOAT
        Pids[10].name = "THRTL/P SEN2"
        Pids[10].k = 0.02f
        Pids += Nissan_NC1_Pid()
        Pids[11].pid = "0F"
        Pids[11].answerType = VALUE_TYPE_FLOAT
        Pids[11].name = "FUEL TEMP SEN"
        Pids[11].k = 1f
        Pids[11].a = -50f
        Pids += Nissan_NC1_Pid()
        Pids[12].pid = "10"
        Pids[12].answerType = VALUE_TYPE_FLOAT
        Pids[12].name = "EGR TEMP SEN"
        Pids[12].k = 0.02f
        Pids += Nissan_NC1_Pid()
        Pids[13].pid = "11"
        Pids[13].answerType = VALUE_TYPE_FLOAT
        Pids[13].name = "INT/A TEMP SE"
        Pids[13].k = 1f
        Pids[13].a = -50f
        Pids += Nissan_NC1_Pid()
        Pids[14].pid = "12"
        Pids[14].answerType = VALUE_TYPE_FLOAT
        Pids[14].name = "EXH/G TEMP SE-R"
        Pids[14].k = 0.02f
        Pids += Nissan_NC1_Pid()
        Pids[15].pid = "13"
        Pids[15].answerType = VALUE_TYPE_BOOLEAN
        Pids[15].B0_Name = "START SIGNAL (Opt.1)"
        Pids[15].B1_Name = "CLSD THL/P SW (Opt.1)"
        Pids[15].B2_Name = "AIR COND SIG (Opt.1)"
        Pids[15].B3_Name = "P/N POSI SW (Opt.1)"
        Pids[15].B4_Name = "PW/ST SIGNAL (Opt.1)"
        Pids[15].B5_Name = "LOAD SIGNAL"
        Pids[15].B6_Name = "HI-OCTANE SW"
        Pids[15].B7_Name = "AMB TEMP SW"
        Pids += Nissan_NC1_Pid()
        Pids[16].pid = "1415"
        Pids[16].answerType = VALUE_TYPE_DOUBLE_FLOAT
        Pids[16].name = "INJ PULSE (Opt.1)"
        Pids[16].k = 0.01f
        Pids += Nissan_NC1_Pid()
        Pids[17].pid = "16"
        Pids[17].answerType = VALUE_TYPE_FLOAT
        Pids[17].name = "IGN TIMING (Opt.1)"
        Pids[17].k = -1f
        Pids[17].a = 110f
        Pids += Nissan_NC1_Pid()
        Pids[18].pid = "17"
        Pids[18].answerType = VALUE_TYPE_FLOAT
        Pids[18].name = "IACV-AAC/V"
        Pids[18].k = 0.5f
        Pids += Nissan_NC1_Pid()
        Pids[19].pid = "18"
        Pids[19].answerType = VALUE_TYPE_FLOAT
        Pids[19].name = "IACV-AAC/V"
        Pids[19].k = 1f
        Pids += Nissan_NC1_Pid()
        Pids[20].pid = "19"
        Pids[20].answerType = VALUE_TYPE_UNKNOWN
        Pids[20].name = "19"
        Pids[20].k = 1f
        Pids += Nissan_NC1_Pid()
        Pids[21].pid = "1A"
        Pids[21].answerType = VALUE_TYPE_FLOAT
        Pids[21].name = "SHT FUEL TRIM"
        Pids[21].a = -100f
        Pids[21].k = 1f
        Pids += Nissan_NC1_Pid()
        Pids[22].pid = "1C"
        Pids[22].answerType = VALUE_TYPE_FLOAT
        Pids[22].name = "LNG FUEL TRIM (Opt.1)"
        Pids[22].a = -100f
        Pids[22].k = 1f
        Pids += Nissan_NC1_Pid()
        Pids[23].pid = "1B"
        Pids[23].answerType = VALUE_TYPE_FLOAT
        Pids[23].name = "SHT FUEL TRIM-R"
        Pids[23].a = -100f
        Pids[23].k = 1f
        Pids += Nissan_NC1_Pid()
        Pids[24].pid = "1D"
        Pids[24].answerType = VALUE_TYPE_FLOAT
        Pids[24].name = "LNG FUEL TRIM-R (Opt.1)"
        Pids[24].a = -100f
        Pids[24].k = 1f
        Pids += Nissan_NC1_Pid()
        Pids[25].pid = "1E"
        Pids[25].answerType = VALUE_TYPE_BOOLEAN
        Pids[25].hint = "COOLING FAN"
        Pids[25].B2_Name = "SWRL CONT S/V"
        Pids[25].B3_Name = "VIAS S/V"
        Pids[25].B4_Name = "VIAS S/V"
        Pids[25].B5_Name = "INT/V TIM SOL"
        Pids[25].B6_Name = "FUEL PUMP RLY"
        Pids[25].B7_Name = "AIR COND RLY"
        Pids += Nissan_NC1_Pid()
        Pids[26].pid = "1F"
        Pids[26].answerType = VALUE_TYPE_BOOLEAN
        Pids[26].B0_Name = "EGRC SOL/V"
        Pids[26].B1_Name = "1F_B1"
        Pids[26].B2_Name = "MIXTURE HEATER"
        Pids[26].B3_Name = "IACV-FICD S/V"
        Pids[26].B4_Name = "IACV-IDLE/UP"
        Pids[26].B5_Name = "W/G CONT S/V"
        Pids[26].B6_Name = "P/REG CONT/V"
        Pids[26].B7_Name = "PARIC-SOL/V"
        Pids += Nissan_NC1_Pid()
        Pids[27].pid = "20"
        Pids[27].answerType = VALUE_TYPE_BOOLEAN
        Pids[27].B0_Name = "AIR PUMP RLY"
        Pids[27].B1_Name = "OD CANCEL S/V"
        Pids[27].B2_Name = "TCC SOL/V"
        Pids[27].B3_Name = "AUXI CONT S/V"
        Pids[27].B4_Name = "VENT CONT/V"
        Pids[27].B5_Name = "VARI DUCT S/V"
        Pids[27].B6_Name = "VARI RESO S/V"
        Pids[27].B7_Name = "PURG CONT S/V"
        Pids += Nissan_NC1_Pid()
        Pids[28].pid = "21"
        Pids[28].answerType = VALUE_TYPE_BOOLEAN
        Pids[28].B0_Name = "HO2S2 MNTR"
        Pids[28].B1_Name = "21_B1"
        Pids[28].B2_Name = "21_B2"
        Pids[28].B3_Name = "21_B3"
        Pids[28].B4_Name = "21_B4"
        Pids[28].B5_Name = "21_B5"
        Pids[28].B6_Name = "M/R F/C MNT-R"
        Pids[28].B7_Name = "M/R F/C MNT"
        Pids += Nissan_NC1_Pid()
        Pids[29].pid = "2223"
        Pids[29].answerType = VALUE_TYPE_DOUBLE_FLOAT
        Pids[29].name = "INJ PULSE-R (Opt.1)"
        Pids[29].k = 0.01f
        Pids += Nissan_NC1_Pid()
        Pids[30].pid = "24"
        Pids[30].answerType = VALUE_TYPE_FLOAT
        Pids[30].name = "E/G TEMP SE-R"
        Pids[30].k = 0.02f
        Pids += Nissan_NC1_Pid()
        Pids[31].pid = "25"
        Pids[31].answerType = VALUE_TYPE_FLOAT
        Pids[31].name = "W/G CONT S/V (%)"
        Pids[31].k = 1f
        Pids += Nissan_NC1_Pid()
        Pids[32].pid = "26"
        Pids[32].answerType = VALUE_TYPE_FLOAT
        Pids[32].name = "TURBO BST SEN VOLTAGE"
        Pids[32].k = 0.02f
        Pids += Nissan_NC1_Pid()
        Pids[33].pid = "27"
        Pids[33].hint = "ENGINE MOUNT"
        Pids[33].answerType = VALUE_TYPE_BOOLEAN
        Pids += Nissan_NC1_Pid()
        Pids[34].pid = "28"
        Pids[34].answerType = VALUE_TYPE_FLOAT
        Pids[34].name = "POS COUNT"
        Pids[34].k = 1f
        Pids += Nissan_NC1_Pid()
        Pids[35].pid = "29"
        Pids[35].answerType = VALUE_TYPE_FLOAT
        Pids[35].name = "PURG VOL C/V"
        Pids[35].k = 1f
        Pids += Nissan_NC1_Pid()
        Pids[36].pid = "2A"
        Pids[36].answerType = VALUE_TYPE_FLOAT
        Pids[36].name = "FUEL T/TMP SE"
        Pids[36].k = 1f
        Pids[36].a = -50f
        Pids += Nissan_NC1_Pid()
        Pids[37].pid = "2B"
        Pids[37].hint = "IMMO INITIALIZATION STATUS"
        Pids[37].answerType = VALUE_TYPE_BOOLEAN
        Pids += Nissan_NC1_Pid()
        Pids[38].pid = "2C"
        Pids[38].answerType = VALUE_TYPE_FLOAT
        Pids[38].name = "2C"
        Pids[38].k = 1f
        Pids += Nissan_NC1_Pid()
        Pids[39].pid = "2D"
        Pids[39].answerType = VALUE_TYPE_FLOAT
        Pids[39].name = "EGR VOL CON/V"
        Pids[39].k = 0.5f
        Pids += Nissan_NC1_Pid()
        Pids[40].pid = "2E"
        Pids[40].answerType = VALUE_TYPE_FLOAT
        Pids[40].name = "FPCM DR VOLT"
        Pids[40].k = 0.02f
        Pids += Nissan_NC1_Pid()
        Pids[41].pid = "2F"
        Pids[41].answerType = VALUE_TYPE_FLOAT
        Pids[41].name = "FUEL LEVEL SE"
        Pids[41].k = 0.04f
        Pids += Nissan_NC1_Pid()
        Pids[42].pid = "30"
        Pids[42].answerType = VALUE_TYPE_BOOLEAN
        Pids[42].B0_Name = "30_B0"
        Pids[42].B1_Name = "HO2S2 HTR-R"
        Pids[42].B2_Name = "HO2S2 HTR"
        Pids[42].B3_Name = "PURG CONT S/V"
        Pids[42].B4_Name = "VC/V BYPASS/V"
        Pids[42].B5_Name = "HO2S1 HTR-R"
        Pids[42].B6_Name = "HO2S1 HTR"
        Pids[42].B7_Name = "PORT HEATER/R"
        Pids += Nissan_NC1_Pid()
        Pids[43].pid = "31"
        Pids[43].answerType = VALUE_TYPE_BOOLEAN
        Pids[43].B0_Name = "HO2S2 MNTR-R"
        Pids[43].B1_Name = "A/C PRESS SW"
        Pids[43].B2_Name = "TCC SWITCH"
        Pids[43].B3_Name = "OD SWITCH"
        Pids[43].B4_Name = "HEATER FAN SW"
        Pids[43].B5_Name = "CLUTCH P/P SW"
        Pids[43].B6_Name = "SWL CON VC SW"
        Pids[43].B7_Name = "IGNITION SW"
        Pids += Nissan_NC1_Pid()
        Pids[44].pid = "32"
        Pids[44].answerType = VALUE_TYPE_FLOAT
        Pids[44].name = "CAL/LD VALUE"
        Pids[44].k = 1f
        Pids += Nissan_NC1_Pid()
        Pids[45].pid = "3334"
        Pids[45].answerType = VALUE_TYPE_DOUBLE_FLOAT
        Pids[45].name = "B/FUEL SCHDL"
        // This factor equals 1/4096.
        Pids[45].k = 2.44140625e-4f
        Pids[45].truncValue = 3
        Pids += Nissan_NC1_Pid()
        Pids[46].pid = "35"
        Pids[46].answerType = VALUE_TYPE_FLOAT
        Pids[46].name = "HO2S2"
        Pids[46].k = 0.01f
        Pids += Nissan_NC1_Pid()
        Pids[47].pid = "36"
        Pids[47].answerType = VALUE_TYPE_FLOAT
        Pids[47].name = "HO2S2-R"
        Pids[47].k = 0.01f
        Pids += Nissan_NC1_Pid()
        Pids[48].pid = "37"
        Pids[48].answerType = VALUE_TYPE_FLOAT
        Pids[48].name = "ABSOL TH-P/S"
        Pids[48].k = 0.35f
        Pids += Nissan_NC1_Pid()
        Pids[49].pid = "3839"
        Pids[49].answerType = VALUE_TYPE_DOUBLE_FLOAT
        Pids[49].name = "MASS AIRFLOW"
        Pids[49].k = 0.01f
        Pids += Nissan_NC1_Pid()
        Pids[50].pid = "3A"
        Pids[50].answerType = VALUE_TYPE_FLOAT
        Pids[50].name = "EVAP SYS PRES"
        Pids[50].k = 0.02f
        Pids += Nissan_NC1_Pid()
        Pids[51].pid = "49"
        Pids[51].answerType = VALUE_TYPE_BOOLEAN
        Pids[51].B0_Name = "EGRC SOL/V"
        Pids[51].B1_Name = "AIR/P CNT S/V"
        Pids[51].B2_Name = "MAP/BARO SW/V"
        Pids[51].B3_Name = "49_B3"
        Pids[51].B4_Name = "49_B4"
        Pids[51].B5_Name = "49_B5"
        Pids[51].B6_Name = "49_B6"
        Pids[51].B7_Name = "W/G SOL/V-B2"
        Pids += Nissan_NC1_Pid()
        Pids[52].pid = "50"
        Pids[52].answerType = VALUE_TYPE_BOOLEAN
        Pids[52].B6_Name = "VTC_SOL_B_EX"
        Pids[52].B7_Name = "VTC_SOL_A_IN"
        Pids += Nissan_NC1_Pid()
        Pids[53].pid = "54"
        Pids[53].answerType = VALUE_TYPE_FLOAT
        Pids[53].name = "INT/V TIM-B1"
        Pids[53].k = 1f
        Pids += Nissan_NC1_Pid()
        Pids[54].pid = "55"
        Pids[54].answerType = VALUE_TYPE_FLOAT
        Pids[54].name = "INT/V TIM-B2"
        Pids[54].k = 1f
        Pids += Nissan_NC1_Pid()
        Pids[55].pid = "6263"
        Pids[55].answerType = VALUE_TYPE_DOUBLE_FLOAT
        Pids[55].name = "AC PRESS SEN"
        Pids[55].k = 0.005f
    }

    /**
     * Inner class, so that answerType's default can use the outer VALUE_TYPE_FLOAT. Unset k stays
     * 0.01 and unset truncValue stays 3.
     */
    inner class Nissan_NC1_Pid {
        var pid: String = ""
        var name: String = ""
        var answerType: Int = VALUE_TYPE_FLOAT
        var Value: Float = 0f
        var k = 0.01f
        var a = 0f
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
        var strValue = ""
        var hint: String = ""
        var truncValue = 3
    }

    /**
     * These seven placeholders are replaced by the constructor.
     */
    var Pids: Array<Nissan_NC1_Pid> = Array(7) { Nissan_NC1_Pid() }
    var EnabledPids: Array<Nissan_NC1_Pid> = arrayOf()
    var SupportedPids: Array<String> = arrayOf("")
    var SupportedAT: Array<String> = arrayOf("")
    val names = ArrayList<String>()
    val values = ArrayList<String>()
    val floatValues = ArrayList<Float>()
    var ECUSerialNum = ""

    var prevTime: Long = 0
    var len9FF0: Int = 0
    var kSPD = 1f
    var bNC1NC2Pay: Boolean = false
    var BoostA: Float = 0f
    var BoostB: Float = 0f

    /**
     * Builds an intent with parallel Names/ECUNames/Values/FloatValues arrays, where index i
     * describes the same parameter in every array. The result is passed to tripComp for calculated
     * values.
     */
    fun CreateNamesAndValues(tmpTime: Long, bIsATTemp: Boolean, ATTemp: Float): Intent {
        var thisTime: Long = 0
        val intent = Intent("com.calrerex.econtool")
        names.clear()
        values.clear()
        floatValues.clear()
        // The first call, when prevTime is 0, reports 0. Gaps over 6000 ms are also reported as 0.
        // A 250 ms gap gives "0.25".
        if (prevTime != 0L) {
            thisTime = tmpTime - prevTime
        }
        if (thisTime > 6000) thisTime = 0
        prevTime = tmpTime

        var s = thisTime / 1000f
        addParam("UPDATE TIME", s.toString(), s)
        for (i in EnabledPids.indices) {
            if ((EnabledPids[i].answerType == VALUE_TYPE_DOUBLE_FLOAT) or (EnabledPids[i].answerType == VALUE_TYPE_FLOAT)) {
                // The raw "0203" value is a period that is converted to RPM as 3750000/raw, so
                // 3750 gives 1000. Results of 100 or less become 0, and a raw 0 is left alone to
                // avoid dividing by zero. Value is overwritten in place, so it must hold a fresh
                // reading before each call, because a second pass would invert it back.
                if (EnabledPids[i].pid == "0203") {
                    if (EnabledPids[i].Value != 0f) {
                        EnabledPids[i].Value = 3750000f / EnabledPids[i].Value
                        if (EnabledPids[i].Value <= 100f) EnabledPids[i].Value = 0f
                    }
                    // The 6-cylinder figure is 2/3 of the 4-cylinder RPM and the 8-cylinder figure
                    // is half. For example, 3000 gives 2000 and 1500.
                    val vs = 2f * EnabledPids[i].Value / 3f
                    s = utils.truncVal(vs)
                    addParam("CMPS-RPM(REF) 6 Cyl", s.toString(), s)
                    val vs2 = EnabledPids[i].Value / 2f
                    s = utils.truncVal(vs2)
                    addParam("CMPS-RPM(REF) 8 Cyl", s.toString(), s)
                }
                // PIDs with an empty name add no main entry here.
                if (EnabledPids[i].name.isNotEmpty()) {
                    s = utils.truncVal(EnabledPids[i].Value)
                    addParam(EnabledPids[i].name, s.toString(), EnabledPids[i].Value)
                }
                // ABS = BoostA*V + BoostB and OVER = ABS - 1. For A=0.5, B=0.1, V=2 these are 1.1
                // and 0.1. Nothing is shown if either coefficient is exactly zero.
                if (EnabledPids[i].pid == "26") {
                    if ((BoostA != 0f) && (BoostB != 0f)) {
                        val vs2 = BoostA * EnabledPids[i].Value + BoostB
                        s = utils.truncVal(vs2)
                        addParam("TURBO BST SEN ABS", s.toString(), s)
                        s = utils.truncVal(s - 1)
                        addParam("TURBO BST SEN OVER", s.toString(), s)
                    }
                }
            } else {
                // Emits the raw value, the bit string and all eight flags named
                // "<name>_B0".."_B7". A flag reads "On" only when its value is exactly 1f.
                if (EnabledPids[i].answerType == VALUE_TYPE_UNKNOWN) {
                    addParam(EnabledPids[i].name, EnabledPids[i].Value.toString(), EnabledPids[i].Value)
                    addParam(EnabledPids[i].name + "_Bits", EnabledPids[i].strValue, Float.NaN)
                    s = EnabledPids[i].B0_Value
                    addParam(EnabledPids[i].name + "_B0", if (s == 1f) "On" else "Off", s)
                    s = EnabledPids[i].B1_Value
                    addParam(EnabledPids[i].name + "_B1", if (s == 1f) "On" else "Off", s)
                    s = EnabledPids[i].B2_Value
                    addParam(EnabledPids[i].name + "_B2", if (s == 1f) "On" else "Off", s)
                    s = EnabledPids[i].B3_Value
                    addParam(EnabledPids[i].name + "_B3", if (s == 1f) "On" else "Off", s)
                    s = EnabledPids[i].B4_Value
                    addParam(EnabledPids[i].name + "_B4", if (s == 1f) "On" else "Off", s)
                    s = EnabledPids[i].B5_Value
                    addParam(EnabledPids[i].name + "_B5", if (s == 1f) "On" else "Off", s)
                    s = EnabledPids[i].B6_Value
                    addParam(EnabledPids[i].name + "_B6", if (s == 1f) "On" else "Off", s)
                    s = EnabledPids[i].B7_Value
                    addParam(EnabledPids[i].name + "_B7", if (s == 1f) "On" else "Off", s)
                } else if (EnabledPids[i].answerType == VALUE_TYPE_BOOLEAN) {
                    // Only bits that have a name are emitted.
                    s = EnabledPids[i].B0_Value
                    if (EnabledPids[i].B0_Name != "") addParam(EnabledPids[i].B0_Name, if (s == 1f) "On" else "Off", s)
                    s = EnabledPids[i].B1_Value
                    if (EnabledPids[i].B1_Name != "") addParam(EnabledPids[i].B1_Name, if (s == 1f) "On" else "Off", s)
                    s = EnabledPids[i].B2_Value
                    if (EnabledPids[i].B2_Name != "") addParam(EnabledPids[i].B2_Name, if (s == 1f) "On" else "Off", s)
                    s = EnabledPids[i].B3_Value
                    if (EnabledPids[i].B3_Name != "") addParam(EnabledPids[i].B3_Name, if (s == 1f) "On" else "Off", s)
                    s = EnabledPids[i].B4_Value
                    if (EnabledPids[i].B4_Name != "") addParam(EnabledPids[i].B4_Name, if (s == 1f) "On" else "Off", s)
                    s = EnabledPids[i].B5_Value
                    if (EnabledPids[i].B5_Name != "") addParam(EnabledPids[i].B5_Name, if (s == 1f) "On" else "Off", s)
                    s = EnabledPids[i].B6_Value
                    if (EnabledPids[i].B6_Name != "") addParam(EnabledPids[i].B6_Name, if (s == 1f) "On" else "Off", s)
                    s = EnabledPids[i].B7_Value
                    if (EnabledPids[i].B7_Name != "") addParam(EnabledPids[i].B7_Name, if (s == 1f) "On" else "Off", s)
                    // "27" and "2B" map the whole Value, truncated to Int, to 0 = IDLE and 1 =
                    // TRVL. Any other value shows ERROR.
                    if (EnabledPids[i].pid == "27") {
                        val j = EnabledPids[i].Value.toInt()
                        val sss = when (j) {
                            0 -> "IDLE"
                            1 -> "TRVL"
                            else -> "ERROR"
                        }
                        addParam(EnabledPids[i].hint, sss, j.toFloat())
                    }
                    if (EnabledPids[i].pid == "2B") {
                        val j = EnabledPids[i].Value.toInt()
                        val sss = when (j) {
                            0 -> "IDLE"
                            1 -> "TRVL"
                            else -> "ERROR"
                        }
                        addParam(EnabledPids[i].hint, sss, j.toFloat())
                    }
                    // The low two bits give the fan state, so Value 6 gives 6 and 3 = 2, which is
                    // "Low". B0 and B1 have no names, so these bits appear only through this
                    // entry.
                    if (EnabledPids[i].pid == "1E") {
                        val j = EnabledPids[i].Value.toInt() and 3 // $0000 0011
                        val sss = when (j) {
                            0 -> "Off"
                            1 -> "Mid"
                            2 -> "Low"
                            3 -> "Hi"
                            else -> "ERROR"
                        }
                        addParam(EnabledPids[i].hint, sss, j.toFloat())
                    }
                }
            }

            // Runs for any answer type. It adds a second naming of bits 0–4 alongside the Opt.1
            // names.
            if (EnabledPids[i].pid == "13") {
                s = EnabledPids[i].B0_Value
                addParam("CLSD THL/P SW (Opt.2)", if (s == 1f) "On" else "Off", s)
                s = EnabledPids[i].B1_Value
                addParam("START SIGNAL (Opt.2)", if (s == 1f) "On" else "Off", s)
                s = EnabledPids[i].B2_Value
                addParam("P/N POSI SW (Opt.2)", if (s == 1f) "On" else "Off", s)
                s = EnabledPids[i].B3_Value
                addParam("PW/ST SIGNAL (Opt.2)", if (s == 1f) "On" else "Off", s)
                s = EnabledPids[i].B4_Value
                addParam("AIR COND SIG (Opt.2)", if (s == 1f) "On" else "Off", s)
            }
            // Value*100*0.01067, rounded to 3 decimals. For example, Value 2.5 gives 2.6675, which
            // rounds to 2.668.
            if (EnabledPids[i].pid == "1415") {
                addParam(
                    "INJ PULSE (Opt.2)",
                    ((EnabledPids[i].Value * 100 * 0.01067 * 1000).roundToInt() / 1000f).toString(),
                    (EnabledPids[i].Value * 100 * 0.01067 * 1000).roundToInt() / 1000f
                )
            }
            // Three alternative zero offsets for the same reading: -40, -30 and -60.
            if (EnabledPids[i].pid == "16") {
                addParam("IGN TIMING (Opt.2)", (EnabledPids[i].Value - 40).toString(), EnabledPids[i].Value - 40)
                addParam("IGN TIMING (Opt.3)", (EnabledPids[i].Value - 30).toString(), EnabledPids[i].Value - 30)
                addParam("IGN TIMING (Opt.4)", (EnabledPids[i].Value - 60).toString(), EnabledPids[i].Value - 60)
            }
            if (EnabledPids[i].pid == "2223") {
                addParam(
                    "INJ PULSE-R (Opt.2)",
                    ((EnabledPids[i].Value * 100 * 0.01067 * 1000).roundToInt() / 1000f).toString(),
                    (EnabledPids[i].Value * 100 * 0.01067 * 1000).roundToInt() / 1000f
                )
            }
            // The alternative long-term trim is Value - 28.
            if (EnabledPids[i].pid == "1C") {
                addParam("LNG FUEL TRIM (Opt.2)", (EnabledPids[i].Value - 28).toString(), EnabledPids[i].Value - 28)
            }
            if (EnabledPids[i].pid == "1D") {
                addParam("LNG FUEL TRIM-R (Opt.2)", (EnabledPids[i].Value - 28).toString(), EnabledPids[i].Value - 28)
            }
        }
        if (bIsATTemp) addParam("AT/CVT Temp", ATTemp.toString(), ATTemp)
        // "UPDATE TIME" is always added first, so this condition holds on every call.
        if (!((names.isEmpty()) or (values.isEmpty()))
        ) {
            intent.putExtra("Names", names.toTypedArray<String>())
            intent.putExtra("ECUNames", names.toTypedArray<String>())
            intent.putExtra("Values", values.toTypedArray<String>())
            intent.putExtra("FloatValues", floatValues.toFloatArray())
        }
        if (!bNC1NC2Pay) {
            bNC1NC2Pay = true
            ctx.getSharedPreferences("PaidModules", Context.MODE_PRIVATE).edit().putBoolean("PaidModules", true)
                .commit()
            if (!(ctx.getSharedPreferences("PaidModules", Context.MODE_PRIVATE).contains("NC1NC2"))) {
                ctx.getSharedPreferences("PaidModules", Context.MODE_PRIVATE).edit().putBoolean("NC1NC2", false)
                    .commit()
            }
        }
        return tripComp.AddCalculatedValuesAndTrips(intent)
    }

    // Codes of all known PIDs, each with its translated parameter names
    fun GetAllPidsNames(): Array<String> {
        val pidsArray = Array(Pids.size) { "" }
        for (i in Pids.indices) {
            var s3 = Pids[i].pid
            // Four-char codes are tagged " (X2)" as two-byte values.
            if (Pids[i].pid.length == 4) s3 += " (X2)"

            if (Pids[i].name.isNotEmpty()) s3 += "\n" + trslt.translate(Pids[i].name, true)
            if (Pids[i].B0_Name.isNotEmpty()) s3 += "\n" + trslt.translate(Pids[i].B0_Name, true)
            if (Pids[i].B1_Name.isNotEmpty()) s3 += "\n" + trslt.translate(Pids[i].B1_Name, true)
            if (Pids[i].B2_Name.isNotEmpty()) s3 += "\n" + trslt.translate(Pids[i].B2_Name, true)
            if (Pids[i].B3_Name.isNotEmpty()) s3 += "\n" + trslt.translate(Pids[i].B3_Name, true)
            if (Pids[i].B4_Name.isNotEmpty()) s3 += "\n" + trslt.translate(Pids[i].B4_Name, true)
            if (Pids[i].B5_Name.isNotEmpty()) s3 += "\n" + trslt.translate(Pids[i].B5_Name, true)
            if (Pids[i].B6_Name.isNotEmpty()) s3 += "\n" + trslt.translate(Pids[i].B6_Name, true)
            if (Pids[i].B7_Name.isNotEmpty()) s3 += "\n" + trslt.translate(Pids[i].B7_Name, true)
            if (Pids[i].hint.isNotEmpty()) s3 += "\n" + trslt.translate(Pids[i].hint, true)
            pidsArray[i] = s3
        }
        return pidsArray
    }

    fun ReadSupportedPidsAndNames(): Array<String> { // Read supported PIDs and names
        var s4 = ""
        var bAddNewPID = false
        // Default set used when nothing is stored. Its text matches no PID code.
        var s2 = "необходимо хотя бы раз соединиться с эбу"
        var mySet: MutableSet<String> = mutableSetOf(s2)
        mySet = sPref.getStringSet("SupportedPids", mySet)!!.toMutableSet()
        val strArray = mySet.toTypedArray<String>()
        val str2List = ArrayList<String>(0)
        var s3: String
        for (i in Pids.indices) {
            bAddNewPID = false
            for (j in strArray.indices) {
                // This is a substring match, so a stored "02" also selects "0203".
                if (Pids[i].pid.contains(strArray[j])) {
                    bAddNewPID = true
                    break
                }
            }
            if (bAddNewPID) {
                s3 = Pids[i].pid
                if (Pids[i].pid.length == 4) s3 += " (X2)"
                if (Pids[i].name.isNotEmpty()) s3 += "\n" + trslt.translate(Pids[i].name, true)
                if (Pids[i].B0_Name.isNotEmpty()) s3 += "\n" + trslt.translate(Pids[i].B0_Name, true)
                if (Pids[i].B1_Name.isNotEmpty()) s3 += "\n" + trslt.translate(Pids[i].B1_Name, true)
                if (Pids[i].B2_Name.isNotEmpty()) s3 += "\n" + trslt.translate(Pids[i].B2_Name, true)
                if (Pids[i].B3_Name.isNotEmpty()) s3 += "\n" + trslt.translate(Pids[i].B3_Name, true)
                if (Pids[i].B4_Name.isNotEmpty()) s3 += "\n" + trslt.translate(Pids[i].B4_Name, true)
                if (Pids[i].B5_Name.isNotEmpty()) s3 += "\n" + trslt.translate(Pids[i].B5_Name, true)
                if (Pids[i].B6_Name.isNotEmpty()) s3 += "\n" + trslt.translate(Pids[i].B6_Name, true)
                if (Pids[i].B7_Name.isNotEmpty()) s3 += "\n" + trslt.translate(Pids[i].B7_Name, true)
                if (Pids[i].hint.isNotEmpty()) s3 += "\n" + trslt.translate(Pids[i].hint, true)
                // Skips entries that have only a code. s4 drops only consecutive identical
                // entries.
                if (s3 != Pids[i].pid) {
                    if (s3 != s4) {
                        s4 = s3
                        str2List.add(s3)
                    }
                }
            }
        }
        // Keeps the stored codes as read, including any that match no entry in Pids.
        SupportedPids = strArray
        return str2List.toTypedArray()
    }

    fun ReadEnabledPids(): Array<String> { // Read enabled PID
        val mySet: MutableSet<String> = mutableSetOf("")
        val str2List = ArrayList<String>(0)
        val mySet2: MutableSet<String> = sPref.getStringSet("EnabledPids", mySet)!!.toMutableSet()
        // The array is sized to the stored set, but only codes that match exactly fill it.
        // Remaining slots keep blank placeholders with an empty pid and name, which emit nothing
        // in CreateNamesAndValues.
        EnabledPids = Array(mySet2.size) { Nissan_NC1_Pid() }
        var i2 = 0
        for (i in 0 until Pids.size) {
            if (mySet2.contains(Pids[i].pid)) {
                str2List.add(Pids[i].pid)
                EnabledPids[i2++] = Pids[i]
            }
        }
        return str2List.toTypedArray()
    }

    fun ReadSupportedAT() { // Read supported AT SUA
        val mySet: MutableSet<String> = mutableSetOf("")
        // When nothing is stored this yields a single empty entry.
        SupportedAT = sPref.getStringSet("SupportedAT", mySet)!!.toMutableSet().toTypedArray()
    }

    /**
     * Returns true when Data matches one of the reply patterns expected for the request, and false
     * otherwise. Several branches can set the flag, and none clears it.
     */
    fun CheckNC1Ansewr(Data: String, cmd: String, LastCMD: String, AT: String): Boolean {
        var request = cmd
        var bPIDError = false
        var s3 = ""

        // "CR" repeats the previous command, so the request is rebuilt from LastCMD with the AT
        // prefix removed. i2 counts the 4-char "5A"+code groups, so "5A0B5A0C" gives 2. The
        // request must contain "5A", or substring(-1) throws.
        if (request == "CR") {
            request = LastCMD
            if ((LastCMD.indexOf(AT) == 0) and (AT != "")) {
                request = LastCMD.substring(LastCMD.indexOf("AT") + AT.length)
            }
            var s2 = request.substring(request.indexOf("5A"))
            var i2 = 0
            while (s2.contains("5A")) {
                s2 = s2.substring(s2.indexOf("5A") + 4)
                i2++
            }
            s2 = Data
            val bytarray = utils.StringToByteArray(s2)
            for (i in bytarray.indices) {
                // Looks for two frame headers in a row, each being FF followed by the group count
                // i2, separated by i2 data bytes. For i2 = 2 that is FF 02 xx xx FF 02. The bound
                // keeps i+2+i2+1 inside the array.
                if (i + 2 + i2 + 1 < bytarray.size - 1) {
                    if (utils.BtoI(bytarray[i]) == 0xFF) {
                        if (utils.BtoI(bytarray[i + 1]) == i2) {
                            if (utils.BtoI(bytarray[i + 2 + i2]) == 0xFF) {
                                if (utils.BtoI(bytarray[i + 2 + i2 + 1]) == i2) {
                                    bPIDError = true
                                    break
                                }
                            }
                        }
                    }
                }
            }
            return bPIDError
        }

        // The reply is "2FFF", then a length byte, then that many serial bytes. Six hex chars
        // guarantee that byte 2 exists. For example, "2FFF03AABBCC" sets ECUSerialNum to "AABBCC".
        if ((request == "D0F0") and (Data.indexOf("2FFF") == 0) and (Data.length >= 6)) {
            val bytarray = utils.StringToByteArray(Data)
            val i2 = utils.BtoI(bytarray[2])
            if (bytarray.size >= i2 + 3) {
                val barr: Array<Byte> = Array(i2) { 0 }
                bytarray.copyInto(barr, 0, 3, 3 + i2)
                ECUSerialNum = utils.byteArrayToHexStr(barr.toByteArray())!!.replace(" ", "")
                bPIDError = true
            }
        }
        // These replies count only when the expected byte first appears in the last two chars.
        // indexOf returns the first match, so the same pair appearing earlier in Data fails the
        // test.
        if ((request == "30") and (Data.indexOf("CF") == Data.length - 2)) bPIDError = true
        if ((request == "FFFFEF") and (Data.indexOf("10") == Data.length - 2)) bPIDError = true
        if ((request == "FFFFEE") and (Data.indexOf("11") == Data.length - 2)) bPIDError = true
        if ((request == "FFFFE9") and (Data.indexOf("16") == Data.length - 2)) bPIDError = true
        if ((request == "FFFFEA") and (Data.indexOf("15") == Data.length - 2)) bPIDError = true

        // A request shaped "5Axx30" expects "A5xxCF" or "A5FECF" somewhere in the reply.
        if ((request.length == 6) and (Data.length >= 4)) {
            if ((request.indexOf("5A") == 0) and (request.indexOf("30") == 4)) {
                s3 = request.substring(2, 4)
                if ((Data.contains("A5" + s3 + "CF") or Data.contains("A5FECF"))) bPIDError = true
            }
        }
        // A request shaped "0Axx303030" expects "F5xx30CFCF" or "F5FECFCFCF".
        if ((request.indexOf("0A") == 0) and (request.indexOf("303030") == 4)) {
            s3 = request.substring(2, 4)
            if ((Data.contains("F5" + s3 + "30CFCF") or (Data.contains("F5FECFCFCF")))) bPIDError = true
        }

        // len9FF0 is a field, so it keeps its value across calls. When the reply has at most 2
        // bytes, the previous length is reused. With a length of 5, at least 10 bytes are needed.
        if ((request == "9FF0") and (Data.indexOf("60FF") == 0)) {
            val bytarray = utils.StringToByteArray(Data)
            if (bytarray.size > 2) len9FF0 = utils.BtoI(bytarray[2])
            if (bytarray.size > len9FF0 + 2 + 2) {
                bPIDError = true
            }
        }

        if ((request.indexOf(AT) == 0) and (AT != "")) {
            request = request.substring(request.indexOf("AT") + AT.length)
        }
        // A multi-PID request ending in F0 expects an "A5"+code echo for each group, then FF, then
        // (i2+1)*2 more hex chars. For "5A0B5A0CF0" the pattern is "A50BA50CFF" followed by 6
        // chars.
        if ((request.contains("5A")) and (request.lastIndexOf("F0") == request.length - 2)) {
            var PIDA5Tail = ""
            var s2 = request.substring(request.indexOf("5A"))
            var i2 = 0
            while (s2.contains("5A")) {
                PIDA5Tail += "A5" + s2.substring(2, 4)
                s2 = s2.substring(s2.indexOf("5A") + 4)
                i2++
            }
            if (Data.contains(PIDA5Tail + "FF")) {
                if (Data.length >= Data.indexOf(PIDA5Tail + "FF") + (PIDA5Tail + "FF").length + (i2 + 1) * 2)
                    bPIDError = true
            }
        }
        // This compares cmd, not the AT-stripped request. The reply is "2EFF" plus a length byte,
        // and it is complete once that many payload bytes follow.
        if ((cmd == "D1F0")) {
            val bytarray = utils.StringToByteArray(Data)
            if ((Data.indexOf("2EFF") == 0) && (bytarray.size >= 3) && (bytarray.size >= bytarray[2] + 3))
                bPIDError = true
        }
        // Same rule as D1F0, but the reply starts with "3EFF".
        if ((cmd == "C1F0")) {
            val bytarray = utils.StringToByteArray(Data)
            if ((Data.indexOf("3EFF") == 0) && (bytarray.size >= 3) && (bytarray.size >= bytarray[2] + 3))
                bPIDError = true
        }
        return bPIDError
    }

    /**
     * Appends to all three lists together, so they always have the same length.
     */
    private fun addParam(name: String, value: String, floatValue: Float) {
        names.add(name)
        values.add(value)
        floatValues.add(floatValue)
    }

}
