/*
 * Gson model of the account home reply: a status code and a data object whose figures are all kept
 * as text.
 */
package com.ixvavo.app.bean;

/**
 * 账户首页 (POST account/appIndex.html)，status 1 为已登录
 */
public class AccountBean {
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
         * Amounts are strings, so any separators or decimals are whatever the reply carries. Parse
         * them before doing arithmetic.
         */
        private String total;
        private String recommendMoney;
        private String useMoney;
        private String netEaring;
        private String netMoney;
        private String securitymobileNum;

        public String getTotal() {
            return total;
        }

        public String getRecommendMoney() {
            return recommendMoney;
        }

        public String getUseMoney() {
            return useMoney;
        }

        public String getNetEaring() {
            return netEaring;
        }

        public String getNetMoney() {
            return netMoney;
        }

        public String getSecuritymobileNum() {
            return securitymobileNum;
        }
    }
}
