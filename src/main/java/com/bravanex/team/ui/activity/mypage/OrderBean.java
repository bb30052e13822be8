/*
 * Mirrors the state reply down to data.orderinfo, a list of orders; every order field, including
 * applyamount and period, is kept as text, so callers parse numbers themselves.
 */
package com.bravanex.team.ui.activity.mypage;

import java.util.List;

/**
 * The user's loan orders as the state reply lists them under data.orderinfo.
 */
public class OrderBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Stays null unless filled, so both an absent list and an empty one must be handled before
         * orders are shown.
         */
        private List<OrderinfoBean> orderinfo;

        public List<OrderinfoBean> getOrderinfo() {
            return orderinfo;
        }

        public static class OrderinfoBean {
            private String orderno;
            private String jddorderno;
            private String statusinfo;
            private String applyamount;
            private String period;

            public String getOrderno() {
                return orderno;
            }

            public String getJddorderno() {
                return jddorderno;
            }

            public String getStatusinfo() {
                return statusinfo;
            }

            public String getApplyamount() {
                return applyamount;
            }

            public String getPeriod() {
                return period;
            }
        }
    }
}
