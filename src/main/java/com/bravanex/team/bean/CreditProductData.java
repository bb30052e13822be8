/*
 * Serializable wrapper holding a single CreditProductList in data, returned as stored by getData.
 */
package com.bravanex.team.bean;

import java.io.Serializable;

public class CreditProductData implements Serializable {
    private CreditProductList data;

    public CreditProductList getData() {
        return data;
    }

    public void setData(CreditProductList data) {
        this.data = data;
    }
}
