/*
 * Holds data from three JSON layouts: update information via parseVersionInfo, a startup ad via
 * parseAdv, and an ad with a jump target via parseAdvJump. All three write shareCode, so the last
 * parser called decides its value. parseAdv and parseAdvJump fill the same bootimgUrl, locationUrl
 * and locationName fields from differently named keys. Each parser catches exceptions and prints
 * the stack trace instead of passing them on.
 */
package com.evleria.app.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class VersionInfo implements Serializable
{
    private String downloadUrl;
    private String updateTime;
    private String versionName;
    /**
     * An int flag straight from "required"; 0 when the key is missing or not numeric.
     */
    private int required;
    private String updateInfo;
    private int versionCode;
    private String shareCode;


    public int getVersionCode()
    {
        return versionCode;
    }

    public void setVersionCode(int versionCode)
    {
        this.versionCode = versionCode;
    }

    /**
     * No setter exists, so only the three parsers change this value.
     */
    public String getShareCode()
    {
        return shareCode;
    }


    public String getUpdateInfo()
    {
        return updateInfo;
    }

    public void setUpdateInfo(String updateInfo)
    {
        this.updateInfo = updateInfo;
    }

    public String getDownloadUrl()
    {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl)
    {
        this.downloadUrl = downloadUrl;
    }

    public String getUpdateTime()
    {
        return updateTime;
    }

    public void setUpdateTime(String updateTime)
    {
        this.updateTime = updateTime;
    }

    public String getVersionName()
    {
        return versionName;
    }

    public void setVersionName(String versionName)
    {
        this.versionName = versionName;
    }

    public int getRequired()
    {
        return required;
    }

    public void setRequired(int required)
    {
        this.required = required;
    }

    public String getBootimgUrl()
    {
        return bootimgUrl;
    }

    public void setBootimgUrl(String bootimgUrl)
    {
        this.bootimgUrl = bootimgUrl;
    }

    public String getLocationUrl()
    {
        return locationUrl;
    }

    public void setLocationUrl(String locationUrl)
    {
        this.locationUrl = locationUrl;
    }

    public String getLocationName()
    {
        return locationName;
    }

    public void setLocationName(String locationName)
    {
        this.locationName = locationName;
    }

    public int getStayTime()
    {
        return stayTime;
    }

    public void setStayTime(int stayTime)
    {
        this.stayTime = stayTime;
    }

    private String bootimgUrl;
    private String locationUrl;
    private String locationName;
    /**
     * Starts at 0; parseAdv overwrites it, and a missing key also gives 0, while parseAdvJump
     * leaves it unchanged.
     */
    private int stayTime = 0;

    public void parseVersionInfo(JSONObject obj)
    {
        try
        {
            downloadUrl = obj.optString("downloadUrl");
            updateTime = obj.optString("updateTime");
            // The version name is read from the "updateName" key.
            versionName = obj.optString("updateName");
            required = obj.optInt("required");
            updateInfo = obj.optString("updateInfo");
            shareCode = obj.optString("shareCode", "");
            // A missing or non-numeric "versionCode" becomes 100, unlike the other ints, which
            // fall back to 0.
            versionCode = obj.optInt("versionCode", 100);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void parseAdv(JSONObject obj)
    {
        try
        {
            // Keys here are "bootimgUrl", "locationUrl" and "locationName"; parseAdvJump fills the
            // same fields from "imgUrl", "url" and "title".
            bootimgUrl = obj.optString("bootimgUrl");
            locationUrl = obj.optString("locationUrl");
            locationName = obj.optString("locationName");
            stayTime = obj.optInt("stayTime");
            shareCode = obj.optString("shareCode", "");
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void parseAdvJump(JSONObject obj)
    {
        try
        {
            bootimgUrl = obj.optString("imgUrl");
            locationUrl = obj.optString("url");
            locationName = obj.optString("title");
            shareCode = obj.optString("shareCode", "");
            // target and targetId are assigned only here and have getters but no setters; both are
            // 0 when absent.
            target = obj.optInt("target", 0);
            targetId = obj.optLong("targetId", 0);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Declared after the methods that use them; in Java a field's position does not affect its use
     * inside methods.
     */
    private int target;
    private long targetId;

    public long getTargetId()
    {
        return targetId;
    }

    public int getTarget()
    {
        return target;
    }
}
