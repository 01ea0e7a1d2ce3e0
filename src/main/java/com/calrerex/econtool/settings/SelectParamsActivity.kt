/*
 * Lets the user choose which named parameters to enable from a multiple-choice list. onResume
 * registers a local broadcast receiver and asks for the supported names. Each reply replaces the
 * list adapter, sorts it and re-checks the names already enabled. A search box builds a list of
 * matching rows, and the next and previous buttons step through it. Saving counts the checked
 * rows, with " (X2)" rows counting twice, and checks that count against a stored limit. It then
 * broadcasts the cleaned names and closes; onPause unregisters the receiver that onResume
 * registered.
 */
package com.calrerex.econtool.settings

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ArrayAdapter
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.calrerex.econtool.R
import com.calrerex.econtool.databinding.ActivitySelectParamsBinding
import com.calrerex.econtool.utils.Utils
import java.util.Arrays

class SelectParamsActivity : AppCompatActivity() {

    private lateinit var binding: ActivitySelectParamsBinding
    val utils = Utils()
    /**
     * Rebuilt on every search text change. Once there are matches, searchInd is kept between 1 and
     * size-1 by the buttons.
     */
    var searchIndexes = arrayOf(0)
    /**
     * Replaced whenever the receiver gets a name list. Search reads this field, while the other
     * handlers read the ListView's adapter, which is the same object after setAdapter.
     */
    lateinit var adapter: ArrayAdapter<String>
    var searchInd = 0

    /**
     * The two extras are handled independently, so if both arrive in one intent the All list is
     * set last and stays shown.
     */
    inner class brEconToolListener : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            if (intent.hasExtra("SupportedPidsNames")) {
                // The !! throws if the extra is present but is not a string array.
                adapter = ArrayAdapter<String>(applicationContext, R.layout.simple_list_item_multiple_choice, intent.getStringArrayExtra("SupportedPidsNames")!!)
                adapter.sort(utils.ALPHABETICAL_ORDER)
                binding.ParamsList.setAdapter(adapter)
                if (intent.hasExtra("SupportedPidsNames2nd")) {
                    // The extra holds the currently enabled names. It is applied after setAdapter
                    // because checks are by position in the new, sorted adapter.
                    setSelectionForEnabledPids(intent.getStringArrayExtra("SupportedPidsNames2nd")!!)
                }
            }
            if (intent.hasExtra("AllPidsNames")) {
                adapter = ArrayAdapter<String>(applicationContext, R.layout.simple_list_item_multiple_choice, intent.getStringArrayExtra("AllPidsNames")!!)
                adapter.sort(utils.ALPHABETICAL_ORDER)
                binding.ParamsList.setAdapter(adapter)
                if (intent.hasExtra("AllPidsNames2nd")) {
                    setSelectionForEnabledPids(intent.getStringArrayExtra("AllPidsNames2nd")!!)
                }
            }
        }
    }

    /**
     * For each given name, scans every row, strips " (X2)", cuts at the first newline and checks
     * each row whose remainder is equal, so duplicate rows are all checked. For example, the row
     * "0405 (X2)\nX" compares as "0405". Rows are never unchecked here.
     */
    fun setSelectionForEnabledPids(ss: Array<String>) {
        for (j1 in ss.indices) {
            var j = 0
            while (j <= binding.ParamsList.getAdapter().getCount()-1) {
                var s = binding.ParamsList.getAdapter().getItem(j).toString().replace(" (X2)", "")
                if (s.indexOf("\n") >= 0) s = s.substring(0, s.indexOf("\n"))
                if (s == ss[j1]) binding.ParamsList.setItemChecked(j, true)
                j++
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Orientation comes from preferences and defaults to portrait; it and the style below are
        // set before super.onCreate so they apply to the first layout.
        this.setRequestedOrientation(Utils().GetSPref(applicationContext).getInt("MainOrientation", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT))
        if (android.os.Build.VERSION.SDK_INT >= 35) {
            theme.applyStyle(com.calrerex.econtool.R.style.OptOutEdgeToEdgeEnforcement, false )
        }
        super.onCreate(savedInstanceState)
        binding = ActivitySelectParamsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val utils = Utils()

        // A single "NO DATA" row in a plain layout stays until the receiver delivers a list.
        adapter = ArrayAdapter<String>(applicationContext, R.layout.simple_list_item_1, arrayListOf(""))
        adapter.clear()
        adapter.add("NO DATA")
        binding.ParamsList.setAdapter(adapter)

        binding.etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                val stext = s.toString()

                // Index 0 is a placeholder; matches start at index 1
                searchIndexes = arrayOf(0)
                // A row matches if it contains the text, ignoring case. Empty text matches every
                // row, but the check below still hides the buttons.
                for (i in 0..adapter.count - 1) {
                    val item = adapter.getItem(i)
                    if (item?.lowercase()?.contains(stext.lowercase()) == true) {
                        // The array grows by one copy per match.
                        searchIndexes = Arrays.copyOf(searchIndexes, searchIndexes.size + 1)
                        searchIndexes[searchIndexes.size - 1] = i
                    }
                }
                searchInd = 0

                // For example, matches at rows 3 and 7 give [0,3,7]; searchInd becomes 1 and the
                // list moves to row 3.
                if (searchIndexes.size > 1 && stext != "") {
                    searchInd = 1
                    binding.ParamsList.setSelection(searchIndexes[searchInd])
                    binding.btSearchNext.visibility = View.VISIBLE
                    binding.btSearchPrev.visibility = View.VISIBLE
                }
                else {
                    binding.btSearchNext.visibility = View.GONE
                    binding.btSearchPrev.visibility = View.GONE
                }
            }
        })

        binding.btSearchNext.setOnClickListener {
            // Clamps at the last entry, so pressing again at row 7 stays on 7.
            searchInd++
            if (searchInd > searchIndexes.size - 1) searchInd--
            binding.ParamsList.setSelection(searchIndexes[searchInd])
        }

        binding.btSearchPrev.setOnClickListener {
            // Never goes below 1, so the placeholder entry is never selected.
            searchInd--
            if (searchInd < 1) searchInd = 1
            binding.ParamsList.setSelection(searchIndexes[searchInd])
        }

        // Only requests the other list; the reply arrives in the receiver.
        binding.rbShowAllPids.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                utils.SendBroadcastCMD(this.application, "GetAllPidsNames", 0, 0)
            }
            else {
                utils.SendBroadcastCMD(this.application, "GetSupportedPidsNames", 0, 0)
            }
        }

        binding.btDisableAll.setOnClickListener {
            for (it in 0..binding.ParamsList.adapter.count-1) {
                binding.ParamsList.setItemChecked(it, false)
            }
        }

        // Select a predefined set of parameters
        binding.btTComp.setOnClickListener {
            // Clears every check first, then checks a fixed set of names. Names are cut at the
            // newline but keep " (X2)" for the comparison.
            for (i in 0..binding.ParamsList.getAdapter().getCount()-1) {
                binding.ParamsList.setItemChecked(i, false)
            }
            for (i in 0..binding.ParamsList.getAdapter().getCount()-1) {
                var s = binding.ParamsList.getAdapter().getItem(i).toString()
                if (s.indexOf("\n") >= 0) s = s.substring(0, s.indexOf("\n"))
                if (s == "0001 (X2)") binding.ParamsList.setItemChecked(i, true)
                if (s == "1415 (X2)") binding.ParamsList.setItemChecked(i, true)
                if (s == "2223 (X2)") {
                    // getPosition compares whole item text, so this row is checked only when no
                    // item is exactly "1415 (X2)".
                    if (adapter.getPosition("1415 (X2)") < 0) binding.ParamsList.setItemChecked(i, true)
                }
                if (s == "0405 (X2)") binding.ParamsList.setItemChecked(i, true)

                if (s == "08") binding.ParamsList.setItemChecked(i, true)
                if (s == "0C") binding.ParamsList.setItemChecked(i, true)
                if (s == "0B") binding.ParamsList.setItemChecked(i, true)
                if (s == "0D") binding.ParamsList.setItemChecked(i, true)

                if (s == "2212010401") binding.ParamsList.setItemChecked(i, true)
                if (s == "2212060401") binding.ParamsList.setItemChecked(i, true)
                if (s == "2212110401") binding.ParamsList.setItemChecked(i, true)
                if (s == "2212320401") binding.ParamsList.setItemChecked(i, true)
                if (s == "2212840401") binding.ParamsList.setItemChecked(i, true)

                if (s == "2211010401") binding.ParamsList.setItemChecked(i, true)
                if (s == "2211030401") binding.ParamsList.setItemChecked(i, true)
                if (s == "2211020401") binding.ParamsList.setItemChecked(i, true)
                if (s == "2212090401") binding.ParamsList.setItemChecked(i, true)
                if (s == "2212040401") binding.ParamsList.setItemChecked(i, true)
                // This else pairs only with the 22111C0401 test; the names are distinct, so both
                // still get checked when present.
                if (s == "22111C0401") binding.ParamsList.setItemChecked(i, true)
                else if (s == "22120F0401") binding.ParamsList.setItemChecked(i, true)

                if (s == "0C ENG SPEED") binding.ParamsList.setItemChecked(i, true)
                if (s == "E4 INJ PULSE-B1") binding.ParamsList.setItemChecked(i, true)
                if (s == "05 COOLANT TEMP") binding.ParamsList.setItemChecked(i, true)
                if (s == "ATRV BATTERY VOLT") binding.ParamsList.setItemChecked(i, true)
                if (s == "0D VHCL SPEED SE") binding.ParamsList.setItemChecked(i, true)
                if (s == "11 THRTL POS SEN") binding.ParamsList.setItemChecked(i, true)
                if (s == "10 MASS AIRFLOW") binding.ParamsList.setItemChecked(i, true)
            }
        }

        binding.btSavePIDs.setOnClickListener {
            // The limit defaults to 10 and is raised to 10 if stored lower.
            var maxPids = utils.GetSPref(applicationContext).getInt("MaxPids", 10)
            if (maxPids < 10) maxPids = 10

            // Double-width parameters count twice
            var sChanged = binding.ParamsList.getCheckedItemCount()
            // Every checked row counts once, plus once more if it contains " (X2)". For example,
            // three checked rows with one X2 give 4.
            val spa = binding.ParamsList.getCheckedItemPositions()
            for (j in 0..binding.ParamsList.adapter.count-1) {
                if (spa.get(j) && binding.ParamsList.adapter.getItem(j).toString().contains(" (X2)")) sChanged++
            }

            // The save is refused when the weighted count is over the limit or nothing is checked;
            // the toast shows the limit.
            if (sChanged > maxPids || binding.ParamsList.getCheckedItemCount() <= 0) {
                Toast.makeText(applicationContext, "" + resources.getText(R.string.maxPidsCount) + maxPids,Toast.LENGTH_SHORT).show()
            }
            else {
                val params = ArrayList<String>()

                for (j in 0..binding.ParamsList.adapter.count-1) {
                    if (spa.get(j)) {
                        val s = binding.ParamsList.adapter.getItem(j).toString()
                        // The name is " (X2)" removed and text from the first newline dropped. The
                        // test is > 0, so a newline at position 0 keeps the whole string.
                        if (s.replace(" (X2)", "").indexOf("\n") > 0) {
                            val ch = s.replace(" (X2)", "").substring(0, s.replace(" (X2)", "").indexOf("\n"))
                            params.add(ch)
                        }
                        else {
                            params.add(s.replace(" (X2)", ""))
                        }
                    }
                }

                // Sends the cleaned names to the other side of the broadcast channel, then closes
                // the screen.
                utils.SendBroadcastCMD(this.application, "SetEnabledPids", params.toTypedArray<String>(), 0)

                finish()
            }
            // Runs after either branch, so a weighted count above 20 shows the message again, even
            // after finish.
            if (sChanged > 20) Toast.makeText(applicationContext, "" + resources.getText(R.string.maxPidsCount) + maxPids,Toast.LENGTH_SHORT).show()
        }

        // A long press reveals the choice between supported and all names; returning true consumes
        // the press.
        binding.btSavePIDs.setOnLongClickListener {
            binding.rgPidsToShow.visibility = View.VISIBLE
            return@setOnLongClickListener true
        }

    }

    /**
     * A single instance, so the same object that was registered is unregistered.
     */
    val breconToolListener: BroadcastReceiver = brEconToolListener()

    override fun onResume() {
        val intent = Intent("com.calrerex.econtool")
        intent.putExtra("Connect", "")
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
        // The receiver is registered before the name request below is sent.
        LocalBroadcastManager.getInstance(this).registerReceiver(breconToolListener, utils.getIntFilt())

        // Each resume asks for the supported list again, replacing any All list shown before
        // pausing.
        utils.SendBroadcastCMD(this.application, "GetSupportedPidsNames", 0, 0)
        utils.SendBroadcastCMD(this.application, "ETVisible", 1, 0)

        super.onResume()
    }

    override fun onPause() {
        // Mirrors onResume: the receiver stops and visibility is reported as 0.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(breconToolListener)
        utils.SendBroadcastCMD(this.application, "ETVisible", 0, 0)
        super.onPause()
    }

}
