package com.bravanex.team.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A product list reply, also passed between screens as a Serializable.
 */
public class ProductList implements Serializable {
    /**
     * data is null when the reply carries no data field.
     */
    private List<ProductInfo> data;

    public List<ProductInfo> getData() {
        return data;
    }
}
