/*
 * Lazily built singleton over one private preferences file; the first caller's application context
 * is kept, and contexts passed in later are ignored.
 */
package com.evleria.app.share;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Share preferences in the private "share" file.
 */
public class PreferenceUtil {

	private static PreferenceUtil instance;
	private final SharedPreferences sp;

	private PreferenceUtil(Context context) {
		sp = context.getApplicationContext().getSharedPreferences("share", Context.MODE_PRIVATE);
	}

	public static synchronized PreferenceUtil getInstance(Context context) {
		if (instance == null) {
			instance = new PreferenceUtil(context);
		}
		return instance;
	}
}
