/*
 * Holds one shared Gson and one shared OkHttpClient, created lazily in getInstance. getHeadInfo
 * builds the identity JSON that HttpConnect sends as the headKey header. It reads the user fields
 * from UserinfoShareprefence and the install fields from AppConfigSharedPreferences through the
 * application Context.
 */
package com.evleria.app.requestengine.factory;

import android.content.Context;

import com.evleria.app.app.DollApplication;
import com.evleria.app.db.AppConfigSharedPreferences;
import com.evleria.app.db.UserinfoShareprefence;
import com.google.gson.Gson;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.json.JSONObject;

public class OkHttpUtils {

	/**
	 * Created on the first getInstance call. The synchronized getter makes sure only one instance
	 * is ever created.
	 */
	private static OkHttpUtils instance;

	private final Gson gson = new Gson();
	/**
	 * 10-second connect and 15-second read timeouts, the same limits HttpConnect sets on its
	 * connections.
	 */
	private final OkHttpClient okHttpClient = new OkHttpClient.Builder()
			.connectTimeout(10, TimeUnit.SECONDS)
			.readTimeout(15, TimeUnit.SECONDS)
			.writeTimeout(15, TimeUnit.SECONDS)
			.build();

	public static synchronized OkHttpUtils getInstance() {
		if (instance == null) {
			instance = new OkHttpUtils();
		}
		return instance;
	}

	public Gson getGson() {
		return gson;
	}

	public OkHttpClient getOkHttpClient() {
		return okHttpClient;
	}

	/**
	 * The headKey header: who is asking and from which install. Missing values fall back to uid 0,
	 * gender 0, version 1 and empty strings.
	 */
	public String getHeadInfo() {
		// Uses the application Context, so the header can be built from any thread without an
		// Activity.
		Context context = DollApplication.getInstance();
		JSONObject info = new JSONObject();
		try {
			info.put("uid", UserinfoShareprefence.getUserInfoLong(context, "uid", 0L));
			info.put("loginKey", UserinfoShareprefence.getUserInfoString(context, "loginKey", ""));
			info.put("gender", UserinfoShareprefence.getUserInfoInt(context, "gender", 0));
			//osType 0:安卓
			info.put("osType", 0);
			info.put("version", AppConfigSharedPreferences.getAppInfoInt(context, "version", 1));
			info.put("channel", AppConfigSharedPreferences.getAppInfoString(context, "channel", ""));
			info.put("imei", AppConfigSharedPreferences.getAppInfoString(context, "imei", ""));
			info.put("appCode", AppConfigSharedPreferences.getAppInfoString(context, "appcode", ""));
		} catch (Exception e) {
		}
		// Rebuilt on every call, so each request reflects the current stored values.
		return info.toString();
	}
}
