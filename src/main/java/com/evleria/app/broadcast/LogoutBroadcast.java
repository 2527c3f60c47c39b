/*
 * Turns an incoming broadcast into a new LoginForbidDialogActivity, copying the type, forbidInfo
 * and msg extras when present.
 */
package com.evleria.app.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evleria.app.activity.unlogin.LoginForbidDialogActivity;

import java.io.Serializable;

public class LogoutBroadcast extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        Intent i = new Intent(context, LoginForbidDialogActivity.class);
        // type defaults to 0 when absent.
        i.putExtra("type", intent.getIntExtra("type", 0));

        // getExtras() is dereferenced directly, so the broadcast must carry at least one extra;
        // forbidInfo must be Serializable or the cast throws.
        if (intent.getExtras().get("forbidInfo") != null) {
            i.putExtra("forbidInfo", (Serializable) intent.getExtras().get("forbidInfo"));
        }
        String msg = intent.getExtras().get("msg") == null ? "" : intent.getStringExtra("msg");

        if(intent.getExtras().get("msg") != null ){
            i.putExtra("msg", msg);
        }
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);

    }
}
