/*
 * Holds the withdrawal start-page reply: a status code, the user's bank card and balances, and a
 * token for the next submit. Only a status of 1 means the data is usable; the other codes listed
 * in the class comment send the user elsewhere first.
 */
package com.ixvavo.app.bean;

/**
 * 提现首页 (GET asset/withdraw/first)：status -10/-20 未实名，-30 未设交易密码，1 正常
 */
public class WithdrawBean {
    private int status;
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private WithdrawBean1 withdraw;
        /**
         * Token that the reply hands out with the page data, kept to be sent back with the
         * withdrawal submit.
         */
        private String antirepetitionToken;

        public WithdrawBean1 getWithdraw() {
            return withdraw;
        }

        public String getAntirepetitionToken() {
            return antirepetitionToken;
        }

        public static class WithdrawBean1 {
            private String bankName;
            /**
             * Card number as a display string, not a number.
             */
            private String securityCardNum;
            /**
             * Amounts are doubles straight from the reply; no rounding or currency handling is
             * done here.
             */
            private double drawMoney;
            private double noDrawMoney;
            private double useMoney;
            /**
             * Identifies the bound card for the submit request.
             */
            private int bankInfoId;

            public String getBankName() {
                return bankName;
            }

            public String getSecurityCardNum() {
                return securityCardNum;
            }

            public double getDrawMoney() {
                return drawMoney;
            }

            public double getNoDrawMoney() {
                return noDrawMoney;
            }

            public double getUseMoney() {
                return useMoney;
            }

            public int getBankInfoId() {
                return bankInfoId;
            }
        }
    }
}
