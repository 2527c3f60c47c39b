/*
 * Shows a grid of recharge options fetched from the server with the isPay4Other flag set, lets the
 * user pick one, and on the button press asks the server for share data for the picked option's
 * code, then opens a share dialog with it. Replies arrive through the HttpMsg callbacks, which
 * wrap them in a Message and post it to the handler. The handler branches on msg.what: 1134 for
 * the option list, 1532 for share data and 100000 for errors. onCreate must build the handler
 * before widgets and requests, because both post to it.
 */
package com.evleria.app.activity.me.recharge;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evleria.app.R;
import com.evleria.app.activity.base.BaseActivity;
import com.evleria.app.adapter.QinmifuAdapter;
import com.evleria.app.app.DollApplication;
import com.evleria.app.bean.AppCnf;
import com.evleria.app.bean.RechargeInfo;
import com.evleria.app.bean.ShareInfo;
import com.evleria.app.db.AppCnfConfigSharedPreferences;
import com.evleria.app.requestengine.entity.AccountRequest;
import com.evleria.app.requestengine.factory.HttpMsg;
import com.evleria.app.requestengine.factory.IHttpUrl;
import com.evleria.app.utils.StringUtils;
import com.evleria.app.widget.MyGridView;
import com.evleria.app.widget.dialog.QinmifuShareDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class QinmifuActivity extends BaseActivity implements
		HttpMsg, View.OnClickListener {
	private ImageView bgImg;
	private MyGridView gridView;
	/**
	 * The adapter holds this same list instance, so the handler clears and refills it in place
	 * rather than replacing it.
	 */
	private List<RechargeInfo> mRechargeInfos=new ArrayList<RechargeInfo>();
	private QinmifuAdapter mQinmifuAdapter;
	private Button btn_qmf;
	private QinmifuShareDialog mQinmifuShareDialog;
	private ShareInfo mShareInfo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qinmifu_activity);
		initHandler();
		findWidget();
		initWidget();
		getRechargeList();
	}
	
	@Override
	public void findWidget() {
		super.findWidget();
		findTitleView();
		bgImg=(ImageView)findViewById(R.id.bgImg);
		gridView=(MyGridView)findViewById(R.id.gridView);
		btn_qmf=(Button)findViewById(R.id.btn_qmf);
		
	}
	
	@Override
	public void initWidget() {
		super.initWidget();
		title_text_tv.setText("亲密付");
		left_img.setOnClickListener(this);
		btn_qmf.setOnClickListener(this);
		// The outer post runs after onCreate returns; the inner bgImg.post waits for the image's
		// own layout, so its measured size is filled in.
		handler.post(new Runnable() {
			@Override
			public void run() {
				bgImg.post(new Runnable() {
					@Override
					public void run() {
						int width=screenWidth;
						// Keeps the image's aspect ratio at full screen width, multiplying before
						// dividing to limit integer truncation: with screenWidth 1080 and a
						// measured 540x300, height = 1080*300/540 = 600.
						int height=screenWidth*bgImg.getMeasuredHeight()/bgImg.getMeasuredWidth();
						RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams)bgImg.getLayoutParams();
						params.width=width;
						params.height=height;
						bgImg.setLayoutParams(params);
					}
				});
			}
		});
		
		mQinmifuAdapter=new QinmifuAdapter(this, mRechargeInfos);
		gridView.setAdapter(mQinmifuAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The chosen position lives in the adapter; getShareInfo reads it back to pick the
				// option's code.
				mQinmifuAdapter.setIndex(position);
				mQinmifuAdapter.notifyDataSetChanged();
			}
		});
	}
	
	/**
	 * Request code 1134 comes back as msg.what in handleResult, which routes the reply to the list
	 * branch of the handler.
	 */
	private void getRechargeList(){
		setLoading(R.string.loading_data, null);
		AppCnf mAppConf= AppCnfConfigSharedPreferences.getAppCnf(DollApplication.getInstance());	
		AccountRequest request=new AccountRequest(DollApplication
				.getInstance(), this, mAppConf.getHttpApi()+IHttpUrl.USER_CHARGE_LIST_URL,1134);
		HashMap<String, Object> parameter=new HashMap<String, Object>();
		parameter.put("uid", getMyUid());
		parameter.put("loginKey", getLoginKey());
		parameter.put("isQuickPay", 0);
		parameter.put("isPay4Other", 1);
		
		request.requestActions(parameter, 0, null);
	}
	
	private void getShareInfo(){
		setLoading(R.string.operationing, null);
		AppCnf mAppConf= AppCnfConfigSharedPreferences.getAppCnf(DollApplication.getInstance());	
		AccountRequest request=new AccountRequest(DollApplication
				.getInstance(), this, mAppConf.getHttpApi()+IHttpUrl.PAY_MYBILL_URL,1532);
		HashMap<String, Object> parameter=new HashMap<String, Object>();
		parameter.put("uid", getMyUid());
		parameter.put("loginKey", getLoginKey());
		// Indexes the list with the adapter's selection; the button that calls this is only shown
		// when the list is non-empty.
		parameter.put("code", mRechargeInfos.get(mQinmifuAdapter.getIndex()).getCode());
		request.requestActions(parameter, 0, null);
	}
	
	@Override
	public void initHandler() {
		super.initHandler();
		handler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				
				// Replies that land after the activity starts finishing are dropped before they
				// touch any view.
				if(isFinishing()) return;
				// Every reply, including errors, clears the loading indicator set by the request
				// methods.
				setUnloading();
				
				switch (msg.what) {
				case 1134:
					mRechargeInfos.clear();
					mRechargeInfos.removeAll(mRechargeInfos);
					mRechargeInfos.addAll((List<RechargeInfo>)msg.obj);
					// Hiding the button on an empty list keeps getShareInfo from indexing into an
					// empty list.
					if(mRechargeInfos.size()>0){
						btn_qmf.setVisibility(View.VISIBLE);
					}else{
						btn_qmf.setVisibility(View.GONE);
					}
					mQinmifuAdapter.notifyDataSetChanged();
					break;
				case 1532:
					 mShareInfo=(ShareInfo)msg.obj;
					// One dialog is created lazily and reused on later presses.
					if(mQinmifuShareDialog==null){
						mQinmifuShareDialog=new QinmifuShareDialog(QinmifuActivity.this);
					}
					// With a blank link no dialog is shown, and the press only clears the loading
					// indicator.
					if(!StringUtils.isBlank(mShareInfo.getLink()))
					mQinmifuShareDialog.showDialog(mShareInfo.getDescription(), mShareInfo.getImg(), mShareInfo.getLink(), mShareInfo.getTitle(), "找TA亲密付");
					break;	
				case 100000:
					DollApplication.getInstance().showToast((String)msg.obj);
					break;
				}
			}
		};
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_img:
			finish();
			break;
		case R.id.btn_qmf:
			getShareInfo();
			break;
		}
	}
	
	/**
	 * Failures are posted as what 100000 with the error text as obj, which the handler shows as a
	 * toast.
	 */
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

	/**
	 * Copies request_code1 into msg.what so the handler can tell the two requests apart; result2
	 * is stored in the bundle under CALLBACK_DATA1.
	 */
	@Override
	public void handleResult(Object result1, Object result2, Object result3,
			Object result4, int request_code1, int request_code2,
			int request_code3, int request_code4) {
		Message msg=new Message();
		msg.what=request_code1;
		msg.obj=result1;
		msg.arg1=request_code2;
		if(result2!=null)
		msg.getData().putSerializable(CALLBACK_DATA1, (Serializable)result2);
		handler.sendMessage(msg);
	}
}
