/*
 * Parses the responses for the room request codes, reusing the body-sending logic from
 * BaseRequest. The constructor registers this object as the listener of a new HttpConnect, so the
 * connection started by requestActions reports back to decode and handleError here. decode reads
 * the whole stream as text, parses it as JSON and branches on the boolean "state". When state is
 * true, type selects a handler that builds bean objects or passes plain text on to
 * httpMsg.handleResult. When state is false, the server's "result" code and "msg" go to
 * handleErrorInfo, and any read or parse exception reports a fixed message instead.
 */
package com.evleria.app.requestengine.entity;

import android.content.Context;

import com.evleria.app.bean.BannerInfo;
import com.evleria.app.bean.DollDeviceInfo;
import com.evleria.app.bean.FloatInfo;
import com.evleria.app.bean.RedPackageInfo;
import com.evleria.app.bean.UserInfo;
import com.evleria.app.bean.WebpInfo;
import com.evleria.app.httpengine.HttpConnect;
import com.evleria.app.httpengine.Tools;
import com.evleria.app.requestengine.factory.HttpMsg;
import com.evleria.app.utils.CommTool;
import com.evleria.app.utils.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DollRoomRequest extends BaseRequest {

	Context mContext = null;

	public DollRoomRequest(Context context, HttpMsg httpMsg, String url,
			int type) {
		super();
		this.type = type;
		this.httpMsg = httpMsg;
		this.mContext = context;
		this.url = url;
		// Passing this object as the listener is what routes the response into decode and
		// handleError.
		conn = new HttpConnect(this.url, this, context);
	}

	/**
	 * 错误处理
	 */
	@Override
	public void handleError(String error) throws IOException {
		super.handleError(error);
		// Connection failures pass the error text in both message slots with a zero error code,
		// unlike server-side failures in decode, which pass the server's result code.
		httpMsg.handleErrorInfo(error, error, 0, type, 0, 0);
	}

	/**
	 * 获得进入房间的返回结果
	 * 
	 * @param json
	 */
	private void returnEnterRoom(JSONObject json) {

		UserInfo user = null;
		DollDeviceInfo bus = null;
		try {
			// Every device field, including those read from the outer response, is set only when
			// an "info" object exists; without it, bus stays null and the handler receives null.
			JSONObject jbus = json.optJSONObject("info");
			if (jbus != null) {
				bus = new DollDeviceInfo();
				bus.parseInfo(jbus);
				bus.setPlayDirectionUrl(jbus.optString("imgRoomDialog", ""));
				bus.setImgBusTypeDialog(jbus.optString("imgBusTypeDialog", ""));
				bus.setGoodsType(jbus.optInt("goodsType", 0));
				bus.setSpecType(jbus.optInt("specType", 0));
				// From here on the values come from the outer response object, not from info.
				bus.setStickerImg(json.optString("wallPaint", ""));
				bus.setForbid(json.optBoolean("slient", false));
				bus.setNeedCheckPhone(json.optBoolean("needTalkPhone", false));
				// A missing isPay defaults to true, and a missing isOpen below also defaults to
				// true, while the other boolean flags default to false.
				bus.setPay(json.optBoolean("isPay", true));
				bus.setShowQpay(json.optBoolean(
						"isShowQPay", false));
				bus.setHistoryMessageCount(json.optInt("msgNum", 0));
				bus.setHasOpenWeekCard(json.optBoolean("isOpen",
						true));
				bus.setWelcomes(json.optString("welcomes", ""));
				bus.setBusOwnerUrl(json.optString("busOwnerUrl", ""));
				bus.setBusOwnerTitle(json.optString("busOwnerTitle", ""));

				if (json.optJSONObject("busOwnerRes") != null) {
					JSONObject ownerjson = json.optJSONObject("busOwnerRes");
					WebpInfo web = new WebpInfo();
					web.parseOwner(ownerjson);
					bus.setBusOwners(web);
				}

				if (json.optJSONObject("broad") != null) {
					bus.setBroad(json.optJSONObject("broad").optString("body",
							""));
				}

				if (json.optJSONObject("ad") != null) {
					JSONObject ad = json.optJSONObject("ad");
					FloatInfo floatInfo = new FloatInfo();
					floatInfo.parseSystemFloat(ad);
					bus.setFloatInfo(floatInfo);
				}
			}

			JSONObject juser = json.optJSONObject("player");
			if (juser != null) {
				user = new UserInfo();
				user.parseUser(juser);
			}
		} catch (Exception e) {
			httpMsg.handleErrorInfo("\u8bf7\u6c42\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5...",
					"\u8bf7\u6c42\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5...",
					0, type, 0, 0);
			System.out.println(CommTool.getErrorStack(e, -1));
			// Returning here stops handleResult from also being called after the error has been
			// reported.
			return;
		}

		// A missing coin yields -1, which stays distinct from a real zero balance; it goes in the
		// result slot, and the toast text goes in the third slot.
		int result = json.optInt("coin", -1);
		String watchers = json.optString("toast", "");
		httpMsg.handleResult(bus, user, watchers, null, type, callbackInt,
				result, 0);
	}

	/**
	 * 获取申请人偶的结果的接口
	 * 
	 * @param json
	 */
	private void returnApply(JSONObject json) {
		DollDeviceInfo bus = null;

		try {
			bus = new DollDeviceInfo();
			bus.setOptId(json.optLong("optId", 0));
			bus.setStream1(json.optString("stream1Realy", ""));
			bus.setStream2(json.optString("stream2Realy", ""));
			// remainSecond falls back to 30 when the server omits it.
			bus.setRemainSecond(json.optInt("remainSecond", 30));
			bus.setLogKey(json.optString("logKey", ""));
			bus.setReward(json.optString("reward", ""));

		} catch (Exception e) {
			httpMsg.handleErrorInfo("\u8bf7\u6c42\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5...",
					"\u8bf7\u6c42\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5...",
					0, type, 0, 0);

		}

		httpMsg.handleResult(bus, null, null, null, type, callbackInt, 0, 0);

	}
	
	/**
	 * 申请铜钱币的返回结果
	 * @param json
	 */
	private void returnPushCoinApply(JSONObject json){
		DollDeviceInfo bus = null;

		try {
			bus = new DollDeviceInfo();
			bus.setOptId(json.optLong("optId", 0));
			bus.setStream1(json.optString("stream1Realy", ""));
			bus.setStream2(json.optString("stream2Realy", ""));
			bus.setRemainSecond(json.optInt("remainSecond", 30));
			bus.setLogKey(json.optString("logKey", ""));
			bus.setReward(json.optString("reward", ""));
			// Unlike the optional fields above, playTime is read with getInt, so a missing or
			// non-numeric value throws into the catch.
			bus.setPlayTime(json.getInt("playTime"));

		} catch (Exception e) {
			httpMsg.handleErrorInfo("\u8bf7\u6c42\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5...",
					"\u8bf7\u6c42\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5...",
					0, type, 0, 0);

		}

		httpMsg.handleResult(bus, null, null, null, type, callbackInt, 0, 0);
	}
	/**
	 * 弹珠获取人偶的结果的接口
	 * 
	 * @param json
	 */
	private void returnPinBallApply(JSONObject json) {
		DollDeviceInfo bus = null;

		try {
			bus = new DollDeviceInfo();
			bus.setOptId(json.optLong("optId", 0));
			bus.setLogKey(json.optString("logKey", "")); 
			// playTime and the nested "data" object with its coin and jewel values are required;
			// getInt and getJSONObject throw when any of them is missing, which reports the error
			// and returns with no result.
			bus.setPlayTime(json.getInt("playTime")); 
			JSONObject data=json.getJSONObject("data");
			if(data!=null){
				bus.setCoin(data.getInt("coin"));
				bus.setJewel(data.getInt("jewel"));
			}

		} catch (Exception e) {
			httpMsg.handleErrorInfo("\u8bf7\u6c42\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5...",
					"\u8bf7\u6c42\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5...",
					0, type, 0, 0);
			return;

		}

		httpMsg.handleResult(bus, null, null, null, type, callbackInt, 0, 0);

	}

	/**
	 * 获取玩家的列表接口
	 * 
	 * @param json
	 */
	private void returnWatchList(JSONObject json) {
		// A parse failure here is reported through handleErrorInfo.
		try {
			List<UserInfo> watchers = new ArrayList<UserInfo>();
			String strInfo = json.optString("watchers", "");
			if (!StringUtils.isBlank(strInfo)) {
				// The field is read as text and parsed again; org.json's optString returns an
				// array's JSON text, so this works whether the server sends an array or a string
				// that contains one.
				JSONArray jchargers = new JSONArray(strInfo);
				if (jchargers != null) {
					int size = jchargers.length();
					JSONObject tmpJson = null;
					for (int i = 0; i < size; i++) {
						// getJSONObject throws on any element that is not an object, which
						// abandons the whole list and reports the error.
						tmpJson = jchargers.getJSONObject(i);
						UserInfo userInfo = new UserInfo();
						userInfo.parseUser(tmpJson);
						watchers.add(userInfo);
					}
				}
			}

			// watcherNum, 0 when absent, fills both integer slots in place of callbackInt.
			int result = json.optInt("watcherNum", 0);

			httpMsg.handleResult(watchers, null, null, null, type, result,
					result, 0);

		} catch (Exception e) {
			httpMsg.handleErrorInfo("\u8bf7\u6c42\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5...",
					"\u8bf7\u6c42\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5...",
					0, type, 0, 0);
		}

	}

	/**
	 * 获取抓中记录和banner广告的接口
	 * 
	 * @param json
	 */
	private void returnDollInfo(JSONObject json) {
		// A parse failure here is reported through handleErrorInfo.
		try {
			List<UserInfo> grabbers = new ArrayList<UserInfo>();
			List<BannerInfo> banners = new ArrayList<BannerInfo>();
			// Records and banners are both re-parsed from text in the same way as the watcher
			// list, and a blank value leaves its list empty.
			String strInfo = json.optString("records", "");
			String strBanner = json.optString("banners", "");
			String strRoom = "";
			if (!StringUtils.isBlank(strInfo)) {
				JSONArray jInfo = new JSONArray(strInfo);
				if (jInfo != null) {
					int size = jInfo.length();
					JSONObject tmpJson = null;
					for (int i = 0; i < size; i++) {
						tmpJson = jInfo.getJSONObject(i);
						UserInfo userInfo = new UserInfo();
						userInfo.parseDollRecord(tmpJson);
						grabbers.add(userInfo);
					}
				}
			}
			if (!StringUtils.isBlank(strBanner)) {
				JSONArray jBanner = new JSONArray(strBanner);
				if (jBanner != null) {
					JSONObject tmpJson = null;
					for (int j = 0; j < jBanner.length(); j++) {
						tmpJson = jBanner.getJSONObject(j);
						BannerInfo info = new BannerInfo();
						info.parseInfo(tmpJson);
						banners.add(info);
					}

				}
			}

			// strRoom stays empty when "dollInfo" is absent.
			if (json.optJSONObject("dollInfo") != null) {
				strRoom = json.optJSONObject("dollInfo").optString("imgRoom",
						"");
			}

			int result = json.optInt("watcherNum", 0);

			// 返回列表
			httpMsg.handleResult(grabbers, banners, strRoom, null, type, result,
					result, 0);
		} catch (Exception e) {
			httpMsg.handleErrorInfo("\u8bf7\u6c42\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5...",
					"\u8bf7\u6c42\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5...",
					0, type, 0, 0);
		}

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

			// getBoolean throws when "state" is missing or not a boolean, which falls through to
			// the catch and reports the fixed message.
			if (json.getBoolean("state")) {
				switch (type) {

				case 1131:
					// 进入房间后返回的数据处理
					returnEnterRoom(json);
					break;

				case 1132:
					// 申请人偶后返回的接口
					returnApply(json);
					break;

				// These codes return only the "result" string, with callbackInt repeated in all
				// three integer slots.
				case 1133:
				case 1141:
				case 1146:
				case 3001:
					httpMsg.handleResult(json.optString("result", ""),
							null, null, null, type, callbackInt,
							callbackInt, callbackInt);
					break;

				case 1137:
					// 观战人数返回的接口
					returnWatchList(json);
					break;

				case 1140:
					// 大厅所有的接口
					returnDollInfo(json);
					break;

				// The handler is called even when "redpacket" is missing, and in that case it
				// receives a null object.
				case 1142:
				case 1145:
				case 1150:
					// 红包返回的数据处理
					JSONObject json1 = json.optJSONObject("redpacket");
					if(json1!=null){
						RedPackageInfo rp=new RedPackageInfo();
						rp.parseInfoRoom(json1);
						httpMsg.handleResult(rp, null, null, null, type,
								callbackInt, callbackInt, callbackInt);
					}else{
						httpMsg.handleResult(null, null, null, null, type,
								callbackInt, callbackInt, callbackInt);
					}
				
					break;

				// Here stickerImg is read from inside info, whereas returnEnterRoom takes the
				// sticker from the outer "wallPaint" field.
				case 1143:
					// 获取娃娃协议返回的数据处理
					DollDeviceInfo bus = null;
					JSONObject jbus = json.optJSONObject("info");
					if (jbus != null) {
						bus = new DollDeviceInfo();
						bus.parseInfo(jbus);
						bus.setStickerImg(jbus.optString("stickerImg", ""));
					}
					httpMsg.handleResult(bus, null, null, null, type,
							callbackInt, callbackInt, callbackInt);
					break;

				case 1144:
					httpMsg.handleResult(json.optString("msg", ""), null,
							null, null, type, callbackInt, callbackInt,
							callbackInt);
					break;

				case 4000:
					//弹珠获取状态
					returnPinBallApply(json);
					break;

				// These codes hand the raw response text over without parsing it, so the receiver
				// must parse the JSON itself.
				case 3000:
				case 3002:
				case 3003:
				case 3004:
				case 3005:
				case 3006:
				case 3007:
				case 3008:
				case 3009:
				case 3010:
				case 3011:
				case 3012:
				case 3013:
				case 3014:
				case 3015:
				case 3016:
				case 3017:
				case 3018:
				case 3020:
				case 3050:
				case 3051:
				case 3052:
				case 3053:
				case 3054:
				case 3055:
				case 3056:
				case 3057:
				case 4001:
				case 4002:
				case 4003:
				case 4004:
				case 4005:
				case 4006:
				case 4007:
				case 5001:
				case 5005:
					// 原样返回数据
					httpMsg.handleResult(info, null, null, null, type,
							callbackInt, callbackInt, callbackInt);
					break;
				// A type that is not listed produces no callback at all, neither a result nor an
				// error.
				default:
					break;
				}
			} else {
				// The error code defaults to 0 when "result" is absent, and the second text slot
				// is null, unlike connection errors, which repeat the message.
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
