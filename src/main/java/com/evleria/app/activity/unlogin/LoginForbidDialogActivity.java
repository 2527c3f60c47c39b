/*
 * Ends a forbidden session. It clears notifications, logs out, closes the open activities and
 * reopens LoginGuideActivity in dialog mode with the forbid details forwarded.
 */
package com.evleria.app.activity.unlogin;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.evleria.app.activity.base.BaseActivity;
import com.evleria.app.app.DollApplication;
import com.evleria.app.broadcast.BroadcastActionConfig;
import com.evleria.app.utils.CommTool;

import java.io.Serializable;

/**
 * 登录账号已被禁用
 */
public class LoginForbidDialogActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A failure while cancelling notifications is ignored so the logout still happens.
        try {
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        } catch (Exception e) {

        }
        int type = getIntent().getIntExtra("type", 0);
        // Type 121 calls logout(false). Any other type, including a missing extra that defaults to
        // 0, calls logout(true).
        if (121 != type) {
            DollApplication.getInstance().logout(true);
        } else {
            DollApplication.getInstance().logout(false);
        }

        System.gc();
        CommTool.clearActivity();
        sendBroadcast(new Intent(BroadcastActionConfig.ACTION_ACTIVITY_FINISH));
        Intent intent = new Intent(this, LoginGuideActivity.class);
        intent.putExtra("dialog", true);
        // Reads the extras bundle directly, so the launching Intent must carry extras. The
        // forbidInfo, msg and type values are copied over to the guide screen.
        if (getIntent().getExtras().get("forbidInfo") != null) {
            intent.putExtra("forbidInfo", (Serializable) getIntent().getExtras().get("forbidInfo"));
        }
        if (getIntent().getExtras().get("msg") != null) {
            intent.putExtra("msg", getIntent().getStringExtra("msg"));
        }
        intent.putExtra("type", getIntent().getIntExtra("type", 0));
        startActivity(intent);
        finish();
    }
}
