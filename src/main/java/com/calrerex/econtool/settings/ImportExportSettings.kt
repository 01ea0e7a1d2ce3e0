/*
 * Copies the app's preference XML files for profiles 0 to 9, plus the Profiles file, into a
 * timestamped folder under the external files directory, and loads them back from a folder the
 * user picks. Export copies the raw files from the app's shared_prefs directory. Import parses
 * each file with XmlUtils.readMapXml and writes it through a cleared SharedPreferences editor. The
 * folder list is rebuilt on every resume and after each export. Two switches choose between
 * importing everything and importing only the panels they hide, and a dialog restores default trip
 * computer settings.
 */
package com.calrerex.econtool.settings

import android.app.AlertDialog
import android.content.SharedPreferences
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.CompoundButton
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.calrerex.econtool.R
import com.calrerex.econtool.databinding.ActivityImportExportSettingsBinding
import com.calrerex.econtool.utils.Utils
import com.calrerex.econtool.utils.XmlUtils
import java.io.File
import java.io.FileInputStream
import java.util.Calendar

class ImportExportSettings : AppCompatActivity() {
    private lateinit var binding: ActivityImportExportSettingsBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate so the saved orientation applies from the first frame;
        // portrait is used when no value is stored.
        requestedOrientation = Utils().GetSPref(applicationContext).getInt("MainOrientation", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
        // On API 35 and above the style is applied before super.onCreate and before inflation, so
        // the layout is built with it.
        if(Build.VERSION.SDK_INT >= 35) {
            this.getTheme().applyStyle(R.style.OptOutEdgeToEdgeEnforcement, false)
        }
        super.onCreate(savedInstanceState)
        binding = ActivityImportExportSettingsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        //fill profile spinner
        val prof = ArrayAdapter<String>(applicationContext, R.layout.simple_list_item_1)
        // Spinner position equals profile number, which the import loop relies on when it compares
        // against selectedItemPosition.
        for(i in 0..9) prof.add(i.toString())
        binding.spProfile.adapter = prof


        // Both switches share one listener, which tells them apart by object identity.
        binding.swImportAllProfiles.setOnCheckedChangeListener(swOnCheckedChangeListener)
        binding.swImportAllSettings.setOnCheckedChangeListener(swOnCheckedChangeListener)
    }

    // Hides the detailed selection when the matching "import all" switch is on
    private val swOnCheckedChangeListener: CompoundButton.OnCheckedChangeListener =
    object : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(
            sw: CompoundButton,
            isChecked: Boolean
        ) {
            if (sw === binding.swImportAllProfiles) {
                if (isChecked) {
                    binding.llProfileSettings.visibility = View.GONE
                } else {
                    binding.llProfileSettings.visibility = View.VISIBLE
                }
            } else if (sw === binding.swImportAllSettings) {
                if (isChecked) {
                    binding.llSettingsGroups.visibility = View.GONE
                } else {
                    binding.llSettingsGroups.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Dispatches on the clicked view by reference identity; views other than these four buttons do
     * nothing.
     */
    fun btClicks(bt: View) {
        if(bt === binding.btExportSettings) {
            val la = Calendar.getInstance()
            // Calendar.MONTH is zero-based, hence the +1; each field is zero-padded, so month 3
            // becomes "03" and hour 9 becomes "09".
            var Month = (la.get(Calendar.MONTH) + 1).toString()
            if(Month.length == 1) Month = "0" + Month
            var Day = la.get(Calendar.DAY_OF_MONTH).toString()
            if(Day.length == 1) Day = "0" + Day
            var HH = la.get(Calendar.HOUR_OF_DAY).toString()
            if(HH.length == 1) HH = "0" + HH
            var MM = la.get(Calendar.MINUTE).toString()
            if(MM.length == 1) MM = "0" + MM
            var SS = la.get(Calendar.SECOND).toString()
            if(SS.length == 1) SS = "0" + SS
            // Folder names take the form YYYY.MM.DD_HH-MM-SS. Two exports in the same second share
            // a folder, and copyTo(…, true) overwrites the earlier files.
            val SaveDir =
                "ExportedSettings/" + la.get(Calendar.YEAR)+".$Month.$Day"+"_$HH-$MM-$SS"
            val dir = File(bt.context.getExternalFilesDir(null), SaveDir)
            dir.mkdirs()
            for(i in 0..9) {
                // Each profile has up to two files: for profile 3 these are "3_profile_prefs.xml"
                // and "3_upr_profile_prefs.xml".
                var file: File = File(dir, "$i$prpcpstfix")
                var src: File = File(applicationInfo.dataDir, "/shared_prefs/$i$prpcpstfix")
                // Missing source files are skipped, so an export folder can hold fewer than 21
                // files.
                if (src.exists()) src.copyTo(file, true)

                file = File(dir, "${i}_upr$prpcpstfix")
                src = File(applicationInfo.dataDir, "/shared_prefs/${i}_upr$prpcpstfix")
                if (src.exists()) src.copyTo(file, true)
            }
            var file = File(dir, "Profiles.xml")
            var src = File(applicationInfo.dataDir, "/shared_prefs/Profiles.xml")
            if (src.exists()) src.copyTo(file, true)

            // Rebuilds the list so the new folder can be selected at once.
            RefreshRestoreSettings()
        }
        else if(bt === binding.btImportSettings) {
            // With no list item checked nothing is read, yet the toast below still appears.
            if(binding.lvExportedSettings.checkedItemPosition >= 0) {
                val SrcDir =
                    "ExportedSettings/" + binding.lvExportedSettings.getItemAtPosition(
                        binding.lvExportedSettings.checkedItemPosition
                    )

                val dir = File(bt.context.getExternalFilesDir(null), SrcDir)
                for(Profile in 0..9) {
                    // With the all-profiles switch off, only the profile at the spinner's position
                    // is loaded.
                    if (!binding.swImportAllProfiles.isChecked &&
                        Profile != binding.spProfile.selectedItemPosition) continue
                    var file: File = File(dir, "$Profile$prpcpstfix")
                    if (file.exists()) {
                        val fis = FileInputStream(file)
                        val editorSrc: SharedPreferences.Editor =
                            getSharedPreferences(
                                Profile.toString() + prpcpstfix.removeSuffix(".xml"),
                                MODE_PRIVATE
                            ).edit()
                        // Editor.clear is applied before the puts on commit, so keys absent from
                        // the file are removed rather than kept.
                        editorSrc.clear()
                        val ou = XmlUtils.readMapXml(fis)
                        for ((key, value1) in ou.entries) {
                            Utils().putObject(editorSrc, key, value1)
                        }
                        // commit writes synchronously, so the preferences are on disk before the
                        // toast is shown.
                        editorSrc.commit()
                    }

                    file = File(dir, "${Profile}_upr$prpcpstfix")
                    if (file.exists()) {
                        val fis = FileInputStream(file)
                        val editorSrc: SharedPreferences.Editor =
                            getSharedPreferences(
                                Profile.toString() + "_upr" + prpcpstfix.removeSuffix(".xml"),
                                MODE_PRIVATE
                            ).edit()
                        editorSrc.clear()
                        val ou = XmlUtils.readMapXml(fis)
                        for ((key, value1) in ou.entries) {
                            Utils().putObject(editorSrc, key, value1)
                        }
                        editorSrc.commit()
                    }
                }
                // Profiles.xml is loaded whenever an import runs, whatever either switch says.
                var file = File(dir, "Profiles.xml")
                if (file.exists()) {
                    val fis = FileInputStream(file)
                    val editorSrc: SharedPreferences.Editor =
                        getSharedPreferences("Profiles", MODE_PRIVATE).edit()
                    editorSrc.clear()
                    val ou = XmlUtils.readMapXml(fis)
                    for ((key, value1) in ou.entries) {
                        Utils().putObject(editorSrc, key, value1)
                    }
                    editorSrc.commit()
                }
            }
            Toast.makeText(bt.context, "Import OK", Toast.LENGTH_LONG).show()
        }
        else if(bt === binding.btRestoreTripCompSettings) {
            val b = AlertDialog.Builder(this)
            b.setTitle(resources.getText(R.string.onBoardPC).toString())
            b.setMessage(resources.getText(R.string.RestoreTripCompSettings).toString() + "?")
            // The positive button passes true for all profiles; the negative button passes false
            // for the current profile only.
            b.setPositiveButton(R.string.IEAllProfiles) { _, _ ->
                Utils().restoreDefTripComSettings(application, true)
            }
            b.setNegativeButton(R.string.IECurrentProfile) { _, _ ->
                Utils().restoreDefTripComSettings(application, false)
            }
            b.setNeutralButton(android.R.string.cancel) { _, _ ->
            }
            b.show()
        }
        else if(bt === binding.btBack) finish()
    }

    private fun RefreshRestoreSettings() {
        val path = File(getExternalFilesDir(null), "ExportedSettings/")
        // The list starts with one empty string, which is removed by clear before any names are
        // added.
        val s = arrayListOf("")
        val adapter: ArrayAdapter<String> =
            ArrayAdapter(baseContext,
                R.layout.simple_list_item_single_choice)
        s.clear()
        // list() returns null when the folder does not exist yet, leaving the list empty; entry
        // order is not guaranteed.
        val e = path.list()
        if (e != null) {
            for (aE in e) {
                s.add(aE)
            }
        }
        adapter.clear()
        adapter.addAll(s)
        // A fresh adapter replaces the old one, so any previous selection is lost.
        binding.lvExportedSettings.adapter = adapter
    }

    override fun onResume() {
        // Refreshing here picks up folders created or removed while the activity was hidden.
        RefreshRestoreSettings()
        Utils().SendBroadcastCMD(this.application, "ETVisible",1, 0)
        super.onResume()
    }

    companion object {
        /**
         * Shared suffix that links exported file names to the preference names used on import.
         */
        private const val prpcpstfix = "_profile_prefs.xml"
    }
}
