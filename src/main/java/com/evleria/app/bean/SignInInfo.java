/*
 * One sign-in reward item, read from a JSON object by parseInfo, which maps six keys into seven
 * fields. "content" fills both name and resultName. playingDesc and times are never set by
 * parsing, only through their setters. The opt calls with fallbacks do not throw for missing keys,
 * so the empty catch only matters for unexpected failures.
 */
package com.evleria.app.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class SignInInfo implements Serializable
{
    /**
     * A long, filled from the JSON "id" key.
     */
    private long code;
    private int type;
    private String name;
    private String icon;
    private double count;
    private String playingDesc;
    private int times;
    /**
     * The three result strings start as "" so their getters never return null, even before
     * parseInfo runs; the other strings are null until parsed or set.
     */
    private String resultTitle = "";
    private String resultName = "";
    private String dec = "";

    public String getDec()
    {
        return dec;
    }

    public void setDec(String dec)
    {
        this.dec = dec;
    }

    public void setCode(long code)
    {
        this.code = code;
    }

    public void setType(int type)
    {
        this.type = type;
    }

    public void setIcon(String icon)
    {
        this.icon = icon;
    }

    public void setCount(double count)
    {
        this.count = count;
    }

    public String getPlayingDesc()
    {
        return playingDesc;
    }

    public void setPlayingDesc(String playingDesc)
    {
        this.playingDesc = playingDesc;
    }

    public int getTimes()
    {
        return times;
    }

    public void setTimes(int times)
    {
        this.times = times;
    }

    public long getCode()
    {
        return code;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public int getType()
    {
        return type;
    }

    public String getResultTitle()
    {
        return resultTitle;
    }

    public String getResultName()
    {
        return resultName;
    }

    public void setResultTitle(String resultTitle)
    {
        this.resultTitle = resultTitle;
    }

    public void setResultName(String resultName)
    {
        this.resultName = resultName;
    }

    public String getIcon()
    {
        return icon;
    }

    public double getCount()
    {
        return count;
    }

    public void parseInfo(JSONObject jsonObject)
    {
        try
        {
            code = jsonObject.optLong("id", 0);
            type = jsonObject.optInt("type", 0);
            // The same "content" key also fills resultName below, so the two stay equal after
            // parsing until a setter changes one.
            name = jsonObject.optString("content", "");
            icon = jsonObject.optString("url", "");
            count = jsonObject.optDouble("num", 0);
            // "succDesc" fills resultTitle and "succRemark" fills dec.
            resultTitle = jsonObject.optString("succDesc", "");
            resultName = jsonObject.optString("content", "");
            dec = jsonObject.optString("succRemark", "");

        } catch (Exception e)
        {

        }
    }
}
