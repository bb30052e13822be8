package com.bravanex.team.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Product list of the home page, passed between screens as a Serializable.
 */
public class MainProductList implements Serializable {
    /**
     * Serializing this list needs ProductInfo to stay Serializable.
     */
    private List<ProductInfo> list;

    public List<ProductInfo> getList() {
        return list;
    }
}
