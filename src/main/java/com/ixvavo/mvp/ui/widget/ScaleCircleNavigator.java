/*
 * MagicIndicator pager navigator that draws one dot per page in a centred row, with the current
 * page's dot larger and in the selected colour. onPageSelected moves the highlight, and when a
 * listener is set a tap reports the index of the dot nearest horizontally. Measuring, drawing and
 * hit-testing all use centerX, so their dot positions always agree.
 */
package com.ixvavo.mvp.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import net.lucode.hackware.magicindicator.abs.IPagerNavigator;

/**
 * des:MagicIndicator 的圆点导航，画 N 个圆点，选中的圆点更大、用选中颜色；点击圆点回报它的下标
 */
public class ScaleCircleNavigator extends View implements IPagerNavigator {

    /**
     * Receives the index of the tapped dot; it is set through setCircleClickListener.
     */
    public interface OnCircleClickListener {
        void onClick(int index);
    }

    private int mMinRadius;
    private int mMaxRadius;
    private int mCircleSpacing;
    private int mCircleCount;
    private int mNormalCircleColor = Color.LTGRAY;
    private int mSelectedCircleColor = Color.GRAY;
    private int mCurrentIndex;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnCircleClickListener mCircleClickListener;

    public ScaleCircleNavigator(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        // Radii and spacing are fixed at 3dp, 5dp and 8dp and converted once to pixels with the
        // device density.
        mMinRadius = Math.round(3 * density);
        mMaxRadius = Math.round(5 * density);
        mCircleSpacing = Math.round(8 * density);
        mPaint.setStyle(Paint.Style.FILL);
    }

    public void setCircleCount(int count) {
        mCircleCount = count;
        // The measured width depends on the count, so a new count needs a new layout pass.
        requestLayout();
    }

    public void setNormalCircleColor(int color) {
        mNormalCircleColor = color;
    }

    public void setSelectedCircleColor(int color) {
        mSelectedCircleColor = color;
    }

    public void setCircleClickListener(OnCircleClickListener listener) {
        mCircleClickListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Every slot is sized for the larger radius. With 3 dots at density 2 (radius 10, spacing
        // 16) the width is 3*20 + 2*16 = 92 plus padding.
        int width = mCircleCount * mMaxRadius * 2 + Math.max(0, mCircleCount - 1) * mCircleSpacing
                + getPaddingLeft() + getPaddingRight();
        int height = mMaxRadius * 2 + getPaddingTop() + getPaddingBottom();
        // resolveSize keeps the wanted size unless the parent's measure spec limits or fixes it.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    /**
     * X of circle i's centre; the row of circles is centred in the view.
     */
    private float centerX(int i) {
        float rowWidth = mCircleCount * mMaxRadius * 2 + Math.max(0, mCircleCount - 1) * mCircleSpacing;
        // Centres the row in the padded width; if the view is narrower than the row, start moves
        // left and the outer dots are clipped.
        float start = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - rowWidth) / 2f;
        // Each dot sits in a slot of 2*maxRadius + spacing, e.g. 36px apart at density 2, with its
        // centre one maxRadius into the slot.
        return start + mMaxRadius + i * (mMaxRadius * 2 + mCircleSpacing);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < mCircleCount; i++) {
            // The selected dot gets both the selected colour and the larger radius, while the
            // others use the normal colour and the smaller one.
            mPaint.setColor(i == mCurrentIndex ? mSelectedCircleColor : mNormalCircleColor);
            canvas.drawCircle(centerX(i), cy, i == mCurrentIndex ? mMaxRadius : mMinRadius, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a listener touches fall back to View's default handling, so taps do nothing
        // here.
        if (mCircleClickListener == null) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // 点在哪个圆点附近就算点了哪个
            int nearest = 0;
            float best = Float.MAX_VALUE;
            for (int i = 0; i < mCircleCount; i++) {
                // Only x is compared, so a tap anywhere in the view's height counts. On a tie the
                // strict < keeps the lower index.
                float d = Math.abs(event.getX() - centerX(i));
                if (d < best) {
                    best = d;
                    nearest = i;
                }
            }
            mCircleClickListener.onClick(nearest);
        }
        // Returning true for every event, ACTION_DOWN included, is what makes ACTION_UP reach this
        // view.
        return true;
    }

    @Override
    public void onPageSelected(int position) {
        // Only moves the highlight and redraws; the count and layout stay the same.
        mCurrentIndex = position;
        invalidate();
    }
}
