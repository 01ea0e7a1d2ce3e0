/*
 * Shows a live list of named values that arrive by local broadcast, plus connection status, and
 * opens a parameter-selection screen on request. onResume registers the inner receiver and sends
 * an "ETVisible" command with 1; onPause unregisters it and sends 0, so updates reach the list
 * only between those two calls. Each qualifying broadcast rebuilds the adapter by pairing names
 * with values by their position in the "Names" array. The adapter and the translator must be set
 * in onCreate before the first broadcast arrives.
 */
package com.calrerex.econtool

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter

import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.calrerex.econtool.databinding.ActivityViewAllValuesBinding
import com.calrerex.econtool.settings.SelectParamsActivity
import com.calrerex.econtool.settings.SelectParamsV4Activity
import com.calrerex.econtool.utils.EconToolApp
import com.calrerex.econtool.utils.Utils
import com.calrerex.econtool.utils.paramsinfo.ParamsInfo

class ViewAllValues : AppCompatActivity() {
    private lateinit var binding: ActivityViewAllValuesBinding

    val utils = Utils()
    /**
     * One receiver instance is kept so the same object registered in onResume is the one
     * unregistered in onPause.
     */
    val breconToolListener: BroadcastReceiver = brEconToolListener()

    lateinit var adapter: ArrayAdapter<String>
    lateinit var trslt: ParamsInfo

    override fun onCreate(savedInstanceState: Bundle?) {
        // Orientation comes from shared preferences, defaulting to portrait, and is set before
        // super.onCreate.
        requestedOrientation = utils.GetSPref(applicationContext).getInt("MainOrientation", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) { theme.applyStyle(R.style.OptOutEdgeToEdgeEnforcement, false)}
        super.onCreate(savedInstanceState)

        binding = ActivityViewAllValuesBinding.inflate(layoutInflater)
        val view = binding.root
        setContentView(view)

        // The single "NO CONNECTION" entry stays until the first broadcast carrying names and
        // values clears the adapter.
        adapter = ArrayAdapter(
                applicationContext,
                R.layout.simple_list_item_1,
                arrayListOf("NO CONNECTION")
        )
        binding.ValuesList.adapter = adapter

        // The !! throws if the application has no paramsInfo; the receiver depends on trslt being
        // set.
        trslt = (this.application as EconToolApp).paramsInfo!!
    }

    override fun onResume() {
        LocalBroadcastManager.getInstance(this).registerReceiver(breconToolListener, utils.intFilt)
        utils.SendBroadcastCMD(application, "ETVisible", 1, 0)
        super.onResume()
    }

    override fun onPause() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(breconToolListener)
        utils.SendBroadcastCMD(application, "ETVisible", 0, 0)
        super.onPause()
    }

    fun btSelectParamsOnClick(v: View) {
        val utils = Utils()
        // When no protocol is stored the default "-" has no "UPR", so the older selection screen
        // opens.
        val sProtocol = utils.GetSPref(applicationContext).getString("sProtocol", "-")!!

        if(sProtocol.contains("UPR")) { startActivity(
            Intent(v.context, SelectParamsV4Activity::class.java))
        }
        else { startActivity(
            Intent(v.context, SelectParamsActivity::class.java))
        }

    }

    inner class brEconToolListener: BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            // Only broadcasts carrying all three arrays rebuild the list; others can still update
            // the connection text below.
            if (intent.hasExtra("Names") && intent.hasExtra("ECUNames") && intent.hasExtra("Values")
                ) {
                // Display order is ECU names, then calculated names, then other-app names, each
                // only if present.
                val BaseNames = arrayListOf<String>()
                BaseNames.addAll(intent.getStringArrayExtra("ECUNames")!!)
                if (intent.hasExtra("CalculatedNames")) {
                    BaseNames.addAll(intent.getStringArrayExtra("CalculatedNames")!!)
                }
                if (intent.hasExtra("OtherAppsNames")) {
                    BaseNames.addAll(intent.getStringArrayExtra("OtherAppsNames")!!)
                }
                val AllNames = intent.getStringArrayExtra("Names")!!
                val AllValues = intent.getStringArrayExtra("Values")

                adapter.clear()
                for (i in BaseNames.indices) {
                    // Each row is the translated name, a newline, then the value at that name's
                    // index in Names; e.g. Names [a,b], Values [1,2], ECUNames [b] gives a row for
                    // b with value 2. A name absent from Names gives index -1, and the thrown
                    // exception is swallowed, so that row is skipped.
                    try {
                        adapter.add(
                            trslt.translate(BaseNames[i], true) +
                                    '\n' + AllValues!![AllNames.indexOf(BaseNames[i])]
                        )
                    } catch (e: Exception) {}
                }
            }
            if (intent.hasExtra("ConnInfo")) {
                binding.tvConnInfo.text = intent.getStringExtra("ConnInfo")
            }
            // ConnOK is checked after ConnInfo, so when both are present its text wins; it also
            // enables the select-params button.
            if (intent.hasExtra("ConnOK")) {
                binding.tvConnInfo.text = intent.getStringExtra("ConnOK")
                binding.btSelectParams.isEnabled = true
            }
        }
    }
}
