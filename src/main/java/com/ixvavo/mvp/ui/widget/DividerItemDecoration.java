/*
 * Item decoration that reserves a gap under each RecyclerView item except the last and fills that
 * gap with a solid bar of the given colour. getItemOffsets makes the space and onDraw paints into
 * it, both using the same isLast test, so the two always agree.
 */
package com.ixvavo.mvp.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * des:RecyclerView 分割线，在相邻两项之间画一条给定粗细和颜色的线
 * <p>
 * orientation 0 draws horizontal lines between the rows of a vertical list, as FinancieFragment
 * uses it. No line follows the last item.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    private final int mHeight;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DividerItemDecoration(Context context, int orientation, int heightPx, int color) {
        // Negative heights are clamped to 0, which leaves no gap and an empty bar.
        this.mHeight = Math.max(0, heightPx);
        mPaint.setColor(color);
        mPaint.setStyle(Paint.Style.FILL);
    }

    private boolean isLast(View view, RecyclerView parent) {
        int position = parent.getChildAdapterPosition(view);
        RecyclerView.Adapter adapter = parent.getAdapter();
        // Treats a view with no adapter or no adapter position, such as one being removed, as
        // last, so it gets no gap. With 5 items, positions 0 to 3 get a divider and 4 does not.
        return adapter == null || position == RecyclerView.NO_POSITION || position >= adapter.getItemCount() - 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (isLast(view, parent)) {
            outRect.set(0, 0, 0, 0);
        } else {
            // Only the bottom offset is set, so the gap appears below each item.
            outRect.set(0, 0, 0, mHeight);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            if (isLast(child, parent)) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Adds translationY so the bar moves with an item while it animates, and bottomMargin
            // so it starts below any margin.
            int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
            // Spans the parent's padded width, not the child's width.
            c.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(),
                    top + mHeight, mPaint);
        }
    }
}
