/*
 * Gson model with a status code and one integer flag. A missing key leaves viewFlag at 0, which
 * matches none of the listed values.
 */
package com.ixvavo.app.bean;

/**
 * 引导页标志 (GET app/home/bootpage/flag)：viewFlag 1 实名，2 银行卡，3 充值
 */
public class FlagBean {
    private int status;
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int viewFlag;

        public int getViewFlag() {
            return viewFlag;
        }
    }
}
