// Stand-in for com.imuxuan.floatingview.MagnetViewListener (FloatingView library, not served by any registry).
package com.imuxuan.floatingview;

public interface MagnetViewListener {
    void onRemove(FloatingMagnetView magnetView);

    void onClick(FloatingMagnetView magnetView);
}
