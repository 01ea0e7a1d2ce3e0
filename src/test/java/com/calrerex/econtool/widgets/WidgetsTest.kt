package com.calrerex.econtool.widgets

import android.app.AppOpsManager
import android.app.Application
import android.app.usage.UsageStatsManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.media.SoundPool
import android.os.Looper
import android.os.Process
import android.view.View
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.calrerex.econtool.R
import com.calrerex.econtool.adapter.Elm327Simulator
import com.calrerex.econtool.connection.ConnectionService
import com.calrerex.econtool.utils.ContraCamReciever
import com.calrerex.econtool.utils.Utils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowUsageStatsManager.UsageStatsBuilder
import org.robolectric.shadows.ShadowWindowManagerImpl
import java.io.File
import java.io.IOException
import java.net.InetAddress
import java.net.ServerSocket
import kotlin.concurrent.thread

// The widgets fed by the app's own chain: ConnectionService -> Wi-Fi link -> Nissan NC2 reader ->
// TripComp (min/max) -> Widgets and ViewPeaks, with the adapter stand-in on 127.0.0.1.
@RunWith(RobolectricTestRunner::class)
class WidgetsTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private val utils = Utils()
    private val sim = Elm327Simulator(Elm327Simulator.Mode.ELM327)
    private val server = ServerSocket(0, 5, InetAddress.getLoopbackAddress())
    private var widgets: ServiceController<Widgets>? = null
    private var values: Intent? = null
    private val valuesListener = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.hasExtra("MinMaxNames")) values = intent
        }
    }

    @Before
    fun setUp() {
        // as a device does: a spinner reports only a changed selection (the screens reselect in their listeners)
        System.setProperty("robolectric.useRealSpinnerSelection", "true")
        thread(isDaemon = true) {
            while (!server.isClosed) try {
                val s = server.accept()
                thread(isDaemon = true) {
                    try { sim.serve(s.getInputStream(), s.getOutputStream()) } catch (e: IOException) { }
                    s.close()
                }
            } catch (e: IOException) { }
        }
        prefs().putString("sProtocol", "WIFI_NC2_ELM327").putString("WIFIIP", "127.0.0.1")
            .putString("WIFIPORT", server.localPort.toString()).putStringSet("EnabledPids", setOf("2212010401")).commit()
        ShadowSettings.setCanDrawOverlays(true)
        shadowOf(app.getSystemService(AppOpsManager::class.java))
            .setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.packageName, AppOpsManager.MODE_ALLOWED)
        LocalBroadcastManager.getInstance(app).registerReceiver(valuesListener, utils.intFilt)
    }

    @After
    fun tearDown() {
        LocalBroadcastManager.getInstance(app).unregisterReceiver(valuesListener)
        widgets?.destroy()
        utils.SendBroadcastCMD(app, "Disconnect", 0, 0) // ConnectionService.onDestroy ends the process
        idle()
        server.close()
        System.clearProperty("robolectric.useRealSpinnerSelection")
    }

    @Test
    fun enabledWidgetShowsTheValueItsMinAndMaxAndFollowsNewValues() {
        prefs().putString("WidgetsMode", "AutoStart").putString("Widget0.DefaultSettings", RPM)
            .putBoolean("Widget0.DefaultSettings.WidgetEnabled", true)
            .putBoolean("Widget0.DefaultSettings.MinMaxEnabled", true).commit()
        startApp()
        val low = waitForValue(RPM)
        val widget = waitForView("the floating widget") { it.tag == "Widget0.DefaultSettings" }
        waitFor("the widget shows $low") { widget.text(R.id.tvWidgetValue) == low && widget.text(R.id.tvWidgetMax) == "Max: $low" }
        sim.rpm = 2000
        waitFor("a new reading") { valueOf(RPM) != low }
        val high = valueOf(RPM)
        waitFor("the widget follows to $high") { widget.text(R.id.tvWidgetValue) == high }
        assertEquals("Min: $low", widget.text(R.id.tvWidgetMin))
        assertEquals("Max: $high", widget.text(R.id.tvWidgetMax))
    }

    @Test
    fun valuePastItsAlarmLimitOpensThePopupBeepsAndLogsAndAcknowledgeClosesIt() {
        prefs().putString("AlarmWarning0.Settings", RPM).putString("AlarmWarning0.Settings.Caption", "rpm")
            .putBoolean("AlarmWarning0.Settings.WidgetEnabled", true)
            .putFloat("AlarmWarning0.Settings.MinAlarmVal", 100f).putFloat("AlarmWarning0.Settings.MinWarnVal", 500f)
            .putFloat("AlarmWarning0.Settings.MaxWarnVal", 1500f).putFloat("AlarmWarning0.Settings.MaxAlarmVal", 1800f).commit()
        val service = startApp()
        waitForValue(RPM)
        repeat(10) { idle(); Thread.sleep(50) } // a few redraws at 800 rpm
        assertTrue("no popup in range", views().none { it.findViewById<View>(R.id.btAcknowledge) != null })
        sim.rpm = 2000
        val popup = waitForView("the alarm popup") { it.findViewById<View>(R.id.btAcknowledge) != null }
        assertEquals(View.VISIBLE, popup.findViewById<View>(R.id.trWA0).visibility)
        val sp = Widgets::class.java.getDeclaredField("sp").apply { isAccessible = true }.get(service) as SoundPool
        waitFor("the beep") { shadowOf(sp).wasResourcePlayed(R.raw.beep) }
        val log = File(app.getExternalFilesDir(null), "WarningsAlarms/WarningsAlarms.txt")
        assertTrue(log.readText(), log.readText().contains("$RPM rpm: ${valueOf(RPM)}\n"))
        popup.findViewById<View>(R.id.btAcknowledge).performClick()
        repeat(10) { idle(); Thread.sleep(50) }
        assertFalse("acknowledged", views().contains(popup))
    }

    @Test
    fun viewPeaksListsMinAndMaxAndResetClearsThem() {
        startApp()
        val low = waitForValue(RPM)
        sim.rpm = 2000
        waitFor("a new reading") { valueOf(RPM) != low }
        val high = valueOf(RPM)
        val settings = Robolectric.buildActivity(WidgetsSettingsActivity::class.java).setup().get()
        settings.findViewById<View>(R.id.btPeaks).performClick()
        val peaks = Robolectric.buildActivity(ViewPeaks::class.java, shadowOf(settings).nextStartedActivity).setup().get()
        val list = peaks.findViewById<ListView>(R.id.ValuesList)
        fun rows() = (0 until list.adapter.count).map { list.adapter.getItem(it).toString() }
        waitFor("the peaks of $RPM") { rows().any { it.startsWith("$RPM\n") && it.endsWith("\n$high\nMin: $low\nMax: $high") } }
        peaks.findViewById<View>(R.id.btResetPeaks).performClick()
        waitFor("the reset peaks") { rows().any { it.startsWith("$RPM\n") && it.endsWith("\n$high\nMin: $high\nMax: $high") } }
    }

    @Test
    fun unpaidWidgetCheckboxesStayDisabled() {
        val screen = Robolectric.buildActivity(WidgetsSettingsActivity::class.java).setup().get()
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.tvWidgetPaidModule).visibility)
        assertTrue(screen.findViewById<CheckBox>(R.id.cbWidgetEnabled0).isEnabled)
        for (i in 1..9) assertFalse("widget $i", screen.checkBox("cbWidgetEnabled$i").isEnabled)
        for (i in 1..19) assertFalse("alarm $i", screen.checkBox("cbAlarmWarningEnabled$i").isEnabled)
        val perApp = Robolectric.buildActivity(CurrentActivitySettings::class.java,
            Intent(app, CurrentActivitySettings::class.java).putExtra("activity", NAV)).setup().get()
        for (i in 1..9) assertFalse("per-app widget $i", perApp.checkBox("cbwidgetEnabled$i").isEnabled)
    }

    @Test
    fun perAppWidgetsAndSpeedWidgetSettingsAreSavedAndReadBackByWidgets() {
        prefs().putString("WidgetsMode", "ByActivityMode").putBoolean("WidgetsUSW", true)
            .putString("Widget0.DefaultSettings", RPM).putBoolean("CCIntegration", true).commit()
        // the per-app screen as the widgets' notification opens it, then its speed widget screen
        val perApp = Robolectric.buildActivity(CurrentActivitySettings::class.java,
            Intent(app, CurrentActivitySettings::class.java).putExtra("activity", NAV)).setup()
        perApp.get().findViewById<SwitchCompat>(R.id.swAWEnabled).isChecked = true
        perApp.get().checkBox("cbwidgetEnabled0").isChecked = true
        perApp.get().checkBox("cbSpdWidgetEnabled").performClick()
        perApp.get().findViewById<View>(R.id.ibSpdWidgetSettings).performClick()
        perApp.pause()
        val spd = Robolectric.buildActivity(CCWidgetSettings::class.java, shadowOf(perApp.get()).nextStartedActivity).setup()
        spd.get().checkBox("cbHorizontalWidget").performClick()
        spd.pause()
        shadowOf(app.getSystemService(UsageStatsManager::class.java)).addUsageStats(UsageStatsManager.INTERVAL_DAILY,
            UsageStatsBuilder.newBuilder().setPackageName(NAV).setFirstTimeStamp(0).setLastTimeStamp(Long.MAX_VALUE / 2)
                .setLastTimeUsed(1).build())
        startApp()
        val widget = waitForView("the widget of $NAV") { it.tag == "Widget0.$NAV" }
        val speed = waitForView("the speed widget of $NAV") { it.tag == "SpdWidget.$NAV" }
        val spdParams = speed.findViewById<View>(R.id.tvSPD).layoutParams as ConstraintLayout.LayoutParams
        assertEquals("horizontal", R.id.tvSPDLimit, spdParams.startToEnd)
        waitForView("the settings widget") { it.findViewById<TextView>(R.id.tvActivityName)?.text == NAV }
        val rpm = waitForValue(RPM)
        waitFor("the widget shows $rpm") { widget.text(R.id.tvWidgetValue) == rpm }
    }

    @Test
    fun widgetThresholdLeftEmptyKeepsItsStoredValue() {
        prefs().putFloat("Widget0.$NAV.MaxWarnVal", 5000f).commit()
        val perApp = Robolectric.buildActivity(CurrentActivitySettings::class.java,
            Intent(app, CurrentActivitySettings::class.java).putExtra("activity", NAV)).setup()
        perApp.get().findViewById<View>(R.id.ibWidgetSettings0).performClick()
        val ws = Robolectric.buildActivity(CurrentWidgetSettings::class.java, shadowOf(perApp.get()).nextStartedActivity).setup()
        ws.get().findViewById<EditText>(R.id.etWarnMax).setText("")
        ws.get().findViewById<EditText>(R.id.etAlarmMax).setText("7000")
        ws.pause()
        assertEquals(5000f, utils.GetSPref(app).getFloat("Widget0.$NAV.MaxWarnVal", 0f))
        assertEquals(7000f, utils.GetSPref(app).getFloat("Widget0.$NAV.MaxAlarmVal", 0f))
    }

    @Test
    fun speedWidgetShowsTheCameraAppsLimitAndTypeAndWarnsPastTheLimitPlusTheMargin() {
        prefs().putString("WidgetsMode", "AutoStart").putBoolean("SpdWidget.DefaultSettings.WidgetEnabled", true)
            .putBoolean("CCIntegration", true).putInt("CCSpeedLimit", 1).commit() // +5 km/h
        startApp()
        val speed = waitForView("the speed widget") { it.tag == "SpdWidget.DefaultSettings" }
        waitForValue(RPM)
        // the car goes 60 km/h; the camera app reports a camera of type 3 and the limit
        fun camApp(limit: Double) = app.sendBroadcast(Intent().setClassName(app, ContraCamReciever::class.java.name)
            .putExtra("active_state", true).putExtra("active_alert", true).putExtra("camera_type", 3)
            .putExtra("speed_limit", limit).putExtra("distance", 300).putExtra("current_speed", 61.0))
        camApp(56.0)
        waitFor("the limit and the camera") { speed.text(R.id.tvSPDLimit) == "56" && speed.findViewById<View>(R.id.tvCam).isShown }
        assertEquals(0xFFFDD835.toInt(), (speed.findViewById<View>(R.id.tvCam).background as GradientDrawable).color!!.defaultColor) // cam_type_03
        assertEquals("300m", speed.text(R.id.tvAvrPlusDist))
        assertFalse("within the margin", speed.background is ColorDrawable)
        camApp(54.0)
        waitFor("the warning past 54 + 5") { (speed.background as? ColorDrawable)?.color == Color.YELLOW }
    }

    @Test
    fun carWebGuruWidgetButtonOpensItsSettingsScreen() {
        val settings = Robolectric.buildActivity(WidgetsSettingsActivity::class.java).setup().get()
        val bt = settings.findViewById<View>(R.id.btCWGWidgetsSettings2)
        assertTrue(bt.isShown)
        bt.performClick()
        val cwg = Robolectric.buildActivity(CurrentCWGWidgetSettings::class.java, shadowOf(settings).nextStartedActivity).setup()
        cwg.get().findViewById<EditText>(R.id.etParamLongName).setText("Coolant")
        cwg.pause()
        assertEquals("Coolant", utils.GetSPref(app).getString("CWGWidget2.ParamLongName", ""))
    }

    // ---- the app's start as MainActivity makes it: ConnectionService, which starts Widgets ----

    private fun startApp(): Widgets {
        Robolectric.buildService(ConnectionService::class.java).create().startCommand(0, 1)
        val intent = generateSequence { shadowOf(app).nextStartedService }
            .first { it.component?.className == Widgets::class.java.name }
        widgets = Robolectric.buildService(Widgets::class.java, intent).create().startCommand(0, 1)
        return widgets!!.get()
    }

    private fun prefs() = utils.GetSPref(app).edit()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun waitFor(what: String, cond: () -> Boolean) {
        repeat(600) {
            idle()
            if (cond()) return
            Thread.sleep(50)
        }
        throw AssertionError("timed out waiting for $what")
    }

    private fun valueOf(name: String): String? {
        val i = values ?: return null
        val pos = i.getStringArrayExtra("Names")!!.indexOf(name)
        return if (pos < 0) null else i.getStringArrayExtra("Values")!![pos]
    }

    private fun waitForValue(name: String): String {
        waitFor("a reading of $name") { valueOf(name) != null }
        return valueOf(name)!!
    }

    private fun views(): List<View> =
        Shadow.extract<ShadowWindowManagerImpl>(app.getSystemService(WindowManager::class.java)).views

    private fun waitForView(what: String, match: (View) -> Boolean): View {
        waitFor(what) { views().any(match) }
        return views().first(match)
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun android.app.Activity.checkBox(name: String): CheckBox =
        findViewById(resources.getIdentifier(name, "id", packageName))

    companion object {
        const val RPM = "ENG SPEED"
        const val NAV = "com.example.nav"
    }
}
