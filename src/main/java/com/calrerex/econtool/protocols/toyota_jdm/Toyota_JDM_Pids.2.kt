package com.calrerex.econtool.protocols.toyota_jdm

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import com.calrerex.econtool.protocols.TripComp
import com.calrerex.econtool.utils.EconToolApp
import com.calrerex.econtool.utils.Utils
import com.calrerex.econtool.utils.paramsinfo.ParamsInfo
import java.util.Arrays

/**
 * Holds the table of display names and formulas for this protocol, plus the settings read when the
 * table is built. Only the secondary constructor fills the table. The primary constructor leaves
 * it empty and leaves every lateinit field unset.
 */
class Toyota_JDM_Pids () {
    /**
     * Entries stay in insertion order, so an entry's index is fixed by where it is added in the
     * constructor. Inserting or removing an entry shifts every index after it.
     */
    private var Pids: Array<Toyota_JDM_Pid> = emptyArray()
    lateinit var tripComp: TripComp
    private val utils: Utils = Utils()
    /**
     * Read from preferences under "kSPD" and defaults to 1.0 when that key is absent. It is stored
     * here but not used inside this class.
     */
    private var kSPD: Float = 1.0f
    /**
     * True only when the "PaidModules" preferences contain the "ToyotaJDM" key and the boolean
     * stored under "PaidModules" is true. Either condition alone leaves it false.
     */
    private var bToyotaJDMPay: Boolean = false
    lateinit var sPref: SharedPreferences
    lateinit var ctx: Context
    /**
     * Taken from the application object, so the constructor requires the Application to be an
     * EconToolApp with a non-null paramsInfo.
     */
    lateinit var trslt: ParamsInfo

    /**
     * One table row. The display name starts with the two hex digits of the request it belongs to,
     * and the formula reads response bytes A, B, C and so on. truncVal defaults to 2 and is set to
     * 1 on percentage and trim rows.
     */
    inner class Toyota_JDM_Pid(
        var pid: String = "",
        var formule: String = "",
        var truncVal: Int = 2
    )


    /**
     * Builds the whole table on every construction. The cast to EconToolApp and the !! both throw
     * if the application is another type or paramsInfo is null. In that case no table is built.
     */
    constructor(app: Application) : this() {
        ctx = app.applicationContext
        tripComp = TripComp(app)
        sPref = utils.GetSPref(ctx)
        /**
         * Both lookups open the same "PaidModules" file. contains() is checked first, so a missing
         * key yields false regardless of the default passed to getBoolean.
         */
        bToyotaJDMPay = ctx.getSharedPreferences("PaidModules", Context.MODE_PRIVATE).contains("ToyotaJDM")
                && ctx.getSharedPreferences("PaidModules", Context.MODE_PRIVATE).getBoolean("PaidModules", false)

        kSPD = sPref.getFloat("kSPD", 1.0f)
        /**
         * The unchecked cast and the !! make construction fail early rather than leaving trslt
         * unset.
         */
        trslt = (app as EconToolApp).paramsInfo!!

        // PID table: each entry is a display name and a formula over the response bytes
        Pids = arrayOf(Toyota_JDM_Pid())
        /**
         * The first row is not sent as a hex request. Its formula is the literal adapter command
         * ATRV, which reads battery voltage directly from the adapter.
         */
        Pids[Pids.size - 1].pid = "ATRV BATTERY VOLT"
        Pids[Pids.size - 1].formule = "ATRV"

        /**
         * Each row grows the array by one slot. Arrays.copyOf fills the new slot with null, so the
         * next line must assign a fresh row before its fields are set, or the field writes would
         * fail on null.
         */
        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "01 Check Engine"
        /**
         * Bit 7 of A selects the flag state, and the remaining seven bits are read separately as
         * the count in the next row. For example, A = 0x83 gives flag S1 and count 3.
         */
        Pids[Pids.size - 1].formule =  "IF ((A and \$80)>0):BIT0-S1 ELSE BIT0-S0"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "01 ECU Errors Count"
        /**
         * Masking with $7F drops the flag bit. For example, A = 0x85 gives 5.
         */
        Pids[Pids.size - 1].formule = "A and \$7F"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "03 Fuel System Status B1"
        /**
         * Only single-bit values $01 to $10 map to a labelled state. Any other value, including 0
         * or a combination of bits, falls to DIG00.
         */
        Pids[Pids.size - 1].formule = "CASE A OF \$01:DIG01 \$02:DIG02 \$04:DIG03 \$08:DIG04 \$10:DIG05 ELSE DIG00"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "03 Fuel System Status B2"
        /**
         * Same mapping as bank 1, but it reads byte B.
         */
        Pids[Pids.size - 1].formule = "CASE B OF \$01:DIG01 \$02:DIG02 \$04:DIG03 \$08:DIG04 \$10:DIG05 ELSE DIG00"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "04 CAL/LD VALUE"
        /**
         * Scales a byte to a percentage. A = 255 gives 100, and A = 128 gives about 50.2.
         */
        Pids[Pids.size - 1].formule = "A*100/255"
        Pids[Pids.size - 1].truncVal = 1

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "05 COOLANT TEMP"
        /**
         * Offset by 40, so a byte range of 0 to 255 covers -40 to 215. A = 130 gives 90.
         */
        Pids[Pids.size - 1].formule = "A-40"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "06 SHT FUEL TRIM B1"
        /**
         * Centered on 128. A = 128 gives about 0.0, A = 0 gives -100, and A = 255 gives about
         * 99.2.
         */
        Pids[Pids.size - 1].formule = "A*0.781-100"
        Pids[Pids.size - 1].truncVal = 1

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "07 LNG FUEL TRIM B1"
        Pids[Pids.size - 1].formule = "A*0.781-100"
        Pids[Pids.size - 1].truncVal = 1

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "08 SHT FUEL TRIM B2"
        Pids[Pids.size - 1].formule = "A*0.781-100"
        Pids[Pids.size - 1].truncVal = 1

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "09 LNG FUEL TRIM B2"
        Pids[Pids.size - 1].formule = "A*0.781-100"
        Pids[Pids.size - 1].truncVal = 1

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "0A FUEL PRES"
        /**
         * A = 100 gives 300.
         */
        Pids[Pids.size - 1].formule = "A*3"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "0B ABSOL PRES/SE"
        Pids[Pids.size - 1].formule = "A"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "0C ENG SPEED"
        /**
         * A 16-bit value with A as the high byte, divided by 4. A = 0x0F and B = 0xA0 give 4000 /
         * 4 = 1000.
         */
        Pids[Pids.size - 1].formule = "(A*256+B)/4"
        Pids[Pids.size - 1].truncVal = 1

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "0D VHCL SPEED SE"
        Pids[Pids.size - 1].formule = "A"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "0E IGN TIMING"
        /**
         * A = 128 gives 0, A = 0 gives -64, and A = 255 gives 63.5.
         */
        Pids[Pids.size - 1].formule = "A*0.5-64"
        Pids[Pids.size - 1].truncVal = 1

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "0F INT/A TEMP SE"
        Pids[Pids.size - 1].formule = "A-40"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "10 MASS AIRFLOW"
        /**
         * 16-bit value divided by 100. A = 1 and B = 0 give 2.56.
         */
        Pids[Pids.size - 1].formule = "(A*256+B)/100"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "11 THRTL POS SEN %"
        Pids[Pids.size - 1].formule = "A*100/255"
        Pids[Pids.size - 1].truncVal = 1

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "12 Secondary Air Status"
        Pids[Pids.size - 1].formule =  "IF ((A and \$01)>0):BIT0-S1 ELSE BIT0-S0"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "14 O2 S1 (B1)"
        /**
         * A = 180 gives 0.9. Byte B of the same response is read by the next row.
         */
        Pids[Pids.size - 1].formule = "A*0.005"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "14 O2 S1 (B1), SHT FUEL TRIM"
        /**
         * Same response as the row above, but it reads byte B with the trim scaling.
         */
        Pids[Pids.size - 1].formule = "B*0.781-100"
        Pids[Pids.size - 1].truncVal = 1

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "15 O2 S2 (B1)"
        Pids[Pids.size - 1].formule = "A*0.005"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "15 O2 S2 (B1), SHT FUEL TRIM"
        Pids[Pids.size - 1].formule = "B*0.781-100"
        Pids[Pids.size - 1].truncVal = 1

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "16 O2 S3 (B1)"
        Pids[Pids.size - 1].formule = "A*0.005"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "16 O2 S3 (B1), SHT FUEL TRIM"
        Pids[Pids.size - 1].formule = "B*0.781-100"
        Pids[Pids.size - 1].truncVal = 1

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "17 O2 S4 (B1)"
        Pids[Pids.size - 1].formule = "A*0.005"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "17 O2 S4 (B1), SHT FUEL TRIM"
        Pids[Pids.size - 1].formule = "B*0.781-100"
        Pids[Pids.size - 1].truncVal = 1

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "18 O2 S1 (B2)"
        Pids[Pids.size - 1].formule = "A*0.005"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "18 O2 S1 (B2), SHT FUEL TRIM"
        Pids[Pids.size - 1].formule = "B*0.781-100"
        Pids[Pids.size - 1].truncVal = 1

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "19 O2 S2 (B2)"
        Pids[Pids.size - 1].formule = "A*0.005"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "19 O2 S2 (B2), SHT FUEL TRIM"
        Pids[Pids.size - 1].formule = "B*0.781-100"
        Pids[Pids.size - 1].truncVal = 1

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "1A O2 S3 (B2)"
        Pids[Pids.size - 1].formule = "A*0.005"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "1A O2 S3 (B2), SHT FUEL TRIM"
        Pids[Pids.size - 1].formule = "B*0.781-100"
        Pids[Pids.size - 1].truncVal = 1

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "1B O2 S4 (B2)"
        Pids[Pids.size - 1].formule = "A*0.005"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "1B O2 S4 (B2), SHT FUEL TRIM"
        Pids[Pids.size - 1].formule = "B*0.781-100"
        Pids[Pids.size - 1].truncVal = 1

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "1E Power Take Off (PTO)"
        Pids[Pids.size - 1].formule =  "IF ((A and \$01)>0):BIT0-S1 ELSE BIT0-S0"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "1F Run Time"
        /**
         * A raw 16-bit value with no scaling. Its range is 0 to 65535.
         */
        Pids[Pids.size - 1].formule = "(A*256+B)"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "21 TRVL AFTER MIL"
        Pids[Pids.size - 1].formule = "(A*256+B)"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "22 Fuel Rail Pressure (relative to manifold vacuum)"
        /**
         * A = 1 and B = 0 give 256 * 0.079 = 20.224.
         */
        Pids[Pids.size - 1].formule = "(A*256+B)*0.079"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "23 Fuel Rail Pressure (diesel)"
        /**
         * Multiplying by 10 gives a range up to 655350.
         */
        Pids[Pids.size - 1].formule = "(A*256+B)*10"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "24 WIDEBAND O2 S1 B1, SHT FUEL TRIM"
        /**
         * A and B form the ratio value, while C and D are decoded by the next row of the same
         * request. 0x8000 gives about 0.999.
         */
        Pids[Pids.size - 1].formule = "(A*256+B)*0.0000305"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "24 WIDEBAND O2 S1 B1"
        /**
         * C and D form a 16-bit value scaled by 0.0000122. 0xFFFF gives about 0.8.
         */
        Pids[Pids.size - 1].formule = "(C*256+D)*0.0000122"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "25 WIDEBAND O2 S2 B1, SHT FUEL TRIM"
        Pids[Pids.size - 1].formule = "(A*256+B)*0.0000305"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "25 WIDEBAND O2 S2 B1"
        Pids[Pids.size - 1].formule = "(C*256+D)*0.0000122"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "26 WIDEBAND O2 S3 B1, SHT FUEL TRIM"
        Pids[Pids.size - 1].formule = "(A*256+B)*0.0000305"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "26 WIDEBAND O2 S3 B1"
        Pids[Pids.size - 1].formule = "(C*256+D)*0.0000122"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "27 WIDEBAND O2 S4 B1, SHT FUEL TRIM"
        Pids[Pids.size - 1].formule = "(A*256+B)*0.0000305"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "27 WIDEBAND O2 S4 B1"
        Pids[Pids.size - 1].formule = "(C*256+D)*0.0000122"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "28 WIDEBAND O2 S1 B2, SHT FUEL TRIM"
        Pids[Pids.size - 1].formule = "(A*256+B)*0.0000305"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "28 WIDEBAND O2 S1 B2"
        Pids[Pids.size - 1].formule = "(C*256+D)*0.0000122"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "29 WIDEBAND O2 S2 B2, SHT FUEL TRIM"
        Pids[Pids.size - 1].formule = "(A*256+B)*0.0000305"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "29 WIDEBAND O2 S2 B2"
        Pids[Pids.size - 1].formule = "(C*256+D)*0.0000122"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "2A WIDEBAND O2 S3 B2, SHT FUEL TRIM"
        Pids[Pids.size - 1].formule = "(A*256+B)*0.0000305"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "2A WIDEBAND O2 S3 B2"
        Pids[Pids.size - 1].formule = "(C*256+D)*0.0000122"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "2B WIDEBAND O2 S4 B2, SHT FUEL TRIM"
        Pids[Pids.size - 1].formule = "(A*256+B)*0.0000305"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "2B WIDEBAND O2 S4 B2"
        Pids[Pids.size - 1].formule = "(C*256+D)*0.0000122"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "2C Commanded EGR"
        Pids[Pids.size - 1].formule = "A*100/255"
        Pids[Pids.size - 1].truncVal = 1

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "2D EGR Error"
        Pids[Pids.size - 1].formule = "A*0.781-100"
        Pids[Pids.size - 1].truncVal = 1

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "2E Commanded evaporative purge"
        Pids[Pids.size - 1].formule = "A*100/255"
        Pids[Pids.size - 1].truncVal = 1

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "2F Fuel Level Input"
        Pids[Pids.size - 1].formule = "A*100/255"
        Pids[Pids.size - 1].truncVal = 1

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "30 # of warm-ups since codes cleared"
        Pids[Pids.size - 1].formule = "A"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "31 Distance traveled since codes cleared"
        Pids[Pids.size - 1].formule = "(A*256+B)"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "32 Evap. System Vapor Pressure"
        /**
         * Divides first, then subtracts. 0 gives -8.192, and 0x8000 gives 8183.808.
         */
        Pids[Pids.size - 1].formule = "((A*256+B)/4)-8.192"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "33 Barometric pressure"
        Pids[Pids.size - 1].formule = "A"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "34 WIDEBAND O2 S1 B1, SHT FUEL TRIM"
        Pids[Pids.size - 1].formule = "(A*256+B)*0.0000305"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "34 WIDEBAND O2 S1 B1"
        /**
         * 0.00390625 is 1/256, so this is a signed value centered on 0x8000. 0x8000 gives 0, and 0
         * gives -128.
         */
        Pids[Pids.size - 1].formule = "((C*256+D)*0.00390625)-128"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "35 WIDEBAND O2 S2 B1, SHT FUEL TRIM"
        Pids[Pids.size - 1].formule = "(A*256+B)*0.0000305"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "35 WIDEBAND O2 S2 B1"
        Pids[Pids.size - 1].formule = "((C*256+D)*0.00390625)-128"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "36 WIDEBAND O2 S3 B1, SHT FUEL TRIM"
        Pids[Pids.size - 1].formule = "(A*256+B)*0.0000305"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "36 WIDEBAND O2 S3 B1"
        Pids[Pids.size - 1].formule = "((C*256+D)*0.00390625)-128"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "37 WIDEBAND O2 S4 B1, SHT FUEL TRIM"
        Pids[Pids.size - 1].formule = "(A*256+B)*0.0000305"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "37 WIDEBAND O2 S4 B1"
        Pids[Pids.size - 1].formule = "((C*256+D)*0.00390625)-128"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "38 WIDEBAND O2 S1 B2, SHT FUEL TRIM"
        Pids[Pids.size - 1].formule = "(A*256+B)*0.0000305"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "38 WIDEBAND O2 S1 B2"
        Pids[Pids.size - 1].formule = "((C*256+D)*0.00390625)-128"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "39 WIDEBAND O2 S2 B2, SHT FUEL TRIM"
        Pids[Pids.size - 1].formule = "(A*256+B)*0.0000305"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "39 WIDEBAND O2 S2 B2"
        Pids[Pids.size - 1].formule = "((C*256+D)*0.00390625)-128"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "3A WIDEBAND O2 S3 B2, SHT FUEL TRIM"
        Pids[Pids.size - 1].formule = "(A*256+B)*0.0000305"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "3A WIDEBAND O2 S3 B2"
        Pids[Pids.size - 1].formule = "((C*256+D)*0.00390625)-128"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "3B WIDEBAND O2 S4 B2, SHT FUEL TRIM"
        Pids[Pids.size - 1].formule = "(A*256+B)*0.0000305"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "3B WIDEBAND O2 S4 B2"
        Pids[Pids.size - 1].formule = "((C*256+D)*0.00390625)-128"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "3C CATALYST TEMP S1 B1"
        /**
         * 16-bit value in tenths, offset by 40. 0x0FA0 (4000) gives 360.
         */
        Pids[Pids.size - 1].formule = "((A*256+B)/10)-40"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "3D CATALYST TEMP S1 B2"
        Pids[Pids.size - 1].formule = "((A*256+B)/10)-40"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "3E CATALYST TEMP S2 B1"
        Pids[Pids.size - 1].formule = "((A*256+B)/10)-40"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "3F CATALYST TEMP S2 B2"
        Pids[Pids.size - 1].formule = "((A*256+B)/10)-40"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "42 Control module voltage"
        /**
         * 16-bit value divided by 1000. 12500 gives 12.5.
         */
        Pids[Pids.size - 1].formule = "(A*256+B)/1000"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "43 Absolute load value"
        /**
         * 16-bit value scaled by 100/255, so it can exceed 100. 255 gives 100, and 65535 gives
         * about 25700.
         */
        Pids[Pids.size - 1].formule = "(A*256+B)*100/255"
        Pids[Pids.size - 1].truncVal = 1

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "44 Command equivalence ratio"
        Pids[Pids.size - 1].formule = "(A*256+B)*0.0000305"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "45 Relative throttle position"
        Pids[Pids.size - 1].formule = "A*100/255"
        Pids[Pids.size - 1].truncVal = 1

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "46 Ambient air temperature"
        /**
         * Unlike the other temperature rows, this one applies no -40 offset.
         */
        Pids[Pids.size - 1].formule = "A"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "47 Absolute throttle position B"
        Pids[Pids.size - 1].formule = "A*100/255"
        Pids[Pids.size - 1].truncVal = 1

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        /**
         * The final letter of this display name is written as a Unicode escape. It must be kept as
         * written if names are matched as text elsewhere.
         */
        Pids[Pids.size - 1].pid = "48 Absolute throttle position \u0421"
        Pids[Pids.size - 1].formule = "A*100/255"
        Pids[Pids.size - 1].truncVal = 1

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "49 Accelerator pedal position D"
        Pids[Pids.size - 1].formule = "A*100/255"
        Pids[Pids.size - 1].truncVal = 1

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "4A Accelerator pedal position E"
        Pids[Pids.size - 1].formule = "A*100/255"
        Pids[Pids.size - 1].truncVal = 1

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "4B Accelerator pedal position F"
        Pids[Pids.size - 1].formule = "A*100/255"
        Pids[Pids.size - 1].truncVal = 1

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "4C Commanded throttle actuator"
        Pids[Pids.size - 1].formule = "A*100/255"
        Pids[Pids.size - 1].truncVal = 1

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "4D Time run with MIL on"
        Pids[Pids.size - 1].formule = "(A*256+B)"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "4E Time since trouble codes cleared"
        Pids[Pids.size - 1].formule = "(A*256+B)"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "52 Ethanol fuel %"
        Pids[Pids.size - 1].formule = "A*100/255"
        Pids[Pids.size - 1].truncVal = 1

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "7B PTO SW VOLT"
        /**
         * A = 128 gives 2.5, and A = 255 gives about 4.98.
         */
        Pids[Pids.size - 1].formule = "A*5/256"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "7B Throttle voltage"
        Pids[Pids.size - 1].formule = "B*5/256"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "7D G-Sensor VOLT"
        /**
         * 16-bit value scaled to 0 to 80. 0x8000 gives 40.
         */
        Pids[Pids.size - 1].formule = "(A*256+B)*80/65536"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "7D G-Sensor LRN"
        /**
         * C = 0 and D = 0 give 2.5, and 0x8000 gives 42.5.
         */
        Pids[Pids.size - 1].formule = "((C*256+D)*40/32768)+2.5"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "81 BATTERY VOLT"
        /**
         * A = 192 gives 15.
         */
        Pids[Pids.size - 1].formule = "A*20/256"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "82 Injector"
        Pids[Pids.size - 1].formule = "A*0.256"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "83 Revised Injection Volume"
        Pids[Pids.size - 1].formule = "A*8/256"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "84 FUEL FB COEF"
        /**
         * A = 128 gives 1.0.
         */
        Pids[Pids.size - 1].formule = "A/128"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "85 A/F Learn"
        Pids[Pids.size - 1].formule = "A*0.781-100"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "86 Purge Learn"
        Pids[Pids.size - 1].formule = "A*0.781-100"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "87 KCS FeedBack"
        Pids[Pids.size - 1].formule = "A*0.5-64"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "88 Request Engine Power"
        Pids[Pids.size - 1].formule = "A*0.5"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "89 Engine Run Permit"
        /**
         * This bit test uses a BIT2 label set, while the neighbouring rows use BIT0 or BIT3. The
         * label set is chosen per row, separately from the bit tested.
         */
        Pids[Pids.size - 1].formule =  "IF ((A and \$01)>0):BIT2-S1 ELSE BIT2-S0"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "89 Engine Warning Up Signal"
        Pids[Pids.size - 1].formule =  "IF ((A and \$02)>0):BIT0-S1 ELSE BIT0-S0"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "89 ACC Racing Signal"
        Pids[Pids.size - 1].formule =  "IF ((A and \$04)>0):BIT0-S1 ELSE BIT0-S0"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "89 Engine Run Signal"
        Pids[Pids.size - 1].formule =  "IF ((A and \$08)>0):BIT0-S1 ELSE BIT0-S0"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "89 RAM Monitor"
        Pids[Pids.size - 1].formule =  "IF ((A and \$10)>0):BIT3-S1 ELSE BIT3-S0"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "89 FC Status"
        /**
         * Only 0, 1 and 2 have labels. Any other value of B shows DIG00.
         */
        Pids[Pids.size - 1].formule = "CASE B OF \$00:DIG24 \$01:DIG25 \$02:DIG26 ELSE DIG00"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "89 Engine Stop Limit"
        Pids[Pids.size - 1].formule = "CASE C OF \$00:DIG27 \$01:DIG28 \$02:DIG29 ELSE DIG00"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "91 Injection Volume"
        /**
         * A = 128 gives 2.5.
         */
        Pids[Pids.size - 1].formule = "A*1280/65536"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "92 Injection Timing"
        Pids[Pids.size - 1].formule = "A*0.2"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "93 Fuel Temp"
        Pids[Pids.size - 1].formule = "A-40"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "94 Accel Position"
        Pids[Pids.size - 1].formule = "A*100/255"
        Pids[Pids.size - 1].truncVal = 1

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "95 Throttle Step POS"
        Pids[Pids.size - 1].formule = "A"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "96 Common RailPressure"
        Pids[Pids.size - 1].formule = "A"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "97 Pump VCM Angle"
        Pids[Pids.size - 1].formule = "A"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "98 M-INJ/PILOT ON"
        Pids[Pids.size - 1].formule = "(A*256+B)"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "99 M-INJ/PILOT OFF"
        Pids[Pids.size - 1].formule = "(A*256+B)"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "9A Pilot-Injection"
        Pids[Pids.size - 1].formule = "(A*256+B)"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "9B Ambient Temperature"
        Pids[Pids.size - 1].formule = "A-40"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "9C Revised Injection volume#1"
        Pids[Pids.size - 1].formule = "A*0.1563-10"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "9C Revised Injection volume#2"
        Pids[Pids.size - 1].formule = "B*0.1563-10"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "9C Revised Injection volume#3"
        Pids[Pids.size - 1].formule = "C*0.1563-10"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "9C Revised Injection volume#4"
        Pids[Pids.size - 1].formule = "D*0.1563-10"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "9D INJ CLASS #1"
        /**
         * Byte A packs four 2-bit fields, one per row, taken in order from the low bits. The shift
         * selects the field, and the $03 mask keeps two bits, so every field value has a label.
         */
        Pids[Pids.size - 1].formule = "CASE (A and \$03) OF \$00:DIG30 \$01:DIG31 \$02:DIG32 \$03:DIG33 ELSE DIG00"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "9D INJ CLASS #2"
        /**
         * Shifting by 2 takes bits 2 and 3. For example, A = 0x0C gives 3.
         */
        Pids[Pids.size - 1].formule = "CASE ((A shr 2) and \$03) OF \$00:DIG30 \$01:DIG31 \$02:DIG32 \$03:DIG33 ELSE DIG00"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "9D INJ CLASS #3"
        Pids[Pids.size - 1].formule = "CASE ((A shr 4) and \$03) OF \$00:DIG30 \$01:DIG31 \$02:DIG32 \$03:DIG33 ELSE DIG00"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "9D INJ CLASS #4"
        Pids[Pids.size - 1].formule = "CASE ((A shr 6) and \$03) OF \$00:DIG30 \$01:DIG31 \$02:DIG32 \$03:DIG33 ELSE DIG00"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "9D INJ CLASS #5"
        /**
         * Byte B holds fields 5 to 8, in the same layout as byte A.
         */
        Pids[Pids.size - 1].formule = "CASE (B and \$03) OF \$00:DIG30 \$01:DIG31 \$02:DIG32 \$03:DIG33 ELSE DIG00"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "9D INJ CLASS #6"
        Pids[Pids.size - 1].formule = "CASE ((B shr 2) and \$03) OF \$00:DIG30 \$01:DIG31 \$02:DIG32 \$03:DIG33 ELSE DIG00"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "9D INJ CLASS #7"
        Pids[Pids.size - 1].formule = "CASE ((B shr 4) and \$03) OF \$00:DIG30 \$01:DIG31 \$02:DIG32 \$03:DIG33 ELSE DIG00"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "9D INJ CLASS #8"
        Pids[Pids.size - 1].formule = "CASE ((B shr 6) and \$03) OF \$00:DIG30 \$01:DIG31 \$02:DIG32 \$03:DIG33 ELSE DIG00"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "9E M-INJ/PILOT ON"
        Pids[Pids.size - 1].formule = "(A*256+B)"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "9F Injection Volume"
        /**
         * A = 128 gives 0, A = 0 gives -10, and A = 255 gives about 9.92.
         */
        Pids[Pids.size - 1].formule = "A*20/256-10"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "A8 CAL/THRTL VALUE"
        Pids[Pids.size - 1].formule = "C*0.49"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "A8 Target TPS VALUE"
        /**
         * This row reads byte E, so it needs a response of at least five data bytes.
         */
        Pids[Pids.size - 1].formule = "E*0.02"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "A9 FUEL INGECTION VOLUME"
        /**
         * 0x8000 gives 62.5.
         */
        Pids[Pids.size - 1].formule = "(A*256+B)*125/65536"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "AC Target TPS VALUE"
        Pids[Pids.size - 1].formule = "B*0.02"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "AC THRTL POS SEN S1"
        Pids[Pids.size - 1].formule = "C*0.02"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "AC ENGINE STARTED"
        Pids[Pids.size - 1].formule =  "IF ((D and \$01)>0):BIT0-S1 ELSE BIT0-S0"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "AC ENGINE STOPPED"
        Pids[Pids.size - 1].formule =  "IF ((D and \$02)>0):BIT0-S1 ELSE BIT0-S0"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "AC IGNITION SW"
        Pids[Pids.size - 1].formule =  "IF ((D and \$04)>0):BIT0-S1 ELSE BIT0-S0"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "AC POWER OFF MODE"
        Pids[Pids.size - 1].formule =  "IF ((D and \$08)>0):BIT0-S1 ELSE BIT0-S0"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "AD Common Rail Pressure (sensor2)"
        Pids[Pids.size - 1].formule = "A"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "AE Target Pump Current"
        Pids[Pids.size - 1].formule = "A*32"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "AF Injection Timing"
        /**
         * 16-bit value in tenths, offset by 90. 900 gives 0.
         */
        Pids[Pids.size - 1].formule = "(A*256+B)*0.1-90"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "B1 AT OIL STATUS"
        Pids[Pids.size - 1].formule = "CASE A OF \$00:DIG34 \$01:DIG35 ELSE DIG00"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "B2 PEDAL POS SEN S1"
        Pids[Pids.size - 1].formule = "A*0.02"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "B2 PEDAL POS SEN S2"
        Pids[Pids.size - 1].formule = "B*0.02"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "B2 THRTL POS SEN S2"
        Pids[Pids.size - 1].formule = "C*0.02"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "B2 Target TPS VALUE"
        Pids[Pids.size - 1].formule = "D*0.02"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "B2 THRTL MOTOR LOAD (OPEN)"
        Pids[Pids.size - 1].formule = "E"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "B2 THRTL MOTOR LOAD (CLOSE)"
        /**
         * Byte F is the sixth data byte of the response.
         */
        Pids[Pids.size - 1].formule = "F"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "B3 THRTL MOTOR"
        Pids[Pids.size - 1].formule =  "IF ((A and \$01)>0):BIT0-S1 ELSE BIT0-S0"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "B3 E-CLUTCH"
        Pids[Pids.size - 1].formule =  "IF ((A and \$02)>0):BIT0-S1 ELSE BIT0-S0"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "B3 EFI POWER"
        Pids[Pids.size - 1].formule =  "IF ((A and \$04)>0):BIT0-S1 ELSE BIT0-S0"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "B3 PEDAL IDLE STATUS"
        Pids[Pids.size - 1].formule =  "IF ((A and \$08)>0):BIT0-S1 ELSE BIT0-S0"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "B3 THRTL IDLE STATUS"
        Pids[Pids.size - 1].formule =  "IF ((A and \$10)>0):BIT0-S1 ELSE BIT0-S0"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "B3 MOVE DIAG TEST"
        Pids[Pids.size - 1].formule =  "IF ((A and \$20)>0):BIT0-S1 ELSE BIT0-S0"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "B3 MOVE DIAG TEST (CPU)"
        Pids[Pids.size - 1].formule =  "IF ((A and \$40)>0):BIT0-S1 ELSE BIT0-S0"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "B3 CAL/THRTL VALUE"
        Pids[Pids.size - 1].formule = "C*0.02"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "B3 CAL/PEDAL VALUE"
        Pids[Pids.size - 1].formule = "D*0.49"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "B3 THRTL MOTOR CURRENT"
        Pids[Pids.size - 1].formule = "E*0.078"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "B3 E-CLUTCH CURRENT"
        Pids[Pids.size - 1].formule = "F*0.0098"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "B4 AT OIL TEMP"
        /**
         * 16-bit value scaled by 0.004 and offset by 40. 10000 gives 0.
         */
        Pids[Pids.size - 1].formule = "(A*256+B)*0.004-40"
        Pids[Pids.size - 1].truncVal = 1

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "B5 INJECTOR 1 (FULL HISTORY)"
        Pids[Pids.size - 1].formule =  "IF ((A and \$01)>0):BIT4-S1 ELSE BIT4-S0"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "B5 INJECTOR 2 (FULL HISTORY)"
        Pids[Pids.size - 1].formule =  "IF ((A and \$02)>0):BIT4-S1 ELSE BIT4-S0"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "B5 INJECTOR 3 (FULL HISTORY)"
        Pids[Pids.size - 1].formule =  "IF ((A and \$04)>0):BIT4-S1 ELSE BIT4-S0"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "B5 INJECTOR 4 (FULL HISTORY)"
        Pids[Pids.size - 1].formule =  "IF ((A and \$08)>0):BIT4-S1 ELSE BIT4-S0"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "B6 CRUISE SPD"
        Pids[Pids.size - 1].formule = "A"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "B6 CRUISE MEMORY SPD"
        Pids[Pids.size - 1].formule = "B"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "B6 CRUISE TPS"
        Pids[Pids.size - 1].formule = "C*0.488"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "B6 CRUISE MAIN SW"
        Pids[Pids.size - 1].formule =  "IF ((D and \$01)>0):BIT0-S1 ELSE BIT0-S0"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "B6 CRUISE MAIN SW READY"
        Pids[Pids.size - 1].formule =  "IF ((D and \$04)>0):BIT0-S1 ELSE BIT0-S0"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "B6 CRUISE MAIN SW INDICATOR"
        Pids[Pids.size - 1].formule =  "IF ((D and \$20)>0):BIT0-S1 ELSE BIT0-S0"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "B6 CRUISE CONTROL"
        Pids[Pids.size - 1].formule =  "IF ((D and \$40)>0):BIT0-S1 ELSE BIT0-S0"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "B6 CRUISE OPERATION STATUS"
        Pids[Pids.size - 1].formule =  "IF ((D and \$80)>0):BIT0-S1 ELSE BIT0-S0"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "B6 CRUISE STOP SW"
        Pids[Pids.size - 1].formule =  "IF ((E and \$02)>0):BIT0-S1 ELSE BIT0-S0"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "B6 CRUISE LIGHT SW"
        Pids[Pids.size - 1].formule =  "IF ((E and \$04)>0):BIT0-S1 ELSE BIT0-S0"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "B6 CRUISE RES/ACC SW"
        Pids[Pids.size - 1].formule =  "IF ((E and \$08)>0):BIT0-S1 ELSE BIT0-S0"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "B6 CRUISE SET/COAST SW"
        Pids[Pids.size - 1].formule =  "IF ((E and \$10)>0):BIT0-S1 ELSE BIT0-S0"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "B6 CRUISE CANCEL SW"
        Pids[Pids.size - 1].formule =  "IF ((E and \$20)>0):BIT0-S1 ELSE BIT0-S0"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "B7 Lean Control B1 S1"
        Pids[Pids.size - 1].formule =  "IF ((C and \$80)>0):BIT0-S1 ELSE BIT0-S0"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "B7 Lean Sensor B1 S1"
        Pids[Pids.size - 1].formule = "A*0.005"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "B7 Lean Sensor FT B1 S1"
        Pids[Pids.size - 1].formule = "B*0.781-100"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "B7 Lean Current B1 S1"
        Pids[Pids.size - 1].formule = "C*0.069726"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "B8 Lean Control B1 S2"
        Pids[Pids.size - 1].formule =  "IF ((C and \$80)>0):BIT0-S1 ELSE BIT0-S0"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "B8 Lean Sensor B1 S2"
        Pids[Pids.size - 1].formule = "A*0.005"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "B8 Lean Sensor FT B1 S2"
        Pids[Pids.size - 1].formule = "B*0.781-100"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "B8 Lean Current B1 S2"
        Pids[Pids.size - 1].formule = "C*0.069726"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "B9 CC Accel Request"
        /**
         * 16-bit value centered on 32768. 32768 * 0.08 = 2621.44, so 0x8000 gives 0.
         */
        Pids[Pids.size - 1].formule = "(A*256+B)*0.08-2621.44"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "B9 CC Vehicle Distance"
        Pids[Pids.size - 1].formule = "C"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "B9 CC Steering Angle"
        /**
         * D and E form a 16-bit value centered on 32768. 32768 * 1.125 = 36864, so 0x8000 gives 0.
         */
        Pids[Pids.size - 1].formule = "(D*256+E)*1.125-36864"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "B9 CC Alarm Request"
        Pids[Pids.size - 1].formule =  "IF ((F and \$01)>0):BIT6-S1 ELSE BIT6-S0"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "B9 CC Shift Down Request"
        Pids[Pids.size - 1].formule =  "IF ((F and \$02)>0):BIT6-S1 ELSE BIT6-S0"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "B9 CC O/D Cut Request"
        Pids[Pids.size - 1].formule =  "IF ((F and \$04)>0):BIT6-S1 ELSE BIT6-S0"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "B9 CRUISE REGULATOR"
        /**
         * The mask keeps only bits 0 and 1, so the result is 0 to 3, and values $10 and $28 are
         * never produced; these rows show DIG00.
         */
        Pids[Pids.size - 1].formule = "CASE (F and \$03) OF \$10:DIG36 \$28:DIG37 ELSE DIG00"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "B9 CC Car Distance Time Set"
        /**
         * This row writes its hex constants with 0x, while the other rows use the $ prefix. Both
         * forms must be accepted by whatever evaluates the formula.
         */
        Pids[Pids.size - 1].formule = "CASE (F and 0xC0) OF \$00:DIG38 \$40:DIG39 \$80:DIG40 0xC0:DIG41 ELSE DIG00"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "BA CC Yaw Rate Data"
        /**
         * 16-bit value centered near 32768. 32768 * 0.24414 is about 8000, so 0x8000 gives about
         * 0.
         */
        Pids[Pids.size - 1].formule = "(A*256+B)*0.24414-7999.98"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "BB AT GEAR"
        /**
         * The low three bits give a value of 0 to 7.
         */
        Pids[Pids.size - 1].formule = "A and \$07"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "BB LOCKUP"
        Pids[Pids.size - 1].formule =  "IF ((B and \$01)>0):BIT0-S1 ELSE BIT0-S0"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "BC SPD (NIN)"
        Pids[Pids.size - 1].formule = "A*50"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "BD SPD (NOUT)"
        Pids[Pids.size - 1].formule = "A*50"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "BE CVT OIL PRESS"
        Pids[Pids.size - 1].formule = "A*0.04"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "D0 Status Of EVAP Auto Test"
        Pids[Pids.size - 1].formule =  "IF ((A and \$01)>0):BIT1-S1 ELSE BIT1-S0"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "D0 Status Of EVAP Auto Test 1"
        Pids[Pids.size - 1].formule =  "IF ((A and \$02)>0):BIT1-S1 ELSE BIT1-S0"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "D0 Status Of EVAP Auto Test 2"
        Pids[Pids.size - 1].formule =  "IF ((A and \$04)>0):BIT1-S1 ELSE BIT1-S0"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "D5 Fuel Tank Vapor Pressure"
        Pids[Pids.size - 1].formule = "A*0.817"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "D9 Immobilizer Registered Key Number"
        Pids[Pids.size - 1].formule = "B"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "D9 Immobilizer Key Discrimination"
        Pids[Pids.size - 1].formule = "CASE (C and \$03) OF \$00:DIG42 \$01:DIG43 \$02:DIG44 ELSE DIG00"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "DA TARGET ANGLE VVTI B1"
        /**
         * 0.009765625 is 1/102.4, so 1024 gives 10.
         */
        Pids[Pids.size - 1].formule = "(A*256+B)*0.009765625"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "DA ANGLE VVTI B1"
        Pids[Pids.size - 1].formule = "(C*256+D)*0.009765625"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "DA POSITION VVTI B1"
        /**
         * 4096 gives 25.
         */
        Pids[Pids.size - 1].formule = "(E*256+F)*0.006103516"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "DB TARGET ANGLE VVTI B2"
        Pids[Pids.size - 1].formule = "(A*256+B)*0.009765625"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "DB ANGLE VVTI B2"
        Pids[Pids.size - 1].formule = "(C*256+D)*0.009765625"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "DB POSITION VVTI B2"
        Pids[Pids.size - 1].formule = "(E*256+F)*0.006103516"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "DD CVT LEARN STATUS"
        /**
         * This row uses the BIT7 label set for bit 0 of A.
         */
        Pids[Pids.size - 1].formule =  "IF ((A and \$01)>0):BIT7-S1 ELSE BIT7-S0"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "DE VVTLI OCV B1 DUYT >5%"
        Pids[Pids.size - 1].formule =  "IF ((A and \$01)>0):BIT0-S1 ELSE BIT0-S0"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "DE VVTLI HYDRAVLIC SW B1"
        Pids[Pids.size - 1].formule =  "IF ((A and \$02)>0):BIT0-S1 ELSE BIT0-S0"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "DE VVTLI HARD LINC SW B1"
        Pids[Pids.size - 1].formule =  "IF ((A and \$04)>0):BIT0-S1 ELSE BIT0-S0"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "DE VVTLI OCV B2 DUYT >5%"
        Pids[Pids.size - 1].formule =  "IF ((B and \$01)>0):BIT0-S1 ELSE BIT0-S0"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "DE VVTLI HYDRAVLIC SW B2"
        Pids[Pids.size - 1].formule =  "IF ((B and \$02)>0):BIT0-S1 ELSE BIT0-S0"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "DE VVTLI HARD LINC SW B2"
        Pids[Pids.size - 1].formule =  "IF ((B and \$04)>0):BIT0-S1 ELSE BIT0-S0"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "DF Pilot-Injection Timing (D4)"
        Pids[Pids.size - 1].formule = "A*0.5"


        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "E1 ECU Errors Count"
        Pids[Pids.size - 1].formule = "A"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "E1 ECU Errors Count (ADDITIONAL)"
        Pids[Pids.size - 1].formule = "B"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "E2 ENG SPEED (MISSFIRE)"
        /**
         * A = 40 gives 1000.
         */
        Pids[Pids.size - 1].formule = "A*25"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "E2 ENG LOAD (MISSFIRE)"
        Pids[Pids.size - 1].formule = "B*0.0156"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "E3 FUEL PRES"
        /**
         * 16-bit value scaled by 0.0125. 8000 gives 100.
         */
        Pids[Pids.size - 1].formule = "(A*256+B)*0.0125"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "E4 INJ PULSE-B1"
        Pids[Pids.size - 1].formule = "A*0.128"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "E5 Idle Air Control Step Position"
        Pids[Pids.size - 1].formule = "A"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "E6 Idle Air Control Step Position"
        Pids[Pids.size - 1].formule = "A*0.391"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "E7 EGR VOL CON/V"
        Pids[Pids.size - 1].formule = "A"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "E8 POWER STEERING PRESSURE"
        Pids[Pids.size - 1].formule =  "IF ((A and \$02)>0):BIT0-S1 ELSE BIT0-S0"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "E8 BRAKE STOP SIGNAL 1"
        Pids[Pids.size - 1].formule =  "IF ((A and \$04)>0):BIT0-S1 ELSE BIT0-S0"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "E8 LOAD SIGNAL"
        Pids[Pids.size - 1].formule =  "IF ((A and \$08)>0):BIT0-S1 ELSE BIT0-S0"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "E8 PN SW"
        Pids[Pids.size - 1].formule =  "IF ((A and \$10)>0):BIT0-S1 ELSE BIT0-S0"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "E8 AC SW"
        Pids[Pids.size - 1].formule =  "IF ((A and \$20)>0):BIT0-S1 ELSE BIT0-S0"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "E8 IDLE MODE"
        Pids[Pids.size - 1].formule =  "IF ((A and \$40)>0):BIT0-S1 ELSE BIT0-S0"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "E8 STARTER"
        Pids[Pids.size - 1].formule =  "IF ((A and \$80)>0):BIT0-S1 ELSE BIT0-S0"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "E8 FUEL CUT CLIMATE CONTROL"
        Pids[Pids.size - 1].formule =  "IF ((B and \$01)>0):BIT0-S1 ELSE BIT0-S0"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "E8 FUEL CUT TPS (OPEN)"
        Pids[Pids.size - 1].formule =  "IF ((B and \$02)>0):BIT0-S1 ELSE BIT0-S0"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "E8 FUEL CUT G SENSOR"
        Pids[Pids.size - 1].formule =  "IF ((B and \$04)>0):BIT0-S1 ELSE BIT0-S0"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "E8 POWER STEERING"
        Pids[Pids.size - 1].formule =  "IF ((C and \$01)>0):BIT0-S1 ELSE BIT0-S0"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "E8 1ST GEAR"
        Pids[Pids.size - 1].formule =  "IF ((C and \$02)>0):BIT0-S1 ELSE BIT0-S0"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "E8 BRAKE STOP SIGNAL 2"
        Pids[Pids.size - 1].formule =  "IF ((C and \$20)>0):BIT0-S1 ELSE BIT0-S0"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "E8 ENGINE STOPPED"
        Pids[Pids.size - 1].formule =  "IF ((C and \$40)>0):BIT0-S1 ELSE BIT0-S0"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "E8 CLUTCH"
        Pids[Pids.size - 1].formule =  "IF ((C and \$80)>0):BIT0-S1 ELSE BIT0-S0"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "E9 MISSFIRE COUNT CYL 1"
        /**
         * Each count byte is doubled, so the value is always even and ranges from 0 to 510.
         */
        Pids[Pids.size - 1].formule = "A*2"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "E9 MISSFIRE COUNT CYL 2"
        Pids[Pids.size - 1].formule = "B*2"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "E9 MISSFIRE COUNT CYL 3"
        Pids[Pids.size - 1].formule = "C*2"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "E9 MISSFIRE COUNT CYL 4"
        Pids[Pids.size - 1].formule = "D*2"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "EA MISSFIRE COUNT CYL 5"
        /**
         * This request reuses bytes A to D for cylinders 5 to 8.
         */
        Pids[Pids.size - 1].formule = "A*2"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "EA MISSFIRE COUNT CYL 6"
        Pids[Pids.size - 1].formule = "B*2"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "EA MISSFIRE COUNT CYL 7"
        Pids[Pids.size - 1].formule = "C*2"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "EA MISSFIRE COUNT CYL 8"
        Pids[Pids.size - 1].formule = "D*2"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "EB FIRE ENCOUNTER"
        Pids[Pids.size - 1].formule = "(A*256+B)"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "EC Check Mode"
        Pids[Pids.size - 1].formule =  "IF ((A and \$80)>0):BIT0-S1 ELSE BIT0-S0"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "EC B1S2 Test Status"
        Pids[Pids.size - 1].formule =  "IF ((A and \$01)>0):BIT1-S1 ELSE BIT1-S0"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "EC B2S2 Test Status"
        Pids[Pids.size - 1].formule =  "IF ((A and \$02)>0):BIT1-S1 ELSE BIT1-S0"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "EC MisFire Test Status"
        Pids[Pids.size - 1].formule =  "IF ((A and \$04)>0):BIT1-S1 ELSE BIT1-S0"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "EC AS Test Status"
        Pids[Pids.size - 1].formule =  "IF ((A and \$08)>0):BIT1-S1 ELSE BIT1-S0"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "EC NSW Test Status"
        Pids[Pids.size - 1].formule =  "IF ((A and \$10)>0):BIT1-S1 ELSE BIT1-S0"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "EC SPD Test Status"
        Pids[Pids.size - 1].formule =  "IF ((A and \$20)>0):BIT1-S1 ELSE BIT1-S0"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "EC 40 Cycles"
        Pids[Pids.size - 1].formule =  "IF ((A and \$40)>0):BIT1-S1 ELSE BIT1-S0"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "ED EGR TEMP"
        Pids[Pids.size - 1].formule = "A*0.625"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "EE E-ABV Step Position"
        Pids[Pids.size - 1].formule = "A"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "EF AC CLUTCH"
        Pids[Pids.size - 1].formule =  "IF ((A and \$01)>0):BIT0-S1 ELSE BIT0-S0"


        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "EF VSV Variable Intake"
        Pids[Pids.size - 1].formule =  "IF ((A and \$02)>0):BIT0-S1 ELSE BIT0-S0"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "EF VSV Fuel Pressure UP"
        Pids[Pids.size - 1].formule =  "IF ((A and \$04)>0):BIT0-S1 ELSE BIT0-S0"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "EF EGR System"
        Pids[Pids.size - 1].formule =  "IF ((A and \$08)>0):BIT0-S1 ELSE BIT0-S0"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "EF Intake Control VSV1"
        Pids[Pids.size - 1].formule =  "IF ((A and \$10)>0):BIT0-S1 ELSE BIT0-S0"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "EF FUEL PUMP RELAY"
        Pids[Pids.size - 1].formule =  "IF ((A and \$20)>0):BIT0-S1 ELSE BIT0-S0"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "EF VSV Secondary Air"
        Pids[Pids.size - 1].formule =  "IF ((A and \$40)>0):BIT0-S1 ELSE BIT0-S0"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "EF VSV SCV"
        Pids[Pids.size - 1].formule =  "IF ((A and \$80)>0):BIT0-S1 ELSE BIT0-S0"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "EF VSV Idle Up"
        Pids[Pids.size - 1].formule =  "IF ((B and \$01)>0):BIT0-S1 ELSE BIT0-S0"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "EF FUEL PUMP 1"
        Pids[Pids.size - 1].formule =  "IF ((B and \$02)>0):BIT0-S1 ELSE BIT0-S0"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "EF VSV Purge Cut"
        Pids[Pids.size - 1].formule =  "IF ((B and \$04)>0):BIT0-S1 ELSE BIT0-S0"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "EF A/C MAG Clutch"
        Pids[Pids.size - 1].formule =  "IF ((B and \$08)>0):BIT0-S1 ELSE BIT0-S0"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "EF EVAP PURGE"
        Pids[Pids.size - 1].formule =  "IF ((B and \$10)>0):BIT0-S1 ELSE BIT0-S0"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "EF VSV Vapor Presure"
        Pids[Pids.size - 1].formule =  "IF ((B and \$20)>0):BIT0-S1 ELSE BIT0-S0"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "EF VVT Control Bank 2"
        Pids[Pids.size - 1].formule =  "IF ((B and \$40)>0):BIT0-S1 ELSE BIT0-S0"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "EF Intake Control VSV2"
        Pids[Pids.size - 1].formule =  "IF ((B and \$80)>0):BIT0-S1 ELSE BIT0-S0"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "EF Super Charger Control Relay"
        Pids[Pids.size - 1].formule =  "IF ((C and \$01)>0):BIT0-S1 ELSE BIT0-S0"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "EF VVT Control Bank 1"
        Pids[Pids.size - 1].formule =  "IF ((C and \$02)>0):BIT0-S1 ELSE BIT0-S0"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "EF VSV Boost Pressure"
        Pids[Pids.size - 1].formule =  "IF ((C and \$04)>0):BIT0-S1 ELSE BIT0-S0"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "EF VSV Automatic Oil Supply"
        Pids[Pids.size - 1].formule =  "IF ((C and \$08)>0):BIT0-S1 ELSE BIT0-S0"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "EF Air Bleed"
        Pids[Pids.size - 1].formule =  "IF ((C and \$10)>0):BIT0-S1 ELSE BIT0-S0"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "EF VSV Intake Air Control"
        Pids[Pids.size - 1].formule =  "IF ((C and \$20)>0):BIT0-S1 ELSE BIT0-S0"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "EF VSV Exhaust Gas Control"
        Pids[Pids.size - 1].formule =  "IF ((C and \$40)>0):BIT0-S1 ELSE BIT0-S0"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "EF VSV Exaust ByPass"
        Pids[Pids.size - 1].formule =  "IF ((C and \$80)>0):BIT0-S1 ELSE BIT0-S0"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "EF FUEL PUMP 2"
        Pids[Pids.size - 1].formule =  "IF ((D and \$01)>0):BIT0-S1 ELSE BIT0-S0"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "EF TC-TE1"
        Pids[Pids.size - 1].formule =  "IF ((D and \$02)>0):BIT0-S1 ELSE BIT0-S0"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "EF VSV Canister Pressure Control"
        Pids[Pids.size - 1].formule =  "IF ((E and \$01)>0):BIT0-S1 ELSE BIT0-S0"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "EF VSV Tank Pressure ByPass"
        Pids[Pids.size - 1].formule =  "IF ((E and \$02)>0):BIT0-S1 ELSE BIT0-S0"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "EF VVTL Control Bank 1"
        Pids[Pids.size - 1].formule =  "IF ((E and \$04)>0):BIT0-S1 ELSE BIT0-S0"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "EF VVTL Control Bank 2"
        Pids[Pids.size - 1].formule =  "IF ((E and \$08)>0):BIT0-S1 ELSE BIT0-S0"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "EF VSV AICV"
        Pids[Pids.size - 1].formule =  "IF ((E and \$10)>0):BIT0-S1 ELSE BIT0-S0"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "EF FAN RELAY"
        Pids[Pids.size - 1].formule =  "IF ((E and \$20)>0):BIT0-S1 ELSE BIT0-S0"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "EF Vent Valve"
        Pids[Pids.size - 1].formule =  "IF ((E and \$40)>0):BIT0-S1 ELSE BIT0-S0"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "EF Vacuum Pump for EVAP System"
        Pids[Pids.size - 1].formule =  "IF ((E and \$80)>0):BIT0-S1 ELSE BIT0-S0"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "F0 TOTAL FT #1"
        /**
         * A = 125 gives 1.0, and A = 0 gives 0.5.
         */
        Pids[Pids.size - 1].formule = "A*0.004+0.5"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "F0 TOTAL FT #2"
        Pids[Pids.size - 1].formule = "B*0.004+0.5"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "F1 O2 Lean-Rich S1 B1"
        /**
         * A = 1 gives 65.5, and the highest value is 16702.5.
         */
        Pids[Pids.size - 1].formule = "A*65.5"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "F1 O2 Lean-Rich S1 B2"
        Pids[Pids.size - 1].formule = "B*65.5"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "F1 O2 Lean-Rich S1 B1"
        /**
         * This display name is the same as the row two above, but this row reads byte C. The two
         * rows can only be told apart by their position in the table.
         */
        Pids[Pids.size - 1].formule = "C*65.5"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "F1 O2 Lean-Rich S1 B2"
        Pids[Pids.size - 1].formule = "D*65.5"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "F2 O2 Lean-Rich S2 B1"
        Pids[Pids.size - 1].formule = "A*65.5"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "F2 O2 Lean-Rich S2 B2"
        Pids[Pids.size - 1].formule = "B*65.5"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "F2 O2 Lean-Rich S2 B1"
        /**
         * This display name is the same as the row two above, but this row reads byte C.
         */
        Pids[Pids.size - 1].formule = "C*65.5"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "F2 O2 Lean-Rich S2 B2"
        Pids[Pids.size - 1].formule = "D*65.5"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "F3 MISSFIRE ENCOUNTER"
        Pids[Pids.size - 1].formule = "A"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "F4 Engine Run Time"
        Pids[Pids.size - 1].formule = "A"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "F5 EGR Valve POS"
        /**
         * The same percentage scale as the other 100/255 rows, but this one keeps the default
         * truncVal of 2.
         */
        Pids[Pids.size - 1].formule = "A*100/255"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "F6 A/F1 Test Status"
        Pids[Pids.size - 1].formule =  "IF ((A and \$01)>0):BIT1-S1 ELSE BIT1-S0"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "F6 A/F2 Test Status"
        Pids[Pids.size - 1].formule =  "IF ((A and \$02)>0):BIT1-S1 ELSE BIT1-S0"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "F7 SPD (NT)"
        /**
         * A = 20 gives 1000.
         */
        Pids[Pids.size - 1].formule = "A*50"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "F7 VSV Idle Up"
        Pids[Pids.size - 1].formule =  "IF ((B and \$01)>0):BIT0-S1 ELSE BIT0-S0"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "F7 FUEL PUMP 1"
        Pids[Pids.size - 1].formule =  "IF ((B and \$02)>0):BIT0-S1 ELSE BIT0-S0"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "F7 VSV Purge Cut"
        Pids[Pids.size - 1].formule =  "IF ((B and \$04)>0):BIT0-S1 ELSE BIT0-S0"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "F7 A/C MAG Clutch"
        Pids[Pids.size - 1].formule =  "IF ((B and \$08)>0):BIT0-S1 ELSE BIT0-S0"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "F7 EVAP PURGE VALVE"
        Pids[Pids.size - 1].formule =  "IF ((B and \$10)>0):BIT0-S1 ELSE BIT0-S0"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "F7 VSV Vapor Presure"
        Pids[Pids.size - 1].formule =  "IF ((B and \$20)>0):BIT0-S1 ELSE BIT0-S0"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "F7 VVT Control Bank 2"
        Pids[Pids.size - 1].formule =  "IF ((B and \$40)>0):BIT0-S1 ELSE BIT0-S0"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "F7 Intake Control VSV2"
        Pids[Pids.size - 1].formule =  "IF ((B and \$80)>0):BIT0-S1 ELSE BIT0-S0"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "F7 Super Charger Control Relay"
        Pids[Pids.size - 1].formule =  "IF ((C and \$01)>0):BIT0-S1 ELSE BIT0-S0"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "F7 VVT Control Bank 1"
        Pids[Pids.size - 1].formule =  "IF ((C and \$02)>0):BIT0-S1 ELSE BIT0-S0"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "F7 VSV Boost Pressure"
        Pids[Pids.size - 1].formule =  "IF ((C and \$04)>0):BIT0-S1 ELSE BIT0-S0"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "F7 VSV Automatic Oil Supply"
        Pids[Pids.size - 1].formule =  "IF ((C and \$08)>0):BIT0-S1 ELSE BIT0-S0"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "F7 Air Bleed"
        Pids[Pids.size - 1].formule =  "IF ((C and \$10)>0):BIT0-S1 ELSE BIT0-S0"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "F7 VSV Intake Air Control"
        Pids[Pids.size - 1].formule =  "IF ((C and \$20)>0):BIT0-S1 ELSE BIT0-S0"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "F7 VSV Exhaust Gas Control"
        Pids[Pids.size - 1].formule =  "IF ((C and \$40)>0):BIT0-S1 ELSE BIT0-S0"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "F7 VSV Exaust ByPass"
        Pids[Pids.size - 1].formule =  "IF ((C and \$80)>0):BIT0-S1 ELSE BIT0-S0"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "F7 FUEL PUMP 2"
        Pids[Pids.size - 1].formule =  "IF ((D and \$01)>0):BIT0-S1 ELSE BIT0-S0"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "F7 TC-TE1"
        Pids[Pids.size - 1].formule =  "IF ((D and \$02)>0):BIT0-S1 ELSE BIT0-S0"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "F8 AT GEAR"
        /**
         * Same decoding as the BB gear row. Bits 3 to 7 of A are read by the flag rows that
         * follow.
         */
        Pids[Pids.size - 1].formule = "A and \$07"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "F8 LOCKUP"
        Pids[Pids.size - 1].formule =  "IF ((A and \$08)>0):BIT0-S1 ELSE BIT0-S0"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "F8 OD OFF"
        Pids[Pids.size - 1].formule =  "IF ((A and \$10)>0):BIT0-S1 ELSE BIT0-S0"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "F8 Solenoid (ST)"
        Pids[Pids.size - 1].formule =  "IF ((A and \$20)>0):BIT0-S1 ELSE BIT0-S0"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "F8 Line Pressure Up Solenoid"
        Pids[Pids.size - 1].formule =  "IF ((A and \$40)>0):BIT0-S1 ELSE BIT0-S0"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "F8 Slip Control Solenoid"
        Pids[Pids.size - 1].formule =  "IF ((A and \$80)>0):BIT0-S1 ELSE BIT0-S0"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "F9 AT L"
        Pids[Pids.size - 1].formule =  "IF ((A and \$01)>0):BIT0-S1 ELSE BIT0-S0"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "F9 AT D2"
        Pids[Pids.size - 1].formule =  "IF ((A and \$02)>0):BIT0-S1 ELSE BIT0-S0"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "F9 AT R"
        Pids[Pids.size - 1].formule =  "IF ((A and \$04)>0):BIT0-S1 ELSE BIT0-S0"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "F9 AT PWR"
        Pids[Pids.size - 1].formule =  "IF ((A and \$08)>0):BIT0-S1 ELSE BIT0-S0"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "F9 AT OD"
        Pids[Pids.size - 1].formule =  "IF ((A and \$10)>0):BIT0-S1 ELSE BIT0-S0"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "F9 AD KICK DOWN"
        Pids[Pids.size - 1].formule =  "IF ((A and \$20)>0):BIT0-S1 ELSE BIT0-S0"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "F9 BRAKE STOP SIGNAL"
        Pids[Pids.size - 1].formule =  "IF ((A and \$40)>0):BIT0-S1 ELSE BIT0-S0"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "F9 GEAR 4 LOCK (CRUISE)"
        Pids[Pids.size - 1].formule =  "IF ((A and \$80)>0):BIT0-S1 ELSE BIT0-S0"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "F9 AT D3"
        Pids[Pids.size - 1].formule =  "IF ((B and \$01)>0):BIT0-S1 ELSE BIT0-S0"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "F9 AT D4"
        Pids[Pids.size - 1].formule =  "IF ((B and \$02)>0):BIT0-S1 ELSE BIT0-S0"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "F9 AT D"
        Pids[Pids.size - 1].formule =  "IF ((B and \$04)>0):BIT0-S1 ELSE BIT0-S0"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "F9 AT SNOW"
        Pids[Pids.size - 1].formule =  "IF ((B and \$08)>0):BIT0-S1 ELSE BIT0-S0"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "F9 AT SPORT"
        Pids[Pids.size - 1].formule =  "IF ((B and \$10)>0):BIT0-S1 ELSE BIT0-S0"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "F9 AT SHIFT DOWN"
        Pids[Pids.size - 1].formule =  "IF ((B and \$20)>0):BIT0-S1 ELSE BIT0-S0"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "F9 AT SHIFT UP"
        Pids[Pids.size - 1].formule =  "IF ((B and \$40)>0):BIT0-S1 ELSE BIT0-S0"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "FA AT SPD (SP2)"
        Pids[Pids.size - 1].formule = "A"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "FB AT SLN"
        Pids[Pids.size - 1].formule =  "IF ((A and \$01)>0):BIT0-S1 ELSE BIT0-S0"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "FB AT SLU"
        Pids[Pids.size - 1].formule =  "IF ((A and \$02)>0):BIT0-S1 ELSE BIT0-S0"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "FB AT SLT"
        Pids[Pids.size - 1].formule =  "IF ((A and \$04)>0):BIT0-S1 ELSE BIT0-S0"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "FB AT SLD"
        Pids[Pids.size - 1].formule =  "IF ((A and \$08)>0):BIT0-S1 ELSE BIT0-S0"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "FB AT SLC"
        Pids[Pids.size - 1].formule =  "IF ((A and \$10)>0):BIT0-S1 ELSE BIT0-S0"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "FB AT SLS"
        Pids[Pids.size - 1].formule =  "IF ((A and \$20)>0):BIT0-S1 ELSE BIT0-S0"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "FB AT DSU"
        Pids[Pids.size - 1].formule =  "IF ((A and \$40)>0):BIT0-S1 ELSE BIT0-S0"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "FC AT SPD (NC0)"
        Pids[Pids.size - 1].formule = "A*50"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "FD AT SPD (NC2)"
        Pids[Pids.size - 1].formule = "A*50"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "FE AT SPD (NC)"
        /**
         * This is the last row, so the table is complete when the constructor returns. The FC, FD
         * and FE speed rows all scale A by 50.
         */
        Pids[Pids.size - 1].formule = "A*50"
    }
}
