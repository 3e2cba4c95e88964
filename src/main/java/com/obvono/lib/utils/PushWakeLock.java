package com.obvono.lib.utils;

import android.content.Context;
import android.os.PowerManager;

/**
 * Turns the screen on for a push message that arrives while it is off.
 */
public class PushWakeLock {
	private static PowerManager.WakeLock sCpuWakeLock;

	@SuppressWarnings("deprecation")
	public static void acquireWakeLock(Context context) {
		// Acquired only once per process. While the field holds a lock, later calls return at
		// once.
		if (sCpuWakeLock != null) {
			return;
		}
		PowerManager pm = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
		// ACQUIRE_CAUSES_WAKEUP turns the screen on when acquired. ON_AFTER_RELEASE keeps it on a
		// while after release.
		sCpuWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
				| PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "GzLib:PushWakeLock");
		sCpuWakeLock.acquire();
	}
}
