package com.bravanex.team.bean.main;

/**
 * One home page entry: an image and the id its click reports.
 */
public class MainBean {
    /**
     * Both fields come only from parsing and may be null.
     */
    private String id;
    private String image_url;

    public String getId() {
        return id;
    }

    public String getImage_url() {
        return image_url;
    }
}
