package com.obvono.lib.listeners;

/**
 * Gets a push message in the app: applicationStatus 0 when the app is in front, 1 when paused.
 */
public interface GzGCMListener {
	/**
	 * GzBaseActivity implements this with an empty body, and screens override it.
	 */
	public void onGetGCMInApp(int applicationStatus, String PushMessage);
}
