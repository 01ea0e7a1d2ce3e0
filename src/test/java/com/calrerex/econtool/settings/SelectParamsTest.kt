package com.calrerex.econtool.settings

import android.view.View
import android.widget.ListView
import com.calrerex.econtool.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
        val wanted = (0 until list.adapter.count).filter {
            val s = list.adapter.getItem(it).toString()
            s.contains("ENG SPEED") || s.contains("COOLANT TEMP")
        }
        assertEquals(2, wanted.size)
        sel.findViewById<View>(R.id.btDisableAll).performClick()
        for (i in wanted) list.setItemChecked(i, true)
        sel.findViewById<View>(R.id.btSavePIDs).performClick()

        synchronized(received) { received.clear() }
        val i = await("values of the chosen pids") { it.getStringArrayExtra("Names")?.contains("ENG SPEED") == true && it.hasExtra("FloatValues") }
        assertFalse(i.getStringArrayExtra("Names")!!.contains("VHCL SPEED SE"))
    }
}
