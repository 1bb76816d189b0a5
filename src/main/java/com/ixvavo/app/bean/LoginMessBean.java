/*
 * Gson model for the login SMS reply. It has the same fields as SendMessage but is a separate
 * class. code is text, so "0".equals(code) handles a missing code without an exception.
 */
package com.ixvavo.app.bean;

/**
 * 登录短信验证码 (POST regist/appSendMessage)：code "0" 为失败，message 为提示
 */
public class LoginMessBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String code;
        private String message;

        public String getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }
    }
}
