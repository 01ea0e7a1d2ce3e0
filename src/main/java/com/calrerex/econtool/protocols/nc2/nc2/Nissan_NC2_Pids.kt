/*
 * Builds a fixed table of 237 diagnostic request codes, each with its answer prefix, display
 * labels and scaling constants, in the Application constructor, and reads the speed and boost
 * settings from preferences first. The Read methods load stored code sets from SharedPreferences.
 * ReadEnabledPids chooses the table entries that CreateNamesAndValues later reports, and the other
 * Read methods only fill the supported arrays. CreateNamesAndValues reads each enabled entry's
 * value fields, turns them into three parallel lists of labels, texts and floats, packs these into
 * an Intent and passes it to TripComp. CheckNC2Ansewr checks a raw answer's length byte and
 * checksum, and GetAllPidsNames lists every entry with translated labels.
 */
package com.calrerex.econtool.protocols.nc2.nc2

import android.content.Context
import android.content.SharedPreferences
import com.calrerex.econtool.protocols.TripComp
import com.calrerex.econtool.utils.Utils
import com.calrerex.econtool.utils.paramsinfo.ParamsInfo
import java.util.ArrayList
import android.app.Application
import android.content.Context.MODE_PRIVATE
import android.content.Intent
import com.calrerex.econtool.utils.EconToolApp
import java.util.Arrays

/**
 * Table of request/answer definitions for one diagnostic protocol. The secondary constructor fills
 * it, so an instance made with the no-argument constructor keeps an empty table.
 */
class Nissan_NC2_Pids() {
    /**
     * Answer-type codes that the when in CreateNamesAndValues compares against. The four codes 0
     * to 3 must stay distinct, because the first matching branch wins. Two equal codes would send
     * one kind of entry through the other kind's reporting rules.
     */
    val VALUE_TYPE_DOUBLE_FLOAT = 1
    val VALUE_TYPE_BOOLEAN = 2
    val VALUE_TYPE_DTCCODE = 3
    /**
     * Type code 0 is also the default answerType of every new Nissan_NC2_Pid. Any entry that never
     * sets answerType is therefore treated as a single-value entry, and this includes the blank
     * placeholders that ReadEnabledPids can leave. The when branch reads this property's current
     * value on every loop pass, because it is not a compile-time constant.
     */
    var VALUE_TYPE_FLOAT = 0
        private set
    /**
     * These four lateinit properties are set only in the Application constructor. On an instance
     * from the no-argument constructor, any method that touches ctx, sPref, tripComp or trslt
     * throws UninitializedPropertyAccessException, and CreateNamesAndValues always reaches
     * tripComp at its end.
     */
    lateinit var ctx: Context
    lateinit var sPref: SharedPreferences
    /**
     * Holds the time argument of the previous CreateNamesAndValues call. The value 0 means there
     * was no earlier call, so the first call reports an update time of 0, and so does any call
     * made after a call with time 0.
     */
    var prevTime: Long = 0
    lateinit var tripComp: TripComp
    lateinit var trslt: ParamsInfo

    /**
     * Pids is the whole table in construction order. enabledPids holds references to the same
     * entry objects, not copies, so a value written into an entry through one array is seen
     * through the other. enabledPids stays empty until ReadEnabledPids runs.
     */
    var Pids = arrayOf<Nissan_NC2_Pid>()
    var enabledPids = arrayOf<Nissan_NC2_Pid>()
    /**
     * supportedPids, supportedAT, supportedCorrections and supportedLearnings each start as a
     * one-element array holding an empty string, not as empty arrays. Only the matching Read
     * method replaces each one. Code that checks size to find out whether anything was loaded sees
     * 1 here.
     */
    var supportedPids = arrayOf("")
    var supportedAT = arrayOf("")
    var supportedCorrections = arrayOf("")
    var supportedLearnings = arrayOf("")
    /**
     * names, values and floatValues are filled in step by addParam on every CreateNamesAndValues
     * call, so index i in each list describes the same row. They are cleared at the start of each
     * call, so a caller that keeps a reference to one of these lists sees it emptied and refilled.
     */
    var names = ArrayList<String>()
    var values = ArrayList<String>()
    val floatValues = ArrayList<Float>()
    val utils = Utils()
    var ECUSerialNum: String = ""
    /**
     * Speed correction factor, read once in the constructor. It is multiplied into the k of the
     * speed entries at indexes 1, 87, 149 and 161 while the table is built. A later change to this
     * field or to the stored preference does not reach a table that already exists.
     */
    var kSPD = 1.0f
    /**
     * True only when the PaidModules preferences hold an NC1NC2 key and a PaidModules boolean that
     * is true. When it is false, CreateNamesAndValues switches it to true on its first call and
     * also writes the stored flag.
     */
    var bNC1NC2Pay: Boolean = false
    /**
     * Coefficients for the two derived boost rows of the TURBO BST SEN VOLTAGE entry. If either
     * one is 0, which is the default when nothing is stored, CreateNamesAndValues adds neither
     * row.
     */
    var BoostA = 0.0f
    var BoostB = 0.0f

    /**
     * Order matters here. ctx must be set before utils.GetSPref(ctx) uses it. kSPD must be read
     * before the table is built, because four entries copy it into their k while they are created.
     */
    constructor(app: Application) : this() {
        ctx = app.applicationContext
        tripComp = TripComp(app)
        sPref = utils.GetSPref(ctx)
        // The flag needs both conditions. The NC1NC2 key must exist, whatever its value, and the
        // PaidModules boolean must be true. A missing PaidModules key gives false through the
        // default, even when NC1NC2 exists.
        bNC1NC2Pay = ctx.getSharedPreferences("PaidModules", MODE_PRIVATE)
            .contains("NC1NC2") && ctx.getSharedPreferences("PaidModules", MODE_PRIVATE)
            .getBoolean("PaidModules", false)

        // Defaults apply when a key is missing. kSPD falls back to 1, which leaves the speed
        // scales unchanged. Both boost coefficients fall back to 0, which turns the derived boost
        // rows off.
        kSPD = sPref.getFloat("kSPD", 1f)

        BoostA = sPref.getFloat("BoostA", 0f)
        BoostB = sPref.getFloat("BoostB", 0f)

        // The cast needs app to be an EconToolApp, or it throws ClassCastException. The !! throws
        // NullPointerException if paramsInfo is null at this moment. trslt is used only to
        // translate labels in GetAllPidsNames and ReadSupportedPidsAndNames.
        trslt = (app as EconToolApp).paramsInfo!!

        // Each answer template turns the request's leading "2" into "6" and keeps the next five digits
        Pids = arrayOf(Nissan_NC2_Pid())
        Pids[0].pid = "2211010401";
        Pids[0].name = "COOLANT TEMP";
        // Worked template: for pid 2211010401, substring(1, 6) is 21101, so answerTamplate becomes
        // 621101. Every block sets pid before answerTamplate, because the template is computed
        // from the pid string at that moment. Reassigning pid later would leave a stale template.
        Pids[0].answerTamplate = "6" + Pids[0].pid.substring(1, 6);
        Pids[0].answerType = VALUE_TYPE_FLOAT;
        Pids[0].k = 1.0f;
        Pids[0].a = -50.0f;
        // Each entry grows the array by one with Arrays.copyOf. This copies every earlier
        // reference and leaves the new last slot null until the next line fills it. Nothing may
        // read Pids[n] between its copyOf and its Nissan_NC2_Pid() assignment. Every block
        // hardcodes its own index, so inserting an entry in the middle means renumbering every
        // later block.
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[1] = Nissan_NC2_Pid();
        Pids[1].pid = "2211020401";
        Pids[1].name = "VHCL SPEED SE";
        Pids[1].answerTamplate = "6" + Pids[1].pid.substring(1, 6);
        Pids[1].answerType = VALUE_TYPE_FLOAT;
        // The speed scale includes the kSPD preference. For example, with kSPD 1.05, k becomes 2.0
        // × 1.05 = 2.1. With the default kSPD of 1, k stays 2.0.
        Pids[1].k = 2.0f * kSPD;
        // This is the only entry in the table that sets truncVal to something other than the
        // default 3. Every other truncVal assignment below writes 3 again.
        Pids[1].truncVal = 1;
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[2] = Nissan_NC2_Pid();
        Pids[2].pid = "2211030401";
        Pids[2].name = "BATTERY VOLT";
        Pids[2].answerTamplate = "6" + Pids[2].pid.substring(1, 6);
        Pids[2].answerType = VALUE_TYPE_FLOAT;
        Pids[2].k = 0.08f;
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[3] = Nissan_NC2_Pid();
        Pids[3].pid = "2211040401";
        Pids[3].name = "FUEL TEMP SEN";
        Pids[3].answerTamplate = "6" + Pids[3].pid.substring(1, 6);
        Pids[3].answerType = VALUE_TYPE_FLOAT;
        Pids[3].k = 1.0f;
        Pids[3].a = -50.0f;
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[4] = Nissan_NC2_Pid();
        Pids[4].pid = "2211050401";
        Pids[4].name = "EGR TEMP SEN";
        Pids[4].answerTamplate = "6" + Pids[4].pid.substring(1, 6);
        Pids[4].answerType = VALUE_TYPE_FLOAT;
        Pids[4].k = 0.02f;
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[5] = Nissan_NC2_Pid();
        Pids[5].pid = "2211060401";
        Pids[5].name = "INT/A TEMP SE";
        Pids[5].answerTamplate = "6" + Pids[5].pid.substring(1, 6);
        Pids[5].answerType = VALUE_TYPE_FLOAT;
        Pids[5].k = 1.0f;
        Pids[5].a = -50.0f;
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[6] = Nissan_NC2_Pid();
        Pids[6].pid = "2211070401";
        Pids[6].name = "IGN TIMING";
        Pids[6].answerTamplate = "6" + Pids[6].pid.substring(1, 6);
        Pids[6].answerType = VALUE_TYPE_FLOAT;
        // The label IGN TIMING is used by entries 6 to 9, 57, 78, 82 and 110, each with its own
        // pid and constants; here k is -1 and a is 50. If several of them are enabled,
        // CreateNamesAndValues emits several rows with the same label, because it never merges
        // rows by name.
        Pids[6].k = -1.0f;
        Pids[6].a = 50.0f;
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[7] = Nissan_NC2_Pid();
        Pids[7].pid = "2211080401";
        Pids[7].name = "IGN TIMING";
        Pids[7].answerTamplate = "6" + Pids[7].pid.substring(1, 6);
        Pids[7].answerType = VALUE_TYPE_FLOAT;
        Pids[7].k = -1.0f;
        Pids[7].a = 70.0f;
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[8] = Nissan_NC2_Pid();
        Pids[8].pid = "2211090401";
        Pids[8].name = "IGN TIMING";
        Pids[8].answerTamplate = "6" + Pids[8].pid.substring(1, 6);
        Pids[8].answerType = VALUE_TYPE_FLOAT;
        Pids[8].k = -1.0f;
        Pids[8].a = 80.0f;
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[9] = Nissan_NC2_Pid();
        Pids[9].pid = "22110A0401";
        Pids[9].name = "IGN TIMING";
        Pids[9].answerTamplate = "6" + Pids[9].pid.substring(1, 6);
        Pids[9].answerType = VALUE_TYPE_FLOAT;
        Pids[9].k = -1.0f;
        Pids[9].a = 110.0f;
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[10] = Nissan_NC2_Pid();
        Pids[10].pid = "22110B0401";
        Pids[10].name = "IACV-AAC/V";
        Pids[10].answerTamplate = "6" + Pids[10].pid.substring(1, 6);
        Pids[10].answerType = VALUE_TYPE_FLOAT;
        Pids[10].k = 0.5f;
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[11] = Nissan_NC2_Pid();
        Pids[11].pid = "22110C0401";
        // Entries 10 and 11 carry the same label IACV-AAC/V and the same k of 0.5 under different
        // pids. When both are enabled, two identically labelled rows appear.
        Pids[11].name = "IACV-AAC/V";
        Pids[11].answerTamplate = "6" + Pids[11].pid.substring(1, 6);
        Pids[11].answerType = VALUE_TYPE_FLOAT;
        Pids[11].k = 0.5f;
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[12] = Nissan_NC2_Pid();
        Pids[12].pid = "22110D0401";
        Pids[12].name = "Idle Set";
        Pids[12].answerTamplate = "6" + Pids[12].pid.substring(1, 6);
        Pids[12].answerType = VALUE_TYPE_FLOAT;
        Pids[12].k = 12.5f;
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[13] = Nissan_NC2_Pid();
        Pids[13].pid = "22110E0401";
        Pids[13].name = "TURBO BST SEN VOLTAGE";
        Pids[13].answerTamplate = "6" + Pids[13].pid.substring(1, 6);
        Pids[13].answerType = VALUE_TYPE_FLOAT;
        Pids[13].k = 0.02f;
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[14] = Nissan_NC2_Pid();
        Pids[14].pid = "22110F0401";
        Pids[14].name = "PURG VOL C/V";
        Pids[14].answerTamplate = "6" + Pids[14].pid.substring(1, 6);
        Pids[14].answerType = VALUE_TYPE_FLOAT;
        Pids[14].k = 1.0f;
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[15] = Nissan_NC2_Pid();
        Pids[15].pid = "2211100401";
        // Entries 14 and 15 share the label PURG VOL C/V but differ in k (1.0 and 0.5). Entry 91
        // adds a third entry with this label, with k 0.39.
        Pids[15].name = "PURG VOL C/V";
        Pids[15].answerTamplate = "6" + Pids[15].pid.substring(1, 6);
        Pids[15].answerType = VALUE_TYPE_FLOAT;
        Pids[15].k = 0.5f;
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[16] = Nissan_NC2_Pid();
        Pids[16].pid = "2211110401";
        Pids[16].name = "FUEL T/TMP SE";
        Pids[16].answerTamplate = "6" + Pids[16].pid.substring(1, 6);
        Pids[16].answerType = VALUE_TYPE_FLOAT;
        Pids[16].k = 1.0f;
        Pids[16].a = -50.0f;
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[17] = Nissan_NC2_Pid();
        Pids[17].pid = "2211120401";
        Pids[17].name = "EGR VOL CON/V";
        Pids[17].answerTamplate = "6" + Pids[17].pid.substring(1, 6);
        Pids[17].answerType = VALUE_TYPE_FLOAT;
        Pids[17].k = 0.5f;
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[18] = Nissan_NC2_Pid();
        Pids[18].pid = "2211130401";
        Pids[18].name = "FPCM DR VOLT";
        Pids[18].answerTamplate = "6" + Pids[18].pid.substring(1, 6);
        Pids[18].answerType = VALUE_TYPE_FLOAT;
        Pids[18].k = 0.04f;
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[19] = Nissan_NC2_Pid();
        Pids[19].pid = "2211140401";
        Pids[19].name = "FUEL LEVEL SE";
        Pids[19].answerTamplate = "6" + Pids[19].pid.substring(1, 6);
        Pids[19].answerType = VALUE_TYPE_FLOAT;
        Pids[19].k = 0.04f;
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[20] = Nissan_NC2_Pid();
        Pids[20].pid = "2211150401";
        Pids[20].name = "EVAP SYS PRES";
        Pids[20].answerTamplate = "6" + Pids[20].pid.substring(1, 6);
        Pids[20].answerType = VALUE_TYPE_FLOAT;
        Pids[20].k = 0.02f;
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[21] = Nissan_NC2_Pid();
        Pids[21].pid = "2211160401";
        Pids[21].name = "ABSOL PRES/SE";
        Pids[21].answerTamplate = "6" + Pids[21].pid.substring(1, 6);
        Pids[21].answerType = VALUE_TYPE_FLOAT;
        Pids[21].k = 0.02f;
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[22] = Nissan_NC2_Pid();
        Pids[22].pid = "2211170401";
        Pids[22].name = "CAL/LD VALUE";
        Pids[22].answerTamplate = "6" + Pids[22].pid.substring(1, 6);
        Pids[22].answerType = VALUE_TYPE_FLOAT;
        // The scale 0.390626 is written out as a literal and is reused unchanged by entries 53 and
        // 54. The truncVal 3 on the next line equals the default.
        Pids[22].k = 0.390626f;
        Pids[22].truncVal = 3;
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[23] = Nissan_NC2_Pid();
        Pids[23].pid = "2211180401";
        Pids[23].name = "HO2S1 (B1)";
        Pids[23].answerTamplate = "6" + Pids[23].pid.substring(1, 6);
        Pids[23].answerType = VALUE_TYPE_FLOAT;
        Pids[23].k = 0.01f;
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[24] = Nissan_NC2_Pid();
        Pids[24].pid = "2211190401";
        Pids[24].name = "HO2S1 (B2)";
        Pids[24].answerTamplate = "6" + Pids[24].pid.substring(1, 6);
        Pids[24].answerType = VALUE_TYPE_FLOAT;
        Pids[24].k = 0.01f;
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[25] = Nissan_NC2_Pid();
        Pids[25].pid = "22111A0401";
        Pids[25].name = "HO2S2 (B1)";
        Pids[25].answerTamplate = "6" + Pids[25].pid.substring(1, 6);
        Pids[25].answerType = VALUE_TYPE_FLOAT;
        Pids[25].k = 0.01f;
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[26] = Nissan_NC2_Pid();
        Pids[26].pid = "22111B0401";
        Pids[26].name = "HO2S2 (B2)";
        Pids[26].answerTamplate = "6" + Pids[26].pid.substring(1, 6);
        Pids[26].answerType = VALUE_TYPE_FLOAT;
        Pids[26].k = 0.01f;
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[27] = Nissan_NC2_Pid();
        Pids[27].pid = "22111C0401";
        Pids[27].name = "THRTL POS SEN";
        Pids[27].answerTamplate = "6" + Pids[27].pid.substring(1, 6);
        Pids[27].answerType = VALUE_TYPE_FLOAT;
        Pids[27].k = 0.02f;
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[28] = Nissan_NC2_Pid();
        Pids[28].pid = "22111D0401";
        Pids[28].name = "THRTL/P SEN2";
        Pids[28].answerTamplate = "6" + Pids[28].pid.substring(1, 6);
        Pids[28].answerType = VALUE_TYPE_FLOAT;
        Pids[28].k = 0.02f;
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[29] = Nissan_NC2_Pid();
        Pids[29].pid = "22111E0401";
        Pids[29].name = "ABSOL TH-P/S";
        Pids[29].answerTamplate = "6" + Pids[29].pid.substring(1, 6);
        Pids[29].answerType = VALUE_TYPE_FLOAT;
        Pids[29].k = 0.35f;
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[30] = Nissan_NC2_Pid();
        Pids[30].pid = "22111F0401";
        Pids[30].name = "ENG OIL TEMP";
        Pids[30].answerTamplate = "6" + Pids[30].pid.substring(1, 6);
        Pids[30].answerType = VALUE_TYPE_FLOAT;
        Pids[30].k = 1.0f;
        Pids[30].a = -50.0f;
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[31] = Nissan_NC2_Pid();
        Pids[31].pid = "2211210401";
        Pids[31].name = "EX/G TMP S-B1";
        Pids[31].answerTamplate = "6" + Pids[31].pid.substring(1, 6);
        Pids[31].answerType = VALUE_TYPE_FLOAT;
        Pids[31].k = 0.02f;
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[32] = Nissan_NC2_Pid();
        Pids[32].pid = "2211220401";
        Pids[32].name = "EX/G TMP S-B2";
        Pids[32].answerTamplate = "6" + Pids[32].pid.substring(1, 6);
        Pids[32].answerType = VALUE_TYPE_FLOAT;
        Pids[32].k = 0.02f;
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[33] = Nissan_NC2_Pid();
        Pids[33].pid = "2211230401";
        Pids[33].name = "SHORT FUEL TRIM-B1";
        Pids[33].answerTamplate = "6" + Pids[33].pid.substring(1, 6);
        Pids[33].answerType = VALUE_TYPE_FLOAT;
        Pids[33].k = 1.0f;
        Pids[33].a = -100.0f;
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[34] = Nissan_NC2_Pid();
        Pids[34].pid = "2211240401";
        Pids[34].name = "SHORT FUEL TRIM-B2";
        Pids[34].answerTamplate = "6" + Pids[34].pid.substring(1, 6);
        Pids[34].answerType = VALUE_TYPE_FLOAT;
        Pids[34].k = 1.0f;
        Pids[34].a = -100.0f;
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[35] = Nissan_NC2_Pid();
        Pids[35].pid = "2211250401";
        Pids[35].name = "LONG FUEL TRIM-B1";
        Pids[35].answerTamplate = "6" + Pids[35].pid.substring(1, 6);
        Pids[35].answerType = VALUE_TYPE_FLOAT;
        Pids[35].k = 1.0f;
        Pids[35].a = -100.0f;
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[36] = Nissan_NC2_Pid();
        Pids[36].pid = "2211260401";
        Pids[36].name = "LONG FUEL TRIM-B2";
        Pids[36].answerTamplate = "6" + Pids[36].pid.substring(1, 6);
        Pids[36].answerType = VALUE_TYPE_FLOAT;
        Pids[36].k = 1.0f;
        Pids[36].a = -100.0f;
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[37] = Nissan_NC2_Pid();
        Pids[37].pid = "2211270401";
        Pids[37].name = "INT/V TIM-B1";
        Pids[37].answerTamplate = "6" + Pids[37].pid.substring(1, 6);
        Pids[37].answerType = VALUE_TYPE_FLOAT;
        Pids[37].k = 1.0f;
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[38] = Nissan_NC2_Pid();
        Pids[38].pid = "2211280401";
        Pids[38].name = "INT/V TIM-B2";
        Pids[38].answerTamplate = "6" + Pids[38].pid.substring(1, 6);
        Pids[38].answerType = VALUE_TYPE_FLOAT;
        Pids[38].k = 1.0f;
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[39] = Nissan_NC2_Pid();
        Pids[39].pid = "2211290401";
        Pids[39].name = "ATOM PRES SEN";
        Pids[39].answerTamplate = "6" + Pids[39].pid.substring(1, 6);
        Pids[39].answerType = VALUE_TYPE_FLOAT;
        Pids[39].k = 0.02f;
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[40] = Nissan_NC2_Pid();
        Pids[40].pid = "22112A0401";
        Pids[40].name = "MAP SENSOR";
        Pids[40].answerTamplate = "6" + Pids[40].pid.substring(1, 6);
        Pids[40].answerType = VALUE_TYPE_FLOAT;
        Pids[40].k = 0.02f;
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[41] = Nissan_NC2_Pid();
        Pids[41].pid = "22112B0401";
        Pids[41].name = "EVAP DIAG STATUS";
        Pids[41].answerTamplate = "6" + Pids[41].pid.substring(1, 6);
        Pids[41].answerType = VALUE_TYPE_FLOAT;
        Pids[41].k = 1.0f;
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[42] = Nissan_NC2_Pid();
        Pids[42].pid = "22112D0401";
        Pids[42].name = "CORR IGN TIMING";
        Pids[42].answerTamplate = "6" + Pids[42].pid.substring(1, 6);
        Pids[42].answerType = VALUE_TYPE_FLOAT;
        // Index 42 is the only entry in the table that sets shortbyte. Every other entry keeps the
        // default false.
        Pids[42].shortbyte = true;
        Pids[42].k = 1.0f;
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[43] = Nissan_NC2_Pid();
        Pids[43].pid = "22112E0401";
        Pids[43].name = "CORR IDLE RPM";
        Pids[43].answerTamplate = "6" + Pids[43].pid.substring(1, 6);
        Pids[43].answerType = VALUE_TYPE_FLOAT;
        Pids[43].k = 12.5f;
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[44] = Nissan_NC2_Pid();
        Pids[44].pid = "22112F0401";
        Pids[44].name = "POS COUNT";
        Pids[44].answerTamplate = "6" + Pids[44].pid.substring(1, 6);
        Pids[44].answerType = VALUE_TYPE_FLOAT;
        Pids[44].k = 1.0f;
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[45] = Nissan_NC2_Pid();
        Pids[45].pid = "2211300401";
        Pids[45].name = "PRESS REG";
        Pids[45].answerTamplate = "6" + Pids[45].pid.substring(1, 6);
        Pids[45].answerType = VALUE_TYPE_FLOAT;
        Pids[45].k = 0.5f;
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[46] = Nissan_NC2_Pid();
        Pids[46].pid = "2211310401";
        Pids[46].name = "FUEL INJ TIM";
        Pids[46].answerTamplate = "6" + Pids[46].pid.substring(1, 6);
        Pids[46].answerType = VALUE_TYPE_FLOAT;
        Pids[46].k = -1.0f;
        Pids[46].a = 50.0f;
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[47] = Nissan_NC2_Pid();
        Pids[47].pid = "2211320401";
        Pids[47].name = "FUEL INJ TIM";
        Pids[47].answerTamplate = "6" + Pids[47].pid.substring(1, 6);
        Pids[47].answerType = VALUE_TYPE_FLOAT;
        Pids[47].k = -1.0f;
        Pids[47].a = 60.0f;
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[48] = Nissan_NC2_Pid();
        Pids[48].pid = "2211330401";
        Pids[48].name = "FUEL INJ TIM";
        Pids[48].answerTamplate = "6" + Pids[48].pid.substring(1, 6);
        Pids[48].answerType = VALUE_TYPE_FLOAT;
        Pids[48].k = -1.0f;
        Pids[48].a = 110.0f;
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[49] = Nissan_NC2_Pid();
        Pids[49].pid = "2211340401";
        Pids[49].name = "A/F RATIO";
        Pids[49].answerTamplate = "6" + Pids[49].pid.substring(1, 6);
        Pids[49].answerType = VALUE_TYPE_FLOAT;
        // A k of 256 is the largest scale in the table. Most other scales here are fractions, so a
        // maintainer scanning for outliers will find this one.
        Pids[49].k = 256.0f;
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[50] = Nissan_NC2_Pid();
        Pids[50].pid = "2211350401";
        Pids[50].name = "INT/V TIM(B1)";
        Pids[50].answerTamplate = "6" + Pids[50].pid.substring(1, 6);
        Pids[50].answerType = VALUE_TYPE_FLOAT;
        Pids[50].k = 0.5f;
        Pids[50].a = -64.0f;
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[51] = Nissan_NC2_Pid();
        Pids[51].pid = "2211360401";
        Pids[51].name = "INT/V TIM(B1)";
        Pids[51].answerTamplate = "6" + Pids[51].pid.substring(1, 6);
        Pids[51].answerType = VALUE_TYPE_FLOAT;
        Pids[51].k = 1.0f;
        Pids[51].a = -128.0f;
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[52] = Nissan_NC2_Pid();
        Pids[52].pid = "2211370401";
        Pids[52].name = "INT/V TIM(B2)";
        Pids[52].answerTamplate = "6" + Pids[52].pid.substring(1, 6);
        Pids[52].answerType = VALUE_TYPE_FLOAT;
        Pids[52].k = 1.0f;
        Pids[52].a = -128.0f;
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[53] = Nissan_NC2_Pid();
        Pids[53].pid = "2211380401";
        Pids[53].name = "INT/V SOL(B1)";
        Pids[53].answerTamplate = "6" + Pids[53].pid.substring(1, 6);
        Pids[53].answerType = VALUE_TYPE_FLOAT;
        Pids[53].k = 0.390626f;
        Pids[53].truncVal = 3;
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[54] = Nissan_NC2_Pid();
        Pids[54].pid = "2211390401";
        Pids[54].name = "INT/V SOL(B2)";
        Pids[54].answerTamplate = "6" + Pids[54].pid.substring(1, 6);
        Pids[54].answerType = VALUE_TYPE_FLOAT;
        Pids[54].k = 0.390626f;
        Pids[54].truncVal = 3;
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[55] = Nissan_NC2_Pid();
        Pids[55].pid = "22113A0401";
        Pids[55].name = "VTC Angel Intake";
        Pids[55].answerTamplate = "6" + Pids[55].pid.substring(1, 6);
        Pids[55].answerType = VALUE_TYPE_FLOAT;
        Pids[55].k = 0.5f;
        Pids[55].a = -64.0f;
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[56] = Nissan_NC2_Pid();
        Pids[56].pid = "22113B0401";
        Pids[56].name = "VTC Angel Intake";
        Pids[56].answerTamplate = "6" + Pids[56].pid.substring(1, 6);
        Pids[56].answerType = VALUE_TYPE_FLOAT;
        Pids[56].k = 1.0f;
        Pids[56].a = -128.0f;
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[57] = Nissan_NC2_Pid();
        Pids[57].pid = "22113C0401";
        Pids[57].name = "IGN TIMING";
        Pids[57].answerTamplate = "6" + Pids[57].pid.substring(1, 6);
        Pids[57].answerType = VALUE_TYPE_FLOAT;
        Pids[57].k = -1.0f;
        Pids[57].a = 112.0f;
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[58] = Nissan_NC2_Pid();
        Pids[58].pid = "22113D0401";
        Pids[58].name = "FUEL INJ TIM";
        Pids[58].answerTamplate = "6" + Pids[58].pid.substring(1, 6);
        Pids[58].answerType = VALUE_TYPE_FLOAT;
        Pids[58].k = -1.0f;
        Pids[58].a = 112.0f;
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[59] = Nissan_NC2_Pid();
        Pids[59].pid = "2211430401";
        Pids[59].name = "EGR TEMP";
        Pids[59].answerTamplate = "6" + Pids[59].pid.substring(1, 6);
        Pids[59].answerType = VALUE_TYPE_FLOAT;
        Pids[59].k = 1.0f;
        Pids[59].a = -50.0f;
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[60] = Nissan_NC2_Pid();
        Pids[60].pid = "2211440401";
        Pids[60].name = "EVAP DIAG STATUS";
        Pids[60].answerTamplate = "6" + Pids[60].pid.substring(1, 6);
        Pids[60].answerType = VALUE_TYPE_FLOAT;
        Pids[60].k = 1.0f;
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[61] = Nissan_NC2_Pid();
        Pids[61].pid = "2211460401";
        Pids[61].name = "EVAP SYSTEM CLOSE STATUS";
        Pids[61].answerTamplate = "6" + Pids[61].pid.substring(1, 6);
        Pids[61].answerType = VALUE_TYPE_FLOAT;
        Pids[61].k = 1.0f;
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[62] = Nissan_NC2_Pid();
        Pids[62].pid = "2211470401";
        Pids[62].name = "LOWER IDLE FUEL TRIM LIMIT";
        Pids[62].answerTamplate = "6" + Pids[62].pid.substring(1, 6);
        Pids[62].answerType = VALUE_TYPE_FLOAT;
        Pids[62].k = 1.0f;
        Pids[62].a = -100.0f;
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[63] = Nissan_NC2_Pid();
        Pids[63].pid = "2211480401";
        Pids[63].name = "UPPER IDLE FUEL TRIM LIMIT";
        Pids[63].answerTamplate = "6" + Pids[63].pid.substring(1, 6);
        Pids[63].answerType = VALUE_TYPE_FLOAT;
        Pids[63].k = 1.0f;
        Pids[63].a = -100.0f;
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[64] = Nissan_NC2_Pid();
        Pids[64].pid = "22114A0401";
        Pids[64].name = "TRGT FAN RPM";
        Pids[64].answerTamplate = "6" + Pids[64].pid.substring(1, 6);
        Pids[64].answerType = VALUE_TYPE_FLOAT;
        // 100/8 is evaluated in Float when the table is built and gives 12.5. This is the same
        // scale that ENG SPEED uses at index 125.
        Pids[64].k = 100.0f/8.0f;
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[65] = Nissan_NC2_Pid();
        Pids[65].pid = "22114B0401";
        Pids[65].name = "RADIATOR TEMP";
        Pids[65].answerTamplate = "6" + Pids[65].pid.substring(1, 6);
        Pids[65].answerType = VALUE_TYPE_FLOAT;
        Pids[65].k = 1.0f;
        Pids[65].a = -50.0f;
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[66] = Nissan_NC2_Pid();
        Pids[66].pid = "22114C0401";
        Pids[66].name = "HO2S3 (B1)";
        Pids[66].answerTamplate = "6" + Pids[66].pid.substring(1, 6);
        Pids[66].answerType = VALUE_TYPE_FLOAT;
        Pids[66].k = 0.01f;
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[67] = Nissan_NC2_Pid();
        Pids[67].pid = "22114D0401";
        Pids[67].name = "HO2S3 (B2)";
        Pids[67].answerTamplate = "6" + Pids[67].pid.substring(1, 6);
        Pids[67].answerType = VALUE_TYPE_FLOAT;
        Pids[67].k = 0.01f;
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[68] = Nissan_NC2_Pid();
        Pids[68].pid = "22114E0401";
        Pids[68].name = "A/F S1 HTR(B1)";
        Pids[68].answerTamplate = "6" + Pids[68].pid.substring(1, 6);
        Pids[68].answerType = VALUE_TYPE_FLOAT;
        Pids[68].k = 0.4f;
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[69] = Nissan_NC2_Pid();
        Pids[69].pid = "22114F0401";
        Pids[69].name = "A/F S1 HTR(B2)";
        Pids[69].answerTamplate = "6" + Pids[69].pid.substring(1, 6);
        Pids[69].answerType = VALUE_TYPE_FLOAT;
        Pids[69].k = 0.4f;
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[70] = Nissan_NC2_Pid();
        Pids[70].pid = "2211500401";
        Pids[70].name = "O2SEN HTR DTY";
        Pids[70].answerTamplate = "6" + Pids[70].pid.substring(1, 6);
        Pids[70].answerType = VALUE_TYPE_FLOAT;
        Pids[70].k = 10.0f;
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[71] = Nissan_NC2_Pid();
        Pids[71].pid = "2211510401";
        Pids[71].name = "BATT SOC";
        Pids[71].answerTamplate = "6" + Pids[71].pid.substring(1, 6);
        Pids[71].answerType = VALUE_TYPE_FLOAT;
        Pids[71].k = 1.0f;
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[72] = Nissan_NC2_Pid();
        Pids[72].pid = "2211520401";
        Pids[72].name = "FUEL TEMP ENG";
        Pids[72].answerTamplate = "6" + Pids[72].pid.substring(1, 6);
        Pids[72].answerType = VALUE_TYPE_FLOAT;
        Pids[72].k = 1.0f;
        Pids[72].a = -50.0f;
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[73] = Nissan_NC2_Pid();
        Pids[73].pid = "2211530401";
        Pids[73].name = "FUEL TEMP CYL";
        Pids[73].answerTamplate = "6" + Pids[73].pid.substring(1, 6);
        Pids[73].answerType = VALUE_TYPE_FLOAT;
        Pids[73].k = 1.0f;
        Pids[73].a = -50.0f;
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[74] = Nissan_NC2_Pid();
        Pids[74].pid = "2211540401";
        Pids[74].name = "FUEL PRES ENG";
        Pids[74].answerTamplate = "6" + Pids[74].pid.substring(1, 6);
        Pids[74].answerType = VALUE_TYPE_FLOAT;
        Pids[74].k = 0.02f;
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[75] = Nissan_NC2_Pid();
        Pids[75].pid = "2211550401";
        Pids[75].name = "FUEL PRES CYL";
        Pids[75].answerTamplate = "6" + Pids[75].pid.substring(1, 6);
        Pids[75].answerType = VALUE_TYPE_FLOAT;
        Pids[75].k = 0.02f;
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[76] = Nissan_NC2_Pid();
        Pids[76].pid = "2211560401";
        Pids[76].name = "CYL ATMS TEMP";
        Pids[76].answerTamplate = "6" + Pids[76].pid.substring(1, 6);
        Pids[76].answerType = VALUE_TYPE_FLOAT;
        Pids[76].k = 1.0f;
        Pids[76].a = -50.0f;
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[77] = Nissan_NC2_Pid();
        Pids[77].pid = "2211570401";
        Pids[77].name = "A/C POS SIG";
        Pids[77].answerTamplate = "6" + Pids[77].pid.substring(1, 6);
        Pids[77].answerType = VALUE_TYPE_FLOAT;
        Pids[77].k = 1.0f;
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[78] = Nissan_NC2_Pid();
        Pids[78].pid = "22115B0401";
        Pids[78].name = "IGN TIMING";
        Pids[78].answerTamplate = "6" + Pids[78].pid.substring(1, 6);
        Pids[78].answerType = VALUE_TYPE_FLOAT;
        Pids[78].k = 0.75f;
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[79] = Nissan_NC2_Pid();
        Pids[79].pid = "22115C0401";
        Pids[79].name = "IDL LNG F/T";
        Pids[79].answerTamplate = "6" + Pids[79].pid.substring(1, 6);
        Pids[79].answerType = VALUE_TYPE_FLOAT;
        Pids[79].k = 4.0f;
        // Pairs k 4 with offset -512, the second-largest offset magnitude after the -16384 used by
        // entries 174 and 175.
        Pids[79].a = -512.0f;
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[80] = Nissan_NC2_Pid();
        Pids[80].pid = "22115F0401";
        Pids[80].name = "SHORT FUEL TRIM-B1";
        Pids[80].answerTamplate = "6" + Pids[80].pid.substring(1, 6);
        Pids[80].answerType = VALUE_TYPE_FLOAT;
        // 100/128 gives 0.78125. Entries 80 and 81 repeat the labels of entries 33 and 35. They
        // use different pids, this fractional scale and no offset, while entries 33 and 35 use k 1
        // and a -100.
        Pids[80].k = 100.0f/128.0f;
        Pids[80].truncVal = 3;
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[81] = Nissan_NC2_Pid();
        Pids[81].pid = "2211610401";
        Pids[81].name = "LONG FUEL TRIM-B1";
        Pids[81].answerTamplate = "6" + Pids[81].pid.substring(1, 6);
        Pids[81].answerType = VALUE_TYPE_FLOAT;
        Pids[81].k = 100.0f/128.0f;
        Pids[81].truncVal = 3;
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[82] = Nissan_NC2_Pid();
        Pids[82].pid = "2211620401";
        Pids[82].name = "IGN TIMING";
        Pids[82].answerTamplate = "6" + Pids[82].pid.substring(1, 6);
        Pids[82].answerType = VALUE_TYPE_FLOAT;
        Pids[82].k = -1.0f;
        Pids[82].a = 60.0f;
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[83] = Nissan_NC2_Pid();
        Pids[83].pid = "2211630401";
        Pids[83].name = "INT/V TIM(B2)";
        Pids[83].answerTamplate = "6" + Pids[83].pid.substring(1, 6);
        Pids[83].answerType = VALUE_TYPE_FLOAT;
        Pids[83].k = 0.5f;
        Pids[83].a = -64.0f;
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[84] = Nissan_NC2_Pid();
        Pids[84].pid = "2211640401";
        Pids[84].name = "EXH/V TIM B1";
        Pids[84].answerTamplate = "6" + Pids[84].pid.substring(1, 6);
        Pids[84].answerType = VALUE_TYPE_FLOAT;
        Pids[84].k = 0.5f;
        Pids[84].a = -64.0f;
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[85] = Nissan_NC2_Pid();
        Pids[85].pid = "2211650401";
        Pids[85].name = "EXH/V TIM B2";
        Pids[85].answerTamplate = "6" + Pids[85].pid.substring(1, 6);
        Pids[85].answerType = VALUE_TYPE_FLOAT;
        Pids[85].k = 0.5f;
        Pids[85].a = -64.0f;
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[86] = Nissan_NC2_Pid();
        Pids[86].pid = "2211670401";
        Pids[86].name = "COOLANT TEMP";
        Pids[86].answerTamplate = "6" + Pids[86].pid.substring(1, 6);
        Pids[86].answerType = VALUE_TYPE_FLOAT;
        // This second COOLANT TEMP entry uses k 0.75 and a -48, while entry 0 uses k 1 and a -50.
        // Both can be enabled at once, and each then gives its own row.
        Pids[86].k = 0.75f;
        Pids[86].a = -48.0f;
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[87] = Nissan_NC2_Pid();
        Pids[87].pid = "2211680401";
        Pids[87].name = "VHCL SPEED SE 2";
        Pids[87].answerTamplate = "6" + Pids[87].pid.substring(1, 6);
        Pids[87].answerType = VALUE_TYPE_FLOAT;
        // kSPD is multiplied in again, here on a base scale of 1. With the default kSPD, k is
        // exactly 1.
        Pids[87].k = 1.0f * kSPD;
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[88] = Nissan_NC2_Pid();
        Pids[88].pid = "2211690401";
        Pids[88].name = "BATTERY VOLT";
        Pids[88].answerTamplate = "6" + Pids[88].pid.substring(1, 6);
        Pids[88].answerType = VALUE_TYPE_FLOAT;
        Pids[88].k = 0.1f;
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[89] = Nissan_NC2_Pid();
        Pids[89].pid = "22116A0401";
        Pids[89].name = "INT/A TEMP SE";
        Pids[89].answerTamplate = "6" + Pids[89].pid.substring(1, 6);
        Pids[89].answerType = VALUE_TYPE_FLOAT;
        Pids[89].k = 0.75f;
        Pids[89].a = -48.0f;
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[90] = Nissan_NC2_Pid();
        Pids[90].pid = "22116B0401";
        Pids[90].name = "IACV-AAC/V";
        Pids[90].answerTamplate = "6" + Pids[90].pid.substring(1, 6);
        Pids[90].answerType = VALUE_TYPE_FLOAT;
        Pids[90].k = 0.5f;
        Pids[90].truncVal = 3;
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[91] = Nissan_NC2_Pid();
        Pids[91].pid = "22116D0401";
        Pids[91].name = "PURG VOL C/V";
        Pids[91].answerTamplate = "6" + Pids[91].pid.substring(1, 6);
        Pids[91].answerType = VALUE_TYPE_FLOAT;
        // This k is the literal 0.39, not the 0.390626 that entries 22, 53 and 54 use.
        Pids[91].k = 0.39f;
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[92] = Nissan_NC2_Pid();
        Pids[92].pid = "22116E0401";
        Pids[92].name = "HO2S1 (B1)";
        Pids[92].answerTamplate = "6" + Pids[92].pid.substring(1, 6);
        Pids[92].answerType = VALUE_TYPE_FLOAT;
        // A fractional offset of -0.07 is paired with k 0.0049. Entry 93 repeats the same pair.
        Pids[92].k = 0.0049f;
        Pids[92].a = -0.07f;
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[93] = Nissan_NC2_Pid();
        Pids[93].pid = "22116F0401";
        Pids[93].name = "HO2S2 (B1)";
        Pids[93].answerTamplate = "6" + Pids[93].pid.substring(1, 6);
        Pids[93].answerType = VALUE_TYPE_FLOAT;
        Pids[93].k = 0.0049f;
        Pids[93].a = -0.07f;
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[94] = Nissan_NC2_Pid();
        Pids[94].pid = "2211700401";
        Pids[94].name = "ABSOL TH-P/S";
        Pids[94].answerTamplate = "6" + Pids[94].pid.substring(1, 6);
        Pids[94].answerType = VALUE_TYPE_FLOAT;
        Pids[94].k = 0.4165f;
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[95] = Nissan_NC2_Pid();
        Pids[95].pid = "2211710401";
        Pids[95].name = "MAS A/F SE-B1";
        Pids[95].answerTamplate = "6" + Pids[95].pid.substring(1, 6);
        Pids[95].answerType = VALUE_TYPE_FLOAT;
        // 5/255 evaluates to about 0.019608 in Float when the table is built. Entry 97 uses the
        // same expression.
        Pids[95].k = 5.0f/255.0f;
        Pids[95].truncVal = 3;
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[96] = Nissan_NC2_Pid();
        Pids[96].pid = "2211720401";
        Pids[96].name = "B/FUEL SCHDL";
        Pids[96].answerTamplate = "6" + Pids[96].pid.substring(1, 6);
        Pids[96].answerType = VALUE_TYPE_FLOAT;
        Pids[96].k = 0.05f;
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[97] = Nissan_NC2_Pid();
        Pids[97].pid = "2211730401";
        Pids[97].name = "THRTL POS SEN";
        Pids[97].answerTamplate = "6" + Pids[97].pid.substring(1, 6);
        Pids[97].answerType = VALUE_TYPE_FLOAT;
        Pids[97].k = 5.0f/255.0f;
        Pids[97].truncVal = 3;
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[98] = Nissan_NC2_Pid();
        Pids[98].pid = "2211740401";
        Pids[98].name = "CO ADJUSTMENT";
        Pids[98].answerTamplate = "6" + Pids[98].pid.substring(1, 6);
        Pids[98].answerType = VALUE_TYPE_FLOAT;
        Pids[98].k = 1.0f;
        Pids[98].a = -128.0f;
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[99] = Nissan_NC2_Pid();
        Pids[99].pid = "2211750401";
        Pids[99].name = "SLOW INJ";
        Pids[99].answerTamplate = "6" + Pids[99].pid.substring(1, 6);
        Pids[99].answerType = VALUE_TYPE_FLOAT;
        Pids[99].k = 100.0f/255.0f;
        Pids[99].truncVal = 3;
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[100] = Nissan_NC2_Pid();
        Pids[100].pid = "2211760401";
        Pids[100].name = "MAIN INJ";
        Pids[100].answerTamplate = "6" + Pids[100].pid.substring(1, 6);
        Pids[100].answerType = VALUE_TYPE_FLOAT;
        Pids[100].k = 100.0f/255.0f;
        Pids[100].truncVal = 3;
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[101] = Nissan_NC2_Pid();
        Pids[101].pid = "2211770401";
        Pids[101].name = "ETHANOL M/R";
        Pids[101].answerTamplate = "6" + Pids[101].pid.substring(1, 6);
        Pids[101].answerType = VALUE_TYPE_FLOAT;
        Pids[101].k = 0.5f;
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[102] = Nissan_NC2_Pid();
        Pids[102].pid = "2211780401";
        Pids[102].name = "FAN DUTY";
        Pids[102].answerTamplate = "6" + Pids[102].pid.substring(1, 6);
        Pids[102].answerType = VALUE_TYPE_FLOAT;
        Pids[102].k = 1.0f;
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[103] = Nissan_NC2_Pid();
        Pids[103].pid = "2211790401";
        Pids[103].name = "AC EVA TEMP";
        Pids[103].answerTamplate = "6" + Pids[103].pid.substring(1, 6);
        Pids[103].answerType = VALUE_TYPE_FLOAT;
        Pids[103].k = 0.33f;
        // Entries 103 and 104 share k 0.33 and offset -30 under different labels.
        Pids[103].a = -30.0f;
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[104] = Nissan_NC2_Pid();
        Pids[104].pid = "22117A0401";
        Pids[104].name = "AC EVA TARGET";
        Pids[104].answerTamplate = "6" + Pids[104].pid.substring(1, 6);
        Pids[104].answerType = VALUE_TYPE_FLOAT;
        Pids[104].k = 0.33f;
        Pids[104].a = -30.0f;
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[105] = Nissan_NC2_Pid();
        Pids[105].pid = "22117B0401";
        Pids[105].name = "ALT DUTY";
        Pids[105].answerTamplate = "6" + Pids[105].pid.substring(1, 6);
        Pids[105].answerType = VALUE_TYPE_FLOAT;
        Pids[105].k = 0.5f;
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[106] = Nissan_NC2_Pid();
        Pids[106].pid = "22117C0401";
        Pids[106].name = "ACCEL PEDAL POSI";
        Pids[106].answerTamplate = "6" + Pids[106].pid.substring(1, 6);
        Pids[106].answerType = VALUE_TYPE_FLOAT;
        Pids[106].k = 0.5f;
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[107] = Nissan_NC2_Pid();
        Pids[107].pid = "22117D0401";
        Pids[107].name = "VVEL SEN LEARN-B1";
        Pids[107].answerTamplate = "6" + Pids[107].pid.substring(1, 6);
        Pids[107].answerType = VALUE_TYPE_FLOAT;
        Pids[107].k = 0.026f;
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[108] = Nissan_NC2_Pid();
        Pids[108].pid = "22117E0401";
        Pids[108].name = "VVEL SEN LEARN-B2";
        Pids[108].answerTamplate = "6" + Pids[108].pid.substring(1, 6);
        Pids[108].answerType = VALUE_TYPE_FLOAT;
        Pids[108].k = 0.026f;
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[109] = Nissan_NC2_Pid();
        Pids[109].pid = "22117F0401";
        Pids[109].name = "FUEL PUMP DUTY";
        Pids[109].answerTamplate = "6" + Pids[109].pid.substring(1, 6);
        Pids[109].answerType = VALUE_TYPE_FLOAT;
        Pids[109].k = 1.0f;
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[110] = Nissan_NC2_Pid();
        Pids[110].pid = "2211810401";
        Pids[110].name = "IGN TIMING";
        Pids[110].answerTamplate = "6" + Pids[110].pid.substring(1, 6);
        Pids[110].answerType = VALUE_TYPE_FLOAT;
        Pids[110].k = 0.75f;
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[111] = Nissan_NC2_Pid();
        Pids[111].pid = "2211820401";
        Pids[111].name = "BAT TEMP SEN";
        Pids[111].answerTamplate = "6" + Pids[111].pid.substring(1, 6);
        Pids[111].answerType = VALUE_TYPE_FLOAT;
        Pids[111].k = 0.02f;
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[112] = Nissan_NC2_Pid();
        // This entry sets hint instead of name and sets no k: its raw code is decoded to a word
        // in the bit-flag branch of CreateNamesAndValues.
        Pids[112].hint = "GEAR POSITION";
        Pids[112].pid = "2211830401";
        Pids[112].answerTamplate = "6" + Pids[112].pid.substring(1, 6);
        // Since no bN_Name is set, none of the eight On/Off rows is emitted for this entry. Its
        // single row comes from value & 0x07, and a masked result of 6 or 7 is shown as ERROR.
        Pids[112].answerType = VALUE_TYPE_BOOLEAN;
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[113] = Nissan_NC2_Pid();
        Pids[113].pid = "2211840401";
        Pids[113].name = "ALCOHOL MIX";
        Pids[113].answerTamplate = "6" + Pids[113].pid.substring(1, 6);
        Pids[113].answerType = VALUE_TYPE_FLOAT;
        Pids[113].k = 1.0f;
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[114] = Nissan_NC2_Pid();
        Pids[114].pid = "2211850401";
        Pids[114].name = "ETHANOL DENS";
        Pids[114].answerTamplate = "6" + Pids[114].pid.substring(1, 6);
        Pids[114].answerType = VALUE_TYPE_FLOAT;
        // 1/255 is about 0.003922 in Float.
        Pids[114].k = 1.0f/255.0f;
        Pids[114].truncVal = 3;
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[115] = Nissan_NC2_Pid();
        Pids[115].pid = "2211860401";
        Pids[115].name = "FUEL LEVEL";
        Pids[115].answerTamplate = "6" + Pids[115].pid.substring(1, 6);
        Pids[115].answerType = VALUE_TYPE_FLOAT;
        Pids[115].k = 1.0f;
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[116] = Nissan_NC2_Pid();
        Pids[116].pid = "2211870401";
        Pids[116].name = "HO2S1 HTR VOLT";
        Pids[116].answerTamplate = "6" + Pids[116].pid.substring(1, 6);
        Pids[116].answerType = VALUE_TYPE_FLOAT;
        Pids[116].k = 20.0f;
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[117] = Nissan_NC2_Pid();
        Pids[117].pid = "22118A0401";
        Pids[117].name = "THRTL STK CNT B1";
        Pids[117].answerTamplate = "6" + Pids[117].pid.substring(1, 6);
        Pids[117].answerType = VALUE_TYPE_FLOAT;
        Pids[117].k = 1.0f;
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[118] = Nissan_NC2_Pid();
        Pids[118].pid = "22118B0401";
        Pids[118].name = "THRTL STK CNT B2";
        Pids[118].answerTamplate = "6" + Pids[118].pid.substring(1, 6);
        Pids[118].answerType = VALUE_TYPE_FLOAT;
        Pids[118].k = 1.0f;
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[119] = Nissan_NC2_Pid();
        Pids[119].pid = "22118C0401";
        Pids[119].name = "FUEL INJ TIMG";
        Pids[119].answerTamplate = "6" + Pids[119].pid.substring(1, 6);
        Pids[119].answerType = VALUE_TYPE_FLOAT;
        Pids[119].k = -1.0f;
        Pids[119].a = 80.0f;
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[120] = Nissan_NC2_Pid();
        Pids[120].pid = "22118D0401";
        Pids[120].name = "FUEL TEMP 1";
        Pids[120].answerTamplate = "6" + Pids[120].pid.substring(1, 6);
        Pids[120].answerType = VALUE_TYPE_FLOAT;
        Pids[120].k = 1.0f;
        Pids[120].a = -50.0f;
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[121] = Nissan_NC2_Pid();
        Pids[121].pid = "22118E0401";
        Pids[121].name = "FUEL TEMP 2";
        Pids[121].answerTamplate = "6" + Pids[121].pid.substring(1, 6);
        Pids[121].answerType = VALUE_TYPE_FLOAT;
        Pids[121].k = 1.0f;
        Pids[121].a = -50.0f;
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[122] = Nissan_NC2_Pid();
        Pids[122].pid = "22118F0401";
        // FP STATUS, like GEAR POSITION, has only a hint. CreateNamesAndValues maps value & 0x07
        // so that 0, 1 and 2 show as Hi, Mid and Low, and any other result shows as ERROR. The
        // listing methods show the hint where other entries show a name.
        Pids[122].hint = "FP STATUS";
        Pids[122].answerTamplate = "6" + Pids[122].pid.substring(1, 6);
        Pids[122].answerType = VALUE_TYPE_BOOLEAN;
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[123] = Nissan_NC2_Pid();
        Pids[123].pid = "2211900401";
        Pids[123].name = "ALT SPEED";
        Pids[123].answerTamplate = "6" + Pids[123].pid.substring(1, 6);
        Pids[123].answerType = VALUE_TYPE_FLOAT;
        Pids[123].k = 0.75f;
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[124] = Nissan_NC2_Pid();
        Pids[124].pid = "2211910401";
        Pids[124].name = "ALT TEMP";
        Pids[124].answerTamplate = "6" + Pids[124].pid.substring(1, 6);
        Pids[124].answerType = VALUE_TYPE_FLOAT;
        Pids[124].k = 4.0f;
        // k 4 with offset -42 applies only to this entry.
        Pids[124].a = -42.0f;
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[125] = Nissan_NC2_Pid();
        Pids[125].pid = "2212010401";
        Pids[125].name = "ENG SPEED";
        Pids[125].answerTamplate = "6" + Pids[125].pid.substring(1, 6);
        // From here to index 210, every numeric entry uses VALUE_TYPE_DOUBLE_FLOAT; the one
        // exception is 135. CreateNamesAndValues puts this type and VALUE_TYPE_FLOAT in a single
        // branch, so they are reported the same way.
        Pids[125].answerType = VALUE_TYPE_DOUBLE_FLOAT;
        Pids[125].k = 12.5f;
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[126] = Nissan_NC2_Pid();
        Pids[126].pid = "2212020401";
        Pids[126].name = "CKPS-RPM(POS)";
        Pids[126].answerTamplate = "6" + Pids[126].pid.substring(1, 6);
        Pids[126].answerType = VALUE_TYPE_DOUBLE_FLOAT;
        Pids[126].k = 12.5f;
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[127] = Nissan_NC2_Pid();
        Pids[127].pid = "2212030401";
        Pids[127].name = "TRVL AFTER MIL";
        Pids[127].answerTamplate = "6" + Pids[127].pid.substring(1, 6);
        Pids[127].answerType = VALUE_TYPE_DOUBLE_FLOAT;
        Pids[127].k = 1.0f;
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[128] = Nissan_NC2_Pid();
        Pids[128].pid = "2212040401";
        Pids[128].name = "MAS A/F SE-B1";
        Pids[128].answerTamplate = "6" + Pids[128].pid.substring(1, 6);
        Pids[128].answerType = VALUE_TYPE_DOUBLE_FLOAT;
        Pids[128].k = 0.005f;
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[129] = Nissan_NC2_Pid();
        Pids[129].pid = "2212050401";
        Pids[129].name = "MAS A/F SE-B2";
        Pids[129].answerTamplate = "6" + Pids[129].pid.substring(1, 6);
        Pids[129].answerType = VALUE_TYPE_DOUBLE_FLOAT;
        Pids[129].k = 0.005f;
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[130] = Nissan_NC2_Pid();
        Pids[130].pid = "2212060401";
        Pids[130].name = "INJ PULSE-B1";
        Pids[130].answerTamplate = "6" + Pids[130].pid.substring(1, 6);
        Pids[130].answerType = VALUE_TYPE_DOUBLE_FLOAT;
        Pids[130].k = 0.01f;
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[131] = Nissan_NC2_Pid();
        Pids[131].pid = "2212070401";
        Pids[131].name = "INJ PULSE-B2";
        Pids[131].answerTamplate = "6" + Pids[131].pid.substring(1, 6);
        Pids[131].answerType = VALUE_TYPE_DOUBLE_FLOAT;
        Pids[131].k = 0.01f;
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[132] = Nissan_NC2_Pid();
        Pids[132].pid = "2212080401";
        Pids[132].name = "B/FUEL SCHDL";
        Pids[132].answerTamplate = "6" + Pids[132].pid.substring(1, 6);
        Pids[132].answerType = VALUE_TYPE_DOUBLE_FLOAT;
        // 1/2048 is about 0.000488. Entries 150 and 151 use the same scale.
        Pids[132].k = 1.0f/2048.0f;
        Pids[132].truncVal = 3;
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[133] = Nissan_NC2_Pid();
        Pids[133].pid = "2212090401";
        Pids[133].name = "MASS AIRFLOW";
        Pids[133].answerTamplate = "6" + Pids[133].pid.substring(1, 6);
        Pids[133].answerType = VALUE_TYPE_DOUBLE_FLOAT;
        Pids[133].k = 0.01f;
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[134] = Nissan_NC2_Pid();
        Pids[134].pid = "22120A0401";
        Pids[134].name = "FPCM F/P VOLT";
        Pids[134].answerTamplate = "6" + Pids[134].pid.substring(1, 6);
        Pids[134].answerType = VALUE_TYPE_DOUBLE_FLOAT;
        Pids[134].k = 0.02f;
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[135] = Nissan_NC2_Pid();
        Pids[135].pid = "22120B0401";
        Pids[135].name = "CURRENT DTC";
        Pids[135].answerTamplate = "6" + Pids[135].pid.substring(1, 6);
        // CURRENT DTC sets no k and has its own branch. CreateNamesAndValues emits its strValue as
        // text and NaN as its float, so anything reading FloatValues gets NaN at this row's index.
        Pids[135].answerType = VALUE_TYPE_DTCCODE;
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[136] = Nissan_NC2_Pid();
        Pids[136].pid = "22120C0401";
        Pids[136].name = "FUEL PRES SEN";
        Pids[136].answerTamplate = "6" + Pids[136].pid.substring(1, 6);
        Pids[136].answerType = VALUE_TYPE_DOUBLE_FLOAT;
        // 5/16384 is about 0.000305.
        Pids[136].k = 5.0f/16384.0f;
        Pids[136].truncVal = 3;
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[137] = Nissan_NC2_Pid();
        Pids[137].pid = "22120D0401";
        Pids[137].name = "ACCEL SEN 1";
        Pids[137].answerTamplate = "6" + Pids[137].pid.substring(1, 6);
        Pids[137].answerType = VALUE_TYPE_DOUBLE_FLOAT;
        Pids[137].k = 0.005f;
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[138] = Nissan_NC2_Pid();
        Pids[138].pid = "22120E0401";
        Pids[138].name = "ACCEL SEN 2";
        Pids[138].answerTamplate = "6" + Pids[138].pid.substring(1, 6);
        Pids[138].answerType = VALUE_TYPE_DOUBLE_FLOAT;
        Pids[138].k = 0.005f;
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[139] = Nissan_NC2_Pid();
        Pids[139].pid = "22120F0401";
        Pids[139].name = "TP SEN 1-B1";
        Pids[139].answerTamplate = "6" + Pids[139].pid.substring(1, 6);
        Pids[139].answerType = VALUE_TYPE_DOUBLE_FLOAT;
        Pids[139].k = 0.005f;
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[140] = Nissan_NC2_Pid();
        Pids[140].pid = "2212100401";
        Pids[140].name = "TP SEN 2-B1";
        Pids[140].answerTamplate = "6" + Pids[140].pid.substring(1, 6);
        Pids[140].answerType = VALUE_TYPE_DOUBLE_FLOAT;
        Pids[140].k = 0.005f;
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[141] = Nissan_NC2_Pid();
        Pids[141].pid = "2212110401";
        Pids[141].name = "INJ PULSE-B1";
        Pids[141].answerTamplate = "6" + Pids[141].pid.substring(1, 6);
        Pids[141].answerType = VALUE_TYPE_DOUBLE_FLOAT;
        Pids[141].k = 0.0128f;
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[142] = Nissan_NC2_Pid();
        Pids[142].pid = "2212120401";
        Pids[142].name = "INJ PULSE-B2";
        Pids[142].answerTamplate = "6" + Pids[142].pid.substring(1, 6);
        Pids[142].answerType = VALUE_TYPE_DOUBLE_FLOAT;
        Pids[142].k = 0.0128f;
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[143] = Nissan_NC2_Pid();
        Pids[143].pid = "2212130401";
        Pids[143].name = "F/INJ EG STRT";
        Pids[143].answerTamplate = "6" + Pids[143].pid.substring(1, 6);
        Pids[143].answerType = VALUE_TYPE_DOUBLE_FLOAT;
        Pids[143].k = 0.0128f;
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[144] = Nissan_NC2_Pid();
        Pids[144].pid = "2212140401";
        Pids[144].name = "BRAKE BST PRESS SE 1";
        Pids[144].answerTamplate = "6" + Pids[144].pid.substring(1, 6);
        Pids[144].answerType = VALUE_TYPE_DOUBLE_FLOAT;
        Pids[144].k = 0.005f;
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[145] = Nissan_NC2_Pid();
        Pids[145].pid = "2212150401";
        Pids[145].name = "BRAKE BST PRESS SE 2";
        Pids[145].answerTamplate = "6" + Pids[145].pid.substring(1, 6);
        Pids[145].answerType = VALUE_TYPE_DOUBLE_FLOAT;
        Pids[145].k = 0.005f;
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[146] = Nissan_NC2_Pid();
        Pids[146].pid = "2212160401";
        Pids[146].name = "SWL C/V (B1)";
        Pids[146].answerTamplate = "6" + Pids[146].pid.substring(1, 6);
        Pids[146].answerType = VALUE_TYPE_DOUBLE_FLOAT;
        // This is the first of several entries that set smallint; the others are 147, 160, 170,
        // 171, 177 to 182, 184, 185, 187, 188, 194 and 195. 0.5/256 is 0.001953125.
        Pids[146].smallint = true;
        Pids[146].k = 0.5f/256f;
        Pids[146].truncVal = 3;
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[147] = Nissan_NC2_Pid();
        Pids[147].pid = "2212170401";
        Pids[147].name = "SWL C/V (B2)";
        Pids[147].answerTamplate = "6" + Pids[147].pid.substring(1, 6);
        Pids[147].answerType = VALUE_TYPE_DOUBLE_FLOAT;
        Pids[147].smallint = true;
        Pids[147].k = 0.5f/256f;
        Pids[147].truncVal = 3;
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[148] = Nissan_NC2_Pid();
        Pids[148].pid = "2212190401";
        Pids[148].name = "I/P PULLY SPD";
        Pids[148].answerTamplate = "6" + Pids[148].pid.substring(1, 6);
        Pids[148].answerType = VALUE_TYPE_DOUBLE_FLOAT;
        Pids[148].k = 1.0f;
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[149] = Nissan_NC2_Pid();
        Pids[149].pid = "22121A0401";
        Pids[149].name = "VHCL SPEED SE 3";
        Pids[149].answerTamplate = "6" + Pids[149].pid.substring(1, 6);
        Pids[149].answerType = VALUE_TYPE_DOUBLE_FLOAT;
        // a is assigned before k. The order does not matter, because both are plain fields. The
        // scale is 0.1 × kSPD with an offset of -1.
        Pids[149].a = -1.0f;
        Pids[149].k = 0.1f * kSPD;
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[150] = Nissan_NC2_Pid();
        Pids[150].pid = "22121B0401";
        Pids[150].name = "LOWER IDLE INJ PULSE LIMIT";
        Pids[150].answerTamplate = "6" + Pids[150].pid.substring(1, 6);
        Pids[150].answerType = VALUE_TYPE_DOUBLE_FLOAT;
        Pids[150].k = 1.0f/2048f;
        Pids[150].truncVal = 3;
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[151] = Nissan_NC2_Pid();
        Pids[151].pid = "22121C0401";
        Pids[151].name = "UPPER IDLE INJ PULSE LIMIT";
        Pids[151].answerTamplate = "6" + Pids[151].pid.substring(1, 6);
        Pids[151].answerType = VALUE_TYPE_DOUBLE_FLOAT;
        Pids[151].k = 1.0f/2048f;
        Pids[151].truncVal = 3;
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[152] = Nissan_NC2_Pid();
        Pids[152].pid = "22121F0401";
        Pids[152].name = "TMBL POS SEN";
        Pids[152].answerTamplate = "6" + Pids[152].pid.substring(1, 6);
        Pids[152].answerType = VALUE_TYPE_DOUBLE_FLOAT;
        Pids[152].k = 0.005f;
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[153] = Nissan_NC2_Pid();
        Pids[153].pid = "2212210401";
        Pids[153].name = "LOWER IDLE MAF VOLTAGE LIMIT";
        Pids[153].answerTamplate = "6" + Pids[153].pid.substring(1, 6);
        Pids[153].answerType = VALUE_TYPE_DOUBLE_FLOAT;
        Pids[153].k = 0.005f;
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[154] = Nissan_NC2_Pid();
        Pids[154].pid = "2212220401";
        Pids[154].name = "UPPER IDLE MAF VOLTAGE LIMIT";
        Pids[154].answerTamplate = "6" + Pids[154].pid.substring(1, 6);
        Pids[154].answerType = VALUE_TYPE_DOUBLE_FLOAT;
        Pids[154].k = 0.005f;
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[155] = Nissan_NC2_Pid();
        Pids[155].pid = "2212230401";
        Pids[155].name = "AC PRESS SEN";
        Pids[155].answerTamplate = "6" + Pids[155].pid.substring(1, 6);
        Pids[155].answerType = VALUE_TYPE_DOUBLE_FLOAT;
        Pids[155].k = 0.005f;
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[156] = Nissan_NC2_Pid();
        Pids[156].pid = "2212240401";
        Pids[156].name = "FAN AMP";
        Pids[156].answerTamplate = "6" + Pids[156].pid.substring(1, 6);
        Pids[156].answerType = VALUE_TYPE_DOUBLE_FLOAT;
        Pids[156].k = 0.0291f;
        Pids[156].truncVal = 3;
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[157] = Nissan_NC2_Pid();
        Pids[157].pid = "2212250401";
        Pids[157].name = "A/F SEN1 (B1)";
        Pids[157].answerTamplate = "6" + Pids[157].pid.substring(1, 6);
        Pids[157].answerType = VALUE_TYPE_DOUBLE_FLOAT;
        Pids[157].k = 0.005f;
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[158] = Nissan_NC2_Pid();
        Pids[158].pid = "2212260401";
        Pids[158].name = "A/F SEN1 (B2)";
        Pids[158].answerTamplate = "6" + Pids[158].pid.substring(1, 6);
        Pids[158].answerType = VALUE_TYPE_DOUBLE_FLOAT;
        Pids[158].k = 0.005f;
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[159] = Nissan_NC2_Pid();
        Pids[159].pid = "2212270401";
        Pids[159].name = "SWL/C POSI SE";
        Pids[159].answerTamplate = "6" + Pids[159].pid.substring(1, 6);
        Pids[159].answerType = VALUE_TYPE_DOUBLE_FLOAT;
        Pids[159].k = 0.11f;
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[160] = Nissan_NC2_Pid();
        Pids[160].pid = "2212280401";
        Pids[160].name = "MOTOR B TRQ";
        Pids[160].answerTamplate = "6" + Pids[160].pid.substring(1, 6);
        Pids[160].answerType = VALUE_TYPE_DOUBLE_FLOAT;
        Pids[160].smallint = true;
        Pids[160].k = 0.25f;
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[161] = Nissan_NC2_Pid();
        Pids[161].pid = "22122A0401";
        Pids[161].name = "VHCL SPEED SE 4";
        Pids[161].answerTamplate = "6" + Pids[161].pid.substring(1, 6);
        Pids[161].answerType = VALUE_TYPE_DOUBLE_FLOAT;
        // k is 0.05625 × kSPD. Entry 162, SET VHCL SPD, uses the bare 0.05625 without kSPD.
        Pids[161].k = 0.05625f * kSPD;
        Pids[161].truncVal = 3;
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[162] = Nissan_NC2_Pid();
        Pids[162].pid = "22122B0401";
        Pids[162].name = "SET VHCL SPD";
        Pids[162].answerTamplate = "6" + Pids[162].pid.substring(1, 6);
        Pids[162].answerType = VALUE_TYPE_DOUBLE_FLOAT;
        Pids[162].k = 0.05625f;
        Pids[162].truncVal = 3;
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[163] = Nissan_NC2_Pid();
        Pids[163].pid = "22122D0401";
        Pids[163].name = "VTC DTY IN B1";
        Pids[163].answerTamplate = "6" + Pids[163].pid.substring(1, 6);
        Pids[163].answerType = VALUE_TYPE_DOUBLE_FLOAT;
        // 100/1024 is 0.09765625. Entries 163 to 166 share this scale.
        Pids[163].k = 100.0f/1024.0f;
        Pids[163].truncVal = 3;
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[164] = Nissan_NC2_Pid();
        Pids[164].pid = "22122E0401";
        Pids[164].name = "VTC DTY IN B2";
        Pids[164].answerTamplate = "6" + Pids[164].pid.substring(1, 6);
        Pids[164].answerType = VALUE_TYPE_DOUBLE_FLOAT;
        Pids[164].k = 100.0f/1024.0f;
        Pids[164].truncVal = 3;
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[165] = Nissan_NC2_Pid();
        Pids[165].pid = "22122F0401";
        Pids[165].name = "VTC DTY EX B1";
        Pids[165].answerTamplate = "6" + Pids[165].pid.substring(1, 6);
        Pids[165].answerType = VALUE_TYPE_DOUBLE_FLOAT;
        Pids[165].k = 100.0f/1024.0f;
        Pids[165].truncVal = 3;
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[166] = Nissan_NC2_Pid();
        Pids[166].pid = "2212300401";
        Pids[166].name = "VTC DTY EX B2";
        Pids[166].answerTamplate = "6" + Pids[166].pid.substring(1, 6);
        Pids[166].answerType = VALUE_TYPE_DOUBLE_FLOAT;
        Pids[166].k = 100.0f/1024.0f;
        Pids[166].truncVal = 3;
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[167] = Nissan_NC2_Pid();
        Pids[167].pid = "2212320401";
        Pids[167].name = "INJ PULSE-B1";
        Pids[167].answerTamplate = "6" + Pids[167].pid.substring(1, 6);
        Pids[167].answerType = VALUE_TYPE_DOUBLE_FLOAT;
        Pids[167].k = 0.001518f;
        Pids[167].truncVal = 3;
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[168] = Nissan_NC2_Pid();
        Pids[168].pid = "2212330401";
        Pids[168].name = "MASS AIRFLOW";
        Pids[168].answerTamplate = "6" + Pids[168].pid.substring(1, 6);
        Pids[168].answerType = VALUE_TYPE_DOUBLE_FLOAT;
        Pids[168].k = 0.034722f;
        Pids[168].truncVal = 3;
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[169] = Nissan_NC2_Pid();
        Pids[169].pid = "2212460401";
        Pids[169].name = "BAT CUR SEN";
        Pids[169].answerTamplate = "6" + Pids[169].pid.substring(1, 6);
        Pids[169].answerType = VALUE_TYPE_DOUBLE_FLOAT;
        // 2000/400 evaluates to exactly 5.
        Pids[169].k = 2000.0f/400.0f;
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[170] = Nissan_NC2_Pid();
        Pids[170].pid = "2212490401";
        Pids[170].name = "A/F ADJ-B1";
        Pids[170].answerTamplate = "6" + Pids[170].pid.substring(1, 6);
        Pids[170].answerType = VALUE_TYPE_DOUBLE_FLOAT;
        Pids[170].smallint = true;
        Pids[170].k = 2.0f/1000.0f;
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[171] = Nissan_NC2_Pid();
        Pids[171].pid = "22124A0401";
        Pids[171].name = "A/F ADJ-B2";
        Pids[171].answerTamplate = "6" + Pids[171].pid.substring(1, 6);
        Pids[171].answerType = VALUE_TYPE_DOUBLE_FLOAT;
        Pids[171].smallint = true;
        Pids[171].k = 2.0f/1000.0f;
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[172] = Nissan_NC2_Pid();
        Pids[172].pid = "22124B0401";
        Pids[172].name = "TP SEN 1-B2";
        Pids[172].answerTamplate = "6" + Pids[172].pid.substring(1, 6);
        Pids[172].answerType = VALUE_TYPE_DOUBLE_FLOAT;
        Pids[172].k = 5.0f;
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[173] = Nissan_NC2_Pid();
        Pids[173].pid = "22124C0401";
        Pids[173].name = "TP SEN 2-B2";
        Pids[173].answerTamplate = "6" + Pids[173].pid.substring(1, 6);
        Pids[173].answerType = VALUE_TYPE_DOUBLE_FLOAT;
        Pids[173].k = 5.0f;
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[174] = Nissan_NC2_Pid();
        Pids[174].pid = "22124D0401";
        Pids[174].name = "INT/V TIM(B1)";
        Pids[174].answerTamplate = "6" + Pids[174].pid.substring(1, 6);
        Pids[174].answerType = VALUE_TYPE_DOUBLE_FLOAT;
        Pids[174].k = 0.5f;
        // a = -256 × 64 = -16384, the largest offset magnitude in the table. Entry 175 repeats it.
        Pids[174].a = -256.0f*64.0f;
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[175] = Nissan_NC2_Pid();
        Pids[175].pid = "22124E0401";
        Pids[175].name = "INT/V TIM(B2)";
        Pids[175].answerTamplate = "6" + Pids[175].pid.substring(1, 6);
        Pids[175].answerType = VALUE_TYPE_DOUBLE_FLOAT;
        Pids[175].k = 0.5f;
        Pids[175].a = -256.0f*64.0f;
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[176] = Nissan_NC2_Pid();
        Pids[176].pid = "2212570401";
        Pids[176].name = "ENG POWER RQST";
        Pids[176].answerTamplate = "6" + Pids[176].pid.substring(1, 6);
        Pids[176].answerType = VALUE_TYPE_DOUBLE_FLOAT;
        // 1/32 is 0.03125.
        Pids[176].k = 1.0f/32.0f;
        Pids[176].truncVal = 3;
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[177] = Nissan_NC2_Pid();
        Pids[177].pid = "2212580401";
        Pids[177].name = "ENG SPEED RQST";
        Pids[177].answerTamplate = "6" + Pids[177].pid.substring(1, 6);
        Pids[177].answerType = VALUE_TYPE_DOUBLE_FLOAT;
        Pids[177].smallint = true;
        // 25/32 is 0.78125.
        Pids[177].k = 25.0f/32.0f;
        Pids[177].truncVal = 3;
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[178] = Nissan_NC2_Pid();
        Pids[178].pid = "2212590401";
        Pids[178].name = "CATALYST TEMP-B1";
        Pids[178].answerTamplate = "6" + Pids[178].pid.substring(1, 6);
        Pids[178].answerType = VALUE_TYPE_DOUBLE_FLOAT;
        Pids[178].smallint = true;
        Pids[178].k = 1.0f/16.0f;
        Pids[178].truncVal = 3;
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[179] = Nissan_NC2_Pid();
        Pids[179].pid = "22125A0401";
        Pids[179].name = "VVEL POSITION SEN-B1";
        Pids[179].answerTamplate = "6" + Pids[179].pid.substring(1, 6);
        Pids[179].answerType = VALUE_TYPE_DOUBLE_FLOAT;
        Pids[179].smallint = true;
        Pids[179].k = 0.0048f;
        Pids[179].truncVal = 3;
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[180] = Nissan_NC2_Pid();
        Pids[180].pid = "22125B0401";
        Pids[180].name = "VVEL POSITION SEN-B2";
        Pids[180].answerTamplate = "6" + Pids[180].pid.substring(1, 6);
        Pids[180].answerType = VALUE_TYPE_DOUBLE_FLOAT;
        Pids[180].smallint = true;
        Pids[180].k = 0.0048f;
        Pids[180].truncVal = 3;
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[181] = Nissan_NC2_Pid();
        Pids[181].pid = "22125D0401";
        Pids[181].name = "VVEL TIM-B1";
        Pids[181].answerTamplate = "6" + Pids[181].pid.substring(1, 6);
        Pids[181].answerType = VALUE_TYPE_DOUBLE_FLOAT;
        Pids[181].smallint = true;
        Pids[181].k = 0.0055f;
        Pids[181].truncVal = 3;
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[182] = Nissan_NC2_Pid();
        Pids[182].pid = "22125E0401";
        Pids[182].name = "VVEL TIM-B2";
        Pids[182].answerTamplate = "6" + Pids[182].pid.substring(1, 6);
        Pids[182].answerType = VALUE_TYPE_DOUBLE_FLOAT;
        Pids[182].smallint = true;
        Pids[182].k = 0.0055f;
        Pids[182].truncVal = 3;
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[183] = Nissan_NC2_Pid();
        Pids[183].pid = "22125F0401";
        Pids[183].name = "SL TRG VHCL SPD";
        Pids[183].answerTamplate = "6" + Pids[183].pid.substring(1, 6);
        Pids[183].answerType = VALUE_TYPE_DOUBLE_FLOAT;
        Pids[183].k = 2.0f/200.0f;
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[184] = Nissan_NC2_Pid();
        Pids[184].pid = "2212610401";
        Pids[184].name = "A/F LEARN-B1";
        Pids[184].answerTamplate = "6" + Pids[184].pid.substring(1, 6);
        Pids[184].answerType = VALUE_TYPE_DOUBLE_FLOAT;
        Pids[184].smallint = true;
        Pids[184].k = 6.0f/128.0f;
        Pids[184].truncVal = 3;
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[185] = Nissan_NC2_Pid();
        Pids[185].pid = "2212630401";
        Pids[185].name = "BOOST S/V DUTY";
        Pids[185].answerTamplate = "6" + Pids[185].pid.substring(1, 6);
        Pids[185].answerType = VALUE_TYPE_DOUBLE_FLOAT;
        Pids[185].smallint = true;
        // 0.05/25.6 gives 0.001953125, the same number as 0.5/256 in entries 146 and 147.
        Pids[185].k = 0.05f/25.6f;
        Pids[185].truncVal = 3;
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[186] = Nissan_NC2_Pid();
        Pids[186].pid = "2212640401";
        Pids[186].name = "ETHANOL CONS";
        Pids[186].answerTamplate = "6" + Pids[186].pid.substring(1, 6);
        Pids[186].answerType = VALUE_TYPE_DOUBLE_FLOAT;
        Pids[186].k = 1.0f;
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[187] = Nissan_NC2_Pid();
        Pids[187].pid = "2212650401";
        Pids[187].name = "COOLING FAN SPD";
        Pids[187].answerTamplate = "6" + Pids[187].pid.substring(1, 6);
        Pids[187].answerType = VALUE_TYPE_DOUBLE_FLOAT;
        Pids[187].smallint = true;
        Pids[187].k = 4.0f/64.0f;
        Pids[187].truncVal = 3;
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[188] = Nissan_NC2_Pid();
        Pids[188].pid = "2212660401";
        Pids[188].name = "ESTM ENG OIL TEMP";
        Pids[188].answerTamplate = "6" + Pids[188].pid.substring(1, 6);
        Pids[188].answerType = VALUE_TYPE_DOUBLE_FLOAT;
        Pids[188].smallint = true;
        // 0.0234375 is exactly 3/128. It is combined with an offset of -273 on the next line.
        Pids[188].k = 0.0234375f;
        Pids[188].a = -273.0f;
        Pids[188].truncVal = 3;
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[189] = Nissan_NC2_Pid();
        Pids[189].pid = "22126A0401";
        Pids[189].name = "H/P FUEL PUMP DEG";
        Pids[189].answerTamplate = "6" + Pids[189].pid.substring(1, 6);
        Pids[189].answerType = VALUE_TYPE_DOUBLE_FLOAT;
        // 12.8/128 gives 0.1.
        Pids[189].k = 12.8f/128.0f;
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[190] = Nissan_NC2_Pid();
        Pids[190].pid = "2212770401";
        Pids[190].name = "FUEL PRES SEN V";
        Pids[190].answerTamplate = "6" + Pids[190].pid.substring(1, 6);
        Pids[190].answerType = VALUE_TYPE_DOUBLE_FLOAT;
        Pids[190].k = 5.0f;
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[191] = Nissan_NC2_Pid();
        Pids[191].pid = "2212780401";
        Pids[191].name = "EOP SENSOR";
        Pids[191].answerTamplate = "6" + Pids[191].pid.substring(1, 6);
        Pids[191].answerType = VALUE_TYPE_DOUBLE_FLOAT;
        Pids[191].k = 5.0f;
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[192] = Nissan_NC2_Pid();
        Pids[192].pid = "2212790401";
        Pids[192].name = "L/FUEL PRES SEN";
        Pids[192].answerTamplate = "6" + Pids[192].pid.substring(1, 6);
        Pids[192].answerType = VALUE_TYPE_DOUBLE_FLOAT;
        Pids[192].k = 0.001f;
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[193] = Nissan_NC2_Pid();
        Pids[193].pid = "22127A0401";
        Pids[193].name = "L/FUEL PRES SEN V";
        Pids[193].answerTamplate = "6" + Pids[193].pid.substring(1, 6);
        Pids[193].answerType = VALUE_TYPE_DOUBLE_FLOAT;
        Pids[193].k = 5.0f;
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[194] = Nissan_NC2_Pid();
        Pids[194].pid = "22127B0401";
        Pids[194].name = "ECM TEMP 1";
        Pids[194].answerTamplate = "6" + Pids[194].pid.substring(1, 6);
        Pids[194].answerType = VALUE_TYPE_DOUBLE_FLOAT;
        Pids[194].smallint = true;
        Pids[194].k = 0.0125f;
        Pids[194].a = -50.0f;
        Pids[194].truncVal = 3;
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[195] = Nissan_NC2_Pid();
        Pids[195].pid = "22127C0401";
        // Entries 194 and 195 carry the same label ECM TEMP 1 and the same constants under
        // different pids. When both are enabled, both appear under one label.
        Pids[195].name = "ECM TEMP 1";
        Pids[195].answerTamplate = "6" + Pids[195].pid.substring(1, 6);
        Pids[195].answerType = VALUE_TYPE_DOUBLE_FLOAT;
        Pids[195].smallint = true;
        Pids[195].k = 0.0125f;
        Pids[195].a = -50.0f;
        Pids[195].truncVal = 3;
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[196] = Nissan_NC2_Pid();
        Pids[196].pid = "22127D0401";
        Pids[196].name = "STRT LEARN VALUE";
        Pids[196].answerTamplate = "6" + Pids[196].pid.substring(1, 6);
        Pids[196].answerType = VALUE_TYPE_DOUBLE_FLOAT;
        Pids[196].k = 1.0f;
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[197] = Nissan_NC2_Pid();
        Pids[197].pid = "22127E0401";
        Pids[197].name = "STRT OPRTN CNTR";
        Pids[197].answerTamplate = "6" + Pids[197].pid.substring(1, 6);
        Pids[197].answerType = VALUE_TYPE_DOUBLE_FLOAT;
        Pids[197].k = 10.0f;
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[198] = Nissan_NC2_Pid();
        Pids[198].pid = "22127F0401";
        Pids[198].name = "CML B/DCHG CRNT";
        Pids[198].answerTamplate = "6" + Pids[198].pid.substring(1, 6);
        Pids[198].answerType = VALUE_TYPE_DOUBLE_FLOAT;
        Pids[198].k = 5.0f;
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[199] = Nissan_NC2_Pid();
        Pids[199].pid = "2212810401";
        Pids[199].name = "TRGT ALT VLTG";
        Pids[199].answerTamplate = "6" + Pids[199].pid.substring(1, 6);
        Pids[199].answerType = VALUE_TYPE_DOUBLE_FLOAT;
        Pids[199].k = 20.0f;
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[200] = Nissan_NC2_Pid();
        Pids[200].pid = "2212820401";
        Pids[200].name = "FUEL PRES 1";
        Pids[200].answerTamplate = "6" + Pids[200].pid.substring(1, 6);
        Pids[200].answerType = VALUE_TYPE_DOUBLE_FLOAT;
        Pids[200].k = 0.00023375f;
        Pids[200].truncVal = 3;
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[201] = Nissan_NC2_Pid();
        Pids[201].pid = "2212830401";
        Pids[201].name = "FUEL PRES 2";
        Pids[201].answerTamplate = "6" + Pids[201].pid.substring(1, 6);
        Pids[201].answerType = VALUE_TYPE_DOUBLE_FLOAT;
        Pids[201].k = 0.00023375f;
        Pids[201].truncVal = 3;
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[202] = Nissan_NC2_Pid();
        Pids[202].pid = "2212840401";
        Pids[202].name = "INJ PULSE-B1";
        Pids[202].answerTamplate = "6" + Pids[202].pid.substring(1, 6);
        Pids[202].answerType = VALUE_TYPE_DOUBLE_FLOAT;
        Pids[202].k = 10.0f;
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[203] = Nissan_NC2_Pid();
        Pids[203].pid = "2212850401";
        Pids[203].name = "PROPANE RATIO";
        Pids[203].answerTamplate = "6" + Pids[203].pid.substring(1, 6);
        Pids[203].answerType = VALUE_TYPE_DOUBLE_FLOAT;
        // 25/512 is 0.048828125.
        Pids[203].k = 25.0f/512.0f;
        Pids[203].truncVal = 3;
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[204] = Nissan_NC2_Pid();
        Pids[204].pid = "2212860401";
        Pids[204].name = "A/F ADJ";
        Pids[204].answerTamplate = "6" + Pids[204].pid.substring(1, 6);
        Pids[204].answerType = VALUE_TYPE_DOUBLE_FLOAT;
        // 125/256000 is 0.00048828125.
        Pids[204].k = 125.0f/256000.0f;
        Pids[204].truncVal = 3;
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[205] = Nissan_NC2_Pid();
        Pids[205].pid = "2212880401";
        Pids[205].name = "A/F LRN CNTR B2";
        Pids[205].answerTamplate = "6" + Pids[205].pid.substring(1, 6);
        Pids[205].answerType = VALUE_TYPE_DOUBLE_FLOAT;
        Pids[205].k = 1.0f;
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[206] = Nissan_NC2_Pid();
        Pids[206].pid = "2212890401";
        Pids[206].name = "A/F LRN CNTR B1";
        Pids[206].answerTamplate = "6" + Pids[206].pid.substring(1, 6);
        Pids[206].answerType = VALUE_TYPE_DOUBLE_FLOAT;
        Pids[206].k = 1.0f;
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[207] = Nissan_NC2_Pid();
        Pids[207].pid = "22128A0401";
        Pids[207].name = "G SENSOR";
        Pids[207].answerTamplate = "6" + Pids[207].pid.substring(1, 6);
        Pids[207].answerType = VALUE_TYPE_DOUBLE_FLOAT;
        Pids[207].k = 5.0f;
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[208] = Nissan_NC2_Pid();
        Pids[208].pid = "22128B0401";
        Pids[208].name = "(TBD)CID128B";
        Pids[208].answerTamplate = "6" + Pids[208].pid.substring(1, 6);
        Pids[208].answerType = VALUE_TYPE_DOUBLE_FLOAT;
        Pids[208].k = 0.11f;
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[209] = Nissan_NC2_Pid();
        Pids[209].pid = "22128C0401";
        Pids[209].name = "(TBD)CID128C";
        Pids[209].answerTamplate = "6" + Pids[209].pid.substring(1, 6);
        Pids[209].answerType = VALUE_TYPE_DOUBLE_FLOAT;
        Pids[209].k = 5.0f;
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[210] = Nissan_NC2_Pid();
        Pids[210].pid = "22128D0401";
        Pids[210].name = "(TBD)CID128D";
        Pids[210].answerTamplate = "6" + Pids[210].pid.substring(1, 6);
        Pids[210].answerType = VALUE_TYPE_DOUBLE_FLOAT;
        Pids[210].k = 5.0f;
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[211] = Nissan_NC2_Pid();
        Pids[211].pid = "2213010401";
        Pids[211].answerTamplate = "6" + Pids[211].pid.substring(1, 6);
        Pids[211].answerType = VALUE_TYPE_BOOLEAN;
        // From index 211 to the end of the table, entries are bit-flag entries with one label per
        // bit. For each non-empty bN_Name, CreateNamesAndValues emits On only when bN_Value is
        // exactly 1.0f, and Off for anything else. Unnamed bits, here b3 to b5, give no row.
        Pids[211].b0_Name = "SNOW MODE SW";
        Pids[211].b1_Name = "CLSD THL/P SW";
        Pids[211].b2_Name = "CVTC LEARNING";
        Pids[211].b6_Name = "HO2S3 MNTR(B2)";
        Pids[211].b7_Name = "HO2S3 MNTR(B1)";
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[212] = Nissan_NC2_Pid();
        Pids[212].pid = "2213020401";
        Pids[212].answerTamplate = "6" + Pids[212].pid.substring(1, 6);
        Pids[212].answerType = VALUE_TYPE_BOOLEAN;
        Pids[212].b0_Name = "CLSD THL POS";
        Pids[212].b1_Name = "START SIGNAL";
        Pids[212].b2_Name = "P/N POSI SW";
        Pids[212].b3_Name = "PW/ST SIGNAL";
        Pids[212].b4_Name = "AIR COND SIG";
        Pids[212].b5_Name = "LOAD SIGNAL";
        Pids[212].b6_Name = "CAN CON VC SW";
        Pids[212].b7_Name = "AMB TEMP SW";
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[213] = Nissan_NC2_Pid();
        Pids[213].pid = "2213030401";
        Pids[213].answerTamplate = "6" + Pids[213].pid.substring(1, 6);
        Pids[213].answerType = VALUE_TYPE_BOOLEAN;
        Pids[213].b0_Name = "Shift Solenoid B";
        Pids[213].b1_Name = "Shift Solenoid A";
        Pids[213].b2_Name = "A/T Data 2 In";
        Pids[213].b3_Name = "A/T Data 1 In";
        Pids[213].b4_Name = "HO2S2 MNTR(B2)";
        Pids[213].b5_Name = "HO2S2 MNTR(B1)";
        Pids[213].b6_Name = "HO2S1 MNTR(B2)";
        Pids[213].b7_Name = "HO2S1 MNTR(B1)";
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[214] = Nissan_NC2_Pid();
        Pids[214].pid = "2213040401";
        Pids[214].answerTamplate = "6" + Pids[214].pid.substring(1, 6);
        Pids[214].answerType = VALUE_TYPE_BOOLEAN;
        Pids[214].b0_Name = "Susp Unload";
        Pids[214].b1_Name = "A/C PRESS SW";
        Pids[214].b2_Name = "TCC SWITCH";
        Pids[214].b3_Name = "OD SWITCH";
        Pids[214].b4_Name = "HEATER FAN SW";
        Pids[214].b5_Name = "CLUTCH P/P SW";
        Pids[214].b6_Name = "SWL CON VC SW";
        Pids[214].b7_Name = "IGNITION SW";
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[215] = Nissan_NC2_Pid();
        Pids[215].pid = "2213050401";
        Pids[215].answerTamplate = "6" + Pids[215].pid.substring(1, 6);
        Pids[215].answerType = VALUE_TYPE_BOOLEAN;
        // This entry has a hint and leaves b0 and b1 unnamed. CreateNamesAndValues adds a
        // COMBUSTION row after the bit rows, built from value & 0x03: 0 gives Mode1, 1 gives
        // Mode2, and 2 or 3 give Mode3.
        Pids[215].hint = "COMBUSTION";
        Pids[215].b2_Name = "BRAKE SW";
        Pids[215].b3_Name = "REV UNIT DR";
        Pids[215].b4_Name = "BOOST VCUM SW";
        Pids[215].b5_Name = "FTVOLNEX";
        Pids[215].b6_Name = "A/V LEARN";
        Pids[215].b7_Name = "FQCAL";
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[216] = Nissan_NC2_Pid();
        Pids[216].pid = "2213060401";
        Pids[216].answerTamplate = "6" + Pids[216].pid.substring(1, 6);
        Pids[216].answerType = VALUE_TYPE_BOOLEAN;
        Pids[216].b0_Name = "VVL S/V-EXH";
        Pids[216].b1_Name = "VVL S/V-INT";
        Pids[216].b2_Name = "INT/V SOL-B2";
        Pids[216].b3_Name = "INT/V SOL-B1";
        Pids[216].b4_Name = "VIAS S/V-1";
        Pids[216].b5_Name = "VARI DUCT S/V";
        Pids[216].b6_Name = "VARI RESO S/V";
        Pids[216].b7_Name = "SWRL CONT S/V";
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[217] = Nissan_NC2_Pid();
        Pids[217].pid = "2213070401";
        Pids[217].answerTamplate = "6" + Pids[217].pid.substring(1, 6);
        Pids[217].answerType = VALUE_TYPE_BOOLEAN;
        Pids[217].b0_Name = "A/T Data 3 Out";
        Pids[217].b1_Name = "IDLE MODE";
        Pids[217].b2_Name = "ENGINE MOUNT";
        Pids[217].b3_Name = "OD CANCEL S/V";
        Pids[217].b4_Name = "TCC SOL/V";
        Pids[217].b5_Name = "EGRC SOL/V";
        Pids[217].b6_Name = "AIR COND RLY";
        Pids[217].b7_Name = "IACV-IDLE/UP";
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[218] = Nissan_NC2_Pid();
        Pids[218].pid = "2213080401";
        Pids[218].answerTamplate = "6" + Pids[218].pid.substring(1, 6);
        Pids[218].answerType = VALUE_TYPE_BOOLEAN;
        // FPCM hint: CreateNamesAndValues maps value & 0x07 so that 0, 1 and 2 show as Lo, Hi and
        // Mid. Any other result gives an empty string rather than ERROR. b0 to b2 are left unnamed
        // here.
        Pids[218].hint = "FPCM";
        Pids[218].b3_Name = "FUEL PUMP";
        Pids[218].b4_Name = "VVL S/V";
        Pids[218].b5_Name = "FUEL C/V ENG";
        Pids[218].b6_Name = "FUEL C/V CYL";
        Pids[218].b7_Name = "EGRC SOL/V";
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[219] = Nissan_NC2_Pid();
        Pids[219].pid = "2213090401";
        Pids[219].answerTamplate = "6" + Pids[219].pid.substring(1, 6);
        Pids[219].answerType = VALUE_TYPE_BOOLEAN;
        Pids[219].b0_Name = "PURG CONT S/V";
        Pids[219].b1_Name = "VENT CONT S/V";
        // b0 and b2 both carry the label PURG CONT S/V, so two rows with that label can appear
        // together.
        Pids[219].b2_Name = "PURG CONT S/V";
        Pids[219].b3_Name = "VC/V BYPAS S/V";
        Pids[219].b4_Name = "MAP/BARO SW/V";
        Pids[219].b5_Name = "P/REG CONT/V";
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[220] = Nissan_NC2_Pid();
        Pids[220].pid = "22130A0401";
        Pids[220].answerTamplate = "6" + Pids[220].pid.substring(1, 6);
        Pids[220].answerType = VALUE_TYPE_BOOLEAN;
        Pids[220].b0_Name = "IACV-FICD S/V";
        Pids[220].b1_Name = "AUXI CONT S/V";
        Pids[220].b2_Name = "AIR PUMP RLY";
        Pids[220].b3_Name = "AIR/P CNT S/V";
        Pids[220].b4_Name = "THRTL RELAY";
        Pids[220].b5_Name = "COLD START/V";
        Pids[220].b6_Name = "HO2S3 HTR (B2)";
        Pids[220].b7_Name = "HO2S3 HTR (B1)";
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[221] = Nissan_NC2_Pid();
        Pids[221].pid = "22130B0401";
        Pids[221].answerTamplate = "6" + Pids[221].pid.substring(1, 6);
        Pids[221].answerType = VALUE_TYPE_BOOLEAN;
        Pids[221].b0_Name = "HO2S2 HTR (B2)";
        Pids[221].b1_Name = "HO2S2 HTR (B1)";
        Pids[221].b2_Name = "HO2S1 HTR (B2)";
        Pids[221].b3_Name = "HO2S1 HTR (B1)";
        // The hint is assigned among the bit names, which has no effect on output order.
        // CreateNamesAndValues decodes COOLING FAN from value & 0x30: 0x10 or 0x30 gives Hi, 0x20
        // gives Lo, 0 gives Off. b4 and b5 are unnamed.
        Pids[221].hint = "COOLING FAN";
        Pids[221].b6_Name = "W/G SOL/V-B2";
        Pids[221].b7_Name = "W/G SOL/V-B1";
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[222] = Nissan_NC2_Pid();
        Pids[222].pid = "22130C0401";
        Pids[222].answerTamplate = "6" + Pids[222].pid.substring(1, 6);
        Pids[222].answerType = VALUE_TYPE_BOOLEAN;
        // Labels may contain colons and spaces. They go unchanged into names in
        // CreateNamesAndValues and into translate in the listing methods.
        Pids[222].b0_Name = "SRT STATUS: CATALYST";
        Pids[222].b1_Name = "SRT STATUS: HEATED CAT";
        Pids[222].b2_Name = "SRT STATUS: EVAP SYSTEM";
        Pids[222].b3_Name = "SRT STATUS: S-AIR SYSTEM";
        Pids[222].b4_Name = "SRT STATUS: REFRIGERANT";
        Pids[222].b5_Name = "SRT STATUS: HO2S";
        Pids[222].b6_Name = "SRT STATUS: HO2S HTR";
        Pids[222].b7_Name = "SRT STATUS: EGR/VVT SYSTEM";
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[223] = Nissan_NC2_Pid();
        Pids[223].pid = "22130D0401";
        Pids[223].answerTamplate = "6" + Pids[223].pid.substring(1, 6);
        Pids[223].answerType = VALUE_TYPE_BOOLEAN;
        Pids[223].b0_Name = "MAIN SW";
        Pids[223].b1_Name = "CANCEL SW";
        Pids[223].b2_Name = "RESUME/ACC SW";
        Pids[223].b3_Name = "SET SW";
        Pids[223].b4_Name = "BRAKE SW1";
        Pids[223].b5_Name = "BRAKE SW2";
        Pids[223].b6_Name = "DIST SW";
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[224] = Nissan_NC2_Pid();
        Pids[224].pid = "22130E0401";
        Pids[224].answerTamplate = "6" + Pids[224].pid.substring(1, 6);
        Pids[224].answerType = VALUE_TYPE_BOOLEAN;
        Pids[224].b0_Name = "VHCL SPD CUT";
        Pids[224].b1_Name = "LO SPEED CUT";
        Pids[224].b2_Name = "CRUISE LAMP";
        Pids[224].b3_Name = "AT OD MONITOR";
        Pids[224].b4_Name = "AT OD CANCEL";
        Pids[224].b5_Name = "SET LAMP";
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[225] = Nissan_NC2_Pid();
        Pids[225].pid = "22130F0401";
        Pids[225].answerTamplate = "6" + Pids[225].pid.substring(1, 6);
        Pids[225].answerType = VALUE_TYPE_BOOLEAN;
        Pids[225].b0_Name = "Initial Diagnostic";
        Pids[225].b1_Name = "Transmit Diagnostic";
        Pids[225].b2_Name = "TCM";
        Pids[225].b3_Name = "VDC/TCS/ABS";
        Pids[225].b4_Name = "Meter/M and A";
        Pids[225].b5_Name = "ICC";
        Pids[225].b6_Name = "BCM/SEC";
        Pids[225].b7_Name = "IPDM E/R";
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[226] = Nissan_NC2_Pid();
        Pids[226].pid = "2213100401";
        Pids[226].answerTamplate = "6" + Pids[226].pid.substring(1, 6);
        // Index 226 sets no name, no bit names and no hint. CreateNamesAndValues emits nothing for
        // it, and GetAllPidsNames lists only its pid. ReadSupportedPidsAndNames never returns it,
        // because its text equals the bare pid.
        Pids[226].answerType = VALUE_TYPE_BOOLEAN;
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[227] = Nissan_NC2_Pid();
        Pids[227].pid = "2213110401";
        Pids[227].answerTamplate = "6" + Pids[227].pid.substring(1, 6);
        Pids[227].answerType = VALUE_TYPE_BOOLEAN;
        Pids[227].b0_Name = "SCB/V CON S/V";
        Pids[227].b1_Name = "VT CONT LEARN";
        Pids[227].b3_Name = "EXH V/T LEARN";
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[228] = Nissan_NC2_Pid();
        Pids[228].pid = "2213120401";
        Pids[228].answerTamplate = "6" + Pids[228].pid.substring(1, 6);
        Pids[228].answerType = VALUE_TYPE_BOOLEAN;
        Pids[228].b0_Name = "LPG CUT S/V";
        Pids[228].b1_Name = "SLOW CUT S/V";
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[229] = Nissan_NC2_Pid();
        Pids[229].pid = "2213130401";
        Pids[229].answerTamplate = "6" + Pids[229].pid.substring(1, 6);
        Pids[229].answerType = VALUE_TYPE_BOOLEAN;
        // This second COOLING FAN hint is decoded from value & 0x07, and the lowest set bit
        // decides. Any odd result gives Hi, 2 or 6 gives Mid, 4 gives Low, and 0 gives Off.
        Pids[229].hint = "COOLING FAN";
        Pids[229].b3_Name = "ALT DUTY SIG";
        Pids[229].b4_Name = "VIAS S/V-2";
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[230] = Nissan_NC2_Pid();
        Pids[230].pid = "2213140401";
        Pids[230].answerTamplate = "6" + Pids[230].pid.substring(1, 6);
        Pids[230].answerType = VALUE_TYPE_BOOLEAN;
        Pids[230].b1_Name = "BLOWER FAN SW";
        Pids[230].b2_Name = "DEFOGGER SW";
        Pids[230].b3_Name = "FR FOG SW";
        Pids[230].b4_Name = "HI BEAM SW";
        Pids[230].b5_Name = "LOW BEAM SW";
        Pids[230].b6_Name = "LIGHT SW 1ST";
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[231] = Nissan_NC2_Pid();
        Pids[231].pid = "2213150401";
        Pids[231].answerTamplate = "6" + Pids[231].pid.substring(1, 6);
        Pids[231].answerType = VALUE_TYPE_BOOLEAN;
        Pids[231].b5_Name = "ENG F/C RQST";
        Pids[231].b6_Name = "ENG IDLE RQST";
        Pids[231].b7_Name = "ENG START RQST";
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[232] = Nissan_NC2_Pid();
        Pids[232].pid = "2213160401";
        Pids[232].answerTamplate = "6" + Pids[232].pid.substring(1, 6);
        Pids[232].answerType = VALUE_TYPE_BOOLEAN;
        Pids[232].b0_Name = "M/T N POS LEARN";
        Pids[232].b1_Name = "CLUTCH INTLCK SW";
        Pids[232].b2_Name = "CPP SW";
        Pids[232].b3_Name = "M/T SYNCHRO SW";
        Pids[232].b4_Name = "M/T SYN REV STAT";
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[233] = Nissan_NC2_Pid();
        Pids[233].pid = "2213170401";
        Pids[233].answerTamplate = "6" + Pids[233].pid.substring(1, 6);
        Pids[233].answerType = VALUE_TYPE_BOOLEAN;
        Pids[233].b0_Name = "SL MAIN SW";
        Pids[233].b1_Name = "CLUTCH P/P SW";
        Pids[233].b2_Name = "KICKDOWN POS";
        Pids[233].b3_Name = "SL LIMIT LAMP";
        Pids[233].b4_Name = "SL SET LAMP";
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[234] = Nissan_NC2_Pid();
        Pids[234].pid = "2213180401";
        Pids[234].answerTamplate = "6" + Pids[234].pid.substring(1, 6);
        Pids[234].answerType = VALUE_TYPE_BOOLEAN;
        Pids[234].b0_Name = "SUB FP STATUS";
        Pids[234].b1_Name = "HI SPD FUEL LEARN";
        Pids[234].b2_Name = "REFUEL JDG";
        Pids[234].b3_Name = "ALCOHOL EVA STA";
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[235] = Nissan_NC2_Pid();
        Pids[235].pid = "2213190401";
        Pids[235].answerTamplate = "6" + Pids[235].pid.substring(1, 6);
        Pids[235].answerType = VALUE_TYPE_BOOLEAN;
        Pids[235].b0_Name = "STANDART MODE";
        Pids[235].b1_Name = "ECO MODE";
        Pids[235].b2_Name = "SPORT MODE";
        Pids[235].b3_Name = "SNOW MODE";
        Pids[235].b4_Name = "NORMAL MODE";
        // ECO MODE and SPORT MODE each label two bits, b1 and b5 for one and b2 and b6 for the
        // other. When this entry is enabled, both rows of each pair appear under one label.
        Pids[235].b5_Name = "ECO MODE";
        Pids[235].b6_Name = "SPORT MODE";
        Pids = Arrays.copyOf(Pids, Pids.size + 1);
        Pids[236] = Nissan_NC2_Pid();
        Pids[236].pid = "22131A0401";
        Pids[236].answerTamplate = "6" + Pids[236].pid.substring(1, 6);
        Pids[236].answerType = VALUE_TYPE_BOOLEAN;
        // This is the last table entry, index 236, so Pids holds 237 entries. b5 to b7 are left
        // unnamed here.
        Pids[236].b0_Name = "FP RELAY 3";
        Pids[236].b1_Name = "FP RELAY 2";
        Pids[236].b2_Name = "FUEL SHUTOFF/V 3";
        Pids[236].b3_Name = "FUEL SHUTOFF/V 2";
        Pids[236].b4_Name = "FUEL SHUTOFF/V 1";
    }

    /**
     * Builds one snapshot of every enabled entry. It clears the three lists and adds an UPDATE
     * TIME row. It then walks enabledPids in order and adds rows according to each answerType,
     * then appends the AT temperature rows. Finally it copies the lists into an Intent and returns
     * what tripComp.AddCalculatedValuesAndTrips gives back. It only reads value, strValue and the
     * bN_Value fields of the entries. It never writes them.
     */
    fun CreateNamesAndValues(time: Long, enATTemp: Boolean, atTemp1: Float, atTemp2: Float): Intent {
        val intent = Intent("com.calrerex.econtool")
        // vVal and vValF are aliases of names and floatValues, so clearing them clears the fields
        // themselves. All three lists start empty before any row is added.
        val vVal: MutableList<String> = names
        vVal.clear()
        values.clear()
        var vValF: MutableList<Float> = floatValues
        vValF.clear()
        // delta is the number of milliseconds since the previous call; when prevTime is 0 it is 0.
        // A time earlier than prevTime gives a negative delta, and that passes through the check
        // below unchanged.
        val delta = if (prevTime == 0L) {
            0L
        } else time - prevTime
        prevTime = time

        // Worked cases: a 1500 ms gap gives 1.5, a gap of exactly 6000 gives 6.0, and 6001 or more
        // gives 0. A long pause is therefore reported as no interval at all.
        val deltaTime = if (delta > 6000L) 0f else (delta.toFloat() / 1000f)

        // UPDATE TIME is always the first row, so names and values already hold one element before
        // any entry is read.
        addParam("UPDATE TIME", deltaTime.toString(), deltaTime)

        val MAX = enabledPids.size
        for (i_pid in 0 until MAX) {
            when (enabledPids[i_pid].answerType) {
                // Both numeric types share this branch. The loop follows enabledPids order, which
                // ReadEnabledPids sets to table order.
                VALUE_TYPE_FLOAT,
                VALUE_TYPE_DOUBLE_FLOAT -> {
                    // Entries with an empty name are skipped entirely. This covers the blank
                    // placeholders that ReadEnabledPids leaves for stored codes that are not in
                    // the table.
                    if (enabledPids[i_pid].name.length > 0) {
                        addParam(
                            enabledPids[i_pid].name,
                            utils.truncVal(enabledPids[i_pid].value).toString(),
                            enabledPids[i_pid].value
                        )
                        // The derived rows are added only for the boost voltage pid, and only when
                        // BoostA and BoostB are both non-zero. Example: BoostA 0.5, BoostB 0.2 and
                        // a value of 2.0 give ABS 1.2 and OVER 0.2, before utils.truncVal is
                        // applied to each.
                        if (enabledPids[i_pid].pid == "22110E0401" &&
                            BoostA != 0f &&
                            BoostB != 0f
                        ) {
                            // ABS = A * SEN + B
                            val ABS = utils.truncVal(BoostA * enabledPids[i_pid].value + BoostB)
                            addParam("TURBO BST SEN ABS", ABS.toString(), ABS)
                            // OVER = ABS - 1
                            val TMPOverPre = utils.truncVal(ABS - 1)
                            addParam("TURBO BST SEN OVER", TMPOverPre.toString(), TMPOverPre)
                        }
                    }
                }
                VALUE_TYPE_DTCCODE -> {
                    // The NaN float keeps floatValues the same length as names, even though this
                    // row is text only.
                    addParam(enabledPids[i_pid].name, enabledPids[i_pid].strValue, Float.NaN)
                }
                VALUE_TYPE_BOOLEAN -> {
                    // Each of the eight blocks follows one rule. Only a non-empty bN_Name gives a
                    // row, and only exactly 1.0f reads On. Any other value, such as 0 or 2.0,
                    // reads Off, while the raw float is still passed on.
                    if (enabledPids[i_pid].b0_Name != "") {
                        addParam(
                            enabledPids[i_pid].b0_Name,
                            if (enabledPids[i_pid].b0_Value == 1.0f) "On" else "Off",
                            enabledPids[i_pid].b0_Value
                        )
                    }
                    if (enabledPids[i_pid].b1_Name != "") {
                        addParam(
                            enabledPids[i_pid].b1_Name,
                            if (enabledPids[i_pid].b1_Value == 1.0f) "On" else "Off",
                            enabledPids[i_pid].b1_Value
                        )
                    }
                    if (enabledPids[i_pid].b2_Name != "") {
                        addParam(
                            enabledPids[i_pid].b2_Name,
                            if (enabledPids[i_pid].b2_Value == 1.0f) "On" else "Off",
                            enabledPids[i_pid].b2_Value
                        )
                    }
                    if (enabledPids[i_pid].b3_Name != "") {
                        addParam(
                            enabledPids[i_pid].b3_Name,
                            if (enabledPids[i_pid].b3_Value == 1.0f) "On" else "Off",
                            enabledPids[i_pid].b3_Value
                        )
                    }
                    if (enabledPids[i_pid].b4_Name != "") {
                        addParam(
                            enabledPids[i_pid].b4_Name,
                            if (enabledPids[i_pid].b4_Value == 1.0f) "On" else "Off",
                            enabledPids[i_pid].b4_Value
                        )
                    }
                    if (enabledPids[i_pid].b5_Name != "") {
                        addParam(
                            enabledPids[i_pid].b5_Name,
                            if (enabledPids[i_pid].b5_Value == 1.0f) "On" else "Off",
                            enabledPids[i_pid].b5_Value
                        )
                    }
                    if (enabledPids[i_pid].b6_Name != "") {
                        addParam(
                            enabledPids[i_pid].b6_Name,
                            if (enabledPids[i_pid].b6_Value == 1.0f) "On" else "Off",
                            enabledPids[i_pid].b6_Value
                        )
                    }
                    // b7 is the last bit checked. Hint rows are added only after all eight bit
                    // checks, so a hint row always follows its entry's On/Off rows.
                    if (enabledPids[i_pid].b7_Name != "") {
                        addParam(
                            enabledPids[i_pid].b7_Name,
                            if (enabledPids[i_pid].b7_Value == 1.0f) "On" else "Off",
                            enabledPids[i_pid].b7_Value
                        )
                    }
                    // GEAR POSITION: value is truncated to an Int and masked to its low three
                    // bits. 0 to 5 show as gears 1 to 6, and 6 or 7 show ERROR. Example: value 3.0
                    // gives tint 3 and the text 4. The float passed on is tint, not the gear
                    // number.
                    if (enabledPids[i_pid].pid == "2211830401") {
                        val tint = enabledPids[i_pid].value.toInt() and 0x07
                        val aux = when (tint) {
                            0 -> "1"
                            1 -> "2"
                            2 -> "3"
                            3 -> "4"
                            4 -> "5"
                            5 -> "6"
                            else -> "ERROR"
                        }
                        addParam(enabledPids[i_pid].hint, aux, tint.toFloat())
                    }
                    // Example: value 9.0 gives 9 & 7 = 1, which is shown as Hi with float 1.
                    if (enabledPids[i_pid].pid == "2213080401") {
                        val tint = enabledPids[i_pid].value.toInt() and 0x07
                        val aux = when (tint) {
                            0 -> "Lo"
                            1 -> "Hi"
                            2 -> "Mid"
                            else -> ""
                        }
                        addParam(enabledPids[i_pid].hint, aux, tint.toFloat())
                    }
                    // Example: value 2.0 shows Low. Value 5.0 masks to 5 and shows ERROR.
                    if (enabledPids[i_pid].pid == "22118F0401") {
                        val tint = enabledPids[i_pid].value.toInt() and 0x07
                        val aux = when (tint) {
                            0 -> "Hi"
                            1 -> "Mid"
                            2 -> "Low"
                            else -> "ERROR"
                        }
                        addParam(enabledPids[i_pid].hint, aux, tint.toFloat())
                    }
                    if (enabledPids[i_pid].pid == "2213050401") {
                        // The 0x03 mask keeps tint between 0 and 3, so the else branch is never
                        // reached. Value 6.0 gives 6 & 3 = 2 and shows Mode3.
                        val tint = enabledPids[i_pid].value.toInt() and 0x03
                        val aux = when (tint) {
                            0 -> "Mode1"
                            1 -> "Mode2"
                            2,
                            3 -> "Mode3"
                            else -> "ERROR"
                        }
                        addParam(enabledPids[i_pid].hint, aux, tint.toFloat())
                    }
                    if (enabledPids[i_pid].pid == "22130B0401") {
                        // tint keeps only bits 4 and 5, so it is one of 0x00, 0x10, 0x20 or 0x30.
                        // The float passed on is that masked number. Example: value 55.0 gives 55
                        // & 0x30 = 48, and 48 is 0x30, so the row shows Hi.
                        val tint = enabledPids[i_pid].value.toInt() and 0x30
                        val aux = when (tint) {
                            0x10,
                            0x30 -> "Hi"
                            0x20 -> "Lo"
                            0x00 -> "Off"
                            else -> "ERROR"
                        }
                        addParam(enabledPids[i_pid].hint, aux, tint.toFloat())
                    }
                    if (enabledPids[i_pid].pid == "2213130401") {
                        // Example: value 12.0 masks to 4 and shows Low. Value 6.0 masks to 6 and
                        // shows Mid.
                        val tint = enabledPids[i_pid].value.toInt() and 0x07
                        val aux = when (tint) {
                            0 -> "Off"
                            1 -> "Hi"
                            2 -> "Mid"
                            3 -> "Hi"
                            4 -> "Low"
                            5 -> "Hi"
                            6 -> "Mid"
                            7 -> "Hi"
                            else -> "ERROR"
                        }
                        addParam(enabledPids[i_pid].hint, aux, tint.toFloat())
                    }
                }
            }
        }
        // A value of -100f for atTemp2 marks a missing second temperature. In that case one
        // combined AT/CVT Temp row is added; otherwise two rows are added. When enATTemp is false,
        // nothing is added in either branch. The comparison is exact, so -100.0001 counts as a
        // real second reading.
        if (atTemp2 == -100f) {
            if (enATTemp) addParam("AT/CVT Temp", atTemp1.toString(), atTemp1)
        } else {
            if (enATTemp) {
                addParam("AT Temp 1", atTemp1.toString(), atTemp1)
                addParam("AT Temp 2", atTemp2.toString(), atTemp2)
            }
        }

        // Names and ECUNames receive the same labels. toTypedArray and toFloatArray copy the
        // lists, so the Intent keeps this snapshot after the lists are cleared on the next call.
        if (names!!.isNotEmpty() && values!!.isNotEmpty()) {
            intent.putExtra("Names", names!!.toTypedArray())
            intent.putExtra("ECUNames", names!!.toTypedArray())
            intent.putExtra("Values", values!!.toTypedArray())
            intent.putExtra("FloatValues", floatValues!!.toFloatArray())
        }

        // When the flag is false, it is set in memory and PaidModules is stored as true. NC1NC2 is
        // then added as false, but only if that key is missing. After this, both keys exist and
        // PaidModules is true, so a table built later starts with bNC1NC2Pay true. commit writes
        // synchronously on the calling thread.
        if (!bNC1NC2Pay) {
            bNC1NC2Pay = true
            ctx.getSharedPreferences("PaidModules", Context.MODE_PRIVATE).edit().putBoolean("PaidModules", true).commit()
            if (!ctx.getSharedPreferences("PaidModules", Context.MODE_PRIVATE).contains("NC1NC2"))
                ctx.getSharedPreferences("PaidModules", Context.MODE_PRIVATE).edit().putBoolean("NC1NC2", false).commit()
        }

        return tripComp.AddCalculatedValuesAndTrips(intent)
    }

    /**
     * Returns one multi-line string per table entry, at the same index as in Pids. Each string is
     * the pid code, then the translated name, each non-empty bit label from b0 to b7, and the
     * hint, joined by newlines. Example: entry 112 gives 2211830401, a newline and the translation
     * of GEAR POSITION. An entry with no labels gives its bare pid.
     */
    fun GetAllPidsNames(): Array<String> {
        val vID = Array(Pids.size) { "" }
        for (i in 0 until Pids.size) {
            vID[i] = ""
        }
        for (i in 0 until Pids.size) {
            var ID = ""
            ID += Pids[i].pid
            if (Pids[i].name.length > 0) ID += "\n" + trslt.translate(Pids[i].name, true)
            if (Pids[i].b0_Name.length > 0) ID += "\n" + trslt.translate(Pids[i].b0_Name, true)
            if (Pids[i].b1_Name.length > 0) ID += "\n" + trslt.translate(Pids[i].b1_Name, true)
            if (Pids[i].b2_Name.length > 0) ID += "\n" + trslt.translate(Pids[i].b2_Name, true)
            if (Pids[i].b3_Name.length > 0) ID += "\n" + trslt.translate(Pids[i].b3_Name, true)
            if (Pids[i].b4_Name.length > 0) ID += "\n" + trslt.translate(Pids[i].b4_Name, true)
            if (Pids[i].b5_Name.length > 0) ID += "\n" + trslt.translate(Pids[i].b5_Name, true)
            if (Pids[i].b6_Name.length > 0) ID += "\n" + trslt.translate(Pids[i].b6_Name, true)
            if (Pids[i].b7_Name.length > 0) ID += "\n" + trslt.translate(Pids[i].b7_Name, true)
            if (Pids[i].hint.length > 0) ID += "\n" + trslt.translate(Pids[i].hint, true)
            vID[i] = ID
        }
        return vID
    }

    /**
     * Reads the stored SupportedPids set and keeps the codes that match a table entry. It returns
     * their texts, built as in GetAllPidsNames, in the iteration order of the stored set. When
     * nothing is stored, the single default entry matches no pid, so the result is empty.
     */
    fun ReadSupportedPidsAndNames():Array<String> {  //Читаем поддерживаемые пиды из памяти, в виде массива Имен
        var defaultsSupportedPids = HashSet<String>()
        defaultsSupportedPids.add("необходимо хотя бы раз соединиться с эбу")
        // getStringSet can return the stored set object itself. This method only reads it and
        // converts it to an array.
        var supportedPids: Set<String> = sPref.getStringSet("SupportedPids", defaultsSupportedPids)!!

        var tmpPids = supportedPids.toTypedArray()
        var supportedPidsArrayList = ArrayList<String>(0)

        for (i in 0..tmpPids.size-1) {
            for (i1 in 0..Pids.size-1) {
                // The inner loop does not stop at the first match, so a code that appears twice in
                // Pids would be listed twice. A stored code with no table entry is skipped without
                // notice.
                if (tmpPids[i] == Pids[i1].pid) {
                    var value = Pids[i1].pid
                    if (Pids[i1].name.length > 0) value += "\n" + trslt.translate(Pids[i1].name, true)
                    if (Pids[i1].b0_Name.length > 0) value += "\n" + trslt.translate(Pids[i1].b0_Name, true)
                    if (Pids[i1].b1_Name.length > 0) value += "\n" + trslt.translate(Pids[i1].b1_Name, true)
                    if (Pids[i1].b2_Name.length > 0) value += "\n" + trslt.translate(Pids[i1].b2_Name, true)
                    if (Pids[i1].b3_Name.length > 0) value += "\n" + trslt.translate(Pids[i1].b3_Name, true)
                    if (Pids[i1].b4_Name.length > 0) value += "\n" + trslt.translate(Pids[i1].b4_Name, true)
                    if (Pids[i1].b5_Name.length > 0) value += "\n" + trslt.translate(Pids[i1].b5_Name, true)
                    if (Pids[i1].b6_Name.length > 0) value += "\n" + trslt.translate(Pids[i1].b6_Name, true)
                    if (Pids[i1].b7_Name.length > 0) value += "\n" + trslt.translate(Pids[i1].b7_Name, true)
                    if (Pids[i1].hint.length > 0) value += "\n" + trslt.translate(Pids[i1].hint, true)
                    // Leaving out texts equal to the bare pid keeps label-less entries, such as
                    // index 226, out of the returned list.
                    if (value != Pids[i1].pid) supportedPidsArrayList.add(value)
                }
            }
        }
        // this. is needed because the local supportedPids hides the field. The field receives
        // every stored code, including codes the table does not know and the default entry when
        // nothing is stored.
        this.supportedPids = tmpPids
        return supportedPidsArrayList.toTypedArray()
    }


    /**
     * Loads the EnabledPids set and updates every table entry's enabled flag. It fills enabledPids
     * with the matching entries in table order and returns their codes in the same order. It must
     * run before CreateNamesAndValues can report any entry.
     */
    fun ReadEnabledPids():Array<String> {  //Читаем включенные пиды из памяти, в виде массива кодов пидов
        var enabledPids = HashSet<String>()
        var enabledPidsArrayList = ArrayList<String>(0)
        enabledPids.add("")

        // When nothing is stored, the default set holds one empty string, and no pid equals it, so
        // no entry is enabled.
        var enabledPidsRead: Set<String> = sPref.getStringSet("EnabledPids", enabledPids)!!

        // The array is sized by the stored set, not by the number of matches. Each stored code
        // that is not in the table, and also the default empty string, leaves a trailing
        // placeholder with an empty name and type 0, which CreateNamesAndValues skips. Example:
        // three stored codes of which two are known give two real entries, then one placeholder.
        this.enabledPids = Array<Nissan_NC2_Pid>(enabledPidsRead.size) { Nissan_NC2_Pid() } // Включенные Pid

        var id=0
        for (i1 in 0..Pids.size-1) {
            // Every entry is reassigned here, so an entry whose code was removed from the stored
            // set becomes false again.
            Pids[i1].enabled = enabledPidsRead.contains(Pids[i1].pid)
            if (enabledPidsRead.contains(Pids[i1].pid)) {
                enabledPidsArrayList.add(Pids[i1].pid)
                // Stores the table's own object, not a copy. id stays inside the array only while
                // no two table entries share a pid. A shared pid would be counted twice against
                // one stored code.
                this.enabledPids[id] = Pids[i1]
                id++
            }
        }
        return enabledPidsArrayList.toTypedArray()
    }

    fun ReadSupportedAT() {  //Читаем поддерживаемые пиды Акпп из памяти
        var supportedAt = HashSet<String>()
        var supportedPidsArrayList = ArrayList<String>(0)
        // With nothing stored, supportedAT becomes a one-element array holding an empty string,
        // not an empty array.
        supportedAt.add("")

        // Reads the SupportedAT key. The array follows the iteration order of the returned set.
        var supportedAtRead: Set<String> = sPref.getStringSet("SupportedAT", supportedAt)!!
        supportedAT = supportedAtRead.toTypedArray()
    }

    /**
     * Same pattern as ReadSupportedAT, for the SupportedLearnings key. When nothing is stored,
     * supportedLearnings becomes one empty string rather than an empty array.
     */
    fun ReadSupportedLearnings() {  //Читаем поддерживаемые пиды самообучения из памяти
        var supportedAt = HashSet<String>()
        var supportedPidsArrayList = ArrayList<String>(0)
        supportedAt.add("")

        var supportedLearningsRead: Set<String> = sPref.getStringSet("SupportedLearnings", supportedAt)!!
        supportedLearnings = supportedLearningsRead.toTypedArray()
    }

    /**
     * Same pattern again, for the SupportedCorrections key, with the same one-empty-string result
     * when nothing is stored.
     */
    fun ReadSupportedCorrections() {  //Читаем поддерживаемые пиды коррекций из памяти
        var supportedAt = HashSet<String>()
        var supportedCorrectionsArrayList = ArrayList<String>(0)
        supportedAt.add("")

        var supportedCorrectionsRead: Set<String> = sPref.getStringSet("SupportedCorrections", supportedAt)!!
        supportedCorrections = supportedCorrectionsRead.toTypedArray()
    }

    //Проверяем правильность ответа
    fun CheckNC2Ansewr (Data:String) : Boolean {
        // Data is converted to bytes, and at least one byte is needed, because reading Answer[0]
        // on an empty array throws.
        var Answer  = Utils().StringToByteArray(Data)

        // The first byte must equal the number of bytes that follow it, not counting the final
        // checksum, which is size − 2. Bytes are signed, so a first byte of 0x80 or above reads as
        // negative and never matches.
        if (Answer[0].toInt() != Answer.size - 2) return false

        // The checksum is the wrapping byte sum of every byte except the last, including the
        // length byte, and Byte addition wraps modulo 256. Example: for bytes 02 10 20 32, the
        // length 2 equals 4 − 2, and 02 + 10 + 20 = 32, so the answer is accepted.
        var crc: Byte = 0
        for (i in 0..Answer.size - 2) {
            crc = (crc + Answer[i].toByte()).toByte()
        }

        // Both sides are compared as Byte, so the signs agree. A sum of 0xF0 and a last byte of
        // 0xF0 both read as -16.
        if (crc != Answer[Answer.size - 1]) return false

        return true
    }

    /**
     * addParam writes all three lists of CreateNamesAndValues. Adding to all three at once keeps
     * their indexes aligned, and the Intent extras rely on that alignment.
     */
    private fun addParam(name: String, value: String, floatValue: Float){
        names.add(name)
        values.add(value)
        floatValues.add(floatValue)
    }

    inner class Nissan_NC2_Pid{
        /**
         * The request code as text. Every lookup in this class compares it by exact string
         * equality, so letter case and length must match the stored sets.
         */
        var pid:String = "" //код Пида
        var name:String = ""    //Имя пида
        /**
         * The default is read from the outer instance, which is why this class is inner. Every
         * entry is tied to the table object that created it.
         */
        var answerType:Int = VALUE_TYPE_FLOAT
        var answerTamplate:String =""  //Максимальный ответ в зависимости от длинны
        /**
         * The default of 0.01 applies to every entry that never sets k. In this table these are
         * the bit-flag entries, GEAR POSITION, FP STATUS and CURRENT DTC.
         */
        var k:Float = 0.01F    //Scale начальный
        /**
         * Bit labels: an empty string means that bit gets no row in CreateNamesAndValues and no
         * line in the listing texts.
         */
        var b0_Name:String = ""
        var b1_Name:String = ""
        var b2_Name:String = ""
        var b3_Name:String = ""
        var b4_Name:String = ""
        var b5_Name:String = ""
        var b6_Name:String = ""
        var b7_Name:String = ""
        /**
         * Bit values are read by CreateNamesAndValues, which treats only exactly 1.0f as On. The
         * table leaves them all at 0.
         */
        var b0_Value:Float = 0F
        var b1_Value:Float = 0F
        var b2_Value:Float = 0F
        var b3_Value:Float = 0F
        var b4_Value:Float = 0F
        var b5_Value:Float = 0F
        var b6_Value:Float = 0F
        var b7_Value:Float = 0F
        /**
         * value feeds the numeric rows, and also the hint rows after Int truncation and masking.
         * strValue is read only for the DTC row.
         */
        var value:Float = 0F
        var strValue:String = ""
        /**
         * A label for the decoded row that some bit-flag entries add after their bit rows. It also
         * comes last in the listing texts.
         */
        var hint:String = ""
        /**
         * ReadEnabledPids sets this to whether the pid is in the stored EnabledPids set, and it
         * recomputes the flag for every entry on each call.
         */
        var enabled:Boolean = false
        var shortbyte = false //беззнаковый 1 байтовый
        var smallint = false    //Беззнаковый 2 байтовый
        /**
         * The default truncVal is 3. The table sets 1 only for VHCL SPEED SE at index 1.
         */
        var truncVal:Int = 3
        /**
         * The offset defaults to 0 and is set only by entries that need a non-zero value.
         */
        var a:Float = 0F
    }
}
