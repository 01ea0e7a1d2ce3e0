package com.calrerex.econtool.protocols.nc2.nc2

import android.content.Context
import android.content.SharedPreferences
import com.calrerex.econtool.protocols.TripComp
import com.calrerex.econtool.utils.Utils
import com.calrerex.econtool.utils.paramsinfo.ParamsInfo
import java.util.ArrayList

class Nissan_NC2_Pids {
    val VALUE_TYPE_DOUBLE_FLOAT = 1
    val VALUE_TYPE_BOOLEAN = 2
    val VALUE_TYPE_DTCCODE = 3
    /**
     * Only this class can change it.
     */
    var VALUE_TYPE_FLOAT = 0
        private set
    /**
     * Each lateinit field must be assigned before first read, or Kotlin throws
     * UninitializedPropertyAccessException.
     */
    lateinit var ctx: Context
    lateinit var sPref: SharedPreferences
    var prevTime: Long = 0
    lateinit var tripComp: TripComp
    lateinit var trslt: ParamsInfo

    var Pids = arrayOf<Nissan_NC2_Pid>()
    var EnabledPids = arrayOf<Nissan_NC2_Pid>()
    /**
     * These start with one element rather than none, so size checks see 1 until they are replaced.
     */
    var SupportedPids = arrayOf("")
    var SupportedAT = arrayOf("")
    var SupportedCorrections = arrayOf("")
    var SupportedLearnings = arrayOf("")
    var names = ArrayList<String>()
    var values = ArrayList<String>()
    val floatValues = ArrayList<Float>()
    val utils = Utils()
    var ECUSerialNum: String = ""
    /**
     * Defaults to 1.0, so scaling by it leaves values unchanged until set.
     */
    var kSPD = 1.0f
    var bNC1NC2Pay: Boolean = false
    var BoostA = 0.0f
    var BoostB = 0.0f
}
