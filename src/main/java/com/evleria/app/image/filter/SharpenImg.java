/*
 * Subclass whose sharpening hook calls the base hook and then returns null.
 */
package com.evleria.app.image.filter;

import android.graphics.Bitmap;

class SharpenImg extends ImageFilterBase {

	@Override
	protected Bitmap sharpenBitmap(Bitmap tmp) {
		super.sharpenBitmap(tmp);
		
		return null;
	}
}
