package com.ixvavo.app.bean;

/**
 * 提现结果 (GET asset/withdraw/second)，status 1 为成功，否则 msg 为提示
 */
public class Withdraw2Bean {
    private int status;
    private String msg;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }
}
