/*
 * Holds one ad banner from the reply: image address and link address, read through getters only.
 */
package com.ixvavo.mvp.model.entity;

/**
 * 广告位 (GET banner/showBanners/{type})：图片地址和链接，链接 "#" 表示不可点
 */
public class AdBanner {
    private String bannerPicUrl;
    /**
     * Callers compare it with "#" to decide whether the banner opens anything.
     */
    private String bannerLinkUrl;

    public String getBannerPicUrl() {
        return bannerPicUrl;
    }

    public String getBannerLinkUrl() {
        return bannerLinkUrl;
    }
}
