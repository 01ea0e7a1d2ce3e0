/*
 * Lets the user edit one widget's look and preview it. Settings live in SharedPreferences under
 * keys that start with the "Widget" string from the launch intent. Each control (size spinner,
 * alpha and scale seek bars, checkboxes, colour dialog) writes its own key and then calls
 * loadWidgetSettings. That method reads every key back into ws and redraws both the vertical and
 * the horizontal sample, so the saved preferences, not the controls, decide what is shown.
 * onResume and onPause send the "ETVisible" and "ShowWidgets" commands through
 * Utils.SendBroadcastCMD around the activity's visible period.
 */
package com.calrerex.econtool.widgets

import android.app.AlertDialog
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
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.BlendModeColorFilterCompat.createBlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat

import com.calrerex.econtool.R
import com.calrerex.econtool.databinding.ActivityCcWidgetSettingsBinding
import com.calrerex.econtool.utils.Utils

import kotlin.math.roundToInt

import petrov.kristiyan.colorpicker.ColorPicker

class CCWidgetSettings : AppCompatActivity() {

    val utils = Utils()
    private lateinit var binding: ActivityCcWidgetSettingsBinding
    /**
     * Assigned in onCreate before any listener is attached, so every listener and
     * loadWidgetSettings can use it; reading it before onCreate throws
     * UninitializedPropertyAccessException.
     */
    lateinit var sPref: SharedPreferences

    override fun onCreate(savedInstanceState: Bundle?) {
        // The orientation comes from the shared "MainOrientation" key, with portrait as the
        // default, and is set before super.onCreate so the activity starts in that orientation.
        requestedOrientation = utils.GetSPref(applicationContext).getInt("MainOrientation", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
        sPref = utils.GetSPref(applicationContext)
        // On API 35 and newer this style is applied before super.onCreate and the layout
        // inflation; with force set to false it only fills attributes the theme does not already
        // define.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM)
            this.getTheme().applyStyle(R.style.OptOutEdgeToEdgeEnforcement, false)

        super.onCreate(savedInstanceState)
        binding = ActivityCcWidgetSettingsBinding.inflate(layoutInflater)
        val view = binding.root

        setContentView(view)

        // Without extras, widget keeps its initial value, and every key built below uses that as
        // its prefix.
        val b = intent.extras
        if (b != null) {
            widget = b.getString("Widget", "")
        }



        // Spinner entries are sizes 25..70; the selected position is offset by 25
        val adapter = ArrayAdapter<String>(applicationContext, R.layout.simple_list_item_1)
        // This gives 46 entries: position 0 is 25 and position 45 is 70, so position plus 25
        // always gives the size.
        for(i in 25..70) {
            adapter.add(i.toString())
        }

        // loadWidgetSettings calls setSelection with the stored size. The callback that follows
        // writes the same value back, and the loop stops because a Spinner reports a selection
        // only when the position actually changes.
        val listener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(arg0: AdapterView<*>?, arg1: View?, position: Int, id: Long) {
                // For example, position 25 gives size 50, the default; ws.size is set here, but
                // loadWidgetSettings reloads it from the preference written on the next line.
                ws.size = binding.spSize.getSelectedItemPosition() + 25
                sPref.edit().putInt(widget+".Size", binding.spSize.getSelectedItemPosition() + 25).apply()
                loadWidgetSettings()
            }

            override fun onNothingSelected(arg0: AdapterView<*>?) {

            }
        }

        binding.spSize.setAdapter(adapter)
        // Both colour swatches open the same dialog, which edits font and background together, no
        // matter which swatch was tapped.
        binding.tvFontColor.setOnClickListener (onSensorClick)
        binding.tvBackgroundColor.setOnClickListener (onSensorClick)
        // Touch listeners rather than change listeners are used, so only finger drags save a
        // value; each returns false so the SeekBar still handles the touch itself.
        binding.sbAlpha.setOnTouchListener(sbAlphaOnChange)
        binding.sbScale.setOnTouchListener(sbScaleOnChange)
        binding.spSize.setOnItemSelectedListener(listener)
        // Each checkbox stores its new state under its own key and then redraws the preview from
        // the preferences.
        binding.cbShowOnlyLimit.setOnClickListener {
            sPref.edit().putBoolean(widget+".ShowOnlyLimit", binding.cbShowOnlyLimit.isChecked()).apply()
            loadWidgetSettings()
        }
        binding.cbShowAddCamButton.setOnClickListener {
            sPref.edit().putBoolean(widget+".ShowAddCamButton", binding.cbShowAddCamButton.isChecked()).apply()
            loadWidgetSettings()
        }
        binding.cbHorizontalWidget.setOnClickListener {
            sPref.edit().putBoolean(widget+".Horizontal", binding.cbHorizontalWidget.isChecked()).apply()
            loadWidgetSettings()
        }
    }

    override fun onResume() {
        // ETVisible is sent as 1 before super.onResume, and the settings are reloaded on every
        // resume so the preview matches whatever the preferences hold now.
        utils.SendBroadcastCMD(application, "ETVisible", 1, 0)
        super.onResume()
        loadWidgetSettings()
    }

    override fun onPause() {
        // ETVisible is sent as 0 on pause, and after super.onPause the ShowWidgets command
        // follows.
        utils.SendBroadcastCMD(application, "ETVisible", 0, 0)
        super.onPause()
        utils.SendBroadcastCMD(application, "ShowWidgets", 0, 0)
    }

    /**
     * Reads every setting with its default, then resizes, recolours and shows or hides the sample
     * views. Both samples are hidden while they are changed, made visible again near the end, and
     * then the one that does not match ws.horizontal is hidden once more.
     */
    fun loadWidgetSettings() {
        ws.alpha = sPref.getInt(widget+".Alpha", 128)
        ws.fontColor = sPref.getInt(widget+".FontColor", Color.WHITE)
        ws.backgroundColor = sPref.getInt(widget+".BGColor", Color.BLACK)
        ws.size = sPref.getInt(widget+".Size", 50)
        ws.size = sPref.getInt(widget+".Size", 50)
        ws.showonlylimit = sPref.getBoolean(widget+".ShowOnlyLimit", false)
        ws.showAddCamButton = sPref.getBoolean(widget+".ShowAddCamButton",false)
        ws.scale = sPref.getFloat(widget+".Scale",1f)
        ws.horizontal = sPref.getBoolean(widget+".Horizontal",false)

        binding.llWidgetSample.visibility = View.GONE
        // Text size is three fifths of size and ignores scale, so size 50 gives 30, in the
        // scaled-pixel units the textSize setter uses.
        binding.tvSPDLimit.textSize = (ws.size * 3f / 5f)
        // The limit view is a square with side size × scale × 4 pixels; for example, 50 × 1.0 × 4
        // = 200 and 50 × 1.5 × 4 = 300.
        binding.tvSPDLimit.getLayoutParams().width = (ws.size * ws.scale * 4).roundToInt()
        binding.tvSPDLimit.getLayoutParams().height = (ws.size * ws.scale * 4).roundToInt()
        binding.tvSPD.textSize = (ws.size * 3f / 5f)
        binding.tvSPD.setTextColor(ws.fontColor)
        // The add button is half the limit view's side: 50 × 1.0 × 2 = 100 pixels.
        binding.btAddCam.getLayoutParams().width = (ws.size * ws.scale * 2f).roundToInt()
        binding.btAddCam.getLayoutParams().height = (ws.size * ws.scale * 2f).roundToInt()

        binding.llWidgetSampleH.visibility = View.GONE
        binding.tvSPDLimitH.textSize = (ws.size * 3f / 5f)
        binding.tvSPDLimitH.getLayoutParams().width = (ws.size * ws.scale * 4).roundToInt()
        binding.tvSPDLimitH.getLayoutParams().height = (ws.size * ws.scale * 4).roundToInt()
        binding.tvSPDH.textSize = (ws.size * 3f / 5f)
        binding.tvSPDH.setTextColor(ws.fontColor)
        binding.btAddCamH.getLayoutParams().width = (ws.size * ws.scale * 2f).roundToInt()
        binding.btAddCamH.getLayoutParams().height = (ws.size * ws.scale * 2f).roundToInt()


        // The spinner position is size minus 25, so 50 selects position 25; only sizes from 25 to
        // 70 map to an existing entry.
        binding.spSize.setSelection(ws.size-25)

        // This reverses the scale mapping in sbScaleOnChange: scale 1.0 gives (1.0 − 0.5) × 20 =
        // 10, and 0.5 gives 0.
        binding.sbScale.progress =  ((ws.scale-0.5f) * 20).roundToInt()

        // Below full opacity, each sample gets the framed system drawable tinted with the
        // background colour through SRC_ATOP. At 255 it gets a plain ColorDrawable instead.
        if(ws.alpha < 255) {
            binding.llWidgetSample.setBackground(
                ResourcesCompat.getDrawable(
                    resources, android.R.drawable.editbox_dropdown_dark_frame,
                    application.theme
                )
            )
            binding.llWidgetSample.getBackground().setColorFilter(createBlendModeColorFilterCompat(ws.backgroundColor, BlendModeCompat.SRC_ATOP))
            binding.llWidgetSampleH.setBackground(
                ResourcesCompat.getDrawable(
                    resources, android.R.drawable.editbox_dropdown_dark_frame,
                    application.theme
                )
            )
            binding.llWidgetSampleH.getBackground().setColorFilter(createBlendModeColorFilterCompat(ws.backgroundColor, BlendModeCompat.SRC_ATOP))
        }
        else {
            binding.llWidgetSample.setBackground(ColorDrawable(ws.backgroundColor))

            binding.llWidgetSampleH.setBackground(ColorDrawable(ws.backgroundColor))
        }

        // Alpha is set after the drawable is chosen, so it applies to whichever kind was picked;
        // the default 128 is about half opacity on the 0 to 255 scale.
        binding.llWidgetSample.getBackground().alpha = ws.alpha
        binding.llWidgetSampleH.getBackground().alpha = ws.alpha
        binding.sbAlpha.progress = ws.alpha
        // The swatches on the main screen are tinted with the current colours, so they show the
        // saved values.
        binding.tvFontColor.getBackground().setColorFilter(createBlendModeColorFilterCompat(ws.fontColor, BlendModeCompat.SRC_ATOP))
        binding.tvBackgroundColor.getBackground().setColorFilter(createBlendModeColorFilterCompat(ws.backgroundColor, BlendModeCompat.SRC_ATOP))

        binding.cbShowOnlyLimit.isChecked = ws.showonlylimit
        // "Show only limit" hides the speed text in both samples and leaves only the limit view.
        if(binding.cbShowOnlyLimit.isChecked) {
            binding.tvSPD.visibility = View.GONE
            binding.tvSPDH.visibility = View.GONE
        } else {
            binding.tvSPD.visibility = View.VISIBLE
            binding.tvSPDH.visibility = View.VISIBLE
        }
        binding.cbShowAddCamButton.isChecked = ws.showAddCamButton
        // The add button is shown or hidden in both samples here, but the orientation block below
        // then hides the one belonging to the sample that is not used.
        if(binding.cbShowAddCamButton.isChecked) {
            binding.btAddCam.visibility = View.VISIBLE
            binding.btAddCamH.visibility = View.VISIBLE
        } else {
            binding.btAddCam.visibility = View.GONE
            binding.btAddCamH.visibility = View.GONE
        }
        binding.cbHorizontalWidget.isChecked = ws.horizontal

        binding.llWidgetSample.visibility = View.VISIBLE
        binding.llWidgetSampleH.visibility = View.VISIBLE

        // Horizontal hides the vertical sample and its button; otherwise the horizontal sample and
        // its button are hidden, so only one preview is ever visible.
        if(ws.horizontal) {
            binding.btAddCam.visibility = View.GONE
            binding.llWidgetSample.visibility = View.GONE
        } else {
            binding.btAddCamH.visibility = View.GONE
            binding.llWidgetSampleH.visibility = View.GONE
        }
    }


    /**
     * Builds a dialog whose swatches keep their current colour in the view tag. The picker updates
     * that tag, Ok saves both tags and redraws, and Cancel leaves the preferences unchanged.
     */
    private val onSensorClick = View.OnClickListener {
        // The local copy is captured by the Ok handler, so the dialog saves under the key that was
        // current when it opened.
        val widget = widget

        val mDialog = AlertDialog.Builder(it.context)
        mDialog.setTitle(resources.getString(R.string.SelectSensorOptions))
        // The message is the string stored under the bare widget key itself, or empty if there is
        // none.
        mDialog.setMessage(sPref.getString(widget, ""))
        val mView = LayoutInflater.from(it.context).inflate(R.layout.alert_sensors_options, null)
        mDialog.setView(mView)

        val etName = mView.findViewById<EditText>(R.id.etSensorCaption)
        // The caption field is disabled and filled with the CCWidget string, so this dialog does
        // not edit it.
        etName.setEnabled(false)
        etName.setText(R.string.CCWidget)

        val tvFontColor = mView.findViewById<TextView>(R.id.tvFontColor)
        tvFontColor.setOnClickListener(tvColorOnClick)
        tvFontColor.getBackground().setColorFilter(
            createBlendModeColorFilterCompat(
                sPref.getInt(widget + ".FontColor", Color.WHITE),
                BlendModeCompat.SRC_ATOP
            )
        )
        // The tag starts as the stored font colour (white by default) and is cast back to Int when
        // Ok is pressed.
        tvFontColor.setTag(sPref.getInt(widget + ".FontColor", Color.WHITE))

        val tvBackgroundColor = mView.findViewById<TextView>(R.id.tvBackgroundColor)
        tvBackgroundColor.setOnClickListener(tvColorOnClick)
        tvBackgroundColor.getBackground().setColorFilter(
            createBlendModeColorFilterCompat(
                sPref.getInt(widget + ".BGColor", Color.DKGRAY),
                BlendModeCompat.SRC_ATOP
            )
        )
        // The background tag starts as the stored colour, with dark gray as the default here.
        tvBackgroundColor.setTag(sPref.getInt(widget + ".BGColor", Color.DKGRAY))

        // Ok saves both colours even if only one swatch, or neither, was changed.
        mDialog.setPositiveButton("Ok") { dialog, which ->
            sPref.edit().putInt(widget + ".FontColor", tvFontColor.getTag() as Int).apply()
            sPref.edit().putInt(widget + ".BGColor", tvBackgroundColor.getTag() as Int).apply()
            loadWidgetSettings()
        }
        mDialog.setNegativeButton("Cancel") { dialog, which ->

        }

        mDialog.show()

    }

    /**
     * Opens a ColorPicker with a fixed hex palette in six columns, highlighting the tapped
     * swatch's current tag as the default. A fast choice tints that swatch and stores the colour
     * in its tag, so the value reaches the preferences only through the dialog's Ok button.
     */
    private val tvColorOnClick = View.OnClickListener {
        ColorPicker(this).setOnFastChooseColorListener(object: ColorPicker.OnFastChooseColorListener{
            override fun setOnFastChooseColorListener(position: Int, color: Int) {
                // "it" here is the swatch view from the outer click lambda, not anything from the
                // picker.
                it.getBackground().setColorFilter(createBlendModeColorFilterCompat(color, BlendModeCompat.SRC_ATOP))
                it.tag = color
            }

            override fun onCancel() {

            }
        })
            .setColumns(6)
            .setColors(
                arrayListOf(
                    "#FFFFCC",
                    "#FFFF99",
                    "#FFFF66",
                    "#FFFF33",
                    "#FFFF00",
                    "#CCCC00",
                    "#FFCC66",
                    "#FFCC00",
                    "#FFCC33",
                    "#CC9900",
                    "#CC9933",
                    "#996600",
                    "#FF9900",
                    "#FF9933",
                    "#CC9966",
                    "#CC6600",
                    "#996633",
                    "#663300",
                    "#FFCC99",
                    "#FF9966",
                    "#FF6600",
                    "#CC6633",
                    "#993300",
                    "#660000",
                    "#FF6633",
                    "#CC3300",
                    "#FF3300",
                    "#FF0000",
                    "#CC0000",
                    "#990000",
                    "#FFCCCC",
                    "#FF9999",
                    "#FF6666",
                    "#FF3333",
                    "#FF0033",
                    "#CC0033",
                    "#CC9999",
                    "#CC6666",
                    "#CC3333",
                    "#993333",
                    "#990033",
                    "#330000",
                    "#FF6699",
                    "#FF3366",
                    "#FF0066",
                    "#CC3366",
                    "#996666",
                    "#663333",
                    "#FF99CC",
                    "#FF3399",
                    "#FF0099",
                    "#CC0066",
                    "#993366",
                    "#660033",
                    "#FF66CC",
                    "#FF00CC",
                    "#FF33CC",
                    "#CC6699",
                    "#CC0099",
                    "#990066",
                    "#FFCCFF",
                    "#FF99FF",
                    "#FF66FF",
                    "#FF33FF",
                    "#FF00FF",
                    "#CC3399",
                    "#CC99CC",
                    "#CC66CC",
                    "#CC00CC",
                    "#CC33CC",
                    "#990099",
                    "#993399",
                    "#CC66FF",
                    "#CC33FF",
                    "#CC00FF",
                    "#9900CC",
                    "#996699",
                    "#660066",
                    "#CC99FF",
                    "#9933CC",
                    "#9933FF",
                    "#9900FF",
                    "#660099",
                    "#663366",
                    "#9966CC",
                    "#9966FF",
                    "#6600CC",
                    "#6633CC",
                    "#663399",
                    "#330033",
                    "#CCCCFF",
                    "#9999FF",
                    "#6633FF",
                    "#6600FF",
                    "#330099",
                    "#330066",
                    "#9999CC",
                    "#6666FF",
                    "#6666CC",
                    "#666699",
                    "#333399",
                    "#333366",
                    "#3333FF",
                    "#3300FF",
                    "#3300CC",
                    "#3333CC",
                    "#000099",
                    "#000066",
                    "#6699FF",
                    "#3366FF",
                    "#0000FF",
                    "#0000CC",
                    "#0033CC",
                    "#000033",
                    "#0066FF",
                    "#0066CC",
                    "#3366CC",
                    "#0033FF",
                    "#003399",
                    "#003366",
                    "#99CCFF",
                    "#3399FF",
                    "#0099FF",
                    "#6699CC",
                    "#336699",
                    "#006699",
                    "#66CCFF",
                    "#33CCFF",
                    "#00CCFF",
                    "#3399CC",
                    "#0099CC",
                    "#003333",
                    "#99CCCC",
                    "#66CCCC",
                    "#339999",
                    "#669999",
                    "#006666",
                    "#336666",
                    "#CCFFFF",
                    "#99FFFF",
                    "#66FFFF",
                    "#33FFFF",
                    "#00FFFF",
                    "#00CCCC",
                    "#99FFCC",
                    "#66FFCC",
                    "#33FFCC",
                    "#00FFCC",
                    "#33CCCC",
                    "#009999",
                    "#66CC99",
                    "#33CC99",
                    "#00CC99",
                    "#339966",
                    "#009966",
                    "#006633",
                    "#66FF99",
                    "#33FF99",
                    "#00FF99",
                    "#33CC66",
                    "#00CC66",
                    "#009933",
                    "#99FF99",
                    "#66FF66",
                    "#33FF66",
                    "#00FF66",
                    "#339933",
                    "#006600",
                    "#CCFFCC",
                    "#99CC99",
                    "#66CC66",
                    "#669966",
                    "#336633",
                    "#003300",
                    "#33FF33",
                    "#00FF33",
                    "#00FF00",
                    "#00CC00",
                    "#33CC33",
                    "#00CC33",
                    "#66FF00",
                    "#66FF33",
                    "#33FF00",
                    "#33CC00",
                    "#339900",
                    "#009900",
                    "#CCFF99",
                    "#99FF66",
                    "#66CC00",
                    "#66CC33",
                    "#669933",
                    "#336600",
                    "#99FF00",
                    "#99FF33",
                    "#99CC66",
                    "#99CC00",
                    "#99CC33",
                    "#669900",
                    "#CCFF66",
                    "#CCFF00",
                    "#CCFF33",
                    "#CCCC99",
                    "#666633",
                    "#333300",
                    "#CCCC66",
                    "#CCCC33",
                    "#999966",
                    "#999933",
                    "#999900",
                    "#666600",
                    "#FFFFFF",
                    "#CCCCCC",
                    "#999999",
                    "#666666",
                    "#444444",
                    "#000000",
                )
            )
            .setTitle("CHOOSE COLOR")
            .setDefaultColorButton(it.tag as Int)
            .show()
    }

    /**
     * On drag the label shows the current progress. On release it also stores the progress as the
     * alpha and redraws. Returning false lets the SeekBar go on handling every event.
     */
    val sbAlphaOnChange = View.OnTouchListener { view, motionEvent ->
        if(motionEvent.action == (MotionEvent.ACTION_UP)) {
            binding.tvAlpha.setText(resources.getText(R.string.Transparency).toString() + ": " + binding.sbAlpha.progress.toString())
            // Unlike the other writes, this one uses commit, so the preference is written
            // synchronously before the redraw reads it.
            sPref.edit().putInt(widget+".Alpha", binding.sbAlpha.progress).commit()
            loadWidgetSettings()
        }
        if(motionEvent.action == (MotionEvent.ACTION_MOVE)) {
            binding.tvAlpha.setText(resources.getText(R.string.Transparency).toString() + ": " + binding.sbAlpha.progress.toString())
        }
        false
    }

    // Seek bar progress maps to a scale starting at 0.5 in steps of 0.05
    val sbScaleOnChange = View.OnTouchListener { view, motionEvent ->
        if(motionEvent.action == (MotionEvent.ACTION_UP)) {
            // Progress p gives 0.5 + p / 20: for example, 0 gives 0.5, 10 gives 1.0 and 30 gives
            // 2.0.
            val scale = 0.5f + binding.sbScale.progress.toFloat() / 20f;
            binding.tvScale.setText(resources.getText(R.string.Scale).toString() + ": " + scale.toString())
            // Only the release saves the scale; drag events update the label text and nothing
            // else.
            sPref.edit().putFloat(widget+".Scale", scale).apply()
            loadWidgetSettings()
        }
        if(motionEvent.action == (MotionEvent.ACTION_MOVE)) {
            val scale = 0.5f + binding.sbScale.progress.toFloat() / 20f;
            binding.tvScale.setText(resources.getText(R.string.Scale).toString() + ": " + scale.toString())
        }
        false
    }

    /**
     * The key prefix for every setting; it is declared after the listeners but only read when they
     * run, after onCreate has set it.
     */
    var widget = ""
    /**
     * Holds the values last read by loadWidgetSettings; the spinner callback also writes size into
     * it directly.
     */
    var ws = SpdWidgetSettings()

    /**
     * A plain holder whose initial values match most of the defaults used in loadWidgetSettings.
     */
    inner class SpdWidgetSettings {
        var alpha = 128
        var fontColor = Color.WHITE
        var backgroundColor = Color.BLACK
        var size = 50
        var enabled = false
        var showonlylimit = false
        var showAddCamButton = false
        var scale = 1f
        var horizontal = false
    }
}
