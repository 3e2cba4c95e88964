/*
 * Runs once per start. It reads the message, icon name and main class from GzPrefData and builds a
 * notification titled with the app_name string. It posts the notification under a fixed id and
 * stops itself. Because the id is fixed, a later alarm replaces the earlier notification instead
 * of adding another.
 */
package com.obvono.lib.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

/**
 * Started by the alarm that GzUtil.AlarmServiceOn sets: shows the stored message, in Korean or
 * English by the player's language, as a notification whose tap opens the main class.
 */
public class MyAlarmService extends Service {
	final int NOTI_ID = 2115638;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	@SuppressWarnings("deprecation")
	public int onStartCommand(Intent intent, int flags, int startId) {
		GzPrefData _pref = GzPrefData.getGzPreference(this);
		GzAppData _appData = GzAppData.getGzBasicData(this);

		String msg;
		// Any language other than ko takes the English text. A stored message that is missing
		// gives an empty text.
		if (_appData.getLanguage().equals("ko")) {
			msg = _pref.getString(GzData.GZ_NOTI_MSG_KO, "");
		} else {
			msg = _pref.getString(GzData.GZ_NOTI_MSG_EN, "");
		}
		// The icon name defaults to "icon"; getResId gives 0 when no drawable of that name exists.
		int icon_id = _appData.getResId(_pref.getString(GzData.GZ_ICON_NAME, "icon"), "drawable");
		String title = getString(_appData.getResId("app_name", "string"));

		Intent main = new Intent();
		main.setComponent(new ComponentName(getPackageName(), _pref.getString(GzData.GZ_MAIN_CLASS, null)));
		// With request code 0 and FLAG_UPDATE_CURRENT, every run reuses one PendingIntent and
		// updates it.
		PendingIntent content = PendingIntent.getActivity(this, 0, main, PendingIntent.FLAG_UPDATE_CURRENT);

		NotificationManager notiManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
		Notification.Builder builder = new Notification.Builder(this);
		// From Android O on, a notification needs a channel. Creating the same channel id again on
		// a later run does not add a second channel.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			notiManager.createNotificationChannel(new NotificationChannel("alarm", title, NotificationManager.IMPORTANCE_DEFAULT));
			builder.setChannelId("alarm");
		}
		builder.setSmallIcon(icon_id)
			.setContentTitle(title)
			.setContentText(msg)
			.setTicker(msg)
			.setWhen(System.currentTimeMillis())
			.setAutoCancel(true)
			.setContentIntent(content);
		notiManager.notify(NOTI_ID, builder.getNotification());

		stopSelf();
		// All the work is done synchronously above, and START_NOT_STICKY keeps the system from
		// restarting the service if it is killed.
		return START_NOT_STICKY;
	}
}
