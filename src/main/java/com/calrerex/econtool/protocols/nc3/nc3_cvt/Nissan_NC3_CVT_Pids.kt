/*
 * Holds the PID definition tables for a CVT control unit in three layouts and turns the decoded
 * values of the active table into parallel name/value lists sent out in an Intent. The constructor
 * builds a shared PidsCommon table and three version tables; setPidsVersion joins PidsCommon with
 * one of them into Pids, which starts empty, so it must run before the other methods can report
 * anything. CreateNamesAndValues walks Pids, keeps the entries whose pid is in EnabledPids, reads
 * each entry's value fields and adds rows through addParam, then passes the Intent to TripComp.
 * GetAllPidsNames, ReadSupportedPidsAndNames and ReadEnabledPids read string sets from
 * SharedPreferences to build selection labels and to refresh SupportedPids and EnabledPids.
 * CheckNC3_CVTAnsewr checks an answer frame's length byte and 8-bit additive checksum.
 */
package com.calrerex.econtool.protocols.nc3.nc3_cvt

import android.content.Context
import android.content.SharedPreferences
import com.calrerex.econtool.protocols.TripComp
import com.calrerex.econtool.utils.Utils
import com.calrerex.econtool.utils.paramsinfo.ParamsInfo
import java.util.ArrayList
import android.app.Application
import android.content.Intent
import com.calrerex.econtool.utils.EconToolApp
import kotlin.math.roundToInt

/**
 * The primary constructor sets none of the lateinit fields (ctx, trslt, sPref, tripComp) and
 * builds no tables. Only the secondary constructor taking an Application sets them, so an instance
 * made with () throws UninitializedPropertyAccessException as soon as a method touches one of
 * those fields.
 */
public class Nissan_NC3_CVT_Pids() {

    /**
     * The answerType codes are compared by value. VALUE_TYPE_FLOAT is a var while the others are
     * vals: entries copy whatever it holds while the constructor runs, and CreateNamesAndValues
     * compares against its value at call time. Changing it after construction therefore makes
     * FLOAT entries miss the numeric branch.
     */
    var VALUE_TYPE_FLOAT: Int = 0
    lateinit var ctx: Context
    /**
     * Time passed to the previous CreateNamesAndValues call. The value 0 means there was no
     * earlier call, so the first UPDATE TIME row reports 0.
     */
    var prevTime: Long = 0L
    /**
     * Taken from EconToolApp.paramsInfo in the constructor. The two name-list methods use it to
     * translate every label they add.
     */
    lateinit var trslt: ParamsInfo
    /**
     * Source of the "SupportedPids" and "EnabledPids" string sets and of the "kSPD" float read in
     * the constructor.
     */
    lateinit var sPref: SharedPreferences
    /**
     * Receives the finished Intent at the end of CreateNamesAndValues. Its return value is what
     * that method returns.
     */
    lateinit var tripComp: TripComp

    /**
     * VALUE_TYPE_FDD entries take the same numeric branch in CreateNamesAndValues as FLOAT and
     * DOUBLE_FLOAT. VALUE_TYPE_BOOLEAN is also the default answerType of every new entry, so an
     * entry whose answerType is never set is treated as bit flags.
     */
    val VALUE_TYPE_DOUBLE_FLOAT = 1
    val VALUE_TYPE_BOOLEAN = 2
    val VALUE_TYPE_DTCCODE = 3
    val VALUE_TYPE_FDD = 4

    /**
     * The active table: PidsCommon followed by the table chosen in setPidsVersion. It is empty
     * until that call, so CreateNamesAndValues emits only UPDATE TIME and the name-list methods
     * return no per-entry labels.
     */
    var Pids: Array<Nissan_NC3_CVT_Pid> = arrayOf<Nissan_NC3_CVT_Pid>()
    /**
     * Five entries (2103 and three 2110 rows) that setPidsVersion places first in Pids for every
     * version.
     */
    private var PidsCommon: Array<Nissan_NC3_CVT_Pid> = arrayOf<Nissan_NC3_CVT_Pid>()
    /**
     * V1 table: 49 entries, all on pid 2101, told apart only by adr.
     */
    private var PidsV1: Array<Nissan_NC3_CVT_Pid> = arrayOf<Nissan_NC3_CVT_Pid>()
    /**
     * V2 table: 91 entries, each with its own 22xxxx pid and adr 0.
     */
    private var PidsV2: Array<Nissan_NC3_CVT_Pid> = arrayOf<Nissan_NC3_CVT_Pid>()
    /**
     * V3 table: 95 entries on pid 2101, with a different offset layout from V1 and one named bit
     * per boolean entry.
     */
    private var PidsV3: Array<Nissan_NC3_CVT_Pid> = arrayOf<Nissan_NC3_CVT_Pid>()

    /**
     * An entry of Pids is reported by CreateNamesAndValues only if its pid string is an exact
     * element of this array. It starts as just 2101 and is replaced by GetAllPidsNames (when the
     * supported set holds 2101) and by ReadEnabledPids.
     */
    var EnabledPids: Array<String> = arrayOf<String>("2101")
    /**
     * Holds one empty string until ReadSupportedPidsAndNames replaces it. ReadEnabledPids checks
     * it for 2101, so calling ReadEnabledPids first leaves 2101 out of the enabled set.
     */
    var SupportedPids: Array<String> = arrayOf<String>("")
    var SupportedAT: Array<String> = arrayOf<String>("")
    var SupportedCorrections: Array<String> = arrayOf<String>("")
    var SupportedLearnings: Array<String> = arrayOf<String>("")

    /**
     * names, values and floatValues are parallel lists: row i in each describes the same
     * parameter. They stay aligned because addParam is the only place that adds to them, and
     * CreateNamesAndValues clears all three together.
     */
    private var names: ArrayList<String> = ArrayList<String>()
    private var values: ArrayList<String> = ArrayList<String>()
    private val floatValues: ArrayList<Float> = ArrayList<Float>()

    private val utils: Utils = Utils()

    var ECUSerialNum: String = ""
    /**
     * Loaded in the constructor from the "PaidModules" preferences. CreateNamesAndValues sets it
     * to true on its first run and writes preferences while it is still false.
     */
    private var bNC3_CVTPay: Boolean = false

    /**
     * Read from preferences in the constructor, defaulting to 1.0 when the key is absent.
     */
    private var kSPD: Float = 1.0f

    /**
     * Kept apart from the version number given to setPidsVersion, which does not change it. The
     * extra adr-based rows in CreateNamesAndValues (adr 29, 62, 63, 65, 73) are produced only
     * while this field is 1.
     */
    var cvtVer: Int = 1

    // Fluid temperature lookup table, indexed by the raw byte value (0..255)
    private val fluidTemp = arrayOfNulls<Float>(256).also {
        // Every index from 0 through 255 is assigned below, so the non-null assertion in
        // CreateNamesAndValues always finds a value for an index in that range. An index outside
        // it throws ArrayIndexOutOfBoundsException instead.
        it[0] = -50.0f
        it[1] = -45.0f
        it[2] = -40.0f
        it[3] = -35.0f
        it[4] = -30.0f
        it[5] = -27.5f
        it[6] = -25.0f
        it[7] = -22.5f
        it[8] = -20.0f
        it[9] = -18.0f
        it[10] = -16.0f
        it[11] = -14.0f
        it[12] = -12.0f
        it[13] = -10.0f
        it[14] = -8.75f
        it[15] = -7.5f
        it[16] = -6.25f
        it[17] = -5.0f
        it[18] = -3.75f
        it[19] = -2.5f
        it[20] = -1.25f
        it[21] = 0.0f
        it[22] = 0.8f
        it[23] = 1.7f
        it[24] = 2.5f
        it[25] = 3.3f
        it[26] = 4.2f
        it[27] = 5.0f
        it[28] = 6.0f
        it[29] = 7.0f
        it[30] = 8.0f
        it[31] = 9.0f
        it[32] = 10.0f
        it[33] = 10.7f
        it[34] = 11.4f
        it[35] = 12.1f
        it[36] = 12.9f
        it[37] = 13.6f
        it[38] = 14.3f
        it[39] = 15.0f
        it[40] = 15.625f
        it[41] = 16.25f
        it[42] = 16.875f
        it[43] = 17.5f
        it[44] = 18.125f
        it[45] = 18.75f
        it[46] = 19.375f
        it[47] = 20.0f
        it[48] = 20.625f
        it[49] = 21.25f
        it[50] = 21.875f
        it[51] = 22.5f
        it[52] = 23.125f
        it[53] = 23.8f
        it[54] = 24.4f
        it[55] = 25.0f
        it[56] = 25.6f
        it[57] = 26.1f
        it[58] = 26.7f
        it[59] = 27.2f
        it[60] = 27.8f
        it[61] = 28.3f
        it[62] = 28.9f
        it[63] = 29.4f
        it[64] = 30.0f
        it[65] = 30.6f
        it[66] = 31.1f
        it[67] = 31.7f
        it[68] = 32.2f
        it[69] = 32.8f
        it[70] = 33.3f
        it[71] = 33.9f
        it[72] = 34.4f
        it[73] = 35.0f
        it[74] = 35.5f
        it[75] = 36.0f
        it[76] = 36.5f
        it[77] = 37.0f
        it[78] = 37.5f
        it[79] = 38.0f
        it[80] = 38.5f
        it[81] = 39.0f
        it[82] = 39.5f
        it[83] = 40.0f
        it[84] = 40.5f
        it[85] = 41.0f
        it[86] = 41.5f
        it[87] = 42.0f
        it[88] = 42.5f
        it[89] = 43.0f
        it[90] = 43.5f
        it[91] = 44.0f
        it[92] = 44.5f
        it[93] = 45.0f
        it[94] = 45.5f
        it[95] = 45.9f
        it[96] = 46.4f
        it[97] = 46.8f
        it[98] = 47.3f
        it[99] = 47.7f
        it[100] = 48.2f
        it[101] = 48.6f
        it[102] = 49.1f
        it[103] = 49.5f
        it[104] = 50.0f
        it[105] = 50.5f
        it[106] = 51.0f
        it[107] = 51.5f
        it[108] = 52.0f
        it[109] = 52.5f
        it[110] = 53.0f
        it[111] = 53.5f
        it[112] = 54.0f
        it[113] = 54.5f
        it[114] = 55.0f
        it[115] = 55.5f
        it[116] = 56.0f
        it[117] = 56.5f
        it[118] = 57.0f
        it[119] = 57.5f
        it[120] = 58.0f
        it[121] = 58.5f
        it[122] = 59.0f
        it[123] = 59.5f
        it[124] = 60.0f
        it[125] = 60.5f
        it[126] = 61.0f
        it[127] = 61.5f
        it[128] = 62.0f
        it[129] = 62.5f
        it[130] = 63.0f
        it[131] = 63.5f
        it[132] = 64.0f
        it[133] = 64.5f
        it[134] = 65.0f
        it[135] = 65.6f
        it[136] = 66.1f
        it[137] = 66.7f
        it[138] = 67.2f
        it[139] = 67.8f
        it[140] = 68.3f
        it[141] = 68.9f
        it[142] = 69.4f
        it[143] = 70.0f
        it[144] = 70.6f
        it[145] = 71.1f
        it[146] = 71.7f
        it[147] = 72.2f
        it[148] = 72.8f
        it[149] = 73.3f
        it[150] = 73.9f
        it[151] = 74.4f
        it[152] = 75.0f
        it[153] = 75.6f
        it[154] = 76.1f
        it[155] = 76.7f
        it[156] = 77.2f
        it[157] = 77.8f
        it[158] = 78.3f
        it[159] = 78.9f
        it[160] = 79.4f
        it[161] = 80.0f
        it[162] = 80.625f
        it[163] = 81.25f
        it[164] = 81.875f
        it[165] = 82.5f
        it[166] = 83.125f
        it[167] = 83.75f
        it[168] = 84.375f
        it[169] = 85.0f
        it[170] = 85.625f
        it[171] = 86.25f
        it[172] = 86.875f
        it[173] = 87.5f
        it[174] = 88.125f
        it[175] = 88.75f
        it[176] = 89.375f
        it[177] = 90.0f
        it[178] = 90.8f
        it[179] = 91.7f
        it[180] = 92.5f
        it[181] = 93.3f
        it[182] = 94.2f
        it[183] = 95.0f
        it[184] = 95.7f
        it[185] = 96.4f
        it[186] = 97.1f
        it[187] = 97.9f
        it[188] = 98.6f
        it[189] = 99.3f
        it[190] = 100.0f
        it[191] = 100.8f
        it[192] = 101.7f
        it[193] = 102.5f
        it[194] = 103.3f
        it[195] = 104.2f
        it[196] = 105.0f
        it[197] = 106.0f
        it[198] = 107.0f
        it[199] = 108.0f
        it[200] = 109.0f
        it[201] = 110.0f
        it[202] = 111.0f
        it[203] = 112.0f
        it[204] = 113.0f
        it[205] = 114.0f
        it[206] = 115.0f
        it[207] = 116.25f
        it[208] = 117.5f
        it[209] = 118.75f
        it[210] = 120.0f
        it[211] = 121.25f
        it[212] = 122.5f
        it[213] = 123.75f
        it[214] = 125.0f
        it[215] = 126.25f
        it[216] = 127.5f
        it[217] = 128.75f
        it[218] = 130.0f
        it[219] = 131.7f
        it[220] = 133.3f
        it[221] = 135.0f
        it[222] = 136.7f
        it[223] = 138.3f
        it[224] = 140.0f
        it[225] = 141.7f
        it[226] = 143.3f
        it[227] = 145.0f
        it[228] = 147.5f
        it[229] = 150.0f
        it[230] = 152.5f
        it[231] = 155.0f
        it[232] = 157.5f
        it[233] = 160.0f
        it[234] = 162.5f
        it[235] = 165.0f
        it[236] = 170.0f
        it[237] = 172.5f
        it[238] = 175.0f
        it[239] = 180.0f
        it[240] = 185.0f
        it[241] = 190.0f
        it[242] = 195.0f
        it[243] = 200.0f
        it[244] = 205.0f
        it[245] = 210.0f
        it[246] = 215.0f
        it[247] = 220.0f
        it[248] = 225.0f
        it[249] = 230.0f
        it[250] = 235.0f
        it[251] = 240.0f
        it[252] = 245.0f
        it[253] = 250.0f
        it[254] = 255.0f
        it[255] = 260.0f
    }

	/**
	 * Needs an Application that is an EconToolApp with a non-null paramsInfo. Otherwise the cast
	 * throws ClassCastException or the !! throws NullPointerException before any table is built.
	 */
	constructor(app: Application) : this() {
		ctx = app.applicationContext
		tripComp = TripComp(app)
		sPref = utils.GetSPref(ctx)

		// Paid state of the NC3 CVT module
		bNC3_CVTPay = if ((ctx.getSharedPreferences("PaidModules", Context.MODE_PRIVATE)
				.contains("NC3_CVT"))
		) {
			// Inside the "PaidModules" file, the key that is checked ("NC3_CVT") is not the key
			// that is read ("PaidModules"). When NC3_CVT is absent the flag is false whatever
			// PaidModules holds; when it is present the flag is whatever was stored under
			// PaidModules.
			ctx.getSharedPreferences("PaidModules", Context.MODE_PRIVATE)
				.getBoolean("PaidModules", false)
		} else {
			false
		}
		kSPD = sPref.getFloat("kSPD", 1.0f)
		// Uses the application object itself, not ctx, because paramsInfo lives on EconToolApp.
		trslt = (app as EconToolApp).paramsInfo!!

		// Each += builds a new, longer array, and the following lines set fields through the index
		// literal of the entry just added. Inserting or removing an entry anywhere in these tables
		// means renumbering every later literal, or the fields land on the wrong entry.
		PidsCommon += Nissan_NC3_CVT_Pid()
		// The only 2103 row. Its FDD type routes it through the numeric branch of
		// CreateNamesAndValues like a FLOAT.
		PidsCommon[0].pid = "2103"
		PidsCommon[0].adr = 0
		PidsCommon[0].answerType = VALUE_TYPE_FDD
		PidsCommon[0].name = "CVTF DETERIORATION DATE"
		PidsCommon += Nissan_NC3_CVT_Pid()
		// Three more rows (CVT-B, HCOUNT, HHCOUNT) below share pid 2110 with this one at other adr
		// offsets. Both name-list methods collapse every 2110 row into one fixed label, so the pid
		// is enabled or disabled as a unit.
		PidsCommon[1].pid = "2110"
		PidsCommon[1].adr = 8
		PidsCommon[1].answerType = VALUE_TYPE_FLOAT
		PidsCommon[1].name = "CVT-A"
		PidsCommon += Nissan_NC3_CVT_Pid()
		PidsCommon[2].pid = "2110"
		PidsCommon[2].adr = 0
		PidsCommon[2].answerType = VALUE_TYPE_DOUBLE_FLOAT
		PidsCommon[2].name = "CVT-B"
		PidsCommon += Nissan_NC3_CVT_Pid()
		PidsCommon[3].pid = "2110"
		PidsCommon[3].adr = 4
		PidsCommon[3].answerType = VALUE_TYPE_DOUBLE_FLOAT
		PidsCommon[3].name = "HCOUNT"
		// HCOUNT and HHCOUNT are the only common rows that change k from its 1.0 default and
		// truncVal from its 3 default.
		PidsCommon[3].k = 0.16666667f
		PidsCommon[3].truncVal = 1
		PidsCommon += Nissan_NC3_CVT_Pid()
		PidsCommon[4].pid = "2110"
		PidsCommon[4].adr = 24
		PidsCommon[4].answerType = VALUE_TYPE_DOUBLE_FLOAT
		PidsCommon[4].name = "HHCOUNT"
		PidsCommon[4].k = 0.16666667f
		PidsCommon[4].truncVal = 1

		PidsV1 = arrayOf(Nissan_NC3_CVT_Pid())
		PidsV1[0] = Nissan_NC3_CVT_Pid()
		PidsV1[0].pid = "2101"
		PidsV1[0].adr = 2
		PidsV1[0].name = "VSP SENSOR"
		PidsV1[0].answerType = VALUE_TYPE_FLOAT
		PidsV1[0].k = 1.0f
		PidsV1 += Nissan_NC3_CVT_Pid()
		PidsV1[1].pid = "2101"
		PidsV1[1].adr = 3
		PidsV1[1].name = "ESTM VSP SIG"
		PidsV1[1].answerType = VALUE_TYPE_FLOAT
		PidsV1[1].k = 1.0f
		PidsV1 += Nissan_NC3_CVT_Pid()
		PidsV1[2].pid = "2101"
		PidsV1[2].adr = 4
		PidsV1[2].name = "PRI SPEED SEN"
		PidsV1[2].answerType = VALUE_TYPE_FLOAT
		PidsV1[2].k = 32.0f
		PidsV1 += Nissan_NC3_CVT_Pid()
		PidsV1[3].pid = "2101"
		PidsV1[3].adr = 5
		PidsV1[3].name = "ENG SPEED SIG"
		PidsV1[3].answerType = VALUE_TYPE_FLOAT
		PidsV1[3].k = 32.0f
		PidsV1 += Nissan_NC3_CVT_Pid()
		PidsV1[4].pid = "2101"
		PidsV1[4].adr = 6
		PidsV1[4].name = "SEC HYDR SEN"
		PidsV1[4].answerType = VALUE_TYPE_FLOAT
		PidsV1[4].k = 0.019607844f
		PidsV1 += Nissan_NC3_CVT_Pid()
		PidsV1[5].pid = "2101"
		PidsV1[5].adr = 7
		PidsV1[5].name = "PRI HYDR SEN"
		PidsV1[5].answerType = VALUE_TYPE_FLOAT
		PidsV1[5].k = 0.019607844f
		PidsV1 += Nissan_NC3_CVT_Pid()
		PidsV1[6].pid = "2101"
		PidsV1[6].adr = 8
		// Same name as V3 entry 7, but V1 keeps it at adr 8 while V3 moves it to adr 10. The two
		// layouts do not share offsets.
		PidsV1[6].name = "ATF TEMP SEN"
		PidsV1[6].answerType = VALUE_TYPE_FLOAT
		PidsV1[6].k = 0.009803922f
		PidsV1 += Nissan_NC3_CVT_Pid()
		PidsV1[7].pid = "2101"
		PidsV1[7].adr = 9
		PidsV1[7].name = "VIGN SEN"
		PidsV1[7].answerType = VALUE_TYPE_FLOAT
		PidsV1[7].k = 0.078431375f
		PidsV1 += Nissan_NC3_CVT_Pid()
		PidsV1[8].pid = "2101"
		PidsV1[8].adr = 10
		PidsV1[8].name = "VEHICLE SPEED"
		PidsV1[8].answerType = VALUE_TYPE_FLOAT
		PidsV1[8].k = 1.0f
		PidsV1 += Nissan_NC3_CVT_Pid()
		PidsV1[9].pid = "2101"
		PidsV1[9].adr = 12
		PidsV1[9].name = "PRI SPEED"
		PidsV1[9].answerType = VALUE_TYPE_FLOAT
		PidsV1[9].k = 32.0f
		PidsV1 += Nissan_NC3_CVT_Pid()
		PidsV1[10].pid = "2101"
		PidsV1[10].adr = 13
		PidsV1[10].name = "SEC SPEED"
		PidsV1[10].answerType = VALUE_TYPE_FLOAT
		PidsV1[10].k = 64.0f
		PidsV1 += Nissan_NC3_CVT_Pid()
		PidsV1[11].pid = "2101"
		PidsV1[11].adr = 14
		PidsV1[11].name = "ENG SPEED"
		PidsV1[11].answerType = VALUE_TYPE_FLOAT
		PidsV1[11].k = 32.0f
		PidsV1 += Nissan_NC3_CVT_Pid()
		PidsV1[12].pid = "2101"
		PidsV1[12].adr = 15
		PidsV1[12].name = "SLIP REV"
		PidsV1[12].answerType = VALUE_TYPE_FLOAT
		PidsV1[12].k = 1.0f
		// shortbyte is turned on for only a few V1 entries: SLIP REV, G SPEED and LU PRS.
		PidsV1[12].shortbyte = true
		PidsV1 += Nissan_NC3_CVT_Pid()
		PidsV1[13].pid = "2101"
		PidsV1[13].adr = 16
		PidsV1[13].name = "GEAR RATIO"
		PidsV1[13].answerType = VALUE_TYPE_FLOAT
		PidsV1[13].k = 0.01f
		PidsV1 += Nissan_NC3_CVT_Pid()
		PidsV1[14].pid = "2101"
		PidsV1[14].adr = 17
		PidsV1[14].name = "G SPEED"
		PidsV1[14].answerType = VALUE_TYPE_FLOAT
		PidsV1[14].k = 0.031f
		PidsV1[14].shortbyte = true
		PidsV1 += Nissan_NC3_CVT_Pid()
		PidsV1[15].pid = "2101"
		PidsV1[15].adr = 18
		PidsV1[15].name = "ACCEL POSI SEN 1"
		PidsV1[15].answerType = VALUE_TYPE_FLOAT
		PidsV1[15].k = 0.03137255f
		PidsV1 += Nissan_NC3_CVT_Pid()
		PidsV1[16].pid = "2101"
		PidsV1[16].adr = 26
		PidsV1[16].name = "TRQ RTO"
		PidsV1[16].answerType = VALUE_TYPE_FLOAT
		PidsV1[16].k = 0.015625f
		PidsV1 += Nissan_NC3_CVT_Pid()
		PidsV1[17].pid = "2101"
		PidsV1[17].adr = 27
		PidsV1[17].name = "SEC PRESS"
		PidsV1[17].answerType = VALUE_TYPE_FLOAT
		PidsV1[17].k = 0.025f
		PidsV1 += Nissan_NC3_CVT_Pid()
		PidsV1[18].pid = "2101"
		PidsV1[18].adr = 28
		PidsV1[18].name = "PRI PRESS"
		PidsV1[18].answerType = VALUE_TYPE_FLOAT
		PidsV1[18].k = 0.025f
		PidsV1 += Nissan_NC3_CVT_Pid()
		// adr 29 is the offset CreateNamesAndValues matches for its fluidTemp lookup. When cvtVer
		// is 1 this entry yields two rows: its own raw count and an extra ATF TEMP row taken from
		// the table at the value's integer part.
		PidsV1[19].pid = "2101"
		PidsV1[19].adr = 29
		PidsV1[19].name = "ATF TEMP COUNT"
		PidsV1[19].answerType = VALUE_TYPE_FLOAT
		PidsV1[19].k = 1.0f
		PidsV1 += Nissan_NC3_CVT_Pid()
		PidsV1[20].pid = "2101"
		PidsV1[20].adr = 30
		PidsV1[20].name = "DSR REV"
		PidsV1[20].answerType = VALUE_TYPE_FLOAT
		PidsV1[20].k = 32.0f
		PidsV1 += Nissan_NC3_CVT_Pid()
		PidsV1[21].pid = "2101"
		PidsV1[21].adr = 31
		PidsV1[21].name = "DGEAR RATIO"
		PidsV1[21].answerType = VALUE_TYPE_FLOAT
		PidsV1[21].k = 0.01f
		PidsV1 += Nissan_NC3_CVT_Pid()
		PidsV1[22].pid = "2101"
		PidsV1[22].adr = 32
		PidsV1[22].name = "DSTM STEP"
		PidsV1[22].answerType = VALUE_TYPE_FLOAT
		PidsV1[22].k = 1.0f
		// DSTM STEP and STM STEP are the only V1 entries that set a away from its default of 0.
		PidsV1[22].a = -30.0f
		PidsV1 += Nissan_NC3_CVT_Pid()
		PidsV1[23].pid = "2101"
		PidsV1[23].adr = 33
		PidsV1[23].name = "STM STEP"
		PidsV1[23].answerType = VALUE_TYPE_FLOAT
		PidsV1[23].k = 1.0f
		PidsV1[23].a = -30.0f
		PidsV1 += Nissan_NC3_CVT_Pid()
		PidsV1[24].pid = "2101"
		PidsV1[24].adr = 34
		PidsV1[24].name = "LU PRS"
		PidsV1[24].answerType = VALUE_TYPE_FLOAT
		PidsV1[24].shortbyte = true
		PidsV1[24].k = 0.01f
		PidsV1 += Nissan_NC3_CVT_Pid()
		PidsV1[25].pid = "2101"
		PidsV1[25].adr = 35
		PidsV1[25].name = "LINE PRS"
		PidsV1[25].answerType = VALUE_TYPE_FLOAT
		PidsV1[25].k = 0.025f
		PidsV1 += Nissan_NC3_CVT_Pid()
		PidsV1[26].pid = "2101"
		PidsV1[26].adr = 36
		PidsV1[26].name = "TGT SEC PRESS"
		PidsV1[26].answerType = VALUE_TYPE_FLOAT
		PidsV1[26].k = 0.025f
		PidsV1 += Nissan_NC3_CVT_Pid()
		PidsV1[27].pid = "2101"
		PidsV1[27].adr = 40
		PidsV1[27].name = "ISOLT1"
		// From ISOLT1 onward the V1 offsets advance by 2 between DOUBLE_FLOAT entries (40, 42, 44
		// … 50), leaving room for two-byte fields.
		PidsV1[27].answerType = VALUE_TYPE_DOUBLE_FLOAT
		PidsV1[27].k = 0.001f
		PidsV1 += Nissan_NC3_CVT_Pid()
		PidsV1[28].pid = "2101"
		PidsV1[28].adr = 42
		PidsV1[28].name = "ISOLT2"
		PidsV1[28].answerType = VALUE_TYPE_DOUBLE_FLOAT
		PidsV1[28].k = 0.001f
		PidsV1 += Nissan_NC3_CVT_Pid()
		PidsV1[29].pid = "2101"
		PidsV1[29].adr = 44
		PidsV1[29].name = "ISOLT3"
		PidsV1[29].answerType = VALUE_TYPE_DOUBLE_FLOAT
		PidsV1[29].k = 0.001f
		PidsV1 += Nissan_NC3_CVT_Pid()
		PidsV1[30].pid = "2101"
		PidsV1[30].adr = 46
		PidsV1[30].name = "SOLMON1"
		PidsV1[30].answerType = VALUE_TYPE_DOUBLE_FLOAT
		PidsV1[30].k = 0.001f
		PidsV1 += Nissan_NC3_CVT_Pid()
		PidsV1[31].pid = "2101"
		PidsV1[31].adr = 48
		PidsV1[31].name = "SOLMON2"
		PidsV1[31].answerType = VALUE_TYPE_DOUBLE_FLOAT
		PidsV1[31].k = 0.001f
		PidsV1 += Nissan_NC3_CVT_Pid()
		PidsV1[32].pid = "2101"
		PidsV1[32].adr = 50
		PidsV1[32].name = "SOLMON3"
		PidsV1[32].answerType = VALUE_TYPE_DOUBLE_FLOAT
		PidsV1[32].k = 0.001f
		PidsV1 += Nissan_NC3_CVT_Pid()
		PidsV1[33].pid = "2101"
		PidsV1[33].adr = 68
		PidsV1[33].name = "G SEN SLOPE"
		PidsV1[33].answerType = VALUE_TYPE_DOUBLE_FLOAT
		// G SEN SLOPE is the only V1 entry with smallint turned on.
		PidsV1[33].smallint = true
		PidsV1[33].k = 0.01f
		PidsV1 += Nissan_NC3_CVT_Pid()
		PidsV1[34].pid = "2101"
		PidsV1[34].adr = 71
		PidsV1[34].name = "INPUT REV"
		PidsV1[34].answerType = VALUE_TYPE_FLOAT
		PidsV1[34].k = 32.0f
		PidsV1 += Nissan_NC3_CVT_Pid()
		// A boolean entry gives one row per non-empty bN_Name. Bits left unnamed here (none for
		// adr 53, b6 for adr 54) are skipped in CreateNamesAndValues and in both name lists.
		PidsV1[35].pid = "2101"
		PidsV1[35].adr = 53
		PidsV1[35].answerType = VALUE_TYPE_BOOLEAN
		PidsV1[35].b0_Name = "IDLE SW"
		PidsV1[35].b1_Name = "FULL SW"
		PidsV1[35].b2_Name = "L POSITION SW"
		PidsV1[35].b3_Name = "BRAKE SW"
		PidsV1[35].b4_Name = "P POSITION SW"
		PidsV1[35].b5_Name = "R POSITION SW"
		PidsV1[35].b6_Name = "N POSITION SW"
		PidsV1[35].b7_Name = "D POSITION SW"
		PidsV1 += Nissan_NC3_CVT_Pid()
		PidsV1[36].pid = "2101"
		PidsV1[36].adr = 54
		PidsV1[36].answerType = VALUE_TYPE_BOOLEAN
		PidsV1[36].b0_Name = "MMODE"
		PidsV1[36].b1_Name = "NONMMODE"
		PidsV1[36].b2_Name = "UPLVR"
		PidsV1[36].b3_Name = "DOWNLVR"
		PidsV1[36].b4_Name = "STRUPSW"
		PidsV1[36].b5_Name = "STRDWNSW"
		PidsV1[36].b7_Name = "SPORT MODE SW"
		PidsV1 += Nissan_NC3_CVT_Pid()
		PidsV1[37].pid = "2101"
		PidsV1[37].adr = 55
		PidsV1[37].answerType = VALUE_TYPE_BOOLEAN
		PidsV1[37].b0_Name = "ABS ON"
		PidsV1[37].b4_Name = "TCS ON"
		PidsV1[37].b6_Name = "VDC ON"
		PidsV1 += Nissan_NC3_CVT_Pid()
		PidsV1[38].pid = "2101"
		PidsV1[38].adr = 56
		PidsV1[38].answerType = VALUE_TYPE_BOOLEAN
		PidsV1[38].b4_Name = "ACC ON"
		PidsV1 += Nissan_NC3_CVT_Pid()
		PidsV1[39].pid = "2101"
		PidsV1[39].adr = 57
		PidsV1[39].answerType = VALUE_TYPE_BOOLEAN
		PidsV1[39].b0_Name = "INDPRNG"
		PidsV1[39].b1_Name = "INDRRNG"
		PidsV1[39].b2_Name = "INDNRNG"
		PidsV1[39].b3_Name = "INDDRNG"
		PidsV1[39].b5_Name = "INDLRNG"
		PidsV1 += Nissan_NC3_CVT_Pid()
		PidsV1[40].pid = "2101"
		PidsV1[40].adr = 58
		PidsV1[40].answerType = VALUE_TYPE_BOOLEAN
		PidsV1[40].b3_Name = "MMODE IND"
		PidsV1[40].b4_Name = "SPORT MODE IND"
		PidsV1[40].b5_Name = "CVT LAMP"
		PidsV1[40].b6_Name = "ECO MODE"
		PidsV1 += Nissan_NC3_CVT_Pid()
		PidsV1[41].pid = "2101"
		PidsV1[41].adr = 59
		PidsV1[41].answerType = VALUE_TYPE_BOOLEAN
		PidsV1[41].b0_Name = "SMCOIL A"
		PidsV1[41].b1_Name = "SMCOIL B"
		PidsV1[41].b2_Name = "SMCOIL C"
		PidsV1[41].b3_Name = "SMCOIL D"
		PidsV1 += Nissan_NC3_CVT_Pid()
		PidsV1[42].pid = "2101"
		PidsV1[42].adr = 60
		PidsV1[42].answerType = VALUE_TYPE_BOOLEAN
		PidsV1[42].b4_Name = "LUSEL SOL OUT"
		PidsV1 += Nissan_NC3_CVT_Pid()
		PidsV1[43].pid = "2101"
		PidsV1[43].adr = 61
		PidsV1[43].answerType = VALUE_TYPE_BOOLEAN
		PidsV1[43].b4_Name = "LUSEL SOL MON"
		PidsV1 += Nissan_NC3_CVT_Pid()
		PidsV1[44].pid = "2101"
		PidsV1[44].adr = 62
		PidsV1[44].answerType = VALUE_TYPE_BOOLEAN
		// This entry has a hint but no bit names, so the bit loop adds nothing. When cvtVer is 1,
		// the adr 62 case in CreateNamesAndValues adds one row labelled RANGE with the value
		// mapped to D, S, L, N/P or R.
		PidsV1[44].hint = "RANGE"
		PidsV1 += Nissan_NC3_CVT_Pid()
		PidsV1[45].pid = "2101"
		PidsV1[45].adr = 63
		PidsV1[45].answerType = VALUE_TYPE_BOOLEAN
		// Decoded by the adr 63 case: a value n from 0 to 7 is shown as n+1, anything else as
		// ERROR.
		PidsV1[45].hint = "M GEAR POS"
		PidsV1 += Nissan_NC3_CVT_Pid()
		PidsV1[46].pid = "2101"
		PidsV1[46].adr = 65
		PidsV1[46].answerType = VALUE_TYPE_BOOLEAN
		// Decoded by the adr 65 case, whose strings are built into CreateNamesAndValues rather
		// than held in this entry's lists.
		PidsV1[46].hint = "ENGINE BRAKE LEVEL"
		PidsV1 += Nissan_NC3_CVT_Pid()
		PidsV1[47].pid = "2101"
		PidsV1[47].adr = 70
		PidsV1[47].answerType = VALUE_TYPE_BOOLEAN
		PidsV1[47].b5_Name = "N IDLE STATUS"
		PidsV1 += Nissan_NC3_CVT_Pid()
		PidsV1[48].pid = "2101"
		PidsV1[48].adr = 73
		PidsV1[48].answerType = VALUE_TYPE_BOOLEAN
		// Has both a hint and b3_Name. With cvtVer 1 it gives two rows: ECO SW from bit 3, then
		// DRIVE MODE STATS from the adr 73 case.
		PidsV1[48].hint = "DRIVE MODE STATS"
		PidsV1[48].b3_Name = "ECO SW"

		// Every V2 entry has adr 0 and a pid of its own, so here the pid alone identifies the
		// value. Setting listValues and listStrings to empty arrays matches the defaults; an empty
		// list never matches, and the value is then shown through utils.truncVal.
		PidsV2 += Nissan_NC3_CVT_Pid()
		PidsV2[0].adr = 0
		PidsV2[0].pid = "221101"
		PidsV2[0].answerType = VALUE_TYPE_FLOAT
		PidsV2[0].name = "VSP SENSOR"
		PidsV2[0].listValues = arrayOf<Int>()
		PidsV2[0].listStrings = arrayOf<String>()
		PidsV2 += Nissan_NC3_CVT_Pid()
		PidsV2[1].adr = 0
		PidsV2[1].pid = "221102"
		PidsV2[1].answerType = VALUE_TYPE_FLOAT
		PidsV2[1].name = "ESTM VSP SIG"
		PidsV2[1].listValues = arrayOf<Int>()
		PidsV2[1].listStrings = arrayOf<String>()
		PidsV2 += Nissan_NC3_CVT_Pid()
		PidsV2[2].adr = 0
		PidsV2[2].pid = "221103"
		PidsV2[2].answerType = VALUE_TYPE_FLOAT
		PidsV2[2].name = "VEHICLE SPEED"
		PidsV2[2].listValues = arrayOf<Int>()
		PidsV2[2].listStrings = arrayOf<String>()
		PidsV2 += Nissan_NC3_CVT_Pid()
		PidsV2[3].adr = 0
		PidsV2[3].pid = "221104"
		PidsV2[3].answerType = VALUE_TYPE_FLOAT
		PidsV2[3].name = "SFT VSP"
		PidsV2[3].listValues = arrayOf<Int>()
		PidsV2[3].listStrings = arrayOf<String>()
		PidsV2 += Nissan_NC3_CVT_Pid()
		PidsV2[4].adr = 0
		PidsV2[4].pid = "221105"
		PidsV2[4].answerType = VALUE_TYPE_FLOAT
		PidsV2[4].name = "SLIP REV"
		PidsV2[4].listValues = arrayOf<Int>()
		PidsV2[4].listStrings = arrayOf<String>()
		PidsV2 += Nissan_NC3_CVT_Pid()
		PidsV2[5].adr = 0
		PidsV2[5].pid = "221106"
		PidsV2[5].answerType = VALUE_TYPE_FLOAT
		PidsV2[5].name = "ACCEL POSI SEN 1"
		PidsV2[5].listValues = arrayOf<Int>()
		PidsV2[5].listStrings = arrayOf<String>()
		// This k value also appears on the next three entries and on the V3 entries with the same
		// names, while V1's ACCEL POSI SEN 1 uses a different k.
		PidsV2[5].k = 0.3137255f
		PidsV2 += Nissan_NC3_CVT_Pid()
		PidsV2[6].adr = 0
		PidsV2[6].pid = "221107"
		PidsV2[6].answerType = VALUE_TYPE_FLOAT
		PidsV2[6].name = "TH V OPEN"
		PidsV2[6].listValues = arrayOf<Int>()
		PidsV2[6].listStrings = arrayOf<String>()
		PidsV2[6].k = 0.3137255f
		PidsV2 += Nissan_NC3_CVT_Pid()
		PidsV2[7].adr = 0
		PidsV2[7].pid = "221108"
		PidsV2[7].answerType = VALUE_TYPE_FLOAT
		PidsV2[7].name = "PTD APO"
		PidsV2[7].listValues = arrayOf<Int>()
		PidsV2[7].listStrings = arrayOf<String>()
		PidsV2[7].k = 0.3137255f
		PidsV2 += Nissan_NC3_CVT_Pid()
		PidsV2[8].adr = 0
		PidsV2[8].pid = "221109"
		PidsV2[8].answerType = VALUE_TYPE_FLOAT
		PidsV2[8].name = "SFT TVO"
		PidsV2[8].listValues = arrayOf<Int>()
		PidsV2[8].listStrings = arrayOf<String>()
		PidsV2[8].k = 0.3137255f
		PidsV2 += Nissan_NC3_CVT_Pid()
		PidsV2[9].adr = 0
		PidsV2[9].pid = "22110A"
		PidsV2[9].answerType = VALUE_TYPE_FLOAT
		PidsV2[9].name = "SEC PRESSURE"
		PidsV2[9].listValues = arrayOf<Int>()
		PidsV2[9].listStrings = arrayOf<String>()
		PidsV2[9].k = 0.025f
		PidsV2 += Nissan_NC3_CVT_Pid()
		PidsV2[10].adr = 0
		PidsV2[10].pid = "22110B"
		PidsV2[10].answerType = VALUE_TYPE_FLOAT
		PidsV2[10].name = "PRI PRESSURE"
		PidsV2[10].listValues = arrayOf<Int>()
		PidsV2[10].listStrings = arrayOf<String>()
		PidsV2[10].k = 0.025f
		PidsV2 += Nissan_NC3_CVT_Pid()
		PidsV2[11].adr = 0
		PidsV2[11].pid = "22110C"
		PidsV2[11].answerType = VALUE_TYPE_FLOAT
		PidsV2[11].name = "FLUID TEMP"
		PidsV2[11].listValues = arrayOf<Int>()
		PidsV2[11].listStrings = arrayOf<String>()
		// One of four V2 entries that set a: FLUID TEMP, REQ TRQ D, REQ TRQ and ENGINE COOLANT
		// TEMP.
		PidsV2[11].a = -40.0f
		PidsV2 += Nissan_NC3_CVT_Pid()
		PidsV2[12].adr = 0
		PidsV2[12].pid = "22110D"
		PidsV2[12].answerType = VALUE_TYPE_FLOAT
		PidsV2[12].name = "LU PRS"
		PidsV2[12].listValues = arrayOf<Int>()
		PidsV2[12].listStrings = arrayOf<String>()
		PidsV2[12].k = 0.01f
		PidsV2 += Nissan_NC3_CVT_Pid()
		PidsV2[13].adr = 0
		PidsV2[13].pid = "22110E"
		PidsV2[13].answerType = VALUE_TYPE_FLOAT
		PidsV2[13].name = "LINE PRS"
		PidsV2[13].listValues = arrayOf<Int>()
		PidsV2[13].listStrings = arrayOf<String>()
		PidsV2[13].k = 0.025f
		PidsV2 += Nissan_NC3_CVT_Pid()
		PidsV2[14].adr = 0
		PidsV2[14].pid = "22110F"
		PidsV2[14].answerType = VALUE_TYPE_FLOAT
		PidsV2[14].name = "TRGT PRI PRESSURE"
		PidsV2[14].listValues = arrayOf<Int>()
		PidsV2[14].listStrings = arrayOf<String>()
		PidsV2[14].k = 0.025f
		PidsV2 += Nissan_NC3_CVT_Pid()
		PidsV2[15].adr = 0
		PidsV2[15].pid = "221110"
		PidsV2[15].answerType = VALUE_TYPE_FLOAT
		PidsV2[15].name = "TARGET SELECT PRESSURE"
		PidsV2[15].listValues = arrayOf<Int>()
		PidsV2[15].listStrings = arrayOf<String>()
		PidsV2[15].k = 0.025f
		PidsV2 += Nissan_NC3_CVT_Pid()
		PidsV2[16].adr = 0
		PidsV2[16].pid = "221111"
		PidsV2[16].answerType = VALUE_TYPE_FLOAT
		PidsV2[16].name = "TARGET SEC PRESSUR"
		PidsV2[16].listValues = arrayOf<Int>()
		PidsV2[16].listStrings = arrayOf<String>()
		PidsV2[16].k = 0.025f
		PidsV2 += Nissan_NC3_CVT_Pid()
		PidsV2[17].adr = 0
		PidsV2[17].pid = "221112"
		PidsV2[17].answerType = VALUE_TYPE_FLOAT
		PidsV2[17].name = "REQ TRQ D"
		PidsV2[17].listValues = arrayOf<Int>()
		PidsV2[17].listStrings = arrayOf<String>()
		PidsV2[17].a = -100.0f
		PidsV2[17].k = 2.0f
		PidsV2 += Nissan_NC3_CVT_Pid()
		PidsV2[18].adr = 0
		PidsV2[18].pid = "221113"
		PidsV2[18].answerType = VALUE_TYPE_FLOAT
		PidsV2[18].name = "REQ TRQ"
		PidsV2[18].listValues = arrayOf<Int>()
		PidsV2[18].listStrings = arrayOf<String>()
		PidsV2[18].a = -100.0f
		PidsV2[18].k = 2.0f
		PidsV2 += Nissan_NC3_CVT_Pid()
		PidsV2[19].adr = 0
		PidsV2[19].pid = "221114"
		PidsV2[19].answerType = VALUE_TYPE_FLOAT
		PidsV2[19].name = "L REQ REV"
		PidsV2[19].listValues = arrayOf<Int>()
		PidsV2[19].listStrings = arrayOf<String>()
		PidsV2[19].k = 50.0f
		PidsV2 += Nissan_NC3_CVT_Pid()
		PidsV2[20].adr = 0
		PidsV2[20].pid = "221115"
		PidsV2[20].answerType = VALUE_TYPE_FLOAT
		PidsV2[20].name = "L POSITION SW"
		// With a list set, CreateNamesAndValues rounds the value, finds it in listValues and shows
		// "n: text". A value of 1.0 becomes "1: On". A value not in the list, such as 2.0, falls
		// back to the truncated number.
		PidsV2[20].listValues = arrayOf(0, 1)
		PidsV2[20].listStrings = arrayOf("Off", "On")
		PidsV2 += Nissan_NC3_CVT_Pid()
		PidsV2[21].adr = 0
		PidsV2[21].pid = "221116"
		PidsV2[21].answerType = VALUE_TYPE_FLOAT
		PidsV2[21].name = "DS RANGE SW"
		PidsV2[21].listValues = arrayOf(0, 1)
		PidsV2[21].listStrings = arrayOf("Off", "On")
		PidsV2 += Nissan_NC3_CVT_Pid()
		PidsV2[22].adr = 0
		PidsV2[22].pid = "221117"
		PidsV2[22].answerType = VALUE_TYPE_FLOAT
		PidsV2[22].name = "SPORT MODE SW"
		PidsV2[22].listValues = arrayOf(0, 1)
		PidsV2[22].listStrings = arrayOf("Off", "On")
		PidsV2 += Nissan_NC3_CVT_Pid()
		PidsV2[23].adr = 0
		PidsV2[23].pid = "221118"
		PidsV2[23].answerType = VALUE_TYPE_FLOAT
		PidsV2[23].name = "ECO MODE SW"
		PidsV2[23].listValues = arrayOf(0, 1)
		PidsV2[23].listStrings = arrayOf("Off", "On")
		PidsV2 += Nissan_NC3_CVT_Pid()
		PidsV2[24].adr = 0
		PidsV2[24].pid = "221119"
		PidsV2[24].answerType = VALUE_TYPE_FLOAT
		PidsV2[24].name = "SHIFT IND SIGNAL"
		// Lookup goes through indexOf, so listValues and listStrings must keep the same length and
		// order. Raw 0x12 is 18, at index 9, which maps to M3, and the row reads "18: M3" because
		// the rounded Int is printed in decimal.
		PidsV2[24].listValues =
			arrayOf(
				0,
				1,
				2,
				3,
				4,
				5,
				6,
				0x10,
				0x11,
				0x12,
				0x13,
				0x14,
				0x15,
				0x16,
				0x17
			)
		PidsV2[24].listStrings =
			arrayOf(
				"Off",
				"P",
				"R",
				"N",
				"D",
				"S",
				"L",
				"M1",
				"M2",
				"M3",
				"M4",
				"M5",
				"M6",
				"M7",
				"M8"
			)
		PidsV2 += Nissan_NC3_CVT_Pid()
		PidsV2[25].adr = 0
		PidsV2[25].pid = "22111A"
		PidsV2[25].answerType = VALUE_TYPE_FLOAT
		PidsV2[25].name = "SPORT MODE IND"
		PidsV2[25].listValues = arrayOf(0, 1)
		PidsV2[25].listStrings = arrayOf("Off", "On")
		PidsV2 += Nissan_NC3_CVT_Pid()
		PidsV2[26].adr = 0
		PidsV2[26].pid = "22111B"
		PidsV2[26].answerType = VALUE_TYPE_FLOAT
		PidsV2[26].name = "MANU MODE SIGNAL"
		PidsV2[26].listValues = arrayOf(0, 1)
		PidsV2[26].listStrings = arrayOf("Off", "On")
		PidsV2 += Nissan_NC3_CVT_Pid()
		PidsV2[27].adr = 0
		PidsV2[27].pid = "22111C"
		PidsV2[27].answerType = VALUE_TYPE_FLOAT
		PidsV2[27].name = "DS RANGE SIGNAL"
		PidsV2[27].listValues = arrayOf(0, 1)
		PidsV2[27].listStrings = arrayOf("Off", "On")
		PidsV2 += Nissan_NC3_CVT_Pid()
		PidsV2[28].adr = 0
		PidsV2[28].pid = "22111D"
		PidsV2[28].answerType = VALUE_TYPE_FLOAT
		PidsV2[28].name = "ECO MODE SIGNAL"
		PidsV2[28].listValues = arrayOf(0, 1)
		PidsV2[28].listStrings = arrayOf("Off", "On")
		PidsV2 += Nissan_NC3_CVT_Pid()
		PidsV2[29].adr = 0
		PidsV2[29].pid = "22111E"
		PidsV2[29].answerType = VALUE_TYPE_FLOAT
		PidsV2[29].name = "RANGE"
		PidsV2[29].listValues = arrayOf(0, 1, 2, 3, 4)
		PidsV2[29].listStrings = arrayOf("D", "S", "L", "N/P", "R")
		PidsV2 += Nissan_NC3_CVT_Pid()
		PidsV2[30].adr = 0
		PidsV2[30].pid = "22111F"
		PidsV2[30].answerType = VALUE_TYPE_FLOAT
		PidsV2[30].name = "M GEAR POS"
		PidsV2[30].listValues = arrayOf(0, 1, 2, 3, 4, 5, 6, 7)
		PidsV2[30].listStrings = arrayOf("1", "2", "3", "4", "5", "6", "7", "8")
		PidsV2 += Nissan_NC3_CVT_Pid()
		PidsV2[31].adr = 0
		PidsV2[31].pid = "221121"
		PidsV2[31].answerType = VALUE_TYPE_FLOAT
		PidsV2[31].name = "PLCMOD"
		PidsV2[31].listValues = arrayOf(0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10)
		// Eleven values map to eleven strings. Adding a string without a matching value, or the
		// reverse, moves every label after it.
		PidsV2[31].listStrings =
			arrayOf(
				"*PLMIN",
				"*Cryogenic temperature",
				"*Low divergence racing",
				"*Low vehicle speed racing",
				"*High rotary racing",
				"*Normal select",
				"*Idol time MIN pressure",
				"*Usually",
				"*Low divergence RD select",
				"*Low divergence racing 2",
				"*LU solenoid abnormality"
			)
		PidsV2 += Nissan_NC3_CVT_Pid()
		PidsV2[32].adr = 0
		PidsV2[32].pid = "221122"
		PidsV2[32].answerType = VALUE_TYPE_FLOAT
		PidsV2[32].name = "CURSFT"
		PidsV2[32].listValues = arrayOf(0, 1, 2, 3, 4, 5, 6, 7)
		PidsV2[32].listStrings = arrayOf( "*NORM", "*ABSVFAL", "*ECONOMY", "*MANU", "*AUTOPOWER", "*LINEAR", "*ETCFAL", "*STRT")
		PidsV2 += Nissan_NC3_CVT_Pid()
		PidsV2[33].adr = 0
		PidsV2[33].pid = "221123"
		PidsV2[33].answerType = VALUE_TYPE_FLOAT
		PidsV2[33].name = "ENGINE BRAKE LEVEL"
		PidsV2[33].listValues = arrayOf(0, 1, 2, 3, 4)
		// The strings here come from this list, while V1 entries with the same name are decoded by
		// the fixed adr 65 mapping in CreateNamesAndValues. The two layouts can show different
		// text for the same raw value.
		PidsV2[33].listStrings = arrayOf("Def", "+1", "-1", "-1", "Off")
		PidsV2 += Nissan_NC3_CVT_Pid()
		PidsV2[34].adr = 0
		PidsV2[34].pid = "221124"
		PidsV2[34].answerType = VALUE_TYPE_FLOAT
		PidsV2[34].name = "DRIVE MODE STATS"
		PidsV2[34].listValues = arrayOf(0, 1, 2, 3)
		PidsV2[34].listStrings = arrayOf("NORMAL", "ECO", "SPORT", "SNOW")
		PidsV2 += Nissan_NC3_CVT_Pid()
		PidsV2[35].adr = 0
		PidsV2[35].pid = "221125"
		PidsV2[35].answerType = VALUE_TYPE_FLOAT
		PidsV2[35].name = "AIR BLDING STATE"
		PidsV2[35].listValues = arrayOf(0, 1, 2, 3, 4, 5)
		PidsV2[35].listStrings = arrayOf("INCOMP", "INCOMP(1h)", "COMP", "INCOMP(3h)", "INCOMP(4h)", "INCOMP(5h)")
		PidsV2 += Nissan_NC3_CVT_Pid()
		PidsV2[36].adr = 0
		PidsV2[36].pid = "221126"
		PidsV2[36].answerType = VALUE_TYPE_FLOAT
		PidsV2[36].name = "ELECTRIC OP DUTY"
		PidsV2[36].listValues = arrayOf<Int>()
		PidsV2[36].listStrings = arrayOf<String>()
		PidsV2 += Nissan_NC3_CVT_Pid()
		PidsV2[37].adr = 0
		PidsV2[37].pid = "221127"
		PidsV2[37].answerType = VALUE_TYPE_FLOAT
		PidsV2[37].name = "E-OP DUTY MON"
		PidsV2[37].listValues = arrayOf<Int>()
		PidsV2[37].listStrings = arrayOf<String>()
		PidsV2 += Nissan_NC3_CVT_Pid()
		PidsV2[38].adr = 0
		PidsV2[38].pid = "221128"
		PidsV2[38].answerType = VALUE_TYPE_FLOAT
		PidsV2[38].name = "ENGINE COOLANT TEMP"
		PidsV2[38].listValues = arrayOf<Int>()
		PidsV2[38].listStrings = arrayOf<String>()
		PidsV2[38].a = -40.0f
		PidsV2 += Nissan_NC3_CVT_Pid()
		PidsV2[39].adr = 0
		PidsV2[39].pid = "221129"
		PidsV2[39].answerType = VALUE_TYPE_FLOAT
		PidsV2[39].name = "*Instructions Line Press"
		PidsV2[39].listValues = arrayOf<Int>()
		PidsV2[39].listStrings = arrayOf<String>()
		PidsV2[39].k = 0.025f
		PidsV2 += Nissan_NC3_CVT_Pid()
		PidsV2[40].adr = 0
		PidsV2[40].pid = "22112B"
		PidsV2[40].answerType = VALUE_TYPE_FLOAT
		PidsV2[40].name = "AXLE TYPE"
		PidsV2[40].listValues = arrayOf(0, 1)
		PidsV2[40].listStrings = arrayOf("2WD", "4WD")
		PidsV2 += Nissan_NC3_CVT_Pid()
		PidsV2[41].adr = 0
		PidsV2[41].pid = "22112C"
		PidsV2[41].answerType = VALUE_TYPE_FLOAT
		PidsV2[41].name = "INSPECTION PERMISSION"
		PidsV2[41].listValues = arrayOf(0, 1)
		PidsV2[41].listStrings = arrayOf("NG", "OK")
		PidsV2 += Nissan_NC3_CVT_Pid()
		PidsV2[42].adr = 0
		PidsV2[42].pid = "22112D"
		PidsV2[42].answerType = VALUE_TYPE_FLOAT
		PidsV2[42].name = "CVT INSPECTION STATUS"
		PidsV2[42].listValues = arrayOf<Int>()
		PidsV2[42].listStrings = arrayOf<String>()
		// The largest k among the V2 FLOAT entries. Every other list-free V2 FLOAT entry keeps a k
		// of 1.0 or smaller.
		PidsV2[42].k = 10.0f
		// From here on, V2 entries are DOUBLE_FLOAT until the boolean block at 221301.
		PidsV2 += Nissan_NC3_CVT_Pid()
		PidsV2[43].adr = 0
		PidsV2[43].pid = "221201"
		PidsV2[43].answerType = VALUE_TYPE_DOUBLE_FLOAT
		PidsV2[43].name = "INPUT SPEED SENSOR"
		PidsV2[43].listValues = arrayOf<Int>()
		PidsV2[43].listStrings = arrayOf<String>()
		PidsV2 += Nissan_NC3_CVT_Pid()
		PidsV2[44].adr = 0
		PidsV2[44].pid = "221202"
		PidsV2[44].answerType = VALUE_TYPE_DOUBLE_FLOAT
		PidsV2[44].name = "PRI SPEED SEN"
		PidsV2[44].listValues = arrayOf<Int>()
		PidsV2[44].listStrings = arrayOf<String>()
		PidsV2 += Nissan_NC3_CVT_Pid()
		PidsV2[45].adr = 0
		PidsV2[45].pid = "221203"
		PidsV2[45].answerType = VALUE_TYPE_DOUBLE_FLOAT
		PidsV2[45].name = "SEC REV SENSOR"
		PidsV2[45].listValues = arrayOf<Int>()
		PidsV2[45].listStrings = arrayOf<String>()
		PidsV2 += Nissan_NC3_CVT_Pid()
		PidsV2[46].adr = 0
		PidsV2[46].pid = "221204"
		PidsV2[46].answerType = VALUE_TYPE_DOUBLE_FLOAT
		PidsV2[46].name = "ENG SPEED SIG"
		PidsV2[46].listValues = arrayOf<Int>()
		PidsV2[46].listStrings = arrayOf<String>()
		PidsV2 += Nissan_NC3_CVT_Pid()
		PidsV2[47].adr = 0
		PidsV2[47].pid = "221205"
		PidsV2[47].answerType = VALUE_TYPE_DOUBLE_FLOAT
		PidsV2[47].name = "SEC PRESSURE SEN"
		PidsV2[47].listValues = arrayOf<Int>()
		PidsV2[47].listStrings = arrayOf<String>()
		PidsV2[47].k = 0.0048875855f   //5*X/1023
		PidsV2 += Nissan_NC3_CVT_Pid()
		PidsV2[48].adr = 0
		PidsV2[48].pid = "221206"
		PidsV2[48].answerType = VALUE_TYPE_DOUBLE_FLOAT
		PidsV2[48].name = "PRI PRESSURE SEN"
		PidsV2[48].listValues = arrayOf<Int>()
		PidsV2[48].listStrings = arrayOf<String>()
		PidsV2[48].k = 0.0048875855f   //5*X/1023
		PidsV2 += Nissan_NC3_CVT_Pid()
		PidsV2[49].adr = 0
		PidsV2[49].pid = "221207"
		PidsV2[49].answerType = VALUE_TYPE_DOUBLE_FLOAT
		PidsV2[49].name = "ATF TEMP SEN"
		PidsV2[49].listValues = arrayOf<Int>()
		PidsV2[49].listStrings = arrayOf<String>()
		PidsV2[49].k = 0.0048875855f   //5*X/1023
		PidsV2 += Nissan_NC3_CVT_Pid()
		PidsV2[50].adr = 0
		PidsV2[50].pid = "221208"
		PidsV2[50].answerType = VALUE_TYPE_DOUBLE_FLOAT
		PidsV2[50].name = "G SENSOR"
		PidsV2[50].listValues = arrayOf<Int>()
		PidsV2[50].listStrings = arrayOf<String>()
		// smallint is set on the V2 entries G SENSOR, G SPEED, the four torque values and G SEN
		// SLOPE.
		PidsV2[50].smallint = true
		PidsV2[50].k = 0.0001f
		PidsV2 += Nissan_NC3_CVT_Pid()
		PidsV2[51].adr = 0
		PidsV2[51].pid = "221209"
		PidsV2[51].answerType = VALUE_TYPE_DOUBLE_FLOAT
		PidsV2[51].name = "VIGN SEN"
		PidsV2[51].listValues = arrayOf<Int>()
		PidsV2[51].listStrings = arrayOf<String>()
		PidsV2[51].k = 0.019550342f
		PidsV2 += Nissan_NC3_CVT_Pid()
		PidsV2[52].adr = 0
		PidsV2[52].pid = "22120A"
		PidsV2[52].answerType = VALUE_TYPE_DOUBLE_FLOAT
		PidsV2[52].name = "PVIGN VOLT"
		PidsV2[52].listValues = arrayOf<Int>()
		PidsV2[52].listStrings = arrayOf<String>()
		PidsV2[52].k = 0.019550342f
		PidsV2 += Nissan_NC3_CVT_Pid()
		PidsV2[53].adr = 0
		PidsV2[53].pid = "22120C"
		PidsV2[53].answerType = VALUE_TYPE_DOUBLE_FLOAT
		PidsV2[53].name = "INPUT REV"
		PidsV2[53].listValues = arrayOf<Int>()
		PidsV2[53].listStrings = arrayOf<String>()
		PidsV2 += Nissan_NC3_CVT_Pid()
		PidsV2[54].adr = 0
		PidsV2[54].pid = "22120D"
		PidsV2[54].answerType = VALUE_TYPE_DOUBLE_FLOAT
		PidsV2[54].name = "PRI SPEED"
		PidsV2[54].listValues = arrayOf<Int>()
		PidsV2[54].listStrings = arrayOf<String>()
		PidsV2 += Nissan_NC3_CVT_Pid()
		PidsV2[55].adr = 0
		PidsV2[55].pid = "22120E"
		PidsV2[55].answerType = VALUE_TYPE_DOUBLE_FLOAT
		PidsV2[55].name = "SEC SPEED"
		PidsV2[55].listValues = arrayOf<Int>()
		PidsV2[55].listStrings = arrayOf<String>()
		PidsV2 += Nissan_NC3_CVT_Pid()
		PidsV2[56].adr = 0
		PidsV2[56].pid = "22120F"
		PidsV2[56].answerType = VALUE_TYPE_DOUBLE_FLOAT
		PidsV2[56].name = "ENG SPEED"
		PidsV2[56].listValues = arrayOf<Int>()
		PidsV2[56].listStrings = arrayOf<String>()
		PidsV2 += Nissan_NC3_CVT_Pid()
		PidsV2[57].adr = 0
		PidsV2[57].pid = "221210"
		PidsV2[57].answerType = VALUE_TYPE_DOUBLE_FLOAT
		PidsV2[57].name = "PULLEY GEAR RATIO"
		PidsV2[57].listValues = arrayOf<Int>()
		PidsV2[57].listStrings = arrayOf<String>()
		PidsV2[57].k = 0.0001f
		PidsV2 += Nissan_NC3_CVT_Pid()
		PidsV2[58].adr = 0
		PidsV2[58].pid = "221211"
		PidsV2[58].answerType = VALUE_TYPE_DOUBLE_FLOAT
		PidsV2[58].name = "G SPEED"
		PidsV2[58].listValues = arrayOf<Int>()
		PidsV2[58].listStrings = arrayOf<String>()
		PidsV2[58].smallint = true
		PidsV2[58].k = 0.00390625f
		PidsV2 += Nissan_NC3_CVT_Pid()
		PidsV2[59].adr = 0
		PidsV2[59].pid = "221212"
		PidsV2[59].answerType = VALUE_TYPE_DOUBLE_FLOAT
		PidsV2[59].name = "ENG TRQ ACT"
		PidsV2[59].listValues = arrayOf<Int>()
		PidsV2[59].listStrings = arrayOf<String>()
		PidsV2[59].smallint = true
		PidsV2[59].k = 0.1f
		PidsV2 += Nissan_NC3_CVT_Pid()
		PidsV2[60].adr = 0
		PidsV2[60].pid = "221213"
		PidsV2[60].answerType = VALUE_TYPE_DOUBLE_FLOAT
		PidsV2[60].name = "ENG TRQ PTD"
		PidsV2[60].listValues = arrayOf<Int>()
		PidsV2[60].listStrings = arrayOf<String>()
		PidsV2[60].smallint = true
		PidsV2[60].k = 0.1f
		PidsV2 += Nissan_NC3_CVT_Pid()
		PidsV2[61].adr = 0
		PidsV2[61].pid = "221214"
		PidsV2[61].answerType = VALUE_TYPE_DOUBLE_FLOAT
		PidsV2[61].name = "VENG TRQ"
		PidsV2[61].listValues = arrayOf<Int>()
		PidsV2[61].listStrings = arrayOf<String>()
		PidsV2[61].smallint = true
		PidsV2[61].k = 0.1f
		PidsV2 += Nissan_NC3_CVT_Pid()
		PidsV2[62].adr = 0
		PidsV2[62].pid = "221215"
		PidsV2[62].answerType = VALUE_TYPE_DOUBLE_FLOAT
		PidsV2[62].name = "PRI TRQ"
		PidsV2[62].listValues = arrayOf<Int>()
		PidsV2[62].listStrings = arrayOf<String>()
		PidsV2[62].smallint = true
		PidsV2[62].k = 0.1f
		PidsV2 += Nissan_NC3_CVT_Pid()
		PidsV2[63].adr = 0
		PidsV2[63].pid = "221216"
		PidsV2[63].answerType = VALUE_TYPE_DOUBLE_FLOAT
		PidsV2[63].name = "TRQ RTO"
		PidsV2[63].listValues = arrayOf<Int>()
		PidsV2[63].listStrings = arrayOf<String>()
		PidsV2[63].k = 0.00390625f
		PidsV2 += Nissan_NC3_CVT_Pid()
		PidsV2[64].adr = 0
		PidsV2[64].pid = "221217"
		PidsV2[64].answerType = VALUE_TYPE_DOUBLE_FLOAT
		PidsV2[64].name = "DSR REV"
		PidsV2[64].listValues = arrayOf<Int>()
		PidsV2[64].listStrings = arrayOf<String>()
		PidsV2 += Nissan_NC3_CVT_Pid()
		PidsV2[65].adr = 0
		PidsV2[65].pid = "221218"
		PidsV2[65].answerType = VALUE_TYPE_DOUBLE_FLOAT
		PidsV2[65].name = "TGT PLLY GR RATIO"
		PidsV2[65].listValues = arrayOf<Int>()
		PidsV2[65].listStrings = arrayOf<String>()
		PidsV2[65].k = 0.0001f
		PidsV2 += Nissan_NC3_CVT_Pid()
		PidsV2[66].adr = 0
		PidsV2[66].pid = "221219"
		PidsV2[66].answerType = VALUE_TYPE_DOUBLE_FLOAT
		PidsV2[66].name = "ISOLT1"
		PidsV2[66].listValues = arrayOf<Int>()
		PidsV2[66].listStrings = arrayOf<String>()
		PidsV2[66].k = 0.001f
		PidsV2 += Nissan_NC3_CVT_Pid()
		PidsV2[67].adr = 0
		PidsV2[67].pid = "22121A"
		PidsV2[67].answerType = VALUE_TYPE_DOUBLE_FLOAT
		PidsV2[67].name = "ISOLT2"
		PidsV2[67].listValues = arrayOf<Int>()
		PidsV2[67].listStrings = arrayOf<String>()
		PidsV2[67].k = 0.001f
		PidsV2 += Nissan_NC3_CVT_Pid()
		PidsV2[68].adr = 0
		PidsV2[68].pid = "22121B"
		PidsV2[68].answerType = VALUE_TYPE_DOUBLE_FLOAT
		PidsV2[68].name = "PRI SOLENOID"
		PidsV2[68].listValues = arrayOf<Int>()
		PidsV2[68].listStrings = arrayOf<String>()
		PidsV2[68].k = 0.001f
		PidsV2 += Nissan_NC3_CVT_Pid()
		PidsV2[69].adr = 0
		PidsV2[69].pid = "22121C"
		PidsV2[69].answerType = VALUE_TYPE_DOUBLE_FLOAT
		PidsV2[69].name = "SEC SOLENOID CURRENT"
		PidsV2[69].listValues = arrayOf<Int>()
		PidsV2[69].listStrings = arrayOf<String>()
		PidsV2[69].k = 0.001f
		PidsV2 += Nissan_NC3_CVT_Pid()
		PidsV2[70].adr = 0
		PidsV2[70].pid = "22121D"
		PidsV2[70].answerType = VALUE_TYPE_DOUBLE_FLOAT
		PidsV2[70].name = "SELECT SOLENOID CURRENT"
		PidsV2[70].listValues = arrayOf<Int>()
		PidsV2[70].listStrings = arrayOf<String>()
		PidsV2[70].k = 0.001f
		PidsV2 += Nissan_NC3_CVT_Pid()
		PidsV2[71].adr = 0
		PidsV2[71].pid = "22121E"
		PidsV2[71].answerType = VALUE_TYPE_DOUBLE_FLOAT
		PidsV2[71].name = "SOLMON1"
		PidsV2[71].listValues = arrayOf<Int>()
		PidsV2[71].listStrings = arrayOf<String>()
		PidsV2[71].k = 0.004f
		PidsV2 += Nissan_NC3_CVT_Pid()
		PidsV2[72].adr = 0
		PidsV2[72].pid = "22121F"
		PidsV2[72].answerType = VALUE_TYPE_DOUBLE_FLOAT
		PidsV2[72].name = "SOLMON2"
		PidsV2[72].listValues = arrayOf<Int>()
		PidsV2[72].listStrings = arrayOf<String>()
		PidsV2[72].k = 0.004f
		PidsV2 += Nissan_NC3_CVT_Pid()
		PidsV2[73].adr = 0
		PidsV2[73].pid = "221221"
		PidsV2[73].answerType = VALUE_TYPE_DOUBLE_FLOAT
		PidsV2[73].name = "PRI SOL MON"
		PidsV2[73].listValues = arrayOf<Int>()
		PidsV2[73].listStrings = arrayOf<String>()
		PidsV2[73].k = 0.004f   //0,004*X
		PidsV2 += Nissan_NC3_CVT_Pid()
		PidsV2[74].adr = 0
		PidsV2[74].pid = "221222"
		PidsV2[74].answerType = VALUE_TYPE_DOUBLE_FLOAT
		PidsV2[74].name = "SEC SOL MON CURRENT"
		PidsV2[74].listValues = arrayOf<Int>()
		PidsV2[74].listStrings = arrayOf<String>()
		PidsV2[74].k = 0.004f
		PidsV2 += Nissan_NC3_CVT_Pid()
		PidsV2[75].adr = 0
		PidsV2[75].pid = "221223"
		PidsV2[75].answerType = VALUE_TYPE_DOUBLE_FLOAT
		PidsV2[75].name = "SELECT SOL MON CURRENT"
		PidsV2[75].listValues = arrayOf<Int>()
		PidsV2[75].listStrings = arrayOf<String>()
		PidsV2[75].k = 0.004f
		PidsV2 += Nissan_NC3_CVT_Pid()
		PidsV2[76].adr = 0
		PidsV2[76].pid = "221224"
		PidsV2[76].answerType = VALUE_TYPE_DOUBLE_FLOAT
		PidsV2[76].name = "G SEN SLOPE"
		PidsV2[76].listValues = arrayOf<Int>()
		PidsV2[76].listStrings = arrayOf<String>()
		PidsV2[76].smallint = true
		PidsV2[76].k = 0.01f
		PidsV2 += Nissan_NC3_CVT_Pid()
		PidsV2[77].adr = 0
		PidsV2[77].pid = "221225"
		PidsV2[77].answerType = VALUE_TYPE_DOUBLE_FLOAT
		PidsV2[77].name = "*Lockup Prohibition Condition"
		PidsV2[77].listValues = arrayOf<Int>()
		PidsV2[77].listStrings = arrayOf<String>()
		PidsV2 += Nissan_NC3_CVT_Pid()
		PidsV2[78].adr = 0
		PidsV2[78].pid = "221226"
		PidsV2[78].answerType = VALUE_TYPE_DOUBLE_FLOAT
		PidsV2[78].name = "*Lockup Meuse Off State"
		PidsV2[78].listValues = arrayOf<Int>()
		PidsV2[78].listStrings = arrayOf<String>()
		PidsV2 += Nissan_NC3_CVT_Pid()
		PidsV2[79].adr = 0
		PidsV2[79].pid = "221227"
		PidsV2[79].answerType = VALUE_TYPE_DOUBLE_FLOAT
		PidsV2[79].name = "G SENSOR VOLT"
		PidsV2[79].listValues = arrayOf<Int>()
		PidsV2[79].listStrings = arrayOf<String>()
		PidsV2[79].k = 0.0048875855f
		PidsV2 += Nissan_NC3_CVT_Pid()
		PidsV2[80].adr = 0
		PidsV2[80].pid = "221301"
		// From here on, each V2 boolean bit has its own list. The default "On"/"Off" text is
		// replaced whenever the rounded bit value is listed, so a b7_Value of 1.0 gives "1: On"
		// here. Rows always come out in b0 to b7 order, whatever order the names are assigned in.
		PidsV2[80].answerType = VALUE_TYPE_BOOLEAN
		PidsV2[80].b7_Name = "D POSITION SW"
		// For this entry the rows come out as P, R, N and then D POSITION SW, because
		// CreateNamesAndValues checks b4 before b7.
		PidsV2[80].b7_listValues = arrayOf(0, 1)
		PidsV2[80].b7_listStrings = arrayOf("Off", "On")
		PidsV2[80].b6_Name = "N POSITION SW"
		PidsV2[80].b6_listValues = arrayOf(0, 1)
		PidsV2[80].b6_listStrings = arrayOf("Off", "On")
		PidsV2[80].b5_Name = "R POSITION SW"
		PidsV2[80].b5_listValues = arrayOf(0, 1)
		PidsV2[80].b5_listStrings = arrayOf("Off", "On")
		PidsV2[80].b4_Name = "P POSITION SW"
		PidsV2[80].b4_listValues = arrayOf(0, 1)
		PidsV2[80].b4_listStrings = arrayOf("Off", "On")
		PidsV2 += Nissan_NC3_CVT_Pid()
		PidsV2[81].adr = 0
		PidsV2[81].pid = "221302"
		PidsV2[81].answerType = VALUE_TYPE_BOOLEAN
		PidsV2[81].b7_Name = "BRAKE SW"
		PidsV2[81].b7_listValues = arrayOf(0, 1)
		PidsV2[81].b7_listStrings = arrayOf("Off", "On")
		PidsV2[81].b6_Name = "IDLE SW"
		PidsV2[81].b6_listValues = arrayOf(0, 1)
		PidsV2[81].b6_listStrings = arrayOf("Off", "On")
		PidsV2 += Nissan_NC3_CVT_Pid()
		PidsV2[82].adr = 0
		PidsV2[82].pid = "221303"
		PidsV2[82].answerType = VALUE_TYPE_BOOLEAN
		PidsV2[82].b7_Name = "STRDWNSW"
		PidsV2[82].b7_listValues = arrayOf(0, 1)
		PidsV2[82].b7_listStrings = arrayOf("Off", "On")
		PidsV2[82].b6_Name = "STRUPSW"
		PidsV2[82].b6_listValues = arrayOf(0, 1)
		PidsV2[82].b6_listStrings = arrayOf("Off", "On")
		PidsV2 += Nissan_NC3_CVT_Pid()
		PidsV2[83].adr = 0
		PidsV2[83].pid = "221304"
		PidsV2[83].answerType = VALUE_TYPE_BOOLEAN
		PidsV2[83].b7_Name = "DOWNLVR"
		PidsV2[83].b7_listValues = arrayOf(0, 1)
		PidsV2[83].b7_listStrings = arrayOf("Off", "On")
		PidsV2[83].b6_Name = "UPLVR"
		PidsV2[83].b6_listValues = arrayOf(0, 1)
		PidsV2[83].b6_listStrings = arrayOf("Off", "On")
		PidsV2[83].b5_Name = "NONMMODE"
		PidsV2[83].b5_listValues = arrayOf(0, 1)
		PidsV2[83].b5_listStrings = arrayOf("Off", "On")
		PidsV2[83].b4_Name = "MMODE"
		PidsV2[83].b4_listValues = arrayOf(0, 1)
		PidsV2[83].b4_listStrings = arrayOf("Off", "On")
		PidsV2 += Nissan_NC3_CVT_Pid()
		PidsV2[84].adr = 0
		PidsV2[84].pid = "221305"
		PidsV2[84].answerType = VALUE_TYPE_BOOLEAN
		PidsV2[84].b7_Name = "TOW MODE SW"
		PidsV2[84].b7_listValues = arrayOf(0, 1)
		PidsV2[84].b7_listStrings = arrayOf("Off", "On")
		PidsV2 += Nissan_NC3_CVT_Pid()
		PidsV2[85].adr = 0
		PidsV2[85].pid = "221306"
		PidsV2[85].answerType = VALUE_TYPE_BOOLEAN
		PidsV2[85].b7_Name = "CVT LAMP"
		PidsV2[85].b7_listValues = arrayOf(0, 1)
		PidsV2[85].b7_listStrings = arrayOf("Off", "On")
		PidsV2 += Nissan_NC3_CVT_Pid()
		PidsV2[86].adr = 0
		PidsV2[86].pid = "221307"
		PidsV2[86].answerType = VALUE_TYPE_BOOLEAN
		PidsV2[86].b7_Name = "VDCFAIL SIGNAL"
		PidsV2[86].b7_listValues = arrayOf(0, 1)
		PidsV2[86].b7_listStrings = arrayOf("OFF", "ON")
		PidsV2[86].b6_Name = "VDC ON"
		PidsV2[86].b6_listValues = arrayOf(0, 1)
		PidsV2[86].b6_listStrings = arrayOf("OFF", "ON")
		PidsV2[86].b5_Name = "TCS ON"
		PidsV2[86].b5_listValues = arrayOf(0, 1)
		PidsV2[86].b5_listStrings = arrayOf("OFF", "ON")
		PidsV2[86].b4_Name = "TCS ON1"
		PidsV2[86].b4_listValues = arrayOf(0, 1)
		PidsV2[86].b4_listStrings = arrayOf("OFF", "ON")
		PidsV2[86].b3_Name = "TCS ON2"
		PidsV2[86].b3_listValues = arrayOf(0, 1)
		PidsV2[86].b3_listStrings = arrayOf("OFF", "ON")
		PidsV2[86].b2_Name = "ABS FAIL SIGNAL"
		PidsV2[86].b2_listValues = arrayOf(0, 1)
		PidsV2[86].b2_listStrings = arrayOf("OFF", "ON")
		PidsV2[86].b1_Name = "ABS ON"
		PidsV2[86].b1_listValues = arrayOf(0, 1)
		PidsV2[86].b1_listStrings = arrayOf("OFF", "ON")
		PidsV2 += Nissan_NC3_CVT_Pid()
		PidsV2[87].adr = 0
		PidsV2[87].pid = "221308"
		PidsV2[87].answerType = VALUE_TYPE_BOOLEAN
		PidsV2[87].b7_Name = "ACC ON"
		PidsV2[87].b7_listValues = arrayOf(0, 1)
		PidsV2[87].b7_listStrings = arrayOf("OFF", "ON")
		PidsV2[87].b6_Name = "ACC ON1"
		PidsV2[87].b6_listValues = arrayOf(0, 1)
		PidsV2[87].b6_listStrings = arrayOf("OFF", "ON")
		PidsV2 += Nissan_NC3_CVT_Pid()
		PidsV2[88].adr = 0
		PidsV2[88].pid = "221309"
		PidsV2[88].answerType = VALUE_TYPE_BOOLEAN
		PidsV2[88].b7_Name = "G SEN CALIBRATION"
		PidsV2[88].b7_listValues = arrayOf(0, 1)
		PidsV2[88].b7_listStrings = arrayOf("YET", "DONE")
		PidsV2[88].b6_Name = "*N Idol Learning"
		PidsV2[88].b6_listValues = arrayOf(0, 1)
		PidsV2[88].b6_listStrings = arrayOf("*Done", "*Yet")
		PidsV2[88].b5_Name = "N IDLE STATUS"
		PidsV2[88].b5_listValues = arrayOf(0, 1)
		PidsV2[88].b5_listStrings = arrayOf("OFF", "ON")
		PidsV2 += Nissan_NC3_CVT_Pid()
		PidsV2[89].adr = 0
		PidsV2[89].pid = "22130A"
		PidsV2[89].answerType = VALUE_TYPE_BOOLEAN
		// Only the even bits are named, and each list holds four values. A bit value of 2.0 fails
		// the exact 1.0 test, so it starts as "Off" and then becomes "2: ERROR" from the list.
		PidsV2[89].b6_Name = "SNOW MODE"
		PidsV2[89].b6_listValues = arrayOf(0, 1, 2, 3)
		PidsV2[89].b6_listStrings = arrayOf("OFF", "ON", "ERROR", "ERROR(3h)")
		PidsV2[89].b4_Name = "ECO MODE"
		PidsV2[89].b4_listValues = arrayOf(0, 1, 2, 3)
		PidsV2[89].b4_listStrings = arrayOf("OFF", "ON", "ERROR", "ERROR(3h)")
		PidsV2[89].b2_Name = "NORMAL MODE"
		PidsV2[89].b2_listValues = arrayOf(0, 1, 2, 3)
		PidsV2[89].b2_listStrings = arrayOf("OFF", "ON", "ERROR", "ERROR(3h)")
		PidsV2[89].b0_Name = "SPORT MODE"
		PidsV2[89].b0_listValues = arrayOf(0, 1, 2, 3)
		PidsV2[89].b0_listStrings = arrayOf("OFF", "ON", "ERROR", "ERROR(3h)")
		PidsV2 += Nissan_NC3_CVT_Pid()
		PidsV2[90].adr = 0
		PidsV2[90].pid = "22130B"
		PidsV2[90].answerType = VALUE_TYPE_BOOLEAN
		PidsV2[90].b7_Name = "Functioning"
		PidsV2[90].b7_listValues = arrayOf(0, 1)
		PidsV2[90].b7_listStrings = arrayOf("Off", "On")
		PidsV2[90].b6_Name = "ELECTRIC OP RELAY"
		PidsV2[90].b6_listValues = arrayOf(0, 1)
		PidsV2[90].b6_listStrings = arrayOf("Off", "On")
		PidsV2[90].b5_Name = "E-OP RELAY MON"
		PidsV2[90].b5_listValues = arrayOf(0, 1)
		PidsV2[90].b5_listStrings = arrayOf("Off", "On")

		// V3 reuses pid 2101 with a layout that starts at adr 3. Entries without a k keep the 1.0
		// default, and entries without an a keep 0.
		PidsV3 += Nissan_NC3_CVT_Pid()
		PidsV3[0].pid = "2101"
		PidsV3[0].adr = 3
		PidsV3[0].answerType = VALUE_TYPE_FLOAT
		PidsV3[0].name = "VSP SENSOR"
		PidsV3 += Nissan_NC3_CVT_Pid()
		PidsV3[1].pid = "2101"
		PidsV3[1].adr = 4
		PidsV3[1].answerType = VALUE_TYPE_FLOAT
		PidsV3[1].name = "ESTM VSP SIG"
		PidsV3 += Nissan_NC3_CVT_Pid()
		PidsV3[2].pid = "2101"
		PidsV3[2].adr = 5
		PidsV3[2].answerType = VALUE_TYPE_FLOAT
		PidsV3[2].name = "PRI SPEED SEN"
		PidsV3[2].k = 32.0f
		PidsV3 += Nissan_NC3_CVT_Pid()
		PidsV3[3].pid = "2101"
		PidsV3[3].adr = 6
		PidsV3[3].answerType = VALUE_TYPE_FLOAT
		PidsV3[3].name = "SEC SPEED"
		PidsV3[3].k = 64.0f
		PidsV3 += Nissan_NC3_CVT_Pid()
		PidsV3[4].pid = "2101"
		PidsV3[4].adr = 7
		PidsV3[4].answerType = VALUE_TYPE_FLOAT
		PidsV3[4].name = "OUT SPEED SENSOR"
		PidsV3[4].k = 64.0f
		PidsV3 += Nissan_NC3_CVT_Pid()
		PidsV3[5].pid = "2101"
		PidsV3[5].adr = 8
		PidsV3[5].answerType = VALUE_TYPE_FLOAT
		PidsV3[5].name = "ENG SPEED SIG"
		PidsV3[5].k = 32.0f
		PidsV3 += Nissan_NC3_CVT_Pid()
		PidsV3[6].pid = "2101"
		PidsV3[6].adr = 9
		PidsV3[6].answerType = VALUE_TYPE_FLOAT
		PidsV3[6].name = "LINE HYDRAULIC SEN"
		PidsV3[6].k = 0.019607844f
		PidsV3 += Nissan_NC3_CVT_Pid()
		PidsV3[7].pid = "2101"
		PidsV3[7].adr = 10
		PidsV3[7].answerType = VALUE_TYPE_FLOAT
		PidsV3[7].name = "ATF TEMP SEN"
		PidsV3[7].k = 0.009803922f
		PidsV3 += Nissan_NC3_CVT_Pid()
		PidsV3[8].pid = "2101"
		PidsV3[8].adr = 11
		PidsV3[8].answerType = VALUE_TYPE_FLOAT
		PidsV3[8].name = "G SENSOR"
		PidsV3[8].k = 0.019607844f
		PidsV3 += Nissan_NC3_CVT_Pid()
		PidsV3[9].pid = "2101"
		PidsV3[9].adr = 12
		PidsV3[9].answerType = VALUE_TYPE_FLOAT
		PidsV3[9].name = "VIGN SEN"
		PidsV3[9].k = 0.078431375f
		PidsV3 += Nissan_NC3_CVT_Pid()
		PidsV3[10].pid = "2101"
		PidsV3[10].adr = 13
		PidsV3[10].answerType = VALUE_TYPE_FLOAT
		PidsV3[10].name = "VEHICLE SPEED"
		PidsV3 += Nissan_NC3_CVT_Pid()
		PidsV3[11].pid = "2101"
		PidsV3[11].adr = 14
		PidsV3[11].answerType = VALUE_TYPE_FLOAT
		PidsV3[11].name = "SFT VSP"
		PidsV3 += Nissan_NC3_CVT_Pid()
		PidsV3[12].pid = "2101"
		PidsV3[12].adr = 15
		PidsV3[12].answerType = VALUE_TYPE_FLOAT
		PidsV3[12].name = "TBN SPEED"
		PidsV3[12].k = 32.0f
		PidsV3 += Nissan_NC3_CVT_Pid()
		PidsV3[13].pid = "2101"
		PidsV3[13].adr = 16
		PidsV3[13].answerType = VALUE_TYPE_FLOAT
		PidsV3[13].name = "PRI SPEED"
		PidsV3[13].k = 32.0f
		PidsV3 += Nissan_NC3_CVT_Pid()
		PidsV3[14].pid = "2101"
		PidsV3[14].adr = 17
		PidsV3[14].answerType = VALUE_TYPE_FLOAT
		PidsV3[14].name = "SEC SPEED"
		PidsV3[14].k = 64.0f
		PidsV3 += Nissan_NC3_CVT_Pid()
		PidsV3[15].pid = "2101"
		PidsV3[15].adr = 18
		PidsV3[15].answerType = VALUE_TYPE_FLOAT
		PidsV3[15].name = "OUT SPEED"
		PidsV3[15].k = 64.0f
		PidsV3 += Nissan_NC3_CVT_Pid()
		PidsV3[16].pid = "2101"
		PidsV3[16].adr = 19
		PidsV3[16].answerType = VALUE_TYPE_FLOAT
		PidsV3[16].name = "ENG SPEED"
		PidsV3[16].k = 32.0f
		PidsV3 += Nissan_NC3_CVT_Pid()
		PidsV3[17].pid = "2101"
		PidsV3[17].adr = 20
		PidsV3[17].answerType = VALUE_TYPE_FLOAT
		PidsV3[17].name = "SLIP REV"
		// SLIP REV sets shortbyte but keeps the default k, unlike its V1 counterpart, which sets k
		// to 1.0 explicitly.
		PidsV3[17].shortbyte = true
		PidsV3 += Nissan_NC3_CVT_Pid()
		PidsV3[18].pid = "2101"
		PidsV3[18].adr = 21
		PidsV3[18].answerType = VALUE_TYPE_FLOAT
		PidsV3[18].name = "GEAR RATIO"
		PidsV3[18].k = 0.04f
		PidsV3 += Nissan_NC3_CVT_Pid()
		PidsV3[19].pid = "2101"
		PidsV3[19].adr = 22
		PidsV3[19].answerType = VALUE_TYPE_FLOAT
		PidsV3[19].name = "PULLEY GEAR RATIO"
		PidsV3[19].k = 0.04f
		PidsV3 += Nissan_NC3_CVT_Pid()
		PidsV3[20].pid = "2101"
		PidsV3[20].adr = 23
		PidsV3[20].answerType = VALUE_TYPE_FLOAT
		PidsV3[20].name = "Sub Shift Gear"
		// One of the few V3 FLOAT entries with a list. Raw 2 is shown as "2: 2nd" and raw 3 as the
		// truncated number.
		PidsV3[20].listValues = arrayOf(0, 1, 2)
		PidsV3[20].listStrings = arrayOf("gear change", "1st", "2nd")
		PidsV3 += Nissan_NC3_CVT_Pid()
		PidsV3[21].pid = "2101"
		PidsV3[21].adr = 24
		PidsV3[21].answerType = VALUE_TYPE_FLOAT
		PidsV3[21].name = "G SPEED"
		PidsV3[21].shortbyte = true
		PidsV3[21].k = 0.031f
		PidsV3 += Nissan_NC3_CVT_Pid()
		PidsV3[22].pid = "2101"
		PidsV3[22].adr = 25
		PidsV3[22].answerType = VALUE_TYPE_FLOAT
		PidsV3[22].name = "ACCEL POSI SEN 1"
		PidsV3[22].k = 0.3137255f
		PidsV3 += Nissan_NC3_CVT_Pid()
		PidsV3[23].pid = "2101"
		PidsV3[23].adr = 26
		PidsV3[23].answerType = VALUE_TYPE_FLOAT
		PidsV3[23].name = "TH V OPEN"
		PidsV3[23].k = 0.3137255f
		PidsV3 += Nissan_NC3_CVT_Pid()
		PidsV3[24].pid = "2101"
		PidsV3[24].adr = 27
		PidsV3[24].answerType = VALUE_TYPE_FLOAT
		PidsV3[24].name = "PTD APO"
		PidsV3[24].k = 0.3137255f
		PidsV3 += Nissan_NC3_CVT_Pid()
		PidsV3[25].pid = "2101"
		PidsV3[25].adr = 28
		PidsV3[25].answerType = VALUE_TYPE_FLOAT
		PidsV3[25].name = "SFT TVO"
		PidsV3[25].k = 0.3137255f
		PidsV3 += Nissan_NC3_CVT_Pid()
		PidsV3[26].pid = "2101"
		PidsV3[26].adr = 29
		PidsV3[26].answerType = VALUE_TYPE_FLOAT
		PidsV3[26].name = "ENG TRQ ACT"
		PidsV3[26].shortbyte = true
		// The four torque entries at adr 29 to 32 set both shortbyte and k.
		PidsV3[26].k = 6.4f
		PidsV3 += Nissan_NC3_CVT_Pid()
		PidsV3[27].pid = "2101"
		PidsV3[27].adr = 30
		PidsV3[27].answerType = VALUE_TYPE_FLOAT
		PidsV3[27].name = "ENG TRQ PTD"
		PidsV3[27].shortbyte = true
		PidsV3[27].k = 6.4f
		PidsV3 += Nissan_NC3_CVT_Pid()
		PidsV3[28].pid = "2101"
		PidsV3[28].adr = 31
		PidsV3[28].answerType = VALUE_TYPE_FLOAT
		PidsV3[28].name = "VENG TRQ"
		PidsV3[28].shortbyte = true
		PidsV3[28].k = 6.4f
		PidsV3 += Nissan_NC3_CVT_Pid()
		PidsV3[29].pid = "2101"
		PidsV3[29].adr = 32
		PidsV3[29].answerType = VALUE_TYPE_FLOAT
		PidsV3[29].name = "PRI TRQ"
		PidsV3[29].shortbyte = true
		PidsV3[29].k = 6.4f
		PidsV3 += Nissan_NC3_CVT_Pid()
		PidsV3[30].pid = "2101"
		PidsV3[30].adr = 33
		PidsV3[30].answerType = VALUE_TYPE_FLOAT
		PidsV3[30].name = "TRQ RTO"
		PidsV3[30].k = 0.015625f
		PidsV3 += Nissan_NC3_CVT_Pid()
		PidsV3[31].pid = "2101"
		PidsV3[31].adr = 34
		PidsV3[31].answerType = VALUE_TYPE_FLOAT
		PidsV3[31].name = "LINE PRS"
		PidsV3[31].k = 0.025f
		PidsV3 += Nissan_NC3_CVT_Pid()
		PidsV3[32].pid = "2101"
		PidsV3[32].adr = 35
		PidsV3[32].answerType = VALUE_TYPE_FLOAT
		PidsV3[32].name = "ATF TEMP"
		// ATF TEMP in V3 sets a directly and has no table lookup. The fluidTemp lookup keys on adr
		// 29 and cvtVer 1, and adr 29 here is ENG TRQ ACT.
		PidsV3[32].a = -40.0f
		PidsV3 += Nissan_NC3_CVT_Pid()
		PidsV3[33].pid = "2101"
		PidsV3[33].adr = 36
		PidsV3[33].answerType = VALUE_TYPE_FLOAT
		PidsV3[33].name = "DSR REV"
		PidsV3[33].k = 32.0f
		PidsV3 += Nissan_NC3_CVT_Pid()
		PidsV3[34].pid = "2101"
		PidsV3[34].adr = 37
		PidsV3[34].answerType = VALUE_TYPE_FLOAT
		PidsV3[34].name = "DGEAR RATIO"
		PidsV3[34].k = 0.04f
		PidsV3 += Nissan_NC3_CVT_Pid()
		PidsV3[35].pid = "2101"
		PidsV3[35].adr = 38
		PidsV3[35].answerType = VALUE_TYPE_FLOAT
		PidsV3[35].name = "DSR GEAR RATIO"
		PidsV3[35].k = 0.04f
		PidsV3 += Nissan_NC3_CVT_Pid()
		PidsV3[36].pid = "2101"
		PidsV3[36].adr = 39
		PidsV3[36].answerType = VALUE_TYPE_FLOAT
		PidsV3[36].name = "Target Sub Shift Gear"
		PidsV3 += Nissan_NC3_CVT_Pid()
		PidsV3[37].pid = "2101"
		PidsV3[37].adr = 40
		PidsV3[37].answerType = VALUE_TYPE_FLOAT
		PidsV3[37].name = "LU PRS"
		PidsV3[37].shortbyte = true
		PidsV3[37].k = 0.01f
		PidsV3 += Nissan_NC3_CVT_Pid()
		PidsV3[38].pid = "2101"
		PidsV3[38].adr = 41
		PidsV3[38].answerType = VALUE_TYPE_FLOAT
		PidsV3[38].name = "LINE PRS"
		PidsV3[38].k = 0.025f
		PidsV3 += Nissan_NC3_CVT_Pid()
		PidsV3[39].pid = "2101"
		PidsV3[39].adr = 42
		PidsV3[39].answerType = VALUE_TYPE_FLOAT
		PidsV3[39].name = "PRI PRESS"
		PidsV3[39].k = 0.025f
		PidsV3 += Nissan_NC3_CVT_Pid()
		PidsV3[40].pid = "2101"
		PidsV3[40].adr = 43
		PidsV3[40].answerType = VALUE_TYPE_FLOAT
		PidsV3[40].name = "HR PRS"
		PidsV3[40].k = 0.025f
		PidsV3 += Nissan_NC3_CVT_Pid()
		PidsV3[41].pid = "2101"
		PidsV3[41].adr = 44
		PidsV3[41].answerType = VALUE_TYPE_FLOAT
		PidsV3[41].name = "LB PRS"
		PidsV3[41].k = 0.025f
		PidsV3 += Nissan_NC3_CVT_Pid()
		PidsV3[42].pid = "2101"
		PidsV3[42].adr = 45
		PidsV3[42].answerType = VALUE_TYPE_FLOAT
		PidsV3[42].name = "REQ TRQ D"
		PidsV3[42].shortbyte = true
		// REQ TRQ D and REQ TRQ share a, k and shortbyte with each other, while the V2 entries of
		// the same names do not set shortbyte.
		PidsV3[42].a = -100.0f
		PidsV3[42].k = 2.0f
		PidsV3 += Nissan_NC3_CVT_Pid()
		PidsV3[43].pid = "2101"
		PidsV3[43].adr = 46
		PidsV3[43].answerType = VALUE_TYPE_FLOAT
		PidsV3[43].name = "REQ TRQ"
		PidsV3[43].shortbyte = true
		PidsV3[43].a = -100.0f
		PidsV3[43].k = 2.0f
		PidsV3 += Nissan_NC3_CVT_Pid()
		PidsV3[44].pid = "2101"
		PidsV3[44].adr = 47
		PidsV3[44].answerType = VALUE_TYPE_FLOAT
		PidsV3[44].name = "L REQ REV"
		PidsV3[44].k = 50.0f
		PidsV3 += Nissan_NC3_CVT_Pid()
		PidsV3[45].pid = "2101"
		PidsV3[45].adr = 48
		PidsV3[45].answerType = VALUE_TYPE_DOUBLE_FLOAT
		PidsV3[45].name = "ISOLT1"
		PidsV3[45].k = 0.001f
		PidsV3 += Nissan_NC3_CVT_Pid()
		PidsV3[46].pid = "2101"
		PidsV3[46].adr = 50
		PidsV3[46].answerType = VALUE_TYPE_DOUBLE_FLOAT
		PidsV3[46].name = "ISOLT2"
		PidsV3[46].k = 0.001f
		PidsV3 += Nissan_NC3_CVT_Pid()
		PidsV3[47].pid = "2101"
		PidsV3[47].adr = 52
		PidsV3[47].answerType = VALUE_TYPE_DOUBLE_FLOAT
		PidsV3[47].name = "PRI SOL Operation"
		PidsV3[47].k = 0.001f
		PidsV3 += Nissan_NC3_CVT_Pid()
		PidsV3[48].pid = "2101"
		PidsV3[48].adr = 54
		PidsV3[48].answerType = VALUE_TYPE_DOUBLE_FLOAT
		PidsV3[48].name = "HR SOL Operation"
		PidsV3[48].k = 0.001f
		PidsV3 += Nissan_NC3_CVT_Pid()
		PidsV3[49].pid = "2101"
		PidsV3[49].adr = 56
		PidsV3[49].answerType = VALUE_TYPE_DOUBLE_FLOAT
		PidsV3[49].name = "LB SOL Operation"
		PidsV3[49].k = 0.001f
		PidsV3 += Nissan_NC3_CVT_Pid()
		PidsV3[50].pid = "2101"
		PidsV3[50].adr = 58
		PidsV3[50].answerType = VALUE_TYPE_DOUBLE_FLOAT
		PidsV3[50].name = "SOLMON1"
		PidsV3[50].k = 0.001f
		PidsV3 += Nissan_NC3_CVT_Pid()
		PidsV3[51].pid = "2101"
		PidsV3[51].adr = 60
		PidsV3[51].answerType = VALUE_TYPE_DOUBLE_FLOAT
		PidsV3[51].name = "SOLMON2"
		PidsV3[51].k = 0.001f
		PidsV3 += Nissan_NC3_CVT_Pid()
		PidsV3[52].pid = "2101"
		PidsV3[52].adr = 62
		PidsV3[52].answerType = VALUE_TYPE_DOUBLE_FLOAT
		PidsV3[52].name = "PRI SOL Monitor"
		PidsV3[52].k = 0.001f
		PidsV3 += Nissan_NC3_CVT_Pid()
		PidsV3[53].pid = "2101"
		PidsV3[53].adr = 64
		PidsV3[53].answerType = VALUE_TYPE_DOUBLE_FLOAT
		PidsV3[53].name = "HR SOL Monitor"
		PidsV3[53].k = 0.001f
		PidsV3 += Nissan_NC3_CVT_Pid()
		PidsV3[54].pid = "2101"
		PidsV3[54].adr = 66
		PidsV3[54].answerType = VALUE_TYPE_DOUBLE_FLOAT
		PidsV3[54].name = "LB SOL Monitor"
		PidsV3[54].k = 0.001f
		PidsV3 += Nissan_NC3_CVT_Pid()
		PidsV3[55].pid = "2101"
		PidsV3[55].adr = 68
		// V3 splits each status byte into one entry per bit, all on adr 68. Each entry names a
		// single bit, so CreateNamesAndValues gives exactly one row per entry, in table order, and
		// the entries' order sets the display order.
		PidsV3[55].answerType = VALUE_TYPE_BOOLEAN
		PidsV3[55].b6_Name = "N POSITION SW"
		PidsV3[55].b6_listValues = arrayOf(0, 1)
		PidsV3[55].b6_listStrings = arrayOf("OFF", "ON")
		PidsV3 += Nissan_NC3_CVT_Pid()
		PidsV3[56].pid = "2101"
		PidsV3[56].adr = 68
		PidsV3[56].answerType = VALUE_TYPE_BOOLEAN
		PidsV3[56].b5_Name = "R POSITION SW"
		PidsV3[56].b5_listValues = arrayOf(0, 1)
		PidsV3[56].b5_listStrings = arrayOf("OFF", "ON")
		PidsV3 += Nissan_NC3_CVT_Pid()
		PidsV3[57].pid = "2101"
		PidsV3[57].adr = 68
		PidsV3[57].answerType = VALUE_TYPE_BOOLEAN
		PidsV3[57].b4_Name = "P POSITION SW"
		PidsV3[57].b4_listValues = arrayOf(0, 1)
		PidsV3[57].b4_listStrings = arrayOf("OFF", "ON")
		PidsV3 += Nissan_NC3_CVT_Pid()
		PidsV3[58].pid = "2101"
		PidsV3[58].adr = 68
		PidsV3[58].answerType = VALUE_TYPE_BOOLEAN
		PidsV3[58].b3_Name = "BRAKE SW"
		PidsV3[58].b3_listValues = arrayOf(0, 1)
		PidsV3[58].b3_listStrings = arrayOf("OFF", "ON")
		PidsV3 += Nissan_NC3_CVT_Pid()
		PidsV3[59].pid = "2101"
		PidsV3[59].adr = 68
		PidsV3[59].answerType = VALUE_TYPE_BOOLEAN
		PidsV3[59].b2_Name = "L POSITION SW"
		PidsV3[59].b2_listValues = arrayOf(0, 1)
		PidsV3[59].b2_listStrings = arrayOf("OFF", "ON")
		PidsV3 += Nissan_NC3_CVT_Pid()
		PidsV3[60].pid = "2101"
		PidsV3[60].adr = 68
		PidsV3[60].answerType = VALUE_TYPE_BOOLEAN
		PidsV3[60].b0_Name = "IDLE SW"
		PidsV3[60].b0_listValues = arrayOf(0, 1)
		PidsV3[60].b0_listStrings = arrayOf("OFF", "ON")
		PidsV3 += Nissan_NC3_CVT_Pid()
		PidsV3[61].pid = "2101"
		PidsV3[61].adr = 68
		PidsV3[61].answerType = VALUE_TYPE_BOOLEAN
		// D POSITION SW (bit 7) is appended after IDLE SW, so its row follows the others for adr
		// 68 even though it is the highest bit.
		PidsV3[61].b7_Name = "D POSITION SW"
		PidsV3[61].b7_listValues = arrayOf(0, 1)
		PidsV3[61].b7_listStrings = arrayOf("OFF", "ON")
		PidsV3 += Nissan_NC3_CVT_Pid()
		PidsV3[62].pid = "2101"
		PidsV3[62].adr = 69
		PidsV3[62].answerType = VALUE_TYPE_BOOLEAN
		PidsV3[62].b7_Name = "SPORT MODE SW"
		PidsV3[62].b7_listValues = arrayOf(0, 1)
		PidsV3[62].b7_listStrings = arrayOf("OFF", "ON")
		PidsV3 += Nissan_NC3_CVT_Pid()
		PidsV3[63].pid = "2101"
		PidsV3[63].adr = 69
		PidsV3[63].answerType = VALUE_TYPE_BOOLEAN
		PidsV3[63].b5_Name = "STRDWNSW"
		PidsV3[63].b5_listValues = arrayOf(0, 1)
		PidsV3[63].b5_listStrings = arrayOf("OFF", "ON")
		PidsV3 += Nissan_NC3_CVT_Pid()
		PidsV3[64].pid = "2101"
		PidsV3[64].adr = 69
		PidsV3[64].answerType = VALUE_TYPE_BOOLEAN
		PidsV3[64].b4_Name = "STRUPSW"
		PidsV3[64].b4_listValues = arrayOf(0, 1)
		PidsV3[64].b4_listStrings = arrayOf("OFF", "ON")
		PidsV3 += Nissan_NC3_CVT_Pid()
		PidsV3[65].pid = "2101"
		PidsV3[65].adr = 69
		PidsV3[65].answerType = VALUE_TYPE_BOOLEAN
		PidsV3[65].b3_Name = "DOWNLVR"
		PidsV3[65].b3_listValues = arrayOf(0, 1)
		PidsV3[65].b3_listStrings = arrayOf("OFF", "ON")
		PidsV3 += Nissan_NC3_CVT_Pid()
		PidsV3[66].pid = "2101"
		PidsV3[66].adr = 69
		PidsV3[66].answerType = VALUE_TYPE_BOOLEAN
		PidsV3[66].b2_Name = "UPLVR"
		PidsV3[66].b2_listValues = arrayOf(0, 1)
		PidsV3[66].b2_listStrings = arrayOf("OFF", "ON")
		PidsV3 += Nissan_NC3_CVT_Pid()
		PidsV3[67].pid = "2101"
		PidsV3[67].adr = 69
		PidsV3[67].answerType = VALUE_TYPE_BOOLEAN
		PidsV3[67].b1_Name = "NONMMODE"
		PidsV3[67].b1_listValues = arrayOf(0, 1)
		PidsV3[67].b1_listStrings = arrayOf("OFF", "ON")
		PidsV3 += Nissan_NC3_CVT_Pid()
		PidsV3[68].pid = "2101"
		PidsV3[68].adr = 69
		PidsV3[68].answerType = VALUE_TYPE_BOOLEAN
		PidsV3[68].b0_Name = "MMODE"
		PidsV3[68].b0_listValues = arrayOf(0, 1)
		PidsV3[68].b0_listStrings = arrayOf("OFF", "ON")
		PidsV3 += Nissan_NC3_CVT_Pid()
		PidsV3[69].pid = "2101"
		PidsV3[69].adr = 70
		PidsV3[69].answerType = VALUE_TYPE_BOOLEAN
		PidsV3[69].b5_Name = "INDLRNG"
		PidsV3[69].b5_listValues = arrayOf(0, 1)
		PidsV3[69].b5_listStrings = arrayOf("OFF", "ON")
		PidsV3 += Nissan_NC3_CVT_Pid()
		PidsV3[70].pid = "2101"
		PidsV3[70].adr = 70
		PidsV3[70].answerType = VALUE_TYPE_BOOLEAN
		PidsV3[70].b3_Name = "INDDRNG"
		PidsV3[70].b3_listValues = arrayOf(0, 1)
		PidsV3[70].b3_listStrings = arrayOf("OFF", "ON")
		PidsV3 += Nissan_NC3_CVT_Pid()
		PidsV3[71].pid = "2101"
		PidsV3[71].adr = 70
		PidsV3[71].answerType = VALUE_TYPE_BOOLEAN
		PidsV3[71].b2_Name = "INDNRNG"
		PidsV3[71].b2_listValues = arrayOf(0, 1)
		PidsV3[71].b2_listStrings = arrayOf("OFF", "ON")
		PidsV3 += Nissan_NC3_CVT_Pid()
		PidsV3[72].pid = "2101"
		PidsV3[72].adr = 70
		PidsV3[72].answerType = VALUE_TYPE_BOOLEAN
		PidsV3[72].b1_Name = "INDRRNG"
		PidsV3[72].b1_listValues = arrayOf(0, 1)
		PidsV3[72].b1_listStrings = arrayOf("OFF", "ON")
		PidsV3 += Nissan_NC3_CVT_Pid()
		PidsV3[73].pid = "2101"
		PidsV3[73].adr = 70
		PidsV3[73].answerType = VALUE_TYPE_BOOLEAN
		PidsV3[73].b0_Name = "INDPRNG"
		PidsV3[73].b0_listValues = arrayOf(0, 1)
		PidsV3[73].b0_listStrings = arrayOf("OFF", "ON")
		PidsV3 += Nissan_NC3_CVT_Pid()
		PidsV3[74].pid = "2101"
		PidsV3[74].adr = 71
		PidsV3[74].answerType = VALUE_TYPE_BOOLEAN
		PidsV3[74].b5_Name = "CVT LAMP"
		PidsV3[74].b5_listValues = arrayOf(0, 1)
		PidsV3[74].b5_listStrings = arrayOf("OFF", "ON")
		PidsV3 += Nissan_NC3_CVT_Pid()
		PidsV3[75].pid = "2101"
		PidsV3[75].adr = 71
		PidsV3[75].answerType = VALUE_TYPE_BOOLEAN
		PidsV3[75].b4_Name = "SPORT MODE IND"
		PidsV3[75].b4_listValues = arrayOf(0, 1)
		PidsV3[75].b4_listStrings = arrayOf("OFF", "ON")
		PidsV3 += Nissan_NC3_CVT_Pid()
		PidsV3[76].pid = "2101"
		PidsV3[76].adr = 71
		PidsV3[76].answerType = VALUE_TYPE_BOOLEAN
		PidsV3[76].b3_Name = "MMODE IND"
		PidsV3[76].b3_listValues = arrayOf(0, 1)
		PidsV3[76].b3_listStrings = arrayOf("OFF", "ON")
		PidsV3 += Nissan_NC3_CVT_Pid()
		// Entries for adr 72 are listed with bit 0 (ABS ON) before bit 1 (ABS FAIL SIGNAL), so
		// their rows appear in that order.
		PidsV3[77].pid = "2101"
		PidsV3[77].adr = 72
		PidsV3[77].answerType = VALUE_TYPE_BOOLEAN
		PidsV3[77].b7_Name = "VDCFAIL SIGNAL"
		PidsV3[77].b7_listValues = arrayOf(0, 1)
		PidsV3[77].b7_listStrings = arrayOf("OFF", "ON")
		PidsV3 += Nissan_NC3_CVT_Pid()
		PidsV3[78].pid = "2101"
		PidsV3[78].adr = 72
		PidsV3[78].answerType = VALUE_TYPE_BOOLEAN
		PidsV3[78].b6_Name = "VDC ON"
		PidsV3[78].b6_listValues = arrayOf(0, 1)
		PidsV3[78].b6_listStrings = arrayOf("OFF", "ON")
		PidsV3 += Nissan_NC3_CVT_Pid()
		PidsV3[79].pid = "2101"
		PidsV3[79].adr = 72
		PidsV3[79].answerType = VALUE_TYPE_BOOLEAN
		PidsV3[79].b4_Name = "TCS ON"
		PidsV3[79].b4_listValues = arrayOf(0, 1)
		PidsV3[79].b4_listStrings = arrayOf("OFF", "ON")
		PidsV3 += Nissan_NC3_CVT_Pid()
		PidsV3[80].pid = "2101"
		PidsV3[80].adr = 72
		PidsV3[80].answerType = VALUE_TYPE_BOOLEAN
		PidsV3[80].b3_Name = "TCS ON1"
		PidsV3[80].b3_listValues = arrayOf(0, 1)
		PidsV3[80].b3_listStrings = arrayOf("OFF", "ON")
		PidsV3 += Nissan_NC3_CVT_Pid()
		PidsV3[81].pid = "2101"
		PidsV3[81].adr = 72
		PidsV3[81].answerType = VALUE_TYPE_BOOLEAN
		PidsV3[81].b2_Name = "TCS ON2"
		PidsV3[81].b2_listValues = arrayOf(0, 1)
		PidsV3[81].b2_listStrings = arrayOf("OFF", "ON")
		PidsV3 += Nissan_NC3_CVT_Pid()
		PidsV3[82].pid = "2101"
		PidsV3[82].adr = 72
		PidsV3[82].answerType = VALUE_TYPE_BOOLEAN
		PidsV3[82].b0_Name = "ABS ON"
		PidsV3[82].b0_listValues = arrayOf(0, 1)
		PidsV3[82].b0_listStrings = arrayOf("OFF", "ON")
		PidsV3 += Nissan_NC3_CVT_Pid()
		PidsV3[83].pid = "2101"
		PidsV3[83].adr = 72
		PidsV3[83].answerType = VALUE_TYPE_BOOLEAN
		PidsV3[83].b1_Name = "ABS FAIL SIGNAL"
		PidsV3[83].b1_listValues = arrayOf(0, 1)
		PidsV3[83].b1_listStrings = arrayOf("OFF", "ON")
		PidsV3 += Nissan_NC3_CVT_Pid()
		PidsV3[84].pid = "2101"
		PidsV3[84].adr = 73
		PidsV3[84].answerType = VALUE_TYPE_BOOLEAN
		PidsV3[84].b4_Name = "ACC ON"
		PidsV3[84].b4_listValues = arrayOf(0, 1)
		PidsV3[84].b4_listStrings = arrayOf("OFF", "ON")
		PidsV3 += Nissan_NC3_CVT_Pid()
		PidsV3[85].pid = "2101"
		PidsV3[85].adr = 73
		PidsV3[85].answerType = VALUE_TYPE_BOOLEAN
		PidsV3[85].b2_Name = "ACC ON1"
		PidsV3[85].b2_listValues = arrayOf(0, 1)
		PidsV3[85].b2_listStrings = arrayOf("OFF", "ON")
		PidsV3 += Nissan_NC3_CVT_Pid()
		PidsV3[86].pid = "2101"
		PidsV3[86].adr = 74
		PidsV3[86].answerType = VALUE_TYPE_BOOLEAN
		PidsV3[86].b5_Name = "M 4WD FAIL SIGNAL"
		PidsV3[86].b5_listValues = arrayOf(0, 1)
		PidsV3[86].b5_listStrings = arrayOf("OFF", "ON")
		PidsV3 += Nissan_NC3_CVT_Pid()
		PidsV3[87].pid = "2101"
		PidsV3[87].adr = 74
		PidsV3[87].answerType = VALUE_TYPE_BOOLEAN
		PidsV3[87].b3_Name = "M 4WD ON"
		PidsV3[87].b3_listValues = arrayOf(0, 1)
		PidsV3[87].b3_listStrings = arrayOf("OFF", "ON")
		PidsV3 += Nissan_NC3_CVT_Pid()
		PidsV3[88].pid = "2101"
		PidsV3[88].adr = 74
		PidsV3[88].answerType = VALUE_TYPE_BOOLEAN
		PidsV3[88].b1_Name = "M 4WD-TCS ON"
		PidsV3[88].b1_listValues = arrayOf(0, 1)
		PidsV3[88].b1_listStrings = arrayOf("OFF", "ON")
		PidsV3 += Nissan_NC3_CVT_Pid()
		PidsV3[89].pid = "2101"
		// RANGE in V3 is a FLOAT with a list, not a boolean with a hint, so the adr-based cases in
		// CreateNamesAndValues do not apply to it: adr 75 has no case there.
		PidsV3[89].adr = 75
		PidsV3[89].answerType = VALUE_TYPE_FLOAT
		PidsV3[89].name = "RANGE"
		PidsV3[89].listValues = arrayOf(0, 1, 2, 3, 4)
		PidsV3[89].listStrings = arrayOf("D", "S", "L", "N/P", "R")
		PidsV3 += Nissan_NC3_CVT_Pid()
		PidsV3[90].pid = "2101"
		PidsV3[90].adr = 76
		PidsV3[90].answerType = VALUE_TYPE_FLOAT
		PidsV3[90].name = "M GEAR POS"
		PidsV3[90].listValues =
			arrayOf(
				0,
				1,
				2,
				3,
				4,
				5,
				6,
				7
			)
		PidsV3[90].listStrings =
			arrayOf(
				"1st gear",
				"2nd gear",
				"3rd gear",
				"4th gear",
				"5th gear",
				"6th gear",
				"7th gear",
				"8th gear"
			)
		PidsV3 += Nissan_NC3_CVT_Pid()
		PidsV3[91].pid = "2101"
		PidsV3[91].adr = 77
		PidsV3[91].answerType = VALUE_TYPE_FLOAT
		PidsV3[91].name = "PLCMOD"
		PidsV3[91].listValues =
			arrayOf(
				0,
				1,
				2,
				3,
				4,
				5,
				6,
				7,
				8,
				9,
				10
			)
		PidsV3[91].listStrings =
			arrayOf(
				"PLMIN",
				"Very Low Temp",
				"Racing Low Open",
				"Racing Low Speed",
				"Racing High Rev",
				"NORMAL SELECT",
				"MIN PRES on IDLE",
				"NORMAL",
				"RD SELECT Low Open",
				"Racing Low Open2",
				"LU SOLT ERROR"
			)
		PidsV3 += Nissan_NC3_CVT_Pid()
		PidsV3[92].pid = "2101"
		// Added after entries 74 to 76, which use the same adr 71 with other bits. These rows
		// therefore come out after the ones for adr 72 to 77.
		PidsV3[92].adr = 71
		PidsV3[92].answerType = VALUE_TYPE_BOOLEAN
		PidsV3[92].b6_Name = "ECO MODE"
		PidsV3[92].b6_listValues = arrayOf(0, 1)
		PidsV3[92].b6_listStrings = arrayOf("OFF", "ON")
		PidsV3 += Nissan_NC3_CVT_Pid()
		PidsV3[93].pid = "2101"
		PidsV3[93].adr = 71
		PidsV3[93].answerType = VALUE_TYPE_BOOLEAN
		PidsV3[93].b2_Name = "SPORT MODE SW 1"
		PidsV3[93].b2_listValues = arrayOf(0, 1)
		PidsV3[93].b2_listStrings = arrayOf("OFF", "ON")
		PidsV3 += Nissan_NC3_CVT_Pid()
		PidsV3[94].pid = "2101"
		PidsV3[94].adr = 73
		PidsV3[94].answerType = VALUE_TYPE_BOOLEAN
		PidsV3[94].b3_Name = "ECO SW"
		PidsV3[94].b3_listValues = arrayOf(0, 1)
		PidsV3[94].b3_listStrings = arrayOf("OFF", "ON")
	}

    /**
     * Builds one snapshot of the enabled values. It clears the three row lists, adds an UPDATE
     * TIME row, then walks Pids in order: numeric entries give a label row plus some adr-based
     * extras, and boolean entries give one row per named bit plus the adr-based hint rows. The
     * rows go into the Intent as parallel arrays, and the Intent passes through tripComp before
     * being returned. The method also updates prevTime and, on its first run, the paid-module flag
     * and its preferences.
     */
    fun CreateNamesAndValues(time: Long): Intent {
        // The action string is the app's package-style name. Receivers of this broadcast find the
        // rows under the extras set below.
        val intent = Intent("com.calrerex.econtool")
        names.clear()
        values.clear()
        floatValues.clear()
        // Elapsed milliseconds since the previous call; it is 0 on the first call because prevTime
        // is still 0. For example, prevTime 10000 and time 10500 give 500, reported as 0.5.
        var updatetime = if (prevTime == 0L) 0L else time - prevTime
        prevTime = time
        // Gaps over 6000 ms are reported as 0 instead of as a long interval. A call at 20000 after
        // one at 10500 gives 9500, which is reset to 0.
        if (updatetime > 6000) updatetime = 0L
        var updatetimeFloat = updatetime / 1000f
        var updatetimeStr = updatetimeFloat.toString()
        // Added before any entry, so names and values always hold at least this row and the check
        // before the putExtra calls always passes.
        addParam("UPDATE TIME", updatetimeStr, updatetimeFloat)
        // Membership is an exact string match on pid. An entry whose pid is not in EnabledPids
        // adds no rows at all, including its adr-based extras.
        for (i in Pids.indices) if (Pids[i].pid in EnabledPids) {
            if (Pids[i].answerType == VALUE_TYPE_FLOAT || Pids[i].answerType == VALUE_TYPE_DOUBLE_FLOAT || Pids[i].answerType == VALUE_TYPE_FDD) {
                // The list match uses value.roundToInt(), which throws IllegalArgumentException if
                // the value is NaN. The float sent in FloatValues is the raw value, not the
                // rounded or listed one. Example: RANGE with value 3.0 and list 0..4 gives "3:
                // N/P". A value with no list gives the output of utils.truncVal as text.
                if (Pids[i].name.isNotEmpty()) addParam(Pids[i].name, if (Pids[i].listValues.contains(Pids[i].value.roundToInt())) Pids[i].value.roundToInt().toString() + ": " + Pids[i].listStrings[Pids[i].listValues.indexOf(Pids[i].value.roundToInt())] else utils.truncVal(Pids[i].value).toString(), Pids[i].value)
                // These cases key only on adr and cvtVer, not on pid or table. Any numeric entry
                // at adr 29 triggers the lookup whenever cvtVer is 1.
                when (Pids[i].adr) {
                    // ATF temperature is looked up in the table by the raw value
                    29 -> if (cvtVer == 1) {
                        // toInt() truncates toward zero, so 29.9 reads index 29. The index must
                        // fall within 0 to 255, or the array access throws.
                        val value = utils.truncVal(fluidTemp[Pids[i].value.toInt()]!!)
                        addParam("ATF TEMP", value.toString(), value)
                    }
                }
            } else if (Pids[i].answerType == VALUE_TYPE_BOOLEAN) {
                // The default text is "On" only for exactly 1.0f; every other value, including
                // 2.0, starts as "Off". A bN_Value of 1.0 with no list shows "On", and with the
                // list 0,1 → OFF,ON it shows "1: ON". The same pattern repeats for each of the
                // eight bits below, always in b0 to b7 order.
                if (Pids[i].b0_Name != "") {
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
                // b7 is checked last, so in tables that assign b7 first (as V2 does) its row still
                // appears after the lower bits.
                if (Pids[i].b7_Name != "") {
                    var value = if (Pids[i].b7_Value == 1.0f) "On" else "Off"
                    if (Pids[i].b7_listValues.contains(Pids[i].b7_Value.roundToInt())) value = Pids[i].b7_Value.roundToInt().toString() + ": " + Pids[i].b7_listStrings[Pids[i].b7_listValues.indexOf(Pids[i].b7_Value.roundToInt())]
                    addParam(Pids[i].b7_Name, value, Pids[i].b7_Value)
                }
                // These cases read the entry's value, not its bits, and label the row with hint.
                // They run for any boolean entry at these offsets when cvtVer is 1, so an entry
                // without a hint gets a row with an empty name.
                when (Pids[i].adr) {
                    // value.toInt() truncates: 3.7 reads as 3 and gives "N/P". Values outside 0 to
                    // 4, such as 7, give "ERROR".
                    62 -> if (cvtVer == 1) {
                        val valueStr: String = when (Pids[i].value.toInt()) {
                            0 -> "D"
                            1 -> "S"
                            2 -> "L"
                            3 -> "N/P"
                            4 -> "R"
                            else -> "ERROR"
                        }
                        addParam(Pids[i].hint, valueStr, Pids[i].value.toInt().toFloat())
                    }
                    // Shows a 1-based gear from a 0-based value: 0 gives "1" and 7 gives "8".
                    // Anything else gives "ERROR".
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
                    // A value of 3 gives "-2". The float sent with the row is the truncated
                    // integer value, not the raw one.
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
                    // Mapping of 0 to 3 for the drive-mode value at adr 73. Any other value gives
                    // "ERROR".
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
        if (names.isNotEmpty() && values.isNotEmpty()) {
            // Names and ECUNames carry the same labels. Values carries the text and FloatValues
            // the numbers at the same indexes.
            intent.putExtra("Names", names.toTypedArray())
            intent.putExtra("ECUNames", names.toTypedArray())
            intent.putExtra("Values", values.toTypedArray())
            intent.putExtra("FloatValues", floatValues.toFloatArray())
        }
        // Records the module in the paid-modules preferences once
        if (!bNC3_CVTPay) {
            // Set in memory before the writes, so the writes happen at most once per instance.
            // commit() writes synchronously. After this, PaidModules holds true, and NC3_CVT is
            // false if it was missing, so the next constructor finds NC3_CVT, reads PaidModules
            // and starts with the flag true.
            bNC3_CVTPay = true
            ctx.getSharedPreferences("PaidModules", Context.MODE_PRIVATE).edit().putBoolean("PaidModules", true).commit()
            if (!ctx.getSharedPreferences("PaidModules", Context.MODE_PRIVATE).contains("NC3_CVT")) ctx.getSharedPreferences("PaidModules", Context.MODE_PRIVATE).edit().putBoolean("NC3_CVT", false).commit()
        }
        // The Intent passes through tripComp, and its return value, not the local intent, goes
        // back to the caller.
        return tripComp.AddCalculatedValuesAndTrips(intent)
    }

    /**
     * Builds the labels for every entry in the active table, each as the pid and then its
     * translated names one per line. When the stored supported set contains 2101, it instead makes
     * that whole set the enabled pids and returns three fixed labels without reading Pids.
     */
    fun GetAllPidsNames(): Array<String> {
        // Default set used when "SupportedPids" is absent from the preferences. It holds only
        // 2103, so the shortcut below is skipped until 2101 has been stored.
        val d = hashSetOf<String>("2103")
        val s = sPref.getStringSet("SupportedPids", d)!!
        if ("2101" in s) {
            EnabledPids = s.toTypedArray<String>()
            return arrayOf("2101\nCurrent CVT Values", "2103\nCVTF DETERIORATION DATE", "2110\nCVT-A, CVT-B\nHCOUNT\nHHCOUNT")
        }
        val rslt = ArrayList<String>(0)
        // With Pids empty this is -1, and 0..-1 is an empty range, so the method returns an empty
        // array.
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
            // 2101 and 2110 entries are never listed one by one. Unlike ReadSupportedPidsAndNames,
            // an entry with no names still adds its bare pid. With V1 active, the result is the
            // 2103 label followed by the single 2110 label.
            if (Pids[i].pid != "2101" && Pids[i].pid != "2110") rslt.add(str)
            // The contains check keeps the fixed 2110 label to one copy, even though PidsCommon
            // has four 2110 entries.
            if (Pids[i].pid == "2110" && !rslt.contains("2110\nCVT-A, CVT-B\nHCOUNT\nHHCOUNT")) rslt.add("2110\nCVT-A, CVT-B\nHCOUNT\nHHCOUNT")
        }
        return rslt.toTypedArray()
    }

    /**
     * Turns the stored supported-pid set into display labels for the entries of Pids that carry
     * those pids, and saves the set as SupportedPids. Labels come out in set iteration order, then
     * table order, which is not fixed for a HashSet. When the set contains 2101, it returns the
     * three fixed labels and sets SupportedPids to those three pids.
     */
    fun ReadSupportedPidsAndNames(): Array<String> {
        // With no stored set, only 2103 and 2110 are looked up. With V2 active this yields the
        // 2103 label and one 2110 label, and no V2 entry, since their 22xxxx pids are not in the
        // set.
        val sDefault = hashSetOf("2103","2110")
        val S = (sPref.getStringSet("SupportedPids", sDefault))!!
        if (S.contains("2101")) { // return the default custom list
            SupportedPids = arrayOf("2101", "2103", "2110")
            return arrayOf(
                "2101\nCurrent CVT Values",
                "2103\nCVTF DETERIORATION DATE",
                "2110\nCVT-A, CVT-B\nHCOUNT\nHHCOUNT"
            )
        }
        val spaw = S.toTypedArray()
        val PidsToReturn = ArrayList<String>(0)
        for (i in spaw.indices) {
            for (j in Pids.indices) {
                if (spaw[i] == Pids[j].pid) {
                    var s = Pids[j].pid
                    if (Pids[j].name.isNotEmpty()) {
                        s += "\n" + trslt.translate(Pids[j].name,true)
                    }
                    if (Pids[j].b0_Name.isNotEmpty()) {
                        s += "\n" + trslt.translate(Pids[j].b0_Name,true)
                    }
                    if (Pids[j].b1_Name.isNotEmpty()) {
                        s += "\n" + trslt.translate(Pids[j].b1_Name,true)
                    }
                    if (Pids[j].b2_Name.isNotEmpty()) {
                        s += "\n" + trslt.translate(Pids[j].b2_Name,true)
                    }
                    if (Pids[j].b3_Name.isNotEmpty()) {
                        s += "\n" + trslt.translate(Pids[j].b3_Name,true)
                    }
                    if (Pids[j].b4_Name.isNotEmpty()) {
                        s += "\n" + trslt.translate(Pids[j].b4_Name,true)
                    }
                    if (Pids[j].b5_Name.isNotEmpty()) {
                        s += "\n" + trslt.translate(Pids[j].b5_Name,true)
                    }
                    if (Pids[j].b6_Name.isNotEmpty()) {
                        s += "\n" + trslt.translate(Pids[j].b6_Name,true)
                    }
                    if (Pids[j].b7_Name.isNotEmpty()) {
                        s += "\n" + trslt.translate(Pids[j].b7_Name,true)
                    }
                    if (Pids[j].hint.isNotEmpty()) {
                        s += "\n" + trslt.translate(Pids[j].hint,true)
                    }
                    // `and` evaluates all three tests. An entry whose label equals its bare pid
                    // (no name, bit name or hint) is left out.
                    if ((Pids[j].pid != "2101") and (Pids[j].pid != "2110") and (s != Pids[j].pid))
                        PidsToReturn.add(s)
                    if (Pids[j].pid == "2110" && !PidsToReturn.contains("2110\nCVT-A, CVT-B\nHCOUNT\nHHCOUNT"))
                        PidsToReturn.add("2110\nCVT-A, CVT-B\nHCOUNT\nHHCOUNT")
                }
            }
        }
        // Saves every stored pid, including those that matched no entry in Pids, so SupportedPids
        // can hold more pids than the returned labels.
        SupportedPids = spaw
        return PidsToReturn.toTypedArray()
    }

    /**
     * Loads the enabled set, adds 2101 when the supported pids include it, and makes the result
     * EnabledPids. It depends on SupportedPids already being filled by ReadSupportedPidsAndNames.
     */
    fun ReadEnabledPids(): Array<String> {
        val sDefault = hashSetOf<String>("2103")
        val V = sPref.getStringSet("EnabledPids", sDefault)!!
        // With 2101 supported, it is always enabled, whatever was stored, so the single 2101
        // request behind V1 and V3 stays active.
        if (SupportedPids.contains("2101")) {
            if (!V.contains("2101")) V.add("2101")
        }
        EnabledPids = V.toTypedArray()
        return EnabledPids
    }

    /**
     * True only when the frame has at least one byte, its first byte equals the frame length minus
     * 2, and the low 8 bits of the sum of all bytes but the last equal the last byte. Example: 03
     * 61 01 20 85 has length 5 and 5−2=3 matches the first byte; 03+61+01+20 = 85, so the result
     * is true.
     */
    fun CheckNC3_CVTAnsewr(Data: String): Boolean {
        val answer = Utils().StringToByteArray(Data)
        var checksum: Byte = 0

        // The length check runs before answer[0] is read, so an empty frame returns false without
        // an index error. The first byte is a signed Byte, so values of 0x80 and above read as
        // negative and never match a size.
        if (answer.isEmpty() || (answer.size - 2) != answer[0].toInt()) {
            return false
        }
        // sum of all bytes except the last one, which holds the checksum
        for (i in 0..answer.size - 2) {
            // The sum is done in Int and cut back to a Byte each step, which keeps it modulo 256.
            // For example, 0xF0 + 0x20 gives 0x10.
            checksum = (checksum + answer[i]).toByte()
        }
        return (checksum == answer[answer.size - 1])
    }

    /**
     * Sets Pids to PidsCommon followed by the V2 table for 2, the V3 table for 3, and the V1 table
     * for any other value. The resulting sizes are 96, 100 and 54 entries. cvtVer is left
     * unchanged.
     */
    fun setPidsVersion(v: Int) {
        val pC = PidsCommon
        when (v) {
            2 -> {
                val pv2 = PidsV2
                if ((pC != null) && (pv2 != null)) {
                    val size1 = pC.size
                    val size2 = pv2.size
                    // The placeholder entries made here are all overwritten by the two copyInto
                    // calls, so only the copied entries remain.
                    Pids = Array(size1 + size2) { Nissan_NC3_CVT_Pid() }
                    // copyInto copies references, so Pids holds the same entry objects as
                    // PidsCommon and the chosen table. Values written through Pids stay on those
                    // objects and show up again if the same version is selected later.
                    pC.copyInto(Pids, 0, 0, size1)
                    pv2.copyInto(Pids, size1, 0, size2)
                }
            }

            3 -> {
                val pv3 = PidsV3
                if ((pC != null) && (pv3 != null)) {
                    val size1 = pC.size
                    val size3 = pv3.size
                    Pids = Array(size1 + size3) { Nissan_NC3_CVT_Pid() }
                    pC.copyInto(Pids, 0, 0, size1)
                    pv3.copyInto(Pids, size1, 0, size3)
                }
            }
            else -> {
                val pv1 = PidsV1
                if (pC != null && pv1 != null) {
                    val size1 = pC.size
                    val size2 = pv1.size
                    Pids = Array(size1 + size2) { Nissan_NC3_CVT_Pid() }
                    pC.copyInto(Pids, 0, 0, size1)
                    pv1.copyInto(Pids, size1, 0, size2)
                }
            }
        }
    }

    /**
     * The only writer to the three row lists, which keeps their indexes aligned.
     */
    private fun addParam(s: String, vls: String, vlf: Float){
        names.add(s)
        values.add(vls)
        floatValues.add(vlf)
    }

    /**
     * An inner class, so each entry keeps a reference to its outer instance and takes its
     * answerType default from the outer VALUE_TYPE_BOOLEAN. An entry is built only through an
     * existing Nissan_NC3_CVT_Pids instance. Its value and bN_Value fields are read by
     * CreateNamesAndValues, and its name fields by the two name-list methods.
     */
    inner class Nissan_NC3_CVT_Pid {
        var pid = ""
        var name = ""
        var answerType = VALUE_TYPE_BOOLEAN
        var a = 0f
        var k = 1.0f
        var b0_Name = ""
        var b1_Name = ""
        var b2_Name = ""
        var b3_Name = ""
        var b4_Name = ""
        var b5_Name = ""
        var b6_Name = ""
        var b7_Name = ""
        /**
         * Read as a Float. List lookups round it with roundToInt, while the adr-based cases
         * truncate it with toInt, so 2.6 matches list value 3 but adr case 2.
         */
        var value = 0f
        var strValue = ""
        /**
         * Compared with exactly 1.0f for the default "On"; a bit value of 2 or 3 is meaningful
         * only through that bit's list.
         */
        var b0_Value = 0f
        var b1_Value = 0f
        var b2_Value = 0f
        var b3_Value = 0f
        var b4_Value = 0f
        var b5_Value = 0f
        var b6_Value = 0f
        var b7_Value = 0f
        /**
         * V1 and V3 tell their many 2101 entries apart only by this field. V2 leaves it at 0.
         * CreateNamesAndValues also uses it to trigger the extra rows for 29, 62, 63, 65 and 73.
         */
        var adr = 0 // address in answer

        /**
         * Row label for the adr-based cases in CreateNamesAndValues. Both name lists add it after
         * the bit names.
         */
        var hint = ""
        /**
         * Defaults to 3 and is set to 1 only on HCOUNT and HHCOUNT.
         */
        var truncVal = 3

        /**
         * Must stay index-aligned with listStrings: the index found here is used directly on
         * listStrings, so a shorter listStrings throws ArrayIndexOutOfBoundsException when a late
         * value matches.
         */
        var listValues = arrayOf<Int>() // for list&0x00FF
        var listStrings = arrayOf<String>() // for list&0x00FF

        /**
         * Each bit's value and string lists follow the same alignment rule as listValues and
         * listStrings, and are checked against the rounded bN_Value.
         */
        var b0_listValues = arrayOf<Int>() // for list bit0
        var b0_listStrings = arrayOf<String>() // for list bit0
        var b1_listValues = arrayOf<Int>() // for list bit1
        var b1_listStrings = arrayOf<String>() // for list bit1
        var b2_listValues = arrayOf<Int>() // for list bit2
        var b2_listStrings = arrayOf<String>() // for list bit2
        var b3_listValues = arrayOf<Int>() // for list bit3
        var b3_listStrings = arrayOf<String>() // for list bit3
        var b4_listValues = arrayOf<Int>() // for list bit4
        var b4_listStrings = arrayOf<String>() // for list bit4
        var b5_listValues = arrayOf<Int>() // for list bit5
        var b5_listStrings = arrayOf<String>() // for list bit5
        var b6_listValues = arrayOf<Int>() // for list bit6
        var b6_listStrings = arrayOf<String>() // for list bit6
        var b7_listValues = arrayOf<Int>() // for list bit7
        var b7_listStrings = arrayOf<String>() // for list bit7

        var enabled = false
        /**
         * Turned on for a few V1 and V3 entries in the tables. smallint is turned on only for some
         * DOUBLE_FLOAT entries in V1 and V2.
         */
        var shortbyte = false
        var smallint = false
    }
}
