/*
 * Shows one CVT value taken from broadcast data and lets the user send a reset command after
 * confirming it in a dialog. onResume registers the receiver, asks for PID "2103" only and sends
 * ETVisible 1, and onPause undoes each of these steps. The receiver fills the list with the
 * translated entry whose name contains "CVTF DETERIORATION DATE" and reports the reset outcome on
 * the button. The button label doubles as state: the button is re-enabled only while it still
 * reads the NC3CVTDDR text, so once a "DDR" result has replaced that label it stays disabled.
 */
package com.calrerex.econtool.servicefunctions.nc3

import android.app.AlertDialog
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
import com.calrerex.econtool.utils.EconToolApp
import com.calrerex.econtool.utils.Utils
import com.calrerex.econtool.utils.paramsinfo.ParamsInfo

class NC3CVTDDR : AppCompatActivity() {
    private lateinit var binding: ActivityDtcBinding
    lateinit var adapter: ArrayAdapter<String>
    val breconToolListener: BroadcastReceiver = brEconToolListener()
    /**
     * Set in onCreate from the application's paramsInfo. The receiver reads it, which works
     * because the receiver is registered in onResume, after onCreate.
     */
    lateinit var trslt: ParamsInfo
    val utils = Utils()

    inner class brEconToolListener : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            if(intent.hasExtra("DDR")) {
                // A "DDR" value of 1 shows the done text. Any other value shows the not-done text
                // followed by the "DDR2nd" extra on a new line.
                if (intent.getIntExtra("DDR", 0) == 1){
                    binding.btResetDTC.text = resources.getText(R.string.ResetDone)
                    binding.btResetDTC.isEnabled = false
                }else{
                    var s1 = resources.getText(R.string.ResetDDTNotDone).toString() + "\n" + intent.getStringExtra("DDR2nd")
                    binding.btResetDTC.text = s1
                    binding.btResetDTC.isEnabled = false
                }
            }
            if (intent.hasExtra("Names") && intent.hasExtra("Values")) {
                val names = intent.getStringArrayExtra("Names")!!
                val values = intent.getStringArrayExtra("Values")
                // values is read at the same index as names, so both arrays must line up. If
                // several names match, each one replaces the adapter and only the last stays
                // visible.
                for (i in names.indices) {
                    //Übersetzen in gewählte Sprache
                    if(names[i].contains("CVTF DETERIORATION DATE")) {
                        adapter = ArrayAdapter(applicationContext, R.layout.simple_list_item_1, arrayListOf(""))
                        adapter.clear()
                        adapter.add(trslt.translate(names[i], true)+ "\n" + values!![i])
                        binding.lvDTCs.adapter = adapter
                        // Re-enable only while no reset result has changed the label.
                        if(binding.btResetDTC.text == resources.getText(R.string.NC3CVTDDR)){
                            binding.btResetDTC.isEnabled = true
                        }
                    }
                }
            }
            if (intent.hasExtra("ConnInfo")) {
                binding.tvConnInfo.text = intent.getStringExtra("ConnInfo")
            }
            if (intent.hasExtra("ConnOK")) {
                binding.tvConnInfo.text = intent.getStringExtra("ConnOK")
                if(binding.btResetDTC.text == resources.getText(R.string.NC3CVTDDR)){
                    binding.btResetDTC.isEnabled = true
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Orientation comes from the "MainOrientation" shared preference and is 1 when it is
        // unset.
        requestedOrientation = utils.GetSPref(applicationContext).getInt("MainOrientation", 1)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            theme.applyStyle(R.style.OptOutEdgeToEdgeEnforcement, /* force = */ false)
        }
        super.onCreate(savedInstanceState)

        binding = ActivityDtcBinding.inflate(layoutInflater)
        setContentView(binding.root)

        adapter = ArrayAdapter(applicationContext, R.layout.simple_list_item_1, arrayListOf(""))
        adapter.clear()
        // Placeholder row until the first matching broadcast arrives.
        adapter.add("...")
        binding.lvDTCs.adapter = adapter

        trslt = (application as EconToolApp).paramsInfo!!

        binding.btResetDTC.text = resources.getText(R.string.NC3CVTDDR)
        binding.btReadDTC.visibility = View.GONE

        binding.btResetDTC.setOnClickListener {
            val dialogBuilder = AlertDialog.Builder(this@NC3CVTDDR)
            dialogBuilder.setTitle(R.string.NC3CVTDDR)
            dialogBuilder.setMessage(R.string.NC3CVTDDRQ)
            dialogBuilder.setPositiveButton("Ok") { _, _ ->
                utils.SendBroadcastCMD(application, "ActiveTest", "3B0200000000", 0)
            }
            dialogBuilder.setNegativeButton("Cancel") { _, _ ->
            }
            dialogBuilder.show()
            // Disabled as soon as the dialog opens, whichever button is chosen. A later "ConnOK"
            // or matching data broadcast turns it back on while the label is unchanged.
            binding.btResetDTC.isEnabled = false
        }
    }

    override fun onResume() {
        LocalBroadcastManager.getInstance(this).registerReceiver(breconToolListener, utils.getIntFilt())
        // Only PID "2103" is requested while this screen is shown. onPause resets the enabled PIDs
        // with a single empty entry.
        utils.SendBroadcastCMD(application, "ReadOnlyPids", arrayOf("2103"), 0)
        utils.SendBroadcastCMD(application, "ETVisible", 1, 0)
        super.onResume()
    }

    override fun onPause() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(breconToolListener)
        utils.SendBroadcastCMD(application, "SetEnabledPids", arrayOf(""), 0)
        utils.SendBroadcastCMD(application, "ETVisible", 0, 0)
        super.onPause()
    }
}
