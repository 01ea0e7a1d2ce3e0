package com.calrerex.econtool.protocols.toyota_jdm

import android.content.Context
import android.content.Intent
import com.calrerex.econtool.utils.Utils

/**
 * Builds a broadcast intent from the enabled pid answers, one name, text and float per pid, using
 * the formula text of each pid to decode its raw bytes.
 */
class Toyota_JDM_Pids {

    /**
     * Time of the previous call. 0 means no call has happened yet.
     */
    private var prevTime: Long = 0
    private var enabledPids: Array<Toyota_JDM_Pid> = emptyArray()

    private var names = ArrayList<String>()
    private var values = ArrayList<String>()
    private val floatValues = ArrayList<Float>()
    private val utils = Utils()
    /**
     * This stays false until the first call finishes the preference writes below, and it is never
     * set back to false.
     */
    private var bToyotaJdmPay = false

    /**
     * Each call decodes every enabled pid from its last raw answer and reports the time since the
     * previous call. The caller must pass a steadily increasing time in milliseconds for UPDATE
     * TIME to make sense.
     */
    fun CreateNamesAndValues(time: Long): Intent {
        val retIntent = Intent("com.calrerex.econtool")

        // The lists are cleared on every call, so the arrays sent out hold only this call's
        // values.
        names.clear()
        values.clear()
        floatValues.clear()

        // The first call has no earlier timestamp, so it reports 0 rather than the whole time
        // since startup. Every later call reports the time since the previous call, in the same
        // units as `time`.
        val updateTime = if (prevTime == 0L) 0L else time - prevTime
        prevTime = time

        // Gaps longer than 6 s are reported as 0
        val utime = if (updateTime > 6000) 0L else updateTime

        // Milliseconds become seconds, so 2500 gives 2.5. The variable is then reused for each pid
        // value below.
        var dblVal = utime / 1000f
        // UPDATE TIME is always added first, before any pid value, on every call.
        this.addParam("UPDATE TIME", dblVal.toString(), dblVal)

        for (pid in enabledPids) {
            // The parameter name is the pid text after its first space
            val pidNam = pid.pid.substring(pid.pid.indexOf(" ") + 1)
            // The formula text must match one of these branches exactly, including spaces and
            // case. A formula that matches none falls through and adds no parameter for this pid.
            // Letters map to answer bytes A=0, B=1, C=2, D=3, E=4, F=5. A branch that reads a byte
            // beyond the end of rawAnswer throws an index exception.
            when (pid.formule) {
                "(A*256+B)" -> {
                    // Two bytes are combined as a 16-bit value, high byte first. For example,
                    // A=0x12 and B=0x34 give 4660.
                    dblVal = (utils.BtoI(pid.rawAnswer[0]) * 256 + utils.BtoI(pid.rawAnswer[1])).toFloat()
                    this.addParam(pidNam, utils.truncVal(dblVal).toString(), dblVal)
                }
                "(A*256+B)/100" -> {
                    dblVal = ((utils.BtoI(pid.rawAnswer[0]) * 256 + utils.BtoI(pid.rawAnswer[1])) / 100f)
                    this.addParam(pidNam, utils.truncVal(dblVal).toString(), dblVal)
                }
                "(A*256+B)/4" -> {
                    dblVal = ((utils.BtoI(pid.rawAnswer[0]) * 256 + utils.BtoI(pid.rawAnswer[1])) / 4f)
                    this.addParam(pidNam, utils.truncVal(dblVal).toString(), dblVal)
                }
                "(A*256+B)*0.24414-7999.98" -> {
                    // The offset centres the 16-bit range on zero: a raw value of 32768 times
                    // 0.24414 is about 7999.98, giving about 0. A raw value of 0 gives -7999.98.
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
                    // This uses bytes C and D, so the answer must hold at least four bytes.
                    dblVal = ((utils.BtoI(pid.rawAnswer[2]) * 256 + utils.BtoI(pid.rawAnswer[3])) * 0.009765625f)
                    this.addParam(pidNam, utils.truncVal(dblVal).toString(), dblVal)
                }
                "((C*256+D)*0.00390625)-128" -> {
                    dblVal = ((utils.BtoI(pid.rawAnswer[2]) * 256 + utils.BtoI(pid.rawAnswer[3])) * 0.00390625f - 128)
                    this.addParam(pidNam, utils.truncVal(dblVal).toString(), dblVal)
                }
                "((C*256+D)*40/32768)+2.5" -> {
                    // The float conversion happens before the multiply and divide, so the result
                    // is not truncated to an integer. A raw value of 0 gives 2.5, and 32768 gives
                    // 42.5.
                    dblVal = (utils.BtoI(pid.rawAnswer[2]) * 256 + utils.BtoI(pid.rawAnswer[3])).toFloat() * 40 / 32768 + 2.5f
                    this.addParam(pidNam, utils.truncVal(dblVal).toString(), dblVal)
                }
                "(E*256+F)*0.006103516" -> {
                    // This uses bytes E and F, so the answer must hold at least six bytes.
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
                    // A raw value of 32768 times 0.08 is 2621.44, so the midpoint reads 0. A raw
                    // value of 0 gives -2621.44.
                    dblVal = ((utils.BtoI(pid.rawAnswer[0]) * 256 + utils.BtoI(pid.rawAnswer[1])) * 0.08f - 2621.44f)
                    this.addParam(pidNam, utils.truncVal(dblVal).toString(), dblVal)
                }
                "(A*256+B)/1000" -> {
                    dblVal = ((utils.BtoI(pid.rawAnswer[0]) * 256 + utils.BtoI(pid.rawAnswer[1])) / 1000f)
                    this.addParam(pidNam, utils.truncVal(dblVal).toString(), dblVal)
                }
                "(A*256+B)*10" -> {
                    dblVal = ((utils.BtoI(pid.rawAnswer[0]) * 256 + utils.BtoI(pid.rawAnswer[1])) * 10).toFloat()
                    this.addParam(pidNam, utils.truncVal(dblVal).toString(), dblVal)
                }
                "(A*256+B)*100/65536" -> {
                    // The value is converted to float before dividing, so small raw values keep
                    // their fraction. 65535 gives about 99.998 and 32768 gives 50.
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
                "(A*256+B)*0.0125" -> {
                    dblVal = ((utils.BtoI(pid.rawAnswer[0]) * 256 + utils.BtoI(pid.rawAnswer[1])) * 0.0125f)
                    this.addParam(pidNam, utils.truncVal(dblVal).toString(), dblVal)
                }
                "(A*256+B)*0.1-90" -> {
                    // A raw value of 900 gives 0, and 0 gives -90.
                    dblVal = ((utils.BtoI(pid.rawAnswer[0]) * 256 + utils.BtoI(pid.rawAnswer[1])) * 0.1f - 90f)
                    this.addParam(pidNam, utils.truncVal(dblVal).toString(), dblVal)
                }
                "((A*256+B)/10)-40" -> {
                    // A raw value of 400 gives 0, and 0 gives -40.
                    dblVal = ((utils.BtoI(pid.rawAnswer[0]) * 256 + utils.BtoI(pid.rawAnswer[1])) / 10f - 40f)
                    this.addParam(pidNam, utils.truncVal(dblVal).toString(), dblVal)
                }
                "((A*256+B)/4)-8.192" -> {
                    // A raw value of 0 gives -8.192, and 100 gives 16.808.
                    dblVal = ((utils.BtoI(pid.rawAnswer[0]) * 256 + utils.BtoI(pid.rawAnswer[1])) / 4f - 8.192f)
                    this.addParam(pidNam, utils.truncVal(dblVal).toString(), dblVal)
                }
                "(D*256+E)*1.125-36864" -> {
                    // Here the value comes from bytes D and E, not A and B. A raw value of 32768
                    // times 1.125 is 36864, giving 0.
                    dblVal = ((utils.BtoI(pid.rawAnswer[3]) * 256 + utils.BtoI(pid.rawAnswer[4])) * 1.125f - 36864f)
                    this.addParam(pidNam, utils.truncVal(dblVal).toString(), dblVal)
                }
                "A" -> {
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
                    // A value of 40 reads 0, and 0 reads -40.
                    dblVal = utils.BtoI(pid.rawAnswer[0]).toFloat() - 40
                    this.addParam(pidNam, utils.truncVal(dblVal).toString(), dblVal)
                }
                "ATRV" -> {
                    // This branch parses the answer as text, not as bytes. It drops spaces, "v",
                    // "V" and the ">" prompt, so "12.4V>" becomes 12.4. Text that still does not
                    // parse as a number gives 0 instead of an error.
                    dblVal = pid.rawAnswer.toByteArray().toString(Charsets.UTF_8).replace(" ", "").replace("v", "").replace("V", "").replace(">", "").toFloatOrNull() ?: 0f
                    this.addParam(pidNam, utils.truncVal(dblVal).toString(), dblVal)
                }
                "A*0.004+0.5" -> {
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
                    // A value of 128 reads 0, and 0 reads -64.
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
                    // A value of 64 gives about 0.0, and 0 gives -10.
                    dblVal = utils.BtoI(pid.rawAnswer[0]) * 0.1563f - 10
                    this.addParam(pidNam, utils.truncVal(dblVal).toString(), dblVal)
                }
                "A*20/256-10" -> {
                    // The float conversion comes first, so 20/256 does not become integer 0. A
                    // value of 128 reads 0.
                    dblVal = utils.BtoI(pid.rawAnswer[0]).toFloat() * 20 / 256 - 10
                    this.addParam(pidNam, utils.truncVal(dblVal).toString(), dblVal)
                }
                "A*20/256" -> {
                    dblVal = utils.BtoI(pid.rawAnswer[0]).toFloat() * 20 / 256
                    this.addParam(pidNam, utils.truncVal(dblVal).toString(), dblVal)
                }
                "A*5/256" -> {
                    // With A=256 this would be 5. A value of 128 gives 2.5.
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
                    // A value of 255 gives exactly 100, and 128 gives about 50.2.
                    dblVal = utils.BtoI(pid.rawAnswer[0]).toFloat() * 100 / 255
                    this.addParam(pidNam, utils.truncVal(dblVal).toString(), dblVal)
                }
                "A/128" -> {
                    dblVal = utils.BtoI(pid.rawAnswer[0]).toFloat() / 128
                    this.addParam(pidNam, utils.truncVal(dblVal).toString(), dblVal)
                }
                "A*1280/65536" -> {
                    // A value of 128 gives 2.5.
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
                    // A value of 128 gives about -0.03, and 0 gives -100.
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
                    // The label starts as Digs(0) and is kept whenever no case below matches. The
                    // float sent is the masked integer, while the text is the translated label.
                    var digsString = trslt.Digs(0)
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
                    // The mask keeps only the top two bits, so intValue can only be 0x00, 0x40,
                    // 0x80 or 0xC0. The float sent is that masked value, e.g. 0x80 gives 128, not
                    // 2.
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
                    val intValue = utils.BtoI(pid.rawAnswer[0])
                    when(intValue) {
                        0 -> digsString = trslt.Digs(34)
                        1 -> digsString = trslt.Digs(35)
                    }
                    this.addParam(pidNam, digsString, intValue.toFloat())
                }
                "CASE ((A shr 2) and $03) OF $00:DIG30 $01:DIG31 $02:DIG32 $03:DIG33 ELSE DIG00" -> {
                    var digsString = trslt.Digs(0)
                    // The shift moves bits 2..3 down before masking. For example, A=0x2C gives
                    // 0x0B after the shift and 3 after the mask, which selects Digs(33).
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
                    // Only the exact single-bit values listed here match. A byte with several bits
                    // set, e.g. 0x03, falls back to Digs(0).
                    var digsString = trslt.Digs(0)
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
                    // Only the low seven bits are kept, so the result ranges from 0 to 127.
                    dblVal = (utils.BtoI(pid.rawAnswer[0]) and 0x7F).toFloat()
                    this.addParam(pidNam, utils.truncVal(dblVal).toString(), dblVal)
                }
                "A and $07" -> {
                    // Only the low three bits are kept, so the result ranges from 0 to 7.
                    dblVal = (utils.BtoI(pid.rawAnswer[0]) and 0x07).toFloat()
                    this.addParam(pidNam, utils.truncVal(dblVal).toString(), dblVal)
                }
                "IF ((A and $01)>0):BIT0-S1 ELSE BIT0-S0" -> {
                    // The bit test gives 1f or 0f. The first argument to Bits picks which label
                    // set is used, so the same bit can show different text in different branches.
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
                    this.addParam(pidNam, trslt.Bits(2, dblVal), dblVal)
                }
                "IF ((A and $10)>0):BIT3-S1 ELSE BIT3-S0" -> {
                    dblVal = if ((utils.BtoI(pid.rawAnswer[0]) and 0x10) > 0) 1f else 0f
                    this.addParam(pidNam, trslt.Bits(3, dblVal), dblVal)
                }
                "IF ((A and $01)>0):BIT4-S1 ELSE BIT4-S0" -> {
                    dblVal = if ((utils.BtoI(pid.rawAnswer[0]) and 0x01) > 0) 1f else 0f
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
                    this.addParam(pidNam, trslt.Bits(7, dblVal), dblVal)
                }
                "IF ((B and $01)>0):BIT0-S1 ELSE BIT0-S0" -> {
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


        // Extras are attached only when both lists have entries. Otherwise the intent goes on
        // without Names, Values or FloatValues.
        if (names.isNotEmpty() && values.isNotEmpty()) {
            retIntent.putExtra("Names", names.toTypedArray())
            // The same name array is sent under both "Names" and "ECUNames".
            retIntent.putExtra("ECUNames", names.toTypedArray())
            retIntent.putExtra("Values", values.toTypedArray())
            // The float array gives the numeric value for each entry in "Values". For label
            // branches this is the raw or masked integer, not the shown text.
            retIntent.putExtra("FloatValues", floatValues.toFloatArray())
        }

        // This block runs at most once per instance of this class. commit() writes to disk
        // synchronously before the method goes on.
        if (!bToyotaJdmPay) {
            bToyotaJdmPay = true
            ctx.getSharedPreferences("PaidModules", Context.MODE_PRIVATE).edit().putBoolean("PaidModules", true).commit()

            // "ToyotaJDM" is written only when it is absent, so an existing value, true or false,
            // is never overwritten here.
            if (!ctx.getSharedPreferences("PaidModules", Context.MODE_PRIVATE).contains("ToyotaJDM")) {
                ctx.getSharedPreferences("PaidModules", Context.MODE_PRIVATE).edit().putBoolean("ToyotaJDM", false).commit()
            }
        }

        // The intent is returned only after AddCalculatedValuesAndTrips has processed it, so its
        // result, not retIntent itself, goes to the caller.
        return tripComp.AddCalculatedValuesAndTrips(retIntent)
    }

}
