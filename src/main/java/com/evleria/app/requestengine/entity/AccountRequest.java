/*
 * Parses the JSON responses to account, login, recharge, payment, trade and withdrawal requests
 * and hands the results to an HttpMsg listener. The constructor stores the request type and builds
 * an HttpConnect that calls back into this object. decode reads the body, checks the "state" flag
 * and picks a branch by type: short replies are forwarded inline, larger payloads go to the
 * private return... parsers. Each parser either calls handleResult once or reports the fixed
 * retry-later message through handleErrorInfo and returns. Login replies also write the login key,
 * uid and related flags into the shared UserInfoManager and store bus-owner data in preferences.
 */
package com.evleria.app.requestengine.entity;

import android.content.Context;

import com.module.common.user.UserInfoManager;
import com.evleria.app.app.DollApplication;
import com.evleria.app.bean.DollOrderInfo;
import com.evleria.app.bean.GameCoinBillInfo;
import com.evleria.app.bean.PayReqInfo;
import com.evleria.app.bean.RechargeCharterInfo;
import com.evleria.app.bean.RechargeInfo;
import com.evleria.app.bean.RedPackageInfo;
import com.evleria.app.bean.ShareInfo;
import com.evleria.app.bean.UserInfo;
import com.evleria.app.bean.WebpInfo;
import com.evleria.app.bean.WithdrawCashInfo;
import com.evleria.app.db.UserinfoShareprefence;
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

public class AccountRequest extends BaseRequest {
	Context mContext;

	/**
	 * The type value chosen here is the only thing decode switches on, so it must match one of the
	 * cases below or no callback is ever made.
	 */
	public AccountRequest(Context context, HttpMsg msg, String url, int t) {
		this.type = t;
		httpMsg = msg;
		mContext = context;
		this.url = url;
		conn = new HttpConnect(this.url, this, context);
	}

	/* 处理异常信息 */
	@Override
	public void handleError(String exception) throws IOException {
		// The raw exception text is sent as both the message and the detail, with code 0, so
		// listeners cannot tell a transport failure from a server reply carrying result 0.
		super.handleError(exception);
		httpMsg.handleErrorInfo(exception, exception, 0, type, 0, 0);
	}

	/* **************** BEGIN 所有return方法 **************** **/
	/* 登录、注册 */
	private void returnLoginRegist(JSONObject userObj) {
		// The first try block covers the fields a login cannot do without, and a missing "user"
		// object aborts with an error. The second block is optional data whose failures are
		// swallowed, so the result is still delivered with whatever was parsed.
		UserInfo info = new UserInfo();
		RedPackageInfo redpackage = null;
		int regReward = 0;
		int inviteReward = 0;
		try {
			info.setLoginKey(userObj.optString("loginKey", ""));
			info.setVerify(userObj.optInt("verify", 0));
			info.setCertificate(userObj.optInt("certificate", 0));

			// The shared manager is updated before parseUser runs, so if parseUser throws, the
			// login key, uid and flags stay set while an error is reported.
			UserInfoManager.getInstance().setLoginKey(info.getLoginKey());
			JSONObject json = userObj.getJSONObject("user");
			UserInfoManager.getInstance().setUid(json.optLong("uid"));
			UserInfoManager.getInstance().setVerify(info.getVerify());
			UserInfoManager.getInstance().setCertificate(info.getCertificate());
			info.parseUser(json);
		} catch (Exception e) {
			httpMsg.handleErrorInfo("请求失败，请稍后再试...", "请求失败，请稍后再试...", 0, type, 0, 0);
			return;
		}

		try {
			JSONObject json = userObj.optJSONObject("additionData");
			if (json != null) {
				info.setCoin(json.optInt("coin", 0));
				regReward = json.optInt("regReward", 0);
				inviteReward = json.optInt("inviteReward", 0);
				info.setSignInStatus(json.optInt("signinStatus", 0)); // 登录红包签到状态
				info.setRedPacketAmt(json.optDouble("redPacketAmt", 0.0)); // 累计金额
				info.setHasRedPacket(json.optInt("hasRedpacket", 0)); // 是否有登录红包
				info.setShopPoint(json.optInt("shopPoint", 0)); // 游戏币余额
				info.setShopUrl(json.optString("shopUrl", "")); // 店长web版商城地址
				UserinfoShareprefence.saveUserInfoString(DollApplication.getInstance(), "bus_owner_title",
						json.optString("busOwnerTitle", ""));
				UserinfoShareprefence.saveUserInfoString(DollApplication.getInstance(), "bus_owner_url",
						json.optString("busOwnerUrl", ""));
				// 红包
				JSONObject redpackageobject = json.optJSONObject("redpacketRes");
				WebpInfo mWebpInfo = new WebpInfo();
				// Bus-owner data is saved on every login that has additionData: when "busOwnerRes"
				// is absent, an empty record with time 0 replaces any values stored earlier.
				if (json.optJSONObject("busOwnerRes") != null) {
					mWebpInfo.parseOwner(json.optJSONObject("busOwnerRes"));
					UserinfoShareprefence.saveBusOwnersInfo(DollApplication.getInstance(), mWebpInfo);
				} else {
					mWebpInfo.setWebpUrl("");
					mWebpInfo.setBusContent("");
					mWebpInfo.setNameContent("");
					mWebpInfo.setWebpTime(0);
					UserinfoShareprefence.saveBusOwnersInfo(DollApplication.getInstance(), mWebpInfo);
				}

				if (redpackageobject != null) {
					redpackage = new RedPackageInfo();
					redpackage.parseInfo(redpackageobject);
				}
			}
		} catch (Exception e) {
		}

		// The reward counts go in the last two integer slots. redpackage stays null unless
		// "redpacketRes" was present and parsed.
		httpMsg.handleResult(info, redpackage, null, null, type, 0, regReward, inviteReward);

	}

	/* 获取用户信息(刷新用户信息) */
	private void returnUserInfo(JSONObject userObj) {
		UserInfo info = new UserInfo();
		try {
			// getJSONObject throws when "user" is missing or not an object, which sends the error
			// path instead of a blank UserInfo.
			info.parseUser(userObj.getJSONObject("user"));
		} catch (Exception e) {
			httpMsg.handleErrorInfo("请求失败，请稍后再试...", "请求失败，请稍后再试...", 0, type, 0, 0);
			return;
		}
		httpMsg.handleResult(info, null, null, null, type, callbackInt, 0, 0);
	}

	/* 获取城市运营商列表 */
	private void returnRechargeCharterList(JSONObject catalogs) {
		List<RechargeCharterInfo> list = new ArrayList<RechargeCharterInfo>();
		try {
			// optString on an array value returns its JSON text, which is parsed again below. A
			// missing or blank "data" gives an empty list as a success, while a non-array value
			// throws and reports an error.
			if (!StringUtils.isBlank(catalogs.optString("data", ""))) {
				String strs = catalogs.optString("data", "");
				JSONArray userArray = new JSONArray(strs);
				int len = userArray.length();
				for (int i = 0; i < len; i++) {
					JSONObject userObj = userArray.getJSONObject(i);
					RechargeCharterInfo mRechargeCharterInfo = new RechargeCharterInfo();
					mRechargeCharterInfo.parseData(userObj);
					list.add(mRechargeCharterInfo);
				}

			}
		} catch (Exception e) {
			httpMsg.handleErrorInfo("请求失败，请稍后再试...", "请求失败，请稍后再试...", 0, type, 0, 0);
			return;
		}
		httpMsg.handleResult(list, null, null, null, type, 0, 0, 0);

	}

	/* 获取充值界面列表 */
	private void returnRechargeList(JSONObject catalogs) {
		// Three lists are filled from "catalogs", "specialCatalogs" and "freePlayCatalogs". A bad
		// entry in any of them discards all three and reports one error.
		List<RechargeInfo> nolimit = new ArrayList<RechargeInfo>();
		List<RechargeInfo> limit = new ArrayList<RechargeInfo>();
		List<RechargeInfo> freeGame = new ArrayList<RechargeInfo>();
		try {
			if (!StringUtils.isBlank(catalogs.optString("catalogs", ""))) {
				String strs = catalogs.optString("catalogs", "");
				JSONArray userArray = new JSONArray(strs);
				int len = userArray.length();
				for (int i = 0; i < len; i++) {
					JSONObject userObj = userArray.getJSONObject(i);
					RechargeInfo mRechargeInfo = new RechargeInfo();
					mRechargeInfo.parseData(userObj);
					nolimit.add(mRechargeInfo);
				}

			}
			if (!StringUtils.isBlank(catalogs.optString("specialCatalogs"))) {
				String strs = catalogs.optString("specialCatalogs");
				JSONArray userArray = new JSONArray(strs);
				int len = userArray.length();
				for (int i = 0; i < len; i++) {
					JSONObject userObj = userArray.getJSONObject(i);
					RechargeInfo mRechargeInfo = new RechargeInfo();
					mRechargeInfo.parseData(userObj);
					limit.add(mRechargeInfo);
				}

			}

			if (!StringUtils.isBlank(catalogs.optString("freePlayCatalogs"))) {
				String strs = catalogs.optString("freePlayCatalogs");
				JSONArray userArray = new JSONArray(strs);
				int len = userArray.length();
				for (int i = 0; i < len; i++) {
					JSONObject userObj = userArray.getJSONObject(i);
					RechargeInfo mRechargeInfo = new RechargeInfo();
					mRechargeInfo.parseData(userObj);
					freeGame.add(mRechargeInfo);
				}

			}
		} catch (Exception e) {
			httpMsg.handleErrorInfo("请求失败，请稍后再试...", "请求失败，请稍后再试...", 0, type, 0, 0);
			return;
		}

		// Argument order is unlimited list, special list, callbackData, free-play list. For
		// example, a reply with two catalogs, no specials and "coin":50 gives sizes 2, 0 and 0
		// with 50 in the first int slot.
		httpMsg.handleResult(nolimit, limit, callbackData, freeGame, type, catalogs.optInt("coin", 0), 0, 0);

	}

	/* 获取充值信息 */
	private void returnRechargeInfo(JSONObject recharge) {
		// A reply without a "catalogs" object still succeeds, with a null RechargeInfo.
		RechargeInfo info = null;
		try {
			if (recharge.optJSONObject("catalogs") != null) {
				info = new RechargeInfo();
				info.parseData(recharge.optJSONObject("catalogs"));
			}
		} catch (Exception e) {
			httpMsg.handleErrorInfo("请求失败，请稍后再试...", "请求失败，请稍后再试...", 0, type, 0, 0);
			return;
		}
		httpMsg.handleResult(info, null, callbackData, null, type, 0, 0, 0);
	}

	/* 获取交易记录列表 */
	private void returnTradeList(JSONObject trade) {
		List<GameCoinBillInfo> list = new ArrayList<GameCoinBillInfo>();
		try {
			// isNull is true both for a missing key and for JSON null, so either gives an empty
			// list rather than an error.
			if (!trade.isNull("list")) {
				JSONArray userArray = trade.getJSONArray("list");
				int len = userArray.length();
				for (int i = 0; i < len; i++) {
					JSONObject userObj = userArray.getJSONObject(i);
					GameCoinBillInfo mGameCoinBillInfo = new GameCoinBillInfo();
					mGameCoinBillInfo.parseInfo(userObj);
					list.add(mGameCoinBillInfo);
				}
			}
		} catch (Exception e) {
			httpMsg.handleErrorInfo("请求失败，请稍后再试...", "请求失败，请稍后再试...", 0, type, 0, 0);
			return;
		}
		// The coin balance comes from the top level of the reply and goes in the slot after
		// callbackInt.
		httpMsg.handleResult(list, null, null, null, type, callbackInt, trade.optInt("coin", 0), 0);

	}

	/* 获取提现界面信息和记录信息 */
	private void returnWithdrawMain(JSONObject withdraw) {
		WithdrawCashInfo info = null;
		List<WithdrawCashInfo> list = new ArrayList<WithdrawCashInfo>();
		try {
			JSONObject jsonObject = withdraw.optJSONObject("withdrawInfo");
			if (jsonObject != null) {
				info = new WithdrawCashInfo();
				info.parseInfo(jsonObject);
			}

			// The records array sits inside "withdrawInfo", not at the top level. Without that
			// object, info is null and the list is empty, but the call still succeeds.
			if (jsonObject != null && !jsonObject.isNull("withdrawRecords")) {
				JSONArray userArray = jsonObject.getJSONArray("withdrawRecords");
				int len = userArray.length();
				for (int i = 0; i < len; i++) {
					JSONObject userObj = userArray.getJSONObject(i);
					WithdrawCashInfo mWithdrawCashInfo = new WithdrawCashInfo();
					mWithdrawCashInfo.parseRecord(userObj);
					list.add(mWithdrawCashInfo);
				}
			}
		} catch (Exception e) {
			httpMsg.handleErrorInfo("请求失败，请稍后再试...", "请求失败，请稍后再试...", 0, type, 0, 0);
			return;
		}
		httpMsg.handleResult(info, list, null, null, type, callbackInt, withdraw.optInt("coin", 0), 0);

	}

	/* 获取用户分享信息 */
	private void returnShareInfo(JSONObject jsonObject) {
		ShareInfo info = new ShareInfo();
		try {
			info.parseInfo(jsonObject);
		} catch (Exception e) {
			httpMsg.handleErrorInfo("请求失败，请稍后再试...", "请求失败，请稍后再试...", 0, type, 0, 0);
			return;
		}
		httpMsg.handleResult(info, null, null, null, type, callbackInt, 0, 0);
	}

	/* 获取玩娃娃订单信息 */
	private void getOrderInfo(JSONObject jsonObject) {
		DollOrderInfo info = new DollOrderInfo();
		try {
			info.parseInfo(jsonObject);
		} catch (Exception e) {
			httpMsg.handleErrorInfo("请求失败，请稍后再试...", "请求失败，请稍后再试...", 0, type, 0, 0);
			return;
		}
		httpMsg.handleResult(info, null, null, null, type, callbackInt, 0, 0);
	}

	/* 支付宝/微信 */
	private void returnPayReferer(JSONObject json) {
		PayReqInfo info = new PayReqInfo();
		try {

			// A missing "payUrl" becomes an empty string rather than an error. The browser flag
			// defaults to false.
			String payUrl = json.optString("payUrl");
			String refer = json.optString("payRefer", "");
			boolean isOpenInBrowser = json.optBoolean("openInBrowser", false);

			info.setPayUrl(payUrl);
			info.setPayReferer(refer);
			info.setOpenInBrowser(isOpenInBrowser);

		} catch (Exception e) {
			httpMsg.handleErrorInfo("请求失败，请稍后再试...", "请求失败，请稍后再试...", 0, type, 0, 0);
			return;
		}

		httpMsg.handleResult(info, null, null, null, type, callbackInt, json.optInt("coin", 0), 0);
	}

	/* **************** END ******************* */

	@Override
	public void decode(InputStream Inputstream) throws IOException {
		try {
			InputStream in = Inputstream;
			// The whole body is read into one string before parsing. A body that is not a JSON
			// object, or lacks a boolean "state", throws into the catch at the end.
			String body = Tools.readString(in);

			JSONObject job = new JSONObject(body);
			// 返回数据不正确抛出异常
			if (job.getBoolean("state")) {
				// 根据不同请求方式调用不同方法

				switch (type) {

				// All three login kinds, and type 1008 below, share one parser, so they must
				// return the same structure.
				case 1001:// 登录
				case 1002:// 注册
				case 1003:// 手机快速登录
				{
					returnLoginRegist(job);
				}
					break;

				case 1004:// 找回登录密码
				case 1006:// 设置登录密码
				{
					httpMsg.handleResult(job.optString("result"), null, null, null, type, 0, 0, 0);
				}
					break;
				case 1005:// 获取微信公众号二维码地址
				{
					httpMsg.handleResult(job.optString("loginCodeUrl", ""), null, null, null, type, 0, 0, 0);
				}
					break;

				case 1008:
					returnLoginRegist(job);
					break;

				case 1103:// 获取用户信息
				{
					returnUserInfo(job);
				}
					break;

				case 1134:// 获取充值界面参数
				{
					returnRechargeList(job);
				}
					break;

				case 1135: // 阿里
				{
					httpMsg.handleResult(job.optString("aliRes"), callbackData, null, null, type, callbackInt, 0, 0);
				}
					break;
				case 1136: // 微信
				{
					httpMsg.handleResult(job.optString("wxRes"), callbackData, null, null, type, callbackInt, 0, 0);
				}
					break;
				case 1165: // 解除微信账号绑定
				{
					httpMsg.handleResult(job.optString("result"), callbackData, null, null, type, callbackInt, 0, 0);
				}
					break;

				case 1166: // 获取微信登录地址
				{
					httpMsg.handleResult(job.optString("url", ""), null, null, null, type, 0, 0, 0);
				}
					break;

				case 1148: // 防沉迷充值支付：微信
				case 1149: // 防沉迷充值支付：阿里
				{
					returnPayReferer(job);
				}
					break;

				case 1167: // 检测用户是否可登录
				{
					httpMsg.handleResult(job.optString("result", ""), null, null, null, type, 0, 0, 0);
				}
					break;

				case 1010: // 试玩游戏币兑换成正常游戏币
				case 1513:// 打卡（签到）
				{
					httpMsg.handleResult(job.optString("result"), null, null, null, type, 0, 0, 0);
				}
					break;

				case 1164: // 通过微信登录
				{
					httpMsg.handleResult(job.optString("msg", ""), callbackData, null, null, type, callbackInt, 0, 0);
				}

					break;

				// Types 5002 and 1136 forward the same "wxRes" field in the same way.
				case 5002: {
					httpMsg.handleResult(job.optString("wxRes"), callbackData, null, null, type, callbackInt, 0, 0);
				}

					break;

				case 1151: {// 获取单个商品信息
					returnRechargeInfo(job);

				}
					break;

				case 1532: // 获取分享信息
				{
					returnShareInfo(job);
				}
					break;

				case 1168:// 获取积分卡密码
				{
					httpMsg.handleResult(job.optString("result"), callbackData, null, null, type, callbackInt, 0, 0);
				}
					break;

				case 1545:// 获取游戏币订单号
				{
					// The order number is passed as a boxed long, with 0 when it is absent.
					httpMsg.handleResult(job.optLong("orderNum", 0), null, null, null, type, 0, 0, 0);
				}
					break;
				case 1549:// 获取订单信息 for 玩娃娃
				{
					// When "order" is missing or null, nothing is sent to the listener at all,
					// neither a result nor an error.
					if (!job.isNull("order")) {

						getOrderInfo(job.getJSONObject("order"));
					}
				}
					break;

				case 1518:// 获取交易列表
				{
					returnTradeList(job);
				}
					break;
				case 1163:// 提现首页信息
				{
					returnWithdrawMain(job);
				}
					break;
				case 2000:// 修改昵称
				{
					httpMsg.handleResult(job.optString("result"), null, null, null, type, 0, 0, 0);
				}
					break;
				case 3019:// 获取城市运营商 流量充值
				{
					returnRechargeCharterList(job);
				}
					break;

				case 4998: {
					// The whole reply object is forwarded, so the listener parses it itself.
					httpMsg.handleResult(job, callbackData, null, null, type, callbackInt, 0, 0);
				}

					break;

				case 4999: {
					httpMsg.handleResult(job.optString("msg", ""), callbackData, null, null, type, callbackInt, 0, 0);
				}
					break;

				}

			} else {
				// A type with no matching case above, like this failure branch, depends on
				// "state": on success nothing is sent, and on failure this error call is made.
				int result = job.optInt("result", 0);
				// For the four login types, code 120 sends the "forbid" text as the message and
				// "msg" as the detail. Every other failure sends "msg" and "data".
				if (result == 120 && (type == 1003 || type == 1001 || type == 1002 || type == 1008)) {
					httpMsg.handleErrorInfo(job.optString("forbid", ""), job.optString("msg", ""), result, type, 0, 0);
				} else {
					httpMsg.handleErrorInfo(job.optString("msg", ""), job.optString("data"), result, type, 0, 0);
				}
			}
		} catch (Exception e) {
			// An exception thrown inside a listener callback also lands here, so the listener can
			// get an error after a result it has already received.
			System.out.println(CommTool.getErrorStack(e, -1));
			httpMsg.handleErrorInfo("请求失败，请稍后再试...", "请求失败，请稍后再试...", 0, type, 0, 0);
		}
	}
}
