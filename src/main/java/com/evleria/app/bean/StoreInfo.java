/*
 * Combines a DollDeviceInfo, a list of StoreUserInfo rankings and a ranking description read from
 * one JSON object. parseInfo builds the nested objects through their own parseInfo methods, in key
 * order. It swallows any exception, so a failure on "dollBus" or in the array leaves rankingDesc
 * unassigned.
 */
package com.evleria.app.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class StoreInfo implements Serializable
{
    /**
     * Null unless the JSON has a non-null "dollBus" object or the setter is used.
     */
    private DollDeviceInfo mDollDeviceInfo;
    /**
     * Non-null from the start; parseInfo appends, so repeated calls on one instance accumulate
     * rankings.
     */
    private List<StoreUserInfo> mStoreUserInfos = new ArrayList<>();
    private String rankingDesc;

    public DollDeviceInfo getDollDeviceInfo()
    {
        return mDollDeviceInfo;
    }

    public void setDollDeviceInfo(DollDeviceInfo dollDeviceInfo)
    {
        mDollDeviceInfo = dollDeviceInfo;
    }

    public List<StoreUserInfo> getStoreUserInfos()
    {
        return mStoreUserInfos;
    }

    public void setStoreUserInfos(List<StoreUserInfo> storeUserInfos)
    {
        mStoreUserInfos = storeUserInfos;
    }

    public String getRankingDesc()
    {
        return rankingDesc;
    }

    public void setRankingDesc(String rankingDesc)
    {
        this.rankingDesc = rankingDesc;
    }

    public void parseInfo(JSONObject jsonObject)
    {
        try
        {
            if (!jsonObject.isNull("dollBus"))
            {
                mDollDeviceInfo = new DollDeviceInfo();
                mDollDeviceInfo.parseInfo(jsonObject.getJSONObject("dollBus"));
            }
            if (!jsonObject.isNull("busOwnerRankings"))
            {
                // A missing or JSON-null "busOwnerRankings" leaves the list as it was; an element
                // that is not an object throws and ends parsing there.
                JSONArray jsonArray = jsonObject.getJSONArray("busOwnerRankings");
                for (int i = 0; i < jsonArray.length(); i++)
                {
                    JSONObject item = jsonArray.getJSONObject(i);
                    StoreUserInfo dollExpInfo = new StoreUserInfo();
                    dollExpInfo.parseInfo(item);
                    mStoreUserInfos.add(dollExpInfo);
                }
            }
            // Only reached when the earlier steps did not throw; then a missing key gives "".
            rankingDesc = jsonObject.optString("rankingDesc", "");
        } catch (Exception e)
        {

        }
    }
}
