/*
 * Shows a server notice for a doll and lets the user confirm receiving it, with an optional
 * remark. On creation it reads the optional "defaultdoll" extra, puts its name in the title and
 * fetches the notice text as request 1534, which is rendered as HTML. The remark is edited in
 * DollAddRemarkActivity and copied back here. Commit opens a confirmation dialog whose confirm
 * action sends request 1535 with the doll ids and the remark. Both network callbacks post Messages
 * to the handler, which on success broadcasts a refresh action, returns result code 100 and
 * closes, and on error only shows a toast.
 */
package com.evleria.app.activity.dollpage;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evleria.app.R;
import com.evleria.app.activity.base.BaseActivity;
import com.evleria.app.app.DollApplication;
import com.evleria.app.bean.AppCnf;
import com.evleria.app.bean.DollInfo;
import com.evleria.app.broadcast.BroadcastActionConfig;
import com.evleria.app.db.AppCnfConfigSharedPreferences;
import com.evleria.app.db.UserinfoShareprefence;
import com.evleria.app.requestengine.entity.MainRequest;
import com.evleria.app.requestengine.factory.HttpMsg;
import com.evleria.app.requestengine.factory.IHttpUrl;
import com.evleria.app.widget.dialog.FlowRechargeDialog;

import java.util.HashMap;

public class PeopleCheckActivity extends BaseActivity implements HttpMsg,View.OnClickListener {
    private LinearLayout remark_ll;
    private TextView remark;
    private TextView tip_tv;
    private Button commit;
    /**
     * Optional. When it is absent the title is left unchanged, dollId and id are left out of both
     * requests, and the dialog gets an empty name.
     */
    private DollInfo defaultdoll;
    private Intent intent;
    /**
     * Created on the first commit click and reused on later clicks.
     */
    private FlowRechargeDialog mFlowRechargeDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.people_check_activity);
        // Read before findWidget, because findWidget uses it to set the title.
        if (getIntent().getSerializableExtra("defaultdoll") != null)
            defaultdoll = (DollInfo) getIntent().getSerializableExtra("defaultdoll");
        // The handler must exist before getTip starts a request whose reply is posted to it.
        initHandler();
        findWidget();
        initWidget();
        getTip();
    }

    @Override
    public void findWidget() {
        super.findWidget();
        findTitleView();
        if (defaultdoll != null) title_text_tv.setText(defaultdoll.getDollName());
        remark_ll = (LinearLayout) findViewById(R.id.remark_ll);
        remark = (TextView) findViewById(R.id.remark);
        tip_tv = (TextView) findViewById(R.id.tip_tv);
        commit = (Button) findViewById(R.id.commit);
    }

    @Override
    public void initWidget() {
        super.initWidget();
        left_img.setOnClickListener(this);
        remark_ll.setOnClickListener(this);
        remark.setOnClickListener(this);
        commit.setOnClickListener(this);
    }

    private void getTip() {
        setLoading(R.string.operationing, null);
        AppCnf appCnf = AppCnfConfigSharedPreferences.getAppCnf(DollApplication.getInstance());
        MainRequest request = new MainRequest(DollApplication.getInstance(), this, appCnf.getHttpApi() + IHttpUrl.GET_NOTICE_URL,
                1534);
        HashMap<String, Object> jsonMap = new HashMap<>();
        jsonMap.put("uid", UserinfoShareprefence.getUserInfoLong(DollApplication.getInstance(), "uid", 0l));
        jsonMap.put("loginKey", UserinfoShareprefence.getUserInfoString(DollApplication.getInstance(), "loginKey", ""));
        if (defaultdoll != null) {
            // Without a doll the notice request carries only the credentials.
            jsonMap.put("dollId", defaultdoll.getDollId());
        }
        request.requestActions(jsonMap, 0, null);
    }

    private void receive() {
        setLoading(R.string.operationing, null);
        AppCnf appCnf = AppCnfConfigSharedPreferences.getAppCnf(DollApplication.getInstance());
        MainRequest request = new MainRequest(DollApplication.getInstance(), this, appCnf.getHttpApi() + IHttpUrl.RECEIVE_URL,
                1535);
        HashMap<String, Object> jsonMap = new HashMap<>();
        jsonMap.put("uid", UserinfoShareprefence.getUserInfoLong(DollApplication.getInstance(), "uid", 0l));
        jsonMap.put("loginKey", UserinfoShareprefence.getUserInfoString(DollApplication.getInstance(), "loginKey", ""));
        if (defaultdoll != null) {
            jsonMap.put("id", defaultdoll.getId());
            jsonMap.put("dollId", defaultdoll.getDollId());
        }
        // The TextView's CharSequence is put in the map directly, not converted with toString.
        jsonMap.put("remark", remark.getText());
        request.requestActions(jsonMap, 0, null);
    }

    @Override
    public void initHandler() {
        // Calls the base implementation first, then replaces handler with the one below.
        super.initHandler();
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (isFinishing())
                    return;
                setUnloading();
                switch (msg.what) {
                    case 1534:
                        // The notice is parsed as HTML, so tags in the server reply show as
                        // formatting in tip_tv.
                        tip_tv.setText(Html.fromHtml((String) msg.obj));
                        break;
                    case 1535:
                        DollApplication.getInstance().showToast(String.valueOf(msg.obj));
                        // Any receiver registered for REFRESH_PAGE_SELECT_ALL is notified before
                        // this screen returns result 100 and closes.
                        Intent intent = new Intent(
                                BroadcastActionConfig.REFRESH_PAGE_SELECT_ALL);
                        sendBroadcast(intent);
                        setResult(100);
                        finish();
                        break;
                    case 100000:
                        // String.valueOf turns a null message into the text "null" instead of
                        // throwing.
                        DollApplication.getInstance().showToast(String.valueOf(msg.obj));
                        break;
                }
            }
        };
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_img:
                finish();
                break;
            case R.id.remark_ll:
            // Tapping either the row or the text opens the remark editor with the current remark,
            // under request code 103.
            case R.id.remark:
                intent = new Intent(this, DollAddRemarkActivity.class);
                intent.putExtra("remarkTv", remark.getText().toString());
                startActivityForResult(intent, 103);
                break;
            case R.id.commit:
                if (mFlowRechargeDialog == null)
                    mFlowRechargeDialog = new FlowRechargeDialog(this);
                // The first listener sends the receive request and then dismisses the dialog; the
                // second listener only dismisses it.
                mFlowRechargeDialog.showDialogComm(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        receive();
                        mFlowRechargeDialog.dismiss();
                    }
                }, defaultdoll != null ? defaultdoll.getDollName() : "", new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        mFlowRechargeDialog.dismiss();
                    }
                }, "取消", "确定");
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only resultCode is checked, not requestCode. The remark changes only when the editor
        // finishes with result code 103 and a "remarkTv" extra.
        if (resultCode == 103) {
            remark.setText(data.getStringExtra("remarkTv"));
        }
    }

    @Override
    public void handleErrorInfo(String error_msg, String errorData, int resultCode, int requestType, int extra1, int extra2) {
        Message message = new Message();
        // A failure of either request, 1534 or 1535, ends in the same toast branch, and the screen
        // stays open so commit can be tried again.
        message.what = 100000;
        message.obj = error_msg;
        message.arg1 = resultCode;
        message.arg2 = requestType;
        handler.sendMessage(message);
    }

    @Override
    public void handleResult(Object result, Object data2, Object data3, Object data4, int requestType, int callbackInt, int extra1, int extra2) {
        Message message = new Message();
        // The request type picks the branch in the handler: 1534 fills the notice and 1535
        // completes the receive.
        message.what = requestType;
        message.obj = result;
        // callbackInt and extra1 ride in arg1 and arg2, but the handler reads neither.
        message.arg2 = extra1;
        message.arg1 = callbackInt;
        handler.sendMessage(message);
    }
}
