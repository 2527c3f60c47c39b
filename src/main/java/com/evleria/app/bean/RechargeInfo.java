/*
 * One recharge option read from a JSON object by parseData, which copies eleven optional keys into
 * fields with 0 or "" as fallbacks. No exception handling is needed there because the opt methods
 * with fallbacks do not throw for missing keys. The setters let callers change any field after
 * parsing.
 */
package com.evleria.app.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class RechargeInfo implements Serializable
{
    private int code;
    /**
     * Price is an int, so optInt drops any fraction, e.g. a JSON price of 6.5 is stored as 6.
     */
    private int price;
    private int diamond;
    private String des;
    private String name;
    private int awardExtra;
    /**
     * Kept as the raw int from the "isFirst" key rather than a boolean; 0 when the key is absent.
     */
    private int isFirst;
    private String repayText;
    private String cardTitle;
    private String repayDetail;
    private String itemDetail;

    public int getCode()
    {
        return code;
    }

    public void setCode(int code)
    {
        this.code = code;
    }

    public String getDes()
    {
        return des;
    }

    public void setDes(String des)
    {
        this.des = des;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public int getPrice()
    {
        return price;
    }

    public void setPrice(int price)
    {
        this.price = price;
    }

    public int getDiamond()
    {
        return diamond;
    }

    public void setDiamond(int diamond)
    {
        this.diamond = diamond;
    }

    public int getAwardExtra()
    {
        return awardExtra;
    }

    public void setAwardExtra(int awardExtra)
    {
        this.awardExtra = awardExtra;
    }

    public int getIsFirst()
    {
        return isFirst;
    }

    public void setIsFirst(int isFirst)
    {
        this.isFirst = isFirst;
    }

    public String getRepayText()
    {
        return repayText;
    }

    public void setRepayText(String repayText)
    {
        this.repayText = repayText;
    }

    public String getRepayDetail()
    {
        return repayDetail;
    }

    public void setRepayDetail(String repayDetail)
    {
        this.repayDetail = repayDetail;
    }

    public String getCardTitle()
    {
        return cardTitle;
    }

    public void setCardTitle(String cardTitle)
    {
        this.cardTitle = cardTitle;
    }

    public String getItemDetail()
    {
        return itemDetail;
    }

    public void setItemDetail(String itemDetail)
    {
        this.itemDetail = itemDetail;
    }

    /**
     * Every field is overwritten on each call, so a reused instance keeps nothing from an earlier
     * object.
     */
    public void parseData(JSONObject payChannelObj)
    {
        code = payChannelObj.optInt("code", 0);
        price = payChannelObj.optInt("price", 0);
        // The amount for the diamond field comes from the "coin" key, not a key named after the
        // field.
        diamond = payChannelObj.optInt("coin", 0);
        des = payChannelObj.optString("des", "");
        name = payChannelObj.optString("name", "");
        awardExtra = payChannelObj.optInt("awardExtra", 0);
        isFirst = payChannelObj.optInt("isFirst", 0);
        repayText = payChannelObj.optString("repayText", "");
        repayDetail = payChannelObj.optString("repayDetail", "");

        // The card fields are read the same way and are "" when absent.
        cardTitle = payChannelObj.optString("cardTitle", "");
        itemDetail = payChannelObj.optString("itemDetail", "");
    }
}
