package com.calrerex.econtool.connection

import android.Manifest
import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.hardware.usb.UsbConfiguration
import android.hardware.usb.UsbConstants
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbDeviceConnection
import android.hardware.usb.UsbEndpoint
import android.hardware.usb.UsbInterface
import android.hardware.usb.UsbManager
import android.hardware.usb.IUsbSerialReader
import android.os.Looper
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.calrerex.econtool.R
import com.calrerex.econtool.adapter.Elm327Simulator
import com.calrerex.econtool.protocols.nc2.nc2.Nissan_NC2_Pids
import com.calrerex.econtool.utils.Utils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowUsbDeviceConnection
import org.robolectric.shadows.ShadowUsbManager
import org.robolectric.shadows.ShadowUsbRequest
import java.io.OutputStream
import java.io.PipedInputStream
import java.io.PipedOutputStream
import java.io.File
import java.util.UUID
import kotlin.concurrent.thread

// ConnectionService started as MainActivity starts it, with the adapter stand-in behind the link;
// the values broadcast must be the ones the stand-in's engine state gives (60 km/h, 90 °C and an
// engine speed of its own in each test, as readers of earlier tests may still be winding down).
@RunWith(RobolectricTestRunner::class)
class ConnectionServiceTest {
    private val app: Application get() = RuntimeEnvironment.getApplication()
    private val received = ArrayList<Intent>()

    private fun prefs() = Utils().GetSPref(app)

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) { received.add(intent) }
    }

    // a crash on a background thread is printed; the app's crash reporter would end the test JVM
    @Before
    fun printCrashes() = Thread.setDefaultUncaughtExceptionHandler { t, e -> System.err.println("uncaught on ${t.name}: $e"); e.printStackTrace() }

    @After
    fun disconnect() {
        send("Disconnect")
        shadowOf(Looper.getMainLooper()).idle()
        LocalBroadcastManager.getInstance(app).unregisterReceiver(receiver)
    }

    private fun startService() {
        LocalBroadcastManager.getInstance(app).registerReceiver(receiver, IntentFilter("com.calrerex.econtool"))
        Robolectric.buildService(ConnectionService::class.java).create().startCommand(0, 1)
    }

    private fun send(extra: String) {
        LocalBroadcastManager.getInstance(app).sendBroadcast(Intent("com.calrerex.econtool").putExtra(extra, ""))
    }

    private fun await(what: String, cond: (Intent) -> Boolean): Intent {
        val end = System.currentTimeMillis() + 60000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            received.firstOrNull(cond)?.let { return it }
            Thread.sleep(20)
        }
        fail("no broadcast: $what")
        throw AssertionError()
    }

    private fun awaitValues(name: String, cond: (Float) -> Boolean = { true }): Intent = await("$name value") {
        val names = it.getStringArrayExtra("Names")
        names != null && it.hasExtra("FloatValues") && names.contains(name) && cond(value(it, name))
    }

    private fun value(i: Intent, name: String): Float =
        i.getFloatArrayExtra("FloatValues")!![i.getStringArrayExtra("Names")!!.indexOf(name)]

    private fun wifi(protocol: String, engineSpeed: Int) {
        val server = Elm327Simulator.listen(0) { Elm327Simulator(Elm327Simulator.Mode.ELM327).apply { rpm = engineSpeed } }
        prefs().edit().putString("sProtocol", protocol).putString("WIFIIP", "127.0.0.1")
            .putString("WIFIPORT", server.localPort.toString()).commit()
    }

    private fun bluetooth(protocol: String, mode: Elm327Simulator.Mode, engineSpeed: Int) {
        val sim = Elm327Simulator(mode).apply { rpm = engineSpeed }
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT)
        val adapter = BluetoothAdapter.getDefaultAdapter()
        shadowOf(adapter).setEnabled(true)
        // Robolectric hands every RFCOMM request the same socket: the stand-in serves its pipes
        val socket = adapter.getRemoteDevice("00:11:22:33:44:55")
            .createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805f9b34fb"))
        thread(isDaemon = true) { sim.serve(shadowOf(socket).outputStreamSink, shadowOf(socket).inputStreamFeeder) }
        prefs().edit().putString("sProtocol", protocol).putString("sBTDevice", "OBDII\n00:11:22:33:44:55").commit()
    }

    @Test
    fun wifiNc2LastTripGoesIntoTheTripStatistics() {
        wifi("WIFI_NC2_ELM327", 1000)
        prefs().edit().putLong("LT_Time", 60000L).putLong("LT_StartTime", 1000L).putFloat("LT_Distance", 2.5f).commit()
        startService()
        awaitValues("ENG SPEED") { it == 1000f }
        assertEquals(24L, File(app.getExternalFilesDir(null), "TripsStat/TripsStat.bin").length())
    }

    // gear position and fuel pump status carry a hint and no name: their code is decoded to a word
    @Test
    fun wifiNc2GearPositionAndFuelPumpStatusChosenInTheListAreShown() {
        wifi("WIFI_NC2_ELM327", 1100)
        startService()
        awaitValues("ENG SPEED") { it == 1100f }
        LocalBroadcastManager.getInstance(app).sendBroadcast(Intent("com.calrerex.econtool")
            .putExtra("SetEnabledPids", arrayOf("2211830401", "22118F0401")))
        val i = awaitValues("GEAR POSITION")
        val words = i.getStringArrayExtra("Names")!!.zip(i.getStringArrayExtra("Values")!!).toMap()
        assertEquals("1", words["GEAR POSITION"])
        assertEquals("Hi", words["FP STATUS"])
    }

    @Test
    fun bluetoothElm327EngineValues() {
        bluetooth("BT_NC2_ELM327", Elm327Simulator.Mode.ELM327, 1200)
        startService()
        val i = awaitValues("ENG SPEED") { it == 1200f }
        assertEquals(90f, value(i, "COOLANT TEMP"), 0.01f)
    }

    @Test
    fun bluetoothConsultIRawEngineValues() {
        bluetooth("BT_NC1", Elm327Simulator.Mode.CONSULT, 1500)
        startService()
        val i = awaitValues("ENG SPEED") { it == 1500f }
        assertEquals(90f, value(i, "COOLANT TEMP"), 0.01f)
    }

    private fun field(o: Any, cls: Class<*>, name: String): Any? = cls.getDeclaredField(name).apply { isAccessible = true }.get(o)

    // keeps the connection USBConnection opens, so that the stand-in can serve its data
    @Implements(UsbManager::class)
    class CapturingUsbManager : ShadowUsbManager() {
        @Implementation
        override fun openDevice(device: UsbDevice?): UsbDeviceConnection? = super.openDevice(device).also { opened = it }
        companion object { @Volatile var opened: UsbDeviceConnection? = null }
    }

    // a serial cable with bulk OUT and IN endpoints (Robolectric's UsbRequest fills a packet whole: 1 byte);
    // the service opens it for the profile's protocol and the stand-in serves the connection's data
    private fun usb(protocol: String, sim: Elm327Simulator) {
        val intf = UsbInterface(0, 0, "data", UsbConstants.USB_CLASS_CDC_DATA, 0, 0)
        intf.setEndpoints(arrayOf(UsbEndpoint(0x01, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0),
            UsbEndpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_BULK, 1, 0)))
        val conf = UsbConfiguration(1, "serial", 0, 0)
        conf.setInterfaces(arrayOf(intf))
        val dev = UsbDevice.Builder("/dev/bus/usb/001/002", 0x0403, 0x6001, 0, 0, 0, "FTDI", "K-line", "1.0",
            arrayOf(conf), "SN1", false, false, false, false, false)
            .build(object : IUsbSerialReader.Stub() { override fun getSerial(packageName: String?) = "SN1" })
        val usb = Shadow.extract<CapturingUsbManager>(app.getSystemService(UsbManager::class.java))
        CapturingUsbManager.opened = null
        usb.addOrUpdateUsbDevice(dev, true)
        prefs().edit().putString("sProtocol", protocol).commit()
        startService()
        // the pipe itself, which the stand-in polls (Robolectric's own view of it waits on the pipe);
        // it is there once the service has opened the cable and claimed its interface
        val end = System.currentTimeMillis() + 20000
        var pipe: PipedInputStream? = null
        while (pipe == null && System.currentTimeMillis() < end) {
            pipe = CapturingUsbManager.opened?.let { field(shadowOf(it), ShadowUsbDeviceConnection::class.java, "outgoingDataPipedInputStream") } as PipedInputStream?
            Thread.sleep(20)
        }
        val conn = shadowOf(CapturingUsbManager.opened!!)
        thread(isDaemon = true) {
            sim.serve(pipe!!, object : OutputStream() {
                override fun write(b: Int) = conn.writeIncomingData(byteArrayOf(b.toByte()))
                override fun write(b: ByteArray, off: Int, len: Int) = conn.writeIncomingData(b.copyOfRange(off, off + len))
                // the UsbRequest's pipe wakes its reader only when flushed (or after 1 s)
                override fun flush() {
                    val listener = field(conn, ShadowUsbDeviceConnection::class.java, "dataListener")!!
                    val request = field(listener, listener.javaClass, "this$0")!!
                    (field(request, ShadowUsbRequest::class.java, "incomingDataPipedOutputStream") as PipedOutputStream).flush()
                }
            })
        }
    }

    @Test
    @Config(shadows = [CapturingUsbManager::class])
    fun usbKLineEngineValues() {
        // a unit first read: the reader scans it and polls its default list; the stand-in answers
        // each id with the length that the unit's table gives
        val sim = Elm327Simulator(Elm327Simulator.Mode.KLINE).apply { rpm = 2750 }
        val table = Nissan_NC2_Pids(app)
        for (p in table.Pids) if (p.pid.length == 10 && p.pid.startsWith("22"))
            sim.idLengths[p.pid.substring(2, 6).toInt(16)] = if (p.answerType == table.VALUE_TYPE_FLOAT) 1 else 2
        usb("USB_NC2", sim)
        val i = awaitValues("ENG SPEED") { it == 2750f }
        assertEquals(60f, value(i, "VHCL SPEED SE"), 0.01f)
        assertEquals(90f, value(i, "COOLANT TEMP"), 0.01f)
    }

    @Test
    @Config(shadows = [CapturingUsbManager::class])
    fun usbConsultIRawEngineValues() {
        usb("USB_NC1", Elm327Simulator(Elm327Simulator.Mode.CONSULT).apply { rpm = 1600 })
        val i = awaitValues("ENG SPEED") { it == 1600f }
        assertEquals(90f, value(i, "COOLANT TEMP"), 0.01f)
    }

    @Test
    fun wifiToyotaJdmValuesAndPaidModuleMark() {
        wifi("WIFI_Toyota_JDM_ELM327", 1750)
        startService()
        val i = awaitValues("ENG SPEED") { it == 1750f }
        assertEquals(60f, value(i, "VHCL SPEED SE"), 0.01f)
        assertEquals(90f, value(i, "COOLANT TEMP"), 0.01f)
        assertEquals(12.6f, value(i, "BATTERY VOLT"), 0.01f)
        // the module is marked as used, and stays unpaid
        val paid = app.getSharedPreferences("PaidModules", Context.MODE_PRIVATE)
        assertTrue(paid.getBoolean("PaidModules", false))
        assertEquals(false, paid.getBoolean("ToyotaJDM", true))
    }

    @Test
    fun wifiUniversalReaderObd2Values() {
        wifi("WIFI_UPR_ELM327", 2000)
        startService()
        val i = awaitValues("RPM") { it == 2000f }
        assertEquals(60f, value(i, "VSS"), 0.01f)
        assertEquals(90f, value(i, "ECT"), 0.01f)
    }

    @Test
    fun disconnectConnectSwitchTheLinkAndGetDtcAnswers() {
        wifi("WIFI_Toyota_JDM_ELM327", 2250)
        startService()
        awaitValues("ENG SPEED") { it == 2250f }
        send("GetDTC")
        val dtcs = await("DTCs") { it.hasExtra("DTCs") }.getStringArrayExtra("DTCs")!!
        assertEquals(listOf(app.getString(R.string.NoOBDErrors)), dtcs.toList())
        // another adapter with another engine state: after Disconnect + Connect the values are its own
        send("Disconnect")
        val server = Elm327Simulator.listen(0) { Elm327Simulator(Elm327Simulator.Mode.ELM327).apply { rpm = 2500 } }
        prefs().edit().putString("WIFIPORT", server.localPort.toString()).commit()
        received.clear()
        send("Connect")
        await("ShowWidgets") { it.hasExtra("ShowWidgets") }
        awaitValues("ENG SPEED") { it == 2500f }
    }

    @Test
    fun unknownAdapterSendsTheSentinelThatOpensAdapterSettings() {
        prefs().edit().putString("sProtocol", "BT_NC2_ELM327").commit()
        startService()
        val sentinel = app.getString(R.string.unkwnDev) + "\n00:00:00:00:00:00"
        await("ConnInfo sentinel") { it.getStringExtra("ConnInfo") == sentinel }
    }
}
