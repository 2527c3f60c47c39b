/*
 * Shows account-ban details from a ForbidInfo in a fixed layout whose only action, btn_dialog2,
 * dismisses the dialog. The layout is inflated and bound once in the constructor. showForbidDialog
 * fills the five text views, each falling back to fixed text when its field is blank, then sets
 * the window content and shows it.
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
import com.evleria.app.bean.ForbidInfo;
import com.evleria.app.utils.StringUtils;

/**
 * 账号封禁提示框
 */
public class ForbidDialog extends Dialog {
    private ViewGroup mViewGroup = null;
    Context context;
    private TextView forbid_type_tv;
    private TextView forbid_id_tv;
    private TextView forbid_reason_tv;
    private TextView forbid_remove_tv;
    private TextView forbid_appeal_tv;

    public ForbidDialog(Context mContext) {
        super(mContext, R.style.MyDialogStyle);
        this.context = mContext;
        mViewGroup = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.include_dialog_warning, null);
        forbid_type_tv = (TextView) mViewGroup.findViewById(R.id.forbid_type_tv);
        forbid_id_tv = (TextView) mViewGroup.findViewById(R.id.forbid_id_tv);
        forbid_reason_tv = (TextView) mViewGroup.findViewById(R.id.forbid_reason_tv);
        forbid_remove_tv = (TextView) mViewGroup.findViewById(R.id.forbid_remove_tv);
        forbid_appeal_tv = (TextView) mViewGroup.findViewById(R.id.forbid_appeal_tv);

        // Kept as a local, since nothing else needs the button once this listener is attached.
        final Button btn_dialog2 = (Button) mViewGroup.findViewById(R.id.btn_dialog2);
        btn_dialog2.setOnClickListener(dismissClickListener);
        setCanceledOnTouchOutside(true);
    }

    View.OnClickListener dismissClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            dismiss();
        }
    };

    public void showForbidDialog(ForbidInfo forbidInfo) {
        // Blank title, reason, removal and appeal fields each fall back to fixed text instead of
        // leaving an empty view.
        forbid_type_tv.setText(StringUtils.isBlank(forbidInfo.getForbid_title()) ? "账号被封!" : forbidInfo.getForbid_title());
        // Concatenating with an empty string turns the id into a String, so setText receives a
        // CharSequence whatever type the getter returns.
        forbid_id_tv.setText("" + forbidInfo.getForbid_id());
        forbid_reason_tv.setText(StringUtils.isBlank(forbidInfo.getForbid_reason()) ? "无" : forbidInfo.getForbid_reason());
        forbid_remove_tv.setText(!StringUtils.isBlank(forbidInfo.getForbid_remove()) ? forbidInfo.getForbid_remove() : "无");
        forbid_appeal_tv.setText(StringUtils.isBlank(forbidInfo.getForbid_appeal()) ? "线上街机官方客服微信号 demo_service01" : forbidInfo.getForbid_appeal());
        // The content view is reset on every call; the window spans the full width and wraps its
        // height.
        getWindow().setContentView(mViewGroup);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        show();
    }
}
