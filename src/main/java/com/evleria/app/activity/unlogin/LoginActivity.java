/*
 * Runs the password login screen: the two text fields, the agreement checkbox and the title-bar
 * buttons feed onClick, which either starts an account request or opens the verification,
 * register, reset-password or agreement screens. Request callbacks arrive through handleResult and
 * handleErrorInfo, which pack them into Messages for the handler built in initHandler. There,
 * requestType 1003 means success, and 100000 marks an error whose code selects between the
 * verification path, the forbidden-account broadcast and a plain toast. The handler must exist
 * before any request is sent, which onCreate ensures by calling initHandler after the widgets are
 * set up.
 */
package com.evleria.app.activity.unlogin;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.evleria.app.broadcast.BroadcastActionConfig;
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

import java.io.Serializable;
import java.util.HashMap;

import org.json.JSONObject;

public class LoginActivity extends BaseStatusActivity implements View.OnClickListener {
    /**
     * Holds trimmed account strings that failed with error 716 or 717, each mapped to "". A
     * non-null lookup in onClick sends that account to VertifyActivity instead of logging in
     * again. For example, after "abc" gets 717, the map is {"abc": ""} and the next tap opens the
     * verification page.
     */
    private HashMap<String, String> vertifyMap = new HashMap<>();
    private MyEditText account_et, password_et;
    private Button login_btn;

    private TextView forget_password_tv;
    private TextView login_agree_tv;
    private AppCompatCheckBox checkBox;

    private boolean introduce;
    private RedPackageInfo redPackageInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // The "introduce" flag is only passed on to RegistActivity and VertifyActivity.
        introduce = getIntent().getBooleanExtra("introduce", false);
        CommTool.addActivity(this);
        findWidget();
        initWidget();
        initHandler();
        CommTool.openKeyBord(this, account_et);
    }

    @Override
    public void findWidget() {
        super.findWidget();
        findTitleView();

        account_et = (MyEditText) findViewById(R.id.account_et);
        password_et = (MyEditText) findViewById(R.id.password_et);
        login_btn = (Button) findViewById(R.id.login_btn);
        forget_password_tv = (TextView) findViewById(R.id.forget_password_tv);
        login_agree_tv = (TextView) findViewById(R.id.agreement_tv);
        /**
         *  用户协议 - 选择框
         */
        checkBox = (AppCompatCheckBox) findViewById(R.id.protocol_cb);
        // Stores the agreement choice under "user_privacy" as 1 for checked and 0 for unchecked,
        // each time the box changes.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (!b) {
                    /**
                     * 勾选框为未选中，记录为未同意用户隐私协议
                     */
                    AppCnfConfigSharedPreferences.setAppCnfInt(LoginActivity.this, "user_privacy", 0);
                } else {
                    /**
                     * 勾选框为已选中，记录为已同意用户隐私协议
                     */
                    AppCnfConfigSharedPreferences.setAppCnfInt(LoginActivity.this, "user_privacy", 1);
                }
            }
        });
    }

    @Override
    public void initWidget() {

        // Loads the base app config before the views are wired, since the agreement link and the
        // login URL both read it through getAppCnf.
        DollApplication.getInstance().initBaseAppCnf();

        super.initWidget();
        left_img.setOnClickListener(this);

        right_tv.setText(R.string.regist);
        right_tv.setVisibility(View.VISIBLE);
        right_tv.setOnClickListener(this);

        forget_password_tv.setVisibility(View.VISIBLE);
        forget_password_tv.setOnClickListener(this);

        login_btn.setOnClickListener(this);
        login_agree_tv.setOnClickListener(this);

        title_text_tv.setText(R.string.login);

        login_agree_tv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        login_agree_tv.getPaint().setAntiAlias(true);

        // Each watcher gets its own field first and the other field second, with the shared login
        // button, so either field's edits can act on the button.
        MyTextWatcher watcher1 = new MyTextWatcher(account_et, password_et, null, login_btn);
        account_et.addTextChangedListener(watcher1.textWatcher);
        MyTextWatcher watcher2 = new MyTextWatcher(password_et, account_et, null, login_btn);
        password_et.addTextChangedListener(watcher2.textWatcher);

        account_et.setOnFocusChangeListener(watcher1.focusChangeListener);
        password_et.setOnFocusChangeListener(watcher2.focusChangeListener);

        account_et.requestFocus();
        // The button starts disabled, so a login cannot be tapped until the watchers enable it.
        login_btn.setEnabled(false);
    }

    @Override
    public void initHandler() {
        super.initHandler();
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // 1003 is the requestType that login() gives AccountRequest, so this branch
                    // handles a successful login with the UserInfo from data1.
                    case 1003:
                        setUnloading();
                        UserInfo userInfo = (UserInfo) msg.obj;
                        // 普通登录
                        userInfo.setLoginType(0);
                        // User info is saved before toMainActivity, which reads uid and loginKey
                        // back from these preferences for the device-token upload.
                        UserinfoShareprefence.saveUserInfoInt(LoginActivity.this, "loginType", 0);
                        UserinfoShareprefence.saveUserInfoLoginRegister(LoginActivity.this, userInfo);
                        DollApplication.getInstance().startService();
                        toMainActivity();
                        break;
                    case 100000:
                        setUnloading();
                        // Codes 716 and 717 mark the account as needing verification, and they
                        // keep the image URL that handleErrorInfo placed under CALLBACK_DATA1 for
                        // toVertifyPage.
                        if (msg.arg1 == 717 || msg.arg1 == 716) {
                            DollApplication.getInstance().showToast(String.valueOf(msg.obj));
                            vertifyMap.put(account_et.getText().toString().trim(), "");
                            img_url = (String) msg.getData().get(CALLBACK_DATA1);
                        } else if (msg.arg1 == 120) {
                            parseForbidInfo(String.valueOf(msg.obj));
                        } else {
                            DollApplication.getInstance().showToast(String.valueOf(msg.obj));
                        }
                        break;
                }
            }
        };
    }

    /**
     * If the JSON cannot be parsed, forbidInfo stays null and the broadcast goes out without it.
     * If parseInfo throws, the partly filled object is still attached. In both cases the screen
     * closes.
     */
    private void parseForbidInfo(String msg) {
        ForbidInfo forbidInfo = null;
        try {
            JSONObject data = new JSONObject(msg);
            forbidInfo = new ForbidInfo();
            forbidInfo.parseInfo(data);
        } catch (Exception e) {
        }
        Intent intent = new Intent(BroadcastActionConfig.ACTION_COUNT_FORBID_DIALOG);
        if (forbidInfo != null) {
            intent.putExtra("forbidInfo", forbidInfo);
        }
        sendBroadcast(intent);
        finish();
    }

    private void toMainActivity() {
        // The token upload is skipped when no device token is stored. Login continues either way.
        String device_token = AppConfigSharedPreferences.getAppInfoString(DollApplication.getInstance(), "device_token", "");
        if (!StringUtils.isBlank(device_token)) {
            UploadDeviceToken upload = new UploadDeviceToken();
            upload.request(UserinfoShareprefence.getUserInfoLong(this, "uid", 0L), device_token,
                    UserinfoShareprefence.getUserInfoString(this, "loginKey", ""));
        }
        Intent intent = new Intent(this, MainActivity.class);
        // redPackageInfo is only set when handleResult got a RedPackageInfo as data2, which
        // happens before the handler runs this method.
        if (redPackageInfo != null) {
            intent.putExtra("redPackageInfo", redPackageInfo);
        }
        startActivity(intent);
        CommTool.clearActivity();
    }

    /**
     * 登录请求
     */
    private void login() {
        // A second tap only sends another request when loading is false, so it depends on
        // setLoading having raised the flag.
        if (!loading) {
            setLoading(R.string.app_name, "正在登录，请稍后...");
            AppCnf appCnf = AppCnfConfigSharedPreferences.getAppCnf(DollApplication.getInstance());
            // The result comes back with requestType 1003, which the handler matches on.
            AccountRequest accountRequest = new AccountRequest(getApplicationContext(), LoginActivity.this,
                    appCnf.getHttpApi() + IHttpUrl.LOGIN_URL,
                    1003);
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("number", account_et.getText().toString().trim());
            map.put("pwd", password_et.getText().toString().trim());
            accountRequest.requestActions(map, 0, null);
        }
    }

    /**
     * Filled only by the 716/717 error branch. It stays null if verification is opened before such
     * an error.
     */
    String img_url;

    /**
     * 去验证界面
     *
     */
    private void toVertifyPage() {
        Intent intent = new Intent(this, VertifyActivity.class);
        intent.putExtra("account", account_et.getText().toString());
        intent.putExtra("password", password_et.getText().toString());
        intent.putExtra("img_url", img_url);
        intent.putExtra("introduce", introduce);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void handleResult(Object data1, Object data2, Object data3, Object data4, int requestType, int callbackInt, int extra1,
                             int extra2) {

        // Maps the request callback onto a Message: requestType goes to what, callbackInt to
        // arg1, extra1 to arg2.
        Message msg = new Message();
        msg.obj = data1;
        msg.what = requestType;
        msg.arg1 = callbackInt;
        msg.arg2 = extra1;

        if (data2 != null) {
            // A non-null data2 or data3 must be Serializable, or the cast throws.
            msg.getData().putSerializable(CALLBACK_DATA1, (Serializable) data2);
        }
        if (data3 != null) {
            msg.getData().putSerializable(CALLBACK_DATA2, (Serializable) data3);
        }

        // This is kept in a field as well as in the bundle, so toMainActivity can forward it to
        // MainActivity.
        if (data2 != null && data2 instanceof RedPackageInfo) {
            redPackageInfo = (RedPackageInfo) data2;
        }

        // extra2 is always added, boxed as an Integer.
        msg.getData().putSerializable(CALLBACK_DATA_INT, extra2);

        handler.sendMessage(msg);
    }

    @Override
    public void handleErrorInfo(String error_msg, String errorData, int error_code, int requestType, int extra1, int extra2) {
        super.handleErrorInfo(error_msg, errorData, error_code, requestType, extra1, extra2);

        // Every error uses what 100000. The error code goes in arg1 for the handler's branching,
        // and the original requestType moves to arg2.
        Message msg = new Message();
        msg.obj = error_msg;
        msg.what = 100000;
        msg.arg1 = error_code;
        msg.arg2 = requestType;
        if (errorData != null) {
            msg.getData().putSerializable(CALLBACK_DATA1, errorData);
        }

        handler.sendMessage(msg);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.agreement_tv:
                intent = new Intent(LoginActivity.this, GeneralWebViewActivity.class);
                intent.putExtra("name", "用户协议与隐私政策");
                intent.putExtra("url", AppCnfConfigSharedPreferences.getAppCnf(DollApplication.getInstance()).getHtmlUrl() + IHttpUrl.HTML_URL + IHttpUrl.protocol);
                startActivity(intent);
                break;
            case R.id.forget_password_tv:
                intent = new Intent(LoginActivity.this, ForgetPasswordActivity.class);
                startActivityForResult(intent, 1301);
                break;
            case R.id.left_img:
                finish();
                break;
            case R.id.login_btn:
                // An account already marked for verification skips the checkbox check and goes
                // straight to VertifyActivity. Keyboard closing only happens on the other path.
                if (vertifyMap.get(account_et.getText().toString().trim()) != null) {
                    toVertifyPage();
                } else {
                    // Login is refused with a toast until the agreement box is ticked, matching
                    // the "user_privacy" flag stored by the listener.
                    if (checkBox.isChecked()) {
                        login();
                    } else {
                        DollApplication.getInstance().showToast("登录需要您仔细阅读，并勾选同意我们的用户相关协议");
                    }
                    CommTool.closeKeyBord(this, account_et);
                }
                break;
            case R.id.title_right_tv:
                intent = new Intent(LoginActivity.this, RegistActivity.class);
                intent.putExtra("introduce", introduce);
                startActivityForResult(intent, 1304);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This branches on resultCode, not requestCode, so the child screens must return 1301 or
        // 1304 as their result code. A 1301 result fills in the returned phone number and moves
        // focus to the password field.
        if (resultCode == 1301) {
            if (data.getExtras() != null && (data.getStringExtra("phone") != null)) {
                account_et.setText(data.getStringExtra("phone"));
                password_et.requestFocus();
            }
        } else if (resultCode == 1304) {
            Intent intent = new Intent(BroadcastActionConfig.ACTION_COUNT_FORBID_DIALOG);
            if (data.getExtras() != null && (data.getExtras().get("forbidInfo") != null)) {
                intent.putExtra("forbidInfo", (ForbidInfo) data.getExtras().get("forbidInfo"));
            }
            sendBroadcast(intent);
            finish();
        }
    }

}
