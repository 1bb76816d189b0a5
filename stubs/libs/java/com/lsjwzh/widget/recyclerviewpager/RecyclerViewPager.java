// 替身: RecyclerViewPager (com.lsjwzh.widget.recyclerviewpager) 的 RecyclerViewPager，为本项目而写，只有项目调用的成员。
// Stand-in for library RecyclerViewPager (com.lsjwzh.widget.recyclerviewpager), written for this project (called members only).
package com.lsjwzh.widget.recyclerviewpager;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 一次翻一页的 RecyclerView: 拖动/甩动后由 {@link PagerSnapHelper} 把最靠近中间的一项停在中间；
 * {@link #smoothScrollToPosition(int)} 和 {@link #scrollToPosition(int)} 也把目标项停在中间。
 * 当前页（停在中间的一项）变化时通知 {@link OnPageChangedListener}: 滚动停下时、布局完成时都会检查。
 */
public class RecyclerViewPager extends RecyclerView {

    private static final String TAG = "RecyclerViewPager";

    /**
     * 当前页变化: 旧页和新页的位置。
     */
    public interface OnPageChangedListener {
        void OnPageChanged(int oldPosition, int newPosition);
    }

    private final PagerSnapHelper mSnapHelper = new PagerSnapHelper();
    private final List<OnPageChangedListener> mOnPageChangedListeners = new ArrayList<>();
    private int mCurrentPosition = 0;
    /** scrollToPosition 之后，布局完成时要居中的位置。 */
    private int mPendingCenterPosition = NO_POSITION;

    public RecyclerViewPager(Context context) {
        this(context, null);
    }

    public RecyclerViewPager(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mSnapHelper.attachToRecyclerView(this);
    }

    public void addOnPageChangedListener(OnPageChangedListener listener) {
        if (listener != null && !mOnPageChangedListeners.contains(listener)) {
            mOnPageChangedListeners.add(listener);
        }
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
        LayoutManager layoutManager = getLayoutManager();
        Adapter<?> adapter = getAdapter();
        if (layoutManager == null || adapter == null) {
            super.smoothScrollToPosition(position);
            return;
        }
        if (position < 0 || position >= adapter.getItemCount()) {
            Log.w(TAG, "smoothScrollToPosition(" + position + ") outside 0.." + (adapter.getItemCount() - 1));
            return;
        }
        LinearSmoothScroller scroller = new LinearSmoothScroller(getContext()) {
            @Override
            public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
                // 目标项停在中间。
                return (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2);
            }
        };
        scroller.setTargetPosition(position);
        layoutManager.startSmoothScroll(scroller);
    }

    @Override
    public void scrollToPosition(int position) {
        mPendingCenterPosition = position;
        super.scrollToPosition(position);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (mPendingCenterPosition != NO_POSITION) {
            int pending = mPendingCenterPosition;
            mPendingCenterPosition = NO_POSITION;
            centerOn(pending);
        }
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

    /** 把已布局的 position 项居中（scrollToPosition 会把它放在开头）。 */
    private void centerOn(int position) {
        LayoutManager layoutManager = getLayoutManager();
        if (layoutManager == null) {
            return;
        }
        View view = layoutManager.findViewByPosition(position);
        if (view == null) {
            return;
        }
        int[] distance = mSnapHelper.calculateDistanceToFinalSnap(layoutManager, view);
        if (distance != null && (distance[0] != 0 || distance[1] != 0)) {
            scrollBy(distance[0], distance[1]);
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
        for (OnPageChangedListener listener : new ArrayList<>(mOnPageChangedListeners)) {
            listener.OnPageChanged(oldPosition, newPosition);
        }
    }
}
