/*
 * Keeps a TCP client link to an adapter reached over Wi-Fi and connects it to the vehicle protocol
 * classes. Two tasks share the socket and its streams: MakeConnection opens or reopens the socket
 * and reports readiness through the listener, while ListenWIFI reads incoming bytes and passes
 * them on as text to fOnReceived. Outgoing commands go through the per-protocol OnDataSendListener
 * objects, which write to the shared output stream only while the socket is open and connected.
 * Connect registers a receiver and starts both tasks, and Disconnect cancels them, closes the
 * socket and unregisters. A failed read or write closes the socket, and MakeConnection's loop then
 * reconnects.
 */
package com.calrerex.econtool.connection

import android.app.Application
import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.util.Log

import com.calrerex.econtool.R
import com.calrerex.econtool.protocols.nc2.nc2.Nissan_NC2_ABS_ELM327
import com.calrerex.econtool.protocols.nc2.nc2.Nissan_NC2_ELM327
import com.calrerex.econtool.protocols.nc2.nc2_at.Nissan_NC2_AT_ELM327
import com.calrerex.econtool.protocols.nc2.nc2_otherecus.Nissan_NC23_OtherECUs
import com.calrerex.econtool.protocols.nc2.nc2_srs.Nissan_NC2_SRS
import com.calrerex.econtool.protocols.nc3.nc3_cvt.Nissan_NC3_CVT_ELM327
import com.calrerex.econtool.protocols.toyota_jdm.Toyota_JDM_ELM327
import com.calrerex.econtool.utils.AsyncTask
import com.calrerex.econtool.utils.Utils

import java.io.InputStream
import java.io.OutputStream
import java.net.Inet4Address
import java.net.InetAddress
import java.net.NetworkInterface
import java.net.Socket

class WifiConnection (aPP: Application) {
    var utils = Utils()
    val ctx: Context
    val app: Application

    private var sWIFIDeviceAdrr: String? = null
    private var sWIFIDeviceName: String? = null
    /**
     * Shared by both tasks and every sender, and null until the first connect succeeds. Closing it
     * is how each part ends the connected phase, because every loop and sender checks isConnected
     * and isClosed before using it.
     */
    private var clientWIFISocket: Socket? = null
    private var listener: OnDataReceivedListener? = null
    private val brWIFIDeviceDisconnectListener: BroadcastReceiver = BRWIFIDeviceDisconnectListener()
    private var listenWIFI: ListenWIFI = ListenWIFI()
    private var mkConn: MakeConnection = MakeConnection()
    /**
     * Both streams are taken from each new socket in MakeConnection, and the senders and
     * ListenWIFI read them from here.
     */
    private var outWIFIstream: OutputStream? = null
    private var inWIFIstream: InputStream? = null


    /**
     * Reacts only to Bluetooth ACL disconnects whose device address equals sWIFIDeviceAdrr.
     * Closing the socket makes both task loops leave their connected phase.
     */
    inner class BRWIFIDeviceDisconnectListener : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action == BluetoothDevice.ACTION_ACL_DISCONNECTED) {
                val device: BluetoothDevice? =
                    intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE)
                if (device!!.address == sWIFIDeviceAdrr) {
                    clientWIFISocket?.close()
                }
            }
        }
    }

    /**
     * Appends "\n\r" and sends the text as bytes, so "ATZ" goes out as "ATZ\n\r". A null command
     * becomes the text "null" through the string template. Nothing is written, and no error is
     * raised, when the socket is missing, closed or not connected.
     */
    var onDataSendListenerNissan_NC2_ELM327: Nissan_NC2_ELM327.OnDataSendListener =
        object : Nissan_NC2_ELM327.OnDataSendListener {
            override fun OnSend(data: String?) {
                var data = data
                data = "${data}\n\r"
                Log.e("EconTool TX", data);
                if (clientWIFISocket != null &&
                    clientWIFISocket?.isClosed == false && clientWIFISocket?.isConnected == true
                ) {
                    try {
                        if (outWIFIstream != null) outWIFIstream!!.write(
                            (data).toByteArray()
                        )
                    } catch (e: Exception) {
                        // A failed write closes the socket, and MakeConnection's loop then sees
                        // the closed socket and starts a new connection.
                        clientWIFISocket?.close()
                    }
                }
            }
        }
    /**
     * Same send path as the NC2 listener, used by the NC2 ABS protocol.
     */
    var onDataSendListenerNissan_NC2_ABS_ELM327: Nissan_NC2_ABS_ELM327.OnDataSendListener =
        object : Nissan_NC2_ABS_ELM327.OnDataSendListener {
            override fun OnSend(data: String?) {
                var data = data
                data = "${data}\n\r"
                Log.e("EconTool TX", data);
                if (clientWIFISocket != null &&
                    clientWIFISocket?.isClosed == false && clientWIFISocket?.isConnected == true
                ) {
                    try {
                        if (outWIFIstream != null) outWIFIstream!!.write(
                            (data).toByteArray()
                        )

                    } catch (e: Exception) {
                        clientWIFISocket?.close()
                    }
                }
            }
        }
    /**
     * Same send path as the NC2 listener, used by the NC2 AT protocol.
     */
    var onDataSendListenerNissan_NC2_AT_ELM327: Nissan_NC2_AT_ELM327.OnDataSendListener =
        object : Nissan_NC2_AT_ELM327.OnDataSendListener {
            override fun OnSend(data: String?) {
                var data = data
                data = "${data}\n\r"
                Log.e("EconTool TX", data);
                if (clientWIFISocket != null && clientWIFISocket?.isClosed == false &&
                    clientWIFISocket?.isConnected == true
                ) {
                    try {
                        if (outWIFIstream != null) outWIFIstream!!.write(
                            (data).toByteArray()
                        )

                    } catch (e: Exception) {
                        clientWIFISocket?.close()
                    }
                }
            }
        }
    /**
     * Same send path as the NC2 listener, used by the NC3 CVT protocol.
     */
    var onDataSendListenerNissan_NC3_CVT_ELM327: Nissan_NC3_CVT_ELM327.OnDataSendListener =
        object : Nissan_NC3_CVT_ELM327.OnDataSendListener {
            override fun OnSend(data: String?) {
                var data = data
                data = "${data}\n\r"
                Log.e("EconTool TX", data);
                if (clientWIFISocket != null &&
                    clientWIFISocket?.isClosed == false && clientWIFISocket?.isConnected == true
                ) {
                    try {
                        if (outWIFIstream != null) outWIFIstream!!.write(
                            (data).toByteArray()
                        )
                    } catch (e: Exception) {
                        clientWIFISocket?.close()
                    }
                }
            }
        }
    /**
     * Same send path as the NC2 listener, used by the NC2 SRS protocol.
     */
    var onDataSendListenerNissan_NC2_SRS_ELM327: Nissan_NC2_SRS.OnDataSendListener =
        object : Nissan_NC2_SRS.OnDataSendListener {
            override fun OnSend(data: String?) {
                var data = data
                data = "${data}\n\r"
                Log.e("EconTool TX", data);
                if (clientWIFISocket != null &&
                    clientWIFISocket?.isClosed == false && clientWIFISocket?.isConnected == true
                ) {
                    try {
                        if (outWIFIstream != null) outWIFIstream!!.write(
                            (data).toByteArray()
                        )

                    } catch (e: Exception) {
                        clientWIFISocket?.close()
                    }
                }
            }
            override fun OnFastInit() {
                TODO("Not yet implemented")
            }
        }
    /**
     * Same send path as the NC2 listener, used for the other NC2 and NC3 ECUs.
     */
    var onDataSendListenerNissan_NC23_OtherECUs: Nissan_NC23_OtherECUs.OnDataSendListener =
        object : Nissan_NC23_OtherECUs.OnDataSendListener {
            override fun OnSend(data: String?) {
                var data = data
                data = "${data}\n\r"
                Log.e("EconTool TX", data);
                if (clientWIFISocket != null &&
                    clientWIFISocket?.isClosed == false && clientWIFISocket?.isConnected == true
                ) {
                    try {
                        if (outWIFIstream != null) outWIFIstream!!.write(
                            (data).toByteArray()
                        )

                    } catch (e: Exception) {
                        clientWIFISocket?.close()
                    }
                }
            }
            override fun OnFastInit() {
                TODO("Not yet implemented")
            }
        }
    /**
     * Same send path as the NC2 listener, used by the Toyota JDM protocol.
     */
    var onDataSendListenerToyota_JDM_ELM327: Toyota_JDM_ELM327.OnDataSendListener =
        object : Toyota_JDM_ELM327.OnDataSendListener {
            override fun OnSend(data: String?) {
                var data = data
                data = "${data}\n\r"
                Log.e("EconTool TX", data);
                if (clientWIFISocket != null &&
                    clientWIFISocket?.isClosed == false && clientWIFISocket?.isConnected == true
                ) {
                    try {
                        if (outWIFIstream != null) outWIFIstream!!.write(
                            (data).toByteArray()
                        )

                    } catch (e: Exception) {
                        clientWIFISocket?.close()
                    }
                }
            }
        }

    /**
     * Replaces any earlier listener. Passing null stops all callbacks, because every call site
     * checks for null first.
     */
    fun setOnDataReceivedListener(listener: OnDataReceivedListener?) {
        this.listener = listener
    }

    /**
     * fOnReceived gets each chunk exactly as read, with no splitting into lines.
     * fOnWIFIReady(true) repeats about once a second while connected, and false is sent each time
     * the connected phase ends.
     */
    interface OnDataReceivedListener {
        fun fOnReceived(received: String?)
        fun fOnWIFIReady(bWIFIReady: Boolean)
    }

    /**
     * The receiver is registered on every call, and each task is started again only when it is not
     * running now or has been cancelled, so a repeated Connect does not start a second copy.
     */
    fun Connect() {
        ctx.registerReceiver(
            brWIFIDeviceDisconnectListener,
            IntentFilter(BluetoothDevice.ACTION_ACL_DISCONNECTED)
        )
        if (listenWIFI.status != AsyncTask.Status.RUNNING || listenWIFI.isCancelled) {
            listenWIFI = ListenWIFI()
            listenWIFI.execute()
        }
        if (mkConn.status != AsyncTask.Status.RUNNING || mkConn.isCancelled) {
            mkConn = MakeConnection()
            mkConn.execute()
        }
    }

    /**
     * cancel(false) only sets the cancelled flag, which the task loops check on their next pass.
     * Closing the socket also ends a blocked read, because the read throws. Unregistering sits in
     * a try because it fails when the receiver was not registered.
     */
    fun Disconnect() {
        listenWIFI.cancel(false)
        mkConn.cancel(false)
        clientWIFISocket?.close()
        try {
            ctx.unregisterReceiver(brWIFIDeviceDisconnectListener)
        } catch (_: Exception) {
        }
    }
    fun getLocalIpAddress(): String? {
        try {
            val en =
                NetworkInterface.getNetworkInterfaces()
            while (en.hasMoreElements()) {
                val intf: NetworkInterface = en.nextElement()
                val enumIpAddr =
                    intf.inetAddresses
                while (enumIpAddr.hasMoreElements()) {
                    val inetAddress: InetAddress = enumIpAddr.nextElement()
                    if (!inetAddress.isLoopbackAddress && inetAddress is Inet4Address) {
                        val ipAddress: String = inetAddress.hostAddress
                        if (ipAddress.indexOf("192.168.0") == 0) {
                            return inetAddress.hostAddress
                        }
                    }
                }
            }
        } catch (ex: Exception) {
        }
        return null
    }

    /**
     * The application context is used to register the receiver, get system services, read
     * resources and read preferences.
     */
    init {
        ctx = aPP.applicationContext
        app = aPP
    }
    /**
     * Loops until cancelled through two phases. The connected phase reports readiness each second,
     * and the reconnect phase retries socket creation until one is open.
     */
    private inner class MakeConnection : AsyncTask<Void?, Void?, Void?>() {
        override fun doInBackground(vararg params: Void?): Void? {
            while (!isCancelled) {
                // Posts the connected status only when a new pass of the outer loop finds the
                // socket already connected, as it does after a successful reconnect.
                if (clientWIFISocket != null && clientWIFISocket!!.isConnected) // Already connected
                    utils.SendConnInfo(app,"WIFI "+ ctx.getResources().getString(R.string.connected))
                while (!isCancelled && clientWIFISocket != null && clientWIFISocket!!.isConnected &&
                    !clientWIFISocket!!.isClosed
                ) {
                    if (listener != null) listener!!.fOnWIFIReady(true)
                    utils.sleepms(1000)
                }
                // Sent once each time the connected phase ends, before reconnect attempts begin.
                if (listener != null) listener!!.fOnWIFIReady(false)
                while (!isCancelled && (clientWIFISocket == null || !clientWIFISocket!!.isConnected ||
                            clientWIFISocket!!.isClosed)
                ) {  // Not connected
                    // Create a client Socket
                    utils.SendConnInfo(app,ctx.resources.getString(R.string.attemptWIFI))
                    try {
                       // A Wi-Fi network is requested on each attempt. requestNetwork returns at
                       // once, and the binding happens later in onAvailable.
                       val manager: ConnectivityManager = ctx.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

                        val builder: NetworkRequest.Builder = NetworkRequest.Builder()

                        // to search for wifi type
                        builder.addTransportType(NetworkCapabilities.TRANSPORT_WIFI)

                        manager.requestNetwork(builder.build(), object : ConnectivityManager.NetworkCallback(){
                            override fun onAvailable(network: Network) {
                                // Binding the process sends its later sockets over this Wi-Fi
                                // network. Unregistering right away keeps each request to a single
                                // binding.
                                manager.bindProcessToNetwork(network)
                                manager.unregisterNetworkCallback(this);
                            }
                        })
                        // The socket is bound to the local IPv4 address picked by
                        // getLocalIpAddress, so traffic leaves through the interface on the same
                        // 192.168.0 subnet as the adapter's default address (prefs WIFIIP/WIFIPORT);
                        // with no such interface the wildcard address is bound. A local port of 0
                        // lets the system choose one.
                        val sclientWIFISocket: Socket = Socket(utils.GetSPref(ctx).getString("WIFIIP", "192.168.0.10"),
                            utils.GetSPref(ctx).getString("WIFIPORT", "35000")!!.toInt(),
                            getLocalIpAddress()?.let { InetAddress.getByName(it) }, 0)
                        // The socket is stored only after its constructor returns connected. If it
                        // throws, the old value stays and the loop waits one second before trying
                        // again.
                        clientWIFISocket = sclientWIFISocket
                    } catch (e: Exception) {
                        utils.sleepms(1000) // 1 sec
                    }
                    // After a failed attempt, an earlier socket left here is closed and fails this
                    // test, so its streams are not fetched again.
                    if (clientWIFISocket != null && !clientWIFISocket!!.isClosed) {
                        inWIFIstream = clientWIFISocket!!.getInputStream()
                        outWIFIstream = clientWIFISocket!!.getOutputStream()
                        if (listener != null) listener!!.fOnWIFIReady(true)
                    }
                }
            }
            return null
        }
    }

    /**
     * The outer loop polls once a second while no open connection exists, and the inner loop reads
     * from the socket while it stays connected.
     */
    private inner class ListenWIFI : AsyncTask<Void?, Void?, Void?>() {
        override fun doInBackground(vararg params: Void?): Void? {
            var i: Int
            while (true) {
                if (isCancelled) return null
                // One buffer serves a whole connected phase. Each callback gets a new String copy,
                // so the next read can overwrite the bytes safely.
                val buffer = ByteArray(1024) // buffer store available bytes
                while (!isCancelled && clientWIFISocket != null &&
                    clientWIFISocket!!.isConnected && !clientWIFISocket!!.isClosed
                ) {
                    i = try {
                        // Waits for up to 1024 bytes and returns as soon as some are available, so
                        // one reply can arrive over several reads.
                        if (inWIFIstream != null) inWIFIstream!!.read(buffer, 0, 1024) else 0
                    } catch (e: Exception) {
                        // After closing the socket, continue re-checks the loop condition, which
                        // now fails and drops to the one-second poll.
                        clientWIFISocket?.close()
                        utils.sleepms(1000)
                        continue
                    }
                    // A value of -1 means end of stream and closes the socket, which ends the
                    // connected phase; 0 is skipped.
                    if (i < 0) clientWIFISocket?.close()
                    if (i > 0) {
                        // The text is decoded from exactly i bytes with the platform default
                        // charset. A reply split across two reads reaches the listener as two
                        // separate calls.
                        if (listener != null) listener!!.fOnReceived(
                            String(
                                buffer,
                                0,
                                i
                            )
                        )
                    }
                }
                // Gives a one-second pause between checks for a new socket while MakeConnection
                // reconnects.
                utils.sleepms(1000)
            }
        }
    }

}
