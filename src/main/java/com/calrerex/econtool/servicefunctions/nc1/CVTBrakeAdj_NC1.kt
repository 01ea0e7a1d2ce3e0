/*
 * Screen for choosing an engine brake adjustment level, which talks to the rest of the app only
 * through broadcasts built by Utils. onResume registers brEconToolListener first, then asks for
 * PID "23" to be read and for an EBA check. Replies fill in the current value, preselect its radio
 * button once and switch between the enabled and disabled layouts. Pressing apply sends the chosen
 * command as an "ActiveTest" broadcast. onPause unregisters the receiver, then sends an empty
 * command and an empty PID list.
 */
package com.calrerex.econtool.servicefunctions.nc1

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
import com.calrerex.econtool.databinding.ActivityCvtbrakeAdjBinding
import com.calrerex.econtool.utils.Utils

class CVTBrakeAdj_NC1 : AppCompatActivity() {

    private lateinit var binding: ActivityCvtbrakeAdjBinding
    val breconToolListener : BroadcastReceiver = brEconToolListener()
    val utils = Utils()
    /**
     * Stays true until the first "ENGINE BRAKE ADJ." reading has picked a radio button, so later
     * readings update only the text and never undo the user's choice.
     */
    var updateCurrentValue = true

    override fun onCreate(savedInstanceState: Bundle?) {

        val utils = Utils()
        val prefs = utils.GetSPref(this.applicationContext)
        // Orientation is set before super.onCreate from the "MainOrientation" preference, with
        // portrait as the default.
        requestedOrientation = prefs.getInt("MainOrientation", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            // Disable edge-to-edge stuff
            theme.applyStyle(R.style.OptOutEdgeToEdgeEnforcement, /* force= */ false)
        }

        super.onCreate(savedInstanceState)
        binding = ActivityCvtbrakeAdjBinding.inflate(layoutInflater)
        val view = binding.root
        setContentView(view)

        // Each radio button is tested on its own, so the command sent is the one for whichever
        // button is checked, and nothing is sent if none is.
        binding.btApplyEBA.setOnClickListener {
            if(binding.rbEBA0.isChecked) SendATCommand("0A0100F0")
            if(binding.rbEBA1.isChecked) SendATCommand("0A0101F0")
            if(binding.rbEBAM1.isChecked) SendATCommand("0A0102F0")
            if(binding.rbEBAM2.isChecked) SendATCommand("0A0103F0")
            if(binding.rbEBAOff.isChecked) SendATCommand("0A0104F0")
        }
        binding.btExit.setOnClickListener {
            finish()
        }
    }

    // ------------------------------- Service ------------------------------------------------------------------------------------------------------------------------------------------------------

    fun SendATCommand(cmd: String) {
        utils.SendBroadcastCMD(this@CVTBrakeAdj_NC1.application, "ActiveTest", cmd, 0)
    }

    override fun onResume() {
        // Registering before the requests below means replies to them reach the listener.
        LocalBroadcastManager.getInstance(this).registerReceiver(breconToolListener, utils.getIntFilt())
        utils.SendBroadcastCMD(this@CVTBrakeAdj_NC1.application, "ReadOnlyPids", arrayOf("23"), 0)
        utils.SendBroadcastCMD(this@CVTBrakeAdj_NC1.application, "CheckEBA", 0, 0)
        val prefs = getSharedPreferences("PaidModules", MODE_PRIVATE)
        // Without a true "NC1_CVT" flag in "PaidModules" the activity finishes, and a missing key
        // counts as false.
        if(!prefs.getBoolean("NC1_CVT", false)) finish()
        utils.SendBroadcastCMD(this@CVTBrakeAdj_NC1.application, "ETVisible", 1, 0)
        super.onResume()
    }

    override fun onPause() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(breconToolListener)
        // An empty command goes out after the receiver is unregistered, so any reply to it is not
        // handled here.
        SendATCommand("")
        utils.SendBroadcastCMD(this@CVTBrakeAdj_NC1.application, "SetEnabledPids", arrayOf(""), 0)
        utils.SendBroadcastCMD(this@CVTBrakeAdj_NC1.application, "ETVisible", 0, 0)
        super.onPause()
    }

    inner class brEconToolListener : BroadcastReceiver() {

        override fun onReceive(context: Context?, intent: Intent) {
            if (intent.hasExtra("Names") && intent.hasExtra("Values")) {
                val name = intent.getStringArrayExtra("Names")
                val value = intent.getStringArrayExtra("Values")
                // "Names" and "Values" are parallel arrays, so index i in one matches index i in
                // the other.
                for (i in name!!.indices) {
                    if (name[i].contains("ENGINE BRAKE ADJ.")) {
                        binding.tvEBAValue.text = value!![i]
                        if(updateCurrentValue) {
                            // For example, a value of "-1" checks rbEBAM1. A value not listed here
                            // checks nothing, but the flag is still cleared.
                            when(value[i]) {
                                "0" -> binding.rbEBA0.isChecked = true
                                "+1" -> binding.rbEBA1.isChecked = true
                                "-1" -> binding.rbEBAM1.isChecked = true
                                "-2" -> binding.rbEBAM2.isChecked = true
                                "Off" -> binding.rbEBAOff.isChecked = true
                            }
                            updateCurrentValue = false
                        }
                    }
                }
            }
            if (intent.hasExtra("EBAEnabled")) {
                // Only 1 shows the enabled layout, and any other number, including 0, shows the
                // disabled layout and its info text.
                when(intent.getIntExtra("EBAEnabled", 0)) {
                    1 -> {
                        binding.llEBADisabled.visibility = View.GONE
                        binding.llEBAEnable.visibility = View.VISIBLE
                    }
                    else -> {
                        binding.tvEVADisabledInfo.text = resources.getText(R.string.EBADisabledInfo)
                        binding.llEBADisabled.visibility = View.VISIBLE
                        binding.llEBAEnable.visibility = View.GONE
                    }
                }
            }
        }
    }
}
