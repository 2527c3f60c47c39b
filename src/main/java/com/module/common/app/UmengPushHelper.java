/*
 * Gets the push agent for the application early without registering the device.
 */
package com.module.common.app;

import android.app.Application;

import com.umeng.message.PushAgent;

public class UmengPushHelper {

    /**
     * 预初始化推送，不注册设备
     */
    public static void preInitUmengSDK(Application application) {
        PushAgent.getInstance(application);
    }
}
