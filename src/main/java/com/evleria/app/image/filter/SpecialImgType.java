package com.evleria.app.image.filter;

/**
 * @Descripton 特殊效果图
 *
 */

public enum SpecialImgType {
	/**
	 * Chooses the SpecialImg effect. Only Overlap uses the overlay image.
	 */
	Sharpen, // 锐化，清晰化
	Vague,	// 模糊化
	Overlap	// 覆盖图片
}
