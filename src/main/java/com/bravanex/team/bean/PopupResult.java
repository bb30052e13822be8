/*
 * BaseBean subclass carrying a single PopupBean in data, null until set.
 */
package com.bravanex.team.bean;

public class PopupResult extends BaseBean {
    private PopupBean data;

    public PopupBean getData() {
        return data;
    }

    public void setData(PopupBean data) {
        this.data = data;
    }
}
