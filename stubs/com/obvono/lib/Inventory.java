/* Stand-in for Google's in-app billing helper (not the real one): the owned items. The stand-in
 * never queries the store, so it hands out no inventory and this one owns nothing. */
package com.obvono.lib;

public class Inventory {
	public boolean hasPurchase(String sku) {
		return false;
	}

	public Purchase getPurchase(String sku) {
		return null;
	}
}
