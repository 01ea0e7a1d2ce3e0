package com.calrerex.econtool.protocols.nc2.nc2

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothSocket
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import com.calrerex.econtool.utils.AsyncTask
import java.io.IOException

class Nissan_NC2_ELM327(private val ctx: Context) {
    private var baBT: BluetoothAdapter? = null
    private lateinit var listenBT: ListenATBT
    /**
     * Any ACL disconnect runs the full teardown, and that teardown unregisters this receiver too.
     */
    private val brBTDeviceDisconnectListener: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            val action = intent.action
            if (BluetoothDevice.ACTION_ACL_DISCONNECTED == action) {
                /* Disconnect from car */
                try {
                    // An IOException from closing the socket is dropped, since there is nothing
                    // left to recover.
                    DisconnectATBT()
                } catch (e: IOException) {
                }
            }
        }
    }

    private var clientBTSocket: BluetoothSocket? = null
    private lateinit var sBTDeviceName: String
    private lateinit var sBTDeviceAdrr: String

    // sBTDevice is expected as "name\naddress"; input without a name part is ignored
    fun ConnectATBT(sBTDevice: String) {
        // indexOf must be above 0, so a string that starts with the newline (an empty name) is
        // rejected along with one that has no newline.
        if (sBTDevice.indexOf("\n") > 0) {
            try {
                baBT = BluetoothAdapter.getDefaultAdapter()
            } catch (oops: Exception) {
            }
            // Register the BroadcastReceiver for Bluetooth disconnection
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // On API 33 and later the registration must state whether it is exported. Older
                // versions use the overload without the flag.
                ctx.registerReceiver(
                    brBTDeviceDisconnectListener,
                    IntentFilter(BluetoothDevice.ACTION_ACL_DISCONNECTED),
                    Context.RECEIVER_EXPORTED
                )
            } else { // For older versions
                ctx.registerReceiver(
                    brBTDeviceDisconnectListener,
                    IntentFilter(BluetoothDevice.ACTION_ACL_DISCONNECTED)
                )
            }
            // Worked example: "OBDII\n00:11:22:33:44:55" gives the name "OBDII" and the address
            // "00:11:22:33:44:55". Only the first newline splits the string.
            sBTDeviceName = sBTDevice.substring(0, sBTDevice.indexOf("\n"))
            sBTDeviceAdrr = sBTDevice.substring(sBTDevice.indexOf("\n") + 1)
            val listenStatus = listenBT.status
            if (listenStatus != AsyncTask.Status.RUNNING) {
                listenBT = ListenATBT()
                listenBT.execute()
            }
            val mkConnStatus = mkConnATBT.status
            if (mkConnStatus != AsyncTask.Status.RUNNING) {
                mkConnATBT = MakeConnectionATBT()
                mkConnATBT.execute()
            }
        }
    }

    private lateinit var mkConnATBT: MakeConnectionATBT
    private lateinit var mkConnATUSB: MakeConnectionATUSB
    fun ConnectATUSB() {
        val status = mkConnATUSB.status
        if (status != AsyncTask.Status.RUNNING) {
            mkConnATUSB = MakeConnectionATUSB()
            mkConnATUSB.execute()
        }
    }

    @Throws(IOException::class)
    fun DisconnectATBT() {
        // cancel(false) flags the tasks without interrupting their threads, so background work
        // runs on until it checks for cancellation.
        listenBT.cancel(false)
        mkConnATBT.cancel(false)
        mkConnATUSB.cancel(false)
        if (clientBTSocket != null) clientBTSocket!!.close()
        // unregisterReceiver throws if the receiver is not registered, for example on a second
        // disconnect, so the error is swallowed here.
        try {
            // Unregister the receiver when no longer needed
            ctx.unregisterReceiver(brBTDeviceDisconnectListener)
        } catch (oops: Exception) {
        }
    }


    private inner class ATReadData : AsyncTask<Void?, Void?, Void?>() {
        override fun doInBackground(vararg voids: Void?): Void? {
            return null
        }
    }
}
