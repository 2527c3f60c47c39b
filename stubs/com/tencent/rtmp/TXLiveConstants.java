// Stand-in for com.tencent.rtmp.TXLiveConstants (Tencent LiteAV SDK, not served by any registry).
package com.tencent.rtmp;

public class TXLiveConstants {
    public static final int PLAY_EVT_RCV_FIRST_I_FRAME = 2003;
    public static final int PLAY_EVT_PLAY_BEGIN = 2004;
}
