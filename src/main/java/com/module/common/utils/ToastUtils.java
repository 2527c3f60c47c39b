/*
 * Shows short toasts centred on the screen, using either the application instance from
 * CommonApplication.getInstance() or a context the caller supplies.
 */
package com.module.common.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.module.common.base.CommonApplication;

/**
 * 统一的Toast
 *
 */
public class ToastUtils {

    public static void show(String content) {
        // Null or empty text shows nothing; the Context overload has no such check.
        if (!TextUtils.isEmpty(content)) {
            Toast toast = Toast.makeText(CommonApplication.getInstance(), content, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }
    public static void cancel() {
        // 每次都新建Toast，不持有引用，无需取消
    }
    public static void show(Context context, String content) {
        Toast toast = Toast.makeText(context, content, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
