/*
 * Runs engine active tests on a diesel ECU: it asks a background service, through
 * AppSettings.sendToService, for the supported tests and shows the live values and connection
 * state that come back by broadcast. onCreate applies the profile's orientation and builds
 * translated test names in the same order as atCodes. It also wires the shared handler classes to
 * the controls. onResume registers the inner receiver, asks for the supported tests and closes the
 * screen if the NC1NC2 module flag is off; onPause undoes this and sends idleCommand. The receiver
 * rebuilds the values list and the test spinner, and showMode swaps which input controls are
 * visible.
 */
package com.calrerex.econtool.servicefunctions.nc1

import N1.LongClickHandler

import P1.ActiveTestNc1DieselBinding

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter

import androidx.appcompat.app.AppCompatActivity

import com.calrerex.econtool.R
import com.calrerex.econtool.settings.SelectParamsActivity
import com.calrerex.econtool.settings.SelectParamsV4Activity
import com.calrerex.econtool.utils.EconToolApp

import g2.CheckedChangeHandler
import g2.ClickHandler
import g2.ItemSelectedHandler
import g2.SeekBarHandler

import l2.AppSettings

import m2.ReceiverRegistry

import s2.ParamsInfo

class ActiveTest_NC1_Diesel : AppCompatActivity() {

    lateinit var binding: ActiveTestNc1DieselBinding
    // Data
    var rangeMin: Int = 0
    /**
     * rangeMin and rangeMax bound the integer steps that mode 0 offers. Each step i is shown as i
     * * rangeStep plus unitSuffix, so rangeMin 0, rangeMax 4 and rangeStep 0.5 list 0.0, 0.5, 1.0,
     * 1.5 and 2.0.
     */
    var rangeMax: Int = 0
    var rangeStep: Float = 0f
    /**
     * Used both as the spinner selection and as the seek bar progress, so it counts from rangeMin:
     * position 0 means rangeMin.
     */
    var selectedPosition: Int = 0
    /**
     * Backs valuesList; the receiver clears and refills it on every broadcast that carries names
     * and values.
     */
    lateinit var adapter: ArrayAdapter<String>
    private lateinit var translator: ParamsInfo
    /**
     * Holds 22 entries matching atCodes one for one, because the receiver looks up a name by its
     * code's index in atCodes.
     */
    lateinit var longNames: Array<String>

    companion object {
        // showMode compares its mode argument with this value, and the check modes use 1 to 3.
        const val modeList: Int = 0
    }

    /**
     * Registered in onResume and unregistered in onPause, so it only updates the screen between
     * those calls.
     */
    val receiver = brEconToolListener()
    val ecuBridge = AppSettings()

    val idleCommand = ""
    var lastValue: String = ""

    var statusText: String = ""
    /**
     * Refilled on each SupportedAT broadcast so that entry i is the code for test spinner entry i.
     */
    val selectedCodes = arrayListOf("")
    val modeCheckA = 1
    val modeCheckB = 2
    val modeCheckC = 3
    var unitSuffix: String = ""

    /**
     * Set by sendCommand before each send.
     */
    var lastCommand = ""

    /**
     * Its order, not the order of the service's list, decides the order of the test spinner.
     */
    val atCodes = arrayOf(
        "80","81","84","85","86","87","88","89","8A","8B","8C",
        "8D","8E","8F","90","91","92","93","94","95","96","97"
    )


    /**
     * One instance is shared by all eight checkboxes.
     */
    val checkChangeListener = CheckedChangeHandler(this, 0)

    fun btExitOnClick(v: View) {
        finish()
    }

    /**
     * The profile's prefs file is named from its number, so ProfileNum 2 reads "2_profile_prefs".
     * An sProtocol containing "UPR" opens SelectParamsV4Activity. Any other value opens
     * SelectParamsActivity, including the default "-" used when the key is missing.
     */
    fun btSelectParamsOnClick(v: View) {
        IntentFilter("com.calrerex.econtool")
        val settings = applicationContext.getSharedPreferences("Profiles", 0)
        val protocol: String? =
            applicationContext.getSharedPreferences("" + settings.getInt("ProfileNum", 0) + "_profile_prefs", 0)
                .getString("sProtocol", "-")

        if (protocol!!.contains("UPR")) {
            startActivity(Intent(v.context, SelectParamsV4Activity::class.java))
        } else {
            startActivity(Intent(v.context, SelectParamsActivity::class.java))
        }
    }

    fun sendCommand(cmd: String) {
        lastCommand = cmd
        ecuBridge.sendToService(application, "ActiveTest", cmd, 0)
    }

    /**
     * The orientation and, on API 35 and later, the opt-out style are set before super.onCreate
     * and before the view is inflated.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        IntentFilter("com.calrerex.econtool")
        val settings = applicationContext.getSharedPreferences("Profiles", 0)
        val requestedOrientation =
            applicationContext.getSharedPreferences(
                "" + settings.getInt("ProfileNum", 0) + "_profile_prefs",
                0
            )
                .getInt("MainOrientation", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
        this.setRequestedOrientation(requestedOrientation)
        if (Build.VERSION.SDK_INT >= 35) {
            theme.applyStyle(R.style.OptOutEdgeToEdgeEnforcement, false)
        }
        super.onCreate(savedInstanceState)

        binding = ActiveTestNc1DieselBinding.inflate(layoutInflater)
        setContentView(binding.rootLayout)

        binding.longClickView.setOnLongClickListener(LongClickHandler(this, 3))


        // The !! throws if the application returns no ParamsInfo, and every later translate call
        // relies on this field.
        translator = (application as EconToolApp).getParamsInfo()!!
        longNames = arrayOf(
            translator.translate("NC1 80 ENG DIESEL COOLANT TEMP", true),
            translator.translate("NC1 81 ENG DIESEL FUEL/T TEMP SEN", true),
            translator.translate("NC1 84 ENG DIESEL FUEL INJECTION", true),
            translator.translate("NC1 85 ENG DIESEL INTER COOLER FAN", true),
            translator.translate("NC1 86 ENG DIESEL INTER COOLER PUMP", true),
            translator.translate("NC1 87 ENG DIESEL SWIRL CONT S/V 1", true),
            translator.translate("NC1 88 ENG DIESEL SWIRL CONT S/V 2", true),
            translator.translate("NC1 89 ENG DIESEL FUEL CUT SOL/V", true),
            translator.translate("NC1 8A ENG DIESEL TARGET F/INJ", true),
            translator.translate("NC1 8B ENG DIESEL OFF ACCEL PO SIG", true),
            translator.translate("NC1 8C ENG DIESEL THL CONT/SOL-V B", true),
            translator.translate("NC1 8D ENG DIESEL EGR SOL/V A", true),
            translator.translate("NC1 8E ENG DIESEL EGR SOL/V B", true),
            translator.translate("NC1 8F ENG DIESEL THL CONT/SOL-V A", true),
            translator.translate("NC1 90 ENG DIESEL GLOW RLY", true),
            translator.translate("NC1 91 ENG DIESEL GLOW RLY 2", true),
            translator.translate("NC1 92 ENG DIESEL COOLING FAN MID", true),
            translator.translate("NC1 93 ENG DIESEL COOLING FAN LOW", true),
            translator.translate("NC1 94 ENG DIESEL COOLING FAN HI", true),
            translator.translate("NC1 95 ENG DIESEL INJ TIMING", true),
            translator.translate("NC1 96 ENG DIESEL EGR VOL CONT/V", true),
            translator.translate("NC1 97 ENG DIESEL ENGINE MOUNTING", true)
        )

        // initial "No connection"
        adapter = ArrayAdapter<String>(applicationContext, R.layout.simple_list_item_1, arrayListOf("NO CONNECTION"))
        binding.valuesList.adapter = adapter

        binding.testSwitch.setOnCheckedChangeListener(CheckedChangeHandler(this, 1))

        // List of supported active tests
        var adapter = ArrayAdapter<String>(getApplicationContext(), R.layout.simple_list_item_1, arrayListOf("NO CONNECTION"))
        // Shows a "NO CONNECTION" placeholder until a SupportedAT broadcast replaces this adapter.
        binding.testSpinner.adapter = adapter
        binding.testSpinner.onItemSelectedListener = ItemSelectedHandler(this, 0)

        binding.valueSeekBar.setOnSeekBarChangeListener(SeekBarHandler(this, 1))

        binding.valueSpinner.onItemSelectedListener = ItemSelectedHandler(this, 1)

        binding.checkBox1.setOnCheckedChangeListener(checkChangeListener)
        binding.checkBox2.setOnCheckedChangeListener(checkChangeListener)
        binding.checkBox3.setOnCheckedChangeListener(checkChangeListener)
        binding.checkBox4.setOnCheckedChangeListener(checkChangeListener)
        binding.checkBox5.setOnCheckedChangeListener(checkChangeListener)
        binding.checkBox6.setOnCheckedChangeListener(checkChangeListener)
        binding.checkBox7.setOnCheckedChangeListener(checkChangeListener)
        binding.checkBox8.setOnCheckedChangeListener(checkChangeListener)

        binding.firstActionButton.setOnClickListener(ClickHandler(this, 0))
        binding.secondActionButton.setOnClickListener(ClickHandler(this, 1))
        binding.modeCButton.setOnClickListener(ClickHandler(this, 2))
    }


    /**
     * Stops listening first, then sends idleCommand through sendCommand, which also stores it in
     * lastCommand, and then reports ETVisible 0.
     */
    override fun onPause() {
        val registry = ReceiverRegistry
        registry.unregister(receiver)
        sendCommand(idleCommand)

        ecuBridge.sendToService(application, "ETVisible", 0, 0)

        super.onPause()
    }

    override fun onResume() {
        val registry = ReceiverRegistry
        val bridge = ecuBridge
        registry.register(receiver, bridge.intentFilter)
        // request supported active tests
        ecuBridge.sendToService(application, "GetSupportedAT", 0, 0)
        val sp = getSharedPreferences("PaidModules", 0)
        val moduleActive: Boolean = sp.getBoolean("NC1NC2", false)
        // If the flag is missing it reads as false. finish only requests closing, so ETVisible 1
        // and super.onResume still run.
        if (!moduleActive) {
            finish()
        }

        ecuBridge.sendToService(application, "ETVisible", 1, 0)
        super.onResume()
    }


    /**
     * Hides every mode control and resets the spinner and seek bar tags to false, then shows only
     * the controls for the given mode. A mode outside 0 to 3 leaves them all hidden.
     */
    fun showMode(mode: Int) {
        // all hide
        binding.valueSpinner.visibility = View.GONE
        binding.valueSeekBar.visibility = View.GONE
        binding.modeBPanel.visibility = View.GONE
        binding.modeAPanel.visibility = View.GONE

        binding.valueSpinner.tag = false
        binding.valueSeekBar.tag = false
        binding.modeCButton.visibility = View.GONE


        if (mode == modeList) {
            binding.valueSpinner.visibility = View.VISIBLE
            binding.valueSeekBar.visibility = View.VISIBLE
            // With rangeMin 2 and rangeMax 5 the seek bar runs from 0 to 3, and the spinner gets 4
            // entries, so both share one index.
            binding.valueSeekBar.max = rangeMax - rangeMin

            val options = ArrayAdapter<String>(applicationContext, R.layout.simple_list_item_1, ArrayList<String>())
            // The range is inclusive at both ends, which gives rangeMax - rangeMin + 1 entries.
            for (i in rangeMin..rangeMax) {
                options.add((i * rangeStep).toString() + unitSuffix)
            }
            binding.valueSpinner.adapter = options
            binding.valueSpinner.setSelection(selectedPosition)
            binding.valueSeekBar.progress = selectedPosition
        } else if (mode == modeCheckB) {
            binding.modeBPanel.visibility = View.VISIBLE
        } else if (mode == modeCheckA) {
            binding.modeAPanel.visibility = View.VISIBLE
        } else if (mode == modeCheckC) {
            binding.modeCButton.visibility = View.VISIBLE
        }
    }

    fun getTranslator(): ParamsInfo = translator

    inner class brEconToolListener : BroadcastReceiver() {

        /**
         * The four extras are checked separately, so one intent can update several parts of the
         * screen.
         */
        override fun onReceive(context: Context?, intent: Intent) {
            if (intent.hasExtra("ECUNames") && intent.hasExtra("Values")) {
                // Names are ECUNames followed by any CalculatedNames, and Values is read by the
                // same combined index. Values must therefore have at least that many entries, or
                // indexing throws.
                val names: Array<String> = intent.getStringArrayExtra("ECUNames")!!
                val list = ArrayList<String>()
                list.addAll(names)
                if (intent.hasExtra("CalculatedNames")) {
                    val cal: Array<String> = intent.getStringArrayExtra("CalculatedNames")!!
                    list.addAll(cal)
                }
                val values = intent.getStringArrayExtra("Values")
                adapter.clear()
                var i = 0
                val l = list.size - 1
                while (i <= l) {
                    adapter.add(
                        getTranslator().translate(list.get(i), true) + "\n" + values!![i]
                    )
                    i++
                }
            }

            // For SupportedAT ["85", "80"] the spinner lists the 80 name and then the 85 name, and
            // selectedCodes becomes ["80", "85"]. Codes that are not in atCodes are ignored.
            if (intent.hasExtra("SupportedAT")) {
                val v = intent.getStringArrayExtra("SupportedAT")
                val components = ArrayAdapter<String>(applicationContext, R.layout.simple_list_item_1, arrayListOf("NO CONNECTION"))
                // Removes the placeholder entry so that only supported tests remain.
                components.clear()
                selectedCodes.clear()
                for (s in atCodes) {
                    if (v!!.contains(s)) {
                        selectedCodes.add(s)
                        components.add(longNames[atCodes.indexOf(s)])
                    }
                }
                binding.testSpinner.adapter = components
                // The test switch is enabled only after the supported tests are known.
                binding.testSwitch.setEnabled(true)
            }

            if (intent.hasExtra("ConnInfo")) {
                binding.connInfoText.setText(intent.getStringExtra("ConnInfo"))
            }
            // Checked after ConnInfo, so if an intent has both extras, the ConnOK text is the one
            // left showing.
            if (intent.hasExtra("ConnOK")) {
                binding.connInfoText.setText(intent.getStringExtra("ConnOK"))
                binding.connectedButton.setEnabled(true)
            }
        }
    }
}
