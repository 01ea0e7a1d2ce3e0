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
				"SupportedCorrections", "ECUSerialNum", "MaxPids", "ECUs", "pidsV5Support"})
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
	// code is refused and removed; the module's flag is left to the purchase query.
	public boolean checkPassword(Context ctx, String module) {
		SharedPreferences pm = ctx.getSharedPreferences("PaidModules", Context.MODE_PRIVATE);
		if (!pm.getString(module + "Password", "").isEmpty())
			pm.edit().remove(module + "Password").commit();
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

	/*---------------- fault codes ----------------*/

	// The readers' fault-code replies -> "code description" lines. cmds[i] is the request (text
	// after "|" is only a tag), answers[i] its reply as hex text; type picks the reply family and
	// the dtc_codes_* arrays that hold the descriptions. An unknown code shows as itself, no code
	// at all as NoOBDErrors; misfire/knock counters come last as one "Cyl 1: n" block.
	public String[] getDTCS(String[] cmds, String[] answers, String type, Context app) {
		android.content.res.Resources res = app.getResources();
		int[] tables;
		switch (type) {
			case "Nissan_OBD":
				tables = new int[]{
						com.calrerex.econtool.R.array.dtc_codes_Nissan_OBD_P_0,
						com.calrerex.econtool.R.array.dtc_codes_Nissan_OBD_P_1,
						com.calrerex.econtool.R.array.dtc_codes_Nissan_OBD_P_2,
						com.calrerex.econtool.R.array.dtc_codes_Nissan_OBD_P_3,
						com.calrerex.econtool.R.array.dtc_codes_Nissan_OBD_P_4,
						com.calrerex.econtool.R.array.dtc_codes_Nissan_OBD_P_5,
						com.calrerex.econtool.R.array.dtc_codes_Nissan_OBD_P_6,
						com.calrerex.econtool.R.array.dtc_codes_Nissan_OBD_P_7,
						com.calrerex.econtool.R.array.dtc_codes_Nissan_OBD_P_8,
						com.calrerex.econtool.R.array.dtc_codes_Nissan_OBD_P_9,
						com.calrerex.econtool.R.array.dtc_codes_Nissan_OBD_P_10,
						com.calrerex.econtool.R.array.dtc_codes_Nissan_OBD_P_11,
						com.calrerex.econtool.R.array.dtc_codes_Nissan_OBD_P_12,
						com.calrerex.econtool.R.array.dtc_codes_Nissan_OBD_P_13,
						com.calrerex.econtool.R.array.dtc_codes_Nissan_OBD_P_14,
						com.calrerex.econtool.R.array.dtc_codes_Nissan_OBD_B,
						com.calrerex.econtool.R.array.dtc_codes_Nissan_OBD_C};
				break;
			case "Toyota_OBD":
				tables = new int[]{
						com.calrerex.econtool.R.array.dtc_codes_Toyota_OBD_0,
						com.calrerex.econtool.R.array.dtc_codes_Toyota_OBD_1,
						com.calrerex.econtool.R.array.dtc_codes_Toyota_OBD_2,
						com.calrerex.econtool.R.array.dtc_codes_Toyota_OBD_3,
						com.calrerex.econtool.R.array.dtc_codes_Toyota_OBD_4};
				break;
			case "VAZ_V1": tables = new int[]{com.calrerex.econtool.R.array.dtc_codes_vaz_v1}; break;
			case "Nissan_NC1_ENGINE": tables = new int[]{com.calrerex.econtool.R.array.dtc_codes_nc1}; break;
			case "Nissan_NC1_AT": tables = new int[]{com.calrerex.econtool.R.array.dtc_codes_nc1_at}; break;
			case "Nissan_NC1_CVT": tables = new int[]{com.calrerex.econtool.R.array.dtc_codes_nc1_cvt}; break;
			case "Nissan_NC1_CVT_V5": tables = new int[]{com.calrerex.econtool.R.array.dtc_codes_nc1_cvt_v5}; break;
			case "Nissan_NC1_SRS": tables = new int[]{com.calrerex.econtool.R.array.dtc_codes_nc1_srs}; break;
			case "Nissan_NC1_ABS_V1": tables = new int[]{com.calrerex.econtool.R.array.dtc_codes_nc1_abs_v1}; break;
			case "Nissan_NC1_ABS_V23": tables = new int[]{com.calrerex.econtool.R.array.dtc_codes_nc1_abs_v2_v3}; break;
			default: tables = new int[0];
		}
		boolean consult = type.startsWith("Nissan_NC1");
		ArrayList<String> lines = new ArrayList<>();
		ArrayList<String> counters = new ArrayList<>();
		for (int i = 0; i < cmds.length; i++) {
			String req = cmds[i] == null ? "" : cmds[i];
			if (req.contains("|")) req = req.substring(0, req.indexOf("|"));
			String ans = (i < answers.length && answers[i] != null) ? answers[i] : "";
			ans = ans.replace(" ", "").replace("\r", "").replace("\n", "").replace(">", "").toUpperCase(Locale.ROOT);
			if (req.equals("MisfireCounters") || req.equals("KnockCounters")) {
				String block = dtcCounters(ans);
				if (!block.isEmpty()) counters.add(block);
				continue;
			}
			for (String code : consult ? consultDTCs(req, ans) : obdDTCs(req, ans)) {
				String line = code;
				// as Nissan_NC2.getDTCs_NC2: the last entry that starts with the code wins
				for (int t : tables)
					for (String entry : res.getStringArray(t))
						if (entry.startsWith(code + " ")) line = entry;
				if (!lines.contains(line)) lines.add(line);
			}
		}
		if (lines.isEmpty()) lines.add(res.getString(com.calrerex.econtool.R.string.NoOBDErrors));
		lines.addAll(counters);
		return lines.toArray(new String[0]);
	}

	// Positive reply = request's service + 0x40 ("A330" -> "E3", "190228" -> "59", "03" -> "43").
	// E3/E2/57/58: count, then code(2)+status; 53: count, then code(2); 43/47/4A: count on CAN (odd
	// length), three padded codes on K-line; 59 02: mask, then code(2)+type+status; 61xx: codes(2).
	private ArrayList<String> obdDTCs(String req, String ans) {
		ArrayList<String> list = new ArrayList<>();
		int sid;
		try {
			sid = Integer.parseInt(req.substring(0, 2), 16);
		} catch (RuntimeException e) {
			return list;
		}
		String hdr = String.format(Locale.ROOT, "%02X", (sid + 0x40) & 0xFF);
		if (ans.contains("|")) ans = ans.substring(0, ans.indexOf("|"));
		int p = ans.indexOf(hdr);
		while (p > 0 && p % 2 != 0) p = ans.indexOf(hdr, p + 1);
		if (p < 0) return list;
		int[] b = hexBytes(ans.substring(p + 2));
		if (b.length == 0) return list;
		int start = 1, size = 3, count = b[0];
		switch (hdr) {
			case "59": start = 2; size = 4; count = (b.length - 2) / 4; break;
			case "61": size = 2; count = (b.length - 1) / 2; break;
			case "53": size = 2; break;
			case "43": case "47": case "4A":
				size = 2;
				if (b.length % 2 == 0) { start = 0; count = b.length / 2; }
				break;
		}
		for (int k = 0; k < count && start + k * size + 1 < b.length; k++) {
			int hi = b[start + k * size], lo = b[start + k * size + 1];
			if (hi == 0 && lo == 0) continue;
			// top two bits: P, C, B, U; e.g. 01 23 -> P0123, 41 23 -> C0123
			list.add("PCBU".charAt(hi >> 6) + String.format(Locale.ROOT, "%d%X%02X", (hi >> 4) & 3, hi & 0xF, lo));
		}
		return list;
	}

	// Consult-I: the echo of the request (one byte less than it), then "FF" + n + n data bytes.
	// D1: pairs of code + starts since it was seen; 5Axx: one code per byte. 55 = no malfunction.
	private ArrayList<String> consultDTCs(String req, String ans) {
		ArrayList<String> list = new ArrayList<>();
		int[] b = hexBytes(ans);
		int p = Math.max(req.length() / 2 - 1, 0);
		while (p < b.length && b[p] != 0xFF) p++;
		if (p + 1 >= b.length) return list;
		int end = Math.min(b.length, p + 2 + b[p + 1]);
		for (int k = p + 2; k < end; k += req.startsWith("D1") ? 2 : 1) {
			if (b[k] == 0x55 || b[k] == 0x00 || b[k] == 0xFF) continue;
			list.add(String.format(Locale.ROOT, "%02X", b[k]));
		}
		return list;
	}

	// "|"-joined counter replies: mode 6 "46A1..|46A2..|..|46A9.." (A1 = all cylinders, value after
	// TID and unit) or "622841xxxx|...|622846xxxx" / "62FD7Axxxx|..." (value after the id).
	private String dtcCounters(String ans) {
		String[] fields = ans.split("\\|");
		boolean mode6 = fields.length == 9;
		StringBuilder sb = new StringBuilder();
		for (int j = mode6 ? 1 : 0; j < fields.length; j++) {
			int p = fields[j].indexOf(mode6 ? "46" : "62");
			if (p < 0) continue;
			int[] b = hexBytes(fields[j].substring(p + 2));
			int v = mode6 ? 3 : 2;
			if (b.length < v + 2) continue;
			if (sb.length() > 0) sb.append("\n");
			sb.append("Cyl ").append(mode6 ? j : j + 1).append(": ").append(b[v] * 256 + b[v + 1]);
		}
		return sb.toString();
	}

	// hex text up to its first non-hex character -> unsigned bytes
	private int[] hexBytes(String s) {
		int n = 0;
		while (n < s.length() && Character.digit(s.charAt(n), 16) >= 0) n++;
		int[] b = new int[n / 2];
		for (int i = 0; i < b.length; i++) b[i] = Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
		return b;
	}
}
