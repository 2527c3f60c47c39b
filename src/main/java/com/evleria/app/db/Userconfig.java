/*
 * Key names for the app-wide "_app" preferences file; AppConfigSharedPreferences implements this
 * interface and uses the ADV_* keys to cache one advertisement banner. Reading a key with a type
 * other than the one last written to it throws ClassCastException, so each key must keep one value
 * type.
 */
package com.evleria.app.db;

public interface Userconfig  {

	//节目版本
	public static final String VERSION="version";
	//adv banner
	public static final String ADV_NAME="adv_name";
	public static final String ADV_URL="adv_url";
	/**
	 * Held as an int; getAdvInfo falls back to 5 when it was never written, while clearAdvInfo
	 * writes 0.
	 */
	public static final String ADV_TIME="adv_time";
	public static final String ADV_SHARE_CODE="adv_share_code";
	public static final String ADV_TARGET="adv_target";
	/**
	 * Held as a long, unlike ADV_TARGET, so it must be read with getLong.
	 */
	public static final String ADV_TARGET_ID="adv_target_id";
	/**
	 * A blank value here makes getAdvInfo return null for the whole banner.
	 */
	public static final String ADV_IMAGE="adv_image";


	//app code 渠道号
	public static final String APPCODE="appcode";
	//渠道号
	public static final String CHANNEL="channel";
	//app 音效设置
	public static final String IS_SOUND="isSound";
	//app 背景音乐设置
	public static final String IS_MUSIC="isMusic";
	//最近一次登录时间，包括自动登录
	public static final String LOGIN_TIME="login_time";

	public static final String SYSTEM_MESSAGE_COUNT="system_message_count";

	//MyPrivate信息接口请求返回信息
	public static final String REQUEST_TIME="request_time";
	//设备客户端id
	public static final String IMEI = "imei";
	public static final String DEVICE_TOKEN = "device_token";
	//关键词更新时间
	public static final String KEY_WORDS_UPDATE_TIME = "keyword_update_time";
	//签到时间id
	public static final String SIGN_IN_REQUEST_TIME = "sign_in_time";
	public static final String SIGN_ID = "sign_id";
	//首充奖励提示过时间
	public static final String FIRST_RECHARGE_TIME = "first_recharge_time";
    //管理员提醒过了
    public static final String ROOM_TIP = "room_tip";
    public static final String BGM_URL = "bgm_url";
    public static final String BUS_TYPE_TIP = "bus_type_tip";
    //包裹红点
    public static final String PACKAGE_RED_POINT = "package_red_point";
    //显示游戏未到账提示
    public static final String SHOW_GET_COIN_IMG = "show_get_coin_img";
    //关于我们
    public static final String ABOUT_QRCODE = "about_qrcode";
    public static final String ABOUT_US_DESCRIBE = "about_us_describe";
    public static final String ABOUT_US_QRCODE = "about_us_qrcode";
    public static final String ABOUT_US_QRCODE_DESCRIBE = "about_us_qrcode_describe";
    public static final String ABOUT_US_VERSION = "about_us_version";
    public static final String ABOUT_US_WX_ID = "about_us_wx_id";
    public static final String ABOUT_US_WX_ID_TAG = "about_us_wx_id_tag";
    public static final String ABOUT_WX_ID = "about_wx_id_name";
    public static final String ABOUT_WX_NAME = "about_wx_name";
}
