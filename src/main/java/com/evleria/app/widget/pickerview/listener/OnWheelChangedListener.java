package com.evleria.app.widget.pickerview.listener;

import com.evleria.app.widget.pickerview.view.WheelView;

/**
 * 滚轮改变监听器
 */
public interface OnWheelChangedListener {

	/**
	 * 回调方法
	 * @param wheel            滚轮
	 * @param oldIndex 原下标
	 * @param newIndex 新的下标
	 */
	void onChanged(WheelView wheel, int oldIndex, int newIndex);

}
