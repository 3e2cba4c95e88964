/* Stand-in for the SKT carrier billing library (not the real one): one bought item. */
package com.feelingk.iap.net;

public class ItemAuth {
	public String pId;
}
