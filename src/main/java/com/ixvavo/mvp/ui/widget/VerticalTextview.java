/*
 * A TextSwitcher whose two TextViews, built by makeView when the constructor calls setFactory,
 * take turns showing notice titles. setTextList swaps in a list and shows its first title without
 * animation. startAutoScroll then posts nextRunnable on a main-looper Handler; each run advances
 * currentId and calls setText, which plays the slide animations set by setAnimTime. The runnable
 * reposts itself until stopAutoScroll removes it, and a tap reports currentId to the listener set
 * with setOnItemClickListener.
 */
package com.ixvavo.mvp.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.ixvavo.app.bean.HomeBean;

import java.util.ArrayList;
import java.util.List;

/**
 * des:公告竖直滚动条。显示第 i 条公告，每隔停留时长换到下一条（末条后回到第一条），
 * 点击时回报当前条的下标
 */
public class VerticalTextview extends TextSwitcher implements ViewSwitcher.ViewFactory {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private List<HomeBean.DataBean.NoticeListBean> textList = new ArrayList<>();
    /**
     * Kept in 0..size-1 by the modulo in nextRunnable and reset to 0 by setTextList; with an empty
     * list it stays 0.
     */
    private int currentId = 0;
    /**
     * These three style fields are read by makeView, which runs from setFactory in the
     * constructor, so later changes reach the children only through setText(float, int, int).
     */
    private float mTextSize = 12;//sp
    private int mPadding = 0;
    private int mTextColor = 0xff333333;
    /**
     * Delay in milliseconds before each switch, read afresh whenever nextRunnable is posted.
     */
    private long mStillTime = 3000;
    private OnItemClickListener itemClickListener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * With four titles and currentId 3, (3 + 1) % 4 = 0, so the first notice comes back. With zero
     * or one title the text is left alone, but the runnable still reposts, so a longer list given
     * later starts moving without another startAutoScroll.
     */
    private final Runnable nextRunnable = new Runnable() {
        @Override
        public void run() {
            if (textList.size() > 1) {
                currentId = (currentId + 1) % textList.size();
                setText(titleOf(currentId));
            }
            handler.postDelayed(this, mStillTime);
        }
    };

    public VerticalTextview(Context context, AttributeSet attrs) {
        super(context, attrs);
        // ViewSwitcher.setFactory calls makeView for both children at once, so they exist before
        // any list is set.
        setFactory(this);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With an empty list currentId 0 is not below size 0, so no position is reported.
                if (currentId < textList.size()) {
                    itemClickListener.onItemClick(currentId);
                }
            }
        });
    }

    @Override
    public View makeView() {
        TextView t = new TextView(getContext());
        t.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        t.setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
        t.setMaxLines(1);
        t.setEllipsize(TextUtils.TruncateAt.END);
        t.setTextSize(mTextSize);
        t.setPadding(mPadding, mPadding, mPadding, mPadding);
        t.setTextColor(mTextColor);
        return t;
    }

    /**
     * Shows the first notice at once.
     */
    public void setTextList(List<HomeBean.DataBean.NoticeListBean> titles) {
        textList = titles;
        // Reset before showing so an index from a longer, older list cannot point past the new
        // one; setCurrentText changes the text without running the in and out animations.
        currentId = 0;
        setCurrentText(titleOf(0));
    }

    /**
     * Text size in sp, padding in px and text colour of both text views.
     */
    public void setText(float textSize, int padding, int textColor) {
        mTextSize = textSize;
        mPadding = padding;
        mTextColor = textColor;
        // Both children already exist, so they are restyled in place; the fields are updated as
        // well.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof TextView) {
                TextView t = (TextView) child;
                t.setTextSize(textSize);
                t.setPadding(padding, padding, padding, padding);
                t.setTextColor(textColor);
            }
        }
    }

    public void setTextStillTime(long time) {
        // A delay already queued keeps the old value; the new one applies from the next repost.
        mStillTime = time;
    }

    /**
     * Duration of the slide in (from below) and out (upwards).
     */
    public void setAnimTime(long animDuration) {
        // Offsets are fractions of the view's own height: the new title rises from one height
        // below into place while fading in, and the old one moves one height up while fading out.
        // Until this is called no animations are set and switches are instant.
        setInAnimation(slide(1f, 0f, 0f, 1f, animDuration));
        setOutAnimation(slide(0f, -1f, 1f, 0f, animDuration));
    }

    private static Animation slide(float fromY, float toY, float fromAlpha, float toAlpha, long duration) {
        // true makes the translate and alpha share the set's interpolator; setDuration on the set
        // applies to both.
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY));
        set.addAnimation(new AlphaAnimation(fromAlpha, toAlpha));
        set.setDuration(duration);
        return set;
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void startAutoScroll() {
        // Removing first keeps at most one pending copy, so calling this twice does not double the
        // pace.
        handler.removeCallbacks(nextRunnable);
        handler.postDelayed(nextRunnable, mStillTime);
    }

    public void stopAutoScroll() {
        handler.removeCallbacks(nextRunnable);
    }

    private String titleOf(int i) {
        // Returns an empty title instead of throwing when the list is empty, which setTextList
        // relies on for an empty list.
        if (i >= textList.size()) {
            return "";
        }
        return textList.get(i).getTitle();
    }
}
