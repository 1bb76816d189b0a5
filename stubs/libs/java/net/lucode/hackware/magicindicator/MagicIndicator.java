// 替身: MagicIndicator (net.lucode.hackware.magicindicator) 的 MagicIndicator，为本项目而写，只有项目调用的成员。
// Stand-in for library MagicIndicator (net.lucode.hackware.magicindicator), written for this project (called members only).
package net.lucode.hackware.magicindicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import net.lucode.hackware.magicindicator.abs.IPagerNavigator;

/**
 * 放一个 {@link IPagerNavigator}（是 View 时作为唯一子 View 铺满），把翻页事件转给它。
 */
public class MagicIndicator extends FrameLayout {

    private IPagerNavigator mNavigator;

    public MagicIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNavigator(IPagerNavigator navigator) {
        mNavigator = navigator;
        if (mNavigator instanceof View) {
            addView((View) mNavigator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    public void onPageSelected(int position) {
        mNavigator.onPageSelected(position);
    }
}
