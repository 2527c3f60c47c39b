/*
 * Builds and sends one asynchronous JSON POST through the shared OkHttp client. It hands back a
 * RequestBean subclass, either into a LiveData or onto the default EventBus. Callers chain url,
 * code, addParam, resultClass and optionally resultLiveData, then call request(). resultClass must
 * be set before request(), because both the success parse and the failure bean are built from that
 * class. Network errors and unparsable bodies both end in a bean with result 10000 and state
 * false, tagged with the stored request code.
 */
package com.evleria.app.requestengine.request;

import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.evleria.app.requestengine.factory.OkHttpUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

/**
 * The setters change this same object and return it, so two chains started from one instance share
 * all fields.
 */
public class PostRequest {

    /**
     * Despite its name, this is the JSON media type, matching the serialized JsonObject sent as
     * the body.
     */
    public final static MediaType FORM_CONTENT_TYPE = MediaType.parse("application/json; charset=UTF-8");

    private String url;
    /**
     * This is the target type for the Gson parse and for the reflective creation of the failure
     * bean. If it is left null, the failure path throws on newInstance.
     */
    private Class<? extends RequestBean> result;
    /**
     * Collects every addParam pair. It is serialized once at the start of request(), so pairs
     * added after that call are not sent.
     */
    private JsonObject jsonObject = new JsonObject();
    /**
     * Raw type, so a LiveData of any RequestBean subclass can be stored. When it is null, results
     * go to EventBus instead.
     */
    private MutableLiveData liveData;
    /**
     * Defaults to 0. On success it is copied to the bean only when positive, while the failure
     * bean always receives it, even 0.
     */
    private int requestCode;

    /**
     * Static factory. Each call returns a fresh instance with an empty parameter object and no
     * LiveData.
     */
    public static PostRequest Builder() {
        return new PostRequest();
    }

    public PostRequest url(String url) {
        this.url = url;
        return this;
    }

    public PostRequest code(int code) {
        this.requestCode = code;
        return this;
    }

    /**
     * Stores value.toString() as a JSON string property, so addParam("page", 2) sends "page":"2"
     * rather than a number. A null value throws NullPointerException here, and reusing a key
     * replaces the earlier value.
     */
    public PostRequest addParam(String key, Object value) {
        jsonObject.addProperty(key, value.toString());
        return this;
    }

    /**数据类型**/
    public PostRequest resultClass(Class<? extends RequestBean> instance) {
        result = instance;
        return this;
    }

    /**
     * Setting this routes the result to postValue instead of EventBus. postValue is usable from
     * the OkHttp worker thread because it hands the value over to the main thread.
     */
    public PostRequest resultLiveData(MutableLiveData<? extends RequestBean> liveData) {
        this.liveData = liveData;
        return this;
    }

    public void request() {
        Gson gson = OkHttpUtils.getInstance().getGson();
        // The body is fixed here from the parameters collected so far.
        RequestBody body = RequestBody.create(FORM_CONTENT_TYPE, jsonObject.toString());

        Request.Builder builder = new Request.Builder();
        System.out.println("OkhttpRequest: " + url);
        // Every request carries the shared head info under the header name headKey. An unset or
        // malformed url makes builder.url throw before anything is sent.
        builder.url(url).addHeader("headKey", OkHttpUtils.getInstance().getHeadInfo()).post(body);
        Request request = builder.build();

        // enqueue returns at once. Both callbacks below run later on an OkHttp worker thread, not
        // on the caller's thread.
        OkHttpUtils.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // 其他请求错误
                try {
                    // This needs resultClass to have been called, and that class needs an
                    // accessible no-arg constructor. Otherwise the exception is only printed and
                    // nothing is delivered.
                    RequestBean bean = (RequestBean) result.newInstance();
                    // Every failure gets the same message, result 10000 and state false, so
                    // receivers cannot tell a dropped connection from an unparsable body.
                    bean.setMsg("请求失败");
                    bean.setResult(10000);
                    bean.setState(false);
                    bean.setCode(requestCode);
                    callbackToUI(bean);
                } catch (IllegalAccessException e1) {
                    e1.printStackTrace();
                } catch (InstantiationException e1) {
                    e1.printStackTrace();
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // string() reads the whole body into memory and closes it. The HTTP status is not
                // inspected, so an error page is handed to Gson like any other body.
                String resT = response.body().string();
                System.out.println("OkhttpResponse:" + resT);
                if (null != resT) {
                    //对result进行解析
                    RequestBean bean = null;
                    try {
                        // Gson can also return null, for example for an empty body, which the
                        // check below treats the same as a parse exception.
                        bean = gson.fromJson(resT, result);
                    } catch (JsonParseException e) {
                        e.printStackTrace();
                    }
                    if (bean == null) {
                        // Reuses the failure path so a bad body produces the same 10000 bean as a
                        // network error. It runs on the same worker thread.
                        onFailure(call, new IOException("unparsable response"));
                        return;
                    }
                    // When no positive code was set, whatever code the JSON carried is kept. For
                    // example, code(1131) forces the bean's code to 1131 regardless of the
                    // response.
                    if(requestCode>0){
                        bean.setCode(requestCode);
                    }
                    callbackToUI(bean);
                }
            }
        });
    }

    /**
     * Single delivery point for both success and failure beans: the LiveData if one was supplied,
     * otherwise the default EventBus, never both.
     */
    private void callbackToUI(RequestBean bean) {
        if(liveData!=null){
            liveData.postValue(bean);
        }else{
            // On EventBus the bean reaches every subscriber registered for its class, so
            // subscribers must filter by code to pick out their own request.
            EventBus.getDefault().post(bean);
        }
    }
}
