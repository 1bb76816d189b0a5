/*
 * Gson model for one page of fund records: the outer status, then a wrapper whose data list holds
 * the rows. Every row field is text that is ready to show, so the list needs no local formatting.
 */
package com.ixvavo.app.bean;

import java.util.List;

/**
 * 资金明细 (POST accountLog/applogList)，一页记录在 data.data
 */
public class AccountLogBean {
    private int status;
    private DataBeanX data;

    public int getStatus() {
        return status;
    }

    public DataBeanX getData() {
        return data;
    }

    public static class DataBeanX {
        /**
         * Null when the reply has no data key; an empty page gives an empty list. Check for null
         * before iterating.
         */
        private List<DataBean> data;

        public List<DataBean> getData() {
            return data;
        }

        /**
         * 一条资金记录，全部是后台排好版的文字
         */
        public static class DataBean {
            private String addtimeFMT;
            private String moneyStr;
            /**
             * Underscored names must match the JSON keys exactly, because Gson maps fields by name
             * when there are no annotations.
             */
            private String use_moneyStr;
            private String drawMoneyStr;
            private String noDrawMoneyStr;
            private String no_use_moneyStr;
            private String collectionStr;
            private String totalStr;
            private String remarkStr;
            private String subTypeStr;

            public String getAddtimeFMT() {
                return addtimeFMT;
            }

            public String getMoneyStr() {
                return moneyStr;
            }

            public String getUse_moneyStr() {
                return use_moneyStr;
            }

            public String getDrawMoneyStr() {
                return drawMoneyStr;
            }

            public String getNoDrawMoneyStr() {
                return noDrawMoneyStr;
            }

            public String getNo_use_moneyStr() {
                return no_use_moneyStr;
            }

            public String getCollectionStr() {
                return collectionStr;
            }

            public String getTotalStr() {
                return totalStr;
            }

            public String getRemarkStr() {
                return remarkStr;
            }

            public String getSubTypeStr() {
                return subTypeStr;
            }
        }
    }
}
