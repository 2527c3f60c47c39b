/*
 * Holds one invite reward row read from JSON: an id, head and name, type and state codes, a remark
 * and the reward amount. There are getters only, and parseInfo sets all seven fields, using 0 or
 * an empty string when a key is missing.
 */
package com.evleria.app.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class InviteRewardInfo implements Serializable
{
    private long id;
    private String head;
    private int type;
    private String name;
    private String remark;
    private int state;
    private int reward;

    public long getId()
    {
        return id;
    }

    public String getHead()
    {
        return head;
    }

    public int getType()
    {
        return type;
    }

    public String getName()
    {
        return name;
    }

    public String getRemark()
    {
        return remark;
    }

    public int getState()
    {
        return state;
    }

    public int getReward()
    {
        return reward;
    }

    public void parseInfo(JSONObject jsonObject)
    {
        id = jsonObject.optLong("id", 0);
        head = jsonObject.optString("head", "");
        type = jsonObject.optInt("type", 0);
        name = jsonObject.optString("name", "");
        remark = jsonObject.optString("remark", "");
        state = jsonObject.optInt("state", 0);
        reward = jsonObject.optInt("reward", 0);
    }
}
