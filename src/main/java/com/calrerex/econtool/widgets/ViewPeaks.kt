/*
 * Shows a live list of parameter values with optional min/max peaks, fed by local broadcasts. The
 * receiver is registered in onResume and unregistered in onPause, so updates arrive only while the
 * screen is in the foreground. Peak lists from one broadcast are cached in fields and matched by
 * name against later value broadcasts. The reset button asks for the peaks to be cleared, and it
 * is enabled only once "ConnOK" arrives.
 */
package com.calrerex.econtool.widgets

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.calrerex.econtool.R
import com.calrerex.econtool.databinding.ActivityViewPeaksBinding
import com.calrerex.econtool.utils.EconToolApp
import com.calrerex.econtool.utils.Utils
import com.calrerex.econtool.utils.paramsinfo.ParamsInfo

class ViewPeaks : AppCompatActivity() {
    private lateinit var binding: ActivityViewPeaksBinding

    lateinit var adapter: ArrayAdapter<String>
    /**
     * Created once with the activity, so the same instance is registered in onResume and
     * unregistered in onPause.
     */
    val breconToolListener: BroadcastReceiver = brEconToolListener()
    val utils=Utils()
    lateinit var trslt: ParamsInfo
    /**
     * These three lists are parallel: index i in minMaxNames gives the min and max at index i.
     */
    private var minMaxNames=arrayListOf("")
    private var mins=arrayListOf("")
    private var maxs=arrayListOf("")
    override fun onCreate(savedInstanceState: Bundle?) {
        requestedOrientation = utils.GetSPref(applicationContext).getInt("MainOrientation", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.VANILLA_ICE_CREAM) theme.applyStyle(R.style.OptOutEdgeToEdgeEnforcement, false)
        super.onCreate(savedInstanceState)
        binding = ActivityViewPeaksBinding.inflate(layoutInflater)
        setContentView(binding.root)
        adapter = ArrayAdapter(applicationContext, R.layout.simple_list_item_1, arrayListOf("NO CONNECTION"))
        binding.ValuesList.adapter = adapter
        // The !! makes onCreate throw if the application has no ParamsInfo yet.
        trslt = (application as EconToolApp).paramsInfo!!
    }

    override fun onResume() {
        LocalBroadcastManager.getInstance(this).registerReceiver(breconToolListener, utils.intFilt)
        utils.SendBroadcastCMD(application, "ETVisible", 1,0)
        super.onResume()
    }

    override fun onPause() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(breconToolListener)
        utils.SendBroadcastCMD(application, "ETVisible", 0,0)
        super.onPause()
    }

    inner class brEconToolListener : BroadcastReceiver() {
        override fun onReceive(context: Context?, alldata: Intent) {
        	// The cache is replaced only when all three lists arrive together, which keeps them
        	// aligned.
        	if ((alldata.hasExtra("MinMaxNames"))&&(alldata.hasExtra("Mins")) &&(alldata.hasExtra("Maxs"))){
                minMaxNames = alldata.getStringArrayListExtra("MinMaxNames")!!
                mins = alldata.getStringArrayListExtra("Mins")!!
                maxs = alldata.getStringArrayListExtra("Maxs")!!
            }
            // Names are the ECU names followed by the calculated names, and Values is indexed by
            // that combined position.
            if ((alldata.hasExtra("ECUNames"))&&(alldata.hasExtra("Values"))) {
                val names : ArrayList<String> = arrayListOf()
                names.addAll(alldata.getStringArrayExtra("ECUNames")!!)
                if (alldata.hasExtra("CalculatedNames")){
                    names.addAll(alldata.getStringArrayExtra("CalculatedNames")!!)
                }
                val values = alldata.getStringArrayExtra("Values")
                // Each value broadcast rebuilds the whole list, replacing the "NO CONNECTION"
                // placeholder.
                adapter.clear()
                for (i in 0..names.size-1){
                    var minMaxs=""
                    // indexOf uses the first match. For example, with minMaxNames ["A","B"], mins
                    // ["1","2"] and maxs ["9","8"], the name "B" gives "\nMin: 2\nMax: 8".
                    if (minMaxNames.contains(names[i])){
                        val min = mins[minMaxNames.indexOf(names[i])]
                        val max = maxs[minMaxNames.indexOf(names[i])]
                        minMaxs = "\nMin: $min\nMax: $max"
                    }
                    // Peaks are matched on the raw name; only the displayed label is translated.
                    val name=trslt.translate(names[i],true)
                    adapter.add(name+"\n"+values!![i]+minMaxs)
                }
            }
            if (alldata.hasExtra("ConnInfo")){
                binding.tvConnInfo.text=alldata.getStringExtra("ConnInfo")
            }
            // Checked after ConnInfo, so ConnOK text wins if both come in one broadcast.
            if (alldata.hasExtra("ConnOK")){
                binding.tvConnInfo.text=alldata.getStringExtra("ConnOK")
                binding.btResetPeaks.isEnabled=true
            }
        }


    }

    /**
     * Sent through LocalBroadcastManager, so only receivers in this process registered for the
     * "com.calrerex.econtool" action see the reset request.
     */
    fun btResetPeaksOnClick(v: View){
        val intent= Intent("com.calrerex.econtool")
        intent.putExtra("ResetMinMax", true)
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
    }

}
