/*
 * Robolectric tests that call GzUtil.purchase and requestPurchasedList from a plain host activity,
 * then build the started screen from that intent and read its result code, result extras and
 * dialogs. The store classes are steered through static setters, so every test relies on tearDown
 * to reset them, the provider and the GzPurchaseData slots. Providers 16 to 20 pair, in order,
 * with the SKT, KT, LGT, MK and AZ screens.
 */
package com.obvono.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.amazon.inapp.purchasing.PurchasingManager;
import com.feelingk.iap.IAPLib;
import com.feelingk.lguiab.LguIAPLib;
import com.kt.olleh.inapp.InAppActivity;
import com.obvono.lib.exceptions.GzMisMatchProviderException;
import com.obvono.lib.utils.GzData;
import com.obvono.lib.utils.GzPurchaseData;
import com.obvono.lib.utils.GzUtil;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class InAppPurchaseTest {
	/**
	 * The Korean message that each purchase screen shows for a wrong field count.
	 */
	private static final String WRONG_FIELDS = "결제 메소드의 매개변수 값이 잘못 되었습니다.";
	private Activity host;

	@Before
	public void setUp() {
		host = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void tearDown() {
		// These statics outlive each test in the same JVM, so a paid flag or a provider left set
		// here would leak into the next test.
		GzData.SELECTED_PROVIDER = 0;
		GzData.STATUS_APP = GzData.DESTORY_APP;
		GzPurchaseData.purchase_skt = null;
		GzPurchaseData.purchase_kt = null;
		GzPurchaseData.purchase_lgt = null;
		GzPurchaseData.purchase_mk = null;
		GzPurchaseData.purchase_az = null;
		IAPLib.setPaid(false);
		IAPLib.setErrorCode(0);
		InAppActivity.setPaid(false);
		LguIAPLib.setPaid(false);
		LguIAPLib.setErrorStatus(0);
		PurchasingManager.setPaid(false);
		PurchasingManager.registerObserver(null);
	}

	@Test
	public void noStoreThrowsAndGooglePlaysListModeStartsNoPurchase() throws Exception {
		try {
			// With SELECTED_PROVIDER still 0, purchase throws before starting any screen.
			GzUtil.purchase(host, true, "item");
			fail();
		} catch (GzMisMatchProviderException expected) {
		}
		GzData.SELECTED_PROVIDER = 19;
		GzPurchaseData.purchase_mk = new GzPurchaseData("AID", new String[] {"P19"}, new String[] {"item"});
		// Provider 19 starts InAppActivityMK with type PurchasedList and the AID. That screen
		// starts nothing further and stays open.
		GzUtil.requestPurchasedList(host);

		InAppActivityMK screen = started(InAppActivityMK.class);
		assertEquals("PurchasedList", screen.getIntent().getStringExtra("type"));
		assertEquals("AID", screen.getIntent().getStringExtra("AID"));
		assertNull(shadowOf(screen).getNextStartedActivityForResult());
		assertFalse(screen.isFinishing());
	}

	@Test
	public void aWrongFieldCountGivesEachScreensErrorDialog() throws Exception {
		// Each row is a field list that the screen at the same index rejects.
		String[][] fields = {{"A", "null", "0", "P", "N", "T"}, {"A"}, {"A", "null", "0", "null", "P"}, {"com.id`1"}, {"P", "Q"}};
		Class<?>[] screens = {InAppActivitySKT.class, InAppActivityKT.class, InAppActivityLGT.class, InAppActivityMK.class, InAppActivityAZ.class};
		for (int i = 0; i < screens.length; i++) {
			GzData.SELECTED_PROVIDER = 16 + i;
			GzUtil.purchase(host, true, fields[i]);
			// asSubclass lets the Class<?> entry be passed to started as an Activity type.
			Activity screen = started(screens[i].asSubclass(Activity.class));
			// A rejected screen starts no store flow. It shows WRONG_FIELDS and finishes with
			// RESULT_CANCELED only after the button is pressed.
			assertNull(shadowOf(screen).getNextStartedActivityForResult());
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(WRONG_FIELDS, shadowOf(dialog).getMessage());
			click(dialog);
			assertTrue(screen.isFinishing());
			assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
		}
	}

	@Test
	public void sktReportsPaidCancelledAndErrorAndListsWhatWasBought() throws Exception {
		GzData.SELECTED_PROVIDER = 16;
		GzPurchaseData.purchase_skt = new GzPurchaseData("AID", "TID", new String[] {"P16"}, new String[] {"Name"}, new String[] {"item"});
		IAPLib.setPaid(true);
		// When paid, the result is 256 with P16 as productID. Unpaid gives 257, and a nonzero
		// error code gives 260. The error code is cleared before the list request.
		assertResult(256, "P16", buy(InAppActivitySKT.class));
		IAPLib.setPaid(false);
		assertResult(257, null, buy(InAppActivitySKT.class));
		IAPLib.setErrorCode(2004);
		assertResult(260, null, buy(InAppActivitySKT.class));
		IAPLib.setErrorCode(0);

		// The list request finishes the SKT screen with 259 and a pids array containing P16.
		GzUtil.requestPurchasedList(host);
		InAppActivitySKT list = started(InAppActivitySKT.class);
		assertEquals(259, shadowOf(list).getResultCode());
		assertTrue(Arrays.asList(shadowOf(list).getResultIntent().getStringArrayExtra("pids")).contains("P16"));
	}

	@Test
	public void ktReportsPaidAndShowsTheFailureDialogUnpaid() throws Exception {
		GzData.SELECTED_PROVIDER = 17;
		GzPurchaseData.purchase_kt = new GzPurchaseData("AID", new String[] {"P17"}, new String[] {"item"});
		InAppActivity.setPaid(true);
		assertResult(256, "P17", buy(InAppActivityKT.class));
		InAppActivity.setPaid(false);
		InAppActivityKT screen = buy(InAppActivityKT.class);

		// When unpaid, result 258 is set at once, but the screen stays open behind a dialog whose
		// title ends with ERROR_NOT_PAID. Only the click finishes the screen.
		assertEquals(258, shadowOf(screen).getResultCode());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("아이템 구매 실패 : " + InAppActivity.ERROR_NOT_PAID, shadowOf(dialog).getTitle());
		assertFalse(screen.isFinishing());
		click(dialog);
		assertTrue(screen.isFinishing());
	}

	@Test
	public void lgtReportsPaidCancelledAndErrorsWithOrWithoutAPopup() throws Exception {
		GzData.SELECTED_PROVIDER = 18;
		GzPurchaseData.purchase_lgt = new GzPurchaseData("AID", new String[] {"P18"}, new String[] {"item"});
		LguIAPLib.setPaid(true);
		assertResult(256, "P18", buy(InAppActivityLGT.class));
		LguIAPLib.setPaid(false);
		assertResult(257, null, buy(InAppActivityLGT.class));
		// Status 15 gives 258 and finishes with no dialog showing. Status 9 gives 258 too, but
		// leaves the screen's dialog field hidden and shows a popup, and only the popup's click
		// finishes the screen.
		LguIAPLib.setErrorStatus(15);
		InAppActivityLGT screen = buy(InAppActivityLGT.class);
		assertResult(258, null, screen);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		LguIAPLib.setErrorStatus(9);
		screen = buy(InAppActivityLGT.class);
		assertEquals(258, shadowOf(screen).getResultCode());
		AlertDialog popup = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("상품이 존재하지 않습니다.", shadowOf(popup).getMessage());
		assertFalse(screen.dialog.isShowing());
		assertFalse(screen.isFinishing());
		click(popup);
		assertTrue(screen.isFinishing());
	}

	@Test
	public void amazonReportsPaidWithTheOrderAndUnpaidAsFailed() throws Exception {
		GzData.SELECTED_PROVIDER = 20;
		GzPurchaseData.purchase_az = new GzPurchaseData(new String[] {"P20"}, new String[] {"item"});
		PurchasingManager.setPaid(true);
		// The result carries productId and orderId, not productID. The screen also keeps the user
		// id it got before buying.
		InAppActivityAZ screen = buy(InAppActivityAZ.class);
		assertResult(256, null, screen);
		assertEquals("P20", shadowOf(screen).getResultIntent().getStringExtra("productId"));
		assertNotNull(shadowOf(screen).getResultIntent().getStringExtra("orderId"));
		assertEquals(PurchasingManager.USER_ID, screen.getCurrentUser());

		PurchasingManager.setPaid(false);
		screen = buy(InAppActivityAZ.class);
		assertResult(258, null, screen);
		assertEquals(1, shadowOf(screen).getResultIntent().getIntExtra("ErrorType", 0));
	}

	/**
	 * Every buy asks for item, the only field the GzPurchaseData objects in these tests list.
	 */
	private <T extends Activity> T buy(Class<T> type) throws Exception {
		GzUtil.purchase(host, true, "item");
		return started(type);
	}

	/** Builds the screen that the host started, as the system would, and lets the store answer. */
	private <T extends Activity> T started(Class<T> type) {
		// Takes the next intent the host started for a result, so each call uses up one start. It
		// checks the target class before building.
		Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
		assertEquals(type.getName(), intent.getComponent().getClassName());
		T screen = Robolectric.buildActivity(type, intent).setup().get();
		// Idling the main looper runs the posted store callbacks, so the result code is set before
		// the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
		return screen;
	}

	private static void click(AlertDialog dialog) {
		// Idling after the click lets the dialog's handler, which finishes the screen, run.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void assertResult(int code, String productId, Activity screen) {
		assertEquals(code, shadowOf(screen).getResultCode());
		assertTrue(screen.isFinishing());
		// A null productId skips this check, for results that carry no productID key.
		if (productId != null) {
			assertEquals(productId, shadowOf(screen).getResultIntent().getStringExtra("productID"));
		}
	}
}
