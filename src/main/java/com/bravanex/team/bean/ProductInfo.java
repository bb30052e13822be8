/*
 * Read-only product record: its seven string fields are exposed only through getters, with no
 * setters, so their values are those filled in when the reply is parsed. It is Serializable so the
 * lists holding it (ProductList, MainProductList, CreditProductList) can be passed between
 * screens.
 */
package com.bravanex.team.bean;

import java.io.Serializable;

/**
 * One loan product as the lists show it.
 */
public class ProductInfo implements Serializable {
    private String id;
    private String title;
    private String thumb;
    private String edufanwei;
    private String lilu;
    private String dqfksl;
    private String customer_phone;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getThumb() {
        return thumb;
    }

    public String getEdufanwei() {
        return edufanwei;
    }

    public String getLilu() {
        return lilu;
    }

    public String getDqfksl() {
        return dqfksl;
    }

    public String getCustomer_phone() {
        return customer_phone;
    }
}
