package com.calrerex.econtool.utils;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;

import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Helpers shared by the screens, the service and the readers. Every message goes through the
 * LocalBroadcastManager with the action "com.calrerex.econtool"; the byte helpers are those of
 * util/Utils.
 */
public class Utils {
	public static final String ET = "com.calrerex.econtool";

	public final Comparator<String> ALPHABETICAL_ORDER = (a, b) -> {
		int res = String.CASE_INSENSITIVE_ORDER.compare(a, b);
		return (res != 0) ? res : a.compareTo(b);
	};

	public IntentFilter getIntFilt() {
		return new IntentFilter(ET);
	}

	// profile prefs: "<ProfileNum>_profile_prefs"
	public SharedPreferences GetSPref(Context ctx) {
		int n = ctx.getSharedPreferences("Profiles", Context.MODE_PRIVATE).getInt("ProfileNum", 0);
		return ctx.getSharedPreferences(n + "_profile_prefs", Context.MODE_PRIVATE);
	}

	// the universal reader's prefs of the profile
	public SharedPreferences getUPRSPref(Context ctx) {
		int n = ctx.getSharedPreferences("Profiles", Context.MODE_PRIVATE).getInt("ProfileNum", 0);
		return ctx.getSharedPreferences(n + "_upr_profile_prefs", Context.MODE_PRIVATE);
	}

	public void sleepms(int ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/*---------------- broadcasts ----------------*/

	private void send(Context ctx, Intent intent) {
		LocalBroadcastManager.getInstance(ctx).sendBroadcast(intent);
	}

	public void SendInfo(Context ctx, String key, String value) {
		send(ctx, new Intent(ET).putExtra(key, value));
	}

	public void SendConnInfo(Context ctx, String info) {
		SendInfo(ctx, "ConnInfo", info);
	}

	public void SendConnOk(Context ctx, String info) {
		SendInfo(ctx, "ConnOK", info);
	}

	public void SendLRNInfo(Context ctx, String info) {
		SendInfo(ctx, "LRNInfo", info);
	}

	// the readers' exchange with the adapter, to the system log
	public void SendLogRecord(Context ctx, String tag, String msg) {
		android.util.Log.d(tag, msg);
	}

	// the command in the extra's name, its second value under cmd + "2nd"
	public void SendBroadcastCMD(Context ctx, String cmd, Object value, Object value2) {
		Intent intent = new Intent(ET);
		putAny(intent, cmd, value);
		putAny(intent, cmd + "2nd", value2);
		send(ctx, intent);
	}

	@SuppressWarnings("unchecked")
	private static void putAny(Intent intent, String key, Object v) {
		if (v instanceof Integer) intent.putExtra(key, (int) (Integer) v);
		else if (v instanceof String) intent.putExtra(key, (String) v);
		else if (v instanceof String[]) intent.putExtra(key, (String[]) v);
		else if (v instanceof Boolean) intent.putExtra(key, (boolean) (Boolean) v);
		else if (v instanceof Float) intent.putExtra(key, (float) (Float) v);
		else if (v instanceof Long) intent.putExtra(key, (long) (Long) v);
		else if (v instanceof float[]) intent.putExtra(key, (float[]) v);
		else if (v instanceof int[]) intent.putExtra(key, (int[]) v);
		else if (v instanceof ArrayList) intent.putExtra(key, (ArrayList<String>) v);
		else if (v instanceof Object[]) intent.putExtra(key, Arrays.copyOf((Object[]) v, ((Object[]) v).length, String[].class));
	}

	/*---------------- bytes and strings ----------------*/

	public int BtoI(byte b) {
		return com.calrerex.econtool.util.Utils.BtoI(b);
	}

	public byte ItoB(int i) {
		return com.calrerex.econtool.util.Utils.ItoB(i);
	}

	public String ByteToHexStr(byte b) {
		return com.calrerex.econtool.util.Utils.ByteToHexStr(b);
	}

	public String byteArrayToHexStr(byte[] bytes) {
		return com.calrerex.econtool.util.Utils.byteArrayToHexStr(bytes);
	}

	// "0A1B" or "0A 1B" -> {0x0A, 0x1B}
	public Byte[] StringToByteArray(String hex) {
		String s = hex.replace(" ", "");
		Byte[] result = new Byte[s.length() / 2];
		for (int i = 0; i < result.length; i++)
			result[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
		return result;
	}

	public float truncVal(float v) {
		return truncVal(v, 2);
	}

	public float truncVal(float v, int digits) {
		double k = Math.pow(10, digits);
		return (float) ((long) (v * k) / k);
	}

	// "a; b; c" -> [a, b, c]
	public ArrayList<String> strToArrList(String str) {
		ArrayList<String> list = new ArrayList<>();
		if (str == null || str.isEmpty()) return list;
		list.addAll(Arrays.asList(str.split("; ")));
		return list;
	}

	public String arrListToStr(List<String> list) {
		return String.join("; ", list);
	}

	// drops the leading "; " of a list built as "; a; b"
	public String strTerminate(String str) {
		return str.startsWith("; ") ? str.substring(2) : str;
	}

	public String MSToTime(long ms) {
		long s = ms / 1000;
		return String.format(Locale.ROOT, "%02d:%02d:%02d", s / 3600, (s / 60) % 60, s % 60);
	}

	public byte[] FloatsToBytes(float[] values) {
		ByteBuffer buf = ByteBuffer.allocate(values.length * 4);
		for (float f : values) buf.putFloat(f);
		return buf.array();
	}

	public byte[] AddArray(byte[] a, byte[] b) {
		byte[] result = Arrays.copyOf(a, a.length + b.length);
		System.arraycopy(b, 0, result, a.length, b.length);
		return result;
	}

	// Nissan AT/CVT fluid temperature sensor: volts -> degrees C, linear between the points
	private static final float[] ATF_VOLTS = {3.3f, 2.7f, 2.0f, 1.5f, 1.0f, 0.5f};
	private static final float[] ATF_TEMPS = {-20f, 0f, 20f, 50f, 80f, 120f};

	public float voltageToATCVTTemp(float volts) {
		int i = 1;
		while (i < ATF_VOLTS.length - 1 && volts < ATF_VOLTS[i]) i++;
		float k = (volts - ATF_VOLTS[i - 1]) / (ATF_VOLTS[i] - ATF_VOLTS[i - 1]);
		return ATF_TEMPS[i - 1] + k * (ATF_TEMPS[i] - ATF_TEMPS[i - 1]);
	}

	/*---------------- prefs ----------------*/

	public void putObject(SharedPreferences.Editor editor, String key, Object v) {
		if (v instanceof Boolean) editor.putBoolean(key, (Boolean) v);
		else if (v instanceof Float) editor.putFloat(key, (Float) v);
		else if (v instanceof Integer) editor.putInt(key, (Integer) v);
		else if (v instanceof Long) editor.putLong(key, (Long) v);
		else if (v instanceof Set) {
			@SuppressWarnings("unchecked") Set<String> set = (Set<String>) v;
			editor.putStringSet(key, set);
		} else if (v != null) editor.putString(key, v.toString());
	}

	// what a reader learns of the car, asked again at the next connection
	public void removeECUInfo(Context ctx) {
		SharedPreferences.Editor e = GetSPref(ctx).edit();
		for (String key : new String[]{"SupportedPids", "EnabledPids", "SupportedAT", "SupportedLearnings",
				"SupportedCorrections", "ECUSerialNum", "MaxPids", "ECUs", "OBD2Support", "pidsV5Support"})
			e.remove(key);
		e.commit();
		getUPRSPref(ctx).edit().clear().commit();
	}

	// the trip computer's settings back to their defaults, in every profile or in the current one
	public void restoreDefTripComSettings(Context ctx, boolean allProfiles) {
		int cur = ctx.getSharedPreferences("Profiles", Context.MODE_PRIVATE).getInt("ProfileNum", 0);
		for (int n = 0; n < 10; n++) {
			if (!allProfiles && n != cur) continue;
			ctx.getSharedPreferences(n + "_profile_prefs", Context.MODE_PRIVATE).edit()
					.putFloat("LPrice", 50.0f).putFloat("kFC", 1.0f).putBoolean("byMaf", false)
					.putFloat("fThrtlMax", 0.0f).putFloat("kSPD", 1.0f).commit();
		}
		ctx.getSharedPreferences("TC_DEFAULT", Context.MODE_PRIVATE).edit().putBoolean("Restored", true).commit();
	}

	/*---------------- licence ----------------*/

	// An activation code is checked by an algorithm that is not part of this code: every stored
	// code is refused and its module stays locked.
	public boolean checkPassword(Context ctx, String module) {
		SharedPreferences pm = ctx.getSharedPreferences("PaidModules", Context.MODE_PRIVATE);
		if (!pm.getString(module + "Password", "").isEmpty())
			pm.edit().remove(module + "Password").putBoolean(module, false).commit();
		return false;
	}

	/*---------------- files ----------------*/

	public File copyFileFromAssets(Context ctx, String name, String assetDir, String destDir, String destName, boolean overwrite) {
		File dest = new File(destDir, destName);
		if (dest.exists() && !overwrite) return dest;
		dest.getParentFile().mkdirs();
		try (InputStream in = ctx.getAssets().open(assetDir + name); OutputStream out = new FileOutputStream(dest)) {
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dest;
	}

	private Uri uriOf(Context ctx, File file) {
		return FileProvider.getUriForFile(ctx, "com.calrerex.econtool.provider", file);
	}

	public void openFileInOtherApp(Context ctx, File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(uriOf(ctx, file), "text/plain")
				.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
		ctx.startActivity(Intent.createChooser(intent, file.getName()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}

	public void sendEmail(Context ctx, String to, String subject, String body) {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + to))
				.putExtra(Intent.EXTRA_SUBJECT, subject).putExtra(Intent.EXTRA_TEXT, body)
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ctx.startActivity(Intent.createChooser(intent, subject).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}

	// the file is given, or found by its name in the app's folder
	public void sendEmailWithAttachment(Context ctx, String to, String subject, String body, String fileName, String folder, File file) {
		File f = (file != null && file.exists()) ? file : new File(ctx.getExternalFilesDir(null) + "/" + folder, fileName);
		Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain")
				.putExtra(Intent.EXTRA_EMAIL, new String[]{to}).putExtra(Intent.EXTRA_SUBJECT, subject)
				.putExtra(Intent.EXTRA_TEXT, body).putExtra(Intent.EXTRA_STREAM, uriOf(ctx, f))
				.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
		ctx.startActivity(Intent.createChooser(intent, subject).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}
}
