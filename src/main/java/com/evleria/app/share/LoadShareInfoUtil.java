package com.evleria.app.share;

import com.evleria.app.app.DollApplication;
import com.evleria.app.db.AppCnfConfigSharedPreferences;
import com.evleria.app.db.UserinfoShareprefence;
import com.evleria.app.requestengine.entity.ShareRequest;
import com.evleria.app.requestengine.factory.HttpMsg;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Loads the share texts of one share code (request 1200). The interface is called on the
 * request's worker thread and only on success.
 */
public class LoadShareInfoUtil implements HttpMsg {

	public interface ShareInfoInterface {
		void shareInfo(int shareId, String shareCode, String shareTitle, String shareContent, String shareLink, String shareImage);
	}

	private ShareInfoInterface shareInfoInterface;
	private int busId;

	public LoadShareInfoUtil(ShareInfoInterface shareInfoInterface) {
		this.shareInfoInterface = shareInfoInterface;
	}

	/**
	 * The machine the share is about (a win in that room); sent as busId.
	 */
	public void setId(int busId) {
		this.busId = busId;
	}

	public void getData(long uid, String shareCode) {
		DollApplication app = DollApplication.getInstance();
		ShareRequest request = new ShareRequest(app, this, AppCnfConfigSharedPreferences.getAppCnf(app).getHttpApi() + "api/share/info", 1200);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("uid", uid);
		params.put("loginKey", UserinfoShareprefence.getUserInfoString(app, "loginKey", ""));
		params.put("shareCode", shareCode);
		params.put("busId", busId);
		request.requestActions(params, 0, null);
	}

	/**
	 * data1 is the whole reply; its "data" holds id, shareCode, title, content, link and image.
	 */
	@Override
	public void handleResult(Object data1, Object data2, Object data3, Object data4, int requestType, int callbackInt, int extra1, int extra2) {
		try {
			JSONObject data = new JSONObject((String) data1).getJSONObject("data");
			shareInfoInterface.shareInfo(data.optInt("id"), data.optString("shareCode"), data.optString("title"), data.optString("content"), data.optString("link"), data.optString("image"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void handleErrorInfo(String errorMsg, String errorData, int resultCode, int requestType, int extra1, int extra2) {
	}
}
