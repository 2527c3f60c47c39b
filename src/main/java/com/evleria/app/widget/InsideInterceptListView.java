/*
 * Keeps a scrolling parent from taking over a gesture on this list, and hands control back when
 * the finger lifts.
 */
package com.evleria.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * ListView inside a scrolling parent: while touched it keeps the parent from taking the gesture.
 */
public class InsideInterceptListView extends ListView {

    public InsideInterceptListView(Context context) {
        super(context);
    }

    public InsideInterceptListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            // The request passes up the parent chain and is made again on every move.
            getParent().requestDisallowInterceptTouchEvent(true);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // Cleared at the end so the parent can intercept later gestures again.
            getParent().requestDisallowInterceptTouchEvent(false);
        }
        return super.dispatchTouchEvent(ev);
    }
}
