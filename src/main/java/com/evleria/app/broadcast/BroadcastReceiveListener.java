/*
 * Callback that BaseReceiver calls with each received intent, before its own doReceive hook.
 */
package com.evleria.app.broadcast;

import android.content.Intent;

public interface BroadcastReceiveListener {

    public void onReceive(Intent intent);

}
