/*
 * Lets the user pick a brand group for adapter auto-scan and then opens the matching setup screen.
 * onCreate preselects a radio button from the saved "sProtocol" string. btClicks switches which
 * description is shown, and on Next it starts the follow-up activity and closes this one. onResume
 * sends a local disconnect broadcast each time the screen becomes visible.
 */
package com.calrerex.econtool.settings

import android.Manifest
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.calrerex.econtool.R
import com.calrerex.econtool.databinding.ActivityAdapterSettingsBinding
import com.calrerex.econtool.utils.Utils

class AutoScanActivity : AppCompatActivity() {

    private lateinit var binding: ActivityAdapterSettingsBinding

    lateinit var sPref: SharedPreferences
    val utils = Utils()

    override fun onCreate(savedInstanceState: Bundle?) {
        if (checkSelfPermission(Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
            Thread.sleep(1)
        }
        if (Build.VERSION.SDK_INT >= 35) {
            theme.applyStyle(R.style.OptOutEdgeToEdgeEnforcement, false)
        }
        super.onCreate(savedInstanceState)
        binding = ActivityAdapterSettingsBinding.inflate(layoutInflater)
        val view = binding.root
        setContentView(view)

        sPref = utils.GetSPref(applicationContext)
        // A missing value becomes "-", which matches neither check below, so the layout's default
        // selection stays.
        val lastProtocol = sPref.getString("sProtocol", "-")!!
        // performClick checks the button as a tap would, so a later Next follows that brand's
        // branch. If the string holds both substrings, the Toyota check runs last and wins.
        if (lastProtocol.contains("UPR"))
            binding.rbOtherBrand.performClick()
        if (lastProtocol.contains("Toyota"))
            binding.rbToyota.performClick()
    }

    override fun onResume() {
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LOCKED;
        // Broadcast locally on every resume, including a return from a later screen, with an empty
        // "Disconnect" extra.
        val bIntent = Intent("com.calrerex.econtool")
        bIntent.putExtra("Disconnect", "")
        LocalBroadcastManager.getInstance(this).sendBroadcast(bIntent)

        utils.SendBroadcastCMD(application, "ETVisible", 1, 0)

        super.onResume()
    }

    /**
     * Matches the tapped view against binding views. Brand buttons only make one of the three
     * descriptions visible and then return early.
     */
    fun btClicks(v: View) {
        if(v == binding.rbNissan){
            binding.tvNissanDescr.visibility = View.VISIBLE
            binding.tvToyotaDescr.visibility = View.GONE
            binding.tvOtherBrandsDescr.visibility = View.GONE
            return
        }
        if(v == binding.rbToyota){
            binding.tvNissanDescr.visibility = View.GONE
            binding.tvToyotaDescr.visibility = View.VISIBLE
            binding.tvOtherBrandsDescr.visibility = View.GONE
            return
        }
        if(v == binding.rbOtherBrand){
            binding.tvNissanDescr.visibility = View.GONE
            binding.tvToyotaDescr.visibility = View.GONE
            binding.tvOtherBrandsDescr.visibility = View.VISIBLE
            return
        }
        // Starts at most one activity, chosen by the checked brand. With none checked nothing
        // starts, but finish() still closes this screen. Toyota reuses the Nissan adapter settings
        // screen, flagged by a "Toyota" extra.
        if(v == binding.btNext){
            if(binding.rbNissan.isChecked){
                var intent = Intent(v.context, NissanAutoScanActivity::class.java)
                startActivity(intent)
            } else if (binding.rbToyota.isChecked) {
                var intent = Intent(v.context, AdapterSettingsNissanActivity::class.java)
                intent.putExtra("Toyota", "")
                intent.putExtra("useTCDefSettings", "")
                startActivity(intent)
            }
            else if (binding.rbOtherBrand.isChecked) {
                var intent = Intent(v.context, AdapterSettingsUPRActivity::class.java)
                intent.putExtra("useTCDefSettings", "")
                startActivity(intent)
            }
            finish()
            return
        }
    }

}
