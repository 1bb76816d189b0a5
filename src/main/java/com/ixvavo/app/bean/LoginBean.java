/*
 * Gson model of a login reply: status as text, a message and the user id. Compare with
 * "1".equals(status) so that a missing status gives false instead of an exception.
 */
package com.ixvavo.app.bean;

/**
 * 登录结果 (POST login/appSave、login/app/smslogin)：status 是文字，"1" 为成功
 */
public class LoginBean {
    private String status;
    private String msg;
    private DataBean data;

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int userId;

        public int getUserId() {
            return userId;
        }
    }
}
