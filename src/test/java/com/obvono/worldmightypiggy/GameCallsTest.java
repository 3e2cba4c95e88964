/*
 * Covers the game's direct calls and the static helpers in Utils. Intent-starting calls are
 * checked by idling the main looper and reading the next started activity from the game's shadow;
 * values sent to native code are read from system properties named after the callback. Define's
 * pay-log URL, PDATA and row 3 of PID_ARRAY are saved in setUp and put back in tearDown because
 * getPayInfo rewrites them, and Utils.PKGNAME is reset because getStorePid keeps the first package
 * it sees.
 */
package com.obvono.worldmightypiggy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.obvono.lib.utils.GzData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class GameCallsTest {
	private String payLog;
	private String[] payData;
	private String[] googlePids;

	@Before
	public void setUp() {
		payLog = Define.URL_PAYLOG;
		// Copies are kept, since a shared reference would also show whatever getPayInfo writes
		// into the arrays.
		payData = Define.PDATA.clone();
		googlePids = Define.PID_ARRAY[3].clone();
	}

	@After
	public void tearDown() {
		Define.URL_PAYLOG = payLog;
		Define.PDATA = payData;
		Define.PID_ARRAY[3] = googlePids;
		GzData.SELECTED_PROVIDER = 0;
		Utils.PKGNAME = null;
		System.clearProperty("nativeGetPDATA");
		System.clearProperty("nativeDidReview");
		System.clearProperty("nativeSetMyPhoneNumber");
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void openUrlAlertReviewAndSupportMailStartTheirIntents() throws Exception {
		MightyPiggy game = MightyPiggyTest.start();

		game.openUrl("http://127.0.0.1/page");
		idle();
		Intent browser = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://127.0.0.1/page", browser.getDataString());

		game.alertReview("Rate us", "market://details?id=x");
		idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Rate us", shadowOf(dialog).getMessage());
		// The negative button only dismisses: no review callback and no store link opened.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(dialog.isShowing());
		assertNull(System.getProperty("nativeDidReview"));
		assertNull(shadowOf(game).getNextStartedActivity());

		game.alertReview("Rate us", "market://details?id=x");
		idle();
		// The positive button both tells the game (nativeDidReview "true") and opens the given
		// link with ACTION_VIEW.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("true", System.getProperty("nativeDidReview"));
		Intent review = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, review.getAction());
		assertEquals("market://details?id=x", review.getDataString());

		game.supportMail("C42", "Help");
		idle();
		Intent mail = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("plain/text", mail.getType());
		assertArrayEquals(new String[] {"support@mail.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		// The subject wraps the second argument in brackets, "Help" becoming "[Help]", and the
		// body ends with the first argument as the App Center ID and version name 1.0.
		assertEquals("[Help]", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		String text = mail.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text, text.endsWith("App Center ID : C42\nCurrent Version : 1.0"));
	}

	@Test
	public void thePhoneNumberReachesTheGame() {
		MightyPiggy game = MightyPiggyTest.start();
		shadowOf((TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("01012345678");

		game.getMyPhoneNumber();
		idle();

		assertEquals("01012345678", System.getProperty("nativeSetMyPhoneNumber"));
	}

	@Test
	public void getPayInfoFillsTheLogUrlAndTheGoogleIds() {
		MightyPiggy game = MightyPiggyTest.start();
		// The value is split on '#': the first field becomes the pay-log URL and the next six, p1
		// to p6, fill both PDATA and the Google row (index 3) of PID_ARRAY.
		System.setProperty("nativeGetPDATA", "http://127.0.0.1:9/pay#p1#p2#p3#p4#p5#p6");

		game.getPayInfo();

		String[] ids = {"p1", "p2", "p3", "p4", "p5", "p6"};
		assertEquals("http://127.0.0.1:9/pay", Define.URL_PAYLOG);
		assertArrayEquals(ids, Define.PDATA);
		assertArrayEquals(ids, Define.PID_ARRAY[3]);
	}

	@Test
	public void eachStoreHasItsPTypeAndLink() {
		String[][] stores = {
				{"1", Utils.GOOGLEMARKET}, {"2", Utils.TSTORE}, {"3", Utils.OLLEH}, {"4", Utils.OZSTORE}};
		// Provider codes 19, 16, 17 and 18 map to pTypes "1" to "4" and their store links in the
		// same order; code 20, outside that set, gives null for both.
		int[] providers = {19, 16, 17, 18};
		for (int i = 0; i < providers.length; i++) {
			GzData.SELECTED_PROVIDER = providers[i];
			assertEquals(stores[i][0], Utils.getPType());
			assertEquals(stores[i][1], Utils.getStoreLink());
		}
		GzData.SELECTED_PROVIDER = 20;
		assertNull(Utils.getPType());
		assertNull(Utils.getStoreLink());
	}

	@Test
	public void getStorePidFollowsThePackageSuffixAndKeepsTheFirst() {
		String[] names = {"a.b_S", "a.b_K", "a.b_L", "a.b_G", "a.b"};
		// Suffixes _S, _K, _L and _G select PID_ARRAY rows 0 to 3, and a name with no suffix also
		// gets row 3; assertSame checks the very row array is returned.
		int[] rows = {0, 1, 2, 3, 3};
		for (int i = 0; i < names.length; i++) {
			Utils.PKGNAME = null;
			assertSame(names[i], Define.PID_ARRAY[rows[i]], Utils.getStorePid(names[i]));
		}
		Utils.PKGNAME = null;
		Utils.getStorePid("a.b_S");
		// Once "a.b_S" has been seen, a later "a.b_K" still gets row 0, because the first package
		// name is kept.
		assertSame(Define.PID_ARRAY[0], Utils.getStorePid("a.b_K"));
	}

	@Test
	public void getTidJoinsDateDeviceIdAndMac() {
		Context context = RuntimeEnvironment.getApplication();
		TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setMacAddress("AA:BB:CC:DD:EE:0F");
		shadowOf(wifi).setConnectionInfo(info);
		shadowOf(telephony).setDeviceId("3571");

		// The TID is a 14-digit timestamp, the device id and the MAC with colons removed and
		// lowercased, joined by "||": AA:BB:CC:DD:EE:0F becomes aabbccddee0f.
		assertTrue(Utils.getTID(context).matches("\\d{14}\\|\\|3571\\|\\|aabbccddee0f"));

		shadowOf(telephony).setDeviceId("");
		shadowOf(info).setMacAddress("");
		// With both ids empty only the timestamp and the two separators remain.
		assertTrue(Utils.getTID(context).matches("\\d{14}\\|\\|"));
	}
}
