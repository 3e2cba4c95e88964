/* Stand-in for Google Play's licensing library, not the real one: a policy that keeps nothing. */
package com.google.android.vending.licensing;

import android.content.Context;

public class ServerManagedPolicy implements Policy {
	/**
	 * Ignores both arguments; the library's policy caches responses in preferences.
	 */
	public ServerManagedPolicy(Context context, Obfuscator obfuscator) {
	}
}
