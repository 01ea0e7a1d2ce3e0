/*
 * Builds the CVT parameter table and its display labels. setPidsVersion joins the common list with
 * one version-specific list into Pids. ReadSupportedPidsAndNames then matches the pid codes stored
 * in preferences against Pids, returns labels and fills SupportedPids. ReadEnabledPids checks
 * SupportedPids, so it gives the intended result only after the supported list has been read.
 * CheckNC3_CVTAnsewr validates a raw answer by its length byte and an additive checksum, and each
 * Nissan_NC3_CVT_Pid record holds one pid's names, values and lookup lists.
 */
package com.calrerex.econtool.protocols.nc3.nc3_cvt

import com.calrerex.econtool.utils.Utils

// Members used here but declared in other parts of the class:
//   val SPref: SharedPreferences
//   val VALUE_TYPE_BOOLEAN: Int
//   val Trslt: ParamsInfo
class Nissan_NC3_CVT_Pids {
    /**
     * Stays empty until setPidsVersion runs, so before that only the "2101" shortcut in
     * ReadSupportedPidsAndNames yields labels.
     */
    private var Pids = arrayOf<Nissan_NC3_CVT_Pid>()
    private var PidsCommon: Array<Nissan_NC3_CVT_Pid>? = null
    private var PidsV1: Array<Nissan_NC3_CVT_Pid>? = null
    private var PidsV2: Array<Nissan_NC3_CVT_Pid>? = null
    private var PidsV3: Array<Nissan_NC3_CVT_Pid>? = null
    private var EnabledPids = arrayOf<String>()
    private var SupportedPids = arrayOf<String>()
    private var names = ArrayList<String>()
    private var values = ArrayList<String>()
    private val floatValues = ArrayList<Float>()

    /**
     * Each stored code is looked up in Pids, and its label is the pid followed by its non-empty
     * translated name, bit names and hint, one per line. A stored "2101" short-circuits to a fixed
     * three-entry list without consulting Pids. Output order follows the stored set's iteration
     * order.
     */
    fun ReadSupportedPidsAndNames(): Array<String> {
        val sDefault = hashSetOf("2103","2110")
        // When the key is missing, the default set of "2103" and "2110" is returned, so the !!
        // assertion holds on a first run.
        val S = (SPref.getStringSet("SupportedPids", sDefault))!!
        if (S.contains("2101")) { // return the default custom list
            SupportedPids = arrayOf("2101", "2103", "2110")
            return arrayOf(
                "2101\nCurrent CVT Values",
                "2103\nCVTF DETERIORATION DATE",
                "2110\nCVT-A, CVT-B\nHCOUNT\nHHCOUNT"
            )
        }
        val spaw = S.toTypedArray()
        val PidsToReturn = ArrayList<String>(0)
        for (i in spaw.indices) {
            for (j in Pids.indices) {
                if (spaw[i] == Pids[j].pid) {
                    var s = Pids[j].pid
                    if (Pids[j].name.isNotEmpty()) {
                        s += "\n" + Trslt.translate(Pids[j].name,true)
                    }
                    if (Pids[j].B0_Name.isNotEmpty()) {
                        s += "\n" + Trslt.translate(Pids[j].B0_Name,true)
                    }
                    if (Pids[j].B1_Name.isNotEmpty()) {
                        s += "\n" + Trslt.translate(Pids[j].B1_Name,true)
                    }
                    if (Pids[j].B2_Name.isNotEmpty()) {
                        s += "\n" + Trslt.translate(Pids[j].B2_Name,true)
                    }
                    if (Pids[j].B3_Name.isNotEmpty()) {
                        s += "\n" + Trslt.translate(Pids[j].B3_Name,true)
                    }
                    if (Pids[j].B4_Name.isNotEmpty()) {
                        s += "\n" + Trslt.translate(Pids[j].B4_Name,true)
                    }
                    if (Pids[j].B5_Name.isNotEmpty()) {
                        s += "\n" + Trslt.translate(Pids[j].B5_Name,true)
                    }
                    if (Pids[j].B6_Name.isNotEmpty()) {
                        s += "\n" + Trslt.translate(Pids[j].B6_Name,true)
                    }
                    if (Pids[j].B7_Name.isNotEmpty()) {
                        s += "\n" + Trslt.translate(Pids[j].B7_Name,true)
                    }
                    if (Pids[j].hint.isNotEmpty()) {
                        s += "\n" + Trslt.translate(Pids[j].hint,true)
                    }
                    // Entries whose label is just the bare pid are dropped because they have no
                    // names or hint. Example: pid "2103" with name "X" adds "2103\nX"
                    // (translated). "2101" never comes out of this loop, and "2110" is handled by
                    // the next step.
                    if ((Pids[j].pid != "2101") and (Pids[j].pid != "2110") and (s != Pids[j].pid))
                        PidsToReturn.add(s)
                    // "2110" always gets this fixed label instead of the built one, and the
                    // contains check adds it only once even if Pids lists that code more than
                    // once.
                    if (Pids[j].pid == "2110" && !PidsToReturn.contains("2110\nCVT-A, CVT-B\nHCOUNT\nHHCOUNT"))
                        PidsToReturn.add("2110\nCVT-A, CVT-B\nHCOUNT\nHHCOUNT")
                }
            }
        }
        // Keeps every stored code, including codes with no match in Pids.
        SupportedPids = spaw
        return PidsToReturn.toTypedArray()
    }

    fun ReadEnabledPids(): Array<String> {
        val sDefault = hashSetOf<String>("2103")
        val V = SPref.getStringSet("EnabledPids", sDefault)!!
        if (SupportedPids.contains("2101")) {
            // When "2101" is supported, it is forced into the enabled set, so this call must
            // follow ReadSupportedPidsAndNames.
            if (!V.contains("2101")) V.add("2101")
        }
        EnabledPids = V.toTypedArray()
        return EnabledPids
    }

    /**
     * The answer is valid when byte 0 equals the total byte count minus 2 and the last byte equals
     * the truncated sum of all earlier bytes. Example: bytes 01 05 06 have a size of 3, a length
     * byte of 1 and a sum of 06, so the answer passes. The length byte is read signed, so only
     * values 0 to 127 can match.
     */
    fun CheckNC3_CVTAnsewr(Data: String): Boolean {
        val answer = Utils().StringToByteArray(Data)
        var checksum: Byte = 0

        if (answer.isEmpty() || (answer.size - 2) != answer[0].toInt()) {
            return false
        }
        // sum of all bytes except the last one, which holds the checksum
        for (i in 0..answer.size - 2) {
            // toByte wraps the sum modulo 256, for example 0xF0 + 0x20 becomes 0x10.
            checksum = (checksum + answer[i]).toByte()
        }
        return (checksum == answer[answer.size - 1])
    }

    /**
     * Version 2 or 3 selects PidsV2 or PidsV3, and any other value selects PidsV1. Common entries
     * come first, then version entries. If either source array is null, Pids keeps its previous
     * contents.
     */
    fun setPidsVersion(v: Int) {
        val pC = PidsCommon
        when (v) {
            2 -> {
                val pv2 = PidsV2
                if ((pC != null) && (pv2 != null)) {
                    val size1 = pC.size
                    val size2 = pv2.size
                    // The placeholder records are overwritten right away by copyInto, which copies
                    // references, so Pids shares its record objects with the source arrays.
                    Pids = Array(size1 + size2) { Nissan_NC3_CVT_Pid() }
                    pC.copyInto(Pids, 0, 0, size1)
                    pv2.copyInto(Pids, size1, 0, size2)
                }
            }

            3 -> {
                val pv3 = PidsV3
                if ((pC != null) && (pv3 != null)) {
                    val size1 = pC.size
                    val size3 = pv3.size
                    Pids = Array(size1 + size3) { Nissan_NC3_CVT_Pid() }
                    pC.copyInto(Pids, 0, 0, size1)
                    pv3.copyInto(Pids, size1, 0, size3)
                }
            }
            else -> {
                val pv1 = PidsV1
                if (pC != null && pv1 != null) {
                    val size1 = pC.size
                    val size2 = pv1.size
                    Pids = Array(size1 + size2) { Nissan_NC3_CVT_Pid() }
                    pC.copyInto(Pids, 0, 0, size1)
                    pv1.copyInto(Pids, size1, 0, size2)
                }
            }
        }
    }

    /**
     * Keeps names, values and floatValues in step, so one index describes the same parameter in
     * all three lists.
     */
    private fun addParam(s: String, vls: String, vlf: Float){
        names.add(s)
        values.add(vls)
        floatValues.add(vlf)
    }

    inner class Nissan_NC3_CVT_Pid {
        /**
         * Compared by equality with stored codes, and used as the first line of the label.
         */
        var pid = ""
        var name = ""
        var answerType = VALUE_TYPE_BOOLEAN
        var a = 0f
        var k = 1.0f
        var B0_Name = ""
        var B1_Name = ""
        var B2_Name = ""
        var B3_Name = ""
        var B4_Name = ""
        var B5_Name = ""
        var B6_Name = ""
        var B7_Name = ""
        var Value = 0f
        var strValue = ""
        var B0_Value = 0f
        var B1_Value = 0f
        var B2_Value = 0f
        var B3_Value = 0f
        var B4_Value = 0f
        var B5_Value = 0f
        var B6_Value = 0f
        var B7_Value = 0f
        var adr = 0 // address in answer

        /**
         * Appended after the bit names as the last line of the label.
         */
        var hint = ""
        var truncVal = 3

        var listValues = arrayOf<Int?>() // for list&0x00FF
        var listStrings = arrayOf<String>() // for list&0x00FF

        var B0_listValues = arrayOf<Int?>() // for list bit0
        var B0_listStrings = arrayOf<String>() // for list bit0
        var B1_listValues = arrayOf<Int?>() // for list bit1
        var B1_listStrings = arrayOf<String>() // for list bit1
        var B2_listValues = arrayOf<Int?>() // for list bit2
        var B2_listStrings = arrayOf<String>() // for list bit2
        var B3_listValues = arrayOf<Int?>() // for list bit3
        var B3_listStrings = arrayOf<String>() // for list bit3
        var B4_listValues = arrayOf<Int?>() // for list bit4
        var B4_listStrings = arrayOf<String>() // for list bit4
        var B5_listValues = arrayOf<Int?>() // for list bit5
        var B5_listStrings = arrayOf<String>() // for list bit5
        var B6_listValues = arrayOf<Int?>() // for list bit6
        var B6_listStrings = arrayOf<String>() // for list bit6
        var B7_listValues = arrayOf<Int?>() // for list bit7
        var B7_listStrings = arrayOf<String>() // for list bit7

        var enabled = false
        var shortbyte = false
        var smallint = false
    }
}
