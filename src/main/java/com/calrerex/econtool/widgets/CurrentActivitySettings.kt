/*
 * Lets the user pick, for one target activity name, which of ten numbered widgets and a speed
 * widget are enabled, using SharedPreferences keys shaped like "Widget<i>.<activity>.<field>".
 * onCreate reads the activity name from the launching intent. onResume locks checkboxes 1 to 9
 * when the "Widgets" entry in the "PaidModules" preferences is not true, then calls
 * loadWidgetsSettings, which reads each value from the activity's own key or else the
 * "DefaultSettings" key. onPause saves everything to the activity's keys or deletes them,
 * depending on the master switch, then broadcasts "ShowWidgets". The WidgetsSettings model is the
 * in-memory copy passed from the load step to the save step.
 */
package com.calrerex.econtool.widgets

import android.app.AlertDialog
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.ImageButton
import androidx.appcompat.app.AppCompatActivity
import com.calrerex.econtool.R
import com.calrerex.econtool.databinding.ActivityCurrentActivityWidgetsSettingsBinding
import com.calrerex.econtool.utils.Utils

class CurrentActivitySettings: AppCompatActivity() {
    private lateinit var binding: ActivityCurrentActivityWidgetsSettingsBinding
    lateinit var sPref: SharedPreferences
    /**
     * Resolved enabled flag of the speed widget; its only use is to set the speed checkbox during
     * load.
     */
    private var spdWidgetEnabled: Boolean = false
    private lateinit var widgetsSettings:  WidgetsSettings
    /**
     * Name used as the middle segment of every key. It is replaced from the intent extra, and
     * becomes "" when extras exist but hold no "activity" entry.
     */
    private var activity = "DefaultSettings"
    /**
     * Fallback key segment. When activity equals it, the own and fallback keys are the same, so
     * this screen edits the defaults directly.
     */
    private val defActivity = "DefaultSettings"
    val utils: Utils = Utils()

    override fun onCreate(savedInstanceState: Bundle?)
    {
        // Orientation is read and set before super.onCreate, from the "MainOrientation"
        // preference, with portrait as the default.
        requestedOrientation = utils.GetSPref(applicationContext).getInt("MainOrientation", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
        // Built here because each WidgetSettings initializer reads string resources.
        widgetsSettings = WidgetsSettings()
        // The style is applied before super.onCreate and before the layout is inflated, so the
        // inflated views use the overridden theme attributes.
        if (Build.VERSION.SDK_INT >= 35) {
            this.getTheme().applyStyle(R.style.OptOutEdgeToEdgeEnforcement, false)
        }

        super.onCreate(savedInstanceState)

        binding = ActivityCurrentActivityWidgetsSettingsBinding.inflate(layoutInflater)
        setContentView(binding.getRoot())

        sPref = utils.GetSPref(applicationContext)

        // With no extras, activity stays "DefaultSettings" and tvCurrentActivity keeps its layout
        // text.
        var b = this.intent.extras
        if (b != null) {
            activity = b!!.getString("activity", "")
            binding.tvCurrentActivity.text = activity
        }

    }

    override fun onResume()
    {
        // Paired with the "ETVisible" 0 broadcast in onPause.
        utils.SendBroadcastCMD(application, "ETVisible", 1, 0)
        super.onResume()
        // Only the enabled state is changed here, and checkboxes 0 and the speed checkbox stay
        // usable. The load that follows sets only their checked state.
        if (!(getSharedPreferences("PaidModules", 0).getBoolean("Widgets", false))) {
            binding.tvWidgetPaidModule.visibility=View.VISIBLE
            binding.cbwidgetEnabled1.isEnabled = false
            binding.cbwidgetEnabled2.isEnabled = false
            binding.cbwidgetEnabled3.isEnabled = false
            binding.cbwidgetEnabled4.isEnabled = false
            binding.cbwidgetEnabled5.isEnabled = false
            binding.cbwidgetEnabled6.isEnabled = false
            binding.cbwidgetEnabled7.isEnabled = false
            binding.cbwidgetEnabled8.isEnabled = false
            binding.cbwidgetEnabled9.isEnabled = false
        }

        // Runs on every resume, so values written by the per-widget screens while this one was
        // paused appear on return.
        loadWidgetsSettings()


    }

    override fun onPause() {

        utils.SendBroadcastCMD(application, "ETVisible", 0, 0)
        super.onPause()
        // The master switch decides whether this activity keeps its own keys or goes back to the
        // defaults.
        if (binding.swAWEnabled.isChecked) {
            // saveWidgetsSettings writes the model's enabled flags first, and the lines below then
            // overwrite them with the checkbox states. The apply calls are queued in order, so the
            // checkbox value wins. Example: model enabled false with box 4 checked leaves
            // "Widget4.<activity>.WidgetEnabled" true.
            saveWidgetsSettings()
            sPref.edit().putBoolean("Widgets." + activity + ".Enabled", true).apply()
            sPref.edit().putBoolean("Widgets." + activity + ".WidgetsFixed", binding.swFixWidgets.isChecked).apply()
            sPref.edit().putBoolean("Widget0." + activity + ".WidgetEnabled", binding.cbwidgetEnabled0.isChecked).apply()
            sPref.edit().putBoolean("Widget1." + activity + ".WidgetEnabled", binding.cbwidgetEnabled1.isChecked).apply()
            sPref.edit().putBoolean("Widget2." + activity + ".WidgetEnabled", binding.cbwidgetEnabled2.isChecked).apply()
            sPref.edit().putBoolean("Widget3." + activity + ".WidgetEnabled", binding.cbwidgetEnabled3.isChecked).apply()
            sPref.edit().putBoolean("Widget4." + activity + ".WidgetEnabled", binding.cbwidgetEnabled4.isChecked).apply()
            sPref.edit().putBoolean("Widget5." + activity + ".WidgetEnabled", binding.cbwidgetEnabled5.isChecked).apply()
            sPref.edit().putBoolean("Widget6." + activity + ".WidgetEnabled", binding.cbwidgetEnabled6.isChecked).apply()
            sPref.edit().putBoolean("Widget7." + activity + ".WidgetEnabled", binding.cbwidgetEnabled7.isChecked).apply()
            sPref.edit().putBoolean("Widget8." + activity + ".WidgetEnabled", binding.cbwidgetEnabled8.isChecked).apply()
            sPref.edit().putBoolean("Widget9." + activity + ".WidgetEnabled", binding.cbwidgetEnabled9.isChecked).apply()
            sPref.edit().putBoolean("SpdWidget." + activity + ".WidgetEnabled", binding.cbSpdWidgetEnabled.isChecked).apply()
        }
        else deleteWidgetsSettings()
        // Sent after the save or delete has been queued.
        utils.SendBroadcastCMD(application, "ShowWidgets", 0, 0)
    }

    /**
     * Dispatches on which view was clicked, by comparing the view against the binding's views.
     */
    fun btClicks(bt: View)
    {
        var i: Intent
        when(bt)
        {
            binding.ibWidgetSettings0,binding.ibWidgetSettings1,binding.ibWidgetSettings2,binding.ibWidgetSettings3, binding.ibWidgetSettings4
                ,binding.ibWidgetSettings5,binding.ibWidgetSettings6,binding.ibWidgetSettings7,binding.ibWidgetSettings8,binding.ibWidgetSettings9
            ->
            {
                i = Intent(applicationContext, CurrentWidgetSettings::class.java)
                // The tag is the widget index set in loadWidgetsSettings. Tag 3 with activity
                // "Nav" sends "Widget3.Nav", the same prefix the loader uses.
                i.putExtra("Widget", "Widget"+bt.tag+"."+activity)
                startActivity(i)
            }
            binding.ibSpdWidgetSettings ->
            {
                i = Intent(applicationContext, CCWidgetSettings::class.java)
                // The speed widget uses the "SpdWidget.<activity>" prefix instead of a numbered
                // one.
                i.putExtra("Widget", "SpdWidget."+activity)
                startActivity(i)
            }
            binding.cbSpdWidgetEnabled ->
            {
                // When the click arrives, the box has already toggled. Unless "CCIntegration" is
                // true, it is forced back to unchecked and a warning is shown.
                if (!sPref.getBoolean("CCIntegration", false)) {
                    binding.cbSpdWidgetEnabled.isChecked = false
                    val builder = AlertDialog.Builder(this)
                    builder.setTitle(R.string.CCIntegration)
                    builder.setMessage(R.string.ETCCWidgetWarning)
                    builder.setPositiveButton(
                        "Ok",
                    ) { _, _ ->
                    }
                    builder.show()
                }

            }
        }
    }

    /**
     * Holds ten entries, indexed by widget number. Its count drives every loop, so it must match
     * the cbwidgetEnabled0..9 and ibWidgetSettings0..9 view IDs.
     */
    inner class WidgetsSettings{
        val settings = arrayListOf(
            WidgetSettings(), WidgetSettings(), WidgetSettings(),
            WidgetSettings(), WidgetSettings(), WidgetSettings(),
            WidgetSettings(), WidgetSettings(), WidgetSettings(),
            WidgetSettings())

        /**
         * Declared inner so the initializers can reach the activity's resources.
         */
        inner class WidgetSettings
        {
            var enabled = false
            var paramName = resources.getString(R.string.NotConfigured)
            var paramCaption = resources.getString(R.string.na)
            // 0x80 is 128.
            var alpha= 0x80
            var fontSize = 25
            // As ARGB ints, -0x1 is 0xFFFFFFFF (opaque white) and -0x1000000 below is 0xFF000000
            // (opaque black).
            var fontColor = -0x1
            var captionFontSize = 15
            var backgroundColor = -0x1000000
            // The loader uses false, not this true, when neither the own key nor the default key
            // exists.
            var minMaxEnabled = true
            var warnAlarmEnabled = false
            var minWarnVal = 0.0f
            var maxWarnVal = 0.0f
            var minAlarmVal = 0.0f
            var maxAlarmVal = 0.0f
        }
    }

    fun loadWidgetsSettings()
    {
        var s: String
        var sd: String
        // values missing for this activity fall back to the default settings
        for(i in 0..< widgetsSettings.settings.count())
        {
            // For each field, the own key is used if present, then the default key, then the
            // literal. Example: "Widget2.Nav.FontSize" is absent and
            // "Widget2.DefaultSettings.FontSize" is 30, giving 30; with both absent, the result is
            // 25.
            s = "Widget" +i+"."+ activity
            sd = "Widget" +i+"."+ defActivity
            if (sPref.contains(s + ".WidgetEnabled")) widgetsSettings.settings[i].enabled = sPref.getBoolean(s + ".WidgetEnabled", false)
            else widgetsSettings.settings[i].enabled = sPref.getBoolean(sd + ".WidgetEnabled", false)
            // The parameter name is stored under the bare prefix with no suffix.
            if(sPref.contains(s))widgetsSettings.settings[i].paramName = sPref.getString(s, resources.getString(R.string.NotConfigured)).toString() //name
            else widgetsSettings.settings[i].paramName = sPref.getString(sd, resources.getString(R.string.NotConfigured)).toString()
            if(sPref.contains(s+".Caption"))widgetsSettings.settings[i].paramCaption = sPref.getString(s+".Caption", resources.getString(R.string.na)).toString()
            else widgetsSettings.settings[i].paramCaption = sPref.getString(sd+".Caption", resources.getString(R.string.na)).toString()

            if(sPref.contains(s+".Alpha"))widgetsSettings.settings[i].alpha= sPref.getInt(s + ".Alpha", 0x80)
            else widgetsSettings.settings[i].alpha= sPref.getInt(sd + ".Alpha", 0x80)
            if(sPref.contains(s+".FontSize"))widgetsSettings.settings[i].fontSize = sPref.getInt(s + ".FontSize", 25)
            else widgetsSettings.settings[i].fontSize = sPref.getInt(sd + ".FontSize", 25)
            if(sPref.contains(s+".FontColor"))widgetsSettings.settings[i].fontColor = sPref.getInt(s + ".FontColor", -0x1)
            else widgetsSettings.settings[i].fontColor = sPref.getInt(sd + ".FontColor", -0x1)
            if(sPref.contains(s+".CaptionFontSize"))widgetsSettings.settings[i].captionFontSize = sPref.getInt(s + ".CaptionFontSize", 15)
            else widgetsSettings.settings[i].captionFontSize = sPref.getInt(sd + ".CaptionFontSize", 15)
            if(sPref.contains(s+".BGColor"))widgetsSettings.settings[i].backgroundColor = sPref.getInt(s + ".BGColor", -0x1000000)
            else widgetsSettings.settings[i].backgroundColor = sPref.getInt(sd + ".BGColor", -0x1000000)
            if(sPref.contains(s+".MinMaxEnabled"))widgetsSettings.settings[i].minMaxEnabled = sPref.getBoolean(s + ".MinMaxEnabled", false)
            else widgetsSettings.settings[i].minMaxEnabled = sPref.getBoolean(sd + ".MinMaxEnabled", false)
            if(sPref.contains(s+".WarnAlarmEnabled"))widgetsSettings.settings[i].warnAlarmEnabled = sPref.getBoolean(s + ".WarnAlarmEnabled", false)
            else widgetsSettings.settings[i].warnAlarmEnabled = sPref.getBoolean(sd + ".WarnAlarmEnabled", false)
            if(sPref.contains(s+".MinWarnVal"))widgetsSettings.settings[i].minWarnVal = sPref.getFloat(s + ".MinWarnVal", 0.0f)
            else widgetsSettings.settings[i].minWarnVal = sPref.getFloat(sd + ".MinWarnVal", 0.0f)
            if(sPref.contains(s+".MaxWarnVal"))widgetsSettings.settings[i].maxWarnVal = sPref.getFloat(s + ".MaxWarnVal", 0.0f)
            else widgetsSettings.settings[i].maxWarnVal = sPref.getFloat(sd + ".MaxWarnVal", 0.0f)
            if(sPref.contains(s+".MinAlarmVal"))widgetsSettings.settings[i].minAlarmVal = sPref.getFloat(s + ".MinAlarmVal", 0.0f)
            else widgetsSettings.settings[i].minAlarmVal = sPref.getFloat(sd + ".MinAlarmVal", 0.0f)
            if(sPref.contains(s+".MaxAlarmVal"))widgetsSettings.settings[i].maxAlarmVal = sPref.getFloat(s + ".MaxAlarmVal", 0.0f)
            else widgetsSettings.settings[i].maxAlarmVal = sPref.getFloat(sd + ".MaxAlarmVal", 0.0f)
        }
        s = "SpdWidget." +activity
        sd = "SpdWidget." +defActivity
        if (sPref.contains(s + ".WidgetEnabled")) spdWidgetEnabled = sPref.getBoolean(s + ".WidgetEnabled", false)
        else spdWidgetEnabled = sPref.getBoolean(sd + ".WidgetEnabled", false)

        binding.cbSpdWidgetEnabled.isChecked = spdWidgetEnabled

        for(i in 0..< widgetsSettings.settings.count())
        {
            // Views are found by building resource names, so layout IDs must follow the
            // "cbwidgetEnabled<i>" and "ibWidgetSettings<i>" pattern.
            var ch: CheckBox = findViewById(resources.getIdentifier("cbwidgetEnabled" + i, "id", packageName))
            // Label format is name followed by the caption in parentheses, e.g. "RPM(rpm)".
            ch.setText(widgetsSettings.settings[i].paramName+"("+widgetsSettings.settings[i].paramCaption+")")
            ch.isChecked = widgetsSettings.settings[i].enabled
            var ib: ImageButton = findViewById(resources.getIdentifier("ibWidgetSettings" + i, "id", packageName))
            // btClicks reads this tag to build the widget key.
            ib.tag = i
        }

        // WidgetsFixed is read only from the activity's own key, with no default fallback.
        binding.swFixWidgets.isChecked = sPref.getBoolean("Widgets."+activity+".WidgetsFixed", false)
        // A missing key keeps the switch as it is.
        binding.swAWEnabled.isChecked = sPref.getBoolean("Widgets."+activity+".Enabled", binding.swAWEnabled.isChecked)
    }
    /**
     * Copies every model field into the activity's own keys. Values that came from the defaults
     * become activity-specific, so later changes to the "DefaultSettings" keys no longer reach
     * this activity. Example: a loaded fallback FontSize of 30 is saved as "Widget0.Nav.FontSize"
     * = 30.
     */
    fun saveWidgetsSettings()
    {
        var s: String
        for(i in 0..< widgetsSettings.settings.count())
        {
            s = "Widget" +i+"."+ activity
            // Each put uses its own editor and apply. They take effect in call order, which
            // onPause relies on to overwrite the enabled flags.
            sPref.edit().putBoolean(s + ".WidgetEnabled", widgetsSettings.settings[i].enabled).apply()
            sPref.edit().putString(s, widgetsSettings.settings[i].paramName).apply()  //name
            sPref.edit().putString(s+".Caption", widgetsSettings.settings[i].paramCaption).apply()
            sPref.edit().putInt(s + ".Alpha", widgetsSettings.settings[i].alpha).apply()
            sPref.edit().putInt(s + ".FontSize", widgetsSettings.settings[i].fontSize).apply()
            sPref.edit().putInt(s + ".FontColor", widgetsSettings.settings[i].fontColor).apply()
            sPref.edit().putInt(s + ".CaptionFontSize", widgetsSettings.settings[i].captionFontSize).apply()
            sPref.edit().putInt(s + ".BGColor", widgetsSettings.settings[i].backgroundColor).apply()
            sPref.edit().putBoolean(s + ".MinMaxEnabled", widgetsSettings.settings[i].minMaxEnabled).apply()
            sPref.edit().putBoolean(s + ".WarnAlarmEnabled", widgetsSettings.settings[i].warnAlarmEnabled).apply()
            sPref.edit().putFloat(s + ".MinWarnVal", widgetsSettings.settings[i].minWarnVal).apply()
            sPref.edit().putFloat(s + ".MaxWarnVal", widgetsSettings.settings[i].maxWarnVal).apply()
            sPref.edit().putFloat(s + ".MinAlarmVal", widgetsSettings.settings[i].minAlarmVal).apply()
            sPref.edit().putFloat(s + ".MaxAlarmVal", widgetsSettings.settings[i].maxAlarmVal).apply()
        }
    }

    /**
     * Removes the activity's keys so the next load falls back to the "DefaultSettings" values.
     * When activity is "DefaultSettings", it removes the defaults themselves, and loads then use
     * the literals.
     */
    fun deleteWidgetsSettings()
    {
        var s: String
        sPref.edit().remove("Widgets." + activity + ".Enabled").apply()
        for(i in 0..< widgetsSettings.settings.count())
        {
            s = "Widget" +i+"."+ activity
            sPref.edit().remove(s + ".WidgetEnabled").apply()
            sPref.edit().remove(s).apply()  //name
            sPref.edit().remove(s+".Caption").apply()
            sPref.edit().remove(s + ".Alpha").apply()
            sPref.edit().remove(s + ".FontSize").apply()
            sPref.edit().remove(s + ".FontColor").apply()
            sPref.edit().remove(s + ".CaptionFontSize").apply()
            sPref.edit().remove(s + ".BGColor").apply()
            sPref.edit().remove(s + ".MinMaxEnabled").apply()
            sPref.edit().remove(s + ".WarnAlarmEnabled").apply()
            sPref.edit().remove(s + ".MinWarnVal").apply()
            sPref.edit().remove(s + ".MaxWarnVal").apply()
            sPref.edit().remove(s + ".MinAlarmVal").apply()
            sPref.edit().remove(s + ".MaxAlarmVal").apply()
        }
        // For the speed widget, only these five suffixes are removed: WidgetEnabled, Alpha,
        // FontColor, BGColor and Size.
        sPref.edit().remove("SpdWidget." + activity + ".WidgetEnabled").apply()
        sPref.edit().remove("SpdWidget." + activity + ".Alpha").apply()
        sPref.edit().remove("SpdWidget." + activity + ".FontColor").apply()
        sPref.edit().remove("SpdWidget." + activity + ".BGColor").apply()
        sPref.edit().remove("SpdWidget." + activity + ".Size").apply()
    }

}
