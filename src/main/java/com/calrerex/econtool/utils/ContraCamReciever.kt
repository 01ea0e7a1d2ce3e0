/*
 * Re-sends any intent it receives as an in-app local broadcast under the action
 * com.calrerex.econtool, replacing only the action and keeping its extras.
 */
package com.calrerex.econtool.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import androidx.localbroadcastmanager.content.LocalBroadcastManager

class ContraCamReciever:BroadcastReceiver() {
    override fun onReceive(context:Context, intent: Intent?) {
        intent!!.action = "com.calrerex.econtool"
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
    }
}
