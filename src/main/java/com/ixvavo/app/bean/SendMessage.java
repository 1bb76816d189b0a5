/*
 * Gson model for the sign-up SMS reply, with the same fields as LoginMessBean. code is text, so
 * compare with "1".equals(code) to handle a missing code without an exception.
 */
package com.ixvavo.app.bean;

/**
 * 注册短信验证码 (POST regist/appSendMessage)：code "1" 为已发送，否则 message 为提示
 */
public class SendMessage {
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
