/*
 * Holds the fee reply for a withdrawal as a status code plus two fee amounts, read through getters
 * only.
 */
package com.ixvavo.app.bean;

/**
 * 提现手续费 (GET asset/withdraw/fee)
 */
public class WithdrawFeeBean {
    private int status;
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private double withdrawFee;
        /**
         * Kept apart from withdrawFee exactly as the reply sends it; this class does not derive
         * one from the other.
         */
        private double toWithdrawFee;

        public double getWithdrawFee() {
            return withdrawFee;
        }

        public double getToWithdrawFee() {
            return toWithdrawFee;
        }
    }
}
