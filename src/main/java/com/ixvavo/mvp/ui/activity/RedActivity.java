/*
 * Shows red envelopes in a ViewPager in one of two modes chosen by the "redAccount" extra. In
 * account mode, a two-tab bar switches between two RedListFragmnet pages created with "open" and
 * "close", and the tab bar and pager follow each other both ways. Otherwise, the tab bar is hidden
 * and the list in the "redlist" extra is split by status; only status-2 entries go to a single
 * UseRedMoneyFragmnet page. The split must finish before initViewpage, because that page is built
 * from usableList at that point.
 */
package com.ixvavo.mvp.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.ixvavo.R;
import com.ixvavo.app.bean.BidDetailBean;
import com.ixvavo.app.utils.TabEntity;
import com.ixvavo.mvp.ui.adapter.FragPagerAdapter;
import com.ixvavo.mvp.ui.fragment.RedListFragmnet;
import com.ixvavo.mvp.ui.fragment.UseRedMoneyFragmnet;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * The layout must provide back, title, tablayout and viewpager, all injected in onCreate.
 */
@ContentView(R.layout.activity_financie_details)
public class RedActivity extends FragmentActivity {
    @ViewInject(R.id.back)
    ImageView back;
    @ViewInject(R.id.title)
    TextView title;
    @ViewInject(R.id.tablayout)
    CommonTabLayout tablayout;
    @ViewInject(R.id.viewpager)
    ViewPager viewpager;
    private List<Fragment> mFragments = new ArrayList<>();
    /**
     * Two titles for the two pages built in account mode; tab index equals page index.
     */
    private String[] mTitles = {"可用红包", "历史红包"};
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    FragPagerAdapter adapter;
    ArrayList<BidDetailBean.DataBean.ModelBean.RedListBean> redList = new ArrayList<>();
    ArrayList<BidDetailBean.DataBean.ModelBean.RedListBean> HistoryList = new ArrayList<>();//已使用

    /**
     * Only entries with status 2; handed to the single page in list mode.
     */
    ArrayList<BidDetailBean.DataBean.ModelBean.RedListBean> usableList = new ArrayList<>();
    boolean redAccount = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        // A missing extra reads as false and selects list mode.
        redAccount = getIntent().getBooleanExtra("redAccount", false);
        Log.i("wuli", "redAccount=" + redAccount);
        if (redAccount) {
            initTab();
        } else {
            //获取红包列表
            tablayout.setVisibility(View.GONE);
            redList.addAll((ArrayList<BidDetailBean.DataBean.ModelBean.RedListBean>) getIntent().getSerializableExtra("redlist"));
            for (BidDetailBean.DataBean.ModelBean.RedListBean redListBean : redList) {//可使用红包列表
                // Example: statuses 2, 1, 2 put two entries in usableList and one in HistoryList.
                if (redListBean.getStatus() == 2) {
                    usableList.add(redListBean);
                } else {
                    HistoryList.add(redListBean);
                }
            }

        }
        title.setText("红包详情");
        initViewpage();
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void initTab() {
        for (int i = 0; i < mTitles.length; i++) {
            mTabEntities.add(new TabEntity(mTitles[i], 0, 0));
        }
        tablayout.setTabData(mTabEntities);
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

    /**
     * Fills the fragment list for the current mode, so redAccount and, in list mode, usableList
     * must be ready first. In list mode there is only one page and the tab bar is hidden.
     */
    public void initViewpage() {
        if (redAccount) {
            mFragments.add(RedListFragmnet.newInstance("open"));
            mFragments.add(RedListFragmnet.newInstance("close"));
        } else {
            mFragments.add(UseRedMoneyFragmnet.newInstance(usableList, 1));
        }
        adapter = new FragPagerAdapter(getSupportFragmentManager(), mFragments);
        viewpager.setAdapter(adapter);
        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Together with onTabSelect's setCurrentItem, this keeps the tab highlight and the
                // swiped page in step in both directions.
                tablayout.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
}
