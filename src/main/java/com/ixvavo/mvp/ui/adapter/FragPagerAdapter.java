package com.ixvavo.mvp.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * des:一组 fragment 的 ViewPager 适配器，每页一个 fragment
 */
public class FragPagerAdapter extends FragmentPagerAdapter {
    /**
     * Held by reference, so the page count follows the list's current size.
     */
    private List<Fragment> mFragments;

    public FragPagerAdapter(FragmentManager fm, List<Fragment> mFragments) {
        super(fm);
        this.mFragments = mFragments;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }
}
