/*
 * Holds the mutable state of one CVT parameter session: name and value lists, PID arrays split
 * into a common set and three variant sets, lists of supported items, and Android context,
 * preferences and trip references. It has no methods, so other code fills and reads these public
 * fields.
 */
package com.calrerex.econtool.protocols.nc3.nc3_cvt

import android.content.Context
import android.content.SharedPreferences
import com.calrerex.econtool.protocols.TripComp
import com.calrerex.econtool.utils.Utils
import com.calrerex.econtool.utils.paramsinfo.ParamsInfo

class Nissan_NC3_CVT_Pids {

    var names: ArrayList<String> = ArrayList()
    var values: ArrayList<String> = ArrayList()
    val floatValues = ArrayList<Float>()
    val VALUE_TYPE_DOUBLE_FLOAT = 0
    // running counter that hands out the following value type ids
    var VALUE_TYPE_FLOAT = 0
        private set
    /**
     * Initializers run top to bottom and each post-increment yields the old count, giving BOOLEAN
     * 0, DTCCODE 1, FDD 2 and leaving VALUE_TYPE_FLOAT at 3.
     */
    val VALUE_TYPE_BOOLEAN = VALUE_TYPE_FLOAT++
    val VALUE_TYPE_DTCCODE = VALUE_TYPE_FLOAT++
    val VALUE_TYPE_FDD = VALUE_TYPE_FLOAT++

    var Pids: Array<Nissan_NC3_CVT_Pid> = emptyArray()
    var PidsCommon: Array<Nissan_NC3_CVT_Pid> = emptyArray()
    var PidsV1: Array<Nissan_NC3_CVT_Pid> = emptyArray()
    var PidsV2: Array<Nissan_NC3_CVT_Pid> = emptyArray()
    var PidsV3: Array<Nissan_NC3_CVT_Pid> = emptyArray()
    var EnabledPids: Array<String> = emptyArray()
    var SupportedPids: Array<String> = emptyArray()
    var SupportedAT: Array<String> = emptyArray()
    var SupportedCorrections: Array<String> = emptyArray()
    var SupportedLearnings: Array<String> = emptyArray()

    var ECUSerialNum = ""
    var kSPD = 0f
    var cvtVer = 0
    val utils = Utils()
    /**
     * Each lateinit field must be assigned before its first read, or Kotlin throws
     * UninitializedPropertyAccessException.
     */
    lateinit var trslt: ParamsInfo
    var prevTime: Long = 0
    val fluidTemp = emptyArray<Float>()
    lateinit var ctx: Context
    lateinit var sPref: SharedPreferences
    lateinit var tripComp: TripComp
    var bNC3_CVTPay: Boolean = false
}
