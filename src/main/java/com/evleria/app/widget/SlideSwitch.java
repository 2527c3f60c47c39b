/*
 * Keeps one boolean that picks the track colour and the end where the thumb is drawn. A click
 * flips it through setState and then calls open or close on the listener for the new state;
 * setState alone only redraws. Without an exact size, the switch asks for 50 by 28 dp.
 */
package com.evleria.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * On/off switch drawn as a track with a round thumb. A tap toggles it and tells the listener;
 * setState only shows a state.
 */
public class SlideSwitch extends View {

    private static final int COLOR_ON = 0xFFFF5A78;
    private static final int COLOR_OFF = 0xFFCCCCCC;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private boolean isOpen;
    private SlideListener listener;

    public SlideSwitch(Context context) {
        this(context, null);
    }

    public SlideSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state is flipped before the listener runs, so isOpen already holds the new
                // value when open or close is chosen.
                setState(!isOpen);
                if (listener != null) {
                    if (isOpen) {
                        listener.open();
                    } else {
                        listener.close();
                    }
                }
            }
        });
    }

    public void setSlideListener(SlideListener listener) {
        this.listener = listener;
    }

    public void setState(boolean isOpen) {
        this.isOpen = isOpen;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec), resolveSize((int) (28 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        // A corner radius of half the height makes both ends of the track semicircles.
        float r = h / 2f;
        rect.set(0, 0, w, h);
        paint.setColor(isOpen ? COLOR_ON : COLOR_OFF);
        canvas.drawRoundRect(rect, r, r, paint);
        paint.setColor(0xFFFFFFFF);
        float cx = isOpen ? w - r : r;
        // The thumb fills one end of the track minus a 2dp ring; e.g. height 56 px at density 2
        // gives r 28 and a thumb radius of 24.
        canvas.drawCircle(cx, r, r - 2 * getResources().getDisplayMetrics().density, paint);
    }

    public interface SlideListener {
        void open();

        void close();
    }
}
