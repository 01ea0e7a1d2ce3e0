/*
 * Screen for choosing which live parameters get logged and how many log files to keep. onResume
 * fills a multiple-choice list from the stored "AvailableParamsToLog" set and ticks entries found
 * in "ParamsToLog". While the screen is resumed, the inner receiver rebuilds that list whenever a
 * broadcast carries a different name array, and stores the new available set. The save button
 * reads the ticked rows, keeps each label's text before its first newline, stores the selection
 * and spinner value, sends "RestartLogWriter" and opens GraphActivity.
 */
package com.calrerex.econtool.settings

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.calrerex.econtool.GraphActivity
import com.calrerex.econtool.R
import com.calrerex.econtool.databinding.ActivityLogsSettingsBinding
import com.calrerex.econtool.utils.EconToolApp
import com.calrerex.econtool.utils.Utils
import com.calrerex.econtool.utils.paramsinfo.ParamsInfo

class LogsSettings : AppCompatActivity() {
    private lateinit var binding: ActivityLogsSettingsBinding
    lateinit var sPref: SharedPreferences
    /**
     * Stays null until the first onResume, which creates the multiple-choice adapter; the receiver
     * may replace it.
     */
    var adapter: ArrayAdapter<String>? = null
    lateinit var aspLogsToSave: ArrayAdapter<String>
    lateinit var trslt: ParamsInfo

    /**
     * Registered in onResume and unregistered in onPause, so broadcasts only reach it while the
     * screen is resumed.
     */
    val breconToolListener: BroadcastReceiver = brEconToolListener()
    val utils =Utils()

    var msParamsToLog: Set<String> = HashSet()
    /**
     * Filled by the receiver with translated labels of parameters whose float value is not NaN.
     */
    var AvailibleParamsToLog: MutableSet<String> = HashSet()
    var OldAvailibleParamToLog: Set<String> = HashSet()

    /**
     * Name array from the last rebuild; the receiver compares each new name array against it to
     * skip redundant rebuilds.
     */
    var oldNames = arrayOf("")

    var names = ArrayList<String>()
    var values = ArrayList<String>()
    val floatValues: ArrayList<Float> = ArrayList<Float>()

    override fun onCreate(savedInstanceState: Bundle?) {

        // Preferences are read before super.onCreate so the stored orientation is requested before
        // the window is set up.
        sPref = utils.GetSPref(applicationContext)
        setRequestedOrientation(
            sPref.getInt(
                "MainOrientation",
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            )
        )

        if (Build.VERSION.SDK_INT >= 35) {
            getTheme().applyStyle(R.style.OptOutEdgeToEdgeEnforcement, false)}

        super.onCreate(savedInstanceState)

        binding = ActivityLogsSettingsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Throws if the application has no paramsInfo yet.
        trslt = (application as EconToolApp).paramsInfo!!

        // The spinner's texts are also the stored values: the chosen text is saved as is and later
        // looked up by text.
        aspLogsToSave = ArrayAdapter(
            applicationContext,
            R.layout.simple_list_item_1,
            arrayListOf<String>(
                "OFF",
                "10",
                "20",
                "30",
                "40",
                "50",
                "60",
                "70",
                "80",
                "90",
                "ꝏ"
            )
        )
        // Single-row placeholder until onResume installs the multiple-choice adapter.
        binding.lvParamsToLog.setAdapter(
            ArrayAdapter(
                applicationContext,
                R.layout.simple_list_item_1,
                arrayListOf<String>(
                    "NO CONNECTION"
                )
            )
        )
        binding.spLogsToSaveCount.setAdapter(aspLogsToSave)

        // Walks every row, collecting the ticked ones.
        binding.btSaveLogsSettings.setOnClickListener(View.OnClickListener { view ->
            val paramsToLog: MutableList<String> = ArrayList<String>()
            val checked = binding.lvParamsToLog.getCheckedItemPositions()
            for (i in 0..binding.lvParamsToLog.getAdapter().getCount() - 1) {
                if (checked.get(i)) {
                    val s = binding.lvParamsToLog.getAdapter().getItem(i).toString()
                    val s1: String
                    // A label such as "RPM\nextra" is cut to "RPM"; a newline at index 0 is not
                    // treated as a separator, so the whole label is kept.
                    if (s.indexOf("\n") > 0) {
                        s1 = s.substring(0, s.indexOf("\n"))
                        paramsToLog.add(s1)
                    } else {
                        paramsToLog.add(s)
                    }
                }
            }
            // With nothing ticked, the previously stored selection is left unchanged rather than
            // cleared.
            if (!paramsToLog.isEmpty()) {
                sPref.edit().putStringSet("ParamsToLog", java.util.HashSet(paramsToLog))
                    .commit()
            }
            sPref.edit().putString(
                "NumberOfLogsToSave",
                binding.spLogsToSaveCount.getItemAtPosition(binding.spLogsToSaveCount.getSelectedItemPosition())
                    .toString()
            ).apply()
            // Sent after both preference writes so the log writer restarts with the new values.
            utils.SendBroadcastCMD(application, "RestartLogWriter", 0, 0)

            this.startActivity(Intent(view.context, GraphActivity::class.java))
            finish()
        })
        binding.btSelectParams1.setOnClickListener { view: View? ->
            val utils = Utils()
            val sProtocol = utils.GetSPref(applicationContext).getString("sProtocol", "-")
            // With no stored protocol the default "-" is used, which opens SelectParamsActivity.
            if (sProtocol!!.contains("UPR")) {
                this.startActivity(Intent(this, SelectParamsV4Activity::class.java))
            } else {
                this.startActivity(Intent(this, SelectParamsActivity::class.java))
            }
        }
    }

    override fun onResume() {
        setRequestedOrientation(
            sPref.getInt(
                "MainOrientation",
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            )
        )
        // The adapter is created once and kept across later resumes; the loop below avoids adding
        // duplicate labels to it.
        if (adapter == null) {
            adapter = ArrayAdapter(
                applicationContext,
                R.layout.simple_list_item_multiple_choice,
                ArrayList<String>()
            )
            binding.lvParamsToLog.setAdapter(adapter)
        }
        // Maps the stored text back to a spinner index; with no stored value, "OFF" selects index
        // 0.
        binding.spLogsToSaveCount.setSelection(
            aspLogsToSave.getPosition(
                sPref.getString(
                    "NumberOfLogsToSave",
                    "OFF"
                )
            )
        )
        // Single-element default set returned by both lookups below when nothing has been stored
        // yet.
        val rqstprms: MutableSet<String> =
            HashSet<String>()
        rqstprms.add("необходимо хотя бы раз соединиться с эбу")
        OldAvailibleParamToLog =
            sPref.getStringSet(
                "AvailableParamsToLog",
                rqstprms
            )!!
        msParamsToLog =
            sPref.getStringSet(
                "ParamsToLog",
                rqstprms
            )!!
        // Stored names are shown through trslt.translate, and a label already in the adapter is
        // not added again.
        for (l in OldAvailibleParamToLog) {
            if (adapter!!.getPosition(trslt.translate(l, true)) < 0) {
                adapter!!.add(trslt.translate(l, true))
            }
        }

        // Sorting happens before ticking, because ticks are placed by row position.
        adapter!!.sort(utils.ALPHABETICAL_ORDER)
        // Only entries containing a newline can be ticked here; the part before it is matched
        // against the saved selection.
        for (l in OldAvailibleParamToLog) {
            if (l.indexOf("\n") > 0) {
                if (msParamsToLog.contains(l.substring(0, l.indexOf("\n")))) {
                    binding.lvParamsToLog.setItemChecked(adapter!!.getPosition(l), true)
                }
            }
        }
        LocalBroadcastManager.getInstance(this).registerReceiver(breconToolListener!!, utils.intFilt)
        // Resetting the last name array makes the first full broadcast after resuming rebuild the
        // list from live data.
        oldNames = arrayOf("")
        utils.SendBroadcastCMD(application, "ETVisible", 1, 0)
        super.onResume()
    }

    override fun onPause() {
        // отписываемся от широковещательных сообщений
        LocalBroadcastManager.getInstance(this).unregisterReceiver(breconToolListener!!)
        // Tells the rest of the app this screen is no longer visible, mirroring the value 1 sent
        // in onResume.
        utils.SendBroadcastCMD(application, "ETVisible", 0, 0)

        super.onPause()
    }

    /**
     * Returns NaN when the name is absent.
     */
    private fun getFloatValue(param: String): Float {
        // Linear search; with duplicate names, the value at the first occurrence is used.
        return if (names.contains(param)) floatValues.get(
            names.indexOf(
                param
            )
        ) else Float.NaN
    }



    //==============================================================================================
    inner class brEconToolListener : BroadcastReceiver() {
        /**
         * The lists are cleared before checking the extras. A broadcast without all three arrays
         * therefore leaves them empty, and getFloatValue returns NaN until the next full update.
         */
        override fun onReceive(context: Context?, mes: Intent) {
            // обновляем текущие принятые значения
            names.clear()  // очищаем массив с именами параметров
            values.clear() // очищаем массив со строковыми значениями параметров
            floatValues.clear() // очищаем массив с числовыми значениями параметров
            if (mes.hasExtra("Names") && mes.hasExtra("Values") && mes.hasExtra("FloatValues")) {
                names = mes.getStringArrayExtra("Names")!!
                    .toCollection(ArrayList<String>())
                values = mes.getStringArrayExtra("Values")!!
                    .toCollection(ArrayList<String>())
                floatValues.addAll(mes.getFloatArrayExtra("FloatValues")!!.toTypedArray())
                // если в списке параметров для логирования нет ни одного параметра
                if (AvailibleParamsToLog.isEmpty()) {
                    // A fresh adapter is used while no parameters are known, e.g. when the first
                    // name list arrives.
                    adapter = ArrayAdapter(
                        applicationContext,
                        R.layout.simple_list_item_multiple_choice,
                        ArrayList<String>()
                    )
                    binding.lvParamsToLog.setAdapter(adapter)
                }

                // Compared element by element, so the same names in a new order still trigger a
                // rebuild.
                if (!names.toTypedArray().contentEquals(oldNames)) {
                    AvailibleParamsToLog.clear()
                    adapter!!.clear()
                    for (l in names) {
                        // A row is added only for a parameter with a numeric value whose
                        // translated label is not yet listed, so names with the same translation
                        // collapse into one row.
                        if (adapter!!.getPosition(trslt.translate(l, true)) < 0 && !getFloatValue(
                                l
                            ).isNaN()
                        ) {
                            adapter!!.add(trslt.translate(l, true))
                            if (msParamsToLog.contains(l)) {
                                // The new row is the last one, so it is ticked or unticked by
                                // index count - 1, based on the untranslated name.
                                binding.lvParamsToLog.setItemChecked(adapter!!.getCount() - 1, true)
                            } else {
                                binding.lvParamsToLog.setItemChecked(adapter!!.getCount() - 1, false)
                            }
                        }
                        // Same NaN filter as the row check, but it applies even when the label is
                        // already listed.
                        if (!getFloatValue(l).isNaN()) {
                            AvailibleParamsToLog.add(trslt.translate(l, true))
                        }
                    }

                    // The set is stored only when it differs from the previous one, to avoid
                    // needless commits.
                    if (OldAvailibleParamToLog != AvailibleParamsToLog) {
                        sPref.edit()
                            .putStringSet(
                                "AvailableParamsToLog",
                                java.util.HashSet<String?>(AvailibleParamsToLog)
                            ).commit()
                        // Both fields now refer to the same set object, so later changes to
                        // AvailibleParamsToLog also show through OldAvailibleParamToLog.
                        OldAvailibleParamToLog = AvailibleParamsToLog
                    }

                    // Copies the names into a new array so that later changes to names do not
                    // alter the saved comparison array.
                    oldNames = Array(names.size) { "" }

                    System.arraycopy(names.toTypedArray(), 0, oldNames, 0, names.size)
                }
            }
            if (mes.hasExtra("ConnInfo")) {
                binding.tvConnInfo.setText(mes.getStringExtra("ConnInfo"))
            }
            if (mes.hasExtra("ConnOK")) {
                binding.tvConnInfo.setText(mes.getStringExtra("ConnOK"))
                binding.btSelectParams1.setEnabled(true)
            }
        }
    }

}
