/*
 * Defines the intent action strings the app's broadcasts use, each built by appending a suffix to
 * one shared prefix, so sender and receiver match by the full string.
 */
package com.evleria.app.broadcast;

/**
 * 广播Action设置
 */
public class BroadcastActionConfig {


    /**
     * The prefix ends in a dot, so ACTION_LOGOUT is ACTION_PRE followed by logout; changing this
     * value changes every action below at once.
     */
    public static final String ACTION_PRE = "com.xsjjyk.app.action" + ".";
    /***
     * 微信auth成功
     ***/
    public static final String ACTION_WECHAT_AUTH_SUCESS = ACTION_PRE + "wechat.auth.sucess";

    /**
     * The suffix is bind_success, with no wechat segment, unlike the constant name.
     */
    public static final String ACTION_WECHAT_BIND_SUCCESS = ACTION_PRE + "bind_success";/*安卓绑定成功回调*/
    public static final String ACTION_RECHARGE_SUCCESS = ACTION_PRE + "recharge_success";/*充值成功*/
    public static final String ACTION_CLOSE_ROOM = ACTION_PRE + "close_room";/*关播*/
    public static final String ACTION_RED_SHARE = ACTION_PRE + "red_share";//红包分享
    public static final String ACTION_MAIN_FLOAT = ACTION_PRE + "main_float";//悬浮球
    public static final String ACTION_SHARE_SUCCESS = ACTION_PRE + "share_success";
    public static final String ACTION_SHARE_SUCCESS_FINISH = ACTION_PRE + "share_success_finish";
    public static final String ACTION_PACKAGE_HAS_NEW = ACTION_PRE + "package_has_new";
    /**
     * REFRESH_PAGE and REFRESH_PAGE_SELECT_ALL are distinct strings; a filter for one does not
     * match the other.
     */
    public static final String REFRESH_PAGE = ACTION_PRE + "refresh_page";
    public static final String REFRESH_PAGE_SELECT_ALL = ACTION_PRE
            + "refresh_page_select_all";
    /**
     * MSG_NUM_UPDATE and MSG_NUM_GET share a stem but are separate actions.
     */
    public static final String MSG_NUM_UPDATE = ACTION_PRE + "msg_num_update";
    public static final String ACTION_COUNT_FORBID_DIALOG = ACTION_PRE
            + "count_forbid_dialog";
    public static final String REFRESH_SHIPPED = ACTION_PRE + "refresh_shipped";
    public static final String ACTION_NOTIFICATION_MSG = ACTION_PRE + "notification_msg";
    public static final String MSG_NUM_GET = ACTION_PRE + "msg_num_get";

    public static final String ACTION_ROOM_FORBID_OPERATION = ACTION_PRE + "room_forbid_operation";
    /**
     * Like the WeChat auth and activity-finish actions, this suffix uses dots rather than
     * underscores.
     */
    public static final String ACTION_NOTIFICATION_CHAT_SYSTEM  = ACTION_PRE + "chat.system";
    public static final String USER_INFO_UPDATE  =  ACTION_PRE+"user_info_update";
    public static final String ACTION_ACTIVITY_FINISH  =  ACTION_PRE+"activity.finish";
    public static final String JUMP_HOME  =  ACTION_PRE+"jump_home";
    public static final String JUMP_TO_ARENA = ACTION_PRE + "jump_to_arena";
    public static final String SHOW_COMMENT_NOTICE = ACTION_PRE + "show_comment_notice";// 任务弹评论提醒
    public static final String ACTION_UNREAD = ACTION_PRE + "unread";
    public static final String ACTION_LOGOUT = ACTION_PRE + "logout";


}
