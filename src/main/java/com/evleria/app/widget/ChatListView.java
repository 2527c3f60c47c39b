/*
 * Pull-to-load at the top of the list: a header hidden by a negative top padding equal to its
 * height is revealed as the finger drags down from the first row. While loading, touch handling is
 * skipped, so onRefreshComplete must be called before another pull.
 */
package com.evleria.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * ListView with a pull-down header at the top: pulling far enough and releasing asks the listener
 * for older rows, and onRefreshComplete closes the header again.
 */
public class ChatListView extends ListView {

    /**
     * Finger travel is divided by this, so the header opens half as fast as the finger moves.
     */
    private static final float RATIO = 2;

    private LinearLayout headView;
    private TextView headText;
    private int headHeight;
    private OnRefreshListener refreshListener;
    private boolean isRefreshable;
    private boolean isRefreshing;
    private boolean isRecored;
    private float startY;

    public ChatListView(Context context) {
        super(context);
        init(context);
    }

    public ChatListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // 40dp in pixels, e.g. 120 at density 3, so the finger must travel 240 pixels to reach the
        // load threshold.
        headHeight = (int) (40 * context.getResources().getDisplayMetrics().density);
        headText = new TextView(context);
        headText.setGravity(Gravity.CENTER);
        headText.setHeight(headHeight);
        headText.setText("下拉加载更多");
        headView = new LinearLayout(context);
        headView.addView(headText, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, headHeight));
        headView.setPadding(0, -headHeight, 0, 0);
        // Added as a non-selectable header with no data.
        addHeaderView(headView, null, false);
    }

    public void setonRefreshListener(OnRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
        // Setting a listener also turns pulling on.
        isRefreshable = true;
    }

    public void setRefreshable(boolean refreshable) {
        isRefreshable = refreshable;
    }

    public void onRefreshComplete() {
        isRefreshing = false;
        headText.setText("下拉加载更多");
        headView.setPadding(0, -headHeight, 0, 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (isRefreshable && !isRefreshing) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // A pull can only begin while the first row, the header, is showing.
                    if (getFirstVisiblePosition() == 0) {
                        isRecored = true;
                        startY = ev.getY();
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Covers a list that reaches the top during the gesture; the start point is
                    // taken there.
                    if (!isRecored && getFirstVisiblePosition() == 0) {
                        isRecored = true;
                        startY = ev.getY();
                    }
                    if (isRecored) {
                        int pull = (int) ((ev.getY() - startY) / RATIO);
                        if (pull > 0) {
                            // Top padding of pull minus headHeight shows the header gradually; at
                            // pull equal to headHeight it is fully open and the text asks to
                            // release.
                            headView.setPadding(0, pull - headHeight, 0, 0);
                            headText.setText(pull >= headHeight ? "松开加载更多" : "下拉加载更多");
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (isRecored) {
                        isRecored = false;
                        // Uses the same halved distance as the move step, so the threshold matches
                        // the text shown.
                        if ((ev.getY() - startY) / RATIO >= headHeight && refreshListener != null) {
                            isRefreshing = true;
                            headView.setPadding(0, 0, 0, 0);
                            headText.setText("加载中...");
                            refreshListener.onRefresh();
                        } else {
                            // A short pull, or no listener, folds the header away.
                            headView.setPadding(0, -headHeight, 0, 0);
                        }
                    }
                    break;
            }
        }
        // The event always reaches ListView, so normal scrolling goes on during a pull.
        return super.onTouchEvent(ev);
    }

    public interface OnRefreshListener {
        void onRefresh();
    }
}
