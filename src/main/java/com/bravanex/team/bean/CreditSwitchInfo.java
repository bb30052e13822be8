package com.bravanex.team.bean;

import java.util.List;

/**
 * Tab switch (tab_kg, 1 shows the credit tab) and the product list sent with it.
 */
public class CreditSwitchInfo {
    /**
     * A reply without tab_kg reads as 0, not 1.
     */
    private int tab_kg;
    private List<ProductInfo> data;

    public int getTab_kg() {
        return tab_kg;
    }

    public List<ProductInfo> getData() {
        return data;
    }
}
