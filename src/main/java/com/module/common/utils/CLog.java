/*
 * Logs at debug level under the tag CLog, either as a single message or as key : value.
 */
package com.module.common.utils;

import android.util.Log;

public class CLog {
    private static final String TAG = "CLog";

    public static void print(String msg) {
        // String.valueOf turns a null message into the text null.
        Log.d(TAG, String.valueOf(msg));
    }

    public static void print(String key, Object value) {
        Log.d(TAG, key + " : " + value);
    }
}
