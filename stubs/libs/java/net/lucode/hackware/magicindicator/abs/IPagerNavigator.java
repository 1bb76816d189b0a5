// 替身: MagicIndicator (net.lucode.hackware.magicindicator) 的 IPagerNavigator，为本项目而写，只有项目调用的成员。
// Stand-in for library MagicIndicator (net.lucode.hackware.magicindicator), written for this project (called members only).
package net.lucode.hackware.magicindicator.abs;

/**
 * 指示器的内容（通常是一个 View）: 随 ViewPager 的翻页更新。
 */
public interface IPagerNavigator {

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    /** 被放进 {@link net.lucode.hackware.magicindicator.MagicIndicator} 时调用。 */
    void onAttachToMagicIndicator();

    /** 被 {@link net.lucode.hackware.magicindicator.MagicIndicator} 换下时调用。 */
    void onDetachFromMagicIndicator();

    /** 页数或数据变化时重画。 */
    void notifyDataSetChanged();
}
