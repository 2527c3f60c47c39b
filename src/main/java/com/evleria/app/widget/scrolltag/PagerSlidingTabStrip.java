/*
 * Shows one text tab per page of a ViewPager inside a horizontally scrolling row, and draws an
 * indicator line under the current page's tab. The pager drives it through one PageListener:
 * scroll events update the shared currentPosition and currentPositionOffset, recenter the row and
 * trigger onDraw, which slides the line between neighbouring tabs. Selection events recolor the
 * tab texts, and every event is then passed on to the optional delegate listener. setViewPager
 * must run before notifyDataSetChanged or any event, because both dereference the pager.
 */
package com.evleria.app.widget.scrolltag;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

/**
 * Row of tabs with the page titles of a ViewPager. The current tab is underlined by an indicator
 * that follows the pager's scrolling; a tap on a tab selects its page.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    /**
     * Sole child of the scroll view; child index equals page position, which onDraw, scrollToChild
     * and updateTabColors all rely on.
     */
    private final LinearLayout tabsContainer;
    private final Paint rectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * One shared instance, so setViewPager can detach it from a previous pager before attaching it
     * to a new one.
     */
    private final PageListener pageListener = new PageListener();
    private ViewPager pager;
    /**
     * Receives every pager event after this strip has handled it, since the pager's own listener
     * slot is used by pageListener.
     */
    private ViewPager.OnPageChangeListener delegatePageListener;
    private int indicatorHeight;
    private int indicatorColor = 0xFF666666;
    private int tabPadding;
    /**
     * While the pager scrolls this is the left page of the pair and currentPositionOffset is the
     * fraction (0 up to 1) moved toward the next page.
     */
    private int currentPosition;
    private float currentPositionOffset;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fill viewport stretches the container to full width when the tabs together are narrower
        // than the view.
        setFillViewport(true);
        // A scroll view skips onDraw by default, and the indicator is drawn there.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        float density = getResources().getDisplayMetrics().density;
        // Dip values become pixels and the cast truncates; at density 2.625, 2dp gives 5px and
        // 12dp gives 31px.
        indicatorHeight = (int) (2 * density);
        tabPadding = (int) (12 * density);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setIndicatorHeight(int indicatorLineHeightPx) {
        this.indicatorHeight = indicatorLineHeightPx;
        invalidate();
    }

    public void setIndicatorColorResource(int resId) {
        // Tab text colors pick up the new color at the next page selection or
        // notifyDataSetChanged, because only updateTabColors applies it.
        this.indicatorColor = getResources().getColor(resId);
        invalidate();
    }

    public void setViewPager(ViewPager pager) {
        if (this.pager != null) {
            this.pager.removeOnPageChangeListener(pageListener);
        }
        this.pager = pager;
        // The new pager must be non-null.
        pager.addOnPageChangeListener(pageListener);
        notifyDataSetChanged();
    }

    public ViewPager getViewPager() {
        return pager;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.delegatePageListener = listener;
    }

    public void notifyDataSetChanged() {
        tabsContainer.removeAllViews();
        // A missing adapter yields zero tabs.
        int count = pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
        for (int i = 0; i < count; i++) {
            // Copied into a final local so each click listener keeps its own page index.
            final int position = i;
            TextView tab = new TextView(getContext());
            CharSequence title = pager.getAdapter().getPageTitle(i);
            tab.setText(title == null ? "" : title);
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setPadding(tabPadding, 0, tabPadding, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(position);
                }
            });
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }
        // Clamps to an existing tab: with 5 tabs and current item 7 this gives 4; with no tabs it
        // gives 0.
        currentPosition = Math.min(pager.getCurrentItem(), Math.max(0, count - 1));
        currentPositionOffset = 0;
        updateTabColors();
        invalidate();
    }

    private void updateTabColors() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            // Compares with the pager's current item rather than currentPosition, which mid-scroll
            // holds the left page.
            tab.setTextColor(i == pager.getCurrentItem() ? indicatorColor : 0xFF999999);
        }
    }

    private void scrollToChild(int position, float offset) {
        View tab = tabsContainer.getChildAt(position);
        if (tab == null) {
            return;
        }
        // Target point moves across the tab by the scroll fraction: left 300, width 100, offset
        // 0.5 gives 350.
        int x = tab.getLeft() + (int) (offset * tab.getWidth());
        // Centres that point: with a view 400 wide, 350 minus (400 − 100) / 2 scrolls to 200.
        smoothScrollTo(x - (getWidth() - tab.getWidth()) / 2, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View currentTab = tabsContainer.getChildAt(currentPosition);
        // No tab at currentPosition (no pages) means nothing to draw.
        if (isInEditMode() || currentTab == null) {
            return;
        }
        float lineLeft = currentTab.getLeft();
        float lineRight = currentTab.getRight();
        View nextTab = tabsContainer.getChildAt(currentPosition + 1);
        if (currentPositionOffset > 0f && nextTab != null) {
            // Linear blend of the two tabs' edges: current 0–100, next 100–250, offset 0.4 gives a
            // line from 40 to 160.
            lineLeft = currentPositionOffset * nextTab.getLeft() + (1f - currentPositionOffset) * lineLeft;
            lineRight = currentPositionOffset * nextTab.getRight() + (1f - currentPositionOffset) * lineRight;
        }
        rectPaint.setColor(indicatorColor);
        int height = getHeight();
        // Inset by tabPadding on both sides so the line spans the text, drawn in the bottom
        // indicatorHeight pixels.
        canvas.drawRect(lineLeft + tabPadding, height - indicatorHeight, lineRight - tabPadding, height, rectPaint);
    }

    private class PageListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            currentPosition = position;
            currentPositionOffset = positionOffset;
            scrollToChild(position, positionOffset);
            invalidate();
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            updateTabColors();
            if (delegatePageListener != null) {
                delegatePageListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                // When scrolling settles, the offset is dropped and the current tab is recentred.
                scrollToChild(pager.getCurrentItem(), 0);
            }
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrollStateChanged(state);
            }
        }
    }
}
