/*
 * The constructor inflates the shared two-button dialog layout, sets the message and button
 * labels, hides the second text line and makes the first button cancel the dialog. show(listener)
 * attaches the go action, puts the layout in a full-width window and opens the dialog.
 */
package com.evleria.app.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.evleria.app.R;

/**
 * Tells the user that withdrawing needs real-name certification, a bound WeChat account and the
 * followed official account; the go button leads to the missing step.
 */
public class WithDrawCashDialog extends Dialog {

    private ViewGroup mViewGroup = null;
    private Button btn_dialog1, btn_dialog2;

    public WithDrawCashDialog(Activity activity) {
        super(activity, R.style.MyDialogStyle);
        mViewGroup = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.include_comm_dialog, null);
        btn_dialog1 = (Button) mViewGroup.findViewById(R.id.btn_dialog1);
        btn_dialog2 = (Button) mViewGroup.findViewById(R.id.btn_dialog2);
        ((TextView) mViewGroup.findViewById(R.id.dialog_text)).setText("提现前需要完成实名认证、绑定微信并关注公众号");
        mViewGroup.findViewById(R.id.content_text).setVisibility(View.GONE);
        btn_dialog1.setText("取消");
        btn_dialog2.setText("去完成");
        btn_dialog1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        setCanceledOnTouchOutside(true);
    }

    public void show(View.OnClickListener goClickListener) {
        // Each call replaces the previous go action, and nothing here dismisses the dialog on go,
        // so goClickListener decides whether it closes.
        btn_dialog2.setOnClickListener(goClickListener);
        getWindow().setContentView(mViewGroup);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // This calls Dialog's own no-argument show, not this overload.
        show();
    }
}
