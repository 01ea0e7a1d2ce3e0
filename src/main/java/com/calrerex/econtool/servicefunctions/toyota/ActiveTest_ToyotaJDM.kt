/*
 * Runs active tests from one screen. The user picks a test from those the connection reports as
 * supported, then sets a value or toggles bits, and each change is broadcast as an "ActiveTest"
 * command. Commands go out through Utils.SendBroadcastCMD, and replies come back through the inner
 * local broadcast receiver. That receiver fills the live value list, the test spinner and the
 * connection status. SetAT loads the range and conversion for the chosen test, SetMode rebuilds
 * the controls, and getTestData turns a control position into the data part of a command. The
 * receiver is registered in onResume and removed in onPause, which also sends an empty command.
 */
package com.calrerex.econtool.servicefunctions.toyota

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

class ActiveTest_ToyotaJDM : AppCompatActivity() {

    private lateinit var binding : ActivityActiveTestBinding

    /**
     * Short code of the selected test; every non-empty command is this code followed by testData.
     */
    var currentAT : String = "3001"
    /**
     * Data part appended to currentAT; each control handler sets it just before sending.
     */
    var testData : String = "0000"
    /**
     * min, max and defaultValue describe the analog range of the current test and are set by
     * SetAT; step is never changed in this class, so values advance by 1.
     */
    var min : Float = 0f
    var max : Float = 0f
    var defaultValue : Float = 0f
    var step : Float = (1).toFloat()
    /**
     * Matched as an exact string in getTestData, so it must equal one of the cases there or the
     * data part comes back empty.
     */
    var formule : String = ""

    /**
     * Modes for SetMode: MODE_ANALOG shows the value spinner and seek bar, MODE_ONOFF shows the
     * on/off buttons.
     */
    private val MODE_ANALOG = 0
    private val MODE_ONOFF = 1

    val utils : Utils = Utils()
    /**
     * Backs the live values list; each entry is a translated name and its value on two lines.
     */
    lateinit var adapter : ArrayAdapter<String>
    lateinit var trslt : ParamsInfo
    var currentIndex : Int = 0

    val breconToolListener = brEconToolListener()
    /**
     * Handles every reply on the local broadcast channel; one intent may carry several of the
     * extras below, and each present extra is handled in turn.
     */
    inner class brEconToolListener : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            // Values is indexed by position in the joined list of ECUNames followed by
            // CalculatedNames, so it must have at least that many entries or get(j) throws.
            if (intent.hasExtra("ECUNames") && intent.hasExtra("Values")) {
                var arn : Array<String> = intent.getStringArrayExtra("ECUNames")!!
                val list : MutableList<String> = arrayListOf()
                list.addAll(arn)
                if (intent.hasExtra("CalculatedNames")) {
                    val carn : Array<String> = intent.getStringArrayExtra("CalculatedNames")!!
                    list.addAll(carn)
                }
                val arv = intent.getStringArrayExtra("Values")
                adapter.clear()
                // With ECUNames ["A","B"] and CalculatedNames ["C"], entries 0..2 pair A, B and C
                // with Values[0], Values[1] and Values[2].
                for (j in 0..list.size - 1) adapter.add(trslt.translate(list[j], true) + "\n" + arv!!.get(j))
            }
            if (intent.hasExtra("SupportedAT")) {
                val arn : Array<String> = intent.getStringArrayExtra("SupportedAT")!!
                // The placeholder is cleared at once, so the spinner lists only supported tests
                // and is empty if none match.
                val ada : ArrayAdapter<String> = ArrayAdapter(applicationContext, R.layout.simple_list_item_1, arrayListOf("NO CONNECTION"))
                ada.clear()
                // SupportedATNames is rebuilt in step with the spinner entries, so a spinner
                // position maps straight to a short code in onItemSelected.
                SupportedATNames.clear()
                for (j in ATShortName) {
                    if (arn.contains(j)) {
                        SupportedATNames.add(j)
                        // The long name is taken from the position of the code in ATShortName, so
                        // ATLongName must list its names in the same order.
                        ada.add(ATLongName.get(ATShortName.lastIndexOf(j)))
                    }
                }
                binding.spATTests.setAdapter(ada)
                // The test switch becomes usable only once a list of tests has arrived.
                binding.swEnableTest.setEnabled(true)
            }
            if (intent.hasExtra("ConnInfo")) {
                binding.tvConnInfo1.text = intent.getStringExtra("ConnInfo")
            }
            if (intent.hasExtra("ConnOK")) {
                binding.tvConnInfo1.text = intent.getStringExtra("ConnOK")
                binding.btSelectParams1.setEnabled(true)
            }
        }
    }
    /**
     * Starts with one empty entry to match the "NO CONNECTION" placeholder. Selecting position 0
     * before any list arrives calls SetAT(""), which matches no case and changes nothing.
     */
    var SupportedATNames : ArrayList<String> = arrayListOf("")
    /**
     * Filled in onCreate from resources and translated in place; it is read by index in parallel
     * with ATShortName.
     */
    lateinit var ATLongName : Array<String>
    /**
     * Order matters: the spinner lists supported tests in this order, and ATLongName is indexed by
     * position in this array.
     */
    val ATShortName : Array<String> = arrayOf(
        "3001", "3002", "3003", "300401", "300402", "300404", "300408", "300410", "300420",
        "300440", "300480", "300501", "300502", "300504", "300508", "300510", "300520",
        "300540", "300580", "300601", "300602", "300604", "300608", "300610", "300620",
        "300640", "300680", "3007", "300807", "300808", "300810", "300820", "300840",
        "300880", "300901", "300902", "300904", "300908", "300910", "300920", "300940",
        "300980", "300A01", "300A02", "300A08", "300B01", "300B02", "300B04", "300B08",
        "300B10", "300B20", "300B40", "300B80", "300C", "3010", "301007", "301100",
        "301301", "301302", "301304", "301308", "301310", "301320", "301340", "301380",
        "301501", "301502", "3018", "301901", "301C01", "301C02", "301C04", "301C08",
        "301C10", "301C20", "301C40", "301C80", "301D00", "301D00", "3022", "302300",
        "302401", "302402", "302404", "302408", "302410", "302501", "302502", "302504",
        "302508", "302600", "302700", "302901", "302902"
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        // Orientation is read from the stored preference and applied before super.onCreate, so the
        // screen opens in that orientation; portrait is the default.
        requestedOrientation = utils.GetSPref(applicationContext).getInt("MainOrientation", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
        // The style is applied before super.onCreate and setContentView, so the theme is in place
        // when the layout is inflated.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            // Disable edge-to-edge enforcement if possible
            getTheme().applyStyle(R.style.OptOutEdgeToEdgeEnforcement, false)
        }

        super.onCreate(savedInstanceState)
        binding = ActivityActiveTestBinding.inflate(layoutInflater)
        val view = binding.root
        setContentView(view)
        // The shared ParamsInfo is used to translate test names and value names; the !! throws if
        // the application has none.
        trslt = (application as EconToolApp).paramsInfo!!
        // Translation
        ATLongName = resources.getStringArray(R.array.ActiveTestsNames_Toyota)
        for (i in ATLongName.indices) ATLongName[i] = trslt.translate(ATLongName[i], true)

        // This placeholder is replaced in the receiver by names and values once ECUNames and
        // Values arrive.
        adapter = ArrayAdapter(applicationContext, R.layout.simple_list_item_1, arrayListOf<String>("NO CONNECTION"))
        binding.ValuesList.setAdapter(adapter)

        binding.swEnableTest.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                binding.llTestControls.visibility = View.VISIBLE
                // Setting every bit switch to on fires onBitsChangeListener for each one that
                // changes. With all of them on, no bit weight is added, so the last command sent
                // carries a zero bit mask.
                binding.swBit0.isChecked = true
                binding.swBit1.isChecked = true
                binding.swBit2.isChecked = true
                binding.swBit3.isChecked = true
                binding.swBit4.isChecked = true
                binding.swBit5.isChecked = true
                binding.swBit6.isChecked = true
                binding.swBit7.isChecked = true
            } else {
                // An empty command is sent when the switch is turned off, the same as in onPause
                // and before each test change.
                SendATCommand("")
                binding.llTestControls.visibility = View.GONE
            }
        }
        binding.spATTests.adapter = ArrayAdapter(applicationContext, R.layout.simple_list_item_1, arrayListOf<String>("NO CONNECTION"))
        binding.spATTests.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // The running test is stopped first, so two tests never run at once when the
                // selection changes.
                SendATCommand("")
                SetAT(SupportedATNames.get(position))
            }
            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
        binding.sbATData.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {}
            override fun onStartTrackingTouch(seekBar: SeekBar?) {}
            // Only the release of the thumb counts, not every step of a drag; the value spinner is
            // moved to the same position so both controls agree.
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                binding.spATData.setSelection(seekBar!!.progress)
                testData = getTestData(seekBar.progress, formule)
                // The tag is reset to false by SetMode, so the first release after a test change
                // only arms sending and later releases send. The tag must already hold a Boolean,
                // or the cast throws.
                if (binding.sbATData.tag as Boolean) {
                    SendATCommand(currentAT + testData)
                } else binding.sbATData.tag = true
            }
        })
        binding.spATData.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                binding.sbATData.setProgress(position)
                testData = getTestData(position, formule)
                // SetMode's setSelection fires this listener once on its own; the false tag
                // swallows that call, so loading a test does not start it.
                if (binding.spATData.tag as Boolean) {
                    SendATCommand(currentAT + testData)
                } else binding.spATData.tag = true
            }
            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }

        // All eight bit switches share one listener, which rebuilds the whole mask from every
        // switch rather than from the one that changed.
        binding.swBit0.setOnCheckedChangeListener(onBitsChangeListener)
        binding.swBit1.setOnCheckedChangeListener(onBitsChangeListener)
        binding.swBit2.setOnCheckedChangeListener(onBitsChangeListener)
        binding.swBit3.setOnCheckedChangeListener(onBitsChangeListener)
        binding.swBit4.setOnCheckedChangeListener(onBitsChangeListener)
        binding.swBit5.setOnCheckedChangeListener(onBitsChangeListener)
        binding.swBit6.setOnCheckedChangeListener(onBitsChangeListener)
        binding.swBit7.setOnCheckedChangeListener(onBitsChangeListener)

        binding.btATOn.setOnClickListener {
            // The last two characters of the code become the first data byte. For "300401" the
            // data is "0106" and the command "3004010106"; for "3022" the data is "2206".
            val data = currentAT.substring(currentAT.length - 2) + "06"
            testData = data
            SendATCommand(currentAT + data)
        }
        binding.btATOff.setOnClickListener {
            // Off sends the fixed data "0006" after the current code.
            testData = "0006"
            SendATCommand(currentAT + "0006")
        }
    }

    /**
     * Sets currentAT and, for analog tests, the range, default and formula, then rebuilds the
     * controls through SetMode. A code that matches no case leaves every field and control as they
     * were.
     */
    fun SetAT(AT : String) {
        when (AT) {
            "3001" -> {
                currentAT = AT
                min = -12f
                max = 24f
                defaultValue = 0f
                formule = "TRUNC((VAL+25)*5.12)"
                SetMode(MODE_ANALOG)
            }
            "3002" -> {
                currentAT = AT
                min = 0f
                max = 85f
                defaultValue = 60f
                formule = "TRUNC(VAL*255/100)"
                SetMode(MODE_ANALOG)
            }
            "3003" -> {
                currentAT = AT
                min = 0f
                max = 125f
                defaultValue = 70f
                formule = "TRUNC(VAL)"
                SetMode(MODE_ANALOG)
            }
            "3007" -> {
                currentAT = AT
                min = 0f
                max = 255f
                defaultValue = 128f
                formule = "TRUNC(VAL)"
                SetMode(MODE_ANALOG)
            }
            "300C" -> {
                currentAT = AT
                min = -25f
                max = 25f
                defaultValue = 0f
                formule = "TRUNC((VAL+25)*5.12)"
                SetMode(MODE_ANALOG)
            }
            "3010" -> {
                currentAT = AT
                min = 1f
                max = 7f
                defaultValue = 1f
                formule = "TRUNC(VAL)"
                SetMode(MODE_ANALOG)
            }
            "3018" -> {
                currentAT = AT
                min = -100f
                max = 100f
                defaultValue = 0f
                formule = "TRUNC(VAL)+100"
                SetMode(MODE_ANALOG)
            }
            "300401", "300402", "300404", "300408", "300410", "300420", "300440", "300480",
            "300501", "300502", "300504", "300508", "300510", "300520", "300540", "300580",
            "300601", "300602", "300604", "300608", "300610", "300620", "300640", "300680",
            "300808", "300810", "300820", "300840", "300880",
            "300901", "300902", "300904", "300908", "300910", "300920", "300940", "300980",
            "300A01", "300A02", "300A08",
            "300B01", "300B02", "300B04", "300B08", "300B10", "300B20", "300B40", "300B80",
            "301100",
            "301501", "301502",
            "301901",
            "301C01", "301C02", "301C04", "301C08", "301C10", "301C20", "301C40", "301C80",
            "302300", "302401", "302402", "302404", "302408", "302410", "302501", "302502",
            "302504", "302508", "302600",
            "302901", "302902", "3022" -> {
                // On/off tests change only currentAT and keep min, max and formule from the
                // previous test, because their commands come from the on/off buttons.
                currentAT = AT
                SetMode(MODE_ONOFF)
            }
            "301304" -> {
                // The range -16..15 gives 32 positions, which the (VAL+16)*8 formula maps to
                // 0..248.
                currentAT = AT
                min = -16f
                max = 15f
                defaultValue = 0f
                formule = "TRUNC((VAL+16)*8)"
                SetMode(MODE_ANALOG)
            }
            "301320" -> {
                currentAT = AT
                min = -16f
                max = 15f
                defaultValue = 0f
                formule = "TRUNC((VAL+16)*8)"
                SetMode(MODE_ANALOG)
            }
            "301340" -> {
                currentAT = AT
                min = -16f
                max = 15f
                defaultValue = 0f
                formule = "TRUNC((VAL+16)*8)"
                SetMode(MODE_ANALOG)
            }
            "301301" -> {
                currentAT = AT
                min = -16f
                max = 15f
                defaultValue = 0f
                formule = "TRUNC((VAL+16)*8)"
                SetMode(MODE_ANALOG)
            }
            "301302" -> {
                currentAT = AT
                min = -16f
                max = 15f
                defaultValue = 0f
                formule = "TRUNC((VAL+16)*8)"
                SetMode(MODE_ANALOG)
            }
            "301310" -> {
                currentAT = AT
                min = -16f
                max = 15f
                defaultValue = 0f
                formule = "TRUNC((VAL+16)*8)"
                SetMode(MODE_ANALOG)
            }
            "301308" -> {
                currentAT = AT
                min = -16f
                max = 15f
                defaultValue = 0f
                formule = "TRUNC((VAL+16)*8)"
                SetMode(MODE_ANALOG)
            }
            "301380" -> {
                currentAT = AT
                min = -16f
                max = 15f
                defaultValue = 0f
                formule = "TRUNC((VAL+16)*8)"
                SetMode(MODE_ANALOG)
            }
            "301007" -> {
                currentAT = AT
                min = 1f
                max = 7f
                defaultValue = 1f
                formule = "TRUNC(VAL)"
                SetMode(MODE_ANALOG)
            }
            "300807" -> {
                currentAT = AT
                min = 1f
                max = 7f
                defaultValue = 3f
                formule = "TRUNC(VAL)"
                SetMode(MODE_ANALOG)
            }
            "301D00" -> {
                currentAT = AT
                min = 0f
                max = 255f
                defaultValue = 128f
                formule = "TRUNC(VAL)"
                SetMode(MODE_ANALOG)
            }
            "301D01" -> {
                currentAT = AT
                min = 0f
                max = 255f
                defaultValue = 128f
                formule = "TRUNC(VAL)"
                SetMode(MODE_ANALOG)
            }
            "302700" -> {
                currentAT = AT
                min = 0f
                max = 255f
                defaultValue = 128f
                formule = "TRUNC(VAL)"
                SetMode(MODE_ANALOG)
            }
        }
    }

    /**
     * Hides all control groups, resets the send-arming tags, then shows only the group for the
     * mode. In analog mode it rebuilds the spinner list and selects the default value in both
     * controls.
     */
    fun SetMode(mode : Int) {
        binding.spATData.visibility = View.GONE
        binding.sbATData.visibility = View.GONE
        binding.llBits.visibility = View.GONE
        binding.llOnOffTest.visibility = View.GONE
        // Tags start false so the automatic selection below is not sent as a command.
        binding.spATData.tag = false
        binding.sbATData.tag = false
        if (mode == MODE_ANALOG) {
            binding.spATData.visibility = View.VISIBLE
            binding.sbATData.visibility = View.VISIBLE
            // number of steps between min and max
            val bmax : Int = Math.round((max - min) / step)
            binding.sbATData.max = bmax
            val ada : ArrayAdapter<String> = ArrayAdapter(applicationContext, R.layout.simple_list_item_1, ArrayList())
            for (j in 0..bmax) ada.add((min + step * j).toString())
            // The default is turned into a list position. For 3002 the default of 60 from min 0
            // gives index 60, and for 3018 the default of 0 from min -100 gives index 100.
            val selidx : Int = Math.round((defaultValue - min) * step)
            binding.spATData.setAdapter(ada)
            binding.spATData.setSelection(selidx)
            binding.sbATData.setProgress(selidx)
        } else if (mode == MODE_ONOFF) {
            binding.llOnOffTest.visibility = View.VISIBLE
        }
    }

    /**
     * Opens one of two parameter selection screens, depending on whether the stored protocol name
     * contains "UPR"; with no stored protocol the value is "-" and the non-V4 screen opens.
     */
    fun btSelectParamsOnClick(v : View) {
        val spref : SharedPreferences = utils.GetSPref(applicationContext)
        val ss : String = spref.getString("sProtocol", "-")!!
        if (ss.contains("UPR")) {
            val intent = Intent(v.context, SelectParamsV4Activity::class.java)
            startActivity(intent)
        } else {
            val intent = Intent(v.context, SelectParamsActivity::class.java)
            startActivity(intent)
        }
    }

    fun btExitOnClick(v: View) {
        finish()
    }

    override fun onResume() {
        // Registration here is paired with unregistration in onPause, so replies are handled only
        // while the screen is in the foreground.
        LocalBroadcastManager.getInstance(this).registerReceiver(breconToolListener, utils.getIntFilt())
        // Asks for the supported test list, which comes back to the receiver as the SupportedAT
        // extra.
        utils.SendBroadcastCMD(application, "GetSupportedAT", 0, 0)

        // The screen closes unless the ToyotaJDM flag is set in the PaidModules preferences; the
        // flag is checked on every resume.
        if (!getSharedPreferences("PaidModules", MODE_PRIVATE).getBoolean("ToyotaJDM", false)) finish()
        utils.SendBroadcastCMD(application, "ETVisible", 1, 0)
        super.onResume()
    }

    override fun onPause() {
        // The receiver is removed first, so replies to the stop command below are no longer
        // handled here.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(breconToolListener)
        // An empty command ends any running test when the screen leaves the foreground.
        SendATCommand("")
        utils.SendBroadcastCMD(application,"ETVisible", 0, 0)
        super.onPause()
    }

    /**
     * Every command, including the empty stop command, goes out as the ActiveTest broadcast with
     * the string as its argument.
     */
    fun SendATCommand(cmd : String) {
        utils.SendBroadcastCMD(application, "ActiveTest", cmd, 0)
    }

    /**
     * Turns list position pos into VAL = min + step * pos, applies the named formula with
     * Math.round (rounding to nearest, not truncating), and converts the result through ItoB and
     * ByteToHexStr. Each case then adds a fixed suffix.
     */
    fun getTestData(pos : Int, formule : String) : String {
        when(formule) {
            "TRUNC(VAL, 00)" -> {
                val value : Int = Math.round(min + step * pos)
                return utils.ByteToHexStr(utils.ItoB(value)) + "0006"
            }
            "TRUNC(00, VAL)" -> {
                val value : Int = Math.round(min + step * pos)
                return "00" + utils.ByteToHexStr(utils.ItoB(value)) + "06"
            }
            "TRUNC(VAL)" -> {
                // Used for ranges that are already raw values: for 3007, pos 128 gives VAL 128,
                // and 300807 with min 1 at pos 2 gives 3.
                val value : Int = Math.round(min + step * pos)
                return utils.ByteToHexStr(utils.ItoB(value)) + "06"
            }
            "TRUNC(VAL)+100" -> {
                // For 3018 the range -100..100 is shifted to 0..200; pos 0 gives 0 and pos 200
                // gives 200.
                val value : Int = Math.round(min + step * pos + 100)
                return utils.ByteToHexStr(utils.ItoB(value)) + "06"
            }
            "TRUNC((VAL+25)*5.12)" -> {
                // For 3001, VAL 0 gives 25 * 5.12 = 128 and VAL 24 gives 250.88, rounded to 251.
                // For 300C, VAL 25 gives 256, which is capped at 255; nothing caps the low end,
                // but -25 already gives 0.
                val value : Int = Math.round((min + step * pos + 25) * 5.12f).coerceAtMost(255)
                return utils.ByteToHexStr(utils.ItoB(value)) + "06"
            }
            "TRUNC(VAL*255/100)" -> {
                // Scales percent to 0..255: for 3002, VAL 60 gives 153 and VAL 85 gives 216.75,
                // rounded to 217; this case ends in "0006".
                val value : Int = Math.round((min + step * pos) * 255 / 100f)
                return utils.ByteToHexStr(utils.ItoB(value)) + "0006"
            }
            "TRUNC((VAL+16)*8)" -> {
                // VAL -16 gives 0, VAL 0 gives 128 and VAL 15 gives 248.
                val value : Int = Math.round((min + step * pos + 16) * 8f)
                return utils.ByteToHexStr(utils.ItoB(value)) + "06"
            }
        }
        // With an unknown formula the data part is empty, so a later command carries only the test
        // code.
        return ""
    }

    /**
     * Created when the activity object is constructed, before onCreate attaches it to the
     * switches; binding is read only inside the lambda, which runs after onCreate has set it.
     */
    var onBitsChangeListener : CompoundButton.OnCheckedChangeListener = CompoundButton.OnCheckedChangeListener { buttonView, isChecked ->
        var bits = 0
        // Each switch that is off adds its bit weight. With swBit0 and swBit3 off, bits = 1 + 8 =
        // 9, and with all eight off it is 255.
        if (!binding.swBit0.isChecked) bits++
        if (!binding.swBit1.isChecked) bits += 2
        if (!binding.swBit2.isChecked) bits += 4
        if (!binding.swBit3.isChecked) bits += 8
        if (!binding.swBit4.isChecked) bits += 16
        if (!binding.swBit5.isChecked) bits += 32
        if (!binding.swBit6.isChecked) bits += 64
        if (!binding.swBit7.isChecked) bits += 128
        // The mask byte is followed by "00" and sent at once, so every toggle, including those
        // done in code when the test is enabled, sends a command.
        testData = utils.ByteToHexStr(utils.ItoB(bits)) + "00"
        SendATCommand(currentAT + testData)
    }
}
