/*
 * Holds what a share needs: title, image, link and description. parseInfo fills all four fields
 * from JSON, and the setters let a caller change any field afterwards.
 */
package com.evleria.app.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class ShareInfo implements Serializable
{
    private String title;
    private String img;
    private String link;
    private String description;

    public String getTitle()
    {
        return title;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public String getImg()
    {
        return img;
    }

    public void setImg(String img)
    {
        this.img = img;
    }

    public String getLink()
    {
        return link;
    }

    public void setLink(String link)
    {
        this.link = link;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    /**
     * Overwrites all four fields, including values set before the call. Missing keys become "", so
     * after this call no field is null.
     */
    public void parseInfo(JSONObject jsonObject)
    {
        title = jsonObject.optString("title", "");
        img = jsonObject.optString("img", "");
        link = jsonObject.optString("link", "");
        description = jsonObject.optString("description", "");
    }
}
