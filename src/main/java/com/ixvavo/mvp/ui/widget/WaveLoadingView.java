/*
 * A circular progress gauge. setPercent clamps the value and asks for a redraw. onDraw fits a
 * circle into the padded content area, fills the part below the water level through a path clipped
 * to that circle, then strokes the rim. The water surface is a sine curve of two wavelengths
 * across the diameter, flattened when the gauge is empty or full.
 */
package com.ixvavo.mvp.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * des:圆形水波进度，圆内的水面高度为 percent%，水面画成两段正弦波
 */
public class WaveLoadingView extends View {

    private static final int BORDER_COLOR = Color.parseColor("#ff302f");
    /**
     * Same colour as the border with alpha 0x80, so the water is half see-through.
     */
    private static final int WAVE_COLOR = Color.parseColor("#80ff302f");

    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mWavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Both paths are kept and reset in each onDraw rather than created per frame.
     */
    private final Path mWavePath = new Path();
    private final Path mClipPath = new Path();

    private int mPercent = 0;//0-100

    public WaveLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setColor(BORDER_COLOR);
        mWavePaint.setStyle(Paint.Style.FILL);
        mWavePaint.setColor(WAVE_COLOR);
    }

    /**
     * Clamped to 0..100.
     */
    public void setPercent(int percent) {
        mPercent = Math.max(0, Math.min(100, percent));
        invalidate();
    }

    public int getPercent() {
        return mPercent;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        float size = Math.min(w, h);
        if (size <= 0) {
            return;
        }
        // The rim thickens with the view: a 200 px circle gets a 5 px stroke, and anything under
        // 80 px stays at 2.
        float stroke = Math.max(2f, size / 40f);
        float cx = getPaddingLeft() + w / 2f;
        float cy = getPaddingTop() + h / 2f;
        // The rim is stroked at radius + stroke / 2, so its outer edge lands at size / 2 and fits
        // the content area.
        float radius = size / 2f - stroke;
        float left = cx - radius;
        float bottom = cy + radius;

        // 水面：percent 为 0 时在圆底，100 时在圆顶
        float level = bottom - 2 * radius * mPercent / 100f;
        float amplitude = mPercent == 0 || mPercent == 100 ? 0 : radius / 12f;
        mWavePath.reset();
        mWavePath.moveTo(left, bottom);
        mWavePath.lineTo(left, level);
        // Forty segments span the diameter, and the angle reaches 4π at the last one, where the
        // sine is 0, so the curve ends on the level line.
        int steps = 40;
        for (int i = 1; i <= steps; i++) {
            float x = left + 2 * radius * i / steps;
            double angle = 2 * Math.PI * 2 * i / steps;//两个波长
            mWavePath.lineTo(x, level + (float) (amplitude * Math.sin(angle)));
        }
        mWavePath.lineTo(left + 2 * radius, bottom);
        mWavePath.close();

        // The path is a plain shape from the bottom edge up; clipping to the circle trims it to
        // the bowl, and restore keeps the rim unclipped.
        canvas.save();
        mClipPath.reset();
        mClipPath.addCircle(cx, cy, radius, Path.Direction.CW);
        canvas.clipPath(mClipPath);
        canvas.drawPath(mWavePath, mWavePaint);
        canvas.restore();

        mBorderPaint.setStrokeWidth(stroke);
        canvas.drawCircle(cx, cy, radius + stroke / 2f, mBorderPaint);
    }
}
