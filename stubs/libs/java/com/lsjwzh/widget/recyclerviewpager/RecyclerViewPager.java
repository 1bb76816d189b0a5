// 替身: RecyclerViewPager (com.lsjwzh.widget.recyclerviewpager) 的 RecyclerViewPager，为本项目而写，只有项目调用的成员。
// Stand-in for library RecyclerViewPager (com.lsjwzh.widget.recyclerviewpager), written for this project (called members only).
package com.lsjwzh.widget.recyclerviewpager;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 一次翻一页的 RecyclerView: 拖动/甩动后由 {@link PagerSnapHelper} 把最靠近中间的一项停在中间；
 * {@link #smoothScrollToPosition(int)} 也把目标项停在中间。
 * 当前页（停在中间的一项）变化时通知 {@link OnPageChangedListener}: 滚动停下时、布局完成时都会检查。
 */
public class RecyclerViewPager extends RecyclerView {

    /**
     * 当前页变化: 旧页和新页的位置。
     */
    public interface OnPageChangedListener {
        void OnPageChanged(int oldPosition, int newPosition);
    }

    private final PagerSnapHelper mSnapHelper = new PagerSnapHelper();
    private final List<OnPageChangedListener> mOnPageChangedListeners = new ArrayList<>();
    private int mCurrentPosition = 0;

    public RecyclerViewPager(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Snapping is left to the support library's PagerSnapHelper, unlike the library, which
        // works out the target page itself from fling velocity and its own trigger-offset and
        // fling-factor settings.
        mSnapHelper.attachToRecyclerView(this);
    }

    public void addOnPageChangedListener(OnPageChangedListener listener) {
        mOnPageChangedListeners.add(listener);
    }

    /**
     * 当前页: 停在（或最靠近）中间的一项的位置；还没有布局时为最近一次确定的页（起初 0）。
     */
    public int getCurrentPosition() {
        int position = findCenterPosition();
        return position != NO_POSITION ? position : mCurrentPosition;
    }

    @Override
    public void smoothScrollToPosition(int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(getContext()) {
            @Override
            public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
                // 目标项停在中间。
                return (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2);
            }
        };
        scroller.setTargetPosition(position);
        getLayoutManager().startSmoothScroll(scroller);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (getScrollState() == SCROLL_STATE_IDLE) {
            checkPageChanged();
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE) {
            checkPageChanged();
        }
    }

    private int findCenterPosition() {
        LayoutManager layoutManager = getLayoutManager();
        if (layoutManager == null || layoutManager.getChildCount() == 0) {
            return NO_POSITION;
        }
        View center = mSnapHelper.findSnapView(layoutManager);
        return center == null ? NO_POSITION : getChildAdapterPosition(center);
    }

    private void checkPageChanged() {
        int newPosition = findCenterPosition();
        if (newPosition == NO_POSITION || newPosition == mCurrentPosition) {
            return;
        }
        int oldPosition = mCurrentPosition;
        mCurrentPosition = newPosition;
        for (OnPageChangedListener listener : mOnPageChangedListeners) {
            listener.OnPageChanged(oldPosition, newPosition);
        }
    }
}
