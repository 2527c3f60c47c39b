/*
 * Holds an account ban notice: user id, reason, title, the time the ban lifts and appeal text,
 * read from a JSON object or a JSON string. The string overload parses the text and hands it to
 * the object overload. If parsing fails, it prints a stack trace built by CommTool and leaves
 * every field as it was.
 */
package com.evleria.app.bean;

import com.evleria.app.utils.CommTool;

import java.io.Serializable;

import org.json.JSONObject;

public class ForbidInfo implements Serializable {
    //uid
    private long forbid_id;
    //封号原因
    private String forbid_reason;
    //标题
    private String forbid_title;
    //解除封号时间
    private String forbid_remove;
    //客服文本
    private String forbid_appeal;

    public String getForbid_title() {
        return forbid_title;
    }

    public long getForbid_id() {
        return forbid_id;
    }

    public String getForbid_reason() {
        return forbid_reason;
    }

    public String getForbid_remove() {
        return forbid_remove;
    }

    public String getForbid_appeal() {
        return forbid_appeal;
    }
    /**
     * Returns at once on null. The one-argument optString gives an empty string for missing keys,
     * and the keys differ from the fields: content fills the reason, unTime the lift time and tip
     * the appeal text.
     */
    public void parseInfo(JSONObject body) {
        if (body == null) return;
        forbid_id = body.optLong("uid", 0);
        forbid_reason = body.optString("content");
        forbid_title = body.optString("title");
        forbid_remove = body.optString("unTime");
        forbid_appeal = body.optString("tip");
    }

    public void parseInfo(String body) {
        try {
            JSONObject jsonObject = new JSONObject(body);
            parseInfo(jsonObject);
        } catch (Exception e) {
            System.out.println(CommTool.getErrorStack(e,-1));
        }
    }
}
