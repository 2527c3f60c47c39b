// Stand-in for com.imuxuan.floatingview.once.FloatingOnceView (FloatingView library, not served by any
// registry): shows a caller-made floating view in the content view of the attached activity.
package com.imuxuan.floatingview.once;

import com.imuxuan.floatingview.FloatingMagnetView;
import com.imuxuan.floatingview.FloatingView;

public class FloatingOnceView extends FloatingView {
    private static FloatingOnceView instance;

    public static synchronized FloatingOnceView get() {
        if (instance == null) {
            instance = new FloatingOnceView();
        }
        return instance;
    }

    public FloatingOnceView customView(FloatingMagnetView view) {
        remove();
        floatingView = view;
        return this;
    }

    public FloatingOnceView setAttacheEdge(boolean attachEdge) {
        if (floatingView != null) {
            floatingView.setAttachEdge(attachEdge);
        }
        return this;
    }

    public FloatingOnceView addCustomerView() {
        addToContainer();
        return this;
    }
}
