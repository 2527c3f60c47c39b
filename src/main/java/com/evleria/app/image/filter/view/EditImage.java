package com.evleria.app.image.filter.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;

/**
 * Square crop of a bitmap: crop puts a centred square frame on the CropImageView, cropAndSave cuts
 * the framed part out.
 */
public class EditImage {

    public boolean mSaving;

    private CropImageView mImageView;

    public EditImage(Context context, CropImageView imageView, Bitmap bm) {
        mImageView = imageView;
    }

    public void crop(Bitmap bm) {
        int width = bm.getWidth();
        int height = bm.getHeight();
        int side = Math.min(width, height);
        float left = (width - side) / 2f;
        float top = (height - side) / 2f;
        mImageView.mHighlightViews.clear();
        mImageView.mHighlightViews.add(new RectF(left, top, left + side, top + side));
        mImageView.invalidate();
    }

    /**
     * @return the framed part of the bitmap, or the bitmap itself without a frame
     */
    public Bitmap cropAndSave(Bitmap bm) {
        mSaving = true;
        if (bm == null || mImageView.mHighlightViews.isEmpty()) {
            return bm;
        }
        RectF r = mImageView.mHighlightViews.get(0);
        int left = Math.max(0, (int) r.left);
        int top = Math.max(0, (int) r.top);
        int width = Math.min(bm.getWidth() - left, (int) r.width());
        int height = Math.min(bm.getHeight() - top, (int) r.height());
        return Bitmap.createBitmap(bm, left, top, width, height);
    }
}
