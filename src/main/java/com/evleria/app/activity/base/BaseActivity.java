/*
 * Base for plain Activity screens that sets up the window and shares common helpers. onCreate
 * works around the Android 8.0 orientation check for translucent or floating themes, removes the
 * title bar, records the display size and starts the push agent. It also registers a receiver that
 * finishes the activity on the finish broadcast and applies status bar adaptation unless isBar is
 * set. Uid, name and login key are read lazily from UserinfoShareprefence and cached. One loading
 * dialog is built on first use and reused, and onDestroy dismisses it, unregisters the receiver
 * and clears the handler's queue.
 */
package com.evleria.app.activity.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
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

import com.imuxuan.floatingview.FloatingView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.evleria.app.R;
import com.evleria.app.broadcast.BroadcastActionConfig;
import com.evleria.app.db.UserinfoShareprefence;
import com.evleria.app.requestengine.factory.HttpMsg;
import com.evleria.app.requestengine.factory.RequestTypeCode;
import com.evleria.app.utils.StatusBarCompat;
import com.evleria.app.utils.StringUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class BaseActivity extends Activity implements HttpMsg,RequestTypeCode{

	private Dialog dialog;

	private ProgressBar progressBar;

	private TextView textView;
	private long myUid;
	private String name;

	private String loginKey;

	private BroadcastReceiver broadcastReceiver;

	//是否正在显示加载框
	public boolean loading = false;
	/**
	 * If a subclass assigns it, onDestroy removes all of its pending callbacks and messages.
	 */
	public Handler handler;

	/**
	 * @Fields CALLBACK_DATA1 回调数据字符串1
	 */
	public String CALLBACK_DATA1 = "call_back_data1";

	/**
	 * @Fields CALLBACK_DATA2 字符串回调数据2
	 */
	public String CALLBACK_DATA2 = "call_back_data2";

	/**
	 * @Fields CALLBACK_DATA_INT 回调数据 int
	 */
	public String CALLBACK_DATA_INT = "call_back_data_int";

	/**
	 * 屏幕的宽度
	 */
	public int screenWidth;
	/**
	 * 屏幕的高度
	 */
	public int screenHeight;

	/**
	 *
	 * @Description: 是否透明状态栏，为 true 时不做状态栏适配
	 *
	 */
	public boolean isBar = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 8.0 透明或浮动窗口时重置屏幕方向
		if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucentOrFloating()) {
			// On API 26 the platform rejects a fixed orientation for translucent or floating
			// activities, so screenOrientation is reset to -1, unspecified, before super.onCreate
			// reads it.
			fixOrientation();
		}
		super.onCreate(savedInstanceState);
		// Must come before the content is set, which subclasses do after super.onCreate returns.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		getIntent().getBooleanExtra("fromNotification", false);
		//友盟消息推送
		PushAgent.getInstance(this).onAppStart();
		broadcastReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				if(intent.getAction().equals(BroadcastActionConfig.ACTION_ACTIVITY_FINISH)){
                    BaseActivity.this.finish();
				}
			}
		};

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(BroadcastActionConfig.ACTION_ACTIVITY_FINISH);
		registerReceiver(broadcastReceiver, intentFilter);

		// isBar is read here, so a subclass must set it before calling super.onCreate.
		if (!isBar) {
			//状态栏适配
			StatusBarCompat.compat(this);
		}

	}

	public long getMyUid() {
		// Zero means not loaded, so while the stored uid is 0 every call reads preferences again.
		if (myUid==0){
			myUid=UserinfoShareprefence.getUserInfoLong(this,"uid",0L);
		}
		return myUid;
	}


	public String getMyName() {
		// The test is blank rather than null, so an empty stored name is read again on every call.
		if(StringUtils.isBlank(name)){
			name= UserinfoShareprefence.getUserInfoString(this,"name","");
		}
		return name;
	}

	public String getLoginKey() {
		if(StringUtils.isBlank(loginKey)){
			loginKey= UserinfoShareprefence.getUserInfoString(this,"loginKey","");
		}
		return loginKey;
	}

	/**
	 * @Description: 统一初始化控件
	 *
	 */
	public void findWidget(){

	}

	/**
	 * @Description: 初始化控件 注入事件
	 *
	 */
	public void initWidget(){

	}

	/**
	 *
	 * @Description: 初始化消息Handler，用以处理消息的收发
	 *
	 */
	public void initHandler(){

	}

	/**
	 * Looks up the shared title bar views, and any id missing from the layout leaves its field
	 * null. Call it after setContentView.
	 */
	public void findTitleView() {
		left_img = (ImageButton) findViewById(R.id.left_img);
		title_img = (TextView) findViewById(R.id.title_img);
		title_text_tv = (TextView) findViewById(R.id.title_tv);
		right_img = (ImageButton) findViewById(R.id.right_img);
		right_tv = (TextView) findViewById(R.id.title_right_tv);
		setStatusView();
	}

	public View statusView;

	/**
	 * From API 21 on, a statusView in the layout is shown in the title bar colour and sized to the
	 * status bar height; layouts without one are left alone.
	 */
	public void setStatusView() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			statusView = findViewById(R.id.statusView);
			if (statusView == null) {
				return;
			}
			statusView.setVisibility(View.VISIBLE);
			statusView.setBackgroundColor(getResources().getColor(R.color.title_bar_color));
			ViewGroup.LayoutParams layoutParams = statusView.getLayoutParams();
			layoutParams.height = StatusBarCompat.getStatusBarHeight(this);
			statusView.setLayoutParams(layoutParams);
		}

	}

	/**
	 * @Decription: 取消加载
	 */
	public void setUnloading(){
		if(loading){
			loading = false;
		}
		closeDialog();
	}

    /**
	 * @Decription: 确定加载
 	 * @param resId stringid
	 */
	public void setLoading(int resId,String text){
		loading = true;
		showDialog(this,text,resId);
	}

	/**
	 * Shows the same dialog as setLoading but leaves loading unchanged.
	 */
	public void showLoadingDialog(int resId,String text){
		showDialog(this,text,resId);
	}

	public ImageButton left_img;
	public TextView title_img;
	public TextView title_text_tv;
	public ImageButton right_img;
	public TextView right_tv;


	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}


	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Detached before super.onDestroy. setUnloading then dismisses the dialog, which belongs
		// to this activity's window.
		FloatingView.get().detach(this);
		super.onDestroy();
		setUnloading();

		if(broadcastReceiver!=null){
			unregisterReceiver(broadcastReceiver);
		}
		if (handler != null) {
			// A null token removes every pending callback and message, so none of them runs after
			// destruction.
			handler.removeCallbacksAndMessages(null);
		}

	}

	public void showDialog(Context context, String text, int resourcesId){
		try {
			// Built once with the first context passed; later calls only change its text and show
			// it again.
			if(dialog == null){
				dialog = new Dialog(context, R.style.MyDialogStyle);
				LayoutInflater inflater = LayoutInflater.from(context);
				View v = inflater.inflate(R.layout.loading_dialog, null);
				textView = (TextView) v.findViewById(R.id.dialog_text);
				progressBar = (ProgressBar) v.findViewById(R.id.progress);
				progressBar.setVisibility(View.VISIBLE);
				dialog.setContentView(v);
			}

			// Non-null text takes precedence over the resource id.
			if(text == null){
				textView.setText(resourcesId);
			}else{
				textView.setText(text);
			}
			dialog.setCancelable(true);
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					if(dialog != null){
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
			if(dialog != null && dialog.isShowing()){
				dialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Empty HttpMsg callbacks; subclasses override the ones they need.
	 */
	@Override
	public void handleResult(Object data1, Object data2, Object data3, Object data4, int requestType,
			int callbackInt, int extra1, int extra2) {

	}

	@Override
	public void handleErrorInfo(String errorMsg, String errorData, int resultCode, int requestType, int extra1,
			int extra2) {

	}

	/**
	 * Writes through reflection into Activity's private mActivityInfo; if the field cannot be
	 * reached, it logs and returns false.
	 */
	private boolean fixOrientation() {
		try {
			Field field = Activity.class.getDeclaredField("mActivityInfo");
			field.setAccessible(true);
			ActivityInfo o = (ActivityInfo) field.get(this);
			o.screenOrientation = -1;
			field.setAccessible(false);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	@Override
	public void setRequestedOrientation(int requestedOrientation) {
		// On API 26 with a translucent or floating theme, orientation requests are ignored so the
		// reset made in onCreate stays in effect.
		if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucentOrFloating()) {
			return;
		}
		super.setRequestedOrientation(requestedOrientation);
	}
	/**
	 * Reads the internal Window styleable array and calls ActivityInfo's hidden static
	 * isTranslucentOrFloating through reflection. Any exception yields false, and the TypedArray
	 * is recycled in finally whenever it was obtained.
	 */
	private boolean isTranslucentOrFloating(){
		boolean isTranslucentOrFloating = false;
		TypedArray ta = null;
		try {
			int[] styleableRes = (int[]) Class.forName("com.android.internal.R$styleable").getField("Window").get(null);
			ta = obtainStyledAttributes(styleableRes);
			Method m = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
			m.setAccessible(true);
			isTranslucentOrFloating = (boolean)m.invoke(null, ta);
			m.setAccessible(false);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (ta != null) {
				ta.recycle();
			}
		}
		return isTranslucentOrFloating;
	}


}
