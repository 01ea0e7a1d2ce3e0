package com.calrerex.econtool.protocols.nc3.nc3_cvt

import android.content.Context
import android.content.SharedPreferences
import com.calrerex.econtool.protocols.TripComp
import com.calrerex.econtool.utils.Utils
import com.calrerex.econtool.utils.paramsinfo.ParamsInfo
import java.util.ArrayList

public class Nissan_NC3_CVT_Pids {

    private var VALUE_TYPE_FLOAT: Int = 0
    /**
     * These lateinit properties throw UninitializedPropertyAccessException if read before
     * assignment. They must be set before any method that touches them runs.
     */
    lateinit var ctx: Context
    private var prevTime: Long = 0L
    lateinit var trslt: ParamsInfo
    lateinit var sPref: SharedPreferences
    lateinit var tripComp: TripComp

    /**
     * The five VALUE_TYPE codes 0 through 4 are all distinct. A new value type needs a code
     * outside that range, or it becomes indistinguishable from an existing one.
     */
    private val VALUE_TYPE_DOUBLE_FLOAT = 1
    private val VALUE_TYPE_BOOLEAN = 2
    private val VALUE_TYPE_DTCCODE = 3
    private val VALUE_TYPE_FDD = 4

    /**
     * The PID arrays start empty, so looping over them before they are filled does nothing rather
     * than throwing.
     */
    private var Pids: Array<Nissan_NC3_CVT_Pid> = arrayOf<Nissan_NC3_CVT_Pid>()
    private var PidsCommon: Array<Nissan_NC3_CVT_Pid> = arrayOf<Nissan_NC3_CVT_Pid>()
    private var PidsV1: Array<Nissan_NC3_CVT_Pid> = arrayOf<Nissan_NC3_CVT_Pid>()
    private var PidsV2: Array<Nissan_NC3_CVT_Pid> = arrayOf<Nissan_NC3_CVT_Pid>()
    private var PidsV3: Array<Nissan_NC3_CVT_Pid> = arrayOf<Nissan_NC3_CVT_Pid>()

    /**
     * EnabledPids starts with one entry rather than none, so its size is 1 before anything else is
     * enabled.
     */
    private var EnabledPids: Array<String> = arrayOf<String>("2101")
    /**
     * Each Supported array starts with one element, not zero. A check based only on size therefore
     * never sees these arrays as empty.
     */
    private var SupportedPids: Array<String> = arrayOf<String>("")
    private var SupportedAT: Array<String> = arrayOf<String>("")
    private var SupportedCorrections: Array<String> = arrayOf<String>("")
    private var SupportedLearnings: Array<String> = arrayOf<String>("")

    private var names: ArrayList<String> = ArrayList<String>()
    private var values: ArrayList<String> = ArrayList<String>()
    private val floatValues: ArrayList<Float> = ArrayList<Float>()

    private val utils: Utils = Utils()

    private var ECUSerialNum: String = ""
    private var bNC3_CVTPay: Boolean = false

    private var kSPD: Float = 1.0f

    private var cvtVer: Int = 1

    // Fluid temperature lookup table, indexed by the raw byte value (0..255)
    private val fluidTemp = arrayOfNulls<Float>(256).also {
        // All 256 slots are filled below, so a raw value masked with 0xFF into 0..255 never reads
        // null. A negative Kotlin Byte used unmasked gives a negative index and throws
        // ArrayIndexOutOfBoundsException.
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
        // The step between entries is not constant, so no single linear formula reproduces this
        // table. It is 5.0 per count from 0 to 4, 1.25 per count from 13 to 21, 0.5 per count from
        // 73 to 94, and 5.0 again from 238 to 255. For example, raw 83 reads 40.0 and raw 84 reads
        // 40.5.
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
        // Values rise with every index, so the table stays ordered and a search can map a
        // temperature back to its raw value. Any edit that breaks this order also breaks such a
        // reverse lookup.
        it[255] = 260.0f
    }
}
