package com.evleria.app.utils;

import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Placeholder whose image is set later through the drawable field.
 */
public class URLDrawable extends BitmapDrawable {

	public Drawable drawable;

	@SuppressWarnings("deprecation")
	public URLDrawable() {
	}

	@Override
	public void draw(Canvas canvas) {
		if (drawable != null) {
			drawable.draw(canvas);
		}
	}
}
