/*
 * Custom view that draws a grey ring, a red arc from the top for the progress, the percentage
 * above the centre and a hint line below. Every size, including stroke width and text sizes, is
 * computed in onDraw from the smaller padded side, so the drawing scales with the view. Each
 * setter stores a value and calls invalidate to redraw.
 */
package com.ixvavo.mvp.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * des:圆环进度条，灰色底环上画进度弧，中间显示进度和提示文字（如"立即投资"）
 */
public class CircleProgressView extends View {

    private static final int RING_COLOR = Color.parseColor("#e5e5e5");
    private static final int PROGRESS_COLOR = Color.parseColor("#ff302f");
    private static final int TEXT_COLOR = Color.parseColor("#333333");

    /**
     * The paints and the oval are allocated once and reused on every draw, so onDraw creates no
     * objects.
     */
    private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();

    private int mProgress = 0;//0-100
    private String mTxtHint1 = "";

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setStrokeCap(Paint.Cap.ROUND);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Clamped to 0..100.
     */
    public void setProgress(int progress) {
        // Out-of-range values are clamped, e.g. 150 becomes 100 and -5 becomes 0, so the arc never
        // sweeps past a full circle.
        mProgress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public int getProgress() {
        return mProgress;
    }

    public void setmTxtHint1(String txtHint1) {
        mTxtHint1 = txtHint1;
        invalidate();
    }

    public String getmTxtHint1() {
        return mTxtHint1;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Uses the smaller of the padded width and height, so the ring stays round inside a
        // non-square view.
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        // The stroke is one fourteenth of the size but never under 2px, e.g. size 140 gives stroke
        // 10.
        float stroke = Math.max(2f, size / 14f);
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        // The radius is inset by half the stroke so the stroke stays inside the view, e.g. (140 -
        // 10) / 2 = 65.
        float radius = (size - stroke) / 2f;
        mOval.set(cx - radius, cy - radius, cx + radius, cy + radius);

        // 底环
        mRingPaint.setStrokeWidth(stroke);
        mRingPaint.setColor(RING_COLOR);
        // A full 360° sweep draws the complete background ring.
        canvas.drawArc(mOval, 0, 360, false, mRingPaint);
        // 进度弧，从正上方顺时针
        mRingPaint.setColor(PROGRESS_COLOR);
        // Starting at -90° puts the arc's origin at the top; progress 25 sweeps 360 * 25 / 100 =
        // 90°, so the arc ends at three o'clock.
        canvas.drawArc(mOval, -90, 360f * mProgress / 100f, false, mRingPaint);

        // 进度百分比在上，提示文字在下
        mTextPaint.setColor(PROGRESS_COLOR);
        mTextPaint.setTextSize(size / 5f);
        // Text is centred horizontally by the paint's CENTER alignment. With size 140 the
        // percentage is 28px tall with its baseline about 5.8px above centre, and the hint is
        // 17.5px tall with its baseline 28px below.
        canvas.drawText(mProgress + "%", cx, cy - size / 24f, mTextPaint);
        mTextPaint.setColor(TEXT_COLOR);
        mTextPaint.setTextSize(size / 8f);
        canvas.drawText(mTxtHint1, cx, cy + size / 5f, mTextPaint);
    }
}
