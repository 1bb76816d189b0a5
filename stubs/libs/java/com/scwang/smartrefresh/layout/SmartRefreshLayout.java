// 替身: SmartRefreshLayout (com.scwang.smartrefresh.layout) 的 SmartRefreshLayout，为本项目而写，只有项目调用的成员。
// Stand-in for library SmartRefreshLayout (com.scwang.smartrefresh.layout), written for this project (called members only).
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * 包着内容（通常一个列表）的刷新控件。
 * <ul>
 * <li>内容已在顶部（不能再向上滚，{@code !canScrollVertically(-1)}）时向下拖，松手时拖动距离不小于
 * {@link #TRIGGER_DP} dp（Robolectric 默认 mdpi 下即 60px），调用 {@link OnRefreshListener#onRefresh}；</li>
 * <li>内容已在底部（{@code !canScrollVertically(1)}）时向上拖同样距离，调用 {@link OnLoadmoreListener#onLoadmore}。</li>
 * </ul>
 * 拖动时内容随手指下移/上移（阻尼一半），刷新或加载中保持偏移，直到 {@link #finishRefresh()} /
 * {@link #finishLoadmore()}。刷新或加载进行中不再触发新的刷新或加载。
 * 内容可以是列表本身，也可以是包着列表的布局：判断能否滚动时会看所有可见的子孙 View。
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    private static final float TRIGGER_DP = 60f;

    private static final int DRAG_NONE = 0;
    private static final int DRAG_DOWN = 1;
    private static final int DRAG_UP = 2;

    private final int mTouchSlop;
    private final float mTrigger;

    private OnRefreshListener mRefreshListener;
    private OnLoadmoreListener mLoadmoreListener;

    private boolean mRefreshing;
    private boolean mLoading;

    private float mDownY;
    private int mDrag = DRAG_NONE;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mTrigger = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, TRIGGER_DP,
                context.getResources().getDisplayMetrics());
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.mRefreshListener = listener;
    }

    public void setOnLoadmoreListener(OnLoadmoreListener listener) {
        this.mLoadmoreListener = listener;
    }

    /**
     * 刷新结束: 内容回到原位，可以再次刷新。
     */
    @Override
    public void finishRefresh() {
        if (mRefreshing) {
            mRefreshing = false;
            // The content jumps back at once, with no delay or animation, unlike the library,
            // which animates its header closed when a refresh finishes.
            offsetContent(0);
        }
    }

    /**
     * 加载结束: 内容回到原位，可以再次加载。
     */
    @Override
    public void finishLoadmore() {
        if (mLoading) {
            mLoading = false;
            // As with finishRefresh, the content is reset at once rather than animated back as in
            // the library.
            offsetContent(0);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!isEnabled()) {
            return super.dispatchTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDrag = DRAG_NONE;
                super.dispatchTouchEvent(ev);
                // 收下整个手势（即使内容不要 DOWN），后面的 MOVE/UP 才会送到这里。
                return true;
            case MotionEvent.ACTION_MOVE: {
                float dy = ev.getY() - mDownY;
                if (mDrag == DRAG_NONE) {
                    boolean idle = !mRefreshing && !mLoading;
                    if (dy > 0 && canContentScroll(-1) || dy < 0 && canContentScroll(1)) {
                        // 内容还在自己滚动: 从这里重新量拖动距离。
                        mDownY = ev.getY();
                    } else if (idle && dy > mTouchSlop && mRefreshListener != null) {
                        startDrag(DRAG_DOWN, ev);
                    } else if (idle && dy < -mTouchSlop && mLoadmoreListener != null) {
                        startDrag(DRAG_UP, ev);
                    }
                }
                if (mDrag != DRAG_NONE) {
                    offsetContent(dragOffset(dy));
                    return true;
                }
                break;
            }
            case MotionEvent.ACTION_UP:
                if (mDrag != DRAG_NONE) {
                    endDrag(ev.getY() - mDownY);
                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (mDrag != DRAG_NONE) {
                    mDrag = DRAG_NONE;
                    offsetContent(0);
                    return true;
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void startDrag(int drag, MotionEvent ev) {
        mDrag = drag;
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
        // 手势从此归刷新控件: 让内容取消它已开始的触摸。
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.dispatchTouchEvent(cancel);
        cancel.recycle();
    }

    private void endDrag(float dy) {
        int drag = mDrag;
        mDrag = DRAG_NONE;
        if (drag == DRAG_DOWN && dy >= mTrigger) {
            mRefreshing = true;
            // Only the content is shifted, by half the trigger distance; the library shows a
            // header view in that space, and this stub never adds one.
            offsetContent(mTrigger / 2);
            mRefreshListener.onRefresh(this);
        } else if (drag == DRAG_UP && -dy >= mTrigger) {
            mLoading = true;
            offsetContent(-mTrigger / 2);
            mLoadmoreListener.onLoadmore(this);
        } else {
            offsetContent(0);
        }
    }

    /** 拖动距离 → 内容偏移: 只朝拖动方向，一半阻尼，最多 2 倍触发距离。 */
    private float dragOffset(float dy) {
        if (mDrag == DRAG_DOWN) {
            return Math.min(Math.max(dy, 0) / 2, mTrigger * 2);
        }
        return Math.max(Math.min(dy, 0) / 2, -mTrigger * 2);
    }

    private void offsetContent(float offset) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setTranslationY(offset);
        }
    }

    /** 内容（任一可见的子孙 View）能否朝 direction 滚动: -1 向上（不在顶部），1 向下（不在底部）。 */
    private boolean canContentScroll(int direction) {
        for (int i = 0; i < getChildCount(); i++) {
            if (canScroll(getChildAt(i), direction)) {
                return true;
            }
        }
        return false;
    }

    private static boolean canScroll(View view, int direction) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        // 文字比自己的框高的 TextView 也“能滚动”，但它不是内容的滚动。
        if (view.canScrollVertically(direction) && !(view instanceof TextView)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (canScroll(group.getChildAt(i), direction)) {
                    return true;
                }
            }
        }
        return false;
    }
}
