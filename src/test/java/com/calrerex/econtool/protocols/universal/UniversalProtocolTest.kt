package com.calrerex.econtool.protocols.universal

import com.calrerex.econtool.utils.EconToolApp
import com.calrerex.econtool.utils.Utils
import com.calrerex.econtool.utils.exprk.ExpressionException
import com.calrerex.econtool.utils.exprk.Expressions
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class UniversalProtocolTest {
    private val app = RuntimeEnvironment.getApplication() as EconToolApp
    private val utils = Utils()

    // The reader loads the default protocol "Universal; OBD2.xml" with its INCLUDE fragments, then
    // a read pass turns the answer bytes into values by each pid's formula
    @Test
    fun obd2ProtocolLoadsAndAnswersBecomeValues() {
        val upr = UniversalProtocolReaderClass(app)
        upr.protocolLoaderClass.loadProtocol()

        val upd = upr.UPD
        assertEquals("OBD2", upr.protocolName)
        assertEquals(listOf("SERVICE01", "ELMDATA", "DTCs"), upd.services.map { it.type })
        // services without INITLINE take the one before them
        assertEquals(listOf("ATD; ATTP0", "ATD; ATTP0", "ATD; ATTP0"), upd.services.map { it.initline })
        assertEquals("OBD2", upd.services[2].dtcs)
        val rpm = upd.services[0].pids.first { it.name == "RPM" }
        assertEquals("010C", rpm.cmd)
        assertEquals("410C", rpm.cmdansw)
        // the descriptions reach the app's parameter texts
        assertEquals("Engine speed, rpm", app.paramsInfo!!.translate("RPM", false))

        utils.getUPRSPref(app).edit().putString("0_EnabledPids", "RPM; FUELSYS; ECT").putString("1_EnabledPids", "VADP").commit()
        upd.readEnabledPids()
        assertEquals(listOf("FUELSYS", "ECT", "RPM"), upd.services[0].enabledPids.map { it.name })

        // answers after their CMDANSW prefix, as the reader stores them; ECT has no answer
        rpm.rawAnswer = utils.StringToByteArray("1AF8")
        upd.services[0].pids.first { it.name == "FUELSYS" }.rawAnswer = utils.StringToByteArray("0200")
        upd.services[1].pids[0].rawAnswer = "12.6V".toByteArray().toTypedArray()

        val out = upd.createNamesAndValues(1000L, 4)
        val names = out.getStringArrayExtra("Names")!!.toList()
        val values = out.getStringArrayExtra("Values")!!
        val floats = out.getFloatArrayExtra("FloatValues")!!
        assertFalse(names.contains("ECT"))
        assertEquals(1726f, floats[names.indexOf("RPM")], 0f)
        assertEquals("CL", values[names.indexOf("FUELSYS")])
        assertEquals("12.6V", values[names.indexOf("VADP")])
        assertEquals(12.6f, floats[names.indexOf("VADP")], 0.0001f)
        // the trip computer appends its values to Names; ECUNames keeps the ones read
        assertEquals(listOf("UPDATE TIME", "FUELSYS", "RPM", "VADP"), out.getStringArrayExtra("ECUNames")!!.toList())
    }

    // The custom pid tester shows CP (formula result) and CPRAW (reply text); a formula that does
    // not fit the answer leaves CP out, which the screen shows as an error
    @Test
    fun customPidTesterLeavesOutAFormulaThatDoesNotFitTheAnswer() {
        val upd = UniversalProtocolDescriptionClass(app)
        upd.prepareCPServices()
        val cp = upd.services[0].enabledPids[0]
        cp.formula = "(A*256+B+C)/4"
        cp.rawAnswer = utils.StringToByteArray("1AF8")
        upd.services[1].enabledPids[0].rawAnswer = "410C1AF8".toByteArray().toTypedArray()
        val out = upd.createNamesAndValues(2000L, 2)
        val names = out.getStringArrayExtra("Names")!!.toList()
        assertFalse(names.contains("CP"))
        assertTrue(names.contains("CPRAW"))
    }

    @Test
    fun formulaRules() {
        val e = Expressions().define("A", 26.0).define("B", 248.0)
        assertEquals(1726.0, e.eval("(A*256+B)/4"), 0.0)
        assertEquals(6778.0, e.eval("A*256+B/4*2-2"), 0.0)   // * and / before + and -, from the left
        assertEquals(-14.0, e.eval("-A+12"), 0.0)
        assertEquals(0.13, e.eval("A/200"), 1e-9)
        assertEquals(-40.0, e.eval("- (A - 26) - 40"), 0.0)
        for (bad in listOf("C*2", "A $ 2", "(A+1", "A+", "A B", "1.2.3")) {
            try {
                e.eval(bad)
                fail("no error for $bad")
            } catch (ex: ExpressionException) {
            }
        }
    }
}
