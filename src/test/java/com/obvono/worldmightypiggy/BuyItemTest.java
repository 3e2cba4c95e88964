/*
 * Drives the game's cash purchase flow under Robolectric. buyItemCash starts InAppActivityMK for a
 * result, the buy helper builds that screen from the started intent, answers the store purchase
 * intent the screen starts, and hands the screen's result back to the game. Outcomes are read from
 * system properties named after the game's native callbacks, so each one is cleared afterwards.
 * Static state in IabHelper, GzData, GzUtil, GzPurchaseData, GCMReceiver, Session, Define and
 * Utils outlives a test, which is why tearDown puts every field back.
 */
package com.obvono.worldmightypiggy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;

import com.facebook.Session;
import com.obvono.lib.IabHelper;
import com.obvono.lib.InAppActivityMK;
import com.obvono.lib.receiver.GCMReceiver;
import com.obvono.lib.utils.GzData;
import com.obvono.lib.utils.GzPurchaseData;
import com.obvono.lib.utils.GzUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class BuyItemTest {

	@After
	public void tearDown() {
		// The billing flags are static, so a test that left paid on or available off would change
		// the outcome of every later purchase in the run.
		IabHelper.setPaid(false);
		IabHelper.setAvailable(true);
		System.clearProperty("nativeProvideContent");
		System.clearProperty("nativePaymentDidFailed");
		GzData.SELECTED_PROVIDER = 0;
		// The destroyed state is restored so the push test's RESUME_APP assertion comes from its
		// own lifecycle steps.
		GzData.STATUS_APP = GzData.DESTORY_APP;
		GzData.mGzUtil = null;
		GzPurchaseData.purchase_mk = null;
		GzUtil.isGCMTest = true;
		GzUtil.isNewsTest = true;
		GCMReceiver.setOnReceiveResultListener(null);
		Session.setActiveSession(null);
		// Starting the game can overwrite the pay-log URL from nativeGetPDATA, so the default goes
		// back here.
		Define.URL_PAYLOG = "http://google.com/publish/gz/payment.php";
		Utils.PKGNAME = null;
	}

	@Test
	public void buyItemCashGivesTheGameTheReceiptWhenPaidAndTheFailureOtherwise() {
		MightyPiggy game = MightyPiggyTest.start();

		// Paid is still off here, so even the OK reply that buy feeds back ends with the failure
		// callback receiving the SKU and no content provided.
		buy(game, "com.obvono.gz.mp.3");
		assertEquals("com.obvono.gz.mp.3", System.getProperty("nativePaymentDidFailed"));
		assertNull(System.getProperty("nativeProvideContent"));

		IabHelper.setPaid(true);
		buy(game, "com.obvono.gz.mp.2");
		// The receipt reaches the game as the SKU, then the purchase data and signature from buy's
		// reply joined by "##GZ##": "com.obvono.gz.mp.2|data##GZ##signature".
		assertEquals("com.obvono.gz.mp.2|data##GZ##signature", System.getProperty("nativeProvideContent"));

		// without the billing service the screen closes with an error and starts no purchase
		IabHelper.setAvailable(false);
		game.buyItemCash("com.obvono.gz.mp.4");
		// buyItemCash only queues the start of the screen; idling the main looper runs it so the
		// started intent can be read.
		shadowOf(Looper.getMainLooper()).idle();
		ShadowActivity.IntentForResult opened = shadowOf(game).getNextStartedActivityForResult();
		InAppActivityMK screen = Robolectric.buildActivity(InAppActivityMK.class, opened.intent).setup().get();
		// setup takes the screen through create and resume; with billing unavailable it must start
		// no store intent and already be finishing.
		assertNull(shadowOf(screen).getNextStartedActivityForResult());
		assertTrue(screen.isFinishing());
		// Whatever result the closing screen set is handed back, and the game reports SKU 4 as
		// failed.
		shadowOf(game).receiveResult(opened.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		assertEquals("com.obvono.gz.mp.4", System.getProperty("nativePaymentDidFailed"));
	}

	@Test
	public void theGameStillGetsPushesInFrontAfterThePurchaseScreenCloses() {
		Application context = RuntimeEnvironment.getApplication();
		// An interactive screen means the device is in use when the push arrives.
		shadowOf((PowerManager) context.getSystemService(Context.POWER_SERVICE)).setIsInteractive(true);
		ActivityController<MightyPiggy> game = MightyPiggyTest.launch();
		game.get().buyItemCash("com.obvono.gz.mp.2");
		shadowOf(Looper.getMainLooper()).idle();
		Intent opened = shadowOf(game.get()).getNextStartedActivityForResult().intent;
		// Pause the game before the store screen runs, pause the store before the game resumes,
		// then destroy the store: the order Android uses when moving between two activities, so
		// the store's late teardown must not leave the game marked as away.
		game.pause();
		ActivityController<InAppActivityMK> store = Robolectric.buildActivity(InAppActivityMK.class, opened).setup();
		store.pause();
		game.resume();
		store.stop().destroy();

		// A C2DM RECEIVE intent with a msg extra is what the receiver treats as a push.
		new GCMReceiver().onReceive(context, new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("msg", "Gold rush starts now"));
		assertEquals(GzData.RESUME_APP, GzData.STATUS_APP);
		// With the status at RESUME_APP the push posts no notification, so the manager's count
		// stays zero.
		assertEquals(0, shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).size());
	}

	/** Plays the Google Play screen that the game opens, and the store's purchase screen. */
	private void buy(MightyPiggy game, String item) {
		game.buyItemCash(item);
		shadowOf(Looper.getMainLooper()).idle();
		ShadowActivity.IntentForResult opened = shadowOf(game).getNextStartedActivityForResult();
		// The game must open InAppActivityMK itself, not the store purchase screen directly.
		assertEquals(InAppActivityMK.class.getName(), opened.intent.getComponent().getClassName());
		InAppActivityMK screen = Robolectric.buildActivity(InAppActivityMK.class, opened.intent).setup().get();

		ShadowActivity.IntentForResult store = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(IabHelper.ACTION_PURCHASE, store.intent.getAction());
		// The screen must ask the store with IabHelper's purchase action and the same SKU the game
		// was given.
		assertEquals(item, store.intent.getStringExtra(IabHelper.EXTRA_SKU));
		// These fixed data and signature values are the ones the paid case expects to see joined
		// in nativeProvideContent.
		Intent reply = new Intent().putExtra("INAPP_PURCHASE_DATA", "data").putExtra("INAPP_DATA_SIGNATURE", "signature");
		shadowOf(screen).receiveResult(store.intent, Activity.RESULT_OK, reply);
		// Idling runs whatever the screen posts while handling the reply, so its result code and
		// intent are final before being read.
		shadowOf(Looper.getMainLooper()).idle();

		shadowOf(game).receiveResult(opened.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
	}
}
