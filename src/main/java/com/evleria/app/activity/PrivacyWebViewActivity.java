/*
 * Shows the consent screen for the service agreement and privacy policy and records the answer
 * under the "user_privacy" app-config key. The default is 0, agreeing writes 1, and a final
 * decline writes 2. checkAndStartActivity is the entry check; onCreate binds the views, builds the
 * protocol page URL and makes the two policy titles in the intro text tappable. Agreeing starts
 * push setup and Fresco and, for a signed-in user, reports consent to the server. The reply
 * returns through handleResult into the handler, which finishes the screen and may open
 * BindPhoneActivity.
 */
package com.evleria.app.activity;

import android.content.Context;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.evleria.app.R;
import com.evleria.app.activity.base.BaseStatusActivity;
import com.evleria.app.activity.unlogin.BindPhoneActivity;
import com.evleria.app.app.DollApplication;
import com.evleria.app.bean.AppCnf;
import com.evleria.app.db.AppCnfConfigSharedPreferences;
import com.evleria.app.db.AppConfigSharedPreferences;
import com.evleria.app.requestengine.entity.MainRequest;
import com.evleria.app.requestengine.factory.IHttpUrl;
import com.evleria.app.utils.CommTool;
import com.evleria.app.widget.dialog.PrivacyControlDialog;

import java.util.HashMap;

/**
 * 协议
 */
public class PrivacyWebViewActivity extends BaseStatusActivity {
    @BindView(R.id.privacy_content)
    TextView privacyContent;
    @BindView(R.id.agree_btn)
    protected Button agreeBtn;
    @BindView(R.id.disagree_btn)
    protected Button disagreeBtn;
    protected WebView webView;
    private String url;
    private boolean needBind;


    /**
     * Opens this screen only while the stored value is 0, and returns true only when it is 1.
     * After a decline (2) it returns false and does not show the screen again.
     */
    public static boolean checkAndStartActivity(Context context) {
        int userPrivacy = AppCnfConfigSharedPreferences.getAppCnfInt(context, "user_privacy", 0);
        if (userPrivacy == 0) {
            Intent intent = new Intent(context, PrivacyWebViewActivity.class);
            context.startActivity(intent);
        }
        if (userPrivacy == 1) {
            return true;
        }
        return false;
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, PrivacyWebViewActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_webview);
        ButterKnife.bind(this);
        // The page address is the configured html base plus the protocol path with privacy=1, the
        // same address jumpToWeb builds for the privacy policy.
        url = AppCnfConfigSharedPreferences.getAppCnf(DollApplication.getInstance()).getHtmlUrl() + IHttpUrl.HTML_URL + IHttpUrl.protocol + "?privacy=1";

        // needBind is true only when the intent has extras and "bind" equals 1; an intent with no
        // extras gives false.
        needBind = getIntent().getExtras() != null && getIntent().getExtras().getInt("bind", 0) == 1;
        findWidget();
        initHandler();
        changePrivacyTv();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        setUnloading();
        // The WebView, when present, is hidden, emptied and destroyed; any exception is swallowed
        // so it does not leave onDestroy.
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
    public void findWidget() {
        super.findWidget();
    }

    @Override
    public void initWidget() {
        super.initWidget();
        // 控制资源加载状况
        WebSettings webSetting = webView.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setBuiltInZoomControls(false);
        webSetting.setSupportZoom(false);
        webSetting.setDisplayZoomControls(false);
        webSetting.setDomStorageEnabled(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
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
                closeDialog();
            }
        });
        // Without a network only a toast is shown and nothing is loaded.
        if (!CommTool.isNetworkConnected(this)) {
            DollApplication.getInstance().showToast("当前网络不可用");
            return;
        }
        if (url != null) {
            showLoadingDialog(0, "正在加载内容...");
            webView.loadUrl(url);
        }

    }


    @Override
    public void handleErrorInfo(String showMessage, String errorData, int resultCode, int requestType, int extra1, int extra2) {
        super.handleErrorInfo(showMessage, errorData, resultCode, requestType, extra1, extra2);

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back and every other key go through the default dispatch unchanged.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                return super.dispatchKeyEvent(event);
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Stays true until the first disagree press; once it is false, the next press records the
     * decline.
     */
    private boolean askAgain = true;

    @OnClick(R.id.disagree_btn)
    protected void disagree() {
        // The first press shows PrivacyControlDialog and, one second later, relabels the button
        // "退出". The next press writes 2 to user_privacy and closes the screen.
        if (askAgain) {
            PrivacyControlDialog.show(this);
            askAgain = false;
            disagreeBtn.postDelayed(new Runnable() {
                @Override
                public void run() {
                    disagreeBtn.setText("退出");
                }
            }, 1000);
        } else {
            AppCnfConfigSharedPreferences.setAppCnfInt(PrivacyWebViewActivity.this, "user_privacy", 2);
            finish();
        }
    }

    @OnClick(R.id.agree_btn)
    protected void agree() {
        // Writing 1 first makes checkAndStartActivity return true from now on. The device IMEI is
        // then saved and pushInit runs on a new background thread, off the main thread.
        AppCnfConfigSharedPreferences.setAppCnfInt(this, "user_privacy", 1);
        AppConfigSharedPreferences.setAppInfoString(this, "imei", CommTool.getImei(this));
        new Thread(new Runnable() {
            @Override
            public void run() {
                DollApplication.getInstance().pushInit();
            }
        }).start();
        Fresco.initialize(this);
        // A signed-in user's consent is also reported to the server, and the screen closes when
        // that reply arrives. Without a uid the screen closes at once.
        if (getMyUid() != 0) {
            handleAgree();
        } else {
            finish();
        }
    }

    private void handleAgree() {
        AppCnf appCnf = AppCnfConfigSharedPreferences.getAppCnf(DollApplication.getInstance());
        // Request type 1170 returns as requestType in handleResult, which the handler matches in
        // order to finish.
        MainRequest request = new MainRequest(DollApplication.getInstance(), this, appCnf.getHttpApi() + IHttpUrl.HANDLE_USER_PRIVACY_URL, 1170);
        HashMap<String, Object> maps = new HashMap<>();
        maps.put("loginKey", getLoginKey());
        maps.put("uid", getMyUid());
        maps.put("agree", 1);
        request.requestActions(maps, 0, null);
    }

    @Override
    public void initHandler() {
        super.initHandler();
        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Messages are ignored once the activity is finishing, so a late reply does not
                // finish it again or open BindPhoneActivity twice.
                if (isFinishing())
                    return;
                // On the 1170 reply the screen finishes and, if it was opened with bind=1,
                // BindPhoneActivity starts next.
                if (msg.what == 1170) {
                    finish();
                    if (needBind) {
                        Intent intent = new Intent(PrivacyWebViewActivity.this, BindPhoneActivity.class);
                        startActivity(intent);
                    }
                }
            }
        };
    }

    @Override
    public void handleResult(Object result, Object data2, Object data3, Object data4, int requestType, int callbackInt, int extra1, int extra2) {
        super.handleResult(result, data2, data3, data4, requestType, callbackInt, extra1, extra2);
        // Each result is forwarded to the handler with requestType as what, callbackInt as arg1,
        // extra1 as arg2 and the result in obj; only 1170 is acted on.
        Message msg = new Message();
        msg.obj = result;
        msg.what = requestType;
        msg.arg1 = callbackInt;
        msg.arg2 = extra1;
        handler.sendMessage(msg);
    }


    /**
     * Colors the two six-character titles 《服务协议》 and 《隐私政策》 in the intro text and makes them
     * tappable. Both titles must appear in the string resource, because indexOf returns -1
     * otherwise and setSpan rejects a negative start. A title starting at index 10 gets spans over
     * indices 10 to 15 (end 16, exclusive).
     */
    private void changePrivacyTv() {
        SpannableStringBuilder spanStr = new SpannableStringBuilder();
        String intro = (String) getResources().getText(R.string.privacy_content);
        spanStr.append(intro);
        int xy1 = intro.indexOf("《服务协议》");
        int yx1 = intro.indexOf("《隐私政策》");
        ForegroundColorSpan span1 = new ForegroundColorSpan(getResources().getColor(R.color.blue_text_color));
        spanStr.setSpan(span1, xy1, xy1 + 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanStr.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blue_text_color)), yx1, yx1 + 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanStr.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View arg0) {
                // The service agreement title opens jumpToWeb(2); the privacy policy title below
                // opens jumpToWeb(1).
                jumpToWeb(2);

            }
        }, xy1, xy1 + 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanStr.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View arg0) {
                jumpToWeb(1);
            }
        }, yx1, yx1 + 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod is required for the ClickableSpans to receive taps.
        privacyContent.setMovementMethod(LinkMovementMethod.getInstance());
        privacyContent.setText(spanStr);
    }

    private void jumpToWeb(int whichOne) {
        Intent intent = new Intent(PrivacyWebViewActivity.this, GeneralWebViewActivity.class);
        // A value of 2 opens the service agreement with title "服务协议" and privacy=2, and a value of
        // 1 opens the privacy policy with privacy=1. The page opens in GeneralWebViewActivity,
        // which appends uid and loginKey for a signed-in user.
        intent.putExtra("name", whichOne == 2 ? "服务协议" : "隐私政策");
        AppCnf appCnf = AppCnfConfigSharedPreferences.getAppCnf(DollApplication.getInstance());
        String url = whichOne == 1 ? "?privacy=1" : "?privacy=2";
        intent.putExtra("url", appCnf.getHtmlUrl() + IHttpUrl.HTML_URL + IHttpUrl.protocol + url);
        startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns false without calling super, so the Activity's own onKeyDown handling, including
        // its back-key handling, does not run. The screen is closed by the agree and disagree
        // buttons.
        return false;
    }
}
