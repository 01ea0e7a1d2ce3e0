/*
 * Runs an active test screen for the ABS wheel solenoids and pump motor. Each wheel's radio
 * buttons and the motor switch share one click listener, which turns the selection into a fixed
 * command string and broadcasts it through Utils as an ActiveTest command. onResume registers a
 * receiver, requests supported tests, checks the NC2_ABS flag in the PaidModules preferences and
 * asks for a fixed list of read-only PIDs; onPause unregisters the receiver and sends the matching
 * teardown broadcasts. The inner receiver copies named values from incoming intents into the
 * solenoid, speed and motor text views, updates the connection text, and resets the controls when
 * a stop notice arrives.
 */
package com.calrerex.econtool.servicefunctions.nc2

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.calrerex.econtool.R
import com.calrerex.econtool.databinding.ActivityActiveTestNc1AbsBinding
import com.calrerex.econtool.utils.EconToolApp
import com.calrerex.econtool.utils.Utils
import com.calrerex.econtool.utils.paramsinfo.ParamsInfo

public class ActiveTest_NC2_ABS : AppCompatActivity() {
    /**
     * Assigned in onCreate; the click listener and the receiver both read it, so neither may fire
     * before onCreate has run.
     */
    private lateinit var binding: ActivityActiveTestNc1AbsBinding
    /**
     * Taken from the application object in onCreate, where the !! throws if the application has no
     * paramsInfo yet.
     */
    lateinit var trslt: ParamsInfo
    /**
     * A single instance, so the same object registered in onResume is the one unregistered in
     * onPause.
     */
    val breconToolListener: BroadcastReceiver = brEconToolListener()
    val utils: Utils = Utils()

    // Selecting a wheel returns the other wheels to ECU control and stops the motor before the command is sent
    var onClckListener: View.OnClickListener = View.OnClickListener { v: View? ->
        var cmd: String = ""

        // Matches the clicked view by identity. The setChecked calls on the other groups do not
        // fire their click listeners, so exactly one command leaves per click.
        if (v === binding.rbFLWUP || v === binding.rbFLWKEEP || v === binding.rbFLWDOWN || v === binding.rbFLWECUControl) {
            binding.rbFRWECUControl.setChecked(true)
            binding.rbRLWECUControl.setChecked(true)
            binding.rbRRWECUControl.setChecked(true)
            binding.swABSMotor.setChecked(false)
            // The four checks are independent, so if more than one button were checked the later
            // one would overwrite cmd; ECU control is tested last.
            if (binding.rbFLWUP.isChecked()) {
                cmd = "30020100"
            }
            if (binding.rbFLWKEEP.isChecked()) {
                cmd = "30020000"
            }
            if (binding.rbFLWDOWN.isChecked()) {
                cmd = "30020200"
            }
            if (binding.rbFLWECUControl.isChecked()) {
                cmd = "300200FF"
            }
        } else if (v === binding.rbFRWUP || v === binding.rbFRWKEEP || v === binding.rbFRWDOWN || v === binding.rbFRWECUControl) {
            binding.rbFLWECUControl.setChecked(true)
            binding.rbRLWECUControl.setChecked(true)
            binding.rbRRWECUControl.setChecked(true)
            binding.swABSMotor.setChecked(false)
            if (binding.rbFRWUP.isChecked()) {
                cmd = "30010100"
            }
            if (binding.rbFRWKEEP.isChecked()) {
                cmd = "30010000"
            }
            if (binding.rbFRWDOWN.isChecked()) {
                cmd = "30010200"
            }
            if (binding.rbFRWECUControl.isChecked()) {
                cmd = "300100FF"
            }
        } else if (v === binding.rbRLWUP || v === binding.rbRLWKEEP || v === binding.rbRLWDOWN || v === binding.rbRLWECUControl) {
            binding.rbFRWECUControl.setChecked(true)
            binding.rbFLWECUControl.setChecked(true)
            binding.rbRRWECUControl.setChecked(true)
            binding.swABSMotor.setChecked(false)
            if (binding.rbRLWUP.isChecked()) {
                cmd = "30040100"
            }
            if (binding.rbRLWKEEP.isChecked()) {
                cmd = "30040000"
            }
            if (binding.rbRLWDOWN.isChecked()) {
                cmd = "30040200"
            }
            if (binding.rbRLWECUControl.isChecked()) {
                cmd = "300400FF"
            }
        } else if (v === binding.rbRRWUP || v === binding.rbRRWKEEP || v === binding.rbRRWDOWN || v === binding.rbRRWECUControl) {
            binding.rbFRWECUControl.setChecked(true)
            binding.rbRLWECUControl.setChecked(true)
            binding.rbFLWECUControl.setChecked(true)
            binding.swABSMotor.setChecked(false)
            if (binding.rbRRWUP.isChecked()) {
                cmd = "30030100"
            }
            if (binding.rbRRWKEEP.isChecked()) {
                cmd = "30030000"
            }
            if (binding.rbRRWDOWN.isChecked()) {
                cmd = "30030200"
            }
            if (binding.rbRRWECUControl.isChecked()) {
                cmd = "300300FF"
            }
        } else if (v === binding.swABSMotor) {
            binding.rbRRWECUControl.setChecked(true)
            binding.rbFRWECUControl.setChecked(true)
            binding.rbRLWECUControl.setChecked(true)
            binding.rbFLWECUControl.setChecked(true)
            cmd = if (binding.swABSMotor.isChecked()) "30060100" else "300600FF"
        }
        // Sent once per click, after the other controls have been reset above.
        SendATCommand(cmd)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Orientation comes from the saved MainOrientation value, defaulting to 1, and is applied
        // before the activity is created.
        val getorientation: Int = Utils().GetSPref(applicationContext).getInt("MainOrientation", 1)
        requestedOrientation = getorientation
        // On API 35 and newer, the opt-out style is applied to the theme before super.onCreate and
        // inflation, so the inflated layout picks it up.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            theme.applyStyle(R.style.OptOutEdgeToEdgeEnforcement, false)
        }
        super.onCreate(savedInstanceState)
        binding = ActivityActiveTestNc1AbsBinding.inflate(layoutInflater)
        setContentView(binding.getRoot())
        trslt = (this.getApplication() as EconToolApp).paramsInfo!!

        // The ECU control buttons share the same listener
        binding.rbFLWUP.setOnClickListener(onClckListener)
        binding.rbFLWKEEP.setOnClickListener(onClckListener)
        binding.rbFLWDOWN.setOnClickListener(onClckListener)
        binding.rbFLWECUControl.setOnClickListener(onClckListener)

        binding.rbFRWUP.setOnClickListener(onClckListener)
        binding.rbFRWKEEP.setOnClickListener(onClckListener)
        binding.rbFRWDOWN.setOnClickListener(onClckListener)
        binding.rbFRWECUControl.setOnClickListener(onClckListener)

        binding.rbRLWUP.setOnClickListener(onClckListener)
        binding.rbRLWKEEP.setOnClickListener(onClckListener)
        binding.rbRLWDOWN.setOnClickListener(onClckListener)
        binding.rbRLWECUControl.setOnClickListener(onClckListener)

        binding.rbRRWUP.setOnClickListener(onClckListener)
        binding.rbRRWKEEP.setOnClickListener(onClckListener)
        binding.rbRRWDOWN.setOnClickListener(onClckListener)
        binding.rbRRWECUControl.setOnClickListener(onClckListener)

        binding.swABSMotor.setOnClickListener(onClckListener)
    }

    /**
     * Takes a View parameter so it can serve as a click handler; it only closes the screen.
     */
    fun btExitOnClick(v: View) {
        finish()
    }

    override fun onResume() {
        // Registered before the request broadcasts so that replies delivered afterwards reach this
        // receiver; intFilt decides which actions arrive.
        LocalBroadcastManager.getInstance(this).registerReceiver(breconToolListener, utils.intFilt)
        utils.SendBroadcastCMD(
            getApplication(),
            "GetSupportedAT",
            0,
            0
        )
        val prefs: SharedPreferences = getSharedPreferences("PaidModules", MODE_PRIVATE)

        // A missing key counts as false, and without the flag set to true the activity finishes.
        val ABS: Boolean = prefs.getBoolean("NC2_ABS", false)
        if (!ABS) {
            finish()
        }
        // The PID strings are passed unchanged as the list to read.
        utils.SendBroadcastCMD(
            getApplication(),
            "ReadOnlyPids",
            arrayOf<String>(
                "2211020401",
                "2211030401",
                "2211040401",
                "2211050401",
                "2213010401",
                "2213020401",
                "2213030401"
            ),
            0
        )
        // ETVisible 1 here is paired with ETVisible 0 in onPause.
        utils.SendBroadcastCMD(getApplication(), "ETVisible", 1, 0)
        super.onResume()
    }

    override fun onPause() {
        // Unregistering first stops further view updates to the paused screen.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(breconToolListener)
        // The enabled PID list is replaced with a one-element array.
        val tmppids: Array<String> = arrayOf("")
        utils.SendBroadcastCMD(getApplication(), "SetEnabledPids", tmppids, 0)
        utils.SendBroadcastCMD(getApplication(), "ETVisible", 0, 0)
        super.onPause()
    }

    /**
     * Wraps the given string in an ActiveTest broadcast without checking it.
     */
    fun SendATCommand(cmd: String) {
        utils.SendBroadcastCMD(getApplication(), "ActiveTest", cmd, 0)
    }

    inner class brEconToolListener : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            // Both arrays are required, and they are treated as parallel: the value for a name
            // sits at the same index in Values, so Values must be at least as long as the position
            // of any matched name.
            if (intent.hasExtra("ECUNames") && intent.hasExtra("Values")) {
                binding.llMainATABS.setVisibility(View.VISIBLE)
                val names: Array<String>? = intent.getStringArrayExtra("ECUNames")
                val values: Array<String>? = intent.getStringArrayExtra("Values")
                // indexOf returns the first match, so a duplicated name shows its first value.
                // Names absent from the intent leave their views unchanged.
                if (names!!.contains("FR LH IN SOL")) {
                    binding.tvFLWInSol.setText(values!!.get(names.indexOf("FR LH IN SOL")))
                }
                if (names.contains("FR LH OUT SOL")) {
                    binding.tvFLWOutSol.setText(values!!.get(names.indexOf("FR LH OUT SOL")))
                }
                if (names.contains("FR RH IN SOL")) {
                    binding.tvFRWInSol.setText(values!!.get(names.indexOf("FR RH IN SOL")))
                }
                if (names.contains("FR RH OUT SOL")) {
                    binding.tvFRWOutSol.setText(values!!.get(names.indexOf("FR RH OUT SOL")))
                }
                if (names.contains("RR LH IN SOL")) {
                    binding.tvRLWInSol.setText(values!!.get(names.indexOf("RR LH IN SOL")))
                }
                if (names.contains("RR LH OUT SOL")) {
                    binding.tvRLWOutSol.setText(values!!.get(names.indexOf("RR LH OUT SOL")))
                }
                if (names.contains("RR RH IN SOL")) {
                    binding.tvRRWInSol.setText(values!!.get(names.indexOf("RR RH IN SOL")))
                }
                if (names.contains("RR RH OUT SOL")) {
                    binding.tvRRWOutSol.setText(values!!.get(names.indexOf("RR RH OUT SOL")))
                }
                if (names.contains("FR LH SENSOR")) {
                    binding.tvFLWSpeed.setText(values!!.get(names.indexOf("FR LH SENSOR")))
                }
                if (names.contains("FR RH SENSOR")) {
                    binding.tvFRWSpeed.setText(values!!.get(names.indexOf("FR RH SENSOR")))
                }
                if (names.contains("RR LH SENSOR")) {
                    binding.tvRLWSpeed.setText(values!!.get(names.indexOf("RR LH SENSOR")))
                }
                if (names.contains("RR RH SENSOR")) {
                    binding.tvRRWSpeed.setText(values!!.get(names.indexOf("RR RH SENSOR")))
                }
                if (names.contains("MOTOR RELAY")) {
                    binding.tvAbsMotor.setText(values!!.get(names.indexOf("MOTOR RELAY")))
                }
            }
            // If an intent carries both ConnInfo and ConnOK, ConnOK is written last and is what
            // the view shows.
            if (intent.hasExtra("ConnInfo")) {
                binding.tvConnInfo.setText(intent.getStringExtra("ConnInfo"))
            }
            if (intent.hasExtra("ConnOK")) {
                binding.tvConnInfo.setText(intent.getStringExtra("ConnOK"))
            }
            if (intent.hasExtra("Active Test Stopped")) {
                // Test stopped: show all wheels under ECU control and the motor off
                binding.rbRRWECUControl.setChecked(true)
                binding.rbFRWECUControl.setChecked(true)
                binding.rbRLWECUControl.setChecked(true)
                binding.rbFLWECUControl.setChecked(true)
                // These setChecked calls fire no click listener, so no command is sent back in
                // response to the stop notice.
                binding.swABSMotor.setChecked(false)
            }
        }
    }
}
