/*
 * Turns two user-entered readings, one for atmospheric pressure and one for 40 kPa, into the
 * coefficients of a straight line BoostA*x + BoostB and plots that line from x=0 to x=5. Both text
 * fields redraw the graph on every edit. onResume refills the fields from shared preferences,
 * which triggers another redraw. The save button recomputes the coefficients, stores them along
 * with the raw texts, and closes the screen.
 */
package com.calrerex.econtool.settings

import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import com.jjoe64.graphview.series.DataPoint
import com.jjoe64.graphview.series.LineGraphSeries
import androidx.appcompat.app.AppCompatActivity
import com.calrerex.econtool.R
import com.calrerex.econtool.databinding.ActivityBoostSensorSettingsBinding
import com.calrerex.econtool.utils.Utils

class BoostSensorSettingsActivity : AppCompatActivity() {

    private lateinit var binding: ActivityBoostSensorSettingsBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        if (Build.VERSION.SDK_INT >= 35) {
            theme.applyStyle(R.style.OptOutEdgeToEdgeEnforcement, false)
        }
        super.onCreate(savedInstanceState)
        binding = ActivityBoostSensorSettingsBinding.inflate(layoutInflater)
        val view = binding.root
        setContentView(view)

        // Manual bounds cap x at 5 and y at 3 whatever the data, so steep or negative lines can
        // run outside the visible area.
        binding.graphBoostSensor.viewport.isXAxisBoundsManual = true
        binding.graphBoostSensor.viewport.setMaxX(5.0);
        binding.graphBoostSensor.gridLabelRenderer.numHorizontalLabels = 6
        binding.graphBoostSensor.viewport.isYAxisBoundsManual = true
        binding.graphBoostSensor.viewport.setMaxY(3.0);
        binding.graphBoostSensor.gridLabelRenderer.numVerticalLabels = 6
        binding.graphBoostSensor.gridLabelRenderer.labelVerticalWidth = 100;

        ReDrawGraph()

        binding.etAtmPress.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?)
            {
                ReDrawGraph()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int,
                                           count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int,
                                       before: Int, count: Int) {
            }
        })

        binding.et40kPa.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?)
            {
                ReDrawGraph()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int,
                                           count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int,
                                       before: Int, count: Int) {
            }
        })

        binding.btSave.setOnClickListener {
            // Same computation as ReDrawGraph; empty or unparseable text counts as 0.
            var AtmP = 0F
            if (binding.etAtmPress.text.toString() != "")
                AtmP = binding.etAtmPress.text.toString().toFloatOrNull() ?: 0F
            var B40 = 0F
            if (binding.et40kPa.text.toString() != "")
                B40 = binding.et40kPa.text.toString().toFloatOrNull() ?: 0F
            var BoostA = 0F
            // The line is chosen so x=AtmP gives 1.0 and x=B40 gives about 1.4. With the defaults
            // 2.5 and 3.3: BoostA = 0.4/0.8 = 0.5, and BoostB = 1 - 0.4*2.5/0.8 = -0.25. Equal
            // inputs leave both coefficients at 0 instead of dividing by zero.
            if (B40 != AtmP)
                BoostA = (0.39999998F) / (B40 - AtmP)
            var BoostB = 0F
            if (B40 != AtmP)
                BoostB = (1F) - ((0.39999998F) * AtmP / (B40 - AtmP))
            // Nothing is stored unless both coefficients are non-zero. So equal inputs, or B40
            // exactly 1.4 times AtmP (which makes BoostB 0), keep the previous values; finish()
            // runs either way. The raw texts are stored so that onResume shows exactly what was
            // typed.
            if ((BoostA != 0F) && (BoostB != 0F)) {
                Utils().GetSPref(applicationContext).edit()
                    .putFloat("BoostA", BoostA).commit();
                Utils().GetSPref(applicationContext).edit()
                    .putFloat("BoostB", BoostB).commit();
                Utils().GetSPref(applicationContext).edit().putString(
                    "atm",
                    binding.etAtmPress.text.toString()
                ).commit()
                Utils().GetSPref(applicationContext).edit().putString(
                    "kpa40",
                    binding.et40kPa.text.toString()
                ).commit()
            }
            finish()
        }
    }

    /**
     * Rebuilds the single plotted series from the current field text. Clearing first keeps only
     * one line on the graph.
     */
    private fun ReDrawGraph(){
        // remove all series
        binding.graphBoostSensor.series.clear()
        //add new series
        val mLineGraphSeries = LineGraphSeries(arrayOf<DataPoint>())

        // Runs from onCreate before onResume fills the fields, and again on every keystroke, so
        // unfinished text such as "-" or "." parses as 0.
        var AtmP = 0F
        if (binding.etAtmPress.text.toString() != "")
            AtmP = binding.etAtmPress.text.toString().toFloatOrNull() ?: 0F
        var B40 = 0F
        if (binding.et40kPa.text.toString() != "")
            B40 = binding.et40kPa.text.toString().toFloatOrNull() ?: 0F
        var BoostA = 0F
        if (B40 != AtmP)
            BoostA = (0.39999998F)/(B40-AtmP)
        var BoostB = 0F
        if (B40 != AtmP)
            BoostB = (1F)-((0.39999998F)*AtmP/(B40-AtmP))
        // The two endpoints are BoostB at x=0 and 5*BoostA+BoostB at x=5; with the defaults these
        // are -0.25 and 2.25.
        val Volt0 = BoostB
        mLineGraphSeries.appendData(
            DataPoint(0.0, Volt0.toDouble()),
            true,
            50
        )
        val Volt5 = BoostA * 5.0 + Volt0
        mLineGraphSeries.appendData(
            DataPoint(5.0, Volt5),
            true,
            50
        )
        binding.graphBoostSensor.series.add(mLineGraphSeries)
        binding.graphBoostSensor.onDataChanged(false, false)
    }

    override fun onResume() {
        // Runs on every resume, so unsaved edits are replaced by the stored texts, or by 2.5 and
        // 3.3 when none are stored. setText fires the watchers, which redraws the graph.
        var stAtm = Utils().GetSPref(applicationContext).getString("atm", "2.5")
        var stK40 = Utils().GetSPref(applicationContext).getString("kpa40", "3.3")
        binding.etAtmPress.setText(stAtm.toString())
        binding.et40kPa.setText(stK40.toString())

        Utils().SendBroadcastCMD(application, "ETVisible", 1, 0)

        super.onResume()
    }
}
