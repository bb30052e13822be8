package com.bravanex.team.bean;

import java.util.List;

/**
 * Products offered on the verification state screens.
 */
public class StateProductData {
    /**
     * data is null when the reply carries no product list.
     */
    private List<ProductInfo> data;

    public List<ProductInfo> getData() {
        return data;
    }
}
