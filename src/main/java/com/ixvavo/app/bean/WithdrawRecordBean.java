/*
 * Holds the withdrawal-history reply: a status, a running total and one list entry per withdrawal
 * with card, time, fees, amounts, status text and review remark. Values are passed through as
 * received; nothing is computed or checked here.
 */
package com.ixvavo.app.bean;

import java.util.List;

/**
 * 提现记录 (POST asset/withdraw/list)
 */
public class WithdrawRecordBean {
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
         * Total supplied by the server, not summed from withdrawList, so it can differ from the
         * list when the list is a single page.
         */
        private double withdrawTotal;
        private List<WithdrawListBean> withdrawList;

        public double getWithdrawTotal() {
            return withdrawTotal;
        }

        public List<WithdrawListBean> getWithdrawList() {
            return withdrawList;
        }

        public static class WithdrawListBean {
            private String bankName;
            /**
             * Time as text in whatever form the server sends it; callers format it themselves.
             */
            private String addTime;
            private String securityCardNum;
            private double withdrawFee;
            private double toWithdrawFee;
            /**
             * receivedSum and withdrawSum are both stored as sent, so their relation to the two
             * fee fields is defined by the server, not by this class.
             */
            private double receivedSum;
            private double withdrawSum;
            /**
             * Ready-made status label for display, so no status code has to be mapped on the
             * client.
             */
            private String withdrawStatusStr;
            /**
             * Remark attached to the withdrawal record, possibly null when the record carries
             * none.
             */
            private String verifyRemark;

            public String getBankName() {
                return bankName;
            }

            public String getAddTime() {
                return addTime;
            }

            public String getSecurityCardNum() {
                return securityCardNum;
            }

            public double getWithdrawFee() {
                return withdrawFee;
            }

            public double getToWithdrawFee() {
                return toWithdrawFee;
            }

            public double getReceivedSum() {
                return receivedSum;
            }

            public double getWithdrawSum() {
                return withdrawSum;
            }

            public String getWithdrawStatusStr() {
                return withdrawStatusStr;
            }

            public String getVerifyRemark() {
                return verifyRemark;
            }
        }
    }
}
