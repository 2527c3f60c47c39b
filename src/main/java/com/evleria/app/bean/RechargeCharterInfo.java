/*
 * Describes one recharge option read from a JSON object by parseData; after parsing, the getters
 * only read the fields. Missing keys give 0 or "", so no string is null after parseData.
 */
package com.evleria.app.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class RechargeCharterInfo implements Serializable
{
    private int id;
    private String showName;
    private String showTitle;
    private String showSubTitle;
    private String name;
    private int price;
    private int recommend;

    public int getId()
    {
        return id;
    }

    public String getShowName()
    {
        return showName;
    }

    public String getShowTitle()
    {
        return showTitle;
    }

    public String getShowSubTitle()
    {
        return showSubTitle;
    }

    public String getName()
    {
        return name;
    }

    public int getPrice()
    {
        return price;
    }

    public int getRecommend()
    {
        return recommend;
    }

    /**
     * Uses the name parseData instead of parseInfo like the other beans, but it behaves the same
     * way: every field is overwritten on each call.
     */
    public void parseData(JSONObject jsonObject)
    {
        id = jsonObject.optInt("id", 0);
        showName = jsonObject.optString("showName", "");
        showTitle = jsonObject.optString("showTitle", "");
        showSubTitle = jsonObject.optString("showSubTitle", "");
        name = jsonObject.optString("name", "");
        // optInt truncates fractions, so a price of 9.9 is stored as 9 and numeric text such as
        // "30" as 30. Missing or non-numeric values give 0.
        price = jsonObject.optInt("price", 0);
        recommend = jsonObject.optInt("recommend", 0);
    }
}
