package com.ixvavo.mvp.model.api.service;

import com.ixvavo.mvp.model.entity.AdBanner;
import com.ixvavo.mvp.model.entity.BaseBean;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Path;

/**
 * 通用api service
 */

public interface CommonService {

    /**
     * 获取广告信息
     *
     * @return
     */
    @GET("banner/showBanners/{type}")
    Observable<BaseBean<List<AdBanner>>> getAdBannerData(@Path("type") int position);
}
