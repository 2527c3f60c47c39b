package com.evleria.app.im;

/**
 * Several groups below reuse the same numbers, for example 2 is both
 * TYPE_MESSAGE_GAIN_SUCCESS_FLOAT and LIVE_ROOM_MESSAGE_GAIN_SUCCESS. A value only has meaning
 * together with the field it came from: NotificationIQ.getMsgType() for TYPE_ values,
 * LiveChatInfo.getType() for LIVE_ROOM_ values.
 */
public interface IQType {

	int MESSAGE_STATE_ING = 0;//发送中
	int MESSAGE_STATE_SUCCESS= 1;//发送成功
	/**
	 * No state 2 is defined, so the failure state is 3, not 2.
	 */
	int MESSAGE_STATE_FAIL = 3;//发送失败

    int MESSAGE_FROM =0;//消息来自 from
    int MESSAGE_TO =1;//消息发送到 to


	//系统消息通知（刷新消息列表）
	int TYPE_MESSAGE_SYSTEM = 50;
	//查看我的//判断是否有新包裹(小红点提示)
	int TYPE_MESSAGE_PACKAGE_HAS_NEW = 8;
	//礼物获取成功和没中奖的提示（悬浮）
	int TYPE_MESSAGE_GAIN_SUCCESS_FLOAT = 2;
	//房间状态变化
	int TYPE_MESSAGE_ROOM = 30;
	int TYPE_MESSAGE_KNICKOFF = 121;
	//禁言
	int TYPE_MESSAGE_TYPE_FORBID = 5;
	//取消禁言
	int TYPE_MESSAGE_TYPE_CANCEL_FORBID = 6;
	//用户封禁信息
	int TYPE_MESSAGE_USER_FORBID = 7;

//------------------------------开始----------------------------
	//房间消息类型(启动播放,无资源，播放中，截图)
	int LIVE_ROOM_MESSAGE_START_PLAY = 1;
	//挖坑
	int LIVE_ROOM_MESSAGE_GAIN_SUCCESS = 2;
	//文字
	int LIVE_ROOM_MESSAGE_TYPE_TEXT = 0;
	//开启房间消息、
	int LIVE_ROOM_MESSAGE_TYPE_ENTER = 3;
	int LIVE_ROOM_MESSAGE_GAIN_FAILED = 4;
	//浮窗通知
	int LIVE_ROOM_MESSAGE_FLOAT_SYSTEM = 5;
	//关闭房间消息
	int LIVE_ROOM_MESSAGE_BUSS_RELEASE = 6;
    //房间内用户包含自己在内的用户信息
    int LIVE_ROOM_MESSAGE_SYSTEM = 7;
	//webp浮窗
	int LIVE_ROOM_MESSAGE_WEBP_FLOAT =8;
	//房主
	int LIVE_ROOM_MESSAGE_BUS_OWNER = 9;
	//房主更新
	int LIVE_ROOM_MESSAGE_UPDATE_BUS_OWNER = 10;
    //开启弹幕
    int LIVE_ROOM_MESSAGE_OPTION_DANMU = 11;
//------------------------------结束----------------------------


	int PUSH_COIN_JEWEL = 12;
	//关闭频道订阅
	int PUSH_COIN_RELEASE = 13;
	//推送用户在离线状态
	int PUSH_COIN_BOX = 14;
	//推送房间消息
	int PUSH_COIN_ROOM_ALL_MSG = 15;
	//推送用户在离线状态以及抓取信息
	int PUSH_COIN_BOX_EX = 16;
	//用户在房间中的详细信息
	int USER_INFO = 17;
	//挖坑时推送额外的弹珠位置信息
	int PIN_BALL_PLAY = 18;
	//结束送弹珠
	int PIN_BALL_END = 19;
	//通知挖坑结果
	int PIN_BALL_RESULT = 20;

	//虚拟娃娃:申请、
	int VIRTUAL_DOLL_APPLY = 31;
	//虚拟娃娃：操作
	int VIRTUAL_DOLL_OPERATE = 32;
    //虚拟娃娃 状态
    int VIRTUAL_DOLL_STATUS = 33;
    //挖坑结果
    int FREE_PLAY_RESULT = 34;
	//游戏结束
    int GAME_INCOME_FINISH = 35;
	//游戏超时
    int GAME_INCOME_TIME_OVER = 36;
	//回收机蛋
    int GAME_INCOME_EXIT = 37;

}
