/*
 * A two-button confirm dialog built from one inflated layout, with two showDialogComm overloads
 * that reuse the same views. One overload shows a title and body inside flow_ll. The other hides
 * that block and shows a single colored line built from a name. Each call resets button
 * visibility, default texts and listeners before applying the caller's values.
 */
package com.evleria.app.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evleria.app.R;
import com.evleria.app.utils.StringUtils;

/**
 * 流程充值dialog
 */
public class FlowRechargeDialog extends Dialog {
    private ViewGroup mViewGroup = null;
    private Context context;
    private LinearLayout flow_ll;
    private TextView dialog_text;
    private TextView content_text;
    private TextView dollName;
    private Button btn_dialog1;
    private Button btn_dialog2;

    public FlowRechargeDialog(Context mContext) {
        super(mContext, R.style.MyDialogStyle);
        this.context = mContext;
        mViewGroup = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.flow_recharge_dialog, null);
        flow_ll = (LinearLayout) mViewGroup.findViewById(R.id.flow_ll);
        btn_dialog1 = (Button) mViewGroup.findViewById(R.id.btn_dialog1);
        btn_dialog2 = (Button) mViewGroup.findViewById(R.id.btn_dialog2);
        dialog_text = (TextView) mViewGroup.findViewById(R.id.dialog_text);
        content_text = (TextView) mViewGroup.findViewById(R.id.content_text);
        dollName = (TextView) mViewGroup.findViewById(R.id.dollName);
        setCanceledOnTouchOutside(true);
    }

    /**
     * Used for the left button when the caller passes no cancel listener.
     */
    View.OnClickListener dismissClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            dismiss();
        }
    };


    public void showDialogComm(View.OnClickListener onClickListener, String title, String content, View.OnClickListener cancelClickListener, String btnCustom1Text, String btnCustom2Text) {
        flow_ll.setVisibility(View.VISIBLE);
        dollName.setVisibility(View.GONE);
        btn_dialog1.setVisibility(View.VISIBLE);
        btn_dialog2.setVisibility(View.VISIBLE);
        // Texts are reset to the string resources first and replaced only when the matching custom
        // text is non-null, so passing null keeps the default.
        btn_dialog1.setText(R.string.cancel);
        btn_dialog2.setText(R.string.sure);
        this.setCancelable(true);
        // A null title or content becomes an empty string instead of leaving the previous call's
        // text in place.
        dialog_text.setText(title == null ? "" : title);
        content_text.setText(content == null ? "" : content);
        // The right button always takes the caller's listener, even a null one.
        btn_dialog2.setOnClickListener(onClickListener);
        if (cancelClickListener != null) {
            btn_dialog1.setOnClickListener(cancelClickListener);
        } else {
            btn_dialog1.setOnClickListener(dismissClickListener);
        }
        if (btnCustom1Text != null) {
            btn_dialog1.setText(btnCustom1Text);
        }
        if (btnCustom2Text != null) {
            btn_dialog2.setText(btnCustom2Text);
        }
        // The content view is set again on each call; the window spans the full width and wraps
        // its height.
        getWindow().setContentView(mViewGroup);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        show();
    }

    public void showDialogComm(View.OnClickListener onClickListener, String name, View.OnClickListener cancelClickListener, String btnCustom1Text, String btnCustom2Text) {
        flow_ll.setVisibility(View.GONE);
        dollName.setVisibility(View.VISIBLE);
        btn_dialog1.setVisibility(View.VISIBLE);
        btn_dialog2.setVisibility(View.VISIBLE);
        btn_dialog1.setText(R.string.cancel);
        btn_dialog2.setText(R.string.sure);
        this.setCancelable(true);
        // A blank name leaves dollName with whatever text it had before. Otherwise the name is
        // placed inside a red font tag and rendered through Html.fromHtml.
        if (!StringUtils.isBlank(name)) {
            dollName.setText(Html.fromHtml("确认申请领取<font color='#E53737'>" + name + "?</font>"));
        }
        btn_dialog2.setOnClickListener(onClickListener);
        if (cancelClickListener != null) {
            btn_dialog1.setOnClickListener(cancelClickListener);
        } else {
            btn_dialog1.setOnClickListener(dismissClickListener);
        }
        if (btnCustom1Text != null) {
            btn_dialog1.setText(btnCustom1Text);
        }
        if (btnCustom2Text != null) {
            btn_dialog2.setText(btnCustom2Text);
        }
        getWindow().setContentView(mViewGroup);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        show();
    }
}
