/*
 * Data holder for one city: its name and the counties under it, the middle level of a province,
 * city and county tree.
 */
package com.evleria.app.widget.pickerview.model;

import java.util.List;

public class City {

    private String areaName;
    private List<Counties> counties;

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public List<Counties> getCounties() {
        return counties;
    }

    public void setCounties(List<Counties> counties) {
        this.counties = counties;
    }
}
