/*
 * Two-button version of the share sheet. showDialog stores the share content, image, link and
 * title, lays the window out full width at the bottom and shows it. A tap on shareWx or sharePyq
 * dismisses the dialog and starts CommShareActivity with share type 1 or 2 and the stored values.
 */
package com.evleria.app.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.evleria.app.R;
import com.evleria.app.activity.CommShareActivity;

/**
 * 这里只有微信和朋友圈分享
 */
public class ShareDoubleDialog extends Dialog implements View.OnClickListener {

    private ViewGroup mViewGroup = null;
    private Context context;


    private String share_content;
    private String share_image;
    private String share_link;
    private String share_title;

    /**
     * The two buttons are looked up only to attach listeners, so no view reference is kept except
     * the root.
     */
    public ShareDoubleDialog(Context context) {
        super(context, R.style.MyDialogStyle);

        this.context = context;

        LayoutInflater factory = LayoutInflater.from(context);
        mViewGroup = (ViewGroup) factory.inflate(R.layout.include_share_double_pop,
                null);

        TextView shareWx = (TextView) mViewGroup.findViewById(R.id.shareWx);
        TextView sharePyq = (TextView) mViewGroup.findViewById(R.id.sharePyq);
        shareWx.setOnClickListener(this);
        sharePyq.setOnClickListener(this);
        setCanceledOnTouchOutside(true);
    }


    /**
     * Each call overwrites the stored values, so a share uses the content from the most recent
     * showDialog. The inflated root is attached to the window here rather than in the constructor.
     */
    public void showDialog(String share_content, String share_image, String share_link, String share_title) {

        this.share_content = share_content;
        this.share_image = share_image;
        this.share_link = share_link;
        this.share_title = share_title;
        Window dialogWindow = getWindow();
        dialogWindow.setContentView(mViewGroup);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        lp.windowAnimations = R.style.AnimationBottom;
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        dialogWindow.setAttributes(lp);

        show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shareWx:
                share(1);
                break;
            case R.id.sharePyq:
                share(2);
                break;
            default:
                break;
        }
    }

    /**
     * Unlike ShareDialog, no fromRed or fromRoom extras are sent, only the type and the four
     * content values.
     */
    private void share(int share_type) {
        dismiss();
        Intent intent = new Intent(context, CommShareActivity.class);
        intent.putExtra("share_type", share_type);
        intent.putExtra("share_content", share_content);
        intent.putExtra("share_image", share_image);
        intent.putExtra("share_link", share_link);
        intent.putExtra("share_title", share_title);
        context.startActivity(intent);
    }
}
