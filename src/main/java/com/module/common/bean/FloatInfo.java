/*
 * Holds a floating notice or jump target, filled from org.json by one of two parsers.
 * parseSystemFloat reads the text from "body" plus the target, link, share code, title and head
 * fields, then sets showType to 2. parseSystemJumpInfo reads only target, targetId, url, shareCode
 * and targetTitle, and leaves content, head and showType unchanged. isPink, isHtml, webpUrl, uid
 * and name are never parsed and come only from setters.
 */
package com.module.common.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class FloatInfo implements Serializable {
    //展示类型 1.富文本 2网页
    private int showType;

    private String head;
    private String content;
    private String webpUrl;
    //是否是普通文本展示
    private boolean isPink;
    private boolean isHtml;


    /**
     * Parsed with a fallback of 0 when the key is missing.
     */
    private int target;
    /**
     * Filled from the targetId key, not from a key named id.
     */
    private String id;
    private String url;
    //分享码
    private String shareCode;
    private long uid;
    private String name;

    /**
     * Has a getter but no setter, so only the two parse methods can set it.
     */
    private String targetTitle;

    public boolean isPink() {
        return isPink;
    }

    public void setPink(boolean pink) {
        isPink = pink;
    }

    public boolean isHtml() {
        return isHtml;
    }

    public void setHtml(boolean html) {
        isHtml = html;
    }

    public String getWebpUrl() {
        return webpUrl;
    }

    public String getTargetTitle() {
        return targetTitle;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getTarget() {
        return target;
    }

    public void setTarget(int target) {
        this.target = target;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getShareCode() {
        return shareCode;
    }

    public void setShareCode(String shareCode) {
        this.shareCode = shareCode;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setWebpUrl(String webpUrl) {
        this.webpUrl = webpUrl;
    }

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }


    public int getShowType() {
        return showType;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    /**
     * A missing key yields an empty string, or 0 for target. The fields this method reads are
     * overwritten on every call.
     */
    public void parseSystemFloat(JSONObject temp) {
        // The opt getters return fallbacks instead of throwing. A null temp still raises
        // NullPointerException at the first read, and the empty catch turns that into a no-op that
        // leaves every field unchanged.
        try {
            // showType 1.富文本 2网页
//        content 字符串内容 http链接地址or文字说明
            content = temp.optString("body", "");
//        target 0 1 2 3
            target = temp.optInt("target", 0);
//        target H5打开需要用的参数
            id = temp.optString("targetId", "");
//        网页链接地址
            url = temp.optString("url", "");
//        邀请ID
            shareCode = temp.optString("shareCode", "");
//        标题
            targetTitle = temp.optString("targetTitle", "");
//        头像
            head = temp.optString("head", "");
            // Set without looking at the input, so after this parse showType is 2 whatever the
            // JSON holds.
            showType = 2;
        } catch (Exception e) {

        }
    }

    /**
     * Shares keys with parseSystemFloat but skips body, head and showType, so any values set
     * earlier for those survive.
     */
    public void parseSystemJumpInfo(JSONObject temp) {
        try {
//        target 0 1 2 3
            target = temp.optInt("target", 0);
//        设备ID
            id = temp.optString("targetId", "");
//        网页链接地址
            url = temp.optString("url", "");
//        邀请ID
            shareCode = temp.optString("shareCode", "");
//        title
            targetTitle = temp.optString("targetTitle", "");
        } catch (Exception e) {

        }
    }

}
