/*
 * Shows a caller-supplied view as a full-screen popup anchored at the bottom, with a btn_commit
 * button that notifies a listener and closes it. setContentView and setRequestListener must come
 * before showPopWindow, since the view's background and btn_commit are used and the listener is
 * called without a null check. flag stops a second popup being created while one is open, and the
 * dismiss listener resets it.
 */
package com.evleria.app.widget.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.evleria.app.R;

public class CommPopWindow {

    private Context mContext;
    public PopupWindow popWindow;
    private View view;

    public CommPopWindow(Context context) {
        this.mContext = context;
    }
    public void setContentView(View view)
    {
        this.view = view;
    }


    public void showPopWindow(final View parent) {
        // Alpha is on a 0–255 scale, so 90 is roughly 35% opaque. The view must have a background
        // drawable.
        this.view.getBackground().setAlpha(90);

        // A repeat call while the popup is open skips creation and only rebinds the listeners
        // below on the existing popup.
        if (flag) {
            popWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            popWindow.setAnimationStyle(R.style.animation_fade);
            popWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
            popWindow.setFocusable(true);
            popWindow.setOutsideTouchable(true);
            popWindow.update();
            popWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

            flag = false;
        }

        this.view.findViewById(R.id.btn_commit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener receives the anchor view passed to showPopWindow, not the clicked
                // button, and runs before the popup closes.
                mRequsetListener.request(parent);
                dismiss();
            }
        });

        // Any close, whether from the commit button, back or an outside tap, resets flag so the
        // next call builds a new popup.
        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                flag = true;
            }
        });
    }

    private boolean flag = true;

    /**
     * popWindow stays null until the first showPopWindow, so calling this earlier does nothing.
     */
    public void dismiss() {
        if (popWindow != null) {
            popWindow.dismiss();
        }
    }

    private OnUpdateRequestListener mRequsetListener;
    public void setRequestListener(OnUpdateRequestListener listener) {
        mRequsetListener = listener;
    }
    public interface OnUpdateRequestListener {
        void request(View v);
    }


}
