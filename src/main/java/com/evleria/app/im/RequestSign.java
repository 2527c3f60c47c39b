/*
 * Posts a JSON request to the chat-sign endpoint and returns the response body as a string.
 * requestSign serialises the parameters and watch list. send then opens a connection through
 * getHttpConnect, which fills in the URL, the timeouts and a headKey header that getHeadInfo
 * builds from stored user and app values. The current connection is held in the httpConn field, so
 * send can write to it and disconnect it in its finally block. No network, any thrown error or a
 * non-200 status all yield an empty string instead of an exception.
 */
package com.evleria.app.im;

import android.content.Context;
import android.util.Log;

import com.evleria.app.app.DollApplication;
import com.evleria.app.bean.AppCnf;
import com.evleria.app.db.AppCnfConfigSharedPreferences;
import com.evleria.app.db.AppConfigSharedPreferences;
import com.evleria.app.db.UserinfoShareprefence;
import com.evleria.app.httpengine.HttpConnect;
import com.evleria.app.httpengine.Tools;
import com.evleria.app.requestengine.factory.IHttpUrl;
import com.evleria.app.utils.CommTool;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class RequestSign {
    public HttpConnect conn;
    private HttpURLConnection httpConn;
    private Context context;

    public RequestSign(Context context) {
        this.context = context;
    }

    /**
     * Entries whose value is null are left out of the JSON rather than written as JSON null. If
     * building the JSON throws, data stays null and the request is still posted, only with no
     * body.
     */
    public String requestSign(Map<String, Object> params, List<String> watch_ids) {
        byte[] data = null;
        try {
            JSONObject jsonObj = new JSONObject();
            for (String key : params.keySet()) {
                Object value = params.get(key);
                if (value != null) {
                    jsonObj.put(key, value);
                }
            }
            // watch_ids is added only when it has at least one element, so a null or empty list
            // adds no key at all. For example, ["7","9"] becomes "watch_ids":["7","9"].
            if (watch_ids != null) {
                int watch_ids_count = watch_ids.size();
                if (watch_ids_count > 0) {
                    JSONArray jsonArr = new JSONArray();
                    for (int i = 0; i < watch_ids_count; i++) {
                        jsonArr.put(watch_ids.get(i));
                    }
                    jsonObj.put("watch_ids", jsonArr);
                }
            }
            // Content-Length below is set from this byte count, not the string length, so
            // multi-byte characters are counted correctly.
            data = jsonObj.toString().getBytes();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this.send(data);
    }

    private String send(byte[] data) {
        // Returns "" at once when the device reports no network, without opening any connection.
        if (!CommTool.isNetworkConnected(DollApplication.getInstance())) {
            return "";
        }
        String result = "";
        InputStream is = null;
        OutputStream os = null;
        // Every Throwable, including timeouts and a missing config, is caught and ignored, so
        // callers see the same empty string as for a non-200 reply.
        try {
            // Reading the Content-Type header forces the request to be sent. While the reply's
            // type starts with text/vnd.wap.wml, the loop opens a fresh connection and posts the
            // same body again.
            do {
                this.httpConn = getHttpConnect();
                if (data != null) {
                    Log.i("httpConn", "length = " + String.valueOf(data.length));
                    this.httpConn.setRequestProperty("Content-Length", String.valueOf(data.length));
                    os = this.httpConn.getOutputStream();
                    os.write(data);
                    os.flush();
                }
            } while (this.httpConn.getHeaderField("Content-Type") != null &&
                    this.httpConn.getHeaderField("Content-Type").startsWith("text/vnd.wap.wml"));
            // Only an HTTP 200 response is read. Any other status leaves result as the empty
            // string.
            if (httpConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                is = this.httpConn.getInputStream();
                result = Tools.readString(is);
            }
        } catch (Throwable e) {
        } finally {
            // The streams and the connection are closed whatever the outcome. Errors from close
            // are ignored so they cannot replace the result.
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
            }
            try {
                if (os != null) {
                    os.close();
                }
            } catch (IOException e) {
            }
            if (this.httpConn != null) {
                this.httpConn.disconnect();
            }
        }
        return result;
    }

    /**
     * Builds a new POST connection to the stored HTTP API base plus the chat-sign path and also
     * keeps it in httpConn. Connect and read timeouts are each 4000 ms, so a stalled server fails
     * the call after about 4 s in either phase.
     */
    private HttpURLConnection getHttpConnect() throws Throwable {
        AppCnf appCnf = AppCnfConfigSharedPreferences.getAppCnf(DollApplication.getInstance());
        URL url = null;
        url = new URL(appCnf.getHttpApi() + IHttpUrl.CHAT_SIGN_URL);
        this.httpConn = (HttpURLConnection) url.openConnection();
        this.httpConn.setDoInput(true);
        this.httpConn.setDoOutput(true);
        this.httpConn.setConnectTimeout(4000);
        this.httpConn.setReadTimeout(4000);
        this.httpConn.setUseCaches(false);
        this.httpConn.setRequestMethod("POST");
        this.httpConn.setInstanceFollowRedirects(true);
        this.httpConn.setRequestProperty("Connection", "Keep-Alive");
        this.httpConn.setRequestProperty("Charset", "UTF-8");
        this.httpConn.setRequestProperty("Content-Type", "application/json");
        // headKey has to be set here, before send writes the body, because HttpURLConnection
        // rejects new request properties once it is connected.
        setConnetAppConfig();
        return this.httpConn;
    }

    private void setConnetAppConfig() {
        this.httpConn.setRequestProperty("headKey", this.getHeadInfo());
    }

    /**
     * Missing preferences fall back to defaults: uid 0, an empty loginKey, gender 0, version 1,
     * and empty channel, imei and app code. osType is always 0. If a put throws, the fields
     * already added are still returned.
     */
    private String getHeadInfo() {
        JSONObject info = new JSONObject();
        try {
            info.put("uid", UserinfoShareprefence.getUserInfoLong(context, "uid", 0L));
            info.put("loginKey", UserinfoShareprefence.getUserInfoString(context, "loginKey", ""));
            info.put("gender", UserinfoShareprefence.getUserInfoInt(context, "gender", 0));
            //osType 0:安卓
            info.put("osType", 0);
            info.put("version", AppConfigSharedPreferences.getAppInfoInt(context, "version", 1));
            info.put("channel", AppConfigSharedPreferences.getAppInfoString(context, "channel", ""));
            info.put("imei", AppConfigSharedPreferences.getAppInfoString(context, "imei", ""));
            info.put("appCode", AppConfigSharedPreferences.getAppInfoString(context, "appcode", ""));
        } catch (Exception e) {
        }
        return info.toString();
    }


}
