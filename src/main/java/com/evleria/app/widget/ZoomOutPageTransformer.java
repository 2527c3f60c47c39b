/*
 * Scales ViewPager pages vertically only. The page at position 0 is full height, neighbours shrink
 * linearly to MIN_SCALE at one page away, and pages further off stay at MIN_SCALE.
 */
package com.evleria.app.widget;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * 走马灯效果
 *
 */
public class ZoomOutPageTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.85f;

    @Override
    public void transformPage(View page, float position) {
        if (position >= 0 && position <= 1) {
            // Linear in distance from centre: position 0.5 gives 0.85 + 0.15 * 0.5 = 0.925, and
            // position 1 gives 0.85.
            float scaleFactor = (MIN_SCALE + (1 - MIN_SCALE) * (1 - position));
            if (scaleFactor > 1) {
                scaleFactor = 1f;
            }
            page.setScaleY(scaleFactor);
        } else if (position > -1 && position < 0) {
            float scaleFactor = (MIN_SCALE + (1 - MIN_SCALE) * (1 + position));
            if (scaleFactor > 1) {
                scaleFactor = 1f;
            }
            page.setScaleY(scaleFactor);
        } else{
            page.setScaleY(MIN_SCALE);

        }
    }
}
