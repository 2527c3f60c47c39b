/*
 * Information about an owner plus a webp image for display, filled by parseOwner from one JSON
 * object. parseOwner reads uid, name and head, then two text fields from "welcomeDesc" and
 * "roomNumDesc", then the webp URL and time. webpWidth and webpHeight are never read from JSON,
 * only set through their setters. Any exception during parsing is swallowed, leaving later fields
 * unchanged.
 */
package com.evleria.app.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class WebpInfo implements Serializable
{

    private long uid;
    private String name;
    private String head;
    private String nameContent;
    private String busContent;
    private String webpUrl;
    /**
     * Starts at 3000, the same fallback parseOwner uses, so it is 3000 both before parsing and
     * when the "webpTime" key is missing or not numeric.
     */
    private int webpTime = 3000;
    private int webpWidth;
    private int webpHeight;

    public String getNameContent()
    {
        return nameContent;
    }

    public void setNameContent(String nameContent)
    {
        this.nameContent = nameContent;
    }

    public String getBusContent()
    {
        return busContent;
    }

    public void setBusContent(String busContent)
    {
        this.busContent = busContent;
    }

    public int getWebpWidth()
    {
        return webpWidth;
    }

    public void setWebpWidth(int webpWidth)
    {
        this.webpWidth = webpWidth;
    }

    public int getWebpHeight()
    {
        return webpHeight;
    }

    public void setWebpHeight(int webpHeight)
    {
        this.webpHeight = webpHeight;
    }

    public String getWebpUrl()
    {
        return webpUrl;
    }

    public void setWebpUrl(String webpUrl)
    {
        this.webpUrl = webpUrl;
    }

    public int getWebpTime()
    {
        return webpTime;
    }

    public void setWebpTime(int webpTime)
    {
        this.webpTime = webpTime;
    }

    public String getHead()
    {
        return head;
    }

    public void setHead(String head)
    {
        this.head = head;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public long getUid()
    {
        return uid;
    }

    public void setUid(long uid)
    {
        this.uid = uid;
    }

    public void parseOwner(JSONObject jsonObject)
    {
        try
        {
            uid = jsonObject.optLong("uid", 0);
            name = jsonObject.optString("name", "");
            head = jsonObject.optString("head", "");

            // nameContent comes from "welcomeDesc" and busContent from "roomNumDesc"; each is ""
            // when absent.
            nameContent = jsonObject.optString("welcomeDesc", "");
            busContent = jsonObject.optString("roomNumDesc", "");

            // A missing "webp" key gives an empty URL rather than null.
            webpUrl = jsonObject.optString("webp", "");
            webpTime = jsonObject.optInt("webpTime", 3000);

        } catch (Exception e)
        {

        }


    }
}
