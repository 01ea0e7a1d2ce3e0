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

class BasicSetupActivity_NC1 : AppCompatActivity() {
    private var abstp:Float = 0f
    private var bFTB2Support:Boolean = false;
    private var baseIT:Int = 0
    private lateinit var binding: ActivityBasicSetupBinding
    private var ctps:Boolean = false
    private var enableStart:Boolean = false
    private var fan:Float = 0f
    private var iacv:Float = 0f
    private var it:Float = 0f
    private var lftb1:Float = 0f
    private var lftb2:Float = 0f
    private var o2:Float = 0f
    private var o2checkPause:Boolean = false
    private var o2checkStartTime:Long = 0
    private var powerBalanceTestCurrentTime:Long = 0
    private var powerBalanceTestStartTime:Long = 0
    private var rpm:Float = 0f
    private lateinit var sPref: SharedPreferences
    private var sftb1:Float = 0f
    private var sftb2:Float = 0f
    private var targetIDLERPM:Int = 0
    private var temp:Float = 0f
    private var tpsVolt:Float = 0f
    private val breconToolListener: BroadcastReceiver = brEconToolListener()
    private val utils = Utils()
    private var CTPS = "CLSD THL/P SW (Opt.1)"
    private var StarerSig = "START SIGNAL (Opt.1)"
    private var IT = "IGN TIMING (Opt.1)"
    private var atIACV = "84"
    private var O2 = "HO2S1"
    private var O2Pid = "09"
    private var LFTB1 = "LNG FUEL TRIM (Opt.1)"
    private var LFTB2 = "LNG FUEL TRIM-R (Opt.1)"
    private var readOnlyPids = arrayOf("0001", "08", "13")
    var names = ArrayList<String>()
    var values = ArrayList<String>()
    val floatValues = ArrayList<Float>()

    // screen modes
    private var showMode = 1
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
     * One slot per IACV check step, 0 through 100, matching iacvCheckStep counting down from 100
     * and the graph X range of 0 to 101.
     */
    private var arrIACVCheck = FloatArray(101) { 0.0f }
    private var iacvCheckStep = 100
    private var atIACVCheck = ATIACVCheck()
    private val seriesIACVCheck = LineGraphSeries<DataPointInterface>(arrayOf())
    private val seriesO2Check = LineGraphSeries<DataPointInterface>(arrayOf())
    private val alO2CheckData = arrayListOf(DataPoint(0.0, 0.0))
    private var atPowerBalanceTest = ATPowerBalanceTest()
    private val seriesRPMPowerBalanceTest = LineGraphSeries<DataPointInterface>(arrayOf())
    private val seriesIACVPowerBalanceTest = LineGraphSeries<DataPointInterface>(arrayOf())
    /**
     * Sized 16, while enabledCyls holds 8 flags (first four on).
     */
    private var avIdleRPM = Array(16) { 0.0f }
    private var avIdleIACV = Array(16) { 0.0f }
    private var maxDropRPM = Array(16) { 0.0f }
    private var enabledCyls = arrayOf(true, true, true, true, false, false, false, false)
    private var atPB = "88"

    override fun onCreate(savedInstanceState: Bundle?) {
        if (Build.VERSION.SDK_INT >= 35) {
            // Applied before super.onCreate so the style is part of the theme when the window and
            // layout are created; on API 35 and above this opts the screen out of enforced
            // edge-to-edge drawing.
            theme.applyStyle(R.style.OptOutEdgeToEdgeEnforcement, false)
        }
        super.onCreate(savedInstanceState)

        binding = ActivityBasicSetupBinding.inflate(layoutInflater)
        val view = binding.root
        setContentView(view)

        sPref = utils.GetSPref(applicationContext)
        // Orientation comes from the saved "MainOrientation" value and falls back to portrait.
        requestedOrientation = sPref.getInt("MainOrientation",ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
        // BaseIT and targetIDLERPM default to 0 when never saved, and the edit fields show them as
        // entered.
        baseIT = sPref.getInt("BaseIT",0)
        targetIDLERPM = sPref.getInt("targetIDLERPM",0)
        binding.etBaseIT.setText(baseIT.toString())
        binding.etBaseIdleRPM.setText(targetIDLERPM.toString())

        binding.btStartTPSSetup1.visibility = View.VISIBLE
        binding.btStartIDLEITAdj.visibility = View.VISIBLE
        binding.btStartIACVCheckMode.visibility = View.VISIBLE
        binding.btStartO2CheckMode.visibility = View.VISIBLE
        binding.btStartClearFT.visibility = View.VISIBLE

        binding.llTPSCSW.visibility = View.GONE
        binding.tvCTPSHelp.text = resources.getText(R.string.tps2consetupnoswhelp)
        binding.ivTPSDiagram.visibility = View.VISIBLE
        val rg = binding.llSetups1.findViewById<RadioGroup>(R.id.rgLFTNC1)
        rg.visibility = View.VISIBLE

        val defaultSPSet = HashSet<String>()
        defaultSPSet.add("")
        // The cast assumes getStringSet returns a mutable set; the set is only read here. When
        // nothing is stored, the default holds one empty string, so every contains check fails and
        // the optional controls stay hidden.
        var spSet = sPref.getStringSet("SupportedPids", defaultSPSet) as MutableSet<String>
        if (spSet.contains("0A")) {
            binding.rbHO2S1B2.isEnabled = true
        }
        // Bank 2 fuel trim is shown only when both "1B" and "1D" are listed; either alone leaves
        // bFTB2Support false.
        if( ((spSet.contains("1B"))) && (spSet.contains("1D")) ) {
            bFTB2Support = true
            binding.llFTrimB2.visibility = View.VISIBLE
            val llFTrimB2 = binding.llSetups1.findViewById<LinearLayout>(R.id.llFTrimB2_1)
            llFTrimB2.visibility = View.VISIBLE
        }

        // Resets the read-only list to the same values as its initializer.
        readOnlyPids = arrayOf("0001", "08", "13")

        val defaultSPSetAT = HashSet<String>()
        defaultSPSetAT.add("")
        // spSet is reused here for the supported AT list, so the PID set read above is no longer
        // reachable through it.
        spSet = sPref.getStringSet("SupportedAT", defaultSPSetAT) as MutableSet<String>
        // With "8C" and "95" both supported, idle and timing get separate panels; with "8C" alone,
        // one combined idle/timing panel is shown instead.
        if( (spSet.contains("8C"))) {
            if( (spSet.contains("95")) ) {
                binding.llIDLEAdj.visibility = View.VISIBLE
                binding.llITAdj.visibility = View.VISIBLE
            }
            else
                binding.llIDLEITAdj.visibility = View.VISIBLE
        }

        if( (spSet.contains("93")) ) {
            binding.btFAN1S.visibility = View.VISIBLE
        }
        if( (spSet.contains("94")) ) {
            binding.btFAN2S.visibility = View.VISIBLE
        }
        // Later checks win: if both "84" and "85" are supported, atIACV ends as "85", and if none
        // is listed it keeps the field default.
        if(spSet.contains("84")) {atIACV = "84"}
        if(spSet.contains("85")) {atIACV = "85"}
        // Same last-match rule for the power balance test id: "B9" beats "B3", which beats "88";
        // with none listed, atPB stays "88".
        if(spSet.contains("88")) {atPB = "88"}
        if(spSet.contains("B3")) {atPB = "B3"}
        if(spSet.contains("B9")) {atPB = "B9"}

        binding.spTPSSetupVariants.onItemSelectedListener = object : AdapterView.OnItemSelectedListener,
            NavigationBarView.OnItemSelectedListener {
            override fun onNavigationItemSelected(item: MenuItem): Boolean {
                return false
            }

            override fun onItemSelected(parent: AdapterView<*>?, view: View?, pos: Int, id: Long) { // show descr
                // pos indexes R.array.TPSSetupVariantsDescr directly, so that array needs one
                // entry per spinner item in the same order.
                if (pos >= 0) binding.tvTPSSetupVariantsDescr.text = resources.getStringArray(R.array.TPSSetupVariantsDescr)[pos]
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {

            }
        }

        binding.btStartBasicSetup.isEnabled = true

        binding.grIACVResults.addSeries(seriesIACVCheck)
        binding.grIACVResults.title = resources.getString(R.string.RPMtoIACVDependence)
        var viewport:Viewport = binding.grIACVResults.viewport
        viewport.isScalable = false
        viewport.setYAxisBoundsManual(true)
        viewport.setXAxisBoundsManual(true)
        viewport.setMinX(0.0)
        // Bounds are fixed and zoom is off, so the X axis always covers all 101 IACV steps; Y
        // bounds are set to manual here without values.
        viewport.setMaxX(101.0)

        binding.grO2.addSeries(seriesO2Check)
        binding.grO2.title = resources.getString(R.string.hso2voltage)
        viewport = binding.grO2.viewport
        viewport.isScalable = false
        viewport.setYAxisBoundsManual(true)
        viewport.setXAxisBoundsManual(true)
        viewport.setMinX(0.0)
        // The O2 graph shows a 10-unit X window and 0 to 1.00 on Y, the voltage range of this
        // sensor plot.
        viewport.setMaxX(10.0)
        viewport.setMinY(0.0)
        viewport.setMaxY(1.00)

        // Set before the series is added to either graph; both power balance graphs share these
        // two series objects.
        seriesIACVPowerBalanceTest.color = Color.MAGENTA
        var vGraphPB = binding.llSetups1.findViewById<GraphView>(R.id.grPowerBalanceTestResults14)
        vGraphPB.addSeries(seriesRPMPowerBalanceTest)
        vGraphPB.addSeries(seriesIACVPowerBalanceTest)
        vGraphPB.title = vGraphPB.resources.getString(R.string.rpmiacv)
        viewport = vGraphPB.viewport
        viewport.isScalable = false
        viewport.setYAxisBoundsManual(true)
        viewport.setXAxisBoundsManual(true)
        viewport.setMinX(0.0)
        // The power balance data is split over two graphs with the same series: this one shows X 0
        // to 160, the next 160 to 320, 8 horizontal labels each. Y is fixed to 0 to 1600 for both
        // RPM and IACV.
        viewport.setMaxX(160.0)
        viewport.setMinY(0.0)
        viewport.setMaxY(1600.0)
        vGraphPB.gridLabelRenderer.isHorizontalLabelsVisible = false
        vGraphPB.gridLabelRenderer.isVerticalLabelsVisible = false
        vGraphPB.gridLabelRenderer.numHorizontalLabels = 8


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

}
