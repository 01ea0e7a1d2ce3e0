/*
 * Runs one learning procedure and reports its result. The learning code and display name arrive as
 * intent extras, and the start button turns the code into a two-digit command sent through
 * Utils.SendBroadcastCMD. The inner receiver is registered only between onResume and onPause. It
 * shows connection text and, when an LRNInfo result matches the success or failure string, opens a
 * dialog whose Ok button closes the screen.
 */
package com.calrerex.econtool.servicefunctions.nc2

import android.app.AlertDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.calrerex.econtool.R
import com.calrerex.econtool.databinding.ActivityLearningNc2Binding
import com.calrerex.econtool.utils.EconToolApp
import com.calrerex.econtool.utils.Utils
import com.calrerex.econtool.utils.paramsinfo.ParamsInfo

class Learning_NC2 : AppCompatActivity() {
    private lateinit var binding: ActivityLearningNc2Binding
    lateinit var trslt: ParamsInfo
    /**
     * Learning code from the LRN extra, for example "3104". It stays empty when the extra is
     * absent, and then the start button sends nothing.
     */
    var LRN: String = ""
    val breconToolListener: BroadcastReceiver = brEconToolListener()
    val utils: Utils = Utils()
    var lName: String = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        requestedOrientation =
            utils.GetSPref(applicationContext).getInt("MainOrientation", 1)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            this.theme.applyStyle(R.style.OptOutEdgeToEdgeEnforcement, false)
        }
        super.onCreate(savedInstanceState)
        binding = ActivityLearningNc2Binding.inflate(layoutInflater)
        setContentView(binding.root)
        // Non-null assertion: this throws if the application has not set paramsInfo.
        trslt = (application as EconToolApp).paramsInfo!!
        if (intent.hasExtra("LRN")) LRN = intent.getStringExtra("LRN").toString()
        if (intent.hasExtra("LName")) {
            binding.tvLName.text = intent.getStringExtra("LName").toString()
            lName = intent.getStringExtra("LName").toString()
        }

        // The button disables itself before sending, so the command cannot be sent twice. A
        // finished result relabels it, but it stays disabled.
        binding.btStartLRN.setOnClickListener {
            binding.btStartLRN.text = resources.getText(R.string.learningIsActive)
            binding.btStartLRN.isEnabled = false
            binding.llNesValues.visibility = View.GONE
            // Only these three codes are handled, so "3106" becomes command "06". Any other code
            // leaves the button disabled and sends no command.
            if (LRN == "3103") SendLRNCommand("03")
            if (LRN == "3104") SendLRNCommand("04")
            if (LRN == "3106") SendLRNCommand("06")
        }

    }

    inner class brEconToolListener : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            if (intent.hasExtra("ConnInfo"))
                binding.tvConnInfo2.text = intent.getStringExtra("ConnInfo")
            // ConnOK is checked after ConnInfo, so when one intent carries both, the ConnOK text
            // is shown.
            if (intent.hasExtra("ConnOK"))
                binding.tvConnInfo2.text = intent.getStringExtra("ConnOK")
            // Other LRNInfo texts are ignored; only the two result strings end the run.
            if (intent.hasExtra("LRNInfo")) {
                if (intent.getStringExtra("LRNInfo").toString() == resources.getString(R.string.learningIsSuccess) ||
                    intent.getStringExtra("LRNInfo").toString() == resources.getString(R.string.learningIsNotSuccess)
                ) {
                    binding.btStartLRN.isEnabled = false
                    binding.btStartLRN.text = intent.getStringExtra("LRNInfo")
                    val builder = AlertDialog.Builder(this@Learning_NC2)
                    builder.setTitle(lName)
                    builder.setMessage(
                        intent.getStringExtra("LRNInfo") + "\n" +
                                resources.getString(R.string.learnFinishedAlertMessage)
                    )
                    builder.setPositiveButton("Ok") { dialog, which ->
                        this@Learning_NC2.finish()
                    }
                    // Cancel only dismisses the dialog. The screen stays open with the start
                    // button disabled.
                    builder.setNegativeButton("Cancel") { dialog, which ->
                    }
                    builder.show()
                }
            }
        }
    }

    override fun onResume() {
        // The receiver is removed in onPause, so results update the views only while this screen
        // is in the foreground.
        LocalBroadcastManager.getInstance(this).registerReceiver(breconToolListener, utils.intFilt)
        val sp = this@Learning_NC2.getSharedPreferences("PaidModules", Context.MODE_PRIVATE)
        val NC1NC2 = sp.getBoolean("NC1NC2", false)
        // finish does not return early, so ETVisible 1 is still sent. onPause then unregisters the
        // receiver and sends ETVisible 0 as the activity closes.
        if (!NC1NC2) finish()
        utils.SendBroadcastCMD(application, "ETVisible", 1, 0)
        super.onResume()
    }

    override fun onPause() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(breconToolListener)
        utils.SendBroadcastCMD(application, "ETVisible", 0, 0)
        super.onPause()
    }

    fun SendLRNCommand(LRN: String) {
        utils.SendBroadcastCMD(application, "LRN", LRN, 0)
    }
}
