/*
 * Wraps one Context and reads each fact from it on every call, caching nothing. getGzBasicData
 * builds a new instance each time. The telephony, Wi-Fi and window services are looked up per
 * call, and the app's package name feeds both the version lookup and the resource ids.
 */
package com.obvono.lib.utils;

import android.content.Context;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.WindowManager;

import java.util.Locale;

/**
 * What the library reads of the device and the app.
 */
public class GzAppData {
	private Context mContext;

	private GzAppData(Context context) {
		mContext = context;
	}

	public static GzAppData getGzBasicData(Context context) {
		return new GzAppData(context);
	}

	private TelephonyManager getTelephony() {
		return (TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);
	}

	/**
	 * Both telephony reads need the app to hold the phone-state permission; without it the
	 * platform throws a SecurityException.
	 */
	public String getDeviceID() { return getTelephony().getDeviceId(); }

	public String getPhoneNumber() { return getTelephony().getLine1Number(); }

	public String getMacAddress() {
		WifiManager wifiManager = (WifiManager)mContext.getSystemService(Context.WIFI_SERVICE);
		return wifiManager.getConnectionInfo().getMacAddress();
	}

	public String getDeviceModel() { return Build.MODEL; }

	public String getSystemVersion() { return Build.VERSION.RELEASE; }

	public String getLanguage() { return Locale.getDefault().getLanguage(); }

	public String getPackageName() { return mContext.getPackageName(); }

	public String getAppVersion() throws NameNotFoundException {
		return mContext.getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
	}

	/** The id of the app's resource of that name and type ("string", "drawable"), 0 when none. */
	public int getResId(String name, String type) {
		// getIdentifier searches only this app's package. For example, getResId("app_name",
		// "string") finds the app's own string.
		return mContext.getResources().getIdentifier(name, type, getPackageName());
	}

	public Display getDefaultDisplay() {
		return ((WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
	}
}
