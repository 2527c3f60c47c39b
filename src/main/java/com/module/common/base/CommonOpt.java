/*
 * Event object posted on EventBus to ask screens for app-wide actions. type picks the action from
 * the int constants, and msg carries text only for account errors. Each static factory builds a
 * new instance with its type set, so callers do not share one event object.
 */
package com.module.common.base;

public class CommonOpt {

    /**
     * 跳转登录
     */
    public static final int type_do_logout = 99;
    /**
     * 登出
     */
    public static final int type_logout = 100;
    /**
     * 退出app
     */
    public static final int type_restart_app = 101;
    /**
     * 取消进度
     */
    public static final int type_cancel_loading = 102;
    /**
     * 登录
     */
    public static final int type_login = 103;
    /**
     * 分享
     */
    public static final int type_share = 104;
    /**
     * 账号异常
     */
    public static final int type_account_error = 105;

    /**
     * The default 0 matches no constant, so BaseActivity ignores an event built with the
     * no-argument constructor until type is set.
     */
    public int type = 0;
    /**
     * Only accountError fills this; BaseActivity shows it as the dialog text.
     */
    public String msg;


    public CommonOpt() {
    }

    public CommonOpt(int type) {
        this.type = type;
    }

    public static CommonOpt login() {
        CommonOpt opt = new CommonOpt();
        opt.type = type_login;
        return opt;
    }

    public static CommonOpt share() {
        CommonOpt opt = new CommonOpt();
        opt.type = type_share;
        return opt;
    }

    public static CommonOpt doLogout() {
        CommonOpt opt = new CommonOpt();
        opt.type = type_do_logout;
        return opt;
    }


    public static CommonOpt accountError(String error) {
        CommonOpt opt = new CommonOpt();
        opt.type = type_account_error;
        opt.msg = error;
        return opt;
    }
}
