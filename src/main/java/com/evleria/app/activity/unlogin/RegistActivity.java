/*
 * Runs phone registration: the user enters a phone number, requests an SMS code, sets a password
 * and accepts the agreement before registering. Both network requests go through AccountRequest.
 * Each reports back through handleResult or handleErrorInfo, which repackage the outcome as a
 * Message for the handler built in initHandler, so all UI changes happen in handleMessage. A
 * successful code request (what 1004) starts a background countdown thread that posts what 1 each
 * second to relabel the send button. A successful registration (what 1008) saves the account and
 * opens MainActivity, while field listeners keep the register button enabled only while all three
 * fields are filled.
 */
package com.evleria.app.activity.unlogin;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.evleria.app.R;
import com.evleria.app.activity.GeneralWebViewActivity;
import com.evleria.app.activity.MainActivity;
import com.evleria.app.activity.base.BaseStatusActivity;
import com.evleria.app.app.DollApplication;
import com.evleria.app.bean.AppCnf;
import com.evleria.app.bean.ForbidInfo;
import com.evleria.app.bean.RedPackageInfo;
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
import com.evleria.app.widget.dialog.CommDialog;

import java.io.Serializable;
import java.util.HashMap;

import org.json.JSONObject;

public class RegistActivity extends BaseStatusActivity implements View.OnClickListener {
	public TextView login_agree_tv;
	private CommDialog commDialog;
	private RedPackageInfo redPackageInfo;
	private AppCompatCheckBox checkBox;
	private UserInfo userInfo;
	private int regReward;
	private int inviteReward;
	private MyEditText password_et;
	public MyEditText phone_et;
	public MyEditText vertify_code_et;
	public Button send_btn;
	public Button regist_btn;
	/**
	 * Sits at 61 while idle. startCountDown only starts when it equals 61, and the handler puts it
	 * back to 61 when the countdown finishes, so a second tap during a countdown cannot launch
	 * another thread.
	 */
	int countdown = 61;
	/**
	 * Volatile because the countdown thread reads it while the handler on the main thread clears
	 * it.
	 */
	private volatile boolean run = false;
	/**
	 * The loop compares itself against this field, so reassigning it on a restart makes an older
	 * thread fall out of its loop.
	 */
	private Thread countDownThread;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// findWidget must run before initWidget, which attaches listeners to the views it looks
		// up. initHandler must run before any request can report back, since handleResult and
		// handleErrorInfo post to handler.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist);
		userInfo = new UserInfo();
		findWidget();
		initWidget();
		initHandler();
		CommTool.openKeyBord(RegistActivity.this, phone_et);//弹出软键盘
	}

	/**
	 * Used as the listener of the "already registered" dialog; it dismisses the dialog and closes
	 * this screen.
	 */
	private View.OnClickListener finishOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			commDialog.dismiss();
			finish();
		}
	};
	public void startCountDown(){
		if(countdown != 61)
			return;
		run = true;
		countDownThread = new Thread() {
			@Override
			public void run() {
				super.run();
				// Each pass lowers the count and posts message 1 once per second. The handler
				// stops the loop by clearing run, and the loop also ends once the screen is
				// finishing or a newer countdown has started. Example: the first tick shows
				// "60秒", and the sixtieth reaches 0 and restores the button.
				while (run && countDownThread == this && !isFinishing()) {
					countdown--;
					handler.sendEmptyMessage(1);
					try {
						sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		};
		countDownThread.start();
	}

	@Override
	public void initHandler() {
		super.initHandler();
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (isFinishing()) {
					return;
				}
				switch (msg.what) {
				case 1:
					// Reached when the sixtieth tick brings the count to 0. The counter is reset
					// to the idle value 61 and the loop is stopped, and the button is enabled
					// again only if the phone field still holds a valid number.
					if (countdown <= 0) {
						//发送按钮文字改为发送并设为可用
						countdown = 61;
						run = false;
						send_btn.setText("发送");
						send_btn.setEnabled(StringUtils
								.isMobiPhoneNum(phone_et.getText().toString()));

					} else {
						send_btn.setText(countdown + "秒");
						send_btn.setEnabled(false);
						if (countdown > 60) {
							run = false;
							send_btn.setText("发送");
							send_btn.setEnabled(StringUtils
									.isMobiPhoneNum(phone_et.getText()
											.toString()));
						}
					}
					break;
				// Forces a fresh countdown: resetting to 61 lets startCountDown pass its guard,
				// and the new thread replaces countDownThread so the old loop exits.
				case 2:
					countdown = 61;
					run = false;
					startCountDown();
					break;
				// Registration succeeded. The returned UserInfo takes the phone captured when the
				// code was requested and login type 0, and is stored before toMainActivity, which
				// reads uid and loginKey from storage.
				case 1008:
					setUnloading();
					UserInfo obj = (UserInfo) msg.obj;
					obj.setPhone(userInfo.getPhone());
					obj.setLoginType(0);
					UserinfoShareprefence.saveUserInfoInt(RegistActivity.this, "loginType", 0);
					UserinfoShareprefence.saveUserInfoLoginRegister(RegistActivity.this, obj);
					toMainActivity();
					break;
				// The code was sent, so the send button switches to a countdown.
				case 1004:
					setUnloading();
					startCountDown();
					break;
				// Every failure arrives here with the server error code in arg1. Code 77 offers to
				// go to login, 120 hands the error text to parseForbidInfo, and any other code
				// shows the text as a toast.
				case 100000: 
					setUnloading();
					if (msg.arg1 == 77) {
						if(commDialog==null){
							commDialog = new CommDialog(RegistActivity.this);	
						}					
						commDialog.showDialogComm(finishOnClickListener, "该手机号码已被注册，请前往登录", null, "取消","去登陆", null);
					}else if(msg.arg1 == 120){
						parseForbidInfo(String.valueOf(msg.obj));
					} else {
						DollApplication.getInstance().showToast(String.valueOf(msg.obj));
					}
					break;
				default:
					break;
				}
			}

		};
	}

	/**
	 * Builds a ForbidInfo from the JSON error text and returns it to the caller with result code
	 * 1304, type 7 and a dialog flag, then finishes. If the text is not valid JSON the exception
	 * is swallowed and the result is sent without forbidInfo.
	 */
	private void parseForbidInfo(String info){
		ForbidInfo forbidInfo = null;
		try {
			JSONObject jsonObject = new JSONObject(info);
			forbidInfo = new ForbidInfo();
			forbidInfo.parseInfo(jsonObject);
		}catch (Exception e){

		}
		Intent intent = new Intent();
		if (forbidInfo != null)
			intent.putExtra("forbidInfo", forbidInfo);
		intent.putExtra("dialog", true);
		intent.putExtra("type", 7);
		setResult(1304, intent);
		finish();
	}

	/**
	 * Uploads the stored device token for the saved uid when one exists. It then passes the reward
	 * amounts and any red package captured in handleResult to MainActivity, starts the app
	 * service, and clears the other activities before finishing.
	 */
	private void toMainActivity(){
		String deviceToken = AppConfigSharedPreferences.getAppInfoString(DollApplication.getInstance(), "device_token", "");
		if (!StringUtils.isBlank(deviceToken)) {
			new UploadDeviceToken().request(UserinfoShareprefence.getUserInfoLong(RegistActivity.this, "uid", 0L), deviceToken,
					UserinfoShareprefence.getUserInfoString(RegistActivity.this, "loginKey", ""));
		}
		Intent intent = new Intent(RegistActivity.this, MainActivity.class);
		intent.putExtra("regReward", regReward);
		intent.putExtra("inviteReward", inviteReward);
		if (redPackageInfo != null)
			intent.putExtra("redPackageInfo", redPackageInfo);
		startActivity(intent);
		//注册、登录成功后开启服务
		DollApplication.getInstance().startService();
		CommTool.clearActivity();
		finish();
	}

	@Override
	public void findWidget() {
		super.findWidget();
		findTitleView();
		phone_et = (MyEditText) findViewById(R.id.phone_et);
		vertify_code_et = (MyEditText) findViewById(R.id.vertify_code_et);
		send_btn = (Button) findViewById(R.id.send_btn);
		password_et = (MyEditText) findViewById(R.id.password_et);
		regist_btn = (Button) findViewById(R.id.regist_btn);
		login_agree_tv = (TextView) findViewById(R.id.agreement_tv);
		checkBox = (AppCompatCheckBox) findViewById(R.id.protocol_cb);
		// Persists the agreement checkbox as user_privacy, 1 when checked and 0 when not.
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
				if (!isChecked) {
					AppCnfConfigSharedPreferences.setAppCnfInt(RegistActivity.this, "user_privacy", 0);
				} else {
					AppCnfConfigSharedPreferences.setAppCnfInt(RegistActivity.this, "user_privacy", 1);
				}
			}
		});
	}

	@Override
	public void initWidget() {
		super.initWidget();
		title_text_tv.setText(R.string.regist);
		login_agree_tv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		login_agree_tv.getPaint().setAntiAlias(true);
		regist_btn.setOnClickListener(this);
		left_img.setOnClickListener(this);
		login_agree_tv.setOnClickListener(this);
		send_btn.setOnClickListener(this);
		// Each field's watcher shows that field's drawable, hides the drawable of the other field
		// it names, and re-evaluates the register button.
		phone_et.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
										  int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				phone_et.setEditTextDrawable();
				vertify_code_et.setEditTextDrawableGone();
				setButtonEnable();
				// The button ends with "发送" only when no countdown is running (it reads "N秒"
				// during one), so the phone number decides its state only then. For example,
				// typing during "45秒" leaves it disabled.
				if (send_btn.getText().toString().endsWith("发送"))
					send_btn.setEnabled(StringUtils.isMobiPhoneNum(phone_et
							.getText().toString()));
			}
		});
		phone_et.setOnFocusChangeListener(focusChangeListener1);
		vertify_code_et.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				phone_et.setEditTextDrawableGone();
				vertify_code_et.setEditTextDrawable();
				setButtonEnable();
			}
		});
		vertify_code_et.setOnFocusChangeListener(focusChangeListener3);
		password_et.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
										  int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				password_et.setEditTextDrawable();
				vertify_code_et.setEditTextDrawableGone();
				setButtonEnable();
			}
		});
		password_et.setOnFocusChangeListener(focusChangeListener);
		regist_btn.setOnClickListener(this);
		setButtonEnable();
	}
	/**
	 * The three focus listeners show a field's drawable while it has focus and hide it when focus
	 * leaves.
	 */
	public View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener(){

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (!password_et.hasFocus()) {
				password_et.setEditTextDrawableGone();
			} else {
				password_et.setEditTextDrawable();
			}
		}
	};
	public View.OnFocusChangeListener focusChangeListener1 = new View.OnFocusChangeListener(){
		
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (!phone_et.hasFocus()) {
				phone_et.setEditTextDrawableGone();
			} else {
				phone_et.setEditTextDrawable();
			}
		}
	};
	public View.OnFocusChangeListener focusChangeListener3 = new View.OnFocusChangeListener(){
		
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (!vertify_code_et.hasFocus()) {
				vertify_code_et.setEditTextDrawableGone();
			} else {
				vertify_code_et.setEditTextDrawable();
			}
		}
	};
	/**
	 * Rejects any space first, then requires 6 to 12 characters after trimming. For example,
	 * "abc12" fails with 5 characters and "abc 123" fails on the space; each failure shows its own
	 * toast and returns false.
	 */
	public boolean passwordValid() {
		if (password_et.getText().toString().contains(" ")) {
			DollApplication.getInstance().showToast("密码不能包含空格");
			return false;
		}
		if (password_et.getText().toString().trim().length() < 6 
				|| password_et.getText().toString().trim().length() > 12) {
			DollApplication.getInstance().showToast("请输入6-12位密码");
			return false;
		}
		return true;
	}
	
	/**
	 * Enables registration only when phone, password and code are all non-blank; format checks
	 * wait until the register tap.
	 */
	private void setButtonEnable() {
		if (StringUtils.isBlank(phone_et.getText().toString())
				|| StringUtils.isBlank(password_et.getText().toString()) 
				|| StringUtils.isBlank(vertify_code_et.getText().toString())) {
			regist_btn.setEnabled(false);
		} else {
			regist_btn.setEnabled(true);
		}
	}

	/**
	 * Copies the request outcome into a Message for the handler so the UI work runs in
	 * handleMessage. For a successful registration (1008), the reward counts from arg2 and arg3
	 * and a RedPackageInfo callback are stored in fields before posting, because toMainActivity
	 * reads them after the handler runs.
	 */
	@Override
	public void handleResult(Object result, Object callback, Object callback2, Object callback3, int what, int arg1, int arg2, int arg3) {
		super.handleResult(result, callback, callback2, callback3, what, arg1, arg2, arg3);
		Message msg = new Message();
		msg.obj = result;
		msg.what = what;
		msg.arg1 = arg1;
		msg.arg2 = arg2;
		if (callback != null) {
			msg.getData().putSerializable(CALLBACK_DATA1, (Serializable) callback);
		}
		if (callback2 != null) {
			msg.getData().putSerializable(CALLBACK_DATA2, (Serializable) callback2);
		}
		if (what == 1008) {
			regReward = arg2;
			inviteReward = arg3;
			if (callback != null && callback instanceof RedPackageInfo) {
				redPackageInfo = (RedPackageInfo) callback;
			}
		}
		msg.getData().putSerializable(CALLBACK_DATA_INT, arg3);
		handler.sendMessage(msg);
	}

	/**
	 * Turns any request failure into message 100000, carrying the error text as obj, the error
	 * code as arg1 and the error type as arg2.
	 */
	@Override
	public void handleErrorInfo(String errorInfo, String errorMsg, int errorCode, int errorType, int arg1, int arg2) {
		super.handleErrorInfo(errorInfo, errorMsg, errorCode, errorType, arg1, arg2);
		Message msg = new Message();
		msg.obj = errorInfo;
		msg.what = 100000;
		msg.arg1 = errorCode;
		msg.arg2 = errorType;
		if (errorMsg != null) {
			msg.getData().putSerializable(CALLBACK_DATA1, errorMsg);
		}
		handler.sendMessage(msg);
	}

	/**
	 * Skips while a request is loading; the handler calls setUnloading on success (1004) and on
	 * error (100000). The phone is parsed into userInfo here, and register later sends this stored
	 * number rather than the current field text.
	 */
	public void getVertifyCode() {
		if (loading)
			return;
		setLoading(R.string.loading_data, null);
		// Long.parseLong throws on non-digit text; the listeners in this class enable the send
		// button only when isMobiPhoneNum accepts the field.
		userInfo.setPhone(Long.parseLong(phone_et.getText().toString().trim()));
		AppCnf appCnf = AppCnfConfigSharedPreferences.getAppCnf(DollApplication.getInstance());
		AccountRequest request = new AccountRequest(
				DollApplication.getInstance(), RegistActivity.this,
				appCnf.getHttpApi() + IHttpUrl.PHONE_URL, 1004);
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("checkCodeType", 1);
		map.put("number", phone_et.getText().toString().trim());
		map.put("imei", CommTool.getImei(RegistActivity.this));
		map.put("code", 86);
		request.requestActions(map, 0, null);
	}

	@Override
	public void onClick(View view) {
		Intent intent;
		switch (view.getId()) {
		case R.id.left_img:
			finish();
			break;
		case R.id.send_btn: {
			getVertifyCode();
		}
			break;
		case R.id.agreement_tv: {
			intent = new Intent(this, GeneralWebViewActivity.class);
			intent.putExtra("name", "用户协议与隐私政策");
			AppCnf appCnf = AppCnfConfigSharedPreferences.getAppCnf(DollApplication.getInstance());
			intent.putExtra("url", appCnf.getHtmlUrl() + IHttpUrl.HTML_URL
					+ IHttpUrl.protocol);
			startActivity(intent);
		}
			break;
			
		// Checks run in order: phone format, numeric code, then password, and the first failure
		// toasts and stops. The keyboard closes once these pass, even if the agreement check then
		// blocks registration.
		case R.id.regist_btn:
		if (!StringUtils.isMobiPhoneNum(phone_et.getText().toString().trim())) {
			DollApplication.getInstance().showToast("请输入正确的手机号");
			return;
		}else if(!StringUtils.isNumeric(vertify_code_et.getText().toString().trim())){
			DollApplication.getInstance().showToast("请输入正确格式的验证码");
			return;
		}else if(!passwordValid()){
			return;
		}
		CommTool.closeKeyBord(RegistActivity.this, phone_et);
		if (!checkBox.isChecked()) {
			DollApplication.getInstance().showToast("登录需要您仔细阅读，并勾选同意我们的用户相关协议");
			return;
		}
		register();
		break;
			
		}
	}
 
	/**
	 * Sends the phone stored by getVertifyCode, country code 86, the code as an Integer, the
	 * trimmed password, os type 0 and the channel. The request is tagged 1008 so handleResult
	 * routes success to the save-and-open step.
	 */
	public void register() {
		if (loading)
			return;
		setLoading(R.string.loading_data, null);
		AppCnf appCnf = AppCnfConfigSharedPreferences.getAppCnf(DollApplication.getInstance());
		AccountRequest request = new AccountRequest(
				getApplicationContext(), RegistActivity.this,
				appCnf.getHttpApi() + IHttpUrl.REGIST_URL, 1008);
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("number", userInfo.getPhone());
		map.put("code", 86);
		// Integer.valueOf throws NumberFormatException for digit strings outside the int range,
		// such as eleven nines.
		map.put("checkCode",
				Integer.valueOf(vertify_code_et.getText().toString().trim()));
		map.put("pwd", password_et.getText().toString().trim());
		map.put("osType", 0);
		map.put("channel", CommTool.getChannel(this));
		request.requestActions(map, 0, userInfo);
	}
}
