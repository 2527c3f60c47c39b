package com.evleria.app.im;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.evleria.app.R;
import com.evleria.app.activity.MainActivity;
import com.evleria.app.activity.SystemMessageActivity;
import com.evleria.app.app.DollApplication;
import com.evleria.app.bean.NotificationIQ;
import com.evleria.app.broadcast.BroadcastActionConfig;
import com.evleria.app.db.MessageDao;
import com.evleria.app.db.UserConfigShareprefence;
import com.evleria.app.utils.JumpUtils;
import com.evleria.app.utils.StringUtils;

/**
 * Only TYPE_MESSAGE_SYSTEM is acted on. Every other type is logged and ignored.
 */
public class NotifierLocal {

    private Context context;
    private NotificationManager notificationManager;//通知管理器
    private MessageDao messageDao;
    private UserConfigShareprefence userConfigShareprefence;

    public NotifierLocal(Context context) {
        this.context = context;
        this.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        this.messageDao = new MessageDao(DollApplication.getInstance().getSqliteInstance());
        this.userConfigShareprefence = new UserConfigShareprefence(DollApplication.getInstance());
    }


    public void notify(NotificationIQ notificationIQ) {
        int type = notificationIQ.getMsgType();
        System.out.println("收到消息类型----" + type);
        if (IQType.TYPE_MESSAGE_SYSTEM == type) {
            judgeNotification(notificationIQ);
        }
    }

    /**
     *保存消息到数据库，通知列表界面更新、发送通知
     * @param notificationIQ
     */
    private void judgeNotification(NotificationIQ notificationIQ) {
        //判断是否需要存储
        if (notificationIQ.getNeedSave() == 0) {
            //不需要存储，直接通知给用户
            sendNotification(notificationIQ);
        } else {
            //是否正在系统消息聊天界面
            if (DollApplication.getInstance().isChatSystem) {
                //存数据库
                messageDao.insertMessage(notificationIQ);
                //刷新通知聊天列表
                Intent intent = new Intent(BroadcastActionConfig.ACTION_NOTIFICATION_CHAT_SYSTEM);
                intent.putExtra("notificationEntity", notificationIQ);
                context.sendBroadcast(intent);
            } else {
                //存数据库
                messageDao.insertMessage(notificationIQ);
                // The unread counter is bumped only when the message is stored while the system
                // chat screen is closed.
                int count =userConfigShareprefence.getConfigInt("system_message_count", 0);
                userConfigShareprefence.setConfigInt("system_message_count", count+1);
                //存数据库-》更新badge
                Intent intent = new Intent(BroadcastActionConfig.ACTION_UNREAD);
                intent.putExtra("notificationEntity",notificationIQ);
                context.sendBroadcast(intent);
                sendNotification(notificationIQ);
            }
        }
    }

    /**
     * 启动主界面的通知
     *
     * @param notificationIQ
     * @return
     */
    private Intent getMainIntent(NotificationIQ notificationIQ) {
        Intent intent = new Intent(context, MainActivity.class);
        // 每次setFlags都会覆盖之前的标志
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // 清空当前activity之上top位置的activity
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Only FLAG_ACTIVITY_CLEAR_TOP is in effect on the returned intent. The notificationIQ
        // argument is not read.
        return intent;
    }

    /**
     * 创建意图
     *
     * @param notificationIQ
     * @return
     */
    private Intent buildIntent(NotificationIQ notificationIQ) {
        Intent intent = null;
        if (notificationIQ.getMsgType() == IQType.TYPE_MESSAGE_SYSTEM) {
            //处理跳转
            JumpUtils jumpUtils = new JumpUtils();
            intent = jumpUtils.JumpIntent(notificationIQ.getSystemTarget(), notificationIQ.getSystemId(), notificationIQ.getSystemUrl(), notificationIQ.getSystemName(), "", context);
            // When JumpUtils gives no target, the notification opens the system message screen
            // instead.
            if (intent == null) {
                //默认进入系统消息聊天详情
                intent = new Intent(context, SystemMessageActivity.class);
                // 每次setFlags都会覆盖之前的标志
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                // 清空当前activity之上top位置的activity
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }
        } else {
            intent = getMainIntent(notificationIQ);
        }
        // Both branches assign an intent, so it is non-null here. The extra lets the opened screen
        // tell a notification tap apart from a normal launch.
        intent.putExtra("fromNotification", true);
        return intent;
    }


    /**
     * 发送通知
     *
     * @param notificationIQ
     */
    public void sendNotification(NotificationIQ notificationIQ) {
        //创建通知意图
        Intent intent = buildIntent(notificationIQ);
        // The request code is always 0. Intents that differ only in extras therefore share one
        // PendingIntent, and FLAG_UPDATE_CURRENT overwrites the extras seen by earlier
        // still-visible notifications.
        PendingIntent mPendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        //通知标题
        StringBuilder title = new StringBuilder();
        // A blank title falls back to the fixed app name.
        title.append(StringUtils.isBlank(notificationIQ.getNoticeTitle()) ? "线上街机" : notificationIQ.getNoticeTitle());
        //具体消息通知提示
        String msgContent = notificationIQType(notificationIQ, notificationIQ.getMsgType());

        Notification.Builder builder = new Notification.Builder(context);
        builder.setContentTitle(title.toString());
        builder.setContentText("" + msgContent);
        builder.setSmallIcon(R.drawable.ic_notification);
        builder.setWhen(System.currentTimeMillis());
        builder.setAutoCancel(true);
        builder.setContentIntent(mPendingIntent);
        //设置声音
        Uri uri = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.qqfb_msg);
        builder.setSound(uri);
        builder.setDefaults(Notification.DEFAULT_VIBRATE);
        Notification notification = builder.getNotification();
        // The notification id is the message type. Each new system message (id 50) replaces the
        // previous one in the shade instead of stacking.
        notificationManager.notify(notificationIQ.getMsgType(), notification);

    }

    /**
     * 通知的具体提示文字
     *
     * @param notificationIQ
     * @param msgtype
     * @return
     */
    private String notificationIQType(NotificationIQ notificationIQ, int msgtype) {
        // fromUser is only used for non-system types.
        String fromUser = "";
        if (StringUtils.isEmpty(notificationIQ.getFromUsername())) {
            fromUser = "";
        } else {
            fromUser = notificationIQ.getFromUsername();
        }
        //是系统消息
        if (msgtype == IQType.TYPE_MESSAGE_SYSTEM) {
            return StringUtils.isBlank(notificationIQ.getSystemNotice()) ? "系统消息" : notificationIQ.getSystemNotice();
        } else {
            return fromUser + "有一条新消息";

        }
    }
}
