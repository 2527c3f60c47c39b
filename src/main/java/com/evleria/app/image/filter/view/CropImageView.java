/*
 * Displays the bitmap through an image matrix that maps bitmap coordinates to view coordinates.
 * onDraw maps each crop rectangle forward through that matrix to draw its frame. onTouchEvent maps
 * finger positions back through the inverse so a drag moves the first rectangle in bitmap pixels.
 * EditImage fills mHighlightViews, and dragging is blocked while its mSaving flag is set.
 */
package com.evleria.app.image.filter.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Shows a bitmap fitted into the view with the crop rectangles (in bitmap coordinates) framed on
 * top of it. In state 0 the first rectangle can be dragged inside the bitmap.
 */
public class CropImageView extends ImageView {

    /**
     * Public and shared with EditImage, which adds to and reads these rectangles. Coordinates are
     * in bitmap pixels, not view pixels.
     */
    public final ArrayList<RectF> mHighlightViews = new ArrayList<RectF>();

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private EditImage mEditImage;
    private Bitmap mBitmap;
    private int mState;
    private float mLastX, mLastY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // MATRIX makes the image matrix set by fitImage decide where the bitmap appears.
        setScaleType(ScaleType.MATRIX);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        // 2dp expressed in pixels, so the frame looks equally thick at any screen density.
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    /**
     * Shows the bitmap; with reset the image is fitted into the view again.
     */
    public void setImageBitmapResetBase(Bitmap bitmap, boolean reset) {
        mBitmap = bitmap;
        setImageBitmap(bitmap);
        if (reset) {
            fitImage();
        }
    }

    public void setEditImage(EditImage editImage) {
        mEditImage = editImage;
    }

    public void setState(int state) {
        mState = state;
    }

    private void fitImage() {
        // Before layout the size is 0, so fitting waits for onSizeChanged, which calls fitImage
        // again.
        if (mBitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        Matrix matrix = new Matrix();
        // CENTER keeps the aspect ratio. For example, a 400×200 bitmap in an 800×800 view is
        // scaled by 2 to 800×400 and shifted down by 200.
        matrix.setRectToRect(new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        setImageMatrix(matrix);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (RectF rect : mHighlightViews) {
            RectF shown = new RectF();
            // Converts the rectangle from bitmap to view coordinates, so the frame follows the
            // image's scale and offset.
            getImageMatrix().mapRect(shown, rect);
            canvas.drawRect(shown, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Falls back to normal handling when not in state 0, when there is no frame or bitmap, or
        // while a save is running.
        if (mState != 0 || mHighlightViews.isEmpty() || mBitmap == null || (mEditImage != null && mEditImage.mSaving)) {
            return super.onTouchEvent(event);
        }
        float[] point = {event.getX(), event.getY()};
        Matrix inverse = new Matrix();
        // The inverse turns the touch point into bitmap pixels, so mLastX and mLastY and the
        // rectangle share one coordinate space.
        getImageMatrix().invert(inverse);
        inverse.mapPoints(point);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A press moves nothing; it only records the starting point below.
                break;
            case MotionEvent.ACTION_MOVE:
                RectF rect = mHighlightViews.get(0);
                // Clamps the move so the frame stays inside the bitmap. With left 10, right 110,
                // width 200 and a finger move of -30, dx = max(-10, min(-30, 90)) = -10.
                float dx = Math.max(-rect.left, Math.min(point[0] - mLastX, mBitmap.getWidth() - rect.right));
                float dy = Math.max(-rect.top, Math.min(point[1] - mLastY, mBitmap.getHeight() - rect.bottom));
                rect.offset(dx, dy);
                invalidate();
                break;
        }
        // Updated after every handled event, including the first press, so the next move is
        // measured from here.
        mLastX = point[0];
        mLastY = point[1];
        return true;
    }
}
