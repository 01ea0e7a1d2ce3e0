/*
 * Shows diagnostic trouble codes on a screen, asks for them to be read or reset, and opens a web
 * search for a tapped code. The screen talks to the rest of the app only through local broadcasts:
 * it sends GetDTC, ResetDTC and ETVisible commands, and an inner receiver updates the list, status
 * text and buttons. The receiver is registered in onResume and unregistered in onPause, so updates
 * arrive only while the screen is in front. onResume also picks a brand label from the stored
 * protocol, and that label prefixes the search query.
 */
package com.calrerex.econtool.servicefunctions

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.widget.ArrayAdapter
import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.calrerex.econtool.R
import com.calrerex.econtool.databinding.ActivityDtcBinding
import com.calrerex.econtool.utils.EconToolApp
import com.calrerex.econtool.utils.Utils
import com.calrerex.econtool.utils.paramsinfo.ParamsInfo

class DTCActivity : AppCompatActivity() {
    private lateinit var binding: ActivityDtcBinding
    val utils = Utils()

    lateinit var adapter: ArrayAdapter<String>
    /**
     * Kept in a field so the same receiver object is both registered and unregistered.
     */
    val breconToolListener: BroadcastReceiver = brEconToolListener()
    /**
     * Brand label for the search query, set in onResume. It is left unchanged for protocols not
     * listed there.
     */
    var CompanyErr = ""
    /**
     * Starts as a single empty string, so the first real list always counts as different and gets
     * shown.
     */
    var oldDTCs: Array<String> = arrayOf("")
    lateinit var trslt: ParamsInfo

    inner class brEconToolListener : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            if (intent.hasExtra("DTCs")) {
                val dtcs = intent.getStringArrayExtra("DTCs")!!
                // The list is rebuilt only when the codes change, which avoids resetting the view
                // on repeated identical broadcasts. The reset button is enabled either way.
                if (!oldDTCs.contentEquals(dtcs)) {
                    oldDTCs = dtcs
                    adapter = ArrayAdapter(applicationContext, R.layout.simple_list_item_1, dtcs)
                    binding.lvDTCs.adapter = adapter
                }
                binding.btResetDTC.isEnabled = true
            }
            if (intent.hasExtra("ConnInfo")) {
                binding.tvConnInfo.setText(intent.getStringExtra("ConnInfo"))
                // The read button stays disabled while the status text shows the reading message.
                // A later ConnOK broadcast enables it again.
                if (binding.tvConnInfo.text.contains(resources.getString(R.string.ReadingDTCs)))
                    binding.btReadDTC.isEnabled = false
            }
            if (intent.hasExtra("ConnOK")) {
                binding.tvConnInfo.setText(intent.getStringExtra("ConnOK"))
                binding.btReadDTC.isEnabled = true
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Orientation and theme style are applied before super.onCreate so they are in place when
        // the window is created.
        requestedOrientation = utils.GetSPref(applicationContext).getInt("MainOrientation", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
        if (Build.VERSION.SDK_INT >= 35) theme.applyStyle(R.style.OptOutEdgeToEdgeEnforcement, false)
        super.onCreate(savedInstanceState)
        binding = ActivityDtcBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val app = (application as EconToolApp)
        // Throws if the application has no paramsInfo yet. The field is used to translate the
        // header removed from search queries.
        trslt = app.paramsInfo!!

        val data = arrayListOf("")
        adapter = ArrayAdapter(applicationContext, R.layout.simple_list_item_1, data)
        adapter.clear()
        // A "..." placeholder row is shown until the first DTCs broadcast. The click filter below
        // excludes it from searching.
        adapter.add("...")
        binding.lvDTCs.adapter = adapter
        binding.btReadDTC.setOnClickListener {
            utils.SendBroadcastCMD(application, "GetDTC", 0, 0)
        }
        binding.btResetDTC.setOnClickListener {
            utils.SendBroadcastCMD(application, "ResetDTC", 0, 0)
            // Stays disabled until the next DTCs broadcast turns it back on, which blocks a second
            // reset request before a reply.
            binding.btResetDTC.isEnabled = false
        }
        // Only rows that are real codes start a search. Empty rows, the placeholder, the no-error
        // and unsupported messages, and rows starting with request, reply or "Cyl 1:" prefixes are
        // ignored.
        binding.lvDTCs.setOnItemClickListener { parent, view, position, id ->
            if ((parent.adapter.getItem(position).toString() != "") &&
                (parent.adapter.getItem(position).toString() != "...") &&
                (parent.adapter.getItem(position).toString() != resources.getString(R.string.NoOBDErrors)) &&
                (parent.adapter.getItem(position).toString() != resources.getString(R.string.DTCRequestNotSupported)) &&
                (parent.adapter.getItem(position).toString() != resources.getString(R.string.NoArchievedErrors)) &&
                (parent.adapter.getItem(position).toString().indexOf(resources.getString(R.string.DTCRequest)) != 0) &&
                (parent.adapter.getItem(position).toString().indexOf("Ответ: ") != 0) &&
                (parent.adapter.getItem(position).toString().indexOf("Cyl 1:") != 0)) {
                // Removes the translated "aDTC" header line and keeps the text before the first
                // space, or all of it when it has none. For example, "P0300 Random misfire" gives
                // "P0300", prefixed by the brand label.
                val searchQuery =
                    CompanyErr + " " + "${
                        parent.adapter.getItem(position).toString().replace(trslt.translate("aDTC", false) + "\n", "").substringBefore(" ")
                    }"
                // ACTION_VIEW hands the search URL to whatever app handles web links, usually a
                // browser.
                val searchUri = Uri.parse("https://www.google.com/search?q=$searchQuery")
                val intent = Intent(Intent.ACTION_VIEW, searchUri)
                startActivity(intent)
            }
        }
    }

    override fun onResume() {
        LocalBroadcastManager.getInstance(this).registerReceiver(breconToolListener, utils.getIntFilt())
        // A fresh read is requested on every resume, so returning to the screen refreshes the
        // list.
        utils.SendBroadcastCMD(application, "GetDTC", 0, 0)
        // Maps the stored protocol id to a label. For example, "USB_NC1_CVT" gives "Nissan CVT "
        // followed by the Error string. The default "-" matches no case.
        when (utils.GetSPref(applicationContext).getString("sProtocol", "-").toString()) {
            "BT_Toyota_JDM_ELM327" -> CompanyErr = "Toyota " + resources.getString(R.string.Error)
            "BT_NC1_ABS", "USB_NC1_ABS", "BT_NC2_ABS_ELM327", "USB_NC2_ABS", "WIFI_NC2_ABS_ELM327" -> CompanyErr = "Nissan ABS " + resources.getString(R.string.Error)
            "USB_NC23_OtherECUs", "BT_NC23_OtherECUs", "WIFI_NC23_OtherECUs" -> CompanyErr = "Nissan " + resources.getString(R.string.Error)
            "BT_NC2_SRS_ELM327", "BT_NC1_SRS", "USB_NC1_SRS", "USB_NC2_SRS", "WIFI_NC2_SRS_ELM327" -> CompanyErr = "Nissan SRS " + resources.getString(R.string.Error)
            "BT_NC1_CVT", "USB_NC1_CVT", "WIFI_NC3_CVT_ELM327", "USB_NC3_CVT", "BT_NC3_CVT_ELM327" -> CompanyErr = "Nissan CVT " + resources.getString(R.string.Error)
            "BT_NC1_AT", "USB_NC1_AT" -> CompanyErr = "Nissan AT " + resources.getString(R.string.Error)
            "USB_NC2", "USB_NC1", "BT_NC1", "WIFI_NC2_ELM327", "BT_NC2_ELM327" -> CompanyErr = "Nissan " + resources.getString(R.string.Engine) + " " + resources.getString(R.string.Error)
            else -> {}
        }
        // Sends 1 here and 0 in onPause, marking whether this screen is currently visible.
        utils.SendBroadcastCMD(application, "ETVisible", 1, 0)
        super.onResume()
    }

    override fun onPause() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(breconToolListener)
        utils.SendBroadcastCMD(application, "ETVisible", 0, 0)
        super.onPause()
    }
}
