/*
 * Draws its text itself once init has run, moving it 1.5 pixels left per frame.
 */
package com.evleria.app.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Single line text that scrolls from right to left in a loop once startScroll is called.
 */
public class AutoScrollTextView extends TextView {

    private String text = "";
    private float textLength;
    private float viewWidth;
    private float step;
    private boolean isStarting;
    private Paint paint;

    public AutoScrollTextView(Context context) {
        super(context);
    }

    public AutoScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Measures the current text; call after setText and before startScroll.
     */
    public void init(Activity activity) {
        paint = getPaint();
        paint.setColor(getCurrentTextColor());
        text = getText().toString();
        textLength = paint.measureText(text);
        // Before layout the width is 0, so the screen width is used instead.
        viewWidth = getWidth();
        if (viewWidth == 0) {
            viewWidth = activity.getResources().getDisplayMetrics().widthPixels;
        }
        step = 0;
    }

    public void startScroll() {
        isStarting = true;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Without init the view draws as a normal TextView.
        if (paint == null) {
            super.onDraw(canvas);
            return;
        }
        // Baseline that puts the middle of the text at the middle of the view; ascent is negative.
        float y = (getHeight() - paint.descent() - paint.ascent()) / 2;
        // Until startScroll, step stays 0 and the text is drawn starting at x equal to viewWidth.
        canvas.drawText(text, viewWidth - step, y, paint);
        if (!isStarting) {
            return;
        }
        step += 1.5f;
        // Example: viewWidth 1080 and textLength 300 reset once step passes 1380, on the 921st
        // frame, when the text has fully left the left edge.
        if (step > viewWidth + textLength) {
            step = 0;
        }
        postInvalidateOnAnimation();
    }
}
