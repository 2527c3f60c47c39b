/*
 * Builds and shares one HTTP stack lazily. init makes an OkHttpClient with RetrofitInterceptor and
 * 15-second timeouts, then a Retrofit on it with Gson conversion, an RxJava 3 call adapter and
 * NetConfig.SERVER_URL as the base. create and getOkHttpClient run init on first use, with
 * double-checked locking on the retrofit field. changeBaseUrl replaces only the Retrofit and keeps
 * the current client. The download client is built separately and has no interceptor.
 */
package com.module.common.net;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class IRetrofit {

    private static volatile Retrofit retrofit;
    private static volatile OkHttpClient okHttpClient;
    private static OkHttpClient downloadClient;
    /**
     * 15 * 1000L = 15000 ms, which is 15 seconds for each of the three timeouts.
     */
    private static final long DEFAULT_CONNECT_TIMEOUT_MILLIS = 15 * 1000L;
    private static final long DEFAULT_READ_TIMEOUT_MILLIS = 15 * 1000L;
    private static final long DEFAULT_WRITE_TIMEOUT_MILLIS = 15 * 1000L;


    private static void init() {

        // The client is assigned before retrofit. Both fields are volatile, so a thread that sees
        // retrofit as non-null also sees the client.
        okHttpClient = new OkHttpClient.Builder()
                .addInterceptor(new RetrofitInterceptor())
                .readTimeout(DEFAULT_READ_TIMEOUT_MILLIS, TimeUnit.MILLISECONDS)
                .writeTimeout(DEFAULT_WRITE_TIMEOUT_MILLIS, TimeUnit.MILLISECONDS)
                .connectTimeout(DEFAULT_CONNECT_TIMEOUT_MILLIS, TimeUnit.MILLISECONDS)
                .build();
        retrofit = new Retrofit.Builder()
                .baseUrl(NetConfig.SERVER_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava3CallAdapterFactory.create())//添加类型转换器
                .callFactory(okHttpClient)
                .build(); //配置
    }

    public static <T> T create(Class<T> clazz) {

        if (retrofit == null) {
            getRetrofit();
        }

        return retrofit.create(clazz);
    }


    public static void changeBaseUrl(String url){
        // Only services created after this call use the new URL. Services that create already
        // returned stay bound to the earlier Retrofit.
        retrofit = new Retrofit.Builder()
                .baseUrl(url)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava3CallAdapterFactory.create())//添加类型转换器
                .callFactory(okHttpClient)
                .build(); //配置
    }

    private static void getRetrofit() {
        if (retrofit == null) {
            synchronized (IRetrofit.class) {
                // This second check inside the lock makes sure concurrent first callers build the
                // stack only once.
                if (retrofit == null) {
                    init();
                }
            }
        }
    }

    public static OkHttpClient getOkHttpClient() {
        if (retrofit == null) {
            synchronized (IRetrofit.class) {
                if (retrofit == null) {
                    init();
                }
            }
        }
        return okHttpClient;
    }

    public static OkHttpClient getDownloadClient() {
        if (downloadClient == null) {
            synchronized (IRetrofit.class) {
                if (downloadClient == null) {
                    // This client has no RetrofitInterceptor, so its response bodies are not read
                    // whole into strings and logged.
                    downloadClient = new OkHttpClient.Builder()
                            .readTimeout(DEFAULT_READ_TIMEOUT_MILLIS, TimeUnit.MILLISECONDS)
                            .writeTimeout(DEFAULT_WRITE_TIMEOUT_MILLIS, TimeUnit.MILLISECONDS)
                            .connectTimeout(DEFAULT_CONNECT_TIMEOUT_MILLIS, TimeUnit.MILLISECONDS)
                            .build();
                }
            }
        }
        return downloadClient;
    }




}
