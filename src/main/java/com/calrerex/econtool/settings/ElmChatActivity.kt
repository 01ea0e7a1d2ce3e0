/*
 * Lets the user keep plain command files in an "ElmChatCMDs" folder under the app's external files
 * directory, send them or a single typed command through an ELM-style adapter session, and watch
 * the replies as a chat log. Button taps in btClicks create, delete or edit the files, or start a
 * UniversalProtocolReaderClass session, and commands go out as app-wide broadcasts built by Utils.
 * Replies and connection status come back as local broadcasts to the inner receiver, which updates
 * the status text, enables the send buttons and appends log lines. The receiver is registered only
 * between onResume and onPause, and onPause stops the session, so after each pause the user must
 * connect again.
 */
package com.calrerex.econtool.settings

import android.app.AlertDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ArrayAdapter
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.calrerex.econtool.R
import com.calrerex.econtool.databinding.ActivityElmchatBinding
import com.calrerex.econtool.protocols.universal.UniversalProtocolReaderClass
import com.calrerex.econtool.utils.EconToolApp
import com.calrerex.econtool.utils.Utils
import com.calrerex.econtool.utils.paramsinfo.ParamsInfo
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.io.OutputStream

class ElmChatActivity : AppCompatActivity() {

    private lateinit var binding: ActivityElmchatBinding
    val utils = Utils()
    lateinit var trslt: ParamsInfo
    lateinit var adapter: ArrayAdapter<String>
    val brEconToolListener: BroadcastReceiver = BREconToolListener()
    private lateinit var universalProtocolReaderClass: UniversalProtocolReaderClass
    /**
     * Name of a file imported from another app in onCreate; empty means nothing was imported, and
     * onResume selects it when set.
     */
    private var fileNAMEtoCOPY: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {

        // A file shared or opened from another app is copied into the command folder before the UI
        // exists, so that onResume can list it.
        if (intent.action == Intent.ACTION_VIEW) {
            fileFromContentUri(this, intent.data!!)

        }

        requestedOrientation = utils.GetSPref(applicationContext)
            .getInt("MainOrientation", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
        // The style is applied before super.onCreate and before any view is inflated, so the
        // inflated views already use it.
        if (Build.VERSION.SDK_INT >= 35) {
            theme.applyStyle(R.style.OptOutEdgeToEdgeEnforcement, false)
        }
        super.onCreate(savedInstanceState)
        binding = ActivityElmchatBinding.inflate(layoutInflater)
        val view = binding.root
        setContentView(view)

        val app = application as EconToolApp
        trslt = app.paramsInfo!!

        adapter =
                ArrayAdapter(
                        applicationContext,
                        R.layout.simple_list_item_1_small,
                        ArrayList(0)
                )
        binding.lvChat.adapter = adapter
    }

    override fun onResume() {
        // The visibility flag is sent before the disconnect request and before the receiver is
        // registered, so any status broadcast that arrives in between is not shown on this screen.
        utils.SendBroadcastCMD(application, "ETVisible", 1, 0)
        super.onResume()
        // broadcast a disconnect request
        val disconnectTransmitter = Intent("com.calrerex.econtool")
        disconnectTransmitter.putExtra("Disconnect", "")
        LocalBroadcastManager.getInstance(this).sendBroadcast(disconnectTransmitter)
        // connect to BREconToolListener
        LocalBroadcastManager.getInstance(this)
                .registerReceiver(brEconToolListener, utils.getIntFilt())

        //update file list
        refreshFiles(
                utils.GetSPref(applicationContext).getString("ElmChatLastFile", "").toString()
        )
        // if something was copied from another app...
        if (fileNAMEtoCOPY.isNotEmpty()) {
            // This runs after the last-file selection, so a file just imported from another app
            // wins over the saved choice.
            refreshFiles(fileNAMEtoCOPY)
        }

        // no connection yet, ask the user to connect the adapter
        binding.tvConnInfo.text = resources.getString(R.string.ConnectYourAdapter)
    }

    override fun onPause() {
        utils.SendBroadcastCMD(application, "ETVisible", 0, 0)
        super.onPause()
        // disconnect from  BREconToolListener
        LocalBroadcastManager.getInstance(this).unregisterReceiver(brEconToolListener)

        //save last selected file
        val sPref = utils.GetSPref(applicationContext).edit()
        // The spinner always holds at least one entry after refreshFiles, so this saves either a
        // real file name or the "no files" placeholder text.
        sPref.putString("ElmChatLastFile", binding.spFiles.selectedItem.toString()).apply()

        // If the connect button was never pressed, the lateinit reader is not initialized and
        // reading it throws; the catch absorbs that case.
        try {
            universalProtocolReaderClass.stop()
        } catch (noInit: Exception) {
            //nothing
        }
        // The chat log, the connect button and the disabled send buttons are reset here, so a
        // resumed screen starts from an unconnected state.
        adapter.clear()
        binding.btConnectAdapter.visibility = View.VISIBLE
        binding.btSendCmds.setEnabled(false)
        binding.btSendSingleCMD.setEnabled(false)
    }

    fun btClicks(v: View) {
        // Chooses the action by comparing the tapped view with the bound buttons.
        when (v) {
            binding.btDeleteFile -> {
                // The placeholder shown for an empty folder is not a real file, so delete is
                // offered only for real names.
                if (binding.spFiles.selectedItem.toString() !=
                                resources.getString(R.string.NoFilesFound)
                ) {
                    val builder = AlertDialog.Builder(this@ElmChatActivity)
                    builder.setTitle(resources.getString(R.string.Delete) + "?")
                    builder.setMessage(
                            resources.getString(R.string.Delete) +
                                    " " +
                                    binding.spFiles.selectedItem +
                                    "?"
                    )

                    builder.setPositiveButton("Ok") { _, _ ->
                        val fileToDelete =
                                File(
                                        baseContext.getExternalFilesDir(null).toString() +
                                                "/" +
                                                "ElmChatCMDs",
                                        binding.spFiles.selectedItem.toString()
                                )
                        if (fileToDelete.exists()) {
                            try {
                                fileToDelete.delete()
                            } catch (ex: Exception) {}
                        }
                        // An empty name leaves the spinner on its first entry after the list is
                        // rebuilt.
                        refreshFiles("")
                    }
                    builder.setNegativeButton(android.R.string.cancel) { _, _ ->
                        // Do nothing
                    }
                    builder.show()
                }
            }
            binding.btCreateFile -> {
                val builder = AlertDialog.Builder(v.context)
                builder.setTitle(resources.getString(R.string.CreateNewCMDFile))

                val view =
                        LayoutInflater.from(v.context).inflate(R.layout.alert_copy_file, null)
                builder.setView(view)
                val mEditTextFileName =
                        view.findViewById(R.id.etFileName) as EditText // get EditText object
                mEditTextFileName.setText(R.string.NewCMDFile) // set initial edittext contents

                builder.setPositiveButton("Ok") { _, _ ->
                    val newfile =
                            File(
                                    baseContext.getExternalFilesDir(null).toString() +
                                            "/" +
                                            "ElmChatCMDs",
                                    mEditTextFileName.text.toString()
                            )
                    try {
                        // createNewFile keeps an existing file with the same name untouched, and
                        // any exception is dropped; either way the list is rebuilt and the typed
                        // name is selected if it exists.
                        newfile.createNewFile()
                    } catch (ex: Exception) {}
                    refreshFiles(mEditTextFileName.text.toString())
                }
                builder.setNegativeButton("Cancel") { _, _ ->
                    // Do nothing
                }
                builder.show()
            }
            binding.btEditFile -> {
                val intent =
                        Intent(applicationContext, SimpleTextEditorActivity::class.java).apply {}
                // The editor gets the absolute path under the "File" extra.
                intent.putExtra(
                        "File",
                        File(
                                        baseContext.getExternalFilesDir(null).toString() +
                                                "/" +
                                                "ElmChatCMDs",
                                        binding.spFiles.selectedItem.toString()
                                )
                                .absolutePath
                )
                startActivity(intent)
            }
            binding.btSendCmds -> {
                val fileToSend =
                        File(
                                baseContext.getExternalFilesDir(null).toString() +
                                        "/" +
                                        "ElmChatCMDs",
                                binding.spFiles.selectedItem.toString()
                        )
                // The command file is not sent here; only its path is broadcast, and only when the
                // file exists, which also filters out the placeholder entry.
                if (fileToSend.exists()) {
                    utils.SendBroadcastCMD(
                            application,
                            "ElmChatFileName",
                            fileToSend.absolutePath,
                            0
                    )
                }
            }
            binding.btSendSingleCMD -> {
                utils.SendBroadcastCMD(
                        application,
                        "SingleElmChatCMD",
                        binding.etSingleCMD.text.toString(),
                        0
                )
            }
            binding.btSendAnswers -> {
                val fileAnswers =
                        File(universalProtocolReaderClass.elmChatLogFile)
                if (fileAnswers.exists()) {
                    utils.sendEmailWithAttachment(
                            application,
                            "logs@example.com",
                            "LOG",
                            "EconTool Log File",
                            "",
                            "",
                            fileAnswers
                    )
                }
            }
            binding.btConnectAdapter -> {
                // The button hides itself so that one tap creates one reader; onPause shows it
                // again.
                v.visibility = View.GONE
                universalProtocolReaderClass = UniversalProtocolReaderClass(application)
                universalProtocolReaderClass.startAsElmChat()
            }
        }
    }

    private fun refreshFiles(tryToSelectFile: String) {
        // The folder is created first so that listFiles has a directory to read and does not
        // return null.
        var dir: File = File(baseContext.getExternalFilesDir(null), "ElmChatCMDs")
        dir.mkdirs()
        val fileList = ArrayList<String>()
        // File sorts by comparing path strings, so names come out in string order, e.g. "b.txt"
        // and "a.txt" list as "a.txt", "b.txt".
        val files = dir?.listFiles()?.toList()!!.sorted()

        for (file in files) {
            fileList.add(file.getName())
        }
        // An empty folder gets one placeholder entry, so the spinner always has a selected item.
        if (fileList.isEmpty()) fileList.add(resources.getString(R.string.NoFilesFound))
        binding.spFiles.setAdapter(
                ArrayAdapter(applicationContext, R.layout.simple_list_item_1, fileList)
        )
        // A name that is not in the list leaves the default first entry selected; with the list
        // ["a.txt","b.txt"], asking for "b.txt" selects index 1.
        if (tryToSelectFile.isNotEmpty() && fileList.contains(tryToSelectFile)) {
            binding.spFiles.setSelection(fileList.indexOf(tryToSelectFile))
        }
    }

    fun fileFromContentUri(context: Context, contentUri: Uri) {
        try {
            // Preparing Temp file name
            File(getExternalFilesDir(null), "/ElmChatCMDs/").mkdir()
            // The file name is the last segment of the URI path.
            var fileName: String = "/ElmChatCMDs/" + File(contentUri.path!!).name

            // Creating Temp file
            val tempFile = File(getExternalFilesDir(null), fileName)

            // URIs whose path contains the package name are not copied, and fileNAMEtoCOPY then
            // stays empty.
            if (!contentUri.path!!.contains("com.calrerex.econtool")) {
                tempFile.createNewFile()
                val oStream = FileOutputStream(tempFile)
                val inputStream = context.contentResolver.openInputStream(contentUri)
                fileNAMEtoCOPY = File(contentUri.path!!).name
                inputStream?.let {
                    // With a null stream nothing is copied, and the file created above stays
                    // empty.
                    copyData(inputStream, oStream)
                }
                oStream.flush()
                fileName = "/ElmChatCMDs/" + fileNAMEtoCOPY
                // fileName is rebuilt from the same last segment, so the target path matches
                // tempFile.
                tempFile.renameTo(File(getExternalFilesDir(null), fileName))
            }
        } catch (e: Exception) {
            // Failures are only printed; the screen still opens, without an imported file to
            // select.
            e.printStackTrace()
        }
    }

    private fun copyData(src: InputStream, dst: OutputStream) {
        val buffer = ByteArray(8 * 1024)
        var read: Int
        // read returns -1 at end of stream, so the loop stops there; each pass writes only the
        // bytes read into the 8 KiB buffer.
        while (src.read(buffer).also { read = it } > 0) {
            dst.write(buffer, 0, read)
        }
    }

    inner class BREconToolListener : BroadcastReceiver() {
        /**
         * The extras are checked on their own, so one broadcast can carry a status, a ready state
         * and a log record at once.
         */
        override fun onReceive(context: Context?, intent: Intent) {
            if (intent.hasExtra("ConnInfo")) {
                binding.tvConnInfo.text = intent.getStringExtra("ConnInfo")
            }
            if (intent.hasExtra("ConnOK")) {
                binding.tvConnInfo.text = intent.getStringExtra("ConnOK")
                // The send buttons are enabled only when the status text equals the ready string
                // exactly; any other ConnOK text disables them.
                if (intent.getStringExtra("ConnOK") ==
                                resources.getString(R.string.ElmChatReady)
                ) {
                    binding.btSendCmds.setEnabled(true)
                    binding.btSendSingleCMD.setEnabled(true)
                } else {
                    binding.btSendCmds.setEnabled(false)
                    binding.btSendSingleCMD.setEnabled(false)
                }
            }
            if (intent.hasExtra("ElmChatRecord")) {
                // Carriage returns become line breaks, e.g. "41 0C\r" shows as "41 0C\n"; a record
                // made only of one "\r" becomes "\n" and is skipped.
                val log = intent.getStringExtra("ElmChatRecord").toString().replace("\r", "\n")
                if (log.isNotEmpty() && log != "\n") {
                    adapter.add(log)
                    // Passing count, one past the last index, scrolls the list to its end.
                    binding.lvChat.smoothScrollToPosition(adapter.count)
                    binding.btSendAnswers.setEnabled(true)
                }
            }
        }
    }
}
