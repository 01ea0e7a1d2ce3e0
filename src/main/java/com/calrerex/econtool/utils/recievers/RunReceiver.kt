/*
 * Handles three broadcasts using the settings of the currently selected profile. On boot or the
 * delayed-power-on broadcast, with AutoRun enabled, it starts auto-run and schedules an alarm that
 * redelivers SendStartCMD to this same receiver. That command then broadcasts a connect request
 * through ReceiverRegistry. A StartSimpleDashBoard broadcast opens the dashboard when the profile
 * enables it.
 */
package com.calrerex.econtool.utils.recievers

import android.app.AlarmManager
import android.app.Application
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.os.SystemClock
import com.calrerex.econtool.SimpleDashBoard
import settings.AppSettings
import broadcast.ReceiverRegistry

class RunReceiver : BroadcastReceiver() {


	lateinit var sPref: SharedPreferences

	override fun onReceive(context: Context, intent: Intent?) {
		IntentFilter("com.calrerex.econtool")

		val defaultPreference = context.getSharedPreferences("Profiles", Context.MODE_PRIVATE)
		// A missing ProfileNum falls back to profile 0; for example, index 2 opens
		// "2_profile_prefs".
		val currentProfileIndex: Int = defaultPreference.getInt("ProfileNum", 0)

		sPref =
			context.getSharedPreferences(
				"${currentProfileIndex}_profile_prefs",
				Context.MODE_PRIVATE
			)

		// A null intent throws NullPointerException here, before any action is checked.
		intent!!

		if (intent.action.equals("StartSimpleDashBoard")) {
			if (sPref.getBoolean(
					"ShowTripCompAfterConnect",
					false
				)) {
				val startDashBoard = Intent(context, SimpleDashBoard::class.java)
				// A receiver's Context is not an Activity, so startActivity needs a new task here.
				startDashBoard.flags =
					Intent.FLAG_ACTIVITY_NEW_TASK
				context.startActivity(startDashBoard)
			}
		}


		if (intent.action.equals("android.intent.action.BOOT_COMPLETED") ||
			intent.action.equals("com.my.BROADCAST_ACC_DELAY_POWER_ON")) {
			if (sPref.getBoolean("AutoRun", false)) {


				IntentFilter("com.calrerex.econtool")

				val application = context.applicationContext as Application
				AppSettings.startAutoRun(application, false)
				val manager =
					context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
				val intent = Intent(context, RunReceiver::class.java)
				intent.action = "SendStartCMD"
				val pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE)
				// Removes any earlier alarm with the same request code and intent, so a repeated
				// boot broadcast leaves only one scheduled start.
				manager.cancel(pendingIntent)
				// deliver the start command back to this receiver shortly after boot
				manager.set(
					AlarmManager.ELAPSED_REALTIME_WAKEUP,
					SystemClock.elapsedRealtime() + 500,
					pendingIntent
				)
			}
		}
		if (intent.action.equals("SendStartCMD")){
			val intentSend = Intent("com.calrerex.econtool")
			intentSend.putExtra("Connect", "")
			ReceiverRegistry.sendIntent(context, intentSend)
		}
	}
}
