// 替身: MagicIndicator (net.lucode.hackware.magicindicator) 的 IPagerNavigator，为本项目而写，只有项目调用的成员。
// Stand-in for library MagicIndicator (net.lucode.hackware.magicindicator), written for this project (called members only).
package net.lucode.hackware.magicindicator.abs;

/**
 * 指示器的内容（通常是一个 View）: 随 ViewPager 的翻页更新。
 */
public interface IPagerNavigator {

    void onPageSelected(int position);
}
