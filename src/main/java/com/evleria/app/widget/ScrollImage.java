/*
 * Shows a list of BannerInfo entries as an auto-advancing ViewPager carousel with a PageControl
 * indicator. setImageList pads the list with a copy of the last banner in front and a copy of the
 * first at the end, builds one page view per entry and hands the views to AdvAdapter.
 * GuidePageChangeListener jumps without animation from either padding page to its real twin, so
 * swiping appears endless, and keeps currentIndex and the indicator in step. start runs a
 * self-restarting CountDownTimer whose finish advances the pager unless a drag is in progress, and
 * stopCount cancels it.
 */
package com.evleria.app.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.evleria.app.R;
import com.evleria.app.app.DollApplication;
import com.evleria.app.bean.BannerInfo;
import com.evleria.app.utils.DisplayUtils;
import com.evleria.app.utils.JumpUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class ScrollImage extends RelativeLayout implements PageControl.OnPageControlListener {

    private Context context;
    private ScaleViewPager imageScrollView = null;
    private LinearLayout pageControlView = null;
    private PageControl pageControl;
    private RelativeLayout scroll_rl;

    /**
     * Cleared while the user drags the pager; the timer's onFinish only advances the page while
     * this is true.
     */
    private boolean isContinue = true;
    private List<BannerInfo> list = new ArrayList<>();
    private int size;
    /**
     * Pager position in the padded list, written by onPageSelected and by the timer just before it
     * moves the pager.
     */
    private AtomicInteger currentIndex = new AtomicInteger(0);
    /**
     * One page view per entry of list, in the same order; AdvAdapter keeps this very list object,
     * so setImageList refills it in place rather than replacing it.
     */
    private List<View> advPics = new ArrayList<View>();
    private AdvAdapter adapter;
    int height;

    /**
     * True from the first tick of a countdown until its onFinish, which lets the settling branch
     * tell a pending countdown from the timer's own page change.
     */
    boolean isScrolling;
    CountDownTimer mTimer;
    public ScrollImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.scroll_image, this);
        scroll_rl = (RelativeLayout) findViewById(R.id.scroll_rl);
        imageScrollView = (ScaleViewPager) findViewById(R.id.myImageScrollView);
        pageControlView = (LinearLayout) findViewById(R.id.myPageControlView);
        imageScrollView.setOnPageChangeListener(new GuidePageChangeListener());
        imageScrollView.setOffscreenPageLimit(3);
        imageScrollView.setPageMargin(DisplayUtils.dip2px(DollApplication.getInstance(), 8));
    }

    public List<BannerInfo> getList() {
        return list;
    }

    public void setList(List<BannerInfo> list) {
        this.list = list;
    }

    public void setImageList(List<BannerInfo> url, Integer defImage) {
        if (url.size() == 0) {
            scroll_rl.setVisibility(GONE);
        } else {
            scroll_rl.setVisibility(VISIBLE);
        }
        pageControlView.removeAllViews();
        list.clear();
        list.removeAll(list);
        // With two or more banners the list gets a leading copy of the last and a trailing copy of
        // the first: A, B, C becomes C, A, B, C, A, so size is 5 while the indicator has 3 dots.
        // No indicator is built for zero or one banner.
        if (url.size() > 1) {
            list.add(url.get(url.size() - 1));
            list.addAll(url);
            list.add(url.get(0));
            pageControl = new PageControl(context, url.size(), -1, 0);
            pageControl.setOnPageControlListener(this);
            pageControlView.addView(pageControl);
        } else {
            list.addAll(url);
        }
        size = list.size();
        advPics.clear();
        advPics.removeAll(advPics);
        for (int i = 0; i < size; i++) {

            BannerInfo site = list.get(i);
            // Each page stacks the placeholder under the banner image; both views carry the same
            // click listener, so a tap opens the target whether or not the image has loaded.
            RelativeLayout itemRl = new RelativeLayout(getContext());
            ImageView ivDef = new ImageView(getContext());
            ivDef.setOnClickListener(getLinkClickListener(site));
            ImageView ivPot = new ImageView(getContext());
            ivPot.setOnClickListener(getLinkClickListener(site));
            itemRl.addView(ivDef);
            itemRl.addView(ivPot);
            advPics.add(itemRl);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    DisplayUtils.dip2px(DollApplication.getInstance(), 130));
            ivDef.setLayoutParams(params);

            ivPot.setLayoutParams(params);


            // Both loads centre-crop and then round every corner by 4dp, so the loaded banner lies
            // over a placeholder of the same shape.
            Glide.with(DollApplication.getInstance())
                    .load(list.get(i).getImgUrl())
                    .bitmapTransform(new CenterCrop(DollApplication.getInstance()),
                            new RoundedCornersTransformation(DollApplication.getInstance(), DisplayUtils.dip2px(DollApplication.getInstance(), 4), 0, RoundedCornersTransformation.CornerType.ALL))
                    .into(ivPot);

            Glide.with(DollApplication.getInstance())
                    .load(defImage)
                    .bitmapTransform(new CenterCrop(DollApplication.getInstance()),
                            new RoundedCornersTransformation(DollApplication.getInstance(), DisplayUtils.dip2px(DollApplication.getInstance(), 4), 0, RoundedCornersTransformation.CornerType.ALL))
                    .into(ivDef);

        }
        // The adapter is created once; on later calls advPics has been refilled in place, and
        // because getItemPosition returns POSITION_NONE, notifyDataSetChanged makes the pager
        // rebuild every page.
        if (adapter == null) {
            adapter = new AdvAdapter(advPics);
            imageScrollView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        if (size > 1) {
            // Position 1 is the first real banner; starting there leaves the padding copy at 0 to
            // swipe back onto.
            imageScrollView.setCurrentItem(1);
        }
    }

    private JumpUtils jumpUtils;

    /**
     * Builds a click listener bound to one banner; the JumpUtils it calls is created on the first
     * click and then shared by every page's listener.
     */
    private View.OnClickListener getLinkClickListener(final BannerInfo bannerInfo) {
        // 根据实际情况，设置对应的监听事件
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (jumpUtils == null) {
                    jumpUtils = new JumpUtils();
                }
                jumpUtils.jump(bannerInfo.getTarget(), bannerInfo.getTargetId() + "", bannerInfo.getUrl(), bannerInfo.getTitle(), bannerInfo.getShareCode(), context);
            }
        };
        return listener;

    }
    public void addStartView(View view) {
        imageScrollView.addView(view);
    }


    /**
     * Both setters change the existing layout params in place, so the view must already have
     * params from its parent, and nothing here requests a new layout.
     */
    public void setHeight(int height) {
        this.height = height;
        this.getLayoutParams().height = height;
        imageScrollView.getLayoutParams().height = height;
    }

    public void setWidth(int width) {
        this.getLayoutParams().width = width;
        imageScrollView.getLayoutParams().width = width;
    }

    /**
     * Cancels and drops the timer so no further onFinish advances the page; with no timer it does
     * nothing.
     */
    public void stopCount() {
        try {
            if (mTimer != null) {
                mTimer.cancel();
                mTimer = null;
            }
        } catch (Exception e) {

        }
    }

    /**
     * The argument goes to CountDownTimer as the countdown length in milliseconds, with a tick
     * every 1000 ms; any earlier timer is cancelled first so only one drives the pager.
     */
    public void start(int second) {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        mTimer = new CountDownTimer(second, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                isScrolling = true;
            }

            @Override
            public void onFinish() {
                isScrolling = false;
                if (isContinue) {
                    // Moves one page on and wraps by subtracting size once it passes the last
                    // position: with size 5, index 4 becomes 5 and then 0.
                    currentIndex.incrementAndGet();
                    if (currentIndex.get() > size - 1) {
                        currentIndex.getAndAdd(-size);
                    }
                    imageScrollView.setCurrentItem(currentIndex.get());
                }
                // Restarting the same timer from onFinish is what makes the rotation repeat.
                mTimer.start();
            }
        }.start();
    }

    @Override
    public void onPageControl(Object obj) {
    }


    /**
     * 广告适配器
     */
    class AdvAdapter extends PagerAdapter {
        private List<View> list;

        public AdvAdapter(List<View> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position,
                                Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Pages are the prebuilt views themselves; each is added and returned as its own key,
            // which isViewFromObject matches by identity.
            container.addView(list.get(position));
            return list.get(position);
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }


    private final class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int p) {
            switch (p) {
                case 1: // 手势滑动中
                    isContinue = false;
                    break;
                case 2: // 界面切换中
                    isContinue = true;
                    // A settle that starts mid-countdown restarts the timer, so the next automatic
                    // move waits a full interval after a swipe; onFinish clears isScrolling before
                    // moving the pager, so its own settle skips this.
                    if (isScrolling && mTimer != null) {
                        mTimer.cancel();
                        mTimer.start();
                    }
                    break;
                case 0: // 滑动结束，即切换完毕或者加载完毕
                    isContinue = true;
                    break;
                default:
            }
        }

        /**
         * 当前所在页
         *
         * @param p
         */
        @Override
        public void onPageSelected(int p) {
            // Landing on a padding page jumps without animation to its real twin: with C, A, B, C,
            // A, position 0 goes to 3 and position 4 goes to 1. Real positions 1 to 3 map to dots
            // 0 to 2.
            if (list.size() > 1) {
                if (p < 1) {
                    p = list.size() - 2;
                    imageScrollView.setCurrentItem(p, false);

                } else if (p > list.size() - 2) {
                    p = 1;
                    imageScrollView.setCurrentItem(p, false);

                } else {
                    currentIndex.getAndSet(p);
                    pageControl.moveToPosition(p - 1);
                }
            } else {
                // With a single banner there is no padding, so the position is used as the dot
                // index unchanged.
                currentIndex.getAndSet(p);
                pageControl.moveToPosition(p);
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }
    }


}
