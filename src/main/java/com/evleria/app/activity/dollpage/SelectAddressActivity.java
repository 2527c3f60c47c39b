/*
 * Lets the user pick a delivery address. The address passed in under "useraddressinfo" is shown in
 * a header; if none is passed, the server's default is shown instead. The user's other addresses
 * fill a list, and tapping one makes it the server-side default. Each network call is a
 * MainRequest tagged with a request id, and handleResult and handleErrorInfo repost replies to
 * handler, whose switch on that id updates the views and chains the next call. isFromMe, set when
 * no address was passed in, decides whether a choice closes the screen with result code 101 or
 * only refreshes it.
 */
package com.evleria.app.activity.dollpage;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evleria.app.R;
import com.evleria.app.activity.base.BaseActivity;
import com.evleria.app.adapter.SelectAddressAdapter;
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

public class SelectAddressActivity extends BaseActivity implements
                HttpMsg, View.OnClickListener {
    private LinearLayout address_ll;
    private TextView addressTv, name_phone_tv, btn_add_address, noAddress;
    private ImageView select_img;
    private ListView listview;
    /**
     * Address shown in the header; it is what back, the back icon and the header tap return under
     * "useraddressinfo", and any list entry with the same id is dropped from mUserAddressInfos.
     */
    private UserAddressInfo mUserAddressInfo;
    /**
     * Backing list of the adapter; it is cleared and refilled in place rather than replaced, so
     * the adapter built in initWidget keeps seeing the current entries.
     */
    private List<UserAddressInfo> mUserAddressInfos = new ArrayList<UserAddressInfo> ();
    private SelectAddressAdapter mSelectAddressAdapter;
    private Intent intent;
    private LinearLayout body_ll;
    /**
     * True only when no address was passed in; then choosing an entry or adding one refreshes this
     * screen instead of closing it, and tapping the header does nothing.
     */
    private boolean isFromMe;
    /**
     * Index of the last tapped list entry, kept until the 1548 reply so that same entry can be
     * returned to the caller.
     */
    private int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_address_layout);
        // The handler must exist before initWidget runs, because initWidget already sends a
        // request whose reply is posted to it.
        initHandler();
        findWidget();
        initWidget();
    }

    @Override
    public void findWidget() {
        super.findWidget();
        // 初始化titleBar
        findTitleView();
        address_ll = (LinearLayout) findViewById(R.id.address_ll);
        addressTv = (TextView) findViewById(R.id.addressTv);
        name_phone_tv = (TextView) findViewById(R.id.name_phone_tv);
        select_img = (ImageView) findViewById(R.id.select_img);
        listview = (ListView) findViewById(R.id.listview);
        btn_add_address = (TextView) findViewById(R.id.btn_add_address);
        body_ll = (LinearLayout) findViewById(R.id.body_ll);
        noAddress = (TextView) findViewById(R.id.noAddress);
    }

    @Override
    public void initWidget() {
        super.initWidget();
        mUserAddressInfo = (UserAddressInfo) getIntent().getSerializableExtra(
                        "useraddressinfo");
        title_text_tv.setText("选择收货地址");
        right_tv.setText("修改地址");
        left_img.setOnClickListener(this);

        right_tv.setOnClickListener(this);
        btn_add_address.setOnClickListener(this);
        address_ll.setOnClickListener(this);

        // With an address passed in, it is shown at once and only the list is fetched; without
        // one, the body stays hidden until the default-address reply (1511) arrives.
        if (mUserAddressInfo != null) {
            body_ll.setVisibility(View.VISIBLE);
            right_tv.setVisibility(View.VISIBLE);
            noAddress.setVisibility(View.GONE);
            addressTv.setText(mUserAddressInfo.getProvince()
                            + mUserAddressInfo.getCity()
                            + mUserAddressInfo.getDistrict()
                            + mUserAddressInfo.getFullAddress());
            name_phone_tv.setText(mUserAddressInfo.getReceiver() + "  "
                            + mUserAddressInfo.getPhone());
            getAddressList(true);
        } else {
            body_ll.setVisibility(View.GONE);
            right_tv.setVisibility(View.GONE);
            noAddress.setVisibility(View.GONE);
            isFromMe = true;
            getDefaultAddress(true);
        }

        // The adapter is built after the request was sent; this works because replies reach the
        // views only through handler messages, which run after initWidget returns.
        mSelectAddressAdapter = new SelectAddressAdapter(this,
                        mUserAddressInfos);
        listview.setAdapter(mSelectAddressAdapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int itemPosition,
                            long id) {
                position = itemPosition;
                // This only asks the server to make the tapped entry the default; what the screen
                // then does is decided in the 1548 branch of the handler.
                updateDefaultAddress(mUserAddressInfos.get(itemPosition).getId());
            }
        });
    }

    /**
     * 获取默认地址
     */
    private void getDefaultAddress(boolean isDialog) {
        // The loading indicator is shown only when isDialog is set; every handled reply hides it
        // again through setUnloading.
        if (isDialog) {
            setLoading(R.string.loading_data, null);
        }
        AppCnf appCnf = AppCnfConfigSharedPreferences
                        .getAppCnf(DollApplication.getInstance());
        // Request id 1511 comes back as msg.what and picks the handler branch for this reply.
        MainRequest mrequest = new MainRequest(DollApplication.getInstance(),
                        this, appCnf.getHttpApi() + IHttpUrl.DEFAULT_ADDRESS_URL,
                        1511);
        HashMap<String, Object> params = new HashMap<String, Object>();
        // uid and loginKey come from the stored user info; when absent, 0 and an empty string are
        // sent.
        params.put("uid", UserinfoShareprefence.getUserInfoLong(
                        DollApplication.getInstance(), "uid", 0L));
        params.put("loginKey", UserinfoShareprefence.getUserInfoString(
                        DollApplication.getInstance(), "loginKey", ""));
        mrequest.requestActions(params, 0, null);
    }

    /**
     * 更改默认地址
     */
    private void updateDefaultAddress(long id) {
        AppCnf appCnf = AppCnfConfigSharedPreferences
                        .getAppCnf(DollApplication.getInstance());
        MainRequest mrequest = new MainRequest(DollApplication.getInstance(),
                        this,
                        appCnf.getHttpApi() + IHttpUrl.UPDATE_DEFADDRESS_URL,
                        1548);
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("uid", UserinfoShareprefence.getUserInfoLong(
                        DollApplication.getInstance(), "uid", 0L));
        params.put("loginKey", UserinfoShareprefence.getUserInfoString(
                        DollApplication.getInstance(), "loginKey", ""));
        params.put("id", id);
        mrequest.requestActions(params, 0, null);
    }

    /**
     * 获取地址列表
     */
    private void getAddressList(boolean isDialog) {
        // When chained from the 1511 reply this is called with false, so the list is fetched
        // without showing the indicator again.
        if (isDialog) {
            setLoading(R.string.loading_data, null);
        }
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
            public void handleMessage(android.os.Message msg) {
                super.handleMessage(msg);
                // Replies that arrive after finish() was called are dropped, so a closing screen's
                // views and result are not touched.
                if (isFinishing()) {
                    return;
                }
                setUnloading();
                String errorMsg;
                switch (msg.what) {
                    case 1511:
                        // A null reply means the user has no default address: the body stays
                        // hidden and the noAddress text is shown instead.
                        mUserAddressInfo = (UserAddressInfo) msg.obj;
                        if (mUserAddressInfo != null) {
                            body_ll.setVisibility(View.VISIBLE);
                            right_tv.setVisibility(View.VISIBLE);
                            noAddress.setVisibility(View.GONE);
                            addressTv.setText(mUserAddressInfo.getProvince()
                                            + mUserAddressInfo.getCity()
                                            + mUserAddressInfo.getDistrict()
                                            + mUserAddressInfo.getFullAddress());
                            name_phone_tv.setText(mUserAddressInfo
                                            .getReceiver()
                                            + "  "
                                            + mUserAddressInfo.getPhone());
                            // The adapter learns the current default first, then the list is
                            // fetched so the header entry can be filtered out of it.
                            mSelectAddressAdapter
                                            .setUserAddressInfo(mUserAddressInfo);
                            getAddressList(false);
                        } else {
                            body_ll.setVisibility(View.GONE);
                            right_tv.setVisibility(View.GONE);
                            noAddress.setVisibility(View.VISIBLE);
                        }
                        break;
                    case 1515:
                        // The body is shown even when the received list is empty.
                        body_ll.setVisibility(View.VISIBLE);
                        right_tv.setVisibility(View.VISIBLE);
                        noAddress.setVisibility(View.GONE);
                        mUserAddressInfos.clear();
                        mUserAddressInfos.removeAll(mUserAddressInfos);
                        mUserAddressInfos.addAll((List<UserAddressInfo>) msg.obj);
                        // The entry matching the header address is removed so it is not listed
                        // twice; for example, header id 7 with ids [3, 7, 9] leaves [3, 9]. Only
                        // the first match is removed.
                        for (int i = 0; i < mUserAddressInfos.size(); i++) {
                            if (mUserAddressInfo != null
                                            && mUserAddressInfo.getId() == mUserAddressInfos
                                                            .get(i).getId()) {
                                mUserAddressInfos.remove(i);
                                break;
                            }
                        }
                        mSelectAddressAdapter.notifyDataSetChanged();
                        break;
                    case 1548:
                        // Opened without an address, the screen stays and reloads the new default;
                        // otherwise it returns the tapped entry, found again through position,
                        // with result code 101.
                        if (isFromMe) {
                            getDefaultAddress(true);
                        } else {
                            intent = new Intent();
                            intent.putExtra("useraddressinfo", mUserAddressInfos
                                            .get(position));
                            setResult(101, intent);
                            finish();
                        }
                        break;
                    // Failures of any request land here; only the message text is used.
                    case 100000:
                        errorMsg = (String) msg.obj;
                        DollApplication.getInstance().showToast(errorMsg);
                        break;
                }
            };
        };
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The back icon, the back key (onBackPressed) and the header tap all return the header
            // address with result code 101.
            case R.id.left_img: // 返回
                intent = new Intent();
                intent.putExtra("useraddressinfo", mUserAddressInfo);
                setResult(101, intent);
                finish();
                break;
            case R.id.address_ll:
                // In isFromMe mode the header is only a display and taps on it are ignored.
                if (!isFromMe) {
                    intent = new Intent();
                    intent.putExtra("useraddressinfo", mUserAddressInfo);
                    setResult(101, intent);
                    finish();
                }
                break;
            // The edit screen gets both the header address and the list, and its exits answer with
            // result code 101 carrying both back.
            case R.id.title_right_tv: // 修改地址
                intent = new Intent(this, UpdateAddressActivity.class);
                intent.putExtra("userAddressInfos",
                                (Serializable) mUserAddressInfos);
                intent.putExtra("useraddressinfo", mUserAddressInfo);
                startActivityForResult(intent, 102);
                break;
            case R.id.btn_add_address: // 新增地址
                intent = new Intent(this, AddAddressActivity.class);
                // onActivityResult looks only at the result code, not at which request code it
                // answers.
                startActivityForResult(intent, 100);
                break;
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 100 means an address was added: in isFromMe mode the default is reloaded,
        // otherwise 100 is passed on to the caller and the screen closes.
        if (resultCode == 100) {// 新增地址
            if (isFromMe) {
                getDefaultAddress(true);
            } else {
                setResult(100);
                finish();
            }
        } else if (resultCode == 101) {// 修改地址
            // Result code 101 replaces the header address and the whole list with what the edit
            // screen returned, without asking the server.
            mUserAddressInfo = (UserAddressInfo) data
                            .getSerializableExtra("useraddressinfo");
            addressTv.setText(mUserAddressInfo.getProvince()
                            + mUserAddressInfo.getCity()
                            + mUserAddressInfo.getDistrict()
                            + mUserAddressInfo.getFullAddress());
            name_phone_tv.setText(mUserAddressInfo.getReceiver() + "  "
                            + mUserAddressInfo.getPhone());
            mUserAddressInfos.clear();
            mUserAddressInfos.removeAll(mUserAddressInfos);
            mUserAddressInfos.addAll((List<UserAddressInfo>) data
                            .getSerializableExtra("userAddressInfos"));
            mSelectAddressAdapter.notifyDataSetChanged();
        } else if (resultCode == 102) {
            // Result code 102 only refetches the list; the header address is kept as it is.
            getAddressList(true);
        }
    }

    @Override
    public void onBackPressed() {
        intent = new Intent();
        intent.putExtra("useraddressinfo", mUserAddressInfo);
        setResult(101, intent);
        finish();
    }

    @Override
    public void handleErrorInfo(final String error_msg, String json_result,
                    final int error_code, final int request_id, int pager_index,
                    int pager_size) {
        // Every failure becomes one 100000 message; the error code goes in arg1 and the failing
        // request id in arg2, though the handler reads only the text.
        Message message = new Message();
        message.what = 100000;
        message.obj = error_msg;
        message.arg1 = error_code;
        message.arg2 = request_id;
        handler.sendMessage(message);
    }

    @Override
    public void handleResult(Object obj1, Object obj2, Object obj3,
                    Object obj4, int request_id, int pager_index,
                    int pager_size, int data_count) {
        Message msg = new Message();
        // The request id becomes msg.what so the handler can tell replies apart; obj1 is the
        // payload the handler casts per id, and the other payload objects are not passed on.
        msg.what = request_id;
        msg.obj = obj1;
        msg.arg1 = pager_index;
        handler.sendMessage(msg);
    }
}
