/*
 * Gson model for a paged reward list: the outer data wraps a list whose rows each hold three
 * strings: time, source and status.
 */
package com.ixvavo.app.bean;

import java.util.List;

/**
 * 体验金记录 (POST app/bbin/appGetListData)，一页记录在 data.data
 */
public class AppGetListBean {
    /**
     * There is no status field, so success can only be judged by data and its list being non-null.
     */
    private DataBeanX data;

    public DataBeanX getData() {
        return data;
    }

    public static class DataBeanX {
        private List<DataBean> data;

        public List<DataBean> getData() {
            return data;
        }

        /**
         * Rows have the same three fields as Award2Bean's lottLst rows, but they are a separate
         * class, so one cannot be used where the other is expected.
         */
        public static class DataBean {
            private String rewardTimeDate;
            private String rewardSource;
            private String rewardStatus;

            public String getRewardTimeDate() {
                return rewardTimeDate;
            }

            public String getRewardSource() {
                return rewardSource;
            }

            public String getRewardStatus() {
                return rewardStatus;
            }
        }
    }
}
