/*
 * Extends BaseBean and adds one CreditSwitchInfo payload in data, null until set.
 */
package com.bravanex.team.bean;

public class CreditSwitchBean extends BaseBean {
    private CreditSwitchInfo data;

    public CreditSwitchInfo getData() {
        return data;
    }

    public void setData(CreditSwitchInfo data) {
        this.data = data;
    }
}
