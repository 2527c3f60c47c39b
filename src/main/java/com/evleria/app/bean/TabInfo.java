/*
 * Describes one tab as a type code and a name read from JSON; missing keys give 0 and "".
 */
package com.evleria.app.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class TabInfo implements Serializable
{
    private int type;
    private String name;

    public int getType()
    {
        return type;
    }

    public String getName()
    {
        return name;
    }

    public void parseInfo(JSONObject jsonObject)
    {
        type = jsonObject.optInt("type", 0);
        name = jsonObject.optString("name", "");
    }
}
