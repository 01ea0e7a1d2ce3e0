package com.calrerex.econtool.servicefunctions

import android.content.DialogInterface
import android.view.View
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
// confirmed the IACV check makes the reader ask the ECU for its registers (timing 0x17, IACV 0x18),
// and the check's first Start drives the valve to its first step (test 85, step 100).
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
        bs.findViewById<View>(R.id.btStopIACVCheck).performClick()
    }
}
