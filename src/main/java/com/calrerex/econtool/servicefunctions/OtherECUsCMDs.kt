/*
 * Builds a browser for command records stored as files in the app's external "OtherECUsCMDs"
 * folder, and sends the chosen record's fields out as a local broadcast. onCreate can first import
 * a file passed with ACTION_VIEW. It then reads every file, inverts each byte, decodes the text as
 * UTF-8 and splits it on NEWCMD into CMD records kept in cmds. Two list views lead from ECU to
 * group to command, and the shared fields selectedECU, selectedCMDGroup, selectedCMD and
 * currentCMD track the choice. The view that is visible marks the current level, and onBackPressed
 * steps back through those levels. onResume registers the receiver and onPause removes it, so
 * status broadcasts only update the screen while the activity is in the foreground.
 */
package com.calrerex.econtool.servicefunctions

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.calrerex.econtool.R
import com.calrerex.econtool.databinding.ActivityOtherecuscmdsBinding
import com.calrerex.econtool.utils.EconToolApp
import com.calrerex.econtool.utils.Utils
import com.calrerex.econtool.utils.paramsinfo.ParamsInfo

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.nio.charset.StandardCharsets.UTF_8
import kotlin.experimental.inv

class OtherECUsCMDs : AppCompatActivity() {
    private lateinit var binding: ActivityOtherecuscmdsBinding
    /**
     * Set from the application object in onCreate with a non-null assertion, so a null paramsInfo
     * there fails at startup.
     */
    private lateinit var trslt: ParamsInfo
    private var adapterDTCs: ArrayAdapter<String>? = null
    private var adapterECUs: ArrayAdapter<String>? = null
    private val utils = Utils()
    /**
     * Filled in onResume from the "sProtocol" preference as a maker prefix plus the localized
     * Error string; it stays "" until a known protocol name is seen.
     */
    private var CompanyErr = ""

    @SuppressLint("MissingPermission")
    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate. The import always shows a dialog whose Ok button finishes
        // this activity, so the list screen built below closes once that dialog is confirmed.
        if(intent.action == Intent.ACTION_VIEW) {
            fileFromContentUri(this, intent.data!!)
        }
        // The orientation comes from the shared "MainOrientation" preference and falls back to
        // portrait when the key is missing.
        requestedOrientation = utils.GetSPref(applicationContext).getInt("MainOrientation", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
        // On API 35 and up this style is added to the theme before super.onCreate and
        // setContentView run, so it is in place when the window is built.
        if (Build.VERSION.SDK_INT >= 35)
            theme.applyStyle(R.style.OptOutEdgeToEdgeEnforcement, false);
        super.onCreate(savedInstanceState)
        binding = ActivityOtherecuscmdsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        trslt = (application as EconToolApp).paramsInfo!!
        val otherECUsCMDs = java.util.ArrayList<String>()

        // mkdirs makes sure the folder exists, so the listFiles call below reads a real directory
        // even on first launch.
        val dir = File(baseContext.getExternalFilesDir(null), "OtherECUsCMDs")
        dir.mkdirs() // Make sure the path directory exists.
        ArrayAdapter<String>(baseContext, R.layout.simple_list_item_1)
        val ecuNames = java.util.ArrayList<String>()

        val files = dir.listFiles()
        // File.sorted() orders by path, so records load in file-name order. The ECU list and the
        // group lists follow the order in which items first appear.
        for (inFile in files!!.sorted()) {
            val inputStream: FileInputStream = FileInputStream(File("${getExternalFilesDir(null)}/OtherECUsCMDs/", inFile.name))
            var readString = ""
            val rawBuffer = ByteArray(8 * 1024) // let's read 8KB chunks
            // Each 8 KB chunk is bit-inverted byte by byte before UTF-8 decoding and appended. For
            // example, a stored byte 0xBE becomes 0x41. Files must hold the inverted form of the
            // text.
            while (inputStream.read(rawBuffer) > 0) {
                for(i in 0 until (8 * 1024) ) {
                    rawBuffer [i] = rawBuffer[i].inv()
                }
                readString += rawBuffer.toString(UTF_8)
            }
            // CR and LF are removed, so line breaks carry no meaning. Only the NEWCMD and "||"
            // markers split records and fields.
            var strToRead = readString.replace("\r", "").replace("\n", "")
            // Each NEWCMD starts a new CMD, and the text up to the end of the marker is dropped.
            // Fields are then tried in a fixed order. A key is read only if it lies before the
            // next "||", and a field whose key is out of order is skipped and stays "". For
            // example, "NEWCMDECU: A||CMDNAME: Read||CMD: 21 01||" gives ecu "A", cmdname "Read",
            // cmd "21 01" and "" for the rest.
            while(strToRead.contains("NEWCMD")) {
                cmds.add(CMD())
                // 6 is the length of "NEWCMD". Each field below likewise skips its key by its
                // length, for example 5 for "ECU: ".
                strToRead = strToRead.substring(strToRead.indexOf("NEWCMD") + 6)
                if(strToRead.contains("ECU: ") && strToRead.contains("||") && strToRead.indexOf("ECU: ") < strToRead.indexOf("||")) {
                    cmds[cmds.size - 1].ecu = strToRead.substring(strToRead.indexOf("ECU: ") + 5, strToRead.indexOf("||"))
                    // Cutting past the "||" makes the next key search start at the following
                    // field.
                    strToRead = strToRead.substring(strToRead.indexOf("||") + 2)
                }
                if(strToRead.contains("CMDGROUP: ") && strToRead.contains("||") && strToRead.indexOf("CMDGROUP: ") < strToRead.indexOf("||")) {
                    cmds[cmds.size - 1].cmdgroup = strToRead.substring(strToRead.indexOf("CMDGROUP: ") + 10, strToRead.indexOf("||"))
                    strToRead = strToRead.substring(strToRead.indexOf("||") + 2)
                }
                if(strToRead.contains("CMDNAME: ") && strToRead.contains("||") && strToRead.indexOf("CMDNAME: ") < strToRead.indexOf("||")) {
                    cmds[cmds.size - 1].cmdname = strToRead.substring(strToRead.indexOf("CMDNAME: ") + 9, strToRead.indexOf("||"))
                    strToRead = strToRead.substring(strToRead.indexOf("||") + 2)
                }
                if(strToRead.contains("CMDCOMMENT: ") && strToRead.contains("||") && strToRead.indexOf("CMDCOMMENT: ") < strToRead.indexOf("||")) {
                    cmds[cmds.size - 1].cmdcomment = strToRead.substring(strToRead.indexOf("CMDCOMMENT: ") + 12, strToRead.indexOf("||"))
                    strToRead = strToRead.substring(strToRead.indexOf("||") + 2)
                }
                if(strToRead.contains("CMDTYPE: ") && strToRead.contains("||") && strToRead.indexOf("CMDTYPE: ") < strToRead.indexOf("||")) {
                    cmds[cmds.size - 1].cmdtype = strToRead.substring(strToRead.indexOf("CMDTYPE: ") + 9, strToRead.indexOf("||"))
                    strToRead = strToRead.substring(strToRead.indexOf("||") + 2)
                }
                if(strToRead.contains("INIT: ") && strToRead.contains("||") && strToRead.indexOf("INIT: ") < strToRead.indexOf("||")) {
                    cmds[cmds.size - 1].init = strToRead.substring(strToRead.indexOf("INIT: ") + 6, strToRead.indexOf("||"))
                    strToRead = strToRead.substring(strToRead.indexOf("||") + 2)
                }
                if(strToRead.contains("INITCHECK: ") && strToRead.contains("||") && strToRead.indexOf("INITCHECK: ") < strToRead.indexOf("||")) {
                    cmds[cmds.size - 1].checkinit = strToRead.substring(strToRead.indexOf("INITCHECK: ") + 11, strToRead.indexOf("||"))
                    strToRead = strToRead.substring(strToRead.indexOf("||") + 2)
                }
                if(strToRead.contains("CMDFORCHECK: ") && strToRead.contains("||") && strToRead.indexOf("CMDFORCHECK: ") < strToRead.indexOf("||")) {
                    cmds[cmds.size - 1].cmdforcheck = strToRead.substring(strToRead.indexOf("CMDFORCHECK: ") + 13, strToRead.indexOf("||"))
                    strToRead = strToRead.substring(strToRead.indexOf("||") + 2)
                }
                if(strToRead.contains("CHECKANSWERS: ") && strToRead.contains("||") && strToRead.indexOf("CHECKANSWERS: ") < strToRead.indexOf("||")) {
                    cmds[cmds.size - 1].checkanswers = strToRead.substring(strToRead.indexOf("CHECKANSWERS: ") + 14, strToRead.indexOf("||"))
                    strToRead = strToRead.substring(strToRead.indexOf("||") + 2)
                }
                if(strToRead.contains("CMD: ") && strToRead.contains("||") && strToRead.indexOf("CMD: ") < strToRead.indexOf("||")) {
                    cmds[cmds.size - 1].cmd = strToRead.substring(strToRead.indexOf("CMD: ") + 5, strToRead.indexOf("||"))
                    strToRead = strToRead.substring(strToRead.indexOf("||") + 2)
                }
                if(strToRead.contains("CMDCHECK: ") && strToRead.contains("||") && strToRead.indexOf("CMDCHECK: ") < strToRead.indexOf("||")) {
                    cmds[cmds.size - 1].cmdcheck = strToRead.substring(strToRead.indexOf("CMDCHECK: ") + 10, strToRead.indexOf("||"))
                    strToRead = strToRead.substring(strToRead.indexOf("||") + 2)
                }
                if(strToRead.contains("LRN: ") && strToRead.contains("||") && strToRead.indexOf("LRN: ") < strToRead.indexOf("||")) {
                    cmds[cmds.size - 1].lrn = strToRead.substring(strToRead.indexOf("LRN: ") + 5, strToRead.indexOf("||"))
                    strToRead = strToRead.substring(strToRead.indexOf("||") + 2)
                }
                if(strToRead.contains("PARAMNAMES: ") && strToRead.contains("||") && strToRead.indexOf("PARAMNAMES: ") < strToRead.indexOf("||")) {
                    cmds[cmds.size - 1].paramnames = strToRead.substring(strToRead.indexOf("PARAMNAMES: ") + 12, strToRead.indexOf("||"))
                    strToRead = strToRead.substring(strToRead.indexOf("||") + 2)
                }
                if(strToRead.contains("CMDS: ") && strToRead.contains("||") && strToRead.indexOf("CMDS: ") < strToRead.indexOf("||")) {
                    cmds[cmds.size - 1].cmds = strToRead.substring(strToRead.indexOf("CMDS: ") + 6, strToRead.indexOf("||"))
                    strToRead = strToRead.substring(strToRead.indexOf("||") + 2)
                }
                if(strToRead.contains("ANSTEMPLATES: ") && strToRead.contains("||") && strToRead.indexOf("ANSTEMPLATES: ") < strToRead.indexOf("||")) {
                    cmds[cmds.size - 1].anstemplates = strToRead.substring(strToRead.indexOf("ANSTEMPLATES: ") + 14, strToRead.indexOf("||"))
                    strToRead = strToRead.substring(strToRead.indexOf("||") + 2)
                }
                if(strToRead.contains("FORMULAS: ") && strToRead.contains("||") && strToRead.indexOf("FORMULAS: ") < strToRead.indexOf("||")) {
                    cmds[cmds.size - 1].formulas = strToRead.substring(strToRead.indexOf("FORMULAS: ") + 10, strToRead.indexOf("||"))
                    strToRead = strToRead.substring(strToRead.indexOf("||") + 2)
                }

            }
        }
        // Distinct ECU names in first-seen order. A record without an ECU key adds an "" row.
        for(cmd in cmds) {
            if(!ecuNames.contains(cmd.ecu))
                ecuNames.add(cmd.ecu)
        }
        binding.lvECUs.adapter = ArrayAdapter<String>(applicationContext, R.layout.simple_list_item_1, ecuNames)

        binding.lvECUs.onItemClickListener =
            AdapterView.OnItemClickListener { _, itemClicked, _, _ ->
                selectedECU = (itemClicked as TextView).text.toString()
                val cmdgroups = java.util.ArrayList<String>()

                // Named groups appear once each. A record with an empty cmdgroup lists its cmdname
                // at this level, and such names are not de-duplicated.
                for(cmd in cmds) {
                    if(selectedECU == cmd.ecu) {
                        if(cmd.cmdgroup != "") {
                            if (!cmdgroups.contains(cmd.cmdgroup))
                                cmdgroups.add(cmd.cmdgroup)
                        }
                        else {
                            cmdgroups.add(cmd.cmdname)
                        }
                    }
                }
                // The ECU list is hidden and lvCMDs takes its place, and onBackPressed uses these
                // visibilities to know the level.
                binding.lvECUs.visibility = View.GONE
                binding.lvCMDs.adapter = ArrayAdapter<String>(applicationContext, R.layout.simple_list_item_1, cmdgroups)
                binding.lvCMDs.visibility = View.VISIBLE
            }
        binding.lvCMDs.onItemClickListener =
            AdapterView.OnItemClickListener { _, itemClicked, _, _ ->
                val shownGroup = selectedCMDGroup
                selectedCMDGroup = (itemClicked as TextView).text.toString()
                val cmdgroups = java.util.ArrayList<String>()

                // If the clicked text names a group of this ECU, its commands are collected. An
                // empty result means a command name was clicked. A command whose name equals a
                // group name of the same ECU therefore opens that group.
                for(cmd in cmds) {
                    if(selectedECU == cmd.ecu) {
                        if(cmd.cmdgroup == selectedCMDGroup) {
                            cmdgroups.add(cmd.cmdname)
                        }
                    }
                }
                // Example: at the top level, clicking an ungrouped "Read" finds no group "Read",
                // so selectedCMD is "Read" and the record with cmdgroup "" and cmdname "Read" is
                // matched. Inside group "G", clicking "X" matches cmdgroup "G" and cmdname "X".
                if(cmdgroups.isEmpty()) {
                    binding.lvCMDs.visibility = View.GONE
                    binding.tvComments.visibility = View.VISIBLE
                    binding.btApply.visibility = View.VISIBLE
                    selectedCMD = selectedCMDGroup
                    // Cleared so that back from the comment view takes the tvComments branch,
                    // which restores the group from currentCMD.
                    selectedCMDGroup = ""
                    // If several records share this ECU, group and name, the last one becomes currentCMD.
                    for(cmd in cmds) {
                        if(cmd.ecu == selectedECU && cmd.cmdgroup == shownGroup && cmd.cmdname == selectedCMD) {
                            currentCMD = cmd
                            // The comment shown here is replaced by "ETCMDInfo" broadcasts once
                            // the command runs.
                            binding.tvComments.text = cmd.cmdcomment
                        }
                    }
                } else {
                    // Group contents replace the list in the same view, with no change in
                    // visibility.
                    binding.lvCMDs.adapter = ArrayAdapter<String>(applicationContext, R.layout.simple_list_item_1, cmdgroups)
                }
            }


    }

    @SuppressLint("MissingPermission")
    fun btClicks(v: View) {
        // Buttons are matched by identity with the bound views.
        if (v === binding.btBack) {
            this.onBackPressed()
        }
        else if (v === binding.btApply) {
            // All execution fields of currentCMD are sent with ETCMD 0. The ecu, group, name and
            // comment fields are not sent. btApply only becomes visible after a command is chosen,
            // so currentCMD is set by then.
            val dataIntent = Intent("com.calrerex.econtool")
            dataIntent.putExtra("ETCMD", 0)
            dataIntent.putExtra("CMDTYPE", currentCMD.cmdtype)
            dataIntent.putExtra("INIT", currentCMD.init) //  Инициализация перед отправкой команды
            dataIntent.putExtra("INITCHECK", currentCMD.checkinit)
            dataIntent.putExtra("CMD", currentCMD.cmd) // Отправляемая команда
            dataIntent.putExtra("CMDCHECK", currentCMD.cmdcheck) // Проверка ответа на команду
            dataIntent.putExtra("LRN", currentCMD.lrn)
            dataIntent.putExtra("PARAMNAMES", currentCMD.paramnames)
            dataIntent.putExtra("CMDS", currentCMD.cmds)
            dataIntent.putExtra("ANSTEMPLATES", currentCMD.anstemplates)
            dataIntent.putExtra("FORMULAS", currentCMD.formulas)
            dataIntent.putExtra("CMDFORCHECK", currentCMD.cmdforcheck)
            dataIntent.putExtra("CHECKANSWERS", currentCMD.checkanswers)
            // LocalBroadcastManager delivers only to receivers registered through it inside this
            // process.
            LocalBroadcastManager.getInstance(this).sendBroadcast(dataIntent)
        }

    }

    override fun onResume() {
        // Registered here and removed in onPause with the same receiver object, so the pair must
        // stay balanced.
        LocalBroadcastManager.getInstance(this)
            .registerReceiver(breconToolListener, utils.intFilt)
        // With the "-" default or an unknown name, no branch matches and CompanyErr keeps its
        // earlier value.
        val protoNAME: String? = utils.GetSPref(applicationContext).getString("sProtocol", "-")
        when (protoNAME) {
            "BT_NC1_AT", "USB_NC1_AT" -> CompanyErr =
                "Nissan AT " + resources.getString(R.string.Error)
            "BT_NC1", "USB_NC1", "BT_NC2_ELM327", "USB_NC2", "WIFI_NC2_ELM327" -> CompanyErr =
                "Nissan " + resources.getString(R.string.Engine) + " " + resources.getString(R.string.Error)
            "BT_NC2_ABS_ELM327", "BT_NC1_ABS", "USB_NC1_ABS", "USB_NC2_ABS", "WIFI_NC2_ABS_ELM327" -> CompanyErr = "Nissan ABS " + resources.getString(R.string.Error)
            "BT_NC2_SRS_ELM327", "BT_NC1_SRS", "USB_NC1_SRS", "USB_NC2_SRS", "WIFI_NC2_SRS_ELM327" -> CompanyErr = "Nissan SRS " + resources.getString(R.string.Error)
            "BT_NC1_CVT", "USB_NC1_CVT", "USB_NC3_CVT", "WIFI_NC3_CVT_ELM327", "BT_NC3_CVT_ELM327" -> CompanyErr = "Nissan CVT " + resources.getString(R.string.Error)
            "BT_Toyota_JDM_ELM327" -> CompanyErr = "Toyota " + resources.getString(R.string.Error)
            "WIFI_NC23_OtherECUs", "USB_NC23_OtherECUs", "BT_NC23_OtherECUs" -> CompanyErr = "Nissan " + resources.getString(R.string.Error)
        }
        // Sends "ETVisible" with 1 here, and onPause sends 0 under the same key.
        utils.SendBroadcastCMD(application, "ETVisible", 1, 0)

        super.onResume()
    }

    override fun onPause() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(breconToolListener)
        utils.SendBroadcastCMD(application, "ETVisible", 0, 0)

        super.onPause()
    }

    /**
     * Back goes through four cases. Inside a group it rebuilds the ECU's top-level list. From the
     * ECU list it leaves the screen. From the comment view it returns to the command list. From a
     * top-level command list it returns to the ECU list.
     */
    public override fun onBackPressed() {
        // The top-level list is rebuilt the same way as in the ECU click handler, and
        // selectedCMDGroup is cleared so the next back press goes on to the ECU list.
        if(selectedCMDGroup != "" && binding.lvCMDs.visibility == View.VISIBLE) {
            val cmdgroups = java.util.ArrayList<String>()

            for(cmd in cmds) {
                if(selectedECU == cmd.ecu) {
                    if(cmd.cmdgroup != "") {
                        if (!cmdgroups.contains(cmd.cmdgroup))
                            cmdgroups.add(cmd.cmdgroup)
                    }
                    else {
                        cmdgroups.add(cmd.cmdname)
                    }
                }
            }
            selectedCMDGroup = ""
            binding.lvCMDs.adapter = ArrayAdapter<String>(applicationContext, R.layout.simple_list_item_1, cmdgroups)
        }
        else if(binding.lvECUs.visibility == View.VISIBLE) {
            super.onBackPressed()
        } else if(binding.tvComments.visibility == View.VISIBLE) {
            binding.tvComments.visibility = View.GONE
            binding.btApply.visibility = View.GONE
            binding.lvCMDs.visibility = View.VISIBLE
            // Restoring the group makes the next back press rebuild the top level. An ungrouped
            // command leaves it "", so back goes to the ECU list.
            if(currentCMD.cmdgroup != "") {
                selectedCMDGroup = currentCMD.cmdgroup
            }
        } else {
            binding.lvCMDs.visibility = View.GONE
            binding.lvECUs.visibility = View.VISIBLE
        }
    }

    /**
     * One CMD is made for each NEWCMD marker. Every field starts as "", so keys missing from a
     * record stay empty.
     */
    inner class CMD() {
        var ecu = ""
        var cmdgroup = ""
        var cmdname = ""
        var cmdcomment = ""
        var cmdtype = ""
        var init = ""
        var checkinit = ""
        var cmd = ""
        var cmdcheck = ""
        var filename = ""
        var lrn = ""
        var paramnames = ""
        var cmds = ""
        var anstemplates = ""
        var formulas = ""
        var cmdforcheck = ""
        var checkanswers = ""
    }

    /**
     * Created once per activity, so the same instance is registered in onResume and unregistered
     * in onPause.
     */
    private val breconToolListener: BroadcastReceiver = brEconToolListener()
    private var selectedECU = ""
    private var selectedCMDGroup = ""
    private var selectedCMD = ""
    private var currentCMD = CMD()
    private var cmds = arrayListOf<CMD>()
    /**
     * copyData replaces this with the file's "FILENAME: " value. Without that entry the import is
     * saved as "temp.etcmd".
     */
    private var fileNAMEtoCOPY = "temp"

    /**
     * Copies the URI's bytes unchanged into the folder under the last segment of the URI path. It
     * then renames the copy to the FILENAME value plus ".etcmd", but only if that target resolves
     * inside the folder. URIs whose path contains the package name are not copied.
     */
    fun fileFromContentUri(context: Context, contentUri: Uri) {
        try {
            File(getExternalFilesDir(null), "/OtherECUsCMDs/").mkdir()
            val fileName: String = "/OtherECUsCMDs/" + File(contentUri.path).name
            val myFile = File(getExternalFilesDir(null), fileName)
            if(!contentUri.path!!.contains("com.calrerex.econtool")) {
                myFile.createNewFile()
                val copiedFile = FileOutputStream(myFile)

                val iStream: InputStream? = context.getContentResolver().openInputStream(contentUri)
                if(iStream != null) {
                    copyData(iStream, copiedFile)
                }

                copiedFile.flush()
                val fileFrom = "/OtherECUsCMDs/" + fileNAMEtoCOPY + ".etcmd"
                val cmdsDir = File(getExternalFilesDir(null), "OtherECUsCMDs")
                val targetFile = File(getExternalFilesDir(null), fileFrom)
                // Canonical paths resolve "..". For example, FILENAME "../a" resolves outside the
                // folder, so the rename is skipped and the copy keeps its first name.
                if(targetFile.canonicalPath.startsWith(cmdsDir.canonicalPath + File.separator)) {
                    myFile.renameTo(targetFile)
                }
            }
        } catch(e: Exception) {
            // Errors are only printed. The dialog below is still shown, and its Ok button still
            // finishes the activity.
            e.printStackTrace()
        }
        val dlgAlertStart = AlertDialog.Builder(this)
        dlgAlertStart.setTitle("Команда добавлена")
        dlgAlertStart.setPositiveButton("Ok") { _, _ ->
            finish()
        }
        dlgAlertStart.show()
    }
    // Copies the stream as is and picks the target file name from its decoded "FILENAME: " entry
    @Throws(IOException::class)
    private fun copyData(iStream: InputStream, copiedFile: OutputStream) {
        var strToRead = ""
        val rawBuffer = ByteArray(8 * 1024) // let's read 8KB chunks
        var read: Int
        while (iStream.read(rawBuffer).also { read = it } > 0) {
            // The raw bytes are written before the buffer is inverted in place, so the stored file
            // keeps the inverted form that onCreate inverts again when loading.
            copiedFile.write(rawBuffer, 0, read)
            for(i in 0 until (8 * 1024) ) {
                rawBuffer [i] = rawBuffer[i].inv()
            }
            strToRead += rawBuffer.toString(UTF_8)
        }
        strToRead = strToRead.replace("\r", "").replace("\n", "")
        // Uses the same rule as the record parser: the key must appear before the first "||" of
        // the whole decoded text.
        if(strToRead.contains("FILENAME: ") && strToRead.contains("||") && strToRead.indexOf("FILENAME: ") < strToRead.indexOf("||")) {
            fileNAMEtoCOPY = strToRead.substring(strToRead.indexOf("FILENAME: ") + 10, strToRead.indexOf("||"))
        }
    }

    /**
     * Each extra is checked on its own, so one intent can update both text views.
     */
    internal inner class brEconToolListener: BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            if(intent.hasExtra("ETCMDInfo")) {
                // The running command's name is put before the reported info, replacing the
                // comment set when the command was chosen.
                binding.tvComments.text = currentCMD.cmdname + "\n" + intent.getStringExtra("ETCMDInfo")
            }
            if(intent.hasExtra("ConnInfo")) {
                binding.tvConnInfo.text = intent.getStringExtra("ConnInfo")
                if(binding.tvConnInfo.text.contains(resources.getString(R.string.ReadingDTCs))) {
                }
            }
            if(intent.hasExtra("ConnOK")) {
                binding.tvConnInfo.text = intent.getStringExtra("ConnOK")
            }
        }
    }

}
