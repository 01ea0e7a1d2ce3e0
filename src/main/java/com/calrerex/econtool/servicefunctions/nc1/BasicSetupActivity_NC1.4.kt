package com.calrerex.econtool.servicefunctions.nc1

import android.view.View
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import com.jjoe64.graphview.series.DataPoint
import com.jjoe64.graphview.series.DataPointInterface
import com.jjoe64.graphview.series.LineGraphSeries
import com.calrerex.econtool.R
import com.calrerex.econtool.databinding.ActivityBasicSetupBinding
import com.calrerex.econtool.utils.AsyncTask
import com.calrerex.econtool.utils.Utils
import java.util.Calendar

class BasicSetupActivity_NC1 : AppCompatActivity() {

    private lateinit var binding: ActivityBasicSetupBinding
    private var values = ArrayList<String>()
    private var atIACV = "84"
    private var iacv = 0.0f
    private var rpm = 0.0f
    private val seriesRPMPowerBalanceTest = LineGraphSeries<DataPointInterface>()
    private val seriesIACVPowerBalanceTest = LineGraphSeries<DataPointInterface>()
    private val seriesIACVCheck = LineGraphSeries<DataPointInterface>()
    private lateinit var arrIACVCheck: FloatArray
    private var iacvCheckStep = 0
    private var powerBalanceTestStartTime: Long = 0
    private var powerBalanceTestCurrentTime: Long = 0
    private val utils = Utils()

    private inner class ATIACVCheck : AsyncTask<Void, Void, Void>() {
        @Deprecated("Deprecated in Java")
        override fun onPreExecute() {
            // Index 0..100 holds the RPM recorded at that IACV step, filled from 100 downwards.
            arrIACVCheck = FloatArray(101) { 0.0f }
            iacvCheckStep = 100
            binding.pbIACVCheck.visibility = View.VISIBLE
            binding.pbIACVCheck.progress = 0
            binding.llIACVCheckResults.visibility = View.GONE
            super.onPreExecute()
        }

        override fun doInBackground(vararg params: Void?): Void? {
            // Step the IACV down from 100 to 0, recording the RPM once the valve reaches each step
            while (!isCancelled && iacvCheckStep >= 0 && rpm > 0) {
                if (iacv == iacvCheckStep.toFloat()) {
                    // The end points wait 5 seconds instead of 1, giving the RPM longer to settle
                    // at fully open and fully closed.
                    if (iacv == 100f || iacv == 0f)
                        utils.sleepms(5000)
                    else
                        utils.sleepms(1000)
                    arrIACVCheck[iacvCheckStep] = rpm
                    iacvCheckStep--
                } else {
                    // With "84" the step is sent doubled (step 50 sends 100), with "85" it is sent
                    // as is; any other value sends nothing, so the loop only waits for iacv to
                    // match.
                    if (atIACV == "84")
                        SendATCommand("0A$atIACV" + utils.ByteToHexStr(utils.ItoB(iacvCheckStep * 2)))
                    if (atIACV == "85")
                        SendATCommand("0A$atIACV" + utils.ByteToHexStr(utils.ItoB(iacvCheckStep)))
                }
                onProgressUpdate()
            }
            return null
        }


        @Deprecated("Deprecated in Java")
        override fun onPostExecute(result: Void?) {
            binding.pbIACVCheck.visibility = View.GONE
            binding.llFanControl.visibility = View.VISIBLE
            binding.btStartIACVCheck.visibility = View.VISIBLE
            binding.btStopIACVCheck.visibility = View.GONE
            val series = seriesIACVCheck
            series.resetData(emptyArray())
            for (i in 0..100)
                series.appendData(DataPoint(i.toDouble(), arrIACVCheck[i].toDouble()), true, 101)
            binding.grIACVResults.viewport.minY = 0.0
            // Rounds the top of the graph up to the next multiple of 500 above the peak, e.g. a
            // peak of 1230 gives 1500, and 1500 gives 2000.
            binding.grIACVResults.viewport.maxY = (1 + (series.highestValueY.toInt() / 500)) * 500.0
            binding.grIACVResults.viewport.minX = 0.0
            binding.grIACVResults.viewport.maxX = 101.0
            binding.tvIACVRatio.text =
                resources.getString(R.string.iacvratio) + String.format(
                    "%.1f",
                    arrIACVCheck[0]
                ) + resources.getString(R.string.minus) + String.format(
                    "%.1f",
                    series.highestValueY
                )
            binding.llIACVCheckResults.visibility = View.VISIBLE
            // Sent after the test so the valve is no longer driven by the last step command.
            SendATCommand("")
            super.onPostExecute(result)
        }

        @Deprecated("Deprecated in Java")
        override fun onProgressUpdate(vararg values: Void?) {
            // Progress counts completed steps, so step 100 shows 0 and finishing (step -1) shows
            // 101.
            binding.pbIACVCheck.progress = (100 - iacvCheckStep).toInt()
            super.onProgressUpdate()
        }
    }

    private inner class ATPowerBalanceTest : AsyncTask<Void, Void, Void>() {
        var currentTimePeriod: Int = 0
        var oldTimePeriod: Int = -1
        val alAVRPM = ArrayList<Float>()
        val alAVIACV = ArrayList<Float>()

        /**
         * Each average list starts with one 0 entry, so it is never empty.
         */
        init {
            alAVRPM.add(0.0f)
            alAVIACV.add(0.0f)
        }

        @Deprecated("Deprecated in Java")
        override fun onPreExecute() {
            val pb = binding.llSetups1.findViewById<ProgressBar>(R.id.pbPowerBalanceTest)
            pb.visibility = View.VISIBLE
            pb.progress = 0
            // 330 is the bar's full range for this test's progress.
            pb.max = 330
            seriesRPMPowerBalanceTest.resetData(emptyArray())
            seriesIACVPowerBalanceTest.resetData(emptyArray())
            // Start time in milliseconds, the base for the test's elapsed time.
            powerBalanceTestStartTime = Calendar.getInstance().timeInMillis
            powerBalanceTestCurrentTime = 0
            super.onPreExecute()
        }
    }

}
