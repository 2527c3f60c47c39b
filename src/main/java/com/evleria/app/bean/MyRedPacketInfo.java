/*
 * Holds a red-packet summary read from one JSON object: an amount, a tab-joined records string,
 * three counters, a flag, a list of RedPacketResList entries and an optional InviteTimeRedInfo.
 * parseInfo fills the scalar fields from optional keys with defaults. It hands each array element
 * and the nested invite object to that type's own parseInfo. Any exception inside parsing is
 * caught and ignored, so fields set before the failing key keep their new values and the rest keep
 * their old ones.
 */
package com.evleria.app.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyRedPacketInfo implements Serializable
{
    private double amount;
    private String records;
    private String remark;
    private int times;
    private int score;
    private boolean isBefore;

    /**
     * Starts empty and non-null; parseInfo appends to it rather than replacing it, so a second
     * call on the same instance adds entries after those from the first call.
     */
    private List<RedPacketResList> mRedPacketResLists = new ArrayList<>();
    /**
     * Stays null unless the JSON has a non-null "inviteRedpacketRes" object or the setter is used.
     */
    private InviteTimeRedInfo mInviteTimeRedInfo;

    public double getAmount()
    {
        return amount;
    }

    public void setAmount(double amount)
    {
        this.amount = amount;
    }

    public String getRecords()
    {
        return records;
    }

    public void setRecords(String records)
    {
        this.records = records;
    }

    public String getRemark()
    {
        return remark;
    }

    public void setRemark(String remark)
    {
        this.remark = remark;
    }

    public int getTimes()
    {
        return times;
    }

    public void setTimes(int times)
    {
        this.times = times;
    }

    public int getScore()
    {
        return score;
    }

    public void setScore(int score)
    {
        this.score = score;
    }

    public List<RedPacketResList> getRedPacketResLists()
    {
        return mRedPacketResLists;
    }

    public void setRedPacketResLists(List<RedPacketResList> redPacketResLists)
    {
        mRedPacketResLists = redPacketResLists;
    }

    public boolean isBefore()
    {
        return isBefore;
    }

    public void setBefore(boolean before)
    {
        isBefore = before;
    }

    public InviteTimeRedInfo getInviteTimeRedInfo()
    {
        return mInviteTimeRedInfo;
    }

    public void setInviteTimeRedInfo(InviteTimeRedInfo inviteTimeRedInfo)
    {
        mInviteTimeRedInfo = inviteTimeRedInfo;
    }

    public void parseInfo(JSONObject jsonObject)
    {

        try
        {
            amount = jsonObject.optDouble("amount", 0);
            // isNull is true both for a missing key and for JSON null, so records stays null, not
            // empty, in those cases; a non-array value makes getJSONArray throw and skips every
            // later key.
            if (!jsonObject.isNull("records"))
            {
                JSONArray jsonArray = jsonObject.getJSONArray("records");
                // Each element is followed by three tabs after a leading tab, e.g. ["a","b"] gives
                // "\ta\t\t\tb\t\t\t" and an empty array gives just "\t".
                records = "\t";
                for (int i = 0; i < jsonArray.length(); i++)
                {
                    records = records + jsonArray.get(i) + "\t\t\t";
                }
            }
            remark = jsonObject.optString("remark", "");
            times = jsonObject.optInt("times", 0);
            score = jsonObject.optInt("score", 0);
            if (!jsonObject.isNull("redpacketResList"))
            {
                JSONArray jsonArray = jsonObject.getJSONArray("redpacketResList");
                for (int i = 0; i < jsonArray.length(); i++)
                {
                    RedPacketResList redPacketResList = new RedPacketResList();
                    // getJSONObject throws if an element is not an object, which ends the loop and
                    // skips "isBefore" and "inviteRedpacketRes".
                    redPacketResList.parseInfo(jsonArray.getJSONObject(i));
                    mRedPacketResLists.add(redPacketResList);
                }
            }
            isBefore = jsonObject.optBoolean("isBefore", false);
            if (!jsonObject.isNull("inviteRedpacketRes"))
            {
                mInviteTimeRedInfo = new InviteTimeRedInfo();
                mInviteTimeRedInfo.parseInfo(jsonObject.getJSONObject("inviteRedpacketRes"));
            }

        } catch (Exception e)
        {

        }


    }
}
