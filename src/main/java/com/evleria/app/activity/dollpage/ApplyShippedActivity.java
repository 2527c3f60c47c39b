/*
 * Screen where a user picks owned dolls to ship and submits a shipment request. On creation it
 * requests the default address and the shippable doll list. Each selection change is sent to the
 * server as a postage query carrying the would-be selection. The selected-index map mMap is only
 * updated when that reply reaches the handler, so the ticks, counter and postage shown come from
 * the latest answered query. Network callbacks are forwarded to the handler, which dispatches on
 * the action numbers the requests are built with (1510, 1511, 1512, 1545, and 100000 for errors);
 * child screens report back through result codes 100 to 104.
 */
package com.evleria.app.activity.dollpage;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evleria.app.R;
import com.evleria.app.activity.base.BaseActivity;
import com.evleria.app.activity.me.recharge.PayModeActivity;
import com.evleria.app.activity.me.recharge.RechargeActivity;
import com.evleria.app.adapter.ShippedDollAdapter;
import com.evleria.app.app.DollApplication;
import com.evleria.app.bean.AppCnf;
import com.evleria.app.bean.DollInfo;
import com.evleria.app.bean.PreOrderInfo;
import com.evleria.app.bean.UserAddressInfo;
import com.evleria.app.broadcast.BroadcastActionConfig;
import com.evleria.app.db.AppCnfConfigSharedPreferences;
import com.evleria.app.db.UserinfoShareprefence;
import com.evleria.app.requestengine.entity.MainRequest;
import com.evleria.app.requestengine.factory.HttpMsg;
import com.evleria.app.requestengine.factory.IHttpUrl;
import com.evleria.app.widget.MyListview;
import com.evleria.app.widget.dialog.CommDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 申请发货
 */
public class ApplyShippedActivity extends BaseActivity implements HttpMsg, View.OnClickListener {
    private LinearLayout address_ll;
    private TextView addressTv, name_phone_tv, gameCoin, postageExplain, total, noAlone, noAloneTip, remark, postageTv;
    private RelativeLayout noAddressRl, doll_rl, otherEmpty;
    private TextView btn_add_address;
    private LinearLayout select_ll, coinLL, remark_ll;
    private ImageView allSelect;
    private MyListview listview;
    private Button btn_recharge, btn_commit;
    /**
     * Reused for every screen this activity launches.
     */
    private Intent intent;
    /**
     * Doll passed in by the caller under "defaultdoll"; may be null. When set, its id is sent with
     * the list request and its row is preselected once the list arrives.
     */
    private DollInfo defaultdoll;
    /**
     * Rows of the shippable list, filled in place by the 1510 reply; indexes into it are the keys
     * of mMap.
     */
    private List<DollInfo> mDollInfos = new ArrayList<DollInfo>();
    /**
     * Set of selected row positions, stored as position to the same position and also given to the
     * adapter. Only the 1512 handler changes it, after the server has priced the new selection.
     */
    private Map<Integer, Integer> mMap = new HashMap<Integer, Integer>();
    private ShippedDollAdapter mShippedDollAdapter;
    private UserAddressInfo mUserAddressInfo;
    /**
     * Taken from arg1 of the latest 1512 reply. Zero means free shipping and makes commit post the
     * request directly instead of opening the payment screen.
     */
    private int postage;//邮费
    /**
     * Created on the first commit tap and reused for every later dialog.
     */
    private CommDialog mCommDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.apply_shipped_layout);
        // The handler is built before initWidget starts the first requests, since their replies
        // are posted to it.
        initHandler();
        findWidget();
        initWidget();
    }

    @Override
    public void findWidget() {
        super.findWidget();
        findTitleView();
        doll_rl = (RelativeLayout) findViewById(R.id.doll_rl);
        address_ll = (LinearLayout) findViewById(R.id.address_ll);
        addressTv = (TextView) findViewById(R.id.addressTv);
        name_phone_tv = (TextView) findViewById(R.id.name_phone_tv);
        listview = (MyListview) findViewById(R.id.listview);
        coinLL = (LinearLayout) findViewById(R.id.coinLL);
        gameCoin = (TextView) findViewById(R.id.gameCoin);
        btn_recharge = (Button) findViewById(R.id.btn_recharge);
        postageExplain = (TextView) findViewById(R.id.postageExplain);
        allSelect = (ImageView) findViewById(R.id.allSelect);
        total = (TextView) findViewById(R.id.total);
        btn_commit = (Button) findViewById(R.id.btn_commit);
        noAddressRl = (RelativeLayout) findViewById(R.id.noAddressRl);
        btn_add_address = (TextView) findViewById(R.id.btn_add_address);
        select_ll = (LinearLayout) findViewById(R.id.select_ll);
        postageTv = (TextView) findViewById(R.id.postageTv);
        remark_ll = (LinearLayout) findViewById(R.id.remark_ll);
        remark = (TextView) findViewById(R.id.remark);
        noAlone = (TextView) findViewById(R.id.noAlone);
        noAloneTip = (TextView) findViewById(R.id.noAloneTip);
        otherEmpty = (RelativeLayout) findViewById(R.id.otherEmpty);
    }

    @Override
    public void initWidget() {
        super.initWidget();
        // Read before the list request below, which uses it to add udollId.
        defaultdoll = (DollInfo) getIntent().getSerializableExtra("defaultdoll");
        title_text_tv.setText("申请发货");
        left_img.setOnClickListener(this);
        select_ll.setOnClickListener(this);
        btn_recharge.setOnClickListener(this);
        btn_commit.setOnClickListener(this);
        btn_add_address.setOnClickListener(this);
        address_ll.setOnClickListener(this);
        remark_ll.setOnClickListener(this);
        remark.setOnClickListener(this);
        // The adapter gets the same list and selection map, so notifyDataSetChanged after the
        // handler changes them redraws the rows and ticks.
        mShippedDollAdapter = new ShippedDollAdapter(this, mDollInfos, mMap);
        listview.setFocusable(false);
        listview.setAdapter(mShippedDollAdapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picks the select mode for a tap. It is 1 when the row is unselected and would
                // complete the selection, 2 when it is the only selected row, and otherwise 0,
                // which toggles it. Example with 3 rows and rows 0 and 1 selected: tapping row 2
                // gives 2+1 == 3, so mode 1. With only row 1 selected, tapping row 1 gives mode 2.
                if (!mMap.containsKey(position) && mMap.size() + 1 == mDollInfos.size()) {
                    getPostAge(position, 1);
                } else if (mMap.containsKey(position) && mMap.size() == 1) {
                    getPostAge(position, 2);
                } else {
                    getPostAge(position, 0);
                }
            }
        });
        // Both loads start here; the handler calls setUnloading on every reply, errors included.
        getDefaultAddress();
        dollExchange();
    }

    /**
     * Asks for the saved default address (action 1511); a null result in the handler switches to
     * the add-address prompt.
     */
    private void getDefaultAddress() {
        setLoading(R.string.loading_data, null);
        AppCnf appCnf = AppCnfConfigSharedPreferences.getAppCnf(DollApplication.getInstance());
        MainRequest request = new MainRequest(DollApplication.getInstance(), this, appCnf.getHttpApi() + IHttpUrl.DEFAULT_ADDRESS_URL, 1511);
        Map<String, Object> params = new HashMap<String, Object>();
        // Every request identifies the user with uid and loginKey from stored user info, falling
        // back to the given defaults when they are absent.
        params.put("uid", UserinfoShareprefence.getUserInfoLong(DollApplication.getInstance(), "uid", 0L));
        params.put("loginKey", UserinfoShareprefence.getUserInfoString(DollApplication.getInstance(), "loginKey", ""));
        request.requestActions(params, 0, null);
    }

    /**
     * Sends the selection as it would be after the tap so the server can price it (action 1512);
     * mMap itself is not changed here. position and selectStatus travel with the request and come
     * back to the handler as arg2 and the bundle's selectStatus. Mode 2 sends an empty dollList,
     * pricing a cleared selection. Unlike the other requests, this one shows no loading state.
     */
    private void getPostAge(int position, int selectStatus) {
        try {
            JSONArray jsonArray = new JSONArray();
            // Mode 0 builds the toggled set: a selected position is left out, an unselected one is
            // appended. Example: with {0, 2} selected, tapping 2 sends only row 0; tapping 1 sends
            // rows 0, 2 and 1.
            if (selectStatus == 0) { //选中
                if (mMap.size() > 0) {
                    if (mMap.containsKey(position)) { //包含点击那一个
                        for (int key : mMap.keySet()) {
                            if (key != position) {
                                JSONObject object = new JSONObject();
                                object.put("id", mDollInfos.get(key).getId());
                                object.put("num", mDollInfos.get(key).getNum());
                                jsonArray.put(object);
                            }
                        }
                    } else {
                        for (int key : mMap.keySet()) {
                            JSONObject object = new JSONObject();
                            object.put("id", mDollInfos.get(key).getId());
                            object.put("num", mDollInfos.get(key).getNum());
                            jsonArray.put(object);
                        }
                        JSONObject object = new JSONObject();
                        object.put("id", mDollInfos.get(position).getId());
                        object.put("num", mDollInfos.get(position).getNum());
                        jsonArray.put(object);
                    }
                } else {
                    JSONObject object = new JSONObject();
                    object.put("id", mDollInfos.get(position).getId());
                    object.put("num", mDollInfos.get(position).getNum());
                    jsonArray.put(object);
                }
            } else if (selectStatus == 1) {  //全选
                for (int i = 0; i < mDollInfos.size(); i++) {
                    JSONObject object = new JSONObject();
                    object.put("id", mDollInfos.get(i).getId());
                    object.put("num", mDollInfos.get(i).getNum());
                    jsonArray.put(object);
                }
            }
            AppCnf appCnf = AppCnfConfigSharedPreferences.getAppCnf(DollApplication.getInstance());
            MainRequest request = new MainRequest(DollApplication.getInstance(), this, appCnf.getHttpApi() + IHttpUrl.GET_POSTAGE_URL, 1512);
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("uid", UserinfoShareprefence.getUserInfoLong(DollApplication.getInstance(), "uid", 0L));
            params.put("loginKey", UserinfoShareprefence.getUserInfoString(DollApplication.getInstance(), "loginKey", ""));
            params.put("dollList", jsonArray);
            request.requestActions(params, position, selectStatus);

        } catch (Exception e) {
            // A JSONException from put lands here; no request is sent, so the selection stays as
            // it was.
            e.printStackTrace();
        }
    }

    /**
     * Loads the shippable list (action 1510). When there is a default doll, its id goes along as
     * udollId.
     */
    private void dollExchange() {
        setLoading(R.string.loading_data, null);
        AppCnf appCnf = AppCnfConfigSharedPreferences.getAppCnf(DollApplication.getInstance());
        MainRequest request = new MainRequest(DollApplication.getInstance(), this, appCnf.getHttpApi() + IHttpUrl.SHIPPED_DOLL_LIST_URL, 1510);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uid", UserinfoShareprefence.getUserInfoLong(DollApplication.getInstance(), "uid", 0L));
        params.put("loginKey", UserinfoShareprefence.getUserInfoString(DollApplication.getInstance(), "loginKey", ""));
        if (defaultdoll != null) {
            params.put("udollId", defaultdoll.getId());
        }
        request.requestActions(params, 0, null);
    }

    /**
     * Submits the shipment for the selected rows (action 1545) with the chosen address and remark,
     * sending ids only, without counts. It is called only from the free-postage confirm dialog.
     */
    private void applyShipped() {
        try {
            JSONArray jsonArray = new JSONArray();
            for (int key : mMap.keySet()) {
                JSONObject object = new JSONObject();
                object.put("id", mDollInfos.get(key).getId());
                jsonArray.put(object);
            }
            setLoading(R.string.loading_data, null);
            AppCnf appCnf = AppCnfConfigSharedPreferences.getAppCnf(DollApplication.getInstance());
            MainRequest request = new MainRequest(DollApplication.getInstance(), this, appCnf.getHttpApi() + IHttpUrl.APPLY_SHIPPED_BILL_URL, 1545);
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("uid", UserinfoShareprefence.getUserInfoLong(DollApplication.getInstance(), "uid", 0L));
            params.put("loginKey", UserinfoShareprefence.getUserInfoString(DollApplication.getInstance(), "loginKey", ""));
            params.put("dollList", jsonArray);
            // Needs an address: with mUserAddressInfo null, getId throws, the catch prints it and
            // no request is sent.
            params.put("addressId", mUserAddressInfo.getId());
            params.put("remark", remark.getText());
            request.requestActions(params, 0, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void initHandler() {
        // Created in onCreate without a Looper argument, so it handles messages on the main
        // thread, where view updates are allowed.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Replies that arrive after finish are dropped, so no views of a closing screen
                // are touched.
                if (isFinishing()) {
                    return;
                }
                // Every message, error or not, ends the loading state first.
                setUnloading();
                switch (msg.what) {
                    // Default address reply: a non-null UserAddressInfo fills the address rows and
                    // shows the doll panel. Null hides that panel and shows the add-address
                    // prompt.
                    case 1511:
                        if (msg.obj != null) {
                            mUserAddressInfo = (UserAddressInfo) msg.obj;
                            addressTv.setText(mUserAddressInfo.getProvince() + mUserAddressInfo.getCity() + mUserAddressInfo.getDistrict() + mUserAddressInfo.getFullAddress());
                            name_phone_tv.setText(mUserAddressInfo.getReceiver() + "  " + mUserAddressInfo.getPhone());
                            doll_rl.setVisibility(View.VISIBLE);
                            noAddressRl.setVisibility(View.GONE);
                        } else {
                            doll_rl.setVisibility(View.GONE);
                            noAddressRl.setVisibility(View.VISIBLE);
                        }
                        break;
                    case 1512:
                        // obj carries the user's coin count and arg1 the postage for the priced
                        // selection.
                        int coin = (Integer) msg.obj;
                        postage = msg.arg1;
                        // Zero postage hides the explanation and shows free shipping. Otherwise
                        // the amount in yuan is shown together with the free-from-two-items note.
                        if (postage == 0) {
                            postageExplain.setVisibility(View.GONE);
                            postageTv.setText("邮费：免邮");
                        } else {
                            if (coin < postage) {
                                postageExplain.setVisibility(View.VISIBLE);
                                postageTv.setText("邮费：" + postage + "元");
                                postageExplain.setText("2件起包邮");
                            } else {
                                postageExplain.setVisibility(View.VISIBLE);
                                postageTv.setText("邮费：" + postage + "元");
                                postageExplain.setText("2件起包邮");
                            }
                        }
                        // Applies the selection that was just priced. Mode 1 selects every index,
                        // mode 2 clears all, and mode 0 toggles arg2, the tapped position.
                        if (msg.getData().getInt("selectStatus") == 1) {
                            mMap.clear();
                            for (int i = 0; i < mDollInfos.size(); i++) {
                                mMap.put(i, i);
                            }
                        } else if (msg.getData().getInt("selectStatus") == 2) {
                            mMap.clear();
                        } else {
                            if (mMap.containsKey(msg.arg2)) {
                                mMap.remove(msg.arg2);
                            } else {
                                mMap.put(msg.arg2, msg.arg2);
                            }
                        }
                        // A full selection ticks the select-all icon. An empty one disables commit
                        // and hides the coin row. A partial one enables commit and leaves the icon
                        // unticked.
                        if (mMap.size() == mDollInfos.size()) {
                            coinLL.setVisibility(View.VISIBLE);
                            btn_commit.setEnabled(true);
                            allSelect.setBackgroundResource(R.drawable.icon_ticked_orange);
                        } else if (mMap.size() == 0) {
                            allSelect.setBackgroundResource(R.drawable.icon_untick);
                            coinLL.setVisibility(View.GONE);
                            btn_commit.setEnabled(false);
                        } else {
                            coinLL.setVisibility(View.VISIBLE);
                            allSelect.setBackgroundResource(R.drawable.icon_untick);
                            btn_commit.setEnabled(true);
                        }

                        total.setText("合计：" + mMap.size() + "个");

                        mShippedDollAdapter.notifyDataSetChanged();

                        // Items with goodsType 0 and specType 1 may not ship alone. If every
                        // selected item is of that kind, the warning shows and the coin row hides,
                        // overriding the choice made above. Example: with {1, 3} selected and both
                        // of that kind, the count 2 equals the size 2, so the warning shows.
                        // Adding a normal row makes it 2 < 3, so the warning hides. Commit reads
                        // this warning's visibility.
                        if (mMap.size() > 0) {
                            // count selected goods that may not be shipped alone
                            int mNoAloneSize = 0;
                            for (int key : mMap.keySet()) {
                                if ((mDollInfos.get(key).getGoodsType() == 0
                                        && mDollInfos.get(key).getSpecType() == 1)) {
                                    mNoAloneSize++;
                                }
                            }
                            if (mNoAloneSize == mMap.size()) {
                                noAlone.setVisibility(View.VISIBLE);
                                coinLL.setVisibility(View.GONE);
                            } else {
                                coinLL.setVisibility(View.VISIBLE);
                                noAlone.setVisibility(View.GONE);
                            }
                        } else {
                            coinLL.setVisibility(View.GONE);
                            noAlone.setVisibility(View.GONE);
                        }
                        break;
                    // List reply: refills the rows in place and shows either the list with the
                    // select-all row or the empty panel.
                    case 1510:
                        mDollInfos.clear();
                        mDollInfos.removeAll(mDollInfos);
                        mDollInfos.addAll((List<DollInfo>) msg.obj);
                        if (mDollInfos.size() > 0) {
                            listview.setVisibility(View.VISIBLE);
                            select_ll.setVisibility(View.VISIBLE);
                            otherEmpty.setVisibility(View.GONE);
                        } else {
                            listview.setVisibility(View.GONE);
                            select_ll.setVisibility(View.GONE);
                            otherEmpty.setVisibility(View.VISIBLE);
                        }
                        // Preselects the default doll's row by matching id. This only queries
                        // postage; the row turns selected when the 1512 reply arrives.
                        for (int i = 0; i < mDollInfos.size(); i++) {
                            if (defaultdoll != null && defaultdoll.getId() == mDollInfos.get(i).getId()) {
                                getPostAge(i, 0);
                                break;
                            }
                        }

                        // The notice about items that cannot ship alone shows if any row is of
                        // that kind, whatever is selected.
                        boolean isExist = false;
                        for (int i = 0; i < mDollInfos.size(); i++) {
                            if (mDollInfos.get(i).getGoodsType() == 0 &&
                                    mDollInfos.get(i).getSpecType() == 1) {
                                isExist = true;
                            }
                        }
                        if (isExist) {
                            noAloneTip.setVisibility(View.VISIBLE);
                        } else {
                            noAloneTip.setVisibility(View.GONE);
                        }
                        mShippedDollAdapter.notifyDataSetChanged();
                        break;
                    // Shipment accepted: obj is the message to show and arg1 the new coin balance.
                    // The balance is saved before the refresh broadcast, and result code 100 is
                    // returned to the caller.
                    case 1545:
                        String error_message = (String) msg.obj;
                        DollApplication.getInstance().showToast(error_message);
                        UserinfoShareprefence.saveUserInfoInt(DollApplication.getInstance(), "coin", msg.arg1);
                        Intent intent = new Intent(BroadcastActionConfig.REFRESH_SHIPPED);
                        sendBroadcast(intent);
                        setResult(100);
                        finish();
                        break;
                    // Error relay from handleErrorInfo; only the text is shown. A failed 1512
                    // never reaches the selection code, so a failed tap leaves the selection and
                    // postage unchanged.
                    case 100000:
                        String request_error = (String) msg.obj;
                        DollApplication.getInstance().showToast(request_error);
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
                this.finish();
                break;
            case R.id.select_ll:
                // Select-all row: it clears when everything is selected (mode 2) and otherwise
                // selects all (mode 1). The handler does not read the position 0 passed in these
                // modes.
                if (mMap.size() == mDollInfos.size()) {
                    getPostAge(0, 2);
                } else {
                    getPostAge(0, 1);
                }
                break;
            case R.id.btn_recharge:
                intent = new Intent(this, RechargeActivity.class);
                intent.putExtra("apply_shipped_to_recharge", true);
                startActivityForResult(intent, 102);
                break;
            case R.id.btn_commit:
                if (mCommDialog == null){
                    mCommDialog = new CommDialog(this);
                }
              // Commit checks in order: the cannot-ship-alone warning first, then free postage,
              // which asks for confirmation and calls applyShipped, else the paid path. postage is
              // the last value priced by a 1512 reply.
              if (noAlone.getVisibility() == View.VISIBLE ){
                  mCommDialog.showOneButtonDialog("小主选中的商品“不单独发货”，需与其他正常商品一起申请发货哟",
                          "知道了", null, new View.OnClickListener() {
                              @Override
                              public void onClick(View view) {
                                  mCommDialog.dismiss();
                              }
                          });
              }else if (postage == 0){
                  // The first listener submits and dismisses; the second only dismisses.
                  mCommDialog.showDialogComm(new View.OnClickListener() {
                      @Override
                      public void onClick(View v) {
                          applyShipped();
                          mCommDialog.dismiss();
                      }
                  }, "请确认地址无误，一经申请发货无法修改哦~~", new View.OnClickListener() {
                      @Override
                      public void onClick(View v) {
                          mCommDialog.dismiss();
                      }
                  }, "取消","确定", null);
              }else {
                  // Paid path: packs the postage, address id, selected ids as a JSON string and
                  // the remark into PreOrderInfo for the payment screen (request 104). With no
                  // address, getId throws here, the catch only prints it, and the screen is not
                  // opened.
                  try {
                          intent = new Intent(this, PayModeActivity.class);
                          PreOrderInfo preOrderInfo = new PreOrderInfo();
                          preOrderInfo.setPostage(postage);
                          preOrderInfo.setAddressId(mUserAddressInfo.getId());
                          JSONArray jsonArray = new JSONArray();
                          for (int key : mMap.keySet()) {
                              JSONObject object = new JSONObject();
                              object.put("id", mDollInfos.get(key).getId());
                              jsonArray.put(object);
                          }
                          preOrderInfo.setJSONArray(jsonArray.toString());
                          preOrderInfo.setRemark(remark.getText().toString());
                          intent.putExtra("preOrderInfo", preOrderInfo);
                          startActivityForResult(intent, 104);
                  }catch (Exception e){
                      e.printStackTrace();
                  }
              }
                break;
            case R.id.btn_add_address:
                // The add-address screen reports back through the result code, which
                // onActivityResult uses instead of the request code.
                intent = new Intent(this, AddAddressActivity.class);
                this.startActivityForResult(intent, 100);
                break;
            // Passes the current address, which may still be null.
            case R.id.address_ll:
                intent = new Intent(this, SelectAddressActivity.class);
                intent.putExtra("useraddressinfo", mUserAddressInfo);
                startActivityForResult(intent, 101);
                break;
            // Both the remark text and its row open the remark editor with the current text.
            case R.id.remark:
            case R.id.remark_ll:
                intent = new Intent(this, DollAddRemarkActivity.class);
                intent.putExtra("remarkTv", remark.getText().toString());
                startActivityForResult(intent, 103);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Branches on the result code the child screen set, not on the request code. 100 reloads
        // the default address, 101 takes the picked address from data, 102 redraws postage after a
        // recharge, 103 takes the edited remark, and 104 means payment finished. Results 101 and
        // 103 need non-null data.
        if (resultCode == 100) {
            getDefaultAddress();
        } else if (resultCode == 101) {
            mUserAddressInfo = (UserAddressInfo) data.getSerializableExtra("useraddressinfo");
            addressTv.setText(mUserAddressInfo.getProvince() + mUserAddressInfo.getCity() + mUserAddressInfo.getDistrict() + mUserAddressInfo.getFullAddress());
            name_phone_tv.setText(mUserAddressInfo.getReceiver() + "  " + mUserAddressInfo.getPhone());
        } else if (resultCode == 102) {
            // The coin count is read from stored user info. The postage text comes from the last
            // quote; no new query is made.
            int coin = UserinfoShareprefence.getUserInfoInt(DollApplication.getInstance(),
                    "coin", 0);
            if (postage == 0) {
                postageExplain.setVisibility(View.GONE);
                postageTv.setText("邮费：免邮");
            } else {
                if (coin < postage) {
                    postageExplain.setVisibility(View.VISIBLE);
                    postageTv.setText("邮费：" + postage + "元");
                    postageExplain.setText("2件起包邮");
                } else {
                    postageExplain.setVisibility(View.VISIBLE);
                    postageTv.setText("邮费：" + postage + "元");
                    postageExplain.setText("2件起包邮");
                }
            }
        } else if (resultCode == 103) {
            remark.setText(data.getStringExtra("remarkTv"));
        } else if (resultCode == 104) {
            // Same exit as a successful 1545 reply: refresh broadcast, result 100, finish.
            sendBroadcast(new Intent(BroadcastActionConfig.REFRESH_SHIPPED));
            setResult(100);
            finish();
        }
    }


    /**
     * Network errors become message 100000. The error code and type are copied into arg1 and arg2,
     * but the handler reads only the text.
     */
    @Override
    public void handleErrorInfo(String error_msg, String arg1, int error_code, int type, int arg2, int arg3) {
        Message msg = new Message();
        msg.what = 100000;
        msg.obj = error_msg;
        msg.arg1 = error_code;
        msg.arg2 = type;
        handler.sendMessage(msg);
    }


    /**
     * Forwards every success to the handler thread. actionType picks the case, result goes in obj,
     * resultCode in arg1 and status in arg2 (the tapped position for 1512). actionId goes in the
     * bundle as selectStatus.
     */
    @Override
    public void handleResult(Object result, Object result1, Object result2,
                             Object result3, int actionType, int resultCode, int status, int actionId) {
        Message msg = new Message();
        msg.what = actionType;
        msg.obj = result;
        msg.arg1 = resultCode;
        msg.arg2 = status;
        msg.getData().putInt("selectStatus", actionId);
        handler.sendMessage(msg);
    }


}
