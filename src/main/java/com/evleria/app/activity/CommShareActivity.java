/*
 * Takes share parameters from the launching intent and dispatches on share_type to a per-channel
 * share routine. WeChat shares run as tasks whose boolean argument picks the target, and results
 * come back as handler messages: -2 shows success, sends broadcasts for room, invite and
 * red-packet callers, then finishes, while -3 and 6 toast and finish. fromRoom and fromInvite are
 * kept on the application singleton so the handler can read them later. Tencent credentials live
 * in TencentPreferenceUtil; callbackActivity with request code 25 stores fresh ones and resumes
 * the QQ or Qzone share. A registered receiver closes the activity when
 * ACTION_SHARE_SUCCESS_FINISH arrives.
 */
package com.evleria.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;

import com.evleria.app.app.DollApplication;
import com.evleria.app.broadcast.BaseReceiver;
import com.evleria.app.broadcast.BroadcastActionConfig;
import com.evleria.app.broadcast.BroadcastReceiveListener;
import com.evleria.app.share.IonResult;
import com.evleria.app.share.PartnerInfo;
import com.evleria.app.share.PreferenceUtil;
import com.evleria.app.share.TencentPreferenceUtil;
import com.evleria.app.share.WeiboListener;
import com.evleria.app.utils.StringUtils;
import com.evleria.app.wxapi.WXEntryActivity;

/**
 * 公共分享中间处理组件
 */
public class CommShareActivity extends WXEntryActivity implements IonResult, BroadcastReceiveListener {
    private String share_content;
    private String share_image;
    private String share_link;
    private boolean localImage;
    private boolean imageOnly;
    private boolean fromRed;
    private String share_title;
    private int share_type; //1、微信好友 2、微信朋友圈 5、qq空间  3、新浪  4、qq好友
    private String token;
    private String openid;
    /**
     * Seconds until the Tencent token expires, held as a decimal string.
     */
    private String expres_in;
    private boolean first = true;

    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    private BaseReceiver baseReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen awake while the share flow runs.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        baseReceiver = new BaseReceiver(this, this);
        // Registered before the share starts, so a finish broadcast sent during the share is
        // caught.
        baseReceiver.register(new String[]{BroadcastActionConfig.ACTION_SHARE_SUCCESS_FINISH});

        share_type = getIntent().getIntExtra("share_type", -1);
        share_content = getIntent().getStringExtra("share_content");
        share_image = getIntent().getStringExtra("share_image");
        share_link = getIntent().getStringExtra("share_link");
        share_title = getIntent().getStringExtra("share_title");
        localImage = getIntent().getBooleanExtra("localImage", false);
        imageOnly = getIntent().getBooleanExtra("imageOnly", false);
        fromRed = getIntent().getBooleanExtra("fromRed", false);
        // Stored on the application object rather than a field because the success branch of the
        // handler reads them later.
        DollApplication.getInstance().fromRoom = getIntent().getIntExtra("fromRoom", 0);
        DollApplication.getInstance().fromInvite = getIntent().getIntExtra("fromInvite", 0);

        preferenceUtil = PreferenceUtil.getInstance(this);
        // Must run before the dispatch below so that messages sent to handler reach the cases
        // defined in initHandler.
        initHandler();

        // A missing share_type extra gives -1, which falls in this range check and closes the
        // activity at once.
        if (share_type <= 0 || share_type > 5)
            finish();
        else
            switch (share_type) {
                case 1:
                    shareWechat();
                    break;
                case 2:
                    sharePyq();
                    break;
                case 3:
                    // The link is appended with no separator, so content "abc" and link "xyz"
                    // become "abcxyz"; a missing content extra makes the text begin with "null".
                    share_content += share_link;
                    shareSina();
                    break;
                case 4:
                    shareQQ();
                    break;
                case 5:
                    shareQzone();
                    break;
            }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        setResult(1300, new Intent());
        if (baseReceiver != null) unregisterReceiver(baseReceiver);
    }

    @Override
    public void initHandler() {
        super.initHandler();
        // Built without a Looper argument, so it binds to the looper of the calling thread, the
        // main thread when reached from onCreate.
        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {

                super.handleMessage(msg);
                switch (msg.what) {
                    case -2: // share succeeded
                        DollApplication.getInstance().showToast("分享成功");
                        // Only a positive room id triggers the room broadcast, and the id travels
                        // with it.
                        if (DollApplication.getInstance().fromRoom > 0) {
                            Intent intent = new Intent(BroadcastActionConfig.ACTION_SHARE_SUCCESS);
                            intent.putExtra("fromRoom", DollApplication.getInstance().fromRoom);
                            sendBroadcast(intent);
                        }
                        // fromInvite 1 passes 0 to shareInviteSuccess, and any other positive
                        // value passes 1.
                        if (DollApplication.getInstance().fromInvite > 0)
                            DollApplication.getInstance().shareInviteSuccess(getMyUid(), getLoginKey(), DollApplication.getInstance().fromInvite == 1 ? 0 : 1);
                        if (fromRed) {
                            Intent intent = new Intent(BroadcastActionConfig.ACTION_RED_SHARE);
                            sendBroadcast(intent);
                        }
                        finishActivity();
                        break;
                    case -3: // share failed, obj carries the message
                        // String.valueOf turns a null obj into the text "null" instead of
                        // throwing.
                        String msg_ = String.valueOf(msg.obj);
                        DollApplication.getInstance().showToast(msg_);
                        finishActivity();
                        break;
                    case 6: // WeChat version cannot share to moments
                        DollApplication.getInstance().showToast("当前微信版本不支持分享到好友圈");
                        finishActivity();
                        break;
                    case 5: // Tencent token invalid
                        DollApplication.getInstance().showToast("重新授权");
                        // Unlike the other cases, this one leaves the activity open so
                        // authorization can continue.
                        reAuthTencent();
                        break;
                }
            }

        };

    }

    private void finishActivity() {
        finish();
    }

    private void shareQzone() {
        TencentPreferenceUtil prefs = TencentPreferenceUtil.getInstance(this);
        token = prefs.getString("token", "");
        // The stored value is an absolute time in milliseconds (see callbackActivity), so stored
        // now+7200000 gives "7200"; a missing key gives 0 and a large negative result.
        expres_in = (prefs.getLong("expires_in", 0) - System.currentTimeMillis()) / 1000 + "";
        openid = prefs.getString("openid", "");
        // A blank openid means no usable credentials, so authorization runs instead of the share.
        if (StringUtils.isBlank(openid)) {
            reAuthTencent();
        } else
            shareToTencent();
    }

    private void shareQQ() {
        TencentPreferenceUtil prefs = TencentPreferenceUtil.getInstance(this);
        token = prefs.getString("token", "");
        expres_in = (prefs.getLong("expires_in", 0) - System.currentTimeMillis()) / 1000 + "";
        openid = prefs.getString("openid", "");
        if (StringUtils.isBlank(openid)) {
            reAuthTencent();
        } else
            shareToQQ();
    }

    private void sharePyq() {
        // true targets moments (share_type 2), false a friend chat (share_type 1); imageOnly picks
        // the task that sends the image alone.
        if (imageOnly)
            new WechatShareTaskImage(share_image, localImage).execute(true);
        else
            new WechatShareTask(share_title, share_link, share_content, share_image, localImage).execute(true);
    }

    private void shareWechat() {
        if (imageOnly)
            new WechatShareTaskImage(share_image, localImage).execute(false);
        else
            new WechatShareTask(share_title, share_link, share_content, share_image, localImage).execute(false);
    }

    private void shareSina() {
    }

    private void reAuthTencent() {
    }

    private void shareToTencent() {
    }

    private void shareToQQ() {
    }

    /**
     * Turns callback events into handler messages: success becomes -2, a token request with code 2
     * becomes 5 and other codes are ignored, and an error becomes -3 carrying its text.
     */
    private WeiboListener getListener(String shareTo) {
        WeiboListener rl = new WeiboListener() {
            @Override
            public void onResult() {
                handler.sendEmptyMessage(-2);
            }

            @Override
            public void reRequesttoken(int requestCode) {
                if (requestCode == 2) {
                    handler.sendEmptyMessage(5);
                }
            }

            @Override
            public void error(String msg) {
                Message message = new Message();
                message.what = -3;
                message.obj = msg;
                handler.sendMessage(message);
            }
        };
        return rl;
    }

    @Override
    public void callbackActivity(Object obj, Object obj2, int requestCode) {
        // Only request code 25 is handled; it carries a PartnerInfo from Tencent authorization.
        if (requestCode == 25) {
            if (obj == null) {
                DollApplication.getInstance().showToast("数据出错");
                return;
            }
            PartnerInfo info = (PartnerInfo) obj;
            token = info.getToken();
            openid = info.getOpenid();
            expres_in = info.getExpires_in();
            TencentPreferenceUtil prefs = TencentPreferenceUtil.getInstance(this);
            prefs.saveString("token", token);
            prefs.saveString("openid", openid);
            // Converts relative seconds to an absolute expiry in milliseconds: "3600" becomes
            // now+3600000; a non-numeric value makes Long.parseLong throw NumberFormatException.
            prefs.saveLong("expires_in", System.currentTimeMillis() + (Long.parseLong(expres_in) * 1000));
            // Resumes the share that needed authorization; other share types do nothing here.
            if (share_type == 5)
                shareToTencent();
            else if (share_type == 4)
                shareToQQ();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    PreferenceUtil preferenceUtil;

    @Override
    public void onReceive(Intent intent) {
        if (intent.getAction().equals(BroadcastActionConfig.ACTION_SHARE_SUCCESS_FINISH)) {
            // The red-packet broadcast goes out only on success and only for red-packet shares,
            // but the activity closes either way.
            if (intent.getBooleanExtra("isSuccess", false)) {
                if (fromRed) {
                    Intent i = new Intent(BroadcastActionConfig.ACTION_RED_SHARE);
                    sendBroadcast(i);
                }
            }
            finish();
        }
    }
}
