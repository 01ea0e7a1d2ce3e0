package com.calrerex.econtool.settings

import android.Manifest
import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.hardware.usb.UsbManager
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.calrerex.econtool.R
import com.calrerex.econtool.databinding.ActivityAdapterSettingsUprBinding
import com.calrerex.econtool.help.HelpViwer
import com.calrerex.econtool.utils.Utils

/**
 * The universal reader's adapter link: "AdapterType" (ELM327, RXTX, KLINE, KCAN),
 * "AdapterInterFace" (BT, BLE, WIFI, USB), "BTDevice"/"BLEDevice" ("name\nMAC"), "WIFIIP",
 * "WIFIPORT", "USBPORTSPD", as ProtocolLoaderClass reads them; the USB device as in
 * UsbAdapterSelect. Save goes on to the protocol choice.
 */
class AdapterSettingsUPRActivity : AppCompatActivity() {

    private lateinit var binding: ActivityAdapterSettingsUprBinding
    val utils = Utils()
    lateinit var sPref: SharedPreferences
    private val alBTDevices = ArrayList<String>(0)
    private val usbDevFoundNames = ArrayList<String>(0)
    private val usbDevFoundIDs = ArrayList<String>(0)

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
        binding = ActivityAdapterSettingsUprBinding.inflate(layoutInflater)
        setContentView(binding.root)

        when (sPref.getString("AdapterType", "ELM327")) {
            "RXTX" -> binding.rbRXTX.isChecked = true
            "KLINE" -> binding.rbKLine.isChecked = true
            "KCAN" -> binding.rbKCAN.isChecked = true
            else -> binding.rbELM327.isChecked = true
        }
        when (sPref.getString("AdapterInterFace", "BT")) {
            "BLE" -> binding.rbBTBLE.isChecked = true
            "WIFI" -> binding.rbWIFI.isChecked = true
            "USB" -> binding.rbUSB.isChecked = true
            else -> binding.rbBT.isChecked = true
        }
        binding.etWIFIIP.setText(sPref.getString("WIFIIP", resources.getString(R.string.STDWIFIIP)))
        binding.etWIFIPORT.setText(sPref.getString("WIFIPORT", resources.getString(R.string.STDWIFIPORT)))
        binding.etUSBPORTSPD.setText(sPref.getString("USBPORTSPD", resources.getString(R.string.DEFUSBPORTSPD)))
        val usbID = sPref.getString("sBTDevice", "")!!
        if (usbID.startsWith("USBID")) binding.rbUSBAdvaced.isChecked = true else binding.rbUSBDefault.isChecked = true
        if (usbID.startsWith("USBIDBYADR")) binding.rbUSBByAddress.isChecked = true else binding.rbUSBByName.isChecked = true
        refreshBTDevices()
        showOptions()
    }

    override fun onResume() {
        LocalBroadcastManager.getInstance(this).sendBroadcast(Intent("com.calrerex.econtool").putExtra("Disconnect", ""))
        utils.SendBroadcastCMD(application, "ETVisible", 1, 0)
        super.onResume()
    }

    override fun onPause() {
        utils.SendBroadcastCMD(application, "ETVisible", 0, 0)
        super.onPause()
    }

    private fun showOptions() {
        binding.llBTOpts.visibility = if (binding.rbBT.isChecked) View.VISIBLE else View.GONE
        binding.llBLEOpts.visibility = if (binding.rbBTBLE.isChecked) View.VISIBLE else View.GONE
        binding.llWIFIOpts.visibility = if (binding.rbWIFI.isChecked) View.VISIBLE else View.GONE
        binding.llUSBOpts.visibility = if (binding.rbUSB.isChecked) View.VISIBLE else View.GONE
        val adv = binding.rbUSBAdvaced.isChecked
        binding.rgNameAddr.visibility = if (adv) View.VISIBLE else View.GONE
        binding.lvUSBDevs.visibility = if (adv) View.VISIBLE else View.GONE
        binding.btUSBUpddate.visibility = if (adv) View.VISIBLE else View.GONE
        binding.tvOptDescr.text = resources.getString(if (!adv) R.string.ConUSBDef else if (binding.rbUSBByAddress.isChecked) R.string.ConUSBByAdr else R.string.ConUSBByName)
        if (binding.rbUSB.isChecked && adv) updateUSBDevices()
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
        binding.spBTDevice.setSelection(alBTDevices.indexOf(sPref.getString("BTDevice", "")).coerceAtLeast(0))
        binding.spBLEDevice.adapter = ArrayAdapter(this, R.layout.simple_list_item_1, alBTDevices)
        binding.spBLEDevice.setSelection(alBTDevices.indexOf(sPref.getString("BLEDevice", "")).coerceAtLeast(0))
    }

    // The same device ids as UsbAdapterSelect writes
    private fun updateUSBDevices() {
        usbDevFoundNames.clear()
        usbDevFoundIDs.clear()
        val usbManager = getSystemService(USB_SERVICE) as UsbManager
        for (usbDevice in usbManager.deviceList.values) {
            if (binding.rbUSBByAddress.isChecked) {
                usbDevFoundNames.add(usbDevice.manufacturerName + " " + usbDevice.productName + "\n" + usbDevice.deviceName)
                usbDevFoundIDs.add("USBIDBYADR" + ", " + usbDevice.deviceName + "\n00:00:00:00:00:00")
            } else {
                usbDevFoundNames.add(usbDevice.manufacturerName + " " + usbDevice.productName + " " + usbDevice.version +
                        "\nPID: " + usbDevice.productId + " VID: " + usbDevice.vendorId)
                usbDevFoundIDs.add("USBIDBYNAME" + ", " + usbDevice.manufacturerName + " " + usbDevice.productName + " " +
                        usbDevice.version + "\nPID: " + usbDevice.productId + " VID: " + usbDevice.vendorId + "\n00:00:00:00:00:00")
            }
        }
        val adapter = ArrayAdapter<String>(this, R.layout.simple_list_item_single_choice)
        if (usbDevFoundNames.isEmpty()) adapter.add(resources.getString(R.string.USBNotFound)) else adapter.addAll(usbDevFoundNames)
        binding.lvUSBDevs.adapter = adapter
        val saved = usbDevFoundIDs.indexOf(sPref.getString("sBTDevice", ""))
        if (saved >= 0) binding.lvUSBDevs.setItemChecked(saved, true)
    }

    private fun save() {
        val editor = sPref.edit()
        editor.putString("AdapterType", if (binding.rbRXTX.isChecked) "RXTX" else if (binding.rbKLine.isChecked) "KLINE" else if (binding.rbKCAN.isChecked) "KCAN" else "ELM327")
        editor.putString("AdapterInterFace", if (binding.rbBTBLE.isChecked) "BLE" else if (binding.rbWIFI.isChecked) "WIFI" else if (binding.rbUSB.isChecked) "USB" else "BT")
        if (alBTDevices.isNotEmpty()) {
            if (binding.rbBT.isChecked) editor.putString("BTDevice", alBTDevices[binding.spBTDevice.selectedItemPosition])
            if (binding.rbBTBLE.isChecked) editor.putString("BLEDevice", alBTDevices[binding.spBLEDevice.selectedItemPosition])
        }
        editor.putString("WIFIIP", binding.etWIFIIP.text.toString())
        editor.putString("WIFIPORT", binding.etWIFIPORT.text.toString())
        editor.putString("USBPORTSPD", binding.etUSBPORTSPD.text.toString())
        if (binding.rbUSB.isChecked) {
            val pos = binding.lvUSBDevs.checkedItemPosition
            editor.putString("sBTDevice", if (binding.rbUSBAdvaced.isChecked && pos >= 0 && pos < usbDevFoundIDs.size) usbDevFoundIDs[pos] else "")
        }
        editor.commit()
    }

    fun btClicks(v: View) {
        when (v) {
            binding.btExit -> {
                save()
                // the protocol file comes next; the extras (useTCDefSettings) go on with it
                val i = Intent(v.context, ProtocolSettingsUPRActivity::class.java)
                intent.extras?.let { i.putExtras(it) }
                startActivity(i)
                finish()
            }
            binding.btDefWIFIIPPORT -> {
                binding.etWIFIIP.setText(R.string.STDWIFIIP)
                binding.etWIFIPORT.setText(R.string.STDWIFIPORT)
            }
            binding.btBTEnable, binding.btBTEnable1 -> {
                try {
                    startActivity(Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE))
                } catch (e: Exception) {
                }
            }
            binding.btBTDiasable, binding.btBTDiasable1 -> {
                try {
                    startActivity(Intent(BluetoothAdapter.ACTION_REQUEST_DISABLE))
                } catch (e: Exception) {
                }
            }
            binding.btCheckPermissions -> {
                if (Build.VERSION.SDK_INT >= 31)
                    ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN), 1)
                refreshBTDevices()
            }
            binding.btUSBUpddate -> updateUSBDevices()
            binding.btAdapterProtocolHelp -> startActivity(Intent(v.context, HelpViwer::class.java).putExtra("Topic", "AdapterProtocolHomeOtherBrands"))
            else -> showOptions()
        }
    }
}
