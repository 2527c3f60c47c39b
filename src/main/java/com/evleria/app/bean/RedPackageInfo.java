/*
 * One red packet, with two parse methods for two JSON layouts. parseInfo reads only amount, title
 * and content. parseInfoRoom reads those from different keys plus the id, busId and type.
 * needRequest is never set by either parser, only by its setter.
 */
package com.evleria.app.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class RedPackageInfo implements Serializable
{
    private double amount;
    /**
     * Has no setter, so only parseInfoRoom assigns it.
     */
    private long redId;
    private int busId;
    private String title;
    private String content;
    private boolean needRequest;
    private int type;

    public int getType()
    {
        return type;
    }

    public void setType(int type)
    {
        this.type = type;
    }

    public void setAmount(double amount)
    {
        this.amount = amount;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public void setContent(String content)
    {
        this.content = content;
    }

    public boolean isNeedRequest()
    {
        return needRequest;
    }

    public void setNeedRequest(boolean needRequest)
    {
        this.needRequest = needRequest;
    }

    public double getAmount()
    {
        return amount;
    }

    public long getRedId()
    {
        return redId;
    }

    public int getBusId()
    {
        return busId;
    }

    public String getTitle()
    {
        return title;
    }

    public String getContent()
    {
        return content;
    }

    /**
     * Leaves redId, busId and type as they were, so on a fresh instance they stay 0.
     */
    public void parseInfo(JSONObject redPacketObj)
    {
        amount = redPacketObj.optDouble("amount", 0);
        title = redPacketObj.optString("title", "");
        content = redPacketObj.optString("content", "");
    }

    public void parseInfoRoom(JSONObject jsonObject)
    {
        // This layout names the amount "amt" and the content "desc", unlike parseInfo.
        amount = jsonObject.optDouble("amt", 0);
        title = jsonObject.optString("title");
        content = jsonObject.optString("desc");
        redId = jsonObject.optLong("redpacketId");
        // A missing "busId" yields -1, while every other field here falls back to 0 or "".
        busId = jsonObject.optInt("busId", -1);
        type = jsonObject.optInt("type");
    }
}
