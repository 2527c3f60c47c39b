/*
 * Login entry screen that offers phone login and a link to the user agreement; the WeChat button
 * is hidden in initWidget. A WeChat auth broadcast carries a code, and getWechatInfo exchanges it
 * on a worker thread for an openid and access token, posting the raw JSON to the handler, which
 * calls checkLogin to send an AccountRequest tagged 1002. Results come back through handleResult
 * or handleErrorInfo, which wrap them as Messages so the handler can save the user, start the
 * service and open MainActivity on the main thread. The fields loginType, regReward and
 * inviteReward carry values from the request step and the response callback into that final save
 * and navigation.
 */
package com.evleria.app.activity.unlogin;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.evleria.app.R;
import com.evleria.app.activity.GeneralWebViewActivity;
import com.evleria.app.activity.MainActivity;
import com.evleria.app.activity.PrivacyWebViewActivity;
import com.evleria.app.app.DollApplication;
import com.evleria.app.bean.AppCnf;
import com.evleria.app.bean.ForbidInfo;
import com.evleria.app.bean.UserInfo;
import com.evleria.app.broadcast.BaseReceiver;
import com.evleria.app.broadcast.BroadcastActionConfig;
import com.evleria.app.broadcast.BroadcastReceiveListener;
import com.evleria.app.db.AppCnfConfigSharedPreferences;
import com.evleria.app.db.AppConfigSharedPreferences;
import com.evleria.app.db.UserinfoShareprefence;
import com.evleria.app.httpengine.Tools;
import com.evleria.app.requestengine.entity.AccountRequest;
import com.evleria.app.requestengine.factory.IHttpUrl;
import com.evleria.app.share.IonResult;
import com.evleria.app.utils.CommTool;
import com.evleria.app.utils.StringUtils;
import com.evleria.app.utils.TimeUtils;
import com.evleria.app.utils.UploadDeviceToken;
import com.evleria.app.widget.dialog.CommDialog;
import com.evleria.app.widget.dialog.ForbidDialog;
import com.evleria.app.wxapi.WXEntryActivity;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 登录界面
 * @function 登录界面
 */
public class LoginGuideActivity extends WXEntryActivity implements View.OnClickListener, IonResult, BroadcastReceiveListener {

	/**
	 * Registered in onCreate for the WeChat auth-success and forbid-dialog actions, which reach
	 * onReceive; unregistered in onDestroy.
	 */
	private BaseReceiver baseReceiver;
	
	private TextView wechat_login_tv;
	private TextView phone_login_tv;
	private TextView agreement_tv;

	private CommDialog commDialog;

	/**
	 * Kept from checkLogin until the 1002 response arrives, when it is stamped on the UserInfo;
	 * the WeChat path always passes 1.
	 */
	private int loginType;
	private String openId;
	private String token;
	private String unionId;
	/**
	 * Filled from extra1 and extra2 of a 1002 result in handleResult and handed to MainActivity as
	 * intent extras.
	 */
	private int regReward;
	private int inviteReward;

	/**
	 * Message code for the token-exchange body posted by getWechatInfo; it lives in msg.what,
	 * apart from the 1002 and 100000 cases in the same switch.
	 */
	private final int WCHAT_AUTH_INFO = 120;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);// 隐藏顶部状态条
		setContentView(R.layout.activity_login_guide);
		CommTool.addActivity(this);
		baseReceiver = new BaseReceiver(this, this);
		baseReceiver.register(new String[] { BroadcastActionConfig.ACTION_WECHAT_AUTH_SUCESS, BroadcastActionConfig.ACTION_COUNT_FORBID_DIALOG });
		findWidget();
		initWidget();
		initHandler();
		// With extra "dialog" true, the "type" extra picks the notice: 121 gives a one-button
		// dialog about a login on another phone, 7 gives a ban toast plus a ForbidDialog from the
		// "forbidInfo" extra; any other type shows nothing.
		if (getIntent().getBooleanExtra("dialog", false)) {
			int type = getIntent().getIntExtra("type", 0);
			if (type==121) {
				commDialog = new CommDialog(this);
				commDialog.showOneButtonDialog("你的帐号已在另外一台手机登录，请确认是否为本人操作。如非本人操作请尽快登录修改密码。",
						"确定", "帐号异常登录退出",null);
			} else if(type==7){
				DollApplication.getInstance().showToast("账号被封禁");
				showForbidDialog((ForbidInfo) getIntent().getSerializableExtra("forbidInfo"));
			}
		}
		PrivacyWebViewActivity.checkAndStartActivity(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// A stored "user_privacy" of 2 closes this screen; it is reset to 0 first so the next
		// launch does not close again at once.
		int user_privacy = AppCnfConfigSharedPreferences.getAppCnfInt(this, "user_privacy", 0);
		if(2 == user_privacy) {
			AppCnfConfigSharedPreferences.setAppCnfInt(this, "user_privacy", 0);
			LoginGuideActivity.this.finish();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.wechat_login_tv://微信
				login();
				break;
			case R.id.phone_login_tv://手机号登录
				startActivity(new Intent(this, LoginActivity.class));
				break;
			case R.id.agreement_tv://协议
				Intent intent = new Intent(this, GeneralWebViewActivity.class);
				intent.putExtra("name", "用户协议与隐私政策");
				// The agreement URL is the configured HTML base, IHttpUrl.HTML_URL and
				// IHttpUrl.protocol joined with no separator added.
				intent.putExtra("url", AppCnfConfigSharedPreferences.getAppCnf(DollApplication.getInstance()).getHtmlUrl()
						+IHttpUrl.HTML_URL+ IHttpUrl.protocol);
				startActivity(intent);
				break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (baseReceiver != null) {
			// Pairs with the registration in onCreate so the receiver does not outlive the
			// activity.
			unregisterReceiver(baseReceiver);
		}
	}

	@Override
	public void findWidget() {
		super.findWidget();
		wechat_login_tv = (TextView)findViewById(R.id.wechat_login_tv);
		phone_login_tv = (TextView)findViewById(R.id.phone_login_tv);
		agreement_tv = (TextView) findViewById(R.id.agreement_tv);
	}

	@Override
	public void initHandler() {
		DollApplication.getInstance().initBaseAppCnf();
		super.initHandler();
		// Built on the main thread with the no-argument constructor, so it binds to the main
		// looper and every case runs on the UI thread, including messages from the worker in
		// getWechatInfo.
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Runs for every message, so the loading state set in checkLogin ends whatever the
				// outcome.
				setUnloading();
				switch (msg.what) {
					// msg.obj is the UserInfo from handleResult; loginType saved by checkLogin is
					// set on it and also stored on its own before the service starts and
					// MainActivity opens.
					case 1002:
						//登录注册接口
								setUnloading();
								UserInfo userInfo = (UserInfo)msg.obj;
								userInfo.setLoginType(loginType);
								UserinfoShareprefence.saveUserInfoLoginRegister(LoginGuideActivity.this, userInfo);
								UserinfoShareprefence.saveUserInfoInt(LoginGuideActivity.this, "loginType", loginType);
								DollApplication.getInstance().startService();
								toMainActivity();
						break;
					case 100000:
						setUnloading();
						// arg1 holds resultCode from handleErrorInfo; 120 shows a ban toast,
						// anything else shows the message, and a null message prints as "null"
						// through the concatenation.
						if(msg.arg1==120){
							DollApplication.getInstance().showToast("账号被封禁");
						}else{
							DollApplication.getInstance().showToast(msg.obj + "");
						}
						break;

					// obj is the raw response body, or null when the status was not 200 or the
					// request threw.
					case WCHAT_AUTH_INFO:
						if (msg.obj != null) {
							try {
								JSONObject jo = new JSONObject(msg.obj+"");
								String openId = jo.optString("openid", "");
								String accessToken = jo.optString("access_token", "");
								String unionId = jo.optString("unionid", "");
								// openid and access_token must both be non-blank; a missing
								// unionid arrives as "", which is non-null, so checkLogin still
								// sends srcUnionId as an empty string.
								if(!StringUtils.isBlank(openId)&&!StringUtils.isBlank(accessToken)){
									checkLogin(1, openId, accessToken, unionId);
								}else {
									DollApplication.getInstance().showToast("获取授权信息失败");
								}
							} catch (Exception e) {
								DollApplication.getInstance().showToast("获取授权信息失败");
							}
						}else {
							DollApplication.getInstance().showToast("获取授权信息失败");
						}
						break;
				}
			}
		};
	}

	/**请求登录
	 */
	public void checkLogin(int loginType, String openId, String token, String unionId) {
		// Drops a second call while a request is in flight, such as a repeated auth broadcast.
		if (loading) {
			return;
		}
		// Stored because the response comes back asynchronously and the 1002 handler needs
		// loginType then.
		this.loginType = loginType;
		this.openId = openId;
		this.token = token;
		this.unionId = unionId;
		setLoading(R.string.loading_data, null);
		AppCnf appCnf = AppCnfConfigSharedPreferences.getAppCnf(DollApplication.getInstance());
		String url = appCnf.getHttpApi()+IHttpUrl.LOGIN_URL;
		// The tag 1002 returns as requestType in handleResult and then as msg.what in the handler.
		AccountRequest request = new AccountRequest(DollApplication.getInstance(), this, url, 1002);
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("srcId", openId);
		params.put("srcToken", token);
		params.put("srcType", loginType);
		if (unionId != null) {
			params.put("srcUnionId", unionId);
		}
		params.put("channel", CommTool.getChannel(LoginGuideActivity.this));
		request.requestActions(params, 0, null);
	}

	/**
	 * 跳转主界面
	 * @function  跳转主界面
	 */
	private void toMainActivity() {
		String deviceToken = AppConfigSharedPreferences.getAppInfoString(DollApplication.getInstance(), "device_token", "");
		// The device token goes up only when non-blank, with uid and loginKey read after the 1002
		// handler saved the login result.
		if(!StringUtils.isBlank(deviceToken))
			new UploadDeviceToken().request(UserinfoShareprefence.getUserInfoLong(LoginGuideActivity.this, "uid", 0L), deviceToken, UserinfoShareprefence.getUserInfoString(LoginGuideActivity.this, "loginKey", ""));
		Intent intent = new Intent(LoginGuideActivity.this, MainActivity.class);
		intent.putExtra("regReward", regReward);
		intent.putExtra("inviteReward", inviteReward);
		startActivity(intent);
		// Runs after startActivity, so MainActivity is already requested when the activities
		// tracked through addActivity, this one included, are cleared.
		CommTool.clearActivity();
	}

	@Override
	public void initWidget() {
		super.initWidget();
		wechat_login_tv.setOnClickListener(this);
		phone_login_tv.setOnClickListener(this);
		agreement_tv.setOnClickListener(this);
		agreement_tv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		agreement_tv.getPaint().setAntiAlias(true);
		// The WeChat button is hidden, so its click branch cannot fire while it stays GONE.
		wechat_login_tv.setVisibility(View.GONE);
	}

	@Override
	public void handleResult(Object data1, Object data2, Object data3, Object data4, int requestType, int callbackInt, int extra1, int extra2) {

		super.handleResult(data1, data2, data3, data4, requestType, callbackInt, extra1, extra2);
		// Wraps the callback as a Message for the main-thread handler: what is requestType, arg1
		// is callbackInt, arg2 is extra1; data2 and data3 go into the Bundle only when non-null
		// and must be Serializable or the cast throws.
		Message msg = new Message();
		msg.obj = data1;
		msg.what = requestType;
		msg.arg1 = callbackInt;
		msg.arg2 = extra1;
		if (data2 != null) {
			msg.getData().putSerializable(CALLBACK_DATA1, (Serializable) data2);
		}
		if (data3 != null) {
			msg.getData().putSerializable(CALLBACK_DATA2, (Serializable) data3);
		}
		// Rewards are recorded before sendMessage, so toMainActivity reads them when the 1002 case
		// runs.
		if (requestType == 1002) {
			regReward = extra1;
			inviteReward = extra2;
		}
		msg.getData().putSerializable(CALLBACK_DATA_INT, extra2);
		handler.sendMessage(msg);

	}

	@Override
	public void handleErrorInfo(String message, String errorData, int resultCode, int requestType, int extra1, int extra2) {
		super.handleErrorInfo(message, errorData, resultCode, requestType, extra1, extra2);
		Message msg = new Message();
		msg.obj = message;
		// Every failure shares what 100000 whatever the request; resultCode goes to arg1 for the
		// ban check and requestType moves to arg2.
		msg.what = 100000;
		msg.arg1 = resultCode;
		msg.arg2 = requestType;
		if (errorData != null) {
			msg.getData().putSerializable(CALLBACK_DATA1, errorData);
		}
		handler.sendMessage(msg);
	}

	@Override
	public void callbackActivity(Object data1, Object data2, int flag) {

	}

	@Override
	public void onReceive(Intent intent) {
		if (intent.getAction().equals(BroadcastActionConfig.ACTION_WECHAT_AUTH_SUCESS)) {
			getWechatInfo(intent.getStringExtra("code"));
		} else if (intent.getAction().equals(BroadcastActionConfig.ACTION_COUNT_FORBID_DIALOG)) {
			showForbidDialog((ForbidInfo) intent.getSerializableExtra("forbidInfo"));
		}
	}

	/**
	 * A null forbidInfo is ignored, for example when the intent lacks the extra.
	 */
	private void showForbidDialog(ForbidInfo forbidInfo) {
		if (forbidInfo != null) {
			new ForbidDialog(this).showForbidDialog(forbidInfo);
		}
	}

	/**请求微信授权信息
	 * @param code
	 */
	private void getWechatInfo(final String code) {
		// The network call runs off the main thread; a message is posted even on failure, with a
		// null body, so the handler shows the failure toast.
		new Thread() {
			@Override
			public void run() {
				super.run();
				AppCnf appCnf = AppCnfConfigSharedPreferences.getAppCnf(DollApplication.getInstance());
				// The secret passes through TimeUtils.encrypt with getCnt() shifted left by one,
				// that is doubled, so a cnt of 3 gives 6.
				String appSecret = TimeUtils.encrypt(appCnf.getAppSecret(), appCnf.getCnt()<<1);//处理appSecret
				// Only the code is URL-encoded; appid and the processed secret are appended as
				// they are.
				StringBuffer param = new StringBuffer();
				param.append("https://api.weixin.qq.com/sns/oauth2/access_token?appid=").append(appCnf.getAppId()).
						append("&secret=").
						append(appSecret).
						append("&code=").append(encodeQueryValue(code)).
						append("&grant_type=authorization_code");
				String result = null;
				InputStream input = null;
				HttpURLConnection connection = null;
				try {
					URL url = new URL(param.toString());
					connection = (HttpURLConnection) url.openConnection();
					connection.setDoInput(true);
					connection.setDoOutput(true);
					connection.setConnectTimeout(10 * 1000);
					connection.setReadTimeout(10 * 1000);
					connection.setRequestMethod("GET");
					connection.setRequestProperty("Connection", "Keep-Alive");
					connection.setRequestProperty("Charset", "UTF-8");
					//设置请求内容类型
					connection.setRequestProperty("Content-Type",
							"application/json");
					int rc_code = connection.getResponseCode();
					// The body is read only on 200; any other status leaves result null.
					if (rc_code == HttpURLConnection.HTTP_OK) {
						input = connection.getInputStream();
						result = Tools.readString(input);
					}
				} catch (Exception e) {
				} finally {
					// 关闭流与连接
					if (input != null) {
						try {
							input.close();
						} catch (IOException e) {
						}
					}
					if (connection != null) {
						connection.disconnect();
					}
				}
				// Posted after the finally block, so the stream and connection are released before
				// the handler sees the result.
				Message msg = new Message();
				msg.what = WCHAT_AUTH_INFO;
				msg.obj = result;
				handler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * A null value returns null, which StringBuffer.append writes as "null"; the catch returns the
	 * raw value, though UTF-8 support is required of every Java platform.
	 */
	private static String encodeQueryValue(String value) {
		if (value == null) {
			return null;
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}
}
