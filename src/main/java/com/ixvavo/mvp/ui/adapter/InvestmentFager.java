/*
 * Pages through HomeBean bids with a FragmentPagerAdapter, building one InvestmentFragment per
 * BidListBean through its newInstance factory.
 */
package com.ixvavo.mvp.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.ixvavo.app.bean.HomeBean;
import com.ixvavo.mvp.ui.fragment.InvestmentFragment;

import java.util.List;

/**
 * des:投资fragment
 */
public class InvestmentFager extends FragmentPagerAdapter {
/**
 * Fixed at construction, and its size is the page count. FragmentPagerAdapter keeps the fragments
 * it has created, so getItem runs only for pages not yet made.
 */
private List<HomeBean.DataBean.BidListBean> bidList;

    public InvestmentFager(FragmentManager fm,List<HomeBean.DataBean.BidListBean> bidList) {
        super(fm);
        this.bidList=bidList;
    }

    @Override
    public int getCount() {
        return bidList.size();
    }

    @Override
    public Fragment getItem(int position) {
        return InvestmentFragment.newInstance(bidList.get(position));
    }

}
