/*
 * Holds one delivery address read from JSON by parseInfo, which is then only read through the
 * getters. Missing string keys give "" and missing numbers give 0.
 */
package com.evleria.app.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class UserAddressInfo implements Serializable
{
    private long id;
    private String receiver;
    /**
     * Stored as a number, so leading zeros are lost ("0123" becomes 123). Text that isn't a
     * number, such as "+86 123", falls back to 0.
     */
    private long phone;
    private String province;
    private String city;
    private String district;
    private String fullAddress;

    public long getId()
    {
        return id;
    }

    public String getReceiver()
    {
        return receiver;
    }

    public long getPhone()
    {
        return phone;
    }

    public String getProvince()
    {
        return province;
    }

    public String getCity()
    {
        return city;
    }

    public String getDistrict()
    {
        return district;
    }

    public String getFullAddress()
    {
        return fullAddress;
    }

    public void parseInfo(JSONObject jsonObject)
    {
        id = jsonObject.optLong("id", 0);
        receiver = jsonObject.optString("receiver", "");
        // optLong also accepts the number as text, so "13800000000" and 13800000000 both parse to
        // the same value.
        phone = jsonObject.optLong("phone", 0);
        province = jsonObject.optString("province", "");
        city = jsonObject.optString("city", "");
        district = jsonObject.optString("district", "");
        fullAddress = jsonObject.optString("fullAddress", "");
    }
}
