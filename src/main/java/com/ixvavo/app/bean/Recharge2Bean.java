/*
 * Gson model of a recharge order. data holds one block per payment channel. The first block has
 * the full set of fields for a web payment request. The second has the merchant, order, amount,
 * user and card details. Every order field is a string that is forwarded as given, so amounts and
 * signatures keep exactly the text the server produced.
 */
package com.ixvavo.app.bean;

/**
 * 充值下单 (GET asset/recharge/second)：按渠道给出国付宝 (gopay) 或富友 (fuiou) 的订单
 */
public class Recharge2Bean {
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
         * A block whose key is absent stays null, so check the block for the chosen channel before
         * reading it.
         */
        private GopayBean gopay;
        private FuiouBean fuiou;

        /**
         * This getter has a lower-case letter after get, unlike the other getter below, so it must
         * be called by that exact name.
         */
        public GopayBean getgopay() {
            return gopay;
        }

        public FuiouBean getFuiou() {
            return fuiou;
        }

        /**
         * 国付宝订单，原样交给 GopayByWap
         */
        public static class GopayBean {
            /**
             * Field names must match the JSON keys exactly, because Gson maps them by name. The
             * mixed casing, as in merchantID and tranIP, therefore follows those keys.
             */
            private String gopayServerTime;
            private String signType;
            private String tranCode;
            private String merchantID;
            private String merOrderNum;
            /**
             * Amounts stay as text and are handed on unchanged, so parsing never alters their
             * rounding or format here.
             */
            private String tranAmt;
            private String feeAmt;
            private String frontMerUrl;
            private String backgroundMerUrl;
            private String tranDateTime;
            private String isRepeatSubmit;
            private String version;
            private String language;
            private String currencyType;
            private String virCardNoIn;
            private String buyerName;
            private String signValue;
            private String charset;
            private String tranIP;

            public String getGopayServerTime() {
                return gopayServerTime;
            }

            public String getSignType() {
                return signType;
            }

            public String getTranCode() {
                return tranCode;
            }

            public String getMerchantID() {
                return merchantID;
            }

            public String getMerOrderNum() {
                return merOrderNum;
            }

            public String getTranAmt() {
                return tranAmt;
            }

            public String getFeeAmt() {
                return feeAmt;
            }

            public String getFrontMerUrl() {
                return frontMerUrl;
            }

            public String getBackgroundMerUrl() {
                return backgroundMerUrl;
            }

            public String getTranDateTime() {
                return tranDateTime;
            }

            public String getIsRepeatSubmit() {
                return isRepeatSubmit;
            }

            public String getVersion() {
                return version;
            }

            public String getLanguage() {
                return language;
            }

            public String getCurrencyType() {
                return currencyType;
            }

            public String getVirCardNoIn() {
                return virCardNoIn;
            }

            public String getBuyerName() {
                return buyerName;
            }

            public String getSignValue() {
                return signValue;
            }

            public String getCharset() {
                return charset;
            }

            public String getTranIP() {
                return tranIP;
            }
        }

        /**
         * 富友订单，填进 MchantMsgBean
         */
        public static class FuiouBean {
            /**
             * All names are lower case to match the JSON keys, and the getters return the values
             * untouched.
             */
            private String mchntorderid;
            private String mchntcd;
            private String amt;
            private String userid;
            private String idtype;
            private String idno;
            private String name;
            private String backurl;
            private String bankcard;

            public String getMchntorderid() {
                return mchntorderid;
            }

            public String getMchntcd() {
                return mchntcd;
            }

            public String getAmt() {
                return amt;
            }

            public String getUserid() {
                return userid;
            }

            public String getIdtype() {
                return idtype;
            }

            public String getIdno() {
                return idno;
            }

            public String getName() {
                return name;
            }

            public String getBackurl() {
                return backurl;
            }

            public String getBankcard() {
                return bankcard;
            }
        }
    }
}
