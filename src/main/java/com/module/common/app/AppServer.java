/*
 * Declares a Retrofit service with two form-encoded POST calls that each emit their parsed
 * response through an RxJava Observable: one fetches app configuration for a config channel, the
 * other uploads a push token with the user's login fields.
 */
package com.module.common.app;

import com.module.common.base.RequestBean;

import io.reactivex.rxjava3.core.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface AppServer {
    /**
     * 获取服务器的APP配置信息
     */
    @FormUrlEncoded
    @POST
    Observable<AppCfgResult> getAppCfg(@Url String url, @Field("cnfChannel") String cnfChannel);

    /**
     * 上传推送DeviceToken
     */
    @FormUrlEncoded
    @POST("api/pushToken/update")
    Observable<RequestBean> uploadDeviceToken(@Field("uid") String uid, @Field("loginKey") String loginKey,
                                              @Field("pushToken") String token);
}
