/*
 * Wraps one SharedPreferences file opened in private mode. Every caller that passes the same
 * context and name sees the same store. Each put opens its own editor and commits synchronously,
 * so the value is on disk when the call returns, at the cost of blocking the calling thread.
 */
package com.obvono.lib.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The library's settings: the SharedPreferences named after a package, the app's own by default.
 * Each put is saved at once.
 */
public class GzPrefData {
	private SharedPreferences pref;

	private GzPrefData(SharedPreferences pref) {
		this.pref = pref;
	}

	public static GzPrefData getGzPreference(Context context) {
		return getGzPreference(context, context.getPackageName());
	}

	/**
	 * Another package's name opens a file of that name in this app's own data, not the other app's
	 * settings.
	 */
	public static GzPrefData getGzPreference(Context context, String packageName) {
		return new GzPrefData(context.getSharedPreferences(packageName, Context.MODE_PRIVATE));
	}

	/**
	 * Each getter returns defValue when the key is absent. A key stored with a different type
	 * makes the platform throw ClassCastException.
	 */
	public String getString(String key, String defValue) { return pref.getString(key, defValue); }
	public int getInt(String key, int defValue) { return pref.getInt(key, defValue); }
	public boolean getBoolean(String key, boolean defValue) { return pref.getBoolean(key, defValue); }
	public long getLong(String key, long defValue) { return pref.getLong(key, defValue); }

	public void putString(String key, String value) { pref.edit().putString(key, value).commit(); }
	public void putInt(String key, int value) { pref.edit().putInt(key, value).commit(); }
	public void putBoolean(String key, boolean value) { pref.edit().putBoolean(key, value).commit(); }
	public void putLong(String key, long value) { pref.edit().putLong(key, value).commit(); }
}
