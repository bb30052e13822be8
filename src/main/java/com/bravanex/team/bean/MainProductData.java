/*
 * Serializable wrapper around one MainProductList in data; the getter returns the stored
 * reference.
 */
package com.bravanex.team.bean;

import java.io.Serializable;

public class MainProductData implements Serializable {
    private MainProductList data;

    public MainProductList getData() {
        return data;
    }

    public void setData(MainProductList data) {
        this.data = data;
    }
}
