/*
 * Edit text with a right-hand delete icon that appears only while the text holds something other
 * than whitespace; a tap near the right edge clears the text. dRight keeps the most recent
 * non-null right drawable, so the icon can be hidden and shown again. MyTextWatcher calls
 * setEditTextDrawable and setEditTextDrawableGone on focus and text changes.
 */
package com.evleria.app.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

import com.evleria.app.R;

public class MyEditText extends AppCompatEditText {
	private Context context;
	private Drawable dRight;
	private Rect rBounds;
	int[] location = new int[2];
	/**
	 * When false, the icon can still show but tapping it does not clear the text.
	 */
	private boolean empty_content = true;//是否需要清除数据功能

	public boolean isEmpty_content() {
		return empty_content;
	}

	public void setEmpty_content(boolean empty_content) {
		this.empty_content = empty_content;
	}

	public MyEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		initEditText();
	}

	public MyEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initEditText();
	}

	public MyEditText(Context context) {
		super(context);
		this.context = context;
		initEditText();
	}

	private void initEditText() {
		dRight = context.getResources().getDrawable(R.drawable.btn_delete_input);
		// setCompoundDrawables draws a drawable using its own bounds, so the bounds must be set
		// before it is attached.
		dRight.setBounds(0, 0, dRight.getMinimumWidth(), dRight.getMinimumHeight());// 设置边界
		setEditTextDrawable();
	}

	public void setEditTextDrawable() {
		if (getText().toString().trim().length() == 0) {
			setCompoundDrawables(null, null, null, null);
		} else {
			setCompoundDrawables(null, null, dRight, null);
		}
	}

	/**
	 * 去除图标
	 */
	public void setEditTextDrawableGone() {
		setCompoundDrawables(null, null, null, null);
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		dRight = null;
		rBounds = null;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (dRight != null&&event.getAction()==MotionEvent.ACTION_UP) {
			rBounds = dRight.getBounds();
			// The hit area is three icon widths from the right edge: with a width of 600 and an
			// icon 40 wide, any release at x > 480 counts.
			final int x = (int) event.getX();

			if (location == null) {
				this.getLocationInWindow(location);
			}

			// 判断是否点击到了删除图标

			if (getCompoundDrawables()[2] != null && x > this.getWidth() - rBounds.width() * 3) {
				if(empty_content) {
					this.setText("");
					// The event is passed on as a cancel, so the base class does not handle this
					// release as an ordinary tap.
					event.setAction(MotionEvent.ACTION_CANCEL);
				}
			}
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
		// Only a non-null right drawable replaces dRight, so clearing the drawables keeps the icon
		// for later.
		if (right != null) {
			dRight = right;
		}
		super.setCompoundDrawables(left, top, right, bottom);
	}
}
