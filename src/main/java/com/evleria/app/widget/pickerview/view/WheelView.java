/*
 * State is the current index plus scrollOffset, the pixel distance the drag has moved past that
 * index. Each touch move adds to the offset. Whenever the offset passes half an item height,
 * setCurrentItem steps the index by one and tells the listeners, and the offset shifts back by a
 * whole item. onDraw paints the current item and two on each side, shifted up by the offset.
 * Lifting the finger snaps the offset back to zero.
 */
package com.evleria.app.widget.pickerview.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.evleria.app.widget.pickerview.adapter.WheelAdapter;
import com.evleria.app.widget.pickerview.listener.OnWheelChangedListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel showing five items of its adapter around the current one. Dragging moves the
 * current item one step per item height; every change of the current item is reported to the
 * changing listeners.
 */
public class WheelView extends View {

    private static final int VISIBLE_ITEMS = 5;

    /** Text size in pixels. */
    public int TEXT_SIZE;

    private WheelAdapter adapter;
    private int currentItem;
    private float scrollOffset;
    private float lastY;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Starts at 14sp. Item height and measured height derive from it, so setting a new value
        // needs requestLayout.
        TEXT_SIZE = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics());
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        int count = getItemsCount();
        // Keeps the index within the new item count without notifying listeners, e.g. index 30
        // becomes 28 when 29 days are set.
        currentItem = count == 0 ? 0 : Math.min(currentItem, count - 1);
        scrollOffset = 0;
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Out-of-range indexes are clamped; without items this does nothing.
     */
    public void setCurrentItem(int index) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        index = Math.max(0, Math.min(index, count - 1));
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            // Iterating over a copy lets a listener add listeners without breaking the loop.
            for (OnWheelChangedListener listener : new ArrayList<>(changingListeners)) {
                listener.onChanged(this, old, index);
            }
        }
        invalidate();
    }

    /**
     * @return the item text, or null without an adapter or outside its range
     */
    public String getTextItem(int index) {
        return adapter == null ? null : adapter.getItem(index);
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    private int getItemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private int getItemHeight() {
        // Each row is twice the text size, e.g. 28 px text gives 56 px rows.
        return TEXT_SIZE * 2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Tall enough for all five rows, e.g. 5 × 56 = 280 px plus padding.
        int height = getItemHeight() * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getItemsCount() == 0) {
            return false;
        }
        int itemHeight = getItemHeight();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                // Stops a scrolling parent from taking over the vertical drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger up raises the offset, which advances toward later items.
                scrollOffset += lastY - event.getY();
                lastY = event.getY();
                // e.g. with 56 px rows, a 70 px upward drag steps once and leaves 14 px; the loops
                // stop at the first and last item.
                while (scrollOffset > itemHeight / 2f && currentItem < getItemsCount() - 1) {
                    scrollOffset -= itemHeight;
                    setCurrentItem(currentItem + 1);
                }
                while (scrollOffset < -itemHeight / 2f && currentItem > 0) {
                    scrollOffset += itemHeight;
                    setCurrentItem(currentItem - 1);
                }
                // At either end the offset is held within half a row, so the wheel cannot be
                // pulled further.
                scrollOffset = Math.max(-itemHeight / 2f, Math.min(scrollOffset, itemHeight / 2f));
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                scrollOffset = 0;
                invalidate();
                break;
        }
        // Consuming every event keeps the move and up events coming after ACTION_DOWN.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int itemHeight = getItemHeight();
        float centerY = getHeight() / 2f;
        float x = getWidth() / 2f;
        paint.setTextSize(TEXT_SIZE);
        paint.setColor(0xFFDDDDDD);
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, paint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, paint);
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Centres the text vertically on the y position of its row.
        float baseOffset = -(fm.ascent + fm.descent) / 2;
        for (int i = -VISIBLE_ITEMS / 2; i <= VISIBLE_ITEMS / 2; i++) {
            String text = getTextItem(currentItem + i);
            // Positions before 0 or past the end have no text, so their rows stay blank.
            if (text == null) {
                continue;
            }
            paint.setColor(i == 0 ? 0xFF333333 : 0xFFAAAAAA);
            canvas.drawText(text, x, centerY + i * itemHeight - scrollOffset + baseOffset, paint);
        }
    }
}
