/*
 * Holds one entry of a red-reward record list, filled from JSON by parseInfo and then only read
 * through the getters.
 */
package com.evleria.app.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class RedRecordInfo implements Serializable
{
    private String remark;
    private double amt;
    private String desc;
    private long time;

    public String getRemark()
    {
        return remark;
    }

    public double getAmt()
    {
        return amt;
    }

    public String getDesc()
    {
        return desc;
    }

    public long getTime()
    {
        return time;
    }

    public void parseInfo(JSONObject jsonObject)
    {
        remark = jsonObject.optString("remark", "");
        amt = jsonObject.optDouble("amt", 0);
        desc = jsonObject.optString("desc", "");
        // A missing or non-numeric time gives 0, so 0 means there was no usable value.
        time = jsonObject.optLong("time", 0);
    }
}
