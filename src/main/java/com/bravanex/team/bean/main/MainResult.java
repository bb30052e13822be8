package com.bravanex.team.bean.main;

import com.bravanex.team.bean.BaseBean;

/**
 * Home page reply; data is null when the reply carries none.
 */
public class MainResult extends BaseBean {
    /**
     * Success is told by getCode from BaseBean; data may still be null.
     */
    private MainData data;

    public MainData getData() {
        return data;
    }
}
