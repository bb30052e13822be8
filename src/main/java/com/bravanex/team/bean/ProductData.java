/*
 * Serializable holder for one ProductList in data, null until setData runs.
 */
package com.bravanex.team.bean;

import java.io.Serializable;

public class ProductData implements Serializable {
    private ProductList data;

    public ProductList getData() {
        return data;
    }

    public void setData(ProductList data) {
        this.data = data;
    }
}
