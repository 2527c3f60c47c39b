/*
 * Carries assorted text for the doll screens: a notice, a share code, and title and URL pairs for
 * a share page and an exchange-record share. parseInfo copies six string keys from a JSON object,
 * using an empty string for any missing key, and the getters and setters expose them.
 */
package com.evleria.app.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class DollOtherInfo implements Serializable {
    //通告
    private String notice;
    //玩娃券分享码
    private String shareCode;
    //分享页面地址
    private String pageUrl;
    //页面弹窗（分享页面）标题
    private String pageTitle;
    //兑换记录分享地址
    private String shopUrl;
    //兑换记录分享标题
    private String shopTitle;

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public String getShareCode() {
        return shareCode;
    }

    public void setShareCode(String shareCode) {
        this.shareCode = shareCode;
    }

    public String getPageUrl() {
        return pageUrl;
    }

    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    public String getPageTitle() {
        return pageTitle;
    }

    public void setPageTitle(String pageTitle) {
        this.pageTitle = pageTitle;
    }

    public String getShopUrl() {
        return shopUrl;
    }

    public void setShopUrl(String shopUrl) {
        this.shopUrl = shopUrl;
    }

    public String getShopTitle() {
        return shopTitle;
    }

    public void setShopTitle(String shopTitle) {
        this.shopTitle = shopTitle;
    }

    /**
     * Every field is replaced on each call. A null argument throws NullPointerException to the
     * caller, since nothing here catches it.
     */
    public void parseInfo(JSONObject object) {
        notice = object.optString("notice", "");
        shareCode = object.optString("shareCode", "");
        pageUrl = object.optString("pageUrl", "");
        pageTitle = object.optString("pageTitle", "");
        shopUrl = object.optString("shopUrl", "");
        shopTitle = object.optString("shopTitle", "");
    }


}
