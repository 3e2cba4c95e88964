/*
 * Checks the game's Facebook calls: login, silent login from a cached token, logout, app requests
 * and feed posts. A call's callback id reaches the game as the value of the nativeExecute system
 * property, so a null property means the game was not told. The active Session is static, so setUp
 * and tearDown clear it and setUp then starts a fresh game.
 */
package com.obvono.worldmightypiggy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.facebook.Session;
import com.obvono.lib.utils.GzData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FacebookTest {
	private MightyPiggy game;

	@Before
	public void setUp() {
		// Cleared before starting so the game cannot pick up a session left open by an earlier
		// test.
		Session.setActiveSession(null);
		game = MightyPiggyTest.start();
	}

	@After
	public void tearDown() {
		Session.setActiveSession(null);
		System.clearProperty("nativeExecute");
		GzData.SELECTED_PROVIDER = 0;
		Define.URL_PAYLOG = "http://google.com/publish/gz/payment.php";
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void logIn() {
		// Callback id 0 leaves nativeExecute unset, as the assertion checks, so each test's later
		// assertions see only their own id.
		game.doFaceBookLogin(true, 0);
		idle();
		assertNull(System.getProperty("nativeExecute"));
	}

	@Test
	public void loginTellsTheGameAndOpensTheSessionWithAToken() {
		assertFalse(game.isFaceBookLoginState());

		game.doFaceBookLogin(true, 41);
		idle();

		assertEquals("41", System.getProperty("nativeExecute"));
		assertFalse(game.getFacebookToken().isEmpty());
		assertTrue(game.isFaceBookLoginState());
	}

	@Test
	public void silentLoginAndStartOpenOnlyWithACachedToken() {
		// A silent login (first argument false) with no cached token opens nothing and tells the
		// game nothing.
		game.doFaceBookLogin(false, 42);
		idle();
		assertNull(System.getProperty("nativeExecute"));
		assertFalse(game.isFaceBookLoginState());

		logIn();
		String token = game.getFacebookToken();
		// Dropping the active session and starting a new game shows the token is kept outside the
		// Session object: the new game comes up logged in with the same token.
		Session.setActiveSession(null);
		game = MightyPiggyTest.start();
		assertTrue(game.isFaceBookLoginState());
		assertEquals(token, game.getFacebookToken());
		game.doFaceBookLogin(false, 43);
		idle();
		assertEquals("43", System.getProperty("nativeExecute"));
	}

	@Test
	public void logoutClosesTheSessionClearsTheTokenAndTellsTheGame() {
		logIn();

		game.doFaceBookLogout(44);

		assertEquals("44", System.getProperty("nativeExecute"));
		assertFalse(game.isFaceBookLoginState());
		// Logout leaves the token as an empty string rather than null.
		assertEquals("", game.getFacebookToken());
	}

	@Test
	public void requestWhileLoggedInIsSentAndTellsTheGame() {
		logIn();

		game.doFacebookSendMessage("Play with me", "1234", 45);
		idle();

		assertEquals("Request sent", ShadowToast.getTextOfLatestToast());
		assertEquals("45", System.getProperty("nativeExecute"));
	}

	@Test
	public void requestWhileLoggedOutIsCancelledWithoutTellingTheGame() {
		// Logged out, the request is cancelled with a toast and the callback id 46 never reaches
		// the game.
		game.doFacebookSendMessage("Play with me", "1234", 46);
		idle();

		assertEquals("Request cancelled", ShadowToast.getTextOfLatestToast());
		assertNull(System.getProperty("nativeExecute"));
	}

	@Test
	public void feedCompletesOnAnOpenSession() {
		logIn();

		game.doFBPublishFeed("http://127.0.0.1/", "http://127.0.0.1/p.png", "Mighty Piggy", "caption", "description");
		idle();

		// A completed feed post shows no toast and sends no callback, and the session stays open.
		assertNull(ShadowToast.getTextOfLatestToast());
		assertNull(System.getProperty("nativeExecute"));
		assertTrue(game.isFaceBookLoginState());
	}
}
