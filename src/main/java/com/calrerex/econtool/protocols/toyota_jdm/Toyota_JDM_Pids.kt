/*
 * Builds a fixed table of diagnostic parameters, each a text key plus a short formula over up to
 * six response bytes named A to F, and decodes the bytes held on the enabled entries into names,
 * display strings and float values. The Application-taking constructor loads preferences, the trip
 * helper and the shared ParamsInfo, then fills Pids in a set order. ReadEnabledPids has to run
 * before CreateNamesAndValues, because it copies the matching Pids entries into EnabledPids, and
 * only that array is walked on each pass. CreateNamesAndValues clears three parallel lists and
 * refills them through addParam: an update time first, then at most one entry per enabled formula.
 * It packs the lists into an Intent and returns whatever TripComp.AddCalculatedValuesAndTrips
 * makes of that Intent. The other Read methods copy stored string sets into the Supported arrays,
 * and two of the methods build labels that join a pid key with text from ParamsInfo.
 */
package com.calrerex.econtool.protocols.toyota_jdm

import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import com.calrerex.econtool.protocols.TripComp
import com.calrerex.econtool.utils.EconToolApp
import com.calrerex.econtool.utils.Utils
import com.calrerex.econtool.utils.paramsinfo.ParamsInfo
import java.util.ArrayList
import java.util.Arrays

// Shared state of the Toyota JDM protocol: context, preferences, trip data,
// parameter info, the pid tables, supported-pid lists and the collected values.
class Toyota_JDM_Pids () {
    /**
     * Only the Application-taking constructor sets this. It is lateinit, so any use on an instance
     * made with the bare primary constructor throws UninitializedPropertyAccessException. Later it
     * is used again to reopen the "PaidModules" preferences inside CreateNamesAndValues.
     */
    lateinit var ctx: Context
    /**
     * This comes from utils.GetSPref. Every Read method pulls a string set from it by a fixed key:
     * "SupportedPids", "EnabledPids", "SupportedAT", "SupportedLearnings" and
     * "SupportedCorrections". The constructor also reads the "kSPD" float from it.
     */
    lateinit var sPref: SharedPreferences
    /**
     * This receives the finished Intent at the end of CreateNamesAndValues. Its return value, not
     * the Intent built in this class, is what that method gives back to the caller.
     */
    lateinit var tripComp: TripComp
    /**
     * This is the ParamsInfo held by the EconToolApp. It supplies three kinds of text: Digs by
     * index for CASE formulas, Bits by set number and 0/1 state for bit flags, and translate for
     * the labels built by GetAllPidsNames and ReadSupportedPidsAndNames.
     */
    lateinit var trslt: ParamsInfo
    /**
     * This holds the time argument of the previous CreateNamesAndValues call. A value of 0 means
     * no earlier call, and then that call reports an update time of 0. The 6000 limit and the
     * division by 1000 treat the values as milliseconds.
     */
    var prevTime: Long = 0

    /**
     * This is the full parameter table, built once in the constructor. Its entry order fixes the
     * order of EnabledPids, of the output lists and of the labels from GetAllPidsNames.
     */
    var Pids: Array<Toyota_JDM_Pid> = arrayOf()
    /**
     * This is the subset of Pids picked by ReadEnabledPids, and CreateNamesAndValues walks only
     * this array. Until ReadEnabledPids has run it is empty, so a pass yields just the UPDATE TIME
     * entry.
     */
    var EnabledPids: Array<Toyota_JDM_Pid> = arrayOf()
    /**
     * This holds a single empty string until ReadSupportedPidsAndNames replaces it with the stored
     * set. The next three arrays work the same way, each with its own Read method.
     */
    var SupportedPids = arrayOf("")
    var SupportedAT = arrayOf("")
    var SupportedCorrections=arrayOf("")
    var SupportedLearnings=arrayOf("")

    /**
     * names, values and floatValues stay index-aligned. addParam is the only place in this class
     * that appends to them, and it always appends to all three together. Index i in each list
     * therefore describes the same parameter.
     */
    var names = ArrayList<String>()
    var values = ArrayList<String>()
    /**
     * All three lists are cleared at the start of every CreateNamesAndValues call. Each returned
     * Intent therefore carries only the values of the pass that built it, never those of an
     * earlier pass.
     */
    val floatValues = ArrayList<Float>()
    val utils = Utils()
    var ECUSerialNum = ""
    var kSPD = 1.0f
    /**
     * This starts from the PaidModules preferences in the constructor. The first
     * CreateNamesAndValues pass that finds it false sets it to true for the rest of this
     * instance's life.
     */
    private var bToyotaJDMPay = false


    /**
     * Only this constructor initialises ctx, sPref, tripComp and trslt and fills Pids. The primary
     * constructor alone leaves the table empty and the lateinit fields unset.
     */
    constructor(app: Application) : this() {
        // ctx has to be set first, because sPref, the PaidModules lookup and the later preference
        // writes all go through it.
        ctx = app.applicationContext
        tripComp = TripComp(app)
        sPref = utils.GetSPref(ctx)
        // This is true only when the PaidModules preferences both contain a "ToyotaJDM" key and
        // hold true under the "PaidModules" key. The two conditions read different keys. A fresh
        // install with neither key gives false. After a first pass has written PaidModules=true
        // and ToyotaJDM=false, a new instance finds the key present and the flag true, so it
        // starts with true.
        bToyotaJDMPay = ctx.getSharedPreferences("PaidModules", Context.MODE_PRIVATE).contains("ToyotaJDM")
                && ctx.getSharedPreferences("PaidModules", Context.MODE_PRIVATE).getBoolean("PaidModules", false)

        // If the preference is missing, the value falls back to 1.0.
        kSPD = sPref.getFloat("kSPD", 1.0f)
        // The cast throws ClassCastException if the Application is not an EconToolApp. The !!
        // throws NullPointerException if its paramsInfo is still null. The app object must
        // therefore have its ParamsInfo ready before this class is constructed.
        trslt = (app as EconToolApp).paramsInfo!!

        // PID table: each entry is a display name and a formula over the response bytes
        Pids = arrayOf(Toyota_JDM_Pid())
        // The first entry seeds a one-element array. Every later entry follows three steps: copy
        // into an array one slot longer, put a new Toyota_JDM_Pid into the new last slot, then set
        // its fields. Arrays.copyOf leaves the new slot null, so setting pid before the assignment
        // step would throw.
        Pids[Pids.size - 1].pid = "ATRV BATTERY VOLT"
        // ATRV is not arithmetic over bytes. The matching branch in CreateNamesAndValues reads
        // this entry's rawAnswer as text and parses a number out of it.
        Pids[Pids.size - 1].formule = "ATRV"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "01 Check Engine"
        // Formula text must match a branch string in CreateNamesAndValues character for character,
        // or the entry produces no output. The table writes \$, and the branches write a bare $
        // before a digit. Kotlin keeps both literal, because a digit cannot start a template name,
        // so the two texts are equal. Here the top bit of A selects state 1.
        Pids[Pids.size - 1].formule =  "IF ((A and \$80)>0):BIT0-S1 ELSE BIT0-S0"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "01 ECU Errors Count"
        // This entry reads the same byte A as Check Engine above. The top bit is that flag and the
        // low seven bits are this count. Worked: A = 131 gives 131 and 0x7F = 3, and Check Engine
        // shows state 1.
        Pids[Pids.size - 1].formule = "A and \$7F"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "03 Fuel System Status B1"
        // Only the single-bit values 1, 2, 4, 8 and 16 map to Digs(1) through Digs(5). Any other
        // A, including 0 or a combination such as 3, falls back to Digs(0). The unmasked A still
        // goes into floatValues.
        Pids[Pids.size - 1].formule = "CASE A OF \$01:DIG01 \$02:DIG02 \$04:DIG03 \$08:DIG04 \$10:DIG05 ELSE DIG00"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "03 Fuel System Status B2"
        // The mapping is the same as the bank 1 entry, but it is read from the second byte,
        // rawAnswer[1], of this entry's own answer.
        Pids[Pids.size - 1].formule = "CASE B OF \$01:DIG01 \$02:DIG02 \$04:DIG03 \$08:DIG04 \$10:DIG05 ELSE DIG00"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "04 CAL/LD VALUE"
        // Worked: A = 128 gives 12800 / 255 = 50.196. The 0..255 byte therefore spans 0..100, and
        // A = 255 reads exactly 100.
        Pids[Pids.size - 1].formule = "A*100/255"
        Pids[Pids.size - 1].truncVal = 1

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "05 COOLANT TEMP"
        // Worked: A = 130 gives 90. A = 0 gives -40, the lowest value this formula can produce,
        // and A = 255 gives 215.
        Pids[Pids.size - 1].formule = "A-40"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "06 SHT FUEL TRIM B1"
        // Worked: A = 128 gives 99.968 - 100 = -0.032, so a byte of about 128 is the neutral
        // point. A = 0 gives -100 and A = 255 gives 99.155.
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
        // Worked: A = 100 gives 300, and the largest byte gives 765.
        Pids[Pids.size - 1].formule = "A*3"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "0B ABSOL PRES/SE"
        Pids[Pids.size - 1].formule = "A"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "0C ENG SPEED"
        // Two bytes form a 16-bit count, with A as the high byte and B as the low byte. Worked: A
        // = 11, B = 184 gives 2816 + 184 = 3000, and 3000 / 4 = 750.
        Pids[Pids.size - 1].formule = "(A*256+B)/4"
        Pids[Pids.size - 1].truncVal = 1

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "0D VHCL SPEED SE"
        Pids[Pids.size - 1].formule = "A"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "0E IGN TIMING"
        // Worked: A = 140 gives 70 - 64 = 6. A = 0 gives -64 and A = 255 gives 63.5.
        Pids[Pids.size - 1].formule = "A*0.5-64"
        Pids[Pids.size - 1].truncVal = 1

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "0F INT/A TEMP SE"
        Pids[Pids.size - 1].formule = "A-40"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "10 MASS AIRFLOW"
        // Worked: A = 4, B = 226 gives 1024 + 226 = 1250, and 1250 / 100 = 12.5. The division is
        // done in floating point, so the fraction is kept.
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
        // Worked: A = 90 gives 0.45, and full scale 255 gives 1.275.
        Pids[Pids.size - 1].formule = "A*0.005"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        // This is a separate entry whose formula reads byte B of its own rawAnswer instead of A.
        // The same bank and sensor can therefore appear as two output values when both entries are
        // enabled.
        Pids[Pids.size - 1].pid = "14 O2 S1 (B1), SHT FUEL TRIM"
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
        // This is a plain 16-bit value with A as the high byte. Worked: A = 1, B = 44 gives 300.
        Pids[Pids.size - 1].formule = "(A*256+B)"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "21 TRVL AFTER MIL"
        Pids[Pids.size - 1].formule = "(A*256+B)"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "22 Fuel Rail Pressure (relative to manifold vacuum)"
        // Worked: A = 3, B = 232 gives 1000 * 0.079 = 79.
        Pids[Pids.size - 1].formule = "(A*256+B)*0.079"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "23 Fuel Rail Pressure (diesel)"
        // Worked: A = 1, B = 0 gives 256 * 10 = 2560.
        Pids[Pids.size - 1].formule = "(A*256+B)*10"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "24 WIDEBAND O2 S1 B1, SHT FUEL TRIM"
        // Worked: A = 128, B = 0 gives 32768 * 0.0000305 = 0.99944. Full scale 65535 reaches about
        // 1.999.
        Pids[Pids.size - 1].formule = "(A*256+B)*0.0000305"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "24 WIDEBAND O2 S1 B1"
        // This entry uses bytes C and D, which are rawAnswer[2] and rawAnswer[3]. Worked: C = 128,
        // D = 0 gives 32768 * 0.0000122 = 0.3997696.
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
        // Worked: A = 0, B = 0 gives -8.192. A = 0, B = 40 gives 10 - 8.192 = 1.808.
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
        // Unlike the 24 to 2B wideband entries, C and D here are scaled by 1/256 with an offset.
        // Worked: C = 128, D = 0 gives 128 - 128 = 0, and C = 130, D = 0 gives 2.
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
        // Worked: A = 3, B = 232 gives 1000 / 10 - 40 = 60. A value of 1005 would give 60.5,
        // because the division keeps the fraction.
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
        // Worked: A = 55, B = 240 gives 14080 + 240 = 14320, and 14320 / 1000 = 14.32.
        Pids[Pids.size - 1].formule = "(A*256+B)/1000"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "43 Absolute load value"
        // This is a 16-bit value scaled like the 8-bit percentages, so it can pass 100. Worked: A
        // = 0, B = 255 gives 100, and A = 255, B = 255 gives 25700.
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
        Pids[Pids.size - 1].formule = "A"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "47 Absolute throttle position B"
        Pids[Pids.size - 1].formule = "A*100/255"
        Pids[Pids.size - 1].truncVal = 1

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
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
        // Worked: A = 128 gives 640 / 256 = 2.5, and the largest byte gives 4.98.
        Pids[Pids.size - 1].formule = "A*5/256"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "7B Throttle voltage"
        Pids[Pids.size - 1].formule = "B*5/256"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "7D G-Sensor VOLT"
        // Worked: A = 128, B = 0 gives 32768 * 80 / 65536 = 40.
        Pids[Pids.size - 1].formule = "(A*256+B)*80/65536"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "7D G-Sensor LRN"
        // Worked: C = 0, D = 0 gives 2.5. C = 128, D = 0 gives 32768 * 40 / 32768 + 2.5 = 42.5.
        Pids[Pids.size - 1].formule = "((C*256+D)*40/32768)+2.5"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "81 BATTERY VOLT"
        // Worked: A = 179 gives 3580 / 256 = 13.984.
        Pids[Pids.size - 1].formule = "A*20/256"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "82 Injector"
        Pids[Pids.size - 1].formule = "A*0.256"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "83 Revised Injection Volume"
        // Worked: A = 32 gives 256 / 256 = 1, and A = 255 gives 7.97.
        Pids[Pids.size - 1].formule = "A*8/256"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "84 FUEL FB COEF"
        // Worked: A = 128 gives 1.0, and A = 64 gives 0.5.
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
        // The BITn part of the text picks which text set trslt.Bits uses for the 0/1 state. This
        // entry uses set 2, while its 89 siblings use sets 0 and 3. Each of them still tests a
        // single bit of A.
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
        // B values of 0, 1 and 2 map to Digs(24), Digs(25) and Digs(26). Any other B falls back to
        // Digs(0), and the unmasked B goes into floatValues.
        Pids[Pids.size - 1].formule = "CASE B OF \$00:DIG24 \$01:DIG25 \$02:DIG26 ELSE DIG00"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "89 Engine Stop Limit"
        Pids[Pids.size - 1].formule = "CASE C OF \$00:DIG27 \$01:DIG28 \$02:DIG29 ELSE DIG00"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "91 Injection Volume"
        // Worked: A = 255 gives 326400 / 65536 = 4.98.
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
        // Worked: A = 64 gives 10.0032 - 10 = 0.0032. A = 0 gives -10 and A = 255 gives 29.86.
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
        // The eight INJ CLASS entries split bytes A and B into 2-bit fields, lowest first. Worked
        // for A = 182 (binary 10110110): #1 takes bits 0-1 = 2, #2 takes bits 2-3 = 1, #3 takes
        // bits 4-5 = 3 and #4 takes bits 6-7 = 2. The results are Digs(32), Digs(31), Digs(33) and
        // Digs(32).
        Pids[Pids.size - 1].formule = "CASE (A and \$03) OF \$00:DIG30 \$01:DIG31 \$02:DIG32 \$03:DIG33 ELSE DIG00"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "9D INJ CLASS #2"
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
        // Worked: A = 128 gives 2560 / 256 - 10 = 0. A = 0 gives -10.
        Pids[Pids.size - 1].formule = "A*20/256-10"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "A8 CAL/THRTL VALUE"
        Pids[Pids.size - 1].formule = "C*0.49"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "A8 Target TPS VALUE"
        Pids[Pids.size - 1].formule = "E*0.02"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "A9 FUEL INGECTION VOLUME"
        // Worked: A = 128, B = 0 gives 32768 * 125 / 65536 = 62.5.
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
        // Worked: A = 3, B = 132 gives 768 + 132 = 900, and 900 * 0.1 - 90 = 0.
        Pids[Pids.size - 1].formule = "(A*256+B)*0.1-90"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "B1 AT OIL STATUS"
        // A values of 0 and 1 map to Digs(34) and Digs(35). Any other value shows Digs(0).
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
        // E and F are rawAnswer[4] and rawAnswer[5], the last two of the six slots every entry
        // carries.
        Pids[Pids.size - 1].formule = "E"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "B2 THRTL MOTOR LOAD (CLOSE)"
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
        // Worked: A = 39, B = 16 gives 9984 + 16 = 10000, and 10000 * 0.004 - 40 = 0.
        Pids[Pids.size - 1].formule = "(A*256+B)*0.004-40"
        Pids[Pids.size - 1].truncVal = 1

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "B5 INJECTOR 1 (FULL HISTORY)"
        // These entries ask trslt.Bits for set 4, so their on and off text differs from the set-0
        // flags even though the bit test is the same.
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
        // This flag lives in the top bit of C, while the sensor values of the same group read A, B
        // and C as plain bytes.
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
        // The offset makes the midpoint 32768 read zero. Worked: A = 128, B = 0 gives 2621.44 -
        // 2621.44 = 0. A = 0, B = 0 gives -2621.44.
        Pids[Pids.size - 1].formule = "(A*256+B)*0.08-2621.44"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "B9 CC Vehicle Distance"
        Pids[Pids.size - 1].formule = "C"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "B9 CC Steering Angle"
        // This entry reads D and E, which are rawAnswer[3] and rawAnswer[4]. Worked: D = 128, E =
        // 0 gives 36864 - 36864 = 0.
        Pids[Pids.size - 1].formule = "(D*256+E)*1.125-36864"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "B9 CC Alarm Request"
        // This entry uses Bits set 6, read from the lowest bits of F, the sixth byte.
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
        Pids[Pids.size - 1].formule = "CASE (F and \$03) OF \$10:DIG36 \$28:DIG37 ELSE DIG00"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "B9 CC Car Distance Time Set"
        // The mask and the last case are written as 0xC0 rather than $C0 inside the text. The
        // branch string in CreateNamesAndValues repeats that exact spelling, so the two must be
        // changed together or the entry stops producing output.
        Pids[Pids.size - 1].formule = "CASE (F and 0xC0) OF \$00:DIG38 \$40:DIG39 \$80:DIG40 0xC0:DIG41 ELSE DIG00"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "BA CC Yaw Rate Data"
        // Worked: A = 128, B = 0 gives 32768 * 0.24414 - 7999.98, which is about 0.
        Pids[Pids.size - 1].formule = "(A*256+B)*0.24414-7999.98"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "BB AT GEAR"
        // Worked: A = 27 gives 27 and 7 = 3. Bits above the low three are ignored.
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
        // These EVAP test flags use Bits set 1, as do the EC and F6 test-status entries.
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
        // Worked: A = 4, B = 0 gives 1024 * 0.009765625 = 10.
        Pids[Pids.size - 1].formule = "(A*256+B)*0.009765625"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "DA ANGLE VVTI B1"
        Pids[Pids.size - 1].formule = "(C*256+D)*0.009765625"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "DA POSITION VVTI B1"
        // Worked: E = 64, F = 0 gives 16384 * 0.006103516, which is about 100.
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
        // This is the only entry that uses Bits set 7.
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
        // Worked: A = 32 gives 800.
        Pids[Pids.size - 1].formule = "A*25"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "E2 ENG LOAD (MISSFIRE)"
        Pids[Pids.size - 1].formule = "B*0.0156"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "E3 FUEL PRES"
        // Worked: A = 1, B = 0 gives 256 * 0.0125 = 3.2.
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
        // Reported values are twice the byte, so they are always even. Worked: A = 7 gives 14.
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
        // Worked: A = 125 gives 0.5 + 0.5 = 1.0. A = 0 gives 0.5.
        Pids[Pids.size - 1].formule = "A*0.004+0.5"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "F0 TOTAL FT #2"
        Pids[Pids.size - 1].formule = "B*0.004+0.5"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "F1 O2 Lean-Rich S1 B1"
        // Worked: A = 10 gives 655.
        Pids[Pids.size - 1].formule = "A*65.5"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "F1 O2 Lean-Rich S1 B2"
        Pids[Pids.size - 1].formule = "B*65.5"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "F1 O2 Lean-Rich S1 B1"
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
        // The gear sits in the low three bits of A, and the lockup flag just below reads bit 3 of
        // the same byte.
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
        // Worked: A = 40 gives 2000.
        Pids[Pids.size - 1].formule = "A*50"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "FD AT SPD (NC2)"
        Pids[Pids.size - 1].formule = "A*50"

        Pids = Arrays.copyOf(Pids, Pids.size + 1)
        Pids[Pids.size - 1] = Toyota_JDM_Pid()
        Pids[Pids.size - 1].pid = "FE AT SPD (NC)"
        // This is the last table entry. To add another, repeat the copy, assign and set steps used
        // above. If the formula text is new, also add a branch with exactly that text in
        // CreateNamesAndValues.
        Pids[Pids.size - 1].formule = "A*50"
    }

    /**
     * This decodes each entry of EnabledPids into a name, a display string and a float, and
     * returns what TripComp builds from the resulting Intent. ReadEnabledPids must have run first.
     * Each call wipes the lists from the previous call and rebuilds them.
     */
    fun CreateNamesAndValues(time: Long): Intent {
        // Every extra added below goes onto this one Intent.
        val retIntent = Intent("com.calrerex.econtool")

        // Clearing happens before anything is added, so a call that throws partway leaves only the
        // entries decoded up to that point.
        names.clear()
        values.clear()
        floatValues.clear()

        // Worked: with prevTime 10000 and time 10500 the gap is 500, which is reported below as
        // 0.5. The first call, with prevTime 0, reports 0.
        val updateTime = if (prevTime == 0L) 0L else time - prevTime
        // prevTime moves forward even when the gap is cut to zero below, so the next gap is
        // measured from this call.
        prevTime = time

        // Gaps longer than 6 s are reported as 0
        val utime = if (updateTime > 6000) 0L else updateTime

        // UPDATE TIME is always the first entry in names, values and floatValues.
        var dblVal = utime / 1000f
        this.addParam("UPDATE TIME", dblVal.toString(), dblVal)

        for (pid in EnabledPids) {
            // The parameter name is the pid text after its first space
            val pidNam = pid.pid.substring(pid.pid.indexOf(" ") + 1)
            // The branch is chosen by comparing the exact formula text. A formula with no branch
            // here, including the empty formula of a default Toyota_JDM_Pid, adds nothing. The
            // output lists can therefore be shorter than EnabledPids plus one. The letters A to F
            // stand for rawAnswer[0] to rawAnswer[5].
            when (pid.formule) {
                "(A*256+B)" -> {
                    // BtoI turns each stored byte into an Int before the arithmetic. The worked
                    // numbers in the table comments are given in those Int values.
                    dblVal = (utils.BtoI(pid.rawAnswer[0]) * 256 + utils.BtoI(pid.rawAnswer[1])).toFloat()
                    // The display string comes from utils.truncVal. The unrounded float goes into
                    // floatValues.
                    this.addParam(pidNam, utils.truncVal(dblVal).toString(), dblVal)
                }
                "(A*256+B)/100" -> {
                    // Dividing by 100f rather than 100 forces Float division, so 1250 gives 12.5
                    // instead of 12.
                    dblVal = ((utils.BtoI(pid.rawAnswer[0]) * 256 + utils.BtoI(pid.rawAnswer[1])) / 100f)
                    this.addParam(pidNam, utils.truncVal(dblVal).toString(), dblVal)
                }
                "(A*256+B)/4" -> {
                    dblVal = ((utils.BtoI(pid.rawAnswer[0]) * 256 + utils.BtoI(pid.rawAnswer[1])) / 4f)
                    this.addParam(pidNam, utils.truncVal(dblVal).toString(), dblVal)
                }
                "(A*256+B)*0.24414-7999.98" -> {
                    dblVal = ((utils.BtoI(pid.rawAnswer[0]) * 256 + utils.BtoI(pid.rawAnswer[1])) * 0.24414f - 7999.98f)
                    this.addParam(pidNam, utils.truncVal(dblVal).toString(), dblVal)
                }
                "(A*256+B)*0.0000305" -> {
                    dblVal = ((utils.BtoI(pid.rawAnswer[0]) * 256 + utils.BtoI(pid.rawAnswer[1])) * 0.0000305f)
                    this.addParam(pidNam, utils.truncVal(dblVal).toString(), dblVal)
                }
                "(A*256+B)*0.009765625" -> {
                    dblVal = ((utils.BtoI(pid.rawAnswer[0]) * 256 + utils.BtoI(pid.rawAnswer[1])) * 0.009765625f)
                    this.addParam(pidNam, utils.truncVal(dblVal).toString(), dblVal)
                }
                "(C*256+D)*0.009765625" -> {
                    // This branch uses bytes C and D, where the A and B version above uses the
                    // first two bytes with the same scale.
                    dblVal = ((utils.BtoI(pid.rawAnswer[2]) * 256 + utils.BtoI(pid.rawAnswer[3])) * 0.009765625f)
                    this.addParam(pidNam, utils.truncVal(dblVal).toString(), dblVal)
                }
                "((C*256+D)*0.00390625)-128" -> {
                    // Worked: C = 130, D = 0 gives 33280 * 0.00390625 - 128 = 2.
                    dblVal = ((utils.BtoI(pid.rawAnswer[2]) * 256 + utils.BtoI(pid.rawAnswer[3])) * 0.00390625f - 128)
                    this.addParam(pidNam, utils.truncVal(dblVal).toString(), dblVal)
                }
                "((C*256+D)*40/32768)+2.5" -> {
                    // Here toFloat is applied before the multiply and divide, so 32768 * 40 /
                    // 32768 stays exact. Integer arithmetic would also overflow far sooner.
                    dblVal = (utils.BtoI(pid.rawAnswer[2]) * 256 + utils.BtoI(pid.rawAnswer[3])).toFloat() * 40 / 32768 + 2.5f
                    this.addParam(pidNam, utils.truncVal(dblVal).toString(), dblVal)
                }
                "(E*256+F)*0.006103516" -> {
                    // This reads the last two slots, E and F.
                    dblVal = ((utils.BtoI(pid.rawAnswer[4]) * 256 + utils.BtoI(pid.rawAnswer[5])) * 0.006103516f)
                    this.addParam(pidNam, utils.truncVal(dblVal).toString(), dblVal)
                }
                "(A*256+B)*0.004-40" -> {
                    dblVal = ((utils.BtoI(pid.rawAnswer[0]) * 256 + utils.BtoI(pid.rawAnswer[1])) * 0.004f - 40)
                    this.addParam(pidNam, utils.truncVal(dblVal).toString(), dblVal)
                }
                "(A*256+B)*0.079" -> {
                    dblVal = ((utils.BtoI(pid.rawAnswer[0]) * 256 + utils.BtoI(pid.rawAnswer[1])) * 0.079f)
                    this.addParam(pidNam, utils.truncVal(dblVal).toString(), dblVal)
                }
                "(A*256+B)*0.08-2621.44" -> {
                    dblVal = ((utils.BtoI(pid.rawAnswer[0]) * 256 + utils.BtoI(pid.rawAnswer[1])) * 0.08f - 2621.44f)
                    this.addParam(pidNam, utils.truncVal(dblVal).toString(), dblVal)
                }
                "(A*256+B)/1000" -> {
                    dblVal = ((utils.BtoI(pid.rawAnswer[0]) * 256 + utils.BtoI(pid.rawAnswer[1])) / 1000f)
                    this.addParam(pidNam, utils.truncVal(dblVal).toString(), dblVal)
                }
                "(A*256+B)*10" -> {
                    // The product is taken in Int and converted afterwards. The largest input,
                    // 65535, gives 655350, which is well within Int.
                    dblVal = ((utils.BtoI(pid.rawAnswer[0]) * 256 + utils.BtoI(pid.rawAnswer[1])) * 10).toFloat()
                    this.addParam(pidNam, utils.truncVal(dblVal).toString(), dblVal)
                }
                "(A*256+B)*100/65536" -> {
                    // Here toFloat comes before * 100 / 65536, so the division is done in floating
                    // point. In Int arithmetic, 255 * 100 / 65536 would give 0.
                    dblVal = (utils.BtoI(pid.rawAnswer[0]) * 256 + utils.BtoI(pid.rawAnswer[1])).toFloat() * 100 / 65536
                    this.addParam(pidNam, utils.truncVal(dblVal).toString(), dblVal)
                }
                "(A*256+B)*125/65536" -> {
                    dblVal = (utils.BtoI(pid.rawAnswer[0]) * 256 + utils.BtoI(pid.rawAnswer[1])).toFloat() * 125 / 65536
                    this.addParam(pidNam, utils.truncVal(dblVal).toString(), dblVal)
                }
                "(A*256+B)*80/65536" -> {
                    dblVal = (utils.BtoI(pid.rawAnswer[0]) * 256 + utils.BtoI(pid.rawAnswer[1])).toFloat() * 80 / 65536
                    this.addParam(pidNam, utils.truncVal(dblVal).toString(), dblVal)
                }
                "(A*256+B)*100/255" -> {
                    // Converting to Float first keeps the fraction. Worked: 1 gives 0.392 here,
                    // where Int division would give 0.
                    dblVal = (utils.BtoI(pid.rawAnswer[0]) * 256 + utils.BtoI(pid.rawAnswer[1])).toFloat() * 100 / 255
                    this.addParam(pidNam, utils.truncVal(dblVal).toString(), dblVal)
                }
                "(A*256+B)*0.0125" -> {
                    dblVal = ((utils.BtoI(pid.rawAnswer[0]) * 256 + utils.BtoI(pid.rawAnswer[1])) * 0.0125f)
                    this.addParam(pidNam, utils.truncVal(dblVal).toString(), dblVal)
                }
                "(A*256+B)*0.1-90" -> {
                    dblVal = ((utils.BtoI(pid.rawAnswer[0]) * 256 + utils.BtoI(pid.rawAnswer[1])) * 0.1f - 90f)
                    this.addParam(pidNam, utils.truncVal(dblVal).toString(), dblVal)
                }
                "((A*256+B)/10)-40" -> {
                    // Worked: 1005 gives 100.5 - 40 = 60.5.
                    dblVal = ((utils.BtoI(pid.rawAnswer[0]) * 256 + utils.BtoI(pid.rawAnswer[1])) / 10f - 40f)
                    this.addParam(pidNam, utils.truncVal(dblVal).toString(), dblVal)
                }
                "((A*256+B)/4)-8.192" -> {
                    dblVal = ((utils.BtoI(pid.rawAnswer[0]) * 256 + utils.BtoI(pid.rawAnswer[1])) / 4f - 8.192f)
                    this.addParam(pidNam, utils.truncVal(dblVal).toString(), dblVal)
                }
                "(D*256+E)*1.125-36864" -> {
                    // The D and E bytes are rawAnswer[3] and rawAnswer[4], not the first pair used
                    // by most 16-bit branches.
                    dblVal = ((utils.BtoI(pid.rawAnswer[3]) * 256 + utils.BtoI(pid.rawAnswer[4])) * 1.125f - 36864f)
                    this.addParam(pidNam, utils.truncVal(dblVal).toString(), dblVal)
                }
                "A" -> {
                    // These single-letter branches pass the byte through unscaled and differ only
                    // in which slot they read.
                    dblVal = utils.BtoI(pid.rawAnswer[0]).toFloat()
                    this.addParam(pidNam, utils.truncVal(dblVal).toString(), dblVal)
                }
                "B" -> {
                    dblVal = utils.BtoI(pid.rawAnswer[1]).toFloat()
                    this.addParam(pidNam, utils.truncVal(dblVal).toString(), dblVal)
                }
                "C" -> {
                    dblVal = utils.BtoI(pid.rawAnswer[2]).toFloat()
                    this.addParam(pidNam, utils.truncVal(dblVal).toString(), dblVal)
                }
                "E" -> {
                    dblVal = utils.BtoI(pid.rawAnswer[4]).toFloat()
                    this.addParam(pidNam, utils.truncVal(dblVal).toString(), dblVal)
                }
                "F" -> {
                    dblVal = utils.BtoI(pid.rawAnswer[5]).toFloat()
                    this.addParam(pidNam, utils.truncVal(dblVal).toString(), dblVal)
                }
                "A*2" -> {
                    // Each of these scaled branches reads exactly one byte, so its output range is
                    // the byte range times the factor.
                    dblVal = utils.BtoI(pid.rawAnswer[0]).toFloat() * 2
                    this.addParam(pidNam, utils.truncVal(dblVal).toString(), dblVal)
                }
                "A*3" -> {
                    dblVal = utils.BtoI(pid.rawAnswer[0]).toFloat() * 3
                    this.addParam(pidNam, utils.truncVal(dblVal).toString(), dblVal)
                }
                "B*2" -> {
                    dblVal = utils.BtoI(pid.rawAnswer[1]).toFloat() * 2
                    this.addParam(pidNam, utils.truncVal(dblVal).toString(), dblVal)
                }
                "C*2" -> {
                    dblVal = utils.BtoI(pid.rawAnswer[2]).toFloat() * 2
                    this.addParam(pidNam, utils.truncVal(dblVal).toString(), dblVal)
                }
                "D*2" -> {
                    dblVal = utils.BtoI(pid.rawAnswer[3]).toFloat() * 2
                    this.addParam(pidNam, utils.truncVal(dblVal).toString(), dblVal)
                }
                "A*25" -> {
                    dblVal = utils.BtoI(pid.rawAnswer[0]).toFloat() * 25
                    this.addParam(pidNam, utils.truncVal(dblVal).toString(), dblVal)
                }
                "A*32" -> {
                    dblVal = utils.BtoI(pid.rawAnswer[0]).toFloat() * 32
                    this.addParam(pidNam, utils.truncVal(dblVal).toString(), dblVal)
                }
                "A*50" -> {
                    dblVal = utils.BtoI(pid.rawAnswer[0]).toFloat() * 50
                    this.addParam(pidNam, utils.truncVal(dblVal).toString(), dblVal)
                }
                "A-40" -> {
                    // Subtracting 40 from the Float gives the same result as the table formula,
                    // from -40 up to 215.
                    dblVal = utils.BtoI(pid.rawAnswer[0]).toFloat() - 40
                    this.addParam(pidNam, utils.truncVal(dblVal).toString(), dblVal)
                }
                "ATRV" -> {
                    // The six stored bytes are decoded as UTF-8 text. Spaces, v, V and > are
                    // removed, and the rest is parsed. Worked: bytes spelling "12.4V>" become
                    // "12.4", which parses to 12.4. Any text that still fails to parse gives 0.
                    dblVal = pid.rawAnswer.toByteArray().toString(Charsets.UTF_8).replace(" ", "").replace("v", "").replace("V", "").replace(">", "").toFloatOrNull() ?: 0f
                    this.addParam(pidNam, utils.truncVal(dblVal).toString(), dblVal)
                }
                "A*0.004+0.5" -> {
                    // Int times Float already yields Float, so the single-factor branches need no
                    // explicit toFloat.
                    dblVal = utils.BtoI(pid.rawAnswer[0]) * 0.004f + 0.5f
                    this.addParam(pidNam, utils.truncVal(dblVal).toString(), dblVal)
                }
                "B*0.004+0.5" -> {
                    dblVal = utils.BtoI(pid.rawAnswer[1]) * 0.004f + 0.5f
                    this.addParam(pidNam, utils.truncVal(dblVal).toString(), dblVal)
                }
                "A*0.128" -> {
                    dblVal = utils.BtoI(pid.rawAnswer[0]) * 0.128f
                    this.addParam(pidNam, utils.truncVal(dblVal).toString(), dblVal)
                }
                "A*0.2" -> {
                    dblVal = utils.BtoI(pid.rawAnswer[0]) * 0.2f
                    this.addParam(pidNam, utils.truncVal(dblVal).toString(), dblVal)
                }
                "A*0.256" -> {
                    dblVal = utils.BtoI(pid.rawAnswer[0]) * 0.256f
                    this.addParam(pidNam, utils.truncVal(dblVal).toString(), dblVal)
                }
                "A*0.391" -> {
                    dblVal = utils.BtoI(pid.rawAnswer[0]) * 0.391f
                    this.addParam(pidNam, utils.truncVal(dblVal).toString(), dblVal)
                }
                "A*0.5" -> {
                    dblVal = utils.BtoI(pid.rawAnswer[0]) * 0.5f
                    this.addParam(pidNam, utils.truncVal(dblVal).toString(), dblVal)
                }
                "A*0.5-64" -> {
                    dblVal = utils.BtoI(pid.rawAnswer[0]) * 0.5f - 64
                    this.addParam(pidNam, utils.truncVal(dblVal).toString(), dblVal)
                }
                "A*0.625" -> {
                    dblVal = utils.BtoI(pid.rawAnswer[0]) * 0.625f
                    this.addParam(pidNam, utils.truncVal(dblVal).toString(), dblVal)
                }
                "A*0.817" -> {
                    dblVal = utils.BtoI(pid.rawAnswer[0]) * 0.817f
                    this.addParam(pidNam, utils.truncVal(dblVal).toString(), dblVal)
                }
                "A*0.02" -> {
                    dblVal = utils.BtoI(pid.rawAnswer[0]) * 0.02f
                    this.addParam(pidNam, utils.truncVal(dblVal).toString(), dblVal)
                }
                "A*0.04" -> {
                    dblVal = utils.BtoI(pid.rawAnswer[0]) * 0.04f
                    this.addParam(pidNam, utils.truncVal(dblVal).toString(), dblVal)
                }
                "A*65.5" -> {
                    dblVal = utils.BtoI(pid.rawAnswer[0]) * 65.5f
                    this.addParam(pidNam, utils.truncVal(dblVal).toString(), dblVal)
                }
                "A*0.005" -> {
                    dblVal = utils.BtoI(pid.rawAnswer[0]) * 0.005f
                    this.addParam(pidNam, utils.truncVal(dblVal).toString(), dblVal)
                }
                "A*0.1563-10" -> {
                    dblVal = utils.BtoI(pid.rawAnswer[0]) * 0.1563f - 10
                    this.addParam(pidNam, utils.truncVal(dblVal).toString(), dblVal)
                }
                "A*20/256-10" -> {
                    // toFloat comes first. With Int arithmetic, A = 12 would give 240 / 256 = 0
                    // before the -10, instead of 0.9375 - 10.
                    dblVal = utils.BtoI(pid.rawAnswer[0]).toFloat() * 20 / 256 - 10
                    this.addParam(pidNam, utils.truncVal(dblVal).toString(), dblVal)
                }
                "A*20/256" -> {
                    dblVal = utils.BtoI(pid.rawAnswer[0]).toFloat() * 20 / 256
                    this.addParam(pidNam, utils.truncVal(dblVal).toString(), dblVal)
                }
                "A*5/256" -> {
                    dblVal = utils.BtoI(pid.rawAnswer[0]).toFloat() * 5 / 256
                    this.addParam(pidNam, utils.truncVal(dblVal).toString(), dblVal)
                }
                "B*5/256" -> {
                    dblVal = utils.BtoI(pid.rawAnswer[1]).toFloat() * 5 / 256
                    this.addParam(pidNam, utils.truncVal(dblVal).toString(), dblVal)
                }
                "A*8/256" -> {
                    dblVal = utils.BtoI(pid.rawAnswer[0]).toFloat() * 8 / 256
                    this.addParam(pidNam, utils.truncVal(dblVal).toString(), dblVal)
                }
                "A*100/255" -> {
                    // toFloat before * 100 / 255 keeps the fraction. In Int arithmetic, A = 128
                    // would give 50 instead of 50.196.
                    dblVal = utils.BtoI(pid.rawAnswer[0]).toFloat() * 100 / 255
                    this.addParam(pidNam, utils.truncVal(dblVal).toString(), dblVal)
                }
                "A/128" -> {
                    // The division is in Float, so A = 1 gives 0.0078 rather than 0.
                    dblVal = utils.BtoI(pid.rawAnswer[0]).toFloat() / 128
                    this.addParam(pidNam, utils.truncVal(dblVal).toString(), dblVal)
                }
                "A*1280/65536" -> {
                    dblVal = utils.BtoI(pid.rawAnswer[0]).toFloat() * 1280 / 65536
                    this.addParam(pidNam, utils.truncVal(dblVal).toString(), dblVal)
                }
                "C*0.1563-10" -> {
                    dblVal = utils.BtoI(pid.rawAnswer[2]) * 0.1563f - 10
                    this.addParam(pidNam, utils.truncVal(dblVal).toString(), dblVal)
                }
                "C*0.488" -> {
                    dblVal = utils.BtoI(pid.rawAnswer[2]) * 0.488f
                    this.addParam(pidNam, utils.truncVal(dblVal).toString(), dblVal)
                }
                "C*0.069726" -> {
                    dblVal = utils.BtoI(pid.rawAnswer[2]) * 0.069726f
                    this.addParam(pidNam, utils.truncVal(dblVal).toString(), dblVal)
                }
                "(C*256+D)*0.0000122" -> {
                    // Worked: C = 128, D = 0 gives 0.3997696. Compare the A and B branch, which
                    // uses the larger 0.0000305 factor.
                    dblVal = (utils.BtoI(pid.rawAnswer[2]) * 256 + utils.BtoI(pid.rawAnswer[3])) * 0.0000122f
                    this.addParam(pidNam, utils.truncVal(dblVal).toString(), dblVal)
                }
                "C*0.02" -> {
                    dblVal = utils.BtoI(pid.rawAnswer[2]) * 0.02f
                    this.addParam(pidNam, utils.truncVal(dblVal).toString(), dblVal)
                }
                "C*0.49" -> {
                    dblVal = utils.BtoI(pid.rawAnswer[2]) * 0.49f
                    this.addParam(pidNam, utils.truncVal(dblVal).toString(), dblVal)
                }
                "C*65.5" -> {
                    dblVal = utils.BtoI(pid.rawAnswer[2]) * 65.5f
                    this.addParam(pidNam, utils.truncVal(dblVal).toString(), dblVal)
                }
                "B*0.781-100" -> {
                    // The B form of the trim formula lets a second entry use the same scale on the
                    // other byte.
                    dblVal = utils.BtoI(pid.rawAnswer[1]) * 0.781f - 100
                    this.addParam(pidNam, utils.truncVal(dblVal).toString(), dblVal)
                }
                "A*0.781-100" -> {
                    dblVal = utils.BtoI(pid.rawAnswer[0]) * 0.781f - 100
                    this.addParam(pidNam, utils.truncVal(dblVal).toString(), dblVal)
                }
                "E*0.078" -> {
                    dblVal = utils.BtoI(pid.rawAnswer[4]) * 0.078f
                    this.addParam(pidNam, utils.truncVal(dblVal).toString(), dblVal)
                }
                "B*0.0156" -> {
                    dblVal = utils.BtoI(pid.rawAnswer[1]) * 0.0156f
                    this.addParam(pidNam, utils.truncVal(dblVal).toString(), dblVal)
                }
                "B*0.1563-10" -> {
                    dblVal = utils.BtoI(pid.rawAnswer[1]) * 0.1563f - 10
                    this.addParam(pidNam, utils.truncVal(dblVal).toString(), dblVal)
                }
                "B*0.02" -> {
                    dblVal = utils.BtoI(pid.rawAnswer[1]) * 0.02f
                    this.addParam(pidNam, utils.truncVal(dblVal).toString(), dblVal)
                }
                "B*65.5" -> {
                    dblVal = utils.BtoI(pid.rawAnswer[1]) * 65.5f
                    this.addParam(pidNam, utils.truncVal(dblVal).toString(), dblVal)
                }
                "D*0.1563-10" -> {
                    dblVal = utils.BtoI(pid.rawAnswer[3]) * 0.1563f - 10f
                    this.addParam(pidNam, utils.truncVal(dblVal).toString(), dblVal)
                }
                "D*0.02" -> {
                    dblVal = utils.BtoI(pid.rawAnswer[3]) * 0.02f
                    this.addParam(pidNam, utils.truncVal(dblVal).toString(), dblVal)
                }
                "D*0.49" -> {
                    dblVal = utils.BtoI(pid.rawAnswer[3]) * 0.49f
                    this.addParam(pidNam, utils.truncVal(dblVal).toString(), dblVal)
                }
                "D*65.5" -> {
                    dblVal = utils.BtoI(pid.rawAnswer[3]) * 65.5f
                    this.addParam(pidNam, utils.truncVal(dblVal).toString(), dblVal)
                }
                "E*0.02" -> {
                    dblVal = utils.BtoI(pid.rawAnswer[4]) * 0.02f
                    this.addParam(pidNam, utils.truncVal(dblVal).toString(), dblVal)
                }
                "F*0.0098" -> {
                    dblVal = utils.BtoI(pid.rawAnswer[5]) * 0.0098f
                    this.addParam(pidNam, utils.truncVal(dblVal).toString(), dblVal)
                }
                "CASE (A and $03) OF $00:DIG30 $01:DIG31 $02:DIG32 $03:DIG33 ELSE DIG00" -> {
                    // Digs(0) is the default text. It is kept when the masked value matches none
                    // of the cases below.
                    var digsString = trslt.Digs(0)
                    // For CASE branches the float sent is the masked integer itself, not a scaled
                    // value.
                    val intValue = utils.BtoI(pid.rawAnswer[0]) and 0x3
                    when(intValue) {
                        0 -> digsString = trslt.Digs(30)
                        1 -> digsString = trslt.Digs(31)
                        2 -> digsString = trslt.Digs(32)
                        3 -> digsString = trslt.Digs(33)
                    }
                    this.addParam(pidNam, digsString, intValue.toFloat())
                }
                "CASE (C and $03) OF $00:DIG42 $01:DIG43 $02:DIG44 ELSE DIG00" -> {
                    // The mask leaves 0..3. The value 3 has no case, so it keeps Digs(0) while
                    // floatValues gets 3.
                    var digsString = trslt.Digs(0)
                    val intValue = utils.BtoI(pid.rawAnswer[2]) and 0x3
                    when(intValue) {
                        0 -> digsString = trslt.Digs(42)
                        1 -> digsString = trslt.Digs(43)
                        2 -> digsString = trslt.Digs(44)
                    }
                    this.addParam(pidNam, digsString, intValue.toFloat())
                }
                "CASE (F and 0xC0) OF $00:DIG38 $40:DIG39 $80:DIG40 0xC0:DIG41 ELSE DIG00" -> {
                    var digsString = trslt.Digs(0)
                    // The mask keeps only bits 6-7, so the four cases cover every possible result.
                    // Worked: F = 149 gives 0x80, which selects Digs(40), and floatValues gets
                    // 128.
                    val intValue = utils.BtoI(pid.rawAnswer[5]) and 0xC0
                    when(intValue) {
                        0x00 -> digsString = trslt.Digs(38)
                        0x40 -> digsString = trslt.Digs(39)
                        0x80 -> digsString = trslt.Digs(40)
                        0xC0 -> digsString = trslt.Digs(41)
                    }
                    this.addParam(pidNam, digsString, intValue.toFloat())
                }
                "CASE (F and $03) OF $10:DIG36 $28:DIG37 ELSE DIG00" -> {
                    var digsString = trslt.Digs(0)
                    val intValue = utils.BtoI(pid.rawAnswer[5]) and 0x3
                    when(intValue) {
                        0x10 -> digsString = trslt.Digs(36)
                        0x28 -> digsString = trslt.Digs(37)
                    }
                    this.addParam(pidNam, digsString, intValue.toFloat())
                }
                "CASE A OF $00:DIG34 $01:DIG35 ELSE DIG00" -> {
                    var digsString = trslt.Digs(0)
                    // There is no mask here, so the whole byte is compared and only 0 and 1 get
                    // their own text.
                    val intValue = utils.BtoI(pid.rawAnswer[0])
                    when(intValue) {
                        0 -> digsString = trslt.Digs(34)
                        1 -> digsString = trslt.Digs(35)
                    }
                    this.addParam(pidNam, digsString, intValue.toFloat())
                }
                "CASE ((A shr 2) and $03) OF $00:DIG30 $01:DIG31 $02:DIG32 $03:DIG33 ELSE DIG00" -> {
                    var digsString = trslt.Digs(0)
                    // Shifting right by 2 before masking selects bits 2-3. The shr 4 and shr 6
                    // branches below take bits 4-5 and 6-7 the same way.
                    val intValue = (utils.BtoI(pid.rawAnswer[0]) shr 2) and 0x3
                    when(intValue) {
                        0x00 -> digsString = trslt.Digs(30)
                        0x01 -> digsString = trslt.Digs(31)
                        0x02 -> digsString = trslt.Digs(32)
                        0x03 -> digsString = trslt.Digs(33)
                    }
                    this.addParam(pidNam, digsString, intValue.toFloat())
                }
                "CASE ((A shr 4) and $03) OF $00:DIG30 $01:DIG31 $02:DIG32 $03:DIG33 ELSE DIG00" -> {
                    var digsString = trslt.Digs(0)
                    val intValue = (utils.BtoI(pid.rawAnswer[0]) shr 4) and 0x3
                    when(intValue) {
                        0x00 -> digsString = trslt.Digs(30)
                        0x01 -> digsString = trslt.Digs(31)
                        0x02 -> digsString = trslt.Digs(32)
                        0x03 -> digsString = trslt.Digs(33)
                    }
                    this.addParam(pidNam, digsString, intValue.toFloat())
                }
                "CASE ((A shr 6) and $03) OF $00:DIG30 $01:DIG31 $02:DIG32 $03:DIG33 ELSE DIG00" -> {
                    var digsString = trslt.Digs(0)
                    val intValue = (utils.BtoI(pid.rawAnswer[0]) shr 6) and 0x3
                    when(intValue) {
                        0x00 -> digsString = trslt.Digs(30)
                        0x01 -> digsString = trslt.Digs(31)
                        0x02 -> digsString = trslt.Digs(32)
                        0x03 -> digsString = trslt.Digs(33)
                    }
                    this.addParam(pidNam, digsString, intValue.toFloat())
                }
                "CASE B OF $00:DIG24 $01:DIG25 $02:DIG26 ELSE DIG00" -> {
                    var digsString = trslt.Digs(0)
                    // The full second byte is compared, so values above 2 show Digs(0).
                    val intValue = utils.BtoI(pid.rawAnswer[1])
                    when(intValue) {
                        0 -> digsString = trslt.Digs(24)
                        1 -> digsString = trslt.Digs(25)
                        2 -> digsString = trslt.Digs(26)
                    }
                    this.addParam(pidNam, digsString, intValue.toFloat())
                }
                "CASE C OF $00:DIG27 $01:DIG28 $02:DIG29 ELSE DIG00" -> {
                    var digsString = trslt.Digs(0)
                    // This is the same pattern as the B branch above, using the third byte and
                    // Digs(27) to Digs(29).
                    val intValue = utils.BtoI(pid.rawAnswer[2])
                    when(intValue) {
                        0 -> digsString = trslt.Digs(27)
                        1 -> digsString = trslt.Digs(28)
                        2 -> digsString = trslt.Digs(29)
                    }
                    this.addParam(pidNam, digsString, intValue.toFloat())
                }
                "CASE ((B shr 2) and $03) OF $00:DIG30 $01:DIG31 $02:DIG32 $03:DIG33 ELSE DIG00" -> {
                    var digsString = trslt.Digs(0)
                    // These three branches repeat the A-byte field split on byte B, for INJ CLASS
                    // #6 to #8.
                    val intValue = (utils.BtoI(pid.rawAnswer[1]) shr 2) and 0x3
                    when(intValue) {
                        0x00 -> digsString = trslt.Digs(30)
                        0x01 -> digsString = trslt.Digs(31)
                        0x02 -> digsString = trslt.Digs(32)
                        0x03 -> digsString = trslt.Digs(33)
                    }
                    this.addParam(pidNam, digsString, intValue.toFloat())
                }
                "CASE ((B shr 4) and $03) OF $00:DIG30 $01:DIG31 $02:DIG32 $03:DIG33 ELSE DIG00" -> {
                    var digsString = trslt.Digs(0)
                    val intValue = (utils.BtoI(pid.rawAnswer[1]) shr 4) and 0x3
                    when(intValue) {
                        0x00 -> digsString = trslt.Digs(30)
                        0x01 -> digsString = trslt.Digs(31)
                        0x02 -> digsString = trslt.Digs(32)
                        0x03 -> digsString = trslt.Digs(33)
                    }
                    this.addParam(pidNam, digsString, intValue.toFloat())
                }
                "CASE ((B shr 6) and $03) OF $00:DIG30 $01:DIG31 $02:DIG32 $03:DIG33 ELSE DIG00" -> {
                    var digsString = trslt.Digs(0)
                    val intValue = (utils.BtoI(pid.rawAnswer[1]) shr 6) and 0x3
                    when(intValue) {
                        0x00 -> digsString = trslt.Digs(30)
                        0x01 -> digsString = trslt.Digs(31)
                        0x02 -> digsString = trslt.Digs(32)
                        0x03 -> digsString = trslt.Digs(33)
                    }
                    this.addParam(pidNam, digsString, intValue.toFloat())
                }
                "CASE (B and $03) OF $00:DIG30 $01:DIG31 $02:DIG32 $03:DIG33 ELSE DIG00" -> {
                    var digsString = trslt.Digs(0)
                    // INJ CLASS #5 takes the lowest two bits of B.
                    val intValue = utils.BtoI(pid.rawAnswer[1]) and 0x3
                    when(intValue) {
                        0 -> digsString = trslt.Digs(30)
                        1 -> digsString = trslt.Digs(31)
                        2 -> digsString = trslt.Digs(32)
                        3 -> digsString = trslt.Digs(33)
                    }
                    this.addParam(pidNam, digsString, intValue.toFloat())
                }
                 "CASE B OF $01:DIG01 $02:DIG02 $04:DIG03 $08:DIG04 $10:DIG05 ELSE DIG00" -> {
                    var digsString = trslt.Digs(0)
                    // Only exact single-bit values are mapped. Worked: B = 8 gives Digs(4), and B
                    // = 9 gives Digs(0).
                    val intValue = utils.BtoI(pid.rawAnswer[1])
                    when(intValue) {
                        0x1 -> digsString = trslt.Digs(1)
                        0x2 -> digsString = trslt.Digs(2)
                        0x4 -> digsString = trslt.Digs(3)
                        0x8 -> digsString = trslt.Digs(4)
                        0x10 -> digsString = trslt.Digs(5)
                    }
                    this.addParam(pidNam, digsString, intValue.toFloat())
                }
                 "CASE A OF $01:DIG01 $02:DIG02 $04:DIG03 $08:DIG04 $10:DIG05 ELSE DIG00" -> {
                    var digsString = trslt.Digs(0)
                    // This is the same mapping as the branch above, read from the first byte for
                    // bank 1.
                    val intValue = utils.BtoI(pid.rawAnswer[0])
                    when(intValue) {
                        0x1 -> digsString = trslt.Digs(1)
                        0x2 -> digsString = trslt.Digs(2)
                        0x4 -> digsString = trslt.Digs(3)
                        0x8 -> digsString = trslt.Digs(4)
                        0x10 -> digsString = trslt.Digs(5)
                    }
                    this.addParam(pidNam, digsString, intValue.toFloat())
                }
                "A and $7F" -> {
                    // Worked: A = 131 gives 3. The top bit is reported separately by the Check
                    // Engine flag.
                    dblVal = (utils.BtoI(pid.rawAnswer[0]) and 0x7F).toFloat()
                    this.addParam(pidNam, utils.truncVal(dblVal).toString(), dblVal)
                }
                "A and $07" -> {
                    // Worked: A = 27 gives 3.
                    dblVal = (utils.BtoI(pid.rawAnswer[0]) and 0x07).toFloat()
                    this.addParam(pidNam, utils.truncVal(dblVal).toString(), dblVal)
                }
                "IF ((A and $01)>0):BIT0-S1 ELSE BIT0-S0" -> {
                    // Bit tests produce 1f or 0f. trslt.Bits combines that state with the set
                    // number from the BITn text to pick the display string, and the same 0 or 1
                    // goes into floatValues.
                    dblVal = if ((utils.BtoI(pid.rawAnswer[0]) and 0x01) > 0) 1f else 0f
                    this.addParam(pidNam, trslt.Bits(0, dblVal), dblVal)
                }
                "IF ((A and $02)>0):BIT0-S1 ELSE BIT0-S0" -> {
                    dblVal = if ((utils.BtoI(pid.rawAnswer[0]) and 0x02) > 0) 1f else 0f
                    this.addParam(pidNam, trslt.Bits(0, dblVal), dblVal)
                }
                "IF ((A and $04)>0):BIT0-S1 ELSE BIT0-S0" -> {
                    dblVal = if ((utils.BtoI(pid.rawAnswer[0]) and 0x04) > 0) 1f else 0f
                    this.addParam(pidNam, trslt.Bits(0, dblVal), dblVal)
                }
                "IF ((A and $08)>0):BIT0-S1 ELSE BIT0-S0" -> {
                    dblVal = if ((utils.BtoI(pid.rawAnswer[0]) and 0x08) > 0) 1f else 0f
                    this.addParam(pidNam, trslt.Bits(0, dblVal), dblVal)
                }
                "IF ((A and $10)>0):BIT0-S1 ELSE BIT0-S0" -> {
                    dblVal = if ((utils.BtoI(pid.rawAnswer[0]) and 0x10) > 0) 1f else 0f
                    this.addParam(pidNam, trslt.Bits(0, dblVal), dblVal)
                }
                "IF ((A and $20)>0):BIT0-S1 ELSE BIT0-S0" -> {
                    dblVal = if ((utils.BtoI(pid.rawAnswer[0]) and 0x20) > 0) 1f else 0f
                    this.addParam(pidNam, trslt.Bits(0, dblVal), dblVal)
                }
                "IF ((A and $40)>0):BIT0-S1 ELSE BIT0-S0" -> {
                    dblVal = if ((utils.BtoI(pid.rawAnswer[0]) and 0x40) > 0) 1f else 0f
                    this.addParam(pidNam, trslt.Bits(0, dblVal), dblVal)
                }
                "IF ((A and $80)>0):BIT0-S1 ELSE BIT0-S0" -> {
                    dblVal = if ((utils.BtoI(pid.rawAnswer[0]) and 0x80) > 0) 1f else 0f
                    this.addParam(pidNam, trslt.Bits(0, dblVal), dblVal)
                }
                "IF ((A and $01)>0):BIT1-S1 ELSE BIT1-S0" -> {
                    // The BIT1 branches test the same masks on A as the BIT0 ones above but ask
                    // trslt.Bits for set 1.
                    dblVal = if ((utils.BtoI(pid.rawAnswer[0]) and 0x01) > 0) 1f else 0f
                    this.addParam(pidNam, trslt.Bits(1, dblVal), dblVal)
                }
                "IF ((A and $02)>0):BIT1-S1 ELSE BIT1-S0" -> {
                    dblVal = if ((utils.BtoI(pid.rawAnswer[0]) and 0x02) > 0) 1f else 0f
                    this.addParam(pidNam, trslt.Bits(1, dblVal), dblVal)
                }
                "IF ((A and $04)>0):BIT1-S1 ELSE BIT1-S0" -> {
                    dblVal = if ((utils.BtoI(pid.rawAnswer[0]) and 0x04) > 0) 1f else 0f
                    this.addParam(pidNam, trslt.Bits(1, dblVal), dblVal)
                }
                "IF ((A and $08)>0):BIT1-S1 ELSE BIT1-S0" -> {
                    dblVal = if ((utils.BtoI(pid.rawAnswer[0]) and 0x08) > 0) 1f else 0f
                    this.addParam(pidNam, trslt.Bits(1, dblVal), dblVal)
                }
                "IF ((A and $10)>0):BIT1-S1 ELSE BIT1-S0" -> {
                    dblVal = if ((utils.BtoI(pid.rawAnswer[0]) and 0x10) > 0) 1f else 0f
                    this.addParam(pidNam, trslt.Bits(1, dblVal), dblVal)
                }
                "IF ((A and $20)>0):BIT1-S1 ELSE BIT1-S0" -> {
                    dblVal = if ((utils.BtoI(pid.rawAnswer[0]) and 0x20) > 0) 1f else 0f
                    this.addParam(pidNam, trslt.Bits(1, dblVal), dblVal)
                }
                "IF ((A and $40)>0):BIT1-S1 ELSE BIT1-S0" -> {
                    dblVal = if ((utils.BtoI(pid.rawAnswer[0]) and 0x40) > 0) 1f else 0f
                    this.addParam(pidNam, trslt.Bits(1, dblVal), dblVal)
                }
                "IF ((A and $01)>0):BIT2-S1 ELSE BIT2-S0" -> {
                    dblVal = if ((utils.BtoI(pid.rawAnswer[0]) and 0x01) > 0) 1f else 0f
                    // Set 2 is used only by the Engine Run Permit entry.
                    this.addParam(pidNam, trslt.Bits(2, dblVal), dblVal)
                }
                "IF ((A and $10)>0):BIT3-S1 ELSE BIT3-S0" -> {
                    dblVal = if ((utils.BtoI(pid.rawAnswer[0]) and 0x10) > 0) 1f else 0f
                    // Set 3 is used only by the RAM Monitor entry.
                    this.addParam(pidNam, trslt.Bits(3, dblVal), dblVal)
                }
                "IF ((A and $01)>0):BIT4-S1 ELSE BIT4-S0" -> {
                    dblVal = if ((utils.BtoI(pid.rawAnswer[0]) and 0x01) > 0) 1f else 0f
                    // The BIT4 branches serve the four injector history flags in the low nibble of
                    // A.
                    this.addParam(pidNam, trslt.Bits(4, dblVal), dblVal)
                }
                "IF ((A and $02)>0):BIT4-S1 ELSE BIT4-S0" -> {
                    dblVal = if ((utils.BtoI(pid.rawAnswer[0]) and 0x02) > 0) 1f else 0f
                    this.addParam(pidNam, trslt.Bits(4, dblVal), dblVal)
                }
                "IF ((A and $04)>0):BIT4-S1 ELSE BIT4-S0" -> {
                    dblVal = if ((utils.BtoI(pid.rawAnswer[0]) and 0x04) > 0) 1f else 0f
                    this.addParam(pidNam, trslt.Bits(4, dblVal), dblVal)
                }
                "IF ((A and $08)>0):BIT4-S1 ELSE BIT4-S0" -> {
                    dblVal = if ((utils.BtoI(pid.rawAnswer[0]) and 0x08) > 0) 1f else 0f
                    this.addParam(pidNam, trslt.Bits(4, dblVal), dblVal)
                }
                "IF ((A and $01)>0):BIT7-S1 ELSE BIT7-S0" -> {
                    dblVal = if ((utils.BtoI(pid.rawAnswer[0]) and 0x01) > 0) 1f else 0f
                    // Set 7 is used only by the CVT learn status flag.
                    this.addParam(pidNam, trslt.Bits(7, dblVal), dblVal)
                }
                "IF ((B and $01)>0):BIT0-S1 ELSE BIT0-S0" -> {
                    // From here on the bit tests move to the later bytes B to F, with indices 1 to
                    // 5, and all use set 0 except the F group.
                    dblVal = if ((utils.BtoI(pid.rawAnswer[1]) and 0x01) > 0) 1f else 0f
                    this.addParam(pidNam, trslt.Bits(0, dblVal), dblVal)
                }
                "IF ((B and $02)>0):BIT0-S1 ELSE BIT0-S0" -> {
                    dblVal = if ((utils.BtoI(pid.rawAnswer[1]) and 0x02) > 0) 1f else 0f
                    this.addParam(pidNam, trslt.Bits(0, dblVal), dblVal)
                }
                "IF ((B and $04)>0):BIT0-S1 ELSE BIT0-S0" -> {
                    dblVal = if ((utils.BtoI(pid.rawAnswer[1]) and 0x04) > 0) 1f else 0f
                    this.addParam(pidNam, trslt.Bits(0, dblVal), dblVal)
                }
                "IF ((B and $08)>0):BIT0-S1 ELSE BIT0-S0" -> {
                    dblVal = if ((utils.BtoI(pid.rawAnswer[1]) and 0x08) > 0) 1f else 0f
                    this.addParam(pidNam, trslt.Bits(0, dblVal), dblVal)
                }
                "IF ((B and $10)>0):BIT0-S1 ELSE BIT0-S0" -> {
                    dblVal = if ((utils.BtoI(pid.rawAnswer[1]) and 0x10) > 0) 1f else 0f
                    this.addParam(pidNam, trslt.Bits(0, dblVal), dblVal)
                }
                "IF ((B and $20)>0):BIT0-S1 ELSE BIT0-S0" -> {
                    dblVal = if ((utils.BtoI(pid.rawAnswer[1]) and 0x20) > 0) 1f else 0f
                    this.addParam(pidNam, trslt.Bits(0, dblVal), dblVal)
                }
                "IF ((B and $40)>0):BIT0-S1 ELSE BIT0-S0" -> {
                    dblVal = if ((utils.BtoI(pid.rawAnswer[1]) and 0x40) > 0) 1f else 0f
                    this.addParam(pidNam, trslt.Bits(0, dblVal), dblVal)
                }
                "IF ((B and $80)>0):BIT0-S1 ELSE BIT0-S0" -> {
                    dblVal = if ((utils.BtoI(pid.rawAnswer[1]) and 0x80) > 0) 1f else 0f
                    this.addParam(pidNam, trslt.Bits(0, dblVal), dblVal)
                }
                "IF ((C and $01)>0):BIT0-S1 ELSE BIT0-S0" -> {
                    // These C-byte tests serve the lean-control, power-steering and status groups
                    // in the table.
                    dblVal = if ((utils.BtoI(pid.rawAnswer[2]) and 0x01) > 0) 1f else 0f
                    this.addParam(pidNam, trslt.Bits(0, dblVal), dblVal)
                }
                "IF ((C and $02)>0):BIT0-S1 ELSE BIT0-S0" -> {
                    dblVal = if ((utils.BtoI(pid.rawAnswer[2]) and 0x02) > 0) 1f else 0f
                    this.addParam(pidNam, trslt.Bits(0, dblVal), dblVal)
                }
                "IF ((C and $04)>0):BIT0-S1 ELSE BIT0-S0" -> {
                    dblVal = if ((utils.BtoI(pid.rawAnswer[2]) and 0x04) > 0) 1f else 0f
                    this.addParam(pidNam, trslt.Bits(0, dblVal), dblVal)
                }
                "IF ((C and $08)>0):BIT0-S1 ELSE BIT0-S0" -> {
                    dblVal = if ((utils.BtoI(pid.rawAnswer[2]) and 0x08) > 0) 1f else 0f
                    this.addParam(pidNam, trslt.Bits(0, dblVal), dblVal)
                }
                "IF ((C and $10)>0):BIT0-S1 ELSE BIT0-S0" -> {
                    dblVal = if ((utils.BtoI(pid.rawAnswer[2]) and 0x10) > 0) 1f else 0f
                    this.addParam(pidNam, trslt.Bits(0, dblVal), dblVal)
                }
                "IF ((C and $20)>0):BIT0-S1 ELSE BIT0-S0" -> {
                    dblVal = if ((utils.BtoI(pid.rawAnswer[2]) and 0x20) > 0) 1f else 0f
                    this.addParam(pidNam, trslt.Bits(0, dblVal), dblVal)
                }
                "IF ((C and $40)>0):BIT0-S1 ELSE BIT0-S0" -> {
                    dblVal = if ((utils.BtoI(pid.rawAnswer[2]) and 0x40) > 0) 1f else 0f
                    this.addParam(pidNam, trslt.Bits(0, dblVal), dblVal)
                }
                "IF ((C and $80)>0):BIT0-S1 ELSE BIT0-S0" -> {
                    dblVal = if ((utils.BtoI(pid.rawAnswer[2]) and 0x80) > 0) 1f else 0f
                    this.addParam(pidNam, trslt.Bits(0, dblVal), dblVal)
                }
                "IF ((D and $01)>0):BIT0-S1 ELSE BIT0-S0" -> {
                    // These D-byte tests index rawAnswer[3].
                    dblVal = if ((utils.BtoI(pid.rawAnswer[3]) and 0x01) > 0) 1f else 0f
                    this.addParam(pidNam, trslt.Bits(0, dblVal), dblVal)
                }
                "IF ((D and $02)>0):BIT0-S1 ELSE BIT0-S0" -> {
                    dblVal = if ((utils.BtoI(pid.rawAnswer[3]) and 0x02) > 0) 1f else 0f
                    this.addParam(pidNam, trslt.Bits(0, dblVal), dblVal)
                }
                "IF ((D and $04)>0):BIT0-S1 ELSE BIT0-S0" -> {
                    dblVal = if ((utils.BtoI(pid.rawAnswer[3]) and 0x04) > 0) 1f else 0f
                    this.addParam(pidNam, trslt.Bits(0, dblVal), dblVal)
                }
                "IF ((D and $08)>0):BIT0-S1 ELSE BIT0-S0" -> {
                    dblVal = if ((utils.BtoI(pid.rawAnswer[3]) and 0x08) > 0) 1f else 0f
                    this.addParam(pidNam, trslt.Bits(0, dblVal), dblVal)
                }
                "IF ((D and $20)>0):BIT0-S1 ELSE BIT0-S0" -> {
                    dblVal = if ((utils.BtoI(pid.rawAnswer[3]) and 0x20) > 0) 1f else 0f
                    this.addParam(pidNam, trslt.Bits(0, dblVal), dblVal)
                }
                "IF ((D and $40)>0):BIT0-S1 ELSE BIT0-S0" -> {
                    dblVal = if ((utils.BtoI(pid.rawAnswer[3]) and 0x40) > 0) 1f else 0f
                    this.addParam(pidNam, trslt.Bits(0, dblVal), dblVal)
                }
                "IF ((D and $80)>0):BIT0-S1 ELSE BIT0-S0" -> {
                    dblVal = if ((utils.BtoI(pid.rawAnswer[3]) and 0x80) > 0) 1f else 0f
                    this.addParam(pidNam, trslt.Bits(0, dblVal), dblVal)
                }
                "IF ((E and $01)>0):BIT0-S1 ELSE BIT0-S0" -> {
                    // These E-byte tests index rawAnswer[4].
                    dblVal = if ((utils.BtoI(pid.rawAnswer[4]) and 0x01) > 0) 1f else 0f
                    this.addParam(pidNam, trslt.Bits(0, dblVal), dblVal)
                }
                "IF ((E and $02)>0):BIT0-S1 ELSE BIT0-S0" -> {
                    dblVal = if ((utils.BtoI(pid.rawAnswer[4]) and 0x02) > 0) 1f else 0f
                    this.addParam(pidNam, trslt.Bits(0, dblVal), dblVal)
                }
                "IF ((E and $04)>0):BIT0-S1 ELSE BIT0-S0" -> {
                    dblVal = if ((utils.BtoI(pid.rawAnswer[4]) and 0x04) > 0) 1f else 0f
                    this.addParam(pidNam, trslt.Bits(0, dblVal), dblVal)
                }
                "IF ((E and $08)>0):BIT0-S1 ELSE BIT0-S0" -> {
                    dblVal = if ((utils.BtoI(pid.rawAnswer[4]) and 0x08) > 0) 1f else 0f
                    this.addParam(pidNam, trslt.Bits(0, dblVal), dblVal)
                }
                "IF ((E and $10)>0):BIT0-S1 ELSE BIT0-S0" -> {
                    dblVal = if ((utils.BtoI(pid.rawAnswer[4]) and 0x10) > 0) 1f else 0f
                    this.addParam(pidNam, trslt.Bits(0, dblVal), dblVal)
                }
                "IF ((E and $20)>0):BIT0-S1 ELSE BIT0-S0" -> {
                    dblVal = if ((utils.BtoI(pid.rawAnswer[4]) and 0x20) > 0) 1f else 0f
                    this.addParam(pidNam, trslt.Bits(0, dblVal), dblVal)
                }
                "IF ((E and $40)>0):BIT0-S1 ELSE BIT0-S0" -> {
                    dblVal = if ((utils.BtoI(pid.rawAnswer[4]) and 0x40) > 0) 1f else 0f
                    this.addParam(pidNam, trslt.Bits(0, dblVal), dblVal)
                }
                "IF ((E and $80)>0):BIT0-S1 ELSE BIT0-S0" -> {
                    dblVal = if ((utils.BtoI(pid.rawAnswer[4]) and 0x80) > 0) 1f else 0f
                    this.addParam(pidNam, trslt.Bits(0, dblVal), dblVal)
                }
                "IF ((F and $01)>0):BIT6-S1 ELSE BIT6-S0" -> {
                    // These F-byte tests index rawAnswer[5] and use Bits set 6.
                    dblVal = if ((utils.BtoI(pid.rawAnswer[5]) and 0x01) > 0) 1f else 0f
                    this.addParam(pidNam, trslt.Bits(6, dblVal), dblVal)
                }
                "IF ((F and $02)>0):BIT6-S1 ELSE BIT6-S0" -> {
                    dblVal = if ((utils.BtoI(pid.rawAnswer[5]) and 0x02) > 0) 1f else 0f
                    this.addParam(pidNam, trslt.Bits(6, dblVal), dblVal)
                }
                "IF ((F and $04)>0):BIT6-S1 ELSE BIT6-S0" -> {
                    dblVal = if ((utils.BtoI(pid.rawAnswer[5]) and 0x04) > 0) 1f else 0f
                    this.addParam(pidNam, trslt.Bits(6, dblVal), dblVal)
                }
            }
        }


        // Because UPDATE TIME is added on every call, both lists hold at least one item by this
        // point.
        if (names.isNotEmpty() && values.isNotEmpty()) {
            retIntent.putExtra("Names", names.toTypedArray())
            // "Names" and "ECUNames" carry the same names as two separate arrays.
            retIntent.putExtra("ECUNames", names.toTypedArray())
            retIntent.putExtra("Values", values.toTypedArray())
            // Float values go out as a primitive FloatArray, in the same order as the strings.
            retIntent.putExtra("FloatValues", floatValues.toFloatArray())
        }

        // This runs at most once per instance, because the flag is set to true straight away.
        if (!bToyotaJDMPay) {
            bToyotaJDMPay = true
            // commit writes synchronously before returning, so an instance built afterwards sees
            // PaidModules=true in the constructor check.
            ctx.getSharedPreferences("PaidModules", Context.MODE_PRIVATE).edit().putBoolean("PaidModules", true).commit()

            // ToyotaJDM=false is written only when the key is absent, so an existing ToyotaJDM
            // value is left as it is.
            if (!ctx.getSharedPreferences("PaidModules", Context.MODE_PRIVATE).contains("ToyotaJDM")) {
                ctx.getSharedPreferences("PaidModules", Context.MODE_PRIVATE).edit().putBoolean("ToyotaJDM", false).commit()
            }
        }

        // The caller receives TripComp's result, not retIntent directly.
        return tripComp.AddCalculatedValuesAndTrips(retIntent)
    }

    /**
     * This returns one label per table entry, in Pids order, each shaped as the full key, a
     * newline, then the translated name part. It needs trslt, so it only works on an instance
     * built through the Application constructor.
     */
    fun GetAllPidsNames() : Array<String>
    {
        val st = Pids
        val res = Array(Pids.size) {""}
        for (si in st.indices)
        {
            res[si] = ""
        }
        // si advances in step with the forEach index, so res[si] always lines up with Pids[si].
        var si = 0
        Pids.indices.forEach {

            // Worked: "0C ENG SPEED" becomes "0C ENG SPEED", a newline, then translate("ENG
            // SPEED", false).
            res[si] = Pids[si].pid + "\n" + trslt.translate(Pids[si].pid.substring(Pids[si].pid.indexOf(" ") + 1), false)
            si += 1
        }

        return res
    }
    /**
     * This replaces SupportedPids with the stored "SupportedPids" set and returns a label for each
     * member, built the same way as in GetAllPidsNames.
     */
    fun ReadSupportedPidsAndNames() : Array<String>
    {
        val defVal = HashSet<String>()
        // The default set holds one empty string. A missing key therefore still yields one label,
        // an empty key plus a newline plus the translation of "".
        defVal.add("")
        // SharedPreferences does not define an iteration order for a stored string set. The labels
        // and SupportedPids therefore follow the set's order, unlike the table order of
        // GetAllPidsNames.
        val tmp = sPref.getStringSet("SupportedPids", defVal)
        val tmp2 = tmp!!.toTypedArray()
        val rt = ArrayList<String>(0)
        tmp2.indices.forEach {i->
            rt.add(tmp2[i] + "\n" + trslt.translate(tmp2[i].substring(tmp2[i].indexOf(" ") + 1), false))

        }
        // This is assigned after the labels are built from the same array, so label i and
        // SupportedPids[i] refer to the same key.
        SupportedPids = tmp2
        return rt.toTypedArray()
    }
    /**
     * This rebuilds EnabledPids from the stored "EnabledPids" set and returns the matched keys.
     * Stored keys must equal a Pids key exactly.
     */
    fun ReadEnabledPids() : Array<String>
    {
        val defVal = HashSet<String>()
        val rt = ArrayList<String>(0)
        defVal.add("")
        val tmp = sPref.getStringSet("EnabledPids", defVal)
        // The array is sized by the stored set, not by the number of matches. Unmatched slots keep
        // a fresh Toyota_JDM_Pid with an empty formula, and CreateNamesAndValues skips those slots
        // without output. A missing key gives one such blank slot, from the default empty string.
        EnabledPids = Array(tmp!!.size){Toyota_JDM_Pid()}
        var pos = 0
        // Pids is walked in table order, so both EnabledPids and the returned names follow the
        // table rather than the set's order.
        Pids.indices.forEach {i->
            if (tmp.contains(Pids[i].pid)) {
                rt.add( Pids[i].pid)
                // Each slot holds the same object as the one in Pids, not a copy. Bytes written
                // into rawAnswer through either array are seen through both.
                EnabledPids[pos] = Pids[i]
                pos++
            }
        }

        return rt.toTypedArray()
    }
    /**
     * This copies the stored "SupportedAT" set into SupportedAT. A missing key leaves a single
     * empty string.
     */
    fun ReadSupportedAT() {
        val defVal = HashSet<String>()
        val rt = ArrayList<String>(0)
        defVal.add("")
        val tmp = sPref.getStringSet("SupportedAT", defVal)
        SupportedAT = tmp!!.toTypedArray()
        return
    }
    /**
     * The pattern is the same, for the "SupportedLearnings" key.
     */
    fun ReadSupportedLearnings() {
        val defVal = HashSet<String>()
        defVal.add("")
        val tmp = sPref.getStringSet("SupportedLearnings", defVal)
        SupportedLearnings = tmp!!.toTypedArray()
    }
    /**
     * The pattern is the same, for the "SupportedCorrections" key.
     */
    fun ReadSupportedCorrections() {

        val defVal = HashSet<String>()
        defVal.add("")
        val tmp = sPref.getStringSet("SupportedCorrections", defVal)
        SupportedCorrections = tmp!!.toTypedArray()
    }

    /**
     * This is the only writer of the three output lists. Appending to all three in one place keeps
     * them index-aligned for the Intent extras.
     */
    private fun addParam(n : String, v: String, fv: Float) {
        names.add(n)
        values.add(v)
        floatValues.add( fv )
    }

    /**
     * Declared as an inner class, so each entry holds a reference to the Toyota_JDM_Pids that
     * created it. New entries can only be made through an outer instance, as the constructor and
     * ReadEnabledPids do.
     */
    inner class Toyota_JDM_Pid
    {
        // This is the full key, leading token included. The part after the first space becomes the
        // output name. The whole string is what ReadEnabledPids compares with the stored set.
        var pid = ""
        // This must equal a branch string in CreateNamesAndValues. The empty default matches none,
        // so an entry left unset produces no output.
        var formule=""
        // Six boxed bytes, A to F, all zero until replaced. Formula branches index up to slot 5,
        // so a shorter array would make those branches throw ArrayIndexOutOfBoundsException. The
        // ATRV branch decodes the same array as text.
        var rawAnswer = arrayOf<Byte>(0,0,0,0,0,0)
        var truncVal = 3

    }
}
