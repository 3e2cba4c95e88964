/* Stand-in for Google's in-app billing helper (not the real one): one bought item, as the store's
 * reply gave it. */
package com.obvono.lib;

public class Purchase {
	final String sku;
	final String originalJson;
	final String signature;

	/**
	 * Takes the sku as given; the library's Purchase parses it from the JSON.
	 */
	Purchase(String sku, String originalJson, String signature) {
		this.sku = sku;
		this.originalJson = originalJson;
		this.signature = signature;
	}
}
