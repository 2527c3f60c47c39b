/*
 * Lets a header (first child) scroll off before the content below it becomes the scrolling part.
 * onMeasure makes the children tall enough that the content fills the visible height once the
 * header is gone, and scrollTo confines the scroll to 0..header height. dispatchTouchEvent claims
 * vertical drags itself; while it scrolls, children get ACTION_CANCEL, and when it stops, a fresh
 * ACTION_DOWN restarts the child's gesture. Scrolling back down waits until ScrollableHelper
 * reports the page's view at its top.
 */
package com.evleria.app.widget.scrolltag;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * Vertical layout of a header (first child) and a tabbed content below it. Dragging up first
 * scrolls the header away until the content sticks at the top; dragging down scrolls the header
 * back once the current page's scrollable view is at its top. With no pages (setSize 0) the header
 * stays.
 */
public class ScrollableLayout extends LinearLayout {

    private final ScrollableHelper mHelper = new ScrollableHelper();
    private OnScrollListener onScrollListener;
    private final int mTouchSlop;
    /**
     * Header height from the last measure; upper bound for the scroll.
     */
    private int maxY;
    /**
     * Zero or less turns off drag scrolling.
     */
    private int size;
    private float mDownX, mDownY, mLastY;
    private boolean mDragging;
    /**
     * Set after children were sent a cancel, so the next move that is not scrolled here re-sends a
     * down.
     */
    private boolean mChildCanceled;

    public interface OnScrollListener {
        void onScroll(int currentY, int maxY);
    }

    public ScrollableLayout(Context context) {
        this(context, null);
    }

    public ScrollableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    public ScrollableHelper getHelper() {
        return mHelper;
    }

    public boolean isSticked() {
        // A zero maxY (no header, or a header with no height) never counts as stuck.
        return maxY > 0 && getScrollY() >= maxY;
    }

    public void setSize(int size) {
        this.size = size;
        if (size <= 0) {
            scrollTo(0, 0);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View head = getChildCount() > 0 ? getChildAt(0) : null;
        if (head == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // Unspecified height gives the header its full natural height.
        measureChildWithMargins(head, widthMeasureSpec, 0, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0);
        maxY = head.getMeasuredHeight();
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Visible 1000 and header 300 lay the children out in 1300, so after scrolling 300 the
        // content fills 1000.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height + maxY, MeasureSpec.EXACTLY));
        setMeasuredDimension(getMeasuredWidth(), height);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float x = ev.getX();
        float y = ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = x;
                mDownY = y;
                mLastY = y;
                mDragging = false;
                mChildCanceled = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Positive when the finger moves up.
                float dy = mLastY - y;
                mLastY = y;
                // Latched until the next down: vertical travel must exceed the slop and the
                // horizontal travel.
                if (!mDragging && Math.abs(y - mDownY) > mTouchSlop && Math.abs(y - mDownY) > Math.abs(x - mDownX)) {
                    mDragging = true;
                }
                if (mDragging && size > 0 && ((dy > 0 && !isSticked()) || (dy < 0 && getScrollY() > 0 && mHelper.isTop()))) {
                    // The cast truncates, so a 2.7px move scrolls 2px.
                    scrollBy(0, (int) dy);
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                    mChildCanceled = true;
                    // The move is consumed and never reaches the children.
                    return true;
                }
                if (mChildCanceled) {
                    MotionEvent down = MotionEvent.obtain(ev);
                    down.setAction(MotionEvent.ACTION_DOWN);
                    // Uses the current coordinates, so the child starts a new gesture from here.
                    super.dispatchTouchEvent(down);
                    down.recycle();
                    mChildCanceled = false;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void scrollTo(int x, int y) {
        // Clamps: −50 becomes 0 and 500 with maxY 300 becomes 300; the listener gets the clamped
        // value even when nothing moved.
        int toY = Math.max(0, Math.min(y, maxY));
        super.scrollTo(x, toY);
        if (onScrollListener != null) {
            onScrollListener.onScroll(toY, maxY);
        }
    }
}
