/*
 * Holds one invite red packet parsed from JSON: the inviter's uid, head and name, a packet id, a
 * freeFlag code, a remark and a countdown. parseInfo sets every field with 0 or empty defaults.
 * setId is the only way to change a field afterwards.
 */
package com.evleria.app.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class InviteRedPacket implements Serializable
{
    private long uid;
    private int id;
    private int freeFlag;
    private String head;
    private String name;
    private String remark;
    /**
     * Kept as the long the server sends; nothing here runs or converts the countdown.
     */
    private long countDownTime;

    public long getUid()
    {
        return uid;
    }

    public int getId()
    {
        return id;
    }

    public void setId(int id)
    {
        this.id = id;
    }

    public int getFreeFlag()
    {
        return freeFlag;
    }

    public String getHead()
    {
        return head;
    }

    public String getName()
    {
        return name;
    }

    public String getRemark()
    {
        return remark;
    }

    public long getCountDownTime()
    {
        return countDownTime;
    }

    public void parseInfo(JSONObject jsonObject)
    {
        uid = jsonObject.optLong("uid", 0);
        id = jsonObject.optInt("id", 0);
        freeFlag = jsonObject.optInt("freeFlag", 0);
        head = jsonObject.optString("head", "");
        name = jsonObject.optString("name", "");
        remark = jsonObject.optString("remark", "");
        countDownTime = jsonObject.optLong("countDownTime", 0);
    }
}
