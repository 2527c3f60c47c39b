/*
 * Reusable message dialog with two text views and one or two buttons. The layout is inflated once
 * and reconfigured by each show call. Both show methods reset the button labels to cancel/sure and
 * decide which text view carries which string. They install listeners, with dismissClickListener
 * as the fallback, then attach the view at full width and show.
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
import com.evleria.app.utils.StringUtils;

public class CommDialog extends Dialog {

    private ViewGroup mViewGroup = null;
    private TextView dialog_text, content_text;
    private Button btn_dialog1, btn_dialog2;

    private Context context;

    public CommDialog(Context context) {
        super(context, R.style.MyDialogStyle);
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        mViewGroup = (ViewGroup) inflater.inflate(R.layout.include_comm_dialog, null);
        btn_dialog1 = (Button) mViewGroup.findViewById(R.id.btn_dialog1);
        btn_dialog2 = (Button) mViewGroup.findViewById(R.id.btn_dialog2);
        dialog_text = (TextView) mViewGroup.findViewById(R.id.dialog_text);
        content_text = (TextView) mViewGroup.findViewById(R.id.content_text);
        // The show methods both call setCancelable(true), so a tap outside always cancels.
        setCanceledOnTouchOutside(true);
    }

    /**
     * 
     *  @Title: showOneButtonDialog
     *  @Description: 弹出一个button的dialog
     *  @param content 内容
     *  @param buttonText 按钮文字
     *  @param onClickListener 点击按钮监听器
     */
    public void showOneButtonDialog(String content, String buttonText, String subContent, View.OnClickListener onClickListener) {
        // One-button mode hides the first button. Only btn_dialog2 is visible and clickable.
        btn_dialog1.setVisibility(View.GONE);
        btn_dialog2.setVisibility(View.VISIBLE);
        // Labels are reset every time so text set by an earlier show call does not carry over.
        btn_dialog1.setText(R.string.cancel);
        btn_dialog2.setText(R.string.sure);
        // A custom label replaces "sure" only when it is not blank.
        if (!StringUtils.isBlank(buttonText)) btn_dialog2.setText(buttonText);
        setCancelable(true);
        // Without subContent, content goes to dialog_text and content_text is hidden. With
        // subContent, content moves to content_text and subContent fills dialog_text. For example,
        // ("Quit?", null) shows only dialog_text reading "Quit?".
        if (subContent == null){
            content_text.setVisibility(View.GONE);
            dialog_text.setText(content == null ? "" : content);
        }else{
            content_text.setVisibility(View.VISIBLE);
            content_text.setText(content == null ? "" : content);
            dialog_text.setText(subContent);
        }
        if(onClickListener != null)
            btn_dialog2.setOnClickListener(onClickListener);
        else
            btn_dialog2.setOnClickListener(dismissClickListener);

        // Sets the same view group as window content on each show, and the layout call widens the
        // dialog to full screen width.
        getWindow().setContentView(mViewGroup);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        show();
    }


    /**
     * Two-button variant. onClickListener is bound to btn_dialog2 as given, and disClickListener
     * goes to btn_dialog1, falling back to dismissal when null.
     */
    public void showDialogComm(View.OnClickListener onClickListener, String content, View.OnClickListener disClickListener, String btn1,
                                      String btn2, String subContent) {
        btn_dialog1.setVisibility(View.VISIBLE);
        btn_dialog2.setVisibility(View.VISIBLE);

        btn_dialog1.setText(R.string.cancel);
        btn_dialog2.setText(R.string.sure);

        setCancelable(true);
        if (subContent == null){
            content_text.setVisibility(View.GONE);
            dialog_text.setText(content == null ? "" : content);
        }else{
            content_text.setVisibility(View.VISIBLE);
            content_text.setText(content == null ? "" : content);
            dialog_text.setText(subContent);
        }

        btn_dialog2.setOnClickListener(onClickListener);
        if(disClickListener != null)
            btn_dialog1.setOnClickListener(disClickListener);
        else
            btn_dialog1.setOnClickListener(dismissClickListener);
        // Null labels keep the cancel/sure defaults set above.
        if (btn1 != null) {
            btn_dialog1.setText(btn1);
        }
        if (btn2 != null) {
            btn_dialog2.setText(btn2);
        }

        getWindow().setContentView(mViewGroup);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        show();
    }


    /**
     * Shared by both show methods as the do-nothing-but-close action.
     */
    View.OnClickListener dismissClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            dismiss();
        }
    };

}
