/*
 * A per-profile settings screen that chooses between two integrations, "CC" and "EStrelka", and
 * stores the choice in SharedPreferences. onCreate opens the current profile's preferences before
 * the layout is inflated. onResume scans installed packages to find a usable CC app and restores
 * the widgets from preferences. It then calls performClick on a radio button, so btClicks runs and
 * writes the selection back. A receiver registered only between onResume and onPause marks the
 * CC-started checkbox when a matching broadcast arrives, and btClicks handles save, toggle, test
 * and radio clicks by comparing the clicked view with the binding's views.
 */
package com.calrerex.econtool.settings

import tasks.ConnectRunnable

import databinding.ActivityArintegrationBinding

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.pm.PackageInfoCompat

import com.calrerex.econtool.R
import com.calrerex.econtool.utils.EconToolApp

import helpers.AppSettings

import broadcast.ReceiverRegistry

import graphics.ColorFilters

class ARIntegration : AppCompatActivity() {
    /**
     * Assigned in onCreate before super.onCreate, so every later lifecycle step and click can read
     * it.
     */
    lateinit var sPref: SharedPreferences
    /**
     * Set in onResume when a qualifying package is found, and nothing here sets it back to false.
     */
    var ccPackageDetected: Boolean = false

    /**
     * Registered in onResume and unregistered in onPause, so broadcasts arrive only while the
     * screen is in the foreground.
     */
    val receiver = BRETReceiver()

    inner class BRETReceiver : BroadcastReceiver() {
        override fun onReceive(
            context: Context,
            intent: Intent
        ) {
            // Only the presence of the extra is checked, not its value, and nothing here clears
            // the checkbox again.
            if(intent.hasExtra("active_state")) {
                binding.cbCCStarted.background.colorFilter = ColorFilters.createColorFilter(Color.GREEN)
                binding.cbCCStarted.isChecked = true
            }
        }
    }

    @SuppressLint("SetTextI18n")
    fun btClicks(v : View) {
        if(v == binding.btSave) {
            // Spinner entries are stored as positions, not values, so reordering the spinner
            // entries changes what the saved ints mean.
            sPref.edit().putBoolean("CCIntegration", binding.swCCIntegration.isChecked).apply()
            sPref.edit().putBoolean("EStrelkaIntegration", binding.swEStrelkaIntegration.isChecked).apply()
            sPref.edit().putInt("CCSpeedLimit", binding.spSPDOverLimit.selectedItemPosition).apply()
            sPref.edit().putInt("ccCheckTime", binding.spCCCheckTime.selectedItemPosition).apply()
            // If neither radio button is checked, CurrentAR keeps its earlier value.
            if(binding.rbCC.isChecked) {
                sPref.edit().putInt("CurrentAR", 0).apply()
            } else if(binding.rbEStrelka.isChecked) {
                sPref.edit().putInt("CurrentAR", 1).apply()
            }
            finish()
        } else if (v == binding.swCCIntegration) {
            // With no detected package, the switch is forced back off and a dialog explains why,
            // so the options panel can't be shown.
            if(ccPackageDetected) {
                binding.llCCOptions.visibility =
                    if (binding.swCCIntegration.isChecked) View.VISIBLE else View.GONE
            } else {
                binding.swCCIntegration.isChecked = false
                binding.llCCOptions.visibility = View.GONE
                val builder = AlertDialog.Builder(this)
                builder.setTitle(R.string.InstallCC)
                builder.setMessage(R.string.CCNotInstalled)

                var url = "https://play.google.com/store/apps/details?id=com.mybedy.antiradar"
                if((application as EconToolApp).getRuLanguage())
                    url = "https://play.google.com/store/apps/details?id=com.mybedy.antiradar"

                // The button labelled install opens the store page through ACTION_VIEW, and the
                // other button only dismisses the dialog.
                builder.setNegativeButton(R.string.InstallCC) { _, _ ->
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                }
                builder.setPositiveButton("Ok") { dialog, _ -> dialog.dismiss() }
                builder.show()
            }
        } else if (v == binding.btTestCCStart) {
            // The switch state is saved before the bridge starts, so the other side can read the
            // current setting.
            sPref.edit().putBoolean("CCIntegration", binding.swCCIntegration.isChecked).apply()

            // The stored package name falls back to the base package when onResume has never
            // recorded one.
            val packageName = getPreferences().getString("CCPACKAGE", "com.mybedy.antiradar").toString()
            val intentFilter = IntentFilter("com.calrerex.econtool")

            val dataClass = "com.mybedy.antiradar.StartServiceActivity"
            // The bridge result is only shown in tvCCError, and the connection thread below starts
            // whether or not the bridge started.
            if(!AppSettings.startBridge(application, packageName, dataClass, "", "", 0))
                binding.tvCCError.text = "$packageName\nBridge start failed"
            else
                binding.tvCCError.text = packageName

            val element2 = Thread(
                ConnectRunnable(
                    packageName, 9,
                    this
                )
            )
            element2.start()
        } else if (v == binding.rbCC) {
            binding.rbEStrelka.isChecked = false
            binding.swEStrelkaIntegration.isChecked = false
            binding.swEStrelkaIntegration.visibility = View.GONE
            binding.llCCIntegration.visibility = View.VISIBLE
            sPref.edit().putBoolean("CCIntegration", binding.swCCIntegration.isChecked).apply()
            sPref.edit().putBoolean(
                "EStrelkaIntegration",
                binding.swEStrelkaIntegration.isChecked
            ).apply()
            sPref.edit()
                .putInt("CCSpeedLimit", binding.spSPDOverLimit.selectedItemPosition).apply()
            // The clicked button is normally checked here, so CurrentAR becomes 0, or 1 in the
            // EStrelka branch below.
            if(binding.rbCC.isChecked) {
                sPref.edit().putInt("CurrentAR", 0).apply()
            } else if(binding.rbEStrelka.isChecked) {
                sPref.edit().putInt("CurrentAR", 1).apply()
            }
        } else if (v == binding.rbEStrelka) {
            // This mirrors the CC branch: it clears CC integration, swaps which controls are
            // visible and saves the same keys.
            binding.rbCC.isChecked = false
            binding.swCCIntegration.isChecked = false
            binding.swEStrelkaIntegration.visibility = View.VISIBLE
            binding.llCCIntegration.visibility = View.GONE
            sPref.edit().putBoolean("CCIntegration", binding.swCCIntegration.isChecked).apply()
            sPref.edit().putBoolean(
                "EStrelkaIntegration",
                binding.swEStrelkaIntegration.isChecked
            ).apply()
            sPref.edit()
                .putInt("CCSpeedLimit", binding.spSPDOverLimit.selectedItemPosition).apply()
            if(binding.rbCC.isChecked) {
                sPref.edit().putInt("CurrentAR", 0).apply()
            } else if(binding.rbEStrelka.isChecked) {
                sPref.edit().putInt("CurrentAR", 1).apply()
            }
        }
    }
    lateinit var binding: ActivityArintegrationBinding

    companion object {
        const val INITIAL_STATE = 0
    }
    /**
     * This no-argument overload returns the profile's preferences, not the activity-private file
     * returned by Activity.getPreferences(int).
     */
    fun getPreferences(): SharedPreferences {
        return sPref
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        val intentFilter = IntentFilter("com.calrerex.econtool")

        // Settings are stored separately for each profile
        val profileNum = applicationContext.getSharedPreferences("Profiles", 0).getInt("ProfileNum", 0)
        // For example, profile 2 reads "2_profile_prefs", and mode 0 is MODE_PRIVATE.
        sPref = applicationContext.getSharedPreferences("${profileNum}_profile_prefs", 0)
        // The orientation is requested before super.onCreate so the screen opens in it, defaulting
        // to 1, portrait in ActivityInfo's constants.
        requestedOrientation = sPref.getInt("MainOrientation", 1)

        // The style has to be applied to the theme before super.onCreate inflates the window for
        // it to take effect.
        if (Build.VERSION.SDK_INT >= 35) {
            theme.applyStyle(R.style.OptOutEdgeToEdgeEnforcement, false)
        }


        super.onCreate(savedInstanceState)
        binding = ActivityArintegrationBinding.inflate(layoutInflater)
        val view = binding.root
        setContentView(view)
    }

    public override fun onPause() {
        super.onPause()
        // These flags are set back to 0 so other parts of the app see that this screen is no
        // longer visible.
        ReceiverRegistry.unregister(receiver)
        AppSettings.setFlag(application, "ShowWidgets", 0, 0);
        AppSettings.setFlag(application, "ETVisible", 0, 0);
    }

    public override fun onResume() {
        // The orientation is read again so that changes made elsewhere apply when the screen
        // returns.
        requestedOrientation = getPreferences().getInt("MainOrientation", 1)
        AppSettings.setFlag(application, "ETVisible", 1, 0);
        super.onResume()
        try {
            // Any exception here is swallowed, so detection simply keeps its previous result.
            val packages = this.packageManager.getInstalledPackages(PackageManager.GET_ACTIVITIES)
            for (packageInfo in packages) {
                // Five package variants are checked, each needing version code 3953 or higher, and
                // each match overwrites CCPACKAGE, so the last match in list order wins.
                if (packageInfo.packageName.isNotEmpty() && packageInfo.packageName == "com.mybedy.antiradar" && PackageInfoCompat.getLongVersionCode(packageInfo) >= 3953L) {
                    getPreferences().edit().putString("CCPACKAGE", "com.mybedy.antiradar").apply()
                    ccPackageDetected = true
                }

                if (packageInfo.packageName.isNotEmpty() && packageInfo.packageName == "com.mybedy.antiradar.rustore" && PackageInfoCompat.getLongVersionCode(packageInfo) >= 3953L) {
                    getPreferences().edit().putString("CCPACKAGE", "com.mybedy.antiradar.rustore")
                        .apply()
                    ccPackageDetected = true
                }

                if (packageInfo.packageName.isNotEmpty() && packageInfo.packageName == "com.mybedy.antiradar.pro" && PackageInfoCompat.getLongVersionCode(packageInfo) >= 3953L) {
                    getPreferences().edit().putString("CCPACKAGE", "com.mybedy.antiradar.pro")
                        .apply()
                    ccPackageDetected = true
                }

                if (packageInfo.packageName.isNotEmpty() && packageInfo.packageName == "com.mybedy.antiradar.huawei" && PackageInfoCompat.getLongVersionCode(packageInfo) >= 3953L) {
                    getPreferences().edit().putString("CCPACKAGE", "com.mybedy.antiradar.huawei")
                        .apply()
                    ccPackageDetected = true
                }

                if (packageInfo.packageName.isNotEmpty() && packageInfo.packageName == "com.mybedy.antiradar.xiaomi" && PackageInfoCompat.getLongVersionCode(packageInfo) >= 3953L) {
                    getPreferences().edit().putString("CCPACKAGE", "com.mybedy.antiradar.xiaomi")
                        .apply()
                    ccPackageDetected = true
                }

            }
        } catch (_: Exception) {
        }

        val ccIntegration = getPreferences().getBoolean("CCIntegration", false)
        binding.swCCIntegration.isChecked = ccIntegration
        val estrelkaIntegration = getPreferences().getBoolean("EStrelkaIntegration", false)
        binding.swEStrelkaIntegration.isChecked = estrelkaIntegration
        // The options panel follows the restored switch state without the detection check that
        // btClicks uses.
        binding.llCCOptions.visibility = if (binding.swCCIntegration.isChecked) View.VISIBLE else View.GONE
        val speedLimit = getPreferences().getInt("CCSpeedLimit", 0)
        binding.spSPDOverLimit.setSelection(speedLimit)
        // The check-time spinner defaults to position 1 and the speed-limit spinner to position 0.
        val checkTime = getPreferences().getInt("ccCheckTime", 1)
        binding.spCCCheckTime.setSelection(checkTime)
        // performClick runs the matching btClicks branch, which sets visibility and rewrites the
        // preferences, so opening the screen with CC selected saves EStrelkaIntegration as false.
        if(getPreferences().getInt("CurrentAR", 0) == 0)
            binding.rbCC.performClick()
        else
            binding.rbEStrelka.performClick()

        val intentFilter = IntentFilter("com.calrerex.econtool")
        // The receiver is registered only after the widgets are restored, so a broadcast can't be
        // undone by the restore.
        ReceiverRegistry.register(receiver, intentFilter)
    }



}
