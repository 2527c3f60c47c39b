/*
 * Holds one invite-time red reward read from a JSON object. parseInfo sets every field in one
 * pass, and the getters only read the fields back. Before parseInfo runs, the strings are null and
 * the numbers are zero.
 */
package com.evleria.app.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class InviteTimeRedInfo implements Serializable
{
    private String title;
    private double amount;
    private String content;
    private String desc;
    private long remainingTime;

    public String getTitle()
    {
        return title;
    }

    public double getAmount()
    {
        return amount;
    }

    public String getContent()
    {
        return content;
    }

    public String getDesc()
    {
        return desc;
    }

    public long getRemainingTime()
    {
        return remainingTime;
    }

    public void parseInfo(JSONObject jsonObject)
    {
        title = jsonObject.optString("title", "");
        // Missing keys fall back to 0 and "". A number sent as numeric text, such as "1.5", is
        // still read as 1.5.
        amount = jsonObject.optDouble("amount", 0);
        content = jsonObject.optString("content", "");
        desc = jsonObject.optString("desc", "");
        remainingTime = jsonObject.optLong("remainingTime", 0);
    }
}
