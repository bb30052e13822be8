/*
 * Groups MainBean values under six fields: sybn, jdd, hwzx and hmdjc each hold one MainBean, while
 * jkfl and bnlist hold lists of them. Each getter returns the stored reference unchanged, and each
 * setter keeps the caller's list rather than a copy, so any field not set stays null and callers
 * must check before use.
 */
package com.bravanex.team.bean.main;

import java.util.List;

public class MainData {
    private MainBean sybn;
    private MainBean jdd;
    private List<MainBean> jkfl;
    private List<MainBean> bnlist;
    private MainBean hwzx;
    private MainBean hmdjc;

    public MainBean getSybn() {
        return sybn;
    }

    public void setSybn(MainBean sybn) {
        this.sybn = sybn;
    }

    public MainBean getJdd() {
        return jdd;
    }

    public void setJdd(MainBean jdd) {
        this.jdd = jdd;
    }

    public List<MainBean> getJkfl() {
        return jkfl;
    }

    public void setJkfl(List<MainBean> jkfl) {
        this.jkfl = jkfl;
    }

    public List<MainBean> getBnlist() {
        return bnlist;
    }

    public void setBnlist(List<MainBean> bnlist) {
        this.bnlist = bnlist;
    }

    public MainBean getHwzx() {
        return hwzx;
    }

    public void setHwzx(MainBean hwzx) {
        this.hwzx = hwzx;
    }

    public MainBean getHmdjc() {
        return hmdjc;
    }

    public void setHmdjc(MainBean hmdjc) {
        this.hmdjc = hmdjc;
    }
}
