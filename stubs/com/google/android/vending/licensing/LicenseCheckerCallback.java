/* Stand-in for Google Play's licensing library, not the real one: the callback LicenseChecker answers. */
package com.google.android.vending.licensing;

public interface LicenseCheckerCallback {
	void allow(int reason);

	void dontAllow(int reason);

	void applicationError(int errorCode);
}
