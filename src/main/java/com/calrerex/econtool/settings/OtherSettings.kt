/*
 * Settings screen for miscellaneous options kept in the preferences returned by Utils().GetSPref.
 * onResume copies stored values into switches and spinners, and shows or hides extra buttons and
 * rows from the stored "sProtocol", the stored "SupportedPids" set and the "sProtocol" of ten
 * profile preference files. It also scans installed packages to set three flags that drive both
 * switch states and the dialogs in btClicks. btClicks writes the values back on save and finishes.
 * Because the next onCreate or onResume reads "MainOrientation", a saved orientation takes effect
 * there.
 */
package com.calrerex.econtool.settings

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.ActivityInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.calrerex.econtool.R
import com.calrerex.econtool.databinding.ActivityOtherSettingsBinding
import com.calrerex.econtool.utils.EconToolApp
import com.calrerex.econtool.utils.Utils
import java.util.HashSet

class OtherSettings : AppCompatActivity() {

    /**
     * These three flags are set only in the package scan in onResume and read by btClicks. They
     * are only ever assigned true, so once set they stay true for this instance.
     */
    private var cwgInstalled = false
    private var etHelperInstalled = false
    private var tpmsAvailable=false
    /**
     * Assigned in onCreate; onResume and btClicks both dereference it afterwards.
     */
    private lateinit var binding: ActivityOtherSettingsBinding

    lateinit var sPref: SharedPreferences

    override fun onCreate(savedInstanceState: Bundle?) {
        // Orientation is applied before super.onCreate so the activity comes up in the stored
        // orientation; portrait is used until a value is saved.
        sPref = Utils().GetSPref(applicationContext)
        requestedOrientation = sPref.getInt("MainOrientation", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)

        // On API 35 and above, a style overlay is applied to the theme before super.onCreate, so
        // it is in place when the window is set up.
        if (android.os.Build.VERSION.SDK_INT >= 35) {
            this.theme.applyStyle(R.style.OptOutEdgeToEdgeEnforcement, false)
        }
        super.onCreate(savedInstanceState)
        binding = ActivityOtherSettingsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Both sub-settings buttons are wired unconditionally; whether they can be seen is decided
        // later in onResume.
        binding.btBoostSensorsSettings.setOnClickListener { v ->
            this.startActivity(Intent(v.context, BoostSensorSettingsActivity::class.java))
        }
        binding.btATCVTTempSettings.setOnClickListener { v ->
            this.startActivity(Intent(v.context, ATCVTTempSettingsActivity::class.java))
        }

    }

    override fun onResume() {
        // Re-read on every resume so a "MainOrientation" stored while another screen was open is
        // applied on return.
        requestedOrientation =
            sPref.getInt("MainOrientation", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)



        binding.swAutoRunSTD.isChecked = sPref.getBoolean("AutoRun",false);
        binding.swShowTripComp.isChecked = sPref.getBoolean("ShowTripCompAfterConnect",false);
        binding.swUseElm327Acceleration.isChecked = sPref.getBoolean("UseElm327Acceleration",false);
        // The spinner position equals the stored "OrientationOption" (0 to 3), which btClicks
        // writes from the same position.
        binding.spOri.setSelection(
            sPref.getInt("OrientationOption", 0)
        )

        // With the default "-", none of the protocol checks below match, so llUpdateLimit is set
        // GONE and neither optional button is made visible here.
        val sProtocol =sPref.getString("sProtocol", "-")
        if(sProtocol.equals("BT_NC1") ||  sProtocol.equals("USB_NC1")
        ){
            // The one-entry default makes contains("26") false until a connection has stored
            // "SupportedPids"; the !! relies on this non-null default.
            val defaultValue: MutableSet<String> = HashSet()
            defaultValue.add("необходимо хотя бы раз соединиться с эбу")
            val pids: Set<String?> = sPref.getStringSet("SupportedPids",defaultValue)!!
            if(pids.contains("26")){
                binding.btBoostSensorsSettings.visibility = View.VISIBLE
            }

            // Checks profiles 0 to 9 inclusive and stops at the first matching protocol. This code
            // never sets the button GONE, so without a match it keeps its layout visibility.
            for(i in 0 .. 9) {
                val profilePreference =
                    this.getSharedPreferences(
                        i.toString() + "_profile_prefs",
                        MODE_PRIVATE
                    )

                val sProtocolP = profilePreference.getString("sProtocol", "")

                if (sProtocolP=="BT_NC1_AT" ||  sProtocolP=="USB_NC1_AT" ||  sProtocolP=="BT_NC1_CVT" ||  sProtocolP=="USB_NC1_CVT") {
                    binding.btATCVTTempSettings.visibility = View.VISIBLE
                    break
                }
            }

        }

        // The update-limit row is shown for these six protocols and hidden for all others,
        // including the "-" default.
        if(sProtocol.equals("UPR") || sProtocol.equals("USB_NC1")|| sProtocol.equals("BT_NC1")|| sProtocol.equals("USB_NC2")|| sProtocol.equals("BT_NC2_ELM327")|| sProtocol.equals("WIFI_NC2_ELM327")){
            binding.llUpdateLimit.visibility = View.VISIBLE
        }else  binding.llUpdateLimit.visibility = View.GONE

        if(sProtocol.equals("BT_NC2_ELM327") || sProtocol.equals("USB_NC2")|| sProtocol.equals("WIFI_NC2_ELM327")){
            val defaultValue: MutableSet<String> = HashSet()
            defaultValue.add("необходимо хотя бы раз соединиться с эбу")
            val pids: Set<String?> = sPref.getStringSet("SupportedPids",defaultValue)!!
            // NC2 protocols use a different PID key than NC1, which uses "26", to decide whether
            // the boost sensor button appears.
            if(pids.contains("22110E0401")){
                binding.btBoostSensorsSettings.visibility = View.VISIBLE
            }


        }

        if(sProtocol.equals("BT_NC2_ELM327") || sProtocol.equals("WIFI_NC2_ELM327")){

            for(i in 0 .. 9) {
                val profilePreference =
                    this.getSharedPreferences(
                        i.toString() + "_profile_prefs",
                        MODE_PRIVATE
                    )

                val sProtocolP = profilePreference.getString("sProtocol", "")

                // For ELM327 over BT or Wi-Fi, any of eight profile protocols, both NC3/NC2 ELM327
                // and NC1 variants, enables the AT/CVT temperature button.
                if (sProtocolP=="BT_NC3_CVT_ELM327" ||  sProtocolP=="WIFI_NC3_CVT_ELM327" ||  sProtocolP=="BT_NC2_AT_ELM327" ||  sProtocolP=="WIFI_NC2_AT_ELM327"
                    ||  sProtocolP=="BT_NC1_AT" ||  sProtocolP=="USB_NC1_AT" ||  sProtocolP=="BT_NC1_CVT" ||  sProtocolP=="USB_NC1_CVT") {
                    binding.btATCVTTempSettings.visibility = View.VISIBLE
                    break
                }
            }

        }

        // USB_NC2 accepts only the two BT NC1 profile protocols.
        if(sProtocol.equals("USB_NC2")){
            for(i in 0 .. 9) {
                val profilePreference =
                    this.getSharedPreferences(
                        i.toString() + "_profile_prefs",
                        MODE_PRIVATE
                    )

                val sProtocolP = profilePreference.getString("sProtocol", "")

                if (sProtocolP=="BT_NC1_AT" ||  sProtocolP=="BT_NC1_CVT" ) {
                    binding.btATCVTTempSettings.visibility = View.VISIBLE
                    break
                }
            }

        }

        // Default index 4. btClicks stores selectedItemPosition, so the value is a spinner
        // position, not a time.
        binding.spUpdateTimeLimit.setSelection(
            sPref.getInt("UpdateTimeLimit", 4)
        )


        // Detect companion apps by scanning installed packages
        try {


            val pManager: PackageManager = this.packageManager


            val apps: List<PackageInfo> = pManager.getInstalledPackages(PackageManager.GET_ACTIVITIES)


            // Only the three flags are derived here; each is set by an exact package-name match.
            // Any exception is swallowed, leaving the flags unchanged.
            for (i in apps.indices) {
                val p: PackageInfo = apps[i]
                val data: Boolean = p.packageName.isNotEmpty()
                if (data) {
                    if (p.packageName == "com.softartstudio.carwebguru") cwgInstalled = true
                    if (p.packageName == "com.calrerex.ethelper") etHelperInstalled = true
                    if (p.packageName == "com.syt.tpms") tpmsAvailable = true
                }
            }
        } catch (e: Exception) {
        }
        // These two switches reflect whether a package is installed, not a stored preference.
        // btClicks forces them back to that state when tapped.
        binding.swAutoRunCWG.isChecked = cwgInstalled
        binding.swBTEnableWOPromt.isChecked = etHelperInstalled
        // The TPMS switch is shown only when its package was found, but its checked state always
        // comes from "StartTPMS".
        binding.swRunMTPMS.visibility = if(tpmsAvailable) View.VISIBLE else View.GONE
        binding.swRunMTPMS.isChecked = sPref.getBoolean("StartTPMS",false)


        Utils().SendBroadcastCMD(application, "ETVisible",1,0);

        super.onResume()
    }

    /**
     * Handles several views by comparing identity with the binding's views. The checks are
     * separate ifs, so each click runs at most one branch.
     */
    fun btClicks(v: View){
        if (v === binding.btSave) {
            sPref.edit().putBoolean("AutoRun",binding.swAutoRunSTD.isChecked).apply()
            sPref.edit().putBoolean("ShowTripCompAfterConnect",binding.swShowTripComp.isChecked).apply()
            sPref.edit().putBoolean("UseElm327Acceleration",binding.swUseElm327Acceleration.isChecked).apply()

            // Position 0 stores only "OrientationOption" and leaves "MainOrientation" as it was.
            // Positions 1 to 3 also store portrait, landscape or reverse landscape. Example:
            // position 2 stores option 2 and SCREEN_ORIENTATION_LANDSCAPE, applied at the next
            // onCreate or onResume.
            when(binding.spOri.selectedItemPosition ) {
                0 -> {sPref.edit().putInt("OrientationOption",0).apply();}
                1 -> {sPref.edit().putInt("OrientationOption",1).apply();sPref.edit().putInt("MainOrientation",ActivityInfo.SCREEN_ORIENTATION_PORTRAIT).apply();}
                2 -> {sPref.edit().putInt("OrientationOption",2).apply();sPref.edit().putInt("MainOrientation",ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE).apply();}
                3 -> {sPref.edit().putInt("OrientationOption",3).apply();sPref.edit().putInt("MainOrientation",ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE).apply();}
            }

            sPref.edit().putInt("UpdateTimeLimit",binding.spUpdateTimeLimit.selectedItemPosition).apply()
            sPref.edit().putBoolean("StartTPMS",binding.swRunMTPMS.isChecked).apply()


            // The preceding apply() calls update the in-memory preferences at once, so finishing
            // right away does not lose the values.
            finish()
        }

        if (v === binding.btCCIntegration) {
            this.startActivity(Intent(v.context, CCIntegration::class.java))
        }

        // This switch cannot be toggled by the user: its checked state is reset to cwgInstalled,
        // and a dialog explains why. When the package is missing, the negative button opens a
        // download page picked by app.ruLanguage.
        if (v === binding.swAutoRunCWG) {
            if(cwgInstalled){
                binding.swAutoRunCWG.isChecked = true
                var builder = AlertDialog.Builder(this)
                builder.setTitle(R.string.AutoBootCWG)
                builder.setMessage(R.string.DisableAutoBootCWG)
                builder.setPositiveButton(
                    "Ok"
                ) { dialogInterface, i ->
                }
                builder.show()
            }else{
                binding.swAutoRunCWG.isChecked = false
                var builder = AlertDialog.Builder(this)
                builder.setTitle(R.string.AutoBootCWG)
                builder.setMessage(R.string.EnableAutoBootCWG)
                var lURL = "https://carwebguru.com/download/";
                val app = application as EconToolApp;
                if(app.ruLanguage) {
                    lURL = "https://carwebguru.ru/download/";
                }
                builder.setNegativeButton(
                    R.string.DownloadCWG,
                    DialogInterface.OnClickListener { dialog, which ->
                        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(lURL)))
                    })
                builder.setPositiveButton(
                    "Ok"
                ) { dialogInterface, i ->
                }
                builder.show()
            }
        }

        // Same pattern as the switch above, keyed on etHelperInstalled: the state is forced back
        // and a dialog is shown, offering a download link when the package is absent.
        if (v === binding.swBTEnableWOPromt) {
            if(etHelperInstalled){
                binding.swBTEnableWOPromt.isChecked = true
                val builder = AlertDialog.Builder(this)
                builder.setTitle(R.string.BTEnableWOPrompt)
                builder.setMessage(R.string.DisableBTWOPrompt)
                builder.setPositiveButton(
                    "Ok"
                ) { dialogInterface, i ->
                }
                builder.show()
            }else{
                binding.swBTEnableWOPromt.isChecked = false
                val builder = AlertDialog.Builder(this)
                builder.setTitle(R.string.BTEnableWOPrompt)
                builder.setMessage(R.string.EnableBTWOPrompt)
                var lURL = "https://helper-channel.example/402";
                val app = application as EconToolApp;
                if(app.ruLanguage) {
                    lURL = "https://helper-channel.example/402";
                }

                builder.setNegativeButton(
                    R.string.DownloadETHelper,
                    DialogInterface.OnClickListener { dialog, which ->
                        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(lURL)))
                    })
                builder.setPositiveButton(
                    "Ok"
                ) { dialogInterface, i ->
                }
                builder.show()
            }

        }
    }
}
