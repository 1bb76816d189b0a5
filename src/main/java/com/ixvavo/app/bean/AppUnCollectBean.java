/*
 * Gson model for pending repayments: data wraps the unCollect list. Each row gives a title plus
 * repayment time, amount, interest and capital, all as text ready to show.
 */
package com.ixvavo.app.bean;

import java.util.List;

/**
 * 待收回款 (POST favorite/appUnCollectData)
 */
public class AppUnCollectBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Null if the key is missing, so check before iterating.
         */
        private List<UnCollectBean> unCollect;

        public List<UnCollectBean> getUnCollect() {
            return unCollect;
        }

        public static class UnCollectBean {
            private String title;
            private String repayTimeStr;
            private String repayAccountStr;
            private String interestStr;
            private String capitalStr;

            public String getTitle() {
                return title;
            }

            public String getRepayTimeStr() {
                return repayTimeStr;
            }

            public String getRepayAccountStr() {
                return repayAccountStr;
            }

            public String getInterestStr() {
                return interestStr;
            }

            public String getCapitalStr() {
                return capitalStr;
            }
        }
    }
}
