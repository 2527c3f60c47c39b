package com.module.common.im;

/**
 * Message direction, send state and IM type codes shared across modules. Groups reuse the same
 * numbers, so a code only has meaning with the field it was read from.
 */
public interface IQType {

    int MESSAGE_FROM      = 0;
    int MESSAGE_TO        = 1;


    int MESSAGE_STATE_ING = 0;                   // 发送中
    int MESSAGE_STATE_SUCCESS = 1;               // 发送成功
    int MESSAGE_STATE_FAIL = 3;                  // 发送失败


    int TYPE_MESSAGE_KNICKOFF       = 0x79;      //被踢下线  im推送
    int TYPE_MESSAGE_GAIN_SUCCESS_FLOAT = 2; //抓取大奖上浮窗

    /**
     *  5-7，禁言相关的消息
     */
    int TYPE_MESSAGE_TYPE_FORBID       = 5;      //永久禁言
    int TYPE_MESSAGE_TYPE_CANCEL_FORBID       = 6;      //取消禁言
    int TYPE_MESSAGE_USER_FORBID = 7;            //禁言广播


    int TYPE_MESSAGE_PACKAGE_HAS_NEW  = 8;       // 多一个新的礼物


    //币机房间全局消息  促销币机，账号充值币成功，抓取大奖币机需要用到
    int PUSH_COIN_ROOM_ALL_MSG = 15;
    //币机IM消息  币机统一发出的消息，包含不同的type参数来区分不同消息
    int PUSH_COIN_BOX = 14;
    int PUSH_COIN_BOX_EX = 16;

    int PUSH_COIN_RELEASE = 13;
    int PUSH_COIN_JEWEL  = 12;

    int USER_INFO   =  17;  //猜拳用  个人信息

    int PIN_BALL_PLAY    = 18;    //弹珠游戏
    int PIN_BALL_END     = 19;    //弹珠游戏
    int PIN_BALL_RESULT  = 20;    //弹珠游戏结果


    int VIRTUAL_DOLL_APPLY = 31;   //排队
    int VIRTUAL_DOLL_OPERATE = 32;  //操作推送
    int VIRTUAL_DOLL_STATUS  = 33;  //状态变化

    /**
     * TYPE_MESSAGE_ARCADE and FREE_PLAY_RESULT are both 34, so one switch cannot list both as case
     * labels.
     */
    int TYPE_MESSAGE_ARCADE  = 34;
    int FREE_PLAY_RESULT = 34;   //免费游戏


    int GAME_INCOME_FINISH  = 35;
    int GAME_INCOME_TIME_OVER  = 36;
    int GAME_INCOME_EXIT  = 37;


    int TYPE_MESSAGE_SYSTEM = 50;    //系统

    int TYPE_MESSAGE_ROOM = 30;       //房间


    /**
     * Room subtypes start again at 0 and overlap the codes above, so they are read from a separate
     * field.
     */
    int LIVE_ROOM_MESSAGE_TYPE_TEXT       = 0;  //房间字符串 app发送
    int LIVE_ROOM_MESSAGE_START_PLAY      = 1;  //引导开始
    int LIVE_ROOM_MESSAGE_GAIN_SUCCESS    = 2;  //抓中礼物
    int LIVE_ROOM_MESSAGE_TYPE_ENTER      = 3;  //有人进房间
    int LIVE_ROOM_MESSAGE_GAIN_FAILED     = 4;  //抓取失败
    int LIVE_ROOM_MESSAGE_FLOAT_SYSTEM    = 5;  //在房间上浮窗广播
    int LIVE_ROOM_MESSAGE_BUSS_RELEASE    = 6;  //用户取消排队
    int LIVE_ROOM_MESSAGE_SYSTEM          = 7;  //系统消息
    int LIVE_ROOM_MESSAGE_WEBP_FLOAT      = 8;  //踢后队首开始游戏 以及其它礼物动画
    int LIVE_ROOM_MESSAGE_BUS_OWNER       = 9;  //弹幕
    int LIVE_ROOM_MESSAGE_UPDATE_BUS_OWNER       = 10;  //更新排队壳字
    int LIVE_ROOM_MESSAGE_OPTION_DANMU = 11; // 弹幕状态变化



}
