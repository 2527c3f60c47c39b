/*
 * Shows a toast with the given text, unless that text is null or empty.
 */
package com.module.common.view;

import android.text.TextUtils;
import android.view.View;

import com.module.common.utils.ToastUtils;

public class BindingView {
    public static void showToast(View view, String msg) {
        // Null and empty strings both skip the toast.
        if (!TextUtils.isEmpty(msg)) {
            ToastUtils.show(msg);
        }

    }

}
