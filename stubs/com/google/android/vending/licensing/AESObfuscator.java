/* Stand-in for Google Play's licensing library, not the real one: an obfuscator that keeps nothing. */
package com.google.android.vending.licensing;

public class AESObfuscator implements Obfuscator {
	/**
	 * Ignores its arguments; the library's class derives its AES key from them.
	 */
	public AESObfuscator(byte[] salt, String packageName, String deviceId) {
	}
}
