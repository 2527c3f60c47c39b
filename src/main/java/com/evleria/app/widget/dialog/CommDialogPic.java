/*
 * Dialog with an image, a main text and a description line, used for prompts that can count down.
 * showDialogComm shows two buttons with caller-chosen cancelability, while showDialogOneBtn shows
 * one button and cannot be cancelled. changeTime and changeTimePinBall rewrite the description, so
 * a caller's timer can update it while the dialog is up. The layout is inflated once and reused.
 */
package com.evleria.app.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evleria.app.R;

public class CommDialogPic extends Dialog {

    private ViewGroup mViewGroup = null;
    private TextView dec_text, content_text;
    private Button btn_dialog1, btn_dialog2;

    private ImageView logo_img;

    private Context context;

    public CommDialogPic(Context context) {
        super(context, R.style.MyDialogStyle);
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        mViewGroup = (ViewGroup) inflater.inflate(R.layout.include_comm_dialog_pic, null);
        btn_dialog1 = (Button) mViewGroup.findViewById(R.id.btn_dialog1);
        btn_dialog2 = (Button) mViewGroup.findViewById(R.id.btn_dialog2);
        content_text = (TextView) mViewGroup.findViewById(R.id.content_text);
        dec_text = (TextView) mViewGroup.findViewById(R.id.dec_text);
        logo_img = (ImageView) mViewGroup.findViewById(R.id.logo_img);

        setCanceledOnTouchOutside(true);
    }


    public void showDialogComm(View.OnClickListener onClickListener, String content, View.OnClickListener disClickListener, String btn1,
                               String btn2, String dec, int source, boolean isClose) {
        btn_dialog1.setVisibility(View.VISIBLE);
        btn_dialog2.setVisibility(View.VISIBLE);

        btn_dialog1.setText(R.string.cancel);
        btn_dialog2.setText(R.string.sure);
        // A null description becomes empty text rather than leaving the previous one.
        dec_text.setText(dec == null?"":dec);

        // Text containing "<" is parsed as HTML, so "<b>3</b> coins" shows bold markup. Anything
        // else is set as-is, and null clears the view.
        if (content != null) {
            if (content.contains("<")) {
                content_text.setText(Html.fromHtml(content));
            } else {
                content_text.setText(content);
            }
        } else {
            content_text.setText("");
        }
        // isClose false blocks the back key and the outside tap set in the constructor.
        setCancelable(isClose);
        // source is a drawable resource id for the picture at the top.
        logo_img.setImageResource(source);
        // The confirm listener is bound as given; only the cancel button gets a dismissal
        // fallback.
        btn_dialog2.setOnClickListener(onClickListener);
        if (disClickListener != null)
            btn_dialog1.setOnClickListener(disClickListener);
        else
            btn_dialog1.setOnClickListener(dismissClickListener);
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
     * Replaces the whole description: time 5 gives "5秒后自动放弃抓娃娃". It writes the same dec_text a
     * show method filled, so the countdown caller owns that text from then on.
     */
    public void changeTime(int time){
        dec_text.setText(time + "秒后自动放弃抓娃娃");
    }
    public void changeTimePinBall(int time){
        dec_text.setText(time + "秒后自动放弃弹珠机");
    }

    /**
     * Single-button form. It is never cancelable and has no fallback listener, so only the
     * caller's listener on btn_dialog2 can close it.
     */
    public void showDialogOneBtn(View.OnClickListener onClickListener, String content,String btn2,String dec ,int source) {
        btn_dialog1.setVisibility(View.GONE);
        btn_dialog2.setVisibility(View.VISIBLE);
        btn_dialog1.setText(R.string.cancel);
        btn_dialog2.setText(R.string.sure);
        dec_text.setText(dec == null?"":dec);
        if (content != null) {
            if (content.contains("<")) {
                content_text.setText(Html.fromHtml(content));
            } else {
                content_text.setText(content);
            }
        } else {
            content_text.setText("");
        }
        setCancelable(false);
        logo_img.setImageResource(source);
        btn_dialog2.setOnClickListener(onClickListener);
        if (btn2 != null) {
            btn_dialog2.setText(btn2);
        }
        // The window layout matches showDialogComm so both forms look the same width.
        getWindow().setContentView(mViewGroup);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        show();
    }

    /**
     * Fallback close action for the cancel button in showDialogComm.
     */
    View.OnClickListener dismissClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            dismiss();
        }
    };


}
