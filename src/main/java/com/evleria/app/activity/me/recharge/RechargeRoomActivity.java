/*
 * Shows an in-room recharge panel: it loads the coin balance and a list of recharge packages, lets
 * the user pick one of up to three packages and a pay channel, then requests an order and hands it
 * to the WeChat SDK, an in-app WebView or an outside app. Every network call goes through
 * AccountRequest, whose callbacks handleResult and handleErrorInfo turn results into Messages
 * keyed by request code. The Handler built in initHandler dispatches on that code and updates the
 * views. payIndex and payType are the selection state shared by onClick, getOrder and
 * showWhichSelect. A recharge-success broadcast starts a list fetch tagged "fromSuccess", and the
 * handler closes the screen when a 1134 result comes back with a non-null data3.
 */
package com.evleria.app.activity.me.recharge;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.evleria.app.bean.PayReqInfo;
import com.evleria.app.bean.RechargeInfo;
import com.evleria.app.broadcast.BaseReceiver;
import com.evleria.app.broadcast.BroadcastActionConfig;
import com.evleria.app.broadcast.BroadcastReceiveListener;
import com.evleria.app.db.AppCnfConfigSharedPreferences;
import com.evleria.app.db.UserinfoShareprefence;
import com.evleria.app.requestengine.entity.AccountRequest;
import com.evleria.app.requestengine.factory.IHttpUrl;
import com.evleria.app.utils.CommTool;
import com.evleria.app.utils.JumpUtils;
import com.evleria.app.utils.StringUtils;
import com.evleria.app.widget.PayItemRoom;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

//新充值 房间内充值用这个
public class RechargeRoomActivity extends BaseActivity implements View.OnClickListener, BroadcastReceiveListener {
    private Button btn_pay;
    private TextView coin_tv;
    private ImageView selectWX;
    private ImageView selectAL;
    private BaseReceiver baseReceiver;
    private List<RechargeInfo> rechargeInfoList = new ArrayList<>();
    private IWXAPI api;
    /**
     * Index into rechargeInfoList of the selected package, or -1 when none is selected; btn_pay
     * does nothing while it is -1.
     */
    private int payIndex = -1;
    /**
     * getOrder sends chargeType 1 with request code 5002 or 1149 when this is 0, and chargeType 2
     * with code 1148 otherwise.
     */
    private int payType = 1; //0 微信  1 支付宝

    private ImageView close_img;
    private TextView title_tv;
    private LinearLayout parent_ll;private LinearLayout ll;
    private LinearLayout wxPayLL;
    private LinearLayout alPayLL;
    private PayItemRoom pay_item_room1;
    private PayItemRoom pay_item_room2;
    private PayItemRoom pay_item_room3;
    private String title;
    boolean hasWchatPay;
    /**
     * Created on the first in-app HTML payment, reused after that, and destroyed in onDestroy.
     */
    WebView webView;
    /**
     * Type and referer of the latest showHtmlPayView call, read by the WebViewClient for every
     * page it loads later.
     */
    private int htmlPayType;
    private String htmlPayReferer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.include_pay_pop);
        // getExtras() must return a non-null Bundle, so callers have to pass extras; the title
        // inside it may be absent and initWidget then shows an empty string.
        title=getIntent().getExtras().getString("title");
        AppCnf appCnf=AppCnfConfigSharedPreferences.getAppCnf(DollApplication.getInstance());
        // The app id from the cached config is used both here and in sendPayReq, so the PayReq
        // matches the registered API.
        api = WXAPIFactory.createWXAPI(this, appCnf.getAppId());
        api.registerApp(appCnf.getAppId());
        DollApplication.getInstance().isPayWeek=0;
        baseReceiver = new BaseReceiver(this, this);
        // Only the recharge-success action is listened for, and onReceive handles it.
        baseReceiver.register(new String[]{BroadcastActionConfig.ACTION_RECHARGE_SUCCESS});
        // The handler must exist before any request goes out, because both callbacks post to it;
        // the first list request runs later, in onResume.
        initHandler();
        findWidget();
        initWidget();
        // Shows the cached balance until the 1134 response replaces it.
        setCoin();
    }

    public void findWidget(){
        super.findWidget();
        coin_tv = (TextView) findViewById(R.id.coin_tv);
        title_tv=(TextView)findViewById(R.id.title_tv);
        parent_ll=(LinearLayout)findViewById(R.id.parent_ll);
        ll=(LinearLayout)findViewById(R.id.ll);
        close_img=(ImageView)findViewById(R.id.close_img);
        pay_item_room1 = (PayItemRoom) findViewById(R.id.pay_item_room1);
        pay_item_room2 = (PayItemRoom) findViewById(R.id.pay_item_room2);
        pay_item_room3 = (PayItemRoom) findViewById(R.id.pay_item_room3);
        wxPayLL = (LinearLayout) findViewById(R.id.wxPayLL);
        selectWX = (ImageView) findViewById(R.id.selectWX);
        alPayLL = (LinearLayout) findViewById(R.id.alPayLL);
        selectAL = (ImageView) findViewById(R.id.selectAL);
        btn_pay = (Button) findViewById(R.id.btn_pay);
    }

    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration made through BaseReceiver in onCreate.
        if (baseReceiver != null)
            unregisterReceiver(baseReceiver);
        // The WebView exists only if an in-app HTML payment was shown.
        if (webView != null)
            webView.destroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetches packages and balance every time the screen returns to the front, such as after
        // another app or activity was on top, so the balance shown is current.
        getRechargeList(false);
    }

    @Override
    public void initWidget() {
        super.initWidget();
        close_img.setOnClickListener(this);
        pay_item_room1.setOnClickListener(this);
        pay_item_room2.setOnClickListener(this);
        pay_item_room3.setOnClickListener(this);
        wxPayLL.setOnClickListener(this);
        alPayLL.setOnClickListener(this);
        btn_pay.setOnClickListener(this);
        parent_ll.setOnClickListener(this);
        // ll has no case in onClick; giving it a listener makes it clickable, so taps inside the
        // panel are consumed there instead of reaching parent_ll, whose click closes the screen.
        ll.setOnClickListener(this);
        title_tv.setText(title==null?"":title);
    }

    /**
     * Fills three fixed slots from the first three entries of the list and ignores any further
     * entries. With 2 entries slot 3 is hidden; with 0 entries all slots are hidden and payIndex
     * becomes -1.
     */
    private void showRechargeList() {
        int count = rechargeInfoList.size();
        if (count > 0) {
            pay_item_room1.setVisibility(View.VISIBLE);
            pay_item_room1.setContent(rechargeInfoList.get(0));
            // Keeps the earlier choice across refreshes but clamps it: payIndex 2 with a new
            // two-entry list becomes 0, not 1.
            if (payIndex == -1 || payIndex > rechargeInfoList.size() - 1)
                payIndex = 0;
            if (count > 1) {
                pay_item_room2.setVisibility(View.VISIBLE);
                pay_item_room2.setContent(rechargeInfoList.get(1));
                if (count > 2) {
                    pay_item_room3.setVisibility(View.VISIBLE);
                    pay_item_room3.setContent(rechargeInfoList.get(2));
                } else {
                    pay_item_room3.setVisibility(View.GONE);
                }
            } else {
                pay_item_room2.setVisibility(View.GONE);
                pay_item_room3.setVisibility(View.GONE);
            }
        } else {
            payIndex = -1;
            pay_item_room1.setVisibility(View.GONE);
            pay_item_room2.setVisibility(View.GONE);
            pay_item_room3.setVisibility(View.GONE);
        }
        showWhichSelect();
    }

    /**
     * Requests an order for the chosen package; the response reaches the handler under the request
     * code chosen here. Both branches skip when a load is already in progress, so repeated taps
     * while the spinner shows do not send a second request.
     */
    private void getOrder(RechargeInfo rechargeInfo) {
        if (payType == 0) { //微信支付
          if (loading) return;
            setLoading(R.string.loading_data, null);
            AppCnf appCnf = AppCnfConfigSharedPreferences.getAppCnf(DollApplication.getInstance());
            // With thirdPay 1 the response is handled as SDK pay parameters under code 5002;
            // otherwise it is handled as an HTML pay page under code 1149.
            AccountRequest accountRequest = appCnf.getThirdPay() == 1 ? //是否调用三方支付
                    new AccountRequest(DollApplication.getInstance(), this, appCnf.getHttpApi() + IHttpUrl.RECHARGE_ORDER_THIRD_URL, 5002)
                    : new AccountRequest(DollApplication.getInstance(), this, appCnf.getHttpApi() + IHttpUrl.RECHARGE_ORDER_HTML_URL, 1149);
            HashMap<String, Object> hashMap = new HashMap<>();
            hashMap.put("code", rechargeInfo.getCode());
            hashMap.put("uid", getMyUid());
            hashMap.put("loginKey", getLoginKey());
            hashMap.put("osType", 0);
            hashMap.put("chargeType", 1);
            hashMap.put("channel", CommTool.getChannel(this));
            accountRequest.requestActions(hashMap, 0, rechargeInfo);
        } else {
            if (!loading) {
                setLoading(R.string.loading_data, null);
                AppCnf appCnf = AppCnfConfigSharedPreferences.getAppCnf(DollApplication.getInstance());
                AccountRequest accountRequest = new AccountRequest(DollApplication.getInstance(), this, appCnf.getHttpApi() + IHttpUrl.RECHARGE_ORDER_HTML_URL, 1148);
                HashMap<String, Object> hashMap = new HashMap<>();
                hashMap.put("code", rechargeInfo.getCode());
                hashMap.put("uid", getMyUid());
                hashMap.put("loginKey", getLoginKey());
                hashMap.put("osType", 0);
                hashMap.put("chargeType", 2);
                hashMap.put("channel", CommTool.getChannel(this));
                accountRequest.requestActions(hashMap, 0, rechargeInfo);
            }
        }
    }


    /**
     * Opens a pay page returned for request 1148 or 1149; a blank URL only shows a toast and
     * nothing loads.
     */
    public void showHtmlPayView(String htmlUrl, final String payReferer, final int type) {
        if(StringUtils.isBlank(htmlUrl)) {
            DollApplication.getInstance().showToast("数据返回错误");  return;
        }
        //4.4.3、4.4.4 上微信支付页用外部浏览器打开
        if (type==1149&&("4.4.3".equals(android.os.Build.VERSION.RELEASE) || "4.4.4".equals(android.os.Build.VERSION.RELEASE))) {
            // On these releases the page is passed to whatever app handles the URL, so no Referer
            // header goes with it.
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(htmlUrl);
            intent.setData(content_url);
            startActivity(intent);
        } else {
            // Values are stored before the WebView is touched, so a client built in an earlier
            // call already sees this call's type and referer.
            hasWchatPay=false;
            htmlPayType = type;
            htmlPayReferer = payReferer;
            // The WebView is built once and reused. Its client reads the type and payReferer of
            // the latest call, so later pages redirect with those values.
            if (webView == null) {
                webView = new WebView(this);
                WebSettings webSettings = webView.getSettings();
                // Each order page is fetched fresh rather than from cache, and network images are
                // blocked.
                webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
                webSettings.setBlockNetworkImage(true);
                webSettings.setJavaScriptEnabled(true);
                webSettings.setAllowFileAccess(false);
                if (Build.VERSION.SDK_INT >= 21) {
                    // The mixed content setting exists from API 21; compatibility mode lets an
                    // https page load some http resources.
                    webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
                }
                webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
                        // URLs with these schemes go to the system; if no app handles them
                        // startActivity throws and a toast is shown instead. Returning true stops
                        // the WebView from loading them itself.
                        if(url.startsWith("alipays:")||url.startsWith("alipay")){
                            try{
                                startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse(url)));
                            }catch(Exception e){
                                DollApplication.getInstance().showToast("未检测到宝客户端，请安装后重试。");
                            }
                            return true;
                        }else{
                            // All other URLs load in this WebView. For 1149 the Referer header is
                            // sent again on each page, because headers passed to loadUrl apply
                            // only to that one load.
                            if (htmlPayType==1149) {
                                Map<String, String> map = new HashMap<>();
                                if ("4.4.3".equals(android.os.Build.VERSION.RELEASE) || "4.4.4".equals(android.os.Build.VERSION.RELEASE)) {
                                    String[] payReferers=htmlPayReferer.split("//");
                                    map.put("Referer ",payReferers[1]);
                                } else {
                                    map.put("Referer", htmlPayReferer);
                                }
                                view.loadUrl(url, map);
                            }else{
                                view.loadUrl(url);
                            }
                            return true;
                        }

                    }
                });
            }
            // Type 1149 pages load with payReferer as the Referer header; 1148 pages load with no
            // extra headers.
            if (type==1149) {
                Map<String, String> map = new HashMap<>();
                if ("4.4.3".equals(android.os.Build.VERSION.RELEASE) || "4.4.4".equals(android.os.Build.VERSION.RELEASE)) {
                    String[] payReferers=payReferer.split("//");
                    map.put("Referer ",payReferers[1]);
                } else {
                    map.put("Referer", payReferer);
                }
                webView.loadUrl(htmlUrl, map);
            }else{
                webView.loadUrl(htmlUrl);
            }
        }
    }

    private void showPayMode() {
        // Shows the check mark on the chosen channel and hides the other one.
        if (payType == 0) {
            selectWX.setVisibility(View.VISIBLE);
            selectAL.setVisibility(View.GONE);
        } else {
            selectWX.setVisibility(View.GONE);
            selectAL.setVisibility(View.VISIBLE);
        }
    }

    private void showWhichSelect() {
        // Highlights the slot matching payIndex; with -1 no branch runs and the slots keep their
        // current highlight.
        if (payIndex == 0) {
            pay_item_room1.showSelect(true);
            pay_item_room2.showSelect(false);
            pay_item_room3.showSelect(false);
        } else if (payIndex == 1) {
            pay_item_room1.showSelect(false);
            pay_item_room2.showSelect(true);
            pay_item_room3.showSelect(false);
        } else if (payIndex == 2) {
            pay_item_room1.showSelect(false);
            pay_item_room2.showSelect(false);
            pay_item_room3.showSelect(true);
        }
    }


    private void setCoin() {
        // Balance cached by the 1134 branch, or 0 if nothing was stored yet.
        int coin = UserinfoShareprefence.getUserInfoInt(this, "coin", 0);
        coin_tv.setText("余额：" + coin + "币");
    }

    private void getRechargeList(boolean isFromSuccess) {
        AppCnf appCnf=AppCnfConfigSharedPreferences.getAppCnf(DollApplication.getInstance());
        // Packages and balance come back under code 1134.
        AccountRequest dollRequst = new AccountRequest(DollApplication.getInstance(), this, appCnf.getHttpApi() + IHttpUrl.USER_CHARGE_LIST_URL, 1134);
        HashMap<String, Object> map = new HashMap<>();
        map.put("uid", getMyUid());
        map.put("loginKey", getLoginKey());
        map.put("isQuickPay", 1);
        // The "fromSuccess" tag goes along with the request; handleResult sets arg2 to 2 when
        // data3 is non-null, and the 1134 branch then closes the screen.
        dollRequst.requestActions(map, 0, isFromSuccess ? "fromSuccess" : null);
    }

    @Override
    public void initHandler() {
        // Built in onCreate on the main thread, so handleMessage runs there and may update views.
        // Messages that arrive after finish() has been called are dropped.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (isFinishing()) {
                    return;
                }
                switch (msg.what) {
                    // Error path from handleErrorInfo: stops the spinner and shows the message
                    // passed in obj.
                    case 100000:
                        setUnloading();
                        DollApplication.getInstance().showToast((String) msg.obj);
                        break;
                    // SDK order response: a JSON string whose six string fields fill the fields
                    // read by sendPayReq. A missing key throws JSONException, which is only
                    // logged, so no pay request is sent for that order.
                    case 1136:
                    case 5002:
                        setUnloading();
                        if (msg.obj != null) {
                            String resultInfo = (String) msg.obj;
                            try {
                                JSONObject jsonObject = new JSONObject(resultInfo);
                                sign = jsonObject.getString("sign");
                                prepayId = jsonObject.getString("prepayid");
                                nonceStr = jsonObject.getString("noncestr");
                                entity = jsonObject.getString("package");
                                partnerId = jsonObject.getString("partnerid");
                                timeStamp = jsonObject.getString("timestamp");
                                sendPayReq();
                            } catch (JSONException e) {
                                System.out.println(CommTool.getErrorStack(e, -1));
                                e.printStackTrace();
                            }
                        }
                        break;
                    // HTML order response carrying a PayReqInfo. isOpenInBrowser decides between
                    // opening the URL through JumpUtils and the in-app WebView. msg.what is passed
                    // on so showHtmlPayView knows whether to add the Referer header.
                    case 1149:
                    case 1148:
                        setUnloading();
                        PayReqInfo payReqInfo = (PayReqInfo) msg.obj;
                        if(payReqInfo.isOpenInBrowser()){
                            JumpUtils jumpUtils =new JumpUtils();
                            jumpUtils.jump(1, "0", payReqInfo.getPayUrl(), "",  "web_out_app", RechargeRoomActivity.this);
                        }else{
                            showHtmlPayView(payReqInfo.getPayUrl(),payReqInfo.getPayReferer(), msg.what);
                        }
                        break;
                    // arg1 is the balance and obj the package list; both are stored and shown
                    // before any close, so the cached coin count is updated even when the screen
                    // then finishes.
                    case 1134:
                        int coin = msg.arg1;
                        UserinfoShareprefence.saveUserInfoInt(RechargeRoomActivity.this, "coin", coin);
                        coin_tv.setText("余额：" + coin + "币");
                        rechargeInfoList = (List<RechargeInfo>) msg.obj;
                        showRechargeList();
                        if (msg.arg2 != 0) {
                            finish();
                        }
                        break;
                }
            }
        };
    }

    /**
     * Hold the parameters of the most recently parsed SDK order; only the 1136/5002 branch writes
     * them, right before calling sendPayReq.
     */
    private String sign;
    private String prepayId;
    private String timeStamp;
    private String nonceStr;
    private String entity;
    private String partnerId;

    private void sendPayReq() {
        // Copies the stored order fields into a PayReq with the configured app id and sends it
        // through the API registered in onCreate.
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
    public void handleErrorInfo(String errorMsg, String errorData, int resultCode, int requestType, int extra1, int extra2) {
        // Every failure goes to the handler under 100000, whatever the request type. resultCode
        // and requestType are kept in arg1 and arg2, but the handler reads only obj.
        Message msg = new Message();
        msg.what = 100000;
        msg.obj = errorMsg;
        msg.arg1 = resultCode;
        msg.arg2 = requestType;
        handler.sendMessage(msg);
    }

    @Override
    public void handleResult(Object result, Object data2, Object data3, Object data4, int requestType, int coin, int extra1, int extra2) {
        // The request code becomes msg.what, which selects the handler branch. coin travels in
        // arg1, and only the 1134 branch reads it.
        Message msg = new Message();
        msg.what = requestType;
        msg.arg1 = coin;
        msg.obj = result;
        // 2 when data3 is non-null, else 0; the 1134 branch closes the screen on any nonzero
        // value.
        msg.arg2 = data3 != null ? 2 : 0;
        handler.sendMessage(msg);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.parent_ll:
                finish();
                break;
            case R.id.close_img:
                finish();
                break;
            case R.id.btn_pay:
                // No package is shown, so there is nothing to buy.
                if (payIndex == -1) return;
                RechargeInfo rechargeInfo = rechargeInfoList.get(payIndex);
                // Packages whose name contains 包机 are bought in FreePlayChargeActivity, which gets
                // the package code and fromRoom 1, instead of through getOrder.
                if (!StringUtils.isBlank(rechargeInfo.getName()) && rechargeInfo.getName().contains("包机")) {
                    Intent intent = new Intent(this, FreePlayChargeActivity.class);
                    intent.putExtra("fromRoom", 1);
                    intent.putExtra("code", rechargeInfo.getCode());
                    startActivity(intent);
                    overridePendingTransition(R.anim.in_bottom, R.anim.stand_anim);
                } else {
                    getOrder(rechargeInfo);
                }
                break;
            case R.id.pay_item_room1:
                if (payIndex != 0) {
                    payIndex = 0;
                    showWhichSelect();
                }
                // Runs on every tap, even when the slot was already selected, so tapping a 包机
                // package opens its screen straight away.
                clickRoomItem();
                break;
            case R.id.pay_item_room2:
                if (payIndex != 1) {
                    payIndex = 1;
                    showWhichSelect();
                }
                clickRoomItem();
                break;
            case R.id.pay_item_room3:
                if (payIndex != 2) {
                    payIndex = 2;
                    showWhichSelect();
                }
                clickRoomItem();
                break;
            case R.id.wxPayLL:
                // Redraws the check marks only when the channel actually changes.
                if (payType != 0) {
                    payType = 0;
                    showPayMode();
                }
                break;
            case R.id.alPayLL:
                if (payType != 1) {
                    payType = 1;
                    showPayMode();
                }
                break;
        }

    }

    @Override
    public void finish() {
        // Every close, including the one after a successful recharge, uses the slide-out-to-bottom
        // animation.
        super.finish();
        overridePendingTransition(R.anim.stand_anim, R.anim.out_bottom);
    }

    //成功后重拉列表
    @Override
    public void onReceive(Intent paramIntent) {
        // Only this action is registered in onCreate. The refetch is tagged, so the handler closes
        // the screen if its 1134 result comes back with a non-null data3.
        if (paramIntent.getAction().equals(BroadcastActionConfig.ACTION_RECHARGE_SUCCESS)){
            getRechargeList(true);
        }
    }

    private void clickRoomItem() {
        // Skips when payIndex is past the end of the current list, for example index 2 with a
        // two-entry list. Otherwise it opens FreePlayChargeActivity for 包机 packages, the same way
        // btn_pay does, and does nothing for other packages.
        if (payIndex>= rechargeInfoList.size()) return;
        RechargeInfo rechargeInfo = rechargeInfoList.get(payIndex);
        if (!StringUtils.isBlank(rechargeInfo.getName()) && rechargeInfo.getName().contains("包机")) {
            Intent intent = new Intent(this, FreePlayChargeActivity.class);
            intent.putExtra("fromRoom", 1);
            intent.putExtra("code", rechargeInfo.getCode());
            startActivity(intent);
            overridePendingTransition(R.anim.in_bottom, R.anim.stand_anim);
        }
    }

}
