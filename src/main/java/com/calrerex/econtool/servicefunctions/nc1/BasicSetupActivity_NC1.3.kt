package com.calrerex.econtool.servicefunctions.nc1

import android.content.BroadcastReceiver
import android.content.SharedPreferences
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.calrerex.econtool.R
import com.calrerex.econtool.databinding.ActivityBasicSetupBinding
import com.calrerex.econtool.utils.Utils

// Screen logic that switches which setup panel is visible, the resume and
// pause handling, the AT command sender and a float lookup helper.
//
// Members used here but declared elsewhere:
//   private inner class ATIACVCheck : AsyncTask<Void, Void, Void>
//   private inner class ATPowerBalanceTest : AsyncTask<Void, Void, Void>
//   inner class brEconToolListener : BroadcastReceiver
class BasicSetupActivity_NC1 : AppCompatActivity() {
    private var showMode = 0
    // The panel ids below are assigned in the class initializer.
    private val showBasicInfo: Int
    private val showTPSSetup: Int
    private val showSetupList: Int
    private val showTPS2ConSetup: Int
    private val showTPS1ConSetup: Int
    private val showBaseIDLEITSetup: Int
    private val showIACVCheck: Int
    private val showO2Check: Int

    private val showPowerBalance: Int
    private val showCLEARFT: Int

    private val showPURGESPARKPLUGS: Int

    private lateinit var binding: ActivityBasicSetupBinding
    private lateinit var sPref: SharedPreferences
    private var targetIDLERPM = 0
    private val breconToolListener: BroadcastReceiver = brEconToolListener()
    private val utils = Utils()
    private var O2Pid = "09"
    private var readOnlyPids = arrayOf("0001", "08", "13")
    private var names = ArrayList<String>()
    private val floatValues = ArrayList<Float>()
    private lateinit var atIACVCheck: ATIACVCheck
    private lateinit var atPowerBalanceTest: ATPowerBalanceTest
    override fun onBackPressed() {
        if (showMode == showBasicInfo) {
            finish()
        } else if (showMode == showTPSSetup || showMode == showTPS1ConSetup || showMode == showTPS2ConSetup) {
            // From a TPS panel, back returns to the setup list only while btTPSBack1 is enabled;
            // otherwise it goes straight to basic info.
            if (binding.btTPSBack1.isEnabled) show(showSetupList) else show(showBasicInfo)
        } else show(if (showMode == showSetupList) showBasicInfo else showSetupList)
    }

    fun show(showmode: Int) {
        // Every panel is hidden first so that only the one chosen below ends up visible; an id
        // matching no branch leaves all of them hidden.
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
        // showMode is set before the branches run, so onBackPressed sees the new panel even when
        // no branch matches.
        showMode = showmode
        if (showmode == showBasicInfo) {
            binding.llBasicInfo.visibility = View.VISIBLE
            readOnlyPids = arrayOf("0001", "08", "13")
            utils.SendBroadcastCMD(application, "ReadOnlyPids", readOnlyPids, 0)
        } else if (showmode == showSetupList) {
            targetIDLERPM = sPref.getInt("targetIDLERPM", 0)
            // The RPM window shown is the stored target plus or minus 50 and, for the warm limits,
            // plus or minus 100; with a target of 750 that gives 700 to 800 and 650 to 850. A
            // missing key reads as 0, giving -50 to 50.
            binding.tvRPMMax.text = (targetIDLERPM + 50).toString()
            binding.tvRPMMin.text = (targetIDLERPM - 50).toString()
            binding.tvRPMMaxWarm.text = (targetIDLERPM + 100).toString()
            binding.tvRPMMinWarm.text = (targetIDLERPM - 100).toString()
            // Both task fields are lateinit, so returning to the list before either task was
            // assigned throws instead of cancelling.
            cancelAllChecks()
            // An empty AT command is sent whenever the list is shown, so leaving any check panel
            // ends the active test.
            SendATCommand("")
            binding.llSetupList.visibility = View.VISIBLE
        } else if (showmode == showTPSSetup) {
            binding.llSetups.visibility = View.VISIBLE
            binding.llTPSSetup.visibility = View.VISIBLE
        } else if (showmode == showTPS2ConSetup) {
            binding.llSetups.visibility = View.VISIBLE
            binding.llTPSSetup2Con.visibility = View.VISIBLE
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
            // The IACV panel shows the fan controls and start button but hides the ECU fan button.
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
            // The O2 pid comes from O2Pid, so it follows whatever value that field holds when this
            // panel opens.
            val pids = arrayOf("0001", O2Pid,)
            readOnlyPids = pids
            utils.SendBroadcastCMD(application, "ReadOnlyPids", pids, 0)
        } else if (showmode == showCLEARFT) {
            binding.llSetups.visibility = View.VISIBLE
            binding.llSetups1.findViewById<LinearLayout>(R.id.llClearFT).visibility = View.VISIBLE
            readOnlyPids = arrayOf("1A", "1B", "1C", "1D")
            val pids = readOnlyPids
            utils.SendBroadcastCMD(application, "ReadOnlyPids", pids, 0)
        } else if (showmode == showPURGESPARKPLUGS) {
            binding.llSetups.visibility = View.VISIBLE
            binding.llSetups1.findViewById<LinearLayout>(R.id.llPurgeSparkPlugs).visibility =
            View.VISIBLE
            readOnlyPids = arrayOf("0B")
            val pids = readOnlyPids
            utils.SendBroadcastCMD(application, "ReadOnlyPids", pids, 0)
        }
    }

    override fun onResume() {
        // The last chosen pid set is sent again on resume, because onPause cleared the enabled
        // pids.
        utils.SendBroadcastCMD(application, "ReadOnlyPids", readOnlyPids, 0)
        LocalBroadcastManager.getInstance(this)
            .registerReceiver(breconToolListener, utils.intFilt)
        utils.SendBroadcastCMD(application, "ETVisible", 1, 0)
        super.onResume()
    }

    override fun onPause() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(breconToolListener)
        // Pid polling is cleared before the screen reports itself hidden.
        utils.SendBroadcastCMD(application, "SetEnabledPids", arrayOf(""), 0)
        // The empty AT command goes out on a background thread after a 500 ms sleep, so the pause
        // is not held up; it still runs after the receiver is unregistered.
        val thread = Thread {
            utils.sleepms(500)
            SendATCommand("")
        }
        thread.start()
        utils.SendBroadcastCMD(application, "ETVisible", 0, 0)
        super.onPause()
    }

    fun SendATCommand(cmd: String) {
            utils.SendBroadcastCMD(application, "ActiveTest", cmd, 0)
    }

    private fun cancelAllChecks() {
        atIACVCheck.cancel(true)
        atPowerBalanceTest.cancel(true)
    }

    private fun getFloatValue(param: String): Float {
        // An unknown name yields 0f rather than failing, so a reading of 0 cannot be told apart
        // from an absent one. names and floatValues are read by matching index and must be kept
        // the same length and order.
        return if (names.contains(param)) floatValues[names.indexOf(param)] else 0f
    }


}
