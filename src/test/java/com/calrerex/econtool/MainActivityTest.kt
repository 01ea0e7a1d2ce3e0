package com.calrerex.econtool

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ListView
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.calrerex.econtool.adapter.Elm327Simulator
import com.calrerex.econtool.connection.ConnectionService
import com.calrerex.econtool.help.HelpViwer
import com.calrerex.econtool.settings.AutoScanActivity
import com.calrerex.econtool.settings.LogsSettings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.nio.ByteBuffer

// What the app does from its start, each from MainActivity as the app opens its screens; the adapter
// stand-in serves the Wi-Fi link on 127.0.0.1. Each test's engine turns at its own speed, so the
// values of a service left running by another test are not taken for its own.
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private val received = ArrayList<Intent>()

    private val started = ArrayList<ActivityController<*>>()

    private fun <T : Activity> launch(cls: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(cls, intent).also { started.add(it) }.setup().get()

    // the link is closed and the screens stop listening, so that no later test gets this one's values
    @After
    fun stop() {
        for (c in started.reversed()) try { c.pause() } catch (_: Exception) { }
        LocalBroadcastManager.getInstance(app).sendBroadcast(Intent("com.calrerex.econtool").putExtra("Disconnect", ""))
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun prefs(n: Int) = app.getSharedPreferences("${n}_profile_prefs", Context.MODE_PRIVATE)

    // profile n on a stand-in whose engine turns at rpm
    private fun wifiProfile(n: Int, rpm: Int) {
        val server = Elm327Simulator.listen(0) { Elm327Simulator(Elm327Simulator.Mode.ELM327).apply { this.rpm = rpm } }
        prefs(n).edit().putString("sProtocol", "WIFI_NC2_ELM327").putString("WIFIIP", "127.0.0.1")
            .putString("WIFIPORT", server.localPort.toString()).commit()
    }

    // MainActivity, and the ConnectionService it starts
    private fun startMain(): MainActivity {
        LocalBroadcastManager.getInstance(app).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) { received.add(intent) }
        }, IntentFilter("com.calrerex.econtool"))
        val main = launch(MainActivity::class.java)
        val service = shadowOf(app).nextStartedService
        assertEquals(ConnectionService::class.java.name, service.component!!.className)
        Robolectric.buildService(ConnectionService::class.java, service).create().startCommand(0, 1)
        return main
    }

    private fun until(what: String, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + 40000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (cond()) return
            Thread.sleep(20)
        }
        fail("not reached: $what")
    }

    // presses a button of the screen and opens the screen it starts
    private fun <T : Activity> open(from: Activity, button: Int, cls: Class<T>): T {
        while (shadowOf(from).nextStartedActivity != null) continue
        assertEquals(View.VISIBLE, from.findViewById<View>(button).visibility)
        from.findViewById<View>(button).performClick()
        val next = shadowOf(from).nextStartedActivity
        assertEquals(cls.name, next.component!!.className)
        return launch(cls, next)
    }

    private fun engineSpeed(): Float? = received.lastOrNull { it.getStringArrayExtra("Names")?.contains("ENG SPEED") == true && it.hasExtra("FloatValues") }
        ?.let { it.getFloatArrayExtra("FloatValues")!![it.getStringArrayExtra("Names")!!.indexOf("ENG SPEED")] }

    @Test
    fun firstStartWithNoProtocolOpensTheAdapterChoice() {
        val main = launch(MainActivity::class.java)
        assertEquals(AutoScanActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    @Test
    fun profileConnectsShowsConnectionAndSwitchingProfileReconnects() {
        wifiProfile(0, 1100)
        wifiProfile(1, 2200)
        val main = startMain()
        val tvVersion = main.findViewById<TextView>(R.id.tvVersion)
        until("ConnOK shown") { tvVersion.text.contains(app.getString(R.string.ecuConnected)) }
        assertTrue(main.findViewById<Button>(R.id.btViewAllParams).isEnabled)
        until("values of profile 0") { engineSpeed() == 1100f }
        main.findViewById<View>(R.id.btProfile1).performClick()
        assertEquals(1, app.getSharedPreferences("Profiles", Context.MODE_PRIVATE).getInt("ProfileNum", 0))
        until("values of profile 1") { engineSpeed() == 2200f }
    }

    @Test
    fun dashboardShowsLiveAndTripValuesAndResetsTripA() {
        wifiProfile(0, 1300)
        prefs(0).edit().putFloat("TA_Distance", 123.4f).putString("SimpleDashBoard.Page1.Sensor0", "ENG SPEED")
            .putString("SimpleDashBoard.Page1.Sensor1", "TA_Distance").commit()
        val dash = open(startMain(), R.id.btStartBC, SimpleDashBoard::class.java)
        val rpm = dash.findViewById<TextView>(R.id.tvdbSensor0)
        val tripA = dash.findViewById<TextView>(R.id.tvdbSensor1)
        until("live value") { rpm.text.startsWith("1300") }
        until("trip A") { (tripA.text.toString().replace(',', '.').toFloatOrNull() ?: 0f) >= 123.4f }
        dash.findViewById<View>(R.id.btResetTripA).performClick()
        until("trip A zeroed") { (tripA.text.toString().replace(',', '.').toFloatOrNull() ?: 0f) < 1f }
        assertTrue(prefs(0).getFloat("TA_Distance", -1f) < 1f)
    }

    @Test
    fun allValuesListTranslatedValuesAndGraphPlotsTheChosenOne() {
        wifiProfile(0, 3000)
        prefs(0).edit().putString("Graph1.Param", "ENG SPEED").commit()
        val main = startMain()
        val all = open(main, R.id.btViewAllParams, ViewAllValues::class.java)
        until("translated list") {
            (0 until all.adapter.count).any { all.adapter.getItem(it)!!.startsWith("ENG SPEED\nEngine speed, rpm\n3000") }
        }
        all.finish()
        val graphs = open(main, R.id.btGraphs, GraphActivity::class.java)
        val s = graphs.series[0]!!
        until("plotted") { !s.isEmpty && s.getValues(s.lowestValueX, s.highestValueX).asSequence().any { it.y == 3000.0 } }
        assertTrue(graphs.series[1]!!.isEmpty)
    }

    @Test
    fun loggedEcuAndCalculatedValuesOpenInTheGraphScreenAndExport() {
        wifiProfile(0, 1700)
        prefs(0).edit().putString("Graph1.Param", "ENG SPEED").putString("Graph2.Param", "AVRG SPEED 5M").commit()
        val settings = open(open(startMain(), R.id.btGraphs, GraphActivity::class.java), R.id.btLogsSettings, LogsSettings::class.java)
        val list = settings.findViewById<ListView>(R.id.lvParamsToLog)
        fun row(name: String) = (0 until list.adapter.count).firstOrNull { list.adapter.getItem(it).toString().substringBefore('\n') == name }
        until("both offered") { row("ENG SPEED") != null && row("AVRG SPEED 5M") != null }
        list.performItemClick(null, row("ENG SPEED")!!, 0)
        list.performItemClick(null, row("AVRG SPEED 5M")!!, 0)
        settings.findViewById<Spinner>(R.id.spLogsToSaveCount).setSelection(1)
        val graphs = open(settings, R.id.btSaveLogsSettings, GraphActivity::class.java)
        val logs = File(app.getExternalFilesDir(null), "Logs")
        until("a log of 5 records") { logs.listFiles()?.any { f -> f.readBytes().let { it.size - String(it, Charsets.ISO_8859_1).indexOf("|||") - 3 >= 5 * 16 } } == true }
        graphs.findViewById<View>(R.id.btOffLineLogs).performClick()
        assertEquals(View.VISIBLE, graphs.findViewById<View>(R.id.spGraphFiles).visibility)
        shadowOf(Looper.getMainLooper()).idle()
        fun ys(i: Int) = graphs.series[i]!!.let { s -> s.getValues(s.lowestValueX, s.highestValueX).asSequence().map { it.y }.toList() }
        assertTrue(ys(0).toString(), ys(0).size >= 5 && ys(0).all { it == 1700.0 })
        assertTrue(ys(1).toString(), ys(1).isNotEmpty() && ys(1).all { Math.abs(it - 60.0) < 0.01 })
        graphs.findViewById<View>(R.id.btExportLog).performClick()
        val view = shadowOf(app).nextStartedActivity.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        val csv = File(app.getExternalFilesDir(null), view.data!!.path!!.removePrefix("/files/")).readLines()
        val cols = csv[0].split(";")
        val rows = csv.drop(1).map { it.split(";") }
        assertTrue(csv.toString(), rows.size >= 5 && rows.all { it[cols.indexOf("ENG SPEED")] == "1700.0" })
        assertTrue(csv.toString(), rows.map { it[cols.indexOf("AVRG SPEED 5M")] }.filter { it != "NaN" }.all { Math.abs(it.toDouble() - 60.0) < 0.01 })
    }

    @Test
    fun tripsStatisticsShowTheSavedTripsAndResetDeletesThem() {
        val file = File(app.getExternalFilesDir(null), "TripsStat/TripsStat.bin")
        file.parentFile!!.mkdirs()
        // 30 km in 1.5 h with 3 l of fuel
        file.writeBytes(ByteBuffer.allocate(24).putLong(0L).putLong(5400000L).putFloat(30f).putFloat(3f).array())
        val main = launch(MainActivity::class.java)
        val stat = open(open(main, R.id.btStartBC, SimpleDashBoard::class.java), R.id.btTripsStat, TripsStat::class.java)
        val list = stat.findViewById<ListView>(R.id.lvTrips)
        assertEquals(2, list.adapter.count)
        val trip = list.adapter.getItem(1).toString()
        assertTrue(trip, trip.contains("30.0(") && trip.contains("20") && trip.contains("10"))
        stat.findViewById<View>(R.id.btResetTS).performClick()
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(file.exists())
        assertTrue(stat.isFinishing)
    }

    @Test
    fun unpaidModulesShowUnpaidRefuseACodeAndHideServiceFunctions() {
        prefs(0).edit().putString("sProtocol", "WIFI_NC2_ELM327").commit()
        val paid = app.getSharedPreferences("PaidModules", Context.MODE_PRIVATE)
        paid.edit().putBoolean("PaidModules", true).commit()
        val main = launch(MainActivity::class.java)
        assertEquals(View.GONE, main.findViewById<View>(R.id.btServiceFunctions).visibility)
        val pm = open(main, R.id.btPaidModules, PaidModules::class.java)
        for ((sw, _) in pm.modules) assertFalse(sw.isChecked)
        pm.findViewById<View>(R.id.swNC1NC2).performClick()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        (shadowOf(dialog).view as EditText).setText("1234-5678")
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(app.getString(R.string.WrongActivationCode), ShadowToast.getTextOfLatestToast())
        assertFalse(paid.getBoolean("NC1NC2", false))
        assertFalse(pm.findViewById<SwitchCompat>(R.id.swNC1NC2).isChecked)
        // a module the test sets paid shows its service functions
        paid.edit().putBoolean("NC1NC2", true).commit()
        val main2 = launch(MainActivity::class.java)
        assertEquals(View.VISIBLE, main2.findViewById<View>(R.id.btServiceFunctions).visibility)
    }

    @Test
    fun helpTopicOpensAndItsButtonsLeadToTheNextTopic() {
        val main = launch(MainActivity::class.java)
        val home = open(open(main, R.id.btHelp, HelpActivity::class.java), R.id.btShowHelp_Adapter_Selection_1, HelpViwer::class.java)
        assertEquals("Adapter and protocol", home.findViewById<TextView>(R.id.tvTitle).text)
        val sockets = open(home, R.id.btHelpNext, HelpViwer::class.java)
        val next = sockets.findViewById<Button>(R.id.btHelpNext)
        assertFalse(next.isEnabled)
        val options = sockets.findViewById<ListView>(R.id.lvHelpOptions)
        options.performItemClick(null, 0, 0)
        assertTrue(next.isEnabled)
        val socket = open(sockets, R.id.btHelpNext, HelpViwer::class.java)
        assertEquals("Socket14pin", socket.intent.getStringExtra("Topic"))
        assertEquals("14-pin socket", socket.findViewById<TextView>(R.id.tvTitle).text)
    }
}
