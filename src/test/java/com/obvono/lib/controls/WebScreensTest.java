/*
 * Robolectric tests for three full-screen web activities. Each test opens a screen, either from
 * the intent a GzUtil launcher started on a host activity or from a hand-built intent, and runs
 * the main looper. It finds the WebView by walking the window's view tree and checks the loaded
 * URL, the page size, how page callbacks are answered and that the close button finishes the
 * screen on release. Started intents are popped from the shadow of the activity that launched
 * them, so each check consumes the next one in that activity's queue.
 */
package com.obvono.lib.controls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.ImageView;

import com.obvono.lib.utils.GzPrefData;
import com.obvono.lib.utils.GzUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebScreensTest {
	/**
	 * Alerts and links naming this package get the installed branch and launch it, while
	 * com.example.none gets the fallback branch; launch checks append .MightyPiggy to it, and it
	 * also names the preferences checked for the nickname.
	 */
	private static final String GAME = "com.obvono.worldmightypiggy";

	/**
	 * Serves only as the context for GzUtil's start methods; its shadow records the intents they
	 * start.
	 */
	private Activity host = Robolectric.buildActivity(Activity.class).setup().get();

	/**
	 * Runs the screen through the full create, start and resume lifecycle, then drains the main
	 * looper so posted work such as the page load happens before the test inspects it.
	 */
	private <T extends Activity> T open(Class<T> type, Intent intent) {
		T screen = Robolectric.buildActivity(type, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return screen;
	}

	/**
	 * Each call removes the intent it returns from the host's queue, so call it once per launch.
	 */
	private Intent started() {
		return shadowOf(host).getNextStartedActivity();
	}

	/**
	 * Depth-first search that returns the first view of the given type, the root itself included,
	 * or null when there is none.
	 */
	private static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view))
			return type.cast(view);
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null)
					return found;
			}
		return null;
	}

	private static WebView webView(Activity screen) {
		return find(screen.getWindow().getDecorView(), WebView.class);
	}

	/**
	 * A fresh single-pointer event at (1,1) with zero down and event times, dispatched straight to
	 * the view.
	 */
	private static void touch(View view, int action) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1, 1, 0));
	}

	private static Bitmap image(ImageView view) {
		// Null when no drawable is set; otherwise the drawable is cast to BitmapDrawable, so the
		// callers compare Bitmap objects by reference.
		return view.getDrawable() == null ? null : ((BitmapDrawable) view.getDrawable()).getBitmap();
	}

	/**
	 * The first ImageView under the content view is taken as the close button; a press must change
	 * its bitmap exactly when pressedImage is true and must not finish the screen, and the release
	 * must restore the same bitmap object and finish it.
	 */
	private static void assertPressAndReleaseClose(Activity screen, boolean pressedImage) {
		ImageView button = find(screen.findViewById(android.R.id.content), ImageView.class);
		Bitmap normal = image(button);
		touch(button, MotionEvent.ACTION_DOWN);
		assertEquals(pressedImage, normal != image(button));
		assertFalse(screen.isFinishing());
		touch(button, MotionEvent.ACTION_UP);
		assertSame(normal, image(button));
		assertTrue(screen.isFinishing());
	}

	/**
	 * Fails with a NullPointerException rather than an assertion message when the screen started
	 * nothing.
	 */
	private static void assertViewStarted(Activity screen, String url) {
		Intent intent = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(Uri.parse(url), intent.getData());
	}

	private static void assertLaunched(Activity screen) {
		Intent intent = shadowOf(screen).getNextStartedActivity();
		assertEquals(GAME + ".MightyPiggy", intent.getComponent().getClassName());
	}

	@Test
	public void moreGamesLoadsThePageAtItsSizeAndClosesOnRelease() {
		// The fractions scale the display size with truncation: on a 480 by 800 display the page
		// would be (int) 240.0 = 240 wide and (int) 200.0 = 200 high.
		GzUtil.startMoreGames(host, "http://127.0.0.1/more", 0.5f, 0.25f);
		GzMoreGames screen = open(GzMoreGames.class, started());
		WebView page = webView(screen);

		assertEquals("http://127.0.0.1/more", shadowOf(page).getLastLoadedUrl());
		int width = host.getWindowManager().getDefaultDisplay().getWidth();
		int height = host.getWindowManager().getDefaultDisplay().getHeight();
		assertEquals((int) (width * 0.5f), page.getLayoutParams().width);
		assertEquals((int) (height * 0.25f), page.getLayoutParams().height);
		// The more-games close button swaps to a pressed image while held.
		assertPressAndReleaseClose(screen, true);
	}

	@Test
	public void moreGamesAnswersThePagesAlertsAndLinks() {
		GzUtil.startMoreGames(host, "http://127.0.0.1/more");
		GzMoreGames screen = open(GzMoreGames.class, started());
		WebView page = webView(screen);
		ShadowWebView shadow = shadowOf(page);
		// One no-op result is reused for every alert, because only the page loads that follow each
		// alert are checked.
		JsResult result = new JsResult(r -> {});

		// Alert messages are fields split by /--/; for android_install the page runs the third
		// field as script when the named package is installed and the fourth when it is not.
		shadow.getWebChromeClient().onJsAlert(page, "", "android_install/--/" + GAME + "/--/yes()/--/no()", result);
		assertEquals("javascript:yes()", shadow.getLastLoadedUrl());
		shadow.getWebChromeClient().onJsAlert(page, "", "android_install/--/com.example.none/--/yes()/--/no()", result);
		assertEquals("javascript:no()", shadow.getLastLoadedUrl());
		// rank_nickname stores its second field as gz_arcade_id in the game's preferences.
		shadow.getWebChromeClient().onJsAlert(page, "", "rank_nickname/--/piggy7", result);
		assertEquals("piggy7", GzPrefData.getGzPreference(screen, GAME).getString("gz_arcade_id", null));

		// openURL with url= opens that address through a view intent, openURL with exec= launches
		// the game, and any other link loads inside the page.
		shadow.getWebViewClient().shouldOverrideUrlLoading(page, "http://127.0.0.1/openURL?url=http://store/piggy");
		assertViewStarted(screen, "http://store/piggy");
		shadow.getWebViewClient().shouldOverrideUrlLoading(page, "http://127.0.0.1/openURL?exec=piggy://" + GAME);
		assertLaunched(screen);
		shadow.getWebViewClient().shouldOverrideUrlLoading(page, "http://127.0.0.1/next");
		assertEquals("http://127.0.0.1/next", shadow.getLastLoadedUrl());
	}

	@Test
	public void zenPlusClosesOnCloseLinkAndStartsGamesOrUrls() {
		Intent intent = new Intent(host, GzZenPlus.class).putExtra("loadUrl", "http://127.0.0.1/zen").putExtra("packageName", GAME);
		GzZenPlus screen = open(GzZenPlus.class, intent);
		WebView page = webView(screen);
		assertEquals("http://127.0.0.1/zen", shadowOf(page).getLastLoadedUrl());
		// The screen exposes its bridge under the name Android, and the test calls it directly
		// instead of from page script.
		GzZenPlus.JavaScriptInterface script = (GzZenPlus.JavaScriptInterface) shadowOf(page).getJavascriptInterface("Android");

		script.showData("openUrl.php", "http://127.0.0.1/event");
		assertViewStarted(screen, "http://127.0.0.1/event");
		// startGame.php data is a package and a fallback URL split by |: an installed package is
		// launched, and otherwise the fallback is viewed.
		script.showData("startGame.php", GAME + "|market://details?id=" + GAME);
		assertLaunched(screen);
		script.showData("startGame.php", "com.example.none|market://details?id=com.example.none");
		assertViewStarted(screen, "market://details?id=com.example.none");

		// a link to another host opens outside, away from the page's bridge
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://127.0.0.1/next");
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://other.example/page");
		assertEquals("http://127.0.0.1/next", shadowOf(page).getLastLoadedUrl());
		assertViewStarted(screen, "http://other.example/page");
		// close.php finishes the screen instead of loading anything.
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://127.0.0.1/close.php");
		assertTrue(screen.isFinishing());
	}

	@Test
	@Config(qualifiers = "w320dp-h480dp-mdpi")
	public void noticeViewLoadsAtTheSizeFromTheDesignAndCloses() {
		// The qualifiers fix the display at 320 by 480 dp at mdpi, so the sizes asserted below are
		// exact pixel counts for these numeric arguments.
		GzUtil.startNoticeView(host, "http://127.0.0.1/notice", 10, 20, 30, 40, 0, 0, 0.8f, 1f, "bg.png", "off.png", "on.png");
		GzNoticeView screen = open(GzNoticeView.class, started());
		WebView page = webView(screen);

		assertEquals("http://127.0.0.1/notice", shadowOf(page).getLastLoadedUrl());
		assertEquals(200, page.getLayoutParams().width);
		assertEquals(450, page.getLayoutParams().height);
		assertEquals(30, ((View) page.getParent()).getPaddingLeft());
		assertEquals(20, ((View) page.getParent()).getPaddingBottom());
		// the page and its paddings fill the whole display: no bar above them
		View frame = (View) page.getParent();
		assertEquals(frame.getPaddingTop() + 450 + frame.getPaddingBottom(), screen.findViewById(android.R.id.content).getHeight());
		// The notice close button keeps the same image while pressed.
		assertPressAndReleaseClose(screen, false);
	}
}
