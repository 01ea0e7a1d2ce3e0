package com.calrerex.econtool.settings

import android.Manifest
import android.annotation.SuppressLint
import android.app.AlertDialog
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Spinner
import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.calrerex.econtool.R
import com.calrerex.econtool.databinding.ActivityAdapterSettingsNissanBinding
import com.calrerex.econtool.help.HelpViwer
import com.calrerex.econtool.utils.Utils

/**
 * Nissan/Toyota adapter and protocol choice. Saves "sProtocol" as interface + "_" + protocol
 * (e.g. "WIFI_NC2_ELM327", "BT_NC1", "USB_NC2_ABS") and the Bluetooth device as "name\nMAC", the
 * forms ConnectionService and the links read. USB devices are chosen in UsbAdapterSelect.
 */
class AdapterSettingsNissanActivity : AppCompatActivity() {

    private lateinit var binding: ActivityAdapterSettingsNissanBinding
    val utils = Utils()
    lateinit var sPref: SharedPreferences
    private val alBTDevices = ArrayList<String>(0)

    // protocols by adapter type, in the order of the ECU type arrays
    private val elmProtocols = arrayOf("NC2_ELM327", "NC2_ABS_ELM327", "NC2_AT_ELM327", "NC3_CVT_ELM327", "NC2_SRS_ELM327", "NC23_OtherECUs")
    private val nc1Protocols = arrayOf("NC1", "NC1_AT", "NC1_CVT", "NC1_ABS", "NC1_SRS")
    private val usbProtocols = arrayOf("NC2", "NC2_ABS", "NC2_SRS", "NC23_OtherECUs")
    private val toyotaProtocols = arrayOf("Toyota_JDM_ELM327")

    override fun onCreate(savedInstanceState: Bundle?) {
        sPref = utils.GetSPref(applicationContext)
        requestedOrientation = sPref.getInt("MainOrientation", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
        if (checkSelfPermission(Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
            Thread.sleep(1)
        }
        if (Build.VERSION.SDK_INT >= 35) {
            theme.applyStyle(R.style.OptOutEdgeToEdgeEnforcement, false)
        }
        super.onCreate(savedInstanceState)
        binding = ActivityAdapterSettingsNissanBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The brand comes from AdapterSettings/AutoScan ("Nissan"/"Toyota" extras), else from the
        // saved protocol.
        val sProtocol = sPref.getString("sProtocol", "-")!!
        val iface = sProtocol.substringBefore("_")
        val prot = sProtocol.substringAfter("_")
        setItems(binding.spCarBrand, resources.getStringArray(R.array.CarBrand))
        binding.spCarBrand.setSelection(if (intent.hasExtra("Toyota") || (!intent.hasExtra("Nissan") && prot in toyotaProtocols)) 1 else 0)
        refreshLists()
        binding.spAdapterType.setSelection(if (toyota()) 0 else if (prot in nc1Protocols) 1 else if (iface == "USB" && prot in usbProtocols) 2 else 0)
        refreshLists()
        binding.spInterface.setSelection(interfaces().indexOf(iface).coerceAtLeast(0))
        binding.spECUType.setSelection(protocols().indexOf(prot).coerceAtLeast(0))
        refreshBTDevices()
        refreshLists()

        val listener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                refreshLists()
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }
        binding.spCarBrand.onItemSelectedListener = listener
        binding.spAdapterType.onItemSelectedListener = listener
        binding.spInterface.onItemSelectedListener = listener
    }

    override fun onResume() {
        // Settings are changed with the link closed, as on the other adapter screens.
        LocalBroadcastManager.getInstance(this).sendBroadcast(Intent("com.calrerex.econtool").putExtra("Disconnect", ""))
        LocalBroadcastManager.getInstance(this).registerReceiver(brEconToolListener, utils.intFilt)
        refreshBTDevices()
        utils.SendBroadcastCMD(application, "ETVisible", 1, 0)
        super.onResume()
    }

    override fun onPause() {
        utils.SendBroadcastCMD(application, "ETVisible", 0, 0)
        LocalBroadcastManager.getInstance(this).unregisterReceiver(brEconToolListener)
        super.onPause()
    }

    private fun toyota() = binding.spCarBrand.selectedItemPosition == 1

    private fun interfaces(): Array<String> =
        if (toyota() || binding.spAdapterType.selectedItemPosition == 0) arrayOf("BT", "WIFI")
        else if (binding.spAdapterType.selectedItemPosition == 1) arrayOf("BT", "USB")
        else arrayOf("USB")

    private fun protocols(): Array<String> =
        if (toyota()) toyotaProtocols
        else arrayOf(elmProtocols, nc1Protocols, usbProtocols)[binding.spAdapterType.selectedItemPosition.coerceIn(0, 2)]

    // Sets a spinner's items, keeping its selection while they stay the same.
    private fun setItems(sp: Spinner, items: Array<String>) {
        val cur = sp.adapter
        if (cur != null && cur.count == items.size && items.indices.all { cur.getItem(it) == items[it] }) return
        sp.adapter = ArrayAdapter(this, R.layout.simple_list_item_1, items)
    }

    private fun refreshLists() {
        val adapterTypes = resources.getStringArray(R.array.AdapterType)
        setItems(binding.spAdapterType, if (toyota()) arrayOf(adapterTypes[0]) else adapterTypes)
        setItems(binding.spInterface, when {
            toyota() || binding.spAdapterType.selectedItemPosition == 0 -> resources.getStringArray(R.array.ELM327Interface)
            binding.spAdapterType.selectedItemPosition == 1 -> resources.getStringArray(R.array.NC1Interface)
            else -> arrayOf(resources.getString(R.string.USB))
        })
        setItems(binding.spECUType, when {
            toyota() -> arrayOf(resources.getString(R.string.ToyotaJDM))
            binding.spAdapterType.selectedItemPosition == 1 -> resources.getStringArray(R.array.ECUTypeNC1)
            binding.spAdapterType.selectedItemPosition == 2 -> resources.getStringArray(R.array.ECUTypeUSB)
            else -> resources.getStringArray(R.array.ECUTypeELM)
        })
        binding.tvELM327Descr.text = resources.getString(if (!toyota() && binding.spAdapterType.selectedItemPosition == 1) R.string.NC1AdapterDescr else R.string.ELM327Descr)
        val iface = interfaces()[binding.spInterface.selectedItemPosition.coerceIn(0, interfaces().size - 1)]
        binding.llBTOpts.visibility = if (iface == "BT") View.VISIBLE else View.GONE
        binding.tvWifiPrompt.visibility = if (iface == "WIFI") View.VISIBLE else View.GONE
    }

    @SuppressLint("MissingPermission")
    private fun refreshBTDevices() {
        alBTDevices.clear()
        val ba: BluetoothAdapter? = (getSystemService(BLUETOOTH_SERVICE) as BluetoothManager?)?.adapter
        try {
            if (ba != null && ba.isEnabled) for (d in ba.bondedDevices) alBTDevices.add(d.name + "\n" + d.address)
        } catch (e: SecurityException) {
        }
        binding.spBTDevice.adapter = ArrayAdapter(this, R.layout.simple_list_item_1, alBTDevices)
        binding.spBTDevice.setSelection(alBTDevices.indexOf(sPref.getString("sBTDevice", "")).coerceAtLeast(0))
    }

    // A user's reset also forgets what was found of the car's bus (OBD2Support), which a reader's
    // own read of a new unit keeps.
    private fun forgetECU() {
        utils.removeECUInfo(application)
        sPref.edit().remove("OBD2Support").commit()
    }

    private fun save() {
        val iface = interfaces()[binding.spInterface.selectedItemPosition]
        val sProtocol = iface + "_" + protocols()[binding.spECUType.selectedItemPosition]
        // what was learned about another unit does not hold for the new one
        if (sProtocol != sPref.getString("sProtocol", "-")) forgetECU()
        sPref.edit().putString("sProtocol", sProtocol).commit()
        if (iface == "BT" && alBTDevices.isNotEmpty())
            sPref.edit().putString("sBTDevice", alBTDevices[binding.spBTDevice.selectedItemPosition]).commit()
        if (iface == "WIFI") {
            if (!sPref.contains("WIFIIP")) sPref.edit().putString("WIFIIP", resources.getString(R.string.STDWIFIIP)).commit()
            if (!sPref.contains("WIFIPORT")) sPref.edit().putString("WIFIPORT", resources.getString(R.string.STDWIFIPORT)).commit()
        }
    }

    fun btClicks(v: View) {
        when (v) {
            binding.btExit -> {
                save()
                if (interfaces()[binding.spInterface.selectedItemPosition] == "USB")
                    startActivity(Intent(v.context, UsbAdapterSelect::class.java))
                // As on the UPR protocol screen: the trip computer defaults are offered when the
                // auto scan screen asks for it.
                if (intent.hasExtra("useTCDefSettings")) {
                    val alert0 = AlertDialog.Builder(this)
                    alert0.setTitle(resources.getText(R.string.onBoardPC).toString())
                    alert0.setMessage(resources.getText(R.string.RestoreTripCompSettings).toString() + "?")
                    alert0.setPositiveButton(R.string.Yes) { _, _ ->
                        utils.restoreDefTripComSettings(application, false)
                        finish()
                    }
                    alert0.setNegativeButton(R.string.No) { _, _ -> finish() }
                    alert0.show()
                } else finish()
            }
            binding.btAdapterCheck -> {
                // Saves and connects with the chosen settings; the link's messages show below.
                save()
                utils.SendBroadcastCMD(application, "Connect", 0, 0)
            }
            binding.btDeleteEcuInfo -> forgetECU()
            binding.btBTEnable -> {
                try {
                    startActivity(Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE))
                } catch (e: Exception) {
                }
            }
            binding.btBTDiasable -> {
                try {
                    startActivity(Intent(BluetoothAdapter.ACTION_REQUEST_DISABLE))
                } catch (e: Exception) {
                }
            }
            binding.btAdapterProtocolHelp -> startActivity(Intent(v.context, HelpViwer::class.java).putExtra("Topic", "AdapterProtocolHome"))
            binding.btConnectionHelp -> startActivity(Intent(v.context, HelpViwer::class.java).putExtra("Topic", "ConnectionHome"))
        }
    }

    val brEconToolListener: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            if (intent.hasExtra("ConnInfo")) binding.tvSupportedFunctions.text = intent.getStringExtra("ConnInfo")
            if (intent.hasExtra("ConnOK")) binding.tvSupportedFunctions.text = intent.getStringExtra("ConnOK")
        }
    }
}
