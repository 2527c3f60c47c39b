/*
 * Holds one coin bill line read from JSON: a remark, a recordType code, the cost, a description
 * and a time string. parseInfo fills all five, using empty strings and 0 for missing keys.
 */
package com.evleria.app.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class GameCoinBillInfo implements Serializable
{
    private String remark;
    private int recordType;
    /**
     * An int, so optInt cuts a JSON cost with a fraction down to its whole part.
     */
    private int cost;
    private String desc;
    private String time;

    public String getRemark()
    {
        return remark;
    }

    public int getRecordType()
    {
        return recordType;
    }

    public int getCost()
    {
        return cost;
    }

    public String getDesc()
    {
        return desc;
    }

    public String getTime()
    {
        return time;
    }

    public void parseInfo(JSONObject jsonObject)
    {
        remark = jsonObject.optString("remark", "");
        recordType = jsonObject.optInt("recordType", 0);
        cost = jsonObject.optInt("cost", 0);
        desc = jsonObject.optString("desc", "");
        time = jsonObject.optString("time", "");
    }
}
