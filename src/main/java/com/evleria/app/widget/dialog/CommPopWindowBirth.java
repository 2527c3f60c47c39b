/*
 * Same popup as CommPopWindow, but the listener fires on every close rather than on a commit
 * button. A tap on parent_ll closes the popup, then the dismiss listener resets flag and calls
 * request with the anchor view. The content view and listener must be set before showPopWindow and
 * before any close, since neither is null-checked.
 */
package com.evleria.app.widget.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.evleria.app.R;

public class CommPopWindowBirth {

    private Context mContext;
    public PopupWindow popWindow;
    private View view;

    public CommPopWindowBirth(Context context) {
        this.mContext = context;
    }
    public void setContentView(View view)
    {
        this.view = view;
    }


    public void showPopWindow(final View parent) {

        // 90 of 255 alpha dims the supplied view's background to about 35% opacity; the background
        // must exist.
        this.view.getBackground().setAlpha(90);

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

        // The view must contain parent_ll; tapping anywhere on it closes the popup.
        this.view.findViewById(R.id.parent_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                flag = true;
                // flag is reset first, so the listener may call showPopWindow again and get a new
                // popup.
                mRequsetListener.request(parent);
            }
        });
    }

    private boolean flag = true;

    /**
     * This also triggers request through the dismiss listener, so programmatic closes notify the
     * listener too.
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
