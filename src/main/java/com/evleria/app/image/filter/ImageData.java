/*
 * Shared constants for the image pick, crop and compress flow, plus a square-crop helper. The Pic*
 * ints are status values sent back in the "info" Intent extra, the FLAG_* ints are request and
 * result codes, and the size fields set thresholds used by decoding and scaling.
 */
package com.evleria.app.image.filter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

public class ImageData {

	public final static String compressImgPath = "compressimg.png";
	public final static String cropImgPath = "cropimg.png";
	public final static String cropImgPathBase = "cropimgbase.png";

	public final static int PicIsOK = 1;
	public final static int PicIsSmall = 2;
	public final static int PicIsBig = 3;
	public final static int PicIsNotFind = 4;
	public final static int PicIsWrong = 5;
	public final static int PhotoError = 6;
	public final static int ChooseError = 7;
	public final static int PicWait = 8;
	public final static int PicCancel = 9; // 取消（未就行裁剪）
	public final static int PicUpFail = 10;
	public final static int PicSaveOk = 11; // 裁剪保存成功
	public final static int PicSaveFail = 12; // 裁剪保存失败

	public static final int width = 320;
	public static final int height = 320;

	/**
	 * Byte unit for the decode sampling estimate in CompressImg: files above four times this are
	 * sampled down.
	 */
	public static int minPicSize = 200 * 1024;

	public static int minSize = 400 * 1024;
	public static int minWidth = 640;
	public static int minHeight = 640;

	/**
	 * When true, ZoomOutPic scales to 361 wide instead of 640.
	 */
	public static boolean uniquePic = false; // 特殊图片特殊处理宽为361，高为640

	public static final int FLAG_CHOOSE = 601; // 选择照片
	public static final int FLAG_CROP_REQUEST = 603; // 裁剪图片
	public static final int FLAG_CROP_RT = 604; // 裁剪图片返回

	public static final int CASE_CAMERA = 600;

	/**
	 * @Descripton 对bitmap进行裁剪
	 * @param bitmap
	 * @return
	 */
	public static Bitmap corp(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}

		int w = bitmap.getWidth();
		int h = bitmap.getHeight();

		int l;
		int top;

		// The output square's side is the shorter edge, so the crop never leaves the source
		// bounds.
		int radius = Math.min(w, h);

		Bitmap output = Bitmap.createBitmap(radius, radius, Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(output);

		// Centers the square on the long axis: 640x480 gives l = 80, top = 0, copying source x
		// 80..560.
		if (w >= h) {
			l = (w - radius) / 2;
			top = 0;
		} else {
			l = 0;
			top = (h - radius) / 2;
		}

		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, radius, radius);
		final Rect src = new Rect(l, top, l + radius, top + radius);
		final RectF rectF = new RectF(rect);
		final float roundPx = 4;

		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(0xff424242);
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

		canvas.drawBitmap(bitmap, src, rect, paint);
		return output;
	}

}
