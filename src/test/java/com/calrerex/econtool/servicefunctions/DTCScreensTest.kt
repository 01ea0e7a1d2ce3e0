package com.calrerex.econtool.servicefunctions

import com.calrerex.econtool.R
import com.calrerex.econtool.adapter.Elm327Simulator
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

// Read and clear fault codes through the screens, the service and the adapter stand-in.
@RunWith(RobolectricTestRunner::class)
class DTCScreensTest : ServiceFunctionsTestSupport() {

    @Test
    fun nc2CodesShowWithDescriptionsAndClearEmptiesTheList() {
        // the ECU keeps two codes (P0101, P0300) until a clear request arrives
        var cleared = false
        wifi("WIFI_NC2_ELM327") {
            recording { req ->
                if (req.startsWith("14") || req == "04") cleared = true
                if (req.startsWith("1902") && !cleared) hex("5902FF0101000803000008") else null
            }
        }
        startService()
        awaitValues()
        val dtc = openFromHub(R.id.btDTC_NC2, DTCActivity::class.java)
        val list = dtc.findViewById<android.widget.ListView>(R.id.lvDTCs)
        until("codes") { rows(list).contains("P0101 Mass air flow sensor range/performance") }
        assertEquals(listOf("P0101 Mass air flow sensor range/performance", "P0300 Random/multiple cylinder misfire detected"), rows(list))

        dtc.findViewById<android.view.View>(R.id.btResetDTC).performClick()
        until("cleared") { rows(list) == listOf(app.getString(R.string.NoOBDErrors)) }
        assertEquals(true, requests.contains("14FFFFFF"))
    }

    @Test
    fun toyotaCodeShowsItsDescription() {
        // the ECU keeps P0420 (53: count, then the codes)
        wifi("WIFI_Toyota_JDM_ELM327") { recording { req -> if (req.startsWith("13")) hex("53010420") else null } }
        startService()
        awaitValues()
        val list = openFromHub(R.id.btDTC_ToyotaJDM, DTCActivity::class.java).findViewById<android.widget.ListView>(R.id.lvDTCs)
        until("code") { rows(list) == listOf("P0420 Catalyst system efficiency below threshold (bank 1)") }
    }

    @Test
    fun nc1CodesOverConsultShowAndClearEmptiesTheList() {
        // the stand-in's Consult-I ECU keeps the codes 12 and 34 until C1 clears them
        bluetooth("BT_NC1", Elm327Simulator(Elm327Simulator.Mode.CONSULT))
        startService()
        awaitValues()
        val dtc = openFromHub(R.id.btDTC_NC1, DTCActivity::class.java)
        val list = dtc.findViewById<android.widget.ListView>(R.id.lvDTCs)
        until("codes") { rows(list) == listOf("12 Air flow meter", "34 Knock sensor") }
        dtc.findViewById<android.view.View>(R.id.btResetDTC).performClick()
        until("cleared") { rows(list) == listOf(app.getString(R.string.NoOBDErrors)) }
    }

    @Test
    fun otherUnitCodesShowUnderTheChosenUnit() {
        val bcm = "BCM (Body Control Module) NC3 ECU"
        wifi("WIFI_NC23_OtherECUs") { recording { req -> if (req.startsWith("1902")) hex("5902FF90490008") else null } }
        startService()
        // the reader's scan lists the units that answer
        until("units found", 90) { prefs().getString("ECUs", "")!!.contains(bcm) }
        val dtc = openFromHub(R.id.btDTC_NC23_ERR, DTCActivity_V4::class.java)
        val units = dtc.findViewById<android.widget.Spinner>(R.id.spECUs)
        units.setSelection((0 until units.count).first { units.getItemAtPosition(it) == bcm })
        idle()
        dtc.findViewById<android.view.View>(R.id.btReadDTC).performClick()
        val list = dtc.findViewById<android.widget.ListView>(R.id.lvDTCs)
        until("codes", 60) { rows(list).contains("B1049 Driver air bag module") }
        assertEquals("$bcm:", rows(list).first())
    }

    @Test
    fun universalReaderCodesShowPerService() {
        // the universal reader on the Wi-Fi adapter, as ProtocolSettingsUPRActivity stores it
        wifi("UPR") { recording { req -> if (req == "03") hex("43010101") else null } }
        prefs().edit().putString("AdapterInterFace", "WIFI").putString("uprProtocol", "Universal; OBD2.xml").commit()
        startService()
        awaitValues()
        val dtc = openFromHub(R.id.btDTC_UPR, DTCActivity_UPR::class.java)
        val services = dtc.findViewById<android.widget.Spinner>(R.id.spECUs)
        until("services") { services.count > 0 && services.getItemAtPosition(0) != null }
        dtc.findViewById<android.view.View>(R.id.btReadDTC).performClick()
        val list = dtc.findViewById<android.widget.ListView>(R.id.lvDTCs)
        until("codes", 60) { rows(list).contains("P0101 Mass air flow sensor range/performance") }
    }
}
