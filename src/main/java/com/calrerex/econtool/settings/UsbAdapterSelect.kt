/*
 * Lets the user choose which attached USB device to use and stores that choice as a string under
 * "sBTDevice" in shared preferences. The advanced option lists devices from UsbManager, identified
 * either by device path or by manufacturer, product, version and PID/VID. onCreate restores the
 * saved choice, and onPause writes the current choice back and sends a broadcast. Saving depends
 * on the list view's row order matching devFoundIDs.
 */
package com.calrerex.econtool.settings

import android.content.SharedPreferences
import android.content.pm.ActivityInfo
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbManager
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import androidx.appcompat.app.AppCompatActivity
import com.calrerex.econtool.R
import com.calrerex.econtool.databinding.ActivityUsbAdapterSelectBinding
import com.calrerex.econtool.utils.Utils

class UsbAdapterSelect : AppCompatActivity() {

    private lateinit var binding: ActivityUsbAdapterSelectBinding
    lateinit var sPref: SharedPreferences
    private var usbFound: Boolean = false
    /**
     * devFoundNames holds the row labels and devFoundIDs the stored identifiers; both are cleared
     * and refilled together, so index i in each refers to the same device.
     */
    private val devFoundNames = ArrayList<String>(0)
    private val devFoundIDs = ArrayList<String>(0)

    override fun onCreate(savedInstanceState: Bundle?) {

        // The stored orientation, and on API 35 and up the theme style, are applied before
        // super.onCreate so they take effect before the layout is inflated.
        sPref = Utils().GetSPref(applicationContext)
        // Restore saved orientation
        requestedOrientation = sPref.getInt("MainOrientation", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)

        if (Build.VERSION.SDK_INT >= 35) {
            theme.applyStyle(R.style.OptOutEdgeToEdgeEnforcement, false)
        }
        super.onCreate(savedInstanceState)

        // Inflating layout
        binding = ActivityUsbAdapterSelectBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Restore the saved USB selection
        val savedID = sPref.getString("sBTDevice", "") ?: ""
        // The mode radio button is set before btClicks so that updateUSBDevices builds IDs in the
        // same format as the saved one. indexOf finds a row only if a device with identical
        // details is still attached; otherwise no row is checked.
        if (savedID.startsWith("USBIDBYADR") || savedID.startsWith("USBIDBYNAME")) {
            if (savedID.startsWith("USBIDBYADR")) binding.rbByAddress.isChecked = true else binding.rbByName.isChecked = true
            binding.rbAdvaced.isChecked = true
            btClicks(binding.rbAdvaced)
            val pos = devFoundIDs.indexOf(savedID)
            if (pos >= 0) binding.lvDevs.setItemChecked(pos, true)
        }
    }

    private fun updateUSBDevices() {

        usbFound = false
        // The list starts with one placeholder row that is replaced only if at least one device is
        // found. That row can still be checked, which is why saving also checks devFoundIDs and
        // usbFound.
        val adapter = ArrayAdapter<String>(baseContext, R.layout.simple_list_item_single_choice)
        adapter.add(resources.getString(R.string.USBNotFound))
        binding.lvDevs.setAdapter(adapter)

        devFoundNames.clear()
        devFoundIDs.clear()

        val usbManager = getSystemService(USB_SERVICE) as UsbManager
        val deviceCount = usbManager.deviceList.size

        //try to find USB:
        if (deviceCount > 0) {

            // Each device's label and ID are built from the same fields in the current mode. For
            // example, with two devices, list row 1 and devFoundIDs[1] both describe the second
            // value of deviceList.
            for (i in 0 until deviceCount) {
                val deviceList: Collection<UsbDevice> = usbManager.deviceList.values
                val usbDevice: UsbDevice = deviceList.elementAt(i)
                if (binding.rbByAddress.isChecked()) {
                    devFoundNames.add(usbDevice.manufacturerName + " " + usbDevice.productName + "\n" + usbDevice.deviceName)
                } else {
                    devFoundNames.add(usbDevice.manufacturerName + " " + usbDevice.productName + " " + usbDevice.version+
                            "\nPID: "+ usbDevice.productId + " VID: " + usbDevice.vendorId)
                }

                if (binding.rbByAddress.isChecked()) {
                    devFoundIDs.add("USBIDBYADR" + ", " + usbDevice.deviceName+"\n00:00:00:00:00:00")
                } else {
                    devFoundIDs.add("USBIDBYNAME" + ", " +  usbDevice.manufacturerName + " " + usbDevice.productName + " " +
                            usbDevice.version+"\nPID: "+ usbDevice.productId + " VID: " + usbDevice.vendorId+"\n00:00:00:00:00:00")
                }

            }

            usbFound = true
        }

        if (devFoundNames.isNotEmpty()) {
            adapter.clear()
            adapter.addAll(devFoundNames)
        }
    }

    override fun onPause() {
        // The selection is saved whenever the activity leaves the foreground, including after
        // Apply calls finish, not only on an explicit save.
        saveUSBSettings()
        Utils().SendBroadcastCMD(application,"ETVisible",0,0)
        super.onPause()
    }

    /**
     * Dispatches by comparing the given view with the binding's views. Switching between address
     * and name modes rebuilds both lists so the IDs match the newly selected format.
     */
    fun btClicks(v: View) {
        when {
            v == binding.btApply -> finish()

            v == binding.rbDefault -> {

                binding.tvOptDescr.text = resources.getString(R.string.ConUSBDef)
                binding.rgNameAddr.visibility = View.GONE
                binding.lvDevs.visibility = View.GONE
                binding.btUpddate.visibility = View.GONE

            }

            v == binding.rbAdvaced -> {

                binding.tvOptDescr.text = resources.getString(if (binding.rbByAddress.isChecked()) R.string.ConUSBByAdr else R.string.ConUSBByName)
                binding.rgNameAddr.visibility = View.VISIBLE
                binding.lvDevs.visibility = View.VISIBLE
                binding.btUpddate.visibility = View.VISIBLE
                updateUSBDevices()
            }

            (v == binding.rbByAddress || v == binding.rbByName) -> {

                binding.tvOptDescr.text = resources.getString(if (binding.rbByAddress.isChecked()) R.string.ConUSBByAdr else R.string.ConUSBByName)
                updateUSBDevices()

            }

            v == binding.btUpddate -> updateUSBDevices()

        }
    }

    /**
     * Stores an empty string for the default option, or when no real device row is checked or no
     * devices were found. Otherwise it stores the ID at the checked position; for example,
     * checking row 0 with one device found stores devFoundIDs[0].
     */
    private fun saveUSBSettings() {
        if (binding.rbDefault.isChecked) {
            sPref.edit().putString("sBTDevice", "").apply()
        } else {
            if (devFoundIDs.size > 0) {
                if (binding.lvDevs.getCheckedItemPosition() >= 0 && usbFound) {
                    val editor = sPref.edit()
                    val devID = devFoundIDs[binding.lvDevs.getCheckedItemPosition()]
                    editor.putString("sBTDevice", devID).apply()
                } else {
                    sPref.edit().putString("sBTDevice", "").apply()
                }
            } else {
                sPref.edit().putString("sBTDevice", "").apply()
            }
        }
    }
}
