/*
 * Shows the fund-detail screen: five titled tabs above a ViewPager holding one AccountLogFragment
 * per record type. onCreate injects the views, styles the title bar, then builds the tabs and the
 * pages, and wires the back icon to close the screen. The tab listener moves the pager and the
 * page listener moves the tab, so either control keeps the other in step. Tab index and page index
 * must match, since both listeners pass the position straight across.
 */
package com.ixvavo.mvp.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.ixvavo.R;
import com.ixvavo.app.utils.TabEntity;
import com.ixvavo.mvp.ui.adapter.FragPagerAdapter;
import com.ixvavo.mvp.ui.fragment.AccountLogFragment;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 资金明细
 */
@ContentView(R.layout.activity_financie_details)
public class AccountLogActivity extends FragmentActivity {
    @ViewInject(R.id.back)
    ImageView back;
    @ViewInject(R.id.title)
    TextView title;
    @ViewInject(R.id.view)
    View view;
    @ViewInject(R.id.tablayout)
    CommonTabLayout tablayout;
    @ViewInject(R.id.viewpager)
    ViewPager viewpager;
    private List<Fragment> mFragments = new ArrayList<>();
    /**
     * Tab labels, in the same order as the fragments added in initViewpage: index 0 pairs with
     * all, 1 with recharge, 2 with cash, 3 with tender and 4 with repayment.
     */
    private String[] mTitles = new String[]{"全部", "充值", "提现", "投资", "回款"};
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    FragPagerAdapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the layout from @ContentView and fills the @ViewInject fields; every use of those
        // fields below depends on this running first.
        x.view().inject(this);
        title.setText("资金明细");
        title.setTextColor(ContextCompat.getColor(this, R.color.c666666));
        view.setBackgroundColor(Color.WHITE);
        back.setImageResource(R.mipmap.back3);
        initTab();
        initViewpage();
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    public void initTab() {
        // One TabEntity per title, so the tab count follows the length of mTitles.
        for (int i = 0; i < mTitles.length; i++) {
            mTabEntities.add(new TabEntity(mTitles[i], 0, 0));
        }
        tablayout.setTabData(mTabEntities);
        tablayout.setIndicatorWidth(30f);
        // Selecting a tab switches the pager to the same index; reselecting the current tab does
        // nothing.
        tablayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                viewpager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
    }

    public void initViewpage() {
        // The type string given to each fragment selects its records; adding a page needs a
        // matching title in mTitles at the same position, or tab and page indexes drift apart.
        mFragments.add(AccountLogFragment.newInstance("all"));
        mFragments.add(AccountLogFragment.newInstance("recharge"));
        mFragments.add(AccountLogFragment.newInstance("cash"));
        mFragments.add(AccountLogFragment.newInstance("tender"));
        mFragments.add(AccountLogFragment.newInstance("repayment"));
        adapter = new FragPagerAdapter(getSupportFragmentManager(), mFragments);
        viewpager.setOffscreenPageLimit(0);
        viewpager.setAdapter(adapter);
        // Only page selection is handled, to move the tab indicator when the user swipes; the
        // scroll callbacks are left empty.
        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                tablayout.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

}
