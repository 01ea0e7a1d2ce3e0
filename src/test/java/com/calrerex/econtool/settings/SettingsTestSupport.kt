package com.calrerex.econtool.settings

import android.app.Activity
import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import android.view.View
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.calrerex.econtool.adapter.Elm327Simulator
import com.calrerex.econtool.connection.ConnectionService
import com.calrerex.econtool.utils.Utils
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

// What the settings tests share: the profile prefs, the service started as MainActivity starts it,
// the screens opened the way the app opens them, and bounded waits on the local broadcasts.
open class SettingsTestSupport {
    val app: Application get() = RuntimeEnvironment.getApplication()
    val received = ArrayList<Intent>()

    fun prefs() = Utils().GetSPref(app)

    // LocalBroadcastManager is a process-wide singleton: the readers a previous test left running
    // must not hear this test's commands
    @Before
    fun freshBroadcastManager() {
        LocalBroadcastManager::class.java.getDeclaredField("mInstance").apply { isAccessible = true }.set(null, null)
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    // an ELM327 stand-in on 127.0.0.1, where the profile's Wi-Fi link points
    fun wifiAdapter(sim: () -> Elm327Simulator = { Elm327Simulator(Elm327Simulator.Mode.ELM327) }) {
        val server = Elm327Simulator.listen(0, sim)
        prefs().edit().putString("WIFIIP", "127.0.0.1").putString("WIFIPORT", server.localPort.toString()).commit()
    }

    fun startService() {
        LocalBroadcastManager.getInstance(app).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) { synchronized(received) { received.add(intent) } }
        }, IntentFilter("com.calrerex.econtool"))
        Robolectric.buildService(ConnectionService::class.java).create().startCommand(0, 1)
    }

    fun send(extra: String) = LocalBroadcastManager.getInstance(app).sendBroadcast(Intent("com.calrerex.econtool").putExtra(extra, ""))

    fun until(what: String, secs: Int = 40, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + secs * 1000L
        while (System.currentTimeMillis() < end) {
            idle()
            if (cond()) return
            Thread.sleep(20)
        }
        fail("timed out: $what")
    }

    fun await(what: String, cond: (Intent) -> Boolean): Intent {
        var found: Intent? = null
        until(what) { found = synchronized(received) { received.firstOrNull(cond) }; found != null }
        return found!!
    }

    fun <T : Activity> open(cls: Class<T>, intent: Intent = Intent(app, cls)): T {
        val a = Robolectric.buildActivity(cls, intent).setup().get()
        idle()
        return a
    }

    // a screen of the settings hub, opened by its button as the app opens it
    @Suppress("UNCHECKED_CAST")
    fun fromHub(button: Int): Activity {
        val hub = open(ProfileSettingsActivity::class.java)
        val b = hub.findViewById<View>(button)
        assertEquals(View.VISIBLE, b.visibility)
        b.performClick()
        val i = shadowOf(hub).nextStartedActivity
        return open(Class.forName(i.component!!.className) as Class<Activity>, i)
    }

    // the screen a click started, opened with the intent the app built
    @Suppress("UNCHECKED_CAST")
    fun <T : Activity> next(from: Activity, cls: Class<T>): T {
        val i = shadowOf(from).nextStartedActivity
        assertEquals(cls.name, i.component!!.className)
        return open(cls, i)
    }
}
