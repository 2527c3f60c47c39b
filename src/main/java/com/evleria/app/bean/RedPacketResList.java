/*
 * Pairs a RedPackageInfo with a "tid" value, both read by parseInfo from the same flat JSON
 * object.
 */
package com.evleria.app.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class RedPacketResList implements Serializable
{
    /**
     * Created eagerly so parseInfo can fill it in place; setting it to null first would make
     * parseInfo throw NullPointerException.
     */
    private RedPackageInfo mRedPackageInfo = new RedPackageInfo();
    private long tid;

    public RedPackageInfo getRedPackageInfo()
    {
        return mRedPackageInfo;
    }

    public void setRedPackageInfo(RedPackageInfo redPackageInfo)
    {
        mRedPackageInfo = redPackageInfo;
    }

    public long getTid()
    {
        return tid;
    }

    public void setTid(long tid)
    {
        this.tid = tid;
    }

    public void parseInfo(JSONObject jsonObject)
    {
        mRedPackageInfo.parseInfo(jsonObject);
        tid = jsonObject.optLong("tid", 0);
    }
}
