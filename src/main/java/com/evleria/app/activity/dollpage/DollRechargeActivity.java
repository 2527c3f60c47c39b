/*
 * Lets the user confirm a top-up to a mobile number for the doll passed as the "defaultdoll"
 * extra. The prompt names phone credit or data depending on the doll's spec type. onCreate reads
 * the extra, builds the handler, binds the views and requests a notice. A text watcher checks the
 * number and turns the submit button on or off. The confirm dialog calls receive, which sends the
 * trimmed number with the doll ids. Replies come back through the HttpMsg callbacks as Messages
 * keyed 1534, 1535 or 100000. A successful top-up broadcasts a refresh, sets result 100 and
 * finishes.
 */
package com.evleria.app.activity.dollpage;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import com.evleria.app.utils.StringUtils;
import com.evleria.app.widget.dialog.FlowRechargeDialog;

import java.util.HashMap;

public class DollRechargeActivity extends BaseActivity implements HttpMsg {
    private TextView errorTip,tip_tv;
    private EditText phone_et;
    private Button commit;
    private FlowRechargeDialog mFlowRechargeDialog;
    /**
     * Optional. When it is null the title is unchanged, the prompt falls back to data and receive
     * sends no doll ids.
     */
    private DollInfo defaultdoll;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.doll_recharge_activity);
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

        phone_et=(EditText) findViewById(R.id.phone_et);
        errorTip=(TextView) findViewById(R.id.errorTip);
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
        // Prefills the stored phone number, which is read as a long, so a missing number shows as
        // "0"; the cursor then moves to the end. The watcher is attached after this, so the
        // prefilled value is not checked and commit keeps its enabled state until the first edit.
        phone_et.setText(UserinfoShareprefence.getUserInfoLong(DollApplication.getInstance(),"phone",0) + "");
        phone_et.setSelection(phone_et.length());
        phone_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit rechecks the trimmed text with StringUtils.isMobiPhoneNum. A failing
                // number shows errorTip and disables commit; a passing one hides the tip and
                // enables commit again.
                if(!StringUtils.isMobiPhoneNum(phone_et.getText().toString() .trim())){
                    errorTip.setVisibility(View.VISIBLE);
                    commit.setEnabled(false);
                }else{
                    errorTip.setVisibility(View.GONE);
                    commit.setEnabled(true);
                }
            }
        });
        commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mFlowRechargeDialog==null) {
                    mFlowRechargeDialog=new FlowRechargeDialog(DollRechargeActivity.this);
                }
                String str=phone_et.getText().toString();
                // The prompt says phone credit (话费) when the doll's spec type is 3, and data (流量)
                // otherwise, including when no doll was passed.
                String tips= "确认把"+(defaultdoll!=null&&defaultdoll.getSpecType()==3?"话费":"流量")+ "充值到手机号";
                // When the trimmed text has at least 11 characters, the first 11 are shown grouped
                // 3-4-4, so 12345678901 becomes "123 4567 8901" and anything past the eleventh
                // character is left out. Shorter input is shown as typed.
                if (phone_et.getText().toString().trim().length()>=11) {
                    str=phone_et.getText().toString().substring(0,3)+" "+phone_et.getText().toString().substring(3,7)+" "+phone_et.getText().toString().substring(7,11);
                }
                mFlowRechargeDialog.showDialogComm(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        receive();
                        mFlowRechargeDialog.dismiss();
                    }
                }, tips, str, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mFlowRechargeDialog.dismiss();
                    }
                },"取消","确定");

            }
        });
    }

    /**
     * Requests the notice for this doll with the stored uid and loginKey, defaulting to 0 and an
     * empty string when either is missing.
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
     * Submits the top-up. It sends uid and loginKey, the doll's record id and doll id when a doll
     * was passed, and the trimmed number as typed, not the spaced form shown in the dialog.
     */
    private void receive(){
        setLoading(R.string.operationing,null);
        AppCnf appCnf = AppCnfConfigSharedPreferences.getAppCnf(DollApplication.getInstance());
        MainRequest request= new MainRequest(DollApplication.getInstance(),this, appCnf.getHttpApi()+IHttpUrl.RECEIVE_URL,1535);
        HashMap<String,Object> map= new HashMap<>();
        map.put("uid",UserinfoShareprefence.getUserInfoLong(DollApplication.getInstance(),"uid",0));
        map.put("loginKey",UserinfoShareprefence.getUserInfoString(DollApplication.getInstance(),"loginKey",""));
        if (defaultdoll!=null) {
            map.put("id",defaultdoll.getId());
            map.put("dollId", defaultdoll.getDollId());
        }
        map.put("phone",phone_et.getText().toString().trim());
        request.requestActions(map,0,null);
    }

    @Override
    public void initHandler() {
        super.initHandler();
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Replies after finish() are dropped so that no view of a closing screen is
                // updated.
                if (isFinishing()) {
                    return;
                }
                // Every reply, success or error, clears the loading indicator raised by getTip or
                // receive.
                setUnloading();
                switch (msg.what) {
                    case 1534:
                        // The notice reply must carry a String in data1. It is rendered as
                        // HTML.
                        tip_tv.setText(Html.fromHtml((String) msg.obj));
                        break;
                    case 1535:
                        // data1 is turned to text with String.valueOf, so a null reply shows as
                        // "null" rather than failing.
                        DollApplication.getInstance().showToast(String.valueOf(msg.obj));
                        Intent _intent = new Intent(BroadcastActionConfig.REFRESH_PAGE_SELECT_ALL);
                        sendBroadcast(_intent);
                        // Result code 100 tells an activity that started this one for a result
                        // that the top-up succeeded; the broadcast refreshes any listeners for
                        // REFRESH_PAGE_SELECT_ALL.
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
        // Only data1, page and extra1 are forwarded; data2 to data4 and extra2 are dropped.
        Message message= new Message();
        message.what=requestType;
        message.obj=data1;
        message.arg2=extra1;
        message.arg1=page;
        handler.sendMessage(message);
    }
}
