package com.calrerex.econtool.servicefunctions

import android.content.Context
import android.view.View
import android.widget.ListView
import android.widget.Spinner
import androidx.appcompat.widget.SwitchCompat
import com.calrerex.econtool.R
import com.calrerex.econtool.adapter.Elm327Simulator
import com.calrerex.econtool.servicefunctions.nc1.ActiveTest_NC1
import com.calrerex.econtool.servicefunctions.nc2.ActiveTest_NC2
import com.calrerex.econtool.servicefunctions.nc2.ActiveTest_NC2_ABS
import com.calrerex.econtool.servicefunctions.toyota.ActiveTest_ToyotaJDM
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

// NC1, NC2, NC2 ABS and Toyota active tests behind the NC1NC2, NC2_ABS and ToyotaJDM purchases:
// closed when unpaid; paid (set by the test itself), a test the ECU lists goes out to it and the
// screen shows the values it reads meanwhile; on NC1 a test switched off leaves the switch and the
// list, so a second test runs without leaving the screen; an ABS wheel goes back to ECU control.
@RunWith(RobolectricTestRunner::class)
class ActiveTestsTest : ServiceFunctionsTestSupport() {

    private fun paid(on: Boolean) =
        app.getSharedPreferences("PaidModules", Context.MODE_PRIVATE).edit().putBoolean("NC1NC2", on).commit()

    @Test
    fun unpaidScreenCloses() {
        paid(false)
        prefs().edit().putString("sProtocol", "WIFI_NC2_ELM327").commit()
        val at = openFromHub(R.id.btActiveTests_NC2, ActiveTest_NC2::class.java)
        assertTrue(at.isFinishing)
    }

    @Test
    fun paidTestCommandReachesTheEcu() {
        paid(true)
        // the ECU reports the tests 3001..301F as supported
        wifi("WIFI_NC2_ELM327") { recording { req -> if (req == "3000") hex("7000FFFFFFFF") else null } }
        startService()
        awaitValues()
        val at = openFromHub(R.id.btActiveTests_NC2, ActiveTest_NC2::class.java)
        assertFalse(at.isFinishing)
        val enable = at.findViewById<SwitchCompat>(R.id.swEnableTest)
        until("supported tests") { enable.isEnabled }
        enable.isChecked = true
        until("test command at the ECU") { synchronized(requests) { requests.any { it.startsWith("30") && it.length > 4 } } }
        val values = at.findViewById<ListView>(R.id.ValuesList)
        until("values shown") { rows(values).any { it.contains("\n") } }
    }

    @Test
    fun toyotaTestAskedOfTheEcuIsSentAndValuesShow() {
        app.getSharedPreferences("PaidModules", Context.MODE_PRIVATE).edit().putBoolean("ToyotaJDM", true).commit()
        // the ECU's mask marks test id 01 only
        wifi("WIFI_Toyota_JDM_ELM327") { recording { req -> if (req == "3000") hex("700080000000") else null } }
        startService()
        awaitValues()
        val at = openFromHub(R.id.btActiveTests_ToyotaJDM, ActiveTest_ToyotaJDM::class.java)
        val tests = at.findViewById<Spinner>(R.id.spATTests)
        until("the ECU's test listed") { tests.count == 1 && tests.getItemAtPosition(0).toString().startsWith("3001") }
        at.findViewById<SwitchCompat>(R.id.swEnableTest).isChecked = true
        until("test command at the ECU") { synchronized(requests) { requests.any { it.startsWith("3001") && it.length > 4 } } }
        until("values shown") { rows(at.findViewById(R.id.ValuesList)).any { it.contains("\n") } }
    }

    @Test
    fun nc2AbsWheelValveDrivenAndHandedBackToTheEcu() {
        app.getSharedPreferences("PaidModules", Context.MODE_PRIVATE).edit().putBoolean("NC2_ABS", true).commit()
        // no NC3 session, so the reader takes the NC2 bus
        wifi("WIFI_NC2_ABS_ELM327") { recording { req -> if (req == "10C0") hex("7F1011") else null } }
        startService()
        awaitValues()
        val at = openFromHub(R.id.btActiveTests_NC2_ABS, ActiveTest_NC2_ABS::class.java)
        at.findViewById<View>(R.id.rbFLWUP).performClick()
        until("front left valve up at the ECU") { synchronized(requests) { requests.contains("30020100") } }
        at.findViewById<View>(R.id.rbFLWECUControl).performClick()
        idle()
        // the screen hands the wheel back itself, not only through the reader's stop after 5 s
        assertTrue(synchronized(received) { received.any { it.getStringExtra("ActiveTest") == "300200FF" } })
        until("front left back under ECU control") { synchronized(requests) { requests.contains("300200FF") } }
    }

    @Test
    fun nc1TestSwitchedOffAndOnAgainOnASecondTest() {
        paid(true)
        bluetooth("BT_NC1", Elm327Simulator(Elm327Simulator.Mode.CONSULT))
        startService()
        awaitValues()
        val at = openFromHub(R.id.btActiveTests_NC1, ActiveTest_NC1::class.java)
        val enable = at.findViewById<SwitchCompat>(R.id.swEnableTest)
        val tests = at.findViewById<Spinner>(R.id.spATTests)
        // the first test is chosen once its values list shows
        until("supported tests") { enable.isEnabled && at.findViewById<Spinner>(R.id.spATData).count > 0 }
        enable.performClick()
        until("first test at the ECU") { sentToNc1("0A8000") }
        enable.performClick()
        idle()
        // off, the switch and the test list stay for the next test
        assertTrue(enable.isShown && tests.isShown)
        tests.setSelection(at.SupportedATNames.indexOf("89"))
        idle()
        enable.performClick()
        val on = at.findViewById<View>(R.id.btATOn)
        until("second test's buttons") { on.isShown }
        on.performClick()
        until("second test at the ECU") { sentToNc1("0A8901") }
    }
}
