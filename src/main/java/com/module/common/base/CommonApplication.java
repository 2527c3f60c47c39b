/*
 * Keeps the running Application in a static field set in onCreate; getInstance returns null before
 * that.
 */
package com.module.common.base;

import android.app.Application;

public class CommonApplication extends Application {

    private static CommonApplication instance;

    public static CommonApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
