package com.calrerex.econtool.settings

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import com.calrerex.econtool.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

// The universal reader's tools, shown in the settings hub for the "UPR" profile: ELM chat, custom
// PID tester and app logs, against the ELM327 stand-in over Wi-Fi.
@RunWith(RobolectricTestRunner::class)
class UniversalToolsTest : SettingsTestSupport() {

    @Before
    fun uprProfile() {
        wifiAdapter()
        prefs().edit().putString("sProtocol", "UPR").putString("uprProtocol", "Universal; OBD2.xml")
            .putString("AdapterInterFace", "WIFI").putString("AdapterType", "ELM327").commit()
        startService()
    }

    @Test
    fun elmChatSendsALineAndShowsTheAdaptersReply() {
        val chat = fromHub(R.id.btElmChat)
        chat.findViewById<View>(R.id.btConnectAdapter).performClick()
        val send = chat.findViewById<View>(R.id.btSendSingleCMD)
        until("chat ready") { send.isEnabled }
        chat.findViewById<EditText>(R.id.etSingleCMD).setText("ATRV")
        send.performClick()
        val lv = chat.findViewById<ListView>(R.id.lvChat)
        until("reply shown") { (0 until lv.adapter.count).any { lv.adapter.getItem(it).toString().contains("12.6V") } }
    }

    @Test
    fun customPidTesterShowsTheValueOfItsFormula() {
        val cpt = fromHub(R.id.btCustomPidTester)
        cpt.findViewById<View>(R.id.btConnectAdapter).performClick()
        val apply = cpt.findViewById<View>(R.id.btApply)
        until("tester ready") { apply.isEnabled }
        cpt.findViewById<EditText>(R.id.etName).setText("RPM")
        cpt.findViewById<EditText>(R.id.etShortTitle).setText("RPM")
        cpt.findViewById<EditText>(R.id.etCMD).setText("010C")
        cpt.findViewById<EditText>(R.id.etCMDANSW).setText("410C")
        cpt.findViewById<EditText>(R.id.etFormula).setText("(A*256+B)/4")
        cpt.findViewById<EditText>(R.id.etMin).setText("0")
        cpt.findViewById<EditText>(R.id.etMax).setText("8000")
        apply.performClick()
        val result = cpt.findViewById<TextView>(R.id.tvResult)
        until("result") { result.text.contains("RPM = ") }
        assertTrue(result.text.toString(), result.text.endsWith("RPM = 800") || result.text.contains("RPM = 800.0"))
    }

    @Test
    fun appLogsOfTheReaderAreListedAndOpened() {
        // app logs switched on in the logs screen, then a reading run writes one
        val hub = open(ProfileSettingsActivity::class.java)
        hub.findViewById<View>(R.id.btAppLogSettings).performClick()
        val first = Robolectric.buildActivity(AppLogsActivity::class.java, shadowOf(hub).nextStartedActivity).setup()
        first.get().findViewById<SwitchCompat>(R.id.swEnableAppLogs).isChecked = true
        first.pause()
        send("Connect")
        await("values") { it.getStringArrayExtra("Names")?.contains("RPM") == true }
        send("Disconnect")
        idle()

        val again = fromHub(R.id.btAppLogSettings)
        val lv = again.findViewById<ListView>(R.id.lvLogFiles)
        assertTrue(lv.adapter.count > 0)
        val name = lv.adapter.getItem(lv.adapter.count - 1).toString()
        assertTrue(name.endsWith(".log"))
        // a viewer app for the file
        val viewer = ComponentName("viewer", "viewer.Viewer")
        shadowOf(app.packageManager).addActivityIfNotPresent(viewer)
        shadowOf(app.packageManager).addIntentFilterForActivity(viewer, IntentFilter(Intent.ACTION_VIEW).apply { addDataType("*/*") })
        lv.onItemLongClickListener.onItemLongClick(lv, lv.adapter.getView(lv.adapter.count - 1, null, lv), lv.adapter.count - 1, 0)
        val open = shadowOf(again).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, open.action)
        assertTrue(open.data.toString(), open.data.toString().startsWith("content://com.calrerex.econtool.provider/") && open.data.toString().endsWith(name))
    }
}
