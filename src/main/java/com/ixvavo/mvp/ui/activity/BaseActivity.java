/*
 * Base screen that sets up a Gson instance, a loading dialog, xUtils view injection and
 * registration with MyApplication in onCreate. Subclasses call super.onCreate first; after that
 * their annotated views are filled and they can use gson and the dialog.
 */
package com.ixvavo.mvp.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;

import com.google.gson.Gson;
import com.ixvavo.app.MyApplication;
import com.yanzhenjie.loading.dialog.LoadingDialog;

import org.xutils.x;

/**
 * 说明：Activity 基类：注入 @ContentView 布局和 @ViewInject 控件，加入 MyApplication 的列表
 */
public class BaseActivity extends FragmentActivity {
    /**
     * These are set in onCreate and stay null until it has run.
     */
    public Gson gson;
    /**
     * Set to this activity, so it lives as long as the activity does.
     */
    public Context mcontext;
    private LoadingDialog mLoadDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mcontext = this;
        gson = new Gson();
        mLoadDialog = new LoadingDialog(this);
        // xUtils sets the layout from the subclass's @ContentView and fills its @ViewInject
        // fields. It runs inside super.onCreate, so subclass code after that call can use those
        // views at once.
        x.view().inject(this);
        // Registers the activity in the application's list, whose use lies with MyApplication.
        MyApplication.getInstance().addActivity(this);
    }

    public void showLoadDialog() {
        // Guards calls made before onCreate has created the dialog.
        if (mLoadDialog != null) {
            mLoadDialog.show();
        }
    }

    public void dismissLoadDialog() {
        // The isShowing check lets this be called any number of times without dismissing a dialog
        // that is already closed.
        if (mLoadDialog != null && mLoadDialog.isShowing()) {
            mLoadDialog.dismiss();
        }
    }
}
