/*
 * Reacts to three actions, reading its settings through Utils.GetSPref. StartSimpleDashBoard opens
 * SimpleDashBoard when ShowTripCompAfterConnect is set. Boot completion or the ACC delayed
 * power-on broadcast starts ConnectionService when AutoRun is set, and arms an alarm back to this
 * receiver. That alarm delivers SendStartCMD, which posts a local Connect request on
 * com.calrerex.econtool.
 */
package com.calrerex.econtool.utils

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Build
import android.os.SystemClock

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.calrerex.econtool.SimpleDashBoard
import com.calrerex.econtool.connection.ConnectionService

class RunReceiver : BroadcastReceiver() {
    lateinit var sPref: SharedPreferences
    override fun onReceive(context: Context, intent: Intent?) {
        val ut = Utils()
        sPref = ut.GetSPref(context)


            // The intent is asserted non-null here, and the later action checks rely on that.
            if (intent!!.action=="StartSimpleDashBoard")
                if (sPref.getBoolean("ShowTripCompAfterConnect",false)){
                    val tripComp = Intent(context, SimpleDashBoard::class.java)
                    // NEW_TASK is required because a receiver's context is not an activity.
                    tripComp.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    context.startActivity(tripComp)
                }
        if (intent.action == Intent.ACTION_BOOT_COMPLETED||intent.action== "com.my.BROADCAST_ACC_DELAY_POWER_ON"){
            if (sPref.getBoolean("AutoRun", false)) {
                val runIGN = Intent(context, ConnectionService::class.java)
                // From Android O on, a service started from the background must go through
                // startForegroundService.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    context.startForegroundService(runIGN)
                } else {
                    context.startService(runIGN)
                }

                val am = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
                val bIntent = Intent(context, RunReceiver::class.java)
                bIntent.action = "SendStartCMD"
                // The same request code and action give the same PendingIntent each time. The
                // cancel call therefore clears any earlier alarm, leaving one pending.
                val servicePending = PendingIntent.getBroadcast(
                    context, 0, bIntent, PendingIntent.FLAG_IMMUTABLE
                )
                am.cancel(servicePending)
                // Fires 500 ms after now on the elapsed-time clock, waking the device if needed,
                // e.g. elapsedRealtime 10000 gives 10500.
                am[AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 500] =
                    servicePending
            }
        }

        if (intent.action=="SendStartCMD") {
            val broadcastIntent = Intent("com.calrerex.econtool")
            broadcastIntent.putExtra("Connect", "")
            LocalBroadcastManager.getInstance(context).sendBroadcast(broadcastIntent)
        }

    }
}
