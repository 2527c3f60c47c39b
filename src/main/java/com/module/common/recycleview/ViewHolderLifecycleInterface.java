/*
 * Declares the hooks a holder receives for lifecycle state changes, being shown, being hidden and
 * being destroyed.
 */
package com.module.common.recycleview;

import androidx.lifecycle.Lifecycle;

public interface ViewHolderLifecycleInterface {
    /**
     * 状态改变
     */
    void onStateChange(Lifecycle.State state);

    /**
     * 销毁
     */
    void onDestroy();

    /**
     * 显示
     */
    void onShow();

    /**
     * 隐藏
     */
    void onHide();

}
