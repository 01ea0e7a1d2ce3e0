package com.calrerex.econtool.connection

import android.Manifest
import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.calrerex.econtool.R
import com.calrerex.econtool.adapter.Elm327Simulator
import com.calrerex.econtool.utils.Utils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.util.UUID
import kotlin.concurrent.thread

// ConnectionService started as MainActivity starts it, with the adapter stand-in behind the link;
// the values broadcast must be the ones the stand-in's engine state gives (800 rpm, 60 km/h, 90 °C).
@RunWith(RobolectricTestRunner::class)
class ConnectionServiceTest {
    private val app: Application get() = RuntimeEnvironment.getApplication()
    private val received = ArrayList<Intent>()

    private fun prefs() = Utils().GetSPref(app)

    private fun startService() {
        LocalBroadcastManager.getInstance(app).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) { received.add(intent) }
        }, IntentFilter("com.calrerex.econtool"))
        Robolectric.buildService(ConnectionService::class.java).create().startCommand(0, 1)
    }

    private fun send(extra: String) {
        LocalBroadcastManager.getInstance(app).sendBroadcast(Intent("com.calrerex.econtool").putExtra(extra, ""))
    }

    private fun await(what: String, cond: (Intent) -> Boolean): Intent {
        val end = System.currentTimeMillis() + 40000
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

    private fun wifi(protocol: String, sim: Elm327Simulator.Mode = Elm327Simulator.Mode.ELM327): Int {
        val server = Elm327Simulator.listen(0, sim)
        prefs().edit().putString("sProtocol", protocol).putString("WIFIIP", "127.0.0.1")
            .putString("WIFIPORT", server.localPort.toString()).commit()
        return server.localPort
    }

    private fun bluetooth(protocol: String, sim: Elm327Simulator) {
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
    fun wifiNc2EngineValuesTripsAndLog() {
        wifi("WIFI_NC2_ELM327")
        // a last trip left from before is added to the trip statistics; ENG SPEED is logged
        prefs().edit().putLong("LT_Time", 60000L).putLong("LT_StartTime", 1000L).putFloat("LT_Distance", 2.5f)
            .putString("NumberOfLogsToSave", "5").putStringSet("ParamsToLog", setOf("ENG SPEED")).commit()
        startService()
        val i = awaitValues("ENG SPEED")
        assertEquals(800f, value(i, "ENG SPEED"), 0.01f)
        assertEquals(60f, value(i, "VHCL SPEED SE"), 0.01f)
        assertEquals(90f, value(i, "COOLANT TEMP"), 0.01f)
        assertTrue(i.hasExtra("CalculatedNames"))
        assertEquals(24L, File(app.getExternalFilesDir(null), "TripsStat/TripsStat.bin").length())
        awaitValues("ENG SPEED") { it > 0 && File(app.getExternalFilesDir(null), "Logs").listFiles()?.any { f -> f.name.endsWith(".bin") && f.length() > 0 } == true }
    }

    @Test
    fun bluetoothElm327EngineValues() {
        bluetooth("BT_NC2_ELM327", Elm327Simulator(Elm327Simulator.Mode.ELM327))
        startService()
        val i = awaitValues("ENG SPEED")
        assertEquals(800f, value(i, "ENG SPEED"), 0.01f)
        assertEquals(90f, value(i, "COOLANT TEMP"), 0.01f)
    }

    @Test
    fun bluetoothConsultIRawEngineValues() {
        bluetooth("BT_NC1", Elm327Simulator(Elm327Simulator.Mode.CONSULT))
        startService()
        val i = awaitValues("ENG SPEED")
        assertEquals(800f, value(i, "ENG SPEED"), 0.01f)
        assertEquals(90f, value(i, "COOLANT TEMP"), 0.01f)
    }

    @Test
    fun wifiToyotaJdmValuesAndPaidModuleMark() {
        wifi("WIFI_Toyota_JDM_ELM327")
        startService()
        val i = awaitValues("BATTERY VOLT")
        assertEquals(800f, value(i, "ENG SPEED"), 0.01f)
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
        wifi("WIFI_UPR_ELM327")
        startService()
        val i = awaitValues("ENG SPEED")
        assertEquals(800f, value(i, "ENG SPEED"), 0.01f)
    }

    @Test
    fun disconnectConnectSwitchTheLinkAndGetDtcAnswers() {
        wifi("WIFI_Toyota_JDM_ELM327")
        startService()
        awaitValues("ENG SPEED") { it == 800f }
        send("GetDTC")
        val dtcs = await("DTCs") { it.hasExtra("DTCs") }.getStringArrayExtra("DTCs")!!
        assertEquals(listOf(app.getString(R.string.NoOBDErrors)), dtcs.toList())
        // another adapter with another engine state: after Disconnect + Connect the values are its own
        send("Disconnect")
        val server = Elm327Simulator.listen(0) { Elm327Simulator(Elm327Simulator.Mode.ELM327).apply { rpm = 1500 } }
        prefs().edit().putString("WIFIPORT", server.localPort.toString()).commit()
        received.clear()
        send("Connect")
        await("ShowWidgets") { it.hasExtra("ShowWidgets") }
        awaitValues("ENG SPEED") { it == 1500f }
    }

    @Test
    fun unknownAdapterSendsTheSentinelThatOpensAdapterSettings() {
        prefs().edit().putString("sProtocol", "BT_NC2_ELM327").commit()
        startService()
        val sentinel = app.getString(R.string.unkwnDev) + "\n00:00:00:00:00:00"
        await("ConnInfo sentinel") { it.getStringExtra("ConnInfo") == sentinel }
    }
}
