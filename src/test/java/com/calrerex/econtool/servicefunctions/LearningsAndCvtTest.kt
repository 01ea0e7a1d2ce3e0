package com.calrerex.econtool.servicefunctions

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.widget.Button
import com.calrerex.econtool.R
import com.calrerex.econtool.servicefunctions.nc2.Learning_NC2
import com.calrerex.econtool.servicefunctions.nc2.Learnings_NC2
import com.calrerex.econtool.servicefunctions.nc3.NC3CVTDDR
import com.calrerex.econtool.servicefunctions.nc3.NC3CVTInfo
import com.calrerex.econtool.servicefunctions.nc2.Corrections_NC2
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

// NC2 learnings and the NC3 CVT fluid-date reset, from the hub through the service to the stand-in.
@RunWith(RobolectricTestRunner::class)
class LearningsAndCvtTest : ServiceFunctionsTestSupport() {

    @Test
    fun nc2IdleAirLearningStartsAtTheEcu() {
        app.getSharedPreferences("PaidModules", Context.MODE_PRIVATE).edit().putBoolean("NC1NC2", true).commit()
        // the ECU reports the learnings 3101..3120 as supported
        wifi("WIFI_NC2_ELM327") { recording { req -> if (req == "3100") hex("7100FFFFFFFF") else null } }
        startService()
        awaitValues()
        val list = openFromHub(R.id.btLearnings_NC2, Learnings_NC2::class.java)
        val idleAir = list.findViewById<View>(R.id.btIdleAirLearn_NC2)
        until("supported learnings") { idleAir.visibility == View.VISIBLE }
        idleAir.performClick()
        val lrn = Robolectric.buildActivity(Learning_NC2::class.java, shadowOf(list).nextStartedActivity).setup().get()
        lrn.findViewById<View>(R.id.btStartLRN).performClick()
        until("learning request at the ECU") { synchronized(requests) { requests.any { it.startsWith("3103") } } }
    }

    @Test
    fun nc3CvtFluidDateResetIsConfirmed() {
        wifi("WIFI_NC3_CVT_ELM327") { recording { req -> if (req == "3B0200000000") hex("7B02") else null } }
        startService()
        awaitValues()
        val ddr = openFromHub(R.id.btNC3CVTDDR, NC3CVTDDR::class.java)
        val bt = ddr.findViewById<Button>(R.id.btResetDTC)
        until("connected") { bt.isEnabled }
        bt.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        until("reset done") { bt.text.toString() == app.getString(R.string.ResetDone) }
        assertEquals(false, bt.isEnabled)
    }

    @Test
    fun nc2IdleTimingCorrectionReachesTheEcu() {
        app.getSharedPreferences("PaidModules", Context.MODE_PRIVATE).edit().putBoolean("NC1NC2", true).commit()
        // the ECU reports the corrections 3B01..3B20 as supported
        wifi("WIFI_NC2_ELM327") { recording { req -> if (req == "3B00") hex("7B00FFFFFFFF") else null } }
        startService()
        awaitValues()
        val corr = openFromHub(R.id.btCorrections_NC2, Corrections_NC2::class.java)
        val kinds = corr.findViewById<android.widget.Spinner>(R.id.spCorrections)
        until("supported corrections") { kinds.count == 2 }
        kinds.setSelection(0)
        idle()
        corr.findViewById<View>(R.id.btSetCorrection).performClick()
        until("correction at the ECU") { synchronized(requests) { requests.any { it.startsWith("3B0100") } } }
    }

    @Test
    fun nc3CvtInfoShowsTheUnitId() {
        wifi("WIFI_NC3_CVT_ELM327")
        startService()
        awaitValues()
        val info = openFromHub(R.id.btNC3CVTInfo, NC3CVTInfo::class.java)
        val list = info.findViewById<android.widget.ListView>(R.id.lvDTCs)
        until("info") { rows(list).contains("ECU ID: 31036-SIMEC") }
    }
}

