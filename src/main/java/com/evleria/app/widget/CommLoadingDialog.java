/*
 * Shows and closes a modal loading dialog with a spinner and one line of text, kept in static
 * fields and driven by two static calls: showDialog builds or reuses the dialog and shows it, and
 * closeDialog dismisses it and clears the reference.
 */
package com.evleria.app.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evleria.app.R;

/**
 * One static dialog is shared by all callers. It is built with the caller's context and reused
 * by that caller until a close or cancel clears it; another caller gets a new one.
 */
public class CommLoadingDialog {
    private static Dialog dialog;
    private static ProgressBar progressBar;
    private static TextView textView;
    public static void showDialog(Context mContext, String message, int resourseid){
        try {
            // A dialog built with a style wraps the given context in a ContextWrapper, so
            // comparing its base context with mContext tells whether the same caller created the
            // current dialog.
            if (dialog == null || ((ContextWrapper) dialog.getContext()).getBaseContext() != mContext) {
                dialog = new Dialog(mContext, R.style.MyDialogStyle);
                View view = LayoutInflater.from(mContext).inflate(R.layout.loading_dialog, null);
                textView = ((TextView) view.findViewById(R.id.dialog_text));
                progressBar = ((ProgressBar) view.findViewById(R.id.progress));
                progressBar.setVisibility(View.VISIBLE);
                dialog.setContentView(view);
            }
            // A null message falls back to the string resource id; when a message is given,
            // resourseid is ignored.
            if(message==null){
                textView.setText(resourseid);
            }else{
                textView.setText(message);
            }
            dialog.setCancelable(true);
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    if(dialogInterface!=null) {
                        dialogInterface.dismiss();
                        // Clearing the static reference after a back-press cancel makes the next
                        // showDialog build a fresh dialog instead of reusing the dismissed one.
                        dialog = null;
                    }
                }
            });
            dialog.show();
        } catch (OutOfMemoryError e) {
            // On out-of-memory the dialog is not shown; only a garbage collection is requested.
            System.gc();
        } catch (Exception e) {

        }
    }

    public static void closeDialog(){
        try {
            if(dialog !=null&& dialog.isShowing()){
                dialog.dismiss();
            }
            // Cleared even when the dialog was not showing, so the next showDialog always builds a
            // new one.
            dialog = null;
        }  catch (Exception e) {
            e.printStackTrace();
        }
    }
}
