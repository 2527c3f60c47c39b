/*
 * Holds app-wide settings as a serializable bean: endpoint and page addresses, payment and share
 * values, an app id and secret, int switches for third-party payment, shop and charge display, and
 * contact strings. Values arrive only through the setters or the six-argument constructor, and
 * nothing here reads, checks or converts them.
 */
package com.evleria.app.bean;

import java.io.Serializable;

/**
 * Implements Serializable without declaring serialVersionUID, so the runtime computes one from the
 * class shape, and adding or removing fields changes it.
 */
public class AppCnf implements Serializable{

    // 接口 http地址
    private String httpApi;

    // html
    private String htmlUrl;

    // 支付来源
    private String payReferer;

    // 微信分享地址
    private String shareUrl;
    
    // WX appSecret
    private String appSecret;
    
    // WX appId
    private String appId;

    // 是否启用第三方支付
    private int thirdPay;

    // 商城开关
    private int showShop;

    // 充值开关
    private int showCharge;
    
    // 在线客服地址
    private String imUrl;
    
    /**
     * A plain int with no meaning set in this class; it reads 0 until setCnt is called.
     */
    private int cnt;
    
    // qq群
    private String qqGroup;
    
    // qq二维码
    private String qqQrcode;
    
    // qq 群对应 android
    private String qqGroupAndroid;
    
    public int getShowCharge() {
        return showCharge;
    }

    public void setShowCharge(int showCharge) {
        this.showCharge = showCharge;
    }

    /**
     * Leaves every string null and every int 0, so all three switches read as 0 until their
     * setters run.
     */
    public AppCnf() {
    }

    /**
     * Fills only the six string fields in its parameter list; thirdPay, showShop, showCharge, cnt,
     * imUrl and the three contact strings stay at 0 or null.
     */
    public AppCnf(String httpApi, String htmlUrl, String payReferer, String shareUrl, String appSecret, String appId) {
        this.httpApi = httpApi;
        this.htmlUrl = htmlUrl;
        this.payReferer = payReferer;
        this.shareUrl = shareUrl;
        this.appSecret = appSecret;
        this.appId = appId;
    }

    public String getHttpApi() {
        return httpApi;
    }

    public void setHttpApi(String httpApi) {
        this.httpApi = httpApi;
    }

    public String getHtmlUrl() {
        return htmlUrl;
    }

    public void setHtmlUrl(String htmlUrl) {
        this.htmlUrl = htmlUrl;
    }

    public String getPayReferer() {
        return payReferer;
    }

    public void setPayReferer(String payReferer) {
        this.payReferer = payReferer;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public int getCnt() {
        return cnt;
    }

    public void setCnt(int cnt) {
        this.cnt = cnt;
    }

    public String getQqGroup() {
        return qqGroup;
    }

    public void setQqGroup(String qqGroup) {
        this.qqGroup = qqGroup;
    }

    public String getQqQrcode() {
        return qqQrcode;
    }

    public void setQqQrcode(String qqQrcode) {
        this.qqQrcode = qqQrcode;
    }

    public String getQqGroupAndroid() {
        return qqGroupAndroid;
    }

    public void setQqGroupAndroid(String qqGroupAndroid) {
        this.qqGroupAndroid = qqGroupAndroid;
    }

    public int getShowShop() {
        return showShop;
    }

    public void setShowShop(int showShop) {
        this.showShop = showShop;
    }

    public int getThirdPay() {
        return thirdPay;
    }

    public void setThirdPay(int thirdPay) {
        this.thirdPay = thirdPay;
    }

    public String getImUrl() {
        return imUrl;
    }

    public void setImUrl(String imUrl) {
        this.imUrl = imUrl;
    }
}
