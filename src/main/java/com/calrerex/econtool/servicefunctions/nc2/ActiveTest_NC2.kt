/*
 * Runs ECU active tests from this screen. It lists the tests the connected unit reports as
 * supported and lets the user pick one. Each command it sends is the current test code followed by
 * a data suffix, passed on through SendBroadcastCMD. SetAT chooses one of three control sets for
 * each code and SetMode shows it: a value spinner paired with a seek bar, eight bit switches, or
 * on and off buttons. The fields min, max, k, a, startpos and unit are written by SetAT and read
 * later by SetMode and the data listeners. While the screen is resumed, brEconToolListener fills
 * the live value list, the supported test spinner and the connection text from incoming
 * broadcasts.
 */
package com.calrerex.econtool.servicefunctions.nc2

import android.app.AlertDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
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

class ActiveTest_NC2 : AppCompatActivity() {
    private lateinit var binding: ActivityActiveTestBinding
    /**
     * Translator taken from the application object in onCreate, used both for test labels and for
     * incoming sensor names.
     */
    lateinit var trslt: ParamsInfo
    /**
     * Created with the activity but registered only between onResume and onPause, so broadcasts
     * arriving while paused are not handled.
     */
    val breconToolListener: BroadcastReceiver = brEconToolListener()
    /**
     * Backs the live value list; starts with one placeholder row and is cleared and refilled on
     * every value broadcast.
     */
    lateinit var adapter: ArrayAdapter<String>
    val utils = Utils()
    /**
     * Data suffix appended to currentAT to stop a test, so 3001 becomes 300100FF; sent when
     * switching tests, when the enable switch is turned off and on every pause.
     */
    val testCancel = "00FF"
    /**
     * Code the controls act on; it stays 3001 until SetAT matches a code, so a stop sent before
     * any test is loaded still targets 3001.
     */
    var currentAT = "3001"
    lateinit var ATLongName: Array<String>
    /**
     * Last data suffix built by a control; every writer passes it to SendATCommand straight away.
     */
    var testData = "0000"
    /**
     * Codes in the same order as the test spinner's items, so a spinner position indexes this list
     * directly. The initial empty entry matches the single placeholder row; selecting it calls
     * SetAT with an empty code, which matches no branch and changes nothing.
     */
    var SupportedATNames = arrayListOf<String>("")
    /**
     * Every code the screen knows, in display order. ATLongName must hold the matching label at
     * the same index, because the receiver looks labels up by the position found here.
     */
    val ATShortName = arrayOf(
        "3001", "3002", "3003", "3005", "3006", "3007", "3009", "300A", "300B", "300C",
        "300D", "300E", "300F", "3010", "3011", "3012", "3013", "3014", "3015", "3016", "3017", "3018", "3019",
        "301A", "301C", "301D", "301F", "3021", "3022", "3023", "3025", "3027", "3028", "302A", "302B", "302D",
        "302E", "302F", "3030", "3031", "3032", "3033", "3034", "3035", "3036", "3037", "3038", "3039", "303A",
        "303E", "303F", "3041", "3042", "3043", "3044", "3045", "3046", "3047", "3048", "3049", "304A", "304B",
        "304C", "304D", "304E", "304F", "3050", "3051", "3054", "3055", "3056", "3057", "3058", "3059", "305A",
        "305B", "305C", "3061", "3062", "3065", "3066"
    )

    /**
     * Values passed to SetMode; each one shows a single control group and hides the others.
     */
    private val MODE_ANALOG = 0
    private val MODE_ONOFF = 1
    private val MODE_POWER_BALANCE = 2


    /**
     * Range of an analog test in display units; the spinner lists min..max, giving max - min + 1
     * entries, and the seek bar runs from 0 to max - min.
     */
    var min = 0
    var max = 0
    /**
     * Multiplier for the sent value: the number handed to ItoB is k * (a + position), where
     * position is the spinner or seek bar index.
     */
    var k = 0
    /**
     * Spinner and seek bar index selected when an analog test is loaded; it must lie within 0..max
     * - min.
     */
    var startpos =0
    var a=0 // базовое значение на котрое идет смещение. т.е. если от -64 до 63 то =-64
    /**
     * Appended to each spinner label; empty for tests without a unit.
     */
    var unit=""

    /**
     * Last full command sent, stop commands included; the exit button's long-press dialog saves it
     * under bootAT.
     */
    private var lastAT=""
    override fun onCreate(savedInstanceState: Bundle?) {
        // Orientation is read from the MainOrientation preference, defaulting to 1, before the
        // activity is created.
        requestedOrientation = Utils().GetSPref(applicationContext).getInt("MainOrientation", 1)
        // Отключаем принудительный edge-to-edge на Android 15+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            // Applied before super.onCreate and before inflation, so the inflated views already
            // use the opted-out style.
            theme.applyStyle(R.style.OptOutEdgeToEdgeEnforcement, false)
        }
        super.onCreate(savedInstanceState)
        binding = ActivityActiveTestBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Throws if the application has no ParamsInfo; all translation below depends on it.
        trslt = (application as EconToolApp).paramsInfo!!
        // A long press offers to keep the last sent command as bootAT or to overwrite it with an
        // empty string. Returning true consumes the press, so the plain click handler does not
        // also run.
        binding.btTestExit.setOnLongClickListener{
            val bld = AlertDialog.Builder(this)
            bld.setTitle(R.string.saveLastAT)
                .setMessage(R.string.lastATMeaasge)
                .setPositiveButton(R.string.SaveSettings){ _, _ ->
                    utils.GetSPref(applicationContext).edit().putString("bootAT",lastAT).apply()
                }
                .setNegativeButton(R.string.deleteAT){ _, _ ->
                    utils.GetSPref(applicationContext).edit().putString("bootAT","").apply()
                }
            bld.show()
            true
        }
        // Labels for the test spinner, one per ATShortName entry in the same order, each passed
        // through the translator with the same flag.
        ATLongName = arrayOf(
            trslt.translate("NC23 01 ENGINE COOLANT TEMP", true),
            trslt.translate("NC23 02 FUEL INJECTION", true),
            trslt.translate("NC23 03 IGNITION TIMING", true),
            trslt.translate("NC23 05 IACV-AAC/V OPENING", true),
            trslt.translate("NC23 06 IACV-AAC/V OPENING", true),
            trslt.translate("NC23 07 IGNITION TIMING", true),
            trslt.translate("NC23 09 PURG VOL CONT/V", true),
            trslt.translate("NC23 0A FUEL/T TEMP SEN", true),
            trslt.translate("NC23 0B EGR VOL CONT/V", true),
            trslt.translate("NC23 0C POWER BALANCE TEST", true),
            trslt.translate("NC23 0D COOLING FAN HI", true),
            trslt.translate("NC23 0E COOLING FAN MID", true),
            trslt.translate("NC23 0F COOLING FAN LOW", true),
            trslt.translate("NC23 10 POWER BALANCE TEST", true),
            trslt.translate("NC23 11 POWER BALANCE TEST", true),
            trslt.translate("NC23 12 POWER BALANCE TEST", true),
            trslt.translate("NC23 13 PRESS REGULATOR", true),
            trslt.translate("NC23 14 IGNITION TIMING", true),
            trslt.translate("NC23 15 IGNITION TIMING", true),
            trslt.translate("NC23 16 INJECTION TIMING", true),
            trslt.translate("NC23 17 EGR CONT", true),
            trslt.translate("NC23 18 EGR CONT", true),
            trslt.translate("NC23 19 INT V/T ASSIGN ANGLE", true),
            trslt.translate("NC23 1A INT V/T ASSIGN ANGLE", true),
            trslt.translate("NC23 1C TARGET FAN RPM", true),
            trslt.translate("NC23 1D EXH V/T ASSIGN ANGLE", true),
            trslt.translate("NC23 1F TARGET IGN TIM HLD", true),
            trslt.translate("NC23 21 EGRC VALVE", true),
            trslt.translate("NC23 22 IGN/T FEEDBACK FIXED", true),
            trslt.translate("NC23 23 Engine Mounting", true),
            trslt.translate("NC23 25 MAP/BARO SW/V", true),
            trslt.translate("NC23 27 FPCM", true),
            trslt.translate("NC23 28 FPCM", true),
            trslt.translate("NC23 2A EVAP LEAK DIAG", true),
            trslt.translate("NC23 2B HO2S2 DIAG", true),
            trslt.translate("NC23 2D FUEL PUMP RELAY", true),
            trslt.translate("NC23 2E P/REG CONT SOL/V", true),
            trslt.translate("NC23 2F EGRC SOLENOID", true),
            trslt.translate("NC23 30 SWIRL CONT SOL VALVE", true),
            trslt.translate("NC23 31 VALVE TIMING SOL", true),
            trslt.translate("NC23 32 VIAS S/V-1", true),
            trslt.translate("NC23 33 COOLING FAN LOW", true),
            trslt.translate("NC23 34 COOLING FAN HI", true),
            trslt.translate("NC23 35 'ISC'CTRL", true),
            trslt.translate("NC23 36 VENT CONT-V", true),
            trslt.translate("NC23 37 HO2S3 DIAG", true),
            trslt.translate("NC23 38 VC/V BYPASS/V", true),
            trslt.translate("NC23 39 EVAP SYSTEM CLOSE", true),
            trslt.translate("NC23 3A HO2S HTR DIAG B1", true),
            trslt.translate("NC23 3E COOLING FAN HI", true),
            trslt.translate("NC23 3F COOLING FAN LOW", true),
            trslt.translate("NC23 41 VVL S/V (INTAKE)", true),
            trslt.translate("NC23 42 VVL S/V (EXHAUST)", true),
            trslt.translate("NC23 43 FUEL CUT/V (CYL)", true),
            trslt.translate("NC23 44 FUEL CUT/V (ENG)", true),
            trslt.translate("NC23 45 AIR COND RLY", true),
            trslt.translate("NC23 46 INTAKE DUCT S/V", true),
            trslt.translate("NC23 47 VVL S/V", true),
            trslt.translate("NC23 48 ENGINE COOLANT TEMP", true),
            trslt.translate("NC23 49 FUEL INJECTION", true),
            trslt.translate("NC23 4A IGNITION TIMING", true),
            trslt.translate("NC23 4B IACV-AAC/V OPENING", true),
            trslt.translate("NC23 4C PURG VOL CONT/V", true),
            trslt.translate("NC23 4D SCB/V CONT SOL/V", true),
            trslt.translate("NC23 4E FAN DUTY CONTROL", true),
            trslt.translate("NC23 4F ALTERNATOR DUTY", true),
            trslt.translate("NC23 50 TUMBLE (SWIRL) CONTROL VALVE", true),
            trslt.translate("NC23 51 VIAS S/V-2", true),
            trslt.translate("NC23 54 SUB FUEL CONT SOL/V", true),
            trslt.translate("NC23 55 SUB FUEL PUMP RELAY", true),
            trslt.translate("NC23 56 FUEL RETURN VALVE", true),
            trslt.translate("NC23 57 FUEL SHUTOFF VALVE 1", true),
            trslt.translate("NC23 58 FUEL SHUTOFF VALVE 2", true),
            trslt.translate("NC23 59 FUEL SHUTOFF VALVE 3", true),
            trslt.translate("NC23 5A FUEL SHUTOFF VALVE", true),
            trslt.translate("NC23 5B FP RELAY 2", true),
            trslt.translate("NC23 5C FP RELAY 3", true),
            trslt.translate("NC23 61 SWIRL CONTROL VALVE B1", true),
            trslt.translate("NC23 62 SWIRL CONTROL VALVE B2", true),
            trslt.translate("NC23 65 ALTERNATOR VOLTAGE", true),
            trslt.translate("NC23 66 (TBD)IOLID66", true)
        )

        // Placeholder row shown until the first value broadcast replaces it.
        adapter = ArrayAdapter(applicationContext, android.R.layout.simple_list_item_1, arrayListOf("NO CONNECTION"))
        binding.ValuesList.adapter = adapter

        // Turning the switch on shows the controls and checks all eight bit switches; turning it
        // off stops the current test and hides them.
        binding.swEnableTest.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                binding.llTestControls.visibility = View.VISIBLE
                // Each assignment that actually changes a switch fires onBitsChangeListener, which
                // sends a command. Enabling can therefore send up to eight commands, the last with
                // data 0 once all are checked.
                binding.swBit0.isChecked=true
                binding.swBit1.isChecked=true
                binding.swBit2.isChecked=true
                binding.swBit3.isChecked=true
                binding.swBit4.isChecked=true
                binding.swBit5.isChecked=true
                binding.swBit6.isChecked=true
                binding.swBit7.isChecked=true

            } else {
                // Stops before hiding, so the ECU is told to end the test even though its controls
                // disappear.
                SendATCommand(currentAT + testCancel)
                binding.llTestControls.visibility = View.GONE
            }
        }

        // Single placeholder row, matching the single empty entry in SupportedATNames.
        binding.spATTests.adapter = ArrayAdapter(
            applicationContext,
            android.R.layout.simple_list_item_1,
            arrayListOf("NO CONNECTION")
        )
        binding.spATTests.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Stops the test currentAT names before switching, because SetAT overwrites
                // currentAT and the old code could then no longer be stopped from here.
                SendATCommand(currentAT + testCancel)
                // The position indexes SupportedATNames, which the receiver rebuilds together with
                // the spinner items.
                SetAT(SupportedATNames[position])
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }

        // Only releasing the thumb acts; dragging alone sends nothing.
        binding.sbATData.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progres: Int, fromUser: Boolean) {}
            override fun onStartTrackingTouch(seekBar: SeekBar?) {}
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                // Moves the spinner to the same index; if that changes its selection, the
                // spinner's own listener recomputes testData and may send as well.
                binding.spATData.setSelection(seekBar!!.progress)
                // For 3016 (k 2, a -64), releasing at 64 gives 2 * (-64 + 64) = 0, releasing at 0
                // gives -128 and at 127 gives 126.
                testData = utils.ByteToHexStr(utils.ItoB(k * (a + seekBar.progress))) + "00"
                // SetMode sets this tag to false, so the first release after a mode change only
                // arms the seek bar and sends nothing itself; later releases send.
                if (binding.sbATData.tag as Boolean) SendATCommand(currentAT + testData)
                else binding.sbATData.tag = true
            }
        })
        binding.spATData.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Keeps the seek bar level with the spinner; setting progress in code does not
                // call onStopTrackingTouch, so the two listeners do not loop.
                binding.sbATData.progress = position
                // For 3001 (k 1, a 0), the start position 125 gives 1 * (0 + 125) = 125.
                testData = utils.ByteToHexStr(utils.ItoB(k * (a + position))) + "00"
                // The first selection after SetMode, normally the one caused by
                // setSelection(startpos), only arms the tag. Loading a test therefore does not
                // send its start value; later selections send currentAT plus the data.
                if (binding.spATData.tag as Boolean) SendATCommand(currentAT + testData)
                else binding.spATData.setTag(true)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
        // All eight switches share one listener, which rebuilds the whole value from every switch
        // on each change.
        binding.swBit0.setOnCheckedChangeListener(onBitsChangeListener)
        binding.swBit1.setOnCheckedChangeListener(onBitsChangeListener)
        binding.swBit2.setOnCheckedChangeListener(onBitsChangeListener)
        binding.swBit3.setOnCheckedChangeListener(onBitsChangeListener)
        binding.swBit4.setOnCheckedChangeListener(onBitsChangeListener)
        binding.swBit5.setOnCheckedChangeListener(onBitsChangeListener)
        binding.swBit6.setOnCheckedChangeListener(onBitsChangeListener)
        binding.swBit7.setOnCheckedChangeListener(onBitsChangeListener)

        // On and off use fixed suffixes, 0100 and 0000, whatever the range fields hold.
        binding.btATOn.setOnClickListener {
            testData="0100"
            SendATCommand(currentAT + testData) }
        binding.btATOff.setOnClickListener {
            testData="0000"
            SendATCommand(currentAT + testData) }
    }

    /**
     * Loads the parameters for a test code and switches the controls to its mode. Analog branches
     * set all six range fields before calling SetMode, which reads them. On-off and power-balance
     * branches set only currentAT, so older range values stay in place but unused.
     */
    fun SetAT(AT: String) {
        when (AT) {
            "3001" -> {
                // Range -50..130 gives 181 spinner entries, and startpos 125 selects the label -50
                // + 125 = 75°C.
                currentAT = AT
                min = -50
                max = 130
                k = 1
                a = 0
                startpos = 125
                unit = "°C"
                SetMode(MODE_ANALOG)
            }

            "3002" -> {
                // Here a equals min, so the sent value matches the label: position 25 shows 100%
                // and sends 1 * (75 + 25) = 100.
                currentAT = AT
                min = 75
                max = 125
                k = 1
                a = 75
                startpos = 25
                unit = "%"
                SetMode(MODE_ANALOG)
            }

            "3003" -> {
                currentAT = AT
                min = -10
                max = 0
                k = 1
                a = -10
                startpos = 10
                unit = "°"
                SetMode(MODE_ANALOG)
            }

            "3005" -> {
                // With k 2, the start position 80 shows 80% and sends 2 * (0 + 80) = 160.
                currentAT = AT
                min = 0
                max = 120
                k = 2
                a = 0
                startpos = 80
                unit = "%"
                SetMode(MODE_ANALOG)
            }

            "3006" -> {
                currentAT = AT
                min = 0
                max = 120
                k = 2
                a = 0
                startpos = 80
                unit = "%"
                SetMode(MODE_ANALOG)
            }

            "3007" -> {
                currentAT = AT
                min = 0
                max = 255
                k = 1
                a = 0
                startpos = 128
                unit = "step"
                SetMode(MODE_ANALOG)
            }

            "3009" -> {
                currentAT = AT
                min = 0
                max = 127
                k = 2
                a = 0
                startpos = 64
                unit = "%"
                SetMode(MODE_ANALOG)
            }

            "3010" -> {
                currentAT = AT
                // Power-balance tests use the eight bit switches rather than a value.
                SetMode(MODE_POWER_BALANCE)
            }

            "3011" -> {
                currentAT = AT
                SetMode(MODE_POWER_BALANCE)
            }

            "3012" -> {
                currentAT = AT
                SetMode(MODE_POWER_BALANCE)
            }

            "3013" -> {
                currentAT = AT
                min = 0
                max = 127
                k = 2
                a = 0
                startpos = 64
                unit = "%"
                SetMode(MODE_ANALOG)
            }

            "3014" -> {
                // Range -128..127 gives 256 entries; startpos 128 shows 0° and sends 1 * (-128 +
                // 128) = 0.
                currentAT = AT
                min = -128
                max = 127
                k = 1
                a = -128
                startpos = 128
                unit = "°"
                SetMode(MODE_ANALOG)
            }

            "3015" -> {
                currentAT = AT
                min = -128
                max = 127
                k = 1
                a = -128
                startpos = 128
                unit = "°"
                SetMode(MODE_ANALOG)
            }

            "3016" -> {
                currentAT = AT
                min = -64
                max = 63
                k = 2
                a = -64
                startpos = 64
                unit = "°"
                SetMode(MODE_ANALOG)
            }

            "3017" -> {
                currentAT = AT
                min = 0
                max = 127
                k = 2
                a = 0
                startpos = 100
                unit = ""
                SetMode(MODE_ANALOG)
            }

            "3018" -> {
                currentAT = AT
                min = 0
                max = 127
                k = 2
                a = 0
                startpos = 100
                unit = ""
                SetMode(MODE_ANALOG)
            }

            "3019" -> {
                currentAT = AT
                min = -64
                max = 63
                k = 2
                a = -64
                startpos = 64
                unit = "°"
                SetMode(MODE_ANALOG)
            }

            "301A" -> {
                currentAT = AT
                min = -128
                max = 127
                k = 1
                a = -128
                startpos = 128
                unit = "°"
                SetMode(MODE_ANALOG)
            }

            "301C" -> {
                currentAT = AT
                min = 0
                max = 255
                k = 1
                a = 0
                startpos = 128
                unit = ""
                SetMode(MODE_ANALOG)
            }

            "301D" -> {
                currentAT = AT
                min = -64
                max = 63
                k = 2
                a = -64
                startpos = 64
                unit = "°"
                SetMode(MODE_ANALOG)
            }

            "301F" -> {
                // On-off tests use only the two fixed-suffix buttons.
                currentAT = AT
                SetMode(MODE_ONOFF)
            }

            "3021" -> {
                currentAT = AT
                SetMode(MODE_ONOFF)
            }

            "3022" -> {
                currentAT = AT
                SetMode(MODE_ONOFF)
            }

            "3023" -> {
                currentAT = AT
                SetMode(MODE_ONOFF)
            }

            "3025" -> {
                currentAT = AT
                SetMode(MODE_ONOFF)
            }

            "3027" -> {
                // Range 0..2 gives three entries, starting at the first.
                currentAT = AT
                min = 0
                max = 2
                k = 1
                a = 0
                startpos = 0
                unit = ""
                SetMode(MODE_ANALOG)
            }

            "3028" -> {
                currentAT = AT
                min = 0
                max = 3
                k = 1
                a = 0
                startpos = 0
                unit = ""
                SetMode(MODE_ANALOG)
            }

            "302A" -> {
                currentAT = AT
                SetMode(MODE_ONOFF)
            }

            "302B" -> {
                currentAT = AT
                SetMode(MODE_ONOFF)
            }

            "302D" -> {
                currentAT = AT
                SetMode(MODE_ONOFF)
            }

            "302E" -> {
                currentAT = AT
                SetMode(MODE_ONOFF)
            }

            "302F" -> {
                currentAT = AT
                SetMode(MODE_ONOFF)
            }

            "3030" -> {
                currentAT = AT
                SetMode(MODE_ONOFF)
            }

            "3031" -> {
                currentAT = AT
                SetMode(MODE_ONOFF)
            }

            "3032" -> {
                currentAT = AT
                SetMode(MODE_ONOFF)
            }

            "3033" -> {
                currentAT = AT
                SetMode(MODE_ONOFF)
            }

            "3034" -> {
                currentAT = AT
                SetMode(MODE_ONOFF)
            }

            "3035" -> {
                currentAT = AT
                SetMode(MODE_ONOFF)
            }

            "3036" -> {
                currentAT = AT
                SetMode(MODE_ONOFF)
            }

            "3037" -> {
                currentAT = AT
                SetMode(MODE_ONOFF)
            }

            "3038" -> {
                currentAT = AT
                SetMode(MODE_ONOFF)
            }

            "3039" -> {
                currentAT = AT
                SetMode(MODE_ONOFF)
            }

            "300A" -> {
                currentAT = AT
                min = -50
                max = 110
                k = 1
                a = 0
                startpos = 40
                unit = "°C"
                SetMode(MODE_ANALOG)
            }

            "300B" -> {
                currentAT = AT
                min = 0
                max = 127
                k = 2
                a = 0
                startpos = 64
                unit = "%"
                SetMode(MODE_ANALOG)
            }

            "300C" -> {
                currentAT = AT
                SetMode(MODE_POWER_BALANCE)
            }

            "300D" -> {
                currentAT = AT
                SetMode(MODE_ONOFF)
            }

            "300E" -> {
                currentAT = AT
                SetMode(MODE_ONOFF)
            }

            "300F" -> {
                currentAT = AT
                SetMode(MODE_ONOFF)
            }

            "303A" -> {
                currentAT = AT
                SetMode(MODE_ONOFF)
            }

            "303E" -> {
                currentAT = AT
                SetMode(MODE_ONOFF)
            }

            "303F" -> {
                currentAT = AT
                SetMode(MODE_ONOFF)
            }

            "3041" -> {
                currentAT = AT
                SetMode(MODE_ONOFF)
            }

            "3042" -> {
                currentAT = AT
                SetMode(MODE_ONOFF)
            }

            "3043" -> {
                currentAT = AT
                SetMode(MODE_ONOFF)
            }

            "3044" -> {
                currentAT = AT
                SetMode(MODE_ONOFF)
            }

            "3045" -> {
                currentAT = AT
                SetMode(MODE_ONOFF)
            }

            "3046" -> {
                currentAT = AT
                SetMode(MODE_ONOFF)
            }

            "3047" -> {
                currentAT = AT
                SetMode(MODE_ONOFF)
            }

            "3048" -> {
                currentAT = AT
                min = 0
                max = 255
                k = 1
                a = 0
                startpos = 128
                unit = "step"
                SetMode(MODE_ANALOG)
            }

            "3049" -> {
                currentAT = AT
                min = 0
                max = 255
                k = 1
                a = 0
                startpos = 128
                unit = "step"
                SetMode(MODE_ANALOG)
            }

            "304A" -> {
                currentAT = AT
                min = 0
                max = 255
                k = 1
                a = 0
                startpos = 128
                unit = "step"
                SetMode(MODE_ANALOG)
            }

            "304B" -> {
                currentAT = AT
                min = 0
                max = 120
                k = 2
                a = 0
                startpos = 80
                unit = "%"
                SetMode(MODE_ANALOG)
            }

            "304C" -> {
                currentAT = AT
                min = 0
                max = 127
                k = 2
                a = 0
                startpos = 64
                unit = "%"
                SetMode(MODE_ANALOG)
            }

            "304D" -> {
                currentAT = AT
                SetMode(MODE_ONOFF)
            }

            "304E" -> {
                currentAT = AT
                min = 0
                max = 255
                k = 1
                a = 0
                startpos = 128
                unit = "step"
                SetMode(MODE_ANALOG)
            }

            "304F" -> {
                currentAT = AT
                min = 0
                max = 127
                k = 2
                a = 0
                startpos = 64
                unit = "%"
                SetMode(MODE_ANALOG)
            }

            "3050" -> {
                currentAT = AT
                SetMode(MODE_ONOFF)
            }

            "3051" -> {
                currentAT = AT
                SetMode(MODE_ONOFF)
            }

            "3054" -> {
                currentAT = AT
                SetMode(MODE_ONOFF)
            }

            "3055" -> {
                currentAT = AT
                SetMode(MODE_ONOFF)
            }

            "3056" -> {
                currentAT = AT
                SetMode(MODE_ONOFF)
            }

            "3057" -> {
                currentAT = AT
                SetMode(MODE_ONOFF)
            }

            "3058" -> {
                currentAT = AT
                SetMode(MODE_ONOFF)
            }

            "3059" -> {
                currentAT = AT
                SetMode(MODE_ONOFF)
            }

            "305A" -> {
                currentAT = AT
                SetMode(MODE_ONOFF)
            }

            "305B" -> {
                currentAT = AT
                SetMode(MODE_ONOFF)
            }

            "305C" -> {
                currentAT = AT
                SetMode(MODE_ONOFF)
            }

            "3061" -> {
                currentAT = AT
                min = 0
                max = 127
                k = 2
                a = 0
                startpos = 64
                unit = ""
                SetMode(MODE_ANALOG)
            }

            "3062" -> {
                currentAT = AT
                min = 0
                max = 127
                k = 2
                a = 0
                startpos = 64
                unit = ""
                SetMode(MODE_ANALOG)
            }

            "3065" -> {
                currentAT = AT
                min = 0
                max = 255
                k = 1
                a = 0
                startpos = 128
                unit = "step"
                SetMode(MODE_ANALOG)
            }

            "3066" -> {
                currentAT = AT
                min = 0
                max = 255
                k = 1
                a = 0
                startpos = 128
                unit = "step"
                SetMode(MODE_ANALOG)
            }
        }
    }

    /**
     * Hides every control group, then shows the one for the mode. In analog mode it rebuilds the
     * spinner from the current range fields, so SetAT must set them first.
     */
    fun SetMode(mode: Int) {
        binding.spATData.visibility = View.GONE
        binding.sbATData.visibility = View.GONE
        binding.llBits.visibility = View.GONE
        binding.llOnOffTest.visibility = View.GONE
        // Disarms both controls, so the selection made in code below does not send a command.
        binding.spATData.tag=false
        binding.sbATData.tag=false


        if (mode == MODE_ANALOG) {
            binding.spATData.visibility = View.VISIBLE
            binding.sbATData.visibility = View.VISIBLE
            // Progress 0..max - min maps one to one onto spinner positions.
            binding.sbATData.max = max - min
            val items = ArrayAdapter<String>(applicationContext, android.R.layout.simple_list_item_1, arrayListOf<String>())
            // Each label is the display value plus the unit, so 3016 lists -64° to 63° in 128
            // entries.
            for (i in min..max) {
                items.add(i.toString() + unit)
            }
            binding.spATData.adapter = items
            binding.spATData.setSelection(startpos)
            binding.sbATData.progress=startpos
        }else if (mode == MODE_POWER_BALANCE) {
            // Only the bit row is shown here; llTestControls itself is shown or hidden by the
            // enable switch.
            binding.llBits.visibility = View.VISIBLE
        }else if (mode == MODE_ONOFF) {
            binding.llOnOffTest.visibility = View.VISIBLE
        }
    }

    /**
     * A property initializer, so it already exists when onCreate attaches it to the switches;
     * initializers run when the activity object is constructed.
     */
    var onBitsChangeListener= CompoundButton.OnCheckedChangeListener { buttonView, isChecked ->
        var data=0
        // A switch that is off sets its bit: switch n adds 2 to the power n. With only swBit2 and
        // swBit5 off, data is 4 + 32 = 36; with all on, data is 0.
        if (!binding.swBit0.isChecked) data +=1
        if (!binding.swBit1.isChecked) data +=2
        if (!binding.swBit2.isChecked) data +=4
        if (!binding.swBit3.isChecked) data +=8
        if (!binding.swBit4.isChecked) data +=16
        if (!binding.swBit5.isChecked) data +=32
        if (!binding.swBit6.isChecked) data +=64
        if (!binding.swBit7.isChecked) data +=128
        // Sends on every change, including changes made in code by the enable switch.
        testData = utils.ByteToHexStr(utils.ItoB(data)) + "00"
        SendATCommand(currentAT + testData)
    }

    /**
     * Opens one of two parameter selection screens, depending on whether the stored sProtocol
     * string contains UPR. When the key is absent, the default "-" does not contain it, so
     * SelectParamsActivity opens.
     */
    fun btSelectParamsOnClick(v: View) {
        val whichECU = Utils().GetSPref(applicationContext).getString("sProtocol", "-")
        if (whichECU!!.contains("UPR")) startActivity(Intent(v.context, SelectParamsV4Activity::class.java))
        else startActivity(Intent(v.context, SelectParamsActivity::class.java))
    }

    /**
     * Closes the screen; onPause then stops the current test.
     */
    fun btExitOnClick(v: View) {
        finish()
    }

    override fun onResume() {
        // Registered before the request below, so the receiver is in place when the SupportedAT
        // reply comes back.
        LocalBroadcastManager.getInstance(this).registerReceiver(breconToolListener, utils.intFilt)
        utils.SendBroadcastCMD(application, "GetSupportedAT", 0, 0)
        // Without the NC1NC2 flag in PaidModules the screen closes. The request above has already
        // gone out, and the lines below still run because finish does not return early.
        if (!getSharedPreferences("PaidModules", MODE_PRIVATE).getBoolean("NC1NC2", false)) finish()
        // Paired with the ETVisible 0 sent in onPause.
        utils.SendBroadcastCMD(application, "ETVisible", 1, 0)
        super.onResume()
    }

    override fun onPause() {
        // Unregistered first, so replies that follow the stop command below are not handled by
        // this screen.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(breconToolListener)
        // Stops the current test whenever the screen leaves the foreground, which includes
        // finishing it.
        SendATCommand(currentAT + testCancel)
        utils.SendBroadcastCMD(application, "ETVisible", 0, 0)
        super.onPause()
    }

    //Обработчик входящих данных
    inner class brEconToolListener : BroadcastReceiver() {
        /**
         * One intent may carry several of these extras; each block is checked on its own.
         */
        override fun onReceive(context: Context?, intent: Intent) {
            if (intent.hasExtra("ECUNames") && intent.hasExtra("Values")) {
                val ecu = intent.getStringArrayExtra("ECUNames")
                val sensors: MutableList<String> = ArrayList()
                // The names are the ECU names followed by any calculated names. Values is read
                // index by index against this combined list, so it needs at least as many entries.
                sensors.addAll(ecu!!)
                if (intent.hasExtra("CalculatedNames")) {
                    val calculated = intent.getStringArrayExtra("CalculatedNames")
                    sensors.addAll(calculated!!)
                }
                val values = intent.getStringArrayExtra("Values")
                // Clearing and re-adding replaces every row on each broadcast, so the list always
                // shows the latest set only.
                adapter.clear()
                for (i in 0..sensors.size - 1) {
                    adapter.add(trslt.translate(sensors[i], true) + "\n" + values!![i])
                }
            }
            if (intent.hasExtra("SupportedAT")) {
                val AT = intent.getStringArrayExtra("SupportedAT")
                // The placeholder is cleared at once. Items are then added in ATShortName order,
                // not in the order of the reply, and SupportedATNames is rebuilt in step so
                // spinner positions map to codes.
                val items = ArrayAdapter<String>(applicationContext, android.R.layout.simple_list_item_1, arrayListOf<String>("NO CONNECTION"))
                items.clear()
                SupportedATNames.clear()
                for (i in ATShortName) {
                    // A reported code that is not in ATShortName gets no spinner entry.
                    if (AT!!.contains(i)) {
                        SupportedATNames.add(i)
                        // Takes the label stored at the code's index in ATShortName.
                        items.add(ATLongName[ATShortName.lastIndexOf(i)])
                    }
                }
                // When the spinner reports a selection for the new items, the listener set in
                // onCreate stops the old test and calls SetAT for the selected code.
                binding.spATTests.adapter = items
                // The enable switch becomes usable once a supported test list has arrived.
                binding.swEnableTest.isEnabled=true
            }

            if (intent.hasExtra("ConnInfo")) binding.tvConnInfo1.text = intent.getStringExtra("ConnInfo")
            // ConnOK replaces the connection text and enables parameter selection; ConnInfo above
            // only updates the text.
            if (intent.hasExtra("ConnOK")) {
                binding.tvConnInfo1.text = intent.getStringExtra("ConnOK")
                binding.btSelectParams1.isEnabled=true
            }
        }
    }

    /**
     * Every command passes through here, so lastAT always holds the last one sent; it goes out
     * through SendBroadcastCMD under the name ActiveTest.
     */
    fun SendATCommand(cmd: String) {
        lastAT=cmd
        utils.SendBroadcastCMD(application, "ActiveTest", cmd, 0)
    }

}
