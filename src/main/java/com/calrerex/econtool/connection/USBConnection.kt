/*
 * Keeps one USB serial adapter connected for the protocol classes. A background task finds a
 * device, gets permission, then opens and configures the serial port. After that it watches for
 * the device to be removed and starts over. Received bytes go through mCallback to the single
 * registered listener, as hex text in raw mode or as text otherwise, and in raw mode the latest
 * hex chunk is also kept in sb. Each protocol class gets its own send listener that writes to
 * serialPort, and the NC2-family listeners also run a timed fast-init sequence that reads sb to
 * log a response. Connect must run first, because serialPort is assigned only once the task opens
 * a device.
 */
package com.calrerex.econtool.connection

import android.annotation.SuppressLint
import android.app.Application
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbDeviceConnection
import android.hardware.usb.UsbManager
import android.util.Log
import com.felhr.usbserial.UsbSerialDevice
import com.felhr.usbserial.UsbSerialInterface
import com.calrerex.econtool.R
import com.calrerex.econtool.protocols.nc1.nc1.Nissan_NC1
import com.calrerex.econtool.protocols.nc1.nc1_abs.Nissan_NC1_ABS
import com.calrerex.econtool.protocols.nc1.nc1_at.Nissan_NC1_AT
import com.calrerex.econtool.protocols.nc1.nc1_cvt.Nissan_NC1_CVT
import com.calrerex.econtool.protocols.nc1.nc1_srs.Nissan_NC1_SRS
import com.calrerex.econtool.protocols.nc2.nc2.Nissan_NC2
import com.calrerex.econtool.protocols.nc2.nc2.Nissan_NC2_ABS
import com.calrerex.econtool.protocols.nc2.nc2_otherecus.Nissan_NC23_OtherECUs
import com.calrerex.econtool.protocols.nc2.nc2_srs.Nissan_NC2_SRS
import com.calrerex.econtool.utils.AsyncTask
import com.calrerex.econtool.utils.Utils
import java.util.Calendar

/**
 * One instance serves every protocol class, so all the listeners below share the same serialPort
 * and sb.
 */
class USBConnection(aPP: Application) {
    /**
     * Holds the current connection task; this first instance only gives Connect a status to test
     * and is replaced before anything runs.
     */
    private var mkConn = MakeConnection()
    val app: Application
    val ctx: Context
    /**
     * Assigned only by the connection task when a device opens; any send listener used before that
     * throws UninitializedPropertyAccessException.
     */
    lateinit var serialPort: UsbSerialDevice
    /**
     * Set true only after the port is opened and configured; the task clears it once the device
     * list empties or cancellation ends the watch loop, and its watch and connect loops both
     * branch on it.
     */
    var serialPortConnected = false
    private var usbManager: UsbManager? = null
    val utils: Utils
    /**
     * Only one listener is kept, and every callback checks it for null, so events before
     * registration are dropped.
     */
    private var listener: OnDataReceivedListener? = null
    /**
     * In raw mode mCallback replaces this builder on every read, so it holds only the latest
     * chunk's hex text; the fast-init routines inspect it after their 250 ms wait.
     */
    var sb: StringBuilder = StringBuilder(3)
    /**
     * Chooses the read format in mCallback, and when false the task sets the port to 500000 baud
     * right after opening.
     */
    var rawMode = true

    //Callbacks
    /**
     * Interface for receiving events from USBConnection class.
     */
    interface OnDataReceivedListener {

        /**
         * Gets each read chunk, formatted according to rawMode.
         */
        fun fOnReceived(data: String?)

        /**
         * Called with true every second while the watched device stays connected, and with false
         * once when it is lost and on the task's first pass.
         */
        fun fOnUSBReady(bisInterfaceReady: Boolean)

    }

    /**
     * Replaces any previous listener; passing null stops delivery.
     */
    fun setOnDataReceivedListener(listener: OnDataReceivedListener?) {
        this.listener = listener
    }
    var onDataSendListenerNissan_NC2: Nissan_NC2.OnDataSendListener = object: Nissan_NC2.OnDataSendListener {
        override fun OnSend(toSend: String?) {
            // toSend must be non-null, since the !! throws otherwise; the text is converted by
            // utils.StringToByteArray before writing.
            serialPort.write(utils.StringToByteArray(toSend!!).toByteArray())
        }

        // Wake-up pulse at low baud rate, then the init bytes at 10400 baud on a fixed schedule
        override fun OnFastInit() {
            // Every wait is a deadline measured from the single start time st, not a gap after the
            // previous write: the bytes go out at about 0, 50, 55, 60, 65 and 70 ms, and a late
            // write does not push later ones back.
            val STDELAY = 50
            val STWLAY = 5
            val BTDELAY = 250
            // The baud change must come before the zero byte is written, since that byte forms the
            // wake-up pulse at this rate.
            serialPort.baudRate = 370
            var st = Calendar.getInstance().timeInMillis
            serialPort.write(byteArrayOf(0))
            // Spins with Thread.sleep(0, 0), rechecking the clock on each pass, so the thread
            // stays busy until the deadline.
            while (Calendar.getInstance().timeInMillis - st < STDELAY) {
                Thread.sleep(0, 0)
            }

            serialPort.baudRate = 10400
            serialPort.write(utils.StringToByteArray("81").toByteArray())
            while (Calendar.getInstance().timeInMillis - st < STDELAY + STWLAY) {
                Thread.sleep(0, 0)
            }

            serialPort.write(utils.StringToByteArray("10").toByteArray())
            while (Calendar.getInstance().timeInMillis - st < STDELAY + STWLAY * 2) {
                Thread.sleep(0, 0)
            }

            serialPort.write(utils.StringToByteArray("FC").toByteArray())
            while (Calendar.getInstance().timeInMillis - st < STDELAY + STWLAY * 3) {
                Thread.sleep(0, 0)
            }

            serialPort.write(utils.StringToByteArray("81").toByteArray())
            while (Calendar.getInstance().timeInMillis - st < STDELAY + STWLAY * 4) {
                Thread.sleep(0, 0)
            }

            serialPort.write(utils.StringToByteArray("0E").toByteArray())
            utils.sleepms(BTDELAY)
            // The result is only logged, and the method returns nothing either way; sb holds
            // whatever mCallback last put there from a raw-mode read.
            if (sb.contains("83")) { Log.e("EconTool RX Init OK", sb.toString()) }
        }
    }

    var onDataSendListenerNissan_NC2_ABS: Nissan_NC2_ABS.OnDataSendListener = object: Nissan_NC2_ABS.OnDataSendListener {
        override fun OnSend(toSend: String?) {
            serialPort.write(utils.StringToByteArray(toSend!!).toByteArray())
        }

        // Same init schedule; on no response retry once with a 360 baud wake-up pulse
        override fun OnFastInit() {
            // Uses the same 0, 50, 55, 60, 65 and 70 ms deadlines from st as the NC2 routine, with
            // different second and last init bytes.
            val STDELAY = 50
            val STWLAY = 5
            val BTDELAY = 250
            // Declared without a value because the retry branch resets it for its own pulse.
            var st: Long
            serialPort.baudRate = 370
            st = Calendar.getInstance().timeInMillis
            serialPort.write(byteArrayOf(0))
            while (Calendar.getInstance().timeInMillis - st < STDELAY) {
                Thread.sleep(0, 0)
            }

            serialPort.baudRate = 10400
            serialPort.write(utils.StringToByteArray("81").toByteArray())
            while (Calendar.getInstance().timeInMillis - st < STDELAY + STWLAY) {
                Thread.sleep(0, 0)
            }

            serialPort.write(utils.StringToByteArray("28").toByteArray())
            while (Calendar.getInstance().timeInMillis - st < STDELAY + STWLAY * 2) {
                Thread.sleep(0, 0)
            }

            serialPort.write(utils.StringToByteArray("FC").toByteArray())
            while (Calendar.getInstance().timeInMillis - st < STDELAY + STWLAY * 3) {
                Thread.sleep(0, 0)
            }

            serialPort.write(utils.StringToByteArray("81").toByteArray())
            while (Calendar.getInstance().timeInMillis - st < STDELAY + STWLAY * 4) {
                Thread.sleep(0, 0)
            }

            serialPort.write(utils.StringToByteArray("26").toByteArray())
            utils.sleepms(BTDELAY)
            if (sb.contains("83")) { Log.e("EconTool RX Init OK", sb.toString()) } else {
                // Retry path: a second pulse at 360 baud, then the same five init bytes in one
                // write with no 5 ms spacing, and one more 250 ms wait before sb is checked again.
                serialPort.baudRate = 360
                st = Calendar.getInstance().timeInMillis
                serialPort.write(byteArrayOf(0))
                while (Calendar.getInstance().timeInMillis - st < STDELAY) {
                    Thread.sleep(0, 0)
                }

                serialPort.baudRate = 10400
                serialPort.write(
                    utils.StringToByteArray("8128FC8126").toByteArray()
                )
                utils.sleepms(BTDELAY)
                if (sb.contains("83")) {
                    Log.e("EconTool RX Init OK", sb.toString())
                }
            }
        }

    }

    var onDataSendListenerNissan_NC2_SRS: Nissan_NC2_SRS.OnDataSendListener = object: Nissan_NC2_SRS.OnDataSendListener {
        override fun OnSend(toSend: String?) {
            serialPort.write(utils.StringToByteArray(toSend!!).toByteArray())

        }

        // Wake-up pulse at low baud rate, then the init bytes at 10400 baud on a fixed schedule
        override fun OnFastInit() {

            // STWLAY2 widens the second gap to 10 ms, yet the deadlines still come to 50, 55, 60,
            // 65 and 70 ms after st: 50+5, 50+10, 50+10+5 and 50+10+5*2.
            val STDELAY = 50
            val STWLAY = 5
            val STWLAY2 = 10
            val BTDELAY = 250

            serialPort.baudRate = 370
            var st = Calendar.getInstance().timeInMillis
            serialPort.write(byteArrayOf(0))
            while (Calendar.getInstance().timeInMillis - st < STDELAY) {
                Thread.sleep(0, 0)
            }
            serialPort.baudRate = 10400
            serialPort.write(utils.StringToByteArray("81").toByteArray())
            while (Calendar.getInstance().timeInMillis - st < STDELAY + STWLAY) {
                Thread.sleep(0, 0)
            }
            serialPort.write(utils.StringToByteArray("58").toByteArray())
            while (Calendar.getInstance().timeInMillis - st < STDELAY + STWLAY2) {
                Thread.sleep(0, 0)
            }
            serialPort.write(utils.StringToByteArray("FC").toByteArray())
            while (Calendar.getInstance().timeInMillis - st < STDELAY + STWLAY2 + STWLAY) {
                Thread.sleep(0, 0)
            }
            serialPort.write(utils.StringToByteArray("81").toByteArray())
            while (Calendar.getInstance().timeInMillis - st < STDELAY + STWLAY2 + STWLAY * 2) {
                Thread.sleep(0, 0)
            }
            serialPort.write(utils.StringToByteArray("56").toByteArray())
            utils.sleepms(BTDELAY)

            if (sb.contains("83")) {

                Log.e("EconTool RX Init OK", sb.toString())

            }
        }
    }

    var onDataSendListenerNissan_NC23_OtherECUs: Nissan_NC23_OtherECUs.OnDataSendListener = object: Nissan_NC23_OtherECUs.OnDataSendListener {
        override fun OnSend(toSend: String?) {
            serialPort.write(utils.StringToByteArray(toSend!!).toByteArray())

        }

        // Matches the SRS routine byte for byte and deadline for deadline, including the STWLAY2
        // arithmetic and the logged check of sb.
        override fun OnFastInit() {

            val STDELAY = 50
            val STWLAY = 5
            val STWLAY2 = 10
            val BTDELAY = 250

            //Interface initialization part
            serialPort.baudRate = 370
            var st = Calendar.getInstance().timeInMillis
            serialPort.write(byteArrayOf(0))
            while (Calendar.getInstance().timeInMillis - st < STDELAY) {
                Thread.sleep(0, 0)
            }
            serialPort.baudRate = 10400
            serialPort.write(utils.StringToByteArray("81").toByteArray())
            while (Calendar.getInstance().timeInMillis - st < STDELAY + STWLAY) {
                Thread.sleep(0, 0)
            }
            serialPort.write(utils.StringToByteArray("58").toByteArray())
            while (Calendar.getInstance().timeInMillis - st < STDELAY + STWLAY2) {
                Thread.sleep(0, 0)
            }
            serialPort.write(utils.StringToByteArray("FC").toByteArray())
            while (Calendar.getInstance().timeInMillis - st < STDELAY + STWLAY2 + STWLAY) {
                Thread.sleep(0, 0)
            }
            serialPort.write(utils.StringToByteArray("81").toByteArray())
            while (Calendar.getInstance().timeInMillis - st < STDELAY + STWLAY2 + STWLAY * 2) {
                Thread.sleep(0, 0)
            }
            serialPort.write(utils.StringToByteArray("56").toByteArray())
            utils.sleepms(BTDELAY)
            if (sb.contains("83")) {
                Log.e("EconTool RX Init OK", sb.toString())

            }

        }

    }

    /**
     * The NC1 listeners receive ready-made byte arrays and pass them to the port unchanged, with
     * no init sequence here.
     */
    var onDataSendListenerNissan_NC1: Nissan_NC1.OnDataSendListener = object: Nissan_NC1.OnDataSendListener {
        override fun OnSend(toSend: ByteArray?) {
            serialPort.write(toSend)
        }
    }

    /**
     * The CVT, AT, ABS and SRS listeners below do the same for their own classes.
     */
    var onDataSendListenerNissan_NC1_CVT: Nissan_NC1_CVT.OnDataSendListener = object: Nissan_NC1_CVT.OnDataSendListener {
        override fun OnSend(toSend: ByteArray?) {
            serialPort.write(toSend)
        }
    }

    var onDataSendListenerNissan_NC1_AT: Nissan_NC1_AT.OnDataSendListener = object: Nissan_NC1_AT.OnDataSendListener {
        override fun OnSend(toSend: ByteArray?) {
            serialPort.write(toSend)
        }

    }

    var onDataSendListenerNissan_NC1_ABS: Nissan_NC1_ABS.OnDataSendListener = object: Nissan_NC1_ABS.OnDataSendListener {
        override fun OnSend(toSend: ByteArray?) {
            serialPort.write(toSend)
        }

    }

    var onDataSendListenerNissan_NC1_SRS: Nissan_NC1_SRS.OnDataSendListener = object: Nissan_NC1_SRS.OnDataSendListener {
        override fun OnSend(toSend: ByteArray?) {
            serialPort.write(toSend)
        }
    }

    // Raw mode forwards received bytes as an upper-case hex string, otherwise as UTF-8 text
    private val mCallback =
        UsbSerialInterface.UsbReadCallback { arg0 ->
            if (rawMode) {
                sb = StringBuilder(3 * arg0.size)
                for (b in arg0) {
                    // %02x renders a negative Byte as its unsigned value, so 0x83 becomes 83;
                    // bytes 0x83, 0x0A give 830a, which is delivered as 830A with no separators.
                    sb.append(String.format("%02x", b))
                }
                if (listener != null)
                    listener!!.fOnReceived(sb.toString().uppercase())
        } else
        {
            if (listener != null)
                // The whole chunk is decoded as-is, and sb is not updated in this mode.
                listener!!.fOnReceived(String(arg0, 0, arg0.size))
        }
    }

    /**
     * Runs after the property initializers above; the listener objects and mCallback read utils
     * and ctx only when they are called.
     */
    init {
        app = aPP
        ctx = app.applicationContext
        utils = Utils()
    }

    /**
     * Start the USB connection task
     */
    fun Connect() {
        // A new task is created only when none is running or the running one has been cancelled,
        // so calling Connect twice never starts two connection loops.
        if (mkConn.status != AsyncTask.Status.RUNNING || mkConn.isCancelled) {
            mkConn = MakeConnection()
            mkConn.execute()
        }
    }

    /**
     * Stop the USB connection task
     */
    fun Disconnect() {

        // Only requests cancellation. The task notices it at its isCancelled checks, which can lag
        // by the sleepms in progress (up to 5 s in the permission loop), and it then closes the
        // port.
        mkConn.cancel(false)

    }

    @SuppressLint("StaticFieldLeak")
    private inner class MakeConnection : AsyncTask<Void?, Void?, Void?>() {
        /**
         * Loops until cancelled through four phases: report and watch a live connection, announce
         * its loss, wait for any USB device, then select, authorize and open one. A successful
         * open sets serialPortConnected, which ends the connect loop and sends control back to the
         * watch phase on the next outer pass.
         */
        override fun doInBackground(vararg params: Void?): Void? {
            while (!isCancelled()) {
                usbManager = ctx.getSystemService(Context.USB_SERVICE) as UsbManager
                // On the first pass serialPortConnected is still false, so this and the watch loop
                // are skipped, and the listener first hears fOnUSBReady(false).
                if (usbManager!!.deviceList.isNotEmpty() and serialPortConnected) {
                    utils.SendConnInfo(
                        app,
                        "USB " + ctx.resources.getString(R.string.connected)
                    )
                }
                // Polls once a second; removing every device or cancelling the task ends it.
                while (!isCancelled() and usbManager!!.deviceList.isNotEmpty() and serialPortConnected) {
                    if (listener != null)
                        listener!!.fOnUSBReady(serialPortConnected)
                    utils.sleepms(1000)
                }
                serialPortConnected = false
                if (listener != null)
                    listener!!.fOnUSBReady(serialPortConnected)
                // Waits for at least one device, reposting the waiting status every second.
                var enabled = !usbManager!!.deviceList.isEmpty()
                while (!enabled and !isCancelled()) {
                    //no such device
                    utils.SendConnInfo(app, ctx.resources.getString(R.string.waitingForUSB))
                    utils.sleepms(1000)
                    usbManager = ctx.getSystemService(Context.USB_SERVICE) as UsbManager
                    enabled = !usbManager!!.deviceList.isEmpty()
                }
                while (!isCancelled() and usbManager!!.deviceList.isNotEmpty() and !serialPortConnected) {
                    utils.SendConnInfo(app, ctx.resources.getString(R.string.attemptUSB))
                    // The saved choice is read on every attempt, so a changed setting applies on
                    // the next retry.
                    val selBTDev = utils.GetSPref(ctx).getString("sBTDevice", "").toString()
                    var dev: UsbDevice? = null
                    // A value starting with USBID, which covers both USBIDBYNAME and USBIDBYADR,
                    // names a specific adapter; anything else, including an empty value, takes the
                    // first device.
                    if (selBTDev.indexOf("USBID") == 0) {
                        utils.SendLogRecord(app, "USB", "DeviceList")
                        for (i in 0 until usbManager!!.deviceList.size) {
                            val elem = usbManager!!.deviceList.values
                                .elementAt(i)
                            val info = elem.manufacturerName + " " + elem.productName + " " + elem.version +
                                    "\n" + "PID: " + elem.productId + " " + "VID: " + elem.vendorId +
                                    "\n" + elem.deviceName
                            utils.SendLogRecord(app, "USB #$i", info)
                        }
                        // Builds a key for each device in the same layout as the stored choice and
                        // compares the whole string. USBIDBYNAME keys use manufacturer, product,
                        // version, PID and VID, and the other form uses deviceName. The loop does
                        // not stop at a match, so of two devices with the same key the later one
                        // is chosen; with no match dev stays null.
                        for (i in 0 until usbManager!!.deviceList.size) {
                            val elem = usbManager!!.deviceList.values
                                .elementAt(i)
                            var BTPair: String
                            if (selBTDev.indexOf("USBIDBYNAME") == 0) {
                                BTPair = "USBIDBYNAME, " + elem.manufacturerName + " " + elem.productName + " " + elem.version +
                                        "\n" + "PID: " + elem.productId + " " + "VID: " + elem.vendorId +
                                        "\n" + "00:00:00:00:00:00"
                            } else {
                                BTPair = "USBIDBYADR, " + elem.deviceName +
                                        "\n" + "00:00:00:00:00:00"
                            }
                            utils.SendLogRecord(app, "FOUND", BTPair)
                            utils.SendLogRecord(app, "NEED", selBTDev)
                            if (selBTDev == BTPair) {
                                utils.SendLogRecord(app, "Selected USB Dev Found", BTPair)
                                dev = elem
                            }
                        }
                    } else {
                        // deviceList is a map, so the device taken is whichever its values yield
                        // first.
                        dev = usbManager!!.deviceList.values.elementAt(0)
                    }
                    if (dev != null) {
                        // Permission is polled with hasPermission rather than through a broadcast
                        // receiver, re-requesting every 5 s until it is granted, the device list
                        // empties or the task is cancelled.
                        while (!isCancelled() and !usbManager!!.hasPermission(dev) and usbManager!!.deviceList.isNotEmpty()) {
                            utils.SendConnInfo(
                                app,
                                ctx.resources.getString(R.string.attemptUSBPermission)
                            )
                            // FLAG_IMMUTABLE satisfies the mutability flag that newer Android
                            // versions require for PendingIntents.
                            usbManager!!.requestPermission(
                                dev,
                                PendingIntent.getBroadcast(
                                    ctx,
                                    0,
                                    Intent("com.android.example.USB_PERMISSION"),
                                    PendingIntent.FLAG_IMMUTABLE
                                )
                            )
                            utils.sleepms(5000)
                        }
                    }

                    if (dev != null) {
                        utils.SendConnInfo(app, ctx.resources.getString(R.string.conTo) + " USB")

                        var opened: UsbDeviceConnection? = null
                        try {
                            // A null from openDevice fails the non-null declaration and is handled
                            // by the catch like any other failure.
                            val connection: UsbDeviceConnection =
                                usbManager!!.openDevice(dev)
                            opened = connection
                            // createUsbSerialDevice picks a driver for the adapter; the read
                            // callback is registered before the line settings are applied.
                            serialPort = UsbSerialDevice.createUsbSerialDevice(dev, connection)
                            if (!serialPort.open()) throw Exception("Serial port not opened")
                            serialPort.read(mCallback)
                            // Sets 8 data bits, 1 stop bit, no parity and no flow control, with
                            // DTR and RTS held low; in raw mode no baud rate is set here, and the
                            // NC2 fast-init routines set 370 and 10400 themselves.
                            serialPort.setDataBits(UsbSerialInterface.DATA_BITS_8)
                            serialPort.setStopBits(UsbSerialInterface.STOP_BITS_1)
                            serialPort.setParity(UsbSerialInterface.PARITY_NONE)
                            serialPort.setFlowControl(UsbSerialInterface.FLOW_CONTROL_OFF)
                            serialPort.setDTR(false)
                            serialPort.setRTS(false)
                            serialPortConnected = true
                            if (!rawMode) {
                                serialPort.setBaudRate(500000)
                            }
                            // The loop condition now fails because serialPortConnected is true, so
                            // control returns to the outer loop, which reports the connection.
                            continue
                        } catch (e: Exception) {
                            // retried on the next pass of the loop
                            opened?.close()
                            // After closing any connection already obtained, waits one second; the
                            // loop then repeats selection, permission and opening.
                            utils.sleepms(1000)
                            continue
                        }
                    }
                    // Reached only when no device was selected; waits before retrying the
                    // selection.
                    utils.sleepms(1000)
                }
            }
            // Runs once after cancellation; any failure here, including serialPort never having
            // been assigned, is ignored.
            try {
                serialPort.close()
            } catch (e: Exception) {
            }
            return null
        }

    }
}
