/*
 * Shows a recharge panel with the coin balance, up to three recharge packages and a choice between
 * two payment rows, then starts the chosen payment. The recharge list is fetched on every resume.
 * The pay button either opens FreePlayChargeActivity for a package whose name contains "包机" or
 * requests an order. Request results reach handleResult or handleErrorInfo and are posted to the
 * handler, keyed by request type: 1134 fills the list, 5002 parses a WeChat order into a PayReq,
 * and 1148 or 1149 open a payment URL in a browser or in a WebView. A recharge-success broadcast
 * refetches the list, and that response can close the panel.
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

public class RechargeRoom4GameActivity extends BaseActivity implements View.OnClickListener, BroadcastReceiveListener{
	private String title;
	private LinearLayout wxPayLL, alPayLL, parent_ll, ll;
	private ImageView selectWX, selectAL, close_img;
	private Button btn_pay;
	/**
	 * 0 selects the wxPayLL row (WeChat order) and 1 selects the alPayLL row. The default value of
	 * 0 makes WeChat the initial choice.
	 */
	private int payType;
	private PayItemRoom pay_item_room1, pay_item_room2, pay_item_room3;
	private TextView coin_tv, title_tv;
	private BaseReceiver baseReceiver;
	private List<RechargeInfo> rechargeInfoList = new ArrayList<RechargeInfo>();
	/**
	 * Index into rechargeInfoList of the selected package, or -1 when there is no package. Only 0
	 * to 2 can be shown, because there are three item views.
	 */
	private int payIndex = -1;
	WebView webView;
	/**
	 * Kept in fields so the single WebViewClient, built on the first HTML payment, uses the values
	 * from the latest showHtmlPayView call.
	 */
	private int htmlPayType;
	private String htmlPayReferer;
	
	/*微信支付*/
	private String partnerId;
	/**
	 * The order fields below are filled from the JSON response of the 5002 request just before
	 * sendPayReq reads them.
	 */
	private String prepayId;
	private String nonceStr;
	private String sign;
	/*wechat*/
	private String timeStamp;
	private String entity;
	private IWXAPI api;
	boolean hasWchatPay;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.include_pay_pop_game);
		Bundle extra = getIntent().getExtras();
		title = extra.getString("title");
		AppCnf ac = AppCnfConfigSharedPreferences.getAppCnf(DollApplication.getInstance());
		api = WXAPIFactory.createWXAPI(this, ac.getAppId());
		// The app id is registered here, before any sendReq. sendPayReq later reads the same id
		// from the config.
		api.registerApp(ac.getAppId());
		//充值room标志清零
		DollApplication.getInstance().isPayWeek = 0;
		baseReceiver = new BaseReceiver(this, this);
		// The receiver is unregistered in onDestroy.
		baseReceiver.register(new String[]{BroadcastActionConfig.ACTION_RECHARGE_SUCCESS});
		
		// The handler must exist before any request can answer. setCoin shows the cached balance
		// until the 1134 response replaces it.
		initHandler();
		findWidget();
		initWidget();
		setCoin();
	}

	@Override
	public void findWidget() {
		super.findWidget();
		coin_tv = (TextView) findViewById(R.id.coin_tv);
		title_tv = (TextView) findViewById(R.id.title_tv);
		parent_ll = (LinearLayout) findViewById(R.id.parent_ll);
		ll = (LinearLayout) findViewById(R.id.ll);
		close_img = (ImageView) findViewById(R.id.close_img);
		pay_item_room1 = (PayItemRoom) findViewById(R.id.pay_item_room1);
		pay_item_room2 = (PayItemRoom) findViewById(R.id.pay_item_room2);
		pay_item_room3 = (PayItemRoom) findViewById(R.id.pay_item_room3);
		wxPayLL = (LinearLayout) findViewById(R.id.wxPayLL);
		selectWX = (ImageView) findViewById(R.id.selectWX);
		alPayLL = (LinearLayout) findViewById(R.id.alPayLL);
		selectAL = (ImageView) findViewById(R.id.selectAL);
		btn_pay = (Button) findViewById(R.id.btn_pay);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (baseReceiver != null) {
			unregisterReceiver(baseReceiver);
		}
		if (webView != null) {
			webView.destroy();
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Refetches on every return to the screen, for example after the payment app or
		// FreePlayChargeActivity closes, so the balance and packages stay current.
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
		ll.setOnClickListener(this);
		title_tv.setText(title == null ? "" : title);
	}
	
	/**
	 * Packages beyond the third are not shown. For example, with 2 packages and a previous
	 * payIndex of 2, items 1 and 2 become visible, item 3 is hidden, and payIndex is reset to 0
	 * because 2 > 1.
	 */
	private void showRechargeList() {
		int length = rechargeInfoList.size();
		if (length > 0) {
			pay_item_room1.setVisibility(View.VISIBLE);
			pay_item_room1.setContent(rechargeInfoList.get(0));
			if (payIndex == -1 || payIndex > rechargeInfoList.size() - 1) {
				payIndex = 0;
			}
			if (length > 1) {
				pay_item_room2.setVisibility(View.VISIBLE);
				pay_item_room2.setContent(rechargeInfoList.get(1));
				if (length > 2) {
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
			// With an empty list nothing can be selected. showWhichSelect then leaves the
			// selection marks unchanged, because no branch matches -1.
			payIndex = -1;
			pay_item_room1.setVisibility(View.GONE);
			pay_item_room2.setVisibility(View.GONE);
			pay_item_room3.setVisibility(View.GONE);
		}
		showWhichSelect();
	}
	/**
	 * 充值类型chargeType,1表示微信，2表示支付宝
	 * @param info
	 */
	private void getOrder(RechargeInfo info) {
		// Both branches return early while a request is loading, so repeated taps cannot send
		// duplicate orders. The request type chosen here comes back as msg.what and picks the
		// handler case.
		if (payType == 0) {
			if (loading) {
				return;
			}
			setLoading(R.string.loading_data, null);
			AppCnf ac = AppCnfConfigSharedPreferences.getAppCnf(DollApplication.getInstance());
			AccountRequest request;
			// Only the WeChat path checks thirdPay. A value of 1 gives an app-payment order
			// (5002); any other value gives an HTML order (1149). The other pay type always uses
			// 1148.
			if (ac.getThirdPay() == 1) {
				request = new AccountRequest(DollApplication.getInstance(), this, ac.getHttpApi() + IHttpUrl.RECHARGE_ORDER_THIRD_URL, 5002);
			} else {
				request = new AccountRequest(DollApplication.getInstance(), this, ac.getHttpApi() + IHttpUrl.RECHARGE_ORDER_HTML_URL, 1149);
			}
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("code", info.getCode());
			params.put("uid", getMyUid());
			params.put("loginKey", getLoginKey());
			params.put("osType", 0);
			params.put("chargeType", 1);
			/*渠道*/
			params.put("channel", CommTool.getChannel(this));
			// The RechargeInfo is passed along as the request's extra object.
			request.requestActions(params, 0, info);
		} else {
			if (loading) {
				return;
			}
			setLoading(R.string.loading_data, null);
			AppCnf ac = AppCnfConfigSharedPreferences.getAppCnf(DollApplication.getInstance());
			AccountRequest request;
			request = new AccountRequest(DollApplication.getInstance(), this, ac.getHttpApi() + IHttpUrl.RECHARGE_ORDER_HTML_URL, 1148);
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("code", info.getCode());
			params.put("uid", getMyUid());
			params.put("loginKey", getLoginKey());
			params.put("osType", 0);
			params.put("chargeType", 2);
			/*渠道*/
			params.put("channel", CommTool.getChannel(this));
			request.requestActions(params, 0, info);
		}
	}
	/**
	 * html型支付方式显示webview
	 */
	public void showHtmlPayView(String payUrl, final String referer, final int payType) {
		// A blank URL ends the call with a toast. The loading state was already cleared by the
		// handler.
		if (StringUtils.isBlank(payUrl)) {
			DollApplication.getInstance().showToast("数据返回错误");
			return;
		}
		//判断安卓版本
		if (payType == 1149 && ("4.4.3".equals(android.os.Build.VERSION.RELEASE) || "4.4.4".equals(android.os.Build.VERSION.RELEASE))) {
			Intent intent= new Intent();        
	        intent.setAction("android.intent.action.VIEW");    
	        Uri content_url = Uri.parse(payUrl); 
	        intent.setData(content_url);  
	        startActivity(intent);
		} else {
			hasWchatPay = false;
			htmlPayType = payType;
			htmlPayReferer = referer;
			// The WebView and its client are built once. The client reads the payType and referer
			// of the latest call.
			if(webView == null){
				webView = new WebView(this);
				WebSettings settings = webView.getSettings();
				settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
				settings.setBlockNetworkImage(true);
				settings.setJavaScriptEnabled(true);
				settings.setAllowFileAccess(true);
				if (Build.VERSION.SDK_INT >= 21) {
		            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
		        }
				webView.setWebViewClient(new WebViewClient() {
					@Override
					public boolean shouldOverrideUrlLoading(WebView view, String url) {
						// URLs with an alipay scheme are handed to an external app. If no app can
						// take the Intent, startActivity throws and a toast is shown instead.
						// Returning true stops the WebView from trying to load the scheme itself.
						if (url.startsWith("alipays:") || url.startsWith("alipay")) {
							try {
								startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
							} catch (Exception e) {
								DollApplication.getInstance().showToast("未检测到宝客户端，请安装后重试。");
							}
							return true;
						}
						// Returning true below means this code reloads every other URL itself, so
						// 1149 pages keep sending the Referer header on each navigation.
						if(htmlPayType == 1149){
							Map<String,String> extraHeaders = new HashMap<String, String>();
							if ("4.4.3".equals(android.os.Build.VERSION.RELEASE) || "4.4.4".equals(android.os.Build.VERSION.RELEASE)) {
								extraHeaders.put("Referer ", htmlPayReferer.split("//")[1]);
							}else{
								extraHeaders.put("Referer", htmlPayReferer);
							}
							view.loadUrl(url,extraHeaders);
						}else{
							view.loadUrl(url);
						}
						return true;
					}
				});
			}
			if (payType == 1149) {
				Map<String,String> extraHeaders = new HashMap<String, String>();
				if ("4.4.3".equals(android.os.Build.VERSION.RELEASE) || "4.4.4".equals(android.os.Build.VERSION.RELEASE)) {
					extraHeaders.put("Referer ", referer.split("//")[1]);
				}else{
					extraHeaders.put("Referer", referer);
				}
				webView.loadUrl(payUrl, extraHeaders);
			} else {
				webView.loadUrl(payUrl);
			}
		}
	}
	/**
	 * 支付方式选择
	 */
	private void showPayMode() {
		if (payType == 0) {
			selectWX.setVisibility(View.VISIBLE);
			selectAL.setVisibility(View.GONE);
		} else {
			selectWX.setVisibility(View.GONE);
			selectAL.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * For any payIndex outside 0 to 2 no branch matches, and the marks are not changed.
	 */
	private void showWhichSelect(){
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
	/**
	 * 显示余额
	 */
	private void setCoin() {
		// Reads the balance cached by the 1134 handler case. It is 0 when nothing has been saved
		// yet.
		int coin = UserinfoShareprefence.getUserInfoInt(this, "coin", 0);
		coin_tv.setText("余额：" + coin + "币");
	}
	private void getRechargeList(boolean isShowPopWeb) {
		AppCnf ac = AppCnfConfigSharedPreferences.getAppCnf(DollApplication.getInstance());
		AccountRequest request = new AccountRequest(DollApplication.getInstance(), this, ac.getHttpApi() + IHttpUrl.USER_CHARGE_LIST_URL, 1134);
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("uid", getMyUid());
		params.put("loginKey", getLoginKey());
		/*是否支持快速充值*/
		params.put("isQuickPay", 1);
		// The "fromSuccess" tag is sent only when the refresh comes from a recharge-success
		// broadcast.
		request.requestActions(params, 0, isShowPopWeb ? "fromSuccess" : null);
	}
	
	@Override
	public void initHandler() {
		handler = new Handler(){
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				// Responses that arrive after finish() has started are dropped, so no views are
				// touched on a closing activity.
				if (isFinishing()) {
					return;
				}
				switch (msg.what) {
				case 1134:
					// handleResult puts callbackInt in arg1. For this request that value is used
					// as the coin balance and cached for setCoin.
					int coin = msg.arg1;
					UserinfoShareprefence.saveUserInfoInt(RechargeRoom4GameActivity.this, "coin", coin);
					coin_tv.setText("余额：" + coin + "币");
					rechargeInfoList = (List<RechargeInfo>) msg.obj;
					showRechargeList();
					int flag = msg.arg2;
					// arg2 is 2 when handleResult received a non-null data3, and then the panel
					// closes after updating.
					if (flag != 0) {
						finish();
					}
					break;
				case 100000:
					setUnloading();
					DollApplication.getInstance().showToast((String)msg.obj);
					break;
				case 1136:
				case 5002:
					setUnloading();
					if (msg.obj != null) {
						String obj = (String) msg.obj;
						try {
							JSONObject json = new JSONObject(obj);
							// Every key is required. A missing key throws JSONException, which is
							// only logged: no toast is shown and no payment starts, and the
							// loading indicator is already cleared.
							sign = json.getString("sign");
							prepayId = json.getString("prepayid");
							nonceStr = json.getString("noncestr");
							entity = json.getString("package");
							partnerId = json.getString("partnerid");
							timeStamp = json.getString("timestamp");
							sendPayReq();
						} catch (JSONException e) {
							System.out.println(CommTool.getErrorStack(e, -1));
							e.printStackTrace();
						}
					}
					break;
				case 1148:
				case 1149:
					setUnloading();
					PayReqInfo obj =  (PayReqInfo) msg.obj;
					if(obj.isOpenInBrowser()){
						new JumpUtils().jump(1, "0", obj.getPayUrl(), "", "web_out_app", RechargeRoom4GameActivity.this);
					}else{
						// msg.what, 1148 or 1149, becomes payType, and that decides the Referer
						// handling in showHtmlPayView.
						showHtmlPayView(obj.getPayUrl(), obj.getPayReferer(), msg.what);
					}
					break;
				}
			}
		};
	}
	@Override
	public void handleErrorInfo(String errorMsg, String errorData, int resultCode, int requestType, int extra1, int extra2) {
		// The request callbacks only build messages. All UI work runs in handleMessage on the
		// thread that created the handler in onCreate.
		Message msg = new Message();
		// All request errors share this id, and the errorMsg text is shown as a toast.
		msg.what = 100000;
		msg.obj = errorMsg;
		msg.arg1 = resultCode;
		msg.arg2 = requestType;
		handler.sendMessage(msg);
	}
	@Override
	public void handleResult(Object data1, Object data2, Object data3, Object data4, int requestType, int callbackInt, int extra1, int extra2) {
		Message msg = new Message();
		msg.what = requestType;
		msg.arg1 = callbackInt;
		msg.obj = data1;
		// Only the presence of data3 is kept, as the flag the 1134 case checks.
		msg.arg2 = data3 != null ? 2 : 0;
		handler.sendMessage(msg);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_pay:
			// Nothing happens until the list has loaded and set payIndex.
			if (payIndex == -1) {
				return;
			}
			RechargeInfo info = rechargeInfoList.get(payIndex);
			// A package whose name contains "包机" opens FreePlayChargeActivity with its code
			// instead of creating an order here.
			if(!StringUtils.isBlank(info.getName()) && info.getName().contains("包机")){
				Intent intent = new Intent(this, FreePlayChargeActivity.class);
				intent.putExtra("fromRoom", 1);
				intent.putExtra("code", info.getCode());
				startActivity(intent);
				overridePendingTransition(R.anim.in_bottom, R.anim.stand_anim);
			}else{
				getOrder(info);
			}
			break;
		case R.id.pay_item_room1:
			if (payIndex != 0) {
				payIndex = 0;
				showWhichSelect();
			}
			// Tapping an item both selects it and, for a "包机" package, opens
			// FreePlayChargeActivity at once, without the pay button.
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
		// The close icon and the outer area both close the panel. ll has a listener with no case,
		// so taps inside the panel are taken by ll and do not reach parent_ll.
		case R.id.close_img:
			finish();
			break;
		case R.id.parent_ll:
			finish();
			break;
		}
	}
	@Override
	public void finish() {
		// Every close, including those started by the handler, uses the slide-out animation that
		// matches the slide-in used when opening FreePlayChargeActivity.
		super.finish();
		overridePendingTransition(R.anim.stand_anim, R.anim.out_bottom);
	}
	
	private void sendPayReq() {
		PayReq req = new PayReq();
		req.appId = AppCnfConfigSharedPreferences.getAppCnf(DollApplication.getInstance()).getAppId();
		req.partnerId = partnerId;
		req.prepayId = prepayId;
		req.nonceStr = nonceStr;
		req.timeStamp = timeStamp;
		req.packageValue = entity;
		req.sign = sign;
		// The PayReq is built only from the latest 5002 response fields. The payment result is not
		// handled in this class. Success reaches this screen through the ACTION_RECHARGE_SUCCESS
		// broadcast.
		api.sendReq(req);
	}

	
	@Override
	public void onReceive(Intent intent) {
		if (intent.getAction().equals(BroadcastActionConfig.ACTION_RECHARGE_SUCCESS)) {
			// Passing true sends the "fromSuccess" tag with the refresh, so the response can close
			// the panel after the new balance is saved.
			getRechargeList(true);
		}
	}
	private void clickRoomItem(){
		// Called only right after onClick has set payIndex to the tapped item's index.
		RechargeInfo info = rechargeInfoList.get(payIndex);
		if(!StringUtils.isBlank(info.getName()) && info.getName().contains("包机")){
			Intent intent = new Intent(RechargeRoom4GameActivity.this, FreePlayChargeActivity.class);
			intent.putExtra("fromRoom", 1);
			intent.putExtra("code", info.getCode());
			startActivity(intent);
			overridePendingTransition(R.anim.in_bottom, R.anim.stand_anim);
		}
	}
}
