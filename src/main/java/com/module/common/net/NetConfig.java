/*
 * Holds the base URL that IRetrofit gives to Retrofit.
 */
package com.module.common.net;

import com.module.common.app.OtherConfig;

public class NetConfig {



    //服务器地址
    public static final String SERVER_URL = OtherConfig.HttpApi;


}
