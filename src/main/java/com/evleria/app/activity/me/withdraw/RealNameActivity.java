/*
 * Lets the user submit a real name and ID number for identity certification, then completes the
 * check in the Alipay app. A tap on commit checks the ID length and calls certification(), which
 * posts the data as request 1166. The returned URL goes to doVerify(), which opens Alipay and sets
 * isVerify. When the screen resumes, checkVerify() sends query request 1167, whose success sets
 * result 1303 and closes the screen. Network callbacks reach handleResult and handleErrorInfo,
 * which forward them to the main-thread handler keyed by request type, with 100000 for errors.
 */
package com.evleria.app.activity.me.withdraw;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.evleria.app.R;
import com.evleria.app.activity.base.BaseStatusActivity;
import com.evleria.app.app.DollApplication;
import com.evleria.app.bean.AppCnf;
import com.evleria.app.db.AppCnfConfigSharedPreferences;
import com.evleria.app.requestengine.entity.AccountRequest;
import com.evleria.app.requestengine.factory.IHttpUrl;
import com.evleria.app.utils.CommTool;
import com.evleria.app.utils.StringUtils;
import com.evleria.app.widget.MyEditText;
import com.evleria.app.widget.MyTextWatcher;
import com.evleria.app.widget.dialog.CommDialog;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;

public class RealNameActivity extends BaseStatusActivity implements View.OnClickListener{

	private RelativeLayout main;
	private MyEditText username;
	private MyEditText userid;
	private Button commit;
	/**
	 * Created on the first fallback to the install prompt and reused on later ones.
	 */
	CommDialog commDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_real_name);
		initHandler();
		findWidget();
		initWidget();
	}

	/**
	 * Set only just before Alipay is launched and cleared by checkVerify(). The first onResume
	 * after returning runs the query once, and the resume that follows onCreate does nothing.
	 */
	boolean isVerify = false;
	@Override
	protected void onResume() {
		super.onResume();
		checkVerify();
	}
	/****
	 * 查询验证结果
	 */
	private void checkVerify(){
		// The flag is cleared before the request is sent, so another resume while the query is in
		// flight does not send a second one.
		if(isVerify){
			isVerify = false;
			setLoading(R.string.loading_data, "正在查询认证结果");
			AppCnf appCnf = AppCnfConfigSharedPreferences.getAppCnf(DollApplication.getInstance());
			// Request type 1167 comes back as msg.what and selects the branch that closes the
			// screen.
			AccountRequest request = new AccountRequest(DollApplication.getInstance(), this, appCnf.getHttpApi()+IHttpUrl.CERTIFICATION_QUERY_URL, 1167);
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("uid", this.getMyUid());
			params.put("loginKey", this.getLoginKey());
			request.requestActions(params, 0, null);
		}
	}
	@Override
	public void initHandler() {
		super.initHandler();
		findTitleView();
		// Created on the main thread in onCreate, so toasts and loading changes from network
		// callbacks run on the UI thread; each message removes the loading indicator first.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				setUnloading();
				switch (msg.what) {
				// The 1166 payload is the certification URL; a blank one stops the flow with a
				// toast.
				case 1166:
					String certificationUrl = (String)msg.obj;
					if(StringUtils.isBlank(certificationUrl)){
						DollApplication.getInstance().showToast("返回数据错误");
					}else{
						//调起支付宝进行认证
						doVerify(certificationUrl);
					}
					break;
				case 1167:
					// Result code 1303 tells the calling screen the certification query succeeded;
					// the payload is not read.
					setResult(1303);
					finish();
					break;
				// Code 100000 is used only by handleErrorInfo, and its obj is the error message
				// text.
				case 100000:
					setUnloading();
					DollApplication.getInstance().showToast((String)msg.obj);
					break;
				}
			}
		};
	}

	/****
	 * 拿着服务端返回的url, 调起支付宝APP完成认证
	 */
	private void doVerify(String certifyUrl) {
		if (hasApplication()) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// Set before startActivity so the onResume that follows the return from Alipay sends
			// the query.
			isVerify = true;
			// The server URL is encoded so its own query string stays one value of the outer url
			// parameter and does not split into deep-link parameters.
			intent.setData(Uri.parse(
					"alipays://platformapi/startapp?appId=20000067"
							+ "&url=" + URLEncoder.encode(certifyUrl)));
			startActivity(intent);
		} else {
			// Shown when no app handles the alipays scheme; the confirm button tries to start a
			// view intent and shows a toast if nothing can take it.
			if (commDialog == null) {
				commDialog = new CommDialog(this);
			}
			commDialog.showDialogComm(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					commDialog.dismiss();
					Intent intent = new Intent(Intent.ACTION_VIEW);
					try {
						startActivity(intent);
					} catch (ActivityNotFoundException e) {
						DollApplication.getInstance().showToast("未找到可用的应用");
					}
				}
			}, "是否下载并安装宝完成认证?", null,
					"取消", "确定", "提示");

		}
	}
	/****
	 * 判断手机是否有 支付宝APP.
	 */
	private boolean hasApplication() {
		PackageManager manager = getPackageManager();
		Intent action = new Intent(Intent.ACTION_VIEW);
		action.setData(Uri.parse("alipays://"));
		List<ResolveInfo> list = manager.queryIntentActivities(action,
				PackageManager.GET_RESOLVED_FILTER);
		return list != null && list.size() > 0;
	}
	@Override
	public void findWidget() {
		super.findWidget();
		findTitleView();
		main = (RelativeLayout) findViewById(R.id.main);
		username = (MyEditText) findViewById(R.id.username);
		userid = (MyEditText) findViewById(R.id.userid);
		commit = (Button) findViewById(R.id.commit);
	}

	@Override
	public void initWidget() {
		super.initWidget();
		left_img.setOnClickListener(this);
		commit.setOnClickListener(this);
		main.setOnClickListener(this);
		title_text_tv.setText("实名信息");

		
		
		// Each field gets its own watcher, built with the field, the other field and the commit
		// button.
		MyTextWatcher usernameMytextWatcher = new MyTextWatcher(username, userid, null, commit);
		username.addTextChangedListener(usernameMytextWatcher.textWatcher);
		
		MyTextWatcher useridMytextWatcher = new MyTextWatcher(userid, username, null, commit);
		userid.addTextChangedListener(useridMytextWatcher.textWatcher);
		
		username.setOnFocusChangeListener(usernameMytextWatcher.focusChangeListener);
		userid.setOnFocusChangeListener(useridMytextWatcher.focusChangeListener);
		
		// Commit starts disabled until the input watchers change it.
		commit.setEnabled(false);
	}
	/***
	 * 请求实名认证地址
	 */
	private void certification(){
		// Request type 1166 sends uid, loginKey, the name, the ID text as typed, and the app
		// version code as a string.
		setLoading(R.string.operationing, null);
		AppCnf appCnf = AppCnfConfigSharedPreferences.getAppCnf(DollApplication.getInstance());
		AccountRequest request = new AccountRequest(DollApplication.getInstance(), this, appCnf.getHttpApi()+IHttpUrl.CERTIFICATION_FACE_HANDLER_URL, 1166);
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("uid", this.getMyUid());
		params.put("loginKey", this.getLoginKey());
		params.put("name", username.getText().toString());
		params.put("certificationId", userid.getText().toString());
		params.put("versionCode", CommTool.getVersionCode(this)+"");
		request.requestActions(params, 0, null);
	}
	@Override
	public void onClick(View v) {
		// The back arrow finishes and returns, and unknown views return. Commit and the background
		// layout fall through to hide the soft keyboard, so tapping the background closes it.
		switch (v.getId()) {
		case R.id.left_img:
			finish();
			return;
		case R.id.commit:
		// The length check uses the trimmed text: a 17-character ID shows a toast and sends
		// nothing, and only 15 or 18 characters pass.
		if(userid.getText().toString().trim().length()!=15 && userid.getText().toString().trim().length()!=18){
			DollApplication.getInstance().showToast("请输入正确的身份证号码");
			return;
		}
			certification();
			break;
		case R.id.main:
			break;
		default:
			return;
		}
		((InputMethodManager) getSystemService("input_method")).hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

	@Override
	public void handleErrorInfo(String errorMsg, String errorData, int resultCode, int requestType, int extra1, int extra2) {
		super.handleErrorInfo(errorMsg, errorData,resultCode, requestType, extra1,extra2);
		// Error callbacks are sent to the handler as code 100000 with the message, so the toast is
		// shown on the main thread.
		Message message = new Message();
		message.obj = errorMsg;
		message.what = 100000;
		handler.sendMessage(message);
	}
	@Override
	public void handleResult(Object result, Object data2, Object data3, Object data4, int type, int callbackInt, int extra1,
			int extra2) {
		super.handleResult(result, data2, data3, data4, type, callbackInt, extra1, extra2);
		// The request type given to AccountRequest becomes msg.what, which is how 1166 and 1167
		// reach their own branches.
		Message message = new Message();
		message.what = type;
		message.obj = result;
		handler.sendMessage(message);
	}
}
