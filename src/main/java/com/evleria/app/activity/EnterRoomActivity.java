/*
 * Opens a room given by the "id" extra, broadcasting ACTION_CLOSE_ROOM first so an open room
 * closes.
 */
package com.evleria.app.activity;

import android.content.Intent;
import android.os.Bundle;

import com.evleria.app.activity.base.BaseActivity;
import com.evleria.app.broadcast.BroadcastActionConfig;
import com.evleria.app.utils.JumpUtils;

public class EnterRoomActivity extends BaseActivity {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without extras or an "id" value the activity simply finishes.
        if (getIntent() == null || getIntent().getExtras() == null) {
            finish();
        } else {
            if (getIntent().getExtras().get("id") == null) {
                finish();
            } else {
                sendBroadcast(new Intent(BroadcastActionConfig.ACTION_CLOSE_ROOM));
                // The cast throws ClassCastException if the extra is not a String.
                String id = (String) getIntent().getExtras().get("id");
                JumpUtils jumpUtils = new JumpUtils();
                jumpUtils.setCloseActivity(true);
                // 4: jump into a room
                jumpUtils.jump(4, id, null, null,null, EnterRoomActivity.this);
            }
        }
    }
}
