/*
 * Copies the count, package and class from the starting intent into a BADGE_COUNT_UPDATE
 * broadcast, stamps the time into the ObvonoBadgeAlram preferences, then stops itself.
 */
package com.obvono.worldmightypiggy;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started by the badge alarm: puts the count on the launcher badge and records when, for
 * AlarmBadgeReceiver.BootReceiver.
 */
public class AlarmBadgeService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Intent badge = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
		// A missing badgeCount extra sends 0.
		badge.putExtra("badge_count", intent.getIntExtra("badgeCount", 0));
		badge.putExtra("badge_count_package_name", intent.getStringExtra("pkgName"));
		badge.putExtra("badge_count_class_name", intent.getStringExtra("className"));
		sendBroadcast(badge);

		// Mode 0 is private. commit writes synchronously, so the time is saved before stopSelf.
		getSharedPreferences("ObvonoBadgeAlram", 0).edit()
			.putLong("AddBadgeTime", System.currentTimeMillis()).commit();

		stopSelf();
		return START_NOT_STICKY;
	}
}
