/*
 * On each received broadcast, creates an API handle and registers it with the app ID stored in the
 * application's configuration.
 */
package com.tencent.sample;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.evleria.app.app.DollApplication;
import com.evleria.app.db.AppCnfConfigSharedPreferences;

public class AppRegister extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // No app ID is given here; it is supplied to registerApp below.
        final IWXAPI msgApi = WXAPIFactory.createWXAPI(context, null);
        msgApi.registerApp(AppCnfConfigSharedPreferences.getAppCnf(DollApplication.getInstance()).getAppId());
    }
}
