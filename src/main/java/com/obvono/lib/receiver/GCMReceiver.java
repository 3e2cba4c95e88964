/*
 * Handles push-messaging broadcasts for registration and incoming messages. On registration it
 * records the token and, on a new thread, sends encrypted device details to a push server, saving
 * the token only when the server answers "0000". On a message it shows a notification or popup,
 * hands the text to a static listener, or both, depending on whether a listener is set and on
 * GzData.STATUS_APP. The listener is static, so one registration serves every receiver instance.
 */
package com.obvono.lib.receiver;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.feelingk.iap.Base64;
import com.obvono.lib.MCrypt;
import com.obvono.lib.utils.GzAppData;
import com.obvono.lib.utils.GzData;
import com.obvono.lib.utils.GzPrefData;
import com.obvono.lib.utils.GzUtil;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;
import java.util.UUID;

public class GCMReceiver extends BroadcastReceiver {
	
	/**
	 * Receives incoming message text; flag is FOREGROUND_APP or BACKGROUND_APP.
	 */
	public interface OnReceiveResultListener
	{
		abstract public void OnReceiveResult(int flag, String message);
	}
	
	/**
	 * While this is null, incoming messages always go straight to getMessage.
	 */
	private static OnReceiveResultListener mOnReceiveResultListener = null;
	
	public static void setOnReceiveResultListener(OnReceiveResultListener listener)
	{
		mOnReceiveResultListener = listener;
	}
	
	public static OnReceiveResultListener getReceiveResultListener()
	{
		return mOnReceiveResultListener;
	}
	
	public static final int FOREGROUND_APP = 0;
	public static final int BACKGROUND_APP = 1;
	
	
	final String RETURN_RESULT_OK = "0000";
	/**
	 * Set at the start of each onReceive; send2Server and setNotification read it, so they rely on
	 * onReceive having run first.
	 */
	private GzPrefData _pref;
	private Context mContext;
	
	final int NOTI_ID = 2115637;
	private boolean isTest = true;
	
	@Override
	public void onReceive(Context context, Intent data) {
		GzUtil.ShowLogI("test_gcm", "data:" + data.getAction());
		
		_pref = GzPrefData.getGzPreference(context);
		
		if (data.getAction().equals("com.google.android.c2dm.intent.REGISTRATION"))
		{
			getRegistrationId(context, data);
		}
		else if (data.getAction().equals("com.google.android.c2dm.intent.RECEIVE"))
		{
			// With a listener set, a paused app gets a notification and a BACKGROUND_APP callback,
			// a resumed app only the FOREGROUND_APP callback, and any other state neither.
			if(mOnReceiveResultListener == null)
			{
				getMessage(context, data);
				GzUtil.ShowLogI("test_gcm", "just called in onReceive!!" );
			}
			else
			{
				if(GzData.STATUS_APP == GzData.PAUSED_APP)
				{
					getMessage(context, data);
					mOnReceiveResultListener.OnReceiveResult(BACKGROUND_APP, data.getExtras().getString("msg"));
				}				
				else if(GzData.STATUS_APP == GzData.RESUME_APP)
				{
					mOnReceiveResultListener.OnReceiveResult(FOREGROUND_APP, data.getExtras().getString("msg"));
				}
			}
		}
		
	}
	
	private String	urlStr = "";
	
	private void getRegistrationId(final Context context, Intent data)
	{
		final String id = data.getExtras().getString("registration_id");
		GzUtil.ShowLogI("test_gcm", "impo registration_id: " + id);

		GzUtil.setGCMToken(id);
		// the server call runs off the main thread, where Android refuses network access
		new Thread(new Runnable() {
			public void run() {
				send2Server(context, id);
			}
		}).start();
	}

	private void send2Server(Context context, String reg_id) 
	{
		HttpURLConnection connection = null;
		OutputStream outStream = null;
		BufferedReader br = null;
		ByteArrayOutputStream buos = null;

		TelephonyManager telMng = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String phoneNum = telMng.getLine1Number();
		String device_id = null;

		// user 정보를 담을 내부 Data가 있는지 확정
		String get_device_id = _pref.getString("GZ_GZM_DEVICEID", null);

		// The id is chosen in order: a saved GZ_GZM_DEVICEID, else the device id plus "_" and the
		// phone number's digits (+1 555-0100 gives 15550100), else, when the device id is missing,
		// a UUID from hashes of the Android id, device id and SIM serial with dashes removed,
		// leaving 32 hex characters.
		if (get_device_id != null) {
			device_id = get_device_id;
		} else {
			if ((phoneNum != null) && !phoneNum.equals("")) {
				device_id = telMng.getDeviceId() + "_"
						+ phoneNum.replaceAll("\\D", "");
			} else {
				device_id = telMng.getDeviceId();
				if ((device_id == null) || (device_id == "")) {
					final String tmDevice, tmSerial, androidId;
					tmDevice = "" + telMng.getDeviceId();
					tmSerial = "" + telMng.getSimSerialNumber();

					androidId = ""
							+ Settings.Secure.getString(context
									.getContentResolver(),
									Settings.Secure.ANDROID_ID);
					UUID deviceUuid = new UUID(androidId.hashCode(),
							((long) tmDevice.hashCode() << 32)
									| tmSerial.hashCode());
					device_id = deviceUuid.toString();
					device_id = device_id.replace("-", "");
				}
			}
		}

		String body = "";
		String before_encrypt = "";
		MCrypt mcrypt = new MCrypt("AES/CBC/NoPadding");
		try {
			String packageName = GzAppData.getGzBasicData(context).getPackageName();
			String[] packageNames = packageName.split("\\.");
			// Six fields joined by "::": device id, token, last package segment, two-letter
			// locale, version name and GZ_TABLE_NAME; package com.obvono.game with locale ko_KR
			// contributes game and ko.
			before_encrypt =   device_id + "::"
							+ reg_id + "::"
							+ packageNames[packageNames.length - 1] + "::"
							+ Locale.getDefault().toString().substring(0, 2) + "::"
							+ context.getPackageManager().getPackageInfo(packageName, 0).versionName
							+ "::" + _pref.getString("GZ_TABLE_NAME", null);
							
			// If any step here throws, body stays empty and the request still goes out.
			body = MCrypt.bytesToHex(mcrypt.encrypt(before_encrypt));
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Both branches pick the URL the same way: no saved GZ_GCM_URL uses the built-in endpoint,
		// a saved URL containing "Casino" gets a shorter device::token payload, Base64-encoded
		// before encryption and appended directly, and any other saved URL gets body as its
		// device_info parameter; only the test branch logs the URL and plaintext.
		if (GzUtil.isGCMTest) {
			String get_gcm_url = _pref.getString("GZ_GCM_URL", null);
			if (get_gcm_url == null) {
				urlStr = "http://dev3.pushserver.example/aplatform/gcm/registDevice?device_info=" + body;
			} else {
				if (get_gcm_url.contains("Casino")) {
					try {
						before_encrypt = device_id + "::" + reg_id;
						body = MCrypt.bytesToHex(mcrypt.encrypt(Base64.encodeString(before_encrypt)));
					} catch (Exception e) {
						e.printStackTrace();
					}
					urlStr = get_gcm_url + body;
				} else {
					urlStr = (get_gcm_url + "?device_info=" + body);
				}
			}
			GzUtil.ShowLogD("GCMReceiver", "full_url : " + urlStr);
			GzUtil.ShowLogD("GCMReceiver", "parameter : " + before_encrypt);
		} else {
			String get_gcm_url = _pref.getString("GZ_GCM_URL", null);
			if (get_gcm_url == null) {
				urlStr = "http://ad.pushserver.example/aplatform/gcm/registDevice?device_info="	+ body;
			} else {
				if (get_gcm_url.contains("Casino")) {
					try {
						before_encrypt	= device_id + "::" + reg_id;
						body	=	MCrypt.bytesToHex(mcrypt.encrypt(Base64.encodeString(before_encrypt)));
					} catch (Exception e) {
						e.printStackTrace();
					}
					urlStr	=	 get_gcm_url + body;
				} else {
					urlStr = (get_gcm_url + "?device_info=" + body);
				}
			}
		}
		try {
			try {
				URL url = new URL(urlStr);
				connection = (HttpURLConnection) url.openConnection();

				// This system property applies process-wide, so later HttpURLConnection
				// connections also skip keep-alive.
				System.setProperty("http.keepAlive", "false");
				connection.setAllowUserInteraction(true);
				connection.setDefaultUseCaches(false);
				connection.setDoInput(true);
				connection.setDoOutput(true);
				connection.setRequestMethod("GET");
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				// body travels both in the URL and in the request stream.
				outStream = connection.getOutputStream();
				outStream.write(body.getBytes());
				outStream.flush();
				outStream.close();

				br = new BufferedReader(new InputStreamReader(connection.getInputStream()));

				buos = new ByteArrayOutputStream();
				while (true) {
					int c = br.read();
					if (c == -1) {
						break;
					}
					buos.write(c);
				}
				buos.flush();
				String result = new String(buos.toByteArray(), "utf-8");

				if (GzUtil.isGCMTest) {
					GzUtil.ShowLogD("GCMReceiver", "result : " + result);
				}

				// Only the exact reply "0000" saves the token; any other reply or an error leaves
				// the saved registration_id as it was.
				if (result.equals(RETURN_RESULT_OK))
					_pref.putString("registration_id", reg_id);

				buos.close();
				br.close();
				connection.disconnect();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} finally {
			// Closes everything again so a failure part-way still releases the streams and
			// connection; errors here are only logged.
			try {
				if (outStream != null)
					outStream.close();
				if (buos != null)
					buos.close();
				if (br != null)
					br.close();
				if (connection != null)
					connection.disconnect();

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void getMessage(Context context, Intent data)
	{
		
		GzUtil.ShowLogD("GCMReceiver", "getMessage");
		PowerManager pm = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
		
		// With the screen off the notification is shown regardless of GZ_GZM_ENABLED, and the
		// popup activity starts only in DESTORY_APP state; with the screen on only the
		// notification appears, and only if GZ_GZM_ENABLED (default true) holds.
		if(!pm.isScreenOn())
		{
			Intent intent = new Intent();
			intent.setComponent(new ComponentName(GzAppData.getGzBasicData(context).getPackageName(), "com.obvono.lib.utils.C2dmPushPopup"));
			intent.putExtra("packageName", GzAppData.getGzBasicData(context).getPackageName());
			intent.putExtra("msg", data.getExtras().getString("msg" ));
			setNotification(context , data.getExtras().getString("msg" ));			
			if(GzData.STATUS_APP == GzData.DESTORY_APP)
			{			
				PendingIntent pi = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT); 
				try
				{
					pi.send();
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}			
			}
		}
		else
		{
			boolean isPushOn = _pref.getBoolean("GZ_GZM_ENABLED", true);			
			
			if(isPushOn)
			{
				setNotification(context , data.getExtras().getString("msg" ));
			}					
		}
	}
	
	public void addBadgePlus(Context context)
	{
	}
	
	
	/**
	 * Every call posts under the fixed NOTI_ID, so a new message replaces the previous
	 * notification; tapping it opens the activity named by GZ_MAIN_CLASS.
	 */
	public void setNotification(Context context, String msg)
	{
		NotificationManager notiManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notify;
		
		// The drawable named by GZ_ICON_NAME, falling back to the name icon.
		int icon_id = GzAppData.getGzBasicData(context).getResId(_pref.getString("GZ_ICON_NAME", "icon"), "drawable");
		
		GzUtil.ShowLogD("test", "" + icon_id);

		Intent 	intent = new Intent();
		intent.setComponent(new ComponentName(GzAppData.getGzBasicData(context).getPackageName(), _pref.getString("GZ_MAIN_CLASS",null)));
		
		PendingIntent content = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);


		int app_name_id = GzAppData.getGzBasicData(context).getResId("app_name", "string");
		
		// Honeycomb and later use Notification.Builder; older versions fill in a Notification
		// directly with the same sound, auto-cancel and vibration.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			notify = onSetLargeIcon(context, icon_id, context.getString(app_name_id), msg, content);

		} else {
			notify = new Notification(icon_id, msg, System.currentTimeMillis());
			notify.defaults |= Notification.DEFAULT_SOUND;
			notify.flags |= Notification.FLAG_AUTO_CANCEL;
			// No delay, vibrate 200 ms, pause 200 ms, vibrate 200 ms.
			notify.vibrate = new long[] { 0, 200, 200, 200 };
			notify.setLatestEventInfo(context, context.getString(app_name_id), msg, content);
		}

		notiManager.notify(NOTI_ID, notify);
	}
	
	/**
	 * Uses the app icon as both small and large icon; returns null if building fails, for example
	 * when that drawable is not a BitmapDrawable.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private Notification onSetLargeIcon(Context context, int icon_id, String notificationTitle, 
			String notificationText, PendingIntent pendingIntent) {
		Notification notification	=	null;	
		
		try
		{
			Notification.Builder builder = new Notification.Builder(context);
			builder.setTicker(notificationTitle);
			builder.setWhen(System.currentTimeMillis());
			builder.setAutoCancel(true);
			builder.setDefaults(Notification.DEFAULT_SOUND);
			builder.setSmallIcon(icon_id); 
			builder.setLargeIcon(((BitmapDrawable) context.getResources().getDrawable(icon_id)).getBitmap());
			builder.setContentTitle(notificationTitle); 
			builder.setContentText(notificationText); 
			builder.setContentIntent(pendingIntent); 
			builder.setVibrate(new long[] { 0, 200, 200, 200 });
			
			notification = builder.getNotification();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return notification;
	}
}
