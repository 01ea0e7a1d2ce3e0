/*
 * Runs a series of guided engine setup and test screens driven by a stream of named live readings,
 * and show() makes one pane visible at a time. Button clicks arrive in btClicks, which switches
 * panes, saves the base values to SharedPreferences and sends test commands through SendATCommand;
 * each pane change also passes a list of ids to utils.SendBroadcastCMD under the key
 * "ReadOnlyPids". brEconToolListener is registered in onResume and unregistered in onPause. It
 * turns each broadcast into shared reading fields such as rpm, iacv, o2 and temp, then redraws the
 * gauges of several panes, shown or hidden. ATIACVCheck and ATPowerBalanceTest read those same
 * fields while stepping through timed command sequences, and write results into shared arrays that
 * their onPostExecute or the receiver then draws. Showing the setup list cancels both tasks.
 */
package com.calrerex.econtool.servicefunctions.nc1

import android.content.BroadcastReceiver
import android.content.SharedPreferences
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.LinearLayout
import android.widget.RadioGroup
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.navigation.NavigationBarView
import com.jjoe64.graphview.GraphView
import com.jjoe64.graphview.Viewport
import com.jjoe64.graphview.series.DataPoint
import com.jjoe64.graphview.series.DataPointInterface
import com.jjoe64.graphview.series.LineGraphSeries
import com.calrerex.econtool.R
import com.calrerex.econtool.databinding.ActivityBasicSetupBinding
import com.calrerex.econtool.utils.Utils
import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.widget.Button
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.calrerex.econtool.utils.AsyncTask
import java.util.Calendar
import kotlin.math.abs
import kotlin.math.roundToInt

/**
 * The activity keeps its live readings in plain fields that the receiver writes and that btClicks,
 * the receiver's own redraw code and the two test tasks read. showMode is the single value
 * deciding which pane is visible and which reading names the receiver expects to find in each
 * broadcast.
 */
class BasicSetupActivity_NC1 : AppCompatActivity() {
    /**
     * abstp through tpsVolt hold the latest readings, copied by onReceive through getFloatValue. A
     * name missing from a broadcast sets its field to 0f rather than keeping the previous value,
     * so a lost reading looks the same as a real zero.
     */
    private var abstp:Float = 0f
    /**
     * Set in onCreate only when both "1B" and "1D" are in the stored SupportedPids set. The
     * CLEARFT branch of the receiver checks for the "-R" fuel trim names only while this is true.
     */
    private var bFTB2Support:Boolean = false;
    /**
     * baseIT and targetIDLERPM start from the SharedPreferences keys "BaseIT" and "targetIDLERPM",
     * with a default of 0. The start button writes them back. The IT gauge and its min/max labels
     * are centred on baseIT, and the RPM labels on targetIDLERPM.
     */
    private var baseIT:Int = 0
    private lateinit var binding: ActivityBasicSetupBinding
    /**
     * True only when the reading under the name held in CTPS equals exactly 1f in the last
     * broadcast. It drives the On/Off texts, the TPS error rows and the IT option search.
     */
    private var ctps:Boolean = false
    /**
     * Recomputed on every broadcast that carries readings. When it is false, btStartBasicSetup
     * shows a confirmation dialog instead of going straight to the setup list.
     */
    private var enableStart:Boolean = false
    private var fan:Float = 0f
    private var iacv:Float = 0f
    /**
     * Holds getFloatValue(IT) from the last broadcast. IT is the reading name chosen by the
     * receiver's option search, so this value can come from a different option after baseIT
     * changes.
     */
    private var it:Float = 0f
    private var lftb1:Float = 0f
    private var lftb2:Float = 0f
    private var o2:Float = 0f
    /**
     * o2checkPause and o2checkStartTime drive the 15 s O2 timer. A start time of 0 means no timing
     * is in progress. While the pause flag is set, the receiver skips the whole O2 block, so the
     * pane freezes until btO2CheckAgain clears both fields.
     */
    private var o2checkPause:Boolean = false
    private var o2checkStartTime:Long = 0
    /**
     * powerBalanceTestStartTime is moved back by 20000 ms for each skipped period. As a result,
     * powerBalanceTestCurrentTime is real elapsed time plus all skipped time. The receiver reads
     * this value to place graph points, advance the progress bar and decide which window is being
     * drawn.
     */
    private var powerBalanceTestCurrentTime:Long = 0
    private var powerBalanceTestStartTime:Long = 0
    private var rpm:Float = 0f
    private lateinit var sPref: SharedPreferences
    private var sftb1:Float = 0f
    private var sftb2:Float = 0f
    private var targetIDLERPM:Int = 0
    private var temp:Float = 0f
    private var tpsVolt:Float = 0f
    /**
     * Created once with the activity, so onResume registers and onPause unregisters the same
     * receiver object.
     */
    private val breconToolListener: BroadcastReceiver = brEconToolListener()
    private val utils = Utils()
    /**
     * CTPS, StarerSig, IT, O2, LFTB1 and LFTB2 hold the reading names that getFloatValue looks up.
     * The receiver switches CTPS, IT and the fuel-trim names between numbered options based on
     * live values, and the O2 radio buttons switch O2 together with O2Pid.
     */
    private var CTPS = "CLSD THL/P SW (Opt.1)"
    private var StarerSig = "START SIGNAL (Opt.1)"
    private var IT = "IGN TIMING (Opt.1)"
    /**
     * atIACV and atPB are codes spliced into commands of the form "0A" + code + argument. onCreate
     * overwrites them from the SupportedAT set, so these initial values are only fallbacks.
     */
    private var atIACV = "84"
    private var O2 = "HO2S1"
    private var O2Pid = "09"
    private var LFTB1 = "LNG FUEL TRIM (Opt.1)"
    private var LFTB2 = "LNG FUEL TRIM-R (Opt.1)"
    /**
     * The id list last passed under "ReadOnlyPids". onResume and the receiver's re-request both
     * send this field again, so show() assigns it before broadcasting whenever a pane needs a
     * different list.
     */
    private var readOnlyPids = arrayOf("0001", "08", "13")
    /**
     * names, values and floatValues are rebuilt in parallel from one broadcast. getFloatValue
     * takes an index from names and reads floatValues at that index, so the two must stay in the
     * same order and length.
     */
    var names = ArrayList<String>()
    var values = ArrayList<String>()
    val floatValues = ArrayList<Float>()

    // screen modes
    private var showMode = 1
    /**
     * These mode constants are compared with showMode in show, onBackPressed and the receiver's
     * when. Only their distinctness matters; no arithmetic is done on them.
     */
    private val showBasicInfo = 1
    private val showTPSSetup = 2
    private val showSetupList = 3
    private val showTPS2ConSetup = 4
    private val showTPS1ConSetup = 5
    private val showBaseIDLEITSetup = 6
    private val showIACVCheck = 7
    private val showO2Check = 8
    private val showPowerBalance = 9
    private val showCLEARFT = 10
    private val showPURGESPARKPLUGS = 11

    /**
     * arrIACVCheck has 101 slots, indexed by the IACV step from 100 down to 0. iacvCheckStep is
     * the next step to reach, and it becomes -1 once step 0 has been recorded.
     */
    private var arrIACVCheck = FloatArray(101) { 0.0f }
    private var iacvCheckStep = 100
    /**
     * Holds the current task instance. btClicks replaces it with a fresh one before a re-run,
     * cancelAllChecks cancels it, and the receiver reads its status to decide whether to draw live
     * test data.
     */
    private var atIACVCheck = ATIACVCheck()
    /**
     * seriesIACVCheck receives one point per step in onPostExecute. seriesO2Check is cleared and
     * refilled from alO2CheckData on each broadcast while the O2 check is not paused.
     */
    private val seriesIACVCheck = LineGraphSeries<DataPointInterface>(arrayOf())
    private val seriesO2Check = LineGraphSeries<DataPointInterface>(arrayOf())
    /**
     * Starts with a point at time 0. On the first broadcast in the O2 block, that point lies more
     * than 10 s before the current clock time, so the trimming loop removes it at once.
     */
    private val alO2CheckData = arrayListOf(DataPoint(0.0, 0.0))
    private var atPowerBalanceTest = ATPowerBalanceTest()
    /**
     * These two series are added to both power-balance graphs, so one set of points serves both.
     * Each graph's fixed X range shows a different part of the run.
     */
    private val seriesRPMPowerBalanceTest = LineGraphSeries<DataPointInterface>(arrayOf())
    private val seriesIACVPowerBalanceTest = LineGraphSeries<DataPointInterface>(arrayOf())
    /**
     * One slot per 20 s period, 0 to 15. Slot n is filled when period n+1 begins, using the
     * samples gathered during period n, and btStartPowerBalanceTest resets all three arrays to
     * zeros before a run.
     */
    private var avIdleRPM = Array(16) { 0.0f }
    private var avIdleIACV = Array(16) { 0.0f }
    private var maxDropRPM = Array(16) { 0.0f }
    /**
     * Eight flags, one per cylinder switch. Only the first four are on until
     * btStartPowerBalanceTest rebuilds the array from swBit0 to swBit7.
     */
    private var enabledCyls = arrayOf(true, true, true, true, false, false, false, false)
    /**
     * The onCreate checks run in the order 88, B3, B9 and each overwrites the last, so with
     * several codes supported B9 wins over B3, and B3 wins over 88.
     */
    private var atPB = "88"

    override fun onCreate(savedInstanceState: Bundle?) {
        // Applied on API 35 and later, before super.onCreate and layout inflation, so the style is
        // in the theme when the views are built.
        if (Build.VERSION.SDK_INT >= 35) {
            theme.applyStyle(R.style.OptOutEdgeToEdgeEnforcement, false)
        }
        super.onCreate(savedInstanceState)

        binding = ActivityBasicSetupBinding.inflate(layoutInflater)
        val view = binding.root
        setContentView(view)

        // Orientation, base ignition timing and target idle RPM are read from the same
        // SharedPreferences. Orientation defaults to portrait, and both numbers default to 0.
        sPref = utils.GetSPref(applicationContext)
        requestedOrientation = sPref.getInt("MainOrientation",ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
        baseIT = sPref.getInt("BaseIT",0)
        targetIDLERPM = sPref.getInt("targetIDLERPM",0)
        // Shown as plain integers. A stored 0 appears as "0", which the receiver treats as unset
        // and marks by colouring tvBaseIdleITInfo red.
        binding.etBaseIT.setText(baseIT.toString())
        binding.etBaseIdleRPM.setText(targetIDLERPM.toString())

        // These start buttons are made visible here, whatever the layout declares.
        binding.btStartTPSSetup1.visibility = View.VISIBLE
        binding.btStartIDLEITAdj.visibility = View.VISIBLE
        binding.btStartIACVCheckMode.visibility = View.VISIBLE
        binding.btStartO2CheckMode.visibility = View.VISIBLE
        binding.btStartClearFT.visibility = View.VISIBLE

        binding.llTPSCSW.visibility = View.GONE
        // llTPSCSW is hidden, and the CTPS help text is switched to the variant string chosen
        // here.
        binding.tvCTPSHelp.text = resources.getText(R.string.tps2consetupnoswhelp)
        binding.ivTPSDiagram.visibility = View.VISIBLE
        // The fuel-trim option group sits inside llSetups1 and is reached with findViewById, as
        // are the views of the clear-FT, power balance and purge panes used below.
        val rg = binding.llSetups1.findViewById<RadioGroup>(R.id.rgLFTNC1)
        rg.visibility = View.VISIBLE

        // getStringSet returns this default set when the key is absent. With the default, none of
        // the codes checked below is present, so every optional view stays as the layout declares
        // it. The cast assumes the stored set is a MutableSet.
        val defaultSPSet = HashSet<String>()
        defaultSPSet.add("")
        var spSet = sPref.getStringSet("SupportedPids", defaultSPSet) as MutableSet<String>
        // The "0A" code enables the second O2 radio button. Choosing that button later sets O2Pid
        // to the same "0A".
        if (spSet.contains("0A")) {
            binding.rbHO2S1B2.isEnabled = true
        }
        // Both "1B" and "1D" must be present. Then the bank-2 fuel trim rows are shown in both
        // fuel trim panes, and bFTB2Support turns on the receiver's extra name check.
        if( ((spSet.contains("1B"))) && (spSet.contains("1D")) ) {
            bFTB2Support = true
            binding.llFTrimB2.visibility = View.VISIBLE
            val llFTrimB2 = binding.llSetups1.findViewById<LinearLayout>(R.id.llFTrimB2_1)
            llFTrimB2.visibility = View.VISIBLE
        }

        // Same list that show(showBasicInfo) assigns. onResume sends it when the screen first
        // appears.
        readOnlyPids = arrayOf("0001", "08", "13")

        val defaultSPSetAT = HashSet<String>()
        defaultSPSetAT.add("")
        // spSet is reused for the set of supported active-test codes. Its default behaves the same
        // way: no code below matches.
        spSet = sPref.getStringSet("SupportedAT", defaultSPSetAT) as MutableSet<String>
        // With 8C and 95 both present, the separate idle and IT adjust blocks are shown. With 8C
        // alone, the combined block is shown. Without 8C, none of the three is made visible here.
        if( (spSet.contains("8C"))) {
            if( (spSet.contains("95")) ) {
                binding.llIDLEAdj.visibility = View.VISIBLE
                binding.llITAdj.visibility = View.VISIBLE
            }
            else
                binding.llIDLEITAdj.visibility = View.VISIBLE
        }

        // Each fan button appears only when its own code is in the set.
        if( (spSet.contains("93")) ) {
            binding.btFAN1S.visibility = View.VISIBLE
        }
        if( (spSet.contains("94")) ) {
            binding.btFAN2S.visibility = View.VISIBLE
        }
        // Later checks overwrite earlier ones: with both 84 and 85 present, atIACV becomes "85".
        // ATIACVCheck doubles the step value only when atIACV is "84".
        if(spSet.contains("84")) {atIACV = "84"}
        if(spSet.contains("85")) {atIACV = "85"}
        if(spSet.contains("88")) {atPB = "88"}
        if(spSet.contains("B3")) {atPB = "B3"}
        if(spSet.contains("B9")) {atPB = "B9"}

        // The listener object implements two interfaces. A Spinner calls only the AdapterView
        // callbacks, so onNavigationItemSelected just satisfies the second interface and returns
        // false.
        binding.spTPSSetupVariants.onItemSelectedListener = object : AdapterView.OnItemSelectedListener,
            NavigationBarView.OnItemSelectedListener {
            override fun onNavigationItemSelected(item: MenuItem): Boolean {
                return false
            }

            override fun onItemSelected(parent: AdapterView<*>?, view: View?, pos: Int, id: Long) { // show descr
                // pos indexes the TPSSetupVariantsDescr array, so that array needs at least as
                // many entries as the spinner has items.
                if (pos >= 0) binding.tvTPSSetupVariantsDescr.text = resources.getStringArray(R.array.TPSSetupVariantsDescr)[pos]
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {

            }
        }

        // The button is enabled regardless of readings. Whether pressing it asks for confirmation
        // depends on enableStart at click time.
        binding.btStartBasicSetup.isEnabled = true

        // The IACV graph's X range of 0 to 101 fits the 101 steps. Its Y range is set by
        // ATIACVCheck.onPostExecute once the highest RPM is known.
        binding.grIACVResults.addSeries(seriesIACVCheck)
        binding.grIACVResults.title = resources.getString(R.string.RPMtoIACVDependence)
        var viewport:Viewport = binding.grIACVResults.viewport
        viewport.isScalable = false
        viewport.setYAxisBoundsManual(true)
        viewport.setXAxisBoundsManual(true)
        viewport.setMinX(0.0)
        viewport.setMaxX(101.0)

        // X is fixed to 0 to 10 s and Y to 0 to 1. The receiver maps each O2 sample into that X
        // range and resets these bounds after each redraw.
        binding.grO2.addSeries(seriesO2Check)
        binding.grO2.title = resources.getString(R.string.hso2voltage)
        viewport = binding.grO2.viewport
        viewport.isScalable = false
        viewport.setYAxisBoundsManual(true)
        viewport.setXAxisBoundsManual(true)
        viewport.setMinX(0.0)
        viewport.setMaxX(10.0)
        viewport.setMinY(0.0)
        viewport.setMaxY(1.00)

        // Magenta sets the IACV line apart from the RPM line. IACV is plotted ×10, so both lines
        // share the 0 to 1600 Y axis.
        seriesIACVPowerBalanceTest.color = Color.MAGENTA
        // The first graph covers 0 to 160 s, the windows of cylinders 1 to 4. Axis labels are
        // hidden, and only the results text gives numbers.
        var vGraphPB = binding.llSetups1.findViewById<GraphView>(R.id.grPowerBalanceTestResults14)
        vGraphPB.addSeries(seriesRPMPowerBalanceTest)
        vGraphPB.addSeries(seriesIACVPowerBalanceTest)
        vGraphPB.title = vGraphPB.resources.getString(R.string.rpmiacv)
        viewport = vGraphPB.viewport
        viewport.isScalable = false
        viewport.setYAxisBoundsManual(true)
        viewport.setXAxisBoundsManual(true)
        viewport.setMinX(0.0)
        viewport.setMaxX(160.0)
        viewport.setMinY(0.0)
        viewport.setMaxY(1600.0)
        vGraphPB.gridLabelRenderer.isHorizontalLabelsVisible = false
        vGraphPB.gridLabelRenderer.isVerticalLabelsVisible = false
        vGraphPB.gridLabelRenderer.numHorizontalLabels = 8


        // The second graph shows the same two series over 160 to 320 s, cylinders 5 to 8. Its
        // containing row is shown by btStartPowerBalanceTest only when one of switches 4 to 7 is
        // on.
        vGraphPB = binding.llSetups1.findViewById<GraphView>(R.id.grPowerBalanceTestResults58)
        vGraphPB.addSeries(seriesRPMPowerBalanceTest)
        vGraphPB.addSeries(seriesIACVPowerBalanceTest)
        vGraphPB.title = vGraphPB.resources.getString(R.string.rpmiacv)
        viewport = vGraphPB.viewport
        viewport.isScalable = false
        viewport.setYAxisBoundsManual(true)
        viewport.setXAxisBoundsManual(true)
        viewport.setMinX(160.0)
        viewport.setMaxX(320.0)
        viewport.setMinY(0.0)
        viewport.setMaxY(1600.0)
        vGraphPB.gridLabelRenderer.isHorizontalLabelsVisible = false
        vGraphPB.gridLabelRenderer.isVerticalLabelsVisible = false
        vGraphPB.gridLabelRenderer.numHorizontalLabels = 8

    }

  // Click handler for all buttons of the basic setup screens
  fun btClicks(v: View) {
    // The chain compares v with binding views and, for panes inside llSetups1, with findViewById
    // results. The eight back buttons fail every negated check and reach show(showSetupList) at
    // the end. Every other view, matched or not, returns before that call.
    if (v == this.binding.btExit) {
      finish()
      return
    } else if (v == this.binding.btStartBasicSetup) {
      // When the start conditions hold, the setup runs at once. Otherwise the same steps run from
      // the dialog's Yes button.
      if (this.enableStart) {
        try {
          // A text that does not parse as an integer throws and is ignored. The field keeps its
          // previous value, and that previous value is what gets saved. With "abc" in the RPM box
          // and "12" in the IT box, baseIT becomes 12 and targetIDLERPM stays unchanged.
          this.baseIT = Integer.parseInt(this.binding.etBaseIT.text.toString())
          this.targetIDLERPM = Integer.parseInt(this.binding.etBaseIdleRPM.text.toString())
        } catch (ignored: Exception) {
        }

        // The values are saved before show(showSetupList), because that branch reads targetIDLERPM
        // back from SharedPreferences.
        this.sPref.edit().putInt("targetIDLERPM", this.targetIDLERPM).putInt("BaseIT", this.baseIT).apply()
        this.binding.tvITBaseVal.text = baseIT.toString()
        // Example: baseIT 10 gives an IT range of 3 to 17, the same ±7 span as the sbIT gauge.
        // targetIDLERPM 700 gives 650 to 750, and 600 to 800 for the warm labels.
        this.binding.tvITMin.text = (this.baseIT - 7).toString()
        this.binding.tvITMax.text = (this.baseIT + 7).toString()
        this.binding.tvITBaseVal.text = this.baseIT.toString()
        this.binding.tvRPMMax.text = (this.targetIDLERPM + 50).toString()
        this.binding.tvRPMMin.text = (this.targetIDLERPM - 50).toString()
        this.binding.tvRPMMaxWarm.text = (this.targetIDLERPM + 100).toString()
        this.binding.tvRPMMinWarm.text = (this.targetIDLERPM - 100).toString()
        this.show(this.showSetupList)
      } else {
        // Asks for confirmation when the start conditions are not met. Only the Yes button saves
        // the values and moves on.
        val builder = AlertDialog.Builder(this)
        builder.setTitle(R.string.attention)
        builder.setMessage(R.string.checkwarning)

        // Runs the same parse, save and label steps as the direct path above.
        builder.setPositiveButton(R.string.Yes) { _: DialogInterface?, _: Int ->
          try {
            this.baseIT = Integer.parseInt(this.binding.etBaseIT.text.toString())
            this.targetIDLERPM = Integer.parseInt(this.binding.etBaseIdleRPM.text.toString())
          } catch (ignored: Exception) {
          }

          this.sPref.edit().putInt("targetIDLERPM", this.targetIDLERPM).putInt("BaseIT", this.baseIT).apply()
          this.binding.tvITBaseVal.text = baseIT.toString()
          this.binding.tvITMin.text = (this.baseIT - 7).toString()
          this.binding.tvITMax.text = (this.baseIT + 7).toString()
          this.binding.tvITBaseVal.text = this.baseIT.toString()
          this.binding.tvRPMMax.text = (this.targetIDLERPM + 50).toString()
          this.binding.tvRPMMin.text = (this.targetIDLERPM - 50).toString()
          this.binding.tvRPMMaxWarm.text = (this.targetIDLERPM + 100).toString()
          this.binding.tvRPMMinWarm.text = (this.targetIDLERPM - 100).toString()
          this.show(this.showSetupList)
        }

        // No closes the dialog and leaves the basic info pane in place.
        builder.setNegativeButton(R.string.No) { _: DialogInterface?, _: Int -> }
        builder.show()
      }
      return
    } else if (v != this.binding.btTPSBack1) {
      if (v != this.binding.btTPSBack2) {
        if (v != this.binding.btBaseIDLEITBack) {
          if (v != this.binding.btIACVCheckBack) {
            if (v != this.binding.btO2CheckBack) {
              if (v != binding.llSetups1.findViewById<View>(R.id.btPowerBalanceTestBack)) {
                if (v != binding.llSetups1.findViewById<View>(R.id.btClearFTBack)) {
                  if (v != binding.llSetups1.findViewById<View>(R.id.btPurgeSparkPlugsBack)) {
                    // Each help pair hides its own show button while the help block is open, and
                    // shows it again when the block is closed.
                    if (v == this.binding.btShowBasicInfoHelp) {
                      this.binding.llBasicInfoHelp.visibility = View.VISIBLE
                      this.binding.btShowBasicInfoHelp.visibility = View.GONE
                      return
                    }

                    if (v == this.binding.btHideBasicInfoHelp) {
                      this.binding.llBasicInfoHelp.visibility = View.GONE
                      this.binding.btShowBasicInfoHelp.visibility = View.VISIBLE
                      return
                    }

                    // This path does not return here. It runs show(showTPSSetup) and then returns
                    // at the shared return after the nested chain.
                    if (v == this.binding.btStartTPSSetup) {
                      this.show(this.showTPSSetup)
                    } else {
                      if (v == this.binding.btStartTPSSetup1) {
                        this.show(this.showTPSSetup)
                        return
                      }

                      if (v == this.binding.btShowTPSHelp) {
                        this.binding.llTPSHelp.visibility = View.VISIBLE
                        this.binding.btShowTPSHelp.visibility = View.GONE
                        return
                      }

                      if (v == this.binding.btHideTPSHelp) {
                        this.binding.llTPSHelp.visibility = View.GONE
                        this.binding.btShowTPSHelp.visibility = View.VISIBLE
                        return
                      }

                      if (v == this.binding.btShowTPS2ConHelp) {
                        this.binding.llTPS2ConHelp.visibility = View.VISIBLE
                        this.binding.btShowTPS2ConHelp.visibility = View.GONE
                        return
                      }

                      if (v == this.binding.btHideTPS2ConHelp) {
                        this.binding.llTPS2ConHelp.visibility = View.GONE
                        this.binding.btShowTPS2ConHelp.visibility = View.VISIBLE
                        return
                      }

                      if (v == this.binding.btShowTPS1ConHelp) {
                        this.binding.llTPS1ConHelp.visibility = View.VISIBLE
                        this.binding.btShowTPS1ConHelp.visibility = View.GONE
                        return
                      }

                      if (v == this.binding.btHideTPS1ConHelp) {
                        this.binding.llTPS1ConHelp.visibility = View.GONE
                        this.binding.btShowTPS1ConHelp.visibility = View.VISIBLE
                        return
                      }

                      // Spinner position 0 leads to the two-connector pane, and any other position
                      // leads to the one-connector pane.
                      if (v == this.binding.btTPSNext) {
                        if (this.binding.spTPSKinds.selectedItemPosition == 0) {
                          this.show(this.showTPS2ConSetup)
                        } else {
                          this.show(this.showTPS1ConSetup)
                        }

                        return
                      }

                      if (v == this.binding.btShowBaseIDLEITHelp) {
                        this.binding.llBaseIDLEITHelp.visibility = View.VISIBLE
                        this.binding.btShowBaseIDLEITHelp.visibility = View.GONE
                        return
                      }

                      if (v == this.binding.btHideBaseIDLEITSHelp) {
                        this.binding.llBaseIDLEITHelp.visibility = View.GONE
                        this.binding.btShowBaseIDLEITHelp.visibility = View.VISIBLE
                        return
                      }

                      if (v == this.binding.btStartIDLEITAdj) {
                        this.show(this.showBaseIDLEITSetup)
                        return
                      }

                      // The target is set to the stored value minus 50. For a stored 700, the
                      // target becomes 650 and the labels read 700, 600, 750 and 550. The
                      // deactivate branch further down reads the stored value back without the
                      // shift. btActITAdj stays disabled until that branch runs.
                      if (v == this.binding.btActIDLEITAdj || v == this.binding.btActIDLEAdj) {
                        this.targetIDLERPM = this.sPref.getInt("targetIDLERPM", 0) - 50
                        this.binding.tvRPMMax.text = (this.targetIDLERPM + 50).toString()
                        this.binding.tvRPMMin.text = (this.targetIDLERPM - 50).toString()
                        this.binding.tvRPMMaxWarm.text = (this.targetIDLERPM + 100).toString()
                        this.binding.tvRPMMinWarm.text = (this.targetIDLERPM - 100).toString()
                        this.SendATCommand("0A8C00")
                        this.binding.btActIDLEITAdj.visibility = View.GONE
                        this.binding.btActIDLEAdj.visibility = View.GONE
                        this.binding.btDeactIDLEITAdj.visibility = View.VISIBLE
                        this.binding.btDeactIDLEAdj.visibility = View.VISIBLE
                        this.binding.btActITAdj.isEnabled = false
                        return
                      }

                      // Mirrors the idle adjust handling. The two idle activation buttons stay
                      // disabled until btDeactITAdj re-enables them.
                      if (v == this.binding.btActITAdj) {
                        this.SendATCommand("0A9500")
                        this.binding.btActITAdj.visibility = View.GONE
                        this.binding.btDeactITAdj.visibility = View.VISIBLE
                        this.binding.btActIDLEITAdj.isEnabled = false
                        this.binding.btActIDLEAdj.isEnabled = false
                        return
                      }

                      // Both idle deactivate buttons skip this block and land in the else branch
                      // near the end, which restores the stored target.
                      if (v != this.binding.btDeactIDLEITAdj && v != this.binding.btDeactIDLEAdj) {
                        if (v == this.binding.btDeactITAdj) {
                          // Sends the empty command and gives back the activate button and both
                          // idle activation buttons.
                          this.SendATCommand("")
                          this.binding.btActITAdj.visibility = View.VISIBLE
                          this.binding.btDeactITAdj.visibility = View.GONE
                          this.binding.btActIDLEITAdj.isEnabled = true
                          this.binding.btActIDLEAdj.isEnabled = true
                          return
                        }

                        if (v == this.binding.btStartIACVCheckMode) {
                          this.show(this.showIACVCheck)
                        } else if (v == this.binding.btShowIACVChecHelp) {
                          this.binding.llIACVCheckHelp.visibility = View.VISIBLE
                          this.binding.btShowIACVChecHelp.visibility = View.GONE
                        } else if (v == this.binding.btHideIACVCheckHelp) {
                          this.binding.llIACVCheckHelp.visibility = View.GONE
                          this.binding.btShowIACVChecHelp.visibility = View.VISIBLE
                        } else if (v == this.binding.btFAN1S) {
                          this.binding.llFanControl.visibility = View.GONE
                          this.binding.btStartIACVCheck.visibility = View.GONE
                          this.binding.btFANECU.visibility = View.VISIBLE
                          this.SendATCommand("0A9301")
                        } else if (v == this.binding.btFAN2S) {
                          this.binding.llFanControl.visibility = View.GONE
                          this.binding.btStartIACVCheck.visibility = View.GONE
                          this.binding.btFANECU.visibility = View.VISIBLE
                          this.SendATCommand("0A9401")
                        } else if (v == this.binding.btFANECU) {
                          this.binding.llFanControl.visibility = View.VISIBLE
                          this.binding.btStartIACVCheck.visibility = View.VISIBLE
                          this.binding.btFANECU.visibility = View.GONE
                          this.SendATCommand("")
                        } else if (v == this.binding.btStartIACVCheck) {
                          this.binding.llFanControl.visibility = View.GONE
                          this.binding.btStartIACVCheck.visibility = View.GONE
                          this.binding.btStopIACVCheck.visibility = View.VISIBLE
                          // An AsyncTask can run only once. Any task that is no longer PENDING, or
                          // was cancelled while PENDING (by cancelAllChecks), is replaced with a new
                          // instance, and a running one is cancelled first.
                          if (this.atIACVCheck.status != AsyncTask.Status.PENDING || this.atIACVCheck.isCancelled) {
                            if (this.atIACVCheck.status == AsyncTask.Status.RUNNING) {
                              this.atIACVCheck.cancel(true)
                            }

                            this.atIACVCheck = ATIACVCheck()
                          }

                          this.atIACVCheck.execute()
                        } else if (v == this.binding.btStopIACVCheck) {
                          this.binding.llFanControl.visibility = View.VISIBLE
                          this.binding.btStartIACVCheck.visibility = View.VISIBLE
                          this.binding.btStopIACVCheck.visibility = View.GONE
                          this.binding.pbIACVCheck.visibility = View.GONE
                          this.atIACVCheck.cancel(true)
                          this.SendATCommand("")
                        } else if (v == this.binding.btStartPowerBalanceTestMode) {
                          this.show(this.showPowerBalance)
                        } else if (v == binding.llSetups1.findViewById<View>(R.id.btShowPowerBalanceTestHelp)) {
                          // The integers 0 and 8 are the values of View.VISIBLE and View.GONE, and
                          // this branch and the ones below use them interchangeably with the named
                          // constants.
                          binding.llSetups1.findViewById<LinearLayout>(R.id.llPowerBalanceTestHelp).visibility = 0
                          binding.llSetups1.findViewById<Button>(R.id.btShowPowerBalanceTestHelp).visibility = View.GONE
                        } else if (v == binding.llSetups1.findViewById<View>(R.id.btHidePowerBalanceTestHelp)) {
                          binding.llSetups1.findViewById<LinearLayout>(R.id.llPowerBalanceTestHelp).visibility = 8
                          binding.llSetups1.findViewById<Button>(R.id.btShowPowerBalanceTestHelp).visibility = 0
                        } else if (v == binding.llSetups1.findViewById<View>(R.id.btStartPowerBalanceTest)) {
                          // All three arrays are reset to zeros, so the results text that the
                          // receiver prints during the run starts clean rather than showing an
                          // earlier run.
                          this.avIdleRPM = arrayOf<Float>(0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f)
                          this.avIdleIACV = arrayOf<Float>(0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f)
                          this.maxDropRPM = arrayOf<Float>(0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f)
                          binding.llSetups1.findViewById<Button>(R.id.btStartPowerBalanceTest).visibility = 8
                          binding.llSetups1.findViewById<LinearLayout>(R.id.llBits).visibility = 8
                          binding.llSetups1.findViewById<Button>(R.id.btStopPowerBalanceTest).visibility = 0
                          // enabledCyls is rebuilt from the eight switches. The second results row
                          // is hidden first and shown again by any of switches 4 to 7.
                          this.enabledCyls = arrayOf(false, false, false, false, false, false, false, false)
                          if (binding.llSetups1.findViewById<SwitchCompat>(R.id.swBit0).isChecked) {
                            this.enabledCyls[0] = true
                          }

                          if (binding.llSetups1.findViewById<SwitchCompat>(R.id.swBit1).isChecked) {
                            this.enabledCyls[1] = true
                          }

                          if (binding.llSetups1.findViewById<SwitchCompat>(R.id.swBit2).isChecked) {
                            this.enabledCyls[2] = true
                          }

                          if (binding.llSetups1.findViewById<SwitchCompat>(R.id.swBit3).isChecked) {
                            this.enabledCyls[3] = true
                          }

                          binding.llSetups1.findViewById<LinearLayout>(R.id.llPowerBalanceTestResults58).visibility = 8
                          if (binding.llSetups1.findViewById<SwitchCompat>(R.id.swBit4).isChecked) {
                            this.enabledCyls[4] = true
                            binding.llSetups1.findViewById<LinearLayout>(R.id.llPowerBalanceTestResults58).visibility = 0
                          }

                          if (binding.llSetups1.findViewById<SwitchCompat>(R.id.swBit5).isChecked) {
                            this.enabledCyls[5] = true
                            binding.llSetups1.findViewById<LinearLayout>(R.id.llPowerBalanceTestResults58).visibility = 0
                          }

                          if (binding.llSetups1.findViewById<SwitchCompat>(R.id.swBit6).isChecked) {
                            this.enabledCyls[6] = true
                            binding.llSetups1.findViewById<LinearLayout>(R.id.llPowerBalanceTestResults58).visibility = 0
                          }

                          if (binding.llSetups1.findViewById<SwitchCompat>(R.id.swBit7).isChecked) {
                            this.enabledCyls[7] = true
                            binding.llSetups1.findViewById<LinearLayout>(R.id.llPowerBalanceTestResults58).visibility = 0
                          }

                          // This uses the same single-use rule as the IACV check: a task that is
                          // not PENDING or was cancelled is replaced before execute.
                          if (this.atPowerBalanceTest.status != AsyncTask.Status.PENDING || this.atPowerBalanceTest.isCancelled) {
                            if (this.atPowerBalanceTest.status == AsyncTask.Status.RUNNING) {
                              this.atPowerBalanceTest.cancel(true)
                            }

                            this.atPowerBalanceTest = ATPowerBalanceTest()
                          }

                          this.atPowerBalanceTest.execute()
                        } else if (v == binding.llSetups1.findViewById<View>(R.id.btStopPowerBalanceTest)) {
                          binding.llSetups1.findViewById<Button>(R.id.btStartPowerBalanceTest).visibility = 0
                          binding.llSetups1.findViewById<LinearLayout>(R.id.llBits).visibility = 0
                          binding.llSetups1.findViewById<Button>(R.id.btStopPowerBalanceTest).visibility = 8
                          binding.llSetups1.findViewById<ProgressBar>(R.id.pbPowerBalanceTest).visibility = 8
                          this.atPowerBalanceTest.cancel(true)
                          this.SendATCommand("")
                        } else if (v == this.binding.btStartO2CheckMode) {
                          this.show(this.showO2Check)
                        } else if (v == this.binding.btShowO2CheckHelp) {
                          this.binding.llO2CheckHelp.visibility = View.VISIBLE
                          this.binding.btShowO2CheckHelp.visibility = View.GONE
                        } else if (v != this.binding.btHideO2CheckHelp) {
                          // Clearing the pause flag and the start time restarts the 15 s timing on
                          // the next broadcast inside the RPM band.
                          if (v == this.binding.btO2CheckAgain) {
                            this.binding.btO2CheckAgain.visibility = View.GONE
                            this.o2checkPause = false
                            this.o2checkStartTime = 0L
                            this.binding.pbO2CheckTime.progress = 0
                          } else if (v != this.binding.rbHO2S1B1) {
                            if (v != this.binding.rbHO2S1B2) {
                              if (v == this.binding.btStartClearFT) {
                                this.show(this.showCLEARFT)
                              } else if (v == binding.llSetups1.findViewById<View>(R.id.btShowClearFTHelp)) {
                                binding.llSetups1.findViewById<LinearLayout>(R.id.llClearFTHelp).visibility = View.VISIBLE
                                binding.llSetups1.findViewById<Button>(R.id.btShowClearFTHelp).visibility = View.GONE
                              } else if (v == binding.llSetups1.findViewById<View>(R.id.btHideClearFTHelp)) {
                                binding.llSetups1.findViewById<LinearLayout>(R.id.llClearFTHelp).visibility = View.GONE
                                binding.llSetups1.findViewById<Button>(R.id.btShowClearFTHelp).visibility = View.VISIBLE
                              } else if (v == binding.llSetups1.findViewById<View>(R.id.btStartClearFTProgram)) {
                                // This dialog uses android.app.AlertDialog, while the start dialog
                                // uses the androidx one. Ok sends "0A8B00" and then the empty
                                // command.
                                val builder = android.app.AlertDialog.Builder(this)
                                builder.setTitle(R.string.startResetFuelTrim)

                                builder.setPositiveButton("Ok") { _: DialogInterface?, _: Int ->
                                  this.SendATCommand("0A8B00")
                                  // The empty command is sent from a new thread after
                                  // utils.sleepms(500), so the wait does not hold up the dialog
                                  // callback.
                                  Thread {
                                    this.utils.sleepms(500)
                                    this.SendATCommand("")
                                  }.start()
                                }

                                builder.setNegativeButton("Cancel") { _: DialogInterface?, _: Int -> }
                                builder.show()
                              } else if (v == this.binding.btStartPurgeSparkPlugsMode) {
                                this.show(this.showPURGESPARKPLUGS)
                              } else if (v == binding.llSetups1.findViewById<View>(R.id.btShowPurgeSparkPlugsHelp)) {
                                binding.llSetups1.findViewById<LinearLayout>(R.id.llPurgeSparkPlugsHelp).visibility = 0
                                binding.llSetups1.findViewById<Button>(R.id.btShowPurgeSparkPlugsHelp).visibility = 8
                              } else if (v == binding.llSetups1.findViewById<View>(R.id.btHidePurgeSparkPlugsHelp)) {
                                binding.llSetups1.findViewById<LinearLayout>(R.id.llPurgeSparkPlugsHelp).visibility = 8
                                binding.llSetups1.findViewById<Button>(R.id.btShowPurgeSparkPlugsHelp).visibility = 0
                              } else if (v == binding.llSetups1.findViewById<View>(R.id.btStartPurgeSparkPlugs)) {
                                // Start is disabled and Stop enabled until Stop is pressed. The
                                // receiver's purge branch checks Stop's enabled state when
                                // deciding whether to resend the command.
                                binding.llSetups1.findViewById<Button>(R.id.btStartPurgeSparkPlugs).isEnabled = false
                                binding.llSetups1.findViewById<Button>(R.id.btStopPurgeSparkPlugs).isEnabled = true
                                if (binding.llSetups1.findViewById<RadioButton>(R.id.rb3Cyls).isChecked) {
                                  // The command is "0A" + atPB + a suffix fixed for each radio
                                  // button. For example, atPB "B3" with rb4Cyls checked gives
                                  // "0AB30F".
                                  this.SendATCommand("0A" + this.atPB + "07")
                                }

                                if (binding.llSetups1.findViewById<RadioButton>(R.id.rb4Cyls).isChecked) {
                                  this.SendATCommand("0A" + this.atPB + "0F")
                                }

                                if (binding.llSetups1.findViewById<RadioButton>(R.id.rb6Cyls).isChecked) {
                                  this.SendATCommand("0A" + this.atPB + "3F")
                                }

                                if (binding.llSetups1.findViewById<RadioButton>(R.id.rb8Cyls).isChecked) {
                                  this.SendATCommand("0A" + this.atPB + "FF")
                                }
                              } else if (v == binding.llSetups1.findViewById<View>(R.id.btStopPurgeSparkPlugs)) {
                                // Swaps the buttons back and sends the empty command. The receiver
                                // stops resending once Stop is disabled.
                                binding.llSetups1.findViewById<Button>(R.id.btStopPurgeSparkPlugs).isEnabled = false
                                binding.llSetups1.findViewById<Button>(R.id.btStartPurgeSparkPlugs).isEnabled = true
                                this.SendATCommand("")
                              }
                            } else {
                              // Selecting the second sensor changes both the reading name and the
                              // id. readOnlyPids is rebuilt as "0001" plus that id, the same list
                              // that show(showO2Check) builds.
                              this.O2 = "HO2S1-R"
                              this.O2Pid = "0A"
                              this.readOnlyPids = arrayOf("0001", this.O2Pid)
                              this.utils.SendBroadcastCMD(this.application, "ReadOnlyPids", this.readOnlyPids, 0)
                            }
                          } else {
                            // Switches back to the first sensor's name and id, and rebroadcasts
                            // the shortened list in the same way.
                            this.O2 = "HO2S1"
                            this.O2Pid = "09"
                            this.readOnlyPids = arrayOf("0001", this.O2Pid)
                            this.utils.SendBroadcastCMD(this.application, "ReadOnlyPids", this.readOnlyPids, 0)
                          }
                        } else {
                          this.binding.llO2CheckHelp.visibility = View.GONE
                          this.binding.btShowO2CheckHelp.visibility = View.VISIBLE
                        }
                      } else {
                        // Reads the stored target without the 50 subtraction, so the labels return
                        // to the saved value. Example: 700 gives 750, 650, 800 and 600.
                        this.targetIDLERPM = this.sPref.getInt("targetIDLERPM", 0)
                        this.binding.tvRPMMax.text = (this.targetIDLERPM + 50).toString()
                        this.binding.tvRPMMin.text = (this.targetIDLERPM - 50).toString()
                        this.binding.tvRPMMaxWarm.text = (this.targetIDLERPM + 100).toString()
                        this.binding.tvRPMMinWarm.text = (this.targetIDLERPM - 100).toString()
                        this.SendATCommand("")
                        this.binding.btActIDLEITAdj.visibility = View.VISIBLE
                        this.binding.btActIDLEAdj.visibility = View.VISIBLE
                        this.binding.btDeactIDLEITAdj.visibility = View.GONE
                        this.binding.btDeactIDLEAdj.visibility = View.GONE
                        this.binding.btActITAdj.isEnabled = true
                      }
                    }

                    return
                  }
                }
              }
            }
          }
        }
      }
    }

    // Reached only by the eight back buttons listed in the negated chain above.
    this.show(this.showSetupList)
  }

    /**
     * From basic info the activity finishes. From a TPS pane it goes to the setup list if
     * btTPSBack1 is enabled, which the receiver allows only when the start conditions hold, and
     * otherwise to basic info. The setup list goes to basic info, and every other pane goes to the
     * setup list.
     */
    override fun onBackPressed() {
        if (showMode == showBasicInfo) {
            finish()
        } else if (showMode == showTPSSetup || showMode == showTPS1ConSetup || showMode == showTPS2ConSetup) {
            if (binding.btTPSBack1.isEnabled) show(showSetupList) else show(showBasicInfo)
        } else show(if (showMode == showSetupList) showBasicInfo else showSetupList)
    }

    /**
     * Every pane is hidden first and showMode is set before the matching branch runs. The receiver
     * therefore checks the new mode's names from the next broadcast on.
     */
    fun show(showmode: Int) {
        binding.llBasicInfo.visibility = View.GONE
        binding.llSetups.visibility = View.GONE
        binding.llTPSSetup.visibility = View.GONE
        binding.llTPSSetup1Con.visibility = View.GONE
        binding.llTPSSetup2Con.visibility = View.GONE
        binding.llBaseIDLEITSetup.visibility = View.GONE
        binding.llSetupList.visibility = View.GONE
        binding.llIACVCheck.visibility = View.GONE
        binding.llO2Check.visibility = View.GONE
        binding.llSetups1.findViewById<LinearLayout>(R.id.llClearFT).visibility = View.GONE
        binding.llSetups1.findViewById<LinearLayout>(R.id.llPowerBalanceTest).visibility =
            View.GONE
        binding.llSetups1.findViewById<LinearLayout>(R.id.llPurgeSparkPlugs).visibility =
            View.GONE
        showMode = showmode
        if (showmode == showBasicInfo) {
            binding.llBasicInfo.visibility = View.VISIBLE
            // The list for basic info: "0001", "08" and "13".
            readOnlyPids = arrayOf("0001", "08", "13")
            utils.SendBroadcastCMD(application, "ReadOnlyPids", readOnlyPids, 0)
        } else if (showmode == showSetupList) {
            // Re-reads the stored target, so a shift made by the idle adjust button is undone. It
            // then cancels both tasks and sends the empty command, which makes entering the setup
            // list the common stop point for every test.
            targetIDLERPM = sPref.getInt("targetIDLERPM", 0)
            binding.tvRPMMax.text = (targetIDLERPM + 50).toString()
            binding.tvRPMMin.text = (targetIDLERPM - 50).toString()
            binding.tvRPMMaxWarm.text = (targetIDLERPM + 100).toString()
            binding.tvRPMMinWarm.text = (targetIDLERPM - 100).toString()
            cancelAllChecks()
            SendATCommand("")
            binding.llSetupList.visibility = View.VISIBLE
        } else if (showmode == showTPSSetup) {
            // The TPS choice pane leaves readOnlyPids as it was, and the receiver's when has no
            // branch for this mode.
            binding.llSetups.visibility = View.VISIBLE
            binding.llTPSSetup.visibility = View.VISIBLE
        } else if (showmode == showTPS2ConSetup) {
            binding.llSetups.visibility = View.VISIBLE
            binding.llTPSSetup2Con.visibility = View.VISIBLE
            // Each test pane assigns its id list before broadcasting. The receiver's matching
            // branch resends this same list when an expected reading name is missing from a
            // broadcast.
            readOnlyPids = arrayOf("0001", "08", "0D", "13", "37")
            utils.SendBroadcastCMD(application, "ReadOnlyPids", readOnlyPids, 0)
        } else if (showmode == showTPS1ConSetup) {
            binding.llSetups.visibility = View.VISIBLE
            binding.llTPSSetup1Con.visibility = View.VISIBLE
            readOnlyPids = arrayOf("0001", "08", "0D", "13")
            utils.SendBroadcastCMD(application, "ReadOnlyPids", readOnlyPids, 0)
        } else if (showmode == showBaseIDLEITSetup) {
            binding.llSetups.visibility = View.VISIBLE
            binding.llBaseIDLEITSetup.visibility = View.VISIBLE
            readOnlyPids = arrayOf("0001", "13", "16", "17", "18")
            utils.SendBroadcastCMD(application, "ReadOnlyPids", readOnlyPids, 0)
        } else if (showmode == showIACVCheck) {
            binding.llSetups.visibility = View.VISIBLE
            binding.llIACVCheck.visibility = View.VISIBLE
            val pids = arrayOf("0001", "08", "17", "18", "1E")
            readOnlyPids = pids
            utils.SendBroadcastCMD(application, "ReadOnlyPids", pids, 0)
            binding.llFanControl.visibility = View.VISIBLE
            binding.btStartIACVCheck.visibility = View.VISIBLE
            binding.btFANECU.visibility = View.GONE
        } else if (showmode == showPowerBalance) {
            binding.llSetups.visibility = View.VISIBLE
            binding.llSetups1.findViewById<LinearLayout>(R.id.llPowerBalanceTest).visibility =
                View.VISIBLE
            val pids = arrayOf("0001", "17", "18")
            readOnlyPids = pids
            utils.SendBroadcastCMD(application, "ReadOnlyPids", pids, 0)
            binding.llSetups1.findViewById<Button>(R.id.btStartPowerBalanceTest).visibility =
                View.VISIBLE
        } else if (showmode == showO2Check) {
            binding.llSetups.visibility = View.VISIBLE
            binding.llO2Check.visibility = View.VISIBLE
            // Uses the current O2Pid, so the sensor chosen with the radio buttons carries over
            // when the pane is reopened.
            val pids = arrayOf("0001", O2Pid,)
            readOnlyPids = pids
            utils.SendBroadcastCMD(application, "ReadOnlyPids", pids, 0)
        } else if (showmode == showCLEARFT) {
            binding.llSetups.visibility = View.VISIBLE
            binding.llSetups1.findViewById<LinearLayout>(R.id.llClearFT).visibility = View.VISIBLE
            // The fuel trim pane's list omits "0001", and the receiver's CLEARFT branch checks
            // only fuel trim names.
            readOnlyPids = arrayOf("1A", "1B", "1C", "1D")
            val pids = readOnlyPids
            utils.SendBroadcastCMD(application, "ReadOnlyPids", pids, 0)
        } else if (showmode == showPURGESPARKPLUGS) {
            binding.llSetups.visibility = View.VISIBLE
            binding.llSetups1.findViewById<LinearLayout>(R.id.llPurgeSparkPlugs).visibility =
            View.VISIBLE
            // The purge pane requests only "0B", and its receiver branch checks for "VHCL SPEED
            // SE".
            readOnlyPids = arrayOf("0B")
            val pids = readOnlyPids
            utils.SendBroadcastCMD(application, "ReadOnlyPids", pids, 0)
        }
    }

    /**
     * The id list is resent before the receiver is registered, and "ETVisible" 1 is sent after it.
     * super.onResume runs last.
     */
    override fun onResume() {
        utils.SendBroadcastCMD(application, "ReadOnlyPids", readOnlyPids, 0)
        LocalBroadcastManager.getInstance(this)
            .registerReceiver(breconToolListener, utils.intFilt)
        utils.SendBroadcastCMD(application, "ETVisible", 1, 0)
        super.onResume()
    }

    /**
     * The receiver is unregistered first, so no redraw runs while paused. "SetEnabledPids" gets an
     * array holding one empty string, and the empty command follows on a new thread after
     * utils.sleepms(500).
     */
    override fun onPause() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(breconToolListener)
        utils.SendBroadcastCMD(application, "SetEnabledPids", arrayOf(""), 0)
        val thread = Thread {
            utils.sleepms(500)
            SendATCommand("")
        }
        thread.start()
        utils.SendBroadcastCMD(application, "ETVisible", 0, 0)
        super.onPause()
    }

    /**
     * Every command in the activity goes through here as the value of the "ActiveTest" key. It is
     * called from click handlers, dialog callbacks, helper threads and both tasks.
     */
    fun SendATCommand(cmd: String) {
            utils.SendBroadcastCMD(application, "ActiveTest", cmd, 0)
    }

    /**
     * cancel(true) is called on both current instances whatever their status. A task cancelled
     * while PENDING is replaced before its next run by the status check in btClicks.
     */
    private fun cancelAllChecks() {
        atIACVCheck.cancel(true)
        atPowerBalanceTest.cancel(true)
    }

    /**
     * Looks up the first occurrence of the name and reads floatValues at that index, and returns
     * 0f when the name is absent. Example: names ["ENG SPEED", "COOLANT TEMP"] with floatValues
     * [712.0, 85.0] gives 85.0 for "COOLANT TEMP" and 0f for "COOLING FAN".
     */
    private fun getFloatValue(param: String): Float {
        return if (names.contains(param)) floatValues[names.indexOf(param)] else 0f
    }

    /**
     * Works only through shared fields. It sends step commands, waits until the iacv field written
     * by the receiver matches the step, and stores the rpm field.
     */
    private inner class ATIACVCheck : AsyncTask<Void, Void, Void>() {
        @Deprecated("Deprecated in Java")
        override fun onPreExecute() {
            // A fresh array and a step of 100 let a re-run start clean. The old results block is
            // hidden until onPostExecute fills it again.
            arrIACVCheck = FloatArray(101) { 0.0f }
            iacvCheckStep = 100
            binding.pbIACVCheck.visibility = View.VISIBLE
            binding.pbIACVCheck.progress = 0
            binding.llIACVCheckResults.visibility = View.GONE
            super.onPreExecute()
        }

        /**
         * The loop ends on cancel, once step 0 has been recorded and the step reaches -1, or when
         * rpm is 0 or less. That includes a start before any broadcast has arrived, since rpm
         * starts at 0f.
         */
        override fun doInBackground(vararg params: Void?): Void? {
            // Step the IACV down from 100 to 0, recording the RPM once the valve reaches each step
            while (!isCancelled && iacvCheckStep >= 0 && rpm > 0) {
                // The reported reading must equal the step exactly as a float. Until it does, the
                // else branch resends the step every 500 ms.
                if (iacv == iacvCheckStep.toFloat()) {
                    // The end steps 100 and 0 are held for 5 s and every step between for 1 s. A
                    // full run waits at least 99 × 1 + 2 × 5 = 109 s, plus the time the valve
                    // takes to reach each step.
                    if (iacv == 100f || iacv == 0f)
                        utils.sleepms(5000)
                    else
                        utils.sleepms(1000)
                    // The rpm is stored at the step's own index, so slot 0 holds the reading at
                    // step 0.
                    arrIACVCheck[iacvCheckStep] = rpm
                    iacvCheckStep--
                } else {
                    // With "84" the step is sent doubled (step 50 sends 100), with "85" it is sent
                    // as is; any other value sends nothing. The valve reports a new step one poll
                    // later at the earliest, so the loop pauses between sends.
                    if (atIACV == "84")
                        SendATCommand("0A$atIACV" + utils.ByteToHexStr(utils.ItoB(iacvCheckStep * 2)))
                    if (atIACV == "85")
                        SendATCommand("0A$atIACV" + utils.ByteToHexStr(utils.ItoB(iacvCheckStep)))
                    utils.sleepms(500)
                }
                // Example: after step 60 is recorded, iacvCheckStep is 59 and the bar shows 100 −
                // 59 = 41.
                onProgressUpdate()
            }
            return null
        }


        @Deprecated("Deprecated in Java")
        override fun onPostExecute(result: Void?) {
            // Restores the start button and fan panel, whether the loop finished or stopped early.
            binding.pbIACVCheck.visibility = View.GONE
            binding.llFanControl.visibility = View.VISIBLE
            binding.btStartIACVCheck.visibility = View.VISIBLE
            binding.btStopIACVCheck.visibility = View.GONE
            val series = seriesIACVCheck
            // All 101 steps are appended from 0 to 100, and the limit of 101 keeps every point.
            // Steps never reached keep 0.
            series.resetData(emptyArray())
            for (i in 0..100)
                series.appendData(DataPoint(i.toDouble(), arrIACVCheck[i].toDouble()), true, 101)
            binding.grIACVResults.viewport.setMinY(0.0)
            // The Y maximum is the next multiple of 500 above the highest RPM. For 1730, 1730 /
            // 500 = 3 and (1 + 3) × 500 = 2000. A value of exactly 1500 also gives 2000.
            binding.grIACVResults.viewport.setMaxY((1 + (series.highestValueY.toInt() / 500)) * 500.0)
            binding.grIACVResults.viewport.setMinX(0.0)
            binding.grIACVResults.viewport.setMaxX(101.0)
            // The ratio text joins the RPM recorded at step 0 and the highest RPM over all steps,
            // each to one decimal, between the iacvratio and minus strings.
            binding.tvIACVRatio.text =
                resources.getString(R.string.iacvratio) + String.format(
                    "%.1f",
                    arrIACVCheck[0]
                ) + resources.getString(R.string.minus) + String.format(
                    "%.1f",
                    series.highestValueY
                )
            binding.llIACVCheckResults.visibility = View.VISIBLE
            // Sends the empty command after the results are drawn.
            SendATCommand("")
            super.onPostExecute(result)
        }

        @Deprecated("Deprecated in Java")
        override fun onProgressUpdate(vararg values: Void?) {
            // Progress counts the steps already recorded, from 0 up to 101 after the last one.
            binding.pbIACVCheck.progress = (100 - iacvCheckStep).toInt()
            super.onProgressUpdate()
        }
    }

    // Steps through 20 s test periods; a disabled cylinder's periods are skipped by shifting the start time
    private inner class ATPowerBalanceTest : AsyncTask<Void, Void, Void>() {

        /**
         * Samples of the current 20 s period. They are summarised into slot n − 1 and cleared when
         * period n begins.
         */
        private val alAVRPM = ArrayList<Float>()
        private val alAVIACV = ArrayList<Float>()
        /**
         * oldTimePeriod starts at 0, the same as period 0. On a fresh task the period-0 change
         * block therefore does not run until the loop reaches period 1.
         */
        private var oldTimePeriod: Int = 0
        private var currentTimePeriod: Int = 0  //0-16

        @Deprecated("Deprecated in Java")
        override fun onPreExecute() {
            // The bar max of 330 matches the 330000 ms loop limit, because the receiver sets the
            // progress in whole seconds.
            val pb = binding.llSetups1.findViewById<ProgressBar>(R.id.pbPowerBalanceTest)
            pb.visibility = View.VISIBLE
            pb.progress = 0
            pb.max = 330
            seriesRPMPowerBalanceTest.resetData(emptyArray())
            seriesIACVPowerBalanceTest.resetData(emptyArray())
            // The start time is the clock reading at launch. Skips move it back in 20000 ms steps,
            // never forward.
            powerBalanceTestStartTime = Calendar.getInstance().timeInMillis
            powerBalanceTestCurrentTime = 0
            super.onPreExecute()
        }

        override fun doInBackground(vararg params: Void?): Void? {
            // Each pass recomputes elapsed time, runs the change block of at most one matching
            // period, records one sample, waits 100 ms and loops. The limit counts skipped time
            // too, so skipping shortens the real run.
            while (!isCancelled && powerBalanceTestCurrentTime <= 330000) {
                powerBalanceTestCurrentTime = Calendar.getInstance().timeInMillis - powerBalanceTestStartTime

                if (powerBalanceTestCurrentTime <= 20000) { //start
                    currentTimePeriod = 0
                    if (oldTimePeriod != currentTimePeriod) {
                        alAVRPM.clear()
                        alAVIACV.clear()
                        oldTimePeriod = currentTimePeriod
                        if (!enabledCyls[0]) {
                            powerBalanceTestStartTime = powerBalanceTestStartTime - 20000
                        }
                    }
                }

                // Odd periods 1 to 15 send "0A" + atPB + a suffix that doubles per cylinder, from
                // 01 up to 80. Even periods from 2 send the empty command. Entering a period whose
                // cylinder is disabled moves the start back instead. Example: with enabledCyls[0]
                // false, entering period 1 at about 20.1 s makes the next pass read about 40.1 s
                // and land in period 2.
                if (powerBalanceTestCurrentTime > 20000 && powerBalanceTestCurrentTime <= 40000) { //measure cyl1 only
                    currentTimePeriod = 1
                    if (currentTimePeriod != oldTimePeriod) {
                        if (!enabledCyls[0]) {
                            powerBalanceTestStartTime = powerBalanceTestStartTime - 20000
                        } else {
                            SendATCommand("0A" + atPB + "01")
                        }

                        // Summary of the samples just finished. Slot 0 holds the average RPM, the
                        // last IACV value and the drop from the average to the lowest RPM.
                        // Example: 700, 690 and 640 give an average of 676.7 and a drop of 36.7.
                        if (enabledCyls[0] && alAVRPM.isNotEmpty() && alAVIACV.isNotEmpty()) {
                            avIdleRPM[0] = alAVRPM.average().toFloat()
                            avIdleIACV[0] = alAVIACV.last()
                            maxDropRPM[0] = avIdleRPM[0] - alAVRPM.min()!!

                        }
                        alAVRPM.clear()
                        alAVIACV.clear()
                        oldTimePeriod = currentTimePeriod
                    }
                }

                // Slot 1 holds period 1's samples. The results text shows its drop as cylinder 1's
                // value and its last IACV as cylinder 1's third figure.
                if (powerBalanceTestCurrentTime > 40000 && powerBalanceTestCurrentTime <= 60000) {
                    currentTimePeriod = 2
                    if (currentTimePeriod != oldTimePeriod) {
                        if (!enabledCyls[1]) {
                            powerBalanceTestStartTime = powerBalanceTestStartTime - 20000
                        } else {
                            SendATCommand("")
                        }
                        if (enabledCyls[0] && alAVRPM.isNotEmpty() && alAVIACV.isNotEmpty()) {
                            avIdleRPM[1] = alAVRPM.average().toFloat()
                            avIdleIACV[1] = alAVIACV.last()
                            maxDropRPM[1] = avIdleRPM[1] - alAVRPM.min()!!
                        }
                        alAVRPM.clear()
                        alAVIACV.clear()
                        oldTimePeriod = currentTimePeriod
                    }
                }

                // Period 3 sends cylinder 2's command and files period 2's samples into slot 2,
                // the reference values shown for cylinder 2.
                if (powerBalanceTestCurrentTime > 60000 && powerBalanceTestCurrentTime <= 80000) { //measure cyl2 only
                    currentTimePeriod = 3
                    if (currentTimePeriod != oldTimePeriod) {
                        if (!enabledCyls[1]) {
                            powerBalanceTestStartTime = powerBalanceTestStartTime - 20000
                        } else {
                            SendATCommand("0A" + atPB + "02")
                        }
                        if (enabledCyls[1] && alAVRPM.isNotEmpty() && alAVIACV.isNotEmpty()) {
                            avIdleRPM[2] = alAVRPM.average().toFloat()
                            avIdleIACV[2] = alAVIACV.last()
                            maxDropRPM[2] = avIdleRPM[2] - alAVRPM.min()!!
                        }
                        alAVRPM.clear()
                        alAVIACV.clear()
                        oldTimePeriod = currentTimePeriod
                    }
                }

                if (powerBalanceTestCurrentTime > 80000 && powerBalanceTestCurrentTime <= 100000) {
                    currentTimePeriod = 4
                    if (currentTimePeriod != oldTimePeriod) {
                        if (!enabledCyls[2]) {
                            powerBalanceTestStartTime = powerBalanceTestStartTime - 20000
                        } else {
                            SendATCommand("")
                        }
                        if (enabledCyls[1] && alAVRPM.isNotEmpty() && alAVIACV.isNotEmpty()) {
                            avIdleRPM[3] = alAVRPM.average().toFloat()
                            avIdleIACV[3] = alAVIACV.last()
                            maxDropRPM[3] = avIdleRPM[3] - alAVRPM.min()!!
                        }
                        alAVRPM.clear()
                        alAVIACV.clear()
                        oldTimePeriod = currentTimePeriod
                    }
                }

                // Periods 5, 7, 9, 11, 13 and 15 repeat the same pattern for cylinders 3 to 8,
                // with slot n − 1 filled on entry to period n.
                if (powerBalanceTestCurrentTime > 100000 && powerBalanceTestCurrentTime <= 120000) { //measure cyl3 only
                    currentTimePeriod = 5
                    if (currentTimePeriod != oldTimePeriod) {
                        if (!enabledCyls[2]) {
                            powerBalanceTestStartTime = powerBalanceTestStartTime - 20000
                        } else {
                            SendATCommand("0A" + atPB + "04")
                        }
                        if (enabledCyls[2] && alAVRPM.isNotEmpty() && alAVIACV.isNotEmpty()) {
                            avIdleRPM[4] = alAVRPM.average().toFloat()
                            avIdleIACV[4] = alAVIACV.last()
                            maxDropRPM[4] = avIdleRPM[4] - alAVRPM.min()!!
                        }
                        alAVRPM.clear()
                        alAVIACV.clear()
                        oldTimePeriod = currentTimePeriod
                    }
                }

                if (powerBalanceTestCurrentTime > 120000 && powerBalanceTestCurrentTime <= 140000) {
                    currentTimePeriod = 6
                    if (currentTimePeriod != oldTimePeriod) {
                        if (!enabledCyls[3]) {
                            powerBalanceTestStartTime = powerBalanceTestStartTime - 20000
                        } else {
                            SendATCommand("")
                        }
                        if (enabledCyls[2] && alAVRPM.isNotEmpty() && alAVIACV.isNotEmpty()) {
                            avIdleRPM[5] = alAVRPM.average().toFloat()
                            avIdleIACV[5] = alAVIACV.last()
                            maxDropRPM[5] = avIdleRPM[5] - alAVRPM.min()!!
                        }
                        alAVRPM.clear()
                        alAVIACV.clear()
                        oldTimePeriod = currentTimePeriod
                    }
                }

                if (powerBalanceTestCurrentTime > 140000 && powerBalanceTestCurrentTime <= 160000) { //measure cyl4 only
                    currentTimePeriod = 7
                    if (currentTimePeriod != oldTimePeriod) {
                        if (!enabledCyls[3]) {
                            powerBalanceTestStartTime = powerBalanceTestStartTime - 20000
                        } else {
                            SendATCommand("0A" + atPB + "08")
                        }
                        if (enabledCyls[3] && alAVRPM.isNotEmpty() && alAVIACV.isNotEmpty()) {
                            avIdleRPM[6] = alAVRPM.average().toFloat()
                            avIdleIACV[6] = alAVIACV.last()
                            maxDropRPM[6] = avIdleRPM[6] - alAVRPM.min()!!
                        }
                        alAVRPM.clear()
                        alAVIACV.clear()
                        oldTimePeriod = currentTimePeriod
                    }
                }

                if (powerBalanceTestCurrentTime > 160000 && powerBalanceTestCurrentTime <= 180000) {
                    currentTimePeriod = 8
                    if (currentTimePeriod != oldTimePeriod) {
                        if (!enabledCyls[4]) {
                            powerBalanceTestStartTime = powerBalanceTestStartTime - 20000
                        } else {
                            SendATCommand("")
                        }
                        if (enabledCyls[3] && alAVRPM.isNotEmpty() && alAVIACV.isNotEmpty()) {
                            avIdleRPM[7] = alAVRPM.average().toFloat()
                            avIdleIACV[7] = alAVIACV.last()
                            maxDropRPM[7] = avIdleRPM[7] - alAVRPM.min()!!
                        }
                        alAVRPM.clear()
                        alAVIACV.clear()
                        oldTimePeriod = currentTimePeriod
                    }
                }

                if (powerBalanceTestCurrentTime > 180000 && powerBalanceTestCurrentTime <= 200000) { //measure cyl5 only
                    currentTimePeriod = 9
                    if (currentTimePeriod != oldTimePeriod) {
                        if (!enabledCyls[4]) {
                            powerBalanceTestStartTime = powerBalanceTestStartTime - 20000
                        } else {
                            SendATCommand("0A" + atPB + "10")
                        }
                        if (enabledCyls[4] && alAVRPM.isNotEmpty() && alAVIACV.isNotEmpty()) {
                            avIdleRPM[8] = alAVRPM.average().toFloat()
                            avIdleIACV[8] = alAVIACV.last()
                            maxDropRPM[8] = avIdleRPM[8] - alAVRPM.min()!!
                        }
                        alAVRPM.clear()
                        alAVIACV.clear()
                        oldTimePeriod = currentTimePeriod
                    }
                }

                if (powerBalanceTestCurrentTime > 200000 && powerBalanceTestCurrentTime <= 220000) {
                    currentTimePeriod = 10
                    if (currentTimePeriod != oldTimePeriod) {
                        if (!enabledCyls[5]) {
                            powerBalanceTestStartTime = powerBalanceTestStartTime - 20000
                        } else {
                            SendATCommand("")
                        }
                        if (enabledCyls[4] && alAVRPM.isNotEmpty() && alAVIACV.isNotEmpty()) {
                            avIdleRPM[9] = alAVRPM.average().toFloat()
                            avIdleIACV[9] = alAVIACV.last()
                            maxDropRPM[9] = avIdleRPM[9] - alAVRPM.min()!!
                        }
                        alAVRPM.clear()
                        alAVIACV.clear()
                        oldTimePeriod = currentTimePeriod
                    }
                }

                if (powerBalanceTestCurrentTime > 220000 && powerBalanceTestCurrentTime <= 240000) { //measure cyl6 only
                    currentTimePeriod = 11
                    if (currentTimePeriod != oldTimePeriod) {
                        if (!enabledCyls[5]) {
                            powerBalanceTestStartTime = powerBalanceTestStartTime - 20000
                        } else {
                            SendATCommand("0A" + atPB + "20")
                        }
                        if (enabledCyls[5] && alAVRPM.isNotEmpty() && alAVIACV.isNotEmpty()) {
                            avIdleRPM[10] = alAVRPM.average().toFloat()
                            avIdleIACV[10] = alAVIACV.last()
                            maxDropRPM[10] = avIdleRPM[10] - alAVRPM.min()!!
                        }
                        alAVRPM.clear()
                        alAVIACV.clear()
                        oldTimePeriod = currentTimePeriod
                    }
                }

                if (powerBalanceTestCurrentTime > 240000 && powerBalanceTestCurrentTime <= 260000) {
                    currentTimePeriod = 12
                    if (currentTimePeriod != oldTimePeriod) {
                        if (!enabledCyls[6]) {
                            powerBalanceTestStartTime = powerBalanceTestStartTime - 20000
                        } else {
                            SendATCommand("")
                        }
                        if (enabledCyls[5] && alAVRPM.isNotEmpty() && alAVIACV.isNotEmpty()) {
                            avIdleRPM[11] = alAVRPM.average().toFloat()
                            avIdleIACV[11] = alAVIACV.last()
                            maxDropRPM[11] = avIdleRPM[11] - alAVRPM.min()!!
                        }
                        alAVRPM.clear()
                        alAVIACV.clear()
                        oldTimePeriod = currentTimePeriod
                    }
                }

                if (powerBalanceTestCurrentTime > 260000 && powerBalanceTestCurrentTime <= 280000) { //measure cyl7 only
                    currentTimePeriod = 13
                    if (currentTimePeriod != oldTimePeriod) {
                        if (!enabledCyls[6]) {
                            powerBalanceTestStartTime = powerBalanceTestStartTime - 20000
                        } else {
                            SendATCommand("0A" + atPB + "40")
                        }
                        if (enabledCyls[6] && alAVRPM.isNotEmpty() && alAVIACV.isNotEmpty()) {
                            avIdleRPM[12] = alAVRPM.average().toFloat()
                            avIdleIACV[12] = alAVIACV.last()
                            maxDropRPM[12] = avIdleRPM[12] - alAVRPM.min()!!
                        }
                        alAVRPM.clear()
                        alAVIACV.clear()
                        oldTimePeriod = currentTimePeriod
                    }
                }

                if (powerBalanceTestCurrentTime > 280000 && powerBalanceTestCurrentTime <= 300000) {
                    currentTimePeriod = 14
                    if (currentTimePeriod != oldTimePeriod) {
                        if (!enabledCyls[7]) {
                            powerBalanceTestStartTime = powerBalanceTestStartTime - 20000
                        } else {
                            SendATCommand("")
                        }
                        if (enabledCyls[6] && alAVRPM.isNotEmpty() && alAVIACV.isNotEmpty()) {
                            avIdleRPM[13] = alAVRPM.average().toFloat()
                            avIdleIACV[13] = alAVIACV.last()
                            maxDropRPM[13] = avIdleRPM[13] - alAVRPM.min()!!
                        }
                        alAVRPM.clear()
                        alAVIACV.clear()
                        oldTimePeriod = currentTimePeriod
                    }
                }

                if (powerBalanceTestCurrentTime > 300000 && powerBalanceTestCurrentTime <= 320000) { //measure cyl8 only
                    currentTimePeriod = 15
                    if (currentTimePeriod != oldTimePeriod) {
                        if (!enabledCyls[7]) {
                            powerBalanceTestStartTime = powerBalanceTestStartTime - 20000
                        } else {
                            SendATCommand("0A" + atPB + "80")
                        }
                        if (enabledCyls[7] && alAVRPM.isNotEmpty() && alAVIACV.isNotEmpty()) {
                            avIdleRPM[14] = alAVRPM.average().toFloat()
                            avIdleIACV[14] = alAVIACV.last()
                            maxDropRPM[14] = avIdleRPM[14] - alAVRPM.min()!!
                        }
                        alAVRPM.clear()
                        alAVIACV.clear()
                        oldTimePeriod = currentTimePeriod
                    }
                }
                // After 320000 ms the empty command is sent and slot 15 is filled. The loop keeps
                // sampling until 330000 ms, but nothing stores those last samples.
                if (powerBalanceTestCurrentTime > 320000) {
                    currentTimePeriod = 16
                    if (currentTimePeriod != oldTimePeriod) {
                        SendATCommand("")
                        if (enabledCyls[7] && alAVRPM.isNotEmpty() && alAVIACV.isNotEmpty()) {
                            avIdleRPM[15] = alAVRPM.average().toFloat()
                            avIdleIACV[15] = alAVIACV.last()
                            maxDropRPM[15] = avIdleRPM[15] - alAVRPM.min()!!
                        }
                        alAVRPM.clear()
                        alAVIACV.clear()
                        oldTimePeriod = currentTimePeriod
                    }
                }

                //storing current values
                alAVRPM.add(rpm)
                // Samples are added after the period handling, so the first sample of a new period
                // goes into the lists that were just cleared.
                alAVIACV.add(iacv)

                // A 100 ms wait per pass gives at most about 200 samples per 20 s period.
                utils.sleepms(100)
                // The override below only calls super. The power-balance bar is advanced by the
                // receiver instead.
                onProgressUpdate()

            }
            return null
        }

        /**
         * Restores the start controls and hides the bar. It then calls cancel(true) on the current
         * instance, so the status check in btClicks replaces it before the next run, and sends the
         * empty command.
         */
        override fun onPostExecute(result: Void?) {

            binding.llSetups1.findViewById<Button>(R.id.btStartPowerBalanceTest).visibility = View.VISIBLE
            binding.llSetups1.findViewById<LinearLayout>(R.id.llBits).visibility = View.VISIBLE
            binding.llSetups1.findViewById<Button>(R.id.btStopPowerBalanceTest).visibility = View.GONE
            binding.llSetups1.findViewById<ProgressBar>(R.id.pbPowerBalanceTest).visibility = View.GONE
            atPowerBalanceTest.cancel(true)     //stop test
            SendATCommand("")

            super.onPostExecute(result)
        }

        override fun onProgressUpdate(vararg values: Void?) {
            super.onProgressUpdate()
        }

    }

    /**
     * On every broadcast the receiver rebuilds the reading lists, checks that the current pane's
     * names are present, refreshes the shared fields, then writes to views of several panes and
     * feeds the running power-balance graph.
     */
    inner class brEconToolListener : BroadcastReceiver() {

        @SuppressLint("SetTextI18n", "DefaultLocale")
        override fun onReceive(context: Context?, intent: Intent) {
            // The lists are cleared first. A broadcast without all three arrays leaves them empty
            // and skips the readings block, but the connection texts are still handled.
            names.clear()
            values.clear()
            floatValues.clear()

            if (intent.hasExtra("Names") && intent.hasExtra("Values") && intent.hasExtra("FloatValues")) {
                // names and values get new list objects. floatValues is a val, so it is refilled
                // in place.
                names = intent.getStringArrayExtra("Names")!!.toCollection(ArrayList())
                values = intent.getStringArrayExtra("Values")!!.toCollection(ArrayList())
                floatValues.addAll(intent.getFloatArrayExtra("FloatValues")!!.toTypedArray())
                
                // The two switch options are judged by exact equality with 1f.
                val bCTPS1 = getFloatValue("CLSD THL/P SW (Opt.1)") == 1f
                val bCTPS2 = getFloatValue("CLSD THL/P SW (Opt.2)") == 1f
                val dvIT1 = getFloatValue("IGN TIMING (Opt.1)")
                val dvIT2 = getFloatValue("IGN TIMING (Opt.2)")
                val dvIT3 = getFloatValue("IGN TIMING (Opt.3)")
                val dvIT4 = getFloatValue("IGN TIMING (Opt.4)")

                // When the current mode's expected names are not all present, readOnlyPids is sent
                // again. Modes without a branch, such as the setup list and TPS choice panes,
                // never resend.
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
                    showO2Check -> if (!names.contains("ENG SPEED") || !names.contains(O2)) {
                        utils.SendBroadcastCMD(application, "ReadOnlyPids", readOnlyPids, 0)
                    }
                    showPowerBalance -> if (!names.contains("ENG SPEED") || !names.contains("IACV-AAC/V")) {
                        utils.SendBroadcastCMD(application, "ReadOnlyPids", readOnlyPids, 0)
                    }
                    showCLEARFT -> {
                        if (!names.contains("SHT FUEL TRIM") || !names.contains("LNG FUEL TRIM (Opt.1)")) { utils.SendBroadcastCMD(application, "ReadOnlyPids", readOnlyPids, 0) }
                        // The bank-2 names are required only when both bank-2 ids were listed as
                        // supported.
                        if(bFTB2Support) { if (!names.contains("SHT FUEL TRIM-R") || !names.contains("LNG FUEL TRIM-R (Opt.1)")) { utils.SendBroadcastCMD(application, "ReadOnlyPids", readOnlyPids, 0) } }
                    }
                    // When "VHCL SPEED SE" is missing, the id list is resent. After
                    // utils.sleepms(500) on a new thread, the purge command for the checked radio
                    // button is resent too, but only while the Stop button is enabled.
                    showPURGESPARKPLUGS -> {
                        if (!names.contains("VHCL SPEED SE")) {
                            utils.SendBroadcastCMD(application, "ReadOnlyPids", readOnlyPids, 0)
                            Thread{
                                utils.sleepms(500)
                                if (binding.llSetups1.findViewById<Button>(R.id.btStopPurgeSparkPlugs).isEnabled) {
                                    if (binding.llSetups1.findViewById<RadioButton>(R.id.rb3Cyls).isChecked) SendATCommand("0A${atPB}07")
                                    if (binding.llSetups1.findViewById<RadioButton>(R.id.rb4Cyls).isChecked) SendATCommand("0A${atPB}0F")
                                    if (binding.llSetups1.findViewById<RadioButton>(R.id.rb6Cyls).isChecked) SendATCommand("0A${atPB}3F")
                                    if (binding.llSetups1.findViewById<RadioButton>(R.id.rb8Cyls).isChecked) SendATCommand("0A${atPB}FF")
                                }
                            }.start()
                        }
                    }
                }

                // rpm and temp are read first, because both the switch option choice and the IT
                // option search depend on rpm.
                rpm = getFloatValue("ENG SPEED")
                temp = getFloatValue("COOLANT TEMP")

                // The option is switched only above 500 rpm and when exactly one switch reads 1.
                // Otherwise the last choice stays. Example: at 750 rpm, Opt.1 reading 0 and Opt.2
                // reading 1 select Opt.2.
                if ((rpm > 500) and (bCTPS1 or bCTPS2) and (!(bCTPS1 == bCTPS2))) {
                    if (bCTPS1) {
                        CTPS = "CLSD THL/P SW (Opt.1)"
                        StarerSig = "START SIGNAL (Opt.1)"
                    } else {
                        CTPS = "CLSD THL/P SW (Opt.2)"
                        StarerSig = "START SIGNAL (Opt.2)"
                    }
                }
                ctps = getFloatValue(CTPS) == 1f

                // Every option within 5 of baseIT is taken in turn, so the highest-numbered match
                // wins. Example: baseIT 10 with Opt.1 at 12.0 and Opt.3 at 8.0 ends on Opt.3. With
                // no match, IT keeps its previous name.
                if ((rpm > 500) and ctps) {
                    if (abs(baseIT - dvIT1) < 5) { IT = "IGN TIMING (Opt.1)" }
                    if (abs(baseIT - dvIT2) < 5) { IT = "IGN TIMING (Opt.2)" }
                    if (abs(baseIT - dvIT3) < 5) { IT = "IGN TIMING (Opt.3)" }
                    if (abs(baseIT - dvIT4) < 5) { IT = "IGN TIMING (Opt.4)" }
                }
                it = getFloatValue(IT)

                // A name missing from this broadcast sets its field to 0f.
                tpsVolt = getFloatValue("THRTL POS SEN")
                iacv = getFloatValue("IACV-AAC/V")
                fan = getFloatValue("COOLING FAN")
                o2 = getFloatValue(O2)
                abstp = getFloatValue("ABSOL TH-P/S")
                sftb1 = getFloatValue("SHT FUEL TRIM")
                sftb2 = getFloatValue("SHT FUEL TRIM-R")

                // The radio button picks the option names before the long-term trims are read.
                if (binding.llSetups1.findViewById<RadioButton>(R.id.rbFTOpt1).isChecked) {
                    LFTB1 = "LNG FUEL TRIM (Opt.1)"
                    LFTB2 = "LNG FUEL TRIM-R (Opt.1)"
                } else {
                    LFTB1 = "LNG FUEL TRIM (Opt.2)"
                    LFTB2 = "LNG FUEL TRIM-R (Opt.2)"
                }
                lftb1 = getFloatValue(LFTB1)
                lftb2 = getFloatValue(LFTB2)

                // A value above 25 switches to Opt.2 and one below −25 switches to Opt.1, and both
                // disable the radio buttons. lftb1 and lftb2 were already read under the old
                // names, so the new names take effect on the next broadcast. Example: Opt.1
                // reading 30 moves both names to Opt.2.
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

                // "0", "0.0" and "0,0" count as an unset idle RPM and colour the row red. Any
                // other text, including an empty box, colours it green.
                if ((binding.etBaseIdleRPM.text.toString() == "0") or (binding.etBaseIdleRPM.text.toString() == "0.0") or (binding.etBaseIdleRPM.text.toString() == "0,0")) {
                    binding.tvBaseIdleITInfo.setBackgroundColor(Color.rgb(125, 0, 0))
                } else {
                    binding.tvBaseIdleITInfo.setBackgroundColor(Color.rgb(0, 125, 0))
                }

                binding.tvTemp.text = String.format("%.2f", temp)
                binding.tvCTPS.text = if (ctps) "On" else "Off"
                binding.tvRPM.text = String.format("%.1f", rpm)
                // Like the TPS back buttons, this tests whether either switch option reads 1, not
                // ctps. Example: 750 rpm, 85 degrees and Opt.2 reading 1 gives true.
                enableStart = (bCTPS1 or bCTPS2) and (rpm > 500) and (temp >= 80)

                // The TPS error row appears when speed and temperature are right but the chosen
                // switch reads off.
                if (!ctps and (rpm > 500) and (temp >= 80)) {
                    binding.llTPSError.visibility = View.VISIBLE
                } else {
                    binding.llTPSError.visibility = View.GONE
                }
                if (!ctps) {
                    // The SRC_ATOP filter tints the existing background red or green without
                    // replacing the drawable.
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

                // Uses the same condition as enableStart. onBackPressed reads btTPSBack1.isEnabled
                // to choose where to go back to.
                binding.btTPSBack1.isEnabled = (bCTPS1 or bCTPS2) and (rpm > 500) and (temp >= 80)
                binding.btTPSBack2.isEnabled = (bCTPS1 or bCTPS2) and (rpm > 500) and (temp >= 80)

                binding.tvTPSVoltage1.text = String.format("%.2f", tpsVolt)
                binding.tvTPSVoltage2.text = String.format("%.2f", tpsVolt)

                // The first bar moves only while the switch is on and the voltage is at most 1.
                // Example: 0.47 V sets the progress to 47.
                if ((tpsVolt <= 1) and ctps) {
                    binding.sbTPSVolt1.progress = (tpsVolt * 100).roundToInt()
                    binding.llTPSBounds1.visibility = View.VISIBLE
                } else {
                    binding.llTPSBounds1.visibility = View.GONE
                }

                // The second bar clamps at 0 for readings of 0 or less, and sets 1000 for readings
                // above 1.
                if ((tpsVolt <= 1) and (tpsVolt > 0)) {
                    binding.sbTPSVolt2.progress = (tpsVolt * 100).roundToInt()
                } else if (tpsVolt <= 0) {
                    binding.sbTPSVolt2.progress = 0
                } else if (tpsVolt > 1) {
                    binding.sbTPSVolt2.progress = 1000
                }

                // Outside 0.35 to 0.65 the voltage failure text appears. Example: 0.30 V shows it.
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

                // Both ABSTP rows appear only when that name is in the broadcast. They are green
                // only for a reading of exactly 0f.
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

                binding.tvIACV.text = iacv.toString()
                // The IACV bar is clamped to 0 to 100. Example: 37.6 rounds to 38.
                if ((iacv <= 100) and (iacv > 0)) {
                    binding.sbIACV.progress = iacv.roundToInt()
                } else if (iacv <= 0) {
                    binding.sbIACV.progress = 0
                } else if (iacv > 100) {
                    binding.sbIACV.progress = 100
                }

                binding.tvIT.text = it.toString()
                // The bar is offset so that baseIT sits at 7 and is clamped to 0 to 14. Example:
                // reading 12.4 with baseIT 10 gives 12 − 10 + 7 = 9.
                val proIT = (it.roundToInt() - baseIT) + 7
                if ((proIT >= 0) and (proIT < 15)) {
                    binding.sbIT.progress = proIT
                } else if (proIT < 0) {
                    binding.sbIT.progress = 0
                } else {
                    binding.sbIT.progress = 14
                }

                binding.tvRPM1.text = String.format("%.1f", rpm)
                // The bar is offset so that the target sits at 500 and is clamped to 0 to 1000.
                // Example: 720 rpm with target 700 gives 520.
                val proRPM = (rpm.roundToInt() - targetIDLERPM) + 500
                if ((proRPM >= 0) and (proRPM <= 1000)) {
                    binding.sbRPM1.progress = proRPM
                } else if (proRPM < 0) {
                    binding.sbRPM1.progress = 0
                } else { binding.sbRPM1.progress = 1000 }

                binding.tvIACV1.text = iacv.toString()

                binding.tvRPM2.text = String.format("%.1f", rpm)
                binding.tvTemp1.text = String.format("%.1f", temp)
                // Any nonzero fan reading shows On.
                binding.tvFAN.text = if (fan != 0f) "On" else "Off"

                // While the IACV check runs, the temperature row keeps the frame drawable.
                // Otherwise it is tinted red outside 80 to 90, and setting the frame drawable
                // replaces the tinted background.
                if (atIACVCheck.status != AsyncTask.Status.RUNNING) {
                    if ((temp < 80) or (temp > 90)) {
                        binding.tvTemp1.background.colorFilter =  BlendModeColorFilterCompat.createBlendModeColorFilterCompat(Color.rgb(125,0,0), BlendModeCompat.SRC_ATOP)
                    } else {
                        binding.tvTemp1.background = ResourcesCompat.getDrawable(resources, android.R.drawable.alert_dark_frame, null)
                    }
                } else {
                    binding.tvTemp1.background = ResourcesCompat.getDrawable(resources, android.R.drawable.alert_dark_frame, null)
                }

                // The IACV check can start only with the fan reading 0 and the temperature from 80
                // to 90 inclusive.
                binding.btStartIACVCheck.isEnabled = (fan == 0f) and ((temp >= 80) and (temp <= 90) )

                binding.tvO2Volt.text = String.format("%.2f", o2)
                // While paused, the whole block is skipped, so the O2 texts, colours and graph
                // keep their last state.
                if (!o2checkPause) {
                    binding.tvRPM3.text = String.format("%.1f", rpm)
                    val rr = rpm.toDouble()
                    // Green inside the 1800 to 2200 band or within 50 of the target. With target
                    // 700, that second range is 650 to 750.
                    if (((1800 <= rr) and (rr <= 2200)) or ((((targetIDLERPM - 50) <= rpm) and (rpm <= (targetIDLERPM + 50))))) {
                        binding.tvRPM3.background.colorFilter = BlendModeColorFilterCompat.createBlendModeColorFilterCompat(Color.rgb(0,125,0), BlendModeCompat.SRC_ATOP)
                    } else {
                        binding.tvRPM3.background.colorFilter = BlendModeColorFilterCompat.createBlendModeColorFilterCompat(Color.rgb(125,0,0), BlendModeCompat.SRC_ATOP)
                    }

                    val currentTime = Calendar.getInstance().timeInMillis

                    // Inside the band, the first broadcast records the start time and later ones
                    // show the elapsed milliseconds. At 15000 ms the check pauses. Leaving the
                    // band resets the start time to 0, so the timing begins again.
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

                    // Keeps a sliding window of the last 10 s of samples. The sample just added
                    // stays in the window, so the list is never empty below.
                    alO2CheckData.add(DataPoint(currentTime.toDouble(), o2.toDouble()))
                    while (alO2CheckData[0].x < currentTime-10000) {
                        alO2CheckData.removeAt(0)
                    }
                    seriesO2Check.resetData(arrayOf())
                    var sum = 0.0
                    // maxVal starts at Double.MIN_VALUE, the smallest positive double, and minVal
                    // starts at Double.MAX_VALUE. Both are replaced by real samples unless every
                    // sample is 0 or below, which leaves maxVal at its start value.
                    var maxVal = Double.MIN_VALUE
                    var minVal = Double.MAX_VALUE
                    for (i in 0 until alO2CheckData.size) {
                        // Time is mapped so the newest sample sits at 10. Example: a sample 4 s
                        // old lands at (−4000 + 10000) / 1000 = 6.0. Exceptions from appendData
                        // are swallowed.
                        try { seriesO2Check.appendData(DataPoint((alO2CheckData[i].x + 10000 - currentTime)/1000, alO2CheckData[i].y), true, 5000) } catch (_: Exception) { }
                        if (alO2CheckData[i].y > maxVal) maxVal = alO2CheckData[i].y
                        if (alO2CheckData[i].y < minVal) minVal = alO2CheckData[i].y
                        sum += alO2CheckData[i].y
                    }
                    val aver = sum / alO2CheckData.size
                    binding.tvO2VoltMin.text = String.format("%.2f", minVal)
                    binding.tvO2VoltMax.text = String.format("%.2f", maxVal)
                    binding.tvO2VoltAver.text = String.format("%.2f", aver)

                    // A problem is flagged when max, min and average all lie from 0.2 to 0.4, or
                    // when max exceeds 1.
                    if ((((0.2 <= maxVal) and (maxVal <= 0.4)) and ((0.2 <= minVal) and (minVal <= 0.4)) and ((0.2 <= aver) and (aver <= 0.4))) or (maxVal > 1)) {
                        binding.tvHO2Problem.background.colorFilter = BlendModeColorFilterCompat.createBlendModeColorFilterCompat(Color.rgb(125, 0, 0), BlendModeCompat.SRC_ATOP)
                        binding.tvHO2Problem.text = resources.getText(R.string.Yes)
                    } else {
                        binding.tvHO2Problem.background.colorFilter = BlendModeColorFilterCompat.createBlendModeColorFilterCompat(Color.rgb(0, 125, 0), BlendModeCompat.SRC_ATOP)
                        binding.tvHO2Problem.text = resources.getText(R.string.No)
                    }

                    // A swing from at most 0.3 up to at least 0.6, staying at or below 1, counts
                    // as switching. The average is green within 0.15 of the midpoint. Example: max
                    // 0.8 and min 0.1 give a midpoint of 0.45, so an average of 0.5 is green.
                    if ((maxVal >= 0.6) and (minVal <= 0.3) and (maxVal <= 1)) {
                        binding.tvO2VoltMin.background.colorFilter = BlendModeColorFilterCompat.createBlendModeColorFilterCompat(Color.rgb(0, 125, 0), BlendModeCompat.SRC_ATOP)
                        binding.tvO2VoltMax.background.colorFilter = BlendModeColorFilterCompat.createBlendModeColorFilterCompat(Color.rgb(0, 125, 0), BlendModeCompat.SRC_ATOP)
                        val as0 = (maxVal + minVal) / 2
                        if ((aver > (as0 - 0.15)) and (aver < (as0 + 0.15))) {
                            binding.tvO2VoltAver.background.colorFilter =  BlendModeColorFilterCompat.createBlendModeColorFilterCompat(Color.rgb(0,125,0), BlendModeCompat.SRC_ATOP)
                        } else {
                            binding.tvO2VoltAver.background.colorFilter =  BlendModeColorFilterCompat.createBlendModeColorFilterCompat(Color.rgb(125,125,0), BlendModeCompat.SRC_ATOP)
                        }

                        // Every full move from above max − 0.1 to below min + 0.1, or back, adds
                        // 0.5, and the first excursion only sets a flag. Example: with max 0.8 and
                        // min 0.1, the sequence 0.75, 0.15, 0.78 counts 1.0.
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
                        // The count must reach 5 in the 1800 to 2200 band and 1 near the target
                        // idle. Otherwise the requirement is 0, so any count shows green.
                        val minRPM = if ((((targetIDLERPM - 50) <= rpm) and (rpm <= (targetIDLERPM + 50)))) { 1 } else { 0 }
                        val req = if ((1800 <= rr) and (rr <= 2200)) { 5 } else { minRPM }
                        if (evalCount >= req) {
                            binding.tvRtoLCount.background.colorFilter = BlendModeColorFilterCompat.createBlendModeColorFilterCompat(Color.rgb(0, 125, 0), BlendModeCompat.SRC_ATOP)
                        } else {
                            binding.tvRtoLCount.background.colorFilter = BlendModeColorFilterCompat.createBlendModeColorFilterCompat(Color.rgb(125, 0, 0), BlendModeCompat.SRC_ATOP)
                        }
                    } else {
                        // Without a full swing the count shows "?". Min and max are then judged on
                        // their own limits.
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
                    // Bounds are reset on every redraw so the fixed 0 to 10 s and 0 to 1 view is
                    // kept.
                    binding.grO2.viewport.setMinY(0.0)
                    binding.grO2.viewport.setMaxY(1.0)
                    binding.grO2.viewport.setMinX(0.0)
                    binding.grO2.viewport.setMaxX(10.0)
                }

                binding.llSetups1.findViewById<TextView>(R.id.tvRPM10).text = String.format("%.1f", rpm)
                binding.llSetups1.findViewById<TextView>(R.id.tvIACV2).text = iacv.toString()

                // Graph points and results text are added only while the power-balance task
                // reports RUNNING.
                if (atPowerBalanceTest.status == AsyncTask.Status.RUNNING) {
                    // For a disabled cylinder whose window has passed, two zero points are added,
                    // just after the last X and at the window's end, so the line drops to zero
                    // across the gap. The check on highestValueX lets this happen once per window.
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
                    // A point is plotted only while elapsed time lies in an enabled cylinder's 40
                    // s window. X is in seconds and IACV is multiplied by 10. Example: IACV 35
                    // plots at 350 on the 0 to 1600 axis.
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
                        seriesIACVPowerBalanceTest.appendData(DataPoint(powerBalanceTestCurrentTime/1000.0,iacv.toDouble()*10), false, 50000)
                    }
                    // Progress is whole seconds of elapsed time, skipped time included, which fits
                    // the bar's max of 330.
                    binding.llSetups1.findViewById<ProgressBar>(R.id.pbPowerBalanceTest).progress = powerBalanceTestCurrentTime.toInt() / 1000

                    // For cylinder k the line shows maxDropRPM[2k − 1], the drop during its cut
                    // period, then avIdleRPM[2k − 2], avIdleIACV[2k − 2] and avIdleIACV[2k − 1].
                    // For cylinder 2 that is slot 3, then slots 2, 2 and 3.
                    binding.llSetups1.findViewById<TextView>(R.id.tvPowerBalanceTestResults14).text = resources.getString(R.string.cylinder) + " 1: " + maxDropRPM[1].roundToInt() + " (" + avIdleRPM[0].roundToInt() + "/" + avIdleIACV[0].roundToInt() + "/" + avIdleIACV[1].roundToInt() + ")" + "\n" +
                                                                                             resources.getString(R.string.cylinder) + " 2: " + maxDropRPM[3].roundToInt() + " (" + avIdleRPM[2].roundToInt() + "/" + avIdleIACV[2].roundToInt() + "/" + avIdleIACV[3].roundToInt() + ")" + "\n" +
                                                                                             resources.getString(R.string.cylinder) + " 3: " + maxDropRPM[5].roundToInt() + " (" + avIdleRPM[4].roundToInt() + "/" + avIdleIACV[4].roundToInt() + "/" + avIdleIACV[5].roundToInt() + ")" + "\n" +
                                                                                             resources.getString(R.string.cylinder) + " 4: " + maxDropRPM[7].roundToInt() + " (" + avIdleRPM[6].roundToInt() + "/" + avIdleIACV[6].roundToInt() + "/" + avIdleIACV[7].roundToInt() + ")"
                    binding.llSetups1.findViewById<TextView>(R.id.tvPowerBalanceTestResults58).text = resources.getString(R.string.cylinder) + " 5: " + maxDropRPM[9].roundToInt() + " (" + avIdleRPM[8].roundToInt() + "/" + avIdleIACV[8].roundToInt() + "/" + avIdleIACV[9].roundToInt() + ")" + "\n" +
                                                                                             resources.getString(R.string.cylinder) + " 6: " + maxDropRPM[11].roundToInt() + " (" + avIdleRPM[10].roundToInt() + "/" + avIdleIACV[10].roundToInt() + "/" + avIdleIACV[11].roundToInt() + ")" + "\n" +
                                                                                             resources.getString(R.string.cylinder) + " 7: " + maxDropRPM[13].roundToInt() + " (" + avIdleRPM[12].roundToInt() + "/" + avIdleIACV[12].roundToInt() + "/" + avIdleIACV[13].roundToInt() + ")" + "\n" +
                                                                                             resources.getString(R.string.cylinder) + " 8: " + maxDropRPM[15].roundToInt() + " (" + avIdleRPM[14].roundToInt() + "/" + avIdleIACV[14].roundToInt() + "/" + avIdleIACV[15].roundToInt() + ")"
                }

                // Short and long trims are written to both the basic setup views and the clear-FT
                // pane views.
                binding.llSetups1.findViewById<TextView>(R.id.tvSFTB1_1).text = String.format("%.1f", sftb1)
                binding.tvSFTB2.text = String.format("%.1f", sftb2)
                binding.llSetups1.findViewById<TextView>(R.id.tvSFTB2_1).text = String.format("%.1f", sftb2)
                binding.tvLFTB1.text = String.format("%.1f", lftb1)
                binding.llSetups1.findViewById<TextView>(R.id.tvLFTB1_1).text = String.format("%.1f", lftb1)
                binding.tvLFTB2.text = String.format("%.1f", lftb2)
                binding.llSetups1.findViewById<TextView>(R.id.tvLFTB2_1).text = String.format("%.1f", lftb2)
                // The total trim shown is the sum of short and long trim for the bank.
                binding.tvFTB1.text = String.format("%.1f", sftb1 + lftb1)
                binding.llSetups1.findViewById<TextView>(R.id.tvFTB1_1).text = String.format("%.1f", sftb1 + lftb1)
                // Each part is truncated toward zero before summing, then offset by 25 and clamped
                // to 0 to 50. Example: 3.7 and −6.2 give 3 − 6 + 25 = 22.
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
                val pbval2 = (sftb2.toInt() + lftb2.toInt()) + 25
                if ((pbval2 >= 0) and (pbval2 < 51)) {
                    binding.llSetups1.findViewById<SeekBar>(R.id.sbFTB2_1).progress = pbval2
                } else if (pbval2 < 0) {
                    binding.llSetups1.findViewById<SeekBar>(R.id.sbFTB2_1).progress = 0
                } else {
                    binding.llSetups1.findViewById<SeekBar>(R.id.sbFTB2_1).progress = 50
                }
            }
            // ConnOK is applied after ConnInfo, so it wins when a broadcast carries both.
            if (intent.hasExtra("ConnInfo")) {
                binding.tvConnInfo.text = intent.getStringExtra("ConnInfo")
            }
            if (intent.hasExtra("ConnOK")) {
                binding.tvConnInfo.text = intent.getStringExtra("ConnOK")
            }
        }
    }

}
