/*
 * Dialog for choosing a bet multiplier. Six image buttons fill the number field with preset
 * values, or the user types a value, and the caller reads the result with getBetNum from its own
 * confirm listener. The layout is inflated once in the constructor. showDialogBetSelect then sets
 * the listeners, the prefilled number and the window content on each showing.
 */
package com.evleria.app.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.evleria.app.R;
import com.evleria.app.app.DollApplication;

public class BetSelectDialogPic extends Dialog implements View.OnClickListener{

    private ViewGroup mViewGroup = null;
    private Button btn_cancel, btn_confirm;
    private ImageView btn_1,
    btn_10,btn_30,btn_50,btn_80,btn_99;
    private EditText et_num;

    private Context context;

    public BetSelectDialogPic(Context context) {
        super(context, R.style.MyDialogStyle);
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without a parent, because showDialogBetSelect attaches it to the dialog window
        // later.
        mViewGroup = (ViewGroup) inflater.inflate(R.layout.pinball_bet_item, null);
        btn_1 = (ImageView) mViewGroup.findViewById(R.id.btn_1);
        btn_10 = (ImageView) mViewGroup.findViewById(R.id.btn_10);
        btn_30 = (ImageView) mViewGroup.findViewById(R.id.btn_30);
        btn_50 = (ImageView) mViewGroup.findViewById(R.id.btn_50);
        btn_80 = (ImageView) mViewGroup.findViewById(R.id.btn_80);
        btn_99 = (ImageView) mViewGroup.findViewById(R.id.btn_99);
        et_num = (EditText) mViewGroup.findViewById(R.id.et_num);
        btn_cancel = (Button) mViewGroup.findViewById(R.id.btn_cancel);
        btn_confirm = (Button) mViewGroup.findViewById(R.id.btn_confirm);
        // Outside taps only cancel while the dialog is cancelable, and showDialogBetSelect sets
        // that from isClose on each show.
        setCanceledOnTouchOutside(true);


        btn_1.setOnClickListener(this);
        btn_10.setOnClickListener(this);
        btn_30.setOnClickListener(this);
        btn_50.setOnClickListener(this);
        btn_80.setOnClickListener(this);
        btn_99.setOnClickListener(this);

        // Only afterTextChanged acts; it sees the whole field after each edit, including
        // programmatic setText calls.
        et_num.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String number = s.toString();
                // Only a field holding exactly "0" is cleared: deleting the 1 from "10" leaves
                // "0", which is wiped with a toast. "05" is kept. The clear re-enters this method
                // with length 0, which does nothing.
                if(s.toString().length() == 1) {
                    if(number.equals("0")){
                        s.clear();
                        DollApplication.getInstance().showToast("单局倍率不能小于0哦~");
                    }
                }

            }
        });
    }


    /**
     * The confirm listener is always the caller's. A null cancel listener falls back to plain
     * dismissal. A null num keeps whatever the field held from the previous showing.
     */
    public void showDialogBetSelect(View.OnClickListener onClickListener, View.OnClickListener disClickListener,
                                    boolean isClose, String num) {
        btn_cancel.setVisibility(View.VISIBLE);
        btn_confirm.setVisibility(View.VISIBLE);
        btn_cancel.setText(R.string.cancel);
        btn_confirm.setText(R.string.sure);
        setCancelable(isClose);
        btn_confirm.setOnClickListener(onClickListener);
        if(disClickListener != null)
            btn_cancel.setOnClickListener(disClickListener);
        else
            btn_cancel.setOnClickListener(dismissClickListener);
        if (num != null) {
            et_num.setText(num);
        }

        Window mWindow = getWindow();
        if(mWindow != null){
            // Reattaching the same view group on each show is what makes it the dialog's content;
            // it has no parent until this call.
            mWindow.setContentView(mViewGroup);
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Moves the cursor to the end of any prefilled number before the keyboard appears.
        editS();
        show();
    }


    /**
     * An empty field yields 1. Integer.parseInt throws NumberFormatException on text it cannot
     * read as an int, such as more than ten digits.
     */
    public int getBetNum(){
        if(et_num != null) {
            String num = et_num.getText().toString();
            if(!num.equals("")) {
                return Integer.parseInt(num);
            }
        }
        return 1;
    }

    /**
     * Default action for the cancel button when the caller passes no listener.
     */
    private View.OnClickListener dismissClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            dismiss();
        }
    };

    /**
     * Each preset button replaces the field text. None of the values is "0", so the watcher leaves
     * them. The cursor is then moved to the end.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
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
     * setText leaves the cursor at the start, so this moves it after the last digit. Text that is
     * blank after trimming is skipped.
     */
    private void editS() {
        if (!et_num.getText().toString().trim().equals("")) {
            Editable ea = et_num.getText();
            Selection.setSelection(ea, ea.length());
        }
    }
}
