/*
 * Passes the new horizontal offset of each scroll change to an optional listener; the vertical
 * values and the old offset are dropped.
 */
package com.evleria.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * HorizontalScrollView that reports its horizontal offset on every scroll.
 */
public class CustomHorizontalScrollView extends HorizontalScrollView {

    private OnHscrollChange onHscrollChange;

    public CustomHorizontalScrollView(Context context) {
        super(context);
    }

    public CustomHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnHscrollChange(OnHscrollChange onHscrollChange) {
        // One listener at a time; null stops the reports.
        this.onHscrollChange = onHscrollChange;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // super runs first, so the view's own scroll handling is done before the listener sees l.
        super.onScrollChanged(l, t, oldl, oldt);
        if (onHscrollChange != null) {
            onHscrollChange.onScroll(l);
        }
    }

    public interface OnHscrollChange {
        void onScroll(int l);
    }
}
