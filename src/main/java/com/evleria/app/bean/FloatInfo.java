/*
 * Models a floating notice or jump target. It holds display content, an avatar, a target type and
 * id, a user id, a name, a URL, a share code, a target title, an animation address and HTML and
 * pink styling flags. parseSystemFloat fills the display and jump fields from a message and sets
 * showType 2; parseSystemJumpInfo fills only the jump fields. LiveChatInfo builds instances either
 * through parseSystemFloat or by calling setters, and picks showType 1, 2 or 3 by message type.
 */
package com.evleria.app.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class FloatInfo implements Serializable {
    //内容
    private String content;
    //头像
    private String head;
    //id
    private String id;
    //uid
    private long uid;
    /**
     * Numeric jump target code read from the target key; 0 when absent.
     */
    private int target;
    //名称
    private String name;
    //url
    private String url;
    //code
    private String shareCode;
    //标题
    private String targetTitle;

    private String webpUrl;

    /**
     * showType is 0 until set; parseSystemFloat sets 2, and LiveChatInfo sets 1 or 3 through the
     * setter.
     */
    private int showType;
    /**
     * isHtml and isPink are never read from JSON; only their setters change them.
     */
    private boolean isHtml;
    private boolean isPink;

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

    /**
     * webpUrl is set only through setWebpUrl, never by either parser.
     */
    public String getWebpUrl() {
        return webpUrl;
    }


    /**
     * targetTitle has no setter, so the two parsers are its only writers.
     */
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
     * content is read from the body key and id from targetId, so field names differ from JSON keys
     * here. showType is set to 2 on every call, overwriting any earlier value; a caller that wants
     * another value sets it afterwards, as LiveChatInfo does for type 9.
     */
    public void parseSystemFloat(JSONObject body) {
        try {
            content = body.optString("body", "");
            target = body.optInt("target", 0);
            id = body.optString("targetId", "");
            url = body.optString("url", "");
            shareCode = body.optString("shareCode", "");
            targetTitle = body.optString("targetTitle", "");
            head = body.optString("head", "");
            showType = 2;
        } catch (Exception e) {

        }

    }

    /**
     * Leaves content, head, uid, name and showType untouched, so calling this on an instance
     * already filled by parseSystemFloat refreshes only the jump fields.
     */
    public void parseSystemJumpInfo(JSONObject body) {
        try {
            target = body.optInt("target", 0);
            id = body.optString("targetId", "");
            url = body.optString("url", "");
            shareCode = body.optString("shareCode", "");
            targetTitle = body.optString("targetTitle", "");
        } catch (Exception e) {

        }
    }
}
