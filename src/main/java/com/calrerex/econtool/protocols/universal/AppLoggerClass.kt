/*
 * Writes timestamped log lines to a per-session file in the app's external files directory, and
 * broadcasts chat-style lines as "ElmChatRecord" commands. Call startLog before writing and
 * stopLog to end the session. Log lines reach the file only while the stream is open and
 * useAppLogs is true.
 */
package com.calrerex.econtool.protocols.universal

import android.util.Log
import java.io.File
import java.io.FileOutputStream
import java.util.Calendar

class AppLoggerClass(private val upr: UniversalProtocolReaderClass) {
    /**
     * Gates file output separately from the stream. Opening a log with startLog writes nothing
     * until this is set to true.
     */
    var useAppLogs = false
    private var bwLog: FileOutputStream? = null

    fun startLog(): String {
        val logDir = File(upr.app.getExternalFilesDir(null), "AppLogs")
        logDir.mkdirs()

        val cal = Calendar.getInstance()
        // Builds a name in the form YYYY_MM_DD_HH-mm-ss.log, with single-digit parts padded to two
        // digits. Calendar.MONTH counts from zero, so 1 is added first; March gives 2, then 3,
        // then "03".
        val filename = "${cal.get(Calendar.YEAR)}" + "_" + "${cal.get(Calendar.MONTH) + 1}".let { if (it.length == 1) "0$it" else it } + "_" + "${cal.get(Calendar.DAY_OF_MONTH)}".let { if (it.length == 1) "0$it" else it } + "_" + "${cal.get(
            Calendar.HOUR_OF_DAY)}".let { if (it.length == 1) "0$it" else it } + "-" + "${cal.get(
            Calendar.MINUTE)}".let { if (it.length == 1) "0$it" else it } + "-" + "${cal.get(
            Calendar.SECOND)}".let { if (it.length == 1) "0$it" else it } + ".log"

        val logFile = File(logDir, filename)
        // If opening fails, the error is logged, bwLog keeps its old value, and the path is still
        // returned as if the file existed.
        try {
            bwLog = FileOutputStream(logFile)
        } catch (e: Exception) {
            Log.e("EconTool", e.localizedMessage)
        }

        return logFile.absolutePath
    }

    private fun writeData(data: ByteArray) {
        if (bwLog != null && useAppLogs) {
            try {
                bwLog?.write(data)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun stopLog() {
        bwLog?.flush()
        bwLog?.close()
        // Clearing the field makes writeData skip any later writes until startLog opens a new
        // file.
        bwLog = null
    }

    fun writeLogData(name: String, str: String) {
        // Drops the first seven digits of the millisecond clock, leaving a short running counter.
        // For example, "1234567890123" becomes "890123".
        val ticks = "${Calendar.getInstance().timeInMillis}".substring(7)
        val logMsg = "$name" + " [$ticks]: $str\n"
        writeData(logMsg.toByteArray())
    }

    fun sendToElmChatActivity(name: String, str: String) {
        // When both parts are empty, only a newline is broadcast, giving a blank separator line.
        if (name.isNotEmpty() || str.isNotEmpty()) {
            val ticks = "${Calendar.getInstance().timeInMillis}".substring(7)
            val logMsg = "$name" + " [$ticks]: $str\n"
            upr.utils.SendBroadcastCMD(upr.app, "ElmChatRecord", logMsg, 0)
        } else {
            upr.utils.SendBroadcastCMD(upr.app, "ElmChatRecord", "\n", 0)
        }
    }
}
