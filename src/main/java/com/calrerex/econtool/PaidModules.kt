package com.calrerex.econtool

import android.app.AlertDialog
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.widget.EditText
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SwitchCompat

import com.calrerex.econtool.databinding.ActivityPaidmodulesBinding
import com.calrerex.econtool.help.GetcodeActivity
import com.calrerex.econtool.help.HelpViwer
import com.calrerex.econtool.utils.Utils

class PaidModules : AppCompatActivity() {
    private lateinit var binding: ActivityPaidmodulesBinding

    val utils = Utils()
    lateinit var modules: Map<SwitchCompat, String>

    override fun onCreate(savedInstanceState: Bundle?) {
        requestedOrientation = utils.GetSPref(applicationContext).getInt("MainOrientation", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            theme.applyStyle(R.style.OptOutEdgeToEdgeEnforcement, false)
        }
        super.onCreate(savedInstanceState)
        binding = ActivityPaidmodulesBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // the "PaidModules" prefs keys that MainActivity's purchase check writes
        modules = mapOf(
            binding.swNC1NC2 to "NC1NC2", binding.swLogConverter to "LogConverter",
            binding.swToyotaJDM to "ToyotaJDM", binding.swNC1CVT to "NC1_CVT",
            binding.swNC3CVT to "NC3_CVT", binding.swNC1AT to "NC1_AT",
            binding.swNC1ABS to "NC1_ABS", binding.swNC2ABS to "NC2_ABS",
            binding.swNC2AT to "NC2_AT", binding.swNC1SRS to "NC1_SRS",
            binding.swNC2SRS to "NC2_SRS", binding.swNC23OtherECUs to "NC23_OtherECUs",
            binding.swWidgets to "Widgets"
        )
        for ((sw, module) in modules) {
            sw.setOnClickListener { activateModule(sw, module) }
        }
        binding.btHowToActivate.setOnClickListener {
            val intent = Intent(it.context, HelpViwer::class.java)
            intent.putExtra("Topic", "ActivationHome")
            startActivity(intent)
        }
        binding.btBack.setOnClickListener { finish() }
    }

    override fun onResume() {
        showModules()
        super.onResume()
    }

    // each switch shows the module's purchase state; only the purchase check changes it
    fun showModules() {
        val pm = getSharedPreferences("PaidModules", MODE_PRIVATE)
        for ((sw, module) in modules) sw.isChecked = pm.getBoolean(module, false)
    }

    // an unpaid module takes an activation code; the code is kept as <Module>Password and checked
    fun activateModule(sw: SwitchCompat, module: String) {
        showModules()
        if (sw.isChecked) return
        val etCode = EditText(this)
        val ad = AlertDialog.Builder(this)
        ad.setTitle(sw.text)
        ad.setMessage(R.string.PaidModuleActivation)
        ad.setView(etCode)
        ad.setPositiveButton("Ok") { _, _ ->
            getSharedPreferences("PaidModules", MODE_PRIVATE).edit()
                .putString(module + "Password", etCode.text.toString().trim()).commit()
            if (!utils.checkPassword(application, module))
                Toast.makeText(this, R.string.WrongActivationCode, Toast.LENGTH_LONG).show()
            showModules()
        }
        ad.setNeutralButton(R.string.btActivateHelp) { _, _ ->
            val intent = Intent(this, GetcodeActivity::class.java)
            intent.putExtra("ModuleDescr", sw.text.toString())
            intent.putExtra("Module", module)
            startActivity(intent)
        }
        ad.setNegativeButton("Cancel") { _, _ -> }
        ad.show()
    }
}
