package com.evleria.app.widget.pickerview.listener;

import com.evleria.app.widget.pickerview.view.WheelView;

/**
 * 滚轮滚动监听器
 */
public interface OnWheelScrollListener {

    /**
     * 滚动开始时回调
     */
    void onScrollingStarted(WheelView wheel);

    /**
     * 滚动结束时回调
     */
    void onScrollingFinished(WheelView wheel);
}
