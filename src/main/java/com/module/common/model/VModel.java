/*
 * Static helpers that fetch a ViewModel scoped to a store owner through ViewModelProvider. The
 * same owner and class give back the same instance while that owner's store lives.
 */
package com.module.common.model;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

public class VModel {


    /*获取ViewModel
    * Get ViewModel object.
    * */
    public static <T extends ViewModel> T get(ViewModelStoreOwner owner, Class<T> classes) {
        return new ViewModelProvider(owner).get(classes);
    }

    public static <T extends ViewModel> T get(Context context, Class<T> classes) {
        // Returns null when the context is not a store owner, such as an application context, so
        // callers must check for null.
        if (context instanceof ViewModelStoreOwner) {
            return new ViewModelProvider((ViewModelStoreOwner)context).get(classes);
        }
        return null;
    }

    public static <T extends ViewModel> T get(AppCompatActivity activity, Class<T> classes) {
        if (activity instanceof ViewModelStoreOwner) {
            return new ViewModelProvider(activity).get(classes);
        }
        return null;
    }

}
