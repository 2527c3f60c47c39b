package com.evleria.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * FrameLayout that reports its size changes (e.g. the soft keyboard opening or closing). The last
 * argument counts the earlier changes, so the first layout is reported with 0.
 */
public class ResizeLayout extends FrameLayout {

    private OnResizeListener mListener;
    private int count;

    public ResizeLayout(Context context) {
        super(context);
    }

    public ResizeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnResizeListener(OnResizeListener l) {
        mListener = l;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mListener != null) {
            mListener.OnResize(w, h, oldw, oldh, count);
        }
        count++;
    }

    public interface OnResizeListener {
        void OnResize(int w, int h, int oldw, int oldh, int count);
    }
}
