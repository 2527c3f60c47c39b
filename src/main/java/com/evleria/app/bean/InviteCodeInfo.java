/*
 * Holds the invite-code screen data read from JSON: whether to show the code input, the user's
 * code, two HTML strings and a list of scrolling lines. Only getters exist, so parseInfo is the
 * sole writer.
 */
package com.evleria.app.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class InviteCodeInfo implements Serializable
{
    private boolean showInput;
    private long invitedCode;
    private String invitedHtml;
    private String officalHtml;
    private List<String> srcollList;

    public boolean isShowInput()
    {
        return showInput;
    }

    public long getInvitedCode()
    {
        return invitedCode;
    }

    public String getInvitedHtml()
    {
        return invitedHtml;
    }

    public String getOfficalHtml()
    {
        return officalHtml;
    }

    public List<String> getSrcollList()
    {
        return srcollList;
    }

    public void parseInfo(JSONObject jsonObject)
    {
        showInput = jsonObject.optBoolean("showInput", false);
        invitedCode = jsonObject.optLong("invitedCode", 0);
        invitedHtml = jsonObject.optString("invitedHtml", "");
        officalHtml = jsonObject.optString("officalHtml", "");
        // When the key is missing or not an array, srcollList keeps its old value, which is null
        // on a new object; otherwise a fresh list replaces it.
        JSONArray jsonArray = jsonObject.optJSONArray("srcollList");
        if (jsonArray != null)
        {
            srcollList = new ArrayList<String>();
            for (int i = 0; i < jsonArray.length(); i++)
            {
                // Each element is read as text in array order, so numbers come back as strings.
                srcollList.add(jsonArray.optString(i, ""));
            }
        }
    }
}
