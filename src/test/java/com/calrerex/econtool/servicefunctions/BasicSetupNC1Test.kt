package com.calrerex.econtool.servicefunctions

import android.content.DialogInterface
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.calrerex.econtool.R
import com.calrerex.econtool.adapter.Elm327Simulator
import com.calrerex.econtool.servicefunctions.nc1.BasicSetupActivity_NC1
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog

// NC1 basic setup on a Consult-I ECU: the stand-in's engine values show, and after the warning is
// confirmed the IACV check makes the reader ask the ECU for its registers (IACV 0x17 and 0x18),
// and the check's Start drives the valve step by step (test 85, from step 100), recording each rpm.
@RunWith(RobolectricTestRunner::class)
class BasicSetupNC1Test : ServiceFunctionsTestSupport() {

    // the setup list, reached as a user reaches it: the engine values show, Start, the warning confirmed
    private fun openSetupList(sim: Elm327Simulator): BasicSetupActivity_NC1 {
        bluetooth("BT_NC1", sim)
        startService()
        awaitValues()
        val bs = openFromHub(R.id.btBasicSetup_NC1, BasicSetupActivity_NC1::class.java)
        until("rpm") { bs.findViewById<TextView>(R.id.tvRPM).text.toString() == "800.0" }
        // warm and running with the throttle switch open (register 0x13 reads 0): the TPS setup is offered
        until("TPS error") { bs.findViewById<View>(R.id.btStartTPSSetup).isShown }

        bs.findViewById<View>(R.id.btStartBasicSetup).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(View.VISIBLE, bs.findViewById<View>(R.id.llSetupList).visibility)
        return bs
    }

    // the reader has settled on a panel's new list (no list change still pending, which would clear
    // a command) once two broadcasts in a row hold the panel's value
    private fun awaitPanelValues(what: String, name: String) = repeat(2) {
        synchronized(received) { received.clear() }
        until(what) { synchronized(received) { received.any { it.getStringArrayExtra("Names")?.contains(name) == true } } }
    }

    // a user clicks only a control that is shown and enabled
    private fun click(bs: BasicSetupActivity_NC1, id: Int) {
        bs.findViewById<View>(id).apply { assertTrue(isShown && isEnabled) }.performClick()
        idle()
    }

    @Test
    fun valuesShowAndTheIacvCheckReadsItsRegisters() {
        val bs = openSetupList(Elm327Simulator(Elm327Simulator.Mode.CONSULT))
        bs.findViewById<View>(R.id.btStartIACVCheckMode).performClick()
        assertEquals(View.VISIBLE, bs.findViewById<View>(R.id.llIACVCheck).visibility)
        awaitPanelValues("IACV check values", "IACV-AAC/V")
        bs.findViewById<View>(R.id.btStartIACVCheck).apply { assertTrue(isShown) }.performClick()
        until("first IACV step at the ECU") { sentToNc1("0A8564") }
        // each step's rpm is recorded once the valve reports the step; the bar counts the steps
        until("three IACV steps recorded") { bs.findViewById<ProgressBar>(R.id.pbIACVCheck).progress >= 3 }
        bs.findViewById<View>(R.id.btStopIACVCheck).performClick()
        awaitPanelValues("values after the check", "IACV-AAC/V")
    }

    // each panel shows the controls that its steps need, and only when the code shows them
    @Test
    fun eachPanelShowsTheControlsOfItsSteps() {
        val sim = Elm327Simulator(Elm327Simulator.Mode.CONSULT)
        val bs = openSetupList(sim)
        // a forced fan hides the fan controls and the IACV Start; FANECU, beside them, brings them back
        click(bs, R.id.btStartIACVCheckMode)
        awaitPanelValues("IACV check values", "IACV-AAC/V")
        click(bs, R.id.btFAN1S)
        until("fan 1 forced at the ECU") { sentToNc1("0A9301") }
        assertFalse(bs.findViewById<View>(R.id.btStartIACVCheck).isShown)
        click(bs, R.id.btFANECU)
        assertTrue(bs.findViewById<View>(R.id.btStartIACVCheck).isShown)
        click(bs, R.id.btIACVCheckBack)

        // the purge reads the cylinder count on its own panel; Start and Stop take turns
        click(bs, R.id.btStartPurgeSparkPlugsMode)
        awaitPanelValues("purge values", "VHCL SPEED SE")
        click(bs, R.id.rb4Cyls)
        click(bs, R.id.btStartPurgeSparkPlugs)
        until("purge of 4 cylinders at the ECU") {
            ShadowLog.getLogsForTag("NC1_TX").any { Regex("^0A[0-9A-F]{2}0F").containsMatchIn(it.msg) }
        }
        click(bs, R.id.btStopPurgeSparkPlugs)
        assertFalse(bs.findViewById<View>(R.id.btStopPurgeSparkPlugs).isEnabled)
        click(bs, R.id.btPurgeSparkPlugsBack)

        // Again shows only once the engine has run 15 s between 1800 and 2200 rpm
        click(bs, R.id.btStartO2CheckMode)
        assertFalse(bs.findViewById<View>(R.id.btO2CheckAgain).isShown)
        val inBand = System.currentTimeMillis()
        sim.rpm = 2000
        until("O2 check done") { bs.findViewById<View>(R.id.btO2CheckAgain).isShown }
        assertTrue(System.currentTimeMillis() - inBand >= 15000)
        click(bs, R.id.btO2CheckAgain)
        assertFalse(bs.findViewById<View>(R.id.btO2CheckAgain).isShown)
        click(bs, R.id.btO2CheckBack)

        // the TPS setup's Next opens the setup of the kind chosen: two connectors first
        click(bs, R.id.btStartTPSSetup1)
        click(bs, R.id.btTPSNext)
        assertTrue(bs.findViewById<View>(R.id.llTPSSetup2Con).isShown)
    }
}
