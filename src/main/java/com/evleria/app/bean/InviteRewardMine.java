/*
 * Holds the user's own invite data from JSON. parseInfo reads the full reply, while parseInfoTask
 * reads only the code, QR code and share text, so a reply lacking the other keys can fill just
 * those three.
 */
package com.evleria.app.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class InviteRewardMine implements Serializable
{
    private long invitedCode;
    private String qrcode;
    private String inviteRewardDes;
    private String invitesuccessDes;
    private String shareRewardDes;
    private String invitedHtml;
    private List<String> srcollList;

    public long getInvitedCode()
    {
        return invitedCode;
    }

    public String getQrcode()
    {
        return qrcode;
    }

    public String getInviteRewardDes()
    {
        return inviteRewardDes;
    }

    public String getInvitesuccessDes()
    {
        return invitesuccessDes;
    }

    public String getShareRewardDes()
    {
        return shareRewardDes;
    }

    public String getInvitedHtml()
    {
        return invitedHtml;
    }

    public List<String> getSrcollList()
    {
        return srcollList;
    }

    public void parseInfo(JSONObject jsonObject)
    {
        // Setting the code, QR code and share text first lets one parseInfo call fill every field;
        // the order has no effect because the two methods read different keys.
        parseInfoTask(jsonObject);
        inviteRewardDes = jsonObject.optString("inviteRewardDes", "");
        invitesuccessDes = jsonObject.optString("invitesuccessDes", "");
        invitedHtml = jsonObject.optString("invitedHtml", "");
        JSONArray jsonArray = jsonObject.optJSONArray("srcollList");
        // A missing array leaves srcollList unchanged, which is null on a new object, so
        // getSrcollList can return null.
        if (jsonArray != null)
        {
            srcollList = new ArrayList<String>();
            for (int i = 0; i < jsonArray.length(); i++)
            {
                srcollList.add(jsonArray.optString(i, ""));
            }
        }
    }

    /**
     * Callable on its own; it leaves the description, HTML and list fields as they were.
     */
    public void parseInfoTask(JSONObject jsonObject)
    {
        invitedCode = jsonObject.optLong("invitedCode", 0);
        qrcode = jsonObject.optString("qrcode", "");
        shareRewardDes = jsonObject.optString("shareRewardDes", "");
    }
}
