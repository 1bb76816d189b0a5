// 替身: 富友支付 SDK (com.fuiou.mobile) 的 MchantMsgBean，为本项目而写，只有项目调用的成员。
// Stand-in for the Fuiou payment SDK (com.fuiou.mobile), written for this project (called members only).
package com.fuiou.mobile.bean;

/**
 * 商户下单信息，交给 {@link com.fuiou.mobile.FyPay#pay}。
 */
public class MchantMsgBean {

    private String orderId;
    private String mchntCd;
    private String amt;
    private String userId;
    private String iDcardType;
    private String iDNo;
    private String userName;
    private String backUrl;
    private String cardNo;
    private String payType;
    private String key;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setMchntCd(String mchntCd) {
        this.mchntCd = mchntCd;
    }

    public String getAmt() {
        return amt;
    }

    public void setAmt(String amt) {
        this.amt = amt;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setIDcardType(String iDcardType) {
        this.iDcardType = iDcardType;
    }

    public void setIDNo(String iDNo) {
        this.iDNo = iDNo;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setBackUrl(String backUrl) {
        this.backUrl = backUrl;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
