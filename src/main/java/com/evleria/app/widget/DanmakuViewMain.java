/*
 * Single-lane scrolling item view. An item goes straight into the lane when its item view is
 * hidden; otherwise it joins a first-in, first-out list. The item is measured and its container
 * slides left on a linear animation; when the animation ends, the lane and its scroll view are
 * hidden, and a message 500 ms later feeds the next queued item back through addItem. init must be
 * called before addItem.
 */
package com.evleria.app.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.evleria.app.R;
import com.evleria.app.bean.FloatInfo;

import java.util.ArrayList;
import java.util.List;

public class DanmakuViewMain extends LinearLayout {
    private boolean init;
    private int screenWidth;
    private List<FloatInfo> floatInfoList = new ArrayList<>();
    /**
     * Once true, addItem drops items; the end listener does not check it, so a running animation
     * still hides the lane and posts a message, which then finds the list empty.
     */
    private boolean clear;
    // Feeds the next queued item once the lane has finished
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (floatInfoList.size() > 0) {
                FloatInfo floatInfo = floatInfoList.remove(0);
                addItem(floatInfo);
            }
        }
    };
    private LinearLayout item_ll1;
    private DanmakuItemView damaku_item1;
    private HorizontalScrollView h_sc1;
    Context context;
    public DanmakuViewMain(Context context) {
        super(context);
        this.context=context;
    }
    public DanmakuViewMain(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
    }
    public boolean isInit() {
        return init;
    }
    public void init(int screenWidth) {
        this.screenWidth = screenWidth;
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.danmaku_view_main, this);
        item_ll1 = (LinearLayout) findViewById(R.id.item_ll1);
        damaku_item1 = (DanmakuItemView) findViewById(R.id.damaku_item1);
        h_sc1 = (HorizontalScrollView) findViewById(R.id.h_sc1);
        init = true;
    }
    public synchronized void addItem(final FloatInfo floatInfo) {
        if (clear) {
            return;
        }
        h_sc1.setVisibility(View.VISIBLE);
        // The lane is free when its item is GONE, which the end listener sets.
        if (damaku_item1.getVisibility() == View.GONE) {
            startAnimation(floatInfo);
        } else {
            // A dequeued item that finds the lane taken again goes to the tail of the list.
            floatInfoList.add(floatInfo);
        }
    }
    private void startAnimation(FloatInfo floatInfo) {
        damaku_item1.setContent(floatInfo);
        damaku_item1.setVisibility(View.VISIBLE);
        int specW = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int specH = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        // Unconstrained measuring yields the item's natural width, which drives both the start
        // offset and the distance used for the duration.
        damaku_item1.measure(specW, specH);
        int item_width = damaku_item1.getMeasuredWidth();
        startAnimation(item_ll1, item_width);
    }
    private void startAnimation(final LinearLayout linearLayout, int item_width) {
        int time = getRandomTime(screenWidth + item_width);
        // Starts shifted right by the item width and ends at -screenWidth, or at minus the width
        // minus 100 when the item is wider than screenWidth.
        ObjectAnimator animator = ObjectAnimator.ofFloat(linearLayout, "translationX", item_width, item_width > screenWidth ? (-item_width - 100) : -screenWidth);
        animator.setDuration(time);
        animator.setInterpolator(new LinearInterpolator());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                damaku_item1.setVisibility(GONE);
                // The scroll view is hidden after every item, and addItem shows it again for the
                // next one.
                h_sc1.setVisibility(View.GONE);
                handler.sendEmptyMessageDelayed(1, 500);
            }
        });
        animator.start();
    }
    public void clear() {
        floatInfoList.clear();
        clear = true;
        handler.removeCallbacksAndMessages(null);
    }
    /**
     * Hides the whole view and stops feeding items, but any running animation plays to its end.
     */
    public void clearGone() {
        floatInfoList.clear();
        clear = true;
        handler.removeCallbacksAndMessages(null);
        setVisibility(GONE);
    }
    // Scroll duration in ms, stepped by the distance to travel
    private int getRandomTime(int distance) {
        // Example: a screenWidth of 1080 and an item 500 wide give a distance of 1580, so 9000 ms.
        if (distance <= 1400) {
            return 8000;
        } else if (distance <= 1800) {
            return 9000;
        } else if (distance <= 2200) {
            return 11000;
        } else if (distance <= 2600) {
            return 12000;
        }
        return 13000;
    }
}
