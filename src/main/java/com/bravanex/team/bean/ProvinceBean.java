package com.bravanex.team.bean;

/**
 * One entry of the province picker; toString gives the name the picker shows.
 */
public class ProvinceBean {
    private String areaId;
    private String areaName;

    public ProvinceBean(String areaId, String areaName) {
        this.areaId = areaId;
        this.areaName = areaName;
    }

    public String getAreaId() {
        return areaId;
    }

    public String getAreaName() {
        return areaName;
    }

    /**
     * Returns areaName alone, so this is the text picker lists show for provinces, cities and
     * districts.
     */
    @Override
    public String toString() {
        return areaName;
    }
}
