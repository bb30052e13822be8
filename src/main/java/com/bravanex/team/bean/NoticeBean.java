package com.bravanex.team.bean;

/**
 * One payout notice: the amount and its text.
 */
public class NoticeBean {
    private String price;
    private String tip;

    /**
     * Both values are kept as given, nulls included; nothing here formats the price.
     */
    public NoticeBean(String price, String tip) {
        this.price = price;
        this.tip = tip;
    }

    public String getPrice() {
        return price;
    }

    public String getTip() {
        return tip;
    }
}
