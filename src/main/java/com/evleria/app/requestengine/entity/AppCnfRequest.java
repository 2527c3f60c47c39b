/*
 * Fetches the remote app configuration and stores it in shared preferences; nothing is reported to
 * a listener. decode copies the values of the "data" object into an AppCnf and saves it.
 * handleError starts a new request to a backup address when the failure text holds the failure
 * marker, using a counter shared by every instance.
 */
package com.evleria.app.requestengine.entity;

import android.content.Context;

import com.evleria.app.bean.AppCnf;
import com.evleria.app.db.AppCnfConfigSharedPreferences;
import com.evleria.app.httpengine.HttpConnect;
import com.evleria.app.httpengine.Tools;
import com.evleria.app.requestengine.factory.HttpMsg;
import com.evleria.app.utils.CommTool;
import com.evleria.app.utils.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.json.JSONObject;

public class AppCnfRequest extends BaseRequest {
	Context mContext;
	/**
	 * Static, so every instance shares one count. Nothing here resets it, so the fallback can fire
	 * at most twice while the process lives.
	 */
	private static int reqCount;
	public AppCnfRequest(Context context, HttpMsg msg, String url, int t) {
		this.type = t;
		httpMsg = msg;
		mContext = context;
		this.url = url;
		conn = new HttpConnect(this.url, this, context);
	}

	@Override
	public void handleError(String exception) throws IOException {
		super.handleError(exception);

		// 请求失败时改用备用地址重试，最多两次
		if (exception != null
				&& exception.indexOf("请求失败") > -1 && reqCount < 3) {
			reqCount++;
			if (reqCount == 1) {
				// The retry is built with a null HttpMsg. That only works because decode and
				// handleError in this class never use httpMsg. Its own failure re-enters this
				// method, and this chaining is how the second attempt happens.
				AppCnfRequest cnfReq = new AppCnfRequest(mContext, null,
						"https://backup.api-host.example/api/appcnf/list",
						5000);
				HashMap<String, Object> cmap = new HashMap<String, Object>();
				String channel = CommTool.getChannel(mContext);
				// A blank channel is sent as "Test".
				cmap.put("cnfChannel", StringUtils.isBlank(channel) ? "Test"
						: channel);
				cnfReq.requestActions(cmap, 0, null);

			} else if (reqCount == 2) {
				AppCnfRequest cnfReq = new AppCnfRequest(mContext, null,
						"https://backup.api-host.example/api/appcnf/list",
						5000);
				HashMap<String, Object> cmap = new HashMap<String, Object>();
				String channel = CommTool.getChannel(mContext);
				cmap.put("cnfChannel", StringUtils.isBlank(channel) ? "Test"
						: channel);
				cnfReq.requestActions(cmap, 0, null);

			}
		}
	}

	@Override
	public void decode(InputStream Inputstream) throws IOException {
		try {
			InputStream in = Inputstream;

			String body = Tools.readString(in);
			JSONObject job = new JSONObject(body);
			// 返回数据不正确抛出异常
			if (job.getBoolean("state")) {
				// getString and getInt throw when a required key is missing. In that case nothing
				// is saved and the earlier stored configuration stays in place, while the keys
				// read with opt fall back to empty strings or 0.
				JSONObject obj = job.getJSONObject("data");

				AppCnf tmp = new AppCnf();
				tmp.setHtmlUrl(obj.getString("html.url"));
				tmp.setPayReferer(obj.getString("pay.referer"));
				tmp.setShareUrl(obj.getString("share.url"));
				tmp.setHttpApi(obj.getString("http.api"));
				tmp.setAppSecret(obj.optString("app.xianshangdianwancheng.secret", ""));
				tmp.setAppId(obj.optString("app.xianshangdianwancheng.id", ""));
				tmp.setImUrl(obj.optString("im.url", ""));
				tmp.setCnt(obj.optInt("cnt", 0));
				tmp.setQqGroup(obj.getString("qq.group"));
				tmp.setQqGroupAndroid(obj.getString("qq.group.android"));
				tmp.setQqQrcode(obj.getString("qq.qrcode"));
				tmp.setShowShop(obj.getInt("show.shop"));
				// Third-pay is set only when the key is present and not null, so otherwise the
				// default of AppCnf is kept.
				if (!obj.isNull("xianshangdianwancheng.third.pay")) {
					tmp.setThirdPay(obj.getInt("xianshangdianwancheng.third.pay"));
				}
				AppCnfConfigSharedPreferences.setAppCnf(mContext, tmp);
			}

		} catch (Exception e) {
			// Failures are only printed. No listener is told and no retry is started from here.
			System.out.println(CommTool.getErrorStack(e, -1));
		}
	}
}
