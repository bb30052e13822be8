package com.bravanex.team.ui.activity;

/**
 * EventBus event carrying a recognised ID card: tag 1 marks an ID card result.
 */
public class AnyEventType {
    /**
     * Fields are set only in the constructor and have no setters.
     */
    private int tag;
    private String name;
    private String idcard;

    public AnyEventType(int tag, String name, String idcard) {
        this.tag = tag;
        this.name = name;
        this.idcard = idcard;
    }

    public int getTag() {
        return tag;
    }

    public String getName() {
        return name;
    }

    public String getIdcard() {
        return idcard;
    }
}
