/*
 * Default IImageFilter: scaling and rotation use Bitmap.createScaledBitmap and a rotation Matrix,
 * while SpecialImg dispatches on a SpecialImgType to three hook methods that here return their
 * input unchanged. Subclasses override a hook to supply an effect; the type comes from the
 * constructor or setType.
 */
package com.evleria.app.image.filter;

import android.graphics.Bitmap;
import android.graphics.Matrix;

class ImageFilterBase implements IImageFilter{
	
	protected void setType(SpecialImgType tp) {
		this.type = tp;
	}
	
	protected ImageFilterBase(SpecialImgType tp) {
		setType(tp);
	}
	
	protected ImageFilterBase() {}
	
	@Override
	public Bitmap Compress(Object aBitmap) {
		if (aBitmap == null) {
			return null;
		}

		Bitmap mBitmap = (Bitmap) aBitmap;
		
		if (mBitmap.isRecycled()) {
			return null;
		}
		
		int mWidth = mBitmap.getWidth();
		int mHeight = mBitmap.getHeight();

		if (mWidth == 0) {
			mWidth = ImageData.minWidth;
		}
		if (mHeight == 0) {
			mHeight = ImageData.minHeight;
		}

		// Fixes width at minWidth and scales height by the same factor: 1280x960 becomes 640x480,
		// and smaller images are enlarged.
		float scaleWidth = (ImageData.minWidth + 0.0f) / mWidth;

		mHeight = (int) (mHeight * scaleWidth);
		mWidth = ImageData.minWidth;

		return Bitmap.createScaledBitmap(mBitmap, mWidth, mHeight, true);
	}

	@Override
	public Bitmap ZoomOutPic(Object aBitmap) {
		if (aBitmap == null) {
			return null;
		}

		Bitmap mBitmap = (Bitmap) aBitmap;
		
		if (mBitmap.isRecycled()) {
			return null;
		}

		// Fixed target size, so the aspect ratio is not kept.
		int mWidth = 640;
		int mHeight = 640;
		
		if (ImageData.uniquePic) {
			mWidth = 361;
		}
		
		return Bitmap.createScaledBitmap(mBitmap,
				mWidth, mHeight, true);
	}

	@Override
	public Bitmap TurnAngleImg(Object aImg, int aAngle) {
		if (aImg == null) {
				return null;
		}
		
		Bitmap bit = (Bitmap) aImg;

		// Negative angles become 0 and larger ones wrap, so 450 rotates by 90.
		int rotation = aAngle < 0 ? 0 : aAngle;
		rotation %= 360;
		
		Matrix matrix = new Matrix();
		matrix.postRotate(rotation);
		Bitmap rt = Bitmap.createBitmap(bit, 0, 0, bit.getWidth(), bit.getHeight(), matrix, true);
		// The input is recycled here unless it is the returned bitmap, so callers must not use it afterwards.
		if (rt != bit) {
			bit.recycle();
		}
		return rt;
	}
	
	@Override
	public Bitmap SpecialImg(Object aImg, Object aOverlayImg) {
		// Uses the stored type, which must be set first; switching on a null enum reference throws
		// NullPointerException.
		return SpecialImg(aImg, aOverlayImg, type);
	}
	
	protected Bitmap SpecialImg(Object aImg, Object aOverlayImg, SpecialImgType tp) {
		if (aImg == null) {
			return null;
		}
		Bitmap tmp = (Bitmap) aImg;

		switch (tp) {
		case Sharpen:
			tmp = sharpenBitmap(tmp);
			break;
		case Vague:
			tmp = vagueBitmap(tmp);
			break;
		case Overlap:
			// Without an overlay the input is returned unchanged.
			if (aOverlayImg == null) {
				break;
			}
			
			tmp = overlapBitmap(tmp, (Bitmap) aOverlayImg);
			break;
		}
		
		return tmp;
	}
	
	protected Bitmap overlapBitmap(Bitmap tmp, Bitmap overlay) {
		return tmp;
	}
	
	protected Bitmap sharpenBitmap(Bitmap tmp) {
		return tmp;
	}
	
	protected Bitmap vagueBitmap(Bitmap tmp) {
		return tmp;
	}
	
	SpecialImgType type;
}
