/*
 * Lets the signed-in user bind a friend's invite code or an official invite code. On creation it
 * requests the invite state (request 1519), and the reply decides whether the friend-code input is
 * editable, shown read-only with an already bound code, or replaced by HTML text; the same reply
 * also fills the official description and a scrolling banner. Each commit button checks that its
 * field parses as an int and posts it with type 1 or 2 under request 1520 or 1521. The network
 * callbacks only pack replies into Messages, and the Handler does all view work on the main
 * thread, choosing its case by request id.
 */
package com.evleria.app.activity.me;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evleria.app.R;
import com.evleria.app.activity.base.BaseActivity;
import com.evleria.app.app.DollApplication;
import com.evleria.app.bean.AppCnf;
import com.evleria.app.bean.InviteCodeInfo;
import com.evleria.app.db.AppCnfConfigSharedPreferences;
import com.evleria.app.db.UserinfoShareprefence;
import com.evleria.app.requestengine.entity.MainRequest;
import com.evleria.app.requestengine.factory.IHttpUrl;
import com.evleria.app.utils.CommTool;
import com.evleria.app.utils.StringUtils;
import com.evleria.app.widget.AutoScrollTextView;

import java.util.HashMap;

public class InviteCodeActivity extends BaseActivity {
    private TextView inviteContent;
    private LinearLayout inputFriendCoedLL;
    private EditText friendInviteCode;
    private Button friendCommit;
    private EditText gfInviteCode;
    private Button gfCommit;
    private TextView inviteDescribe;
    private AutoScrollTextView autoTv;
    private RelativeLayout scroll_tv_rl;
    /**
     * Last invite state from request 1519; it is null until that reply arrives and only the
     * handler writes it.
     */
    private InviteCodeInfo mInviteCodeInfo;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.invite_code_activity);
        // initHandler runs before getInviteCodeInfo so the handler exists when a reply is posted,
        // and findWidget runs before initWidget because the listeners are set on the views it
        // finds.
        initHandler();
        findWidget();
        initWidget();
        getInviteCodeInfo();
    }

    @Override
    public void findWidget() {
        super.findWidget();
        findTitleView();
        title_text_tv.setText("输入邀请码");
        inviteContent = (TextView) findViewById(R.id.inviteContent);
        inputFriendCoedLL = (LinearLayout) findViewById(R.id.inputFriendCoedLL);
        friendInviteCode = (EditText) findViewById(R.id.friendInviteCode);
        friendCommit = (Button) findViewById(R.id.friendCommit);
        gfInviteCode = (EditText) findViewById(R.id.gfInviteCode);
        gfCommit = (Button) findViewById(R.id.gfCommit);
        inviteDescribe = (TextView) findViewById(R.id.inviteDescribe);
        autoTv = (AutoScrollTextView) findViewById(R.id.autoTv);
        scroll_tv_rl = (RelativeLayout) findViewById(R.id.scroll_tv_rl);
        // Tapping the background hides the soft keyboard for both code fields, whichever one holds
        // focus.
        findViewById(R.id.parent_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommTool.closeKeyBord(InviteCodeActivity.this,friendInviteCode);
                CommTool.closeKeyBord(InviteCodeActivity.this,gfInviteCode);
            }
        });
    }

    @Override
    public void initWidget() {
        super.initWidget();
        left_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        friendCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blank input gets a toast and sends no request. Anything Integer.parseInt
                // rejects, such as letters or a number outside int range like 99999999999, shows
                // the digits toast and returns early, so addInviteCode only ever receives a parsed
                // int.
                if(StringUtils.isBlank(friendInviteCode.getText().toString())){
                    DollApplication.getInstance().showToast("朋友邀请码不能为空");
                }else{
                    int invCode;
                    try {
                        invCode = Integer.parseInt(friendInviteCode.getText().toString());
                    } catch (NumberFormatException e) {
                        DollApplication.getInstance().showToast("请输入有效的数字");
                        return;
                    }
                    // Type 1 marks a friend code; 1520 is the request id that comes back to the
                    // handler, which locks the field on success.
                    addInviteCode(1,invCode, 1520);
                }
            }
        });
        gfCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(StringUtils.isBlank(gfInviteCode.getText().toString())){
                    DollApplication.getInstance().showToast("官方邀请码不能为空");
                }else{
                    int invCode;
                    try {
                        invCode = Integer.parseInt(gfInviteCode.getText().toString());
                    } catch (NumberFormatException e) {
                        DollApplication.getInstance().showToast("请输入有效的数字");
                        return;
                    }
                    // Type 2 marks an official code; reply 1521 only shows a toast, so this field
                    // stays editable for another attempt.
                    addInviteCode(2,invCode, 1521);
                }
            }
        });
        // setLetterSpacing exists only from API 21, so older devices keep the default spacing.
        if (Build.VERSION.SDK_INT >= 21) {
            gfInviteCode.setLetterSpacing(0.65f);
            friendInviteCode.setLetterSpacing(0.65f);
        }
    }

    /**
     * Shows the loading overlay, which the handler clears on whichever reply arrives, then posts
     * uid and loginKey from user preferences to the invite-info endpoint under id 1519.
     */
    private void getInviteCodeInfo(){
        setLoading(R.string.loading_data,null);
        AppCnf appCnf = AppCnfConfigSharedPreferences.getAppCnf(DollApplication.getInstance());
        MainRequest request = new MainRequest(DollApplication.getInstance(),InviteCodeActivity.this, appCnf.getHttpApi() + IHttpUrl.INVITE_CODE_URL, 1519);
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("uid", UserinfoShareprefence.getUserInfoLong(DollApplication.getInstance(), "uid", 0L));
        map.put("loginKey", UserinfoShareprefence.getUserInfoString(DollApplication.getInstance(), "loginKey", ""));
        request.requestActions(map, 0, null);
    }

    /**
     * Sends one invite code with its type; requestId comes back as the Message what, so it chooses
     * which handler case runs.
     */
    private void addInviteCode(int type,int invCode,int requestId) {
        setLoading(R.string.operationing,null);
        AppCnf appCnf = AppCnfConfigSharedPreferences.getAppCnf(DollApplication.getInstance());
        MainRequest request = new MainRequest(DollApplication.getInstance(),InviteCodeActivity.this, appCnf.getHttpApi() + IHttpUrl.INVITE_ADD_CODE_URL, requestId);
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("uid", UserinfoShareprefence.getUserInfoLong(DollApplication.getInstance(), "uid", 0L));
        map.put("loginKey", UserinfoShareprefence.getUserInfoString(DollApplication.getInstance(), "loginKey", ""));
        map.put("type", type);
        map.put("inviteCode", invCode);
        request.requestActions(map, 0, null);
    }
    @Override
    public void initHandler() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Replies that arrive after finish() are dropped so no view of a closing screen is
                // touched; setUnloading runs for every other message, success or error.
                if (InviteCodeActivity.this.isFinishing()) {
                    return;
                }
                setUnloading();
                switch (msg.what) {
                    // 100000 is the code handleErrorInfo uses, so every failed request ends here
                    // as a toast of the error text.
                    case 100000:
                        DollApplication.getInstance().showToast((String) msg.obj);
                        break;
                    case 1519:
                        mInviteCodeInfo = (InviteCodeInfo) msg.obj;
                        // There are three layouts: showInput gives an editable friend field with
                        // focus; otherwise a non-zero invitedCode is shown read-only without its
                        // button, and zero replaces the input with the server's HTML text. In both
                        // of the latter cases the official field takes focus.
                        if(mInviteCodeInfo.isShowInput()){
                            inviteContent.setVisibility(View.GONE);
                            inputFriendCoedLL.setVisibility(View.VISIBLE);
                            friendInviteCode.requestFocus();
                        }else{
                            gfInviteCode.requestFocus();
                            if(mInviteCodeInfo.getInvitedCode() != 0L){
                                inviteContent.setVisibility(View.GONE);
                                inputFriendCoedLL.setVisibility(View.VISIBLE);
                                friendCommit.setVisibility(View.GONE);
                                friendInviteCode.setText(mInviteCodeInfo.getInvitedCode()+"");
                                friendInviteCode.setCursorVisible(false);
                                friendInviteCode.setFocusable(false);
                                friendInviteCode.setFocusableInTouchMode(false); //不可编辑
                            }else{
                                inviteContent.setVisibility(View.VISIBLE);
                                inviteContent.setText(Html.fromHtml(mInviteCodeInfo.getInvitedHtml()));
                                inputFriendCoedLL.setVisibility(View.GONE);
                            }
                        }
                        // The official description is set whichever of the three layouts was
                        // chosen.
                        inviteDescribe.setText(Html.fromHtml(mInviteCodeInfo.getOfficalHtml()));
                        // Each scroll item is followed by four spaces, so items a and b give "a
                        // b    "; a null or empty list leaves html empty and hides the banner.
                        String html = "";
                        if(mInviteCodeInfo.getSrcollList() != null){
                            for (int k = 0;k < mInviteCodeInfo.getSrcollList().size();k ++){
                                html += mInviteCodeInfo.getSrcollList().get(k) + "    ";
                            }
                        }
                        if(!StringUtils.isBlank(html)){
                            scroll_tv_rl.setVisibility(View.VISIBLE);
                            autoTv.setText(html);
                            autoTv.init(InviteCodeActivity.this);
                            autoTv.startScroll();
                        }else{
                            scroll_tv_rl.setVisibility(View.GONE);
                        }
                        break;
                    case 1520:
                        // A successful friend-code bind locks the field the same way as the
                        // read-only layout of 1519, so a second friend code cannot be typed; the
                        // server message is shown as a toast.
                        friendCommit.setVisibility(View.GONE);
                        friendInviteCode.setCursorVisible(false);
                        friendInviteCode.setFocusable(false);
                        friendInviteCode.setFocusableInTouchMode(false); //不可编辑
                        DollApplication.getInstance().showToast((String)msg.obj);
                        break;
                    case 1521:
                        DollApplication.getInstance().showToast((String)msg.obj);
                        break;
                }
            }
        };
    }
    @Override
    public void handleErrorInfo(String errorMsg, String errorData, int resultCode, int requestType,
                                int extra1, int extra2) {
        // Errors from any request are folded into what 100000; the error text travels as obj,
        // while resultCode and the request id ride in arg1 and arg2.
        Message message = new Message();
        message.what = 100000;
        message.obj = errorMsg;
        message.arg1 = resultCode;
        message.arg2 = requestType;
        handler.sendMessage(message);
    }

    @Override
    public void handleResult(Object obj1, Object obj2, Object obj3, Object obj4, int requestType,
                             int callbackInt, int extra1, int extra2) {
        // The request id arrives as requestType and selects the handler case. obj1 is cast to
        // InviteCodeInfo for 1519 and to String for 1520 and 1521, so those replies must carry
        // those types.
        Message message = new Message();
        message.what = requestType;
        message.obj = obj1;
        handler.sendMessage(message);
    }
}
