/*
 * Data holder for one county, the lowest level of the tree: its name, plus setters that record its
 * province and city.
 */
package com.evleria.app.widget.pickerview.model;

public class Counties {

    private String province;
    private String city;
    private String areaName;

    public void setProvince(String province) {
        this.province = province;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }
}
