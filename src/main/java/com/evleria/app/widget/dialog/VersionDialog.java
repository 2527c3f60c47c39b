/*
 * Presents an update prompt built from a VersionInfo, with a confirm button whose action the
 * caller supplies and a secondary "later" text that either runs a caller listener or just
 * dismisses. The constructor only inflates the views and allows dismissal by touching outside.
 * showVersionDialog must be called to fill the texts, decide whether the update is forced and show
 * the window.
 */
package com.evleria.app.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.evleria.app.R;
import com.evleria.app.bean.VersionInfo;

/**
 * 版本更新提示弹窗
 */

public class VersionDialog extends Dialog {

    private Button btn_dialog2;
    private TextView later_tv;
    private TextView dialog_text;
    private TextView content_text;

    private ViewGroup mViewGroup = null;

    private Context context;

    public VersionDialog(Context context) {
        super(context, R.style.MyDialogStyle);
        this.context = context;

        mViewGroup = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.include_version_dialog, null);

        later_tv = (TextView) mViewGroup.findViewById(R.id.later_tv);
        btn_dialog2 = (Button) mViewGroup.findViewById(R.id.btn_dialog2);
        dialog_text = (TextView) mViewGroup.findViewById(R.id.dialog_text);
        content_text = (TextView) mViewGroup.findViewById(R.id.content_text);

        //点击布局外，是否取消Dialog
        setCanceledOnTouchOutside(true);
    }

    /**
     * 显示更新提示框
     */
    public void showVersionDialog(View.OnClickListener onClickListener, VersionInfo versionInfo, View.OnClickListener onClickListener2, boolean isMine) {

        // A null version name or update text falls back to a fixed title or an empty body, so a
        // partly filled VersionInfo still shows.
        dialog_text.setText(versionInfo.getVersionName() != null ? versionInfo.getVersionName() : "噔噔噔！线上街机新版本出炉啦~");
        content_text.setText(versionInfo.getUpdateInfo() != null ? versionInfo.getUpdateInfo() : "");

        //判断该版本是否强制更新
        if (versionInfo.getRequired() == 1 && isMine) {
            setCancelable(false);
            later_tv.setVisibility(View.GONE);
        } else {
            setCancelable(true);
            later_tv.setVisibility(View.VISIBLE);
        }

        if (onClickListener2 != null) {
            later_tv.setOnClickListener(onClickListener2);
        } else {
            later_tv.setOnClickListener(dismissClickListener);
        }
        // The later text is replaced only when isMine is false; once replaced, it is not restored
        // on later calls with isMine true.
        if(!isMine){
            later_tv.setText("关闭");
        }

        btn_dialog2.setOnClickListener(onClickListener);

        getWindow().setContentView(mViewGroup);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        show();
    }

    View.OnClickListener dismissClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();
        }
    };
}
