/*
 * Shows diagnostic trouble codes for a chosen ECU and lets the user request a read or a reset of
 * them. The spinner holds an "all ECUs" row plus each supported ECU name found in the saved "ECUs"
 * preference. Read and Reset send broadcast commands carrying the selected row's text. The inner
 * receiver fills the list from "DTCs" results and turns the buttons on and off from connection
 * status messages. Tapping a code opens a web search prefixed by CompanyErr, which onResume picks
 * from the saved protocol name. readECU, adapterDTCs and CompanyErr are shared between the click
 * handlers, the lifecycle methods and the receiver.
 */
package com.calrerex.econtool.servicefunctions

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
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
import com.calrerex.econtool.protocols.nc2.nc2_otherecus.Nissan_NC23_OtherECUs
import com.calrerex.econtool.utils.EconToolApp
import com.calrerex.econtool.utils.Utils
import com.calrerex.econtool.utils.paramsinfo.ParamsInfo

class DTCActivity_V4 : AppCompatActivity() {
    private lateinit var  binding : ActivityDtcV4Binding
    /**
     * Taken from the application's paramsInfo in onCreate, and the !! throws if that is null. It
     * is used only to strip the translated "aDTC" line prefix before searching.
     */
    lateinit var trslt: ParamsInfo
    val utils = Utils()
    lateinit var adapterDTCs: ArrayAdapter<String>
    lateinit var adapterECUs: ArrayAdapter<String>
    /**
     * Created once per activity. It is registered in onResume and unregistered in onPause, so
     * broadcasts sent while the screen is paused are never handled.
     */
    val breconToolListener: BroadcastReceiver = brEconToolListener()
    /**
     * Stays empty if the protocol matches no branch in onResume, and the search query then begins
     * with a space.
     */
    var CompanyErr = ""
    /**
     * Holds the spinner text of the last Read request. While it is null, before any read, DTC
     * results are dropped because the spinner always has at least the all-ECUs row selected.
     */
    private var readECU: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // выставляем ориентацию из настроек
        requestedOrientation = utils.GetSPref(applicationContext).getInt("MainOrientation",ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
        // The style is applied before super.onCreate and setContentView so the window is built
        // with it on API 35 and up.
        if (Build.VERSION.SDK_INT >= 35)
            theme.applyStyle(R.style.OptOutEdgeToEdgeEnforcement, false)
        super.onCreate(savedInstanceState)
        binding = ActivityDtcV4Binding.inflate(layoutInflater)
        setContentView(binding.root)

        // инитим переводчик
        trslt = (application as EconToolApp).paramsInfo!!

        // The empty seed item is cleared at once, leaving only the "..." placeholder, which the
        // click filter below ignores.
        adapterDTCs = ArrayAdapter<String> (applicationContext, R.layout.simple_list_item_1, arrayListOf(""))
        adapterDTCs.clear()
        adapterDTCs.add("...")
        binding.lvDTCs.adapter = adapterDTCs

        adapterECUs = ArrayAdapter<String> (applicationContext, R.layout.simple_list_item_1, arrayListOf(""))
        adapterECUs.clear()
        // получаем список поддерживаемых БУ
        val mNc23_Ecus = Nissan_NC23_OtherECUs(application)

        val supportedECUs = mNc23_Ecus.supportedOtherECUs

        // An ECU is listed when its name occurs anywhere in this saved string. With the default
        // "", only the all-ECUs row appears.
        val oECUs = utils.GetSPref(applicationContext).getString("ECUs","")
        // в первый добавим строку со всеми БУ
        adapterECUs.add(resources.getString(R.string.AllECUsFound))
        // отдалбливаем те, которые нашлись в автомобле
        for (i in supportedECUs) if (oECUs!!.contains(i)) {
            adapterECUs.add(i)
        }

        binding.spECUs.adapter = adapterECUs
        // Captures the activity so the anonymous listener can replace the adapterDTCs field.
        val v = this

        binding.spECUs.onItemSelectedListener = object : AdapterView.OnItemSelectedListener{
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                // A new selection throws away the shown codes and turns Reset off, so Reset stays
                // off until a read for the new selection returns.
                v.adapterDTCs = ArrayAdapter<String> (applicationContext, R.layout.simple_list_item_1, arrayListOf(""))
                v.adapterDTCs.clear()
                v.adapterDTCs.add("...")
                binding.lvDTCs.adapter = v.adapterDTCs
                binding.btResetDTC.isEnabled = false
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
                TODO("Not yet implemented")
            }

        }
        binding.btReadDTC.setOnClickListener {
            // Recorded before the command is sent so the receiver can match the result to the ECU
            // still selected.
            readECU = binding.spECUs.getItemAtPosition(binding.spECUs.selectedItemPosition).toString()
            utils.SendBroadcastCMD(application, "GetDTC", binding.spECUs.getItemAtPosition(binding.spECUs.selectedItemPosition).toString(), 0)
        }
        binding.btResetDTC.setOnClickListener {
            utils.SendBroadcastCMD(application, "ResetDTC", binding.spECUs.getItemAtPosition(binding.spECUs.selectedItemPosition).toString(), 0)
            // Turned on again only by a new matching DTCs result.
            binding.btResetDTC.isEnabled = false
        }
        binding.lvDTCs.setOnItemClickListener {adapterView, view, i, l ->
            // строки-заголовки и служебные сообщения не ищем
            if (adapterView.adapter.getItem(i).toString()!= "" &&
                adapterView.adapter.getItem(i).toString()!="..." &&
                adapterView.adapter.getItem(i).toString()!=resources.getString(R.string.NoOBDErrors) &&
                adapterView.adapter.getItem(i).toString()!=resources.getString(R.string.DTCRequestNotSupported) &&
                adapterView.adapter.getItem(i).toString()!=resources.getString(R.string.NoArchievedErrors) &&
                adapterView.adapter.getItem(i).toString().indexOf(resources.getString(R.string.DTCRequest)) != 0 &&
                adapterView.adapter.getItem(i).toString().indexOf("Ответ: ") != 0 &&
                adapterView.adapter.getItem(i).toString().indexOf("Cyl 1:") != 0
            ) {
                // Builds a web search from CompanyErr plus the code before the first space, after
                // removing the translated "aDTC" line prefix. For the item "P0300 Random misfire"
                // with CompanyErr "Nissan Error", the query is "Nissan Error P0300". An item with
                // no space uses the whole remaining text.
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://www.google.com/search?q=" +
                        CompanyErr + " " +

                        adapterView.adapter.getItem(i).toString().replace(trslt.translate("aDTC", false)!!+"\n","").substringBefore(" "))))
            }

        }
    }

    override fun onResume() {
        LocalBroadcastManager.getInstance(this).registerReceiver(breconToolListener, utils.intFilt)
        // The default "-" matches no branch, so CompanyErr keeps its previous value.
        val HostName = utils.GetSPref(applicationContext).getString("sProtocol","-").toString()
        when(HostName) {
            "BT_Toyota_JDM_ELM327"->CompanyErr = "Toyota " + resources.getString(R.string.Error)
            "BT_NC2_ELM327","USB_NC1","USB_NC2","WIFI_NC2_ELM327","BT_NC1"->CompanyErr = "Nissan " +
                    resources.getString(R.string.Engine) + " " + resources.getString(R.string.Error)
            "WIFI_NC23_OtherECUs","USB_NC23_OtherECUs","BT_NC23_OtherECUs"->CompanyErr = "Nissan " + resources.getString(R.string.Error)
            "WIFI_NC2_ABS_ELM327","BT_NC1_ABS","USB_NC1_ABS","USB_NC2_ABS","BT_NC2_ABS_ELM327"->CompanyErr = "Nissan ABS " + resources.getString(R.string.Error)
            "BT_NC2_SRS_ELM327","BT_NC1_SRS","USB_NC1_SRS","USB_NC2_SRS","WIFI_NC2_SRS_ELM327"->CompanyErr = "Nissan SRS " + resources.getString(R.string.Error)
            "WIFI_NC3_CVT_ELM327","USB_NC3_CVT","BT_NC3_CVT_ELM327","BT_NC1_CVT","USB_NC1_CVT"->CompanyErr = "Nissan CVT " + resources.getString(R.string.Error)
            "USB_NC1_AT","BT_NC1_AT"->CompanyErr = "Nissan AT " + resources.getString(R.string.Error)
        }

        // Sends ETVisible 1 here and 0 in onPause, matching the time the receiver is registered.
        utils.SendBroadcastCMD(application, "ETVisible", 1,0)
        super.onResume()
    }
    override fun onPause() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(breconToolListener)
        utils.SendBroadcastCMD(application, "ETVisible", 0,0)
        super.onPause()
    }

    inner class brEconToolListener: BroadcastReceiver(){
        override fun onReceive(context: Context?, intent: Intent) {
            // A result for an ECU other than the one now selected is ignored. The list keeps the
            // "..." placeholder set when the selection changed.
            if (intent.hasExtra("DTCs") && binding.spECUs.selectedItem?.toString() == readECU){
                val str: Array<String>?
                str = intent.getStringArrayExtra("DTCs")
                // The list is replaced with exactly the array from the broadcast, if the selected
                // ECU is still the one that was read. The Reset button turns on only after a read
                // result has arrived.
                adapterDTCs = ArrayAdapter<String> (applicationContext, R.layout.simple_list_item_1, str!!)
                binding.lvDTCs.adapter = adapterDTCs
                binding.btResetDTC.isEnabled = true
            }

            if (intent.hasExtra("ConnInfo")){
                binding.tvConnInfo.text = intent.getStringExtra("ConnInfo")
                // While the status text contains the "reading DTCs" message, both buttons are off.
                // Read comes back only with a ConnOK message, and Reset only with a DTCs result.
                if (binding.tvConnInfo.text.contains(resources.getString(R.string.ReadingDTCs))){
                    binding.btReadDTC.isEnabled=false
                    binding.btResetDTC.isEnabled=false

                }

            }

            // A successful connection turns Read on but leaves Reset as it is.
            if (intent.hasExtra("ConnOK")){
                binding.tvConnInfo.text = intent.getStringExtra("ConnOK")
                binding.btReadDTC.isEnabled = true
            }
        }
    }
}
