/* Stand-in for the SKT carrier billing library (not the real one): its Base64 helper, handing on to
 * the platform's android.util.Base64. */
package com.feelingk.iap;

import java.nio.charset.StandardCharsets;

public class Base64 {
	public static String encodeString(String s) {
		return android.util.Base64.encodeToString(s.getBytes(StandardCharsets.UTF_8), android.util.Base64.NO_WRAP);
	}
}
