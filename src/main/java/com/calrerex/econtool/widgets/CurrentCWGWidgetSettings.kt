/*
 * Lets the user set up one widget slot, whose preference key comes in the "CWGWidget" intent
 * extra. onResume calls loadWidgetSettings, which reads that key's settings from shared
 * preferences or takes them from the parameter's ParamsInfo entry; onPause writes the edited
 * fields back. Choosing another parameter goes through SelectParamActivity. Before it starts,
 * btClicks writes the "na" marker as the long name and sets isSelecting, so the text fields are
 * not saved and the next load takes the new parameter's defaults. A dialog edits the caption, font
 * colour and background colour, and reloads the screen on Ok.
 */
package com.calrerex.econtool.widgets

import android.app.AlertDialog
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat

import com.calrerex.econtool.R
import com.calrerex.econtool.databinding.ActivityCurrentCwgWidgetSettingsBinding
import com.calrerex.econtool.settings.SelectParamActivity
import com.calrerex.econtool.utils.EconToolApp
import com.calrerex.econtool.utils.MySpinnerAdapter
import com.calrerex.econtool.utils.Utils
import com.calrerex.econtool.utils.paramsinfo.ParamsInfo

import petrov.kristiyan.colorpicker.ColorPicker

class CurrentCWGWidgetSettings : AppCompatActivity() {
    /**
     * Typed view references, created from the layout in onCreate.
     */
    private lateinit var binding: ActivityCurrentCwgWidgetSettingsBinding
    lateinit var ws: WidgetSettings
    /**
     * Prefix for every preference key used here. It stays empty when no extra is passed, and then
     * keys such as ".Units" are used.
     */
    var widget = ""
    /**
     * True from the parameter button until the next loadWidgetSettings. While it is set, onPause
     * skips the text and icon fields so the "na" marker written by btClicks is not overwritten.
     */
    var isSelecting = false
    lateinit var sPref: SharedPreferences
    val utils = Utils()
    lateinit var paramsInfo: ParamsInfo
    /**
     * Icon glyphs for the spinner. onCreate clears the starting empty entry before filling the
     * list.
     */
    private val chars = arrayListOf<String>("")

    /**
     * Inner class, so its defaults can read the activity's string resources; it must be built
     * after the activity has resources. loadWidgetSettings overwrites the name, unit, range, view
     * mode, text, string and icon fields on every resume.
     */
    inner class WidgetSettings {
        var paramName: String = resources.getString(R.string.NotConfigured)
        var paramDescr: String = resources.getString(R.string.na)
        var paramLongName: String = resources.getString(R.string.na)
        var paramShortName: String = resources.getString(R.string.na)
        var units = ""
        var min = 0f
        var max = 0f
        var viewMode = 0
        var useSmallText = 0
        var string = 0
        var enabled = false
        var icon = ""
        var alpha: Int = 128
        var fontSize: Int = 25
        var fontColor: Int = Color.WHITE
        var captionFontSize: Int = 15
        var backgroundColor: Int = Color.BLACK
        var minAlarmVal: Float = 0F
        var maxAlarmVal: Float = 0F
        var minWarnVal: Float = 0F
        var maxWarnVal: Float = 0F
        var minMaxEnabled = true
        var warnAlarmEnabled = false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Read before super.onCreate so the orientation is applied before the window is set up; 1
        // is used when no value is stored.
        requestedOrientation =
            utils.GetSPref(applicationContext).getInt("MainOrientation", 1)
        ws = WidgetSettings()
        sPref = utils.GetSPref(applicationContext)
        val app = application as EconToolApp
        // Throws if the application has not set paramsInfo.
        paramsInfo = app.paramsInfo!!
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            // Manage opt-out edge-to-edge
            theme.applyStyle(R.style.OptOutEdgeToEdgeEnforcement, /* force= */ false)
        }
        super.onCreate(savedInstanceState)
        binding = ActivityCurrentCwgWidgetSettingsBinding.inflate(layoutInflater)
        val view = binding.root
        setContentView(view)
        val extras = intent.extras
        if (extras != null) widget = extras.getString("CWGWidget", "")
        chars.clear()
        // Ranges use until, so the upper bound is excluded: 33 until 35 adds codes 33 and 34. With
        // the single codes, the list holds 55 glyphs.
        for (i in 33 until 35) chars.add(Char(i).toString())
        for (i in 68 until 73) chars.add(Char(i).toString())
        chars.add(Char(89).toString()) // Y
        chars.add(Char(121).toString()) // y
        for (i in 57358 until 57364) chars.add(Char(i).toString())
        for (i in 57371 until 57373) chars.add(Char(i).toString())
        for (i in 57439 until 57446) chars.add(Char(i).toString())
        for (i in 57450 until 57473) chars.add(Char(i).toString())
        chars.add(Char(57546).toString())
        chars.add(Char(57550).toString())
        chars.add(Char(57553).toString())
        chars.add(Char(57558).toString())
        for (i in 57576 until 57579) chars.add(Char(i).toString())
        chars.add(Char(57594).toString())
        // The spinner shows chars through the icons_list_item_1 layout. loadWidgetSettings selects
        // an entry by its position in this list.
        binding.spIcon.adapter = MySpinnerAdapter(this, R.layout.icons_list_item_1, chars)
        binding.spViewMode.adapter = ArrayAdapter(
            this,
            R.layout.simple_list_item_1,
            resources.getTextArray(R.array.cwgviewmodes)
        )
    }

    override fun onResume() {
        // The "ETVisible" command goes out with 1 here and with 0 in onPause, so each visible
        // period is bracketed.
        utils.SendBroadcastCMD(application, "ETVisible", 1, 0)
        super.onResume()
        loadWidgetSettings()
    }

    override fun onPause() {
        utils.SendBroadcastCMD(application, "ETVisible", 0, 0)
        super.onPause()
        // Skipped after btClicks, so the "na" long name it stored survives until the next load
        // replaces it with defaults.
        if (!isSelecting) {
            // Each field uses its own synchronous commit, so the value is written before the next
            // line runs.
            sPref.edit().putString(widget + ".ParamLongName", binding.etParamLongName.text.toString()).commit()
            sPref.edit().putString(widget + ".ParamShortName", binding.etParamShortName.text.toString()).commit()
            sPref.edit().putString(widget + ".Units", binding.etUnit.text.toString()).commit()
            // toFloat throws on text that is not a number, such as "" or "abc". The catch then
            // leaves the stored Min unchanged.
            try {
                sPref.edit().putFloat(widget + ".Min", binding.etMin.text.toString().toFloat()).commit()
            } catch (e: Exception) {
            }
            try {
                sPref.edit().putFloat(widget + ".Max", binding.etMax.text.toString().toFloat()).commit()
            } catch (e: Exception) {
            }
            sPref.edit().putString(widget + ".Icon", binding.spIcon.selectedItem.toString()).commit()
        }
        // The view mode and checkboxes are saved even while selecting, because loadWidgetSettings
        // resets them anyway when it applies defaults.
        sPref.edit().putInt(widget + ".ViewMode", binding.spViewMode.selectedItemPosition).commit()
        sPref
            .edit()
            .putInt(widget + ".UseSmallText", if (binding.cbUseSmallText.isChecked) 1 else 0)
            .commit()
        sPref.edit().putInt(widget + ".String", if (binding.cbUseStringData.isChecked) 1 else 0).commit()
    }

    fun loadWidgetSettings() {
        // The parameter name is stored under the bare widget key; every other setting uses a
        // dotted suffix.
        ws.paramName = sPref.getString(widget, resources.getString(R.string.NotConfigured)).toString()
        ws.paramDescr = sPref.getString(widget+".Caption", resources.getString(R.string.na)).toString()
        ws.paramLongName = sPref.getString(widget+".ParamLongName", resources.getString(R.string.na)).toString()
        ws.paramShortName =
            sPref.getString(widget+".ParamShortName", resources.getString(R.string.na)).toString()
        ws.units = sPref.getString(widget+".Units", resources.getString(R.string.na)).toString()
        ws.viewMode = sPref.getInt(widget+".ViewMode", 0)
        ws.min = sPref.getFloat(widget+".Min", 0f)
        ws.max = sPref.getFloat(widget+".Max", 0f)
        ws.useSmallText = sPref.getInt(widget+".UseSmallText", 0)
        ws.string = sPref.getInt(widget+".String", 0)
        ws.icon = sPref.getString(widget+".Icon", Char(57546).toString()).toString()
        // Looks up the stored parameter name. The returned info supplies defaults when no custom
        // long name exists.
        val paramInfo = paramsInfo.setParamName(ws.paramName)
        binding.tvWidgetNameAndCaption.text = "${ws.paramName}(${ws.paramDescr})"
        // A long name equal to the "na" string means nothing has been customised, as on first use
        // or right after btClicks. Every editable field then takes its default from the parameter
        // info, and the stored Min, Max, Units and Icon values are ignored.
        if (ws.paramLongName == resources.getString(R.string.na)) {
            ws.paramLongName = paramInfo.title
            ws.paramShortName = paramInfo.shortTitle
            ws.min = paramInfo.min
            ws.max = paramInfo.max
            ws.units = paramInfo.unit
            // The info's icon is a character code, turned into a one-character string to match the
            // chars entries.
            ws.icon = Char(paramInfo.icon).toString()
            ws.viewMode = 0
            // A parameter of type 1 starts with the string-data checkbox ticked; any other type
            // starts with it cleared.
            ws.string = if (paramInfo.type == 1) 1 else 0
        }
        binding.etParamLongName.setText(ws.paramLongName)
        binding.etParamShortName.setText(ws.paramShortName)
        // Float.toString shows a stored 0f as "0.0". onPause parses that text back.
        binding.etMin.setText(ws.min.toString())
        binding.etMax.setText(ws.max.toString())
        binding.etUnit.setText(ws.units)
        // An icon that is not in the built-in list is appended and the adapter is rebuilt. Without
        // this, indexOf would return -1 for the selection.
        if (!chars.contains(ws.icon)) {
            chars.add(ws.icon)
            binding.spIcon.adapter = MySpinnerAdapter(this, R.layout.icons_list_item_1, chars)
        }
        binding.spIcon.setSelection(chars.indexOf(ws.icon))
        binding.spViewMode.setSelection(ws.viewMode)
        binding.cbUseSmallText.isChecked = ws.useSmallText != 0
        binding.cbUseStringData.isChecked = ws.string != 0
        // Re-enables full saving in onPause once the screen shows the loaded values.
        isSelecting = false
    }
    /**
     * Picks the action by view identity; only the parameter settings button does anything here.
     */
    fun btClicks(bt: View) {
        when (bt) {
            binding.ibWidgetParamSettings -> {
                val intent = Intent(applicationContext, SelectParamActivity::class.java)
                intent.putExtra("NoColor", 0)
                intent.putExtra("Sensor", widget)
                isSelecting = true
                // Written with commit before the activity starts, so the marker is stored before
                // this screen pauses. On return, loadWidgetSettings sees "na" and applies the new
                // parameter's defaults.
                sPref.edit().putString("$widget.ParamLongName", resources.getString(R.string.na)).commit()
                startActivity(intent)
            }
        }
    }

    /**
     * Builds the options dialog. Its message is the stored parameter name, or "" when none is
     * stored.
     */
    val onSensorClick: View.OnClickListener =
        View.OnClickListener { view ->
            val sensor=widget
            val builder = AlertDialog.Builder(view.context)
            builder.setTitle(resources.getString(R.string.SelectSensorOptions))
            val message: String =
                sPref.getString(sensor, "") ?: ""
            builder.setMessage(message)
            val customLayout =
                LayoutInflater.from(
                    view.context
                )
                    .inflate(R.layout.alert_sensors_options, null)
            builder.setView(customLayout)
            val etSensorUserName =
                customLayout.findViewById<EditText>(R.id.etSensorCaption)
            etSensorUserName.setText(sPref.getString("$sensor.Caption", ""))
            val tvFontColor = customLayout.findViewById<TextView>(R.id.tvFontColor)
            tvFontColor.setOnClickListener(tvColorOnClick)
            // Each swatch's background is tinted with the stored colour, and its tag holds the
            // same Int. The picker and the Ok button both read that tag.
            tvFontColor.background.setColorFilter(
                BlendModeColorFilterCompat.createBlendModeColorFilterCompat(
                    sPref
                        .getInt("$sensor.FontColor", Color.WHITE), BlendModeCompat.SRC_ATOP)
            )
            tvFontColor.setTag(
                sPref
                    .getInt("$sensor.FontColor", Color.WHITE)
            )
            val tvBackgroundColor =
                customLayout.findViewById<TextView>(R.id.tvBackgroundColor)
            tvBackgroundColor.setOnClickListener(tvColorOnClick)
            tvBackgroundColor.background.setColorFilter(
                BlendModeColorFilterCompat.createBlendModeColorFilterCompat(
                    sPref
                        .getInt("$sensor.BGColor", Color.DKGRAY), BlendModeCompat.SRC_ATOP)
            )
            tvBackgroundColor.setTag(
                sPref
                    .getInt("$sensor.BGColor", Color.DKGRAY)
            )
            // apply writes to disk later but updates the in-memory preferences at once. The
            // loadWidgetSettings call below therefore sees the new caption in the title label.
            builder.setPositiveButton("Ok") { dialog, which ->
                sPref.edit().putString("$sensor.Caption", etSensorUserName.text.toString())
                    .apply()
                sPref.edit()
                    .putInt("$sensor.FontColor", (tvFontColor.getTag() as Int))
                    .apply()
                sPref.edit().putInt("$sensor.BGColor", (tvBackgroundColor.getTag() as Int))
                    .apply()
                loadWidgetSettings()
            }
            // Cancel writes nothing; the colours chosen in the dialog are lost with its views.
            builder.setNegativeButton(
                "Cancel"
            ) { dialog, which -> }
            builder.show()
        }

    /**
     * Shared by both swatches. The picked colour only changes the clicked view's tint and tag; it
     * is stored when Ok is pressed in the options dialog.
     */
    val tvColorOnClick: View.OnClickListener =
        View.OnClickListener { view ->
            ColorPicker(this@CurrentCWGWidgetSettings)
                .setOnFastChooseColorListener(object :
                    ColorPicker.OnFastChooseColorListener {
                    // Runs on a single tap in the picker.
                    override fun setOnFastChooseColorListener(
                        position: Int,
                        color: Int
                    ) {
                        view.background.setColorFilter(
                            BlendModeColorFilterCompat.createBlendModeColorFilterCompat(color, BlendModeCompat.SRC_ATOP)
                        )
                        // The tag carries the chosen colour back to the dialog's Ok handler, which
                        // casts it to Int.
                        view.setTag(color)
                    }
                    // Cancelling the picker leaves the swatch's tint and tag unchanged.
                    override fun onCancel() {}
                })
                .setColumns(6)
                .setColors(arrayListOf("#FFFFCC", "#FFFF99", "#FFFF66", "#FFFF33", "#FFFF00", "#CCCC00", "#FFCC66", "#FFCC00", "#FFCC33", "#CC9900", "#CC9933", "#996600", "#FF9900", "#FF9933", "#CC9966", "#CC6600", "#996633", "#663300", "#FFCC99", "#FF9966", "#FF6600", "#CC6633", "#993300", "#660000", "#FF6633", "#CC3300", "#FF3300", "#FF0000", "#CC0000", "#990000", "#FFCCCC", "#FF9999", "#FF6666", "#FF3333", "#FF0033", "#CC0033", "#CC9999", "#CC6666", "#CC3333", "#993333", "#990033", "#330000", "#FF6699", "#FF3366", "#FF0066", "#CC3366", "#996666", "#663333", "#FF99CC", "#FF3399", "#FF0099", "#CC0066", "#993366", "#660033", "#FF66CC", "#FF00CC", "#FF33CC", "#CC6699", "#CC0099", "#990066", "#FFCCFF", "#FF99FF", "#FF66FF", "#FF33FF", "#FF00FF", "#CC3399", "#CC99CC", "#CC66CC", "#CC00CC", "#CC33CC", "#990099", "#993399", "#CC66FF", "#CC33FF", "#CC00FF", "#9900CC", "#996699", "#660066", "#CC99FF", "#9933CC", "#9933FF", "#9900FF", "#660099", "#663366", "#9966CC", "#9966FF", "#6600CC", "#6633CC", "#663399", "#330033", "#CCCCFF", "#9999FF", "#6633FF", "#6600FF", "#330099", "#330066", "#9999CC", "#6666FF", "#6666CC", "#666699", "#333399", "#333366", "#3333FF", "#3300FF", "#3300CC", "#3333CC", "#000099", "#000066", "#6699FF", "#3366FF", "#0000FF", "#0000CC", "#0033CC", "#000033", "#0066FF", "#0066CC", "#3366CC", "#0033FF", "#003399", "#003366", "#99CCFF", "#3399FF", "#0099FF", "#6699CC", "#336699", "#006699", "#66CCFF", "#33CCFF", "#00CCFF", "#3399CC", "#0099CC", "#003333", "#99CCCC", "#66CCCC", "#339999", "#669999", "#006666", "#336666", "#CCFFFF", "#99FFFF", "#66FFFF", "#33FFFF", "#00FFFF", "#00CCCC", "#99FFCC", "#66FFCC", "#33FFCC", "#00FFCC", "#33CCCC", "#009999", "#66CC99", "#33CC99", "#00CC99", "#339966", "#009966", "#006633", "#66FF99", "#33FF99", "#00FF99", "#33CC66", "#00CC66", "#009933", "#99FF99", "#66FF66", "#33FF66", "#00FF66", "#339933", "#006600", "#CCFFCC", "#99CC99", "#66CC66", "#669966", "#336633", "#003300", "#33FF33", "#00FF33", "#00FF00", "#00CC00", "#33CC33", "#00CC33", "#66FF00", "#66FF33", "#33FF00", "#33CC00", "#339900", "#009900", "#CCFF99", "#99FF66", "#66CC00", "#66CC33", "#669933", "#336600", "#99FF00", "#99FF33", "#99CC66", "#99CC00", "#99CC33", "#669900", "#CCFF66", "#CCFF00", "#CCFF33", "#CCCC99", "#666633", "#333300", "#CCCC66", "#CCCC33", "#999966", "#999933", "#999900", "#666600", "#FFFFFF", "#CCCCCC", "#999999", "#666666", "#444444", "#000000"))
                .setTitle("CHOOSE COLOR")
                .setDefaultColorButton(view.tag as Int)
                .show()
        }

}
