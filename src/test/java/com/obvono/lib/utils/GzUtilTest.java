/*
 * Robolectric tests for GzUtil and GzData helpers: dialogs whose OK finishes, dismisses or kills
 * the process, contact strings read through a fake contacts provider, little-endian byte
 * conversions, time formatting in a given zone, the static test switches and the provider name
 * lookup. Seven static switches are snapshotted before each test and restored after it. The
 * provider code, the fake rows and the killed-process record are reset as well, so the tests don't
 * depend on their order.
 */
package com.obvono.lib.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;

import com.obvono.lib.exceptions.GzMisMatchProviderException;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class GzUtilTest {

	/**
	 * Fake provider registered under the contacts authority whose query returns the static rows; a
	 * query for any URI other than the phone content URI fails the test.
	 */
	public static class Contacts extends ContentProvider {
		static String[][] rows = {};

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] arguments, String order) {
			assertEquals(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, uri);
			// Row values fill the caller's projection by position, so each row needs one entry per
			// requested column; the rows here hold the name first and the number second.
			MatrixCursor cursor = new MatrixCursor(projection);
			for (String[] row : rows) {
				cursor.addRow(row);
			}
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] arguments) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] arguments) {
			return 0;
		}
	}

	/**
	 * Holds the switches in the same order that tearDown restores them.
	 */
	private boolean[] flags;

	@Before
	public void setUp() {
		flags = new boolean[] {GzUtil.isForTestArm, GzUtil.isForTest, GzUtil.isShowLog, GzUtil.isNewsTest,
				GzUtil.isRankingTest, GzUtil.isMoregamesTest, GzUtil.isGCMTest};
	}

	@After
	public void tearDown() {
		GzUtil.isForTestArm = flags[0];
		GzUtil.isForTest = flags[1];
		GzUtil.isShowLog = flags[2];
		GzUtil.isNewsTest = flags[3];
		GzUtil.isRankingTest = flags[4];
		GzUtil.isMoregamesTest = flags[5];
		GzUtil.isGCMTest = flags[6];
		GzData.SELECTED_PROVIDER = 0;
		Contacts.rows = new String[][] {};
		ShadowProcess.clearKilledProcesses();
	}

	private static Activity activity() {
		return Robolectric.buildActivity(Activity.class).setup().get();
	}

	/**
	 * Clicks the positive button of the newest dialog, then runs posted work so the click's
	 * effects can be checked.
	 */
	private static AlertDialog clickOk() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return dialog;
	}

	@Test
	public void eachDialogsOkDoesItsJob() {
		Activity activity = activity();
		GzUtil.showAppQuitDlg(activity, "Quit", "Leave?", true);
		assertEquals("Leave?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		clickOk();
		assertTrue(activity.isFinishing());

		activity = activity();
		// Here the int argument is the message resource, and the false flag makes the dialog not
		// cancelable.
		GzUtil.showFinishDlg(activity, "Done", android.R.string.cancel, false);
		assertFalse(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).isCancelable());
		assertEquals(activity.getString(android.R.string.cancel), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertFalse(clickOk().isShowing());
		assertTrue(activity.isFinishing());

		activity = activity();
		// With showDlg the int argument is the title, and OK only dismisses the dialog.
		GzUtil.showDlg(activity, android.R.string.ok, "Note", true);
		assertEquals(activity.getString(android.R.string.ok), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		assertFalse(clickOk().isShowing());
		assertFalse(activity.isFinishing());

		// The process kill is only recorded by ShadowProcess, so the test keeps running after OK.
		GzUtil.showQuitDlg(activity, android.R.string.ok, android.R.string.cancel, false);
		assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));
		assertFalse(clickOk().isShowing());
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void getContactListAndSetFriendsListJoinNamesAndNumbers() {
		Activity activity = activity();
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		// With no rows, both joined strings are empty.
		assertArrayEquals(new String[] {"", ""}, GzUtil.getContactList(activity));

		// Hyphens are removed from names but kept in numbers, and entries are joined with two
		// backticks in row order.
		Contacts.rows = new String[][] {{"Kim-Min", "010-1234"}, {"Lee", "0102"}};
		assertArrayEquals(new String[] {"KimMin``Lee", "010-1234``0102"}, GzUtil.getContactList(activity));
		// setFriendsList logs the two joined strings under the tag Activity when logging is on,
		// and the last two log lines are checked.
		GzUtil.isShowLog = true;
		GzUtil.setFriendsList(activity);
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Activity");
		assertEquals("KimMin``Lee", logs.get(logs.size() - 2).msg);
		assertEquals("010-1234``0102", logs.get(logs.size() - 1).msg);
	}

	@Test
	public void byteHelpersRoundTripAndStringToBytesOverflows() throws Exception {
		// Bytes come out least significant first, and the conversions round-trip, negative values
		// included.
		assertArrayEquals(new byte[] {0x78, 0x56, 0x34, 0x12}, GzUtil.IntToBytes(0x12345678));
		assertEquals(-2, GzUtil.BytesToInt(GzUtil.IntToBytes(-2)));
		assertEquals(0x12345678, GzUtil.BytesToInt(GzUtil.IntToBytes(0x12345678)));
		assertArrayEquals(new byte[] {0x34, 0x12}, GzUtil.ShortToBytes((short) 0x1234));
		assertEquals(-2, GzUtil.BytesToShort(GzUtil.ShortToBytes((short) -2)));
		// 0xFF then 0x01 reads as 0x01FF = 511, so the low byte is taken as unsigned.
		assertEquals(511, GzUtil.BytesToShort(new byte[] {(byte) 0xFF, 0x01}));
		// The output is padded with zero up to the requested length.
		assertArrayEquals(new byte[] {(byte) 0xC7, (byte) 0xD1, 'a', 0}, GzUtil.StringToBytes("한a", 4));
		try {
			// A string that needs more bytes than requested throws instead of being truncated.
			GzUtil.StringToBytes("abc", 2);
			fail();
		} catch (ArrayIndexOutOfBoundsException expected) {
		}
	}

	@Test
	public void todayTimeFormatsInTheGivenZone() {
		// The result may equal the formatting taken just before or just after the call, so a date
		// change between the calls doesn't fail the test.
		SimpleDateFormat seoul = new SimpleDateFormat("yyyyMMdd Z");
		seoul.setTimeZone(TimeZone.getTimeZone("Asia/Seoul"));
		String before = seoul.format(new Date(System.currentTimeMillis()));
		String time = GzUtil.todayTime("Asia/Seoul", "yyyyMMdd Z");
		String after = seoul.format(new Date(System.currentTimeMillis()));
		assertTrue(time, time.equals(before) || time.equals(after));
		assertTrue(time.endsWith(" +0900"));
		// TimeZone.getTimeZone falls back to GMT for an unknown id, so the offset is +0000.
		assertEquals("+0000", GzUtil.todayTime("Nowhere/Unknown", "Z"));
	}

	@Test
	public void testSwitchesFollowTheirCodes() {
		// Code 34 sets the arm switch and logging but not isForTest, 33 sets all three, and 35 or
		// any unknown code clears them.
		GzUtil.setWhichTest(34);
		assertTrue(GzUtil.isForTestArm && !GzUtil.isForTest && GzUtil.isShowLog);
		GzUtil.setWhichTest(35);
		assertFalse(GzUtil.isForTestArm || GzUtil.isForTest || GzUtil.isShowLog);
		GzUtil.setWhichTest(99);
		assertFalse(GzUtil.isForTestArm || GzUtil.isForTest || GzUtil.isShowLog);
		GzUtil.setWhichTest(33);
		assertTrue(GzUtil.isForTestArm && GzUtil.isForTest && GzUtil.isShowLog);

		// Only the four server switches are cleared; isForTest keeps the value that code 33 gave
		// it.
		GzUtil.setServerTest(false);
		assertFalse(GzUtil.isNewsTest || GzUtil.isRankingTest || GzUtil.isMoregamesTest || GzUtil.isGCMTest);
		assertTrue(GzUtil.isForTest);
	}

	@Test
	public void getProviderNamesEachStoreAndThrowsForNone() throws Exception {
		try {
			// Code 0, as left by tearDown, has no name and throws.
			GzData.getProvider();
			fail();
		} catch (GzMisMatchProviderException expected) {
		}
		String[] names = {"skt", "olleh", "lguplus", "market", ""};
		for (int i = 0; i < names.length; i++) {
			// Codes 16 to 20 map in order onto the listed names, so code 20 gives the empty
			// string.
			GzData.SELECTED_PROVIDER = 16 + i;
			assertEquals(names[i], GzData.getProvider());
		}
	}
}
