package com.ixvavo.app.bean;

/**
 * 能否投资 (POST account/checkUserInfo)：checkFlag 0 未登录，1 未实名，2 未绑卡，3 可投资
 */
public class CheckUserBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int checkFlag;

        public int getCheckFlag() {
            return checkFlag;
        }
    }
}
