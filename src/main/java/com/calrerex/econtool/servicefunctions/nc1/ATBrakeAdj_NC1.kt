/*
 * Shows one screen for adjusting the engine brake level and sends the chosen level as an
 * "ActiveTest" command broadcast. It also displays the live value that comes back. When the screen
 * resumes, it registers a local broadcast receiver, requests PID "1C" and an "CheckEBA" check, and
 * closes itself unless "NC1_AT" is true in the "PaidModules" preferences. The receiver reads
 * parallel Names/Values arrays to update the shown value, and an "EBAEnabled" extra switches
 * between the enabled and disabled layouts. When the screen pauses, it unregisters the receiver
 * and sends empty command and PID broadcasts.
 */
package com.calrerex.econtool.servicefunctions.nc1

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.calrerex.econtool.R
import com.calrerex.econtool.databinding.ActivityAtbrakeAdjBinding
import com.calrerex.econtool.utils.Utils

class ATBrakeAdj_NC1: AppCompatActivity() {
    private lateinit var binding: ActivityAtbrakeAdjBinding
    val breconToolListener: BroadcastReceiver = brEconToolListener()
    val utils = Utils()
    /**
     * Stays true until the first engine brake reading arrives, so later readings refresh the text
     * without overriding the user's radio selection.
     */
    var updateCurrentValue = true

    override fun onCreate(savedInstanceState: Bundle?) {
        // Applied before super.onCreate, using the stored "MainOrientation" value with portrait as
        // the default.
        setRequestedOrientation(Utils().GetSPref(getApplicationContext()).getInt("MainOrientation",SCREEN_ORIENTATION_PORTRAIT))
        //Check if app is running Android 15 (Api-level35) and higher--------------------------------------------------------
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM)this.getTheme().applyStyle(R.style.OptOutEdgeToEdgeEnforcement, false)
        super.onCreate(savedInstanceState)
        binding = ActivityAtbrakeAdjBinding.inflate(layoutInflater)
        setContentView(binding.root)

            // Only the checked radio button sends its command; if none is checked, the click sends
            // nothing.
            binding.btApplyEBA.setOnClickListener {
                if (binding.rbEBA0.isChecked) SendATCommand("0A0100F0")
                if (binding.rbEBA1.isChecked) SendATCommand("0A0101F0")
                if (binding.rbEBA2.isChecked) SendATCommand("0A0102F0")
                if (binding.rbEBAM1.isChecked) SendATCommand("0A0103F0")
                if (binding.rbEBAOff.isChecked) SendATCommand("0A0104F0")
            }

        binding.btExit.setOnClickListener { finish() }
        }

    fun SendATCommand(cmd: String){
        utils.SendBroadcastCMD(application,"ActiveTest",cmd,0)
    }
    override fun onResume() {
        LocalBroadcastManager.getInstance(this).registerReceiver(breconToolListener, utils.getIntFilt())
        utils.SendBroadcastCMD(application,"ReadOnlyPids",arrayOf("1C"),0)
        utils.SendBroadcastCMD(application,"CheckEBA",0,0)
        val paidModules = getSharedPreferences("PaidModules", MODE_PRIVATE)
        val mb_NC1AT = paidModules.getBoolean("NC1_AT",false)
        // finish() does not end this method, so the "ETVisible" broadcast and super.onResume still
        // run.
        if (!mb_NC1AT) finish()
        utils.SendBroadcastCMD(application,"ETVisible",1,0)
        super.onResume()
    }

    override fun onPause() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(breconToolListener)
        // An empty command is sent when leaving the screen, alongside clearing the enabled PID
        // list.
        SendATCommand("")
        utils.SendBroadcastCMD(application,"SetEnabledPids",arrayOf(""),0)
        utils.SendBroadcastCMD(application,"ETVisible",0,0)
        super.onPause()
    }

    inner class brEconToolListener:BroadcastReceiver(){
        override fun onReceive(context: Context?, intent: Intent) {
            if (intent.hasExtra("Names")&&intent.hasExtra("Values")) {
                val names = intent.getStringArrayExtra("Names") as Array<String>
                val values = intent.getStringArrayExtra("Values")
                for (x in names.indices) {
                    // Matching uses contains, and the value is read from the same index, so Values
                    // must be at least as long as Names.
                    if (names[x].contains("ENGINE BRAKE ADJ.")) {
                        binding.tvEBAValue.text = values!![x]
                        // A value outside the five listed leaves the selection unchanged but still
                        // clears the flag, so preselection is tried only once.
                        if (updateCurrentValue) { when(values[x]) {
                            "0"   -> binding.rbEBA0.isChecked = true
                            "+1"  -> binding.rbEBA1.isChecked = true
                            "+2"  -> binding.rbEBA2.isChecked = true
                            "-1"  -> binding.rbEBAM1.isChecked = true
                            "Off" -> binding.rbEBAOff.isChecked = true
                        }
                        updateCurrentValue = false
                        }
                    }
                }
            }

            if (intent.hasExtra("EBAEnabled")) {
                if (intent.getIntExtra("EBAEnabled",0)==1){
                    binding.llEBADisabled.visibility = View.GONE
                    binding.llEBAEnable.visibility = View.VISIBLE
                } else {
                    binding.tvEVADisabledInfo.text = resources.getText(R.string.EBADisabledInfo)
                    binding.llEBADisabled.visibility = View.VISIBLE
                    binding.llEBAEnable.visibility = View.GONE
                }
            }
        }
    }

}
