// Stand-in for com.umeng.message.PushAgent (Umeng push SDK, not served by any registry): there is no
// push service here, so app starts are only logged locally.
package com.umeng.message;

import android.content.Context;
import android.util.Log;

public class PushAgent {
    private static PushAgent instance;
    private final Context context;

    private PushAgent(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent(context);
        }
        return instance;
    }

    public void onAppStart() {
        Log.d("PushAgent", "onAppStart " + context.getPackageName());
    }
}
