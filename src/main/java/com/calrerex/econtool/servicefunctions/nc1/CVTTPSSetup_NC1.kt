/*
 * Shows the state of the closed-throttle and wide-open-throttle switches and the throttle position
 * sensor voltage, all taken from local broadcasts. onCreate inflates the layout and sets the
 * orientation saved in preferences. onResume sends the read-only pid list, registers the receiver
 * and sets the visible flag; onPause undoes these steps. Each readings broadcast fills the shared
 * names and floatValues lists. getFloatValue then finds each sensor by its name and updates the
 * views.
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

class CVTTPSSetup_NC1: AppCompatActivity() {
    private lateinit var sPref: SharedPreferences
    private lateinit var binding: ActivityAtcvttpssetupBinding
    /**
     * Rebuilt on every readings broadcast; a name that is missing gives NaN, which leaves both
     * switch flags false.
     */
    private var ctps:Boolean = false
    private var wotps:Boolean = false
    private var tpsVolt: Float = 0F
    private val breconToolListener = brEconToolListener()
    private val utils = Utils()
    /**
     * Sent again whenever a broadcast lacks either throttle sensor name.
     */
    private var readOnlyPids: Array<String> = arrayOf("02", "09")

    override fun onCreate(savedInstanceState: Bundle?) {
        // The style is applied before super.onCreate so it is in place before the layout is
        // inflated.
        if (Build.VERSION.SDK_INT >= 35) {
            theme.applyStyle(R.style.OptOutEdgeToEdgeEnforcement, false)
        }
        super.onCreate(savedInstanceState)
        binding = ActivityAtcvttpssetupBinding.inflate(layoutInflater)
        val view = binding.root
        setContentView(view)

        sPref = utils.GetSPref(applicationContext)
        // Uses the saved orientation, or portrait when none is stored.
        requestedOrientation = sPref.getInt("MainOrientation", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
        // Read the supported pids (result is not used)
        val enabledPids = mutableSetOf<String>() // Initialize an empty mutable set
        enabledPids.add("") // Default entry
        sPref.getStringSet("SupportedPids", enabledPids)
        readOnlyPids = arrayOf("02", "09")

        binding.tvCTPSHelp.text = resources.getText(R.string.tps2consetupATModehelp)
    }

    /**
     * Matches the clicked view by reference; the show and hide buttons toggle the help panel so
     * that only one of the panel and the show button is visible. Any other view is ignored.
     */
    fun btClicks(v: View) {
        when (v) {
            binding.btExit -> finish()
            binding.btShowTPS2ConHelp -> {
                binding.llTPS2ConHelp.visibility = View.VISIBLE
                binding.btShowTPS2ConHelp.visibility = View.GONE
            }
            binding.btHideTPS2ConHelp -> {
                binding.llTPS2ConHelp.visibility = View.GONE
                binding.btShowTPS2ConHelp.visibility = View.VISIBLE
            }
        }
    }
    /**
     * The read-only list is sent before the receiver is registered.
     */
    override fun onResume() {
        // Set list of read-only pids
        utils.SendBroadcastCMD(application, "ReadOnlyPids", readOnlyPids, 0)
        LocalBroadcastManager.getInstance(this).registerReceiver(breconToolListener, utils.getIntFilt())
        // Set Visible Flag on
        utils.SendBroadcastCMD(application, "ETVisible", 1, 0)
        super.onResume()
    }

    override fun onPause() {
        // Unregisters first, so the views get no updates while the screen is paused.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(breconToolListener)
        // Clear enabled pids list
        utils.SendBroadcastCMD(application, "SetEnabledPids", arrayOf(""), 0)
        // Set Visible Flag Off
        utils.SendBroadcastCMD(application, "ETVisible", 0, 0)

        super.onPause()
    }

    inner class brEconToolListener: BroadcastReceiver() {
        @SuppressLint("SetTextI18n", "DefaultLocale")
        override fun onReceive(context: Context?, intent: Intent) {
            // The lists are cleared on every broadcast, so one carrying only connection text
            // leaves them empty until the next readings.
            names.clear()       // Names of values
            values.clear()      // String values
            floatValues.clear() // Float Values
            // first check if info from pid readings is here
            if (intent.hasExtra("Names") && intent.hasExtra("Values") && intent.hasExtra("FloatValues")) {
                // names and values are replaced, but floatValues is a val and is filled in place.
                // getFloatValue expects FloatValues[k] to belong to Names[k].
                names =            intent.getStringArrayExtra("Names")!!.toCollection(ArrayList())
                values =           intent.getStringArrayExtra("Values")!!.toCollection(ArrayList())
                floatValues.addAll(intent.getFloatArrayExtra("FloatValues")!!.toTypedArray())

                // When either throttle sensor name is missing, the read-only pid list is requested
                // again.
                if(!names.contains("THRTL POS SEN") || !names.contains("CLSD THL/P SW" )) {
                    utils.SendBroadcastCMD(application, "ReadOnlyPids", readOnlyPids, 0)
                }
                // True only for exactly 1; NaN from a missing name compares false and shows "Off".
                ctps = getFloatValue("CLSD THL/P SW") == 1F
                wotps = getFloatValue("W/O THRL/P-SW") == 1F
                tpsVolt = getFloatValue("THRTL POS SEN")
                binding.tvTPSVoltage1.text = String.format("%.2f",tpsVolt)
                // Example: 0.47 V with the closed switch on gives progress 47 and shows the
                // bounds. At 1.2 V, with the switch off, or with NaN, the bounds are hidden.
                if(tpsVolt <= 1F && ctps) {
                    binding.sbTPSVolt1.progress = (tpsVolt * 100).roundToInt()
                    binding.llTPSBounds1.visibility = View.VISIBLE
                } else {
                    binding.llTPSBounds1.visibility = View.GONE
                }
                binding.tvTPSClosed1.text = if (ctps) "On" else "Off"
                                                      // WTPS status
                if(wotps) binding.tvWOTPS.text = "On" else binding.tvWOTPS.text = "Off"
            }
            // ConnOK is handled after ConnInfo, so when both are present the ConnOK text is shown.
            if(intent.hasExtra("ConnInfo"))   binding.tvConnInfo.text = intent.getStringExtra("ConnInfo")
            if(intent.hasExtra("ConnOK"))   binding.tvConnInfo.text = intent.getStringExtra("ConnOK")
        }
    }
    /**
     * Returns the value at the first index where the name matches, or NaN when the name is absent.
     */
    private fun getFloatValue(param: String): Float {
        val k: Int = names.indexOf(param)
        return if(k != -1) floatValues[k] else Float.NaN
    }
    /**
     * Filled by the receiver on the main thread and read only through getFloatValue.
     */
    var names = ArrayList<String>()
    var values = ArrayList<String>()
    val floatValues = ArrayList<Float>()

}
