package com.calrerex.econtool.servicefunctions.nc2

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.calrerex.econtool.R
import com.calrerex.econtool.databinding.ActivityCorrectionsNc2Binding
import com.calrerex.econtool.utils.Utils

class Corrections_NC2 : AppCompatActivity() {

    private lateinit var binding : ActivityCorrectionsNc2Binding
    val breconToolListener : BroadcastReceiver = brEconToolListener()
    val utils = Utils()
    var currentCORR = "3B01"



    var SupportedCorrectionsNames = arrayListOf("")
    val CorrectionShortName   = arrayOf ("3B01","3B02")
    val CorrectionLongName    = arrayOf ("01 IDLE IGN TIMING","02 IDLE RPM")

    /**
     * Hides both value lists first so at most one is visible; btSetCorrection is only made visible
     * here and is never hidden again, and currentCORR stays unchanged for unknown codes.
     */
    fun SetAT(Correction: String) {
        binding.spIgnTimingCorrection.visibility = View.GONE
        binding.spRPMCorrection.visibility = View.GONE
        if(Correction == "3B01") {
            currentCORR = "3B01"
            binding.spIgnTimingCorrection.visibility = View.VISIBLE
            binding.btSetCorrection.visibility = View.VISIBLE
        }
        else if(Correction == "3B02") {
            currentCORR = "3B02"
            binding.spRPMCorrection.visibility = View.VISIBLE
            binding.btSetCorrection.visibility = View.VISIBLE
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        val prefUtils = Utils()
        requestedOrientation = prefUtils.GetSPref(applicationContext).getInt("MainOrientation",ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)


        // On API 35 and above this style is applied before super.onCreate so the layout is not
        // drawn edge to edge.
        if (Build.VERSION.SDK_INT >= 35) {
            theme.applyStyle(R.style.OptOutEdgeToEdgeEnforcement, false)
        }
        super.onCreate(savedInstanceState)
        binding = ActivityCorrectionsNc2Binding.inflate(layoutInflater)
        val viewMain = binding.root
        setContentView(viewMain)

        //ListAdapter
        binding.spCorrections.adapter = ArrayAdapter(applicationContext, R.layout.simple_list_item_1, arrayListOf("NO CONNECTION"))
        binding.spCorrections.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?, view: View?,
                position: Int, id: Long
            ) {
                // Until a SupportedCorrections broadcast arrives the spinner shows "NO CONNECTION"
                // while SupportedCorrectionsNames holds one empty string, so SetAT receives "" and
                // shows neither value list.
                SetAT(SupportedCorrectionsNames[position])
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        })

        var adapter = ArrayAdapter<String>(applicationContext, R.layout.simple_list_item_1,
            ArrayList<String>()
        )

        for(g in -15..15) {
            adapter.add(g.toString()+"°")
        }
        binding.spIgnTimingCorrection.adapter = adapter
        // Position 15 is the 0° entry, the neutral default.
        binding.spIgnTimingCorrection.setSelection(15)


        adapter = ArrayAdapter(applicationContext, R.layout.simple_list_item_1,
            ArrayList<String>()
        )

        for(g in 0..20) {
            adapter.add((g*12.5).toString()+" RPM")
        }
        binding.spRPMCorrection.adapter = adapter
        binding.spRPMCorrection.setSelection(0)

        //LISTENERS
        binding.btSetCorrection.setOnClickListener {
            // Timing list index 0..30 maps to -15..+15 degrees, so subtracting 15 restores the
            // signed value; index 15 sends 0. Each correction goes out as three commands, same
            // code and value, with suffixes 00, 55 and FF.
            if(currentCORR =="3B01") SendCorrectionCommand( arrayOf(
                currentCORR+utils.ByteToHexStr(utils.ItoB(binding.spIgnTimingCorrection.selectedItemPosition-15))+"00",
                currentCORR+utils.ByteToHexStr(utils.ItoB(binding.spIgnTimingCorrection.selectedItemPosition-15))+"55",
                currentCORR+utils.ByteToHexStr(utils.ItoB(binding.spIgnTimingCorrection.selectedItemPosition-15))+"FF"))

            // RPM list index is sent as-is, so index 4 (shown as 50.0 RPM) sends 4; the ECU value
            // is a count of 12.5 RPM steps, not the RPM figure.
            if(currentCORR =="3B02") SendCorrectionCommand( arrayOf(
                currentCORR+utils.ByteToHexStr(utils.ItoB(binding.spRPMCorrection.selectedItemPosition))+"00",
                currentCORR+utils.ByteToHexStr(utils.ItoB(binding.spRPMCorrection.selectedItemPosition))+"55",
                currentCORR+utils.ByteToHexStr(utils.ItoB(binding.spRPMCorrection.selectedItemPosition))+"FF"))
        }

    }

    fun btExitOnClick(v: View) {
        finish()
    }
    override fun onResume() {
        // Registered in onResume and unregistered in onPause so updates reach only the visible
        // screen.
        LocalBroadcastManager.getInstance(this).registerReceiver(breconToolListener, utils.getIntFilt())
        utils.SendBroadcastCMD(application,"ReadOnlyPids", arrayOf(
            "2211010401",
            "2212010401",
            "22112E0401",
            "2211070401",
            "2211080401",
            "2211090401",
            "22110A0401",
            "22113C0401",
            "22115B0401",
            "2211620401",
            "2211810401",
            "22112D0401"),0)

        utils.SendBroadcastCMD(application,"GetSupportedCorrections",0,0)

        //CHECK IF PAID MODULE
        val sharedPreferences = getSharedPreferences("PaidModules", Context.MODE_PRIVATE)
        // Checked after the PID and correction requests were already sent; finish() here ends the
        // activity without leaving onResume.
        if (sharedPreferences.getBoolean("NC1NC2",false)==false) finish()

        utils.SendBroadcastCMD(application,"ETVisible",1,0)
        super.onResume()
    }

    override fun onPause() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(breconToolListener)

        // Sending an array with one empty string is how the enabled PID list is reset when
        // leaving.
        utils.SendBroadcastCMD(application,"SetEnabledPids", arrayOf(""),0)
        utils.SendBroadcastCMD(application,"ETVisible",0,0)


        super.onPause()
    }

    fun SendCorrectionCommand(cmds:Array<String>) {
        utils.SendBroadcastCMD(application,"Correction",cmds,0)
    }
    inner class brEconToolListener :BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            if (intent.hasExtra("Names") && intent.hasExtra("Values")) {
                val name = intent.getStringArrayExtra("Names")
                val value = intent.getStringArrayExtra("Values")
                // Names and Values are matched by index; a Values array shorter than Names throws
                // on a matching name.
                for ((i:Int,j) in name!!.withIndex()) {
                    if (name[i] == "UPDATE TIME") {binding.tvUTCORNC2.text = name[i]+"\n"+value!![i]}
                    if (name[i] == "COOLANT TEMP") binding.tvCoolantCORNC2.text = name[i]+"\n"+value!![i]
                    if (name[i] == "ENG SPEED") binding.tvRPMCORNC2.text = name[i]+"\n"+value!![i]
                    if (name[i] == "CORR IDLE RPM") binding.tvCorRPMCORNC2.text = name[i]+"\n"+value!![i]
                    if (name[i] == "IGN TIMING") binding.tvIgnTimingCORNC2.text = name[i]+"\n"+value!![i]
                    if (name[i] == "CORR IGN TIMING") binding.tvCorIgnTimingCORNC2.text = name[i]+"\n"+value!![i]
                }
            }


            if (intent.hasExtra("SupportedCorrections")) {
                val name = intent.getStringArrayExtra("SupportedCorrections")

                // The adapter is cleared straight away, so its initial "NO CONNECTION" entry is
                // never shown; an empty supported list leaves the spinner empty.
                val adapter = ArrayAdapter(applicationContext, R.layout.simple_list_item_1, arrayListOf("NO CONNECTION"))
                adapter.clear()
                SupportedCorrectionsNames.clear()

                // Spinner positions follow the order of CorrectionShortName filtered by what the
                // receiver reports, and SupportedCorrectionsNames is filled in the same loop so
                // position N in the spinner always maps to entry N there.
                for ((i,j) in CorrectionShortName.withIndex()) {
                    if(name!!.contains(j)) {
                        SupportedCorrectionsNames.add(j)
                        adapter.add(CorrectionLongName[CorrectionShortName.lastIndexOf(j)])
                    }
                }
                binding.spCorrections.adapter = adapter
            }

            if (intent.hasExtra("ConnInfo")) {
                binding.tvConnInfo1.text = intent.getStringExtra("ConnInfo")
            }
            // When both extras arrive, ConnOK overwrites ConnInfo because it is applied second.
            if (intent.hasExtra("ConnOK")) {
                binding.tvConnInfo1.text = intent.getStringExtra("ConnOK")
            }



        }
    }

}
