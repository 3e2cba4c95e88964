/*
 * Robolectric tests for the game's scheduled notifications, badge alarms and back-key handling.
 * Each alarm check pops the single scheduled alarm and verifies its wake-up type, time and target
 * service. It then starts that service with the saved intent and inspects the notification or
 * badge broadcast that results. The game status, push setting and new-week seconds are set as
 * system properties, and the default locale selects the message language, so tearDown restores
 * both.
 */
package com.obvono.worldmightypiggy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import com.obvono.lib.PushTest;
import com.obvono.lib.utils.GzPrefData;
import com.obvono.lib.utils.GzUtil;
import com.obvono.lib.utils.MyAlarmService;

import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AlarmTest {
	private final Application context = RuntimeEnvironment.getApplication();
	/**
	 * Captured when the test object is built so tearDown can restore it after tests switch
	 * languages.
	 */
	private final Locale locale = Locale.getDefault();

	@After
	public void tearDown() {
		Locale.setDefault(locale);
		// Clears every property the tests set, so no value carries into a later test.
		for (String name : new String[] {"nativeGetGameStatus", "nativeGetPushCheck", "nativeGetNewWeekTime"}) {
			System.clearProperty(name);
		}
	}

	private ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
	}

	private NotificationManager notifications() {
		return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * Requires the alarm to fire about the given seconds from now, within five seconds, and to be
	 * the only one scheduled: 60 expects a trigger time near now plus 60000 ms.
	 */
	private Intent nextAlarm(Class<?> service, int seconds) {
		ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
		assertEquals(System.currentTimeMillis() + seconds * 1000L, alarm.triggerAtTime, 5000);
		Intent intent = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(service.getName(), intent.getComponent().getClassName());
		assertNull(alarms().peekNextScheduledAlarm());
		return intent;
	}

	/**
	 * Runs one create and one start command and requires the service to stop itself afterwards.
	 */
	private <T extends Service> T fire(Class<T> service, Intent intent) {
		T started = Robolectric.buildService(service, intent).create().startCommand(0, 1).get();
		assertTrue(shadowOf(started).isStoppedBySelf());
		return started;
	}

	/**
	 * Returns the text of the notification posted under this id, after checking its title and that
	 * tapping it opens the game activity.
	 */
	private String firedMessage(Intent intent) {
		fire(MyAlarmService.class, intent);
		Notification notification = shadowOf(notifications()).getNotification(2115638);
		assertEquals("World Mighty Piggy", notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals(MightyPiggy.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
		return notification.extras.getString(Notification.EXTRA_TEXT);
	}

	@Test
	public void anAlarmFiresANotificationInThePlayersLanguage() {
		GzUtil util = GzUtil.getUtil(context, "MightyPiggy", "icon");
		// Both texts are stored, and the language shown is chosen by the locale at the time the
		// alarm fires, not when it was set.
		util.AlarmServiceOn(60, "안녕", "Hello");
		Intent intent = nextAlarm(MyAlarmService.class, 60);
		Locale.setDefault(Locale.US);
		assertEquals("Hello", firedMessage(intent));
		Locale.setDefault(Locale.KOREA);
		assertEquals("안녕", firedMessage(intent));

		// A string resource can be passed in place of the two texts.
		util.AlarmServiceOn(90, R.string.again_exec);
		assertEquals("It has been 3 days. Come back and play!", firedMessage(nextAlarm(MyAlarmService.class, 90)));
	}

	@Test
	public void alarmServiceOffCancelsTheAlarmAndTheNotifications() {
		GzUtil util = GzUtil.getUtil(context, "MightyPiggy", "icon");
		util.AlarmServiceOn(60, "안녕", "Hello");
		// Fires once first, so there is a posted notification for AlarmServiceOff to cancel.
		firedMessage(shadowOf(alarms().peekNextScheduledAlarm().operation).getSavedIntent());
		util.AlarmServiceOff();
		assertTrue(alarms().getScheduledAlarms().isEmpty());
		assertEquals(0, shadowOf(notifications()).size());
	}

	/**
	 * Sets the reported game status, sends a back key-down and runs posted work; the result tells
	 * whether the activity consumed the key.
	 */
	private boolean pressBack(MightyPiggy game, String status) {
		System.setProperty("nativeGetGameStatus", status);
		boolean handled = game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
		return handled;
	}

	@Test
	public void backKeyFollowsTheGamesState() {
		MightyPiggy game = MightyPiggyTest.start();
		// Status 0 consumes the key without a dialog, 1 lets it through, and 2 asks through a
		// dialog whose No only closes it.
		assertTrue(pressBack(game, "0"));
		assertFalse(pressBack(game, "1"));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		assertTrue(pressBack(game, "2"));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("World Mighty Piggy", shadowOf(dialog).getTitle());
		assertEquals("Do you want to quit the game?", shadowOf(dialog).getMessage());
		assertEquals("Yes", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertFalse(game.isFinishing());
	}

	/**
	 * Opens the quit dialog, then returns what PushTest.exits reports for clicking Yes.
	 */
	private boolean quitWithYes(MightyPiggy game) {
		pressBack(game, "2");
		return PushTest.exits(() -> {
			ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		});
	}

	@Test
	public void quitYesSetsTheNewWeekAlarmWithTheGamesSecondsWhenPushIsOn() {
		MightyPiggy game = MightyPiggyTest.start();
		System.setProperty("nativeGetNewWeekTime", "1234");
		// With push off, quitting schedules nothing; with push on, an alarm is set at the game's
		// new-week seconds and the English new-week text is saved to preferences.
		System.setProperty("nativeGetPushCheck", "0");
		assertTrue(quitWithYes(game));
		assertTrue(alarms().getScheduledAlarms().isEmpty());

		System.setProperty("nativeGetPushCheck", "1");
		assertTrue(quitWithYes(game));
		nextAlarm(MyAlarmService.class, 1234);
		assertEquals("A new week has started!", GzPrefData.getGzPreference(context).getString("GZ_NOTI_MSG_EN", null));
	}

	private List<Intent> badgeBroadcasts() {
		// Keeps only badge-count broadcasts from the application, in the order they were sent.
		return shadowOf(context).getBroadcastIntents().stream()
				.filter(intent -> "android.intent.action.BADGE_COUNT_UPDATE".equals(intent.getAction())).toList();
	}

	private void assertBadge(Intent badge, int count) {
		assertEquals(count, badge.getIntExtra("badge_count", -1));
		assertEquals("com.obvono.worldmightypiggy", badge.getStringExtra("badge_count_package_name"));
		assertEquals(MightyPiggy.class.getName(), badge.getStringExtra("badge_count_class_name"));
	}

	@Test
	public void badgeIsBroadcastFirstThenSetByTheAlarmsService() {
		MightyPiggy game = MightyPiggyTest.start();
		// The first badge is broadcast at once and schedules no alarm.
		game.setBadgeNoti(3, 60);
		shadowOf(Looper.getMainLooper()).idle();
		assertBadge(badgeBroadcasts().get(0), 3);
		assertTrue(alarms().getScheduledAlarms().isEmpty());

		// Later badges go through an alarm, and the second call replaces the first, so only the
		// 120-second alarm with count 7 is left.
		game.setBadgeNoti(5, 60);
		game.setBadgeNoti(7, 120);
		shadowOf(Looper.getMainLooper()).idle();
		long before = System.currentTimeMillis();
		fire(AlarmBadgeService.class, nextAlarm(AlarmBadgeService.class, 120));
		List<Intent> broadcasts = badgeBroadcasts();
		assertEquals(2, broadcasts.size());
		assertBadge(broadcasts.get(1), 7);
		// The service saves the time it added the badge, in milliseconds, in this preference file.
		assertTrue(context.getSharedPreferences("ObvonoBadgeAlram", 0).getLong("AddBadgeTime", 0) >= before);

		// Direct scheduling also keeps only the last alarm, here 600 seconds with count 3.
		AlarmBadgeReceiver.AlarmServiceOn(context, "BadgeTime", 45, 12);
		AlarmBadgeReceiver.AlarmServiceOn(context, "BadgeTime", 600, 3);
		fire(AlarmBadgeService.class, nextAlarm(AlarmBadgeService.class, 600));
		assertBadge(badgeBroadcasts().get(2), 3);
	}

	@Test
	public void bootReArmsTheBadgeOnlyAfterARecentOne() {
		Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED);
		// With no saved badge time, boot schedules nothing.
		new AlarmBadgeReceiver.BootReceiver().onReceive(context, boot);
		assertTrue(alarms().getScheduledAlarms().isEmpty());

		// A badge time 100000000 ms earlier, about 28 hours ago, still counts as recent, so boot
		// sets a ten-second alarm that shows a badge count of 1.
		context.getSharedPreferences("ObvonoBadgeAlram", 0).edit()
				.putLong("AddBadgeTime", System.currentTimeMillis() - 100000000L).commit();
		new AlarmBadgeReceiver.BootReceiver().onReceive(context, boot);
		fire(AlarmBadgeService.class, nextAlarm(AlarmBadgeService.class, 10));
		assertBadge(badgeBroadcasts().get(0), 1);
	}
}
