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
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

// NC1 basic setup on a Consult-I ECU: the stand-in's engine values show, and after the warning is
// confirmed the IACV check makes the reader ask the ECU for its registers (IACV 0x17 and 0x18),
// and the check's Start drives the valve step by step (test 85, from step 100), recording each rpm.
@RunWith(RobolectricTestRunner::class)
class BasicSetupNC1Test : ServiceFunctionsTestSupport() {

    @Test
    fun valuesShowAndTheIacvCheckReadsItsRegisters() {
        bluetooth("BT_NC1", Elm327Simulator(Elm327Simulator.Mode.CONSULT))
        startService()
        awaitValues()
        val bs = openFromHub(R.id.btBasicSetup_NC1, BasicSetupActivity_NC1::class.java)
        until("rpm") { bs.findViewById<TextView>(R.id.tvRPM).text.toString() == "800.0" }

        bs.findViewById<View>(R.id.btStartBasicSetup).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(View.VISIBLE, bs.findViewById<View>(R.id.llSetupList).visibility)
        bs.findViewById<View>(R.id.btStartIACVCheckMode).performClick()
        assertEquals(View.VISIBLE, bs.findViewById<View>(R.id.llIACVCheck).visibility)
        synchronized(received) { received.clear() }
        until("IACV check values") {
            synchronized(received) { received.any { it.getStringArrayExtra("Names")?.contains("IACV-AAC/V") == true } }
        }
        bs.findViewById<View>(R.id.btStartIACVCheck).apply { assertTrue(isShown) }.performClick()
        until("first IACV step at the ECU") { sentToNc1("0A8564") }
        // each step's rpm is recorded once the valve reports the step; the bar counts the steps
        until("three IACV steps recorded") { bs.findViewById<ProgressBar>(R.id.pbIACVCheck).progress >= 3 }
        bs.findViewById<View>(R.id.btStopIACVCheck).performClick()
        synchronized(received) { received.clear() }
        until("values after the check") {
            synchronized(received) { received.any { it.getStringArrayExtra("Names")?.contains("IACV-AAC/V") == true } }
        }
    }
}
