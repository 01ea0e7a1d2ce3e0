package com.calrerex.econtool.protocols.nc2.nc2

import android.app.Application
import android.app.PendingIntent
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothSocket
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.hardware.usb.UsbManager
import android.preference.PreferenceManager

import androidx.core.app.ActivityCompat

import com.felhr.usbserial.UsbSerialDevice
import com.felhr.usbserial.UsbSerialInterface
import com.calrerex.econtool.R
import com.calrerex.econtool.utils.AsyncTask
import com.calrerex.econtool.utils.Utils

import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.util.UUID

// Bluetooth and USB connection workers, the Bluetooth disconnect listener and the
// command broadcast receiver of the Nissan NC2 ELM327 link.
class Nissan_NC2_ELM327(val app: Application, val ctx: Context) {

    lateinit var serialPort: UsbSerialDevice
    /**
     * Which device is used depends on the Bluetooth address in sBTDeviceAdrr.
     */
    private var clientBTSocket: BluetoothSocket? = null;             private var LRNIsStarted = false
    var serialPortConnected = false
    val utils = Utils()
    private var strSecBTUSBAnsw = ""
    private lateinit var baBT: BluetoothAdapter;                     private var sBTDeviceAdrr = ""
    private var device: BluetoothDevice?= null;                      private var inBTstream: InputStream? = null
    private var outBTstream: OutputStream? = null;                   private var prohibitATRead = false
    val sPref = PreferenceManager.getDefaultSharedPreferences(ctx);  private var arCMDs = ArrayList<String>()
    private lateinit var LRN: String;                                private var CORRCMDs: Array<String>? = null
    private lateinit var ATCMD: String;                              private lateinit var ReadOnlyPids: Array<String>

    private inner class MakeConnectionATUSB : AsyncTask<Void, Void, Void>() {
        @Override
        override fun doInBackground(vararg params: Void?): Void? {
            while (!isCancelled) {
                var usbManager = ctx.getSystemService(Context.USB_SERVICE) as UsbManager
                // Idles while a port is open and a device is still attached; leaving this loop
                // means the device list emptied or the port was marked closed.
                while (!isCancelled and !usbManager.deviceList.isEmpty() and serialPortConnected) { utils.sleepms(1000) }
                // Cleared so the connect loop below opens the port again after a detach.
                serialPortConnected = false
                // Asks for the USB service again after each one-second wait until a device shows
                // up or the task is cancelled.
                while (usbManager.deviceList.isEmpty() and !isCancelled) {
                    utils.sleepms(1000)
                    usbManager = ctx.getSystemService(Context.USB_SERVICE) as UsbManager
                }
                var lastDevice = 0
                while (!isCancelled and !usbManager.deviceList.isEmpty() and !serialPortConnected ) {
                    utils.SendConnInfo(app, ctx.resources.getString(R.string.attemptUSB))
                    // Picks the device at lastDevice; lastDevice is reset to 0 on each outer pass,
                    // so the first listed device is tried first.
                    var dev = usbManager.deviceList.values.elementAt(lastDevice)
                    while (!isCancelled and !usbManager.hasPermission(dev) and !usbManager.deviceList.isEmpty()) {
                        utils.SendConnInfo(app, ctx.resources.getString(R.string.attemptUSBPermission))
                        usbManager.requestPermission(dev, PendingIntent.getBroadcast(ctx, 0, Intent("com.android.example.USB_PERMISSION"), PendingIntent.FLAG_IMMUTABLE))
                        // Wraps the index back to 0 once it passes the last device, so unpermitted
                        // devices are asked for in turn every 5 seconds.
                        if (lastDevice> usbManager.deviceList.size-1) lastDevice = 0
                        dev = usbManager.deviceList.values.elementAt(lastDevice)
                        lastDevice += 1
                        utils.sleepms(5000)
                    }
                    try { var connection = usbManager.openDevice(dev)
                        serialPort = UsbSerialDevice.createUsbSerialDevice(dev, connection)
                        // The read callback is attached right after open, so input arriving while
                        // the line settings below are applied still reaches mCallback.
                        serialPort.open(); serialPort.read(mCallback)
                        serialPort.setDataBits(UsbSerialInterface.DATA_BITS_8)
                        serialPort.setStopBits(UsbSerialInterface.STOP_BITS_1)
                        serialPort.setParity(UsbSerialInterface.PARITY_NONE)
                        serialPort.setFlowControl(UsbSerialInterface.FLOW_CONTROL_OFF)
                        serialPort.setDTR(false); serialPort.setRTS(false)
                        // Only set after every configuration step succeeds; any exception leaves
                        // it false and the loop tries again.
                        serialPortConnected = true
                    } catch (e: Exception) {}
                }
                // The same command is sent twice once a link is up, then the answer buffer is
                // cleared so getATCVTTemp sees only later replies.
                SendDataATNC1("30")
                SendDataATNC1("30")
                strSecBTUSBAnsw = ""
                getATCVTTemp()
            }
            // Runs only after cancellation; close() on a port that was never assigned throws, and
            // the catch swallows it.
            try { serialPort.close() }
            catch (e: Exception) {}
            return null
        }
    }
    private inner class ATReadData : AsyncTask<Void, Void, Void>() {
        @Override
        override fun doInBackground(vararg params: Void?): Void? {
            return null
        }
    }

    inner class ec_CMD_Receiver : BroadcastReceiver() { override fun onReceive(context: Context, intent: Intent) {
            // Exact, case-sensitive match on the app's own action string.
            if (intent.action.equals("com.calrerex.econtool", ignoreCase = false)) {
                if (intent.hasExtra("GetSupportedAT")) { arCMDs.add("GetSupportedAT") }
                if (intent.hasExtra("GetSupportedLearnings")) { arCMDs.add("GetSupportedLearnings") }
                if (intent.hasExtra("GetSupportedCorrections")) { arCMDs.add("GetSupportedCorrections") }
                if (intent.hasExtra("GetSupportedPidsNames")) { arCMDs.add("GetSupportedPidsNames") }
                if (intent.hasExtra("GetAllPidsNames") ) { arCMDs.add("GetAllPidsNames") }
                if (intent.hasExtra("SetEnabledPids")) { val data = intent.getStringArrayExtra("SetEnabledPids")
                    // An empty first element keeps the stored EnabledPids set unchanged, but
                    // ReadEnabledPids is still queued.
                    if (data!![0] != "") { sPref.edit().putStringSet("EnabledPids",data.toHashSet()).commit() }
                    prohibitATRead = false; arCMDs.add("ReadEnabledPids")}
                if (intent.hasExtra("GetDTC")) { arCMDs.add("GetDTC") }
                if (intent.hasExtra("ResetDTC")) { arCMDs.add("ResetDTC") }
                if (intent.hasExtra("ActiveTest")) { arCMDs.add("ActiveTest")
                    ATCMD = intent.getStringExtra("ActiveTest").toString()  }
                if (intent.hasExtra("Correction")) { arCMDs.add("Correction")
                    CORRCMDs = intent.getStringArrayExtra("Correction") }
                // Only the first LRN request is taken until LRNIsStarted is reset; later ones are
                // dropped.
                if (intent.hasExtra("LRN")&&!LRNIsStarted) { LRN = intent.getStringExtra("LRN").toString()
                    LRNIsStarted = true }
                // Sets prohibitATRead, which only a later SetEnabledPids clears.
                if (intent.hasExtra("ReadOnlyPids")) {ReadOnlyPids = intent.getStringArrayExtra("ReadOnlyPids")!!
                    prohibitATRead = true }
            }
        }
    }

    private inner class MakeConnectionATBT : AsyncTask<Void, Void, Void>() {
        @Override
        override fun doInBackground(vararg params: Void?): Void? {
                while (!isCancelled) {
                    if (ActivityCompat.checkSelfPermission(ctx, android.Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) { Thread.sleep(1) }
                    var btEnabled = false
                    try { btEnabled = baBT.isEnabled } catch (e: Exception) {}
                    // Waits while Bluetooth is on and the socket is connected; a close from the
                    // disconnect listener or the reader ends the wait.
                    while (!isCancelled && btEnabled && (clientBTSocket != null) && (clientBTSocket!!.isConnected)) { utils.sleepms(1000) }
                    // Repeats the connect attempts until a socket reports connected or the task is
                    // cancelled.
                    while (!isCancelled && ((clientBTSocket == null) || !clientBTSocket!!.isConnected)) {
                        // Standard Serial Port Profile UUID for RFCOMM.
                        val uuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB")
                        try {
                            device = baBT.getRemoteDevice(sBTDeviceAdrr)
                            clientBTSocket = device?.createRfcommSocketToServiceRecord(uuid)
                            clientBTSocket?.connect()
                            inBTstream = clientBTSocket?.getInputStream()
                            outBTstream = clientBTSocket?.getOutputStream()
                            // An unbonded device gets 5 extra seconds after connecting.
                            if (device?.bondState != BluetoothDevice.BOND_BONDED) { utils.sleepms(5000) }}
                        catch (e: Exception) { try {
                                // Fall back to the hidden createRfcommSocket(int) on channel 1
                                val m = device!!::class.java.getMethod("createRfcommSocket", Integer.TYPE)
                                // The hidden method opens channel 1 directly, without a service
                                // record lookup.
                                if (m != null) { clientBTSocket = m.invoke(device, 1) as BluetoothSocket? }
                                utils.sleepms(500)
                                if (clientBTSocket != null) { clientBTSocket!!.connect()
                                    inBTstream = clientBTSocket?.getInputStream()
                                    outBTstream = clientBTSocket?.getOutputStream() }
                            } catch (e1: Exception) {utils.sleepms(1000)}}
                        try { baBT.isEnabled } catch (e: Exception) {}
                    }
                    SendDataATNC1("30")
                    SendDataATNC1("30")
                    strSecBTUSBAnsw = ""
                    getATCVTTemp()
                }
            return null
        }
    }

    private inner class ListenATBT : AsyncTask<Void, Void, Void>() { @Override override fun doInBackground(vararg params: Void?): Void? {
                while (!isCancelled) {
                    val buffer = ByteArray(1024) //ByteArray for buffer
                    var bytes: Int
                    while (!isCancelled && (clientBTSocket!=null) && clientBTSocket!!.isConnected) {
                        // A null stream counts as 0 bytes; a read error closes the socket, which
                        // ends this loop and lets MakeConnectionATBT reconnect.
                        bytes = try  { inBTstream?.read(buffer, 0, 1024) ?: 0
                        }catch (e: Exception) { clientBTSocket?.close(); utils.sleepms(1000);0 }
                        if (bytes > 0){
                            // Each received byte adds two hex characters, so a 1024-byte read can
                            // add up to 2048 characters before the trim below runs.
                            strSecBTUSBAnsw += utils.byteArrayToHexStr(buffer.copyOfRange(0, bytes))?.replace(" ","")
                            // Past 256 characters, the oldest 128 characters are dropped, so what
                            // is kept can still exceed 256 after one large read.
                            if(strSecBTUSBAnsw.length > 256) strSecBTUSBAnsw = strSecBTUSBAnsw.substring(128)
                        }
                    }
                    // Polls every second while no socket is connected.
                    utils.sleepms(1000)
                }
                return null
            }
    }
    inner class BRBTDeviceDisconnectListener : BroadcastReceiver() { override fun onReceive(context: Context, intent: Intent) {
                if (intent.action == BluetoothDevice.ACTION_ACL_DISCONNECTED) {
                    val remoteDevice = intent.getParcelableExtra<BluetoothDevice>(BluetoothDevice.EXTRA_DEVICE)
                    // Only the configured adapter address closes the socket; disconnects of other
                    // devices are ignored.
                    if (remoteDevice!!.address == sBTDeviceAdrr) {
                        clientBTSocket?.close()
                   }
                }
            }
    }

    private val mCallback = UsbSerialInterface.UsbReadCallback { data ->
        try {if (data != null ) {strSecBTUSBAnsw += utils.byteArrayToHexStr(data)?.replace(" ", "")}
            // The USB path trims at 512 and drops 255 characters, an odd count, so the kept text
            // can begin halfway through a hex byte.
            if(strSecBTUSBAnsw.length > 512) strSecBTUSBAnsw = strSecBTUSBAnsw.substring(255)
        } catch (e: Exception) {utils.sleepms(1000)}
    }

    interface OnDataSendListener { @Throws(IOException::class)
        fun OnSend(s: String)
    }
}
