/*
 * Connects the app to a diagnostic adapter over USB serial, classic Bluetooth RFCOMM, Bluetooth LE
 * GATT or a Wi-Fi TCP socket, and runs a blocking request/reply exchange over that link. connect()
 * opens the transport named in the shared connection settings and, for "ELM327" adapters, probes
 * it with AT commands before marking it ready. Received bytes reach checkAnswer from two places:
 * the ListenBTWIFI background task, which reads sockets and the serial port, and the GATT
 * notification callback. The send methods set bIsReading, write the command and poll until the
 * matching answer checker clears the flag or a timeout passes. All results and status are shared
 * through the reader object upr: strECUAnswer holds the reply, BIsInterfaceReady gates every send,
 * and atReadData's cancellation stops both waiting and reading.
 */
package com.calrerex.econtool.protocols.universal

import android.Manifest
import android.app.PendingIntent
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.bluetooth.BluetoothSocket
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.hardware.usb.UsbDeviceConnection
import android.hardware.usb.UsbManager
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Build
import android.util.Log

import androidx.core.app.ActivityCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.hoho.android.usbserial.driver.UsbSerialDriver
import com.hoho.android.usbserial.driver.UsbSerialPort
import com.hoho.android.usbserial.driver.UsbSerialProber
import com.calrerex.econtool.R
import com.calrerex.econtool.utils.AsyncTask

import java.net.Inet4Address
import java.net.InetAddress
import java.net.NetworkInterface
import java.net.Socket
import java.util.ArrayList
import java.util.Calendar
import java.util.Enumeration
import java.util.Locale
import java.util.UUID
import kotlin.experimental.inv

/**
 * Everything this class reads or reports goes through the single reader passed in: the reply text,
 * the readiness flag, the error counters, the connection settings and the logger. One instance
 * therefore serves exactly one reader.
 */
class ConnectionClass(uPR: UniversalProtocolReaderClass) {
    private val upr = uPR
    /**
     * Set once the enable-Bluetooth broadcast has been sent, so repeated connect() calls with the
     * adapter switched off ask the UI at most once per instance.
     */
    private var askedForBT = false

    /**
     * Classic RFCOMM socket; it is replaced on every Bluetooth connect attempt and closed by the
     * disconnect receiver and by the reader task when it stops.
     */
    private var clientBTSocket: BluetoothSocket? = null
    private lateinit var baBT: BluetoothAdapter
    /**
     * Handshake flag between the sending thread and the receiving side. The send methods set it to
     * true just before writing and then poll it. checkAnswer ignores any input while it is false.
     * The mode-specific checkers set it to false once they judge the reply complete, and that ends
     * the sender's wait loop.
     */
    private var bIsReading = false
    /**
     * connect() resets this to true at the start of each transport branch. Every failed check sets
     * it to false and appends an "ERROR: ..." text to connectionProblems. That list is sent to the
     * UI whenever the interface does not end up ready.
     */
    private var connectionSettingsOK = true
    private var connectionProblems = ArrayList<String>(0)
    private var clientWIFISocket: Socket? = null
    /**
     * The Wi-Fi network request that is currently registered, kept so the next Wi-Fi connect can
     * unregister it first and only one request stays active.
     */
    private var wifiNetworkCallback: ConnectivityManager.NetworkCallback? = null
    /**
     * Set in onServicesDiscovered and reset to null by the GATT state callback on disconnect or
     * error. A non-null value also keeps the reader task's inner loop running.
     */
    private var gattBTDivce: BluetoothGatt? = null
    /**
     * True only after service discovery found the RX/TX service. When it is true, sendDataRaw
     * writes to the GATT characteristic instead of the RFCOMM socket, even if the settings name
     * classic "BT".
     */
    private var gattServiceOK = false
    private var lastGattChar: BluetoothGattCharacteristic? = null
    /**
     * Commands are written to the TX characteristic. Replies arrive as notifications on the RX
     * characteristic. Both belong to the service identified below.
     */
    val TxCharUUID = UUID.fromString("00002af1-0000-1000-8000-00805f9b34fb")
    val RxCharUUID = UUID.fromString("00002af0-0000-1000-8000-00805f9b34fb")
    val RXTX_SERVICE_UUID = UUID.fromString("000018f0-0000-1000-8000-00805f9b34fb")
    /**
     * Assigned only in onServicesDiscovered. Reading it earlier throws, which is why the GATT
     * state callback checks isInitialized before touching it.
     */
    lateinit var RxTxService: BluetoothGattService
    /**
     * Selects the framing used by sendData and checkAnswer. "NC1" sends hex bytes and judges
     * completion by the byte patterns of each command. "ELM327" collects text up to the '>' prompt
     * and then cleans it. "ELM327FULL" collects raw text up to the prompt. With any other value,
     * both dispatchers do nothing.
     */
    var srMode = "ELM327"
    var connection: UsbDeviceConnection? = null
    var serialPort: UsbSerialPort? = null
    private val listenBTWIFI = ListenBTWIFI()
    /**
     * Fallback name and address, used when the configured Bluetooth entry cannot be parsed.
     * connect() rejects a connection while the name still equals this fallback.
     */
    private var sBTDeviceName = upr.app.resources.getString(R.string.unkwnDev)
    private var sBTDeviceAdrr = "00:00:00:00:00:00"
    private val brBTDeviceDisconnectListener = BRBTDeviceDisconnectListener()
    /**
     * Milliseconds, used only by the "NC1" exchange. fullTimeOut bounds each wait. resendTimeOut
     * is how long to wait before the single resend.
     */
    var fullTimeOut = 1500
    var resendTimeOut = 400
    var initDone = false
    var reInitingNow = false
    /**
     * When it is non-zero, "RXTX" writes go out one byte at a time. After each byte there is a
     * pause of up to 60 ms that ends early once the reply completes. The value itself is only
     * compared with zero.
     */
    var interByteDeley = 0
    /**
     * Length byte taken from a "60FF" reply to the 9FF0-style commands. A later "CR" read of the
     * same command uses it to find the framed block.
     */
    private var len9FF0 = 0
    /**
     * Baud rate and stop bits applied only by setUSBBaudRate. connect() opens the port with
     * connSettings.usbSpd and a fixed single stop bit.
     */
    var usbBaudRate = 9600
    var usbStopBits = 1
    var kLineFilter = ""    // if not empty, answers are cut to what follows this value
    /**
     * After sendDataELM sends one of these commands (exact uppercase match, spaces not removed),
     * it replays afterResetCMDs, each as its own exchange, unless upr.useAsElmChat is set.
     */
    private val resetCMDs = arrayOf(
        "ATZ", "ATD", "ATWS"
    )
    private val afterResetCMDs = arrayOf(
        "ATE0", "ATS0", "ATAL", "ATM0", "ATL0", "ATH0"
    )

    /**
     * Commands after which the speed level is taken to be 1. sendDataELM resets currentReadSpd on
     * them, so the next setELMSPD call knows whether it must send anything.
     */
    private val mediumSPD = arrayOf("ATZ", "ATD", "ATAT1")
    private var currentCMD = ""
    private var atCMD = ""
    /**
     * The last command actually written, with "CR" excluded. The "NC1" resend writes it again, and
     * the "CR" continuation parses the reply against it.
     */
    private var lastCMD = ""
    /**
     * Last speed level sent, 0, 1 or 2. It starts at 1 and is updated by sendDataELM from the
     * normalized command text.
     */
    private var currentReadSpd = 1
    /**
     * True only while an "ATRV" reply is awaited. A good reply to it then does not reset
     * upr.noDataCount.
     */
    private var readingATRV = false

    /**
     * Blocking entry point. It returns once the reply is complete or has timed out, and leaves the
     * reply, or "NODATA" on the ELM paths, in upr.strECUAnswer.
     */
    fun sendData(data: String) {
        when (srMode) {
            "NC1" -> sendDataNC1(data)
            "ELM327" -> sendDataELM(data)
            "ELM327FULL" -> sendDataELM(data)
        }
    }

    /**
     * In "NC1" mode, each command other than "CR" is preceded by its own "30" exchange. A
     * six-character "FFFFxx" command first gets a "30" exchange. It then writes the raw bytes FF,
     * FF and xx with 60 ms gaps and no reply wait, and after that the normal "30" exchange and the
     * full command. For example, "FFFF12" writes FF, FF, 12 and later the three bytes again
     * through sendDataNC11.
     */
    private fun sendDataNC1(data: String) {
        if (data.indexOf("FFFF") == 0 && data.length == 6) {
            sendDataNC11("30")
            sendDataRaw("FF")
            Thread.sleep(60)
            sendDataRaw("FF")
            Thread.sleep(60)
            val s = data.substring(4, 6)
            sendDataRaw(s)
            Thread.sleep(60)
        }
        if (data != "CR") {
            sendDataNC11("30")
        }

        sendDataNC11(data)
    }

    /**
     * One "NC1" exchange. "CR" writes nothing and only keeps collecting input for the previous
     * command, which checkNC1Answer handles in its "CR" branch. Every other command is logged,
     * written and then awaited for up to fullTimeOut, with one resend along the way. The answer
     * buffer is cleared first so that only bytes of this exchange accumulate.
     */
    private fun sendDataNC11(data: String) {
        currentCMD = data
        if (!upr.atReadData.isCancelled && upr.BIsInterfaceReady) {
            bIsReading = true
            if (currentCMD == "D0F0") {
                Thread.sleep(1)
            }
            upr.strECUAnswer = ""
            if (data != "CR") {
                lastCMD = data
                upr.appLoggerClass.writeLogData("Write", data)
                sendDataRaw(data)
            }
            // t1 is a var because the resend pushes it forward, which gives the wait a fresh
            // window.
            var t1 = Calendar.getInstance().timeInMillis
            var resendStarted = false

            while (!upr.atReadData.isCancelled && bIsReading && Calendar.getInstance().timeInMillis - t1 < fullTimeOut) {
                // Runs once per exchange, after resendTimeOut has passed without completion, and
                // never for "30" itself. It writes a raw "30", waits up to fullTimeOut for an
                // answer ending in "CF", clears the answer and writes lastCMD again. Setting t1
                // forward by 1500+400+100 = 2000 ms with the defaults stretches the outer wait to
                // about 3500 ms from the first write.
                if (!upr.atReadData.isCancelled && !resendStarted && bIsReading
                    && Calendar.getInstance().timeInMillis - t1 > resendTimeOut && data != "30"
                ) {
                    val rt1 = Calendar.getInstance().timeInMillis
                    sendDataRaw("30")
                    // On an empty answer indexOf gives -1 and length-2 gives -2, so the loop keeps
                    // waiting instead of matching falsely.
                    while (!upr.atReadData.isCancelled && upr.strECUAnswer.indexOf("CF") != upr.strECUAnswer.length - 2 && Calendar.getInstance().timeInMillis - rt1 < fullTimeOut) {
                        Thread.sleep(1)
                    }
                    if (upr.strECUAnswer.indexOf("CF") == upr.strECUAnswer.length - 2) {
                        Log.e("EconTool", "30 OK")
                    } else {
                        Log.e("EconTool", "30 NG")
                    }
                    t1 += fullTimeOut + resendTimeOut + 100
                    upr.strECUAnswer = ""
                    sendDataRaw(lastCMD)
                    resendStarted = true
                }
                Thread.sleep(1)
            }
            if (currentCMD == "D0F0") {
                Thread.sleep(1)
            }
            // bIsReading still true means the checker never accepted the reply. The text is logged
            // as unchecked and upr.lastinitcmd is cleared.
            if (!bIsReading) {
                upr.appLoggerClass.writeLogData("Read ", upr.strECUAnswer)
            } else {
                upr.appLoggerClass.writeLogData("Read ", upr.strECUAnswer + "(Unchecked)")
                upr.lastinitcmd = ""
            }
            // A timeout with nothing received, or a lost interface, clears the reply and
            // upr.initOK, so the caller knows the link needs initializing again.
            if ((bIsReading && upr.strECUAnswer == "") ||
                !upr.BIsInterfaceReady
            ) {
                upr.strECUAnswer = ""
                upr.initOK = false
            }

        }
    }

    /**
     * Normalizes the command by removing spaces and uppercasing before checking speed changes. For
     * example, "at at 2" becomes "ATAT2" and sets currentReadSpd to 2, and "ATZ" resets it to 1.
     * The reset replay matches the uppercased text with spaces kept, so "AT Z" sends no
     * afterResetCMDs.
     */
    private fun sendDataELM(data: String) {
        if (mediumSPD.contains(data.replace(" ", "").uppercase(Locale.ROOT))) currentReadSpd = 1
        if (data.replace(" ", "").uppercase(Locale.ROOT) == "ATAT0") currentReadSpd = 0
        if (data.replace(" ", "").uppercase(Locale.ROOT) == "ATAT2") currentReadSpd = 2
        readingATRV = data.uppercase(Locale.ROOT).replace(" ", "") == "ATRV"
        sendDataELM1(data)
        if (resetCMDs.contains(data.uppercase(Locale.ROOT)) && !upr.useAsElmChat) {
            for (norcmd in afterResetCMDs) {
                sendDataELM1(norcmd)
            }
        }
    }

    /**
     * One "ELM327" exchange with a timeout that depends on the command. Listed commands and any
     * four-character command starting with "10" get 7000 ms, and everything else gets 1000 ms. For
     * example, "1003" and "0100" wait up to 7 s, while "ATI" waits 1 s. The local atCMD array is
     * separate from the field of the same name.
     */
    private fun sendDataELM1(data: String) {
        val atCMD = arrayOf("ATZ","0100","81","ATFI","ATSI")
        val cmdTo = if (atCMD.contains(data.uppercase(Locale.ROOT)) || (data.length == 4 && data.indexOf("10") == 0)) 7000 else 1000
        if (!upr.atReadData.isCancelled && upr.BIsInterfaceReady) {
            // Ready to take the reply before the command goes out, so a fast reply is not dropped.
            bIsReading = true
            upr.strECUAnswer = ""
            sendDataRaw(data)

            upr.appLoggerClass.writeLogData("Write", data)
            val t1 = Calendar.getInstance().timeInMillis
            // The wait also ends early when the interface drops, for instance after a write
            // failure or a "CAN ERROR" reply.
            while (bIsReading && upr.BIsInterfaceReady && Calendar.getInstance().timeInMillis - t1 < cmdTo) {
                Thread.sleep(1)
            }
            // If the checker never saw the '>' prompt in time, the reply is replaced by "NODATA",
            // whatever partial text had arrived.
            if (bIsReading) {
                upr.strECUAnswer = "NODATA"
            }
        } else {
            upr.strECUAnswer = "NODATA"
        }
        // toManyErrors is raised by checkELMAnswer after a run of bad replies. Clearing initOK
        // here makes the caller initialize again. toManyErrors itself is not reset in this class.
        if (upr.BIsInterfaceReady && upr.toManyErrors) {
            upr.initOK = false
        }
    }

    /**
     * Writes one command to the open transport. The adapter type decides the encoding. "RXTX"
     * treats the text as hex, two characters per byte, which is also what the index arithmetic in
     * checkNC1Answer assumes. "ELM327" sends the text followed by a carriage return. Any other
     * adapter type or interface writes nothing, and the sender then waits out its timeout.
     */
    private fun sendDataRaw(stringdata: String) {

        when (upr.protocolLoaderClass.connSettings.adapterType) {
            "RXTX" -> {
                when (upr.protocolLoaderClass.connSettings.interfaceType) {
                    "WIFI" -> {
                        try {
                            val bdata = upr.utils.StringToByteArray(stringdata).toByteArray()
                            // With the pause enabled, a three-byte command can add up to about 180
                            // ms of gaps. Each gap ends as soon as the reply completes.
                            if (interByteDeley == 0) {
                                clientWIFISocket?.outputStream?.write(bdata)
                            } else {
                                for (b in bdata) {
                                    clientWIFISocket?.outputStream?.write(byteArrayOf(b))
                                    val t1 = Calendar.getInstance().timeInMillis
                                    while (bIsReading && Calendar.getInstance()
                                            .timeInMillis - t1 < 60
                                    ) {
                                        Thread.sleep(1)
                                    }
                                }

                            }
                        } catch (e: Exception) {
                            try {
                                clientWIFISocket?.close()
                            } catch (_: Exception) {
                            }
                            upr.BIsInterfaceReady = false
                        }
                        return
                    }

                    "BT", "BLE" -> {
                        // The GATT path is taken whenever service discovery succeeded, including a
                        // classic "BT" connection that fell back to GATT. Writes are skipped
                        // silently unless BLUETOOTH_CONNECT is granted, in which case the sender
                        // simply times out.
                        if (gattServiceOK) {
                            val bdata = upr.utils.StringToByteArray(stringdata).toByteArray()
                            if (interByteDeley == 0) {
                                if (ActivityCompat.checkSelfPermission(
                                        upr.app.applicationContext,
                                        Manifest.permission.BLUETOOTH_CONNECT
                                    ) == PackageManager.PERMISSION_GRANTED
                                ) {
                                    // From API 33 the value is passed directly to
                                    // writeCharacteristic. Older releases need it stored on the
                                    // characteristic object first. WRITE_TYPE_DEFAULT requests a
                                    // write with response.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                        gattBTDivce!!.writeCharacteristic(
                                            RxTxService.getCharacteristic(
                                                TxCharUUID
                                            ), bdata, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT
                                        )
                                    } else {
                                        val txChar =
                                            RxTxService.getCharacteristic(TxCharUUID)
                                        txChar.value = bdata
                                        gattBTDivce!!.writeCharacteristic(txChar)
                                    }
                                }
                            } else {
                                for (b in bdata) {
                                    if (ActivityCompat.checkSelfPermission(
                                            upr.app.applicationContext,
                                            Manifest.permission.BLUETOOTH_CONNECT
                                        ) == PackageManager.PERMISSION_GRANTED
                                    ) {
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                            gattBTDivce!!.writeCharacteristic(
                                                RxTxService.getCharacteristic(
                                                    TxCharUUID
                                                ),
                                                byteArrayOf(b),
                                                BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT
                                            )
                                        } else {
                                            val txChar =
                                                RxTxService.getCharacteristic(TxCharUUID)
                                            txChar.value = byteArrayOf(b)
                                            gattBTDivce!!.writeCharacteristic(txChar)
                                        }
                                    }

                                    val t1 = Calendar.getInstance().timeInMillis
                                    while (bIsReading && Calendar.getInstance().timeInMillis - t1 < 60) {
                                        Thread.sleep(1)
                                    }
                                }
                            }
                        } else {
                            try {
                                val bdata = upr.utils.StringToByteArray(stringdata).toByteArray()
                                if (interByteDeley == 0) {
                                    clientBTSocket?.outputStream?.write(bdata)
                                } else {
                                    for (b in bdata) {
                                        clientBTSocket?.outputStream?.write(byteArrayOf(b))
                                        val t1 = Calendar.getInstance().timeInMillis
                                        while (bIsReading && Calendar.getInstance()
                                                .timeInMillis - t1 < 60
                                        ) {
                                            Thread.sleep(1)
                                        }
                                    }
                                }
                            } catch (e: Exception) {
                                try {
                                    clientBTSocket?.close()
                                } catch (_: Exception) {
                                }
                                upr.BIsInterfaceReady = false
                            }
                        }
                        return

                    }
                    "USB" -> {

                        try {
                            val bdata = upr.utils.StringToByteArray(stringdata).toByteArray()
                            if (interByteDeley == 0) {
                                // Write timeout of 5000 ms. A timeout or any other failure closes
                                // the port through the catch below.
                                serialPort?.write(bdata, 5 * 1000)
                            } else {
                                for (b in bdata) {
                                    serialPort?.write(byteArrayOf(b), 5 * 1000)
                                    val t1 = Calendar.getInstance().timeInMillis
                                    while (bIsReading && Calendar.getInstance()
                                            .timeInMillis - t1 < 60
                                    ) {
                                        Thread.sleep(1)
                                    }
                                }

                            }
                        } catch (e: Exception) {
                            try {
                                serialPort?.close()
                            } catch (_: Exception) {
                            }
                            upr.BIsInterfaceReady = false
                        }
                        return

                    }
                    else -> return
                }
            }
            "ELM327" -> { //elm327
                // The carriage return terminates the command for the adapter. The same text is
                // then sent as its default-charset bytes on every transport.
                val data = "$stringdata\r"
                when (upr.protocolLoaderClass.connSettings.interfaceType) {
                    "WIFI" -> {
                        try {
                            clientWIFISocket?.outputStream?.write(data.toByteArray())
                        } catch (e: Exception) {
                            try {
                                clientWIFISocket?.close()
                            } catch (_: Exception) {
                            }
                            upr.BIsInterfaceReady = false
                        }
                        return
                    }
                    "BT", "BLE" -> {
                        if (gattServiceOK) {
                            if (ActivityCompat.checkSelfPermission(
                                    upr.app.applicationContext,
                                    Manifest.permission.BLUETOOTH_CONNECT
                                ) == PackageManager.PERMISSION_GRANTED
                            ) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                    gattBTDivce!!.writeCharacteristic(
                                        RxTxService.getCharacteristic(
                                            TxCharUUID
                                        ), data.toByteArray(),
                                        BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT
                                    )
                                } else {
                                    val txChar =
                                        RxTxService.getCharacteristic(TxCharUUID)
                                    // Before API 33 the String overload of setValue stores the
                                    // command text on the characteristic.
                                    txChar.setValue(data)
                                    gattBTDivce!!.writeCharacteristic(txChar)
                                }
                            }
                        } else {
                            try {
                                clientBTSocket?.outputStream?.write(data.toByteArray())
                            } catch (e: Exception) {
                                try {
                                    clientBTSocket?.close()
                                } catch (_: Exception) {
                                }
                                upr.BIsInterfaceReady = false
                            }
                        }
                        return
                    }
                    "USB" -> {
                        try {
                            serialPort?.write(data.toByteArray(), 5 * 1000)
                        } catch (e: Exception) {
                            try {
                                serialPort?.close()
                            } catch (_: Exception) {
                            }
                            upr.BIsInterfaceReady = false
                        }
                        return
                    }
                    else -> return
                }

            }
            else -> return
        }
    }

    /**
     * Common sink for received bytes, called from the reader task thread and from the GATT
     * callback. Input arriving while no exchange is waiting is dropped. For "NC1" the bytes are
     * first turned into hex text without spaces, so that mode's buffer stays a continuous hex
     * string.
     */
    fun checkAnswer(data: ByteArray) {
        if (bIsReading) {
            when (srMode) {
                "NC1" -> checkNC1Answer(
                    upr.utils.byteArrayToHexStr(data).toString().replace(" ", ""),
                    currentCMD,
                    lastCMD,
                    atCMD
                )
                "ELM327" -> checkELMAnswer(data)
                "ELM327FULL" -> checkFullELMAnswer(data)
            }
        }
    }

    /**
     * Appends each chunk and does nothing more until a chunk containing the '>' prompt arrives.
     * Only then is the full reply logged, cleaned, split into frames and scored for errors. A
     * prompt split across chunks is still caught, because only the chunk that holds it is checked.
     */
    private fun checkELMAnswer(baData: ByteArray) {

        val byteArrayStr = String(baData, Charsets.UTF_8)
        upr.strECUAnswer += byteArrayStr

        if (byteArrayStr.contains(">")) {
            upr.appLoggerClass.writeLogData("Read", upr.strECUAnswer)
            if (upr.strECUAnswer.uppercase(Locale.ROOT).contains("CAN ERROR")) {
                upr.appLoggerClass.writeLogData("CAN ERROR", "DISCONNECTING...")
                // Dropping readiness ends sendDataELM1's wait, and every later send is skipped
                // until connect() runs again.
                upr.BIsInterfaceReady = false
            }


            // Order matters. Spaces are removed before the word patterns are matched, so "BUS
            // INIT: OK" is caught as "BUSINIT:OK". Everything is uppercased early on, so the later
            // patterns are written in uppercase.
            upr.strECUAnswer = upr.strECUAnswer.replace(">", "")
            upr.strECUAnswer = upr.strECUAnswer.replace(" ", "")
            upr.strECUAnswer = upr.strECUAnswer.uppercase(Locale.ROOT).replace("SEARCHING", "")
            upr.strECUAnswer = upr.strECUAnswer.replace("...", "")
            upr.strECUAnswer = upr.strECUAnswer.uppercase(Locale.ROOT).replace("BUSINIT:OK", "")
            upr.strECUAnswer = upr.strECUAnswer.uppercase(Locale.ROOT).replace("<DATAERROR", "")
            upr.strECUAnswer = upr.strECUAnswer.replace(" ", "")
            upr.strECUAnswer = upr.strECUAnswer.replace("\n", "")
            upr.strECUAnswer = upr.strECUAnswer.replace("\r", "")
            var cnt = 0
            //CAN MULTIPLE
            if (upr.strECUAnswer.contains("0:")) {
                val s1b = upr.utils.StringToByteArray("0" + upr.strECUAnswer.substring(0, 3))
                cnt = if (s1b.size == 2) (upr.utils.BtoI(s1b[0])) * 256 + upr.utils.BtoI(s1b[1]) else 0

                upr.strECUAnswer =
                    upr.strECUAnswer.substring(upr.strECUAnswer.indexOf("0:"))
                // The highest frame prefix found, plus one and written in hex, becomes the frame
                // count. For example, a reply containing "2:" but not "3:" gives "3". If only "0:"
                // is present, the previous value is kept.
                upr.strFrameCount = if (upr.strECUAnswer.contains("E:")) "F" else if (upr.strECUAnswer.contains(
                        "D:"
                    )
                ) "E" else if (upr.strECUAnswer.contains("C:")) "D" else if (upr.strECUAnswer.contains(
                        "B:"
                    )
                ) "C" else if (upr.strECUAnswer.contains("A:")) "B" else if (upr.strECUAnswer.contains(
                        "9:"
                    )
                ) "A" else if (upr.strECUAnswer.contains("8:")) "9" else if (upr.strECUAnswer.contains(
                        "7:"
                    )
                ) "8" else if (upr.strECUAnswer.contains("6:")) "7" else if (upr.strECUAnswer.contains(
                        "5:"
                    )
                ) "6" else if (upr.strECUAnswer.contains("4:")) "5" else if (upr.strECUAnswer.contains(
                        "3:"
                    )
                ) "4" else if (upr.strECUAnswer.contains("2:")) "3" else if (upr.strECUAnswer.contains(
                        "1:"
                    )
                ) "2" else upr.strFrameCount
                upr.strECUAnswer = upr.strECUAnswer.replace("0:", "")
                upr.strECUAnswer = upr.strECUAnswer.replace("1:", "")
                upr.strECUAnswer = upr.strECUAnswer.replace("2:", "")
                upr.strECUAnswer = upr.strECUAnswer.replace("3:", "")
                upr.strECUAnswer = upr.strECUAnswer.replace("4:", "")
                upr.strECUAnswer = upr.strECUAnswer.replace("5:", "")
                upr.strECUAnswer = upr.strECUAnswer.replace("6:", "")
                upr.strECUAnswer = upr.strECUAnswer.replace("7:", "")
                upr.strECUAnswer = upr.strECUAnswer.replace("8:", "")
                upr.strECUAnswer = upr.strECUAnswer.replace("9:", "")
                upr.strECUAnswer = upr.strECUAnswer.replace("A:", "")
                upr.strECUAnswer = upr.strECUAnswer.replace("B:", "")
                upr.strECUAnswer = upr.strECUAnswer.replace("C:", "")
                upr.strECUAnswer = upr.strECUAnswer.replace("D:", "")
                upr.strECUAnswer = upr.strECUAnswer.replace("E:", "")
                upr.strECUAnswer = upr.strECUAnswer.replace("F:", "")
                upr.strECUAnswer = upr.strECUAnswer.replace("BUFFERFULL", "")
                // The reply is cut only when enough data arrived. A shorter reply is kept whole,
                // and a count of zero skips the cut.
                if (cnt > 0 && upr.strECUAnswer.length >= cnt * 2) upr.strECUAnswer =
                    upr.strECUAnswer.substring(0, cnt * 2)


            } else if (upr.strECUAnswer.isNotEmpty() && upr.strECUAnswer.indexOf("7F") != 0) {
                upr.strFrameCount =
                    if (!upr.strECUAnswer.uppercase(Locale.ROOT).contains("NODATA") && !upr.strECUAnswer.uppercase(
                            Locale.ROOT
                        ).contains("ERROR") && !upr.strECUAnswer.uppercase(Locale.ROOT)
                            .contains("STOP")
                    ) "1" else ""
            } else {
                upr.strFrameCount = ""
            }

            //KKL
            if (kLineFilter.isNotEmpty() && upr.strECUAnswer.contains(kLineFilter)) {
                upr.strECUAnswer = upr.strECUAnswer.substring(
                    (upr.strECUAnswer.indexOf(kLineFilter))
                )
                if (upr.strECUAnswer.length > kLineFilter.length) {
                    upr.strECUAnswer = upr.strECUAnswer.substring(kLineFilter.length)
                }
            }

            // Cleared only after all cleanup, so the waiting sender never reads half-processed
            // text.
            bIsReading = false

            // Skipped while reInitingNow is set. Empty replies and replies containing nodata or
            // error raise noDataCount by one up to 10. The next bad reply sets toManyErrors and
            // resets the count, which makes it the 11th bad reply in a row. A good reply resets
            // the count, unless it answers ATRV.
            if (!reInitingNow) {
                if (upr.strECUAnswer == "" || upr.strECUAnswer.lowercase(Locale.ROOT).contains("nodata") || upr.strECUAnswer.lowercase(
                        Locale.ROOT
                    ).contains("error") || (upr.strECUAnswer.lowercase(Locale.ROOT)
                        .indexOf("7F") == 0)
                ) {
                    if (upr.noDataCount < 10) {
                        upr.noDataCount++
                    } else {
                        upr.toManyErrors = true
                        upr.noDataCount = 0
                    }
                } else {
                    if (!readingATRV) upr.noDataCount = 0
                }
            }
        }
    }

    /**
     * Used by "ELM327FULL". The raw text is kept, including the prompt, spaces and line breaks,
     * with no cleanup and no error counting. The exchange ends at the first chunk holding '>'.
     */
    private fun checkFullELMAnswer(baData: ByteArray) {
        val byteArrayStr = String(baData, Charsets.UTF_8)
        upr.strECUAnswer += byteArrayStr
        if (byteArrayStr.contains(">")) {
            upr.appLoggerClass.writeLogData("Read", upr.strECUAnswer)
            bIsReading = false
        }
    }

    /**
     * Decides when an "NC1" reply is complete by matching the pattern that belongs to each command
     * shape. The first test that matches clears bIsReading, and some tests also trim the answer.
     * Input is hex text, two characters per byte.
     */
    private fun checkNC1Answer(data: String, cmd: String, lastCMD: String, at: String) {
        upr.strECUAnswer += data
        if (cmd == "CR") {
            // "CR" continuation of a 9FF0-style command. The code scans for FF, L, L bytes, FF, L,
            // where L is len9FF0, and trims the answer to start at the first FF. For example, with
            // L = 2 it needs FF at i, 02 at i+1, FF at i+4 and 02 at i+5, plus at least one more
            // byte after them.
            if (lastCMD == "9FF0" || lastCMD == "9F8F06181C01043972F0") {
                val s1 = upr.strECUAnswer
                val s1b = upr.utils.StringToByteArray(s1)
                for (i in s1b.indices) {
                    if ((i + len9FF0 + 3 < s1b.size - 1) && (upr.utils.BtoI(s1b[i]) == 255) &&
                        (upr.utils.BtoI(s1b[i + 1]) == len9FF0) &&
                        (upr.utils.BtoI(s1b[i + len9FF0 + 2]) == 255) &&
                        (upr.utils.BtoI(s1b[i + len9FF0 + 3]) == len9FF0)
                    ) {
                        upr.strECUAnswer = s1.substring((i) * 2)
                        bIsReading = false
                        upr.strECUAnswer = s1.substring((i) * 2)
                        break
                    }
                }
            } else if (lastCMD.contains("5A")) {
                var tmpcmd = lastCMD
                if (tmpcmd.indexOf(at) == 0 && at != "") {
                    tmpcmd = tmpcmd.substring(lastCMD.indexOf("AT") + at.length)
                }


                // Counts the 5A groups, each four hex characters long. For example, "5A105A11F0"
                // gives cnt = 2. Completion then needs FF, cnt, cnt bytes, FF, cnt somewhere in
                // the answer. The answer is not trimmed here.
                tmpcmd = tmpcmd.substring(tmpcmd.indexOf("5A"))
                var cnt = 0
                while (tmpcmd.contains("5A")) {
                    tmpcmd = tmpcmd.substring(tmpcmd.indexOf("5A")+4)
                    cnt++
                }

                val s1 = upr.strECUAnswer
                val s1b = upr.utils.StringToByteArray(s1)
                for ((i,b) in s1b.withIndex()) {
                    if ((i + 2 + cnt + 1 < s1b.size - 1) && (upr.utils.BtoI(b) == 255) &&
                        (upr.utils.BtoI(s1b[i + 1]) == cnt) &&
                        (upr.utils.BtoI(s1b[i + 2 + cnt]) == 255) &&
                        (upr.utils.BtoI(s1b[i + 2 + cnt + 1]) == cnt)
                    ) {
                        bIsReading = false
                        break
                    }
                }
            }
        } else {

            var tmpCmd = if (cmd.indexOf(at) == 0 && at != "") cmd.substring(cmd.indexOf("AT")+at.length) else cmd
            // Example: the reply "2FFF03AABBCC" has length byte 3 and six bytes in total, which is
            // at least 3+3. The serial number and the answer both become "AABBCC". A shorter reply
            // keeps waiting.
            if (tmpCmd == "D0F0" && upr.strECUAnswer.indexOf("2FFF") == 0 && upr.strECUAnswer.length >= 6) {
                val s1b = upr.utils.StringToByteArray(upr.strECUAnswer)
                val size = upr.utils.BtoI(s1b[2])
                if (s1b.size >= size+3) {
                    val sidNumBytes = arrayOfNulls<Byte>(size)
                    for (i in 0 until size) {
                        sidNumBytes[i] = 0
                    }
                    System.arraycopy(s1b, 3, sidNumBytes, 0, size)
                    upr.UPD.ecuSerialNum = upr.utils.byteArrayToHexStr(sidNumBytes.requireNoNulls().toByteArray())!!.replace(" ","")
                    upr.strECUAnswer = upr.utils.byteArrayToHexStr(sidNumBytes.requireNoNulls().toByteArray())!!.replace(" ","")
                    bIsReading = false
                    upr.strECUAnswer = upr.utils.byteArrayToHexStr(sidNumBytes.requireNoNulls().toByteArray())!!.replace(" ","")
                    return
                }
            }
            // A "30" exchange ends when the answer ends with "CF". On an empty answer the indexes
            // are -1 and -2, so there is no false match.
            if (tmpCmd == "30" && upr.strECUAnswer.indexOf("CF") == upr.strECUAnswer.length - 2) {
                bIsReading = false
            }
            // "FFFFxx" completes when the last received byte equals the bitwise inverse of xx. For
            // example, "FFFF12" waits for a final ED, since the inverse of 0x12 is 0xED. This also
            // sets initDone.
            if (tmpCmd.indexOf("FFFF") == 0 && tmpCmd.length == 6) {
                val s1b = upr.utils.StringToByteArray(tmpCmd)
                val r1b = upr.utils.StringToByteArray(upr.strECUAnswer)
                if (s1b[2].inv() == r1b[r1b.size-1]) {
                    bIsReading = false
                    initDone = true
                    return
                }
            }
            // Applies to commands starting with "0A" that have "303030" at position 4. For
            // example, "0A12303030" completes on "F51230CFCF" or on the fixed "F5FECFCFCF"
            // anywhere in the answer.
            if (tmpCmd.indexOf("0A") == 0 && tmpCmd.indexOf("303030") == 4) {
                if (upr.strECUAnswer.contains("F5" + tmpCmd.substring(2, 4) + "30CFCF") || upr.strECUAnswer.contains(
                        "F5FECFCFCF"
                    )
                ) {
                    bIsReading = false
                    return
                }
            }
            // For a six-character "5Axx30" command. For example, "5A1030" completes on "A510CF" or
            // "A5FECF" anywhere in the answer.
            if (tmpCmd.length == 6 && upr.strECUAnswer.length >= 4 && tmpCmd.indexOf("5A") == 0 &&
                tmpCmd.indexOf("30") == 4
            ) {
                if (upr.strECUAnswer.contains("A5" + tmpCmd.substring(2, 4) + "CF") || upr.strECUAnswer.contains(
                        "A5FECF"
                    )
                ) {
                    bIsReading = false
                    return
                }
            }
            // For "5AxxF0", the code finds the "A5xxFF" header. The fourth byte after it is a
            // length L, and the reply is complete once the tail has L+4 bytes. For example,
            // "...A510FF02AABB" has L = 2 and six bytes, so the answer becomes "A510FF02AABB".
            if (tmpCmd.length == 6 && upr.strECUAnswer.length >= 4 && tmpCmd.indexOf("5A") == 0 &&
                tmpCmd.indexOf("F0") == 4
            ) {
                val s1 = "A5" + tmpCmd.substring(2, 4) + "FF"
                if (upr.strECUAnswer.contains(s1)) {
                    val ansTail = upr.strECUAnswer.substring(upr.strECUAnswer.indexOf(s1))
                    if (ansTail.length >= 8) {
                        val cmdB = upr.utils.StringToByteArray(ansTail)
                        if (cmdB.size >= upr.utils.BtoI(cmdB[3]) + 4) {
                            upr.strECUAnswer = ansTail
                            bIsReading = false
                            upr.strECUAnswer = ansTail
                            return
                        }
                    }
                }
            }
            // For replies that start with "60FF", the third byte is stored as len9FF0 even if the
            // reply is still short, so a later "CR" read can use it. Completion needs more than
            // len9FF0+4 bytes. For example, a length byte of 2 needs at least 7 bytes.
            if ((tmpCmd == "9FF0" || tmpCmd == "9F8F06181C01043972F0") && upr.strECUAnswer.indexOf("60FF") == 0) {
                val s1b = upr.utils.StringToByteArray(upr.strECUAnswer)
                if (s1b.size > 2) len9FF0 = upr.utils.BtoI(s1b[2])
                if (s1b.size > len9FF0 + 4) {
                    bIsReading = false
                    return
                }
            }
            // Chained commands with several 5A groups that end in F0. The expected header is "A5"
            // plus each group's byte, then "FF", and after it pcls+1 more bytes. For example,
            // "5A105A11F0" builds "A510A511FF" with pcls = 2 and needs 6 hex characters after the
            // header.
            if (tmpCmd.contains("5A") && tmpCmd.length > 6 && tmpCmd.lastIndexOf("F0") == tmpCmd.length - 2) {
                var pcls = 0
                var trms = ""
                tmpCmd = tmpCmd.substring(tmpCmd.indexOf("5A"))
                while (tmpCmd.contains("5A")) {
                    trms += "A5" + tmpCmd.substring(2, 4)
                    tmpCmd = tmpCmd.substring(tmpCmd.indexOf("5A")+4)
                    pcls++
                }
                trms += "FF"
                if (upr.strECUAnswer.contains(trms) && upr.strECUAnswer.length >= upr.strECUAnswer.indexOf(
                        trms
                    ) + trms.length + (pcls + 1) * 2
                ) {
                    bIsReading = false
                    return
                }
            }
            // Same length rule as the D0F0 test, with "2EFF" for D1F0 here and "3EFF" for C1F0
            // below. The total bytes must reach the third byte plus 3.
            if (tmpCmd == "D1F0") {
                val s1b = upr.utils.StringToByteArray(upr.strECUAnswer)
                if (upr.strECUAnswer.indexOf("2EFF") == 0 && s1b.size >= 3 && s1b.size >= s1b[2] + 3) {
                    bIsReading = false
                    return
                }
            }
            if (tmpCmd == "C1F0") {
                val s1b = upr.utils.StringToByteArray(upr.strECUAnswer)
                if (upr.strECUAnswer.indexOf("3EFF") == 0 && s1b.size >= 3 && s1b.size >= s1b[2] + 3) {
                    bIsReading = false
                }
            }
        }
    }


    /**
     * Opens the transport named in the settings and leaves the result in upr.BIsInterfaceReady,
     * which starts out false. The device name "FAKE CONNECTION" reports ready without opening
     * anything. On failure, every collected problem is sent to the UI, followed by a two-second
     * pause.
     */
    fun connect() {

        try {
            val pInfo = upr.app.packageManager.getPackageInfo(upr.app.packageName, 0)
            val version: String = pInfo.versionName!!
            upr.appLoggerClass.writeLogData("VER", version)
        } catch (_: Exception) {
        }
        upr.BIsInterfaceReady = false

        if (upr.UPD.name == "FAKE CONNECTION") {
            upr.BIsInterfaceReady = true
            return
        }

        when (upr.protocolLoaderClass.connSettings.interfaceType) {
            "USB" -> {
                // The reader task is started only while it is still PENDING, so repeated connect()
                // calls reuse the task that is already running.
                if (listenBTWIFI.status == AsyncTask.Status.PENDING) {
                    listenBTWIFI.execute()

                }

                connectionSettingsOK = true
                connectionProblems.clear()
                val usbManager = upr.app.getSystemService(Context.USB_SERVICE) as UsbManager
                val availableDrivers = UsbSerialProber.getDefaultProber().findAllDrivers(usbManager)
                var selectedDevice: UsbSerialDriver? = null

                if (availableDrivers.isEmpty()) {
                    connectionSettingsOK = false
                    connectionProblems.add("ERROR: USB_DEVICES_ARE_NOT_CONNECTED")
                } else {
                    // A saved ID chooses the device only when it starts with "USBID" and the
                    // default port is not forced. Otherwise the first driver the prober finds is
                    // used.
                    val useDevId =
                        upr.protocolLoaderClass.connSettings.usbIDStr.indexOf("USBID") == 0 &&
                                !upr.protocolLoaderClass.connSettings.useDefUSBPort
                    if (useDevId) { //if set to usb id
                        upr.appLoggerClass.writeLogData("USB", "DeviceList")
                        for ((di, availableDriver) in availableDrivers.withIndex()) {
                            upr.appLoggerClass.writeLogData(
                                "USB #" + di,
                                availableDriver.device.manufacturerName + " " +
                                        availableDriver.device.productName + " " +
                                        availableDriver.device.version
                                        + "\nPID: " + availableDriver.device.productId +
                                        " VID: " + availableDriver.device.vendorId +
                                        "\n" + availableDriver.device.deviceName
                            )
                        }
                        //get driver
                        for (device in availableDrivers) {
                            // The identity string is rebuilt the same way it was saved.
                            // "USBIDBYNAME" uses manufacturer, product, version, PID and VID.
                            // Anything else uses the system device name. Both end with the fixed
                            // all-zero line. If several devices match, the last one wins.
                            val savedID =
                                upr.protocolLoaderClass.connSettings.usbIDStr.indexOf("USBIDBYNAME")
                            val devName =
                                if (savedID == 0) "USBIDBYNAME, " + device.device.manufacturerName + " " +
                                        device.device.productName + " " + device.device.version
                                        .toString() + "\nPID: " + device.device.productId.toString() +
                                        " VID: " + device.device.vendorId.toString() + "\n00:00:00:00:00:00" else "USBIDBYADR, " + device.device.deviceName + "\n00:00:00:00:00:00"
                            upr.appLoggerClass.writeLogData("FOUND", devName)
                            upr.appLoggerClass.writeLogData(
                                "NEED",
                                upr.protocolLoaderClass.connSettings.usbIDStr
                            )
                            if (upr.protocolLoaderClass.connSettings.usbIDStr == devName) {
                                upr.appLoggerClass.writeLogData("Selected USB Dev Found", devName)
                                selectedDevice = device
                            }
                        }
                    } else {
                        selectedDevice = availableDrivers[0]
                    }
                    if (selectedDevice == null) {
                        connectionSettingsOK = false
                        connectionProblems.add("ERROR: SELECTED_USB_DEVICE_IS_NOT_CONNECTED")
                    }

                }
                if (connectionSettingsOK) {
                    val permissionIntent =
                        PendingIntent.getBroadcast(
                            upr.app,
                            0,
                            Intent("com.android.example.USB_PERMISSION"),
                            PendingIntent.FLAG_IMMUTABLE
                        )
                    // requestPermission answers asynchronously, so the hasPermission check right
                    // after it passes only when access was already granted. A first attempt
                    // without a grant reports USB_PERMISSION_PROBLEM.
                    usbManager.requestPermission(selectedDevice?.device, permissionIntent)

                    if (!usbManager.hasPermission(selectedDevice?.device)) {
                        connectionSettingsOK = false
                        connectionProblems.add("ERROR: USB_PERMISSION_PROBLEM")
                    }
                }
                if (connectionSettingsOK) {
                    try {
                        // The previous connection and port are closed before reopening, so a
                        // reconnect does not hold two handles to the device. Only port 0 of the
                        // driver is used.
                        try {
                            connection?.close()
                        } catch (_: Exception) {

                        }
                        connection = null
                        connection = usbManager.openDevice(selectedDevice?.device)
                        try {
                            if (serialPort?.isOpen == true) serialPort?.close()
                        } catch (_: Exception) {

                        }
                        serialPort = null
                        serialPort =
                            if (selectedDevice != null) selectedDevice.ports[0] else null // Most devices have just one port (port 0)
                        serialPort?.open(connection)
                        serialPort?.setParameters(
                            upr.protocolLoaderClass.connSettings.usbSpd,
                            8,
                            1,
                            UsbSerialPort.PARITY_NONE
                        )
                        // Readiness is set before probing because the ELM send methods do nothing
                        // while it is false. After three ATI exchanges, "ATZ" also triggers the
                        // reset replay through sendData. The test therefore reads whatever reply
                        // is left in strECUAnswer when sendData returns. When the replay runs,
                        // that is the reply to the last afterResetCMDs entry.
                        if (serialPort?.isOpen == true) {
                            if (upr.protocolLoaderClass.connSettings.adapterType == "ELM327") {
                                upr.BIsInterfaceReady = true
                                sendData("ATI")
                                sendData("ATI")
                                sendData("ATI")
                                sendData("ATZ")

                                if (upr.strECUAnswer.uppercase(Locale.ROOT)
                                        .contains("ATZ") || upr.strECUAnswer.uppercase(Locale.ROOT)
                                        .contains("OK")
                                ) {
                                    upr.utils.SendConnInfo(
                                        upr.app,
                                        sBTDeviceName + " " + upr.app.resources.getString(
                                            R.string.connected
                                        )
                                    )
                                    upr.BIsInterfaceReady = true
                                } else {
                                    upr.BIsInterfaceReady = false
                                    connectionSettingsOK = false
                                    connectionProblems.add("ERROR: ADAPTER_NO_RESPONSE")
                                }
                            } else {
                                upr.BIsInterfaceReady = true
                            }
                        } else {
                            connectionSettingsOK = false
                            connectionProblems.add("ERROR: CAN_NOT_OPEN_USB_PORT")
                        }
                    } catch (e: Exception) {
                        connectionSettingsOK = false
                        connectionProblems.add("ERROR: " + e.message)
                    }
                }
                if (!upr.BIsInterfaceReady) {
                    upr.utils.SendConnInfo(upr.app, upr.utils.arrListToStr(connectionProblems))
                    // Sleeps 2000 ms before returning, so a caller that retries in a loop does so
                    // no more than roughly every two seconds.
                    upr.utils.sleepms(2000)
                }
            }
            "BT", "BLE" -> {


                // The ACL-disconnect receiver is registered together with the first start of the
                // reader task. The reader task unregisters it when it stops.
                if (listenBTWIFI.status == AsyncTask.Status.PENDING) {
                    upr.app.registerReceiver(
                        brBTDeviceDisconnectListener,
                        IntentFilter(BluetoothDevice.ACTION_ACL_DISCONNECTED)
                    )
                    listenBTWIFI.execute()

                }
                upr.appLoggerClass.writeLogData("BT", "Starting Reading Task OK")

                connectionSettingsOK = true
                connectionProblems.clear()

                if (upr.protocolLoaderClass.connSettings.interfaceType == "BT") {
                    try {
                        // Settings hold "name", a newline, then the address. Without a newline,
                        // substring(0, -1) throws and the fallback unknown name is used, which a
                        // check further down rejects.
                        sBTDeviceName =
                            upr.protocolLoaderClass.connSettings.btName.substring(
                                0, upr.protocolLoaderClass.connSettings.btName
                                    .indexOf("\n")
                            )
                        sBTDeviceAdrr = upr.protocolLoaderClass.connSettings.btName.substring(
                            upr.protocolLoaderClass.connSettings.btName.indexOf(
                                "\n"
                            ) + 1
                        )
                    } catch (e: Exception) {
                        sBTDeviceName = upr.app.resources.getString(R.string.unkwnDev)
                        sBTDeviceAdrr = "00:00:00:00:00:00"
                    }

                } else if (upr.protocolLoaderClass.connSettings.interfaceType == "BLE") {
                    try {
                        sBTDeviceName =
                            upr.protocolLoaderClass.connSettings.bleName.substring(
                                0, upr.protocolLoaderClass.connSettings.bleName
                                    .indexOf("\n")
                            )
                        sBTDeviceAdrr = upr.protocolLoaderClass.connSettings.bleName.substring(
                            upr.protocolLoaderClass.connSettings.bleName.indexOf(
                                "\n"
                            ) + 1
                        )
                    } catch (e: Exception) {
                        sBTDeviceName = upr.app.resources.getString(R.string.unkwnDev)
                        sBTDeviceAdrr = "00:00:00:00:00:00"
                    }
                }

                try {
                    //try to get BT device
                    val bm = upr.app
                        .getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
                    baBT = bm.adapter
                    upr.appLoggerClass.writeLogData(
                        "BT",
                        "Connecting to: " + sBTDeviceName + ", " + sBTDeviceAdrr
                    )
                } catch (_: Exception) {
                    connectionSettingsOK = false
                    connectionProblems.add("ERROR: BT_IS_NOT_AVAILABLE")
                }

                // BLUETOOTH_CONNECT is a runtime permission only from API 31, so earlier releases
                // skip this check.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
                    ActivityCompat.checkSelfPermission(
                        upr.app,
                        Manifest.permission.BLUETOOTH_CONNECT
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    connectionSettingsOK = false
                    connectionProblems.add("ERROR: BT_PERMISSION_PROBLEM")
                    upr.appLoggerClass.writeLogData("BT", "ERROR: BT_PERMISSION_PROBLEM")
                }
                // Sends a local broadcast carrying the "EnableBT" extra at most once per instance,
                // and fails this attempt either way.
                if (!baBT.isEnabled) {
                    connectionSettingsOK = false
                    if (!askedForBT) {
                        val intent = Intent("com.calrerex.econtool")
                        intent.putExtra("EnableBT", "")
                        LocalBroadcastManager.getInstance(upr.ctx).sendBroadcast(intent)
                        askedForBT = true
                    }
                    connectionProblems.add("ERROR: BT_IS_DISABLED")
                    upr.appLoggerClass.writeLogData("BT", "ERROR: BT_IS_DISABLED")
                }


                if (sBTDeviceName == upr.app.resources.getString(R.string.unkwnDev)) {
                    connectionSettingsOK = false
                    connectionProblems.add("ERROR: UNKNOWN_BT_DEVICE")
                    upr.appLoggerClass.writeLogData("BT", "ERROR: UNKNOWN_BT_DEVICE")

                }
                // Classic Bluetooth tries up to three methods, each shown as step 1/3, 2/3 or 3/3.
                // The first is an RFCOMM socket for the standard serial UUID. The second is the
                // reflected createRfcommSocket on channel 1. The third is a GATT connection. Each
                // later step runs only if clientBTSocket exists but is not connected.
                if (upr.protocolLoaderClass.connSettings.interfaceType == "BT") {
                    if (connectionSettingsOK) {
                        val mUUID =
                            UUID.fromString("00001101-0000-1000-8000-00805f9b34fb") //Standard SerialPortService ID
                        try {
                            upr.utils.SendConnInfo(
                                upr.app,
                                upr.app.resources.getString(R.string.conTo) + sBTDeviceName + "(1/3)"
                            )
                            val device = baBT.getRemoteDevice(sBTDeviceAdrr)
                            try {
                                clientBTSocket?.close()
                            } catch (_: Exception) {
                            }
                            clientBTSocket = device.createRfcommSocketToServiceRecord(mUUID)
                            upr.appLoggerClass.writeLogData(
                                "BT",
                                "Socket Info: " + "\nName: " + clientBTSocket!!.remoteDevice.name + " \nAddress: " + clientBTSocket!!.remoteDevice.address + " \nType: " + clientBTSocket!!.remoteDevice.type
                            )
                            upr.appLoggerClass.writeLogData("BT", "Supported UUIDs:")
                            for (u in clientBTSocket!!.remoteDevice.uuids) {
                                upr.appLoggerClass.writeLogData("UUID", u.toString())
                            }
                            val t1 = System.currentTimeMillis()
                            // connect() blocks, so it runs on its own thread while this thread
                            // polls isConnected every 100 ms for up to 2500 ms. A failed connect
                            // is silent and shows up only as an unconnected socket.
                            Thread {
                                try {
                                    clientBTSocket?.connect()
                                } catch (_: Exception) {
                                }
                            }.start()
                            upr.appLoggerClass.writeLogData("BT", "Connecting (normal method)")
                            while (!clientBTSocket!!.isConnected && System.currentTimeMillis() - t1 < 2500) {
                                Thread.sleep(100)
                            }
                            upr.appLoggerClass.writeLogData(
                                "BT",
                                "Socket Connected: " + clientBTSocket?.isConnected
                            )

                        } catch (_: Exception) {
                        }


                        if (clientBTSocket != null && !clientBTSocket!!.isConnected) { // if not connected try next method
                            try {
                                clientBTSocket?.close()
                            } catch (_: Exception) {
                            }
                            try {
                                upr.utils.SendConnInfo(
                                    upr.app,
                                    upr.app.resources.getString(R.string.conTo) + sBTDeviceName + "(2/3)"
                                )
                                val device = baBT.getRemoteDevice(sBTDeviceAdrr)
                                val m = device.javaClass.getMethod(
                                    "createRfcommSocket",
                                    *arrayOf<Class<*>>(Int::class.javaPrimitiveType!!)
                                )
                                if (m != null) {
                                    clientBTSocket = m.invoke(
                                        baBT.getRemoteDevice(
                                            sBTDeviceAdrr
                                        ), 1
                                    ) as BluetoothSocket?
                                }
                                upr.utils.sleepms(500)
                                if (clientBTSocket != null) {
                                    val t1 =
                                        System.currentTimeMillis()
                                    Thread {
                                        try {
                                            clientBTSocket?.connect()

                                        } catch (_: Exception) {

                                        }
                                    }.start()
                                    upr.appLoggerClass.writeLogData(
                                        "BT",
                                        "Connecting (class method)"
                                    )
                                    while (!clientBTSocket!!.isConnected && System.currentTimeMillis() - t1 < 2500) {
                                        Thread.sleep(100)
                                    }

                                }
                            } catch (_: Exception) {

                            }
                            upr.appLoggerClass.writeLogData(
                                "BT",
                                "Socket Connected: " + clientBTSocket?.isConnected
                            )
                        }
                        //gatt
                        if (clientBTSocket != null && !clientBTSocket!!.isConnected) { // if not connected try next method
                            try {
                                upr.utils.SendConnInfo(
                                    upr.app,
                                    upr.app.resources.getString(R.string.conTo) + sBTDeviceName + "(3/3)"
                                )
                                Thread.sleep(1000)
                                val device = baBT.getRemoteDevice(sBTDeviceAdrr)
                                gattServiceOK = false
                                // gattCallback does the rest. It starts discovery once connected,
                                // and onServicesDiscovered sets gattServiceOK. This loop polls
                                // that flag every 100 ms for up to 5000 ms, or until the reader is
                                // cancelled.
                                device.connectGatt(
                                    upr.app.applicationContext,
                                    false,
                                    gattCallback
                                )//connect gatt
                                upr.appLoggerClass.writeLogData("BT", "Connecting (BLE)")
                                val startTime = Calendar.getInstance().timeInMillis
                                var cmsTime = 0L
                                while (!upr.atReadData.isCancelled && !gattServiceOK && cmsTime < 5000) {
                                    cmsTime = Calendar.getInstance().timeInMillis - startTime
                                    Thread.sleep(100)
                                }
                                // A GATT success clears the problems collected by the RFCOMM
                                // attempts and marks the settings OK again.
                                if (gattServiceOK) {
                                    upr.appLoggerClass.writeLogData("BT", "Connected (BLE)")
                                    connectionProblems.clear()
                                    connectionSettingsOK = true
                                } else {
                                    connectionSettingsOK = false
                                    connectionProblems.add("ERROR: BLE ERROR")
                                    upr.appLoggerClass.writeLogData("BT", "ERROR: BLE ERROR")
                                }
                            } catch (e: Exception) {
                                connectionSettingsOK = false
                                connectionProblems.add("ERROR: " + e.message)
                                upr.appLoggerClass.writeLogData("BT", "ERROR: " + e.message)
                            }
                        }
                    }
                } else if (upr.protocolLoaderClass.connSettings.interfaceType == "BLE") {
                    // "BLE" settings go straight to GATT, with the same 5000 ms wait for the RX/TX
                    // service as the third classic step.
                    if (connectionSettingsOK) {
                        try {

                            upr.utils.SendConnInfo(
                                upr.app,
                                upr.app.resources.getString(R.string.conTo) + sBTDeviceName
                            )
                            val device = baBT.getRemoteDevice(sBTDeviceAdrr)
                            gattServiceOK = false
                            device.connectGatt(
                                upr.app.applicationContext,
                                false,
                                gattCallback
                            )//connect gatt
                            val startTime = Calendar.getInstance().timeInMillis
                            var cmsTime = 0L
                            while (!upr.atReadData.isCancelled && !gattServiceOK && cmsTime < 5000) {
                                cmsTime = Calendar.getInstance().timeInMillis - startTime
                                Thread.sleep(100)
                            }
                            if (gattServiceOK) {
                                upr.appLoggerClass.writeLogData("BT", "Connected (BLE)")
                                connectionProblems.clear()
                                connectionSettingsOK = true
                            } else {
                                connectionSettingsOK = false
                                connectionProblems.add("ERROR: BLE ERROR")
                                upr.appLoggerClass.writeLogData("BT", "ERROR: BLE ERROR")
                            }
                        } catch (e: Exception) {
                            connectionSettingsOK = false
                            connectionProblems.add("ERROR: " + e.message)
                            upr.appLoggerClass.writeLogData("BT", "ERROR: " + e.message)
                        }

                    }
                }
                Thread.sleep(500) //wait for gatt BTSocket to result
                upr.appLoggerClass.writeLogData(
                    "BT",
                    "\nconnectionSettingsOK: " + connectionSettingsOK +
                            "\nSocket Connected: " + clientBTSocket?.isConnected +
                            "\ngattServiceOK: " + gattServiceOK
                )
                // Ready only when the settings checks passed and either the RFCOMM socket is
                // connected or the GATT service was found. "ELM327" adapters then get the same
                // ATI/ATZ probe as USB.
                if (connectionSettingsOK && (clientBTSocket?.isConnected == true || gattServiceOK)) {
                    if (upr.protocolLoaderClass.connSettings.adapterType == "ELM327") {
                        upr.BIsInterfaceReady = true
                        sendData("ATI")
                        sendData("ATI")
                        sendData("ATI")

                        sendData("ATZ")

                        if (upr.strECUAnswer.uppercase(Locale.ROOT)
                                .contains("ATZ") || upr.strECUAnswer.uppercase(Locale.ROOT)
                                .contains("OK")
                        ) {
                            upr.utils.SendConnInfo(
                                upr.app,
                                sBTDeviceName + " " + upr.app.resources.getString(R.string.connected)
                            )
                            upr.BIsInterfaceReady = true
                            upr.appLoggerClass.writeLogData("BT", "Adapter is ready!")
                        } else {
                            upr.BIsInterfaceReady = false
                            connectionSettingsOK = false
                            connectionProblems.add("ERROR: ADAPTER_NO_RESPONSE")
                            upr.appLoggerClass.writeLogData("BT", "ERROR: ADAPTER_NO_RESPONSE")
                        }
                    } else {
                        upr.utils.SendConnInfo(
                            upr.app,
                            sBTDeviceName + " " + upr.app.resources.getString(R.string.connected)
                        )
                        upr.BIsInterfaceReady = true
                        upr.appLoggerClass.writeLogData("BT", "Adapter is ready!")
                    }
                } else {
                    upr.BIsInterfaceReady = false
                }
                if (!upr.BIsInterfaceReady) {
                    upr.utils.SendConnInfo(upr.app, upr.utils.arrListToStr(connectionProblems))
                    upr.utils.sleepms(2000)
                }
            }
            "WIFI" -> {
                // The Wi-Fi branch starts the reader task, asks for a Wi-Fi network and then opens
                // a TCP socket to the configured address.
                if (listenBTWIFI.status == AsyncTask.Status.PENDING) listenBTWIFI.execute()

                upr.utils.SendConnInfo(upr.app, upr.app.resources.getString(R.string.attemptWIFI))

                connectionSettingsOK = true
                connectionProblems.clear()
                try {
                    val connectivityManager =
                        upr.app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                    val networkRequest = NetworkRequest.Builder()
                        .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                        .build()
                    // Only one network request is kept. The previous callback is unregistered
                    // before a new one is registered.
                    wifiNetworkCallback?.let {
                        try {
                            connectivityManager.unregisterNetworkCallback(it)
                        } catch (_: Exception) {
                        }
                    }
                    wifiNetworkCallback = ConnectNetworkCallback(connectivityManager)
                    connectivityManager.requestNetwork(networkRequest, wifiNetworkCallback!!)
                    // The local address is only looked up among 192.168.0.x addresses. If none is
                    // found it is null, and the socket is then bound to any local address.
                    val localIpAddress = getLocalIpAddress()
                    val socketipAddress = upr.protocolLoaderClass.connSettings.wifiIP
                    // Falls back to port 35000 when the configured port is not an integer.
                    var socketPort = 35000
                    try {
                        socketPort = upr.protocolLoaderClass.connSettings.wifiPort
                            .toInt()
                    } catch (_: Exception) {
                    }
                    // This constructor connects immediately. A refused or unreachable host throws
                    // into the catch below, leaving clientWIFISocket as it was.
                    clientWIFISocket = Socket(
                        socketipAddress,
                        socketPort,
                        localIpAddress?.let { InetAddress.getByName(it) },
                        0
                    )
                } catch (e: Exception) {
                    connectionSettingsOK = false
                    connectionProblems.add("ERROR: " + e.message)
                    upr.utils.sleepms(50)
                }
                if (clientWIFISocket != null) {
                    if (clientWIFISocket!!.isConnected) {
                        if (upr.protocolLoaderClass.connSettings.adapterType == "ELM327") {

                            upr.BIsInterfaceReady = true
                            sendData("ATI")
                            sendData("ATI")
                            sendData("ATI")
                            sendData("ATZ")
                            if (upr.strECUAnswer.uppercase(Locale.ROOT)
                                    .contains("ATZ") || upr.strECUAnswer.uppercase(Locale.ROOT)
                                    .contains("OK")
                            ) {
                                upr.utils.SendConnInfo(
                                    upr.app,
                                    sBTDeviceName + " " + upr.app.resources.getString(
                                        R.string.connected
                                    )
                                )
                                upr.BIsInterfaceReady = true
                            } else {
                                upr.BIsInterfaceReady = false
                                connectionSettingsOK = false
                                connectionProblems.add("ERROR: ADAPTER_NO_RESPONSE")
                            }
                        } else {
                            upr.BIsInterfaceReady = true
                        }
                    }
                }
                if (!upr.BIsInterfaceReady) {
                    upr.utils.SendConnInfo(upr.app, upr.utils.arrListToStr(connectionProblems))
                    upr.utils.sleepms(2000)
                }
            }
            else -> return
        }
    }

    /**
     * Once the requested Wi-Fi network is available, binds the whole process to it, so sockets
     * opened afterwards use that network. A failed bind is ignored.
     */
    private inner class ConnectNetworkCallback(private val connectivityManager: ConnectivityManager) :
        ConnectivityManager.NetworkCallback() {

        override fun onAvailable(network: Network) {
            super.onAvailable(network)
            try {
                connectivityManager.bindProcessToNetwork(network)
            } catch (_: Exception) {
            }
        }
    }

    /**
     * Reacts only to the configured device dropping its link, and closes the RFCOMM socket.
     * Readiness is cleared only outside GATT mode, because the GATT state callback handles its own
     * disconnects.
     */
    inner class BRBTDeviceDisconnectListener : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action: String? = intent.action
            when (action) {
                BluetoothDevice.ACTION_ACL_DISCONNECTED -> {
                    val cDevice = intent.getParcelableExtra<BluetoothDevice>(BluetoothDevice.EXTRA_DEVICE)
                    if (cDevice!!.address == sBTDeviceAdrr) {
                        try {
                            clientBTSocket?.close()
                        } catch (_: Exception) {
                        }
                        if (!gattServiceOK) upr.BIsInterfaceReady = false
                    }

                }
            }
        }
    }

    /**
     * Drives the GATT side. A successful connection starts service discovery. A disconnect or any
     * non-success status clears readiness and gattServiceOK, turns off RX notifications if the
     * service is known, closes the GATT object and resets gattBTDivce to null. With no transport
     * object left, the reader task's inner loop ends.
     */
    private val gattCallback: BluetoothGattCallback = object : BluetoothGattCallback() {
        override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) {
            val deviceAddress = gatt.device.address
            if (status == BluetoothGatt.GATT_SUCCESS) {
                if (newState == BluetoothProfile.STATE_CONNECTED) {
                    upr.appLoggerClass.writeLogData("BT", "BLE connected to $deviceAddress")
                    gatt.discoverServices()
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    upr.appLoggerClass.writeLogData("BT", "BLE disconnected from $deviceAddress")
                    upr.BIsInterfaceReady = false
                    gattServiceOK = false
                    // the service is only known once discovery has succeeded
                    if (this@ConnectionClass::RxTxService.isInitialized)
                        gatt.setCharacteristicNotification(RxTxService.getCharacteristic(RxCharUUID), false)
                    gatt.close()
                    gattBTDivce = null
                }
            } else {
                upr.appLoggerClass.writeLogData("BT", "BLE Error $status encountered for $deviceAddress! Disconnecting...")
                upr.BIsInterfaceReady = false
                gattServiceOK = false
                if (this@ConnectionClass::RxTxService.isInitialized)
                    gatt.setCharacteristicNotification(RxTxService.getCharacteristic(RxCharUUID), false)
                gatt.close()
                gattBTDivce = null
            }
        }

        // Keeps the first GATT object seen and looks for the RX/TX service. If the service is
        // present, the code enables local notifications on the RX characteristic and writes the
        // enable value to its client configuration descriptor, since both are needed before the
        // device will send notifications. The discovery status is not checked.
        override fun onServicesDiscovered(gatt: BluetoothGatt?, status: Int) {
            super.onServicesDiscovered(gatt, status)
            if (gatt != null) {
                if (gattBTDivce == null) gattBTDivce = gatt
                var allOK = false
                if (gatt.services.isNotEmpty()) {
                    for (srv in gatt.services) {
                        if (srv.uuid == RXTX_SERVICE_UUID)
                            allOK = true
                    }
                }
                if (allOK) {
                    gattServiceOK = true
                    RxTxService = gatt.getService(RXTX_SERVICE_UUID)
                    gatt.setCharacteristicNotification(RxTxService.getCharacteristic(RxCharUUID), true)
                    val cccd = RxTxService.getCharacteristic(RxCharUUID)?.getDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"))
                    if (cccd != null) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            gatt.writeDescriptor(cccd, BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)
                        } else {
                            cccd.value = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                            gatt.writeDescriptor(cccd)
                        }
                    }
                }
            }
        }

        // Forwards each notified RX value to checkAnswer, so GATT replies go through the same
        // parsers as socket reads.
        @Deprecated("Deprecated in Java", ReplaceWith("checkAnswer(characteristic.value)"))
        override fun onCharacteristicChanged(
            gatt: BluetoothGatt?,
            characteristic: BluetoothGattCharacteristic?
        ) {
            if (lastGattChar != characteristic)
                checkAnswer(characteristic!!.getValue())
        }
    }

    /**
     * Background reader. The outer loop runs until the reader is cancelled. The inner loop reads
     * from the transport named in the settings and passes every non-empty chunk, copied to its
     * exact length, to checkAnswer. When no transport object exists, the inner loop breaks, the
     * task sleeps 50 ms and then checks again. After cancellation it closes every transport and
     * clears readiness.
     */
    private inner class ListenBTWIFI : AsyncTask<Void, Void, Void>() {
        override fun doInBackground(vararg params: Void?): Void? {
            while (!upr.atReadData.isCancelled) {
                val buffer = ByteArray(1024)
                var bytes: Int
                while (!upr.atReadData.isCancelled) {
                    // No socket connected, no serial port and no GATT object means nothing to
                    // read. Breaking out here avoids blocking on a closed stream.
                    if (clientBTSocket?.isConnected != true &&
                        clientWIFISocket?.isConnected != true &&
                        serialPort == null && gattBTDivce == null) break
                    if (upr.protocolLoaderClass.connSettings.interfaceType == "WIFI") {
                        bytes = 0
                        try {
                            // Blocking read of up to 1024 bytes. An end-of-stream result of -1 or
                            // 0 is skipped. An exception closes the socket and drops readiness.
                            bytes = clientWIFISocket?.inputStream?.read(buffer, 0, 1024) ?: 0
                        } catch (e: Exception) {
                            try {
                                clientWIFISocket?.close()
                            } catch (_: Exception) {
                            }
                            upr.BIsInterfaceReady = false
                        }
                        if (bytes > 0) {
                            val info = ByteArray(bytes)
                            // copy partially
                            System.arraycopy(buffer, 0, info, 0, bytes)
                            checkAnswer(info)
                        }

                    } else if (upr.protocolLoaderClass.connSettings.interfaceType == "USB") {
                        var rCnt: Int

                        try {
                            // Waits up to 5000 ms for data and returns 0 on timeout, so the loop
                            // rechecks cancellation at least that often.
                            rCnt = serialPort?.read(
                                buffer,
                                5 * 1000
                            ) ?: 0

                        } catch (e: Exception) {
                            rCnt = 0
                            try {
                                serialPort?.close()
                            } catch (_: Exception) {
                            }
                            upr.BIsInterfaceReady = false
                        }
                        if (rCnt > 0) {
                            val info = ByteArray(rCnt)
                            // copy partially
                            System.arraycopy(buffer, 0, info, 0, rCnt)
                            checkAnswer(info)
                        }
                    } else if (upr.protocolLoaderClass.connSettings.interfaceType == "BT" || upr.protocolLoaderClass.connSettings.interfaceType == "BLE") {
                        // Reads only from a connected RFCOMM socket. Otherwise it sleeps 100 ms,
                        // which also covers GATT mode, where data arrives through the callback
                        // instead.
                        if (clientBTSocket != null && clientBTSocket!!.isConnected) {
                            bytes = 0
                            try {
                                bytes = clientBTSocket?.inputStream?.read(buffer, 0, 1024) ?: 0
                            } catch (e: Exception) {
                                try {
                                    clientBTSocket?.close()
                                } catch (_: Exception) {
                                }
                                upr.BIsInterfaceReady = false
                            }
                            if (bytes > 0) {
                                val info = ByteArray(bytes)
                                // copy partially
                                System.arraycopy(buffer, 0, info, 0, bytes)
                                checkAnswer(info)
                            }
                        }
                        else if (clientBTSocket == null) {
                            Thread.sleep(100)
                        } else if (!clientBTSocket!!.isConnected) {
                            Thread.sleep(100)
                        }
                    }
                }
                upr.utils.sleepms(50)
            }
            listenBTWIFI.cancel(false)
            try {
                upr.app.unregisterReceiver(brBTDeviceDisconnectListener)
            } catch (_: Exception) {
            }

            try {
                clientBTSocket?.close()
            } catch (_: Exception) {
            }

            try {
                clientWIFISocket?.close()
            } catch (_: Exception) {
            }

            try {
                serialPort?.close()
            } catch (_: Exception) {
            }

            try {
                gattBTDivce!!.close()
            } catch (_: Exception) {
            }

            upr.BIsInterfaceReady = false
            return null
        }
    }

    /**
     * Returns the first non-loopback IPv4 address of any interface whose text starts with
     * "192.168.0". It returns null when there is no such address or when the lookup throws.
     */
    private fun getLocalIpAddress(): String? {
        try {
            val en: Enumeration<NetworkInterface> = NetworkInterface.getNetworkInterfaces()
            while (en.hasMoreElements()) {
                val intf: NetworkInterface = en.nextElement()
                val enumIpAddr = intf.inetAddresses
                while (enumIpAddr.hasMoreElements()) {
                    val inetAddress = enumIpAddr.nextElement()
                    if (!inetAddress.isLoopbackAddress && inetAddress is Inet4Address) {
                        val ipadd = inetAddress.getHostAddress()
                        if (ipadd.indexOf("192.168.0") == 0)
                            return inetAddress.getHostAddress()
                    }
                }
            }
        } catch (ex: Exception) {
        }
        return null
    }
    /**
     * Applies usbBaudRate and usbStopBits with 8 data bits and no parity. It does nothing if no
     * port is open. A failure is shown to the user, followed by a two-second pause.
     */
    fun setUSBBaudRate() {
        try {
            serialPort?.setParameters(usbBaudRate, 8, usbStopBits, UsbSerialPort.PARITY_NONE)
        } catch (ee: Exception) {
            upr.utils.SendConnInfo(upr.app, ee.message.toString())
            Thread.sleep(2000)
        }
    }

    /**
     * Sends nothing when the requested level is already current. Otherwise it sends "ATST80" and
     * then "ATAT<spd>", and sendDataELM updates currentReadSpd from that text. For example, going
     * from 1 to 0 sends both commands, and a repeated call for 0 sends nothing. For level 2 with
     * upr.UPD.atatatst set, the first two entries of that list are sent instead, and the level is
     * recorded here. With fewer than two entries, nothing changes.
     */
    fun setELMSPD(spd: Int) {
        if (spd != currentReadSpd) {
            if (upr.UPD.atatatst == "") {
                sendDataELM("ATST80")
                sendDataELM("ATAT$spd")
            } else if (spd != 2) {
                sendDataELM("ATST80")
                sendDataELM("ATAT$spd")
            } else {
                val dtms = upr.utils.strToArrList(upr.UPD.atatatst)
                if (dtms.size >= 2) {
                    sendDataELM(dtms[0])
                    sendDataELM(dtms[1])
                    currentReadSpd = spd
                }
            }
        }
    }

}
