/*
 * A bet-multiplier dialog for continuing a pinball game. The preset image buttons write fixed
 * numbers into the input field, a text watcher clears a lone "0", and getBetNum reads the field
 * back as an int, falling back to 1. The constructor only inflates and wires views. showDialogComm
 * must run before the dialog is usable, because it fills the texts, attaches the confirm and
 * cancel listeners, sets the window content and shows it. setDefaultNum can pre-fill the field,
 * and changeTimePinBall rewrites the description line with a caller-supplied countdown.
 */
package com.evleria.app.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.Html;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evleria.app.R;
import com.evleria.app.app.DollApplication;

public class PinBallContinueDialogPic extends Dialog implements View.OnClickListener {
    /**
     * Inflated once here and reused as the window content on every showDialogComm call, so the
     * views keep their state between shows.
     */
    private ViewGroup mViewGroup = null;
    private Context context;

    private ImageView btn_1, btn_10, btn_30, btn_50, btn_80, btn_99;
    private EditText et_num;

    private Button btn_cancel, btn_confirm;
    private TextView content_text, dec_text;

    public PinBallContinueDialogPic(Context context) {
        super(context, R.style.MyDialogStyle);
        this.context = context;
        mViewGroup = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.pinball_bet_continue_item, null);

        btn_1 = (ImageView) mViewGroup.findViewById(R.id.btn_1);
        btn_10 = (ImageView) mViewGroup.findViewById(R.id.btn_10);
        btn_30 = (ImageView) mViewGroup.findViewById(R.id.btn_30);
        btn_50 = (ImageView) mViewGroup.findViewById(R.id.btn_50);
        btn_80 = (ImageView) mViewGroup.findViewById(R.id.btn_80);
        btn_99 = (ImageView) mViewGroup.findViewById(R.id.btn_99);
        et_num = (EditText) mViewGroup.findViewById(R.id.et_num);
        btn_cancel = (Button) mViewGroup.findViewById(R.id.btn_cancel);
        btn_confirm = (Button) mViewGroup.findViewById(R.id.btn_confirm);
        content_text = (TextView) mViewGroup.findViewById(R.id.content_text);
        dec_text = (TextView) mViewGroup.findViewById(R.id.dec_text);

        // Outside-touch cancelling only holds until showDialogComm calls setCancelable(false),
        // which also stops outside touches from closing the dialog.
        setCanceledOnTouchOutside(true);

        btn_1.setOnClickListener(this);
        btn_10.setOnClickListener(this);
        btn_30.setOnClickListener(this);
        btn_50.setOnClickListener(this);
        btn_80.setOnClickListener(this);
        btn_99.setOnClickListener(this);

        et_num.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String aa = s.toString();
                // Only a field holding exactly "0" is cleared; "05" or "10" pass. Clearing fires
                // this watcher again with empty text, which does not match, so it does not loop.
                if (s.toString().length() == 1 && aa.equals("0")) {
                    s.clear();
                    DollApplication.getInstance().showToast("单局倍率不能小于0哦~");
                }
            }
        });
        btn_cancel.setText("残忍拒绝");
        btn_confirm.setText("再玩一次");

    }

    /**
     * Parses whatever digits are in the field, for example 30 after tapping btn_30. An empty
     * field, or a missing field view, yields 1.
     */
    public int getBetNum() {
        if (et_num != null) {
            String num = et_num.getText().toString();
            if (!num.equals("")) {
                return Integer.parseInt(num);
            }
        }
        return 1;
    }

    public void showDialogComm(View.OnClickListener confirmClick, View.OnClickListener cancelClick, String content,
                               String dec) {

        btn_confirm.setVisibility(View.VISIBLE);
        btn_cancel.setVisibility(View.VISIBLE);

        // A null description becomes an empty line rather than leaving the previous text in place.
        dec_text.setText((dec == null ? "" : dec));
        if (content != null) {
            // Content containing '<' is rendered as HTML, so "<b>x</b>" shows bold x. Other text
            // is set literally, and null clears the line.
            if (content.contains("<")) {
                content_text.setText(Html.fromHtml(content));
            } else {
                content_text.setText(content);
            }
        } else {
            content_text.setText("");
        }

        if (content != null && content.contains("<")) {
            content_text.setText(Html.fromHtml(content));
        } else if (content == null) {
            content_text.setText("");
        }

        // Not cancelable, so the back key and outside touches do not close the dialog; only the
        // two buttons decide.
        this.setCancelable(false);

        btn_confirm.setOnClickListener(confirmClick);
        // Without a cancel listener, the cancel button falls back to dismissClickListener, which
        // only dismisses the dialog.
        if (cancelClick != null) {
            btn_cancel.setOnClickListener(cancelClick);
        } else {
            btn_cancel.setOnClickListener(dismissClickListener);
        }
        // The content view is attached here rather than in the constructor, so nothing is visible
        // until this method runs.
        getWindow().setContentView(mViewGroup);
        getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Moves the caret behind any value left from setDefaultNum or an earlier show.
        editS();
        show();
    }

    View.OnClickListener dismissClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();
        }
    };

    /**
     * 用于弹珠机 倒数计时器
     */
    public void changeTimePinBall(int time) {
        // The dialog keeps no timer of its own; the caller must call this once per tick with the
        // remaining seconds.
        dec_text.setText(time + "秒后自动放弃弹珠机");
    }

    @Override
    public void onClick(View v) {
        // Each preset overwrites the field with its fixed value and then moves the caret to the
        // end. Unknown ids fall through and do nothing.
        switch (v.getId()) {
            case R.id.btn_1:
                et_num.setText("1");
                editS();
                break;
            case R.id.btn_10:
                et_num.setText("10");
                editS();
                break;
            case R.id.btn_30:
                et_num.setText("30");
                editS();
                break;
            case R.id.btn_50:
                et_num.setText("50");
                editS();
                break;
            case R.id.btn_80:
                et_num.setText("80");
                editS();
                break;
            case R.id.btn_99:
                et_num.setText("99");
                editS();
                break;
        }
    }

    /**
     * Puts the caret after the last character so that typing appends to the value. A blank or
     * whitespace-only field is left untouched.
     */
    private void editS() {
        if (!et_num.getText().toString().trim().equals("")) {
            Editable etext = et_num.getText();
            Selection.setSelection(etext, etext.length());
        }
    }

    /**
     * Null is ignored and the previous text stays. Any non-null value still passes through the
     * watcher, so "0" is cleared.
     */
    public void setDefaultNum(String num) {
        if (num != null) {
            et_num.setText(num);
        }

    }


}
