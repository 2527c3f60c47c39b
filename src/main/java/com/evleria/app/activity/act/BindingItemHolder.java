/*
 * Keeps a row's data binding alongside the ViewHolder, whose item view is the binding's root, so
 * an adapter can set variables on it when binding a position.
 */
package com.evleria.app.activity.act;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Holder for a row inflated through data binding.
 */
public class BindingItemHolder extends RecyclerView.ViewHolder {
    private ViewDataBinding dataBinding;

    public BindingItemHolder(ViewDataBinding dataBinding) {
        super(dataBinding.getRoot());
        this.dataBinding = dataBinding;
    }

    public ViewDataBinding getDataBinding() {
        return dataBinding;
    }
}
