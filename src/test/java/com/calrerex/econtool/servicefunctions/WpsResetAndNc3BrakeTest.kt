package com.calrerex.econtool.servicefunctions

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.widget.Button
import android.widget.RadioButton
import android.widget.TextView
import com.calrerex.econtool.R
import com.calrerex.econtool.adapter.Elm327Simulator
import com.calrerex.econtool.servicefunctions.nc1.CVTTPSSetup_NC1
import com.calrerex.econtool.servicefunctions.nc2.WPSReset_NC2
import com.calrerex.econtool.servicefunctions.nc3.NC3CVTBrakeAdj
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

// NC2 steering-angle reset (ABS unit), NC3 CVT engine-brake adjust (paid NC3_CVT, set by the test)
// and NC1 CVT throttle-sensor setup, from the hub through the service to the stand-in.
@RunWith(RobolectricTestRunner::class)
class WpsResetAndNc3BrakeTest : ServiceFunctionsTestSupport() {

    @Test
    fun nc2SteeringAngleResetStartsAtTheAbsUnit() {
        // no NC3 session, so the reader takes the NC2 bus; the angle sensor reads -20.0 degrees
        wifi("WIFI_NC2_ABS_ELM327") {
            recording { req ->
                when (req) {
                    "10C0" -> hex("7F1011")
                    "2212080401" -> hex("621208FF38")
                    else -> null
                }
            }
        }
        startService()
        awaitValues()
        // the hub offers the reset only for an NC2 unit (OBD2Support 0) that reports the angle sensor
        val wps = openFromHub(R.id.btResetWPS_NC2, WPSReset_NC2::class.java)
        until("angle shown") { wps.findViewById<TextView>(R.id.tvAngle).text.toString() == "-20.0" }
        wps.findViewById<View>(R.id.btStartAngleReset).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        until("reset learning at the ECU") { synchronized(requests) { requests.contains("30160000") } }
    }

    @Test
    fun nc3EngineBrakeLevelIsReadAndSet() {
        app.getSharedPreferences("PaidModules", Context.MODE_PRIVATE).edit().putBoolean("NC3_CVT", true).commit()
        // a first-version CVT unit (no 5902 reply) whose 2101 record holds level 2 ("-1") at byte 65
        val rec2101 = "6101" + "00".repeat(65) + "02" + "00".repeat(14)
        wifi("WIFI_NC3_CVT_ELM327") {
            recording { req ->
                when (req) {
                    "2101" -> hex(rec2101)
                    "1902A8" -> hex("7F1912")
                    else -> null
                }
            }
        }
        startService()
        awaitValues()
        val eba = openFromHub(R.id.btNC3CVTBrakeAdj, NC3CVTBrakeAdj::class.java)
        until("current level") { eba.findViewById<TextView>(R.id.tvEBAValue).text.toString() == "-1" }
        assertTrue(eba.findViewById<RadioButton>(R.id.rbEBAM1).isChecked)
        eba.findViewById<RadioButton>(R.id.rbEBAOff).performClick()
        val apply = eba.findViewById<Button>(R.id.btApplyEBA)
        apply.performClick()
        until("adjust done") { apply.text.toString() == app.getString(R.string.EBADone) }
        assertFalse(apply.isEnabled)
        synchronized(requests) {
            assertTrue(requests.contains("3B0104"))
            assertFalse(requests.contains("3B0102"))
        }
    }

    @Test
    fun nc1CvtTpsSetupShowsTheSensorAndSwitches() {
        bluetooth("BT_NC1_CVT", Elm327Simulator(Elm327Simulator.Mode.CONSULT))
        startService()
        awaitValues()
        val tps = openFromHub(R.id.btCVTTPSAdj, CVTTPSSetup_NC1::class.java)
        // the reader polls only the screen's registers: 0x02 throttle sensor, 0x09 throttle switches
        until("screen's registers read") {
            synchronized(received) {
                received.any { i -> i.getStringArrayExtra("Names")?.toList()?.let {
                    it.containsAll(listOf("THRTL POS SEN", "CLSD THL/P SW")) && "VHCL SPEED SE" !in it } == true }
            }
        }
        until("throttle sensor") { tps.findViewById<TextView>(R.id.tvTPSVoltage1).text.toString() == "0.00" }
        assertEquals("Off", tps.findViewById<TextView>(R.id.tvTPSClosed1).text.toString())
        assertEquals("Off", tps.findViewById<TextView>(R.id.tvWOTPS).text.toString())
        assertEquals(View.GONE, tps.findViewById<View>(R.id.llTPSBounds1).visibility)
        tps.findViewById<View>(R.id.btShowTPS2ConHelp).performClick()
        assertEquals(View.VISIBLE, tps.findViewById<View>(R.id.llTPS2ConHelp).visibility)
    }
}
