package com.module.common.recycleview;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import java.lang.reflect.InvocationTargetException;

/**
 * 自动创建viewHolder
 * vb的反射创建
 */
public class RvHolder {

    /**
     * 通过Binding创建ViewHolder
     */
    public static <VH extends BaseViewHolder<?>> VH binding(ViewGroup parent, int layoutRes, Class<VH> clazz){
        // Stays null when construction fails, so callers get null back instead of an exception.
        VH vh = null;
        try {
            // attachToParent is false because RecyclerView adds holder views itself; parent only
            // supplies layout params.
            ViewDataBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), layoutRes, parent, false);
            // Needs a public constructor declared with exactly ViewDataBinding; any other
            // parameter type yields null.
            vh = clazz.getConstructor(new Class[]{ViewDataBinding.class})
                    .newInstance(binding);

        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

        return vh;
    }

}
