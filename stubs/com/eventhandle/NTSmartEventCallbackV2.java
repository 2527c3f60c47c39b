// Stand-in for com.eventhandle.NTSmartEventCallbackV2 (DaNiu SmartPlayer SDK, not served by any registry).
package com.eventhandle;

public interface NTSmartEventCallbackV2 {
    void onNTSmartEventCallbackV2(long handle, int id, long param1, long param2, String param3, String param4, Object param5);
}
