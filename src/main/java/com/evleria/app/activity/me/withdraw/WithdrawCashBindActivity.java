/*
 * Links a WeChat account for cash withdrawal in a chain of callbacks. The bind button calls
 * login(). A broadcast announcing WeChat auth success then brings an authorization code into
 * onReceive. getWechatInfo() trades that code for a token JSON on a worker thread and posts it to
 * the handler as WCHAT_AUTH_INFO. The handler takes openid, access_token and unionid from it and
 * calls bind(), which sends request 1168. On success it broadcasts ACTION_WECHAT_BIND_SUCCESS and
 * finishes, and server errors arrive as code 100000.
 */
package com.evleria.app.activity.me.withdraw;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import com.evleria.app.R;
import com.evleria.app.app.DollApplication;
import com.evleria.app.bean.AppCnf;
import com.evleria.app.broadcast.BaseReceiver;
import com.evleria.app.broadcast.BroadcastActionConfig;
import com.evleria.app.broadcast.BroadcastReceiveListener;
import com.evleria.app.db.AppCnfConfigSharedPreferences;
import com.evleria.app.httpengine.Tools;
import com.evleria.app.requestengine.entity.AccountRequest;
import com.evleria.app.requestengine.factory.IHttpUrl;
import com.evleria.app.utils.StringUtils;
import com.evleria.app.utils.TimeUtils;
import com.evleria.app.wxapi.WXEntryActivity;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import org.json.JSONObject;

public class WithdrawCashBindActivity extends WXEntryActivity implements View.OnClickListener,BroadcastReceiveListener{

	private Button bind_btn;
	private BaseReceiver baseReceiver;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_withdraw_cash_bind);
		// Only the auth-success action is registered, and this activity is the listener that gets
		// onReceive.
		baseReceiver = new BaseReceiver(this, this);
		baseReceiver.register(new String[]{BroadcastActionConfig.ACTION_WECHAT_AUTH_SUCESS});
		initHandler();
		findWidget();
		initWidget();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
	}

	@Override
	public void findWidget() {
		super.findWidget();
		findTitleView();
		bind_btn = (Button) findViewById(R.id.bind_btn);
	}
	/**
	 * The handler calls this only when all three values are non-blank; request type 1168 returns
	 * as msg.what.
	 */
	private void bind(String openId,String token,String unionId){
		setLoading(R.string.loading_data, null);
		AppCnf appCnf = AppCnfConfigSharedPreferences.getAppCnf(DollApplication.getInstance());
		AccountRequest request = new AccountRequest(DollApplication.getInstance(), this, appCnf.getHttpApi()+IHttpUrl.WITHDRAW_CASH_BIND_URL, 1168);
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("uid", this.getMyUid());
		params.put("loginKey", this.getLoginKey());
		params.put("unionId", unionId);
		params.put("openId", openId);
		params.put("token", token);
		request.requestActions(params, 0, null);
	}
	@Override
	public void initWidget() {
		super.initWidget();
		left_img.setOnClickListener(this);
		bind_btn.setOnClickListener(this);
		title_text_tv.setText(R.string.bind_wechat);
		
	}
	/**
	 * A local message code for the token-exchange result, kept apart from request type 1168 and
	 * error code 100000 so the handler switch can tell them apart.
	 */
	private final int WCHAT_AUTH_INFO = 0x78;
	@Override
	public void initHandler() {
		super.initHandler();
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				setUnloading();
				Intent intent = null;
				switch (msg.what) {
				case WCHAT_AUTH_INFO:
					// The obj is null when the exchange got a status other than 200 or threw an
					// Exception, and that case shows the same failure toast.
					if(msg.obj!=null){
						try {
							// A body that is not JSON throws and is caught below. Keys that are
							// missing come back as empty strings from optString.
							JSONObject jObject = new JSONObject(String.valueOf(msg.obj));
							String openId = jObject.optString("openid", "");
							String token = jObject.optString("access_token", "");
							String unionId = jObject.optString("unionid", "");
							// All three ids are needed: a response with openid and access_token
							// but no unionid stops here, and bind is never called.
							if(StringUtils.isBlank(openId) || StringUtils.isBlank(token)
									|| StringUtils.isBlank(unionId)){
								DollApplication.getInstance().showToast("获取授权信息失败");
								return;
							}
							bind(openId, token, unionId);
						} catch (Exception e) {
							DollApplication.getInstance().showToast("获取授权信息失败");
						}
					}else{
						DollApplication.getInstance().showToast("获取授权信息失败");
					}
					break;
				case 1168:
					// The server's message is shown, and the bind-success broadcast lets other
					// screens react before this one closes.
					DollApplication.getInstance().showToast(String.valueOf(msg.obj));
					intent = new Intent(BroadcastActionConfig.ACTION_WECHAT_BIND_SUCCESS);
					sendBroadcast(intent);
					finish();			
					break;
				case 100000:
					DollApplication.getInstance().showToast(String.valueOf(msg.obj));
					break;
				}
			}
		};
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void handleResult(Object result, Object data2, Object data3,
			Object data4, int type, int callbackInt, int extra1,
			int extra2) {
		super.handleResult(result, data2, data3, data4, type, callbackInt, extra1,
				extra2);
		// Passes the request type on as msg.what so 1168 reaches its branch on the main thread.
		Message message = new Message();
		message.what = type;
		message.obj = result;
		handler.sendMessage(message);
	}
	@Override
	public void handleErrorInfo(String errorMsg, String errorData,
			int resultCode, int requestType, int extra1, int extra2) {
		super.handleErrorInfo(errorMsg, errorData, resultCode, requestType, extra1, extra2);
		// Server errors use code 100000, which only shows the message text.
		Message message = new Message();
		message.what = 100000;
		message.obj = errorMsg;
		handler.sendMessage(message);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_img:
			finish();
			break;
		case R.id.bind_btn:
			// Starts the WeChat authorization; the result comes back later through the broadcast
			// to onReceive, not as a return value.
			login();
			break;

		default:
			break;
		}
	}

	@Override
	public void onReceive(Intent intent) {
		if(intent.getAction().equals(BroadcastActionConfig.ACTION_WECHAT_AUTH_SUCESS)){
			// The auth code comes in the "code" extra and is traded for a token on a worker
			// thread.
			getWechatInfo(intent.getStringExtra("code"));
		}	
	}
	/***
	 * http请求，获取微信授权信息
	 * @param code
	 */
	private void getWechatInfo(final String code){
		// The HTTP call runs on its own thread because Android does not allow network access on
		// the main thread. The result goes back through the handler.
		Thread thread = new Thread(){
			@Override
			public void run() {
				super.run();
				Object authJson = null;
				StringBuffer strB = new StringBuffer();
				AppCnf appCnf = AppCnfConfigSharedPreferences.getAppCnf(DollApplication.getInstance());
				// The secret sent is the output of TimeUtils.encrypt on the stored app secret and
				// twice the stored count.
				String secret = TimeUtils.encrypt(appCnf.getAppSecret(), appCnf.getCnt()<<1);
				strB.append("https://api.weixin.qq.com/sns/oauth2/access_token?appid=");
				strB.append(appCnf.getAppId());
				strB.append("&secret=");
				strB.append(secret);
				strB.append("&code=");
				strB.append(code);
				strB.append("&grant_type=authorization_code");
				InputStream in = null;
				HttpURLConnection urlConn = null;
				try {
					URL getUrl = new URL(strB.toString());
					urlConn = (HttpURLConnection) getUrl.openConnection();
					urlConn.setDoInput(true);
					urlConn.setDoOutput(true);
					urlConn.setConnectTimeout(10000);
					urlConn.setReadTimeout(10000);
					urlConn.setRequestMethod("GET");
					urlConn.setRequestProperty("Connection", "Keep-Alive");
					urlConn.setRequestProperty("Charset", "UTF-8");
					urlConn.setRequestProperty("Content-Type", "application/json");
					// Only a 200 response is read. Any other status leaves authJson null, and the
					// handler shows the failure toast.
					if (urlConn.getResponseCode() == 200) {
						in = urlConn.getInputStream();
						authJson = Tools.readString(in);
					}
					if (in != null) {
						in.close();
					}
					if (urlConn != null) {
						urlConn.disconnect();
					}
				} catch (Exception ex) {
					if (in != null) {
						try {
							in.close();
						} catch (IOException e) {
						}
					}
					if (urlConn != null)
						urlConn.disconnect();
				} catch (Throwable e) {
					if (in != null) {
						try {
							in.close();
						} catch (IOException e1) {
						}
					}
					if (urlConn != null){
						urlConn.disconnect();
					}
					throw e;
				}
				//{"access_token":"ACCESS_TOKEN","expires_in":7200,"refresh_token":"REFRESH_TOKEN","openid":"OPENID","scope":"SCOPE","unionid":"UNIONID"}
				Message message = new Message();
				message.what = WCHAT_AUTH_INFO;
				message.obj = authJson;
				handler.sendMessage(message);
			}
		};
		thread.start();
	}
}
