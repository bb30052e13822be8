package com.bravanex.team.bean;

/**
 * One entry of the district picker: an area id and name, as a province entry holds them.
 */
public class DistrictBean extends ProvinceBean {

    /**
     * Adds no fields; the picker shows areaName through ProvinceBean.toString.
     */
    public DistrictBean(String areaId, String areaName) {
        super(areaId, areaName);
    }
}
