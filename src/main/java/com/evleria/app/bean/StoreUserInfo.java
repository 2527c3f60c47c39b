/*
 * Holds a user's head and reward description read from JSON by parseInfo; missing keys become "".
 */
package com.evleria.app.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class StoreUserInfo implements Serializable
{
    private String uhead;
    private String rewardDesc;

    public String getUhead()
    {
        return uhead;
    }

    public String getRewardDesc()
    {
        return rewardDesc;
    }

    public void parseInfo(JSONObject jsonObject)
    {
        uhead = jsonObject.optString("uhead", "");
        rewardDesc = jsonObject.optString("rewardDesc", "");
    }
}
