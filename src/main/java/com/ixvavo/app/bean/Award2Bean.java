/*
 * Gson model for one page of prize records, nested three deep: data, then data again, then the
 * lottLst list. Each row carries time, source and status as strings.
 */
package com.ixvavo.app.bean;

import java.util.List;

/**
 * 中奖记录 (POST lottery/award/appPage)，一页记录在 data.data.lottLst
 */
public class Award2Bean {
    private DataBeanX data;

    public DataBeanX getData() {
        return data;
    }

    public static class DataBeanX {
        /**
         * Any of the three levels is null when its key is absent, so callers must check each one
         * before reaching lottLst.
         */
        private DataBean data;

        public DataBean getData() {
            return data;
        }

        public static class DataBean {
            private List<LottLstBean> lottLst;

            public List<LottLstBean> getLottLst() {
                return lottLst;
            }

            public static class LottLstBean {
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
}
