/*
 * Form screen for adding a new delivery address or editing an existing one, chosen by whether a
 * "useraddressinfo" extra is present. The region field is not typed. It is filled from a city
 * wheel popup and holds up to three parts joined by "/". Those parts are split back into province,
 * city and district fields when saving. Save validates the inputs, sends an add or update request,
 * and the network callbacks post messages to a main-thread handler. On success the handler shows a
 * toast, sets a result code and finishes the screen.
 */
package com.evleria.app.activity.dollpage;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evleria.app.R;
import com.evleria.app.activity.base.BaseActivity;
import com.evleria.app.app.DollApplication;
import com.evleria.app.bean.AppCnf;
import com.evleria.app.bean.UserAddressInfo;
import com.evleria.app.db.AppCnfConfigSharedPreferences;
import com.evleria.app.db.UserinfoShareprefence;
import com.evleria.app.requestengine.entity.MainRequest;
import com.evleria.app.requestengine.factory.HttpMsg;
import com.evleria.app.requestengine.factory.IHttpUrl;
import com.evleria.app.utils.CommTool;
import com.evleria.app.utils.StringUtils;
import com.evleria.app.widget.dialog.CommPopWindow;
import com.evleria.app.widget.pickerview.CityWheelMain;

import java.util.HashMap;

public class AddAddressActivity extends BaseActivity implements HttpMsg, View.OnClickListener{
	private EditText nameEt ;
	private EditText phoneEt ;
	private EditText addressEt;
	private EditText detailEt ;
	private TextView btn_save ;
	private CityWheelMain cityWheelMain;//选择城市工具类
	private CommPopWindow mPopWindow;//弹窗 
	private View selectCityView; //选择城市的菜单样式
	
	/**
	 * Non-null only when editing. Its presence makes save call updateAddress instead of
	 * addAddress.
	 */
	private UserAddressInfo mUserAddressInfo;//用户地址实体类
	
	private RelativeLayout parent_rl;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_address_layout);
		initHandler();
		findWidget();
		// Order matters: the handler must exist before any request callback posts to it, and views
		// must be found before initWidget uses them.
		initWidget();
	}
	
	public void findWidget() {
		super.findWidget();
		findTitleView();
		parent_rl = (RelativeLayout)findViewById(R.id.parent_rl);
		nameEt = (EditText)findViewById(R.id.nameEt);
		phoneEt = (EditText)findViewById(R.id.phoneEt);
		addressEt = (EditText)findViewById(R.id.addressEt);
		detailEt = (EditText)findViewById(R.id.detailEt);
		btn_save = (TextView)findViewById(R.id.btn_save);
		
		// The picker view is inflated once and reused each time the popup opens, so the wheel
		// keeps its own state between openings.
		selectCityView = View.inflate(this,R.layout.pop_select_city, null);
		cityWheelMain = new CityWheelMain(selectCityView, this);
		mPopWindow = new CommPopWindow(this);
	}

	public void initWidget() {
		super.initWidget();
		title_text_tv.setText("新增地址");
		left_img.setOnClickListener(this);
		btn_save.setOnClickListener(this);
		// Making the field non-focusable stops the keyboard from appearing, so a click opens the
		// region picker instead of text entry.
		addressEt.setCursorVisible(false);
		addressEt.setFocusable(false);
		addressEt.setFocusableInTouchMode(false);
		addressEt.setOnClickListener(this);
		parent_rl.setOnClickListener(this);
		if (getIntent().getSerializableExtra("useraddressinfo")!=null) {
			mUserAddressInfo = (UserAddressInfo)getIntent().getSerializableExtra("useraddressinfo");
			nameEt.setText(mUserAddressInfo.getReceiver());
			phoneEt.setText(mUserAddressInfo.getPhone()+"");
			String address = mUserAddressInfo.getProvince();
			// Rebuilds the "/"-joined form that addAddress and updateAddress split later. For
			// example, province A, city B and district C give "A/B/C". Province A with only
			// district C gives "A/C".
			if (!StringUtils.isBlank(mUserAddressInfo.getCity())&&!StringUtils.isBlank(mUserAddressInfo.getDistrict())) {
				address = address+"/"+mUserAddressInfo.getCity()+"/"+mUserAddressInfo.getDistrict();
			}else if(!StringUtils.isBlank(mUserAddressInfo.getCity())){
				address = address+"/"+mUserAddressInfo.getCity();
			}else if(!StringUtils.isBlank(mUserAddressInfo.getDistrict())){
				address = address+"/"+mUserAddressInfo.getDistrict();
			}
			addressEt.setText(address);
			detailEt.setText(mUserAddressInfo.getFullAddress());
		}
		CommTool.openKeyBord(this,nameEt);
	}

	private void addAddress(){
		setLoading(R.string.operationing, null);
		AppCnf appCnf = AppCnfConfigSharedPreferences.getAppCnf(DollApplication.getInstance());
		MainRequest mainRequest =  new MainRequest(DollApplication.getInstance(), this, appCnf.getHttpApi() + IHttpUrl.ADD_ADDRESS_URL,1514);
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("uid", UserinfoShareprefence.getUserInfoLong(DollApplication.getInstance(), "uid", 0));
		params.put("loginKey", UserinfoShareprefence.getUserInfoString(DollApplication.getInstance(), "loginKey", ""));
		params.put("receiver", nameEt.getText().toString().trim());
		// The phone was already checked to parse as a long in onClick, so this parse does not
		// throw for input that passed save.
		params.put("phone", Long.parseLong(phoneEt.getText().toString().trim()));
		// Three parts fill city and district. Two parts send the second part as district only. One
		// part sends province alone. For example, "A/B" gives province A and district B, with no
		// city key.
		String[] addressStr = addressEt.getText().toString().trim().split("/");
		params.put("province", addressStr[0]);
		if (addressStr.length>2) {
			params.put("city", addressStr[1]);
			params.put("district", addressStr[2]);
		} else if (addressStr.length>1) {
			params.put("district", addressStr[1]);
		} 
		params.put("fullAddress", detailEt.getText().toString().trim());
		// New addresses are sent as default (1), while updates send 0.
		params.put("isDefault", 1);
		mainRequest.requestActions(params, 0, null);
	}
	
	private void updateAddress(){
		setLoading(R.string.operationing, null);
		AppCnf appCnf = AppCnfConfigSharedPreferences.getAppCnf(DollApplication.getInstance());
		MainRequest mainRequest =  new MainRequest(DollApplication.getInstance(), this, appCnf.getHttpApi() + IHttpUrl.UPDATE_ADDRESS_URL,1516);
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("uid", UserinfoShareprefence.getUserInfoLong(DollApplication.getInstance(), "uid", 0));
		params.put("loginKey", UserinfoShareprefence.getUserInfoString(DollApplication.getInstance(), "loginKey", ""));
		// The id of the record being edited identifies which server address to overwrite.
		params.put("id", mUserAddressInfo.getId());
		params.put("receiver", nameEt.getText().toString().trim());
		params.put("phone", Long.parseLong(phoneEt.getText().toString().trim()));
		String[] addressStr = addressEt.getText().toString().trim().split("/");
		params.put("province", addressStr[0]);
		if (addressStr.length>2) {
			params.put("city", addressStr[1]);
			params.put("district", addressStr[2]);
		} else if (addressStr.length>1) {
			params.put("district", addressStr[1]);
		} 
		params.put("fullAddress", detailEt.getText().toString().trim());
		params.put("isDefault", 0);
		mainRequest.requestActions(params, 0, null);
	}
	
	public void initHandler() {
		// Created on the main thread in onCreate, so the network callbacks below, which may run
		// elsewhere, hand their results to UI code through it.
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Results that arrive after the screen started finishing are dropped, so no toast
				// or setResult runs on a closing activity.
				if(isFinishing()){
					return ;
				}
				setUnloading();
				switch (msg.what) {
				// 1514 and 1516 are the numbers given to MainRequest in addAddress and
				// updateAddress. The caller can tell the two apart by result code 100 (added) or
				// 102 (updated).
				case 1514:
					DollApplication.getInstance().showToast((String)msg.obj);	
					setResult(100);
					finish();
					break;
				case 1516:
					DollApplication.getInstance().showToast((String)msg.obj);	
					setResult(102);
					finish();
					break;
					
				case 100000:
					DollApplication.getInstance().showToast((String)msg.obj);
					break;
				}
			}
		} ;
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_img:
			finish();
			break;
		case R.id.addressEt:
			CommTool.closeKeyBord(this,nameEt);
			CommTool.closeKeyBord(this,phoneEt);
			CommTool.closeKeyBord(this,detailEt);
			showSelectCity();
			break;
		case R.id.btn_save:
			if (StringUtils.isBlank(nameEt.getText().toString())) {
				DollApplication.getInstance().showToast("请填写收货人");
				return;
			}
			if (StringUtils.isBlank(phoneEt.getText().toString())) {
				DollApplication.getInstance().showToast("请填写联系电话");
				return;
			}
			// The length is measured on the untrimmed text, so surrounding spaces count toward the
			// 6 to 20 range, while the parse below uses the trimmed text.
			if (phoneEt.getText().toString().length()<6 || phoneEt.getText().toString().length()>20) {
				DollApplication.getInstance().showToast("请填写正确的联系电话");
				return;
			}
			try {
				// Rejects non-digits and values beyond the long range. For example,
				// "12345678901234567890" has 20 characters and passes the length check, but it
				// exceeds the 19-digit long maximum, so the parse throws and the user sees a
				// toast.
				Long.parseLong(phoneEt.getText().toString().trim());
			} catch (NumberFormatException e) {
				DollApplication.getInstance().showToast("请填写正确的联系电话");
				return;
			}
			if (StringUtils.isBlank(addressEt.getText().toString())) {
				DollApplication.getInstance().showToast("请填写地区");
				return;
			}
			if (StringUtils.isBlank(detailEt.getText().toString())) {
				DollApplication.getInstance().showToast("请填写详细地址");
				return;
			}
			if (mUserAddressInfo!=null) {
				updateAddress();
			} else {
				addAddress();
			}
			break;
		case R.id.parent_rl:
			CommTool.closeKeyBord(this,nameEt);
			CommTool.closeKeyBord(this,phoneEt);
			CommTool.closeKeyBord(this,detailEt);
			break;
		default:
			break;
		}
	}
	
	private void showSelectCity() {//弹出菜单，选择城市
		mPopWindow.setContentView(selectCityView);
		String address = addressEt.getText().toString().trim();
		// Presets the wheel from the current "/"-joined value. An empty field, or a value the
		// picker rejects with an exception, falls back to a fixed default province and district.
		if (!TextUtils.isEmpty(address)) {
			String[] addressStr = address.split("/");
			try {
				if (addressStr.length>2) {
					cityWheelMain.initCityPicker(addressStr[0],addressStr[1],addressStr[2]);
				} else if (addressStr.length>1) {
					cityWheelMain.initCityPicker(addressStr[0],"",addressStr[1]);
				} else {
					cityWheelMain.initCityPicker(addressStr[0],"","");
				}
			} catch (Exception e) {
				cityWheelMain.initCityPicker("北京市","","东城区");
			}
		} else {
			cityWheelMain.initCityPicker("北京市","","东城区");
		}
		
		mPopWindow.showPopWindow(addressEt);
		// The listener is replaced on every opening. Only the latest one receives the popup's
		// confirm event.
		mPopWindow.setRequestListener(new UpdateClickListener());
	}
	
	@Override
	public void handleErrorInfo(String error_msg, String extra1,
			int error_code, int type, int extra2, int extra3) {
		// Code 100000 makes the handler only dismiss the loading dialog and show the error text.
		Message msg = new Message();
		msg.what = 100000;
		msg.obj = error_msg;
		msg.arg1 = error_code;
		msg.arg2 = type;
		handler.sendMessage(msg);
	}

	@Override
	public void handleResult(Object result, Object extra1, Object extra2,
			Object extra3, int type, int page, int extra4, int extra5) {
		Message msg = new Message();
		// The request's type value becomes the message code that the handler switches on.
		msg.what = type;
		msg.obj = result;
		msg.arg1 = page;
		handler.sendMessage(msg);
	}
	
	private class UpdateClickListener implements CommPopWindow.OnUpdateRequestListener{
		@Override
		public void request(View v) {
			if (v==addressEt) {
				String city = cityWheelMain.getCity();
				// An empty pick from the wheel leaves the existing region text unchanged.
				if (!TextUtils.isEmpty(city)) {
					addressEt.setText(city);
				}
			}
		}
	}
	
}
