package com.calrerex.econtool.protocols.toyota_jdm

import android.content.Context
import android.content.SharedPreferences
import com.calrerex.econtool.protocols.TripComp
import com.calrerex.econtool.utils.Utils
import com.calrerex.econtool.utils.paramsinfo.ParamsInfo
import java.util.ArrayList

// Shared state of the Toyota JDM protocol: context, preferences, trip data,
// parameter info, the pid tables, supported-pid lists and the collected values.
class Toyota_JDM_Pids {
    lateinit var ctx: Context
    lateinit var sPref: SharedPreferences
    lateinit var tripComp: TripComp
    lateinit var trslt: ParamsInfo
    var prevTime: Long = 0

    var Pids: Array<Toyota_JDM_Pid> = arrayOf()
    var EnabledPids: Array<Toyota_JDM_Pid> = arrayOf()
    /**
     * Starts holding one empty string, not empty, so a caller checking size or first element sees
     * one entry until the list is replaced.
     */
    var SupportedPids = arrayOf("")
    var SupportedAT = arrayOf("")
    var SupportedCorrections=arrayOf("")
    var SupportedLearnings=arrayOf("")

    var names = ArrayList<String>()
    var values = ArrayList<String>()
    /**
     * Declared val, so the list object is never replaced, only its contents.
     */
    val floatValues = ArrayList<Float>()
    val utils = Utils()
    var ECUSerialNum = ""
    /**
     * Multiplier defaults to 1.0, leaving values unscaled until set.
     */
    var kSPD = 1.0f
    private var bToyotaJDMPay = false
}
