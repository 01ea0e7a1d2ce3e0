/*
 * Lists the learning procedures the connected unit supports and opens Learning_NC2 for the one
 * chosen. onResume registers the inner receiver and then requests the supported list with
 * GetSupportedLearnings. Each reply shows one button per supported code, and each button starts
 * Learning_NC2 with that code and a display name.
 */
package com.calrerex.econtool.servicefunctions.nc2

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.calrerex.econtool.R
import com.calrerex.econtool.databinding.ActivityLearningsNc2Binding
import com.calrerex.econtool.utils.Utils

class Learnings_NC2 : AppCompatActivity() {
    private lateinit var binding: ActivityLearningsNc2Binding
    val breconToolListener: BroadcastReceiver = brEconToolListener()
    val utils: Utils = Utils()
    override fun onCreate(savedInstanceState: Bundle?) {
        requestedOrientation =
            utils.GetSPref(applicationContext).getInt("MainOrientation", 1)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            this.theme.applyStyle(R.style.OptOutEdgeToEdgeEnforcement, false)
        }
        super.onCreate(savedInstanceState)
        binding = ActivityLearningsNc2Binding.inflate(layoutInflater)
        setContentView(binding.root)
    }

    inner class brEconToolListener : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            if (intent.hasExtra("Names") &&
                intent.hasExtra("Values")
            ) {
                intent.getStringArrayExtra("Names")
                intent.getStringArrayExtra("Values")
            }
            if (intent.hasExtra("SupportedLearnings")) {
                // Non-null assertion: this throws if the extra is present but yields no string
                // array.
                val SupportedLearnings = intent.getStringArrayExtra("SupportedLearnings")!!
                // Buttons are only ever made visible here. A code missing from a later list does
                // not hide a button that is already shown.
                if (SupportedLearnings.contains("3103")) binding.btIdleAirLearnNC2.visibility =
                    View.VISIBLE
                if (SupportedLearnings.contains("3104")) binding.btClsdThlPosLearnNC2.visibility =
                    View.VISIBLE
                if (SupportedLearnings.contains("3106")) binding.btFuelTrimsResetLearnNC2.visibility =
                    View.VISIBLE
            }
            if (intent.hasExtra("ConnInfo"))
                binding.tvConnInfo1.text = intent.getStringExtra("ConnInfo")
            // ConnOK is applied after ConnInfo, so when one intent carries both, the ConnOK text
            // wins.
            if (intent.hasExtra("ConnOK"))
                binding.tvConnInfo1.text = intent.getStringExtra("ConnOK")

            // The listeners are attached inside onReceive and replaced on every broadcast, so the
            // buttons do nothing until the first broadcast arrives.
            binding.btIdleAirLearnNC2.setOnClickListener {
                val i1 = Intent(this@Learnings_NC2.applicationContext, Learning_NC2::class.java)
                // This code must be one that Learning_NC2 maps to a command; otherwise its start
                // button sends nothing.
                i1.putExtra("LRN", "3103")
                i1.putExtra("LName", "03 IDLE AIR LEARN")
                startActivity(i1)
            }
            binding.btClsdThlPosLearnNC2.setOnClickListener {
                val i1 = Intent(this@Learnings_NC2.applicationContext, Learning_NC2::class.java)
                i1.putExtra("LRN", "3104")
                i1.putExtra("LName", "04 CLSD THL POS LEARN")
                startActivity(i1)
            }
            binding.btFuelTrimsResetLearnNC2.setOnClickListener {
                val i1 = Intent(this@Learnings_NC2.applicationContext, Learning_NC2::class.java)
                i1.putExtra("LRN", "3106")
                i1.putExtra("LName", "06 FUEL TRIMS RESET LEARN")
                startActivity(i1)
            }
        }
    }

    override fun onResume() {
        LocalBroadcastManager.getInstance(this).registerReceiver(breconToolListener, utils.intFilt)
        // The request is sent after registering so the SupportedLearnings reply reaches the
        // receiver. It is repeated each time the screen resumes.
        utils.SendBroadcastCMD(application, "GetSupportedLearnings", 0, 0)
        // ETVisible is 1 while this screen is in front and 0 after it pauses.
        utils.SendBroadcastCMD(application, "ETVisible", 1, 0)
        super.onResume()
    }

    override fun onPause() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(breconToolListener)
        utils.SendBroadcastCMD(application, "ETVisible", 0, 0)
        super.onPause()
    }

}
