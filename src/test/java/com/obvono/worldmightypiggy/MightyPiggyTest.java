/*
 * Starts the game activity under Robolectric and checks what startup does; its static launch,
 * start and setGlEsVersion helpers are shared by the other game tests. launch reports OpenGL ES
 * 2.0 through the ActivityManager shadow before building the activity, since without it the game
 * finishes at once. Startup reads nativeGetPDATA, selects provider 19, stores push settings in
 * GzPrefData and shows a blocking dialog when a listed process is running. setUp and tearDown save
 * and restore the Define pay data because startup overwrites it.
 */
package com.obvono.worldmightypiggy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.os.Looper;


import com.obvono.lib.utils.GzData;
import com.obvono.lib.utils.GzPrefData;

import java.util.Collections;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MightyPiggyTest {

	/** Starts the game from the launcher intent, as a device with OpenGL ES 2.0 would. */
	static ActivityController<MightyPiggy> launch() {
		// 0x20000 is reqGlEsVersion's encoding of ES 2.0, the major version in the high 16 bits.
		setGlEsVersion(0x20000);
		Context context = RuntimeEnvironment.getApplication();
		// Resolving the launch intent through the package manager also requires the game to be
		// declared as the launcher activity.
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		ActivityController<MightyPiggy> game = Robolectric.buildActivity(MightyPiggy.class, launch).setup();
		// Idling runs the work startup posts, so callers see the finished state.
		shadowOf(Looper.getMainLooper()).idle();
		return game;
	}

	static MightyPiggy start() {
		return launch().get();
	}

	static void setGlEsVersion(int version) {
		Context context = RuntimeEnvironment.getApplication();
		ConfigurationInfo info = new ConfigurationInfo();
		info.reqGlEsVersion = version;
		shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(info);
	}

	private String[] pdata;
	private String[] googleIds;

	@Before
	public void setUp() {
		GzData.SELECTED_PROVIDER = 0;
		pdata = Define.PDATA.clone();
		googleIds = Define.PID_ARRAY[3].clone();
	}

	@After
	public void tearDown() {
		// Copied back into the same array rather than reassigned, so any holder of the PDATA
		// reference sees the restored values.
		System.arraycopy(pdata, 0, Define.PDATA, 0, pdata.length);
		Define.PID_ARRAY[3] = googleIds;
		Define.URL_PAYLOG = "http://google.com/publish/gz/payment.php";
	}

	@Test
	public void startsFromTheLauncherWithTheGamesStoreIdsAndPushAllowed() {
		// URL first, then six '#'-separated ids, of which a6 ends up in PDATA[5].
		System.setProperty("nativeGetPDATA", "http://localhost:9/log#a1#a2#a3#a4#a5#a6");
		try {
			MightyPiggy game = start();

			assertFalse(game.isFinishing());
			assertTrue(game.findViewById(android.R.id.content) != null);
			assertTrue(((android.view.ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0) instanceof Cocos2dxGLSurfaceView);
			assertEquals("http://localhost:9/log", Define.URL_PAYLOG);
			assertEquals("a6", Define.PDATA[5]);
			assertEquals(19, GzData.SELECTED_PROVIDER);
			GzPrefData pref = GzPrefData.getGzPreference(game);
			assertEquals(1, pref.getInt("isGetPush", -1));
			assertEquals("http://localhost:9/mightypiggy_international/register_gcm.php", pref.getString(GzData.GZ_GCM_URL, null));
			assertEquals("com.obvono.worldmightypiggy.MightyPiggy", pref.getString(GzData.GZ_MAIN_CLASS, null));
			assertNull(ShadowAlertDialog.getLatestAlertDialog());
		} finally {
			System.clearProperty("nativeGetPDATA");
		}
	}

	@Test
	public void finishesWithoutOpenGlEs2() {
		// 0x10000 is ES 1.0; too low, so the activity finishes and no provider is selected.
		setGlEsVersion(0x10000);
		MightyPiggy game = Robolectric.buildActivity(MightyPiggy.class).setup().get();

		assertTrue(game.isFinishing());
		assertEquals(0, GzData.SELECTED_PROVIDER);
	}

	@Test
	public void aListedProcessGivesTheBlockingDialog() {
		Context context = RuntimeEnvironment.getApplication();
		ActivityManager.RunningAppProcessInfo cheat = new ActivityManager.RunningAppProcessInfo();
		// A running process with this listed name is enough to raise the dialog on startup.
		cheat.processName = "com.cih.gamecih2";
		shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
				.setProcesses(Collections.singletonList(cheat));

		start();

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(dialog);
		assertTrue(dialog.isShowing());
		// The message is compared verbatim with the game's Korean text.
		assertEquals("불법 프로그램이 실행중입니다!", shadowOf(dialog).getMessage());
	}
}
