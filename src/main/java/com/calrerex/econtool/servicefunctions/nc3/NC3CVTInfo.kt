/*
 * Shows a list of CVT information lines delivered by "NC3CVTInfo" broadcasts, with the reset
 * button relabeled as Update to request fresh data. onResume registers the receiver and sends
 * "UpdateNC3CVTInfo" and ETVisible 1, and onPause unregisters it and sends ETVisible 0. Each press
 * of Update sends the same request and disables the button until the next "NC3CVTInfo" broadcast
 * turns it back on.
 */
package com.calrerex.econtool.servicefunctions.nc3

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.calrerex.econtool.R
import com.calrerex.econtool.databinding.ActivityDtcBinding
import com.calrerex.econtool.utils.Utils

class NC3CVTInfo : AppCompatActivity() {
    private lateinit var binding: ActivityDtcBinding
    lateinit var adapter: ArrayAdapter<String>
    val breconToolListener: BroadcastReceiver = brEconToolListener()
    val utils = Utils()

    inner class brEconToolListener : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            if (intent.hasExtra("NC3CVTInfo")) {
                val ar: Array<String> = intent.getStringArrayExtra("NC3CVTInfo")!!
                // Each broadcast replaces the whole list with the received array, one row per
                // element in order.
                adapter = ArrayAdapter(applicationContext, R.layout.simple_list_item_1, ar)
                binding.lvDTCs.adapter = adapter
                binding.btResetDTC.isEnabled = true
            }
            if (intent.hasExtra("ConnInfo")) {
                binding.tvConnInfo.text = intent.getStringExtra("ConnInfo")
            }
            // Both "ConnInfo" and "ConnOK" write tvConnInfo, so whichever is handled last is what
            // shows.
            if (intent.hasExtra("ConnOK")) {
                binding.tvConnInfo.text = intent.getStringExtra("ConnOK")
                binding.btReadDTC.isEnabled = true
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        requestedOrientation = utils.GetSPref(applicationContext).getInt("MainOrientation", 1)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            theme.applyStyle(R.style.OptOutEdgeToEdgeEnforcement, /* force = */ false)
        }
        super.onCreate(savedInstanceState)

        binding = ActivityDtcBinding.inflate(layoutInflater)
        setContentView(binding.root)

        adapter = ArrayAdapter(applicationContext, R.layout.simple_list_item_1, arrayListOf(""))
        adapter.clear()
        // Placeholder row until the first data broadcast arrives.
        adapter.add("...")
        binding.lvDTCs.adapter = adapter

        binding.btResetDTC.text = resources.getText(R.string.Update)
        binding.btReadDTC.visibility = View.GONE

        binding.btResetDTC.setOnClickListener {
            utils.SendBroadcastCMD(application, "UpdateNC3CVTInfo", 0, 0)
            // Stays disabled until the receiver gets an "NC3CVTInfo" reply, so repeated presses
            // cannot send several requests from this button.
            binding.btResetDTC.isEnabled = false
        }
    }

    override fun onResume() {
        LocalBroadcastManager.getInstance(this).registerReceiver(breconToolListener, utils.getIntFilt())
        // A fresh request goes out on every resume, so the list is refreshed each time the screen
        // returns to the foreground.
        utils.SendBroadcastCMD(application, "UpdateNC3CVTInfo", 0, 0)
        utils.SendBroadcastCMD(application, "ETVisible", 1, 0)
        super.onResume()
    }

    override fun onPause() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(breconToolListener)
        utils.SendBroadcastCMD(application, "ETVisible", 0, 0)
        super.onPause()
    }
}
