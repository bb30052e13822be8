package com.bravanex.team.bean;

/**
 * Payload of the start-up popup advertisement.
 */
public class PopupBean {
    /**
     * Both fields come only from parsing; either may be null.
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
