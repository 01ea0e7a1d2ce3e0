package com.calrerex.econtool.protocols.nc1

import com.calrerex.econtool.protocols.nc1.nc1.Nissan_NC1_Pids
import com.calrerex.econtool.protocols.nc1.nc1_abs.Nissan_NC1_ABS_Pids
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

// SendData accepts a Consult-I answer only once CheckNC1Ansewr finds it complete
@RunWith(RobolectricTestRunner::class)
class NC1AnswerCheckTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun engineAnswersAreAcceptedOnlyWhenComplete() {
        val pids = Nissan_NC1_Pids(app)
        // stream of two registers: echo, "FF", count, then one byte each
        assertFalse(pids.CheckNC1Ansewr("A508A50CFF027B", "5A085A0CF0", "5A085A0CF0", ""))
        assertTrue(pids.CheckNC1Ansewr("A508A50CFF027B91", "5A085A0CF0", "5A085A0CF0", ""))
        // fault codes: "2EFF", length, then that many bytes
        assertFalse(pids.CheckNC1Ansewr("2EFF0301", "D1F0", "D1F0", ""))
        assertTrue(pids.CheckNC1Ansewr("2EFF03010203", "D1F0", "D1F0", ""))
        assertTrue(pids.CheckNC1Ansewr("FFFF10", "FFFFEF", "FFFFEF", ""))
        assertFalse(pids.CheckNC1Ansewr("FFFF11", "FFFFEF", "FFFFEF", ""))
    }

    @Test
    fun absBlockReadSetsTheFrameLengthForTheRepeatedFrames() {
        val pids = Nissan_NC1_ABS_Pids(app)
        assertFalse(pids.CheckNC1Ansewr("60FF03AABB", "9F8F06181C01043972F0", "", ""))
        assertTrue(pids.CheckNC1Ansewr("60FF03AABBCC", "9F8F06181C01043972F0", "", ""))
        assertEquals(3, pids.v2Length)
        assertFalse(pids.CheckNC1Ansewr("FF03AABB", "CRv2", "9F8F06181C01043972F0", ""))
        assertTrue(pids.CheckNC1Ansewr("FF03AABBCC", "CRv2", "9F8F06181C01043972F0", ""))
        // V1 active test in front of the stream request
        val v1 = "5A015A025A035A045A055A065A075A08F0"
        assertTrue(pids.CheckNC1Ansewr("F50200A501A502A503A504A505A506A507A508FF080102030405060708", "0A0200$v1", "0A0200$v1", "0A0200"))
    }
}
