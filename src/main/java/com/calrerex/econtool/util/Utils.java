/*
 * Static helpers for comparing byte arrays, converting between signed bytes and 0–255 ints,
 * formatting bytes as uppercase hex, and a shared colour table.
 */
package com.calrerex.econtool.util;

import java.util.Locale;

public class Utils {

	/**
	 * Returns true only when both arrays are non-null, equal in length and equal element by
	 * element; two empty arrays count as equal.
	 */
	public static boolean EqualBytes(byte[] InData, byte[] Bytes) {
		boolean eq = false;

		if ((InData != null) & (Bytes != null))
			if (InData.length == Bytes.length) {
				for (int i = 0; i < InData.length; i++)
					if (InData[i] != Bytes[i])
						return eq;
				eq = true;
			}
		return eq;
	}

	// unsigned value of a byte
	public static int BtoI(byte B) {
		// For example -1 gives 255 and 127 stays 127.
		return (B < 0) ? B + 256 : B;
	}

	// values above 255 give 0
	public static byte ItoB(int I) {
		byte B = 0;
		// Negative inputs also take this branch and wrap when cast: -129 becomes 127.
		if ((I <= 127))
			B = (byte) I;
		else if ((I >= 128) & (I <= 255))
			B = (byte) (I - 256);
		return B;
	}

	/**
	 * Indexed by spinner position in WidgetSettingsActivity.
	 */
	public static int[] Colors = { -16777216, -1, -16711681,
			-16776961, -65281, -8355712, -16744448, -16711936,
			-8388608, -16777088, -8355840, -8388480, -65536,
			-4144960, -2968436, -256 };

	public static String ByteToHexStr(byte B) {
		String str = String.format("%02x", 0xFF & B);
		return str.toUpperCase(Locale.ROOT);
	}
	
	public static String byteArrayToHexStr(byte[] bytes){

	    // Each byte takes two hex digits plus a trailing space, so {10, -1} yields "0A FF "; a
	    // null array throws NullPointerException.
	    StringBuilder sb = new StringBuilder(bytes.length * 3);
	    for(byte b: bytes)
	        sb.append(String.format("%02x", 0xFF & b) + " ");
	    return sb.toString().toUpperCase(Locale.ROOT);
	    
	}
	
	
}
