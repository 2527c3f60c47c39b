/*
 * Shows a list of recharge packages for a free-play offer and starts payment for the one the user
 * picks. With fromRoom 1 the choice is made in place, with a WeChat/Alipay switch; otherwise it is
 * handed to PayModeActivity. Every server call goes through AccountRequest, whose callbacks
 * handleResult and handleErrorInfo post a Message keyed by request type to the handler, where
 * handleMessage refreshes the grid, parses order replies and starts payment. A WeChat order comes
 * back either as JSON signing fields sent through the WeChat SDK by sendPayReq, or as a pay URL
 * that callWebViewPay loads in a WebView built in code or in an outside browser. The list is
 * fetched again on every onResume, and a result code 100 from PayModeActivity makes the next list
 * reply close this screen with result 102.
 */
package com.evleria.app.activity.me.recharge;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.evleria.app.R;
import com.evleria.app.activity.base.BaseActivity;
import com.evleria.app.adapter.RechargeAdapter;
import com.evleria.app.app.DollApplication;
import com.evleria.app.bean.AppCnf;
import com.evleria.app.bean.PayReqInfo;
import com.evleria.app.bean.RechargeCharterInfo;
import com.evleria.app.bean.RechargeInfo;
import com.evleria.app.db.AppCnfConfigSharedPreferences;
import com.evleria.app.requestengine.entity.AccountRequest;
import com.evleria.app.requestengine.factory.IHttpUrl;
import com.evleria.app.utils.CommTool;
import com.evleria.app.utils.JumpUtils;
import com.evleria.app.utils.StringUtils;
import com.evleria.app.widget.MyGridView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FreePlayChargeActivity extends BaseActivity implements View.OnClickListener{


    /**
     * Root container; a tap on it finishes the activity, like the close image, so tapping the
     * background dismisses the screen.
     */
    private LinearLayout    parent_ll;

    private ImageView       close_img;

    private MyGridView      freePlayGrid;

    /**
     * Wrapper around the grid, hidden whenever the list reply (3019) comes back empty.
     */
    private LinearLayout    freePlayLL;

    /**
     * WeChat/Alipay switch, shown only when fromRoom is 1, because only that mode pays from this
     * screen.
     */
    private LinearLayout    paySwitch;

    private ImageView       selectWX;

    private ImageView selectAL;

    private RechargeAdapter freePlayAdapter;

    private Button          btn_pay;

    private LinearLayout    alPayLL;

    private LinearLayout    wxPayLL;

    /**
     * Package last tapped in the grid; btn_pay refuses to order while this is null.
     */
    private RechargeCharterInfo mRechargeInfo;

    private List<RechargeCharterInfo> freePlayList = new ArrayList<RechargeCharterInfo>();

    /**
     * Intent last built by a grid click in non-room mode; the 3019 branch later passes it to
     * setResult(102, ...), so it is null there if no such click happened.
     */
    private Intent          intent;

    /**
     * Launch extra; 1 means pick and pay here, any other value sends the pick to PayModeActivity
     * and centres the content vertically.
     */
    private int             fromRoom = 0;

    /**
     * Launch extra forwarded unchanged as the "code" parameter of the list request.
     */
    private int             code;

    /**
     * Selected pay method: 0 for WeChat (chargeType 1), 1 for Alipay (chargeType 2); it starts at
     * 0 as the int default.
     */
    private int             payType;

    private IWXAPI          api;

    private WebView webView;

    /**
     * Set when PayModeActivity returns result code 100 and cleared by the next 3019 list reply,
     * which then finishes this screen with result 102.
     */
    boolean isApply_shipped_recharge_success;

    /**微信支付参数*/
    private String sign;
    private String prepayId;
    private String nonceStr;
    private String partnerId;
    private String entity;
    private String timeStamp;
    private String title;
    private boolean isWechatPay;
    /**
     * Request type of the latest WebView pay call (1148 or 1149); the shared WebViewClient reads
     * this and htmlPayReferer rather than values captured at creation.
     */
    private int htmlPayType;
    private String htmlPayReferer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The WeChat API is created and registered with the configured app id before anything
        // else, so sendPayReq can use it whenever a 5002 or 1136 reply arrives.
        super.onCreate(savedInstanceState);
        AppCnf appCnf = AppCnfConfigSharedPreferences.getAppCnf(DollApplication.getInstance());
        api = WXAPIFactory.createWXAPI(this, appCnf.getAppId());
        api.registerApp(appCnf.getAppId());
        this.setContentView(R.layout.recharge_freeplay_pop);
        fromRoom = getIntent().getIntExtra("fromRoom", 0);
        code = getIntent().getIntExtra("code", 0);
        initHandler();
        findWidget();
        initWidget();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only the first, so the list reply that follows a return from
        // PayModeActivity can see the flag set in onActivityResult, which Android calls before
        // onResume.
        getRechargeList();
    }

    @Override
    protected void onDestroy() {
        // The WebView exists only after a pay URL has been loaded, so it is destroyed only if
        // callWebViewPay created it.
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    @Override
    public void findWidget(){
        super.findWidget();


        findTitleView();

        freePlayLL          = (LinearLayout) findViewById(R.id.freePlayLL);

        paySwitch           = (LinearLayout) findViewById(R.id.paySwitch);

        freePlayGrid        = (MyGridView) findViewById(R.id.freePlayGrid);

        close_img           = (ImageView) findViewById(R.id.close_img);

        parent_ll           = (LinearLayout) findViewById(R.id.parent_ll);

        // Only non-room mode centres the content; in room mode parent_ll keeps the layout's own
        // gravity.
        if (fromRoom == 0) {
            parent_ll.setGravity(Gravity.CENTER_VERTICAL);
        }

        wxPayLL             = (LinearLayout) findViewById(R.id.wxPayLL);
        selectWX            = (ImageView) findViewById(R.id.selectWX);

        alPayLL             = (LinearLayout) findViewById(R.id.alPayLL);
        selectAL            = (ImageView) findViewById(R.id.selectAL);
        btn_pay             = (Button) findViewById(R.id.btn_pay);
    }

    private void getRechargeList(){
        AppCnf appCnf = AppCnfConfigSharedPreferences.getAppCnf(DollApplication.getInstance());
        // Request type 3019 routes the reply to the branch in handleMessage that replaces
        // freePlayList.
        AccountRequest request = new AccountRequest(DollApplication.getInstance(), this,appCnf.getHttpApi() +IHttpUrl.CHARTER_CHARGE_LIST_URL, 3019);

        HashMap<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("uid", getMyUid());
        paramsMap.put("loginKey", getLoginKey());
        // Marks this as a normal list request (0) rather than a quick-pay one (1), as the inline
        // comment states.
        paramsMap.put("isQuickPay", 0);//0-不是极速充值 1-极速充值
        paramsMap.put("code", code);
        request.requestActions(paramsMap,0,null);
    }


    @Override
    public void initWidget(){
        super.initWidget();

        // The adapter starts on the empty freePlayList; the 3019 reply swaps in the server list
        // later.
        freePlayAdapter = new RechargeAdapter(this, null, true);
        freePlayAdapter.setCharterInfoList(freePlayList);
        freePlayGrid.setAdapter(freePlayAdapter);
        freePlayGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mRechargeInfo = freePlayList.get(position);
                // Room mode only marks the tapped cell: it gets the tick background and every
                // other cell gets the plain one, and payment waits for btn_pay.
                if (fromRoom == 1) {
                    int childCount = freePlayGrid.getCount();
                    for (int i = 0; i < childCount; i++) {
                        if (i != position) {
                            View areaView = freePlayGrid.getChildAt(i);
                            RechargeAdapter.Holder hHolder = (RechargeAdapter.Holder) areaView.getTag();
                            hHolder.getBody_rl().setBackgroundResource(R.drawable.bg_payselect_discount);
                        } else {
                            RechargeAdapter.Holder hHolder = (RechargeAdapter.Holder) view.getTag();
                            hHolder.getBody_rl().setBackgroundResource(R.drawable.bg_payselect_discount_tick);
                        }
                    }

                } else {
                    // Non-room mode copies the package into a RechargeInfo and lets
                    // PayModeActivity run the payment; the flag freePlay 1 and
                    // apply_shipped_to_recharge true travel with it, and request code 100
                    // identifies the launch.
                    intent = new Intent(FreePlayChargeActivity.this, PayModeActivity.class);
                    RechargeInfo info = new RechargeInfo();
                    info.setCode(mRechargeInfo.getId());
                    info.setName(mRechargeInfo.getShowName());
                    info.setPrice(mRechargeInfo.getPrice());
                    info.setDes(mRechargeInfo.getShowSubTitle());
                    // Item detail joins the show title and the name with a colon, e.g. "Pack" and
                    // "Gold" give "Pack:Gold".
                    info.setItemDetail(mRechargeInfo.getShowTitle()+":"+mRechargeInfo.getName());
                    intent.putExtra("rechargeInfo", info);
                    intent.putExtra("freePlay",1);
                    intent.putExtra("apply_shipped_to_recharge", true);
                    startActivityForResult(intent,100);
                }
            }
        });

        close_img.setOnClickListener(this);
        parent_ll.setOnClickListener(this);
        wxPayLL.setOnClickListener(this);
        alPayLL.setOnClickListener(this);
        btn_pay.setOnClickListener(this);

        if(fromRoom ==1){
            paySwitch.setVisibility(View.VISIBLE);
        }else{
            paySwitch.setVisibility(View.GONE);
        }
    }

    @Override
    public void initHandler(){
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Replies can arrive after finish has been called; skipping them then keeps the
                // handler from touching views or starting another screen.
                if(isFinishing()){
                    return;
                }
                // Any reply or error ends the loading state, which also reopens the loading guard
                // in chargeRequest for the next order.
                setUnloading();
                switch (msg.what) {
                    case 1148:
                    case 1149: {
                        setUnloading();
                        PayReqInfo payReqInfo = (PayReqInfo) msg.obj;
                        // Order reply for an HTML pay (1148 Alipay, 1149 WeChat): the server
                        // decides whether the pay URL opens outside the app via JumpUtils or
                        // inside through callWebViewPay.
                        if(payReqInfo.isOpenInBrowser()){
                            JumpUtils jumpUtils = new JumpUtils();
                            jumpUtils.jump(1, "0", payReqInfo.getPayUrl(), "",
                                    "web_out_app", FreePlayChargeActivity.this);
                        } else {
                            callWebViewPay(payReqInfo.getPayUrl(), payReqInfo.getPayReferer(), msg.what);
                        }
                        break;
                    }
                    case 3019:
                        // The list reference is replaced, not filled, so it is handed to the
                        // adapter again before notifyDataSetChanged; grid clicks read the new list
                        // by position.
                        freePlayList = (List<RechargeCharterInfo>) msg.obj;
                        freePlayAdapter.setCharterInfoList(freePlayList);
                        freePlayAdapter.notifyDataSetChanged();
                        if(freePlayList.size() ==0){
                            freePlayLL.setVisibility(View.GONE);
                        }else{
                            freePlayLL.setVisibility(View.VISIBLE);
                        }

                        // Runs after PayModeActivity reported success (result 100): the refreshed
                        // list is shown, then this screen closes with result 102 so its caller can
                        // react.
                        if(isApply_shipped_recharge_success){
                            isApply_shipped_recharge_success = false;
                            setResult(102, intent);
                            finish();
                        }
                        break;

                    // Error branch fed by handleErrorInfo; only the message text is shown, and the
                    // code and context in arg1 and arg2 are not read.
                    case 100000: {
                        DollApplication.getInstance().showToast((String) msg.obj);
                        break;
                    }

                    case 1136:
                    // Native WeChat order reply (5002 from the third-party order URL): the JSON
                    // fields map one-to-one onto PayReq fields. getString throws on any missing
                    // key, and then nothing is sent to WeChat and the error is only logged.
                    case 5002: {
                        setUnloading();
                        if (msg.obj != null) {
                            String responseInfo = (String) msg.obj;
                            try {
                                JSONObject object = new JSONObject(responseInfo);
                                sign = object.getString("sign");
                                prepayId = object.getString("prepayid");
                                nonceStr = object.getString("noncestr");
                                entity = object.getString("package");
                                partnerId = object.getString("partnerid");
                                timeStamp = object.getString("timestamp");
                                sendPayReq();
                            } catch (JSONException e) {
                                System.out.println(CommTool.getErrorStack(e, -1));
                                e.printStackTrace();
                            }

                        }
                        break;
                    }
                    case 1151: {
                        if (msg.obj != null) {
                            // A local intent is used here, so the field read by the 3019 branch
                            // stays as it was; this launch sends apply_shipped_to_recharge false
                            // with the same request code 100.
                            final RechargeInfo feeInfo = (RechargeInfo) msg.obj;
                            Intent intent = new Intent(FreePlayChargeActivity.this, PayModeActivity.class);
                            intent.putExtra("rechargeInfo", feeInfo);
                            intent.putExtra("apply_shipped_to_recharge", false);
                            startActivityForResult(intent,100);
                        }
                        break;
                    }
                }
            }
        };
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked, not the request code, so result 100 from either
        // PayModeActivity launch sets the flag.
        switch (resultCode) {
            case 100:
                isApply_shipped_recharge_success = true;
                break;

            default:
                break;
        }
    }

    /**
     * 把请求的错误信息转交给handler
     * @param error_msg errorMsg
     * @param error_code HttpErrorCode
     * @param errorContext 回调返回的原接口
     */
    @Override
    public void handleErrorInfo(String error_msg, String hint, int error_code,int errorContext, int tag1, int tag2) {
        // The hint, tag1 and tag2 arguments are not forwarded; the message is posted so the toast
        // is shown from the handler.
        Message msg = new Message();
        msg.what = 100000;
        msg.obj = error_msg;
        msg.arg1 = error_code;
        msg.arg2 = errorContext;
        handler.sendMessage(msg);
    }

    @Override
    public void handleResult(Object dataInfo, Object data2, Object data3, Object data4, int requestType, int callbackInt, int extra1, int extra2) {
        Message message = new Message();
        // The request type given to AccountRequest becomes msg.what, which is how the handler
        // knows which branch gets the reply.
        message.what = requestType;
        message.obj = dataInfo;
        message.arg1 = callbackInt;
        // data2 and data4 must be Serializable to go into the message bundle, and data3 is
        // dropped.
        if(data2 != null){
            message.getData().putSerializable(CALLBACK_DATA1, (Serializable) data2);
        }
        if(data4 != null){
            message.getData().putSerializable(CALLBACK_DATA2, (Serializable) data4);
        }
        handler.sendMessage(message);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.close_img:
                finish();
                break;
            case R.id.parent_ll:
                finish();
                break;
            case R.id.wxPayLL:
                // The check mark is redrawn only when the method actually changes.
                if(payType !=0){
                    payType = 0;
                    showPayMode();
                }
                break;
            case R.id.alPayLL:
                if(payType !=1){
                    payType = 1;
                    showPayMode();
                }
                break;
            case R.id.btn_pay:
                // Room-mode pay button; an order needs a package tapped in the grid first.
                if(mRechargeInfo ==null){
                    DollApplication.getInstance().showToast("请选择需要充值的项目");
                    return;
                }
                chargeRequest(mRechargeInfo);
                break;
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Every finish path, including the close after a result, slides the screen out with this
        // animation pair.
        overridePendingTransition(R.anim.stand_anim, R.anim.out_bottom);
    }

    private void showPayMode(){
        if(payType ==0){
            selectWX.setVisibility(View.VISIBLE);
            selectAL.setVisibility(View.GONE);
        }else{
            selectWX.setVisibility(View.GONE);
            selectAL.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 商户提交订单给平台
     */
    private void chargeRequest(final RechargeCharterInfo feeInfo){
        if (payType ==0) {
            // While a previous order is still loading a second tap is ignored; setUnloading in
            // handleMessage clears the flag when any reply or error arrives.
            if (loading) {
                return;
            }
            setLoading(R.string.loading_data, null);
            AppCnf appCnf = AppCnfConfigSharedPreferences.getAppCnf(DollApplication.getInstance());
            AccountRequest request = null;
            // getThirdPay 1 selects the third-party order URL, whose reply (5002) is parsed for
            // the WeChat SDK; any other value orders an HTML pay page (1149).
            if(appCnf.getThirdPay() ==1){
                request = new AccountRequest(DollApplication.getInstance(), this,appCnf.getHttpApi() + IHttpUrl.RECHARGE_ORDER_THIRD_URL, 5002);
            }else{
                request = new AccountRequest(DollApplication.getInstance(), this,appCnf.getHttpApi() +IHttpUrl.RECHARGE_ORDER_HTML_URL, 1149);
            }
            HashMap<String, Object> paramsMap = new HashMap<String, Object>();
            paramsMap.put("code", feeInfo.getId());
            paramsMap.put("uid", getMyUid());
            paramsMap.put("loginKey", getLoginKey());
            paramsMap.put("osType", 0);  // 操作系统 0 安卓
            paramsMap.put("chargeType", 1);// 支付方式 1 微信 2 支付宝
            paramsMap.put("freePlay", 1);// 是否免费充值 1 是
            paramsMap.put("channel", CommTool.getChannel(this));
            // feeInfo goes along as request context, and the reply comes back through handleResult
            // with the request type chosen above.
            request.requestActions(paramsMap,0,feeInfo);
        } else {
            if (loading) {
                return;
            }
            setLoading(R.string.loading_data, null);
            AppCnf appCnf = AppCnfConfigSharedPreferences.getAppCnf(DollApplication.getInstance());
            // Alipay always uses the HTML order URL; type 1148 sends its reply to the pay-URL
            // branch in handleMessage.
            AccountRequest request = new AccountRequest(DollApplication.getInstance(), this,appCnf.getHttpApi() + IHttpUrl.RECHARGE_ORDER_HTML_URL, 1148);
            HashMap<String, Object> paramsMap = new HashMap<String, Object>();
            paramsMap.put("code", feeInfo.getId());
            paramsMap.put("uid", getMyUid());
            paramsMap.put("loginKey",getLoginKey());
            paramsMap.put("osType", 0);  // 操作系统 0 安卓
            paramsMap.put("chargeType", 2);// 支付方式 1 微信 2 支付宝
            paramsMap.put("freePlay", 1);// 是否免费充值 1 是
            paramsMap.put("channel", CommTool.getChannel(this));
            request.requestActions(paramsMap,0,feeInfo);
        }
    }

    private void sendPayReq() {
        PayReq req = new PayReq();
        // The app id is read again from config, matching the one registered in onCreate.
        req.appId = AppCnfConfigSharedPreferences.getAppCnf(DollApplication.getInstance()).getAppId();
        req.partnerId = partnerId;
        req.prepayId = prepayId;
        req.nonceStr = nonceStr;
        req.timeStamp = timeStamp;
        req.packageValue = entity;
        req.sign = sign;
        api.sendReq(req);
    }

    /**
     * 直接调用第三方的支付接口
     */
    private void callWebViewPay(String url, final String referer, final int type) {
        if (StringUtils.isBlank(url)) {
            DollApplication.getInstance().showToast("数据返回错误");
        } else {
            // A WeChat HTML pay on Android 4.4.3 or 4.4.4 opens in the system browser through
            // ACTION_VIEW, so no WebView or Referer header is used on those releases.
            if (type == 1149 && ("4.4.3".equals(Build.VERSION.RELEASE) || "4.4.4".equals(Build.VERSION.RELEASE))) {// 4.4.3/4.4.4 系统改用外部浏览器打开
                Intent action = new Intent();
                action.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(url);
                action.setData(content_url);
                startActivity(action);
            } else {
                isWechatPay = false;
                htmlPayType = type;
                htmlPayReferer = referer;
                // The WebView is created once and reused by later pay calls; onDestroy releases
                // it.
                if (webView == null) {
                    webView = new WebView(this);
                    WebSettings settings = webView.getSettings();
                    settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
                    // Network images are blocked and caching is off, JavaScript and file access
                    // are on, and from API 21 HTTP content is allowed inside HTTPS pages.
                    settings.setBlockNetworkImage(true);
                    settings.setJavaScriptEnabled(true);
                    settings.setAllowFileAccess(true);
                    if(Build.VERSION.SDK_INT>=21){
                        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
                    }
                    // The client is installed only when the WebView is first created and reads
                    // the type and referer of the latest call; later calls reuse the same WebView
                    // and client.
                    webView.setWebViewClient(new WebViewClient() {
                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                            // Links with the Alipay app scheme go to the system, and if no app
                            // accepts them startActivity throws and the catch shows an install
                            // hint; returning true keeps the WebView from loading them.
                            if (url.startsWith("alipays:") || url.startsWith("alipay")) {
                                try {
                                    startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
                                } catch (Exception e) {
                                    DollApplication.getInstance().showToast("未检测到宝客户端，请安装后重试。");
                                }
                                return true;
                            }
                            // Other links reload inside the WebView, and a WeChat HTML pay (1149)
                            // sends the Referer header on every one of them, not just the first
                            // page.
                            if (htmlPayType == 1149) {
                                Map<String, String> extraHeaders = new HashMap<String, String>();
                                if ("4.4.3".equals(Build.VERSION.RELEASE)
                                        || "4.4.4".equals(Build.VERSION.RELEASE)) {
                                    extraHeaders.put("Referer ", htmlPayReferer.split("//")[1]);
                                } else {
                                    extraHeaders.put("Referer", htmlPayReferer);
                                }
                                view.loadUrl(url, extraHeaders);
                            } else {
                                view.loadUrl(url);
                            }
                            return true;
                        }

                    });
                }

                if (type == 1149) {
                    Map<String, String> extraHeaders = new HashMap<String, String>();
                    if ("4.4.3".equals(Build.VERSION.RELEASE)
                            || "4.4.4".equals(Build.VERSION.RELEASE)) {
                        extraHeaders.put("Referer ", referer.split("//")[1]);
                    } else {
                        extraHeaders.put("Referer", referer);
                    }
                    webView.loadUrl(url, extraHeaders);
                } else {
                    webView.loadUrl(url);
                }
            }
        }
    }
}
