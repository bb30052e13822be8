/*
 * Holds one CreditDetailBean under data, which groups three lists: BannerBean items in lunbotu,
 * CreditFunctionBean items in category and NewExclusive items in xrzs. Each getter returns the
 * stored reference, so any list stays null until set.
 */
package com.bravanex.team.bean;

import java.util.List;

public class CreditBean {

    private CreditDetailBean data;

    public CreditDetailBean getData() {
        return data;
    }

    public void setData(CreditDetailBean data) {
        this.data = data;
    }

    /**
     * Non-static inner class, so creating one in code needs a CreditBean instance, as in outer.new
     * CreditDetailBean().
     */
    public class CreditDetailBean{
        private List<BannerBean> lunbotu;
        private List<CreditFunctionBean> category;
        private List<NewExclusive> xrzs;

        public List<BannerBean> getLunbotu() {
            return lunbotu;
        }

        public void setLunbotu(List<BannerBean> lunbotu) {
            this.lunbotu = lunbotu;
        }

        public List<CreditFunctionBean> getCategory() {
            return category;
        }

        public void setCategory(List<CreditFunctionBean> category) {
            this.category = category;
        }

        public List<NewExclusive> getXrzs() {
            return xrzs;
        }

        public void setXrzs(List<NewExclusive> xrzs) {
            this.xrzs = xrzs;
        }

    }
}
