/*
 * Builds a JSON body of uid, login key and push token and posts it with HttpConnect to the push
 * token update path of the configured API base.
 */
package com.evleria.app.utils;

import com.evleria.app.app.DollApplication;
import com.evleria.app.db.AppCnfConfigSharedPreferences;
import com.evleria.app.httpengine.HttpConnect;
import com.evleria.app.httpengine.IHttpListener;

import java.io.InputStream;

import org.json.JSONObject;

/**
 * Sends the push device token of this install to the server, in the background. The reply is not
 * used.
 */
public class UploadDeviceToken implements IHttpListener {

	public void request(long uid, String deviceToken, String loginKey) {
		try {
			JSONObject params = new JSONObject();
			params.put("uid", uid);
			params.put("loginKey", loginKey);
			params.put("pushToken", deviceToken);
			HttpConnect conn = new HttpConnect(AppCnfConfigSharedPreferences.getAppCnf(DollApplication.getInstance()).getHttpApi() + "api/pushToken/update", this, DollApplication.getInstance());
			// The body is sent as UTF-8 bytes; a failure while building or starting the request is
			// only printed.
			conn.setPostData(params.toString().getBytes("UTF-8"));
			conn.start();
		} catch (Exception e) {
			System.out.println(CommTool.getErrorStack(e, -1));
		}
	}

	/**
	 * The reply body is never read.
	 */
	@Override
	public void decode(InputStream input) {
	}

	@Override
	public void handleError(String error) {
		System.out.println("device token upload failed: " + error);
	}
}
