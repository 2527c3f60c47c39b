/*
 * Holds an appeal's status and reason read from JSON. parseInfo sets both, giving status 0 and an
 * empty reason when a key is missing.
 */
package com.evleria.app.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class AppealInfo implements Serializable
{
    private int status;
    private String reason;

    public int getStatus()
    {
        return status;
    }

    public String getReason()
    {
        return reason;
    }

    public void parseInfo(JSONObject jsonObject)
    {
        status = jsonObject.optInt("status", 0);
        reason = jsonObject.optString("reason", "");
    }
}
