/*
 * Minimal presenter-backed screen that only inflates its layout and creates a TestPresenter; it
 * does no setup in initData and ignores every presenter message.
 */
package com.ixvavo.mvp.ui.activity;

import android.os.Bundle;

import com.ixvavo.R;
import com.ixvavo.app.IxvavoActivity;
import com.ixvavo.mvp.presenter.TestPresenter;

import me.jessyan.art.mvp.Message;
import me.jessyan.art.utils.ArtUtils;

public class TestActivity extends IxvavoActivity<TestPresenter> {
    @Override
    public int initView(Bundle savedInstanceState) {
        return R.layout.activity_test;
    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @Override
    public TestPresenter obtainPresenter() {
        return new TestPresenter(ArtUtils.obtainAppComponentFromContext(this));
    }

    @Override
    public void handleMessage(Message message) {

    }
}
