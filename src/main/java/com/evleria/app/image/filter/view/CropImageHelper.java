/*
 * Sets up cropping of one bitmap in a CropImageView: prepareAndCrop shows the bitmap, attaches a
 * new EditImage, clears highlight views and starts the crop on a soft reference to that bitmap.
 * saveBitmap, getBitmap and getSMallBmp read that reference and EditImage, so prepareAndCrop must
 * run first.
 */
package com.evleria.app.image.filter.view;

import android.content.Context;
import android.graphics.Bitmap;

import com.evleria.app.image.filter.ImageData;
import com.evleria.app.image.filter.ImageFilterFac;

import java.lang.ref.SoftReference;

public class CropImageHelper {
	private CropImageView mImageView;
	private Bitmap mBitmap;
	private Context mContext;
	private EditImage mEditImage;
	/**
	 * Always wraps mBitmap, which this class also holds strongly, so get() returns that bitmap.
	 */
	private SoftReference<Bitmap> mTmpBmp;
	
	public CropImageHelper(Context context,CropImageView cropImageView,Bitmap bmp){
		mContext = context;
		mImageView= cropImageView;
		mBitmap = bmp;

	}

	public void prepareAndCrop(){
		prepare();
		crop();
	}
	private void prepare(){
		mImageView.setImageBitmap(mBitmap);
		mImageView.setImageBitmapResetBase(mBitmap, true);	
		mEditImage = new EditImage(mContext,mImageView,mBitmap);	
		mImageView.setEditImage(mEditImage);
	}

	public Bitmap saveBitmap() {
		return mEditImage.cropAndSave( mTmpBmp.get());
	}
	
	public Bitmap getBitmap(){
		return mTmpBmp.get();
	}
	
    private void crop() {
    	mTmpBmp = new SoftReference<Bitmap>(mBitmap);
        // State 0 is passed to the view; the helper then sets mSaving back to false.
        prepare(0);
        mEditImage.crop(mTmpBmp.get());
        reset();   	
    }
    private void reset() {
        mImageView.setImageBitmap(mBitmap);
        mImageView.invalidate();
    }

    private void prepare(int state) {
        resetToOriginal();

        // resetToOriginal sets mSaving to true just before; this clears it again.
        mEditImage.mSaving = false;

        mImageView.setState(state);
        mImageView.invalidate();
    }
    
    private void resetToOriginal() {
        mTmpBmp = new SoftReference<Bitmap>(mBitmap);
        mImageView.setImageBitmap(mBitmap); 
        mEditImage.mSaving = true;        
        mImageView.mHighlightViews.clear();        
    }

	public Bitmap getSMallBmp() {
        return ImageFilterFac.getFilter().Compress(mTmpBmp.get());
	}

	public Bitmap compress(Bitmap src){
		return ImageFilterFac.getFilter().Compress(src);
	}

	public Bitmap zoomout(Bitmap src){
		return ImageFilterFac.getFilter().ZoomOutPic(src);
	}

    /**
     * True only when width is at least ImageData.minWidth and height at least ImageData.minHeight.
     */
    public boolean isBitmapSmall(Bitmap bitmap) {
    	if (bitmap.getWidth() < ImageData.minWidth) return false;
    	if (bitmap.getHeight() < ImageData.minHeight) return false;
		return true;
	}

}
