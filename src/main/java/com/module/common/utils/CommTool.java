/*
 * Static helpers that read facts about the installed app and the device from PackageManager,
 * Settings and Build, plus a stack-trace formatter. Lookups that fail return an empty string or 0
 * instead of throwing.
 */
package com.module.common.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.UUID;

public class CommTool {

    /**
     * 渠道号，读取 meta-data UMENG_CHANNEL，没有时为空串
     */
    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // The entry is read with get and String.valueOf, so a numeric or boolean meta-data
            // value is also returned as its text.
            if (info.metaData != null && info.metaData.get("UMENG_CHANNEL") != null) {
                return String.valueOf(info.metaData.get("UMENG_CHANNEL"));
            }
        } catch (PackageManager.NameNotFoundException e) {
            CLog.print("channel", e.getMessage());
        }
        return "";
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // A result of 0 means the package info could not be read.
            return 0;
        }
    }

    /**
     * 设备标识
     */
    public static String getImei(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null ANDROID_ID becomes an empty string, so callers never get null.
        return id == null ? "" : id;
    }

    /**
     * 由设备信息生成的标识
     */
    public static String getUniquePsuedoID() {
        String device = Build.BOARD + Build.BRAND + Build.DEVICE + Build.MANUFACTURER + Build.MODEL + Build.PRODUCT;
        // The UUID's two halves are the hash code of the joined build strings and the hash code of
        // the fingerprint. String.valueOf guards against a null fingerprint, and identical build
        // values always give the same id.
        return new UUID(device.hashCode(), String.valueOf(Build.FINGERPRINT).hashCode()).toString();
    }

    public static String getAppCode(Context context) {
        return context.getPackageName();
    }

    /**
     * 异常堆栈，maxLines 小于等于0时全部返回
     */
    public static String getErrorStack(Throwable e, int maxLines) {
        StringWriter writer = new StringWriter();
        e.printStackTrace(new PrintWriter(writer));
        String stack = writer.toString();
        if (maxLines <= 0) {
            return stack;
        }
        // For example, maxLines 2 on a three-line trace keeps the first two lines, each ending
        // with a newline. A trace shorter than maxLines is returned whole, with a newline added
        // after each line.
        String[] lines = stack.split("\n");
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < lines.length && i < maxLines; i++) {
            builder.append(lines[i]).append('\n');
        }
        return builder.toString();
    }
}
