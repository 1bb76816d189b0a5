/*
 * Gson model for lottery chances: a status code plus the total number of chances, the number used
 * and an end time as text.
 */
package com.ixvavo.app.bean;

/**
 * 抽奖机会 (POST lottery/queryChanceInfoByUserId)，status 1 时显示
 */
public class Flag2Bean {
    private int status;
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int userTotalChance;
        private int useNum;
        private String endTimeStr;

        public int getUserTotalChance() {
            return userTotalChance;
        }

        public int getUseNum() {
            return useNum;
        }

        public String getEndTimeStr() {
            return endTimeStr;
        }
    }
}
