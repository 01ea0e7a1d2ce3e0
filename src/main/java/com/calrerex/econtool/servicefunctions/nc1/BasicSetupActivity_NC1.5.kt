package com.calrerex.econtool.servicefunctions.nc1

import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import com.calrerex.econtool.R
import com.calrerex.econtool.databinding.ActivityBasicSetupBinding
import com.calrerex.econtool.utils.AsyncTask
import com.calrerex.econtool.utils.Utils
import java.util.Calendar

class BasicSetupActivity_NC1 : AppCompatActivity() {

    private lateinit var binding: ActivityBasicSetupBinding
    private var rpm: Float = 0.0F
    private var iacv: Float = 0.0F
    private var powerBalanceTestStartTime: Long = 0
    private var powerBalanceTestCurrentTime: Long = 0
    private val utils: Utils = Utils()
    private lateinit var atPowerBalanceTest: ATPowerBalanceTest
    private lateinit var avIdleRPM : Array<Float>
    private lateinit var avIdleIACV: Array<Float>
    private lateinit var maxDropRPM : Array<Float>
    private lateinit var atPB : String
    private lateinit var enabledCyls: Array<Boolean>

    // Steps through 20 s test periods; a disabled cylinder's periods are skipped by shifting the start time
    private inner class ATPowerBalanceTest : AsyncTask<Void, Void, Void>() {

        private val alAVRPM = ArrayList<Float>()
        private val alAVIACV = ArrayList<Float>()
        private var oldTimePeriod: Int = 0
        private var currentTimePeriod: Int = 0  //0-16

        override fun doInBackground(vararg params: Void?): Void? {
            // The loop runs until cancelled or until elapsed time passes 330 s. That is 10 s into
            // period 16, so the last period's samples are stored and one more batch is collected
            // before exit.
            while (!isCancelled && powerBalanceTestCurrentTime <= 330000) {
                // Elapsed time is measured against powerBalanceTestStartTime. Any shift of that
                // start time moves every later period boundary with it.
                powerBalanceTestCurrentTime = Calendar.getInstance().timeInMillis - powerBalanceTestStartTime

                if (powerBalanceTestCurrentTime <= 20000) { //start
                    currentTimePeriod = 0
                    // oldTimePeriod starts at 0, so this block runs only if the test falls back
                    // into period 0 from a later period.
                    if (oldTimePeriod != currentTimePeriod) {
                        alAVRPM.clear()
                        alAVIACV.clear()
                        oldTimePeriod = currentTimePeriod
                        if (!enabledCyls[0]) {
                            // Moving the start 20 s earlier adds 20 s to the elapsed time on the
                            // next pass. The loop then lands in the following period without
                            // waiting. For example, 20.1 s becomes 40.1 s, which is period 2.
                            powerBalanceTestStartTime = powerBalanceTestStartTime - 20000
                        }
                    }
                }

                if (powerBalanceTestCurrentTime > 20000 && powerBalanceTestCurrentTime <= 40000) { //measure cyl1 only
                    currentTimePeriod = 1
                    // This block runs once per period, on the first sample whose elapsed time
                    // falls inside the window. The samples left in the lists still belong to the
                    // previous period.
                    if (currentTimePeriod != oldTimePeriod) {
                        if (!enabledCyls[0]) {
                            powerBalanceTestStartTime = powerBalanceTestStartTime - 20000
                        } else {
                            // The command is sent only when the cylinder is enabled. Period 1
                            // sends the command built from atPB plus the cylinder 1 suffix.
                            SendATCommand("0A" + atPB + "01")
                        }

                        // Period 0's samples are stored in slot 0. The isNotEmpty checks guarantee
                        // that min() has a value, so the !! cannot fail here.
                        if (enabledCyls[0] && alAVRPM.isNotEmpty() && alAVIACV.isNotEmpty()) {
                            // The mean of about 200 samples (20 s at 100 ms) becomes the period's
                            // average rpm.
                            avIdleRPM[0] = alAVRPM.average().toFloat()
                            // Only the last iacv reading of the period is kept, not an average.
                            avIdleIACV[0] = alAVIACV.last()
                            // The drop is measured from the period's mean down to its lowest
                            // sample. For example, an average of 800 with a minimum of 740 gives a
                            // drop of 60.
                            maxDropRPM[0] = avIdleRPM[0] - alAVRPM.min()!!

                        }
                        // The lists are cleared only after the stored values are computed, so each
                        // slot sees only its own period's samples.
                        alAVRPM.clear()
                        alAVIACV.clear()
                        oldTimePeriod = currentTimePeriod
                    }
                }

                if (powerBalanceTestCurrentTime > 40000 && powerBalanceTestCurrentTime <= 60000) {
                    currentTimePeriod = 2
                    if (currentTimePeriod != oldTimePeriod) {
                        if (!enabledCyls[1]) {
                            powerBalanceTestStartTime = powerBalanceTestStartTime - 20000
                        } else {
                            // In an even period, the empty command is sent before the next
                            // cylinder's period.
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

                // Odd periods 1, 3, 5 and so on up to 15 carry a cylinder command. Each even
                // period between them stores its results in the next even slot.
                if (powerBalanceTestCurrentTime > 60000 && powerBalanceTestCurrentTime <= 80000) { //measure cyl2 only
                    currentTimePeriod = 3
                    if (currentTimePeriod != oldTimePeriod) {
                        if (!enabledCyls[1]) {
                            powerBalanceTestStartTime = powerBalanceTestStartTime - 20000
                        } else {
                            // The suffix after "0A" + atPB differs for each cylinder. Keep each
                            // suffix paired with its cylinder's period.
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
                // The period has no upper bound. The loop condition ends the test at 330 s.
                if (powerBalanceTestCurrentTime > 320000) {
                    currentTimePeriod = 16
                    if (currentTimePeriod != oldTimePeriod) {
                        // The empty command is sent unconditionally here, with no enabledCyls
                        // check.
                        SendATCommand("")
                        if (enabledCyls[7] && alAVRPM.isNotEmpty() && alAVIACV.isNotEmpty()) {
                            // Slot 15 holds the samples from period 15, the last cylinder period.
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
                alAVIACV.add(iacv)

                // The 100 ms pause sets the sampling rate. Changing it changes how many samples
                // each average covers.
                utils.sleepms(100)
                // This calls the override directly on the worker thread and does not go through a
                // progress publish.
                onProgressUpdate()

            }
            return null
        }

        // Runs when the loop ends. It shows the start button and bits layout again and hides the
        // stop button and progress bar.
        override fun onPostExecute(result: Void?) {

            binding.llSetups1.findViewById<Button>(R.id.btStartPowerBalanceTest).visibility = View.VISIBLE
            binding.llSetups1.findViewById<LinearLayout>(R.id.llBits).visibility = View.VISIBLE
            binding.llSetups1.findViewById<Button>(R.id.btStopPowerBalanceTest).visibility = View.GONE
            binding.llSetups1.findViewById<ProgressBar>(R.id.pbPowerBalanceTest).visibility = View.GONE
            // The task has already finished at this point, so cancel(true) only marks it
            // cancelled.
            atPowerBalanceTest.cancel(true)     //stop test
            // The empty command is sent again after the test has finished.
            SendATCommand("")

            super.onPostExecute(result)
        }

        override fun onProgressUpdate(vararg values: Void?) {
            super.onProgressUpdate()
        }

    }

}
