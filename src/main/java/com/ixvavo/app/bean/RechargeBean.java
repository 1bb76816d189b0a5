/*
 * Gson model of the recharge start page: a status code plus a bank card's bank name and card
 * number text.
 */
package com.ixvavo.app.bean;

/**
 * 充值首页 (GET asset/recharge/first)
 */
public class RechargeBean {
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
         * Null when the key is absent, so check it before reading the bank name.
         */
        private BankCardBean bankCard;

        public BankCardBean getBankCard() {
            return bankCard;
        }

        public static class BankCardBean {
            private String bankName;
            private String securityCardNum;

            public String getBankName() {
                return bankName;
            }

            public String getSecurityCardNum() {
                return securityCardNum;
            }
        }
    }
}
