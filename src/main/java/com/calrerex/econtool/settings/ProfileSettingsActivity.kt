/*
 * Lets the user pick one of ten numbered vehicle profiles, edit that profile's car name and open
 * the related settings screens. The spinner listener, onResume and SaveProfile all share the
 * "Profiles" preferences. In them, ProfileNum holds the selected index and "<index>_CarName" holds
 * each profile's name. Selecting an item loads its name and commits the index, and pausing or
 * saving writes both back. The protocol stored under sProtocol in the Utils preferences decides
 * whether the UPR-only buttons are shown.
 */
package com.calrerex.econtool.settings

import android.app.AlertDialog
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.calrerex.econtool.R
import com.calrerex.econtool.databinding.ActivityProfileSettingsBinding
import com.calrerex.econtool.utils.Utils

class ProfileSettingsActivity : AppCompatActivity() {
    private lateinit var binding: ActivityProfileSettingsBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        // Orientation is applied before super.onCreate from the MainOrientation preference, and it
        // defaults to 1 when unset.
        Utils().GetSPref(applicationContext).getInt("MainOrientation", 1).also { requestedOrientation = it }

        // The opt-out style is added to the theme before super.onCreate, so it is already in place
        // when the window is set up on API 35 and later.
        if (Build.VERSION.SDK_INT >= 35) {
            theme.applyStyle(R.style.OptOutEdgeToEdgeEnforcement, false)
        }
        super.onCreate(savedInstanceState)

        binding = ActivityProfileSettingsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The ten items run from "0" to "9", so an item's position equals its profile number and
        // positions can be used directly in preference keys.
        val tmpAdapter = ArrayAdapter<String>(applicationContext, R.layout.simple_list_item_1)
        for (i in 0..9) {
            tmpAdapter.add(i.toString())
        }
        binding.spProfile.adapter = tmpAdapter


        val prfNum = getSharedPreferences("Profiles", MODE_PRIVATE).getInt("ProfileNum", 0)
        // Restores the last stored profile, or profile 0 when none was saved.
        binding.spProfile.setSelection(prfNum)

        binding.spProfile.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                val sharedPreferences = getSharedPreferences("Profiles", MODE_PRIVATE)
                // The key is the position plus a suffix, so position 3 reads "3_CarName"; a
                // profile with no saved name shows the default car name string.
                binding.etCarName.setText(sharedPreferences.getString(position.toString() + "_CarName", resources.getString(R.string.carName)))
                // Profile 0 cannot be deleted, so its delete button is hidden.
                if (position == 0)
                    binding.btDeleteProfile.visibility = View.GONE
                else binding.btDeleteProfile.visibility = View.VISIBLE
                // commit writes synchronously, so the new index is stored before anything reads it
                // later.
                sharedPreferences.edit().putInt("ProfileNum", position).commit()
                // The four diagnostic buttons appear only when the stored protocol is exactly
                // "UPR"; a missing value reads as "-" and hides them.
                if (Utils().GetSPref(applicationContext).getString("sProtocol", "-").toString() == "UPR") {
                    binding.btAppLogSettings.visibility = View.VISIBLE
                    binding.btElmChat.visibility = View.VISIBLE
                    binding.btCustomPidTester.visibility = View.VISIBLE
                    binding.btProtocolSettings.visibility = View.VISIBLE
                } else {
                    binding.btAppLogSettings.visibility = View.GONE
                    binding.btElmChat.visibility = View.GONE
                    binding.btCustomPidTester.visibility = View.GONE
                    binding.btProtocolSettings.visibility = View.GONE
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }
    }

    fun btClicks(v: View) {
        // Each branch matches the clicked view against one bound button and opens its screen.
        when (v) {
            binding.btAutoScan -> startActivity(Intent(v.context, AutoScanActivity::class.java))
            binding.btAdapterSettings -> startActivity(Intent(v.context, AdapterSettingsActivity::class.java))
            binding.btProtocolSettings -> startActivity(Intent(v.context, ProtocolSettingsUPRActivity::class.java))
            binding.btFCSeittongs -> startActivity(Intent(v.context, FCSettingsActivity::class.java))
            binding.btImportExportSettings -> startActivity(Intent(v.context, ImportExportSettings::class.java))
            binding.btOtherSettings -> startActivity(Intent(v.context, OtherSettings::class.java))
            binding.btAppLogSettings -> startActivity(Intent(v.context, AppLogsActivity::class.java))
            binding.btElmChat -> startActivity(Intent(v.context, ElmChatActivity::class.java))
            binding.btCustomPidTester -> startActivity(Intent(v.context, CustomPIDTester::class.java))
            // Saves before finishing, and onPause then saves again on the way out.
            binding.btSaveProfileSettings -> {
                SaveProfile()
                finish()
            }

            binding.btDeleteProfile -> {
                val builder = AlertDialog.Builder(this)
                builder.setTitle(resources.getText(R.string.DeleteProfile).toString() + "?")
                // Removes the protocol keys and ECU info, then selects profile 0. Because delete
                // is hidden on profile 0, the selection always changes here, so the spinner
                // listener runs, reloads profile 0's name and commits ProfileNum 0.
                builder.setPositiveButton("Ok") { _, _ ->
                    Utils().GetSPref(applicationContext).edit().remove("sProtocol").remove("OBD2Support").commit()
                    Utils().removeECUInfo(application)
                    binding.etCarName.setText(R.string.carName)
                    binding.spProfile.setSelection(0)
                }
                builder.setNeutralButton(android.R.string.cancel) { _, _ -> }
                builder.show()
            }
        }
    }

    override fun onResume() {
        val sharedPreferences = getSharedPreferences("Profiles", MODE_PRIVATE)
        val prfNum = sharedPreferences.getInt("ProfileNum", 0)
        // Sends a Disconnect extra on the app's local broadcast action every time this screen
        // resumes.
        LocalBroadcastManager.getInstance(this).sendBroadcast(Intent("com.calrerex.econtool").putExtra("Disconnect", ""))
        // Re-reads the stored profile in case another screen changed it, then refreshes the name
        // field from that profile's key.
        binding.spProfile.setSelection(prfNum)
        binding.etCarName.setText(sharedPreferences.getString(prfNum.toString() + "_CarName", resources.getString(R.string.carName)))

        // Only the app log button is toggled here; the other three UPR buttons keep whatever state
        // the spinner listener last set.
        if (Utils().GetSPref(applicationContext).getString("sProtocol", "-").toString() == "UPR") binding.btAppLogSettings.visibility = View.VISIBLE
        else binding.btAppLogSettings.visibility = View.GONE

        // ETVisible is sent with 1 here and with 0 in onPause, bracketing the time this screen is
        // in front.
        Utils().SendBroadcastCMD(application, "ETVisible", 1, 0)
        super.onResume()
    }

    override fun onPause() {
        Utils().SendBroadcastCMD(application, "ETVisible", 0, 0)
        super.onPause()
        // Saving on every pause stores the current selection and name whenever a sub-screen is
        // opened or the activity is left.
        SaveProfile()
    }

    private fun SaveProfile() {
        val sharedPreferences = getSharedPreferences("Profiles", MODE_PRIVATE)
        // The spinner position serves as both ProfileNum and the key prefix. For example, position
        // 2 with the name "Van" stores ProfileNum 2 and "2_CarName" = "Van", and each edit commits
        // separately.
        sharedPreferences.edit().putInt("ProfileNum", binding.spProfile.selectedItemPosition).commit()
        sharedPreferences.edit().putString(binding.spProfile.selectedItemPosition.toString() + "_CarName", binding.etCarName.text.toString()).commit()
    }
}
