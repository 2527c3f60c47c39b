/*
 * Lets the user choose WeChat Pay or Alipay and pays for one of three things: a recharge item, the
 * postage of a shipping request, or an existing order known only by its number. Each server call
 * goes through AccountRequest with a numeric request type. Results come back through handleResult
 * or handleErrorInfo, which post a Message to the handler, and the handler switches on that type.
 * For postage, type 1545 returns an order number and then getOrder runs. Payment continues either
 * through a WeChat SDK PayReq or through an HTML pay URL, and the page closes from onResume or
 * from a recharge-success broadcast.
 */
package com.evleria.app.activity.me.recharge;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.evleria.app.R;
import com.evleria.app.activity.base.BaseActivity;
import com.evleria.app.app.DollApplication;
import com.evleria.app.bean.AppCnf;
import com.evleria.app.bean.DollOrderInfo;
import com.evleria.app.bean.PayReqInfo;
import com.evleria.app.bean.PreOrderInfo;
import com.evleria.app.bean.RechargeInfo;
import com.evleria.app.broadcast.BaseReceiver;
import com.evleria.app.broadcast.BroadcastActionConfig;
import com.evleria.app.broadcast.BroadcastReceiveListener;
import com.evleria.app.db.AppCnfConfigSharedPreferences;
import com.evleria.app.db.UserinfoShareprefence;
import com.evleria.app.requestengine.entity.AccountRequest;
import com.evleria.app.requestengine.factory.HttpMsg;
import com.evleria.app.requestengine.factory.IHttpUrl;
import com.evleria.app.utils.CommTool;
import com.evleria.app.utils.JumpUtils;
import com.evleria.app.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付方式选择页面
 */
public class PayModeActivity extends BaseActivity implements HttpMsg, View.OnClickListener, BroadcastReceiveListener {
    private LinearLayout wxPayLL, alPayLL;
    private ImageView selectWX, selectAL;
    private Button btn_pay;

    /**
     * Because the default is 1, pressing pay before tapping either option takes the Alipay branch
     * of getOrder, which uses request type 1148 and chargeType 2.
     */
    private int payType = 1;//1：阿里支付 0：微信支付

    private RechargeInfo rechargeInfo;
    private PreOrderInfo mPreOrderInfo;
    private TextView coin, money, detailTv;
    private LinearLayout detailLL;
    /**
     * Set by the handler only when orderNum is non-zero, then used once in onResume to close the
     * page with result 104.
     */
    private boolean isPaying;
    /**
     * Read from the launching intent; when true, a recharge-success broadcast returns result 100
     * instead of 104.
     */
    private boolean apply_shipped_to_recharge;

    private IWXAPI api;
    /*微信支付所需参数*/
    private String sign, prepayId, nonceStr, entity, partnerId, timeStamp;
    boolean hasWchatPay;
    /**
     * Created on the first in-page payment and reused afterwards.
     */
    WebView webView;
    /**
     * Zero means no order. The value comes from the intent, or later from the 1545 response in the
     * postage flow.
     */
    private long orderNum;
    /**
     * Passed to the server unchanged with a recharge item's code.
     */
    private int freePlay;
    private BaseReceiver baseReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_mode_activity);
        // The WeChat API is created and registered with the configured app id before any pay
        // request, because sendPayReq hands its PayReq to this same instance.
        AppCnf appCnf = AppCnfConfigSharedPreferences.getAppCnf(DollApplication.getInstance());
        api = WXAPIFactory.createWXAPI(this, appCnf.getAppId());
        api.registerApp(appCnf.getAppId());
        baseReceiver = new BaseReceiver(this, this);
        baseReceiver.register(new String[]{BroadcastActionConfig.ACTION_RECHARGE_SUCCESS});
        // The handler must exist before initWidget runs, because initWidget may call getOrderInfo,
        // whose result is posted to this handler.
        initHandler();
        findWidget();
        initWidget();
    }

    @Override
    public void findWidget() {
        super.findWidget();
        findTitleView();
        coin = (TextView) findViewById(R.id.coin);
        money = (TextView) findViewById(R.id.money);
        wxPayLL = (LinearLayout) findViewById(R.id.wxPayLL);
        selectWX = (ImageView) findViewById(R.id.selectWX);
        alPayLL = (LinearLayout) findViewById(R.id.alPayLL);
        selectAL = (ImageView) findViewById(R.id.selectAL);
        btn_pay = (Button) findViewById(R.id.btn_pay);
        detailLL = (LinearLayout) findViewById(R.id.detailLL);
        detailTv = (TextView) findViewById(R.id.detailTv);
    }

    @Override
    public void initWidget() {
        super.initWidget();
        apply_shipped_to_recharge = getIntent().getBooleanExtra("apply_shipped_to_recharge", false);
        rechargeInfo = (RechargeInfo) getIntent().getSerializableExtra("rechargeInfo");
        mPreOrderInfo = (PreOrderInfo) getIntent().getSerializableExtra("preOrderInfo");
        orderNum = getIntent().getLongExtra("orderNum", 0);
        freePlay = getIntent().getIntExtra("freePlay", 0);
        // The first-purchase flag is copied to the application object before the views are filled,
        // so later code reading isPayWeek sees this item's value.
        if (rechargeInfo != null) {
            DollApplication.getInstance().isPayWeek = rechargeInfo.getIsFirst();
        }
        title_text_tv.setText("选择方式");

        left_img.setOnClickListener(this);
        wxPayLL.setOnClickListener(this);
        alPayLL.setOnClickListener(this);
        btn_pay.setOnClickListener(this);

        // Only one source fills the views. rechargeInfo wins over mPreOrderInfo, which wins over a
        // bare orderNum.
        if (rechargeInfo != null) {
            coin.setText(rechargeInfo.getName() + "");
            money.setText(rechargeInfo.getPrice() + "元");
            btn_pay.setText("确认  ¥" + rechargeInfo.getPrice());

            if (StringUtils.isBlank(rechargeInfo.getItemDetail())) {
                detailLL.setVisibility(View.GONE);
            } else {
                detailLL.setVisibility(View.VISIBLE);
                Spanned spanned;
                // On API 24 and above the flag-taking fromHtml is used; older versions only have
                // the one-argument form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                    spanned = Html.fromHtml(rechargeInfo.getItemDetail(), Html.FROM_HTML_MODE_LEGACY);
                else
                    spanned = Html.fromHtml(rechargeInfo.getItemDetail());
                detailTv.setText(spanned);
            }
        } else if (mPreOrderInfo != null) {
            coin.setText("¥ " + mPreOrderInfo.getPostage());
            money.setText("邮费");
            btn_pay.setText("确认  ¥" + mPreOrderInfo.getPostage());
        } else if (orderNum != 0) {
            // The amount is not known yet, so it is fetched as type 1549, and the handler writes
            // it into these same views.
            getOrderInfo(orderNum);
        }
    }

    //申请发货
    private void getOrderNum() {
        try {
            setLoading(R.string.loading_data, null);
            AppCnf appCnf = AppCnfConfigSharedPreferences.getAppCnf(DollApplication.getInstance());
            // The response to type 1545 is an order number. The handler stores it in orderNum and
            // then calls getOrder with the pay method currently selected.
            AccountRequest request = new AccountRequest(DollApplication.getInstance(), this, appCnf.getHttpApi() + IHttpUrl.APPLY_SHIPPED_BILL_URL, 1545);
            HashMap<String, Object> params = new HashMap<>();
            params.put("uid", UserinfoShareprefence.getUserInfoLong(DollApplication.getInstance(), "uid", 0));
            params.put("loginKey", UserinfoShareprefence.getUserInfoString(DollApplication.getInstance(), "loginKey", ""));
            // The doll list is sent as a JSONArray built from the pre-order's data, not as a plain
            // string.
            params.put("dollList", new JSONArray(mPreOrderInfo.getJSONArray()));
            params.put("addressId", mPreOrderInfo.getAddressId());
            params.put("remark", mPreOrderInfo.getRemark());
            request.requestActions(params, 0, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*查询订单详情*/
    private void getOrderInfo(long orderNum) {
        // Unlike the other requests, this one shows no loading indicator before it is sent.
        AppCnf appCnf = AppCnfConfigSharedPreferences.getAppCnf(DollApplication.getInstance());
        AccountRequest request = new AccountRequest(DollApplication.getInstance(), this, appCnf.getHttpApi() + IHttpUrl.QUERY_BILL_URL, 1549);
        HashMap<String, Object> params = new HashMap<>();
        params.put("uid", UserinfoShareprefence.getUserInfoLong(DollApplication.getInstance(), "uid", 0));
        params.put("loginKey", UserinfoShareprefence.getUserInfoString(DollApplication.getInstance(), "loginKey", ""));
        params.put("orderNum", orderNum);
        request.requestActions(params, 0, null);
    }

    /**
     * Builds the order request for the selected method; only the endpoint, the request type and
     * chargeType differ between branches. WeChat uses chargeType 1 and type 5002 on the
     * third-party endpoint when thirdPay is 1, otherwise type 1149 on the HTML endpoint. Alipay
     * uses chargeType 2 with type 1148.
     */
    private void getOrder() {
        if (payType == 0) {
            // The loading check stops repeated taps from creating duplicate orders while a request
            // is still in progress.
            if (loading)
                return;
            setLoading(R.string.loading_data, null);
            AppCnf appCnf = AppCnfConfigSharedPreferences.getAppCnf(DollApplication.getInstance());
            int thirdPay = appCnf.getThirdPay();

            AccountRequest request = null;
            if (thirdPay == 1) {
                request = new AccountRequest(DollApplication.getInstance(), this, appCnf.getHttpApi() + IHttpUrl.RECHARGE_ORDER_THIRD_URL, 5002);
            } else {
                request = new AccountRequest(DollApplication.getInstance(), this, appCnf.getHttpApi() + IHttpUrl.RECHARGE_ORDER_HTML_URL, 1149);
            }
            HashMap<String, Object> params = new HashMap<>();
            // A recharge item sends its code and freePlay. An existing order sends only orderNum,
            // and if both are absent neither key is sent.
            if (rechargeInfo != null) {
                params.put("code", rechargeInfo.getCode());
                params.put("freePlay", freePlay);
            } else if (orderNum != 0)
                params.put("orderNum", orderNum);
            params.put("uid", this.getMyUid());
            params.put("loginKey", this.getLoginKey());
            params.put("osType", 0);//机型 0->android
            params.put("chargeType", 1);
            params.put("channel", CommTool.getChannel(this));
            request.requestActions(params, 0, rechargeInfo);
        } else {
            if (loading)
                return;
            setLoading(R.string.loading_data, null);
            AppCnf appCnf = AppCnfConfigSharedPreferences.getAppCnf(DollApplication.getInstance());
            AccountRequest request = new AccountRequest(DollApplication.getInstance(), this, appCnf.getHttpApi() + IHttpUrl.RECHARGE_ORDER_HTML_URL, 1148);
            HashMap<String, Object> params = new HashMap<>();
            if (rechargeInfo != null) {
                params.put("code", rechargeInfo.getCode());
                params.put("freePlay", freePlay);
            } else if (orderNum != 0)
                params.put("orderNum", orderNum);
            params.put("uid", this.getMyUid());
            params.put("loginKey", this.getLoginKey());
            params.put("osType", 0);//机型 0->android
            params.put("chargeType", 2);
            params.put("channel", CommTool.getChannel(this));
            request.requestActions(params, 0, rechargeInfo);
        }

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_img:
                finish();
                break;
            case R.id.wxPayLL:
                selectWX.setVisibility(View.VISIBLE);
                selectAL.setVisibility(View.GONE);
                payType = 0;
                break;
            case R.id.alPayLL:
                selectAL.setVisibility(View.VISIBLE);
                selectWX.setVisibility(View.GONE);
                payType = 1;
                break;
            case R.id.btn_pay:
                // A recharge item or a known order can be ordered at once. A postage payment first
                // needs an order number, which the 1545 request supplies.
                if (rechargeInfo != null || orderNum != 0)
                    getOrder();
                else if (mPreOrderInfo != null)
                    getOrderNum();
                break;
        }
    }

    /**
     * Shows an HTML pay URL; type is the request type that produced it. A blank URL only shows a
     * toast.
     */
    public void showHtmlPayView(String url, final String payReferer, final int type) {
        if (StringUtils.isBlank(url)) {
            DollApplication.getInstance().showToast("数据返回错误");
            return;
        }
        // For type 1149 on Android 4.4.3 or 4.4.4, the URL goes to an external ACTION_VIEW handler
        // and the WebView is not used.
        if (type == 1149 && ("4.4.3".equals(Build.VERSION.RELEASE) || "4.4.4".equals(Build.VERSION.RELEASE))) {
            Intent i = new Intent();
            i.setAction(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            startActivity(i);
        } else {
            hasWchatPay = false;
            // The client is installed only when the WebView is first built, so its redirects keep
            // the type and referer captured by that first call.
            if (webView == null) {
                webView = new WebView(this);
                WebSettings settings = webView.getSettings();
                settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
                settings.setBlockNetworkImage(true);
                settings.setJavaScriptEnabled(true);
                settings.setAllowFileAccess(false);
                if (Build.VERSION.SDK_INT >= 21)
                    settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
                webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        // Alipay-scheme URLs are handed to the system as a VIEW intent. If no app
                        // can take it, startActivity throws and a toast is shown.
                        if (url.startsWith("alipays:") || url.startsWith("alipay")) {
                            try {
                                startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
                            } catch (Exception e) {
                                DollApplication.getInstance().showToast("未检测到宝客户端，请安装后重试。");
                            }
                        } else if (type == 1149) {
                            Map<String, String> extraHeaders = new HashMap<>(1);
                            extraHeaders.put("Referer", payReferer);
                            view.loadUrl(url, extraHeaders);
                        } else {
                            view.loadUrl(url);
                        }
                        // Returning true keeps every navigation under this method's control,
                        // including the Alipay hand-off.
                        return true;
                    }
                });
            }
            // The first load follows the same Referer rule as the redirects above.
            if (type == 1149) {
                Map<String, String> extraHeaders = new HashMap<>(1);
                extraHeaders.put("Referer", payReferer);
                webView.loadUrl(url, extraHeaders);
            } else
                webView.loadUrl(url);
        }

    }

    @Override
    public void initHandler() {
        handler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Responses that arrive after the page has started finishing are dropped, so no
                // views or new requests are touched.
                if (isFinishing())
                    return;
                // Any result or error ends the loading state, which also lets getOrder's loading
                // check accept the next tap.
                setUnloading();
                switch (msg.what) {
                    case 100000:
                        DollApplication.getInstance().showToast((String) msg.obj);
                        break;
                    case 1135:
                        // Type 1135 only marks a payment in progress for an existing order; its
                        // payload is not used.
                        if (orderNum != 0)
                            isPaying = true;
                        break;
                    case 1136:
                    // Types 1136 and 5002 both carry WeChat SDK parameters as a JSON string.
                    // getString throws when a key is missing, so a partial response is logged and
                    // no PayReq is sent.
                    case 5002:
                        if (orderNum != 0)
                            isPaying = true;
                        if (msg.obj != null) {
                            String payRes = (String) msg.obj;
                            try {
                                JSONObject payInfoJSONObject = new JSONObject(payRes);
                                sign = payInfoJSONObject.getString("sign");
                                prepayId = payInfoJSONObject.getString("prepayid");
                                nonceStr = payInfoJSONObject.getString("noncestr");
                                entity = payInfoJSONObject.getString("package");
                                partnerId = payInfoJSONObject.getString("partnerid");
                                timeStamp = payInfoJSONObject.getString("timestamp");
                                sendPayReq();
                            } catch (JSONException e) {
                                System.out.println(CommTool.getErrorStack(e, -1));
                                e.printStackTrace();
                            }
                        }
                        break;
                    case 1149:
                    case 1148:
                        if (orderNum != 0)
                            isPaying = true;
                        // msg.obj is cast to PayReqInfo and used directly; it decides whether the
                        // URL opens through JumpUtils outside the app or in the in-page WebView.
                        PayReqInfo payReqInfo = (PayReqInfo) msg.obj;
                        if (payReqInfo.isOpenInBrowser()) {
                            JumpUtils jUtils = new JumpUtils();
                            jUtils.jump(1, "0", payReqInfo.getPayUrl(), "", "web_out_app", PayModeActivity.this);
                        } else {
                            showHtmlPayView(payReqInfo.getPayUrl(), payReqInfo.getPayReferer(), msg.what);
                        }
                        break;
                    case 1545:
                        // The boxed order number from 1545 is unboxed here. Because getOrder now
                        // sees a non-zero orderNum, it sends orderNum instead of a recharge code.
                        orderNum = (long) msg.obj;
                        getOrder();
                        break;
                    case 1549:
                        // Fills the same three views as the postage branch of initWidget, using
                        // the queried order amount.
                        DollOrderInfo info = (DollOrderInfo) msg.obj;
                        coin.setText("¥ " + info.getAmt());
                        money.setText("邮费");
                        btn_pay.setText("确认  ¥" + info.getAmt());
                        break;

                }
            }
        };
    }

    /**
     * Must run only after the 1136 or 5002 case has filled the six parameter fields; the app id is
     * read again from the cached config.
     */
    private void sendPayReq() {
        PayReq req = new PayReq();
        req.appId = AppCnfConfigSharedPreferences.getAppCnf(DollApplication.getInstance()).getAppId();
        req.partnerId = partnerId;
        req.prepayId = prepayId;
        req.nonceStr = nonceStr;
        req.timeStamp = timeStamp;
        req.packageValue = entity;
        req.sign = sign;
        api.sendReq(req);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning from the payment app or browser closes the page with result 104. This happens
        // only in the order flows, because isPaying stays false when orderNum is 0.
        if (isPaying) {
            isPaying = false;
            setResult(104);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (baseReceiver != null) {
            // Matches the register call made in onCreate.
            unregisterReceiver(baseReceiver);
        }
    }

    /**
     * All request errors become message 100000, which shows error_msg as a toast. The server
     * result code is kept in arg1 and the failing request type in arg2.
     */
    @Override
    public void handleErrorInfo(String error_msg, String errorData, int resultCode,
                                int requestType, int extra1, int extra2) {
        Message msg = new Message();
        msg.what = 100000;
        msg.obj = error_msg;
        msg.arg1 = resultCode;
        msg.arg2 = requestType;
        handler.sendMessage(msg);
    }

    @Override
    public void handleResult(Object message, Object data2,
                             Object data3, Object data4, int requestType, int callbackInt, int extra1,
                             int extra2) {
        // The request type becomes msg.what, which the handler's switch keys on; data2 to data4
        // and the extra values are dropped.
        Message msg = new Message();
        msg.what = requestType;
        msg.obj = message;
        handler.sendMessage(msg);
    }

    @Override
    public void onReceive(Intent intent) {
        // A shipping-to-recharge launch returns 100 and an existing order returns 104. Otherwise
        // the page finishes without setting a result here.
        if (BroadcastActionConfig.ACTION_RECHARGE_SUCCESS.equals(intent.getAction())) {
            if (apply_shipped_to_recharge)
                setResult(100);
            else if (orderNum != 0)
                setResult(104);
            finish();
        }
    }
}
