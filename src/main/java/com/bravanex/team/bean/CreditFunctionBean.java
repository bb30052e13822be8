package com.bravanex.team.bean;

/**
 * One product category of the credit page.
 */
public class CreditFunctionBean {
    /**
     * All three fields are set only by parsing and may be null.
     */
    private String id;
    private String name;
    private String thumb;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getThumb() {
        return thumb;
    }
}
