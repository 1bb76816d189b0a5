/*
 * Holds the bid-record reply as a status code plus a data object whose list has one entry per bid,
 * giving bidder, time, amount, bid type and whether the bid is the current user's. There are only
 * getters. Any field the reply leaves unset keeps its Java default: null for the objects and list,
 * 0 or false for the primitives.
 */
package com.ixvavo.app.bean;

import java.util.List;

/**
 * 投标记录 (POST apptender/bid/tenderList)
 */
public class TenderListBean {
    private int status;
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<AppTenderInfoListVoBean> appTenderInfoListVo;

        public List<AppTenderInfoListVoBean> getAppTenderInfoListVo() {
            return appTenderInfoListVo;
        }

        /**
         * addtime 是毫秒数文字；tenderType 0 手动；eqUserName 为本人投标
         */
        public static class AppTenderInfoListVoBean {
            private String username;
            /**
             * Kept as text. To format it with Utils.getDateToString it must first be parsed to a
             * long.
             */
            private String addtime;
            private String account;
            /**
             * Plain int code. The class comment names only 0; no other value is defined here.
             */
            private int tenderType;
            private boolean eqUserName;

            public String getUsername() {
                return username;
            }

            public String getAddtime() {
                return addtime;
            }

            public String getAccount() {
                return account;
            }

            public int getTenderType() {
                return tenderType;
            }

            public boolean isEqUserName() {
                return eqUserName;
            }
        }
    }
}
