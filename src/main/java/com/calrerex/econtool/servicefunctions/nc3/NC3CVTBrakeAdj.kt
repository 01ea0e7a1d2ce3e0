/*
 * Shows an engine brake adjustment screen that sends the chosen level as an active-test command
 * and displays the level reported back. onCreate reads the stored ECU serial identifier to choose
 * which PIDs to read and which options to show. onResume registers the receiver, requests those
 * PIDs and closes the screen when the NC3_CVT paid-module flag is not set. onPause unregisters the
 * receiver and clears the enabled PIDs. Incoming broadcasts either lock the apply button after a
 * command result or fill in the current level, preselecting the matching option once.
 */
package com.calrerex.econtool.servicefunctions.nc3

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.calrerex.econtool.R
import com.calrerex.econtool.databinding.ActivityNc3cvtbrakeadjBinding
import com.calrerex.econtool.utils.Utils

class NC3CVTBrakeAdj : AppCompatActivity() {
    private lateinit var binding: ActivityNc3cvtbrakeadjBinding

    /**
     * Receives broadcasts only between onResume and onPause, where it is registered and
     * unregistered.
     */
    val breconToolListener: BroadcastReceiver = brEconToolListener()
    val utils = Utils()
    /**
     * Stays true until the first engine brake level arrives, so later updates do not override the
     * user's own selection.
     */
    var updateCurrentValue = true
    /**
     * onCreate may replace this before onResume sends it.
     */
    var readOnlyPids = arrayOf("2101")

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set the orientation according to user settings
        val utils = Utils()
        val preferences = utils.GetSPref(this.applicationContext)
        // The orientation and the theme style are applied before super.onCreate, so they are in
        // place when the window is built.
        requestedOrientation = preferences.getInt("MainOrientation",
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
        // Disable edge-to-edge enforcement if Android version is 35 or higher
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            theme.applyStyle(R.style.OptOutEdgeToEdgeEnforcement, false)
        }

        super.onCreate(savedInstanceState)
        binding = ActivityNc3cvtbrakeadjBinding.inflate(layoutInflater)
        setContentView(binding.root)
        val spref = this.utils.GetSPref(this.applicationContext)
        // For VER2 and VER3 only the 0 and Off options stay visible. VER2 reads "221123" instead
        // of "2101", and VER3 hides the current-value row. Any other serial, including the "no
        // serial num" default for a missing key, shows every option.
        if(spref.getString("ECUSerialNum", "no serial num") == "NC3_CVT_VER2" || spref.getString("ECUSerialNum", "no serial num") == "NC3_CVT_VER3")
        {
            if(spref.getString("ECUSerialNum", "no serial num") == "NC3_CVT_VER2")
                readOnlyPids = arrayOf("221123")
            if(spref.getString("ECUSerialNum", "no serial num") == "NC3_CVT_VER3")
                binding.llCurrentValue.visibility = View.GONE
            binding.rbEBA1.visibility = View.GONE
            binding.rbEBAM1.visibility = View.GONE
            binding.rbEBAM2.visibility =View.GONE
        }
        else{
            readOnlyPids = arrayOf("2101")
            binding.rbEBA1.visibility = View.VISIBLE
            binding.rbEBAM1.visibility = View.VISIBLE
            binding.rbEBAM2.visibility =View.VISIBLE
        }
            // The enable layout is shown for every serial.
            binding.llEBADisabled.visibility = View.GONE
           binding.llEBAEnable.visibility = View.VISIBLE

            // Each checked option sends its own code; for example, with -1 checked the code is
            // "3B0102". If no option is checked, nothing is sent.
            binding.btApplyEBA.setOnClickListener {
                if(binding.rbEBA0.isChecked)
                    SendATCommand("3B0100")
                if(binding.rbEBA1.isChecked)
                    SendATCommand("3B0101")
                if(binding.rbEBAM1.isChecked)
                    SendATCommand("3B0102")
                if(binding.rbEBAM2.isChecked)
                    SendATCommand("3B0103")
                if(binding.rbEBAOff.isChecked)
                    SendATCommand("3B0104")
            }

        binding.btExit.setOnClickListener {
            finish()
        }

    }
    fun SendATCommand(cmd:String){
        // Forwards the code to the rest of the app under the "ActiveTest" key.
        this.utils.SendBroadcastCMD(application, "ActiveTest", cmd, 0)
    }

    override fun onResume() {
        LocalBroadcastManager.getInstance(this)
            .registerReceiver(breconToolListener, utils.intFilt)

        utils.SendBroadcastCMD(application, "ReadOnlyPids", readOnlyPids, 0)
        val spref = getSharedPreferences("PaidModules", MODE_PRIVATE)
        val module = spref.getBoolean("NC3_CVT", false)
        // finish() only schedules closing, so the call below still runs.
        if (!module)
            finish()
        this.utils.SendBroadcastCMD(application, "ETVisible", 1, 0)

        super.onResume()
    }

    override fun onPause() {
        LocalBroadcastManager.getInstance(this)
            .unregisterReceiver(breconToolListener)
        // Clears the enabled PIDs by sending an array that holds one empty string.
        utils.SendBroadcastCMD(application, "SetEnabledPids", arrayOf(""), 0)
        utils.SendBroadcastCMD(application, "ETVisible", 0, 0)
        super.onPause()
    }

    inner class brEconToolListener: BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            // An EBA value of 1 means the adjustment was done. Any other value shows the not-done
            // text plus the EBA2nd detail. Both paths disable the button.
            if(intent.hasExtra("EBA"))
            {
                if(intent.getIntExtra("EBA",0) == 1)
                {
                    binding.btApplyEBA.text = resources.getText(R.string.EBADone)
                    binding.btApplyEBA.isEnabled = false
                }
                else
                {
                    var EBAText = resources.getText(R.string.EBANotDone)
                    EBAText = EBAText.toString() + "\n" + intent.getStringExtra("EBA2nd")
                    binding.btApplyEBA.text = EBAText
                    binding.btApplyEBA.isEnabled = false
                }
            }
            if(intent.hasExtra("Names") && intent.hasExtra("Values"))
            {
                val names = intent.getStringArrayExtra("Names")
                val values = intent.getStringArrayExtra("Values")
                // Names and Values are parallel arrays. A name matches when it contains the text,
                // so Values must be at least as long as Names.
                for (idx: Int in names!!.indices)
                {
                    if(names[idx].contains("ENGINE BRAKE LEVEL")) {
                        binding.tvEBAValue.text = values!![idx]
                        // Preselect the radio button matching the current level only once
                        if(updateCurrentValue)
                        {
                            // Both the short and the numbered forms are accepted, so "2: -1"
                            // checks the -1 option. A value that matches neither form checks
                            // nothing, but the flag below is still cleared.
                            when (values[idx]) {
                                "0", "0: Def" -> binding.rbEBA0.isChecked = true
                                "+1", "1: +1" -> binding.rbEBA1.isChecked = true
                                "-1", "2: -1" -> binding.rbEBAM1.isChecked = true
                                "-2", "3: -2" -> binding.rbEBAM2.isChecked = true
                                "Off", "4: Off" -> binding.rbEBAOff.isChecked = true
                            }
                            updateCurrentValue = false
                        }
                    }
                }
            }
        }
    }
}
