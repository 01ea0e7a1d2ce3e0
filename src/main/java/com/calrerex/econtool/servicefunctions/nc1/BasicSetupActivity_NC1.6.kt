/*
 * Turns each live engine-data broadcast into a refresh of a multi-panel basic-setup screen: idle
 * status, two throttle-sensor setups, base idle timing, IACV check, O2 sensor check, cylinder
 * power balance, fuel-trim clearing and spark-plug purge. The inner receiver copies the
 * broadcast's parallel Names/Values/FloatValues arrays into the activity's shared lists, then
 * reads single values by name through getFloatValue. Only the data request depends on showMode:
 * when a name the current panel needs is missing, it broadcasts a "ReadOnlyPids" command. Every
 * panel's widgets are then updated on each broadcast. The O2 window, graph series, timers and
 * power-balance arrays outlive each call, and the lateinit fields must be set before the first
 * data broadcast.
 */
package com.calrerex.econtool.servicefunctions.nc1

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat
import com.jjoe64.graphview.series.DataPoint
import com.jjoe64.graphview.series.DataPointInterface
import com.jjoe64.graphview.series.LineGraphSeries
import com.calrerex.econtool.R
import com.calrerex.econtool.databinding.ActivityBasicSetupBinding
import com.calrerex.econtool.utils.AsyncTask
import com.calrerex.econtool.utils.Utils
import java.util.Calendar
import kotlin.math.abs
import kotlin.math.roundToInt

/**
 * Activity whose visible state is driven almost entirely by brEconToolListener; the fields below
 * are the values and selection state that each broadcast reads and rewrites.
 */
class BasicSetupActivity_NC1 : AppCompatActivity() {

    /**
     * View binding. Some widgets are reached directly, while others are looked up inside llSetups1
     * with findViewById on every broadcast.
     */
    private lateinit var binding: ActivityBasicSetupBinding
    /**
     * Helper used to send command broadcasts and to sleep on the purge thread.
     */
    private val utils = Utils()

    private var hwStatus = 0
    private var rpm = 0f
    private var temp = 0f
    private var ctps = false
    /**
     * Ignition timing value read from whichever IT option name is selected; it is shown in tvIT
     * and drives sbIT.
     */
    private var it = 0f
    private var tpsVolt = 0f
    private var iacv = 0f
    private var fan = 0f
    private var o2 = 0f
    /**
     * Read as milliseconds into the power balance test: divided by 1000 for the graph X value and
     * the progress bar, and compared against consecutive 40000 ms windows, one per cylinder.
     */
    private var powerBalanceTestCurrentTime : Long = 0
    private var abstp = 0f
    private var sftb1 = 0f
    private var sftb2 = 0f
    private var lftb1 : Float = 0f
    private var lftb2 : Float = 0f
    private var PID7DValue = 00f
    /**
     * True only when a closed-throttle switch reads on, rpm is above 500 and coolant is at least
     * 80; recomputed on every data broadcast.
     */
    private var enableStart = false


    /**
     * The names in this group are data-entry keys, not display text. The receiver reassigns CTPS,
     * StarerSig, IT, LFTB1 and LFTB2 to a different "(Opt.n)" variant based on the live readings.
     */
    private var CTPS = "CLSD THL/P SW (Opt.1)"
    private var StarerSig = "START SIGNAL (Opt.1)"
    private var IT = "IGN TIMING (Opt.1)"
    /**
     * Key for the O2 voltage. It is both read and checked for presence in O2-check mode.
     */
    private var O2 = "HO2S1"
    private var LFTB1 = "LNG FUEL TRIM (Opt.1)"
    private var LFTB2 = "LNG FUEL TRIM-R (Opt.1)"

    /**
     * Centre of the ignition-timing bar. A reading equal to baseIT puts sbIT at 7, and an option
     * whose timing lies within 5 of it is chosen as IT.
     */
    private var baseIT = 0
    /**
     * Centre of the idle rpm bar (progress 500). It also defines the ±50 rpm idle band used by the
     * O2 check.
     */
    private var targetIDLERPM = 0

    /**
     * Sent as the payload of every "ReadOnlyPids" request the receiver issues.
     */
    private var readOnlyPids = arrayOf("0001", "08", "13")

    /**
     * The receiver clears names, values and floatValues on every broadcast; names and values are
     * then replaced with new lists, while floatValues is refilled in place.
     */
    var names = ArrayList<String>()
    var values = ArrayList<String>()
    val floatValues = ArrayList<Float>()

    /**
     * Selects which set of required names the receiver checks; the constants below are the
     * possible values.
     */
    private var showMode = 0
    private val showBasicInfo = 0
    private val showTPS2ConSetup = 1
    private val showTPS1ConSetup = 2
    private val showBaseIDLEITSetup = 3
    private val showIACVCheck = 4
    private val showO2Check = 5
    private val showPowerBalance = 6
    private val showCLEARFT = 7
    private val showPURGESPARKPLUGS = 8

    /**
     * Time at which rpm last entered the 1800–2200 band; 0 means not currently timing.
     */
    private var o2checkStartTime : Long = 0
    /**
     * Once true, the whole O2 block (readouts, graph and timer) stops updating.
     */
    private var o2checkPause = false
    private lateinit var atIACVCheck: ATIACVCheck
    /**
     * Graph series redrawn from alO2CheckData on every unpaused broadcast.
     */
    private lateinit var seriesO2Check : LineGraphSeries<DataPointInterface>
    /**
     * Rolling window of raw (epoch ms, volts) O2 samples, trimmed to the last 10 s.
     */
    private lateinit var alO2CheckData: ArrayList<DataPoint>
    private lateinit var atPowerBalanceTest: ATPowerBalanceTest
    /**
     * Both power-balance series share one X axis in seconds since the test start; IACV points are
     * scaled ×10 before they are added.
     */
    private lateinit var seriesRPMPowerBalanceTest : LineGraphSeries<DataPointInterface>
    private lateinit var seriesIACVPowerBalanceTest : LineGraphSeries<DataPointInterface>
    /**
     * Indexed 0, 2, …, 14 when results are printed, so it needs at least 15 entries.
     */
    private lateinit var avIdleRPM : Array<Float>
    /**
     * Indexed 0 to 15 (two entries per cylinder), so it needs at least 16 entries.
     */
    private lateinit var avIdleIACV : Array<Float>
    /**
     * Indexed 1, 3, …, 15 (odd slots) when results are printed.
     */
    private lateinit var maxDropRPM : Array<Float>
    /**
     * One flag per cylinder, indices 0 to 7. It decides whether a cylinder's 40 s window gets live
     * points or a flat zero segment.
     */
    private lateinit var enabledCyls : Array<Boolean>
    /**
     * When true, fuel-trim clear mode also requires the bank 2 ("-R") short and long trim names.
     */
    private var bFTB2Support = false
    /**
     * Inserted between "0A" and a cylinder-count-specific suffix in the purge commands.
     */
    private var atPB : String? = null

    /**
     * Inner class so it can read and write the activity's fields and binding directly. Each
     * onReceive call runs the full refresh in one pass.
     */
    inner class brEconToolListener : BroadcastReceiver() {

        @SuppressLint("SetTextI18n", "DefaultLocale")
        override fun onReceive(context: Context?, intent: Intent) {
            // Cleared up front, so a broadcast without the data extras leaves the lists empty for
            // whoever reads them next.
            names.clear()
            values.clear()
            floatValues.clear()

            // All three extras must be present; a broadcast carrying only some of them is treated
            // as having no data.
            if (intent.hasExtra("Names") && intent.hasExtra("Values") && intent.hasExtra("FloatValues")) {
                names = intent.getStringArrayExtra("Names")!!.toCollection(ArrayList())
                values = intent.getStringArrayExtra("Values")!!.toCollection(ArrayList())
                floatValues.addAll(intent.getFloatArrayExtra("FloatValues")!!.toTypedArray())
                
                // Both switch variants are read each time so the code below can tell which one is
                // the live signal.
                val bCTPS1 = getFloatValue("CLSD THL/P SW (Opt.1)") == 1f
                val bCTPS2 = getFloatValue("CLSD THL/P SW (Opt.2)") == 1f
                // All four timing variants are read up front; the one closest to baseIT is chosen
                // further down.
                val dvIT1 = getFloatValue("IGN TIMING (Opt.1)")
                val dvIT2 = getFloatValue("IGN TIMING (Opt.2)")
                val dvIT3 = getFloatValue("IGN TIMING (Opt.3)")
                val dvIT4 = getFloatValue("IGN TIMING (Opt.4)")

                // Only decides whether to request data. If any name the current panel needs is
                // absent from this broadcast, it asks again with readOnlyPids. Display updates
                // below run in every mode.
                when (showMode) {
                    showBasicInfo -> if (!names.contains("ENG SPEED") || !names.contains("CLSD THL/P SW (Opt.1)") || !names.contains("COOLANT TEMP")) {
                        utils.SendBroadcastCMD(application, "ReadOnlyPids", readOnlyPids, 0)
                    }
                    showTPS1ConSetup, showTPS2ConSetup -> if (!names.contains("ENG SPEED") || !names.contains("CLSD THL/P SW (Opt.1)") || !names.contains("COOLANT TEMP") || !names.contains("THRTL POS SEN")) {
                        utils.SendBroadcastCMD(application, "ReadOnlyPids", readOnlyPids, 0)
                    }
                    showBaseIDLEITSetup -> if (!names.contains("ENG SPEED") || !names.contains("CLSD THL/P SW (Opt.1)") || !names.contains("IACV-AAC/V") || !names.contains("IGN TIMING (Opt.1)")) {
                        utils.SendBroadcastCMD(application, "ReadOnlyPids", readOnlyPids, 0)
                    }
                    showIACVCheck -> if (!names.contains("ENG SPEED") || !names.contains("IACV-AAC/V") || !names.contains("COOLANT TEMP") || !names.contains("COOLING FAN")) {
                        utils.SendBroadcastCMD(application, "ReadOnlyPids", readOnlyPids, 0)
                    }
                    // Uses the O2 key field rather than a literal, so the check follows whatever
                    // O2 holds.
                    showO2Check -> if (!names.contains("ENG SPEED") || !names.contains(O2)) {
                        utils.SendBroadcastCMD(application, "ReadOnlyPids", readOnlyPids, 0)
                    }
                    showPowerBalance -> if (!names.contains("ENG SPEED") || !names.contains("IACV-AAC/V")) {
                        utils.SendBroadcastCMD(application, "ReadOnlyPids", readOnlyPids, 0)
                    }
                    // The two checks are independent, so when both banks are missing names the
                    // request is sent twice in one call.
                    showCLEARFT -> {
                        if (!names.contains("SHT FUEL TRIM") || !names.contains("LNG FUEL TRIM (Opt.1)")) { utils.SendBroadcastCMD(application, "ReadOnlyPids", readOnlyPids, 0) }
                        // Bank 2 names are required only when bFTB2Support is set.
                        if(bFTB2Support) { if (!names.contains("SHT FUEL TRIM-R") || !names.contains("LNG FUEL TRIM-R (Opt.1)")) { utils.SendBroadcastCMD(application, "ReadOnlyPids", readOnlyPids, 0) } }
                    }
                    // When vehicle speed is absent, the purge command is also re-sent on a
                    // background thread after a 500 ms sleep, but only while the stop button is
                    // enabled.
                    showPURGESPARKPLUGS -> {
                        if (!names.contains("VHCL SPEED SE")) {
                            utils.SendBroadcastCMD(application, "ReadOnlyPids", readOnlyPids, 0)
                            Thread{
                                utils.sleepms(500)
                                if (binding.llSetups1.findViewById<Button>(R.id.btStopPurgeSparkPlugs).isEnabled) {
                                    // One command per checked radio button. They share a group, so
                                    // normally only one line fires.
                                    if (binding.llSetups1.findViewById<RadioButton>(R.id.rb3Cyls).isChecked) SendATCommand("0A${atPB}07")
                                    if (binding.llSetups1.findViewById<RadioButton>(R.id.rb4Cyls).isChecked) SendATCommand("0A${atPB}0F")
                                    if (binding.llSetups1.findViewById<RadioButton>(R.id.rb6Cyls).isChecked) SendATCommand("0A${atPB}3F")
                                    if (binding.llSetups1.findViewById<RadioButton>(R.id.rb8Cyls).isChecked) SendATCommand("0A${atPB}FF")
                                }
                            }.start()
                        }
                    }
                }

                // Read before the variant selection below, because that selection depends on rpm.
                rpm = getFloatValue("ENG SPEED")
                temp = getFloatValue("COOLANT TEMP")

                // The switch variant changes only when rpm > 500 and exactly one variant reads 1.
                // For example, Opt.1 = 0 and Opt.2 = 1 selects Opt.2. If both read 1, or both read
                // 0, the previous choice is kept.
                if ((rpm > 500) and (bCTPS1 or bCTPS2) and (!(bCTPS1 == bCTPS2))) {
                    if (bCTPS1) {
                        CTPS = "CLSD THL/P SW (Opt.1)"
                        StarerSig = "START SIGNAL (Opt.1)"
                    } else {
                        CTPS = "CLSD THL/P SW (Opt.2)"
                        StarerSig = "START SIGNAL (Opt.2)"
                    }
                }
                // Evaluated with the possibly updated CTPS key, so a switch of variant takes
                // effect in this same call.
                ctps = getFloatValue(CTPS) == 1f

                // Only with the engine running and the throttle closed. Each later option
                // overrides an earlier match, so when several lie within 5 of baseIT, the
                // highest-numbered one wins. Example: baseIT 10, Opt.1 = 3 and Opt.2 = 12 gives
                // |10−12| = 2 < 5, so IT becomes Opt.2.
                if ((rpm > 500) and ctps) {
                    if (abs(baseIT - dvIT1) < 5) { IT = "IGN TIMING (Opt.1)" }
                    if (abs(baseIT - dvIT2) < 5) { IT = "IGN TIMING (Opt.2)" }
                    if (abs(baseIT - dvIT3) < 5) { IT = "IGN TIMING (Opt.3)" }
                    if (abs(baseIT - dvIT4) < 5) { IT = "IGN TIMING (Opt.4)" }
                }
                it = getFloatValue(IT)

                tpsVolt = getFloatValue("THRTL POS SEN")
                iacv = getFloatValue("IACV-AAC/V")
                fan = getFloatValue("COOLING FAN")
                o2 = getFloatValue(O2)
                abstp = getFloatValue("ABSOL TH-P/S")
                sftb1 = getFloatValue("SHT FUEL TRIM")
                sftb2 = getFloatValue("SHT FUEL TRIM-R")

                // The key choice follows the radio buttons. If the blocks below force a button,
                // that choice is applied from the next broadcast onward.
                if (binding.llSetups1.findViewById<RadioButton>(R.id.rbFTOpt1).isChecked) {
                    LFTB1 = "LNG FUEL TRIM (Opt.1)"
                    LFTB2 = "LNG FUEL TRIM-R (Opt.1)"
                } else {
                    LFTB1 = "LNG FUEL TRIM (Opt.2)"
                    LFTB2 = "LNG FUEL TRIM-R (Opt.2)"
                }
                // These reads use the radio-selected keys from just above, not the ones the next
                // two blocks may set.
                lftb1 = getFloatValue(LFTB1)
                lftb2 = getFloatValue(LFTB2)

                // A trim above +25 on either bank forces Opt.2 and locks both buttons. A trim
                // below −25 forces Opt.1. If both conditions hold, the second block runs last and
                // wins. Nothing in this method re-enables the buttons.
                if ((lftb1 > 25f) or (lftb2 > 25f)) {
                    LFTB1 = "LNG FUEL TRIM (Opt.2)"
                    LFTB2 = "LNG FUEL TRIM-R (Opt.2)"
                    binding.llSetups1.findViewById<RadioButton>(R.id.rbFTOpt1).isEnabled = false
                    binding.llSetups1.findViewById<RadioButton>(R.id.rbFTOpt2).isEnabled = false
                    binding.llSetups1.findViewById<RadioButton>(R.id.rbFTOpt2).isChecked = true
                }
                if ((lftb1 < -25f) or (lftb2 < -25f)) {
                    LFTB1 = "LNG FUEL TRIM (Opt.1)"
                    LFTB2 = "LNG FUEL TRIM-R (Opt.1)"
                    binding.llSetups1.findViewById<RadioButton>(R.id.rbFTOpt1).isEnabled = false
                    binding.llSetups1.findViewById<RadioButton>(R.id.rbFTOpt2).isEnabled = false
                    binding.llSetups1.findViewById<RadioButton>(R.id.rbFTOpt1).isChecked = true
                }

                // The info box turns red when the base idle rpm field holds zero written as "0",
                // "0.0" or "0,0". Any other text, including empty, turns it green.
                if ((binding.etBaseIdleRPM.text.toString() == "0") or (binding.etBaseIdleRPM.text.toString() == "0.0") or (binding.etBaseIdleRPM.text.toString() == "0,0")) {
                    binding.tvBaseIdleITInfo.setBackgroundColor(Color.rgb(125, 0, 0))
                } else {
                    binding.tvBaseIdleITInfo.setBackgroundColor(Color.rgb(0, 125, 0))
                }

                binding.tvTemp.text = String.format("%.2f", temp)
                binding.tvCTPS.text = if (ctps) "On" else "Off"
                binding.tvRPM.text = String.format("%.1f", rpm)
                // Same condition that enables btTPSBack1 and btTPSBack2 below.
                enableStart = (bCTPS1 or bCTPS2) and (rpm > 500) and (temp >= 80)

                // An open switch reading while the engine is warm and running shows the TPS error
                // panel. With a cold or stopped engine the panel stays hidden.
                if (!ctps and (rpm > 500) and (temp >= 80)) {
                    binding.llTPSError.visibility = View.VISIBLE
                } else {
                    binding.llTPSError.visibility = View.GONE
                }
                // The colour flags in this group use the same thresholds as enableStart: rpm 500
                // and coolant 80.
                if (!ctps) {
                    binding.tvCTPS.background.colorFilter = BlendModeColorFilterCompat.createBlendModeColorFilterCompat(Color.rgb(125,0,0), BlendModeCompat.SRC_ATOP)
                } else {
                    binding.tvCTPS.background.colorFilter = BlendModeColorFilterCompat.createBlendModeColorFilterCompat(Color.rgb(0,125,0), BlendModeCompat.SRC_ATOP)
                }
                if (rpm < 500) {
                    binding.tvRPM.background.colorFilter = BlendModeColorFilterCompat.createBlendModeColorFilterCompat(Color.rgb(125,0,0), BlendModeCompat.SRC_ATOP)
                } else {
                    binding.tvRPM.background.colorFilter = BlendModeColorFilterCompat.createBlendModeColorFilterCompat(Color.rgb(0,125,0), BlendModeCompat.SRC_ATOP)
                }
                if (temp < 80) {
                    binding.tvTemp.background.colorFilter = BlendModeColorFilterCompat.createBlendModeColorFilterCompat(Color.rgb(125,0,0), BlendModeCompat.SRC_ATOP)
                } else {
                    binding.tvTemp.background.colorFilter = BlendModeColorFilterCompat.createBlendModeColorFilterCompat(Color.rgb(0,125,0), BlendModeCompat.SRC_ATOP)
                }

                binding.btTPSBack1.isEnabled = (bCTPS1 or bCTPS2) and (rpm > 500) and (temp >= 80)
                binding.btTPSBack2.isEnabled = (bCTPS1 or bCTPS2) and (rpm > 500) and (temp >= 80)

                binding.tvTPSVoltage1.text = String.format("%.2f", tpsVolt)
                binding.tvTPSVoltage2.text = String.format("%.2f", tpsVolt)

                // The bounds bar shows only with a closed throttle and at most 1 V. Example: 0.52
                // V gives progress 52.
                if ((tpsVolt <= 1) and ctps) {
                    binding.sbTPSVolt1.progress = (tpsVolt * 100).roundToInt()
                    binding.llTPSBounds1.visibility = View.VISIBLE
                } else {
                    binding.llTPSBounds1.visibility = View.GONE
                }

                // Same ×100 scaling, clamped at 0 below. Any voltage above 1 jumps to 1000 rather
                // than 100.
                if ((tpsVolt <= 1) and (tpsVolt > 0)) {
                    binding.sbTPSVolt2.progress = (tpsVolt * 100).roundToInt()
                } else if (tpsVolt <= 0) {
                    binding.sbTPSVolt2.progress = 0
                } else if (tpsVolt > 1) {
                    binding.sbTPSVolt2.progress = 1000
                }

                // The voltage fail flag shows outside 0.35–0.65 V inclusive, e.g. 0.30 V or 0.70
                // V.
                if ((tpsVolt > 0.65f) or (tpsVolt < 0.35f)) {
                    binding.tvTPS1ConVoltageFail.visibility = View.VISIBLE
                } else {
                    binding.tvTPS1ConVoltageFail.visibility = View.GONE
                }
                if (!ctps) {
                    binding.tvTPS1ConCTPSFail.visibility = View.VISIBLE
                } else {
                    binding.tvTPS1ConCTPSFail.visibility = View.GONE
                }
                binding.tvTPSClosed1.text = if (ctps) "On" else "Off"
                binding.tvTPSClosed2.text = if (ctps) "On" else "Off"
                binding.tvCTPS1.text = if (ctps) "On" else "Off"

                // The absolute-throttle rows appear only when the broadcast contains that name.
                // The value is green only when it is exactly 0.
                if (names.contains("ABSOL TH-P/S")) {
                    binding.llABSTP.visibility = View.VISIBLE
                    binding.tvABSTP.text = String.format("%.1f", abstp)
                    if (abstp == 0f) {
                        binding.tvABSTP.background.colorFilter =  BlendModeColorFilterCompat.createBlendModeColorFilterCompat(Color.rgb(0,125,0), BlendModeCompat.SRC_ATOP)
                    } else {
                        binding.tvABSTP.background.colorFilter =  BlendModeColorFilterCompat.createBlendModeColorFilterCompat(Color.rgb(125,0,0), BlendModeCompat.SRC_ATOP)
                    }
                    binding.llABSTP1.visibility = View.VISIBLE
                    binding.tvABSTP1.text = String.format("%.1f", abstp)
                    if (abstp == 0f) {
                        binding.tvABSTP1.background.colorFilter =  BlendModeColorFilterCompat.createBlendModeColorFilterCompat(Color.rgb(0,125,0), BlendModeCompat.SRC_ATOP)
                    } else {
                        binding.tvABSTP1.background.colorFilter =  BlendModeColorFilterCompat.createBlendModeColorFilterCompat(Color.rgb(125,0,0), BlendModeCompat.SRC_ATOP)
                    }
                } else {
                    binding.llABSTP.visibility = View.GONE
                    binding.llABSTP1.visibility = View.GONE
                }

                binding.tvTPSClosed3.text = if (ctps) "On" else "Off"
                if (!ctps) {
                    binding.tvTPSClosed3.background.colorFilter = BlendModeColorFilterCompat.createBlendModeColorFilterCompat(Color.rgb(125,0,0), BlendModeCompat.SRC_ATOP)
                } else {
                    binding.tvTPSClosed3.background.colorFilter = BlendModeColorFilterCompat.createBlendModeColorFilterCompat(Color.rgb(0,125,0), BlendModeCompat.SRC_ATOP)
                }

                // The IACV bar is clamped to 0..100; a value of 57.6 rounds to 58.
                binding.tvIACV.text = iacv.toString()
                if ((iacv <= 100) and (iacv > 0)) {
                    binding.sbIACV.progress = iacv.roundToInt()
                } else if (iacv <= 0) {
                    binding.sbIACV.progress = 0
                } else if (iacv > 100) {
                    binding.sbIACV.progress = 100
                }

                binding.tvIT.text = it.toString()
                // Maps timing to a 15-step bar centred on baseIT at 7 and clamped to 0..14.
                // Example: timing 12.4 rounds to 12; with baseIT 10 that gives 12 − 10 + 7 = 9.
                val proIT = (it.roundToInt() - baseIT) + 7
                if ((proIT >= 0) and (proIT < 15)) {
                    binding.sbIT.progress = proIT
                } else if (proIT < 0) {
                    binding.sbIT.progress = 0
                } else {
                    binding.sbIT.progress = 14
                }

                binding.tvRPM1.text = String.format("%.1f", rpm)
                // Maps rpm to a 0..1000 bar with targetIDLERPM at 500. Example: rpm 780 with
                // target 750 gives 530. Readings more than 500 rpm away are pinned to an end.
                val proRPM = (rpm.roundToInt() - targetIDLERPM) + 500
                if ((proRPM >= 0) and (proRPM <= 1000)) {
                    binding.sbRPM1.progress = proRPM
                } else if (proRPM < 0) {
                    binding.sbRPM1.progress = 0
                } else { binding.sbRPM1.progress = 1000 }

                binding.tvIACV1.text = iacv.toString()

                binding.tvRPM2.text = String.format("%.1f", rpm)
                binding.tvTemp1.text = String.format("%.1f", temp)
                binding.tvFAN.text = if (fan != 0f) "On" else "Off"

                // The temperature box shows red outside 80–90 only while the IACV check task is
                // not running. During the check it always gets the neutral frame.
                if (atIACVCheck.status != AsyncTask.Status.RUNNING) {
                    if ((temp < 80) or (temp > 90)) {
                        binding.tvTemp1.background.colorFilter =  BlendModeColorFilterCompat.createBlendModeColorFilterCompat(Color.rgb(125,0,0), BlendModeCompat.SRC_ATOP)
                    } else {
                        binding.tvTemp1.background = ResourcesCompat.getDrawable(resources, android.R.drawable.alert_dark_frame, null)
                    }
                } else {
                    binding.tvTemp1.background = ResourcesCompat.getDrawable(resources, android.R.drawable.alert_dark_frame, null)
                }

                // The IACV check can start only with the fan off and coolant within 80–90
                // inclusive.
                binding.btStartIACVCheck.isEnabled = (fan == 0f) and ((temp >= 80) and (temp <= 90) )

                binding.tvO2Volt.text = String.format("%.2f", o2)
                if (!o2checkPause) {
                    binding.tvRPM3.text = String.format("%.1f", rpm)
                    val rr = rpm.toDouble()
                    // The rpm box is green at 1800–2200 rpm or within ±50 of the target idle, e.g.
                    // 720–820 for a target of 770.
                    if (((1800 <= rr) and (rr <= 2200)) or ((((targetIDLERPM - 50) <= rpm) and (rpm <= (targetIDLERPM + 50))))) {
                        binding.tvRPM3.background.colorFilter = BlendModeColorFilterCompat.createBlendModeColorFilterCompat(Color.rgb(0,125,0), BlendModeCompat.SRC_ATOP)
                    } else {
                        binding.tvRPM3.background.colorFilter = BlendModeColorFilterCompat.createBlendModeColorFilterCompat(Color.rgb(125,0,0), BlendModeCompat.SRC_ATOP)
                    }

                    val currentTime = Calendar.getInstance().timeInMillis

                    // Rpm must stay in 1800–2200 for 15000 ms. The first in-band sample only
                    // stamps the start, and later ones advance the progress bar in milliseconds.
                    // Leaving the band resets the timer to 0. Reaching 15 s pauses the block and
                    // shows the "again" button.
                    if ((1800 <= rr) and (rr <= 2200)) {
                        if (o2checkStartTime == 0L) {
                            o2checkStartTime = currentTime
                        } else {
                            if ((currentTime - o2checkStartTime) >= 15000) {
                                o2checkPause = true
                                binding.btO2CheckAgain.visibility = View.VISIBLE
                            } else {
                                binding.pbO2CheckTime.progress = (currentTime - o2checkStartTime).toInt()
                            }
                        }
                    } else {
                        o2checkStartTime = 0
                    }

                    // The newest sample has x = currentTime, so the trimming loop always stops
                    // before the list is empty. Older samples beyond 10000 ms are dropped from the
                    // front.
                    alO2CheckData.add(DataPoint(currentTime.toDouble(), o2.toDouble()))
                    while (alO2CheckData[0].x < currentTime-10000) {
                        alO2CheckData.removeAt(0)
                    }
                    seriesO2Check.resetData(arrayOf())
                    var sum = 0.0
                    var maxVal = Double.MIN_VALUE
                    var minVal = Double.MAX_VALUE
                    for (i in 0 until alO2CheckData.size) {
                        // Points are re-based to 0..10 s with the newest at 10. A sample taken
                        // 3000 ms ago lands at x = 7. Any exception from appendData is ignored, so
                        // that sample is simply left out.
                        try { seriesO2Check.appendData(DataPoint((alO2CheckData[i].x + 10000 - currentTime)/1000, alO2CheckData[i].y), true, 5000) } catch (_: Exception) { }
                        if (alO2CheckData[i].y > maxVal) maxVal = alO2CheckData[i].y
                        if (alO2CheckData[i].y < minVal) minVal = alO2CheckData[i].y
                        sum += alO2CheckData[i].y
                    }
                    // The list holds at least the current sample, so the division is never by
                    // zero.
                    val aver = sum / alO2CheckData.size
                    binding.tvO2VoltMin.text = String.format("%.2f", minVal)
                    binding.tvO2VoltMax.text = String.format("%.2f", maxVal)
                    binding.tvO2VoltAver.text = String.format("%.2f", aver)

                    // Flags a sensor problem when the whole window stays within 0.2–0.4 V (max,
                    // min and average all in range), or when any sample exceeds 1 V.
                    if ((((0.2 <= maxVal) and (maxVal <= 0.4)) and ((0.2 <= minVal) and (minVal <= 0.4)) and ((0.2 <= aver) and (aver <= 0.4))) or (maxVal > 1)) {
                        binding.tvHO2Problem.background.colorFilter = BlendModeColorFilterCompat.createBlendModeColorFilterCompat(Color.rgb(125, 0, 0), BlendModeCompat.SRC_ATOP)
                        binding.tvHO2Problem.text = resources.getText(R.string.Yes)
                    } else {
                        binding.tvHO2Problem.background.colorFilter = BlendModeColorFilterCompat.createBlendModeColorFilterCompat(Color.rgb(0, 125, 0), BlendModeCompat.SRC_ATOP)
                        binding.tvHO2Problem.text = resources.getText(R.string.No)
                    }

                    // The window counts as switching when max ≥ 0.6 V, min ≤ 0.3 V and max ≤ 1 V.
                    // Only then are crossings counted.
                    if ((maxVal >= 0.6) and (minVal <= 0.3) and (maxVal <= 1)) {
                        binding.tvO2VoltMin.background.colorFilter = BlendModeColorFilterCompat.createBlendModeColorFilterCompat(Color.rgb(0, 125, 0), BlendModeCompat.SRC_ATOP)
                        binding.tvO2VoltMax.background.colorFilter = BlendModeColorFilterCompat.createBlendModeColorFilterCompat(Color.rgb(0, 125, 0), BlendModeCompat.SRC_ATOP)
                        // The average is green when it lies within 0.15 V of the midpoint.
                        // Example: max 0.8 and min 0.1 give a midpoint of 0.45, so the average
                        // must fall strictly between 0.30 and 0.60. Otherwise it turns yellow.
                        val as0 = (maxVal + minVal) / 2
                        if ((aver > (as0 - 0.15)) and (aver < (as0 + 0.15))) {
                            binding.tvO2VoltAver.background.colorFilter =  BlendModeColorFilterCompat.createBlendModeColorFilterCompat(Color.rgb(0,125,0), BlendModeCompat.SRC_ATOP)
                        } else {
                            binding.tvO2VoltAver.background.colorFilter =  BlendModeColorFilterCompat.createBlendModeColorFilterCompat(Color.rgb(125,125,0), BlendModeCompat.SRC_ATOP)
                        }

                        // Counts swings between bands 0.1 V inside the extremes, adding 0.5 each
                        // time the signal moves from one band to the other. Example: samples 0.1,
                        // 0.85, 0.1 with max 0.85 and min 0.1 give bands <0.2 and >0.75. The first
                        // sample arms the low band, and each later one adds 0.5, for a total of
                        // 1.0. Since max−min ≥ 0.3 here, no sample can fall in both bands.
                        var bLess = false
                        var bGreater = false
                        var evalCount = 0f
                        val upperBord = maxVal - 0.1
                        val lowerBord = minVal + 0.1
                        for (i in 0 until alO2CheckData.size) {
                            if (alO2CheckData[i].y < lowerBord) { if (bGreater) { evalCount += 0.5f; bGreater = false; bLess = true; } else { bLess = true } }
                            if (alO2CheckData[i].y > upperBord) { if (bLess) { evalCount += 0.5f; bLess = false; bGreater = true; } else { bGreater = true } }
                        }
                        binding.tvRtoLCount.text = String.format("%.1f", evalCount)
                        // The required count is 5 at 1800–2200 rpm and 1 within ±50 of idle.
                        // Otherwise it is 0, so any count shows green.
                        val minRPM = if ((((targetIDLERPM - 50) <= rpm) and (rpm <= (targetIDLERPM + 50)))) { 1 } else { 0 }
                        val req = if ((1800 <= rr) and (rr <= 2200)) { 5 } else { minRPM }
                        if (evalCount >= req) {
                            binding.tvRtoLCount.background.colorFilter = BlendModeColorFilterCompat.createBlendModeColorFilterCompat(Color.rgb(0, 125, 0), BlendModeCompat.SRC_ATOP)
                        } else {
                            binding.tvRtoLCount.background.colorFilter = BlendModeColorFilterCompat.createBlendModeColorFilterCompat(Color.rgb(125, 0, 0), BlendModeCompat.SRC_ATOP)
                        }
                    } else {
                        // Without a switching pattern the count is unknown and the average is
                        // marked red. Min and max are judged on their own limits.
                        binding.tvRtoLCount.text = "?"
                        binding.tvRtoLCount.background.colorFilter = BlendModeColorFilterCompat.createBlendModeColorFilterCompat(Color.rgb(125, 0, 0), BlendModeCompat.SRC_ATOP)
                        binding.tvO2VoltAver.background.colorFilter =  BlendModeColorFilterCompat.createBlendModeColorFilterCompat(Color.rgb(125,0,0), BlendModeCompat.SRC_ATOP)
                        if (minVal <= 0.3) {
                            binding.tvO2VoltMin.background.colorFilter = BlendModeColorFilterCompat.createBlendModeColorFilterCompat(Color.rgb(0, 125, 0), BlendModeCompat.SRC_ATOP)
                        } else {
                            binding.tvO2VoltMin.background.colorFilter = BlendModeColorFilterCompat.createBlendModeColorFilterCompat(Color.rgb(125, 0, 0), BlendModeCompat.SRC_ATOP)
                        }
                        if ((maxVal >= 0.6) and (maxVal <= 1)) {
                            binding.tvO2VoltMax.background.colorFilter = BlendModeColorFilterCompat.createBlendModeColorFilterCompat(Color.rgb(0, 125, 0), BlendModeCompat.SRC_ATOP)
                        } else {
                            binding.tvO2VoltMax.background.colorFilter = BlendModeColorFilterCompat.createBlendModeColorFilterCompat(Color.rgb(125,0,0), BlendModeCompat.SRC_ATOP)
                        }
                    }
                    // The viewport is fixed to 0–1 V and 0–10 s, matching the re-based X values
                    // above.
                    binding.grO2.viewport.minY = 0.0
                    binding.grO2.viewport.maxY = 1.0
                    binding.grO2.viewport.minX = 0.0
                    binding.grO2.viewport.maxX = 10.0
                }

                binding.llSetups1.findViewById<TextView>(R.id.tvRPM10).text = String.format("%.1f", rpm)
                binding.llSetups1.findViewById<TextView>(R.id.tvIACV2).text = iacv.toString()

                // Each cylinder index k owns the window (40000·k, 40000·(k+1)] ms. For a disabled
                // cylinder, once its window has passed and neither series reaches its end, two
                // zero points are added: one just past the current highest X, then one at the
                // window end. Reaching the end makes highestValueX equal to it, so this happens
                // only once per cylinder.
                if (atPowerBalanceTest.status == AsyncTask.Status.RUNNING) {
                    if ((!enabledCyls[0]) and (powerBalanceTestCurrentTime > 40000) and (seriesRPMPowerBalanceTest.highestValueX < 40.0) and (seriesIACVPowerBalanceTest.highestValueX < 40.0)) {
                        seriesRPMPowerBalanceTest.appendData(DataPoint(seriesRPMPowerBalanceTest.highestValueX + 0.001,0.0), false, 50000)
                        seriesIACVPowerBalanceTest.appendData(DataPoint(seriesIACVPowerBalanceTest.highestValueX + 0.001,0.0), false, 50000)
                        seriesRPMPowerBalanceTest.appendData(DataPoint(40.0,0.0), false, 50000)
                        seriesIACVPowerBalanceTest.appendData(DataPoint(40.0,0.0), false, 50000)
                    }
                    if ((!enabledCyls[1]) and (powerBalanceTestCurrentTime > 80000) and (seriesRPMPowerBalanceTest.highestValueX < 80.0) and (seriesIACVPowerBalanceTest.highestValueX < 80.0)) {
                        seriesRPMPowerBalanceTest.appendData(DataPoint(seriesRPMPowerBalanceTest.highestValueX + 0.001,0.0), false, 50000)
                        seriesIACVPowerBalanceTest.appendData(DataPoint(seriesIACVPowerBalanceTest.highestValueX + 0.001,0.0), false, 50000)
                        seriesRPMPowerBalanceTest.appendData(DataPoint(80.0,0.0), false, 50000)
                        seriesIACVPowerBalanceTest.appendData(DataPoint(80.0,0.0), false, 50000)
                    }
                    if ((!enabledCyls[2]) and (powerBalanceTestCurrentTime > 120000) and (seriesRPMPowerBalanceTest.highestValueX < 120.0) and (seriesIACVPowerBalanceTest.highestValueX < 120.0)) {
                        seriesRPMPowerBalanceTest.appendData(DataPoint(seriesRPMPowerBalanceTest.highestValueX + 0.001,0.0), false, 50000)
                        seriesIACVPowerBalanceTest.appendData(DataPoint(seriesIACVPowerBalanceTest.highestValueX + 0.001,0.0), false, 50000)
                        seriesRPMPowerBalanceTest.appendData(DataPoint(120.0,0.0), false, 50000)
                        seriesIACVPowerBalanceTest.appendData(DataPoint(120.0,0.0), false, 50000)
                    }
                    if ((!enabledCyls[3]) and (powerBalanceTestCurrentTime > 160000) and (seriesRPMPowerBalanceTest.highestValueX < 160.0) and (seriesIACVPowerBalanceTest.highestValueX < 160.0)) {
                        seriesRPMPowerBalanceTest.appendData(DataPoint(seriesRPMPowerBalanceTest.highestValueX + 0.001,0.0), false, 50000)
                        seriesIACVPowerBalanceTest.appendData(DataPoint(seriesIACVPowerBalanceTest.highestValueX + 0.001,0.0), false, 50000)
                        seriesRPMPowerBalanceTest.appendData(DataPoint(160.0,0.0), false, 50000)
                        seriesIACVPowerBalanceTest.appendData(DataPoint(160.0,0.0), false, 50000)
                    }
                    if ((!enabledCyls[4]) and (powerBalanceTestCurrentTime > 200000) and (seriesRPMPowerBalanceTest.highestValueX < 200.0) and (seriesIACVPowerBalanceTest.highestValueX < 200.0)) {
                        seriesRPMPowerBalanceTest.appendData(DataPoint(seriesRPMPowerBalanceTest.highestValueX + 0.001,0.0), false, 50000)
                        seriesIACVPowerBalanceTest.appendData(DataPoint(seriesIACVPowerBalanceTest.highestValueX + 0.001,0.0), false, 50000)
                        seriesRPMPowerBalanceTest.appendData(DataPoint(200.0,0.0), false, 50000)
                        seriesIACVPowerBalanceTest.appendData(DataPoint(200.0,0.0), false, 50000)
                    }
                    if ((!enabledCyls[5]) and (powerBalanceTestCurrentTime > 240000) and (seriesRPMPowerBalanceTest.highestValueX < 240.0) and (seriesIACVPowerBalanceTest.highestValueX < 240.0)) {
                        seriesRPMPowerBalanceTest.appendData(DataPoint(seriesRPMPowerBalanceTest.highestValueX + 0.001,0.0), false, 50000)
                        seriesIACVPowerBalanceTest.appendData(DataPoint(seriesIACVPowerBalanceTest.highestValueX + 0.001,0.0), false, 50000)
                        seriesRPMPowerBalanceTest.appendData(DataPoint(240.0,0.0), false, 50000)
                        seriesIACVPowerBalanceTest.appendData(DataPoint(240.0,0.0), false, 50000)
                    }
                    if ((!enabledCyls[6]) and (powerBalanceTestCurrentTime > 280000) and (seriesRPMPowerBalanceTest.highestValueX < 280.0) and (seriesIACVPowerBalanceTest.highestValueX < 280.0)) {
                        seriesRPMPowerBalanceTest.appendData(DataPoint(seriesRPMPowerBalanceTest.highestValueX + 0.001,0.0), false, 50000)
                        seriesIACVPowerBalanceTest.appendData(DataPoint(seriesIACVPowerBalanceTest.highestValueX + 0.001,0.0), false, 50000)
                        seriesRPMPowerBalanceTest.appendData(DataPoint(280.0,0.0), false, 50000)
                        seriesIACVPowerBalanceTest.appendData(DataPoint(280.0,0.0), false, 50000)
                    }
                    if ((!enabledCyls[7]) and (powerBalanceTestCurrentTime > 320000) and (seriesRPMPowerBalanceTest.highestValueX < 320.0) and (seriesIACVPowerBalanceTest.highestValueX < 320.0)) {
                        seriesRPMPowerBalanceTest.appendData(DataPoint(seriesRPMPowerBalanceTest.highestValueX + 0.001,0.0), false, 50000)
                        seriesIACVPowerBalanceTest.appendData(DataPoint(seriesIACVPowerBalanceTest.highestValueX + 0.001,0.0), false, 50000)
                        seriesRPMPowerBalanceTest.appendData(DataPoint(320.0,0.0), false, 50000)
                        seriesIACVPowerBalanceTest.appendData(DataPoint(320.0,0.0), false, 50000)
                    }
                    // Live points are added only while the elapsed time is inside an enabled
                    // cylinder's window. Time past 320000 ms adds nothing.
                    if (
                           ((enabledCyls[0]) and (powerBalanceTestCurrentTime <= 40000))
                        or ((enabledCyls[1]) and ((powerBalanceTestCurrentTime in 40001..80000)))
                        or ((enabledCyls[2]) and ((powerBalanceTestCurrentTime in 80001..120000)))
                        or ((enabledCyls[3]) and ((powerBalanceTestCurrentTime in 120001..160000)))
                        or ((enabledCyls[4]) and ((powerBalanceTestCurrentTime in 160001..200000)))
                        or ((enabledCyls[5]) and ((powerBalanceTestCurrentTime in 200001..240000)))
                        or ((enabledCyls[6]) and ((powerBalanceTestCurrentTime in 240001..280000)))
                        or ((enabledCyls[7]) and ((powerBalanceTestCurrentTime in 280001..320000)))
                    ) {
                        seriesRPMPowerBalanceTest.appendData(DataPoint(powerBalanceTestCurrentTime/1000.0,rpm.toDouble()), false, 50000)
                        // IACV is multiplied by 10 so it shares the graph scale with rpm.
                        seriesIACVPowerBalanceTest.appendData(DataPoint(powerBalanceTestCurrentTime/1000.0,iacv.toDouble()*10), false, 50000)
                    }
                    // The progress bar counts whole seconds of the test.
                    binding.llSetups1.findViewById<ProgressBar>(R.id.pbPowerBalanceTest).progress = powerBalanceTestCurrentTime.toInt() / 1000

                    // Cylinder n is printed as maxDropRPM[2n−1] followed by (avIdleRPM[2n−2] /
                    // avIdleIACV[2n−2] / avIdleIACV[2n−1]). For cylinder 1 that means
                    // maxDropRPM[1] and avIdleRPM[0], with IACV[0] and [1].
                    binding.llSetups1.findViewById<TextView>(R.id.tvPowerBalanceTestResults14).text = resources.getString(R.string.cylinder) + " 1: " + maxDropRPM[1].roundToInt() + " (" + avIdleRPM[0].roundToInt() + "/" + avIdleIACV[0].roundToInt() + "/" + avIdleIACV[1].roundToInt() + ")" + "\n" +
                                                                                             resources.getString(R.string.cylinder) + " 2: " + maxDropRPM[3].roundToInt() + " (" + avIdleRPM[2].roundToInt() + "/" + avIdleIACV[2].roundToInt() + "/" + avIdleIACV[3].roundToInt() + ")" + "\n" +
                                                                                             resources.getString(R.string.cylinder) + " 3: " + maxDropRPM[5].roundToInt() + " (" + avIdleRPM[4].roundToInt() + "/" + avIdleIACV[4].roundToInt() + "/" + avIdleIACV[5].roundToInt() + ")" + "\n" +
                                                                                             resources.getString(R.string.cylinder) + " 4: " + maxDropRPM[7].roundToInt() + " (" + avIdleRPM[6].roundToInt() + "/" + avIdleIACV[6].roundToInt() + "/" + avIdleIACV[7].roundToInt() + ")"
                    binding.llSetups1.findViewById<TextView>(R.id.tvPowerBalanceTestResults58).text = resources.getString(R.string.cylinder) + " 5: " + maxDropRPM[9].roundToInt() + " (" + avIdleRPM[8].roundToInt() + "/" + avIdleIACV[8].roundToInt() + "/" + avIdleIACV[9].roundToInt() + ")" + "\n" +
                                                                                             resources.getString(R.string.cylinder) + " 6: " + maxDropRPM[11].roundToInt() + " (" + avIdleRPM[10].roundToInt() + "/" + avIdleIACV[10].roundToInt() + "/" + avIdleIACV[11].roundToInt() + ")" + "\n" +
                                                                                             resources.getString(R.string.cylinder) + " 7: " + maxDropRPM[13].roundToInt() + " (" + avIdleRPM[12].roundToInt() + "/" + avIdleIACV[12].roundToInt() + "/" + avIdleIACV[13].roundToInt() + ")" + "\n" +
                                                                                             resources.getString(R.string.cylinder) + " 8: " + maxDropRPM[15].roundToInt() + " (" + avIdleRPM[14].roundToInt() + "/" + avIdleIACV[14].roundToInt() + "/" + avIdleIACV[15].roundToInt() + ")"
                }

                binding.llSetups1.findViewById<TextView>(R.id.tvSFTB1_1).text = String.format("%.1f", sftb1)
                binding.tvSFTB2.text = String.format("%.1f", sftb2)
                binding.llSetups1.findViewById<TextView>(R.id.tvSFTB2_1).text = String.format("%.1f", sftb2)
                binding.tvLFTB1.text = String.format("%.1f", lftb1)
                binding.llSetups1.findViewById<TextView>(R.id.tvLFTB1_1).text = String.format("%.1f", lftb1)
                binding.tvLFTB2.text = String.format("%.1f", lftb2)
                binding.llSetups1.findViewById<TextView>(R.id.tvLFTB2_1).text = String.format("%.1f", lftb2)
                // The total shown is short plus long trim per bank, using the long-trim option
                // keys in use for this call.
                binding.tvFTB1.text = String.format("%.1f", sftb1 + lftb1)
                binding.llSetups1.findViewById<TextView>(R.id.tvFTB1_1).text = String.format("%.1f", sftb1 + lftb1)
                // Each trim is truncated to Int on its own before adding 25, then the sum is
                // clamped to 0..50. Example: 3.7 and −8.2 give 3 + (−8) + 25 = 20.
                val pbval1 = (sftb1.toInt() + lftb1.toInt()) + 25
                if ((pbval1 >= 0) and (pbval1 < 51)) {
                    binding.llSetups1.findViewById<SeekBar>(R.id.sbFTB1_1).progress = pbval1
                } else if (pbval1 < 0) {
                    binding.llSetups1.findViewById<SeekBar>(R.id.sbFTB1_1).progress = 0
                } else {
                    binding.llSetups1.findViewById<SeekBar>(R.id.sbFTB1_1).progress = 50
                }
                binding.tvFTB2.text = String.format("%.1f", sftb2 + lftb2)
                binding.llSetups1.findViewById<TextView>(R.id.tvFTB2_1).text = String.format("%.1f", sftb2 + lftb2)
                // Same mapping for bank 2; both −30 and −40 clamp to 0.
                val pbval2 = (sftb2.toInt() + lftb2.toInt()) + 25
                if ((pbval2 >= 0) and (pbval2 < 51)) {
                    binding.llSetups1.findViewById<SeekBar>(R.id.sbFTB2_1).progress = pbval2
                } else if (pbval2 < 0) {
                    binding.llSetups1.findViewById<SeekBar>(R.id.sbFTB2_1).progress = 0
                } else {
                    binding.llSetups1.findViewById<SeekBar>(R.id.sbFTB2_1).progress = 50
                }
            }
            // Connection text is handled even when the broadcast carries no data arrays. If both
            // extras are present, ConnOK is applied last and overwrites ConnInfo.
            if (intent.hasExtra("ConnInfo")) {
                binding.tvConnInfo.text = intent.getStringExtra("ConnInfo")
            }
            if (intent.hasExtra("ConnOK")) {
                binding.tvConnInfo.text = intent.getStringExtra("ConnOK")
            }
        }
    }

}
