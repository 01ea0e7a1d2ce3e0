/*
 * Runs a screen for sending test commands to a connected unit and showing the values it reports
 * back, all through broadcasts. onResume registers brEconToolListener and asks for the supported
 * test codes. The reply fills the test spinner, and each selection runs SetAT, which stores the
 * value range and calls SetMode to show one control set: a value spinner and seek bar, eight bit
 * switches, on/off buttons or a run button. Every control builds a "0A" + code + data string and
 * passes it to SendATCommand, which remembers it in lastAT. A long press on exit can save lastAT
 * under "bootAT".
 */
package com.calrerex.econtool.servicefunctions.nc1

import android.app.AlertDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.CompoundButton
import android.widget.SeekBar
import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.calrerex.econtool.R
import com.calrerex.econtool.databinding.ActivityActiveTestBinding
import com.calrerex.econtool.settings.SelectParamsActivity
import com.calrerex.econtool.settings.SelectParamsV4Activity
import com.calrerex.econtool.utils.EconToolApp
import com.calrerex.econtool.utils.Utils
import com.calrerex.econtool.utils.paramsinfo.ParamsInfo
import java.util.Collections

/**
 * The activity keeps the current test's state in plain fields shared by the listeners, so SetAT
 * must run before any control sends, or currentAT is still empty.
 */
class ActiveTest_NC1 : AppCompatActivity() {

    /**
     * Assigned in onCreate before any listener is attached, so every handler can use it without a
     * check.
     */
    private lateinit var binding: ActivityActiveTestBinding
    /**
     * Taken from the application's paramsInfo in onCreate; it turns raw names into display text
     * both for the test list and for each incoming value row.
     */
    lateinit var trslt: ParamsInfo

    /**
     * Registered in onResume and unregistered in onPause, so broadcasts reach this screen only
     * while it is in the foreground.
     */
    val breconToolListener: BroadcastReceiver = brEconToolListener()
    val utils = Utils()
    val testCancel: String = ""
    /**
     * The test code last chosen through SetAT, spliced between "0A" and the data bytes of every
     * command the controls send.
     */
    var currentAT : String = ""
    /**
     * The data part of the last command built; the analog controls and bit switches overwrite it
     * with a hex string, and the on, off and run buttons set it to a fixed "01" or "00".
     */
    var testData: String = ""
    /**
     * Kept in the same order as the test spinner's items, so a spinner position indexes straight
     * into it. Until the first "SupportedAT" reply it holds one empty string, which matches no
     * branch in SetAT.
     */
    var SupportedATNames = arrayListOf("")
    /**
     * k, a, min, max, startpos and unit describe the analog range of the current test: the spinner
     * lists min..max with unit, and a control at position p sends (p + a) * k.
     */
    var k = 0
    var a = 0
    var max = 0
    var min = 0
    var startpos = 0
    var unit = ""
    var aSavedSensors = Array(4) { "" }
    /**
     * Mode ids passed from SetAT to SetMode to choose which control group is visible.
     */
    private val MODE_ONOFF = 1
    private val MODE_POWER_BALANCE = 2
    private var MODE_ANALOG = 0
    private val MODE_RUN = 3
    /**
     * Updated by every SendATCommand call, so it holds the last command string actually sent,
     * including testCancel.
     */
    private var lastAT : String = ""
    /**
     * Adapter of the live values list. Each value broadcast clears it and fills it again.
     */
    lateinit var adapter : ArrayAdapter<String>


    // Each unchecked switch sets its bit in the test byte
    var onBitsChangeListener: CompoundButton.OnCheckedChangeListener =
        CompoundButton.OnCheckedChangeListener { buttonView, isChecked ->
            var bits = 0
            // Example: with swBit0 and swBit3 switched off and the rest on, bits = 1 + 8 = 9; with
            // every switch on, bits stays 0.
            if (!binding.swBit0.isChecked) bits += 1
            if (!binding.swBit1.isChecked) bits += 2
            if (!binding.swBit2.isChecked) bits += 4
            if (!binding.swBit3.isChecked) bits += 8
            if (!binding.swBit4.isChecked) bits += 16
            if (!binding.swBit5.isChecked) bits += 32
            if (!binding.swBit6.isChecked) bits += 64
            if (!binding.swBit7.isChecked) bits += 128

            // The mask goes through utils.ItoB and ByteToHexStr and is sent at once, so each
            // switch toggle sends one command built from the state of all eight switches.
            testData = utils.ByteToHexStr(utils.ItoB(bits)).toString()
                SendATCommand("0A$currentAT$testData")
            }

    /**
     * Codes not listed here leave every field and the visible controls as they were. This covers
     * the empty placeholder from SupportedATNames and any code the unit reports that has no
     * branch.
     */
    fun SetAT(sCMD: String){
        when(sCMD){
            "80"->{
                currentAT = sCMD
                // Example: the spinner lists -50°C..130°C, startpos 125 picks the label "75°C",
                // and the value sent for that position is (125 + 0) * 1 = 125.
                min = -50
                max = 130
                k = 1
                a = 0
                startpos = 125
                unit = "°C"
                SetMode(MODE_ANALOG)
            }
            "81"->{
                currentAT = sCMD
                // Here a equals min, so the value sent matches the label. Position 25 shows "100%"
                // and sends (25 + 75) * 1 = 100.
                min = 75
                max = 125
                k = 1
                a = 75
                startpos = 25
                unit = "%"
                SetMode(MODE_ANALOG)
            }
            "82"->{
                currentAT = sCMD
                min = -10
                max = 0
                k = 1
                a = -10
                startpos = 10
                unit = "°"
                SetMode(MODE_ANALOG)
            }
            "84"->{
                currentAT = sCMD
                min = 0
                max = 120
                // k = 2 doubles the sent value: the start position 80 shows label "80" but sends
                // (80 + 0) * 2 = 160.
                k = 2
                a = 0
                startpos = 80
                unit = ""
                SetMode(MODE_ANALOG)
            }
            "85"->{
                currentAT = sCMD
                min = 0
                max = 120
                k = 1
                a = 0
                startpos = 80
                unit = ""
                SetMode(MODE_ANALOG)
            }
            "86"->{
                currentAT = sCMD
                SetMode(MODE_ONOFF)
            }
            "87"->{
                currentAT = sCMD
                SetMode(MODE_ONOFF)
            }
            "88"->{
                currentAT = sCMD
                SetMode(MODE_POWER_BALANCE)
            }
            "89"->{
                currentAT = sCMD
                SetMode(MODE_ONOFF)
            }
            "8A"->{
                currentAT = sCMD
                SetMode(MODE_ONOFF)
            }
            "8B"->{
                currentAT = sCMD
                SetMode(MODE_RUN)
            }
            "8C"->{
                currentAT = sCMD
                SetMode(MODE_RUN)
            }
            "8D"->{
                currentAT = sCMD
                SetMode(MODE_ONOFF)
            }
            "8E"->{
                currentAT = sCMD
                SetMode(MODE_ONOFF)
            }
            "8F"->{
                currentAT = sCMD
                SetMode(MODE_ONOFF)
            }
            "90"->{
                currentAT = sCMD
                SetMode(MODE_ONOFF)
            }
            "91"->{
                currentAT = sCMD
                SetMode(MODE_ONOFF)
            }
            "92"->{
                currentAT = sCMD
                SetMode(MODE_ONOFF)
            }
            "93"->{
                currentAT = sCMD
                SetMode(MODE_ONOFF)
            }
            "94"->{
                currentAT = sCMD
                SetMode(MODE_ONOFF)
            }
            "95"->{
                currentAT = sCMD
                SetMode(MODE_RUN)
            }
            "96"->{
                currentAT = sCMD
                // The spinner holds 256 labels from -128 to 127. Position 128 shows "0?" and sends
                // (128 - 128) * 1 = 0.
                min = -128
                max = 127
                k = 1
                a = -128
                startpos = 128
                unit = "?"
                SetMode(MODE_ANALOG)
            }
            "97"->{
                currentAT = sCMD
                SetMode(MODE_ONOFF)
            }
            "98"->{
                currentAT = sCMD
                min = 0
                max = 255
                k = 1
                a = 0
                startpos = 128
                unit = ""
                SetMode(MODE_ANALOG)
            }
            "99"->{
                currentAT = sCMD
                min =-50
                max = 130
                k = 1
                a = 0
                startpos = 125
                unit = "°C"
                SetMode(MODE_ANALOG)
            }
            "9A"->{
                currentAT = sCMD
                SetMode(MODE_ONOFF)
            }
            "9C"->{
                currentAT = sCMD
                SetMode(MODE_ONOFF)
            }
            "9F"->{
                currentAT = sCMD
                SetMode(MODE_ONOFF)
            }
            "9FA8"->{
                currentAT = sCMD
                SetMode(MODE_ONOFF)
            }
            "A2"->{
                currentAT = sCMD
                SetMode(MODE_ONOFF)
            }
            "A3"->{
                currentAT = sCMD
                SetMode(MODE_ONOFF)
            }
            "A4"->{
                currentAT = sCMD
                SetMode(MODE_ONOFF)
            }
            "A5"->{
                currentAT = sCMD
                SetMode(MODE_ONOFF)
            }
            "A8"->{
                currentAT = sCMD
                SetMode(MODE_ONOFF)
            }
            "A9"->{
                currentAT = sCMD
                min = 0
                max = 255
                k = 1
                a = 0
                startpos = 128
                unit = ""
                SetMode(MODE_ANALOG)
            }
            "AD"->{
                currentAT = sCMD
                SetMode(MODE_ONOFF)
            }
            "AE"->{
                currentAT = sCMD
                min = 0
                max = 255
                k = 1
                a = 0
                startpos = 128
                unit = ""
                SetMode(MODE_ANALOG)
            }
            "B2"->{
                currentAT = sCMD
                min = -10
                max = 0
                k = 1
                a = -10
                startpos = 10
                unit = "°"
                SetMode(MODE_ANALOG)
            }
            "B3"->{
                currentAT = sCMD
                SetMode(MODE_POWER_BALANCE)
            }
            "B6"->{
                currentAT = sCMD
                min = -128
                max = 127
                k = 1
                a = -128
                startpos = 128
                unit = "?"
                SetMode(MODE_ANALOG)
            }
            "B7"->{
                currentAT = sCMD
                min = 0
                max = 255
                k = 1
                a = 0
                startpos = 128
                unit = ""
                SetMode(MODE_ANALOG)
            }
            "B8"->{
                currentAT = sCMD
                min = 0
                max = 255
                k = 1
                a = 0
                startpos = 128
                unit = ""
                SetMode(MODE_ANALOG)
            }
            "B9"->{
                currentAT = sCMD
                SetMode(MODE_POWER_BALANCE)
            }
            "BA"->{
                currentAT = sCMD
                min = 0
                max = 255
                k = 1
                a = 0
                startpos = 128
                unit = ""
                SetMode(MODE_ANALOG)
            }
            "BB"->{
                currentAT = sCMD
                min = 0
                max = 255
                k = 1
                a = 0
                startpos = 128
                unit = ""
                SetMode(MODE_ANALOG)
            }
        }
    }

    /**
     * The orientation is read from the "MainOrientation" preference, defaulting to portrait. It
     * and the optional theme style are applied before super.onCreate so that they take effect when
     * the window is created.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        val utils = Utils()
        requestedOrientation = utils.GetSPref(applicationContext).getInt("MainOrientation", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)

        if (Build.VERSION.SDK_INT >= 35) {
            getTheme().applyStyle(R.style.OptOutEdgeToEdgeEnforcement, false)
        }

        super.onCreate(savedInstanceState)
        binding = ActivityActiveTestBinding.inflate(layoutInflater)
        val view: View = binding.getRoot()
        setContentView(view)

        // A long press on exit opens a dialog that saves lastAT under "bootAT" or stores an empty
        // string there. Only a long press does this; the plain exit handler simply finishes.
        binding.btTestExit.setOnLongClickListener(object : View.OnLongClickListener {
            override fun onLongClick(v: View): Boolean {
                val alertDialogBuilder =
                    AlertDialog.Builder(this@ActiveTest_NC1)

                alertDialogBuilder.setTitle(R.string.saveLastAT)

                alertDialogBuilder.setMessage(R.string.lastATMeaasge)

                alertDialogBuilder.setPositiveButton(R.string.SaveSettings) { dialog, which ->
                    this@ActiveTest_NC1.utils.GetSPref(applicationContext).edit()
                        .putString("bootAT", lastAT).apply()
                }

                alertDialogBuilder.setNegativeButton(R.string.deleteAT) { dialog, which ->
                    this@ActiveTest_NC1.utils.GetSPref(applicationContext).edit()
                        .putString("bootAT", "").apply()
                }
                alertDialogBuilder.show()
                return true
            }
        })


        // The long names are in the same order as ATShortName, because the receiver looks up a
        // long name by the short code's index in ATShortName.
        trslt = (application as EconToolApp).paramsInfo!!
        ATLongName = arrayOf(
            trslt.translate("NC1 80 ENG COOLANT TEMP", true),
            trslt.translate("NC1 81 FUEL INJECTION", true),
            trslt.translate("NC1 82 IGNITION TIMING", true),
            trslt.translate("NC1 84 IACV-AAC/V OPENING", true),
            trslt.translate("NC1 85 IACV-AAC/V OPENING", true),
            trslt.translate("NC1 86 IACV IDLE UP S/V", true),
            trslt.translate("NC1 87 IACV-FICD SOL/V", true),
            trslt.translate("NC1 88 POWER BALANCE", true),
            trslt.translate("NC1 89 FUEL PUMP RELAY", true),
            trslt.translate("NC1 8A P/REG CONT SOL/V", true),
            trslt.translate("NC1 8B SELF-LEARNING CONT", true),
            trslt.translate("NC1 8C IACV-AAC/V ADJ", true),
            trslt.translate("NC1 8D EGRC SOLENOID VALVE", true),
            trslt.translate("NC1 8E PARIC-SOLENOID/V", true),
            trslt.translate("NC1 8F VALVE TIMING SOL", true),
            trslt.translate("NC1 90 VIAS S/V-1", true),
            trslt.translate("NC1 91 VIAS S/V-1", true),
            trslt.translate("NC1 92 SWIRL CONT SOL VALVE", true),
            trslt.translate("NC1 93 COOLING FAN LOW", true),
            trslt.translate("NC1 94 COOLING FAN HI", true),
            trslt.translate("NC1 95 IGN/T FEEDBACK", true),
            trslt.translate("NC1 96 TURBOCHARGE PRES", true),
            trslt.translate("NC1 97 ENGINE MOUNTING", true),
            trslt.translate("NC1 98 PURG VOL CONT/V", true),
            trslt.translate("NC1 99 FUEL/T TEMP SEN", true),
            trslt.translate("NC1 9A VENT CONTROL/V", true),
            trslt.translate("NC1 9C PURG CONT S/V", true),
            trslt.translate("NC1 9F VTC Solenoid A (SR20VE)", true),
            trslt.translate("NC1 9FA8 VTC Solenoid A+B (SR20VE)", true),
            trslt.translate("NC1 A2 MAP/BARO SW", true),
            trslt.translate("NC1 A3 FPCM LOW", true),
            trslt.translate("NC1 A4 FPCM MID", true),
            trslt.translate("NC1 A5 FPCM HI", true),
            trslt.translate("NC1 A8 VTC Solenoid B (SR20VE)", true),
            trslt.translate("NC1 A9 EGR VOL CONT/V", true),
            trslt.translate("NC1 AD EGRC SOLENOID VALVE", true),
            trslt.translate("NC1 AE PRES REGULATOR", true),
            trslt.translate("NC1 B2 IGN TIMING", true),
            trslt.translate("NC1 B3 POWER BALANCE", true),
            trslt.translate("NC1 B6 INJECTION TIMING", true),
            trslt.translate("NC1 B7 EGR CONT", true),
            trslt.translate("NC1 B8 ETC-ISC CRCT VLU", true),
            trslt.translate("NC1 B9 POWER BALANCE", true),
            trslt.translate("NC1 BA TARGET A/F RATIO", true),
            trslt.translate("NC1 BB EGR CONT", true)
            )

        // A placeholder row stays visible until the first values broadcast replaces it.
        adapter = ArrayAdapter<String>(applicationContext, R.layout.simple_list_item_1, arrayListOf("NO CONNECTION"))
        binding.ValuesList.setAdapter(adapter)

        // Turning the test on resets all bit switches to checked. Each switch that was unchecked
        // fires onBitsChangeListener and sends a mask built at that moment. Turning it off sends
        // testCancel before hiding the controls.
        binding.swEnableTest.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                binding.llTestControls.setVisibility(View.VISIBLE)
                binding.swBit0.isChecked = true
                binding.swBit1.isChecked = true
                binding.swBit2.isChecked = true
                binding.swBit3.isChecked = true
                binding.swBit4.isChecked = true
                binding.swBit5.isChecked = true
                binding.swBit6.isChecked = true
                binding.swBit7.isChecked = true
            } else {
                SendATCommand(testCancel)
                binding.llTestControls.setVisibility(View.GONE)
            }
        }

        // Placeholder until a "SupportedAT" reply replaces the adapter.
        binding.spATTests.setAdapter(
            ArrayAdapter<String>(
                applicationContext,
                R.layout.simple_list_item_1,
                arrayListOf("NO CONNECTION")
            )
        )

        // Every selection first sends testCancel, then reconfigures the controls for the code at
        // the same index in SupportedATNames.
        binding.spATTests.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                SendATCommand(testCancel)
                SetAT(SupportedATNames.get(position))
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        })

        binding.sbATData.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {

            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {

            }

            // The command is sent only when the drag ends, not while the bar moves. The tag check
            // means the first stop after SetMode only arms the tag and sends nothing.
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                // Keeps the spinner at the same index as the bar. Both run from 0 to max - min, so
                // the positions line up one to one.
                binding.spATData.setSelection(seekBar.progress)
                testData = this@ActiveTest_NC1.utils.ByteToHexStr(this@ActiveTest_NC1.utils.ItoB((seekBar.progress + a) * k)).toString()
                if (binding.sbATData.getTag() as Boolean) {
                    SendATCommand("0A$currentAT$testData")
                } else {
                    binding.sbATData.setTag(true)
                }
            }
        })

        // SetMode sets this spinner's tag to false and then sets the selection to startpos. The
        // callback that follows only sets the tag to true, so a change of test does not send a
        // value by itself. Later user selections do send.
        binding.spATData.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // A setProgress from code does not call onStopTrackingTouch, so syncing the bar
                // here does not send a second command.
                binding.sbATData.setProgress(position)
                testData = this@ActiveTest_NC1.utils.ByteToHexStr(this@ActiveTest_NC1.utils.ItoB((position + this@ActiveTest_NC1.a) * this@ActiveTest_NC1.k)).toString()
                if (binding.spATData.getTag() as Boolean) {
                    SendATCommand("0A$currentAT$testData")
                } else binding.spATData.setTag(true)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        })

        binding.swBit0.setOnCheckedChangeListener(onBitsChangeListener)
        binding.swBit1.setOnCheckedChangeListener(onBitsChangeListener)
        binding.swBit2.setOnCheckedChangeListener(onBitsChangeListener)
        binding.swBit3.setOnCheckedChangeListener(onBitsChangeListener)
        binding.swBit4.setOnCheckedChangeListener(onBitsChangeListener)
        binding.swBit5.setOnCheckedChangeListener(onBitsChangeListener)
        binding.swBit6.setOnCheckedChangeListener(onBitsChangeListener)
        binding.swBit7.setOnCheckedChangeListener(onBitsChangeListener)

        // For "9FA8" two commands are joined into one string. When both "93" and "94" are
        // supported and one of them is current, a joined string for both codes is sent. Every
        // other code sends "0A" + code + "01".
        binding.btATOn.setOnClickListener {
            testData = "01"
            if (currentAT == "9FA8"){
                SendATCommand("0A9F010AA801")
            }else if (SupportedATNames.contains("93") && SupportedATNames.contains("94") && (currentAT == "93" || currentAT == "94")) {
                if (currentAT == "93") SendATCommand("0A93010A9400")
                if (currentAT == "94") SendATCommand("0A93010A9401")
            } else {
                SendATCommand("0A$currentAT$testData")
            }
        }
        binding.btATOff.setOnClickListener {
            testData = "00"
            if (currentAT == "9FA8") {
                SendATCommand("0A9F000AA800")
            }else if (SupportedATNames.contains("93") && SupportedATNames.contains("94") && (currentAT == "93" || currentAT == "94")) {
                if (currentAT == "93") SendATCommand("0A93000A9400")
                if (currentAT == "94") SendATCommand("0A93000A9400")
            } else {
                SendATCommand("0A$currentAT$testData")
            }
        }

        // The length check leaves out the four-character code "9FA8".
        binding.btATRun.setOnClickListener {
            testData = "00"
            if (currentAT.length == 2) {
                SendATCommand("0A$currentAT$testData")
            }
        }
    }

    /**
     * Hides every control group and sets both analog tags to false before showing the group for
     * the chosen mode. Any other mode value leaves all groups hidden.
     */
    fun SetMode(mode: Int) {
        binding.spATData.setVisibility(View.GONE)
        binding.sbATData.setVisibility(View.GONE)
        binding.llBits.setVisibility(View.GONE)
        binding.llOnOffTest.setVisibility(View.GONE)
        binding.spATData.setTag(false)
        binding.sbATData.setTag(false)
        binding.btATRun.setVisibility(View.GONE)
        if (mode == MODE_ANALOG) {
            binding.spATData.setVisibility(View.VISIBLE)
            binding.sbATData.setVisibility(View.VISIBLE)
            // The bar runs 0..max - min and the spinner gets max - min + 1 labels from min to max,
            // so for 0..255 both span 256 positions.
            binding.sbATData.setMax(max - min)

            val adapter =
                ArrayAdapter<String>(applicationContext, R.layout.simple_list_item_1, ArrayList())
            var i = min
            while (i <= max) {
                adapter.add(i.toString() + unit)
                ++i
            }
            binding.spATData.setAdapter(adapter)
            // startpos is a position, not a value; it must stay within 0..max - min for both
            // controls.
            binding.spATData.setSelection(startpos)
            binding.sbATData.setProgress(startpos)
        } else if (mode == MODE_POWER_BALANCE) {
            binding.llBits.setVisibility(View.VISIBLE)
        } else if (mode == MODE_ONOFF) {
            binding.llOnOffTest.setVisibility(View.VISIBLE)
        } else if (mode == MODE_RUN) {
            binding.btATRun.setVisibility(View.VISIBLE)
        }
    }

    /**
     * The "sProtocol" preference defaults to "-". A value containing "UPR" opens
     * SelectParamsV4Activity, and anything else opens SelectParamsActivity.
     */
    fun btSelectParamsOnClick(v: View) {
        val utils = Utils()
        val sProtocol = utils.GetSPref(applicationContext).getString("sProtocol", "-")
        val intent: Intent
        if(sProtocol!!.contains("UPR")){
            intent = Intent(v.context, SelectParamsV4Activity::class.java)
        }else{
            intent = Intent(v.context, SelectParamsActivity::class.java)
        }
        startActivity(intent)
    }

    fun btExitOnClick(v: View) {
        finish()
    }

    /**
     * The receiver is registered and "GetSupportedAT" is requested before the "NC1NC2" flag in
     * "PaidModules" is checked. Without that flag the activity finishes, and "ETVisible" 1 is
     * still broadcast on the way.
     */
    override fun onResume() {
        LocalBroadcastManager.getInstance(this).registerReceiver((breconToolListener), utils.getIntFilt())
        utils.SendBroadcastCMD(application, "GetSupportedAT", 0, 0)
        val premiumPrefs: SharedPreferences = this.getSharedPreferences("PaidModules", MODE_PRIVATE)
        val isFullVersion: Boolean = premiumPrefs.getBoolean("NC1NC2", false)
        if (!isFullVersion) finish()
        utils.SendBroadcastCMD(application, "ETVisible", 1, 0)
        super.onResume()
    }

    /**
     * Unregisters first, then sends testCancel and broadcasts "ETVisible" 0. Leaving the screen
     * therefore always sends testCancel, whatever test was running.
     */
    override fun onPause() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(breconToolListener)
        SendATCommand(testCancel)
        utils.SendBroadcastCMD(application, "ETVisible", 0, 0)
        super.onPause()
    }

    /**
     * The single exit point for commands. Storing lastAT here is what lets the exit dialog save
     * the last command.
     */
    fun SendATCommand(sCMD: String) {
        lastAT = sCMD
        utils.SendBroadcastCMD(application, "ActiveTest", sCMD, 0)
    }

    /**
     * The order defines the test list. The receiver walks this array, so supported tests appear in
     * this order whatever order the unit reports them in.
     */
    val ATShortName = arrayOf("80", "81", "82", "84", "85", "86", "87", "88", "89", "8A", "8B", "8C", "8D", "8E", "8F", "90",
                      "91", "92", "93", "94", "95", "96", "97", "98", "99", "9A", "9C", "9F", "9FA8", "A2", "A3",
                      "A4", "A5", "A8", "A9", "AD", "AE", "B2", "B3", "B6", "B7", "B8", "B9", "BA", "BB")
    lateinit var ATLongName: Array<String>

    /**
     * Handles four independent extras. One broadcast may carry any mix of them, and each present
     * extra updates its own part of the screen.
     */
    inner class brEconToolListener : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.hasExtra("ECUNames") && intent.hasExtra("Values")) {
                val ECUNames = intent.getStringArrayExtra("ECUNames")
                val NamesList = mutableListOf<String>()
                Collections.addAll(NamesList, *ECUNames!!)
                // Calculated names are appended after the unit's names, so "Values" must have one
                // entry per name in both arrays combined, or the indexing below runs past its end.
                if (intent.hasExtra("CalculatedNames")) {
                    val CalculatedNames = intent.getStringArrayExtra("CalculatedNames")
                    Collections.addAll(NamesList, *CalculatedNames!!)
                }
                val Values = intent.getStringArrayExtra("Values")
                adapter.clear()
                for (i in NamesList.indices) {
                    val longName = trslt.translate(NamesList[i], true)
                    adapter.add("$longName\n${Values!![i]}")
                }
            }
            // Rebuilds the test list by keeping each ATShortName code the reply contains, adding
            // its long name at the same index as its SupportedATNames entry. Setting the new
            // adapter can select position 0, which triggers SetAT for the first supported code.
            if (intent.hasExtra("SupportedAT")) {
                val asATnames = intent.getStringArrayExtra("SupportedAT")
                val adat = ArrayAdapter<String>(applicationContext, R.layout.simple_list_item_1, arrayListOf("NO CONNECTION"))
                adat.clear()
                SupportedATNames.clear()
                for (i in ATShortName) {
                    if (asATnames!!.contains(i)) {
                        SupportedATNames.add(i)
                        adat.add(ATLongName[ATShortName.lastIndexOf(i)])
                    }
                }
                binding.spATTests.setAdapter(adat)
                // The enable switch becomes usable once a supported-test list has arrived.
                binding.swEnableTest.setEnabled(true)
            }
            if (intent.hasExtra("ConnInfo")) {
                binding.tvConnInfo1.setText(intent.getStringExtra("ConnInfo"))
            }
            // A "ConnOK" message replaces the connection text and enables the parameter selection
            // button.
            if (intent.hasExtra("ConnOK")) {
                binding.tvConnInfo1.setText(intent.getStringExtra("ConnOK"))
                binding.btSelectParams1.setEnabled(true)
            }
        }
    }
}
