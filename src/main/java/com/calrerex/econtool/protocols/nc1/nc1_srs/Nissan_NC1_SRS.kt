/*
 * Runs a serial diagnostic session with an SRS control unit over a USB or Bluetooth link. Outgoing
 * hex commands go out one byte at a time through an OnDataSendListener, and incoming text from
 * either connection's listener builds up in one shared answer buffer. A background task started by
 * Start waits for the interface, repeats bus initialization until it succeeds, then loops: it runs
 * queued commands and polls three fault-code commands. SendData blocks that thread until
 * CheckAnswer sees a complete reply or two seconds pass, so exchanges run one after another. In
 * auto-scan mode the task probes the unit once, stores a description in preferences and stops
 * itself.
 */
package com.calrerex.econtool.protocols.nc1.nc1_srs

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.util.Log

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.calrerex.econtool.R
import com.calrerex.econtool.connection.BTConnection
import com.calrerex.econtool.connection.USBConnection
import com.calrerex.econtool.utils.AsyncTask
import com.calrerex.econtool.utils.Utils

import java.util.Calendar

class Nissan_NC1_SRS (aPP:Application) {
    val app = aPP
    val ctx: Context = aPP.applicationContext

    var type = ""
    private var atReadData = ATReadData()
    /**
     * Hex text received since the last SendData cleared it. The connection callbacks append to it
     * and the background task reads it, so it always holds the reply to lastCMD.
     */
    private var strECUAnswer = ""
    var initOK = false
    private var bNC1SRSPay = false
    private val utils = Utils()
    var sPref: SharedPreferences = utils.GetSPref(ctx)
    private var listener:OnDataSendListener? = null
    private var bIsInterfaceReady = false
    private val ec_cmd_receiver = ec_CMD_Receiver()
    val intFilt = IntentFilter("com.calrerex.econtool")
    private var ecuSerialNum = ""
    private var arCMDs = ArrayList<String>()
    /**
     * CheckAnswer sets this to false to end the answer wait in SendData.
     */
    private var bIsReading = true
    private var lastCMD = ""

    /**
     * Both connection listeners feed the same buffer. Their ready callbacks set the flag that
     * gates SendData and the task loops.
     */
    var onDataReceivedListener_USB = object : USBConnection.OnDataReceivedListener {
        override fun fOnReceived(s: String?) {
            strECUAnswer+= s
            // Past 1024 characters the whole buffer is cleared rather than trimmed, so the part of
            // a reply already received is dropped.
            if (strECUAnswer.length>1024) strECUAnswer = ""
            utils.SendLogRecord(app, "NC1_SRS_RXTX_RAW","RX: $strECUAnswer")
        }
        override fun fOnUSBReady(bisInterfaceReady: Boolean) {
            bIsInterfaceReady = bisInterfaceReady
        }
    }

    var onDataReceivedListener_BT = object : BTConnection.OnDataReceivedListener {
        override fun fOnReceived(s: String?) {
            strECUAnswer += s
            if (strECUAnswer.length >1024) strECUAnswer = ""
            utils.SendLogRecord(app, "NC1_SRS_RXTX_RAW","RX: $strECUAnswer")
        }
        override fun fOnBTReady(bBTReady : Boolean) {
            bIsInterfaceReady = bBTReady
        }
    }
    fun setOnDataSendListener(listener: OnDataSendListener?){
        this.listener = listener
    }
    /**
     * When this is set before Start, the task runs the one-shot probe instead of staying
     * connected.
     */
    var ecuSearching = false

    inner class ec_CMD_Receiver() : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if(intent.action == "com.calrerex.econtool")
                // Only the ResetDTC extra is acted on. Each broadcast appends one entry, so
                // repeated broadcasts queue repeated resets.
                if(intent.hasExtra("ResetDTC"))arCMDs.add("ResetDTC")
        }
    }

    fun SendData(lastCMD: String) {
        this.lastCMD = lastCMD
        bIsReading = true
        // This returns before the buffer is cleared, so when the task is cancelled or the
        // interface is down, strECUAnswer keeps the previous reply.
        if(atReadData.isCancelled|| !bIsInterfaceReady) return
        strECUAnswer = ""
        val bData = utils.StringToByteArray(lastCMD)
        utils.SendLogRecord(app, "NC1_SRS_RXTX","TX: $lastCMD")
        // Each byte is sent on its own with a 50 ms wait after it. For example, "5A8AF0" is three
        // bytes, so about 150 ms pass before the answer wait starts.
        for(data in bData) {
            val btSend = byteArrayOf(data)
            listener?.OnSend(btSend)
            val ct = Calendar.getInstance().timeInMillis
            while(Calendar.getInstance().timeInMillis - ct < 50){
                Thread.sleep(1)
            }
        }
        val ct2 = Calendar.getInstance().timeInMillis
        // CheckAnswer is polled about every millisecond for up to 2000 ms. A command with no rule
        // there, such as "FFFFDC", always waits the full two seconds.
        while(bIsReading&&Calendar.getInstance().timeInMillis - ct2 < 2000){
            CheckAnswer()
            Thread.sleep(1)
        }
        // An empty answer or a lost interface clears initOK. That ends the polling loop in the
        // task and sends it back to Init_NC1.
        if(strECUAnswer == ""||!bIsInterfaceReady) initOK = false
    }
    interface OnDataSendListener  {
        fun OnSend(bytes: ByteArray?)
    }

    fun Start() {
        bNC1SRSPay = ctx.getSharedPreferences("PaidModules", Context.MODE_PRIVATE).contains("NC1_SRS")&&ctx.getSharedPreferences("PaidModules", Context.MODE_PRIVATE).getBoolean("PaidModules", false)
        // A new ATReadData and receiver registration are made only when the current task is not
        // running, so calling Start twice does not start two loops.
        if(atReadData.status != AsyncTask.Status.RUNNING) {
            utils.SendLogRecord(app, "NC1_SRS","Start")
            LocalBroadcastManager.getInstance(ctx).registerReceiver(ec_cmd_receiver, intFilt)
            atReadData = ATReadData()
            atReadData.execute()
        }
    }

    fun Stop() {
        utils.SendLogRecord(app, "NC1_SRS","Stop")
        atReadData.cancel(false)
        try {
            // Unregister errors are ignored, so Stop can also be called from inside the task by
            // the auto-scan path.
            LocalBroadcastManager.getInstance(ctx).unregisterReceiver(ec_cmd_receiver)
        }catch (e:Exception){}
    }


    /**
     * Loops until cancelled, waiting for the interface, then reaching initialization, then
     * polling. It re-enters initialization whenever initOK or the interface drops.
     */
    private inner class ATReadData: AsyncTask<Void, Void, Void>() {
        override fun doInBackground(vararg params : Void) : Void? {
            while(!isCancelled) {
                while(!isCancelled&&!bIsInterfaceReady) {
                    utils.sleepms(1000)
                    utils.SendConnInfo(app, "Nissan_NC1_SRS: ${ctx.resources.getString(R.string.waitingforInterface)}")
                }
                initOK = false
                // The auto-scan tries initialization up to three times. It re-checks ecuSearching
                // before each retry, so clearing the flag ends the attempts early.
                if(ecuSearching) {
                    sPref = ctx.getSharedPreferences("AutoScan", Context.MODE_PRIVATE)
                    Init_NC1()
                    if(ecuSearching&&!initOK) Init_NC1()
                    if(ecuSearching&&!initOK) Init_NC1()
                    if(initOK) {
                        sPref.edit().putString("SRS",ctx.resources.getString(R.string.SRSECUNC1)).commit()
                        var ecuInfo = ctx.resources.getString(R.string.SRSECUNC1Info) + "\n\n"
                        SendData("30")
                        SendData("30")
                        SendData("D1F0") //2EFF00 - 3EFF00 ID
                        if(strECUAnswer.indexOf("2EFF")==0||strECUAnswer.indexOf("3EFF")==0) ecuInfo+=ctx.resources.getString(R.string.ActDTCRE)+"\n"
                        SendData("30")
                        SendData("30")
                        SendData("5A8AF0") // A58AFF ID
                        // An answer starting with "FE" makes the same three-command sequence run
                        // once more before the prefix check.
                        if(strECUAnswer.indexOf("FE")==0) {
                            SendData("30")
                            SendData("30")
                            SendData("5A8AF0")
                        }
                        if(strECUAnswer.indexOf("A58AFF")==0) ecuInfo+=ctx.resources.getString(R.string.ArchDTCRE1)+"\n"
                        SendData("30")
                        SendData("30")
                        SendData("5A8BF0") // A58BFF ID
                        if(strECUAnswer.indexOf("FE")==0) {
                            SendData("30")
                            SendData("30")
                            SendData("5A8BF0")
                        }
                        if(strECUAnswer.indexOf("A58BFF")==0) ecuInfo+=ctx.resources.getString(R.string.ArchDTCRE2)+"\n"
                        // ecuInfo always starts with the unit description, plus one line for each
                        // probe whose answer began with the expected prefix.
                        sPref.edit().putString("SRSECUInfo",ecuInfo).commit()
                    }
                    ecuSearching = false
                    // Once cancelled, the loops below see isCancelled and the task returns.
                    Stop()
                }
                // Retries with no extra pause beyond the waits inside SendData, until init
                // succeeds, the task is cancelled or the interface drops.
                while(!isCancelled&&bIsInterfaceReady&&!initOK) Init_NC1()
                if(!isCancelled&&bIsInterfaceReady&&initOK) utils.SendConnInfo(app, "Nissan_NC1_SRS: ${ctx.resources.getString(R.string.ecuConnected)}")
                while(!isCancelled&&bIsInterfaceReady&&initOK) {
                    utils.SendConnOk(app, "Nissan_NC1_SRS: ${ctx.resources.getString(R.string.ecuConnected)}")
                    RunCMDs()
                    getDTCs(arrayOf("D1F0|SRS","5A8AF0|SRS","5A8BF0|SRS"))
                }
            }
            return null
        }

        override fun onPreExecute() {}
    }

    /**
     * Sends two "30" exchanges, then the raw bytes FF, FF and DC 50 ms apart, then "30" and
     * "FFFFDC" through SendData. Success depends only on the final buffer containing the text
     * "23", and is followed at once by the serial number read.
     */
    private fun Init_NC1() {
        utils.SendConnInfo(app, "Nissan_NC1_SRS: bus init")
        SendData("30")
        utils.sleepms(50)
        SendData("30")
        utils.sleepms(50)
        listener?.OnSend(arrayOf(utils.ItoB(0xFF)).toByteArray())
        utils.sleepms(50)
        listener?.OnSend(arrayOf(utils.ItoB(0xFF)).toByteArray())
        utils.sleepms(50)
        listener?.OnSend(arrayOf(utils.ItoB(0xDC)).toByteArray())
        utils.sleepms(50)
        SendData("30")
        SendData("FFFFDC")
        if(strECUAnswer.contains("23")) {
            initOK = true
            Log.e("EconTool","InitOK")
            ReadECUSerialNum()
        }
    }

    /**
     * CheckAnswer extracts the serial number during the D0F0 exchange. It is saved only when that
     * field is non-empty.
     */
    private fun ReadECUSerialNum() {
        utils.SendConnInfo(app, "Nissan_NC1_SRS: ${ctx.resources.getString(R.string.gettingSerialNum)}")
        SendData("30")
        SendData("30")
        SendData("D0F0")
        if(ecuSerialNum != "") sPref.edit().putString("ECUSerialNum", ecuSerialNum).commit()
        if(!bNC1SRSPay) {
            bNC1SRSPay = true
            ctx.getSharedPreferences("PaidModules", Context.MODE_PRIVATE).edit().putBoolean("PaidModules",true).commit()
            if(!ctx.getSharedPreferences("PaidModules", Context.MODE_PRIVATE).contains("NC1_SRS")) {
                ctx.getSharedPreferences("PaidModules", Context.MODE_PRIVATE).edit().putBoolean("NC1_SRS",false).commit()
            }
        }
        SendData("30")
        SendData("30")
    }
    /**
     * For each entry, only the text before "|" is sent; for example, "D1F0|SRS" sends "D1F0". The
     * full entries and the answers go to utils.getDTCS in the same order.
     */
    @Suppress("PrivatePropertyName")
    private fun getDTCs(cmds:Array<String>) {
        var tmpAnwsers = Array(cmds.size){""}
        for((i, cmd:String) in cmds.withIndex()){
            SendData("30")
            SendData("30")
            if(cmds[i].indexOf("|")>=0) {
                val cmds2 = cmds[i].substring(0, cmds[i].indexOf("|"))
                SendData(cmds2)
            } else SendData(cmds[i])
            tmpAnwsers[i] = strECUAnswer
        }
        val ec_dtcs = utils.getDTCS(cmds, tmpAnwsers,"Nissan_NC1_SRS",app)
        utils.SendBroadcastCMD(app, "DTCs",ec_dtcs,0)
    }

    /**
     * Drains the queue from the front. Entries other than ResetDTC are removed without any action.
     */
    private fun RunCMDs() {
        while (arCMDs.isNotEmpty()) {
            if(arCMDs[0] == "ResetDTC") {
                SendData("30")
                SendData("30")
                SendData("C1F0")
            }
            arCMDs.removeAt(0)
        }
    }

    // Ends the wait in SendData once a complete answer to lastCMD has arrived
    private fun CheckAnswer() {
        if (lastCMD == "D0F0") {
            // The reply must start with "2FFF", and its third byte gives the serial length. For
            // example, bytes 2F FF 04 a b c d give length 4, are complete at 7 bytes, and the
            // serial is bytes 3 to 6 as hex.
            if(strECUAnswer.indexOf("2FFF") == 0 && strECUAnswer.length>=6) {
                val bData = utils.StringToByteArray(strECUAnswer)
                val bLen = utils.BtoI(bData[2])
                if(bData.size>=(bLen+3)) {
                    val bECUSN = Array<Byte>(bLen){0.toByte()}
                    bData.copyInto(bECUSN,0,3,(3+bLen))
                    ecuSerialNum = utils.byteArrayToHexStr(bECUSN.toByteArray())!!
                    bIsReading = false
                }
            }
        }
        if (lastCMD == "D1F0") {
            val bData = utils.StringToByteArray(strECUAnswer)
            if(strECUAnswer.indexOf("2EFF") == 0) {
                // The third byte is the payload length, so the reply is complete at length+3
                // bytes. For example, 2E FF 02 x y needs 5 bytes.
                if(bData.size>=3&&bData.size>=(bData[2]+3)) bIsReading = false
            }
        }
        if (lastCMD == "C1F0") {
            val bData = utils.StringToByteArray(strECUAnswer)
            if(strECUAnswer.indexOf("3EFF") == 0) {
                if(bData.size>=3&&bData.size>=(bData[2]+3)) bIsReading = false
            }
        }
        if (lastCMD == "30") {
            // The first "CF" in the buffer must be its last two characters for the reply to count
            // as complete.
            if(strECUAnswer.indexOf("CF") == (strECUAnswer.length-2)) bIsReading = false
        }
        if (lastCMD == "5A8AF0") {
            if(strECUAnswer.indexOf("A58AFF") == 0) {
                val bData = utils.StringToByteArray(strECUAnswer)
                if(bData.size>=4) {
                    val bDataLen = bData[3]
                    // The fourth byte is the length here, so the reply is complete at length+4
                    // bytes. For example, A5 8A FF 03 x y z needs 7 bytes.
                    if(bData.size>=(bDataLen+4)) bIsReading = false
                }
            }
        }
        if (lastCMD == "5A8BF0") {
            if(strECUAnswer.indexOf("A58BFF") == 0) {
                val bData = utils.StringToByteArray(strECUAnswer)
                if(bData.size>=4) {
                    val bDataLen = bData[3]
                    if(bData.size>=(bDataLen+4)) bIsReading = false
                }
            }
        }
        // Logs each completed answer once, since SendData stops polling as soon as bIsReading is
        // false.
        if(!bIsReading) utils.SendLogRecord(app, "NC1_SRS_RXTX_Checked","RX: $strECUAnswer")
    }
}
