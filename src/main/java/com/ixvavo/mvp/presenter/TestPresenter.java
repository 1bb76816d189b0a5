/*
 * Presenter whose model is a TestRepository created through the AppComponent's repository manager;
 * it holds the RxErrorHandler from the AppComponent and releases it in onDestroy, after the base
 * presenter has done its own cleanup.
 */
package com.ixvavo.mvp.presenter;

import com.ixvavo.mvp.model.TestRepository;

import me.jessyan.art.di.component.AppComponent;
import me.jessyan.art.mvp.BasePresenter;
import me.jessyan.rxerrorhandler.core.RxErrorHandler;

public class TestPresenter extends BasePresenter<TestRepository> {
    private RxErrorHandler mErrorHandler;

    public TestPresenter(AppComponent appComponent) {
        super(appComponent.repositoryManager().createRepository(TestRepository.class));
        this.mErrorHandler = appComponent.rxErrorHandler();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.mErrorHandler = null;
    }
}
