// 替身: MagicIndicator (net.lucode.hackware.magicindicator) 的 ViewPagerHelper，为本项目而写，只有项目调用的成员。
// Stand-in for library MagicIndicator (net.lucode.hackware.magicindicator), written for this project (called members only).
package net.lucode.hackware.magicindicator;

import android.support.v4.view.ViewPager;

/**
 * 把 ViewPager 的翻页事件接到 {@link MagicIndicator}。
 */
public final class ViewPagerHelper {

    private ViewPagerHelper() {
    }

    public static void bind(final MagicIndicator magicIndicator, ViewPager viewPager) {
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                magicIndicator.onPageSelected(position);
            }
        });
    }
}
