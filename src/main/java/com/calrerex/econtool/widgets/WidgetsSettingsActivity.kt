/*
 * A settings screen that shows, edits and saves which of ten widgets, one SpdWidget and twenty
 * alarm/warning entries are enabled, plus the widgets mode and a few switches, all kept in
 * SharedPreferences. onCreate inflates the binding and gets the preferences; each onResume sends a
 * broadcast, checks the overlay and usage-stats permissions to pick which panel is shown, then
 * calls loadWidgetsSettings to copy preferences into the WidgetsSettings model and from there into
 * the checkboxes. btClicks routes every click by comparing the clicked view with the bound views.
 * onPause writes each control back under the same keys and broadcasts again, so the read and write
 * key strings must stay in step.
 */
package com.calrerex.econtool.widgets

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.AppOpsManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Process
import android.provider.Settings
import android.view.View
import android.widget.CheckBox
import android.widget.ImageButton
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import androidx.core.net.toUri

import com.calrerex.econtool.R
import com.calrerex.econtool.databinding.ActivityWidgetsSettingsBinding
import com.calrerex.econtool.utils.EconToolApp
import com.calrerex.econtool.utils.Utils
import com.calrerex.econtool.utils.paramsinfo.ParamsInfo

import java.io.File

class WidgetsSettingsActivity : AppCompatActivity() {
    /**
     * Assigned in onCreate after super.onCreate and used by loadWidgetsSettings, btClicks and
     * onPause; touching it before onCreate throws UninitializedPropertyAccessException.
     */
    lateinit var sPref: SharedPreferences
    val utils = Utils()
    private lateinit var binding: ActivityWidgetsSettingsBinding
    private lateinit var paramsInfo: ParamsInfo

    /**
     * In-memory copy of what loadWidgetsSettings reads from preferences; the checkboxes are filled
     * from it, but onPause saves from the views, not from this model.
     */
    private lateinit var widgetsSettings: WidgetsSettings
    /**
     * Holds the SpdWidget enabled flag as read in loadWidgetsSettings; the checkbox is set from it
     * there.
     */
    private var spdWidgetEnabled: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {

        // Orientation is taken from the shared preferences before super.onCreate, falling back to
        // 1 when "MainOrientation" is missing.
        requestedOrientation = utils.GetSPref(applicationContext).getInt("MainOrientation", 1)

        // Built before super.onCreate; its entries read string resources when constructed, which
        // works because the activity already has its context at this point.
        widgetsSettings = WidgetsSettings()

        // The style is applied on API 35 and above before super.onCreate and setContentView, so
        // the window is created with it; force=false leaves attributes the theme already sets
        // unchanged.
        if (android.os.Build.VERSION.SDK_INT >= 35) // Android 15
            theme.applyStyle(R.style.OptOutEdgeToEdgeEnforcement, /* force= */ false)
        super.onCreate(savedInstanceState)
        binding = ActivityWidgetsSettingsBinding.inflate(layoutInflater)
        val view = binding.root
        setContentView(view)
        sPref = utils.GetSPref(applicationContext)
        // Requires the application object to be EconToolApp and its paramsInfo to be non-null;
        // otherwise the cast or !! throws here.
        paramsInfo = (application as EconToolApp).paramsInfo!!
    }

    override fun onResume() {

        // Sends "ETVisible" with 1; onPause sends the same command with 0, so the two calls
        // bracket the time this screen is in front.
        utils.SendBroadcastCMD(application, "ETVisible", 1, 0)

        super.onResume()

        // Checked on every resume because the permission buttons send the user to system settings,
        // and the result only shows up when the user returns here.
        CheckOverlayPerm()

        // Runs after CheckOverlayPerm and resets every checkbox, radio and switch from
        // preferences. Enabled/disabled states set by CheckOverlayPerm are not touched.
        loadWidgetsSettings()

    }

    override fun onPause() {
        super.onPause()

        // Every control is saved with its own edit()/apply(). apply updates the in-memory
        // preferences at once and writes to disk in the background. Checkboxes disabled in
        // CheckOverlayPerm are still saved, with the checked state loaded from preferences.
        sPref.edit().putBoolean("Widget0.DefaultSettings.WidgetEnabled", binding.cbWidgetEnabled0.isChecked).apply()
        sPref.edit().putBoolean("Widget1.DefaultSettings.WidgetEnabled", binding.cbWidgetEnabled1.isChecked).apply()
        sPref.edit().putBoolean("Widget2.DefaultSettings.WidgetEnabled", binding.cbWidgetEnabled2.isChecked).apply()
        sPref.edit().putBoolean("Widget3.DefaultSettings.WidgetEnabled", binding.cbWidgetEnabled3.isChecked).apply()
        sPref.edit().putBoolean("Widget4.DefaultSettings.WidgetEnabled", binding.cbWidgetEnabled4.isChecked).apply()
        sPref.edit().putBoolean("Widget5.DefaultSettings.WidgetEnabled", binding.cbWidgetEnabled5.isChecked).apply()
        sPref.edit().putBoolean("Widget6.DefaultSettings.WidgetEnabled", binding.cbWidgetEnabled6.isChecked).apply()
        sPref.edit().putBoolean("Widget7.DefaultSettings.WidgetEnabled", binding.cbWidgetEnabled7.isChecked).apply()
        sPref.edit().putBoolean("Widget8.DefaultSettings.WidgetEnabled", binding.cbWidgetEnabled8.isChecked).apply()
        sPref.edit().putBoolean("Widget9.DefaultSettings.WidgetEnabled", binding.cbWidgetEnabled9.isChecked).apply()
        // Same key that loadWidgetsSettings reads into spdWidgetEnabled.
        sPref.edit().putBoolean("SpdWidget.DefaultSettings.WidgetEnabled", binding.cbSpdWidgetEnabled.isChecked)
            .apply()
        // Alarm/warning keys use the ".Settings" suffix, not ".DefaultSettings", matching the
        // reads in loadWidgetsSettings and the extra passed to CurrentAlarmWarningSettings.
        sPref.edit().putBoolean("AlarmWarning0.Settings.WidgetEnabled", binding.cbAlarmWarningEnabled0.isChecked)
            .apply()
        sPref.edit().putBoolean("AlarmWarning1.Settings.WidgetEnabled", binding.cbAlarmWarningEnabled1.isChecked)
            .apply()
        sPref.edit().putBoolean("AlarmWarning2.Settings.WidgetEnabled", binding.cbAlarmWarningEnabled2.isChecked)
            .apply()
        sPref.edit().putBoolean("AlarmWarning3.Settings.WidgetEnabled", binding.cbAlarmWarningEnabled3.isChecked)
            .apply()
        sPref.edit().putBoolean("AlarmWarning4.Settings.WidgetEnabled", binding.cbAlarmWarningEnabled4.isChecked)
            .apply()
        sPref.edit().putBoolean("AlarmWarning5.Settings.WidgetEnabled", binding.cbAlarmWarningEnabled5.isChecked)
            .apply()
        sPref.edit().putBoolean("AlarmWarning6.Settings.WidgetEnabled", binding.cbAlarmWarningEnabled6.isChecked)
            .apply()
        sPref.edit().putBoolean("AlarmWarning7.Settings.WidgetEnabled", binding.cbAlarmWarningEnabled7.isChecked)
            .apply()
        sPref.edit().putBoolean("AlarmWarning8.Settings.WidgetEnabled", binding.cbAlarmWarningEnabled8.isChecked)
            .apply()
        sPref.edit().putBoolean("AlarmWarning9.Settings.WidgetEnabled", binding.cbAlarmWarningEnabled9.isChecked)
            .apply()
        sPref.edit().putBoolean("AlarmWarning10.Settings.WidgetEnabled", binding.cbAlarmWarningEnabled10.isChecked)
            .apply()
        sPref.edit().putBoolean("AlarmWarning11.Settings.WidgetEnabled", binding.cbAlarmWarningEnabled11.isChecked)
            .apply()
        sPref.edit().putBoolean("AlarmWarning12.Settings.WidgetEnabled", binding.cbAlarmWarningEnabled12.isChecked)
            .apply()
        sPref.edit().putBoolean("AlarmWarning13.Settings.WidgetEnabled", binding.cbAlarmWarningEnabled13.isChecked)
            .apply()
        sPref.edit().putBoolean("AlarmWarning14.Settings.WidgetEnabled", binding.cbAlarmWarningEnabled14.isChecked)
            .apply()
        sPref.edit().putBoolean("AlarmWarning15.Settings.WidgetEnabled", binding.cbAlarmWarningEnabled15.isChecked)
            .apply()
        sPref.edit().putBoolean("AlarmWarning16.Settings.WidgetEnabled", binding.cbAlarmWarningEnabled16.isChecked)
            .apply()
        sPref.edit().putBoolean("AlarmWarning17.Settings.WidgetEnabled", binding.cbAlarmWarningEnabled17.isChecked)
            .apply()
        sPref.edit().putBoolean("AlarmWarning18.Settings.WidgetEnabled", binding.cbAlarmWarningEnabled18.isChecked)
            .apply()
        sPref.edit().putBoolean("AlarmWarning19.Settings.WidgetEnabled", binding.cbAlarmWarningEnabled19.isChecked)
            .apply()

        // Each of the four radio buttons writes its own mode string only when it is checked. If
        // none is checked, "WidgetsMode" keeps its previous value.
        if (binding.rbWidgetsOff.isChecked) sPref.edit().putString("WidgetsMode", "Off").apply()
        if (binding.rbWidgetsManualMode.isChecked) sPref.edit().putString("WidgetsMode", "Manual").apply()
        if (binding.rbWidgetsAutoStart.isChecked) sPref.edit().putString("WidgetsMode", "AutoStart").apply()
        if (binding.rbWidgetsByActivityMode.isChecked) sPref.edit().putString("WidgetsMode", "ByActivityMode").apply()

        sPref.edit().putBoolean("WidgetsUSW", binding.swShowSettingsWidget.isChecked).apply()

        sPref.edit().putBoolean("Widgets.DefaultSettings.WidgetsFixed", binding.swFixWidgets.isChecked).apply()

        sPref.edit().putBoolean("WidgetsHideAtEconTool", binding.swHideWidgetsAtEconTool.isChecked).apply()

        // Set to true on every pause, whatever the state of the controls.
        sPref.edit().putBoolean("CWGWidgetsInstalled", true).apply()

        // Sent after all edits are applied, so a reader of the same SharedPreferences in this
        // process already sees the new in-memory values.
        utils.SendBroadcastCMD(application, "ShowWidgets", 0, 0)

        utils.SendBroadcastCMD(application, "ETVisible", 0, 0)
    }

    /**
     * The widgets panel needs two permissions: the usage-stats app-op and drawing over other apps.
     * With both granted, the main panel is shown and the paid-module check runs. Otherwise only
     * the enable panel is shown, with a button for each missing permission.
     */
    private fun CheckOverlayPerm() {
        var GALGranted = false
        val appOps = getSystemService(APP_OPS_SERVICE) as AppOpsManager
        val aofvPerm: Int
        // checkOpNoThrow is deprecated on newer API levels, so the warning is suppressed. Only
        // MODE_ALLOWED counts as granted; MODE_DEFAULT, MODE_IGNORED and MODE_ERRORED all leave
        // GALGranted false.
        @Suppress("DEPRECATION")
        aofvPerm = appOps.checkOpNoThrow(
            AppOpsManager.OPSTR_GET_USAGE_STATS,
            Process.myUid(),
            packageName
        )
        if (aofvPerm == AppOpsManager.MODE_ALLOWED) {
            GALGranted = true
        }

        val overlayPermGranted = Settings.canDrawOverlays(this)

        if (overlayPermGranted && GALGranted) {
            // Panels are swapped only when the enable panel is still visible. On later resumes
            // this leaves llWidgetsMain hidden if the user had moved to the settings or
            // alarm/warning panel.
            if (binding.llEnableWidgets.visibility != View.GONE) {
                binding.llEnableWidgets.visibility = View.GONE
                binding.llWidgetsMain.visibility = View.VISIBLE
            }

            // The block runs when the "Widgets" key is missing or the "PaidModules" flag is false.
            // It then sets the flag to true and writes Widgets=false only if that key is absent,
            // so an existing Widgets value is kept. For example, on first run both keys are
            // missing, and afterwards the file holds PaidModules=true and Widgets=false.
            if (!getSharedPreferences(
                    "PaidModules",
                    Context.MODE_PRIVATE
                ).contains("Widgets") || !getSharedPreferences(
                    "PaidModules",
                    Context.MODE_PRIVATE
                ).getBoolean("PaidModules", false)
            ) {
                getSharedPreferences(
                    "PaidModules",
                    Context.MODE_PRIVATE
                ).edit().putBoolean("PaidModules", true).apply()
                if (!getSharedPreferences(
                        "PaidModules",
                        Context.MODE_PRIVATE
                    ).contains("Widgets")
                ) {
                    getSharedPreferences(
                        "PaidModules",
                        Context.MODE_PRIVATE
                    ).edit().putBoolean("Widgets", false).apply()
                }
            }

            // A missing "Widgets" key also reads as false here. In that case the notice is shown
            // and widget checkboxes 1–9 and alarm/warning checkboxes 1–19 are disabled, while
            // index 0 of each group and the SpdWidget checkbox stay usable.
            if (!getSharedPreferences(
                    "PaidModules",
                    Context.MODE_PRIVATE
                ).getBoolean("Widgets", false)
            ) {
                binding.tvWidgetPaidModule.visibility = View.VISIBLE

                binding.cbWidgetEnabled1.isEnabled = false
                binding.cbWidgetEnabled2.isEnabled = false
                binding.cbWidgetEnabled3.isEnabled = false
                binding.cbWidgetEnabled4.isEnabled = false
                binding.cbWidgetEnabled5.isEnabled = false
                binding.cbWidgetEnabled6.isEnabled = false
                binding.cbWidgetEnabled7.isEnabled = false
                binding.cbWidgetEnabled8.isEnabled = false
                binding.cbWidgetEnabled9.isEnabled = false

                binding.cbAlarmWarningEnabled1.isEnabled = false
                binding.cbAlarmWarningEnabled2.isEnabled = false
                binding.cbAlarmWarningEnabled3.isEnabled = false
                binding.cbAlarmWarningEnabled4.isEnabled = false
                binding.cbAlarmWarningEnabled5.isEnabled = false
                binding.cbAlarmWarningEnabled6.isEnabled = false
                binding.cbAlarmWarningEnabled7.isEnabled = false
                binding.cbAlarmWarningEnabled8.isEnabled = false
                binding.cbAlarmWarningEnabled9.isEnabled = false
                binding.cbAlarmWarningEnabled10.isEnabled = false
                binding.cbAlarmWarningEnabled11.isEnabled = false
                binding.cbAlarmWarningEnabled12.isEnabled = false
                binding.cbAlarmWarningEnabled13.isEnabled = false
                binding.cbAlarmWarningEnabled14.isEnabled = false
                binding.cbAlarmWarningEnabled15.isEnabled = false
                binding.cbAlarmWarningEnabled16.isEnabled = false
                binding.cbAlarmWarningEnabled17.isEnabled = false
                binding.cbAlarmWarningEnabled18.isEnabled = false
                binding.cbAlarmWarningEnabled19.isEnabled = false

            }
        } else {
            // Each button stays clickable only while its permission is missing. The overlay
            // permission is queried again here, and the usage-stats result is taken from the
            // app-op check above.
            binding.tvWidgetPaidModule.visibility = View.GONE
            binding.llEnableWidgets.visibility = View.VISIBLE
            binding.llWidgetsMain.visibility = View.GONE
            binding.btGetWidgetPerm1.isEnabled = !Settings.canDrawOverlays(this)
            binding.btGetWidgetPerm2.isEnabled = !GALGranted
        }
    }

    /**
     * Handles clicks for every button, radio, image button and the SpdWidget checkbox by identity,
     * in an if/else chain where the first match wins. loadWidgetsSettings also calls it with a
     * radio button so that panel visibility matches the saved mode.
     */
    @SuppressLint("SetTextI18n")
    public fun btClicks(bt: View) {
        if (bt == binding.btWidgetsHelp) {
            // ruLanguage on the application object chooses the Russian or English help page,
            // opened in whatever app handles ACTION_VIEW.
            if ((application as EconToolApp).ruLanguage) startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    "https://help.example/channel-ru/155".toUri()
                )
            )
            else startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    "https://help.example/channel-en/15".toUri()
                )
            )
        } else if (bt == binding.btWidgetPermHelp) {
            if ((application as EconToolApp).ruLanguage) startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    "https://help.example/channel-ru/154".toUri()
                )
            )
            else startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    "https://help.example/channel-en/14".toUri()
                )
            )
        } else if (bt == binding.btGetWidgetPerm1) {
            // No package URI is given, so the system shows its overlay permission screen without a
            // specific app preselected. The result is picked up on the next onResume.
            startActivity(Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION))

        } else if (bt == binding.btGetWidgetPerm2) {
            startActivity(Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS))

        } else if (bt == binding.rbWidgetsOff || bt == binding.rbWidgetsManualMode || bt == binding.rbWidgetsAutoStart || bt == binding.rbWidgetsByActivityMode) {
            // Off hides the default-settings panel and the other three modes show it. The "show
            // settings widget" switch appears only for ByActivityMode.
            binding.llDefWidgetsSettings.visibility = View.GONE
            if (bt == binding.rbWidgetsManualMode || bt == binding.rbWidgetsAutoStart || bt == binding.rbWidgetsByActivityMode) binding.llDefWidgetsSettings.visibility =
                View.VISIBLE

            if (bt == binding.rbWidgetsByActivityMode) binding.swShowSettingsWidget.visibility = View.VISIBLE
            else binding.swShowSettingsWidget.visibility = View.GONE

        } else if (bt == binding.btWidgetsSettings) {
            // Replaces the main panel with the settings panel. CheckOverlayPerm leaves this choice
            // alone on resume, because llEnableWidgets is already GONE.
            binding.llWidgetsMain.visibility = View.GONE
            binding.llWidgetsSettings.visibility = View.VISIBLE
        } else if (bt == binding.btCWGWidgetsSettings1 || bt == binding.btCWGWidgetsSettings2) {
            val intent = Intent(applicationContext, CurrentCWGWidgetSettings::class.java)
            // The extra is "CWGWidget1" or "CWGWidget2", depending on which of the two buttons was
            // pressed.
            intent.putExtra("CWGWidget", if (bt == binding.btCWGWidgetsSettings1) "CWGWidget1" else "CWGWidget2")
            startActivity(intent)

        } else if (bt == binding.ibWidgetSettings0 || bt == binding.ibWidgetSettings1 || bt == binding.ibWidgetSettings2 || bt == binding.ibWidgetSettings3 || bt == binding.ibWidgetSettings4 || bt == binding.ibWidgetSettings5 || bt == binding.ibWidgetSettings6 || bt == binding.ibWidgetSettings7 || bt == binding.ibWidgetSettings8 || bt == binding.ibWidgetSettings9) {
            val intent = Intent(applicationContext, CurrentWidgetSettings::class.java)
            // The tag is the Int index set in loadWidgetsSettings. For example, ibWidgetSettings3
            // carries tag 3 and sends "Widget3.DefaultSettings", the same prefix this screen uses
            // for that widget's preference keys.
            intent.putExtra("Widget", "Widget" + bt.getTag() + ".DefaultSettings")
            startActivity(intent)

        } else if (bt == binding.ibSpdWidgetSettings) {
            val intent = Intent(applicationContext, CCWidgetSettings::class.java)
            intent.putExtra("Widget", "SpdWidget.DefaultSettings")
            startActivity(intent)

        } else if (bt == binding.btAW) {
            binding.llWidgetsMain.visibility = View.GONE
            binding.llAlarmWarning.visibility = View.VISIBLE

        } else if (bt == binding.ibAlarmWarningSettings0 || bt == binding.ibAlarmWarningSettings1 || bt == binding.ibAlarmWarningSettings2 || bt == binding.ibAlarmWarningSettings3 || bt == binding.ibAlarmWarningSettings4 || bt == binding.ibAlarmWarningSettings5 || bt == binding.ibAlarmWarningSettings6 || bt == binding.ibAlarmWarningSettings7 || bt == binding.ibAlarmWarningSettings8 || bt == binding.ibAlarmWarningSettings9 || bt == binding.ibAlarmWarningSettings10 || bt == binding.ibAlarmWarningSettings11 || bt == binding.ibAlarmWarningSettings12 || bt == binding.ibAlarmWarningSettings13 || bt == binding.ibAlarmWarningSettings14 || bt == binding.ibAlarmWarningSettings15 || bt == binding.ibAlarmWarningSettings16 || bt == binding.ibAlarmWarningSettings17 || bt == binding.ibAlarmWarningSettings18 || bt == binding.ibAlarmWarningSettings19) {
            val intent = Intent(applicationContext, CurrentAlarmWarningSettings::class.java)
            // Built the same way as the widget extra, e.g. tag 7 gives "AlarmWarning7.Settings".
            intent.putExtra("AlarmWarning", "AlarmWarning" + bt.getTag() + ".Settings")
            startActivity(intent)

        } else if (bt == binding.btPeaks) {
            startActivity(Intent(applicationContext, ViewPeaks::class.java))

        } else if (bt == binding.btViewAWLog) {
            try {
                // The log is read from the app-specific external files directory, under the
                // WarningsAlarms subfolder.
                val WarningsAlarmsFile = File(getExternalFilesDir(null).toString() + "/WarningsAlarms/", "WarningsAlarms.txt")
                val intent = Intent(Intent.ACTION_VIEW)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    intent.setDataAndType(
                        FileProvider.getUriForFile(
                            applicationContext,
                            "com.calrerex.econtool.provider",
                            WarningsAlarmsFile
                        ), "*/*"
                    )
                    intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_ACTIVITY_NO_HISTORY
                } else {
                    intent.setDataAndType(
                        Uri.fromFile(WarningsAlarmsFile),
                        "*/*"
                    )
                    intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_ACTIVITY_NEW_TASK
                }
                // When no installed app can handle the intent, a toast is shown instead of letting
                // startActivity throw ActivityNotFoundException.
                if (intent.resolveActivity(packageManager) == null) {
                    run { Toast.makeText(applicationContext, "App not found!", Toast.LENGTH_SHORT).show() }
                } else {
                    startActivity(intent)
                }
            } catch (e: java.lang.Exception) {
                // Any failure above is reported in the toast with its message; for example,
                // getUriForFile throws IllegalArgumentException when the file path is not covered
                // by the provider's configured paths.
                run {
                    Toast.makeText(applicationContext, "App not found! " + e.localizedMessage, Toast.LENGTH_SHORT).show()
                }
            }

        } else if (bt == binding.cbSpdWidgetEnabled && !sPref.getBoolean("CCIntegration", false)) {
            // Runs only while "CCIntegration" is false: the tick is undone at once and a dialog
            // explains why. When CCIntegration is true, the click matches no branch and the
            // checkbox keeps its new state, which onPause saves.
            binding.cbSpdWidgetEnabled.isChecked = false
            val builder = AlertDialog.Builder(this)
                .setTitle(R.string.CCIntegration)
                .setMessage(R.string.ETCCWidgetWarning)
                .setPositiveButton("Ok") { _: DialogInterface, _: Int -> }
            builder.show()
        }
    }

    /**
     * Fixed-size model: the list sizes (10 and 20) drive the loops in loadWidgetsSettings, and
     * every index needs matching cb…/ib… view ids in the layout. For a missing id, getIdentifier
     * returns 0, findViewById returns null and the next property access throws.
     */
    inner class WidgetsSettings {
        inner class WidgetSettings{
            /**
             * Until loadWidgetsSettings runs, entries show the NotConfigured and na strings.
             * loadWidgetsSettings assigns enabled, paramName and paramDescr for every entry, and
             * the four threshold fields for alarm/warning entries.
             */
            var paramName: String = this@WidgetsSettingsActivity.applicationContext.resources.getString(R.string.NotConfigured)
            var paramDescr: String = this@WidgetsSettingsActivity.resources.getString(R.string.na)
            var paramShortName: String = this@WidgetsSettingsActivity.resources.getString(R.string.na)
            var paramLongName: String = this@WidgetsSettingsActivity.resources.getString(R.string.na)
            var units: String = ""
            var min: Float = 0.0f
            var max: Float = 0.0f
            var icon: Int = 0
            var useSmallText: Int = 0
            var string: Int = 0
            var enabled: Boolean = false
            var viewMode: Int = 0
            var minWarnVal: Float = 0.0f
            var maxWarnVal: Float = 0.0f
            var minAlarmVal: Float = 0.0f
            var maxAlarmVal: Float = 0.0f
        }

        /**
         * Ten entries, one for each "Widget<i>.DefaultSettings" slot, index 0 through 9.
         */
        val settings: ArrayList<WidgetSettings> = arrayListOf(
            WidgetSettings(), WidgetSettings(), WidgetSettings(), WidgetSettings(), WidgetSettings(), WidgetSettings(), WidgetSettings(), WidgetSettings(), WidgetSettings(), WidgetSettings(),
        )

        /**
         * Twenty entries, one for each "AlarmWarning<i>.Settings" slot, index 0 through 19.
         */
        val alarmWarningSettings: ArrayList<WidgetSettings> = arrayListOf(
            WidgetSettings(), WidgetSettings(), WidgetSettings(), WidgetSettings(), WidgetSettings(), WidgetSettings(), WidgetSettings(), WidgetSettings(), WidgetSettings(), WidgetSettings(), WidgetSettings(), WidgetSettings(), WidgetSettings(), WidgetSettings(), WidgetSettings(), WidgetSettings(), WidgetSettings(), WidgetSettings(), WidgetSettings(), WidgetSettings(),
        )

    }

    fun loadWidgetsSettings() {
        // The default is "Off". A stored value that matches none of the four branches leaves every
        // radio unchecked and does not change panel visibility.
        when (sPref.getString("WidgetsMode", "Off")) {
            "Off" -> {
                binding.rbWidgetsOff.isChecked = true
                btClicks(binding.rbWidgetsOff)
            }
            "Manual" -> {
                binding.rbWidgetsManualMode.isChecked = true
                btClicks(binding.rbWidgetsManualMode)
            }
            "AutoStart" -> {
                binding.rbWidgetsAutoStart.isChecked = true
                btClicks(binding.rbWidgetsAutoStart)
            }
            "ByActivityMode" -> {
                binding.rbWidgetsByActivityMode.isChecked = true
                btClicks(binding.rbWidgetsByActivityMode)
            }
        }

        // Unlike the other switches, this one defaults to checked when the key has never been
        // saved.
        binding.swShowSettingsWidget.isChecked = sPref.getBoolean("WidgetsUSW", true)

        for (i in widgetsSettings.settings.indices) {
            // The model is filled first and the views are filled in a second loop. getString
            // cannot return null here because a default is given, so toString only converts the
            // platform type.
            widgetsSettings.settings[i].enabled = sPref.getBoolean("Widget" + i + ".DefaultSettings.WidgetEnabled", false)
            widgetsSettings.settings[i].paramName = sPref.getString("Widget" + i + ".DefaultSettings", resources.getString(R.string.NotConfigured)).toString()
            widgetsSettings.settings[i].paramDescr = sPref.getString("Widget" + i + ".DefaultSettings.Caption", resources.getString(R.string.na)).toString()
        }
        for (i in widgetsSettings.settings.indices) {
            // Each view is found by name. For example, i=4 looks up "cbWidgetEnabled4" and
            // "ibWidgetSettings4". With no saved caption, the label reads as the NotConfigured
            // text followed by the na text in parentheses.
            val chk = findViewById<CheckBox>(resources.getIdentifier("cbWidgetEnabled" + i, "id", packageName))
            chk.text = widgetsSettings.settings[i].paramName + "(" + widgetsSettings.settings[i].paramDescr + ")"
            chk.isChecked = widgetsSettings.settings[i].enabled
            val ib = findViewById<ImageButton>(resources.getIdentifier("ibWidgetSettings$i", "id", packageName))
            // btClicks reads this index back when building the extra, so it must be set before a
            // settings button is pressed.
            ib.setTag(i)
        }

        spdWidgetEnabled = sPref.getBoolean("SpdWidget.DefaultSettings.WidgetEnabled", false)
        binding.cbSpdWidgetEnabled.isChecked = spdWidgetEnabled

        binding.swFixWidgets.isChecked = sPref.getBoolean("Widgets.DefaultSettings.WidgetsFixed", false)
        binding.swHideWidgetsAtEconTool.isChecked = sPref.getBoolean("WidgetsHideAtEconTool", false)

        // Like the widget loop, with the four threshold floats also read. Each defaults to 0.0
        // when its key is missing.
        for (i in widgetsSettings.alarmWarningSettings.indices) {
            widgetsSettings.alarmWarningSettings[i].enabled = sPref.getBoolean("AlarmWarning" + i + ".Settings.WidgetEnabled", false)
            widgetsSettings.alarmWarningSettings[i].paramName = sPref.getString("AlarmWarning" + i + ".Settings", resources.getString(R.string.NotConfigured)).toString()
            widgetsSettings.alarmWarningSettings[i].paramDescr = sPref.getString("AlarmWarning" + i + ".Settings.Caption", resources.getString(R.string.na)).toString()
            widgetsSettings.alarmWarningSettings[i].minWarnVal = sPref.getFloat("AlarmWarning" + i + ".Settings.MinWarnVal", 0.0f)
            widgetsSettings.alarmWarningSettings[i].maxWarnVal = sPref.getFloat("AlarmWarning" + i + ".Settings.MaxWarnVal", 0.0f)
            widgetsSettings.alarmWarningSettings[i].minAlarmVal = sPref.getFloat("AlarmWarning" + i + ".Settings.MinAlarmVal", 0.0f)
            widgetsSettings.alarmWarningSettings[i].maxAlarmVal = sPref.getFloat("AlarmWarning" + i + ".Settings.MaxAlarmVal", 0.0f)
        }
        for (i in widgetsSettings.alarmWarningSettings.indices) {
            val chk = findViewById<CheckBox>(resources.getIdentifier("cbAlarmWarningEnabled$i", "id", packageName))
            // One label with five lines: name and caption, then the four thresholds in Float's
            // default form, e.g. an unset minimum warning shows as "0.0".
            chk.text =widgetsSettings.alarmWarningSettings[i].paramName + "(" + widgetsSettings.alarmWarningSettings[i].paramDescr + ")" + "\n" +
                    resources.getString(R.string.WarningMin) + ": " + widgetsSettings.alarmWarningSettings[i].minWarnVal + "\n" +
                    resources.getString(R.string.WarningMax) + ": " + widgetsSettings.alarmWarningSettings[i].maxWarnVal + "\n" +
                    resources.getString(R.string.AlarmMin) + ": " + widgetsSettings.alarmWarningSettings[i].minAlarmVal + "\n" +
                    resources.getString(R.string.AlarmMax) + ": " + widgetsSettings.alarmWarningSettings[i].maxAlarmVal
            chk.isChecked = widgetsSettings.alarmWarningSettings[i].enabled
            val ib = findViewById<ImageButton>(resources.getIdentifier("ibAlarmWarningSettings$i", "id", packageName))
            // Same index tagging as the widget image buttons; btClicks turns it into the
            // "AlarmWarning<i>.Settings" extra.
            ib.setTag(i)
        }
    }
}
