/*
 * Lets the user type a free-text appeal reason for a doll record and send it to the server. The
 * commit button is enabled only while the text is non-blank. Clicking it posts uid, loginKey, the
 * optId from the "dollinfo" intent extra and the reason to the appeal endpoint as request 1505.
 * The network callbacks handleResult and handleErrorInfo wrap each outcome in a Message for the
 * handler built in onCreate, so the UI work runs on the main thread. On success the reason is
 * handed back to the caller with result code 100 and the screen closes.
 */
package com.evleria.app.activity.dollpage;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.evleria.app.R;
import com.evleria.app.activity.base.BaseActivity;
import com.evleria.app.app.DollApplication;
import com.evleria.app.bean.AppCnf;
import com.evleria.app.bean.DollInfo;
import com.evleria.app.db.AppCnfConfigSharedPreferences;
import com.evleria.app.db.UserinfoShareprefence;
import com.evleria.app.requestengine.entity.MainRequest;
import com.evleria.app.requestengine.factory.HttpMsg;
import com.evleria.app.requestengine.factory.IHttpUrl;
import com.evleria.app.utils.CommTool;
import com.evleria.app.utils.StringUtils;

import java.util.HashMap;

public class OtherAppealReasonActivity extends BaseActivity implements HttpMsg{
    private EditText appealEdit;
    private Button btn_commit;
    private DollInfo mDollInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.other_appeal_reason_layout);
        initHandler();
        findWidget();
        initWidget();
    }

    @Override
    public void findWidget() {
        super.findWidget();
        findTitleView();
        appealEdit = (EditText) findViewById(R.id.appealEdit);
        btn_commit = (Button) findViewById(R.id.btn_commit);
    }

    @Override
    public void initWidget() {
        super.initWidget();
        // The DollInfo must arrive under the "dollinfo" key; appealRequest reads its optId when
        // the button is clicked.
        mDollInfo = (DollInfo) getIntent().getSerializableExtra("dollinfo");

        left_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        title_text_tv.setText("申诉理由");
        btn_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appealRequest();
            }
        });

        // The check runs after every edit, so whitespace-only text keeps the button disabled:
        // typing "  " leaves it off, and typing "a" turns it on.
        appealEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(!StringUtils.isBlank(s.toString())){
                    btn_commit.setEnabled(true);
                }else{
                    btn_commit.setEnabled(false);
                }
            }
        });

        // Opens the soft keyboard on the reason field as soon as the screen is set up.
        CommTool.openKeyBord(OtherAppealReasonActivity.this,appealEdit);
    }

    private void appealRequest(){
        // The loading state set here is cleared by setUnloading in the handler, on both the
        // success and the error path.
        setLoading(R.string.operationing, null);
        AppCnf appCnf = AppCnfConfigSharedPreferences.getAppCnf(DollApplication.getInstance());
        // 1505 is the request type echoed back to handleResult, where it becomes msg.what and
        // selects the success branch in the handler.
        MainRequest request = new MainRequest(DollApplication.getInstance(), this, appCnf.getHttpApi() + IHttpUrl.APPEAL_URL,
                1505);
        HashMap<String, Object> jsonMap = new HashMap<>();
        // Credentials come from the stored user info, with defaults when a value has never been
        // saved.
        jsonMap.put("uid", UserinfoShareprefence.getUserInfoLong(DollApplication.getInstance(), "uid", 0l));
        jsonMap.put("loginKey", UserinfoShareprefence.getUserInfoString(DollApplication.getInstance(), "loginKey", ""));
        jsonMap.put("optId", mDollInfo.getOptId());
        jsonMap.put("reason",appealEdit.getText().toString());
        request.requestActions(jsonMap, 0, null);
    }

    @Override
    public void initHandler() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Messages that arrive after finish() has begun are dropped, so no toast is shown
                // and no result is set on a closing screen.
                if(isFinishing()){
                    return;
                }else {
                    setUnloading();
                    switch (msg.what) {
                        case 1505:
                            DollApplication.getInstance().showToast((String) msg.obj);
                            Intent mIntent = new Intent();
                            // The reason is read again from the field, so the caller gets the text
                            // as it stands when the reply is handled.
                            mIntent.putExtra("reason",appealEdit.getText().toString());
                            setResult(100,mIntent);
                            finish();
                            break;
                        case 100000:
                            DollApplication.getInstance().showToast((String) msg.obj);
                            break;
                    }
                }
            }
        };
    }

    @Override
    public void handleErrorInfo(String error_msg, String errorData, int resultCode, int requestType, int extra1, int extra2) {
        // 100000 marks an error and is kept apart from request type 1505. The server result code
        // travels in arg1 and the failed request type in arg2.
        Message message = new Message();
        message.what = 100000;
        message.obj = error_msg;
        message.arg1 = resultCode;
        message.arg2 = requestType;
        handler.sendMessage(message);
    }

    @Override
    public void handleResult(Object result, Object data2, Object data3, Object data4, int requestType, int callbackInt, int extra1, int extra2) {
        // Only the request type and the result object are forwarded; the other callback values are
        // not passed on.
        Message message = new Message();
        message.what = requestType;
        message.obj = result;
        handler.sendMessage(message);
    }
}
