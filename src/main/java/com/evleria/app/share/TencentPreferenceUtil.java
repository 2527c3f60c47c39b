/*
 * Lazily built singleton wrapping one private preferences file, with string and long reads and
 * saves.
 */
package com.evleria.app.share;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The QQ token kept in the private "tencent" preferences.
 */
public class TencentPreferenceUtil {

	private static TencentPreferenceUtil instance;
	private final SharedPreferences sp;

	/**
	 * Uses the application context, so the singleton never holds on to the activity that first
	 * asked for it.
	 */
	private TencentPreferenceUtil(Context context) {
		sp = context.getApplicationContext().getSharedPreferences("tencent", Context.MODE_PRIVATE);
	}

	public static synchronized TencentPreferenceUtil getInstance(Context context) {
		if (instance == null) {
			instance = new TencentPreferenceUtil(context);
		}
		return instance;
	}

	public String getString(String key, String defValue) {
		return sp.getString(key, defValue);
	}

	public long getLong(String key, long defValue) {
		return sp.getLong(key, defValue);
	}

	/**
	 * Each save is its own edit, committed synchronously; the boolean result of commit is dropped.
	 */
	public void saveString(String key, String value) {
		sp.edit().putString(key, value).commit();
	}

	public void saveLong(String key, long value) {
		sp.edit().putLong(key, value).commit();
	}
}
