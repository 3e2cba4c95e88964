/*
 * Runs a JDK HttpServer on a free loopback port and points the game's server calls at it through
 * nativeGetPDATA, so requests can be recorded and replies scripted. The handler stores each
 * request as path, raw query and body, and answers with whatever the reply field holds at that
 * moment. Tests cover the encrypted login report, the Encrypt and base64Encode helpers, profile
 * image upload through GzEditProfile and GzUtil's POST helpers, including the no-network and
 * closed-port cases. tearDown stops the server and puts back the properties, the pay-log URL and
 * the AsyncTask executor override.
 */
package com.obvono.worldmightypiggy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.obvono.lib.MCrypt;
import com.obvono.lib.controls.GzEditProfile;
import com.obvono.lib.utils.GzUtil;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class ServerTest {
	private HttpServer server;
	private String address;
	/**
	 * Volatile because the handler reads it on the server's own thread after the test thread sets
	 * it.
	 */
	private volatile String reply = "";
	private final List<String[]> requests = new ArrayList<>();

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system pick a free port, and backlog 0 takes the system default.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			// ISO-8859-1 maps each byte to one char, so the multipart body compares byte for byte
			// in the regex below.
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
			// The handler runs on server threads, so the list is guarded against the test thread
			// reading it.
			synchronized (requests) {
				requests.add(new String[] {exchange.getRequestURI().getPath(), exchange.getRequestURI().getRawQuery(), body});
			}
			byte[] answer = reply.getBytes(StandardCharsets.UTF_8);
			// The length given is the UTF-8 byte count, which differs from the char count for
			// non-ASCII replies.
			exchange.sendResponseHeaders(200, answer.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(answer);
			}
		});
		server.start();
		address = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stopServer() {
		server.stop(0);
		System.clearProperty("nativeGetPDATA");
		System.clearProperty("nativeEditProfileImage");
		Define.URL_PAYLOG = "http://google.com/publish/gz/payment.php";
		ShadowPausedAsyncTask.overrideExecutor(null);
	}

	private MightyPiggy startGame() {
		// Only the server address, with no ids, so startup points the game's server calls at this
		// server.
		System.setProperty("nativeGetPDATA", address);
		MightyPiggy game = MightyPiggyTest.start();
		synchronized (requests) {
			// Requests made during startup are dropped so each test counts only its own.
			requests.clear();
		}
		return game;
	}

	private static String encrypt(String text) throws Exception {
		// The expected value comes from the same MCrypt cipher and hex encoding, so no fixed
		// ciphertext is written into the tests.
		return MCrypt.bytesToHex(new MCrypt().encrypt(text));
	}

	@Test
	public void sendLoginDataReportsTheEncryptedDeviceAndReturnsTheFiveFields() throws Exception {
		MightyPiggy game = startGame();
		shadowOf((TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("350001");
		WifiInfo wifi = ShadowWifiInfo.newInstance();
		shadowOf(wifi).setMacAddress("00:11:22:33:44:55");
		shadowOf((WifiManager) game.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
		reply = "{\"reward_coin\":\"100\",\"reward_item\":\"3\",\"user_code\":\"U7\",\"user_exist\":\"Y\",\"is_upgrade\":\"N\"}";
		SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd");
		// The device line ends with the day in GMT+9 as yyyyMMdd, so the expected date is computed
		// the same way.
		day.setTimeZone(TimeZone.getTimeZone("GMT+9"));

		String[] answer = game.sendLoginData();

		assertArrayEquals(new String[] {"100", "3", "U7", "Y", "N"}, answer);
		assertEquals(1, requests.size());
		assertEquals("/login_and.php", requests.get(0)[0]);
		// Fields joined by "::": device id, MAC, model, "android", OS release, language, package,
		// version 1.0 and the date; the whole line is encrypted into the device query parameter.
		String line = "350001::00:11:22:33:44:55::" + Build.MODEL + "::android::" + Build.VERSION.RELEASE + "::"
				+ Locale.getDefault().getLanguage() + "::com.obvono.worldmightypiggy::1.0::" + day.format(new Date());
		assertEquals("device=" + encrypt(line), requests.get(0)[1]);

		// a Wi-Fi-only tablet has no mobile network at all
		ConnectivityManager connectivity = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		// Wi-Fi connected with no mobile network info at all still counts as online, so a second
		// request is sent.
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		assertArrayEquals(new String[] {"100", "3", "U7", "Y", "N"}, game.sendLoginData());
		assertEquals(2, requests.size());
	}

	@Test
	public void sendLoginDataWithoutNetworkGivesTheDefaultsAndSendsNothing() throws Exception {
		MightyPiggy game = startGame();
		ConnectivityManager connectivity = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
		for (int type : new int[] {ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE})
			shadowOf(connectivity).setNetworkInfo(type, ShadowNetworkInfo.newInstance(
					NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, NetworkInfo.State.DISCONNECTED));

		// With both networks disconnected the defaults come back, coin and item "0" and the other
		// three empty, and no request is made.
		assertArrayEquals(new String[] {"0", "0", "", "", ""}, game.sendLoginData());
		assertTrue(requests.isEmpty());
	}

	@Test
	public void encryptAndBase64EncodeGiveTheServersEncodings() throws Exception {
		MightyPiggy game = startGame();

		assertEquals(encrypt("piggy"), game.Encrypt("piggy"));
		assertTrue(game.Encrypt("piggy").matches("[0-9a-f]{32}"));
		// The hex length grows by 16-byte blocks: the 5 letters of "piggy" give 32 hex digits,
		// while 17 letters need two blocks, 64 digits.
		assertTrue(game.Encrypt("seventeen letters").matches("[0-9a-f]{64}"));
		assertEquals(Base64.getEncoder().encodeToString("돼지 piggy".getBytes(StandardCharsets.UTF_8)), game.base64Encode("돼지 piggy"));
	}

	private MightyPiggy upload(String answer) throws Exception {
		MightyPiggy game = startGame();
		// The upload reads temp.jpg from external storage, so the file is written there first.
		File photo = new File(Environment.getExternalStorageDirectory(), "temp.jpg");
		photo.getParentFile().mkdirs();
		Files.write(photo.toPath(), "JPEG bytes".getBytes(StandardCharsets.ISO_8859_1));
		reply = answer;
		// AsyncTask work runs on the calling thread, so the upload finishes inside the call; the
		// idle after it runs the result posted to the main looper.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		GzEditProfile.uploadImage(game, "kid7", address);
		shadowOf(Looper.getMainLooper()).idle();
		return game;
	}

	@Test
	public void uploadImagePostsTheFileAndGivesTheGameItsUrl() throws Exception {
		upload("000;http://127.0.0.1/profile/kid7.jpg");

		assertEquals("/arcade/common/gzm_upload_profile_img.php", requests.get(0)[0]);
		// kid is base64-encoded, then encrypted and hex-encoded; platform is always "and".
		assertEquals("kid=" + encrypt(Base64.getEncoder().encodeToString("kid7".getBytes())) + "&platform=and", requests.get(0)[1]);
		// The body is one multipart part named data, boundary "*****", CRLF line ends and the
		// file's bytes unchanged.
		assertTrue(requests.get(0)[2].matches("(?s)--\\*\\*\\*\\*\\*\r\nContent-Disposition: form-data; name=\"data\";filename=\".*temp.jpg\"\r\n\r\nJPEG bytes\r\n--\\*\\*\\*\\*\\*--\r\n"));
		// A reply starting with "000" is success, and the text after ';' goes to the game as the
		// image URL.
		assertEquals("http://127.0.0.1/profile/kid7.jpg", System.getProperty("nativeEditProfileImage"));
		// The temporary photo is deleted once the upload is done.
		assertFalse(new File(Environment.getExternalStorageDirectory(), "temp.jpg").exists());

		// the photo's file is on the card, and there is none without a card
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		assertEquals(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "temp.jpg")), GzEditProfile.getTempUri());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		// With the card unmounted there is no temporary file URI at all.
		assertNull(GzEditProfile.getTempUri());
	}

	@Test
	public void uploadImageRefusedShowsTheToast() throws Exception {
		// A reply with code "101" is refused: a toast, and the game gets no image URL.
		upload("101;refused");

		assertEquals("Failed to connect server", ShadowToast.getTextOfLatestToast());
		assertNull(System.getProperty("nativeEditProfileImage"));
	}

	@Test
	public void getJsonDataSendsTheParametersInTheBody() throws Exception {
		reply = "{\"ok\":\"yes\"}";

		// The array form URL-encodes each value, so "a b&c" travels as a+b%26c; the string form
		// sends its text as given.
		assertEquals("yes", GzUtil.getJsonData(address + "/json", new String[] {"name", "word"}, new String[] {"piggy", "a b&c"}).getString("ok"));
		assertEquals("yes", GzUtil.getJsonData(address + "/json", "name=piggy&word=ab").getString("ok"));

		assertEquals("name=piggy&word=a+b%26c", requests.get(0)[2]);
		assertEquals("name=piggy&word=ab", requests.get(1)[2]);
	}

	@Test
	public void sendDataPostsTheFormAndMapsNullToNull() throws Exception {
		// A literal "NULL" reply comes back as Java null; any other text is returned as is.
		reply = "NULL";
		assertNull(GzUtil.sendData("name", "piggy", address + "/send"));
		reply = "OK";
		assertEquals("OK", GzUtil.sendData("name", "piggy", address + "/send"));
		assertEquals("name=piggy", requests.get(0)[2]);
	}

	@Test
	public void requestHttpPostDataGivesNullForAClosedPort() throws Exception {
		int port;
		// Binding port 0 and closing the socket at once leaves a port that nothing listens on, so
		// the connection is refused.
		try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
			port = socket.getLocalPort();
		}

		// A failed connection gives null instead of throwing.
		assertNull(GzUtil.requestHttpPostData("http://127.0.0.1:" + port + "/x", "POST", new HashMap<>()));
	}
}
