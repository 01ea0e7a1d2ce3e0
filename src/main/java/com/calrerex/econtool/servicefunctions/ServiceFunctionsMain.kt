/*
 * Shows a menu of vehicle service functions and opens the matching screen when one is tapped.
 * onCreate loads the shared preferences, applies the saved orientation and inflates the layout.
 * Each onResume hides every button group and then shows only the group that fits the stored
 * "sProtocol" value. btClicks finds the tapped button by identity and starts one activity for it.
 * The binding and sPrefs fields are set in onCreate, and onResume and btClicks rely on them.
 */
package com.calrerex.econtool.servicefunctions

import android.annotation.SuppressLint
import android.content.Intent
import android.content.SharedPreferences
import android.os.Build
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import com.calrerex.econtool.R
import com.calrerex.econtool.databinding.ActivityServiceFunctionsMainBinding
import com.calrerex.econtool.servicefunctions.nc1.ATBrakeAdj_NC1
import com.calrerex.econtool.servicefunctions.nc1.ATTPSSetup_NC1
import com.calrerex.econtool.servicefunctions.nc1.ActiveTest_NC1
import com.calrerex.econtool.servicefunctions.nc1.ActiveTest_NC1_ABS
import com.calrerex.econtool.servicefunctions.nc1.BasicSetupActivity_NC1
import com.calrerex.econtool.servicefunctions.nc1.CVTBrakeAdj_NC1
import com.calrerex.econtool.servicefunctions.nc1.CVTTPSSetup_NC1
import com.calrerex.econtool.servicefunctions.nc2.ActiveTest_NC2
import com.calrerex.econtool.servicefunctions.nc2.ActiveTest_NC2_ABS
import com.calrerex.econtool.servicefunctions.nc2.BasicSetupActivity_NC2
import com.calrerex.econtool.servicefunctions.nc2.Learnings_NC2
import com.calrerex.econtool.servicefunctions.nc2.WPSReset_NC2
import com.calrerex.econtool.servicefunctions.nc2.Corrections_NC2
import com.calrerex.econtool.servicefunctions.nc3.NC3CVTBrakeAdj
import com.calrerex.econtool.servicefunctions.nc3.NC3CVTDDR
import com.calrerex.econtool.servicefunctions.nc3.NC3CVTInfo
import com.calrerex.econtool.servicefunctions.toyota.ActiveTest_ToyotaJDM
import com.calrerex.econtool.utils.Utils

import java.util.HashSet

class ServiceFunctionsMain : AppCompatActivity() {
    /**
     * Assigned in onCreate and read by onResume and btClicks. Reading it before onCreate has run
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: ActivityServiceFunctionsMainBinding


    private val utils = Utils()
    /**
     * Assigned at the start of onCreate, so it is ready before onResume picks the button group
     * from it.
     */
    lateinit var sPrefs: SharedPreferences

    /**
     * Suppresses the lint warning about forcing an orientation from code, which the
     * requestedOrientation assignment below does.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreate(savedInstanceState: Bundle?) {
        // The preferences are read before super.onCreate so that the orientation and theme style
        // are already in place when the layout is inflated.
        sPrefs = utils.GetSPref(this.applicationContext)
        // When the key is absent this falls back to 1, which Android's ActivityInfo defines as
        // SCREEN_ORIENTATION_PORTRAIT.
        this.requestedOrientation =
            sPrefs.getInt("MainOrientation", 1)
        // On API 35 and above, this style is applied to the theme before the window is created.
        // Passing false means it only fills attributes the theme has not already set.
        if (Build.VERSION.SDK_INT >= 35) {
            theme.applyStyle(R.style.OptOutEdgeToEdgeEnforcement, false);
        }
        super.onCreate(savedInstanceState)
        binding = ActivityServiceFunctionsMainBinding.inflate(layoutInflater)
        setContentView(binding.root)


    }

    override fun onResume() {

        // Every group is hidden first, so a group shown on an earlier resume under a different
        // protocol does not stay visible. Only the one branch below turns a group back on.
        binding.llServiceFunctionsNC2.visibility = View.GONE
        binding.llServiceFunctionsNC1.visibility = View.GONE
        binding.llServiceFunctionsNC1CVT.visibility = View.GONE
        binding.llServiceFunctionsNC1AT.visibility = View.GONE
        binding.llServiceFunctionsToyotaJDM.visibility = View.GONE
        binding.llServiceFunctionsNC1ABS.visibility = View.GONE
        binding.llServiceFunctionsNC1ERR.visibility = View.GONE
        binding.llServiceFunctionsUPR.visibility = View.GONE
        binding.llServiceFunctionsNC3CVT.visibility = View.GONE
        binding.llServiceFunctionsNC2ABS.visibility = View.GONE
        binding.llServiceFunctionsNC23ERR.visibility = View.GONE
        binding.llServiceFunctionsNC2AT.visibility = View.GONE

        // A missing key yields "-", and that value, like any other unmatched string, leaves every
        // group hidden. For example, "USB_NC2_ABS" shows only the NC2 ABS group, and "BT_NC1_SRS"
        // shows the NC1ERR group.
        when(sPrefs.getString("sProtocol", "-").toString()){
            "WIFI_Toyota_JDM_ELM327","BT_Toyota_JDM_ELM327" -> {
                binding.llServiceFunctionsToyotaJDM.visibility = View.VISIBLE
            }
            "UPR" -> {
                binding.llServiceFunctionsUPR.visibility = View.VISIBLE
            }
            "WIFI_NC3_CVT_ELM327","USB_NC3_CVT","BT_NC3_CVT_ELM327" -> {
                binding.llServiceFunctionsNC3CVT.visibility = View.VISIBLE
            }
            "WIFI_NC2_ABS_ELM327","USB_NC2_ABS","BT_NC2_ABS_ELM327" -> {
                binding.llServiceFunctionsNC2ABS.visibility = View.VISIBLE
                // This set holds one empty string and is only the default for a missing
                // "SupportedPids" key, so the contains check below is false in that case.
                val supportedPIDs = HashSet<String>()
                supportedPIDs.add("")
                // These locals shadow the utils and sPrefs fields for the rest of this branch.
                val utils = Utils()
                val sPrefs = utils.GetSPref(this.applicationContext)

                val OBD2Pref = sPrefs.getStringSet("SupportedPids", supportedPIDs as Set<String?>)
                var OBD2Type = 0
                try {
                    // getInt throws if the key was stored with another type. In that case the
                    // catch deletes the key so later reads return the default of 1, but OBD2Type
                    // keeps its initial 0 for this pass.
                    OBD2Type = sPrefs.getInt("OBD2Support", 1)
                } catch (ex: Exception) {
                    sPrefs.edit().remove("OBD2Support").apply()
                }
                // WPS reset is offered only when the ECU reports PID 2212080401 and OBD2Support is 0
                if (OBD2Pref!!.contains("2212080401") && OBD2Type==0) {
                    // btResetWPSNC2 lies inside the NC2 ABS group, so its own visibility is set
                    // here on every resume. Otherwise it would keep the state from an earlier
                    // pass.
                    binding.btResetWPSNC2.visibility = View.VISIBLE
                } else {
                    binding.btResetWPSNC2.visibility = View.GONE
                }
            }
            "WIFI_NC2_SRS_ELM327","USB_NC2_SRS","BT_NC2_SRS_ELM327","USB_NC1_SRS","BT_NC1_SRS" -> {
                // The SRS protocols of both NC1 and NC2 share this one group.
                binding.llServiceFunctionsNC1ERR.visibility = View.VISIBLE

            }
            "WIFI_NC23_OtherECUs","USB_NC23_OtherECUs","BT_NC23_OtherECUs" -> {
                binding.llServiceFunctionsNC23ERR.visibility = View.VISIBLE
            }
            "WIFI_NC2_ELM327","USB_NC2","BT_NC2_ELM327" -> {
                binding.llServiceFunctionsNC2.visibility = View.VISIBLE
            }
            "WIFI_NC2_AT_ELM327","USB_NC2_AT","BT_NC2_AT_ELM327" -> {
                binding.llServiceFunctionsNC2AT.visibility = View.VISIBLE
            }
            "USB_NC1","BT_NC1" -> {
                binding.llServiceFunctionsNC1.visibility = View.VISIBLE
            }
            "USB_NC1_CVT","BT_NC1_CVT" -> {
                binding.llServiceFunctionsNC1CVT.visibility = View.VISIBLE
            }
            "USB_NC1_AT","BT_NC1_AT" -> {
                binding.llServiceFunctionsNC1AT.visibility = View.VISIBLE
            }
            "BT_NC1_ABS","USB_NC1_ABS" -> {
                binding.llServiceFunctionsNC1ABS.visibility = View.VISIBLE
            }

        }
        // Sent on every resume, after the visible group has been chosen.
        utils.SendBroadcastCMD(this.application,"ETVisible",1,0)
        super.onResume()
    }

    /**
     * Each check compares the tapped view by reference. The first match starts its activity and
     * returns, and a view that matches no button does nothing. The intents carry no extras, so
     * each target screen gets no protocol or button data from here. Many DTC buttons open the same
     * DTCActivity. Only the NC23 and UPR DTC buttons open different DTC screens.
     */
    fun btClicks(v: View){
        if (v === binding.btDTCNC2) {
            val intent = Intent(v.context, DTCActivity::class.java)
            startActivity(intent)
            return
        }
        if (v === binding.btActiveTestsNC2) {
            val intent = Intent(v.context, ActiveTest_NC2::class.java)
            startActivity(intent)
            return
        }
        if (v === binding.btLearningsNC2) {
            val intent = Intent(v.context, Learnings_NC2::class.java)
            startActivity(intent)
            return
        }
        if (v === binding.btCorrectionsNC2) {
            val intent = Intent(v.context, Corrections_NC2::class.java)
            startActivity(intent)
            return
        }
        if (v === binding.btBasicSetupNC2) {
            val intent = Intent(v.context, BasicSetupActivity_NC2::class.java)
            startActivity(intent)
            return
        }
        // NC1, Toyota JDM, NC1 CVT, NC3 CVT, NC1 AT, NC1 ABS, NC2 ABS, NC2 AT and NC1ERR all open
        // this same DTCActivity, the same as NC2 above.
        if (v === binding.btDTCNC1) {
            val intent = Intent(v.context, DTCActivity::class.java)
            startActivity(intent)
            return
        }
        if (v === binding.btActiveTestsNC1) {
            val intent = Intent(v.context, ActiveTest_NC1::class.java)
            startActivity(intent)
            return
        }
        if (v === binding.btBasicSetupNC1) {
            val intent = Intent(v.context, BasicSetupActivity_NC1::class.java)
            startActivity(intent)
            return
        }
        if (v === binding.btDTCToyotaJDM) {
            val intent = Intent(v.context, DTCActivity::class.java)
            startActivity(intent)
            return
        }
        if (v === binding.btActiveTestsToyotaJDM) {
            val intent = Intent(v.context, ActiveTest_ToyotaJDM::class.java)
            startActivity(intent)
            return
        }
        if (v === binding.btDTCNC1CVT) {
            val intent = Intent(v.context, DTCActivity::class.java)
            startActivity(intent)
            return
        }

        // Like the other buttons here, this one can only be tapped while its group is visible, and
        // onResume shows just one group at a time.
        if (v === binding.btCVTBrakeAdj) {
            val intent = Intent(v.context, CVTBrakeAdj_NC1::class.java)
            startActivity(intent)
            return
        }
        if (v === binding.btCVTTPSAdj) {
            val intent = Intent(v.context, CVTTPSSetup_NC1::class.java)
            startActivity(intent)
            return
        }
        if (v === binding.btDTCNC3CVT) {
            val intent = Intent(v.context, DTCActivity::class.java)
            startActivity(intent)
            return
        }

        if (v === binding.btNC3CVTBrakeAdj) {
            val intent = Intent(v.context, NC3CVTBrakeAdj::class.java)
            startActivity(intent)
            return
        }
        if (v === binding.btNC3CVTInfo) {
            val intent = Intent(v.context, NC3CVTInfo::class.java)
            startActivity(intent)
            return
        }
        if (v === binding.btNC3CVTDDR) {
            val intent = Intent(v.context, NC3CVTDDR::class.java)
            startActivity(intent)
            return
        }

        if (v === binding.btDTCNC1AT) {
            val intent = Intent(v.context, DTCActivity::class.java)
            startActivity(intent)
            return
        }
        if (v === binding.btATBrakeAdj) {
            val intent = Intent(v.context, ATBrakeAdj_NC1::class.java)
            startActivity(intent)
            return
        }
        if (v === binding.btATTPSAdj) {
            val intent = Intent(v.context, ATTPSSetup_NC1::class.java)
            startActivity(intent)
            return
        }
        if (v === binding.btDTCNC1ABS) {
            val intent = Intent(v.context, DTCActivity::class.java)
            startActivity(intent)
            return
        }
        if (v === binding.btActiveTestsNC1ABS) {
            val intent = Intent(v.context, ActiveTest_NC1_ABS::class.java)
            startActivity(intent)
            return
        }

        if (v === binding.btDTCNC2ABS) {
            val intent = Intent(v.context, DTCActivity::class.java)
            startActivity(intent)
            return
        }
        if (v === binding.btActiveTestsNC2ABS) {
            val intent = Intent(v.context, ActiveTest_NC2_ABS::class.java)
            startActivity(intent)
            return
        }
        // This button is reachable only after onResume found PID "2212080401" in "SupportedPids"
        // under the NC2 ABS protocol.
        if (v === binding.btResetWPSNC2) {
            val intent = Intent(v.context, WPSReset_NC2::class.java)
            startActivity(intent)
            return
        }
        if (v === binding.btDTCNC2AT) {
            val intent = Intent(v.context, DTCActivity::class.java)
            startActivity(intent)
            return
        }
        if (v === binding.btDTCNC1ERR) {
            val intent = Intent(v.context, DTCActivity::class.java)
            startActivity(intent)
            return
        }
        // The NC23 other-ECU group opens DTCActivity_V4 instead of DTCActivity.
        if (v === binding.btDTCNC23ERR) {
            val intent = Intent(v.context, DTCActivity_V4::class.java)
            startActivity(intent)
            return
        }
        if (v === binding.btCoding) {
            val intent = Intent(v.context, OtherECUsCMDs::class.java)
            startActivity(intent)
            return
        }
        // The UPR group uses its own DTC screen, DTCActivity_UPR.
        if (v === binding.btDTCUPR) {
            val intent = Intent(v.context, DTCActivity_UPR::class.java)
            startActivity(intent)
            return
        }

    }


}
