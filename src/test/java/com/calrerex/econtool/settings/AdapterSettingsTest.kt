package com.calrerex.econtool.settings

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.Spinner
import android.widget.TextView
import com.calrerex.econtool.R
import com.calrerex.econtool.adapter.Elm327Simulator
import com.calrerex.econtool.servicefunctions.DTCActivity
import com.calrerex.econtool.servicefunctions.ServiceFunctionsMain
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.Collections

// Adapter and protocol choice from the settings hub, saved in the forms ConnectionService reads.
@RunWith(RobolectricTestRunner::class)
class AdapterSettingsTest : SettingsTestSupport() {

    private fun nissanScreen(): AdapterSettingsNissanActivity {
        val brand = fromHub(R.id.btAdapterSettings)
        brand.findViewById<View>(R.id.rbNissan).performClick()
        brand.findViewById<View>(R.id.btNext).performClick()
        return next(brand, AdapterSettingsNissanActivity::class.java)
    }

    private fun choose(a: AdapterSettingsNissanActivity, adapterType: Int, iface: Int, ecu: Int) {
        a.findViewById<Spinner>(R.id.spAdapterType).setSelection(adapterType); idle()
        a.findViewById<Spinner>(R.id.spInterface).setSelection(iface); idle()
        a.findViewById<Spinner>(R.id.spECUType).setSelection(ecu); idle()
        a.findViewById<View>(R.id.btExit).performClick()
    }

    @Test
    fun nissanWifiAdapterSavedAndTheServiceConnectsWithIt() {
        wifiAdapter()
        val a = nissanScreen()
        choose(a, 0, 1, 0) // ELM327, Wi-Fi, engine
        assertEquals("WIFI_NC2_ELM327", prefs().getString("sProtocol", ""))
        assertEquals("127.0.0.1", prefs().getString("WIFIIP", ""))
        assertTrue(a.isFinishing)
    }

    @Test
    fun bluetoothDeviceIsSavedAsNameAndAddressAndUsbGoesOnToTheDeviceChoice() {
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT)
        val ba = BluetoothAdapter.getDefaultAdapter()
        shadowOf(ba).setEnabled(true)
        val device = ba.getRemoteDevice("00:11:22:33:44:55")
        shadowOf(device).setName("OBDII")
        shadowOf(ba).setBondedDevices(setOf(device))
        choose(nissanScreen(), 1, 0, 3) // Consult-I, Bluetooth, ABS
        assertEquals("BT_NC1_ABS", prefs().getString("sProtocol", ""))
        assertEquals("OBDII\n00:11:22:33:44:55", prefs().getString("sBTDevice", ""))

        val usb = nissanScreen()
        choose(usb, 2, 0, 1) // USB K-Line, ABS
        assertEquals("USB_NC2_ABS", prefs().getString("sProtocol", ""))
        assertEquals(UsbAdapterSelect::class.java.name, shadowOf(usb).nextStartedActivity.component!!.className)
    }

    @Test
    fun protocolChangeForgetsWhatTheAbsReaderFoundOfTheBus() {
        // mode 6 misfire counts: A1 all cylinders, A2 on one cylinder each
        val mode6 = mapOf("06A1" to "46A10B240011", "06A2" to "46A20B240005", "06A3" to "46A30B240000", "06A4" to "46A40B24000C")
        val requests = Collections.synchronizedList(ArrayList<String>())
        wifiAdapter {
            object : Elm327Simulator(Elm327Simulator.Mode.ELM327) {
                override fun ecuReply(req: ByteArray): ByteArray? {
                    val hex = bytesToHex(req).also { requests.add(it) }
                    return mode6[hex]?.let { hexToBytes(it) } ?: super.ecuReply(req)
                }
            }
        }
        // the NC2 ABS reader stores 0 for an NC2 bus
        prefs().edit().putString("sProtocol", "WIFI_NC2_ABS_ELM327").putInt("OBD2Support", 0).commit()
        choose(nissanScreen(), 0, 1, 0) // ELM327, Wi-Fi, engine
        startService()
        val hub = open(ServiceFunctionsMain::class.java)
        hub.findViewById<View>(R.id.btDTC_NC2).apply { assertTrue(isShown) }.performClick()
        val list = next(hub, DTCActivity::class.java).findViewById<ListView>(R.id.lvDTCs)
        until("misfire counters", 60) { (0 until (list.adapter?.count ?: 0)).any { list.adapter.getItem(it) == "Cyl 1: 5\nCyl 2: 0\nCyl 3: 12" } }
        assertTrue(requests.contains("0100"))
    }

    @Test
    fun toyotaChoiceOpensOnAConsultIProfileAndSavesItsProtocol() {
        prefs().edit().putString("sProtocol", "BT_NC1").commit()
        val brand = fromHub(R.id.btAdapterSettings)
        brand.findViewById<View>(R.id.rbToyota).performClick()
        brand.findViewById<View>(R.id.btNext).performClick()
        choose(next(brand, AdapterSettingsNissanActivity::class.java), 0, 1, 0) // ELM327, Wi-Fi, Toyota JDM
        assertEquals("WIFI_Toyota_JDM_ELM327", prefs().getString("sProtocol", ""))
    }

    @Test
    fun otherBrandAdapterThenObd2ProtocolAndTheUniversalReaderReads() {
        val port = run { wifiAdapter(); prefs().getString("WIFIPORT", "")!! }
        val brand = fromHub(R.id.btAdapterSettings)
        brand.findViewById<View>(R.id.rbOtherBrand).performClick()
        brand.findViewById<View>(R.id.btNext).performClick()
        val upr = next(brand, AdapterSettingsUPRActivity::class.java)
        upr.findViewById<View>(R.id.rbWIFI).performClick()
        assertEquals("127.0.0.1", upr.findViewById<EditText>(R.id.etWIFIIP).text.toString())
        upr.findViewById<View>(R.id.btExit).performClick()
        assertEquals("WIFI", prefs().getString("AdapterInterFace", ""))
        assertEquals("ELM327", prefs().getString("AdapterType", ""))
        assertEquals(port, prefs().getString("WIFIPORT", ""))

        val prot = next(upr, ProtocolSettingsUPRActivity::class.java)
        val files = prot.findViewById<Spinner>(R.id.spProtocol)
        idle()
        files.setSelection((0 until files.count).first { files.getItemAtPosition(it) == "OBD2" }); idle()
        prot.findViewById<View>(R.id.btExit).performClick()
        assertEquals("UPR", prefs().getString("sProtocol", ""))
        assertEquals("Universal; OBD2.xml", prefs().getString("uprProtocol", ""))
    }

    @Test
    fun autoScanShowsTheUnitsFoundAndTakesOneIntoTheProfile() {
        wifiAdapter()
        startService()
        val brand = fromHub(R.id.btAutoScan)
        brand.findViewById<View>(R.id.rbNissan).performClick()
        brand.findViewById<View>(R.id.btNext).performClick()
        val scan = next(brand, NissanAutoScanActivity::class.java)
        scan.findViewById<Spinner>(R.id.spSocketType).setSelection(0); idle()
        scan.findViewById<Spinner>(R.id.spAdapterType).setSelection(0); idle()
        scan.findViewById<Spinner>(R.id.spInterface).setSelection(1); idle()
        scan.findViewById<View>(R.id.btStartScan).performClick()
        val list = scan.findViewById<ListView>(R.id.lvECUs)
        until("units found", 90) { list.adapter?.count ?: 0 > 0 }
        // the stand-in answers as a CAN (NC3) engine unit
        assertEquals(app.getString(R.string.ENGECUNC3), list.adapter.getItem(0))
        assertTrue(scan.findViewById<TextView>(R.id.tvECUInfo).text.isNotEmpty())
        scan.findViewById<View>(R.id.btApply).performClick()
        assertEquals("WIFI_NC2_ELM327", prefs().getString("sProtocol", ""))
        assertTrue(scan.isFinishing)
    }
}
