/*
 * Parses task-related responses through the same HttpConnect listener wiring as the other request
 * classes. decode branches on "state" and then on type. Code 1700 builds the task and reward-box
 * lists plus invite info, and code 1701 saves the coin and cash balances to user preferences
 * before reporting. The other codes return the caller's stored callbackData, a device, or a
 * message count. Errors pass the server's "data" text as the second message.
 */
package com.evleria.app.requestengine.entity;

import android.content.Context;

import com.evleria.app.app.DollApplication;
import com.evleria.app.bean.DollDeviceInfo;
import com.evleria.app.bean.InviteRewardMine;
import com.evleria.app.bean.TaskInfo;
import com.evleria.app.db.UserinfoShareprefence;
import com.evleria.app.httpengine.HttpConnect;
import com.evleria.app.httpengine.Tools;
import com.evleria.app.requestengine.factory.HttpMsg;
import com.evleria.app.utils.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TaskRequest extends BaseRequest {

	Context mContext = null;

	public TaskRequest(Context context, HttpMsg httpMsg, String url, int type) {
		super();
		this.type = type;
		this.httpMsg = httpMsg;
		this.mContext = context;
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
	 * Builds grad from boxInfoList and mList from taskInfoList, plus optional invite info, and
	 * reports them with currActiveness in the first integer slot.
	 */
	private void returnTaskMain(JSONObject json) {
		List<TaskInfo> mList = new ArrayList<TaskInfo>();
		List<TaskInfo> grad = new ArrayList<TaskInfo>();
		InviteRewardMine model = null;
		int value = 0;
		try {
			String strInfo = json.optString("boxInfoList", "");
			int value_task = json.optInt("currActiveness", 0);
			value = value_task;
			if (!StringUtils.isBlank(strInfo)) {
				JSONArray jbox = new JSONArray(strInfo);
				if (jbox != null) {
					int size = jbox.length();
					JSONObject tmpJson = null;
					TaskInfo mInfo = null;
					// isFirst ensures that only the first box still in STATE_UN whose target
					// exceeds the current activeness is switched to STATE_NORMAL; for example,
					// with activeness 40 and unclaimable targets 30, 60 and 90, only the 60 box
					// changes.
					boolean isFirst=false;
					for (int i = 0; i < size; i++) {
						tmpJson = jbox.getJSONObject(i);
						mInfo = new TaskInfo();
						mInfo.parseBoxInfo(tmpJson);
						
						if(mInfo.getState()==mInfo.STATE_UN){
							//如果状态是不可领取
							if(mInfo.getTargetValue()>value_task && !isFirst){
								mInfo.setState(mInfo.STATE_NORMAL);
								isFirst=true;
							}
						}
						grad.add(mInfo);
					}
				}
			}

			strInfo = json.optString("taskInfoList", "");
			if (!StringUtils.isBlank(strInfo)) {
				JSONArray jtask = new JSONArray(strInfo);
				if (jtask != null) {
					int size = jtask.length();
					JSONObject tmpJson = null;
					TaskInfo mInfo = null;
					for (int i = 0; i < size; i++) {
						tmpJson = jtask.getJSONObject(i);
						mInfo = new TaskInfo();
						mInfo.parseTaskInfo(tmpJson);
						mList.add(mInfo);
					}
				}
			}

			if(json.optJSONObject("inviteInfo") !=null){
				JSONObject  invite=json.optJSONObject("inviteInfo");
				model=new InviteRewardMine();
				model.parseInfoTask(invite);
			}

		} catch (Exception e) {
			httpMsg.handleErrorInfo("\u8bf7\u6c42\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5...",
					"\u8bf7\u6c42\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5...",
					0, type, 0, 0);
			// Returning here stops a result from also being sent after the error.
			return;
		}

		// value is currActiveness, 0 when absent, and callbackInt goes in the second integer slot.
		httpMsg.handleResult(mList, grad, model, null, type, value,
				callbackInt, 0);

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

				case 1700:
					// 任务主页返回的数据处理
					returnTaskMain(json);
					break;

				case 1701:
					int coin = json.optInt("coin", -1);
					// The -1 default marks an absent coin, so a real balance of 0 is still saved.
					if (coin > -1) {
						UserinfoShareprefence.saveUserInfoInt(DollApplication.getInstance(), "coin", coin);
					}

					// 存储现金金额
					double _redPacketBalance = json.optDouble("redpacketAmt", -1);
					// The balance is stored as the string form of the double, so 12.5 becomes
					// "12.5"; an absent value (-1) skips the save.
					if (_redPacketBalance > -1) {
						
						UserinfoShareprefence.saveUserInfoString(DollApplication.getInstance(),
								"redPacketAmt",
								_redPacketBalance + "");
					}
					String coins = json.optString("awardDesc", "");
					// The awardDesc text is paired with the callbackData the caller passed to
					// requestActions.
					httpMsg.handleResult(coins, callbackData, null, null,
							type, callbackInt, callbackInt, callbackInt);
					break;

				case 1702:
					// Only what the caller passed to requestActions is returned; nothing in the
					// body beyond "state" is read.
					httpMsg.handleResult(callbackData, null, null, null, type,
							callbackInt, callbackInt, callbackInt);
					break;

				case 1703:
					DollDeviceInfo dollInfo=null;
					JSONObject jdollInfo=json.optJSONObject("dollBus");
					if(jdollInfo!=null){
						dollInfo=new DollDeviceInfo();
						dollInfo.parseInfo(jdollInfo);
						dollInfo.setStickerImg(jdollInfo.optString("stickerImg", ""));
					}
					httpMsg.handleResult(dollInfo, null, null, null, type,
							callbackInt, callbackInt, callbackInt);
					break;
					
				case 1704:
					// num, 0 when absent, fills the first two integer slots, and callbackInt fills
					// the third.
					int _msg_count = json.optInt("num", 0);
					String msg = json.optString("msg", "");
					httpMsg.handleResult(msg, null, null, null, type,
							_msg_count, _msg_count, callbackInt);
					break;

				default:
					break;
				}
			} else {
				int error_code = json.optInt("result", 0);
				// Unlike the other request classes, the server's "data" field goes in the second
				// text slot; optString gives an empty string when it is absent.
				httpMsg.handleErrorInfo(json.optString("msg", ""),
						json.optString("data"), error_code, type, 0, 0);
			}
		} catch (Exception e) {
			httpMsg.handleErrorInfo("\u8bf7\u6c42\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5...",
					"\u8bf7\u6c42\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5...",
					0, type, 0, 0);
		}

	}
}
