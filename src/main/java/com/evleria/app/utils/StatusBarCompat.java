/*
 * Sets the status bar colour of an activity's window and reads the status bar height.
 */
package com.evleria.app.utils;

import android.app.Activity;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;

import com.evleria.app.R;

public class StatusBarCompat {

	/**
	 * Paints the status bar in the title bar colour.
	 */
	public static void compat(Activity activity) {
		Window window = activity.getWindow();
		// The window must not be translucent and must draw the system bar backgrounds, or
		// setStatusBarColor has no effect.
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.setStatusBarColor(activity.getResources().getColor(R.color.title_bar_color));
	}

	public static int getStatusBarHeight(Context context) {
		int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		// 0 when the dimension cannot be found.
		return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
	}
}
