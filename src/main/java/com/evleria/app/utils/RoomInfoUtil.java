/*
 * Fetches a machine's details from the server, either by busId or as a random machine, then opens
 * the room activity that matches the machine's type or shows a toast. Each request passes this
 * object as its HttpMsg callback, and handleResult and handleErrorInfo turn the outcome into a
 * Message for the inner Handler, which does all the navigation. The request codes 1143 and 1703
 * also serve as message codes, and 100000 marks an error. The loading flag lets only one request
 * run at a time per instance and is cleared when any message is handled.
 */
package com.evleria.app.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.evleria.app.activity.RoomActivity;
import com.evleria.app.activity.RoomCoinActivity;
import com.evleria.app.activity.RoomGameActivity;
import com.evleria.app.activity.RoomPinBallActivity;
import com.evleria.app.app.DollApplication;
import com.evleria.app.bean.AppCnf;
import com.evleria.app.bean.DollDeviceInfo;
import com.evleria.app.db.AppCnfConfigSharedPreferences;
import com.evleria.app.db.UserinfoShareprefence;
import com.evleria.app.requestengine.entity.DollRoomRequest;
import com.evleria.app.requestengine.entity.TaskRequest;
import com.evleria.app.requestengine.factory.HttpMsg;
import com.evleria.app.requestengine.factory.IHttpUrl;

import java.util.HashMap;

/**
 * 获取娃娃机信息操作，以及跳转到相应页面
 */
public class RoomInfoUtil implements HttpMsg {


    /**
     * Set on each query and later used by the handler to start activities; it must be an Activity
     * when fromLive or closeActivity is set, because the handler casts it in order to finish it.
     */
    private Context context;
    /**
     * This flag or closeActivity makes a non-null 1143 result finish the calling activity before
     * the room opens; the random-room path ignores both flags.
     */
    private boolean fromLive;
    /**
     * While this is true, further queryInfo and getRandomRoom calls return at once; any response
     * or error clears it.
     */
    private boolean loading;
    private boolean closeActivity;

    public void setFromLive(boolean fromLive) {
        this.fromLive = fromLive;
    }

    public void setCloseActivity(boolean closeActivity) {
        this.closeActivity = closeActivity;
    }

    public void queryInfo(final int busId, Context context) {
        if (loading) return;
        this.context = context;
        loading = true;
        AppCnf cnf = AppCnfConfigSharedPreferences.getAppCnf(DollApplication.getInstance());
        // Request code 1143 comes back as requestType and sends the result to the room-query
        // branch of the handler.
        DollRoomRequest dollRoomRequest = new DollRoomRequest(DollApplication.getInstance(),
                this, cnf.getHttpApi() + IHttpUrl.DOLL_ROOM_QUERY_URL, 1143);
        HashMap<String, Object> map = new HashMap<String, Object>();
        // If the preferences hold nothing, uid 0 and an empty loginKey are sent anyway.
        map.put("uid", UserinfoShareprefence.getUserInfoLong(context, "uid", 0L));// 用户ID
        map.put("loginKey", UserinfoShareprefence.getUserInfoString(context, "loginKey", ""));// 登录时返回的key
        map.put("busId", busId);
        dollRoomRequest.requestActions(map, 0, null);
    }

    public void getRandomRoom(Context context){
        if (loading) return;
        this.context = context;
        loading = true;
        AppCnf cnf = AppCnfConfigSharedPreferences.getAppCnf(DollApplication.getInstance());
        // Code 1703 sends the response to the random-room branch of the handler.
        TaskRequest dollRoomRequest = new TaskRequest(DollApplication.getInstance(),
                this, cnf.getHttpApi() + IHttpUrl.TASK_RANDOM_DOLL_URL, 1703);
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("uid", UserinfoShareprefence.getUserInfoLong(context, "uid", 0L));// 用户ID
        map.put("loginKey", UserinfoShareprefence.getUserInfoString(context, "loginKey", ""));// 登录时返回的key
        dollRoomRequest.requestActions(map, 0, null);
    }


    @Override
    public void handleResult(Object result, Object data2, Object data3,
                             Object data4, int requestType, int callbackInt, int extra1, int extra2) {
        // Only result and requestType are passed on; the other callback values are dropped.
        Message message = new Message();
        message.obj = result;
        message.what = requestType;
        handler.sendMessage(message);
    }


    /**
     * The no-argument Handler is bound to the Looper of the thread that creates this object, so
     * posting to it moves all navigation onto that thread.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);


            // Cleared before the message is inspected, so an error or an empty response also lets
            // the next request start.
            loading = false;

            if (msg.what == 1143) {

                if (msg.obj != null) {
                    // Finishes the activity held in context from the latest query before the room
                    // starts.
                    if (fromLive || closeActivity) {
                        ((Activity) context).finish();
                    }
                    DollDeviceInfo deviceInfo = (DollDeviceInfo) msg.obj;
                    // Status 2 is treated as maintenance and only shows the repair toast.
                    if (deviceInfo.getStatus() != 2) {//非维护模式

                        if (deviceInfo.getVirtual() == 0) {//非虚拟娃娃机

                            // Real machines map type 0 to RoomActivity, 1 to RoomCoinActivity and
                            // 2 to RoomGameActivity; type 3 opens nothing here, and any other
                            // type, such as 5, shows the repair toast.
                            if (deviceInfo.getType() == 0) {
                                Intent intent = new Intent(context, RoomActivity.class);
                                intent.putExtra("dollDeviceInfo", deviceInfo);
                                context.startActivity(intent);
                            } else if (deviceInfo.getType() == 1) {
                                Intent intent = new Intent(context, RoomCoinActivity.class);
                                intent.putExtra("dollDeviceInfo", deviceInfo);
                                context.startActivity(intent);
                            } else if (deviceInfo.getType() == 2) {
                                Intent intent = new Intent(context, RoomGameActivity.class);
                                intent.putExtra("dollDeviceInfo", deviceInfo);
                                context.startActivity(intent);
                            } else if (deviceInfo.getType() != 3) {//弹珠台在此不跳转
                                DollApplication.getInstance().showRepairToast();
                            }
                        }else{//虚拟机房
                            //根据类型判断进虚拟机房。后续有其他项目在加上
                            if (deviceInfo.getType() == 0) {//夹娃娃暂时没做虚拟机房

                            } else if (deviceInfo.getType() == 1) {

                            } else if (deviceInfo.getType() == 2) {
                            } else {
                                // For virtual machines only types other than 0 to 2 react, with
                                // the repair toast; types 0 to 2 open nothing.
                                DollApplication.getInstance().showRepairToast();
                            }
                        }
                    } else {//维护模式
                        DollApplication.getInstance().showRepairToast();
                    }

                }

            } else if (msg.what == 1703 && msg.obj != null) {
                // Unlike the 1143 branch, this one never finishes the caller, and a null result is
                // ignored without a message.
                DollDeviceInfo deviceInfo = (DollDeviceInfo) msg.obj;
                if (deviceInfo.getStatus() != 2) {//非维护模式

                    if (deviceInfo.getVirtual() == 0) {//非虚拟娃娃机

                        if (deviceInfo.getType() == 0) {
                            Intent intent = new Intent(context, RoomActivity.class);
                            intent.putExtra("dollDeviceInfo", deviceInfo);
                            context.startActivity(intent);
                        } else if (deviceInfo.getType() == 1) {
                            Intent intent = new Intent(context, RoomCoinActivity.class);
                            intent.putExtra("dollDeviceInfo", deviceInfo);
                            context.startActivity(intent);
                        } else if (deviceInfo.getType() == 2) {
                            // Here type 2 shows a task toast instead of opening RoomGameActivity,
                            // and type 3 opens RoomPinBallActivity, which the 1143 branch does not
                            // open.
                            DollApplication.getInstance().showTaskToast("骰子机还在调试中哦~");
                        } else if(deviceInfo.getType() == 3){//弹珠台
                            Intent intent = new Intent(context, RoomPinBallActivity.class);
                            intent.putExtra("dollDeviceInfo", deviceInfo);
                            context.startActivity(intent);
                        }else {
                            DollApplication.getInstance().showRepairToast();
                        }
                    }else{//虚拟娃娃机房
                        //根据类型判断进虚拟机房。后续有其他项目在加上
                        if (deviceInfo.getType() == 0) {//夹娃娃
                        } else if (deviceInfo.getType() == 1) {//币机
                        } else if (deviceInfo.getType() == 2) {//骰子机
                        } else {
                            DollApplication.getInstance().showRepairToast();
                        }
                    }
                } else {//维护模式
                    DollApplication.getInstance().showRepairToast();
                }
            } else if (msg.what == 100000) {
                // The error text from handleErrorInfo is shown as it is.
                String exception = (String) msg.obj;
                DollApplication.getInstance().showToast(exception);
            }

        }
    };

    @Override
    public void handleErrorInfo(String errorinfo, String errorData,
                                int errorcode, int requestType, int extra1, int extra2) {
        // Every error becomes a 100000 message whatever its requestType, so the handler clears
        // loading and shows errorinfo.
        Message message = new Message();
        message.obj = errorinfo;
        message.what = 100000;
        handler.sendMessage(message);

    }


}
