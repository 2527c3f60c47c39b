/*
 * Static helpers for device and package details, error text, the soft keyboard, network state,
 * formatting and opening outside pages, plus a shared list of open activities. addActivity puts an
 * activity on the list and, on its first call, hooks the application's lifecycle so that destroyed
 * activities drop off; clearActivity finishes whatever is left. Both work under the list's own
 * lock.
 */
package com.evleria.app.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.evleria.app.bean.VersionInfo;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CommTool {

	/**
	 * Shared by addActivity, the destroy callback and clearActivity; every access is synchronized
	 * on this list.
	 */
	private static final List<Activity> activities = new ArrayList<Activity>();

	/**
	 * Guards the one-time lifecycle registration; it is read and written only while holding the
	 * list's lock.
	 */
	private static boolean destroyCallbacksRegistered;

	/**
	 * The channel from the manifest meta-data "UMENG_CHANNEL", or "" when there is none.
	 */
	public static String getChannel(Context context) {
		// A lookup failure, a missing meta-data bundle or a missing key all end in the empty
		// string.
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			if (info.metaData != null && info.metaData.get("UMENG_CHANNEL") != null) {
				return String.valueOf(info.metaData.get("UMENG_CHANNEL"));
			}
		} catch (Exception e) {
		}
		return "";
	}

	/**
	 * Device id: the secure ANDROID_ID, or "" when unavailable.
	 */
	public static String getImei(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}

	public static String getAppCode(Context context) {
		return context.getPackageName();
	}

	public static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			// 0 stands for a failed package lookup.
			return 0;
		}
	}

	/**
	 * The stack trace as text; lines above 0 keeps only that many lines.
	 */
	public static String getErrorStack(Throwable e, int lines) {
		StringWriter sw = new StringWriter();
		e.printStackTrace(new PrintWriter(sw));
		String stack = sw.toString();
		if (lines > 0) {
			String[] all = stack.split("\n");
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < lines && i < all.length; i++) {
				sb.append(all[i]).append('\n');
			}
			stack = sb.toString();
		}
		return stack;
	}

	public static void addActivity(Activity activity) {
		synchronized (activities) {
			// Registers once: every later addActivity only adds to the list, and the callback
			// fires for all activities of the application, listed or not.
			if (!destroyCallbacksRegistered) {
				activity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
					public void onActivityCreated(Activity a, Bundle b) {}
					public void onActivityStarted(Activity a) {}
					public void onActivityResumed(Activity a) {}
					public void onActivityPaused(Activity a) {}
					public void onActivityStopped(Activity a) {}
					public void onActivitySaveInstanceState(Activity a, Bundle b) {}
					// Removing on destroy keeps the list from holding dead activities; remove does
					// nothing for an activity that was never added.
					public void onActivityDestroyed(Activity a) {
						synchronized (activities) {
							activities.remove(a);
						}
					}
				});
				destroyCallbacksRegistered = true;
			}
			activities.add(activity);
		}
	}

	/**
	 * Finishes every activity added with addActivity and forgets them.
	 */
	public static void clearActivity() {
		synchronized (activities) {
			// Activities already finishing are skipped, so finish is not called on them twice.
			for (Activity activity : activities) {
				if (!activity.isFinishing()) {
					activity.finish();
				}
			}
			activities.clear();
		}
	}

	public static void openKeyBord(Context context, EditText editText) {
		editText.requestFocus();
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
	}

	public static void closeKeyBord(Context context, EditText editText) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}

	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing connectivity service and no active network both count as offline.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static boolean sdCardExist() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * 1 男, 2 女, anything else 保密.
	 */
	public static void setGenderText(int gender, TextView textView) {
		textView.setText(gender == 1 ? "男" : gender == 2 ? "女" : "保密");
	}

	/**
	 * Two decimals, e.g. 1.5 gives "1.50".
	 */
	public static String DecimalFormat(double amount) {
		// Locale.US keeps the decimal point a dot whatever the device language.
		return String.format(Locale.US, "%.2f", amount);
	}

	/**
	 * Opens QQ's join-group page for the group key; false when QQ is not installed.
	 */
	public static boolean joinQQGroup(Context context, String key) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
		// NEW_TASK lets this start from a context that is not an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			// Any failure to start, such as no app handling the link, returns false.
			context.startActivity(intent);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Opens the update's download URL in the browser.
	 */
	public static void startLoad(Context context, VersionInfo versionInfo) {
		try {
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(versionInfo.getDownloadUrl())));
		} catch (Exception e) {
			// A failure to start is only printed, with the full trace.
			System.out.println(getErrorStack(e, -1));
		}
	}
}
