/*
 * Builds a tip dialog from a layout inflated in the constructor, where the close image is wired to
 * dismiss. showDialog attaches the caller's listener to the get button and only then installs that
 * layout as the window content.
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

public class FirstRechargeRichTipDialog extends Dialog {
    private ViewGroup mViewGroup = null;
    private Button btn_get;
    private ImageView close_img;

    public FirstRechargeRichTipDialog(Activity mContext) {
        super(mContext, R.style.MyDialogStyle);
        mViewGroup = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.include_first_recharge_rich_tip_dialog, null);
        btn_get = (Button) mViewGroup.findViewById(R.id.btn_get);
        close_img = (ImageView) mViewGroup.findViewById(R.id.close_img);
        close_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * The layout spans the full width and wraps its height. If the dialog has no window, nothing
     * is shown, though the listener is still attached.
     */
    public void showDialog(View.OnClickListener get) {
        btn_get.setOnClickListener(get);
        Window window = getWindow();
        if (window != null) {
            window.setContentView(mViewGroup);
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            show();
        }
    }
}
