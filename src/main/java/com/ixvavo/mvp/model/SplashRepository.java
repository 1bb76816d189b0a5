/*
 * Loads splash ad banners by sending a Retrofit request through an RxCache provider, so the
 * presenter gets plain BaseBean data whether it came from the cache or the network. The
 * IRepositoryManager passed in supplies both services. onDestroy drops it, so calls or
 * subscriptions after that fail with a NullPointerException.
 */
package com.ixvavo.mvp.model;

import com.ixvavo.mvp.model.api.cache.CommonCache;
import com.ixvavo.mvp.model.api.service.CommonService;
import com.ixvavo.mvp.model.entity.AdBanner;
import com.ixvavo.mvp.model.entity.BaseBean;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;
import io.rx_cache2.Reply;

import java.util.List;

import me.jessyan.art.mvp.IModel;
import me.jessyan.art.mvp.IRepositoryManager;

public class SplashRepository implements IModel {

    IRepositoryManager mManager;

    public SplashRepository(IRepositoryManager mManager) {
        this.mManager = mManager;
    }

    @Override
    public void onDestroy() {
        this.mManager = null;
    }

    public Observable<BaseBean<List<AdBanner>>> getAdBannerData() {
        // Building the Retrofit Observable does not send the request. It is wrapped unsubscribed
        // and handed to the cache provider, which decides whether to subscribe to it.
        return Observable.just(mManager.createRetrofitService(CommonService.class).getAdBannerData(3))
                .flatMap(new Function<Observable<BaseBean<List<AdBanner>>>, ObservableSource<BaseBean<List<AdBanner>>>>() {
                    @Override
                    public ObservableSource<BaseBean<List<AdBanner>>> apply(@NonNull Observable<BaseBean<List<AdBanner>>> baseBeanObservable) throws Exception {
                        //用来获取缓存数据,并赋值给 Data 返回给 P 层. 这样如果缓存有数据,则 P 层不再关心具体细节.
                        //缓存的查询也就交给 Model 层,交给 Repository, 这样无论数据来源如何变化都不会影响另外两层的代码.
                        return mManager.createCacheService(CommonCache.class).getAdBannerData(baseBeanObservable)
                                .map(new Function<Reply<BaseBean<List<AdBanner>>>, BaseBean<List<AdBanner>>>() {

                                    @Override
                                    public BaseBean<List<AdBanner>> apply(@NonNull Reply<BaseBean<List<AdBanner>>> listReply) throws Exception {
                                        // Reply also records where the data came from. Only the
                                        // payload is kept, so callers cannot tell a cached result
                                        // from a fresh one.
                                        return listReply.getData();
                                    }
                                });
                    }
                });
    }
}
