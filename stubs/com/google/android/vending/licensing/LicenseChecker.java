/* Stand-in for Google Play's licensing library, not the real one: it always refuses. */
package com.google.android.vending.licensing;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class LicenseChecker {
	// The reason passed to dontAllow; the stand-in's own value.
	private static final int REFUSED = 1;

	/**
	 * Ignores its arguments; the library's checker decodes the public key here.
	 */
	public LicenseChecker(Context context, Policy policy, String publicKey) {
	}

	// Always answers dontAllow(1), posted to the main looper.
	public void checkAccess(final LicenseCheckerCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				callback.dontAllow(REFUSED);
			}
		});
	}
}
