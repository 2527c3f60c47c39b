/*
 * Describes a doll win for sharing: user id, invite count, win and share image addresses, doll id
 * and name, room id, week, a QR code address and invite text. paseInfo fills all ten fields from a
 * JSON object, using 0 or an empty string as defaults. inviteDec is the one field with a getter
 * but no setter, so paseInfo is its only writer.
 */
package com.evleria.app.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class DollSucceRes implements Serializable {
    //uid
    private long uid;
    // 邀请数
    private long inviteNum;
    // 中奖图
    private String imgSuccess;
    //分享图
    private String imgShare;
    //商品id
    private int dollId;
    //商品名称
    private String dollName;
    //房间id
    private int busId;
    //周
    private int week;
//二维码地址
    private String qrcode;
    //邀请文本
    private String inviteDec;


    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getInviteNum() {
        return inviteNum;
    }

    public void setInviteNum(long inviteNum) {
        this.inviteNum = inviteNum;
    }

    public String getImgSuccess() {
        return imgSuccess;
    }

    public void setImgSuccess(String imgSuccess) {
        this.imgSuccess = imgSuccess;
    }

    public String getImgShare() {
        return imgShare;
    }

    public void setImgShare(String imgShare) {
        this.imgShare = imgShare;
    }

    public int getDollId() {
        return dollId;
    }

    public void setDollId(int dollId) {
        this.dollId = dollId;
    }

    public String getDollName() {
        return dollName;
    }

    public void setDollName(String dollName) {
        this.dollName = dollName;
    }

    public int getBusId() {
        return busId;
    }

    public void setBusId(int busId) {
        this.busId = busId;
    }

    public int getWeek() {
        return week;
    }

    public void setWeek(int week) {
        this.week = week;
    }

    public String getQrcode() {
        return qrcode;
    }

    public void setQrcode(String qrcode) {
        this.qrcode = qrcode;
    }

    public String getInviteDec() {
        return inviteDec;
    }

    /**
     * Each key matches its field name except inviteDec, which is read from the inviteText key;
     * JSON carrying inviteDec under its own name would leave it empty. A null argument throws
     * NullPointerException, since nothing here catches it.
     */
    public void paseInfo(JSONObject jsonObject) {
        uid = jsonObject.optLong("uid", 0);
        inviteNum = jsonObject.optLong("inviteNum", 0);
        imgSuccess = jsonObject.optString("imgSuccess", "");
        imgShare = jsonObject.optString("imgShare", "");
        dollId = jsonObject.optInt("dollId", 0);
        dollName = jsonObject.optString("dollName", "");
        busId = jsonObject.optInt("busId", 0);
        week = jsonObject.optInt("week", 0);
        qrcode = jsonObject.optString("qrcode", "");
        inviteDec = jsonObject.optString("inviteText", "");

    }

}
