/*
 * FragmentActivity base with the same finish-broadcast receiver, reusable loading dialog and
 * cached user info as BaseActivity, but without its push, status bar or orientation handling. It
 * also drives a floating button from FloatingView: attached in onStart, detached in onStop, and
 * shown in onResume only when a login key is stored. onResume clears the cached login key first,
 * so a login or logout done on another screen is seen when this one returns. Tapping the button
 * opens WebViewActivity on the configured IM URL, with uid and login key as query parameters.
 */
package com.evleria.app.activity.base;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.imuxuan.floatingview.FloatingMagnetView;
import com.imuxuan.floatingview.FloatingView;
import com.imuxuan.floatingview.MagnetViewListener;
import com.umeng.analytics.MobclickAgent;
import com.evleria.app.R;
import com.evleria.app.activity.WebViewActivity;
import com.evleria.app.app.DollApplication;
import com.evleria.app.broadcast.BroadcastActionConfig;
import com.evleria.app.db.AppCnfConfigSharedPreferences;
import com.evleria.app.db.UserinfoShareprefence;
import com.evleria.app.requestengine.factory.HttpMsg;
import com.evleria.app.requestengine.factory.RequestTypeCode;
import com.evleria.app.utils.StringUtils;

public class BaseFragmentActivity extends FragmentActivity implements HttpMsg,RequestTypeCode{

	private Dialog dialog;

	private TextView textView;
	private ProgressBar progressBar;

	private long myUid;
	private String name;

	private String loginKey;

	public Handler handler;

	//是否正在显示加载框
	public boolean loading = false;

	private BroadcastReceiver broadcastReceiver;

	/**
	 * @Fields CALLBACK_DATA1 回调数据字符串1
	 */
	public String CALLBACK_DATA1 = "call_back_data1";

	/**
	 * @Fields CALLBACK_DATA2 字符串回调数据2
	 */
	public String CALLBACK_DATA2 = "call_back_data2";

	/**
	 * @Fields CALLBACK_DATA3 字符串回调数据3
	 */
	public String CALLBACK_DATA3 = "call_back_data3";
	/**
	 * @Fields CALLBACK_DATA_INT 回调数据 int
	 */
	public String CALLBACK_DATA_INT = "call_back_data_int";

	public int screenWidth;
	public int screenHeight;


	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Requested before super.onCreate, where BaseActivity does it after; either way it comes
		// before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		super.onCreate(savedInstanceState);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;

		broadcastReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				// Any activity extending this base closes when ACTION_ACTIVITY_FINISH is
				// broadcast.
				if(intent.getAction().equals(BroadcastActionConfig.ACTION_ACTIVITY_FINISH)){
					BaseFragmentActivity.this.finish();
				}
			}
		};

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(BroadcastActionConfig.ACTION_ACTIVITY_FINISH);
		registerReceiver(broadcastReceiver, intentFilter);

		getIntent().getBooleanExtra("fromNotification", false);


	}
	public long getMyUid() {
		// Zero means not loaded, so a stored uid of 0 is read again on every call.
		if(myUid==0){
			myUid=UserinfoShareprefence.getUserInfoLong(this,"uid",0L);
		}
		return myUid;
	}


	public String getMyName() {
		// Checks null, not blank, so an empty name read once stays cached for the life of this
		// activity.
		if(name==null){
			name=UserinfoShareprefence.getUserInfoString(getApplicationContext(),"name","");
		}
		return name;
	}

	public String getLoginKey() {
		// The check is for null, not blank. An empty key read before login stays cached until
		// onResume clears the cache and the key is read again.
		if(loginKey==null){
			loginKey=UserinfoShareprefence.getUserInfoString(getApplicationContext(),"loginKey","");
		}
		return loginKey;
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses the loading dialog so it is not left on a destroyed window.
		setUnloading();

		if(broadcastReceiver!=null){
			unregisterReceiver(broadcastReceiver);
		}

	}

	public void setUnloading(){
		if(loading){
			loading = false;
		}
		closeDialog();
	}

	public void setLoading(int resId,String text){
		loading = true;
		showDialog(this,text,resId);
	}

	public void showLoadingDialog(int resId,String text){
		showDialog(this,text,resId);
	}
	public void initHandler(){
		
	}
	
	public void findWidget(){
		
	}
	
	public void initWidget(){
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Cleared so that getLoginKey below reads preferences again instead of using a value
		// cached before a login or logout.
		loginKey = null;
		// Any exception from FloatingView is swallowed, so a failure leaves the button as it was.
		try {
			FloatingView.get().attach(this);
			FloatingView.get().icon(R.drawable.customer_icon);


			// The button is added only for a non-blank key; otherwise it is removed from this
			// screen.
			if (!StringUtils.isBlank(getLoginKey())) {
				// Placed at x 13 and half the screen height, for example y 960 for a height of
				// 1920.
				FloatingView.get().viewSetXY(13, screenHeight / 2);
				FloatingView.get().add();
				FloatingView.get().listener(new MagnetViewListener() {
					@Override
					public void onRemove(FloatingMagnetView magnetView) {
					}

					@Override
					public void onClick(FloatingMagnetView magnetView) {
						Intent intent = new Intent(BaseFragmentActivity.this, WebViewActivity.class);
						// Built at tap time as IM URL + "?uid=" + stored uid + "&loginKey=" + key,
						// for example ...?uid=42&loginKey=abc. The uid is read from preferences
						// directly and the key through the cache.
						intent.putExtra("url", AppCnfConfigSharedPreferences.getAppCnf(DollApplication.getInstance()).getImUrl() + "?uid=" + UserinfoShareprefence.getUserInfoLong(BaseFragmentActivity.this, "uid", 0L)
								+ "&loginKey=" + BaseFragmentActivity.this.getLoginKey());
						startActivity(intent);
					}
				});
			} else {
				FloatingView.get().remove();
			}
		}catch (Exception e){

		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);

	}
	@Override
	protected void onStart() {
		super.onStart();
		try {
			// Attach and detach follow onStart and onStop, so the button exists only while the
			// activity is visible; onResume attaches again before adding it.
			FloatingView.get().attach(this);
		}catch (Exception e){

		}

	}
	@Override
	protected void onStop() {
		super.onStop();
		try {
			FloatingView.get().detach(this);
		}catch (Exception e){

		}
	}
	/**
	 * The same lazily built, reused dialog as in BaseActivity: created once with the first
	 * context, text preferred over the resource id, and errors swallowed.
	 */
	public void showDialog(Context context, String text, int resourcesId) {
		try {
			if (dialog == null) {
				dialog = new Dialog(context, R.style.MyDialogStyle);
				LayoutInflater inflater = LayoutInflater.from(context);
				View v = inflater.inflate(R.layout.loading_dialog, null);
				textView = (TextView) v.findViewById(R.id.dialog_text);
				progressBar = (ProgressBar) v.findViewById(R.id.progress);
				progressBar.setVisibility(View.VISIBLE);
				dialog.setContentView(v);
			}

			if (text == null) {
				textView.setText(resourcesId);
			} else {
				textView.setText(text);
			}
			dialog.setCancelable(true);
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					if (dialog != null) {
						dialog.dismiss();
					}
				}
			});
			dialog.show();
		} catch (OutOfMemoryError e) {
			System.gc();
		} catch (Exception e) {
		}
	}

	public void closeDialog() {
		try {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public void handleResult(Object data1, Object data2, Object data3, Object data4, int requestType,
							 int callbackInt, int extra1, int extra2) {

	}
	
	@Override
	public void handleErrorInfo(String errorMsg,String errorData,int resultCode,int requestType, int extra1,int extra2) {
		
	}
	
}
