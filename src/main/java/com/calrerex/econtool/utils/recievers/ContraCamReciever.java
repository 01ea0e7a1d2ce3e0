/*
 * Replaces the action of any broadcast it receives with the app's own action and passes the same
 * intent to ReceiverRegistry.send.
 */
package com.calrerex.econtool.utils.recievers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import broadcast.ReceiverRegistry;

public final class ContraCamReciever extends BroadcastReceiver {

	@Override
	public void onReceive(Context ctx, Intent intent) {
		intent.setAction("com.calrerex.econtool");
		ReceiverRegistry.send(ctx, intent);
	}
}
