/*
 * Help menu screen: it restores the saved screen orientation, applies the edge-to-edge opt-out
 * style on newer Android, then shows the inflated layout. Each help button goes through btClicks,
 * which starts HelpViwer with a "Topic" extra naming the page to show. The back button closes the
 * screen.
 */
package com.calrerex.econtool

import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import com.calrerex.econtool.databinding.ActivityHelpBinding
import com.calrerex.econtool.help.HelpViwer
import com.calrerex.econtool.utils.Utils

class HelpActivity : AppCompatActivity() {

    /**
     * Set in onCreate; btClicks reads it, so it must not run before onCreate.
     */
    private lateinit var binding: ActivityHelpBinding;
    override fun onCreate(savedInstanceState: Bundle?) {
        val utils = Utils()
        // MainOrientation holds an ActivityInfo orientation constant; portrait is used when none
        // is saved.
        val preferences: SharedPreferences = utils.GetSPref(applicationContext)
        requestedOrientation =
            preferences.getInt(
                "MainOrientation",
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            )

        // API 35 enforces edge-to-edge. The opt-out style is applied before super.onCreate and
        // inflation so the window picks it up, and force=false keeps attributes the theme already
        // sets.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            theme.applyStyle(R.style.OptOutEdgeToEdgeEnforcement, false)
        }
        super.onCreate(savedInstanceState)
        // These are the button instances that btClicks compares against.
        binding = ActivityHelpBinding.inflate(layoutInflater)
        setContentView(binding.root)
    }

    /**
     * Receives the tapped view and matches it by identity against the binding's buttons; a view
     * that matches none does nothing.
     */
    fun btClicks(v: View)
    {
        if (v == binding.btShowHelpFeedback)
        {
            // HelpViwer picks its page from the Topic string, so these values must exactly match
            // the names it expects, including case.
            val intent = Intent(v.context, HelpViwer::class.java)
            intent.putExtra("Topic", "FeedbackHome")
            startActivity(intent)
        }
        else if (v == binding.btShowHelpAdapterSelection1)
        {
            val intent = Intent(v.context, HelpViwer::class.java)
            intent.putExtra("Topic", "AdapterProtocolHome")
            startActivity(intent)
        }
        else if (v == binding.btShowHelpAdapterSelection2)
        {
            val intent = Intent(v.context, HelpViwer::class.java)
            intent.putExtra("Topic", "AdapterProtocolHomeOtherBrands")
            startActivity(intent)
        }
        else if (v == binding.btConnectionHelp1)
        {
            val intent = Intent(v.context, HelpViwer::class.java)
            intent.putExtra("Topic", "ConnectionHome")
            startActivity(intent)
        }
        else if (v == binding.btConnectionHelp2)
        {
            val intent = Intent(v.context, HelpViwer::class.java)
            intent.putExtra("Topic", "ConnectionHomeOtherBrands")
            startActivity(intent)
        }
        else if (v == binding.btFCSettingsHelp)
        {
            val intent = Intent(v.context, HelpViwer::class.java)
            intent.putExtra("Topic", "FCHome")
            startActivity(intent)
        }
        else if (v == binding.btViewAllValuesHelp)
        {
            val intent = Intent(v.context, HelpViwer::class.java)
            intent.putExtra("Topic", "ViewAllValuesHome")
            startActivity(intent)
        }
        else if (v == binding.btDashBoardHelp)
        {
            val intent = Intent(v.context, HelpViwer::class.java)
            intent.putExtra("Topic", "TripCompHome")
            startActivity(intent)
        }
        else if (v == binding.btGraphsHelp)
        {
            val intent = Intent(v.context, HelpViwer::class.java)
            intent.putExtra("Topic", "GraphsHome")
            startActivity(intent)
        }
        else if (v == binding.btServiceFunctionsHelp1)
        {
            val intent = Intent(v.context, HelpViwer::class.java)
            intent.putExtra("Topic", "ServiceFunctionsHome")
            startActivity(intent)
        }
        else if (v == binding.btServiceFunctionsHelp2)
        {
            val intent = Intent(v.context, HelpViwer::class.java)
            intent.putExtra("Topic", "ServiceFunctionsHomeOtherBrands")
            startActivity(intent)
        }
        else if (v == binding.btGetCodeExample)
        {
            val intent = Intent(v.context, HelpViwer::class.java)
            intent.putExtra("Topic", "ActivationHome")
            startActivity(intent)
        }
        else if (v == binding.btWhatsNew)
        {
            val intent = Intent(v.context, HelpViwer::class.java)
            // Unlike the other topics, this key is lower case.
            intent.putExtra("Topic", "whatsnew")
            startActivity(intent)
        }
        else if (v == binding.btWidgetsHelp)
        {
            val intent = Intent(v.context, HelpViwer::class.java)
            intent.putExtra("Topic", "WidgetsHome")
            startActivity(intent)
        }
        else if (v == binding.btBack)
        {
            // Finishing returns to whichever activity started this one.
            finish()
        }

    }
}
