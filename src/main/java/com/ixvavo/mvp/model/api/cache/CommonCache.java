/*
 * Declares an RxCache provider for ad banner data: the given Observable is the live request, and
 * its result is cached for two minutes and returned wrapped in a Reply.
 */
package com.ixvavo.mvp.model.api.cache;

import com.ixvavo.mvp.model.entity.AdBanner;
import com.ixvavo.mvp.model.entity.BaseBean;

import io.reactivex.Observable;
import io.rx_cache2.LifeCache;
import io.rx_cache2.Reply;

import java.util.List;
import java.util.concurrent.TimeUnit;

public interface CommonCache {

    /**
     * 获取广告位置数据
     * <p>
     * 获取公共api数据
     *
     * @param data
     * @return
     */
    @LifeCache(duration = 2, timeUnit = TimeUnit.MINUTES)
    public Observable<Reply<BaseBean<List<AdBanner>>>> getAdBannerData(Observable<BaseBean<List<AdBanner>>> data);
}
