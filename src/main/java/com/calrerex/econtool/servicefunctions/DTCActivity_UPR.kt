/*
 * An activity that reads and clears diagnostic trouble codes by sending commands through
 * utils.SendBroadcastCMD, then shows the replies that arrive as local broadcasts. While the
 * activity is resumed, a receiver is registered, a web-search prefix is chosen from the saved
 * protocol, and the list of supported DTC services is requested. On pause, the receiver is
 * unregistered and visibility is switched off. The Read and Reset buttons send the spinner
 * position with their command. The receiver fills the ECU spinner, replaces the DTC list and turns
 * the buttons on or off according to which extras arrive. Tapping a real code entry opens a web
 * search for it.
 */
package com.calrerex.econtool.servicefunctions

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter

import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.calrerex.econtool.R
import com.calrerex.econtool.databinding.ActivityDtcV4Binding
import com.calrerex.econtool.utils.EconToolApp
import com.calrerex.econtool.utils.Utils
import com.calrerex.econtool.utils.paramsinfo.ParamsInfo

class DTCActivity_UPR : AppCompatActivity() {
    private lateinit var binding: ActivityDtcV4Binding
    lateinit var adapterDTCs: ArrayAdapter<String>
    lateinit var adapterECUs: ArrayAdapter<String>
    /**
     * Source for the "aDTC" translation that is stripped from list entries before they are
     * searched; it comes from the application's paramsInfo.
     */
    lateinit var trslt: ParamsInfo
    val utils = Utils()
    /**
     * The same instance must be passed to registerReceiver in onResume and unregisterReceiver in
     * onPause, so it is created once as a field.
     */
    val breconToolListener: BroadcastReceiver = brEconToolListener()
    /**
     * Stays empty until onResume runs, and keeps its previous value when the saved protocol
     * matches none of the when branches.
     */
    var CompanyErr: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        // Read from preferences before super.onCreate, with a default of 1 when no value is
        // stored.
        requestedOrientation = utils.GetSPref(applicationContext).getInt("MainOrientation", 1)
        if (Build.VERSION.SDK_INT >= 35) {
            getTheme().applyStyle(
                R.style.OptOutEdgeToEdgeEnforcement,
                /* force= */ false
            );
        }
        super.onCreate(savedInstanceState)
        binding = ActivityDtcV4Binding.inflate(layoutInflater)
        val view = binding.root
        setContentView(view)

        val app = getApplication() as EconToolApp
        // The !! throws if the application has no paramsInfo, so this screen depends on it being
        // set first.
        trslt = app.paramsInfo!!

        // The adapter is created with one empty item and then cleared, so the list starts with
        // only the "..." placeholder, which the item click handler ignores.
        adapterDTCs = ArrayAdapter<String>(getApplicationContext(), R.layout.simple_list_item_1, arrayListOf(""))
        adapterDTCs.clear()
        adapterDTCs.add("...")
        binding.lvDTCs.setAdapter(adapterDTCs)

        adapterECUs = ArrayAdapter<String>(getApplicationContext(), R.layout.simple_list_item_1, arrayListOf(""))
        adapterECUs.clear()
        // The all-ECUs entry is always at position 0, because the receiver re-adds it before the
        // supported service names, so the service names start at position 1.
        adapterECUs.add(getResources().getString(R.string.AllECUsFound))
        binding.spECUs.setAdapter(adapterECUs)
        binding.spECUs.onItemSelectedListener = object : AdapterView.OnItemSelectedListener{
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                // Picking another ECU discards the shown codes and keeps Reset disabled until a
                // new DTCs reply arrives.
                adapterDTCs = ArrayAdapter<String>(getApplicationContext(), R.layout.simple_list_item_1, arrayListOf(""))
                adapterDTCs.clear()
                adapterDTCs.add("...")
                binding.lvDTCs.setAdapter(adapterDTCs)
                binding.btResetDTC.setEnabled(false)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
                TODO("Not yet implemented")
            }

        }

        binding.btReadDTC.setOnClickListener {view ->
            utils.SendBroadcastCMD(application, "GetDTC", binding.spECUs.selectedItemPosition, 0)
        }
        binding.btResetDTC.setOnClickListener {
            utils.SendBroadcastCMD(application, "ResetDTC", binding.spECUs.selectedItemPosition, 0)
            // Reset is only turned back on when the receiver gets a DTCs extra.
            binding.btResetDTC.setEnabled(false)
        }

        // Only real DTC entries open a web search for the code
        binding.lvDTCs.setOnItemClickListener { adapterView, view, position, id ->
            if (adapterView.adapter.getItem(position).toString() != "" && adapterView.adapter.getItem(position).toString() != "..." &&
                adapterView.adapter.getItem(position).toString() != getResources().getString(R.string.NoOBDErrors) &&
                adapterView.adapter.getItem(position).toString() != getResources().getString(R.string.DTCRequestNotSupported) &&
                adapterView.adapter.getItem(position).toString() != getResources().getString(R.string.NoArchievedErrors) &&
                adapterView.adapter.getItem(position).toString().indexOf(getResources().getString(R.string.DTCRequest)) != 0 &&
                adapterView.adapter.getItem(position).toString().indexOf("Ответ: ") != 0 &&
                adapterView.adapter.getItem(position).toString().indexOf("Cyl 1:") != 0)
                // The query term is the entry with any leading aDTC translation line removed, cut
                // at its first space, prefixed by CompanyErr. If the stripped text has no space,
                // the whole stripped text is used.
                run {
                    // Example: the entry "<aDTC text>\nP0300 Random misfire" becomes "P0300 Random
                    // misfire" and is cut at index 5 to "P0300", so the query is CompanyErr + "
                    // P0300".
                    val uri = Uri.parse("https://www.google.com/search?q=" + CompanyErr + " " +
                            adapterView.adapter.getItem(position).toString().replace(trslt.translate("aDTC", false) + "\n", "")
                                .substring(
                                    0,
                                    adapterView.adapter.getItem(position).toString()
                                        .replace(
                                            trslt.translate("aDTC", false) + "\n",
                                            ""
                                        ).let { if (it.indexOf(" ") < 0) it.length else it.indexOf(" ") }
                                ))
                    val intent = Intent(Intent.ACTION_VIEW, uri)
                    startActivity(intent)
                }
        }
    }

    override fun onResume() {
        LocalBroadcastManager.getInstance(this).registerReceiver(breconToolListener, utils.getIntFilt())
        // toString on a null stored value gives "null". Like the default "-", that matches no
        // branch and leaves CompanyErr unchanged.
        val sProt = utils.GetSPref(applicationContext).getString("sProtocol", "-").toString()
        // Search prefix for DTC lookups, depending on the selected protocol
        when (sProt) {
            "WIFI_NC3_CVT_ELM327", "USB_NC3_CVT", "BT_NC3_CVT_ELM327", "BT_NC1_CVT", "USB_NC1_CVT" -> {
                CompanyErr = "Nissan CVT " + getResources().getString(R.string.Error)
            }
            "BT_NC2_SRS_ELM327", "BT_NC1_SRS", "USB_NC1_SRS", "USB_NC2_SRS", "WIFI_NC2_SRS_ELM327" -> {
                CompanyErr = "Nissan SRS " + getResources().getString(R.string.Error)
            }
            "WIFI_NC2_ABS_ELM327", "BT_NC1_ABS", "USB_NC1_ABS", "USB_NC2_ABS", "BT_NC2_ABS_ELM327" -> {
                CompanyErr = "Nissan ABS " + getResources().getString(R.string.Error)
            }
            "WIFI_NC23_OtherECUs", "USB_NC23_OtherECUs", "BT_NC23_OtherECUs" -> {
                CompanyErr = "Nissan " + getResources().getString(R.string.Error)
            }
            "BT_NC2_ELM327", "USB_NC2", "WIFI_NC2_ELM327", "USB_NC1", "BT_NC1" -> {
                CompanyErr =
                    "Nissan " + getResources().getString(R.string.Engine) + " " + getResources().getString(
                        R.string.Error
                    )
            }
            "USB_NC1_AT", "BT_NC1_AT" -> {
                CompanyErr = "Nissan AT " + getResources().getString(R.string.Error)
            }
            "BT_UPR_ELM327", "WIFI_UPR_ELM327" -> {
                CompanyErr = getResources().getString(R.string.Error)
            }
            "BT_Toyota_JDM_ELM327" -> {
                CompanyErr = "Toyota " + getResources().getString(R.string.Error)
            }
        }
        // Asked on every resume. The reply's SupportedDTCServiceNames extra rebuilds the spinner
        // from scratch.
        utils.SendBroadcastCMD(application, "GetDTCServices", 0, 0)
        utils.SendBroadcastCMD(application, "ETVisible", 1, 0)
        super.onResume()
    }

    override fun onPause() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(breconToolListener)
        utils.SendBroadcastCMD(application, "ETVisible", 0, 0)
        super.onPause()
    }

    inner class brEconToolListener : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            // Each extra is checked on its own, so one intent can update the spinner, the list and
            // the status at once.
            if (intent.hasExtra("SupportedDTCServiceNames")) {
                adapterECUs.clear()
                adapterECUs.add(getResources().getString(R.string.AllECUsFound))
                // The !! throws if the extra exists but cannot be read as a string ArrayList.
                adapterECUs.addAll(intent.getStringArrayListExtra("SupportedDTCServiceNames")!!)
            }
            val DTCsFound = intent.hasExtra("DTCs")
            if (DTCsFound) {
                val DTCs: Array<String> = intent.getStringArrayExtra("DTCs")!!
                // The array-backed adapter holds a fixed-size list. Later changes replace the
                // adapter instead of clearing it, as onItemSelected does.
                adapterDTCs = ArrayAdapter<String>(
                    applicationContext,
                    R.layout.simple_list_item_1,
                    DTCs
                )
                binding.lvDTCs.setAdapter(adapterDTCs)
                binding.btResetDTC.setEnabled(true)
            }
            if (intent.hasExtra("ConnInfo")) {
                binding.tvConnInfo.setText(intent.getStringExtra("ConnInfo"))
                // While the status text contains the ReadingDTCs string, both buttons stay
                // disabled. Read comes back with ConnOK, and Reset comes back with a DTCs reply.
                if (binding.tvConnInfo.getText().contains(getResources().getString(R.string.ReadingDTCs))) {
                    binding.btReadDTC.setEnabled(false)
                    binding.btResetDTC.setEnabled(false)
                }
            }
            if (intent.hasExtra("ConnOK")) {
                binding.tvConnInfo.setText(intent.getStringExtra("ConnOK"))
                // ConnOK turns on only Read. Reset still waits for codes to be shown.
                binding.btReadDTC.setEnabled(true)
            }
        }
    }
}
