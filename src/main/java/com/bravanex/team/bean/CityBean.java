package com.bravanex.team.bean;

/**
 * One entry of the city picker: an area id and name, as a province entry holds them.
 */
public class CityBean extends ProvinceBean {

    /**
     * Adds no fields; the picker shows areaName through ProvinceBean.toString.
     */
    public CityBean(String areaId, String areaName) {
        super(areaId, areaName);
    }
}
