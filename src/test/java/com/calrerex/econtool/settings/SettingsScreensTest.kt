package com.calrerex.econtool.settings

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.Spinner
import androidx.appcompat.widget.SwitchCompat
import com.calrerex.econtool.R
import com.calrerex.econtool.connection.ConnectionService
import com.calrerex.econtool.utils.RunReceiver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

// Fuel, import/export and other settings, opened from the settings hub and saved in the profile prefs.
@RunWith(RobolectricTestRunner::class)
class SettingsScreensTest : SettingsTestSupport() {

    @Test
    fun fuelSettingsSaveAndTheCalcDialogScalesKfcByTheEnteredFuel() {
        // the trip computer recorded 8 l on trip A; kFC is 1.2
        prefs().edit().putFloat("TA_FC", 8f).putFloat("kFC", 1.2f).commit()
        val fc = fromHub(R.id.btFCSeittongs)
        fc.findViewById<View>(R.id.btCalcKFC).performClick()
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        assertEquals("8.0", dialog.findViewById<android.widget.TextView>(R.id.tvFCTA).text.toString())
        dialog.findViewById<EditText>(R.id.etRFCA).setText("10.0")
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(1.5f, fc.findViewById<EditText>(R.id.etKFC).text.toString().toFloat(), 0.001f)
        fc.findViewById<EditText>(R.id.etLPrice).setText("55.5")
        fc.findViewById<View>(R.id.btSaveFCSettings).performClick()
        assertEquals(1.5f, prefs().getFloat("kFC", 0f), 0.001f)
        assertEquals(55.5f, prefs().getFloat("LPrice", 0f), 0.001f)
        assertTrue(fc.isFinishing)

    }

    @Test
    fun fuelSettingsSavedWithAnEmptyFieldKeepItsStoredValue() {
        prefs().edit().putFloat("kFC", 1.2f).commit()
        val fc = fromHub(R.id.btFCSeittongs)
        fc.findViewById<EditText>(R.id.etKFC).setText("")
        fc.findViewById<EditText>(R.id.etLPrice).setText("55.5")
        fc.findViewById<View>(R.id.btSaveFCSettings).performClick()
        assertEquals(1.2f, prefs().getFloat("kFC", 0f), 0.001f)
        assertEquals(55.5f, prefs().getFloat("LPrice", 0f), 0.001f)
        assertTrue(fc.isFinishing)
    }

    @Test
    fun importOfTheChosenProfileLeavesTheOtherProfiles() {
        fun profile(n: Int) = app.getSharedPreferences("${n}_profile_prefs", Context.MODE_PRIVATE)
        profile(0).edit().putFloat("kFC", 1.3f).commit()
        profile(1).edit().putFloat("kFC", 1.4f).commit()
        val ie = fromHub(R.id.btImportExportSettings)
        ie.findViewById<View>(R.id.btExportSettings).performClick()
        for (n in 0..1) profile(n).edit().putFloat("kFC", 2f).commit()
        ie.findViewById<ListView>(R.id.lvExportedSettings).setItemChecked(0, true)
        ie.findViewById<Spinner>(R.id.spProfile).setSelection(1)
        ie.findViewById<View>(R.id.btImportSettings).performClick()
        assertEquals(1.4f, profile(1).getFloat("kFC", 0f), 0.001f)
        assertEquals(2f, profile(0).getFloat("kFC", 0f), 0.001f)
    }

    @Test
    fun exportedSettingsComeBackIntoThePrefs() {
        prefs().edit().putFloat("kFC", 1.3f).putInt("UpdateTimeLimit", 2).putLong("LT_Time", 60000L)
            .putBoolean("AutoRun", true).putString("sProtocol", "WIFI_NC2_ELM327")
            .putStringSet("EnabledPids", setOf("0C", "05")).commit()
        app.getSharedPreferences("Profiles", Context.MODE_PRIVATE).edit().putString("0_CarName", "Note").commit()
        val ie = fromHub(R.id.btImportExportSettings)
        ie.findViewById<View>(R.id.btExportSettings).performClick()
        val list = ie.findViewById<ListView>(R.id.lvExportedSettings)
        assertEquals(1, list.adapter.count)

        prefs().edit().clear().putFloat("kFC", 2f).commit()
        app.getSharedPreferences("Profiles", Context.MODE_PRIVATE).edit().putString("0_CarName", "Other").commit()
        list.setItemChecked(0, true)
        ie.findViewById<View>(R.id.btImportSettings).performClick()
        assertEquals(1.3f, prefs().getFloat("kFC", 0f), 0.001f)
        assertEquals(2, prefs().getInt("UpdateTimeLimit", 0))
        assertEquals(60000L, prefs().getLong("LT_Time", 0L))
        assertTrue(prefs().getBoolean("AutoRun", false))
        assertEquals("WIFI_NC2_ELM327", prefs().getString("sProtocol", ""))
        assertEquals(setOf("0C", "05"), prefs().getStringSet("EnabledPids", null))
        assertEquals("Note", app.getSharedPreferences("Profiles", Context.MODE_PRIVATE).getString("0_CarName", ""))
    }

    @Test
    fun otherSettingsBoostAndAtCvtTemperatureAreSavedAndRead() {
        prefs().edit().putString("sProtocol", "WIFI_NC2_ELM327").commit()
        app.getSharedPreferences("1_profile_prefs", Context.MODE_PRIVATE).edit().putString("sProtocol", "WIFI_NC2_AT_ELM327").commit()
        val other = fromHub(R.id.btOtherSettings)
        other.findViewById<SwitchCompat>(R.id.swAutoRunSTD).isChecked = true
        other.findViewById<Spinner>(R.id.spOri).setSelection(2)
        other.findViewById<Spinner>(R.id.spUpdateTimeLimit).setSelection(1)
        other.findViewById<View>(R.id.btBoostSensorsSettings).performClick()
        val boost = next(other, BoostSensorSettingsActivity::class.java)
        other.findViewById<View>(R.id.btATCVTTempSettings).performClick()
        val atcvt = next(other, ATCVTTempSettingsActivity::class.java)
        other.findViewById<View>(R.id.btSave).performClick()
        assertTrue(prefs().getBoolean("AutoRun", false))
        assertEquals(1, prefs().getInt("UpdateTimeLimit", 4))
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, prefs().getInt("MainOrientation", 0))

        // read where the app reads them: the next screen's orientation, the start on boot
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, open(ProfileSettingsActivity::class.java).requestedOrientation)
        RunReceiver().onReceive(app, Intent(Intent.ACTION_BOOT_COMPLETED))
        assertEquals(ConnectionService::class.java.name, shadowOf(app).nextStartedService.component!!.className)

        // boost sensor: 1.0 bar at 2.5 V, 1.4 bar at 3.3 V
        boost.findViewById<EditText>(R.id.etAtmPress).setText("2.5")
        boost.findViewById<EditText>(R.id.et40kPa).setText("3.3")
        boost.findViewById<View>(R.id.btSave).performClick()
        assertEquals(0.5f, prefs().getFloat("BoostA", 0f), 0.001f)
        assertEquals(-0.25f, prefs().getFloat("BoostB", 0f), 0.001f)

        // AT/CVT temperature from the NC2 AT unit over Wi-Fi, every 60 s
        atcvt.findViewById<Spinner>(R.id.spATUpdateTime).setSelection(3)
        atcvt.findViewById<View>(R.id.btSave).performClick()
        assertEquals("NC2_AT", prefs().getString("ATCVTType", ""))
        assertEquals("WIFI", prefs().getString("ATCVTInterface", ""))
        assertEquals(60, prefs().getInt("ATTempUpdateTime", 0))
        // the NC2 reader then reads both AT sensors (the stand-in's 00 is -40)
        wifiAdapter()
        startService()
        val v = await("the AT temperatures") { it.getStringArrayExtra("Names")?.contains("AT Temp 1") == true }
        assertEquals("-40.0", v.getStringArrayExtra("Values")!![v.getStringArrayExtra("Names")!!.indexOf("AT Temp 1")])
    }

    @Test
    fun atCvtTemperatureOpensForAProfileWithoutAnAtCvtUnit() {
        prefs().edit().putString("sProtocol", "WIFI_NC2_ELM327").commit()
        val other = fromHub(R.id.btOtherSettings)
        other.findViewById<View>(R.id.btATCVTTempSettings).performClick()
        next(other, ATCVTTempSettingsActivity::class.java).findViewById<View>(R.id.btSave).performClick()
        assertEquals("", prefs().getString("ATCVTType", "-"))
    }
}
