/*
 * Keeps one link to a vehicle adapter over classic Bluetooth RFCOMM, falling back to a GATT
 * service, and passes bytes both ways between that link and the protocol classes. Connect parses
 * the target, registers a disconnect receiver and starts two workers: MakeConnection opens,
 * watches and rebuilds the link, and ListenBT reads the socket and passes each chunk to the
 * OnDataReceivedListener. Outgoing commands come through the per-protocol OnDataSendListener
 * objects, which write to the GATT TX characteristic when gattServiceOK is set and to the socket
 * stream otherwise. GATT data arrives through gattCallback and goes to the same listener. Closing
 * clientBTSocket is the shared signal: the receiver, a failed read or write and the idle timeout
 * all close it, which ends the read and watch loops and sends MakeConnection back to reconnecting.
 */
package com.calrerex.econtool.connection

import android.Manifest
import android.annotation.SuppressLint
import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothProfile
import android.bluetooth.BluetoothSocket
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Build

import androidx.core.app.ActivityCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.calrerex.econtool.R
import com.calrerex.econtool.protocols.nc1.nc1.Nissan_NC1
import com.calrerex.econtool.protocols.nc1.nc1_abs.Nissan_NC1_ABS
import com.calrerex.econtool.protocols.nc1.nc1_at.Nissan_NC1_AT
import com.calrerex.econtool.protocols.nc1.nc1_cvt.Nissan_NC1_CVT
import com.calrerex.econtool.protocols.nc1.nc1_srs.Nissan_NC1_SRS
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
import java.util.Calendar
import java.util.UUID

/**
 * Built from the Application, so the context it keeps, registers the receiver on and reads strings
 * from is the application context, not an Activity.
 */
class BTConnection(aPP:Application) {

    val app: Application
    val ctx: Context
    /**
     * Registered by Connect for ACL disconnects and unregistered by Disconnect.
     */
    private val brBTDeviceDisconnectListener: BroadcastReceiver

    /**
     * Name and address come from the single Connect argument; the name is only used in status
     * text, and the address picks the remote device and filters disconnect broadcasts.
     */
    private var sBTDeviceName: String? = null
    private var sBTDeviceAdrr: String? = null
    /**
     * Assigned only in Connect; if getDefaultAdapter failed there, every later read throws, which
     * is why each isEnabled check in MakeConnection sits in its own try and leaves bBT false.
     */
    private lateinit var baBT: BluetoothAdapter
    private var device: BluetoothDevice? = null
    /**
     * Read and written by both workers, the receiver and the send listeners without locking; a
     * null or unconnected socket is what the loops treat as "no classic link".
     */
    private var clientBTSocket: BluetoothSocket? = null
    /**
     * Taken from the socket after each connect attempt; ListenBT reads from it and the text send
     * listeners write to it.
     */
    private var inBTstream: InputStream? = null
    private var outBTstream: OutputStream? = null
    private var listener: OnDataReceivedListener? = null
    /**
     * Set by connectGatt in the third attempt and kept by onServicesDiscovered; set back to null
     * when the callback sees a disconnect or error and in Disconnect.
     */
    private var gattBTDivce: BluetoothGatt? = null
    private var lastGattChar: BluetoothGattCharacteristic? = null
    /**
     * While true, the 10 s idle timeout in MakeConnection does not close the socket.
     */
    var ecuSearching = false
    /**
     * Picks the form of received data for both ListenBT and onCharacteristicChanged: hex text
     * without spaces when true, decoded text when false.
     */
    var RawMode = false
    var utils = Utils()
    /**
     * Time of the last read attempt or reconnect start, compared by MakeConnection against a 10000
     * ms idle limit.
     */
    private var lastReadTime: Long = 0

    /**
     * Commands are written to TxCharUUID, incoming data is notified on RxCharUUID, and both are
     * looked up inside the service RXTX_SERVICE_UUID.
     */
    val TxCharUUID = UUID.fromString("00002af1-0000-1000-8000-00805f9b34fb")
    val RxCharUUID = UUID.fromString("00002af0-0000-1000-8000-00805f9b34fb")
    val RXTX_SERVICE_UUID: UUID = UUID.fromString("000018f0-0000-1000-8000-00805f9b34fb")

    /**
     * Replaced only by Connect; Disconnect cancels them but keeps the objects, so a later Connect
     * sees them as cancelled and starts fresh ones.
     */
    private var listenBT: ListenBT = ListenBT()
    private var mkConn: MakeConnection = MakeConnection()

    /**
     * True only between onServicesDiscovered finding RXTX_SERVICE_UUID and a GATT disconnect,
     * error or Disconnect; it counts as a live link in MakeConnection and routes every send
     * listener to the GATT path.
     */
    private var gattServiceOK = false

    /**
     * Only valid once gattServiceOK has been set; the callback checks isInitialized before using
     * it on disconnect.
     */
    lateinit var RxTxService: BluetoothGattService

    init{
        app = aPP
        ctx = aPP.applicationContext
        brBTDeviceDisconnectListener = BRBTDeviceDisconnectListener()
    }

    fun setOnDataReceivedListener(listener: OnDataReceivedListener?) {
        this.listener = listener
    }

    /**
     * Expects "name\naddress", e.g. "OBD\n00:11:22:33:44:55" gives name "OBD" and address
     * "00:11:22:33:44:55". A string with no newline (indexOf -1) or one starting with it (indexOf
     * 0) fails the > 0 test and the call does nothing. rawMode is stored before the workers start,
     * so the first chunk already uses the chosen form.
     */
    fun Connect(sBTDevice: String, rawMode: Boolean){
        if(sBTDevice.indexOf("\n") > 0) {
            try {
                // A failure leaves baBT uninitialized; MakeConnection then sees Bluetooth as off
                // and stays in its waiting loop.
                baBT = BluetoothAdapter.getDefaultAdapter()
            } catch (e: Exception) {
                //do nothing
            }
            RawMode = rawMode
            ctx.registerReceiver(brBTDeviceDisconnectListener, IntentFilter(BluetoothDevice.ACTION_ACL_DISCONNECTED))
            sBTDeviceName = sBTDevice.substring(0, sBTDevice.indexOf("\n"))
            sBTDeviceAdrr = sBTDevice.substring(sBTDevice.indexOf("\n") + 1)
            // A worker is only replaced when it is not running or has been cancelled, so a second
            // Connect reuses the running tasks, and they pick up the new name and address on their next pass.
            if (listenBT.status != AsyncTask.Status.RUNNING || listenBT.isCancelled) {
                listenBT = ListenBT()
                listenBT.execute()
            }
            if (mkConn.status != AsyncTask.Status.RUNNING || mkConn.isCancelled) {
                mkConn = MakeConnection()
                mkConn.execute()
            }
        }
    }

    /**
     * cancel(false) only sets the flag, so both loops end at their next isCancelled check, within
     * about a second. Closing the socket also ends a blocked read in ListenBT. The GATT handle is
     * closed and dropped here, and gattServiceOK is cleared, so send listeners stop using GATT at
     * once.
     */
    @SuppressLint("MissingPermission")
    fun Disconnect(){
        listenBT.cancel(false)
        mkConn.cancel(false)
        clientBTSocket?.close()
        gattServiceOK = false
        gattBTDivce?.disconnect()
        gattBTDivce?.close()
        gattBTDivce = null
        try {
            // Throws when the receiver is not registered, e.g. Disconnect without an earlier
            // Connect or called twice; the exception is swallowed.
            ctx.unregisterReceiver(brBTDeviceDisconnectListener)
        }catch (_: Exception){
        }
    }

    /**
     * Closes the socket when the stored device drops its ACL link, which ends ListenBT's read loop
     * and sends MakeConnection back to reconnecting. Broadcasts for other devices are ignored.
     */
    inner class BRBTDeviceDisconnectListener : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action == BluetoothDevice.ACTION_ACL_DISCONNECTED) {
                val device = intent.getParcelableExtra<BluetoothDevice>(BluetoothDevice.EXTRA_DEVICE)!!
                if (device.address == sBTDeviceAdrr) {
                    clientBTSocket?.close()
                }
            }
        }
    }


    /**
     * The outer loop waits in 1 s steps until a connected socket exists; the inner loop reads from
     * it until it is closed or the task is cancelled.
     */
    private inner class ListenBT : AsyncTask<Void, Void, Void>() {
        override fun doInBackground(vararg params: Void?): Void? {
            while(!(this@ListenBT.isCancelled)){
                // Reused for every read in this pass; only the first bytes count entries are
                // passed on, so stale tail bytes never leave.
                val buffer = ByteArray(1024)
                while (!(this@ListenBT.isCancelled) && clientBTSocket!=null && clientBTSocket?.isConnected!!){
                    var bytes = 0
                    try{
                        // A null stream gives 0, and the end of stream gives -1; neither passes
                        // the > 0 test below, so nothing is delivered.
                        bytes = inBTstream?.read(buffer,0,buffer.size) ?:0
                    } catch (_: Exception){
                        // Closing makes isConnected false, which ends the inner loop; the 1 s
                        // sleep keeps a failing stream from spinning.
                        clientBTSocket?.close()
                        utils.sleepms(1000)
                    }
                    if (bytes > 0) {
                        if(RawMode){
                            val b = buffer.copyOfRange(0,bytes)
                            // The chunk is copied to its real length before conversion, so earlier
                            // contents of the buffer never show up as hex.
                            listener?.fOnReceived(utils.byteArrayToHexStr(b)?.replace(" ",""))
                        }else{
                            // Decodes with the platform default charset; chunk edges follow
                            // whatever the stream returned, so one reply may arrive over several
                            // calls.
                            listener?.fOnReceived(String(buffer,0,bytes))
                        }
                    }
                    // Updated after each read attempt, even one that got no data, so
                    // MakeConnection's idle timer counts from the last return of read.
                    lastReadTime = System.currentTimeMillis()
                }
                utils.sleepms(1000)
            }
            return null
        }
    }

    /**
     * Each pass runs three phases in order: watch a live link, wait for Bluetooth to be on, then
     * try to connect until a link exists. The task only ends when cancelled.
     */
    private inner class MakeConnection : AsyncTask<Void, Void, Void>() {
        @SuppressLint("MissingPermission")
        override fun doInBackground(vararg p0: Void?): Void? {
            while (!this@MakeConnection.isCancelled) {
                if (ActivityCompat.checkSelfPermission(ctx, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) Thread.sleep(1)
                //check connection status and BT enabled
                var bBT = false
                try {
                    // bBT stays false when baBT is uninitialized or the call throws, and the watch
                    // phase is then skipped.
                    bBT = baBT.isEnabled
                }catch (_:Exception){}
                if(clientBTSocket != null && bBT && clientBTSocket?.isConnected==true) utils.SendConnInfo(app, sBTDeviceName + " " + ctx.resources.getString(R.string.connected))
                // A live link is a connected socket or a ready GATT service; fOnBTReady(true) is
                // repeated every second while it lasts.
                while (!this@MakeConnection.isCancelled && bBT && ((if(clientBTSocket != null) clientBTSocket?.isConnected!! else false) || gattServiceOK)) {
                    listener?.fOnBTReady(true)
                    //if no data received from BT for 10sec and no ecu searching disconnect
                    if(System.currentTimeMillis() - lastReadTime > 10000){
                        if(!ecuSearching){
                            try {
                                clientBTSocket?.close()
                            }catch (_:Exception){
                            }
                        }
                    }
                    utils.sleepms(1000)
                }
                // Sent once each time the watch phase ends, including on the first pass before any
                // connection exists.
                listener?.fOnBTReady(false)
                //check if bluetooth is enabled and wait for it
                try {
                    bBT = baBT.isEnabled
                }catch (_:Exception){}
                if(!bBT){
                    // Asks the app through a local broadcast to turn Bluetooth on; the "EnableBT"
                    // extra carries an empty string, and the 1.5 s pause gives it time before the
                    // waiting loop starts.
                    val BTIntent = Intent("com.calrerex.econtool")
                    BTIntent.putExtra("EnableBT","")
                    LocalBroadcastManager.getInstance(ctx).sendBroadcast(BTIntent)
                    utils.sleepms(1500)
                }
                // Polls once a second and posts the waiting message on each pass until Bluetooth
                // is on or the task is cancelled.
                while(!this@MakeConnection.isCancelled && !bBT){
                    utils.SendConnInfo(app, ctx.resources.getString(R.string.WaitingforBTToTurnOn))
                    try {
                        bBT = baBT.isEnabled
                    }catch (_:Exception){}
                    utils.sleepms(1000)
                }
                // Resets the idle timer so a link opened below is not closed at once by the 10 s
                // check in the next watch phase.
                lastReadTime = System.currentTimeMillis()
                // One pass tries up to three ways in turn: service-record RFCOMM, channel-1 RFCOMM
                // by reflection, then GATT. Each later way runs only while the socket exists and
                // is still unconnected.
                while (!this@MakeConnection.isCancelled && bBT && !((if(clientBTSocket != null) clientBTSocket?.isConnected!! else false) || gattServiceOK)) {
                    // Passed to createRfcommSocketToServiceRecord to find the remote service
                    // record.
                    val uuid = UUID.fromString("00001101-0000-1000-8000-00805f9b34fb")
                    try {
                        utils.SendConnInfo(app, ctx.resources.getString(R.string.conTo) + sBTDeviceName + "(1/3)")
                        device = baBT.getRemoteDevice(sBTDeviceAdrr)
                        //try to close the socket first
                        try {
                            // Closing the old socket first ends any read still blocked on it
                            // before the field is replaced.
                            clientBTSocket?.close()
                        }catch (_:Exception){}
                        clientBTSocket = device?.createRfcommSocketToServiceRecord(uuid)
                        val start = System.currentTimeMillis()
                        // connect blocks, so it runs on a throwaway thread while this loop polls
                        // every 100 ms for up to 2500 ms, about 25 checks. A slow connect may
                        // still finish after the loop gives up.
                        Thread{ try { clientBTSocket?.connect() } catch (_:Exception){} }.start()
                        while (!clientBTSocket!!.isConnected && (System.currentTimeMillis() - start < 2500)) Thread.sleep(100)
                        // Streams are taken even if the connect timed out; later reads or writes
                        // on them fail and close the socket.
                        inBTstream = clientBTSocket?.inputStream
                        outBTstream = clientBTSocket?.outputStream
                        //connection finished
                        if(!(device?.bondState == BluetoothDevice.BOND_BONDED)) utils.sleepms(5000)
                    }catch (_:Exception){ }
                    // Skipped when the socket is null, i.e. getRemoteDevice or socket creation
                    // failed; the pass then goes to the Bluetooth check below.
                    if (clientBTSocket != null && !clientBTSocket!!.isConnected){
                        //2nd try
                        try {
                            //try to close the socket first
                            try {
                                clientBTSocket?.close()
                            }catch (_:Exception){}
                            utils.SendConnInfo(app, ctx.resources.getString(R.string.conTo) + sBTDeviceName + "(2/3)")
                            // Looks up createRfcommSocket(int) on the device object by reflection;
                            // getMethod throws when it is missing, and the catch below skips this
                            // attempt.
                            val m = device?.javaClass!!.getMethod("createRfcommSocket", Int::class.javaPrimitiveType)
                            if (m != null) {
                                // Channel 1 is hard-coded here.
                                clientBTSocket = m.invoke(device, 1) as BluetoothSocket?
                            }
                            utils.sleepms(500)
                            if (clientBTSocket != null) {
                                val start = System.currentTimeMillis()
                                Thread {
                                    try {
                                        clientBTSocket?.connect()
                                    } catch (_: Exception) { }
                                }.start()
                                // Same 100 ms polling up to 2500 ms as the first attempt.
                                while (!clientBTSocket!!.isConnected && (System.currentTimeMillis() - start < 2500)) Thread.sleep(100)
                                inBTstream = clientBTSocket?.inputStream
                                outBTstream = clientBTSocket?.outputStream
                                //connection finished
                            }
                        } catch (_: Exception){}
                    }
                    if (clientBTSocket != null && !clientBTSocket!!.isConnected){
                        //3rd try
                        try {
                            utils.SendConnInfo(app, ctx.resources.getString(R.string.conTo) + sBTDeviceName + "(3/3)")
                            Thread.sleep(1000)
                            val bd = baBT.getRemoteDevice(sBTDeviceAdrr)
                            // Cleared and the old GATT handle closed, so only the callback of this
                            // new connectGatt can set the flag.
                            gattServiceOK = false
                            gattBTDivce?.close()
                            // autoConnect false makes this a direct connect; gattCallback goes on
                            // to discover services and set gattServiceOK.
                            gattBTDivce = bd.connectGatt(app.applicationContext, false, gattCallback)
                            val start = Calendar.getInstance().timeInMillis
                            var t: Long = 0
                            // Waits in 100 ms steps for at most 5000 ms for the callback to mark
                            // the service ready; the next loop test then sees gattServiceOK and
                            // leaves the connect phase.
                            while(!mkConn.isCancelled && !gattServiceOK && t<5000) {
                                t = Calendar.getInstance().timeInMillis - start
                                Thread.sleep(100)
                            }
                        } catch (e: Exception) {
                            utils.SendConnInfo(app, e.message!!)
                        }
                    }
                    try{
                        //check that BT is still enabled
                        bBT = baBT.isEnabled
                        if(!bBT) {
                            utils.SendConnInfo(app, "ERROR: BT_IS_DISABLED")
                            Thread.sleep(2000)
                        }
                    } catch (_: Exception){}

                }
            }
            return null
        }
    }

    /**
     * Appends "\n\r" to each command, so "ATZ" goes out as the 5 bytes "ATZ\n\r". With the GATT
     * service ready it writes the TX characteristic, using the three-argument call from API 33 and
     * the setValue form before that; without BLUETOOTH_CONNECT the command is not sent. Otherwise
     * it writes the socket stream, and a write failure closes the socket so MakeConnection
     * reconnects.
     */
    var onDataSendListenerNissan_NC2_ELM327 = object : Nissan_NC2_ELM327.OnDataSendListener {
        @SuppressLint("MissingPermission")
        override fun OnSend(sCMD: String?) {
            val sCommand = sCMD +"\n\r"
            if(gattServiceOK){
                if (ActivityCompat.checkSelfPermission(
                        app.applicationContext,
                        Manifest.permission.BLUETOOTH_CONNECT
                    ) == PackageManager.PERMISSION_GRANTED) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        gattBTDivce!!.writeCharacteristic(
                            RxTxService.getCharacteristic(TxCharUUID),
                            sCommand.toByteArray(),
                            BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT
                        )
                    } else {
                        RxTxService.getCharacteristic(TxCharUUID).setValue(sCommand)
                        gattBTDivce!!.writeCharacteristic(RxTxService.getCharacteristic(TxCharUUID))
                    }
                }
            }else {
                try {
                    outBTstream?.write(sCommand.toByteArray())
                } catch (_: Exception) {
                    clientBTSocket?.close()
                }
            }
        }
    }

    /**
     * Same routing and "\n\r" terminator as onDataSendListenerNissan_NC2_ELM327, behind this
     * protocol's interface.
     */
    var onDataSendListenerNissan_NC2_ABS_ELM327 = object : Nissan_NC2_ABS_ELM327.OnDataSendListener {
        @SuppressLint("MissingPermission")
        override fun OnSend(sCMD: String?) {
            val sCommand = sCMD +"\n\r"
            if(gattServiceOK){
                if (ActivityCompat.checkSelfPermission(
                        app.applicationContext,
                        Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        gattBTDivce!!.writeCharacteristic(
                            RxTxService.getCharacteristic(TxCharUUID),
                            sCommand.toByteArray(),
                            BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT)
                    } else {
                        RxTxService.getCharacteristic(TxCharUUID).setValue(sCommand)
                        gattBTDivce!!.writeCharacteristic(RxTxService.getCharacteristic(TxCharUUID))
                    }
                }
            }else {
                try {
                    outBTstream?.write(sCommand.toByteArray())
                } catch (_: Exception) {
                    clientBTSocket?.close()
                }
            }
        }
    }

    /**
     * Same routing and "\n\r" terminator as onDataSendListenerNissan_NC2_ELM327.
     */
    var onDataSendListenerNissan_NC2_AT_ELM327 = object : Nissan_NC2_AT_ELM327.OnDataSendListener {
        @SuppressLint("MissingPermission")
        override fun OnSend(sCMD: String?) {
            val sCommand = sCMD +"\n\r"
            if(gattServiceOK){
                if (ActivityCompat.checkSelfPermission(
                        app.applicationContext,
                        Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        gattBTDivce!!.writeCharacteristic(
                            RxTxService.getCharacteristic(TxCharUUID),
                            sCommand.toByteArray(),
                            BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT)
                    } else {
                        RxTxService.getCharacteristic(TxCharUUID).setValue(sCommand)
                        gattBTDivce!!.writeCharacteristic(RxTxService.getCharacteristic(TxCharUUID))
                    }
                }
            }else {
                try {
                    outBTstream?.write(sCommand.toByteArray())
                } catch (_: Exception) {
                    clientBTSocket?.close()
                }
            }
        }
    }

    /**
     * Same routing and "\n\r" terminator as onDataSendListenerNissan_NC2_ELM327.
     */
    var onDataSendListenerNissan_NC3_CVT_ELM327 = object : Nissan_NC3_CVT_ELM327.OnDataSendListener {
        @SuppressLint("MissingPermission")
        override fun OnSend(sCMD: String?) {
            val sCommand = sCMD +"\n\r"
            if(gattServiceOK){
                if (ActivityCompat.checkSelfPermission(
                        app.applicationContext,
                        Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        gattBTDivce!!.writeCharacteristic(
                            RxTxService.getCharacteristic(TxCharUUID),
                            sCommand.toByteArray(),
                            BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT)
                    } else {
                        RxTxService.getCharacteristic(TxCharUUID).setValue(sCommand)
                        gattBTDivce!!.writeCharacteristic(RxTxService.getCharacteristic(TxCharUUID))
                    }
                }
            }else {
                try {
                    outBTstream?.write(sCommand.toByteArray())
                } catch (_: Exception) {
                    clientBTSocket?.close()
                }
            }
        }
    }

    /**
     * Same text routing as onDataSendListenerNissan_NC2_ELM327; this interface also declares
     * OnFastInit.
     */
    var onDataSendListenerNissan_NC2_SRS_ELM327 = object : Nissan_NC2_SRS.OnDataSendListener {
        @SuppressLint("MissingPermission")
        override fun OnSend(sCMD: String?) {
            val sCommand = sCMD +"\n\r"
            if(gattServiceOK){
                if (ActivityCompat.checkSelfPermission(
                        app.applicationContext,
                        Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        gattBTDivce!!.writeCharacteristic(
                            RxTxService.getCharacteristic(TxCharUUID),
                            sCommand.toByteArray(),
                            BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT)
                    } else {
                        RxTxService.getCharacteristic(TxCharUUID).setValue(sCommand)
                        gattBTDivce!!.writeCharacteristic(RxTxService.getCharacteristic(TxCharUUID))
                    }
                }
            }else {
                try {
                    outBTstream?.write(sCommand.toByteArray())
                } catch (_: Exception) {
                    clientBTSocket?.close()
                }
            }
        }

        override fun OnFastInit() {
            TODO("Not yet implemented")
        }

    }

    /**
     * Same text routing as onDataSendListenerNissan_NC2_ELM327; this interface also declares
     * OnFastInit.
     */
    var onDataSendListenerNissan_NC23_OtherECUs = object : Nissan_NC23_OtherECUs.OnDataSendListener {
        @SuppressLint("MissingPermission")
        override fun OnSend(sCMD: String?) {
            val sCommand = sCMD +"\n\r"
            if(gattServiceOK){
                if (ActivityCompat.checkSelfPermission(
                        app.applicationContext,
                        Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        gattBTDivce!!.writeCharacteristic(
                            RxTxService.getCharacteristic(TxCharUUID),
                            sCommand.toByteArray(),
                            BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT)
                    } else {
                        RxTxService.getCharacteristic(TxCharUUID).setValue(sCommand)
                        gattBTDivce!!.writeCharacteristic(RxTxService.getCharacteristic(TxCharUUID))
                    }
                }
            }else {
                try {
                    outBTstream?.write(sCommand.toByteArray())
                } catch (_: Exception) {
                    clientBTSocket?.close()
                }
            }
        }

        override fun OnFastInit() {
            TODO("Not yet implemented")
        }
    }

    /**
     * Same routing and "\n\r" terminator as onDataSendListenerNissan_NC2_ELM327.
     */
    var onDataSendListenerToyota_JDM_ELM327 = object : Toyota_JDM_ELM327.OnDataSendListener{
        @SuppressLint("MissingPermission")
        override fun OnSend(sCMD: String?) {
            val sCommand = sCMD +"\n\r"
            if(gattServiceOK){
                if (ActivityCompat.checkSelfPermission(
                        app.applicationContext,
                        Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        gattBTDivce!!.writeCharacteristic(
                            RxTxService.getCharacteristic(TxCharUUID),
                            sCommand.toByteArray(),
                            BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT)
                    } else {
                        RxTxService.getCharacteristic(TxCharUUID).setValue(sCommand)
                        gattBTDivce!!.writeCharacteristic(RxTxService.getCharacteristic(TxCharUUID))
                    }
                }
            }else {
                try {
                    outBTstream?.write(sCommand.toByteArray())
                } catch (_: Exception) {
                    clientBTSocket?.close()
                }
            }
        }
    }

    //NC1
    var onDataSendListenerNissan_NC1 = object : Nissan_NC1.OnDataSendListener {
        // Byte listener: the array is sent as given with no terminator, to the TX characteristic
        // when the GATT service is ready and to the socket stream otherwise; a failed stream write
        // closes the socket.
        @SuppressLint("MissingPermission")
        override fun OnSend(baCommand: ByteArray?) {
            if(gattServiceOK){
                if (ActivityCompat.checkSelfPermission(
                        app.applicationContext,
                        Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        // The three-argument write takes a non-null array, hence the assertion on
                        // this path only.
                        gattBTDivce!!.writeCharacteristic(
                            RxTxService.getCharacteristic(TxCharUUID),
                            baCommand!!,
                            BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT)
                    } else {
                        RxTxService.getCharacteristic(TxCharUUID).setValue(baCommand)
                        gattBTDivce!!.writeCharacteristic(RxTxService.getCharacteristic(TxCharUUID))
                    }
                }
            }else {
                try {
                    // A null array on this path is passed straight to the stream.
                    outBTstream?.write(baCommand)
                } catch (_: Exception) {
                    clientBTSocket?.close()
                }
            }
        }
    }

    /**
     * Same byte routing as onDataSendListenerNissan_NC1, with no terminator added.
     */
    var onDataSendListenerNissan_NC1_CVT = object : Nissan_NC1_CVT.OnDataSendListener {
        @SuppressLint("MissingPermission")
        override fun OnSend(baCommand: ByteArray?) {
            if(gattServiceOK){
                if (ActivityCompat.checkSelfPermission(
                        app.applicationContext,
                        Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        gattBTDivce!!.writeCharacteristic(
                            RxTxService.getCharacteristic(TxCharUUID),
                            baCommand!!,
                            BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT)
                    } else {
                        RxTxService.getCharacteristic(TxCharUUID).setValue(baCommand)
                        gattBTDivce!!.writeCharacteristic(RxTxService.getCharacteristic(TxCharUUID))
                    }
                }
            }else {
                try {
                    outBTstream?.write(baCommand)
                } catch (_: Exception) {
                    clientBTSocket?.close()
                }
            }
        }
    }

    /**
     * Same byte routing as onDataSendListenerNissan_NC1.
     */
    var onDataSendListenerNissan_NC1_AT = object : Nissan_NC1_AT.OnDataSendListener {
        @SuppressLint("MissingPermission")
        override fun OnSend(baCommand: ByteArray?) {
            if(gattServiceOK){
                if (ActivityCompat.checkSelfPermission(
                        app.applicationContext,
                        Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        gattBTDivce!!.writeCharacteristic(
                            RxTxService.getCharacteristic(TxCharUUID),
                            baCommand!!,
                            BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT)
                    } else {
                        RxTxService.getCharacteristic(TxCharUUID).setValue(baCommand)
                        gattBTDivce!!.writeCharacteristic(RxTxService.getCharacteristic(TxCharUUID))
                    }
                }
            }else {
                try {
                    outBTstream?.write(baCommand)
                } catch (_: Exception) {
                    clientBTSocket?.close()
                }
            }
        }
    }

    /**
     * Same byte routing as onDataSendListenerNissan_NC1.
     */
    var onDataSendListenerNissan_NC1_ABS = object : Nissan_NC1_ABS.OnDataSendListener {
        @SuppressLint("MissingPermission")
        override fun OnSend(baCommand: ByteArray?) {
            if(gattServiceOK){
                if (ActivityCompat.checkSelfPermission(
                        app.applicationContext,
                        Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        gattBTDivce!!.writeCharacteristic(
                            RxTxService.getCharacteristic(TxCharUUID),
                            baCommand!!,
                            BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT)
                    } else {
                        RxTxService.getCharacteristic(TxCharUUID).setValue(baCommand)
                        gattBTDivce!!.writeCharacteristic(RxTxService.getCharacteristic(TxCharUUID))
                    }
                }
            }else {
                try {
                    outBTstream?.write(baCommand)
                } catch (_: Exception) {
                    clientBTSocket?.close()
                }
            }
        }
    }

    /**
     * Same byte routing as onDataSendListenerNissan_NC1.
     */
    var onDataSendListenerNissan_NC1_SRS = object : Nissan_NC1_SRS.OnDataSendListener {
        @SuppressLint("MissingPermission")
        override fun OnSend(baCommand: ByteArray?) {
            if(gattServiceOK){
                if (ActivityCompat.checkSelfPermission(
                        app.applicationContext,
                        Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        gattBTDivce!!.writeCharacteristic(
                            RxTxService.getCharacteristic(TxCharUUID),
                            baCommand!!,
                            BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT)
                    } else {
                        RxTxService.getCharacteristic(TxCharUUID).setValue(baCommand)
                        gattBTDivce!!.writeCharacteristic(RxTxService.getCharacteristic(TxCharUUID))
                    }
                }
            }else {
                try {
                    outBTstream?.write(baCommand)
                } catch (_: Exception) {
                    clientBTSocket?.close()
                }
            }
        }
    }

    /**
     * Drives the GATT fallback: a connect leads to service discovery, discovery of
     * RXTX_SERVICE_UUID sets gattServiceOK and turns on RX notifications, and notifications feed
     * the data listener.
     */
    private val gattCallback: BluetoothGattCallback = object : BluetoothGattCallback() {
        @SuppressLint("MissingPermission")
        override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) {
            val deviceAddress = gatt.device.address
            // Any non-success status is handled like a disconnect below: the flag is cleared, the
            // handle closed and the field nulled.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                when (newState) {
                    BluetoothProfile.STATE_DISCONNECTED -> {
                        // Cleared first, so send listeners stop using the service before the
                        // handle is closed.
                        gattServiceOK = false
                        // RxTxService is only set once onServicesDiscovered has found it.
                        if (this@BTConnection::RxTxService.isInitialized) gatt.setCharacteristicNotification(RxTxService.getCharacteristic(RxCharUUID), false)
                        gatt.close()
                        gattBTDivce=null
                    }
                    BluetoothProfile.STATE_CONNECTED -> {
                        // The result arrives in onServicesDiscovered; gattServiceOK stays false
                        // until then.
                        gatt.discoverServices()
                    }
                }
            }else{
                gattServiceOK = false
                if (this@BTConnection::RxTxService.isInitialized) gatt.setCharacteristicNotification(RxTxService.getCharacteristic(RxCharUUID), false)
                gatt.close()
                gattBTDivce=null
            }
        }

        @SuppressLint("MissingPermission")
        override fun onServicesDiscovered(gatt: BluetoothGatt?, status: Int) {
            super.onServicesDiscovered(gatt, status)
            if (gatt != null) {
                // Keeps the handle if the field was cleared while discovery ran, so send listeners
                // have a non-null handle once the flag is set.
                if(gattBTDivce == null) gattBTDivce=gatt
                var bSrvReady = false
                // Only checks that the wanted service UUID is present; other services are ignored.
                if (gatt.services.size > 0) {
                    for (g in gatt.services) {
                        if (g.uuid == RXTX_SERVICE_UUID) bSrvReady = true
                    }
                }
                // Notifications on the RX characteristic deliver incoming data to
                // onCharacteristicChanged. RxTxService is assigned before the flag that lets the
                // send listeners use it.
                if (bSrvReady) {
                    RxTxService = gatt.getService(RXTX_SERVICE_UUID)
                    gattServiceOK = true
                    // This only turns on delivery inside the local stack; the descriptor write
                    // below asks the remote device to send notifications.
                    gatt.setCharacteristicNotification(RxTxService.getCharacteristic(RxCharUUID), true)
                    // Looks up the descriptor with UUID 00002902 on the RX characteristic; if the
                    // characteristic or descriptor is missing, only the local notification switch
                    // above is set.
                    val cccd = RxTxService.getCharacteristic(RxCharUUID)?.getDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"))
                    if (cccd != null) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            // API 33 and later take the value in the call; older levels set it on
                            // the descriptor first.
                            gatt.writeDescriptor(cccd, BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)
                        } else {
                            cccd.value = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                            gatt.writeDescriptor(cccd)
                        }
                    }

                }
            }
        }

        // Runs for each RX notification once notifications are on.
        override fun onCharacteristicChanged(gatt: BluetoothGatt?, characteristic: BluetoothGattCharacteristic?) {
            // As in ListenBT: hex without spaces in RawMode, else text in the platform charset.
            if(lastGattChar != characteristic){
                if (RawMode) listener?.fOnReceived(utils.byteArrayToHexStr(characteristic!!.value)?.replace(" ",""))
                else listener?.fOnReceived(String(characteristic!!.value))
            }
        }

    }

    /**
     * Receives data and link state from ListenBT, MakeConnection and gattCallback;
     * fOnBTReady(true) repeats every second while a link is up, and false follows each time the
     * watch phase ends.
     */
    interface OnDataReceivedListener {
        fun fOnReceived(result: String?)
        fun fOnBTReady(bBTReady: Boolean)
    }
}
