/*
 * Turns JSON responses from the server into bean objects and hands them to an HttpMsg listener,
 * chosen by the numeric request type given at construction. The constructor builds an HttpConnect
 * around this request, and the response stream arrives in decode. decode checks the top-level
 * "state" flag, then switches on type to one of the private parsers or to an inline handleResult
 * call. Each parser fills its beans, reports parse failures through handleErrorInfo with a fixed
 * message, and then usually calls handleResult with up to four objects plus the type and three
 * ints. Some branches also write values into app-wide preferences, such as the stored coin balance
 * and about-page settings.
 */
package com.evleria.app.requestengine.entity;

import android.content.Context;

import com.evleria.app.app.DollApplication;
import com.evleria.app.bean.AppealInfo;
import com.evleria.app.bean.BannerInfo;
import com.evleria.app.bean.CatchDollRecordInfo;
import com.evleria.app.bean.ColumnInfo;
import com.evleria.app.bean.DollDeviceInfo;
import com.evleria.app.bean.DollInfo;
import com.evleria.app.bean.DollOrderInfo;
import com.evleria.app.bean.DollOtherInfo;
import com.evleria.app.bean.DollSucceRes;
import com.evleria.app.bean.ExpressInfo;
import com.evleria.app.bean.InviteCodeInfo;
import com.evleria.app.bean.InviteRedPacket;
import com.evleria.app.bean.InviteRewardInfo;
import com.evleria.app.bean.InviteRewardMine;
import com.evleria.app.bean.InviteSituationInfo;
import com.evleria.app.bean.MyRedPacketInfo;
import com.evleria.app.bean.OpenRedInfo;
import com.evleria.app.bean.RankInfo;
import com.evleria.app.bean.RedRecordInfo;
import com.evleria.app.bean.SignInInfo;
import com.evleria.app.bean.StoreInfo;
import com.evleria.app.bean.TabInfo;
import com.evleria.app.bean.UserAddressInfo;
import com.evleria.app.bean.UserInfo;
import com.evleria.app.bean.VersionInfo;
import com.evleria.app.db.AppConfigSharedPreferences;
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

/**
 * One instance serves one request. The inherited fields type, httpMsg, url and conn are set once
 * in the constructor. The inherited callbackInt and callbackData are passed back unchanged in the
 * int slots of handleResult by many parsers.
 */
public class MainRequest extends BaseRequest {

	/**
	 * Context handed to HttpConnect; the preference writes below use DollApplication.getInstance()
	 * instead of this field.
	 */
	Context mContext;

	/**
	 * The fields are assigned before HttpConnect is built because the connection is created from
	 * this.url and receives this request as its callback target. Building it first would pass a
	 * url that is not yet set.
	 */
	public MainRequest(Context context, HttpMsg msg, String url, int type) {
		super();
		this.type = type;
		this.httpMsg = msg;
		this.mContext = context;
		this.url = url;
		this.conn = new HttpConnect(this.url, this, mContext);
	}

	/**
	 * Runs the base handling first, then forwards the raw error text as both message arguments,
	 * with result code 0 and the request type. Transport errors thus reach listeners through the
	 * same handleErrorInfo path as server-side failures.
	 */
	@Override
	public void handleError(String obj) throws IOException {
		super.handleError(obj);
		this.httpMsg.handleErrorInfo(obj, obj, 0, this.type, 0,0);
	}

	/**
	 * Receives six sub-documents already taken out of the response as strings, each empty when
	 * absent, and parses each one only when it is non-blank, so any of them may be missing. Unlike
	 * most parsers here, a failure returns early after the error callback and handleResult is not
	 * called. On success the listener gets the version info or null, the filtered boot banners,
	 * and the ad jump info or null.
	 */
	private void returnVersionInfo(String versionInfo,String bootimgInfoList,String adJump,String aboutInfo,String aboutUs, String bgmUrl){
		VersionInfo _info = null;
		List<BannerInfo> _bannerInfos = new ArrayList<BannerInfo>();
		VersionInfo _advJumpInfo = null;
		try {
			if(!StringUtils.isBlank(versionInfo)){
				JSONObject jsonObject = new JSONObject(versionInfo);
				_info = new VersionInfo();
				_info.parseVersionInfo(jsonObject);
			}
			if(!StringUtils.isBlank(bootimgInfoList)){
				JSONArray  jsonArray = new JSONArray(bootimgInfoList);
				int length = jsonArray.length();
				for(int i=0;i<length;i++){
					JSONObject jb = jsonArray.getJSONObject(i);
					BannerInfo bannerInfo = new BannerInfo();
					bannerInfo.parseInfo(jb);
					// stayTime falls back to 5 when the entry lacks it; an entry with only an
					// image URL yields a banner with stay time 5.
					bannerInfo.setStayTime(jb.optInt("stayTime", 5));
					// Entries whose parsed image URL is blank are dropped, so the list can be
					// shorter than the JSON array; an array of three with one missing image gives
					// two banners.
					if(!StringUtils.isBlank(bannerInfo.getImgUrl())){
						_bannerInfos.add(bannerInfo);
					}
				}
			}
			if(!StringUtils.isBlank(adJump)){
				JSONObject jsonObject = new JSONObject(adJump);
				_advJumpInfo = new VersionInfo();
				_advJumpInfo.parseAdvJump(jsonObject);
			}
			if(!StringUtils.isBlank(aboutInfo)){
				JSONObject jsonObject = new JSONObject(aboutInfo);
				// About-info values are stored in preferences, not returned; a missing key is
				// stored as an empty string.
				AppConfigSharedPreferences.setAppInfoString(DollApplication.getInstance(), "about_qrcode",jsonObject.optString("qrcode",""));	
				AppConfigSharedPreferences.setAppInfoString(DollApplication.getInstance(), "about_wx_name",jsonObject.optString("name",""));	
				AppConfigSharedPreferences.setAppInfoString(DollApplication.getInstance(), "about_wx_id_name",jsonObject.optString("id",""));	
			}
			if(!StringUtils.isBlank(aboutUs)){
				JSONObject jsonObject = new JSONObject(aboutUs);
				AppConfigSharedPreferences.setAppInfoString(DollApplication.getInstance(), "about_us_qrcode",jsonObject.optString("qrCode",""));	
				AppConfigSharedPreferences.setAppInfoString(DollApplication.getInstance(), "about_us_describe",jsonObject.optString("des",""));	
				AppConfigSharedPreferences.setAppInfoString(DollApplication.getInstance(), "about_us_qrcode_describe",jsonObject.optString("qrCodeDes",""));	
				AppConfigSharedPreferences.setAppInfoString(DollApplication.getInstance(), "about_us_version",jsonObject.optString("version",""));	
				AppConfigSharedPreferences.setAppInfoString(DollApplication.getInstance(), "about_us_wx_id_tag",jsonObject.optString("wxIdTag",""));	
				AppConfigSharedPreferences.setAppInfoString(DollApplication.getInstance(), "about_us_wx_id",jsonObject.optString("wxId",""));	
			}
			// Written on every parse that gets this far, even when bgmUrl is empty, so any earlier
			// stored value is replaced.
			AppConfigSharedPreferences.setAppInfoString(DollApplication.getInstance(), "bgm_url",bgmUrl);	
		} catch (Exception e) {
			this.httpMsg.handleErrorInfo("请求失败，请稍后再试...", "请求失败，请稍后再试...", 0, this.type, 0,0);
			return;
		}
		this.httpMsg.handleResult(_info, _bannerInfos,_advJumpInfo, null, this.type,0,0,0);
	}

	/**
	 * "banners" is required: getJSONArray throws when it is missing, which triggers the error
	 * callback. "records" and "icons" are optional and leave their lists empty when absent or JSON
	 * null. After an error the listener still receives handleResult with whatever lists were
	 * filled before the failure.
	 */
	private void getBannerInfos(JSONObject jsonObject){
		List<BannerInfo> _infos = new ArrayList<BannerInfo>();
		List<CatchDollRecordInfo> _records = new ArrayList<CatchDollRecordInfo>();
		List<ColumnInfo> _cInfos = new ArrayList<ColumnInfo>();
		try {
			JSONArray jsonArray = jsonObject.getJSONArray("banners");
			for(int i=0;i<jsonArray.length();i++){
				JSONObject jb = jsonArray.getJSONObject(i);
				BannerInfo bannerInfo = new BannerInfo();
				bannerInfo.parseInfo(jb);
				_infos.add(bannerInfo);
			}
			if(!jsonObject.isNull("records")){
				JSONArray records = jsonObject.getJSONArray("records");
				for(int i=0;i<records.length();i++){
					JSONObject jb = records.getJSONObject(i);
					CatchDollRecordInfo info = new CatchDollRecordInfo();
					info.parseInfo(jb);
					_records.add(info);
				}
			}
			if(!jsonObject.isNull("icons")){
				JSONArray icons = jsonObject.getJSONArray("icons");
				for(int i=0;i<icons.length();i++){
					JSONObject jb = icons.getJSONObject(i);
					ColumnInfo info = new ColumnInfo();
					info.parseInfo(jb);
					_cInfos.add(info);
				}
			}
		} catch (Exception e) {
			this.httpMsg.handleErrorInfo("请求失败，请稍后再试...", "请求失败，请稍后再试...", 0, this.type, 0,0);
		}
		this.httpMsg.handleResult(_infos, _records, _cInfos,null, this.type,0,0,0);
	}
	
	/**
	 * "rankingItems" is required and "selfRankingInfo" is optional. When the self entry is absent,
	 * the listener gets an unparsed RankInfo instance rather than null, so a null check cannot
	 * detect it.
	 */
	private void getRankInfos(JSONObject jsonObject){
		List<RankInfo> _list = new ArrayList<RankInfo>();
		RankInfo _info = new RankInfo();
		try {
			JSONArray jsonArray = jsonObject.getJSONArray("rankingItems");
			for(int i=0;i<jsonArray.length();i++){
				JSONObject jb = jsonArray.getJSONObject(i);
				RankInfo info = new RankInfo();
				info.parseInfo(jb);
				_list.add(info);
			}
			if(!jsonObject.isNull("selfRankingInfo")){
				_info.parseInfo(jsonObject.getJSONObject("selfRankingInfo"));
			}
		} catch (Exception e) {
			this.httpMsg.handleErrorInfo("请求失败，请稍后再试...", "请求失败，请稍后再试...", 0, this.type, 0,0);
		}
		this.httpMsg.handleResult(_list, _info,null, null, this.type,this.callbackInt,0,0);
	}
	
	/**
	 * Both "dollList" and "userInfo" are required. If the list parses but userInfo is missing, the
	 * error callback fires and the result still carries the full list and an unfilled RankInfo.
	 */
	private void getDollInfos(JSONObject jsonObject){
		List<DollInfo> _list = new ArrayList<DollInfo>();
		RankInfo _info = new RankInfo();
		try {
			JSONArray jsonArray = jsonObject.getJSONArray("dollList");
			for(int i=0;i<jsonArray.length();i++){
				JSONObject jb = jsonArray.getJSONObject(i);
				DollInfo info = new DollInfo();
				info.parseInfo(jb);
				_list.add(info);
			}
			JSONObject ui = jsonObject.getJSONObject("userInfo");
			_info.parseInfo(ui);
		} catch (Exception e) {
			this.httpMsg.handleErrorInfo("请求失败，请稍后再试...", "请求失败，请稍后再试...", 0, this.type, 0,0);
		}
		this.httpMsg.handleResult(_list, _info,null, null, this.type,this.callbackInt,0,0);
	}

	/**
	 * Parses "dollList" the same way as getApplyShippedDollList and also forwards the top-level
	 * "size" (0 when absent) in the seventh argument, after callbackInt.
	 */
	private void getDollListInfos(JSONObject jsonObject){
		List<DollInfo> _list = new ArrayList<DollInfo>();
		try {
			JSONArray jsonArray = jsonObject.getJSONArray("dollList");
			for(int i=0;i<jsonArray.length();i++){
				JSONObject jb = jsonArray.getJSONObject(i);
				DollInfo info = new DollInfo();
				info.parseInfo(jb);
				_list.add(info);
			}
		} catch (Exception e) {
			this.httpMsg.handleErrorInfo("请求失败，请稍后再试...", "请求失败，请稍后再试...", 0, this.type, 0,0);
		}
		this.httpMsg.handleResult(_list,null,null, null, this.type,this.callbackInt,jsonObject.optInt("size", 0),0);
	}
	
	
	/**
	 * Game records are read from the required "records" array into DollInfo beans, not
	 * CatchDollRecordInfo.
	 */
	private void getGameRecordInfos(JSONObject jsonObject){
		List<DollInfo> _list = new ArrayList<DollInfo>();
		try {
			JSONArray jsonArray = jsonObject.getJSONArray("records");
			for(int i=0;i<jsonArray.length();i++){
				JSONObject jb = jsonArray.getJSONObject(i);
				DollInfo info = new DollInfo();
				info.parseInfo(jb);
				_list.add(info);
			}
		} catch (Exception e) {
			this.httpMsg.handleErrorInfo("请求失败，请稍后再试...", "请求失败，请稍后再试...", 0, this.type, 0,0);
		}
		this.httpMsg.handleResult(_list, null,null, null, this.type,this.callbackInt,0,0);
	}
	
	
	/**
	 * Name, uid, head and size come from the required "dollSizeInfo" object, with defaults for
	 * absent fields. If the object itself is missing, the listener still gets an empty UserInfo
	 * after the error callback.
	 */
	private void getUserDollSize(JSONObject jsonObject){
		UserInfo userInfo = new UserInfo();
		try {
			JSONObject _userInfo = jsonObject.getJSONObject("dollSizeInfo");
			userInfo.setName(_userInfo.optString("name", ""));
			userInfo.setUid(_userInfo.optLong("uid", 0));
			userInfo.setHead(_userInfo.optString("head", ""));
			userInfo.setSize(_userInfo.optInt("size", 0));
		} catch (Exception e) {
			this.httpMsg.handleErrorInfo("请求失败，请稍后再试...", "请求失败，请稍后再试...", 0, this.type, 0,0);
		}
		// shareCode is passed as null when the key is absent or JSON null, and otherwise as its
		// string value; this runs outside the try block, so it happens even after a parse error.
		String shareCode = null;
		if(!jsonObject.isNull("shareCode")){
			shareCode = jsonObject.optString("shareCode", "");
		}
		this.httpMsg.handleResult(userInfo, shareCode,null, null, this.type,this.callbackInt,0,0);
	}
	
	private void getApplyShippedDollList(JSONObject jsonObject){
		List<DollInfo> _list = new ArrayList<DollInfo>();
		try {
			JSONArray jsonArray = jsonObject.getJSONArray("dollList");
			for(int i=0;i<jsonArray.length();i++){
				JSONObject jb = jsonArray.getJSONObject(i);
				DollInfo info = new DollInfo();
				info.parseInfo(jb);
				_list.add(info);
			}
		} catch (Exception e) {
			this.httpMsg.handleErrorInfo("请求失败，请稍后再试...", "请求失败，请稍后再试...", 0, this.type, 0,0);
		}
		this.httpMsg.handleResult(_list, null,null, null, this.type,this.callbackInt,0,0);
	}
	
	
	/**
	 * "dollDetail" is required. "dollSucceRes" is optional and stays null when absent, so the
	 * listener's fourth argument is null in that case. DollOtherInfo is parsed from the whole
	 * top-level object, not from a nested key.
	 */
	private void getDollDetail(JSONObject jsonObject){
		DollInfo dollInfo = new DollInfo();
		DollOtherInfo dollOtherInfo = new DollOtherInfo();
		DollSucceRes dollSucceRes = null;
		try {
			dollInfo.parseInfo(jsonObject.getJSONObject("dollDetail"));
			if(!jsonObject.isNull("dollSucceRes")){
				dollSucceRes = new DollSucceRes();
				dollSucceRes.paseInfo(jsonObject.getJSONObject("dollSucceRes"));
			}
			dollOtherInfo.parseInfo(jsonObject);
		} catch (Exception e) {
			this.httpMsg.handleErrorInfo("请求失败，请稍后再试...", "请求失败，请稍后再试...", 0, this.type, 0,0);
		}
		this.httpMsg.handleResult(dollInfo, dollOtherInfo,null, dollSucceRes, this.type,this.callbackInt,0,0);
	}
	
	/**
	 * A missing "logisticsInfos" is not an error: the listener gets an empty list.
	 */
	private void getLogisticsInfo(JSONObject jsonObject){
		List<ExpressInfo> expressInfos = new ArrayList<ExpressInfo>();
		try {
			if(!jsonObject.isNull("logisticsInfos")){
				JSONArray jsonArray = jsonObject.getJSONArray("logisticsInfos");
				for(int i=0;i<jsonArray.length();i++){
					JSONObject jb = jsonArray.getJSONObject(i);
					ExpressInfo info = new ExpressInfo();
					info.parseInfo(jb);
					expressInfos.add(info);
				}
			}
		} catch (Exception e) {
			this.httpMsg.handleErrorInfo("请求失败，请稍后再试...", "请求失败，请稍后再试...", 0, this.type, 0,0);
		}
		this.httpMsg.handleResult(expressInfos, null,null, null, this.type,this.callbackInt,0,0);
	}
	
	/**
	 * Returns null, not an empty bean, when the response has no "addressInfo", so the listener's
	 * first argument must be null-checked.
	 */
	private void getDefaultAddress(JSONObject jsonObject){
		UserAddressInfo addressInfo = null;
		try {
			if(!jsonObject.isNull("addressInfo")){
				addressInfo = new UserAddressInfo();
				addressInfo.parseInfo(jsonObject.getJSONObject("addressInfo"));
			}
		} catch (Exception e) {
			this.httpMsg.handleErrorInfo("请求失败，请稍后再试...", "请求失败，请稍后再试...", 0, this.type, 0,0);
		}
		this.httpMsg.handleResult(addressInfo, null, null, null, this.type,this.callbackInt,0,0);
	}
	
	
	/**
	 * Both amounts default to 0 when absent. The coin value is sent as the first object, boxed to
	 * an Integer.
	 */
	private void getPostAge(JSONObject jsonObject){
		int coin =0;
		int postageRMB =0;
		try {
			coin = jsonObject.optInt("coin", 0);
			postageRMB = jsonObject.optInt("postageRMB", 0);
		} catch (Exception e) {
			this.httpMsg.handleErrorInfo("请求失败，请稍后再试...", "请求失败，请稍后再试...", 0, this.type, 0,0);
		}
		// The int slots are ordered differently from the other parsers: postageRMB takes the first
		// slot, callbackInt moves to the second, and callbackData, cast to int, takes the third.
		this.httpMsg.handleResult(coin, null, null, null, this.type,postageRMB,this.callbackInt,(int)this.callbackData);
	}
	
	/**
	 * "addressInfos" is required; a response without it reports an error and then delivers an
	 * empty list.
	 */
	private void getAddressList(JSONObject jsonObject){
		List<UserAddressInfo> infos = new ArrayList<UserAddressInfo>();
		try {
			JSONArray jsonArray = jsonObject.getJSONArray("addressInfos");
			for(int i=0;i<jsonArray.length();i++){
				JSONObject jb = jsonArray.getJSONObject(i);
				UserAddressInfo info = new UserAddressInfo();
				info.parseInfo(jb);
				infos.add(info);
			}
		} catch (Exception e) {
			this.httpMsg.handleErrorInfo("请求失败，请稍后再试...", "请求失败，请稍后再试...", 0, this.type, 0,0);
		}
		this.httpMsg.handleResult(infos, null,null, null, this.type,this.callbackInt,0,0);
	}
	
	/**
	 * InviteCodeInfo parses the whole top-level response rather than a nested object.
	 */
	private void getInviteCode(JSONObject jsonObject){
		InviteCodeInfo info = new InviteCodeInfo();
		try {
			info.parseInfo(jsonObject);
		} catch (Exception e) {
			this.httpMsg.handleErrorInfo("请求失败，请稍后再试...", "请求失败，请稍后再试...", 0, this.type, 0,0);
		}
		this.httpMsg.handleResult(info, null, null, null, this.type,this.callbackInt,0,0);
	}

	/**
	 * The summary bean reads the top-level object. "inviteList" and "successList" fill two
	 * separate lists of the same bean type, and either list stays empty when its key is absent.
	 * The shareCode handling matches getUserDollSize and runs after the try block, so it is
	 * delivered even after a parse error.
	 */
	private void getInviteMine(JSONObject jsonObject){
		InviteRewardMine mine = new InviteRewardMine();
		List<InviteRewardInfo> infos = new ArrayList<InviteRewardInfo>();
		List<InviteRewardInfo> inviteInfos = new ArrayList<InviteRewardInfo>();
		try {
			mine.parseInfo(jsonObject);
			if(!jsonObject.isNull("inviteList")){
				JSONArray jsonArray = jsonObject.getJSONArray("inviteList");
				for(int i=0;i<jsonArray.length();i++){
					JSONObject jb = jsonArray.getJSONObject(i);
					InviteRewardInfo info = new InviteRewardInfo();
					info.parseInfo(jb);
					infos.add(info);
				}
			}
			if(!jsonObject.isNull("successList")){
				JSONArray jsonArray = jsonObject.getJSONArray("successList");
				for(int i=0;i<jsonArray.length();i++){
					JSONObject jb = jsonArray.getJSONObject(i);
					InviteRewardInfo info = new InviteRewardInfo();
					info.parseInfo(jb);
					inviteInfos.add(info);
				}
			}
		} catch (Exception e) {
			this.httpMsg.handleErrorInfo("请求失败，请稍后再试...", "请求失败，请稍后再试...", 0, this.type, 0,0);
	}
		String shareCode = null;
		if(!jsonObject.isNull("shareCode")){
			shareCode = jsonObject.optString("shareCode", "");
		}
		this.httpMsg.handleResult(mine, infos,inviteInfos, shareCode,this.type,this.callbackInt,0,0);
	}
	
	/**
	 * A non-zero callbackInt selects the add-only form: only "addWords" is parsed and sent as the
	 * first object. With callbackInt 0, "delWords" is parsed as well and sent as the second
	 * object. Both fields hold a JSON array encoded as a string, which is why optString is
	 * followed by new JSONArray. Any exception ends the method without calling either listener
	 * method.
	 */
	private void returnKeyWords(JSONObject jsonObject){
		try {
			if(this.callbackInt != 0){
				List<String> words = new ArrayList<String>();
				String words_str = jsonObject.optString("addWords", "");
				if(!StringUtils.isBlank(words_str)){
					JSONArray jsonArray = new JSONArray(words_str);
					int length = jsonArray.length();
					for (int i=0;i<length;i++) {
						words.add(jsonArray.getString(i));
					}
				}
				this.httpMsg.handleResult(words, null, null, null, this.type,this.callbackInt,0,0);
			}else{
				List<String> words = new ArrayList<String>();
				String words_str = jsonObject.optString("addWords", "");
				if(!StringUtils.isBlank(words_str)){
					JSONArray jsonArray = new JSONArray(words_str);
					int length = jsonArray.length();
					for (int i=0;i<length;i++) {
						words.add(jsonArray.getString(i));
					}
				}
				List<String> words1 = new ArrayList<String>();
				String words_str1 = jsonObject.optString("delWords", "");
				if(!StringUtils.isBlank(words_str1)){
					JSONArray jsonArray = new JSONArray(words_str1);
					int length = jsonArray.length();
					for (int i=0;i<length;i++) {
						words1.add(jsonArray.getString(i));
					}
				}
				this.httpMsg.handleResult(words, words1, null, null, this.type,this.callbackInt,0,0);
			}
		} catch (Exception e) {
		}
	}
	/**
	 * The list is empty when "classifyList" is absent or null.
	 */
	private void getTabList(JSONObject jsonObject){
		List<TabInfo> infos = new ArrayList<TabInfo>();
		try {
			if(!jsonObject.isNull("classifyList")){
				JSONArray jsonArray = jsonObject.getJSONArray("classifyList");
				for(int i=0;i<jsonArray.length();i++){
					JSONObject jb = jsonArray.getJSONObject(i);
					TabInfo info = new TabInfo();
					info.parseInfo(jb);
					infos.add(info);
				}
			}
		} catch (Exception e) {
			this.httpMsg.handleErrorInfo("请求失败，请稍后再试...", "请求失败，请稍后再试...", 0, this.type, 0,0);
		}
		this.httpMsg.handleResult(infos,null,null, null, this.type,this.callbackInt,0,0);
	}
	
	/**
	 * Only the first award (index 0) receives the top-level "playingDesc" and "times", so
	 * listeners must read them from element 0. An empty or absent awards array leaves them unset
	 * on every element.
	 */
	private void returnSignInList(JSONObject jsonObject){
		List<SignInInfo> infos = new ArrayList<SignInInfo>();
		try {
			if(!jsonObject.isNull("awards")){
				JSONArray jsonArray = jsonObject.getJSONArray("awards");
				int length = jsonArray.length();
				for(int i=0;i<length;i++){
					JSONObject jb = jsonArray.getJSONObject(i);
					SignInInfo info = new SignInInfo();
					info.parseInfo(jb);
					if(i == 0){
						info.setPlayingDesc(jsonObject.optString("playingDesc", ""));
						info.setTimes(jsonObject.optInt("times", 0));
					}
					
					infos.add(info);
				}
			}
		} catch (Exception e) {
			this.httpMsg.handleErrorInfo("请求失败，请稍后再试...", "请求失败，请稍后再试...", 0, this.type, 0,0);
		}
		// The sign id is saved outside the try block, so it is stored even when parsing the awards
		// failed; a missing id stores 0.
		AppConfigSharedPreferences.setAppInfoLong(DollApplication.getInstance(), "sign_id", jsonObject.optLong("id", 0));
		// signinStatus defaults to -1, which keeps an absent status apart from a server value of
		// 0.
		this.httpMsg.handleResult(infos,null,null, null, this.type,this.callbackInt,jsonObject.optInt("signinStatus", -1),0);
	}
	
	/**
	 * optJSONObject returns null for a missing or non-object "awardInfo" instead of throwing, so
	 * the listener receives null without any error callback.
	 */
	private void signInOperation(JSONObject jsonObject){
		SignInInfo info = null;
		try {
			JSONObject _info = jsonObject.optJSONObject("awardInfo");
			if(_info != null){
				info = new SignInInfo();
				info.parseInfo(_info);
			}
		} catch (Exception e) {
			this.httpMsg.handleErrorInfo("请求失败，请稍后再试...", "请求失败，请稍后再试...", 0, this.type, 0,0);
		}
		this.httpMsg.handleResult(info, null,null, null, this.type,this.callbackInt,0,0);
	}
	
	/**
	 * "myRedpacketInfo" is required. The top-level "coin" (0 when absent) goes into the first int
	 * slot in place of callbackInt.
	 */
	private void getMyRedPacketInfo(JSONObject jsonObject){
		MyRedPacketInfo info = new MyRedPacketInfo();
		try {
			JSONObject _info = jsonObject.getJSONObject("myRedpacketInfo");
			info.parseInfo(_info);
		} catch (Exception e) {
			this.httpMsg.handleErrorInfo("请求失败，请稍后再试...", "请求失败，请稍后再试...", 0, this.type, 0,0);
		}
		this.httpMsg.handleResult(info, null,null, null, this.type,jsonObject.optInt("coin", 0),0,0);
	}
	
	
	/**
	 * The second argument is the "isOverNum" flag boxed as a Boolean. The int slots carry "score"
	 * and "maxSize" instead of callbackInt. The three values default to false, 0 and 0.
	 */
	private void getInviteRedPacket(JSONObject jsonObject){
		List<InviteRedPacket> infos = new ArrayList<InviteRedPacket>();
		try {
			JSONArray jsonArray = jsonObject.getJSONArray("inviteRedpacks");
			for(int i=0;i<jsonArray.length();i++){
				JSONObject jb = jsonArray.getJSONObject(i);
				InviteRedPacket info = new InviteRedPacket();
				info.parseInfo(jb);
				infos.add(info);
			}
		} catch (Exception e) {
			this.httpMsg.handleErrorInfo("请求失败，请稍后再试...", "请求失败，请稍后再试...", 0, this.type, 0,0);
		}
		this.httpMsg.handleResult(infos, jsonObject.optBoolean("isOverNum", false) ,null, null, this.type,jsonObject.optInt("score", 0),jsonObject.optInt("maxSize", 0),0);
	}
	
	/**
	 * decode uses this for two request types; it parses the whole top-level object.
	 */
	private void getOpenRedInfo(JSONObject jsonObject){
		OpenRedInfo info = new OpenRedInfo();
		try {
			info.parseInfo(jsonObject);
		} catch (Exception e) {
			this.httpMsg.handleErrorInfo("请求失败，请稍后再试...", "请求失败，请稍后再试...", 0, this.type, 0,0);
		}
		this.httpMsg.handleResult(info, null,null, null, this.type,this.callbackInt,0,0);
	}
	
	/**
	 * decode uses this for two request types. Unlike getBannerInfos, a missing "banners" key
	 * yields an empty list without an error, and no records or icons are read.
	 */
	private void getSmallBanners(JSONObject jsonObject){
		List<BannerInfo> infos = new ArrayList<BannerInfo>();
		try {
			if(!jsonObject.isNull("banners")){
				JSONArray jsonArray = jsonObject.getJSONArray("banners");
				for(int i=0;i<jsonArray.length();i++){
					JSONObject jb = jsonArray.getJSONObject(i);
					BannerInfo info = new BannerInfo();
					info.parseInfo(jb);
					infos.add(info);
				}
			}
		} catch (Exception e) {
			this.httpMsg.handleErrorInfo("请求失败，请稍后再试...", "请求失败，请稍后再试...", 0, this.type, 0,0);
		}
		this.httpMsg.handleResult(infos,null,null, null, this.type,this.callbackInt,0,0);
	}
	
	/**
	 * "records" is required here; without it the error callback fires and an empty list follows.
	 */
	private void getRedRecords(JSONObject jsonObject){
		List<RedRecordInfo> infos = new ArrayList<RedRecordInfo>();
		try {
			JSONArray jsonArray = jsonObject.getJSONArray("records");
			for(int i=0;i<jsonArray.length();i++){
				JSONObject jb = jsonArray.getJSONObject(i);
				RedRecordInfo info = new RedRecordInfo();
				info.parseInfo(jb);
				infos.add(info);
			}
		} catch (Exception e) {
			this.httpMsg.handleErrorInfo("请求失败，请稍后再试...", "请求失败，请稍后再试...", 0, this.type, 0,0);
		}
		this.httpMsg.handleResult(infos, null,null, null, this.type,this.callbackInt,0,0);
	}
	
	/**
	 * InviteSituationInfo is filled from the top-level object directly.
	 */
	private void getInviteSituation(JSONObject jsonObject){
		InviteSituationInfo info = new InviteSituationInfo();
		try {
			info.parseInfo(jsonObject);
		} catch (Exception e) {
			this.httpMsg.handleErrorInfo("请求失败，请稍后再试...", "请求失败，请稍后再试...", 0, this.type, 0,0);
		}
		this.httpMsg.handleResult(info, null,null, null, this.type,this.callbackInt,0,0);
	}
	
	/**
	 * decode uses this for three request types; "list" is optional and yields an empty list when
	 * absent.
	 */
	private void getDollDeviceInfos(JSONObject jsonObject){
		List<DollDeviceInfo> infos = new ArrayList<DollDeviceInfo>();
		try {
			if(!jsonObject.isNull("list")){
				JSONArray jsonArray = jsonObject.getJSONArray("list");
				for(int i=0;i<jsonArray.length();i++){
					JSONObject info = jsonArray.getJSONObject(i);
					DollDeviceInfo _info = new DollDeviceInfo();
					_info.parseInfo(info);
					infos.add(_info);
				}
			}
		} catch (Exception e) {
			this.httpMsg.handleErrorInfo("请求失败，请稍后再试...", "请求失败，请稍后再试...", 0, this.type, 0,0);
		}
		this.httpMsg.handleResult(infos,null,null, null, this.type,this.callbackInt,0,0);
	}
	
	/**
	 * Devices and hot words come from two independent optional arrays, "list" and "words", and are
	 * passed as the first and second objects.
	 */
	private void getRecommend(JSONObject jsonObject){
		List<DollDeviceInfo> infos = new ArrayList<DollDeviceInfo>();
		List<String> h_word = new ArrayList<String>();
		try {
			if(!jsonObject.isNull("list")){
				JSONArray jsonArray = jsonObject.getJSONArray("list");
				for(int i=0;i<jsonArray.length();i++){
					JSONObject info = jsonArray.getJSONObject(i);
					DollDeviceInfo _info = new DollDeviceInfo();
					_info.parseInfo(info);
					infos.add(_info);
				}
			}
			if(!jsonObject.isNull("words")){
				JSONArray jsonArray = jsonObject.getJSONArray("words");
				for(int i=0;i<jsonArray.length();i++){
					h_word.add(jsonArray.getString(i));
				}
			}
		} catch (Exception e) {
			this.httpMsg.handleErrorInfo("请求失败，请稍后再试...", "请求失败，请稍后再试...", 0, this.type, 0,0);
		}
		this.httpMsg.handleResult(infos,h_word,null, null, this.type,this.callbackInt,0,0);
	}
	
	
	/**
	 * rulesTitle and rulesUrl are passed as the second and third objects, each an empty string
	 * when absent.
	 */
	private void getStore(JSONObject jsonObject){
		List<StoreInfo> infos = new ArrayList<StoreInfo>();
		try {
			if(!jsonObject.isNull("busOwnerItems")){
				JSONArray jsonArray = jsonObject.getJSONArray("busOwnerItems");
				for(int i=0;i<jsonArray.length();i++){
					JSONObject info = jsonArray.getJSONObject(i);
					StoreInfo _info = new StoreInfo();
					_info.parseInfo(info);
					infos.add(_info);
				}
			}
		} catch (Exception e) {
			this.httpMsg.handleErrorInfo("请求失败，请稍后再试...", "请求失败，请稍后再试...", 0, this.type, 0,0);
		}
		this.httpMsg.handleResult(infos,jsonObject.optString("rulesTitle", ""),jsonObject.optString("rulesUrl", ""), null, this.type,this.callbackInt,0,0);
	}
	
	/**
	 * "list" is optional; when it is absent the listener receives an empty list of orders.
	 */
	private void getBill(JSONObject jsonObject){
		List<DollOrderInfo> infos = new ArrayList<DollOrderInfo>();
		try {
			if(!jsonObject.isNull("list")){
				JSONArray jsonArray = jsonObject.getJSONArray("list");
				for(int i=0;i<jsonArray.length();i++){
					JSONObject info = jsonArray.getJSONObject(i);
					DollOrderInfo _info = new DollOrderInfo();
					_info.parseInfo(info);
					infos.add(_info);
				}
			}
		} catch (Exception e) {
			this.httpMsg.handleErrorInfo("请求失败，请稍后再试...", "请求失败，请稍后再试...", 0, this.type, 0,0);
		}
		this.httpMsg.handleResult(infos,null,null, null, this.type,this.callbackInt,0,0);
	}
	
	/**
	 * Reads the whole body as a string and requires a boolean "state". A body that is not JSON, or
	 * a missing or non-boolean state, throws and ends in the fixed failure message. With state
	 * false, the server's "msg" and integer "result" go to handleErrorInfo. With state true, the
	 * request type picks a handler, and types with no case produce no callback at all.
	 */
	@Override
	public void decode(InputStream is) throws IOException {
		JSONObject jsonObject;
		try {
			String jsonStr = Tools.readString(is);
			jsonObject = new JSONObject(jsonStr);
			boolean state = jsonObject.getBoolean("state");
			if (state) {
				switch (this.type) {
				case 1101:
					returnVersionInfo(jsonObject.optString("versionInfo", ""),jsonObject.optString("bootimgInfoList", ""),jsonObject.optString("adJump", ""),jsonObject.optString("aboutInfo", ""),jsonObject.optString("aboutUs", ""),jsonObject.optString("bgmUrl", ""));
					break;
				case 1102:
					// This type passes the "result" string and repeats callbackInt in all three
					// int slots.
					httpMsg.handleResult(jsonObject.optString("result", ""),null,null,null, this.type,this.callbackInt,this.callbackInt,this.callbackInt);
					break;
				case 1104:
					getBannerInfos(jsonObject);
					break;
				case 1105:
					getRankInfos(jsonObject);
					break;
				case 1106:
					getRankInfos(jsonObject);
					break;
				case 1107:
					getDollInfos(jsonObject);
					break;
				case 1108:
					getDollDeviceInfos(jsonObject);
					break;
				case 1109:
					getDollDeviceInfos(jsonObject);
					break;
				case 1110:
					getBannerInfos(jsonObject);
					break;
				case 1147:
					returnKeyWords(jsonObject);
					break;
				case 1160:
					returnSignInList(jsonObject);
					break;
				case 1161:
					signInOperation(jsonObject);
					break;
				case 1169:
				case 1170:
					// Both types share this branch and pass the integer "result" (0 when absent)
					// as the first object.
					httpMsg.handleResult(jsonObject.optInt("result", 0),null,null,null, this.type,0,0,0);
					break;
				case 1500:
					getDollListInfos(jsonObject);
					break;
				case 1501:
					getDollListInfos(jsonObject);
					break;
				case 1502:
					getDollListInfos(jsonObject);
					break;
				case 1503:
					getDollListInfos(jsonObject);
					break;
				case 1504:
					getGameRecordInfos(jsonObject);
					break;
				case 1505:
					httpMsg.handleResult(jsonObject.optString("msg", ""),null,null,null, this.type,0,0,0);
					break;
				case 1506:
					// A missing or null "appealInfo" is reported as a result with every object
					// null, not as an error.
					if(jsonObject.isNull("appealInfo")){
						httpMsg.handleResult(null,null,null,null, this.type,0,0,0);
					}else{
						AppealInfo appealInfo = new AppealInfo();
						appealInfo.parseInfo(jsonObject.getJSONObject("appealInfo"));
						httpMsg.handleResult(appealInfo,null,null,null, this.type,0,0,0);
					}
					break;
				case 1507:
					getUserDollSize(jsonObject);
					break;
				case 1508:
					getDollDetail(jsonObject);
					break;
				case 1509:
					httpMsg.handleResult(jsonObject.optString("msg", ""),null,null,null, this.type,0,0,0);
					break;
				case 1510:
					getApplyShippedDollList(jsonObject);
					break;
				case 1511:
					getDefaultAddress(jsonObject);
					break;
				case 1512:
					getPostAge(jsonObject);
					break;
				case 1514:
					httpMsg.handleResult(jsonObject.optString("msg", ""),null,null,null, this.type,0,0,0);
					break;
				case 1515:
					getAddressList(jsonObject);
					break;
				case 1516:
					httpMsg.handleResult(jsonObject.optString("msg", ""),null,null,null, this.type,0,0,0);
					break;
				case 1519:
					getInviteCode(jsonObject);
					break;
				case 1520:
					// Adds the returned "data" amount to the locally stored coin balance before
					// notifying. A stored 30 with data 5 saves 35, and an absent data field leaves
					// the balance unchanged.
					int _coin = UserinfoShareprefence.getUserInfoInt(DollApplication.getInstance(), "coin", 0);
					UserinfoShareprefence.saveUserInfoInt(DollApplication.getInstance(), "coin", jsonObject.optInt("data", 0) +_coin);
					httpMsg.handleResult(jsonObject.optString("msg", ""),null,null,null, this.type,0,0,0);
					break;
				case 1521:
					// Same balance addition as the previous case, using the value currently stored
					// in preferences.
					int _coin1 = UserinfoShareprefence.getUserInfoInt(DollApplication.getInstance(), "coin", 0);
					UserinfoShareprefence.saveUserInfoInt(DollApplication.getInstance(), "coin", jsonObject.optInt("data", 0) +_coin1);
					httpMsg.handleResult(jsonObject.optString("msg", ""),null,null,null, this.type,0,0,0);
					break;
				case 1522:
					getInviteMine(jsonObject);
					break;
				case 1523:
					// Same balance addition again; the listener only receives the "msg" text, not
					// the new balance.
					int _coin2 = UserinfoShareprefence.getUserInfoInt(DollApplication.getInstance(), "coin", 0);
					UserinfoShareprefence.saveUserInfoInt(DollApplication.getInstance(), "coin", jsonObject.optInt("data", 0) +_coin2);
					httpMsg.handleResult(jsonObject.optString("msg", ""),null,null,null, this.type,0,0,0);
					break;
				case 1524:
					getLogisticsInfo(jsonObject);
					break;
				case 1525:
					httpMsg.handleResult(jsonObject.optString("msg", ""),null,null,null, this.type,0,0,0);
					break;
				case 1526:
					getTabList(jsonObject);
					break;
				case 1527:
					getMyRedPacketInfo(jsonObject);
					break;
				case 1528:
					getInviteRedPacket(jsonObject);
					break;
				case 1529:
					getOpenRedInfo(jsonObject);
					break;
				case 1530:
					httpMsg.handleResult(jsonObject.optString("msg", ""),null,null,null, this.type,this.callbackInt,0,0);
					break;
				case 1531:
					httpMsg.handleResult(jsonObject.optString("inviteImg", ""),jsonObject.optString("shareCode", ""),null,null, this.type,this.callbackInt,0,0);
					break;
				case 1533:
					// The raw JSONObject is handed over unparsed, so the listener must read its
					// fields itself.
					httpMsg.handleResult(jsonObject,null,null,null, this.type,this.callbackInt,0,0);
					break;
				case 1534:
					httpMsg.handleResult(jsonObject.optString("content", ""),null,null,null, this.type,this.callbackInt,0,0);
					break;
				case 1535:
					httpMsg.handleResult(jsonObject.optString("msg", ""),null,null,null, this.type,this.callbackInt,0,0);
					break;
				case 1536:
					getRedRecords(jsonObject);
					break;
				case 1537:
					getInviteSituation(jsonObject);
					break;
				case 1538:
					getOpenRedInfo(jsonObject);
					break;
				case 1539:
					getSmallBanners(jsonObject);
					break;
				case 1540:
					getDollDeviceInfos(jsonObject);
					break;
				case 1541:
					getRecommend(jsonObject);
					break;
				case 1542:
					getSmallBanners(jsonObject);
					break;
				case 1543:
					getRankInfos(jsonObject);
					break;
				case 1544:
					getStore(jsonObject);
					break;
				case 1545:
					// When "coin" is absent or null the first int slot is 0; otherwise it carries
					// the coin value. A server coin of 0 and a missing coin therefore look the
					// same to the listener.
					if(jsonObject.isNull("coin")){
						httpMsg.handleResult(jsonObject.optString("msg", ""),null,null,null, this.type,0,0,0);
					}else{
						httpMsg.handleResult(jsonObject.optString("msg", ""),null,null,null, this.type,jsonObject.optInt("coin", 0),0,0);
					}
					break;
				case 1546:
					getBill(jsonObject);
					break;
				case 1547:
					httpMsg.handleResult(jsonObject.optString("msg", ""),null,null,null, this.type,this.callbackInt,0,0);
					break;
				case 1548:
					httpMsg.handleResult(jsonObject.optString("msg", ""),null,null,null, this.type,this.callbackInt,0,0);
					break;
				case 100001:
					httpMsg.handleResult(jsonObject.optString("result", ""),null,null,null, this.type,0,0,0);
					break;
				// Unlisted types are dropped silently, with neither a result nor an error
				// callback.
				default:
					break;
				}

			} else {
				int result = jsonObject.optInt("result", 0);
				this.httpMsg.handleErrorInfo(jsonObject.optString("msg", ""), null, result, this.type, 0,0);
			}

		} catch (Exception e) {
			// Reached by failures in reading or parsing the body and by exceptions thrown in the
			// inline branches above, such as the appealInfo parse. The private parsers catch their
			// own exceptions, so they do not end up here.
			this.httpMsg.handleErrorInfo("请求失败，请稍后再试...", "请求失败，请稍后再试...", 0, this.type, 0,0);
		}

	}

}
