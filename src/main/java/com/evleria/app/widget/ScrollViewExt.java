/*
 * A ScrollView that, on every scroll change, works out whether its first child sits at the top or
 * bottom edge, stores that for isTopEnd and isBottomEnd, and reports it to two optional listeners:
 * IScrollChangedListener gets each scroll plus rate-limited edge events, and DownImageListener is
 * told to show its image only at the top.
 */
package com.evleria.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

public class ScrollViewExt extends ScrollView {

    private IScrollChangedListener mScrollChangedListener;
    private boolean isScrolledToTop = false;
    private boolean isScrolledToBottom = false;
    /**
     * Time of the last edge callback; top and bottom share it, so of two edge events less than 100
     * ms apart only the first is delivered.
     */
    private long curTime;
    private DownImageListener downImageListener;

    public ScrollViewExt(Context context) {
        super(context);
    }

    public ScrollViewExt(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ScrollViewExt(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollViewListener(IScrollChangedListener scrollViewListener) {
        this.mScrollChangedListener = scrollViewListener;

    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        View view = getChildAt(0);
        if (view == null) {
            return;
        }
        // Zero means the child's bottom meets the viewport's bottom: child bottom 2000, height 800
        // and scrollY 1200 give 0. This is tested before scrollY, so a child exactly as tall as
        // the view counts as bottom, not top.
        int offset = view.getBottom() - (getHeight() + getScrollY());
        // Both flags are reset on each change, so they describe only the latest position; before
        // any scroll both read false.
        isScrolledToBottom = false;
        isScrolledToTop = false;
        if (mScrollChangedListener != null) {
            mScrollChangedListener.onScrolled();
        }
        if (offset == 0) {
            if (downImageListener != null) {
                downImageListener.imageIsVisible(false);
            }
            isScrolledToBottom = true;
            if (mScrollChangedListener != null && System.currentTimeMillis() - curTime > 100) {
                curTime = System.currentTimeMillis();
                mScrollChangedListener.onScrolledToBottom();
            }
        } else {
            if (this.getScrollY() == 0) {
                isScrolledToTop = true;
                if (downImageListener != null) {
                    downImageListener.imageIsVisible(true);
                }
                if (mScrollChangedListener != null && System.currentTimeMillis() - curTime > 100) {
                    curTime = System.currentTimeMillis();
                    mScrollChangedListener.onScrolledToTop();
                }
            } else {
                if (downImageListener != null) {
                    downImageListener.imageIsVisible(false);
                }
            }
        }
    }

    public boolean isTopEnd() {
        return isScrolledToTop;
    }

    public boolean isBottomEnd() {
        return isScrolledToBottom;
    }

    public void setDownImageListener(DownImageListener downImageListener) {
        this.downImageListener = downImageListener;
    }

    public interface DownImageListener {
        void imageIsVisible(boolean isVisible);
    }

    public static interface IScrollChangedListener {

        void onScrolled();

        void onScrolledToBottom();

        void onScrolledToTop();
    }


}
