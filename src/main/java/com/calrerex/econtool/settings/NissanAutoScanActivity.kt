package com.calrerex.econtool.settings

import android.Manifest
import android.annotation.SuppressLint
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
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.calrerex.econtool.R
import com.calrerex.econtool.utils.Utils

/**
 * Auto scan of a Nissan's units: writes the adapter choice to the "AutoScan" prefs
 * (AdapterType, AdapterInterFace, SocketType, sBTDevice, with ConnectionService's codes), sends
 * StartAutoScan, shows ECUsInfo and the units found, and takes the chosen unit's settings, which the
 * scan stored under a prefix (Engine, ABS, SRS, ATCVT), into the current profile.
 */
class NissanAutoScanActivity : AppCompatActivity() {

    val utils = Utils()
    lateinit var sPref: SharedPreferences
    lateinit var scanPref: SharedPreferences
    private lateinit var spSocketType: Spinner
    private lateinit var spAdapterType: Spinner
    private lateinit var spInterface: Spinner
    private lateinit var spBTDevice: Spinner
    private lateinit var tvECUInfo: TextView
    private lateinit var tvECUs: TextView
    private lateinit var lvECUs: ListView
    private val alBTDevices = ArrayList<String>(0)
    private val foundPrefixes = ArrayList<String>(0)

    // ConnectionService's adapter codes: ELM327 1, CONSULTI 2, KLINE 3, KCAN 4; interfaces BT 1,
    // WIFI/USB 2; sockets 16 pin 1, 14 pin 2
    private fun adapterCodes() = if (spSocketType.selectedItemPosition == 1) intArrayOf(2) else intArrayOf(1, 3, 4)

    override fun onCreate(savedInstanceState: Bundle?) {
        sPref = utils.GetSPref(applicationContext)
        scanPref = getSharedPreferences("AutoScan", MODE_PRIVATE)
        requestedOrientation = sPref.getInt("MainOrientation", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
        if (checkSelfPermission(Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
            Thread.sleep(1)
        }
        if (Build.VERSION.SDK_INT >= 35) {
            theme.applyStyle(R.style.OptOutEdgeToEdgeEnforcement, false)
        }
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_autoscan)
        spSocketType = findViewById(R.id.spSocketType)
        spAdapterType = findViewById(R.id.spAdapterType)
        spInterface = findViewById(R.id.spInterface)
        spBTDevice = findViewById(R.id.spBTDevice)
        tvECUInfo = findViewById(R.id.tvECUInfo)
        tvECUs = findViewById(R.id.tvECUs)
        lvECUs = findViewById(R.id.lvECUs)

        spSocketType.adapter = ArrayAdapter(this, R.layout.simple_list_item_1, resources.getStringArray(R.array.SelectSocketType))
        spSocketType.setSelection(if (scanPref.getInt("SocketType", 1) == 2) 1 else 0)
        refreshLists()
        spAdapterType.setSelection(adapterCodes().indexOf(scanPref.getInt("AdapterType", 1)).coerceAtLeast(0))
        refreshLists()
        spInterface.setSelection((scanPref.getInt("AdapterInterFace", 1) - 1).coerceIn(0, spInterface.count - 1))
        refreshBTDevices()
        val listener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                refreshLists()
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }
        spSocketType.onItemSelectedListener = listener
        spAdapterType.onItemSelectedListener = listener
        spInterface.onItemSelectedListener = listener
        showPart(R.id.llAutoScanOptions)
    }

    override fun onResume() {
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LOCKED
        LocalBroadcastManager.getInstance(this).registerReceiver(brEconToolListener, utils.intFilt)
        utils.SendBroadcastCMD(application, "ETVisible", 1, 0)
        super.onResume()
    }

    override fun onPause() {
        utils.SendBroadcastCMD(application, "ETVisible", 0, 0)
        LocalBroadcastManager.getInstance(this).unregisterReceiver(brEconToolListener)
        super.onPause()
    }

    private fun showPart(id: Int) {
        for (ll in intArrayOf(R.id.llAutoScanOptions, R.id.llAutoScanProgress, R.id.llAutoScanResult))
            findViewById<LinearLayout>(ll).visibility = if (ll == id) View.VISIBLE else View.GONE
    }

    private fun setItems(sp: Spinner, items: Array<String>) {
        val cur = sp.adapter
        if (cur != null && cur.count == items.size && items.indices.all { cur.getItem(it) == items[it] }) return
        sp.adapter = ArrayAdapter(this, R.layout.simple_list_item_1, items)
    }

    private fun refreshLists() {
        setItems(spAdapterType, resources.getStringArray(if (spSocketType.selectedItemPosition == 1) R.array.AdapterTypeAutoScan14Pin else R.array.AdapterTypeAutoScan16Pin))
        val adapterType = adapterCodes()[spAdapterType.selectedItemPosition.coerceIn(0, adapterCodes().size - 1)]
        setItems(spInterface, when (adapterType) {
            1 -> resources.getStringArray(R.array.ELM327Interface)
            2 -> resources.getStringArray(R.array.NC1Interface)
            else -> arrayOf(resources.getString(R.string.USB))
        })
        spBTDevice.visibility = if (spInterface.selectedItemPosition == 0 && adapterType <= 2) View.VISIBLE else View.GONE
    }

    @SuppressLint("MissingPermission")
    private fun refreshBTDevices() {
        alBTDevices.clear()
        val ba: BluetoothAdapter? = (getSystemService(BLUETOOTH_SERVICE) as BluetoothManager?)?.adapter
        try {
            if (ba != null && ba.isEnabled) for (d in ba.bondedDevices) alBTDevices.add(d.name + "\n" + d.address)
        } catch (e: SecurityException) {
        }
        spBTDevice.adapter = ArrayAdapter(this, R.layout.simple_list_item_1, alBTDevices)
        spBTDevice.setSelection(alBTDevices.indexOf(scanPref.getString("sBTDevice", "")).coerceAtLeast(0))
    }

    fun btClicks(v: View) {
        when (v.id) {
            R.id.btStartScan -> {
                val adapterType = adapterCodes()[spAdapterType.selectedItemPosition]
                val editor = scanPref.edit()
                editor.putInt("SocketType", spSocketType.selectedItemPosition + 1)
                editor.putInt("AdapterType", adapterType)
                editor.putInt("AdapterInterFace", if (adapterType >= 3) 2 else spInterface.selectedItemPosition + 1)
                if (alBTDevices.isNotEmpty()) editor.putString("sBTDevice", alBTDevices[spBTDevice.selectedItemPosition])
                editor.commit()
                tvECUInfo.text = resources.getString(R.string.ScanningECUs)
                showPart(R.id.llAutoScanProgress)
                utils.SendBroadcastCMD(application, "StartAutoScan", 0, 0)
            }
            R.id.btStopScan -> {
                tvECUInfo.text = resources.getString(R.string.ScanCanceling)
                utils.SendBroadcastCMD(application, "StopAutoScan", 0, 0)
                showPart(R.id.llAutoScanOptions)
            }
            R.id.btApply -> {
                val pos = lvECUs.checkedItemPosition
                if (pos >= 0 && pos < foundPrefixes.size) {
                    // e.g. "EnginesProtocol" -> "sProtocol", "EngineSupportedPids" -> "SupportedPids"
                    val prefix = foundPrefixes[pos]
                    val editor = sPref.edit()
                    for ((key, value) in scanPref.all) {
                        if (key.startsWith(prefix) && key.length > prefix.length) utils.putObject(editor, key.substring(prefix.length), value)
                    }
                    editor.commit()
                    finish()
                }
            }
        }
    }

    val brEconToolListener: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            if (intent.hasExtra("ECUsInfo")) tvECUInfo.text = intent.getStringExtra("ECUsInfo")
            if (intent.hasExtra("ConnInfo")) tvECUs.text = intent.getStringExtra("ConnInfo")
            if (intent.hasExtra("EcusFound") || intent.hasExtra("OnlyNC2EcusFound")) {
                val names = intent.getStringArrayExtra(if (intent.hasExtra("EcusFound")) "EcusFound" else "OnlyNC2EcusFound")!!
                // the scan lists the units in this order, each under its own key in "AutoScan"
                foundPrefixes.clear()
                for ((key, prefix) in arrayOf("ENG" to "Engine", "ABS" to "ABS", "SRS" to "SRS", "ATCVT" to "ATCVT"))
                    if (scanPref.contains(key)) foundPrefixes.add(prefix)
                lvECUs.adapter = ArrayAdapter(this@NissanAutoScanActivity, R.layout.simple_list_item_single_choice, names)
                if (names.isNotEmpty()) lvECUs.setItemChecked(0, true)
                tvECUs.text = resources.getString(if (intent.hasExtra("EcusFound")) R.string.ECUsFound else R.string.OnlyNC2FoundDescr)
                showPart(R.id.llAutoScanResult)
            }
            if (intent.hasExtra("EcusNotFound")) {
                tvECUs.text = resources.getString(R.string.ECUSnotFound)
                foundPrefixes.clear()
                lvECUs.adapter = null
                showPart(R.id.llAutoScanResult)
            }
        }
    }
}
