/*
 * Declares the integer request-type codes for the request engine as constants of an interface, so
 * each is implicitly public, static and final and can be read without an instance. The values are
 * grouped by feature into numeric bands: 1001–1010 for sign-in and verification, 1101–1110 for
 * system data, 1131–1151 for room actions, 1160–1170 for check-in, withdrawal and privacy,
 * 1500–1549 for doll, address and bill lists, 1700–1705 for tasks, 3000–3057 for coin and game
 * machines, 4000–4008 for the ball game, and 4998–5005 for app configuration and payments.
 * Declaration order does not follow numeric order. For example, LOGIN_CODE 1003 comes after 1010,
 * and the withdrawal block 1163–1170 sits after 1300. A new code must therefore be checked against
 * the whole file, not just its neighbours. TestID is written in hex and equals 1024, which falls
 * between bands. A code passed to PostRequest.code(int) is copied onto the parsed result bean, so
 * a receiver can tell results apart by this number.
 */
package com.evleria.app.requestengine.factory;

/**
 * RequestEngine枚举数据code，请求类型code
 */
public interface RequestTypeCode {

    /**
     * ERROR, at 100000, lies far above every feature band, so it cannot clash with a real request
     * type. It is a different value from the 10000 that PostRequest writes on failure, which also
     * goes into the result field, not the code field.
     */
    int ERROR = 100000;


    /**内测ID**/
    int TestID = 0x0400;


    /**app启动配置**/
    int APP_CNF = 5000;

    /**app房间顶头提示文字**/
    int ROOM_TOP_TXT = 5001;

    /**微信第三方支付**/
    int WEIXIN_THRID_PAY = 5002;

    /**活动接口**/
    int ACTIVE_APP = 5003;

    /**赠送接口**/
    int TRADE_GIVEN = 4999;

    /**用户信息接口**/
    int TRADE_GIVEN_UID = 4998;

    /**修改密码**/
    int UPDATE_PASSWORD = 5004;

    /**游戏币数量刷新**/
    int GAME_COIN = 5005;

    /**登陆相关**/
    /**检查用户是否已经存在**/
    int CHECK_UID_CODE = 1001;
    /**检测用户是否绑定手机和邀请码**/
    int CHECK_AUTH_CODE = 1002;

    /*************************************************************************************************
     *                                       系统相关                                                 *
     *************************************************************************************************/
    /**版本更新**/
    int CHECK_VERSION_CODE = 1101;
    /**忽略版本**/
    int IGNORE_VERSION_CODE = 1102;
    /**用户资料**/
    int USER_UPDATE_CODE = 1103;
    /**banner轮播图**/
    int BANNER_LIST_CODE = 1104;
    /**周排行**/
    int WEEK_RANKING_CODE = 1105;
    /**月排行**/
    int MONTH_RANKING_CODE = 1106;
    /**一玩币商城**/
    int USER_DOLL_CODE = 1107;
    /**娃娃分享**/
    int DOLL_LIST_CODE = 1108;
    /**自动刷新间隔**/
    int AUTO_REFRESH_LIST_CODE = 1109;
    /**排行榜banner**/
    int RANKING_BANNER_CODE = 1110;

    /*************************************************************************************************
     *                                           通信授权相关                                         *
     *************************************************************************************************/
    /**注册_发送验证码**/
    int REGIST_SENDMESSAGE_CODE = 1004;
    /**登录_发送验证码**/
    int LOGIN_VERTIFYCODE_CODE = 1005;
    /**修改密码**/
    int CHANGE_PASSWORD_CODE = 1006;
    /**注册**/
    int REGIST_CODE = 1008;
    /**注销**/
    int LOGIN_OUT_CODE = 1009;
    /**绑定手机(不登入)**/
    int BIND_PHONE_CODE = 1010;
    /**登入**/
    int LOGIN_CODE = 1003;

    /*************************************************************************************************
     *                                              房间相关                                           *
     *************************************************************************************************/
    /**进入房间**/
    int ENTER_ROOM_CODE = 1131;
    /**行动操作**/
    int MOVE_OPERATION_CODE = 1133;
    /**充值列表**/
    int ROOM_PAY_LIST = 1134;
    /** 支付宝支付**/
    int PAY_ORDER_ALIPAY = 1135;
    /** 微信支付**/
    int PAY_ORDER_WECHAT = 1136;
    /** 房间内观众列表**/
    int ROOM_WATCHERS_LIST = 1137;
    /**抓取成功**/
    int GET_SUCCESS_CODE = 1138;
    /**抓取失败**/
    int GET_FAILED_CODE = 1139;
    /** 房间娃娃信息列表**/
    int ROOM_DOLL_INFO_LIST = 1140;
    /** 房间娃娃放弃申请排队**/
    int ROOM_DOLL_LEAVE_CODE = 1141;
    /** 房间娃娃放弃抓取**/
    int ROOM_DOLL_ABANDON_CODE = 1142;
    /** 查询房间当前是否有人抓娃娃**/
    int ROOM_DOLL_QUERY_CODE = 1143;
    /** 房间报修信息**/
    int ROOM_REPAIR_CODE = 1144;
    /** 房间红包信息**/
    int ROOM_RED_PACKAGE_QUERY = 1145;
    /** 房间红包抢红包**/
    int ROOM_RED_PACKAGE_GET = 1146;
    /** 关键字恢复提交**/
    int KEY_WORDS_UPDATE = 1147;
    /** 支付宝支付x5宿主h5页面**/
    int PAY_ORDER_ALIPAY_HTML = 1148;
    /** 微信支付x5宿主h5页面**/
    int PAY_ORDER_WECHAT_HTML = 1149;
    /** 房间红包双倍领取**/
    int ROOM_RED_PACKAGE_DOUBLE_GET = 1150;
    /** 房间礼券根据编号获取(充值)**/
    int PAY_INFO_BY_CODE = 1151;
    /** 申请抓娃娃**/
    int DOLL_APPLY_CODE = 1132;

    /*************************************************************************************************
     *                                               坚持                                             *
     *************************************************************************************************/
    /**坚持**/
    int SIGN_IN_LIST_CODE = 1160;
    /**坚持领取**/
    int SIGN_IN_OPERATION_CODE = 1161;
    /**坚持红包领取**/
    int RED_PACKAGE_REWARD_GET_CODE = 1162;

    /*************************************************************************************************
     *                                               分享                                             *
     *************************************************************************************************/
    /**日志分享**/
    int LOGS_SHARE_CODE = 1201;
    /**分享说明**/
    int SHARE_INFO_CODE = 1200;


    /*************************************************************************************************
     *                                               七牛上传token                                             *
     *************************************************************************************************/
    /** 获取七牛上传token**/
    int GET_UPLOAD_TOKEN = 1300;

    /*************************************************************************************************
     *                                               提现                                             *
     *************************************************************************************************/
    /**获取提现首页**/
    int WITHDRAW_CASH_MAIN_CODE = 1163;
    /**提现校验**/
    int WITHDRAW_CASH_SURE_CODE = 1164;
    /** 提现确认**/
    int WITHDRAW_CASH_CHECK_CODE = 1165;
    /** 用户引导个人验证**/
    int CERTIFICATION_CODE = 1166;
    /** 个人验证选择（是/否）**/
    int CERTIFICATION_SELECT_CODE = 1167;
    /** 用户提现绑定微信**/
    int WITHDRAW_CASH_BIND_CODE = 1168;
    /** 获取用户隐私设置**/
    int USER_PRIVACY_FETCH_CODE = 1169;
    /** 修改用户隐私设置**/
    int USER_PRIVACY_HANDLE_CODE = 1170;

    /*************************************************************************************************
     *                                               反馈                                             *
     *************************************************************************************************/
    /**反馈建议**/
    int FEEDBACK_ADD_COOE = 2000;

    /*************************************************************************************************
     *                                              娃娃机                                             *
     *************************************************************************************************/
    /**所有娃娃列表**/
    int ALL_DOLL_LIST_CODE = 1500;
    /** 收藏娃娃列表**/
    int SAVE_DOLL_LIST_CODE = 1501;
    /**寄出娃娃列表**/
    int SHIPPED_DOLL_LIST_CODE = 1502;
    /**所有可兑换娃娃列表**/
    int EXCHANGE_DOLL_LIST_CODE = 1503;
    /**游戏记录**/
    int GAME_RECORD_CODE = 1504;
    /** 申诉**/
    int APPEAL_CODE = 1505;
    /** 申诉状态**/
    int APPEAL_STATUS_CODE = 1506;
    /** 娃娃兑换记录对应娃娃信息**/
    int USER_DOLL_SIZE_CODE = 1507;
    /** 娃娃兑换详情**/
    int DOLL_DETAIL_CODE = 1508;
    /** 娃娃兑换记录**/
    int DOLL_EXCHANGE_CODE = 1509;
    /** 用户申请寄送的娃娃列表**/
    int APPLY_SHIPPED_DOLL_LIST_CODE = 1510;
    /** 申请寄送**/
    int APPLY_SHIPPED_CODE = 1517;
    /**地址相关***/
    /** 地址列表**/
    int ADDRESS_LIST_CODE = 1515;
    /** 新增地址**/
    int ADD_ADDRESS_CODE = 1514;
    /** 获取默认地址**/
    int DEFAULT_ADDRESS_CODE = 1511;
    /** 获取邮费**/
    int GET_POSTAGE_CODE = 1512;
    /** 绑定手机，申请寄送**/
    int SHIPPED_PHONE_BIND_CODE = 1513;
    /** 修改地址**/
    int UPDATE_ADDRESS_CODE = 1516;
    /** 交易记录**/
    int TRADE_LIST_CODE = 1518;
    /**邀请**/
    int INVITE_CODE = 1519;
    /** 好友助力添加**/
    int FRIEND_INVITE_ADD_CODE = 1520;
    /** 好友助力（微信，手机）添加**/
    int GF_INVITE_ADD_CODE = 1521;
    /** 我的邀请**/
    int INVITE_MINE_CODE = 1522;
    /** 邀请奖励**/
    int INVITE_REWARD_CODE = 1523;
    /** 投币机回收**/
    int PACK_RECYLE_CODE = 1525;
    /** 物流订单**/
    int GET_LOGISTICS_CODE = 1524;
    /**分类**/
    int CLASSIFY_CODE = 1526;
    /**剩余红包金额**/
    int MY_REDPACKET_CODE = 1527;
    /** 红包列表**/
    int REDPACKET_LIST_CODE = 1528;
    /** 开通红包**/
    int OPEN_RED_CODE = 1529;
    /** 获取助力红包**/
    int GET_REDPACKET_CODE = 1530;
    /** 获取助力邀请**/
    int GET_INVITE_CODE = 1531;
    /**获取清算备注信息**/
    int PAY_MYBILL_CODE = 1532;
    /**获取玩币**/
    int GET_COIN_CODE = 1533;
    /**系统消息推送**/
    int GET_NOTICE_CODE = 1534;
    /**领取红包**/
    int RECEIVE_CODE = 1535;
    /**助力记录**/
    int GET_RECORDS_CODE = 1536;
    /**邀请情况 **/
    int GET_INVITE_SITUATION_CODE = 1537;
    /**处理助力邀请 **/
    int HANDLE_INVITE_CODE = 1538;
    /**小banner**/
    int SMALL_BANNERS_CODE = 1539;
    /**搜索**/
    int SEARCH_CODE = 1540;
    /**推荐娃娃,猜你喜欢(根据历史抓取记录)**/
    int RECOMMEND_CODE = 1541;
    /**游乐场**/
    int PLAYGROUND_CODE = 1542;
    /**玩币排行**/
    int CHARGERANKING_CODE = 1543;
    /** 多品商品列表**/
    int SHOPLIST_CODE = 1544;
    /** 索取账单**/
    int APPLY_SHIPPED_BILL_CODE = 1545;
    /** 获取账单**/
    int GET_BILL_CODE = 1546;
    /** 取消账单**/
    int CANCEL_BILL_CODE = 1547;
    /** 更新寄送默认地址**/
    int UPDATE_DEFADDRESS_CODE = 1548;
    /** 查询账单**/
    int QUERY_BILL_CODE = 1549;


    /*************************************************************************************************
     *                                               任务                                             *
     *************************************************************************************************/
    /** 任务主页信息**/
    int TASK_MAIN_INFO_CODE = 1700;
    /** 任务开启宝箱**/
    int TASK_OPEN_BOX_CODE = 1701;
    /** 任务领取**/
    int TASK_RECEIVE_CODE = 1702;
    /** 任务随机娃娃房间**/
    int TASK_RANDOM_DOLL_ROOM_CODE = 1703;
    /** 任务未读数量**/
    int TASK_UNREAD_COUNT_CODE = 1704;
    /** 任务分享邀请**/
    int TASK_SHARE_INVITE_CODE = 1705;

    /** 更新设备推送token**/
    int UPDATE_DEVICE_TOKEN_CODE = 1800;


    /*************************************************************************************************
     *                                        坐垫投币机   8字段                                       *
     *************************************************************************************************/
    /**坐垫投币机，顶部玩币数申请**/
    int COIN_PUSH_APPLY_CODE = 3000;
    /**坐垫投币机，操作摇晃**/
    int COIN_PUSH_SHAKE_CODE = 3001;
    /**坐垫投币机，推币操作**/
    int COIN_PUSH_PUSH_CODE = 3002;
    /**坐垫投币机，查询**/
    int COIN_PUSH_QUERY_CODE = 3003;
    /**坐垫投币机，结束玩币互动,结束互动key=3004**/
    int COIN_PUSH_FINISH_CODE = 3004;
    /**坐垫投币机，查询账户**/
    int COIN_PUSH_QUERY_ACCOUNT_CODE = 3005;
    /**坐垫投币机，查看储存宝箱中玩币的值**/
    int COIN_PUSH_QUERY_BOX_VALUE_CODE = 3006;
    /**坐垫投币机，开启宝箱**/
    int COIN_PUSH_OPEN_BOX_CODE = 3007;
    /**坐垫投币机，获取游戏状态**/
    int COIN_PUSH_STATUS_CODE = 3008;
    /**坐垫投币机，保座**/
    int COIN_PUSH_SAVE_SEAT = 3009;
    /**坐垫投币机，等位列表**/
    int COIN_PUSH_WAIT_QUEUE = 3010;
    /**包厢投币机，聊天记录**/
    int CHAR_ROOM_HISTORY = 3011;
    /**包厢投币机，聊天功能**/
    int CHAR_ROOM_CHAR = 3012;
    /**申请保座**/
    int COIN_PUSH_SAVE_SEAT_PRE = 3013;
    /**购买保座时间**/
    int COIN_PUSH_SAVE_SEAT_PERMISSION = 3014;
    /**申请预约排队**/
    int COIN_PUSH_WAIT_PRE_QUEUE = 3015;
    /**取消预约排队**/
    int COIN_PUSH_WAIT_CANCLE_QUEUE = 3016;
    /**免费机，是否可以领取币**/
    int COIN_PUSH_FREE_PLAY_PERMISSION = 3017;
    /**免费机，摇动**/
    int COIN_PUSH_FREE_PLAY = 3018;
    /**包厢投币机，费用**/
    int GET_ROOM_CHARTER_PRICE = 3019;
    /**是否允许游戏状态**/
    int GET_DOLL_ENTER_ABLE = 3020;


    /*************************************************************************************************
     *                                               捅苹果-3050区间                                    *
     *************************************************************************************************/
    /**
     * 捅苹果申请
     **/
    int GAME_PLAY_APPLY = 3050;
    /**
     * 捅苹果增加玩币
     **/
    int GAME_PLAY_ADD_POINT = 3051;
    /**
     * 捅苹果主动退出
     **/
    int GAME_PLAY_EXIT = 3052;
    /**
     * 游戏上分
     */
    int GAME_PLAY_INCOME = 3053;
    /**
     * 捅苹果峰值操作
     **/
    int GAME_PLAY_OPERATE = 3054;
    /**
     * 捅苹果游戏中的状态信息
     **/
    int GAME_PLAY_STATUS = 3055;
    /**
     * 上分轮询
     */
    int GAME_PLAY_INCOME_RETURN = 3056;
    /**
     * 开通游乐场座位信息
     */
    int GAME_PLAY_SEAT_STATUS = 3057;


    /*************************************************************************************************
     *                                            拼球游戏 40xx字段域                                  *
     *************************************************************************************************/
    /**拼球申请**/
    int PIN_BALL_APPLY_CODE = 4000;
    /**拼球下注**/
    int PIN_BALL_BET_CODE = 4001;
    /**拼球操作力度**/
    int PIN_BALL_POWER_CODE = 4002;
    /**拼球发射**/
    int PIN_BALL_LAUNCH_CODE = 4003;
    /**拼球查账**/
    int PIN_BALL_ACCOUNT = 4004;
    /**拼球状态**/
    int PIN_BALL_STATUS = 4005;
    /**拼球退出**/
    int PIN_BALL_EXIT = 4006;
    /**拼球放弃操作**/
    int PIN_BALL_ABANDON = 4007;
    /** 用户账号信息**/
    int ACCOUNT_CODE = 4008;
}
