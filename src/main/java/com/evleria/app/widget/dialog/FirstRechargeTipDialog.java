/*
 * Follows the same pattern as the other tip dialogs: the constructor inflates the layout and wires
 * the close image to dismiss, and either show method installs it as full-width, wrap-height window
 * content. The two show methods differ only in which view gets the caller's listener, the get
 * button or the gift image. A listener set by one method stays in place when the other is used
 * later, since neither clears it.
 */
package com.evleria.app.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.evleria.app.R;

public class FirstRechargeTipDialog extends Dialog {
    private ViewGroup mViewGroup = null;
    private Button btn_get;
    private ImageView close_img, first_recharge_gift_img;

    public FirstRechargeTipDialog(Activity mContext) {
        super(mContext, R.style.MyDialogStyle);
        mViewGroup = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.include_first_recharge_tip_dialog, null);
        btn_get = (Button) mViewGroup.findViewById(R.id.btn_get);
        close_img = (ImageView) mViewGroup.findViewById(R.id.close_img);
        close_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        first_recharge_gift_img = (ImageView) mViewGroup.findViewById(R.id.first_recharge_gift_img);
    }

    public void showDialog(View.OnClickListener get) {
        btn_get.setOnClickListener(get);
        Window window = getWindow();
        if (window != null) {
            window.setContentView(mViewGroup);
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            show();
        }
    }
    /**
     * Leaves the get button alone, so its listener is whatever an earlier showDialog set, or none.
     */
    public void showDialogSetBoxClick(View.OnClickListener setBox) {
        first_recharge_gift_img.setOnClickListener(setBox);
        Window window = getWindow();
        if (window != null) {
            window.setContentView(mViewGroup);
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            show();
        }
    }
}
