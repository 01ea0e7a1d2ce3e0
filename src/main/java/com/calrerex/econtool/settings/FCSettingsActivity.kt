/*
 * Lets the user edit the fuel-consumption and speed coefficients, fuel price and calculation mode
 * that are kept in shared preferences. onCreate applies the stored orientation and theme, then
 * inflates the layout. onResume loads the stored values into the fields and caches kFC in kfc.
 * btClicks acts on whichever view it is passed: saving the fields, resetting fThrtlMax, or opening
 * a dialog that rescales the coefficient.
 */
package com.calrerex.econtool.settings

import android.app.AlertDialog
import android.content.SharedPreferences
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.calrerex.econtool.R
import com.calrerex.econtool.databinding.ActivityFcSettingsBinding
import com.calrerex.econtool.utils.Utils

class FCSettingsActivity : AppCompatActivity() {

    private lateinit var binding: ActivityFcSettingsBinding
    val utils: Utils = Utils()
    lateinit var sPref: SharedPreferences
    /**
     * The kFC value last loaded in onResume; the calculator scales this stored value, not unsaved
     * text in etKFC.
     */
    var kfc:Float=1.0f

    override fun onCreate(savedInstanceState: Bundle?) {
        sPref= utils.GetSPref(applicationContext)
        // Orientation and the theme style are set before super.onCreate so they are in place when
        // the activity is created.
        this.requestedOrientation = sPref.getInt("MainOrientation",
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)

        if (Build.VERSION_CODES.VANILLA_ICE_CREAM <= Build.VERSION.SDK_INT ) {
            getTheme().applyStyle(R.style.OptOutEdgeToEdgeEnforcement, false)
        }
        super.onCreate(savedInstanceState)

        binding = ActivityFcSettingsBinding.inflate(layoutInflater)
        val view: View = binding.root
        setContentView(view)
    }

    fun btClicks(v:View) {
        if(v==binding.btSaveFCSettings){
            // Each value is committed separately; a field that does not parse as a float keeps its
            // stored value.
            sPref.edit().putFloat("kFC",binding.etKFC.text.toString().toFloatOrNull() ?: sPref.getFloat("kFC",1.0f)).commit()
            sPref.edit().putFloat("LPrice",binding.etLPrice.text.toString().toFloatOrNull() ?: sPref.getFloat("LPrice",50f)).commit()
            // Only rbByMAF is stored; rbByInjTiming is treated as its opposite when loading.
            sPref.edit().putBoolean("byMaf",binding.rbByMAF.isChecked).commit()
            sPref.edit().putFloat("kSPD",binding.etKSPD.text.toString().toFloatOrNull() ?: sPref.getFloat("kSPD",1.0f)).commit()
            // Saving always resets fThrtlMax to 3, the same value the reset button writes.
            sPref.edit().putFloat("fThrtlMax", 3f).commit()
            finish()
        }else if(v==binding.btResetTPSMax){
            val dialog:AlertDialog.Builder= AlertDialog.Builder(this)
            dialog.setTitle(R.string.ResetTPSMax)
            dialog.setPositiveButton("Ok"){di,i->sPref.edit().putFloat("fThrtlMax", 3f).commit()}
            dialog.setNegativeButton("Cancel"){di,i->}
            dialog.show()
        }else if(v==binding.btCalcKFC){
            val dialog:AlertDialog.Builder= AlertDialog.Builder(this)
            dialog.setTitle("FC CALC")
            val view = LayoutInflater.from(this).inflate(R.layout.alert_fccalc,null)
            dialog.setView(view)
            val tvFCTA=view.findViewById<TextView>(R.id.tvFCTA)
            val etRFCA=view.findViewById<EditText>(R.id.etRFCA)
            // TA_FC defaults to 0 when nothing has been recorded; the Ok handler then leaves etKFC
            // unchanged rather than dividing by zero, as it does for text that is not a number.
            val fta=sPref.getFloat("TA_FC",0f)
            tvFCTA.text=fta.toString()
            etRFCA.setText(fta.toString())
            dialog.setPositiveButton("Ok"){di,i->
                // Scale the current coefficient by the ratio of entered to recorded consumption
                if(fta!=0.0f)
                    // Example: with 8.0 recorded, 10.0 entered and kfc 1.2, etKFC becomes 10/8*1.2
                    // = 1.5; it is only stored once Save is pressed.
                    etRFCA.text.toString().toFloatOrNull()?.let { binding.etKFC.setText((it/fta*kfc).toString()) }
            }
            dialog.setNegativeButton("Cancel"){di,i->}
            dialog.show()

        }
    }

    override fun onResume(){
        // Runs on every return to the screen, so any unsaved edits in the fields are replaced by
        // the stored values.
        kfc=sPref.getFloat("kFC",1.0f)
        binding.etKFC.setText(kfc.toString())
        binding.etLPrice.setText(sPref.getFloat("LPrice",50f).toString())
        binding.etKSPD.setText(sPref.getFloat("kSPD",1.0f).toString())
        binding.rbByMAF.isChecked=sPref.getBoolean("byMaf",false)
        binding.rbByInjTiming.isChecked=!sPref.getBoolean("byMaf",false)
        utils.SendBroadcastCMD(application,"ETVisible",1,0)
        super.onResume()
    }
}
