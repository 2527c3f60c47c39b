/*
 * Shows up to five scrolling text lanes. Each incoming FloatInfo goes to the first lane whose item
 * is hidden; if none is free, it goes into a first-in, first-out list. Starting a lane fills and
 * measures its item, then slides the item's container leftward on a linear ObjectAnimator whose
 * duration grows with the distance. When a lane's animation ends, it hides its item and, once
 * every lane is idle, hides all five scroll views. Half a second later the handler pulls the head
 * of the list back through addItem. init must run before addItem, and once the clear flag is set,
 * it stops both new items and end-of-animation handling.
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

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class DanmakuView extends LinearLayout {
    /**
     * Latest animator started on each lane, kept so clearGone can cancel it; each stays null until
     * its lane first runs and is replaced each time the lane is reused.
     */
    ObjectAnimator animator1;
    ObjectAnimator animator2;
    ObjectAnimator animator3;
    ObjectAnimator animator4;
    ObjectAnimator animator5;
    /**
     * Set at the end of init; addItem and the animations dereference the lane views, which stay
     * null until then, so callers can check isInit first.
     */
    private boolean init;
    /**
     * Width passed to init; it is the leftward travel for items no wider than it, and part of the
     * distance that sets the duration.
     */
    private int screenWidth;
    /**
     * Items waiting for a free lane, taken from index 0 so they come out in arrival order.
     */
    private List<FloatInfo> floatInfoList = new ArrayList<>();
    /**
     * One message is posted per finished animation, and each message pulls at most one queued
     * item.
     */
    private MyHandler handler = new MyHandler(this);
    /**
     * Once true, addItem drops items and the end listeners return before freeing their lane; no
     * method in this class sets it back to false.
     */
    private boolean clear;
    private LinearLayout item_ll1;
    private DanmakuItemView damaku_item1;
    private LinearLayout item_ll2;
    private DanmakuItemView damaku_item2;
    private LinearLayout item_ll3;
    private DanmakuItemView damaku_item3;
    private LinearLayout item_ll4;
    private DanmakuItemView damaku_item4;
    private LinearLayout item_ll5;
    private DanmakuItemView damaku_item5;
    private HorizontalScrollView h_sc1;
    private HorizontalScrollView h_sc2;
    private HorizontalScrollView h_sc3;
    private HorizontalScrollView h_sc4;
    private HorizontalScrollView h_sc5;

    public DanmakuView(Context context) {
        super(context);
    }

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isInit() {
        return init;
    }

    /**
     * Must precede addItem; inflates the lane layout into this view and caches the five
     * containers, items and scroll views by id.
     */
    public void init(int screenWidth) {
        this.screenWidth = screenWidth;
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.danmaku_view, this);

        item_ll1 = (LinearLayout) findViewById(R.id.item_ll1);
        damaku_item1 = (DanmakuItemView) findViewById(R.id.damaku_item1);

        item_ll2 = (LinearLayout) findViewById(R.id.item_ll2);
        damaku_item2 = (DanmakuItemView) findViewById(R.id.damaku_item2);

        item_ll3 = (LinearLayout) findViewById(R.id.item_ll3);
        damaku_item3 = (DanmakuItemView) findViewById(R.id.damaku_item3);

        item_ll4 = (LinearLayout) findViewById(R.id.item_ll4);
        damaku_item4 = (DanmakuItemView) findViewById(R.id.damaku_item4);

        item_ll5 = (LinearLayout) findViewById(R.id.item_ll5);
        damaku_item5 = (DanmakuItemView) findViewById(R.id.damaku_item5);

        h_sc1 = (HorizontalScrollView) findViewById(R.id.h_sc1);
        h_sc2 = (HorizontalScrollView) findViewById(R.id.h_sc2);
        h_sc3 = (HorizontalScrollView) findViewById(R.id.h_sc3);
        h_sc4 = (HorizontalScrollView) findViewById(R.id.h_sc4);
        h_sc5 = (HorizontalScrollView) findViewById(R.id.h_sc5);

        init = true;
    }

    /**
     * Called both by outside code and by the handler for queued items; a lane counts as free when
     * its item is GONE, which the end listener sets after the lane finishes.
     */
    public synchronized void addItem(final FloatInfo floatInfo) {
        if (clear) {
            return;
        }
        // Every add re-shows all five scroll views, undoing the hide done when the last lane went
        // idle.
        h_sc1.setVisibility(View.VISIBLE);
        h_sc2.setVisibility(View.VISIBLE);
        h_sc3.setVisibility(View.VISIBLE);
        h_sc4.setVisibility(View.VISIBLE);
        h_sc5.setVisibility(View.VISIBLE);
        // Use the first free lane; queue the item if all lanes are busy
        if (damaku_item1.getVisibility() == View.GONE) {
            startAnimation(floatInfo, 1);
        } else if (damaku_item2.getVisibility() == View.GONE) {
            startAnimation(floatInfo, 2);
        } else if (damaku_item3.getVisibility() == View.GONE) {
            startAnimation(floatInfo, 3);
        } else if (damaku_item4.getVisibility() == View.GONE) {
            startAnimation(floatInfo, 4);
        } else if (damaku_item5.getVisibility() == View.GONE) {
            startAnimation(floatInfo, 5);
        } else {
            // A dequeued item that lands here again, because another add took the freed lane
            // during the 500 ms delay, goes to the tail rather than back to the head.
            floatInfoList.add(floatInfo);
        }
    }

    /**
     * count picks lane 1 to 5; any other value does nothing, and the item is dropped.
     */
    private void startAnimation(FloatInfo floatInfo, int count) {
        if (count == 1) {
            damaku_item1.setContent(floatInfo);
            damaku_item1.setVisibility(View.VISIBLE);
            // The item was GONE and has new content, so it is measured with unconstrained specs to
            // get its natural width before any layout pass; that width sets the start offset and
            // the travel.
            int specW = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int specH = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            damaku_item1.measure(specW, specH);
            int item_width = damaku_item1.getMeasuredWidth();
            startAnimation1(item_width);
        } else if (count == 2) {
            damaku_item2.setContent(floatInfo);
            damaku_item2.setVisibility(View.VISIBLE);
            int specW = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int specH = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            damaku_item2.measure(specW, specH);
            int item_width = damaku_item2.getMeasuredWidth();
            startAnimation2(item_width);
        } else if (count == 3) {
            damaku_item3.setContent(floatInfo);
            damaku_item3.setVisibility(View.VISIBLE);
            int specW = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int specH = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            damaku_item3.measure(specW, specH);
            int item_width = damaku_item3.getMeasuredWidth();
            startAnimation3(item_width);
        } else if (count == 4) {
            damaku_item4.setContent(floatInfo);
            damaku_item4.setVisibility(View.VISIBLE);
            int specW = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int specH = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            damaku_item4.measure(specW, specH);
            int item_width = damaku_item4.getMeasuredWidth();
            startAnimation4(item_width);
        } else if (count == 5) {
            damaku_item5.setContent(floatInfo);
            damaku_item5.setVisibility(View.VISIBLE);
            int specW = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int specH = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            damaku_item5.measure(specW, specH);
            int item_width = damaku_item5.getMeasuredWidth();
            startAnimation5(item_width);
        }
    }

    /**
     * Lanes 2 to 5 repeat this method, each on its own container, item and animator field.
     */
    private void startAnimation1(int item_width) {
        // Example: a screenWidth of 1080 and an item 400 wide give a distance of 1480, which
        // getRandomTime maps to 9000 ms.
        int time = getRandomTime(screenWidth + item_width);
        // The container starts shifted right by the item width and ends shifted left by
        // screenWidth; an item wider than the screen ends at minus its width minus 100 instead,
        // e.g. width 1200 on a 1080 screen animates from 1200 to -1300.
        animator1 = ObjectAnimator.ofFloat(item_ll1, "translationX", item_width, item_width > screenWidth ? (-item_width - 100) : -screenWidth);
        animator1.setDuration(time);
        // Linear interpolation keeps the speed constant for the whole run.
        animator1.setInterpolator(new LinearInterpolator());
        animator1.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // After clear, the lane is left VISIBLE and no message is posted, so nothing more
                // is taken from the list.
                if (clear) {
                    return;
                }
                // Marking the item GONE is what makes addItem treat this lane as free again.
                damaku_item1.setVisibility(GONE);
                // The scroll views are hidden only when all five items are GONE, so a finishing
                // lane never hides lanes that are still running.
                if (damaku_item1.getVisibility() == GONE && damaku_item2.getVisibility() == GONE && damaku_item3.getVisibility() == GONE && damaku_item4.getVisibility() == GONE && damaku_item5.getVisibility() == GONE) {
                    h_sc1.setVisibility(View.GONE);
                    h_sc2.setVisibility(View.GONE);
                    h_sc3.setVisibility(View.GONE);
                    h_sc4.setVisibility(View.GONE);
                    h_sc5.setVisibility(View.GONE);
                }
                // Posted even when the list is empty, because the handler checks the size; the 500
                // ms delay spaces the next item after the lane frees up.
                handler.sendEmptyMessageDelayed(1, 500);
            }
        });
        animator1.start();
    }

    private void startAnimation2(int item_width) {
        int time = getRandomTime(screenWidth + item_width);
        animator2 = ObjectAnimator.ofFloat(item_ll2, "translationX", item_width, item_width > screenWidth ? (-item_width - 100) : -screenWidth);
        animator2.setDuration(time);
        animator2.setInterpolator(new LinearInterpolator());
        animator2.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (clear) {
                    return;
                }
                damaku_item2.setVisibility(GONE);
                if (damaku_item1.getVisibility() == GONE && damaku_item2.getVisibility() == GONE && damaku_item3.getVisibility() == GONE && damaku_item4.getVisibility() == GONE && damaku_item5.getVisibility() == GONE) {
                    h_sc1.setVisibility(View.GONE);
                    h_sc2.setVisibility(View.GONE);
                    h_sc3.setVisibility(View.GONE);
                    h_sc4.setVisibility(View.GONE);
                    h_sc5.setVisibility(View.GONE);
                }
                handler.sendEmptyMessageDelayed(1, 500);
            }
        });
        animator2.start();
    }

    private void startAnimation3(int item_width) {
        int time = getRandomTime(screenWidth + item_width);
        animator3 = ObjectAnimator.ofFloat(item_ll3, "translationX", item_width, item_width > screenWidth ? (-item_width - 100) : -screenWidth);
        animator3.setDuration(time);
        animator3.setInterpolator(new LinearInterpolator());
        animator3.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (clear) {
                    return;
                }
                damaku_item3.setVisibility(GONE);
                if (damaku_item1.getVisibility() == GONE && damaku_item2.getVisibility() == GONE && damaku_item3.getVisibility() == GONE && damaku_item4.getVisibility() == GONE && damaku_item5.getVisibility() == GONE) {
                    h_sc1.setVisibility(View.GONE);
                    h_sc2.setVisibility(View.GONE);
                    h_sc3.setVisibility(View.GONE);
                    h_sc4.setVisibility(View.GONE);
                    h_sc5.setVisibility(View.GONE);
                }
                handler.sendEmptyMessageDelayed(1, 500);
            }
        });
        animator3.start();
    }

    private void startAnimation4(int item_width) {
        int time = getRandomTime(screenWidth + item_width);
        animator4 = ObjectAnimator.ofFloat(item_ll4, "translationX", item_width, item_width > screenWidth ? (-item_width - 100) : -screenWidth);
        animator4.setDuration(time);
        animator4.setInterpolator(new LinearInterpolator());
        animator4.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (clear) {
                    return;
                }
                damaku_item4.setVisibility(GONE);
                if (damaku_item1.getVisibility() == GONE && damaku_item2.getVisibility() == GONE && damaku_item3.getVisibility() == GONE && damaku_item4.getVisibility() == GONE && damaku_item5.getVisibility() == GONE) {
                    h_sc1.setVisibility(View.GONE);
                    h_sc2.setVisibility(View.GONE);
                    h_sc3.setVisibility(View.GONE);
                    h_sc4.setVisibility(View.GONE);
                    h_sc5.setVisibility(View.GONE);
                }
                handler.sendEmptyMessageDelayed(1, 500);
            }
        });
        animator4.start();
    }

    private void startAnimation5(int item_width) {
        int time = getRandomTime(screenWidth + item_width);
        animator5 = ObjectAnimator.ofFloat(item_ll5, "translationX", item_width, item_width > screenWidth ? (-item_width - 100) : -screenWidth);
        animator5.setDuration(time);
        animator5.setInterpolator(new LinearInterpolator());
        animator5.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (clear) {
                    return;
                }
                damaku_item5.setVisibility(GONE);
                if (damaku_item1.getVisibility() == GONE && damaku_item2.getVisibility() == GONE && damaku_item3.getVisibility() == GONE && damaku_item4.getVisibility() == GONE && damaku_item5.getVisibility() == GONE) {
                    h_sc1.setVisibility(View.GONE);
                    h_sc2.setVisibility(View.GONE);
                    h_sc3.setVisibility(View.GONE);
                    h_sc4.setVisibility(View.GONE);
                    h_sc5.setVisibility(View.GONE);
                }
                handler.sendEmptyMessageDelayed(1, 500);
            }
        });
        animator5.start();
    }

    /**
     * Stops queued and future items without cancelling running animations; those run to the end
     * but, with the flag set, leave their items visible.
     */
    public void clear() {
        floatInfoList.clear();
        clear = true;
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Returns at once if clear or clearGone already ran, so after clear() this call neither hides
     * the view nor cancels the animators.
     */
    public void clearGone() {
        if (clear) {
            return;
        }
        try {
            floatInfoList.clear();
            // The flag is set before cancelling because cancel also delivers onAnimationEnd, and
            // the listeners must then return early instead of posting messages or changing lane
            // visibility.
            clear = true;
            handler.removeCallbacksAndMessages(null);
            // Hides this whole view; the lane items keep whatever visibility they had.
            setVisibility(GONE);
            if (animator1 != null) {
                animator1.cancel();
            }
            if (animator2 != null) {
                animator2.cancel();
            }
            if (animator3 != null) {
                animator3.cancel();
            }
            if (animator4 != null) {
                animator4.cancel();
            }
            if (animator5 != null) {
                animator5.cancel();
            }
        } catch (Exception e) {
        }
    }

    // Scroll duration in ms, stepped by the distance to travel
    private int getRandomTime(int distance) {
        // Example: a distance of 1400 gives 8000 ms, 1401 gives 9000 ms, and anything above 2600
        // gives 13000 ms; the result depends only on the distance band.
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

    // Feeds the next queued item once a lane has finished
    private static class MyHandler extends Handler {
        /**
         * Held weakly so a delayed message does not keep the view reachable; once the view is
         * collected, messages do nothing.
         */
        private WeakReference<DanmakuView> viewWeakReference;

        public MyHandler(DanmakuView view) {
            viewWeakReference = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The message code is not checked, so every message moves at most one queued item into
            // addItem.
            DanmakuView view = viewWeakReference.get();
            if (view != null && view.floatInfoList.size() > 0) {
                FloatInfo floatInfo = view.floatInfoList.remove(0);
                view.addItem(floatInfo);
            }
        }
    }
}
