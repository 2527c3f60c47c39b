/*
 * Verifies a phone number and binds it to the stored account before the user applies to ship or
 * claim an item. The send button asks for a code with request type 1004. When that succeeds, the
 * handler starts a countdown: a background thread lowers i and posts message 1, and only the
 * handler changes the send button. The next button sends a bind request with type 1010. When it
 * succeeds, the handler saves the phone, opens a screen chosen from the passed DollInfo and
 * finishes. Network callbacks arrive in handleResult and handleErrorInfo, which turn them into
 * Messages so that all UI work runs in the handler.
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
import android.widget.TextView;

import com.evleria.app.R;
import com.evleria.app.activity.base.BaseStatusActivity;
import com.evleria.app.activity.dollpage.ApplyShippedActivity;
import com.evleria.app.activity.dollpage.DollCardActivity;
import com.evleria.app.activity.dollpage.DollRechargeActivity;
import com.evleria.app.activity.dollpage.PeopleCheckActivity;
import com.evleria.app.app.DollApplication;
import com.evleria.app.bean.AppCnf;
import com.evleria.app.bean.DollInfo;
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
 * 手机号绑定
 */
public class CheckPhoneActivity extends BaseStatusActivity implements View.OnClickListener {
    public MyEditText phone_et;
    public MyEditText vertify_code_et;
    public Button next_btn;
    public Button send_btn;
    /**
     * Countdown counter, where 61 means idle. startCountDown only proceeds at 61, and the thread
     * lowers it to 60 before the first display. The handler resets it to 61 when it reaches 0 or
     * on message 2. Both the reset and the decrement hold the activity's monitor.
     */
    volatile int i = 61;// 倒计时时间
    /**
     * Loop flag of the countdown thread; the handler clears it to stop counting and when the
     * activity is finishing.
     */
    private volatile boolean run = false;
    /**
     * The newest countdown thread; a thread that finds a different value here exits, so a restart
     * never leaves two threads lowering i.
     */
    private volatile Thread countDownThread;
    /**
     * Item passed by the caller, possibly null; it picks the tip text and the screen opened after
     * a successful bind.
     */
    private DollInfo defaultdoll;
    /**
     * Read from the isShow extra with a default of false; when true, the tip shows the shipping
     * wording even without an item.
     */
    private boolean isShow;
    /**
     * Holds only the phone number parsed for the last code or bind request; case 1010 saves it and
     * changePassword sends it.
     */
    private UserInfo userInfo;
    private TextView tip_tv;
    /**
     * Target chosen in case 1010; it stays null when a non-null item matches no branch, and then
     * no screen opens.
     */
    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone);
        userInfo = new UserInfo();
        defaultdoll = (DollInfo) getIntent().getSerializableExtra("defaultdoll");
        isShow = getIntent().getBooleanExtra("isShow", false);
        findWidget();
        initWidget();
        // The handler must exist before a request callback or countdown tick posts to it.
        initHandler();
        CommTool.openKeyBord(CheckPhoneActivity.this, phone_et);
    }
    /**
     * 开始倒数计时
     */
    public void startCountDown() {
        if (i != 61) {
            //防止短时间内同时倒计时
            return;
        }
        run = true;
        // The thread only decrements and posts message 1; all view changes happen in the handler.
        // It stops when the handler clears run or a newer countdown has started.
        countDownThread = new Thread() {
            @Override
            public void run() {
                super.run();
                while (run) {
                    synchronized (CheckPhoneActivity.this) {
                        // Checks again under the lock, because during the sleep the handler may
                        // have reset i and cleared run, or a restart may have replaced
                        // countDownThread; a stale thread stops here instead of lowering the new
                        // countdown.
                        if (!run || countDownThread != this) {
                            break;
                        }
                        i--;
                    }
                    // Posted outside the lock, and the handler reads i only when it runs; on the
                    // first tick i goes from 61 to 60 and the button shows 60秒.
                    handler.sendEmptyMessage(1);
                    try {
                        // Sets the one-second pace, so sixty ticks take i from 60 down to 0.
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

            }


        };
        countDownThread.start();

    }

    public void initHandler() {
        super.initHandler();
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Once finishing, stops the countdown thread and drops every message, including
                // late network callbacks.
                if (isFinishing()) {
                    run = false;
                    return;
                }
                switch (msg.what) {
                    case 1:
                        // i reaches 0 on the 61st tick; resetting it to 61 lets startCountDown run
                        // again, and send is re-enabled only if the field still holds a valid
                        // mobile number.
                        if (i <= 0) {
                            synchronized (CheckPhoneActivity.this) {
                                i = 61;
                                run = false;
                            }
                            send_btn.setText("发送");
                            send_btn.setEnabled(StringUtils.isMobiPhoneNum(phone_et.getText().toString()));
                            return;
                        }
                        send_btn.setText(i + "秒");
                        send_btn.setEnabled(false);
                        // An i still at 61 means a reset happened before the next tick, so the
                        // idle label is restored instead of showing 61秒.
                        if (i > 60) {
                            run = false;
                            send_btn.setText("发送");
                            send_btn.setEnabled(StringUtils.isMobiPhoneNum(phone_et.getText().toString()));

                        }
                        break;
                    // Resets under the lock so that startCountDown's i==61 check passes; the
                    // replaced countDownThread makes any older thread exit.
                    case 2:
                        //重发倒计时
                        synchronized (CheckPhoneActivity.this) {
                            i = 61;
                            run = false;
                        }
                        startCountDown();
                        break;
                    // The code request succeeded, and the countdown starts only now, so after a
                    // failed request the send button stays usable.
                    case 1004:
                        setUnloading();
                        // 获取验证码
                        startCountDown();
                        break;
                    case 1010:
                        setUnloading();
                        DollApplication.getInstance().showToast("验证成功");
                        // The saved phone is the number stored by the last code or bind request.
                        UserinfoShareprefence.saveUserInfoLong(CheckPhoneActivity.this, "phone", userInfo.getPhone());
                        // 按商品类型跳转到对应页面
                        if (defaultdoll != null) {
                            // A goodsType of 0 is checked before specType, so such an item goes to
                            // the shipping screen. Otherwise specType 2 or 3 opens recharge, 4
                            // opens the card screen and 5 opens PeopleCheck. For example,
                            // goodsType 1 with specType 1 leaves intent null.
                            if (defaultdoll.getGoodsType() == 0) {
                                intent = new Intent(
                                        CheckPhoneActivity.this,
                                        ApplyShippedActivity.class);
                                intent.putExtra("defaultdoll", defaultdoll);
                            }else if (defaultdoll.getSpecType() == 2 || defaultdoll.getSpecType() == 3) {
                                intent = new Intent(
                                        CheckPhoneActivity.this,
                                        DollRechargeActivity.class);
                                intent.putExtra("defaultdoll", defaultdoll);
                            }else if (defaultdoll.getSpecType() == 4) {
                                intent = new Intent(
                                        CheckPhoneActivity.this,
                                        DollCardActivity.class);
                                intent.putExtra("defaultdoll", defaultdoll);
                            } else if (defaultdoll.getSpecType() == 5) {
                                intent = new Intent(
                                        CheckPhoneActivity.this,
                                        PeopleCheckActivity.class);
                                intent.putExtra("defaultdoll", defaultdoll);
                            }
                        } else {
                            // Without an item, the shipping screen opens with no extra.
                            intent = new Intent(
                                    CheckPhoneActivity.this,
                                    ApplyShippedActivity.class);
                        }
                        if (intent != null) {
                            startActivityForResult(intent, 100);
                        }
                        // Runs whether or not a target was found, so a successful bind always
                        // closes this screen.
                        finish();
                        break;
                    // Error path from handleErrorInfo: msg.obj holds the error text shown in the
                    // toast, and the loading state is cleared.
                    case 100000:
                        setUnloading();
                        DollApplication.getInstance().showToast(
                                String.valueOf(msg.obj));
                        break;
                }
            }

        };
    }

    /**
     * 初始化控件
     */
    public void findWidget() {
        super.findWidget();
        // Must run before initWidget, which uses the title views and the fields assigned here.
        findTitleView();
        phone_et = (MyEditText) findViewById(R.id.phone_et);
        vertify_code_et = (MyEditText) findViewById(R.id.vertify_code_et);
        send_btn = (Button) findViewById(R.id.send_btn);
        next_btn = (Button) findViewById(R.id.next_btn);
        tip_tv = (TextView) findViewById(R.id.tip_tv);
    }

    /**
     * 初始化控件资源
     */
    public void initWidget() {
        super.initWidget();
        title_text_tv.setText(R.string.check_phone);
        next_btn.setOnClickListener(this);
        left_img.setOnClickListener(this);
        send_btn.setOnClickListener(this);
        // The tip appears only when the caller passed isShow or an item.
        tip_tv.setVisibility(isShow || defaultdoll != null ? View.VISIBLE : View.GONE);
        phone_et.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                phone_et.setEditTextDrawable();
                vertify_code_et.setEditTextDrawableGone();
                setButtonEnable();
                // During the countdown the label reads N秒, so editing the number cannot re-enable
                // send until the countdown ends.
                if (send_btn.getText().toString().endsWith("发送")) {
                    send_btn.setEnabled(StringUtils.isMobiPhoneNum(phone_et.getText().toString()));
                }
            }
        });
        phone_et.setOnFocusChangeListener(focusChangeListener1);
        vertify_code_et.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                phone_et.setEditTextDrawableGone();
                vertify_code_et.setEditTextDrawable();
                setButtonEnable();
            }
        });
        vertify_code_et.setOnFocusChangeListener(focusChangeListener3);
        // Sets the initial state: next stays disabled until both fields are non-blank.
        setButtonEnable();
        if ((defaultdoll != null && defaultdoll.getGoodsType() == 0) || isShow) {
            tip_tv.setText("为方便发货后通知您，申请发货前请先手机验证");
        } else {
            tip_tv.setText("申请领取前请先进行手机验证");
        }
    }

    /**
     * Enables next when neither field is blank; no format check happens here, and phoneBind sends
     * whatever was typed.
     */
    private void setButtonEnable() {
        if (StringUtils.isBlank(phone_et.getText().toString())
                || StringUtils.isBlank(vertify_code_et.getText().toString())) {
            next_btn.setEnabled(false);
        } else {
            next_btn.setEnabled(true);
        }
    }

    /**
     * Turns the success callback into a Message so that the UI work runs in the handler. data2 and
     * data3 go into the Bundle only when non-null, and each must be Serializable or the cast
     * throws.
     */
    public void handleResult(Object data1, Object data2, Object data3,
                             Object data4, int requestType, int callbackInt, int extra1,
                             int extra2) {
        super.handleResult(data1, data2, data3, data4, requestType, callbackInt,
                extra1, extra2);
        Message message = new Message();
        message.obj = data1;
        // requestType is the type given to AccountRequest (1004 or 1010), so it selects
        // the handler case.
        message.what = requestType;
        message.arg1 = callbackInt;
        message.arg2 = extra1;
        if (data2 != null) {
            message.getData().putSerializable(CALLBACK_DATA1,
                    (Serializable) data2);
        }
        if (data3 != null) {
            message.getData().putSerializable(CALLBACK_DATA2,
                    (Serializable) data3);
        }
        // extra2 is stored even when the other data is null.
        message.getData().putSerializable(CALLBACK_DATA_INT, extra2);
        handler.sendMessage(message);
    }

    /**
     * A failure of any request becomes message 100000, with the error code in arg1 and the
     * original request type in arg2.
     */
    public void handleErrorInfo(String error_msg, String errorData,
                                int error_code, int requestType, int extra1, int extra2) {
        super.handleErrorInfo(error_msg, errorData, error_code, requestType,
                extra1, extra2);
        Message message = new Message();
        message.obj = error_msg;
        message.what = 100000;
        message.arg1 = error_code;
        message.arg2 = requestType;
        if (errorData != null) {
            message.getData().putSerializable(CALLBACK_DATA1, errorData);
        }
        handler.sendMessage(message);
    }

    /**
     * 获取验证码
     */
    public void getVertifyCode() {
        // Returns while loading is set, so repeated taps during a pending request send nothing.
        if (loading) {
            return;
        }
        setLoading(R.string.loading_data, null);
        // Stored for later use: case 1010 saves this value and changePassword sends it.
        userInfo.setPhone(Long.parseLong(phone_et.getText().toString().trim()));
        AppCnf appcnf = AppCnfConfigSharedPreferences
                .getAppCnf(DollApplication.getInstance());
        AccountRequest mr = new AccountRequest(
                DollApplication.getInstance(),
                this,
                appcnf.getHttpApi() + IHttpUrl.PHONE_URL,
                1004);
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("checkCodeType", 2);
        params.put("number", phone_et.getText().toString().trim());
        // The trimmed number is sent together with the device IMEI.
        params.put("imei", CommTool.getImei(this));
        params.put("code", 86);
        // The reply returns through handleResult or handleErrorInfo with type 1004.
        mr.requestActions(params, 0, null);
    }

    /**
     * 绑定手机
     */
    public void phoneBind() {
        if (loading) {
            return;
        }
        setLoading(R.string.loading_data, null);
        AppCnf appCnf = AppCnfConfigSharedPreferences
                .getAppCnf(DollApplication.getInstance());
        AccountRequest mr = new AccountRequest(DollApplication.getInstance(), this,
                appCnf.getHttpApi() + IHttpUrl.BIND_PHONE_URL, 1010);

        HashMap<String, Object> params = new HashMap<String, Object>();
        // Reads uid and loginKey from stored user info, with 0 and an empty string as defaults
        // when they are absent.
        params.put("uid", UserinfoShareprefence.getUserInfoLong(DollApplication.getInstance(), "uid", 0L));
        params.put("loginKey", UserinfoShareprefence.getUserInfoString(DollApplication.getInstance(), "loginKey", ""));
        String number = phone_et.getText().toString().trim();
        // userInfo keeps the number from the last code request when the typed text is not numeric,
        // while the raw text is still sent.
        if (StringUtils.isNumeric(number)) {
            userInfo.setPhone(Long.parseLong(number));
        }
        params.put("number", number);
        params.put("checkCode", vertify_code_et.getText().toString().trim());
        mr.requestActions(params, 0, null);
    }

    /**
     * Shows the phone field's drawable only while that field has focus; focusChangeListener3 does
     * the same for the code field.
     */
    public View.OnFocusChangeListener focusChangeListener1 = new View.OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (!phone_et.hasFocus()) {
                phone_et.setEditTextDrawableGone();
            } else {
                phone_et.setEditTextDrawable();
            }
        }

    };

    public View.OnFocusChangeListener focusChangeListener3 = new View.OnFocusChangeListener() {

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
     * 点击事件处理
     */
    public void onClick(View v) {
        switch (v.getId()) {
            // Requires a valid mobile number and a numeric code before calling changePassword;
            // otherwise a toast explains the problem.
            case R.id.regist_btn:
                if (!StringUtils.isMobiPhoneNum(phone_et.getText().toString()
                        .trim())) {
                    DollApplication.getInstance().showToast("请输入正确的手机号");
                    break;
                }
                if (!StringUtils.isNumeric(vertify_code_et.getText().toString()
                        .trim())) {
                    DollApplication.getInstance().showToast("请输入正确格式的验证码");
                    break;
                }
                changePassword();
                break;
            case R.id.left_img:
                finish();
                break;
            case R.id.send_btn:
                getVertifyCode();
                break;
            case R.id.next_btn:
                phoneBind();
                break;
            default:
                break;
        }
    }

    /**
     * Uses the same URL and type 1010 as phoneBind, so a success takes the same handler path,
     * including the redirect and finish.
     */
    public void changePassword() {
        if (loading) {
            return;
        }
        setLoading(R.string.loading_data, null);
        AppCnf appcnf = AppCnfConfigSharedPreferences
                .getAppCnf(DollApplication.getInstance());
        AccountRequest mr = new AccountRequest(
                getApplicationContext(),
                this,
                appcnf.getHttpApi() + IHttpUrl.BIND_PHONE_URL,
                1010);
        HashMap<String, Object> params = new HashMap<String, Object>();
        // This is the number from the last code or bind request, not the current field text.
        params.put("number", userInfo.getPhone());
        params.put("code", 86);
        params.put("uid", getMyUid());
        params.put("loginKey", getLoginKey());
        // Sent as an Integer, whereas phoneBind sends a string; the onClick path checks that the
        // text is numeric first.
        params.put("checkCode", Integer.valueOf(vertify_code_et.getText()
                .toString().trim()));
        // Unlike the other two requests, this one also passes userInfo to requestActions.
        mr.requestActions(params, 0, userInfo);
    }
}
