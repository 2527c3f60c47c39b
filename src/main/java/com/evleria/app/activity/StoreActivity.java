/*
 * Shows a pull-to-refresh list of store entries fetched from the server and opens a room screen
 * that matches each device's type when tapped. getStore posts a request carrying the stored uid
 * and loginKey under request id 1544. The HttpMsg callbacks wrap results or errors into Messages
 * for the handler. The handler is created in onCreate on the main thread; it refills the list,
 * refreshes the adapter and sets up a rules button that opens a web page. The handler must exist
 * before the first getStore call. The adapter shares the same mStoreInfos list that the handler
 * refills.
 */
package com.evleria.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evleria.app.R;
import com.evleria.app.activity.base.BaseActivity;
import com.evleria.app.adapter.StoreAdapter;
import com.evleria.app.app.DollApplication;
import com.evleria.app.bean.AppCnf;
import com.evleria.app.bean.StoreInfo;
import com.evleria.app.db.AppCnfConfigSharedPreferences;
import com.evleria.app.db.UserinfoShareprefence;
import com.evleria.app.requestengine.entity.MainRequest;
import com.evleria.app.requestengine.factory.HttpMsg;
import com.evleria.app.requestengine.factory.IHttpUrl;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class StoreActivity extends BaseActivity implements HttpMsg {

    private ListView listView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private StoreAdapter mStoreAdapter;
    /**
     * The adapter holds this list by reference. The handler changes it in place and calls
     * notifyDataSetChanged, so the field must not be reassigned.
     */
    private List<StoreInfo> mStoreInfos = new ArrayList<>();
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.store_activity);
        // This sets the title bar text in initWidget. It is null if the launching intent carried
        // no title.
        title = getIntent().getStringExtra("title");
        // The handler must exist before getStore runs, because the response callbacks post to it.
        initHandler();
        findWidget();
        initWidget();
        getStore(true);
    }

    @Override
    public void findWidget() {
        super.findWidget();
        findTitleView();
        swipeRefreshLayout = (SwipeRefreshLayout) this.findViewById(R.id.swipeRefreshLayout);
        listView = (ListView) this.findViewById(R.id.listView);
    }

    @Override
    public void initWidget() {
        super.initWidget();
        title_text_tv.setText(title);
        left_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mStoreAdapter = new StoreAdapter(StoreActivity.this, screenWidth, mStoreInfos);
        listView.setAdapter(mStoreAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tap is routed by device fields. A status of 2 always gives the repair toast.
                // For virtual 0, type 0 opens RoomActivity, 1 opens RoomCoinActivity, 2 shows a
                // toast, 3 opens RoomPinBallActivity, and any other type gives the repair toast.
                // For nonzero virtual, types 0–2 do nothing and other types give the repair toast.
                // For example, status 0, virtual 0, type 1 opens the coin room.
                if (mStoreInfos.get((int) id).getDollDeviceInfo().getStatus() != 2){
                    //不在维护中
                    if (mStoreInfos.get((int) id).getDollDeviceInfo().getVirtual() == 0){
                        //正式版
                        if (mStoreInfos.get((int) id).getDollDeviceInfo().getType() == 0){
                            //夹娃娃
                            Intent intent = new Intent(StoreActivity.this, RoomActivity.class);
                            // The device info is passed as a Serializable extra under
                            // "dollDeviceInfo" for the room screen to read.
                            intent.putExtra("dollDeviceInfo", (Serializable) mStoreInfos.get((int) id).getDollDeviceInfo());
                            startActivity(intent);
                        } else if (mStoreInfos.get((int) id).getDollDeviceInfo().getType() == 1){
                            //投币机
                            Intent intent = new Intent(StoreActivity.this, RoomCoinActivity.class);
                            intent.putExtra("dollDeviceInfo", (Serializable) mStoreInfos.get((int) id).getDollDeviceInfo());
                            startActivity(intent);
                        } else if (mStoreInfos.get((int) id).getDollDeviceInfo().getType() == 2){
                            //骰子机
                            DollApplication.getInstance().showTaskToast("骰子机还在调试中哦~");
                        } else if (mStoreInfos.get((int) id).getDollDeviceInfo().getType() == 3){
                            //弹珠机
                            Intent intent = new Intent(StoreActivity.this, RoomPinBallActivity.class);
                            intent.putExtra("dollDeviceInfo", (Serializable) mStoreInfos.get((int) id).getDollDeviceInfo());
                            startActivity(intent);
                        }else {
                            // This is reached for live devices whose type is not 0–3.
                            DollApplication.getInstance().showRepairToast();
                        }
                    } else {
                        //体验版：类型0、1、2不做处理
                        if (mStoreInfos.get((int) id).getDollDeviceInfo().getType() != 0
                                && mStoreInfos.get((int) id).getDollDeviceInfo().getType() != 1
                                && mStoreInfos.get((int) id).getDollDeviceInfo().getType() != 2){
                            DollApplication.getInstance().showRepairToast();
                        }
                    }
                }else {
                    DollApplication.getInstance().showRepairToast();
                }
            }
        });

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Swipe refreshes skip the loading dialog, since the swipe spinner already shows
                // progress.
                getStore(false);
            }
        });
    }

    private void getStore(boolean isDialog) {
        if (isDialog) {
            // The loading dialog is shown only for the first load from onCreate.
            setLoading(R.string.loading_data, null);
        }
        AppCnf appCnf = AppCnfConfigSharedPreferences.getAppCnf(DollApplication.getInstance());
        // The URL is the configured API base plus the shop-list path. The id 1544 returns as the
        // id argument of handleResult and becomes message.what there.
        MainRequest request = new MainRequest(DollApplication.getInstance(), this, appCnf.getHttpApi() + IHttpUrl.SHOPLIST_URL, 1544);
        HashMap<String, Object> map = new HashMap<String, Object>();
        // If the user has no stored login, uid 0 and an empty loginKey are sent.
        map.put("uid", UserinfoShareprefence.getUserInfoLong(DollApplication.getInstance(), "uid", 0L));
        map.put("loginKey", UserinfoShareprefence.getUserInfoString(DollApplication.getInstance(), "loginKey", ""));
        request.requestActions(map, 0, null);
    }

    @Override
    public void initHandler() {
        super.initHandler();
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Messages that arrive after the activity starts finishing are dropped, so views
                // are not touched on a closing screen.
                if (isFinishing()) {
                    return;
                }
                // Both progress indicators are cleared for every message, success or error, so
                // neither stays up after a response.
                setUnloading();
                swipeRefreshLayout.setRefreshing(false);
                switch (msg.what) {
                    case 1544:
                        mStoreInfos.clear();
                        mStoreInfos.removeAll(mStoreInfos);
                        // For id 1544, msg.obj is cast to List<StoreInfo> and replaces the
                        // previous contents.
                        mStoreInfos.addAll((List<StoreInfo>) msg.obj);
                        mStoreAdapter.notifyDataSetChanged();
                        right_img.setVisibility(View.VISIBLE);
                        right_img.setBackgroundResource(R.drawable.ic_room_question);
                        // The rules URL and title fall back to empty strings when the result did
                        // not carry them.
                        String url = msg.getData().getString("rulesUrl", "");
                        String name = msg.getData().getString("rulesTitle", "");
                        // The listener is replaced on each successful load, so the button always
                        // opens the latest rules page.
                        right_img.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(StoreActivity.this, GeneralWebViewActivity.class);
                                intent.putExtra("url", url);
                                intent.putExtra("name", name);
                                startActivity(intent);
                            }
                        });
                        break;
                    // 100000 is the code that handleErrorInfo gives every error, so any failed
                    // request ends up as a toast of its message.
                    case 100000:
                        DollApplication.getInstance().showToast((String) msg.obj);
                        break;
                }
            }
        };
    }

    @Override
    public void handleErrorInfo(String error_msg, String error_title, int what, int arg1, int arg2, int id) {
        Message message = new Message();
        // The fixed code sends every error to the toast branch. The original what and arg1 go into
        // arg1 and arg2, which the handler does not read.
        message.what = 100000;
        message.obj = error_msg;
        message.arg1 = what;
        message.arg2 = arg1;
        handler.sendMessage(message);
    }

    @Override
    public void handleResult(Object object, Object object2, Object object3, Object object4, int id, int result, int arg1, int arg2) {
        Message message = new Message();
        // The request id becomes what, so only a 1544 result refills the list; other ids just
        // clear the progress indicators.
        message.what = id;
        message.obj = object;
        // object2 is the rules title and object3 the rules URL. They go into the message Bundle
        // under the keys the handler reads.
        if (object2 != null) {
            message.getData().putString("rulesTitle", (String) object2);
        }
        if (object3 != null) {
            message.getData().putString("rulesUrl", (String) object3);
        }
        message.arg2 = arg1;
        message.arg1 = result;
        handler.sendMessage(message);
    }

}
