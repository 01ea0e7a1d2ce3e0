/*
 * Lets the user pick a vehicle brand and opens the matching adapter settings screen. On creation
 * it preselects a brand radio button from the saved "sProtocol" preference. btClicks shows the
 * description for the chosen radio button. For btNext it starts the Nissan or UPR settings
 * activity, passing the brand as an extra key, and then closes this screen. Each resume sends a
 * local "Disconnect" broadcast and an "ETVisible" command.
 */
package com.calrerex.econtool.settings

import android.Manifest
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import android.content.SharedPreferences
import com.calrerex.econtool.R
import com.calrerex.econtool.databinding.ActivityAdapterSettingsBinding
import com.calrerex.econtool.utils.Utils

class AdapterSettingsActivity : AppCompatActivity() {

    private lateinit var binding: ActivityAdapterSettingsBinding
    val utils = Utils()
    lateinit var sPref: SharedPreferences


    override fun onCreate(savedInstanceState: Bundle?) {
        if (checkSelfPermission(Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
            Thread.sleep(1) }
        // On API 35 and above the opt-out style is applied before super.onCreate, so it is already
        // in the theme when the window is built.
        if (Build.VERSION.SDK_INT >= 35) {
            theme.applyStyle(R.style.OptOutEdgeToEdgeEnforcement, /* force= */ false) }
        super.onCreate(savedInstanceState)

        binding = ActivityAdapterSettingsBinding.inflate(layoutInflater)
        val root = binding.root
        setContentView(root)
        sPref = utils.GetSPref(applicationContext) // Получаем настройки
        // Выбираем марку по сохранённому протоколу
        val sProtocol: String = sPref.getString("sProtocol", "-")!!
        if (sProtocol=="UPR") { binding.rbOtherBrand.performClick() }
        if (sProtocol.contains("Toyota")) { binding.rbToyota.performClick() }
    }

    override fun onResume() {
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LOCKED
        val intent = Intent("com.calrerex.econtool")
        // Receivers on the "com.calrerex.econtool" action see only the presence of the
        // "Disconnect" key, because its value is empty.
        intent.putExtra("Disconnect", ""); LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
        utils.SendBroadcastCMD(application, "ETVisible", 1, 0)
        super.onResume()
    }

    fun btClicks(v: View) {
        if (v == binding.rbNissan) {
            binding.tvNissanDescr.visibility = View.VISIBLE
            binding.tvToyotaDescr.visibility = View.GONE
            binding.tvOtherBrandsDescr.visibility = View.GONE
        } else if (v == binding.rbToyota) {
            binding.tvNissanDescr.visibility = View.GONE
            binding.tvToyotaDescr.visibility = View.VISIBLE
            binding.tvOtherBrandsDescr.visibility = View.GONE
        } else if (v == binding.rbOtherBrand) {
            binding.tvNissanDescr.visibility = View.GONE
            binding.tvToyotaDescr.visibility = View.GONE
            binding.tvOtherBrandsDescr.visibility = View.VISIBLE
        } else if (v == binding.btNext) {
            if (binding.rbNissan.isChecked) {
                val i = Intent(v.context, AdapterSettingsNissanActivity::class.java)
                i.putExtra("Nissan", ""); startActivity(i)
            } else if (binding.rbToyota.isChecked) {
                val i = Intent(v.context, AdapterSettingsNissanActivity::class.java)
                i.putExtra("Toyota", ""); startActivity(i)
            } else if (binding.rbOtherBrand.isChecked) {
                val i = Intent(v.context, AdapterSettingsUPRActivity::class.java)
                startActivity(i)
            }
            finish()
        }
    }
}
