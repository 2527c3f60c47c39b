/*
 * Shows one game record, passed in as a DollInfo extra, and lets the user appeal it. initWidget
 * fills the record views and calls appealStatus, which sends a status query tagged 1506. The
 * HttpMsg callbacks turn each response or error into a Message for the handler, which switches
 * between the appeal button area and the submitted-reason area. The appeal button opens
 * AppealReasonActivity, and a result code of 100 coming back from it runs the same status query
 * again, so the screen shows the new appeal.
 */
package com.evleria.app.activity.dollpage;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evleria.app.R;
import com.evleria.app.activity.base.BaseActivity;
import com.evleria.app.app.DollApplication;
import com.evleria.app.bean.AppCnf;
import com.evleria.app.bean.AppealInfo;
import com.evleria.app.bean.DollInfo;
import com.evleria.app.db.AppCnfConfigSharedPreferences;
import com.evleria.app.db.UserinfoShareprefence;
import com.evleria.app.requestengine.entity.MainRequest;
import com.evleria.app.requestengine.factory.HttpMsg;
import com.evleria.app.requestengine.factory.IHttpUrl;

import java.util.HashMap;

/**
 * 申诉界面
 */
public class AppealActivity extends BaseActivity implements HttpMsg {
	private DollInfo mDollInfo;
	private AppealInfo mAppealInfo;
	private LinearLayout appeal_LL, appeal_result_LL;
	private ImageView dollImg;
	private TextView dollName, time, gameNum, result, appeal_reason_tv, appeal_status, describeTv;
	private Button btn_appeal;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.appeal_layout);
		// The handler has to exist before initWidget runs, because initWidget starts the status
		// request whose callbacks post to it.
		initHandler();
		findWidget();
		initWidget();
	}

	@Override
	public void findWidget() {
		super.findWidget();
		findTitleView();
		appeal_LL = (LinearLayout) findViewById(R.id.appeal_LL);
		dollImg = (ImageView) findViewById(R.id.dollImg);
		dollName = (TextView) findViewById(R.id.dollName);
		time = (TextView) findViewById(R.id.time);
		gameNum = (TextView) findViewById(R.id.gameNum);
		result = (TextView) findViewById(R.id.result);
		btn_appeal = (Button) findViewById(R.id.btn_appeal);
		appeal_result_LL = (LinearLayout) findViewById(R.id.appeal_result_LL);
		appeal_reason_tv = (TextView) findViewById(R.id.appeal_reason_tv);
		appeal_status = (TextView) findViewById(R.id.appeal_status);
		describeTv = (TextView) findViewById(R.id.describeTv);
	}

	@Override
	public void initWidget() {
		super.initWidget();
		// The caller must supply this extra, because every later step, including the status
		// request, reads from it.
		mDollInfo = (DollInfo) getIntent().getSerializableExtra("dollinfo");
		left_img.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		title_text_tv.setText("申诉");
		Glide.with(DollApplication.getInstance()).load(mDollInfo.getDollImg()).into(dollImg);
		dollName.setText(mDollInfo.getDollName());
		time.setText(mDollInfo.getTime());
		gameNum.setText("游戏编号：" + mDollInfo.getOptId());
		// Only 0 counts as a failed grab; any other value shows the success text in a different
		// color.
		if (mDollInfo.getResult() == 0) {
			result.setText("抓取失败");
			result.setTextColor(getResources().getColor(R.color.dec_text_color));
		} else {
			result.setText("抓取成功");
			result.setTextColor(getResources().getColor(R.color.reduce_coin_color));
		}
		btn_appeal.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AppealActivity.this, AppealReasonActivity.class);
				intent.putExtra("dollinfo", mDollInfo);
				// The request code 100 is not checked on return; onActivityResult looks only at
				// the result code.
				startActivityForResult(intent, 100);
			}
		});
		appealStatus();
	}

	private void appealStatus() {
		// handleMessage ends this loading state for both the success message and the error
		// message.
		setLoading(R.string.operationing, null);
		AppCnf appCnf = AppCnfConfigSharedPreferences.getAppCnf(DollApplication.getInstance());
		// The base URL comes from the stored app config, and 1506 is the same value that the
		// handler's first case switches on.
		MainRequest request = new MainRequest(DollApplication.getInstance(), this,
				appCnf.getHttpApi() + IHttpUrl.APPEAL_STATUS_URL, 1506);
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		// User id and login key come from the stored user info, with defaults used when none is
		// saved.
		hashMap.put("uid", UserinfoShareprefence.getUserInfoLong(DollApplication.getInstance(), "uid", 0L));
		hashMap.put("loginKey",
				UserinfoShareprefence.getUserInfoString(DollApplication.getInstance(), "loginKey", ""));
		hashMap.put("optId", mDollInfo.getOptId());
		request.requestActions(hashMap, 0, null);
	}

	@Override
	public void initHandler() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Messages that arrive after the activity starts finishing are dropped, so no
				// views are touched.
				if (isFinishing())
					return;
				setUnloading();
				switch (msg.what) {
				case 1506:
					mAppealInfo = (AppealInfo) msg.obj;
					if (mAppealInfo != null) {
						// Statuses 0 and 1 look the same: the appeal button area is hidden and the
						// stored reason is shown. Status 2 hides both areas, and any other status
						// leaves both areas as they were.
						if (mAppealInfo.getStatus() == 0) {
							appeal_LL.setVisibility(View.GONE);
							appeal_result_LL.setVisibility(View.VISIBLE);
							appeal_reason_tv
									.setText("申诉理由：" + mAppealInfo.getReason());
						} else if (mAppealInfo.getStatus() == 1) {
							appeal_LL.setVisibility(View.GONE);
							appeal_result_LL.setVisibility(View.VISIBLE);
							appeal_reason_tv
									.setText("申诉理由：" + mAppealInfo.getReason());
						} else if (mAppealInfo.getStatus() == 2) {
							appeal_LL.setVisibility(View.GONE);
							appeal_result_LL.setVisibility(View.GONE);
						}
					} else {
						// A null result is treated as no appeal yet, so only the appeal button
						// area is shown.
						appeal_LL.setVisibility(View.VISIBLE);
						appeal_result_LL.setVisibility(View.GONE);
					}
					break;
				case 100000:
					// Shows the error text that handleErrorInfo put in msg.obj.
					DollApplication.getInstance().showToast((String) msg.obj);
					break;
				default:
					break;
				}
			}
		};
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 100 triggers a refresh; leaving the reason screen any other way keeps
		// the current view.
		if (resultCode == 100) {
			appealStatus();
		}
	}

	@Override
	public void handleErrorInfo(String error_msg, String jspValue, int lastType, int firstType, int args1, int args3) {
		// Routes the error through the handler, so the toast and the end of loading happen on the
		// handler's thread; arg1 and arg2 are filled in but handleMessage does not read them.
		Message msg = new Message();
		msg.what = 100000;
		msg.obj = error_msg;
		msg.arg1 = lastType;
		msg.arg2 = firstType;
		handler.sendMessage(msg);
	}

	@Override
	public void handleResult(Object obj, Object objA, Object objB, Object objC, int action,
			int first_action, int second_action, int third_action) {
		Message msg = new Message();
		// The action code becomes msg.what, which is how handleMessage picks the 1506 branch.
		msg.what = action;
		msg.obj = obj;
		msg.arg1 = first_action;
		handler.sendMessage(msg);
	}
}
