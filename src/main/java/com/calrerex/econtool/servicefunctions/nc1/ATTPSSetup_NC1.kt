/*
 * Shows a live throttle position sensor voltage, along with the closed-throttle and wide-open
 * switch states, from data that arrives by local broadcast. In onResume it requests the PIDs in
 * readOnlyPids, registers the receiver and signals that it is visible. In onPause it unregisters
 * the receiver, clears the enabled PIDs and signals that it is hidden. Each broadcast replaces the
 * shared names and floatValues lists. getFloatValue then looks up values by name, matching the
 * position in names to the same position in floatValues.
 */
package com.calrerex.econtool.servicefunctions.nc1

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.calrerex.econtool.R
import com.calrerex.econtool.databinding.ActivityAtcvttpssetupBinding
import com.calrerex.econtool.utils.Utils
import kotlin.math.roundToInt

class ATTPSSetup_NC1 : AppCompatActivity() {
    private lateinit var binding: ActivityAtcvttpssetupBinding
    private lateinit var sPref: SharedPreferences
    private val breconToolListener: BroadcastReceiver = brEconToolListener()

    private val utils: Utils = Utils()
    private var ctps = false
    private var wotps = false

    private var tpsVolt = 0.0f

    /**
     * This request list is sent on resume, and sent again whenever a broadcast lacks the expected
     * sensor names.
     */
    private var readOnlyPids = arrayOf("02","08")

    var names = ArrayList<String>()
    var values = ArrayList<String>()
    val floatValues = ArrayList<Float>()

    override fun onCreate(savedInstanceState: Bundle?) {
        // The style is applied before super.onCreate so that the window is built with it.
        if (Build.VERSION.SDK_INT >= 35) {
            theme.applyStyle(R.style.OptOutEdgeToEdgeEnforcement, false)
        }
        super.onCreate(savedInstanceState)
        binding = ActivityAtcvttpssetupBinding.inflate(layoutInflater)
        val view = binding.root
        setContentView(view)
        sPref = utils.GetSPref(applicationContext)
        // Uses the saved orientation, falling back to portrait when none is stored.
        requestedOrientation = sPref.getInt("MainOrientation", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)

        val defValues = HashSet<String>()
        defValues.add("")
        sPref.getStringSet("SupportedPids", defValues)
        readOnlyPids = arrayOf("02","08")
        binding.tvCTPSHelp.text = resources.getText(R.string.tps2consetupATModehelp)
    }

    /**
     * Finds the pressed button by comparing it with the bound views; the help buttons swap
     * visibility so only one of the panel or the show button is visible.
     */
    fun btClicks(v: View) {
        if (v == binding.btExit) {
            finish()
        }
        else if (v == binding.btShowTPS2ConHelp) {
            binding.llTPS2ConHelp.visibility = View.VISIBLE
            binding.btShowTPS2ConHelp.visibility = View.GONE
        }
        else if (v == binding.btHideTPS2ConHelp) {
            binding.llTPS2ConHelp.visibility = View.GONE
            binding.btShowTPS2ConHelp.visibility = View.VISIBLE
        }
    }

    inner class brEconToolListener : BroadcastReceiver(){

        @SuppressLint("SetTextI18n")
        override fun onReceive(contxt: Context?, intent: Intent) {
            names.clear()
            values.clear()
            floatValues.clear()
            if (intent.hasExtra("Names") && intent.hasExtra("Values") && intent.hasExtra(
                    "FloatValues"
                )
            ) {
                // names and values are replaced by new lists, while floatValues is refilled after
                // the clear; getFloatValue needs all three to keep the same ordering.
                names = intent.getStringArrayExtra("Names")!!.toCollection(ArrayList())
                values = intent.getStringArrayExtra("Values")!!.toCollection(ArrayList())
                floatValues += intent.getFloatArrayExtra("FloatValues")!!.toTypedArray()

                // If either sensor name is missing, the PID request is sent again, but processing
                // still continues and the missing readings come out as NaN.
                if (!names.contains("THRTL POS SEN") || !names.contains("CLSD THL/P SW")) {
                    utils.SendBroadcastCMD(application, "ReadOnlyPids",readOnlyPids,0)
                }

                // NaN never equals 1.0f, so a missing switch reading shows as Off.
                ctps = getFloatValue("CLSD THL/P SW") == 1.0f
                wotps = getFloatValue("W/O THRL/P-SW") == 1.0f

                tpsVolt = getFloatValue("THRTL POS SEN")
                // A missing voltage is shown as the text NaN.
                binding.tvTPSVoltage1.text = String.format("%.2f", tpsVolt)
                // The bounds bar appears only when the voltage is at most 1.0 and the closed
                // switch is on; for example, 0.47 V gives progress 47. A NaN voltage fails this
                // test, so the bar is hidden.
                if (tpsVolt <= 1.0f && ctps ) {
                    binding.sbTPSVolt1.progress = (tpsVolt*100).roundToInt()
                    binding.llTPSBounds1.visibility = View.VISIBLE
                }
                else {
                    binding.llTPSBounds1.visibility = View.GONE
                }

                binding.tvTPSClosed1.text = if(ctps) "On" else "Off"
                binding.tvWOTPS.text = if(wotps) "On" else "Off"
            }
            if (intent.hasExtra("ConnInfo")) {
                binding.tvConnInfo.text = intent.getStringExtra("ConnInfo")
            }
            // ConnOK is checked after ConnInfo, so its text wins when both are present.
            if (intent.hasExtra("ConnOK")) {
                binding.tvConnInfo.text = intent.getStringExtra("ConnOK")
            }
        }

    }

    override fun onResume() {
        utils.SendBroadcastCMD(application, "ReadOnlyPids",readOnlyPids,0)
        LocalBroadcastManager.getInstance(this).registerReceiver(
            breconToolListener,
            utils.intFilt
        )
        utils.SendBroadcastCMD(application, "ETVisible",1,0)
        super.onResume()
    }

    override fun onPause() {
        // The receiver is unregistered first, so no view updates arrive after the activity pauses.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(breconToolListener)
        utils.SendBroadcastCMD(application, "SetEnabledPids",arrayOf(""),0)
        utils.SendBroadcastCMD(application, "ETVisible",0,0)
        super.onPause()
    }

    /**
     * Returns the value at the first matching name's index, or NaN when the name is absent.
     */
    private fun getFloatValue(param:String): Float {
        return if (names.contains(param)) {
            floatValues[names.indexOf(param)]
        } else {
            Float.NaN
        }
    }

}
