/*
 * Base screen that stays registered on the default EventBus from onCreate to onDestroy and handles
 * CommonOpt events on the main thread. A type_do_logout event, or confirming the account-error
 * dialog, clears the user, opens the login-select route and posts type_logout. Every registered
 * BaseActivity then finishes on that event if its canLogoutToFinish flag is set. Subclasses adjust
 * this through the protected flags and reuse the loading and process-kill helpers. Dialogs are
 * created lazily and kept per instance.
 */
package com.module.common.base;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.module.common.arouter.ARouterConfig;
import com.module.common.dialog.CommDialog;
import com.module.common.dialog.LoadingDialog;
import com.module.common.user.UserInfoManager;
import com.module.common.utils.ToastUtils;
import com.umeng.message.PushAgent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

public class BaseActivity extends AppCompatActivity {

    //收到登出消息是否调用finish
    protected boolean canLogoutToFinish = true;
    //收到分享消息是否调用finish
    protected boolean canShareToFinish = false;
    //退出是否需要kill进程
    protected boolean exitNeedKillProcess = false;
    /**
     * Created on the first account error and reused afterwards, so a second error can see whether
     * the dialog is already up.
     */
    private CommDialog commDialog;
    /**
     * Created by the first showLoading call and kept for the activity's life; onDestroy dismisses
     * it.
     */
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must stay paired with the unregister in onDestroy. Otherwise the bus keeps a reference
        // to the destroyed activity and keeps delivering events to it. Registering the same object
        // twice makes EventBus throw.
        EventBus.getDefault().register(this);
        // Runs on every BaseActivity creation, not only when the app starts.
        PushAgent.getInstance(this).onAppStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Dismisses a loading dialog that is still open, because a dialog showing on a destroyed
        // activity leaks its window.
        hideLoading();
        ToastUtils.cancel();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommonOpt(CommonOpt commonOpt) {
        // Types with no case here, including the default 0, are ignored.
        switch (commonOpt.type) {
            //账号被顶
            case CommonOpt.type_account_error:
                accountError(commonOpt.msg);
                break;
            //跳转登录界面
            case CommonOpt.type_do_logout:
                doLogout();
                break;
            //登出
            case CommonOpt.type_logout:
                if (canLogoutToFinish) {
                    finish();
                }
                break;
            // Type 1001 has no named constant in CommonOpt. Here it only raises
            // exitNeedKillProcess.
            case 1001:
                exitNeedKillProcess = true;
                break;
            // Lets code outside the activity close its loading dialog by posting an event instead
            // of holding a reference.
            case CommonOpt.type_cancel_loading:
                hideLoading();
                break;
            case CommonOpt.type_share:
                if (canShareToFinish) {
                    finish();
                }
                break;
        }
    }

    /**
     * The content text is used only when the dialog is first created. Later calls reuse that
     * dialog and do not apply their content. A dialog that is already showing is dismissed and
     * shown again.
     */
    public void showLoading(String content) {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.create(this, content);
        }
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog.show();
    }

    /**
     * Does nothing when showLoading has never been called.
     */
    protected void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * The user is cleared and the login-select route requested before type_logout is posted. With
     * canLogoutToFinish left true, this activity also finishes when it receives that post.
     */
    private void doLogout() {
        UserInfoManager.getInstance().logout();
        ARouter.getInstance().build(ARouterConfig.ROUTER_LOGIN_SELECT).navigation();
        CommonOpt commonOpt = new CommonOpt();
        commonOpt.type = CommonOpt.type_logout;
        EventBus.getDefault().post(commonOpt);
    }


    /**
     * Kills every other pid in the running-process list first, then this process, and finally
     * calls System.exit(0).
     */
    protected void killAppProcess() {
        ActivityManager mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningAppList = mActivityManager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo info : runningAppList) {
            //非当前进程全部杀死
            if (info.pid != android.os.Process.myPid()) {
                android.os.Process.killProcess(info.pid);
            }
        }
        //将当前进程杀死
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }


    /**
     * If the dialog is already showing, a second error is dropped along with its text. Only the
     * first message is seen until that dialog closes, and its confirm button runs doLogout.
     */
    private void accountError(String content) {
        if (commDialog == null) {
            commDialog = new CommDialog(this);
        }
        if (!commDialog.isShowing()) {
            commDialog.showOneButtonDialog(content, "确定", "提示", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //退出账号
                    doLogout();
                }
            });
        }
    }
}
