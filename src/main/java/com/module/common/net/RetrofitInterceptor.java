/*
 * An OkHttp interceptor that rewrites every POST and logs every response. A POST's form body, such
 * as a=1&b=2, is turned by bodyToJson into a JSON object. It is resent as an application/json body
 * with a headKey header that getHeadInfo builds from the user and device details. Each response
 * that has a body is read whole into a string, logged, and replaced by a new body from that
 * string, so the logging does not use up what later handlers read.
 */
package com.module.common.net;

import com.module.common.base.CommonApplication;
import com.module.common.user.UserInfoManager;
import com.module.common.utils.CLog;
import com.module.common.utils.CommTool;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RetrofitInterceptor implements Interceptor {

    /**
     * The media type given to every rebuilt response body, replacing whatever type the server
     * sent.
     */
    public static final MediaType FORM_CONTENT_TYPE =
            MediaType.parse("application/json; charset=UTF-8");



    @Override
    public Response intercept(Chain chain) throws IOException {

        Request request =chain.request();
        // Only POST is rewritten. GET and other methods pass on unchanged and get no headKey
        // header.
        if (request.method().equals("POST")) {
            request = post(request);
        }

        Response response = chain.proceed(request);
        if (response.body() != null) {
            response.body().contentType();
            // string() reads and closes the body, so it can be read only once. That is why the
            // response is rebuilt from content below.
            String content = response.body().string();

            CLog.print("url",request.url());
            CLog.print("result",content);
            ResponseBody body = ResponseBody.create(FORM_CONTENT_TYPE ,content);
            response = response.newBuilder().body(body).build();
        }

        return response;
    }



    private Request post(Request request){
        // This may be "" for a request with no body or "error params" when parsing fails. Either
        // string becomes the new body as it is.
        String json =  bodyToJson(request.body());
        CLog.print("url",request.url());
        String decodedBody  = null;
        try {
            // Values are decoded in bodyToJson before the JSON is built. For example, "name=a%20b"
            // becomes {"name":"a b"}.
            decodedBody = new String(json.getBytes("UTF-8"), "UTF-8");
            CLog.print("body",decodedBody);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Built on every request, so the uid and login key in the header are current at send time.
        String headInfo = getHeadInfo();

        Request newRequest = null;
        try {

            // Removing the header first stops a second Content-type from being added next to the
            // original.
            newRequest = request.newBuilder()
                    .removeHeader("Content-type")
                    .addHeader("Content-type", "application/json;charset=UTF-8")
                    .addHeader("headKey",headInfo)
                    .post(RequestBody.create(MediaType.get("application/json;charset=UTF-8"),json.getBytes("UTF-8")))
                    .build();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The catch needs UTF-8 to be missing, and Java requires that charset, so this returns the
        // built request.
        return newRequest;
    }



    private String bodyToJson(final RequestBody request){
        try{
            final RequestBody copy = request;
            final Buffer buffer = new Buffer();
            if(null != copy) {
                copy.writeTo(buffer);
                String params = buffer.readUtf8();
                JSONObject json = new JSONObject();
                // Each pair is split at "=", and a name with no "=" gets an empty value; for
                // example, "a=1&b" becomes {"a":"1","b":""}.
                String[] array = params.split("&");
                String value;
                for(int i = 0;i < array.length;i ++){
                    String[] item = array[i].split("=");
                    value = item.length > 1 ? item[1] : "";
                    if(item[0].equals("dollList")){ //json格式 解码
                        JSONArray valueArr = null;
                        // dollList holds an encoded JSON array, so it is decoded and parsed here.
                        // All other names and values are decoded one by one before they are added.
                        valueArr = new JSONArray(URLDecoder.decode(value,"UTF-8"));
                        // The dollList name itself is put without URL-decoding.
                        json.put(item[0], valueArr);
                    } else {
                        // JSONObject.put overwrites an existing name, so for repeated names the
                        // last one wins: "a=1&a=2" gives {"a":"2"}.
                        json.put(URLDecoder.decode(item[0],"UTF-8"), URLDecoder.decode(value,"UTF-8"));
                    }
                }
                return json.toString();
            } else
                return "";
        }catch(final IOException | JSONException e){
           // This is reached when writing the body fails with an IOException or when dollList is
           // not a valid JSON array.
           return "error params";
        }
    }



    /**
     * Builds the headKey header. The JSON holds uid, loginKey, osType, version, channel, imei,
     * mei, appCode and customerId, with osType and customerId fixed.
     */
    public String getHeadInfo(){


        JSONObject headJson = new JSONObject();
        try {
            headJson.put("uid", UserInfoManager.getInstance().getUid());
            headJson.put("loginKey", UserInfoManager.getInstance().getLoginKey());
            headJson.put("osType", 0);
            headJson.put("version", CommTool.getVersionCode(CommonApplication.getInstance()));
            headJson.put("channel", CommTool.getChannel(CommonApplication.getInstance()));
            headJson.put("imei", CommTool.getImei(CommonApplication.getInstance()));
            headJson.put("mei", CommTool.getUniquePsuedoID());
            headJson.put("appCode", CommTool.getAppCode(CommonApplication.getInstance()));
            headJson.put("customerId", 88);
        }
        catch (Exception addItemException) { }

        return headJson.toString() ;
    }


}
