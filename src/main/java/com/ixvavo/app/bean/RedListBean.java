/*
 * Gson model for the user's red packet list. It reuses BidDetailBean's Serializable row class, so
 * the ArrayList can go into a Bundle as it is.
 */
package com.ixvavo.app.bean;

import java.util.ArrayList;

/**
 * 我的红包 (POST account/redAccount/apppage)，条目与投标页的红包相同
 */
public class RedListBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private ArrayList<BidDetailBean.DataBean.ModelBean.RedListBean> redList;

        public ArrayList<BidDetailBean.DataBean.ModelBean.RedListBean> getRedList() {
            return redList;
        }
    }
}
