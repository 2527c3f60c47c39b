/*
 * Data holder for one province: its name and its cities, the top level of the province, city and
 * county tree.
 */
package com.evleria.app.widget.pickerview.model;

import java.util.List;

public class Province {

    private String areaName;
    private List<City> cityList;

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public List<City> getCityList() {
        return cityList;
    }

    public void setCityList(List<City> cityList) {
        this.cityList = cityList;
    }
}
