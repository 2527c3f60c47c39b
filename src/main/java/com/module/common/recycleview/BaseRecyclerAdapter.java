/*
 * Routes RecyclerView attach, detach and recycle callbacks to each holder's onShow, onHide and
 * onDestroy hooks, so a holder learns when it scrolls on or off screen and when its view is
 * recycled. Holder creation, binding and the item count come from subclasses.
 */
package com.module.common.recycleview;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 基础Adapter
 * Rv生命周期
 */
public abstract class BaseRecyclerAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {

    }

    /**
     * 当显示在窗口上时，保持与之通信的接口被调用
     */
    @Override
    public void onViewAttachedToWindow(BaseViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // BaseViewHolder implements ViewHolderLifecycleInterface, so this check passes for every
        // non-null holder; a null holder fails instanceof and is skipped.
        if(holder instanceof ViewHolderLifecycleInterface){
            holder.onShow();
        }
    }

    /**
     * 当滑出窗口时，被调用
     */
    @Override
    public void onViewDetachedFromWindow(BaseViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        if(holder instanceof ViewHolderLifecycleInterface){
            holder.onHide();
        }
    }

    /**
     * rv绑定到窗口
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    /**
     * rv解绑
     */
    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
    }

    /**
     * 当缓存的ViewHolder不再被复用时，通知它销毁相关数据
     */
    @Override
    public void onViewRecycled(BaseViewHolder holder) {
        super.onViewRecycled(holder);
        if(holder instanceof ViewHolderLifecycleInterface){
            // Called when the holder's view is recycled, before it may be rebound to another
            // position, so state kept for the old item should be released here.
            holder.onDestroy();
        }
    }

    @Override
    public int getItemCount() {
        // Returns zero, so the list shows nothing unless a subclass overrides this.
        return 0;
    }

}
