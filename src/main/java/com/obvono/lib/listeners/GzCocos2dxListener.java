/*
 * Two no-argument callbacks for the listener that GzBaseJNIActivity.setCocos2dxListener stores.
 */
package com.obvono.lib.listeners;

public interface GzCocos2dxListener {
	public void onShowAd();
	public void onHideAd();
}
