/*
 * Wraps a data-binding object as a RecyclerView holder and supplies empty lifecycle hooks that the
 * adapter calls as the view is shown, hidden and recycled. The lifecycle state is read from the
 * root view's context when that context is a LifecycleOwner.
 */
package com.module.common.recycleview;

import android.content.Context;

import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

/**
 * ViewHolder, 绑定生命周期
 */
public class BaseViewHolder<T extends ViewDataBinding> extends RecyclerView.ViewHolder implements ViewHolderLifecycleInterface {

    private T binding;

    public BaseViewHolder(ViewDataBinding binding) {
        super(binding.getRoot());
        // The cast is unchecked, so a binding of a type other than T fails with ClassCastException
        // only where getBinding's result is used as T.
        this.binding = (T)binding;
    }

    /**
     * 获取绑定Binding
     */
    public T getBinding(){
        return binding;
    }

    /**
     * 获取绑定生命周期拥有者
     */
    protected LifecycleOwner getLifecycleOwner(){
        Context context = binding.getRoot().getContext();
        // Only a context that itself implements LifecycleOwner is returned; any other context
        // yields null.
        return (context instanceof LifecycleOwner) ? (LifecycleOwner) context : null;
    }

    /**
     * 获取生命周期状态
     */
    protected Lifecycle.State getLifecycleState() {
        LifecycleOwner owner = getLifecycleOwner();
        // INITIALIZED is reported when no owner is found.
        Lifecycle.State state = Lifecycle.State.INITIALIZED;
        if (owner != null) {
            state = owner.getLifecycle().getCurrentState();
        }
        return state;
    }

    /**
     * 生命周期状态改变
     */
    @Override
    public void onStateChange(Lifecycle.State state) {

    }

    /**
     * 销毁
     */
    @Override
    public void onDestroy() {

    }

    /**
     * 显示
     */
    @Override
    public void onShow() {

    }

    /**
     * 隐藏
     */
    @Override
    public void onHide() {

    }
}
