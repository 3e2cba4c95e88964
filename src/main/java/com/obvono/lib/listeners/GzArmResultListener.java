package com.obvono.lib.listeners;

/**
 * Told a store's licence check result.
 */
public interface GzArmResultListener {
	public void onGetResult(int netState, int resCode, String message);
}
