/*
 * Holds repayment plan rows only through the nested RepayPlanListBean; the outer classes add no
 * fields. Fields are public, and getters exist for seven of the thirteen, so the rest are read
 * directly.
 */
package com.bravanex.team.ui.fragment.zhangdan;

/**
 * Repayment plan rows of one order, filled field by field from the plan reply.
 */
public class TongjiBean {

    public static class DataBean {

        /**
         * Money fields mix types: allRestRepay, principal and repayMoney are doubles, while
         * amount, interest, overDueFee and repaidAmount are ints.
         */
        public static class RepayPlanListBean {
            public int actualPeriod;
            public double allRestRepay;
            public int amount;
            public int interest;
            public String orderId;
            public int overDueDay;
            public int overDueFee;
            public int period;
            public double principal;
            public int repaidAmount;
            public String repayDay;
            public double repayMoney;
            public int state;

            public int getActualPeriod() {
                return actualPeriod;
            }

            public int getOverDueDay() {
                return overDueDay;
            }

            public int getOverDueFee() {
                return overDueFee;
            }

            public int getPeriod() {
                return period;
            }

            public String getRepayDay() {
                return repayDay;
            }

            public double getRepayMoney() {
                return repayMoney;
            }

            public int getState() {
                return state;
            }
        }
    }
}
