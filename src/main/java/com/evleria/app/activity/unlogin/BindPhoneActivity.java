/*
 * Runs the phone-binding form: the user enters a number, requests a code, sees a countdown on the
 * send button and submits the code. Requests go through AccountRequest, and every result or error
 * is turned into a Message for the handler, which works on the UI thread. The handler and a
 * background countdown thread share countdown, run and countDownThread. The value 61 in countdown
 * means no countdown is running. A 1010 result saves the phone from userInfo and closes the
 * screen, while onBackPressed is empty, so the system back key does nothing here.
 */
package com.evleria.app.activity.unlogin;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evleria.app.R;
import com.evleria.app.activity.base.BaseStatusActivity;
import com.evleria.app.app.DollApplication;
import com.evleria.app.bean.AppCnf;
import com.evleria.app.bean.UserInfo;
import com.evleria.app.db.AppCnfConfigSharedPreferences;
import com.evleria.app.db.UserinfoShareprefence;
import com.evleria.app.requestengine.entity.AccountRequest;
import com.evleria.app.requestengine.factory.IHttpUrl;
import com.evleria.app.utils.CommTool;
import com.evleria.app.utils.StringUtils;
import com.evleria.app.widget.MyEditText;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Description:绑定手机号Activity
 */
public class BindPhoneActivity extends BaseStatusActivity implements
		View.OnClickListener {

	
	private Intent intent;
	public MyEditText phone_et, vertify_code_et;
	public ImageButton imageButton;
	public Button send_btn,next_btn;
	private TextView tip_tv;
	private boolean isShow;
	/**
	 * Holds the phone number parsed from the field at code request or bind time; the 1010 branch
	 * saves it and changePassword sends it.
	 */
	private UserInfo userInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_phone_main);
		userInfo = new UserInfo();
        findWidget();
        initWidget();
        initHandler();
        CommTool.openKeyBord(BindPhoneActivity.this,phone_et);
	}

	/**
	 * 61 means idle. The first tick shows 60, and the button is released after the tick that
	 * reaches 0.
	 */
	int countdown = 61;// 倒计时60秒

	/**
	 * volatile because the main thread writes run and countDownThread while the counting thread
	 * reads them.
	 */
	private volatile boolean run = false;// 线程控制
	private volatile Thread countDownThread;
	
	/**
	 * 开始倒计时
	 */
	public void startCountDown() {
		// Any value other than 61 means a countdown is running, so a second call is ignored
		// instead of starting another thread.
		if (countdown != 61) {
			return;
		}
		run = true;
		countDownThread = new Thread() {
			@Override
			public void run() {
				super.run();
				// Each second the counter drops by one and message 1 is posted. The loop ends once
				// the handler clears run at 0, after a reset or once the screen is finishing, or
				// once a newer countdown has started.
				while (run && countDownThread == this) {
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
				if (BindPhoneActivity.this.isFinishing()) {
					run = false;
					return;
				}
				switch (msg.what) {
				// 倒计时的效果
				case 1:
					// After the 61st tick the counter is 0, so it resets to 61, stops the loop and
					// enables "发送" again only if the field holds a valid mobile number.
					if (countdown <= 0) {
						countdown = 61;
						run = false;
						send_btn.setText("发送");
						send_btn.setEnabled(StringUtils.isMobiPhoneNum(phone_et
								.getText().toString()));
					} else {
						send_btn.setText(countdown+"秒");
						send_btn.setEnabled(false);
						// A tick that sees the counter above 60, which happens right after a reset
						// to 61, stops the loop and restores the idle label.
						if (countdown > 60 ) {
							run = false;
							send_btn.setText("发送");
							send_btn.setEnabled(StringUtils.isMobiPhoneNum(phone_et
									.getText().toString()));
						}
					} 
					break;
				case 2:
					// The reset to 61 lets startCountDown pass its guard. The old thread stops
					// because countDownThread now points to the new one.
					countdown = 61;// 倒计时60秒
					run = false;
					startCountDown();
					break;
				// The countdown starts only once the server has accepted the code request, not
				// when the button is tapped.
				case 1004:
					setUnloading();
					startCountDown();// 开始秒数倒计时
					break;
				case 1010:
					setUnloading();
					DollApplication.getInstance().showToast("验证成功");
					// The phone saved here is the one stored in userInfo by the last code or bind
					// request, not the current text of the field.
					UserinfoShareprefence.saveUserInfoLong(BindPhoneActivity.this, "phone", userInfo.getPhone());
					finish();
					break;
				// Errors only dismiss the dialog and toast the message; a failed code request
				// never starts the countdown.
				case 100000:
					setUnloading();
					DollApplication.getInstance().showToast(String.valueOf(msg.obj));
					break;
				default:
					break;
				}
			}
		};
	}

	@Override
	public void findWidget() {
		super.findWidget();
        findTitleView();
		phone_et = (MyEditText) findViewById(R.id.phone_et);
		vertify_code_et = (MyEditText) findViewById(R.id.vertify_code_et);
		send_btn = (Button) findViewById(R.id.send_btn);
		next_btn = (Button) findViewById(R.id.next_btn);
		tip_tv = (TextView) findViewById(R.id.tip_tv);
		imageButton = ((ImageButton) findViewById(R.id.left_img));
		imageButton.setVisibility(View.GONE);

	}

	@Override
	public void initWidget() {
		super.initWidget();
		title_text_tv.setText(R.string.check_phone);
		next_btn.setOnClickListener(this);
		left_img.setOnClickListener(this);
		send_btn.setOnClickListener(this);
		phone_et.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {
				phone_et.setEditTextDrawable();
				vertify_code_et.setEditTextDrawableGone();
				setButtonEnable();
				// While counting, the label shows seconds instead of "发送", so typing cannot enable
				// the button early.
				if(send_btn.getText().toString().endsWith("发送")){
					send_btn.setEnabled(StringUtils.isMobiPhoneNum(phone_et.getText().toString()));
				}
			}
		});
		phone_et.setOnFocusChangeListener(focusChangeListener1);

		vertify_code_et.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {
				phone_et.setEditTextDrawableGone();
				vertify_code_et.setEditTextDrawable();
				setButtonEnable();
			}
		});
		vertify_code_et.setOnFocusChangeListener(focusChangeListener3);
		setButtonEnable();
	}

	/**
	 * 控制下一步按钮点击否
	 */
	private void setButtonEnable() {
		// Only checks that both fields are non-blank; the number and code format are not checked
		// here.
		if (!StringUtils.isBlank(phone_et.getText().toString())
				&& !StringUtils.isBlank(vertify_code_et.getText().toString())) {
			next_btn.setEnabled(true);
		} else {
			next_btn.setEnabled(false);
		}
	}

	public View.OnFocusChangeListener focusChangeListener1 = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// Checks the field's own focus rather than the hasFocus argument, with the same
			// outcome.
			if (!phone_et.hasFocus()) {
				phone_et.setEditTextDrawableGone();
			} else {
				phone_et.setEditTextDrawable();
			}

		}
	};

	public View.OnFocusChangeListener focusChangeListener3 = new View.OnFocusChangeListener() {
		public void onFocusChange(View v, boolean hasFocus) {
			if (!vertify_code_et.hasFocus()) {
				vertify_code_et.setEditTextDrawableGone();
			} else {
				vertify_code_et.setEditTextDrawable();
			}

		}
	};

	@Override
	public void handleResult(Object object, Object object2, Object object3,
			Object object4, int action, int arg1, int arg2, int arg3) {
		super.handleResult(object, object2, object3, object4, action, arg1,
				arg2, arg3);
		Message msg = new Message();
		msg.obj = object;
		msg.what = action;
		msg.arg1 = arg1;
		msg.arg2 = arg2;
		// Extra result objects go into the Bundle only when present; arg1 is always stored under
		// CALLBACK_DATA_INT.
		if (object2 != null) {
			msg.getData().putSerializable(CALLBACK_DATA1, (Serializable) object2);
		}
		if (object3 != null) {
			msg.getData().putSerializable(CALLBACK_DATA2, (Serializable) object3);
		}
		msg.getData().putSerializable(CALLBACK_DATA_INT, arg1);
		handler.sendMessage(msg);

	}

	@Override
	public void handleErrorInfo(String error_msg, String arg1, int error_code,
			int action, int arg2, int arg3) {
		super.handleErrorInfo(error_msg, arg1, error_code, action, arg2, arg3);
		Message msg = new Message();
		msg.obj = error_msg;
		msg.what = 100000;
		msg.arg1 = error_code;
		msg.arg2 = action;
		if (arg1 != null) {
			msg.getData().putSerializable(CALLBACK_DATA1, arg1);
		}
		handler.sendMessage(msg);
	}

	/**
	 * 获取手机验证码
	 */
	public void getVertifyCode() {
		// Ignores taps while a request is already pending, so only one request is sent at a time.
		if (loading) {
			return;
		}
		setLoading(R.string.loading_data, null);
		// onClick has already passed isMobiPhoneNum before this call, so the number is stored here
		// for the later 1010 save.
		userInfo.setPhone(Long.parseLong(phone_et.getText().toString().trim()));
		AppCnf appCnf = AppCnfConfigSharedPreferences.getAppCnf(DollApplication.getInstance());
		AccountRequest request = new AccountRequest(DollApplication.getInstance(), this, appCnf.getHttpApi()
				+ IHttpUrl.PHONE_URL, 1004);
		HashMap<String, Object> maps = new HashMap<String, Object>();
		maps.put("checkCodeType", 2);
		maps.put("number", phone_et.getText().toString().trim());
		maps.put("imei", CommTool.getImei(this));
		maps.put("code", 86);
		request.requestActions(maps, 0, null);
	}
	
	/**
	 * 手机绑定
	 */
	public void phoneBind() {
		if (loading) {
			return;
		}
		setLoading(R.string.loading_data, null);
		AppCnf appCnf = AppCnfConfigSharedPreferences.getAppCnf(DollApplication.getInstance());
		AccountRequest request = new AccountRequest(DollApplication.getInstance(), this, appCnf.getHttpApi()
				+ IHttpUrl.BIND_PHONE_USER_RECORD_URL, 1010);
		HashMap<String, Object> maps = new HashMap<String, Object>();
		// Falls back to 0 and "" when no uid or loginKey has been saved.
		maps.put("uid",
				UserinfoShareprefence.getUserInfoLong(DollApplication.getInstance(), "uid", 0L));
		maps.put("loginKey",
				UserinfoShareprefence.getUserInfoString(DollApplication.getInstance(), "loginKey", ""));
		String number = phone_et.getText().toString().trim();
		// A non-numeric entry keeps the phone from the earlier code request in userInfo, but the
		// raw text is still sent as number.
		if (StringUtils.isNumeric(number)) {
			userInfo.setPhone(Long.parseLong(number));
		}
		maps.put("number", number);
		maps.put("checkCode", vertify_code_et.getText()
				.toString().trim());
		request.requestActions(maps, 0, null);
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.send_btn:
			if (!StringUtils.isMobiPhoneNum(phone_et.getText().toString()
					.trim())) {
				DollApplication.getInstance().showToast("请输入正确的手机号");
				return;
			}
			getVertifyCode();
			break;
		// No format check here. The next button is enabled only when both fields are non-blank.
		case R.id.next_btn:
			phoneBind();
			break;
		case R.id.left_img:
			finish();
			break;

		// Both the number and the code format are checked before changePassword sends anything.
		case R.id.regist_btn:
			if (!StringUtils.isMobiPhoneNum(phone_et.getText().toString()
					.trim())) {
				DollApplication.getInstance().showToast("请输入正确的手机号");
				return;
			} else if (!StringUtils.isNumeric(vertify_code_et.getText()
					.toString().trim())) {
				DollApplication.getInstance().showToast("请输入正确格式的验证码");
				return;
			}
			changePassword();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 校验验证码并绑定手机号
	 */
	public void changePassword() {
		if (loading) {
			return;
		}
		setLoading(R.string.loading_data, null);
		AppCnf appCnf = AppCnfConfigSharedPreferences.getAppCnf(DollApplication.getInstance());
		AccountRequest request = new AccountRequest(getApplicationContext(), this, appCnf.getHttpApi()
				+ IHttpUrl.BIND_PHONE_URL, 1010);

		HashMap<String, Object> maps = new HashMap<String, Object>();
		// Sends the number kept in userInfo, not the field text, together with the code as an
		// Integer and userInfo as the request object.
		maps.put("number", userInfo.getPhone());
		maps.put("code", 86);
		maps.put("uid", getMyUid());
		maps.put("loginKey", getLoginKey());
		maps.put("checkCode", Integer.valueOf(vertify_code_et.getText().toString().trim()));
		request.requestActions(maps, 0, userInfo);
	}

	/**
	 * Left empty, so the system back key never closes this screen.
	 */
	@Override
	public void onBackPressed() {

	}
}
