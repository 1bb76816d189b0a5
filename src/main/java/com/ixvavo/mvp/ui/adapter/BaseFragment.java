/*
 * Base Fragment that, in onCreate, stores its Context, a Gson instance and a LoadingDialog built
 * on that Context. It gives subclasses null-checked helpers to show and hide the dialog.
 */
package com.ixvavo.mvp.ui.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

import com.google.gson.Gson;
import com.yanzhenjie.loading.dialog.LoadingDialog;

/**
 * 说明：Fragment 基类
 */
public class BaseFragment extends Fragment {
    public Gson gson;
    public Context mcontext;
    public View mview;
    /**
     * Created in onCreate, so it is null before then and both helpers do nothing.
     */
    private LoadingDialog mLoadDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mcontext = getContext();
        gson = new Gson();
        mLoadDialog = new LoadingDialog(mcontext);
    }

    public void showLoadDialog() {
        if (mLoadDialog != null) {
            mLoadDialog.show();
        }
    }

    public void dismissLoadDialog() {
        // Dismisses only while the dialog is showing.
        if (mLoadDialog != null && mLoadDialog.isShowing()) {
            mLoadDialog.dismiss();
        }
    }
}
