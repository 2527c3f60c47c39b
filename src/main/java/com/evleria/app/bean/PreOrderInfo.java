/*
 * Collects the inputs for placing an order through setters and hands them back through getters,
 * with no validation. The items travel as JSON text rather than as parsed objects.
 */
package com.evleria.app.bean;

import java.io.Serializable;

public class PreOrderInfo implements Serializable
{
    /**
     * An int, so only whole units fit. Unset, it reads 0.
     */
    private int postage;
    private long addressId;
    /**
     * Raw JSON text that is never parsed in this class. getJSONArray returns this String, not a
     * JSONArray.
     */
    private String jsonArray;
    private String remark;

    public int getPostage()
    {
        return postage;
    }

    public void setPostage(int postage)
    {
        this.postage = postage;
    }

    public long getAddressId()
    {
        return addressId;
    }

    public void setAddressId(long addressId)
    {
        this.addressId = addressId;
    }

    public String getJSONArray()
    {
        return jsonArray;
    }

    public void setJSONArray(String jsonArray)
    {
        this.jsonArray = jsonArray;
    }

    public String getRemark()
    {
        return remark;
    }

    public void setRemark(String remark)
    {
        this.remark = remark;
    }
}
