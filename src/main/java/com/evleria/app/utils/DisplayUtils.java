/*
 * Converts dp and sp to pixels using the display's density, and reads the screen size and status
 * bar height in pixels.
 */
package com.evleria.app.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

public class DisplayUtils {

	public static int dip2px(Context context, float dp) {
		// Adding 0.5 before the cast rounds to nearest: 10dp at density 2.75 is 27.5, giving 28.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int sp2px(Context context, float sp) {
		return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
	}

	/**
	 * {width, height} of the screen in pixels.
	 */
	public static int[] getScreenWidthHeight(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return new int[]{dm.widthPixels, dm.heightPixels};
	}

	public static int getStatusBarHeight() {
		Resources res = Resources.getSystem();
		int resId = res.getIdentifier("status_bar_height", "dimen", "android");
		// 0 when the system has no such dimension.
		return resId > 0 ? res.getDimensionPixelSize(resId) : 0;
	}
}
