/*
 * ImageSpan whose drawing centres the drawable between the line's top and bottom.
 */
package com.evleria.app.utils;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * Image span drawn centred on the text line.
 */
public class StickerSpan extends ImageSpan {

	public StickerSpan(Drawable drawable, int verticalAlignment) {
		super(drawable, verticalAlignment);
	}

	@Override
	public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
		Drawable d = getDrawable();
		canvas.save();
		// Example: top 0, bottom 60 and a drawable 40 high shift it down by 10; the drawable's
		// bounds must already be set.
		canvas.translate(x, top + (bottom - top - d.getBounds().height()) / 2f);
		d.draw(canvas);
		canvas.restore();
	}
}
