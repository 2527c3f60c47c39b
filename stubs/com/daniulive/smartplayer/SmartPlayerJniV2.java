// Stand-in for com.daniulive.smartplayer.SmartPlayerJniV2 (DaNiu SmartPlayer SDK, native, not served by
// any registry). It cannot decode streams: it keeps the settings of each opened handle and its
// play state. Calls return 0 on success and -1 for an unknown handle or a missing URL.
package com.daniulive.smartplayer;

import android.content.Context;

import com.eventhandle.NTSmartEventCallbackV2;

import java.util.HashMap;
import java.util.Map;

public class SmartPlayerJniV2 {
    private static long nextHandle = 1;

    private final Map<Long, Map<String, Object>> players = new HashMap<>();

    public synchronized long SmartPlayerOpen(Context context) {
        if (context == null) {
            return 0;
        }
        long handle = nextHandle++;
        players.put(handle, new HashMap<String, Object>());
        return handle;
    }

    public synchronized int SmartPlayerClose(long handle) {
        return players.remove(handle) == null ? -1 : 0;
    }

    private synchronized int set(long handle, String key, Object value) {
        Map<String, Object> player = players.get(handle);
        if (player == null) {
            return -1;
        }
        player.put(key, value);
        return 0;
    }

    public int SetSmartPlayerEventCallbackV2(long handle, NTSmartEventCallbackV2 callback) {
        // The callback is only stored and is never invoked, so no connection, playback or error
        // events ever reach it. The native SDK reports such events through it.
        return set(handle, "callback", callback);
    }

    public int SmartPlayerSetBuffer(long handle, int buffer) {
        return set(handle, "buffer", buffer);
    }

    public int SmartPlayerSetFastStartup(long handle, int isFastStartup) {
        return set(handle, "fastStartup", isFastStartup);
    }

    public int SmartPlayerSetSurface(long handle, Object surface) {
        return set(handle, "surface", surface);
    }

    public int SmartPlayerSetRenderScaleMode(long handle, int mode) {
        return set(handle, "scaleMode", mode);
    }

    public int SmartPlayerSetHWRenderMode(long handle, int mode) {
        return set(handle, "hwRenderMode", mode);
    }

    public int SmartPlayerSetAudioOutputType(long handle, int type) {
        return set(handle, "audioOutputType", type);
    }

    public int SmartPlayerSetLowLatencyMode(long handle, int mode) {
        return set(handle, "lowLatency", mode);
    }

    public int SmartPlayerSetUrl(long handle, String url) {
        return set(handle, "url", url);
    }

    public int SmartPlayerSetMute(long handle, int isMute) {
        return set(handle, "mute", isMute);
    }

    public int SmartPlayerSetRotation(long handle, int degrees) {
        return set(handle, "rotation", degrees);
    }

    public synchronized int SmartPlayerUpdateHWRenderSurface(long handle) {
        return players.containsKey(handle) ? 0 : -1;
    }

    public synchronized int SmartPlayerStartPlay(long handle) {
        Map<String, Object> player = players.get(handle);
        if (player == null || player.get("url") == null || "".equals(player.get("url"))) {
            return -1;
        }
        player.put("playing", true);
        return 0;
    }

    public int SmartPlayerStopPlay(long handle) {
        return set(handle, "playing", false);
    }
}
