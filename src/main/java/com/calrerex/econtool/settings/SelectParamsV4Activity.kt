/*
 * Lets the user choose, for each service, which of its supported parameter IDs are enabled, then
 * sends the choice out by local broadcast. onResume registers the receiver and asks for supported
 * names. The receiver first fills the service spinner from four lists that share one index, the
 * spinner position. It then rebuilds the parameter list from each Names/Values message, with a
 * label and a live value per row. It also requests values for the visible rows and, on the first
 * such message, checks the enabled IDs. Checking rows rewrites the enabled string for the current
 * service, and Save broadcasts all the strings and closes the screen.
 */
package com.calrerex.econtool.settings

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.calrerex.econtool.R
import com.calrerex.econtool.databinding.ActivitySelectParamsV4Binding
import com.calrerex.econtool.utils.EconToolApp
import com.calrerex.econtool.utils.Utils
import com.calrerex.econtool.utils.paramsinfo.ParamsInfo
import java.util.Arrays

class SelectParamsV4Activity : AppCompatActivity() {
    private lateinit var binding: ActivitySelectParamsV4Binding
    lateinit var aServices: ArrayAdapter<String>
    lateinit var aParams: ArrayAdapter<String>
    /**
     * Created once, so the same instance is registered in onResume and unregistered in onPause.
     */
    val breconToolListener: BroadcastReceiver = brEconToolListener()
    /**
     * Turns a parameter ID into its display label for the list rows; read from the application in
     * onCreate.
     */
    lateinit var trslt: ParamsInfo
    val utils = Utils()
    /**
     * Index into searchIndexes of the match currently shown; real matches start at 1.
     */
    var searchInd = 0
    /**
     * Slot 0 is a fixed placeholder, and matches are appended after it. For example, matches at
     * rows 2 and 5 give [0, 2, 5].
     */
    var searchIndexes = arrayOf(0)
    /**
     * Parallel lists indexed by spinner position. The enabledPids and supportedPids entries are ";
     * "-joined strings that utils.strToArrList splits.
     */
    var ids = ArrayList<Int>()
    var servicenames = ArrayList<String>()
    var enabledPids = ArrayList<String>()
    var supportedPids = ArrayList<String>()
    /**
     * Stays false until the first Names/Values message after a service change has rebuilt the rows
     * and checked them. This keeps clicks on the placeholder list from overwriting enabledPids.
     */
    var initialSelectionDone: Boolean=false

    /**
     * Row i is assumed to hold supported ID i, because the receiver builds rows in supportedPids
     * order. Each row is checked exactly when its ID appears in the enabled string for the
     * selected service.
     */
    fun setSelectionForEnabledPids() {
        val enabledPDsList = utils.strToArrList(enabledPids[binding.spServices.selectedItemPosition])
        val supportedPDsList = utils.strToArrList(supportedPids[binding.spServices.selectedItemPosition])
        for (i in supportedPDsList.indices) {
            if (enabledPDsList.contains(supportedPDsList[i])) {
                binding.ParamsList.setItemChecked(i, true)
            } else {
                binding.ParamsList.setItemChecked(i, false)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        val utils = Utils()
        val spref = utils.GetSPref(getApplicationContext())
        trslt = (getApplication() as EconToolApp).paramsInfo!!
        // Orientation comes from shared preferences and falls back to portrait. It is set before
        // super.onCreate, like the style below.
        requestedOrientation = spref.getInt("MainOrientation", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM){
            theme.applyStyle(R.style.OptOutEdgeToEdgeEnforcement, false)
        }
        super.onCreate(savedInstanceState)
        binding = ActivitySelectParamsV4Binding.inflate(layoutInflater)
        val view = binding.root
        setContentView(view)
        // The adapter starts with a one-item list that is cleared at once, so only the "N/A"
        // placeholder shows until the service lists arrive.
        aServices = ArrayAdapter(applicationContext, R.layout.simple_list_item_1, arrayListOf(""))
        aServices.clear()
        aServices.add("N/A")
        binding.spServices.setAdapter(aServices)

        aParams = ArrayAdapter(applicationContext, R.layout.simple_list_item_multiple_choice, arrayListOf(""))
        aParams.clear()
        // Placeholder row until the receiver fills in real rows.
        aParams.add(resources.getString(R.string.WaitingData))
        binding.ParamsList.setAdapter(aParams)

        binding.etSearch.addTextChangedListener(object: TextWatcher{
            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // Each row whose text contains the pattern, ignoring case, is recorded. The first
            // match is then selected, and the navigation buttons show only if something matched.
            override fun afterTextChanged(s: Editable?) {
                val pattern = s.toString()
                searchIndexes = arrayOf(0)
                for (i in 0..aParams.getCount() - 1) {
                    if (aParams.getItem(i)?.lowercase()?.contains(pattern.lowercase()) == true) {
                        searchIndexes = Arrays.copyOf(searchIndexes, searchIndexes.size + 1); // increase size by 1
                        searchIndexes[searchIndexes.size - 1] = i;
                    }
                }
                searchInd = 0;
                // An empty pattern matches every row, so it is excluded here explicitly.
                if (searchIndexes.size > 1 && pattern != "") {
                    searchInd = 1;
                    binding.ParamsList.setSelection(searchIndexes[searchInd]);
                    binding.btSearchNext.visibility = View.VISIBLE;
                    binding.btSearchPrev.visibility = View.VISIBLE;
                } else {
                    binding.btSearchNext.visibility = View.GONE;
                    binding.btSearchPrev.visibility = View.GONE;
                }
            }
        })

        binding.btSearchNext.setOnClickListener{
            searchInd++
            if (searchInd > searchIndexes.size - 1) {searchInd--}
            binding.ParamsList.setSelection(searchIndexes[searchInd])
        }

        binding.btSearchPrev.setOnClickListener{
            searchInd--
            if (searchInd < 1) {searchInd = 1}
            binding.ParamsList.setSelection(searchIndexes[searchInd])
        }

        binding.btDisableAll.setOnClickListener {
            for (i in 0..binding.ParamsList.adapter.count-1) {
                binding.ParamsList.setItemChecked(i,false);
            }
            // The range check covers taps before the receiver has filled enabledPids.
            if (binding.spServices.selectedItemPosition in enabledPids.indices) {enabledPids.set(binding.spServices.selectedItemPosition,"")}

        }

        // Clears all checks, then checks rows whose label matches one of the fixed names. Labels
        // are compared because rows hold "label\nvalue".
        binding.btTComp.setOnClickListener {
            for (i in 0..binding.ParamsList.adapter.count - 1) {binding.ParamsList.setItemChecked(i, false)}
            for (i in 0..binding.ParamsList.adapter.count - 1) {
                var paramName = binding.ParamsList.adapter.getItem(i).toString()
                if (paramName.indexOf("\n") >= 0) {paramName = paramName.substring(0,paramName.indexOf("\n"))}
                if (paramName == "RPM") {binding.ParamsList.setItemChecked(i, true)}
                if (paramName == "INJ PULSE") {binding.ParamsList.setItemChecked(i, true)}
                if (paramName == "ECT") {binding.ParamsList.setItemChecked(i, true)}
                if (paramName == "VPWR") {binding.ParamsList.setItemChecked(i, true)}
                if (paramName == "VSS") {binding.ParamsList.setItemChecked(i, true)}
                if (paramName == "TP") {binding.ParamsList.setItemChecked(i, true)}
                if (paramName == "MAF") {binding.ParamsList.setItemChecked(i, true)}
                if (paramName == "VADP") {binding.ParamsList.setItemChecked(i, true)}
                if (paramName == "LOAD_PCT") {binding.ParamsList.setItemChecked(i, true)}
                if (paramName == "ABS_LOAD") {binding.ParamsList.setItemChecked(i, true)}
                if (paramName == "FUEL_RATE") {binding.ParamsList.setItemChecked(i, true)}
            }
            // Rebuilds the enabled string only once real rows are shown, mirroring the item-click
            // handler.
            if (initialSelectionDone) {
                val checkedItemPositions = binding.ParamsList.checkedItemPositions
                val supportedPDsList = utils.strToArrList(supportedPids[binding.spServices.selectedItemPosition])
                enabledPids.set(binding.spServices.selectedItemPosition,"")
                // Appends each checked supported ID. For example, supported [A, B, C] with rows 0
                // and 2 checked gives "; A; C" before strTerminate.
                for (i in supportedPDsList.indices) {if (checkedItemPositions.get(i)) {enabledPids.set(binding.spServices.selectedItemPosition, enabledPids.get(binding.spServices.selectedItemPosition) + "; " + supportedPDsList[i])}}
                enabledPids.set(binding.spServices.selectedItemPosition, utils.strTerminate(enabledPids.get(binding.spServices.selectedItemPosition)))
            }
        }

        binding.ParamsList.setOnItemClickListener{ _, _, _,_ ->

        if (initialSelectionDone) {
            val checkedItemPositions = binding.ParamsList.checkedItemPositions
            val supportedPDsList = utils.strToArrList(supportedPids[binding.spServices.selectedItemPosition])
            enabledPids.set(binding.spServices.selectedItemPosition,"")
            for (i in supportedPDsList.indices) {if (checkedItemPositions.get(i)) {enabledPids.set(binding.spServices.selectedItemPosition, enabledPids.get(binding.spServices.selectedItemPosition) + "; " + supportedPDsList[i])}}
            enabledPids.set(binding.spServices.selectedItemPosition, utils.strTerminate(enabledPids.get(binding.spServices.selectedItemPosition)))
            }
        }

        binding.spServices.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {

                // Resetting the flag makes the next Names/Values message re-check rows for the new
                // service.
                initialSelectionDone = false
                // The preset button works only for the first service.
                binding.btTComp.setEnabled(position == 0)
                aParams.clear()
                aParams.add(resources.getString(R.string.WaitingData))
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {

            }
        }

        // Counts enabled IDs across all services and broadcasts only if at least one is enabled.
        // Otherwise it shows a toast and stays open.
        binding.btSavePIDs.setOnClickListener {
            var totalPdscount = 0
            for (i in 0..enabledPids.size - 1) {totalPdscount += utils.strToArrList(enabledPids[i]).size}
            if (totalPdscount > 0) {
                val intent = Intent("com.calrerex.econtool")
                // An empty marker extra that tells the listener what kind of message this is.
                intent.putExtra("SetEnabledPids", "")
                intent.putExtra("ids", ids)
                intent.putExtra("enabledpids", enabledPids)
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
                finish()
            } else {
                Toast.makeText(getApplicationContext(), resources.getText(R.string.maxPidsCount).toString() + "500", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Sends Connect, registers the listener and asks for supported names, which makes the lists
     * reach the receiver.
     */
    override fun onResume() {
        var intent = Intent("com.calrerex.econtool")
        intent.putExtra("Connect", "")
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
        LocalBroadcastManager.getInstance(this).registerReceiver(breconToolListener, utils.getIntFilt())
        utils.SendBroadcastCMD(application, "GetSupportedPidsNames", 0, 0)
        utils.SendBroadcastCMD(application, "ETVisible", 1, 0)
        super.onResume()
    }

    override fun onPause() {
        // Unregisters first, so no replies arrive while live reads are stopped and visibility is
        // reset.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(breconToolListener)
        utils.SendBroadcastCMD(application, "ReadOnlyPids", -1, "");
        utils.SendBroadcastCMD(application, "ETVisible", 0, 0)
        super.onPause()
    }

    /**
     * Handles two message kinds, and one intent may carry both.
     */
    inner class brEconToolListener : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            // A lists message replaces all four parallel lists and rebinds the spinner to the new
            // service names.
            if (intent.hasExtra("ids") && intent.hasExtra("servicenames") && intent.hasExtra("enabledpids") && intent.hasExtra("supportedpids")) {
                ids = intent.getIntegerArrayListExtra("ids") as ArrayList<Int>
                servicenames = intent.getStringArrayListExtra("servicenames") as ArrayList<String>
                enabledPids = intent.getStringArrayListExtra("enabledpids") as ArrayList<String>
                supportedPids = intent.getStringArrayListExtra("supportedpids") as ArrayList<String>
                aServices = ArrayAdapter(applicationContext, R.layout.simple_list_item_1, servicenames)
                binding.spServices.setAdapter(aServices)
            }
            // Values are handled only after ids is filled, since rows and the read request are
            // indexed by spinner position.
            if (intent.hasExtra("Names") && intent.hasExtra("Values") && ids.size > 0) {
                val pNames = intent.getStringArrayExtra("Names")!!
                val pValues = intent.getStringArrayExtra("Values")!!
                aParams.clear()
                for (i in utils.strToArrList(supportedPids[binding.spServices.selectedItemPosition])) {
                    var rslt: String
                    // A supported ID missing from Names is shown with "N/A" as its value.
                    if (pNames.contains(i)) {rslt = pValues[pNames.indexOf(i)]} else {rslt = "N/A"}
                    aParams.add(trslt.translate(i,true) + "\n" + rslt)
                }
                // request live values only for the rows currently visible in the list
                var servList = ""
                val lvStart = binding.ParamsList.firstVisiblePosition
                val lvEnd = binding.ParamsList.lastVisiblePosition
                // Only visible rows are requested, clamped to the supported count. For example,
                // visible rows 3 to 7 request IDs 3 to 7.
                for (i in lvStart..lvEnd) {if (i < utils.strToArrList(supportedPids[binding.spServices.selectedItemPosition]).size) {servList += "; " + utils.strToArrList(supportedPids[binding.spServices.selectedItemPosition])[i]}}
                servList = utils.strTerminate(servList)
                utils.SendBroadcastCMD(application, "ReadOnlyPids", ids[binding.spServices.selectedItemPosition], servList)
                // The first values message after a service change checks the enabled IDs and
                // enables Save.
                if (!initialSelectionDone) {
                    setSelectionForEnabledPids()
                    initialSelectionDone = true
                    binding.btSavePIDs.setEnabled(true)
                }
            }
        }
    }
}
