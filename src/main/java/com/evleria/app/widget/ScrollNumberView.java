/*
 * Holds the shown digit, a target digit and an offset from 0 to 1 that tells how far the roll
 * toward the next digit has gone. setTargetNumber starts a chain of 80 ms animations. Each one
 * moves the digit a single step in the chosen direction when it ends, then starts the next until
 * the target is reached. onDraw slides the current digit out and the next one in by offset times
 * the view height, clipped to the view.
 */
package com.evleria.app.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * One digit (or a dot) that rolls digit by digit from its number to a target number, upward or
 * downward. Size and colour come from android:textSize and android:textColor.
 */
public class ScrollNumberView extends View {

    public enum Mode {
        UP, DOWN
    }

    /**
     * Read back by index, so the order matters: 0 is the text size and 1 the colour.
     */
    private static final int[] ATTRS = {android.R.attr.textSize, android.R.attr.textColor};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Mode mode = Mode.UP;
    private int number;
    private int targetNumber;
    private boolean isDot;
    private float offset;
    private ValueAnimator animator;

    public ScrollNumberView(Context context) {
        this(context, null);
    }

    public ScrollNumberView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
        paint.setTextSize(a.getDimension(0, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 30, getResources().getDisplayMetrics())));
        paint.setColor(a.getColor(1, Color.RED));
        a.recycle();
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setDot(boolean dot) {
        isDot = dot;
        requestLayout();
        invalidate();
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setNumber(int number) {
        if (animator != null) {
            animator.cancel();
        }
        // Keeps only the last digit, e.g. 47 shows 7; any running roll is cancelled first so it
        // cannot move the new digit.
        this.number = number % 10;
        offset = 0;
        invalidate();
    }

    public void setTargetNumber(int targetNumber) {
        this.targetNumber = targetNumber % 10;
        // A roll already running is not restarted, because each step reads targetNumber again when
        // it ends, so the chain simply heads for the new target.
        if (number != this.targetNumber && (animator == null || !animator.isRunning())) {
            rollOne();
        }
    }

    private int nextNumber() {
        // Adding 9 modulo 10 steps down with wrap-around, so 0 goes to 9.
        return mode == Mode.UP ? (number + 1) % 10 : (number + 9) % 10;
    }

    private void rollOne() {
        animator = ValueAnimator.ofFloat(0f, 1f).setDuration(80);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                offset = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            // cancel() on a ValueAnimator still calls onAnimationEnd, so this flag stops a
            // cancelled step from advancing the digit and starting another roll.
            private boolean canceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                canceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (canceled) {
                    return;
                }
                // e.g. UP from 7 to 2 runs 8, 9, 0, 1, 2: five steps of 80 ms, about 400 ms.
                number = nextNumber();
                offset = 0;
                invalidate();
                if (number != targetNumber) {
                    rollOne();
                }
            }
        });
        animator.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        int width = (int) Math.ceil(paint.measureText(isDot ? "." : "0")) + getPaddingLeft() + getPaddingRight();
        int height = (int) Math.ceil(fm.bottom - fm.top) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        float x = getWidth() / 2f;
        // Shifting the baseline by half of ascent plus descent centres the glyphs vertically in
        // the view.
        float baseline = getHeight() / 2f - (fm.ascent + fm.descent) / 2;
        if (isDot) {
            canvas.drawText(".", x, baseline, paint);
            return;
        }
        int h = getHeight();
        // UP pushes the current digit up and out; DOWN pushes it down.
        float shift = mode == Mode.UP ? -offset * h : offset * h;
        canvas.save();
        canvas.clipRect(0, 0, getWidth(), h);
        canvas.drawText(String.valueOf(number), x, baseline + shift, paint);
        if (offset > 0) {
            // The next digit is drawn one full height behind the current one, so at offset 1 it
            // sits exactly where the current digit started.
            float nextShift = mode == Mode.UP ? h : -h;
            canvas.drawText(String.valueOf(nextNumber()), x, baseline + shift + nextShift, paint);
        }
        canvas.restore();
    }
}
