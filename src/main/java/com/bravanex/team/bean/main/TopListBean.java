/*
 * Extends BaseBean with a TopListDetailBean payload that pairs one ProductInfo in top with a list
 * of ProductInfo in topList.
 */
package com.bravanex.team.bean.main;

import com.bravanex.team.bean.BaseBean;
import com.bravanex.team.bean.ProductInfo;

import java.util.List;

public class TopListBean extends BaseBean {
    private TopListDetailBean data;

    public TopListDetailBean getData() {
        return data;
    }

    public void setData(TopListDetailBean data) {
        this.data = data;
    }

    /**
     * Static nested class, so it can be created without a TopListBean instance, unlike the inner
     * CreditDetailBean in CreditBean.
     */
    public static class TopListDetailBean{
        private ProductInfo top;
        private List<ProductInfo> topList;

        public ProductInfo getTop() {
            return top;
        }

        public void setTop(ProductInfo top) {
            this.top = top;
        }

        public List<ProductInfo> getTopList() {
            return topList;
        }

        public void setTopList(List<ProductInfo> topList) {
            this.topList = topList;
        }
    }

}
