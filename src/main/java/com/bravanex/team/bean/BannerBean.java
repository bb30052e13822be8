package com.bravanex.team.bean;

/**
 * One credit banner page; showId names the product its click opens.
 */
public class BannerBean {
    /**
     * Set only by parsing; null when the reply lacks showId.
     */
    private String showId;

    public String getShowId() {
        return showId;
    }
}
