/*
 * Runs a cash-withdrawal screen: it loads the user's withdrawable total and recent records
 * (request 1163), lets the user submit an amount (request 1164), and offers sharing when there are
 * no records. Network callbacks arrive in handleResult or handleErrorInfo, which wrap them in a
 * Message for the handler built in initHandler, so all view updates happen in handleMessage. A
 * withdrawal is only sent once the loaded info reports certification, binding and following;
 * otherwise a dialog, an activity result or a bind broadcast moves the user through the missing
 * step in that order. Share texts start as defaults and are replaced when LoadShareInfoUtil calls
 * back.
 */
package com.evleria.app.activity.me.withdraw;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evleria.app.R;
import com.evleria.app.activity.CommShareActivity;
import com.evleria.app.activity.GeneralWebViewActivity;
import com.evleria.app.activity.base.BaseStatusActivity;
import com.evleria.app.app.DollApplication;
import com.evleria.app.bean.AppCnf;
import com.evleria.app.bean.WithdrawCashInfo;
import com.evleria.app.broadcast.BaseReceiver;
import com.evleria.app.broadcast.BroadcastActionConfig;
import com.evleria.app.broadcast.BroadcastReceiveListener;
import com.evleria.app.db.AppCnfConfigSharedPreferences;
import com.evleria.app.db.UserinfoShareprefence;
import com.evleria.app.requestengine.entity.AccountRequest;
import com.evleria.app.requestengine.factory.IHttpUrl;
import com.evleria.app.share.LoadShareInfoUtil;
import com.evleria.app.share.LoadShareInfoUtil.ShareInfoInterface;
import com.evleria.app.utils.CommTool;
import com.evleria.app.utils.StringUtils;
import com.evleria.app.utils.TimeUtils;
import com.evleria.app.widget.MyListview;
import com.evleria.app.widget.dialog.WithDrawCashDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 提现
 *
 */
public class WithdrawCashMainActivity extends BaseStatusActivity implements OnClickListener,BroadcastReceiveListener{
	private LinearLayout record_ll,share_ll;
	private TextView share_pyq_tv,	share_weixin_tv;
	private TextView total_money_tv,hint_tv,record_foot_tv,withdraw_dec_tv;
	private EditText money_et;
	private Button btn_operation;
	private MyListview list_view;
	private WithdrawCashInfo withdrawCashInfo;
	private WithDrawCashDialog mWithDrawCashDialog;
	private BaseReceiver baseReceiver;
	private RecordAdapter recordAdapter;
	/**
	 * Makes the first onResume show a loading dialog; every later resume (for example returning
	 * from the bind or real-name screens) refreshes silently.
	 */
	private boolean first = true;//第一次
	/**
	 * Replaced as a whole on each 1163 response; RecordAdapter reads this field on every call, so
	 * the new list is picked up without rebinding the adapter.
	 */
	private List<WithdrawCashInfo> withdrawCashInfoList = new ArrayList<WithdrawCashInfo>();
	/**
	 * Defaults used by share() until the LoadShareInfoUtil callback overwrites these four fields;
	 * a share tapped before that callback sends these values.
	 */
	private String share_content = "线上街机，远程操控， 一款让人感兴趣的在线抓娃娃APP";
	private String share_image = "http://share.example/picture/app/icon-256.png";
	private String share_link = "https://share.example/app/download/app/download.html";
	private String share_title = "线上街机App";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_withdraw_cash);

		// Registered here for the bind-success action only and unregistered in onDestroy.
		baseReceiver = new BaseReceiver(this,this);
		baseReceiver.register(new String[]{BroadcastActionConfig.ACTION_WECHAT_BIND_SUCCESS});
		// The handler must exist before any request can call back into handleResult or
		// handleErrorInfo.
		initHandler();
		findWidget();
		initWidget();
		new LoadShareInfoUtil(new ShareInfoInterface() {
			@Override
			public void shareInfo(int id,String title_qr,String share_title,String share_content,String share_link,String share_image) {
				WithdrawCashMainActivity.this.share_title = share_title;
				WithdrawCashMainActivity.this.share_content = share_content;
				WithdrawCashMainActivity.this.share_link = share_link;
				WithdrawCashMainActivity.this.share_image = share_image;
			}
		}).getData(UserinfoShareprefence.getUserInfoLong(DollApplication.getInstance(), "uid", 0L), "share_invite_friend");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if(first){
			getData(true);
			first = false;
		}else{
			getData(false);
		}
	}
	
	@Override
	public void findWidget() {
		super.findWidget();
		findTitleView();
		total_money_tv = (TextView)findViewById(R.id.total_money_tv);
		hint_tv = (TextView)findViewById(R.id.hint_tv);
		money_et = (EditText)findViewById(R.id.money_et);
		withdraw_dec_tv = (TextView)findViewById(R.id.withdraw_dec_tv);
		btn_operation = (Button)findViewById(R.id.btn_operation);
		
		record_ll = (LinearLayout)findViewById(R.id.record_ll);
		list_view = (MyListview) findViewById(R.id.list_view);
		record_foot_tv = (TextView)findViewById(R.id.record_foot_tv);
		
		share_ll = (LinearLayout)findViewById(R.id.share_ll);
		share_weixin_tv = (TextView) findViewById(R.id.share_weixin_tv);
		share_pyq_tv = (TextView)findViewById(R.id.share_pyq_tv);
	}
	
	/**
	 * Does nothing until a 1163 response has set withdrawCashInfo. The footer shows only when the
	 * list holds 100 or more records: 99 gives GONE, 100 gives VISIBLE. With no records, the share
	 * panel replaces the record panel and the adapter is not notified.
	 */
	private void setContent(){
		if(withdrawCashInfo!=null){
			total_money_tv.setText(""+withdrawCashInfo.getWithdrawCashTotal());
			withdraw_dec_tv.setText(withdrawCashInfo.getWithdrawLimitDec());
			
			if(withdrawCashInfoList.size()>0){
				record_ll.setVisibility(View.VISIBLE);
				share_ll.setVisibility(View.GONE);
				record_foot_tv.setVisibility(withdrawCashInfoList.size()<100?View.GONE:View.VISIBLE);
				recordAdapter.notifyDataSetChanged();
			}else{
				record_ll.setVisibility(View.GONE);
				share_ll.setVisibility(View.VISIBLE);
			}
			
		}

	}
	
	/**
	 * In silent mode the inherited loading flag is set without a dialog; setUnloading in
	 * handleMessage clears it when any reply or error arrives.
	 */
	private void getData(boolean loading_show){
		if(loading_show){
			setLoading(R.string.loading_data,null);
		}else{
			loading = true;
		}
		AppCnf appCnf=AppCnfConfigSharedPreferences.getAppCnf(DollApplication.getInstance());
		// The request code 1163 comes back as requestType in handleResult and becomes msg.what,
		// which selects the branch in handleMessage.
		AccountRequest accountRequest=new AccountRequest(DollApplication.getInstance(),this,appCnf.getHttpApi()+IHttpUrl.WITHDRAW_CASH_MAIN_URL,1163);
		HashMap<String,Object> params=new HashMap<String,Object>();
		params.put("uid",  getMyUid());
		params.put("loginKey", getLoginKey());
		// The 0 passed here returns as callbackInt, which the 1163 branch ignores.
		accountRequest.requestActions(params, 0, null);
	}
	
	@Override
	public void initWidget() {
		super.initWidget();
		
		share_pyq_tv.setOnClickListener(this);
		share_weixin_tv.setOnClickListener(this);
		
		left_img.setOnClickListener(this);
		right_tv.setOnClickListener(this);
		right_tv.setText("提现说明");
		title_text_tv.setText("提现");
		btn_operation.setOnClickListener(this);
		findViewById(R.id.parent_ll).setOnClickListener(this);
		right_tv.setVisibility(View.VISIBLE);
		
		money_et.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Shows the hint only while the field is empty or whitespace-only.
				hint_tv.setVisibility(StringUtils.isBlank(money_et.getText().toString().trim())?View.VISIBLE:View.GONE);
			}
		});
		// One dialog instance is created here and reused by every checkMoneyBack call.
		mWithDrawCashDialog = new WithDrawCashDialog(this);
		recordAdapter = new RecordAdapter();
		list_view.setAdapter(recordAdapter);
	}
	
	@Override
	public void initHandler() {
		super.initHandler();
		handler=new Handler(){
			@SuppressWarnings("unchecked")
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Runs before the switch, so every message, whether success or error, dismisses
				// the loading state.
				setUnloading();
				switch (msg.what) {
				case 1163:
					withdrawCashInfo = (WithdrawCashInfo)msg.obj;
					// The record list travels in the message bundle under CALLBACK_DATA1, where
					// handleResult put data2.
					withdrawCashInfoList = (List<WithdrawCashInfo>)msg.getData().get(CALLBACK_DATA1);
					setContent();
					// Moves focus to the title after a refresh so it leaves the amount field.
					title_text_tv.requestFocus();
					break;
				case 1164:
					String strMessage = String.valueOf(msg.obj);
					if(!StringUtils.isBlank(strMessage)){
						DollApplication.getInstance().showToast(strMessage);
					}
					 // arg1 holds the withdrawn amount, because withdrawOperation passed it as the
					 // callback int. For a stored balance of 15.5 and m = 10, 5.5 is saved; for
					 // 5.5 and m = 10, the difference is -4.5, so "0" is saved instead.
					 int m = msg.arg1;
					 double redPacketAmt = UserinfoShareprefence.getUserInfoDouble(WithdrawCashMainActivity.this, "redPacketAmt");
					 double sub_money = redPacketAmt-m;
					 if(sub_money >= 0){
						 UserinfoShareprefence.saveUserInfoString(DollApplication.getInstance(), "redPacketAmt", "" + sub_money);
					 }else{
						 UserinfoShareprefence.saveUserInfoString(DollApplication.getInstance(), "redPacketAmt", "0");
					 }
					 // The total is lowered locally for immediate feedback, then getData(false)
					 // reloads the authoritative values and records without a dialog.
					 withdrawCashInfo.setWithdrawCashTotal(withdrawCashInfo.getWithdrawCashTotal()-m);
					 total_money_tv.setText(""+withdrawCashInfo.getWithdrawCashTotal());
					 money_et.setText("");
					 getData(false);
					break;
				// Code used by handleErrorInfo for every failure, whatever the request was, so
				// errors only raise a toast.
				case 100000:
					DollApplication.getInstance().showToast(""+msg.obj);
					break;
				default:
					break;
				}
			}
		};
	}
	
	/**
	 *提现手续 
	 */
	private void withdrawOperation() {
		String moneyStr = money_et.getText().toString().trim();
		// The amount must pass StringUtils.isNumeric before it is parsed as an int.
		if(!StringUtils.isNumeric(moneyStr)){
			DollApplication.getInstance().showToast("请输入有效金额");
			return;
		}
		final int withdrawAmt = Integer.valueOf(money_et.getText().toString().trim());
		setLoading(R.string.operationing,null);
		AppCnf appCnf=AppCnfConfigSharedPreferences.getAppCnf(DollApplication.getInstance());
		AccountRequest accountRequest=new AccountRequest(DollApplication.getInstance(),this,appCnf.getHttpApi()+IHttpUrl.WITHDRAW_CASH_HANDLER_URL,1164);
		HashMap<String,Object> params=new HashMap<String,Object>();
		params.put("uid",  getMyUid());
		params.put("loginKey", getLoginKey());
		params.put("withdrawAmt", withdrawAmt);
		// withdrawAmt is passed as the callback int so it returns as msg.arg1 in the 1164 branch.
		accountRequest.requestActions(params, withdrawAmt, null);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(baseReceiver!=null){
			unregisterReceiver(baseReceiver);
		}
	}
	
	@Override
	public void handleResult(Object data1, Object data2, Object data3, Object data4,
			int requestType,int callbackInt, int extra1, int extra2) {
		super.handleResult(data1, data2, data3, data4, requestType,callbackInt,extra1, extra2);
		// Results are handed to the handler rather than touching views here, so UI changes run in
		// handleMessage on the handler's thread.
		Message msg=new Message();
		msg.what=requestType;
		msg.obj=data1;
		msg.arg1=callbackInt;
		if(data2!=null){
			msg.getData().putSerializable(CALLBACK_DATA1, (Serializable)data2);
		}
		handler.sendMessage(msg);
	}
	
	@Override
	public void handleErrorInfo(String error_msg, String errorData,
			int resultCode, int requestType,int extra1, int extra2) {
		super.handleErrorInfo(error_msg, errorData, resultCode, requestType,extra1,extra2);
		Message msg = new Message();
		msg.what=100000;
		msg.obj = error_msg;
		handler.sendMessage(msg);
	}
	
	
	/**
	 * Renders withdrawCashInfoList row by row. getItem returns the position itself rather than the
	 * record.
	 */
	private class RecordAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return withdrawCashInfoList.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses the recycled row and its cached ViewHolder when one is given, and inflates
			// only when convertView is null.
			ViewHolder viewHolder = null;
			if (convertView == null) {
				convertView = View.inflate(WithdrawCashMainActivity.this, R.layout.list_item_withdraw_record, null);
				viewHolder = new ViewHolder();
				viewHolder.name_tv = (TextView) convertView.findViewById(R.id.name_tv);
				viewHolder.count_tv = (TextView) convertView.findViewById(R.id.count_tv);
				viewHolder.time_tv = (TextView) convertView.findViewById(R.id.time_tv);
				viewHolder.line_view = convertView.findViewById(R.id.line_view);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			WithdrawCashInfo withdrawCashInfo = withdrawCashInfoList.get(position);
			viewHolder.name_tv.setText(withdrawCashInfo.getRecordContent());
			viewHolder.count_tv.setText(""+withdrawCashInfo.getRecordCount());
			// The record time is formatted as a year-month-day string.
			String timeStr = TimeUtils.dateLongToStringFormat(withdrawCashInfo.getRecordTime(), "yyyy-MM-dd");
			viewHolder.time_tv.setText(timeStr);
			// Hides the divider under the last row only.
			viewHolder.line_view.setVisibility(position==withdrawCashInfoList.size()-1?View.GONE:View.VISIBLE);
			return convertView;
		}

	}
	
	private class ViewHolder{
		TextView name_tv,count_tv,time_tv;
		View line_view;
	}

	/**
	 * 判断绑定
	 */
	private void checkMoneyBack(){
		// A withdrawal goes out only when all three flags hold. Otherwise the dialog's button
		// opens the first unmet step, checked in the order certification, binding, following.
		if(withdrawCashInfo.isCertificationFlag() && withdrawCashInfo.isBind() && withdrawCashInfo.isFollowFlag()){
			withdrawOperation();
		}else{
			mWithDrawCashDialog.show(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mWithDrawCashDialog.cancel();
					if(!withdrawCashInfo.isCertificationFlag()){
						Intent intent = new Intent(WithdrawCashMainActivity.this,RealNameActivity.class);
						// onActivityResult acts on result code 1303 and does not check the request
						// code.
						startActivityForResult(intent, 1303);
					}else if(!withdrawCashInfo.isBind()){
						Intent intent = new Intent(WithdrawCashMainActivity.this, WithdrawCashBindActivity.class);
						startActivity(intent);
					}else if(!withdrawCashInfo.isFollowFlag()){
						Intent intent = new Intent(WithdrawCashMainActivity.this, GeneralWebViewActivity.class);
						intent.putExtra("name", "关注公众号");
						intent.putExtra("url", withdrawCashInfo.getFollowUrl());
						startActivity(intent);
					}
					
				}
			});
		}
	}
	
	/**
	 * Continues the gating chain after certification or binding has been marked done. It does not
	 * check the certification flag: if not bound it opens binding, if bound but not following it
	 * opens the follow page, and if both hold it withdraws.
	 */
	private void Bind(){
		if(withdrawCashInfo.isBind()){
			if(withdrawCashInfo.isFollowFlag()){
				withdrawOperation();
			}else{
				DollApplication.getInstance().showToast("下一步请关注线上街机公众号");
				Intent intent = new Intent(WithdrawCashMainActivity.this, GeneralWebViewActivity.class);
				intent.putExtra("name", "关注公众号");
				intent.putExtra("url", withdrawCashInfo.getFollowUrl());
				startActivity(intent);
			}
		}else{
			Intent intent = new Intent(WithdrawCashMainActivity.this, WithdrawCashBindActivity.class);
			startActivity(intent);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_img:
			finish();
			break;
		case R.id.title_right_tv:
			Intent intent = new Intent(this, GeneralWebViewActivity.class);
			intent.putExtra("name", "提现说明");
			// The explanation page URL is the configured HTML base, then IHttpUrl.HTML_URL, then a
			// fixed relative path.
			intent.putExtra("url", AppCnfConfigSharedPreferences.getAppCnf(DollApplication.getInstance()).getHtmlUrl() + IHttpUrl.HTML_URL + "app/withdrawExplain/withdrawExplain.html");
			startActivity(intent);
			break;
		case R.id.btn_operation:
			// If the summary never loaded, the button retries the load with a dialog instead of
			// withdrawing.
			if(withdrawCashInfo == null){
				getData(true);
			}else{
				checkMoneyBack();
			}
			break;
		case R.id.parent_ll:
			// A tap on the background layout closes the soft keyboard for the amount field.
			CommTool.closeKeyBord(this, money_et);
			break;
		case R.id.share_weixin_tv:
			// Share type 1 goes to the first share target and 2 to the second; CommShareActivity
			// receives it as share_type along with the current share fields.
			share(1);
			break;
		case R.id.share_pyq_tv:
			share(2);
			break;

		default:
			break;
		}
	}
	private void share(int type){
		Intent intent  = new Intent(this,CommShareActivity.class);
		intent.putExtra("share_type", type);
		intent.putExtra("share_content", share_content);
		intent.putExtra("share_title", share_title);
		intent.putExtra("share_image", share_image);
		intent.putExtra("share_link", share_link);
		startActivity(intent);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 1303 marks certification done locally and calls Bind(), so the flow moves on
		// without waiting for a reload.
		if(resultCode == 1303){
			if(withdrawCashInfo != null){
				withdrawCashInfo.setCertificationFlag(true);
				Bind();
			}
		}
	}

	@Override
	public void onReceive(Intent intent) {
		// A bind-success broadcast marks binding done locally and calls Bind() to reach the follow
		// step or the withdrawal. It is ignored if no info has loaded yet.
		if(intent.getAction().equals(BroadcastActionConfig.ACTION_WECHAT_BIND_SUCCESS)){
			if(withdrawCashInfo != null){
				withdrawCashInfo.setBind(true);
				Bind();
			}
		}
	}

}
