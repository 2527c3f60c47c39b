/*
 * Listens for the connectivity-change broadcast. When NetUtils.checkAPNType returns 0, it marks
 * NetState as unavailable with netType 0. Any other result leaves NetState as it was here.
 */
package com.module.common.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/*
 * 网络变化广播，低版本系统使用
 * Network change broadcast for old systems
 * */
public class NetBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (NetUtils.ANDROID_NET_CHANGE_ACTION.equals(intent.getAction())) {
            // 无网络时 checkAPNType 不更新状态
            if (NetUtils.checkAPNType(context) == 0) {
                NetState.isAvailable = false;
                NetState.netType = 0;
            }
        }
    }
}
