/*
 * Shows the address passed in under "useraddressinfo" above the user's other addresses passed in
 * under "userAddressInfos", and opens AddAddressActivity for the header address when update_img is
 * tapped. When that screen answers with result code 102, the default address (request 1511) and
 * the list (request 1515) are both fetched again, and handler refreshes header and list from the
 * replies. Leaving by either the back icon or the back key returns result code 101 with the
 * current address and list, which the selection screen reads back.
 */
package com.evleria.app.activity.dollpage;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evleria.app.R;
import com.evleria.app.activity.base.BaseActivity;
import com.evleria.app.adapter.UpdateAddressAdapter;
import com.evleria.app.app.DollApplication;
import com.evleria.app.bean.AppCnf;
import com.evleria.app.bean.UserAddressInfo;
import com.evleria.app.db.AppCnfConfigSharedPreferences;
import com.evleria.app.db.UserinfoShareprefence;
import com.evleria.app.requestengine.entity.MainRequest;
import com.evleria.app.requestengine.factory.HttpMsg;
import com.evleria.app.requestengine.factory.IHttpUrl;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UpdateAddressActivity extends BaseActivity implements HttpMsg {
	private TextView addressTv, name_phone_tv;
	private ImageView update_img;
	private ListView listview;
	/**
	 * Header address; it must be passed in, since initWidget reads its fields right away.
	 */
	private UserAddressInfo mUserAddressInfo;
	/**
	 * Adapter's backing list, refilled in place by the handler and handed back to the caller on
	 * exit.
	 */
	private List<UserAddressInfo> mUserAddressInfos = new ArrayList<UserAddressInfo>();
	private UpdateAddressAdapter mUpdateAddressAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_address_layout);
		// handler is created first because the callbacks post every reply to it.
		initHandler();
		findWidget();
		initWidget();
	}

	@Override
	public void findWidget() {
		super.findWidget();
		// 初始化titleBar
		findTitleView();
		addressTv = (TextView) findViewById(R.id.addressTv);
		name_phone_tv = (TextView) findViewById(R.id.name_phone_tv);
		update_img = (ImageView) findViewById(R.id.update_img);
		listview = (ListView) findViewById(R.id.listview);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void initWidget() {
		super.initWidget();
		title_text_tv.setText("修改地址");
		left_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// Same result as onBackPressed, so both ways out give the caller the current
				// address and list.
				intent.putExtra("userAddressInfos", (Serializable) mUserAddressInfos);
				intent.putExtra("useraddressinfo", mUserAddressInfo);
				setResult(101, intent);
				finish();
			}
		});
		mUserAddressInfo = (UserAddressInfo) getIntent().getSerializableExtra("useraddressinfo");
		// The starting list comes from the caller instead of being fetched.
		mUserAddressInfos.addAll((List<UserAddressInfo>) getIntent().getSerializableExtra("userAddressInfos"));
		addressTv.setText(mUserAddressInfo.getProvince() + mUserAddressInfo.getCity() + mUserAddressInfo.getDistrict() + mUserAddressInfo.getFullAddress());
		name_phone_tv.setText(mUserAddressInfo.getReceiver() + "  " + mUserAddressInfo.getPhone());
		mUpdateAddressAdapter = new UpdateAddressAdapter(this, mUserAddressInfos);
		listview.setAdapter(mUpdateAddressAdapter);

		update_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UpdateAddressActivity.this, AddAddressActivity.class);
				// Request code 102 is not checked later; onActivityResult reacts to the result
				// code only.
				intent.putExtra("useraddressinfo", mUserAddressInfo);
				startActivityForResult(intent, 102);
			}
		});
	}

	/**
	 * 获取默认地址
	 */
	private void getDefaultAddress() {
		setLoading(R.string.loading_data, null);
		AppCnf appCnf = AppCnfConfigSharedPreferences
				.getAppCnf(DollApplication.getInstance());
		MainRequest mrequest = new MainRequest(DollApplication.getInstance(),
				this, appCnf.getHttpApi() + IHttpUrl.DEFAULT_ADDRESS_URL,
				1511);
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("uid", UserinfoShareprefence.getUserInfoLong(
				DollApplication.getInstance(), "uid", 0L));
		params.put("loginKey", UserinfoShareprefence.getUserInfoString(
				DollApplication.getInstance(), "loginKey", ""));
		mrequest.requestActions(params, 0, null);
	}

	/**
	 * 获取地址列表
	 */
	private void getAddressList() {
		setLoading(R.string.loading_data, null);
		AppCnf appCnf = AppCnfConfigSharedPreferences
				.getAppCnf(DollApplication.getInstance());
		MainRequest mrequest = new MainRequest(DollApplication.getInstance(),
				this, appCnf.getHttpApi() + IHttpUrl.ADDRESS_LIST_URL,
				1515);
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("uid", UserinfoShareprefence.getUserInfoLong(
				DollApplication.getInstance(), "uid", 0L));
		params.put("loginKey", UserinfoShareprefence.getUserInfoString(
				DollApplication.getInstance(), "loginKey", ""));
		mrequest.requestActions(params, 0, null);
	}

	/**
	 * 初始化handler
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void initHandler() {
		handler = new Handler() {

			@Override
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				// Replies handled after finish() are ignored.
				if (isFinishing()) {
					return;
				}
				setUnloading();
				String errorMsg;
				switch (msg.what) {
				case 1511:
					// A null default leaves the header showing the previous address.
					if (msg.obj != null) {
						mUserAddressInfo = (UserAddressInfo) msg.obj;
						addressTv.setText(mUserAddressInfo.getProvince()
								+ mUserAddressInfo.getCity()
								+ mUserAddressInfo.getDistrict()
								+ mUserAddressInfo.getFullAddress());
						name_phone_tv.setText(mUserAddressInfo.getReceiver()
								+ "  " + mUserAddressInfo.getPhone());
					}

					break;
				case 100000:
					errorMsg = (String) msg.obj;
					DollApplication.getInstance().showToast(errorMsg);
					break;
				case 1515:
					mUserAddressInfos.clear();
					mUserAddressInfos.removeAll(mUserAddressInfos);
					mUserAddressInfos.addAll((List<UserAddressInfo>) msg.obj);
					// The entry with the header address's id is removed once, for example ids [3,
					// 7, 9] with header 7 become [3, 9]; the comparison uses whatever
					// mUserAddressInfo holds when this reply is handled, so if 1515 is handled
					// before 1511 the previous header address is used.
					for (int i = 0; i < mUserAddressInfos.size(); i++) {
						if (mUserAddressInfo != null
								&& mUserAddressInfo.getId() == mUserAddressInfos.get(i).getId()) {
							mUserAddressInfos.remove(i);
							break;
						}
					}
					mUpdateAddressAdapter.notifyDataSetChanged();
					break;
				default:
					break;
				}
			};
		};
	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		intent.putExtra("userAddressInfos", (Serializable) mUserAddressInfos);
		intent.putExtra("useraddressinfo", mUserAddressInfo);
		setResult(101, intent);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 102) {
			// The two requests are sent back to back, each showing the loading indicator; the
			// first reply handled hides it.
			getDefaultAddress();
			getAddressList();
		}
	}

	@Override
	public void handleErrorInfo(final String error_msg, String json_result,
			final int error_code, final int request_id, int pager_index,
			int pager_size) {
		Message message = new Message();
		// All failures share message 100000, with the error code in arg1 and the request id in
		// arg2; only the text is shown.
		message.what = 100000;
		message.obj = error_msg;
		message.arg1 = error_code;
		message.arg2 = request_id;
		handler.sendMessage(message);
	}

	@Override
	public void handleResult(Object obj1, Object obj2, Object obj3,
			Object obj4, int request_id, int pager_index, int pager_size,
			int data_count) {
		Message msg = new Message();
		// The request id picks the handler branch, where obj1 is cast to that reply's type.
		msg.what = request_id;
		msg.obj = obj1;
		msg.arg1 = pager_index;
		handler.sendMessage(msg);
	}
}
