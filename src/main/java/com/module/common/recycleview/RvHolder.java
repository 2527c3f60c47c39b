/*
 * Creates a holder by inflating a data-binding layout into a new binding and passing it to the
 * holder class's public constructor, found by reflection. Every reflection failure is rethrown as
 * IllegalStateException naming the class.
 */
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
        // Assigned only when construction succeeds; failures are rethrown as unchecked exceptions.
        VH vh = null;
        try {
            // attachToParent is false because RecyclerView adds the holder's view itself; parent
            // only supplies the context and layout parameters.
            ViewDataBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), layoutRes, parent, false);
            // Needs a public constructor declared with exactly ViewDataBinding; any other
            // parameter type throws.
            vh = clazz.getConstructor(new Class[]{ViewDataBinding.class})
                    .newInstance(binding);

        } catch (NoSuchMethodException e) {
            throw new IllegalStateException("No public constructor(ViewDataBinding) in " + clazz.getName(), e);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException("Cannot access constructor of " + clazz.getName(), e);
        } catch (InstantiationException e) {
            throw new IllegalStateException("Cannot instantiate " + clazz.getName(), e);
        } catch (InvocationTargetException e) {
            // The constructor's own exception becomes the cause, rather than the reflective
            // wrapper around it.
            throw new IllegalStateException("Constructor of " + clazz.getName() + " threw", e.getCause());
        }

        // Reaching here means construction succeeded, so the result is not null.
        return vh;
    }

}
