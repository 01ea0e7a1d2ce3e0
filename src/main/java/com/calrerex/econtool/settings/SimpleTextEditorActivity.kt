/*
 * Opens the text file whose path arrives in the "File" intent extra and shows its contents in an
 * editable field. When the user confirms in the exit dialog, it writes the field back over that
 * file. fileName is set in onCreate, cleared by readFile on a read error, and used both by
 * writeFile and by the dialog text. The screen finishes itself on any pause, so leaving without
 * the exit dialog discards edits.
 */
package com.calrerex.econtool.settings

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.calrerex.econtool.R
import com.calrerex.econtool.databinding.ActivitySimpleTextEditorBinding
import com.calrerex.econtool.utils.EconToolApp
import com.calrerex.econtool.utils.Utils
import com.calrerex.econtool.utils.paramsinfo.ParamsInfo
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStreamReader

open class SimpleTextEditorActivity : AppCompatActivity() {
    private lateinit var binding: ActivitySimpleTextEditorBinding
    lateinit var trslt: ParamsInfo
    val utils = Utils()
    private var fileName = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        requestedOrientation = utils.GetSPref(applicationContext).getInt("MainOrientation", 1)

        if (Build.VERSION.SDK_INT >= 35) {
            theme.applyStyle(R.style.OptOutEdgeToEdgeEnforcement, false)
        }
        super.onCreate(savedInstanceState)

        binding = ActivitySimpleTextEditorBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The !! throws a NullPointerException when the application's paramsInfo is null, so
        // onCreate fails in that case.
        trslt = (application as EconToolApp).paramsInfo!!
        // With no extras nothing is loaded and fileName stays empty; otherwise the title becomes
        // the file's name without its directory.
        intent.extras?.getString("File", "")?.let {
            fileName = it
            readFile(it)
            setTitle(File(it).name)
        }
    }

    override fun onResume() {
        utils.SendBroadcastCMD(application, "ETVisible", 1, 0)
        super.onResume()
    }

    override fun onPause() {
        utils.SendBroadcastCMD(application, "ETVisible", 0, 0)
        super.onPause()
        // Finishing on every pause means the editor never stays in the background, and any unsaved
        // text is lost.
        finish()
    }

    fun btClicks(v: View) {
        // Exit always closes the screen: Ok saves first, and cancel closes without saving.
        if (v == binding.btExit) {
            val builder = AlertDialog.Builder(this)
            builder.setTitle("${resources.getString(R.string.Save)}?")
            builder.setMessage("${resources.getString(R.string.Save)} $fileName?")
            builder.setPositiveButton("Ok") { _, _ ->
                writeFile()
                finish()
            }
            builder.setNegativeButton(android.R.string.cancel) { _, _ -> finish() }
            builder.show()
        }
    }

    inner class BREconToolListener : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
        }
    }

    private fun readFile(filename: String) {
        val file = File(filename)
        // A missing file leaves the editor empty, and a read error disables saving.
        if (file.exists()) {
            try {
                val inStream = FileInputStream(file)
                val inStreamReader = InputStreamReader(inStream)
                val buffer = BufferedReader(inStreamReader)
                // Each line read is appended with "\n", so the loaded text ends with a newline
                // whenever the file has at least one line.
                var lineStr: String? = buffer.readLine()
                var data = ""
                while (lineStr != null) {
                    data += "$lineStr\n"
                    lineStr = buffer.readLine()
                }
                buffer.close()
                // The field is filled only after the whole file has been read; on an exception it
                // keeps its previous content.
                binding.etFileText.setText(data)
            } catch (e: Exception) {
                fileName = ""
            }
        }
    }

    private fun writeFile() {
        val file = File(fileName)
        // Only writes over an existing file and never creates one; FileOutputStream truncates the
        // file before writing.
        if (file.exists()) {
            // Any exception while writing is swallowed, and the dialog still finishes the screen
            // afterwards.
            try {
                val stream = FileOutputStream(file)
                for (str in binding.etFileText.text.lines())
                    // Each line of the field is written with "\n" appended, encoded by toByteArray
                    // as UTF-8.
                    stream.write((str + "\n").toByteArray())
                stream.flush()
                stream.close()
            } catch (e: Exception) {
            }
        }
    }
}
