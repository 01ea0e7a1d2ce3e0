/*
 * Screen that shows a steering angle read from local broadcasts and lets the user start a learning
 * command. On resume it requests the read-only PIDs, registers its receiver and sends ETVisible 1.
 * On pause it unregisters, clears the enabled PIDs and sends ETVisible 0. The inner receiver
 * refills the value lists from each intent and shows the truncated angle and connection text.
 */
package com.calrerex.econtool.servicefunctions.nc2

import android.app.AlertDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.calrerex.econtool.R
import com.calrerex.econtool.databinding.ActivityResetwpsBinding
import com.calrerex.econtool.utils.Utils

class WPSReset_NC2 : AppCompatActivity() {
    private val breconToolListener: BroadcastReceiver = brEconToolListener()
    private val utils = Utils()
    /**
     * names, values and floatValues are parallel lists, so index i in names labels index i in the
     * other two; getFloatValue relies on this.
     */
    var names = ArrayList<String>()
    var values = ArrayList<String>()
    val floatValues = ArrayList<Float>()
    private var angle = 0f
    private lateinit var binding: ActivityResetwpsBinding
    // Add the PIDs you need to pole
    private var readOnlyPids = arrayOf("2212080401")

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate and setContentView, so the style is already applied when the
        // layout inflates.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.VANILLA_ICE_CREAM) { //because of android15
            theme.applyStyle(R.style.OptOutEdgeToEdgeEnforcement, false)
        }
        super.onCreate(savedInstanceState)
        binding =
            ActivityResetwpsBinding.inflate(layoutInflater)
        val view = binding.root
        setContentView(view)
    }

    /**
     * Picks the action by comparing the clicked view with the binding's buttons. Exit finishes the
     * screen; the help buttons swap the visibility of the help panel and the show button.
     */
    fun btClicks(v: View){
        if(v == binding.btExit){
            finish()
        }else{
            if(v== binding.btShowHelp){//setze help sichtbar und andere button unsichetbar
                binding.llHelp.visibility=View.VISIBLE
                binding.btShowHelp.visibility=View.GONE
            }
            if(v== binding.btHideHelp) {
                binding.llHelp.visibility = View.GONE
                binding.btShowHelp.visibility= View.VISIBLE
            }
            if(v== binding.btStartAngleReset) {
//------------------------------dialog-------------------------------------------------------
                val builder = AlertDialog.Builder(this)
                builder.setTitle(R.string.startLearninQuestion)
                // Only the positive button sends the LRN command; Cancel just closes the dialog.
                builder.setPositiveButton("Ok") { _: DialogInterface, _: Int ->
                    utils.SendBroadcastCMD(this.application, "LRN", "16", 0)
                }
                builder.setNegativeButton("Cancel") { _: DialogInterface, _: Int -> }
                builder.show()
            }
        }
    }
    override fun onResume() {
        utils.SendBroadcastCMD(this.application, "ReadOnlyPids", readOnlyPids, 0)
        // Registering here and unregistering in onPause means broadcasts only update the views
        // while the screen is resumed.
        LocalBroadcastManager.getInstance(this).registerReceiver(breconToolListener, utils.intFilt)
        utils.SendBroadcastCMD(this.application, "ETVisible", 1, 0)
        super.onResume()
    }

    override fun onPause() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(breconToolListener)
        // Sends a one-element array holding an empty string to clear the enabled PIDs.
        utils.SendBroadcastCMD(this.application, "SetEnabledPids", arrayOf(""), 0)
        utils.SendBroadcastCMD(this.application, "ETVisible", 0, 0)

        super.onPause()
    }

    /**
     * Looks up the first index of param in names and reads floatValues at that index. For example,
     * names ["A","STR ANGLE SIG"] with floatValues [1.0, 12.5] gives 12.5. A missing name gives
     * NaN.
     */
    private fun getFloatValue(param: String): Float {
        return if (names.contains(param)) {
            floatValues[names.indexOf(param)]
        } else Float.NaN
    }

    inner class brEconToolListener: BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            // Lists are cleared before the extras are checked, so an intent carrying only
            // connection info also leaves them empty.
            names.clear()
            values.clear()
            floatValues.clear()
            if (intent.hasExtra("Names") && intent.hasExtra("Values") && intent.hasExtra("FloatValues") ) {
                val tmparray = intent.getStringArrayExtra("Names")!!
                names = tmparray.toCollection(ArrayList())
                val tmparray2 = intent.getStringArrayExtra("Values")!!
                values = tmparray2.toCollection(ArrayList())
                val tmparray3 = intent.getFloatArrayExtra("FloatValues")!!
                floatValues.addAll(tmparray3.toTypedArray())
                // Angle PID missing: request the read-only PIDs again
                if (!names.contains("STR ANGLE SIG"))
                {
                    // Re-sends the PID request on every update that lacks the angle entry.
                    utils.SendBroadcastCMD(
                        this@WPSReset_NC2.application,
                        "ReadOnlyPids",
                        readOnlyPids,
                        0
                    )//send info to econtool
                }
                // Without the angle entry, getFloatValue returns NaN, and that value is passed to
                // truncVal and shown.
                angle = utils.truncVal(getFloatValue("STR ANGLE SIG"))
                binding.tvAngle.text=angle.toString()


            }
            if (intent.hasExtra("ConnInfo")) {
                binding.tvConnInfo.text = intent.getStringExtra("ConnInfo")
            }
            // Checked after ConnInfo, so when both extras are present the ConnOK text is the one
            // shown.
            if (intent.hasExtra("ConnOK")) {
                binding.tvConnInfo.text = intent.getStringExtra("ConnOK")
            }
        }
    }
}
