/*
 * Holds the result of opening one red reward, read from a JSON object by parseInfo and then only
 * read through getters. Missing keys become 0 or "", never null.
 */
package com.evleria.app.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class OpenRedInfo implements Serializable
{
    private long id;
    private int isCrit;
    private double amount;
    private String desc;
    private String shareDesc;
    private int rewardType;

    public long getId()
    {
        return id;
    }

    public int getIsCrit()
    {
        return isCrit;
    }

    public double getAmount()
    {
        return amount;
    }

    public String getDesc()
    {
        return desc;
    }

    public String getShareDesc()
    {
        return shareDesc;
    }

    public int getRewardType()
    {
        return rewardType;
    }

    public void parseInfo(JSONObject jsonObject)
    {
        id = jsonObject.optLong("id", 0);
        // Kept as a raw int rather than a boolean. Any value the server sends passes through
        // unchanged, and a missing key gives 0.
        isCrit = jsonObject.optInt("isCrit", 0);
        amount = jsonObject.optDouble("amount", 0);
        desc = jsonObject.optString("desc", "");
        shareDesc = jsonObject.optString("shareDesc", "");
        rewardType = jsonObject.optInt("rewardType", 0);
    }
}
