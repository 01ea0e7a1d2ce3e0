/*
 * Shows and edits gas-cylinder fuel settings kept in shared preferences, and displays live
 * parameter values that arrive by broadcast. onCreate binds the layout and sets both spinners from
 * their stored positions. onResume registers the receiver and calls loadSettings, which copies
 * stored values into the fields and edit boxes. btClicks handles the buttons: apply parses each
 * box into its field, writes them all in one commit and then sends an update command, while three
 * buttons open small input dialogs that external listeners handle. The receiver paints five value
 * views green with the received value or red with N/A, and reloads everything when the stored
 * settings have changed.
 */
package com.calrerex.econtool.settings

import android.app.AlertDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.calrerex.econtool.R
import com.calrerex.econtool.databinding.ActivityMultifuelSettingsBinding
import com.calrerex.econtool.help.HelpViwer
import com.calrerex.econtool.utils.EconToolApp
import drawables.DrawableUtils
import handlers.InputDialogListener
import handlers.SpinnerSelectionListener
import listeners.ButtonClickListener
import listeners.NegativeClickListener
import listeners.PositiveClickListener
import params.ParamsInfo
import prefs.AppSettings
import receivers.ReceiverRegistry

/**
 * Each field mirrors one preference entry and starts at the same value loadSettings uses as its
 * default, so the fields hold usable numbers even before the first load.
 */
class MultiFuelSettingsActivity : AppCompatActivity() {
    /**
     * Assigned in onCreate after super.onCreate; loadSettings, btClicks and the receiver all reach
     * the views through it.
     */
    lateinit var binding: ActivityMultifuelSettingsBinding
    /**
     * Obtained before super.onCreate because the stored orientation has to be read and applied
     * before the window is created.
     */
    lateinit var sPref: SharedPreferences
    val settingsHelper: AppSettings = AppSettings()
    /**
     * Taken from the application object; the !! makes onCreate fail if paramsInfo is still null.
     * Only the receiver uses it, to label the two configurable parameters.
     */
    lateinit var translate: ParamsInfo

    var calculatingType: Int = 0
    /**
     * Decides which of two volume boxes btClicks parses into gbVolume: 0 reads etGBVolume, any
     * other value reads etGBVolume1.
     */
    var gbType: Int = 0
    var gbEmptyValue: Float = 0f
    var gTemp: Float = 30f
    var gMaxRpm: Float = 2500f


    /**
     * Name of the parameter shown in the mode row. loadSettings reads it from "gmodePid" and apply
     * writes back whatever it holds, because no edit box on this screen feeds it; gParamPid below
     * is handled the same way.
     */
    var gModePid: String = "FUEL_TYP"
    var gOnValue: Float = 5f // Значение для перехода в бензиновый(true) и газовый(false) режим
    var gbVolume: Float = 60f // Объем газового баллона при определении работы по расходу
    var warningGVolume: Float = 10f // Резерв по объему газового баллона для предупреждения о резерве сет

    //      РЕАЛЬНЫЙ РАСЧЕТ
    var gParamPid: String = "LPG_FLI"
    var gbFull: Float = 100f // Объем газового баллона заправленного до возможного уровня
    var gb34: Float = 75f
    var gb12: Float = 50f
    var gb14: Float = 25f // Объем газового баллона заправленного до уровня 1/4
    var warningGbValue: Float = 10f // Уровень воздупения 1/10 от положения пистона


    //      Расчет расхода топлива

    var gkFC: Float = 1f
    /**
     * The dialogs pre-fill their price input from the etglPrice box, not from this field, so
     * unsaved edits in that box show up there.
     */
    var glPrice: Float = 35f


    /**
     * Order matters: preferences, orientation and the theme overlay are all set before
     * super.onCreate so the activity is created with them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        sPref = settingsHelper.getPreferences(applicationContext)
        translate = (application as EconToolApp).paramsInfo!!
        requestedOrientation = sPref.getInt("MainOrientation", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
        // From API level 35 the overlay opts this screen out of the edge-to-edge layout the
        // platform enforces by default.
        if (Build.VERSION.SDK_INT >= 35) {
            theme.applyStyle(R.style.OptOutEdgeToEdgeEnforcement, false)
        }
        super.onCreate(savedInstanceState)
        binding = ActivityMultifuelSettingsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        calculatingType =
            sPref.getInt("gCalculatingType", 0) // 0-Virtual Calculating by FC, Real 1 by level
        // Spinner positions are indexes into this string array, so the stored type number is used
        // directly as the selected position.
        val gCTAdapter = ArrayAdapter.createFromResource(
            applicationContext,
            R.array.ArrayGCalculatingType,
            R.layout.simple_list_item_1
        )
        binding.spGCalculatingType.setAdapter(gCTAdapter)
        // The listener gets this activity and an id, 0 here and 1 for the cylinder-type spinner,
        // and it is attached before the stored position is selected.
        val gCTListener = SpinnerSelectionListener(this, 0)
        binding.spGCalculatingType.setOnItemSelectedListener(gCTListener)
        binding.spGCalculatingType.setSelection(calculatingType)

        gbType = sPref.getInt("gbType", 0) // 0-Trretcor, 1 -Car
        val gBTAdapter = ArrayAdapter.createFromResource(
            applicationContext,
            R.array.ArrayGBType,
            R.layout.simple_list_item_1
        )
        binding.spGBType.setAdapter(gBTAdapter)
        val gBTListener = SpinnerSelectionListener(this, 1)
        binding.spGBType.setOnItemSelectedListener(gBTListener)
        binding.spGBType.setSelection(gbType)


        // Both select buttons share clickListener, which already exists because it is created with
        // the activity.
        binding.ibSelectParamGMode.setOnClickListener(clickListener)
        binding.ibSelectParamG.setOnClickListener(clickListener)

    }

    /**
     * One handler for all buttons, told apart by identity with the bound views. On apply, each box
     * is parsed separately and falls back to a fixed number when parsing fails: for example "12,5"
     * in etGBFull throws NumberFormatException, so gbFull becomes 100 while the other fields keep
     * their parsed values.
     */
    fun btClicks(v: View) {
        if (v === binding.btExit) {
            finish()
        } else if (v === binding.btAply) {
            try {
                calculatingType = binding.spGCalculatingType.selectedItemPosition
            } catch (e: Exception) {
                calculatingType = 0
            }
            try {
                gbType = binding.spGBType.selectedItemPosition
            } catch (e: Exception) {
                gbType = 0
            }
            // gbType was taken from the spinner just above, so the volume box matching the current
            // selection is the one parsed.
            try {
                if (gbType == 0) {
                    gbVolume = binding.etGBVolume.text.toString().toFloat()
                } else {
                    gbVolume = binding.etGBVolume1.text.toString().toFloat()
                }
            } catch (e: Exception) {
                gbVolume = 60f
            }
            try {
                warningGVolume = binding.etWarnGVolume.text.toString().toFloat()
            } catch (e: Exception) {
                warningGVolume = 1f
            }

            try {
                gbFull = binding.etGBFull.text.toString().toFloat()
            } catch (e: Exception) {
                gbFull = 100f
            }
            try {
                gb34 = binding.etGB34.text.toString().toFloat()
            } catch (e: Exception) {
                gb34 = 75f
            }
            try {
                gb12 = binding.etGB12.text.toString().toFloat()
            } catch (e: Exception) {
                gb12 = 50f
            }
            try {
                gb14 = binding.etGB14.text.toString().toFloat()
            } catch (e: Exception) {
                gb14 = 25f
            }
            try {
                warningGbValue = binding.etGBLamp.text.toString().toFloat()
            } catch (e: Exception) {
                warningGbValue = 10f
            }
            try {
                gbEmptyValue = binding.etEmptyGB.text.toString().toFloat()
            } catch (e: Exception) {
                gbEmptyValue = 0f
            }
            try {
                gOnValue = binding.etGasOnValue.text.toString().toFloat()
            } catch (e: Exception) {
                gOnValue = 5f
            }
            try {
                gTemp = binding.etGTEMP.text.toString().toFloat()
            } catch (e: Exception) {
                gTemp = 30f
            }
            try {
                gMaxRpm = binding.etGRPM.text.toString().toFloat()
            } catch (e: Exception) {
                gMaxRpm = 2500f
            }
            try {
                gkFC = binding.etgkFC.text.toString().toFloat()
            } catch (e: Exception) {
                gkFC = 1f
            }
            try {
                glPrice = binding.etglPrice.text.toString().toFloat()
            } catch (e: Exception) {
                glPrice = 35f
            }

            // All values go through one editor so they are written together. commit is
            // synchronous, so they are stored before the command below is sent.
            val editor = sPref.edit()
            editor.putInt("gbType", gbType)
                .putInt("gCalculatingType", calculatingType)
                .putString("gmodePid", gModePid)
                .putString("gParamPid", gParamPid)
                .putFloat("gbVolume", gbVolume)
                .putFloat("warningGVolume", warningGVolume)
                .putFloat("gbFULL", gbFull)
                .putFloat("gb34", gb34)
                .putFloat("gb12", gb12)
                .putFloat("gb14", gb14)
                .putFloat("warningGBValue", warningGbValue)
                .putFloat("gbEmpty", gbEmptyValue)
                .putFloat("gOnValue", gOnValue)
                .putFloat("gTemp", gTemp)
                .putFloat("gmaxRPM", gMaxRpm)
                .putFloat("gkFC", gkFC)
                .putFloat("glPrice", glPrice)
            editor.commit()
            // Sent only after commit, so whatever handles "UpdateFCSettings" finds the new values
            // already stored.
            settingsHelper.sendCommand(application,"UpdateFCSettings", 0, 0)
            settingsHelper.sendCommand(application,"UpdateFCSettings", 0, 0)

        } else if (v === binding.btHelp) {
            // The help viewer opens on the topic passed in the "Topic" extra.
            val intent = Intent(v.context, HelpViwer::class.java)
            intent.putExtra("Topic", "FCHome")
            startActivity(intent)
        } else if (v === binding.btFTFULL) {
            val builder: AlertDialog.Builder = AlertDialog.Builder(v.context)
            builder.setTitle(
                resources.getString(R.string.GBFULL)
            )
            val inflater = LayoutInflater.from(v.context)
            // Inflated with a null parent because the dialog builder hosts the view rather than
            // this layout.
            val viewInflated: View = inflater.inflate(R.layout.alert_input_1param, null)
            builder.setView(viewInflated)
            val tvParam1 = viewInflated.findViewById<TextView>(R.id.tvParam1)
            val tvInput1 = viewInflated.findViewById<EditText>(R.id.etParam1)
            tvParam1.setText(R.string.LPrice)
            tvInput1.text = binding.etglPrice.text
            builder.setPositiveButton(
                "Ok",
                PositiveClickListener(tvInput1, 5, this)
            )
            builder.setNegativeButton(
                "Cancel",
                NegativeClickListener(28)
            )
            builder.show()
        } else if (v === binding.btFTADD) {
            val builder: AlertDialog.Builder = AlertDialog.Builder(v.context)
            builder.setTitle(
                resources.getString(R.string.GBADD)
            )
            val inflater = LayoutInflater.from(v.context)
            val viewInflated: View = inflater.inflate(R.layout.alert_input_2params, null)
            builder.setView(viewInflated)
            val tvParam1 = viewInflated.findViewById<TextView>(R.id.tvParam1)
            val tvInput1 = viewInflated.findViewById<EditText>(R.id.etParam1)
            tvParam1.setText(R.string.LPrice)
            tvInput1.text = binding.etglPrice.text

            val tvParam2 = viewInflated.findViewById<TextView>(R.id.tvParam2)
            val tvInput2 = viewInflated.findViewById<EditText>(R.id.etParam2)
            tvParam2.setText(R.string.FuelVolume)
            tvInput2.setText("0")
            builder.setPositiveButton(
                "Ok",
                InputDialogListener(tvInput1, tvInput2, this, 0)
            )
            builder.setNegativeButton(
                "Cancel",
                NegativeClickListener(28)
            )
            builder.show()
        } else if (v === binding.btFTSET) {
            val builder: AlertDialog.Builder = AlertDialog.Builder(v.context)
            builder.setTitle(
                resources.getString(R.string.GBSET)
            )
            val inflater = LayoutInflater.from(v.context)
            val viewInflated: View = inflater.inflate(R.layout.alert_input_2params, null)
            builder.setView(viewInflated)
            val tvParam1 = viewInflated.findViewById<TextView>(R.id.tvParam1)
            val tvInput1 = viewInflated.findViewById<EditText>(R.id.etParam1)
            tvParam1.setText(R.string.LPrice)
            tvInput1.text = binding.etglPrice.text

            val tvParam2 = viewInflated.findViewById<TextView>(R.id.tvParam2)
            val tvInput2 = viewInflated.findViewById<EditText>(R.id.etParam2)
            tvParam2.setText(R.string.FuelVolume)
            tvInput2.setText(binding.tvLPGFUELREST.text)
            builder.setPositiveButton(
                "Ok",
                InputDialogListener(tvInput1, tvInput2, this, 1)
            )
            builder.setNegativeButton(
                "Cancel",
                NegativeClickListener(28)
            )
            builder.show()
        }
    }

    /**
     * The receiver is registered only while resumed, paired with onPause. Calling loadSettings
     * here also resets the boxes to stored values each time the screen returns to the front.
     */
    override fun onResume() {
        ReceiverRegistry.register(this.BrEconToolListener, intentFilter)
        loadSettings()
        super.onResume()
    }

    override fun onPause() {
        // Stops live updates while the screen is not in front; it must balance the register call
        // in onResume.
        ReceiverRegistry.unregister(this.BrEconToolListener)
        super.onPause()
    }


    /**
     * Pulls every stored value into the fields and EditTexts, discarding unsaved edits.
     */
    fun loadSettings() {
        // Spinners are not touched here; onCreate and the EPFCUpdated branch set them. Keys must
        // match the ones apply writes exactly, including case, such as "gbFULL", "gmaxRPM" and
        // "gmodePid".
        gbVolume = sPref.getFloat("gbVolume", 60f)
        warningGVolume = sPref.getFloat("warningGVolume", 10f)
        gbFull = sPref.getFloat("gbFULL", 100f)
        gb34 = sPref.getFloat("gb34", 75f)
        gb12 = sPref.getFloat("gb12", 50f)
        gb14 = sPref.getFloat("gb14", 25f)
        warningGbValue = sPref.getFloat("warningGBValue", 10f)
        gbEmptyValue = sPref.getFloat("gbEmpty", 0f)
        gOnValue = sPref.getFloat("gOnValue", 5f)
        gModePid = sPref.getString("gmodePid", "FUEL_TYP").toString()
        gParamPid = sPref.getString("gParamPid", "LPG_FLI").toString()
        gTemp = sPref.getFloat("gTemp", 30f)
        gMaxRpm = sPref.getFloat("gmaxRPM", 2500f)
        gkFC = sPref.getFloat("gkFC", 1f)
        glPrice = sPref.getFloat("glPrice", 35f)

        // gbVolume goes into both volume boxes, so whichever one the cylinder type uses already
        // holds the stored value. A Float prints as e.g. "60.0", which parses back unchanged on
        // apply.
        binding.etGBVolume.setText(gbVolume.toString())
        binding.etGBVolume1.setText(gbVolume.toString())
        binding.etWarnGVolume.setText(warningGVolume.toString())
        binding.etGBFull.setText(gbFull.toString())
        binding.etGB34.setText(gb34.toString())
        binding.etGB12.setText(gb12.toString())
        binding.etGB14.setText(gb14.toString())
        binding.etGBLamp.setText(warningGbValue.toString())
        binding.etEmptyGB.setText(gbEmptyValue.toString())
        binding.etGasOnValue.setText(gOnValue.toString())
        binding.etGTEMP.setText(gTemp.toString())
        binding.etGRPM.setText(gMaxRpm.toString())
        binding.etgkFC.setText(gkFC.toString())
        binding.etglPrice.setText(glPrice.toString())
    }

    /**
     * These initializers run when the activity is constructed, before onCreate, so the receiver,
     * filter and click listener exist by the time onCreate and onResume use them. The filter
     * matches only the single action string given.
     */
    val BrEconToolListener: BREconToolListener = BREconToolListener()
    val intentFilter = IntentFilter("com.calrerex.econtool")
    val clickListener = ButtonClickListener(15, this)

    /**
     * Inner so it can reach binding, sPref, translate and the parameter-name fields of the
     * activity.
     */
    inner class BREconToolListener : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            // Names and Values are parallel arrays: each value is read at the index where its name
            // is found, so Values must be at least as long as Names. Example with the default
            // gParamPid: Names ["RPM","LPG_FLI"] and Values ["800","42"] show 42 in green, while
            // the mode name is absent, so that row turns red with N/A. Every broadcast repaints
            // all five rows.
            if (intent.hasExtra("Names") && intent.hasExtra("Values")) {
                val pNames = intent.getStringArrayExtra("Names")!!
                val pVals = intent.getStringArrayExtra("Values")!!
                // The label is set in both branches, so the display name appears even without a
                // value. If a name appears twice, indexOf picks its first position.
                if (pNames.contains(gModePid)) {
                    binding.tvParamGModePid.text = translate.getDisplayName(gModePid, true)
                    DrawableUtils.setColor(0, 125, 0, binding.tvGModeValue.background)
                    binding.tvGModeValue.text = pVals[pNames.indexOf(gModePid)]
                } else {
                    binding.tvParamGModePid.text = translate.getDisplayName(gModePid, true)
                    DrawableUtils.setColor(125, 0, 0, binding.tvGModeValue.background)
                    binding.tvGModeValue.text = "N/A"
                }
                if (pNames.contains(gParamPid)) {
                    binding.tvParamGPid.text = translate.getDisplayName(gParamPid, true)
                    DrawableUtils.setColor(0, 125, 0, binding.tvParamGValue.background)
                    binding.tvParamGValue.text = pVals[pNames.indexOf(gParamPid)]
                } else {
                    binding.tvParamGPid.text = translate.getDisplayName(gParamPid, true)
                    DrawableUtils.setColor(125, 0, 0, binding.tvParamGValue.background)
                    binding.tvParamGValue.text = "N/A"
                }
                // The three LPG rows look up fixed names rather than the configurable parameter
                // names.
                if (pNames.contains("LPG_MODE")) {
                    DrawableUtils.setColor(0, 125, 0, binding.tvLPGMode.background)
                    binding.tvLPGMode.text = pVals[pNames.indexOf("LPG_MODE")]
                } else {
                    DrawableUtils.setColor(125, 0, 0, binding.tvLPGMode.background)
                    binding.tvLPGMode.text = "N/A"
                }
                if (pNames.contains("LPG_FUEL_REST")) {
                    DrawableUtils.setColor(0, 125, 0, binding.tvLPGFUELREST.background)
                    binding.tvLPGFUELREST.text = pVals[pNames.indexOf("LPG_FUEL_REST")]
                } else {
                    DrawableUtils.setColor(125, 0, 0, binding.tvLPGFUELREST.background)
                    binding.tvLPGFUELREST.text = "N/A"
                }
                if (pNames.contains("LPG_KM_REST")) {
                    DrawableUtils.setColor(0, 125, 0, binding.tvLPGKMREST.background)
                    binding.tvLPGKMREST.text = pVals[pNames.indexOf("LPG_KM_REST")]
                } else {
                    DrawableUtils.setColor(125, 0, 0, binding.tvLPGKMREST.background)
                    binding.tvLPGKMREST.text = "N/A"
                }
            }
            // Checked independently of the branch above, so one intent can carry both live values
            // and this flag. Both spinners are set from preferences first, then loadSettings
            // refreshes every field and box.
            if (intent.hasExtra("EPFCUpdated")) {
                gbType = sPref.getInt("gbType", 0) // 0-Trretcor, 1 -Car
                binding.spGBType.setSelection(gbType)

                calculatingType = sPref.getInt("gCalculatingType", 0) // 0-Virtual Calculating by FC, Real 1 by level
                binding.spGCalculatingType.setSelection(calculatingType)
                loadSettings()
            }
        }
    }
    companion object{
        const val DEFAULT_ORIENTATION = 0
    }
}
