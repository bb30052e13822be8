package com.bravanex.team.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Borrowing page payload: the product list and the new-user list (mrbk).
 */
public class CreditProductList implements Serializable {
    /**
     * Serializable so it can pass between screens, which needs ProductInfo and NewExclusive to
     * stay Serializable too.
     */
    private List<ProductInfo> data;
    private List<NewExclusive> mrbk;

    public List<ProductInfo> getData() {
        return data;
    }

    public List<NewExclusive> getMrbk() {
        return mrbk;
    }
}
