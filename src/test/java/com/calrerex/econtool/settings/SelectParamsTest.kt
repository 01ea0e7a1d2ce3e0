package com.calrerex.econtool.settings

import android.view.View
import android.widget.ListView
import com.calrerex.econtool.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

// The values to read, chosen from the reader's own list: only those come afterwards.
@RunWith(RobolectricTestRunner::class)
class SelectParamsTest : SettingsTestSupport() {

    @Test
    fun chosenValuesReachTheReaderAndOnlyThoseCome() {
        wifiAdapter()
        prefs().edit().putString("sProtocol", "WIFI_NC2_ELM327").commit()
        startService()
        send("Connect")
        await("engine values") { it.getStringArrayExtra("Names")?.contains("VHCL SPEED SE") == true }

        val sel = open(SelectParamsActivity::class.java)
        val list = sel.findViewById<ListView>(R.id.ParamsList)
        until("supported values listed") { list.adapter.count > 1 }
        // the first row of each name ("2212010401\nENG SPEED\n…")
        val wanted = listOf("ENG SPEED", "COOLANT TEMP").map { name ->
            (0 until list.adapter.count).first { list.adapter.getItem(it).toString().split("\n").getOrNull(1) == name }
        }
        sel.findViewById<View>(R.id.btDisableAll).performClick()
        for (i in wanted) list.setItemChecked(i, true)
        synchronized(received) { received.clear() }
        sel.findViewById<View>(R.id.btSavePIDs).performClick()

        // a pass already under way may still bring the old set; the next ones bring only the chosen
        val i = await("only the chosen pids") {
            val names = it.getStringArrayExtra("Names")
            names != null && it.hasExtra("FloatValues") && names.contains("ENG SPEED") && !names.contains("VHCL SPEED SE")
        }
        assertTrue(i.getStringArrayExtra("Names")!!.contains("COOLANT TEMP"))
    }

    @Test
    fun toyotaBitAndDigRowsShowTheirStateNames() {
        wifiAdapter()
        prefs().edit().putString("sProtocol", "WIFI_Toyota_JDM_ELM327").commit()
        startService()
        send("Connect")
        await("values") { it.hasExtra("Names") }
        val sel = open(SelectParamsActivity::class.java)
        val list = sel.findViewById<ListView>(R.id.ParamsList)
        until("supported values listed") { list.adapter.count > 1 }
        sel.findViewById<View>(R.id.btDisableAll).performClick()
        // a BIT row and a DIG row; the stand-in's bytes are 0
        for (pid in listOf("01 Check Engine", "03 Fuel System Status B1"))
            list.setItemChecked((0 until list.adapter.count).first { list.adapter.getItem(it).toString().startsWith(pid + "\n") }, true)
        sel.findViewById<View>(R.id.btSavePIDs).performClick()
        val i = await("state names") { it.getStringArrayExtra("Names")?.contains("Check Engine") == true }
        val values = i.getStringArrayExtra("Names")!!.zip(i.getStringArrayExtra("Values")!!).toMap()
        assertEquals("BIT0-S0", values["Check Engine"])
        assertEquals("DIG00", values["Fuel System Status B1"])
    }
}
