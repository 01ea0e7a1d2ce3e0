/*
 * A settings screen that turns on integration with a separately installed companion app and picks
 * a speed-over-limit option, both stored in shared preferences. On each resume it scans the
 * installed packages for one of several accepted package names at a high enough version code. It
 * records a match under CCPACKAGE and sets ccInstalled, which btClicks then uses to allow or
 * refuse the integration switch. A local receiver, registered only between onResume and onPause,
 * marks the started checkbox when the companion reports activity. The test button launches the
 * recorded package's start activity and, 2.5 seconds later, broadcasts a focus request to it.
 */
package com.calrerex.econtool.settings

import android.app.AlertDialog
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.calrerex.econtool.R
import com.calrerex.econtool.databinding.ActivityCcintegrationBinding
import com.calrerex.econtool.utils.EconToolApp
import com.calrerex.econtool.utils.Utils
import androidx.core.content.pm.PackageInfoCompat

class CCIntegration : AppCompatActivity()
{
    /**
     * Assigned in onCreate; the receiver and click handlers read it, so they must not run before
     * onCreate.
     */
    private lateinit var binding : ActivityCcintegrationBinding
    /**
     * Only ever set to true in onResume and never reset, so it stays true for this activity
     * instance even if the package is later removed.
     */
    private var ccInstalled = false
    lateinit var sPref : SharedPreferences
    /**
     * A single instance, so the same object registered in onResume can be unregistered in onPause.
     */
    private val brETR = BRETReceiver()

    inner class BRETReceiver : BroadcastReceiver()
    {
        override fun onReceive(context : Context, intent : Intent)
            {
            // Only the extra's presence is checked, not its value, so even a false value marks the
            // box; nothing here ever unchecks it.
            if (intent.hasExtra("active_state"))
            {
                binding.cbCCStarted.background.colorFilter =
                    BlendModeColorFilterCompat.createBlendModeColorFilterCompat(
                        Color.GREEN, BlendModeCompat.SRC_ATOP
                    )
                binding.cbCCStarted.isChecked = true
            }
        }
    }

    override fun onCreate(savedInstanceState : Bundle?)
    {
        val util = Utils()
        sPref = util.GetSPref(applicationContext)
        // The orientation and the opt-out style are applied before super.onCreate and inflation,
        // so they are in place when the layout is built.
        requestedOrientation = sPref.getInt("MainOrientation",SCREEN_ORIENTATION_PORTRAIT)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM)
        {
            @Suppress("DEPRECATION")
            theme.applyStyle(R.style.OptOutEdgeToEdgeEnforcement, false)
        }
        super.onCreate(savedInstanceState)
        binding = ActivityCcintegrationBinding.inflate(layoutInflater)
        val view = binding.root
        setContentView(view)
    }

    override fun onResume()
    {
        // Read again on every resume, so an orientation saved while this screen was paused takes
        // effect on return.
        requestedOrientation = sPref.getInt( "MainOrientation", SCREEN_ORIENTATION_PORTRAIT )
        Utils().SendBroadcastCMD(application, "ETVisible",1,0)
        super.onResume()
        try
        {
            // Look for an installed app version that supports the integration
            val apps = packageManager.getInstalledPackages( 1)
            // Each accepted package with a version code of at least 3953 overwrites CCPACKAGE. If
            // two are installed, whichever comes later in the returned list is stored.
            for( i in apps.indices )
            {
                if(apps[i].packageName.isNotEmpty() &&  apps[i].packageName == "com.mybedy.antiradar")
                {
                    if(PackageInfoCompat.getLongVersionCode(apps[i]) >= 3953)
                    {
                        sPref.edit().putString("CCPACKAGE","com.mybedy.antiradar").apply()
                        ccInstalled = true
                    }
                }
                if(apps[i].packageName.isNotEmpty() &&  apps[i].packageName == "com.mybedy.antiradar.rustore")
                {
                    if(PackageInfoCompat.getLongVersionCode(apps[i]) >= 3953)
                    {
                        sPref.edit().putString("CCPACKAGE","com.mybedy.antiradar.rustore").apply()
                        ccInstalled = true
                    }
                }
                if(apps[i].packageName.isNotEmpty() &&  apps[i].packageName == "com.mybedy.antiradar.pro")
                {
                    if(PackageInfoCompat.getLongVersionCode(apps[i]) >= 3953)
                    {
                        sPref.edit().putString("CCPACKAGE","com.mybedy.antiradar.pro").apply()
                        ccInstalled = true
                    }
                }
                if(apps[i].packageName.isNotEmpty() &&  apps[i].packageName == "com.mybedy.antiradar.huawei")
                {
                    if(PackageInfoCompat.getLongVersionCode(apps[i]) >= 3953)
                    {
                        sPref.edit().putString("CCPACKAGE","com.mybedy.antiradar.huawei").apply()
                        ccInstalled = true
                    }
                }
                if(apps[i].packageName.isNotEmpty() &&  apps[i].packageName == "com.mybedy.antiradar.xiaomi")
                {
                    if(PackageInfoCompat.getLongVersionCode(apps[i]) >= 3953)
                    {
                        sPref.edit().putString("CCPACKAGE","com.mybedy.antiradar.xiaomi").apply()
                        ccInstalled = true
                    }
                }
            }
        }
        catch (_ : Exception) 
        {
        }
        // Restores the saved switch state; the options panel is shown only while the switch is on.
        binding.swCCIntegration.isChecked = sPref.getBoolean("CCIntegration", false)
        binding.llCCOptions.visibility = if(binding.swCCIntegration.isChecked) View.VISIBLE else View.GONE
        // The spinner choice is stored as a position index, with 0 when nothing is saved.
        binding.spSPDOverLimit.setSelection(sPref.getInt("CCSpeedLimit",0))
        val intentFilter = IntentFilter( "com.calrerex.econtool" )
        // Paired with the unregister in onPause, so the receiver is never registered twice.
        LocalBroadcastManager.getInstance(this).registerReceiver( brETR, intentFilter)
    }

    override fun onPause()
    {
        super.onPause()
        LocalBroadcastManager.getInstance(this).unregisterReceiver(brETR)
    }

    fun btClicks(v : View)
    {
        // Save writes both values and closes the screen; leaving any other way keeps the
        // previously stored values.
        if(v == binding.btSave)
        {
            sPref.edit().putBoolean("CCIntegration", binding.swCCIntegration.isChecked).apply()
            sPref.edit().putInt("CCSpeedLimit",binding.spSPDOverLimit.selectedItemPosition).apply()
            finish()
        }
        else if(v == binding.swCCIntegration)
        {
            // The switch has already toggled by the time of the click, so this branch either
            // accepts the new state or turns it back off.
            if(ccInstalled)
            {
                binding.llCCOptions.visibility = if(binding.swCCIntegration.isChecked) View.VISIBLE else View.GONE
            }
            else
            {
                // Forced off so integration cannot be saved as enabled while no supported package
                // was detected.
                binding.swCCIntegration.isChecked = false
                binding.llCCOptions.visibility = View.GONE
                val alert = AlertDialog.Builder(this)
                alert.setTitle(R.string.InstallCC)
                alert.setMessage(R.string.CCNotInstalled)
                var linkToCC = "https://play.google.com/store/apps/details?id=com.mybedy.antiradar"
                if((application as EconToolApp).ruLanguage)
                {
                    linkToCC = "https://play.google.com/store/apps/details?id=com.mybedy.antiradar"
                }
                alert.setNegativeButton(R.string.InstallCC) {
                        _,_->
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(linkToCC)))
                }
                alert.setPositiveButton("Ok") {_, _ ->
                    return@setPositiveButton
                }
                alert.show()
            }
        }
        else if( v == binding.btTestCCStart )
        {
            // Stores the switch state before the test, so it persists even if the user leaves
            // without pressing Save.
            sPref.edit().putBoolean("CCIntegration", binding.swCCIntegration.isChecked).apply()
            val ccPackageName =
                sPref.getString( "CCPACKAGE", "com.mybedy.antiradar");
            intent.component = ComponentName(ccPackageName.toString(),
                    "com.mybedy.antiradar.StartServiceActivity")
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
             try
            {
                startActivity( intent )
                // On success, only the package name is shown; on failure, the exception message is
                // appended on a new line.
                binding.tvCCError.text =  ccPackageName.toString()
            }
            catch (ex : Exception)
            {
                binding.tvCCError.text =  ccPackageName.toString() + "\n" + ex.message
            }
            // Give the started app time to come up before asking it for focus
            Thread {
                // Runs on a plain background thread, so the 2.5 second wait does not block the
                // main thread.
                Thread.sleep( 2500 )
                val intent3 = Intent( "com.calrerex.econtool.RADAR_BROAD" )
                // The broadcast is limited to the chosen package and sent through the Context
                // rather than LocalBroadcastManager, because it is aimed at another app.
                intent3.`package` = ccPackageName.toString()
                intent3.putExtra( "econ_tool_package", "com.calrerex.econtool")
                intent3.putExtra( "econ_tool_focus", true )
                sendBroadcast( intent3 )
            }.start()
        }
     }
}
