/*
 * Turns a received NotificationIQ into an app-side effect chosen by its message type from IQType.
 * User bans, mute changes, floating win notices and new-package alerts become broadcasts. The
 * package alert also bumps a red-dot counter kept in user config before it broadcasts. Room
 * messages are parsed into LiveChatInfo and handed to the application-wide message queues instead
 * of being broadcast. Types matched by no branch are ignored.
 */
package com.evleria.app.im;

import android.content.Context;
import android.content.Intent;

import com.evleria.app.app.DollApplication;
import com.evleria.app.bean.FloatInfo;
import com.evleria.app.bean.LiveChatInfo;
import com.evleria.app.bean.NotificationIQ;
import com.evleria.app.broadcast.BroadcastActionConfig;
import com.evleria.app.db.UserConfigShareprefence;
import com.evleria.app.utils.MessageTipUtils;
import com.evleria.app.utils.StringUtils;

public class Notifier {

    private Context context;

    public Notifier(Context context) {
        this.context = context;
    }

    public void notify(NotificationIQ notificationIQ) {
        int type = notificationIQ.getMsgType();
        if (IQType.TYPE_MESSAGE_USER_FORBID == type) {
            //收到封禁消息
            System.out.println("收到封禁消息");
            // Without forbid details no logout broadcast is sent, so a ban message with null info
            // is dropped. The intent is limited to this app's package, so only its own receivers
            // get the logout.
            if (notificationIQ.getForbidInfo() != null) {
                Intent forbidUserIntent = new Intent(BroadcastActionConfig.ACTION_LOGOUT);
                forbidUserIntent.setPackage(context.getPackageName());
                forbidUserIntent.putExtra("type", type);
                forbidUserIntent.putExtra("forbidInfo", notificationIQ.getForbidInfo());
                context.sendBroadcast(forbidUserIntent);
            }
        } else if (IQType.TYPE_MESSAGE_TYPE_CANCEL_FORBID == type || IQType.TYPE_MESSAGE_TYPE_FORBID == type) {
            //封禁消息，直接通知房间信息
            Intent forbidUserIntent = new Intent(BroadcastActionConfig.ACTION_ROOM_FORBID_OPERATION);
            // Mute and unmute share one action, and receivers tell them apart by the "type" extra
            // (5 for mute, 6 for unmute).
            forbidUserIntent.putExtra("type", type);
            context.sendBroadcast(forbidUserIntent);
        } else if (IQType.TYPE_MESSAGE_GAIN_SUCCESS_FLOAT == type) {
            //直播中的挖坑成功通知，抓取失败通知
            FloatInfo floatInfo = new FloatInfo();
            floatInfo.setName(notificationIQ.getFromUsername());
            floatInfo.setHead(notificationIQ.getHead());
            floatInfo.setContent(notificationIQ.getBody());
            // A uid that is not numeric, such as "abc", is skipped so parseLong cannot throw, and
            // no uid is set on the float info.
            if (StringUtils.isNumeric(notificationIQ.getFromUid())) {
                floatInfo.setUid(Long.parseLong(notificationIQ.getFromUid()));
            }
            floatInfo.setShowType(0);
            Intent floatIntent = new Intent(BroadcastActionConfig.ACTION_MAIN_FLOAT);
            floatIntent.putExtra("floatInfo", floatInfo);
            context.sendBroadcast(floatIntent);
        } else if (IQType.TYPE_MESSAGE_PACKAGE_HAS_NEW == type) {
            //查看我的//判断是否有新包裹(小红点提示)
            UserConfigShareprefence userConfig = new UserConfigShareprefence(DollApplication.getInstance());
            // The counter builds up across messages: a stored 2 becomes 3, and a missing key
            // starts from 0, so the first new package stores 1.
            int packageRedPoint = userConfig.getConfigInt("package_red_point", 0);
            userConfig.setConfigInt("package_red_point", packageRedPoint + 1);
            //发送异步通知，刷新“我的”小红点
            Intent intent = new Intent(BroadcastActionConfig.ACTION_PACKAGE_HAS_NEW);
            context.sendBroadcast(intent);
        } else if (IQType.TYPE_MESSAGE_ROOM == type) {
            LiveChatInfo thisMsg = new LiveChatInfo();
            //获取lean的from
            thisMsg.setLeanFrom(notificationIQ.getLeanFrom());
            //读取body，转换成LiveChatInfo消息对象
            thisMsg.parseInfo(notificationIQ.getBody());
            //通知消息类型
            int thisType = thisMsg.getType();
            // Only text messages are checked against the sender. The uid parsed from the body, as
            // a string, must equal leanFrom, so uid 42 matches only "42". Otherwise the message is
            // dropped before it reaches any room queue.
            if (thisMsg.getType() == IQType.LIVE_ROOM_MESSAGE_TYPE_TEXT) {
                //用户发的文字消息，可能不是房间推送的消息，需要判断uid
                if (!("" + thisMsg.getUid()).equals(thisMsg.getLeanFrom())) {
                    System.out.println("用户发的房间消息UID对不上");
                    return;
                }
            }
            //是否接收房间消息
            if (MessageTipUtils.isLiveRoomType(thisType) && DollApplication.getInstance().receive_room_message) {
                if (thisType == IQType.LIVE_ROOM_MESSAGE_TYPE_ENTER) {
                    //进入房间消息
                    DollApplication.getInstance().addMessageEnter(thisMsg);
                } else {
                     //添加其它类型消息
                    DollApplication.getInstance().addMessage(thisMsg);
                }
            }
        }
    }
}
