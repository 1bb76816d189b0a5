/*
 * Gson model for one page of the product list. data.bidList holds rows with id, type, name, apr,
 * term text, status, progress text and a password flag.
 */
package com.ixvavo.app.bean;

import java.util.List;

/**
 * 理财列表 (GET product/borrowbid/list/{page})
 */
public class FinancieBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<BidListBean> bidList;

        public List<BidListBean> getBidList() {
            return bidList;
        }

        /**
         * schedule 是进度百分比文字，如 "45.5"
         */
        public static class BidListBean {
            private int id;
            private int borrowType;
            private String name;
            /**
             * apr is a double here but a string in FDetailBean, so the two cannot share formatting
             * code without a conversion.
             */
            private double apr;
            private String timeLimitFormat;
            private int status;
            /**
             * Progress must be parsed first. For example, Float.parseFloat("45.5") gives 45.5f,
             * which becomes 45 if cast to int.
             */
            private String schedule;
            private boolean bidPasswordFlag;

            public int getId() {
                return id;
            }

            public int getBorrowType() {
                return borrowType;
            }

            public String getName() {
                return name;
            }

            public double getApr() {
                return apr;
            }

            public String getTimeLimitFormat() {
                return timeLimitFormat;
            }

            public int getStatus() {
                return status;
            }

            public String getSchedule() {
                return schedule;
            }

            public boolean isBidPasswordFlag() {
                return bidPasswordFlag;
            }
        }
    }
}
