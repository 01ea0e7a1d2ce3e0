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

/**
 * Talks to the unit over Bluetooth, Wi-Fi or USB serial; incoming answers from every link go to
 * checkElmAnswer.
 */
class Nissan_NC2_ELM327(private val app: Application) {
    private val ctx: Context = app.applicationContext

    private var bIsReading = false
    private var bIsInterfaceReady = false

    private var inBTstream: InputStream? = null
    private var outBTstream: OutputStream? = null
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
     * Built eagerly from the same Application, so the pid set exists before any connection is
     * made.
     */
    private var nc2Pids: Nissan_NC2_Pids = Nissan_NC2_Pids(app)
    private var atReadData = ATReadData()

    private var gevNewEnabled = false
    private var prohibitATRead = false
    private var ecuSearching = false

    private val utils = Utils()
    /**
     * Preferences are read once at construction; later changes need a new instance or an explicit
     * reload.
     */
    private var sPref: SharedPreferences = utils.GetSPref(ctx)

    var serialPort: UsbSerialDevice? = null
    private var serialPortConnected = false
    private val ec_cmd_receiver = ec_CMD_Receiver()
    private val intFilt = IntentFilter("com.calrerex.econtool")
    private var arCMDs = ArrayList<String>()

    private var initOK = false
    private var ATCMD = "303311"
    private var ReadOnlyPids = arrayOf<String>()

    private var ECUSoftID = ""
    private var CORRCMDs = arrayOf("", "", "")
    private var LRN = ""

    private var nc3Mode = true
    private var atUpdateTime = 0
    private var lastATUpdateTime = 0L
    private var useELM327Acceleration = false

    private var strNC2orNC3 = "Nissan_NC23_ELM327: "

    private val DTCs = ArrayList<String>(0)

    private var lastCMD = ""
    private var atTemp1 = 0.0f
    private var atTemp2 = -100.0f
    private var atTempEnable = false

    private var noDataCount = 0
    private var atType = ""
    private var atCVTInterface = ""
    private var atCVTBTDev = ""
    private var LRNIsStarted = false
    private var updateTimeLimit = 0
    private var listenBT = ListenATBT()
    private var mkConnATBT = MakeConnectionATBT()
    private var mkConnATUSB = MakeConnectionATUSB()

    private var sBTDeviceName: String? = null
    private var sBTDeviceAdrr: String? = null

    private var baBT: BluetoothAdapter? = null
    private var device: BluetoothDevice? = null
    private var clientBTSocket: BluetoothSocket? = null

    interface OnDataSendListener {
        /**
         * Implementations may throw IOException, so every caller of OnSend must catch it.
         */
        @Throws(IOException::class) fun OnSend(aData: String?)
    }

    private var listener: OnDataSendListener? = null
    private var strECUAnswer: String =""

    /**
     * Built at construction; it does nothing until registered with a context.
     */
    private val brBTDeviceDisconnectListener: BroadcastReceiver = BRBTDeviceDisconnectListener()

    private var strSecBTUSBAnsw = ""
    private var sb = StringBuilder(3)

    private var onDataReceivedListener_BT = object : BTConnection.OnDataReceivedListener {
        override fun fOnReceived(s: String?) {
            // The !! throws a NullPointerException if the connection ever passes null, so callers
            // must deliver a non-null string.
            checkElmAnswer(s!!)
        }

        override fun fOnBTReady(bBTReady: Boolean) {
            bIsInterfaceReady = bBTReady
            // Losing the link also stops reading, so no read continues on a dead interface;
            // regaining it leaves reading off until restarted.
            if(!bIsInterfaceReady) bIsReading = false
        }
    }
    private var onDataReceivedListener_WIFI = object : WifiConnection.OnDataReceivedListener {
        override fun fOnReceived(s: String?) {
            checkElmAnswer(s!!)
        }

        override fun fOnWIFIReady(bWIFIReady: Boolean) {
            bIsInterfaceReady = bWIFIReady
            // Same rule as the Bluetooth listener: a lost Wi-Fi link clears the reading flag.
            if(!bIsInterfaceReady) bIsReading = false
        }
    }

    // Collects received USB bytes as upper-case hex; keeps the buffer from growing past 256 chars
    private val mCallback =
        UsbSerialInterface.UsbReadCallback { bytes ->
            sb = StringBuilder(bytes.size * 3)
            // A Byte formatted with %02x prints as unsigned two digits, so -1 becomes "ff", never
            // "ffffffff"; each byte adds exactly two chars.
            for (b in bytes) sb.append(String.format("%02x", b))
            // The format yields lower case, so it is upper-cased here; appending means answers
            // split across several callbacks join into one string.
            strSecBTUSBAnsw += sb.toString().uppercase()
            // Dropping the first 128 chars removes the oldest 64 bytes and keeps pairs aligned,
            // e.g. a 260-char buffer keeps its last 132 chars.
            if(strSecBTUSBAnsw.length>256) strSecBTUSBAnsw = strSecBTUSBAnsw.substring(128)

        }
}
