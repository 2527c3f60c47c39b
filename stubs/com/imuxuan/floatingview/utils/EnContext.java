// Stand-in for com.imuxuan.floatingview.utils.EnContext (FloatingView library, not served by any
// registry): the running Application.
package com.imuxuan.floatingview.utils;

import android.app.Application;

public class EnContext {
    public static Application get() {
        try {
            return (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
