/*
 * Both constructors apply the zoom-out page transformer, so the effect is there whether the pager
 * is built in code or inflated; false keeps the normal drawing order.
 */
package com.evleria.app.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager whose side pages are drawn shrunk (ZoomOutPageTransformer).
 */
public class ScaleViewPager extends ViewPager {

    public ScaleViewPager(Context context) {
        super(context);
        setPageTransformer(false, new ZoomOutPageTransformer());
    }

    public ScaleViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPageTransformer(false, new ZoomOutPageTransformer());
    }
}
