/*
 * Lets the user pick one of five preset appeal reasons, or open another screen for a custom one,
 * and submits it for the game record passed in as a DollInfo extra. Each of the five rows shows
 * its own tick image, hides the previous tick through curImg, enables the commit button and copies
 * its label text into reason. Commit sends an appeal request tagged 1505, and the HttpMsg
 * callbacks forward the response to the handler. On success the handler returns result code 100
 * with the reason to the caller and closes. The sixth row opens OtherAppealReasonActivity and
 * passes its result code 100 straight back in the same way.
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

import com.evleria.app.R;
import com.evleria.app.activity.base.BaseActivity;
import com.evleria.app.app.DollApplication;
import com.evleria.app.bean.AppCnf;
import com.evleria.app.bean.DollInfo;
import com.evleria.app.db.AppCnfConfigSharedPreferences;
import com.evleria.app.db.UserinfoShareprefence;
import com.evleria.app.requestengine.entity.MainRequest;
import com.evleria.app.requestengine.factory.HttpMsg;
import com.evleria.app.requestengine.factory.IHttpUrl;

import java.util.HashMap;

/**
 * 申诉原因界面
 */
public class AppealReasonActivity extends BaseActivity implements HttpMsg, OnClickListener {
	private DollInfo mDollInfo;
	private LinearLayout selected_LL1, selected_LL2, selected_LL3, selected_LL4, selected_LL5, selected_LL6;
	/**
	 * curImg holds the tick that is currently visible, or null before the first pick, so only one
	 * tick shows at a time.
	 */
	private ImageView selected_img1, selected_img2, selected_img3, selected_img4, selected_img5, curImg;
	private TextView reason1, reason2, reason3, reason4, reason5;
	private Button btn_commit;
	/**
	 * Label text of the picked row; it stays null until a preset row is chosen, which is why
	 * commit starts disabled.
	 */
	private String reason;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.appeal_reason_layout);
		initHandler();
		findWidget();
		initWidget();
	}

	@Override
	public void findWidget() {
		super.findWidget();
		findTitleView();
		selected_LL1 = (LinearLayout) findViewById(R.id.selected_LL1);
		selected_LL2 = (LinearLayout) findViewById(R.id.selected_LL2);
		selected_LL3 = (LinearLayout) findViewById(R.id.selected_LL3);
		selected_LL4 = (LinearLayout) findViewById(R.id.selected_LL4);
		selected_LL5 = (LinearLayout) findViewById(R.id.selected_LL5);
		selected_LL6 = (LinearLayout) findViewById(R.id.selected_LL6);
		selected_img1 = (ImageView) findViewById(R.id.selected_img1);
		selected_img2 = (ImageView) findViewById(R.id.selected_img2);
		selected_img3 = (ImageView) findViewById(R.id.selected_img3);
		selected_img4 = (ImageView) findViewById(R.id.selected_img4);
		selected_img5 = (ImageView) findViewById(R.id.selected_img5);
		reason1 = (TextView) findViewById(R.id.reason1);
		reason2 = (TextView) findViewById(R.id.reason2);
		reason3 = (TextView) findViewById(R.id.reason3);
		reason4 = (TextView) findViewById(R.id.reason4);
		reason5 = (TextView) findViewById(R.id.reason5);
		btn_commit = (Button) findViewById(R.id.btn_commit);
	}

	@Override
	public void initWidget() {
		super.initWidget();
		mDollInfo = (DollInfo) getIntent().getSerializableExtra("dollinfo");
		// This activity is the single click listener for all seven views, and onClick dispatches
		// on the view id.
		left_img.setOnClickListener(this);
		selected_LL1.setOnClickListener(this);
		selected_LL2.setOnClickListener(this);
		selected_LL3.setOnClickListener(this);
		selected_LL4.setOnClickListener(this);
		selected_LL5.setOnClickListener(this);
		selected_LL6.setOnClickListener(this);
		btn_commit.setOnClickListener(this);
		title_text_tv.setText("申诉理由");
		// Stays disabled until one of the five preset rows sets reason.
		btn_commit.setEnabled(false);
	}

	private void appealRequest() {
		setLoading(R.string.operationing, null);
		AppCnf appCnf = AppCnfConfigSharedPreferences.getAppCnf(DollApplication.getInstance());
		MainRequest request = new MainRequest(DollApplication.getInstance(), this,
				appCnf.getHttpApi() + IHttpUrl.APPEAL_URL, 1505);
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		hashMap.put("uid", UserinfoShareprefence.getUserInfoLong(DollApplication.getInstance(), "uid", 0L));
		hashMap.put("loginKey",
				UserinfoShareprefence.getUserInfoString(DollApplication.getInstance(), "loginKey", ""));
		hashMap.put("optId", mDollInfo.getOptId());
		// Sends the visible label text itself, not an index.
		hashMap.put("reason", reason);
		request.requestActions(hashMap, 0, null);
	}

	@Override
	public void initHandler() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (isFinishing())
					return;
				setUnloading();
				switch (msg.what) {
				case 1505:
					// The success response object is used as the toast text, so it is cast to
					// String.
					DollApplication.getInstance().showToast((String) msg.obj);
					Intent intent = new Intent();
					intent.putExtra("reason", reason);
					// Result code 100 is what AppealActivity checks before it runs its status
					// query again.
					setResult(100, intent);
					finish();
					break;
				case 100000:
					DollApplication.getInstance().showToast((String) msg.obj);
					break;
				default:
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
		case R.id.selected_LL1:
			// Hides the previous tick first. Picking the same row twice hides and then reshows the
			// same image, so it stays visible.
			if (curImg != null) {
				curImg.setVisibility(View.INVISIBLE);
			}
			selected_img1.setVisibility(View.VISIBLE);
			curImg = selected_img1;
			btn_commit.setEnabled(true);
			reason = reason1.getText().toString();
			break;
		case R.id.selected_LL2:
			if (curImg != null) {
				curImg.setVisibility(View.INVISIBLE);
			}
			selected_img2.setVisibility(View.VISIBLE);
			curImg = selected_img2;
			btn_commit.setEnabled(true);
			reason = reason2.getText().toString();
			break;
		case R.id.selected_LL3:
			if (curImg != null) {
				curImg.setVisibility(View.INVISIBLE);
			}
			selected_img3.setVisibility(View.VISIBLE);
			curImg = selected_img3;
			btn_commit.setEnabled(true);
			reason = reason3.getText().toString();
			break;
		case R.id.selected_LL4:
			if (curImg != null) {
				curImg.setVisibility(View.INVISIBLE);
			}
			selected_img4.setVisibility(View.VISIBLE);
			curImg = selected_img4;
			btn_commit.setEnabled(true);
			reason = reason4.getText().toString();
			break;
		case R.id.selected_LL5:
			if (curImg != null) {
				curImg.setVisibility(View.INVISIBLE);
			}
			selected_img5.setVisibility(View.VISIBLE);
			curImg = selected_img5;
			btn_commit.setEnabled(true);
			reason = reason5.getText().toString();
			break;
		// Neither reason nor the commit button changes here; the custom-reason screen handles its
		// own submission.
		case R.id.selected_LL6:
			Intent in = new Intent(this, OtherAppealReasonActivity.class);
			in.putExtra("dollinfo", mDollInfo);
			// The request code 100 is not checked when the result comes back.
			startActivityForResult(in, 100);
			break;
		case R.id.btn_commit:
			appealRequest();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes the other screen's data through unchanged and closes, so the appeal screen
		// receives result code 100 directly.
		if (resultCode == 100) {
			setResult(100, data);
			finish();
		}
	}

	@Override
	public void handleErrorInfo(String error_msg, String jspValue, int lastType, int firstType, int args1, int args3) {
		Message msg = new Message();
		// Posts the error text to the handler, where it is shown as a toast and the loading state
		// ends.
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
		// Only the action code and the response object are forwarded, and the handler switches on
		// the action code.
		msg.what = action;
		msg.obj = obj;
		handler.sendMessage(msg);
	}
}
