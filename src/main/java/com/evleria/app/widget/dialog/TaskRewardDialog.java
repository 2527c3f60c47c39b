/*
 * Shows a reward message in a full-width dialog whose one button posts a fixed toast through the
 * application singleton and then dismisses it. The constructor inflates the layout and wires the
 * button once. showDialog sets the text, attaches the layout to the window and shows it, so the
 * same instance can be shown again with new text.
 */
package com.evleria.app.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.evleria.app.R;
import com.evleria.app.app.DollApplication;

/**
 * 任务奖励弹框
 */

public class TaskRewardDialog extends Dialog {

    private Button btn_dialog;
    private TextView dialog_text;

    private ViewGroup mViewGroup = null;

    public TaskRewardDialog(Activity context) {
        super(context, R.style.MyDialogStyle);
        // Inflated with a null parent, so the root's layout params are not applied; showDialog
        // sets the window size explicitly instead.
        mViewGroup = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.include_task_reward_dialog, null);

        btn_dialog = (Button) mViewGroup.findViewById(R.id.btn_dialog);
        dialog_text = (TextView)mViewGroup.findViewById(R.id.dialog_text);

        btn_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DollApplication.getInstance().showToast("奖励已发放到账户~");
                dismiss();
            }
        });
    }

    /**
     * 显示奖励提示框
     */
    public void showDialog(String dec) {

        dialog_text.setText(dec);

        Window win = getWindow();
        // When getWindow returns null, only the text changes and nothing is shown.
        if(win != null){
            win.setContentView(mViewGroup);
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            show();
        }
    }
}
