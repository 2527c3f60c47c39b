/*
 * Serializable holder for the app configuration: API and web base addresses, payment, share and
 * WeChat settings, customer-service contacts, a socket endpoint and integer feature switches. It
 * is filled either from the server response or from the local defaults in AppModel.initServer, and
 * stored through UserInfoManager.setAppCnf. Each getter and setter is a plain field access with no
 * checks, so null strings and any int pass through unchanged.
 */
package com.module.common.app;

import java.io.Serializable;

public class AppCnf implements Serializable {
    // 应用请求Api服务器
    private String httpApi;
    // h5站点url
    private String htmlUrl;
    // pay referer
    private String payReferer;
    // share page url
    private String shareUrl;
    // wx secret
    private String wxSecret;
    // wx app id
    private String wxAppId;

    /**
     * Stays 0 unless set; the local default config sets it to 8.
     */
    private int wxSecretCnt;
    // qqGroup
    private String qqGroup = "直接点击连线在线客服";
    // qqQrcode
    private String qqQrcode;
    // qqGroupAndroid
    private String qqGroupAndroid ;

    // is shop to open
    private int showShop;
    // third party pay
    private int thirdPay;
    //客服地址
    private String imUrl;
    //客服Tags
    private String imTips;
    //voip IP
    private String socketIp;
    //voip port
    private int socketPort;

    /**
     * showShop, thirdPay and showCharge are int switches that stay 0 unless set; the local
     * defaults set showShop to 0 explicitly.
     */
    private int showCharge;

    private String appId;


    /**
     * Leaves every field unset except qqGroup. AppModel.initServer starts from this constructor
     * and fills the fields one by one.
     */
    public AppCnf() {
    }

    /**
     * Sets only the six address and WeChat fields; the rest keep their defaults, so wxSecretCnt
     * stays 0 and qqGroup keeps its preset label.
     */
    public AppCnf(String httpApi, String htmlUrl, String payReferer, String shareUrl, String wxSecret, String wxAppId) {
        this.httpApi = httpApi;
        this.htmlUrl = htmlUrl;
        this.payReferer = payReferer;
        this.shareUrl = shareUrl;
        this.wxSecret = wxSecret;
        this.wxAppId = wxAppId;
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

    public String getWxSecret() {
        return wxSecret;
    }

    public void setWxSecret(String wxSecret) {
        this.wxSecret = wxSecret;
    }

    public String getWxAppId() {
        return wxAppId;
    }

    public void setWxAppId(String wxAppId) {
        this.wxAppId = wxAppId;
    }

    public int getWxSecretCnt() {
        return wxSecretCnt;
    }

    public void setWxSecretCnt(int wxSecretCnt) {
        this.wxSecretCnt = wxSecretCnt;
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

    public String getImTips() {
        return imTips;
    }

    public void setImTips(String imTips) {
        this.imTips = imTips;
    }

    public String getSocketIp() {
        return socketIp;
    }

    public void setSocketIp(String socketIp) {
        this.socketIp = socketIp;
    }

    public int getSocketPort() {
        return socketPort;
    }

    public void setSocketPort(int socketPort) {
        this.socketPort = socketPort;
    }

    public int getShowCharge() {
        return showCharge;
    }

    public void setShowCharge(int showCharge) {
        this.showCharge = showCharge;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }
}
