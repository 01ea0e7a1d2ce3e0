/*
 * Holds the parameter tables for a Nissan NC1 CVT and turns their current values into an Intent of
 * names and values. The Application constructor fills two tables, pids and pidsV5, with a code,
 * labels and scale settings for each parameter. ReadEnabledPids then copies the pids entries whose
 * codes are stored under the EnabledPids preference into enabledPids. CreateNamesAndValues walks
 * enabledPids, fills three parallel lists through addParam, puts them into an Intent and passes
 * that Intent to TripComp. GetAllPidsNames and ReadSupportedPidsAndNames build translated labels
 * from the same table, and CheckNC1Ansewr decides whether a hex reply answers a command.
 */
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

/**
 * The context, preferences and translator fields are lateinit and are set only by the Application
 * constructor. Any method that reads them throws UninitializedPropertyAccessException on an
 * instance built with the empty constructor.
 */
class Nissan_NC1_CVT_Pids {
    /**
     * Declared inner so that its defaults can read the outer instance's VALUE_TYPE_ constants. An
     * entry is either a scaled number (FLOAT) or a byte of up to eight named bits (BOOLEAN).
     */
    inner class Nissan_NC1_Pid {
        /**
         * Hex command code that the reader methods match against stored preference sets.
         * ReadEnabledPids and ReadSupportedPidsAndNames compare against this field, not against
         * the array index, so table index 13 holds code "10".
         */
        var pid: String = ""
        var name: String = ""
        /**
         * Selects the branch in CreateNamesAndValues: FLOAT and DOUBLE_FLOAT give one numeric row,
         * BOOLEAN gives one row per named bit, and UNKNOWN gives a raw row, a bit-string row and
         * eight bit rows.
         */
        var answerType: Int = VALUE_TYPE_FLOAT
        var value: Float = 0f
        /**
         * Per-entry scale factor, 0.01 unless the table sets another one. This class only stores
         * it and never applies it to value.
         */
        var k: Float = .01f
        /**
         * A blank bit label suppresses that bit's row in CreateNamesAndValues and its line in the
         * picker labels.
         */
        var b0_Name: String = ""
        var b1_Name: String = ""
        var b2_Name: String = ""
        var b3_Name: String = ""
        var b4_Name: String = ""
        var b5_Name: String = ""
        var b6_Name: String = ""
        var b7_Name: String = ""
        /**
         * CreateNamesAndValues shows a bit as "On" only when its value is exactly 1f; any other
         * number shows "Off".
         */
        var b0_Value: Float = 0f
        var b1_Value: Float = 0f
        var b2_Value: Float = 0f
        var b3_Value: Float = 0f
        var b4_Value: Float = 0f
        var b5_Value: Float = 0f
        var b6_Value: Float = 0f
        var b7_Value: Float = 0f
        var strValue: String = ""
        var hint: String = ""
        /**
         * Stored for each entry, but CreateNamesAndValues rounds through utils.truncVal(value),
         * which takes no digit count.
         */
        var truncValue: Int = 3
        /**
         * Set only in pidsV5, where it equals the hex code read as a number, for example "0A"
         * gives 10 and "11" gives 17.
         */
        var adr: Int = 0
        /**
         * Per-entry offset that the table sets next to k, for example -30 for the step counts and
         * -50 for the V5 fluid temperature.
         */
        var a: Float = 0f
    }

    lateinit var ctx: Context
    lateinit var tripComp: TripComp
    val utils = Utils()
    lateinit var sPref: SharedPreferences



    lateinit var trslt: ParamsInfo
    /**
     * Instance constants rather than companion ones, so each Nissan_NC1_Pid default reads them
     * through its outer instance.
     */
    val VALUE_TYPE_FLOAT: Int = 0
    val VALUE_TYPE_DOUBLE_FLOAT: Int = 1
    val VALUE_TYPE_BOOLEAN: Int = 2
    val VALUE_TYPE_UNKNOWN: Int = 3
    val VALUE_TYPE_EMPTY: Int = 4
    /**
     * Starts with one default entry, so an instance built with the empty constructor still has a
     * table of size one.
     */
    var pids = arrayOf(Nissan_NC1_Pid())
    var pidsV5 = arrayOf(Nissan_NC1_Pid())
    /**
     * Starts empty, so CreateNamesAndValues emits only the UPDATE TIME row until ReadEnabledPids
     * has run.
     */
    var enabledPids = arrayOf<Nissan_NC1_Pid>()
    /**
     * Replaced by the raw preference strings on each ReadSupportedPidsAndNames call.
     */
    var supportedPids = arrayOf("")
    var supportedAT = arrayOf("")
    /**
     * names, values and floatValues are parallel lists: index i in each describes the same row.
     * addParam is the only place that adds to them, which keeps their lengths equal.
     */
    var names = ArrayList<String>()
    var values = ArrayList<String>()
    val floatValues = ArrayList<Float>()
    /**
     * Filled by CheckNC1Ansewr from a D0F0 reply as a hex string with its spaces removed.
     */
    var ECUSerialNum = ""
    /**
     * Read from the kSPD preference, with 1 as the default when the key is missing.
     */
    var kSPD = 1f
    var bNC1CVTPay = false
    /**
     * Byte count taken from the last 9FF0 reply that had at least three bytes. It keeps its old
     * value when a later reply is shorter.
     */
    var len9FF0 = 0
    /**
     * Timestamp of the previous CreateNamesAndValues call, 0 before the first call.
     */
    var prevTime: Long = 0

    /**
     * Leaves every lateinit field unset, so this object can only use the default arrays.
     */
    constructor()

    /**
     * Reads preferences and builds both parameter tables. The Application must be an EconToolApp
     * with a non-null paramsInfo, or the cast or !! on the translator line throws.
     */
    constructor(app: Application) : this() {
        ctx = app.applicationContext
        tripComp = TripComp(app)
        sPref = utils.GetSPref(ctx)
        bNC1CVTPay = (ctx.getSharedPreferences("PaidModules", Context.MODE_PRIVATE).contains("NC1_CVT")) && ctx.getSharedPreferences("PaidModules", Context.MODE_PRIVATE).getBoolean("PaidModules", false)
        kSPD = sPref.getFloat("kSPD", 1f)
        trslt = (app as EconToolApp).paramsInfo!!
        // The table grows one slot at a time: Arrays.copyOf adds a null slot at the end, and the
        // same statement then fills it before any field is set.
        pids = arrayOf(Nissan_NC1_Pid())
        pids[0] = Nissan_NC1_Pid()
        // A code, a label and a scale are set on the entry for each parameter. Fields left unset
        // keep the Nissan_NC1_Pid defaults.
        pids[0].pid = "00"; pids[0].answerType = VALUE_TYPE_FLOAT; pids[0].name = "VHCL SPEED SE"; pids[0].k = 1f
        pids = Arrays.copyOf(pids, pids.size + 1); pids[1] = Nissan_NC1_Pid()
        pids[1].pid = "02"; pids[1].answerType = VALUE_TYPE_FLOAT; pids[1].name = "THRTL POS SEN"
        pids[1].k = .0196f; pids[1].truncValue = 3
        pids = Arrays.copyOf(pids, pids.size + 1); pids[2] = Nissan_NC1_Pid()
        pids[2].pid = "03"; pids[2].answerType = VALUE_TYPE_FLOAT; pids[2].name = "FLUID TEMP SENSOR VOLTAGE"
        pids[2].k = .0098f; pids[2].truncValue = 3
        pids = Arrays.copyOf(pids, pids.size + 1); pids[3] = Nissan_NC1_Pid()
        pids[3].pid = "04"; pids[3].answerType = VALUE_TYPE_FLOAT; pids[3].name = "BATTERY VOLT"
        pids[3].k = .0781f; pids[3].truncValue = 2
        pids = Arrays.copyOf(pids, pids.size + 1); pids[4] = Nissan_NC1_Pid()
        pids[4].pid = "05"; pids[4].answerType = VALUE_TYPE_FLOAT; pids[4].name = "LINE PRES SEN"
        pids[4].k = .0196f; pids[4].truncValue = 2
        pids = Arrays.copyOf(pids, pids.size + 1); pids[5] = Nissan_NC1_Pid()
        pids[5].pid = "06"; pids[5].answerType = VALUE_TYPE_FLOAT; pids[5].name = "ENGINE SPEED"; pids[5].k = 32f
        pids = Arrays.copyOf(pids, pids.size + 1); pids[6] = Nissan_NC1_Pid()
        pids[6].pid = "07"; pids[6].answerType = VALUE_TYPE_FLOAT; pids[6].name = "I/P PULLY DISK SPEED"; pids[6].k = 32f
        pids = Arrays.copyOf(pids, pids.size + 1); pids[7] = Nissan_NC1_Pid()
        pids[7].pid = "08"; pids[7].answerType = VALUE_TYPE_BOOLEAN; pids[7].b0_Name = "DS POSI SW 1"
        pids[7].b1_Name = "L POSITION SW"; pids[7].b2_Name = "D POSITION SW"
        pids[7].b3_Name = "N POSITION SW"; pids[7].b4_Name = "R POSITION SW"
        pids = Arrays.copyOf(pids, pids.size + 1); pids[8] = Nissan_NC1_Pid()
        pids[8].pid = "09"; pids[8].answerType = VALUE_TYPE_BOOLEAN; pids[8].b0_Name = "CLSD THL/P SW"
        pids[8].b1_Name = "W/O THRL/P-SW"; pids[8].b3_Name = "BRAKE SW"; pids[8].b4_Name = "CLSD THL POSI"
        pids[8].b5_Name = "VDC SIGNAL"; pids[8].b6_Name = "TCS SIGNAL"; pids[8].b7_Name = "ASCD SIGNAL"
        pids = Arrays.copyOf(pids, pids.size + 1); pids[9] = Nissan_NC1_Pid()
        pids[9].pid = "0A"; pids[9].answerType = VALUE_TYPE_BOOLEAN; pids[9].b0_Name = "ABS SIGNAL"
        pids[9].b1_Name = "MANU MODE SW"; pids[9].b2_Name = "UP SW"; pids[9].b3_Name = "DOWN SW"
        pids[9].b4_Name = "S POSITION SW"; pids[9].b4_Name = "DS POSI SW 2"; pids[9].b4_Name = "SPORT SW"
        pids[9].b5_Name = "NON M MODE SW"; pids[9].b6_Name = "SHIFT UP ST SW"; pids[9].b7_Name = "SFT DWN ST SW"
        pids = Arrays.copyOf(pids, pids.size + 1); pids[10] = Nissan_NC1_Pid()
        pids[10].pid = "0B"; pids[10].answerType = VALUE_TYPE_BOOLEAN; pids[10].b0_Name = "DT3"; pids[10].b1_Name = "DT5"
        pids = Arrays.copyOf(pids, pids.size + 1); pids[11] = Nissan_NC1_Pid()
        pids[11].pid = "0C"; pids[11].answerType = VALUE_TYPE_BOOLEAN; pids[11].b2_Name = "S/M COIL [A]"
        pids[11].b3_Name = "S/M COIL [B]"; pids[11].b4_Name = "S/M COIL [C]"; pids[11].b5_Name = "S/M COIL [D]"
        pids = Arrays.copyOf(pids, pids.size + 1); pids[12] = Nissan_NC1_Pid()
        pids[12].pid = "0D"; pids[12].answerType = VALUE_TYPE_BOOLEAN; pids[12].b0_Name = "DT1"; pids[12].b1_Name = "DT2"
        pids[12].b2_Name = "DT4"; pids[12].b3_Name = "PAT MONI LAMP"; pids[12].b3_Name = "CVT WARN LAMP"
        pids = Arrays.copyOf(pids, pids.size + 1); pids[13] = Nissan_NC1_Pid()
        pids[13].pid = "10"; pids[13].answerType = VALUE_TYPE_FLOAT; pids[13].name = "VEHICLE SPEED"; pids[13].k = 1f
        pids = Arrays.copyOf(pids, pids.size + 1); pids[14] = Nissan_NC1_Pid()
        pids[14].pid = "11"; pids[14].answerType = VALUE_TYPE_FLOAT; pids[14].name = "THROTTLE POSI"
        pids[14].k = .03137f; pids[14].truncValue = 2
        pids = Arrays.copyOf(pids, pids.size + 1); pids[15] = Nissan_NC1_Pid()
        // Has no name and no bit labels, only a hint, so CreateNamesAndValues reports it through
        // the code-"12" lookup as a single lever-position row.
        pids[15].pid = "12"; pids[15].answerType = VALUE_TYPE_BOOLEAN; pids[15].hint = "SLCT LVR POSI"
        pids = Arrays.copyOf(pids, pids.size + 1); pids[16] = Nissan_NC1_Pid()
        pids[16].pid = "13"; pids[16].answerType = VALUE_TYPE_FLOAT; pids[16].name = "T RPM"; pids[16].k = 32f
        pids = Arrays.copyOf(pids, pids.size + 1); pids[17] = Nissan_NC1_Pid()
        pids[17].pid = "14"; pids[17].answerType = VALUE_TYPE_FLOAT; pids[17].name = "CVT RATIO"; pids[17].k = .01f
        pids = Arrays.copyOf(pids, pids.size + 1); pids[18] = Nissan_NC1_Pid()
        pids[18].pid = "15"; pids[18].answerType = VALUE_TYPE_FLOAT; pids[18].name = "T RATIO"; pids[18].k = .01f
        pids = Arrays.copyOf(pids, pids.size + 1); pids[19] = Nissan_NC1_Pid()
        pids[19].pid = "16"; pids[19].answerType = VALUE_TYPE_FLOAT; pids[19].name = "PULLY DISK CONT STEP"
        pids[19].k = 1f; pids[19].a = -30f
        pids = Arrays.copyOf(pids, pids.size + 1); pids[20] = Nissan_NC1_Pid()
        pids[20].pid = "17"; pids[20].answerType = VALUE_TYPE_FLOAT; pids[20].name = "T STEP"
        pids[20].k = 1f; pids[20].a = -30f
        pids = Arrays.copyOf(pids, pids.size + 1); pids[21] = Nissan_NC1_Pid()
        pids[21].pid = "18"; pids[21].answerType = VALUE_TYPE_FLOAT; pids[21].name = "LINE PRES DTY"; pids[21].k = .64f
        pids = Arrays.copyOf(pids, pids.size + 1); pids[22] = Nissan_NC1_Pid()
        pids[22].pid = "19"; pids[22].answerType = VALUE_TYPE_FLOAT; pids[22].name = "TCC S/V DUTY"
        pids[22].k = .456f; pids[22].a = .5f
        pids = Arrays.copyOf(pids, pids.size + 1); pids[23] = Nissan_NC1_Pid()
        pids[23].pid = "1A"; pids[23].answerType = VALUE_TYPE_FLOAT; pids[23].name = "GEAR"; pids[23].k = 1f; pids[23].a = 1f
        pids = Arrays.copyOf(pids, pids.size + 1); pids[24] = Nissan_NC1_Pid()
        pids[24].pid = "1B"; pids[24].answerType = VALUE_TYPE_FLOAT; pids[24].name = "ACCELERATION"; pids[24].k = .31f
        pids = Arrays.copyOf(pids, pids.size + 1); pids[25] = Nissan_NC1_Pid()
        pids[25].pid = "1C"; pids[25].answerType = VALUE_TYPE_FLOAT; pids[25].name = "L/U PRESSURE"; pids[25].k = .01f
        pids = Arrays.copyOf(pids, pids.size + 1); pids[26] = Nissan_NC1_Pid()
        pids[26].pid = "1D"; pids[26].answerType = VALUE_TYPE_FLOAT; pids[26].name = "TARGT LINE PRESS"; pids[26].k = .02f
        pids = Arrays.copyOf(pids, pids.size + 1); pids[27] = Nissan_NC1_Pid()
        pids[27].pid = "1E"; pids[27].answerType = VALUE_TYPE_FLOAT; pids[27].name = "LINE PRESSURE"; pids[27].k = .02f
        pids = Arrays.copyOf(pids, pids.size + 1); pids[28] = Nissan_NC1_Pid()
        pids[28].pid = "1F"; pids[28].answerType = VALUE_TYPE_FLOAT; pids[28].name = "O/P PULLY DISK SPEED"; pids[28].k = 64f
        pids = Arrays.copyOf(pids, pids.size + 1); pids[29] = Nissan_NC1_Pid()
        // Like code "12", this entry is reported only through its hint and the code-"23" lookup in
        // CreateNamesAndValues.
        pids[29].pid = "23"; pids[29].answerType = VALUE_TYPE_BOOLEAN; pids[29].hint = "ENGINE BRAKE ADJ."
        // A second table with its own codes, starting again from "01". No method in this class
        // reads it.
        pidsV5 = arrayOf(Nissan_NC1_Pid())
        pidsV5[0] = Nissan_NC1_Pid()
        pidsV5[0].pid = "01"; pidsV5[0].adr = 1; pidsV5[0].answerType = VALUE_TYPE_FLOAT; pidsV5[0].name = "ENGINE SPEED"; pidsV5[0].k = 32f
        pidsV5 = Arrays.copyOf(pidsV5, pidsV5.size + 1); pidsV5[1] = Nissan_NC1_Pid()
        pidsV5[1].pid = "02"; pidsV5[1].adr = 2; pidsV5[1].answerType = VALUE_TYPE_FLOAT; pidsV5[1].name = "I/P PULLY SIG"; pidsV5[1].k = 32f
        pidsV5 = Arrays.copyOf(pidsV5, pidsV5.size + 1); pidsV5[2] = Nissan_NC1_Pid()
        pidsV5[2].pid = "03"; pidsV5[2].adr = 3; pidsV5[2].answerType = VALUE_TYPE_FLOAT; pidsV5[2].name = "O/P PULLY SIG"; pidsV5[2].k = 64f
        pidsV5 = Arrays.copyOf(pidsV5, pidsV5.size + 1); pidsV5[3] = Nissan_NC1_Pid()
        pidsV5[3].pid = "04"; pidsV5[3].adr = 4; pidsV5[3].answerType = VALUE_TYPE_FLOAT; pidsV5[3].name = "VHCL SPEED SE"; pidsV5[3].k = 1f
        pidsV5 = Arrays.copyOf(pidsV5, pidsV5.size + 1); pidsV5[4] = Nissan_NC1_Pid()
        pidsV5[4].pid = "05"; pidsV5[4].adr = 5; pidsV5[4].answerType = VALUE_TYPE_FLOAT; pidsV5[4].name = "THRTL POS SEN"; pidsV5[4].k = .02f
        pidsV5 = Arrays.copyOf(pidsV5, pidsV5.size + 1); pidsV5[5] = Nissan_NC1_Pid()
        pidsV5[5].pid = "06"; pidsV5[5].adr = 6; pidsV5[5].answerType = VALUE_TYPE_FLOAT; pidsV5[5].name = "THL OPEN VOLT"; pidsV5[5].k = .02f
        pidsV5 = Arrays.copyOf(pidsV5, pidsV5.size + 1); pidsV5[6] = Nissan_NC1_Pid()
        pidsV5[6].pid = "07"; pidsV5[6].adr = 7; pidsV5[6].answerType = VALUE_TYPE_FLOAT; pidsV5[6].name = "LINE PRES SEN"; pidsV5[6].k = .05f
        pidsV5 = Arrays.copyOf(pidsV5, pidsV5.size + 1); pidsV5[7] = Nissan_NC1_Pid()
        pidsV5[7].pid = "08"; pidsV5[7].adr = 8; pidsV5[7].answerType = VALUE_TYPE_FLOAT; pidsV5[7].name = "FLUID TEMP SE"
        pidsV5[7].k = 1f; pidsV5[7].a = -50f
        pidsV5 = Arrays.copyOf(pidsV5, pidsV5.size + 1); pidsV5[8] = Nissan_NC1_Pid()
        pidsV5[8].pid = "09"; pidsV5[8].adr = 9; pidsV5[8].answerType = VALUE_TYPE_FLOAT; pidsV5[8].name = "SH/SOL CURNT"; pidsV5[8].k = .04f
        pidsV5 = Arrays.copyOf(pidsV5, pidsV5.size + 1); pidsV5[9] = Nissan_NC1_Pid()
        pidsV5[9].pid = "0A"; pidsV5[9].adr = 10; pidsV5[9].answerType = VALUE_TYPE_FLOAT; pidsV5[9].name = "*SH/SOL CURNT"; pidsV5[9].k = .04f
        pidsV5 = Arrays.copyOf(pidsV5, pidsV5.size + 1); pidsV5[10] = Nissan_NC1_Pid()
        pidsV5[10].pid = "0B"; pidsV5[10].adr = 11; pidsV5[10].answerType = VALUE_TYPE_FLOAT; pidsV5[10].name = "L/SOL CURNT"; pidsV5[10].k = .04f
        pidsV5 = Arrays.copyOf(pidsV5, pidsV5.size + 1); pidsV5[11] = Nissan_NC1_Pid()
        pidsV5[11].pid = "0C"; pidsV5[11].adr = 12; pidsV5[11].answerType = VALUE_TYPE_FLOAT; pidsV5[11].name = "*L/SOL CURNT"; pidsV5[11].k = .04f
        pidsV5 = Arrays.copyOf(pidsV5, pidsV5.size + 1); pidsV5[12] = Nissan_NC1_Pid()
        pidsV5[12].pid = "0D"; pidsV5[12].adr = 13; pidsV5[12].answerType = VALUE_TYPE_FLOAT; pidsV5[12].name = "CLUTCH DUTY"; pidsV5[12].k = .4f
        pidsV5 = Arrays.copyOf(pidsV5, pidsV5.size + 1); pidsV5[13] = Nissan_NC1_Pid()
        pidsV5[13].pid = "0E"; pidsV5[13].adr = 14; pidsV5[13].answerType = VALUE_TYPE_FLOAT; pidsV5[13].name = "GEAR RATIO"; pidsV5[13].k = .01f
        pidsV5 = Arrays.copyOf(pidsV5, pidsV5.size + 1); pidsV5[14] = Nissan_NC1_Pid()
        pidsV5[14].pid = "0F"; pidsV5[14].adr = 15; pidsV5[14].answerType = VALUE_TYPE_FLOAT; pidsV5[14].name = "GEAR"
        pidsV5[14].k = 1f; pidsV5[14].a = 1f
        pidsV5 = Arrays.copyOf(pidsV5, pidsV5.size + 1); pidsV5[15] = Nissan_NC1_Pid()
        pidsV5[15].pid = "10"; pidsV5[15].adr = 16; pidsV5[15].answerType = VALUE_TYPE_BOOLEAN; pidsV5[15].b2_Name = "A/C SIGNAL"
        pidsV5[15].b3_Name = "DS POSI SW"; pidsV5[15].b4_Name = "L POSITION SW"; pidsV5[15].b5_Name = "D POSITION SW"
        pidsV5[15].b6_Name = "R POSITION SW"; pidsV5[15].b7_Name = "P/N POSI SW"
        pidsV5 = Arrays.copyOf(pidsV5, pidsV5.size + 1); pidsV5[16] = Nissan_NC1_Pid()
        pidsV5[16].pid = "11"; pidsV5[16].adr = 17; pidsV5[16].answerType = VALUE_TYPE_BOOLEAN; pidsV5[16].b4_Name = "DOWN SW"
        pidsV5[16].b5_Name = "UP SW"; pidsV5[16].b6_Name = "MANU MODE SW"; pidsV5[16].b7_Name = "BRAKE SW"
    }

    /**
     * Rebuilds every output row from the current entry values. The values must already be filled
     * before the call. Because prevTime is updated, two calls with the same time report an update
     * time of 0 the second time.
     */
    fun CreateNamesAndValues(time: Long): Intent {
        val _curIntent = Intent("com.calrerex.econtool")
        names.clear()
        values.clear()
        floatValues.clear()

        // The first call reports 0. Otherwise the gap is in milliseconds: prevTime 1000 and time
        // 1500 give 500, shown as 0.5.
        var deltaTime: Long = if (prevTime == 0L) 0L else time - prevTime
        // A gap over 6000 ms, as after a pause, is reported as 0 instead of a large value.
        if (deltaTime > 6000) deltaTime = 0
        prevTime = time
        addParam("UPDATE TIME", (deltaTime.toFloat() / 1000).toString(), (deltaTime.toFloat() / 1000).toFloat())

        for (i in enabledPids.indices) {
            if ((enabledPids[i].answerType == VALUE_TYPE_FLOAT) || (enabledPids[i].answerType == VALUE_TYPE_DOUBLE_FLOAT)) {
                // An entry with a blank name makes no row here. Unfilled default slots in
                // enabledPids land in this branch and make no row.
                if (enabledPids[i].name.length > 0) {
                    addParam(enabledPids[i].name, utils.truncVal(enabledPids[i].value).toString(), enabledPids[i].value)
                }
                // Code "03" holds a sensor voltage, so a second row converts it to a fluid
                // temperature with utils.voltageToATCVTTemp. Both its text and its float are
                // rounded.
                if (enabledPids[i].pid == "03") {
                    val temp = utils.voltageToATCVTTemp(enabledPids[i].value)
                    addParam("FLUID TEMP SENSOR", utils.truncVal(temp).toString(), utils.truncVal(temp))
                }
            } else if (enabledPids[i].answerType == VALUE_TYPE_UNKNOWN) {
                addParam(enabledPids[i].name, enabledPids[i].value.toString(), enabledPids[i].value)
                // This bit-string row carries NaN as its float because it has no numeric form.
                addParam(enabledPids[i].name + "_Bits", enabledPids[i].strValue, Float.NaN)
                addParam(enabledPids[i].name + "_B0", if (enabledPids[i].b0_Value == 1f) "On" else "Off", enabledPids[i].b0_Value)
                addParam(enabledPids[i].name + "_B1", if (enabledPids[i].b1_Value == 1f) "On" else "Off", enabledPids[i].b1_Value)
                addParam(enabledPids[i].name + "_B2", if (enabledPids[i].b2_Value == 1f) "On" else "Off", enabledPids[i].b2_Value)
                addParam(enabledPids[i].name + "_B3", if (enabledPids[i].b3_Value == 1f) "On" else "Off", enabledPids[i].b3_Value)
                addParam(enabledPids[i].name + "_B4", if (enabledPids[i].b4_Value == 1f) "On" else "Off", enabledPids[i].b4_Value)
                addParam(enabledPids[i].name + "_B5", if (enabledPids[i].b5_Value == 1f) "On" else "Off", enabledPids[i].b5_Value)
                addParam(enabledPids[i].name + "_B6", if (enabledPids[i].b6_Value == 1f) "On" else "Off", enabledPids[i].b6_Value)
                addParam(enabledPids[i].name + "_B7", if (enabledPids[i].b7_Value == 1f) "On" else "Off", enabledPids[i].b7_Value)
            } else if (enabledPids[i].answerType == VALUE_TYPE_BOOLEAN) {
                // Only labelled bits make rows, so code "0B" makes just two rows (DT3 and DT5).
                if (enabledPids[i].b0_Name != "") {
                    addParam(enabledPids[i].b0_Name, if (enabledPids[i].b0_Value == 1f) "On" else "Off", enabledPids[i].b0_Value)
                }
                if (enabledPids[i].b1_Name != "") {
                    addParam(enabledPids[i].b1_Name, if (enabledPids[i].b1_Value == 1f) "On" else "Off", enabledPids[i].b1_Value)
                }
                if (enabledPids[i].b2_Name != "") {
                    addParam(enabledPids[i].b2_Name, if (enabledPids[i].b2_Value == 1f) "On" else "Off", enabledPids[i].b2_Value)
                }
                if (enabledPids[i].b3_Name != "") {
                    addParam(enabledPids[i].b3_Name, if (enabledPids[i].b3_Value == 1f) "On" else "Off", enabledPids[i].b3_Value)
                }
                if (enabledPids[i].b4_Name != "") {
                    addParam(enabledPids[i].b4_Name, if (enabledPids[i].b4_Value == 1f) "On" else "Off", enabledPids[i].b4_Value)
                }
                if (enabledPids[i].b5_Name != "") {
                    addParam(enabledPids[i].b5_Name, if (enabledPids[i].b5_Value == 1f) "On" else "Off", enabledPids[i].b5_Value)
                }
                if (enabledPids[i].b6_Name != "") {
                    addParam(enabledPids[i].b6_Name, if (enabledPids[i].b6_Value == 1f) "On" else "Off", enabledPids[i].b6_Value)
                }
                if (enabledPids[i].b7_Name != "") {
                    addParam(enabledPids[i].b7_Name, if (enabledPids[i].b7_Value == 1f) "On" else "Off", enabledPids[i].b7_Value)
                }
                // Code "12" carries the lever position as a whole value rather than as bits. For
                // example, 130.0 becomes "L", and any code outside 128–132 becomes "ERROR".
                if (enabledPids[i].pid == "12") {
                    val posi = enabledPids[i].value.toInt()
                    val strPosi: String
                    when (posi) {
                        128 -> strPosi = "D"
                        129 -> strPosi = "D/S"
                        130 -> strPosi = "L"
                        131 -> strPosi = "N/P"
                        132 -> strPosi = "R"
                        else -> strPosi = "ERROR"
                    }
                    addParam(enabledPids[i].hint, strPosi, posi.toFloat())
                }
                // Code "23" maps 0–4 to the engine-brake steps. For example, 2 becomes "-1", 4
                // becomes "Off", and anything else becomes "ERROR".
                if (enabledPids[i].pid == "23") {
                    val posi = enabledPids[i].value.toInt()
                    val strPosi: String
                    when (posi) {
                        0 -> strPosi = "0"
                        1 -> strPosi = "+1"
                        2 -> strPosi = "-1"
                        3 -> strPosi = "-2"
                        4 -> strPosi = "Off"
                        else -> strPosi = "ERROR"
                    }
                    addParam(enabledPids[i].hint, strPosi, posi.toFloat())
                }
            }
        }
        // The Names and ECUNames extras receive the same label array. The UPDATE TIME row means
        // both lists always hold at least one entry here.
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
        // The Intent is passed through TripComp and that call's result is returned, not the Intent
        // built here.
        return tripComp.AddCalculatedValuesAndTrips(_curIntent)
    }


    /**
     * Returns one label per pids entry, in table order. Each label is the code followed by each
     * non-blank translated label on its own line.
     */
    fun GetAllPidsNames(): Array<String> {
        val strName = arrayOfNulls<String>(pids.size)
        var res: String
        for (i in pids.indices) {
            res = pids[i].pid
            // A four-character code gets an "(X2)" tag after it.
            if (pids[i].pid.length == 4) res += " (X2)"
            if (pids[i].name.length > 0) res += "\n" + trslt.translate(pids[i].name, true)
            if (pids[i].b0_Name.length > 0) res += "\n" + trslt.translate(pids[i].b0_Name, true)
            if (pids[i].b1_Name.length > 0) res += "\n" + trslt.translate(pids[i].b1_Name, true)
            if (pids[i].b2_Name.length > 0) res += "\n" + trslt.translate(pids[i].b2_Name, true)
            if (pids[i].b3_Name.length > 0) res += "\n" + trslt.translate(pids[i].b3_Name, true)
            if (pids[i].b4_Name.length > 0) res += "\n" + trslt.translate(pids[i].b4_Name, true)
            if (pids[i].b5_Name.length > 0) res += "\n" + trslt.translate(pids[i].b5_Name, true)
            if (pids[i].b6_Name.length > 0) res += "\n" + trslt.translate(pids[i].b6_Name, true)
            if (pids[i].b7_Name.length > 0) res += "\n" + trslt.translate(pids[i].b7_Name, true)
            if (pids[i].hint.length > 0) res += "\n" + trslt.translate(pids[i].hint, true)
            strName[i] = res
        }
        // Every slot of strName is filled in the loop, so the cast from a nullable array does not
        // leave any null entries.
        return strName as Array<String>
    }

    /**
     * Lists labels only for table entries whose code contains a string stored under SupportedPids.
     * This is a substring test, not an equality test.
     */
    fun ReadSupportedPidsAndNames(): Array<String> {
        val tmp = HashSet<String>()
        // Default set used when nothing has been stored. None of the table's codes contains this
        // text, so the result is then empty.
        tmp.add("необходимо хотя бы раз соединиться с эбу")
        val arr = sPref.getStringSet("SupportedPids", tmp)!!.toTypedArray()
        val supportSortArr: MutableList<String> = ArrayList(0)
        var tl1 = ""
        var res: String
        for (i in pids.indices) {
            for (j in arr) {
                // For each matching pair the whole label is rebuilt, so one entry can match
                // several stored strings.
                if (pids[i].pid.contains(j)) {
                    res = pids[i].pid
                    if (pids[i].pid.length == 4) res += " (X2)"
                    if (pids[i].name.length > 0) res += "\n" + trslt.translate(pids[i].name, true)
                    if (pids[i].b0_Name.length > 0) res += "\n" + trslt.translate(pids[i].b0_Name, true)
                    if (pids[i].b1_Name.length > 0) res += "\n" + trslt.translate(pids[i].b1_Name, true)
                    if (pids[i].b2_Name.length > 0) res += "\n" + trslt.translate(pids[i].b2_Name, true)
                    if (pids[i].b3_Name.length > 0) res += "\n" + trslt.translate(pids[i].b3_Name, true)
                    if (pids[i].b4_Name.length > 0) res += "\n" + trslt.translate(pids[i].b4_Name, true)
                    if (pids[i].b5_Name.length > 0) res += "\n" + trslt.translate(pids[i].b5_Name, true)
                    if (pids[i].b6_Name.length > 0) res += "\n" + trslt.translate(pids[i].b6_Name, true)
                    if (pids[i].b7_Name.length > 0) res += "\n" + trslt.translate(pids[i].b7_Name, true)
                    if (pids[i].hint.length > 0) res += "\n" + trslt.translate(pids[i].hint, true)
                    // The label must differ from the bare code, so it has at least one text line.
                    // It must also differ from the last added label, which drops back-to-back
                    // repeats of the same entry but not repeats that are further apart.
                    if ((pids[i].pid != res) && (tl1 != res)) {
                        supportSortArr.add(res)
                        tl1 = res
                    }
                }
            }
        }
        // The raw stored strings, not the matched codes, become supportedPids.
        supportedPids = arr
        return supportSortArr.toTypedArray()
    }


    /**
     * Rebuilds enabledPids from the EnabledPids preference and returns the matched codes in table
     * order, not in stored order.
     */
    fun ReadEnabledPids(): Array<String> {
        val tmp = HashSet<String>()
        val arrStr: MutableList<String> = ArrayList(0)
        tmp.add("")
        // With nothing stored, the set is {""}. No code equals "", so nothing is enabled, but
        // enabledPids still gets one default slot.
        val arr = sPref.getStringSet("EnabledPids", tmp)!!
        // The array is sized to the stored set, so codes not found in the table leave default
        // slots at the end. These slots have blank labels and make no rows.
        enabledPids = Array(arr.size) { Nissan_NC1_Pid() }
        var N1 = 0
        for (i in pids.indices) {
            if (arr.contains(pids[i].pid)) {
                arrStr.add(pids[i].pid)
                enabledPids[N1++] = pids[i]
            }
        }
        return arrStr.toTypedArray()
    }

    /**
     * Copies the SupportedAT preference set into supportedAT. The default is a one-element set
     * holding "".
     */
    fun ReadSupportedAT() {
        val tmp = HashSet<String>()
        val arrStr: MutableList<String> = ArrayList(0)
        tmp.add("")
        val arr = sPref.getStringSet("SupportedAT", tmp)!!
        supportedAT = arr.toTypedArray()
    }

    /**
     * Checks whether the hex reply string Data is a complete answer to cmd. The checks are not
     * exclusive: any one that matches sets the result to true. The D0F0 and 9FF0 checks also store
     * ECUSerialNum and len9FF0.
     */
    fun CheckNC1Ansewr(Data: String, cmd: String): Boolean {
        var res = false

        if (cmd == "D0F0") {
            // The 2FFF prefix and at least six characters are checked before buf[2] is read.
            if ((Data.indexOf("2FFF") == 0) && (Data.length >= 6)) {
                val buf = utils.StringToByteArray(Data)
                val N = utils.BtoI(buf[2])
                // The byte at index 2 gives a payload length N, read through utils.BtoI. With N =
                // 3 the reply needs at least 6 bytes, and bytes 3–5 become the serial number.
                if (buf.size >= N + 3) {
                    val Ser = Array(N) { 0.toByte() }
                    System.arraycopy(buf, 3, Ser, 0, N)
                    ECUSerialNum = utils.byteArrayToHexStr(Ser.toByteArray())!!
                    ECUSerialNum = ECUSerialNum.replace(" ", "")
                    res = true
                }
            }
        }
        // indexOf finds the first "CF", so this accepts only a reply whose first "CF" is its last
        // two characters. For example, "12CF" passes and "CFCF" fails.
        if (cmd == "30") if (Data.indexOf("CF") == Data.length - 2) res = true

        if (cmd == "FFFFEF") if (Data.indexOf("10") == Data.length - 2) res = true

        if (cmd == "FFFFE9") if (Data.indexOf("16") == Data.length - 2) res = true

        if (cmd == "FFFFEA") if (Data.indexOf("15") == Data.length - 2) res = true

        // Six-character commands of the form 5A, then a code, then 30 take the code from positions
        // 2–3. For example, "5A0830" accepts replies containing "A508CF" or "A5FECF".
        if (cmd.length == 6) {
            if (Data.length >= 4) {
                if ((cmd.indexOf("5A") == 0) && (cmd.indexOf("30") == 4)) {
                    val PID = cmd.substring(2, 4)
                    if (Data.contains("A5" + PID + "CF") || Data.contains("A5FECF")) res = true
                }
            }
        }
        // The same pattern for 0A-prefixed commands. For example, "0A08303030" accepts
        // "F50830CFCF" or "F5FECFCFCF".
        if (cmd.indexOf("0A") == 0) {
            if (cmd.indexOf("303030") == 4) {
                val PID = cmd.substring(2, 4)
                if (Data.contains("F5" + PID + "30CFCF") || Data.contains("F5FECFCFCF")) res = true
            }
        }

        // Any of the five 0A01..F0 commands accepts any of the five F501..FF replies. The reply's
        // last code digit is not matched to the command's.
        if (cmd == "0A0100F0" || cmd == "0A0101F0" || cmd == "0A0102F0" || cmd == "0A0103F0" || cmd == "0A0104F0") {
            if (Data.contains("F50100FF") || Data.contains("F50101FF") || Data.contains("F50102FF") || Data.contains("F50103FF") || Data.contains("F50104FF")) res =
                true
        }

        if ((cmd.length == 6) && (Data.length >= 4)) {
            if ((cmd.indexOf("5A") == 0) && (cmd.indexOf("F0") == 4)) {
                // The reply must contain "FF01" with at least two more characters after it, since
                // the length must reach its index plus 6.
                if (Data.contains("FF01") && (Data.length >= Data.indexOf("FF01") + 6)) {
                    res = true
                }
            }
        }

        if (cmd == "9FF0") {
            if (Data.indexOf("60FF") == 0) {
                val buf = utils.StringToByteArray(Data)
                // The byte at index 2 sets the block length. A reply needs more than len9FF0 + 4
                // bytes, so a length of 5 needs at least 10 bytes.
                if (buf.size > 2) len9FF0 = utils.BtoI(buf[2])
                if (buf.size > len9FF0 + 4) res = true
            }
        }
        if (cmd == "D1F0") {
            val buf = utils.StringToByteArray(Data)
            // The size check of at least 3 comes before buf[2] in the && chain, so a short reply
            // fails without reading past the end.
            if ((Data.indexOf("2EFF") == 0) && (buf.size >= 3) && (buf.size >= buf[2] + 3)) {
                res = true
            }
        }
        if (cmd == "C1F0") {
            val buf = utils.StringToByteArray(Data)
            // The same length rule as D1F0, with a 3EFF prefix instead of 2EFF.
            if ((Data.indexOf("3EFF") == 0) && (buf.size >= 3) && (buf.size >= buf[2] + 3)) {
                res = true
            }
        }
        return res
    }

    /**
     * Adds one row to all three parallel lists at once, so they always have the same length.
     */
    private fun addParam(name: String, value: String, floatValue: Float) {
        names.add(name)
        values.add(value)
        floatValues.add(floatValue)
    }
}
