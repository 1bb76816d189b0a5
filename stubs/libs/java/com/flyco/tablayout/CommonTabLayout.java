// 替身: FlycoTabLayout (com.flyco.tablayout) 的 CommonTabLayout，为本项目而写，只有项目调用的成员。
// Stand-in for library FlycoTabLayout (com.flyco.tablayout), written for this project (called members only).
package com.flyco.tablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;

/**
 * 一排等宽的标签，每个标签是一个可点击的竖排 LinearLayout: 图标 ImageView（有图标时）+ 标题 TextView。
 * 结构: 本控件 → 第 0 个子 View（横排 LinearLayout）→ 第 i 个标签。
 * 选中的标签用选中图标和选中颜色；没有图标的标签下面画一条指示线。
 * 点击标签选中它并通知监听器；{@link #setCurrentTab(int)} 只改选中，不通知。
 */
public class CommonTabLayout extends FrameLayout {

    private static final int COLOR_SELECTED = Color.parseColor("#FF6600");
    private static final int COLOR_UNSELECTED = Color.parseColor("#666666");

    private final LinearLayout mTabsContainer;
    private final ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    private final Paint mIndicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnTabSelectListener mListener;
    private int mCurrentTab;
    /** 指示线宽度 (px)，小于 0 表示与标签同宽。 */
    private float mIndicatorWidth = -1;
    private final float mIndicatorHeight;

    /**
     * Only passes attrs on to FrameLayout; the library's CommonTabLayout also reads its tl_ styled
     * attributes (text colors, sizes, indicator style and size), which this stub ignores, so the
     * colors here are always the two fixed values above.
     */
    public CommonTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        mTabsContainer = new LinearLayout(context);
        mTabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(mTabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mIndicatorPaint.setColor(COLOR_SELECTED);
        mIndicatorHeight = dp(2);
    }

    /**
     * 按标签数据重建所有标签。
     */
    public void setTabData(ArrayList<CustomTabEntity> tabEntities) {
        // An empty list is accepted here and simply leaves no tabs, unlike the library, which
        // throws IllegalStateException for a null or empty list of tab entities.
        mTabEntities.clear();
        mTabEntities.addAll(tabEntities);
        if (mCurrentTab >= mTabEntities.size()) {
            mCurrentTab = 0;
        }
        mTabsContainer.removeAllViews();
        for (int i = 0; i < mTabEntities.size(); i++) {
            mTabsContainer.addView(createTab(i, mTabEntities.get(i)),
                    new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f));
        }
        updateTabs();
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.mListener = listener;
    }

    /**
     * 选中第 position 个标签（只改显示，不通知监听器）。
     */
    public void setCurrentTab(int position) {
        mCurrentTab = position;
        updateTabs();
    }

    public int getCurrentTab() {
        return mCurrentTab;
    }

    /**
     * 指示线宽度，单位 dp。
     */
    public void setIndicatorWidth(float indicatorWidthDp) {
        this.mIndicatorWidth = dp(indicatorWidthDp);
        invalidate();
    }

    private View createTab(final int position, CustomTabEntity entity) {
        LinearLayout tab = new LinearLayout(getContext());
        tab.setOrientation(LinearLayout.VERTICAL);
        tab.setGravity(Gravity.CENTER);
        tab.setClickable(true);
        boolean hasIcon = entity.getTabSelectedIcon() != 0 || entity.getTabUnselectedIcon() != 0;
        if (hasIcon) {
            ImageView icon = new ImageView(getContext());
            icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
            int size = (int) dp(24);
            tab.addView(icon, new LinearLayout.LayoutParams(size, size));
        }
        TextView title = new TextView(getContext());
        title.setText(entity.getTabTitle());
        title.setGravity(Gravity.CENTER);
        title.setSingleLine(true);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, hasIcon ? 12 : 14);
        tab.addView(title, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCurrentTab != position) {
                    setCurrentTab(position);
                    if (mListener != null) {
                        mListener.onTabSelect(position);
                    }
                } else if (mListener != null) {
                    mListener.onTabReselect(position);
                }
            }
        });
        return tab;
    }

    private void updateTabs() {
        for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
            LinearLayout tab = (LinearLayout) mTabsContainer.getChildAt(i);
            CustomTabEntity entity = mTabEntities.get(i);
            boolean selected = i == mCurrentTab;
            tab.setSelected(selected);
            for (int j = 0; j < tab.getChildCount(); j++) {
                View child = tab.getChildAt(j);
                if (child instanceof ImageView) {
                    int icon = selected ? entity.getTabSelectedIcon() : entity.getTabUnselectedIcon();
                    if (icon != 0) {
                        ((ImageView) child).setImageResource(icon);
                    } else {
                        ((ImageView) child).setImageDrawable(null);
                    }
                } else if (child instanceof TextView) {
                    ((TextView) child).setTextColor(selected ? COLOR_SELECTED : COLOR_UNSELECTED);
                }
            }
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mCurrentTab >= mTabsContainer.getChildCount()) {
            return;
        }
        CustomTabEntity entity = mTabEntities.get(mCurrentTab);
        // Tabs with an icon get no indicator in this stub, while the library draws its indicator
        // by its style attributes whatever the tab holds.
        if (entity.getTabSelectedIcon() != 0 || entity.getTabUnselectedIcon() != 0) {
            return; // 图标标签不画指示线
        }
        View tab = mTabsContainer.getChildAt(mCurrentTab);
        float left = mTabsContainer.getLeft() + tab.getLeft();
        float width = tab.getWidth();
        if (mIndicatorWidth >= 0 && mIndicatorWidth < width) {
            left += (width - mIndicatorWidth) / 2;
            width = mIndicatorWidth;
        }
        float bottom = getHeight() - getPaddingBottom();
        canvas.drawRect(left, bottom - mIndicatorHeight, left + width, bottom, mIndicatorPaint);
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
