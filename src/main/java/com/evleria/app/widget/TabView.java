/*
 * A grid of device rooms that loads its list over HTTP and opens a room screen when a cell is
 * tapped. The constructors create a Handler, and init must run before any data arrives, since it
 * sets up the grid and adapter that later calls use. Loads go through getDollData, and MainRequest
 * answers through handleResult or handleErrorInfo. Those callbacks wrap the outcome in a Message
 * for mHandler, which clears the loading flag, then either replaces the list contents and notifies
 * the adapter or shows an error toast.
 */
package com.evleria.app.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.module.antiaddi.RealNameAuthActivity;
import com.module.common.user.UserInfoManager;
import com.module.common.utils.ToastUtils;
import com.evleria.app.R;
import com.evleria.app.activity.RoomActivity;
import com.evleria.app.activity.RoomCoinActivity;
import com.evleria.app.activity.RoomGameActivity;
import com.evleria.app.adapter.HomeGridAdapter;
import com.evleria.app.app.DollApplication;
import com.evleria.app.bean.AppCnf;
import com.evleria.app.bean.DollDeviceInfo;
import com.evleria.app.db.AppCnfConfigSharedPreferences;
import com.evleria.app.db.UserinfoShareprefence;
import com.evleria.app.requestengine.entity.MainRequest;
import com.evleria.app.requestengine.factory.HttpMsg;
import com.evleria.app.requestengine.factory.IHttpUrl;
import com.evleria.app.widget.scrolltag.ScrollableHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 游戏列表页面
 */
public class TabView extends LinearLayout implements ScrollableHelper.ScrollableContainer, HttpMsg {


    /**
     * Inflating with this as the root attaches the layout to this view and returns this view
     * itself.
     */
    private View view;
    private GridView gridview;
    /**
     * One list object for the view's whole life: updateDate changes its contents in place, and
     * taps read from it.
     */
    private List<DollDeviceInfo> mDollDeviceInfos = new ArrayList<>();
    private HomeGridAdapter mHomeGridAdapter;
    // 正在加载中的标志
    private boolean isloading;


    /**
     * The Handler is created here rather than in init, so network callbacks always have a handler
     * to post to.
     */
    public TabView(Context context) {
        super(context);
        initHandler();
    }

    public TabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHandler();
    }

    /**
     * screenWidth is passed to the adapter. This must be called once before setScrollTop or
     * updateDate, because gridview and mHomeGridAdapter are null until then.
     */
    public void init(int screenWidth){
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.tabview_layout, this);
        gridview = (GridView) view.findViewById(R.id.gridView);

        mHomeGridAdapter = new HomeGridAdapter(this.getContext(),mDollDeviceInfos,screenWidth);
        gridview.setFocusable(false);
        gridview.setAdapter(mHomeGridAdapter);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // The list index comes from the row id, not from position.
                final int index = (int)id;
                final DollDeviceInfo bean = mDollDeviceInfos.get(index);
                if (bean.getStatus() == 2) { //设备是否在维修中
                    DollApplication.getInstance().showRepairToast();
                    return;
                }

                System.out.println("room ===>"+ JSON.toJSONString(bean));
                // For non-virtual devices (virtual == 0), the real-name check runs first. A
                // certificate value of 1 opens the authentication screen instead of the room.
                if(mDollDeviceInfos.get(index).getVirtual() == 0){
                    // 检测是否实名用户
                    if(1 == UserInfoManager.getInstance().getCertificate()){
                        ToastUtils.show("根据国家规定，进入游戏必须实名认证");
                        RealNameAuthActivity.start(view.getContext());
                        return;
                    }

                    // The room screen is chosen by type: 0 opens RoomActivity, 1 opens
                    // RoomCoinActivity, and 2 or more opens RoomGameActivity. Each receives the
                    // tapped bean under "dollDeviceInfo".
                    if (mDollDeviceInfos.get(index).getType() == 0) {
                        Intent intent = new Intent(getContext(), RoomActivity.class);
                        intent.putExtra("dollDeviceInfo", bean);
                        getContext().startActivity(intent);
                    } else if (mDollDeviceInfos.get(index).getType() == 1) {
                        Intent intent = new Intent(getContext(), RoomCoinActivity.class);
                        intent.putExtra("dollDeviceInfo", bean);
                        getContext().startActivity(intent);
                    }else if (mDollDeviceInfos.get(index).getType() >= 2) {
                        Intent intent = new Intent(getContext(), RoomGameActivity.class);
                        intent.putExtra("dollDeviceInfo", bean);
                        getContext().startActivity(intent);
                    }else {
                        // This branch is reached only for negative types.
                        DollApplication.getInstance().showRepairToast();
                    }
                }else{
                    // type 0 到 3 之外的设备提示维修
                    if(mDollDeviceInfos.get(index).getType() != 0 && mDollDeviceInfos.get(index).getType() != 1
                            && mDollDeviceInfos.get(index).getType() != 2 && mDollDeviceInfos.get(index).getType() != 3){
                        // Virtual devices of types 0 to 3 get no action on tap. For example, a
                        // virtual type 5 shows the repair toast, while a virtual type 2 does
                        // nothing.
                        DollApplication.getInstance().showRepairToast();
                    }
                }



            }
        });

    }


    @Override
    public View getScrollableView() {
        // The grid is handed to the scroll helper as the view whose scroll position it inspects.
        return gridview;
    }

    /**
     * 滚动到顶部
     */
    public void setScrollTop() {
        // setSelection is posted, so it runs after layout work already queued on the grid.
        gridview.post(new Runnable() {
            public void run() {
                gridview.setSelection(0);
            }
        });
    }

    public void setCurrentViewData(int numRoomType){
        // 1108 marks the first load. Unlike autoRefresh, it runs even while a request is still in
        // flight.
        getDollData(numRoomType, 1108);
    }


    /**
     * 刷新视图
     */
    public void autoRefresh(int numRoomType) {
        // 如果正在加载中，则不加载
        if (isloading) {
            return;
        }
        // 1109 marks an automatic refresh. The handler does not toast errors for this code.
        getDollData(numRoomType, 1109);
    }


    private void getDollData(int numRoomType, int requestCode) {
        // The flag stays set until the handler receives any message, success or error.
        isloading = true;
        AppCnf appCnf = AppCnfConfigSharedPreferences.getAppCnf(DollApplication.getInstance());
        MainRequest request = new MainRequest(DollApplication.getInstance(), this,appCnf.getHttpApi() + IHttpUrl.DOLL_LIST_URL, requestCode);
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("uid", UserinfoShareprefence.getUserInfoLong(DollApplication.getInstance(), "uid", 0L));
        map.put("loginKey", UserinfoShareprefence.getUserInfoString(DollApplication.getInstance(), "loginKey", ""));
        // Only page 1 is ever requested, so each load replaces the whole list rather than
        // appending to it.
        map.put("page", 1);
        map.put("type",numRoomType);
        // numRoomType is passed as the request type, and requestCode is given to the MainRequest
        // constructor.
        request.requestActions(map, numRoomType, null);
    }

    public void updateDate(List<DollDeviceInfo> mDollDeviceInfo){
        // The list is changed in place and not reassigned, so the list object handed to the
        // adapter in init stays the one that changes.
        mDollDeviceInfos.clear();
        mDollDeviceInfos.removeAll(mDollDeviceInfos);
        mDollDeviceInfos.addAll(mDollDeviceInfo);
        mHomeGridAdapter.notifyDataSetChanged();
    }

    private Handler mHandler;
    private void initHandler() {
        // A Handler built with no arguments is bound to the looper of the constructing thread.
        // Callback results are therefore applied on that thread.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Results for a view with no context are dropped, and isloading stays set.
                if (getContext() == null) {
                    return;
                }
                isloading = false;

                // A success is applied only when the message's what, which handleResult takes from
                // its type argument, is 1108 or 1109.
                switch (msg.what) {
                    case 1108:
                    case 1109:
                        System.out.println("==>"+JSON.toJSONString(msg.obj));
                        updateDate((List<DollDeviceInfo>) msg.obj);
                        break;
                }

                switch (msg.what) {
                    case 100000:
                        // 自动刷新出错时不提示
                        if (msg.arg2 != 1109) {
                            // arg2 holds the requestType from handleErrorInfo.
                            DollApplication.getInstance().showToast((String) msg.obj);
                        }
                        break;
                }
            }
        };
    }



    @Override
    public void handleErrorInfo(String errorMsg, String extraMsg, int statusCode, int requestType, int requestCodeServer, int requestID) {
        // 100000 marks an error. statusCode is stored in arg1 but is not read by the handler.
        Message msg = new Message();
        msg.what = 100000;
        msg.obj = errorMsg;
        msg.arg1 = statusCode;
        msg.arg2 = requestType;
        mHandler.sendMessage(msg);
    }

    @Override
    public void handleResult(Object resultInfo, Object result2, Object result3, Object result4, int type, int page, int totalSize, int extra) {
        Message msg = new Message();
        // page and totalSize are stored in arg1 and arg2, but the handler does not read them on
        // success.
        msg.what = type;
        msg.obj = resultInfo;
        msg.arg2 = totalSize;
        msg.arg1 = page;
        mHandler.sendMessage(msg);
    }
}
