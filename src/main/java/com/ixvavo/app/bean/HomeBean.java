/*
 * Gson model of the home screen. data holds three lists, banners, recommended loans and notices,
 * each parsed into its own nested row class. BannerBean also uses the banner row class. The loan
 * row is Serializable, so a single row can be passed to another screen.
 */
package com.ixvavo.app.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 首页数据 (GET app/home/multidata)：轮播图、推荐标、公告
 */
public class HomeBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Each list is null if its key is absent, so check it before binding it to a view.
         */
        private List<BannerListBean> bannerList;
        private List<BidListBean> bidList;
        private List<NoticeListBean> noticeList;

        public List<BannerListBean> getBannerList() {
            return bannerList;
        }

        public List<BidListBean> getBidList() {
            return bidList;
        }

        public List<NoticeListBean> getNoticeList() {
            return noticeList;
        }

        /**
         * 轮播图：图片地址和点击打开的链接
         */
        public static class BannerListBean {
            private String imgUrl;
            private String url;

            public String getImgUrl() {
                return imgUrl;
            }

            public String getUrl() {
                return url;
            }
        }

        /**
         * 推荐标；作为 Serializable 参数传给 InvestmentFragment。
         * schedule 是进度百分比文字，如 "45.5"
         */
        public static class BidListBean implements Serializable {
            /**
             * The row holds only primitives and Strings, so default serialization covers all of
             * it.
             */
            private int id;
            private String name;
            private double apr;
            private String timeLimitFormat;
            /**
             * lowestAccount is text here, unlike the double with the same name in BidDetailBean.
             */
            private String lowestAccount;
            private int status;
            private String schedule;

            public int getId() {
                return id;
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

            public String getLowestAccount() {
                return lowestAccount;
            }

            public int getStatus() {
                return status;
            }

            public String getSchedule() {
                return schedule;
            }
        }

        /**
         * 公告：滚动显示 title，点击打开 notice/detail/{id}
         */
        public static class NoticeListBean {
            private int id;
            private String title;

            public int getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }
        }
    }
}
