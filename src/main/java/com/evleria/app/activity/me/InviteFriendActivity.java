/*
 * Shows an invite poster and offers two share buttons. On creation it asks the server for the
 * poster (request 1531); the reply's obj is taken as an image URL, loaded with Glide as a Bitmap
 * and scaled to fit the screen below the title bar. Each share button starts CommShareActivity
 * with share_type 1 or 2 plus the fixed text, title, image and link held in the fields. Network
 * callbacks only post Messages, and the Handler updates the views on the main thread.
 */
package com.evleria.app.activity.me;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.evleria.app.R;
import com.evleria.app.activity.CommShareActivity;
import com.evleria.app.activity.base.BaseActivity;
import com.evleria.app.app.DollApplication;
import com.evleria.app.bean.AppCnf;
import com.evleria.app.db.AppCnfConfigSharedPreferences;
import com.evleria.app.requestengine.entity.MainRequest;
import com.evleria.app.requestengine.factory.HttpMsg;
import com.evleria.app.requestengine.factory.IHttpUrl;
import com.evleria.app.utils.DisplayUtils;

import java.util.HashMap;

/**
 * 邀请好友
 */
public class InviteFriendActivity extends BaseActivity implements HttpMsg,View.OnClickListener {

    private ImageView bgImg;
    private TextView shareWx,sharePyq;
    /**
     * Fixed share payload; these four fields are only read, by share(), and passed unchanged as
     * extras.
     */
    private String share_content = "线上街机，远程操控， 一款让人感兴趣的在线抓娃娃APP";
    private String share_image = "http://files.example/picture/app/icon-256.png";
    private String share_link = "https://files.example/app/download/app/download.html";
    private String share_title = "线上街机App";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.invite_friend_activity);
        // The handler is created before getInviteInfo so a reply can always be posted to it.
        initHandler();
        findWidget();
        initWidget();
        getInviteInfo();
    }

    @Override
    public void findWidget() {
        super.findWidget();
        findTitleView();
        title_text_tv.setText("邀请好友");
        bgImg = (ImageView)findViewById(R.id.bgImg);
        shareWx = (TextView)findViewById(R.id.shareWx);
        sharePyq = (TextView)findViewById(R.id.sharePyq);
    }

    @Override
    public void initWidget() {
        super.initWidget();
        left_img.setOnClickListener(this);
        shareWx.setOnClickListener(this);
        sharePyq.setOnClickListener(this);
    }
    private void getInviteInfo(){
        setLoading(R.string.loading_data,null);
        AppCnf appCnf = AppCnfConfigSharedPreferences.getAppCnf(DollApplication.getInstance());
        MainRequest request = new MainRequest(DollApplication.getInstance(),InviteFriendActivity.this, appCnf.getHttpApi() + IHttpUrl.GET_INVITE_URL, 1531);
        HashMap<String, Object> map = new HashMap<String, Object>();
        // Credentials come from BaseActivity helpers; the request id 1531 returns as requestType
        // and picks the image case in the handler.
        map.put("loginKey", getLoginKey());
        map.put("uid", getMyUid());
        request.requestActions(map, 0, null);
    }
    @Override
    public void initHandler() {
        super.initHandler();
        handler = new Handler(){

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // A reply that arrives after finish() is dropped before setUnloading, since no
                // view needs updating then.
                if (InviteFriendActivity.this.isFinishing()) {
                    return;
                }
                setUnloading();
                switch (msg.what){
                    case 1531:
                        // Glide is given the application context, so the load is not bound to this
                        // activity's lifecycle and onResourceReady can still fire after the
                        // activity finishes.
                        Glide.with(DollApplication.getInstance())
                                .load((String)msg.obj)
                                .asBitmap()
                                .into(new SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(final Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                        // Width is fitted first, then height: with screenWidth
                                        // 1080 and a 750x1334 image, h = 1334*1080/750 = 1920; if
                                        // screenHeight is 1920 and dip2px gives 132 for 44, the
                                        // cap is 1788, so h becomes 1788 and w = 750*1788/1334 =
                                        // 1005. Integer division truncates each result.
                                        int w = screenWidth;
                                        int h = resource.getHeight() * w / resource.getWidth();
                                        if(h > screenHeight - DisplayUtils.dip2px(DollApplication.getInstance(),44)){
                                            h = screenHeight - DisplayUtils.dip2px(DollApplication.getInstance(),44);
                                            w =  resource.getWidth()*(screenHeight - DisplayUtils.dip2px(DollApplication.getInstance(),44))/resource.getHeight();
                                        }
                                        // The cast requires bgImg's parent to be a RelativeLayout.
                                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bgImg.getLayoutParams();
                                        layoutParams.width = w;
                                        layoutParams.height = h;
                                        bgImg.setLayoutParams(layoutParams);
                                        bgImg.setImageBitmap(resource);
                                    }
                                });
                        break;
                    case 100000:
                        DollApplication.getInstance().showToast((String) msg.obj);
                        break;
                }
            }
        };
    }
    @Override
    public void handleErrorInfo(String reason, String errorData, int resultCode,
                                int requestType, int extra1, int extra2) {
        Message message = new Message();
        // Every failure maps to what 100000, and the handler shows its reason as a toast.
        message.what = 100000;
        message.obj = reason;
        message.arg1 = resultCode;
        message.arg2 = requestType;
        handler.sendMessage(message);
    }

    @Override
    public void handleResult(Object obj, Object share,Object data3, Object data4, int requestType,
                             int callbackInt, int extra1, int extra2) {
        Message message = new Message();
        // The int named requestType becomes what, so the image reply must carry 1531 there. When share
        // is non-null it must be a String, or the cast throws.
        message.what = requestType;
        message.obj = obj;
        // A non-null share is stored under shareCode in the message Bundle; callbackInt and extra2
        // travel in arg1 and arg2.
        if(share!= null)
            message.getData().putString("shareCode",(String)share);
        message.arg2 = extra2;
        message.arg1 = callbackInt;
        handler.sendMessage(message);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.left_img:
                finish();
                break;
            case R.id.shareWx:
                // share_type is the only extra that differs between the two buttons: 1 for
                // shareWx, 2 for sharePyq.
                share(1);
                break;
            case R.id.sharePyq:
                share(2);
                break;
        }
    }

    /**
     * Builds the Intent from the fixed fields, with only shareType varying; this screen is not
     * finished, so it stays on the back stack beneath the share screen.
     */
    private void share(int shareType){
        Intent shareIntent = new Intent(InviteFriendActivity.this, CommShareActivity.class);
        shareIntent.putExtra("share_type",shareType);
        shareIntent.putExtra("share_content",share_content);
        shareIntent.putExtra("share_title",share_title);
        shareIntent.putExtra("share_image",share_image);
        shareIntent.putExtra("share_link",share_link);
        startActivity(shareIntent);
    }
}
