/*
 * Route path strings passed to ARouter's build() to open screens. BaseActivity uses
 * ROUTER_LOGIN_SELECT on logout, so editing a path here changes where that navigation lands.
 */
package com.module.common.arouter;

public class ARouterConfig {

    //    充值界面
    public static final String ROUTER_RECHARGE="/user/recharge";
    public static final String ROUTER_RECHARGE_PAY="/user/recharge/pay";
/**
 * Target of every logout that BaseActivity.doLogout performs.
 */
public static final String ROUTER_LOGIN_SELECT="/login/select";
    //    聊天界面
    public static final String ROUTER_LOGIN_CHAT="/chat/index";


    public static final String ROUTER_FRAGMENT_ME="/fragment/me";
    public static final String ROUTER_GAME_ARCADE="/game/arcade";
    public static final String ROUTER_GAME_COIN="/game/coin";
    public static final String ROUTER_PK="/pk/main/index";
    public static final String ROUTER_OTHER_ABOUT="/other/about";

}
