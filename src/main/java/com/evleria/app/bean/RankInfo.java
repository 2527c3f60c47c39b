/*
 * One row of a ranking list, filled by parseInfo from seven optional JSON keys; a missing key
 * leaves 0 for numbers and "" for strings, and nothing here throws for absent keys.
 */
package com.evleria.app.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class RankInfo implements Serializable
{
    private String userPhoto;
    private String userName;
    private int getNum;
    private long uid;
    private int rank;
    private String rewardStr;
    private double value;

    public String getUserPhoto()
    {
        return userPhoto;
    }

    public void setUserPhoto(String userPhoto)
    {
        this.userPhoto = userPhoto;
    }

    public String getUserName()
    {
        return userName;
    }

    public void setUserName(String userName)
    {
        this.userName = userName;
    }

    public int getGetNum()
    {
        return getNum;
    }

    public void setGetNum(int getNum)
    {
        this.getNum = getNum;
    }

    public long getUid()
    {
        return uid;
    }

    public void setUid(long uid)
    {
        this.uid = uid;
    }

    public int getRank()
    {
        return rank;
    }

    public void setRank(int rank)
    {
        this.rank = rank;
    }

    public String getRewardStr()
    {
        return rewardStr;
    }

    public void setRewardStr(String rewardStr)
    {
        this.rewardStr = rewardStr;
    }

    public double getValue()
    {
        return value;
    }

    public void setValue(double value)
    {
        this.value = value;
    }

    public void parseInfo(JSONObject jsonObject)
    {
        // JSON keys differ from field names here: "head" fills userPhoto, "name" fills userName
        // and "num" fills getNum.
        this.uid = jsonObject.optLong("uid", 0);
        userPhoto = jsonObject.optString("head", "");
        userName = jsonObject.optString("name", "");
        getNum = jsonObject.optInt("num", 0);
        rank =  jsonObject.optInt("rank", 0);
        rewardStr = jsonObject.optString("rewardStr", "");
        // A missing or non-numeric "value" becomes 0.0.
        value = jsonObject.optDouble("value", 0);
    }
}
