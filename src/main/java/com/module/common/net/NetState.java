package com.module.common.net;

/*
 * 网络状态保存
 * Network status save*/
public class NetState {

    /**
     * Written by the NetUtils callbacks and by checkAPNType without synchronization.
     */
    public static boolean isAvailable;

    /**
     * Same codes that checkAPNType returns: 0 none, 1 wifi, 2 to 4 mobile.
     */
    public static int netType;
}
