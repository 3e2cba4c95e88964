/* Stand-in for the KT olleh market protection library, not the real one: it always refuses. */
package com.kt.olleh.protection;

import android.content.Context;

public class ProtectionService {
	private ProtectionService() {
	}

	public static ProtectionService getProtection() {
		return new ProtectionService();
	}

	// Always -3, "olleh market not installed": there is no such store here.
	public int verifyApp(Context context) {
		return -3;
	}
}
