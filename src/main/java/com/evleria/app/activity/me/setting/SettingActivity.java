/*
 * Settings screen that stores the music and sound toggles, shows and clears the image cache, opens
 * related screens, logs out or closes the account, and offers an app update. onCreate looks up the
 * views, wires the listeners, builds the handler and only then starts the version check, so the
 * handler exists before any reply can arrive. Network replies come back through handleResult,
 * which packs the reply into a Message whose what is the request type. The handler reacts to
 * 100001 (account closed) and 1101 (version check). A 1101 reply with an update fills versionInfo,
 * which the version row's click later hands to DownloadManager.
 */
package com.evleria.app.activity.me.setting;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.azhon.appupdate.config.UpdateConfiguration;
import com.azhon.appupdate.manager.DownloadManager;
import com.evleria.app.R;
import com.evleria.app.activity.GeneralWebViewActivity;
import com.evleria.app.activity.WebViewActivity;
import com.evleria.app.activity.base.BaseActivity;
import com.evleria.app.activity.dollpage.MyDollActivity;
import com.evleria.app.activity.dollpage.SelectAddressActivity;
import com.evleria.app.activity.unlogin.LoginGuideActivity;
import com.evleria.app.app.DollApplication;
import com.evleria.app.bean.AppCnf;
import com.evleria.app.bean.VersionInfo;
import com.evleria.app.broadcast.BroadcastActionConfig;
import com.evleria.app.db.AppCnfConfigSharedPreferences;
import com.evleria.app.db.AppConfigSharedPreferences;
import com.evleria.app.db.UserConfigShareprefence;
import com.evleria.app.requestengine.entity.MainRequest;
import com.evleria.app.requestengine.factory.IHttpUrl;
import com.evleria.app.utils.CommTool;
import com.evleria.app.utils.GlideCacheUtil;
import com.evleria.app.utils.StringUtils;
import com.evleria.app.widget.SlideSwitch;
import com.evleria.app.widget.dialog.CommDialog;
import com.evleria.app.widget.dialog.VersionDialog;

import java.util.HashMap;

public class SettingActivity extends BaseActivity implements OnClickListener {

    /**
     * Both switches write straight to AppConfigSharedPreferences under "isMusic" and "isSound" as
     * soon as they are slid.
     */
    private SlideSwitch bg_music_switch,sound_switch;
    private RelativeLayout feedback,about,userAgreement;
    private TextView loginOut,cacheSize,contact_group,version_info_tv;
    private LinearLayout clearCache,contact,version_ll;
    /**
     * One Intent field reused by each navigation case in onClick; it is replaced on every click.
     */
    private Intent mIntent;
    /**
     * Shared by the logout and clear-cache prompts and created lazily on first use; the
     * close-account prompt uses its own local dialog instead.
     */
    private CommDialog commDialog;
    /**
     * Stays null until a 1101 reply carries update data, so null here means "no update offered"
     * when the version row is tapped.
     */
    private VersionInfo versionInfo;
    private VersionDialog versionDialog;

    /**
     * The order matters: initHandler must run before getVersion, because handleResult posts every
     * reply to the handler field.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_activity);
        findWidget();
        initWidget();
        initHandler();
        getVersion();
    }

    @Override
    public void initHandler() {
        super.initHandler();
        // Created on the thread running onCreate, the UI thread, so replies posted from
        // handleResult are handled where views may be touched.
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // The close-account reply arrives after this screen has closed for the logout.
                if (msg.what == 100001) {
                    DollApplication.getInstance().showToast((String) msg.obj);
                }
                // From here on, views are updated, so messages that arrive after finish() are
                // dropped.
                if(isFinishing()){
                    return;
                }
                // 1101: version check result
                if(msg.what == 1101){
                    // A null payload means the server reported no newer version, and versionInfo
                    // keeps its previous value.
                    if(msg.obj!=null){
                        versionInfo = (VersionInfo) msg.obj;
                        version_info_tv.setText("发现新版本");
                        // The label is recoloured only for the new-version case; the up-to-date
                        // case keeps the layout's colour.
                        version_info_tv.setTextColor(getResources().getColor(R.color.loginOut_color));
                    }else{
                        version_info_tv.setText("当前已是最新版本");
                    }
                }
            }
        };

    }

    @Override
    public void findWidget() {
        super.findWidget();
        findTitleView();
        title_text_tv.setText("设置");

        bg_music_switch = (SlideSwitch) findViewById(R.id.bg_music_switch);
        sound_switch = (SlideSwitch) findViewById(R.id.sound_switch);
        feedback 		= (RelativeLayout) findViewById(R.id.feedback);
        about	 		= (RelativeLayout) findViewById(R.id.about);
        userAgreement	 		= (RelativeLayout) findViewById(R.id.userAgreement);
        contact			= (LinearLayout) findViewById(R.id.contact);
        loginOut	   	= (TextView) findViewById(R.id.loginOut);
        clearCache   	= (LinearLayout) findViewById(R.id.clearCache);
        cacheSize   	= (TextView) findViewById(R.id.cacheSize);
        version_ll  	= (LinearLayout) findViewById(R.id.version_ll);
        version_info_tv = (TextView) findViewById(R.id.version_info_tv);
        contact_group  	= (TextView) findViewById(R.id.contact_group);

        // The group contact text comes from the cached app config, not from a request.
        AppCnf appCnf   	= AppCnfConfigSharedPreferences.getAppCnf(DollApplication.getInstance());
        contact_group.setText(appCnf.getQqGroup());
    }

    @Override
    public void initWidget() {
        super.initWidget();
        // These two rows are looked up only to attach the click listener; they are not kept in
        // fields.
        findViewById(R.id.package_rl).setOnClickListener(this);
        findViewById(R.id.address_rl).setOnClickListener(this);
        left_img.setOnClickListener(this);
        feedback.setOnClickListener(this);
        about.setOnClickListener(this);
        userAgreement.setOnClickListener(this);
        contact.setOnClickListener(this);
        loginOut.setOnClickListener(this);
        findViewById(R.id.close_account).setOnClickListener(this);
        findViewById(R.id.agreement_tv).setOnClickListener(this);
        clearCache.setOnClickListener(this);
        version_ll.setOnClickListener(this);

        // Listeners are attached before setState below, so the stored value and the switch stay in
        // one place.
        bg_music_switch.setSlideListener(new SlideSwitch.SlideListener() {
            @Override
            public void open() {
                AppConfigSharedPreferences.setAppInfoBoolean(SettingActivity.this, "isMusic", true);
            }

            @Override
            public void close() {
                AppConfigSharedPreferences.setAppInfoBoolean(SettingActivity.this, "isMusic", false);
            }
        });

        sound_switch.setSlideListener(new SlideSwitch.SlideListener() {
            @Override
            public void open() {
                AppConfigSharedPreferences.setAppInfoBoolean(SettingActivity.this, "isSound", true);
            }

            @Override
            public void close() {
                AppConfigSharedPreferences.setAppInfoBoolean(SettingActivity.this, "isSound", false);
            }
        });


        // A missing preference defaults to true, so on first run both music and sound appear on.
        bg_music_switch.setState(AppConfigSharedPreferences.getAppInfoBoolean(this, "isMusic", true));
        sound_switch.setState(AppConfigSharedPreferences.getAppInfoBoolean(this, "isSound", true));
        // The size shown is computed once here and again only after a clear; it is not refreshed
        // on resume.
        cacheSize.setText(GlideCacheUtil.getInstance().getCacheSize(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_img:
                finish();
                break;
            case R.id.feedback:
                mIntent = new Intent(this, FeedBackActivity.class);
                startActivity(mIntent);
                break;
            case R.id.about:
                mIntent = new Intent(this, AboutActivity.class);
                startActivity(mIntent);
                break;
            case R.id.userAgreement:
                mIntent = new Intent(this, GeneralWebViewActivity.class);
                // The agreement URL is the configured HTML base plus two fixed path constants,
                // re-read from preferences on each tap.
                mIntent.putExtra("url",AppCnfConfigSharedPreferences.getAppCnf(DollApplication.getInstance()).getHtmlUrl()+IHttpUrl.HTML_URL+IHttpUrl.protocol);
                mIntent.putExtra("name","用户协议");
                startActivity(mIntent);
                break;
            // The confirm button sends the close-account request and then logs out at once without
            // waiting for the reply. The reply arrives later as request type 100001 and is only
            // shown as a toast.
            case R.id.close_account: {
                CommDialog commDialog = new CommDialog(this);
                commDialog.showDialogComm(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        closeAccount();
                        DollApplication.getInstance().logout(true);
                        CommTool.clearActivity();
                        // The broadcast lets other screens listening for ACTION_ACTIVITY_FINISH
                        // close themselves before the login guide opens.
                        Intent intent = new Intent(BroadcastActionConfig.ACTION_ACTIVITY_FINISH);
                        sendBroadcast(intent);

                        Intent jumpIntent = new Intent(SettingActivity.this, LoginGuideActivity.class);
                        startActivity(jumpIntent);
                        finish();
                        // The dialog is dismissed last, after this screen has already called
                        // finish().
                        commDialog.dismiss();
                    }
                }, "是否注销\n60天内未登陆账号则清理账号数据信息", new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        commDialog.dismiss();
                    }
                }, "取消", "确定", "申请");
                break;
            }
            case R.id.agreement_tv:
                Intent intent = new Intent(this, WebViewActivity.class);
                // Opens a fixed page in WebViewActivity, unlike the user agreement, whose address
                // is built from config.
                intent.putExtra("url", "http://app.example/app/close/close.html");
                startActivity(intent);
                break;
            case R.id.contact:
                // The contact row opens the same About screen as the about row.
                mIntent = new Intent(this, AboutActivity.class);
                startActivity(mIntent);
                break;
            case R.id.package_rl:
                UserConfigShareprefence configShareprefence = new UserConfigShareprefence(this);
                // Resets the stored package red-point count to 0 before opening the doll list,
                // clearing the badge source.
                configShareprefence.setConfigInt("package_red_point",0);
                mIntent = new Intent(this, MyDollActivity.class);
                startActivity(mIntent);
                break;
            case R.id.address_rl:
                mIntent = new Intent(this, SelectAddressActivity.class);
                startActivity(mIntent);
                break;
            case R.id.loginOut:
                if (commDialog == null) {
                    commDialog = new CommDialog(this);
                }
                // Passes null for the cancel listener and the extra button text, leaving those to
                // CommDialog.
                commDialog.showDialogComm(exitClickListener, "确定退出当前账号？", null, "取消", "确定", null);
                break;
            case R.id.clearCache:
                if (commDialog == null) {
                    commDialog = new CommDialog(this);
                }
                commDialog.showDialogComm(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clears first, then re-reads the size, so the label shows what remains
                        // after clearing.
                        GlideCacheUtil.getInstance().clearImageAllCache(SettingActivity.this);
                        commDialog.dismiss();
                        cacheSize.setText(GlideCacheUtil.getInstance().getCacheSize(SettingActivity.this));
                    }
                }, "确认清理缓存？", null, "取消", "确定", null);
                break;
            case R.id.version_ll:
                // Shows this even when the check is still running or has failed, because
                // versionInfo is null in all of those cases.
                if(versionInfo==null){
                    DollApplication.getInstance().showToast("当前已经是最新版本");
                    return;
                }
                UpdateConfiguration configuration = new UpdateConfiguration()
                        .setEnableLog(false)
                        .setJumpInstallPage(true)
                        .setDialogButtonTextColor(Color.WHITE)
                        .setShowNotification(true)
                        .setShowBgdToast(false)
                        .setForcedUpgrade(versionInfo.getRequired() > 0 ? true : false);
                String url = versionInfo.getDownloadUrl();
                // The APK name is the text after the last slash, so ".../files/app.apk" gives
                // "app.apk". A URL with no slash gives index -1 + 1 = 0, so the whole URL is used.
                String apkName = url.substring(url.lastIndexOf("/") + 1);
                DownloadManager manager = DownloadManager.getInstance(this);
                manager.setApkName(apkName)
                        .setApkUrl(versionInfo.getDownloadUrl())
                        .setSmallIcon(R.drawable.ic_launcher)
                        .setShowNewerToast(true)
                        .setConfiguration(configuration)
                        .setApkVersionCode(versionInfo.getVersionCode())
                        .setApkVersionName(StringUtils.insertDot(versionInfo.getVersionCode()))
                        .setApkDescription(versionInfo.getUpdateInfo())
                        .download();
                break;

            default:
                break;
        }

    }

    /**
     * The same logout sequence as the close-account confirm, but with no server request, and the
     * shared dialog is dismissed before the screen finishes.
     */
    OnClickListener exitClickListener = new OnClickListener() {
        @Override
        public void onClick(View arg0) {
            commDialog.dismiss();
            DollApplication.getInstance().logout(true);
            CommTool.clearActivity();
            Intent intent = new Intent(BroadcastActionConfig.ACTION_ACTIVITY_FINISH);
            sendBroadcast(intent);

            Intent jumpIntent = new Intent(SettingActivity.this,LoginGuideActivity.class);
            startActivity(jumpIntent);
            finish();
        }
    };

    /**
     * Tagged 100001 so its reply reaches the handler's toast branch even after this screen has
     * finished.
     */
    private void closeAccount(){
        AppCnf appCnf = AppCnfConfigSharedPreferences.getAppCnf(DollApplication.getInstance());
        MainRequest mainRequest=new MainRequest(DollApplication.getInstance(),SettingActivity.this,appCnf.getHttpApi()+IHttpUrl.CLOSE_ACCOUNT, 100001);
        HashMap<String, Object> params=new HashMap<String, Object>();
        params.put("loginKey", getLoginKey());
        params.put("uid", getMyUid());
        mainRequest.requestActions(params,0,null);
    }

    /**
     * Sends the installed version code, channel and osType 0 so the server can decide whether to
     * answer with update data.
     */
    private void getVersion() {
        AppCnf appCnf = AppCnfConfigSharedPreferences.getAppCnf(DollApplication.getInstance());
        MainRequest mainRequest = new MainRequest(DollApplication.getInstance(), SettingActivity.this, appCnf.getHttpApi() + IHttpUrl.CHECK_VERSION_URL, 1101);
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("loginKey", getLoginKey());
        params.put("uid", getMyUid());
        params.put("version", CommTool.getVersionCode(this));
        params.put("osType", 0);
        params.put("channel", CommTool.getChannel(this));
        params.put("isCheck",1);//1：版本检查
        mainRequest.requestActions(params, 0, null);
    }

    /**
     * Only data1, requestType, callbackInt and extra1 reach the handler; data2 to data4 and extra2
     * are dropped. message.what carries the request type that the handler branches on.
     */
    @Override
    public void handleResult(Object data1, Object data2,
                             Object data3, Object data4, int requestType, int callbackInt, int extra1,
                             int extra2) {
        super.handleResult(data1, data2, data3, data4, requestType, callbackInt,
                extra1, extra2);
        Message message = new Message();
        message.obj = data1;
        message.what = requestType;
        message.arg1 = callbackInt;
        message.arg2 = extra1;
        handler.sendMessage(message);
    }

    /**
     * Errors only go to the base class; no message is posted, so a failed version check leaves the
     * label as the layout set it.
     */
    @Override
    public void handleErrorInfo(String errorMsg, String errorData, int errorCode, int requestType, int extra1, int extra2) {
        super.handleErrorInfo(errorMsg, errorData, errorCode, requestType, extra1, extra2);
    }

}
