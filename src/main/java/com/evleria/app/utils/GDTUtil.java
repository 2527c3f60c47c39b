package com.evleria.app.utils;

import android.util.Log;

/**
 * Install report for the Tencent ad channel. The ad SDK is not part of this build, so the report
 * is only logged.
 */
public class GDTUtil {

	public void getToTencentAds(String imei) {
		Log.i("GDTUtil", "install report not sent (no ad SDK), device " + imei);
	}
}
