/*
 * Hosts a web page whose URL comes from the launching intent and, for a signed-in user, appends
 * the uid, login key and the busId, type and pushType extras as query parameters before loading
 * it. The WebViewClient intercepts every navigation: marker substrings trigger H5 payment handling
 * or close the activity, non-web schemes go out as ACTION_VIEW intents, and URLs containing "@#"
 * become a numeric page type plus an id for in-app jumps or a share dialog. Share details arrive
 * through LoadShareInfoUtil callbacks, which post message 1 or 2 to the handler so the share icon
 * and dialog are changed there. The back key walks the WebView history before leaving the
 * activity.
 */
package com.evleria.app.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.evleria.app.R;
import com.evleria.app.activity.base.BaseStatusActivity;
import com.evleria.app.app.DollApplication;
import com.evleria.app.bean.ShareInfo;
import com.evleria.app.db.AppCnfConfigSharedPreferences;
import com.evleria.app.db.UserinfoShareprefence;
import com.evleria.app.share.LoadShareInfoUtil;
import com.evleria.app.utils.CommTool;
import com.evleria.app.utils.JumpUtils;
import com.evleria.app.utils.StringUtils;
import com.evleria.app.widget.dialog.ShareDialog;
import com.evleria.app.widget.dialog.ShareDoubleDialog;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RoomWebViewActivity extends BaseStatusActivity{
    private String url;

    /**
     * Share code from the intent; when it is non-blank, onCreate looks up share details and the
     * fields below are filled by that callback.
     */
    private String shareCode;
    private String shareContent;
    private String shareTitle;
    private String shareLink;
    private String shareImage;
    private int shareId;

    private WebView webView;
    private String name;
    private TextView room_webview_title;
    private LinearLayout room_webview_layout;

    ShareDialog shareDialog;
    /**
     * Built at most once, in handler message 2; later share requests in toOtherPage reuse it with
     * show().
     */
    private ShareDoubleDialog shareDoubleDialog;
    private ImageView icon;
    private IWXAPI api;
    /**
     * Filled from the "data" object of an H5 payment request whose payType is 2, right before
     * sendPayReq is called.
     */
    public String nonceStr, sign, prepayId, entity, partnerId, timeStamp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_room_webview);
        url = getIntent().getStringExtra("url");
        String busId = getIntent().getStringExtra("busId");
        String type = getIntent().getStringExtra("type");
        String pushType = getIntent().getStringExtra("pushType");
        shareCode = getIntent().getStringExtra("shareCode");
        if (getMyUid()!=0){
            if (url.contains("?")){
                url = url +"&uid="+ UserinfoShareprefence.getUserInfoLong(this, "uid", 0L) +"&loginKey="+getLoginKey()+"&busId="+busId+"&type="+type+"&pushType="+pushType;
            }else {
                url = url+"?uid="+UserinfoShareprefence.getUserInfoLong(this, "uid", 0L) +"&loginKey="+getLoginKey()+"&busId="+busId+"&type="+type+"&pushType="+pushType;
            }
        }

        name = getIntent().getStringExtra("name");
        // findWidget must run before initWidget, which configures and loads the webView it looks
        // up.
        findWidget();
        initWidget();
        // The handler must be assigned before the share lookup below, whose callback posts to it.
        initHandler();
        registerForContextMenu(webView);
        if (!StringUtils.isBlank(shareCode)){
            new LoadShareInfoUtil(new LoadShareInfoUtil.ShareInfoInterface() {
                @Override
                public void shareInfo(int shareInfoId, String shareInfoCode, String shareInfoTitle, String shareInfoContent, String shareInfoLink, String shareInfoImage) {
                    shareContent = shareInfoContent;
                    shareLink = shareInfoLink;
                    shareId = shareInfoId;
                    shareTitle =  shareInfoTitle;
                    shareImage = shareInfoImage;
                    // The share icon is changed in handleMessage rather than in this callback,
                    // which only stores the values.
                    handler.sendEmptyMessage(1);
                }
            }).getData(getMyUid(),shareCode);
        }
        icon = (ImageView) findViewById(R.id.close_icon);
        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Hides the WebView, removes its children and destroys it; any exception during teardown is
     * swallowed so destruction still completes.
     */
    protected void onDestroy() {
        super.onDestroy();
        setUnloading();
        try {
            if (null != webView) {
                webView.getSettings().setBuiltInZoomControls(true);
                webView.setVisibility(View.GONE);
                webView.removeAllViews();
                webView.destroy();
            }
        } catch (Exception e) {
        }
    }

    public void initHandler() {
        super.initHandler();
        // Message 1 reveals the share icon once share details for the intent's share code are
        // known; message 2 builds and shows the share dialog from shareInfo filled in by
        // toOtherPage.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1){
                    right_img.setVisibility(View.VISIBLE);
                    right_img.setImageResource(R.drawable.ic_share_title_24);
                }else if (msg.what == 2){
                    // The null check keeps a repeated message 2 from creating a second dialog, and
                    // skips building when no share details were stored.
                    if (shareDoubleDialog == null && shareInfo != null){
                        shareDoubleDialog = new ShareDoubleDialog(RoomWebViewActivity.this);
                        shareDoubleDialog.showDialog(shareInfo.getDescription(),shareInfo.getImg(),shareInfo.getLink(),shareInfo.getTitle());
                    }
                }
            }
        };
    }

    @Override
    public void findWidget() {
        super.findWidget();
        findTitleView();
        webView = (WebView) this.findViewById(R.id.webview);
        // A color of 0 gives the WebView a transparent background.
        webView.setBackgroundColor(0);
        room_webview_title = (TextView) findViewById(R.id.room_webview_title);
        room_webview_layout = (LinearLayout) findViewById(R.id.room_webview_layout);
    }
    private ShareInfo shareInfo;

    /**
     * Configures the WebView for scripts, DOM storage, no zoom and no caching, installs the
     * navigation and download handlers, then loads the URL unless the device is offline.
     */
    public void initWidget() {
        super.initWidget();
        WebSettings settings = webView.getSettings();

        settings.setJavaScriptEnabled(true);// 让webView支持JavaScript脚本
        settings.setBuiltInZoomControls(false);// 关闭webView缩放
        settings.setSupportZoom(false);
        settings.setDisplayZoomControls(false);
        settings.setDomStorageEnabled(true);//开启本地DOM存储.
        settings.setUseWideViewPort(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setLoadWithOverviewMode(true);
        // 设置缓存模式
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // setMixedContentMode is only available from API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler,
                                           SslError error) {
                super.onReceivedSslError(webView, sslErrorHandler, error);
                // The request with the certificate error is cancelled rather than continued.
                sslErrorHandler.cancel();

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Closes the loading dialog shown in initWidget before loadUrl.
                closeDialog();

            }

            // Checks run in a fixed order: pay marker, finish marker, the alipays/alipay schemes,
            // the sinaweibo scheme, the "@#" marker, then http versus other schemes. Every branch
            // returns true, so the WebView never navigates by itself; http URLs are loaded
            // explicitly with loadUrl.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The marker may appear anywhere in the URL; handleH5Pay reads the parameters
                // after the first "?".
                if(url.indexOf("android@pay")>=0){//支付
                    handleH5Pay(view, url);
                    return true;
                }
                if(url.indexOf("android@finish")>=0){//h5关闭页面
                    try {
                        RoomWebViewActivity.this.finish();
                    } catch (Exception e) {
                    }
                    return true;
                }

                // startsWith("alipay") also matches "alipays:", so both prefixes land in this
                // branch.
                if(url.startsWith("alipays:")||url.startsWith("alipay")){

                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception e) {
                        // Any failure to start the intent, such as no app for the scheme, ends in
                        // a toast instead of a crash.
                        DollApplication.getInstance()
                                .showToast("未检测到宝客户端，请安装后重试。");
                    }
                    return true;
                }
                if(url.startsWith("sinaweibo:")){
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri uri = Uri.parse(url);
                        intent.setData(uri);
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        DollApplication.getInstance().showToast("请安装新浪微博客户端！");
                    }
                    return true;
                }

                /*
                     * h5调用app接口
                     * */
                String[] arr = url.split("@#");
                // split drops trailing empty strings, so a URL ending in "@#" with nothing after
                // it yields one element and falls through to the plain-URL branch.
                if (arr.length > 1) {
                    try {
                        // The type is read before the last "@#", while the id comes from arr[1],
                        // the text between the first and the second marker.
                        int markerIndex = url.lastIndexOf("@#");

                        // 页面类型为"@#"前的一到两位数字
                        StringBuffer buffer = new StringBuffer();
                        String thirdStr = (String)url.subSequence(markerIndex - 2, markerIndex - 1);
                        if(StringUtils.isNumeric(thirdStr)){
                            buffer.append(thirdStr);
                        }
                        buffer.append(((String)url.subSequence(markerIndex - 1, markerIndex)));
                        String sign = arr[1];
                        // When the character right before the marker is not a digit, no page
                        // opens, yet the load is still blocked by returning true.
                        if(StringUtils.isNumeric(buffer.toString())) {
                            int type = Integer.valueOf(buffer.toString());
                            toOtherPage(type, sign);
                        }
                    }catch (Exception e){}

                    return true;
                } else {
                    // startsWith("http") covers https as well; every other scheme is handed to an
                    // external ACTION_VIEW intent, and a failure there is only logged.
                    if (url.startsWith("http")) {
                        view.loadUrl(url);
                    } else {
                        Intent intent;
                        try {
                            intent = new Intent();
                            intent.setAction(android.content.Intent.ACTION_VIEW);
                            Uri uri = Uri.parse(url);
                            intent.setData(uri);
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                    return true;
                }

            }
        });
        // Downloads are not saved in-app; the download URL is opened with an ACTION_VIEW intent.
        webView.setDownloadListener(new MyWebViewDownLoadListener());
        // When offline, the toast replaces loading entirely; the settings and handlers above are
        // still in place, and no loading dialog is shown.
        if (!CommTool.isNetworkConnected(this)) {
            DollApplication.getInstance().showToast("当前网络不可用");
            return;
        }
        if (null != url) {
            showLoadingDialog(0, "正在加载内容...");
            webView.loadUrl(url);
        }
    }

    /**
     * Type 16 opens the share dialog, reusing an existing one or fetching the "share_busowner"
     * share details first; other types go to JumpUtils with the id and three empty strings.
     */
    private void toOtherPage(int type,final String id){

        if(type==16){
            if (shareDoubleDialog != null){
                shareDoubleDialog.show();
            }else {
                new LoadShareInfoUtil(new LoadShareInfoUtil.ShareInfoInterface() {
                    @Override
                    public void shareInfo(int shareInfoId, String shareInfoCode, String shareInfoTitle, String shareInfoContent, String shareInfoLink, String shareInfoImage) {
                        shareInfo = new ShareInfo();
                        shareInfo.setTitle(shareInfoTitle);
                        shareInfo.setImg(shareInfoImage);
                        // The id taken from the "@#" URL is attached to the shared link as the
                        // busId parameter.
                        shareInfo.setLink(shareInfoLink+"&busId="+id);
                        shareInfo.setDescription(shareInfoContent);
                        handler.sendEmptyMessage(2);
                    }
                }).getData(getMyUid(),"share_busowner");
            }
        } else {
            new JumpUtils().jump(type, id, "", "", "", RoomWebViewActivity.this);
        }
    }

    @Override
    public void handleResult(Object obj, Object paramObject, Object requestData,
                             Object resultObject, int paramInt1, int paramInt2, int paramInt3, int paramInt4) {
        super.handleResult(obj, paramObject, requestData, resultObject, paramInt1, paramInt2,
                paramInt3, paramInt4);
    }

    @Override
    public void handleErrorInfo(String paramString1, String paramString2, int paramInt1, int paramInt2,
                                int paramInt3, int paramInt4) {
        super.handleErrorInfo(paramString1, paramString2, paramInt1, paramInt2, paramInt3, paramInt4);
    }

    /**
     * Opens each download URL in an external viewer; a failure to start the intent is ignored
     * silently.
     */
    private class MyWebViewDownLoadListener implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent,String contentDisposition, String mimetype,
                                    long contentLength) {
            try {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            } catch (Exception e) {
            }

        }

    }

    /**
     * On a back-key press the WebView steps back while it has history, and the press is not passed
     * to the activity's default handling; with no history left, default handling runs and the
     * activity can close.
     */
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                    if (webView.canGoBack()) {
                        webView.goBack();
                        return false;
                    } else {
                        return super.dispatchKeyEvent(event);
                    }
            }
        }

        return super.dispatchKeyEvent(event);
    }

    /**
     * Collects the query's key=value pairs, URL-decodes the "body" value as UTF-8 and parses it as
     * JSON. payType 2 stores the data fields and calls sendPayReq, 1 loads payUrl with a Referer
     * header from the app config, 3 loads payUrl plainly, and other values do nothing. A missing
     * body or bad JSON is printed and ignored.
     */
    private void handleH5Pay(WebView view, String url){
        // The pay URL must carry a query string, since this split runs outside the try block
        // below.
        String param = url.split("\\?")[1];
        String[] params = param.split("&");
        Map<String, String> mMap = new HashMap<String, String>();
        if (params.length > 0) {
            for (String str2 : params) {
                // A pair whose value itself contains "=", such as padded base64, splits into more
                // than two parts and is dropped.
                String[] strParm = str2.split("=");
                if (strParm.length == 2)
                    mMap.put(strParm[0], strParm[1]);
            }
        }
        String body = mMap.get("body");
        try {
            String data = URLDecoder.decode(body, "UTF-8");
            JSONObject result = new JSONObject(data);
            int payType = result.getInt("payType");
            if(payType==2){
                JSONObject rst = result.getJSONObject("data");
                this.sign = rst.getString("sign");
                this.prepayId = rst.getString("prepayid");
                this.nonceStr = rst.getString("noncestr");
                this.entity = rst.getString("package");
                this.partnerId = rst.getString("partnerid");
                this.timeStamp = rst.getString("timestamp");
                sendPayReq();
            }else if(payType==1){
                Map<String, String> extraHeaders = new HashMap<String, String>();
                if(android.os.Build.VERSION.RELEASE.equals("4.4.3")
                        || android.os.Build.VERSION.RELEASE.equals("4.4.4")) {//兼容处理
                    extraHeaders.put("Referer ",
                            AppCnfConfigSharedPreferences.getAppCnf(DollApplication.getInstance()).getPayReferer().split("//")[1]);
                }else{
                    extraHeaders.put("Referer",
                            AppCnfConfigSharedPreferences.getAppCnf(DollApplication.getInstance()).getPayReferer());
                }
                view.loadUrl(result.getString("payUrl"), extraHeaders);
            }else if(payType==3){
                view.loadUrl(result.getString("payUrl"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendPayReq() {
    }
}
