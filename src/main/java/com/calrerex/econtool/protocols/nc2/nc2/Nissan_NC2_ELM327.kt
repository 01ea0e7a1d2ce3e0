/*
 * Drives an ELM327-style adapter that talks to an engine ECU. It tries the NC3 bus setup first and
 * falls back to NC2, then polls the enabled PIDs in a background loop. The transport listeners
 * pass adapter text to checkElmAnswer, which builds strECUAnswer and clears bIsReading at the '>'
 * prompt. SendData blocks on that flag, so requests run strictly one after another, and each
 * parser must read the shared strECUAnswer right after its own SendData. ATReadData waits for the
 * interface, runs Init_NC2 (bus detection, serial check, cached or freshly scanned capability
 * lists in nc2Pids), then loops over queued broadcast commands, PID reads, transmission
 * temperature reads and learning routines. A second Bluetooth or USB serial link, kept up by its
 * own tasks, fills strSecBTUSBAnsw for older transmission units; Start launches the loop and Stop
 * cancels it together with that link.
 */
package com.calrerex.econtool.protocols.nc2.nc2

import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothSocket
import android.content.BroadcastReceiver
import android.content.Context
import android.content.IntentFilter
import android.content.SharedPreferences
import com.felhr.usbserial.UsbSerialDevice
import com.felhr.usbserial.UsbSerialInterface
import com.calrerex.econtool.connection.BTConnection
import com.calrerex.econtool.connection.WifiConnection
import com.calrerex.econtool.utils.Utils
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Intent
import android.content.pm.PackageManager
import android.hardware.usb.UsbDeviceConnection
import android.hardware.usb.UsbManager
import android.os.Build
import android.os.SystemClock
import androidx.core.app.ActivityCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.calrerex.econtool.R
import com.calrerex.econtool.utils.AsyncTask
import com.calrerex.econtool.utils.RunReceiver
import java.nio.ByteBuffer
import java.util.ArrayList
import java.util.Arrays
import java.util.Calendar
import java.util.Locale
import java.util.UUID

/**
 * Holds all connection and protocol state for one session. Its protocol methods run on the
 * ATReadData background thread, while the transport listeners, the broadcast receivers and the
 * Bluetooth and USB tasks write shared fields from other threads.
 */
class Nissan_NC2_ELM327(private val app: Application) {
    private val ctx: Context = app.applicationContext

    /**
     * Request handshake flag. SendData sets it before sending and spins until checkElmAnswer
     * clears it on the '>' prompt or a readiness callback clears it on link loss; if it is still
     * true after 2000 ms, the request timed out.
     */
    private var bIsReading = false
    /**
     * Written only by the Bluetooth and WiFi readiness callbacks. Every send and both polling
     * loops check it, so a lost link stops traffic and sends ATReadData back to waiting for the
     * interface.
     */
    private var bIsInterfaceReady = false

    /**
     * Streams of the secondary Bluetooth link to the transmission unit. MakeConnectionATBT fills
     * them, ListenATBT reads the input and SendDataATNC1 writes the output.
     */
    private var inBTstream: InputStream? = null
    private var outBTstream: OutputStream? = null
    /**
     * Raised by checkElmAnswer after six error answers in a row. SendData then clears initOK, and
     * only Init_BUS lowers it again.
     */
    private var toManyErrors = false

    // Fluid temperature for each raw byte value (index 0..255)
    private val fluidTemp = arrayOf(
            -50.0f, -45.0f, -40.0f, -35.0f, -30.0f, -27.5f, -25.0f, -22.5f, -20.0f, -18.0f, -16.0f, -14.0f,
            -12.0f, -10.0f, -8.75f, -7.5f, -6.25f, -5.0f, -3.75f, -2.5f, -1.25f, 0.0f, 0.8f, 1.7f, 2.5f, 3.3f,
            4.2f, 5.0f, 6.0f, 7.0f, 8.0f, 9.0f, 10.0f, 10.7f, 11.4f, 12.1f, 12.9f, 13.6f, 14.3f, 15.0f, 15.625f,
            16.25f, 16.875f, 17.5f, 18.125f, 18.75f, 19.375f, 20.0f, 20.625f, 21.25f, 21.875f, 22.5f, 23.125f,
            23.8f, 24.4f, 25.0f, 25.6f, 26.1f, 26.7f, 27.2f, 27.8f, 28.3f, 28.9f, 29.4f, 30.0f, 30.6f, 31.1f,
            31.7f, 32.2f, 32.8f, 33.3f, 33.9f, 34.4f, 35.0f, 35.5f, 36.0f, 36.5f, 37.0f, 37.5f, 38.0f, 38.5f,
            39.0f, 39.5f, 40.0f, 40.5f, 41.0f, 41.5f, 42.0f, 42.5f, 43.0f, 43.5f, 44.0f, 44.5f, 45.0f, 45.5f,
            45.9f, 46.4f, 46.8f, 47.3f, 47.7f, 48.2f, 48.6f, 49.1f, 49.5f, 50.0f, 50.5f, 51.0f, 51.5f, 52.0f,
            52.5f, 53.0f, 53.5f, 54.0f, 54.5f, 55.0f, 55.5f, 56.0f, 56.5f, 57.0f, 57.5f, 58.0f, 58.5f, 59.0f,
            59.5f, 60.0f, 60.5f, 61.0f, 61.5f, 62.0f, 62.5f, 63.0f, 63.5f, 64.0f, 64.5f, 65.0f, 65.6f, 66.1f,
            66.7f, 67.2f, 67.8f, 68.3f, 68.9f, 69.4f, 70.0f, 70.6f, 71.1f, 71.7f, 72.2f, 72.8f, 73.3f, 73.9f,
            74.4f, 75.0f, 75.6f, 76.1f, 76.7f, 77.2f, 77.8f, 78.3f, 78.9f, 79.4f, 80.0f, 80.625f, 81.25f,
            81.875f, 82.5f, 83.125f, 83.75f, 84.375f, 85.0f, 85.625f, 86.25f, 86.875f, 87.5f, 88.125f,
            88.75f, 89.375f, 90.0f, 90.8f, 91.7f, 92.5f, 93.3f, 94.2f, 95.0f, 95.7f, 96.4f, 97.1f, 97.9f,
            98.6f, 99.3f, 100.0f, 100.8f, 101.7f, 102.5f, 103.3f, 104.2f, 105.0f, 106.0f, 107.0f, 108.0f,
            109.0f, 110.0f, 111.0f, 112.0f, 113.0f, 114.0f, 115.0f, 116.25f, 117.5f, 118.75f, 120.0f, 121.25f,
            122.5f, 123.75f, 125.0f, 126.25f, 127.5f, 128.75f, 130.0f, 131.7f, 133.3f, 135.0f, 136.7f,
            138.3f, 140.0f, 141.7f, 143.3f, 145.0f, 147.5f, 150.0f, 152.5f, 155.0f, 157.5f, 160.0f, 162.5f,
            165.0f, 170.0f, 172.5f, 175.0f, 180.0f, 185.0f, 190.0f, 195.0f, 200.0f, 205.0f, 210.0f, 215.0f,
            220.0f, 225.0f, 230.0f, 235.0f, 240.0f, 245.0f, 250.0f, 255.0f, 260.0f)

    /**
     * Holds the PID catalogue and capability lists. The getECUInfo parsers and the polling methods
     * read and write its supportedPids, supportedAT, supportedLearnings, supportedCorrections,
     * enabledPids and ECUSerialNum directly.
     */
    private var nc2Pids: Nissan_NC2_Pids = Nissan_NC2_Pids(app)
    /**
     * Idle instance so that status and isCancelled can be read before Start; Start replaces it
     * with the running instance.
     */
    private var atReadData = ATReadData()

    /**
     * Set when the adapter's answer to 'sti' contains 'stn'. It allows the batched
     * GetEnabledValues_New path for up to 20 PIDs on the NC2 bus, and nothing in this class sets
     * it back to false.
     */
    private var gevNewEnabled = false
    /**
     * True while a ReadOnlyPids request is active. getATCVTTemp does nothing then, and a
     * SetEnabledPids broadcast clears it.
     */
    private var prohibitATRead = false
    /**
     * When true, the next ATReadData pass only probes the ECU, writes a capability summary to the
     * AutoScan preferences and then stops the task.
     */
    var ecuSearching = false

    private val utils = Utils()
    /**
     * Reassigned to the AutoScan preferences during an ECU search, so every later read and write
     * by this instance goes there.
     */
    private var sPref: SharedPreferences = utils.GetSPref(ctx)

    /**
     * Assigned by MakeConnectionATUSB. Using it before that throws; the write in SendDataATNC1 and
     * the close at the end of the USB task catch this.
     */
    lateinit var serialPort: UsbSerialDevice
    private var serialPortConnected = false
    private val ec_cmd_receiver = ec_CMD_Receiver()
    private val intFilt = IntentFilter("com.calrerex.econtool")
    /**
     * Command queue filled by ec_CMD_Receiver and drained in arrival order by RunCMDs on the
     * polling thread.
     */
    private var arCMDs = ArrayList<String>()

    /**
     * False makes the polling loop exit and Init_NC2 run again. It is cleared by a 'nodata' PID
     * answer or after too many error answers.
     */
    private var initOK = false
    /**
     * Guards the self-retry in ReadECUInfo, so a failed scan is repeated from one nesting level
     * only.
     */
    private var ecuInfoRetrying = false
    /**
     * Active test command sent by RunCMDs. Init_BUS resets it to the default for the detected bus,
     * and ec_CMD_Receiver overwrites it from the ActiveTest extra.
     */
    private var ATCMD = "303311"
    /**
     * PID commands from a ReadOnlyPids broadcast. While non-empty, the polling loop narrows
     * enabledPids to them once and then empties it.
     */
    private var ReadOnlyPids = arrayOf<String>()

    /**
     * Filled from the 1A80 or 2182 answer and put in front of the serial number, so the stored
     * serial carries both.
     */
    private var ECUSoftID = ""
    /**
     * Three correction commands, sent in order by the Correction queue entry; the receiver
     * replaces the whole array.
     */
    private var CORRCMDs = arrayOf("", "", "")
    /**
     * Routine id as hex text, spliced into the learning requests built in the polling loop.
     */
    private var LRN = ""

    /**
     * True while talking over the NC3 bus. It selects request formats, the DTC request lists and
     * the polling method, and is passed as fastMode to initAT and reinitENG.
     */
    private var nc3Mode = true
    /**
     * Transmission temperature refresh interval in seconds, read from preferences; zero disables
     * getATCVTTemp.
     */
    private var atUpdateTime = 0
    /**
     * Time in ms of the last throttled transmission read. It is reset to 0 after each init, so the
     * first read runs at once.
     */
    private var lastATUpdateTime = 0L
    private var useELM327Acceleration = false

    /**
     * Prefix for status messages; Init_BUS sets it to the detected bus.
     */
    private var strNC2orNC3 = "Nissan_NC23_ELM327: "

    private val DTCs = ArrayList<String>(0)

    /**
     * Last AC81 list definition sent by GetEnabledValues_New. Resetting it to empty forces the
     * definition to be sent again.
     */
    private var lastCMD = ""
    private var atTemp1 = 0.0f
    /**
     * Second transmission temperature. Only the NC2_AT branch writes it, so other types broadcast
     * this initial -100.
     */
    private var atTemp2 = -100.0f
    /**
     * Becomes true on the first enabled getATCVTTemp call; from then on the broadcast values carry
     * the transmission temperatures.
     */
    private var atTempEnable = false

    /**
     * Count of consecutive error or nodata answers; any other prompt-terminated answer resets it.
     */
    private var noDataCount = 0
    /**
     * Transmission type string from the ATCVTType preference. The detection branches in
     * getATCVTTemp overwrite it and store the result.
     */
    private var atType = ""
    private var atCVTInterface = ""
    private var atCVTBTDev = ""
    private var LRNIsStarted = false
    /**
     * Minimum polling cycle in ms, 25 times the UpdateTimeLimit preference; the default 4 gives
     * 100 ms.
     */
    private var updateTimeLimit = 0
    /**
     * These task instances are replaced, never re-executed, whenever their status is not RUNNING.
     */
    private var listenBT = ListenATBT()
    private var mkConnATBT = MakeConnectionATBT()
    private var mkConnATUSB = MakeConnectionATUSB()

    /**
     * Parsed from the 'name\naddress' string in ConnectATBT. The address also filters the
     * disconnect broadcasts.
     */
    private var sBTDeviceName: String? = null
    private var sBTDeviceAdrr: String? = null

    private var baBT: BluetoothAdapter? = null
    private var device: BluetoothDevice? = null
    private var clientBTSocket: BluetoothSocket? = null

    /**
     * SendData passes each request through OnSend and then waits for checkElmAnswer to collect the
     * answer arriving from the transport.
     */
    interface OnDataSendListener {
        @Throws(IOException::class) fun OnSend(aData: String?)
    }

    private var listener: OnDataSendListener? = null
    /**
     * Shared answer buffer. SendData clears it, checkElmAnswer appends to it from the transport
     * thread, and the parsers read it and often trim it in place, so it must be consumed before
     * the next SendData.
     */
    private var strECUAnswer: String =""

    private val brBTDeviceDisconnectListener: BroadcastReceiver = BRBTDeviceDisconnectListener()

    /**
     * Hex text received from the secondary transmission link. Both writers keep it to roughly 256
     * chars by dropping the oldest half.
     */
    private var strSecBTUSBAnsw = ""
    private var sb = StringBuilder(3)

    /**
     * Received text goes to checkElmAnswer. A not-ready report clears bIsReading, so a waiting
     * SendData returns at once and records NO DATA.
     */
    var onDataReceivedListener_BT = object : BTConnection.OnDataReceivedListener {
        override fun fOnReceived(s: String?) {
            checkElmAnswer(s!!)
        }

        override fun fOnBTReady(bBTReady: Boolean) {
            bIsInterfaceReady = bBTReady
            if(!bIsInterfaceReady) bIsReading = false
        }
    }
    /**
     * Same contract as the Bluetooth listener, for the WiFi transport.
     */
    var onDataReceivedListener_WIFI = object : WifiConnection.OnDataReceivedListener {
        override fun fOnReceived(s: String?) {
            checkElmAnswer(s!!)
        }

        override fun fOnWIFIReady(bWIFIReady: Boolean) {
            bIsInterfaceReady = bWIFIReady
            if(!bIsInterfaceReady) bIsReading = false
        }
    }

    // Collects received USB bytes as upper-case hex; keeps the buffer from growing past 256 chars
    private val mCallback =
        UsbSerialInterface.UsbReadCallback { bytes ->
            sb = StringBuilder(bytes.size * 3)
            // Each byte becomes two hex digits; for example, bytes 0xFF and 0x01 give 'FF01' after
            // upper-casing.
            for (b in bytes) sb.append(String.format("%02x", b))
            strSecBTUSBAnsw += sb.toString().uppercase()
            // Once the buffer exceeds 256 chars, the oldest 128 are dropped; a 260-char buffer,
            // for example, keeps its newest 132 chars.
            if(strSecBTUSBAnsw.length>256) strSecBTUSBAnsw = strSecBTUSBAnsw.substring(128)

        }

    fun setOnDataSendListener(li: OnDataSendListener?) {
        listener = li
    }

    /**
     * Blocking request. It clears strECUAnswer, hands the text to the listener, then polls every
     * millisecond until checkElmAnswer or a link drop clears bIsReading, or 2000 ms pass. After
     * cancellation or while the interface is down nothing is sent, and strECUAnswer keeps its
     * previous content.
     */
    fun SendData(data: String) {
        // NC3 requests are sent without the trailing "0401"
        val s = if (nc3Mode && data.indexOf("0401") == data.length - 4) data.replace("0401", "") else data
        // The log shows the text before NC3 trimming. The trim applies only when the first '0401'
        // is the last four characters: '2212010401' is sent as '221201', while '218104011' goes
        // out unchanged.
        utils.SendLogRecord(app, "Nissan", "TX: $data")
        if (!atReadData.isCancelled && bIsInterfaceReady) {
            if (bIsInterfaceReady) {
                // Set before sending, so an answer that arrives at once is already collected by
                // checkElmAnswer.
                bIsReading = true
                strECUAnswer = ""
                listener?.OnSend(s)
                var timeStart = Calendar.getInstance().timeInMillis
                var ellapsedTime = 0
                while (bIsReading && bIsInterfaceReady && ellapsedTime < 2000) {
                    Thread.sleep(1)
                    ellapsedTime = (Calendar.getInstance().timeInMillis - timeStart).toInt()
                }
                // Still reading here means timeout or link loss. The fixed 'NO DATA' text then
                // reaches the callers, which find none of their answer markers in it.
                if (bIsReading) {
                    strECUAnswer = "NO DATA"
                }
            } else {
                strECUAnswer = "NO DATA"
            }
            // Too many error answers mark the session as uninitialised, so the polling loop exits
            // and Init_NC2 runs again.
            if (bIsInterfaceReady && toManyErrors) {
                initOK = false
            }
        }
    }

    /**
     * Sends hex text to the transmission unit over the secondary link, one byte at a time, waiting
     * about 60 ms after each byte; '5A03F0' is three writes taking roughly 180 ms. It does not
     * wait for an answer, so callers sleep and then inspect strSecBTUSBAnsw.
     */
    fun SendDataATNC1(CMD: String) {
        if (!atReadData.isCancelled && bIsInterfaceReady) {
            val data = utils.StringToByteArray(CMD)
            utils.SendLogRecord(app, "ATCVTNC1", "TX: $CMD")
            for (x in data.indices) {
                val db = byteArrayOf(data[x])
                // An empty or unknown interface string sends nothing but still waits after each
                // byte.
                when (atCVTInterface) {
                    "BT" -> try {
                        if (outBTstream != null) {
                            outBTstream!!.write(db)
                        }
                    } catch (eb: Exception) {
                        // A failed Bluetooth write closes the socket, which makes the
                        // MakeConnectionATBT loop reconnect.
                        if (clientBTSocket != null) {
                            clientBTSocket!!.close()
                        }
                    }
                    "USB", "WIFI" -> try {
                        serialPort.write(db)
                    } catch (ec: Exception) {
                        // A failed USB or WiFi write marks the port as disconnected, so
                        // MakeConnectionATUSB opens it again.
                        serialPortConnected = false
                    }
                }
                var timeStart = Calendar.getInstance().timeInMillis
                var ellapsedTime = 0
                while (ellapsedTime < 60) {
                    Thread.sleep(1)
                    ellapsedTime = (Calendar.getInstance().timeInMillis - timeStart).toInt()
                }
            }
        }
    }

    /**
     * Called from the transport thread for each chunk. Text is appended only while a request is
     * pending, but the cleanup below runs on every chunk. Example: chunks '0: 62 12 01' and '1: 05
     * >' end as '62120105', with bIsReading false.
     */
    fun checkElmAnswer(Data: String) {
        if (bIsReading) {
            strECUAnswer = "$strECUAnswer$Data"
        }
        strECUAnswer = strECUAnswer.replace(" ", "").replace("\n", "").replace("\r", "")

        // drop everything before the first multi-frame line
        if (strECUAnswer.contains("0:")) {
            // Drops anything in front of the first '0:' frame label of a multi-frame answer.
            strECUAnswer = strECUAnswer.substring(strECUAnswer.indexOf("0:"))
        }
        // Frame labels '0:' to 'G:' are removed wherever they occur in the buffer, joining the
        // frames into one hex string.
        strECUAnswer = strECUAnswer.replace("0:", "")
        strECUAnswer = strECUAnswer.replace("1:", "")
        strECUAnswer = strECUAnswer.replace("2:", "")
        strECUAnswer = strECUAnswer.replace("3:", "")
        strECUAnswer = strECUAnswer.replace("4:", "")
        strECUAnswer = strECUAnswer.replace("5:", "")
        strECUAnswer = strECUAnswer.replace("6:", "")
        strECUAnswer = strECUAnswer.replace("7:", "")
        strECUAnswer = strECUAnswer.replace("8:", "")
        strECUAnswer = strECUAnswer.replace("9:", "")
        strECUAnswer = strECUAnswer.replace("A:", "")
        strECUAnswer = strECUAnswer.replace("B:", "")
        strECUAnswer = strECUAnswer.replace("C:", "")
        strECUAnswer = strECUAnswer.replace("D:", "")
        strECUAnswer = strECUAnswer.replace("E:", "")
        strECUAnswer = strECUAnswer.replace("F:", "")
        strECUAnswer = strECUAnswer.replace("G:", "")
        // The adapter's overflow notice is removed, so only hex data and the prompt remain.
        strECUAnswer = strECUAnswer.replace("BUFFERFULL", "")


        //data is complete
        if (strECUAnswer.contains(">")) {
            // The '>' prompt ends the answer: it is logged, removed, and the waiting SendData is
            // released.
            utils.SendLogRecord(app, "Nissan", "RX: $strECUAnswer")
            strECUAnswer = strECUAnswer.replace(">", "")

            bIsReading = false
            // Counts from 0 to 4 are incremented. The sixth consecutive error answer, seen with
            // the count at 5, sets toManyErrors and restarts the count.
            if (strECUAnswer.lowercase().contains("nodata") ||
                strECUAnswer.lowercase().contains("error")
            ) {
                if (noDataCount < 5) {
                    noDataCount++
                } else {
                    toManyErrors = true
                    noDataCount = 0
                }
            } else {
                noDataCount = 0
            }
        }
    }

    /**
     * Has no effect while the loop runs. It registers the command receiver and the trip computer
     * and log writer receivers on the same action, starts a new ATReadData, loads trip values and
     * reads the acceleration and update interval settings.
     */
    fun Start() {
        if (atReadData.status != AsyncTask.Status.RUNNING) {
            LocalBroadcastManager.getInstance(ctx).registerReceiver(ec_cmd_receiver, intFilt)
            LocalBroadcastManager.getInstance(ctx).registerReceiver(nc2Pids.tripComp.br_tc_ec_cmd_receiver, intFilt)
            LocalBroadcastManager.getInstance(ctx).registerReceiver(nc2Pids.tripComp.logWriter.br_tc_ec_cmd_receiver, intFilt)
            atReadData = ATReadData()
            atReadData.execute()
            nc2Pids.tripComp.LoadTripsValues()
            useELM327Acceleration = sPref.getBoolean("UseElm327Acceleration", false)
            // Writes the default 4 once, so the cycle limit becomes 4 * 25 = 100 ms.
            if (!sPref.contains("UpdateTimeLimit")) {
                sPref.edit().putInt("UpdateTimeLimit", 4).commit()
            }
            updateTimeLimit = sPref.getInt("UpdateTimeLimit", 0) * 25
        }
    }

    /**
     * Requests cancellation without interrupting; the loops see isCancelled at their next check,
     * and SendData stops sending. Each unregister is wrapped so that a receiver that is not
     * registered does not abort the rest of the shutdown.
     */
    @Throws(IOException::class)
    fun Stop() {
        atReadData.cancel(false)
        DisconnectATBT()
        try {
            LocalBroadcastManager.getInstance(ctx).unregisterReceiver(ec_cmd_receiver)
        } catch (ignored: Exception) {
        }
        try {
            LocalBroadcastManager.getInstance(ctx).unregisterReceiver(nc2Pids.tripComp.br_tc_ec_cmd_receiver)
        } catch (ignored: Exception) {
        }
        try {
            LocalBroadcastManager.getInstance(ctx).unregisterReceiver(nc2Pids.tripComp.logWriter.br_tc_ec_cmd_receiver)
        } catch (ignored: Exception) {
        }
    }

    /**
     * Probes the NC3 setup first and falls back to the NC2 setup. It returns true with nc3Mode,
     * strNC2orNC3 and ATCMD set for the bus that answered. Each attempt starts with an adapter
     * reset and needs 'ok' in the answer to the next command, otherwise it returns false at once.
     */
    private fun Init_BUS(): Boolean {
        lastCMD = ""
        utils.SendConnInfo(app, "Nissan_NC23_ELM327: NC3 bus init")
        nc3Mode = true
        strNC2orNC3 = "Nissan_NC3_ELM327: "
        toManyErrors = false
        SendData("ATZ")
        SendData("ATAL")
        if (!strECUAnswer.lowercase().contains("ok")) {
            return false
        }
        SendData("ATE0")
        SendData("ATSP6")
        SendData("ATSH7E0")
        SendData("ATFCSH7E0")
        SendData("ATCRA7E8")
        SendData("ATAR")
        SendData("ATFCSD300000")
        SendData("ATFCSM1")
        SendData("ATST64")
        SendData("ATSW00")
        SendData("ATAT0")
        // The NC3 bus counts as found when this request gets '50C0'. That is the request's service
        // byte plus 0x40, the same rule as for the other positive answers matched in this class,
        // such as 22 to 62.
        SendData("10C0")
        if (strECUAnswer.contains("50C0")) {
            strNC2orNC3 = "Nissan_NC3_ELM327: "
            ATCMD = "303311"
            nc3Mode = true
            return true
        }
        // NC3 did not answer, so the adapter is reset again and set up for the NC2 bus.
        utils.SendConnInfo(app, "Nissan_NC23_ELM327: NC2 bus init")
        nc3Mode = false
        strNC2orNC3 = "Nissan_NC2_ELM327: "
        toManyErrors = false
        SendData("ATZ")
        SendData("ATAL")
        if (!strECUAnswer.lowercase().contains("ok")) {
            return false
        }
        SendData("ATE0")
        SendData("ATSP5")
        SendData("ATSH8110FC")
        SendData("ATAR")
        SendData("ATST64")
        SendData("ATSW00")
        SendData("ATAT0")
        SendData("81")
        SendData("2212010401")
        // A positive '621201' answer to the 2212010401 read confirms the NC2 bus.
        if (strECUAnswer.contains("621201")) {
            strNC2orNC3 = "Nissan_NC2_ELM327: "
            ATCMD = "303300FF"
            nc3Mode = false
            // STN based adapters name themselves in the answer to "sti"
            SendData("sti")
            if (strECUAnswer.lowercase().contains("stn")) {
                gevNewEnabled = true
            }
            // Clearing lastCMD forces the AC81 list definition to be sent again after any bus
            // init.
            lastCMD = ""
            return true
        }
        lastCMD = ""
        return false
    }

    /**
     * Runs Init_BUS, checks that the ECU answers 2212010401, reads the serial number and compares
     * it with the stored ECUSerialNum. A match reloads the capability lists from preferences; a
     * mismatch runs the full ReadECUInfo scan. Returns false when the bus init or either check
     * fails.
     */
    private fun Init_NC2(): Boolean {
        var string1: String
        if (Init_BUS()) {
            SendData("2212010401")
            if (!strECUAnswer.contains("621201")) {
                return false
            }
            ReadECUSerialNum()
            utils.SendLogRecord(app, "ScannedSN", nc2Pids.ECUSerialNum)

            SendData("2212010401")
            if (!strECUAnswer.contains("621201")) {
                return false
            }
            string1 = sPref.getString("ECUSerialNum", "no serial num")!!
            utils.SendLogRecord(app, "LoadedSN", string1)
            // A stored serial that differs, or the 'no serial num' default on first use, leads to
            // a full scan.
            if (string1 != nc2Pids.ECUSerialNum) {
                ReadECUInfo()
            } else {
                nc2Pids.ReadEnabledPids()
                nc2Pids.ReadSupportedAT()
                nc2Pids.ReadSupportedLearnings()
                nc2Pids.ReadSupportedCorrections()
                nc2Pids.ReadSupportedPidsAndNames()
                //re-read the ECU info if the stored settings are incomplete
                if (!nc2Pids.supportedPids.contains("2212010401") ||
                    !nc2Pids.supportedAT.contains("3001") ||
                    !(nc2Pids.supportedLearnings.contains("3103") ||
                            nc2Pids.supportedLearnings.contains("3106"))
                ) {
                    // The cache counts as incomplete when the check PID, actuator test 3001, or
                    // both learnings 3103 and 3106 are missing.
                    utils.SendLogRecord(app, "Warning", "BAD Pids or AT or learning")
                    ReadECUInfo()
                }
            }
            nc2Pids.prevTime = 0
            // After init, the adapter switches to ATAT2 and ATST32 for polling, replacing the
            // ATAT0 and ATST64 used while probing.
            SendData("ATAT2")
            SendData("ATST32")
            lastCMD = ""
            return true
        }
        return false
    }

    // Reads the ECU answer for the given command and fills in supported PIDs, AT commands,
    // learnings, corrections and the ECU software ID and serial number.
    private fun getECUInfo(ECUCmd: String) {
        // Parses strECUAnswer, which must still hold the answer to ECUCmd, and trims it as a side
        // effect. Bitmaps are two 16-bit words after the echoed header. Bit 0x8000 of the first
        // word means block start + 1, down to 0x0001 meaning + 16; the second word covers + 17 to
        // + 31.
        var i: Int
        var pidCMD: String
        var tmpsup: String

        //*********** check supported PIDS *****************
        if (ECUCmd == "2211000401" || ECUCmd == "2211200401" || ECUCmd == "2211400401" || ECUCmd == "2211600401" ||
            ECUCmd == "2212000401" || ECUCmd == "2212200401" || ECUCmd == "2212400401" || ECUCmd == "2212600401" ||
            ECUCmd == "2213000401" || ECUCmd == "2213200401" || ECUCmd == "2213400401" || ECUCmd == "2213600401" ||
            ECUCmd == "2214000401" || ECUCmd == "2214200401" || ECUCmd == "2214400401" || ECUCmd == "2214600401" ||
            ECUCmd == "2215000401" || ECUCmd == "2215200401" || ECUCmd == "2215400401" || ECUCmd == "2215600401") {
            // For PID blocks the answer must contain 62 followed by command digits 2..3;
            // '2211200401' expects '6211'. It also needs at least 14 hex chars: 6 header chars
            // plus two 4-digit masks.
            tmpsup = ECUCmd.substring(2, 4)               //answer start
            val tmpsup2 = "62$tmpsup"               //answer it takes from ECU + start

            //current answer have expect repsonse start
            if (strECUAnswer.indexOf(tmpsup2) >= 0) {
                strECUAnswer = strECUAnswer.substring(strECUAnswer.indexOf(tmpsup2))
                if (strECUAnswer.length >= 14) {                                //and all what we need
                    val header = ECUCmd.substring(0, 4)                   //command header
                    val pcid: String = ECUCmd.substring(4, 6)                   //get first data of CMD
                    // Block start as a number; '20' from '2211200401' gives 32.
                    val pcidHex: Int = pcid.toInt(16)                            //get it in Integer form

                    //get previous array OR create new one
                    var tmpPids: ArrayList<String> = ArrayList<String>()
                    // supportedPids must have at least one element. An empty first element counts
                    // as no list; otherwise the list is kept and extended without removing
                    // duplicates.
                    if (nc2Pids.supportedPids[0] != "") {
                        tmpPids = nc2Pids.supportedPids.toCollection(ArrayList<String>())
                    }
                    tmpsup = strECUAnswer.substring(6, 10)

                    try {
                        // A non-hex first mask adds no PIDs from that word.
                        i = tmpsup.toInt(16)
                    } catch (ex: Exception) {
                        i = 0
                    }
                    // For the 2212 block, bit 0x80 is forced on. That is j = 9, so '2212090401' is
                    // always listed.
                    if (ECUCmd == "2212000401") i = i or 0x80
                    var j: Int = 1
                    // Example: block 00 with first mask 'C000' sets j = 1 and 2, adding
                    // '2211010401' and '2211020401' under the 2211 header.
                    while (j < 17) {
                        // each set bit marks a supported PID
                        if (((0x1 shl (16 - j)) and i) != 0) {
                            pidCMD = "$header" + utils.ByteToHexStr(utils.ItoB(pcidHex + j)) + "0401"
                            tmpPids.add(pidCMD)
                        }
                        j++
                    }
                    // The second word starts 16 above the block start; for block 20 it yields
                    // offsets 0x31 to 0x3F.
                    val newpcidHex = pcidHex + 16                     //offset for the second mask

                    //LAST 2 bytes
                    tmpsup = strECUAnswer.substring(10, 14)
                    val intmpsup3: Int = tmpsup.toInt(16)
                    j = 1
                    // j stops at 15, so bit 0x0001 of the second word, block start + 32, never
                    // adds a PID. That value is the start of the next block request.
                    while (j < 16) {
                        if (((0x1 shl (16 - j)) and intmpsup3) != 0) {
                            pidCMD = "$header" + utils.ByteToHexStr(utils.ItoB(newpcidHex + j)) + "0401"
                            tmpPids.add(pidCMD)
                        }
                        j++
                    }

                    //store back (only if needet)
                    if (tmpPids.size > 0) {
                        nc2Pids.supportedPids = tmpPids.toTypedArray()
                    }
                }
            }
        }

        //*********** READ AT PIDS *****************
        if ((ECUCmd == "30000401" || ECUCmd == "30200401" || ECUCmd == "30400401" || ECUCmd == "30600401")
            && strECUAnswer.indexOf("70") >= 0) {
            // Actuator test bitmaps follow '70' and the block byte, taking the first '70' anywhere
            // in the buffer as the start. Entries are 30 plus the hex offset, without the 0401
            // suffix; bit 0x8000 in block 00 gives '3001'.
            strECUAnswer = strECUAnswer.substring(strECUAnswer.indexOf("70"))

            if (strECUAnswer.length >= 12) {
                val Acmd: String = ECUCmd.substring(0, 2)                   //command header
                val cidStr: String = ECUCmd.substring(2, 4)                   //get first data of CMD
                val cidDec: Int = cidStr.toInt(16)                            //get it in Integer form

                //get previous array OR create new one
                var Temp: ArrayList<String> = ArrayList<String>()
                // Same rule as for supportedPids: at least one element, and an empty first element
                // means no list.
                if (nc2Pids.supportedAT[0] != "") {
                    Temp = nc2Pids.supportedAT.toCollection(ArrayList<String>())
                }

                //FIRST 2 bytes
                tmpsup = strECUAnswer.substring(4, 8)
                try {
                    i = tmpsup.toInt(16)
                } catch (ex: Exception) {
                    i = 0
                }
                var j: Int = 1
                while (j < 17) {
                    if (((0x1 shl (16 - j)) and i) != 0) {
                        pidCMD = "$Acmd" + utils.ByteToHexStr(utils.ItoB(cidDec + j))
                        Temp.add(pidCMD)
                    }
                    j++
                }
                val newcidDec = cidDec + 16

                //LAST 2 bytes
                tmpsup = strECUAnswer.substring(8, 12)
                val intmpsup3: Int= tmpsup.toInt(16)
                j = 1
                while (j < 16) {
                    if (((0x1 shl (16 - j)) and intmpsup3) != 0) {
                        pidCMD = "$Acmd" + utils.ByteToHexStr(utils.ItoB(newcidDec + j))
                        Temp.add(pidCMD)
                    }
                    j++
                }
                if (Temp.size > 0) {
                    nc2Pids.supportedAT = Temp.toTypedArray()
                }
            }
        }

        //*********** READ LEARNING PIDS *****************
        if ((ECUCmd == "31000401") && strECUAnswer.indexOf("71") >= 0) {
            // Learning routines use the same layout after '71', giving entries such as '3103'.
            strECUAnswer = strECUAnswer.substring(strECUAnswer.indexOf("71"))

            if (strECUAnswer.length >= 12) {
                val Acmd: String = ECUCmd.substring(0, 2)                   //command header
                val cidStr: String = ECUCmd.substring(2, 4)                   //get first data of CMD
                val cidDec: Int = cidStr.toInt(16)                            //get it in Integer form

                //get previous array OR create new one
                var Temp: ArrayList<String> = ArrayList<String>()
                if (nc2Pids.supportedLearnings[0] != "") {
                    Temp = nc2Pids.supportedLearnings.toCollection(ArrayList<String>())
                }

                //FIRST 2 bytes
                tmpsup = strECUAnswer.substring(4, 8)
                try {
                    i = tmpsup.toInt(16)
                } catch (ex: Exception) {
                    i = 0
                }
                var j: Int = 1
                while (j < 17) {
                    if (((0x1 shl (16 - j)) and i) != 0) {
                        pidCMD = "$Acmd" + utils.ByteToHexStr(utils.ItoB(cidDec + j))
                        Temp.add(pidCMD)
                    }
                    j++
                }
                val newcidDec = cidDec + 16

                //LAST 2 bytes
                tmpsup = strECUAnswer.substring(8, 12)
                val intmpsup3: Int= tmpsup.toInt(16)
                j = 1
                while (j < 16) {
                    if (((0x1 shl (16 - j)) and intmpsup3) != 0) {
                        pidCMD = "$Acmd" + utils.ByteToHexStr(utils.ItoB(newcidDec + j))
                        Temp.add(pidCMD)
                    }
                    j++
                }
                if (Temp.size > 0) {
                    nc2Pids.supportedLearnings = Temp.toTypedArray()
                }
            }
        }

        //*********** READ CORRECTIONS *****************
        if ((ECUCmd == "3B000401") && strECUAnswer.indexOf("7B") >= 0) {
            // Corrections use the same layout after '7B', giving entries such as '3B01'.
            strECUAnswer = strECUAnswer.substring(strECUAnswer.indexOf("7B"))

            if (strECUAnswer.length >= 12) {
                val Acmd: String = ECUCmd.substring(0, 2)                   //command header
                val cidStr: String = ECUCmd.substring(2, 4)                   //get first data of CMD
                val cidDec: Int = cidStr.toInt(16)                            //get it in Integer form

                //get previous array OR create new one
                var Temp: ArrayList<String> = ArrayList<String>()
                if (nc2Pids.supportedCorrections[0] != "") {
                    Temp = nc2Pids.supportedCorrections.toCollection(ArrayList<String>())
                }

                //FIRST 2 bytes
                tmpsup = strECUAnswer.substring(4, 8)
                try {
                    i = tmpsup.toInt(16)
                } catch (ex: Exception) {
                    i = 0
                }
                var j: Int = 1
                while (j < 17) {
                    if (((0x1 shl (16 - j)) and i) != 0) {
                        pidCMD = "$Acmd" + utils.ByteToHexStr(utils.ItoB(cidDec + j))
                        Temp.add(pidCMD)
                    }
                    j++
                }
                val newcidDec = cidDec + 16

                //LAST 2 bytes
                tmpsup = strECUAnswer.substring(8, 12)
                val intmpsup3: Int= tmpsup.toInt(16)
                j = 1
                while (j < 16) {
                    if (((0x1 shl (16 - j)) and intmpsup3) != 0) {
                        pidCMD = "$Acmd" + utils.ByteToHexStr(utils.ItoB(newcidDec + j))
                        Temp.add(pidCMD)
                    }
                    j++
                }
                if (Temp.size > 0) {
                    nc2Pids.supportedCorrections = Temp.toTypedArray()
                }
            }
        }

        //ECU SOFTWARE ID
        if ((ECUCmd == "1A80") && strECUAnswer.indexOf("5A") >= 0) {
            // NC2 software id: the four hex chars after '5A'; '5A1234' gives '1234'. A shorter
            // answer keeps the old id.
            strECUAnswer = strECUAnswer.substring(strECUAnswer.indexOf("5A"))
            if (strECUAnswer.length >= 6) {
                ECUSoftID = strECUAnswer.substring(2, 6)
            }
        }

        //ECU SERIAL NUM
        if ((ECUCmd == "1A81") && strECUAnswer.indexOf("5A") >= 0) {
            strECUAnswer = strECUAnswer.substring(strECUAnswer.indexOf("5A"))
            if (strECUAnswer.length >= 14) {
                // The serial is the software id followed by the 12 hex chars after '5A'. It needs
                // at least 14 chars, otherwise the old serial stays.
                nc2Pids.ECUSerialNum = ECUSoftID + strECUAnswer.substring(2, 14)
            }
        }

        //********** LAST check ****************************
        if (ECUCmd == "2182") {
            // NC3 keeps the whole first 8 chars, '6182' prefix included, as the software id, and
            // only when the answer starts with '6182'; a negative answer leaves the old id.
            if (strECUAnswer.length >= 8) {
                strECUAnswer = strECUAnswer.substring(0, 8)                           // 6182+softID
            }
            if (strECUAnswer.indexOf("6182") == 0) {
                ECUSoftID = strECUAnswer
            }
        }
        if (ECUCmd == "2183") {
            // The NC3 serial is the software id plus the first 22 chars of the answer, which must
            // start with '6183'.
            if (strECUAnswer.length >= 22) {
                strECUAnswer = strECUAnswer.substring(0, 22)                          // 6183+serialNr
            }
            if (strECUAnswer.indexOf("6183") == 0) {
                nc2Pids.ECUSerialNum = ECUSoftID + strECUAnswer
            }
        }}


    /**
     * Full capability scan. It clears stored info, walks 20 PID blocks, 4 actuator test blocks,
     * the learning block and the correction block, then reads the serial. After each block the
     * 2212010401 probe is sent; any probe without '621201' marks the scan as failed. Each list is
     * saved to preferences once its group is done.
     */
    private fun ReadECUInfo() {
        var bisOK = true

        utils.removeECUInfo(app)

        utils.SendConnInfo(app, strNC2orNC3 + ctx.resources.getString(R.string.gettingAvailableValues))

        // A "621201" answer tells the ECU is still responding; any miss marks the read as failed
        SendData("2212010401")
        // Each getECUInfo call must come directly after its own SendData, because the next request
        // replaces strECUAnswer.
        if (strECUAnswer.contains("621201")) bisOK = true else bisOK = false
        SendData("2211000401")
        getECUInfo("2211000401")
        SendData("2212010401")
        if (!strECUAnswer.contains("621201")) bisOK = false
        utils.SendConnInfo(app, strNC2orNC3 + ctx.resources.getString(R.string.gettingAvailableValues) + " 5%")
        SendData("2211200401")
        getECUInfo("2211200401")
        SendData("2212010401")
        if (!strECUAnswer.contains("621201")) bisOK = false
        utils.SendConnInfo(app, strNC2orNC3 + ctx.resources.getString(R.string.gettingAvailableValues) + " 10%")
        SendData("2211400401")
        getECUInfo("2211400401")
        SendData("2212010401")
        if (!strECUAnswer.contains("621201")) bisOK = false
        utils.SendConnInfo(app, strNC2orNC3 + ctx.resources.getString(R.string.gettingAvailableValues) + " 15%")
        SendData("2211600401")
        getECUInfo("2211600401")
        SendData("2212010401")
        if (!strECUAnswer.contains("621201")) bisOK = false
        utils.SendConnInfo(app, strNC2orNC3 + ctx.resources.getString(R.string.gettingAvailableValues) + " 20%")
        SendData("2212000401")
        getECUInfo("2212000401")
        SendData("2212010401")
        if (!strECUAnswer.contains("621201")) bisOK = false
        utils.SendConnInfo(app, strNC2orNC3 + ctx.resources.getString(R.string.gettingAvailableValues) + " 25%")
        SendData("2212200401")
        getECUInfo("2212200401")
        SendData("2212010401")
        if (!strECUAnswer.contains("621201")) bisOK = false
        utils.SendConnInfo(app, strNC2orNC3 + ctx.resources.getString(R.string.gettingAvailableValues) + " 30%")
        SendData("2212400401")
        getECUInfo("2212400401")
        SendData("2212010401")
        if (!strECUAnswer.contains("621201")) bisOK = false
        utils.SendConnInfo(app, strNC2orNC3 + ctx.resources.getString(R.string.gettingAvailableValues) + " 35%")
        SendData("2212600401")
        getECUInfo("2212600401")
        SendData("2212010401")
        if (!strECUAnswer.contains("621201")) bisOK = false
        utils.SendConnInfo(app, strNC2orNC3 + ctx.resources.getString(R.string.gettingAvailableValues) + " 40%")
        SendData("2213000401")
        getECUInfo("2213000401")
        SendData("2212010401")
        if (!strECUAnswer.contains("621201")) bisOK = false
        utils.SendConnInfo(app, strNC2orNC3 + ctx.resources.getString(R.string.gettingAvailableValues) + " 45%")
        SendData("2213200401")
        getECUInfo("2213200401")
        SendData("2212010401")
        if (!strECUAnswer.contains("621201")) bisOK = false
        utils.SendConnInfo(app, strNC2orNC3 + ctx.resources.getString(R.string.gettingAvailableValues) + " 50%")
        SendData("2213400401")
        getECUInfo("2213400401")
        SendData("2212010401")
        if (!strECUAnswer.contains("621201")) bisOK = false
        utils.SendConnInfo(app, strNC2orNC3 + ctx.resources.getString(R.string.gettingAvailableValues) + " 55%")
        SendData("2213600401")
        getECUInfo("2213600401")
        SendData("2212010401")
        if (!strECUAnswer.contains("621201")) bisOK = false
        utils.SendConnInfo(app, strNC2orNC3 + ctx.resources.getString(R.string.gettingAvailableValues) + " 60%")
        SendData("2214000401")
        getECUInfo("2214000401")
        SendData("2212010401")
        if (!strECUAnswer.contains("621201")) bisOK = false
        utils.SendConnInfo(app, strNC2orNC3 + ctx.resources.getString(R.string.gettingAvailableValues) + " 65%")
        SendData("2214200401")
        getECUInfo("2214200401")
        SendData("2212010401")
        if (!strECUAnswer.contains("621201")) bisOK = false
        utils.SendConnInfo(app, strNC2orNC3 + ctx.resources.getString(R.string.gettingAvailableValues) + " 70%")
        SendData("2214400401")
        getECUInfo("2214400401")
        SendData("2212010401")
        if (!strECUAnswer.contains("621201")) bisOK = false
        utils.SendConnInfo(app, strNC2orNC3 + ctx.resources.getString(R.string.gettingAvailableValues) + " 75%")
        SendData("2214600401")
        getECUInfo("2214600401")
        SendData("2212010401")
        if (!strECUAnswer.contains("621201")) bisOK = false
        utils.SendConnInfo(app, strNC2orNC3 + ctx.resources.getString(R.string.gettingAvailableValues) + " 80%")
        SendData("2215000401")
        getECUInfo("2215000401")
        SendData("2212010401")
        if (!strECUAnswer.contains("621201")) bisOK = false
        utils.SendConnInfo(app, strNC2orNC3 + ctx.resources.getString(R.string.gettingAvailableValues) + " 85%")
        SendData("2215200401")
        getECUInfo("2215200401")
        SendData("2212010401")
        if (!strECUAnswer.contains("621201")) bisOK = false
        utils.SendConnInfo(app, strNC2orNC3 + ctx.resources.getString(R.string.gettingAvailableValues) + " 90%")
        SendData("2215400401")
        getECUInfo("2215400401")
        SendData("2212010401")
        if (!strECUAnswer.contains("621201")) bisOK = false
        utils.SendConnInfo(app, strNC2orNC3 + ctx.resources.getString(R.string.gettingAvailableValues) + " 95%")
        SendData("2215600401")
        getECUInfo("2215600401")
        SendData("2212010401")
        if (!strECUAnswer.contains("621201")) bisOK = false
        utils.SendConnInfo(app, strNC2orNC3 + ctx.resources.getString(R.string.gettingAvailableValues) + " 100%")

        // Save supported pids
        var ArSavePids: Set<String> = HashSet(nc2Pids.supportedPids.toList())
        // MaxPids is set to 500 on every scan.
        sPref.edit().putStringSet("SupportedPids", ArSavePids).commit()
        sPref.edit().putInt("MaxPids", 500).commit()
        // Default enabled pids, where supported
        var DefaultPids = arrayListOf<String>("")
        // Default enabled PIDs come from this fixed list, limited to those the scan found. They
        // are stored as a set, so the order here is not kept.
        DefaultPids.clear()
        DefaultPids.apply {
            if (nc2Pids.supportedPids.contains("2212040401")) add("2212040401")
            if (nc2Pids.supportedPids.contains("2212060401")) add("2212060401")
            if (nc2Pids.supportedPids.contains("2212110401")) add("2212110401")
            if (nc2Pids.supportedPids.contains("2212320401")) add("2212320401")
            if (nc2Pids.supportedPids.contains("2212840401")) add("2212840401")
            if (nc2Pids.supportedPids.contains("2211010401")) add("2211010401")
            if (nc2Pids.supportedPids.contains("22111C0401")) add("22111C0401")
            if (nc2Pids.supportedPids.contains("22120F0401")) add("22120F0401")
            if (nc2Pids.supportedPids.contains("2211030401")) add("2211030401")
            if (nc2Pids.supportedPids.contains("2212090401")) add("2212090401")
            if (nc2Pids.supportedPids.contains("2211020401")) add("2211020401")
            if (nc2Pids.supportedPids.contains("2212010401")) add("2212010401")
        }

        val strArray = DefaultPids.toTypedArray()
        ArSavePids = HashSet(strArray.toList())
        sPref.edit().putStringSet("EnabledPids", ArSavePids).commit()
        // Reloads enabledPids from the set just written.
        nc2Pids.ReadEnabledPids()

        utils.SendInfo(app, "ECUInfo", "Pids OK " + bisOK)

        utils.SendConnInfo(app, strNC2orNC3 + ctx.resources.getString(R.string.gettingAvailableActiveTests))
        SendData("2212010401")
        if (!strECUAnswer.contains("621201")) bisOK = false
        //Active Tests
        SendData("30000401")
        getECUInfo("30000401")
        SendData("2212010401")
        if (!strECUAnswer.contains("621201")) bisOK = false
        utils.SendConnInfo(app, strNC2orNC3 + ctx.resources.getString(R.string.gettingAvailableActiveTests) + " 25%")

        SendData("30200401")
        getECUInfo("30200401")
        SendData("2212010401")
        if (!strECUAnswer.contains("621201")) bisOK = false
        utils.SendConnInfo(app, strNC2orNC3 + ctx.resources.getString(R.string.gettingAvailableActiveTests) + " 50%")

        SendData("30400401")
        getECUInfo("30400401")
        SendData("2212010401")
        if (!strECUAnswer.contains("621201")) bisOK = false
        utils.SendConnInfo(app, strNC2orNC3 + ctx.resources.getString(R.string.gettingAvailableActiveTests) + " 75%")

        SendData("30600401")
        getECUInfo("30600401")
        SendData("2212010401")
        if (!strECUAnswer.contains("621201")) bisOK = false
        utils.SendConnInfo(app, strNC2orNC3 + ctx.resources.getString(R.string.gettingAvailableActiveTests) + " 100%")


        ArSavePids = HashSet(nc2Pids.supportedAT.toList())
        sPref.edit().putStringSet("SupportedAT", ArSavePids).commit()

        utils.SendInfo(app, "ECUInfo", "Active Tests OK " + bisOK)

//Active Learnings
        utils.SendConnInfo(app, strNC2orNC3 + ctx.resources.getString(R.string.gettingAvailableActiveLearnings))
        SendData("2212010401")
        if (!strECUAnswer.contains("621201")) bisOK = false

        SendData("31000401")
        getECUInfo("31000401")
        SendData("2212010401")
        if (!strECUAnswer.contains("621201")) bisOK = false
        utils.SendConnInfo(app, strNC2orNC3 + ctx.resources.getString(R.string.gettingAvailableActiveLearnings) + " 100%")


        ArSavePids = HashSet(nc2Pids.supportedLearnings.toList())
        sPref.edit().putStringSet("SupportedLearnings", ArSavePids).commit()

        utils.SendInfo(app, "ECUInfo", "Learnings OK " + bisOK)

//Active Corrections
        utils.SendConnInfo(app, strNC2orNC3 + ctx.resources.getString(R.string.gettingAvailableActiveCorrections))
        SendData("2212010401")
        if (!strECUAnswer.contains("621201")) bisOK = false

        SendData("3B000401")
        getECUInfo("3B000401")
        SendData("2212010401")
        if (!strECUAnswer.contains("621201")) bisOK = false
        utils.SendConnInfo(app, strNC2orNC3 + ctx.resources.getString(R.string.gettingAvailableActiveCorrections) + " 100%")


        ArSavePids = HashSet(nc2Pids.supportedCorrections.toList())
        sPref.edit().putStringSet("SupportedCorrections", ArSavePids).commit()

        utils.SendInfo(app, "ECUInfo", "Corrections OK " + bisOK)
        SendData("2212010401")
        if (!strECUAnswer.contains("621201")) bisOK = false

        ReadECUSerialNum()
        SendData("2212010401")
        if (!strECUAnswer.contains("621201")) bisOK = false

        // The serial is stored only after a clean scan. A failed scan leaves the old value, so the
        // next Init_NC2 sees a mismatch and scans again.
        if (bisOK) {
            sPref.edit().putString("ECUSerialNum", nc2Pids.ECUSerialNum).commit()
            utils.SendLogRecord(app, "SavedSN", nc2Pids.ECUSerialNum)
            utils.SendInfo(app, "ECUInfo", "ECU Serial Number OK " + bisOK)
        } else {
            // Reinitialise if needed and read everything again
            if (!atReadData.isCancelled() && bIsInterfaceReady && !ecuInfoRetrying) {
                // While the flag is set, a failing Init_NC2 or ReadECUInfo called from here
                // returns without starting another retry.
                ecuInfoRetrying = true
                if (!initOK) {
                    initOK = Init_NC2()
                }
                if (initOK) {
                    ReadECUInfo()
                }
                ecuInfoRetrying = false
            }
        }
    }

    /**
     * Reads the software id and serial with the request pair for the current bus: 2182 and 2183 on
     * NC3, 1A80 and 1A81 on NC2. getECUInfo gets whatever the last attempt returned, so a serial
     * that never arrives leaves the previous ECUSerialNum in place.
     */
    private fun ReadECUSerialNum() {

        utils.SendConnInfo(app, strNC2orNC3 + ctx.resources.getString(R.string.gettingSerialNum))
        // Each request is retried up to five times while the ECU answers with a negative response (7F)
        if (nc3Mode) {
            SendData("2182")
            if (strECUAnswer.indexOf("7F") == 0) {
                utils.sleepms(500)
                SendData("2182")
            }
            if (strECUAnswer.indexOf("7F") == 0) {
                utils.sleepms(500)
                SendData("2182")
            }
            if (strECUAnswer.indexOf("7F") == 0) {
                utils.sleepms(500)
                SendData("2182")
            }
            if (strECUAnswer.indexOf("7F") == 0) {
                utils.sleepms(500)
                SendData("2182")
            }
            if (strECUAnswer.indexOf("7F") == 0) {
                utils.sleepms(500)
                SendData("2182")
            }

            // The software id must be parsed before the serial request, because the serial is
            // built with it as prefix.
            getECUInfo("2182")
            //ECU Serial
            SendData("2183")

            if (strECUAnswer.indexOf("7F") == 0) {
                utils.sleepms(500)
                SendData("2183")
            }
            if (strECUAnswer.indexOf("7F") == 0) {
                utils.sleepms(500)
                SendData("2183")
            }
            if (strECUAnswer.indexOf("7F") == 0) {
                utils.sleepms(500)
                SendData("2183")
            }
            if (strECUAnswer.indexOf("7F") == 0) {
                utils.sleepms(500)
                SendData("2183")
            }
            if (strECUAnswer.indexOf("7F") == 0) {
                utils.sleepms(500)
                SendData("2183")
            }

            getECUInfo("2183")
        } else {

            SendData("1A80")
            if (strECUAnswer.indexOf("7F") == 0) {
                utils.sleepms(500)
                SendData("1A80")
            }
            if (strECUAnswer.indexOf("7F") == 0) {
                utils.sleepms(500)
                SendData("1A80")
            }
            if (strECUAnswer.indexOf("7F") == 0) {
                utils.sleepms(500)
                SendData("1A80")
            }
            if (strECUAnswer.indexOf("7F") == 0) {
                utils.sleepms(500)
                SendData("1A80")
            }
            if (strECUAnswer.indexOf("7F") == 0) {
                utils.sleepms(500)
                SendData("1A80")
            }

            getECUInfo("1A80")

            //ECU Serial Number
            SendData("1A81")

            if (strECUAnswer.indexOf("7F") == 0) {
                utils.sleepms(500)
                SendData("1A81")
            }
            if (strECUAnswer.indexOf("7F") == 0) {
                utils.sleepms(500)
                SendData("1A81")
            }
            if (strECUAnswer.indexOf("7F") == 0) {
                utils.sleepms(500)
                SendData("1A81")
            }
            if (strECUAnswer.indexOf("7F") == 0) {
                utils.sleepms(500)
                SendData("1A81")
            }
            if (strECUAnswer.indexOf("7F") == 0) {
                utils.sleepms(500)
                SendData("1A81")
            }

            getECUInfo("1A81")


        }

        // The serial is broadcast even after failed reads, then carrying whatever value nc2Pids
        // already held.
        utils.SendBroadcastCMD(app, "SerialNum", nc2Pids.ECUSerialNum, 0)
    }


    // Distribution of incoming data
    private fun getAnswers_NC2_ELM327(idx: Int) {
        // Parses strECUAnswer for enabledPids[idx] right after its SendData. The answer is cut to
        // start at the PID's answerTamplate and then needs 2 more hex chars for FLOAT and BOOLEAN,
        // or 4 for DOUBLE_FLOAT and DTCCODE. Shorter answers and swallowed parse errors leave the
        // previous value.
        var idxModify = idx
        if (strECUAnswer.contains("ERROR")) {
            // An ERROR answer starts a bus re-init from here, between two PID reads.
            Init_BUS()
        }
        if (strECUAnswer.contains(nc2Pids.enabledPids[idxModify].answerTamplate)) {
            strECUAnswer = strECUAnswer.substring(strECUAnswer.indexOf(nc2Pids.enabledPids[idxModify].answerTamplate))
            var checkLength = nc2Pids.enabledPids[idxModify].answerTamplate.length
            when (nc2Pids.enabledPids[idxModify].answerType) {
                nc2Pids.VALUE_TYPE_FLOAT, nc2Pids.VALUE_TYPE_BOOLEAN -> checkLength += 2
                nc2Pids.VALUE_TYPE_DOUBLE_FLOAT, nc2Pids.VALUE_TYPE_DTCCODE -> checkLength += 4
            }
            // Answer is long enough
            if (strECUAnswer.length >= checkLength) {
                when (nc2Pids.enabledPids[idxModify].answerType) {
                    // BOOLEAN val
                    nc2Pids.VALUE_TYPE_BOOLEAN -> try {
                        strECUAnswer =
                            strECUAnswer.substring(nc2Pids.enabledPids[idxModify].answerTamplate.length, checkLength)
                        // Example: data '85' gives value 133, with bits 0, 2 and 7 set to 1.0.
                        val newRES = strECUAnswer.toInt(16)
                        nc2Pids.enabledPids[idxModify].value = newRES.toFloat()
                        nc2Pids.enabledPids[idxModify].b0_Value = if (newRES and 0x01 != 0) 1.0f else 0.0f
                        nc2Pids.enabledPids[idxModify].b1_Value = if (newRES and 0x02 != 0) 1.0f else 0.0f
                        nc2Pids.enabledPids[idxModify].b2_Value = if (newRES and 0x04 != 0) 1.0f else 0.0f
                        nc2Pids.enabledPids[idxModify].b3_Value = if (newRES and 0x08 != 0) 1.0f else 0.0f
                        nc2Pids.enabledPids[idxModify].b4_Value = if (newRES and 0x10 != 0) 1.0f else 0.0f
                        nc2Pids.enabledPids[idxModify].b5_Value = if (newRES and 0x20 != 0) 1.0f else 0.0f
                        nc2Pids.enabledPids[idxModify].b6_Value = if (newRES and 0x40 != 0) 1.0f else 0.0f
                        nc2Pids.enabledPids[idxModify].b7_Value = if (newRES and 0x80 != 0) 1.0f else 0.0f
                    } catch (e: Exception) {
                    }

                    // 1 byte Float or 2 bytes INTEGER
                    nc2Pids.VALUE_TYPE_FLOAT, nc2Pids.VALUE_TYPE_DOUBLE_FLOAT -> try {
                        strECUAnswer =
                            strECUAnswer.substring(nc2Pids.enabledPids[idxModify].answerTamplate.length, checkLength)
                        val bByteArray = utils.StringToByteArray(strECUAnswer)
                        // Default scaling is k times the unsigned hex value plus a; '01F4' with k
                        // 0.25 and a 0 gives 125.
                        nc2Pids.enabledPids[idxModify].value =
                            nc2Pids.enabledPids[idxModify].k * strECUAnswer.toInt(16) + nc2Pids.enabledPids[idxModify].a

                        // one byte
                        if (nc2Pids.enabledPids[idxModify].shortbyte) {
                            // shortbyte reads the first byte as signed, so 'F0' gives -16 * k + a.
                            nc2Pids.enabledPids[idxModify].value =
                                bByteArray!![0].toFloat() * nc2Pids.enabledPids[idxModify].k + nc2Pids.enabledPids[idxModify].a
                        }

                        // negative values
                        if (nc2Pids.enabledPids[idxModify].smallint) {
                            // smallint reads the first two bytes as a big-endian signed short, so
                            // 'FF38' gives -200 before scaling. With only one data byte this
                            // throws, and the old value is kept.
                            val iVal = ByteBuffer.wrap(bByteArray!!.toByteArray()).getShort(0).toInt()
                            nc2Pids.enabledPids[idxModify].value = iVal.toFloat()
                            nc2Pids.enabledPids[idxModify].value =
                                nc2Pids.enabledPids[idxModify].k * nc2Pids.enabledPids[idxModify].value + nc2Pids.enabledPids[idxModify].a
                        }
                    } catch (e: Exception) {
                    }

                    nc2Pids.VALUE_TYPE_DTCCODE -> {
                        // DTC data is four hex digits. The first digit picks the prefix and the
                        // other three are kept, so '0133' gives 'P0133' and 'C123' gives 'U0123'.
                        val dtcStr =
                            strECUAnswer.substring(nc2Pids.enabledPids[idxModify].answerTamplate.length, checkLength)
                        // Convert first hex digit to DTC prefix P0, P1 etc.
                        var pbStr = "P0"
                        when (dtcStr.substring(0, 1)) {
                            "0" -> pbStr = "P0"
                            "1" -> pbStr = "P1"
                            "2" -> pbStr = "P2"
                            "3" -> pbStr = "P3"
                            "4" -> pbStr = "C0"
                            "5" -> pbStr = "C1"
                            "6" -> pbStr = "C2"
                            "7" -> pbStr = "C3"
                            "8" -> pbStr = "B0"
                            "9" -> pbStr = "B1"
                            "A" -> pbStr = "B2"
                            "B" -> pbStr = "B3"
                            "C" -> pbStr = "U0"
                            "D" -> pbStr = "U1"
                            "E" -> pbStr = "U2"
                            "F" -> pbStr = "U3"
                        }
                        nc2Pids.enabledPids[idxModify].strValue = pbStr + dtcStr.substring(1)
                    }

                    else -> {}
                }
            }
        }

        // Check INIT
        val strTemp = strECUAnswer.lowercase(Locale.getDefault())
        // Any 'nodata' left in the buffer clears initOK, which ends the polling loop and forces
        // Init_NC2.
        if (strTemp.contains("nodata")) {
            initOK = false
        }
    }

    /**
     * Sends each entry of DTCprotocols, collects the raw answers index for index, passes both
     * arrays to utils.getDTCS and broadcasts its text as DTCs. For entries containing '|', only
     * the part before it is sent; the full entry still goes to utils.getDTCS.
     */
    private fun getDTCs(DTCprotocols: Array<String>) {
        val DTCanswers = arrayOfNulls<String>(DTCprotocols.size)
        for (i in DTCanswers.indices) DTCanswers[i] = ""
        for (i in DTCprotocols.indices) {
            if (DTCprotocols[i].indexOf("|") >= 0) {
                // Send the command part before '|'
                var DTCs = DTCprotocols[i].substring(0, DTCprotocols[i].indexOf("|"))
                SendData(DTCs)
            } else if (DTCprotocols[i] == "MisfireCounters") {
                // MisfireCount Mode 6
                // get modes support
                val pG = sPref
                // OBD2Support of 2, also the default when absent, makes the probe run each time.
                // The probe stores 0 when '0100' gets no '4100', 1 when OBD answers but mode 06
                // does not, and 2 when 06A1 or 06A2 answers.
                var OBD2Support: Int
                try {
                    OBD2Support = pG.getInt("OBD2Support", 2)
                } catch (e: Exception) {
                    sPref.edit().remove("OBD2Support")
                    OBD2Support = 2
                }
                if (OBD2Support == 2) {
                    // Before the generic OBD requests the session changes: NC3 switches with
                    // '1081', while NC2 reconfigures the adapter and then shows a five-second
                    // countdown.
                    if (nc3Mode) {
                        SendData("1081")
                        SendData("0100")
                    } else {
                        SendData("atz")
                        SendData("ate0")
                        SendData("atcaf1")
                        SendData("atcfc1")
                        SendData("atst32")
                        SendData("atat2")
                        SendData("atsp3")
                        SendData("0100")
                        utils.SendConnInfo(app, ctx.resources.getString(R.string.OBD2Attemp) + " 5")
                        utils.sleepms(1000)
                        utils.SendConnInfo(app, ctx.resources.getString(R.string.OBD2Attemp) + " 4")
                        utils.sleepms(1000)
                        utils.SendConnInfo(app, ctx.resources.getString(R.string.OBD2Attemp) + " 3")
                        utils.sleepms(1000)
                        utils.SendConnInfo(app, ctx.resources.getString(R.string.OBD2Attemp) + " 2")
                        utils.sleepms(1000)
                        utils.SendConnInfo(app, ctx.resources.getString(R.string.OBD2Attemp) + " 1")
                        utils.sleepms(1000)
                    }
                    // request support
                    if (strECUAnswer.contains("4100")) {
                        pG.edit().putInt("OBD2Support", 1).commit()
                        OBD2Support = 1
                        // check mode 6
                        SendData("06A1")
                        if (strECUAnswer.contains("46A1")) {
                            pG.edit().putInt("OBD2Support", 2).commit()
                            OBD2Support = 2
                        } else {
                            SendData("06A2")
                            if (strECUAnswer.contains("46A2")) {
                                pG.edit().putInt("OBD2Support", 2).commit()
                                OBD2Support = 2
                            }
                        }
                        // Without mode 06 support the ECU session is restored: with '10C0' on NC3,
                        // or with a full Init_BUS plus the polling timing on NC2.
                        if (OBD2Support == 1) {
                            if (nc3Mode) {
                                SendData("10C0")
                            } else {
                                Init_BUS()
                                SendData("ATFI")
                                SendData("ATAT2")
                                SendData("ATST32")
                            }
                        }
                    } else {
                        pG.edit().putInt("OBD2Support", 0).commit()
                        OBD2Support = 0
                        if (nc3Mode) {
                            SendData("10C0")
                        } else {
                            Init_BUS()
                            SendData("ATFI")
                            SendData("ATAT2")
                            SendData("ATST32")
                        }
                        // Nine placeholders keep the shape of the nine mode 06 results.
                        strECUAnswer = "nodata|nodata|nodata|nodata|nodata|nodata|nodata|nodata|nodata"
                    }
                }
                if (OBD2Support == 2) {
                    // OBD2 MODE
                    var MM = ""
                    // The answers to 06A1 to 06A9 are joined with '|'. The session is then
                    // restored before the joined text goes back into strECUAnswer, because the
                    // restore overwrites it.
                    SendData("06A1")
                    MM += strECUAnswer
                    SendData("06A2")
                    MM += "|$strECUAnswer"
                    SendData("06A3")
                    MM += "|$strECUAnswer"
                    SendData("06A4")
                    MM += "|$strECUAnswer"
                    SendData("06A5")
                    MM += "|$strECUAnswer"
                    SendData("06A6")
                    MM += "|$strECUAnswer"
                    SendData("06A7")
                    MM += "|$strECUAnswer"
                    SendData("06A8")
                    MM += "|$strECUAnswer"
                    SendData("06A9")
                    MM += "|$strECUAnswer"
                    if (nc3Mode) {
                        SendData("10C0")
                    } else {
                        Init_BUS()
                        SendData("ATFI")
                        SendData("ATAT2")
                        SendData("ATST32")
                    }
                    strECUAnswer = MM
                } else {
                    strECUAnswer = "nodata|nodata|nodata|nodata|nodata|nodata|nodata|nodata|nodata"
                }
            } else if (DTCprotocols[i] == "03" || DTCprotocols[i] == "07" || DTCprotocols[i] == "0A" || DTCprotocols[i] == "13" || DTCprotocols[i] == "17" || DTCprotocols[i] == "18") {
                // On NC3 these generic requests run inside a '1081' session and '10C0' restores
                // the normal one. The answer is saved first because the restore overwrites
                // strECUAnswer.
                if (nc3Mode) {
                    SendData("1081")
                    SendData(DTCprotocols[i])
                    val tempA = strECUAnswer
                    SendData("10C0")
                    strECUAnswer = tempA
                } else {
                    SendData(DTCprotocols[i])
                }
            } else {
                SendData(DTCprotocols[i])
            }
            DTCanswers[i] = strECUAnswer
        }
        val BufStr = utils.getDTCS(DTCprotocols, DTCanswers, "Nissan_OBD", app)
        utils.SendBroadcastCMD(app, "DTCs", BufStr, 0)
    }

    //-------------------------------------------------------------
    // Requests each enabled PID one by one
    private fun GetEnabledValues() {
        // Sends one request per enabled PID, each parsed by getAnswers_NC2_ELM327 right after it.
        // With useELM327Acceleration every request gets a trailing '1'. Requests stop when the
        // interface drops, and values are broadcast with the transmission temperatures only while
        // it is still ready.
        var strPID = ""
        if (useELM327Acceleration) strPID = "1"
        for (i in nc2Pids.enabledPids.indices) {
            if (bIsInterfaceReady) {
                SendData(nc2Pids.enabledPids[i].pid + strPID)
                getAnswers_NC2_ELM327(i)
            }
        }
        getATCVTTemp()
        if (bIsInterfaceReady) LocalBroadcastManager.getInstance(ctx).sendBroadcast(
            nc2Pids.CreateNamesAndValues(
                Calendar.getInstance().timeInMillis,
                atTempEnable,
                atTemp1,
                atTemp2
            )
        )
    }

    //-----------------------------------------------------------
    // Requests all enabled PIDs in one AC81 / 2181 exchange
    private fun GetEnabledValues_New() {
        // Defines the list as AC81 followed by '0' plus chars 1..5 of each PID; '2212010401' adds
        // '021201'. All values are then read with one '218104011' request. t is the expected
        // number of data bytes: 1 for each FLOAT, 2 for each other type.
        var sQer = "AC81"
        var t = 0
        for (it in nc2Pids.enabledPids.indices) {
            val filterPidStr = nc2Pids.enabledPids[it].pid.substring(1, 6)
            sQer += "0$filterPidStr"
            if (nc2Pids.enabledPids[it].answerType == nc2Pids.VALUE_TYPE_FLOAT) t += 1 else if (nc2Pids.enabledPids[it].answerType == nc2Pids.VALUE_TYPE_DOUBLE_FLOAT || nc2Pids.enabledPids[it].answerType == nc2Pids.VALUE_TYPE_DTCCODE || nc2Pids.enabledPids[it].answerType == nc2Pids.VALUE_TYPE_BOOLEAN) t += 2
        }
        // The definition is sent only when the list changed. Init, ReadEnabledPids and a bad
        // answer empty lastCMD to force it again.
        if (lastCMD != sQer) {
            SendData(sQer)
            lastCMD = sQer
        }
        SendData("218104011") // ask 81
        var answersBytes = utils.StringToByteArray(strECUAnswer)
        if (answersBytes!!.size > 0) {
            // check lenght
            val checkLenghth = (strECUAnswer.length - 4) / 2 == t
            val checkType = strECUAnswer.indexOf("6181") == 0
            if (checkLenghth and checkType) {
                // Cursor i moves through the answer bytes in enabledPids order by each type's
                // width, so this order must match the AC81 definition.
                var i = 2 // skip "61, 81"
                var i1 = 0
                while (i1 < nc2Pids.enabledPids.size && i < answersBytes.size) {
                    when (nc2Pids.enabledPids[i1].answerType) {
                        nc2Pids.VALUE_TYPE_FLOAT -> {
                            // shortbyte again means a signed byte, so 0xF0 is -16.
                            if (nc2Pids.enabledPids[i1].shortbyte) {
                                nc2Pids.enabledPids[i1].value =
                                    answersBytes[i].toFloat() * nc2Pids.enabledPids[i1].k + nc2Pids.enabledPids[i1].a
                            } else {
                                val iVal = utils.BtoI(answersBytes[i]).toInt()
                                nc2Pids.enabledPids[i1].value =
                                    iVal.toFloat() * nc2Pids.enabledPids[i1].k + nc2Pids.enabledPids[i1].a
                            }
                            i += 1
                        }

                        nc2Pids.VALUE_TYPE_DOUBLE_FLOAT -> {
                            if (nc2Pids.enabledPids[i1].smallint) {
                                // smallint reads bytes i and i+1 as a big-endian signed short.
                                val s = ByteBuffer.wrap(answersBytes.toByteArray()).getShort(i)
                                nc2Pids.enabledPids[i1].value = s.toFloat()
                            } else {
                                // Otherwise the value is the high byte times 256 plus the low byte
                                // via utils.BtoI; bytes 0x01 and 0x20 give 288.
                                var iVal = utils.BtoI(answersBytes[i])
                                iVal *= 256
                                iVal += utils.BtoI(answersBytes[i + 1])
                                nc2Pids.enabledPids[i1].value = iVal.toFloat()
                            }
                            nc2Pids.enabledPids[i1].value =
                                nc2Pids.enabledPids[i1].value * nc2Pids.enabledPids[i1].k + nc2Pids.enabledPids[i1].a
                            i += 2
                        }

                        nc2Pids.VALUE_TYPE_BOOLEAN -> {
                            val byteVal = utils.BtoI(answersBytes[i])
                            nc2Pids.enabledPids[i1].value = byteVal.toFloat()
                            nc2Pids.enabledPids[i1].b0_Value = if (byteVal and 0x01 != 0) 1.0f else 0.0f
                            nc2Pids.enabledPids[i1].b1_Value = if (byteVal and 0x02 != 0) 1.0f else 0.0f
                            nc2Pids.enabledPids[i1].b2_Value = if (byteVal and 0x04 != 0) 1.0f else 0.0f
                            nc2Pids.enabledPids[i1].b3_Value = if (byteVal and 0x08 != 0) 1.0f else 0.0f
                            nc2Pids.enabledPids[i1].b4_Value = if (byteVal and 0x10 != 0) 1.0f else 0.0f
                            nc2Pids.enabledPids[i1].b5_Value = if (byteVal and 0x20 != 0) 1.0f else 0.0f
                            nc2Pids.enabledPids[i1].b6_Value = if (byteVal and 0x40 != 0) 1.0f else 0.0f
                            nc2Pids.enabledPids[i1].b7_Value = if (byteVal and 0x80 != 0) 1.0f else 0.0f
                            // BOOLEAN decodes one byte but advances by two, matching the two bytes
                            // counted in t.
                            i += 2
                        }

                        nc2Pids.VALUE_TYPE_DTCCODE -> {
                            var pbStr = "P0"
                            val errVal = utils.ByteToHexStr(answersBytes[i]) + utils.ByteToHexStr(answersBytes[i + 1])
                            //HEX String convert to short DTC code
                            when (errVal.substring(0, 1)) {
                                "0" -> pbStr = "P0"
                                "1" -> pbStr = "P1"
                                "2" -> pbStr = "P2"
                                "3" -> pbStr = "P3"
                                "4" -> pbStr = "C0"
                                "5" -> pbStr = "C1"
                                "6" -> pbStr = "C2"
                                "7" -> pbStr = "C3"
                                "8" -> pbStr = "B0"
                                "9" -> pbStr = "B1"
                                "A" -> pbStr = "B2"
                                "B" -> pbStr = "B3"
                                "C" -> pbStr = "U0"
                                "D" -> pbStr = "U1"
                                "E" -> pbStr = "U2"
                                "F" -> pbStr = "U3"
                            }
                            val grEr = pbStr + errVal.substring(1)
                            nc2Pids.enabledPids[i1].strValue = grEr
                            i += 2
                        }

                        else -> {}
                    }
                    i1++
                }
            } else {
                // A mismatch forces the definition to be sent again next cycle; the old values
                // stay and are still broadcast below.
                lastCMD = ""
            }
            // Update ATCVT temperature
            getATCVTTemp()
            // Send values
            if (bIsInterfaceReady) LocalBroadcastManager.getInstance(ctx).sendBroadcast(
                nc2Pids.CreateNamesAndValues(
                    Calendar.getInstance().timeInMillis,
                    atTempEnable,
                    atTemp1,
                    atTemp2
                )
            )
        }
    }

    /**
     * Drains the queue in arrival order on the polling thread, so broadcast commands never overlap
     * a PID read. Entries that match no branch are dropped.
     */
    private fun RunCMDs() {
        while (!arCMDs.isEmpty()) {
            if (arCMDs[0] == "ReadEnabledPids") {
                nc2Pids.ReadEnabledPids()
                // Clearing ReadOnlyPids and lastCMD makes the new enabled set take effect and be
                // redefined for AC81.
                ReadOnlyPids = arrayOf<String>()
                lastCMD = ""
            }
            if (arCMDs[0] == "GetDTC") {
                utils.SendConnOk(app, ctx.resources.getString(R.string.ReadingDTCs))
                if (nc3Mode) {
                    getDTCs(arrayOf("190228", "1902A8", "190224", "190208", "17FF00", "03", "07", "0A", "13", "17", "18", "MisfireCounters"))
                } else {
                    getDTCs(arrayOf("A330", "MisfireCounters"))
                }
            }
            if (arCMDs[0] == "ResetDTC") {
                utils.SendConnOk(app, ctx.resources.getString(R.string.ResettingDTCs))
                // Several clear requests are sent whatever the bus, then the codes are read back
                // so the broadcast shows the result.
                SendData("14A1")
                SendData("04")
                SendData("14")
                SendData("14FF00")
                SendData("14FFFFFF")
                if (nc3Mode) {
                    getDTCs(arrayOf("190228", "1902A8", "190224", "190208", "17FF00", "03", "07", "0A", "13", "17", "18", "MisfireCounters"))
                } else {
                    getDTCs(arrayOf("A330", "MisfireCounters"))
                }
            }
            if (arCMDs[0] == "ActiveTest") {
                // On NC3 an eight-char command is rewritten. A command ending '00FF' becomes its
                // first four chars plus '11' ('303300FF' becomes '303311'). Otherwise '20' goes in
                // after the first four chars and the last two are dropped ('30330012' becomes
                // '30332000').
                if (nc3Mode && ATCMD != "" && ATCMD.length == 8) {
                    val s = ATCMD.substring(4, 8)
                    if (s == "00FF") {
                        ATCMD = ATCMD.substring(0, 4) + "11"
                    } else {
                        ATCMD = ATCMD.substring(0, 4) + "20" + ATCMD.substring(4, 6)
                    }
                }
                SendData(ATCMD)
            }
            if (arCMDs[0] == "Correction") {
                // The three commands run back to back, and their answers are not checked.
                SendData(CORRCMDs[0])
                SendData(CORRCMDs[1])
                SendData(CORRCMDs[2])
            }
            if (arCMDs[0] == "GetAllPidsNames") {
                utils.SendBroadcastCMD(app, "AllPidsNames", nc2Pids.GetAllPidsNames(), nc2Pids.ReadEnabledPids())
            }
            if (arCMDs[0] == "GetSupportedPidsNames") {
                utils.SendBroadcastCMD(app, "SupportedPidsNames", nc2Pids.ReadSupportedPidsAndNames(), nc2Pids.ReadEnabledPids())
            }
            if (arCMDs[0] == "GetSupportedAT") {
                utils.SendBroadcastCMD(app, "SupportedAT", nc2Pids.supportedAT, 0)
            }
            if (arCMDs[0] == "GetSupportedLearnings") {
                utils.SendBroadcastCMD(app, "SupportedLearnings", nc2Pids.supportedLearnings, 0)
            }
            if (arCMDs[0] == "GetSupportedCorrections") {
                utils.SendBroadcastCMD(app, "SupportedCorrections", nc2Pids.supportedCorrections, 0)
            }

            arCMDs.removeAt(0)
        }
    }

    /**
     * Points the adapter at the transmission unit before a temperature read; every caller passes
     * nc3Mode as fastMode. When the transmission and engine buses differ, ATTP switches the
     * protocol (NC2_AT with the engine on NC3 uses ATTP5), and reinitENG switches back.
     */
    private fun initAT(fastMode: Boolean, AT_Type: String) {
        when (AT_Type) {
            "NC2_AT" -> if (fastMode) {
                SendData("ATTP5")
                SendData("ATSH8118FC")
                SendData("ATFI")
                SendData("81")
            } else {
                SendData("ATSH8118FC")
                SendData("ATFI")
                SendData("81")
            }
            "NC3_CVT", "NC3_CVT_VER1", "NC3_CVT_VER2", "NC3_CVT_VER3" -> if (fastMode) {
                SendData("ATSH7E1")
                SendData("ATCRA7E9")
                SendData("ATFCSH7E1")
                SendData("10C0")
            } else {
                SendData("ATTP6")
                SendData("ATSH7E1")
                SendData("ATCRA7E9")
                SendData("ATFCSH7E1")
                SendData("ATFCSD300000")
                SendData("ATFCSM1")
                SendData("10C0")
            }
        }
    }

    /**
     * Restores the engine ECU setup after initAT and clears lastCMD, so the AC81 definition is
     * sent again. For known types a protocol switch back is sent only where initAT changed it;
     * unknown types pick the engine setup from fastMode alone.
     */
    private fun reinitENG(fastMode: Boolean, AT_Type: String) {
        lastCMD = ""
        when (AT_Type) {
            "NC3_CVT", "NC3_CVT_VER1", "NC3_CVT_VER2", "NC3_CVT_VER3" -> if (fastMode) {
                SendData("ATSH7E0")
                SendData("ATFCSH7E0")
                SendData("ATCRA7E8")
                SendData("10C0")
            } else {
                SendData("ATTP5")
                SendData("ATSH8110FC")
                SendData("ATFI")
                SendData("81")
            }
            "NC2_AT" -> if (fastMode) {
                SendData("ATTP6")
                SendData("ATSH7E0")
                SendData("ATFCSH7E0")
                SendData("ATCRA7E8")
                SendData("10C0")
            } else {
                SendData("ATSH8110FC")
                SendData("ATFI")
                SendData("81")
            }
            else -> if (fastMode) {
                SendData("ATTP6")
                SendData("ATSH7E0")
                SendData("ATFCSH7E0")
                SendData("ATCRA7E8")
                SendData("10C0")
            } else {
                SendData("ATTP5")
                SendData("ATSH8110FC")
                SendData("ATFI")
                SendData("81")
            }
        }
    }

    /**
     * Reads the transmission temperature into atTemp1, and for NC2_AT also atTemp2. Both polling
     * methods and the secondary link tasks call it. NC1 types use the secondary link on every
     * call, while NC2_AT and the NC3 versions use the main adapter, at most once per atUpdateTime
     * seconds. Detection types store the type they find, so later calls take the specific branch.
     */
    private fun getATCVTTemp() {
        if (atUpdateTime > 0 && !prohibitATRead) {
            atTempEnable = true
            when (atType) {
                "NC1_AT", "NC1_CVT_VER1" -> {
                    // ConnectATBT and ConnectATUSB only start tasks that are not already running.
                    if (atCVTInterface == "BT" && (mkConnATBT.status != AsyncTask.Status.RUNNING || listenBT.status != AsyncTask.Status.RUNNING)) {
                        ConnectATBT(atCVTBTDev)
                    }
                    if ((atCVTInterface == "USB" || atCVTInterface == "WIFI") && mkConnATUSB.status != AsyncTask.Status.RUNNING) {
                        ConnectATUSB()
                    }
                    // An 'FF01' frame holds a voltage byte at offset 2, scaled by 0.0098 (byte 100
                    // gives 0.98) and converted by utils.voltageToATCVTTemp. Without the frame,
                    // the request sequence is sent and the answer is read on a later call.
                    if (strSecBTUSBAnsw.contains("FF01")) {
                        strSecBTUSBAnsw = strSecBTUSBAnsw.substring(strSecBTUSBAnsw.indexOf("FF01"))
                        if (strSecBTUSBAnsw.indexOf("FF01") == 0 && strSecBTUSBAnsw.length >= 6) {
                            val res = utils.StringToByteArray(strSecBTUSBAnsw)
                            val convertedCVT = utils.BtoI(res[2]) * 0.0098f
                            atTemp1 = utils.voltageToATCVTTemp(convertedCVT)
                        }
                    } else {
                        SendDataATNC1("30")
                        utils.sleepms(200)
                        if (atType == "NC1_CVT_VER1") {
                            SendDataATNC1("FFFFE9")
                        } else if (atType == "NC1_AT") {
                            SendDataATNC1("FFFFEA")
                        }
                        utils.sleepms(200)
                        SendDataATNC1("5A03F0")
                    }
                }
                "NC1_CVT_VER5" -> {
                    if (atCVTInterface == "BT" && (mkConnATBT.status != AsyncTask.Status.RUNNING || listenBT.status != AsyncTask.Status.RUNNING)) {
                        ConnectATBT(atCVTBTDev)
                    }
                    if ((atCVTInterface == "USB" || atCVTInterface == "WIFI") && mkConnATUSB.status != AsyncTask.Status.RUNNING) {
                        ConnectATUSB()
                    }
                    SendDataATNC1("9FF0")
                    utils.sleepms(200)
                    // A frame starting '60FF' with at least 11 bytes holds the temperature at byte
                    // 10 with offset 50, so 90 gives 40.
                    if (strSecBTUSBAnsw.indexOf("60FF") == 0 && strSecBTUSBAnsw.length >= 22) {
                        val res = utils.StringToByteArray(strSecBTUSBAnsw)
                        atTemp1 = utils.BtoI(res[10]).toFloat() - 50
                    } else {
                        SendDataATNC1("30")
                        utils.sleepms(200)
                        SendDataATNC1("FFFFE9")
                    }
                    // This request goes to the main adapter, not the secondary link.
                    SendData("30")
                }
                "AT/CVT NC1" -> { // Try to detect AT or Belt type
                    if (atCVTInterface == "BT" && (mkConnATBT.status != AsyncTask.Status.RUNNING || listenBT.status != AsyncTask.Status.RUNNING)) {
                        ConnectATBT(atCVTBTDev)
                    }
                    if ((atCVTInterface == "USB" || atCVTInterface == "WIFI") && mkConnATUSB.status != AsyncTask.Status.RUNNING) {
                        ConnectATUSB()
                    }
                    SendDataATNC1("FFFFE9")
                    utils.sleepms(200)
                    // Detection by substring: '16' after FFFFE9 means a CVT, whose version depends
                    // on 'A5FDCF'; otherwise '15' after FFFFEA means NC1_AT. The contains checks
                    // search the whole buffer, older data included.
                    if (strSecBTUSBAnsw.contains("16")) {
                        SendDataATNC1("5AFD30")
                        utils.sleepms(200)
                        if (strSecBTUSBAnsw.contains("A5FDCF")) {
                            atType = "NC1_CVT_VER5"
                            sPref.edit().putString("ATCVTType", "NC1_CVT_VER5").commit()
                        } else {
                            atType = "NC1_CVT_VER1"
                            sPref.edit().putString("ATCVTType", "NC1_CVT_VER1").commit()
                        }
                    } else {
                        SendDataATNC1("FFFFEA")
                        utils.sleepms(200)
                        if (strSecBTUSBAnsw.contains("15")) {
                            atType = "NC1_AT"
                            sPref.edit().putString("ATCVTType", "NC1_AT").commit()
                        }
                    }
                }
                "NC2_AT" -> {
                    // Throttle: with atUpdateTime 5, a read runs only once 5000 ms have passed
                    // since lastATUpdateTime.
                    if (Calendar.getInstance().timeInMillis - lastATUpdateTime >= atUpdateTime * 1000) {
                        initAT(nc3Mode, atType)
                        SendData("22110B0401")
                        val s = strECUAnswer.lowercase()
                        if (s.contains("nodata")) {
                            // On nodata the adapter buffer is dumped with ATBD, and the check
                            // below then runs on that answer.
                            SendData("ATBD")
                        }
                        if (strECUAnswer.indexOf("62110B") >= 0) {
                            strECUAnswer = strECUAnswer.substring(strECUAnswer.indexOf("62110B") + 6)
                            if (strECUAnswer.length >= 2) {
                                val res = utils.StringToByteArray(strECUAnswer)
                                // One byte after '62110B', minus 40, so 0x64 = 100 gives 60.
                                atTemp1 = utils.BtoI(res[0]).toFloat() - 40
                            }
                        }
                        SendData("22110C0401")
                        val s2 = strECUAnswer.lowercase()
                        if (s2.contains("nodata")) {
                            SendData("ATBD")
                        }
                        if (strECUAnswer.indexOf("62110C") >= 0) {
                            strECUAnswer = strECUAnswer.substring(strECUAnswer.indexOf("62110C") + 6)
                            if (strECUAnswer.length >= 2) {
                                val res = utils.StringToByteArray(strECUAnswer)
                                atTemp2 = utils.BtoI(res[0]).toFloat() - 40
                            }
                        }
                        // The engine setup is restored before the next PID cycle.
                        reinitENG(nc3Mode, atType)
                        lastATUpdateTime = Calendar.getInstance().timeInMillis
                    }
                }
                "NC3_CVT" -> {
                    // Detection: the VER1 setup is tried first. After '50C0', a '6101' answer to
                    // 2101 selects VER3 if a 1902A8 request gets '5902', else VER1; no '6101'
                    // selects VER2. Without '50C0', atType stays NC3_CVT and detection repeats on
                    // the next call.
                    initAT(nc3Mode, "NC3_CVT_VER1") //Assume NC3_CVT_VER1 and setup
                    if (strECUAnswer.contains("50C0")) { // Response for AT message
                        SendData("2101")
                        val s = strECUAnswer.lowercase()
                        if (s == "nodata") {
                            SendData("ATST32")
                            SendData("ATAT0")
                        }
                        SendData("2101")
                        if (strECUAnswer.contains("6101")) {
                            SendData("1902A8")
                            atType = if (strECUAnswer.contains("5902")) {
                                "NC3_CVT_VER3" //Assumption confirmed - NC3_CVT_VER3
                            } else {
                                "NC3_CVT_VER1" //Assumption confirmed - NC3_CVT_VER1
                            }
                        } else {
                            atType = "NC3_CVT_VER2" //Assumption failed - NC3_CVT_VER2
                        }
                    }
                    sPref.edit().putString("ATCVTType", atType).commit()
                    reinitENG(nc3Mode, atType)
                }
                "NC3_CVT_VER1" -> {
                    if (Calendar.getInstance().timeInMillis - lastATUpdateTime >= atUpdateTime * 1000) {
                        initAT(nc3Mode, atType)
                        SendData("2101")
                        if (strECUAnswer.indexOf("6101") >= 0 && strECUAnswer.indexOf("6101") >= 0) {
                            strECUAnswer = strECUAnswer.substring(strECUAnswer.indexOf("6101") + 4)
                            if (strECUAnswer.length >= 60) {
                                val res = utils.StringToByteArray(strECUAnswer)
                                // Byte 29 after '6101' indexes fluidTemp; at least 60 hex chars,
                                // that is 30 bytes, are required.
                                atTemp1 = fluidTemp[utils.BtoI(res[29])]
                            }
                        }
                        reinitENG(nc3Mode, atType)
                        lastATUpdateTime = Calendar.getInstance().timeInMillis
                    }
                }
                "NC3_CVT_VER2" -> {
                    if (Calendar.getInstance().timeInMillis - lastATUpdateTime >= atUpdateTime * 1000) {
                        initAT(nc3Mode, atType)
                        SendData("22110C")
                        if (strECUAnswer.indexOf("62110C") >= 0) {
                            strECUAnswer = strECUAnswer.substring(strECUAnswer.indexOf("62110C") + 6)
                            if (strECUAnswer.length >= 2) {
                                val res = utils.StringToByteArray(strECUAnswer)
                                atTemp1 = utils.BtoI(res[0]).toFloat() - 40
                            }
                        }
                        reinitENG(nc3Mode, atType)
                        lastATUpdateTime = Calendar.getInstance().timeInMillis
                    }
                }
                "NC3_CVT_VER3" -> {
                    if (Calendar.getInstance().timeInMillis - lastATUpdateTime >= atUpdateTime * 1000) {
                        initAT(nc3Mode, atType)
                        SendData("2101")
                        if (strECUAnswer.indexOf("6101") >= 0 && strECUAnswer.indexOf("6101") >= 0) {
                            strECUAnswer = strECUAnswer.substring(strECUAnswer.indexOf("6101") + 4)
                            if (strECUAnswer.length >= 72) {
                                val res = utils.StringToByteArray(strECUAnswer)
                                // Byte 35 after '6101', minus 40; at least 72 hex chars, that is
                                // 36 bytes, are required.
                                atTemp1 = utils.BtoI(res[35]).toFloat() - 40
                            }
                        }
                        reinitENG(nc3Mode, atType)
                        lastATUpdateTime = Calendar.getInstance().timeInMillis
                    }
                }
            }
        }
    }

    // sBTDevice is expected as "name\naddress"; input without a name part is ignored
    fun ConnectATBT(sBTDevice: String) {
        // indexOf > 0 requires a non-empty name before the newline; a string that starts with the
        // newline or lacks it does nothing.
        if (sBTDevice.indexOf("\n") > 0) {
            try {
                baBT = BluetoothAdapter.getDefaultAdapter()
            } catch (oops: Exception) {
            }
            // Register the BroadcastReceiver for Bluetooth disconnection
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // The disconnect receiver is registered on every call that passes the check;
                // DisconnectATBT unregisters it once.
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
            sBTDeviceName = sBTDevice.substring(0, sBTDevice.indexOf("\n"))
            sBTDeviceAdrr = sBTDevice.substring(sBTDevice.indexOf("\n") + 1)
            // The listener and connector tasks are replaced only when not running, so repeated
            // calls from getATCVTTemp do not pile up tasks.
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


    /**
     * Starts a new USB connector unless one is running; the same task also serves the WIFI
     * setting.
     */
    fun ConnectATUSB() {
        val status = mkConnATUSB.status
        if (status != AsyncTask.Status.RUNNING) {
            mkConnATUSB = MakeConnectionATUSB()
            mkConnATUSB.execute()
        }
    }

    /**
     * Cancels the listener and both connectors, closes the Bluetooth socket, which ends the
     * ListenATBT read loop, and unregisters the disconnect receiver, ignoring the error if it was
     * never registered. Stop calls it, so the secondary link goes down together with the main
     * loop.
     */
    @Throws(IOException::class)
    fun DisconnectATBT() {
        listenBT.cancel(false)
        mkConnATBT.cancel(false)
        mkConnATUSB.cancel(false)
        if (clientBTSocket != null) clientBTSocket!!.close()
        try {
            // Unregister the receiver when no longer needed
            ctx.unregisterReceiver(brBTDeviceDisconnectListener)
        } catch (oops: Exception) {
        }
    }


    /**
     * Main worker loop. Each pass waits for the interface, optionally runs the ECU search,
     * initialises until success, loads the transmission settings, then polls until cancellation,
     * link loss or initOK turning false, after which the next pass starts.
     */
    private inner class ATReadData : AsyncTask<Void, Void, Void>() {

        override fun doInBackground(vararg params: Void): Void? {

            while (!isCancelled) {

                utils.SendConnInfo(app,strNC2orNC3 + ctx.resources.getString(R.string.waitingforInterface))

                // Waits in 1 s steps for a transport to report ready.
                while (!isCancelled && !bIsInterfaceReady) {

                    utils.sleepms(1000)

                }
                // Every pass initialises again from scratch.
                initOK = false

                if (ecuSearching==true) {

                    // During a search both this class and nc2Pids use the AutoScan preferences,
                    // which keeps the search apart from the normal settings.
                    sPref = ctx.getSharedPreferences("AutoScan", 0)
                    nc2Pids.sPref = ctx.getSharedPreferences("AutoScan", 0)

                    // Up to three init attempts. ecuSearching is checked before each retry, so
                    // clearing it stops further tries.
                    initOK = Init_NC2()

                    if (ecuSearching==true && !initOK) {
                        initOK = Init_NC2()
                    }

                    if (ecuSearching==true && !initOK) {
                        initOK = Init_NC2()
                    }

                    if (initOK) {

                        if (nc3Mode){
                            sPref.edit().putString("ENG",ctx.resources.getString(R.string.ENGECUNC3)).commit()
                        }else{
                            sPref.edit().putString("ENG",ctx.resources.getString(R.string.ENGECUNC2)).commit()
                        }


                        // On success, a readable summary of the bus, supported PIDs, tests,
                        // learnings and corrections is written to preferences.
                        val supportedPids = nc2Pids.ReadSupportedPidsAndNames()
                        var supPidsInfo = ""
                        for (i in supportedPids.indices) {
                            supPidsInfo += supportedPids[i] + "\n"
                        }
                        sPref.edit().putString("EngineSupportedPidInfo", ctx.resources.getString(R.string.SupportedPids) + ":\n" + supPidsInfo).commit()



                        var ins = ""
                        if (nc3Mode){
                            ins = ctx.resources.getString(R.string.ENGECUNC3Info)+"\n\n"
                        }else{
                            ins = ctx.resources.getString(R.string.ENGECUNC2Info)+"\n\n"
                        }
                        sPref.edit().putString("EngineECUInfo", ins).commit()

                        // Known actuator tests and their display names, index for index
                        val defSupportedAT = arrayOf("3001",	"3002",	"3003",	"3005",	"3006",	"3007",	"3009",	"300A",	"300B",	"300C",	"300D",	"300E",	"300F",	"3010",	"3011",	"3012",	"3013",	"3014",	"3015",	"3016",	"3017",	"3018",	"3019",	"301A",	"301C",	"301D",	"301F",	"3021",	"3022",	"3023",	"3025",	"3027",	"3028",	"302A",	"302B",	"302D",	"302E",	"302F",	"3030",	"3031",	"3032",	"3033",	"3034",	"3035",	"3036",	"3037",	"3038",	"3039",	"303A",	"303E",	"303F",	"3041",	"3042",	"3043",	"3044",	"3045",	"3046","3047",	"3048",	"3049",	"304A",	"304B",	"304C",	"304D",	"304E",	"304F",	"3050",	"3051","3054",	"3055",	"3056",	"3057","3058","3059","305A","305B","305C",	"3061",	"3062",	"3065",	"3066")
                        // Names are matched to defSupportedAT by index, so both arrays must keep
                        // the same length and order.
                        val defSupportedATName = arrayOf(
                            nc2Pids.trslt.translate("NC23 01 ENGINE COOLANT TEMP",true),
                            nc2Pids.trslt.translate("NC23 02 FUEL INJECTION",true),
                            nc2Pids.trslt.translate("NC23 03 IGNITION TIMING",true),
                            nc2Pids.trslt.translate("NC23 05 IACV-AAC/V OPENING",true),
                            nc2Pids.trslt.translate("NC23 06 IACV-AAC/V OPENING",true),
                            nc2Pids.trslt.translate("NC23 07 IGNITION TIMING",true),
                            nc2Pids.trslt.translate("NC23 09 PURG VOL CONT/V",true),
                            nc2Pids.trslt.translate("NC23 0A FUEL/T TEMP SEN",true),
                            nc2Pids.trslt.translate("NC23 0B EGR VOL CONT/V",true),
                            nc2Pids.trslt.translate("NC23 0C POWER BALANCE TEST",true),
                            nc2Pids.trslt.translate("NC23 0D COOLING FAN HI",true),
                            nc2Pids.trslt.translate("NC23 0E COOLING FAN MID",true),
                            nc2Pids.trslt.translate("NC23 0F COOLING FAN LOW",true),
                            nc2Pids.trslt.translate("NC23 10 POWER BALANCE TEST",true),
                            nc2Pids.trslt.translate("NC23 11 POWER BALANCE TEST",true),
                            nc2Pids.trslt.translate("NC23 12 POWER BALANCE TEST",true),
                            nc2Pids.trslt.translate("NC23 13 PRESS REGULATOR",true),
                            nc2Pids.trslt.translate("NC23 14 IGNITION TIMING",true),
                            nc2Pids.trslt.translate("NC23 15 IGNITION TIMING",true),
                            nc2Pids.trslt.translate("NC23 16 INJECTION TIMING",true),
                            nc2Pids.trslt.translate("NC23 17 EGR CONT",true),
                            nc2Pids.trslt.translate("NC23 18 EGR CONT",true),
                            nc2Pids.trslt.translate("NC23 19 INT V/T ASSIGN ANGLE",true),
                            nc2Pids.trslt.translate("NC23 1A INT V/T ASSIGN ANGLE",true),
                            nc2Pids.trslt.translate("NC23 1C TARGET FAN RPM",true),
                            nc2Pids.trslt.translate("NC23 1D EXH V/T ASSIGN ANGLE",true),
                            nc2Pids.trslt.translate("NC23 1F TARGET IGN TIM HLD",true),
                            nc2Pids.trslt.translate("NC23 21 EGRC VALVE",true),
                            nc2Pids.trslt.translate("NC23 22 IGN/T FEEDBACK FIXED",true),
                            nc2Pids.trslt.translate("NC23 23 Engine Mounting",true),
                            nc2Pids.trslt.translate("NC23 25 MAP/BARO SW/V",true),
                            nc2Pids.trslt.translate("NC23 27 FPCM",true),
                            nc2Pids.trslt.translate("NC23 28 FPCM",true),
                            nc2Pids.trslt.translate("NC23 2A EVAP LEAK DIAG",true),
                            nc2Pids.trslt.translate("NC23 2B HO2S2 DIAG",true),
                            nc2Pids.trslt.translate("NC23 2D FUEL PUMP RELAY",true),
                            nc2Pids.trslt.translate("NC23 2E P/REG CONT SOL/V",true),
                            nc2Pids.trslt.translate("NC23 2F EGRC SOLENOID",true),
                            nc2Pids.trslt.translate("NC23 30 SWIRL CONT SOL VALVE",true),
                            nc2Pids.trslt.translate("NC23 31 VALVE TIMING SOL",true),
                            nc2Pids.trslt.translate("NC23 32 VIAS S/V-1",true),
                            nc2Pids.trslt.translate("NC23 33 COOLING FAN LOW",true),
                            nc2Pids.trslt.translate("NC23 34 COOLING FAN HI",true),
                            nc2Pids.trslt.translate("NC23 35 'ISC'CTRL",true),
                            nc2Pids.trslt.translate("NC23 36 VENT CONT-V",true),
                            nc2Pids.trslt.translate("NC23 37 HO2S3 DIAG",true),
                            nc2Pids.trslt.translate("NC23 38 VC/V BYPASS/V",true),
                            nc2Pids.trslt.translate("NC23 39 EVAP SYSTEM CLOSE",true),
                            nc2Pids.trslt.translate("NC23 3A HO2S HTR DIAG B1",true),
                            nc2Pids.trslt.translate("NC23 3E COOLING FAN HI",true),
                            nc2Pids.trslt.translate("NC23 3F COOLING FAN LOW",true),
                            nc2Pids.trslt.translate("NC23 41 VVL S/V (INTAKE)",true),
                            nc2Pids.trslt.translate("NC23 42 VVL S/V (EXHAUST)",true),
                            nc2Pids.trslt.translate("NC23 43 FUEL CUT/V (CYL)",true),
                            nc2Pids.trslt.translate("NC23 44 FUEL CUT/V (ENG)",true),
                            nc2Pids.trslt.translate("NC23 45 AIR COND RLY",true),
                            nc2Pids.trslt.translate("NC23 46 INTAKE DUCT S/V",true),
                            nc2Pids.trslt.translate("NC23 47 VVL S/V",true),
                            nc2Pids.trslt.translate("NC23 48 ENGINE COOLANT TEMP",true),
                            nc2Pids.trslt.translate("NC23 49 FUEL INJECTION",true),
                            nc2Pids.trslt.translate("NC23 4A IGNITION TIMING",true),
                            nc2Pids.trslt.translate("NC23 4B IACV-AAC/V OPENING",true),
                            nc2Pids.trslt.translate("NC23 4C PURG VOL CONT/V",true),
                            nc2Pids.trslt.translate("NC23 4D SCB/V CONT SOL/V",true),
                            nc2Pids.trslt.translate("NC23 4E FAN DUTY CONTROL",true),
                            nc2Pids.trslt.translate("NC23 4F ALTERNATOR DUTY",true),
                            nc2Pids.trslt.translate("NC23 50 TUMBLE (SWIRL) CONTROL VALVE",true),
                            nc2Pids.trslt.translate("NC23 51 VIAS S/V-2",true),
                            nc2Pids.trslt.translate("NC23 54 SUB FUEL CONT SOL/V",true),
                            nc2Pids.trslt.translate("NC23 55 SUB FUEL PUMP RELAY",true),
                            nc2Pids.trslt.translate("NC23 56 FUEL RETURN VALVE",true),
                            nc2Pids.trslt.translate("NC23 57 FUEL SHUTOFF VALVE 1",true),
                            nc2Pids.trslt.translate("NC23 58 FUEL SHUTOFF VALVE 2",true),
                            nc2Pids.trslt.translate("NC23 59 FUEL SHUTOFF VALVE 3",true),
                            nc2Pids.trslt.translate("NC23 5A FUEL SHUTOFF VALVE",true),
                            nc2Pids.trslt.translate("NC23 5B FP RELAY 2",true),
                            nc2Pids.trslt.translate("NC23 5C FP RELAY 3",true),
                            nc2Pids.trslt.translate("NC23 61 SWIRL CONTROL VALVE B1",true),
                            nc2Pids.trslt.translate("NC23 62 SWIRL CONTROL VALVE B2",true),
                            nc2Pids.trslt.translate("NC23 65 ALTERNATOR VOLTAGE",true),
                            nc2Pids.trslt.translate("NC23 66 (TBD)IOLID66",true))
                        var supATsInfo = ""
                        val actuatorsSupported = nc2Pids.supportedAT
                        // Adds the name of each known test that the ECU reported, in the order of
                        // defSupportedAT.
                        for (i in 0 until defSupportedAT.size) {
                            for (j in actuatorsSupported.indices) {
                                if (defSupportedAT[i] == actuatorsSupported[j]) {
                                    supATsInfo += defSupportedATName[i] + "\n"
                                }
                            }
                        }
                        sPref.edit().putString("EngineSupportedATInfo", ctx.resources.getString(R.string.SupportedATs) + ":\n" + supATsInfo).commit()

                        var supLearningInfo = ""
                        val learningsSupported = nc2Pids.supportedLearnings
                        if (learningsSupported.contains("3103")) {
                            supLearningInfo += ctx.resources.getString(R.string.idleairlearn) + "\n"
                        }
                        if (learningsSupported.contains("3104")) {
                            supLearningInfo += ctx.resources.getString(R.string.clsdthlposlearn) + "\n"
                        }
                        if (learningsSupported.contains("3106")) {
                            supLearningInfo += ctx.resources.getString(R.string.fueltrimsresetlearn) + "\n"
                        }
                        sPref.edit().putString("EngineSupportedLearningsInfo", ctx.resources.getString(R.string.SupportedLearnings) + ":\n" + supLearningInfo).commit()

                        var supCorrectionsInfo = ""
                        val correctionsSupported = nc2Pids.supportedCorrections
                        if (correctionsSupported.contains("3B01")) {
                            supCorrectionsInfo += "01 IDLE IGN TIMING\n"
                        }
                        if (correctionsSupported.contains("3B02")) {
                            supCorrectionsInfo += "02 IDLE RPM\n"
                        }
                        sPref.edit().putString("EngineSupportedCorrectionsInfo", ctx.resources.getString(R.string.SupportedCorrections) + ":\n" + supCorrectionsInfo).commit()

                    }
                    // The search ends the task: Stop cancels it, so the init and polling loops
                    // below are skipped and the outer loop exits.
                    ecuSearching = false
                    Stop()
                }

                // Retries Init_NC2 back to back until it succeeds, the interface drops or the task
                // is cancelled.
                while (!isCancelled && bIsInterfaceReady && !initOK) {
                    initOK = Init_NC2()
                }

                // The optional bootAT command from preferences is sent once after each init.
                var atInit = sPref.getString("bootAT", "")
                if (atInit!=""){
                    SendData(atInit!!)
                }

                // Transmission settings are reloaded on each pass, so changes apply after the next
                // re-init.
                atType = sPref.getString("ATCVTType", "")!!
                atUpdateTime = sPref.getInt("ATTempUpdateTime", 0)
                atCVTInterface = sPref.getString("ATCVTInterface", "")!!
                atCVTBTDev = sPref.getString("ATCVTBTDev", "")!!
                lastATUpdateTime = 0

                if (!isCancelled && bIsInterfaceReady && initOK) {
                    utils.SendConnInfo(app,strNC2orNC3 + ctx.resources.getString(R.string.ecuConnected))

                    // Schedule the dashboard start half a second from now
                    val am = ctx.getSystemService(Context.ALARM_SERVICE) as AlarmManager
                    // An alarm broadcasts StartSimpleDashBoard to RunReceiver 500 ms later;
                    // cancelling first replaces a pending alarm with the same PendingIntent.
                    val i = Intent(ctx, RunReceiver::class.java)
                    i.action = "StartSimpleDashBoard"
                    val pi = PendingIntent.getBroadcast(ctx, 0 , i, PendingIntent.FLAG_IMMUTABLE)
                    am.cancel(pi)
                    val time = SystemClock.elapsedRealtime() + 500
                    am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, time, pi)

                }

                while (!isCancelled && bIsInterfaceReady && initOK) {
                    val ecuTimeStart = Calendar.getInstance().timeInMillis

                    utils.SendLogRecord(app,"NC2","Reading Data")
                    utils.SendConnOk(app,strNC2orNC3 + ctx.resources.getString(R.string.ecuConnected))
                    // Queued broadcast commands run first, between complete polling cycles.
                    RunCMDs()
                    val tmpReadOnlypids = ReadOnlyPids
                    // A ReadOnlyPids request replaces enabledPids with the catalogue entries that
                    // were both requested and supported, in catalogue order; the request is then
                    // consumed.
                    if (tmpReadOnlypids != null && tmpReadOnlypids.isNotEmpty()){
                        // Restrict the enabled PIDs to the requested ones the ECU supports
                        nc2Pids.enabledPids = arrayOf()
                        for (pid in nc2Pids.Pids) {
                            if (tmpReadOnlypids.contains(pid.pid) && nc2Pids.supportedPids.contains(pid.pid)){
                                nc2Pids.enabledPids = Arrays.copyOf(nc2Pids.enabledPids, nc2Pids.enabledPids.size + 1)
                                nc2Pids.enabledPids[nc2Pids.enabledPids.size - 1] = pid
                            }
                        }
                        ReadOnlyPids = arrayOf()
                        lastCMD = ""
                    }

                    // Method choice: NC3 always reads PIDs one by one. NC2 uses the batched AC81
                    // read for up to 2 PIDs, and for 3 to 20 PIDs only with an STN adapter.
                    if (nc3Mode) {
                        GetEnabledValues()
                    } else if (nc2Pids.enabledPids.size <= 2) {
                        GetEnabledValues_New()
                    } else {
                        if (gevNewEnabled && nc2Pids.enabledPids.size <= 20) {
                            GetEnabledValues_New()
                        } else {
                            GetEnabledValues()
                        }
                    }

                    // Learning routine started by an LRN broadcast. It sends the start request,
                    // then a keep-alive every second for up to 20 s (skipped for LRN '06'), then
                    // result requests until the '72'+LRN answer or 120 s after start, then the
                    // finish request. The countdown shows 120 minus the elapsed seconds, so 115
                    // after 5 s.
                    if (LRNIsStarted){
                        val lrnstartTime = Calendar.getInstance().timeInMillis
                        if (nc3Mode){
                            var strStart = ""
                            // Start the routine
                            strStart = "31" + LRN + "00"
                            SendData(strStart)
                            while (!isCancelled && bIsInterfaceReady && initOK && (Calendar.getInstance().timeInMillis - lrnstartTime) < 20000 && LRN != "06") {
                                utils.SendLRNInfo(app,ctx.resources.getString(R.string.learningIsActive) + " " + ((120000-(Calendar.getInstance().timeInMillis - lrnstartTime)) / 1000))
                                Thread.sleep(1000)
                                SendData("3E01")
                            }
                            // Request the routine result until the ECU answers
                            strStart = "32" + LRN+"00"
                            SendData(strStart)

                            Thread.sleep(1000)
                            while (!isCancelled && bIsInterfaceReady && initOK && (!(strECUAnswer.contains("72" + LRN))) && (Calendar.getInstance().timeInMillis - lrnstartTime) < 120000) {
                                if(!strECUAnswer.contains("72")){
                                    strStart="32" + LRN+"00"
                                    SendData(strStart)
                                    utils.SendLRNInfo(app,ctx.resources.getString(R.string.learningIsActive) + " " + ((120000-(Calendar.getInstance().timeInMillis - lrnstartTime)) / 1000))
                                    Thread.sleep(1000)
                                }
                            }
                            // Finish the routine
                            strStart = "31"+LRN+"01"
                            SendData(strStart)
                            // On NC3, LRN '04' counts as success without checking the finish
                            // answer; other routines need '71'+LRN+'02'.
                            if(LRN == "04"){
                                utils.SendLRNInfo(app,ctx.resources.getString(R.string.learningIsSuccess))
                                LRNIsStarted = false
                            }else{
                                if (strECUAnswer.contains("71"+LRN+"02")) {
                                    utils.SendLRNInfo(app,ctx.resources.getString(R.string.learningIsSuccess))
                                    LRNIsStarted = false;
                                } else {
                                    // A failed routine gets one more keep-alive, is reported as
                                    // failed and is followed by Init_NC2; the routine itself is
                                    // not retried.
                                    strStart = "3E01";
                                    SendData(strStart)
                                    LRNIsStarted = false
                                    utils.SendLRNInfo(app,ctx.resources.getString(R.string.learningIsNotSuccess))
                                    Init_NC2()
                                }

                            }

                        }else{
                            // NC2 uses the same sequence with 'FFFF' after the start id,
                            // keep-alive '3E', result request '32'+LRN and finish '33'+LRN, where
                            // success means '73'+LRN+'01'.
                            var strStart = ""
                            // Start the routine
                            strStart = "31" + LRN + "FFFF"
                            SendData(strStart)
                            while (!isCancelled && bIsInterfaceReady && initOK && (Calendar.getInstance().timeInMillis - lrnstartTime) < 20000 && LRN != "06") {
                                utils.SendLRNInfo(app,ctx.resources.getString(R.string.learningIsActive) + " " + ((120000-(Calendar.getInstance().timeInMillis - lrnstartTime)) / 1000))
                                Thread.sleep(1000)
                                SendData("3E")
                            }
                            // Request the routine result until the ECU answers

                            strStart="32" + LRN
                            SendData(strStart)

                            Thread.sleep(1000)
                            while (!isCancelled && bIsInterfaceReady && initOK && (!(strECUAnswer.contains("72" + LRN))) && (Calendar.getInstance().timeInMillis - lrnstartTime) < 120000) {
                                if(!strECUAnswer.contains("72")){
                                    strStart="32" + LRN
                                    SendData(strStart)
                                    utils.SendLRNInfo(app,ctx.resources.getString(R.string.learningIsActive) + " " + ((120000-(Calendar.getInstance().timeInMillis - lrnstartTime)) / 1000))
                                    Thread.sleep(1000)
                                }
                            }
                            // Finish the routine

                            strStart="33" + LRN
                            SendData(strStart)
                            if (strECUAnswer.contains("73" + LRN + "01")) {
                                utils.SendLRNInfo(app,ctx.resources.getString(R.string.learningIsSuccess))
                                LRNIsStarted = false
                            } else {
                                strStart = "3E"
                                SendData(strStart)
                                LRNIsStarted = false
                                utils.SendLRNInfo(app,ctx.resources.getString(R.string.learningIsNotSuccess))
                                Init_NC2()
                            }
                        }
                    }

                    // Wait out the rest of the minimum update interval
                    val ecuTimeEnd = Calendar.getInstance().timeInMillis
                    // Pads short cycles up to updateTimeLimit: with 100 ms and a 60 ms cycle it
                    // sleeps 40 ms. Longer cycles are not shortened.
                    if (updateTimeLimit > 0 && (ecuTimeEnd - ecuTimeStart) < updateTimeLimit) {
                        Thread.sleep(updateTimeLimit - (ecuTimeEnd - ecuTimeStart))
                    }

                }
            }
            return null
        }

    }

    /**
     * Keeps the USB serial link to the transmission unit open. It waits while connected, waits for
     * any device, asks for permission, opens the device as 8N1 without flow control and sends
     * received bytes to mCallback. After each connection attempt it sends '30' twice, clears the
     * buffer and runs getATCVTTemp once.
     */
    private inner class MakeConnectionATUSB : AsyncTask<Void, Void, Void>() {
        @Override
        override fun doInBackground(vararg params: Void?): Void? {
            while (!isCancelled) {
                var usbManager = ctx.getSystemService(Context.USB_SERVICE) as UsbManager
                // Sleeps while the port counts as connected; a failed write in SendDataATNC1 or
                // the removal of all devices ends the wait.
                while (!isCancelled and !usbManager.deviceList.isEmpty() and serialPortConnected) { utils.sleepms(1000) }
                serialPortConnected = false
                while (usbManager.deviceList.isEmpty() and !isCancelled) {
                    utils.sleepms(1000)
                    usbManager = ctx.getSystemService(Context.USB_SERVICE) as UsbManager
                }
                var lastDevice = 0
                while (!isCancelled and !usbManager.deviceList.isEmpty() and !serialPortConnected ) {
                    utils.SendConnInfo(app, ctx.resources.getString(R.string.attemptUSB))
                    // lastDevice wraps to 0 when the device list has shrunk. It advances only
                    // while permission is missing, moving to the next device every 5 s.
                    if (lastDevice > usbManager.deviceList.size-1) lastDevice = 0
                    var dev = usbManager.deviceList.values.elementAt(lastDevice)
                    while (!isCancelled and !usbManager.hasPermission(dev) and !usbManager.deviceList.isEmpty()) {
                        utils.SendConnInfo(app, ctx.resources.getString(R.string.attemptUSBPermission))
                        usbManager.requestPermission(dev, PendingIntent.getBroadcast(ctx, 0, Intent("com.android.example.USB_PERMISSION"), PendingIntent.FLAG_IMMUTABLE))
                        if (lastDevice> usbManager.deviceList.size-1) lastDevice = 0
                        dev = usbManager.deviceList.values.elementAt(lastDevice)
                        lastDevice += 1
                        utils.sleepms(5000)
                    }
                    var connection: UsbDeviceConnection? = null
                    try { connection = usbManager.openDevice(dev)
                        // Any failure while opening closes the connection, and the loop tries
                        // again with the same index.
                        serialPort = UsbSerialDevice.createUsbSerialDevice(dev, connection)
                        serialPort.open(); serialPort.read(mCallback)
                        serialPort.setDataBits(UsbSerialInterface.DATA_BITS_8)
                        serialPort.setStopBits(UsbSerialInterface.STOP_BITS_1)
                        serialPort.setParity(UsbSerialInterface.PARITY_NONE)
                        serialPort.setFlowControl(UsbSerialInterface.FLOW_CONTROL_OFF)
                        serialPort.setDTR(false); serialPort.setRTS(false)
                        serialPortConnected = true
                    } catch (e: Exception) { try { connection?.close() } catch (e2: Exception) {} }
                }
                SendDataATNC1("30")
                SendDataATNC1("30")
                strSecBTUSBAnsw = ""
                getATCVTTemp()
            }
            // Closes the port on cancel; if no port was ever created, the lateinit access throws
            // and is ignored.
            try { serialPort.close() }
            catch (e: Exception) {}
            return null
        }
    }

    /**
     * Turns the extras of a broadcast on the app action into queue entries for RunCMDs or direct
     * field updates. Several extras in one intent queue several commands, in the order checked
     * here. Fields are written on the receiver's thread while the polling thread reads them.
     */
    inner class ec_CMD_Receiver : BroadcastReceiver() { override fun onReceive(context: Context, intent: Intent) {
            if (intent.action.equals("com.calrerex.econtool", ignoreCase = false)) {
                if (intent.hasExtra("GetSupportedAT")) { arCMDs.add("GetSupportedAT") }
                if (intent.hasExtra("GetSupportedLearnings")) { arCMDs.add("GetSupportedLearnings") }
                if (intent.hasExtra("GetSupportedCorrections")) { arCMDs.add("GetSupportedCorrections") }
                if (intent.hasExtra("GetSupportedPidsNames")) { arCMDs.add("GetSupportedPidsNames") }
                if (intent.hasExtra("GetAllPidsNames") ) { arCMDs.add("GetAllPidsNames") }
                if (intent.hasExtra("SetEnabledPids")) { val data = intent.getStringArrayExtra("SetEnabledPids")
                    // An empty first element keeps the stored enabled set but still reloads it and
                    // allows AT reads again.
                    if (data!![0] != "") { sPref.edit().putStringSet("EnabledPids",data.toHashSet()).commit() }
                    prohibitATRead = false; arCMDs.add("ReadEnabledPids")}
                if (intent.hasExtra("GetDTC")) { arCMDs.add("GetDTC") }
                if (intent.hasExtra("ResetDTC")) { arCMDs.add("ResetDTC") }
                if (intent.hasExtra("ActiveTest")) { arCMDs.add("ActiveTest")
                    ATCMD = intent.getStringExtra("ActiveTest").toString()  }
                if (intent.hasExtra("Correction")) { arCMDs.add("Correction")
                    CORRCMDs = intent.getStringArrayExtra("Correction")!! }
                // A new LRN is ignored while a routine is running.
                if (intent.hasExtra("LRN")&&!LRNIsStarted) { LRN = intent.getStringExtra("LRN").toString()
                    LRNIsStarted = true }
                // Stops transmission reads until the next SetEnabledPids.
                if (intent.hasExtra("ReadOnlyPids")) {ReadOnlyPids = intent.getStringArrayExtra("ReadOnlyPids")!!
                    prohibitATRead = true }
            }
        }
    }

    /**
     * Keeps the RFCOMM link to sBTDeviceAdrr connected. While connected it sleeps; otherwise it
     * connects with the Serial Port Profile UUID and, on failure, through createRfcommSocket(int)
     * on channel 1, retrying until cancelled. After each reconnection it sends '30' twice, clears
     * the buffer and runs getATCVTTemp.
     */
    private inner class MakeConnectionATBT : AsyncTask<Void, Void, Void>() {
        @Override
        override fun doInBackground(vararg params: Void?): Void? {
                while (!isCancelled) {
                    if (ActivityCompat.checkSelfPermission(ctx, android.Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) { Thread.sleep(1) }
                    var btEnabled = false
                    try { btEnabled = baBT!!.isEnabled } catch (e: Exception) {}
                    while (!isCancelled && btEnabled && (clientBTSocket != null) && (clientBTSocket!!.isConnected)) { utils.sleepms(1000) }
                    while (!isCancelled && ((clientBTSocket == null) || !clientBTSocket!!.isConnected)) {
                        val uuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB")
                        try {
                            device = baBT!!.getRemoteDevice(sBTDeviceAdrr)
                            clientBTSocket = device?.createRfcommSocketToServiceRecord(uuid)
                            clientBTSocket?.connect()
                            inBTstream = clientBTSocket?.getInputStream()
                            outBTstream = clientBTSocket?.getOutputStream()
                            // An unbonded device gets 5 s for pairing before the loop checks the
                            // socket again.
                            if (device?.bondState != BluetoothDevice.BOND_BONDED) { utils.sleepms(5000) }}
                        catch (e: Exception) { try {
                                // Fall back to the hidden createRfcommSocket(int) on channel 1
                                val m = device!!::class.java.getMethod("createRfcommSocket", Integer.TYPE)
                                if (m != null) { clientBTSocket = m.invoke(device, 1) as BluetoothSocket? }
                                utils.sleepms(500)
                                if (clientBTSocket != null) { clientBTSocket!!.connect()
                                    inBTstream = clientBTSocket?.getInputStream()
                                    outBTstream = clientBTSocket?.getOutputStream() }
                            } catch (e1: Exception) {utils.sleepms(1000)}}
                        try { baBT!!.isEnabled } catch (e: Exception) {}
                    }
                    SendDataATNC1("30")
                    SendDataATNC1("30")
                    strSecBTUSBAnsw = ""
                    getATCVTTemp()
                }
            return null
        }
    }

    /**
     * Reads up to 1024 bytes at a time from the Bluetooth input stream, appends them as hex to
     * strSecBTUSBAnsw and trims it like mCallback. A read error closes the socket and waits 1 s;
     * with no connected socket it checks again every second.
     */
    private inner class ListenATBT : AsyncTask<Void, Void, Void>() { @Override override fun doInBackground(vararg params: Void?): Void? {
                while (!isCancelled) {
                    val buffer = ByteArray(1024) //ByteArray for buffer
                    var bytes: Int
                    while (!isCancelled && (clientBTSocket!=null) && clientBTSocket!!.isConnected) {
                        bytes = try  { inBTstream?.read(buffer, 0, 1024) ?: 0
                        }catch (e: Exception) { clientBTSocket?.close(); utils.sleepms(1000);0 }
                        if (bytes > 0){
                            strSecBTUSBAnsw += utils.byteArrayToHexStr(buffer.copyOfRange(0, bytes))?.replace(" ","")
                            if(strSecBTUSBAnsw.length > 256) strSecBTUSBAnsw = strSecBTUSBAnsw.substring(128)
                        }
                    }
                    utils.sleepms(1000)
                }
                return null
            }
    }
    /**
     * Closes the socket only when the disconnected device is the configured one. This ends the
     * ListenATBT inner loop and lets MakeConnectionATBT reconnect.
     */
    inner class BRBTDeviceDisconnectListener : BroadcastReceiver() { override fun onReceive(context: Context, intent: Intent) {
                if (intent.action == BluetoothDevice.ACTION_ACL_DISCONNECTED) {
                    val remoteDevice = intent.getParcelableExtra<BluetoothDevice>(BluetoothDevice.EXTRA_DEVICE)
                    if (remoteDevice!!.address == sBTDeviceAdrr) {
                        clientBTSocket?.close()
                   }
                }
            }
    }
}
