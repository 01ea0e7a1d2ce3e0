package com.calrerex.econtool.protocols.nc2.nc2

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
 * This class holds the fixed table of ABS readings and loads the enabled and supported lists from
 * preferences. It also flattens the current readings into name/value arrays on an Intent. Only the
 * Application constructor sets ctx, sPref, tripComp and trslt. An instance built with the empty
 * constructor throws UninitializedPropertyAccessException as soon as any method touches them.
 */
class Nissan_NC2_ABS_Pids() {
    var ECUSerialNum = ""
    lateinit var ctx: Context
    lateinit var trslt: ParamsInfo
    var bNC2_ABSPay = false
    lateinit var sPref: SharedPreferences
    var kSPD = 1f

    /**
     * One readable item. FLOAT and DOUBLE_FLOAT entries use value, scaled by k. BOOLEAN entries
     * use up to eight bits, and a bit is listed only when its B*_Name is non-empty. DTC entries
     * use strValue.
     */
    inner class Nissan_NC2_Pid {
        var pid = ""
        var name = ""
        var answerType = VALUE_TYPE_FLOAT
        var answerTamplate = ""
        var k = 0.01f
        var a = 0f
        var shortbyte = false
        var smallint = false
        var enabled = false
        var B0_Name = ""
        var B1_Name = ""
        var B2_Name = ""
        var B3_Name = ""
        var B4_Name = ""
        var B5_Name = ""
        var B6_Name = ""
        var B7_Name = ""
        var B0_Value = 0f
        var B1_Value = 0f
        var B2_Value = 0f
        var B3_Value = 0f
        var B4_Value = 0f
        var B5_Value = 0f
        var B6_Value = 0f
        var B7_Value = 0f
        var value = 0f
        var strValue = ""
        var hint = ""
        var truncVal = 3
    }

    /**
     * CreateNamesAndValues dispatches on these four codes with `when`, so they must stay distinct.
     */
    var VALUE_TYPE_FLOAT = 0
        private set
    val VALUE_TYPE_DOUBLE_FLOAT = 1
    val VALUE_TYPE_BOOLEAN = 2
    val VALUE_TYPE_DTCCODE = 3

    /**
     * This is built once in the constructor. Its order sets the order of GetAllPidsNames and of
     * enabledPids.
     */
    var Pids = emptyArray<Nissan_NC2_Pid>()
    var enabledPids = emptyArray<Nissan_NC2_Pid>()
    var supportedPids = arrayOf("")
    var supportedAT = arrayOf("")
    var supportedCorrections = arrayOf("")
    var supportedLearnings = arrayOf("")
    var names = ArrayList<String>()
    var values = ArrayList<String>()
    val floatValues = ArrayList<Float>()

    val utils = Utils()

    lateinit var tripComp: TripComp


    constructor(app: Application) : this() {
        ctx = app.applicationContext
        tripComp = TripComp(app)
        sPref = utils.GetSPref(ctx)
        bNC2_ABSPay = ctx.getSharedPreferences("PaidModules", Context.MODE_PRIVATE).contains("NC2_ABS") && ctx.getSharedPreferences("PaidModules", Context.MODE_PRIVATE).getBoolean("PaidModules", false)
        // This is read once at construction, so later changes to the preference are not seen by
        // this instance.
        kSPD = sPref.getFloat("kSPD", 1f)
        // This throws NullPointerException if paramsInfo is not yet set, and ClassCastException if
        // the application is not an EconToolApp.
        trslt = (app as EconToolApp).paramsInfo!!

        // Each entry grows the array by one with Arrays.copyOf and then fills the new last slot.
        // copyOf pads with null, so the slot must be assigned before any of its fields are set.
        Pids = arrayOf(Nissan_NC2_Pid())
        Pids[Pids.lastIndex] = Nissan_NC2_Pid()
        Pids[Pids.lastIndex].pid = "2211010401"
        Pids[Pids.lastIndex].name = "ADJUSTMENT COMPLETE"
        // The expected reply header is the request with its first digit turned from 2 to 6 and the
        // trailing four digits dropped. For example, "2211010401" gives "6" + "21101" = "621101".
        // This is the service 0x22 to 0x62 positive-response rule. The same expression is repeated
        // for every entry below.
        Pids[Pids.lastIndex].answerTamplate = "6" + Pids[Pids.lastIndex].pid.substring(1, 6)
        Pids[Pids.lastIndex].answerType = VALUE_TYPE_FLOAT
        Pids[Pids.lastIndex].k = 1f
        Pids[Pids.lastIndex].truncVal = 1


        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.lastIndex] = Nissan_NC2_Pid()
        Pids[Pids.lastIndex].pid = "2211020401"
        Pids[Pids.lastIndex].name = "FR LH SENSOR"
        Pids[Pids.lastIndex].answerTamplate = "6" + Pids[Pids.lastIndex].pid.substring(1, 6)
        Pids[Pids.lastIndex].answerType = VALUE_TYPE_FLOAT
        Pids[Pids.lastIndex].k = 1f

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.lastIndex] = Nissan_NC2_Pid()
        Pids[Pids.lastIndex].pid = "2211030401"
        Pids[Pids.lastIndex].name = "FR RH SENSOR"
        Pids[Pids.lastIndex].answerTamplate = "6" + Pids[Pids.lastIndex].pid.substring(1, 6)
        Pids[Pids.lastIndex].answerType = VALUE_TYPE_FLOAT
        Pids[Pids.lastIndex].k = 1f

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.lastIndex] = Nissan_NC2_Pid()
        Pids[Pids.lastIndex].pid = "2211040401"
        Pids[Pids.lastIndex].name = "RR LH SENSOR"
        Pids[Pids.lastIndex].answerTamplate = "6" + Pids[Pids.lastIndex].pid.substring(1, 6)
        Pids[Pids.lastIndex].answerType = VALUE_TYPE_FLOAT
        Pids[Pids.lastIndex].k = 1f

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.lastIndex] = Nissan_NC2_Pid()
        Pids[Pids.lastIndex].pid = "2211050401"
        Pids[Pids.lastIndex].name = "RR RH SENSOR"
        Pids[Pids.lastIndex].answerTamplate = "6" + Pids[Pids.lastIndex].pid.substring(1, 6)
        Pids[Pids.lastIndex].answerType = VALUE_TYPE_FLOAT
        Pids[Pids.lastIndex].k = 1f

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.lastIndex] = Nissan_NC2_Pid()
        Pids[Pids.lastIndex].pid = "2211060401"
        Pids[Pids.lastIndex].name = "REAR SENSOR"
        Pids[Pids.lastIndex].answerTamplate = "6" + Pids[Pids.lastIndex].pid.substring(1, 6)
        Pids[Pids.lastIndex].answerType = VALUE_TYPE_FLOAT
        Pids[Pids.lastIndex].k = 1f

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.lastIndex] = Nissan_NC2_Pid()
        Pids[Pids.lastIndex].pid = "2211070401"
        Pids[Pids.lastIndex].name = "REF SPEED"
        Pids[Pids.lastIndex].answerTamplate = "6" + Pids[Pids.lastIndex].pid.substring(1, 6)
        Pids[Pids.lastIndex].answerType = VALUE_TYPE_FLOAT
        Pids[Pids.lastIndex].k = 1f

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.lastIndex] = Nissan_NC2_Pid()
        Pids[Pids.lastIndex].pid = "2211080401"
        Pids[Pids.lastIndex].name = "BATTERY VOLT"
        Pids[Pids.lastIndex].answerTamplate = "6" + Pids[Pids.lastIndex].pid.substring(1, 6)
        Pids[Pids.lastIndex].answerType = VALUE_TYPE_FLOAT
        // 18.5 / 255 ≈ 0.07255, so 255 counts times k is 18.5.
        Pids[Pids.lastIndex].k = 18.5f / 255f

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.lastIndex] = Nissan_NC2_Pid()
        Pids[Pids.lastIndex].pid = "2211090401"
        Pids[Pids.lastIndex].name = "DECEL G-SEN"
        Pids[Pids.lastIndex].answerTamplate = "6" + Pids[Pids.lastIndex].pid.substring(1, 6)
        Pids[Pids.lastIndex].answerType = VALUE_TYPE_FLOAT
        // 4 / 255 ≈ 0.01569, so 255 counts times k is 4. The offset a is stored separately from k.
        Pids[Pids.lastIndex].k = 4f / 255f
        Pids[Pids.lastIndex].a = -2f

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.lastIndex] = Nissan_NC2_Pid()
        Pids[Pids.lastIndex].pid = "22110A0401"
        // Several pids share the name "BATTERY VOLT" with different k. In the output their rows
        // can only be told apart by position.
        Pids[Pids.lastIndex].name = "BATTERY VOLT"
        Pids[Pids.lastIndex].answerTamplate = "6" + Pids[Pids.lastIndex].pid.substring(1, 6)
        Pids[Pids.lastIndex].answerType = VALUE_TYPE_FLOAT
        Pids[Pids.lastIndex].k = 0.071f

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.lastIndex] = Nissan_NC2_Pid()
        Pids[Pids.lastIndex].pid = "2211150401"
        Pids[Pids.lastIndex].name = "ACCEL POS SIG"
        Pids[Pids.lastIndex].answerTamplate = "6" + Pids[Pids.lastIndex].pid.substring(1, 6)
        Pids[Pids.lastIndex].answerType = VALUE_TYPE_FLOAT
        Pids[Pids.lastIndex].k = 0.5f

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.lastIndex] = Nissan_NC2_Pid()
        Pids[Pids.lastIndex].pid = "2211170401"
        Pids[Pids.lastIndex].name = "SIDE G-SENSOR"
        Pids[Pids.lastIndex].answerTamplate = "6" + Pids[Pids.lastIndex].pid.substring(1, 6)
        Pids[Pids.lastIndex].answerType = VALUE_TYPE_FLOAT
        Pids[Pids.lastIndex].shortbyte = true
        Pids[Pids.lastIndex].k = 0.19f

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.lastIndex] = Nissan_NC2_Pid()
        Pids[Pids.lastIndex].pid = "2211180401"
        Pids[Pids.lastIndex].name = "BATTERY VOLT"
        Pids[Pids.lastIndex].answerTamplate = "6" + Pids[Pids.lastIndex].pid.substring(1, 6)
        Pids[Pids.lastIndex].answerType = VALUE_TYPE_FLOAT
        Pids[Pids.lastIndex].k = 0.078f

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.lastIndex] = Nissan_NC2_Pid()
        Pids[Pids.lastIndex].pid = "2211190401"
        Pids[Pids.lastIndex].name = "BATTERY VOLT"
        Pids[Pids.lastIndex].answerTamplate = "6" + Pids[Pids.lastIndex].pid.substring(1, 6)
        Pids[Pids.lastIndex].answerType = VALUE_TYPE_FLOAT
        Pids[Pids.lastIndex].k = 0.12f

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.lastIndex] = Nissan_NC2_Pid()
        Pids[Pids.lastIndex].pid = "22111A0401"
        Pids[Pids.lastIndex].name = "DECEL G-SEN"
        Pids[Pids.lastIndex].answerTamplate = "6" + Pids[Pids.lastIndex].pid.substring(1, 6)
        Pids[Pids.lastIndex].answerType = VALUE_TYPE_FLOAT
        Pids[Pids.lastIndex].k = 0.01f
        Pids[Pids.lastIndex].a = -1.28f

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.lastIndex] = Nissan_NC2_Pid()
        Pids[Pids.lastIndex].pid = "22111B0401"
        Pids[Pids.lastIndex].name = "G-SEN VOLT"
        Pids[Pids.lastIndex].answerTamplate = "6" + Pids[Pids.lastIndex].pid.substring(1, 6)
        Pids[Pids.lastIndex].answerType = VALUE_TYPE_FLOAT
        Pids[Pids.lastIndex].k = 0.12f

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.lastIndex] = Nissan_NC2_Pid()
        Pids[Pids.lastIndex].pid = "22111C0401"
        Pids[Pids.lastIndex].name = "ABS BATTERY VOLT"
        Pids[Pids.lastIndex].answerTamplate = "6" + Pids[Pids.lastIndex].pid.substring(1, 6)
        Pids[Pids.lastIndex].answerType = VALUE_TYPE_FLOAT
        Pids[Pids.lastIndex].k = 0.08f

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.lastIndex] = Nissan_NC2_Pid()
        Pids[Pids.lastIndex].pid = "2211210401"
        Pids[Pids.lastIndex].name = "CLC VOLT"
        Pids[Pids.lastIndex].answerTamplate = "6" + Pids[Pids.lastIndex].pid.substring(1, 6)
        Pids[Pids.lastIndex].answerType = VALUE_TYPE_FLOAT
        Pids[Pids.lastIndex].k = 34.17f / 255f






        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.lastIndex] = Nissan_NC2_Pid()
        Pids[Pids.lastIndex].pid = "2212020401"
        Pids[Pids.lastIndex].name = "ENGINE SPEED"
        Pids[Pids.lastIndex].answerTamplate = "6" + Pids[Pids.lastIndex].pid.substring(1, 6)
        Pids[Pids.lastIndex].answerType = VALUE_TYPE_DOUBLE_FLOAT
        // 200 / 64 = 3.125 per count.
        Pids[Pids.lastIndex].k = 200f / 64f

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.lastIndex] = Nissan_NC2_Pid()
        Pids[Pids.lastIndex].pid = "2212040401"
        Pids[Pids.lastIndex].name = "Front Right Wheel RPM"
        Pids[Pids.lastIndex].answerTamplate = "6" + Pids[Pids.lastIndex].pid.substring(1, 6)
        Pids[Pids.lastIndex].answerType = VALUE_TYPE_DOUBLE_FLOAT
        // 32 / 64 = 0.5 per count. The other three wheel entries use the same k.
        Pids[Pids.lastIndex].k = 32f / 64f

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.lastIndex] = Nissan_NC2_Pid()
        Pids[Pids.lastIndex].pid = "2212050401"
        Pids[Pids.lastIndex].name = "Front Left Wheel RPM"
        Pids[Pids.lastIndex].answerTamplate = "6" + Pids[Pids.lastIndex].pid.substring(1, 6)
        Pids[Pids.lastIndex].answerType = VALUE_TYPE_DOUBLE_FLOAT
        Pids[Pids.lastIndex].k = 32f / 64f


        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.lastIndex] = Nissan_NC2_Pid()
        Pids[Pids.lastIndex].pid = "2212060401"
        Pids[Pids.lastIndex].name = "Rear Right Wheel RPM"
        Pids[Pids.lastIndex].answerTamplate = "6" + Pids[Pids.lastIndex].pid.substring(1, 6)
        Pids[Pids.lastIndex].answerType = VALUE_TYPE_DOUBLE_FLOAT
        Pids[Pids.lastIndex].k = 32f / 64f

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.lastIndex] = Nissan_NC2_Pid()
        Pids[Pids.lastIndex].pid = "2212070401"
        Pids[Pids.lastIndex].name = "Rear Left Wheel RPM"
        Pids[Pids.lastIndex].answerTamplate = "6" + Pids[Pids.lastIndex].pid.substring(1, 6)
        Pids[Pids.lastIndex].answerType = VALUE_TYPE_DOUBLE_FLOAT
        Pids[Pids.lastIndex].k = 32f / 64f


        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.lastIndex] = Nissan_NC2_Pid()
        Pids[Pids.lastIndex].pid = "2212080401"
        Pids[Pids.lastIndex].name = "STR ANGLE SIG"
        Pids[Pids.lastIndex].answerTamplate = "6" + Pids[Pids.lastIndex].pid.substring(1, 6)
        Pids[Pids.lastIndex].answerType = VALUE_TYPE_DOUBLE_FLOAT
        Pids[Pids.lastIndex].smallint = true
        Pids[Pids.lastIndex].k = 0.1f


        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.lastIndex] = Nissan_NC2_Pid()
        Pids[Pids.lastIndex].pid = "2212090401"
        Pids[Pids.lastIndex].name = "PRESS SENSOR"
        Pids[Pids.lastIndex].answerTamplate = "6" + Pids[Pids.lastIndex].pid.substring(1, 6)
        Pids[Pids.lastIndex].answerType = VALUE_TYPE_DOUBLE_FLOAT
        Pids[Pids.lastIndex].smallint = true
        Pids[Pids.lastIndex].k = 0.3255f












        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.lastIndex] = Nissan_NC2_Pid()
        Pids[Pids.lastIndex].pid = "22120A0401"
        Pids[Pids.lastIndex].name = "Engine RPM"
        Pids[Pids.lastIndex].answerTamplate = "6" + Pids[Pids.lastIndex].pid.substring(1, 6)
        Pids[Pids.lastIndex].answerType = VALUE_TYPE_DOUBLE_FLOAT
        // 255 / 255 = 1, so the raw count is taken as is.
        Pids[Pids.lastIndex].k = 255f / 255f


        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.lastIndex] = Nissan_NC2_Pid()
        Pids[Pids.lastIndex].pid = "22120B0401"
        Pids[Pids.lastIndex].name = "Vehicle Speed Output"
        Pids[Pids.lastIndex].answerTamplate = "6" + Pids[Pids.lastIndex].pid.substring(1, 6)
        Pids[Pids.lastIndex].answerType = VALUE_TYPE_DOUBLE_FLOAT
        Pids[Pids.lastIndex].k = 0.01f





        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.lastIndex] = Nissan_NC2_Pid()
        Pids[Pids.lastIndex].pid = "22120C0401"
        Pids[Pids.lastIndex].name = "Front Right Wheel RPM 1"
        Pids[Pids.lastIndex].answerTamplate = "6" + Pids[Pids.lastIndex].pid.substring(1, 6)
        Pids[Pids.lastIndex].answerType = VALUE_TYPE_DOUBLE_FLOAT
        Pids[Pids.lastIndex].k = 0.041656494f



        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.lastIndex] = Nissan_NC2_Pid()
        Pids[Pids.lastIndex].pid = "22120D0401"
        Pids[Pids.lastIndex].name = "Front Left Wheel RPM 1"
        Pids[Pids.lastIndex].answerTamplate = "6" + Pids[Pids.lastIndex].pid.substring(1, 6)
        Pids[Pids.lastIndex].answerType = VALUE_TYPE_DOUBLE_FLOAT
        Pids[Pids.lastIndex].k = 0.041656494f



        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.lastIndex] = Nissan_NC2_Pid()
        Pids[Pids.lastIndex].pid = "22120E0401"
        Pids[Pids.lastIndex].name = "Rear Right Wheel RPM 1"
        Pids[Pids.lastIndex].answerTamplate = "6" + Pids[Pids.lastIndex].pid.substring(1, 6)
        Pids[Pids.lastIndex].answerType = VALUE_TYPE_DOUBLE_FLOAT
        Pids[Pids.lastIndex].k = 0.041656494f



        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.lastIndex] = Nissan_NC2_Pid()
        Pids[Pids.lastIndex].pid = "22120F0401"
        Pids[Pids.lastIndex].name = "Rear Left Wheel RPM 1"
        Pids[Pids.lastIndex].answerTamplate = "6" + Pids[Pids.lastIndex].pid.substring(1, 6)
        Pids[Pids.lastIndex].answerType = VALUE_TYPE_DOUBLE_FLOAT
        Pids[Pids.lastIndex].k = 0.041656494f




        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.lastIndex] = Nissan_NC2_Pid()
        Pids[Pids.lastIndex].pid = "2212100401"
        Pids[Pids.lastIndex].name = "YAW RATE SEN"
        Pids[Pids.lastIndex].answerTamplate = "6" + Pids[Pids.lastIndex].pid.substring(1, 6)
        Pids[Pids.lastIndex].answerType = VALUE_TYPE_DOUBLE_FLOAT
        Pids[Pids.lastIndex].k = 0.2715f


        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.lastIndex] = Nissan_NC2_Pid()
        Pids[Pids.lastIndex].pid = "2212110401"
        Pids[Pids.lastIndex].name = "CVT IN RPM"
        Pids[Pids.lastIndex].answerTamplate = "6" + Pids[Pids.lastIndex].pid.substring(1, 6)
        Pids[Pids.lastIndex].answerType = VALUE_TYPE_DOUBLE_FLOAT
        Pids[Pids.lastIndex].k = 255f / 255f


        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.lastIndex] = Nissan_NC2_Pid()
        Pids[Pids.lastIndex].pid = "2212120401"
        Pids[Pids.lastIndex].name = "CVT OUT RPM"
        Pids[Pids.lastIndex].answerTamplate = "6" + Pids[Pids.lastIndex].pid.substring(1, 6)
        Pids[Pids.lastIndex].answerType = VALUE_TYPE_DOUBLE_FLOAT
        Pids[Pids.lastIndex].k = 255f / 255f


        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.lastIndex] = Nissan_NC2_Pid()
        Pids[Pids.lastIndex].pid = "2212130401"
        Pids[Pids.lastIndex].name = "ENGINE RPM"
        Pids[Pids.lastIndex].answerTamplate = "6" + Pids[Pids.lastIndex].pid.substring(1, 6)
        Pids[Pids.lastIndex].answerType = VALUE_TYPE_DOUBLE_FLOAT
        Pids[Pids.lastIndex].k = 0.125f

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.lastIndex] = Nissan_NC2_Pid()
        Pids[Pids.lastIndex].pid = "2212140401"
        Pids[Pids.lastIndex].name = "PRESS SEN2"
        Pids[Pids.lastIndex].answerTamplate = "6" + Pids[Pids.lastIndex].pid.substring(1, 6)
        Pids[Pids.lastIndex].answerType = VALUE_TYPE_DOUBLE_FLOAT
        Pids[Pids.lastIndex].k = 0.3255f


        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.lastIndex] = Nissan_NC2_Pid()
        Pids[Pids.lastIndex].pid = "2212150401"
        Pids[Pids.lastIndex].name = "DELTA S SEN"
        Pids[Pids.lastIndex].answerTamplate = "6" + Pids[Pids.lastIndex].pid.substring(1, 6)
        Pids[Pids.lastIndex].answerType = VALUE_TYPE_DOUBLE_FLOAT
        Pids[Pids.lastIndex].k = 0.01f


        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.lastIndex] = Nissan_NC2_Pid()
        // Bit-flag entries have no name. Each non-empty B*_Name is shown as its own row, and bits
        // whose name is empty are never output.
        Pids[Pids.lastIndex].pid = "2213010401"
        Pids[Pids.lastIndex].answerTamplate = "6" + Pids[Pids.lastIndex].pid.substring(1, 6)
        Pids[Pids.lastIndex].answerType = VALUE_TYPE_BOOLEAN
        Pids[Pids.lastIndex].B0_Name = "FR RH IN SOL"
        Pids[Pids.lastIndex].B1_Name = "FR RH OUT SOL"
        Pids[Pids.lastIndex].B2_Name = "FR LH IN SOL"
        Pids[Pids.lastIndex].B3_Name = "FR LH OUT SOL"


        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.lastIndex] = Nissan_NC2_Pid()
        Pids[Pids.lastIndex].pid = "2213020401"
        Pids[Pids.lastIndex].answerTamplate = "6" + Pids[Pids.lastIndex].pid.substring(1, 6)
        Pids[Pids.lastIndex].answerType = VALUE_TYPE_BOOLEAN
        Pids[Pids.lastIndex].B0_Name = "RR RH IN SOL"
        Pids[Pids.lastIndex].B1_Name = "RR RH OUT SOL"
        Pids[Pids.lastIndex].B2_Name = "RR LH IN SOL"
        Pids[Pids.lastIndex].B3_Name = "RR LH OUT SOL"
        Pids[Pids.lastIndex].B4_Name = "REAR IN SOL"
        Pids[Pids.lastIndex].B5_Name = "REAR OUT SOL"
        Pids[Pids.lastIndex].B7_Name = "EBD WARN LAMP"


        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.lastIndex] = Nissan_NC2_Pid()
        Pids[Pids.lastIndex].pid = "2213030401"
        Pids[Pids.lastIndex].answerTamplate = "6" + Pids[Pids.lastIndex].pid.substring(1, 6)
        Pids[Pids.lastIndex].answerType = VALUE_TYPE_BOOLEAN
        Pids[Pids.lastIndex].B0_Name = "WARNING LAMP"
        Pids[Pids.lastIndex].B1_Name = "STOP LAMP SW"
        Pids[Pids.lastIndex].B2_Name = "ABS WARN LAMP"
        Pids[Pids.lastIndex].B3_Name = "MOTOR RELAY"
        Pids[Pids.lastIndex].B4_Name = "ACTUATOR RLY"
        Pids[Pids.lastIndex].B5_Name = "OFF LAMP"
        Pids[Pids.lastIndex].B6_Name = "OFF SW"
        Pids[Pids.lastIndex].B7_Name = "SLIP LAMP"





        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.lastIndex] = Nissan_NC2_Pid()
        Pids[Pids.lastIndex].pid = "2213040401"
        Pids[Pids.lastIndex].answerTamplate = "6" + Pids[Pids.lastIndex].pid.substring(1, 6)
        Pids[Pids.lastIndex].answerType = VALUE_TYPE_BOOLEAN
        Pids[Pids.lastIndex].B0_Name = "SNOW MODE SW"
        Pids[Pids.lastIndex].B1_Name = "BST OPER SIG"
        Pids[Pids.lastIndex].B4_Name = "Shift Signal"
        Pids[Pids.lastIndex].B5_Name = "M-MODE SIG"
        Pids[Pids.lastIndex].B6_Name = "OD OFF SW"


        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.lastIndex] = Nissan_NC2_Pid()
        Pids[Pids.lastIndex].pid = "2213050401"
        Pids[Pids.lastIndex].answerTamplate = "6" + Pids[Pids.lastIndex].pid.substring(1, 6)
        Pids[Pids.lastIndex].answerType = VALUE_TYPE_BOOLEAN
        Pids[Pids.lastIndex].B0_Name = "Torque Up Signal"
        Pids[Pids.lastIndex].B1_Name = "Torque Down Signal"
        Pids[Pids.lastIndex].B2_Name = "Keep Gear Signal"
        Pids[Pids.lastIndex].B4_Name = "Torque Down Off Switch"
        Pids[Pids.lastIndex].B5_Name = "Recover Signal"


        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.lastIndex] = Nissan_NC2_Pid()
        Pids[Pids.lastIndex].pid = "2213060401"
        Pids[Pids.lastIndex].answerTamplate = "6" + Pids[Pids.lastIndex].pid.substring(1, 6)
        Pids[Pids.lastIndex].answerType = VALUE_TYPE_BOOLEAN
        Pids[Pids.lastIndex].B0_Name = "EBD SIGNAL"
        Pids[Pids.lastIndex].B1_Name = "ABS SIGNAL"
        Pids[Pids.lastIndex].B2_Name = "TCS SIGNAL"
        Pids[Pids.lastIndex].B3_Name = "VDC SIGNAL"
        Pids[Pids.lastIndex].B4_Name = "EBD FAIL SIG"
        Pids[Pids.lastIndex].B5_Name = "ABS FAIL SIG"
        Pids[Pids.lastIndex].B6_Name = "TCS FAIL SIG"
        Pids[Pids.lastIndex].B7_Name = "VDC FAIL SIG"


        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.lastIndex] = Nissan_NC2_Pid()
        Pids[Pids.lastIndex].pid = "2213080401"
        Pids[Pids.lastIndex].answerTamplate = "6" + Pids[Pids.lastIndex].pid.substring(1, 6)
        Pids[Pids.lastIndex].answerType = VALUE_TYPE_BOOLEAN
        Pids[Pids.lastIndex].B0_Name = "N POSI SIG"
        Pids[Pids.lastIndex].B1_Name = "P POSI SIG"
        Pids[Pids.lastIndex].B2_Name = "DECEL G-SEN1"
        Pids[Pids.lastIndex].B3_Name = "DECEL G-SEN2"
        Pids[Pids.lastIndex].B6_Name = "Reverse Position"



        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.lastIndex] = Nissan_NC2_Pid()
        Pids[Pids.lastIndex].pid = "2213090401"
        Pids[Pids.lastIndex].answerTamplate = "6" + Pids[Pids.lastIndex].pid.substring(1, 6)
        Pids[Pids.lastIndex].answerType = VALUE_TYPE_BOOLEAN
        Pids[Pids.lastIndex].B7_Name = "CRANKING SIG"






        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.lastIndex] = Nissan_NC2_Pid()
        Pids[Pids.lastIndex].pid = "22130B0401"
        Pids[Pids.lastIndex].answerTamplate = "6" + Pids[Pids.lastIndex].pid.substring(1, 6)
        Pids[Pids.lastIndex].answerType = VALUE_TYPE_BOOLEAN
        Pids[Pids.lastIndex].B0_Name = "CAN COM START"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.lastIndex] = Nissan_NC2_Pid()
        Pids[Pids.lastIndex].pid = "22130C0401"
        Pids[Pids.lastIndex].answerTamplate = "6" + Pids[Pids.lastIndex].pid.substring(1, 6)
        Pids[Pids.lastIndex].answerType = VALUE_TYPE_BOOLEAN
        Pids[Pids.lastIndex].B0_Name = "ASCD SIGNAL"
        Pids[Pids.lastIndex].B1_Name = "BUZZER SIGNAL"
        Pids[Pids.lastIndex].B2_Name = "1ST GEAR SIG"


        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.lastIndex] = Nissan_NC2_Pid()
        Pids[Pids.lastIndex].pid = "22130D0401"
        Pids[Pids.lastIndex].answerTamplate = "6" + Pids[Pids.lastIndex].pid.substring(1, 6)
        Pids[Pids.lastIndex].answerType = VALUE_TYPE_BOOLEAN
        Pids[Pids.lastIndex].B1_Name = "FLUID LEV SW"
        Pids[Pids.lastIndex].B2_Name = "PARK BRAKE SW"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.lastIndex] = Nissan_NC2_Pid()
        Pids[Pids.lastIndex].pid = "22130E0401"
        Pids[Pids.lastIndex].answerTamplate = "6" + Pids[Pids.lastIndex].pid.substring(1, 6)
        Pids[Pids.lastIndex].answerType = VALUE_TYPE_BOOLEAN
        Pids[Pids.lastIndex].B0_Name = "USV[FL-RR]"
        Pids[Pids.lastIndex].B1_Name = "USV[FR-RL]"
        Pids[Pids.lastIndex].B2_Name = "HSV[FL-RR]"
        Pids[Pids.lastIndex].B3_Name = "HSV[FR-RL]"
        Pids[Pids.lastIndex].B4_Name = "V/R OUTPUT"
        Pids[Pids.lastIndex].B5_Name = "M/R OUTPUT"
        Pids[Pids.lastIndex].B6_Name = "PR CHG PMP(+)"
        Pids[Pids.lastIndex].B7_Name = "PR CHG PMP(-)"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.lastIndex] = Nissan_NC2_Pid()
        Pids[Pids.lastIndex].pid = "2213120401"
        Pids[Pids.lastIndex].answerTamplate = "6" + Pids[Pids.lastIndex].pid.substring(1, 6)
        Pids[Pids.lastIndex].answerType = VALUE_TYPE_BOOLEAN
        Pids[Pids.lastIndex].B0_Name = "CV1"
        Pids[Pids.lastIndex].B1_Name = "CV2"
        Pids[Pids.lastIndex].B2_Name = "SV1"
        Pids[Pids.lastIndex].B3_Name = "SV2"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.lastIndex] = Nissan_NC2_Pid()
        Pids[Pids.lastIndex].pid = "2213130401"
        Pids[Pids.lastIndex].answerTamplate = "6" + Pids[Pids.lastIndex].pid.substring(1, 6)
        Pids[Pids.lastIndex].answerType = VALUE_TYPE_BOOLEAN
        Pids[Pids.lastIndex].B0_Name = "TRQ MAP S/C"
        Pids[Pids.lastIndex].B1_Name = "TRQ MAP N/A"
        Pids[Pids.lastIndex].B2_Name = "2WD/4WD"
        Pids[Pids.lastIndex].B3_Name = "CAN COMM CLC"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.lastIndex] = Nissan_NC2_Pid()
        Pids[Pids.lastIndex].pid = "2213140401"
        Pids[Pids.lastIndex].answerTamplate = "6" + Pids[Pids.lastIndex].pid.substring(1, 6)
        Pids[Pids.lastIndex].answerType = VALUE_TYPE_BOOLEAN
        Pids[Pids.lastIndex].B0_Name = "STOP LAMP SW2"
        Pids[Pids.lastIndex].B1_Name = "RELEASE SW NO"
        Pids[Pids.lastIndex].B2_Name = "RELEASE SW NC"
        Pids[Pids.lastIndex].B3_Name = "OHB FAIL"
        Pids[Pids.lastIndex].B4_Name = "HBA FAIL"
        Pids[Pids.lastIndex].B5_Name = "OHB SIG"
        Pids[Pids.lastIndex].B6_Name = "HBA SIG"


        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.lastIndex] = Nissan_NC2_Pid()
        Pids[Pids.lastIndex].pid = "2213150401"
        Pids[Pids.lastIndex].answerTamplate = "6" + Pids[Pids.lastIndex].pid.substring(1, 6)
        Pids[Pids.lastIndex].answerType = VALUE_TYPE_BOOLEAN
        Pids[Pids.lastIndex].B0_Name = "PRES CTRL ACC"
        Pids[Pids.lastIndex].B1_Name = "PRES FAIL ACC"
        Pids[Pids.lastIndex].B2_Name = "STP OFF RLY"
        Pids[Pids.lastIndex].B3_Name = "DLOCK SW"
        Pids[Pids.lastIndex].B4_Name = "DLOCK CHG SW"
        Pids[Pids.lastIndex].B5_Name = "STP ON RLY"
        Pids[Pids.lastIndex].B6_Name = "DDS SW"
        Pids[Pids.lastIndex].B7_Name = "DDS SIG"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.lastIndex] = Nissan_NC2_Pid()
        Pids[Pids.lastIndex].pid = "2213160401"
        Pids[Pids.lastIndex].answerTamplate = "6" + Pids[Pids.lastIndex].pid.substring(1, 6)
        Pids[Pids.lastIndex].answerType = VALUE_TYPE_BOOLEAN
        Pids[Pids.lastIndex].B0_Name = "USS SIG"



        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.lastIndex] = Nissan_NC2_Pid()
        Pids[Pids.lastIndex].pid = "2213720401"
        Pids[Pids.lastIndex].answerTamplate = "6" + Pids[Pids.lastIndex].pid.substring(1, 6)
        Pids[Pids.lastIndex].answerType = VALUE_TYPE_BOOLEAN
        Pids[Pids.lastIndex].B0_Name = "ICC main SW"
        Pids[Pids.lastIndex].B1_Name = "LDP ON SW"
        Pids[Pids.lastIndex].B6_Name = "TURN SIGNAL R"
        Pids[Pids.lastIndex].B7_Name = "TURN SIGNAL L"



    }


    var prevTime = 0L
    /**
     * This builds one snapshot per call. The three lists are fields that are cleared at the start,
     * so they hold only the current call's rows and must not be shared across concurrent calls.
     * Row 0 is always UPDATE TIME, followed by enabled entries in table order.
     */
    fun CreateNamesAndValues(time: Long): Intent {

        val i = Intent("com.calrerex.econtool")
        names.clear()
        values.clear()
        floatValues.clear()
        var fullTime: Long = 0
        if (prevTime != 0L) fullTime = time - prevTime
        prevTime = time
        // The first call after construction gives 0 because prevTime starts at 0. Gaps over 6000
        // ms are also reported as 0. Only the upper bound is clamped, so a time earlier than the
        // previous one passes through as a negative interval.
        if (fullTime > 6000) fullTime = 0
        val fullTimeSec = fullTime.toFloat() / 1000f
        addParam("UPDATE TIME", "" + fullTimeSec, fullTimeSec)

        // Only enabled entries are output, in the order ReadEnabledPids filled them, so it must
        // have run first.
        for (j in 0..enabledPids.lastIndex) {
            when (enabledPids[j].answerType) {
                VALUE_TYPE_FLOAT, VALUE_TYPE_DOUBLE_FLOAT -> {
                    if (enabledPids[j].pid == "2211010401") { // ADJUST
                        // `and` is an infix call, so it binds tighter than `>`; this reads as (raw
                        // and 0x50) > 0. If bit 0x10 or 0x40 is set, the reading becomes 0,
                        // otherwise 1. For example, raw 0x40 gives 0 and raw 0x20 gives 1. The raw
                        // value is overwritten in place, so this relies on value being refreshed
                        // from the ECU before every call. A stale 0 or 1 has neither bit set and
                        // so always becomes 1.
                        if(enabledPids[j].value.toInt() and 0x50>0)
                        {
                            enabledPids[j].value = 0f
                        }else{
                            enabledPids[j].value = 1f
                        }
                    }

                    // Blank slots left in enabledPids by ReadEnabledPids have an empty name and
                    // are dropped here.
                    if (enabledPids[j].name.isNotEmpty())
                        addParam(
                            enabledPids[j].name,
                            utils.truncVal(enabledPids[j].value).toString(),
                            enabledPids[j].value
                        )
                }
                VALUE_TYPE_DTCCODE -> {
                    // DTC rows carry text only, so NaN keeps the float column aligned.
                    addParam(enabledPids[j].name, enabledPids[j].strValue,Float.NaN)
                }
                VALUE_TYPE_BOOLEAN -> {
                    // A bit shows "On" only when its value is exactly 1f. Any other value,
                    // including NaN or 2, shows "Off".
                    if (!enabledPids[j].B0_Name.equals("")) {
                        addParam(
                            enabledPids[j].B0_Name,
                            if (enabledPids[j].B0_Value == 1f) "On" else "Off",
                            enabledPids[j].B0_Value
                        )
                    }
                    if (!enabledPids[j].B1_Name.equals("")) {
                        addParam(
                            enabledPids[j].B1_Name,
                            if (enabledPids[j].B1_Value == 1f) "On" else "Off",
                            enabledPids[j].B1_Value
                        )
                    }
                    if (!enabledPids[j].B2_Name.equals("")) {
                        addParam(
                            enabledPids[j].B2_Name,
                            if (enabledPids[j].B2_Value == 1f) "On" else "Off",
                            enabledPids[j].B2_Value
                        )
                    }
                    if (!enabledPids[j].B3_Name.equals("")) {
                        addParam(
                            enabledPids[j].B3_Name,
                            if (enabledPids[j].B3_Value == 1f) "On" else "Off",
                            enabledPids[j].B3_Value
                        )
                    }
                    if (!enabledPids[j].B4_Name.equals("")) {
                        addParam(
                            enabledPids[j].B4_Name,
                            if (enabledPids[j].B4_Value == 1f) "On" else "Off",
                            enabledPids[j].B4_Value
                        )
                    }
                    if (!enabledPids[j].B5_Name.equals("")) {
                        addParam(
                            enabledPids[j].B5_Name,
                            if (enabledPids[j].B5_Value == 1f) "On" else "Off",
                            enabledPids[j].B5_Value
                        )
                    }
                    if (!enabledPids[j].B6_Name.equals("")) {
                        addParam(
                            enabledPids[j].B6_Name,
                            if (enabledPids[j].B6_Value == 1f) "On" else "Off",
                            enabledPids[j].B6_Value
                        )
                    }
                    if (!enabledPids[j].B7_Name.equals("")) {
                        addParam(
                            enabledPids[j].B7_Name,
                            if (enabledPids[j].B7_Value == 1f) "On" else "Off",
                            enabledPids[j].B7_Value
                        )
                    }

                }
            }
        }

        // "UPDATE TIME" is always added above, so both lists are non-empty at this point and the
        // extras are always put.
        if (names.isNotEmpty() && values.isNotEmpty()) {
            i.putExtra("Names", names.toTypedArray())
            // ECUNames gets a second, separate copy of the same names.
            i.putExtra("ECUNames", names.toTypedArray())
            i.putExtra("Values", values.toTypedArray())
            // Names, Values and FloatValues are index-aligned. Bit rows carry their raw B*_Value,
            // and DTC rows carry NaN.
            i.putExtra("FloatValues", floatValues.toFloatArray())
        }


        if (!bNC2_ABSPay) {
            bNC2_ABSPay = true
            ctx.getSharedPreferences("PaidModules", Context.MODE_PRIVATE).edit().putBoolean("PaidModules", true).commit()
            if (!ctx.getSharedPreferences("PaidModules", Context.MODE_PRIVATE).contains("NC2_ABS")) ctx.getSharedPreferences("PaidModules", Context.MODE_PRIVATE).edit().putBoolean("NC2_ABS", false).commit()
        }
        return tripComp.AddCalculatedValuesAndTrips(i)

    }


    /**
     * Returns one string per Pids entry, at the same index. The first line is the pid, followed by
     * each translated name, bit name and hint on its own line.
     */
    fun GetAllPidsNames():Array<String>{
        val ret = Array(Pids.size){""}
        for (i in 0..Pids.lastIndex) {
            var s = Pids[i].pid

            if (Pids[i].name.length > 0) {
                s+="\n" + trslt.translate(Pids[i].name, true)
            }
            if (Pids[i].B0_Name.length > 0) {
                s+="\n" +trslt.translate(Pids[i].B0_Name, true)
            }
            if (Pids[i].B1_Name.length > 0) {
                s+="\n" +trslt.translate(Pids[i].B1_Name, true)
            }
            if (Pids[i].B2_Name.length > 0) {
                s+="\n" +trslt.translate(Pids[i].B2_Name, true)
            }
            if (Pids[i].B3_Name.length > 0) {
                s+="\n" +trslt.translate(Pids[i].B3_Name, true)
            }
            if (Pids[i].B4_Name.length > 0) {
                s+="\n" +trslt.translate(Pids[i].B4_Name, true)
            }
            if (Pids[i].B5_Name.length > 0) {
                s+="\n" +trslt.translate(Pids[i].B5_Name, true)
            }
            if (Pids[i].B6_Name.length > 0) {
                s+="\n" +trslt.translate(Pids[i].B6_Name, true)
            }
            if (Pids[i].B7_Name.length > 0) {
                s+="\n" +trslt.translate(Pids[i].B7_Name, true)
            }

            if (Pids[i].hint.length > 0) {
                s+="\n" +trslt.translate(Pids[i].hint, true)
            }
            ret[i]=s

        }
        return ret
    }


    /**
     * Only stored pids that exist in Pids are returned, in the iteration order of the stored set.
     * supportedPids keeps the raw stored set, including unknown entries. Before anything is
     * stored, the single default entry matches no pid, so the result is empty.
     */
    fun ReadSupportedPidsAndNames(): Array<String> {
        var defaultStringSet: MutableSet<String>? = HashSet()
        defaultStringSet!!.add("необходимо хотя бы раз соединиться с эбу")
        val sPref = sPref
        val NC2CodesStringSet = sPref.getStringSet("SupportedPids", defaultStringSet)
        val a = NC2CodesStringSet!!.toTypedArray()

        val PidsNames = ArrayList<String>(0)
        for (i in a.indices) {
            for (j in 0..Pids.lastIndex) {
                if (a[i] == Pids[j].pid) {
                    var s = Pids[j].pid

                    if (Pids[j].name.length > 0) {
                        s+="\n" + trslt.translate(Pids[j].name, true)
                    }
                    if (Pids[j].B0_Name.length > 0) {
                        s+="\n" +trslt.translate(Pids[j].B0_Name, true)
                    }
                    if (Pids[j].B1_Name.length > 0) {
                        s+="\n" +trslt.translate(Pids[j].B1_Name, true)
                    }
                    if (Pids[j].B2_Name.length > 0) {
                        s+="\n" +trslt.translate(Pids[j].B2_Name, true)
                    }
                    if (Pids[j].B3_Name.length > 0) {
                        s+="\n" +trslt.translate(Pids[j].B3_Name, true)
                    }
                    if (Pids[j].B4_Name.length > 0) {
                        s+="\n" +trslt.translate(Pids[j].B4_Name, true)
                    }
                    if (Pids[j].B5_Name.length > 0) {
                        s+="\n" +trslt.translate(Pids[j].B5_Name, true)
                    }
                    if (Pids[j].B6_Name.length > 0) {
                        s+="\n" +trslt.translate(Pids[j].B6_Name, true)
                    }
                    if (Pids[j].B7_Name.length > 0) {
                        s+="\n" +trslt.translate(Pids[j].B7_Name, true)
                    }

                    if (Pids[j].hint.length > 0) {
                        s+="\n" +trslt.translate(Pids[j].hint, true)
                    }
                    // An entry with no name, bit name or hint would add only the bare pid, so it
                    // is left out.
                    if (s!=Pids[j].pid)PidsNames.add(s)

                }

            }
        }

        supportedPids = a
        return PidsNames.toTypedArray()

    }

    /**
     * Sets enabled on every entry and returns the enabled pids in table order. Pids in the stored
     * set that are not in the table are ignored.
     */
    fun ReadEnabledPids(): Array<String> {
        var defaultStringSet: MutableSet<String>? = HashSet()
        var PidsNames = ArrayList<String>(0)
        defaultStringSet!!.add("")
        val sPref = sPref
        val NC2PidsStringSet = sPref.getStringSet("EnabledPids", defaultStringSet)
        // The array is sized to the whole stored set, but only entries that match a pid in Pids
        // are filled. Unknown pids, and the default {""} set, leave trailing slots as blank
        // Nissan_NC2_Pid objects. Such a slot has type FLOAT and an empty name, which is why
        // CreateNamesAndValues skips float entries without a name.
        enabledPids = Array(NC2PidsStringSet!!.size) { Nissan_NC2_Pid() }

        var idx = 0
        for (i in 0..Pids.lastIndex) {
            Pids[i].enabled = NC2PidsStringSet.contains(Pids[i].pid)

            if (NC2PidsStringSet.contains(Pids[i].pid)) {
                PidsNames.add(Pids[i].pid)
                // enabledPids holds the same objects as Pids, not copies, so values decoded into
                // either one are seen through both. Its order follows the Pids table, not the
                // stored set.
                enabledPids[idx] = Pids[i]
                idx++
            }
        }

        val ret = PidsNames.toTypedArray()


        return ret
    }

    /**
     * With nothing stored, the default gives supportedAT a single empty string, never an empty
     * array.
     */
    fun ReadSupportedAT() {
        var defaultStringSet: MutableSet<String>? = HashSet()
        var TmpNames = ArrayList<String>(0)
        defaultStringSet!!.add("")
        val sPref = sPref
        val StringSet = sPref.getStringSet("SupportedAT", defaultStringSet)
        supportedAT = StringSet!!.toTypedArray()
    }

    /**
     * With nothing stored, supportedLearnings becomes a single empty string.
     */
    fun ReadSupportedLearnings() {
        var defaultStringSet: MutableSet<String>? = HashSet()
        var TmpNames = ArrayList<String>(0)
        defaultStringSet!!.add("")
        val sPref = sPref
        val StringSet = sPref.getStringSet("SupportedLearnings", defaultStringSet)
        supportedLearnings = StringSet!!.toTypedArray()
    }


    /**
     * With nothing stored, supportedCorrections becomes a single empty string.
     */
    fun ReadSupportedCorrections() {
        var defaultStringSet: MutableSet<String>? = HashSet()
        var TmpNames = ArrayList<String>(0)
        defaultStringSet!!.add("")
        val sPref = sPref
        val StringSet = sPref.getStringSet("SupportedCorrections", defaultStringSet)
        supportedCorrections = StringSet!!.toTypedArray()
    }


    fun CheckNC2Ansewr(Data: String): Boolean {
        val b = Utils().StringToByteArray(Data)
        var ret = false
        // first byte holds the length, last byte the checksum of all bytes before it
        if (b[0].toInt() == b.size - 2) {
            var crc: Byte = 0
            // The range 0..size-2 covers every byte except the checksum itself. toByte keeps the
            // low 8 bits, so the sum wraps mod 256. For example, for 02 AA BB 67: 2 = 4-2 passes
            // the length test, and 0x02+0xAA+0xBB = 0x167 wraps to 0x67, which matches the last
            // byte.
            for (i in 0..b.size - 2) crc = (crc + b[i]).toByte()
            if (crc == b[b.size - 1]) ret = true
        }
        return ret
    }


    /**
     * Rows must only be added through here, so that names, values and floatValues stay the same
     * length and index-aligned.
     */
    private fun addParam(name: String, value: String, floatVal: Float) {
        names.add(name); values.add(value);floatValues.add(floatVal)
    }


}
