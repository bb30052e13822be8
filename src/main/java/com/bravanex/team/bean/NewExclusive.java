/*
 * Read-only holder of one new-user product with getters and no setters for id, title, edufanwei
 * and thumb. As a Serializable it can travel inside CreditProductList between screens.
 */
package com.bravanex.team.bean;

import java.io.Serializable;

/**
 * One new-user product.
 */
public class NewExclusive implements Serializable {
    private String id;
    private String title;
    private String edufanwei;
    private String thumb;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getEdufanwei() {
        return edufanwei;
    }

    public String getThumb() {
        return thumb;
    }
}
