/*
 * Lets the user choose one parameter for a display slot named by the "Sensor" extra, from spinners
 * of translated ECU, calculated, third-party app, last trip, trip A, trip B and system value
 * names. onCreate fills six spinners from name sets cached in shared preferences, so the lists
 * appear before any live data arrives. While the screen is resumed, a local broadcast receiver
 * replaces those lists with fresh names and rewrites the cache. Picking a non-header item either
 * opens a caption-and-colour dialog or saves at once when the "NoColor" extra is set. In both
 * cases the choice is stored under the sensor key and its ".Caption", ".FontColor" and ".BGColor"
 * subkeys, and then the activity finishes.
 */
package com.calrerex.econtool.settings

import android.app.AlertDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.calrerex.econtool.R
import com.calrerex.econtool.databinding.ActivitySelectParamBinding
import com.calrerex.econtool.utils.EconToolApp
import com.calrerex.econtool.utils.Utils
import com.calrerex.econtool.utils.paramsinfo.ParamsInfo

import petrov.kristiyan.colorpicker.ColorPicker

class SelectParamActivity : AppCompatActivity() {
    /**
     * Source of every translated label and of the default caption (shortTitle); it is read from
     * the application with a non-null assertion, so onCreate throws if the application has not set
     * it.
     */
    lateinit var trslt: ParamsInfo
    lateinit var sPref: SharedPreferences
    val utils = Utils()
    lateinit var adapterECUParams: ArrayAdapter<String>
    lateinit var adapterCalculatedValues: ArrayAdapter<String>
    lateinit var adapterTPAppsData: ArrayAdapter<String>
    lateinit var adapterLastTrip: ArrayAdapter<String>
    lateinit var adapterTripA: ArrayAdapter<String>
    lateinit var adapterTripB: ArrayAdapter<String>
    /**
     * Backing field for binding; the getter below throws if it is used before onCreate inflates
     * the layout.
     */
    private var _binding: ActivitySelectParamBinding? = null
    /**
     * Both flags depend only on whether the key is present in the extras; the value stored under
     * the key is never read.
     */
    var noColor = false
    var noColor_Caption = false

    private val binding
        get() = _binding!!
    /**
     * Last "Names" array the receiver applied. It starts as a one-element array holding an empty
     * string, so the first broadcast carrying any other array triggers a refresh.
     */
    var OldParamNames = arrayOf("")
    /**
     * Prefix for every preference key this screen writes. It stays empty if the extra is missing,
     * and then the keys become ".Caption", ".FontColor" and so on.
     */
    var sSensor:String=""

    /**
     * One instance is kept so the unregister in onPause removes the same object that onResume
     * registered.
     */
    val breconToolListener = brEconToolListener()
    override fun onCreate(savedInstanceState: Bundle?) {
        trslt = (this.application as EconToolApp).paramsInfo!!
        sPref = utils.GetSPref(this.applicationContext)
        // Orientation and the theme style are applied before super.onCreate and before inflation,
        // so the first layout already uses them.
        this.setRequestedOrientation(sPref.getInt("MainOrientation",ActivityInfo.SCREEN_ORIENTATION_PORTRAIT))
        if (Build.VERSION.SDK_INT >= 35) {
            theme.applyStyle(R.style.OptOutEdgeToEdgeEnforcement, false)
        }

        super.onCreate(savedInstanceState)
        _binding = ActivitySelectParamBinding.inflate(layoutInflater)

        setContentView(binding.root)
        val ctx=this
        binding.btSelectParams1.setOnClickListener {

            // A stored protocol containing "UPR" opens SelectParamsV4Activity. A missing key
            // yields "-", which falls through to SelectParamsActivity.
            var protocol = Utils().GetSPref(applicationContext).getString("sProtocol", "-")!!
            if ("UPR" in protocol) {
                ctx.startActivity(Intent(it.getContext(), SelectParamsV4Activity::class.java))
            } else {
                ctx.startActivity(Intent(it.getContext(), SelectParamsActivity::class.java))
            }
        }


        // The extras are read here, and sSensor and the colour flags are only used later, when a
        // spinner item is selected.
        val extras = intent.extras
        if (extras != null) {
            sSensor = extras.getString("Sensor", "")
            noColor = extras.containsKey("NoColor")
            noColor_Caption = extras.containsKey("NoColor+Caption")
        }
        binding.btBack.setOnClickListener {
            ctx.finish()
        }

        // An empty default means a key that was never cached gives an empty set, and that spinner
        // then holds only the header row.
        var defset:HashSet<String> = HashSet()

        var ll:HashSet<String> = HashSet()
        // The translated labels are collected into a HashSet, so two raw names with the same
        // translation show up as one row.
        var l=sPref.getStringSet("ECUNamesOffline",defset)!!
        for(s in l)
            ll.add(trslt.translate(s,true))
        adapterECUParams =
            ArrayAdapter(this.applicationContext, R.layout.simple_list_item_1, ll.toMutableList())


        // Sorting comes before the header is inserted, so the header always stays at position 0,
        // which onItemSelected treats as no choice.
        adapterECUParams.sort(utils.ALPHABETICAL_ORDER)
        adapterECUParams.insert(resources.getString(R.string.SelectParam), 0)
        binding.spECUParams.setAdapter(adapterECUParams)
        binding.spECUParams.onItemSelectedListener = onspItemClick


        ll=HashSet()
        l=sPref.getStringSet("CalculatedNamesOffline",defset)!!
        for(s in l)
            ll.add(trslt.translate(s,true))
         adapterCalculatedValues =
            ArrayAdapter(this.applicationContext, R.layout.simple_list_item_1, ll.toMutableList())
        adapterCalculatedValues.sort(utils.ALPHABETICAL_ORDER)
        adapterCalculatedValues.insert(resources.getString(R.string.SelectParam), 0)
        binding.spCalculatedValues.setAdapter(adapterCalculatedValues)
        binding.spCalculatedValues.onItemSelectedListener = onspItemClick


        ll=HashSet()
        l=sPref.getStringSet("tpAppsDataOffline",defset)!!
        for(s in l)
            ll.add(trslt.translate(s,true))
        adapterTPAppsData =
            ArrayAdapter(this.applicationContext, R.layout.simple_list_item_1, ll.toMutableList())
        adapterTPAppsData.sort(utils.ALPHABETICAL_ORDER)
        adapterTPAppsData.insert(resources.getString(R.string.SelectParam), 0)
        binding.sp3pApps.setAdapter(adapterTPAppsData)
        binding.sp3pApps.onItemSelectedListener = onspItemClick


        ll=HashSet()
        l=sPref.getStringSet("LT_NamesOffline",defset)!!
        for(s in l)
            ll.add(trslt.translate(s,true))
        adapterLastTrip =
            ArrayAdapter(this.applicationContext, R.layout.simple_list_item_1, ll.toMutableList())
        adapterLastTrip.sort(utils.ALPHABETICAL_ORDER)
        adapterLastTrip.insert(resources.getString(R.string.SelectParam), 0)
        binding.spLastTrip.setAdapter(adapterLastTrip)
        binding.spLastTrip.onItemSelectedListener = onspItemClick


        ll=HashSet()
        l=sPref.getStringSet("TA_NamesOffline",defset)!!
        for(s in l)
            ll.add(trslt.translate(s,true))
         adapterTripA =
            ArrayAdapter(this.applicationContext, R.layout.simple_list_item_1, ll.toMutableList())
        adapterTripA.sort(utils.ALPHABETICAL_ORDER)
        adapterTripA.insert(resources.getString(R.string.SelectParam), 0)
        binding.spTripA.setAdapter(adapterTripA)
        binding.spTripA.onItemSelectedListener = onspItemClick


        ll=HashSet()
        l=sPref.getStringSet("TB_NamesOffline",defset)!!
        for(s in l)
            ll.add(trslt.translate(s,true))
         adapterTripB =
            ArrayAdapter(this.applicationContext, R.layout.simple_list_item_1, ll.toMutableList())
        adapterTripB.sort(utils.ALPHABETICAL_ORDER)
        adapterTripB.insert(resources.getString(R.string.SelectParam), 0)
        binding.spTripB.setAdapter(adapterTripB)
        binding.spTripB.onItemSelectedListener = onspItemClick


        // System values come from a resource array in resource order and are not sorted. Element 0
        // is translated like the rest but then overwritten with the header text.
        val garray=resources.getTextArray(R.array.SystemValues)
        for(i in garray.indices)
             garray[i]= trslt.translate(garray[i].toString(),true)
        garray[0] = resources.getString(R.string.SelectParam)
        val  adapterSystemValues = ArrayAdapter(this.applicationContext, R.layout.simple_list_item_1, garray)
        binding.spSystemValues.setAdapter(adapterSystemValues)
        binding.spSystemValues.onItemSelectedListener = onspItemClick

    }


    override fun onResume() {
        // The receiver is registered before the two commands are sent, so broadcasts arriving
        // after the requests are caught while this screen is visible.
        LocalBroadcastManager.getInstance(this)
            .registerReceiver(breconToolListener, utils.intFilt)
        utils.SendBroadcastCMD(application, "SendTripsData", 0, 0)
        utils.SendBroadcastCMD(application,"ETVisible",1,0)
        super.onResume()
    }

    override fun onPause() {

        LocalBroadcastManager.getInstance(this).unregisterReceiver(breconToolListener)
        // Sends ETVisible with 0, the counterpart of the 1 sent in onResume, after the receiver
        // has been removed.
        utils.SendBroadcastCMD(application, "ETVisible", 0, 0)
        super.onPause()
    }

    /**
     * Handles two independent extras. "Names" triggers a refresh of the spinner lists, and
     * "ConnOK" enables the parameter button; one intent may carry both.
     */
    inner class brEconToolListener : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: android.content.Intent) {
            if (intent.hasExtra("Names")) {
                val names = intent.getStringArrayExtra("Names")!!
                var nm: Array<String>?
                if (OldParamNames.contentEquals( names)==false){
                    var hasecu=intent.hasExtra("ECUNames")
                    if(hasecu){
                        nm=intent.getStringArrayExtra("ECUNames")
                        // Unlike onCreate, the live refresh adds names in array order without
                        // sorting or removing duplicates, with the header again at index 0.
                        adapterECUParams.clear()
                        adapterECUParams.add(resources.getString(R.string.SelectParam))
                        for(s in nm!!)adapterECUParams.add(trslt.translate(s,true))
                        // The raw, untranslated names are cached so that onCreate can translate
                        // them again. The commit writes synchronously on the receiver's thread.
                        sPref.edit().putStringSet("ECUNamesOffline",HashSet<String>( nm.toList())).commit()
                    }
                    // Each category is rebuilt only if its own extra is present, so a partial
                    // broadcast leaves the other spinners as they were.
                    if(intent.hasExtra("CalculatedNames")){
                        nm=intent.getStringArrayExtra("CalculatedNames")
                        adapterCalculatedValues.clear()
                        adapterCalculatedValues.add(resources.getString(R.string.SelectParam))
                        for(s in nm!!)adapterCalculatedValues.add(trslt.translate(s,true))
                        sPref.edit().putStringSet("CalculatedNamesOffline",HashSet<String>( nm.toList())).commit()
                    }
                    if(intent.hasExtra("OtherAppsNames")){
                        nm=intent.getStringArrayExtra("OtherAppsNames")
                        adapterTPAppsData.clear()
                        adapterTPAppsData.add(resources.getString(R.string.SelectParam))
                        for(s in nm!!)adapterTPAppsData.add(trslt.translate(s,true))
                        sPref.edit().putStringSet("tpAppsDataOffline",HashSet<String>(nm.toList())).commit()
                    }
                    if(intent.hasExtra("LT_Names")){
                        nm=intent.getStringArrayExtra("LT_Names")
                        adapterLastTrip.clear()
                        adapterLastTrip.add(resources.getString(R.string.SelectParam))
                        for(s in nm!!)adapterLastTrip.add(trslt.translate(s,true))
                        sPref.edit().putStringSet("LT_NamesOffline",HashSet<String>( nm.toList())).commit()
                    }

                    if(intent.hasExtra("TA_Names")){
                        nm=intent.getStringArrayExtra("TA_Names")
                        adapterTripA.clear()
                        adapterTripA.add(resources.getString(R.string.SelectParam))
                        for(s in nm!!)adapterTripA.add(trslt.translate(s,true))
                        sPref.edit().putStringSet("TA_NamesOffline",HashSet<String>( nm.toList())).commit()
                    }

                    if(intent.hasExtra("TB_Names")){
                        nm=intent.getStringArrayExtra("TB_Names")
                        adapterTripB.clear()
                        adapterTripB.add(resources.getString(R.string.SelectParam))
                        for(s in nm!!)adapterTripB.add(trslt.translate(s,true))
                        sPref.edit().putStringSet("TB_NamesOffline",HashSet<String>( nm.toList())).commit()
                    }
                    // Recorded only after every category present has been applied.
                    OldParamNames = names
                }
            }

            if (intent.hasExtra("ConnOK")) {

                // Enabled whether or not the names changed; nothing here disables the button
                // again.
                binding.btSelectParams1.setEnabled(true)
            }


        }
    }

    /**
     * One listener shared by all seven spinners, so parent is the only thing that tells them
     * apart, through its adapter.
     */
    val onspItemClick: AdapterView.OnItemSelectedListener =
        object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>) {
                // Closing the screen when a spinner reports no selection ends the activity without
                // saving anything.
                finish()
            }

            override fun onItemSelected(
                parent: AdapterView<*>,
                view: View?,
                position: Int,
                id: Long
            ) {
                // Position 0 is the header row. Skipping it keeps the initial selection that a
                // spinner reports after its adapter is set from opening the dialog.
                if (position != 0) {
                    val sPref = utils.GetSPref(applicationContext)
                    val inflater = LayoutInflater.from(this@SelectParamActivity)
                    val builder = AlertDialog.Builder(this@SelectParamActivity)
                    builder.setTitle(resources.getText(R.string.SelectSensorOptions))
                    // Only the first line of the item text is the parameter name
                    var sParam = parent.getAdapter().getItem(position).toString()
                    // For example, "Speed\nkm/h" becomes "Speed", and that text is both the dialog
                    // message and the value saved under sSensor.
                    if(sParam.contains("\n")) sParam=sParam.substring(0, sParam.indexOf("\n"))

                    builder.setMessage(sParam)
                    val dialogView: View = inflater.inflate(R.layout.alert_sensors_options,null)
                    builder.setView(dialogView)

                    val etSensorCaption= dialogView.findViewById<EditText>(R.id.etSensorCaption)
                    // The caption box is pre-filled with the translated short title of the chosen
                    // parameter, not with any caption saved earlier.
                    etSensorCaption.setText(trslt.setParamName(sParam).shortTitle)

                    val tvFontColor= dialogView.findViewById<TextView>(R.id.tvFontColor)
                    tvFontColor.setOnClickListener(tvColorOnClick)
                    // The swatch shows the colour saved for this sensor, or white if none; the
                    // background swatch below defaults to dark gray.
                    tvFontColor.background.setColorFilter(
                        BlendModeColorFilterCompat.createBlendModeColorFilterCompat(
                            sPref.getInt(
                                sSensor + ".FontColor",
                                Color.WHITE
                            ), BlendModeCompat.SRC_ATOP
                        )
                    )
                    // The tag holds the current colour as an Int. The picker replaces it, and the
                    // Ok button casts it back, so it must always be an Int.
                    tvFontColor.setTag( sPref.getInt(sSensor + ".FontColor", Color.WHITE))
                    val tvBackgroundColor= dialogView.findViewById<TextView>(R.id.tvBackgroundColor)
                    tvBackgroundColor.setOnClickListener(tvColorOnClick)
                    tvBackgroundColor.background.setColorFilter(
                        BlendModeColorFilterCompat.createBlendModeColorFilterCompat(
                            sPref.getInt(
                                sSensor + ".BGColor",
                                Color.DKGRAY
                            ), BlendModeCompat.SRC_ATOP
                        )
                    )
                    tvBackgroundColor.setTag(  sPref.getInt(sSensor + ".BGColor", Color.DKGRAY))

                    // Saves the parameter, the edited caption and both tag colours as four
                    // separate asynchronous edits, then closes the activity.
                    builder.setPositiveButton("Ok") { dialog, which ->
                        sPref.edit().putString(sSensor, sParam).apply()
                        sPref.edit().putString(sSensor+".Caption", etSensorCaption.text.toString()).apply()
                        sPref.edit().putInt(sSensor+".FontColor", tvFontColor.getTag()as Int).apply()
                        sPref.edit().putInt(sSensor+".BGColor", tvBackgroundColor.getTag()as Int).apply()
                        finish()
                    }

                    builder.setNegativeButton("Cancel") { dialog, which ->
                        finish()
                    }
                    // In this branch the dialog is built but never shown, and the stored colours
                    // are left untouched.
                    if(noColor){
                        // Save the parameter with its default caption without showing the dialog
                        sPref.edit().putString(sSensor, sParam).commit()
                        val stsi=  trslt.setParamName(sParam)
                        sPref.edit().putString(sSensor+".Caption", stsi.shortTitle).commit()
                        finish()
                    }
                    else {
                        // Hiding the colour row does not skip the colour writes: Ok still saves
                        // both tags, which then hold the previous or default colours.
                        if(noColor_Caption) dialogView.findViewById<LinearLayout>(R.id.llColorsOption).visibility=View.GONE
                        builder.show()

                    }

                }
            }

        }

    /**
     * Shared by both colour swatches. The chosen colour is written into the clicked view's tint
     * and tag, and the picker opens with the tag's current colour as its default.
     */
    val tvColorOnClick = View.OnClickListener { view ->
        val colorPicker = ColorPicker(this@SelectParamActivity)
         colorPicker.setOnFastChooseColorListener(object : ColorPicker.OnFastChooseColorListener {
             override fun setOnFastChooseColorListener(position: Int, color: Int) {
                 view.getBackground().setColorFilter(
                     BlendModeColorFilterCompat.createBlendModeColorFilterCompat(color, BlendModeCompat.SRC_ATOP)
                 )
                 // Updating the tag is what carries the pick to the Ok handler, since the handler
                 // reads colours only from the tags.
                 view.setTag(color)
             }

             // Cancelling leaves the tint and the tag unchanged, so Ok would save the previous
             // colour.
             override fun onCancel() {

             }
         }).setColumns(6).setColors(arrayListOf("#FFFFCC", "#FFFF99", "#FFFF66", "#FFFF33", "#FFFF00", "#CCCC00", "#FFCC66", "#FFCC00", "#FFCC33", "#CC9900", "#CC9933", "#996600", "#FF9900", "#FF9933", "#CC9966", "#CC6600", "#996633", "#663300", "#FFCC99", "#FF9966", "#FF6600", "#CC6633", "#993300", "#660000", "#FF6633", "#CC3300", "#FF3300", "#FF0000", "#CC0000", "#990000", "#FFCCCC", "#FF9999", "#FF6666", "#FF3333", "#FF0033", "#CC0033", "#CC9999", "#CC6666", "#CC3333", "#993333", "#990033", "#330000", "#FF6699", "#FF3366", "#FF0066", "#CC3366", "#996666", "#663333", "#FF99CC", "#FF3399", "#FF0099", "#CC0066", "#993366", "#660033", "#FF66CC", "#FF00CC", "#FF33CC", "#CC6699", "#CC0099", "#990066", "#FFCCFF", "#FF99FF", "#FF66FF", "#FF33FF", "#FF00FF", "#CC3399", "#CC99CC", "#CC66CC", "#CC00CC", "#CC33CC", "#990099", "#993399", "#CC66FF", "#CC33FF", "#CC00FF", "#9900CC", "#996699", "#660066", "#CC99FF", "#9933CC", "#9933FF", "#9900FF", "#660099", "#663366", "#9966CC", "#9966FF", "#6600CC", "#6633CC", "#663399", "#330033", "#CCCCFF", "#9999FF", "#6633FF", "#6600FF", "#330099", "#330066", "#9999CC", "#6666FF", "#6666CC", "#666699", "#333399", "#333366", "#3333FF", "#3300FF", "#3300CC", "#3333CC", "#000099", "#000066", "#6699FF", "#3366FF", "#0000FF", "#0000CC", "#0033CC", "#000033", "#0066FF", "#0066CC", "#3366CC", "#0033FF", "#003399", "#003366", "#99CCFF", "#3399FF", "#0099FF", "#6699CC", "#336699", "#006699", "#66CCFF", "#33CCFF", "#00CCFF", "#3399CC", "#0099CC", "#003333", "#99CCCC", "#66CCCC", "#339999", "#669999", "#006666", "#336666", "#CCFFFF", "#99FFFF", "#66FFFF", "#33FFFF", "#00FFFF", "#00CCCC", "#99FFCC", "#66FFCC", "#33FFCC", "#00FFCC", "#33CCCC", "#009999", "#66CC99", "#33CC99", "#00CC99", "#339966", "#009966", "#006633", "#66FF99", "#33FF99", "#00FF99", "#33CC66", "#00CC66", "#009933", "#99FF99", "#66FF66", "#33FF66", "#00FF66", "#339933", "#006600", "#CCFFCC", "#99CC99", "#66CC66", "#669966", "#336633", "#003300", "#33FF33", "#00FF33", "#00FF00", "#00CC00", "#33CC33", "#00CC33", "#66FF00", "#66FF33", "#33FF00", "#33CC00", "#339900", "#009900", "#CCFF99", "#99FF66", "#66CC00", "#66CC33", "#669933", "#336600", "#99FF00", "#99FF33", "#99CC66", "#99CC00", "#99CC33", "#669900", "#CCFF66", "#CCFF00", "#CCFF33", "#CCCC99", "#666633", "#333300", "#CCCC66", "#CCCC33", "#999966", "#999933", "#999900", "#666600", "#FFFFFF", "#CCCCCC", "#999999", "#666666", "#444444", "#000000")).setTitle("CHOOSE COLOR").setDefaultColorButton(view.tag as Int).show()
    }

}
