/*
 * Presenter whose model is a HomeRepository created by the AppComponent's repository manager; it
 * keeps the RxErrorHandler for subscriptions and drops that reference in onDestroy after the base
 * class cleans up.
 */
package com.ixvavo.mvp.presenter;

import com.ixvavo.mvp.model.HomeRepository;

import me.jessyan.art.di.component.AppComponent;
import me.jessyan.art.mvp.BasePresenter;
import me.jessyan.rxerrorhandler.core.RxErrorHandler;

public class HomePresenter extends BasePresenter<HomeRepository> {
    private RxErrorHandler mErrorHandler;

    public HomePresenter(AppComponent appComponent) {
        super(appComponent.repositoryManager().createRepository(HomeRepository.class));
        this.mErrorHandler = appComponent.rxErrorHandler();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.mErrorHandler = null;
    }
}
