/*
 * Mirrors the trial reply as data.trialInfo, a list of plans, each with its actualPeriod and a
 * repayPlanList whose entries give a period, day, money and interest. There are no setters; every
 * field keeps its default, null or 0, unless filled from outside.
 */
package com.bravanex.team.ui.activity;

import java.util.List;

/**
 * Installment trial reply: one plan per term, each with its repayment schedule.
 */
public class JieKuanBean {
    private ResultBean data;

    public ResultBean getData() {
        return data;
    }

    public static class ResultBean {
        /**
         * Stays null unless filled, so callers check it before iterating; repayPlanList is the
         * same.
         */
        private List<TrialInfoBean> trialInfo;

        public List<TrialInfoBean> getTrialInfo() {
            return trialInfo;
        }

        public static class TrialInfoBean {
            private int actualPeriod;
            private List<RepayPlanListBean> repayPlanList;

            public int getActualPeriod() {
                return actualPeriod;
            }

            public List<RepayPlanListBean> getRepayPlanList() {
                return repayPlanList;
            }

            public static class RepayPlanListBean {
                private int period;
                private String repayDay;
                /**
                 * Amounts are doubles, so sums of them can carry binary rounding and need
                 * formatting before display.
                 */
                private double repayMoney;
                private double interest;

                public int getPeriod() {
                    return period;
                }

                public String getRepayDay() {
                    return repayDay;
                }

                public double getRepayMoney() {
                    return repayMoney;
                }

                public double getInterest() {
                    return interest;
                }
            }
        }
    }
}
