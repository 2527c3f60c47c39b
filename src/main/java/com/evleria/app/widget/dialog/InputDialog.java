/*
 * Shows a frameless, translucent input dialog with a text field and a send button. The button
 * stays disabled while the trimmed text is empty. Pressing it only notifies the listener, and the
 * caller can then read getContent and call clearEdit. The dialog cannot be cancelled directly. It
 * dismisses itself when its layout grows back after the keyboard hides, which tapping the
 * background or calling close() triggers. getContent and clearEdit need the view created by
 * onCreateView, because message_et is null before then.
 */
package com.evleria.app.widget.dialog;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.evleria.app.R;
import com.evleria.app.utils.CommTool;
import com.evleria.app.widget.ResizeLayout;

public class InputDialog extends DialogFragment {
    private EditText message_et;
    private Button btn_send_msg;
    private ResizeLayout parent_fl;
    private SendMessageListener sendMessageListener;

    public void setSendMessageListener(SendMessageListener sendMessageListener) {
        this.sendMessageListener = sendMessageListener;
    }

    public interface SendMessageListener{
        public void send();
    }

    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Back and outside taps do not cancel. Dismissal comes from the resize listener.
        setCancelable(false);

        view = inflater.inflate(R.layout.include_view_input_dialog, container, false);
        message_et = (EditText)view.findViewById(R.id.message_et);
        message_et.requestFocus();
        btn_send_msg = (Button)view.findViewById(R.id.btn_send_msg);
        // Stays disabled until the text watcher sees non-blank text.
        btn_send_msg.setEnabled(false);

        parent_fl = (ResizeLayout)view.findViewById(R.id.parent_fl);

        // Hiding the keyboard here makes the layout grow, and the resize listener then dismisses
        // the dialog.
        parent_fl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommTool.closeKeyBord(getActivity(), message_et);
            }
        });

        btn_send_msg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(sendMessageListener != null){
                    sendMessageListener.send();
                }
            }
        });

        // dismiss once the layout grows back, i.e. the keyboard was hidden
        parent_fl.setOnResizeListener(new ResizeLayout.OnResizeListener() {
            @Override
            public void OnResize(int w, int h, int oldw, int oldh, int change) {
                // A change of 0 is ignored. For example, a height change from 1200 to 1800
                // dismisses the dialog, while a change from 1800 to 1200 (keyboard opening) keeps
                // it.
                if(change == 0){
                    return;
                }
                if(h >= oldh){
                    InputDialog.this.dismiss();
                }
            }
        });

        message_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The text is trimmed, so whitespace-only input keeps the button disabled.
                if(message_et.getText().toString().trim().equals("")){
                    btn_send_msg.setEnabled(false);
                }else{
                    btn_send_msg.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Translucent_NoTitleBar);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    public void clearEdit(){
        message_et.setText("");
    }

    /**
     * The isAdded guard stops a second show on the same fragment. On the first call message_et is
     * still null, because onCreateView runs later and requests focus itself.
     */
    public void showInputDialog(FragmentManager fragmentManager) {
        if(!isAdded()) {
            show(fragmentManager, "");
            if (message_et != null) {
                message_et.requestFocus();
            }
        }
    }

    /**
     * Only hides the keyboard. The resize listener then closes the dialog.
     */
    public void close(){
        CommTool.closeKeyBord(getActivity(), message_et);
    }

    /**
     * Returns trimmed text. It requires that onCreateView has already run.
     */
    public String getContent(){
        return message_et.getText().toString().trim();
    }


}
