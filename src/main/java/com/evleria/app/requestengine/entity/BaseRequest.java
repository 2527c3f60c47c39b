/*
 * Turns request parameters into a JSON body, hands it to the HttpConnect held in conn and starts
 * it. The connection later calls decode with the response stream, or handleError with a message.
 * Subclasses must assign conn and httpMsg in their constructors before any requestActions call,
 * because every overload dereferences conn directly. callbackInt and callbackData are stored per
 * call so that a subclass's decode can pass them back to the result handler.
 */
package com.evleria.app.requestengine.entity;

import android.content.Context;

import com.evleria.app.httpengine.HttpConnect;
import com.evleria.app.httpengine.IHttpListener;
import com.evleria.app.requestengine.factory.HttpMsg;
import com.evleria.app.requestengine.factory.RequestTypeCode;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class BaseRequest implements RequestTypeCode, IHttpListener {

	public HttpConnect conn;
	public HttpMsg httpMsg;
	public int type;
	public int callbackInt;
	public Object callbackData;
	public String url;
	public JSONObject jsonObject;

	public Context context;

	public BaseRequest() {
	};

	/**
	 * 请求网络的接口
	 * 
	 * @param params
	 */
	public void requestActions(Map<String, Object> params, int status,
			Object data) {
		// The status and data are kept only so that decode, which runs after the response arrives,
		// can pass them back with the result.
		callbackData = data;
		callbackInt = status;
		byte[] postData = null;
		try {

			JSONObject object = new JSONObject();
			Iterator<String> iterator = params.keySet().iterator();
			String key = null;
			Object o = null;
			while (iterator.hasNext()) {
				key = iterator.next();
				o = params.get(key);
				// Keys mapped to null are skipped, so they are left out of the JSON body rather
				// than sent as null.
				if (o != null)
					object.put(key, o);
			}
			jsonObject = object;
			postData = object.toString().getBytes();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// If building the JSON threw, postData is still null when it is handed to the connection.
		conn.setPostData(postData);
		conn.start();
	}

	/**
	 * 请求网络的接口
	 * 
	 * @param params
	 */
	public void requestActions(JSONObject params, int status, Object data) {
		callbackData = data;
		callbackInt = status;
		jsonObject = params;
		byte[] postData = null;
		try {
			postData = params.toString().getBytes();
		} catch (Exception e) {
			e.printStackTrace();
		}
		conn.setPostData(postData);
		conn.start();
	}

	/**
	 * 请求网络的接口
	 * 
	 * @param params
	 */
	public void requestActions(Map<String, Object> params, List<String> uids) {
		byte[] postData = null;
		try {

			JSONObject object = new JSONObject();
			Iterator<String> iterator = params.keySet().iterator();
			String key = null;
			Object o = null;
			while (iterator.hasNext()) {
				key = iterator.next();
				o = params.get(key);
				if (o != null)
					object.put(key, o);
			}
			int size = uids.size();
			// The "uids" array is added only when the list is non-empty, so an empty list produces
			// no "uids" key at all.
			if (size > 0) {
				JSONArray jArray = new JSONArray();
				for (int i = 0; i < size; i++) {
					jArray.put(uids.get(i));
				}
				object.put("uids", jArray);
			}
			jsonObject = object;
			postData = object.toString().getBytes();
		} catch (Exception e) {
			e.printStackTrace();
		}
		conn.setPostData(postData);
		conn.start();
	}

	/**
	 * Empty in the base class; the subclasses override decode and handleError to parse and report
	 * the response.
	 */
	@Override
	public void decode(InputStream input) throws IOException {

	}

	/**
	 * 错误处理
	 */
	@Override
	public void handleError(String error) throws IOException {
	}

}
