// Stand-in for com.imuxuan.floatingview.FloatingView (FloatingView library, not served by any registry):
// one floating icon shared by all screens, shown in the content view of the attached activity.
package com.imuxuan.floatingview;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.imuxuan.floatingview.utils.EnContext;

import java.lang.ref.WeakReference;

/**
 * Keeps one shared floating icon. add() builds the magnet view with an ImageView child and puts it
 * in the content view last recorded by attach(), which holds that view only weakly and moves the
 * icon there; detach() takes it out of that activity again. The icon, position and listener are
 * stored, so they take effect whether they are set before or after add(). The position is a margin
 * from the top-start corner.
 */
public class FloatingView {
    private static FloatingView instance;

    protected FloatingMagnetView floatingView;
    private WeakReference<FrameLayout> container;
    private MagnetViewListener listener;
    private ImageView iconView;
    private int iconRes;
    private int x;
    private int y;

    protected FloatingView() {
    }

    public static synchronized FloatingView get() {
        if (instance == null) {
            instance = new FloatingView();
        }
        return instance;
    }

    public FloatingView add() {
        if (floatingView == null) {
            floatingView = new FloatingMagnetView(EnContext.get());
            iconView = new ImageView(EnContext.get());
            if (iconRes != 0) {
                iconView.setImageResource(iconRes);
            }
            floatingView.addView(iconView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            floatingView.setMagnetViewListener(listener);
            addToContainer();
        }
        return this;
    }

    public FloatingView remove() {
        if (floatingView != null) {
            FloatingMagnetView view = floatingView;
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            floatingView = null;
            iconView = null;
            if (view.getMagnetViewListener() != null) {
                view.getMagnetViewListener().onRemove(view);
            }
        }
        return this;
    }

    public FloatingView attach(Activity activity) {
        FrameLayout content = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        container = new WeakReference<>(content);
        addToContainer();
        return this;
    }

    public FloatingView detach(Activity activity) {
        FrameLayout content = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        if (floatingView != null && floatingView.getParent() == content) {
            content.removeView(floatingView);
        }
        if (container != null && container.get() == content) {
            container = null;
        }
        return this;
    }

    public FloatingView icon(int resId) {
        iconRes = resId;
        if (iconView != null) {
            iconView.setImageResource(resId);
        }
        return this;
    }

    public FloatingView viewSetXY(int x, int y) {
        this.x = x;
        this.y = y;
        if (floatingView != null) {
            floatingView.setLayoutParams(layoutParams());
        }
        return this;
    }

    public FloatingView listener(MagnetViewListener listener) {
        this.listener = listener;
        if (floatingView != null) {
            floatingView.setMagnetViewListener(listener);
        }
        return this;
    }

    protected void addToContainer() {
        FrameLayout content = container == null ? null : container.get();
        if (floatingView == null || content == null || floatingView.getParent() == content) {
            return;
        }
        if (floatingView.getParent() instanceof ViewGroup) {
            ((ViewGroup) floatingView.getParent()).removeView(floatingView);
        }
        content.addView(floatingView, layoutParams());
    }

    private FrameLayout.LayoutParams layoutParams() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.TOP | Gravity.START;
        params.leftMargin = x;
        params.topMargin = y;
        return params;
    }
}
