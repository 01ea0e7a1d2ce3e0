/*
 * Defines the parameter table for an automatic-transmission unit and turns its decoded readings
 * into an Intent for display. The Application constructor loads preferences and builds the pids
 * table. ReadEnabledPids then copies the user's chosen entries into enabledPids. On each update,
 * CreateNamesAndValues walks enabledPids, fills the parallel names, values and floatValues lists,
 * and passes the Intent to TripComp. GetAllPidsNames and ReadSupportedPidsAndNames build display
 * labels from the same table, and CheckNC1Ansewr tests a hex reply string against the command that
 * was sent, storing a serial number or a length as it goes.
 */
package com.calrerex.econtool.protocols.NC1_AT.NC1_AT

import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import com.calrerex.econtool.protocols.TripComp
import com.calrerex.econtool.utils.EconToolApp
import com.calrerex.econtool.utils.Utils
import com.calrerex.econtool.utils.paramsinfo.ParamsInfo

/**
 * Keeps state across calls: prevTime for update intervals, three output lists that are cleared on
 * every update, and ecuSerialNum and len9FF0, which the reply checks set. Only the Application
 * constructor initializes the lateinit fields. An instance made with the no-arg constructor throws
 * UninitializedPropertyAccessException as soon as a method reads ctx, sPref, trslt or tripComp.
 */
class Nissan_NC1_AT_Pids() {
    val utils = Utils()
    lateinit var tripComp: TripComp
    /**
     * Timestamp in ms of the previous CreateNamesAndValues call; 0 means no call yet, which makes
     * the first reported interval 0.
     */
    var prevTime = 0L
    /**
     * Answer-type codes kept in Nissan_NC1_AT_Pid.answerType and switched on in
     * CreateNamesAndValues. FLOAT and DOUBLE_FLOAT share one branch, and EMPTY has no branch, so
     * an entry of that type adds no rows.
     */
    val VALUE_TYPE_FLOAT = 0
    val VALUE_TYPE_DOUBLE_FLOAT = 1
    val VALUE_TYPE_BOOLEAN = 2
    val VALUE_TYPE_UNKNOWN = 3
    val VALUE_TYPE_EMPTY = 4

    lateinit var ctx: Context
    lateinit var sPref: SharedPreferences
    lateinit var trslt: ParamsInfo
    /**
     * These seven blank entries last only until the Application constructor replaces the array
     * with the full table.
     */
    var pids: Array<Nissan_NC1_AT_Pid> = Array(7) { Nissan_NC1_AT_Pid() }
    /**
     * Filled by ReadEnabledPids; while it stays empty, CreateNamesAndValues reports only UPDATE
     * TIME.
     */
    var enabledPids: Array<Nissan_NC1_AT_Pid> = arrayOf()
    /**
     * Set by ReadSupportedPidsAndNames to the raw codes stored in preferences.
     */
    var supportedPids: Array<String> = arrayOf("")
    var supportedAT: Array<String> = arrayOf("")

    /**
     * Parallel output lists: index n of names, values and floatValues describes the same
     * parameter, because addParam appends to all three together.
     */
    var names = ArrayList<String>()
    var values = ArrayList<String>()
    val floatValues = ArrayList<Float>()

    /**
     * Hex text of the serial bytes, written by CheckNC1Ansewr when a D0F0 reply passes.
     */
    var ecuSerialNum = ""
    var kSPD = 1.0f
    /**
     * Length byte from the last 60FF reply to 9FF0. It is kept across calls, so a reply of two
     * bytes or fewer is checked against the previous length.
     */
    var len9FF0 = 0

    var bNC1_ATPay = false

    var BoostA = 0.0f
    var BoostB = 0.0f

    /**
     * Loads preferences, takes the ParamsInfo translator from the application and builds the
     * table. app must be an EconToolApp with a non-null paramsInfo, otherwise the cast or the !!
     * throws.
     */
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

        // Each step appends a blank entry with += and then replaces it at the new index. +=
        // allocates a new, longer array, so index n matches the nth definition. The finished table
        // has 22 entries, indices 0 to 21. The codes are not contiguous: 05, 12 to 14, 18 to 1B
        // and 1D to 1F are absent.
        pids = arrayOf(Nissan_NC1_AT_Pid())
        pids.set(0, Nissan_NC1_AT_Pid())
        pids.get(0)!!.pid = "00"
        pids.get(0)!!.answerType = VALUE_TYPE_FLOAT
        pids.get(0)!!.name = "VHCL/S SE-A/T"
        pids.get(0)!!.k = 1f
        pids += Nissan_NC1_AT_Pid()
        pids!![1] = Nissan_NC1_AT_Pid()
        pids!![1]!!.pid = "01"
        pids!![1]!!.answerType = VALUE_TYPE_FLOAT
        pids!![1]!!.name = "VHCL/S SE-MTR"
        pids!![1]!!.k = 1f
        pids += Nissan_NC1_AT_Pid()
        pids!![2] = Nissan_NC1_AT_Pid()
        pids!![2]!!.pid = "02"
        pids!![2]!!.answerType = VALUE_TYPE_FLOAT
        pids!![2]!!.name = "THRTL POS SEN"
        pids!![2]!!.k = 19.6f / 1000
        pids += Nissan_NC1_AT_Pid()
        pids!![3] = Nissan_NC1_AT_Pid()
        pids!![3]!!.pid = "03"
        pids!![3]!!.answerType = VALUE_TYPE_FLOAT
        pids!![3]!!.name = "FLUID TEMP SE"
        pids!![3]!!.k = 0.98f / 100
        pids += Nissan_NC1_AT_Pid()
        pids!![4] = Nissan_NC1_AT_Pid()
        pids!![4]!!.pid = "04"
        pids!![4]!!.answerType = VALUE_TYPE_FLOAT
        pids!![4]!!.name = "BATTERY VOLT"
        pids!![4]!!.k = 0.0781f
        pids += Nissan_NC1_AT_Pid()
        pids!![5] = Nissan_NC1_AT_Pid()
        pids!![5]!!.pid = "06"
        pids!![5]!!.answerType = VALUE_TYPE_FLOAT
        pids!![5]!!.name = "ENGINE SPEED"
        pids!![5]!!.k = 32.0f
        pids += Nissan_NC1_AT_Pid()
        pids!![6] = Nissan_NC1_AT_Pid()
        pids!![6]!!.pid = "07"
        pids!![6]!!.answerType = VALUE_TYPE_FLOAT
        pids!![6]!!.name = "INPUT SPEED"
        pids!![6]!!.k = 32.0f
        pids += Nissan_NC1_AT_Pid()
        pids!![7] = Nissan_NC1_AT_Pid()
        pids!![7]!!.pid = "08"
        // Bit entries carry up to eight b*_Name labels instead of name. CreateNamesAndValues emits
        // one On/Off row per non-empty label, so entry 09, which leaves b5_Name empty, yields
        // seven rows.
        pids!![7]!!.answerType = VALUE_TYPE_BOOLEAN
        pids!![7]!!.b0_Name = "OVERDRIVE SW"
        pids!![7]!!.b1_Name = "R POSITION SW"
        pids!![7]!!.b2_Name = "ASCD-CRUISE"
        pids!![7]!!.b3_Name = "ASCD-OD CUT"
        pids!![7]!!.b4_Name = "KICKDOWN SW"
        pids!![7]!!.b5_Name = "POWERSHIFT SW"
        pids!![7]!!.b6_Name = "CLSD THL/P SW"
        pids!![7]!!.b7_Name = "W/O THRL/P-SW"
        pids += Nissan_NC1_AT_Pid()
        pids!![8] = Nissan_NC1_AT_Pid()
        pids!![8]!!.pid = "09"
        pids!![8]!!.answerType = VALUE_TYPE_BOOLEAN
        pids!![8]!!.b0_Name = "*SHIFT S/V A"
        pids!![8]!!.b1_Name = "*SHIFT S/V B"
        pids!![8]!!.b2_Name = "*OVRRUN/C S/V"
        pids!![8]!!.b3_Name = "NON M-MODE SW"
        pids!![8]!!.b4_Name = "*SHIFT S/V C"
        pids!![8]!!.b6_Name = "SNOW MODE SW"
        pids!![8]!!.b7_Name = "4 POSITION SW"
        pids += Nissan_NC1_AT_Pid()
        pids!![9] = Nissan_NC1_AT_Pid()
        pids!![9]!!.pid = "0A"
        pids!![9]!!.answerType = VALUE_TYPE_BOOLEAN
        pids!![9]!!.b0_Name = "2-POS MNT LMP"
        pids!![9]!!.b1_Name = "MANU MODE SW"
        pids!![9]!!.b2_Name = "UP SW"
        // UP SW and DOWN SW are the only bits in the table with the Invert flag cleared; every
        // other bit keeps the default true.
        pids!![9]!!.b2_Invert = false
        pids!![9]!!.b3_Name = "DOWN SW"
        pids!![9]!!.b3_Invert = false
        pids!![9]!!.b4_Name = "1 POSITION SW"
        pids!![9]!!.b5_Name = "2 POSITION SW"
        pids!![9]!!.b6_Name = "D POSITION SW"
        pids!![9]!!.b7_Name = "PN POSI SW"
        pids += Nissan_NC1_AT_Pid()
        pids!![10] = Nissan_NC1_AT_Pid()
        pids!![10]!!.pid = "0B"
        pids!![10]!!.answerType = VALUE_TYPE_BOOLEAN
        pids!![10]!!.b0_Name = "NON M-MODE SW v2"
        pids!![10]!!.b1_Name = "NON SHIFT SW"
        pids!![10]!!.b2_Name = "SHIFT SV A(P)"
        pids!![10]!!.b3_Name = "1 POSITION SW v2"
        pids!![10]!!.b4_Name = "2 POSITION SW v2"
        pids!![10]!!.b5_Name = "3 POSITION SW v2"
        pids!![10]!!.b6_Name = "UNKNOWN SW 5"
        pids!![10]!!.b7_Name = "UNKNOWN SW 6"
        pids += Nissan_NC1_AT_Pid()
        pids!![11] = Nissan_NC1_AT_Pid()
        pids!![11]!!.pid = "0C"
        pids!![11]!!.answerType = VALUE_TYPE_FLOAT
        pids!![11]!!.name = "GEAR"
        pids!![11]!!.k = 1f
        pids!![11]!!.a = 1f
        pids += Nissan_NC1_AT_Pid()
        pids!![12] = Nissan_NC1_AT_Pid()
        pids!![12]!!.pid = "0D"
        // 0D has no name and no bit labels, only a hint. Its only output row is the decoded lever
        // position added in CreateNamesAndValues.
        pids!![12]!!.hint = "SLCT LVR POSI"
        pids!![12]!!.answerType = VALUE_TYPE_BOOLEAN
        pids += Nissan_NC1_AT_Pid()
        pids!![13] = Nissan_NC1_AT_Pid()
        pids!![13]!!.pid = "0E"
        pids!![13]!!.answerType = VALUE_TYPE_FLOAT
        pids!![13]!!.name = "VEHICLE SPEED"
        pids!![13]!!.k = 1f
        pids += Nissan_NC1_AT_Pid()
        pids!![14] = Nissan_NC1_AT_Pid()
        pids!![14]!!.pid = "0F"
        pids!![14]!!.answerType = VALUE_TYPE_FLOAT
        pids!![14]!!.name = "THROTTLE POSI"
        pids!![14]!!.k = 31.37f / 1000
        pids += Nissan_NC1_AT_Pid()
        pids!![15] = Nissan_NC1_AT_Pid()
        pids!![15]!!.pid = "10"
        pids!![15]!!.answerType = VALUE_TYPE_FLOAT
        pids!![15]!!.name = "LINE PRES DTY"
        pids!![15]!!.k = 0.64f
        pids += Nissan_NC1_AT_Pid()
        pids!![16] = Nissan_NC1_AT_Pid()
        pids!![16]!!.pid = "11"
        pids!![16]!!.answerType = VALUE_TYPE_FLOAT
        pids!![16]!!.name = "TCC S/V DUTY"
        pids!![16]!!.k = 0.64f
        pids += Nissan_NC1_AT_Pid()
        pids!![17] = Nissan_NC1_AT_Pid()
        pids!![17]!!.pid = "15"
        pids!![17]!!.answerType = VALUE_TYPE_BOOLEAN
        pids!![17]!!.b0_Name = "SHIFT S/V A"
        pids!![17]!!.b1_Name = "SHIFT S/V B"
        pids!![17]!!.b2_Name = "TIMING S/V"
        pids!![17]!!.b5_Name = "SELF-D DP LMP"
        pids += Nissan_NC1_AT_Pid()
        pids!![18] = Nissan_NC1_AT_Pid()
        pids!![18]!!.pid = "16"
        pids!![18]!!.answerType = VALUE_TYPE_FLOAT
        pids!![18]!!.name = "TC SLIP RATIO"
        pids!![18]!!.k = 0.005f
        pids += Nissan_NC1_AT_Pid()
        pids!![19] = Nissan_NC1_AT_Pid()
        pids!![19]!!.pid = "17"
        pids!![19]!!.answerType = VALUE_TYPE_FLOAT
        pids!![19]!!.name = "TC SLIP SPEED"
        pids!![19]!!.k = 2f
        pids += Nissan_NC1_AT_Pid()
        pids!![20] = Nissan_NC1_AT_Pid()
        pids!![20]!!.pid = "1C"
        pids!![20]!!.answerType = VALUE_TYPE_BOOLEAN
        // Like 0D, 1C uses only hint; its value is decoded as a level, not as bits.
        pids!![20]!!.hint = "ENGINE BRAKE ADJ."
        pids += Nissan_NC1_AT_Pid()
        pids!![21] = Nissan_NC1_AT_Pid()
        pids!![21]!!.pid = "20"
        pids!![21]!!.answerType = VALUE_TYPE_BOOLEAN
        pids!![21]!!.b0_Name = "INITIAL DIAG"
        pids!![21]!!.b1_Name = "TRANSMIT DIAG"
        pids!![21]!!.b2_Name = "ECM"
        pids!![21]!!.b3_Name = "VDC/TCS/ABS"
        pids!![21]!!.b3_Name = "VDC/TCS/e4WD"
        pids!![21]!!.b4_Name = "METER/M and A"
        pids!![21]!!.b5_Name = "ICC/e4WD"
        pids!![21]!!.b6_Name = "BCM/SEC"

    }

    /**
     * Builds one update from the enabled entries. UPDATE TIME comes first, then the rows of each
     * enabled entry in table order. ms is the caller's timestamp in milliseconds and is stored for
     * the next call.
     */
    fun CreateNamesAndValues(ms: Long): Intent {
        var i: Int
        val intent = Intent("com.calrerex.econtool")
        names.clear()
        values.clear()
        floatValues.clear()
        // Interval since the previous call; the first call gives 0. Example: prevTime 10000 and ms
        // 10250 give dms 250, so dt is 0.25 s.
        var dms = if ((prevTime == 0L)) 0L else ms - prevTime
        prevTime = ms
        // A gap above 6 s, such as a pause in polling, is reported as 0 and not as one long
        // interval.
        if (dms > 6000) dms = 0
        val dt = dms / 1000.0f
        addParam("UPDATE TIME", dt.toString(), dt)
        if (enabledPids.size > 0) {
            i = 0
            while (i < enabledPids.size )
            {
                when (enabledPids.get(i)!!.answerType) {
                    VALUE_TYPE_DOUBLE_FLOAT, VALUE_TYPE_FLOAT -> {
                        // Skips entries with an empty name. These include the blank trailing slots
                        // that ReadEnabledPids leaves when the stored set holds codes the table
                        // lacks.
                        if (enabledPids.get(i)!!.name.length > 0)
                            addParam(
                                enabledPids.get(i)!!.name,
                                utils.truncVal(enabledPids.get(i)!!.value).toString(),
                                enabledPids.get(i)!!.value
                            )
                        // The fluid temperature entry adds a second row after its raw row, holding
                        // utils.voltageToATCVTTemp of the value, truncated.
                        if (enabledPids.get(i)!!.pid.equals("03")) {
                            val fluintideg = utils.voltageToATCVTTemp(enabledPids.get(i)!!.value)
                            val fluinitideg1 = utils.truncVal(fluintideg)
                            addParam("FLUID TEMP SENSOR",fluinitideg1.toString(),fluinitideg1)
                        }

                    }
                    // No entry in the table uses this type. An entry that did would emit its
                    // value, then its raw strValue with NaN as the float, then rows name_B0 to
                    // name_B7.
                    VALUE_TYPE_UNKNOWN -> {
                        addParam(enabledPids.get(i)!!.name,enabledPids.get(i)!!.value.toString(),enabledPids.get(i)!!.value)
                        addParam(enabledPids.get(i)!!.name + "_Bits",enabledPids.get(i)!!.strValue,Float.NaN)
                        addParam(enabledPids.get(
                                    i)!!.name + "_B0",
                                    if (enabledPids.get(i)!!.b0_Value == 1.0f) "On" else "Off",
                                    enabledPids.get(i)!!.b0_Value
                                )
                                addParam(enabledPids.get(i)!!.name + "_B1",
                                    if (enabledPids.get(i)!!.b1_Value == 1.0f) "On" else "Off",
                                    enabledPids.get(i)!!.b1_Value
                                )
                                addParam(enabledPids.get(i)!!.name + "_B2",
                                    if (enabledPids.get(i)!!.b2_Value == 1.0f) "On" else "Off",
                                    enabledPids.get(i)!!.b2_Value)
                                addParam(enabledPids.get(i)!!.name + "_B3",
                                    if (enabledPids.get(i)!!.b3_Value == 1.0f) "On" else "Off",
                                    enabledPids.get(i)!!.b3_Value)
                                addParam(enabledPids.get(i)!!.name + "_B4",
                                    if (enabledPids.get(i)!!.b4_Value == 1.0f) "On" else "Off",
                                    enabledPids.get(i)!!.b4_Value)
                                addParam(enabledPids.get(i)!!.name + "_B5",
                                    if (enabledPids.get(i)!!.b5_Value == 1.0f) "On" else "Off",
                                    enabledPids.get(i)!!.b5_Value)
                                addParam(enabledPids.get(i)!!.name + "_B6",
                                    if (enabledPids.get(i)!!.b6_Value == 1.0f) "On" else "Off",
                                    enabledPids.get(i)!!.b6_Value)
                                addParam(enabledPids.get(i)!!.name + "_B7",
                                    if (enabledPids.get(i)!!.b7_Value == 1.0f) "On" else "Off",
                                    enabledPids.get(i)!!.b7_Value)

                    }
                    VALUE_TYPE_BOOLEAN -> {
                        // A bit reads On only when its value is exactly 1.0f; any other value, NaN
                        // included, reads Off.
                        if (!enabledPids.get(i)!!.b0_Name.equals("")) {
                            addParam(enabledPids.get(i)!!.b0_Name,
                                if (enabledPids.get(i)!!.b0_Value == 1.0f) "On" else "Off",
                                enabledPids.get(i)!!.b0_Value
                            )
                        }
                        if (!enabledPids.get(i)!!.b1_Name.equals("")) {
                            addParam(enabledPids.get(i)!!.b1_Name,
                                if (enabledPids.get(i)!!.b1_Value == 1.0f) "On" else "Off",
                                enabledPids.get(i)!!.b1_Value
                            )
                        }
                        if (!enabledPids.get(i)!!.b2_Name.equals("")) {
                            addParam(enabledPids.get(i)!!.b2_Name,
                                if (enabledPids.get(i)!!.b2_Value == 1.0f) "On" else "Off",
                                enabledPids.get(i)!!.b2_Value
                            )
                        }
                        if (!enabledPids.get(i)!!.b3_Name.equals("")) {
                            addParam(enabledPids.get(i)!!.b3_Name,
                                if (enabledPids.get(i)!!.b3_Value == 1.0f) "On" else "Off",
                                enabledPids.get(i)!!.b3_Value
                            )
                        }
                        if (!enabledPids.get(i)!!.b4_Name.equals("")) {
                            addParam(enabledPids.get(i)!!.b4_Name,
                                if (enabledPids.get(i)!!.b4_Value == 1.0f) "On" else "Off",
                                enabledPids.get(i)!!.b4_Value
                            )
                        }
                        if (!enabledPids.get(i)!!.b5_Name.equals("")) {
                            addParam(enabledPids.get(i)!!.b5_Name,
                                if (enabledPids.get(i)!!.b5_Value == 1.0f) "On" else "Off",
                                enabledPids.get(i)!!.b5_Value
                            )
                        }
                        if (!enabledPids.get(i)!!.b6_Name.equals("")) {
                            addParam(enabledPids.get(i)!!.b6_Name,
                                if (enabledPids.get(i)!!.b6_Value == 1.0f) "On" else "Off",
                                enabledPids.get(i)!!.b6_Value
                            )
                        }
                        if (!enabledPids.get(i)!!.b7_Name.equals("")) {
                            addParam(enabledPids.get(i)!!.b7_Name,
                                if (enabledPids.get(i)!!.b7_Value == 1.0f) "On" else "Off",
                                enabledPids.get(i)!!.b7_Value
                            )
                        }
                        // selector lever position code
                        if ((enabledPids.get(i)!!.pid).equals("0D")) {


                            // The value is truncated with toInt, so 131.0 gives 0x83 and the row
                            // "N/P". Codes other than 0x80 to 0x83 and 0x87 give "ERROR", but the
                            // number is still reported as the float.
                            if (enabledPids.get(i)!!.value.toInt() == (0x80)) {
                                addParam(enabledPids.get(i)!!.hint,"D",enabledPids.get(i)!!.value.toInt().toFloat())
                            }
                            else if (enabledPids.get(i)!!.value.toInt() == (0x81)) {
                                addParam(enabledPids.get(i)!!.hint,"2",enabledPids.get(i)!!.value.toInt().toFloat())
                            }
                            else if (enabledPids.get(i)!!.value.toInt() == (0x82)) {
                                addParam(enabledPids.get(i)!!.hint,"1",enabledPids.get(i)!!.value.toInt().toFloat())
                            }
                            else if (enabledPids.get(i)!!.value.toInt() == (0x83)) {
                                addParam(enabledPids.get(i)!!.hint,"N/P",enabledPids.get(i)!!.value.toInt().toFloat())
                            } else if (enabledPids.get(i)!!.value.toInt() == (0x87)) {
                                addParam(enabledPids.get(i)!!.hint,"R",enabledPids.get(i)!!.value.toInt().toFloat())
                            }
                            else {
                                addParam(enabledPids.get(i)!!.hint,"ERROR",enabledPids.get(i)!!.value.toInt().toFloat())
                            }
                        }
                        // engine brake adjustment level
                        if ((enabledPids.get(i)!!.pid).equals("1C")) {
                            // Codes 0 to 4 map in order to 0, +1, +2, -1 and Off; any other code
                            // gives "ERROR".
                            when (enabledPids.get(i)!!.value.toInt()) {
                                0 -> addParam(enabledPids.get(i)!!.hint,"0",enabledPids.get(i)!!.value.toInt().toFloat())
                                1 -> addParam(enabledPids.get(i)!!.hint,"+1",enabledPids.get(i)!!.value.toInt().toFloat())
                                2 -> addParam(enabledPids.get(i)!!.hint,"+2",enabledPids.get(i)!!.value.toInt().toFloat())
                                3 -> addParam(enabledPids.get(i)!!.hint,"-1",enabledPids.get(i)!!.value.toInt().toFloat())
                                4 -> addParam(enabledPids.get(i)!!.hint,"Off",enabledPids.get(i)!!.value.toInt().toFloat())
                                else -> addParam(enabledPids.get(i)!!.hint,"ERROR",enabledPids.get(i)!!.value.toInt().toFloat())
                            }
                        }
                    }
                }
                i++
            }
        }
        // UPDATE TIME is added on every call, so this condition holds and the extras are attached
        // every time. Names and ECUNames carry the same array.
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
        // TripComp receives the Intent with the extras, and its result is what the caller gets.
        return tripComp.AddCalculatedValuesAndTrips(intent)
    }

    /**
     * Replaces supportedAT with the stored SupportedAT set. When nothing is stored, the result is
     * a single empty string. The order follows the set's iteration order.
     */
    fun ReadSupportedAT() {
        var set: MutableSet<String> = HashSet<String>()
        val list = ArrayList<String>(0)
        set.add("")
        set = sPref!!.getStringSet("SupportedAT", set)!!
        supportedAT = set.toTypedArray()
    }

    /**
     * Builds one label per table entry, in table order. Each label is the code, plus " (X2)" when
     * the code has four characters, then each translated name, bit label and hint on its own line.
     * Example: entry 0C gives "0C", a newline, and trslt's translation of "GEAR".
     */
    fun GetAllPidsNames(): Array<String> {
        var pid: String
        var mpids = Array(pids.size) { "" }
        for (i in 0..mpids.size-1)
            mpids[i] = ""
        for (i in 0..pids.size - 1) {
            pid = pids.get(i)!!.pid
            if (pids.get(i)!!.pid.length == 4) {
                pid = "$pid (X2)"
            }
            if (pids.get(i)!!.name.length > 0) {
                pid = "$pid\n${trslt.translate(pids.get(i)!!.name,true)}"
            }
            if (pids.get(i)!!.b0_Name.length > 0) {
                pid = "$pid\n${trslt.translate(pids.get(i)!!.b0_Name,true)}"
            }
            if (pids.get(i)!!.b1_Name.length > 0) {
                pid = "$pid\n${trslt.translate(pids.get(i)!!.b1_Name,true)}"
            }
            if (pids.get(i)!!.b2_Name.length > 0) {
                pid = "$pid\n${trslt.translate(pids.get(i)!!.b2_Name,true)}"
            }
            if (pids.get(i)!!.b3_Name.length > 0) {
                pid = "$pid\n${trslt.translate(pids.get(i)!!.b3_Name,true)}"
            }
            if (pids.get(i)!!.b4_Name.length > 0) {
                pid = "$pid\n${trslt.translate(pids.get(i)!!.b4_Name,true)}"
            }
            if (pids.get(i)!!.b5_Name.length > 0) {
                pid = "$pid\n${trslt.translate(pids.get(i)!!.b5_Name,true)}"
            }
            if (pids.get(i)!!.b6_Name.length > 0) {
                pid = "$pid\n${trslt.translate(pids.get(i)!!.b6_Name,true)}"
            }
            if (pids.get(i)!!.b7_Name.length > 0) {
                pid = "$pid\n${trslt.translate(pids.get(i)!!.b7_Name,true)}"
            }
            if (pids.get(i)!!.hint.length > 0) {
                pid = "$pid\n${trslt.translate(pids.get(i)!!.hint,true)}"
            }
            mpids[i] = pid
        }
        return mpids
    }

    /**
     * Lists labels for the table entries that match codes saved under SupportedPids, and stores
     * those codes in supportedPids. Matching is by substring: an entry is included when its code
     * contains a stored code. So a stored "0" matches 00 to 0F, 10 and 20, and a stored empty
     * string matches every entry.
     */
    fun ReadSupportedPidsAndNames(): Array<String> {
        val set1 = HashSet<String>()
        // Placeholder returned when nothing is stored. No table code contains it, so the label
        // list is then empty.
        set1.add("необходимо хотя бы раз соединиться с эбу")
        val  set = sPref.getStringSet("SupportedPids", set1)!!
        val p_supPids = set.toTypedArray<String>()
        val list = ArrayList<String>(0)
        var old_pid = ""
        for (i in pids.indices) {
            for (j in p_supPids.indices) {
                if (pids[i]!!.pid.contains(p_supPids[j])) {
                    var pid = pids[i]!!.pid
                    if (pids[i]!!.pid.length == 4) pid = "$pid (X2)"
                    if (pids[i]!!.name.isNotEmpty()) pid = "$pid\n${trslt.translate(pids[i]!!.name,true)}"
                    if (pids[i]!!.b0_Name.isNotEmpty()) pid = "$pid\n${trslt.translate(pids[i]!!.b0_Name,true)}"
                    if (pids[i]!!.b1_Name.isNotEmpty()) pid = "$pid\n${trslt.translate(pids[i]!!.b1_Name,true)}"
                    if (pids[i]!!.b2_Name.isNotEmpty()) pid = "$pid\n${trslt.translate(pids[i]!!.b2_Name,true)}"
                    if (pids[i]!!.b3_Name.isNotEmpty()) pid = "$pid\n${trslt.translate(pids[i]!!.b3_Name,true)}"
                    if (pids[i]!!.b4_Name.isNotEmpty()) pid = "$pid\n${trslt.translate(pids[i]!!.b4_Name,true)}"
                    if (pids[i]!!.b5_Name.isNotEmpty()) pid = "$pid\n${trslt.translate(pids[i]!!.b5_Name,true)}"
                    if (pids[i]!!.b6_Name.isNotEmpty()) pid = "$pid\n${trslt.translate(pids[i]!!.b6_Name,true)}"
                    if (pids[i]!!.b7_Name.isNotEmpty()) pid = "$pid\n${trslt.translate(pids[i]!!.b7_Name,true)}"
                    if (pids[i]!!.hint.isNotEmpty()) pid = "$pid\n${trslt.translate(pids[i]!!.hint,true)}"
                    // The inner loop can match one entry against several stored codes, for example
                    // 0D against both "0" and "0D". Comparing with old_pid keeps a single label
                    // for it. A label that gained no text beyond the code is dropped.
                    if ((pid != pids[i]!!.pid) && (pid != old_pid)) {
                        list.add(pid)
                        old_pid = pid
                    }
                }

            }
        }
        supportedPids = p_supPids
        return list.toTypedArray<String>()
    }

    /**
     * Rebuilds enabledPids from the stored EnabledPids set and returns the matching codes, both in
     * table order, not set order. The array is sized by the set, so stored codes the table lacks,
     * including the default empty string, leave blank default entries at the end. The entries are
     * the same objects as in pids, not copies.
     */
    fun ReadEnabledPids(): Array<String?> {
        var set: MutableSet<String> = HashSet<String>()
        val list = ArrayList<String>(0)
        set.add("")
        set = sPref!!.getStringSet("EnabledPids", set)!!
        enabledPids = Array(set.size) { Nissan_NC1_AT_Pid() }
        var j = 0
        for (i in 0..pids.size - 1) {
            if (set.contains(pids.get(i)!!.pid)) {
                list.add(pids.get(i)!!.pid)
                enabledPids.set(j, pids.get(i))
                j++
            }
        }
        return list.toTypedArray<String?>()
    }

    /**
     * Declared inner so that answerType can default to the outer VALUE_TYPE_FLOAT. It holds one
     * parameter's definition (code, labels, factors) and its latest readings (value, b0 to b7
     * values, strValue).
     */
    inner class Nissan_NC1_AT_Pid {
        var b0_Value = 0.0f
        var b1_Value = 0.0f
        var b2_Value = 0.0f
        var b3_Value = 0.0f
        var b4_Value = 0.0f
        var b5_Value = 0.0f
        var b6_Value = 0.0f
        var b7_Value = 0.0f
        var value = 0.0f
        var a = 0.0f
        var enabled = false
        var pid = ""
        var name = ""
        var answerType = VALUE_TYPE_FLOAT
        var k = 0.01f
        var b0_Name = ""
        var b0_Invert = true
        var b1_Name = ""
        var b1_Invert = true
        var b2_Name = ""
        var b2_Invert = true
        var b3_Name = ""
        var b3_Invert = true
        var b4_Name = ""
        var b4_Invert = true
        var b5_Name = ""
        var b5_Invert = true
        var b6_Name = ""
        var b6_Invert = true
        var b7_Name = ""
        var b7_Invert = true
        var strValue = ""
        var hint = ""
        var truncValue = 3 // сколько знаков после запятой в значени
    }


    /**
     * Returns true when Data, a hex reply string, has the shape expected for cmd. The first branch
     * sets the flag to true or false; every later branch can only set it to true, so any single
     * matching rule makes the result true. Side effects: ecuSerialNum is set on D0F0 and len9FF0
     * on 9FF0.
     */
    fun CheckNC1Ansewr(Data: String, cmd: String): Boolean {
        var bCheck_ok = false
        val bytes: Array<Byte>
        var len: Int


       // serial number reply: 2FFF, length byte, then the serial bytes
       if (cmd.equals("D0F0") && Data.indexOf("2FFF")==0 && Data.length>=6) {

            // Needs len + 3 bytes: the two header bytes, the length byte and len payload bytes.
            // Example: a length byte of 4 needs 7 bytes, and bytes 3 to 6 become ecuSerialNum.
            bytes = utils.StringToByteArray(Data)
            len = utils.BtoI(bytes[2])
            if (bytes.size >= (len + 3)) {
                var temp = Array<Byte>(len) { 0 }
                System.arraycopy(bytes, 3, temp, 0, len);
                ecuSerialNum = utils.byteArrayToHexStr(temp.toByteArray())!!
                bCheck_ok = true
            } else bCheck_ok = false
        } else bCheck_ok = false

        // Passes when indexOf finds the first CF exactly at Data.length - 2. For example, "12CF"
        // passes but "CF12CF" does not.
        if (cmd.equals("30") && (Data.indexOf("CF") == Data.length-2)) {
            bCheck_ok = true
        }

        // Same end-of-reply rule with a different expected byte: 10 for FFFFEF, 16 for FFFFE9 and
        // 15 for FFFFEA.
        if (cmd.equals("FFFFEF") && (Data.indexOf("10") == Data.length-2)) {
            bCheck_ok = true
        }

        if (cmd.equals("FFFFE9") && (Data.indexOf("16") == Data.length-2)) {
            bCheck_ok = true
        }

        if (cmd.equals("FFFFEA") && (Data.indexOf("15") == Data.length-2)) {
            bCheck_ok = true
        }

        // Commands shaped 5A xx 30: the reply must contain A5, the same xx and CF. For example,
        // cmd 5A0C30 accepts "A50CCF", and "A5FECF" is accepted for any xx. The length test runs
        // before substring(2,4) because && stops early.
        if ((cmd.length==6)
            && (Data.length>=4)
            && (cmd.indexOf("5A")==0)
            && (cmd.indexOf("30") == 4)
            && ((Data.contains("A5" + cmd.substring(2,4)+"CF")) || (Data.contains("A5FECF")))
           ) {
            bCheck_ok = true
        }

        // Commands starting with 0A and with 303030 at index 4. For example, cmd 0A0C303030
        // accepts a reply containing F50C30CFCF, and F5FECFCFCF is accepted for any middle byte.
        // Finding 303030 at index 4 means cmd has at least 10 characters, so substring(2,4) stays
        // in range.
        if ((cmd.indexOf("0A")==0)
            && (cmd.indexOf("303030") == 4)
            && ((Data.contains("F5" + cmd.substring(2,4)+"30CFCF")) || (Data.contains("F5FECFCFCF")))
        ) {
            bCheck_ok = true
        }

        // Commands shaped 5A xx F0: the reply must contain FF01 followed by at least one more
        // byte, i.e. two hex characters, as in "FF0107".
        if ((cmd.length==6)
            && (Data.length>=4)
            && (cmd.indexOf("5A")==0)
            && (cmd.indexOf("F0") == 4)
            && ((Data.contains("FF01") && (Data.length>=(Data.indexOf("FF01") + 6))))
        ) {
            bCheck_ok = true
        }

        // Replies to 9FF0 start with 60FF and carry a length byte at index 2. A reply passes only
        // with more than len9FF0 + 4 bytes; for example, a length of 5 needs at least 10 bytes.
        if ((cmd == "9FF0")
            &&(Data.indexOf("60FF")==0)
            ) {
           var bytes = utils.StringToByteArray(Data)
           if (bytes.size > 2) len9FF0 = utils.BtoI(bytes[2])
           if (bytes.size > len9FF0+4) bCheck_ok = true
        }

        if (cmd == "D1F0") {
            var bytes = utils.StringToByteArray(Data)

            // Same shape test for D1F0 with header 2EFF and for C1F0 with header 3EFF: at least
            // bytes[2] + 3 bytes. Here bytes[2] is a Kotlin Byte, widened to Int with its sign.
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

    /**
     * Appends one row to all three lists at once, which keeps their indexes aligned.
     */
    private fun addParam(name: String, value: String, floatValue: Float) {
        names.add(name)
        values.add(value)
        floatValues.add(floatValue)
    }

}
