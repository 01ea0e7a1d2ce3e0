package com.calrerex.econtool.servicefunctions.nc2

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

/**
 * NC2 basic setup: the base idle values (engine speed, coolant temperature, ignition timing,
 * IACV and throttle position) read alone from the ECU and listed while the screen is shown.
 */
class BasicSetupActivity_NC2 : AppCompatActivity() {
    private lateinit var binding: ActivityDtcBinding
    lateinit var adapter: ArrayAdapter<String>
    private val breconToolListener: BroadcastReceiver = brEconToolListener()
    private val utils = Utils()
    // ENG SPEED, COOLANT TEMP, IGN TIMING, IACV-AAC/V, THRTL POS SEN
    private var readOnlyPids = arrayOf("2212010401", "2211010401", "2211070401", "22110B0401", "22111C0401")
    private val shownNames = arrayOf("ENG SPEED", "COOLANT TEMP", "IGN TIMING", "IACV-AAC/V", "THRTL POS SEN")

    override fun onCreate(savedInstanceState: Bundle?) {
        requestedOrientation = utils.GetSPref(applicationContext).getInt("MainOrientation", 1)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            theme.applyStyle(R.style.OptOutEdgeToEdgeEnforcement, false)
        }
        super.onCreate(savedInstanceState)
        binding = ActivityDtcBinding.inflate(layoutInflater)
        setContentView(binding.root)

        adapter = ArrayAdapter(applicationContext, R.layout.simple_list_item_1, arrayListOf("..."))
        binding.lvDTCs.adapter = adapter
        binding.btReadDTC.visibility = View.GONE
        binding.btResetDTC.visibility = View.GONE
    }

    inner class brEconToolListener : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            if (intent.hasExtra("Names") && intent.hasExtra("Values")) {
                val names = intent.getStringArrayExtra("Names")!!
                val values = intent.getStringArrayExtra("Values")!!
                val rows = ArrayList<String>()
                for (name in shownNames) if (names.contains(name)) rows.add(name + ": " + values[names.indexOf(name)])
                // None of them in the reply: the read-only request did not take yet, send it again
                if (rows.isEmpty()) utils.SendBroadcastCMD(application, "ReadOnlyPids", readOnlyPids, 0)
                else {
                    adapter = ArrayAdapter(applicationContext, R.layout.simple_list_item_1, rows)
                    binding.lvDTCs.adapter = adapter
                }
            }
            if (intent.hasExtra("ConnInfo")) binding.tvConnInfo.text = intent.getStringExtra("ConnInfo")
            if (intent.hasExtra("ConnOK")) binding.tvConnInfo.text = intent.getStringExtra("ConnOK")
        }
    }

    override fun onResume() {
        LocalBroadcastManager.getInstance(this).registerReceiver(breconToolListener, utils.intFilt)
        utils.SendBroadcastCMD(application, "ReadOnlyPids", readOnlyPids, 0)
        utils.SendBroadcastCMD(application, "ETVisible", 1, 0)
        super.onResume()
    }

    override fun onPause() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(breconToolListener)
        // as WPSReset_NC2: back to the enabled PIDs of the profile
        utils.SendBroadcastCMD(application, "SetEnabledPids", arrayOf(""), 0)
        utils.SendBroadcastCMD(application, "ETVisible", 0, 0)
        super.onPause()
    }
}
