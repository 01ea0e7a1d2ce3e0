/*
 * Converts broadcasts from outside apps into extras under internal names, then forwards them under
 * the app's own action. For the status, GPS, alert and end-alert actions, it tags the intent. It
 * also decodes an alert payload into camera type, distance and speed-limit extras, clears those
 * extras on end-alert, and copies GPS fields. A general broadcast with cmd and ans launches
 * CwgCMDParser in a new task. Every intent is then forwarded, matched or not, and its original
 * action is overwritten.
 */
package com.calrerex.econtool.utils.recievers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Base64;

import com.calrerex.econtool.utils.CwgCMDParser;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import broadcast.ReceiverRegistry;

public final class ThirdPartyAppsReciever extends BroadcastReceiver {

	@Override
	public void onReceive(Context ctx, Intent intent) {
		List<String> packet;
		// Objects.equals tolerates a null action, so such an intent skips both branches and is
		// still forwarded.
		if (Objects.equals(intent.getAction(), "com.ivolk.estrelka.intent.STATUS")
			|| Objects.equals(intent.getAction(), "com.ivolk.estrelka.intent.GPS_INFO")
			|| Objects.equals(intent.getAction(), "com.ivolk.estrelka.intent.ALERT")
			|| Objects.equals(intent.getAction(), "com.ivolk.estrelka.intent.END_ALERT")
		) {
			// These markers are set for all four actions, so consumers can recognise them once the
			// action is replaced.
			intent.putExtra("STRELKA", 0);
			intent.putExtra("active_state", true);
			if (Objects.equals(intent.getAction(), "com.ivolk.estrelka.intent.ALERT")
				&& intent.hasExtra("alert")
			) {
				// This flag is set even when the payload cannot be decoded or parsed, and in that
				// case no camera extras are added.
				intent.putExtra("active_alert", true);
				String alert = intent.getStringExtra("alert");
				// A null extra becomes empty and decodes to zero bytes. Splitting "" gives one
				// field, which fails the size check.
				if (alert == null) alert = "";
				alert = alert.replace("\n", "");
				byte[] tmpData;
				try {
					tmpData = Base64.decode(alert, 0);
				} catch (IllegalArgumentException e) {
					// Malformed Base64 falls back to an empty array instead of throwing, so the
					// intent is still forwarded.
					tmpData = new byte[0];
				}
				byte[] alertKey = "k1W7uS82".getBytes(StandardCharsets.UTF_8);

				// alert payload is XOR-ed with the key
				byte[] decoded = new byte[tmpData.length];
				for (int i = 0, length = tmpData.length; i < length; i++) {
					// The key repeats once i passes its length.
					decoded[i] = (byte) (tmpData[i] ^ alertKey[i % alertKey.length]);
				}
				// split keeps empty trailing fields
				packet = Arrays.asList(new String(decoded, Charset.forName("UTF-8")).split("#", -1));
				// Fields used: 0 type, 1 backshot flag, 3 distance, 4 speed limit; field 2 is
				// never read. For example, "200#1#x#350#60" gives camera type 8, backshot true,
				// distance 350 and speed limit 60.0.
				if (packet.size() >= 5 && hasNumericFields(packet)) {
					int type = Integer.parseInt(packet.get(0));
					int cameraType;
					// map the alert type code to the internal camera type
					switch (type) {
						case 16:
						case 197:
						case 201:
						case 202:
						case 203:
						case 204:
						case 207:
						case 208:
						case 907:
							cameraType = 9;
							break;
						case 68:
						case 194:
						case 198:
							cameraType = 3;
							break;
						case 155:
							cameraType = 12;
							break;
						case 199:
							cameraType = 6;
							break;
						case 200:
							cameraType = 8;
							break;
						case 206:
							cameraType = 7;
							break;
						case 210:
							cameraType = 16;
							break;
						case 211:
							cameraType = 19;
							break;
						case 227:
							cameraType = 2;
							break;
						// These codes give the same result as default, and any unlisted code also
						// becomes type 1.
						case 15:
						case 156:
						case 192:
						default:
							cameraType = 1;
					}
					boolean backshot_control = Integer.parseInt(packet.get(1)) == 1;
					double speed_limit = Double.parseDouble(packet.get(4));
					// Distance must be an integer, so "350.5" fails hasNumericFields and no camera
					// extras are set.
					int cam_distance = Integer.parseInt(packet.get(3));
					intent.putExtra("camera_type", cameraType);
					intent.putExtra("backshot_control", backshot_control);
					intent.putExtra("speed_limit", speed_limit);
					intent.putExtra("distance", cam_distance);
				}
			}
			// Resets every camera extra, so consumers do not keep showing the previous alert.
			if (Objects.equals(intent.getAction(), "com.ivolk.estrelka.intent.END_ALERT")) {
				intent.putExtra("active_alert", false);
				intent.putExtra("camera_type", 0);
				intent.putExtra("backshot_control", false);
				intent.putExtra("speed_limit", 0.0d);
				intent.putExtra("distance", 0);
			}
			if (Objects.equals(intent.getAction(), "com.ivolk.estrelka.intent.GPS_INFO")
				&& intent.hasExtra("speed")
				&& intent.hasExtra("accuracy")
				&& intent.hasExtra("status")
			) {
				intent.putExtra("hor_accuracy", intent.getFloatExtra("accuracy", 0.0f));
				// Speed is read as an int and widened, so a speed sent under another type reads as
				// the default 0.
				intent.putExtra("current_speed", (double) intent.getIntExtra("speed", 0));
				// Any status other than 2 marks the location as lost.
				intent.putExtra("location_lost", intent.getIntExtra("status", 0) != 2);
			}
		}

		if (Objects.equals(intent.getAction(), "out.carwebguru.general")
			&& intent.hasExtra("cmd")
			&& intent.hasExtra("ans")
		) {
			int cmd = intent.getIntExtra("cmd", 0);
			int ans = intent.getIntExtra("ans", 0);
			String ds = intent.getStringExtra("ds");
			// A missing ds becomes an empty string, and a missing di becomes 0.
			if (ds == null) ds = "";
			int di = intent.getIntExtra("di", 0);

			Intent carwebguruIntent = new Intent(ctx, CwgCMDParser.class);
			carwebguruIntent.putExtra("extra_cmd", cmd);
			carwebguruIntent.putExtra("extra_ans", ans);
			carwebguruIntent.putExtra("extra_ds", ds);
			carwebguruIntent.putExtra("extra_di", di);
			// An activity started from a receiver context needs FLAG_ACTIVITY_NEW_TASK.
			carwebguruIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			ctx.startActivity(carwebguruIntent);
		}

		// The overwrite must come last because each check above reads the original action.
		intent.setAction("com.calrerex.econtool");
		ReceiverRegistry.send(ctx, intent);
	}

	/**
	 * Checks exactly the fields that onReceive parses, so those parse calls cannot throw. The
	 * caller must confirm five fields first, because get(4) would otherwise fail.
	 */
	private static boolean hasNumericFields(List<String> packet) {
		try {
			Integer.parseInt(packet.get(0));
			Integer.parseInt(packet.get(1));
			Integer.parseInt(packet.get(3));
			Double.parseDouble(packet.get(4));
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}
}
