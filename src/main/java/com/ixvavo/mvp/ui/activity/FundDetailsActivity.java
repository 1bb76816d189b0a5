package com.ixvavo.mvp.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.ixvavo.R;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.activity_fun_details)
public class FundDetailsActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }
}
