/*
 * Holds one column entry read from JSON: an image and title, plus a target code, target id, URL,
 * target title and share code. parseInfo sets all seven fields, using empty strings and 0 for
 * missing keys. There are no setters, so parsing is the only way to fill an entry.
 */
package com.evleria.app.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class ColumnInfo implements Serializable
{
    private String imgUrl;
    private String title;
    private int target;
    /**
     * Read with optLong, so ids beyond the int range are kept whole.
     */
    private long targetId;
    private String url;
    private String targetTitle;
    private String shareCode;

    public String getImgUrl()
    {
        return imgUrl;
    }

    public String getTitle()
    {
        return title;
    }

    public int getTarget()
    {
        return target;
    }

    public long getTargetId()
    {
        return targetId;
    }

    public String getUrl()
    {
        return url;
    }

    public String getTargetTitle()
    {
        return targetTitle;
    }

    public String getShareCode()
    {
        return shareCode;
    }

    public void parseInfo(JSONObject jsonObject)
    {
        imgUrl = jsonObject.optString("imgUrl", "");
        title = jsonObject.optString("title", "");
        target = jsonObject.optInt("target", 0);
        targetId = jsonObject.optLong("targetId", 0);
        url = jsonObject.optString("url", "");
        targetTitle = jsonObject.optString("targetTitle", "");
        shareCode = jsonObject.optString("shareCode", "");
    }
}
