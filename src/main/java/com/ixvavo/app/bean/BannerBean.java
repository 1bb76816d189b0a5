/*
 * Gson model that reuses HomeBean's banner row class, so banner lists from this reply and from the
 * home reply can be handled by the same code.
 */
package com.ixvavo.app.bean;

import java.util.List;

/**
 * 发现页轮播图 (GET app/home/bannerimg/list)，条目与首页轮播图相同
 */
public class BannerBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<HomeBean.DataBean.BannerListBean> bannerList;

        public List<HomeBean.DataBean.BannerListBean> getBannerList() {
            return bannerList;
        }
    }
}
