/*
 * Decides once per gesture whether a drag is horizontal; if so, it stops intercepting for the rest
 * of that gesture, so children keep it and no refresh pull starts.
 */
package com.evleria.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * SwipeRefreshLayout that leaves mostly horizontal drags to its children (banners, pagers).
 */
public class MySwipeRefreshLayout extends SwipeRefreshLayout {

    /**
     * The smallest move, in pixels, that counts as a drag.
     */
    private final int touchSlop;
    private float startX, startY;
    private boolean isDragHorizontal;

    public MySwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public MySwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = ev.getX();
                startY = ev.getY();
                isDragHorizontal = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Once the drag is horizontal, every later move of the gesture is left to the
                // children.
                if (isDragHorizontal) {
                    return false;
                }
                float distanceX = Math.abs(ev.getX() - startX);
                float distanceY = Math.abs(ev.getY() - startY);
                // Example: slop 24 with dx 30 and dy 10 marks the drag horizontal; dx 30 and dy 40
                // go on to super, which may start the refresh pull.
                if (distanceX > touchSlop && distanceX > distanceY) {
                    isDragHorizontal = true;
                    return false;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Reset so the next gesture is judged afresh.
                isDragHorizontal = false;
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
