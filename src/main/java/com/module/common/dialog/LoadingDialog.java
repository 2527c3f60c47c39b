/*
 * Builds a modal loading dialog that shows the given text. The user can close it with the back
 * button, but a touch outside it does nothing.
 */
package com.module.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;

import com.module.common.R;
import com.module.common.databinding.LoadingDialogBinding;

/**
 * 加载中对话框
 */
public class LoadingDialog extends Dialog {

    /**
     * Applies the Common_MyDialogStyle theme only. The content is set by create, so a dialog made
     * with just this constructor has no content.
     */
    public LoadingDialog(Context context) {
        super(context, R.style.Common_MyDialogStyle);
    }

    public static LoadingDialog create(Context context, String content) {
        LoadingDialog dialog = new LoadingDialog(context);
        LoadingDialogBinding binding = LoadingDialogBinding.inflate(LayoutInflater.from(context));
        binding.dialogText.setText(content);
        dialog.setContentView(binding.getRoot());
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
