/*
 * Stores and reads the signed-in user's data in one private SharedPreferences file through static
 * methods, each of which opens that file anew. Typed getters and setters work on single keys.
 * getUserInfo, saveUserInfo and saveUserInfoLoginRegister move a whole UserInfo across a fixed key
 * set, and getBusOwnersInfo and saveBusOwnersInfo do the same for a WebpInfo. A key must be read
 * with the same type it was written with, because Android's SharedPreferences throws
 * ClassCastException on a type mismatch. Every save uses commit, which writes to storage before
 * returning.
 */
package com.evleria.app.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.evleria.app.bean.UserInfo;
import com.evleria.app.bean.WebpInfo;
import com.evleria.app.utils.StringUtils;

import java.math.BigDecimal;

public class UserinfoShareprefence implements UserInfoConfig {

	/**
	 * Every method opens this one file in MODE_PRIVATE, so user fields, login keys and the webp_
	 * entries all share one namespace and are all erased by one clear.
	 */
	private static final String SHARED_PREFERENCE_NAME = "user";

	public static String getUserInfoString(Context context,String key, String default_value) {
		SharedPreferences preferences = context.getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
		return preferences.getString(key, default_value);
	}

	/**
	 * The typed single-key getters return the caller's default when the key is absent, and each
	 * must match the put call used for that key; uid, for example, is written with putLong and
	 * must be read with getUserInfoLong.
	 */
	public static int getUserInfoInt(Context context, String key,int default_value) {
		SharedPreferences preferences = context.getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
		return preferences.getInt(key, default_value);
	}

	public static long getUserInfoLong(Context context, String key,long default_value) {
		SharedPreferences preferences = context.getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
		return preferences.getLong(key, default_value);
	}
	/**
	 * Reads a value stored as a string, as saveUserInfoLoginRegister stores redPacketAmt, parses
	 * it and rounds it to two decimals, half up. A missing key reads as "0", and an unparsable
	 * string returns 0. Example: "2.345" parses to 2.345, BigDecimal.valueOf keeps it as 2.345,
	 * and setScale(2) gives 2.35.
	 */
	public static double getUserInfoDouble(Context context,String key) {
		SharedPreferences preferences = context.getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
		String re= preferences.getString(key, "0");
		try{
			double r=Double.valueOf(re).doubleValue();
			BigDecimal b = BigDecimal.valueOf(r);
			r = b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
			return r;
		}catch(Exception ex){
			return 0;
		}
		
	}
	public static boolean getUserInfoBool(Context context, String key,boolean defaultValue) {
		SharedPreferences preferences = context.getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
		return preferences.getBoolean(key, defaultValue);
	}

	/**
	 * Builds a UserInfo from the fixed keys and falls back to 0 or "" for any key never written.
	 * The sign-in, red packet and shop keys are not read here; callers fetch them with the typed
	 * getters.
	 */
	public static UserInfo getUserInfo(Context context) {
		UserInfo userInfo = new UserInfo();
		SharedPreferences preferences = context.getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
		long uid = preferences.getLong("uid", 0);
		userInfo.setUid(uid);
		int sex = preferences.getInt("gender", 0);
		userInfo.setGender(sex);
		String head = preferences.getString("head", "");
		userInfo.setHead(head);
		String name = preferences.getString("name", "");
		userInfo.setName(name);
		
		int age = preferences.getInt("age", 0);
		userInfo.setAge(age);
		
		String birthday = preferences.getString("birthday", "");
		userInfo.setBirthday(birthday);
		
		
		String head_hd  = preferences.getString("head_hd", "");
		userInfo.setHead_hd(head_hd);
		
		int loginType = preferences.getInt("loginType", 0);
		userInfo.setLoginType(loginType);
		
		String loginKey = preferences.getString("loginKey", "");
		userInfo.setLoginKey(loginKey);
		
		int starSign = preferences.getInt("starSign", 0);
		userInfo.setStarSign(starSign);
		
	    String about = preferences.getString("about", "");
		userInfo.setAbout(about);
		
		long phone = preferences.getLong("phone", 0);
		userInfo.setPhone(phone);
		
		int coin = preferences.getInt("coin", 0);
		userInfo.setCoin(coin);
		
		int commentNotice = preferences.getInt("comment_notice", 0);
		userInfo.setCommentNotice(commentNotice);
		return userInfo;
	}

	/**
	 * Each single-key setter opens its own editor and commits at once, so a run of them costs one
	 * write per call, while the bulk savers commit once.
	 */
	public static void saveUserInfoString(Context context,String key, String value) {
		SharedPreferences preferences = context.getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(key, value);
		editor.commit();
	}


	public static void saveUserInfoBoolean(Context context,String key, boolean value) {
		SharedPreferences preferences = context.getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}
	/**
	 * Profile update: writes only the editable profile fields and leaves uid, loginKey, phone and
	 * coin as they were, so the stored login survives. As Android's Editor documents, a null
	 * string removes its key, and getUserInfo then returns "" for that field.
	 */
	public static void saveUserInfo(Context context, UserInfo userInfo) {
		SharedPreferences preferences = context.getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("name", userInfo.getName());      //昵称
		editor.putString("head", userInfo.getHead());      //头像
		editor.putInt("gender", userInfo.getGender());     //性别
		editor.putInt("age", userInfo.getAge());    //年龄
		editor.putString("birthday", userInfo.getBirthday());    //生日
		editor.putString("head_hd", userInfo.getHead_hd());      //高清头像

		editor.putInt("starSign", userInfo.getStarSign());//星座
		editor.putString("about", userInfo.getAbout()); //个性签名
		editor.putInt("comment_notice", userInfo.getCommentNotice());
		editor.commit();
	}
	/**
	 * Full write after login or registration: the profile fields plus uid, loginKey, phone, coin
	 * and the sign-in, red packet and shop keys, all in one commit so they are stored together.
	 */
	public static void saveUserInfoLoginRegister(Context context, UserInfo userInfo) {
		SharedPreferences preferences = context.getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		
		editor.putLong("uid", userInfo.getUid());
		editor.putString("loginKey", userInfo.getLoginKey());

		editor.putString("name", userInfo.getName());      //昵称
		editor.putString("head", userInfo.getHead());      //头像
		editor.putInt("gender", userInfo.getGender());     //性别
		editor.putInt("age", userInfo.getAge());    //年龄
		editor.putString("birthday", userInfo.getBirthday());    //生日
		editor.putString("head_hd", userInfo.getHead_hd());      //高清头像


		editor.putInt("starSign", userInfo.getStarSign());//星座
		editor.putString("about", userInfo.getAbout()); //个性签名
		editor.putLong("phone", userInfo.getPhone());//电话
		editor.putInt("coin", userInfo.getCoin());//我的娃娃币数量
		editor.putInt("comment_notice", userInfo.getCommentNotice());
		editor.putInt("signinStatus", userInfo.getSignInStatus());
		// Stored as a string by concatenation so that getUserInfoDouble can parse it back; if the
		// getter returns 12.5, the key holds "12.5".
		editor.putString("redPacketAmt", userInfo.getRedPacketAmt()+"");
		editor.putInt("hasRedpacket", userInfo.getHasRedPacket());
		editor.putInt("shop_point", userInfo.getShopPoint());
		editor.putString("shop_url", userInfo.getShopUrl());

		editor.commit();
	}

	public static void saveUserInfoInt(Context context, String key, int value) {
		SharedPreferences preferences = context.getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt(key, value);
		editor.commit();
	}
	public static void saveUserInfoLong(Context context, String key, long value) {
		SharedPreferences preferences = context.getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putLong(key, value);
		editor.commit();
	}
	/**
	 * Removes every key in the file, including uid, loginKey and the webp_ entries, not only the
	 * profile fields.
	 */
	public static void clearUserInfo(Context context) {
		SharedPreferences.Editor editor = context.getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE).edit();
		editor.clear();
		editor.commit();
	}
	
	/**
	 * Removes one key; the typed getters then return the caller's default for it.
	 */
	public static void clearChildUserInfo(Context context, String key) {
		SharedPreferences.Editor editor = context.getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE).edit();
		editor.remove(key);
		editor.commit();
	}
	
	/**
	 * Rebuilds the saved WebpInfo, or returns null when webp_url or webp_name_content is blank, so
	 * callers must handle null. The head, uid and name come from the current user's keys at read
	 * time.
	 */
	public static WebpInfo getBusOwnersInfo(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
		String webp_url = preferences.getString("webp_url", "");
		String webp_name_content = preferences.getString("webp_name_content", "");
		String webp_bus_content = preferences.getString("webp_bus_content", "");
		int webp_time = preferences.getInt("webp_time", 0);
		
		if(StringUtils.isBlank(webp_url)||StringUtils.isBlank(webp_name_content))return null;

		WebpInfo webpInfo = new WebpInfo();
		webpInfo.setNameContent(webp_name_content);
		webpInfo.setBusContent(webp_bus_content);
		webpInfo.setWebpUrl(webp_url);
		webpInfo.setWebpTime(webp_time);
		
		String head = preferences.getString("head", "");
		webpInfo.setHead(head);
		
		long uid = preferences.getLong("uid", 0);
		webpInfo.setUid(uid);
		
		String nickName = preferences.getString("name", "");
		webpInfo.setName(nickName);

		return webpInfo;
	}
	
	/**
	 * Writes only the four webp_ keys; the head, uid and name that getBusOwnersInfo adds are never
	 * stored under webp_ keys.
	 */
	public static void saveBusOwnersInfo(Context context, WebpInfo webpInfo) {
		SharedPreferences preferences = context.getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		
		editor.putInt("webp_time", webpInfo.getWebpTime());      
		editor.putString("webp_name_content", webpInfo.getNameContent());     
		editor.putString("webp_bus_content", webpInfo.getBusContent());   
		editor.putString("webp_url", webpInfo.getWebpUrl());    

		editor.commit();
		
	}
	

}
