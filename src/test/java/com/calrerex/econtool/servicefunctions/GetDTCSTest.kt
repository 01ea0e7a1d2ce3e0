package com.calrerex.econtool.servicefunctions

import com.calrerex.econtool.R
import com.calrerex.econtool.utils.Utils
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

// The decoding rules of Utils.getDTCS for each reply family the readers pass.
@RunWith(RobolectricTestRunner::class)
class GetDTCSTest {
    private val app = RuntimeEnvironment.getApplication()
    private fun dtcs(cmds: Array<String>, answers: Array<String?>, type: String) = Utils().getDTCS(cmds, answers, type, app).toList()
    private val none get() = app.getString(R.string.NoOBDErrors)

    @Test
    fun nissanObdReplyForms() {
        // E3: count + code/status; 59 02: mask + 4-byte records; 57: count + 3-byte records; repeats drop out
        assertEquals(listOf("P0101 Mass air flow sensor range/performance", "C1104 Front left wheel sensor", "P1234"),
            dtcs(arrayOf("A330", "190228|ENG", "17FF00"),
                arrayOf("E3 02 01 01 00 51 04 00", "5902FF010100085104000812340008>", "57 01 01 01 00"), "Nissan_OBD"))
        // 43 on CAN has a count (odd length), on K-line three padded codes; 53 has a count
        assertEquals(listOf("P0300 Random/multiple cylinder misfire detected", "P0420 Catalyst system efficiency below threshold (bank 1)", "U0100"),
            dtcs(arrayOf("03", "07", "13"), arrayOf("4301 0300", "470420 0000 0000", "5301C100"), "Nissan_OBD"))
        // no code, NO DATA, a negative reply or no answer at all
        assertEquals(listOf(none), dtcs(arrayOf("A330", "03", "190228", "17FF00"), arrayOf("E300", "NO DATA", "7F1911", null), "Nissan_OBD"))
    }

    @Test
    fun countersAndOtherFamilies() {
        // mode 6 misfire counters: A1 is all cylinders, A2.. one cylinder each; 62xxxx counters from cylinder 1
        val mode6 = "46A10B240000|46A20B240005|46A30B240000|nodata|nodata|nodata|nodata|nodata|nodata"
        assertEquals(listOf(none, "Cyl 1: 5\nCyl 2: 0"), dtcs(arrayOf("A330", "MisfireCounters"), arrayOf("E300", mode6), "Nissan_OBD"))
        assertEquals(listOf(none, "Cyl 1: 2\nCyl 2: 258"), dtcs(arrayOf("MisfireCounters"), arrayOf("6228410002|6228420102"), "Nissan_OBD"))
        // Consult-I: echo, FF, length, code/starts pairs; 55 is "no malfunction"; 5Axx registers one code a byte
        assertEquals(listOf("12 Air flow meter", "77"), dtcs(arrayOf("D1F0|NC1"), arrayOf("2EFF06120377005500"), "Nissan_NC1_ENGINE"))
        assertEquals(listOf("21 Seat belt pretensioner"), dtcs(arrayOf("D1F0|SRS", "5A8AF0|SRS"), arrayOf("2EFF025500", "A58AFF0121"), "Nissan_NC1_SRS"))
        // KWP 58 for VAZ, 61xx records for the NC3 CVT (the HHCOUNT after "|" is not a code)
        assertEquals(listOf("P0335 Crankshaft position sensor circuit"), dtcs(arrayOf("1800FF00"), arrayOf("5801033560"), "VAZ_V1"))
        assertEquals(listOf("P0705 Transmission range sensor"), dtcs(arrayOf("2112|CVT"), arrayOf("611207050000|12.5"), "Nissan_OBD"))
    }
}
