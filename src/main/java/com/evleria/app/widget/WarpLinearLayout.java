/*
 * onMeasure measures every visible child and splits the children into rows, keeping each row's
 * views and its tallest height in two parallel lists. onLayout reads those lists, so it relies on
 * the latest measure pass. Each row is placed with horizontal_Space between children and
 * vertical_Space between rows. A row is shifted by gravity or, with isFull, its leftover width is
 * shared among its children. GONE children are left out of both passes.
 */
package com.evleria.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays its children out in rows and starts a new row when one is full (with wrap on). Rows are
 * aligned right (gravity 0), left (1) or centred (2), or stretched to the full width (isFull).
 */
public class WarpLinearLayout extends ViewGroup {

    private int gravity = 1;
    private int horizontal_Space;
    private int vertical_Space;
    private boolean isFull;
    private boolean wrap = true;

    private final List<List<View>> lines = new ArrayList<>();
    private final List<Integer> lineHeights = new ArrayList<>();

    public WarpLinearLayout(Context context) {
        super(context);
    }

    public WarpLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
        requestLayout();
    }

    public void setHorizontal_Space(int horizontal_Space) {
        this.horizontal_Space = horizontal_Space;
        requestLayout();
    }

    public void setVertical_Space(int vertical_Space) {
        this.vertical_Space = vertical_Space;
        requestLayout();
    }

    public void setIsFull(boolean isFull) {
        this.isFull = isFull;
        requestLayout();
    }

    public void setWrap(boolean wrap) {
        this.wrap = wrap;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // With no width limit the layout never wraps, and it reports the widest row as its width.
        boolean unbounded = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED;
        int maxLineWidth = widthSize - getPaddingLeft() - getPaddingRight();
        lines.clear();
        lineHeights.clear();
        List<View> line = new ArrayList<>();
        int lineWidth = 0, lineHeight = 0, widest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int cw = child.getMeasuredWidth();
            // The first child of a row takes no spacing; e.g. widths 100, 120 and 90 with space 10
            // need 100, then 230, then 330.
            int needed = line.isEmpty() ? cw : lineWidth + horizontal_Space + cw;
            // A new row starts only when the current row already holds a child, so a child wider
            // than the row still gets a row of its own; with a 300 px row, the 90 above moves
            // down.
            if (wrap && !unbounded && !line.isEmpty() && needed > maxLineWidth) {
                lines.add(line);
                lineHeights.add(lineHeight);
                line = new ArrayList<>();
                lineHeight = 0;
                needed = cw;
            }
            line.add(child);
            lineWidth = needed;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
            widest = Math.max(widest, lineWidth);
        }
        if (!line.isEmpty()) {
            lines.add(line);
            lineHeights.add(lineHeight);
        }
        int height = getPaddingTop() + getPaddingBottom();
        for (int i = 0; i < lineHeights.size(); i++) {
            // Spacing is added only between rows; e.g. rows of 40 and 50 with vertical space 8
            // give 98 plus padding.
            height += lineHeights.get(i) + (i > 0 ? vertical_Space : 0);
        }
        int width = unbounded ? widest + getPaddingLeft() + getPaddingRight() : widthSize;
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxLineWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int top = getPaddingTop();
        for (int i = 0; i < lines.size(); i++) {
            List<View> line = lines.get(i);
            int used = horizontal_Space * (line.size() - 1);
            for (View child : line) {
                used += child.getMeasuredWidth();
            }
            // With isFull, each child grows by an equal share of the free width; e.g. in a 300 px
            // row whose two children and spacing use 230, each child gets 35 more. The remainder
            // of the integer division stays on the right.
            int extra = isFull ? (maxLineWidth - used) / line.size() : 0;
            int left = getPaddingLeft();
            if (!isFull) {
                if (gravity == 0) {
                    // Gravity 0 moves the row right by all its free space and gravity 2 by half of
                    // it; any other value keeps the row on the left.
                    left += maxLineWidth - used;
                } else if (gravity == 2) {
                    left += (maxLineWidth - used) / 2;
                }
            }
            for (View child : line) {
                int cw = child.getMeasuredWidth() + extra;
                // The child is laid out with the extra width even though it was measured without
                // it.
                child.layout(left, top, left + cw, top + child.getMeasuredHeight());
                left += cw + horizontal_Space;
            }
            top += lineHeights.get(i) + vertical_Space;
        }
    }
}
