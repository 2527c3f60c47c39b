/*
 * Holds one catch record read from JSON: who caught it (head, name), which machine (busId), the
 * doll, a type code and a time string. parseInfo fills every field, defaulting to empty strings
 * and 0.
 */
package com.evleria.app.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class CatchDollRecordInfo implements Serializable
{
    private String head;
    private String name;
    private int type;
    private int busId;
    private String dollName;
    /**
     * Kept as the server's text; nothing here parses it as a date.
     */
    private String time;

    public String getHead()
    {
        return head;
    }

    public String getName()
    {
        return name;
    }

    public int getType()
    {
        return type;
    }

    public int getBusId()
    {
        return busId;
    }

    public String getDollName()
    {
        return dollName;
    }

    public String getTime()
    {
        return time;
    }

    public void parseInfo(JSONObject jsonObject)
    {
        head = jsonObject.optString("head", "");
        name = jsonObject.optString("name", "");
        type = jsonObject.optInt("type", 0);
        busId = jsonObject.optInt("busId", 0);
        dollName = jsonObject.optString("dollName", "");
        time = jsonObject.optString("time", "");
    }
}
