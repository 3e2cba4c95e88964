/* Stand-in for Google Play's licensing library, not the real one: an empty marker for the policy LicenseChecker takes. */
package com.google.android.vending.licensing;

public interface Policy {
}
