package com.calrerex.econtool.connection

import android.Manifest
import android.app.Service
import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.IBinder
import androidx.core.app.ActivityCompat
import com.calrerex.econtool.utils.Utils

@ExperimentalUnsignedTypes
class ConnectionService : Service() {
    val utils = Utils()
    private lateinit var btConn: BTConnection
    private var autoScanSearching = false

    fun stopScanECU() {
        autoScanSearching = false
        btConn.ecuSearching = false
        DisconnectECU()
    }

    private fun deletEcuInfo() {
        // commit() writes synchronously, so the stored protocol is gone before the remaining ECU
        // info is removed.
        getSharedPreferences("AutoScan", MODE_PRIVATE).edit().remove("sProtocol").commit()
        utils.removeECUInfo(application)
    }

    /*Copy ECU options*/
    private fun copyEcuInfo(sKey: String) {
        // Every value is copied under the same key name with sKey as a prefix; for example
        // "sProtocol" with sKey "A" becomes "AsProtocol". A key that is absent is skipped, so any
        // earlier prefixed value for it stays as it was.
        val prefs = getSharedPreferences("AutoScan", MODE_PRIVATE)
        if (prefs.contains("sProtocol"))
            prefs.edit().putString(sKey + "sProtocol", prefs.getString("sProtocol", "")).commit()
        if (prefs.contains("ECUs"))
            prefs.edit().putString(sKey + "ECUs", prefs.getString("ECUs", "")).commit()
        // Shared fallback for every set read below; it is only returned when the key is absent,
        // which the contains() checks rule out.
        var newSet = HashSet<String>()
        if (prefs.contains("SupportedPids"))
            prefs.edit().putStringSet(
                sKey + "SupportedPids",
                prefs.getStringSet("SupportedPids", newSet)
            ).commit()
        if (prefs.contains("EnabledPids"))
            prefs.edit()
                .putStringSet(sKey + "EnabledPids", prefs.getStringSet("EnabledPids", newSet))
                .commit()

        if (prefs.contains("SupportedAT"))
            prefs.edit().putStringSet(
                sKey + "SupportedAT",
                prefs.getStringSet("SupportedAT", newSet)
            ).commit()
        if (prefs.contains("SupportedLearnings"))
            prefs.edit().putStringSet(
                sKey + "SupportedLearnings",
                prefs.getStringSet("SupportedLearnings", newSet)
            ).commit()
        if (prefs.contains("SupportedCorrections"))
            prefs.edit().putStringSet(
                sKey + "SupportedCorrections",
                prefs.getStringSet("SupportedCorrections", newSet)
            ).commit()

        if (prefs.contains("ECUSerialNum"))
            prefs.edit()
                .putString(sKey + "ECUSerialNum", prefs.getString("ECUSerialNum", "")).commit()

        if (prefs.contains("MaxPids"))
            // 500 and the other defaults are never used, because each read is guarded by
            // contains().
            prefs.edit().putInt(sKey + "MaxPids", prefs.getInt("MaxPids", 500)).commit()
        if (prefs.contains("frameAcceleration"))
            prefs.edit().putBoolean(
                sKey + "frameAcceleration",
                prefs.getBoolean("frameAcceleration", false)
            ).commit()

        if (prefs.contains("ToyotaPidsLength"))
            prefs.edit().putString(sKey + "ToyotaPidsLength", prefs.getString("ToyotaPidsLength", ""))
                .commit()
        if (prefs.contains("ToyotaPidsAddrs"))
            prefs.edit().putString(sKey + "ToyotaPidsAddrs", prefs.getString("ToyotaPidsAddrs", ""))
                .commit()

        if (prefs.contains("SupportedPids_Raw")) prefs.edit()
            .putStringSet(sKey + "SupportedPids_Raw", prefs.getStringSet("SupportedPids_Raw", newSet))
            .commit()

        if (prefs.contains("ELMInitOpt")) prefs.edit()
            .putInt(sKey + "ELMInitOpt", prefs.getInt("ELMInitOpt", 0)).commit()
        if (prefs.contains("ELMProt")) prefs.edit()
            .putString(sKey + "ELMProt", prefs.getString("ELMProt", "")).commit()
        if (prefs.contains("ELMISpd")) prefs.edit()
            .putString(sKey + "ELMISpd", prefs.getString("ELMISpd", "")).commit()
        if (prefs.contains("ELMAddr")) prefs.edit()
            .putString(sKey + "ELMAddr", prefs.getString("ELMAddr", "")).commit()
        if (prefs.contains("pidsV5Support")) prefs.edit()
            .putBoolean(sKey + "pidsV5Support", prefs.getBoolean("pidsV5Support", false)).commit()
        if (prefs.contains("UseElm327Acceleration")) prefs.edit().putBoolean(
            sKey + "UseElm327Acceleration",
            prefs.getBoolean("UseElm327Acceleration", false)
        ).commit()
    }

    override fun onCreate() {

    }

    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    /**
     * All commands arrive on the one action and are told apart by extras; one intent may carry
     * several extras, and they run in the order checked here.
     */
    inner class BRCommandListener : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            // The comparison is case-sensitive; an intent with no action gives null here and is
            // ignored.
            if (action.equals("com.calrerex.econtool", false)) {
                if (intent.hasExtra("Disconnect")) {
                    DisconnectECU()
                }
                if (intent.hasExtra("Connect")) {
                    // Widgets are told to show right after ConnectECU() returns, whether or not a
                    // connection was made.
                    ConnectECU()
                    utils.SendBroadcastCMD(application, "ShowWidgets", 0, 0)
                }
                if (intent.hasExtra("StartAutoScan")) {
                    autoScanECU()
                }
                if (intent.hasExtra("StopAutoScan")) {
                    stopScanECU()
                }
                if (intent.hasExtra("EnableBT")) {
                    // The outcome of the permission check changes nothing, because both branches
                    // carry on to the enable steps below.
                    if (ActivityCompat.checkSelfPermission(
                            applicationContext,
                            Manifest.permission.BLUETOOTH_CONNECT
                        ) != PackageManager.PERMISSION_GRANTED
                    ) {
                        Thread.sleep(1)
                    }
                    var foundEnableBT = false
                    try {
                        // Any failure while listing packages leaves foundEnableBT false, so the
                        // system request below is used instead.
                        val apps = packageManager.getInstalledPackages(PackageManager.GET_ACTIVITIES)
                        for (n in apps) {
                            if (n.packageName.isNullOrEmpty()) continue
                            if (n.packageName == "com.calrerex.ethelper")
                                foundEnableBT = true
                        }
                    } catch (ex: Exception) {
                    }
                    // The helper activity is tried first; if starting it throws, the flag is
                    // cleared so the system request still runs.
                    if (foundEnableBT) {
                        try {
                            val intent = ComponentName(
                                "com.calrerex.ethelper",
                                "com.calrerex.ethelper.EnableBT"
                            )
                            val intentL = Intent()
                            intentL.component = intent
                            // NEW_TASK is required to start an activity from a Service context,
                            // which has no task of its own.
                            intentL.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                            startActivity(intentL)
                        } catch (ex: Exception) {
                            // fall back to the system Bluetooth enable request
                            foundEnableBT = false
                        }
                    }
                    // Reached when the helper package is missing or could not be started; a
                    // failure here is ignored, so nothing is reported back to the sender.
                    if (!foundEnableBT) {
                        try {
                            val intentOpenBluetoothSettings =
                                Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
                            intentOpenBluetoothSettings.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                            startActivity(intentOpenBluetoothSettings)
                        } catch (ex: Exception) { /* Ignore */
                        }
                    }
                }

            }
        }
    }
}
