/*
 * Lets the user edit four thresholds (warning min/max and alarm min/max) that are stored as floats
 * in shared preferences under a key taken from the "AlarmWarning" intent extra. onCreate reads
 * that key. onResume fills the edit boxes through loadWidgetSettings. onPause writes the boxes
 * back and broadcasts "ShowWidgets". The ws object holds the last loaded values and is the
 * fallback when a box cannot be parsed, so loadWidgetSettings must have run before onPause saves.
 */
package com.calrerex.econtool.widgets

import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import androidx.appcompat.app.AppCompatActivity
import com.calrerex.econtool.R
import com.calrerex.econtool.databinding.ActivityAlarmWarningSettingsBinding
import com.calrerex.econtool.utils.Utils

class CurrentAlarmWarningSettings : AppCompatActivity() {
    private lateinit var binding: ActivityAlarmWarningSettingsBinding
    lateinit var sPref: SharedPreferences
    lateinit var ws: WidgetSettings
    /**
     * Prefix for every preference key used here; it stays empty if the activity is started without
     * extras.
     */
    var widget=""
    val utils= Utils()

    override fun onCreate(savedInstanceState: Bundle?) {
        // Orientation is set from the stored "MainOrientation" value before super.onCreate, and
        // defaults to portrait when none is saved.
        requestedOrientation = utils.GetSPref(applicationContext).getInt("MainOrientation", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
        ws= WidgetSettings()
        sPref = utils.GetSPref(applicationContext)
        // This style is applied only on Android 15 and later, and before super.onCreate and
        // inflation, so the layout is built with it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) theme.applyStyle(R.style.OptOutEdgeToEdgeEnforcement, false)
        super.onCreate(savedInstanceState)
        binding = ActivityAlarmWarningSettingsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        val ex= intent.extras
        if (ex!=null){
            widget=ex.getString("AlarmWarning","")
        }
        val adapter = ArrayAdapter<String>(applicationContext, R.layout.simple_list_item_1)
        for (i in 5..200){
            adapter.add("$i")
        }
    }

    override fun onResume() {
        utils.SendBroadcastCMD(application, "ETVisible", 1,0)
        super.onResume()
        // Reloading here, not in onCreate, refreshes the name and caption when the user returns
        // from SelectParamActivity.
        loadWidgetSettings()
    }

    override fun onPause() {
        utils.SendBroadcastCMD(application, "ETVisible", 0,0)
        super.onPause()
        // Each edit box is parsed with toFloatOrNull(), so an empty or non-numeric entry keeps the loaded value.
        // Every value is written with its own synchronous commit under the widget key plus a
        // suffix.
        sPref.edit().putFloat(widget+".MinWarnVal",binding.etWarnMin.text.toString().toFloatOrNull() ?: ws.minWarnVal).commit()
        sPref.edit().putFloat(widget+".MaxWarnVal",binding.etWarnMax.text.toString().toFloatOrNull() ?: ws.maxWarnVal).commit()
        sPref.edit().putFloat(widget+".MinAlarmVal",binding.etAlarmMin.text.toString().toFloatOrNull() ?: ws.minAlarmVal).commit()
        sPref.edit().putFloat(widget+".MaxAlarmVal",binding.etAlarmMax.text.toString().toFloatOrNull() ?: ws.maxAlarmVal).commit()
        // commit() is synchronous, so all four values are already stored when this broadcast goes
        // out.
        utils.SendBroadcastCMD(application, "ShowWidgets", 0,0)
    }



    /**
     * Inner class because its defaults read the activity's string resources; its fields mirror the
     * stored values.
     */
    inner class WidgetSettings{
        var paramName= resources.getString(R.string.NotConfigured)
        var paramCaption= resources.getString(R.string.na)
        var minWarnVal=0f
        var maxWarnVal=0f
        var minAlarmVal=0f
        var maxAlarmVal=0f
        var enabled=false
    }

    fun loadWidgetSettings(){
        // The parameter name lives under the bare widget key, while the caption and thresholds use
        // suffixed keys.
        ws.paramName= sPref.getString(widget,resources.getString(R.string.NotConfigured)).toString()
        ws.paramCaption=sPref.getString(widget+".Caption",resources.getString(R.string.na)).toString()
        ws.minWarnVal=sPref.getFloat(widget+".MinWarnVal",0f)
        ws.maxWarnVal=sPref.getFloat(widget+".MaxWarnVal",0f)
        ws.minAlarmVal=sPref.getFloat(widget+".MinAlarmVal",0f)
        ws.maxAlarmVal=sPref.getFloat(widget+".MaxAlarmVal",0f)
        // For example, a name "X" with no stored caption shows "X" followed by the n/a string in
        // parentheses.
        binding.tvWidgetNameAndCaption.text=ws.paramName+"("+ws.paramCaption+")"
        // Float.toString renders the 0f defaults as "0.0", so the boxes are never empty after
        // loading.
        binding.etWarnMax.setText(ws.maxWarnVal.toString())
        binding.etWarnMin.setText(ws.minWarnVal.toString())
        binding.etAlarmMax.setText(ws.maxAlarmVal.toString())
        binding.etAlarmMin.setText(ws.minAlarmVal.toString())

    }

    /**
     * Shared click handler; views other than ibAlarmWarningSettings are ignored.
     */
    fun btClicks(bt: View){
        if (bt==binding.ibAlarmWarningSettings){
            val intent= Intent(applicationContext, com.calrerex.econtool.settings.SelectParamActivity::class.java)
            intent.putExtra("NoColor",0)// dont show color picker
            // Passes the same preference key as "Sensor".
            intent.putExtra("Sensor",widget)
            startActivity(intent)
        }
    }
}
