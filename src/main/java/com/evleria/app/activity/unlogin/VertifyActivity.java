/*
 * Shows a verification-code image and logs the user in with the account and password passed in the
 * starting intent plus the code typed here. onCreate reads the extras, binds the views, builds the
 * handler and starts the first image download. The download runs on a worker thread, and login
 * runs through AccountRequest, whose handleResult and handleErrorInfo callbacks post to the
 * handler. The handler therefore ties the flow together on the main thread: message 1 carries an
 * image, 1003 a successful login, and 100000 any error. On success the user info is saved and
 * MainActivity is opened.
 */
package com.evleria.app.activity.unlogin;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.evleria.app.R;
import com.evleria.app.activity.MainActivity;
import com.evleria.app.activity.base.BaseStatusActivity;
import com.evleria.app.app.DollApplication;
import com.evleria.app.bean.AppCnf;
import com.evleria.app.bean.UserInfo;
import com.evleria.app.db.AppCnfConfigSharedPreferences;
import com.evleria.app.db.AppConfigSharedPreferences;
import com.evleria.app.db.UserinfoShareprefence;
import com.evleria.app.requestengine.entity.AccountRequest;
import com.evleria.app.requestengine.factory.IHttpUrl;
import com.evleria.app.utils.CommTool;
import com.evleria.app.utils.StringUtils;
import com.evleria.app.utils.UploadDeviceToken;
import com.evleria.app.widget.MyEditText;
import com.evleria.app.widget.MyTextWatcher;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

/**
 * 输入验证码界面
 * 
 * */
public class VertifyActivity extends BaseStatusActivity implements View.OnClickListener {

	private Button login_btn;

	private MyEditText vertify_edittext;
	private ImageView vertify_image;
	private Handler handler;
	private String img_url;
	boolean my_loading;
	private Bitmap bitmap;
	private int image_request;
	private String account;
	private String password;

	@Override
	protected void onDestroy() {
		// Drops pending messages so that a late image download or login callback is not handled
		// after the activity is destroyed.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_vertify);
		// account and password are sent unchanged as login parameters; img_url is the address
		// loadImage downloads from.
		this.account = this.getIntent().getStringExtra("account");
		this.password = this.getIntent().getStringExtra("password");
		this.img_url = this.getIntent().getStringExtra("img_url");
		findWidget();
		initWidget();
		// loadImage's thread posts to handler, so the handler must exist before the first download
		// starts.
		initHandler();
		loadImage();
	}

	@Override
	public void findWidget() {
		super.findWidget();
		findTitleView();
		vertify_edittext = (MyEditText) findViewById(R.id.vertify_edittext);
		vertify_image = (ImageView) findViewById(R.id.vertify_image);
		login_btn = (Button) findViewById(R.id.login_btn);
	}

	@Override
	public void initWidget() {
		super.initWidget();
		left_img.setOnClickListener(this);
		login_btn.setOnClickListener(this);
		vertify_image.setOnClickListener(this);

		title_text_tv.setText("输入验证码");
		// Sets the button's starting enabled state from the current text; the watcher below is
		// given the same button.
		setTitleState();
		MyTextWatcher myTextWatcher = new MyTextWatcher(vertify_edittext, null, null, login_btn);
		vertify_edittext.addTextChangedListener(myTextWatcher.textWatcher);
	}

	@Override
	public void initHandler() {
		super.initHandler();
		handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				// Sent by handleErrorInfo. Clears both loading flags and shows the server text,
				// and when that text contains "验证码错误" a new code image is fetched so the user can
				// retry.
				case 100000:
					setUnloading();
					my_loading = false;
					String msg_str = String.valueOf(msg.obj);
					DollApplication.getInstance().showToast(msg_str);
					if (msg_str.contains("验证码错误")) {
						loadImage();
					}
					break;
				// 1003 is the request type login() hands to AccountRequest, so handleResult
				// delivers the logged-in UserInfo here. loginType 0 is set on the object and also
				// stored on its own before the info is saved.
				case 1003:
					setUnloading();
					UserInfo info = (UserInfo) msg.obj;
					info.setLoginType(0);
					UserinfoShareprefence.saveUserInfoInt(VertifyActivity.this, "loginType", 0);
					UserinfoShareprefence.saveUserInfoLoginRegister(VertifyActivity.this, info);
					toMainActivity();
					break;
				// Posted by loadImage() on every attempt; a null bitmap means the download or the
				// decode failed. Only the result of the latest attempt is used.
				case 1:
					// Example: two taps start requests 1 and 2; if request 1 finishes afterwards,
					// arg1 1 differs from image_request 2, so it is dropped.
					if (msg.arg1 != image_request) {
						break;
					}
					bitmap = (Bitmap) msg.obj;
					if (bitmap != null) {
						vertify_image.setImageBitmap(bitmap);
					} else {
						DollApplication.getInstance().showToast("图片下载失败");
					}
					setUnloading();
					my_loading = false;
					break;
				default:
					break;
				}
			}
		};
	}

	private void toMainActivity() {
		// Uploads the device token only when one is stored, using the uid and loginKey read back
		// from the user preferences.
		String device_token = AppConfigSharedPreferences.getAppInfoString(DollApplication.getInstance(), "device_token", "");
		if (!StringUtils.isBlank(device_token)) {
			UploadDeviceToken uploadDeviceToken = new UploadDeviceToken();
			uploadDeviceToken.request(UserinfoShareprefence.getUserInfoLong(this, "uid", 0l), device_token, UserinfoShareprefence.getUserInfoString(this, "loginKey", ""));
		}
		Intent intent = new Intent(VertifyActivity.this, MainActivity.class);
		startActivity(intent);
		// Clears the activity stack, starts the app service and finishes this screen, so Back does
		// not return to the login flow.
		CommTool.clearActivity();
		DollApplication.getInstance().startService();
		finish();
	}

	private void login(String checkCode) {
		// Returns early while loading is set, so repeated taps do not send a second login request.
		if (loading) {
			return;
		} else {
			setLoading(R.string.app_name, "正在登录，请稍后...");
		}
		AppCnf mAppCnf = AppCnfConfigSharedPreferences.getAppCnf(DollApplication.getInstance());
		// The login address is the configured API base followed by the LOGIN_URL path.
		String url = mAppCnf.getHttpApi() + IHttpUrl.LOGIN_URL;
		AccountRequest mAccountRequest = new AccountRequest(DollApplication.getInstance(), this, url, 1003);
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("number", account);
		params.put("pwd", password);
		params.put("loginCode", checkCode);
		mAccountRequest.requestActions(params, 0, null);
	}

	private void loadImage() {
		// Pre-increment gives each download a new number, which is captured in a final local so
		// the thread can tag its result.
		final int request = ++image_request;
		new Thread() {
			public void run() {
				super.run();
				// Starts as null so any failure leaves null, which the handler reports as a failed
				// download. Exceptions and out-of-memory errors are swallowed, and message 1 is
				// always sent.
				Bitmap result = null;
				HttpURLConnection conn = null;
				InputStream is = null;
				URL myFileUrl = null;
				try {
					myFileUrl = new URL(img_url);
					conn = (HttpURLConnection) myFileUrl
							.openConnection();
					conn.setConnectTimeout(5000);
					conn.setRequestMethod("GET");
					is = conn.getInputStream();
					result = BitmapFactory.decodeStream(is);
				} catch (Exception e) {
				} catch (OutOfMemoryError oom) {
				} finally {
					// Runs in finally, so the stream and connection are released whether or not
					// the decode succeeded.
					if (is != null) {
						try {
							is.close();
						} catch (Exception e) {
						}
					}
					if (conn != null) {
						conn.disconnect();
					}
				}
				// Sent from the worker thread; the handler was created on the main thread in
				// onCreate, so the bitmap is applied there.
				handler.sendMessage(handler.obtainMessage(1, request, 0, result));
			}
		}.start();
	}

	private void setTitleState() {
		// Any non-empty text enables the button, including spaces only, though onClick trims
		// before sending.
		if (vertify_edittext.getText().length() == 0) {
			login_btn.setEnabled(false);
		} else {
			login_btn.setEnabled(true);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_img:
			finish();
			break;
		case R.id.vertify_image:
			loadImage();
			break;
		case R.id.login_btn:
			// The trimmed text is sent as loginCode.
			login(vertify_edittext.getText().toString().trim());
			break;
		default:
			break;
		}
	}

	@Override
	public void handleResult(Object result, Object result2, Object result3, Object result4, int requestType, int callbackInt, int extra1, int extra2) {
		// Hands the callback to the main thread; only result, requestType and callbackInt are carried.
		Message msgMessage = new Message();
		msgMessage.what = requestType;
		msgMessage.obj = result;
		msgMessage.arg1 = callbackInt;
		handler.sendMessage(msgMessage);
	}

	@Override
	public void handleErrorInfo(String errorMsg, String errorData, int resultCode, int requestType, int extra1, int extra2) {
		// The message (the first String, errorMsg) becomes msg.obj and is the text shown in the
		// 100000 branch.
		Message msgMessage = new Message();
		msgMessage.what = 100000;
		msgMessage.obj = errorMsg;
		msgMessage.arg1 = resultCode;
		handler.sendMessage(msgMessage);
	}

}
