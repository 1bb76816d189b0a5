/*
 * Builds a two-tab screen for either recharging or withdrawing, chosen by the "withdraw" boolean
 * extra, which defaults to false. The titles and the two fragments are picked in the same order,
 * the action page first and its records second, so tab 0 always matches page 0. The header title
 * shows the first tab's name. Tab clicks set the pager page, and page changes set the tab. No
 * network request is made here.
 */
package com.ixvavo.mvp.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.TextView;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.ixvavo.R;
import com.ixvavo.app.utils.TabEntity;
import com.ixvavo.mvp.ui.adapter.FragPagerAdapter;
import com.ixvavo.mvp.ui.fragment.RechargeFragment;
import com.ixvavo.mvp.ui.fragment.RechargeRecordFragment;
import com.ixvavo.mvp.ui.fragment.WithdrawFragment;
import com.ixvavo.mvp.ui.fragment.WithdrawRecordFragment;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 充值 / 提现（WebActivity 传 withdraw=true）：两个 tab，操作和记录
 */
@ContentView(R.layout.activity_fun_details)
public class FundDetailsActivity extends BaseActivity {
    @ViewInject(R.id.back)
    ImageView back;
    @ViewInject(R.id.title)
    TextView title;
    @ViewInject(R.id.tablayout)
    CommonTabLayout tablayout;
    @ViewInject(R.id.viewpager)
    ViewPager viewpager;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra counts as false, so the recharge variant is shown unless the caller
        // passes true.
        boolean withdraw = getIntent().getBooleanExtra("withdraw", false);
        String[] titles = withdraw ? new String[]{"提现", "提现记录"} : new String[]{"充值", "充值记录"};
        List<Fragment> fragments = new ArrayList<>();
        // The order here must match the titles array: index 0 is the action page and index 1 its
        // records list.
        fragments.add(withdraw ? WithdrawFragment.newInstance() : RechargeFragment.newInstance());
        fragments.add(withdraw ? WithdrawRecordFragment.newInstance() : RechargeRecordFragment.newInstance());
        ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();
        for (String t : titles) {
            tabEntities.add(new TabEntity(t, 0, 0));
        }
        // For example, when withdraw is true the header reads the withdraw title, which is also
        // the first tab's label.
        title.setText(titles[0]);
        tablayout.setTabData(tabEntities);
        tablayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                viewpager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {
            }
        });
        viewpager.setAdapter(new FragPagerAdapter(getSupportFragmentManager(), fragments));
        // SimpleOnPageChangeListener lets only onPageSelected be overridden; it keeps the tab
        // indicator in step when the user swipes.
        viewpager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                tablayout.setCurrentTab(position);
            }
        });
        back.setOnClickListener(v -> finish());
    }
}
