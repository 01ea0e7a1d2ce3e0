/*
 * Lists the non-empty .log files in the app's external AppLogs directory. A long click opens a
 * file in an external viewer, and a click sends it by email through Utils. The "UseAppLogs" switch
 * is loaded from preferences in onResume and saved in onPause, so a change is stored only when the
 * screen pauses. onResume also rebuilds the file list, and btClicks can delete every file in the
 * directory. "ETVisible" is sent with 1 on resume and 0 on pause.
 */
package com.calrerex.econtool.settings

import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import com.calrerex.econtool.R
import com.calrerex.econtool.databinding.ActivityAppLogsBinding
import com.calrerex.econtool.utils.Utils
import java.io.File

class AppLogsActivity : AppCompatActivity() {

    private lateinit var binding: ActivityAppLogsBinding
    val utils = Utils()
    lateinit var sPref: SharedPreferences

    override fun onCreate(savedInstanceState: Bundle?) {
        if (Build.VERSION.SDK_INT >= 35) {
            theme.applyStyle(R.style.OptOutEdgeToEdgeEnforcement, /* force= */ false); }
        super.onCreate(savedInstanceState)

        binding = ActivityAppLogsBinding.inflate(layoutInflater)
        val root = binding.root
        setContentView(root)

        sPref = utils.GetSPref(applicationContext) // Получаем настройки

        // Нажатие LongClick по файлу LOG
        binding.lvLogFiles.setOnItemLongClickListener(
            AdapterView.OnItemLongClickListener { adapterView, view, position, id ->
                try {
                    // The row's text is used as the file name, so the cast assumes each row is a
                    // TextView holding a name added in onResume.
                    val sPath = "${getExternalFilesDir(null)}/AppLogs/"
                    val fFile = File(sPath, (view as TextView).text.toString())
                    val newIntent = Intent(Intent.ACTION_VIEW)
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        newIntent.setDataAndType(
                            FileProvider.getUriForFile(applicationContext, "com.calrerex.econtool.provider", fFile), "*/*")
                        newIntent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_ACTIVITY_NO_HISTORY
                    } else {
                        newIntent.setDataAndType(Uri.fromFile(fFile), "*/*")
                        newIntent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_ACTIVITY_NEW_TASK }
                    // A null result means no app can view the file, so a toast is shown instead of
                    // letting startActivity throw. The catch also turns any other failure, such as
                    // getUriForFile rejecting the path, into a toast.
                    if (newIntent.resolveActivity(packageManager) == null) { Toast.makeText(applicationContext, "App not found!", Toast.LENGTH_SHORT).show() }
                    else { startActivity(newIntent) }
                } catch (e: Exception) { Toast.makeText(applicationContext, "App not found! " + e.localizedMessage, Toast.LENGTH_SHORT).show() }
                // Returning true consumes the long click, so the item click that emails the file
                // does not also fire.
                return@OnItemLongClickListener true
            })

        // Нажатие Click по файлу LOG
        binding.lvLogFiles.setOnItemClickListener { adapterView, view, position, id ->
            utils.sendEmailWithAttachment(application, "logs@mail.example", "LOG", "EconTool Log File", (view as TextView).text.toString(), "AppLogs", File(""))
        }
    }

    override fun onResume() {
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LOCKED
        binding.swEnableAppLogs.isChecked = sPref.getBoolean("UseAppLogs", false) // Показать лог приложения

        // Список файлов лога и его обработка
        val foo = File(baseContext.getExternalFilesDir(null), "AppLogs")
        // Creates AppLogs on first use so that listFiles reads an existing directory.
        foo.mkdirs()
        val screenAdapter =
            ArrayAdapter<String>(baseContext, R.layout.simple_list_item_1)
        val screenLogFiles = ArrayList<File>()
        // Files are sorted by path. Files that lack the "log" extension or are empty are skipped.
        // For example, x.txt and a zero-byte y.log do not appear.
        for (file in foo.listFiles()!!.sorted()) {
            if (file.extension == "log") {
                if (file.length() > 0) {
                    screenAdapter.add(file.name)
                    screenLogFiles.add(file)
                }
            }
        }
        binding.lvLogFiles.adapter = screenAdapter
        // Scrolls the list to the last name in sort order.
        binding.lvLogFiles.setSelection(screenAdapter.count - 1)

        utils.SendBroadcastCMD(application, "ETVisible", 1, 0)
        super.onResume()
    }

    override fun onPause() {
        val ed = sPref.edit()
        // apply() saves the preference in the background without blocking the pause.
        ed.putBoolean("UseAppLogs", binding.swEnableAppLogs.isChecked).apply() // Отображать лог приложения
        utils.SendBroadcastCMD(application, "ETVisible", 0, 0)
        super.onPause()
    }

    fun btClicks(v: View) {
        if (v == binding.btExit) {
            finish()
        } else if (v == binding.btDeleteLogFiles) {

            // Удаление всех файлов лога
            val foo = File(baseContext.getExternalFilesDir(null), "AppLogs")
            foo.mkdirs()
            val screenAdapter = ArrayAdapter<String>(baseContext, R.layout.simple_list_item_1)
            val screenLogFiles = ArrayList<File>()
            // Deletes every entry in the directory, not only .log files. The delete result is
            // ignored, so a non-empty subdirectory is left in place without notice.
            for (file in foo.listFiles()!!.sorted()) { file.delete() }
            val screenAdapter2 =
                ArrayAdapter<String>(baseContext, R.layout.simple_list_item_1)
            // Attaches a new empty adapter, which clears the list without rescanning the
            // directory.
            binding.lvLogFiles.adapter = screenAdapter2

        }
    }
}
