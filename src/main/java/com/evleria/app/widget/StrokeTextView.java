/*
 * When an outline colour is set, onDraw paints the text twice with the view's own paint. The first
 * pass is a 2dp stroke in the outline colour, and the second fills the text in the saved colours
 * on top of it. clearBorder returns to plain TextView drawing.
 */
package com.evleria.app.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView that draws an outline of another colour around its text.
 */
public class StrokeTextView extends TextView {

    private boolean hasBorder;
    private int borderColor;
    private boolean drawing;

    public StrokeTextView(Context context) {
        super(context);
    }

    public StrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param colorRes colour resource id of the outline
     */
    public void setBorderTextColor(int colorRes) {
        borderColor = getResources().getColor(colorRes);
        hasBorder = true;
        invalidate();
    }

    public void clearBorder() {
        hasBorder = false;
        invalidate();
    }

    @Override
    public void invalidate() {
        // setTextColor inside onDraw asks for a redraw, so invalidate is ignored while drawing to
        // keep each frame from scheduling another.
        if (!drawing) {
            super.invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!hasBorder) {
            super.onDraw(canvas);
            return;
        }
        drawing = true;
        // Saved before the stroke pass replaces the colours, so the fill pass and later draws keep
        // the caller's colour state list.
        ColorStateList textColors = getTextColors();
        TextPaint paint = getPaint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        setTextColor(borderColor);
        super.onDraw(canvas);
        paint.setStyle(Paint.Style.FILL);
        setTextColor(textColors);
        super.onDraw(canvas);
        drawing = false;
    }
}
