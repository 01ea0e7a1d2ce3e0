/*
 * Records numeric parameter values to binary log files in the app's external "Logs" directory.
 * StartLog reads the logging settings, prunes older files, opens a timestamped file and writes a
 * header of parameter names. WriteLog takes intents carrying parallel name and value arrays and
 * appends one timestamped record per intent. The open stream bwLog is the shared state: while it
 * is null, the next WriteLog opens a new file, and both the 30-minute check and the
 * RestartLogWriter broadcast close it and reset it to null.
 */
package com.calrerex.econtool.protocols

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import com.calrerex.econtool.utils.Utils
import java.io.File
import java.io.FileOutputStream
import java.nio.ByteBuffer
import java.util.Arrays
import java.util.Calendar

class LogWriter(val app: Application) {
    val ctx: Context = with(app){applicationContext}
    val utils = Utils()
    val sPref: SharedPreferences = utils.GetSPref(ctx)
    val br_tc_ec_cmd_receiver = ec_CMD_Receiver()
    /**
     * Empty fallback for getStringSet, so an unset ParamsToLog leaves logging off.
     */
    val defset = HashSet<String>()
    /**
     * Assigned only in StartLog; the header and every record iterate this same set, so the column
     * order in one file matches its header.
     */
    lateinit var msParamsToLog: Set<String>
    var bwLog: FileOutputStream? = null
    /**
     * Time the current file was opened; WriteLog compares against it to rotate files.
     */
    var startTime = Calendar.getInstance().timeInMillis
    var names = ArrayList<String>()
    var values = ArrayList<String>()
    val floatValues = ArrayList<Float>()


    fun StartLog(){
        // "OFF" or an empty parameter set disables logging and leaves bwLog null.
        val sLogsFileCount = sPref.getString("NumberOfLogsToSave", "OFF")
        msParamsToLog = sPref.getStringSet("ParamsToLog", defset)!!
        if(sLogsFileCount != "OFF" && msParamsToLog.isNotEmpty()){
            startTime = Calendar.getInstance().timeInMillis    //Restart file after 30 minutes
            val mlogDir = File(ctx.getExternalFilesDir(null), "Logs")
            mlogDir.mkdirs()
            if(sLogsFileCount != "\ua74f") {
                val filescount = sLogsFileCount!!.toInt()
                val files = mlogDir.listFiles()!!
                // Sorts the oldest file first, so deleting from index 0 removes the oldest logs
                // before a new one is created.
                Arrays.sort(files) { a, b -> a.lastModified().compareTo(b.lastModified()) }
                val del = files.size - filescount
                if (del > 0 && del >= 0) {
                    for (i in 0..del){
                        files[i].delete()
                    }
                }
            }
            val now = Calendar.getInstance()

            // Calendar months start at 0, hence +1; each field is padded to two digits, so month 3
            // becomes "03".
            val smonth = (now.get(Calendar.MONTH)+1).toString()
            val month = if(smonth.length == 1) "0"+smonth else smonth
            val sday = (now.get(Calendar.DAY_OF_MONTH)).toString()
            val day = if(sday.length == 1) "0"+sday else sday
            val shour = now.get(Calendar.HOUR_OF_DAY).toString()
            val hour = if(shour.length == 1) "0"+shour else shour
            val smin = now.get(Calendar.MINUTE).toString()
            val min = if(smin.length == 1) "0"+smin else smin
            val ssec = now.get(Calendar.SECOND).toString()
            val sec = if(ssec.length == 1) "0"+ssec else ssec

            val sProtocol = sPref.getString("sProtocol", "-")
            val profileNumber = ctx.getSharedPreferences("Profiles", 0).getInt("ProfileNum",0)
            val carName = ctx.getSharedPreferences("Profiles",0).getString("${profileNumber}_CarName","CAR NAME" )


            // Gives names like YEAR.MM.DD_HH-MM-SS_protocol_carname.bin, so the leading part sorts
            // in time order.
            val fileName =  "${(now.get(Calendar.YEAR)).toString()}.$month.${day}_${hour}-${min}-${sec}_${sProtocol}_$carName.bin"
            val logFile = File (mlogDir, fileName)
            // If opening fails, bwLog stays null, the header is skipped and the next WriteLog
            // calls StartLog again.
            try{
                bwLog = FileOutputStream(logFile)
            }
            catch (e: Exception){

            }
            //----------write header
            if(bwLog != null) {
                // Each name is followed by "|", and "||" ends the header; binary records follow
                // directly after it.
                for(text in msParamsToLog){
                    val bText = (text + "|").toByteArray()
                    WriteData(bText)
                }
                val bEndHeader = ("||").toByteArray()
                WriteData(bEndHeader)
            }
        }
    }

    fun WriteLog(intent: Intent){
        names.clear()
        values.clear()
        floatValues.clear()
        // All three extras must be present; Names and FloatValues are matched by index.
        if(intent.hasExtra("Names") && intent.hasExtra("Values") && intent.hasExtra("FloatValues")) {
            names =
                intent.getStringArrayExtra("Names")!!.toCollection(ArrayList<String>())
            values =
                intent.getStringArrayExtra("Values")!!.toCollection(ArrayList<String>())
            floatValues.addAll(intent.getFloatArrayExtra("FloatValues")!!.toTypedArray())


            // Opens a file lazily, on the first intent or after a rotation or restart has cleared
            // bwLog.
            if (bwLog == null) StartLog()
            if (bwLog != null && msParamsToLog.isNotEmpty()) {
                // A record is 8 bytes of big-endian epoch milliseconds followed by one float per
                // logged parameter, in set order.
                val timenow8 = ByteBuffer.allocate(8).putLong(Calendar.getInstance().timeInMillis).array()
                val tempFl = FloatArray(msParamsToLog.size)
                for (i in tempFl.indices){
                    // A parameter missing from this intent is written as NaN, so every record in a
                    // file has the same length.
                    tempFl[i] = getFloatValue(msParamsToLog.elementAt(i))

                }
                val floatBytes = utils.FloatsToBytes(tempFl)
                //--------write log
                val sum = utils.AddArray(timenow8, floatBytes)
                WriteData(sum)
            }

            if (bwLog != null && Calendar.getInstance().timeInMillis - startTime > 1000L * 60 * 30) {
                try {
                    bwLog!!.close()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                bwLog = null
            }
        }

    }
    private fun WriteData(data : ByteArray){
        if (bwLog != null) {
            try {
                bwLog!!.write(data)
            }
            catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
    /**
     * Returns the float at the index where name appears in names, or NaN if it is absent.
     */
    private fun getFloatValue(name: String): Float {
        val ind: Int
        if(names.contains(name)){
            ind = names.indexOf(name)
            return floatValues[ind]
        }
        else
            return Float.NaN
    }
    inner class ec_CMD_Receiver : BroadcastReceiver(){
        override fun onReceive(context: Context, intent: Intent) {
            if(intent.action.equals("com.calrerex.econtool") ) {
                // Closes the current file; if none is open, the exception from !! is caught.
                // Either way bwLog ends up null, so the next WriteLog opens a new file.
                if(intent.hasExtra("RestartLogWriter")){
                    try {
                        bwLog!!.close()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    bwLog = null
                }
            }
        }
    }
}
