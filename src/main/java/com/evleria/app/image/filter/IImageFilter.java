package com.evleria.app.image.filter;

import android.graphics.Bitmap;

/**
 * @Descripton 图像过滤接口
 * 
 */

public interface IImageFilter {
	/**
	 * @param aBitmap
	 * @return 压缩图像
	 */
	public Bitmap Compress(Object aBitmap);
	
	/**
	 * @param aBitmap
	 * @return 缩小图像
	 */
	public Bitmap ZoomOutPic(Object aBitmap);
	
	/**
	 * @param aImg
	 * @param aAngle 翻转角度
	 * @return 翻转图像
	 */
	public Bitmap TurnAngleImg(Object aImg, int aAngle);
	
	/**
	 * @param aImg
	 * @param aOverlayImg 覆盖图
	 * @return aImg加工后的图像
	 */
	public Bitmap SpecialImg(Object aImg, Object aOverlayImg);
	
}
