package com.obvono.lib.controls;

import com.obvono.lib.listeners.GzCocos2dxListener;

/**
 * A GzBaseActivity of a game whose native side gets the library's results.
 */
public class GzBaseJNIActivity extends GzBaseActivity {
	/**
	 * Stays null until setCocos2dxListener is called.
	 */
	protected GzCocos2dxListener mCocos2dxListener;

	public void setCocos2dxListener(GzCocos2dxListener listener) {
		mCocos2dxListener = listener;
	}

	/* Gives the game the URL of the uploaded profile image. */
	protected static native void nativeEditProfileImage(String url);
}
