package com.bravanex.team.bean.main;

/**
 * One local category: a name and a drawable resource id.
 */
public class MainProduct {
    private String name;
    /**
     * picId is a drawable resource id set locally, not taken from a reply.
     */
    private int picId;

    public MainProduct(String name, int picId) {
        this.name = name;
        this.picId = picId;
    }

    public String getName() {
        return name;
    }

    public int getPicId() {
        return picId;
    }
}
