/*
 * Runs a wheel-by-wheel active test screen. Taps on each wheel's up, keep and down radio buttons
 * and on a motor switch become hex command strings, sent as "ActiveTest" broadcasts, while a local
 * broadcast receiver shows solenoid, sensor and motor readings. The command set depends on absVer,
 * which stays 0 until a broadcast with an "absVer" extra arrives; while it is 0, taps send
 * nothing. The receiver is registered in onResume and removed in onPause, which also sends the
 * idle command for the current version. onCreate must run first, because both the click listener
 * and the receiver use binding.
 */
package com.calrerex.econtool.servicefunctions.nc1

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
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

class ActiveTest_NC1_ABS : AppCompatActivity() {

    /**
     * Command set in use: 1, 2 or 3 as set by the receiver. Any other value, including the
     * starting 0, matches no branch in the click listener or in onPause.
     */
    private var absVer = 0
    /**
     * Set in onCreate; the click listener and the receiver both read views through it.
     */
    private lateinit var binding: ActivityActiveTestNc1AbsBinding
     lateinit var trslt: ParamsInfo
     /**
      * Registered with LocalBroadcastManager only between onResume and onPause.
      */
     val breconToolListener: BroadcastReceiver = brEconToolListener()
     val utils = Utils()
     /**
      * One shared listener for all thirteen controls; v is the clicked view, which versions 2 and
      * 3 use to decide which other controls to reset.
      */
     var onClckListener = View.OnClickListener { v ->
        when (absVer) {
            // Version 1 builds one command from every checked wheel button, so several wheels can
            // be driven at once. Parts are added in the order front left, front right, rear left,
            // rear right, then the motor. For example, with FL down, RR up and the motor on, the
            // result is "0A0202" + "0A0400" + "0A0B01" = "0A02020A04000A0B01".
            1 -> {
                var cmd = ""

                if (binding.rbFLWUP.isChecked)
                    cmd += "0A0200"
                if (binding.rbFLWKEEP.isChecked)
                    cmd += "0A0201"
                if (binding.rbFLWDOWN.isChecked)
                    cmd += "0A0202"

                if (binding.rbFRWUP.isChecked)
                    cmd += "0A0100"
                if (binding.rbFRWKEEP.isChecked)
                    cmd += "0A0101"
                if (binding.rbFRWDOWN.isChecked)
                    cmd += "0A0102"
                if (binding.rbRLWUP.isChecked)
                    cmd += "0A0500"
                if (binding.rbRLWKEEP.isChecked)
                    cmd += "0A0501"
                if (binding.rbRLWDOWN.isChecked)
                    cmd += "0A0502"
                if (binding.rbRRWUP.isChecked)
                    cmd += "0A0400"
                if (binding.rbRRWKEEP.isChecked)
                    cmd += "0A0401"
                if (binding.rbRRWDOWN.isChecked)
                    cmd += "0A0402"
                // With the motor switch off nothing is added. If no wheel button is checked
                // either, an empty string is sent, which is the same command onPause sends for
                // this version.
                cmd += if (binding.swABSMotor.isChecked)
                    "0A0B01"
                else
                    ""
                SendATCommand(cmd)
            }

            // Versions 2 and 3 drive a single target at a time.
            2 -> {
                // Selecting one wheel puts the other wheels back under ECU control
                when (v) {
                    // Turning the motor switch on or off puts all four wheels back under ECU
                    // control.
                    binding.swABSMotor -> {
                        binding.rbRRWECUControl.isChecked = true
                        binding.rbFRWECUControl.isChecked = true
                        binding.rbRLWECUControl.isChecked = true
                        binding.rbFLWECUControl.isChecked = true
                    }

                    binding.rbFLWUP, binding.rbFLWKEEP, binding.rbFLWDOWN -> {
                        binding.rbFRWECUControl.isChecked = true
                        binding.rbRLWECUControl.isChecked = true
                        binding.rbRRWECUControl.isChecked = true
                        binding.swABSMotor.isChecked = false
                    }

                    binding.rbFRWUP, binding.rbFRWKEEP, binding.rbFRWDOWN -> {
                        binding.rbFLWECUControl.isChecked = true
                        binding.rbRLWECUControl.isChecked = true
                        binding.rbRRWECUControl.isChecked = true
                        binding.swABSMotor.isChecked = false
                    }

                    binding.rbRLWUP, binding.rbRLWKEEP, binding.rbRLWDOWN -> {
                        binding.rbFRWECUControl.isChecked = true
                        binding.rbFLWECUControl.isChecked = true
                        binding.rbRRWECUControl.isChecked = true
                        binding.swABSMotor.isChecked = false
                    }

                    binding.rbRRWUP, binding.rbRRWKEEP, binding.rbRRWDOWN -> {
                        binding.rbFRWECUControl.isChecked = true
                        binding.rbRLWECUControl.isChecked = true
                        binding.rbFLWECUControl.isChecked = true
                        binding.swABSMotor.isChecked = false
                    }
                }
                // Default when nothing is selected, for example after the motor switch is turned
                // off. It is the same string onPause sends for version 2.
                var cmd = "9F8F06181C01043972F0"

                // Each match overwrites cmd, so if several buttons were checked, the last in this
                // order wins and the motor switch beats every wheel. The wheel strings are
                // identical except for the byte just before the closing "F0".
                if (binding.rbFLWUP.isChecked)
                    cmd =
                        "0A8F38181F018019181D0180181C010C3C18E6003A0918A602A420AA2C18A7023839FCFDFECFDFEF3F7FBFF3F7FB000102001020004080000408C61001F0"
                if (binding.rbFLWKEEP.isChecked)
                    cmd =
                        "0A8F38181F018019181D0180181C010C3C18E6003A0918A602A420AA2C18A7023839FCFDFECFDFEF3F7FBFF3F7FB000102001020004080000408C61002F0"
                if (binding.rbFLWDOWN.isChecked)
                    cmd =
                        "0A8F38181F018019181D0180181C010C3C18E6003A0918A602A420AA2C18A7023839FCFDFECFDFEF3F7FBFF3F7FB000102001020004080000408C61003F0"
                if (binding.rbFRWUP.isChecked)
                    cmd =
                        "0A8F38181F018019181D0180181C010C3C18E6003A0918A602A420AA2C18A7023839FCFDFECFDFEF3F7FBFF3F7FB000102001020004080000408C61004F0"
                if (binding.rbFRWKEEP.isChecked)
                    cmd =
                        "0A8F38181F018019181D0180181C010C3C18E6003A0918A602A420AA2C18A7023839FCFDFECFDFEF3F7FBFF3F7FB000102001020004080000408C61005F0"
                if (binding.rbFRWDOWN.isChecked)
                    cmd =
                        "0A8F38181F018019181D0180181C010C3C18E6003A0918A602A420AA2C18A7023839FCFDFECFDFEF3F7FBFF3F7FB000102001020004080000408C61006F0"
                if (binding.rbRLWUP.isChecked)
                    cmd =
                        "0A8F38181F018019181D0180181C010C3C18E6003A0918A602A420AA2C18A7023839FCFDFECFDFEF3F7FBFF3F7FB000102001020004080000408C61007F0"
                if (binding.rbRLWKEEP.isChecked)
                    cmd =
                        "0A8F38181F018019181D0180181C010C3C18E6003A0918A602A420AA2C18A7023839FCFDFECFDFEF3F7FBFF3F7FB000102001020004080000408C61008F0"
                if (binding.rbRLWDOWN.isChecked)
                    cmd =
                        "0A8F38181F018019181D0180181C010C3C18E6003A0918A602A420AA2C18A7023839FCFDFECFDFEF3F7FBFF3F7FB000102001020004080000408C61009F0"
                if (binding.rbRRWUP.isChecked)
                    cmd =
                        "0A8F38181F018019181D0180181C010C3C18E6003A0918A602A420AA2C18A7023839FCFDFECFDFEF3F7FBFF3F7FB000102001020004080000408C6100AF0"
                if (binding.rbRRWKEEP.isChecked)
                    cmd =
                        "0A8F38181F018019181D0180181C010C3C18E6003A0918A602A420AA2C18A7023839FCFDFECFDFEF3F7FBFF3F7FB000102001020004080000408C6100BF0"
                if (binding.rbRRWDOWN.isChecked)
                    cmd =
                        "0A8F38181F018019181D0180181C010C3C18E6003A0918A602A420AA2C18A7023839FCFDFECFDFEF3F7FBFF3F7FB000102001020004080000408C6100CF0"

                // The motor command is checked last, so it replaces any wheel command.
                if (binding.swABSMotor.isChecked)
                    cmd =
                        "0A8F1E181F018017181D0180181C0124181E000106181C01102004181D011039032010F0"
                SendATCommand(cmd)
            }

            // Version 3 uses the same reset rules as version 2 but shorter strings. For example,
            // tapping rbRRWDOWN sets the other three wheels to ECU control and the motor off, so
            // the chain ends with cmd = "0A8F0100100CF0".
            3 -> {
                when (v) {
                    binding.swABSMotor -> {
                        binding.rbRRWECUControl.isChecked = true
                        binding.rbFRWECUControl.isChecked = true
                        binding.rbRLWECUControl.isChecked = true
                        binding.rbFLWECUControl.isChecked = true
                    }

                    binding.rbFLWUP, binding.rbFLWKEEP, binding.rbFLWDOWN -> {
                        binding.rbFRWECUControl.isChecked = true
                        binding.rbRLWECUControl.isChecked = true
                        binding.rbRRWECUControl.isChecked = true
                        binding.swABSMotor.isChecked = false
                    }

                    binding.rbFRWUP, binding.rbFRWKEEP, binding.rbFRWDOWN -> {
                        binding.rbFLWECUControl.isChecked = true
                        binding.rbRLWECUControl.isChecked = true
                        binding.rbRRWECUControl.isChecked = true
                        binding.swABSMotor.isChecked = false
                    }

                    binding.rbRLWUP, binding.rbRLWKEEP, binding.rbRLWDOWN -> {
                        binding.rbFRWECUControl.isChecked = true
                        binding.rbFLWECUControl.isChecked = true
                        binding.rbRRWECUControl.isChecked = true
                        binding.swABSMotor.isChecked = false
                    }

                    binding.rbRRWUP, binding.rbRRWKEEP, binding.rbRRWDOWN -> {
                        binding.rbFRWECUControl.isChecked = true
                        binding.rbRLWECUControl.isChecked = true
                        binding.rbFLWECUControl.isChecked = true
                        binding.swABSMotor.isChecked = false
                    }
                }
                // Default when nothing is selected. It is the same idle string onPause sends for
                // version 3.
                var cmd = "9F8F0100F0"

                if (binding.rbFLWUP.isChecked)
                    cmd = "0A8F01001001F0"
                if (binding.rbFLWKEEP.isChecked)
                    cmd = "0A8F01001002F0"
                if (binding.rbFLWDOWN.isChecked)
                    cmd = "0A8F01001003F0"
                if (binding.rbFRWUP.isChecked)
                    cmd = "0A8F01001004F0"
                if (binding.rbFRWKEEP.isChecked)
                    cmd = "0A8F01001005F0"
                if (binding.rbFRWDOWN.isChecked)
                    cmd = "0A8F01001006F0"
                if (binding.rbRLWUP.isChecked)
                    cmd = "0A8F01001007F0"
                if (binding.rbRLWKEEP.isChecked)
                    cmd = "0A8F01001008F0"
                if (binding.rbRLWDOWN.isChecked)
                    cmd = "0A8F01001009F0"
                if (binding.rbRRWUP.isChecked)
                    cmd = "0A8F0100100AF0"
                if (binding.rbRRWKEEP.isChecked)
                    cmd = "0A8F0100100BF0"
                if (binding.rbRRWDOWN.isChecked)
                    cmd = "0A8F0100100CF0"

                // Checked last, so the motor command wins over any wheel selection.
                if (binding.swABSMotor.isChecked)
                    cmd = "0A8F01002010F0"
                SendATCommand(cmd)
            }
        }
    }
    /**
     * The saved orientation and the style for SDK 35 and above are applied before super.onCreate,
     * so they take effect when the window is set up. MainOrientation falls back to 1 when it was
     * never stored.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        val utils = Utils()
        requestedOrientation = (utils.GetSPref(applicationContext).getInt("MainOrientation", 1))
        if (Build.VERSION.SDK_INT >= 35) {
            theme.applyStyle(
                R.style.OptOutEdgeToEdgeEnforcement,
                false
            )
        }
        super.onCreate(savedInstanceState)
        binding = ActivityActiveTestNc1AbsBinding.inflate(layoutInflater)

        setContentView(binding.root)
        // The non-null assertion throws if the application has no paramsInfo yet.
        trslt = (application as EconToolApp).paramsInfo!!

        // Only these thirteen controls send commands. The ECU-control radio buttons get no
        // listener, so they are changed only in code.
        binding.rbFLWUP.setOnClickListener(onClckListener)
        binding.rbFLWKEEP.setOnClickListener(onClckListener)
        binding.rbFLWDOWN.setOnClickListener(onClckListener)

        binding.rbFRWUP.setOnClickListener(onClckListener)
        binding.rbFRWKEEP.setOnClickListener(onClckListener)
        binding.rbFRWDOWN.setOnClickListener(onClckListener)

        binding.rbRLWUP.setOnClickListener(onClckListener)
        binding.rbRLWKEEP.setOnClickListener(onClckListener)
        binding.rbRLWDOWN.setOnClickListener(onClckListener)

        binding.rbRRWUP.setOnClickListener(onClckListener)
        binding.rbRRWKEEP.setOnClickListener(onClckListener)
        binding.rbRRWDOWN.setOnClickListener(onClckListener)

        binding.swABSMotor.setOnClickListener(onClckListener)
    }

    /**
     * finish leads to onPause, which sends the idle command for the current version.
     */
    fun btExitOnClick(v: View) {
        finish()
    }

    /**
     * The receiver is registered before the GetSupportedAT request goes out, so any broadcast sent
     * in reply can be received.
     */
    override fun onResume() {
        LocalBroadcastManager.getInstance(this)
            .registerReceiver(
                breconToolListener,
                utils.intFilt
            )
        utils.SendBroadcastCMD(application, "GetSupportedAT", 0, 0)
        // Without a true "NC1_ABS" flag in the "PaidModules" preferences the screen finishes. The
        // rest of onResume still runs; finish only schedules the close.
        if (!getSharedPreferences("PaidModules", MODE_PRIVATE).getBoolean("NC1_ABS", false))
            finish()
        // Sends "ETVisible" 1 here and 0 in onPause, bracketing the time the screen is in the
        // foreground.
        utils.SendBroadcastCMD(
            application,
            "ETVisible",
            1,
            0
        )
        super.onResume()
    }

    /**
     * The receiver is removed first, so replies to the idle command below no longer update this
     * screen.
     */
    override fun onPause() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(breconToolListener)
        // Each version gets its own idle string, matching the default command its click branch
        // sends when nothing is selected. When absVer is 0, nothing is sent.
        when (absVer) {
            1 -> SendATCommand("")
            2 -> SendATCommand("9F8F06181C01043972F0")
            3 -> SendATCommand("9F8F0100F0")
        }
        utils.SendBroadcastCMD(application, "ETVisible", 0, 0)
        super.onPause()
    }

    /**
     * Wraps the command in an "ActiveTest" broadcast with 0 as the last argument. An empty string
     * is passed through unchanged.
     */
    fun SendATCommand(cmd: String) {
        utils.SendBroadcastCMD(application, "ActiveTest", cmd, 0)
    }


    /**
     * An inner class, so it can write absVer and reach binding of this activity instance. A single
     * intent can carry several of the extras below; each one is handled on its own.
     */
    inner class brEconToolListener : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            // Storing the version also shows the main layout, so the controls appear only once a
            // command set is known.
            if (intent.hasExtra("absVer")) {
                absVer = intent.getIntExtra("absVer", 0)
                binding.llMainATABS.visibility = View.VISIBLE
            }
            // ECUNames and Values are parallel arrays: each value is read at the index of its
            // name. Names that are missing leave their text view showing the previous reading.
            if (intent.hasExtra("ECUNames") && intent.hasExtra("Values")) {
                val names = intent.getStringArrayExtra("ECUNames")
                val values = intent.getStringArrayExtra("Values")
                if (names!!.contains("FR LH IN SOL"))
                    binding.tvFLWInSol.text = values!![names.indexOf("FR LH IN SOL")]

                if (names.contains("FR LH OUT SOL"))
                    binding.tvFLWOutSol.text = values!![names.indexOf("FR LH OUT SOL")]

                if (names.contains("FR RH IN SOL"))
                    binding.tvFRWInSol.text = values!![names.indexOf("FR RH IN SOL")]

                if (names.contains("FR RH OUT SOL"))
                    binding.tvFRWOutSol.text = values!![names.indexOf("FR RH OUT SOL")]

                if (names.contains("RR LH IN SOL"))
                    binding.tvRLWInSol.text = values!![names.indexOf("RR LH IN SOL")]

                if (names.contains("RR LH OUT SOL"))
                    binding.tvRLWOutSol.text = values!![names.indexOf("RR LH OUT SOL")]

                if (names.contains("RR RH IN SOL"))
                    binding.tvRRWInSol.text = values!![names.indexOf("RR RH IN SOL")]

                if (names.contains("RR RH OUT SOL"))
                    binding.tvRRWOutSol.text = values!![names.indexOf("RR RH OUT SOL")]

                if (names.contains("FR LH SENSOR"))
                    binding.tvFLWSpeed.text = values!![names.indexOf("FR LH SENSOR")]

                if (names.contains("FR RH SENSOR"))
                    binding.tvFRWSpeed.text = values!![names.indexOf("FR RH SENSOR")]

                if (names.contains("RR LH SENSOR"))
                    binding.tvRLWSpeed.text = values!![names.indexOf("RR LH SENSOR")]

                if (names.contains("RR RH SENSOR"))
                    binding.tvRRWSpeed.text = values!![names.indexOf("RR RH SENSOR")]

                if (names.contains("MOTOR RELAY"))
                    binding.tvAbsMotor.text = values!![names.indexOf("MOTOR RELAY")]
            }
            // If an intent carries both ConnInfo and ConnOK, ConnOK is written last and is the
            // text that stays.
            if (intent.hasExtra("ConnInfo"))
                binding.tvConnInfo.text = intent.getStringExtra("ConnInfo")
            if (intent.hasExtra("ConnOK"))
                binding.tvConnInfo.text = intent.getStringExtra("ConnOK")
            // Resets the controls to ECU control with the motor off. It only changes the view; no
            // command is sent.
            if (intent.hasExtra("Active Test Stopped")) {
                binding.rbRRWECUControl.isChecked = true
                binding.rbFRWECUControl.isChecked = true
                binding.rbRLWECUControl.isChecked = true
                binding.rbFLWECUControl.isChecked = true
                binding.swABSMotor.isChecked = false
            }
        }
    }
}
