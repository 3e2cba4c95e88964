package com.obvono.dungeons.util;

/**
 * Standard Base64 text, on one line.
 */
public class Base64 {
	/**
	 * NO_WRAP leaves out the line breaks a plain encoding adds every 76 characters.
	 */
	public static String encode(byte[] source) {
		return android.util.Base64.encodeToString(source, android.util.Base64.NO_WRAP);
	}
}
