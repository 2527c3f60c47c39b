/*
 * Base screen that hides the title bar, records the screen size and finishes itself when the app
 * broadcasts the shared finish action. It lazily caches the signed-in user's uid, nickname and
 * login key from shared preferences, and it owns one reusable loading dialog driven by setLoading,
 * showLoadingDialog and setUnloading. Subclasses fill in the empty findWidget, initWidget and
 * initHandler hooks and override the two network callbacks. onDestroy closes the dialog,
 * unregisters the receiver and clears pending work on the handler.
 */
package com.evleria.app.activity.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.evleria.app.R;
import com.evleria.app.broadcast.BroadcastActionConfig;
import com.evleria.app.db.UserinfoShareprefence;
import com.evleria.app.requestengine.factory.HttpMsg;
import com.evleria.app.requestengine.factory.RequestTypeCode;
import com.evleria.app.utils.StatusBarCompat;
import com.evleria.app.utils.StringUtils;

public class BaseUnityActivity extends Activity implements HttpMsg, RequestTypeCode{

	/**
	 * Left null here. A subclass assigns it in initHandler, and onDestroy removes its queued
	 * callbacks and messages.
	 */
	public Handler handler;
	public int screenWidth,screenHeight;
	public boolean loading=false;
		
	public ImageButton left_img,right_img;
	public TextView title_img,title_text_tv,right_tv;
	public View statusView;
	
	/**
	 * Key strings that any screen can use as intent extra names when passing results between
	 * activities.
	 */
	public String CALLBACK_DATA1="call_back_data1";//通用参数,任何activity中都可以获取这个参数
	public String CALLBACK_DATA2="call_back_data2";//通用参数
	public String CALLBACK_DATA_INT="call_back_data_int";//通用参数
	
	/**
	 * Created on the first showDialog call and reused afterwards, together with its text and
	 * progress views.
	 */
	private Dialog dialog ;
	private ProgressBar progressBar;
	private TextView textView;
	
	private long myUid;
	private String name;
	private String loginKey;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		DisplayMetrics dm = new DisplayMetrics();		
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth=dm.widthPixels;
		screenHeight=dm.heightPixels;
		
		Intent intent=getIntent();
		intent.getBooleanExtra("fromNotification",false);
		
		//监听广播
		IntentFilter filter = new IntentFilter();
		// The receiver registered here is unregistered in onDestroy, so it only lives as long as
		// this activity.
		filter.addAction(BroadcastActionConfig.ACTION_ACTIVITY_FINISH); // 只有持有相同的action的接受者才能接收此广播
		registerReceiver(broadcastReceiver, filter);
	}
	
	/**
	 * 获取我的uid
	 * @return
	 */
	public long getMyUid() {		
		// Zero means "not loaded yet", so while the stored uid is also 0 (the default), every call
		// reads preferences again.
		if (myUid==0) {
			myUid = UserinfoShareprefence.getUserInfoLong(this, "uid", 0);
		}
		
		return myUid;
	}
	
	/**
	 * 获取我的昵称
	 * @return
	 */
	public String getMyName() {
		// A blank cached value triggers a reload, so an empty stored nickname is re-read on every
		// call.
		if (StringUtils.isBlank(name)) {
			name = UserinfoShareprefence.getUserInfoString(this, "name", "");
		}
		
		return name;
	}
	
	public String getLoginKey() {
		if(StringUtils.isBlank(loginKey)){
			loginKey = UserinfoShareprefence.getUserInfoString(this, "loginKey", "");
		}
		
		return loginKey;
	}

	public void findWidget() {
	}
	
	/**
	 * Expects the content view to contain the shared title bar ids. It must run after
	 * setContentView, because findViewById returns null before that.
	 */
	public void findTitleView() {
		left_img = (ImageButton) findViewById(R.id.left_img);
		//title
		title_img = (TextView) findViewById(R.id.title_img);
		title_text_tv = (TextView) findViewById(R.id.title_tv);
		right_img = (ImageButton) findViewById(R.id.right_img);
		right_tv = (TextView) findViewById(R.id.title_right_tv);
		setStatusView();
	}

	/**
	 * 设置适应5.0状态栏共用的view高度
	 */
	public void setStatusView(){
		// The status bar spacer is only sized on API 21 and later. Layouts without a statusView
		// are left untouched.
		if (Build.VERSION.SDK_INT>=21) {
			statusView = findViewById(R.id.statusView);
			if (statusView==null) {
				return;
			}
			statusView.setVisibility(View.VISIBLE);
			statusView.setBackgroundColor(getResources().getColor(R.color.title_bar_color));
			ViewGroup.LayoutParams vp = statusView.getLayoutParams();
			vp.height = StatusBarCompat.getStatusBarHeight(this);
			statusView.setLayoutParams(vp);
		}
	}
	
	public void initWidget() {
	}

	public void initHandler() {
	}
	
	/**
	 * Clears the loading flag and dismisses the dialog. It is safe to call when nothing is
	 * showing, which is why onDestroy calls it unconditionally.
	 */
	public void setUnloading(){
		if (loading) {
			loading = false;
		}	
		closeDialog();
	}
	
	/**
	 * 网络加载数据
	 * @param i 提示文字 id
	 * @param text 提示文字
	 */
	public void setLoading(int i, String text){
		loading = true;
		showDialog(this,text,i);
	}
	
	public void showLoadingDialog(int i, String text){
		showDialog(this,text,i);
	}
	
	/**
	 * 请求出错的回调，由子类重写处理
	 */
	@Override
	public void handleErrorInfo(final String error_msg, String extra1,
			final int error_code,  final int type, int extra2, int extra3) {
		
	}	
	
	/**
	 * Success callback with empty default behaviour. Subclasses override it to receive network
	 * results.
	 */
	public void handleResult(final Object result, Object extra1, Object extra2, Object extra3,
			final int type, final int page,  int extra4, final int flag) {
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		//友盟分析
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		//友盟分析
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		setUnloading();
		if (broadcastReceiver!=null) {
			unregisterReceiver(broadcastReceiver);
		}
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);			
		}
	}
	
	/**
	 * 显示加载时对话框
	 * @param context
	 * @param msg	提示文字
	 * @param resourcesId	提示文字 id
	 */
	public void showDialog(Context context,String msg,int resourcesId) {
		
		// Out-of-memory and other exceptions while building or showing the dialog are swallowed,
		// so a failure only means no dialog appears.
		try {
			if (dialog == null) {
				dialog = new Dialog(context,R.style.MyDialogStyle);
				LayoutInflater inflater = LayoutInflater.from(context);
		        View v = inflater.inflate(R.layout.loading_dialog, null);
		        textView = (TextView)v.findViewById(R.id.dialog_text);
		        progressBar = (ProgressBar)v.findViewById(R.id.progress);
		        progressBar.setVisibility(View.VISIBLE);
		        dialog.setContentView(v);
			}
			// A null message selects the string resource id, so callers pass null to show
			// localized text, as setLoading(R.string.x, null) does.
			if (msg == null) {
				textView.setText(resourcesId);
			} else {
				textView.setText(msg);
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
		} catch (OutOfMemoryError E) {
			System.gc();
		} catch (Exception e) {
		}
	}
	
	public void closeDialog(){
		try {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// getAction is assumed non-null here. The filter only admits the finish action.
			if (action.equals(BroadcastActionConfig.ACTION_ACTIVITY_FINISH)) {
				BaseUnityActivity.this.finish();
			}
		}
	};
}
