/*
 * Lets the user send game coins to another user by UID. On start it requests the last recipient
 * UID (request type 4998) and pre-fills the UID field. Tapping the button checks both fields and
 * shows a confirm dialog, and only a confirm sends the transfer request (4999). Network callbacks
 * become Messages handled by a static handler that holds the activity weakly and drops messages
 * once the activity is gone or finishing; handleHttpResponse then dispatches on msg.what. A
 * successful transfer toasts the server's text and closes the screen, while an error toast appears
 * only for transfer failures.
 */
package com.evleria.app.activity.me.recharge;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evleria.app.R;
import com.evleria.app.activity.base.BaseActivity;
import com.evleria.app.adapter.TextChangedListenerAdapter;
import com.evleria.app.app.DollApplication;
import com.evleria.app.bean.AppCnf;
import com.evleria.app.db.AppCnfConfigSharedPreferences;
import com.evleria.app.requestengine.entity.AccountRequest;
import com.evleria.app.requestengine.factory.HttpMsg;
import com.evleria.app.requestengine.factory.IHttpUrl;
import com.evleria.app.utils.StringUtils;
import com.evleria.app.widget.dialog.CommDialogPic;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 转赠游戏币
 */

public class GivenCoinActivity extends BaseActivity implements HttpMsg {
    /**
     * Static and holding only a WeakReference, so queued messages keep no strong reference to the
     * activity.
     */
    private static class ActivityHandler extends Handler {

        private final WeakReference<GivenCoinActivity> outActivity;

        public ActivityHandler(GivenCoinActivity activity) {
            outActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            GivenCoinActivity activity = outActivity.get();
            if (activity == null) {
                return;
            }
            if (activity.isFinishing()) {
                return;
            }

            super.handleMessage(msg);
            activity.handleHttpResponse(msg);
        }
    }

    /**
     * Created when the field is initialised, so it exists before onCreate issues the UID request.
     */
    ActivityHandler activityHandler = new ActivityHandler(this);
    @BindView(R.id.given_uid_et)
    protected EditText givenUidET;
    @BindView(R.id.given_coin_et)
    protected EditText givenCoinET;
    @BindView(R.id.given_btn)
    protected Button givenBtn;
    private CommDialogPic commDialogPic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_given_coin);
        // Binding must come before initWidget, which uses the bound fields.
        ButterKnife.bind(this);
        findWidget();
        initWidget();
        // The response fills the UID field, which the text watcher installed in initWidget then
        // sizes at 23.
        getLastGivenUid();
    }

    @Override
    public void findWidget() {
        super.findWidget();
        findTitleView();
        title_text_tv.setText("游戏币转赠");
    }

    @Override
    public void initWidget() {
        super.initWidget();
        // The UID field's text size is 16 while it is empty and 23 otherwise. beforeTextChanged
        // resets it to 16, and onTextChanged sets the final size.
        givenUidET.addTextChangedListener(new TextChangedListenerAdapter() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                givenUidET.setTextSize(16);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s)) {
                    givenUidET.setTextSize(16);
                } else {
                    givenUidET.setTextSize(23);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
            }
        });
        // Gives the coin field the same 16/23 text sizing as the UID field.
        givenCoinET.addTextChangedListener(new TextChangedListenerAdapter() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                givenCoinET.setTextSize(16);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s)) {
                    givenCoinET.setTextSize(16);
                } else {
                    givenCoinET.setTextSize(23);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
            }
        });
        left_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // 转赠
        givenBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleGiven();
            }
        });
    }

    private void handleHttpResponse(Message msg) {
        try {
            switch (msg.what) {
                case 100000: {
                    setUnloading();
                    // Here arg1 holds the request type, because handleErrorInfo stores it there.
                    // Only transfer errors are toasted, and a failed last-UID lookup only clears
                    // the loading state.
                    if (msg.arg1 == 4999) {
                        DollApplication.getInstance().showToast((String) msg.obj);
                    }
                    break;
                }
                case 4999: {
                    // On success the server's payload is shown as text and the screen closes.
                    String data = String.valueOf(msg.obj);
                    DollApplication.getInstance().showToast(data);
                    finish();
                    break;
                }
                case 4998: {
                    // 历史转赠目标UID
                    JSONObject json = (JSONObject) msg.obj;
                    // A missing "data" key or a value of 0 leaves the UID field as it is.
                    long lastUid = json.optLong("data", 0L);
                    if (lastUid != 0) {
                        givenUidET.setText("" + lastUid);
                    }
                    break;
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void handleErrorInfo(String error_msg, final String errorData, final int error_code, final int requestType, final int extra1,
                                final int extra2) {
        super.handleErrorInfo(error_msg, errorData, error_code, requestType, extra1, extra2);
        Message msg = new Message();

        msg.what = 100000;
        // This layout differs from GameCoinBillActivity: here arg1 is the request type and arg2
        // the error code.
        msg.arg1 = requestType;
        msg.arg2 = error_code;
        msg.obj = error_msg;

        activityHandler.sendMessage(msg);
    }

    @Override
    public void handleResult(Object obj, Object obj2, final Object data3, Object data4, int requestType, int callbackInt, int extra1,
                             int extra2) {
        super.handleResult(obj, obj2, data3, data4, requestType, callbackInt, extra1, extra2);

        Message msg = new Message();

        msg.what = requestType;
        msg.obj = obj;

        // obj2 is attached under CALLBACK_DATA1 only when it is non-null, and the cast requires it
        // to be Serializable.
        if (obj2 != null) {
            msg.getData().putSerializable(CALLBACK_DATA1, (Serializable) obj2);
        }

        msg.arg1 = callbackInt;
        msg.arg2 = extra1;

        activityHandler.sendMessage(msg);
    }

    // 处理游戏币转赠
    private void handleGiven() {
        // Blank fields are rejected one at a time, and the UID is checked first.
        String givenUid = givenUidET.getText().toString().trim();
        if (StringUtils.isBlank(givenUid)) {
            DollApplication.getInstance().showToast("赠送UID不能为空");
            return;
        }
        String givenCoin = givenCoinET.getText().toString().trim();
        if (StringUtils.isBlank(givenCoin)) {
            DollApplication.getInstance().showToast("赠送数目不能为空");
            return;
        }
        final long uid;
        final int coin;
        // The UID parses as a long and the coin amount as an int. Non-numeric text, or a value
        // outside the type's range such as "3000000000" coins, gives a toast and no dialog.
        try {
            uid = Long.parseLong(givenUid);
            coin = Integer.parseInt(givenCoin);
        } catch (NumberFormatException e) {
            DollApplication.getInstance().showToast("请输入有效的数字");
            return;
        }

        showConfirmDialog(coin, uid);
    }

    // 是否确定转赠框
    public void showConfirmDialog(final int coin, final long uid) {
        // The dialog is created on first use and reused afterwards.
        if (commDialogPic == null) {
            commDialogPic = new CommDialogPic(this);
        }
        commDialogPic.showDialogComm(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only this confirm listener sends the transfer; it dismisses the dialog before
                // building the request.
                commDialogPic.dismiss();
                AppCnf mAppCnf = AppCnfConfigSharedPreferences.getAppCnf(DollApplication.getInstance());
                AccountRequest requestEngine = new AccountRequest(DollApplication.getInstance(), GivenCoinActivity.this, mAppCnf
                        .getHttpApi() + IHttpUrl.TRADE_GIVEN_URL, 4999);
                HashMap<String, Object> params = new HashMap<String, Object>();
                params.put("givenUid", uid);
                params.put("coin", coin);
                // The callback int is 0 because the transfer involves no paging.
                requestEngine.requestActions(params, 0, null);
            }
        }, "是否确定将 " + coin + " 游戏币<br>转增给UID为：" + uid + " 的用户？", null,
                "取消", "确定", null, R.drawable.pic_q3, false);
    }

    // 获取最后一次转赠目标UID
    public void getLastGivenUid() {
        // Sends the request with empty params; the result returns as request type 4998 with a
        // JSONObject in obj.
        AppCnf mAppCnf = AppCnfConfigSharedPreferences.getAppCnf(DollApplication.getInstance());
        AccountRequest requestEngine = new AccountRequest(DollApplication.getInstance(), this, mAppCnf
                .getHttpApi() + IHttpUrl.TRADE_GIVEN_UID_URL, 4998);
        HashMap<String, Object> params = new HashMap<String, Object>();
        requestEngine.requestActions(params, 0, null);
    }

}
