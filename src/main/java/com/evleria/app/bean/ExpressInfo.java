/*
 * Holds one text entry and its time, read from JSON by parseInfo. Missing keys give empty strings,
 * so neither getter returns null after parsing.
 */
package com.evleria.app.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class ExpressInfo implements Serializable
{
    private String content;
    private String time;

    public String getContent()
    {
        return content;
    }

    public String getTime()
    {
        return time;
    }

    public void parseInfo(JSONObject jsonObject)
    {
        content = jsonObject.optString("content", "");
        time = jsonObject.optString("time", "");
    }
}
