package com.bravanex.team.bean;

import java.util.List;

/**
 * Region list reply: the provinces, or the cities or districts under one area_id.
 */
public class ShenBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One shape serves provinces, cities and districts alike; area_id and name mean the same at
     * each level.
     */
    public static class DataBean {
        private String area_id;
        private String name;

        public String getArea_id() {
            return area_id;
        }

        public String getName() {
            return name;
        }
    }
}
