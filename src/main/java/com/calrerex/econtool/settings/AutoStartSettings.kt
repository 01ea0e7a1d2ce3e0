/*
 * Lets the user edit the autostart preferences of the current profile. onCreate picks the
 * profile's SharedPreferences file and must run before onResume, which reads it. onResume loads
 * the switches and scans installed packages to set the detection flags. Those flags decide which
 * switches are visible and what btClicks saves; tapping Save writes every key, then closes the
 * activity.
 */
package com.calrerex.econtool.settings

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.calrerex.econtool.R
import com.calrerex.econtool.databinding.ActivityAutostartSettingsBinding
import com.calrerex.econtool.utils.EconToolApp
import helpers.updateAppFlag

class AutoStartSettings : AppCompatActivity() {
    companion object {
        /**
         * Profile number used when "Profiles" has no "ProfileNum", so the file read is
         * "0_profile_prefs".
         */
        val DEFAULT_VALUE = 0
    }
    /**
     * These detection flags are only ever set to true, by the package scan in onResume, and are
     * never cleared while the activity lives.
     */
    var cwgInstalled = false
    var ethelperInstalled = false
    var tpmsInstalled = false
    var yandexMusicInstalled = false
    var macroDroidInstalled = false
    /**
     * Assigned in onCreate and used by onResume and btClicks, so neither may run before onCreate.
     */
    lateinit var sPref : SharedPreferences
    lateinit var binding: ActivityAutostartSettingsBinding

    /**
     * Dispatches by comparing the clicked view with binding views; any other view does nothing.
     */
    fun btClicks(v: View) {
        when(v) {
            binding.btSave -> {
                val editor = sPref.edit()
                editor.putBoolean("AutoRun", binding.swAutoRunSTD.isChecked)
                editor.putBoolean("ShowTripCompAfterConnect", binding.swShowTripComp.isChecked)
                // Dependent keys are stored true only when swAutoRunCWG is also on: swRunMTPMS
                // checked with swAutoRunCWG off saves StartTPMS = false.
                editor.putBoolean("StartTPMS", binding.swRunMTPMS.isChecked && binding.swAutoRunCWG.isChecked)
                editor.putBoolean("StartYM", binding.swRunYM.isChecked && binding.swAutoRunCWG.isChecked)
                editor.putBoolean("AutoPlay", binding.swAutoPlay.isChecked && binding.swAutoRunCWG.isChecked)
                editor.putBoolean("StartMD", binding.swRunMD .isChecked && binding.swAutoRunCWG.isChecked)
                // Gated on the detected ethelperInstalled flag, not on the swBTEnableWOPromt
                // switch, so the key saves false whenever that detection failed.
                editor.putBoolean("USEBTReset", binding.swUseBTReset.isChecked && ethelperInstalled)
                editor.putBoolean("AutoRestart", binding.swAutoRestart.isChecked)
                // apply() writes asynchronously, so finish() does not wait for the disk write.
                editor.apply()
                finish()
            }

            // This switch only shows whether the app was detected: a tap snaps it back to the
            // detected state and opens a dialog, which either explains how to disable that app's
            // autostart or offers a download.
            binding.swAutoRunCWG -> {
                if (cwgInstalled) {
                    binding.swAutoRunCWG.isChecked = true
                    val builder = AlertDialog.Builder(this)
                    builder.setTitle(R.string.AutoBootCWG)
                    builder.setMessage(R.string.DisableAutoBootCWG)
                    builder.setPositiveButton("Ok") { dialog, _ -> dialog.dismiss() }
                    builder.show()
                } else {
                    binding.swAutoRunCWG.isChecked = false
                    val builder = AlertDialog.Builder(this)
                    builder.setTitle(R.string.AutoBootCWG)
                    builder.setMessage(R.string.EnableAutoBootCWG)

                    var url = "https://carwebguru.com/download/"
                    // The download page language follows the ruLanguage flag of the application
                    // object, which must be an EconToolApp or the cast throws.
                    if ((application as EconToolApp).ruLanguage)
                        url = "https://carwebguru.ru/download/"
                    // The negative button opens the page in whatever app handles ACTION_VIEW for
                    // the URI.
                    builder.setNegativeButton(R.string.DownloadCWG) { _, _ ->
                        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                    }
                    builder.setPositiveButton("Ok") { dialog, _ -> dialog.dismiss() }
                    builder.show()
                }
            }

            // Same snap-back pattern as swAutoRunCWG, keyed on ethelperInstalled.
            binding.swBTEnableWOPromt -> {
                if (ethelperInstalled) {
                    binding.swBTEnableWOPromt.isChecked = true
                    val builder = AlertDialog.Builder(this)
                    builder.setTitle(R.string.BTEnableWOPrompt)
                    builder.setMessage(R.string.DisableBTWOPrompt)
                    builder.setPositiveButton("Ok") { dialog, _ -> dialog.dismiss() }
                    builder.show()
                } else {
                    binding.swBTEnableWOPromt.isChecked = false
                    val builder = AlertDialog.Builder(this)
                    builder.setTitle(R.string.BTEnableWOPrompt)
                    builder.setMessage(R.string.EnableBTWOPrompt)

                    var url = "https://helper-news.example/en/44"
                    if ((application as EconToolApp).ruLanguage)
                        url = "https://helper-news.example/ru/566"
                    builder.setNegativeButton(R.string.DownloadETHelper) { _, _ ->
                        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                    }
                    builder.setPositiveButton("Ok") { dialog, _ -> dialog.dismiss() }
                    builder.show()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        val filter = IntentFilter("com.calrerex.econtool")
        val prefManager = applicationContext.getSharedPreferences("Profiles", Context.MODE_PRIVATE)
        // Profile index kept in the shared "Profiles" file; it picks which "<n>_profile_prefs"
        // file this screen edits.
        val currentProfile = prefManager.getInt("ProfileNum", DEFAULT_VALUE)
        sPref = applicationContext.getSharedPreferences(currentProfile.toString() + "_profile_prefs", Context.MODE_PRIVATE)

        // Orientation and the opt-out style are set before super.onCreate and before the layout is
        // inflated. On API 35 and above the style opts out of edge-to-edge, which the platform
        // enforces from that level.
        requestedOrientation = sPref.getInt("MainOrientation", 1)
        if (Build.VERSION.SDK_INT >= 35)
            theme.applyStyle(R.style.OptOutEdgeToEdgeEnforcement, false)
        super.onCreate(savedInstanceState)
        binding = ActivityAutostartSettingsBinding.inflate(layoutInflater)
        setContentView(binding.root)
    }

    @SuppressLint("QueryPermissionsNeeded")
    override fun onResume() {
        // Re-read on every resume so an orientation saved elsewhere applies when the user returns.
        requestedOrientation = sPref.getInt("MainOrientation", 1)
        binding.swAutoRunSTD.isChecked = sPref.getBoolean("AutoRun", false)
        binding.swAutoRestart.isChecked = sPref.getBoolean("AutoRestart", false)
        binding.swShowTripComp.isChecked = sPref.getBoolean("ShowTripCompAfterConnect", false)
        binding.swRunYM.isChecked = sPref.getBoolean("StartYM", false)
        binding.swRunMD.isChecked = sPref.getBoolean("StartMD", false)

        // Any exception from the package query is swallowed, leaving the flags as they were, so
        // the switches then show the apps as not installed.
        try {
            val packages = packageManager.getInstalledPackages(PackageManager.GET_ACTIVITIES)
            for (p in packages) {
                if (p.packageName.isNotEmpty()) {
                    if (p.packageName.equals("com.softartstudio.carwebguru"))
                        cwgInstalled = true
                    // The helper counts only when its versionName matches this exact string; any
                    // other version leaves ethelperInstalled false.
                    if (p.packageName.equals("com.calrerex.ethelper") && p.versionName.equals("1.05"))
                        ethelperInstalled = true
                    if (p.packageName.equals("com.mg.tpms"))
                        tpmsInstalled = true
                    if (p.packageName.equals("ru.yandex.music"))
                        yandexMusicInstalled = true
                    if (p.packageName.equals("com.arlosoft.macrodroid"))
                        macroDroidInstalled = true
                }
            }
        } catch (_: Exception) {}
        // These two switches mirror detection, not stored preferences.
        binding.swAutoRunCWG.isChecked = cwgInstalled
        binding.swBTEnableWOPromt.isChecked = ethelperInstalled

        binding.swUseBTReset.visibility = if (ethelperInstalled) View.VISIBLE else View.GONE
        binding.swUseBTReset.isChecked = sPref.getBoolean("USEBTReset", false)
        // Each dependent switch is shown only when its app and the cwg app are both detected,
        // matching the gating btClicks applies when saving.
        binding.swRunMTPMS.visibility = if (tpmsInstalled && cwgInstalled) View.VISIBLE else View.GONE
        binding.swRunMTPMS.isChecked = sPref.getBoolean("StartTPMS", false)
        binding.swRunYM.visibility = if (yandexMusicInstalled && cwgInstalled) View.VISIBLE else View.GONE
        binding.swRunYM.isChecked = sPref.getBoolean("StartYM", false)
        binding.swAutoPlay.isChecked = sPref.getBoolean("AutoPlay", false)
        binding.swRunMD.visibility = if (macroDroidInstalled && cwgInstalled) View.VISIBLE else View.GONE
        binding.swRunMD.isChecked = sPref.getBoolean("StartMD", false)
        val filter = IntentFilter("com.calrerex.econtool")
        application.updateAppFlag("ETVisible", 1, 0)
        super.onResume()
    }
}
