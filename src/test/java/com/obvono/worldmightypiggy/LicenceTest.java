/*
 * Checks that checkARM, the game's Google licence check, ends with a non-cancelable "Google Arm
 * Result" dialog and a matching error toast when the licence is refused. The test idles the main
 * looper so the check's posted work has run before the dialog and toast are read. tearDown resets
 * the provider and pay-log URL that starting the game changes.
 */
package com.obvono.worldmightypiggy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import com.obvono.lib.utils.GzData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LicenceTest {
	@After
	public void tearDown() {
		GzData.SELECTED_PROVIDER = 0;
		Define.URL_PAYLOG = "http://google.com/publish/gz/payment.php";
	}

	@Test
	public void refusedGoogleLicenceEndsInTheQuitDialog() {
		MightyPiggy game = MightyPiggyTest.start();

		game.checkARM();
		shadowOf(Looper.getMainLooper()).idle();

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Google Arm Result", shadowOf(dialog).getTitle());
		assertEquals("Don't allow the user access", shadowOf(dialog).getMessage());
		// Not cancelable, so back does not dismiss it.
		assertFalse(shadowOf(dialog).isCancelable());
		// The toast repeats the dialog message behind an "error : " prefix.
		assertEquals("error : Don't allow the user access", ShadowToast.getTextOfLatestToast());
	}
}
