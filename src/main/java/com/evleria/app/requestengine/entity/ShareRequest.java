/*
 * Handles the share request codes through the same HttpConnect listener wiring as the other
 * request classes. decode reads and parses the response, and when "state" is true it passes the
 * raw text for 1200 or a bare signal for 1201 to httpMsg, with zeros in every integer slot. A
 * false state forwards the server's result code and msg. Read or parse exceptions, like connection
 * errors, go to handleErrorInfo.
 */
package com.evleria.app.requestengine.entity;

import android.content.Context;

import com.evleria.app.httpengine.HttpConnect;
import com.evleria.app.httpengine.Tools;
import com.evleria.app.requestengine.factory.HttpMsg;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

public class ShareRequest extends BaseRequest {

	public ShareRequest(Context context, HttpMsg httpMsg, String url,
			int type) {
		super();
		this.type = type;
		this.httpMsg = httpMsg;
		this.url = url;
		conn = new HttpConnect(this.url, this, context);
	}

	/**
	 * 错误处理
	 */
	@Override
	public void handleError(String error) throws IOException {
		super.handleError(error);
		httpMsg.handleErrorInfo(error, error, 0, type, 0, 0);
	}
	

	/**
	 * 返回结果的接口
	 */
	@Override
	public void decode(InputStream input) throws IOException {

		try {
			String info = null;
			info = Tools.readString(input);
			JSONObject json = new JSONObject(info);
			if (json.getBoolean("state")) {
				switch (type) {
				case 1200:	
					//分享数据处理
					httpMsg.handleResult(info, null, null, null, type, 0, 0, 0);
					break;
				case 1201:
					//分享回调
					httpMsg.handleResult(null, null, null, null, type, 0, 0, 0);
					break;
				// Any other type gives no callback.
				default:
					break;
				}
			} else {
				int error_code = json.optInt("result", 0);
				httpMsg.handleErrorInfo(json.optString("msg", ""), null,
						error_code, type, 0, 0);
			}
		} catch (Exception e) {
			httpMsg.handleErrorInfo("\u8bf7\u6c42\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5...",
					"\u8bf7\u6c42\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5...",
					0, type, 0, 0);
		}
	}
}
