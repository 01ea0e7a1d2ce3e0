/*
 * Starts ConnectionService, using a foreground start from Android O on, and then closes without
 * showing anything.
 */
package com.calrerex.econtool.utils

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle

import com.calrerex.econtool.connection.ConnectionService

class SilentStart : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        val serviceIntent = Intent(applicationContext, ConnectionService::class.java)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            startForegroundService(serviceIntent)
        else
            startService(serviceIntent)
        // finish is called before super.onCreate, so the activity never displays a window.
        finish()
        super.onCreate(savedInstanceState)
    }
}
