package com.calrerex.econtool.servicefunctions

import android.Manifest
import android.app.Activity
import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import android.view.View
import android.widget.ListView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.calrerex.econtool.adapter.Elm327Simulator
import com.calrerex.econtool.connection.ConnectionService
import com.calrerex.econtool.utils.Utils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Assert.fail
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ServiceController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.util.Collections
import java.util.UUID
import kotlin.concurrent.thread

// What the service-function tests share: the profile, the adapter stand-in behind the link (it
// records the requests it gets), ConnectionService started as MainActivity starts it, the screens
// opened from ServiceFunctionsMain by their buttons, and bounded waits.
open class ServiceFunctionsTestSupport {
    val app: Application get() = RuntimeEnvironment.getApplication()
    val received: MutableList<Intent> = Collections.synchronizedList(ArrayList())
    val requests: MutableList<String> = Collections.synchronizedList(ArrayList())

    private var service: ServiceController<ConnectionService>? = null

    fun prefs() = Utils().GetSPref(app)

    // LocalBroadcastManager is a process-wide singleton: the receivers of an earlier test's readers
    // must not hear this test's commands
    @Before
    fun freshLocalBroadcasts() {
        LocalBroadcastManager::class.java.getDeclaredField("mInstance").apply { isAccessible = true }.set(null, null)
        // a crash on a background thread is printed; the app's crash reporter would end the test JVM
        Thread.setDefaultUncaughtExceptionHandler { t, e -> System.err.println("uncaught on ${t.name}: $e"); e.printStackTrace() }
    }

    // the readers of this test stop (destroying the service would end the process); what they
    // still send while stopping goes to a fresh manager, not to this test's screens, whose
    // layout would run in the next test's set-up before its application exists
    @After
    fun disconnect() {
        if (service == null) return
        LocalBroadcastManager.getInstance(app).sendBroadcast(Intent("com.calrerex.econtool").putExtra("Disconnect", ""))
        idle()
        freshLocalBroadcasts()
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    // an ELM327 stand-in that records every request; `reply` may answer one itself
    fun recording(mode: Elm327Simulator.Mode = Elm327Simulator.Mode.ELM327, reply: (String) -> ByteArray? = { null }) =
        object : Elm327Simulator(mode) {
            override fun ecuReply(req: ByteArray): ByteArray? {
                val hex = bytesToHex(req)
                requests.add(hex)
                return reply(hex) ?: super.ecuReply(req)
            }
        }

    fun wifi(protocol: String, sim: () -> Elm327Simulator = { recording() }) {
        val server = Elm327Simulator.listen(0) { sim() }
        prefs().edit().putString("sProtocol", protocol).putString("WIFIIP", "127.0.0.1")
            .putString("WIFIPORT", server.localPort.toString()).commit()
    }

    fun bluetooth(protocol: String, sim: Elm327Simulator) {
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT)
        val adapter = BluetoothAdapter.getDefaultAdapter()
        shadowOf(adapter).setEnabled(true)
        val socket = adapter.getRemoteDevice("00:11:22:33:44:55")
            .createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805f9b34fb"))
        thread(isDaemon = true) { sim.serve(shadowOf(socket).outputStreamSink, shadowOf(socket).inputStreamFeeder) }
        prefs().edit().putString("sProtocol", protocol).putString("sBTDevice", "OBDII\n00:11:22:33:44:55").commit()
    }

    fun startService() {
        LocalBroadcastManager.getInstance(app).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) { received.add(intent) }
        }, IntentFilter("com.calrerex.econtool"))
        service = Robolectric.buildService(ConnectionService::class.java).create().startCommand(0, 1)
    }

    fun until(what: String, secs: Int = 40, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + secs * 1000L
        while (System.currentTimeMillis() < end) {
            idle()
            if (cond()) return
            Thread.sleep(20)
        }
        fail("timed out: $what")
    }

    // the reader is connected once its first values broadcast arrives
    fun awaitValues() = until("values") { synchronized(received) { received.any { it.hasExtra("Names") } } }

    // the NC1 reader logs each request it sends to the ECU
    fun sentToNc1(prefix: String) = ShadowLog.getLogsForTag("NC1_TX").any { it.msg.startsWith(prefix) }

    // ServiceFunctionsMain as MainActivity opens it; the button, shown with its group, starts the screen
    fun <T : Activity> openFromHub(button: Int, cls: Class<T>): T {
        val hub = Robolectric.buildActivity(ServiceFunctionsMain::class.java, Intent(app, ServiceFunctionsMain::class.java)).setup().get()
        val bt = hub.findViewById<View>(button)
        assertTrue(bt.isShown)
        bt.performClick()
        val next = shadowOf(hub).nextStartedActivity
        assertEquals(cls.name, next.component!!.className)
        return Robolectric.buildActivity(cls, next).setup().get()
    }

    fun rows(list: ListView) = (0 until (list.adapter?.count ?: 0)).map { list.adapter.getItem(it).toString() }
}

fun hex(s: String): ByteArray = Elm327Simulator.hexToBytes(s)
