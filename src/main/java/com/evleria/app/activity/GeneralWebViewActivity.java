/*
 * Shows the page passed in the "url" extra inside a WebView and links that page to the rest of the
 * app. onCreate builds the URL, adding the signed-in user's uid and loginKey, and sets up the
 * title bar and the handler. It also fetches share data when a "shareCode" extra is given, and
 * registers the WeChat OpenSDK API. initWidget configures the WebView and starts loading. Each
 * link the page follows passes through shouldOverrideUrlLoading: payment links go to handleH5Pay,
 * app schemes to external intents, "@#" links to in-app pages via toOtherPage, and http(s) links
 * back into the same WebView. Share data arrives in callbacks and reaches the UI through the
 * handler as message 1 (title share icon) or message 2 (dual share dialog).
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
import android.widget.TextView;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.evleria.app.R;
import com.evleria.app.activity.base.BaseStatusActivity;
import com.evleria.app.app.DollApplication;
import com.evleria.app.bean.AppCnf;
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

/**
 * 活动
 */
public class GeneralWebViewActivity extends BaseStatusActivity implements View.OnClickListener {

    private WebView webView;
    /**
     * Target address from the intent. After onCreate it may carry uid and loginKey query
     * parameters, and it is the value initWidget loads.
     */
    private String url;
    private String name;
    private IWXAPI api;
    /**
     * These payment fields are filled from the "data" object of a payType 2 body in handleH5Pay,
     * just before sendPayReq is called.
     */
    public String sign;
    public String prepayId;
    public String nonceStr;
    public String entity;
    public String partnerId;
    public String timeStamp;
    /**
     * Share fields are set by the LoadShareInfoUtil callback in onCreate and read by onClick when
     * the title share icon is tapped.
     */
    private String shareTitle;
    private String shareCode;
    private String shareContent;
    private String shareImage;
    private String shareLink;
    /**
     * Created on the first tap of the share icon and reused after that.
     */
    ShareDialog shareDialog;
    private int shareId;
    /**
     * Created once by handler message 2; later "@#" links with id 16 show this same instance
     * again.
     */
    private ShareDoubleDialog shareDoubleDialog;
    /**
     * Built in toOtherPage's share callback; message 2 builds the dialog only when this is set.
     */
    private ShareInfo shareInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_general_webview);

        url = getIntent().getStringExtra("url");
        shareCode = getIntent().getStringExtra("shareCode");
        // Credentials are appended only for a signed-in user (non-zero uid), and the separator
        // depends on whether a query already exists. For example "page?x=1" becomes
        // "page?x=1&uid=42&loginKey=k", while "page" becomes "page?uid=42&loginKey=k". The "url"
        // extra must be present here because contains is called on it, and this must run before
        // initWidget, which loads url.
        if (getMyUid() != 0) {
            if (url.contains("?")) {
                url += "&uid=" + UserinfoShareprefence.getUserInfoLong(this, "uid", 0) + "&loginKey=" + getLoginKey();
            } else {
                url += "?uid=" + UserinfoShareprefence.getUserInfoLong(this, "uid", 0) + "&loginKey=" + getLoginKey();
            }
        }
        name = getIntent().getStringExtra("name");
        findWidget();
        initWidget();
        // initHandler runs before the share request below is made, so the callback's
        // sendEmptyMessage(1) has a handler to post to.
        initHandler();
        registerForContextMenu(webView); // 注册支持上下文的浮动操作--菜单
        // Share data is requested only when a share code was passed. The callback stores the
        // fields and posts message 1 to reveal the share icon.
        if (!StringUtils.isBlank(shareCode))
            new LoadShareInfoUtil(new LoadShareInfoUtil.ShareInfoInterface() {
                @Override
                public void shareInfo(int shareId, String shareCode, String shareTitle, String shareContent, String shareLink, String shareImage) {
                    GeneralWebViewActivity.this.shareContent = shareContent;
                    GeneralWebViewActivity.this.shareLink = shareLink;
                    GeneralWebViewActivity.this.shareId = shareId;
                    GeneralWebViewActivity.this.shareTitle = shareTitle;
                    GeneralWebViewActivity.this.shareImage = shareImage;
                    handler.sendEmptyMessage(1);
                }
            }).getData(getMyUid(), shareCode);
        AppCnf appCnf = AppCnfConfigSharedPreferences.getAppCnf(DollApplication.getInstance());
        // The WeChat API is created and registered with the app id from the stored app
        // configuration.
        api = WXAPIFactory.createWXAPI(this, appCnf.getAppId());
        api.registerApp(appCnf.getAppId());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After the base teardown, the WebView is hidden, emptied of child views and destroyed.
        // Any exception here is swallowed, so it does not propagate out of onDestroy.
        setUnloading();
        try {
            if (webView != null) {
                webView.getSettings().setBuiltInZoomControls(true);
                webView.setVisibility(View.GONE);
                webView.removeAllViews();
                webView.destroy();
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void initHandler() {
        super.initHandler();
        // A Handler built with the default constructor binds to the looper of the thread running
        // initHandler (the main thread, via onCreate), so handleMessage can touch views. Message 1
        // shows the share icon in the title bar and makes this activity its click listener.
        // Message 2 builds and shows the dual share dialog from shareInfo.
        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1) {
                    right_img.setVisibility(View.VISIBLE);
                    right_img.setImageResource(R.drawable.ic_share_title_24);
                    right_img.setOnClickListener(GeneralWebViewActivity.this);
                } else if (msg.what == 2) {
                    // This guard creates the dialog only once, and only after toOtherPage's
                    // callback has set shareInfo.
                    if (shareDoubleDialog == null && shareInfo != null) {
                        shareDoubleDialog = new ShareDoubleDialog(GeneralWebViewActivity.this);
                        shareDoubleDialog.showDialog(shareInfo.getDescription(), shareInfo.getImg(), shareInfo.getLink(), shareInfo.getTitle());
                    }
                }
            }
        };

    }

    @Override
    public void findWidget() {
        super.findWidget();
        findTitleView();
        webView = (WebView) findViewById(R.id.webview);
    }

    @Override
    public void initWidget() {
        super.initWidget();
        left_img.setOnClickListener(this);
        // 控制资源加载状况
        WebSettings webSetting = webView.getSettings();
        // JavaScript and DOM storage are enabled for the pages. Zoom is off, pages are fitted to
        // the screen width, and LOAD_NO_CACHE makes every load bypass the cache.
        webSetting.setJavaScriptEnabled(true);
        webSetting.setBuiltInZoomControls(false);
        webSetting.setSupportZoom(false);
        webSetting.setDisplayZoomControls(false);
        webSetting.setDomStorageEnabled(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // setMixedContentMode exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= 21) {
            webSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 证书错误时取消加载
                super.onReceivedSslError(view, handler, error);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Closes the loading dialog that initWidget opened before loadUrl.
                closeDialog();
            }

            /**
             * shouldOverrideUrlLoading：用于拦截webview的url跳转 在里面添加点击网页里面相应的链接才起作用。
             */
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The checks run in order and the first match wins. Every branch returns true, so
                // the WebView never navigates on its own, and http(s) links are loaded explicitly
                // at the end.
                if (url.indexOf("android@pay") >= 0) {
                    handleH5Pay(view, url);
                    return true;
                }

                // Any URL starting with "alipay" (which includes "alipays:") is opened by an
                // external app. If no app can take it, the toast asks the user to install the
                // client.
                if (url.startsWith("alipays:") || url.startsWith("alipay")) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Exception e) {
                        DollApplication.getInstance().showToast("未检测到宝客户端，请安装后重试。");
                    }
                    return true;
                }

                else if (url.startsWith("sinaweibo:")) {
                    // sinaweibo: links are handed to an external app; when none is installed, a
                    // toast is shown instead.
                    try {
                        Intent i = new Intent();
                        i.setAction(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(url));
                        startActivity(i);
                    } catch (ActivityNotFoundException e) {
                        DollApplication.getInstance().showToast("请安装新浪微博客户端！");
                    }
                    return true;
                }

                else if (url.split("@#").length > 1) {
                    // A link with "@#" is an in-app jump. The one or two characters just before
                    // the last "@#" give the numeric page id, and the text between the first and
                    // second "@#" is passed along. So "x/p12@#555" gives id 12 with data "555",
                    // while "x/a5@#9" reads "a5", drops the non-digit "a" and gives id 5. A
                    // trailing "@#" with nothing after it never gets here, because split drops
                    // trailing empty strings. Any parse error is swallowed and the link is still
                    // consumed.
                    try {
                        String[] strs = url.split("@#");
                        int orderId = url.lastIndexOf("@#");
                        StringBuffer stringBuffer = new StringBuffer();
                        String dd = (String) url.subSequence(orderId - 2, orderId - 1);
                        boolean isNumeric = StringUtils.isNumeric(dd);
                        if (isNumeric)
                            stringBuffer.append(dd);
                        stringBuffer.append((String) url.subSequence(orderId - 1, orderId));
                        String possibleData = strs[1];
                        isNumeric = StringUtils.isNumeric(stringBuffer.toString());
                        if (isNumeric) {
                            int id = Integer.valueOf(stringBuffer.toString());
                            toOtherPage(id, possibleData);
                        }
                    } catch (Exception e) {

                    }
                    return true;
                }

                else if (!url.startsWith("http")) {
                    // Every other non-http scheme is handed to whatever app handles ACTION_VIEW
                    // for it; failures are only logged.
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                } else {
                    // http and https links load in this same WebView.
                    view.loadUrl(url);
                    return true;
                }

            }
        });
        // Downloads are not saved in-app; MyWebViewDownLoadListener passes the URL to an external
        // viewer.
        webView.setDownloadListener(new MyWebViewDownLoadListener());
        // The title falls back to "活动" when no "name" extra was given.
        title_text_tv.setText(name == null ? "活动" : name);
        // Without a network the page is never loaded and no loading dialog is shown; only the
        // toast appears.
        if (!CommTool.isNetworkConnected(this)) {
            DollApplication.getInstance().showToast("当前网络不可用");
            return;
        }
        if (url != null) {
            showLoadingDialog(0, "正在加载内容...");
            webView.loadUrl(url);
        }
    }

    private void toOtherPage(int id, final String possibleData) {
        // Id 16 opens the dual share dialog. The first time, it fetches share data for the
        // "share_busowner" code, appends the passed data to the link as busId (link "s?a=1" with
        // data "555" becomes "s?a=1&busId=555"), then posts message 2. Once the dialog exists it
        // is just shown again. If the fetch never sets shareInfo, a later tap fetches again
        // because the dialog is still null.
        if (id == 16) {
            if (shareDoubleDialog == null) {
                new LoadShareInfoUtil(new LoadShareInfoUtil.ShareInfoInterface() {
                    @Override
                    public void shareInfo(int shareId, String shareCode, String shareTitle, String shareContent, String shareLink, String shareImage) {
                        shareInfo = new ShareInfo();
                        shareInfo.setTitle(shareTitle);
                        shareInfo.setImg(shareImage);
                        shareInfo.setLink(shareLink + "&busId=" + possibleData);
                        shareInfo.setDescription(shareContent);
                        handler.sendEmptyMessage(2);
                    }
                }).getData(getMyUid(), "share_busowner");
            } else {
                shareDoubleDialog.show();
            }
        } else {
            JumpUtils jumpUtils = new JumpUtils();
            // All other ids go to JumpUtils.jump together with the data read from the link.
            jumpUtils.jump(id, possibleData, "", "", "", this);
        }
    }

    /**
     * Opens the download URL with ACTION_VIEW so another app can handle it; if none can, the
     * exception is ignored and nothing happens.
     */
    private class MyWebViewDownLoadListener implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            try {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void handleResult(Object result, Object data2, Object data3, Object data4, int requestType, int callbackInt, int extra1, int extra2) {
        super.handleResult(result, data2, data3, data4, requestType, callbackInt, extra1, extra2);

    }

    @Override
    public void handleErrorInfo(String showMessage, String errorData, int resultCode, int requestType, int extra1, int extra2) {
        super.handleErrorInfo(showMessage, errorData, resultCode, requestType, extra1, extra2);

    }

    @Override
    public void onClick(View v) {
        // The title back arrow steps back through the WebView history, and finishes the activity
        // only when there is no history left.
        if (v.getId() == R.id.left_img) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                setUnloading();
                this.finish();
            }
        } else if (v.getId() == R.id.right_img) {
            // The share dialog is created lazily and reused. When no share image was set, a fixed
            // default icon address is passed instead.
            if (shareDialog == null) {
                shareDialog = new ShareDialog(this);
            }
            shareDialog.showDialog(shareContent, StringUtils.isBlank(shareImage) ? "http://cdn.example/picture/icon-256.png" : shareImage, shareLink, shareTitle, null);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // A back press with WebView history steps back a page and returns false without
            // calling super, so the activity does not handle that press. With no history, and for
            // every other key, the default dispatch runs.
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                if (webView.canGoBack()) {
                    webView.goBack(); // goBack()表示返回WebView的上一页面
                    return false;
                } else {
                    return super.dispatchKeyEvent(event);
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    // 内购
    private void handleH5Pay(WebView view, String url) {
        // The query string is split into pairs, and a pair is kept only if it has exactly one "=".
        // For example "a=1&b&c=x=y" keeps only a.
        String[] strs = url.split("\\?");
        String[] strings = strs[1].split("&");
        Map<String, String> mapFromUrl = new HashMap<String, String>();
        if (strings.length > 0) {

            for (String stringElement : strings) {
                String[] paramStr = stringElement.split("=");
                if (paramStr.length == 2) {
                    mapFromUrl.put(paramStr[0], paramStr[1]);

                }

            }

        }
        // The "body" value is URL-decoded and parsed as JSON. With no body, str is null and decode
        // throws; the catch logs this and nothing is loaded.
        String str = mapFromUrl.get("body");
        try {
            str = URLDecoder.decode(str, "UTF-8");

            JSONObject jsonObject = new JSONObject(str);
            // payType picks the flow. With 2, the signed order fields are stored from "data" and
            // sendPayReq is called. With 1, payUrl is loaded with a Referer header from the stored
            // pay referer. With 3, payUrl is loaded as is. Any other value does nothing.
            int payType = jsonObject.getInt("payType");
            if (payType == 2) {
                jsonObject = jsonObject.getJSONObject("data");
                sign = jsonObject.getString("sign");
                prepayId = jsonObject.getString("prepayid");
                nonceStr = jsonObject.getString("noncestr");
                entity = jsonObject.getString("package");
                partnerId = jsonObject.getString("partnerid");
                timeStamp = jsonObject.getString("timestamp");
                sendPayReq();
            } else if (payType == 1) {
                String payUrl = jsonObject.getString("payUrl");
                Map<String, String> additionalHttpHeadersAlipay = new HashMap<String, String>();
                if ("4.4.3".equals(Build.VERSION.RELEASE) || "4.4.4".equals(Build.VERSION.RELEASE)) {
                    AppCnf appCnf = AppCnfConfigSharedPreferences.getAppCnf(DollApplication.getInstance());
                    additionalHttpHeadersAlipay.put("Referer ", appCnf.getPayReferer().split("//")[1]);
                } else {
                    AppCnf appCnf = AppCnfConfigSharedPreferences.getAppCnf(DollApplication.getInstance());
                    additionalHttpHeadersAlipay.put("Referer", appCnf.getPayReferer());
                }
                view.loadUrl(payUrl, additionalHttpHeadersAlipay);
            } else if (payType == 3) {
                String payUrl = jsonObject.getString("payUrl");
                view.loadUrl(payUrl);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendPayReq() {
    }
}
