/*
 * Shows a notice for the doll passed in as the "defaultdoll" extra and lets the user claim that
 * doll after confirming in a dialog. onCreate reads the extra, builds the handler, binds the views
 * and only then requests the notice, so the handler exists before any reply is posted to it. Both
 * requests answer through the HttpMsg callbacks, which repackage each reply as a Message. The
 * handler switches on msg.what: 1534 for the notice, 1535 for the claim and 100000 for any error.
 * A successful claim broadcasts a page refresh, sets result 100 and closes the screen.
 */
package com.evleria.app.activity.dollpage;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.Button;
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

public class DollCardActivity extends BaseActivity implements HttpMsg {
    private TextView real_name_tips,tip_tv;
    private Button commit;
    private FlowRechargeDialog mFlowRechargeDialog;
    /**
     * Optional. It stays null when the extra is absent; then the title is left as it is, the
     * dialog text is empty and both requests go out without doll ids.
     */
    private DollInfo defaultdoll;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.doll_card_activity);
        if (this.getIntent().getSerializableExtra("defaultdoll")!=null) {
            defaultdoll = (DollInfo) this.getIntent().getSerializableExtra("defaultdoll");
        }
        initHandler();
        findWidget();
        initWidget();
        getTip();
    }

    @Override
    public void findWidget() {
        super.findWidget();
        findTitleView();
        if (defaultdoll!=null) {
            title_text_tv.setText(defaultdoll.getDollName());
        }

        tip_tv= (TextView) findViewById(R.id.tip_tv);
        commit= (Button) findViewById(R.id.commit);
    }

    @Override
    public void initWidget() {
        super.initWidget();
        left_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The dialog is created on the first tap and reused after that. Its first listener claims
        // the doll and closes the dialog; the second only closes it.
        commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mFlowRechargeDialog==null) {
                    mFlowRechargeDialog=new FlowRechargeDialog(DollCardActivity.this);
                }
                mFlowRechargeDialog.showDialogComm(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        receive();
                        mFlowRechargeDialog.dismiss();
                    }
                },defaultdoll!=null ? defaultdoll.getDollName() : "" , new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mFlowRechargeDialog.dismiss();
                    }
                },"取消","确定");

            }
        });
    }

    /**
     * Requests the notice text for this doll, sent with the stored uid and loginKey. A missing uid
     * is sent as 0 and a missing loginKey as an empty string.
     */
    private void getTip(){
        setLoading(R.string.operationing,null);
        AppCnf appCnf = AppCnfConfigSharedPreferences.getAppCnf(DollApplication.getInstance());
        // 1534 must equal the case label in the handler, because handleResult posts requestType as
        // msg.what.
        MainRequest request= new MainRequest(DollApplication.getInstance(),this, appCnf.getHttpApi() + IHttpUrl.GET_NOTICE_URL,1534);
        HashMap<String,Object> map= new HashMap<>();
        map.put("uid", UserinfoShareprefence.getUserInfoLong(DollApplication.getInstance(),"uid",0));
        map.put("loginKey",UserinfoShareprefence.getUserInfoString(DollApplication.getInstance(),"loginKey",""));
        if (defaultdoll!=null) {
            map.put("dollId", defaultdoll.getDollId());
        }
        request.requestActions(map,0,null);
    }
    /**
     * Claims the doll by sending its record id and doll id. Code 1535 routes the reply to the
     * branch that closes the screen.
     */
    private void receive(){
        setLoading(R.string.operationing,null);
        AppCnf appCnf = AppCnfConfigSharedPreferences.getAppCnf(DollApplication.getInstance());
        MainRequest request= new MainRequest(DollApplication.getInstance(),this, appCnf.getHttpApi() + IHttpUrl.RECEIVE_URL,1535);
        HashMap<String,Object> map= new HashMap<>();
        map.put("uid", UserinfoShareprefence.getUserInfoLong(DollApplication.getInstance(),"uid",0));
        map.put("loginKey",UserinfoShareprefence.getUserInfoString(DollApplication.getInstance(),"loginKey",""));
        if (defaultdoll!=null) {
            map.put("id",defaultdoll.getId());
            map.put("dollId", defaultdoll.getDollId());
        }
        request.requestActions(map,0,null);
    }

    @Override
    public void initHandler() {
        super.initHandler();
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Replies that arrive after finish() are ignored, so the views of a closing screen
                // are never touched.
                if (isFinishing()) {
                    return;
                }
                // Any reply, success or error, clears the loading indicator that setLoading
                // showed.
                setUnloading();
                switch (msg.what) {
                    case 1534:
                        // The notice reply must carry a String in data1. It is rendered as
                        // HTML.
                        tip_tv.setText(Html.fromHtml((String) msg.obj));
                        break;
                    // The claim reply's data1 is shown through String.valueOf, so a null reply
                    // shows as the text "null".
                    case 1535:
                        DollApplication.getInstance().showToast(String.valueOf(msg.obj));
                        Intent _intent = new  Intent(BroadcastActionConfig.REFRESH_PAGE_SELECT_ALL);
                        sendBroadcast(_intent);
                        // Result code 100 lets an activity that started this one for a result know
                        // that the claim succeeded.
                        setResult(100);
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
    public void handleErrorInfo(String error_msg, String errorData, int resultCode, int requestType,int extra1,int extra2) {
        Message message= new Message();
        message.what=100000;
        message.obj=error_msg;
        message.arg1=resultCode;
        message.arg2=requestType;
        handler.sendMessage(message);
    }

    /**
     * requestType becomes msg.what, so the handler dispatches on the request code passed to
     * MainRequest.
     */
    @Override
    public void handleResult(Object data1, Object data2, Object data3, Object data4, int requestType, int page, int extra1, int extra2) {
        // data2 to data4 and extra2 are dropped; only data1, page and extra1 reach the handler.
        Message message= new Message();
        message.what=requestType;
        message.obj=data1;
        message.arg2=extra1;
        message.arg1=page;
        handler.sendMessage(message);
    }
}
