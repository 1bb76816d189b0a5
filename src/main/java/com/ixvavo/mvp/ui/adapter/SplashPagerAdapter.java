/*
 * ViewPager adapter for the welcome pages that shows a fixed list of ready-made views, adding each
 * to the pager when shown and removing it when dropped. The same View objects are reused, never
 * recreated.
 */
package com.ixvavo.mvp.ui.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * des:欢迎页适配器，每页是列表里的一个 View
 */
public class SplashPagerAdapter extends PagerAdapter {

    private List<View> mViews;

    public SplashPagerAdapter(List<View> mViews) {
        this.mViews = mViews;
    }

    @Override
    public int getCount() {
        return mViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key returned by instantiateItem is the view itself, so the match is a plain
        // reference comparison.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mViews.get(position);
        // The list's own view is added, not a copy, so it must have been removed by destroyItem
        // before it can be shown again.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Detaches the view so a later instantiateItem can add the same instance again.
        container.removeView((View) object);
    }
}
