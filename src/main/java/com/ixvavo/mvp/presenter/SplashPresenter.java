/*
 * Loads splash-screen ad data through a SplashRepository and reports the outcome to the view by
 * filling in and sending the Message it is given. dealAdData runs the request off the main thread,
 * takes the result on the main thread, and sets isCanClickAd from the first banner's link before
 * sending. Failures go to the RxErrorHandler taken from the AppComponent, which is released in
 * onDestroy.
 */
package com.ixvavo.mvp.presenter;

import com.ixvavo.app.utils.StringCheckUtil;
import com.ixvavo.mvp.model.SplashRepository;
import com.ixvavo.mvp.model.entity.AdBanner;
import com.ixvavo.mvp.model.entity.BaseBean;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import me.jessyan.art.di.component.AppComponent;
import me.jessyan.art.mvp.BasePresenter;
import me.jessyan.art.mvp.Message;
import me.jessyan.rxerrorhandler.core.RxErrorHandler;
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber;

/**
 * ================================================
 * Description: 闪屏类的逻辑处理
 * <p/>
 * ================================================
 */
public class SplashPresenter extends BasePresenter<SplashRepository> {

    private RxErrorHandler mErrorHandler;
    /**
     * Whether the shown ad may be clicked; false until a banner arrives, and left at its previous
     * value when the response is empty.
     */
    public boolean isCanClickAd = false;

    public SplashPresenter(AppComponent appComponent) {
        super(appComponent.repositoryManager().createRepository(SplashRepository.class));
        this.mErrorHandler = appComponent.rxErrorHandler();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.mErrorHandler = null;
    }

    /**
     * 广告位数据返回
     *
     */
    public void dealAdData(Message message) {
        // The request runs on the IO scheduler and is observed on the main thread, so onNext can
        // update the view; on failure ErrorHandleSubscriber passes the error to mErrorHandler and
        // onNext never runs, so no Message is sent.
        mModel.getAdBannerData()
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(disposable -> {
                    // Registering the disposable with the presenter lets the presenter dispose the
                    // request along with itself.
                    addDispose(disposable);
                })
                .subscribeOn(AndroidSchedulers.mainThread()) //指定主线程
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                })//最终在主线程中执行
                .subscribe(new ErrorHandleSubscriber<BaseBean<List<AdBanner>>>(mErrorHandler) {
                    @Override
                    public void onNext(@NonNull BaseBean<List<AdBanner>> adBanner) {
                        // what = 1 means no usable ad: either StringCheckUtil.isBeanNotNull
                        // rejects the bean or the result list is empty; otherwise only the first
                        // banner is used.
                        if (!StringCheckUtil.isBeanNotNull(adBanner) || adBanner.getResult().size() <= 0) {
                            message.what = 1;
                        } else {
                            AdBanner bean = adBanner.getResult().get(0);
                            // A link of exactly "#" turns clicks off; any other link turns them
                            // on.
                            if (bean.getBannerLinkUrl().equals("#")) {
                                isCanClickAd = false;
                            } else {
                                isCanClickAd = true;
                            }
                            message.what = 0;
                            // what = 0 together with the first banner's picture URL under the key
                            // adImgUrl tells the receiver which image to show.
                            message.getData().putString("adImgUrl", adBanner.getResult().get(0).getBannerPicUrl());
                        }
                        // Hands the filled Message to its target; this line is reached for both
                        // the empty and the non-empty outcome.
                        message.handleMessageToTargetUnrecycle();
                    }
                });
    }
}
