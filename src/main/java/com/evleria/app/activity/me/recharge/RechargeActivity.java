/*
 * Shows the user's coin balance and three grids of recharge options: time-limited, ordinary and
 * free-play. The grids are reloaded from the server on every onResume, and each tap opens the
 * payment, free-play or QinmifuActivity screen. A positive "code" extra makes onCreate look up
 * that one option and open payment for it directly. handleResult maps the server reply onto a
 * Message: result1 is the ordinary list, result2 the time list, result4 the free-play list and
 * request_code2 the coin count, and the handler fans these out to the adapters. When payment
 * returns result 100, a flag is set, and the next list refresh saves the balance and finishes with
 * result 102.
 */
package com.evleria.app.activity.me.recharge;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evleria.app.R;
import com.evleria.app.activity.base.BaseActivity;
import com.evleria.app.adapter.RechargeAdapter;
import com.evleria.app.app.DollApplication;
import com.evleria.app.bean.AppCnf;
import com.evleria.app.bean.RechargeInfo;
import com.evleria.app.db.AppCnfConfigSharedPreferences;
import com.evleria.app.db.UserinfoShareprefence;
import com.evleria.app.requestengine.entity.AccountRequest;
import com.evleria.app.requestengine.factory.IHttpUrl;
import com.evleria.app.utils.StringUtils;
import com.evleria.app.widget.MyGridView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RechargeActivity extends BaseActivity {
	private MyGridView timeGrid,ordinaryGrid,freePlayGrid;
	private RechargeAdapter timeAdapter,ordinaryAdapter,freePlayAdapter;
	private RechargeInfo mRechargeInfo;
	private List<RechargeInfo> timeList = new ArrayList<RechargeInfo>();
	private List<RechargeInfo> ordinaryList = new ArrayList<RechargeInfo>();
	private List<RechargeInfo> freePlayList = new ArrayList<RechargeInfo>();
	private TextView moneyTv;
	private Intent intent;
	private LinearLayout timePreferentialLL,ordinaryLL,freePlayLL;
	
	/**
	 * Read from the launching intent in initWidget and passed unchanged to every PayModeActivity
	 * launch.
	 */
	private boolean apply_shipped_to_recharge;
	/**
	 * Set in onActivityResult and read once by the 1134 branch of the handler, which clears it.
	 */
	boolean isApply_shipped_recharge_success;
	/**
	 * Defaults to 0 when the extra is absent, which skips the lookup in onCreate.
	 */
	private int code;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recharge_activity);
		code=getIntent().getIntExtra("code", 0);
		initHandler();
		findWidget();
		initWidget();
		// Request 1151 runs once per creation, while the list request runs from onResume, so both
		// replies can arrive in either order.
		if(code>0){
			AppCnf mAppConf= AppCnfConfigSharedPreferences.getAppCnf(DollApplication.getInstance());	
			AccountRequest request=new AccountRequest(DollApplication
					.getInstance(), this, mAppConf.getHttpApi()+IHttpUrl.RECHARGE_INFO_BY_CODE_URL,1151);
			HashMap<String, Object> parameter=new HashMap<String, Object>();
			parameter.put("uid", getMyUid());
			parameter.put("loginKey", getLoginKey());
			parameter.put("code", code);
			request.requestActions(parameter, 0, null);
		}
	}
	
	@Override
	protected void onResume() {
		// Runs after onActivityResult on return from payment, so the success flag is already set
		// when this refresh's reply is handled.
		super.onResume();
		getRechargeList();
	}
	
	@Override
	public void findWidget() {
		super.findWidget();
		findTitleView();
		title_text_tv.setText("充值");
		right_img.setVisibility(View.VISIBLE);
		right_img.setBackgroundResource(R.drawable.btn_payment);
		moneyTv = (TextView) findViewById(R.id.moneyTv);
		timePreferentialLL = (LinearLayout) findViewById(R.id.timePreferentialLL);
		timeGrid = (MyGridView) findViewById(R.id.timeGrid);
		ordinaryLL = (LinearLayout) findViewById(R.id.ordinaryLL);
		ordinaryGrid = (MyGridView) findViewById(R.id.ordinaryGrid);
		freePlayLL = (LinearLayout) findViewById(R.id.freePlayLL);
		freePlayGrid = (MyGridView) findViewById(R.id.freePlayGrid);
	}

	/**
	 * Sets no loading indicator; the handler's setUnloading call still runs when the reply
	 * arrives.
	 */
	private void getRechargeList(){
		AppCnf mAppConf= AppCnfConfigSharedPreferences.getAppCnf(DollApplication.getInstance());	
		AccountRequest request=new AccountRequest(DollApplication
				.getInstance(), this, mAppConf.getHttpApi()+IHttpUrl.USER_CHARGE_LIST_URL,1134);
		HashMap<String, Object> parameter=new HashMap<String, Object>();
		parameter.put("uid", getMyUid());
		parameter.put("loginKey", getLoginKey());
		parameter.put("isQuickPay", 0);
		request.requestActions(parameter, 0, null);
	}
	
	@Override
	public void initWidget() {
		super.initWidget();
		apply_shipped_to_recharge=getIntent().getBooleanExtra("apply_shipped_to_recharge", false);
		
		
		left_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		right_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				intent = new Intent(RechargeActivity.this,
						GameCoinBillActivity.class);
				startActivity(intent);
			}
		});

		timeAdapter = new RechargeAdapter(this, timeList,true);
		timeGrid.setAdapter(timeAdapter);

		ordinaryAdapter = new RechargeAdapter(this, ordinaryList,false);
		ordinaryGrid.setAdapter(ordinaryAdapter);
		
		freePlayAdapter = new RechargeAdapter(this, freePlayList,true);
		freePlayGrid.setAdapter(freePlayAdapter);

		// Time-limited options take one of three routes. A blank name opens QinmifuActivity. A
		// name containing the marker text checked below opens FreePlayChargeActivity with the
		// option's code. Any other name opens PayModeActivity for a result.
		timeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				mRechargeInfo = timeList.get(position);
				if(StringUtils.isBlank(mRechargeInfo.getName())){//名称为空时进入亲密付
					intent = new Intent(RechargeActivity.this,
							QinmifuActivity.class);
					startActivity(intent);
				}else if(mRechargeInfo.getName().contains("包机")){//包机充值
					// A local intent, so the field intent keeps its earlier value here.
					Intent intent = new Intent(RechargeActivity.this,
							FreePlayChargeActivity.class);
					intent.putExtra("fromRoom", 0);
					intent.putExtra("code",mRechargeInfo.getCode());
					startActivity(intent);
				}else{
					intent = new Intent(RechargeActivity.this,
							PayModeActivity.class);
					intent.putExtra("rechargeInfo", mRechargeInfo);
					intent.putExtra("apply_shipped_to_recharge", apply_shipped_to_recharge);
					// onActivityResult checks only resultCode, so request code 100 is not compared
					// on return.
					startActivityForResult(intent, 100);
				}
			}
		});

		ordinaryGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				mRechargeInfo = ordinaryList.get(position);
				intent = new Intent(RechargeActivity.this,
						PayModeActivity.class);
				intent.putExtra("rechargeInfo", mRechargeInfo);
				intent.putExtra("apply_shipped_to_recharge", apply_shipped_to_recharge);
				startActivityForResult(intent, 100);
			}
		});
		
		freePlayGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Free-play options always go to FreePlayChargeActivity with fromRoom 0, sliding
				// in from the bottom.
				mRechargeInfo = freePlayList.get(position);
				Intent intent = new Intent(RechargeActivity.this,
						FreePlayChargeActivity.class);
				intent.putExtra("fromRoom", 0);
				intent.putExtra("code",mRechargeInfo.getCode());
				startActivity(intent);
				overridePendingTransition(R.anim.in_bottom, R.anim.stand_anim);
			}
		});

	}

	@Override
	public void initHandler() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				if(isFinishing()) return;
				setUnloading();

				switch (msg.what) {
				case 1134:
					// The reply replaces the list fields with new objects, so each adapter is
					// handed its new list explicitly; the click listeners read the fields, so
					// tapped positions match what is shown.
					ordinaryList = (List<RechargeInfo>) msg.obj;
					timeList=(List<RechargeInfo>) msg.getData().get(CALLBACK_DATA1);
					
					ordinaryAdapter.setRechargeInfoList(ordinaryList);
					ordinaryAdapter.notifyDataSetChanged();
					timeAdapter.setRechargeInfoList(timeList);
					timeAdapter.notifyDataSetChanged();
					
					// A section is hidden whenever its list is empty; the ordinary section is
					// always left visible.
					if(timeList.size()==0){
						timePreferentialLL.setVisibility(View.GONE);
					}else{
						timePreferentialLL.setVisibility(View.VISIBLE);
					}
					
					freePlayList=(List<RechargeInfo>) msg.getData().get(CALLBACK_DATA2);
					freePlayAdapter.setRechargeInfoList(freePlayList);
					freePlayAdapter.notifyDataSetChanged();
					
					if(freePlayList.size()==0){
						freePlayLL.setVisibility(View.GONE);
					}else{
						freePlayLL.setVisibility(View.VISIBLE);
					}
					
					// The balance arrives as request_code2 in handleResult. It is saved to user
					// preferences as "coin" and shown with the coin suffix.
					int coin = msg.arg1;
					UserinfoShareprefence.saveUserInfoInt(RechargeActivity.this,
							"coin", coin);
					moneyTv.setText(coin + "币");
					// After a successful payment, this refresh ends the screen with result 102,
					// passing the field intent, which was last set by a grid tap or the bill
					// button.
					if (isApply_shipped_recharge_success) {
						isApply_shipped_recharge_success = false;
						setResult(102, intent);
						finish();
					}
					break;
				case 1151:
					// A null reply for the code lookup opens nothing.
					if(msg.obj!=null){
						RechargeInfo mRechargeInfo=(RechargeInfo)msg.obj;
						Intent intent = new Intent(RechargeActivity.this,
								PayModeActivity.class);
						intent.putExtra("rechargeInfo", mRechargeInfo);
						intent.putExtra("apply_shipped_to_recharge", apply_shipped_to_recharge);
						startActivityForResult(intent, 100);
					}
					break;
				case 100000:
					DollApplication.getInstance().showToast((String)msg.obj);
					break;
				}
			}
		};
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any child result of 100 counts as a successful payment, whichever screen returned it.
		if (resultCode == 100) {
			isApply_shipped_recharge_success = true;
		}
	}

	@Override
	public void handleErrorInfo(String error, String other, int state_code,
			int request_code1, int request_code2, int request_code3) {
		Message msg=new Message();
		msg.what=100000;
		msg.obj=error;
		msg.arg1=state_code;
		msg.arg2=request_code1;
		handler.sendMessage(msg);
	}

	@Override
	public void handleResult(Object result1, Object result2, Object result3,
			Object result4, int request_code1, int request_code2,
			int request_code3, int request_code4) {
		Message msg=new Message();
		msg.what=request_code1;
		msg.obj=result1;
		msg.arg1=request_code2;
		// Each extra list is added to the bundle only when present; the handler reads
		// CALLBACK_DATA1 as the time list and CALLBACK_DATA2 as the free-play list.
		if(result2!=null)
		msg.getData().putSerializable(CALLBACK_DATA1, (Serializable)result2);
		if(result4!=null)
		msg.getData().putSerializable(CALLBACK_DATA2, (Serializable)result4);
		handler.sendMessage(msg);
	}
}
