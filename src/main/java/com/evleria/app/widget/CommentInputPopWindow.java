/*
 * Wraps a full-screen popup holding a comment field and a send button, opened together with the
 * soft keyboard and closed again when the keyboard goes away. The layout root is a ResizeLayout
 * whose resize callback detects the layout growing back after the keyboard hides, and dismissing
 * the popup in turn hides the keyboard. The send button stays disabled while the trimmed text is
 * empty; callers attach its click handler through setOnClick and then read getContent and clear
 * the field with clearEdit.
 */
package com.evleria.app.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.evleria.app.R;
import com.evleria.app.utils.CommTool;

public class CommentInputPopWindow {
    //定义上下文
    private Activity context;
    private PopupWindow popWindow;
    private EditText message_et;
    private Button btn_send_msg;
    private ResizeLayout parent_fl;
    /**
     * Replaces any earlier send listener; the button only becomes clickable once non-blank text is
     * entered.
     */
    public void setOnClick(View.OnClickListener onClick){
        btn_send_msg.setOnClickListener(onClick);
    }

    public CommentInputPopWindow(Activity context) {
        this.context = context;
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rootView = layoutInflater.inflate(R.layout.include_view_input_pop, null);
        message_et =  rootView.findViewById(R.id.message_et);
        btn_send_msg =  rootView.findViewById(R.id.btn_send_msg);
        btn_send_msg.setEnabled(false);
        parent_fl = (ResizeLayout) rootView.findViewById(R.id.parent_fl);

        popWindow = new PopupWindow(rootView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        // Both calls go to the same setter, so the second one wins and adjust-resize is what takes
        // effect, letting the layout shrink when the keyboard opens.
        popWindow.setSoftInputMode(PopupWindow.INPUT_METHOD_NEEDED);
        popWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Tapping the area around the input hides the keyboard, which lets the layout grow back
        // and the resize listener below dismiss the popup.
        parent_fl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommTool.closeKeyBord(CommentInputPopWindow.this.context, message_et);
            }
        });




        //布局变高（键盘收起）时关闭弹窗
        parent_fl.setOnResizeListener(new ResizeLayout.OnResizeListener() {
            @Override
            public void OnResize(int w, int h, int oldw, int oldh,int count) {
                // Callbacks with a count of zero are ignored; after that, a height equal to or
                // greater than before, such as going from 900 to 1600 pixels when the keyboard
                // hides, closes the popup.
                if(count==0){
                    return;
                }
                if (h >=  oldh) {
                    setPopDismiss();
                }
            }
        });


        //弹窗关闭时收起键盘
        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // As in the constructor, the second call overrides the first, so adjust-resize
                // stays in effect for the next show.
                popWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
                popWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                CommTool.closeKeyBord(CommentInputPopWindow.this.context, message_et);
            }
        });

        message_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every edit; whitespace-only text counts as empty, matching the trim in
                // getContent.
                if(message_et.getText().toString().trim().equals("")){
                    btn_send_msg.setEnabled(false);
                }else {
                    btn_send_msg.setEnabled(true);
                }
            }
            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    public void clearEdit(){
        message_et.setText("");
    }
    public void showInputPopWindow(View parent_view) {
        // ColorDrawable(0) is fully transparent; setting a background lets outside touches dismiss
        // the popup.
        popWindow.setBackgroundDrawable(new ColorDrawable(0));
        popWindow.setFocusable(true);
        popWindow.setOutsideTouchable(true);
        popWindow.update();
        popWindow.showAtLocation(parent_view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        // Called after showAtLocation, so the text field is already in a visible window when the
        // keyboard is requested.
        CommTool.openKeyBord(context, message_et);
    }

    public String getContent(){
       return message_et.getText().toString().trim();
    }

    /**
     * Dismissing fires the dismiss listener set in the constructor, which also hides the keyboard.
     */
    public void setPopDismiss(){
        if(popWindow!=null){
            popWindow.dismiss(); 
        }
    }

    /**
     * Only hides the keyboard; the popup stays open until the resize listener or setPopDismiss
     * closes it.
     */
    public void close(){
        CommTool.closeKeyBord(context, message_et);
    }

}
