package com.module.common.rx.view;

import android.view.View;

/**
 * 事件
 */
public class ViewEvent {
    //点击view
    public View target;
    //是否为长按
    public boolean isLongClick;
    //当前重复次数
    public int  curTimes;

}
