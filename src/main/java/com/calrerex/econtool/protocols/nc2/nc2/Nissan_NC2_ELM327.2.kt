package com.calrerex.econtool.protocols.nc2.nc2

import android.app.Application
import android.bluetooth.BluetoothSocket
import android.content.Context
import android.content.IntentFilter
import android.content.SharedPreferences
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.felhr.usbserial.UsbSerialDevice
import com.calrerex.econtool.connection.BTConnection
import com.calrerex.econtool.connection.WifiConnection
import com.calrerex.econtool.utils.AsyncTask
import com.calrerex.econtool.utils.Utils
import java.io.IOException
import java.io.OutputStream
import java.util.ArrayList
import java.util.Calendar

class Nissan_NC2_ELM327(app: Application, ctx: Context, sPref: SharedPreferences, utils: Utils) {
    val app: Application
    val ctx: Context
    private lateinit var nc2Pids: Nissan_NC2_Pids
    private lateinit var atReadData: ATReadData
    private var useELM327Acceleration = false
    private var updateTimeLimit = 0
    var ecuSearching = false
    private var lastCMD: String
    private var strNC2orNC3: String
    private var bIsInterfaceReady = false
    private var initOK = false
    private var toManyErrors = false
    private var gevNewEnabled = false
    lateinit var serialPort: UsbSerialDevice
    var serialPortConnected = false
    private var clientBTSocket: BluetoothSocket? = null
    private var outBTstream: OutputStream? = null
    private var strECUAnswer: String
    private var bIsReading = false
    val utils: Utils
    private var listener: OnDataSendListener? = null
    private var nc3Mode = false
    var sPref: SharedPreferences
    private val ec_cmd_receiver: ec_CMD_Receiver
    val intFilt: IntentFilter
    val DTCs: ArrayList<String>
    private var atCVTInterface: String
    var sb: StringBuilder
    var onDataReceivedListener_BT: BTConnection.OnDataReceivedListener
    var onDataReceivedListener_WIFI: WifiConnection.OnDataReceivedListener

    fun Nissan_NC2_ELM327() {
        listener = null
    }

    fun setOnDataSendListener(li: OnDataSendListener?) {
        listener = li
    }

    fun SendData(data: String) {
        // NC3 requests are sent without the trailing "0401"
        val s = if (nc3Mode && data.indexOf("0401") == data.length - 4) data.replace("0401", "") else data
        utils.SendLogRecord(app, "Nissan", "TX: $data")
        if (!atReadData.isCancelled && bIsInterfaceReady) {
            if (bIsInterfaceReady) {
                bIsReading = true
                strECUAnswer = ""
                listener?.OnSend(s)
                var timeStart = Calendar.getInstance().timeInMillis
                var ellapsedTime = 0
                // Busy-waits up to 2000 ms for checkElmAnswer to clear bIsReading on a ">" prompt;
                // if it is still set after that, the answer is forced to "NO DATA".
                while (bIsReading && bIsInterfaceReady && ellapsedTime < 2000) {
                    Thread.sleep(1)
                    ellapsedTime = (Calendar.getInstance().timeInMillis - timeStart).toInt()
                }
                if (bIsReading) {
                    strECUAnswer = "NO DATA"
                }
            } else {
                strECUAnswer = "NO DATA"
            }
            // Once checkElmAnswer has counted enough failed answers, initOK is dropped so the
            // connection is initialised again.
            if (bIsInterfaceReady && toManyErrors) {
                initOK = false
            }
        }
    }

    fun SendDataATNC1(CMD: String) {
        // Sends the command one byte at a time with about 60 ms between bytes, so an 8-byte
        // command takes roughly half a second.
        if (!atReadData.isCancelled && bIsInterfaceReady) {
            val data = utils.StringToByteArray(CMD)
            utils.SendLogRecord(app, "ATCVTNC1", "TX: $CMD")
            for (x in data.indices) {
                val db = byteArrayOf(data[x])
                when (atCVTInterface) {
                    "BT" -> try {
                        if (outBTstream != null) {
                            outBTstream!!.write(db)
                        }
                    } catch (eb: Exception) {
                        // A failed Bluetooth write closes the socket, but the loop still goes on
                        // through the remaining bytes.
                        if (clientBTSocket != null) {
                            clientBTSocket!!.close()
                        }
                    }
                    "USB", "WIFI" -> try {
                        serialPort.write(db)
                    } catch (ec: Exception) {
                        // USB and WIFI both write through serialPort; a failed write only marks
                        // the port as disconnected.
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

    fun checkElmAnswer(Data: String) {
        // Chunks are appended only while a request is waiting; otherwise the buffer is just
        // cleaned again.
        if (bIsReading) {
            strECUAnswer = "$strECUAnswer$Data"
        }
        // Spaces and line breaks are stripped first, so the "0:" to "G:" frame labels and
        // "BUFFERFULL" are matched without spaces.
        strECUAnswer = strECUAnswer.replace(" ", "").replace("\n", "").replace("\r", "")

        // drop everything before the first multi-frame line
        if (strECUAnswer.contains("0:")) {
            strECUAnswer = strECUAnswer.substring(strECUAnswer.indexOf("0:"))
        }
        // These replaces also remove any matching pair that happens to occur inside the payload,
        // for example "A:" after a hex digit.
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
        strECUAnswer = strECUAnswer.replace("BUFFERFULL", "")


        //data is complete
        if (strECUAnswer.contains(">")) {
            utils.SendLogRecord(app, "Nissan", "RX: $strECUAnswer")
            strECUAnswer = strECUAnswer.replace(">", "")

            bIsReading = false
            if (strECUAnswer.lowercase().contains("nodata") ||
                strECUAnswer.lowercase().contains("error")
            ) {
                // Five failures in a row are only counted; the sixth sets toManyErrors and resets
                // the counter.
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

    fun Start() {
        // Receivers are registered only when the reader task is not already running, so a second
        // Start() does not register them twice.
        if (atReadData.status != AsyncTask.Status.RUNNING) {
            LocalBroadcastManager.getInstance(ctx).registerReceiver(ec_cmd_receiver, intFilt)
            LocalBroadcastManager.getInstance(ctx).registerReceiver(nc2Pids.tripComp.br_tc_ec_cmd_receiver, intFilt)
            LocalBroadcastManager.getInstance(ctx).registerReceiver(nc2Pids.tripComp.logWriter.br_tc_ec_cmd_receiver, intFilt)
            atReadData = ATReadData()
            atReadData.execute()
            nc2Pids.tripComp.LoadTripsValues()
            useELM327Acceleration = sPref.getBoolean("UseElm327Acceleration", false)
            if (!sPref.contains("UpdateTimeLimit")) {
                sPref.edit().putInt("UpdateTimeLimit", 4).commit()
            }
            // The stored limit is multiplied by 25, so the default of 4 gives 100.
            updateTimeLimit = sPref.getInt("UpdateTimeLimit", 0) * 25
        }
    }

    @Throws(IOException::class)
    fun Stop() {
        // cancel(false) does not interrupt the task; SendData and SendDataATNC1 stop sending once
        // isCancelled is true.
        atReadData.cancel(false)
        DisconnectATBT()
        // Each unregister has its own try, so a receiver that was never registered does not stop
        // the others from being unregistered.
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

    private fun Init_BUS(): Boolean {
        lastCMD = ""
        utils.SendConnInfo(app, "Nissan_NC23_ELM327: NC3 bus init")
        // NC3 is tried first: a CAN setup (ATSP6, 7E0/7E8) with the session request 10C0, where an
        // answer of 50C0 accepts it.
        nc3Mode = true
        strNC2orNC3 = "Nissan_NC3_ELM327: "
        toManyErrors = false
        SendData("ATZ")
        SendData("ATAL")
        // "ATAL" is expected to answer "OK"; without it the adapter is treated as not responding
        // and neither bus is tried.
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
        SendData("10C0")
        if (strECUAnswer.contains("50C0")) {
            strNC2orNC3 = "Nissan_NC3_ELM327: "
            ATCMD = "303311"
            nc3Mode = true
            return true
        }
        // Falls back to NC2: a K-line setup (ATSP5, header 8110FC) with "81" then a 2212010401
        // read that must answer 621201.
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
        if (strECUAnswer.contains("621201")) {
            strNC2orNC3 = "Nissan_NC2_ELM327: "
            ATCMD = "303300FF"
            nc3Mode = false
            // STN based adapters name themselves in the answer to "sti"
            SendData("sti")
            if (strECUAnswer.lowercase().contains("stn")) {
                gevNewEnabled = true
            }
            lastCMD = ""
            return true
        }
        lastCMD = ""
        return false
    }

    private fun Init_NC2(): Boolean {
        var string1: String
        if (Init_BUS()) {
            // The 621201 read is repeated before and after the serial-number read, to check the
            // link still answers.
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
            // A serial number that differs from the stored one forces a full ReadECUInfo;
            // otherwise the stored lists are loaded.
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
                    utils.SendLogRecord(app, "Warning", "BAD Pids or AT or learning")
                    ReadECUInfo()
                }
            }
            nc2Pids.prevTime = 0
            // Once the ECU has been identified, adaptive timing and a shorter timeout (ATST32,
            // half of ATST64) are set for normal polling.
            SendData("ATAT2")
            SendData("ATST32")
            lastCMD = ""
            return true
        }
        return false
    }



    val fluidTemp = arrayOfNulls<Float>(12)
    private var ATCMD: String

    interface OnDataSendListener {
        @Throws(IOException::class)
        fun OnSend(data: String?)
    }

    private var noDataCount: Int

    /**
     * The init block runs after the property initialisers above it, so the values it sets for
     * ATCMD and noDataCount replace theirs.
     */
    init {
        this.utils = utils
        this.app = app
        this.ctx = ctx
        this.sPref = sPref
        noDataCount = 0
        strNC2orNC3 = "Nissan_NC2_ELM327: "
        ATCMD = "303300FF"
        strECUAnswer = ""
        lastCMD = ""
    }


}
