/*
 * An Android settings screen for one widget, named by the "Widget" intent extra, that saves each
 * display option in SharedPreferences under keys that begin with that name. Each control writes
 * its key first and then calls loadWidgetSettings. That method reads every key back into ws,
 * redraws the sample preview and resets the controls. The caption and colour dialog keeps the
 * picked colours in view tags until Ok writes them. The four warning and alarm thresholds work
 * differently: they are filled into their text fields on resume and saved from them on pause.
 */
package com.calrerex.econtool.widgets

import android.app.AlertDialog
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat
import com.calrerex.econtool.R
import com.calrerex.econtool.databinding.ActivityCurrentWidgetSettingsBinding
import com.calrerex.econtool.settings.SelectParamActivity
import com.calrerex.econtool.utils.Utils
import petrov.kristiyan.colorpicker.ColorPicker

class CurrentWidgetSettings : AppCompatActivity() {

    val utils = Utils()
    var widget: String = ""
    lateinit var ws: WidgetSettings
    lateinit var sPref: SharedPreferences
    private lateinit var binding: ActivityCurrentWidgetSettingsBinding
    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate, so the stored orientation is in effect before the window is
        // set up; portrait is used when no value is stored.
        requestedOrientation = utils.GetSPref(applicationContext).getInt("MainOrientation", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
        ws = WidgetSettings()
        sPref = utils.GetSPref(applicationContext)
            // On API levels above 34 this style is applied to the theme before super.onCreate, so
            // it is in place before any view is inflated.
            if (Build.VERSION.SDK_INT>34)
             theme.applyStyle(R.style.OptOutEdgeToEdgeEnforcement, false)
        super.onCreate(savedInstanceState)
        binding = ActivityCurrentWidgetSettingsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        val extras = intent.extras
        if (extras != null) {
            // Every preference key below is this value plus a suffix. The bare value is itself the
            // key for the parameter name. If the extra is missing, it stays empty and the keys
            // reduce to their suffixes, such as ".FontSize".
            widget =    extras.getString("Widget","")
        }
        // Font sizes 5..200; spinner position + 5 gives the size
        val adapter = ArrayAdapter<String>(
            applicationContext,
            R.layout.simple_list_item_1
        )
        // Adds 196 entries. Position p shows size p + 5, so position 0 is 5 and position 195 is
        // 200.
        for(i in 5..200){
            adapter.add(i.toString())
        }
        // Both spinners share this adapter, so they offer the same size list.
        binding.spCaptionFontSize.adapter = adapter
        binding.spFontSize.adapter = adapter

        binding.tvFontColor.setOnClickListener(onSensorClick)
        binding.tvBackgroundColor.setOnClickListener(onSensorClick)
        binding.tvWidgetNameAndCaption.setOnClickListener(onSensorClick)
        binding.sbAlpha.setOnTouchListener(sbAlphaOnChange)
        binding.spFontSize.onItemSelectedListener = object :
            AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                // Converts the position back to a size, for example position 20 gives 25, then
                // saves it and redraws the preview. loadWidgetSettings calls setSelection on this
                // spinner, so selections made from code also reach this listener.
                ws.fontSize = binding.spFontSize.selectedItemPosition.plus(5)
                sPref.edit().putInt(widget+".FontSize",binding.spFontSize.selectedItemPosition.plus(5)).commit()
                loadWidgetSettings()
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {

            }
        }
        binding.spCaptionFontSize.onItemSelectedListener = object :
            AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                // Same mapping as the value spinner: position plus 5 gives the caption size, which
                // is stored under ".CaptionFontSize".
                ws.captionFontSize = binding.spCaptionFontSize.selectedItemPosition.plus(5)
                sPref.edit().putInt(widget+".CaptionFontSize",binding.spCaptionFontSize.selectedItemPosition.plus(5)).commit()
                loadWidgetSettings()
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
                TODO("Not yet implemented")
            }
        }


    }



    override fun onResume() {
        // Sends "ETVisible" with 1 here and with 0 in onPause, so it marks the time this screen is
        // in the foreground.
        utils.SendBroadcastCMD(application, "ETVisible",1,0)
        super.onResume()
        // Loads first, so ws holds the stored thresholds before they are written into the edit
        // fields. The fields are filled only here, so redraws from other controls never overwrite
        // text the user is typing.
        loadWidgetSettings()
        binding.etWarnMax.setText(ws.maxWarnVal.toString())
        binding.etWarnMin.setText(ws.minWarnVal.toString())
        binding.etAlarmMax.setText(ws.maxAlarmVal.toString())
        binding.etAlarmMin.setText(ws.minAlarmVal.toString())
    }

    override fun onPause() {
        utils.SendBroadcastCMD(application, "ETVisible",0,0)
        super.onPause()
        // The four threshold fields are read as Float text. onResume fills them from
        // Float.toString, for example "0.0", and they are saved on every pause.
        sPref.edit().putFloat("${widget}.MinWarnVal",binding.etWarnMin.text.toString().toFloatOrNull() ?: ws.minWarnVal).commit()
        sPref.edit().putFloat("${widget}.MaxWarnVal",binding.etWarnMax.text.toString().toFloatOrNull() ?: ws.maxWarnVal).commit()
        sPref.edit().putFloat("${widget}.MinAlarmVal",binding.etAlarmMin.text.toString().toFloatOrNull() ?: ws.minAlarmVal).commit()
        sPref.edit().putFloat("${widget}.MaxAlarmVal",binding.etAlarmMax.text.toString().toFloatOrNull() ?: ws.maxAlarmVal).commit()
        // Sent only after all four thresholds are committed, so the stored values are final when
        // it goes out.
        utils.SendBroadcastCMD(application, "ShowWidgets",0,0)

    }


    /**
     * Copies every stored setting into ws, falling back to fixed defaults, then applies them to
     * the preview, the spinners, the alpha bar, the colour swatches and the warnings checkbox.
     * Every control handler calls this after saving so that the screen shows what is stored.
     */
    fun loadWidgetSettings(){
        ws.paramName            =   sPref.getString(widget,resources.getString(R.string.NotConfigured)).toString()
        ws.paramCaption         =   sPref.getString("$widget.Caption",resources.getString(R.string.na)).toString()
        ws.alpha                =   sPref.getInt("$widget.Alpha",128)
        ws.fontSize             =   sPref.getInt("$widget.FontSize",25)
        ws.fontColor            =   sPref.getInt("$widget.FontColor",Color.WHITE)
        ws.captionFontSize      =   sPref.getInt("$widget.CaptionFontSize",15)
        ws.backgroundColor      =   sPref.getInt("$widget.BGColor",Color.BLACK)
        ws.minMaxEnabled  =   sPref.getBoolean("$widget.MinMaxEnabled",false)
        ws.warnAlarmEnabled  =   sPref.getBoolean("$widget.WarnAlarmEnabled",false)
        ws.minWarnVal    =   sPref.getFloat("$widget.MinWarnVal",0F)
        ws.maxWarnVal     =   sPref.getFloat("$widget.MaxWarnVal",0F)
        ws.minAlarmVal    =   sPref.getFloat("$widget.MinAlarmVal",0F)
        ws.maxAlarmVal    =   sPref.getFloat("$widget.MaxAlarmVal",0F)
        binding.tvWidgetCaption.text         =   ws.paramCaption
        // Fixed sample text, so the preview shows the chosen fonts and colours without live data.
        binding.tvWidgetValue.text           =   "85"
        binding.tvWidgetMin.text             =   "Min: 25"
        binding.tvWidgetMax.text             =   "Max: 100"
        // The min/max sample lines are shown only when the option is stored as enabled. GONE also
        // frees their space in the layout.
        if(ws.minMaxEnabled) {
            binding.cbWidgetMinMax.isChecked =true
            binding.tvWidgetMin.visibility      =   LinearLayout.VISIBLE
            binding.tvWidgetMax.visibility      =   LinearLayout.VISIBLE
        }else{
            binding.tvWidgetMin.visibility      =   LinearLayout.GONE
            binding.tvWidgetMax.visibility      =   LinearLayout.GONE

        }

        binding.tvWidgetCaption.setTextColor(ws.fontColor)
        binding.tvWidgetCaption.textSize =ws.captionFontSize.toFloat()
        binding.tvWidgetMax.setTextColor(ws.fontColor)
        binding.tvWidgetMax.textSize =ws.captionFontSize.toFloat()
        binding.tvWidgetMin.setTextColor(ws.fontColor)
        binding.tvWidgetMin.textSize =ws.captionFontSize.toFloat()
        // Turns a size back into a spinner position: 15 becomes 14. Stored sizes must stay within
        // 5..200 for the position to exist in the adapter.
        binding.spCaptionFontSize.setSelection(ws.captionFontSize-5)
        binding.tvWidgetValue.setTextColor(ws.fontColor)
        binding.tvWidgetValue.textSize =ws.fontSize.toFloat()
        binding.spFontSize.setSelection(ws.fontSize-5)
        // Below full opacity (255), the preview uses a framed system drawable tinted with the
        // background colour through SRC_ATOP. At exactly 255 it uses a plain ColorDrawable of that
        // colour.
        if (ws.alpha<255) {
            binding.llWidgetSample.background = resources.getDrawable(android.R.drawable.editbox_dropdown_dark_frame)
            binding.llWidgetSample.background.colorFilter = BlendModeColorFilterCompat.createBlendModeColorFilterCompat(ws.backgroundColor, BlendModeCompat.SRC_ATOP)
        }else
            binding.llWidgetSample.background = ColorDrawable(ws.backgroundColor)
        // The alpha is applied to whichever background was chosen above. For example, the default
        // of 128 draws it at about half opacity.
        binding.llWidgetSample.background.alpha = ws.alpha

        // Shows the parameter name followed by its caption in parentheses.
        binding.tvWidgetNameAndCaption.text = ws.paramName+"("+ws.paramCaption+")"

        binding.sbAlpha.progress        =   ws.alpha
        // Tints the swatch backgrounds with the stored colours, so they match the preview.
        binding.tvFontColor.background.colorFilter =
            BlendModeColorFilterCompat.createBlendModeColorFilterCompat(ws.fontColor, BlendModeCompat.SRC_ATOP)
        binding.tvBackgroundColor.background.colorFilter =
            BlendModeColorFilterCompat.createBlendModeColorFilterCompat(ws.backgroundColor, BlendModeCompat.SRC_ATOP)
        binding.cbWidgetWarnings.isChecked       =   ws.warnAlarmEnabled

    }

    /**
     * Chooses the action by comparing the clicked view with the bound views.
     */
    fun btClicks(bt:View){
        if(bt == binding.ibWidgetParamSettings){
            val sensorIntent = Intent(applicationContext, SelectParamActivity::class.java)
            sensorIntent.putExtra("Sensor",widget)
            // Passes the widget name under "Sensor" to the parameter picker. The new values are
            // read back when onResume runs loadWidgetSettings.
            startActivity(sensorIntent)
        }
        else if (bt == binding.cbWidgetMinMax){
            sPref.edit().putBoolean("$widget.MinMaxEnabled",binding.cbWidgetMinMax.isChecked).commit()
            // Reloads after saving, so the min/max sample lines appear or disappear at once.
            loadWidgetSettings()
        }else if (bt == binding.cbWidgetWarnings){
            // Saves without reloading, since the preview shows nothing that depends on this flag.
            sPref.edit().putBoolean("$widget.WarnAlarmEnabled",binding.cbWidgetWarnings.isChecked).commit()

        }

    }

    /**
     * While the thumb is dragged, only the transparency label changes. On release, the value is
     * saved and the preview is redrawn, so preferences are written once per drag.
     */
    val sbAlphaOnChange = View.OnTouchListener { v, motionEvent ->
        if (motionEvent.action== MotionEvent.ACTION_UP) {
            binding.tvAlpha.text = "${resources.getText(R.string.Transparency).toString()}: ${binding.sbAlpha.progress}"
            sPref.edit().putInt(widget+".Alpha",binding.sbAlpha.progress).commit()
            loadWidgetSettings()
        }
        if (motionEvent.action== MotionEvent.ACTION_MOVE) {
            binding.tvAlpha.text = "${resources.getText(R.string.Transparency).toString()}: ${binding.sbAlpha.progress}"
        }
        // Returning false leaves the event unconsumed, so the seek bar still handles the touch and
        // moves its thumb.
        false
    }
    /**
     * Opens a six-column colour picker. A pick tints the clicked swatch and stores the colour in
     * its tag, and nothing is saved here. The tag must already hold an Int before the click,
     * because it is cast to set the default button.
     */
    val tvColorOnClick = View.OnClickListener {view ->
        ColorPicker(this )
            .setOnFastChooseColorListener(object :
                ColorPicker.OnFastChooseColorListener {
                override fun setOnFastChooseColorListener(
                    position: Int,
                    color: Int
                ) {
                    view.background.colorFilter =
                        BlendModeColorFilterCompat.createBlendModeColorFilterCompat(color, BlendModeCompat.SRC_ATOP)
                    // The Ok handler in onSensorClick reads this tag, so the pick is saved only if
                    // the dialog is confirmed.
                    view.tag = color

                }

                override fun onCancel() {
                    }
                }).setColumns(6).setColors(arrayListOf("#FFFFCC", "#FFFF99", "#FFFF66", "#FFFF33", "#FFFF00", "#CCCC00","#FFCC66", "#FFCC00", "#FFCC33", "#CC9900", "#CC9933", "#996600","#FF9900", "#FF9933", "#CC9966", "#CC6600", "#996633", "#663300","#FFCC99", "#FF9966", "#FF6600", "#CC6633", "#993300", "#660000","#FF6633", "#CC3300", "#FF3300", "#FF0000", "#CC0000", "#990000","#FFCCCC", "#FF9999", "#FF6666", "#FF3333", "#FF0033", "#CC0033","#CC9999", "#CC6666", "#CC3333", "#993333", "#990033", "#330000","#FF6699", "#FF3366", "#FF0066", "#CC3366", "#996666", "#663333","#FF99CC", "#FF3399", "#FF0099", "#CC0066", "#993366", "#660033","#FF66CC", "#FF00CC", "#FF33CC", "#CC6699", "#CC0099", "#990066","#FFCCFF", "#FF99FF", "#FF66FF", "#FF33FF", "#FF00FF", "#CC3399","#CC99CC", "#CC66CC", "#CC00CC", "#CC33CC", "#990099", "#993399","#CC66FF", "#CC33FF", "#CC00FF", "#9900CC", "#996699", "#660066","#CC99FF", "#9933CC", "#9933FF", "#9900FF", "#660099", "#663366","#9966CC", "#9966FF", "#6600CC", "#6633CC", "#663399", "#330033","#CCCCFF", "#9999FF", "#6633FF", "#6600FF", "#330099", "#330066","#9999CC", "#6666FF", "#6666CC", "#666699", "#333399", "#333366","#3333FF", "#3300FF", "#3300CC", "#3333CC", "#000099", "#000066","#6699FF", "#3366FF", "#0000FF", "#0000CC", "#0033CC", "#000033","#0066FF", "#0066CC", "#3366CC", "#0033FF", "#003399", "#003366","#99CCFF", "#3399FF", "#0099FF", "#6699CC", "#336699", "#006699","#66CCFF", "#33CCFF", "#00CCFF", "#3399CC", "#0099CC", "#003333","#99CCCC", "#66CCCC", "#339999", "#669999", "#006666", "#336666","#CCFFFF", "#99FFFF", "#66FFFF", "#33FFFF", "#00FFFF", "#00CCCC","#99FFCC", "#66FFCC", "#33FFCC", "#00FFCC", "#33CCCC", "#009999","#66CC99", "#33CC99", "#00CC99", "#339966", "#009966", "#006633","#66FF99", "#33FF99", "#00FF99", "#33CC66", "#00CC66", "#009933","#99FF99", "#66FF66", "#33FF66", "#00FF66", "#339933", "#006600","#CCFFCC", "#99CC99", "#66CC66", "#669966", "#336633", "#003300","#33FF33", "#00FF33", "#00FF00", "#00CC00", "#33CC33", "#00CC33","#66FF00", "#66FF33", "#33FF00", "#33CC00", "#339900", "#009900","#CCFF99", "#99FF66", "#66CC00", "#66CC33", "#669933", "#336600","#99FF00", "#99FF33", "#99CC66", "#99CC00", "#99CC33", "#669900","#CCFF66", "#CCFF00", "#CCFF33", "#CCCC99", "#666633", "#333300","#CCCC66", "#CCCC33", "#999966", "#999933", "#999900", "#666600","#FFFFFF", "#CCCCCC", "#999999", "#666666", "#444444", "#000000")).setTitle("CHOOSE COLOR").setDefaultColorButton(view.tag as Int).show()

    }
    /**
     * Builds a dialog for the caption, font colour and background colour. It shows the stored
     * parameter name as its message and prepares each swatch from the stored values before the
     * dialog opens.
     */
    val onSensorClick = View.OnClickListener { view ->
        val sensorName = widget
        val sensorOptions = AlertDialog.Builder(view.context)
        sensorOptions.setTitle(resources.getString(R.string.SelectSensorOptions))
        sensorOptions.setMessage(sPref.getString(sensorName, ""))
        val dialogView = LayoutInflater.from(view.context).inflate(R.layout.alert_sensors_options,null)
        sensorOptions.setView(dialogView)

        val etWidgetCaption = dialogView.findViewById<EditText>(R.id.etSensorCaption)
        etWidgetCaption.setText(sPref.getString("$sensorName.Caption",""))
        val tvFC = dialogView.findViewById<TextView>(R.id.tvFontColor)
        tvFC.setOnClickListener(tvColorOnClick)
        tvFC.background.colorFilter =
            BlendModeColorFilterCompat.createBlendModeColorFilterCompat(
                sPref.getInt("$sensorName.FontColor",Color.WHITE), BlendModeCompat.SRC_ATOP)
        // Seeds the tag with the stored colour, so tvColorOnClick's Int cast succeeds and an
        // unchanged swatch saves its old colour.
        tvFC.tag = sPref.getInt("$sensorName.FontColor",Color.WHITE)
        val tvBC = dialogView.findViewById<TextView>(R.id.tvBackgroundColor)
        tvBC.setOnClickListener(tvColorOnClick)
        tvBC.background.colorFilter =
            BlendModeColorFilterCompat.createBlendModeColorFilterCompat(
                sPref.getInt("$sensorName.BGColor",Color.DKGRAY), BlendModeCompat.SRC_ATOP)
        tvBC.tag = sPref.getInt("$sensorName.BGColor",Color.DKGRAY)
        // Saves the caption and both tag colours, then redraws. apply updates the in-memory
        // preferences at once, so loadWidgetSettings already reads the new values.
        sensorOptions.setPositiveButton("Ok") { _, _ ->
            sPref.edit().putString("$sensorName.Caption",etWidgetCaption.text.toString()).apply()
            sPref.edit().putInt("$sensorName.FontColor",tvFC.tag as Int).apply()
            sPref.edit().putInt("$sensorName.BGColor",tvBC.tag as Int).apply()
            loadWidgetSettings()
            }
        // Cancel writes nothing, so colours picked in the dialog are dropped with their tags.
        sensorOptions.setNegativeButton("Cancel") { _, _ -> }
        sensorOptions.show()
        }
    /**
     * An inner class, so its defaults can read the activity's string resources. loadWidgetSettings
     * overwrites every field except enabled from preferences.
     */
    inner class WidgetSettings {
        var enabled             = false
        var paramName: String   = resources.getString(R.string.NotConfigured)
        var paramCaption: String = resources.getString(R.string.na)
        var alpha               = 128
        var fontSize            = 25
        var fontColor           = Color.WHITE
        var captionFontSize     = 15
        var backgroundColor     = Color.BLACK
        var minMaxEnabled       = true
        var warnAlarmEnabled    = false
        var minWarnVal          = 0F
        var maxWarnVal          = 0F
        var minAlarmVal         = 0F
        var maxAlarmVal         = 0F

    }
}
