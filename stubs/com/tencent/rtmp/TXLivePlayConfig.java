// Stand-in for com.tencent.rtmp.TXLivePlayConfig (Tencent LiteAV SDK, not served by any registry).
package com.tencent.rtmp;

/**
 * Only stores the three cache-time settings, which start as true, 1 and 5.
 */
public class TXLivePlayConfig {
    boolean autoAdjustCacheTime = true;
    float minAutoAdjustCacheTime = 1f;
    float maxAutoAdjustCacheTime = 5f;

    public void setAutoAdjustCacheTime(boolean autoAdjustCacheTime) {
        this.autoAdjustCacheTime = autoAdjustCacheTime;
    }

    public void setMinAutoAdjustCacheTime(float minAutoAdjustCacheTime) {
        this.minAutoAdjustCacheTime = minAutoAdjustCacheTime;
    }

    public void setMaxAutoAdjustCacheTime(float maxAutoAdjustCacheTime) {
        this.maxAutoAdjustCacheTime = maxAutoAdjustCacheTime;
    }
}
