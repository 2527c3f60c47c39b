/*
 * Holds one banner entry parsed from a JSON object. parseInfo fills every field except stayTime,
 * using empty strings and 0 for missing keys. The setters let a caller build or change an entry by
 * hand.
 */
package com.evleria.app.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class BannerInfo implements Serializable
{
    private String title;
    private String url;
    private String imgUrl;
    private String shareCode;
    /**
     * Never set by parseInfo; it stays 0 after parsing unless setStayTime is called.
     */
    private int stayTime;
    private int target;
    private long targetId;
    private String describe;

    public String getTitle()
    {
        return title;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public String getUrl()
    {
        return url;
    }

    public void setUrl(String url)
    {
        this.url = url;
    }

    public String getImgUrl()
    {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl)
    {
        this.imgUrl = imgUrl;
    }

    public String getShareCode()
    {
        return shareCode;
    }

    public void setShareCode(String shareCode)
    {
        this.shareCode = shareCode;
    }

    public int getStayTime()
    {
        return stayTime;
    }

    public void setStayTime(int stayTime)
    {
        this.stayTime = stayTime;
    }

    public int getTarget()
    {
        return target;
    }

    public void setTarget(int target)
    {
        this.target = target;
    }

    public long getTargetId()
    {
        return targetId;
    }

    public void setTargetId(long targetId)
    {
        this.targetId = targetId;
    }

    public String getDescribe()
    {
        return describe;
    }

    /**
     * Overwrites the parsed fields on each call, but leaves any stayTime set earlier through the
     * setter.
     */
    public void parseInfo(JSONObject jsonObject)
    {
        title = jsonObject.optString("title", "");
        url = jsonObject.optString("url", "");
        imgUrl = jsonObject.optString("imgUrl", "");
        shareCode = jsonObject.optString("shareCode", "");
        target = jsonObject.optInt("target", 0);
        // optLong takes a number or a numeric string; any other value gives 0.
        targetId = jsonObject.optLong("targetId", 0);
        describe = jsonObject.optString("describe", "");
    }
}
