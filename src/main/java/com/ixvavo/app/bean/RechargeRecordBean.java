/*
 * Gson model of the recharge history: a status code, the total recharged as a double, and a list
 * of rows. Each row has a bank name, time text, amount, fee, status text and type text.
 */
package com.ixvavo.app.bean;

import java.util.List;

/**
 * 充值记录 (POST asset/recharge/list)
 */
public class RechargeRecordBean {
    private int status;
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Doubles carry binary rounding: 0.1 + 0.2 gives 0.30000000000000004. Format amounts with
         * a fixed scale, such as two decimals, before showing them.
         */
        private double rechargeTotal;
        private List<RechargeListBean> rechargeList;

        public double getRechargeTotal() {
            return rechargeTotal;
        }

        public List<RechargeListBean> getRechargeList() {
            return rechargeList;
        }

        public static class RechargeListBean {
            private String bankName;
            private String addTime;
            /**
             * sum and fee are doubles and need formatting, while statusStr and typeStr are already
             * text ready to show.
             */
            private double sum;
            private String statusStr;
            private double fee;
            private String typeStr;

            public String getBankName() {
                return bankName;
            }

            public String getAddTime() {
                return addTime;
            }

            public double getSum() {
                return sum;
            }

            public String getStatusStr() {
                return statusStr;
            }

            public double getFee() {
                return fee;
            }

            public String getTypeStr() {
                return typeStr;
            }
        }
    }
}
