/*
 * Static helpers and one shared instance that an Android game uses for alert dialogs, carrier
 * in-app purchases, gated logging, little-endian byte packing, form-encoded HTTP calls that return
 * JSON, time formatting, notice and game-list screens, push consent and local alarms. Static
 * methods need no setup, but every instance method reads the static _pref, which is set only by
 * the constructor, so getUtil must be called before any of them. Purchase screens run through
 * startActivityForResult with request code 4097, so results come back to the calling Activity.
 * Test and log switches are mutable statics that setServerTest and setWhichTest rewrite in groups.
 */
package com.obvono.lib.utils;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.util.Log;

import com.obvono.lib.InAppActivityAZ;
import com.obvono.lib.InAppActivityKT;
import com.obvono.lib.InAppActivityLGT;
import com.obvono.lib.InAppActivityMK;
import com.obvono.lib.InAppActivitySKT;
import com.obvono.lib.controls.GzMoreGames;
import com.obvono.lib.controls.GzNoticeView;
import com.obvono.lib.exceptions.GzMisMatchProviderException;
import com.obvono.lib.listeners.GzAllowGCMListener;
import com.obvono.lib.listeners.GzGCMListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.TimeZone;
import java.util.Vector;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class GzUtil {
	
	/* 테스트 및 로그 스위치 */
	public static boolean isRunningApp = false;		/* 메모리에 앱이 상주하고 있는지  */
	public static boolean isRunningAct = false;		/* Activity가 실행 중인지 */
	/**
	 * Global default for the test flag. The purchase methods send their own isForTest parameter,
	 * not this field, so changing it alone does not alter what a purchase screen receives.
	 */
	public static boolean isForTest = true;		/* 테스트 결제모듈을 동작시킬 것인지 */
	public static boolean isForTestArm = true;		/* 테스트 결제모듈을 동작시킬 것인지 Arm Mode */
	public static boolean isShowLog = true;		/* Log를 띄울 것인지 */
	/**
	 * Together with the three switches below, this is rewritten as a group by setServerTest.
	 */
	public static boolean isGCMTest = true;		/* 푸시 테스트 스위치 */
	public static boolean isNewsTest = true;		/* 소식창 테스트 스위치 */
	public static boolean isRankingTest = true;	/* 랭킹 테스트 스위치 */
	public static boolean isMoregamesTest = true;	/* 더게임 테스트 스위치 */
	/* 테스트 및 로그 스위치 */
	
	private Context mContext;
	private String iconName;
	private String packageName;
	private String mainClass;
	
	/**
	 * Stored by setOnGCMListener; no method shown here calls it.
	 */
	private static GzGCMListener gcm_app_listener;		/* GCM수신후 콜백리스너 */
	/**
	 * Receives the consent result codes 528 to 531 from the GCM methods below, so it must be
	 * non-null before any of them runs.
	 */
	private static GzAllowGCMListener gcm_listener;		/* GCM사용자가 확인한후 콜백리스너 */
	/**
	 * Shared by every instance and replaced each time the constructor runs; instance methods fail
	 * with a NullPointerException if no instance has been built yet.
	 */
	private static GzPrefData _pref;						/* 환경설정파일 */
	/**
	 * Starts empty and holds whatever registration id was last passed to setGCMToken.
	 */
	private static String reg_id = "";
	
	/**
	 * Google Play 라이센스 인증 관련 입니다.
	 * 
	 */
	private static String PublicKey = "YOUR_GOOGLE_PLAY_PUBLIC_KEY";

	public static void setGCMToken(String regID) { reg_id = regID; }
	public static String getGCMToken() { return reg_id; }
	/**
	 * Sets the news, ranking, more-games and push switches to the same value in one call; the
	 * payment and log switches are left alone.
	 */
	public static void setServerTest(boolean isTest) {
		isNewsTest = isTest;
		isRankingTest = isTest;
		isMoregamesTest = isTest;
		isGCMTest = isTest;
	}
	
	/**
	 * Shared builder for the four public overloads: OK casts the context to Activity and finishes
	 * it, and Cancel only dismisses. The context must be an Activity or the OK click throws
	 * ClassCastException.
	 */
	private static AlertDialog.Builder showAppQuitDlg(Context context) {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
		alertDialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				((Activity)context).finish();
			}
		});
		alertDialog.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		return alertDialog;
	}
	
	/* 종료 dialog를 띄우고 확인 버튼 클릭시 Activity를 종료하는 함수 */
	public static void showAppQuitDlg(Context context, String title, String msg, boolean cancelable) {
		// The overloads differ only in whether title and message are resource ids or strings,
		// matching the int and CharSequence forms of the builder setters.
		AlertDialog.Builder alertDialog = showAppQuitDlg(context);
		alertDialog.setTitle(title);
		alertDialog.setMessage(msg);
		alertDialog.show();
	}
	
	public static void showAppQuitDlg(Context context, int title, int msg, boolean cancelable) {
		AlertDialog.Builder alertDialog = showAppQuitDlg(context);
		alertDialog.setTitle(title);
		alertDialog.setMessage(msg);
		alertDialog.show();
	}
	
	public static void showAppQuitDlg(Context context, String title, int msg, boolean cancelable) {
		AlertDialog.Builder alertDialog = showAppQuitDlg(context);
		alertDialog.setTitle(title);
		alertDialog.setMessage(msg);
		alertDialog.show();
	}
	
	public static void showAppQuitDlg(Context context, int title, String msg, boolean cancelable) {
		AlertDialog.Builder alertDialog = showAppQuitDlg(context);
		alertDialog.setTitle(title);
		alertDialog.setMessage(msg);
		alertDialog.show();
	}
	
	/**
	 * Builder for the quit dialog: it has only an OK button, and pressing it ends the whole
	 * process, not just the current Activity. Whether back or an outside touch can close it
	 * depends on cancelable.
	 */
	private static AlertDialog.Builder showQuitDlg(Context context, boolean cancelable) {
		AlertDialog.Builder alertDlg = new AlertDialog.Builder(context);
		alertDlg.setCancelable(cancelable);
		alertDlg.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// killProcess on this process's own pid ends the app at once, so no lifecycle
				// callbacks such as onDestroy are delivered afterward.
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		});
		return alertDlg;
	}
	
	/* App Quit Dialog 입니다. 확인 시 프로세스를 종료합니다. */
	public static void showQuitDlg(Context context, String title, String msg, boolean cancelable) {
		AlertDialog.Builder alertDlg = showQuitDlg(context, cancelable);
		alertDlg.setTitle(title);
		alertDlg.setMessage(msg);
		alertDlg.show();
	}
	
	public static void showQuitDlg(Context context, int title, int msg, boolean cancelable) {
		AlertDialog.Builder alertDlg = showQuitDlg(context, cancelable);
		alertDlg.setTitle(title);
		alertDlg.setMessage(msg);
		alertDlg.show();
	}
	
	public static void showQuitDlg(Context context, int title, String msg, boolean cancelable) {
		AlertDialog.Builder alertDlg = showQuitDlg(context, cancelable);
		alertDlg.setTitle(title);
		alertDlg.setMessage(msg);
		alertDlg.show();
	}
	
	public static void showQuitDlg(Context context, String title, int msg, boolean cancelable) {
		AlertDialog.Builder alertDlg = showQuitDlg(context, cancelable);
		alertDlg.setTitle(title);
		alertDlg.setMessage(msg);
		alertDlg.show();
	}
	
	/**
	 * Plain informational dialog; OK only dismisses it and nothing else changes.
	 */
	private static AlertDialog.Builder showDlg(Context context, boolean cancelable) {
		AlertDialog.Builder alertDlg = new AlertDialog.Builder(context);
		alertDlg.setCancelable(cancelable);
		alertDlg.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		return alertDlg;
	}
	
	/* Normal Dialog 입니다.  */
	public static void showDlg(Context context, String title, String msg, boolean cancelable) {
		AlertDialog.Builder alertDlg = showDlg(context, cancelable);
		alertDlg.setTitle(title);
		alertDlg.setMessage(msg);
		alertDlg.show();
	}
	
	public static void showDlg(Context context, int title, int msg, boolean cancelable) {
		AlertDialog.Builder alertDlg = showDlg(context,  cancelable);
		alertDlg.setTitle(title);
		alertDlg.setMessage(msg);
		alertDlg.show();
	}
	
	public static void showDlg(Context context, int title, String msg, boolean cancelable) {
		AlertDialog.Builder alertDlg = showDlg(context,  cancelable);
		alertDlg.setTitle(title);
		alertDlg.setMessage(msg);
		alertDlg.show();
	}
	
	public static void showDlg(Context context, String title, int msg, boolean cancelable) {
		AlertDialog.Builder alertDlg = showDlg(context,  cancelable);
		alertDlg.setTitle(title);
		alertDlg.setMessage(msg);
		alertDlg.show();
	}
	
	/**
	 * Like showDlg, but OK also finishes the Activity, so the context must be an Activity.
	 */
	private static AlertDialog.Builder showFinishDlg(final Context context, boolean cancelable) {
		AlertDialog.Builder alertDlg = new AlertDialog.Builder(context);
		alertDlg.setCancelable(cancelable);
		alertDlg.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The dialog is dismissed first, then the Activity it belongs to is finished.
				dialog.dismiss();
				((Activity)context).finish();
			}
		});
		return alertDlg;
	}
	
	/* Normal Dialog 입니다. finish() 메소드를 실행합니다. */
	public static void showFinishDlg(Context context, String title, String msg, boolean cancelable) {
		AlertDialog.Builder alertDlg = showFinishDlg(context, cancelable);
		alertDlg.setTitle(title);
		alertDlg.setMessage(msg);
		alertDlg.show();
	}
	
	public static void showFinishDlg(Context context, int title, int msg, boolean cancelable) {
		AlertDialog.Builder alertDlg = showFinishDlg(context, cancelable);
		alertDlg.setTitle(title);
		alertDlg.setMessage(msg);
		alertDlg.show();
	}
	
	public static void showFinishDlg(Context context, int title, String msg, boolean cancelable) {
		AlertDialog.Builder alertDlg = showFinishDlg(context, cancelable);
		alertDlg.setTitle(title);
		alertDlg.setMessage(msg);
		alertDlg.show();
	}
	
	public static void showFinishDlg(Context context, String title, int msg, boolean cancelable) {
		AlertDialog.Builder alertDlg = showFinishDlg(context, cancelable);
		alertDlg.setTitle(title);
		alertDlg.setMessage(msg);
		alertDlg.show();
	}
	
	/**
	 * <code>purchase</code>
	 * 각 통신사별 결제를 시작해줍니다.
	 * <p>
	 * @param isForTest	결제모듈 테스트를 할 수 있습니다.
	 * <ul>
	 * 	<li><code>Value is <b> true </b></code> - 테스트 모드입니다.</li>
	 *  <li><code>Value is <b> false </b></code> - 실결제 모드입니다.</li>
	 * </ul>
	 * @param strings	'`' 로 이어 붙여 결제 화면에 전달할 값들입니다.
	 * @exception GzMisMatchProviderException
	 */
	public static void purchase(Context context, boolean isForTest, String ...strings) throws GzMisMatchProviderException {
		// Provider 0 means no carrier has been chosen, which is reported as an exception; any
		// other value not handled below makes the method return without doing anything.
		if(GzData.SELECTED_PROVIDER == 0) {
			throw new GzMisMatchProviderException();
		} else {
			// The values are joined with a backtick after each one and the last backtick is then
			// cut off, so ("a","b","c") becomes "a`b`c". At least one value is required: with none
			// the string is empty and substring(0, -1) throws StringIndexOutOfBoundsException.
			String[] getData = strings;
			String sendIntentData = "";
			for(int i=0;i<getData.length;i++) {
				sendIntentData += getData[i]+"`";
			}
			sendIntentData = sendIntentData.substring(0, sendIntentData.length()-1);
			Intent intent;
			// Providers 16 to 20 each map to their own purchase Activity; the screen is chosen
			// only from GzData.SELECTED_PROVIDER.
			if(GzData.SELECTED_PROVIDER == 16) {
				intent = new Intent(context, InAppActivitySKT.class);
			} else if(GzData.SELECTED_PROVIDER == 17) {
				intent = new Intent(context, InAppActivityKT.class);
			} else if(GzData.SELECTED_PROVIDER == 18) {
				intent = new Intent(context, InAppActivityLGT.class);
			} else if(GzData.SELECTED_PROVIDER == 19) {
				intent = new Intent(context, InAppActivityMK.class);
			} else if(GzData.SELECTED_PROVIDER == 20) {
				intent = new Intent(context, InAppActivityAZ.class);
			} else {
				return;
			}
			// The purchase Activity reads these three extras: a fixed "purchase" type, the
			// backtick-joined data and the caller's test flag.
			intent.putExtra("type", "purchase");
			intent.putExtra("sendData", sendIntentData);
			intent.putExtra("isForTest", isForTest);
			((Activity)context).startActivityForResult(intent, 4097);
		}
	}
	
	/**
	 * Builds the backtick-separated record each carrier screen expects from the stored
	 * GzPurchaseData for that provider, using pdata as the key for the product id and name
	 * lookups.
	 */
	public static void purchase(Context context,boolean isForTest, String pdata) throws GzMisMatchProviderException {
		if(GzData.SELECTED_PROVIDER == 0) {
			throw new GzMisMatchProviderException();
		} else {
			String sendIntentData = null;
			Intent intent;
			if(GzData.SELECTED_PROVIDER == 16) {
				intent = new Intent(context, InAppActivitySKT.class);
				GzPurchaseData pSkt = GzPurchaseData.purchase_skt;
				// Java string concatenation turns the literal null into the text "null", so this
				// record always has seven fields: AID, "null", "0", product id, product name, TID
				// and pdata itself.
				sendIntentData = pSkt.getAID() + "`" + null + "`" + "0" + "`" + 
								 pSkt.getPID(pdata) + "`" + pSkt.getPNAME(pdata) + "`" + 
								 pSkt.getTID() + "`" + pdata;
			} else if(GzData.SELECTED_PROVIDER == 17) {
				intent = new Intent(context, InAppActivityKT.class);
				GzPurchaseData pkt = GzPurchaseData.purchase_kt;
				// Provider 17 gets only two fields: AID and product id.
				sendIntentData = pkt.getAID() + "`" + pkt.getPID(pdata);
			} else if(GzData.SELECTED_PROVIDER == 18) {
				intent = new Intent(context, InAppActivityLGT.class);
				GzPurchaseData pLGT = GzPurchaseData.purchase_lgt;
				// Six fields, with the text "null" in the second, fourth and sixth places and "0"
				// in the third; pdata itself is not sent.
				sendIntentData = pLGT.getAID() + "`" + null + "`" + "0" + "`" + 
								 null + "`" + pLGT.getPID(pdata) + "`" + 
								 null;
			} else if(GzData.SELECTED_PROVIDER == 19) {
				intent = new Intent(context, InAppActivityMK.class);
				GzPurchaseData pMK = GzPurchaseData.purchase_mk;
				// Providers 19 and 20 send only the product id, with no backticks.
				sendIntentData = pMK.getPID(pdata);
			} else if(GzData.SELECTED_PROVIDER == 20) {
				intent = new Intent(context, InAppActivityAZ.class);
				GzPurchaseData pAZ = GzPurchaseData.purchase_az;
				sendIntentData = pAZ.getPID(pdata);
			} else {
				return;
			}
			intent.putExtra("type", "purchase");
			intent.putExtra("sendData", sendIntentData);
			intent.putExtra("isForTest", isForTest);
			((Activity)context).startActivityForResult(intent, 4097);
		}
	}
	
	/* 매변수 TID 직접 지정해 줄수 있는 용도 */
	public static void purchase(Context context,boolean isForTest, String pdata, String TID) throws GzMisMatchProviderException {
		// Same as the two-argument form, except that for provider 16 the caller's TID takes the
		// place of the stored TID; the other providers ignore TID.
		if(GzData.SELECTED_PROVIDER == 0) {
			throw new GzMisMatchProviderException();
		} else {
			String sendIntentData = null;
			Intent intent;
			if(GzData.SELECTED_PROVIDER == 16) {
				intent = new Intent(context, InAppActivitySKT.class);
				GzPurchaseData pSkt = GzPurchaseData.purchase_skt;
				// Example: with AID "A", product id "P", name "N", TID "T" and pdata "d", the
				// record is "A`null`0`P`N`T`d".
				sendIntentData = pSkt.getAID() + "`" + null + "`" + "0" + "`" + 
								 pSkt.getPID(pdata) + "`" + pSkt.getPNAME(pdata) + "`" + 
								 TID + "`" + pdata;
			} else if(GzData.SELECTED_PROVIDER == 17) {
				intent = new Intent(context, InAppActivityKT.class);
				GzPurchaseData pkt = GzPurchaseData.purchase_kt;
				sendIntentData = pkt.getAID() + "`" + pkt.getPID(pdata);
			} else if(GzData.SELECTED_PROVIDER == 18) {
				intent = new Intent(context, InAppActivityLGT.class);
				GzPurchaseData pLGT = GzPurchaseData.purchase_lgt;
				sendIntentData = pLGT.getAID() + "`" + null + "`" + "0" + "`" + 
								 null + "`" + pLGT.getPID(pdata) + "`" + 
								 null;
			} else if(GzData.SELECTED_PROVIDER == 19) {
				intent = new Intent(context, InAppActivityMK.class);
				GzPurchaseData pMK = GzPurchaseData.purchase_mk;
				sendIntentData = pMK.getPID(pdata);
			} else if(GzData.SELECTED_PROVIDER == 20) {
				intent = new Intent(context, InAppActivityAZ.class);
				GzPurchaseData pAZ = GzPurchaseData.purchase_az;
				sendIntentData = pAZ.getPID(pdata);
			} else {
				return;
			}
			intent.putExtra("type", "purchase");
			intent.putExtra("sendData", sendIntentData);
			intent.putExtra("isForTest", isForTest);
			((Activity)context).startActivityForResult(intent, 4097);
		}
	}
	
	
	/**
	 * <code>requestPurchasedList</code>
	 * 결재된 리스트를 받아옵니다. 
	 * SKT, MK 에만 적용됩니다.
	 * <p>
	 * @exception GzMisMatchProviderException
	 */
	public static void requestPurchasedList(Context context) throws GzMisMatchProviderException{
		Intent intent;
		// The purchased-list request supports only providers 16 and 19; any other nonzero provider
		// returns without starting anything.
		if(GzData.SELECTED_PROVIDER == 0) {
			throw new GzMisMatchProviderException();
		} else {
			if(GzData.SELECTED_PROVIDER == 16) {
				intent = new Intent(context, InAppActivitySKT.class);
				intent.putExtra("AID", GzPurchaseData.purchase_skt.getAID());
			} else if(GzData.SELECTED_PROVIDER == 19) {
				intent = new Intent(context, InAppActivityMK.class);
				intent.putExtra("AID", GzPurchaseData.purchase_mk.getAID());
			} else {
				return;
			}
			// The screen chosen above gets type "PurchasedList" and the carrier AID, and its
			// answer also comes back under request code 4097.
			intent.putExtra("type", "PurchasedList");
			((Activity)context).startActivityForResult(intent, 4097);
		}
	}
	
	/**
	 * This and the four helpers below write to logcat only while isShowLog is true, so
	 * setWhichTest with ForNotTest silences them.
	 */
	public static void ShowLogD(String tag, String msg) {
		if(isShowLog) {
			Log.d(tag, msg);
		}
	}
	
	public static void ShowLogW(String tag, String msg) {
		if(isShowLog) {
			Log.w(tag, msg);
		}
	}
	
	public static void ShowLogV(String tag, String msg) {
		if(isShowLog) {
			Log.v(tag, msg);
		}
	}
	
	public static void ShowLogE(String tag, String msg) {
		if(isShowLog) {
			Log.e(tag, msg);
		}
	}
	
	public static void ShowLogI(String tag, String msg) {
		if(isShowLog) {
			Log.i(tag, msg);
		}
	}
	
	/**
	 * Packs the int in little-endian order, lowest byte first. Example: 0x01020304 becomes {0x04,
	 * 0x03, 0x02, 0x01}.
	 */
	public static byte[] IntToBytes(int integer) {
		byte[] buf = new byte[4];
		buf[3] = (byte)((integer >> 24) & 0xff);
		buf[2] = (byte)((integer >> 16) & 0xff);
		buf[1] = (byte)((integer >> 8) & 0xff);
		buf[0] = (byte)((integer >> 0) & 0xff);
		return buf;
	}
	
	/**
	 * Reverse of IntToBytes: the first four bytes are read as little-endian, so {0x04, 0x03, 0x02,
	 * 0x01} gives 0x01020304. Bytes after index 3 are ignored; fewer than four throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static int BytesToInt(byte[] bytes) {
		int[] newValue = new int[4];
		for(int i=0;i<4;i++) {
			// The & 0xff turns each signed byte into 0 to 255 first, so a byte of 0xFF adds 255
			// and does not sign-extend across the other bytes.
			newValue[i] = bytes[3-i] & 0xff;
		}
		return newValue[0]<<24 | newValue[1]<<16 | newValue[2]<<8 | newValue[3]<<0; 
	}
	
	/**
	 * Little-endian pair: 0x1234 becomes {0x34, 0x12}.
	 */
	public static byte[] ShortToBytes(short s) {
		byte[] buf = new byte[2];
		buf[0] = (byte)(s & 0xff);
		buf[1] = (byte)((s & 0xff00) >> 8);
		return buf;
	}
	
	/**
	 * Reverse of ShortToBytes; both bytes are masked before the cast, so {0x34, 0x12} gives 0x1234
	 * and {0xFF, 0xFF} gives -1.
	 */
	public static short BytesToShort(byte[] bytes) {
		return (short)((bytes[1]<<8 & 0xff00) | bytes[0] & 0xff);
	}
	
	/**
	 * Returns a fixed-size buffer of length bytes holding the EUC-KR encoding of src, padded with
	 * zero bytes. If the encoding is longer than length, the copy throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static byte[] StringToBytes(String src, int length) throws UnsupportedEncodingException {
		byte[] buf = new byte[length];
		// The length is counted in EUC-KR bytes, not characters, so one Korean syllable takes two
		// bytes here.
		byte[] src_buf = src.getBytes("euc-kr");
		for(int i=0;i<src_buf.length;i++) {
			buf[i] = src_buf[i];
		}
		return buf;
	}
	
	/**
	 * One Apache HttpClient shared by every sendData call; the getJsonData(String) overload
	 * creates its own client.
	 */
	private static HttpClient client = new DefaultHttpClient();
	
	/**
	 * POSTs one form field named requestName and returns the response body as text.
	 * BasicResponseHandler throws HttpResponseException for a status of 300 or more.
	 */
	public static String sendData(String requestName, String value, String url) throws ClientProtocolException, IOException {
		HttpPost request = makeHttpPost(requestName, value, url);
		ResponseHandler<String> reshandler = new BasicResponseHandler();
		String result = client.execute(request, reshandler);
		// A body of exactly "NULL" is mapped to a Java null for the caller.
		if(result.equals("NULL")) {
			result = null;
		}
		return result;
	}
	
	/**
	 * Wraps the single name and value pair as an application/x-www-form-urlencoded POST to url.
	 */
	private static HttpPost makeHttpPost(String requestName, String value, String url) {
		HttpPost request = new HttpPost(url);
		Vector<NameValuePair> nameValue = new Vector<NameValuePair>();
		nameValue.add(new BasicNameValuePair(requestName, value));
		
		request.setEntity(makeEntity(nameValue));
		return request;
	}
	
	/**
	 * If the encoding is unsupported, the trace is printed and null is returned, leaving the
	 * request with no body.
	 */
	private static HttpEntity makeEntity(Vector<NameValuePair> nameValue) {
		HttpEntity result = null;
		try {
			result = new UrlEncodedFormEntity(nameValue);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * POSTs to url with no body and parses the whole response, decoded as EUC-KR, as one JSON
	 * object. Read and parse errors propagate to the caller.
	 */
	public static JSONObject getJsonData(String url) throws Exception {
		HttpClient httpclient = new DefaultHttpClient(); 
        HttpPost httppost = new HttpPost(url);
        HttpResponse response = httpclient.execute(httppost);
        HttpEntity entity = response.getEntity();
        InputStream is = entity.getContent();
        // Lines are re-joined with "\n", which is harmless inside JSON because it is whitespace
        // between tokens.
        BufferedReader reader = new BufferedReader(new InputStreamReader(is, "EUC-KR"),8);
        StringBuilder sb = new StringBuilder();
        String line;
        while ((line = reader.readLine())!= null) { 
            sb.append(line +"\n"); 
        } 
        is.close(); 
        return new JSONObject(sb.toString());
	}
	
	/**
	 * Sends ParamName[i]=Parameter[i] pairs as a form body using the given HTTP method and parses
	 * the EUC-KR reply as JSON. The arrays are matched by index and ParamName sets the count, so
	 * Parameter must be at least as long.
	 */
	public static JSONObject getJsonData(String url, String RequestMethod, String[] ParamName, String[] Parameter) throws Exception {
		String result = "";
		URL post_url = new URL(url);
		HttpURLConnection httpURLCon = (HttpURLConnection)post_url.openConnection();
			
		httpURLCon.setDefaultUseCaches(false); 
		httpURLCon.setDoInput(true); 
		httpURLCon.setDoOutput(true);
		
		httpURLCon.setRequestMethod(RequestMethod);
		httpURLCon.setRequestProperty("content-type", "application/x-www-form-urlencoded");
        
		StringBuffer buffer = new StringBuffer();
		// An '&' goes after every pair but the last, so names {a, b} with values {1, 2} give
		// "a=1&b=2". Only values are URL-encoded; names are written as they are.
		for(int i=0; i<ParamName.length; i++) {
			if(i != ParamName.length-1) {
				buffer.append(ParamName[i]).append("=").append(URLEncoder.encode(Parameter[i])).append("&");
			} else {
				buffer.append(ParamName[i]).append("=").append(URLEncoder.encode(Parameter[i]));
			}
		}
		
		// The body is written as EUC-KR text and flushed before the response stream is opened,
		// because opening the response sends the request.
		OutputStreamWriter outStream = new OutputStreamWriter(httpURLCon.getOutputStream(), "EUC-KR");
		PrintWriter writer = new PrintWriter(outStream);
		writer.write(buffer.toString());
		writer.flush();
		
		InputStreamReader tmp = new InputStreamReader(httpURLCon.getInputStream(), "EUC-KR");
		BufferedReader reader = new BufferedReader(tmp);
		String str;
		while ((str = reader.readLine()) != null) {
			result += str;
		}
		return new JSONObject(result);
	}
	
	/**
	 * The default method for the array form is "GET", though the parameters still go in the
	 * request body.
	 */
	public static JSONObject getJsonData(String url, String[] ParamName, String[] Parameter) throws Exception {
		return getJsonData(url, "GET", ParamName, Parameter);
	}
	
	public static JSONObject getJsonData(String url, String RequestMethod, String Parameter) throws Exception {
		// Splits a query string such as "a=1&b=2" into names {a, b} and values {1, 2}. Every piece
		// must have a non-empty value after '='; "k=" splits to one element, so param[1] throws
		// ArrayIndexOutOfBoundsException.
		String[] getParam = Parameter.split("&");
		String[] getParamName = new String[getParam.length];
		String[] getParameter = new String[getParam.length];
		// Only the first piece is checked for '='. If it has none, both arrays keep their null
		// entries and are passed on as they are.
		if(getParam[0].contains("=")) {
			for(int i=0; i<getParam.length; i++) {
				String[] param = getParam[i].split("=");
				getParamName[i] = param[0];
				getParameter[i] = param[1];
			}
		}
		
		return getJsonData(url, RequestMethod, getParamName, getParameter);
	}
	
	/**
	 * The default method for the query-string form is "GET".
	 */
	public static JSONObject getJsonData(String url, String Parameter) throws Exception {
		return getJsonData(url, "GET", Parameter);
	}
	
	/**
	 * Copies the map into parallel name and value arrays and delegates to the array form. The pair
	 * order follows HashMap iteration, not insertion order.
	 */
	public static JSONObject getJsonData(String url, String RequestMethod, HashMap<String, String> Parameter) throws Exception {
		Set<String> keySet = Parameter.keySet();
		Iterator<String> iterator = keySet.iterator();
		String[] getParamName = new String[Parameter.size()];
		String[] getParameter = new String[Parameter.size()];
		int count = 0;
		// The count starts at zero and rises once per key, so both arrays are filled exactly to
		// Parameter.size().
		while (iterator.hasNext()) {
			getParamName[count] = iterator.next();
			getParameter[count] = Parameter.get(getParamName[count]);
			count++;
		}
		
		return getJsonData(url, RequestMethod, getParamName, getParameter);
	}
	
	/**
	 * The default method for the map form is "GET".
	 */
	public static JSONObject getJsonData(String url, HashMap<String, String> Parameter) throws Exception {
		return getJsonData(url, "GET", Parameter);
	}
	
	// checks host names with the platform's default verifier
	final static HostnameVerifier DO_NOT_VERIFY = new HostnameVerifier() {
		public boolean verify(String hostname, SSLSession session) {
			return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
		}
	};
	
	/**
	 * Form-posts mapParam with methodType and returns the EUC-KR reply parsed as JSON. A malformed
	 * URL or any IOException, such as a connection failure or an error status on read, is
	 * swallowed and gives null. JSON parse errors still propagate.
	 */
	public static JSONObject requestHttpPostData(String path, String methodType, HashMap<String, String> mapParam) throws Exception {
		try {
			URL url = new URL(path);
			HttpURLConnection http = (HttpURLConnection) url.openConnection();
			http.setDefaultUseCaches(false); 
			http.setDoInput(true); 
			http.setDoOutput(true);
			
			http.setRequestMethod(methodType);
			http.setRequestProperty("content-type", "application/x-www-form-urlencoded");
			
			StringBuffer buffer = new StringBuffer();
			// An empty map writes an empty body. Otherwise '&' is added only before the second and
			// later pairs, so {a=1, b=2} gives "a=1&b=2" in HashMap order.
			if(mapParam.size() > 0) {
				Set<String> keySet = mapParam.keySet();
				Iterator<String> iterator = keySet.iterator();
				while(iterator.hasNext()) {
					String key = iterator.next();
					
					if(buffer.length() > 0) {
						buffer.append("&");
					}
					buffer.append(key).append("=").append(URLEncoder.encode(mapParam.get(key)));
				}
			}
			
			// This log call uses Log.d directly, so the body is logged even when isShowLog is
			// false.
			Log.d("activity", "data="+buffer);
			OutputStreamWriter outStream = new OutputStreamWriter(http.getOutputStream(), "EUC-KR");
			PrintWriter writer = new PrintWriter(outStream);
			writer.write(buffer.toString());
			writer.flush();
			
			InputStreamReader tmp = new InputStreamReader(http.getInputStream(), "EUC-KR");
			BufferedReader reader = new BufferedReader(tmp);
			String result = "";
			String str;
			while ((str = reader.readLine()) != null) {
				result += str;
			}
			
			return new JSONObject(result);
		} catch(MalformedURLException e) {
			
		} catch(IOException e) {
			
		}
		// Reached only when one of the two catch blocks above has run.
		return null;
	}
	
	/**
	 * Formats the current moment with datePattern in the zone named by id. For example, the id
	 * "Asia/Seoul" with "HH:mm" gives the Seoul wall-clock time. TimeZone.getTimeZone falls back
	 * to GMT when the id is not recognised.
	 */
	public static String todayTime(String id, String datePattern) {
		Date today = new Date(System.currentTimeMillis());
		SimpleDateFormat date = new SimpleDateFormat(datePattern);

        date.getTimeZone();
        
		// The zone is set on the formatter, not on the Date, because a Date is only an instant;
		// the zone changes only how it is printed.
		TimeZone timezone = TimeZone.getTimeZone(id);
		date.setTimeZone(timezone);
		return date.format(today);
	}
	
	/*=============================================================
	 * 테스트 모드 설정
	=============================================================*/
	
	private static void AllForTest() {
		isForTestArm = true;		/* 테스트 결제모듈을 동작시킬 것인지 Arm Mode */
		isForTest = true;			/* 테스트 결제모듈을 동작시킬 것인지 */
		isShowLog = true;			/* Log를 띄울 것인지 */
	}
	
	/**
	 * Only setWhichTest calls this and the other two presets, so each preset sets all three
	 * switches together.
	 */
	private static void JustArmTest() {
		isForTestArm = true;		/* 테스트 결제모듈을 동작시킬 것인지 Arm Mode */
		isForTest = false;			/* 테스트 결제모듈을 동작시킬 것인지 */
		isShowLog = true;			/* Log를 띄울 것인지 */
	}
	
	private static void AllNotTest() {
		isForTestArm = false;		/* 테스트 결제모듈을 동작시킬 것인지 Arm Mode */
		isForTest = false;			/* 테스트 결제모듈을 동작시킬 것인지 */
		isShowLog = false;			/* Log를 띄울 것인지 */

	}
	
	/**
	 * GzData.ForAllTest turns on all the test settings, ForArmTest uses only the Arm test module,
	 * and ForNotTest turns all of them off. Any other value changes nothing.
	 */
	public static void setWhichTest(int requestId) {
		// The requestId values are compared against GzData constants, so their numbers must stay
		// distinct for each preset to be reachable.
		if(requestId == GzData.ForAllTest) {
			AllForTest();
		} else if(requestId == GzData.ForArmTest) {
			JustArmTest();
		} else if(requestId == GzData.ForNotTest) {
			AllNotTest();
		}
	}
	
	/*=============================================================
	 * 소식창
	=============================================================*/
	public static void startNoticeView(Activity activity, String url, int paddingTop, int paddingBottom, int paddingLeft, int paddingRight, float width, float height, float widthSizeRate, float heightSizeRate, String bg_image_path, String button_normal_image, String button_selected_image) {
		Intent i = new Intent(activity, GzNoticeView.class);
		i.putExtra("loadUrl", url);
		
		GzAppData appData = GzAppData.getGzBasicData(activity);
		
		// The layout is designed against a fixed 640 by 960 reference screen and scaled to the
		// device by the two rates computed below.
		float ios_width = 640;
		float ios_height = 960;
		
		float and_width = appData.getDefaultDisplay().getWidth();
		float and_height = appData.getDefaultDisplay().getHeight();
		// A display rotation of 1, which is a 90-degree turn, swaps width and height so the rates
		// are still measured against the portrait size.
		if(appData.getDefaultDisplay().getOrientation() == 1) {
			and_width = appData.getDefaultDisplay().getHeight();
			and_height = appData.getDefaultDisplay().getWidth();
		}
		
		// Example: a 720 by 1280 portrait screen gives width_rate 720/640 = 1.125 and height_rate
		// 1280/960 ≈ 1.333.
		float width_rate = and_width/ios_width;
		float height_rate = and_height/ios_height;
		
		// Each padding counts twice, on the reference grid, before scaling. With left and right
		// padding of 10 and widthSizeRate 1 on that screen: (640 - 40) * 1.125 = 675.
		i.putExtra("width", (ios_width-(paddingLeft*2+paddingRight*2))*width_rate*widthSizeRate);
		i.putExtra("height", (ios_height-(paddingTop*2+paddingBottom*2))*height_rate*heightSizeRate);
		// Paddings are scaled and truncated to int; a top padding of 20 there gives (int)(40 *
		// 1.333) = 53.
		i.putExtra("paddingTop", (int)((paddingTop*2)*height_rate));
		i.putExtra("paddingBottom", (int)((paddingBottom*2)*height_rate));
		i.putExtra("paddingLeft", (int)((paddingLeft*2)*width_rate));
		i.putExtra("paddingRight", (int)((paddingRight*2)*width_rate));
		i.putExtra("image_path", bg_image_path);
		i.putExtra("normal_image", button_normal_image);
		i.putExtra("selected_image", button_selected_image);
		i.putExtra("packageName", activity.getPackageName());
		
		ShowLogD("startNoticeView", "packageName : " + activity.getPackageName());
		activity.startActivity(i);
	}
	
	/*=============================================================
	 * 더 게임
	=============================================================*/
	public static void startMoreGames(Context context, String url) {
		Intent i = new Intent(context, GzMoreGames.class);
		i.putExtra("loadUrl", url);
		i.putExtra("packageName", context.getPackageName());
		((Activity)context).startActivity(i);
	}
	
	public static void startMoreGames(Context context, String url, float width_rate, float height_rate) {
		Intent i = new Intent(context, GzMoreGames.class);
		i.putExtra("loadUrl", url);
		i.putExtra("width_rate", width_rate);
		i.putExtra("height_rate", height_rate);
		i.putExtra("packageName", context.getPackageName());
		((Activity)context).startActivity(i);
	}
	
	/**
	 * Private so that instances are built only through getUtil. It stores the context and names,
	 * then records them in the shared preferences.
	 */
	private GzUtil(Context context, String mainClass, String iconName) {
		mContext = context;
		this.mainClass = mainClass;
		this.iconName = iconName;
		this.packageName = GzAppData.getGzBasicData(mContext).getPackageName();
		
		// Replaces the static preference object, so every instance, old or new, afterward uses the
		// one tied to this context.
		_pref = GzPrefData.getGzPreference(context);
		String main_class = _pref.getString("GZ_MAIN_CLASS", null);
		String icon_name = _pref.getString("GZ_ICON_NAME", null);
		// The package name is overwritten on every construction, while the main class and icon
		// name below are written only when no value is stored yet.
		_pref.putString("GZ_PACKAGE_NAME", packageName);
		// The main class is stored fully qualified: package "com.example.game" with mainClass
		// "MainActivity" becomes "com.example.game.MainActivity".
		if(main_class == null) {
			_pref.putString("GZ_MAIN_CLASS", GzAppData.getGzBasicData(context).getPackageName()+"."+mainClass);
		}
		if(icon_name == null) {
			_pref.putString("GZ_ICON_NAME", iconName);
		}
	}
	
	/**
	 * Each call builds a new instance and replaces GzData.mGzUtil, so the most recent call wins.
	 */
	public static GzUtil getUtil(Context context, String mainClass, String iconName) {
		GzUtil gz_util = new GzUtil(context, mainClass, iconName);
		GzData.mGzUtil = gz_util;
		return gz_util;
	}
	
	/**
	 * Replaces the static listener for every instance, not just this one.
	 */
	public void setOnGCMListener(GzGCMListener listener) {
		gcm_app_listener = listener;
	}
	
	public void startServiceGCM(String regID, String tableName, GzAllowGCMListener listener) {
		startServiceGCM(regID, tableName, null, true, listener);
	}
	
	/**
	 * Saves the push settings, then asks the user for consent the first time only. It registers
	 * with GCM when consent is or was given, and reports the outcome to listener with a code from
	 * 528 to 531.
	 */
	public void startServiceGCM(String regID, String tableName, String gcmUrl, boolean isPopupDialog, GzAllowGCMListener listener) {
		
		gcm_listener = listener;
		_pref.putString("GZ_TABLE_NAME", tableName);
		_pref.putString("GZ_GCM_URL", gcmUrl);
		_pref.putBoolean("GZ_GCM_POPUP", isPopupDialog);
		
		String push_msg, dialog_allow, dialog_reject;
		// The device language picks the consent text: "ko", "id" and "vi" each get their own, and
		// any other language gets English.
		if(GzAppData.getGzBasicData(mContext).getLanguage().equals("ko")) {
			push_msg = "에서 푸시알람을 보내고자 합니다.\n텍스트가 알림에 포함될 수 있습니다.\n설정에서 이를 구성할 수 있습니다.";
			dialog_allow = "승인";
			dialog_reject = "허용 안함";
        } else if(GzAppData.getGzBasicData(mContext).getLanguage().equals("id")) {
        	push_msg = "akan mengirimkan pesanan.\nTeks-teks bisa termasuk di dalam pesanan.\nAnda bisa menyusun di menu pengaturan.";
        	dialog_allow = "OK";
        	dialog_reject = "Don't Allow";
        } else if(GzAppData.getGzBasicData(mContext).getLanguage().equals("vi")) {
        	push_msg = "sẽ gửi cho bạn một báo động đẩy.\nCác văn bản có thể có trong báo động.\nBạn có thể sáng tác này trong thiết lập.";
        	dialog_allow = "OK";
        	dialog_reject = "Don't Allow";
        } else {
			push_msg = "will send you a push alarm.\nThe text may contained in the alarm.\nYou may compose this in setting.";
			dialog_allow = "OK";
			dialog_reject = "Don't Allow";
		}
		
		// The app's "app_name" string resource titles the dialog and is put in front of the
		// message text.
		int app_name_id = GzAppData.getGzBasicData(mContext).getResId("app_name", "string");
		push_msg = mContext.getString(app_name_id) + " " + push_msg;
		
		// isGetPush has three states: missing, read as -1, means never asked; 1 means allowed; 0
		// means refused. The second check's default of 1 never matters, because the key already
		// exists by then.
		if(_pref.getInt("isGetPush", -1) == -1) {
			new AlertDialog.Builder(mContext)
			.setTitle(app_name_id)
			.setMessage(push_msg)
			.setCancelable(false)
			.setPositiveButton(dialog_allow, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// Consent is saved before registration starts, so a later call takes the 530
					// path without showing the dialog.
					_pref.putInt("isGetPush", 1);
					getRegistrationId(regID);
					GzData.setGCM_STATUS(GzData.GCM_ALLOW);
					gcm_listener.getAllowResult(528);
				}
			})
			.setNegativeButton(dialog_reject, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					_pref.putInt("isGetPush", 0);
					GzData.setGCM_STATUS(GzData.GCM_DONTALLOW);
					gcm_listener.getAllowResult(529);
				}
			}).show();
		} else if(_pref.getInt("isGetPush", 1) == 1) {
			// Consent was given earlier, so the app registers again silently and reports 530.
			getRegistrationId(regID);
			GzData.setGCM_STATUS(GzData.GCM_ALLOWED);
			gcm_listener.getAllowResult(530);
		} else {
			// The stored refusal, 0, is kept, and 531 is reported with no prompt.
			GzData.setGCM_STATUS(GzData.GCM_DIDNTALLOW);
			gcm_listener.getAllowResult(531);
		}
	}
	
	/**
	 * Stores the flag under "GZ_GZM_ENABLED", which setGCMServiceAllowed also sets to true.
	 */
	public void setGCMEnabled(boolean status) {
		if(status) {
			_pref.putBoolean("GZ_GZM_ENABLED", true);
		} else {
			_pref.putBoolean("GZ_GZM_ENABLED", false);
		}
	}
	
	/**
	 * GCM 등록 없이 푸시 허용 여부만 사용자에게 확인합니다.
	 */
	public void readyServiceGCM(String tableName, GzAllowGCMListener listener) {
		readyServiceGCM(tableName, null, (String)null, true, listener);
	}
	
	public void readyServiceGCM(String tableName, String device_id, GzAllowGCMListener listener) {
		readyServiceGCM(tableName, null, device_id, true, listener);
	}
	
	/**
	 * Follows the same consent flow and result codes as startServiceGCM, but never calls
	 * getRegistrationId, and it also stores device_id.
	 */
	public void readyServiceGCM(String tableName, String gcmUrl, String device_id, boolean isPopupDialog, GzAllowGCMListener listener) {
		
		gcm_listener = listener;
		_pref.putString("GZ_TABLE_NAME", tableName);
		_pref.putString("GZ_GZM_DEVICEID", device_id);
		_pref.putString("GZ_GCM_URL", gcmUrl);
		_pref.putBoolean("GZ_GCM_POPUP", isPopupDialog);
		String push_msg, dialog_allow, dialog_reject;
		if(GzAppData.getGzBasicData(mContext).getLanguage().equals("ko")) {
			push_msg = "에서 푸시알람을 보내고자 합니다.\n텍스트가 알림에 포함될 수 있습니다.\n설정에서 이를 구성할 수 있습니다.";
			dialog_allow = "승인";
			dialog_reject = "허용 안함";
        } else if(GzAppData.getGzBasicData(mContext).getLanguage().equals("id")) {
        	push_msg = "akan mengirimkan pesanan.\nTeks-teks bisa termasuk di dalam pesanan.\nAnda bisa menyusun di menu pengaturan.";
        	dialog_allow = "OK";
        	dialog_reject = "Don't Allow";
        } else if(GzAppData.getGzBasicData(mContext).getLanguage().equals("vi")) {
        	push_msg = "sẽ gửi cho bạn một báo động đẩy.\nCác văn bản có thể có trong báo động.\nBạn có thể sáng tác này trong thiết lập.";
        	dialog_allow = "OK";
        	dialog_reject = "Don't Allow";
        } else {
			push_msg = "will send you a push alarm.\nThe text may contained in the alarm.\nYou may compose this in setting.";
			dialog_allow = "OK";
			dialog_reject = "Don't Allow";
		}
		
		int app_name_id = GzAppData.getGzBasicData(mContext).getResId("app_name", "string");
		push_msg = mContext.getString(app_name_id) + " " + push_msg;
		
		// The same three isGetPush states as in startServiceGCM apply here, so a choice made
		// through either method is honoured by the other.
		if(_pref.getInt("isGetPush", -1) == -1) {
			new AlertDialog.Builder(mContext)
			.setTitle(app_name_id)
			.setMessage(push_msg)
			.setCancelable(false)
			.setPositiveButton(dialog_allow, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					_pref.putInt("isGetPush", 1);
					GzData.setGCM_STATUS(GzData.GCM_ALLOW);
					gcm_listener.getAllowResult(528);
				}
			})
			.setNegativeButton(dialog_reject, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					_pref.putInt("isGetPush", 0);
					GzData.setGCM_STATUS(GzData.GCM_DONTALLOW);
					gcm_listener.getAllowResult(529);
				}
			}).show();
		} else if(_pref.getInt("isGetPush", 1) == 1) {
			// Consent was given earlier; 530 is reported without registering.
			GzData.setGCM_STATUS(GzData.GCM_ALLOWED);
			gcm_listener.getAllowResult(530);
		} else {
			GzData.setGCM_STATUS(GzData.GCM_DIDNTALLOW);
			gcm_listener.getAllowResult(531);
		}
	}
	
	/**
	 * Records consent without any dialog: it saves the settings, turns the enabled flag on, sets
	 * isGetPush to 1 and reports 530 at once.
	 */
	public void setGCMServiceAllowed(String tableName, String gcmUrl, String device_id, boolean isPopupDialog, GzAllowGCMListener listener) {
		gcm_listener = listener;
		_pref.putString("GZ_TABLE_NAME", tableName);
		_pref.putString("GZ_GZM_DEVICEID", device_id);
		_pref.putString("GZ_GCM_URL", gcmUrl);
		_pref.putBoolean("GZ_GCM_POPUP", isPopupDialog);
		
		// After this, both consent methods above skip their dialog, since isGetPush is now 1.
		_pref.putBoolean("GZ_GZM_ENABLED", true);
		
		_pref.putInt("isGetPush", 1);
		GzData.setGCM_STATUS(GzData.GCM_ALLOWED);
		gcm_listener.getAllowResult(530);
	}
	
	/**
	 * Starts the old C2DM-style registration service in the Google services framework package,
	 * passing regID as the sender. The reply is delivered by broadcast to a receiver outside this
	 * method.
	 */
	public void getRegistrationId(String regID)
	{
		// The "app" extra carries a broadcast PendingIntent that identifies this app to the
		// registration service.
		Intent intent = new Intent("com.google.android.c2dm.intent.REGISTER");
		intent.putExtra("app", PendingIntent.getBroadcast(mContext, 0, new Intent(), 0));
		intent.putExtra("sender", regID);
		intent.setPackage("com.google.android.gsf");
		mContext.startService(intent);
	}
	
	/**
	 * Saves the delay and both message texts, then schedules one wake-up of MyAlarmService
	 * time_seconds from now. Example: 3600 schedules it one hour later.
	 */
	public void AlarmServiceOn(int time_seconds, String msg_ko, String msg_en) {
		_pref.putInt("GZ_WAKE_TIME", time_seconds);
		_pref.putString("GZ_NOTI_MSG_KO", msg_ko);
		_pref.putString("GZ_NOTI_MSG_EN", msg_en);
		
		Intent myIntent = new Intent(mContext, MyAlarmService.class); 
		// Request code 0 and the same component are used here and in AlarmServiceOff, so the
		// PendingIntents match. A new set() then replaces a pending alarm, and cancel() removes
		// it.
		PendingIntent pendingIntent = PendingIntent.getService(mContext, 0, myIntent, 0);
		AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE); 
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis()); 
		calendar.add(Calendar.SECOND, time_seconds);
		// RTC_WAKEUP fires on wall-clock time and wakes the device; set() fires once and does not
		// repeat.
		alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
	}
	
	/**
	 * Like the two-string form, but one string resource is used for both the Korean and English
	 * message keys.
	 */
	public void AlarmServiceOn(int time_seconds, int string_id) {
		_pref.putInt("GZ_WAKE_TIME", time_seconds);
		_pref.putString("GZ_NOTI_MSG_KO", mContext.getString(string_id));
		_pref.putString("GZ_NOTI_MSG_EN", mContext.getString(string_id));
		
		Intent myIntent = new Intent(mContext, MyAlarmService.class); 
		PendingIntent pendingIntent = PendingIntent.getService(mContext, 0, myIntent, 0);
		AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE); 
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis()); 
		calendar.add(Calendar.SECOND, time_seconds);
		alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
	}
	
	/**
	 * Saves the current time under "isOnDestoryTime", cancels the alarm scheduled by
	 * AlarmServiceOn and clears all of this app's notifications.
	 */
	public void AlarmServiceOff() {
        /* isOnDestory의 현재 시간을 넣어 줌 */
		long isOnDestoryTime = System.currentTimeMillis();
		_pref.putLong("isOnDestoryTime", isOnDestoryTime);
		Intent myIntent = new Intent(mContext, MyAlarmService.class); 
		// Built exactly as in AlarmServiceOn, so AlarmManager treats it as the same alarm and
		// cancel() finds it.
		PendingIntent pendingIntent = PendingIntent.getService(mContext, 0, myIntent, 0);
		// Alarm 서비스 해지
        AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE); 
        alarmManager.cancel(pendingIntent);
        
        // Noti 서비스 해지
        NotificationManager notificationMgr = (NotificationManager)mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // cancelAll removes every notification this app has posted, not only the ones from the
        // alarm service.
        notificationMgr.cancelAll();		
	}
	
	/**
	 * 각 어플리케이션마다 Public Key 가 다를 수 있습니다.
	 * 기본 세팅은 기존 Public Key 값입니다.
	 * @param   key  
	 * 
	 */
	public static void setGooglePlayPublicKey(String key) { PublicKey = key; }
	/**
	 * Returns the value last set by setGooglePlayPublicKey, or the initial value if it was never
	 * set.
	 */
	public static String getGooglePlayPublicKey() { return PublicKey; }
	

	/**
	 * Returns a two-element array: index 0 holds the contact names and index 1 the phone numbers,
	 * sorted by name, with each entry matched by position.
	 */
	public static String[] getContactList(Context context) {
	   	Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
	   	String[] projection = {
	   		      ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
	   		      ContactsContract.CommonDataKinds.Phone.NUMBER
	   		};
	   	String selection = null;
	   	String[] selectionArgs = null;
	   	// The sort uses localized collation, so names come out in the device's alphabetical order
	   	// rather than raw code-point order.
	   	String sortOrder = ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " COLLATE LOCALIZED ASC";
	   	Cursor contactCursor = context.getContentResolver().query(uri,projection,selection,selectionArgs,sortOrder);
	   	// Both slots start empty so the loop can append to them; if the cursor is empty they stay
	   	// empty.
	   	String[] phonenumber = {"",""};
	   	if (contactCursor.moveToFirst()) {
	  		do{
	  			// Names and numbers are gathered into two parallel strings, with "``" between
	  			// entries. Dashes are removed from the display name. If there are no contacts, both
	  			// strings stay empty.
	  			phonenumber[0] += contactCursor.getString(0).replaceAll("-", "")+"``";
	  			phonenumber[1] += contactCursor.getString(1)+"``";	
	  		}while(contactCursor.moveToNext());
	  		
	  		// Removes the trailing "``" left by the loop, so names A and B give "A``B".
	  		phonenumber[0] = phonenumber[0].substring(0, phonenumber[0].length()-2);
	  		phonenumber[1] = phonenumber[1].substring(0, phonenumber[1].length()-2);
	  	}
	   	
	   	contactCursor.close();
	   	
		return phonenumber;
	}
	
	/**
	 * Reads the contact list and writes the names string and numbers string to the debug log,
	 * subject to isShowLog.
	 */
	public static void setFriendsList(Context context) {
		String[] friendsList = getContactList(context);
		ShowLogD("Activity", friendsList[0]);
		ShowLogD("Activity", friendsList[1]);
	}
	
	public static void getFriendsList(Context context) {
	}
	
	public static Bitmap getImageFile(Context context, String fileName) {
    	AssetManager assets = context.getAssets();
    	Bitmap bitmap;
    	try {
            // Returns null if the asset is missing.
            InputStream stream =  assets.open(fileName);
            // decodeStream returns null when the data is not an image it can decode, so a null
            // result does not always mean the file is missing.
            bitmap=BitmapFactory.decodeStream(stream);
            stream.close();
        } catch (Exception e){
        	e.printStackTrace();
        	bitmap = null;
        }
        return bitmap;
	}
}
