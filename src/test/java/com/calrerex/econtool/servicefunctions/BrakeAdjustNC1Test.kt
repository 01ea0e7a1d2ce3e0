package com.calrerex.econtool.servicefunctions

import android.content.Context
import android.view.View
import android.widget.TextView
import com.calrerex.econtool.R
import com.calrerex.econtool.adapter.Elm327Simulator
import com.calrerex.econtool.servicefunctions.nc1.ATTPSSetup_NC1
import com.calrerex.econtool.servicefunctions.nc1.CVTBrakeAdj_NC1
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

// NC1 AT throttle-sensor setup and CVT engine-brake adjust (paid NC1_CVT, set by the test) on the
// Consult-I stand-in: the reader's checks enable the screens and the ECU's values show.
@RunWith(RobolectricTestRunner::class)
class BrakeAdjustNC1Test : ServiceFunctionsTestSupport() {

    @Test
    fun cvtEngineBrakeSettingShows() {
        app.getSharedPreferences("PaidModules", Context.MODE_PRIVATE).edit().putBoolean("NC1_CVT", true).commit()
        bluetooth("BT_NC1_CVT", Elm327Simulator(Elm327Simulator.Mode.CONSULT))
        startService()
        awaitValues()
        val eba = openFromHub(R.id.btCVTBrakeAdj, CVTBrakeAdj_NC1::class.java)
        until("adjust enabled") { eba.findViewById<View>(R.id.llEBAEnable).visibility == View.VISIBLE }
        until("current value") { eba.findViewById<TextView>(R.id.tvEBAValue).text.isNotEmpty() }
    }

    @Test
    fun atTpsSetupShowsTheSensor() {
        bluetooth("BT_NC1_AT", Elm327Simulator(Elm327Simulator.Mode.CONSULT))
        startService()
        awaitValues()
        val tps = openFromHub(R.id.btATTPSAdj, ATTPSSetup_NC1::class.java)
        // the screen's read-only registers: 0x02 throttle sensor, 0x08 switches
        until("throttle sensor") { tps.findViewById<TextView>(R.id.tvTPSVoltage1).text.toString() == "0.00" }
        assertEquals("Off", tps.findViewById<TextView>(R.id.tvTPSClosed1).text.toString())
    }
}

