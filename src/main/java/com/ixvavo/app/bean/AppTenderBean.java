/*
 * Gson model holding only the outcome code of a bid submission and its message.
 */
package com.ixvavo.app.bean;

/**
 * 投标结果 (POST tender/submitAppTender)，status 1 为成功，msg 为提示
 */
public class AppTenderBean {
    private int status;
    private String msg;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }
}
