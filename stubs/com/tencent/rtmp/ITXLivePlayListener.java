// Stand-in for com.tencent.rtmp.ITXLivePlayListener (Tencent LiteAV SDK, not served by any registry).
package com.tencent.rtmp;

import android.os.Bundle;

public interface ITXLivePlayListener {
    void onPlayEvent(int event, Bundle param);

    void onNetStatus(Bundle status);
}
