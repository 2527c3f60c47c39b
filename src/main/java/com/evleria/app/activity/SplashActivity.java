/*
 * All routing decisions end in messages on one handler. The account-check callbacks handleResult
 * and handleErrorInfo repost results as messages: the request id 1001 on success, 100000 with the
 * error code in arg1 on failure. The ad countdown (message 3) and the account check can both
 * finish first, so showState records which one is still pending, and whichever finishes second
 * moves on. toMain clears all pending messages before leaving, so a later timer cannot start a
 * second activity.
 */
package com.evleria.app.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.evleria.app.R;
import com.evleria.app.activity.base.BaseActivity;
import com.evleria.app.activity.unlogin.IntroduceActivity;
import com.evleria.app.activity.unlogin.LoginGuideActivity;
import com.evleria.app.app.DollApplication;
import com.evleria.app.bean.AppCnf;
import com.evleria.app.bean.BannerInfo;
import com.evleria.app.bean.ForbidInfo;
import com.evleria.app.bean.RedPackageInfo;
import com.evleria.app.bean.UserInfo;
import com.evleria.app.db.AppCnfConfigSharedPreferences;
import com.evleria.app.db.AppConfigSharedPreferences;
import com.evleria.app.db.UserConfigShareprefence;
import com.evleria.app.db.UserinfoShareprefence;
import com.evleria.app.image.filter.ImageData;
import com.evleria.app.requestengine.entity.AccountRequest;
import com.evleria.app.requestengine.factory.IHttpUrl;
import com.evleria.app.utils.CommTool;
import com.evleria.app.utils.GDTUtil;
import com.evleria.app.utils.JumpUtils;
import com.evleria.app.utils.StringUtils;
import com.evleria.app.utils.TimeUtils;
import com.evleria.app.utils.WallpaperUtil;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Launch screen. With a stored login it can show a countdown ad and re-validate the account before
 * MainActivity. Without one it goes to LoginGuideActivity after time ms. On the first start of a new
 * version SplashVideoActivity and IntroduceActivity take their places.
 */
public class SplashActivity extends BaseActivity implements View.OnClickListener
{
	private final int TO_LOGIN_PAGE = 1;
	private final int SPLASH = 2;
	private ImageView splash_img;
	private Handler handler;
	private RedPackageInfo redPackageInfo;
	private BannerInfo bannerInfo = null;
	/**
	 * Seconds left on the skip button; it stays 0 when no ad is shown.
	 */
	int my_adv_time;
	private Button btn_count_down;
	/**
	 * Total splash duration in ms: 1000 without an ad, otherwise the ad length.
	 */
	private long time = 1000L;
	/**
	 * Set when the ad image is tapped; toMain then opens the banner target.
	 */
	private boolean click_ad;
	/**
	 * Start time of the account check, used by judgeTime to work out how much splash time is left.
	 */
	private long currentTime;
	private WallpaperUtil wallpaperUtil;
	private boolean newVersion;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// 如果是从其它地方跳转过来的话，关闭这个启动类
		if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0)
		{
			finish();
			return;
		}
		String channel = CommTool.getChannel(this);
		System.out.println("channel-------" + channel);
		if (channel.contains("doll_qq_"))
		{
			new GDTUtil().getToTencentAds(CommTool.getImei(this));
		}
		// The handler must exist before setBg's countdown, splash() or the account check post
		// messages to it.
		initHandler();
		setConfig();
		setImgCropSize();
		setContentView(R.layout.activity_splash);
		wallpaperUtil = new WallpaperUtil(1);
		splash_img = (ImageView) findViewById(R.id.splash_img);
		btn_count_down = (Button) findViewById(R.id.btn_count_down);
		// A stored login means a nonzero uid together with a non-blank loginKey.
		if ((UserinfoShareprefence.getUserInfoLong(this, "uid", 0L) != 0) && !StringUtils.isBlank(UserinfoShareprefence.getUserInfoString(this, "loginKey", ""))) {
			UserConfigShareprefence userConfigShareprefence = new UserConfigShareprefence(this);
			if (setBg()) {
                btn_count_down.setVisibility(View.VISIBLE);
                btn_count_down.setOnClickListener(this);
                splash_img.setOnClickListener(this);
				int adv_time = AppConfigSharedPreferences.getAppInfoInt(this, "adv_time", 0);
				// Only ad lengths of 3 to 5 seconds are accepted; any other stored value falls
				// back to 5. For example, adv_time 4 gives time 4000 and a first label of 4, and
				// message 3 then ticks once a second.
				if (adv_time  > 2 && adv_time < 6) {
					time = adv_time * 1000;
					my_adv_time = adv_time;
				} else {
					time = 5 * 1000;
					my_adv_time = 5;
				}
                btn_count_down.setText(my_adv_time + " | 跳过");
				handler.sendEmptyMessageDelayed(3, 1000);
			}
			// The login_time stamp is refreshed before the check. showState 1 is set only when a
			// countdown is running, so the check result waits for it. Without a check, the splash
			// simply ends after time ms.
			if (AppCnfConfigSharedPreferences.getAppCnfInt(this, "user_privacy", 0) == 1
					&& TimeUtils.checkTimeSecond(userConfigShareprefence.getConfigString("login_time",""), 120)) {
				userConfigShareprefence.setConfigString("login_time", TimeUtils.getCurrentdate());
                if (my_adv_time != 0) {
					showState = 1;
                }
				Fresco.initialize(this);
				checkAccount();
			} else {
				handler.sendEmptyMessageDelayed(SPLASH, time);
			}
		} else {
			splash(TO_LOGIN_PAGE);
		}
	}
	/**
	 * Posts uid and loginKey with request id 1001. The result comes back through handleResult or
	 * handleErrorInfo as a handler message.
	 */
	private void checkAccount() {
		currentTime = System.currentTimeMillis();
		AppCnf appCnf = AppCnfConfigSharedPreferences.getAppCnf(DollApplication.getInstance());
		String url = appCnf.getHttpApi() + IHttpUrl.LOGIN_CHECK_URL;
		AccountRequest accountRequest = new AccountRequest(DollApplication.getInstance(), this, url, 1001);
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("uid", UserinfoShareprefence.getUserInfoLong(this, "uid", 0L));
		params.put("loginKey", UserinfoShareprefence.getUserInfoString(this, "loginKey", ""));
		accountRequest.requestActions(params, 0, null);
	}

	private int showState;



	/**
	 * Returns true only for a stored banner with a non-blank image URL. A blank URL also clears
	 * bannerInfo, so toMain cannot jump to it. With an SD card the cached bitmap is used and a
	 * null bitmap leaves the layout's image as is; otherwise Glide loads the URL with bg_splash as
	 * placeholder.
	 */
	private boolean setBg() {
		bannerInfo = AppConfigSharedPreferences.getAdvInfo(this);
		if (bannerInfo == null) {
			return false;
		}
		String url = bannerInfo.getImgUrl();
		if (StringUtils.isBlank(url)) {
			bannerInfo = null;
			return false;
		}
		if (wallpaperUtil.sdCardExist()) {
			Bitmap bitmap = wallpaperUtil.getBootBackgroundByUrl(url);
			if (bitmap != null) {
				splash_img.setImageBitmap(bitmap);
			}
		} else {
			Glide.with(DollApplication.getInstance())
					.load(url).placeholder(R.drawable.bg_splash).into(splash_img);
		}
		return true;
	}
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	/**
	 * Posts the given message after time ms; on the no-login path no ad is set, so this is the
	 * 1000 ms default.
	 */
	public void splash(final int type)
	{
		if(handler != null)
		{
			handler.sendEmptyMessageDelayed(type, time);
		}
	}
	
	private void toLoginGuide()
	{
		Intent intent = new Intent(this, newVersion ? IntroduceActivity.class : LoginGuideActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	public void initHandler() {
		handler = new Handler()
		{
			@Override
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				if (isFinishing()) {
					return;
				}
				switch (msg.what)
				{
					case TO_LOGIN_PAGE:
					{
						toLoginGuide();
						break;
					}
					case SPLASH:
					{
						toMain();
						break;
					}
					// Countdown tick. At zero it hides the button and goes to main only if the
					// check already finished (state 2); resetting to 0 makes a later check result
					// go through judgeTime.
					case 3:
						my_adv_time--;
						if (my_adv_time > 0) {
							btn_count_down.setText(my_adv_time + " | 跳过");
							handler.sendEmptyMessageDelayed(3, 1000);
						} else {
							btn_count_down.setVisibility(View.GONE);
							if (showState == 2) {
								toMain();
							}
							showState = 0;
						}
						break;
					// A successful check saves the returned user. If the countdown is still
					// running it only marks state 2 and waits; otherwise judgeTime decides the
					// delay.
					case 1001:
						if (msg.obj != null && msg.obj instanceof UserInfo)
						{
							UserInfo userInfo = (UserInfo) msg.obj;
							UserinfoShareprefence.saveUserInfoLoginRegister(SplashActivity.this, userInfo);
						}
						if (showState == 1) {
							showState = 2;
						} else {
							judgeTime();
						}
						break;
					case 100000:
						// Error code 120 logs out and shows the forbid details. Codes 728 and 1
						// stop all timers and return to the login guide. Any other error is shown
						// as a toast, and startup continues.
						if (msg.arg1 == 120)
						{
							DollApplication.getInstance().logout(true);
							parseForbidInfo(String.valueOf(msg.obj));
						} else if (msg.arg1 != 728 && msg.arg1 != 1) {
							DollApplication.getInstance().showToast(String.valueOf(msg.obj));
							judgeTime();
						} else {
							handler.removeCallbacksAndMessages(null);
							DollApplication.getInstance().showToast(String.valueOf(msg.obj));
							Intent intent = new Intent(SplashActivity.this, LoginGuideActivity.class);
							startActivity(intent);
							finish();
						}
						break;
				}
			}
		};
	}
	/**
	 * If the body does not parse, forbidInfo stays null, and the login guide opens with only a
	 * toast instead of the forbid dialog extras.
	 */
	private void parseForbidInfo(String errorContent) {
		ForbidInfo forbidInfo = null;
		try {
			JSONObject jsonObject = new JSONObject(errorContent);
			forbidInfo = new ForbidInfo();
			forbidInfo.parseInfo(jsonObject);
		} catch (Exception e) {
		}
		Intent intent = new Intent(this, LoginGuideActivity.class);
		if (forbidInfo != null) {
			intent.putExtra("forbidInfo", forbidInfo);
			intent.putExtra("dialog", true);
			intent.putExtra("type", 7);
		} else {
			DollApplication.getInstance().showToast("账号被封禁");
		}
		startActivity(intent);
		finish();
	}
	/**
	 * Remaining time is time minus the time elapsed since checkAccount, and only a remainder
	 * strictly between 1000 and 3000 ms is waited out. For example, time 5000 with a 3000 ms check
	 * leaves 2000, so SPLASH is posted after 2000 ms; a 500 ms check leaves 4500 and goes straight
	 * to main. Without an ad, time is 1000, so it always goes straight to main.
	 */
	private void judgeTime() {
		long nextCurrent = System.currentTimeMillis();
		long showTime = time - (nextCurrent - currentTime);
		if (showTime > 1000 && showTime < 3000 && !click_ad) {
			handler.sendEmptyMessageDelayed(2, showTime);
		} else {
			toMain();
		}
	}

	private void toMain()
	{
		// Clearing the messages here stops the countdown and any queued SPLASH from calling toMain
		// again. A new version opens SplashVideoActivity instead of MainActivity.
		DollApplication.getInstance().startService();
		handler.removeCallbacksAndMessages(null);
		Intent intent = new Intent(this, newVersion ? SplashVideoActivity.class : MainActivity.class);
		if(redPackageInfo != null)
		intent.putExtra("redPackageInfo", redPackageInfo);
		startActivity(intent);
		// The ad target is opened only after the next activity has been started, and only if the
		// image was tapped and a banner is still held.
		if (click_ad && bannerInfo != null) {
			JumpUtils jumpUtils = new JumpUtils();
			jumpUtils.jump(bannerInfo.getTarget(), bannerInfo.getTargetId() + "", bannerInfo.getUrl(), bannerInfo.getTitle(), bannerInfo.getShareCode(), this);

		}
		finish();
	}
	
	
	private void setConfig()
	{
		// The default of -1 makes a first install count as a new version; the stored code is
		// raised at once, so newVersion is true only on that one start.
		int sharedVersionCode = AppConfigSharedPreferences.getAppInfoInt(this, "version", -1);
		int versionCode = CommTool.getVersionCode(this);
		System.out.println("version---" + versionCode);
		if(versionCode > sharedVersionCode)
		{
			AppConfigSharedPreferences.setAppInfoInt(this, "version", versionCode);
			newVersion = true;
		}
		// The IMEI is stored only when user_privacy is 1.
		if (AppCnfConfigSharedPreferences.getAppCnfInt(this, "user_privacy", 0) == 1) {
			String imei = CommTool.getImei(this);
			AppConfigSharedPreferences.setAppInfoString(this, "imei", imei);
		}
		String appCode = CommTool.getAppCode(this);
		AppConfigSharedPreferences.setAppInfoString(this, "appcode", appCode);
		String channel = CommTool.getChannel(this);
		AppConfigSharedPreferences.setAppInfoString(this, "channel", channel);
	}
	
	/**
	 * Screens 640 px or wider leave the ImageData minimums unchanged.
	 */
	private void setImgCropSize()
	{
		if(screenWidth < 480)
		{
			ImageData.minWidth = 320;
			ImageData.minHeight = 320;
			ImageData.minPicSize = 50 * 1024;
		}
		else if(screenWidth < 640)
		{
			ImageData.minWidth = 480;
			ImageData.minHeight = 480;
			ImageData.minPicSize = 117000;
		}
	}
	
	@Override
	public void handleResult(Object object1, Object object2, Object object3, Object object4, int what, int count, int arg1, int arg2)
	{
		// A RedPackageInfo in object2 is kept for toMain, and object1 goes to the handler under
		// the request's what.
		super.handleResult(object1, object2, object3, object4, what, count, arg1, arg2);
		Message message = new Message();
		message.what = what;
		if(object2 != null)
		{
			if(object2 instanceof RedPackageInfo)
			{
				this.redPackageInfo = (RedPackageInfo) object2;
			}
		}
		message.obj = object1;
		handler.sendMessage(message);
	}
	@Override
	public void handleErrorInfo(String msg, String errorType, int errorCode, int arg0, int arg1, int arg2)
	{
		super.handleErrorInfo(msg, errorType, errorCode, arg0, arg1, arg2);
		Message message = new Message();
		// Every request error goes to the handler as message 100000, with the error code in arg1
		// for the routing checks.
		message.what = 100000;
		message.obj = msg;
		message.arg1 = errorCode;
		handler.sendMessage(message);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// The skip button goes to main at once, whatever the countdown or check state.
			case R.id.btn_count_down:
				btn_count_down.setVisibility(View.GONE);
				toMain();
				break;
			case R.id.splash_img:
				click_ad = true;
				btn_count_down.setVisibility(View.GONE);
				toMain();
			default:
				break;
		}
	}
}
