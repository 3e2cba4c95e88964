/*
 * Robolectric tests of the push path: the consent dialog and its remembered answer, registration
 * against a local HTTP server, and GCMReceiver. The receiver turns a message into an in-app
 * callback, a notification or the C2dmPushPopup screen by GzData.STATUS_APP, screen power and any
 * listener a GzBaseActivity set. The receiver's listener, STATUS_APP and the default Locale
 * survive between tests, so they are reset on both sides of each test. Messages go straight into
 * onReceive, and the main looper is idled so posted work finishes before the asserts.
 */
package com.obvono.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;

import com.obvono.lib.controls.GzBaseActivity;
import com.obvono.lib.receiver.GCMReceiver;
import com.obvono.lib.utils.C2dmPushPopup;
import com.obvono.lib.utils.GzData;
import com.obvono.lib.utils.GzPrefData;
import com.obvono.lib.utils.GzUtil;
import com.obvono.libtest_S.GzActivity1;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPowerManager;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
	/**
	 * Stores each call as status:message, so a test can check the status GCMReceiver passed and
	 * the order of the calls.
	 */
	public static class ListeningActivity extends GzBaseActivity {
		final List<String> received = new ArrayList<>();

		@Override
		public void onGetGCMInApp(int applicationStatus, String message) {
			received.add(applicationStatus + ":" + message);
		}
	}

	private final Application context = RuntimeEnvironment.getApplication();
	private final List<Integer> results = new ArrayList<>();
	private Locale locale;

	@Before
	public void setUp() {
		locale = Locale.getDefault();
		// US makes the dialog text predictable; tests that need Korean set it themselves.
		Locale.setDefault(Locale.US);
		reset();
	}

	@After
	public void tearDown() {
		Locale.setDefault(locale);
		reset();
	}

	private void reset() {
		GCMReceiver.setOnReceiveResultListener(null);
		GzData.STATUS_APP = GzData.DESTORY_APP;
	}

	private GzUtil util(Context screen) {
		// Tests call this before receiving so GzUtil is set up, as startGCMService in
		// GzBaseActivity also requires.
		return GzUtil.getUtil(screen, "MightyPiggy", "icon");
	}

	private void setScreenOn(boolean on) {
		ShadowPowerManager power = shadowOf((PowerManager) context.getSystemService(Context.POWER_SERVICE));
		// This shadow setting chooses whether the screen counts as interactive. With it off, a
		// message also starts the popup.
		power.setIsInteractive(on);
	}

	private void receive(String action, String key, String value) {
		// Calls onReceive on a new receiver, as the system does for each broadcast, then drains
		// the posted work.
		new GCMReceiver().onReceive(context, new Intent(action).putExtra(key, value));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private Notification pushNotification() {
		// Pushes are posted under 2115637. MyAlarmService uses a different id, so the two don't
		// replace each other.
		return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(2115637);
	}

	private void clearNotifications() {
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
	}

	private AlertDialog answer(int button) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return dialog;
	}

	@Test
	public void consentIsAskedOnceInThePlayersLanguageAndRemembered() {
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		GzPrefData pref = GzPrefData.getGzPreference(context);
		Locale.setDefault(Locale.KOREA);
		// The first start asks in Korean; approving returns 528 and starts the REGISTER service. A
		// second start doesn't ask again, returns 530 and registers with the same sender.
		util(screen).startServiceGCM("sender", "table", results::add);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(dialog).getMessage().toString().startsWith("World Mighty Piggy 에서 푸시알람을"));
		assertEquals("허용 안함", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		assertEquals("승인", answer(AlertDialog.BUTTON_POSITIVE).getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		assertEquals("com.google.android.c2dm.intent.REGISTER", shadowOf(context).getNextStartedService().getAction());
		util(screen).startServiceGCM("sender", "table", results::add);
		assertEquals("sender", shadowOf(context).getNextStartedService().getStringExtra("sender"));

		String[][] languages = {{"id", "akan mengirimkan pesanan."}, {"vi", "sẽ gửi cho bạn"}, {"en", "will send you a push alarm."}};
		for (String[] language : languages) {
			// Setting isGetPush to -1 makes the next ready call ask again. Each refusal gives 529
			// and closes the dialog.
			pref.putInt("isGetPush", -1);
			Locale.setDefault(new Locale(language[0]));
			util(screen).readyServiceGCM("table", results::add);
			assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains(language[1]));
			assertFalse(answer(AlertDialog.BUTTON_NEGATIVE).isShowing());
		}
		// After the last refusal no dialog appears. The call returns 531, isGetPush stays 0 and no
		// service starts.
		util(screen).readyServiceGCM("table", results::add);
		assertEquals(List.of(528, 530, 529, 529, 529, 531), results);
		assertEquals(0, pref.getInt("isGetPush", -1));
		assertNull(shadowOf(context).getNextStartedService());
	}

	@Test
	public void registrationSendsTheDeviceLineAndKeepsTheIdAfterTheServersYes() throws Exception {
		List<String> queries = new ArrayList<>();
		// answer is a one-element array so the handler lambda reads a value the test changes
		// later.
		String[] answer = {"0000"};
		// release holds back the first response; answered counts each finished one.
		CountDownLatch release = new CountDownLatch(1);
		Semaphore answered = new Semaphore(0);
		// Port 0 binds a free port, and the URL is built from the bound address.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			queries.add(exchange.getRequestURI().getRawQuery());
			try {
				release.await(5, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
			}
			byte[] body = answer[0].getBytes();
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
			answered.release();
		});
		server.start();
		try {
			String url = "http://127.0.0.1:" + server.getAddress().getPort();
			util(context).setGCMServiceAllowed("table", url + "/register", "device", true, results::add);
			receive("com.google.android.c2dm.intent.REGISTRATION", "registration_id", "first");
			// the receiver returns before the server answers: the call runs off the main thread
			assertEquals(0, answered.availablePermits());
			release.countDown();
			assertTrue(answered.tryAcquire(5, TimeUnit.SECONDS));
			GzPrefData pref = GzPrefData.getGzPreference(context);
			// The id is saved after the response arrives, off the test thread, so this polls for
			// up to about five seconds (100 × 50 ms).
			for (int i = 0; i < 100 && pref.getString("registration_id", null) == null; i++)
				Thread.sleep(50);
			assertEquals("first", pref.getString("registration_id", null));
			MCrypt crypt = new MCrypt();
			// The query is device_info= followed by the hex of the encrypted line
			// device::id::package segment::language::version::table. Each 16-byte block becomes 32
			// hex digits.
			assertEquals("device_info=" + MCrypt.bytesToHex(crypt.encrypt("device::first::worldmightypiggy::en::1.0::table")), queries.get(0));
			assertTrue(queries.get(0).matches("device_info=([0-9a-f]{32})+"));

			// Here the server answers something other than 0000, and the URL ends in id=. The
			// query becomes id= plus the encrypted Base64 text. The saved id stays first, while
			// getGCMToken returns second.
			answer[0] = "9999";
			util(context).setGCMServiceAllowed("table", url + "/Casino?id=", "device", true, results::add);
			receive("com.google.android.c2dm.intent.REGISTRATION", "registration_id", "second");
			assertTrue(answered.tryAcquire(5, TimeUnit.SECONDS));
			assertEquals("id=" + MCrypt.bytesToHex(crypt.encrypt("ZGV2aWNlOjpzZWNvbmQ=")), queries.get(1));
			assertEquals("first", pref.getString("registration_id", null));
			assertEquals("second", GzUtil.getGCMToken());
			// Both registrations report 530 through the callback.
			assertEquals(List.of(530, 530), results);
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void withoutListenerAMessageBecomesANotificationOrThePopup() {
		GzUtil util = util(context);
		// With the screen on and no listener, the message becomes a notification titled with the
		// app name whose tap opens the main class, and no popup starts.
		setScreenOn(true);
		receive("com.google.android.c2dm.intent.RECEIVE", "msg", "hello");
		Notification notification = pushNotification();
		assertEquals("hello", notification.extras.getString(Notification.EXTRA_TEXT));
		assertEquals("World Mighty Piggy", notification.extras.getString(Notification.EXTRA_TITLE));
		Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals("com.obvono.worldmightypiggy.MightyPiggy", tap.getComponent().getClassName());
		assertNull(shadowOf(context).getNextStartedActivity());

		clearNotifications();
		// With GCM disabled, a message posts nothing.
		util.setGCMEnabled(false);
		receive("com.google.android.c2dm.intent.RECEIVE", "msg", "muted");
		assertNull(pushNotification());

		// With the screen off, the message is both a notification and the popup screen, which gets
		// the text and the package name.
		setScreenOn(false);
		receive("com.google.android.c2dm.intent.RECEIVE", "msg", "asleep");
		assertEquals("asleep", pushNotification().extras.getString(Notification.EXTRA_TEXT));
		Intent popup = shadowOf(context).getNextStartedActivity();
		assertEquals(C2dmPushPopup.class.getName(), popup.getComponent().getClassName());
		assertEquals("asleep", popup.getStringExtra("msg"));
		assertEquals("com.obvono.worldmightypiggy", popup.getStringExtra("packageName"));

		// When the app is paused, the message only gives a notification, even with the screen off.
		GzData.STATUS_APP = GzData.PAUSED_APP;
		receive("com.google.android.c2dm.intent.RECEIVE", "msg", "running");
		assertEquals("running", pushNotification().extras.getString(Notification.EXTRA_TEXT));
		assertNull(shadowOf(context).getNextStartedActivity());
	}

	@Test
	public void aListeningScreenGetsTheMessageInFrontAndANotificationBehind() {
		util(context);
		setScreenOn(true);
		ActivityController<ListeningActivity> controller = Robolectric.buildActivity(ListeningActivity.class).setup();
		// In front, the listener gets status 0 and nothing is posted. Once paused, it gets status
		// 1 and a notification is posted too.
		controller.get().setGCMListener(true);
		receive("com.google.android.c2dm.intent.RECEIVE", "msg", "front");
		assertNull(pushNotification());
		controller.pause();
		receive("com.google.android.c2dm.intent.RECEIVE", "msg", "behind");
		assertEquals("behind", pushNotification().extras.getString(Notification.EXTRA_TEXT));
		assertEquals(List.of("0:front", "1:behind"), controller.get().received);
	}

	@Test
	public void aScreenBackInFrontListensAgainAndAGoneScreenNoMore() {
		util(context);
		setScreenOn(true);
		// Resuming first puts its listener back. Destroying second leaves that listener, since the
		// receiver holds first's listener and second isn't the front screen.
		ActivityController<ListeningActivity> first = Robolectric.buildActivity(ListeningActivity.class).setup();
		first.get().setGCMListener(true);
		first.pause();
		ActivityController<ListeningActivity> second = Robolectric.buildActivity(ListeningActivity.class).setup();
		second.get().setGCMListener(true);
		second.pause();
		first.resume();
		second.stop().destroy();
		receive("com.google.android.c2dm.intent.RECEIVE", "msg", "back");
		assertEquals(List.of("0:back"), first.get().received);
		assertEquals(List.of(), second.get().received);

		// Destroying the front screen clears its listener and marks the app destroyed, so the next
		// message becomes a notification.
		first.pause().stop().destroy();
		receive("com.google.android.c2dm.intent.RECEIVE", "msg", "gone");
		assertEquals("gone", pushNotification().extras.getString(Notification.EXTRA_TEXT));
		assertEquals(List.of("0:back"), first.get().received);
	}

	@Test
	public void testScreenShowsTheDialogForAMessageInFront() {
		// GzActivity1 shows its own dialog for a message that arrives while it is in front.
		Robolectric.buildActivity(GzActivity1.class).setup();
		receive("com.google.android.c2dm.intent.RECEIVE", "msg", "front");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("테스트", shadowOf(dialog).getTitle());
		assertEquals("앱 실행 중일때 실행되나??", shadowOf(dialog).getMessage());
	}

	private C2dmPushPopup popup(String message) {
		// Builds the popup with the msg and packageName extras that GCMReceiver gives it.
		Intent intent = new Intent(context, C2dmPushPopup.class).putExtra("msg", message).putExtra("packageName", context.getPackageName());
		return Robolectric.buildActivity(C2dmPushPopup.class, intent).setup().get();
	}

	@Test
	public void popupPlayOpensTheGameWhenItIsNotRunningAndWakesTheScreen() {
		util(context);
		setScreenOn(false);
		C2dmPushPopup popup = popup("come back");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("come back", shadowOf(dialog).getMessage());
		assertEquals("World Mighty Piggy", shadowOf(dialog).getTitle());
		assertEquals("Ok", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		// The popup takes PushWakeLock's lock, found here by its tag.
		PowerManager.WakeLock wakeLock = ShadowPowerManager.getLatestWakeLock();
		assertTrue(wakeLock.isHeld());
		assertEquals("GzLib:PushWakeLock", shadowOf(wakeLock).getTag());

		// Play, pressed while STATUS_APP says destroyed, starts the main class and finishes the
		// popup.
		assertEquals("Play", answer(AlertDialog.BUTTON_POSITIVE).getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		Intent started = shadowOf(popup).getNextStartedActivity();
		assertEquals("com.obvono.worldmightypiggy.MightyPiggy", started.getComponent().getClassName());
		assertTrue(popup.isFinishing());
	}

	@Test
	public void popupInKoreanGoesHomeOrBackToTheRunningGame() {
		util(context);
		Locale.setDefault(Locale.KOREA);
		// With the app paused, the Korean Ok sends the user to the home screen. Play only finishes
		// the popup, and its destroy doesn't call System.exit.
		GzData.STATUS_APP = GzData.PAUSED_APP;
		C2dmPushPopup popup = popup("hi");
		assertEquals("실행", ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		assertEquals("확인", answer(AlertDialog.BUTTON_NEGATIVE).getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		Intent home = shadowOf(popup).getNextStartedActivity();
		assertEquals(Intent.ACTION_MAIN, home.getAction());
		assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
		assertTrue(popup.isFinishing());

		// Play returns to the running game and leaves it alive
		ActivityController<C2dmPushPopup> play = Robolectric.buildActivity(C2dmPushPopup.class, popup.getIntent()).setup();
		answer(AlertDialog.BUTTON_POSITIVE);
		assertTrue(play.get().isFinishing());
		assertNull(shadowOf(play.get()).getNextStartedActivity());
		assertFalse(exits(play::destroy));
	}

	/** Runs the action and tells whether it called System.exit, which is stopped. */
	public static boolean exits(Runnable action) {
		// exited is an array so the anonymous manager can set it.
		boolean[] exited = {false};
		SecurityManager previous = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkExit(int status) {
				exited[0] = true;
				// Throwing stops the exit, so the JVM running the tests survives. The empty
				// checkPermission allows all else, including restoring the previous manager.
				throw new SecurityException("exit");
			}

			@Override
			public void checkPermission(Permission permission) {
			}
		});
		try {
			action.run();
		} catch (SecurityException expected) {
		} finally {
			// Restores the previous manager even when the action throws.
			System.setSecurityManager(previous);
		}
		return exited[0];
	}
}
