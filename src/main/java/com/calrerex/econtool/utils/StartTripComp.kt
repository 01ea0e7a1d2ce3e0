/*
 * Starts ConnectionService and asks the app to connect through a local broadcast. It then opens
 * SimpleDashBoard and finishes, so only the dashboard stays on screen. The service start is issued
 * before the Connect broadcast.
 */
package com.calrerex.econtool.utils

import android.content.Intent
import android.os.Build
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.calrerex.econtool.R
import com.calrerex.econtool.SimpleDashBoard
import com.calrerex.econtool.connection.ConnectionService

class StartTripComp : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        val serviceIntent = Intent(applicationContext, ConnectionService::class.java)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            startForegroundService(serviceIntent)
        else
            startService(serviceIntent)

        val broadcastIntent = Intent("com.calrerex.econtool")
        broadcastIntent.putExtra("Connect", "")
        // Local broadcasts are not sticky, so only receivers already registered at this moment get
        // the Connect request.
        LocalBroadcastManager.getInstance(this).sendBroadcast(broadcastIntent)
        val tripComp = Intent(applicationContext, SimpleDashBoard::class.java)
        startActivity(tripComp)
        // On Android 15 and later, this applies the opt-out style to the theme before
        // super.onCreate runs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            theme.applyStyle(R.style.OptOutEdgeToEdgeEnforcement, false)
        }
        super.onCreate(savedInstanceState)
        finish()
    }
}
