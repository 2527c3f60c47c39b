/*
 * Runs the app's main screen: a bottom tab bar that switches among fragments kept in a list, plus
 * network calls made at startup for the version check, the sign-in list and the privacy status.
 * Each network result arrives through handleResult or handleErrorInfo, which pack it into a
 * Message whose what is the request flag and post it to the handler, so the UI work for every
 * result runs in one switch on the handler's thread. Broadcasts registered in onCreate drive tab
 * jumps, danmaku items and the "me" red point. The field current holds the list index of the shown
 * tab and is read by back-key handling, tab clicks and broadcasts. onCreate creates the handler
 * before it starts any request, because both results and the exit confirmation post to it.
 */
package com.evleria.app.activity;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.azhon.appupdate.config.UpdateConfiguration;
import com.azhon.appupdate.manager.DownloadManager;
import com.module.antiaddi.RealNameAuthActivity;
import com.module.common.user.UserInfoManager;
import com.evleria.app.R;
import com.evleria.app.activity.base.BaseStatusFragmentActivity;
import com.evleria.app.activity.unlogin.BindPhoneActivity;
import com.evleria.app.app.DollApplication;
import com.evleria.app.app.SignInUpdateListener;
import com.evleria.app.bean.AppCnf;
import com.evleria.app.bean.BannerInfo;
import com.evleria.app.bean.FloatInfo;
import com.evleria.app.bean.SignInInfo;
import com.evleria.app.bean.VersionInfo;
import com.evleria.app.broadcast.BaseReceiver;
import com.evleria.app.broadcast.BroadcastActionConfig;
import com.evleria.app.broadcast.BroadcastReceiveListener;
import com.evleria.app.db.AppCnfConfigSharedPreferences;
import com.evleria.app.db.AppConfigSharedPreferences;
import com.evleria.app.db.UserConfigShareprefence;
import com.evleria.app.db.UserinfoShareprefence;
import com.evleria.app.fragment.ArenaFragment;
import com.evleria.app.fragment.HomeFragment;
import com.evleria.app.fragment.MallFragment;
import com.evleria.app.fragment.MeFragment;
import com.evleria.app.fragment.RankingFragment;
import com.evleria.app.requestengine.entity.MainRequest;
import com.evleria.app.requestengine.factory.IHttpUrl;
import com.evleria.app.utils.CommTool;
import com.evleria.app.utils.JumpUtils;
import com.evleria.app.utils.KeyWordsLocalUtils;
import com.evleria.app.utils.StringUtils;
import com.evleria.app.utils.TimeUtils;
import com.evleria.app.utils.WallpaperUtil;
import com.evleria.app.widget.AdvDialog;
import com.evleria.app.widget.DanmakuViewMain;
import com.evleria.app.widget.dialog.SignInDialog;
import com.evleria.app.widget.dialog.VersionDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Serves as its own tab click listener, broadcast listener and sign-in update listener, so every
 * callback ends up in this class.
 */
public class MainActivity extends BaseStatusFragmentActivity implements View.OnClickListener, BroadcastReceiveListener, SignInUpdateListener {

    private HomeFragment homeFragment;
    private MallFragment mallFragment;
    private ArenaFragment arenaFragment;
    private RankingFragment rankingFragment;
    private MeFragment meFragment;
    /**
     * Filled in findWidget in the order home (0), ranking (1), mall (2), me (3); these indexes are
     * the ones passed to switchTab and stored in current.
     */
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * Starts at 0 to match the home fragment that findWidget adds and marks selected.
     */
    private int current = 0;
    private RelativeLayout mall_tab_content;
    private TextView home_tab_img;
    private TextView mall_tab_img;
    private TextView arena_tab_img;
    private TextView red_point_tv;
    private TextView me_tab_img;
    private int tab_content;
    private BaseReceiver baseReceiver;
    /**
     * Set on the first back press and cleared by message 100 two seconds later; a second press
     * while it is true finishes the activity.
     */
    private boolean isExit;
    private DanmakuViewMain danmakuview;
    private WallpaperUtil wallpaperUtil;
    private UserConfigShareprefence userConfigShareprefence;
    private VersionDialog versionDialog;

    /**
     * Read from saved user info at startup and overwritten by the sign-in result's arg2 when that
     * is not negative; the value 2 stops both the startup sign-in request and signInClick.
     */
    private int signStatus;//是否签到

    private SignInDialog signInDialog;
    private ImageView mall_red_dot;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        baseReceiver = new BaseReceiver(this, this);
        // The same receiver is unregistered in onDestroy; onReceive dispatches on the action of
        // each intent.
        baseReceiver.register(new String[]{BroadcastActionConfig.JUMP_HOME, BroadcastActionConfig.REFRESH_PAGE,
                BroadcastActionConfig.REFRESH_SHIPPED, BroadcastActionConfig.ACTION_MAIN_FLOAT, BroadcastActionConfig.SHOW_COMMENT_NOTICE,
                BroadcastActionConfig.JUMP_TO_ARENA, BroadcastActionConfig.ACTION_UNREAD, BroadcastActionConfig.ACTION_PACKAGE_HAS_NEW,});
        wallpaperUtil = new WallpaperUtil(1);
        userConfigShareprefence = new UserConfigShareprefence(this);
        // Application-wide flag that is true while this activity exists and is set back to false
        // in onDestroy.
        DollApplication.getInstance().main_exist = true;
        signStatus = UserinfoShareprefence.getUserInfoInt(this, "signinStatus", 0);

        // 移除系统恢复的旧Fragment
        FragmentManager fm = getSupportFragmentManager();
        // findWidget adds fresh fragment instances to the tab container, so any fragments the
        // framework restored from saved state are removed first; otherwise the old copies would
        // stay in the container alongside the new ones.
        if (fm != null) {
            List<Fragment> fragmentList = fm.getFragments();
            if (fragmentList != null && fragmentList.size() > 0) {
                for (Fragment fragment : fragmentList) {
                    fm.beginTransaction().remove(fragment).commit();
                }
            }
        }

        // The handler must exist before getVersion and the later requests run, since their results
        // are posted to it from handleResult.
        initHandler();
        findWidget();
        initWidget();
        getVersion();

        Intent intent = getIntent();
        // When the launching intent asks for the system messages, that screen opens on top of this
        // one and the stored unread count is reset.
        boolean to_system = intent.getBooleanExtra("to_system", false);
        if (to_system) {
            //跳转到系消息页面，并清零系统消息数量
            Intent intent2 = new Intent(this, SystemMessageActivity.class);
            startActivity(intent2);
            try {
                userConfigShareprefence.setConfigInt("system_message_count", 0);
                Context ctx = this;
                NotificationManager notificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
                // Cancels the notification posted with id 50; any failure in this block is ignored
                // so startup continues.
                notificationManager.cancel(50);
            } catch (Exception e) {
            }
        }
        if (Build.VERSION.SDK_INT >= 23) {
            View decorView = getWindow().getDecorView();
            //布局延伸到状态栏，并设置状态栏文字颜色为暗色
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        int inviteReward = intent.getIntExtra("inviteReward", 0);
        int regReward = intent.getIntExtra("regReward", 0);

        //获取热搜词列表的本地缓存
        new KeyWordsLocalUtils().getKeyWords();

        //设置全局的uid.在此处调用.保证在其他地方调用时获取到的uid为正确值
        DollApplication.getInstance().setUid();
        // The sign-in list is requested with self 0, so the dialog appears on its own only when
        // the returned status is 0.
        if (signStatus != 2) {
            getSignInfo(0);
        }
        //处理在通知栏点击进入需要跳的详情页
        if (getIntent().getExtras() != null && StringUtils.isNumeric(getIntent().getExtras().getString("id"))) {
            JumpUtils jumpUtils = new JumpUtils();
            jumpUtils.jump(4, getIntent().getExtras().getString("id"), null, null, null, this);
        }

        //获取用户隐私
        getUserPrivacy();
        // Opens the real-name check screen on top of this one when the user manager reports it is
        // still needed.
        if (UserInfoManager.getInstance().needCheckRealName()) {
            RealNameAuthActivity.start(this);
        }


    }



    @Override
    public void findWidget() {
        super.findWidget();
        mall_tab_content = (RelativeLayout) this.findViewById(R.id.mall_tab_content);
        AppCnf appCnf = AppCnfConfigSharedPreferences.getAppCnf(DollApplication.getInstance());
        if (appCnf.getShowShop() == 1) {
            mall_tab_content.setVisibility(View.GONE);
        } else {
            mall_tab_content.setVisibility(View.GONE);
        }
        home_tab_img = (TextView) this.findViewById(R.id.home_tab_img);
        mall_tab_img = (TextView) this.findViewById(R.id.mall_tab_img);
        arena_tab_img = (TextView) this.findViewById(R.id.arena_tab_img);
        me_tab_img = (TextView) this.findViewById(R.id.me_tab_img);
        red_point_tv = (TextView) this.findViewById(R.id.red_point_tv);
        danmakuview = (DanmakuViewMain) findViewById(R.id.danmakuview);
        mall_red_dot = findViewById(R.id.mall_red_dot);

        // Container view id used by every fragment add in findWidget and switchTab.
        tab_content = R.id.tab_content;
        homeFragment = new HomeFragment();
        mallFragment = new MallFragment();
        arenaFragment = new ArenaFragment();
        rankingFragment = new RankingFragment();
        meFragment = new MeFragment();
        fragments.add(homeFragment);
        fragments.add(rankingFragment);
        fragments.add(mallFragment);
        fragments.add(meFragment);

        // Only the home fragment is added up front; the other tabs are added by switchTab the
        // first time they are opened.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(tab_content, fragments.get(0));
        ft.commit();


        home_tab_img.setSelected(true);


    }

    /**
     * Pauses the shown fragment and resumes the target by calling their lifecycle methods directly
     * when the target is already added, otherwise adds it in a new transaction; showTab then
     * commits its own show and hide transactions before this one is committed.
     * commitAllowingStateLoss lets a switch run even after state has been saved, at the cost of
     * that change possibly not being restored. Any exception is printed and the switch is
     * abandoned.
     */
    private void switchTab(int index) {
        try {
            Fragment to = fragments.get(index);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

            fragments.get(current).onPause();
            if (to.isAdded()) {
                to.onResume();
            } else {
                transaction.add(tab_content, to);
            }
            showTab(index);

            transaction.commitAllowingStateLoss();

            // Sets the layout and light status bar flags again after each switch, the same way
            // onCreate does.
            if (Build.VERSION.SDK_INT >= 23) {

                View decorView = getWindow().getDecorView();
                //布局延伸到状态栏，并设置状态栏文字颜色为暗色
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        } catch (Exception e) {
            System.out.println(CommTool.getErrorStack(e, -1));
        }
    }

    /**
     * Commits one transaction for each fragment in the list, showing the one at idx and hiding the
     * others, and only then records idx in current; if an exception stops the loop, current keeps
     * its old value.
     */
    private void showTab(int idx) {
        try {
            // 只显示选中的Fragment，其余隐藏
            for (int i = 0; i < fragments.size(); i++) {
                Fragment fragment = fragments.get(i);
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

                if (idx == i) {
                    ft.show(fragment);
                } else {
                    ft.hide(fragment);
                }

                ft.commitAllowingStateLoss();
            }
            current = idx;
        } catch (Exception e) {
            System.out.println(CommTool.getErrorStack(e, -1));
        }
    }

    /**
     * First back press shows a toast and posts message 100 with a 2000 ms delay, which clears
     * isExit; a press before that arrives finishes the activity. With no handler there is nothing
     * to clear the flag, so the activity finishes at once.
     */
    public void exit() {
        if (!isExit && handler != null) {
            isExit = true;
            DollApplication.getInstance().showToast("再按一次退出程序");
            handler.sendEmptyMessageDelayed(100, 2000);
        } else {
            this.finish();
        }
    }

    /**
     * self is sent as the request's page value and comes back as msg.arg1 in case 1160, where 1
     * forces the dialog to show. The loading flag blocks overlapping calls and is cleared only by
     * the 1160 result or by an error message whose arg2 is 1160; until then, later calls return at
     * once.
     */
    public void getSignInfo(int self) {
        if (loading) {
            return;
        }
        this.loading = true;
        AppCnf appCnf = AppCnfConfigSharedPreferences.getAppCnf(DollApplication.getInstance());
        MainRequest request = new MainRequest(DollApplication.getInstance(), this, appCnf.getHttpApi() + IHttpUrl.SIGN_IN_LIST_URL, 1160);
        Map<String, Object> params = new HashMap<>();
        params.put("uid", getMyUid());
        params.put("loginKey", getLoginKey());

        request.requestActions(params, self, null);
    }

    /**
     * Result flag 1169; its result is handled in the same handler case as 1170, which opens the
     * privacy or phone-binding screen.
     */
    public void getUserPrivacy() {
        AppCnf appCnf = AppCnfConfigSharedPreferences.getAppCnf(DollApplication.getInstance());
        MainRequest request = new MainRequest(DollApplication.getInstance(), this, appCnf.getHttpApi() + IHttpUrl.GET_USER_PRIVACY_URL, 1169);
        Map<String, Object> params = new HashMap<>();
        params.put("uid", getMyUid());
        params.put("loginKey", getLoginKey());
        params.put("agree", 1);

        request.requestActions(params, 0, null);
    }

    /**
     * Posts the same uid, loginKey and agree=1 to the privacy-handling URL under flag 1170, whose
     * result takes the same handler path as 1169.
     */
    private void userPrivacy() {
        AppCnf appCnf = AppCnfConfigSharedPreferences.getAppCnf(DollApplication.getInstance());
        MainRequest request = new MainRequest(DollApplication.getInstance(), this, appCnf.getHttpApi() + IHttpUrl.HANDLE_USER_PRIVACY_URL, 1170);
        Map<String, Object> params = new HashMap<>();
        params.put("loginKey", getLoginKey());
        params.put("uid", getMyUid());
        params.put("agree", 1);

        request.requestActions(params, 0, null);
    }

    /**
     * Tab views and the bottom bar all report to onClick; a click on the bottom bar itself matches
     * no case there and does nothing.
     */
    @Override
    public void initWidget() {
        super.initWidget();

        home_tab_img.setOnClickListener(this);
        mall_tab_img.setOnClickListener(this);
        arena_tab_img.setOnClickListener(this);
        me_tab_img.setOnClickListener(this);

        findViewById(R.id.bottom_rl).setOnClickListener(this);
    }

    /**
     * Only the back key's down event is handled here: on the mall tab (index 2) it first steps
     * back inside the mall page when that page allows it, otherwise it goes to the double-press
     * exit. The down event never reaches super, so the default back action does not start from it.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (current == 2)//如果当前是商城碎片
            {
                if (mallFragment.isCanGoBack()) {
                    mallFragment.goBack();
                } else {
                    exit();
                }

            } else {
                exit();
            }
            return false;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void initHandler() {
        super.initHandler();

        // Created on the thread that runs onCreate, so every result handled below runs on the main
        // thread. Messages that arrive while the activity is finishing are dropped.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (isFinishing()) {
                    return;
                }
                switch (msg.what) {
                    case 100: // 退出确认超时
                        isExit = false;
                        break;
                    // Sent 500 ms after a JUMP_HOME broadcast; selects the home tab image and
                    // shows index 0.
                    case 3: // 跳转首页
                        arena_tab_img.setSelected(false);
                        mall_tab_img.setSelected(false);
                        me_tab_img.setSelected(false);
                        home_tab_img.setSelected(true);
                        switchTab(0);
                        break;
                    // Sent 500 ms after a JUMP_TO_ARENA broadcast; marks the arena tab image
                    // selected and shows index 1, which in the fragments list is the ranking
                    // fragment.
                    case 4: // 跳转竞技场
                        arena_tab_img.setSelected(true);
                        mall_tab_img.setSelected(false);
                        me_tab_img.setSelected(false);
                        home_tab_img.setSelected(false);
                        switchTab(1);
                        break;
                    // data2 carries the banner list: a non-empty list has one entry picked at
                    // random, saved as the ad info and its image cached; an empty list clears the
                    // saved ad; a null list leaves it as it is.
                    case 1101: // 版本检查结果
                        List<BannerInfo> bannerInfos = (List<BannerInfo>) msg.getData().get(CALLBACK_DATA1);
                        int len = 0;
                        if (bannerInfos != null) {
                            len = bannerInfos.size();
                            if (len > 0) {
                                Random random = new Random();
                                BannerInfo bannerInfo = bannerInfos.get(random.nextInt(len));
                                AppConfigSharedPreferences.setAdvInfo(MainActivity.this, bannerInfo);

                                loadImage(bannerInfo.getImgUrl());
                            } else {
                                AppConfigSharedPreferences.clearAdvInfo(MainActivity.this);
                            }
                        }
                        // A version in msg.obj with a download URL starts the update download,
                        // forced when getRequired() is above 0. Otherwise a version in data3 with
                        // a boot image URL opens the ad dialog. The background music URL is
                        // checked in every case.
                        if (msg.obj != null) {
                            VersionInfo versionInfo = (VersionInfo) msg.obj;
                            if (!StringUtils.isBlank(versionInfo.getDownloadUrl())){
                                UpdateConfiguration configuration = new UpdateConfiguration()
                                        //关闭日志输出
                                        .setEnableLog(false)
                                        //下载完成自动跳动安装页面
                                        .setJumpInstallPage(true)
                                        //设置按钮的文字颜色
                                        .setDialogButtonTextColor(Color.WHITE)
                                        //设置是否显示通知栏进度
                                        .setShowNotification(true)
                                        //设置是否提示后台下载toast
                                        .setShowBgdToast(false)
                                        //设置强制更新
                                        .setForcedUpgrade(versionInfo.getRequired() > 0);
                                String url = versionInfo.getDownloadUrl();
                                // The APK file name is whatever follows the last slash, so a URL
                                // ending in /files/app.apk gives app.apk; a URL with no slash is
                                // used whole.
                                String apkName = url.substring(url.lastIndexOf("/") + 1);
                                // 初始化
                                DownloadManager manager = DownloadManager.getInstance(MainActivity.this);
                                manager.setApkName(apkName)
                                        .setApkUrl(versionInfo.getDownloadUrl())
                                        .setSmallIcon(R.drawable.ic_launcher)
                                        .setShowNewerToast(true)
                                        .setConfiguration(configuration)
                                        .setApkVersionCode(versionInfo.getVersionCode())
                                        .setApkVersionName(StringUtils.insertDot(versionInfo.getVersionCode()))
                                        .setApkDescription(versionInfo.getUpdateInfo()).download();
                            }

                        } else if (msg.getData().get(CALLBACK_DATA2) != null) {
                            VersionInfo versionInfo = (VersionInfo) msg.getData().get(CALLBACK_DATA2);
                            if (!StringUtils.isBlank(versionInfo.getBootimgUrl())) {
                                AdvDialog advDialog = new AdvDialog(MainActivity.this, screenWidth);
                                advDialog.showAdvDialog(versionInfo);
                            }
                        }

                        String bgmUrl = AppConfigSharedPreferences.getAppInfoString(DollApplication.getInstance(), "bgm_url", "");
                        if (!StringUtils.isBlank(bgmUrl)) {
                            DollApplication.getInstance().loadBgm(bgmUrl);
                        }
                        break;
                    // Stores today's date as sign_in_time, which signInClick compares with the
                    // current date, and releases the loading guard set in getSignInfo.
                    case 1160: // 签到列表结果
                        userConfigShareprefence.setConfigString("sign_in_time", TimeUtils.getCurrentdate());
                        loading = false;

                        if (msg.arg2 > -1) {
                            signStatus = msg.arg2;
                        }
                        // A list shorter than 12 entries shows an error toast. Otherwise the
                        // dialog opens when the user asked for it (arg1 1) or the status is 0, and
                        // it is told whether the status is 1; the dialog instance is created once
                        // and reused.
                        if (((List<?>) msg.obj).size() < 12) {
                            DollApplication.getInstance().showToast("数据返回错误");
                        } else if (msg.arg1 == 1 || signStatus == 0) {
                            if (signInDialog == null) {
                                signInDialog = new SignInDialog(MainActivity.this, MainActivity.this);
                            }
                            signInDialog.showSignInDialog((List<SignInInfo>) msg.obj, signStatus == 1);
                        }
                        break;
                    // msg.obj is the bind value: 0 or 1 opens the privacy page with that value as
                    // the "bind" extra, 101 opens phone binding, and any other value does nothing.
                    case 1169: // 获取用户隐私结果
                    case 1170: // 处理用户隐私结果
                        Integer bind = (Integer) msg.obj;
                        if (bind != 0 && bind != 1) {
                            if (bind == 101) {
                                Intent intent = new Intent(MainActivity.this, BindPhoneActivity.class);
                                startActivity(intent);
                            }
                        } else {
                            Intent intent = new Intent(MainActivity.this, PrivacyWebViewActivity.class);
                            intent.putExtra("bind", bind);
                            startActivity(intent);
                        }
                        break;
                    // Only errors from the sign-in request need handling here: they release the
                    // loading guard so a later getSignInfo can run again.
                    case 100000: // 请求出错
                        if (msg.arg2 == 1160) {
                            loading = false;
                            break;
                        }
                        break;
                }
            }
        };
    }

    /**
     * Skips the download when WallpaperUtil already holds the image for this URL; otherwise it
     * fetches and saves it on a new background thread so the handler thread is not blocked.
     */
    public void loadImage(final String url) {
        if (wallpaperUtil.IsExist(url)) {
            return;
        }

        // 在后台线程下载并保存图片
        new Thread() {
            @Override
            public void run() {
                super.run();
                wallpaperUtil.loadAndSaveimage(url);
            }
        }.start();
    }

    /**
     * Builds a listener for the version dialog; type 1 dismisses it and reports the ignored
     * version under flag 1102, any other type dismisses it and starts the download through
     * CommTool. versionDialog must be set before the listener is clicked.
     */
    private View.OnClickListener getVersionClickListener(final VersionInfo versionInfo, final int type) {

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type == 1) {//提示忽略更新
                    versionDialog.dismiss();
                    AppCnf appCnf = AppCnfConfigSharedPreferences.getAppCnf(DollApplication.getInstance());
                    MainRequest request = new MainRequest(DollApplication.getInstance(), MainActivity.this, appCnf.getHttpApi() + IHttpUrl.IGNORE_VERSION_URL, 1102);
                    Map<String, Object> params = new HashMap<>();
                    params.put("uid", getMyUid());
                    params.put("versionCode", CommTool.getVersionCode(MainActivity.this));
                    params.put("channel", CommTool.getChannel(MainActivity.this));
                    params.put("osType", 0);
                    params.put("loginKey", getLoginKey());
                    request.requestActions(params, 0, null);
                } else {
                    versionDialog.dismiss();
                    CommTool.startLoad(MainActivity.this, versionInfo);
                }
            }
        };
        return onClickListener;

    }

    /**
     * Unregisters the receiver registered in onCreate, clears the danmaku view and resets the
     * application's main_exist flag.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (baseReceiver != null) {
            unregisterReceiver(baseReceiver);
        }
        danmakuview.clearGone();
        DollApplication.getInstance().main_exist = false;
    }

    /**
     * The danmaku view is initialised with the screen width on its first item only; later items
     * are added directly.
     */
    private void addDanmaku(FloatInfo floatInfo) {
        if (!danmakuview.isInit()) {
            danmakuview.init(screenWidth);
        }
        danmakuview.addItem(floatInfo);
    }

    /**
     * Maps a request result onto a Message: data to obj, flag to what, page to arg1, count to
     * arg2, data2 to data4 into the bundle under CALLBACK_DATA1 to CALLBACK_DATA3, and type under
     * CALLBACK_DATA_INT. The extra objects must be Serializable or the cast throws; posting to the
     * handler moves the UI work onto its thread.
     */
    @Override
    public void handleResult(Object data, Object data2, Object data3, Object data4, int flag, int page, int count, int type) {
        super.handleResult(data, data2, data3, data4, flag, page, count, type);
        Message msg = new Message();
        msg.obj = data;
        msg.what = flag;
        msg.arg1 = page;
        msg.arg2 = count;
        if (data2 != null) {
            msg.getData().putSerializable(CALLBACK_DATA1, (Serializable) data2);
        }
        if (data3 != null) {
            msg.getData().putSerializable(CALLBACK_DATA2, (Serializable) data3);
        }
        if (data4 != null) {
            msg.getData().putSerializable(CALLBACK_DATA3, (Serializable) data4);
        }
        msg.getData().putInt(CALLBACK_DATA_INT, type);
        handler.sendMessage(msg);
    }

    /**
     * Every error is posted as what 100000 with type in arg1 and page in arg2, so case 100000 in
     * the handler tells requests apart by the page value the caller passed.
     */
    @Override
    public void handleErrorInfo(String errMsg, String data, int type, int page, int count, int flag) {
        super.handleErrorInfo(errMsg, data, type, page, count, flag);
        Message msg = new Message();
        msg.obj = errMsg;
        msg.what = 100000;
        msg.arg1 = type;
        msg.arg2 = page;
        if (data != null) {
            msg.getData().putSerializable(CALLBACK_DATA1, data);
        }
        handler.sendMessage(msg);
    }


    /**
     * initBaseAppCnf runs before the config is read, since that config supplies the API base for
     * the URL; the result comes back under flag 1101 with the banner list and version data
     * described in that handler case.
     */
    private void getVersion() {
        DollApplication.getInstance().initBaseAppCnf();
        AppCnf appCnf = AppCnfConfigSharedPreferences.getAppCnf(DollApplication.getInstance());
        MainRequest request = new MainRequest(DollApplication.getInstance(), this, appCnf.getHttpApi() + IHttpUrl.CHECK_VERSION_URL, 1101);
        Map<String, Object> params = new HashMap<>();
        params.put("loginKey", getLoginKey());
        params.put("uid", getMyUid());
        params.put("version", CommTool.getVersionCode(this));
        params.put("osType", 0);
        params.put("channel", CommTool.getChannel(this));
        params.put("isCheck", 0);
        request.requestActions(params, 0, null);
    }

    /**
     * Does nothing when the status is 2. When the saved sign_in_time is not today, or no dialog
     * exists yet, it requests the list with self 1 so the dialog is forced open; otherwise it
     * reuses the dialog, first clearing its animation if a game is still running.
     */
    public void signInClick() {
        if(signStatus == 2){
            return;
        }
        String time = userConfigShareprefence.getConfigString("sign_in_time", "");
        boolean isColseDialog = TimeUtils.isToday(TimeUtils.getCurrentdate(), time);
        if (!isColseDialog) {
            getSignInfo(1);
        } else {
            if (signInDialog == null) {
                getSignInfo(1);
            } else {
                if (signInDialog.isGameRunning()) {
                    signInDialog.clearAnimation();
                }
                signInDialog.showSignInDialog();
            }

        }
    }

    /**
     * Each tab sets the selected state on all four tab images and switches only when it is not
     * already shown; tapping home while on home scrolls its content to the top instead.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.arena_tab_img:
                if (current != 1) {
                    arena_tab_img.setSelected(true);
                    mall_tab_img.setSelected(false);
                    me_tab_img.setSelected(false);
                    home_tab_img.setSelected(false);
                    switchTab(1);
                }
                break;
            case R.id.home_tab_img:
                if (current == 0) {
                    homeFragment.scrollTop();
                } else {
                    arena_tab_img.setSelected(false);
                    mall_tab_img.setSelected(false);
                    me_tab_img.setSelected(false);
                    home_tab_img.setSelected(true);
                    switchTab(0);
                }
                break;
            case R.id.me_tab_img:
                if (current != 3) {
                    arena_tab_img.setSelected(false);
                    mall_tab_img.setSelected(false);
                    me_tab_img.setSelected(true);
                    home_tab_img.setSelected(false);
                    switchTab(3);
                }
                break;
            case R.id.mall_tab_img:
                if (current != 2) {
                    arena_tab_img.setSelected(false);
                    mall_tab_img.setSelected(true);
                    me_tab_img.setSelected(false);
                    home_tab_img.setSelected(false);
                    switchTab(2);
                }
                // Opening the mall clears its red dot and stores 0 for shop_point, so
                // showMallRedPoint keeps it hidden on later resumes.
                if (mall_red_dot.getVisibility() == View.VISIBLE) {
                    UserinfoShareprefence.saveUserInfoInt(DollApplication.getInstance(), "shop_point", 0);
                    mall_red_dot.setVisibility(View.GONE);
                }
                break;
        }
    }


    /**
     * Red points are recomputed on every resume because their counters live in shared preferences
     * that other screens can change.
     */
    @Override
    protected void onResume() {
        super.onResume();
        showMeRedPoint();
        showMallRedPoint();
    }

    @Override
    public void onReceive(Intent intent) {
        // Tab jumps are posted with a 500 ms delay and skipped when the target index is already
        // shown.
        if (intent.getAction().equals(BroadcastActionConfig.JUMP_HOME)) {
            if (current != 0) {
                handler.sendEmptyMessageDelayed(3, 500);

            }
        } else if (intent.getAction().equals(BroadcastActionConfig.JUMP_TO_ARENA)) {
            if (current != 1) {
                handler.sendEmptyMessageDelayed(4, 500);
            }
        } else if (BroadcastActionConfig.ACTION_MAIN_FLOAT.equals(intent.getAction())) {
            // Reads a FloatInfo extra and adds it as a danmaku item; a missing or wrong extra
            // throws inside the try and is ignored.
            try {
                FloatInfo floatInfo = (FloatInfo) intent.getExtras().get("floatInfo");
                if (floatInfo != null) {
                    addDanmaku(floatInfo);
                }
            } catch (Exception e) {
            }
        } else if (BroadcastActionConfig.SHOW_COMMENT_NOTICE.equals(intent.getAction()) || BroadcastActionConfig.ACTION_UNREAD.equals(intent.getAction())) {
            showMeRedPoint();
        } else if (BroadcastActionConfig.ACTION_PACKAGE_HAS_NEW.equals(intent.getAction())) {
            meFragment.setPackageNum();
            showMeRedPoint();
        }

    }

    /**
     * Shows the sum of comment notices, system messages and package red points, capped in text at
     * "99+"; for example 40 + 50 + 20 = 110 shows "99+". A total of zero or below hides the badge.
     */
    private void showMeRedPoint() {
        int commentCount = UserinfoShareprefence.getUserInfoInt(this, "comment_notice", 0);
        int systemMessageCount = userConfigShareprefence.getConfigInt("system_message_count", 0);
        int packageRedPoint = userConfigShareprefence.getConfigInt("package_red_point", 0);
        if (commentCount == 0 && systemMessageCount == 0 && packageRedPoint == 0) {
            red_point_tv.setVisibility(View.GONE);
        } else {
            int count = commentCount + systemMessageCount + packageRedPoint;
            if (count > 0) {
                red_point_tv.setVisibility(View.VISIBLE);
                if (count > 99) {
                    red_point_tv.setText("99+");
                } else {
                    red_point_tv.setText(count + "");
                }
            } else {
                red_point_tv.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns early when the view was not found; a stored shop_point below 1 hides the dot, 1 or
     * more shows it.
     */
    private void showMallRedPoint() {
        if (mall_red_dot == null) {
            return;
        }
        int unReadTime = UserinfoShareprefence.getUserInfoInt(DollApplication.getInstance(), "shop_point", 0);
        mall_red_dot.setVisibility(unReadTime < 1 ? View.GONE : View.VISIBLE);
    }

    /**
     * Type 1 refreshes the home task unread count, 2 refreshes the home red packet amount, 3 runs
     * the same path as a sign-in tap, and any other type does nothing.
     */
    @Override
    public void updateInfo(int type, double redPacketAmt) {
        if (type == 1) {
            homeFragment.getTaskUnreadCount();
        } else if (type == 2) {
            homeFragment.updateRedPacketAmt();
        } else if(type == 3){
            signInClick();
        }
    }
}
