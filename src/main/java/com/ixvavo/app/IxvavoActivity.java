/*
 * Base activity for the art MVP screens. onCreate sets the layout whose id initView returns, binds
 * ButterKnife views, then asks the subclass for its presenter. initData runs last, so it can use
 * both the bound views and mPresenter. onDestroy releases the bindings and then the presenter.
 */
package com.ixvavo.app;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;
import me.jessyan.art.mvp.IPresenter;
import me.jessyan.art.mvp.IView;

/**
 * 说明：MVP 的 Activity 基类：布局来自 initView，ButterKnife 绑定，Presenter 来自 obtainPresenter
 */
public abstract class IxvavoActivity<P extends IPresenter> extends FragmentActivity implements IView {
    protected P mPresenter;
    private Unbinder mUnbinder;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(initView(savedInstanceState));
        // Binding has to come after setContentView, because ButterKnife looks up views in the
        // layout that was just set.
        mUnbinder = ButterKnife.bind(this);
        mPresenter = obtainPresenter();
        initData(savedInstanceState);
    }

    /**
     * @return 布局 id
     */
    public abstract int initView(Bundle savedInstanceState);

    public abstract void initData(Bundle savedInstanceState);

    public abstract P obtainPresenter();

    public void killMyself() {
        // Finishing the activity leads to onDestroy below, which releases the bindings and the
        // presenter.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mUnbinder.unbind();
        // obtainPresenter may return null, so the presenter is destroyed only when there is one.
        // The field is cleared either way.
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
        mPresenter = null;
    }
}
